/*
 * Checks the income and spending records screen against income rows seeded in the backend store.
 * On a host's side, the screen lists today's rows with their total, opens a caller's card dialog
 * and refilters by a date choice. A type 6 row shows its description as its text. On the spending
 * side, a row opens a profile, and confirming "clear" marks the records on the server and empties
 * the local cache, so a reopened screen reloads without them. inDialog finds views inside shown
 * dialogs for these steps.
 */
package com.oblalio.holachat.pay;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.setting.becamgirl.AnchorCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class IncomeRecordsJobTest {

    /** The view with this id in the newest shown dialog that has it. */
    static View inDialog(int id) {
        // The one-element array carries the view out of the lambda. anyMatch stops at the first
        // showing dialog, in getShownDialogs order, that has the id.
        View[] found = new View[1];
        waitFor("dialog with view " + id, () -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .anyMatch(d -> (found[0] = d.findViewById(id)) != null));
        return found[0];
    }

    /** Lina (a host) opens her income from the anchor center: rows (400/428), a caller's card, the date filter. */
    @Test
    public void hostIncomeWithDateFilterAndCallerCard() {
        BackendServer server = startBackend();
        // The current time puts the row in "today", which the screen shows by default.
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        // Gson's fromJson reads unquoted keys and single-quoted strings, which lets the row be
        // written compactly.
        server.getStore().add("income", new com.google.gson.Gson().fromJson("{id:'i-9',userid:'20001',from:'10001',type:1,"
                + "des:'Video call',coin:60,total_fee:60,time:'" + now + "',total_time:60}", com.google.gson.JsonObject.class));
        signIn("google-anchor-1");
        Activity center = Robolectric.buildActivity(AnchorCenterActivity.class).setup().get();
        center.findViewById(R.id.anchorcenter_income_relat).performClick();
        Activity income = Robolectric.buildActivity(InExpenditureActivity.class, nextStarted(center)).setup().get();
        TextView total = income.findViewById(R.id.in_expenditure_header_total_textV);
        // A total of 60 equals the single seeded row's coin value, so no other row is counted.
        waitFor("today's call from Mark", () -> visibleTexts(income).contains("Mark") && "60".equals(total.getText().toString()));
        assertTrue(visibleTexts(income).toString(), visibleTexts(income).stream().anyMatch(t -> t.startsWith("Today")));

        income.findViewById(R.id.callrecord_head_img).performClick();
        TextView cardName = (TextView) inDialog(R.id.user_info_name_tv);
        assertEquals("Mark", cardName.getText().toString());

        income.findViewById(R.id.in_expenditure_header_layout).performClick();
        android.widget.ListView dates = (android.widget.ListView) inDialog(R.id.menu_listview);
        waitFor("date choices", () -> dates.getChildCount() == 3);
        // This is the second of the three date choices, and the click goes to the row's inner
        // layout.
        dates.getChildAt(1).findViewById(R.id.menu_item_relat).performClick(); // "Yesterday"
        // Nothing was seeded for yesterday, so the total drops to 0 and the caller's row
        // disappears.
        waitFor("yesterday's income", () -> "0".equals(total.getText().toString()) && !visibleTexts(income).contains("Mark"));
        // The refilter shows up as a fresh 400/428 request with "type=2".
        assertTrue(server.getStore().requestLog().stream().anyMatch(l -> l.startsWith("400/428") && l.contains("type=2")));
    }

    /** A type 6 income row (a refund, with its own icon) shows its description as the row text. */
    @Test
    public void refundIncomeRowShowsItsDescription() {
        BackendServer server = startBackend();
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        server.getStore().add("income", new com.google.gson.Gson().fromJson("{id:'i-8',userid:'20001',from:'10001',type:6,"
                + "des:'Refund of order 7',coin:40,total_fee:40,time:'" + now + "',total_time:0}", com.google.gson.JsonObject.class));
        signIn("google-anchor-1");
        Activity income = Robolectric.buildActivity(InExpenditureActivity.class, new Intent()).setup().get();
        TextView total = income.findViewById(R.id.in_expenditure_header_total_textV);
        waitFor("today's refund", () -> "40".equals(total.getText().toString()));
        // settle lets pending row binding finish before the texts are read.
        settle();
        assertTrue(visibleTexts(income).toString(), visibleTexts(income).contains("Refund of order 7"));
        // No shown text may contain the raw "&&&" sequence.
        assertFalse(visibleTexts(income).toString(), visibleTexts(income).stream().anyMatch(t -> t.contains("&&&")));
    }

    /** Mark's spending (400/406): a row opens the host's profile; "clear" removes the records (400/430). */
    @Test
    public void spendingOpensProfileAndClears() {
        BackendServer server = startBackend();
        signIn("google-user-1");
        // "enteryFrom" set to 2 opens the spending view instead of income.
        Activity spending = Robolectric.buildActivity(InExpenditureActivity.class, new Intent().putExtra("enteryFrom", 2)).setup().get();
        waitFor("Lina in the spending", () -> visibleTexts(spending).stream().anyMatch(t -> t.contains("Lina")));
        spending.findViewById(R.id.callrecord_item_linear).performClick();
        assertTrue(nextStarted(spending).getComponent().getClassName().endsWith("UserDetailActivity"));

        spending.findViewById(R.id.title_options_fl).performClick();
        inDialog(R.id.common_dialog_ok).performClick();
        // On the server the row is kept and gains a "cleared_by_payer" field, rather than being
        // deleted.
        waitFor("records cleared", () -> server.getStore().find("income", "id", "i-1").has("cleared_by_payer"));
        // The page cached locally for this view and user must be emptied as well, or a reopened
        // screen could show it.
        waitFor("cached page emptied", () -> TextUtils.isEmpty(FileStore.readCacheFile(spending, "2IN_EXPENDITURE_DATA_INFO10001")));
        Activity again = Robolectric.buildActivity(InExpenditureActivity.class, new Intent().putExtra("enteryFrom", 2)).setup().get();
        // The count of two means the first screen and the reopened one each requested 400/406.
        waitFor("spending reloaded", () -> server.getStore().requestLog().stream().filter(l -> l.startsWith("400/406")).count() == 2);
        waitFor("reloaded without Lina", () -> visibleTexts(again).stream().noneMatch(t -> t.contains("Lina")));
    }
}

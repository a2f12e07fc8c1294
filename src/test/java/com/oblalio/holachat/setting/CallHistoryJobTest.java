/*
 * Checks the call record screen, which holds two pages, each a ListView with the id
 * comm_view_listview: all calls and missed calls. The test walks the whole view tree to find both
 * lists and waits until each has data rows. It then checks each row's name-and-age text against
 * the store, and that a missed-call row's item opens the peer's profile. Once the peer's status is
 * changed in the store, its call icon starts an outgoing call.
 */
package com.oblalio.holachat.setting;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.callrecord.CallRecordActivity;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import server.BackendServer;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryJobTest {

    /**
     * Collects every ListView with that id, depth first in child order, so index 0 and 1 follow
     * layout order; a matching list's own children are not searched.
     */
    private static void lists(View v, List<ListView> out) {
        if (v instanceof ListView && v.getId() == R.id.comm_view_listview) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Counts only data rows: a null adapter gives 0, and an adapter with 4 entries, 1 header and 1
     * footer gives 2.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** All calls and missed calls come from 500/502; a row opens the peer's profile, its call icon calls back. */
    @Test
    public void allAndMissedCallsListedAndRowsAct() {
        BackendServer server = startBackend();
        signIn("google-user-1");
        CallRecordActivity screen = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        List<ListView> lists = new ArrayList<>();
        waitFor("both pages", () -> {
            // Cleared on every poll, so repeated searches do not pile up duplicates.
            lists.clear();
            lists(screen.getWindow().getDecorView(), lists);
            // Waits until exactly two lists exist and both have data, since the pages fill
            // asynchronously.
            return lists.size() == 2 && rows(lists.get(0)) > 0 && rows(lists.get(1)) > 0;
        });
        assertEquals(2, rows(lists.get(0)));
        assertEquals(1, rows(lists.get(1)));
        String[] peers = {"20003", "20001"}; // newest call first; each row shows its own user's age
        for (int i = 0; i < peers.length; i++) {
            JsonObject peer = server.getStore().userById(peers[i]);
            // Age is whole years from the stored birthday to today; a birthday one day short of
            // its 24th anniversary gives 23.
            int age = Period.between(LocalDate.parse(peer.get("birthday").getAsString()), LocalDate.now()).getYears();
            // Adapter positions count headers, so the i-th data row sits at the header count plus
            // i.
            View row = lists.get(0).getAdapter().getView(lists.get(0).getHeaderViewsCount() + i, null, lists.get(0));
            assertEquals(peer.get("nickname").getAsString() + ", " + age, ((TextView) row.findViewById(R.id.callrecord_name_tv)).getText().toString());
        }
        View missed = lists.get(1).getAdapter().getView(lists.get(1).getHeaderViewsCount(), null, lists.get(1));
        assertTrue(((TextView) missed.findViewById(R.id.callrecord_name_tv)).getText().toString().startsWith("Mia"));

        missed.findViewById(R.id.callrecord_item_linear).performClick();
        Intent profile = nextStarted(screen);
        assertTrue(profile.getComponent().getClassName().endsWith("UserDetailActivity"));
        assertEquals("20003", profile.getStringExtra("vUserId"));
        // Changing the stored status before tapping the call icon means the outgoing call goes
        // ahead against the updated record.
        server.getStore().userById("20003").addProperty("user_status", 1); // Mia is free now
        missed.findViewById(R.id.callrecord_calltype_img).performClick();
        Intent call = nextStarted(screen);
        assertTrue(call.getComponent().getClassName().endsWith("AVChatActivity"));
        // KEY_OUTGOING must be true; the false default would fail the check if the extra were
        // absent.
        assertTrue(call.getBooleanExtra("KEY_OUTGOING", false));
    }
}

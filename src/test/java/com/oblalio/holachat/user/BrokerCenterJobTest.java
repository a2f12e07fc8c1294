/*
 * Robolectric tests that drive the broker-center screens against an in-process backend from
 * startBackend, after signing in with a seeded account. Each test taps a view, uses follow to turn
 * the Intent the current screen started into the next activity, and then waits on visible texts or
 * on the backend's store. The first test seeds the store before sign-in, with a broker link and
 * anchor status on user 20002 and a gift stamped now, so those rows exist when the screens load.
 * The backend's request log is counted by prefix to check what the app sent.
 */
package com.oblalio.holachat.user;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblalio.holachat.R;
import com.oblalio.holachat.user.myinfo.MoreManagerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BrokerCenterJobTest {

    /** The screen the activity started next, built from that Intent. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = nextStarted(from);
        // Checking the target class first makes a wrong navigation fail here with both class
        // names, instead of failing later at the cast; setup() then runs create, start and resume
        // so the views exist.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Ben opens his broker center, sees Lina among his anchors, approves Sofia's application and opens her data for today. */
    @Test
    public void brokerSeesMembersApprovesApplicantAndOpensData() {
        BackendServer server = startBackend();
        JsonObject sofia = server.getStore().userById("20002");
        // userById returns the JsonObject the backend serves, so these properties change what the
        // app will fetch, and the test later polls this same object.
        sofia.addProperty("_broker", "30001");
        sofia.addProperty("_anchor_status", 2);
        // The gift is stamped with the current wall clock in the store's date format so that it
        // counts toward today; its 40 coins are the figure the data screen is later expected to
        // show.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        server.getStore().add("gift_sends", JsonParser.parseString("{\"to\": \"20001\", \"coin\": 40, \"time\": \"" + now + "\"}").getAsJsonObject());
        signIn("google-broker-1");
        MoreManagerActivity more = Robolectric.buildActivity(MoreManagerActivity.class).setup().get();
        more.findViewById(R.id.more_broker_center_linear).performClick();

        com.oblalio.holachat.user.brokercenter.BrokerCenterActivity center =
                follow(more, com.oblalio.holachat.user.brokercenter.BrokerCenterActivity.class);
        assertTrue(visibleTexts(center).containsAll(java.util.Arrays.asList("Sunrise Agency", "BRK30001")));

        center.findViewById(R.id.broke_info_number_relat).performClick();
        com.oblalio.holachat.user.brokercenter.AnchorMemberActivity members =
                follow(center, com.oblalio.holachat.user.brokercenter.AnchorMemberActivity.class);
        waitFor("Lina listed", () -> visibleTexts(members).contains("Lina"));

        members.findViewById(R.id.new_anchor_head_relat).performClick();
        com.oblalio.holachat.user.brokercenter.NewAnchorActivity fresh =
                follow(members, com.oblalio.holachat.user.brokercenter.NewAnchorActivity.class);
        waitFor("Sofia listed", () -> visibleTexts(fresh).contains("Sofia"));
        fresh.findViewById(R.id.anchor_add_btn).performClick();
        // The backend updates the seeded object in place, so polling it shows the approval without
        // querying the store again.
        waitFor("Sofia approved", () -> sofia.get("_anchor_status").getAsInt() == 5);
        // the row now reads "done"; tapping it again sends nothing
        String done = fresh.getString(R.string.anchor_add_ok_btn);
        waitFor("row shows done", () -> done.equals(((TextView) fresh.findViewById(R.id.anchor_add_btn)).getText().toString()));
        fresh.findViewById(R.id.anchor_add_btn).performClick();
        // settle lets any pending work finish first, so a late duplicate request from the second
        // tap would be counted below.
        settle();
        // Exactly one logged request with this prefix means the first tap sent the approval and
        // the tap on the done row sent nothing.
        assertEquals(1, server.getStore().requestLog().stream().filter(l -> l.startsWith("2200/2205")).count());

        center.findViewById(R.id.broke_info_data_relat).performClick();
        com.oblalio.holachat.user.brokercenter.BrokerDataActivity data =
                follow(center, com.oblalio.holachat.user.brokercenter.BrokerDataActivity.class);
        waitFor("Lina's data", () -> "Lina".equals(((TextView) data.findViewById(R.id.broker_data_name_tv)).getText().toString()));
        // The seeded 40-coin gift to user 20001 is expected to appear here as the plain text "40".
        assertEquals("40", ((TextView) data.findViewById(R.id.broker_data_meili_tv)).getText().toString());
    }

    /** A wrong platform code marks the code field with the server's message; the right one opens the center. */
    @Test
    public void joinPlatformRefusesWrongCode() {
        startBackend();
        signIn("google-user-1");
        MoreManagerActivity more = Robolectric.buildActivity(MoreManagerActivity.class).setup().get();
        more.findViewById(R.id.more_broker_center_linear).performClick();
        com.oblalio.holachat.user.brokercenter.JoinPlatformActivity join =
                follow(more, com.oblalio.holachat.user.brokercenter.JoinPlatformActivity.class);
        ((EditText) join.findViewById(R.id.join_platform_code_edt)).setText("NOPE");
        ((EditText) join.findViewById(R.id.join_platform_name_edt)).setText("Mark's Agency");
        // The reply arrives asynchronously, so the test waits for the server's message to reach
        // the error view; the form stays open.
        join.findViewById(R.id.join_platform_sure_btn).performClick();
        TextView error = join.findViewById(R.id.join_platform_errorshow_tv);
        waitFor("error shown", () -> error.getText().toString().contains("code is wrong"));

        ((EditText) join.findViewById(R.id.join_platform_code_edt)).setText("PLAT2026");
        // A second submit with the code the backend accepts leads to the center, which shows the
        // agency name typed into the form.
        join.findViewById(R.id.join_platform_sure_btn).performClick();
        com.oblalio.holachat.user.brokercenter.BrokerCenterActivity center =
                follow(join, com.oblalio.holachat.user.brokercenter.BrokerCenterActivity.class);
        assertTrue(visibleTexts(center).contains("Mark's Agency"));
    }
}

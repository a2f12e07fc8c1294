/*
 * Walks the signed-in user through joining a broker by invitation code across three screens. Each
 * next screen is built from the intent its predecessor started, found by class-name ending with
 * AnchorApplyJobTest.startedScreen. A wrong code must show the server's error text, the right one
 * leads to a confirmation showing the broker. Confirming there must store the broker id on the
 * user record in the backend's store.
 */
package com.oblalio.holachat.setting;

import static com.oblalio.holachat.setting.AnchorApplyJobTest.startedScreen;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.becamgirl.CamgirlInfoOKActivity;
import com.oblalio.holachat.setting.becamgirl.JoinBrokerActivity;
import com.oblalio.holachat.setting.becamgirl.JoinBrokerSecondeActivity;
import com.oblalio.holachat.user.myinfo.MoreManagerActivity;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BrokerJoinJobTest {

    /** Mark opens the anchor row, enters a wrong then Ben's code, confirms Ben's agency and sees the result. */
    @Test
    public void joinsBrokerByInvitationCode() {
        BackendServer server = startBackend();
        // The user record is read live from the store, so the field checked at the end reflects
        // what the server saved.
        JsonObject mark = server.getStore().userById("10001");
        signIn("google-user-1");
        MoreManagerActivity more = Robolectric.buildActivity(MoreManagerActivity.class).setup().get();
        more.findViewById(R.id.more_anchor_center_linear).performClick();
        JoinBrokerActivity join = Robolectric.buildActivity(JoinBrokerActivity.class,
                startedScreen(more, "JoinBrokerActivity")).setup().get();

        EditText code = join.findViewById(R.id.join_platform_code_edt);
        TextView error = join.findViewById(R.id.join_platform_errorshow_tv);
        // An unknown code keeps the user on the same screen; only the error text view changes,
        // filled with the server's message.
        code.setText("NOPE1");
        join.findViewById(R.id.join_platform_sure_btn).performClick();
        waitFor("server's message", () -> "This invitation code does not exist".equals(error.getText().toString()));

        // A valid code makes the join screen start the second screen, whose texts are the broker's
        // name, agency and code.
        code.setText("BRK30001");
        join.findViewById(R.id.join_platform_sure_btn).performClick();
        Activity second = Robolectric.buildActivity(JoinBrokerSecondeActivity.class,
                startedScreen(join, "JoinBrokerSecondeActivity")).setup().get();
        assertTrue(visibleTexts(second).containsAll(java.util.Arrays.asList("Ben", "Sunrise Agency", "BRK30001")));

        // The second screen's confirm button shares its id with the first screen's.
        second.findViewById(R.id.join_platform_sure_btn).performClick();
        Activity result = Robolectric.buildActivity(CamgirlInfoOKActivity.class,
                startedScreen(second, "CamgirlInfoOKActivity")).setup().get();
        // The store's user record now links to broker 30001, the id behind the code entered.
        assertEquals("30001", mark.get("_broker").getAsString());
        assertTrue(visibleTexts(result).contains("Fill in your host profile"));
    }
}

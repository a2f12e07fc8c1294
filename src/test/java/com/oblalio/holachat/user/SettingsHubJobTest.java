/*
 * Drives the settings hub as signed-in user 10001 against a backend started by startBackend, in
 * one pass. Tapping the do-not-disturb switch must set nodisturb_status to "1" on that user's
 * JsonObject from the backend's store. Each listed row must start the screen that matches it.
 * Confirming sign-out must finish the hub and start the login screen.
 */
package com.oblalio.holachat.user;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;
import com.oblalio.holachat.user.myinfo.MoreManagerActivity;
import com.oblalio.holachat.user.myinfo.UserCancellationActivity;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingsHubJobTest {

    /**
     * Clicks the row, takes the intent that nextStarted returns for the activity, and asserts that
     * its class name ends with screen, using the class name as the failure message. Each caller's
     * suffix starts with a dot, so ".NotifySettingsActivity" does not match a class such as
     * XNotifySettingsActivity.
     */
    private static void opens(Activity from, int row, String screen) {
        from.findViewById(row).performClick();
        String started = nextStarted(from).getComponent().getClassName();
        assertTrue(started, started.endsWith(screen));
    }

    /** Mark turns do-not-disturb on, opens the hub's rows, then signs out. */
    @Test
    public void hubSwitchesDisturbOpensRowsAndSignsOut() {
        BackendServer server = startBackend();
        JsonObject mark = server.getStore().userById("10001");
        signIn("google-user-1");
        MoreManagerActivity more = Robolectric.buildActivity(MoreManagerActivity.class).setup().get();

        // The switch is expected to send the change to the backend, so the check reads the stored
        // user object rather than the switch's image.
        more.findViewById(R.id.more_disturb_right_img).performClick();
        waitFor("do-not-disturb stored", () -> "1".equals(mark.get("nodisturb_status").getAsString()));

        opens(more, R.id.more_notifycation_relat, ".NotifySettingsActivity");
        opens(more, R.id.more_privacysetting_relat, ".PrivacyActivity");
        opens(more, R.id.more_route_selection_relat, ".RouteSelectActivity");
        opens(more, R.id.more_languages_relat, ".TrLanguagesActivity");
        opens(more, R.id.more_feedback_relat, ".FeedbackActivity");

        // Sign-out first shows a confirm dialog, and only its OK button signs out. That dialog has
        // to be the latest one shown when it is looked up.
        more.findViewById(R.id.more_logout_relat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        // The hub finishing is the sign-out signal; the login screen's intent is read only after
        // it.
        waitFor("signed out", () -> more.isFinishing());
        assertTrue(nextStarted(more).getComponent().getClassName().endsWith(".LoginActivity"));
    }
}

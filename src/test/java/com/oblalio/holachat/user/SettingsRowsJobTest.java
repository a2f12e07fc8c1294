/*
 * Tests account deletion from the hub and the rules of four settings rows (privacy, notifications,
 * translation language, route), each as user 10001 against a test backend. Results are checked in
 * the backend store's user object, its tables and request log, and in values cached on the device
 * through FileStore. The deletion test skips a 10-second countdown by idling the main looper,
 * while switch taps are spaced in real time with later(). Picking a route writes the static
 * AppConstants.bestUrl, which the @After method resets after every test.
 */
package com.oblalio.holachat.user;

import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.user.myinfo.MoreManagerActivity;
import com.oblalio.holachat.user.myinfo.NotifySettingsActivity;
import com.oblalio.holachat.user.myinfo.PrivacyActivity;
import com.oblalio.holachat.user.myinfo.RouteSelectActivity;
import com.oblalio.holachat.user.myinfo.TrLanguagesActivity;
import com.oblalio.holachat.user.myinfo.TranlateMessageActivity;
import com.oblalio.holachat.user.myinfo.UserCancellationActivity;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingsRowsJobTest {

    /**
     * Runs after each test whether it passed or failed, because a static field outlives the test
     * instance and would otherwise carry the picked route into other test classes.
     */
    @After
    public void forgetPickedRoute() {
        AppConstants.bestUrl = ""; // a static the route screen sets; later tests use the default host
    }

    /** The first view under root (depth first) showing the text. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The switches drop taps within 500 ms of the last one, by System.currentTimeMillis, which runs in real time here. */
    private static void later() {
        try {
            // 600 ms clears the 500 ms window by 100 ms. For example, a tap at t=0 followed by one
            // at t=600 is accepted. On interruption the flag is set again so the interrupt stays
            // visible.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Builds the activity with no intent extras and runs it through Robolectric's full start-up
     * lifecycle before returning it.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Deleting the account needs a reason (none picked is refused); a pending deletion is undone from the hub (100/177). */
    @Test
    public void deletionNeedsReasonAndCanBeUndone() {
        BackendServer server = startBackend();
        JsonObject mark = server.getStore().userById("10001");
        signIn("google-user-1");
        // Kept as a controller, not only the activity, so the test can later pause and resume the
        // hub to make it read the deletion state again.
        org.robolectric.android.controller.ActivityController<MoreManagerActivity> hub =
                Robolectric.buildActivity(MoreManagerActivity.class).setup();
        MoreManagerActivity more = hub.get();
        more.findViewById(R.id.more_deleteaccount_relat).performClick();
        android.app.Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.common_dialog_ok).performClick();
        assertEquals(null, shadowOf(more).getNextStartedActivity()); // OK counts down 10 s first
        // Idling the main looper for 11 seconds moves past the 10-second countdown without real
        // waiting. The same dialog's OK is then tapped a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        warning.findViewById(R.id.common_dialog_ok).performClick();
        android.content.Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(UserCancellationActivity.class.getName(), next.getComponent().getClassName());
        UserCancellationActivity cancel = Robolectric.buildActivity(UserCancellationActivity.class, next).setup().get();
        android.widget.ListView reasons = cancel.findViewById(R.id.cacellation_listview);
        // The reason list is loaded from the backend. Three entries must be present before one is
        // picked by position.
        waitFor("reasons listed", () -> reasons.getCount() == 3);
        // Confirming with no reason picked must send nothing, so after settling the store must
        // still lack _cancel_reason.
        cancel.findViewById(R.id.user_cancell_sure_btn).performClick();
        settle();
        assertTrue("no reason picked: nothing sent", !mark.has("_cancel_reason"));

        // performItemClick takes the row view, its position and its id. Position 1 is the second
        // reason, which the store is expected to hold as "Too expensive".
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        cancel.findViewById(R.id.user_cancell_sure_btn).performClick();
        waitFor("reason stored", () -> mark.has("_cancel_reason"));
        assertEquals("Too expensive", mark.get("_cancel_reason").getAsString());
        // The final confirm dialog appears only after the reason is stored, so it is looked up
        // again through getLatestDialog until it is showing.
        waitFor("confirm shown", () -> ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        // The pending state must reach both the backend (logout_status "1") and the device cache,
        // under a key that ends with the user id 10001.
        waitFor("deletion pending", () -> mark.has("logout_status") && "1".equals(mark.get("logout_status").getAsString()));
        waitFor("pending deletion kept on the phone", () -> "1".equals(FileStore.readCache("com.oblalio.holachatLOGOUT_STATU_DATA10001")));

        // Pausing and resuming the hub makes it show the cancel-deletion label. A tap on the same
        // row must then set logout_status back to "0" and restore the original label.
        hub.pause().resume();
        TextView entry = more.findViewById(R.id.more_deleteaccount_tv);
        assertEquals(more.getString(R.string.accountsafe_cancel_account), entry.getText().toString());
        more.findViewById(R.id.more_deleteaccount_relat).performClick();
        waitFor("deletion undone", () -> "0".equals(mark.get("logout_status").getAsString()));
        waitFor("entry back", () -> more.getString(R.string.more_deleteaccount_tv).equals(entry.getText().toString()));
    }

    /**
     * The rows' own rules: privacy sends the tapped switch's index (0 = distance), notifications
     * toggle the master entry and its time window, a picked language is kept, a picked route is
     * used by later requests.
     */
    @Test
    public void rowsStoreTheirChoices() {
        BackendServer server = startBackend();
        Store store = server.getStore();
        JsonObject mark = store.userById("10001");
        signIn("google-user-1");

        PrivacyActivity privacy = open(PrivacyActivity.class);
        // One tap turns the distance switch off, which must store lbs_status "0". city_status must
        // stay absent, so only the tapped switch's field is sent.
        privacy.findViewById(R.id.privacy_distance_statu_img).performClick(); // Mark's distance switch starts on
        waitFor("distance switch stored", () -> "0".equals(mark.get("lbs_status").getAsString()));
        assertTrue(!mark.has("city_status"));

        NotifySettingsActivity notify = open(NotifySettingsActivity.class);
        TextView start = notify.findViewById(R.id.notify_setting_right_start_time_tv);
        // The time window is loaded from the backend. "08:00" must be shown before the picker
        // opens, because the picker's confirm is tapped without changing any value.
        waitFor("time window shown", () -> "08:00".equals(start.getText().toString()));
        notify.findViewById(R.id.notify_setting_start_time_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.notify_time_sure_tv).performClick();
        // Matched in the request log by its prefix plus the type, time and status parameters, so
        // only a start-time request for 08:00 carrying status 0 passes.
        waitFor("start time stored", () -> store.requestLog().stream().anyMatch(l -> l.startsWith("1100/1116")
                && l.contains("type=start") && l.contains("time=08:00") && l.contains("\"status\":0")));
        // Keeps the master switch tap outside the 500 ms window after the previous switch tap, so
        // it is not dropped.
        later();
        notify.findViewById(R.id.notify_setting_total_statu_img).performClick();
        // The master entry is stored as a notify_user_settings row for user 10001 with notify_id
        // 10000 and status 0. Once it is off, the start-time item must be GONE.
        waitFor("master switch stored", () -> store.where("notify_user_settings", "userid", "10001").stream()
                .anyMatch(s -> "10000".equals(s.get("notify_id").getAsString()) && s.get("status").getAsInt() == 0));
        assertEquals(View.GONE, notify.findViewById(R.id.notify_setting_start_time_item).getVisibility());

        TranlateMessageActivity languages = open(TranlateMessageActivity.class);
        // Languages come from the backend, so the row is found by its text only after it appears.
        // Picking "Spanish" must store id "2" on the user and the name in the device cache.
        waitFor("languages listed", () -> withText(languages.getWindow().getDecorView(), "Spanish") != null);
        withText(languages.getWindow().getDecorView(), "Spanish").performClick();
        waitFor("language stored", () -> mark.has("_lang_translate_id") && "2".equals(mark.get("_lang_translate_id").getAsString()));
        waitFor("choice kept on the phone", () -> "Spanish".equals(FileStore.readCache("com.oblalio.holachatSELECT_TRANLATE_MESSAGE_NAME10001")));
        // A freshly opened languages screen must list the kept choice.
        List<String> shown = visibleTexts(open(TrLanguagesActivity.class));
        assertTrue(shown.toString(), shown.contains("Spanish"));

        RouteSelectActivity routes = open(RouteSelectActivity.class);
        waitFor("routes listed", () -> withText(routes.getWindow().getDecorView(), "Line 2") != null);
        View row = withText(routes.getWindow().getDecorView(), "Line 2");
        // The text is inside the row. Climbing parents until the route_item_linear id is reached
        // gives the view that is clicked as the row.
        while (row.getId() != R.id.route_item_linear) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(UrlBuilder.buildVersionedDispatchUrl(100, 169), UrlBuilder.buildVersionedDispatchUrl(100, 169)
                .startsWith("http://localhost:" + server.getPort() + "/1.2.1/dispatch.php"));
        // The speed test ends by reporting the best route, which is seen as a request-log entry
        // starting "800/808".
        routes.findViewById(R.id.route_gift_img).performClick(); // speed test, then the best route is reported
        waitFor("best route reported", () -> store.requestLog().stream().anyMatch(l -> l.startsWith("800/808")));
        // The final privacy tap, spaced past the 500 ms window, must set lbs_status back to "1",
        // so requests still reach the backend once a route has been picked.
        later();
        privacy.findViewById(R.id.privacy_distance_statu_img).performClick();
        waitFor("distance switch on through the picked route", () -> "1".equals(mark.get("lbs_status").getAsString()));
    }
}

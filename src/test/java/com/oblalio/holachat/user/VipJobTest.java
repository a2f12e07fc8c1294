/*
 * Drives the VIP purchase flows against a local backend under Robolectric: each test signs a user
 * in, opens a VIP screen, taps through it and polls the backend's Store for the user's vip flag
 * and orders rows. signInMark also takes the first service that sign-in started, checks that it is
 * StatisticsServices and runs it, keeping the controller in a field so the @After method can
 * destroy it. Ken's test signs in without that helper, so the field stays null there and the guard
 * skips destruction.
 */
package com.oblalio.holachat.user;

import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.statistics.services.StatisticsServices;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class VipJobTest {

    /**
     * Set only by signInMark; it stays null in tests that sign in another way.
     */
    private ServiceController<StatisticsServices> service;

    @After
    public void stopService() {
        // Needed because myVipShowsKensExpiry never builds the service, and calling destroy on
        // null would throw a NullPointerException.
        if (service != null) {
            service.destroy();
        }
    }

    /** Signs Mark in and runs the statistics service the application asked for at start (it verifies finished purchases). */
    private Store signInMark() {
        BackendServer server = startBackend();
        signIn("google-user-1");
        // getNextStartedService pops the oldest service start the application shadow recorded, so
        // this must run before anything else starts a service; the assertion fails fast if sign-in
        // queued a different one first.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StatisticsServices.class.getName(), started.getComponent().getClassName());
        // Building from the captured Intent keeps its extras; create then startCommand(0, 1) runs
        // onCreate and then onStartCommand with flags 0 and start id 1.
        service = Robolectric.buildService(StatisticsServices.class, started).create().startCommand(0, 1);
        return server.getStore();
    }

    /** My VIP page shows the offers; a purchase the billing stand-in completes is verified by the backend and makes Mark VIP. */
    @Test
    public void myVipPurchaseVerified() {
        Store store = signInMark();
        MyVipActivity vip = Robolectric.buildActivity(MyVipActivity.class).setup().get();
        // The click below happens only after the page has drawn its "3 months" offer row.
        waitFor("offers (100/165)", () -> visibleTexts(vip).contains("3 months"));
        // Must come before the click that launches the purchase flow, since it applies to the next
        // purchase only.
        BillingStandIn.completeNextPurchase();
        vip.findViewById(R.id.my_vip_btn).performClick();
        // The lambda below reads this object's vip field again on every poll.
        JsonObject mark = store.userById("10001");
        waitFor("purchase verified (400/444)", () -> "1".equals(mark.get("vip").getAsString()));
        // Only the first orders row for user 10001 is checked; its product id shows which offer
        // the button bought.
        assertEquals("holachat.vip.1m", store.where("orders", "userid", "10001").get(0).get("product_id").getAsString());
        // Polled rather than asserted at once, because the badge may appear after the backend has
        // already set vip.
        waitFor("VIP badge shown", () -> vip.findViewById(R.id.my_vip_flag_img).getVisibility() == View.VISIBLE);
    }

    /** Ken is VIP: My VIP shows his stored expiry date (100/165). */
    @Test
    public void myVipShowsKensExpiry() {
        // Ken's sign-in skips signInMark, so the statistics service is neither started nor
        // destroyed in this test.
        startBackend();
        signIn("fb-user-2");
        MyVipActivity vip = Robolectric.buildActivity(MyVipActivity.class).setup().get();
        waitFor("expiry shown (100/165)", () -> visibleTexts(vip).contains("January 1,2030"));
    }

    /** The upsell sheet (from the profile editor's nickname) creates an order, but an unpaid purchase grants no VIP. */
    @Test
    public void upsellSheetOrderUnpaidGrantsNothing() {
        Store store = signInMark();
        UpdateUserInfoActivity edit = Robolectric.buildActivity(UpdateUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateUserInfoActivity.class)).setup().get();
        // Tapping the nickname is what opens the VIP sheet; the wait searches the latest dialog's
        // own window, since the sheet is a Dialog outside the activity's view tree.
        edit.findViewById(R.id.user_info_edit_nickname_tv).performClick();
        waitFor("VIP sheet (100/151)", () -> ShadowDialog.getLatestDialog() != null
                && UserTestViews.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("1 month"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // No purchase completion was armed in this test, so the purchase stays unpaid.
        sheet.findViewById(R.id.select_sure_btn).performClick();
        // Exactly one order must exist, created before any payment.
        waitFor("order created (400/443)", () -> store.where("orders", "userid", "10001").size() == 1);
        // Lets pending work run first, so the checks below do not pass merely because a result has
        // not arrived yet.
        settle(); // unpaid: the sheet stays open and no success is shown
        assertTrue(sheet.isShowing());
        // Only the success text is excluded: any other toast, or none, passes.
        assertNotEquals(edit.getString(R.string.camgirl_pay_success), latestToast());
    }
}

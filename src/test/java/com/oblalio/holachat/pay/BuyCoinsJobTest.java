/*
 * Covers buying coins with Play Billing against a local backend. The pay screen and the in-call
 * overlay each load a balance and three offers, and tapping an offer starts a purchase. A paid
 * purchase is consumed and kept in preferences, then the backend verifies it through the
 * statistics service before the new balance shows. An unpaid purchase leads to a cancel-reason
 * dialog. Offer load failures show as toasts, and a kept purchase with an unknown token is refused
 * and dropped. The service field and AppConstants.bestUrl are the state each test leaves for
 * tearDown.
 */
package com.oblalio.holachat.pay;

import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingStandIn;
import com.google.gson.JsonObject;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.statistics.services.StatisticsServices;
import com.oblalio.holachat.pay.billing.PayUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import deviceinfo.util.PrefUtil;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BuyCoinsJobTest {
    /**
     * Set only by tests that start the statistics service, so tearDown skips the wait and destroy
     * when it is null.
     */
    private ServiceController<StatisticsServices> service;

    @After
    public void tearDown() {
        if (service != null) {
            // The service's host speed test (800/806, 800/807) runs on after the test; unfinished, it
            // would store this (then stopped) backend as the best host in the next test's app.
            waitFor("host speed test done", () -> !PrefUtil.getString(WemeApplication.appContext, "HTTP_BEST_URL_KEY").isEmpty());
            service.destroy();
        }
        // The static host chosen during this test is cleared so the next test's requests don't
        // reuse it.
        AppConstants.bestUrl = "";
    }

    private static int coins(BackendServer server) {
        // The balance is read from the server store rather than the UI, so it checks the backend's
        // own total.
        return server.getStore().userById("10001").get("total_treasure_coin").getAsInt();
    }

    private static JsonObject lastOrder(BackendServer server) {
        // reduce keeps the last element, so this returns the newest order for "10001" in store
        // order, or null if there are none.
        return server.getStore().where("orders", "userid", "10001").stream().reduce((a, b) -> b).orElse(null);
    }

    private static void tapOffer(Activity screen, int index) {
        RecyclerView grid = screen.findViewById(R.id.payMoneyRecyclerView);
        // All three offers must be bound before a child index is used. The click goes to the inner
        // item layout, which is the view that reacts.
        waitFor("offers listed", () -> grid.getChildCount() == 3);
        grid.getChildAt(index).findViewById(R.id.payinfo_item_linear).performClick();
    }

    /** Mark buys 400 coins: unpaid first (the why-dialog cancels the order), then paid and verified. */
    @Test
    public void buyCoinsWithPlayBillingIsVerifiedByTheBackend() {
        BackendServer server = startBackend();
        signIn("google-user-1");
        service = Robolectric.buildService(StatisticsServices.class).create();
        ActivityController<WemePayActivity> pay = Robolectric.buildActivity(WemePayActivity.class,
                new Intent().putExtra("actionId", "503")).setup();
        TextView coinText = pay.get().findViewById(R.id.weme_pay_coin_tv);
        // 120 is the seeded balance, served by 400/448.
        waitFor("balance 120 from 400/448", () -> "120".equals(coinText.getText().toString()));

        // Google Play closes unpaid: no coins; back on the screen the reasons (400/421) cancel the order (400/422).
        tapOffer(pay.get(), 0);
        waitFor("Play closed unpaid", () -> PayUtils.payInProgress);
        // Pausing and resuming mimics coming back from Play, and it is the resume that brings up
        // the why-dialog.
        pay.pause().resume();
        ListView[] list = new ListView[1];
        // The one-element array carries the list out of the lambda. Dialogs that are no longer
        // showing are skipped.
        waitFor("why-dialog", () -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .anyMatch(d -> (list[0] = d.findViewById(R.id.listView)) != null));
        ListView reasons = list[0];
        waitFor("reasons", () -> reasons.getChildCount() == 3);
        // This picks the third reason (position 2). Its text, "Just looking", is what the server
        // records as cancel_reason, alongside an order_status of 2.
        reasons.performItemClick(reasons.getChildAt(2), 2, 2);
        waitFor("order cancelled", () -> lastOrder(server).get("order_status").getAsInt() == 2);
        assertEquals("Just looking", lastOrder(server).get("cancel_reason").getAsString());
        // Nothing was paid, so the balance stays at the seeded 120.
        assertEquals("120", coinText.getText().toString());

        // Paid: consumed, stored, verified by 400/442 through the service, and the new balance shown.
        BillingStandIn.completeNextPurchase();
        tapOffer(pay.get(), 0);
        // 520 is the seeded 120 plus the 400 coins of the first offer.
        waitFor("verified balance shown", () -> "520".equals(coinText.getText().toString()));
        JsonObject order = lastOrder(server);
        assertTrue(order.get("verified").getAsBoolean());
        assertTrue(BillingStandIn.isConsumed(order.get("purchase_token").getAsString()));
        assertEquals(520, coins(server));
        // getPaySuccessInfo(1) returns null once the purchase kept after paying has been removed
        // following verification.
        waitFor("stored purchase dropped", () -> PayUtils.getPaySuccessInfo(1) == null);
    }

    /** During a call the overlay (400/447) buys the same way. */
    @Test
    public void inCallOverlayBuysCoins() {
        BackendServer server = startBackend();
        signIn("google-user-1");
        service = Robolectric.buildService(StatisticsServices.class).create();
        Activity overlay = Robolectric.buildActivity(PayActivityDialog.class, new Intent().putExtra("actionId", "517")).setup().get();
        TextView wealth = overlay.findViewById(R.id.pay_dialog_wealth_pay);
        waitFor("balance 120 from 400/447", () -> "120".equals(wealth.getText().toString()));
        BillingStandIn.completeNextPurchase();
        tapOffer(overlay, 0);
        waitFor("verified balance shown", () -> "520".equals(wealth.getText().toString()));
        assertEquals(520, coins(server));
    }

    /** The offers screen shows the backend's refusal text, and survives an unreachable backend. */
    @Test
    public void offerLoadFailuresAreShown() {
        BackendServer server = startBackend();
        signIn("google-user-1");
        // Without the user record, the offers request is refused, and the toast shows the server's
        // refusal text.
        server.getStore().remove("users", server.getStore().userById("10001"));
        Activity pay = Robolectric.buildActivity(WemePayActivity.class).setup().get();
        waitFor("refusal shown", () -> "Please sign in again".equals(latestToast()));
        server.stop();
        // A second screen, opened after the stop, raises the failure toast. The first activity is
        // only used to read the string resource.
        Robolectric.buildActivity(WemePayActivity.class).setup();
        waitFor("network failure shown", () -> pay.getString(R.string.loading_data_fail).equals(latestToast()));
    }

    /** A stored purchase whose token Play never issued is refused (442) and dropped. */
    @Test
    public void forgedPurchaseTokenIsDropped() {
        BackendServer server = startBackend();
        signIn("google-user-1");
        service = Robolectric.buildService(StatisticsServices.class).create();
        String uid = "10001";
        // The four keys combine the prefix, a slot number and the user id. They hold a product id,
        // the package name, an unknown token and an order id, in that order.
        PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO01" + uid, "holachat.coins.400");
        PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO02" + uid, "com.oblalio.holachat");
        PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO03" + uid, "forged-token");
        PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO04" + uid, "ord-seed-1");
        // A type 1 broadcast makes the running service send the kept purchase to 400/442, and type
        // 1 matches the getPaySuccessInfo(1) check.
        WemeApplication.appContext.sendBroadcast(new Intent("com.oblalio.holachatPAY_SUCCESS_INFO_BORADCAST").putExtra("type", 1));
        waitFor("refused purchase dropped", () -> PayUtils.getPaySuccessInfo(1) == null);
        // The log proves a verification request was sent, not just that the preferences were
        // cleared locally.
        assertTrue(server.getStore().requestLog().stream().anyMatch(l -> l.startsWith("400/442")));
    }
}

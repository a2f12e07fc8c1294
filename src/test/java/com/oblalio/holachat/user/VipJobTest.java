package com.oblalio.holachat.user;

import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.android.billingclient.api.BillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class VipJobTest {

    /** Mark sees the VIP offers; an unpaid purchase grants nothing, a completed one the backend verifies makes him VIP. */
    @Test
    public void offersOrderAndVerifiedPurchase() {
        BackendServer server = startBackend();
        Store store = server.getStore();
        signIn("google-user-1");
        MyVipActivity vip = Robolectric.buildActivity(MyVipActivity.class).setup().get();
        waitFor("offers (100/165)", () -> visibleTexts(vip).contains("Unlimited messages"));
        System.out.println("VIP " + visibleTexts(vip));
        JsonObject mark = store.userById("10001");

        vip.findViewById(R.id.my_vip_btn).performClick();
        waitFor("order created (400/443)", () -> store.where("orders", "userid", "10001").size() == 1);
        settle();
        assertEquals("0", mark.get("vip").getAsString());

        BillingStandIn.completeNextPurchase();
        vip.findViewById(R.id.my_vip_btn).performClick();
        waitFor("purchase verified (400/444)", () -> "1".equals(mark.get("vip").getAsString()));
        waitFor("VIP badge shown", () -> vip.findViewById(R.id.my_vip_flag_img).getVisibility() == View.VISIBLE);
    }
}

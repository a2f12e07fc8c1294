/*
 * Tests the customer feed that google-anchor-1 sees on home. The first test marks user 20001 as
 * VIP, says hi to offline Ken and checks the stored say_hi record and the changed icon. It then
 * checks that calling online Mark opens the call screen and that the online filter drops Ken. The
 * second test seeds 36 extra customers and waits for the second page. The third test leaves the
 * VIP flag unset and expects the VIP sheet, with no say_hi stored.
 */
package com.oblalio.holachat.home;

import static com.oblalio.holachat.home.HomeShellJobTest.openHome;
import static com.oblalio.holachat.home.HomeViews.row;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicFeedJobTest {

    @Test
    public void hostSaysHiCallsAndFilters() {
        BackendServer server = startBackend();
        // With this flag say-hi goes through; the last test omits it and gets the VIP sheet
        // instead.
        server.getStore().userById("20001").addProperty("vip", "1");
        HomeActivity home = openHome("google-anchor-1");
        waitFor("the customers", () -> HomeViews.find(home, "Ken, ") != null);

        // Ken is offline: say hi, stored as a message, and the row shows it was said.
        ImageView say = row(home, "Ken, ").findViewById(R.id.home_dynamic_user_say_img);
        say.performClick();
        // Exactly one say_hi record addressed to 10002 is expected, so a repeated send would fail
        // here.
        waitFor("hi said", () -> server.getStore().where("say_hi", "to", "10002").size() == 1);
        // The row is looked up again on each poll because the list may rebind its rows; the check
        // compares the drawable's resource id.
        waitFor("row marked", () -> shadowOf(((ImageView) row(home, "Ken, ")
                .findViewById(R.id.home_dynamic_user_say_img)).getDrawable()).getCreatedFromResId()
                == R.drawable.home_dynamic_user_no_say_icon);

        // Mark is online: the call request passes and the call screen opens.
        row(home, "Mark, ").findViewById(R.id.home_find_callvideo_img).performClick();
        assertEquals("com.netease.nim.avchatkit.AVChatActivity", nextStarted(home).getComponent().getClassName());

        // Filter "online" (menu id 1) leaves offline Ken out.
        home.findViewById(R.id.home_search_img).performClick();
        // Lets the menu dialog appear before its rows are searched.
        settle();
        View online = HomeViews.menuRow(ShadowDialog.getLatestDialog(), "Dynamic menu 6");
        online.performClick();
        waitFor("online only", () -> HomeViews.find(home, "Ken, ") == null);
        assertNull(HomeViews.find(home, "Ken, "));
    }

    @Test
    public void scrollingToTheEndLoadsThePageAfter30() {
        BackendServer server = startBackend();
        // 4 seeded customers and 36 more: 40, two pages of 30.
        for (int i = 1; i <= 36; i++) {
            JsonObject fan = server.getStore().userById("10002").deepCopy();
            fan.addProperty("userid", String.valueOf(50000 + i));
            fan.addProperty("nickname", "Fan" + i);
            server.getStore().add("users", fan);
        }
        HomeActivity home = openHome("google-anchor-1");
        // Fan36 shows only once the second page has loaded; Mark and Fan26 must still be listed
        // after that.
        waitFor("page 2 of 900/925", () -> HomeViews.find(home, "Fan36, ") != null);
        assertNotNull(HomeViews.find(home, "Mark, "));
        assertNotNull(HomeViews.find(home, "Fan26, "));
    }

    @Test
    public void nonVipHostGetsVipSheetInsteadOfSayHi() {
        BackendServer server = startBackend();
        HomeActivity home = openHome("google-anchor-1");
        waitFor("the customers", () -> HomeViews.find(home, "Ken, ") != null);
        row(home, "Ken, ").findViewById(R.id.home_dynamic_user_say_img).performClick();
        settle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.myvip_title_tv));
        // No say_hi record exists, so the VIP sheet replaced the send.
        assertEquals(0, server.getStore().where("say_hi", "to", "10002").size());
    }
}

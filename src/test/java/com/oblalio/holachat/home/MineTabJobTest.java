/*
 * Drives the home screen's profile tab against a local backend. After sign-in, the test edits the
 * signed-in user's record on the server and switches to the fifth header tab. It then checks that
 * the name, the gem count and the host banner come from the server's current answer, not from
 * sign-in data. Next it taps three profile rows and records which screen each one starts. Finally
 * it sends the host-regulation broadcast and checks that do-not-disturb is cleared on the server
 * and that a toast confirms it.
 */
package com.oblalio.holachat.home;

import static com.oblalio.holachat.home.HomeShellJobTest.openHome;
import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.holachat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.Broadcasts;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MineTabJobTest {

    @Test
    public void meShowsUserBannersAndOpensRows() {
        BackendServer server = startBackend();
        HomeActivity home = openHome("google-user-1");
        // Changed on the server after sign-in: the tab shows what 100/111 answers now.
        server.getStore().userById("10001").addProperty("nickname", "Marcus");
        server.getStore().userById("10001").addProperty("nodisturb_status", 1);
        // The header's first child holds the tab buttons, and child 4 is the tab whose views the
        // rest of the test reads.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_header_tab)).getChildAt(0);
        strip.getChildAt(4).performClick();
        TextView name = home.findViewById(R.id.user_info_name_tv);
        // waitFor polls because the profile loads asynchronously. The label starts with the
        // nickname followed by ", ", so only that prefix is compared.
        waitFor("the user from 100/111", () -> name.getText().toString().startsWith("Marcus, "));
        assertEquals("120", ((TextView) home.findViewById(R.id.user_info_gemstone_tv)).getText().toString());
        assertNotNull(HomeViews.find(home, "Become a host"));

        int[] rows = {R.id.user_info_head_img, R.id.user_ifno_editinfo_linear, R.id.user_info_head_more_linear};
        // Each started screen's short class name is appended with a trailing space, in the order
        // of rows. That is why the expected string lists three screens and ends in a space.
        StringBuilder opened = new StringBuilder();
        for (int row : rows) {
            home.findViewById(row).performClick();
            // nextStarted consumes one started intent per click, which pairs each row with the
            // screen it opened.
            opened.append(nextStarted(home).getComponent().getShortClassName()).append(' ');
        }
        assertEquals(".user.UserDetailActivity .user.UpdateUserInfoActivity .user.myinfo.MoreManagerActivity ",
                opened.toString());

        // The host rules screen turns do-not-disturb off through 100/114.
        Broadcasts.sendCamgirlRegulation();
        // The flag was set to 1 on the server before the tab opened, so reading 0 here proves the
        // broadcast's request reached the store.
        waitFor("do-not-disturb off", () -> server.getStore().userById("10001").get("nodisturb_status").getAsInt() == 0);
        waitFor("the toast", () -> home.getString(R.string.disturb_show_close).equals(latestToast()));
    }
}

/*
 * Covers the conversations tab of home. The first test delivers two NIM text messages from
 * acc20001 and opens tab 3. It checks the row's peer name, its unread count of 2 and the tab dot,
 * then that the row opens the chat with that account, and which screens the four header links
 * open. The second test posts a mute status for user 20001 on the EventBus and checks that the row
 * shows both mute marks and hides its unread count.
 */
package com.oblalio.holachat.home;

import static com.oblalio.holachat.home.HomeShellJobTest.openHome;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.oblalio.holachat.comm.bean.ValueHolder;
import com.oblalio.holachat.video.bean.CallUserStatus;

import de.greenrobot.event.EventBus;
import com.oblalio.holachat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationsJobTest {

    @Test
    public void recentContactsWithUsersUnreadAndLinks() {
        startBackend();
        HomeActivity home = openHome("google-user-1");
        // Two messages from the same peer, so the row's unread count is expected to be 2.
        NIMClient.receiveTextMessage("acc20001", "Are you there?");
        NIMClient.receiveTextMessage("acc20001", "Hi Mark");
        // The tabs are the children of the header's first child, and index 3 is the conversations
        // tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_header_tab)).getChildAt(0);
        strip.getChildAt(3).performClick();
        // The peer's name comes from 100/138, the unread count from NIM; the tab shows the badge.
        View list = home.findViewById(R.id.notify_fragment_listV);
        waitFor("Lina's conversation", () -> HomeViews.find(list, "Lina") != null && HomeViews.find(list, "Hi Mark") != null);
        View row = HomeViews.find(list, "Hi Mark");
        // Climbs from the message text until reaching a view that contains the name view, which is
        // the row.
        while (row.findViewById(R.id.notify_item_name_textV) == null) {
            row = (View) row.getParent();
        }
        assertEquals("Lina", ((TextView) row.findViewById(R.id.notify_item_name_textV)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.notify_item_unread_num_textV)).getText().toString());
        assertTrue(strip.getChildAt(3).findViewById(R.id.tab_dot).isShown());
        row.performClick();
        Intent chat = nextStarted(home);
        assertEquals("com.oblalio.holachat.chat.ChatListActivity", chat.getComponent().getClassName());
        assertEquals("acc20001", chat.getStringExtra("otherUserId"));

        int[] links = {R.id.notify_head_followers_relat, R.id.notify_head_views_relat, R.id.notify_head_recents_relat,
                R.id.notify_head_notice_relat};
        // Short class names joined with spaces, so a single assertion checks each target and the
        // order of the links.
        StringBuilder opened = new StringBuilder();
        for (int link : links) {
            home.findViewById(link).performClick();
            opened.append(nextStarted(home).getComponent().getShortClassName()).append(' ');
        }
        assertEquals(".user.myinfo.MyLikeActivity .user.myinfo.LookMyselfActivity "
                + ".setting.callrecord.CallRecordActivity .setting.hola.HolaInfoNotifyActivity ", opened.toString());
    }

    @Test
    public void peerMutedInChatSettingsHidesUnread() {
        startBackend();
        HomeActivity home = openHome("google-user-1");
        NIMClient.receiveTextMessage("acc20001", "Hi Mark");
        View list = home.findViewById(R.id.notify_fragment_listV);
        waitFor("Lina's conversation", () -> HomeViews.find(list, "Lina") != null && HomeViews.find(list, "Hi Mark") != null);
        // As ChatSettingActivity posts it after muting messages and calls from Lina.
        CallUserStatus muted = new CallUserStatus();
        // The status carries the plain user id, while the NIM messages came from account acc20001.
        muted.setUserId("20001");
        // Both the message status and the call status are set, so both mute marks are expected.
        muted.setImStatus(1);
        muted.setCallStatus(1);
        EventBus.getDefault().post(new ValueHolder(8, muted));
        waitFor("the mute marks", () -> list.findViewById(R.id.notify_item_no_im_imageV).isShown()
                && list.findViewById(R.id.notify_item_no_video_imageV).isShown());
        assertTrue(!list.findViewById(R.id.notify_item_unread_num_textV).isShown());
    }
}

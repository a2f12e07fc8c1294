/*
 * Opens the profile screen for user 20001 as user 10001 against a test backend. It checks what the
 * screen shows and how its actions reach the backend store. Follow and unfollow must change both
 * the store and the heart icon, report and block go through menu dialogs, and the buttons must
 * start the chat, call, gift, intimate and posts screens. A second test stops the server before
 * following and checks that the icon stays unfollowed. The icon state is compared by the drawable
 * resource id that loveIcon reads.
 */
package com.oblalio.holachat.user;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.oblalio.holachat.R;
import com.oblalio.holachat.chat.ChatListActivity;
import com.oblalio.holachat.setting.userinfo.camgirl.IntimateActivity;
import com.oblalio.holachat.video.SendGiftActivity;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class UserProfileJobTest {

    /**
     * The profile to show is passed only as the vUserId extra, and the activity is built through
     * its full start-up lifecycle.
     */
    private static UserDetailActivity open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        intent.putExtra("vUserId", userId);
        return Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
    }

    /** Mark opens Lina's profile, follows and unfollows her, blocks her, and opens the chat and the posts. */
    @Test
    public void showsFollowsBlocksAndOpens() {
        BackendServer server = startBackend();
        Store store = server.getStore();
        signIn("google-user-1");
        UserDetailActivity detail = open("20001");
        // The greeting text marks the profile as loaded before the id and name line are checked.
        waitFor("Lina's profile", () -> visibleTexts(detail).contains("Let's talk!"));
        assertTrue(visibleTexts(detail).toString(), visibleTexts(detail).contains("20001"));
        // The name line is matched by prefix because more text follows the name and comma.
        assertTrue(visibleTexts(detail).toString(), visibleTexts(detail).stream().anyMatch(t -> t.startsWith("Lina, 2")));
        // Lina gives no orientation; the viewer's own ("Straight") is not shown as hers
        assertFalse(visibleTexts(detail).toString(), visibleTexts(detail).contains("Straight"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.user_detail_bottom_layout).getVisibility());

        // The same row both follows and unfollows. Each tap must change the store first and then
        // swap the icon between the two heart drawables.
        detail.findViewById(R.id.user_detail_love_linear).performClick();
        waitFor("follow stored", () -> store.follows("10001", "20001"));
        waitFor("followed icon", () -> loveIcon(detail) == R.drawable.user_detail_ok_love_icon);
        detail.findViewById(R.id.user_detail_love_linear).performClick();
        waitFor("unfollow stored", () -> !store.follows("10001", "20001"));
        waitFor("unfollowed icon", () -> loveIcon(detail) == R.drawable.user_detail_love_icon);
        // following someone else elsewhere leaves this profile as it is
        com.oblalio.holachat.home.util.HomeHelper.sendAttentionUpdateBroadcast(detail, 7, 1, "20003");
        settle();
        assertEquals(R.drawable.user_detail_love_icon, loveIcon(detail));

        detail.findViewById(R.id.user_detail_menu_img).performClick();
        // In this menu the preview row opens the report dialog. Committing the first reason must
        // leave exactly one report addressed to 20001 in the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_photo_preview_relat).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ListView reasons = report.findViewById(R.id.listview);
        waitFor("report reasons", () -> reasons.getChildCount() > 0);
        reasons.getChildAt(0).findViewById(R.id.report_item_linear).performClick();
        report.findViewById(R.id.report_commit_btn).performClick();
        waitFor("report stored (100/122)", () -> store.where("reports", "to", "20001").size() == 1);

        detail.findViewById(R.id.user_detail_menu_img).performClick();
        // The delete row asks for confirmation, and the block is stored only after OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_photo_delete_relat).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_dialog_ok).performClick();
        waitFor("block stored", () -> store.blocks("10001", "20001"));

        // Each button records a started intent, and each is read right after its own click so the
        // intent belongs to that button.
        detail.findViewById(R.id.user_detail_chat_imageV).performClick();
        assertEquals(ChatListActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        detail.findViewById(R.id.user_detail_video_linear).performClick();
        // The call screen is checked by its class name string, not by a class reference.
        assertEquals("com.netease.nim.avchatkit.AVChatActivity", nextStarted(detail).getComponent().getClassName());
        detail.findViewById(R.id.user_detail_gift_imageV).performClick();
        assertEquals(SendGiftActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        detail.findViewById(R.id.camgirl_head_intimate_item).performClick();
        assertEquals(IntimateActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        detail.findViewById(R.id.camgirl_head_msg_item).performClick();
        Intent posts = nextStarted(detail);
        assertEquals(MsgListActivity.class.getName(), posts.getComponent().getClassName());
        // The posts screen must receive the same vUserId that opened the profile.
        assertEquals("20001", posts.getStringExtra("vUserId"));
    }

    /** A follow the server never answers leaves the profile shown as not followed. */
    @Test
    public void failedFollowKeepsState() {
        BackendServer server = startBackend();
        signIn("google-user-1");
        UserDetailActivity detail = open("20001");
        waitFor("Lina's profile", () -> visibleTexts(detail).contains("Let's talk!"));
        // The server is stopped only after the profile has loaded, so the follow request gets no
        // answer while the screen is still showing.
        server.stop();
        detail.findViewById(R.id.user_detail_love_linear).performClick();
        settle();
        assertEquals(R.drawable.user_detail_love_icon, loveIcon(detail));
    }

    /**
     * Reads, through Robolectric's shadow, which drawable resource the heart image was created
     * from. This lets the tests compare resource ids instead of bitmaps.
     */
    private static int loveIcon(UserDetailActivity detail) {
        return shadowOf(((ImageView) detail.findViewById(R.id.user_detail_love_img)).getDrawable()).getCreatedFromResId();
    }
}

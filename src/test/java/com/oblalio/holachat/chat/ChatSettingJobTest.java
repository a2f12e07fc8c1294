/*
 * Tests the chat settings screen reached from a chat with one peer. setUp opens the chat with a
 * received message before each test. openSettings opens the settings and waits until the server's
 * answer has drawn them. setting() reads the stored settings record for this pair. The tests check
 * that the mute, block and clear-history rows, confirmed through the dialog, change the backend's
 * store and the still-open chat. They also check the complaint flow: a complaint needs text, it is
 * stored with the chosen reason, and a second complaint is refused.
 */
package com.oblalio.holachat.chat;

import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.oblalio.holachat.R;
import com.oblalio.holachat.video.VideoCallManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChatSettingJobTest {

    private BackendServer server;
    /**
     * Kept open throughout so the clear-history test can check that its message disappears.
     */
    private ChatListActivity chat;

    @Before
    public void setUp() {
        server = startBackend();
        signIn("google-user-1");
        VideoCallManager.getInstance(RuntimeEnvironment.getApplication()).loginWithAccount();
        NIMClient.receiveTextMessage("acc20001", "Hi from Lina");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class).putExtra("otherUserId", "20001");
        chat = Robolectric.buildActivity(ChatListActivity.class, intent).setup().get();
        waitFor("chat loaded", () -> visibleTexts(chat).contains("Hi from Lina"));
    }

    /** The chat's "more" button opens the settings of this peer, loaded by 900/949. */
    private ChatSettingActivity openSettings() {
        chat.findViewById(R.id.title_options_right_seconde_img).performClick();
        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class, nextStarted(chat)).setup().get();
        // The name comes with the Intent; the switches are drawn only once 900/949 has answered.
        ImageView mute = settings.findViewById(R.id.chat_setting_msg_no_disturb_imageV);
        // The mute switch has no drawable until the settings have loaded, so a drawable together
        // with the peer's name marks the screen as ready.
        waitFor("settings loaded", () -> mute.getDrawable() != null && visibleTexts(settings).contains("Lina"));
        return settings;
    }

    /**
     * Returns the stored chat_settings record with owner 10001 and other 20001, or null while the
     * server has none.
     */
    private JsonObject setting() {
        for (JsonObject s : server.getStore().where("chat_settings", "owner", "10001")) {
            if (s.get("other").getAsString().equals("20001")) {
                return s;
            }
        }
        return null;
    }

    /**
     * Each of these rows opens a TipsDialog, and the change is sent only after its OK is pressed.
     */
    private static void tapAndConfirm(Activity screen, int row) {
        screen.findViewById(row).performClick();
        ChatTestUi.pressOk();
    }

    @Test
    public void togglesBlockAndClearHistory() {
        ChatSettingActivity settings = openSettings();
        tapAndConfirm(settings, R.id.chat_setting_msg_no_disturb_layout);
        tapAndConfirm(settings, R.id.chat_setting_video_no_disturb_layout);
        // 1 in im_status and in call_status means both mutes are stored.
        waitFor("both muted (900/952, 900/953)", () -> setting().get("im_status").getAsInt() == 1 && setting().get("call_status").getAsInt() == 1);
        // Turning message mute back off is a plain tap with no confirmation, and stores 0.
        settings.findViewById(R.id.chat_setting_msg_no_disturb_layout).performClick();
        waitFor("messages on again", () -> setting().get("im_status").getAsInt() == 0);

        tapAndConfirm(settings, R.id.chat_setting_blacklist_layout);
        waitFor("blocked (900/954)", () -> server.getStore().blocks("10001", "20001"));
        // The same row, confirmed again, removes the block.
        tapAndConfirm(settings, R.id.chat_setting_blacklist_layout);
        waitFor("unblocked", () -> !server.getStore().blocks("10001", "20001"));

        tapAndConfirm(settings, R.id.chat_setting_clear_history_msg_layout);
        // Clearing history must empty the chat screen opened in setUp.
        waitFor("chat emptied", () -> !visibleTexts(chat).contains("Hi from Lina"));
    }

    @Test
    public void complaintNeedsTextThenIsStored() {
        ChatSettingActivity settings = openSettings();
        settings.findViewById(R.id.chat_setting_complain_layout).performClick();
        ChatComplainReasonActivity reasons = Robolectric.buildActivity(ChatComplainReasonActivity.class, nextStarted(settings)).setup().get();
        RecyclerView list = reasons.findViewById(R.id.chat_complain_reason_recyclerV);
        waitFor("reasons listed", () -> list.getChildCount() > 0);
        // The first reason's first text is kept to compare with the stored complaint.
        String reason = ChatTestUi.texts(list.getChildAt(0)).get(0);
        list.getChildAt(0).performClick();
        ChatComplainActivity complain = Robolectric.buildActivity(ChatComplainActivity.class, nextStarted(reasons)).setup().get();

        // Submitting with no description shows the input tip and stores nothing.
        complain.findViewById(R.id.title_options_fl).performClick();
        assertEquals(complain.getString(R.string.input_complanin_des), latestToast());
        assertTrue(server.getStore().objs("complaints").isEmpty());

        ((EditText) complain.findViewById(R.id.chat_complain_editText)).setText("She asked for money");
        complain.findViewById(R.id.title_options_fl).performClick();
        waitFor("complaint stored (900/948)", () -> !server.getStore().objs("complaints").isEmpty());
        JsonObject c = server.getStore().objs("complaints").get(0);
        assertEquals(reason, c.get("reason").getAsString());
        assertEquals("She asked for money", c.get("content").getAsString());
        // After saving, both the complaint page and the reason list close.
        waitFor("reason and complaint pages close", () -> complain.isFinishing() && reasons.isFinishing());
        settings.findViewById(R.id.chat_setting_complain_layout).performClick();
        // A second complaint against the same peer gives the complaint-limit tip.
        assertEquals(settings.getString(R.string.chat_setting_complain_num), latestToast());
    }
}

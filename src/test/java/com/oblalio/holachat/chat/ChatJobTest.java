/*
 * Tests the one-to-one chat screen with the local backend and the NIM client together. openChat
 * signs in, logs in to NIM, can inject an incoming message, and opens the chat with the peer's
 * extras, waiting until it has drawn its content. Text sends are checked in the server's message
 * store. The test covers the refusal sequence: free messages, then a VIP offer, then a recharge
 * offer. Pictures are checked through NIM history, which history() reads by waiting for an
 * asynchronous query callback.
 */
package com.oblalio.holachat.chat;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.oblalio.holachat.R;
import com.oblalio.holachat.video.VideoCallManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    /**
     * Set before every test; the tests read its store to check what the chat sent.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = startBackend();
    }

    /** Signs in, logs in to NIM as the app does, optionally receives a message, opens the chat as ChatLauncher does. */
    private ChatListActivity openChat(String account, String peerId, String peerAccount, String received) {
        signIn(account);
        // The NIM login comes before the injected message and before the chat opens, so both the
        // message and the chat's history query run under a logged-in account.
        VideoCallManager.getInstance(RuntimeEnvironment.getApplication()).loginWithAccount();
        if (received != null) {
            NIMClient.receiveTextMessage(peerAccount, received);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class)
                .putExtra("otherUserId", peerId).putExtra("isWyAccount", false);
        ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class, intent).setup().get();
        // With no injected message, more than one visible text means something beyond the title
        // has drawn; otherwise the test waits for that message itself.
        waitFor("chat loaded", () -> received == null ? visibleTexts(chat).size() > 1 : visibleTexts(chat).contains(received));
        return chat;
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input_editText)).setText(text);
        chat.findViewById(R.id.chat_input_send_btn).performClick();
    }

    @Test
    public void historyLoadsAndSentTextReachesServer() {
        ChatListActivity chat = openChat("google-user-1", "20001", "acc20001", "Hi Mark, I am Lina");
        assertTrue(visibleTexts(chat).contains("Lina"));
        send(chat, "Hello Lina");
        // The sent text reaching the store shows that the send went through the backend, addressed
        // to the peer 20001.
        waitFor("message stored by 200/203", () -> server.getStore().find("messages", "text", "Hello Lina") != null);
        assertEquals("20001", server.getStore().find("messages", "text", "Hello Lina").get("to").getAsString());
        assertTrue(visibleTexts(chat).contains("Hello Lina"));
        // A second screen for the same peer, opened without the isWyAccount extra, must list both
        // the received and the sent text.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class).putExtra("otherUserId", "20001");
        ChatListActivity reopened = Robolectric.buildActivity(ChatListActivity.class, again).setup().get();
        waitFor("reopened chat lists both texts", () -> visibleTexts(reopened).contains("Hello Lina")
                && visibleTexts(reopened).contains("Hi Mark, I am Lina"));
    }

    @Test
    public void refusedSendOffersVipThenRecharge() {
        ChatListActivity chat = openChat("google-user-1", "20001", "acc20001", null);
        // Three sends the backend accepts for a non-VIP user, all of which must be stored before
        // the fourth.
        for (int i = 0; i < 3; i++) {
            send(chat, "free " + i);
        }
        waitFor("free messages stored", () -> server.getStore().count("messages", "from", "10001") == 3);
        // The fourth send is refused, and the chat answers with a VIP offer naming the peer.
        send(chat, "one more");
        waitFor("VIP offer (203.8)", () -> ChatTestUi.dialogTexts().contains("Become VIP to keep chatting with Lina"));
        // Clears the dialog record so the dialog checked next can only be the new one, not the VIP
        // offer.
        ShadowDialog.reset();
        JsonObject me = server.getStore().userById("10001");
        // As a VIP with 1 coin, the next send is refused with a recharge offer.
        me.addProperty("vip", "1");
        me.addProperty("total_treasure_coin", 1);
        send(chat, "as VIP");
        waitFor("recharge offer (203.2)", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog recharge = ShadowDialog.getLatestDialog();
        recharge.findViewById(R.id.rechange_dialog_getgems_relat).performClick();
        // Its button opens a pay screen. The count stays at 3, so neither refused text was stored.
        assertTrue(nextStarted(chat).getComponent().getClassName().contains("pay"));
        assertEquals(3, server.getStore().count("messages", "from", "10001"));
    }

    @Test
    public void pictureGoesThroughNimAndKeepsEarlierMessages() throws Exception {
        // The peer is given by id and NIM account; the injected welcome text makes the first
        // history entry.
        ChatListActivity chat = openChat("google-user-1", "129027", "293e30cfb9cae9b63325bee747558cda", "Welcome to HolaChat");
        chat.findViewById(R.id.title_options_right_first_img).performClick();
        Intent picker = nextStarted(chat);
        // A three-byte file stands in for the picked picture; only its path is passed on.
        File picture = new File(chat.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {1, 2, 3});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // Returns the path list under selectPicPaths, the extra the chat reads after the picker.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPicPaths", paths));
        // Two history entries: the welcome text and the new picture; index 1 must be the image.
        waitFor("image sent", () -> history("293e30cfb9cae9b63325bee747558cda").size() == 2);
        assertEquals(MsgTypeEnum.image, history("293e30cfb9cae9b63325bee747558cda").get(1).getMsgType());
        settle();
        // The earlier text must still be on screen after the picture was added.
        assertTrue(visibleTexts(chat).toString(), visibleTexts(chat).contains("Welcome to HolaChat"));
    }

    /**
     * Asks for up to 24 P2P messages older than an empty anchor at time 0. The result comes in a
     * callback, so it is put in a one-element array that waitFor polls until it is set.
     */
    private static List<IMMessage> history(String account) {
        List<IMMessage>[] out = new List[1];
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0),
                QueryDirectionEnum.QUERY_OLD, 24, true).setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable e) {
                        out[0] = result;
                    }
                });
        waitFor("history", () -> out[0] != null);
        return out[0];
    }
}

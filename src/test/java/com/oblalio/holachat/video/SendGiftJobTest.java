/*
 * Sends gifts from the chat with Lina through SendGiftActivity and checks both the screens and the
 * backend Store. openGifts signs Mark in, opens the chat, taps its gift button and builds the gift
 * screen from the Intent the chat started, waiting until three gifts and a balance of 120 are
 * shown. It keeps the chat in a field so the first test can see the sent gift appear there. One
 * test sends the first gift; the other tries the third, which the account cannot afford.
 */
package com.oblalio.holachat.video;

import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.chat.ChatListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SendGiftJobTest {

    private BackendServer server;
    /**
     * Set by openGifts and read after the send to check the chat's message list.
     */
    private ChatListActivity chat;

    @Before
    public void setUp() {
        server = startBackend();
    }

    /** Mark opens the chat with Lina and taps its gift button, as a person would. */
    private SendGiftActivity openGifts() {
        signIn("google-user-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class).putExtra("otherUserId", "20001");
        chat = Robolectric.buildActivity(ChatListActivity.class, intent).setup().get();
        waitFor("chat title", () -> visibleTexts(chat).contains("Lina"));
        chat.findViewById(R.id.chat_gift_btn).performClick();
        // Built from the Intent the chat started, so the gift screen gets whatever extras the chat
        // put in.
        SendGiftActivity gifts = Robolectric.buildActivity(SendGiftActivity.class, nextStarted(chat)).setup().get();
        RecyclerView list = gifts.findViewById(R.id.send_gift_view_recyclerV);
        // Both conditions are needed because the gift list and the balance may load at different
        // times.
        waitFor("gifts and balance (400/407)", () -> list.getChildCount() == 3 && visibleTexts(gifts).contains("120"));
        return gifts;
    }

    /**
     * getChildAt returns only rows that are laid out, so the position must be one that is already
     * shown.
     */
    private static void tapGiftTwice(SendGiftActivity gifts, int position) {
        RecyclerView list = gifts.findViewById(R.id.send_gift_view_recyclerV);
        list.getChildAt(position).performClick();
        list.getChildAt(position).performClick();
    }

    @Test
    public void sendsGiftAndShowsNewBalance() {
        SendGiftActivity gifts = openGifts();
        tapGiftTwice(gifts, 0);
        waitFor("new balance shown", () -> visibleTexts(gifts).contains("110"));
        // 120 minus the first gift's price of 10.
        assertEquals(110, server.getStore().userById("10001").get("total_treasure_coin").getAsInt());
        assertEquals("20001", server.getStore().objs("gift_sends").get(0).get("to").getAsString());
        // The toast itself is the failure message; it must name the send text and the amount 10.
        assertTrue(latestToast(), latestToast().contains(gifts.getString(R.string.send_gift_txt)) && latestToast().contains("10"));
        waitFor("gift listed in the chat", () -> visibleTexts(chat).contains(gifts.getString(R.string.send_gift_txt) + " Rose"));
    }

    @Test
    public void tooFewCoinsOffersRecharge() {
        SendGiftActivity gifts = openGifts();
        // The third gift costs more than the 120 coins held, so the send must fail.
        tapGiftTwice(gifts, 2);
        waitFor("recharge dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // No gift_sends row may exist once the recharge dialog is showing.
        assertTrue(server.getStore().objs("gift_sends").isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.rechange_dialog_getgems_relat).performClick();
        // Only part of the class name is checked, so any activity whose name contains ".pay"
        // passes.
        assertTrue(nextStarted(gifts).getComponent().getClassName().contains(".pay"));
    }
}

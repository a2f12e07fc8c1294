/*
 * Places video calls from the chat screen and checks how the call screen, the screens after it and
 * the backend Store react. setUp signs Mark in and logs the call manager in. tapVideoInChat opens
 * a chat and taps its video icon, connectedCall builds the AVChatActivity the chat started and
 * waits until Mark's last call record has status 1, and record and requested read the Store. The
 * call controller is kept in a field so tearDown can destroy whatever screen a test left open.
 * Call length is simulated by moving the record's started value back instead of waiting.
 */
package com.oblalio.holachat.video;

import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.netease.nim.avchatkit.AVChatActivity;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.oblalio.holachat.R;
import com.oblalio.holachat.chat.ChatListActivity;
import com.oblalio.holachat.chat.ChatTestUi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCallJobTest {

    private BackendServer server;
    /**
     * Holds the latest call screen for tearDown; a test that destroys it itself must replace it or
     * set it to null.
     */
    private ActivityController<AVChatActivity> call;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = startBackend();
        signIn("google-user-1");
        VideoCallManager.getInstance(app).loginWithAccount();
    }

    @After
    public void tearDown() {
        if (call != null) {
            call.destroy();
        }
    }

    /** Mark opens the chat with the peer and taps its video button; returns the chat screen. */
    private ChatListActivity tapVideoInChat(String peerId, String peerName) {
        Intent intent = new Intent(app, ChatListActivity.class).putExtra("otherUserId", peerId);
        ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class, intent).setup().get();
        waitFor("chat title", () -> visibleTexts(chat).contains(peerName));
        chat.findViewById(R.id.title_options_right_first_img).performClick();
        return chat;
    }

    /** The call screen the chat started (500/501 placed the call), run until both sides joined. */
    private AVChatActivity connectedCall(ChatListActivity chat) {
        // Assigned to the field before any wait, so tearDown still destroys the screen if the wait
        // fails.
        call = Robolectric.buildActivity(AVChatActivity.class, nextStarted(chat)).setup();
        AVChatActivity screen = call.get();
        // record() returns null until the chat has created a call record, so the null check must
        // come first.
        waitFor("answered (500/501 type 2)", () -> record() != null && record().get("status").getAsInt() == 1);
        assertTrue(visibleTexts(screen).contains(screen.getString(R.string.avchat_state_connected)));
        return screen;
    }

    /** The call Mark placed last. */
    private JsonObject record() {
        // Returns null when Mark has no call yet, so callers can poll before the record exists.
        java.util.List<JsonObject> mine = server.getStore().where("call_records", "from", "10001");
        return mine.isEmpty() ? null : mine.get(mine.size() - 1);
    }

    private boolean requested(String endpoint) {
        // The trailing space makes the match exact: requested("500/52") would not match a "500/521
        // ..." log line.
        return server.getStore().requestLog().stream().anyMatch(l -> l.startsWith(endpoint + " "));
    }

    @Test
    public void callWithPanelsEndsOnTheRatingScreen() {
        AVChatActivity screen = connectedCall(tapVideoInChat("20001", "Lina"));
        ViewGroup panel = screen.findViewById(R.id.avchat_panel_layout);
        screen.findViewById(R.id.avchat_gift_btn).performClick();
        waitFor("gift panel (400/407)", () -> ChatTestUi.texts(panel).contains("Rose"));
        screen.findViewById(R.id.avchat_ranking_btn).performClick();
        // The request check proves the ranking data was asked for, not just that some panel
        // content is present.
        waitFor("ranking panel (500/521)", () -> requested("500/521") && panel.getChildCount() > 0);
        screen.findViewById(R.id.avchat_translate_btn).performClick();
        waitFor("translate panel (200/207)", () -> requested("200/207") && panel.getChildCount() > 0);
        screen.findViewById(R.id.avchat_more_btn).performClick();
        // The more panel needs no backend request, so it is asserted at once.
        assertTrue(panel.getChildCount() > 0);

        record().addProperty("started", record().get("started").getAsLong() - 150); // two and a half minutes talked
        screen.findViewById(R.id.avchat_hangup_btn).performClick();
        // Status 2 marks an ended call; 1 is answered, and a refused call ends with 3 below.
        waitFor("call ended and charged", () -> record().get("status").getAsInt() == 2);
        assertEquals(0, server.getStore().userById("10001").get("total_treasure_coin").getAsInt()); // 3 minutes at 60 cap at the 120 held
        // The rating screen is started from the application context, so the application shadow's
        // queue is read, not the call screen's.
        Intent rating = startedFromApp(app);
        assertEquals(CallEndScoreActivity.class.getName(), rating.getComponent().getClassName());

        CallEndScoreActivity score = Robolectric.buildActivity(CallEndScoreActivity.class, rating).setup().get();
        assertTrue(visibleTexts(score).contains("Lina"));
        ((RatingBar) score.findViewById(R.id.call_end_score_activity_ratingbar)).setRating(5);
        ViewGroup labels = score.findViewById(R.id.call_end_score_activity_userLabelMultiView);
        labels.getChildAt(0).performClick();
        score.findViewById(R.id.call_end_score_activity_submit_btn).performClick();
        // Polled with has, because the star field is absent until the rating is stored.
        waitFor("rating stored (500/507)", () -> record().has("star"));
        assertEquals(5, record().get("star").getAsInt());
    }

    @Test
    public void firstLowRatingIsSubmittedAsNotLiked() {
        AVChatActivity screen = connectedCall(tapVideoInChat("20001", "Lina"));
        // The same 150 s shift makes the call long enough for the rating screen rather than the
        // hang-up reasons seen in shortRefusedAndBusyCalls.
        record().addProperty("started", record().get("started").getAsLong() - 150);
        screen.findViewById(R.id.avchat_hangup_btn).performClick();
        CallEndScoreActivity score = Robolectric.buildActivity(CallEndScoreActivity.class, startedFromApp(app)).setup().get();
        ((RatingBar) score.findViewById(R.id.call_end_score_activity_ratingbar)).setRating(1); // the unlike panel replaces the like one
        ((ViewGroup) score.findViewById(R.id.call_end_score_activity_userLabelMultiView)).getChildAt(0).performClick();
        score.findViewById(R.id.call_end_score_activity_submit_btn).performClick();
        waitFor("rating stored (500/507)", () -> record().has("star"));
        assertEquals("0", record().get("feel_type").getAsString()); // not liked
        assertEquals("3", record().get("tag_ids").getAsString()); // Impolite, the first unlike tag
    }

    @Test
    public void rankingOfAnAnchorNobodyFollowsShowsItsEmptyState() {
        // Sofia, 20002, is the anchor nobody follows.
        AVChatActivity screen = connectedCall(tapVideoInChat("20002", "Sofia"));
        ViewGroup panel = screen.findViewById(R.id.avchat_panel_layout);
        screen.findViewById(R.id.avchat_ranking_btn).performClick();
        // 500/521 answers an empty dear_info: the list leaves its loading view for the empty one
        waitFor("empty ranking (500/521)", () -> ChatTestUi.texts(panel).contains("No data yet"));
    }

    @Test
    public void moreMenuFollowsClosesCameraAndReports() {
        AVChatActivity screen = connectedCall(tapVideoInChat("20002", "Sofia"));
        ViewGroup panel = screen.findViewById(R.id.avchat_panel_layout);
        // Picks the more menu's first three items in turn; each pick hides the panel, so the
        // button is tapped again before the next item.
        for (int item = 0; item < 3; item++) {
            screen.findViewById(R.id.avchat_more_btn).performClick();
            ((RecyclerView) panel.findViewById(R.id.video_setting_recyclerview)).getChildAt(item).performClick();
            waitFor("more panel hidden", () -> panel.getVisibility() != View.VISIBLE);
        }
        waitFor("follow stored (100/147)", () -> server.getStore().where("follows", "from", "10001").stream().anyMatch(f -> f.get("to").getAsString().equals("20002")));
        assertTrue(AVChatManager.getInstance().isLocalVideoMuted());
        waitFor("report stored (100/123)", () -> server.getStore().count("reports", "to", "20002") > 0);
        // Lets pending work finish, then checks that exactly one report was stored and not a
        // repeat.
        settle();
        assertEquals(1, server.getStore().count("reports", "to", "20002"));
    }

    @Test
    public void shortRefusedAndBusyCalls() {
        // hung up within the first minute: an invalid call, its reason goes to 500/529
        AVChatActivity screen = connectedCall(tapVideoInChat("20001", "Lina"));
        // Hung up right after connecting, so the call lasts less than a minute.
        screen.findViewById(R.id.avchat_hangup_btn).performClick();
        Intent reasonIntent = startedFromApp(app);
        assertEquals(HanUpReasonActivity.class.getName(), reasonIntent.getComponent().getClassName());
        HanUpReasonActivity reasons = Robolectric.buildActivity(HanUpReasonActivity.class, reasonIntent).setup().get();
        RecyclerView list = reasons.findViewById(R.id.hanup_reason_item_recyclerview);
        // The reason list must show exactly two rows.
        waitFor("reasons (500/528)", () -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.hanup_reason_item_linear).performClick();
        waitFor("reason stored (500/529)", () -> record().has("invalid_reason"));
        assertEquals("1", record().get("invalid_reason").getAsString());
        // Destroyed before the next call; the field is reassigned just below, so tearDown never
        // destroys this controller twice.
        call.destroy();

        // refused by the peer: reported as not answered, no rating
        AVChatManager.setPeerAccepts(false);
        call = Robolectric.buildActivity(AVChatActivity.class, nextStarted(tapVideoInChat("20001", "Lina"))).setup();
        waitFor("call screen closes", () -> call.get().isFinishing());
        // A refused call ends with status 3 on its record, after the screen has closed.
        waitFor("not answered (type 4)", () -> record().get("status").getAsInt() == 3);
        // No rating or reason screen follows a refused call.
        assertNull(shadowOf(app).getNextStartedActivity());
        call.destroy();
        // Set to null so tearDown skips the controller just destroyed; the busy case builds no
        // call screen.
        call = null;

        // a busy host: 500/501 refuses, the reason is shown and no call screen opens
        ChatListActivity chat = tapVideoInChat("20003", "Mia");
        waitFor("busy toast", () -> latestToast().contains("Mia is busy"));
        // Checks the chat's own queue, since any call screen would be started from it.
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    /**
     * Polls the application shadow until an activity start appears and returns it;
     * getNextStartedActivity removes it from the queue, so each start can be read only once.
     */
    private static Intent startedFromApp(Application app) {
        Intent[] next = new Intent[1];
        waitFor("an activity started from the app", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }
}

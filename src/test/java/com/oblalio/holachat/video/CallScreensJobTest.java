/*
 * Exercises four call screens in one sequence against a backend started in setUp: an incoming NIM
 * call answered and then ended by the peer, an invitation screen built from a jsonInfo extra, the
 * comment screen built from a notifyMessage extra, and the recommendation popup. Each screen is
 * built from a hand-made Intent carrying the JSON it parses, then checked through its visible
 * texts and the Store rows it causes. The steps share the signed-in user, and the ring step and
 * the final call step read the started-activity queues, so their order matters.
 */
package com.oblalio.holachat.video;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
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

import com.netease.nim.avchatkit.AVChatActivity;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import org.robolectric.android.controller.ActivityController;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.video.call.VideoCallApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** The call screens the host starts from a pushed message, each from its Intent with the JSON it reads. */
@RunWith(RobolectricTestRunner.class)
public class CallScreensJobTest {

    /**
     * Kept so the test can inspect the backend Store after each action.
     */
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = startBackend();
    }

    @Test
    public void invitationCommentAndRecommendScreens() {
        signIn("google-user-1");
        VideoCallManager.getInstance(app).loginWithAccount();

        // a NIM call from Lina rings on the call screen with her profile (100/115); answered, then she hangs up
        AVChatManager.receiveCall("acc20001", AVChatType.VIDEO);
        // One-element array because a lambda cannot assign a local; getNextStartedActivity removes
        // the Intent it returns, so the poll must keep it or lose it.
        Intent[] ring = new Intent[1];
        waitFor("incoming call screen", () -> (ring[0] = shadowOf(app).getNextStartedActivity()) != null);
        // setup runs create, start, postCreate, resume and visible, so the caller's profile is
        // drawn before the text check.
        ActivityController<AVChatActivity> incoming = Robolectric.buildActivity(AVChatActivity.class, ring[0]).setup();
        assertTrue(visibleTexts(incoming.get()).contains("Lina"));
        incoming.get().findViewById(R.id.avchat_accept_btn).performClick();
        // The expected text comes from the app's string resources rather than a literal.
        waitFor("connected", () -> visibleTexts(incoming.get()).contains(app.getString(R.string.avchat_state_connected)));
        AVChatManager.hangUpByPeer();
        waitFor("call screen closes", () -> incoming.get().isFinishing());
        // Ends the call screen's lifecycle before the next screen is built.
        incoming.destroy();

        // The extra is the raw JSON the screen parses; its nickname is what the assertion looks
        // for.
        Intent invite = new Intent(app, InvitationCallActivity.class).putExtra("jsonInfo",
                "{\"nickname\":\"Sofia\",\"userid\":\"20002\",\"m_fee\":80,\"star_number\":4,\"birthday\":\"1998-05-01\"}");
        InvitationCallActivity invitation = Robolectric.buildActivity(InvitationCallActivity.class, invite).setup().get();
        // The failure message lists every visible text, so a failure shows what the screen drew
        // instead.
        assertTrue(visibleTexts(invitation).toString(), shows(invitation, "Sofia"));
        invitation.findViewById(R.id.video_call_in_refuse).performClick();
        // Refusing finishes the screen at once, so no wait is needed.
        assertTrue(invitation.isFinishing());

        // the host's side of a finished call: Lina rates the call Mark placed (call-1 in the seed)
        Intent comment = new Intent(app, ReceiveCommentActivity.class).putExtra("notifyMessage",
                "{\"wy_videocall_uuid\":\"call-1\",\"total_time\":\"185\",\"points\":\"120\",\"dear_value\":\"10\","
                        + "\"user_info\":{\"nickname\":\"Mark\",\"userid\":\"10001\",\"wy_accid\":\"acc10001\"}}");
        ReceiveCommentActivity received = Robolectric.buildActivity(ReceiveCommentActivity.class, comment).setup().get();
        assertTrue(visibleTexts(received).toString(), shows(received, "Mark"));
        // The like choice is tapped before submit; the stored record_type is then expected to be
        // 1.
        received.findViewById(R.id.receive_commtent_like_lienar).performClick();
        received.findViewById(R.id.receive_comment_activity_submit_btn).performClick();
        // Polls with has first, because Gson's get returns null for a missing field and
        // getAsString on that would throw.
        waitFor("comment stored (500/526)", () -> server.getStore().find("call_records", "videocall_uuid", "call-1").has("record_type"));
        assertEquals("1", server.getStore().find("call_records", "videocall_uuid", "call-1").get("record_type").getAsString());
        // A method reference serves as the poll condition, so the wait ends as soon as the screen
        // finishes.
        waitFor("comment page closes", received::isFinishing);

        // recommended hosts after a call to Lina (500/511 fills the cache the popup reads); call the first
        boolean[] loaded = {false};
        // Called directly rather than through a screen; the boolean array lets the anonymous
        // callback set a flag that the waitFor lambda can read.
        VideoCallApi.getRecommendCamgirls(app, "20001", true, new Callback() {
            @Override
            public void onSuccess(Object data) {
                loaded[0] = true;
            }

            // A failed request leaves the flag false, so the wait below never succeeds.
            @Override
            public void onFailure(Object data) {
            }
        });
        waitFor("recommendations cached", () -> loaded[0]);
        RecommendActivitiy recommend = Robolectric.buildActivity(RecommendActivitiy.class).setup().get();
        assertTrue(visibleTexts(recommend).toString(), shows(recommend, "Sofia"));
        // only Sofia is recommended: the empty third slot ignores its call button
        recommend.findViewById(R.id.recommend_camgirl_item_third).findViewById(R.id.recomend_camgirl_btn).performClick();
        // Null means the tap on the empty slot started nothing.
        assertNull(shadowOf(recommend).getNextStartedActivity());
        recommend.findViewById(R.id.recommend_camgirl_item_first).findViewById(R.id.recomend_camgirl_btn).performClick();
        // Reads the recommend screen's own started-activity queue, where the call screen would be
        // queued.
        Intent call = nextStarted(recommend);
        assertEquals(AVChatActivity.class.getName(), call.getComponent().getClassName());
        // Index 1 because the seeded call-1, also placed from 10001, comes first; the new record
        // must target Sofia's id 20002.
        assertEquals("20002", server.getStore().where("call_records", "from", "10001").get(1).get("to").getAsString());
    }

    /**
     * Substring match, unlike the exact contains used elsewhere, so a name inside a longer text
     * line still counts.
     */
    private static boolean shows(android.app.Activity screen, String part) {
        return visibleTexts(screen).stream().anyMatch(t -> t.contains(part));
    }
}

/*
 * Follows gift effects from config to playback: the statistics service stores the gift config
 * through GiftConfigDao, a broadcast starts the file downloads, and a video call opened from the
 * chat with Lina then sends gifts whose effect files the test rewrites on disk. The Rose file
 * becomes a small zip holding only a movie.spec entry and the Kiss file is cut to zero bytes. The
 * test then checks that a playable clip animates, that an empty file does not block the queue, and
 * that a later Rose still plays. The finally block tears down the call and the service and clears
 * AppConstants.bestUrl, which is static and would otherwise outlive the test.
 */
package com.oblalio.holachat.video;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.avchatkit.AVChatActivity;
import com.netease.nim.avchatkit.common.util.AvChatVideoUtil;
import com.opensource.svgaplayer.SVGAImageView;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.chat.ChatListActivity;
import com.oblalio.holachat.comm.statistics.services.StatisticsServices;
import com.oblalio.holachat.video.bean.EffectBean;
import com.oblalio.holachat.video.call.GiftConfigDao;
import com.oblalio.holachat.video.call.GiftDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GiftEffectsJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
        signIn("google-user-1");
        // Runs after signIn, so the call manager logs in as the signed-in user.
        VideoCallManager.getInstance(app).loginWithAccount();
    }

    @Test
    public void effectsAreStoredFetchedAndPlayedInACall() throws IOException {
        // the background service fetches the gift config (400/425), the home screen's broadcast starts the downloads
        org.robolectric.android.controller.ServiceController<StatisticsServices> service = Robolectric.buildService(StatisticsServices.class).create();
        // Three entries are expected; reaching them also shows that the service's create has
        // finished its fetch.
        waitFor("gift config stored", () -> GiftConfigDao.getInstance(app).queryAll().size() == 3);
        // The action string must equal the one the receiver listens for; setPackage limits
        // delivery to this app.
        app.sendBroadcast(new Intent("com.oblalio.holachatDOWUN_GIFT_FILE_DATA_BROAD").setPackage(app.getPackageName()));
        // hasPending turning false means every queued download has ended.
        waitFor("effect files fetched", () -> !GiftDownloader.getInstance().hasPending());
        // Read after the downloads, so each bean's svga value can be used to find its cached file.
        List<EffectBean> effects = GiftConfigDao.getInstance(app).queryAll();

        Intent chatIntent = new Intent(app, ChatListActivity.class).putExtra("otherUserId", "20001");
        ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class, chatIntent).setup().get();
        waitFor("chat title", () -> visibleTexts(chat).contains("Lina"));
        // This title icon starts AVChatActivity, which nextStarted then takes from the chat's
        // queue.
        chat.findViewById(R.id.title_options_right_first_img).performClick();
        ActivityController<AVChatActivity> call = Robolectric.buildActivity(AVChatActivity.class, nextStarted(chat)).setup();
        try {
            AVChatActivity screen = call.get();
            for (EffectBean effect : effects) {
                // Every downloaded file must be non-empty before the test overwrites two of them.
                assertTrue(effect.getName(), new File(AvChatVideoUtil.getGifFile(effect.getSvga())).length() > 0);
                if (effect.getName().equals("Rose")) {
                    // a 5 s clip: 100 frames at 20 fps
                    try (ZipOutputStream clip = new ZipOutputStream(new FileOutputStream(AvChatVideoUtil.getGifFile(effect.getSvga())))) {
                        // A zip with only this spec is enough for the player to start, and its
                        // frame count and rate set how long the first Rose keeps playing.
                        clip.putNextEntry(new ZipEntry("movie.spec"));
                        clip.write("{\"movie\":{\"fps\":20,\"frames\":100}}".getBytes());
                    }
                } else if (effect.getName().equals("Kiss")) {
                    // Opening a FileOutputStream on the file truncates it, so the Kiss effect is
                    // left at zero bytes.
                    new FileOutputStream(AvChatVideoUtil.getGifFile(effect.getSvga())).close();
                }
            }
            // The gift button is polled as the sign that the call has connected.
            waitFor("connected", () -> screen.findViewById(R.id.avchat_gift_btn).isShown());
            screen.findViewById(R.id.avchat_gift_btn).performClick();
            RecyclerView gifts = screen.findViewById(R.id.send_gift_view_recyclerV);
            waitFor("gifts listed", () -> gifts.getChildCount() == 3);
            // Two taps on the same row, as in the other gift tests; the coin check below confirms
            // that a send happened.
            gifts.getChildAt(0).performClick();
            gifts.getChildAt(0).performClick();
            SVGAImageView player = screen.findViewById(R.id.avchat_gift_anim_view);
            waitFor("the Rose effect plays from its file", player::getIsAnimating);

            // a Kiss whose cached file came empty is queued behind the playing Rose; a Rose sent after it still plays
            waitFor("Rose sent", () -> WemeApplication.currentUser.getTotalTreasureCoin() == 110);
            gifts.getChildAt(1).performClick();
            gifts.getChildAt(1).performClick();
            waitFor("Kiss sent", () -> WemeApplication.currentUser.getTotalTreasureCoin() == 60);
            // Waiting for the first Rose to stop means the next wait proves a fresh animation, not
            // the old one still running.
            waitFor("the first Rose ends", () -> !player.getIsAnimating());
            gifts.getChildAt(0).performClick();
            gifts.getChildAt(0).performClick();
            waitFor("the second Rose plays", player::getIsAnimating);
        } finally {
            // Runs even when an assertion fails, so neither the call nor the service carries over
            // into the next test.
            call.destroy();
            service.destroy();
            // the service's host speed test caches the best host in a static; the next test's backend has another port
            com.oblalio.holachat.comm.AppConstants.bestUrl = "";
        }
    }
}

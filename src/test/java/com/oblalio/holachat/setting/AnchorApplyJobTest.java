/*
 * Robolectric tests of the host application against the test backend. They cover the full form
 * from the settings hub with photo, recorded clip and gallery video uploads, refusal of an empty
 * form, each sub-screen built from a hand-made Intent, ID card pictures picked out of order, and
 * an overlong talent video. Clicks only queue Intents: each test takes the queued Intent and
 * builds the next activity from it, and startedScreen or startedFor skip unrelated entries. The
 * statistics service controller is the only state kept between a test and tearDown. Upload inputs
 * are zero-filled temp files written by file, and video metadata comes from Robolectric's
 * MediaMetadataRetriever shadow.
 */
package com.oblalio.holachat.setting;

import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.TextureView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.setting.bean.BeComeCamgirlBean;
import com.oblalio.holachat.setting.becamgirl.BeCamgirlStickyActivity;
import com.oblalio.holachat.setting.becamgirl.BecomeCamgirlActivity;
import com.oblalio.holachat.setting.becamgirl.BecomeCamgirlFillActivity;
import com.oblalio.holachat.setting.becamgirl.WeChatPhotoActivity;
import com.oblalio.holachat.comm.statistics.services.StatisticsServices;
import com.oblalio.holachat.setting.becamgirl.BecomeUploadPhotoActivity;
import com.oblalio.holachat.setting.becamgirl.CardUploadActivity;
import com.oblalio.holachat.setting.becamgirl.ProductIntrodActivity;
import com.oblalio.holachat.hweb.bean.WebInfoBean;
import com.oblalio.holachat.setting.becamgirl.CamgirlInfoOKActivity;
import com.oblalio.holachat.setting.becamgirl.BecomeUploadVideoActivity;
import com.oblalio.holachat.setting.becamgirl.VideoRecordActivity;
import com.oblalio.holachat.setting.becamgirl.upload.VideoUploader;
import com.oblalio.holachat.user.myinfo.MoreManagerActivity;

import deviceinfo.util.PrefUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AnchorApplyJobTest {
    /**
     * Set only by the test that creates StatisticsServices. tearDown uses null to tell whether
     * there is a service to wait for and destroy.
     */
    private ServiceController<StatisticsServices> statistics;

    @After
    public void tearDown() {
        if (statistics != null) {
            // let the service's host speed test end: unfinished, it stores this backend as the next test's best host
            waitFor("host speed test done", () -> !PrefUtil.getString(WemeApplication.appContext, "HTTP_BEST_URL_KEY").isEmpty());
            statistics.destroy();
        }
        AppConstants.bestUrl = ""; // the service picks a best host: later tests talk to their own backend
    }

    /**
     * Writes a zero-filled file of size bytes to the temp directory and returns its absolute path.
     * The nanoTime prefix keeps repeated names such as card.png from overwriting each other;
     * callers match uploads by the name's ending.
     */
    private static String file(String name, int size) throws IOException {
        File f = new File(System.getProperty("java.io.tmpdir"), "d1-" + System.nanoTime() + name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f.getAbsolutePath();
    }

    /** Mark, in Ben's agency, fills the host form from the settings hub and submits it. */
    @Test
    public void applicationFromSettingsIsSubmitted() throws Exception {
        BackendServer server = startBackend();
        JsonObject mark = server.getStore().userById("10001");
        // Set on the stored record before signIn, so the profile the app loads after sign-in
        // already carries the broker.
        mark.addProperty("_broker", "30001");
        signIn("google-user-1");
        MoreManagerActivity more = Robolectric.buildActivity(MoreManagerActivity.class).setup().get();
        more.findViewById(R.id.more_anchor_center_linear).performClick();
        Intent formIntent = nextStarted(more);
        BecomeCamgirlActivity form = Robolectric.buildActivity(BecomeCamgirlActivity.class, formIntent).setup().get();
        // The form opens prefilled with Mark's seeded profile values as the backend returns them.
        assertTrue(visibleTexts(form).containsAll(Arrays.asList("Mark", "1995-04-12", "Straight", "Music,Sports")));

        form.findViewById(R.id.becamgirl_photo_linear).performClick();
        BecomeUploadPhotoActivity photos = Robolectric.buildActivity(BecomeUploadPhotoActivity.class, nextStarted(form))
                .setup().get();
        // Taps the first photo slot, then the select option in the dialog that opens. The picker
        // is started for a result, so its Intent comes from the for-result queue.
        photos.findViewById(R.id.photo_itme_first).findViewById(R.id.photo_item_first_relat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_photo_select_relat).performClick();
        Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        // Four pictures, because the submitted application is later expected to hold exactly four
        // photo URLs.
        for (int i = 0; i < 4; i++) {
            picked.add(file("p" + i + ".jpg", 100));
        }
        // Returns the picked paths under "selectPicPaths" with RESULT_OK, as the picker would.
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPicPaths", picked));
        photos.findViewById(R.id.title_options_fl).performClick();
        // The title bar button starts the upload; the wait ends when the screen finishes.
        waitFor("photos uploaded", photos::isFinishing);

        // the intro clip: front camera through Robolectric's shadows, uploaded by the statistics service
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a front and a back camera with Robolectric's camera shadow, so the recorder
        // can find a front-facing camera.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, new Camera.CameraInfo());
        // Created and kept in the field so tearDown can wait for its host speed test and destroy
        // it.
        statistics = Robolectric.buildService(StatisticsServices.class).create();
        form.findViewById(R.id.becamgirl_video_linear).performClick();
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class, nextStarted(form)).setup().get();
        TextureView preview = record.findViewById(R.id.surface);
        // Reports a 640×360 surface to the screen's own texture listener, the step a real preview
        // view takes once its surface is ready.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // The first tap starts recording and the second stops it. In between, the test fills the
        // file at VideoUploader's path, so stopping has a non-empty clip to pass on.
        record.findViewById(R.id.video_record_activity_record_btn).performClick();
        try (FileOutputStream out = new FileOutputStream(VideoUploader.getInstance().filePath)) {
            out.write(new byte[2000]); // what the recorder wrote
        }
        record.findViewById(R.id.video_record_activity_record_btn).performClick();
        record.findViewById(R.id.title_options_fl).performClick();
        // Confirming passes the clip on; the wait ends when the recorder screen finishes.
        waitFor("clip uploaded", record::isFinishing);

        // the talent video picked from the gallery, with its first frame as cover
        form.findViewById(R.id.becamgirl_talent_linear).performClick();
        BecomeUploadVideoActivity talent = Robolectric.buildActivity(BecomeUploadVideoActivity.class, nextStarted(form))
                .setup().get();
        // 20000 ms is within the 30-second limit; the last test exceeds it with 45000.
        pickTalentVideo(talent, "20000");
        talent.findViewById(R.id.becamgirl_netx_btn).performClick();
        waitFor("talent video uploaded", talent::isFinishing);

        form.findViewById(R.id.title_options_fl).performClick();
        // Skips any other queued Intents until the one for CamgirlInfoOKActivity.
        Intent result = startedScreen(form, "CamgirlInfoOKActivity");
        JsonObject app = server.getStore().find("anchor_applications", "userid", "10001");
        // Photo URLs are joined with '^', escaped here because split takes a regex, so four picks
        // give four parts. The clip URL lies under the backend's files/ path, and the talent URL
        // keeps the picked file's name.
        assertEquals(4, app.get("photos").getAsString().split("\\^").length);
        assertTrue(app.get("short_video").getAsString().startsWith(server.getBaseUrl() + "files/"));
        assertTrue(app.get("skill_video").getAsString().contains("talent.mp4"));
        // Submitting sets _anchor_status to 2 on Mark's record; the refused form leaves the field
        // absent.
        assertEquals(2, mark.get("_anchor_status").getAsInt());
        Activity ok = Robolectric.buildActivity(CamgirlInfoOKActivity.class, result).setup().get();
        assertTrue(visibleTexts(ok).contains("Your application is under review"));

        // another account signed in on the same phone has no clip of its own yet
        signIn("google-anchor-1");
        // VideoUploader is one shared instance, so status from Mark's recorded clip must not carry
        // over to a sign-in as another account.
        assertEquals(0, VideoUploader.getInstance().status);
    }

    /** A form without photos and videos is refused on the phone: a hint, and nothing goes to 2000/2005. */
    @Test
    public void incompleteFormIsRefused() {
        BackendServer server = startBackend();
        server.getStore().userById("10001").addProperty("_broker", "30001");
        signIn("google-user-1");
        MoreManagerActivity more = Robolectric.buildActivity(MoreManagerActivity.class).setup().get();
        more.findViewById(R.id.more_anchor_center_linear).performClick();
        // startedScreen skips any other Intent the hub's click may have queued before the form.
        BecomeCamgirlActivity form = Robolectric.buildActivity(BecomeCamgirlActivity.class,
                startedScreen(more, "BecomeCamgirlActivity")).setup().get();
        form.findViewById(R.id.title_options_fl).performClick();
        settle();
        // The refusal is checked three ways: the toast, no stored application, and no
        // _anchor_status on Mark.
        assertEquals(form.getString(R.string.camgirl_commit_show), latestToast());
        assertEquals(null, server.getStore().find("anchor_applications", "userid", "10001"));
        assertTrue(!server.getStore().userById("10001").has("_anchor_status"));
    }

    /** Screens the host starts from their Intents: rules checklist, intro page, field editor, WeChat code and ID card uploads. */
    @Test
    public void applicationScreensFromTheirIntents() throws Exception {
        BackendServer server = startBackend();
        JsonObject mark = server.getStore().userById("10001");
        mark.addProperty("_broker", "30001");
        signIn("google-user-1");
        // The application context is used to build Intents for screens started directly rather
        // than from a click.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();

        // The checklist is started with an empty BeComeCamgirlBean. The test taps the status icon
        // of each of the five rule rows before confirming.
        Activity sticky = Robolectric.buildActivity(BeCamgirlStickyActivity.class, new Intent(app, BeCamgirlStickyActivity.class)
                .putExtra("beComeCamgirlBean", new BeComeCamgirlBean())).setup().get();
        for (int row : new int[] {R.id.sticker_reule_item_first, R.id.sticker_reule_item_second, R.id.sticker_reule_item_third,
                R.id.sticker_reule_item_fourth, R.id.sticker_reule_item_five}) {
            sticky.findViewById(row).findViewById(R.id.sticky_item_status_img).performClick();
        }
        sticky.findViewById(R.id.sticker_rule_sure_btn).performClick();
        Intent form = startedScreen(sticky, "BecomeCamgirlActivity");
        // The checklist got an empty bean, yet the form's bean carries the nickname Mark, so the
        // nickname comes from the signed-in profile.
        assertEquals("Mark", ((BeComeCamgirlBean) form.getSerializableExtra("beComeCamgirlBean")).getNickname());

        WebInfoBean page = new WebInfoBean();
        page.setTitle("Become a host");
        // The intro page points at a page under the backend's files/ path. Its confirm must send a
        // request logged with prefix 900/933 and step=1.
        page.setGotoUrl(server.getBaseUrl() + "files/intro.html");
        Activity intro = Robolectric.buildActivity(ProductIntrodActivity.class, new Intent(app, ProductIntrodActivity.class)
                .putExtra("bean", page).putExtra("type", 1)).setup().get();
        intro.findViewById(R.id.camgirl_info_sure_btn).performClick();
        waitFor("step 1 sent", () -> server.getStore().requestLog().stream()
                .anyMatch(l -> l.startsWith("900/933") && l.contains("step=1")));

        Activity fill = Robolectric.buildActivity(BecomeCamgirlFillActivity.class, new Intent(app, BecomeCamgirlFillActivity.class)
                .putExtra("nickname", "Mark").putExtra("fromeType", 1)).setup().get();
        ((android.widget.EditText) fill.findViewById(R.id.info_update_name)).setText("Marky");
        // The button lookup is scoped to user_info_relat so the option button in that title bar is
        // the one clicked. The wait then polls the stored user record itself.
        fill.findViewById(R.id.user_info_relat).findViewById(R.id.title_options_fl).performClick();
        waitFor("nickname stored", () -> "Marky".equals(mark.get("nickname").getAsString()));

        Activity wechat = Robolectric.buildActivity(WeChatPhotoActivity.class, new Intent(app, WeChatPhotoActivity.class))
                .setup().get();
        wechat.findViewById(R.id.wechat_photo_relat).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(wechat).getNextStartedActivityForResult();
        // This picker returns a single path under "SelectPicPath", unlike the photo screen's list.
        // The stored wechat field must then contain code.png.
        shadowOf(wechat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("SelectPicPath", file("code.png", 500)));
        wechat.findViewById(R.id.user_infos_relat).findViewById(R.id.title_options_fl).performClick();
        waitFor("WeChat code stored", () -> mark.has("wechat") && mark.get("wechat").getAsString().contains("code.png"));

        Activity card = Robolectric.buildActivity(CardUploadActivity.class, new Intent(app, CardUploadActivity.class))
                .setup().get();
        // One pick per side in slot order. Once saved, _arg18 holds three comma-separated URLs.
        for (int side : new int[] {R.id.card_positive_img, R.id.card_positive_side_img, R.id.card_positive_hold_img}) {
            card.findViewById(side).performClick();
            shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("SelectPicPath", file("card.png", 300)));
        }
        card.findViewById(R.id.title_bar_view).findViewById(R.id.title_options_fl).performClick();
        waitFor("ID card pictures stored", () -> mark.has("_arg18") && mark.get("_arg18").getAsString().split(",").length == 3);
    }

    /** ID card pictures picked out of order (hold, side, positive) are saved in card order: positive, side, hold. */
    @Test
    public void idCardsPickedOutOfOrderKeepTheirSlots() throws Exception {
        BackendServer server = startBackend();
        JsonObject mark = server.getStore().userById("10001");
        signIn("google-user-1");
        Activity card = Robolectric.buildActivity(CardUploadActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CardUploadActivity.class)).setup().get();
        // Slots are tapped hold, side, positive, each paired with the file name at the same index,
        // so a URL's ending shows which slot it came from.
        int[] slots = {R.id.card_positive_hold_img, R.id.card_positive_side_img, R.id.card_positive_img};
        String[] names = {"hold.png", "side.png", "positive.png"};
        for (int i = 0; i < 3; i++) {
            card.findViewById(slots[i]).performClick();
            shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("SelectPicPath", file(names[i], 300)));
        }
        card.findViewById(R.id.title_bar_view).findViewById(R.id.title_options_fl).performClick();
        String refused = card.getString(R.string.card_tips_incomplete);
        // The wait ends on either outcome, saved or the incomplete toast. A refusal then fails
        // quickly at the next assert with the toast text instead of timing out.
        waitFor("ID card pictures saved or refused", () -> mark.has("_arg18") || refused.equals(latestToast()));
        assertTrue("refused: " + latestToast(), mark.has("_arg18"));
        String[] urls = mark.get("_arg18").getAsString().split(",");
        // Expected order in _arg18 is index 0 positive, 1 side and 2 hold, the reverse of the pick
        // order.
        assertTrue(Arrays.toString(urls), urls.length == 3 && urls[0].endsWith("positive.png")
                && urls[1].endsWith("side.png") && urls[2].endsWith("hold.png"));
    }

    /** A talent video over the host video limit (30 s from the login config) is refused naming that limit; nothing is uploaded. */
    @Test
    public void overlongTalentVideoIsRefusedWithItsLimit() throws Exception {
        BackendServer server = startBackend();
        signIn("google-user-1");
        BecomeUploadVideoActivity talent = Robolectric.buildActivity(BecomeUploadVideoActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BecomeUploadVideoActivity.class)).setup().get();
        pickTalentVideo(talent, "45000");
        talent.findViewById(R.id.becamgirl_netx_btn).performClick();
        settle();
        // 45000 ms is 45 s, over the 30 s limit. The toast must be the resource text with "30sec"
        // appended, and the store's uploads list stays empty.
        assertEquals(talent.getString(R.string.become_upload_video) + "30sec", latestToast());
        assertEquals(0, server.getStore().list("uploads").size());
    }

    /** Picks a gallery video of the given length (ms) on the talent screen, its first frame as cover. */
    private static void pickTalentVideo(BecomeUploadVideoActivity talent, String durationMs) throws Exception {
        talent.findViewById(R.id.video_item_video_relat).performClick();
        // Maps any file descriptor to the key "talent <ms>", so whatever descriptor the screen
        // opens resolves to the clip registered below. Putting the duration in the key gives each
        // call its own entry.
        DataSource.setFileDescriptorTransform((fd, offset) -> "talent " + durationMs);
        DataSource clip = DataSource.toDataSource(new FileDescriptor());
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        // A 320×180 bitmap at time 1 serves as the frame the screen reads for the cover.
        ShadowMediaMetadataRetriever.addFrame(clip, 1, Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        // Returns a Uri to a 3000-byte temp file named talent.mp4 with RESULT_OK.
        shadowOf(talent).receiveResult(shadowOf(talent).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(file("talent.mp4", 3000)))));
    }

    /**
     * Joins, depth first and with no separator, the text of each TextView under v. A TextView's
     * own children are not visited, and other leaves add nothing.
     */
    static String texts(android.view.View v) {
        if (v instanceof android.widget.TextView) {
            return ((android.widget.TextView) v).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The next screen started for that request code (started screens of all activities share one queue). */
    static Intent startedFor(Activity from, int requestCode) {
        // Drains for-result Intents until one has the requested code; unmatched ones are consumed
        // and gone from the queue. If the queue is empty, next is null and reading requestCode
        // throws NullPointerException.
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(from).getNextStartedActivityForResult();
        } while (next.requestCode != requestCode);
        return next.intent;
    }

    /** The next screen of that class started (started screens of all activities share one queue). */
    static Intent startedScreen(Activity from, String screen) {
        // Skips Intents with no component, such as implicit ones, and those of another class;
        // skipped Intents are gone from the queue. Matching is by the ending of the class name.
        Intent next;
        do {
            next = nextStarted(from);
        } while (next.getComponent() == null || !next.getComponent().getClassName().endsWith(screen));
        return next;
    }
}

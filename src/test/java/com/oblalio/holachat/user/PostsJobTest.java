/*
 * Robolectric tests for posts: publishing with pictures or a video, the own and others' post
 * lists, likes, deletion, comments, reports, blocks, the full-screen video viewer and the notices
 * list. Each test starts the backend, signs in a seeded account and builds each next screen from
 * the Intent the current one started. Store queries (where, count, find, follows, blocks) then
 * confirm what the app sent. png supplies files the pickers can return, and rowShowing finds a
 * list row by its text. Tests that publish first sleep past the publish button's one-second guard.
 */
package com.oblalio.holachat.user;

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
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;
import com.oblalio.holachat.user.myinfo.MsgVideoPlayActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class PostsJobTest {

    static File png(String name) throws Exception {
        // The file goes in the application's cache dir under the given name and overwrites any
        // earlier file of that name; EditProfileJobTest reuses this helper.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Every call writes the same fixed bytes, decoded from the Base64 constant, whatever name
        // it is given.
        Files.write(f.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        return f;
    }

    static View rowShowing(Activity activity, String text) {
        // Both the post list and the post detail use comm_recycler_view, so this helper works on
        // either screen.
        return UserTestViews.rowWithText(activity.findViewById(R.id.comm_recycler_view), text);
    }

    /** Mark publishes text with two pictures from the posts hub, sees it in his list, likes it and deletes it. */
    @Test
    public void publishListLikeDelete() throws Exception {
        BackendServer server = startBackend();
        Store store = server.getStore();
        signIn("google-user-1");
        StoryManagerActivity hub = Robolectric.buildActivity(StoryManagerActivity.class).setup().get();
        hub.findViewById(R.id.story_manager_first_relat).performClick();
        // Building the publisher from the hub's Intent keeps whatever extras the hub launched it
        // with.
        MsgPublishActivity publish = Robolectric.buildActivity(MsgPublishActivity.class, nextStarted(hub)).setup().get();
        ((EditText) publish.findViewById(R.id.msg_publish_input_editTextV)).setText("Two pictures today");
        ((ViewGroup) publish.findViewById(R.id.msg_public_add_linear)).getChildAt(0).performClick();
        // This dialog option leads to the picture picker, and its result then carries two paths.
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_photo_preview_relat).performClick();
        Intent picker = nextStarted(publish);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(png("a.png").getAbsolutePath());
        picked.add(png("b.png").getAbsolutePath());
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPicPaths", picked));
        Thread.sleep(1100); // the publish button's one-second guard (static, wall clock) spans the tests before
        publish.findViewById(R.id.title_options_fl).performClick();

        // Exactly one match is required, so a duplicate publish would keep this wait from passing.
        waitFor("post stored (1400/1400)", () -> store.where("posts", "text", "Two pictures today").size() == 1);
        JsonObject post = store.where("posts", "text", "Two pictures today").get(0);
        assertEquals("10001", post.get("userid").getAsString());
        // pic_wh holds one entry per picked picture, so two pictures give a size of 2.
        assertEquals(2, post.getAsJsonArray("pic_wh").size());
        // After a successful publish the publisher starts the post list, and the test follows that
        // Intent.
        Intent listIntent = nextStarted(publish);
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class, listIntent).setup().get();
        waitFor("own posts (1400/1403)", () -> visibleTexts(list).contains("Mark Two pictures today"));
        // The seeded earlier post is expected to remain in the list next to the new one.
        assertTrue(visibleTexts(list).contains("Mark My first post"));
        // The uuid is read now so the like and deletion checks can target this exact post.
        String uuid = post.get("uuid").getAsString();
        View row = rowShowing(list, "Mark Two pictures today");
        row.findViewById(R.id.msg_item_like_num_textV).performClick();
        waitFor("like stored (1400/1402)", () -> store.count("likes", "pdm_uuid", uuid) == 1);
        // The row is looked up again on every poll because the list can rebind its rows after the
        // like, so the view found earlier may no longer show this post.
        waitFor("like count shown", () -> "1".equals(((TextView) rowShowing(list, "Mark Two pictures today")
                .findViewById(R.id.msg_item_like_num_textV)).getText().toString()));

        rowShowing(list, "Mark Two pictures today").findViewById(R.id.msg_item_menu_imageV).performClick();
        // The menu's confirm dialog must be accepted before any delete request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        // The backend marks a deleted post with a "deleted" field instead of removing it, so the
        // same object can be polled.
        waitFor("post deleted (1400/1411)", () -> post.has("deleted"));
        waitFor("post gone from the list", () -> !visibleTexts(list).contains("Mark Two pictures today"));
    }

    /** Mark opens Lina's post from her list, reads and adds a comment, deletes his comment, then reports and blocks the post. */
    @Test
    @Config(qualifiers = "h1600dp") // the post's picture fills a screen's width; the comments follow it
    public void commentsReportAndBlock() {
        BackendServer server = startBackend();
        Store store = server.getStore();
        signIn("google-user-1");
        // Passing another user's id in vUserId opens that user's posts instead of the signed-in
        // user's own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class)
                .putExtra("vUserId", "20001").putExtra("title", "Posts");
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
        waitFor("Lina's posts (1400/1403)", () -> visibleTexts(list).contains("Lina Good morning everyone!"));
        rowShowing(list, "Lina Good morning everyone!").performClick();
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, nextStarted(list)).setup().get();
        waitFor("comments (1400/1404)", () -> visibleTexts(detail).contains("Morning Lina!"));

        ((EditText) detail.findViewById(R.id.chat_input_editText)).setText("Nice photo");
        detail.findViewById(R.id.chat_input_send_btn).performClick();
        // The new comment is found by its text in the store, and its object is kept so its
        // deletion can be polled later.
        waitFor("comment stored (1400/1401)", () -> store.where("comments", "text", "Nice photo").size() == 1);
        JsonObject comment = store.where("comments", "text", "Nice photo").get(0);
        ViewGroup comments = detail.findViewById(R.id.msg_detail_listView);
        waitFor("comment shown", () -> UserTestViews.texts(comments).contains("Nice photo"));
        // Tapping the user's own comment opens a dialog, and the test expects the option below to
        // delete that comment.
        UserTestViews.rowWithText(comments, "Nice photo").findViewById(R.id.msg_notitfy_item_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_head_photo_relat).performClick();
        waitFor("comment deleted (1400/1429)", () -> comment.has("deleted"));
        waitFor("comment gone", () -> !visibleTexts(detail).contains("Nice photo"));

        // The list activity is still alive behind the detail screen, so its row menu is reused for
        // the report and then for the block.
        rowShowing(list, "Lina Good morning everyone!").findViewById(R.id.msg_item_menu_imageV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_photo_preview_relat).performClick();
        // The report is expected to be stored against the seeded post's uuid "pdm-1".
        waitFor("report stored (1400/1405)", () -> store.where("reports", "pdm_uuid", "pdm-1").size() == 1);
        rowShowing(list, "Lina Good morning everyone!").findViewById(R.id.msg_item_menu_imageV).performClick();
        // The other menu option should make user 10001 block user 20001, the post's author.
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_photo_delete_relat).performClick();
        waitFor("block stored (1400/1406)", () -> store.blocks("10001", "20001"));
    }

    /** Mark opens Mia's video post in the full-screen viewer: like, unfollow, report and share. */
    @Test
    public void viewerLikesFollowsReportsShares() {
        BackendServer server = startBackend();
        Store store = server.getStore();
        signIn("google-user-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class)
                .putExtra("vUserId", "20003").putExtra("title", "Posts");
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
        waitFor("Mia's posts (1400/1403)", () -> visibleTexts(list).contains("Mia Sunset walk"));
        // Tapping the video's background image opens the full-screen viewer instead of the detail
        // screen.
        rowShowing(list, "Mia Sunset walk").findViewById(R.id.msg_item_video_bg_imageV).performClick();
        MsgVideoPlayActivity viewer = Robolectric.buildActivity(MsgVideoPlayActivity.class, nextStarted(list)).setup().get();
        waitFor("viewer shows the post", () -> visibleTexts(viewer).contains("Mia"));

        viewer.findViewById(R.id.iv_commit).performClick();
        waitFor("like stored (1400/1402)", () -> store.count("likes", "pdm_uuid", "pdm-2") == 1);
        // The seeded account already follows user 20003, so this tap is expected to unfollow.
        viewer.findViewById(R.id.head_atten_img).performClick();
        waitFor("unfollow stored (100/147)", () -> !store.follows("10001", "20003"));
        viewer.findViewById(R.id.user_detail_menu_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_photo_preview_relat).performClick();
        waitFor("report stored (1400/1405)", () -> store.where("reports", "pdm_uuid", "pdm-2").size() == 1);
        viewer.findViewById(R.id.iv_share).performClick();
        // The share sheet is checked through its window's decor view, where the "Copy link" option
        // is expected.
        assertTrue(UserTestViews.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Copy link"));
    }

    /** Mark follows Mia elsewhere while her post is open: the post's fan count moves, its share count stays. */
    @Test
    public void followWhileReadingKeepsTheShareCount() {
        startBackend();
        signIn("google-user-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class)
                .putExtra("vUserId", "20003").putExtra("title", "Posts");
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
        waitFor("Mia's posts (1400/1403)", () -> visibleTexts(list).contains("Mia Sunset walk"));
        rowShowing(list, "Mia Sunset walk").performClick();
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, nextStarted(list)).setup().get();
        waitFor("the post", () -> visibleTexts(detail).contains("Mia Sunset walk"));
        // This sends the app's follow-change broadcast for user 20003 with the arguments 7 and 1,
        // as another screen would, while the detail screen is open.
        com.oblalio.holachat.home.util.HomeHelper.sendAttentionUpdateBroadcast(detail, 7, 1, "20003");
        // settle lets the broadcast reach its receivers before the viewer is opened.
        settle();
        rowShowing(detail, "Mia Sunset walk").findViewById(R.id.msg_item_video_bg_imageV).performClick();
        MsgVideoPlayActivity viewer = Robolectric.buildActivity(MsgVideoPlayActivity.class, nextStarted(detail)).setup().get();
        waitFor("viewer shows the post", () -> visibleTexts(viewer).contains("Mia"));
        // The viewer opened after the broadcast must still show a share count of "0".
        assertEquals("0", ((TextView) viewer.findViewById(R.id.iv_share_tv)).getText().toString());
    }

    /** Lina reads who liked and commented on her posts; opening one marks it read. */
    @Test
    public void noticesListAndMarkRead() {
        BackendServer server = startBackend();
        signIn("google-anchor-1");
        MsgNotifyActivity notices = Robolectric.buildActivity(MsgNotifyActivity.class).setup().get();
        // The notices arrive asynchronously, so the test waits for the comment text before
        // checking for the liker's name.
        waitFor("notices (1100/1113)", () -> visibleTexts(notices).contains("Morning Lina!"));
        assertTrue(visibleTexts(notices).toString(), visibleTexts(notices).contains("Ken"));
        ViewGroup rows = notices.findViewById(R.id.comm_view_listview);
        UserTestViews.rowWithText(rows, "Morning Lina!").findViewById(R.id.msg_notitfy_item_linear).performClick();
        // Opening a notice should start the post's detail screen.
        assertEquals(MsgDetailActivity.class.getName(), nextStarted(notices).getComponent().getClassName());
        JsonObject notice = server.getStore().find("post_notifies", "notify_id", "n-2");
        waitFor("notice marked read (1100/1112)", () -> notice.get("read").getAsInt() == 1);
        // Notice n-1 was not opened, so it must stay unread; only the tapped notice changes.
        assertEquals(0, server.getStore().find("post_notifies", "notify_id", "n-1").get("read").getAsInt());
    }

    /** A video post uploads the clip and a cover frame; each goes into its own field (video, video_background). */
    @Test
    public void publishVideoFillsItsOwnFields() throws Exception {
        BackendServer server = startBackend();
        signIn("google-user-1");
        // The clip file's bytes are never examined, because the retriever metadata registered
        // below describes the clip.
        File clip = png("clip.mp4"); // any bytes: the retriever stand-in below describes the clip
        // Any file descriptor the app opens is mapped to the key "picked-clip", so the metadata
        // and frame registered under that key answer the app's queries.
        DataSource.setFileDescriptorTransform((fd, offset) -> "picked-clip");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("picked-clip"),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // An 8×8 bitmap is registered as the frame at time 1, so the app has a cover image to
        // upload.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("picked-clip"), 1, frame);
        MsgPublishActivity publish = Robolectric.buildActivity(MsgPublishActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.msg_publish_input_editTextV)).setText("A short clip");
        ((ViewGroup) publish.findViewById(R.id.msg_public_add_linear)).getChildAt(0).performClick();
        // In this dialog the option leads to the video picker, whose result carries the clip's
        // file Uri as its data.
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_photo_delete_relat).performClick();
        shadowOf(publish).receiveResult(nextStarted(publish), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        Thread.sleep(1100); // the publish button's one-second guard (static, wall clock) spans the tests before
        publish.findViewById(R.id.title_options_fl).performClick();

        Store store = server.getStore();
        waitFor("video post stored (1400/1400)", () -> store.where("posts", "text", "A short clip").size() == 1);
        JsonObject post = store.where("posts", "text", "A short clip").get(0);
        assertTrue(post.toString(), post.get("video").getAsString().endsWith("clip.mp4"));
        // The cover must have been uploaded as a separate file under /files/, not stored under the
        // clip's own path.
        assertTrue(post.toString(), post.get("video_background").getAsString().contains("/files/"));
        assertTrue(post.toString(), !post.get("video_background").getAsString().endsWith("clip.mp4"));
    }

    /** A post needs both text and a picture or video: either alone is refused before anything is sent. */
    @Test
    public void publishRefusesTextOrPicturesAlone() throws Exception {
        BackendServer server = startBackend();
        signIn("google-user-1");
        MsgPublishActivity publish = Robolectric.buildActivity(MsgPublishActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.msg_publish_input_editTextV)).setText("Only words");
        publish.findViewById(R.id.title_options_fl).performClick();
        // With text but no picture, the button shows the please_input_txt toast.
        assertEquals(publish.getString(R.string.please_input_txt), latestToast());

        ((EditText) publish.findViewById(R.id.msg_publish_input_editTextV)).setText("");
        ((ViewGroup) publish.findViewById(R.id.msg_public_add_linear)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_photo_preview_relat).performClick();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(png("c.png").getAbsolutePath());
        shadowOf(publish).receiveResult(nextStarted(publish), Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPicPaths", picked));
        // The button's one-second guard would otherwise ignore this second tap and leave the
        // earlier toast in place.
        Thread.sleep(1100); // the publish button ignores a second tap within a second
        publish.findViewById(R.id.title_options_fl).performClick();
        assertEquals(publish.getString(R.string.please_input_txt), latestToast());
        // The store still holds only the seeded three posts, so neither refused tap sent a publish
        // request.
        assertEquals(3, server.getStore().objs("posts").size());
        assertTrue(!publish.isFinishing());
    }
}

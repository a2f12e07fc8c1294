/*
 * Exercises the picture flows: avatar pick, crop and upload; camera capture and upload; small and
 * big head upload; and the picker's count limit. Before each test, setUp starts the backend and
 * writes three PNGs into a fresh camera folder. It also lists their paths in
 * GalleryProvider.IMAGES and registers that provider for the "media" authority, so the picker's
 * gallery queries see exactly these pictures. Each flow builds the next activity from the intent
 * the previous one started, then relays results back by hand. Uploads are checked by their
 * returned URLs, which must lie under the server's files/ path.
 */
package com.oblalio.holachat.setting;

import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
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
import android.graphics.Color;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.becamgirl.BecomeUploadPhotoActivity;
import com.oblalio.holachat.setting.head.PhotoCutActivity;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.setting.head.SelectPicActivity;
import com.oblalio.holachat.setting.head.UpdateHeadActivity;


import java.io.File;
import java.util.ArrayList;
import java.io.FileOutputStream;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PicturesJobTest {
    /**
     * The field is kept so tests can compare returned URLs against the server's base URL.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // IMAGES is static and outlives a single test, so it is emptied before each one; otherwise
        // paths from earlier tests would pile up.
        GalleryProvider.IMAGES.clear();
        // The nanoTime suffix gives each run its own folder, so files from earlier runs never
        // appear, while the path still ends in DCIM/Camera.
        File camera = new File(System.getProperty("java.io.tmpdir"), "d1-" + System.nanoTime() + "/DCIM/Camera");
        camera.mkdirs();
        for (int i = 0; i < 3; i++) {
            File f = new File(camera, "IMG_" + i + ".png");
            Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            // The red channel is 0, 40 and 80 for the three pictures, so the images differ in
            // content.
            b.eraseColor(Color.rgb(40 * i, 90, 200));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            GalleryProvider.IMAGES.add(f.getAbsolutePath());
        }
        // "media" is MediaStore's authority, so image queries the app makes through MediaStore
        // reach this provider.
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        // Signing in comes after the provider is registered, so anything queried during sign-in
        // already sees the three pictures.
        signIn("google-user-1");
    }

    /** From the profile editor's avatar picker: pick a gallery picture, crop it, upload it, get the url back. */
    @Test
    public void pickedAndCroppedAvatarIsUploaded() {
        // With selectType 1 the avatar page starts the picture picker for a result as it is set
        // up; cropType 0 and an empty head_url travel along.
        Intent start = new Intent().putExtra("goto_flag", "0").putExtra("upload_type", "1").putExtra("top_title_type", "0")
                .putExtra("cropType", 0).putExtra("head_url", "").putExtra("selectType", 1);
        start.setClass(org.robolectric.RuntimeEnvironment.getApplication(), UpdateHeadActivity.class);
        UpdateHeadActivity head = Robolectric.buildActivity(UpdateHeadActivity.class, start).setup().get();
        ShadowActivity.IntentForResult toPicker = shadowOf(head).getNextStartedActivityForResult();
        SelectPicActivity picker = Robolectric.buildActivity(SelectPicActivity.class, toPicker.intent).setup().get();
        GridView grid = picker.findViewById(R.id.select_pic_gridV);
        assertTrue(visibleTexts(picker).contains("All pics"));
        // A count of 4 also confirms that the cleared IMAGES list held only this test's three
        // files.
        assertEquals(4, grid.getAdapter().getCount()); // the camera tile and the three pictures
        // Child 2 is the third cell of the grid; its image view is what starts the crop screen.
        grid.getChildAt(2).findViewById(R.id.select_pic_grid_item_imageV).performClick();
        ShadowActivity.IntentForResult toCut = shadowOf(picker).getNextStartedActivityForResult();
        PhotoCutActivity cut = Robolectric.buildActivity(PhotoCutActivity.class, toCut.intent).setup().get();
        cut.findViewById(R.id.photo_cut_ok).performClick();
        // Results are relayed by hand: crop to picker here, then picker to avatar page, each keyed
        // by the request that started it.
        shadowOf(picker).receiveResult(toCut.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        // The picker finishing as soon as it gets the crop result shows that it passes the result
        // on instead of staying open.
        assertTrue(picker.isFinishing());
        shadowOf(head).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor("avatar uploaded", head::isFinishing);
        // The avatar page answers its caller with result code 10, not RESULT_OK.
        assertEquals(10, shadowOf(head).getResultCode());
        String url = shadowOf(head).getResultIntent().getStringExtra("head_url_small");
        // The URL is passed as the assertion message, so a failure shows what was returned.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "files/"));
    }

    /** The profile editor's "take a photo": the camera writes the picture, the avatar page uploads it. */
    @Test
    public void cameraPhotoAvatarIsUploaded() throws Exception {
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the package manager resolve the
        // capture intent, so the page can launch it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UpdateHeadActivity.class)
                .putExtra("goto_flag", "0").putExtra("upload_type", "1").putExtra("top_title_type", "0")
                .putExtra("selectType", 2);
        // With selectType 2 the page starts the camera directly instead of the picker.
        UpdateHeadActivity head = Robolectric.buildActivity(UpdateHeadActivity.class, start).setup().get();
        ShadowActivity.IntentForResult shot = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture result carries no data, so the page has to read the photo from
        // AppSettings.takePhotoPath; the file is written there before the result is delivered.
        try (FileOutputStream out = new FileOutputStream(AppSettings.takePhotoPath)) { // what the camera saved
            Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(head).receiveResult(shot.intent, Activity.RESULT_OK, null);
        waitFor("avatar uploaded", head::isFinishing);
        assertTrue(shadowOf(head).getResultIntent().getStringExtra("head_url_small").startsWith(server.getBaseUrl() + "files/"));
    }

    /** Upload type 0 sends the photo as the small head, then as the big head, and hands both addresses back. */
    @Test
    public void smallThenBigHeadAreUploaded() throws Exception {
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UpdateHeadActivity.class)
                .putExtra("goto_flag", "1").putExtra("upload_type", "0").putExtra("top_title_type", "0")
                .putExtra("selectType", 1);
        UpdateHeadActivity head = Robolectric.buildActivity(UpdateHeadActivity.class, start).setup().get();
        // The picker is skipped: its result is supplied directly, with the first gallery path
        // under the key SelectPicPath.
        shadowOf(head).receiveResult(shadowOf(head).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SelectPicPath", GalleryProvider.IMAGES.get(0)));
        // The page only finishes after both uploads return, so a single wait covers both URLs.
        waitFor("both heads uploaded", head::isFinishing);
        assertTrue(shadowOf(head).getResultIntent().getStringExtra("head_url_small").startsWith(server.getBaseUrl() + "files/"));
        // head_url_big must be filled as well as head_url_small, which is what sets upload type 0
        // apart from type 1.
        assertTrue(shadowOf(head).getResultIntent().getStringExtra("head_url_big").startsWith(server.getBaseUrl() + "files/"));
    }

    /** The host form's photo page holds 7 of 9: the picker takes two more pictures and refuses a third. */
    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    public void pickerStopsAtTheCountLimit() {
        ArrayList<String> seven = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Cycling i % 3 gives the paths of pictures 0, 1, 2, 0, 1, 2, 0, which is seven
            // entries using the three files.
            seven.add(GalleryProvider.IMAGES.get(i % 3));
        }
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BecomeUploadPhotoActivity.class)
                .putExtra("photos", String.join(",", seven));
        BecomeUploadPhotoActivity form = Robolectric.buildActivity(BecomeUploadPhotoActivity.class, start).setup().get();
        form.findViewById(R.id.photo_itme_third).findViewById(R.id.photo_item_second_relat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_photo_select_relat).performClick();
        SelectPicActivity picker = Robolectric.buildActivity(SelectPicActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        // A GridView has children only for cells that are laid out, so the tall screen set by the
        // test's qualifier keeps cells 1 to 3 available as children.
        GridView grid = picker.findViewById(R.id.select_pic_gridV);
        for (int i = 1; i <= 3; i++) {
            // With 9 allowed and 7 held, the first two taps are accepted and the third is refused
            // with a toast.
            grid.getChildAt(i).findViewById(R.id.select_pic_grid_item_imageV).performClick();
        }
        settle();
        // The button shows the running count of accepted picks, 2, not the three taps made.
        assertEquals("Select picture next: 2", ((TextView) picker.findViewById(R.id.select_pic_next_btn)).getText().toString());
        // The toast names the overall limit of 9, not the two slots that were left.
        assertEquals(picker.getString(R.string.message_input_pic_nums_tips, 9), latestToast());
        picker.findViewById(R.id.select_pic_next_btn).performClick();
        // Only the two accepted picks come back; the assertion shows they are gallery pictures 0
        // and 1, in tap order.
        assertEquals(GalleryProvider.IMAGES.subList(0, 2), shadowOf(picker).getResultIntent().getStringArrayListExtra("selectPicPaths"));
    }
}

package com.oblalio.holachat.setting;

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
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.head.PhotoCutActivity;
import com.oblalio.holachat.setting.head.SelectPicActivity;
import com.oblalio.holachat.setting.head.UpdateHeadActivity;

import java.io.File;
import java.io.FileOutputStream;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PicturesJobTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        GalleryProvider.IMAGES.clear();
        File camera = new File(System.getProperty("java.io.tmpdir"), "d1-" + System.nanoTime() + "/DCIM/Camera");
        camera.mkdirs();
        for (int i = 0; i < 3; i++) {
            File f = new File(camera, "IMG_" + i + ".png");
            Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(40 * i, 90, 200));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            GalleryProvider.IMAGES.add(f.getAbsolutePath());
        }
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        signIn("google-user-1");
    }

    /** From the profile editor's avatar picker: pick a gallery picture, crop it, upload it, get the url back. */
    @Test
    public void pickedAndCroppedAvatarIsUploaded() {
        Intent start = new Intent().putExtra("goto_flag", "0").putExtra("upload_type", "1").putExtra("top_title_type", "0")
                .putExtra("cropType", 0).putExtra("head_url", "").putExtra("selectType", 1);
        start.setClass(org.robolectric.RuntimeEnvironment.getApplication(), UpdateHeadActivity.class);
        UpdateHeadActivity head = Robolectric.buildActivity(UpdateHeadActivity.class, start).setup().get();
        ShadowActivity.IntentForResult toPicker = shadowOf(head).getNextStartedActivityForResult();
        SelectPicActivity picker = Robolectric.buildActivity(SelectPicActivity.class, toPicker.intent).setup().get();
        GridView grid = picker.findViewById(R.id.select_pic_gridV);
        System.out.println("PICK " + visibleTexts(picker) + " " + grid.getAdapter().getCount() + " " + grid.getChildCount());
        grid.getChildAt(2).findViewById(R.id.select_pic_grid_item_imageV).performClick();
        ShadowActivity.IntentForResult toCut = shadowOf(picker).getNextStartedActivityForResult();
        PhotoCutActivity cut = Robolectric.buildActivity(PhotoCutActivity.class, toCut.intent).setup().get();
        cut.findViewById(R.id.photo_cut_ok).performClick();
        shadowOf(picker).receiveResult(toCut.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(head).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor("avatar uploaded", head::isFinishing);
        assertEquals(10, shadowOf(head).getResultCode());
        String url = shadowOf(head).getResultIntent().getStringExtra("head_url_small");
        assertTrue(url, url.startsWith(server.getBaseUrl() + "files/"));
    }
}

/*
 * Checks the post editor's picture preview with Robolectric. The test writes two small PNGs, feeds
 * them to the editor as a picker result and taps the second picture to open the preview. It then
 * asserts which page the pager shows, pages back to the first and waits for its bitmap to decode.
 * Finally it presses back and expects the same path list returned with RESULT_OK. shownPage finds
 * the visible page by matching a child's left edge to the pager's scroll offset.
 */
package com.oblalio.holachat.setting;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.userinfo.photo.PhotoPreviewActivity;
import com.oblalio.holachat.setting.userinfo.photo.photoview.PhotoView;
import com.oblalio.holachat.user.MsgPublishActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewJobTest {

    /** The page the pager scrolls to shows the photo of that position. */
    static PhotoView shownPage(ViewPager pager) {
        // Pager children are not kept in adapter order, so the visible page is found by position
        // rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page of width w at item 1 has left = w, and after scrolling to item 1 scrollX is
            // also w, so that page matches.
            if (page.getLeft() == pager.getScrollX() && page instanceof PhotoView) {
                return (PhotoView) page;
            }
        }
        // A null return makes any caller that dereferences it fail, for example when it is called
        // before layout has settled.
        return null;
    }

    /**
     * A tap on the second picture of the post editor's grid opens the preview there; it pages back to the
     * first and hands the list back (no caller's mode shows the preview's delete button).
     */
    @Test
    public void previewPagesThroughThePickedPictures() throws Exception {
        startBackend();
        signIn("google-user-1");
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[] {"p0.png", "p1.png"}) {
            // The files go in the app's cache directory, and their paths are kept in order, so p0
            // is item 0 and p1 is item 1.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(f.getAbsolutePath());
        }
        MsgPublishActivity publish = Robolectric.buildActivity(MsgPublishActivity.class).setup().get();
        ((ViewGroup) publish.findViewById(R.id.msg_public_add_linear)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_photo_preview_relat).performClick();
        // The started activity is not built; its result is supplied directly, carrying both paths.
        shadowOf(publish).receiveResult(nextStarted(publish), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectPicPaths", picked));
        // The view with id 1 inside the add row is the cell that the test's description calls the
        // second picture.
        publish.findViewById(R.id.msg_public_add_linear).findViewById(1).findViewById(R.id.msg_scan_img).performClick();

        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, nextStarted(publish)).setup().get();
        // Settling lets the pager lay out its pages before their positions and tags are read.
        settle();
        ViewPager pager = preview.findViewById(R.id.HackyViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Each page's tag holds its position, so this confirms the preview opened on the tapped
        // picture and not merely on item 1.
        assertEquals(1, shownPage(pager).getTag());
        assertEquals(View.GONE, preview.findViewById(R.id.preview_photo_bottom_delete_btn).getVisibility());
        // setCurrentItem animates, so settle is needed before shownPage can see the new scroll
        // offset.
        pager.setCurrentItem(0);
        settle();
        assertEquals(0, shownPage(pager).getTag());
        // The bitmap loads asynchronously, so the drawable is polled until it becomes a
        // BitmapDrawable.
        waitFor("first picture shown", () -> shownPage(pager).getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) shownPage(pager).getDrawable()).getBitmap().getWidth());

        // Back is sent through onKeyDown, the path that sets the result before finishing.
        preview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The returned list must equal the list passed in, in the same order, since nothing was
        // deleted.
        assertEquals(picked, shadowOf(preview).getResultIntent().getStringArrayListExtra("selectPicPaths"));
    }
}

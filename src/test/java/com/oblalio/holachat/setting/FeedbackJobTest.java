/*
 * Tests the feedback screen end to end against the backend store. Each test signs in and builds a
 * fresh FeedbackActivity in setUp. Pictures are real PNG files in the temp directory, handed in
 * through the picker's result under selectPicPaths. A sent feedback is shown by the activity
 * finishing and a record appearing in the store's feedback list, whose bug_pic holds uploaded file
 * addresses. The send button has a static time guard, so tests that press it sleep around it.
 */
package com.oblalio.holachat.setting;

import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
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
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.bean.EnterScanPicsParamsBean;
import com.oblalio.holachat.setting.userinfo.FeedbackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
    /**
     * Holds the backend's store, which the tests read after sending.
     */
    private BackendServer server;
    private FeedbackActivity feedback;

    @Before
    public void setUp() {
        server = startBackend();
        signIn("google-user-1");
        feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    /** Mark describes a problem, adds a screenshot and a contact, and sends it. */
    @Test
    public void feedbackWithPictureIsSent() throws Exception {
        // nanoTime in the name keeps files from different runs and tests apart.
        File shot = new File(System.getProperty("java.io.tmpdir"), "d1-" + System.nanoTime() + "-shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A blank 120 by 80 bitmap written as PNG gives the screen a real decodable image.
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((EditText) feedback.findViewById(R.id.msg_input_editTextV)).setText("Video freezes after a minute");
        ((EditText) feedback.findViewById(R.id.edit_contact_edt)).setText("mark@example.com");
        feedback.findViewById(R.id.id_iv_select_img_icon).performClick();
        // Tapping the picture icon starts an activity for result; answering that same intent with
        // RESULT_OK delivers the chosen paths.
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(shot.getAbsolutePath());
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPicPaths", picked));

        // title_options_fl is the send action in the title bar.
        feedback.findViewById(R.id.title_options_fl).performClick();
        waitFor("feedback sent", feedback::isFinishing);
        JsonObject sent = server.getStore().objs("feedback").get(0);
        assertEquals("Video freezes after a minute", sent.get("bug_info").getAsString());
        assertEquals("mark@example.com", sent.get("contact").getAsString());
        // The picture is uploaded first, so the record holds a file address on the backend rather
        // than the local path.
        assertTrue(sent.get("bug_pic").getAsString().startsWith(server.getBaseUrl() + "files/"));
    }

    /** Mark picks three screenshots and removes one from the strip: the preview of the last no longer holds it, nor does the sending after a look into the picker. */
    @Test
    public void pictureRemovedFromTheStripIsNotSent() throws Exception {
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[] {"first", "removed", "last"}) {
            File shot = new File(System.getProperty("java.io.tmpdir"), "d1-" + System.nanoTime() + "-" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(shot)) {
                Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(shot.getAbsolutePath());
        }
        // Index 2 is the third file, named "last".
        String last = picked.get(2);
        ((EditText) feedback.findViewById(R.id.msg_input_editTextV)).setText("Sound drops");
        feedback.findViewById(R.id.id_iv_select_img_icon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPicPaths", picked));
        ViewGroup strip = feedback.findViewById(R.id.reply_msg_input_pic_linearLayout);
        // The strip's items are looked up by ids 1 and 2; the test deletes the item with id 1 and
        // then opens the one with id 2.
        strip.findViewById(1).findViewById(R.id.pic_scan_delete_view).performClick();
        strip.findViewById(2).findViewById(R.id.pic_scan_imageV).performClick();
        EnterScanPicsParamsBean preview = (EnterScanPicsParamsBean) shadowOf(feedback).getNextStartedActivityForResult().intent.getSerializableExtra("ENTER_SCAN_PICS");
        // After deleting one of three pictures the preview gets two, and its scan index must land
        // on the last file, not on a shifted neighbour.
        assertEquals(2, preview.getPhotoUrlList().size());
        assertEquals(last, preview.getPhotoUrlList().get(preview.getScanIndex()).getPhotoUrl());
        // Opening the picker again and cancelling must leave the strip as it was, without bringing
        // the deleted picture back.
        feedback.findViewById(R.id.reply_msg_input_pic_add_textV).performClick();
        pick = shadowOf(feedback).getNextStartedActivityForResult();
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);

        Thread.sleep(900); // the send button's 800 ms guard (static, wall clock) spans the tests before
        feedback.findViewById(R.id.title_options_fl).performClick();
        waitFor("feedback sent", feedback::isFinishing);
        Thread.sleep(900); // and past it for the tests after
        // bug_pic joins the addresses with commas, so two pictures give two parts.
        assertEquals(2, server.getStore().objs("feedback").get(0).get("bug_pic").getAsString().split(",").length);
    }

    /** With neither text nor picture the screen asks for input and sends nothing. */
    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        Thread.sleep(900); // the send button's 800 ms guard (static, wall clock) spans the tests before
        feedback.findViewById(R.id.title_options_fl).performClick();
        settle();
        // Empty input only shows a toast; no record is written and the screen stays open.
        assertEquals("Please input", latestToast());
        assertTrue(server.getStore().objs("feedback").isEmpty());
        assertTrue(!feedback.isFinishing());
    }
}

/*
 * Robolectric tests for the profile editor that sign in and open UpdateUserInfoActivity with
 * permissions already granted. They change fields through dialogs, a child text editor or a picker
 * result, tap save, and then read the user's record in the backend store. Child screens are built
 * from the Intent the editor started, and their results go back through receiveResult, which
 * imitates the round trip a real device makes. The last test drives UserEditeContentActivity on
 * its own to check how it refuses empty text and shortens long text.
 */
package com.oblalio.holachat.user;

import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;
import com.oblalio.holachat.view.loopview.LoopView;

import java.io.File;
import java.util.ArrayList;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest {

    /** The profile editor, with the camera and storage permissions its photo slots ask for. */
    private static UpdateUserInfoActivity openEditor() {
        // The permissions are granted before the activity is built, so any permission check the
        // editor makes when a photo slot is tapped finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(UpdateUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateUserInfoActivity.class)).setup().get();
    }

    /** Mark picks a height, writes his job in the editor, adds a photo and saves; his profile then shows them. */
    @Test
    public void savesFieldsAndPhotoThenProfileShowsThem() throws Exception {
        BackendServer server = startBackend();
        signIn("google-user-1");
        UpdateUserInfoActivity edit = openEditor();

        edit.findViewById(R.id.user_info_edit_activity_height_layout).performClick();
        // The height dialog and its list appear asynchronously, so the test waits for both before
        // reading the list.
        waitFor("height picker (100/178)", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.select_single_bottom_recyclerV) != null);
        RecyclerView heights = ShadowDialog.getLatestDialog().findViewById(R.id.select_single_bottom_recyclerV);
        // 170 cm is about 66.9 in, so the profile is later expected to read "67in (170cm)" and the
        // stored height to be "170".
        UserTestViews.rowWithText(heights, "170cm").performClick();

        edit.findViewById(R.id.user_info_edit_occupation_linear).performClick();
        // The editor's Intent is kept because receiveResult needs the same Intent to match the
        // pending request.
        Intent editorIntent = nextStarted(edit);
        UserEditeContentActivity editor = Robolectric.buildActivity(UserEditeContentActivity.class, editorIntent).setup().get();
        ((EditText) editor.findViewById(R.id.info_update_name)).setText("Pilot");
        editor.findViewById(R.id.title_options_fl).performClick();
        // isFinishing shows the child accepted the text; its result Intent is then handed back to
        // the profile editor as if the child had returned.
        assertTrue(editor.isFinishing());
        shadowOf(edit).receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        File photo = PostsJobTest.png("new_photo.png");
        ViewGroup slots = edit.findViewById(R.id.update_user_head_thirds_lienar);
        // Child 1 is the second photo slot, so the seeded cover stays and the saved covers are
        // expected to hold both files.
        slots.getChildAt(1).performClick();
        Intent picker = nextStarted(edit);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The picked paths travel under "selectPicPaths", the same key used for every picker
        // result in these tests.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPicPaths", picked));

        edit.findViewById(R.id.title_options_fl).performClick();
        JsonObject mark = server.getStore().userById("10001");
        waitFor("profile saved (100/145)", () -> "Pilot".equals(mark.get("occupation").getAsString()));
        server.getStore().userById("10001"); // takes the store's lock, so the handler has written every field
        assertEquals("170", mark.get("height").getAsString());
        // covers is stored as one string, so each file is checked by substring.
        String covers = mark.get("covers").getAsString();
        assertTrue(covers, covers.contains("seed_mark_cover") && covers.contains("new_photo.png"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("vUserId", "10001");
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        waitFor("own profile shows the saved job", () -> visibleTexts(profile).contains("Pilot"));
        assertTrue(visibleTexts(profile).toString(), visibleTexts(profile).contains("67in (170cm)"));
    }

    /** Mark, with passions and an orientation but no photos yet, adds one photo and saves: his passions stay. */
    @Test
    public void savingFirstPhotoKeepsPassions() throws Exception {
        BackendServer server = startBackend();
        JsonObject mark = server.getStore().userById("10001");
        // Removing the key, rather than storing an empty value, tests a profile that has no covers
        // field at all.
        mark.remove("covers"); // no photos: his profile carries no covers at all
        signIn("google-user-1");
        UpdateUserInfoActivity edit = openEditor();

        ((ViewGroup) edit.findViewById(R.id.update_user_head_thirds_lienar)).getChildAt(0).performClick();
        Intent picker = nextStarted(edit);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(PostsJobTest.png("first_photo.png").getAbsolutePath());
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPicPaths", picked));
        edit.findViewById(R.id.title_options_fl).performClick();

        // has() is checked first because covers stays absent until the save lands, and Gson's get
        // returns null for a missing key.
        waitFor("profile saved (100/145)", () -> mark.has("covers") && mark.get("covers").getAsString().contains("first_photo.png"));
        String passions = mark.get("passions").getAsString();
        // The save only added a photo, so the seeded passions and orientation must still be on the
        // record.
        assertTrue(passions, passions.contains("Music") && passions.contains("Sports"));
        assertTrue(mark.get("sexual_orientation").getAsString(), mark.get("sexual_orientation").getAsString().contains("Straight"));
    }

    /** Mark, born on 31 January, moves the birthday wheel to February and saves: the day follows the shorter month. */
    @Test
    public void birthdayMovedToFebruaryKeepsAPossibleDay() {
        BackendServer server = startBackend();
        JsonObject mark = server.getStore().userById("10001");
        mark.addProperty("birthday", "1995-01-31");
        signIn("google-user-1");
        UpdateUserInfoActivity edit = openEditor();

        edit.findViewById(R.id.user_info_edit_activity_birth_day_layout).performClick();
        LoopView months = ShadowDialog.getLatestDialog().findViewById(R.id.select_birthday_loopview);
        // Half the wheel's height plus 40 dp scaled by density gives a point one row below the
        // centre; at density 1 that is 40 px below the middle.
        float below = months.getHeight() / 2f + 40 * months.getResources().getDisplayMetrics().density; // one row below the centre
        months.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, below, 0));
        // A matching down and up at the same point act as a tap on that row, which the test
        // expects to move the month from January to February.
        months.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, below, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.birthday_sure_relat).performClick();
        edit.findViewById(R.id.title_options_fl).performClick();
        // The test waits for any change first and then asserts the exact value, so a wrong date
        // fails with that date rather than with a timeout.
        waitFor("profile saved (100/145)", () -> !"1995-01-31".equals(mark.get("birthday").getAsString()));
        // February of that year has no 31st, so the day is expected to clamp to 28.
        assertEquals("1995-02-28", mark.get("birthday").getAsString());
    }

    /** The editor refuses an empty text and cuts one over its limit. */
    @Test
    public void editorRefusesEmptyAndOverLongText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserEditeContentActivity.class)
                .putExtra("title", "Job").putExtra("content", "Engineer").putExtra("maxcharater", 15);
        UserEditeContentActivity editor = Robolectric.buildActivity(UserEditeContentActivity.class, intent).setup().get();
        EditText text = editor.findViewById(R.id.info_update_name);
        // Text made only of spaces counts as empty: the editor stays open and shows the empty-text
        // toast.
        text.setText("   ");
        editor.findViewById(R.id.title_options_fl).performClick();
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.updatename_show_null), latestToast());

        text.setText("abcdefghijklmnopqrstuvwxyz");
        editor.findViewById(R.id.title_options_fl).performClick();
        assertEquals("abcdefghijklmno", shadowOf(editor).getResultIntent().getStringExtra("content"));
    }

}

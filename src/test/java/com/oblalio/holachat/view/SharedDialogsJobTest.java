/*
 * Drives the app's shared dialogs under Robolectric against a backend started in each test, by
 * tapping their views and checking the toasts, stored backend records and listener calls that
 * follow. Each test builds a bare activity as host and shows a dialog on it. tapRow and hasText
 * find a list row by its visible text. The main looper is idled around each row tap so that rows
 * exist and click work has run. The report and captcha tests assert backend state, while the
 * permission and picker tests assert the shadow activity's recorded requests and the listener
 * calls collected in a list.
 */
package com.oblalio.holachat.view;

import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.nim.avchatkit.common.util.PermissionUtil;
import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.helper.AccountApi;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.setting.bean.MenuItem;
import com.oblalio.holachat.video.bean.TagBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.menu.dialog.MenuDialog;
import app.menu.dialog.MultiSelectDialog;
import app.menu.dialog.StringMenuDialog;
import app.menu.dialog.TagMenuDialog;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SharedDialogsJobTest {

    /**
     * setup() takes the activity through create, start and resume, so it can host the dialogs
     * shown on it.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Taps the row of the dialog's list that shows the text (on the view holding its click listener). */
    private static void tapRow(View root, int listId, int rowId, String text) {
        // Idling first lets the adapter lay out its rows; getChildCount counts only rows currently
        // attached, so a row scrolled out of view would not be found.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, text)) {
                // The looper is idled again so work the click handler posted has run before the
                // caller asserts.
                row.findViewById(rowId).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no attached row shows exactly this text; the match is whole-string and
        // case-sensitive.
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search that is true if v or any descendant is a TextView whose text equals text
     * exactly; EditText and Button extend TextView, so their text counts too.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Commit with no reason chosen is refused with a toast and stores nothing. After a reason row
     * is tapped and the fields are filled, the backend holds one report whose to, type and content
     * match, and the dialog closes with a success toast.
     */
    @Test
    public void reportDialogAsksForAReasonThenSendsTheReport() {
        BackendServer server = startBackend();
        signIn("google-user-1");
        Activity host = host();
        ReportDialog dialog = new ReportDialog(host, "20001");
        dialog.show();

        dialog.findViewById(R.id.report_commit_btn).performClick();
        // The toast is checked before settle(), so the refusal must be shown synchronously by the
        // click.
        assertEquals(host.getString(R.string.report_select_type), latestToast());
        // Letting pending work finish first means the empty check would also catch a report sent
        // despite the refusal.
        settle();
        assertTrue(server.getStore().objs("reports").isEmpty());

        // The reason row is matched by its localized string, and the same string must come back as
        // the report's type.
        String reason = host.getString(R.string.report_dialog_03);
        tapRow(dialog.getWindow().getDecorView(), R.id.listview, R.id.report_item_linear, reason);
        ((EditText) dialog.findViewById(R.id.report_item_contact_edt)).setText("mark@mail.example");
        ((EditText) dialog.findViewById(R.id.report_item_content_edt)).setText("rude words");
        dialog.findViewById(R.id.report_commit_btn).performClick();
        // Sending is asynchronous, so the store is polled rather than read at once; the contact
        // field is filled but not checked.
        waitFor("report stored", () -> !server.getStore().objs("reports").isEmpty());
        JsonObject report = server.getStore().objs("reports").get(0);
        assertEquals("20001", report.get("to").getAsString());
        assertEquals(reason, report.get("type").getAsString());
        assertEquals("rude words", report.get("content").getAsString());
        waitFor("dialog closes", () -> !dialog.isShowing());
        assertEquals(host.getString(R.string.camgirl_report_success), latestToast());
    }

    /**
     * A wrong code must keep the dialog open, leave onOK uncalled and make the backend store a new
     * captcha. The newly stored code is then accepted, which calls onOK and closes the dialog.
     */
    @Test
    public void captchaDialogRefusesAWrongCodeAndAcceptsTheRightOne() {
        BackendServer server = startBackend();
        Activity host = host();
        String phone = "13900000001";
        // One-element arrays let the anonymous callbacks hand results out, since captured locals
        // must be effectively final.
        String[] picture = {null};
        AccountApi.requestImageCode(host, phone, 258, 62, 1, new Callback() {
            @Override
            public void onSuccess(Object data) {
                picture[0] = (String) data;
            }

            @Override
            public void onFailure(Object data) {
            }
        });
        waitFor("picture 900/945", () -> picture[0] != null);
        boolean[] ok = {false};
        VerifiCodeDialog dialog = new VerifiCodeDialog(host, phone, picture[0], 1, new VerifiCodeDialog.CodeResultListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOK() {
                ok[0] = true;
            }
        });
        dialog.show();
        // The picture string handed to the dialog must end up as a drawable in its image view.
        assertTrue(((ImageView) dialog.findViewById(R.id.verifi_code_imageV)).getDrawable() != null);

        // The stored captcha for this phone is read from the backend, and the code typed next is
        // whichever of 1111 and 2222 differs from it, so it is wrong for certain.
        String first = server.getStore().find("phone_codes", "mobile", phone).get("captcha").getAsString();
        ((EditText) dialog.findViewById(R.id.verifi_code_editText)).setText(first.equals("1111") ? "2222" : "1111");
        dialog.findViewById(R.id.common_dialog_ok).performClick();
        // A refused code makes the backend store a fresh captcha, so the test waits until the
        // stored value no longer equals first.
        waitFor("a new picture after 946.4", () -> !first.equals(
                server.getStore().find("phone_codes", "mobile", phone).get("captcha").getAsString()));
        assertTrue(dialog.isShowing());
        assertFalse(ok[0]);

        // Pending work is allowed to finish so the code read next is the one currently stored.
        settle();
        String answer = server.getStore().find("phone_codes", "mobile", phone).get("captcha").getAsString();
        ((EditText) dialog.findViewById(R.id.verifi_code_editText)).setText(answer);
        dialog.findViewById(R.id.common_dialog_ok).performClick();
        waitFor("accepted 900/946", () -> ok[0]);
        assertFalse(dialog.isShowing());
    }

    /**
     * With only CAMERA granted, the camera row shows the ok icon and the audio row the normal one.
     * Start then closes the dialog and requests the missing permissions, RECORD_AUDIO among them,
     * with PermissionUtil's request code. Once the listed permissions are all granted but the
     * notification app op is ignored, Start opens the app's notification settings instead.
     */
    @Test
    public void permissionDialogShowsWhatIsGrantedAndAsksForTheRest() throws Exception {
        startBackend();
        Activity host = host();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionRequireDialog dialog = new PermissionRequireDialog(host, R.style.MyDialogStyle_alpha);
        dialog.setPermissionUtil(new PermissionUtil(host));
        dialog.show();
        assertEquals(R.drawable.select_permission_ok, shadowOf(((ImageView) dialog.findViewById(
                R.id.select_permission_camera_img)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.select_permission_nomal, shadowOf(((ImageView) dialog.findViewById(
                R.id.select_permission_audio_img)).getDrawable()).getCreatedFromResId());

        dialog.findViewById(R.id.permission_require_start_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(PermissionUtil.MY_PERMISSION_REQUEST_CODE, shadowOf(host).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(host).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));

        // Everything granted but notifications are off: Start leads to the notification settings.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AppOpsManager ops = (AppOpsManager) host.getSystemService(Context.APP_OPS_SERVICE);
        // OP_POST_NOTIFICATION is a hidden constant, so it is read by reflection; MODE_IGNORED for
        // this app's uid and package makes notifications count as off.
        int op = AppOpsManager.class.getDeclaredField("OP_POST_NOTIFICATION").getInt(null);
        shadowOf(ops).setMode(op, host.getApplicationInfo().uid, host.getPackageName(), AppOpsManager.MODE_IGNORED);
        // The same dialog object is shown again after Start closed it.
        dialog.show();
        dialog.findViewById(R.id.permission_require_start_btn).performClick();
        // The shadow records the settings intent instead of launching anything.
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
    }

    /**
     * Every picker reports through its listener into picked, so one list checks both order and
     * values. Examples: MenuDialog gives the MenuItem id (9 for Nearest). StringMenuDialog gives a
     * cancel, then index 1 for Too long. TagMenuDialog gives position 2, id 3 and the text for Bi.
     */
    @Test
    public void pickerDialogsReturnThePickedItem() {
        startBackend();
        Activity host = host();
        List<String> picked = new ArrayList<>();

        MenuDialog menu = new MenuDialog(host);
        menu.setData("Sort", Arrays.asList(new MenuItem(7, "Newest", R.drawable.head_defualt_icon),
                new MenuItem(9, "Nearest", R.drawable.head_defualt_icon)), 7);
        menu.setListener(new MenuDialog.MenuDialogListener() {
            @Override
            public void onItemSelected(int id) {
                picked.add("menu " + id);
            }

            @Override
            public void onCancel() {
                picked.add("menu cancel");
            }
        });
        menu.show(2);
        // The window to search is taken from ShadowDialog.getLatestDialog, Robolectric's record of
        // the most recently shown dialog.
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.menu_listview, R.id.menu_item_relat, "Nearest");

        StringMenuDialog strings = new StringMenuDialog(host);
        strings.setData("Reason", Arrays.asList("Too short", "Too long"), -1);
        strings.setListener(new StringMenuDialog.StringMenuListener() {
            @Override
            public void onItemSelected(int id) {
                picked.add("string " + id);
            }

            @Override
            public void onCancel() {
                picked.add("string cancel");
            }
        });
        strings.show(1);
        Dialog stringsDialog = ShadowDialog.getLatestDialog();
        // The cancel bar must fire onCancel and close the dialog; after the second show the latest
        // dialog is fetched again rather than reusing stringsDialog.
        stringsDialog.findViewById(R.id.menu_cannel_relat).performClick();
        assertFalse(stringsDialog.isShowing());
        strings.show(1);
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.menu_listview, R.id.menu_item_relat, "Too long");

        List<TagBean> tags = new ArrayList<>();
        // Ids are strings 1 to 4, so Bi sits at position 2 with id 3, the values the tag listener
        // must report.
        for (String[] t : new String[][] {{"1", "Straight"}, {"2", "Gay"}, {"3", "Bi"}, {"4", "Other"}}) {
            TagBean tag = new TagBean();
            tag.setId(t[0]);
            tag.setText(t[1]);
            tags.add(tag);
        }
        TagMenuDialog tagMenu = new TagMenuDialog(host);
        tagMenu.setData("Country", tags, 0);
        tagMenu.setListener(new TagMenuDialog.TagMenuListener() {
            @Override
            public void onTagSelected(int position, String id, String text) {
                picked.add("tag " + position + " " + id + " " + text);
            }

            @Override
            public void onCancel() {
            }
        });
        tagMenu.show();
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.menu_listview, R.id.menu_item_relat, "Bi");
        assertEquals(Arrays.asList("menu 9", "string cancel", "string 1", "tag 2 3 Bi"), picked);

        // The multi-select confirms on its bottom bar: nothing picked is refused, at most 3 are taken.
        MultiSelectDialog multi = new MultiSelectDialog(host);
        // Gay is passed as the preselected name; the first tap on Gay below unselects it, so
        // confirming right after has nothing picked and is refused.
        multi.setData("Orientation", tags, "Gay");
        multi.setListener((ids, names) -> picked.add("multi " + ids + " " + names));
        multi.show();
        Dialog multiDialog = ShadowDialog.getLatestDialog();
        View root = multiDialog.getWindow().getDecorView();
        tapRow(root, R.id.menu_listview, R.id.menu_item_relat, "Gay");
        multiDialog.findViewById(R.id.menu_cannel_relat).performClick();
        assertEquals(host.getString(R.string.user_info_sexual_no_select_tips), latestToast());
        // Straight, Bi and Other fill the limit of three; the fourth tap, on Gay, is refused with
        // the tips toast and not added.
        for (String name : new String[] {"Straight", "Bi", "Other", "Gay"}) {
            tapRow(root, R.id.menu_listview, R.id.menu_item_relat, name);
        }
        assertEquals(host.getString(R.string.user_info_sexual_select_tips), latestToast());
        multiDialog.findViewById(R.id.menu_cannel_relat).performClick();
        assertFalse(multiDialog.isShowing());
        // Ids are joined with ^ and names with commas, in list order: 1^3^4 and Straight,Bi,Other.
        assertEquals("multi 1^3^4 Straight,Bi,Other", picked.get(picked.size() - 1));
    }
}

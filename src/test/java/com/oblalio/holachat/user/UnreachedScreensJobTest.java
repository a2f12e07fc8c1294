/*
 * Walks screens reached by no other path in these tests, each against a test backend. A host
 * account (user 20001) sets a price tier, submits identity details, views another user's videos
 * and blocks that user. A post feed's adapter rebinds one row to different posts. A new account
 * fills the registration form using city and job pickers, a photo and height and weight lists.
 * Robolectric records started activities without running them, so each picker or photo step is run
 * or faked separately. The result then reaches the starting activity through receiveResult, and
 * the outcome is checked in the backend store.
 */
package com.oblalio.holachat.user;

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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensJobTest {

    /** Runs the picker the form started, taps its first row (and its confirm), and hands its result back. */
    private static void pick(Activity form, int row, Class<? extends Activity> picker, boolean confirm) {
        form.findViewById(row).performClick();
        Intent start = nextStarted(form);
        assertEquals(picker.getName(), start.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(picker, start).setup().get();
        ViewGroup list = screen.findViewById(R.id.city_select_activity_city_recyclerV);
        list.getChildAt(0).performClick();
        if (confirm) {
            screen.findViewById(R.id.title_options_fl).performClick();
        }
        // The picker must have finished itself after the choice before its result is handed back.
        assertTrue(screen.isFinishing());
        shadowOf(form).receiveResult(start, Activity.RESULT_OK, null);
    }

    /** Lina sets a price tier (400/429, 400/437), verifies her identity (100/184) and sees Mia's videos (1400/1410). */
    @Test
    public void hostSetsPriceVerifiesIdentityAndSeesVideos() throws Exception {
        BackendServer server = startBackend();
        JsonObject lina = server.getStore().userById("20001");
        // Removing text_price from the first tier makes the price screen show and store a tier
        // that lacks that field.
        server.getStore().objs("video_price_conf").get(0).remove("text_price"); // a tier without a chat price
        signIn("google-anchor-1");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The screen gets the host's own record from the local user table as its userInfoBean
        // extra.
        Intent prices = new Intent(app, com.oblalio.holachat.user.myinfo.CamgirlPriceActivity.class).putExtra("userInfoBean",
                com.oblalio.holachat.comm.database.user.UserInfoDao.findByUserId(app, "20001"));
        Activity price = Robolectric.buildActivity(com.oblalio.holachat.user.myinfo.CamgirlPriceActivity.class, prices).setup().get();
        ViewGroup ticks = price.findViewById(R.id.camgirl_price_indicator_linear);
        waitFor("price tiers", () -> ticks.getChildCount() > 0);
        ((android.widget.SeekBar) ticks.getChildAt(0)).setProgress(2);
        price.findViewById(R.id.camgirlprice_sure_btn).performClick();
        waitFor("price stored", () -> lina.get("m_fee").getAsInt() == 80);
        assertEquals(40, server.getStore().userById("20001").get("audio_fee").getAsInt()); // read under the store's lock, after the handler

        Activity auth = Robolectric.buildActivity(com.oblalio.holachat.user.myinfo.IdentityAuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.identity_auth_name_edt)).setText("Lina Cruz");
        ((EditText) auth.findViewById(R.id.identity_auth_card_edt)).setText("PH123456");
        // The submit button opens a confirm dialog, and only its OK sends the name and card
        // number. The card number is then expected on the store's user.
        auth.findViewById(R.id.becamgirl_sure_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        waitFor("identity stored", () -> lina.has("id_card") && "PH123456".equals(lina.get("id_card").getAsString()));

        Intent videos = new Intent(app, com.oblalio.holachat.user.myinfo.UserVideoDataActivity.class)
                .putExtra("otherUserId", "20003").putExtra("title", "Mia");
        Activity grid = Robolectric.buildActivity(com.oblalio.holachat.user.myinfo.UserVideoDataActivity.class, videos).setup().get();
        // The grid fills from the backend, and the clip's duration text "00:15" marks it as
        // loaded.
        waitFor("Mia's video", () -> visibleTexts(grid).contains("00:15"));
        ((ViewGroup) grid.findViewById(R.id.comm_recycler_view)).getChildAt(0).performClick();
        // The tapped cell starts the player with an objectList extra. The player is built from
        // that exact intent.
        Intent play = nextStarted(grid);
        Activity feed = Robolectric.buildActivity(com.oblalio.holachat.user.myinfo.VideoPlayActivity.class, play).setup().get();
        assertTrue(visibleTexts(feed).contains("Sunset walk"));
        // with Lina's own clip first, only that one hides the call button
        com.oblalio.holachat.user.bean.UserVideoBean own = new com.oblalio.holachat.user.bean.UserVideoBean();
        own.setUserInfo(com.oblalio.holachat.comm.database.user.UserInfoDao.findByUserId(app, "20001"));
        java.util.ArrayList<Object> mixed = new java.util.ArrayList<>();
        mixed.add(own);
        // The extra is read back as a list and appended after the host's own clip, so position 0
        // holds that clip and position 1 the first fetched one.
        mixed.addAll((java.util.List<?>) play.getSerializableExtra("objectList"));
        ViewGroup rows = Robolectric.buildActivity(com.oblalio.holachat.user.myinfo.VideoPlayActivity.class,
                new Intent(play).putExtra("objectList", mixed)).setup().get().findViewById(R.id.recyclerView);
        assertEquals(android.view.View.GONE, rows.getChildAt(0).findViewById(R.id.play_video_call).getVisibility());
        assertEquals(android.view.View.VISIBLE, rows.getChildAt(1).findViewById(R.id.play_video_call).getVisibility());

        // home's list rows hand their host to BrokerNavigator.openCamgirlBgVideo; Lina blocks Mia there
        com.oblalio.holachat.comm.bean.CamgirlInfo mia = new com.oblalio.holachat.comm.bean.CamgirlInfo(new org.json.JSONObject(
                server.getStore().publicUser(server.getStore().userById("20003"), "20001").toString()));
        Activity bg = Robolectric.buildActivity(CamgirlBgVideoActivity.class,
                new Intent(app, CamgirlBgVideoActivity.class).putExtra("camgirlinfo", mia)).setup().get();
        // The name is matched by prefix: the name, a comma and a space, then whatever the screen
        // appends.
        assertTrue(visibleTexts(bg).toString(), visibleTexts(bg).stream().anyMatch(t -> t.startsWith("Mia, ")));
        bg.findViewById(R.id.camgirl_bgvideo_menu_img).performClick();
        // The menu's delete row leads to a second dialog, and its OK is what stores the block.
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_photo_delete_relat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        waitFor("Mia blocked", () -> server.getStore().blocks("20001", "20003"));
    }

    /** In a feed of posts, a row reused for a later picture (its author without avatar) shows that picture and its text, and for a video hides the picture. */
    @Test
    public void pictureFeedShowsEachPicture() throws Exception {
        startBackend();
        signIn("google-user-1");
        android.app.Application app = RuntimeEnvironment.getApplication();
        java.util.ArrayList<Object> posts = new java.util.ArrayList<>();
        // Writes two PNG files of 40x30 and 41x30 pixels; width 40 + i lets a shown bitmap be
        // traced to its file, for example width 41 means the file for i = 1.
        for (int i = 0; i < 2; i++) {
            java.io.File f = new java.io.File(app.getCacheDir(), "feed" + i + ".png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                android.graphics.Bitmap.createBitmap(40 + i, 30, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            com.oblalio.holachat.user.bean.UserPicBean picture = new com.oblalio.holachat.user.bean.UserPicBean();
            picture.setUserInfo(com.oblalio.holachat.comm.database.user.UserInfoDao.findByUserId(app, "10001"));
            picture.setPicUrl("file://" + f.getAbsolutePath());
            picture.setText("Picture " + i);
            // Only the second picture changes its author's small avatar address, so the rebind
            // below covers a row whose author has no avatar.
            if (i == 1) {
                picture.getUserInfo().setHeadSmallUrl("");
            }
            posts.add(picture);
        }
        com.oblalio.holachat.user.bean.UserVideoBean video = new com.oblalio.holachat.user.bean.UserVideoBean();
        video.setUserInfo(com.oblalio.holachat.comm.database.user.UserInfoDao.findByUserId(app, "10001"));
        // The video post comes third, at position 2, after the two pictures.
        posts.add(video);
        Activity feed = Robolectric.buildActivity(com.oblalio.holachat.user.myinfo.VideoPlayActivity.class,
                new Intent(app, com.oblalio.holachat.user.myinfo.VideoPlayActivity.class).putExtra("objectList", posts)).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = feed.findViewById(R.id.recyclerView);
        settle();
        // a RecyclerView binds a row it reuses to another position (the stand-in here keeps one row per item)
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = rows.getChildViewHolder(rows.getChildAt(0));
        rows.getAdapter().onBindViewHolder(row, 1);
        ViewGroup pager = row.itemView.findViewById(R.id.pic_viewpager);
        // The pager must hold exactly one image whose drawable is a bitmap. Width 41 then proves
        // that it is the second file and not the first picture's 40-pixel image.
        waitFor("picture shown", () -> pager.getChildCount() == 1
                && ((android.widget.ImageView) pager.getChildAt(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals(41, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        assertEquals("Picture 1", ((TextView) row.itemView.findViewById(R.id.tv_context)).getText().toString());
        // Rebinding the same holder to the video post must hide the picture pager.
        rows.getAdapter().onBindViewHolder(row, 2);
        assertEquals(android.view.View.GONE, pager.getVisibility());
    }

    /** A new account fills the older profile form: city and job pickers, photo, nickname; 100/143 stores it. */
    @Test
    public void registrationFormPicksCityAndJob() {
        BackendServer server = startBackend();
        // The form starts from a new account id, a login type and a sex, with no stored user
        // behind it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity.class)
                .putExtra("account", "google-new-7").putExtra("loginType", "6").putExtra("sex", 1);
        UserInfoEditActivity form = Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().get();
        // The form requests its options first, and the pickers below need them loaded before rows
        // can be tapped.
        waitFor("form options (100/144)", () -> server.getStore().requestLog().stream().anyMatch(l -> l.startsWith("100/144")));
        // The city picker closes only through its title confirm, while the job picker closes on
        // the row tap. The first rows must show "Los Angeles" and "Engineer".
        pick(form, R.id.user_info_edit_activity_stay_city_layout, CitySelectActivity.class, true);
        pick(form, R.id.user_info_edit_activity_job_layout, JobSelectActivity.class, false);
        assertEquals("Los Angeles", ((TextView) form.findViewById(R.id.user_info_edit_activity_stay_city_textV)).getText().toString());
        assertEquals("Engineer", ((TextView) form.findViewById(R.id.user_info_edit_activity_job_textV)).getText().toString());

        // Granted up front so that choosing a head photo goes on to start the photo screen instead
        // of asking for these permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.user_info_edit_activity_head_imageV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_head_photo_relat).performClick();
        // the photo screen (another area's job) uploads the picture and hands its address back
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK,
                new Intent().putExtra("head_url_small", server.getBaseUrl() + "files/seed_new.png"));
        form.findViewById(R.id.user_info_edit_activity_height_layout).performClick();
        // Height and weight open a bottom list dialog whose row is found by its label. The stored
        // value drops the unit, so "142CM" becomes "142" and "33KG" becomes "33".
        UserTestViews.rowWithText(ShadowDialog.getLatestDialog().findViewById(R.id.select_single_bottom_recyclerV), "142CM").performClick();
        form.findViewById(R.id.user_info_edit_activity_weight_layout).performClick();
        UserTestViews.rowWithText(ShadowDialog.getLatestDialog().findViewById(R.id.select_single_bottom_recyclerV), "33KG").performClick();
        ((EditText) form.findViewById(R.id.user_info_edit_activity_nickname_editText)).setText("Nina");
        form.findViewById(R.id.user_info_edit_activity_submit_btn).performClick();
        // The account exists in the store only after the submit succeeds, so the lookup turning
        // non-null is the signal to read the stored fields.
        waitFor("signed up", () -> server.getStore().userByAccount("google-new-7") != null);
        JsonObject nina = server.getStore().userByAccount("google-new-7");
        assertEquals("Nina", nina.get("nickname").getAsString());
        assertEquals("1^101", nina.get("permanent_city").getAsString());
        assertEquals("1^1", nina.get("career").getAsString());
        assertEquals("142", nina.get("height").getAsString());
        assertEquals("33", nina.get("weight").getAsString());
    }
}

/*
 * Runs the login screen under Robolectric against a backend started before each test, and checks
 * three results of a third-party sign-in. A known Google account reaches the home screen with its
 * id, login type, comparison value and NIM account saved. An unknown account is sent through the
 * profile form, whose values must end up in the server's store. A banned account is shown the
 * server's notice. Robolectric never opens the next screen itself, so each step reads the Intent
 * the previous screen started and builds the next activity from it.
 */
package com.oblalio.holachat.aini;

import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signInWithFacebook;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.netease.nimlib.sdk.NIMClient;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.notify.OffLineActivity;

import deviceinfo.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Set again by setUp before every test; the signup test reads its store and base URL.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = startBackend();
    }

    @Test
    public void knownGoogleAccountGoesHomeWithConfigSavedAndImLogin() {
        // Chooses the account the Google sign-in reports. The assertions below expect it to
        // resolve to user 10001 with NIM account acc10001.
        GoogleSignIn.setSignInAccount("google-user-1");
        AppConstants.userConfigLoaded = false; // a static: earlier tests of this JVM may have set it
        // setup() takes the screen through create, start and resume, which begins the config load
        // the next line waits on.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Polls until the load sets the flag that was reset above, so the Google button is clicked
        // only after the config has arrived.
        waitFor("login config 800/805", () -> AppConstants.userConfigLoaded);
        login.get().findViewById(R.id.login_third_google_img).performClick();
        // The click starts the sign-in for a result; the request is kept so it can be answered
        // below.
        ShadowActivity.IntentForResult signIn = shadowOf(login.get()).getNextStartedActivityForResult();
        // Robolectric records a start-for-result in both queues, so this drains the plain one.
        // Without it, nextStarted below would return the sign-in screen and not the screen opened
        // after login.
        shadowOf(login.get()).getNextStartedActivity(); // the sign-in screen itself
        // Answers with RESULT_OK and the request's own Intent as the data, which the login screen
        // handles as a completed sign-in.
        shadowOf(login.get()).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        Intent next = nextStarted(login.get());
        assertEquals("com.oblalio.holachat.home.HomeActivity", next.getComponent().getClassName());
        // The id, the login type, the value under the IM comparison key and the NIM login account
        // all come from the backend's record for this account.
        assertEquals("10001", UserInfoBean.getHolaUserId(login.get()));
        assertEquals("6", PrefUtil.getString(login.get(), "user_login_type"));
        assertEquals("100", PrefUtil.getString(login.get(), "IM_CHANT_VALUES_COMPARISON"));
        assertEquals("acc10001", NIMClient.getLoginAccount());
    }

    @Test
    public void unknownAccountSignsUpThroughTheProfileForm() {
        // The helper signs in with an account the backend has no user for, so login opens the
        // profile form and not home.
        ActivityController<LoginActivity> login = signInWithFacebook("fb-new-9");
        Intent form = nextStarted(login.get());
        assertEquals(SelectedSexActivity.class.getName(), form.getComponent().getClassName());
        // Built from the Intent login produced so the form gets the same extras.
        SelectedSexActivity sex = Robolectric.buildActivity(SelectedSexActivity.class, form).setup().get();
        settle(); // default avatar 100/183
        // Grants all four permissions first, because the avatar tap below is expected to open its
        // dialog directly.
        shadowOf(sex.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        sex.findViewById(R.id.user_info_edit_activity_head_imageV).performClick();
        // Chooses the photo option of the avatar dialog; this starts the head-update screen for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_head_photo_relat).performClick();
        ShadowActivity.IntentForResult head = shadowOf(sex).getNextStartedActivityForResult();
        // Drains the duplicate plain-start entry, as in the first test.
        shadowOf(sex).getNextStartedActivity();
        assertEquals("com.oblalio.holachat.setting.head.UpdateHeadActivity", head.intent.getComponent().getClassName());
        String avatar = server.getBaseUrl() + "files/nora.png";
        // Returns the avatar URL under the extra the form reads; the final assertion checks that
        // the server stored exactly this URL.
        shadowOf(sex).receiveResult(head.intent, Activity.RESULT_OK, new Intent().putExtra("head_url_small", avatar));
        // Choosing women is what the stored gender "1" below reflects.
        sex.findViewById(R.id.select_sex_activity_women_relat).performClick();
        sex.findViewById(R.id.user_info_edit_activity_birth_day_layout).performClick();
        // Confirms the birthday dialog as preset, without changing it; the stored birthday checked
        // below is that preset date.
        ShadowDialog.getLatestDialog().findViewById(R.id.birthday_sure_relat).performClick();
        ((EditText) sex.findViewById(R.id.user_info_edit_activity_nickname_editText)).setText("  ");
        // A nickname of only spaces must be refused: the form shows the name tip and starts
        // nothing (null next activity).
        sex.findViewById(R.id.select_sex_activity_next_btn).performClick();
        assertEquals(sex.getString(R.string.select_name_show), latestToast());
        assertEquals(null, shadowOf(sex).getNextStartedActivity());
        ((EditText) sex.findViewById(R.id.user_info_edit_activity_nickname_editText)).setText("Nora");
        // With a real nickname the same button submits and moves on to home.
        sex.findViewById(R.id.select_sex_activity_next_btn).performClick();
        assertEquals("com.oblalio.holachat.home.HomeActivity", nextStarted(sex).getComponent().getClassName());
        assertEquals("Nora", UserInfoBean.getLoginNickName(sex));
        // The store lookup by sign-in account shows that the form's nickname, gender, birthday and
        // avatar all reached the server.
        assertEquals("Nora", server.getStore().userByAccount("fb-new-9").get("nickname").getAsString());
        assertEquals("1", server.getStore().userByAccount("fb-new-9").get("gender").getAsString());
        assertEquals("2002-06-06", server.getStore().userByAccount("fb-new-9").get("birthday").getAsString());
        assertEquals(avatar, server.getStore().userByAccount("fb-new-9").get("avatar").getAsString());
    }

    @Test
    public void bannedAccountSeesTheServersNotice() {
        // The account id selects the backend's banned user; the sign-in goes through the helper's
        // Facebook path.
        ActivityController<LoginActivity> login = signInWithFacebook("google-banned-1");
        Intent notice = nextStarted(login.get());
        assertEquals(OffLineActivity.class.getName(), notice.getComponent().getClassName());
        OffLineActivity shown = Robolectric.buildActivity(OffLineActivity.class, notice).setup().get();
        // Passing the list of visible texts as the message makes a failure show what was on
        // screen.
        assertTrue(visibleTexts(shown).toString(), visibleTexts(shown).contains(
                "Your account has been banned for breaking the community rules."));
        // a ban notice (type 5) only closes: the person stays at sign-in
        shown.findViewById(R.id.common_dialog_ok).performClick();
        // OK finishes the notice; the null next activity confirms that no other screen opened.
        assertTrue(shown.isFinishing());
        assertEquals(null, shadowOf(shown).getNextStartedActivity());
    }
}

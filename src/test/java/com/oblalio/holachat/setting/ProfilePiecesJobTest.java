package com.oblalio.holachat.setting;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.userinfo.MyUserInfoActivity;
import com.oblalio.holachat.setting.userinfo.UpdateNameActivity;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfilePiecesJobTest {

    /** MyUserInfo's nickname row opens UpdateName; saving sends 100/108 and the profile shows the new name. */
    @Test
    public void nicknameEditedFromMyProfileIsSavedAndShown() {
        BackendServer server = startBackend();
        signIn("google-user-1");
        ActivityController<MyUserInfoActivity> mine = Robolectric.buildActivity(MyUserInfoActivity.class).setup();
        mine.get().findViewById(R.id.user_nickname_linear).performClick();
        Intent edit = nextStarted(mine.get());
        UpdateNameActivity name = Robolectric.buildActivity(UpdateNameActivity.class, edit).setup().get();
        assertEquals("Mark", ((EditText) name.findViewById(R.id.info_update_name)).getText().toString());

        ((EditText) name.findViewById(R.id.info_update_name)).setText("  ");
        name.findViewById(R.id.title_options_fl).performClick();
        assertEquals(name.getString(R.string.updatename_show_null), SettingToasts.latest());

        ((EditText) name.findViewById(R.id.info_update_name)).setText("Marcus");
        name.findViewById(R.id.title_options_fl).performClick();
        waitFor("name screen closes", name::isFinishing);
        assertEquals("Marcus", server.getStore().userById("10001").get("nickname").getAsString());
        mine.pause().resume();
        assertTrue(visibleTexts(mine.get()).contains("Marcus"));
    }
}

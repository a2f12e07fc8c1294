package com.oblalio.holachat.setting;

import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.userinfo.MyUserInfoActivity;
import com.oblalio.holachat.setting.userinfo.UpdateNameActivity;
import com.oblalio.holachat.setting.userinfo.camgirl.CamgirlInfoActivity;
import com.oblalio.holachat.setting.userinfo.camgirl.EvaluateActivity;
import com.oblalio.holachat.setting.userinfo.camgirl.IntimateActivity;
import com.oblalio.holachat.setting.userinfo.camgirl.UserImpressionActivity;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfilePiecesJobTest {

    /** MyUserInfo's nickname row opens UpdateName; saving sends 100/108 and the profile shows the new name. */
    @Test
    public void nicknameEditedFromMyProfileIsSavedAndShown() {
        BackendServer server = startBackend();
        signIn("google-user-1");
        // The controller is kept rather than just the activity, so the page can be paused and
        // resumed later to reload.
        ActivityController<MyUserInfoActivity> mine = Robolectric.buildActivity(MyUserInfoActivity.class).setup();
        mine.get().findViewById(R.id.user_nickname_linear).performClick();
        Intent edit = nextStarted(mine.get());
        UpdateNameActivity name = Robolectric.buildActivity(UpdateNameActivity.class, edit).setup().get();
        // The edit screen opens prefilled with the seeded nickname.
        assertEquals("Mark", ((EditText) name.findViewById(R.id.info_update_name)).getText().toString());

        ((EditText) name.findViewById(R.id.info_update_name)).setText("  ");
        // A name of only spaces is refused with the updatename_show_null toast.
        name.findViewById(R.id.title_options_fl).performClick();
        assertEquals(name.getString(R.string.updatename_show_null), latestToast());

        ((EditText) name.findViewById(R.id.info_update_name)).setText("Marcus");
        name.findViewById(R.id.title_options_fl).performClick();
        waitFor("name screen closes", name::isFinishing);
        // The server-side record of user 10001 must carry the new name once the edit screen
        // closes.
        assertEquals("Marcus", server.getStore().userById("10001").get("nickname").getAsString());
        // Pausing and resuming makes the profile page refresh, which is how the new name is
        // expected to appear.
        mine.pause().resume();
        assertTrue(visibleTexts(mine.get()).contains("Marcus"));
    }

    /** The older profile page (100/109) follows Lina (100/113), opens her intimacy list (100/166), impressions and reviews (100/127). */
    @Test
    public void camgirlProfileFollowsAndOpensItsPieces() {
        BackendServer server = startBackend();
        // Mark rated his call with Lina
        server.getStore().objs("call_records").get(0).addProperty("star", 5);
        // The rating and tag on the first call record are what the reviews page is expected to
        // show, with tag "1" displayed as "Friendly".
        server.getStore().objs("call_records").get(0).addProperty("tag_ids", "1");
        signIn("google-user-1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CamgirlInfoActivity.class).putExtra("vUserId", "20001");
        CamgirlInfoActivity page = Robolectric.buildActivity(CamgirlInfoActivity.class, open).setup().get();
        waitFor("100/109", () -> visibleTexts(page).contains("Lina"));
        TextView fans = page.findViewById(R.id.head_photo_fans_tv);
        // Only the leading digit is checked, so a count of 1 followed by any suffix text passes.
        assertTrue(fans.getText().toString().startsWith("1"));

        page.findViewById(R.id.camgirl_detail_header_atten_btn).performClick();
        waitFor("100/113", () -> fans.getText().toString().startsWith("2"));
        // The server must hold two follows of user 20001, the seeded one plus the new one.
        assertEquals(2, server.getStore().where("follows", "to", "20001").size());

        page.findViewById(R.id.camgirl_head_intimate_item).performClick();
        Intent intimate = nextStarted(page);
        Activity dear = Robolectric.buildActivity(IntimateActivity.class, intimate).setup().get();
        // "Ken" is matched anywhere in the joined text list, while "Mark" must be one whole text.
        waitFor("100/166", () -> visibleTexts(dear).toString().contains("Ken") && visibleTexts(dear).contains("Mark"));

        page.findViewById(R.id.camgirl_head_userlabel_item).performClick();
        // Only the started class is checked; the impressions screen is not built.
        assertEquals(UserImpressionActivity.class.getName(), nextStarted(page).getComponent().getClassName());

        page.findViewById(R.id.camgirl_buttom_relat).performClick();
        Activity reviews = Robolectric.buildActivity(EvaluateActivity.class, nextStarted(page)).setup().get();
        waitFor("100/127", () -> visibleTexts(reviews).contains("Friendly") && visibleTexts(reviews).contains("Mark"));
    }
}

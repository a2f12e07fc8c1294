/*
 * Tests the notice inbox. A notice is fed through ChatUtils.handleOfficialNotify as JSON carrying
 * a sender with a stale nickname, and the test waits until HolaInfoDao holds it for the signed-in
 * user. The inbox screen must then show the sender's current name from the 100/135 lookup along
 * with the content, and tapping the row must open a web screen for the notice's url_link.
 */
package com.oblalio.holachat.setting;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.holachat.R;
import com.oblalio.holachat.hweb.bean.WebInfoBean;
import com.oblalio.holachat.setting.bean.UserDetailBean;
import com.oblalio.holachat.setting.hola.HolaInfoNotifyActivity;
import com.oblalio.holachat.setting.hola.db.HolaInfoDao;
import com.oblalio.holachat.comm.bean.UserInfoBean;

import app.api.ChatUtils;

@RunWith(RobolectricTestRunner.class)
public class HolaNoticeJobTest {

    /** A stored notice lists with its sender as 100/135 names him now; a tap opens its link. */
    @Test
    public void inboxListsStoredNoticeWithSenderAndOpensLink() {
        startBackend();
        signIn("google-user-1");
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The embedded sender nickname "Old name" differs from the one in the store, so seeing the
        // store's name proves the screen asked the server.
        ChatUtils.handleOfficialNotify(app, "{\"official_notify_type\":3,\"notify_idx\":\"n-1\","
                + "\"left_top_title\":\"Review\",\"content\":\"Your photo passed\",\"url_link\":\"http://h/notice1\","
                + "\"notify_time\":1700000000,\"ext\":{\"user_info\":{\"userid\":\"20002\",\"nickname\":\"Old name\","
                + "\"avatar\":\"http://h/a.png\"}}}");
        // Storage is asynchronous; the query reads up to 30 notices for the current user id, and
        // exactly one must be there.
        waitFor("notice stored", () -> HolaInfoDao.queryInfos(app, UserInfoBean.getHolaUserId(app), 30).size() == 1);

        HolaInfoNotifyActivity screen = Robolectric.buildActivity(HolaInfoNotifyActivity.class).setup().get();
        waitFor("sender from 100/135", () -> visibleTexts(screen).contains("Sofia"));
        assertTrue(visibleTexts(screen).contains("Your photo passed"));

        ListView list = screen.findViewById(R.id.comm_view_listview);
        // getChildAt counts header views, so the header count is the first notice row.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.holainfo_item_linear).performClick();
        Intent web = nextStarted(screen);
        // The web screen receives a WebInfoBean under "bean", whose target address must be the
        // notice's url_link.
        assertEquals("http://h/notice1", ((WebInfoBean) web.getSerializableExtra("bean")).getGotoUrl());
    }
}

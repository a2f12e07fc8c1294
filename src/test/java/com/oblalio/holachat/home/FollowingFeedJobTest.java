/*
 * Seeds one unread post notice for user 10001 from 10002 and opens home for google-user-1. It
 * checks that the following feed lists Mia's post and that the notice header shows a count of 1
 * and opens the notices screen. It also checks that the post row opens the detail screen and that
 * the publish icon opens the publish screen.
 */
package com.oblalio.holachat.home;

import static com.oblalio.holachat.home.HomeShellJobTest.openHome;
import static com.oblalio.holachat.home.HomeViews.row;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.oblalio.holachat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FollowingFeedJobTest {

    @Test
    public void followedPostsWithNoticeHeaderAndPublish() {
        BackendServer server = startBackend();
        // "read":0 leaves the notice unread, which is why the header is expected to show 1.
        server.getStore().add("post_notifies", JsonParser.parseString("{\"notify_id\":\"n-3\",\"userid\":\"10001\","
                + "\"sub_notify_type\":1,\"from\":\"10002\",\"pdm_uuid\":\"pdm-3\",\"text\":\"\",\"pdr_uuid\":\"\","
                + "\"time\":\"2026-12-08 08:05:00\",\"read\":0}").getAsJsonObject());
        HomeActivity home = openHome("google-user-1");
        // Mark follows Mia: her post is listed, under a header with his one unread notice.
        waitFor("Mia's post", () -> HomeViews.find(home, "Mia Sunset walk") != null);
        View header = home.findViewById(R.id.msg_notify_head_linear);
        waitFor("the notice header", header::isShown);
        assertEquals("1", ((TextView) home.findViewById(R.id.msg_notify_number_tv)).getText().toString());
        header.performClick();
        assertEquals("com.oblalio.holachat.user.MsgNotifyActivity", nextStarted(home).getComponent().getClassName());

        row(home, "Mia Sunset walk").performClick();
        assertEquals("com.oblalio.holachat.user.MsgDetailActivity", nextStarted(home).getComponent().getClassName());

        // withId picks the search-image view that shows the publish drawable, because the same id
        // appears on other tabs.
        View publish = HomeViews.withId(home, R.id.home_search_img, R.drawable.home_msg_publish_icon);
        publish.performClick();
        assertEquals("com.oblalio.holachat.user.MsgPublishActivity", nextStarted(home).getComponent().getClassName());
    }
}

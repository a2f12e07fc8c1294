/*
 * Pushes an official custom notification through the IM client and follows it to the end. The
 * notice is stored in the local inbox database for the signed-in user, and a system notification
 * with id 14000 is posted. The test feeds that notification's content intent through the notify
 * bridge to the inbox screen. It then checks that the inbox lists the description and result texts
 * from the payload.
 */
package com.oblalio.holachat.notify;

import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.oblalio.holachat.setting.hola.HolaInfoNotifyActivity;
import com.oblalio.holachat.setting.hola.db.HolaInfoDao;
import com.oblalio.holachat.comm.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfficialNoticeTest {

    @Test
    public void pushedNoticeIsStoredAndItsNotificationOpensTheInbox() {
        startBackend();
        signIn("fb-user-2");
        Context app = RuntimeEnvironment.getApplication();
        // Of the payload, only the description and result texts are checked later, on the inbox
        // screen.
        NIMClient.receiveCustomNotification("hola_official",
                "{\"official_notify_type\":1,\"notify_idx\":\"n-77\",\"left_top_title\":\"Review\","
                        + "\"description\":\"Your photo was approved\",\"result\":\"Passed\","
                        + "\"notify_time\":1765800000}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one stored row shows the push was stored once for the signed-in user's inbox.
        waitFor("the notice is stored", () -> HolaInfoDao.queryInfos(app, UserInfoBean.getHolaUserId(app), 30).size() == 1);
        // getNotification returns null if nothing was posted under 14000, and the next line would
        // then fail.
        Notification posted = shadowOf(manager).getNotification(14000);
        // getSavedIntent recovers the intent the PendingIntent wraps, so it can be fed straight to
        // the bridge.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        Activity bridge = Robolectric.buildActivity(NotifyBridgeActivity.class, tap).setup().get();
        Intent inbox = shadowOf(bridge).getNextStartedActivity();
        assertEquals(HolaInfoNotifyActivity.class.getName(), inbox.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(HolaInfoNotifyActivity.class, inbox).setup().get();
        // The inbox loads its rows asynchronously, so the first text is polled and the second is
        // then asserted.
        waitFor("the inbox lists the notice", () -> visibleTexts(shown).contains("Your photo was approved"));
        assertTrue(visibleTexts(shown).toString(), visibleTexts(shown).contains("Passed"));
    }
}

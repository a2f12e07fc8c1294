/*
 * Exercises the activity that notification taps land on. For each notify type, the test builds the
 * bridge with that type and an optional extra, checks that the bridge finishes at once, and reads
 * the one screen it started. Before sign-in, "888888" opens the splash screen. After sign-in, the
 * types lead to a profile, the info inbox, the message list and a message detail, each with the
 * extra it forwards. With the app in front, type "4" opens nothing; with the process list emptied,
 * "888888" opens the sign-in screen.
 */
package com.oblalio.holachat.notify;

import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.oblalio.holachat.aini.LoginActivity;
import com.oblalio.holachat.aini.SplashActivity;
import com.oblalio.holachat.notify.bean.NotifyProcessBean;
import com.oblalio.holachat.setting.hola.HolaInfoNotifyActivity;
import com.oblalio.holachat.user.MsgDetailActivity;
import com.oblalio.holachat.user.MsgListActivity;
import com.oblalio.holachat.user.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NotifyBridgeTest {

    /** Taps a notification of the type; returns the screen the bridge opened (null: none) after it closed. */
    private static Intent tap(String type, String extraKey, java.io.Serializable extra) {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), NotifyBridgeActivity.class)
                .putExtra("notifyType", type);
        if (extraKey != null) {
            tap.putExtra(extraKey, extra);
        }
        // setup runs create, start and resume, so by the time get returns the bridge has already
        // routed and finished.
        NotifyBridgeActivity bridge = Robolectric.buildActivity(NotifyBridgeActivity.class, tap).setup().get();
        assertEquals(true, bridge.isFinishing());
        // getNextStartedActivity returns null when nothing was started, which the type "4" check
        // relies on.
        return shadowOf(bridge).getNextStartedActivity();
    }

    @Test
    public void eachNotifyTypeOpensTheScreenItNames() {
        startBackend();
        // Nobody is signed in yet, so this routing happens without an account.
        assertEquals(SplashActivity.class.getName(), tap("888888", null, null).getComponent().getClassName());
        signIn("fb-user-2");

        // The extra carries the user id, and the bridge passes it on to the profile screen as
        // "vUserId".
        Intent user = tap("3", "cotent", "20001");
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("20001", user.getStringExtra("vUserId"));
        assertEquals(HolaInfoNotifyActivity.class.getName(), tap("5", null, null).getComponent().getClassName());
        Intent mine = tap("6", null, null);
        assertEquals(MsgListActivity.class.getName(), mine.getComponent().getClassName());
        // Type "6" carries no id, so the bridge fills in the signed-in account's own id, "10002".
        assertEquals("10002", mine.getStringExtra("vUserId"));
        // The bean travels as a Serializable extra, and its pdmUuid comes out of the bridge as the
        // "pdmUuid" extra.
        NotifyProcessBean post = new NotifyProcessBean();
        post.setType("2");
        post.setPdmUuid("pdm-1");
        Intent detail = tap("7", "notifyProcessBean", post);
        assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("pdm-1", detail.getStringExtra("pdmUuid"));

        // the app in front: type 4 opens nothing; in the background 888888 reopens the last screen
        assertNull(tap("4", null, null));
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list makes the app look as though it is not in the foreground, which
        // changes how "888888" routes.
        shadowOf(am).setProcesses(Collections.emptyList());
        assertEquals(LoginActivity.class.getName(), tap("888888", null, null).getComponent().getClassName());
    }
}

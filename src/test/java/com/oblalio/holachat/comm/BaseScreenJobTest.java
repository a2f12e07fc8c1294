/*
 * Checks behaviour that different screens share. A pay-VIP broadcast shows its sheet only on a
 * resumed screen, and the finish-all broadcast closes screens whether resumed or stopped. A
 * network tip is added to or removed from a screen's window as the statistics service relays
 * connectivity changes. A saved language sets the locale of a newly created screen. tipShown finds
 * the tip among the views the shadow window manager holds. Static state the service changes is
 * reset in finally so later tests in the JVM start clean.
 */
package com.oblalio.holachat.comm;

import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.blacklist.BlacklistActivity;
import com.oblalio.holachat.chat.ChatListActivity;
import com.oblalio.holachat.comm.statistics.services.StatisticsServices;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import app.api.Broadcasts;
import deviceinfo.util.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenJobTest {

    @Test
    public void payVipSheetOpensOnTheScreenInFrontAndFinishAllClosesEveryScreen() {
        startBackend();
        signIn("google-user-1");
        ActivityController<SearchActivity> back = Robolectric.buildActivity(SearchActivity.class).setup();
        // Pausing and stopping the search screen leaves it alive but not resumed.
        back.pause().stop();
        BlacklistActivity front = Robolectric.buildActivity(BlacklistActivity.class).setup().get();

        // The argument 2 is only passed through; the test checks which screens show the sheet.
        Broadcasts.sendPayVip(2);
        settle();
        // Only a resumed screen shows the sheet (the finished sign-in screen is still resumed here).
        List<Context> owners = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .filter(d -> d.findViewById(R.id.select_sure_btn) != null)
                .map(d -> ((ContextWrapper) d.getContext()).getBaseContext())
                .collect(Collectors.toList());
        assertTrue(owners.contains(front));
        assertFalse(owners.contains(back.get()));

        // The finish broadcast must also reach the stopped screen behind.
        HomeNavigator.sendFinishActivityBroadcast(front, new Bundle());
        settle();
        assertTrue(front.isFinishing());
        assertTrue(back.get().isFinishing());
    }

    /**
     * The tip is a view added to the window manager, so it counts only while it contains the tip
     * and is still attached, that is, has a parent.
     */
    private static boolean tipShown(Activity screen) {
        ShadowWindowManagerImpl wm = Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            TextView tip = v.findViewById(R.id.network_tip_tv);
            if (tip != null && v.getParent() != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void networkTipFollowsTheConnection() {
        startBackend();
        signIn("google-user-1");
        Application app = RuntimeEnvironment.getApplication();
        // Creating the service registers its handling of connectivity broadcasts; it is destroyed
        // in finally.
        ServiceController<StatisticsServices> service = Robolectric.buildService(StatisticsServices.class).create();
        try {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Kept so that connectivity can be restored after the offline step.
            NetworkInfo online = cm.getActiveNetworkInfo();
            Intent intent = new Intent(app, ChatListActivity.class).putExtra("otherUserId", "20001");
            ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class, intent).setup().get();
            assertFalse(tipShown(chat));

            // The service turns connectivity changes into the event every screen listens to.
            shadowOf(cm).setActiveNetworkInfo(null);
            // The sticky-free broadcast is sent by hand after changing the active network, and
            // settle delivers it before the check.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            settle();
            assertTrue(tipShown(chat));

            shadowOf(cm).setActiveNetworkInfo(online);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            settle();
            assertFalse(tipShown(chat));
            // Let the service's host test end before this backend goes away.
            waitFor("best host", () -> !PrefUtil.getString(app, "HTTP_BEST_URL_KEY").isEmpty());
        } finally {
            service.destroy();
            // The service also records a best URL in a static, which is cleared for later tests.
            AppConstants.bestUrl = "";
        }
    }

    @Test
    public void screensUseTheSavedLanguage() {
        startBackend();
        // The language is written before the screen is created, because the check is on the locale
        // the screen is built with.
        FileStore.writeCacheValue("com.oblalio.holachatAPP_LUANGE_KEY", "fr");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(Locale.FRANCE, search.getResources().getConfiguration().getLocales().get(0));
    }
}

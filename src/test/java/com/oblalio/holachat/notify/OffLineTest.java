/*
 * Simulates the IM service kicking the account out while the home screen is open. It checks that
 * the app starts the offline notice, stores "1" as the login flag and clears the IM login account.
 * The notice shows a time as two-digit hours and minutes. Its OK button starts sign-in, after
 * which the home screen behind it finishes.
 */
package com.oblalio.holachat.notify;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.oblalio.holachat.aini.LoginActivity;
import com.oblalio.holachat.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import deviceinfo.util.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class OffLineTest {

    @Test
    public void kickOutShowsTheNoticeAndItsButtonReturnsToSignIn() {
        startBackend();
        signIn("fb-user-2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // kickOut delivers the kick-out event the app listens for. The notice is started from the
        // home screen, which is why nextStarted reads it from home.
        AuthService.kickOut();
        Intent notice = nextStarted(home);
        assertEquals(OffLineActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("1", PrefUtil.getString(home, "login_flag"));
        assertNull(NIMClient.getLoginAccount());

        OffLineActivity offline = Robolectric.buildActivity(OffLineActivity.class, notice).setup().get();
        String shown = String.join(" ", visibleTexts(offline));
        // The regex needs "Offline msg at " followed by HH:MM, so only the format is checked, not
        // the clock-dependent time.
        assertTrue(shown, shown.matches(".*Offline msg at \\d\\d:\\d\\d.*"));
        offline.findViewById(com.oblalio.holachat.R.id.common_dialog_ok).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(offline).getComponent().getClassName());
        // The home screen finishes asynchronously after sign-in starts, hence the poll.
        waitFor("screens behind the notice close", home::isFinishing);
    }
}

/*
 * Robolectric check that the splash screen, with a signed-in user stored, opens HomeActivity once
 * the main looper has run 1200 ms.
 */
package com.oblalio.holachat.aini;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import com.oblalio.holachat.testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensHomeWhenASignedInUserIsStored() {
        AppTestSupport.startBackend();
        AppTestSupport.signIn("fb-user-2");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Tasks the splash posted with delays of up to 1200 ms run here. A longer delay would
        // leave no started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // This returns null when nothing was started, which makes the next line fail.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals("com.oblalio.holachat.home.HomeActivity", next.getComponent().getClassName());
    }
}

package com.oblalio.holachat;

import static com.oblalio.holachat.testsupport.AppTestSupport.installFacebookApp;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.oblalio.holachat.aini.LoginActivity;
import com.oblalio.holachat.testsupport.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command: starts the backend stand-in, launches the manifest's launcher as the host would,
 * signs in the account named by -Dstart.account (through the login screen's Facebook button; none named:
 * it stays at sign-in), follows the started screens and prints the one the app reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startReachesItsScreen() {
        String account = System.getProperty("start.account", "").trim();
        AppTestSupport.startBackend();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity screen = follow(launch);
        if (!account.isEmpty() && screen instanceof LoginActivity) {
            installFacebookApp();
            LoginManager.setSignInAccount(account);
            screen.findViewById(R.id.login_third_facebook_img).performClick();
            Activity login = screen;
            waitFor("the sign-in of " + account + " to open a screen",
                    () -> shadowOf(login).peekNextStartedActivity() != null);
            screen = follow(shadowOf(login).getNextStartedActivity());
        }
        System.out.println("START screen: " + screen.getClass().getName());
        for (String text : visibleTexts(screen)) {
            System.out.println("START text: " + text);
        }
        if (account.isEmpty()) {
            assertEquals(LoginActivity.class, screen.getClass());
        }
    }

    /** Starts the intent's screen and each screen it opens by itself, and returns the last one. */
    private static Activity follow(Intent intent) {
        Activity screen = null;
        for (int step = 0; intent != null && step < 8; step++) {
            Class<? extends Activity> type = screenClass(intent);
            System.out.println("START opened: " + type.getName());
            screen = Robolectric.buildActivity(type, intent).setup().get();
            intent = nextScreen(screen);
        }
        return screen;
    }

    /** What the screen opens by itself within about two seconds (the splash waits one), or null. */
    private static Intent nextScreen(Activity screen) {
        for (int round = 0; round < 40 && shadowOf(screen).peekNextStartedActivity() == null; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

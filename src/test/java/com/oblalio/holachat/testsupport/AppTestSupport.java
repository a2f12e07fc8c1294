package com.oblalio.holachat.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.android.billingclient.api.BillingStandIn;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.netease.nimlib.sdk.NIMClient;
import com.oblalio.holachat.aini.LoginActivity;
import com.oblalio.holachat.aini.facebook.FacebookLoginHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Shared steps of the job tests: the backend stand-in, waiting on it, signing in, reading a screen. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** A fresh backend stand-in (seeded from seed.json) with the app pointed at it; outside stand-ins reset. */
    public static BackendServer startBackend() {
        NIMClient.reset();
        BillingStandIn.reset();
        LoginManager.setSignInAccount(null);
        GoogleSignIn.setSignInAccount(null);
        // The sign-in screen's background scrolls forever; fewer frames keep the looper fast.
        com.nineoldandroids.animation.ValueAnimator.setFrameDelay(1000);
        return BackendServer.startForApp(0);
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds; requests run on worker threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Robolectric's clock only moves when the looper idles: 10 s of it at most, then (for a slow
        // machine) up to 30 s of real time (java.time is not Robolectric's clock) without moving it on.
        Instant realEnd = Instant.now().plusSeconds(30);
        for (int round = 0; !condition.getAsBoolean(); round++) {
            if (round < 200) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } else {
                assertTrue("timed out waiting for " + what, Instant.now().isBefore(realEnd));
                shadowOf(Looper.getMainLooper()).idle();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets pending replies arrive for a short while. */
    public static void settle() {
        int[] rounds = {0};
        waitFor("settle", () -> ++rounds[0] > 6);
    }

    /** The next activity the given one started, waiting for it. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Makes the Facebook app look installed, as LoginActivity checks before signing in with it. */
    public static void installFacebookApp() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = FacebookLoginHelper.FACEBOOK_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(info.packageName, info.packageName + ".LoginActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /**
     * Signs the account in through the login screen's Facebook button, as a person would: the sign-in
     * stand-in names the account, the app calls oauth 100/142 and stores the session. Returns the login
     * screen's controller (it finishes on success).
     */
    public static ActivityController<LoginActivity> signInWithFacebook(String account) {
        installFacebookApp();
        LoginManager.setSignInAccount(account);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(com.oblalio.holachat.R.id.login_third_facebook_img).performClick();
        return login;
    }

    /** Signs the account in through the login screen and waits until the app opens home with the session stored. */
    public static void signIn(String account) {
        ActivityController<LoginActivity> login = signInWithFacebook(account);
        Intent home = nextStarted(login.get());
        assertTrue("sign-in of " + account + " did not open home: " + home,
                home.getComponent().getClassName().endsWith(".home.HomeActivity"));
        waitFor("login screen closes", () -> login.get().isFinishing());
    }

    /** Every shown text of the activity's window, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** Text of the latest toast ("" when none): the texts of its own view (ToastUtils, the gift toast) or its plain text. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return toast == null ? "" : ShadowToast.getTextOfLatestToast();
        }
        List<String> out = new ArrayList<>();
        toastTexts(toast.getView(), out);
        return String.join(" ", out);
    }

    private static void toastTexts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ListView && ((ListView) view).getChildCount() == 0 && ((ListView) view).getAdapter() != null) {
            // a toast's list is never laid out: render its rows
            ListAdapter rows = ((ListView) view).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                toastTexts(rows.getView(i, null, (ViewGroup) view), out);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                toastTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

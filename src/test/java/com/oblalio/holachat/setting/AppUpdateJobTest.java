package com.oblalio.holachat.setting;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signInWithFacebook;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.holachat.R;
import com.oblalio.holachat.home.HomeActivity;
import com.oblalio.holachat.setting.update.CappUpdate;

import java.util.Collections;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {

    /** After sign-in home checks 100/182; a newer server version opens CappUpdate, whose button opens the apk link. */
    @Test
    public void newVersionAfterSignInOpensUpdateAndItsLink() {
        BackendServer server = startBackend();
        server.getStore().obj("app_version").addProperty("version_code", 10300);
        server.getStore().obj("app_version").addProperty("update_info", "Faster calls");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // home is the top activity, as the host reports it
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, HomeActivity.class);
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));

        Intent homeIntent = nextStarted(signInWithFacebook("google-user-1").get());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        Intent update = nextStarted(home);
        while (!update.getComponent().getClassName().equals(CappUpdate.class.getName())) {
            update = nextStarted(home);
        }
        CappUpdate screen = Robolectric.buildActivity(CappUpdate.class, update).setup().get();
        assertTrue(visibleTexts(screen).contains("Faster calls"));

        String apk = server.getBaseUrl() + "files/holachat.apk";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(apk)), browser);
        screen.findViewById(R.id.install_now).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.parse(apk), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }
}

/*
 * Exercises the app update flows against a local BackendServer under Robolectric. The first test
 * raises the server's version code, signs in, waits for home to start CappUpdate and checks that
 * its install button opens a chooser for the apk address. downloadNewVersion runs the version
 * check and WifiUpdateService directly, then acts out the download manager finishing and
 * broadcasts completion. The two Wi-Fi tests differ only in the archive signature they pass.
 * CappUpdate.versionBean is static and outlives each test, so the helper clears it first, and the
 * last test stops the backend to see a failed check still call back.
 */
package com.oblalio.holachat.setting;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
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
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.app.DownloadManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import com.oblalio.holachat.R;
import com.oblalio.holachat.home.HomeActivity;
import com.oblalio.holachat.setting.bean.CversionBean;
import com.oblalio.holachat.setting.update.CappUpdate;
import com.oblalio.holachat.setting.update.WifiUpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {

    /** After sign-in home checks 100/182; a newer server version opens CappUpdate, whose button opens the apk link. */
    @Test
    public void newVersionAfterSignInOpensUpdateAndItsLink() {
        BackendServer server = startBackend();
        // A version code of 10300 on the server's app_version record is what the check compares
        // against, and the update_info text set next is what the update screen must show.
        server.getStore().obj("app_version").addProperty("version_code", 10300);
        server.getStore().obj("app_version").addProperty("update_info", "Faster calls");
        Application app = RuntimeEnvironment.getApplication();
        // Grants the listed permissions in the shadow application, so permission checks made
        // during startup see them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // home is the top activity, as the host reports it
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, HomeActivity.class);
        // The ActivityManager shadow reports a single task whose top activity is HomeActivity, so
        // any code asking for running tasks sees home in front.
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));

        // Home is built from the very intent started after sign-in, so it gets the same extras.
        Intent homeIntent = nextStarted(signInWithFacebook("google-user-1").get());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        Intent update = nextStarted(home);
        // Home may start other activities before the update screen; started intents are taken one
        // by one until CappUpdate's comes up.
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
        // Registers one resolving activity for a VIEW intent on the apk URI, so the package
        // manager finds a handler for it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(apk)), browser);
        screen.findViewById(R.id.install_now).performClick();
        // The button starts a chooser, and the wrapped intent sits in its EXTRA_INTENT; that
        // intent's data must be the apk URI.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.parse(apk), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    /** Runs the version check and WifiUpdateService (from its Intent); plays the download manager finishing the package. */
    private static Intent downloadNewVersion(BackendServer server, Signature packageSignature) {
        Application app = RuntimeEnvironment.getApplication();
        server.getStore().obj("app_version").addProperty("version_code", 10300);
        CappUpdate.versionBean = null; // static: left from an earlier test
        // The callbacks do nothing here; the helper waits on versionBean being set instead.
        CappUpdate.checkUpdate(app, new CappUpdate.UpdateCallback() {
            public void onNewVersion(CversionBean bean) {
            }

            public void onEmptyResponse() {
            }

            public void onNoUpdate() {
            }
        });
        // checkUpdate finishes asynchronously, so the service must not run before versionBean is
        // filled in.
        waitFor("100/182", () -> CappUpdate.versionBean != null);
        // create() followed by handleIntent() runs the service's work synchronously on the test
        // thread with the given intent.
        Robolectric.buildIntentService(WifiUpdateService.class, new Intent(app, WifiUpdateService.class)).create().handleIntent();

        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        // Exactly one download must be queued, for the apk address and allowed on Wi-Fi only.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(server.getBaseUrl() + "files/holachat.apk", request.getUri().toString());
        assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());
        // Writes four bytes to the request's destination so the file exists; the total size set
        // next is its length, 4.
        File apk = new File(request.getDestination().getPath());
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {'P', 'K', 3, 4});
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        request.setTotalSize(apk.length());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The archive reports the app's own package with the signature given by the caller, while
        // the installed package carries "a1b2c3"; whether these match decides if the update screen
        // starts.
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {packageSignature};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("a1b2c3")};
        // Completes download id 0 through the same broadcast the download manager sends.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // Runs the pending work the broadcast queued, so any activity start has happened before it
        // is read.
        settle();
        // Returns null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A package fetched on Wi-Fi (100/119) and signed like the app opens CappUpdate with the downloaded file. */
    @Test
    public void wifiDownloadedPackageShowsUpdate() {
        Intent update = downloadNewVersion(startBackend(), new Signature("a1b2c3"));
        assertEquals(CappUpdate.class.getName(), update.getComponent().getClassName());
        CappUpdate screen = Robolectric.buildActivity(CappUpdate.class, update).setup().get();
        assertTrue(visibleTexts(screen).contains("HolaChat"));
        // The static versionBean now holds the downloaded file's path, which must end in .apk.
        assertTrue(CappUpdate.versionBean.getLocalSavedPath().endsWith(".apk"));
    }

    /** A package signed by someone else is not offered. */
    @Test
    public void wifiDownloadedPackageSignedByOthersIsNotOffered() {
        // A null intent means the mismatched signature started no activity at all.
        assertEquals(null, downloadNewVersion(startBackend(), new Signature("0f0f0f")));
    }

    /** A check whose request fails still reports back, so home can check again later. */
    @Test
    public void failedCheckReportsBack() {
        // Starting and then stopping the backend makes the check's request fail.
        startBackend().stop();
        // A one-element array lets the anonymous callback set a flag the waiting lambda can read.
        boolean[] reported = {false};
        CappUpdate.checkUpdate(RuntimeEnvironment.getApplication(), new CappUpdate.UpdateCallback() {
            public void onNewVersion(CversionBean bean) {
            }

            public void onEmptyResponse() {
                reported[0] = true;
            }

            public void onNoUpdate() {
            }
        });
        waitFor("failed 100/182 reported", () -> reported[0]);
    }
}

/*
 * Robolectric check on mounted external storage that already has a system/settings folder but no
 * id file. It starts the splash screen and expects the .holachat_did file there to hold the same
 * id that DeviceInfo returns.
 */
package com.oblalio.holachat.aini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import com.oblalio.holachat.comm.util.DeviceInfo;
import com.oblalio.holachat.testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    /** The card already holds the settings folder but no id file (it was removed): the start writes the device id there again. */
    @Test
    public void startKeepsTheDeviceIdInItsFileWhenTheFolderExists() throws Exception {
        // External storage is marked as mounted so the code under test treats the card as usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "system/settings");
        // mkdirs returns true only when it creates the folder, so this also proves the folder was
        // new.
        assertTrue(folder.mkdirs());
        AppTestSupport.startBackend();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the paused main looper 1200 ms so that the splash's delayed work runs before
        // the file is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        String did = DeviceInfo.getUniqueId(RuntimeEnvironment.getApplication());
        // The whole file, read with the default charset, must equal the id exactly, with no extra
        // line ending.
        assertEquals(did, new String(Files.readAllBytes(new File(folder, ".holachat_did").toPath())));
    }
}

/*
 * Checks that versioned dispatch URLs build on the base URL when no best host is stored, and on
 * the stored best host plus a version path once one is.
 */
package com.oblalio.holachat.comm.util;

import static org.junit.Assert.assertEquals;

import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.WemeApplication;

import deviceinfo.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

    @Test
    public void versionedUrlUsesBestHostWhenKnownElseBaseUrl() {
        AppConstants.bestUrl = "";
        assertEquals(AppConstants.baseUrl + "dispatch.php?v_class=100&v_cmd=104",
                UrlBuilder.buildVersionedDispatchUrl(100, 104));

        PrefUtil.putString(WemeApplication.appContext, "HTTP_BEST_URL_KEY", "http://best.local");
        // Cleared again after storing the preference, so the expected host can come only from the
        // stored value.
        AppConstants.bestUrl = "";
        assertEquals("http://best.local/1.2.1/dispatch.php?v_class=300&v_cmd=301",
                UrlBuilder.buildVersionedDispatchUrl(300, 301));
    }
}

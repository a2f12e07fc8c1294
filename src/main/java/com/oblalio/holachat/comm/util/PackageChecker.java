package com.oblalio.holachat.comm.util;

import android.content.Context;
import android.text.TextUtils;

public class PackageChecker {
    /**
     * True only when the package has a launch intent. A package without a launcher activity, or
     * any exception, counts as not installed.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        boolean installed = false;
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        try {
            if (context.getPackageManager().getLaunchIntentForPackage(uri) != null) {
                installed = true;
            }
        } catch (Exception e) {
        }
        return installed;
    }
}

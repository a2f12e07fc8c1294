package com.oblalio.holachat.comm.util;

import android.util.Log;

/**
 * The app's log lines, all under one tag unless the caller names one.
 */
public class LogUtils {

    public static final String TAG = "holachat";

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** reason: what went wrong, logged after the message. */
    public static void logError(String tag, String msg, String reason) {
        Log.e(tag, msg + ": " + reason);
    }
}

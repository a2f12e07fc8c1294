/*
 * Keeps one long id per URL in a private SharedPreferences file, keyed by the URL itself; a null
 * URL reads as defValue and is never written.
 */
package com.oblalio.holachat.setting.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * DownloadManager ids of update packages, stored per download URL.
 */
public class DownloadIdStore {

	private static final String PREFS_NAME = "update_download_ids";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static long get(Context context, String url, long defValue) {
		if (url == null) {
			return defValue;
		}
		return prefs(context).getLong(url, defValue);
	}

	public static void put(Context context, String url, long downloadId) {
		if (url == null) {
			return;
		}
		// apply() writes to disk in the background, yet a get() in the same process sees the value
		// at once.
		prefs(context).edit().putLong(url, downloadId).apply();
	}
}

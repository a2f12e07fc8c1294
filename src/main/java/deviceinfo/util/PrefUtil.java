/*
 * Reads and writes string values in one private preferences file. The file is reached through the
 * application context, so any Context gives the same store.
 */
package deviceinfo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key-value store (shared preferences). A missing key reads as "".
 */
public class PrefUtil {

    private static final String PREF_NAME = "weme_pref";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, but getString sees the new value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        String value = prefs(context).getString(key, "");
        return value == null ? "" : value;
    }
}

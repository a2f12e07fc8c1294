package deviceinfo.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the identifier in the app's default shared preferences under one fixed key.
 */
class PreferenceDeviceIdStore implements DeviceIdStore {

    private SharedPreferences prefs;

    PreferenceDeviceIdStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void save(String deviceId) {
        // apply() writes to disk asynchronously, but the in-memory value is updated at once for
        // later reads.
        prefs.edit().putString("deviceinfoex_did_key_fixed", deviceId).apply();
    }

    @Override
    public String get() {
        // Returns null until something has been saved.
        return prefs.getString("deviceinfoex_did_key_fixed", null);
    }
}

package base.framework.util.data;

import com.oblalio.holachat.comm.WemeApplication;

import deviceinfo.util.PrefUtil;

/**
 * Config values the app has stored under a key (for example the server's latest version).
 */
public class ConfigHelper {

    /** The stored value, or null when nothing is stored or the app is not up. */
    public static String get(String key) {
        if (WemeApplication.appContext == null) {
            return null;
        }
        return PrefUtil.getString(WemeApplication.appContext, key);
    }
}

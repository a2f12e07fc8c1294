package com.oblalio.holachat.comm;

/**
 * App-wide constants and the few flags shared between screens.
 */
public class AppConstants {

    /**
     * The backend every request goes to. Taken from the system property "holachat.server" (the
     * machine the app is pointed at), else a backend on this machine. Always ends with "/".
     */
    public static String baseUrl = withSlash(System.getProperty("holachat.server", "http://127.0.0.1:18080/"));
    /** The backup backend (property "holachat.server.backup"); the main one when unset. */
    public static String backupUrl = withSlash(System.getProperty("holachat.server.backup", baseUrl));
    /** The fastest host found by HostSpeedTester; empty until one is known. */
    public static String bestUrl = "";

    /** Value sent for a report or request field that has nothing to say. */
    public static final String DEFAULT_VALUE = "-1";
    /** Channel id passed to a call placed from a screen that has none of its own. */
    public static final String CALL_SOURCE = "";
    /** Statistics action of the pay screen opened from the profile header. */
    public static final String FROM_PROFILE = "FROM_PROFILE";

    public static final int VERSION_MAJOR = 1;
    public static final int VERSION_MINOR = 2;
    public static final int VERSION_PATCH = 1;
    public static final int VERSION_BUILD = 1;
    public static final String APP_VERSION = VERSION_MAJOR + "." + VERSION_MINOR + "." + VERSION_PATCH;
    /** The version as one number, compared with the server's version by the update check. */
    public static final int VERSION_CODE = VERSION_MAJOR * 10000 + VERSION_MINOR * 100 + VERSION_PATCH;
    /** Config key of the server's latest version. */
    public static final String VERSION_URL = "version_url";

    public static String channelId = "1";
    public static final String APP_MARKET_ID = "1";

    public static final String KEY_REGISTER_TIME = "com.oblalio.holachatKEY_REGISTER_TIME";
    public static final String KEY_EQUIPMENT_ID = "com.oblalio.holachatKEY_EQUIPMENT_ID";
    public static final String KEY_IMEI = "com.oblalio.holachatKEY_IMEI";
    public static final String KEY_MAC = "com.oblalio.holachatKEY_MAC";

    /** True in a test build: no launch report, and a "D" before the version shown. */
    public static boolean debugMode = Boolean.getBoolean("holachat.debug");
    /** Screens pad their tops for the status bar. */
    public static boolean statusBarEnabled = true;
    public static boolean loggedIn = false;
    /** Set once the login config (800/805) is read. */
    public static boolean userConfigLoaded = false;

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}

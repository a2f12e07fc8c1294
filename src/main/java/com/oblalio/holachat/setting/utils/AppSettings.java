package com.oblalio.holachat.setting.utils;

/**
 * Mutable static fields shared across the whole process. Their values last only as long as the
 * process does.
 */
public class AppSettings {

	public static String shareUrlKey = "SAVE_SHARE__PHOTO_URL";


	public static long timeoutMillis = 5000L;

	public static int customerHeartbeatInterval = 5;

	public static int photoCount = 0;

	public static int viewMmWaitTime = 4;


	public static int heartbeatInterval = 5;

	public static String takePhotoPath = "";

	public static int dynamicVideoDuration=180;
	public static int mmAuthVideoDuration=30;

	public static int homeViewModule = 1;

	public static int viewMmDetailTime = 3;


	public static String shareContent = "";
	public static String shareUrl = "";

	public static String timeDataKey = "ZDWRTIME_DATA";

	public static String loginToken = "";


	public static int messageLimit = 9;

	public static String firstExtensionKey = "IS_FIRST_EXTENSION";

	public static boolean isFirstRun = true;

	public static String lastKey = "";

	public static long lastTimestamp = 0;

	public static int pendingOfflineType = -1;

	public static String pendingOfflineText = "";

	public static boolean domainCheckRunning = false;

	public static int teamImStatus = 0;

}

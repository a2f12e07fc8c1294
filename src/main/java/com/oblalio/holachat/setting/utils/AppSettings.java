package com.oblalio.holachat.setting.utils;

/**
 * Mutable static fields shared across the whole process. Their values last only as long as the
 * process does.
 */
public class AppSettings {

	public static String shareUrlKey = "SAVE_SHARE__PHOTO_URL";


	public static long timeoutMillis = 5000L;

	public static int maxRetryCount = 5;

	public static int defaultMode = 0;

	public static int pageLimit = 4;


	public static int retryLimit = 5;

	public static String defaultText = "";

	public static int maxAngle=180;
	public static int maxDuration=30;

	public static int initialState = 1;

	public static int threadCount = 3;


	public static String savedPath = "";
	public static String savedName = "";

	public static String timeDataKey = "ZDWRTIME_DATA";

	public static String cachedValue = "";


	public static int messageLimit = 9;

	public static String firstExtensionKey = "IS_FIRST_EXTENSION";

	public static boolean isFirstRun = true;

	public static String lastKey = "";

	public static long lastTimestamp = 0;

	public static int lastSelection = -1;

	public static String emptyText = "";

	public static boolean isEnabled = false;

	public static int counter = 0;

}

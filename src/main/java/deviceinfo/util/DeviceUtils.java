package deviceinfo.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Static helpers for network state, display metrics, soft input, hashing and Chinese time
 * formatting.
 */
public class DeviceUtils {

    /**
     * 判断是否连接到互联网。
     *
     * @param context {@link Context}。
     * @return 已经链接到互联网返回true，否则返回false。
     */
    public static Boolean isNetworkConnected(Context context) {
        // Returns false for a null context, a missing service, or when no network reports itself
        // connected.
        if (null == context)
            return false;

        Boolean connected = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm) return false;

        NetworkInfo[] netInfos = cm.getAllNetworkInfo();
        for (NetworkInfo info : netInfos) {
            if (null == info)
                continue;

            // Both checks must hold; the first connected network ends the loop.
            if (info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
                break;
            }
        }

        return connected;
    }

    /**
     * 将dp为单位的数值转换为px。
     *
     * @param context 上下文对象{@link Context}。
     * @param dp      需要转换的dp值。
     * @return 返回对应的px值。
     */
    public static int dpToPx(Context context, float dp) {
        if (null == context)
            return 0;

        // Adding 0.5 before the int cast rounds to nearest for positive values: 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5. Negative results truncate toward zero.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 生成一个随机ID。
     *
     * @return 返回所生成的随机ID。
     */
    public static String generateRandomId() {
        // Hashes a random double plus a random UUID, giving 32 lowercase hex characters.
        String randomDouble = String.valueOf(Math.random());
        String toBeMd5 = randomDouble + UUID.randomUUID().toString();

        return md5(toBeMd5);
    }

    /**
     * 将时间转换为与现在时间的相对时间描述。
     *
     * @param timestamp 已经过时的时间的时间戳。
     * @param now       当前时间时间戳。
     * @return 返回{x年前，x月前，x天前，x小时前，x分钟前，刚刚}等。
     */
    public static String formatRelativeTime(long timestamp, long now) {
        // A zero timestamp yields null.
        if (0L == timestamp)
            return null;

        String relativeTime = "";

        try {
            Calendar calThen = Calendar.getInstance();
            Calendar calNow = Calendar.getInstance();

            calThen.setTimeInMillis(timestamp);
            calNow.setTimeInMillis(now);

            int yearThen = calThen.get(Calendar.YEAR);
            int monthThen = calThen.get(Calendar.MONTH);
            int dayThen = calThen.get(Calendar.DAY_OF_MONTH);

            int hourThen = calThen.get(Calendar.HOUR_OF_DAY);
            int minuteThen = calThen.get(Calendar.MINUTE);
            int secondThen = calThen.get(Calendar.SECOND);

            int yearNow = calNow.get(Calendar.YEAR);
            int monthNow = calNow.get(Calendar.MONTH);
            int dayNow = calNow.get(Calendar.DAY_OF_MONTH);

            int hourNow = calNow.get(Calendar.HOUR_OF_DAY);
            int minuteNow = calNow.get(Calendar.MINUTE);
            int secondNow = calNow.get(Calendar.SECOND);

            // Absolute difference, so a timestamp after now is described the same way as one
            // before it.
            long secondDifference = Math.abs(now - timestamp) / 1000L;

            // Buckets use whole seconds. 7,200 s gives "2小时前". A month is a fixed 30 days
            // (2,592,000 s) and a year 366 days (31,622,400 s). For example, 3,888,000 s divided
            // by 2,592,000 gives "1月前".
            if (secondDifference < 60) {
                relativeTime = "刚刚";
            } else if (secondDifference < 3600) {
                // 时间差在1小时以内
                relativeTime = secondDifference / 60 + "分钟前";
            } else if (secondDifference >= 3600 && secondDifference < 86400) {
                // 时间差在1小时到24小时内
                relativeTime = secondDifference / 3600 + "小时前";
            } else if (secondDifference >= 86400 && secondDifference < 2592000) {
                // 时间差在1天到30天内
                relativeTime = secondDifference / 86400 + "天前";
            } else if (secondDifference >= 2592000 && secondDifference < 31622400) {
                // 时间差在1月到12月内
                relativeTime = secondDifference / 2592000 + "月前";
            } else {
                // 时间差在1年以上
                relativeTime = secondDifference / 31622400 + "年前";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return relativeTime;
    }

    /**
     * Formats beginTimestamp relative to endTimestamp: "今天", "昨天", a weekday, or a date with the
     * year shown only when the years differ. Zero begin yields null, and an exception yields "".
     * Minutes are padded to two digits, so 5 becomes "05".
     */
    public static String formatChatTime(long beginTimestamp, long endTimestamp) {
        if (0L == beginTimestamp)
            return null;

        String formattedTime = "";
        try {
            Calendar calThen = Calendar.getInstance();
            Calendar calNow = Calendar.getInstance();

            calThen.setTimeInMillis(beginTimestamp);
            calNow.setTimeInMillis(endTimestamp);

            int yearThen = calThen.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so +1 gives 1 to 12 for display.
            int monthThen = 1 + calThen.get(Calendar.MONTH);
            int dayThen = calThen.get(Calendar.DAY_OF_MONTH);

            int hourThen = calThen.get(Calendar.HOUR_OF_DAY);
            int minuteThen = calThen.get(Calendar.MINUTE);
            int secondThen = calThen.get(Calendar.SECOND);

            int yearNow = calNow.get(Calendar.YEAR);
            int monthNow = 1 + calNow.get(Calendar.MONTH);
            int dayNow = calNow.get(Calendar.DAY_OF_MONTH);

            int hourNow = calNow.get(Calendar.HOUR_OF_DAY);
            int minuteNow = calNow.get(Calendar.MINUTE);
            int secondNow = calNow.get(Calendar.SECOND);

            String timeThen = "" + yearThen + "年" + monthThen + "月" + dayThen + "日" + hourThen + ":" + (minuteThen >= 10 ? minuteThen : "0" + minuteThen);
            String timeNow = "" + yearNow + "年" + monthNow + "月" + dayNow + "日" + hourNow + ":" + (minuteNow >= 10 ? minuteThen : "0" + minuteNow);

            long secondDiff = Math.abs(endTimestamp - beginTimestamp) / 1000L;
            // "今天" needs a positive difference under 24 hours and the same day of month.
            if (secondDiff > 0 && secondDiff < 24 * 3600 && dayThen == dayNow) {
                // 今天12:32
                formattedTime = "" + "今天" + hourThen + ":" + (minuteThen >= 10 ? minuteThen : "0" + minuteThen);
            } else if (Math.abs(dayNow - dayThen) == 1 && secondDiff < (24 * 3600) * 2) {
                // 昨天12:32
                formattedTime = "昨天" + hourThen + ":" + (minuteThen >= 10 ? minuteThen : "0" + minuteThen);
            } else if ((monthThen == monthNow && secondDiff > (24 * 3600) * 2 && secondDiff <= 7 * 24 * 3600) ||
                    (monthThen != monthNow && secondDiff <= (24 * 3600) * 14)) {
                // 同一个月，超过两天，且在最近的一个星期内
                // 不同月，且在最近的两个星期以内
                // 周一 12:32
                int weekday = calThen.get(Calendar.DAY_OF_WEEK);
                // "上周" is used when the two calendars fall in different weeks.
                if (isSameWeek(calThen, calNow)) {
                    formattedTime = "周" + getChineseWeekday(weekday) + " " + hourThen + ":" + (minuteThen >= 10 ? minuteThen : "0" + minuteThen);
                } else {
                    // 上周一 12:44
                    formattedTime = "上周" + getChineseWeekday(weekday) + " " + hourThen + ":" + (minuteThen >= 10 ? minuteThen : "0" + minuteThen);
                }
            } else {
                if (yearThen == yearNow) {
                    // 10月25日12:32
                    formattedTime = "" + monthThen + "月" + dayThen + "日" + hourThen + ":" + (minuteThen >= 10 ? minuteThen : "0" + minuteThen);
                } else {
                    // 2015年10月25日12:32
                    formattedTime = "" + yearThen + "年" + monthThen + "月" + dayThen + "日" + hourThen + ":" + (minuteThen >= 10 ? minuteThen : "0" + minuteThen);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * Uses the android.text ClipboardManager and stores plain text.
     */
    public static void copyToClipboard(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(content);
    }

    /**
     * Zero and negative counts give "0". Positive counts get grouping, e.g. 1234567 becomes
     * "1,234,567", using the default locale's symbols.
     */
    public static String formatCount(int count) {
        String countFormatted = "0";

        if (count > 0) {
            try {
                DecimalFormat df = new DecimalFormat("#,###");
                countFormatted = df.format(count);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return countFormatted;
    }

    /**
     * Collects every package of each foreground-importance process. A process may carry several
     * packages. The result is never null, only possibly empty.
     */
    public static List<String> getRunningAppPackages(Context context) {
        List<String> pkgNames;
        pkgNames = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == activityManager)
            return pkgNames;

        List<ActivityManager.RunningAppProcessInfo> procs = activityManager.getRunningAppProcesses();
        if (null == procs || procs.size() <= 0)
            return pkgNames;

        for (ActivityManager.RunningAppProcessInfo proc : procs) {
            if (proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                pkgNames.addAll(Arrays.asList(proc.pkgList));
            }
        }

        return pkgNames;
    }

    /**
     * From API 21, usage stats are tried first, then the first foreground-process package. Older
     * versions read the top task. Returns "" when nothing is found or something throws.
     */
    public static String getForegroundPackage(Context context) {
        String packageName = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                packageName = getForegroundPackageByUsage(context);
                if (TextUtils.isEmpty(packageName)) {
                    List<String> pkgNames = getRunningAppPackages(context);
                    if (null == pkgNames || pkgNames.isEmpty())
                        return packageName;
                    packageName = pkgNames.get(0);
                }
            } else {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
                // An empty task list throws here, and the outer handler leaves "".
                packageName = tasksInfo.get(0).topActivity.getPackageName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static String getIncrementalVersion() {
        Process process = null;
        BufferedReader reader = null;
        String incrementalVersion = null;

        try {
            // Runs getprop and reads its first output line. Returns null on I/O failure or when
            // nothing is printed.
            process = Runtime.getRuntime().exec("getprop ro.build.version.incremental");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

            incrementalVersion = reader.readLine();
            reader.close();

        } catch (IOException e) {
            return null;
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
            if (null != process) {
                process.destroy();
            }
        }
        return incrementalVersion;
    }


    /**
     * @return 网络类型代码：1=WiFi，2=移动网络，3=无网络，na=其他
     */
    public static String getNetworkType(Context context) {
        String strNet = "na";
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = conn.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNet = "1";
            } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                strNet = "2";
            } else {
                strNet = "na";
            }
        } else {
            strNet = "3";
        }
        return strNet;
    }

    /**
     * 获取设备的系统版本号。
     *
     * @return 返回系统的版本号。
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("DefaultLocale")
    public static String getDeviceModel() {
        // Removes spaces and lowercases with the default locale, e.g. "Model X 2" becomes
        // "modelx2".
        return Build.MODEL.replaceAll(" ", "").toLowerCase();
    }


    public static String getPhoneNumber(Context context) {
        String result = "";
        return TextUtils.isEmpty(result) ? "na" : result;
    }

    @TargetApi(21)
    public static String getForegroundPackageByUsage(Context context) {
        String packageName = "";
        try {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long nowTimestamp = System.currentTimeMillis();
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, nowTimestamp - 10 * 1000, nowTimestamp);
            if (null == stats)
                return packageName;
            SortedMap<Long, UsageStats> statsSortedMap = new TreeMap<>();
            for (UsageStats usageStats : stats) {
                // Entries with equal last-used times overwrite each other, so the later one in the
                // list is kept.
                statsSortedMap.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (statsSortedMap.isEmpty())
                return packageName;
            packageName = statsSortedMap.get(statsSortedMap.lastKey()).getPackageName();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return packageName;
    }

    public static String formatDate(long date) {
        String dateFormatted = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Single-digit months and days are not zero-padded.
            dateFormatted = year + "-" + month + "-" + day;

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return dateFormatted;
    }

    /**
     * From API 21 the system limits getRunningTasks to the caller's own tasks. Returns "" when no
     * task is listed.
     */
    public static String getTopActivityClass(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo != null && taskInfo.size() > 0) {
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            return componentInfo.getClassName();
        }
        return "";
    }

    public static int getDensityDpi(Context context) {
        DisplayMetrics dm = new DisplayMetrics();

        return context.getResources().getDisplayMetrics().densityDpi;

    }

    /**
     * Hashes the UTF-8 bytes and returns 32 lowercase hex characters. A null input throws.
     */
    public static String md5(String plainText) {
        byte[] secretBytes = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(plainText.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {

        }
        secretBytes = md.digest();

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < secretBytes.length; i++) {
            // Masking with 0xFF drops sign extension: byte -1 becomes "ff", not "ffffffff". Values
            // below 16 get a leading zero, so 0x0A becomes "0a".
            String hex = Integer.toHexString(0xFF & secretBytes[i]);
            if (hex.length() == 1) {
                buf.append("0");
                buf.append(Integer.toHexString(0xFF & secretBytes[i]));
            } else {
                buf.append(Integer.toHexString(0xFF & secretBytes[i]));
            }
        }

        return buf.toString();
    }

    /**
     * Returns 0 for a null or finishing activity, or when the reflective call fails. Below API 13
     * the deprecated getHeight() is used.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Activity activity) {

        if (null == activity || activity.isFinishing()) {
            return 0;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return activity.getWindowManager().getDefaultDisplay().getHeight();
        }

        try {
            Point point = new Point();
            Display display = activity.getWindowManager().getDefaultDisplay();
            Method getSize = display.getClass().getDeclaredMethod("getSize", Point.class);
            getSize.invoke(display, point);
            return point.y;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * Same rules as getScreenHeight, returning the x size.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Activity activity) {

        if (null == activity || activity.isFinishing()) {
            return 0;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return activity.getWindowManager().getDefaultDisplay().getWidth();
        }

        try {
            Point point = new Point();
            Display display = activity.getWindowManager().getDefaultDisplay();
            Method getSize = display.getClass().getDeclaredMethod("getSize", Point.class);
            getSize.invoke(display, point);
            return point.x;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * 回到主界面
     */
    public static void goToHome(Context mContext) {
        // Expects an Activity context, because the intent sets no FLAG_ACTIVITY_NEW_TASK.
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        mContext.startActivity(mHomeIntent);
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds. Edges count as inside, so
     * a touch exactly at x + width returns true.
     */
    public static boolean isTouchInsideView(View view, MotionEvent motionEvent) {
        // Get the on-screen coordinates of the view.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Point x and y.
        int x = location[0];
        int y = location[1];

        // Check whether the touch belongs to the view.
        if (motionEvent.getRawX() < x || motionEvent.getRawX() > (x + view.getWidth()) ||
                motionEvent.getRawY() < y || motionEvent.getRawY() > (y + view.getHeight())) {

            return false;
        } else {
            return true;
        }
    }

    /**
     * Hide the soft keyboard.
     */
    public static void hideSoftInput(Context context, View view) {
        // The view must be attached, since its window token identifies the window.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public static void hideSoftInputFromActivity(Activity activity) {
        // peekDecorView returns null before the decor exists, and then nothing is hidden.
        View focus = activity.getWindow().peekDecorView();
        if (focus != null && focus.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftInput2(Context context,View editText) {
        // The view is made focusable and focused first, because showSoftInput acts on the focused
        // view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)context. getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText,0);
    }

    public static boolean containsChinese(String text) {
        if (null != text) {
            // True if any character in U+4E00 to U+9FBF appears, e.g. "abc中". Null gives false.
            // Extension ideographs and CJK punctuation do not match.
            String regex = "[\\u4E00-\\u9FBF]+";
            if (Pattern.compile(regex).matcher(text.trim()).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Week numbers follow the calendar's locale rules for first day of week. The years may differ
     * by one only when the earlier date is in December, where late-December days can share week 1
     * of the next year.
     */
    public static boolean isSameWeek(Calendar calendarThen, Calendar calendarNow) {
        int yearDiff = calendarThen.get(Calendar.YEAR) - calendarNow.get(Calendar.YEAR);
        if (yearDiff == 0) {
            return calendarThen.get(Calendar.WEEK_OF_YEAR) == calendarNow.get(Calendar.WEEK_OF_YEAR);
        } else if (yearDiff == 1 && calendarNow.get(Calendar.MONTH) == Calendar.DECEMBER) {
            return calendarThen.get(Calendar.WEEK_OF_YEAR) == calendarNow.get(Calendar.WEEK_OF_YEAR);
        } else if (yearDiff == -1 && calendarThen.get(Calendar.MONTH) == Calendar.DECEMBER) {
            return calendarThen.get(Calendar.WEEK_OF_YEAR) == calendarNow.get(Calendar.WEEK_OF_YEAR);
        }
        return false;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (1 is Sunday, 7 is Saturday) to a Chinese numeral. Any other value
     * gives "".
     */
    public static String getChineseWeekday(int weekday) {
        String targetWeekday = "";
        switch (weekday) {
            case Calendar.SUNDAY:
                targetWeekday = "日";
                break;
            case Calendar.MONDAY:
                targetWeekday = "一";
                break;
            case Calendar.TUESDAY:
                targetWeekday = "二";
                break;
            case Calendar.WEDNESDAY:
                targetWeekday = "三";
                break;
            case Calendar.THURSDAY:
                targetWeekday = "四";
                break;
            case Calendar.FRIDAY:
                targetWeekday = "五";
                break;
            case Calendar.SATURDAY:
                targetWeekday = "六";
                break;
            default:
                targetWeekday = "";
                break;
        }

        return targetWeekday;
    }
}

package com.oblalio.holachat.home.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.netease.nim.avchatkit.common.util.AvChatVideoUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.bean.BannerBean;
import com.oblalio.holachat.home.bean.CamgirlItemBean;
import com.oblalio.holachat.home.bean.DynamicBean;
import com.oblalio.holachat.home.bean.HomeDataBean;
import com.oblalio.holachat.home.bean.HomePageBean;
import com.oblalio.holachat.home.bean.TagGroupBean;
import com.oblalio.holachat.home.bean.UserListBean;
import com.oblalio.holachat.setting.bean.MeasureValue;
import com.oblalio.holachat.user.bean.UserMsgBean;
import com.oblalio.holachat.user.bean.UserVideoBean;
import com.oblalio.holachat.video.bean.TagBean;

import deviceinfo.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeHelper {

    public static boolean enabled;

    public static int charsPerLine = 0;

    /**
     * Rows load avatars through ImageLoader, which must be set up before the first row binds.
     */
    public static void init() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited() && WemeApplication.appContext != null) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(WemeApplication.appContext));
        }
    }

    public static void setExpandableText(TextView textView, String nickName, String text, int lineCount) {
        if (charsPerLine == 0) {
            // Computed once, from the first TextView passed in, and reused for every later call
            // even if its text size differs. It assumes each character is about as wide as the
            // text size. Example: a 1080 px screen, 26 dp = 78 px at density 3, and a 42 px text
            // size give round(1002 / 42) = 24 characters per line.
            charsPerLine = Math.round((ImageUtils.screenWidth - DensityUtil.dpToPx(26f)) / textView.getTextSize());
        }
        // An empty nickName leaves the TextView's previous text in place.
        if (!TextUtils.isEmpty(nickName)) {
            String content = nickName + " " + text;
            // The text fits within three estimated lines, so it is shown in full. With 24
            // characters per line the limit is 72.
            if (charsPerLine * 3 > content.length()) {
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#404040")), 0, nickName.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, nickName.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#636363")), nickName.length(),
                        content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(spannableString);
            } else {
                // When lineCount is 2, long text is shown untruncated. Any other value takes the
                // truncating branch.
                if (lineCount == 2) {
                    SpannableString spannableString = new SpannableString(content);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#404040")), 0,
                            nickName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, nickName.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#636363")),
                            nickName.length(), content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    textView.setText(spannableString);
                } else {
                    // Cuts the text to three estimated lines minus 10 characters, then appends the
                    // 10-character suffix, so the result is exactly charsPerLine * 3 long.
                    // Example: 24 → 62 + 10 = 72. charsPerLine * 3 must be at least 10, and
                    // nickName must fit before the suffix, or substring or setSpan throws.
                    String tempString = content.substring(0, charsPerLine * 3 - 10) + "..See More";
                    SpannableString spannableString = new SpannableString(tempString);
                    ForegroundColorSpan foreground = new ForegroundColorSpan(Color.parseColor("#404040"));
                    spannableString.setSpan(foreground, 0, nickName.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, nickName.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#636363")),
                            nickName.length(), tempString.length() - 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#404040")),
                            tempString.length() - 10, tempString.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    textView.setText(spannableString);
                }
            }

        }
    }

    /**
     * 显示评论气泡
     */
    public static void sendCommentNotifyBroadcast(Context context) {
        // A null context silently skips the broadcast.
        if (context != null) {
            // The action strings must match the receivers' filters character for character.
            Intent intent = new Intent("com.oblalio.holachatNOTIFY_COMMENT_BROADCAST");
            context.sendBroadcast(intent);
        }
    }

    /**
     * 显示充值气泡
     */
    public static void sendCoinNotifyBroadcast(Context context) {
        if (context != null) {
            Intent intent = new Intent("com.oblalio.holachatNOTIFY_CONIN_BROADCAST");
            context.sendBroadcast(intent);
        }
    }

    /**
     * 设置免打扰广播
     */
    public static void sendNoDisturbBroadcast(Bundle bundle) {
        Intent intent = new Intent("com.oblalio.holachatUPDATE_NODISTURB_STATUS_BROADCAST");
        intent.putExtras(bundle);
        // Sent through the application instance, so no Activity is needed.
        WemeApplication.appContext.sendBroadcast(intent);
    }

    /**
     * 发送在线状态改变广播
     */
    public static void sendOnlineStatusBroadcast(CamgirlInfo camgirlInfo) {
        Intent intent = new Intent("com.oblalio.holachatUPDATE_USER_ONLINESTATUS_BROADCAST");
        Bundle bundle = new Bundle();
        // The key "camgirlInfo" must match what receivers read. CamgirlInfo must be Serializable
        // for this call.
        bundle.putSerializable("camgirlInfo", camgirlInfo);
        intent.putExtras(bundle);
        WemeApplication.appContext.sendBroadcast(intent);
    }

    /**
     * Open notification settings of the App.
     */
    public static void openNotificationSettings(Context context) {
        // Does nothing when notifications are already enabled.
        if (!isNotificationEnabled(context)) {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Settings before Android O reads the "app_package" and "app_uid" extras.
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            } else {
                // Only this branch adds NEW_TASK. On the other branches the context must be able
                // to start an activity without it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                }
            }

            context.startActivity(intent);
        }
    }

    /**
     * checkOpNoThrow and OP_POST_NOTIFICATION are reached through reflection. Any exception counts
     * as enabled, so openNotificationSettings then does nothing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the argument to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            Object result = checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);
            // Only MODE_ALLOWED counts as enabled. Every other mode counts as disabled.
            return (Integer) result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            //默认打开
            return true;
        }
    }

    /**
     * Mutates the given list in place and returns that same instance. Codes: 2 sets the like count
     * and status 1, 3 sets the like count and status 0, 8 replaces the item from the intent, 5
     * removes it, 9 sets the forward count. Other codes change nothing. position must be a valid
     * index, and code 8 needs non-null data.
     */
    public static List<UserMsgBean> updateUserMsgList(int resultCode, int position, Intent data,
                                                      List<UserMsgBean> list) {
        String lsNumber;
        if (data != null) {
            lsNumber = data.getStringExtra("number");
        } else {
            lsNumber = "";
        }
        if (resultCode == 2) {
            list.get(position).setLikeNum("" + lsNumber);
            list.get(position).setLikeStatus(1);
        } else if (resultCode == 3) {
            list.get(position).setLikeNum("" + lsNumber);
            list.get(position).setLikeStatus(0);
        } else if (resultCode == 8) {
            list.set(position, (UserMsgBean) data.getSerializableExtra("userMsgBean"));
        } else if (resultCode == 5) {
            list.remove(position);
        } else if (resultCode == 9) {
            list.get(position).setForwardNum("" + lsNumber);
        }
        return list;
    }

    /**
     * Returns true only for codes 2, 3 and 9, the ones it applies. Codes 5 and 8 are not handled
     * here and return false.
     */
    public static boolean updateUserVideoList(int resultCode, int position, Intent data,
                                              List<UserVideoBean> list) {
        String lsNumber;
        if (data != null) {
            lsNumber = data.getStringExtra("number");
        } else {
            lsNumber = "";
        }
        if (resultCode == 2) {
            list.get(position).setLikeNum("" + lsNumber);
            list.get(position).setLikeStatus(1);
        } else if (resultCode == 9) {
            list.get(position).setForwardNum("" + lsNumber);
        } else if (resultCode == 3) {
            list.get(position).setLikeNum("" + lsNumber);
            list.get(position).setLikeStatus(0);
        } else {
            return false;
        }
        return true;
    }

    public static void startActivityWithoutFinish(Context context) {
        Bundle loActivityConfig = new Bundle();
        loActivityConfig.putBoolean("BaseActivity.ACTION_FINISH_ACTIVITY_DELAYED", false);
        HomeNavigator.sendFinishActivityBroadcast(context, loActivityConfig);
    }

    public static long getRecordWindowsExpireTime(Context mContext) {
        // The record time and record count keys end in the user id, so they are per user.
        // notify_day_nubmer and notify_windows_nubmer are shared by all users. The key strings
        // must stay exactly as written to read values already stored.
        String lsRecodeWindowsTime = PrefUtil.getString(mContext, "notify_record_windows_time"
                + UserInfoBean.getHolaUserId(mContext));
        long liExpireTime = 0;
        // Returns 0 when no time has been recorded for this user. Once one exists,
        // notify_day_nubmer must parse as a float, or parseFloat throws.
        if (!TextUtils.isEmpty(lsRecodeWindowsTime)) {
            String lsDayNumber = PrefUtil.getString(mContext, "notify_day_nubmer");
            float lfDay = Float.parseFloat(lsDayNumber);
            // Converts days to milliseconds. Example: a recorded 1,000,000 ms plus 1.5 days gives
            // 1,000,000 + 129,600,000 = 130,600,000.
            float lfDayTime = lfDay * 24.0F * 60.0F * 60.0F * 1000.0F;
            liExpireTime = Long.parseLong(lsRecodeWindowsTime) + (long) lfDayTime;
        }
        return liExpireTime;
    }

    public static int getNotifyWindowsCount(Context mContext) {
        String lsBinNumber = PrefUtil.getString(mContext, "notify_windows_nubmer");
        int liBinCount = 0;
        if (!TextUtils.isEmpty(lsBinNumber)) {
            // A non-numeric value throws NumberFormatException. Negative values are clamped to 0.
            liBinCount = Integer.parseInt(lsBinNumber);
            if (liBinCount < 0) {
                liBinCount = 0;
            }
        }
        return liBinCount;
    }

    public static int getRecordWindowsCount(Context mContext) {
        String lsRecordNumber = PrefUtil.getString(mContext, "notify_record_windows_nubmer"
                + UserInfoBean.getHolaUserId(mContext));
        int liRecordCount = 0;
        if (!TextUtils.isEmpty(lsRecordNumber)) {
            liRecordCount = Integer.parseInt(lsRecordNumber);
            if (liRecordCount < 0) {
                liRecordCount = 0;
            }
        }
        return liRecordCount;
    }

    public static int getCoinPointCount(Context mContext) {
        String lsPointNumber = PrefUtil.getString(mContext, "NOTIFY_COIN_POINT_KEY"
                + UserInfoBean.getHolaUserId(mContext));
        int liPointCount = 0;
        if (!TextUtils.isEmpty(lsPointNumber)) {
            liPointCount = Integer.parseInt(lsPointNumber);
            if (liPointCount < 0) {
                liPointCount = 0;
            }
        }
        return liPointCount;
    }

    public static void increaseCoinPoint(Context mContext) {
        // Read, increment and write are separate steps, so concurrent callers can lose an
        // increment.
        int liPointCount = getCoinPointCount(mContext);
        liPointCount++;
        PrefUtil.putString(mContext, "NOTIFY_COIN_POINT_KEY" + UserInfoBean.getHolaUserId(mContext), liPointCount + "");
    }

    public static int getCommentPointCount(Context mContext) {
        String lsPointNumber = PrefUtil.getString(mContext, "NOTIFY_COMMENT_POINT_KEY"
                + UserInfoBean.getHolaUserId(mContext));
        int liPointCount = 0;
        if (!TextUtils.isEmpty(lsPointNumber)) {
            liPointCount = Integer.parseInt(lsPointNumber);
            if (liPointCount < 0) {
                liPointCount = 0;
            }
        }
        return liPointCount;
    }

    public static void increaseCommentPoint(Context mContext) {
        int liPointCount = getCommentPointCount(mContext);
        liPointCount++;
        PrefUtil.putString(mContext, "NOTIFY_COMMENT_POINT_KEY" + UserInfoBean.getHolaUserId(mContext), liPointCount + "");
    }

    /**
     * Resets only the per-user count. The record time is left as it is.
     */
    public static void resetRecordWindowsNumber(Context mContext) {
        PrefUtil.putString(mContext, "notify_record_windows_nubmer" + UserInfoBean.getHolaUserId(mContext), "0");
    }

    public static boolean isCamgirlPriceOn() {
        // Only the exact value 1 turns prices on.
        if (AvChatVideoUtil.CAMGIRL_PRICE_STATU == 1) {
            return true;
        }

        return false;
    }

    /**
     * The argument is stored as the cached content under a fixed cache key. getFindVideoPageData
     * and getFindVideoPageInfo read it back.
     */
    public static void cacheFindVideoPageData(String key) {
        FileStore.writeCacheValue("find_video_fragment_page_data_", key);
    }

    /**
     * Returns null when nothing is cached or the JSON cannot be parsed.
     */
    public static HomePageBean getFindVideoPageData() {
        String lsPageJson = FileStore.readCache("find_video_fragment_page_data_");
        if (!TextUtils.isEmpty(lsPageJson)) {
            try {
                JSONObject loPageJson = new JSONObject(lsPageJson);
                HomePageBean loHomePageBean = new HomePageBean(loPageJson);
                return loHomePageBean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parses the same cached JSON as getFindVideoPageData, but into a HomeDataBean.
     */
    public static HomeDataBean getFindVideoPageInfo() {
        String lsPageJson = FileStore.readCache("find_video_fragment_page_data_");
        if (!TextUtils.isEmpty(lsPageJson)) {
            try {
                JSONObject loPageJson = new JSONObject(lsPageJson);
                HomeDataBean loHomePageBean = new HomeDataBean(loPageJson);
                return loHomePageBean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A null or empty array yields an empty list, never null.
     */
    public static List<CamgirlInfo> parseCamgirlInfoList(JSONArray jsonArray) {
        List<CamgirlInfo> camgirlInfos = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                camgirlInfos.add(new CamgirlInfo(jsonArray.optJSONObject(i)));
            }
        }
        return camgirlInfos;
    }

    public static List<DynamicBean> parseDynamicList(JSONArray jsonArray) {
        List<DynamicBean> dynamicBeans = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                dynamicBeans.add(new DynamicBean(jsonArray.optJSONObject(i)));
            }
        }
        return dynamicBeans;
    }

    /**
     * Falls back to a database lookup when no user is held in memory. The result is not stored
     * back into currentUser and may still be null.
     */
    public static UserInfoBean getCurrentUser() {
        UserInfoBean muser = WemeApplication.currentUser;
        if (muser == null) {
            WemeApplication application = WemeApplication.appContext;
            muser = UserInfoDao.findByUserId(application, UserInfoBean.getHolaUserId(application));
        }
        return muser;
    }

    public static void updateTotalTreasureCoin(int total) {
        UserInfoBean userInfoBean = WemeApplication.currentUser;
        // Does nothing when no user is held in memory.
        if (userInfoBean != null) {
            userInfoBean.setTotalTreasureCoin(total);
        }
    }

    /**
     * Days in the given month; month is 1-based.
     */
    public static int getDaysInMonth(int month, int year) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2: // February (including leap year)
                // The day before March 1 is the last day of February, so leap years give 29.
                // Example: 2024 → 29, 2023 → 28.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, Calendar.MARCH, 1);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                return calendar.get(Calendar.DAY_OF_MONTH);
            // Month numbers outside 1 to 12 fall through to 30.
            default:
                return 30;
        }
    }

    public static void sendAttentionUpdateBroadcast(Context context, int fansSum, int type, String userId) {
        Intent intent = new Intent("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST");
        intent.putExtra("fansSum", fansSum);
        intent.putExtra("type", type);
        intent.putExtra("userId", userId);
        context.sendBroadcast(intent);
    }

    /**
     * Always returns a bean. A parse failure leaves it with whatever was set before the exception.
     */
    public static HomeDataBean parseHomeData(JSONObject data) {
        HomeDataBean listBeans = new HomeDataBean();
        try {
            JSONArray json = data
                    .optJSONObject("country_info")
                    .optJSONArray("user_info");
            listBeans.setUserList(CamgirlItemBean.parseCamgirlList(json));

            JSONObject jsonBase = data.optJSONObject("base_info");
            if (jsonBase != null) {
                // A missing is_more counts as more pages. When base_info itself is absent, hasMore
                // is not set.
                listBeans.setHasMore(jsonBase.optInt("is_more", 1) == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listBeans;
    }

    /**
     * Returns null for empty input. An exception after the bean is created returns it partially
     * filled.
     */
    public static UserListBean parseNotifyInfo(String response) {
        UserListBean listBean = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                JSONObject jsonContent = json
                        .optJSONObject("content")
                        .optJSONObject("notify_info");
                listBean = new UserListBean();
                JSONArray jsonArray = jsonContent
                        .optJSONArray("notify_user_info");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<UserInfoBean> logoBeans = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.optJSONObject(i);
                        logoBeans.add(new UserInfoBean(jsonItem));
                    }
                    listBean.setUsers(logoBeans);
                }
                int lsTotal = jsonContent.optInt("notify_sum");
                listBean.setTotal(lsTotal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listBean;
    }

    /**
     * Returns null for empty input. An exception after the list is created returns the items added
     * so far.
     */
    public static List<BannerBean> parseBannerList(String response) {
        List<BannerBean> listBean = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                listBean = new ArrayList<>();
                JSONObject jsonContent = json.optJSONObject("content");
                JSONArray jsonArray = jsonContent
                        .optJSONArray("rotation_conf");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.optJSONObject(i);
                        BannerBean logoBean = new BannerBean();
                        logoBean.setLink(jsonItem.optString("name"));
                        logoBean.setIcon(jsonItem.optString("icon"));
                        listBean.add(logoBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listBean;
    }

    /**
     * Returns null for null data. Each section is set only when its array is non-empty, so absent
     * sections keep the bean's defaults.
     */
    public static TagGroupBean parseTagGroup(JSONObject data) {
        TagGroupBean tagGroupBean = null;
        if (data != null) {
            tagGroupBean = new TagGroupBean();
            JSONArray countryConfig = data
                    .optJSONArray("country_conf");//查询国家信息
            if (countryConfig != null && countryConfig.length() > 0) {//判断是否有数据
                List<TagBean> tagBeans = new ArrayList<TagBean>();
                for (int i = 0; i < countryConfig.length(); i++) {
                    JSONObject item = countryConfig
                            .optJSONObject(i);
                    TagBean tagBean = new TagBean();
                    tagBean.setId(item.optString("country_id"));
                    tagBean.setText(item.optString("country_name"));
                    tagBean.setIconUrl(item.optString("country_icon"));
                    tagBeans.add(tagBean);
                }
                tagGroupBean.setInterestTags(tagBeans);
            }

            JSONArray styleArray = data
                    .optJSONArray("passions_conf");//查询风格信息
            if (styleArray != null && styleArray.length() > 0) {//判断是否有数据
                List<TagBean> tagBeanList = new ArrayList<TagBean>();
                for (int i = 0; i < styleArray.length(); i++) {
                    JSONObject item = styleArray.optJSONObject(i);
                    TagBean tagBean = new TagBean();
                    tagBean.setId(item.optString("passions_id"));
                    tagBean.setText(item.optString("passions_name"));
                    tagBeanList.add(tagBean);
                }
                tagGroupBean.setStyleTags(tagBeanList);
            }

            JSONArray orientationArray = data
                    .optJSONArray("sexual_orientation_conf");//查询取向信息
            if (orientationArray != null && orientationArray.length() > 0) {//判断是否有数据
                List<TagBean> tagBeanList = new ArrayList<TagBean>();
                for (int i = 0; i < orientationArray.length(); i++) {
                    JSONObject item = orientationArray
                            .optJSONObject(i);
                    TagBean tagBean = new TagBean();
                    tagBean.setId(item.optString("sexual_orientation_id"));
                    tagBean.setText(item.optString("sexual_orientation_name"));
                    tagBeanList.add(tagBean);
                }
                tagGroupBean.setStyleOptions(tagBeanList);
            }

            JSONArray heightArray = data
                    .optJSONArray("height_conf");//查询身高信息
            if (heightArray != null && heightArray.length() > 0) {//判断是否有数据
                List<MeasureValue> measureValues = new ArrayList<MeasureValue>();
                for (int i = 0; i < heightArray.length(); i++) {
                    JSONObject item = heightArray.optJSONObject(i);
                    MeasureValue measureValue = new MeasureValue();
                    measureValue.setMetric(item.optString("height"));
                    measureValue.setImperial(item.optString("height_in"));
                    measureValues.add(measureValue);
                }
                tagGroupBean.setInterestOptions(measureValues);
            }

            JSONArray weightArray = data
                    .optJSONArray("weight_conf");//查询体重信息
            if (weightArray != null && weightArray.length() > 0) {//判断是否有数据
                List<MeasureValue> weightValues = new ArrayList<MeasureValue>();
                for (int i = 0; i < weightArray.length(); i++) {
                    JSONObject item = weightArray.optJSONObject(i);
                    MeasureValue measureValue = new MeasureValue();
                    measureValue.setMetric(item.optString("weight"));
                    measureValue.setImperial(item.optString("weight_lb"));
                    weightValues.add(measureValue);
                }
                tagGroupBean.setAgeTags(weightValues);
            }

        }
        return tagGroupBean;
    }

}

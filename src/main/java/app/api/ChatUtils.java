package app.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.session.SessionInfo;
import com.oblalio.holachat.aini.helper.LoginBroadcasts;
import com.oblalio.holachat.aini.helper.LoginHelper;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.DeviceInfo;
import com.oblalio.holachat.comm.util.DrawableUtils;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.SessionCleaner;
import com.oblalio.holachat.comm.luagelocal.AppLanguageUtils;
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.notify.NotifyBridgeActivity;
import com.oblalio.holachat.pay.billing.BroadcastSender;
import com.oblalio.holachat.setting.bean.CamgirlEvaluationBean;
import com.oblalio.holachat.setting.bean.CamgirlEvaluationListBean;
import com.oblalio.holachat.setting.bean.CamgirlRewardBean;
import com.oblalio.holachat.setting.bean.CamgirlScheduleBean;
import com.oblalio.holachat.setting.bean.CamgirlStateBean;
import com.oblalio.holachat.setting.bean.DateInfoBean;
import com.oblalio.holachat.setting.bean.KeyValueBean;
import com.oblalio.holachat.setting.bean.RewardListBean;
import com.oblalio.holachat.setting.bean.UserDetailBean;
import com.oblalio.holachat.setting.hola.db.HolaInfoDao;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.format.DateUtils2;
import com.oblalio.holachat.video.bean.TagBean;
import com.oblalio.holachat.video.call.VideoCallUtils;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import deviceinfo.util.DeviceUtils;
import deviceinfo.util.PrefUtil;

public class ChatUtils {

    /**
     * The single shared instance handed out by getLoadingAnimation.
     */
    public static RotateAnimation loadingAnimation;

    public static boolean isMeituDevice() {
        String manufacturer = Build.MANUFACTURER;
        if ("meitu".equalsIgnoreCase(manufacturer)) {//判断美图
            return true;
        }
        return false;
    }

    /**
     * Reaching n counts as done: currentPage 5 with n 5 sets state 3 and returns true, while 4 of
     * 5 sets state 2.
     */
    public static boolean applyScrollState(NewMyListView newMyListView, int currentPage, int n) {
        if (currentPage < n) {
            newMyListView.setMoreState(2);
            return false;
        } else {
            newMyListView.setMoreState(3);
            return true;
        }
    }

    /**
     * true maps to state 2, the state applyScrollState uses while currentPage is below n. The flag
     * is returned unchanged.
     */
    public static boolean setListLoadingState(NewMyListView newMyListView, boolean isLoadLater) {
        if (isLoadLater) {
            newMyListView.setMoreState(2);
        } else {
            newMyListView.setMoreState(3);
        }
        return isLoadLater;
    }

    /**
     * Reads the notification app-op through reflection on AppOpsManager members that are not part
     * of the public API. With no AppOpsManager the answer is true. When any reflective step fails,
     * the caught exception leaves the answer false.
     */
    public static boolean isOpPostNotificationAllowed(Context context) {
        boolean allowed = false;
        AppOpsManager appOps = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) return true;
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class<?> appOpsClass = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // OP_POST_NOTIFICATION is static, so Field.get ignores its argument.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts; MODE_DEFAULT and every other mode report false.
            allowed = ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return allowed;
    }

    public static boolean isWebUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("widevine://");
    }

    public static boolean hasUnreadNotifications(Context context) {
        int brokerCount = getStoredCount(context, "BROKER_CENTER_NOTIFY_NUMBER");
        int anchorCount = getStoredCount(context, "ANCHOR_CENTER_NOTIFY_NUMBER");
        return brokerCount > 0 || anchorCount > 0;
    }

    public static StatusView applyStatusView(StatusView statusView, int state) {
        // The view is made visible even for state values outside 0 to 5, which do nothing else.
        statusView.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                statusView.showLoading();
                break;
            case 1:
                statusView.showContent();
                break;
            case 2:
                statusView.showContent();
                break;
            case 3:
                statusView.showError();
                break;
            case 4:
                statusView.showContent();
                break;
            case 5:
                statusView.showError();
                break;
        }
        return statusView;
    }

    /**
     * Any exception, including malformed JSON, is caught here, so a bad payload is dropped after
     * being logged.
     */
    public static void handleOfficialNotify(Context context, String extra) {
        try {
            LogUtils.logError("max消息json==  " + extra);
            if (!TextUtils.isEmpty(extra) && context != null) {
                JSONObject notify_obj = new JSONObject(extra);
                int notify_type = notify_obj.optInt("official_notify_type");
                String notify_idx = notify_obj.optString("notify_idx");
                // Only types below 30 are stored and can raise a system notification; all other
                // types are ignored.
                if (notify_type < 30) {
                    UserDetailBean userDetailBean = new UserDetailBean();

                    userDetailBean.setNotifyIdx(notify_idx);
                    // top left
                    userDetailBean.setLeftTopTitle(notify_obj.optString("left_top_title"));
                    // top right
                    userDetailBean.setRightTopTitle(notify_obj.optString("right_top_title"));
                    // bottom string
                    userDetailBean.setDescription(notify_obj.optString("description"));
                    // result string
                    userDetailBean.setResult(notify_obj.optString("result"));
                    // content
                    userDetailBean.setContent(notify_obj.optString("content"));
                    // urlpic
                    userDetailBean.setUrlPic(notify_obj.optString("url_pic"));
                    userDetailBean.setUrlText(notify_obj.optString("url_text"));
                    userDetailBean.setUrlTextColor(notify_obj.optString("url_text_color"));
                    userDetailBean.setUrlLink(notify_obj.optString("url_link"));

                    // left bottom
                    userDetailBean.setLeftBottomTitle(notify_obj.optString("left_bottom_title"));
                    // notify_time
                    userDetailBean.setNotifyTime(notify_obj.optLong("notify_time"));
                    // result color string
                    userDetailBean.setResultColor(notify_obj.optString("result_color"));
                    JSONObject ext_flag = notify_obj.optJSONObject("ext");
                    // ext is optional. Without it, both user info and the type-specific extras
                    // stay unset.
                    if (ext_flag != null) {
                        JSONObject user = ext_flag.optJSONObject("user_info");
                        if (user != null) {
                            UserInfoBean userInfoBean = new UserInfoBean();
                            userInfoBean.setUserId(user.optString("userid"));
                            userInfoBean.setNickname(user.optString("nickname"));
                            userInfoBean.setHeadSmallUrl(user.optString("avatar"));
                            userDetailBean.setUserInfo(userInfoBean);
                        }
                        // Which ext fields fill the primary and secondary extras depends on the
                        // type: 6, 7 and 19 each read a different pair.
                        if (notify_type == 6) {
                            userDetailBean.setSummary(ext_flag.optString("videocall_uuid"));
                            userDetailBean.setDesc(ext_flag.optString("wy_videocall_uuid"));
                        } else if (notify_type == 7) {
                            userDetailBean.setSummary(ext_flag.optString("gift_id"));
                            userDetailBean.setDesc(ext_flag.optString("wy_videocall_uuid"));
                        } else if (notify_type == 19) {
                            userDetailBean.setSummary(ext_flag.optString("order_pay_type"));
                            userDetailBean.setDesc(ext_flag.optString("order_uuid"));
                            // The broadcast goes out before the record is saved, so it is still
                            // sent if a later step throws.
                            BroadcastSender.sendVipSuccess(context, ext_flag.optString("vip_expire_time"));
                        }
                    }
                    if (notify_type == 4) {
                        userDetailBean.setHolaType(1);
                    } else {
                        userDetailBean.setHolaType(0);
                    }
                    // Only some types actually show a notification; see showOfficialNotification.
                    ChatUtils.showOfficialNotification(context, notify_type);
                    userDetailBean.setNotifyType(notify_type);
                    HolaInfoDao.saveInfoAsync(context, userDetailBean, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CamgirlScheduleBean parseSettingInfo(String result) {
        CamgirlScheduleBean camgirlScheduleBean = null;
        try {
            // The bean is created first, so the result is non-null even when parsing fails. Fields
            // set before the failure are kept.
            camgirlScheduleBean = new CamgirlScheduleBean();
            JSONObject jsonObject = new JSONObject(result);
            JSONObject contentData = jsonObject.optJSONObject("content");
            JSONObject info = contentData.optJSONObject("base_info");
            if (info != null) {
                DateInfoBean dateInfoBean = new DateInfoBean(info);
                camgirlScheduleBean.setLabel(info.optString("tips_info"));
                camgirlScheduleBean.setCurrentDate(dateInfoBean);
            }
            List<DateInfoBean> dateInfo = new ArrayList<>();
            JSONArray dateArray = contentData.optJSONArray("date_conf");
            // An empty date_conf leaves the date list unset rather than setting an empty list. The
            // same holds for user_info.
            if (dateArray != null && dateArray.length() > 0) {
                for (int j = 0; j < dateArray.length(); j++) {
                    dateInfo.add(new DateInfoBean(dateArray.optJSONObject(j)));
                }
                camgirlScheduleBean.setDates(dateInfo);
            }

            JSONArray userArray = contentData.optJSONArray("user_info");
            if (userArray != null && userArray.length() > 0) {
                camgirlScheduleBean.setCamgirls(HomeHelper.parseCamgirlInfoList(userArray));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camgirlScheduleBean;
    }

    public static CamgirlStateBean parseMakingMoneyInfo(String result) {
        CamgirlStateBean stateBean = new CamgirlStateBean();
        // Empty input, or any failure in the try block, returns the bean as filled so far, never
        // null.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject contentData = jsonObject.optJSONObject("content");
                JSONObject base_info = contentData.optJSONObject("base_info");

                stateBean.setUserNumber(base_info.optInt("user_number"));
                stateBean.setTotalIncome(base_info.optInt("total_income"));
                stateBean.setWithdrawnReward(base_info.optInt("tq_reward"));
                stateBean.setMakingMoneyUrl(base_info.optString("making_money_h5"));
                stateBean.setRule(base_info.optString("rule"));

                SessionInfo sessionInfo = new SessionInfo();
                sessionInfo.setEmail(base_info.optString("background_image_button"));
                sessionInfo.setPhone(base_info.optString("background_image"));
                sessionInfo.setCountry(base_info.optString("share_url"));
                sessionInfo.setAvatarUrl(base_info.optString("icon_url"));
                sessionInfo.setNickname(base_info.optString("share_title"));
                sessionInfo.setSessionKey(base_info.optString("share_describe"));
                sessionInfo.setUserId(base_info.optString("share_info"));
                stateBean.setAiniInfo(sessionInfo);
                CamgirlInfo camgirlInfo = new CamgirlInfo(jsonObject.optJSONObject("content").optJSONObject("user_info"));
                stateBean.setCamgirlInfo(camgirlInfo);
                JSONArray userArray = base_info.optJSONArray("tq_user_info");
                if (userArray != null && userArray.length() > 0) {
                    List<KeyValueBean> userList = new ArrayList<>();
                    for (int j = 0; j < userArray.length(); j++) {
                        KeyValueBean keyValueBean = new KeyValueBean();
                        JSONObject userObject = userArray.optJSONObject(j);
                        keyValueBean.setNote(userObject.optString("userid"));
                        keyValueBean.setKey(userObject.optString("avatar"));
                        keyValueBean.setValue(userObject.optString("nickname"));
                        keyValueBean.setMode(userObject.optInt("reward"));
                        keyValueBean.setHint(userObject.optString("tips"));
                        userList.add(keyValueBean);
                    }
                    stateBean.setItems(userList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stateBean;
    }

    public static CamgirlEvaluationListBean parseEvaluationInfo(String result) {
        CamgirlEvaluationListBean evalListBean = new CamgirlEvaluationListBean();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.optInt("status", 0);
            // The list is only filled when status is 0; otherwise the bean is returned empty.
            if (status == 0) {
                JSONObject content = jsonObject.optJSONObject("content");
                JSONArray evalList = content.optJSONArray("evaluation_info");
                evalListBean.setEvaluations(CamgirlEvaluationBean.parseList(evalList));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return evalListBean;
    }

    public static List<TagBean> parseReasonTags(String json) {
        List<TagBean> tagList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                JSONObject contentData = root.optJSONObject("content");
                JSONArray jsonArray = contentData.optJSONArray("reason_conf");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        TagBean tagBean = new TagBean();
                        tagBean.setId(jsonArray.optJSONObject(j).optString("id"));
                        tagBean.setText(jsonArray.optJSONObject(j).optString("reason"));
                        tagList.add(tagBean);
                    }
                }
            } catch (Exception e) {
            }
        }
        return tagList;
    }

    /**
     * Null, empty or unparsable input gives 0, so a real "0" cannot be told apart from a failure.
     * Float.parseFloat trims surrounding whitespace, so " 1.5 " parses.
     */
    public static float parseFloatSafe(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return Float.parseFloat(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Integer.parseInt accepts no whitespace, decimals or values beyond the int range: " 7", "3.5"
     * and "3000000000" all give 0.
     */
    public static int parseIntSafe(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The value is divided by 100 before formatting, so "85" is passed on as 0.85. Empty or
     * unparsable input gives "".
     */
    public static String formatPercent(String percent) {
        String result = "";

        try {
            if (!TextUtils.isEmpty(percent)) {
                float avgRatio = Float.parseFloat(percent);
                result = VideoCallUtils.formatDecimal(avgRatio / 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void cancelAllNotifications(Context context) {
        if (context != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // This removes every notification of the app, including the one posted with id 14000.
            nm.cancelAll();
        }
    }

    public static void startVideoPicker(Activity activity, int requestCode) {
        // The manufacturer checks run first and take precedence over the API-level branch. The
        // result arrives with requestCode in onActivityResult.
        if (isXiaomiDevice()) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*");
            activity.startActivityForResult(
                    Intent.createChooser(intent,
                            !UserJsonParser.isChineseLanguage ? "Select video" : "选择要导入的视频"),
                    requestCode);
        } else if (isMeituDevice()) {//美图手机
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            activity.startActivityForResult(Intent.createChooser(intent,
                    !UserJsonParser.isChineseLanguage ? "Select video" : "选择要导入的视频"),
                    requestCode);
        } else {
            Intent intent = new Intent();
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                // With CATEGORY_OPENABLE, only URIs that ContentResolver can open as streams are
                // offered.
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("video/*");
            }
            activity.startActivityForResult(Intent.createChooser(intent,
                    !UserJsonParser.isChineseLanguage ? "Select video" : "选择要导入的视频"),
                    requestCode);
        }
    }

    public static Notification buildNotification(Context context, int notificationId, String title, String text,
                                                 boolean autoCancel, String notifyType, String cotent) {
        Intent resultIntent = new Intent(context, NotifyBridgeActivity.class);
        // The keys "notifyType" and "cotent" are spelled as the receiving activity reads them;
        // renaming one side alone drops the value.
        resultIntent.putExtra("notifyType", notifyType);
        resultIntent.putExtra("cotent", cotent);
        // notificationId is also the PendingIntent request code, so notifications with different
        // ids keep separate intents. Reposting the same id with FLAG_UPDATE_CURRENT replaces the
        // extras of the existing intent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Below Android 8.0 this is null; NotificationCompat ignores the channel on those
        // versions.
        String channelId = ensureNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setAutoCancel(autoCancel);
        builder.setContentIntent(resultPendingIntent);
        builder.setTicker(text);
        builder.setSmallIcon(R.mipmap.weme_app_icon);
        int lv = 6;
        // lv is 7 for at most one notification per AppSettings.timeoutMillis, because choosing 7
        // also moves lastTimestamp to now. Every other call in that window gets 6. With a 60000 ms
        // timeout, posts at 0 s, 30 s and 61 s get 7, 6 and 7.
        if ((AppSettings.lastTimestamp + AppSettings.timeoutMillis) < System.currentTimeMillis()) {
            lv = 7;
            AppSettings.lastTimestamp = System.currentTimeMillis();
        }
        builder.setDefaults(lv);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationId, builder.build());
        return builder.build();
    }

    /**
     * The value is stored as a decimal string under key plus user id, for example key
     * "ANCHOR_CENTER_NOTIFY_NUMBER" and user "123" give "ANCHOR_CENTER_NOTIFY_NUMBER123".
     */
    public static void saveUserIntPref(Context context, String key, int value) {
        FileStore.writeCacheFile(context, key + UserInfoBean.getHolaUserId(context), value + "");
    }

    public static void clearDrawables(TextView textView) {
        textView.setCompoundDrawables(null, null, null, null);
    }

    public static void setTextDrawable(Context context, TextView textView, int drawableRes, int type) {
        setDrawableAt(context, textView, drawableRes, type, 0);
    }

    public static void setTextDrawableWithPadding(Context context, TextView textView, int drawableRes, int type, int drawablePadding) {
        setDrawableAt(context, textView, drawableRes, type, drawablePadding);
    }

    /**
     * Unlike saveUserIntPref, this key has no user id, so it is shared by every account.
     */
    public static void saveIntSetting(int value) {
        FileStore.writeCacheValue(AppSettings.timeDataKey, value + "");
    }

    /**
     * 125 gives "2min5sec" and 59 gives "59sec". There is no zero padding and no hour unit, so
     * 3600 gives "60min0sec".
     */
    public static String formatDuration(int totalSeconds) {
        String result = "";
        if (totalSeconds < 60) {
            result = totalSeconds + "sec";
        } else {
            result = totalSeconds / 60 + "min" + totalSeconds % 60 + "sec";
        }
        return result;
    }

    /**
     * The states are 1 to show loading, 2 to show the end row and 3 to hide the footer; other
     * values change nothing. State 1 starts the passed animation, and states 2 and 3 clear it so
     * it stops.
     */
    public static void updateLoadMoreFooter(View view, int state, RotateAnimation loadingAnimation) {
        if (state == 1) {
            view.setVisibility(View.VISIBLE);
            view.findViewById(R.id.more_default_view).setVisibility(View.VISIBLE);
            view.findViewById(R.id.more_loading_linear).setVisibility(View.VISIBLE);
            view.findViewById(R.id.more_no_bottom_linear).setVisibility(View.GONE);
            view.findViewById(R.id.more_data_progress).setVisibility(View.VISIBLE);
            view.findViewById(R.id.more_data_progress).startAnimation(loadingAnimation);
        } else if (state == 2) {
            view.setVisibility(View.VISIBLE);
            view.findViewById(R.id.more_loading_linear).setVisibility(View.VISIBLE);
            view.findViewById(R.id.more_default_view).setVisibility(View.VISIBLE);
            view.findViewById(R.id.footview_empty_layout).setVisibility(View.GONE);
            view.findViewById(R.id.more_no_bottom_linear).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.more_data_tv)).setText(R.string.load_no_more);
            view.findViewById(R.id.more_data_tv).setVisibility(View.GONE);
            view.findViewById(R.id.more_data_progress).setVisibility(View.GONE);
            view.findViewById(R.id.more_data_progress).clearAnimation();
        } else if (state == 3) {
            // INVISIBLE keeps the footer's space in the layout, unlike GONE.
            view.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.more_default_view).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.more_loading_linear).setVisibility(View.GONE);
            view.findViewById(R.id.more_data_progress).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.more_data_progress).clearAnimation();
        }
    }

    public static String formatCount(String count) {
        String result = "0";
        if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
            // count must parse as a float; anything else throws NumberFormatException to the
            // caller.
            float countNum = Float.parseFloat(count);
            if (UserJsonParser.isChineseLanguage) {
                if (countNum > 10000) {
                    float countNum2 = countNum / 10000;
                    // "25000" becomes "2.50W". Exactly 10000 is not above the limit and is
                    // returned as "10000".
                    return formatTwoDecimals(countNum2 + "") + "W";
                }
                result = count + "";
            } else if (countNum < 1000) {
                result = count + "";
            } else if (countNum >= 1000 && countNum < 1000000) {
                // "1500" becomes "1.50K" and "2500000" becomes "2.50M". Below 1000 the input
                // string is returned unchanged, so "12.0" stays "12.0".
                float countNum2 = countNum / 1000;
                return formatTwoDecimals(countNum2 + "") + "K";
            } else if (countNum >= 1000000) {
                float countNum2 = countNum / 1000000;
                return formatTwoDecimals(countNum2 + "") + "M";
            } else {
                result = "";
            }
        }
        return result;
    }

    public static void incrementCounter(Context context, String key) {
        int count = getStoredCount(context, key);
        saveUserIntPref(context, key, count + 1);
    }

    /**
     * Unlike applyStatusView, visibility is left as is and state 5 is not handled.
     */
    public static void setStatusView(StatusView statusView, int state) {
        switch (state) {
            case 0:
                statusView.showLoading();
                break;
            case 1:
                statusView.showContent();
                break;
            case 2:
                statusView.showContent();
                break;
            case 3:
                statusView.showError();
                break;
            case 4:
                statusView.showContent();
                break;
        }
    }

    public static void setDisturbStatus(Context context, boolean isChecked) {
        // Only the unchecked state writes "not_ok"; checking clears the stored value.
        if (isChecked) {
            PrefUtil.putString(context, "DISTURBCHECKBOX_STATUE_KEY", "");
        } else {
            PrefUtil.putString(context, "DISTURBCHECKBOX_STATUE_KEY", "not_ok");
        }
    }

    public static void showNetworkError(Activity context) {
        if (DeviceUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, 0, 13, context.getString(R.string.comm_error_server));
        } else {
            ToastUtils.showToast(context, 0, 7, context.getString(R.string.comm_error_no_network));
        }
    }

    public static String joinIdsWithCaret(String idString) {
        String result = "";
        if (!TextUtils.isEmpty(idString)) {
            // String.split drops trailing empty parts but keeps inner ones: "1,2,3" gives "1^2^3",
            // "1,,2" gives "1^^2", "1,2," gives "1^2", and "," gives "".
            String[] userIds = idString.split(",");
            for (int i = 0; i < userIds.length; i++) {
                result += userIds[i] + "^";
            }
        }
        return result.length() > 0 ? removeLastChar(result) : result;
    }

    public static void setDrawableAt(Context context, TextView textView, int drawableRes, int type, int drawablePadding) {
        Drawable drawable = null;
        // Type 5 clears all four sides without loading a drawable, and it leaves the padding
        // unchanged. Types other than 1 to 5 load the drawable and set padding but attach nothing.
        if (type != 5) {
            drawable = DensityUtil.getDrawable(context, drawableRes);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size first. Without them the drawable would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawablePadding(drawablePadding);
        }
        switch (type) {
            case 1:
                textView.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                textView.setCompoundDrawables(null, drawable, null, null);
                break;
            case 3:
                textView.setCompoundDrawables(null, null, drawable, null);
                break;
            case 4:
                textView.setCompoundDrawables(null, null, null, drawable);
                break;
            case 5:
                textView.setCompoundDrawables(null, null, null, null);
                break;
        }
    }

    public static boolean updateButtonStyle(Activity context, Button btn_apply, boolean isPay) {
        boolean flag;
        Drawable background;
        if (isPay) {
            background = DrawableUtils.createPressFeedbackDrawable(context,
                    R.drawable.pay_details_btn_bg, 0.2F);
            btn_apply.setTextColor(context.getResources().getColor(R.color.white));
            flag = true;
        } else {
            background = DrawableUtils.createPressFeedbackDrawable(context,
                    R.drawable.be_camgirl_sure_bg, 0.2F);
            btn_apply.setTextColor(context.getResources().getColor(R.color.color_999999));
            flag = false;
        }

        btn_apply.setBackground(background);
        return flag;
    }

    public static void updateViewVisibility(View view, int model) {
        if (AppConstants.statusBarEnabled) {
            if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (BaseActivity.statusBarHeight != 0) {
                    if (model == 1) {
                        // model picks the LayoutParams class, 1 for a LinearLayout parent and 2
                        // for a RelativeLayout parent; the class has to match the view's actual
                        // parent. With a zero height or another model the view is left unchanged.
                        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseActivity.statusBarHeight));
                    } else if (model == 2) {
                        view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseActivity.statusBarHeight));
                    }
                }
            } else {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        } else {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public static String ensureHashPrefix(String color) {
        // "ff0000" gives "#ff0000", and input already starting with "#" is returned unchanged. color
        // must not be null.
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        return color;
    }

    @SuppressLint("WrongConstant")
    public static String ensureNotificationChannel(Context context) {
        // Channels exist only from Android 8.0, so older versions and a null context get null.
        if (null == context || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }

        String channelId = "holachat_official_channel_001";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return channelId;
        }
        // An existing channel is returned as is. The system keeps the user's settings for a
        // channel once it is created, so changing the importance here does not reach devices that
        // already have the channel.
        if (manager.getNotificationChannel(channelId) != null) {
            return channelId;
        }
        NotificationChannel channel = new NotificationChannel(channelId, "holachat official tips channel", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("holachat offical tip notification");
        manager.createNotificationChannel(channel);
        return channelId;
    }

    public static String removeLastChar(String input) {
        String trimmed = "";
        if (!TextUtils.isEmpty(input))
            trimmed = input.substring(0, input.length() - 1);
        return trimmed;
    }

    public static void logoutAndFinish(Activity activity, UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            HomeApi.reportOnlineStatus(activity);
        }
        LoginBroadcasts.sendLogoutBroadcast(activity);
        // The login type is read as the argument, so it is taken before clearSession runs. The
        // online-status report is only sent when a user is given.
        SessionCleaner.clearSession(activity, PrefUtil.getString(activity, "user_login_type"));
        LoginHelper.startLogin(activity, 0);
        activity.finish();
    }

    /**
     * 1234567 gives "1,234,567". The grouping separator follows the default locale.
     */
    public static String formatThousands(int income) {
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(income);
    }

    public static int countDisplayWidth(String content) {
        char[] arr = content.toCharArray();
        int length = 0;
        for (int i = 0; i < arr.length; ++i) {
            // Characters accepted by containsChinese count 2 and all others count 1. The count is
            // per UTF-16 unit, so a surrogate pair counts twice.
            if (DeviceUtils.containsChinese(content.substring(i, i + 1))) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    /**
     * Width is counted as in countDisplayWidth, and the loop stops at the limit. The last counted
     * character may pass the limit by one: two characters accepted by containsChinese followed by
     * "ab", with limit 3, returns 2 at width 4. If the whole string fits, the result is the last
     * index, not the length: "abc" with limit 3 gives 2, "abcd" gives 3. Empty content gives 0.
     */
    public static int truncateToWidth(String content, int maxDisplayLength) {
        char[] arr = content.toCharArray();
        int length = 0;
        int index = 0;
        for (int i = 0; i < arr.length; ++i) {
            // index of the first character that no longer fits
            if (length >= maxDisplayLength)
                return i;
            if (DeviceUtils.containsChinese(content.substring(i, i + 1))) {
                length += 2;
            } else {
                length += 1;
            }
            index = i;
        }
        return index;
    }

    public static long getFileSize(String filePath) throws IOException {
        File file = new File(filePath);
        if (file.exists()) {
            // A missing file gives 0. A path that exists but cannot be opened, such as a
            // directory, throws IOException to the caller.
            try (FileInputStream fis = new FileInputStream(file)) {
                return fis.available();
            }
        }
        return 0;
    }

    /**
     * "2.5" gives "2.50" and "1234.5" gives "1234.50", with no grouping. The decimal separator
     * follows the default locale. Null or unparsable input is caught and gives "".
     */
    public static String formatTwoDecimals(String number) {
        try {
            float value = Float.valueOf(number);
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            return decimalFormat.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static HashMap<String, Object> buildCommonParams(Context context) {
        // A new map is built on each call, so callers may add entries to it. Every value is read
        // at call time.
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("userid", UserInfoBean.getHolaUserId(context));
        values.put("token_id", UserInfoBean.getTokenId(context));
        values.put("did", DeviceInfo.getUniqueId(context));
        values.put("channel_id", AppConstants.channelId);
        values.put("e_market_signature", DeviceInfo.getMarketId());
        values.put("lang", AppLanguageUtils.getSavedLanguage());
        return values;
    }

    public static String joinWithComma(List<String> list) {
        int size = (list == null) ? 0 : list.size();
        String joined = "";
        // list must not be null. ["a", "b"] gives "a,b", a single item has no comma, and an empty
        // list gives "".
        for (int i = 0; i < list.size(); i++) {
            if (size == 1 || i == size - 1) {
                joined += list.get(i);
            } else {
                joined += list.get(i) + ",";
            }
        }
        return joined;
    }

    public static RewardListBean parseRewardInfo(String result) {
        RewardListBean rewardListBean = new RewardListBean();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject contentData = jsonObject.optJSONObject("content");
                JSONObject base_info = contentData.optJSONObject("base_info");
                int total_reward = base_info.optInt("total_reward");
                int yes_tq_reward = base_info.optInt("yes_tq_reward");
                int no_tq_reward = base_info.optInt("no_tq_reward");
                String tips = base_info.optString("tips");
                rewardListBean.setTotalReward(total_reward);
                rewardListBean.setWithdrawnReward(yes_tq_reward);
                rewardListBean.setMessage(tips);
                rewardListBean.setUnwithdrawnReward(no_tq_reward);
                List<CamgirlRewardBean> rewardList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONObject("content").optJSONArray("reward_info");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        rewardList.add(new CamgirlRewardBean(jsonArray.optJSONObject(j)));
                    }
                    rewardListBean.setRecords(rewardList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rewardListBean;
    }

    /**
     * Built lazily and shared by every caller. Each run is a full turn about the view's center,
     * lasting 800 ms, linear and repeating without end.
     */
    public static RotateAnimation getLoadingAnimation() {
        if (loadingAnimation == null) {
            loadingAnimation = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setDuration(800);
            loadingAnimation.setRepeatCount(Animation.INFINITE);
            loadingAnimation.setRepeatMode(Animation.RESTART);
            loadingAnimation.setInterpolator(new LinearInterpolator());
        }
        return loadingAnimation;
    }

    public static int getStoredCount(Context context, String key) {
        int count = 0;
        // The key is suffixed with the current user id, so counts are kept per account.
        // saveUserIntPref must build the file name the same way.
        String countStr = FileStore.readCacheFile(context, key + UserInfoBean.getHolaUserId(context));
        if (!TextUtils.isEmpty(countStr)) {
            // A stored value that is not an integer throws NumberFormatException to the caller. A
            // missing or empty file reads as 0, and negative values are clamped to 0.
            count = Integer.parseInt(countStr);
            if (count < 0) {
                count = 0;
            }
        }
        return count;
    }

    public static String generateRandomToken() {
        String token = UUID.randomUUID().toString().replaceAll("-", "");
        // Combines the current date-time with a 32-character hex UUID before hashing, so two calls
        // give different results.
        return DeviceUtils.md5(DateUtils2.currentDateTime() + token);
    }

    public static String formatRatio(float ratio) {
        // Negative ratios give "0". Others use Float.toString after dividing by 100: 250 gives
        // "2.5", 50 gives "0.5", and 0 gives "0.0".
        return ratio < 0 ? "0" : (ratio / 100) + "";
    }

    public static void showOfficialNotification(Context context, int notify_type) {
        if (notify_type == 1 || notify_type == 2 || notify_type == 4 || notify_type == 3
                || notify_type == 8 || notify_type == 9 || notify_type == 10 || notify_type == 11 || notify_type == 12
                || notify_type == 13 || notify_type == 19 || notify_type == 20 || notify_type == 21 || notify_type == 22) {
            // A fixed id of 14000 is used, so each such notification replaces the previous one.
            // The text is a generic resource, not taken from the payload.
            buildNotification(context, 14000, context.getResources().getString(R.string.app_name),
                    context.getResources().getString(R.string.hola_notify_tipscontent), true, "5", "");
        }
    }

    public static boolean hasAnchorNotify(Context context) {
        int count = getStoredCount(context, "ANCHOR_CENTER_NOTIFY_NUMBER");
        return count > 0;
    }

    /**
     * Each char goes through isInvalidXmlChar, so surrogate halves (U+D800 to U+DFFF) count as hits.
     * Any emoji or other character above U+FFFF makes this true, while a lone '\0' never does.
     */
    public static boolean containsInvalidChar(String key) {
        boolean result = false;
        char[] contentChar = key.toCharArray();
        for (int i = 0, n = contentChar.length; i < n; i++) {
            if (isInvalidXmlChar(contentChar[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean isXiaomiDevice() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER))
            return true;
        return false;
    }

    public static float ratio(long a, long b) {
        // Equal inputs give 0, not 1. For example (3, 4) gives 0.75, (5, 5) gives 0 and (0, 0)
        // gives 0 rather than NaN, while (1, 0) gives Infinity.
        return a == b ? 0 : ((float) a / b);
    }

    // true when the character lies outside the XML character ranges ('\0' excepted)
    private static boolean isInvalidXmlChar(char c) {
        return c != '\0' && c != '\t' && c != '\n' && c != '\r' && (c < ' ' || c > '\ud7ff')
                && (c < '\ue000' || c > '\ufffd') && (c < 65536 || c > 1114111);
    }

}

/*
 * Static helpers for the login flow. They open LoginActivity (for a result, while finishing the
 * caller, or in a new task) and load the server's user configuration into static settings fields.
 * They also open the agreement web pages, save fields from a login reply into preferences and the
 * file cache, and make keywords in a TextView clickable with a per-key callback.
 */
package com.oblalio.holachat.aini.helper;


import com.oblalio.holachat.comm.util.LogUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.netease.nim.avchatkit.common.util.AvChatVideoUtil;
import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.AiniChecker;
import com.oblalio.holachat.aini.LoginActivity;
import com.oblalio.holachat.aini.service.AiniServiceLocator;
import com.oblalio.holachat.aini.service.SelectListener;
import com.oblalio.holachat.aini.model.AiniConfig;
import com.oblalio.holachat.aini.model.ColorLinkSpan;
import com.oblalio.holachat.chat.request.RecentContactFactory;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.hweb.bean.WebInfoBean;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.video.call.VideoCallUtils;

import deviceinfo.util.PrefUtil;

import org.json.JSONObject;

public class LoginHelper {

    /**
     * 如果需要就登录
     */
    public static boolean loginIfNeeded(Activity src_activity, int requestCode) {

        // Returns true only when AiniChecker.isLoggedOut reports true. Otherwise it opens the
        // login screen with requestCode and returns false, so callers should continue only on
        // true.
        if (!AiniChecker.isLoggedOut(src_activity)) {
            startLogin(src_activity, requestCode);
            return false;
        }
        return true;
    }

    /**
     * 登陆并关闭当前页面
     */
    public static void loginAndFinish(Activity src_activity) {
        // Uses request code 0, and the caller finishes at once, so no login result comes back to
        // it.
        startLogin(src_activity, 0);
        src_activity.finish();
    }

    /**
     * 登陆界面
     */
    public static void startLogin(Activity src_activity, int requestCode) {

        // An empty flag is passed as "auto_login_flag".
        startLoginWithFlag(src_activity, requestCode, "");
    }

    /**
     * 登陆界面
     */
    public static void startLoginWithFlag(Activity src_activity, int requestCode, String flag) {

        // A null activity is logged and nothing is started.
        if (src_activity == null) {
            LogUtils.logError("Wind", "enter login activity error", "parameters error");
        } else {
            // requestCode is both the result code and an extra, so LoginActivity can read which
            // caller started it.
            src_activity.startActivityForResult(new Intent(src_activity, LoginActivity.class)
                                                        .putExtra("login_request_code", requestCode).putExtra(
                                                        "auto_login_flag", flag), requestCode);
        }
    }

    /**
     * 登陆界面(启动新任务)
     */
    public static void startLoginNewTask(Context context) {

        // Request code 1 goes only into the extra; startActivity returns no result to the caller.
        Intent intent = new Intent(context, LoginActivity.class)
                .putExtra("login_request_code", 1)
                .putExtra("auto_login_flag", "");
        // NEW_TASK allows a non-Activity context to start the screen, and CLEAR_TOP removes any
        // activities above an existing LoginActivity in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    /**
     * 加载聊天配置
     */
    public static void loadUserConfig() {

        // The load is asynchronous. On failure, the static settings and the loaded flag keep their
        // earlier values.
        AiniServiceLocator.getInstance().loadConfig(WemeApplication.appContext, new Callback() {
            @Override
            public void onSuccess(Object object) {

                // The success object is assumed to be an AiniConfig; any other type would throw
                // ClassCastException here.
                AiniConfig config = (AiniConfig) object;
                AvChatVideoUtil.CAMGIRL_PRICE_STATU = config.getViewMmPriceStatus();
                AppSettings.viewMmWaitTime = config.getViewMmWaitTime();
                AppSettings.viewMmDetailTime = config.getViewMmDetailTime();
                AppSettings.dynamicVideoDuration = config.getDynamicVideoDuration();
                AppSettings.mmAuthVideoDuration = config.getMmAuthVideoDuration();
                AppSettings.homeViewModule = config.getHomeViewModule();
                VideoCallUtils.countdown1Cache = config.getVideoCountdown1Minute();
                VideoCallUtils.countdown2Cache = config.getVideoCountdown2Minute();
                // Set only after every field above has been copied, so code that checks this flag
                // sees a complete configuration.
                AppConstants.userConfigLoaded = true;

            }

            @Override
            public void onFailure(Object object) {

            }
        });

    }

    /**
     * 显示用户协议界面
     */
    public static void showAgreement(Activity context, int aggType) {

        WebInfoBean bean = new WebInfoBean();
        // Type 1 opens the service agreement and type 2 the privacy policy; any other value opens
        // the web view with an empty bean.
        if (aggType == 1) {
            bean.setGotoUrl("http://www.app-site.example/activity.view/user/licence_agreement.php");
            bean.setTitle(context.getResources().getString(R.string.user_agreement_service_title));
        } else if (aggType == 2) {
            bean.setGotoUrl("http://www.app-site.example/activity.view/jj.helper.h5/privacy.php");
            bean.setTitle(context.getResources().getString(R.string.user_policy_title));
        }
        HomeNavigator.openWebView(context, bean, 1);
    }

    /**
     * 保存相关配置
     */
    public static void saveConfig(Context mContext, JSONObject jsonObject, String loginType) {

        // A null reply saves nothing. Everything else sits in one try whose exceptions are
        // ignored, so a failure part way through stops the remaining writes silently.
        if (jsonObject != null) {
            try {
                // Falls back to "100" when the reply has no "im_rmb" field.
                String im_rmb = jsonObject.optString("im_rmb", "100");
                // Missing interval fields become 0 through optInt.
                AppSettings.heartbeatInterval = jsonObject.optInt(
                        "heartbeat_interval_time");
                AppSettings.customerHeartbeatInterval = jsonObject.optInt(
                        "customer_heartbeat_interval_time");
                String notify_day_nubmer = jsonObject.optString(
                        "notify_day_nubmer");
                String notify_windows_nubmer = jsonObject.optString(
                        "notify_windows_nubmer");
                PrefUtil.putString(mContext, "IM_CHANT_VALUES_COMPARISON",
                        im_rmb);
                int mmCallCustomerStatus = jsonObject.optInt(
                        "mm_call_customer_status", 0);
                jsonObject.optInt("cps_switch", 0);

                String videoStatusShow = jsonObject.optString(
                        "mm_wr_lx_status");
                String mobile = jsonObject.optString(
                        "mobile");
                // Stored as the strings "true" or "false"; only a status of exactly 1 gives
                // "true".
                PrefUtil.putString(mContext,
                        "CAMGIRL_IS_CALL_KEY",
                        mmCallCustomerStatus == 1 ? "true" : "false");
                // The same login type is written under two keys; OffLineBroadcast later reads
                // "user_login_type" when clearing the session.
                PrefUtil.putString(mContext,
                        "user_login_lately_type",
                        loginType);
                PrefUtil.putString(mContext,
                        "user_login_type",
                        loginType);

                PrefUtil.putString(mContext,
                        "CAMERA_REVERSAL_ROTATE_STATUS",
                        jsonObject.optString(
                                "videocall_camera_reversal_status"));
                PrefUtil.putString(mContext,
                        "notify_day_nubmer",
                        notify_day_nubmer);
                PrefUtil.putString(mContext,
                        "notify_windows_nubmer",
                        notify_windows_nubmer);

                PrefUtil.putString(mContext,
                        "VIDEO_GIF_SHOW_TIPS",
                        jsonObject.optString(
                                "videocall_time_tips_info"));
                // The int is stored as text, so a missing field is saved as "0".
                PrefUtil.putString(mContext,
                        RecentContactFactory.sendPicStatus,
                        jsonObject.optInt(
                                "send_pic_xlj_status") + "");
                FileStore.writeCacheValue("HOME_CAMGIRL_STATUS_SHOW", videoStatusShow);
                // The key includes the current user id, so each account keeps its own cached
                // mobile number.
                FileStore.writeCacheValue("mobile_number_key" + UserInfoBean.getHolaUserId(mContext),
                        mobile);
            } catch (Exception e) {

            }
        }
    }

    // textView 达到点击效果
    // keys 关键字
    // keyColor keys 颜色
    // selectListener keys 点击回调
    public static void setClickableSpans(TextView textView, String content, String[] keys,
                                         String keyColor,
                                         SelectListener selectListener) {

        // With no keys the plain content is shown, but empty or null content leaves the TextView's
        // existing text untouched.
        if (keys == null || (keys != null && keys.length == 0)) {
            if (!TextUtils.isEmpty(content)) {
                textView.setText(content);
            }
            return;
        }

        // When keys are given, content must be non-null, since the builder and indexOf below both
        // use it.
        SpannableStringBuilder ss = new SpannableStringBuilder(content);
        for (int i = 0; i < keys.length; i++) {
            // Only the first occurrence of each key is linked. For example, with content "Read
            // Terms and Terms" and key "Terms", indexOf gives 5 and end is 10, so only the first
            // "Terms" becomes clickable.
            int start = content.indexOf(keys[i]);
            if (start < 0) {
                continue;
            }
            int end = start + keys[i].length();
            // The key's index i goes to the span, so the listener can tell which key was tapped.
            ss.setSpan(new ColorLinkSpan(i, keyColor, selectListener), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without LinkMovementMethod, touches never reach the clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ss);
        // A fully transparent highlight hides the colored flash that appears while a link is
        // pressed.
        textView.setHighlightColor(Color.parseColor("#00000000"));
    }
}

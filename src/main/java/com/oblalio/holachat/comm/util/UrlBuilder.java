package com.oblalio.holachat.comm.util;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.view.ToastUtils;

import deviceinfo.util.DeviceUtils;
import deviceinfo.util.PrefUtil;

public class UrlBuilder {
    
    /** 检查网络, 如果网络不ok则弹出Toast提示*/
    public static boolean checkNetwork(final Context context) {
        // context must be non-null, both for the check and for loading the message text.
        boolean result = DeviceUtils.isNetworkConnected(context);
        if (!result) {
            ToastUtils.showShortToast(context, 0, 7,
                    context.getResources().getString(R.string.comm_error_no_network));
        }
        return result;
    }

    public  static String buildDispatchUrl(int vClass ,int vCmd){
        // No slash is added, so baseUrl must end with "/". Example: (100, 104) gives baseUrl +
        // "dispatch.php?v_class=100&v_cmd=104".
        return  AppConstants.baseUrl + "dispatch.php?v_class=" + String.valueOf(vClass) + "&v_cmd=" +String.valueOf(vCmd);
    }

    public static String getBestUrl() {
        // The preference is read only while the cached value is empty. Once it is set, later
        // changes to the preference are not picked up.
        if (TextUtils.isEmpty(AppConstants.bestUrl)) {
            AppConstants.bestUrl = PrefUtil.getString(WemeApplication.appContext, "HTTP_BEST_URL_KEY");
        }
        return AppConstants.bestUrl;
    }

    public static String getBaseUrl() {
        return !TextUtils.isEmpty(getBestUrl()) ? getBestUrl() : AppConstants.baseUrl;
    }

    public  static String buildBackupDispatchUrl(int vClass ,int vCmd){
        return  AppConstants.backupUrl + "dispatch.php?v_class=" + String.valueOf(vClass) + "&v_cmd=" +String.valueOf(vCmd);
    }

    public static String toHttps(String url) {
        if (url.startsWith("http:")) {
            return "https" + url.substring(4, url.length());
        }
        return url;
    }

    public static String toHttp(String url) {
        if (url.startsWith("https:")) {
            return "http" + url.substring(5, url.length());
        }
        return url;
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return true;
        }
        return false;
    }

    /**
     * 优先走最优域名，没有最优域名时使用默认域名  */
    public static String buildVersionedDispatchUrl(int vClass, int vCmd) {
        if (TextUtils.isEmpty(getBestUrl())) {
            return buildDispatchUrl(vClass, vCmd);
        } else {
            // "/1.2.1/" is added after the best url, so that url must not end with "/". The
            // default branch has no version segment.
            return getBestUrl() + "/1.2.1/" +
                    "dispatch.php?v_class=" + String.valueOf(vClass) + "&v_cmd=" +String.valueOf(vCmd);
        }
    }

    /**检查网络, 如果网络不ok则弹出Toast提示，传入当前界面的context*/
    public  static void showNetworkError(Context context){
        if (!DeviceUtils.isNetworkConnected(context)) {
            ToastUtils.showCenteredToast(context, 0, 7,
                    context.getResources().getString(R.string.comm_error_no_network));
        }

    }

    public static String buildDispatchUrlWithHost(String host, int vclass, int vcmd) {
        return host + "/1.2.1/" +
                "dispatch.php?v_class=" + String.valueOf(vclass) + "&v_cmd=" +String.valueOf(vcmd);
    }

}

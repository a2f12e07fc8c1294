/*
 * Static helpers that send login-state broadcasts with fixed action strings. The login,
 * account-not-exist and dismiss-loading broadcasts go through the application context, so they
 * work without an activity. The success and logout broadcasts use the given context and do nothing
 * if it is null.
 */
package com.oblalio.holachat.aini.helper;

import android.content.Context;
import android.content.Intent;

import com.oblalio.holachat.comm.WemeApplication;

public class LoginBroadcasts {

    /**
     * 设置发送登录广播
     *
     * @param idx
     */
    public static void sendLoginBroadcast(String idx,String loginType) {
        // Receivers read the user id from the "idx" extra and how the user logged in from
        // "loginType"; FacebookLoginHelper passes "5" here.
        Intent intent = new Intent(
                "com.oblalio.holachatLOGING_USER_LOGIN");
        intent.putExtra("idx", idx);
        intent.putExtra("loginType", loginType);
        WemeApplication.appContext.sendBroadcast(intent);
    }

    /**
     * 发送登录成功广播
     *
     * @param activity
     */
    public static void sendLoginSuccessBroadcast(Context activity) {
        // A null context means no broadcast is sent, and no error is raised.
        if(activity != null) {
            activity.sendBroadcast(new Intent("com.oblalio.holachatLOGIN_SUCCESS_BROADCAST"));
        }
    }


    /**
     * 发送登出广播
     *
     * @param activity
     */
    public static void sendLogoutBroadcast(Context activity) {
        if(activity != null) {
            activity.sendBroadcast(new Intent("com.oblalio.holachatLOGIN_OUT_BROADCAST"));
        }
    }

    /**
     * 注册帐号不存在
     */
    public static void sendRegisterNotExistBroadcast() {
        Intent intent = new Intent(
                "com.oblalio.holachatREGISTER_NOT_EXIST");
        WemeApplication.appContext.sendBroadcast(intent);
    }

    /**
     * 发送隐藏登录进度框广播
     */
    public static void sendDismissLoadingBroadcast(){
        Intent intent = new Intent(
                "com.oblalio.holachatLOGING_SHOW_LOADINGDIALOG_DISSM");
        WemeApplication.appContext.sendBroadcast(intent);
    }
}

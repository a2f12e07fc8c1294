package com.oblalio.holachat.home.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.api.Broadcasts;

import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.home.FindMoreActivity;
import com.oblalio.holachat.home.HomeActivity;
import com.oblalio.holachat.hweb.WebViewActivity;
import com.oblalio.holachat.hweb.bean.WebInfoBean;

/**
 * 跳转工具类
 */

public class HomeNavigator {

    public static void openFindMore(Activity activity) {
        activity.startActivity(new Intent(activity, FindMoreActivity.class));
    }


    public static void openWebView(Context context, WebInfoBean bean, int activityType) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        // The web page reads the bean under "bean" and the caller type under "from_activity_type".
        bundle.putSerializable("bean", bean);
        intent.putExtra("from_activity_type", activityType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openHome(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // Starting an activity from a non-Activity context needs a new task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    public static void resetToHome(Context context) {
        // The home broadcast is sent before HomeActivity is started.
        sendHomeBroadcast(context);
        openHome(context);
    }


    public static void openFindMoreIfVip(Activity activity) {
        if (UserInfoBean.isUserVip()) {
            openFindMore(activity);
        } else {
            // Users who are not VIP get the pay broadcast instead of the page.
            Broadcasts.sendPayVip(3);
        }
    }

    /**
     * 通过广播finish指定activity
     */
    public static void sendFinishActivityBroadcast(Context context, Bundle bundle) {
        Intent intent = new Intent("com.oblalio.holachatBaseActivity.ACTION_FINISH_ACTIVITY");
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }


    public static void sendHomeBroadcast(Context context) {
        // The action is the HomeActivity class name written out as a string.
        context.sendBroadcast(new Intent("com.oblalio.holachat.home.HomeActivity"));
    }

}

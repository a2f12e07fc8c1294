/*
 * A broadcast receiver tied to objects passed in at registration. register builds an intent filter
 * from the given actions and registers the receiver as not exported. send stamps an action onto an
 * intent and broadcasts it. unregister removes a receiver and swallows errors. On the finish
 * action, onReceive closes the Activity held in the first argument.
 */
package com.oblalio.holachat.aini.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;

import com.oblalio.holachat.aini.LoginActivity;

public class AiniBroadcast extends BroadcastReceiver {

    /**
     * Objects supplied to register; the finish action casts args[0] to Activity, so it must be an
     * Activity when that action is used.
     */
    private Object[] args;

    /**
     * Private, so instances come only from register, which guarantees args is non-empty.
     */
    private AiniBroadcast(Object... args) {
        this.args = args;
    }

    /**
     * 注册Aini广播接收器
     *
     * @param actions 需要接收的广播类型
     * @param args    对当前广播对象的其他操作
     * @return 广播对象
     */
    public synchronized static AiniBroadcast register(Context context, String[] actions,
                                                      Object... args) {
        // Returns null without registering anything if any input is null or empty; unregister
        // accepts null, so a failed register can still be passed to it.
        if (context == null || actions == null || actions.length == 0
            || args == null || args.length == 0) {
            return null;
        } else {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            AiniBroadcast broadcast = new AiniBroadcast(args);
            // On Android 13 and later the platform overload that takes the export flag is used
            // directly, and earlier versions go through ContextCompat. Either way, broadcasts from
            // other apps are not delivered to this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(broadcast, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(context, broadcast, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
            return broadcast;
        }
    }

    /**
     * 发送Aini广播
     *
     * @param action  需要发送广播类型
     */
    public synchronized static void send(Context context, Intent intent, String action) {
        if (context != null && intent != null && !TextUtils.isEmpty(action)) {
            // Any action already set on the intent is overwritten.
            intent.setAction(action);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 取消注册Aini广播接收器
     *
     * @param broadcast 需要取消注册的广播对象
     */
    public synchronized static void unregister(Context context, AiniBroadcast broadcast) {
        if (context != null && broadcast != null) {
            try {
                // Unregistering a receiver twice, or one that was never registered, throws; the
                // exception is caught and only printed.
                context.unregisterReceiver(broadcast);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent yields an empty action, which matches neither branch, so nothing happens.
        String action = intent != null ? intent.getAction() : "";
        if (args != null && args.length >= 1) {
            if (action.equals("com.oblalio.holachat.weme_receiver_action_aini_finish")) {
                if (args[0] != null) {
                    ((Activity) args[0]).finish();
                }
            } else if (action.equals("com.oblalio.holachat.weme_receiver_action_aini_wechat")) {
                if (args[0] != null) {
                    boolean isLoginActivity = args[0] instanceof LoginActivity;
                }
            }
        }
    }

}

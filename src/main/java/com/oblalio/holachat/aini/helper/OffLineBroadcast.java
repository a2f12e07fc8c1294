/*
 * A broadcast receiver that reacts to two actions for the activity held in args. On the
 * offline-notify action, when AiniChecker.isLoggedOut reports true and no offline screen is
 * already showing, the handling depends on whether that activity is on top. If it is, the receiver
 * clears the session and opens OffLineActivity; if not, it finishes the activity. On the
 * kill-offline-background action, it finishes the activity unless it is a LoginActivity. send
 * stamps an action onto an intent and broadcasts it.
 */
package com.oblalio.holachat.aini.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalio.holachat.aini.AiniChecker;
import com.oblalio.holachat.aini.LoginActivity;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.util.SessionCleaner;
import com.oblalio.holachat.notify.OffLineActivity;

import deviceinfo.util.PrefUtil;

public class OffLineBroadcast extends BroadcastReceiver {

    /**
     * Expected to hold exactly one element, the Activity this receiver acts on; both branches
     * check the length first.
     */
    private Object[] args;

    /**
     * 发送Aini广播
     *
     * @param action  需要发送广播类型
     */
    public synchronized static void send(Context context, Intent intent, String action) {
        // Overwrites any action already on the intent before sending.
        if (context != null && intent != null && !TextUtils.isEmpty(action)) {
            intent.setAction(action);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.oblalio.holachat.weme_receiver_action_notify_offline".equals(
                action) && AiniChecker.isLoggedOut(context)) {
            // A static flag shared by every receiver, so only the first one that reaches the
            // launch step opens the offline screen.
            if (!OffLineActivity.isOffLineShowing) {
                if (args != null && args.length == 1 && args[0] != null) {
                    String className = args[0].getClass()
                            .getName();
                    String topActivityName = BaseActivity.getCurrentActivityName(context);
                    // Only the receiver whose activity is on top shows the offline screen.
                    // Receivers for activities lower in the stack just finish them, so the offline
                    // screen ends up alone.
                    if (className.equals(topActivityName)) {
                        OffLineActivity.isOffLineShowing = true;
                        // The session is cleared with the login type that LoginHelper.saveConfig
                        // stored under "user_login_type".
                        SessionCleaner.clearSession(((Activity) args[0]),
                                PrefUtil.getString(context,
                                        "user_login_type"));
                        context.startActivity(new Intent(context,
                                OffLineActivity.class));
                    } else {
                        ((Activity) args[0]).finish();
                    }
                }
            }
        } else if ("com.oblalio.holachat.weme_receiver_action_kill_offline_background".equals(
                action)) {

            if (args != null && args.length == 1) {
                // The login screen is kept open; every other activity is finished.
                if (args[0] instanceof LoginActivity) {
                    return;
                }
                ((Activity) args[0]).finish();
            }

        }
    }

}

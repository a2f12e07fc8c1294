/*
 * Static helpers that build an Intent with a fixed or given action, attach extras and send it as a
 * broadcast. Methods without a Context parameter send through WemeApplication.appContext, and
 * those that take a Context do nothing when it is null.
 */
package com.oblalio.holachat.pay.billing;

import android.content.Context;
import android.content.Intent;

import com.oblalio.holachat.comm.WemeApplication;

/**
 * <p>广播发送类</p>
 */
public class BroadcastSender {
    /**
     * Same as sendVipBroadcast with isGotoMyVip always false.
     */
    public static void sendTypedBroadcast(String action, int type) {
        Intent intent = new Intent(action);
        intent.putExtra("type", type);
        intent.putExtra("isGotoMyVip", false);
        WemeApplication.appContext.sendBroadcast(intent);
    }

    public static void sendVipBroadcast(String action, int type, boolean isGotoMyVip) {
        Intent intent = new Intent(action);
        intent.putExtra("type", type);
        intent.putExtra("isGotoMyVip", isGotoMyVip);
        WemeApplication.appContext.sendBroadcast(intent);
    }

    public static void sendWechatVipSuccess(Context context) {
        if (context == null) {
            return;
        }
        context.sendBroadcast(new Intent("com.oblalio.holachatWECHAT_PAY_VIP_SUCCESS"));
    }
    /**
     * total is sent unchanged as a string extra.
     */
    public static void sendPaySuccessAdd(String total) {
        Intent intent = new Intent("com.oblalio.holachatPAY_SUCCESS_ADD_BORADCAST");
        intent.putExtra("total", total);
        WemeApplication.appContext.sendBroadcast(intent);
    }

    /**
     * info is passed through unchanged under the vip_expire_time key.
     */
    public static void sendVipSuccess(Context context, String info) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.oblalio.holachatPAY_VIP_SUCCESS_INFO");
        intent.putExtra("vip_expire_time", info);
        context.sendBroadcast(intent);
    }

    /**
     * Both values travel as string extras under the keys name and account.
     */
    public static void sendAccountSuccess(Context context, String name, String account) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.oblalio.holachatACCOUNT_SUCCESS_BROAD");
        intent.putExtra("name", name);
        intent.putExtra("account", account);
        context.sendBroadcast(intent);
    }
}

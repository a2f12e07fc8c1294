package com.oblalio.holachat.home.util;

import android.content.Intent;
import android.text.TextUtils;

import com.oblalio.holachat.comm.WemeApplication;

/**
 * 发送广播的工具类
 */

public class BroadcastSender {

    public static void sendAction(String action) {
        // A null or empty action sends nothing.
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            WemeApplication.appContext.sendBroadcast(intent);
        }
    }



    public static void sendHomePageOperation(int type, int selectPosition) {
        // The package prefix and the action name are joined with no separator, so receivers must
        // register this exact string.
        Intent intent = new Intent("com.oblalio.holachatDYNIAMIC_PAGE_OPERATION_HOME_BROAD");
        intent.putExtra("type", type);
        intent.putExtra("selectPosition", selectPosition);
        WemeApplication.appContext.sendBroadcast(intent);
    }

    public static void sendFindHeadSelect(int select) {
        Intent intent = new Intent("com.oblalio.holachatFIND_HEAD_SELECT_BROAD");
        intent.putExtra("select",select);
        WemeApplication.appContext.sendBroadcast(intent);
    }
}

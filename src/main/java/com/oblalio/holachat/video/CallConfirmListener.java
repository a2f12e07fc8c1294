package com.oblalio.holachat.video;

import android.app.Activity;

import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.view.TipsDialog;

/**
 * Holds the call arguments so the call can be placed later. Only cancel acts: it turns on disturb
 * status, and DisturbStatusCallback then places the call.
 */
class CallConfirmListener implements TipsDialog.TipsActionListener {

    final VideoCallManager manager;
    final Activity activity;
    final UserInfoBean bean;
    final String userId;
    final String accountId;
    final String chatId;

    CallConfirmListener(VideoCallManager manager, Activity activity, UserInfoBean bean, String userId, String accountId, String chatId) {
        this.manager = manager;
        this.activity = activity;
        this.bean = bean;
        this.userId = userId;
        this.accountId = accountId;
        this.chatId = chatId;
    }

    @Override
    public void onOK() {
    }

    @Override
    public void onCancel() {
        HomeApi.setDisturbStatus(activity, true, new DisturbStatusCallback(this));
    }
}

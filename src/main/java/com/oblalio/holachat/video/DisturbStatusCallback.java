package com.oblalio.holachat.video;

import app.api.ChatUtils;
import com.oblalio.holachat.comm.callback.Callback;

class DisturbStatusCallback implements Callback {

    final CallConfirmListener listener;

    DisturbStatusCallback(CallConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object isDisture) {
        // Expects a Boolean result. Only when it is false is local disturb status set and the call
        // placed with the stored arguments and the manager's chatType.
        boolean isDisturb = (Boolean) isDisture;
        if (!isDisturb) {
            ChatUtils.setDisturbStatus(listener.activity, true);
            VideoCallManager manager = VideoCallManager.getInstance(listener.activity.getApplicationContext());
            manager.callUser(listener.activity, listener.bean, listener.userId, listener.accountId, listener.chatId, listener.manager.chatType);
        }
    }

    @Override
    public void onFailure(Object errorMessage) {
    }
}

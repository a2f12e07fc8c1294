package com.oblalio.holachat.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.avchatkit.AVChatActivity;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.model.CallUserData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.video.bean.CallInfoBean;
import com.oblalio.holachat.video.call.VideoCallApi;
import com.oblalio.holachat.view.TipsDialog;
import com.oblalio.holachat.view.ToastUtils;

import deviceinfo.util.PrefUtil;

/**
 * Places video and audio calls: checks the caller's state, asks the server for the call
 * (500/501, audio 1300/1301) and hands the answer to AVChatActivity, which runs the call through
 * NIM. Also keeps the NIM login and the coin balance seen during calls.
 */
public class VideoCallManager {

    private static VideoCallManager instance;

    private Context context;

    /**
     * AVChatType value of the call placed last: 2 video, 1 audio.
     */
    public int chatType = AVChatType.VIDEO.getValue();

    private int coin;

    private boolean requesting;

    private VideoCallManager(Context context) {
        this.context = context.getApplicationContext();
        AVChatKit.init(this.context);
    }

    public static synchronized VideoCallManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoCallManager(context);
        }
        return instance;
    }

    /**
     * Logs in to NIM again when the IM login was lost, then calls the user.
     */
    public void startVideoCall(Activity activity, UserInfoBean selfInfo, String userId, String accountId, String statCode, int type) {
        reloginIfNeeded();
        callUser(activity, selfInfo, userId, accountId, statCode, type);
    }

    /**
     * accountId is the callee's NIM account when known ("" lets the server name it); statCode is
     * the statistics code of the screen the call starts from.
     */
    public void callUser(final Activity activity, final UserInfoBean selfInfo, final String userId, final String accountId, final String statCode, final int type) {
        if (activity == null || TextUtils.isEmpty(userId)) {
            return;
        }
        chatType = type;
        if (AVChatProfile.getInstance().isAVChatting() || requesting) {
            ToastUtils.showToastMessage(context, context.getString(R.string.home_find_user_status_incall_tv));
            return;
        }
        // Do-not-disturb on: the caller first agrees to turn it off, then the call goes on.
        if ("not_ok".equals(PrefUtil.getString(context, "DISTURBCHECKBOX_STATUE_KEY"))) {
            TipsDialog dialog = new TipsDialog(activity, "", activity.getString(R.string.video_no_disturb_tips),
                    new CallConfirmListener(this, activity, selfInfo, userId, accountId, statCode));
            dialog.setCancelText(activity.getString(R.string.disturb_show_close));
            dialog.show();
            return;
        }
        requesting = true;
        VideoCallApi.sendVideoCallStatus(context, 1, userId, accountId, "", "", 0, false, false, type, new Callback() {
            @Override
            public void onSuccess(Object data) {
                requesting = false;
                CallInfoBean callInfo = (CallInfoBean) data;
                CallUserData peer = callInfo.getCallUserData();
                if (TextUtils.isEmpty(peer.getAccount())) {
                    peer.setAccount(accountId);
                }
                if (TextUtils.isEmpty(peer.getUserId())) {
                    peer.setUserId(userId);
                }
                if (callInfo.getSurplusCoin() > 0) {
                    coin = callInfo.getSurplusCoin();
                }
                LogUtils.logInfo("callUser " + userId + " uuid " + callInfo.getVideoUuid() + " from " + statCode);
                AVChatActivity.outgoingCall(activity, peer, type, callInfo.getVideoUuid(), callInfo.getTimeout());
            }

            @Override
            public void onFailure(Object error) {
                requesting = false;
                String message = context.getString(R.string.call_video_fail_show);
                if (error instanceof TagItem && !TextUtils.isEmpty(((TagItem) error).getDescription())) {
                    message = ((TagItem) error).getDescription();
                }
                ToastUtils.showToastMessage(context, message);
            }
        });
    }

    /**
     * The balance after a gift or a call charge; reason is the screen code that changed it.
     */
    public void updateCoin(int coin, int reason) {
        LogUtils.logInfo("updateCoin " + coin + " reason " + reason);
        this.coin = coin;
    }

    /**
     * Adds bought coins to the balance.
     */
    public void addCoin(int count) {
        coin += count;
    }

    public int getCoin() {
        return coin;
    }

    /**
     * Logs in to NIM with the account and token saved at sign-in.
     */
    public void loginWithAccount() {
        final String account = UserInfoBean.getWyAccidKey(context);
        String token = UserInfoBean.getWyTokenKey(context);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return;
        }
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token)).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                LogUtils.logInfo("nim login " + account);
            }

            @Override
            public void onFailed(int code) {
                LogUtils.logInfo("nim login failed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.logInfo("nim login exception " + exception);
            }
        });
    }

    public void reloginIfNeeded() {
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            loginWithAccount();
        }
    }

    /**
     * Signs out of NIM and forgets the call state of the account.
     */
    public void logout2() {
        NIMClient.getService(AuthService.class).logout();
        AVChatProfile.getInstance().setAVChatting(false);
        requesting = false;
        coin = 0;
    }
}

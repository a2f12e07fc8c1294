/*
 * One shared manager, registered as AVChatActivity's static listener, carries a placed call from
 * the server request to the end report. callUser sets requesting while the request runs. Its
 * answer fills peer and callUuid and opens the call screen; setChatId later supplies chatId. The
 * answered, ring, fee and end reports read these fields, and reportCallEnd clears callUuid, which
 * closes the call for the later reports that check it. callActivity is set only between the call
 * screen's create and destroy callbacks, and the panels and the recharge dialog do nothing without
 * it. A successful NIM login registers the incoming-call and kick-out observers.
 */
package com.oblalio.holachat.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.netease.nim.avchatkit.AVChatActivity;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.AVChatVideoUI;
import com.netease.nim.avchatkit.common.util.AvChatVideoUtil;
import com.netease.nim.avchatkit.gift.GiftAnimManager;
import com.netease.nim.avchatkit.gift.GiftToastInfo;
import com.netease.nim.avchatkit.interf.ICallUserInfo;
import com.netease.nim.avchatkit.interf.IVideoCallListener;
import com.netease.nim.avchatkit.interf.TipsDialogListener;
import com.netease.nim.avchatkit.model.GiftInfo;
import com.netease.nim.avchatkit.model.CallUserData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.statistics.services.StatisticsServices;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.notify.boradcasthelper.OffLineBroadcast;
import com.oblalio.holachat.pay.billing.PayNavigator;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.IntPair;
import com.oblalio.holachat.user.view.RechargeDialog;
import com.oblalio.holachat.video.bean.CallEndPageBean;
import com.oblalio.holachat.video.call.GiftDownloader;
import com.oblalio.holachat.video.call.GiftNavigator;
import com.oblalio.holachat.video.call.VideoCallUtils;
import com.oblalio.holachat.video.fragment.VideoRankFragment;
import com.oblalio.holachat.video.panel.SendGiftView;
import com.oblalio.holachat.video.panel.SettingPanel;
import com.oblalio.holachat.video.panel.TranslateMessagePanel;
import app.api.Broadcasts;
import app.api.HolaApi;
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
 * NIM. Also keeps the NIM login and the coin balance seen during calls, and follows the call
 * screen as its listener: it reports the call's steps to the server, hosts the in-call panels and
 * opens the rating (or, for a call hung up within the first countdown, the hang-up reason) screen.
 */
public class VideoCallManager implements IVideoCallListener {

    /**
     * Replaced whenever it is asked for with a different Application, so each application context
     * gets its own manager.
     */
    private static VideoCallManager instance;

    /**
     * Always the application context, so it outlives any calling activity; starting an activity
     * from it needs FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;

    /**
     * AVChatType value of the call placed last: 2 video, 1 audio.
     */
    public int chatType = AVChatType.VIDEO.getValue();

    /**
     * Last known coin balance. Server replies and gift results set it, addCoin raises it and
     * logout zeroes it; the recharge dialog shows it.
     */
    private int coin;

    /**
     * True only while the first call request is in flight; it blocks a second callUser until
     * either callback clears it.
     */
    private boolean requesting;

    // The placed call: its peer, server uuid and NIM chat id, and the screen that runs it.
    private CallUserData peer;
    /**
     * Non-null from a successful call request until the first end report.
     */
    private String callUuid;
    /**
     * Stays 0 until setChatId gives the chat id for this call.
     */
    private long chatId;
    /**
     * The running call screen, or null.
     */
    private Activity callActivity;

    private VideoCallManager(Context context) {
        this.context = context.getApplicationContext();
        // Each new manager sets itself as the static listener, so the latest instance receives all
        // call-screen events.
        AVChatKit.init(this.context);
        AVChatActivity.videoCallListener = this;
    }

    /** One manager per Application: it reads the session from that application's stores. */
    public static synchronized VideoCallManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new VideoCallManager(context);
        }
        return instance;
    }

    /**
     * Logs in to NIM again when the IM login was lost, then calls the user.
     */
    public void startVideoCall(Activity activity, UserInfoBean selfInfo, String userId, String accountId, String statCode, int type) {
        // The login runs asynchronously and nothing waits for it, so the call request below goes
        // out at once.
        reloginIfNeeded();
        callUser(activity, selfInfo, userId, accountId, statCode, type);
    }

    /**
     * accountId is the callee's NIM account when known ("" lets the server name it); statCode is
     * the statistics code of the screen the call starts from.
     */
    public void callUser(final Activity activity, final UserInfoBean selfInfo, final String userId, final String accountId, final String statCode, final int type) {
        // A missing activity or user id does nothing, not even a toast.
        if (activity == null || TextUtils.isEmpty(userId)) {
            return;
        }
        // A call already on screen and a request still in flight both show the in-call toast.
        if (AVChatProfile.getInstance().isAVChatting() || requesting) {
            ToastUtils.showToastMessage(context, context.getString(R.string.home_find_user_status_incall_tv));
            return;
        }
        // Recorded before the do-not-disturb check, so it holds even while the call waits on the
        // dialog.
        chatType = type;
        // Do-not-disturb on: the caller first agrees to turn it off, then the call goes on.
        if ("not_ok".equals(PrefUtil.getString(context, "DISTURBCHECKBOX_STATUE_KEY"))) {
            TipsDialog dialog = new TipsDialog(activity, "", activity.getString(R.string.video_no_disturb_tips),
                    new CallConfirmListener(this, activity, selfInfo, userId, accountId, statCode));
            dialog.setCancelText(activity.getString(R.string.disturb_show_close));
            dialog.show();
            return;
        }
        // Set just before the request; success and failure both clear it first.
        requesting = true;
        // No uuid or chat id exists yet, so both go as empty strings.
        VideoCallApi.sendVideoCallStatus(context, 1, userId, accountId, "", "", 0, false, false, type, new Callback() {
            @Override
            public void onSuccess(Object data) {
                requesting = false;
                CallInfoBean callInfo = (CallInfoBean) data;
                CallUserData peer = callInfo.getCallUserData();
                // A blank account or user id in the reply falls back to what the caller passed, so
                // later reports carry the ids the caller knew.
                if (TextUtils.isEmpty(peer.getAccount())) {
                    peer.setAccount(accountId);
                }
                if (TextUtils.isEmpty(peer.getUserId())) {
                    peer.setUserId(userId);
                }
                // A reply balance of 0 or less leaves the known balance as it is.
                if (callInfo.getSurplusCoin() > 0) {
                    coin = callInfo.getSurplusCoin();
                }
                LogUtils.logInfo("callUser " + userId + " uuid " + callInfo.getVideoUuid() + " from " + statCode);
                VideoCallManager.this.peer = peer;
                callUuid = callInfo.getVideoUuid();
                // Clears any earlier call's chat id until setChatId sends the id for this call.
                chatId = 0;
                // The server's timeout for the call is handed to the call screen.
                AVChatActivity.outgoingCall(activity, peer, type, callInfo.getVideoUuid(), callInfo.getTimeout());
            }

            @Override
            public void onFailure(Object error) {
                requesting = false;
                // Falls back to the generic failure text when the error carries no text of its
                // own.
                String message = context.getString(R.string.call_video_fail_show);
                // VideoCallApi builds the TagItem as (reply id, description): the text is in its id.
                if (error instanceof TagItem && !TextUtils.isEmpty(((TagItem) error).getId())) {
                    message = ((TagItem) error).getId();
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
        // The reason is only logged; the value replaces the balance outright.
        this.coin = coin;
    }

    /**
     * Adds bought coins to the balance.
     */
    public void addCoin(int count) {
        // Adds to the balance instead of replacing it: 40 coins plus 100 bought gives 140.
        coin += count;
    }

    public int getCoin() {
        return coin;
    }

    /**
     * An incoming call opens the call screen with the caller's profile (100/115 by NIM account).
     */
    private final Observer<AVChatData> incomingCallObserver = new Observer<AVChatData>() {
        @Override
        public void onEvent(final AVChatData data) {
            // The account is set before the profile request, so a failed lookup still opens the
            // call screen with the caller's account alone.
            final CallUserData caller = new CallUserData();
            caller.setAccount(data.getAccount());
            HolaApi.loadUserInfoByAccid(context, data.getAccount(), new Callback() {
                @Override
                public void onSuccess(Object object) {
                    UserInfoBean user = (UserInfoBean) object;
                    caller.setUserId(user.getUserId());
                    caller.setName(user.getNickname());
                    caller.setAvatar(user.getHeadSmallUrl());
                    // Either way, the call screen opens only after the profile request returns.
                    AVChatActivity.incomingCall(context, data, caller);
                }

                @Override
                public void onFailure(Object object) {
                    AVChatActivity.incomingCall(context, data, caller);
                }
            });
        }
    };

    // Another device signing in to the account ends this session: the offline notice.
    private final Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            // Only KICKOUT acts; every other status change is ignored.
            if (status == StatusCode.KICKOUT) {
                OffLineBroadcast.sendOffline(WemeApplication.appContext, 1);
            }
        }
    };

    /**
     * Logs in to NIM with the account and token saved at sign-in.
     */
    public void loginWithAccount() {
        final String account = UserInfoBean.getWyAccidKey(context);
        String token = UserInfoBean.getWyTokenKey(context);
        // Without both a saved account and a token, no login is tried and no observer is
        // registered.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return;
        }
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token)).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                LogUtils.logInfo("nim login " + account);
                // Calls to this account ring on the call screen.
                AVChatManager.getInstance().observeIncomingCall(incomingCallObserver, true);
                // Another device signing in to the account ends this session: the offline notice.
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
                // Removing the observer before adding it keeps a single registration however often
                // the login succeeds.
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
            }

            @Override
            public void onFailed(int code) {
                // Failures are only logged; reloginIfNeeded tries again when a call starts or the
                // call screen resumes.
                LogUtils.logInfo("nim login failed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.logInfo("nim login exception " + exception);
            }
        });
    }

    public void reloginIfNeeded() {
        // Any status but LOGINED, including one that is still connecting, starts another login.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            loginWithAccount();
        }
    }

    /**
     * Signs out of NIM and forgets the call state of the account.
     */
    public void logout() {
        // Resets the chatting flag, the request flag and the balance; peer and callUuid of a past
        // call stay as they are.
        NIMClient.getService(AuthService.class).logout();
        AVChatProfile.getInstance().setAVChatting(false);
        requesting = false;
        coin = 0;
    }

    /**
     * Tells the server how the placed call ended: 3 hung up after talking, 4 given up before an
     * answer. Only the first report of a call is sent.
     */
    private void reportCallEnd(final boolean talked) {
        // Returns when no call was placed or its end was already reported.
        if (callUuid == null || peer == null) {
            return;
        }
        // The uuid and chat id are copied and callUuid is cleared before the request. A second end
        // event during the request then sends nothing, and the callbacks still use this call's
        // values.
        final String uuid = callUuid;
        final long id = chatId;
        callUuid = null;
        VideoCallApi.sendVideoCallStatus(context, talked ? 3 : 4, peer.getUserId(), peer.getAccount(), uuid, String.valueOf(id), 0, true, false, chatType, new Callback() {
            @Override
            public void onSuccess(Object data) {
                CallInfoBean callInfo = (CallInfoBean) data;
                // The server's balance replaces coin even when it is 0, and it goes to
                // HomeHelper's total as well.
                coin = callInfo.getSurplusCoin();
                HomeHelper.updateTotalTreasureCoin(coin);
                // A call given up before an answer opens no follow-up screen.
                if (!talked) {
                    return;
                }
                CallEndPageBean page = callInfo.getEndPage();
                // A short talk goes to the hang-up reason screen. With a 60-second first
                // countdown, a 20-second call opens that screen with the uuid, while a 60-second
                // call opens the rating screen.
                if (page.getVideoTime() < VideoCallUtils.getCountdown1Seconds()) {
                    GiftNavigator.startHangUpReason(context, uuid);
                } else {
                    Intent intent = new Intent(context, CallEndScoreActivity.class);
                    intent.putExtra("neteaseChatId", id);
                    intent.putExtra("callType", chatType);
                    intent.putExtra("pageBean", page);
                    // Needed because context is the application context, not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFailure(Object error) {
                LogUtils.logInfo("reportCallEnd " + uuid + " failed");
            }
        });
    }

    @Override
    public void onChatActivityCreate(Activity act, AVChatVideoUI mRootLayout) {
        // Held until onChatActivityDestroy, so panels and dialogs can attach to the call screen.
        callActivity = act;
        // Gift effects play in the call screen from the files GiftDownloader prefetched.
        AvChatVideoUtil.giftFilePath = GiftDownloader.getInstance().getGiftDirectory();
        UserInfoBean self = HomeHelper.getCurrentUser();
        // The flag is true only for a signed-in user whose type isCamgirl accepts; with no user it
        // is false.
        GiftAnimManager.getInstance().init(act, self != null && UserInfoBean.isCamgirl(self.getUserType()), mRootLayout.getPanelLayout(), mRootLayout.getGiftAnimView(), mRootLayout);
    }

    @Override
    public void onChatActivityDestroy() {
        callActivity = null;
        // Dropping the screen makes later panel requests do nothing; the gift animations are
        // released too.
        GiftAnimManager.getInstance().unInit();
    }

    @Override
    public void onChatActivityResume() {
        // Each return to the call screen checks the NIM login again.
        reloginIfNeeded();
    }

    @Override
    public void setChatId(AVChatType avChatType, long otherAccount, boolean flag) {
        // The long given here becomes chatId, which the answered, end, fee and report requests
        // send.
        chatId = otherAccount;
    }

    @Override
    public void onOppositeRing() {
        // Ring time is sent only for a placed call whose end is not yet reported.
        if (callUuid != null) {
            VideoCallApi.submitCallRingTime(context, callUuid, chatType, null);
        }
    }

    /**
     * 1: both sides joined (reported to the server as answered); 2: the peer hung up.
     */
    @Override
    public void onCallStatusChanged(int peerStatus, Object... args) {
        // The answered report sends the chat id known at this point, which is 0 if setChatId has
        // not come yet.
        if (peerStatus == 1 && callUuid != null) {
            VideoCallApi.sendVideoCallStatus(context, 2, peer.getUserId(), peer.getAccount(), callUuid, String.valueOf(chatId), 0, false, false, chatType, null);
        } else if (peerStatus == 2) {
            reportCallEnd(true);
        }
    }

    @Override
    public void checkFeeLogic() {
        // With no open call there is no check. The success callback is empty; a failure opens the
        // recharge dialog during the call.
        if (callUuid == null) {
            return;
        }
        VideoCallApi.checkCallFee(context, chatId, callUuid, String.valueOf(chatId), "", false, chatType, new Callback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(Object data) {
                toRecharge();
            }
        });
    }

    @Override
    public void onHangupBtnClick() {
        // Hanging up counts as a talked call, so the rating or reason screen follows.
        reportCallEnd(true);
    }

    @Override
    public void onCancelBtnClick() {
        // Cancelling before an answer reports status 4.
        reportCallEnd(false);
    }

    @Override
    public void showRefuseTipsDialog() {
        // A refusal is reported like a cancel, as a call given up before an answer.
        reportCallEnd(false);
    }

    @Override
    public void onRecieveBtnClick() {
        // Incoming-call actions are only logged; no request is sent for them.
        LogUtils.logInfo("incoming call answered");
    }

    @Override
    public void onRejectBtnClick() {
        LogUtils.logInfo("incoming call refused");
    }

    @Override
    public void setIncomingCallUserData(AVChatData mAVChatData, ICallUserInfo remoteIM) {
        LogUtils.logInfo("incoming call from " + remoteIM.getAccount());
    }

    @Override
    public void incomingCallShowFailed() {
        ToastUtils.showToastMessage(context, context.getString(R.string.call_video_fail_show));
    }

    @Override
    public void showGiftView(ViewGroup root, ICallUserInfo userInfo, String uuid, boolean flag) {
        // Panels need the call screen as their activity; after destroy the request is dropped.
        if (callActivity == null) {
            return;
        }
        new SendGiftView(callActivity, root, userInfo.getUserId(), userInfo.getAccount(), uuid, 1, new SendGiftView.SendGiftListener() {
            @Override
            public void onGiftSent(GiftInfo giftInfo, int coinCount) {
                // The total after the gift updates the home screen and this balance, with reason
                // code 90.
                HomeHelper.updateTotalTreasureCoin(coinCount);
                updateCoin(coinCount, 90);
            }

            @Override
            public void onRechargeRequired(String productId, String pendingGiftId) {
                toRecharge();
            }

            @Override
            public void onGiftSending(GiftInfo giftInfo) {
                GiftToastInfo toast = new GiftToastInfo();
                toast.setSvgaName(StatisticsServices.videoUrlMap.get(giftInfo.getId()));
                toast.setReceive(false);
                toast.setGiftInfo(giftInfo);
                // Queued while the gift is being sent, before any result arrives.
                GiftToastManager.getInstance().addGiftToast(context, toast);
            }
        }).showWithAnimation(true);
    }

    @Override
    public void showRankingView(ViewGroup root) {
        // The fragment needs a FragmentActivity; other activities get no ranking.
        if (!(callActivity instanceof FragmentActivity)) {
            return;
        }
        VideoRankFragment fragment = new VideoRankFragment();
        Bundle args = new Bundle();
        // callUuid is null once the end is reported, so the fragment may get no id.
        args.putString("wemeChatId", callUuid);
        args.putInt("callType", chatType);
        fragment.setArguments(args);
        ((FragmentActivity) callActivity).getSupportFragmentManager().beginTransaction().replace(root.getId(), fragment).commitAllowingStateLoss();
    }

    @Override
    public void showTranlateMessage(ViewGroup parentView) {
        if (callActivity != null) {
            // Without a placed call the panel gets an empty account.
            new TranslateMessagePanel(callActivity, peer == null ? "" : peer.getAccount(), chatType, parentView).show(true);
        }
    }

    @Override
    public void showAvchatMoreView(ViewGroup view) {
        if (callActivity != null) {
            SettingPanel panel = new SettingPanel(callActivity, peer == null ? "" : peer.getAccount(), chatType, view);
            // The items in SettingPanel's order: follow, close the camera, report.
            panel.setOnItemClickListener(new SettingPanel.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (position == 0) {
                        attentionStatus(peer == null ? "" : peer.getAccount());
                    } else if (position == 1) {
                        closeUserCamar();
                    } else if (position == 2) {
                        onClickReport();
                    }
                }
            });
            panel.show(true);
        }
    }

    @Override
    public void toRecharge() {
        if (callActivity == null) {
            return;
        }
        // The dialog shows coin as it was last set here.
        RechargeDialog dialog = new RechargeDialog(callActivity);
        dialog.setListener(new RechargeDialog.OnGemsClickListener() {
            @Override
            public void onGemsClick() {
                // Opens the store over the call screen with statistics code 517.
                PayNavigator.openWemePay(callActivity, StatisticsCodes.CODE_517);
            }
        });
        dialog.show(String.valueOf(coin));
    }

    @Override
    public void toRechargeVip() {
        // Leaves the VIP purchase to whatever receives this broadcast.
        Broadcasts.sendPayVip(2);
    }

    @Override
    public void purchaseGetGems() {
        toRecharge();
    }

    @Override
    public void onClickReport() {
        if (peer != null) {
            // The report names the peer's user id and this call's chat id.
            VideoCallApi.reportCustomer(context, peer.getUserId(), chatId, AppConstants.DEFAULT_VALUE, null);
        }
    }

    @Override
    public ICallUserInfo getMineData() {
        return HomeHelper.getCurrentUser();
    }

    @Override
    public void saveVideoLog(String log) {
        LogUtils.logInfo(log);
    }

    @Override
    public String getSuitableBgUrl(String teamName) {
        // teamName plays no part: the background is the peer's, or empty when no call was placed.
        return peer == null ? "" : peer.getUserbgImage();
    }

    @Override
    public void attentionStatus(String account) {
        // Follows the peer of the placed call whatever account is passed; the account appears only
        // in the failure log.
        if (peer == null) {
            return;
        }
        // The follow request of the profile's follow button; the other screens hear of the change.
        final String userId = peer.getUserId();
        UserApi.followUser(context, userId, new Callback() {
            @Override
            public void onSuccess(Object data) {
                IntPair pair = (IntPair) data;
                // The pair's values go to the broadcast in reverse order, second first.
                HomeHelper.sendAttentionUpdateBroadcast(context, pair.getSecond(), pair.getFirst(), userId);
            }

            @Override
            public void onFailure(Object data) {
                LogUtils.logInfo("attention " + account + " failed");
            }
        });
    }

    @Override
    public void closeUserCamar() {
        // Turns off this user's own camera for the call.
        AVChatManager.getInstance().muteLocalVideo(true);
    }

    @Override
    public void chatSendMessage(String message) {
        LogUtils.logInfo("in-call message " + message);
    }

    @Override
    public void showHangupTipsDialog() {
        LogUtils.logInfo("hang up tips");
    }

    @Override
    public void showUserCamerStatu() {
        LogUtils.logInfo("camera status");
    }

    @Override
    public void showUserCamerProhibit() {
        LogUtils.logInfo("peer camera off");
    }

    @Override
    public void showOpenCameraTipsDialog(String message, TipsDialogListener tipsDialogListener) {
        // The message appears as a toast; no dialog opens.
        ToastUtils.showToastMessage(context, message);
    }

    @Override
    public void onTakeSnapshotResult(String path, String fileName) {
        LogUtils.logInfo("snapshot " + path + fileName);
    }

    @Override
    public void onGiftViewBackPressed() {
        // Closing a panel is only logged.
        LogUtils.logInfo("gift panel closed");
    }

    @Override
    public void onRankingViewBackPressed() {
        LogUtils.logInfo("ranking panel closed");
    }

    @Override
    public void onTranlateMessageBackPressed() {
        LogUtils.logInfo("translate panel closed");
    }

    @Override
    public void onAvchatMoreViewBackPressed() {
        LogUtils.logInfo("more panel closed");
    }
}

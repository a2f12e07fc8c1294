package com.netease.nim.avchatkit.interf;

import android.app.Activity;
import android.view.ViewGroup;

import com.netease.nim.avchatkit.AVChatVideoUI;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

/**
 * Actions and lifecycle events of the video call screen, handed to an implementer.
 */
public interface IVideoCallListener {


    /**
     * 关注
     *
     * @param account
     */
    void attentionStatus(String account);

    /**
     * 关闭镜头
     */
    void closeUserCamar();

    /**
     * 举报
     */
    void onClickReport();

    /**
     * 发送聊天消息
     */
    void chatSendMessage(String message);

    /**
     * 通话文字翻译
     *
     * @param parentView
     */
    void showTranlateMessage(ViewGroup parentView);

    /**
     * 点击挂断
     */
    void onHangupBtnClick();

    /**
     * 点击接听
     */
    void onRecieveBtnClick();

    /**
     * 点击拒绝
     */
    void onRejectBtnClick();

    /**
     * 点击取消
     */
    void onCancelBtnClick();

    /**
     * 显示挂断提示框
     */
    void showHangupTipsDialog();


    /**
     * 充值
     */
    void toRecharge();

    /**
     * vip充值
     */
    void toRechargeVip();

    /**
     * 对方状态信息
     *
     * @param status
     * @param args
     */
    void onCallStatusChanged(int status, Object... args);

    /**
     * 购买
     */
    void purchaseGetGems();


    /**
     * 麦克风镜头状态
     */
    void showUserCamerStatu();

    /**
     * 显示对方摄像头已经被禁止
     */
    void showUserCamerProhibit();

    /**
     * 拒绝提示框
     */
    void showRefuseTipsDialog();

    /**
     * 显示打开摄像头提示框
     *
     * @param message
     */
    void showOpenCameraTipsDialog(String message, TipsDialogListener tipsDialogListener);

    /**
     * 显示礼物
     */
    void showGiftView(ViewGroup root, ICallUserInfo userInfo, String uuid, boolean flag);

    /**
     * Receives the path and file name of a saved snapshot.
     */
    void onTakeSnapshotResult(String path, String fileName);

    /**
     * 显示更多菜单
     */
    void showAvchatMoreView(ViewGroup view);

    /**
     * Returns the local user's own profile.
     */
    ICallUserInfo getMineData();


    /**
     * Called with the call activity and its root call layout once the activity is created.
     */
    void onChatActivityCreate(Activity act,AVChatVideoUI mRootLayout);

    /**
     * Pairs with onChatActivityCreate.
     */
    void onChatActivityDestroy();

    void checkFeeLogic();

    /**
     * Picks a background image URL for the given team name.
     */
    String getSuitableBgUrl(String teamName);

    void showRankingView(ViewGroup root);

    void onChatActivityResume();

    /**
     * Passes the incoming call data together with the caller's profile.
     */
    void setIncomingCallUserData(AVChatData mAVChatData, ICallUserInfo remoteIM);

    /**
     * Records one log line about the call.
     */
    void saveVideoLog(String log);


    //礼物view 返回 键回调
    void onGiftViewBackPressed();

    //排行view 返回 键回调
    void onRankingViewBackPressed();

    //消息translate view 返回 键回调
    void onTranlateMessageBackPressed();

    // 设置通话 id
    void setChatId(AVChatType avChatType, long chatId, boolean flag);

    // 展示来电错误dialog
    void incomingCallShowFailed();

    //对方正在响铃
    void onOppositeRing();

    //更多菜单view 返回 键回调
    void onAvchatMoreViewBackPressed();
}

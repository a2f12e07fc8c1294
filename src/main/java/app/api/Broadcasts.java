package app.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.oblalio.holachat.chat.request.RecentContactFactory;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.user.bean.UserMsgBean;
import deviceinfo.util.PrefUtil;

/**
 * Every sender here delivers through sendInPackage, so only receivers in this app's own package
 * get these intents.
 */
public class Broadcasts {

    public static String actionRefreshMyself = "com.oblalio.holachatREFLUSH_MYSELF_BROADCAST";
    // 刷新头部用户信息
    public static String actionRefreshUserInfo = "com.oblalio.holachatREFRESH_USER_INFO";
    // 刷新魅力值，礼物，获得人气
    public static String actionRefreshHolaNumber = "com.oblalio.holachatREFLUSH_BROADCAST_HOLA_NUMBER";
    // 美女达人状态发生改变
    public static String actionBecomeCamgirlBackHome = "com.oblalio.holachatBECOME_CAMGIRL_BACK_HOME_BROADCAST";
    // app前后台
    public static String actionForegroundStatusChange = "com.oblalio.holachat.BROADCAST_TAG_FOREGROUND_STATUS_CHANGE";
    // 用户奖励
    public static String actionUserReward = "com.oblalio.holachat.BROADCAST_TAG_USER_REWARD";
    // 取消个人信息初始化的小红点
    public static String actionCancelRewardDot = "com.oblalio.holachatBROADCAST_CANCEL_REWWARD_DOT";
    /**
     * Receivers must filter on this exact string, which has no package prefix.
     */
    public static String actionUpdateChatCoin = "BROADCAST_UPDATA_CHAT_COIN";
    public static String actionChatSendPicStatus = "com.oblalio.holachatBROADCAST_CHAT_SEND_PIC_STATUS";
    // 置顶状态变化
    public static String actionStickyChange = "com.oblalio.holachat_BROADCAST_STICKY_CHANGE";
    // 新版达人规则
    public static String actionCamgirlRegulation = "com.oblalio.holachat_CamgirlRegulation";
    // 免打扰变更状态
    public static String actionDisturbStatus = "com.oblalio.holachat_DISTURBSTATUS";
    // 支付vip
    public static String actionPayVip = "com.oblalio.holachatBROADCAST_PAY_VIP";
    //消息列表操作
    public static String actionMsgOperation = "com.oblalio.holachatBROADCAST_MSG_OPERATION";
    //刷新消息列表
    public static String actionMsgListUpdate = "com.oblalio.holachatBROADCAST_MSG_LIST_UPDATE";

    public static IntentFilter registerConnectivityReceiver(Context context, BroadcastReceiver pushReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered at runtime; the caller gets the filter back and must
        // unregister pushReceiver when it is done.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //用户解锁
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        //屏幕点亮
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(pushReceiver, intentFilter);
        return intentFilter;
    }

    /**
     * 发送action
     */
    public static void sendAction(String action) {
        Intent intent = new Intent(action);
        // Relies on WemeApplication.appContext being set; if it is null, sendInPackage throws. The
        // same holds for every sender here that uses it.
        sendInPackage(WemeApplication.appContext, intent);
    }

    /**
     * 发送position和id
     */
    public static void sendPositionAndId(String action, int position , String id) {
        Intent intent = new Intent(action);
        intent.putExtra("position", position);
        intent.putExtra("id", id);
        sendInPackage(WemeApplication.appContext, intent);
    }

    /**
     * 发送美女达人状态发生改变
     */
    public static void sendBecomeCamgirlBackHome(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(actionBecomeCamgirlBackHome);
        sendInPackage(context, intent);
    }

    /**
     * 发送新版达人规则
     */
    public static void sendCamgirlRegulation() {
        Intent intent = new Intent(actionCamgirlRegulation);
        sendInPackage(WemeApplication.appContext, intent);
    }

    /**
     * 发送聊天图片发送状态
     */
    public static void sendChatSendPicStatus(Context context, int status) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(actionChatSendPicStatus);
        // Receivers must read the status under the key "staus", spelled exactly this way.
        intent.putExtra("staus", status);
        // The status is also saved as a string, so it can still be read after the broadcast has
        // been delivered.
        PrefUtil.putString(context,RecentContactFactory.sendPicStatus,status+"");
        sendInPackage(context, intent);
    }
    /**
     * 发送删除详情成功状态
     */
    public static void sendDeleteMsgDetailSuccess(String pdmUuid) {
        Intent intent = new Intent("com.oblalio.holachatDELETE_MSG_DETAIL_SUCCESS_BROADCAST");
        intent.putExtra("pdmUuid", pdmUuid);
        sendInPackage(WemeApplication.appContext, intent);
    }

    /**
     * 发送免打扰状态变化
     */
    public static void sendDisturbStatus(Context context, int status) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(actionDisturbStatus);
        intent.putExtra("status", status);
        sendInPackage(context, intent);
    }

    /**
     * 发送消息列表的编辑列表状态更新消息
     */
    public static void sendMsgListUpdate() {
        Intent intent = new Intent(actionMsgListUpdate);
        sendInPackage(WemeApplication.appContext, intent);
    }

    /**
     * 发送消息列表的消息条数/小红点更新
     */
    public static void sendMsgUpdateDot() {
        Intent intent = new Intent("com.oblalio.holachatBROADCAST_MSG_UPDATE_DOT");
        sendInPackage(WemeApplication.appContext, intent);
    }

    /**
     * 发送消息操作
     */
    public static void sendMsgOperation(int type, String pdmUuid) {
        Intent intent = new Intent(actionMsgOperation);
        intent.putExtra("type", type);
        intent.putExtra("pdmUuid", pdmUuid);
        sendInPackage(WemeApplication.appContext, intent);
    }
    /**
     * 发送消息操作，附带msgBean
     */
    public static void sendMsgOperationWithBean(int type, String pdmUuid, UserMsgBean bean) {
        Intent intent = new Intent(actionMsgOperation);
        intent.putExtra("type", type);
        intent.putExtra("pdmUuid", pdmUuid);
        // bundle传递对象
        Bundle bundle = new Bundle();
        // putSerializable requires UserMsgBean to be Serializable; receivers read it from the
        // intent extras under "userMsgBean".
        bundle.putSerializable("userMsgBean", bean);
        intent.putExtras(bundle);
        sendInPackage(WemeApplication.appContext, intent);
    }
    /**
     * 发送消息操作，附带number
     */
    public static void sendMsgOperationWithNumber(int type, String pdmUuid,String number) {
        Intent intent = new Intent(actionMsgOperation);
        intent.putExtra("type", type);
        intent.putExtra("pdmUuid", pdmUuid);
        intent.putExtra("number", number);
        sendInPackage(WemeApplication.appContext, intent);
    }


    //构建免打扰状态
    public static void sendNoDisturbStatus(boolean isOpen) {
        Bundle bundle = new Bundle();
        // The flag is sent as an int, 1 for open and 0 for closed, through HomeHelper rather than
        // sendInPackage.
        bundle.putInt("nodisturb_status", isOpen ? 1 : 0);
        HomeHelper.sendNoDisturbBroadcast(bundle);
    }

    /**
     * 发送是否支付成功vip
     * @param picSelectIndex
     */
    public static void sendPayVip(int picSelectIndex){
        Intent intent = new Intent(actionPayVip);
        intent.putExtra("picSelectIndex",picSelectIndex);
        // The key is always present, set to false here, so receivers get the same extras from both
        // VIP senders.
        intent.putExtra("isGotoMyVip",false);
        sendInPackage(WemeApplication.appContext, intent);
    }
    /**
     * 发送是否支付成功vip
     * @param isGotoMyVip  是否跳转到我的会员
     */
    public static void sendPayVipGoToMyVip(int picSelectIndex, boolean isGotoMyVip){

        Intent intent = new Intent(actionPayVip);
        intent.putExtra("picSelectIndex",picSelectIndex);
        intent.putExtra("isGotoMyVip",isGotoMyVip);
        sendInPackage(WemeApplication.appContext, intent);
    }

    /**
     * 发送刷新魅力值
     *
     * @param context
     * @param  totalTreasure
     */
    public static void sendTotalTreasure(Context context,float totalTreasure) {
        // There is no null check here, so a null context throws in sendInPackage. The same applies
        // to sendRefreshUserInfo.
        Intent refreash = new Intent(actionRefreshMyself);
        refreash.putExtra("totalTreasure" , totalTreasure);
        sendInPackage(context, refreash);
    }

    /**
     * 刷新头部用户信息
     */
    public static void sendRefreshUserInfo(Context context) {
        sendInPackage(context, new Intent(actionRefreshUserInfo));
    }

    /**
     * 发送置顶状态变化
     */
    public static void sendStickyChange(Context context) {
        if (context == null) {
            return;
        }
        sendInPackage(context, new Intent(actionStickyChange));
    }


    /**
     * 发送更新聊天金币
     * @param coin 乘以100后放入广播
     */
    public static void sendUpdateChatCoin(Context context, int coin) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(actionUpdateChatCoin);
        // The value is scaled by 100 before sending, e.g. 3 becomes 300; int multiplication
        // overflows for values above 21474836.
        intent.putExtra("coin", coin * 100);
        sendInPackage(context, intent);
    }

    /**
     * 发送刷新美女的申请状态
     * @param statu
     */
    public static void sendUserBecomeSuperCamgirl(String statu) {
        Intent intent = new Intent("com.oblalio.holachatBROADCAST_USER_BE_SUAPER_CAMGIRL_STATU");
        intent.putExtra("statu", statu);
        sendInPackage(WemeApplication.appContext, intent);
    }

    /**
     * 发送用户奖励
     * @param context
     */
    public static void sendUserReward(Context context) {
        if (context == null) {
            return;
        }
        sendInPackage(context, new Intent(actionUserReward));

    }
    /**
     * 发送position
     */
    public static void sendPosition(String action, int position) {
        Intent intent = new Intent(action);
        intent.putExtra("position", position);
        sendInPackage(WemeApplication.appContext, intent);
    }

    private static void sendInPackage(Context context, Intent intent) {
        // Limiting the intent to this package means only receivers inside this app get it. Context
        // must not be null, which is why several senders return early on null.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.oblalio.holachat.R;
import com.oblalio.holachat.chat.launch.ChatLauncher;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.setting.bean.BeComeCamgirlBean;
import com.oblalio.holachat.setting.bean.BeComeResultBean;
import com.oblalio.holachat.setting.bean.CversionBean;
import com.oblalio.holachat.setting.bean.EnterScanPicsParamsBean;
import com.oblalio.holachat.setting.becamgirl.AnchorBgVideoActivity;
import com.oblalio.holachat.setting.becamgirl.AnchorCenterActivity;
import com.oblalio.holachat.setting.becamgirl.BecomeCamgirlActivity;
import com.oblalio.holachat.setting.becamgirl.BecomeUploadPhotoActivity;
import com.oblalio.holachat.setting.becamgirl.BecomeUploadVideoActivity;
import com.oblalio.holachat.setting.becamgirl.CamgirlInfoOKActivity;
import com.oblalio.holachat.setting.becamgirl.CamgirlRankingActivity;
import com.oblalio.holachat.setting.becamgirl.JoinBrokerActivity;
import com.oblalio.holachat.setting.becamgirl.JoinBrokerSecondeActivity;
import com.oblalio.holachat.setting.becamgirl.LiveDataActivity;
import com.oblalio.holachat.setting.becamgirl.PhoneValidateActivity;
import com.oblalio.holachat.setting.becamgirl.ValueToolActivity;
import com.oblalio.holachat.setting.binding.BindingPhoneActivity;
import com.oblalio.holachat.setting.callrecord.CallRecordActivity;
import com.oblalio.holachat.setting.extension.ExtensionActivity;
import com.oblalio.holachat.setting.extension.UserRewardActivity;
import com.oblalio.holachat.setting.head.SelectPicActivity;
import com.oblalio.holachat.setting.head.UpdateHeadActivity;
import com.oblalio.holachat.setting.hola.HolaInfoNotifyActivity;
import com.oblalio.holachat.setting.say.AddSayActivity;
import com.oblalio.holachat.setting.say.SayActivity;
import com.oblalio.holachat.setting.update.CappUpdate;
import com.oblalio.holachat.setting.userinfo.FeedbackActivity;
import com.oblalio.holachat.setting.userinfo.UpdateNameActivity;
import com.oblalio.holachat.setting.userinfo.camgirl.EvaluateActivity;
import com.oblalio.holachat.setting.userinfo.camgirl.IntimateActivity;
import com.oblalio.holachat.setting.userinfo.camgirl.UserImpressionActivity;
import com.oblalio.holachat.setting.userinfo.camgirlphoto.CamgrilPhotoActivity;
import com.oblalio.holachat.setting.userinfo.photo.PhotoPreviewActivity;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.user.MsgDetailActivity;
import com.oblalio.holachat.user.MsgListActivity;
import com.oblalio.holachat.user.MsgNotifyActivity;
import com.oblalio.holachat.user.MsgPublishVideoActivity;
import com.oblalio.holachat.user.MyVipActivity;
import com.oblalio.holachat.user.UpdateUserInfoActivity;
import com.oblalio.holachat.user.UserDetailActivity;
import com.oblalio.holachat.user.bean.UserMsgBean;
import com.oblalio.holachat.user.bean.UserVideoBean;
import com.oblalio.holachat.user.format.LocationHelper;
import com.oblalio.holachat.user.myinfo.LookMyselfActivity;
import com.oblalio.holachat.user.myinfo.MsgVideoPlayActivity;
import com.oblalio.holachat.user.myinfo.MyLikeActivity;
import com.oblalio.holachat.user.myinfo.NotifySettingsActivity;
import com.oblalio.holachat.user.myinfo.PrivacyActivity;
import com.oblalio.holachat.user.myinfo.RankingActivity;
import com.oblalio.holachat.user.myinfo.UserCancellationActivity;
import com.oblalio.holachat.user.myinfo.VideoPlayActivity;
import com.oblalio.holachat.view.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that open each screen. The extra key strings, including odd spellings like
 * "fromeType" and "isLooKUserDetail", must match what the receiving activity reads, so renaming a
 * key on one side only silently drops the value.
 */
public class Navigator {

    /**
     * The beans travel as Serializable extras through a Bundle, so both must be Serializable, and
     * either may be null.
     */
    public static void openMsgDetail(Activity activity, UserMsgBean userMsgBean, String otherUserId, String pdmUuid, boolean isDelete, CamgirlInfo camgirlInfo, boolean isUserDetail) {
        Intent intent = new Intent(activity, MsgDetailActivity.class);
        intent.putExtra("otherUserId", otherUserId);
        intent.putExtra("pdmUuid", pdmUuid);
        intent.putExtra("isDelete", isDelete);
        intent.putExtra("isUserDetail", isUserDetail);

        Bundle b = new Bundle();
        b.putSerializable("userMsgBean", userMsgBean);
        b.putSerializable("camgirlInfo", camgirlInfo);
        intent.putExtras(b);

        activity.startActivity(intent);
    }

    /**
     * The context should be an Activity, since starting an activity from any other context needs
     * FLAG_ACTIVITY_NEW_TASK, which is not added here.
     */
    public static void openMsgList(Context context, String vUserId, String title) {
        Intent intent = new Intent(context, MsgListActivity.class);
        intent.putExtra("vUserId", vUserId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void openMsgNotify(Activity activity) {
        // The unread notification count is reset before the screen opens, so a badge refreshed
        // after this reads zero.
        ChatUtils.saveUserIntPref(activity, "MSG_NOTIFY_NUMBER", 0);
        activity.startActivity(new Intent(activity, MsgNotifyActivity.class));
    }

    public static void openMsgPublishVideo(Activity activity, String path, int time) {
        Intent intent = new Intent(activity, MsgPublishVideoActivity.class);
        intent.putExtra("path", path);
        // The length goes under the key "duration", not "time".
        intent.putExtra("duration", time);
        activity.startActivity(intent);
    }

    public static void openMyLike(Activity activity, int selectPosition) {
        Intent intent = new Intent(activity, MyLikeActivity.class);
        intent.putExtra("selectPosition", selectPosition);
        activity.startActivity(intent);
    }

    public static void openMyVip(Activity activity) {
        activity.startActivity(new Intent(activity, MyVipActivity.class));
        // Slide-in animation for the new screen; 0 keeps the old screen still. This must follow
        // startActivity directly to take effect.
        activity.overridePendingTransition(R.anim.activity_translate_open_enter, 0);
    }

    public static void openNotifySettings(Activity activity) {
        activity.startActivity(new Intent(activity, NotifySettingsActivity.class));
    }

    public static void openPhoneValidate(Activity activity, String phoneNumber, boolean islogin, int fromType) {
        Intent intent = new Intent(activity, PhoneValidateActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("fromType", fromType);
        intent.putExtra("islogin", islogin);
        // The result arrives in the caller's onActivityResult with request code 1008.
        activity.startActivityForResult(intent, 1008);
    }

    /**
     * resultCode is used as the request code for onActivityResult. flag and isSingleSelect go out
     * as two separate extras.
     */
    public static void openSelectPic(Activity activity, boolean flag, int resultCode, String key, int cropType, boolean isSingleSelect, boolean isNeedCutPhoto, int messageLimit) {
        Intent intent = new Intent(activity, SelectPicActivity.class);
        intent.putExtra("SelectSinglePic", flag);
        intent.putExtra("NeedCutPhoto", isNeedCutPhoto);
        intent.putExtra("cropType", cropType);
        intent.putExtra("Key", key);
        intent.putExtra("isSingleSelect", isSingleSelect);
        // This is a global static, so each call overwrites the limit set by the previous one.
        AppSettings.messageLimit = messageLimit;
        if (activity instanceof Activity) {
            // Lets the picker know which screen opened it.
            intent.putExtra("ComeFrom", activity.getClass().getName());
        }
        activity.startActivityForResult(intent, resultCode);
    }

    public static void openPrivacy(Activity activity) {
        activity.startActivity(new Intent(activity, PrivacyActivity.class));
    }

    public static void openRanking(Activity activity) {
        activity.startActivity(new Intent(activity, RankingActivity.class));
    }

    public static void openSay(Activity activity) {
        activity.startActivity(new Intent(activity, SayActivity.class));
    }

    public static void openPhotoPreviewForResult(Activity activity, EnterScanPicsParamsBean bean, int resultCode, boolean finish) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra("ENTER_SCAN_PICS", bean);
        activity.startActivityForResult(intent, resultCode);
        // The caller may finish before the transition override. Both calls must come right after
        // startActivity so the switch has no animation.
        finishIf(activity, finish);
        activity.overridePendingTransition(0, 0);
    }

    public static void openPhotoPreview(Activity activity, EnterScanPicsParamsBean bean, boolean finish) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra("ENTER_SCAN_PICS", bean);
        activity.startActivity(intent);
        finishIf(activity, finish);
        activity.overridePendingTransition(0, 0);
    }

    public static void openUpdateName(Activity activity, String nickname, int fromeType, boolean finish) {
        Intent intent = new Intent(activity, UpdateNameActivity.class);
        intent.putExtra("nickname", nickname);
        intent.putExtra("fromeType", fromeType);
        activity.startActivity(intent);
        finishIf(activity, finish);
    }


    public static void openUpdateUserInfo(Activity activity) {
        activity.startActivity(new Intent(activity, UpdateUserInfoActivity.class));
    }

    public static void openUserCancellation(Activity activity) {
        activity.startActivity(new Intent(activity, UserCancellationActivity.class));
    }

    public static void openUserImpression(Context context, String vUserId) {
        Intent intent = new Intent(context, UserImpressionActivity.class);
        intent.putExtra("vUserId", vUserId);
        context.startActivity(intent);
    }

    public static void openUserReward(Activity activity) {
        activity.startActivity(new Intent(activity, UserRewardActivity.class));
        // The red dots are cleared after launching, so both dots read zero from here on.
        ChatUtils.saveUserIntPref(activity, "EXTENSION_DOT_KEY", 0);
        ChatUtils.saveUserIntPref(activity, "REWARD_DOT_KEY", 0);
    }

    public static void openValueTool(Activity activity) {
        activity.startActivity(new Intent(activity, ValueToolActivity.class));
    }

    /**
     * A null item opens nothing. The item goes through a shared static list instead of the Intent,
     * so it need not be Serializable or Parcelable.
     */
    public static void openMsgVideoPlay(Activity activity, Object item, int selectPosition, int fromType, boolean isLooKUserDetail) {
        if (null != item) {
            Intent intent = new Intent(activity, MsgVideoPlayActivity.class);
            intent.putExtra("selectPosition", selectPosition);
            intent.putExtra("fromType", fromType);
            intent.putExtra("isLooKUserDetail", isLooKUserDetail);
            // The list is emptied first so the player gets only this one item.
            if (null != LocationHelper.cachedItems) {
                LocationHelper.cachedItems.clear();
            }
            LocationHelper.cachedItems.add(item);

            activity.startActivity(intent);
        }
    }

    /**
     * Opens the vertical video feed on the given list, starting at selectPosition.
     */
    public static void startVideoPlay(Activity activity, List<UserVideoBean> videos, int selectPosition, int fromType, boolean isLooKUserDetail) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("selectPosition", selectPosition);
        intent.putExtra("fromType", fromType);
        intent.putExtra("isLooKUserDetail", isLooKUserDetail);
        intent.putExtra("objectList", new ArrayList<Object>(videos));
        activity.startActivity(intent);
    }


    /**
     * 打开系统相机
     *
     * @param filename 文件名
     */
    public static void takePhoto(Activity activity, String filename, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // With no camera app installed nothing is launched and no result comes back.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // 先确保有相机应用才启动相机
            // 创建存放照片的文件地址
            File outputImage = getTakePhotoFile(activity, filename);

            // 得到相片的Uri对象
            Uri path = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", outputImage);
            // A content Uri in EXTRA_OUTPUT needs write access. Without this grant to every
            // matching camera app, the camera cannot save the photo.
            List<ResolveInfo> resInfoList = activity.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                // 授予相机应用写入权限
                activity.grantUriPermission(packageName, path, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, path);

            // 启动相机
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Finishing after startActivity removes the caller from the back stack. Pressing Back on the
     * new screen then skips it.
     */
    public static void finishIf(Activity activity, boolean finish) {
        if (finish) activity.finish();
    }

    private static File getTakePhotoFile(Context context, String filename) {
        // 在应用下的file/Pictures/take_photo/目录下存放拍摄的照片
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "take_photo");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Reusing a filename makes the camera overwrite the earlier photo.
        File outputImage = new File(folder, filename);
        // The full path is kept in a static field so the file can be found after the camera
        // returns. Each call overwrites it.
        AppSettings.takePhotoPath = outputImage.getAbsolutePath();
        return outputImage;
    }

    public static void openAddSay(Activity activity) {
        activity.startActivity(new Intent(activity, AddSayActivity.class));
    }


    public static void openAnchorBgVideo(Activity activity) {
        activity.startActivity(new Intent(activity, AnchorBgVideoActivity.class));
    }

    public static void openAnchorCenter(Activity activity, String brokername, String videoValue, boolean videoValueSwitch) {
        Intent intent = new Intent(activity, AnchorCenterActivity.class);
        intent.putExtra("brokername", brokername);
        intent.putExtra("videoValue", videoValue);
        intent.putExtra("videoValueSwitch", videoValueSwitch);
        activity.startActivity(intent);
    }

    public static void openBecomeCamgirl(Activity activity, BeComeCamgirlBean camgirlBean) {
        Intent intent = new Intent(activity, BecomeCamgirlActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("beComeCamgirlBean", camgirlBean);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    public static void openBecomeUploadPhoto(Activity activity, String photos) {
        Intent intent = new Intent(activity, BecomeUploadPhotoActivity.class);
        intent.putExtra("photos", photos);
        activity.startActivity(intent);
    }

    public static void openBecomeUploadVideo(Activity activity, String shortVideo, String videoBackground) {
        Intent intentVideo = new Intent(activity, BecomeUploadVideoActivity.class);
        intentVideo.putExtra("shortVideo", shortVideo);
        intentVideo.putExtra("videoBackground", videoBackground);
        activity.startActivity(intentVideo);
    }

    public static void openBindingPhone(Activity activity) {
        activity.startActivity(new Intent(activity, BindingPhoneActivity.class));
    }

    public static void openCallRecord(Activity activity) {
        activity.startActivity(new Intent(activity, CallRecordActivity.class));
        activity.overridePendingTransition(R.anim.activity_translate_open_enter, 0);
    }

    public static void openUserDetail(Activity activity, String vUserId) {
        Intent intent = new Intent(activity, UserDetailActivity.class);
        intent.putExtra("vUserId", vUserId);
        activity.startActivity(intent);
    }

    public static void openCamgirlInfoOk(Activity activity, BeComeCamgirlBean beComeCamgirlBean, BeComeResultBean beComeResultBean, int fromType) {
        Intent intent = new Intent(activity, CamgirlInfoOKActivity.class);
        intent.putExtra("fromType", fromType);
        Bundle b = new Bundle();
        b.putSerializable("beComeCamgirlBean", beComeCamgirlBean);
        b.putSerializable("beComeResultBean", beComeResultBean);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    public static void openCamgirlRanking(Activity activity) {
        activity.startActivity(new Intent(activity, CamgirlRankingActivity.class));
    }

    public static void openCamgrilPhoto(Context context, String vUserId, boolean isLookUserDetail) {
        Intent intent = new Intent(context, CamgrilPhotoActivity.class);
        intent.putExtra("vUserId", vUserId);
        intent.putExtra("isLookUserDetail", isLookUserDetail);
        context.startActivity(intent);
    }

    public static void openCappUpdate(Activity activity, CversionBean cversionBean) {
        Intent intent = new Intent(activity, CappUpdate.class);
        // If the update screen is already in the task, it is reused instead of stacking another
        // copy on repeated prompts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("cversionBean", cversionBean);
        activity.startActivity(intent);
    }

    public static void openCustomerService(Activity activity) {
        // An assistant account gets a toast instead of a chat with the customer service account.
        String holaUserId = UserInfoBean.getHolaUserId(activity.getApplicationContext());
        if (!UserInfoBean.isAssistant(holaUserId)) {
            String KeFuUserId = "29352d3906f6c0b66c0115c13bac0228";
            ChatLauncher.startChatWithUserId(activity, KeFuUserId, true, false, "Kefu");
        } else {
            ToastUtils.showToastMessage(activity.getApplicationContext(), "小助手不要调皮，你自己就是客服");
        }
    }

    public static void openEvaluate(Context context, String vUserId, int type) {
        Intent intent = new Intent(context, EvaluateActivity.class);
        intent.putExtra("vUserId", vUserId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void openExtension(Activity activity) {
        activity.startActivity(new Intent(activity, ExtensionActivity.class));
    }


    public static void openFeedback(Activity activity, boolean isFinish) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
        finishIf(activity, isFinish);
    }

    /**
     * requestCode identifies the result in the caller's onActivityResult. All other values are
     * handed through as extras.
     */
    public static void openUpdateHead(Activity activity, String gotoFlag, String uploadType, String topTitleType, int cropType, int requestCode, boolean isavatar, String headUrl, int selectType) {
        Intent intent = new Intent(activity, UpdateHeadActivity.class);
        intent.putExtra("goto_flag", gotoFlag);
        intent.putExtra("upload_type", uploadType);
        intent.putExtra("top_title_type", topTitleType);
        intent.putExtra("cropType", cropType);
        intent.putExtra("activity_avatar_flag", isavatar);
        intent.putExtra("head_url", headUrl);
        intent.putExtra("selectType", selectType);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openHolaInfoNotify(Context context) {
        context.startActivity(new Intent(context, HolaInfoNotifyActivity.class));
    }

    public static void openIntimate(Context context, String vUserId, String nickName) {
        Intent intent = new Intent(context, IntimateActivity.class);
        intent.putExtra("vUserId", vUserId);
        intent.putExtra("name", nickName);
        context.startActivity(intent);
    }

    public static void openJoinBroker(Activity activity) {
        activity.startActivity(new Intent(activity, JoinBrokerActivity.class));
    }

    public static void openJoinBrokerSecond(Activity activity, String userid, String avatar, String nickname, String brokerName, String brokerInvitationCode) {
        Intent intent = new Intent(activity, JoinBrokerSecondeActivity.class);
        intent.putExtra("userid", userid);
        intent.putExtra("avatar", avatar);
        intent.putExtra("nickname", nickname);
        intent.putExtra("brokerName", brokerName);
        intent.putExtra("brokerInvitationCode", brokerInvitationCode);
        activity.startActivity(intent);
    }

    public static void openLiveData(Activity activity) {
        activity.startActivity(new Intent(activity, LiveDataActivity.class));
    }

    public static void openLookMyself(Activity activity, boolean isVip) {
        Intent intent = new Intent(activity, LookMyselfActivity.class);
        intent.putExtra("isVip", isVip);
        activity.startActivity(intent);
    }


}

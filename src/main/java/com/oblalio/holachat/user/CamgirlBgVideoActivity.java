package com.oblalio.holachat.user;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.WeakHandler;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.user.douview.MyVideoPlayer;
import com.oblalio.holachat.user.format.AgeCalculator;
import com.oblalio.holachat.video.VideoCallManager;
import com.oblalio.holachat.video.call.GiftNavigator;
import com.oblalio.holachat.view.BorderRoundImageView;
import com.oblalio.holachat.view.PhotoSettingDialog;
import com.oblalio.holachat.view.ReportDialog;
import com.oblalio.holachat.view.TipsDialog;
import com.oblalio.holachat.view.ToastUtils;

import app.api.HolaApi;
import app.api.Navigator;

/**
 * Plays a camgirlInfo background video, with buttons for profile, gift, call and a block/report
 * menu. It requires a serializable "camgirlinfo" extra and finishes at once without it.
 */
public class CamgirlBgVideoActivity extends BaseActivity {

    private TextView systemTitleBg;

    private ImageView closeImage;

    private ImageView menuImage;

    private BorderRoundImageView headImage;

    private TextView nameText;

    public MyVideoPlayer videoPlayer;

    private ImageView giftImage;

    private ImageView callImage;

    private CamgirlInfo camgirlInfo;

    private PhotoSettingDialog actionSheet;

    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {

        }

    };

    /**
     * The handler holds the activity weakly, so a pending message does not keep it alive. Message
     * 1 starts playback and is ignored once the activity is finishing.
     */
    private WeakHandler<CamgirlBgVideoActivity> handler = new WeakHandler<CamgirlBgVideoActivity>(this) {

        @Override
        protected void onMessageReceived(Message msg, CamgirlBgVideoActivity activity) {
            if (activity != null && !activity.isFinishing() && msg.what == 1) {
                activity.autoPlayVideo();
            }
        }

    };

    private void setClickListeners() {
        //返回按钮点击事件
        this.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //女神头像点击事件
        this.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openUserDetail(currentActivity, camgirlInfo.getUserId());
            }
        });

        //礼物按钮点击事件
        this.giftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftNavigator.startSendGift(currentActivity, 5, camgirlInfo.getUserId(), camgirlInfo.getAccount(), StatisticsCodes.CODE_1000);
            }
        });

        //通话按钮点击事件
        this.callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoBean userInfo = HomeHelper.getCurrentUser();
                VideoCallManager.getInstance(WemeApplication.appContext).callUser(currentActivity, userInfo, camgirlInfo.getUserId(), AppConstants.CALL_SOURCE, StatisticsCodes.CODE_1000, AVChatType.VIDEO.getValue());
            }
        });

        //更多菜单
        this.menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
    }

    private void bindViews() {
        this.systemTitleBg = (TextView) findViewById(R.id.user_detail_system_title_bg);
        this.closeImage = (ImageView) findViewById(R.id.camgirl_bgvideo_close_img);
        this.menuImage = (ImageView) findViewById(R.id.camgirl_bgvideo_menu_img);
        this.headImage = (BorderRoundImageView) findViewById(R.id.camgirl_bgvideo_head_img);
        this.nameText = (TextView) findViewById(R.id.camgirl_bgvideo_name_tv);
        this.videoPlayer = (MyVideoPlayer) findViewById(R.id.jzVideo);
        this.giftImage = (ImageView) findViewById(R.id.camgirl_bgvideo_gift_img);
        this.callImage = (ImageView) findViewById(R.id.camgirl_bgvideo_call_img);
    }

    private void initContent() {

        // The status-bar strip is sized and shown only when statusBarHeight is non-zero and
        // isForeground holds. Otherwise it keeps its layout visibility.
        if (statusBarHeight != 0 && isForeground) {
            systemTitleBg.setVisibility(View.VISIBLE);
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            systemTitleBg.setLayoutParams(params);
        }

        String age = AgeCalculator.calculateAge(camgirlInfo.getBirthday());
        nameText.setText(camgirlInfo.getName() + ", " + age);

        // Concatenating "" turns a null video URL into the string "null" rather than passing null.
        videoPlayer.setUp(camgirlInfo.getVideoUrl() + "", "", 1);
        videoPlayer.fullscreenButton.setVisibility(View.GONE);
        videoPlayer.backButton.setVisibility(View.GONE);
        // The avatar is loaded at a 30dp square, converted to pixels.
        int avatarSize = DensityUtil.dpToPx(30.0F);
        ImageLoaderHelper.displayThumbnail(camgirlInfo.getHeadSmallUrl(), headImage, avatarSize, avatarSize);
        ImageLoaderHelper.displayTransparent(camgirlInfo.getVideoBgUrl(), videoPlayer.thumbImageView);

        videoPlayer.setFinishListerer(new MyVideoPlayer.PlayerListener() {
            @Override
            public void onPaused() {

            }

            @Override
            public void onPreparing() {

            }

            @Override
            public void onItemClick() {

            }

            @Override
            public void seekTo(long pos) {

            }
        });

        // Autoplay fires about 500 ms after setup through message 1. autoPlayVideo clicks start
        // only while the player is visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        },500);
    }

    /**
     * type is the blacklist status when the user clicked: 0 means blocking, anything else means
     * unblocking, and it selects the toast text. The request sends 1 when the status is 0,
     * otherwise 2.
     */
    private void toggleBlacklist(final int type, String userId) {
        HolaApi.setVuserType(currentActivity, userId, camgirlInfo.getBlacklistStatus() == 0 ? 1 : 2, new Callback() {
            @Override
            public void onFailure(Object o) {
                if (type == 0) {
                    ToastUtils.showToastMessage(currentActivity, currentActivity.getString(R.string.camgirl_shield_fail));
                } else {
                    ToastUtils.showToastMessage(currentActivity, currentActivity.getString(R.string.camgirl_shield_cancel_fail));
                }

            }

            @Override
            public void onSuccess(Object o) {
                if (type == 0){
                    ToastUtils.showToastMessage(currentActivity, currentActivity.getString(R.string.camgirl_shield_success));
                }else{
                    ToastUtils.showToastMessage(currentActivity, currentActivity.getString(R.string.camgirl_shield_cancel_success));
                }
                // The local status flips only on success. After a failure the status is unchanged,
                // so the next click repeats the same request.
                int i = camgirlInfo.getBlacklistStatus() == 0 ? 1 : 0;
                camgirlInfo.setBlacklistStatus(i);
            }
        });
    }

    /**
     * The dialog is reused, but the listener is replaced on every call so it reads the current
     * camgirlInfo.
     */
    public void showMoreMenu() {
        if (camgirlInfo == null)
        return;
        if (actionSheet == null) {
            actionSheet = new PhotoSettingDialog(currentActivity);
        }

        actionSheet.setListener(new PhotoSettingDialog.ActionSheetListener() {
            @Override
            public void onDelete() {
                // Blocking asks for confirmation first. Unblocking goes straight to the request.
                if (camgirlInfo.getBlacklistStatus() == 0) {
                    TipsDialog tipsDialog = new TipsDialog(currentActivity, currentActivity.getResources().getString(R.string.shield_dialog_show_tx), "", new TipsDialog.TipsActionListener() {
                        @Override
                        public void onOK() {
                            toggleBlacklist(camgirlInfo.getBlacklistStatus(), camgirlInfo.getUserId());
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    tipsDialog.setOkText(currentActivity.getResources().getString(R.string.sure_btn));
                    tipsDialog.setCancelText(currentActivity.getResources().getString(R.string.set_btn_cancelbtn_text));
                    if (!tipsDialog.isShowing())
                        tipsDialog.show();
                } else {
                    toggleBlacklist(camgirlInfo.getBlacklistStatus(), camgirlInfo.getUserId());
                }
            }

            @Override
            public void onPreview() {
                new ReportDialog(currentActivity, camgirlInfo.getUserId()).show();
            }
        });

        if (camgirlInfo != null) {
            actionSheet.showDialog(camgirlInfo.getBlacklistStatus(), "", "");
            actionSheet.setCancelText(getResources().getString(R.string.set_btn_cancelbtn_text), getResources().getColor(R.color.color_333333));
        }

    }

    public void autoPlayVideo() {
        if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE) {
            videoPlayer.startButton.performClick();
        }
    }

    @Override
    public void onBackPressed() {
        if (videoPlayer != null) {
            // If Jzvd.backPress() reports that it handled back, the activity stays open.
            if (Jzvd.backPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camgirl_bgvideo);
        // bindViews must run before initContent, which uses the views. Nothing is bound when the
        // extra is missing, since every step dereferences camgirlInfo.
        this.camgirlInfo = ((CamgirlInfo) getIntent().getSerializableExtra("camgirlinfo"));
        if (camgirlInfo == null) {
            finish();
            return;
        }

        bindViews();
        initContent();
        setClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
        // releaseAllVideos is static and releases every Jzvd player, not only this activity's.
        if (videoPlayer != null)
            Jzvd.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Transient music focus is requested on every pause. The listener ignores all focus
        // changes.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        if (videoPlayer != null) {
            // goOnPlayOnPause and goOnPlayOnResume are paired with onPause and onResume, so
            // playback follows the activity's visibility.
            Jzvd.goOnPlayOnPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (videoPlayer != null) {
            Jzvd.goOnPlayOnResume();
        }
    }
}

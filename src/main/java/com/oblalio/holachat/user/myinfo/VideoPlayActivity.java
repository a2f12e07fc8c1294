package com.oblalio.holachat.user.myinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import cn.jzvd.Jzvd;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.dialog.ShareDialog;
import com.oblalio.holachat.aini.session.SessionInfo;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.IntPair;
import com.oblalio.holachat.user.bean.OperationResult;
import com.oblalio.holachat.user.bean.UserPicBean;
import com.oblalio.holachat.user.bean.UserVideoBean;
import com.oblalio.holachat.user.douview.MyVideoPlayer;
import com.oblalio.holachat.user.douview.PagerLayoutManager;
import com.oblalio.holachat.user.douview.UserFeedAdapter;
import com.oblalio.holachat.user.douview.VideoItemListener;
import com.oblalio.holachat.video.VideoCallManager;
import com.oblalio.holachat.view.PhotoSettingDialog;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Broadcasts;
import app.api.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放
 */
public class VideoPlayActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private PagerLayoutManager pagerLayoutManager;

    private MyVideoPlayer videoPlayer;// 播放器
    private UserFeedAdapter adapter;

    /**
     * The same list instance is handed to the adapter. Beans edited in place by the receiver show
     * up after notifyDataSetChanged, without building a new list.
     */
    private List<Object> videoList = new ArrayList<>();
    private boolean autoPlay = true;
    private int selectPosition = 0;// 当前位置
    private int fromType = 0;// 来源类型
    private boolean lookUserDetail = false;// 查看用户详情

    private TextView titleBar;
    private ImageView backButton;// 返回按钮
    private ImageView menuButton;// 更多按钮

    private int attentionStatus;

    private ShareDialog shareHelper;
    private SessionInfo shareContent;

    /**
     * 获取传递过来的参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // 位置
            selectPosition = intent.getIntExtra("selectPosition", 0);
            // 是否是查看个人的
            lookUserDetail = intent.getBooleanExtra("isLooKUserDetail", false);
            // 获取类型
            fromType = intent.getIntExtra("fromType", 2);
            // 获取实体类List
            List<Object> list = (List<Object>) intent.getSerializableExtra("objectList");
            // A null or empty extra leaves videoList empty. Every later
            // videoList.get(selectPosition) then has no valid index.
            if (list != null && list.size() > 0) {
                videoList.addAll(list);
            }
        }
    }

    /**
     * 绑定返回和更多按钮的点击事件
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = "";// 用户id
                String messageId = "";// 消息id
                // Precondition: selectPosition must index videoList. It is set from the intent and
                // then tracks the page scrolled to, so the menu acts on the item currently shown.
                Object object = videoList.get(selectPosition);
                if (object instanceof UserVideoBean) {
                    UserVideoBean userVideoBean = (UserVideoBean) object;
                    messageId = userVideoBean.getMessageId();
                    userId = userVideoBean.getUserId();
                } else if (object instanceof UserPicBean) {
                    UserPicBean userPicBean = (UserPicBean) object;
                    messageId = userPicBean.getMessageId();
                    userId = userPicBean.getUserId();
                }
                showMoreMenu(messageId, userId);
            }
        });
    }

    private void setupStatusBar() {
        // setStatusBarColor exists only from Lollipop on. Clearing the translucent flag and
        // drawing system bar backgrounds lets the transparent colour take effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void findViews() {
        recyclerView = findViewById(R.id.recyclerView);
        RelativeLayout rl_all = findViewById(R.id.rl_all);
        titleBar = findViewById(R.id.user_detail_system_title_bg);
        backButton = findViewById(R.id.user_detail_back_img);
        menuButton = findViewById(R.id.user_detail_menu_img);

        // The spacer takes the status bar height only when that height is known and isForeground
        // is set. Otherwise it keeps its layout defaults.
        if (BaseActivity.statusBarHeight != 0 && BaseActivity.isForeground) {
            titleBar.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseActivity.statusBarHeight);
            titleBar.setLayoutParams(params);
        }
    }

    private void setupRecyclerView() {
        adapter = new UserFeedAdapter(this, videoList, lookUserDetail);
        recyclerView.setAdapter(adapter);
        if (fromType == 1) {
            pagerLayoutManager = new PagerLayoutManager(this, LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(pagerLayoutManager);
        } else {
            pagerLayoutManager = new PagerLayoutManager(this, LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(pagerLayoutManager);
        }
        pagerLayoutManager.setPageListener(new VideoItemListener() {
            @Override
            public void onItemBound(View itemView) {
                // This looks up the item by selectPosition, not by the bound view, so the first
                // bind follows the position passed in the intent. Picture items are never played.
                Object object = videoList.get(selectPosition);
                if (object instanceof UserVideoBean) {
                    playCurrentVideo(itemView, false);
                } else if (object instanceof UserPicBean) {
                }
            }

            @Override
            public void onItemScrolled(int currentPosition, boolean isNext, View itemView) {
                // The position is stored before anything else, so the menu and later binds refer
                // to the page now on screen.
                selectPosition = currentPosition;
                Object object = videoList.get(currentPosition);
                if (object instanceof UserVideoBean) {
                    playCurrentVideo(itemView, isNext);
                } else if (object instanceof UserPicBean) {
                }
            }

            @Override
            public void onItemVisibilityChanged(boolean isVisible, int currentPosition, View itemView) {
            }
        });
        adapter.setClickListener(new UserFeedAdapter.ItemClickListener() {
            @Override
            public void onItemAction(int position, String action, View view, Object object) {
                String messageId = "";// 消息id
                String shareTitle = "";// 分享标题
                UserInfoBean userInfoBean = null;
                String avatarUrl = "";
                String videoUrl = "";
                int userStatus = 0;// 关注状态
                int likeStatus = 0;// 点赞状态
                // object must be a UserVideoBean or a UserPicBean. For any other type userInfoBean
                // stays null, and every action below dereferences it.
                if (object instanceof UserVideoBean) {
                    UserVideoBean userVideoBean = (UserVideoBean) object;
                    // 用户信息
                    userInfoBean = userVideoBean.getUserInfo();
                    userStatus = userVideoBean.getAttentionStatus();
                    messageId = userVideoBean.getMessageId();
                    likeStatus = userVideoBean.getLikeStatus();
                    videoUrl = userVideoBean.getVideoUrl();
                    avatarUrl = userVideoBean.getText();
                    shareTitle = getResources().getString(R.string.share_title_tv) + DensityUtil.getString(R.string.look_myself_item_03);
                } else if (object instanceof UserPicBean) {
                    UserPicBean userPicBean = (UserPicBean) object;
                    userInfoBean = userPicBean.getUserInfo();
                    userStatus = userPicBean.getAttentionStatus();
                    messageId = userPicBean.getMessageId();
                    likeStatus = userPicBean.getLikeStatus();
                    videoUrl = userPicBean.getPicUrl();
                    avatarUrl = userPicBean.getText();
                    // A picture with no text of its own falls back to the author's signature. This
                    // needs getUserInfo() to be non-null.
                    if (TextUtils.isEmpty(userPicBean.getText())) {
                        avatarUrl = userInfoBean.getSignature();
                    }
                    shareTitle = getResources().getString(R.string.share_title_tv) + DensityUtil.getString(R.string.video_play_share_photo);
                }
                if ("head".equals(action)) {// 头像
                    Navigator.openUserDetail(currentActivity, userInfoBean.getUserId());
                } else if ("attent".equals(action)) {// 关注
                    toggleAttention(position, userInfoBean.getUserId(), userStatus);
                } else if ("praise".equals(action)) {// 点赞
                    praiseMessage(messageId, userInfoBean.getUserId(), likeStatus);
                } else if ("share".equals(action)) {// 分享
                    shareVideo(userInfoBean, videoUrl, avatarUrl, shareTitle);
                } else if ("call".equals(action)) {// 视频通话
                    // A call is placed only while a current user exists. Otherwise the tap is
                    // ignored without any message.
                    if (HomeHelper.getCurrentUser() == null) {
                        return;
                    }
                    VideoCallManager.getInstance(getApplicationContext()).callUser(VideoPlayActivity.this, userInfoBean, userInfoBean.getUserId(), AppConstants.CALL_SOURCE, StatisticsCodes.CODE_410, AVChatType.VIDEO.getValue());
                }
            }
        });
    }

    /**
     * 播放当前选中的视频
     *
     * @param itemView
     */
    private void playCurrentVideo(View itemView, boolean isNext) {
        if (itemView == null) {
            return;
        }
        // Each item layout must contain a MyVideoPlayer with id jzVideo. The last one started is
        // kept for the lifecycle and back handling.
        videoPlayer = itemView.findViewById(R.id.jzVideo);
        videoPlayer.startVideo();
        // The adapter is refreshed only when paging forward. Paging back starts the new video
        // without rebinding the rows.
        if (isNext) {
            adapter.notifyDataSetChanged();
        }
        videoPlayer.setFinishListerer(new MyVideoPlayer.PlayerListener() {
            @Override
            public void onPreparing() {

            }

            @Override
            public void onPaused() {

            }

            @Override
            public void seekTo(long mCurrentPosition) {

            }

            @Override
            public void onItemClick() {
                if (autoPlay) {
                }
            }
        });
    }

    /**
     * 关注/取消关注
     *
     * @param position
     * @param userId
     * @param status
     */
    private void toggleAttention(final int position, final String userId, int status) {
        String myUserId = UserInfoBean.getHolaUserId(currentActivity);
        // Following your own account is refused with a toast, and no request is sent.
        if (myUserId.equals(userId)) {
            ToastUtils.showToastMessage(currentActivity, currentActivity.getString(R.string.attention_no));
            return;
        }
        // The requested state flips. 1 becomes 0, and any other value, including 0, becomes 1.
        if (status == 1) {
            // 取消关注
            status = 0;
        } else {
            // 添加关注
            status = 1;
        }
        // The target state is kept in a field so the callbacks can pick the right toast. A second
        // toggle before the first reply arrives overwrites it, and both replies then use the
        // latest value.
        attentionStatus = status;

        UserApi.followUser(currentActivity, userId, new Callback() {
            @Override
            public void onFailure(Object response) {
                if (attentionStatus == 1) {
                    showToast(getString(R.string.attention_fail));
                } else {
                    showToast(getString(R.string.attention_cancel_fail));
                }
            }

            @Override
            public void onSuccess(Object response) {
                // The reply is expected to be an IntPair. Its second value is forwarded as the
                // broadcast type. The list is not changed here.
                int type = ((IntPair) response).getSecond();
                if (attentionStatus == 1) {
                    showToast(getString(R.string.attention_success));
                } else {
                    showToast(getString(R.string.attention_cancel_show));
                }
                HomeHelper.sendAttentionUpdateBroadcast(currentActivity, type, attentionStatus, userId);
            }
        });
    }

    /**
     * 点赞/取消点赞
     *
     * @param messageId
     * @param userId
     * @param likeStatus
     */
    private void praiseMessage(final String messageId, String userId, int likeStatus) {
        UserApi.submitLikeAction(WemeApplication.appContext, messageId, userId, new Callback() {

            @Override
            public void onSuccess(Object obj) {
                OperationResult result = (OperationResult) obj;
                // Success means the item is now liked and is sent as operation 2. Otherwise it is
                // sent as 3. The result message travels as the count, and the receiver below
                // stores it as the like number.
                if (result.isSuccess()) {
                    Broadcasts.sendMsgOperationWithNumber(2, messageId, result.getMessage());
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_priase_success));

                } else {
                    Broadcasts.sendMsgOperationWithNumber(3, messageId, result.getMessage());
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_priase_cancel_success));
                }
            }

            @Override
            public void onFailure(Object obj) {
                // The failure toast depends on the state before the tap. 1 means the user was
                // trying to cancel a like.
                if (likeStatus == 1)
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_priase_cancel_fail));
                else
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_priase_fail));

            }
        });
    }

    private void shareVideo(UserInfoBean userInfoBean, String videoUrl, String avatarUrl, String title) {
        // The dialog and its SessionInfo are created once and reused. Every share overwrites all
        // three fields before showing.
        if (shareHelper == null) {
            shareHelper = new ShareDialog(currentActivity);
            shareContent = new SessionInfo();
        }

        shareContent.setSessionKey(userInfoBean.getNickname());
        shareContent.setAvatarUrl(avatarUrl);
        shareContent.setUserId(videoUrl);
        shareHelper.show(shareContent, title);
    }

    @Override
    public void onBackPressed() {
        // If the player handles back itself, for example by leaving full screen, the activity
        // stays open.
        if (videoPlayer != null && Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.video_play_item_activity);
        // Order matters here. Intent extras must be read before setupRecyclerView, because the
        // adapter takes videoList and lookUserDetail and fromType picks the paging direction.
        // Views must be found before listeners are bound to them.
        readIntentExtras();
        findViews();
        bindClickListeners();
        setupRecyclerView();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Broadcasts.actionMsgOperation);
        // From Android 13 the receiver is registered as not exported, so only broadcasts sent from
        // inside this app reach it. Older versions have no such flag; ContextCompat guards the
        // receiver with a permission only this app holds.
        filter.addAction("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, updateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            // Playback is released only if a player was ever started on this screen.
            Jzvd.releaseAllVideos();
        }
        // The receiver is always registered in onCreate, so it is always unregistered here,
        // without a null or state check.
        unregisterReceiver(updateReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Every pause requests transient focus on the music stream. The listener ignores all focus
        // changes.
        audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (videoPlayer != null) {
            Jzvd.goOnPlayOnPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            // This resumes the player paused in onPause. It does nothing when no video was ever
            // started.
            Jzvd.goOnPlayOnResume();
        }
    }

    /**
     * 更多操作
     */
    PhotoSettingDialog menuDialog;

    public void showMoreMenu(final String messageId, final String userId) {
        // The dialog is reused, but the listener is replaced on every open so it captures this
        // item's message id and user id.
        if (menuDialog == null) {
            menuDialog = new PhotoSettingDialog(currentActivity);
        }
        menuDialog.setListener(new PhotoSettingDialog.ActionSheetListener() {
            @Override
            public void onPreview() {
                if (UserInfoBean.getHolaUserId(WemeApplication.appContext).equals(userId)) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.vieo_report));
                } else {
                    // Type 4 is a report and 5 is a block. Your own content is rejected with a
                    // toast before any request is made.
                    reportOrBlockUser(messageId, userId, 4);
                }
            }

            @Override
            public void onDelete() {
                if (UserInfoBean.getHolaUserId(WemeApplication.appContext).equals(userId)) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.vieo_shield));
                } else {
                    reportOrBlockUser(messageId, userId, 5);
                }
            }
        });
        menuDialog.showDialog(0, "", "");
    }

    /***
     * 更新视频动态详情侦听器
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Broadcasts.actionMsgOperation.equals(intent.getAction())) {
                String msgId = intent.getStringExtra("pdmUuid");
                int message_type = intent.getIntExtra("type", 1);
                // Only operations 2 and 3 change like state here. The default 1 and other codes
                // leave the list alone. Operation 2 sets status 1, and operation 3 sets status 3.
                if (message_type == 2 || message_type == 3) {
                    int status = 0;
                    String praiseCount = intent.getStringExtra("number");

                    if (message_type == 2)
                        status = 1;
                    else if (message_type == 3)
                        status = 3;

                    for (int i = 0; i < videoList.size(); i++) {
                        Object object = videoList.get(i);
                        if (object instanceof UserVideoBean) {
                            UserVideoBean bean = (UserVideoBean) videoList.get(i);

                            // Every entry with this message id is updated, not just the first one.
                            // A null id matches nothing.
                            if (msgId != null && msgId.equals(bean.getMessageId())) {
                                bean.setLikeNum(praiseCount);
                                bean.setLikeStatus(status);
                            }
                        } else if (object instanceof UserPicBean) {
                            UserPicBean bean = (UserPicBean) videoList.get(i);

                            if (msgId != null && msgId.equals(bean.getMessageId())) {
                                bean.setLikeNum(praiseCount);
                                bean.setLikeStatus(status);
                            }
                        }
                    }
                }
            } else if ("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST".equals(intent.getAction())) {
                String attentionId = intent.getStringExtra("userId");
                int type = intent.getIntExtra("type", 0);
                int fans = intent.getIntExtra("fansSum", 0);

                for (int i = 0; i < videoList.size(); i++) {
                    Object object = videoList.get(i);
                    if (object instanceof UserVideoBean) {
                        UserVideoBean bean = (UserVideoBean) videoList.get(i);
                        // All entries by this author are updated, because one user can own several
                        // items in the list. The fan count is stored as a string.
                        if (attentionId != null && attentionId.equals(bean.getUserId())) {
                            bean.setFansNum(fans + "");
                            bean.setAttentionStatus(type);
                        }
                    } else if (object instanceof UserPicBean) {
                        UserPicBean bean = (UserPicBean) videoList.get(i);
                        if (attentionId != null && attentionId.equals(bean.getUserId())) {
                            bean.setFansNum(fans + "");
                            bean.setAttentionStatus(type);
                        }
                    }
                }
            }
            // The list is refreshed after any broadcast this receiver gets, even one that matched
            // no item.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void reportOrBlockUser(final String messageId, String userId, final int type) {
        UserApi.submitVideoAction(WemeApplication.appContext, messageId, userId, type, new Callback() {

            @Override
            public void onSuccess(Object obj) {
                if (type == 4) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_report_success));
                } else if (type == 5) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_pullblack_success));
                    // Only a successful block broadcasts operation 5 for the message. A report
                    // shows a toast only.
                    Broadcasts.sendMsgOperation(5, messageId);
                }
            }

            @Override
            public void onFailure(Object obj) {
                if (type == 4)
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_report_fail));
                else if (type == 5)
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_pullblack_fail));
            }
        });
    }
}

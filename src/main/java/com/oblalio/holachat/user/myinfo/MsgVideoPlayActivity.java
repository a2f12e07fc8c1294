package com.oblalio.holachat.user.myinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.content.ContextCompat;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.UserPicBean;
import com.oblalio.holachat.user.bean.UserVideoBean;
import com.oblalio.holachat.user.format.LocationHelper;
import com.oblalio.holachat.user.douview.pager.DirectionalViewPager;
import com.oblalio.holachat.user.myinfo.fragment.VideoPicDetailFragment;
import com.oblalio.holachat.view.PhotoSettingDialog;
import com.oblalio.holachat.view.ToastUtils;
import app.api.Broadcasts;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the video/picture items that the caller stored in
 * LocationHelper.cachedItems at index 0. It clears that shared cache when it is destroyed.
 */
public class MsgVideoPlayActivity extends BaseActivity {

    // ===================================== 控件/变量 =====================================
    // 标题栏
    private TextView systemTitleBg;
    private ImageView backImage;
    private ImageView menuImage;
    // ViewPager
    private DirectionalViewPager viewPager;
    /** 要展示的视频/图片数据列表 */
    private List<Object> mediaList = new ArrayList<Object>();
    /** 初始选中位置 */
    private int selectPosition = 0;
    /** 来源类型：1=横向滑动，其他=纵向滑动 */
    private int fromType = 0;
    /** 当前页位置 */
    private int currentPosition = 0;
    /** 传给详情Fragment的isLooKUserDetail标记 */
    private boolean lookingAtUserDetail;

    PhotoSettingDialog reportDialog; // 举报弹窗
    FragmentListAdapter pagerAdapter; // Fragment适配器

    // ===================================== 消息处理 =====================================
    ActivityHandler refreshHandler = new ActivityHandler(this);

    /**
     * The handler holds the activity only weakly, so delayed messages cannot keep a closed
     * activity alive. Messages that arrive after the activity is gone or finishing are dropped.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<MsgVideoPlayActivity> activityRef;

        public ActivityHandler(MsgVideoPlayActivity activity) {
            activityRef = new WeakReference<MsgVideoPlayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MsgVideoPlayActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // arg1 carries the page index captured when the delayed runnable ran, not when it
                // was posted.
                case 1:
                    // 延迟后刷新视频页
                    activity.refreshFragment(msg.arg1);
                    break;
            }
        }
    }

    // ===================================== 列表适配器 =====================================
    class FragmentListAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;

        public FragmentListAdapter(ArrayList<Fragment> fragments, FragmentManager fm) {
            super(fm);
            this.fragments = fragments;
        }

        /**
         * Returns the fragment instance built in initPager rather than a new one. That lets
         * refreshFragment reach the same fragment the pager shows.
         */
        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }
    }

    // ===================================== 生命周期 =====================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_video_play);
        getIntentData();
        initViews();
        bindClickListeners();
        initPager();
        // The receiver is registered even when getIntentData has already called finish().
        // onDestroy unregisters it either way.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Broadcasts.actionMsgOperation);
        intentFilter.addAction("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST");
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        refreshHandler.removeCallbacksAndMessages(null);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // The cache is shared and static, so clearing it here empties it for any screen that reads
        // it afterwards.
        if (LocationHelper.cachedItems != null) {
            LocationHelper.cachedItems.clear();
        }
    }

    // ===================================== 初始化方法 =====================================

    /**
     * 获取Intent传入的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            selectPosition = intent.getIntExtra("selectPosition", 0);
            // Any fromType other than 1, including this default of 2, gives vertical paging.
            fromType = intent.getIntExtra("fromType", 2);
            lookingAtUserDetail = intent.getBooleanExtra("isLooKUserDetail", false);
            // 从缓存中取出视频列表数据
            List<Object> mediaListCache = (List<Object>) LocationHelper.cachedItems.get(0);
            if (mediaListCache != null && mediaListCache.size() > 0) {
                mediaList.addAll(mediaListCache);
            } else {
                finish();
            }
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        systemTitleBg = (TextView) findViewById(R.id.user_detail_system_title_bg);
        backImage = (ImageView) findViewById(R.id.user_detail_back_img);
        menuImage = (ImageView) findViewById(R.id.user_detail_menu_img);
        viewPager = (DirectionalViewPager) findViewById(R.id.directionalviewpager);
        // The background view is sized to the status bar height only when that height is known
        // (non-zero) and isForeground is set. Otherwise it keeps its layout default.
        if (statusBarHeight != 0 && isForeground) {
            systemTitleBg.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            systemTitleBg.setLayoutParams(para);
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String messageId = "";
                String userId = "";
                // 获取当前被展示的视频/图片
                Object object = mediaList.get(currentPosition);
                if (object instanceof UserVideoBean) {
                    UserVideoBean videoBean = (UserVideoBean) object;
                    messageId = videoBean.getMessageId();
                    userId = videoBean.getUserId();
                } else if (object instanceof UserPicBean) {
                    UserPicBean picBean = (UserPicBean) object;
                    messageId = picBean.getMessageId();
                    userId = picBean.getUserId();
                }
                showReportDialog(messageId, userId);
            }
        });
    }

    /**
     * 初始化Pager数据
     */
    private void initPager() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < mediaList.size(); i++) {
            VideoPicDetailFragment fragment = (VideoPicDetailFragment) VideoPicDetailFragment.newInstance(mediaList.get(i),
                    lookingAtUserDetail);
            fragments.add(fragment);
        }

        if (1 == fromType) {
            // 横向滑动
            viewPager.setOrientation(0);
        } else {
            // 纵向滑动
            viewPager.setOrientation(1);
        }
        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new FragmentListAdapter(fragments, fm);
        viewPager.setAdapter(pagerAdapter);
        // selectPosition is used as given. It is expected to be a valid index into mediaList.
        viewPager.setCurrentItem(selectPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // position  显示的是第几个
                currentPosition = position;
                Object object = mediaList.get(currentPosition);
                scheduleVideoRefresh(object);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The first page is set directly rather than through a page-change callback. This block
        // starts playback for it, but only when the list is non-empty.
        currentPosition = selectPosition;
        // 数据为空时页面已在关闭中
        if (!mediaList.isEmpty()) {
            Object object = mediaList.get(currentPosition);
            scheduleVideoRefresh(object);
        }
    }

    // ===================================== 业务逻辑 =====================================

    /**
     * 显示举报/加入黑名单弹窗
     */
    public void showReportDialog(String messageId, String userId) {
        if (reportDialog == null) {
            reportDialog = new PhotoSettingDialog(currentActivity);
        }
        reportDialog.setListener(new PhotoSettingDialog.ActionSheetListener() {

            @Override
            public void onPreview() {
                // Reporting or blocking your own post only shows a toast and sends no request.
                if (UserInfoBean.getHolaUserId(WemeApplication.appContext).equals(userId)) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.vieo_report));
                    return;
                }
                reportOrBlockUser(messageId, userId, 4);
            }

            @Override
            public void onDelete() {
                if (UserInfoBean.getHolaUserId(WemeApplication.appContext).equals(userId)) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.vieo_shield));
                    return;
                }
                reportOrBlockUser(messageId, userId, 5);
            }
        });
        // The same dialog instance is reused. Its listener is replaced on every call so it
        // captures the current messageId and userId.
        reportDialog.showDialog(0, "", "");
    }

    /**
     * 举报/加入黑名单接口请求（4=举报，5=拉黑）
     */
    private void reportOrBlockUser(String messageId, String userId, final int type) {
        UserApi.submitVideoAction(WemeApplication.appContext, messageId, userId, type, new Callback() {

            @Override
            public void onSuccess(Object obj) {
                if (type == 4) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_report_success));
                } else if (type == 5) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_pullblack_success));
                    // 广播拉黑操作
                    Broadcasts.sendMsgOperation(5, messageId);
                }
            }

            @Override
            public void onFailure(Object obj) {
                if (type == 4) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_report_fail));
                } else if (type == 5) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_pullblack_fail));
                }
            }
        });
    }

    /**
     * 刷新指定位置的Fragment播放状态
     */
    public void refreshFragment(int position) {
        if (pagerAdapter != null) {
            VideoPicDetailFragment fragment = (VideoPicDetailFragment) pagerAdapter.getItem(position);
            if (fragment != null) {
                fragment.startPlayback(); // 播放视频
            }
        }
    }

    /**
     * 延迟刷新视频（等待页面切换动画完成后再播放）
     */
    public void scheduleVideoRefresh(Object object) {
        if (object instanceof UserVideoBean) {
            refreshHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = currentPosition;
                    refreshHandler.sendMessage(message);
                }
            }, 500);
        }
    }

    // ===================================== 广播接收器 =====================================
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Broadcasts.actionMsgOperation.equals(intent.getAction())) {
                String messageId = intent.getStringExtra("pdmUuid");
                int type = intent.getIntExtra("type", 1);
                // Type 2 (like) stores like status 1, and type 3 (unlike) stores 3. Every item
                // with a matching messageId is updated.
                if (type == 2 || type == 3) {
                    // 喜欢 或 取消喜欢
                    String likeNum = intent.getStringExtra("number");
                    int isLike = type == 2 ? 1 : 3;
                    for (int i = 0; i < mediaList.size(); i++) {
                        Object object = mediaList.get(i);
                        if (object instanceof UserVideoBean) {
                            UserVideoBean videoBean = (UserVideoBean) object;
                            if (messageId.equals(videoBean.getMessageId())) {
                                videoBean.setLikeNum(likeNum);
                                videoBean.setLikeStatus(isLike);
                            }
                        } else if (object instanceof UserPicBean) {
                            UserPicBean picBean = (UserPicBean) object;
                            if (messageId.equals(picBean.getMessageId())) {
                                picBean.setLikeNum(likeNum);
                                picBean.setLikeStatus(isLike);
                            }
                        }
                    }
                } else if (type == 9) {
                    // 信息转发
                    String forwardNum = intent.getStringExtra("number");
                    for (int i = 0; i < mediaList.size(); i++) {
                        Object object = mediaList.get(i);
                        if (object instanceof UserVideoBean) {
                            UserVideoBean videoBean = (UserVideoBean) object;
                            if (messageId.equals(videoBean.getMessageId())) {
                                videoBean.setForwardNum(forwardNum);
                                return;
                            }
                        } else if (object instanceof UserPicBean) {
                            UserPicBean picBean = (UserPicBean) object;
                            if (messageId.equals(picBean.getMessageId())) {
                                picBean.setForwardNum(forwardNum);
                            }
                        }
                    }
                }
            } else if ("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST".equals(intent.getAction())) { // 关注，取关成功
                String userId = intent.getStringExtra("userId");
                int status = intent.getIntExtra("type", 0);
                int fansCount = intent.getIntExtra("fansSum", 0);
                for (int i = 0; i < mediaList.size(); i++) {
                    Object object = mediaList.get(i);
                    if (object instanceof UserVideoBean) {
                        UserVideoBean videoBean = (UserVideoBean) object;
                        if (userId.equals(videoBean.getUserId())) {
                            videoBean.setFansNum(fansCount + "");
                            videoBean.setAttentionStatus(status);
                        }
                    } else if (object instanceof UserPicBean) {
                        UserPicBean picBean = (UserPicBean) object;
                        if (userId.equals(picBean.getUserId())) {
                            picBean.setFansNum(fansCount + "");
                            picBean.setAttentionStatus(status);
                        }
                    }
                }
            }
        }
    };
}

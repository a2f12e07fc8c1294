package com.oblalio.holachat.user.myinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.adapter.HomePagerAdapter;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.bean.CamgirlSnapshot;
import com.oblalio.holachat.user.bean.SnapshotPage;
import com.oblalio.holachat.user.myinfo.fragment.LookMyselfFragment;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Broadcasts;

import java.util.ArrayList;
import java.util.List;

/**
 * 看谁看过我
 */
public class LookMyselfActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ImageButton backButton;
    private TextView titleText;
    private FrameLayout optionsLayout;
    private ImageView[] headImageViews;
    private View headLayout;
    private int headSize = 0;
    private ViewPager viewPager;
    private StatusView statusView;
    private LinearLayout lookVipLayout;
    private LinearLayout getVipLayout;

    private List<BaseFragment> fragments = new ArrayList<>();
    private HomePagerAdapter pagerAdapter;
    private LookMyselfFragment myInfoFragment;

    /**
     * Latest page of viewers, filled from the cache first and then from the server. It stays null
     * until one of them succeeds.
     */
    private SnapshotPage vipInfo;
    /**
     * pageIndex stays 1 in this class, so only the first 15 entries are ever requested.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    private boolean isVip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_myself);
        // getIntentData must run before bindViews, which reads isVip to show or hide the VIP
        // prompt.
        getIntentData();
        bindViews();
        initData();
        bindClicks();

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.oblalio.holachatBROADCAST_LOOK_MYSELF_TITLE");
        filter.addAction("com.oblalio.holachatPAY_VIP_SUCCESS_INFO");
        ContextCompat.registerReceiver(this, payReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Cached data is shown first, then the task starts the network fetch.
        new CacheLoadTask(WemeApplication.appContext).execute();
    }

    private BroadcastReceiver payReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The title broadcast is accepted but does nothing.
            if ("com.oblalio.holachatBROADCAST_LOOK_MYSELF_TITLE".equals(intent.getAction())) {

            } else if ("com.oblalio.holachatPAY_VIP_SUCCESS_INFO".equals(intent.getAction())) {
                // After a VIP purchase the prompt is hidden. If there are no entries to show, the
                // empty state appears instead.
                isVip = true;
                lookVipLayout.setVisibility(View.GONE);
                if (vipInfo == null || (vipInfo != null && vipInfo.isEmpty())) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.showEmpty();
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // A connectivity change repeats the whole cache-then-network load.
                new CacheLoadTask(WemeApplication.appContext).execute();
            }
        }

    };

    /**
     * 绑定点击事件
     */
    private void bindClicks() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CacheLoadTask(WemeApplication.appContext).execute();
            }
        });

        getVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Broadcasts.sendPayVip(4);
            }
        });

        lookVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.title_back_iv);
        titleText = (TextView) findViewById(R.id.title_title_tv);
        findViewById(R.id.user_infos_relat);
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        TextView optionsText = (TextView) findViewById(R.id.title_options_tv);
        optionsLayout.setVisibility(View.GONE);

        statusView = (StatusView) findViewById(R.id.loading_status_view);
        viewPager = (ViewPager) findViewById(R.id.find_fragment_viewpager);

        lookVipLayout = (LinearLayout) findViewById(R.id.look_get_hola_vip_liear);
        getVipLayout = (LinearLayout) findViewById(R.id.get_hola_vip_liear);
        headLayout = findViewById(R.id.look_head_relat);
        headImageViews = new ImageView[3];
        headImageViews[0] = (ImageView) findViewById(R.id.look_head_imageV1);
        headImageViews[1] = (ImageView) findViewById(R.id.look_head_imageV2);
        headImageViews[2] = (ImageView) findViewById(R.id.look_head_imageV3);

        if (isVip) {
            lookVipLayout.setVisibility(View.GONE);
        } else {
            lookVipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 读取缓存数据
     */
    private void loadCache() {
        // 读取本地缓存
        String jsonStr = FileStore.readCache("com.oblalio.holachatLOOKMYSELF_INFO_DATA");
        // Any parse failure is swallowed and leaves vipInfo unchanged. A null parse result also
        // keeps the previous value.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(jsonStr);
                org.json.JSONObject resultJson = json.optJSONObject("content");
                SnapshotPage cacheResult = UserJsonParser.parseUserDetail(resultJson);
                if (cacheResult != null) {
                    vipInfo = cacheResult;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 确定补位Fragment是否已实例化
     */
    private void ensureFragment() {
        // Only one fragment is ever created; later data reaches it through setData in showContent.
        // vipInfo must be non-null here, and both callers of showContent ensure it.
        if (fragments != null && fragments.size() == 0) {
            myInfoFragment = new LookMyselfFragment();
            myInfoFragment.setData(myInfoFragment.getTitleText(1, vipInfo.getCount()), 1, pageSize, vipInfo.isHasMore(), vipInfo.getSnapshots(), vipInfo.getCount());
            fragments.add(myInfoFragment);
        }
    }

    private void showContent() {
        ensureFragment();

        // The first call builds the adapter. Later calls refresh the existing fragment and the
        // head row; only this later path calls showHeads.
        if (pagerAdapter == null) {
            pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), currentActivity, fragments, 0);
            viewPager.setAdapter(pagerAdapter);
            // The limit equals the page count, so every page stays loaded.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            viewPager.setCurrentItem(0);
        } else {
            myInfoFragment.setData(myInfoFragment.getTitleText(1, vipInfo.getCount()), 1, pageSize, vipInfo.isHasMore(), vipInfo.getSnapshots(), vipInfo.getCount());
            showHeads(vipInfo.getSnapshots());
        }
    }

    /**
     * 获取传递过来的参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        isVip = intent.getBooleanExtra("isVip", false);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleText.setText(R.string.notify_head_03);
    }

    private class CacheLoadTask extends AsyncTask<String, Integer, String> {

        /**
         * Constructor
         */
        private CacheLoadTask(Context context) {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread and writes vipInfo. onPostExecute reads it back on the
            // main thread.
            loadCache();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // With cached data the content shows at once; otherwise only VIP users see the loading
            // state. The remote fetch runs in both cases.
            if (vipInfo != null) {
                showContent();
            } else {
                if (isVip) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.showLoading();
                }
            }
            loadRemote();
        }

    }

    public void loadRemote() {
        UserApi.fetchMyInfoList(WemeApplication.appContext, pageIndex, pageSize, new Callback() {
            @Override
            public void onFailure(Object errorMsg) {
                // The error view appears only when neither the cache nor an earlier fetch gave
                // data, so it never covers content already shown.
                if (vipInfo == null) {
                    statusView.showError();
                }

                if (errorMsg instanceof String) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, (String) errorMsg);
                }
            }

            @Override
            public void onSuccess(Object result) {
                vipInfo = (SnapshotPage) result;
                // Reduces to vipInfo being non-null and non-empty. For an empty or null result,
                // VIP users see the empty state, while others lose the status view and keep the
                // VIP prompt.
                if (vipInfo != null && (vipInfo == null || !vipInfo.isEmpty())) {
                    statusView.setVisibility(View.GONE);
                    showContent();
                } else if (isVip) {
                    statusView.showEmpty();
                } else {
                    statusView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 显示头像列表信息
     */
    public void showHeads(List<CamgirlSnapshot> snapshots) {
        // Heads are shown only while the VIP prompt is visible. There are up to three heads of 50
        // dp; e.g. two entries load views 0 and 1 and hide view 2.
        if (lookVipLayout.getVisibility() == View.VISIBLE) {
            if (snapshots != null && snapshots.size() > 0) {
                headSize = DensityUtil.dpToPx(50);
                headLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < headImageViews.length; i++) {
                    if (i < snapshots.size()) {
                        headImageViews[i].setVisibility(View.VISIBLE);
                        String headImageurl = snapshots.get(i).getCamgirlInfo().getHeadSmallUrl();
                        String url = ImageUtils.buildResizedUrlWithMode(headImageurl, headSize, headSize, 0);
                        ImageLoaderHelper.displayHeadIcon(headImageViews[i], url, false, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    } else {
                        headImageViews[i].setVisibility(View.GONE);
                    }
                }
            } else {
                headLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(payReceiver);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

}

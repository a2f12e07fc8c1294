package com.oblalio.holachat.camgirlsort;



import com.oblalio.holachat.comm.DensityUtil;
import deviceinfo.util.DeviceUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.core.content.ContextCompat;

import com.oblalio.holachat.R;
import com.oblalio.holachat.camgirlsort.adapter.SortChannelAdapter;
import com.oblalio.holachat.camgirlsort.fragment.SortChannelFragment;
import com.oblalio.holachat.camgirlsort.data.SortChannelRepository;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.home.adapter.HomePagerAdapter;
import com.oblalio.holachat.hweb.bean.WebInfoBean;
import com.oblalio.holachat.view.StatusView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel browser: a horizontal tab list above a ViewPager with one SortChannelFragment per
 * channel. Cached channels from LocalStore are shown first, then replaced by the server's list.
 */
public class CamgirlSortActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    /**
     * True only when the local cache parsed to at least one channel. It decides whether the pager
     * is built before the server answers.
     */
    private boolean hasCachedData = false;
    private List<WebInfoBean> cachedChannels;
    private int currentPage = 0;
    private List<WebInfoBean> channels = new ArrayList<WebInfoBean>();
    private SortChannelAdapter adapter;
    private String tagId = "";

    /**
     * Reads the cache in the background. It then either shows the cached channels or the loading
     * state, and in both cases starts a server fetch.
     */
    private class LoadChannelsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            initData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (hasCachedData) {
                if (channels.isEmpty()) {
                    channels.addAll(cachedChannels);
                }
                setupViewPager();
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.VISIBLE);
                setStatusState(0);
            }
            fetchChannels(); // 服务端请求频道数据
        }
    }

    private Context context;

    private HomePagerAdapter pagerAdapter;
    private StatusView statusView;
    private ViewPager viewPager;
    private View blankView;
    private ImageView backImage;
    private RecyclerView recyclerView;

    /**
     * State codes: 0 loading, 1 empty, 2 load failed, 3 no network, 4 content. Any other value
     * changes nothing.
     */
    private void setStatusState(int state) {
        switch (state) {
            case 1:
                statusView.showEmpty();
                break;
            case 2:
                statusView.showError();
                break;
            case 0:
                statusView.showLoading();
                break;
            case 3:
                statusView.showNoNetwork();
                break;
            case 4:
                statusView.showContent();
            default:
                break;
        }
    }

    /**
     * The adapter is created once over the shared channels list, and later calls only notify it.
     * So channels must be changed in place, never reassigned.
     */
    private void refreshSortAdapter() {
        if (null == adapter) {
            adapter = new SortChannelAdapter(currentActivity, channels);
            recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void findViews() {
        statusView = (StatusView) findViewById(R.id.loading_status_view);
        viewPager = (ViewPager) findViewById(R.id.find_fragment_viewpager);
        blankView = findViewById(R.id.find_fragment_blankView);
        backImage = findViewById(R.id.camgirl_sort_back_img);
        recyclerView = findViewById(R.id.sort_recyclerview);
    }

    /**
     * 初始化缓存數據
     */
    private void initData() {
        hasCachedData = loadCachedChannels();
    }

    /**
     * Returns false when the cache is empty, throws while parsing, or parses to null or an empty
     * list. Cached entries are kept aside and appended to channels on the main thread.
     */
    private boolean loadCachedChannels() {
        hasCachedData = false;
        String data = FileStore.readCache(SortChannelRepository.CACHE_KEY);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject content = jsonObject.optJSONObject("content");
                String channelData = content.optString("channel_conf");
                List<WebInfoBean> cache = WebInfoBean.resolveJsonArrayData(channelData);
                if (null != cache && cache.size() > 0) {
                    cachedChannels = cache;
                    hasCachedData = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasCachedData;
    }

    /**
     * 從服務區器中獲取频道信息
     */
    private void fetchChannels() {
        SortChannelRepository.requestChannels(WemeApplication.appContext, new Callback() {
            @Override
            public void onSuccess(Object resultBody) {
                // A null list keeps the current, possibly cached, channels. A non-null list
                // replaces them even when it is empty, and an empty result then shows the
                // load-failed state.
                List<WebInfoBean> list = (List<WebInfoBean>) resultBody;
                if (null != list) {
                    channels.clear();
                    channels.addAll(list);
                    setupViewPager();
                }
                updateStatusView();
            }

            @Override
            public void onFailure(Object resultBody) {
                updateStatusView();
            }
        });
    }

    /**
     * No channels after a fetch is shown as a load failure, not as the empty state.
     */
    private void updateStatusView() {
        if (null == channels || 0 == channels.size()) {
            statusView.setVisibility(View.VISIBLE);
            setStatusState(2);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds one fragment per channel on every call. The channel whose id equals tagId becomes
     * the start page; without a match, currentPage keeps its previous value (0 at first).
     */
    private void buildFragments() {
        fragments.clear();
        if (null != channels && channels.size() > 0) { // 数据不为空就添加到adapter
            for (int i = 0; i < channels.size(); i++) {
                Fragment hotDynamicFragment = new SortChannelFragment();
                Bundle bundle = new Bundle();
                String id = channels.get(i).getId();
                if (tagId.equals(id)) {
                    currentPage = i;
                }
                bundle.putString("tagId", channels.get(i).getId()); // 頻道的id用來进入对应的频道
                hotDynamicFragment.setArguments(bundle);
                ((List) fragments).add(hotDynamicFragment);
            }
        }
    }

    /**
     * 設置ViewPager
     */
    private void setupViewPager() {
        refreshSortAdapter();
        buildFragments();
        // The offscreen limit is set to the page count only at first setup, so every page stays
        // alive. Later updates notify the adapter but change neither the limit nor the current
        // item.
        if (null == pagerAdapter) {
            pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), currentActivity, fragments, 2);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            viewPager.setCurrentItem(currentPage);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        // tagId picks which channel page is shown first.
        tagId = getIntent().getStringExtra("tagId");
        context = currentActivity.getApplicationContext();
        DensityUtil.setStatusBarPadding(context, blankView);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.oblalio.holachatCAMGIRL_SORT_ITEM_UPDATE_BROADCAST");
        filter.addAction("com.oblalio.holachatCAMGIRL_SORT_HIDDEN_STATUS_BROADCAST");
        // Registered here and unregistered in onDestroy. Reconnecting refetches channels.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        new LoadChannelsTask().execute();
    }

    private void bindListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        statusView.setOnReloadListener(new View.OnClickListener() { // 重新加载监听
            @Override
            public void onClick(View view) {
                fetchChannels();
            }
        });
        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchChannels();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab in the list in step with the visible page.
                currentPage = position;
                notifyPageChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camgirlrecommen);
        findViews();
        initViews();
        bindListeners();
    }

    private void notifyPageChanged() {
        if (null != adapter) {
            adapter.setCurrentPosition(currentPage);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only regaining a connection triggers a refetch. Losing it leaves the screen
            // unchanged.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (DeviceUtils.isNetworkConnected(context)) {
                    fetchChannels();
                }
            } else if ("com.oblalio.holachatCAMGIRL_SORT_ITEM_UPDATE_BROADCAST".equals(intent.getAction())) {
                // Position defaults to 0 when the extra is absent.
                int position = intent.getIntExtra("position", 0);
                viewPager.setCurrentItem(position); // 切换频道
            } else if ("com.oblalio.holachatCAMGIRL_SORT_HIDDEN_STATUS_BROADCAST".equals(intent.getAction())) {
                statusView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Same handling as the page listener registered in bindListeners.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        notifyPageChanged();
    }
}

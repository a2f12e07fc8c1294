package com.oblalio.holachat.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.home.adapter.CamgirlListAdapter;
import com.oblalio.holachat.home.bean.CamgirlItemBean;
import com.oblalio.holachat.home.bean.HomeDataBean;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.pay.adapter.GridSpacingDecoration;
import com.oblalio.holachat.user.api.BrokerNavigator;
import com.oblalio.holachat.view.StatusView;

import com.etiennelawlor.quickreturn.library.listeners.QuickReturnRecyclerViewOnScrollListener;
import app.api.ChatUtils;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base for home tab grids. Paging, de-duplication and status rules match the recommend list. Rows
 * come from HomeApi.getRankingList with 301 and a locally cached page.
 */
public abstract class BaseHomeTabFragment extends BaseFragment implements HeaderItem {

    private RecyclerView recyclerView;
    private StatusView statusView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout headLayout;
    private Context context;

    private CamgirlListAdapter adapter;
    private HomeDataBean response;
    private List<CamgirlItemBean> items = new ArrayList<>();
    private GridLayoutManager layoutManager;
    com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper headerAdapter;
    private GridSpacingDecoration itemDecoration;
    private com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper loadMoreAdapter;
    private View footerView;
    private QuickReturnRecyclerViewOnScrollListener.Builder loadingHelper;
    private boolean hasCache = false;
    private boolean refreshing = false;
    private boolean loading = false;
    private boolean hasMore = true;
    private int page = 1;
    private int pageSize = 30;
    /**
     * Evaluated during construction. Subclasses must return a value that does not depend on their
     * own instance state.
     */
    private int layoutType = getLayoutType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_msg_list_fragment, container, false);
        findViews(view);
        initListeners();
        return view;
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshing || loading) {
                    return;
                }
                refreshing = true;
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });

        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
    }

    private void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.comm_recycler_view);
        statusView = (StatusView) view.findViewById(R.id.comm_view_more_status);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.comm_view_vpswiperefresh);
        headLayout = (LinearLayout) view.findViewById(R.id.recomment_msg_head_linear);
    }


    /**
     * 从缓存中获取数据
     */
    private void loadCache() {
        // An absent cache or an empty cached list leaves hasCache false, so the first refresh
        // shows the full-screen loading view.
        HomeDataBean findVideoPageInfo = HomeHelper.getFindVideoPageInfo();
        // response is replaced even when the cache is empty; onSuccess overwrites it later.
        this.response = findVideoPageInfo;
        if (findVideoPageInfo != null
                && findVideoPageInfo.getUserList() != null
                && response.getUserList().size() > 0
                ) {
            hasCache = true;
        } else {
            hasCache = false;
        }
    }

    /**
     * 网络加载
     *
     * @param refresh 是否刷新
     */
    private void loadData(final boolean refresh) {
        // Only one request may be in flight. Both callbacks clear the flag.
        if (loading) {
            return;
        }

        // When this check fails, no request is sent. Cached or earlier rows keep the content view
        // (4); otherwise the no-network view (3) offers retry.
        if (!DeviceUtils.isNetworkConnected(context)) {
            if (hasCache) {// 无网络，如果有缓存则显示提示保留当前会话数据
                showStatus(4);
            } else {// 如果无缓存则显示加载失败，点击重试
                showStatus(3);
            }
            loading = false;
            refreshing = false;
            refreshLayout.setRefreshing(false);
            return;
        }

        loading = true;
        final int previousPage = page;
        if (refresh) {
            // A refresh restarts from page 1. The full-screen loading view appears only without
            // cached rows; otherwise they stay visible under the spinner.
            page = 1;
            if (!hasCache) {
                showStatus(0);
            }
        } else {
            ChatUtils.updateLoadMoreFooter(footerView, 1, ChatUtils.getLoadingAnimation());
        }

        // The same 301 is sent for every page; only page changes between calls.
        HomeApi.getRankingList(context, 301, page, pageSize, new Callback() {

            @Override
            public void onSuccess(Object data) {
                response = (HomeDataBean) data;
                // Any success, even an empty page, counts as cached data for later failed checks.
                hasCache = true;
                hasMore = response.isHasMore();
                List<CamgirlItemBean> userList = response.getUserList();
                int newDataSize = userList == null ? 0 : userList.size();
                if (hasMore) {
                    ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
                } else {
                    ChatUtils.updateLoadMoreFooter(footerView, 2, ChatUtils.getLoadingAnimation());
                }

                // page still holds the page just requested. Page 1 replaces the cached rows; later
                // pages append.
                if (page == 1) {
                    items.clear();
                }

                if (newDataSize > 0) {
                    if (items.size() > 0) {

                        // 过滤重复的数据
                        List<CamgirlItemBean> filterUserList = new ArrayList<>();
                        // Rows whose user id is already in items are dropped. A row with null
                        // CamgirlInfo is always appended. Duplicates inside one page are not
                        // removed, because only items is searched.
                        for (CamgirlItemBean user : userList) {
                            boolean find = false;
                            Iterator<CamgirlItemBean> iterator = items.iterator();
                            while (iterator.hasNext()) {
                                CamgirlItemBean itemUser = iterator.next();
                                if (user.getCamgirl() == null || itemUser.getCamgirl() == null) {
                                    continue;
                                }

                                if (user.getCamgirl().getUserId().equals(itemUser.getCamgirl().getUserId())) {
                                    find = true;
                                    break;
                                }
                            }
                            if (!find) {
                                filterUserList.add(user);
                            }
                        }

                        items.addAll(filterUserList);
                    } else {
                        items.addAll(userList);
                    }
                }
                loading = false;
                refreshing = false;
                refreshLayout.setRefreshing(false);
                updateViewState();
                // Reached only on success, so a failed page is requested again on the next
                // load-more.
                page++;
            }

            @Override
            public void onFailure(Object error) {
                loading = false;
                refreshing = false;
                refreshLayout.setRefreshing(false);
                int pageDataSize = items == null ? 0 : items.size();
                // The error views replace only an empty first page. A failure with rows on screen
                // keeps the list.
                if (page == 1 && pageDataSize == 0) {// 第一次加载列表失败service为空
                    if (DeviceUtils.isNetworkConnected(context)) {
                        showStatus(2);
                    } else {
                        showStatus(3);
                    }
                }
                if (!refresh) {
                    ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
                }
                page = previousPage;
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initRecyclerView() {
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CamgirlListAdapter(getActivity(), R.layout.home_camgirl_item_layout, items);
        headerAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(adapter);
        int pixels = DeviceUtils.dpToPx(getContext(), 10.0F);
        //头部间隔
        headLayout.addView(ListViewUtils.createSpacerView(getContext(), pixels, R.color.white));
        loadMoreAdapter = new com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper<>(headerAdapter);
        // Inflated against the RecyclerView without attaching, so its layout params are built
        // for the list.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.more_data, recyclerView, false);
        footerView.setBackgroundResource(R.color.white);

        ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
        loadMoreAdapter.setLoadMoreView(footerView);
        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // position is reduced by headerAdapter.getHeadersCount() before indexing items. For example, if
                // getHeadersCount() returns 1, position 3 reads items.get(2).
                CamgirlItemBean object = items.get((position - headerAdapter.getHeadersCount()));
                if (!TextUtils.isEmpty(object.getCamgirl().getVideoUrl())) {
                    //短视频
                    BrokerNavigator.openCamgirlBgVideo(getActivity(), object.getCamgirl());
                } else {
                    Navigator.openUserDetail(getActivity(), object.getCamgirl().getUserId());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        loadMoreAdapter.setOnLoadMoreListener(new com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (hasMore && !loading) {
                    if (!DeviceUtils.isNetworkConnected(getActivity())) {
                        return;
                    }
                    loadData(false);
                }
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        if (itemDecoration == null) {
            // 10 dp spacing in both directions, created only once per fragment instance.
            itemDecoration = new GridSpacingDecoration(DensityUtil.dpToPx(10.0F), DensityUtil.dpToPx(10.0F));
        }
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(loadMoreAdapter);
    }

    /**
     * 视图初始化之后
     *
     * @param savedInstanceState 保存的bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // The fragment must be created with an arguments Bundle; without one the next line throws.
        Bundle bundle = getArguments();
        String type = bundle.getString("type");
        IntentFilter filter = new IntentFilter("com.oblalio.holachatUPDATE_USER_ONLINESTATUS_BROADCAST");
        filter.addAction("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST");
        int defaultSelection = FindFragment.defaultSelection;
        ContextCompat.registerReceiver(context, onlineStatusReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    abstract int getLayoutType();

    private void initView() {
        context = getContext();
        statusView.setContentView(refreshLayout);
        // loadingHelper is set from outside through setLoadingHelper and is optional. It only
        // takes effect here if it is set before onActivityCreated.
        if (loadingHelper != null) {
            loadingHelper.build();
        }
        refreshLayout.setProgressViewEndTarget(false, refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_tab_height) + BaseActivity.statusBarHeight);
        refreshLayout.setColorSchemeResources(R.color.color_ff6e53);
        initRecyclerView();
        // Must run after initRecyclerView so that later view updates find loadMoreAdapter.
        new InitTask(context).execute();
    }

    private void updateViewState() {
        if (items.size() == 0) {
            showStatus(1);
        } else {
            showStatus(4);
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 页面的状态切换
     * 0 加载中 1空数据 2加载失败(有网络) 3没网络 4显示内容
     *
     * @param status 加载的状态
     */
    private void showStatus(int status) {
        switch (status) {
            case 0:
                statusView.showLoading();
                break;
            case 1:
                statusView.showEmpty();
                break;
            case 2:
                statusView.showError();
                break;
            case 3:
                statusView.showNoNetwork();
                break;
            case 4:
                statusView.showContent();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //广播接收者，接收在线状态的广播，然后根据userId更新本地的在线状态
    private BroadcastReceiver onlineStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.oblalio.holachatUPDATE_USER_ONLINESTATUS_BROADCAST".equals(intent.getAction())) {
                CamgirlInfo camgirlInfo = (CamgirlInfo) intent.getSerializableExtra("camgirlInfo");
                //更新数据源和界面，目前只更新在线状态
                int currentSize = (items == null ? 0 : items.size());
                // Only the first row with a matching user id gets the new CamgirlInfo. Unknown
                // users are ignored.
                if (camgirlInfo != null && currentSize > 0) {
                    int index = -1;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getCamgirl() != null && items.get(i).getCamgirl().getUserId().equals(camgirlInfo.getUserId())) {
                            index = i;
                            break;
                        }
                    }

                    if (index != -1) {
                        items.get(index).setCamgirl(camgirlInfo);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if ("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST".equals(intent.getAction())) {
                int currentSize = (items == null ? 0 : items.size());
                if (currentSize < pageSize && layoutType == FindFragment.defaultSelection && !refreshing && !loading) {
                    refreshing = true;
                    refreshLayout.setRefreshing(true);
                    loadData(true);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        context.unregisterReceiver(onlineStatusReceiver);
        super.onDestroyView();
    }

    @Override
    public int getTitleRes() {
        return R.string.home_tab_first_title;
    }

    public int getTabIndex() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.home_tab_icon_home;
    }

    @Override
    public int getIndicatorColorRes() {
        return R.color.color_2dbe60;
    }

    @Override
    public int getTextColorRes() {
        return R.color.home_tab_color;
    }

    @Override
    public int getHeight() {
        return 0;
    }


    public void setLoadingHelper(QuickReturnRecyclerViewOnScrollListener.Builder loadingHelper) {
        this.loadingHelper = loadingHelper;
    }

    @Override
    public String getTitle() {
        // Needs an attached activity; before attach or after detach, getActivity() is null here.
        return getActivity().getResources().getString(R.string.home_tab_first_title);
    }


    private class InitTask extends AsyncTask<String, Integer, String> {

        private InitTask(Context context) {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // The cache is read off the main thread, and hasCache is settled before the first
            // network request.
            loadCache();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs after the cache load, so hasCache decides whether the full-screen loading view
            // appears.
            if (hasCache) {
                items.clear();
                items.addAll(response.getUserList());
                updateViewState();
            }
            loadData(true);
        }
    }

}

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
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.pay.adapter.GridSpacingDecoration;
import com.oblalio.holachat.user.api.BrokerNavigator;
import com.oblalio.holachat.view.StatusView;

import app.api.ChatUtils;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Paged two-column grid of CamgirlItemBean rows for one category, with swipe refresh, a load-more
 * footer and in-place updates from the online-status broadcast.
 */
public class RecommendListFragment extends BaseFragment {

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
    private boolean hasCache = false;
    private boolean refreshing = false;
    private boolean loading = false;
    private boolean hasMore = true;
    /**
     * page is the next page to request. It starts at 1, goes back to 1 on refresh and is increased
     * only after a successful response. For example, after pages 1 and 2 succeed, page is 3.
     */
    private int page = 1;
    private int pageSize = 30;
    private String category = "0";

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
                // A swipe while any request is running is dropped, so a refresh never overlaps a
                // load-more.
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
                // Retry goes through the loading guard in loadData, so a tap during a request does
                // nothing.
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
    private void restoreData() {
        // hasCache is set only in onSuccess, together with response, so response is non-null
        // whenever this branch runs.
        if(hasCache && items.isEmpty()){
            items.addAll(response.getUserList());
        }

    }

    /**
     * Runs restoreData off the main thread, then on the main thread updates the status view and
     * starts the first page-1 request.
     */
    private class InitTask extends AsyncTask<String, Integer, String> {

        private InitTask(Context context) {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            restoreData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            updateViewState();
            loadData(true);
        }
    }

    /**
     * 网络加载
     *
     * @param refresh 是否刷新
     */
    private void loadData(final boolean refresh) {
        // Only one request may be in flight. Both callbacks clear the flag through finishLoading.
        if (loading) {
            return;
        }

        // When this check fails, no request is sent. With earlier data the content view (4) stays;
        // otherwise the no-network view (3) offers retry. All flags are cleared so a later swipe
        // or retry can run.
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
        final String requestCategory = category;
        // A refresh restarts from page 1. The full-screen loading view appears only when no data
        // has arrived yet; otherwise the rows stay visible under the spinner.
        if (refresh) {
            page = 1;
            if (!hasCache) {
                showStatus(0);
            }
        } else {
            ChatUtils.updateLoadMoreFooter(footerView, 1, ChatUtils.getLoadingAnimation());
        }

        HomeApi.getCountryList(context, category, page, pageSize, new Callback() {

            @Override
            public void onSuccess(Object data) {
                if (!TextUtils.equals(requestCategory, category)) {
                    loading = false;
                    loadData(true);
                    return;
                }
                response = (HomeDataBean) data;
                // Any success counts as cached data, even an empty page. From then on, a failed
                // check in loadData keeps the content view instead of the no-network view.
                hasCache = true;
                hasMore = response.isHasMore();
                List<CamgirlItemBean> userList = response.getUserList();
                int newDataSize = userList == null ? 0 : userList.size();
                if (hasMore) {
                    ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
                } else {
                    ChatUtils.updateLoadMoreFooter(footerView, 2, ChatUtils.getLoadingAnimation());
                }

                // page still holds the page just requested, because it is increased only at the
                // end. Page 1 replaces the list and later pages append.
                if (page == 1) {
                    items.clear();
                }

                // An empty or null page adds nothing, but page still advances.
                if (newDataSize > 0) {
                    if (items.size() > 0) {

                        // 过滤重复的数据
                        List<CamgirlItemBean> filterUserList = new ArrayList<>();
                        // Incoming rows whose user id is already in items are dropped, so
                        // overlapping pages do not show a user twice. This costs incoming ×
                        // existing comparisons, for example 30 × 300 = 9,000 on page 11. A row
                        // with null CamgirlInfo is never matched and is always appended. Only
                        // items is searched, so two equal rows within one page both stay.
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
                finishLoading();
                updateViewState();
                // Increased after the view update. A failure never reaches here, so the next
                // load-more repeats the same page.
                page++;
            }

            @Override
            public void onFailure(Object error) {
                if (!TextUtils.equals(requestCategory, category)) {
                    loading = false;
                    loadData(true);
                    return;
                }
                finishLoading();
                int pageDataSize = items == null ? 0 : items.size();
                // The error views replace only an empty first page. A failure with rows on screen
                // leaves the list as it is. The same check as in loadData picks the error view (2)
                // or the no-network view (3).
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
        // A new manager is created for each view, because a manager can be attached to only one
        // RecyclerView.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CamgirlListAdapter(getActivity(), R.layout.home_camgirl_item_layout, items);
        // Wrapping order is adapter, header wrapper, load-more wrapper. The RecyclerView gets the
        // outermost, so click positions include any header rows.
        headerAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(adapter);
        int pixels = DeviceUtils.dpToPx(getContext(), 10.0F);
        //头部间隔
        headLayout.addView(ListViewUtils.createSpacerView(getContext(), pixels, R.color.white));
        // loadMoreAdapter and footerView are kept across view rebuilds; the item and header
        // adapters are new each time.
        if (loadMoreAdapter == null) {
            loadMoreAdapter = new com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper<>(headerAdapter);
        }
        if (footerView == null) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.more_data, null);
        }
        footerView.setBackgroundResource(R.color.white);

        ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
        loadMoreAdapter.setLoadMoreView(footerView);
        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // position is reduced by headerAdapter.getHeadersCount() before indexing items. For example, if
                // getHeadersCount() returns 1, position 3 reads items.get(2).
                CamgirlItemBean object = items.get((position - headerAdapter.getHeadersCount()));
                // Rows with a non-empty video URL open the video; all others pass the user id to
                // Navigator.openUserDetail.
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
                // Load-more is ignored when the last page reported no more data, while a request
                // runs, or when the check fails. In those cases the footer is left unchanged.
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
            // 5 dp spacing in both directions. The decoration is created once per fragment
            // instance and added to each new RecyclerView.
            itemDecoration = new GridSpacingDecoration(DensityUtil.dpToPx(5.0F), DensityUtil.dpToPx(5.0F));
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
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The action string
        // must match the one tested in onReceive character for character.
        IntentFilter filter = new IntentFilter("com.oblalio.holachatUPDATE_USER_ONLINESTATUS_BROADCAST");
        ContextCompat.registerReceiver(context, onlineStatusReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initView() {
        context = getContext();
        // statusView switches between its status screens and refreshLayout as the content.
        statusView.setContentView(refreshLayout);
        // The spinner end point is moved down by the header tab height plus the status bar height,
        // so it stops below both.
        refreshLayout.setProgressViewEndTarget(false, refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_tab_height) + BaseActivity.statusBarHeight);
        refreshLayout.setColorSchemeResources(R.color.color_ff6e53);
        initRecyclerView();
        // Must run after initRecyclerView, because onPostExecute calls updateViewState, which uses
        // loadMoreAdapter.
        new InitTask(context).execute();
    }

    /**
     * 设置了数据，UI的显示逻辑
     */
    private void updateViewState() {
        // An empty list shows the empty view (1). Otherwise the content view (4) is shown and the
        // outermost adapter is notified, so header and footer rows redraw with the data.
        if (items.size() == 0) {
            showStatus(1);
        } else {
            showStatus(4);
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    private void finishLoading() {
        loading = false;
        refreshing = false;
        refreshLayout.setRefreshing(false);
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


    /**
     * 外部触发刷新的时候
     */
    public void refreshByCategory(String category) {
        // The new category is used by the next request sent. If one is already running, loadData
        // returns at once and that request, on finishing, starts a refresh for the new category.
        this.category = category;
        refreshLayout.setRefreshing(true);
        loadData(true);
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
                // Only the first row with the same user id gets the new CamgirlInfo. Broadcasts
                // for users not in the list change nothing.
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
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context.unregisterReceiver(onlineStatusReceiver);
    }

}

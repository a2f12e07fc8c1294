package com.oblalio.holachat.home.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.CamgirlPage;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.home.adapter.HomeSectionAdapter;
import com.oblalio.holachat.home.bean.HomePageBean;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.home.holder.SecondHeadHolder;
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.search.logic.SearchLauncher;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.glorious.GloriousRecyclerView;

import app.api.ChatUtils;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 寻找界面
 */
public class FindFragment2 extends BaseFragment implements HeaderItem {

    /**
     * Taken from getContext() in initData, so it is null until onActivityCreated has run.
     */
    private Context context;

    private StatusView statusView;
    private SwipeRefreshLayout refreshLayout;

    private HomeSectionAdapter adapter;
    private GloriousRecyclerView recyclerView;
    private List<CamgirlPage> dataList = new ArrayList<CamgirlPage>();

    private HomePageBean homeData; // 数据对象

    /**
     * 分页数据
     */
    private boolean hasData = false; // 是否已经获取数据
    private boolean isRefreshing = false; // 是否正在刷新
    private boolean isLoading = false; // 是否有网络请求任务
    private boolean hasMore = true; // 是否有更多数据
    private int page = 1; // 分页页码
    private int pageSize = 5; // 分页分页单页数量

    private SecondHeadHolder headHolder; // 头部view辅助类
    private View headView, blankView;
    private View moreDataView;

    private ImageView searchImage;

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rss_fragment_recyclerView);

        statusView = view.findViewById(R.id.rss_fragment_status_view);
        refreshLayout = view.findViewById(R.id.refresh_container);
        blankView = view.findViewById(R.id.rss_fragment_blankView);
        searchImage = view.findViewById(R.id.second_search_img);

        // The footer is created once and kept if the view is recreated; refreshContent attaches it
        // to the list only when it first creates the adapter.
        if (moreDataView == null) {
            moreDataView = LayoutInflater.from(getActivity()).inflate(R.layout.more_data, null);
            moreDataView.setBackgroundResource(R.color.white);
        }

    }

    /**
     * 加载缓存数据
     */
    private void loadCache() {
        homeData = HomeHelper.getFindVideoPageData();
        // Cached data counts only when it holds at least one country entry. hasData decides
        // whether a request without network keeps the content shown or switches to the no-network
        // screen.
        hasData = homeData != null && homeData.getCountryList() != null && homeData.getCountryList().size() > 0;
    }

    /**
     * 请求网络数据
     * @param update 是否全刷新，否则指加载下一页
     */
    private void requestData(final boolean update) {

        // Only one request runs at a time. Every scroll callback can call this through
        // checkLoadMore, and this guard drops those extra calls.
        if (isLoading) {
            return;
        }

        // Without network, the content stays visible if something was ever loaded; otherwise the
        // no-network screen shows. The flags are reset so a later pull or retry can start a
        // request.
        if (!DeviceUtils.isNetworkConnected(context)) {
            // 没有网络时
            if (hasData) {
                showStatus(4);
            } else {
                showStatus(3);
            }
            isLoading = false;
            isRefreshing = false;
            refreshLayout.setRefreshing(false);
            return;
        }

        // Set before the request is sent and cleared only in onSuccess or onFailure.
        isLoading = true;
        final int previousPage = page;
        // 更新请求分页变量
        if (update) {
            if (!hasData) {
                showStatus(0);
            }
            // A full refresh restarts at page 1, and onSuccess clears dataList only when page is
            // 1. This reset is what makes a refresh replace the list instead of appending to it.
            page = 1;
        } else {
            // 底部view显示加载中
            ChatUtils.updateLoadMoreFooter(moreDataView, 1, ChatUtils.getLoadingAnimation());
        }
        HomeApi.getSecondFragmentData(context, page, pageSize, new Callback() {

            @Override
            public void onSuccess(Object data) {
                homeData = (HomePageBean) data;
                showStatus(4);
                hasData = true;
                // Page 1 is a full refresh, so the old rows, including rows loaded from the cache,
                // are dropped. Later pages are appended.
                if (page == 1)
                    dataList.clear();

                if (homeData != null && homeData.getCountryList() != null && homeData.getCountryList().size() > 0) {
                    dataList.addAll(homeData.getCountryList());
                }

                refreshContent();

                // The page number advances only on success, so a failed load-more asks for the
                // same page again. For example, after page 1 succeeds, page becomes 2 and the next
                // scroll to the bottom requests page 2.
                page++;
                isLoading = false;
                isRefreshing = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Object error) {
                isLoading = false;
                isRefreshing = false;
                refreshLayout.setRefreshing(false);
                page = previousPage;
                // The error or no-network screen appears only when nothing is listed. With rows
                // already shown, a failure leaves them in place without a message.
                int size = dataList != null ? dataList.size() : 0;
                if (size == 0) {
                    if (DeviceUtils.isNetworkConnected(context)) {
                        showStatus(2);
                    } else {
                        showStatus(3);
                    }
                } else {
                    sendStatistics(hasMore);
                }

            }
        });

    }

    /**
     * Reads the cache on a background thread. Then, on the main thread, it shows the cached data
     * and starts a full network refresh.
     */
    private class LoadCacheTask extends AsyncTask<String, Integer, String> {

        private LoadCacheTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            loadCache();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dataList.isEmpty() && homeData != null && homeData.getCountryList() != null) {
                dataList.addAll(homeData.getCountryList());
            }
            refreshContent();
            // The network request starts only after the cached rows are bound, so cached content
            // appears first and is replaced when page 1 arrives.
            requestData(true);
        }
    }

    private void initData() {
        context = getContext();

        statusView.setContentView(refreshLayout);
        // The pull-to-refresh spinner comes to rest at the header tab height plus the status bar
        // height.
        refreshLayout.setProgressViewEndTarget(false, getResources().getDimensionPixelOffset(R.dimen.home_header_tab_height) + BaseActivity.statusBarHeight);
        refreshLayout.setColorSchemeResources(R.color.color_ff6e53);

        headHolder = new SecondHeadHolder(getActivity());
        headView = headHolder.getView();
        LinearLayoutManager glm = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(glm);

        DensityUtil.setStatusBarPadding(context,blankView);

        LoadCacheTask loadCacheTask = new LoadCacheTask(context);
        loadCacheTask.execute();
    }

    /**
     * 根据是否有更多数据更新底部view
     */
    private void sendStatistics(boolean isHasMore) {

        // Footer mode 3 while more pages remain and 2 at the end; requestData sets mode 1 while a
        // page is loading.
        if (isHasMore) {
            ChatUtils.updateLoadMoreFooter(moreDataView, 3, ChatUtils.getLoadingAnimation());
        } else {
            ChatUtils.updateLoadMoreFooter(moreDataView, 2, ChatUtils.getLoadingAnimation());
        }
    }

    /**
     * 最后一个item可见时,尝试加载更多
     */
    private void checkLoadMore(){
        View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
        int lastChildBottom = lastChildView.getBottom();
        int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
        int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);

        // More is loaded only when the last laid-out child is the adapter's last item and its
        // bottom lies exactly on the list's bottom edge inside the padding.
        if (lastChildBottom == recyclerBottom && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
            if(hasMore) {
                // 加载下一页
                requestData(false);
            }
        }
    }

    private void refreshContent() {
        // With no response and no cache yet, the loading view stays up.
        if (homeData == null) {
            showStatus(0);
        } else if (dataList != null && dataList.size() == 0 && homeData.getPeopleList() != null && homeData.getPeopleList().size() == 0) {
            showStatus(1);

        } else {
            showStatus(4);
            headHolder.loadImages(homeData.getCharmUsers());
            if(homeData.getPeopleList()!=null&& homeData.getPeopleList().size()>0){
                headHolder.setData(homeData.getPeopleList());
            }
            // hasMore follows the latest page's flag and gates checkLoadMore.
            hasMore = homeData.isMore();
            sendStatistics(hasMore);

            RecyclerView.Adapter adapter = this.adapter;

            // On the first bind the adapter is built over dataList itself, so later changes show
            // after notifyDataSetChanged. Header and footer are added only here, once per list view.
            if (adapter == null) {
                this.adapter = new HomeSectionAdapter(getActivity(), dataList);
                recyclerView.setAdapter(this.adapter);
                recyclerView.addHeaderView(headView);
                recyclerView.addFooterView(moreDataView);
            } else {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示不同的状态布局
     * 0 加载中, 1 空数据, 2 加载失败, 3 无网络, 4 显示内容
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
            default:
                break;
        }
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is running is ignored; every request outcome clears both
                // flags again.
                if (!isRefreshing && !isLoading) {
                    isRefreshing = true;
                    refreshLayout.setRefreshing(true);
                    requestData(true);
                }
            }
        });

        statusView.setOnReloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestData(true);
            }
        });

        statusView.setOnRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                requestData(true);
            }
        });


        /**
         * 搜索按钮监听
         */
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchLauncher.start(getActivity());

                ReportSender.report(getActivity(), AppConstants.DEFAULT_VALUE, StatisticsCodes.PAGE_HOME_SEARCH, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
            }
        });

        /**
         * recyclerView 监听
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                checkLoadMore();
            }
        });
    }

    /**
     * 生命周期方法，初始化并返回Fragment的View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rss_fragment, container, false);
        initViews(view);
        bindListeners();
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData uses the views found in onCreateView, which runs before this callback.
        initData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    public int getTabType() {
        return 1;
    }

    /**
     * The HeaderItem values for this tab are resource ids: a string here, colors from getTextColorRes and
     * getIndicatorColorRes, and a drawable from getIconRes.
     */
    @Override
    public int getTitleRes() {
        return R.string.tab_find;
    }

    @Override
    public int getTextColorRes() {
        return R.color.home_tab_color;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.home_tab_icon_find;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getIndicatorColorRes() {
        return R.color.color_2dbe60;
    }

}

package com.oblalio.holachat.setting.callrecord.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.setting.callrecord.adapter.CallRecordAdapter;
import com.oblalio.holachat.setting.callrecord.api.CallRecordLoader;
import com.oblalio.holachat.setting.callrecord.model.CallRecord;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;

import app.api.ChatUtils;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录
 *
 * @Package com.oblalio.holachat.setting.callrecord.fragment
 */
public class CallrecordFragment extends Fragment {

    /**
     * 数据适配器
     */
    private CallRecordAdapter adapter;

    /**
     * Fragment RootView
     */
    private View rootView;

    /**
     * 页面加载及状态显示（各种状态展示界面）
     */
    private StatusView statusView;

    /**
     * 通话记录列表
     */
    private List<CallRecord> records = new ArrayList<>();

    /**
     * 防止重复加载
     */
    private boolean loading;

    /**
     * 防止重复刷新
     */
    private boolean refreshing;

    /**
     * 页数
     */
    private int page = 1;

    /**
     * 是否还有更多
     */
    private boolean hasMore = true;

    /**
     * 宿主Activity
     */
    private Activity activity;

    /**
     * 下拉刷新控件
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * 定制ListView
     */
    private NewMyListView listView;

    /**
     * 网络变化广播接收者
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Reloads on a connection change only while the list is empty, so a network change
                // never replaces rows already shown.
                int count = records == null ? 0 : records.size();
                if (count == 0) {
                    loadRecords(true);
                }
            }
        }
    };

    /**
     * 设置监听事件
     */
    private void setupListeners() {
        this.statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRecords(true);
            }
        });

        this.statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry does exactly what reload does.
                statusView.getOnReloadListener().onClick(view);
            }
        });

        this.listView.setIsItemBarView(false);

        this.listView.registerNetworkReceiver(getActivity());

        this.adapter = new CallRecordAdapter(activity, records);

        this.listView.setAdapter(this.adapter);

        this.listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag blocks a second pull while one refresh is running; finishLoading resets
                // it.
                if (!refreshing) {
                    refreshing = true;
                    refreshLayout.setRefreshing(true);
                    loadRecords(true);
                }
            }
        });
    }

    /**
     * 隐藏状态视图
     */
    private void hideStatusView() {
        this.statusView.setVisibility(View.GONE);
    }

    /**
     * 加载缓存数据
     */
    private void loadCachedRecords() {
        // The key is the one CallRecordLoader writes for type "all", which this fragment loads. It
        // carries the user id, so each account reads only its own cached records.
        String key = "CALLRECORD_INTO_DATA_KEY" + "all" + UserInfoBean.getHolaUserId(getActivity().getApplicationContext());
        String cachedJson = FileStore.readCacheFile(getActivity().getApplicationContext(), key);
        if (!TextUtils.isEmpty(cachedJson)) {
            List<CallRecord> cards = CallRecord.parseList(cachedJson);
            if (cards != null && cards.size() > 0) {
                records.addAll(cards);
            }
        }

        if (records.size() == 0) {
            showStatusView();
            statusView.showLoading();
        } else {
            hideStatusView();
        }

        this.listView.setIsRefresh(true);
        this.listView.setMoreState(3);

        // Listeners and the adapter are set up here, after activity is assigned in
        // onActivityCreated, because the adapter takes it.
        setupListeners();
        // Cached rows are shown first and then replaced by the first page once it loads.
        loadRecords(true);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // 无网络时不加载
        if (!DeviceUtils.isNetworkConnected(activity)) {
            // Returning before setLoadState leaves the footer and the loading flag untouched, so a
            // later scroll can try again.
            return;
        }

        this.listView.setMoreState(1);

        loadRecords(false);
    }

    /**
     * 关闭加载，隐藏loading界面
     */
    private void finishLoading() {
        loading = false;
        refreshing = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * 显示状态视图
     */
    private void showStatusView() {
        this.statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();

        // 先显示缓存数据
        loadCachedRecords();

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(networkReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.comm_listview_view, container, false);

        this.refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.refresh_container);
        // Moves the spinner's end position down by the header title bar height plus the status bar
        // height.
        this.refreshLayout.setProgressViewEndTarget(false, this.refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
        this.refreshLayout.setColorSchemeResources(R.color.color_ff6e53);

        this.listView = (NewMyListView) this.rootView.findViewById(R.id.comm_view_listview);
        this.statusView = (StatusView) this.rootView.findViewById(R.id.comm_view_status);

        listView.setMoreBackground(R.color.color_f1f1f1);

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws if the receiver is not registered, and the catch keeps
        // teardown going.
        try {
            this.listView.unregisterNetworkReceiver(getActivity());

            activity.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void postponeEnterTransition() {
        super.postponeEnterTransition();
    }

    /**
     * 显示空数据界面
     */
    public void showEmptyStatus() {
        showStatusView();

        ChatUtils.applyStatusView(this.statusView, 1);
    }

    /**
     * 释放列表
     */
    public void releaseListView() {
        if (this.listView != null) {
            ListViewUtils.stopScroll(activity, this.listView);
        }
    }

    /**
     * 加载数据
     *
     * @param isRefresh 是否第一页(下拉刷新)
     */
    public void loadRecords(final boolean isRefresh) {
        // Only one request runs at a time. finishLoading clears this flag on both success and
        // failure.
        if (loading) {
            return;
        }

        loading = true;
        // A local copy is used so a refresh asks for page 1 without touching the stored page. The
        // stored page only changes on success.
        int page = this.page;
        if (isRefresh) {
            page = 1;
        }

        CallRecordLoader.fetch(activity.getApplicationContext(), "all", page, 20, new Callback() {

            @Override
            public void onSuccess(Object result) {
                List<CallRecord> cards = (List<CallRecord>) result;
                int pageCount = cards == null ? 0 : cards.size();
                // Page size is 20 here and must match the size passed to the request. hasMore
                // decides whether onLoadMore fetches anything.
                hasMore = ChatUtils.applyScrollState(listView, pageCount, 20);

                if (isRefresh) {
                    CallrecordFragment.this.page = 1;
                    // Rows are cleared only once fresh data arrives, so cached or older rows stay
                    // visible if the refresh fails.
                    records.clear();
                }

                if (pageCount > 0) {
                    records.addAll(cards);
                }

                if ((records == null) || (records.size() == 0)) {
                    showEmptyStatus();
                } else {
                    hideStatusView();
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // After a refresh the page is reset to 1 and then stepped to 2, so the next
                // load-more asks for page 2. A failed request leaves the page as it was, so a
                // retry asks for the same page.
                CallrecordFragment.this.page++;
                finishLoading();
            }

            @Override
            public void onFailure(Object msg) {
                // A failed load-more changes no status view. A failed refresh shows a status only
                // when there are no rows, and picks 2 or 3 by whether a network is available.
                if (isRefresh) {
                    int count = records == null ? 0 : records.size();
                    if (DeviceUtils.isNetworkConnected(activity)) {
                        if (count == 0) {
                            ChatUtils.applyStatusView(statusView, 2);
                        }
                    } else {
                        if (count == 0) {
                            ChatUtils.applyStatusView(statusView, 3);
                        }
                    }
                }

                finishLoading();
            }
        });
    }

}

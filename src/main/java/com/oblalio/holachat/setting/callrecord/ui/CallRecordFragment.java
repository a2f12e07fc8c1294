package com.oblalio.holachat.setting.callrecord.ui;

import android.app.Activity;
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
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.setting.callrecord.api.CallRecordLoader;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;

import app.api.ChatUtils;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of call records for one type. The cached first page is shown at once, then refreshed
 * from the network. The list is refetched on connectivity changes while it is empty.
 */
public class CallRecordFragment extends BaseFragment implements HeaderItem {
    private View rootView;
    private List<com.oblalio.holachat.setting.callrecord.model.CallRecord> records = new ArrayList<>();
    private StatusView statusView;
    private NewMyListView listView;
    private SwipeRefreshLayout refreshLayout;
    private com.oblalio.holachat.setting.callrecord.adapter.CallRecordAdapter adapter;

    private int page = 1;//当前页
    private boolean hasMore = true;
    private boolean refreshing = false;
    private boolean loading = false;

    private String recordType = "all";//要加载的记录类型
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comm_listview_view, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
        // Moves the pull-to-refresh spinner's end position down by the title bar and status bar
        // heights, so it stops below them.
        refreshLayout.setProgressViewEndTarget(false, refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
        refreshLayout.setColorSchemeResources(R.color.color_ff6e53);
        listView = (NewMyListView) rootView.findViewById(R.id.comm_view_listview);
        statusView = (StatusView) rootView.findViewById(R.id.comm_view_status);
        listView.setMoreBackground(R.color.color_f1f1f1);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        if (getArguments() != null) {
            // The type is sent with each request and is part of the cache key. If "types" is
            // absent, getString returns null and that is used as is.
            recordType = getArguments().getString("types");
        }
        loadCache();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with the unregister in onDestroyView.
        activity.registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws if the receiver is not registered. The exception is printed
        // and ignored here.
        try {
            listView.unregisterNetworkReceiver(getActivity());
            activity.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCache() {
        String cache = FileStore.readCacheFile(getActivity().getApplicationContext(), "CALLRECORD_INTO_DATA_KEY" + recordType + UserInfoBean.getHolaUserId(getActivity().getApplicationContext()));
        if (!TextUtils.isEmpty(cache)) {
            List<com.oblalio.holachat.setting.callrecord.model.CallRecord> list = com.oblalio.holachat.setting.callrecord.model.CallRecord.parseList(cache);
            if (list != null && list.size() > 0) {
                records.addAll(list);
            }
        }

        // The loading indicator shows only when nothing was cached. Otherwise cached rows stay
        // visible during the refresh.
        if (records.size() == 0) {
            showStatusView();
            statusView.showLoading();
        } else {
            hideStatusView();
        }
        listView.setIsRefresh(true);
        listView.setMoreState(3);
        initListeners();
        // A network refresh of page 1 always follows the cache.
        loadRecords(true);
    }

    /**
     * 加载通话记录
     *
     * @param isRefresh 是否是刷新，true为刷新、false为加载更多
     */
    public void loadRecords(final boolean isRefresh) {
        // Only one request runs at a time. A call made while one is pending is dropped, even a
        // refresh.
        if (loading) {
            return;
        }
        loading = true;
        // A refresh always asks for page 1. Load-more asks for page, which each success advances.
        // For example, after a refresh page becomes 2, so the next load-more fetches page 2 and
        // leaves page at 3.
        int pageTemp = isRefresh ? 1 : page;
        CallRecordLoader.fetch(activity.getApplicationContext(), recordType, pageTemp, 20, new Callback() {
            @Override
            public void onSuccess(Object res) {
                List result = (List) res;
                int size = result == null ? 0 : result.size();
                // hasMore is derived from the returned count and the page size 20, which must
                // match the limit passed to fetch.
                hasMore = ChatUtils.applyScrollState(listView, size, 20);
                // Rows are cleared only after a successful refresh, so a failed refresh keeps
                // whatever was shown.
                if (isRefresh) {
                    page = 1;
                    records.clear();
                }
                if (size > 0) {
                    records.addAll(result);
                }
                if (records == null || records.size() == 0) {
                    showEmpty();
                } else {
                    hideStatusView();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // page advances even when the page came back empty.
                page++;
                resetLoadingState();
            }

            @Override
            public void onFailure(Object res) {
                // A failed load-more leaves the screen unchanged. A failed refresh shows a status
                // only when no rows are shown, picked by whether the device is online.
                if (isRefresh) {
                    int size = records == null ? 0 : records.size();
                    if (DeviceUtils.isNetworkConnected(activity)) {
                        if (size == 0) {
                            ChatUtils.applyStatusView(statusView, 2);
                        }
                    } else {
                        if (size == 0) {
                            ChatUtils.applyStatusView(statusView, 3);
                        }
                    }
                }
                resetLoadingState();
            }
        });
    }

    /**
     * Runs on both success and failure, so later loads and pull-to-refresh are accepted again.
     */
    private void resetLoadingState() {
        loading = false;
        refreshing = false;
        refreshLayout.setRefreshing(false);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rows already shown are not reloaded on a connectivity change.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                int count = records == null ? 0 : records.size();
                if (count == 0) {
                    loadRecords(true);
                }
            }
        }
    };

    /**
     * 加载更多
     */
    private void loadMore() {
        // Offline load-more is skipped without changing the footer state.
        if (!DeviceUtils.isNetworkConnected(activity)) {
            return;
        }
        listView.setMoreState(1);
        loadRecords(false);
    }


    private void showStatusView() {
        statusView.setVisibility(View.VISIBLE);
    }

    private void hideStatusView() {
        statusView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        showStatusView();
        ChatUtils.applyStatusView(statusView, 1);
    }

    private void initListeners() {
        //点击重新加载
        statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecords(true);
            }
        });
        //点击重试，交给重新加载处理
        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does exactly what reload does: a full refresh.
                statusView.getOnReloadListener().onClick(v);
            }
        });
        listView.setIsItemBarView(false);
        listView.registerNetworkReceiver(getActivity());
        // The adapter holds this same records list. Rows added before this point, such as cached
        // ones, appear once it is set, and later changes need notifyDataSetChanged.
        adapter = new com.oblalio.holachat.setting.callrecord.adapter.CallRecordAdapter(activity, records);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Load-more is requested only while the last page reported more.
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
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores repeated pulls until resetLoadingState clears the flag.
                if (refreshing == false) {
                    refreshing = true;
                    refreshLayout.setRefreshing(true);
                    loadRecords(true);
                }
            }
        });
    }

    @Override
    public void postponeEnterTransition() {
        super.postponeEnterTransition();
    }

    @Override
    public int getTitleRes() {
        return R.string.tab_find_city;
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
        return R.drawable.home_tab_icon_home;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public int getIndicatorColorRes() {
        return R.color.color_2dbe60;
    }
}

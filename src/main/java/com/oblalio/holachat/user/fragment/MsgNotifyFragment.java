/*
 * Shows notification entries as a paged list of UserProfile items, refreshed by a
 * SwipeRefreshLayout and extended through the list view's load-more callback. onCreateView only
 * finds and styles the views. onActivityCreated captures the activity, then initContent sets the
 * first status, binds listeners, creates the adapter and requests page one, and only after that is
 * the receiver registered. requestData is the single route to the server, using the loading flag
 * and page counter. The receiver refetches after a connectivity change while the list is empty. On
 * an item-click broadcast it removes that row and marks the notice read on the server.
 */
package com.oblalio.holachat.user.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.content.ContextCompat;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.user.adapter.MsgNotifyAdapter;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.UserFlagBean;
import com.oblalio.holachat.user.bean.UserProfile;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;

import app.api.Broadcasts;
import app.api.ChatUtils;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgNotifyFragment extends Fragment{

    private Activity activity;

    private View rootView;
    private NewMyListView listView;
    private MsgNotifyAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private StatusView statusView;

    /**
     * Rows shown by the adapter; requestData and the click receiver change it and then notify the
     * adapter.
     */
    private List<UserProfile> notifyList = new ArrayList<>();
    private int page = 1;
    private boolean hasMore = true;
    private boolean loading;
    private boolean refreshing;

    /**
     * Creates the adapter here, so it must run after activity is set. It also registers the list
     * view's own network receiver, which onDestroyView removes.
     */
    private void bindListeners() {
        statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(true);
            }
        });
        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.getOnReloadListener().onClick(v);
            }
        });
        listView.setIsItemBarView(false);
        listView.registerNetworkReceiver(getActivity());
        adapter = new MsgNotifyAdapter(activity, notifyList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

            // The list's own pull-refresh callback is left empty; refreshes come from the
            // SwipeRefreshLayout listener below.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Load-more requests only while the last response reported more pages.
                if(hasMore)
                    loadMore();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                          int visibleItemCount, int totalItemCount) {}

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(refreshing){
                    return;
                }
                refreshing = true;
                refreshLayout.setRefreshing(true);
                requestData(true);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity must be set before initContent, whose adapter and requests use it.
        activity = getActivity();
        initContent();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.oblalio.holachatBROADCAST_MSG_NOTIFY_CLICKER");
        // Registered as not exported, so other apps cannot deliver the click action; onDestroyView
        // unregisters it.
        ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comm_listview_view, container, false);
        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.refresh_container);
        refreshLayout.setProgressViewEndTarget(false, refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height)+BaseActivity.statusBarHeight);
        refreshLayout.setColorSchemeResources(R.color.color_ff6e53);
        listView = (NewMyListView)rootView.findViewById(R.id.comm_view_listview);
        statusView = (StatusView)rootView.findViewById(R.id.comm_view_status);
        listView.setMoreBackground(R.color.color_f1f1f1);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both receivers are removed in one try block, and an exception from either is logged
        // instead of crashing teardown.
        try {
            listView.unregisterNetworkReceiver(getActivity());
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list's refresh flag and footer state 3 are set before the first page-one request.
     */
    private void initContent() {
        if(notifyList.size() == 0) {
            showStatusView();
            statusView.showLoading();
        } else {
            hideStatusView();
        }
        listView.setIsRefresh(true);
        listView.setMoreState(3);
        bindListeners();
        requestData(true);
    }

    /**
     * When offline, nothing is requested and the footer stays as it was; otherwise it switches to
     * state 1 first.
     */
    private void loadMore() {
        if (!DeviceUtils.isNetworkConnected(activity)) {
            return;
        }
        listView.setMoreState(1);
        requestData(false);
    }

    /**
     * Shared last step of both callbacks, so the next refresh or load-more can start.
     */
    private void resetLoadingState() {
        loading = false;
        refreshing = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * Applies status 1, the same one shown after a successful load leaves the list empty.
     */
    public void showEmptyView() {
        showStatusView();
        ChatUtils.applyStatusView(statusView, 1);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // A connectivity change refetches only while nothing is listed, so a populated
                // list is not reloaded.
                int size = notifyList == null ? 0 : notifyList.size();
                if (size == 0) {
                    requestData(true);
                }
            } else if ("com.oblalio.holachatBROADCAST_MSG_NOTIFY_CLICKER".equals(intent.getAction())) {
                // position indexes notifyList directly. Out-of-range values are ignored, including
                // the default 0 when the list is empty.
                int position = intent.getIntExtra("position", 0);
                String noticeId = intent.getStringExtra("id");
                if (position < 0 || position >= notifyList.size()) {
                    return;
                }
                notifyList.remove(position);
                adapter.notifyDataSetChanged();
                if(notifyList != null && notifyList.size() == 0) {
                    showEmptyView();
                }
                // The read mark is sent even when removing the row leaves the list empty.
                clickerItem(noticeId);
            }
        }
    };

    private void showStatusView() {
        statusView.setVisibility(View.VISIBLE);
    }

    private void hideStatusView() {
        statusView.setVisibility(View.GONE);
    }

    @Override
    public void postponeEnterTransition() {
        super.postponeEnterTransition();
    }

    /**
     * Scrolls the list to the top, and does nothing before onCreateView has created the list.
     */
    public void configureListView() {
        if (null != listView) {
            ListViewUtils.scrollListToTop(activity, listView);
        }
    }

    /**
     * Pages hold 20 items; a refresh asks for page 1 and load-more for page. Example: a successful
     * refresh sets page to 1 and then 2, so the next load-more fetches page 2.
     */
    public void requestData(final boolean isRefresh) {
        if (loading) {
            return;
        }
        loading = true;
        int loadPage = isRefresh ? 1 : page;
        UserApi.fetchCallRecords(activity.getApplicationContext(), loadPage, 20, new Callback() {
            @Override
            public void onSuccess(Object object) {
                UserFlagBean bean = (UserFlagBean)object;
                // A null bean counts as no more pages, for both the list footer and hasMore.
                ChatUtils.setListLoadingState(listView, bean != null && bean.isHasMore());
                hasMore = bean != null && bean.isHasMore();
                if (isRefresh) {
                    page = 1;
                    notifyList.clear();
                }
                if (bean != null && bean.getPayload() != null) {
                    List<UserProfile> profiles = (List<UserProfile>) bean.getPayload();
                    notifyList.addAll(profiles);
                }
                // An empty list after merging shows status 1; otherwise the status view is hidden.
                if (notifyList == null || notifyList.size() == 0) {
                    showEmptyView();
                } else {
                    hideStatusView();
                }
                if(null != adapter) {
                    adapter.notifyDataSetChanged();
                }
                page++;
                resetLoadingState();
            }

            @Override
            public void onFailure(Object object) {
                // A failed refresh changes the status view only when the list is empty: status 2
                // online, 3 offline. A failed load-more only resets the flags.
                if (isRefresh) {
                    int size = notifyList == null ? 0 : notifyList.size();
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
     * Marks the notice read with the application context. On success it sends an app broadcast
     * action, and a failure is ignored.
     */
    private void clickerItem(String id) {
        UserApi.markNotificationRead(WemeApplication.appContext, id, new Callback() {
            @Override
            public void onSuccess(Object object) {
                Broadcasts.sendAction("com.oblalio.holachatBROADCAST_MSG_DETEL_DOT");
            }

            @Override
            public void onFailure(Object object) {}
        });
    }
}

/*
 * Shows the user's recharge orders as a paged list of 24 rows. It shows a per-user cached list
 * first, loads page 1 from the server, and fetches further pages when the list view asks for more.
 * loadData maps mode 1 or 2 to loadOrders as refresh or append, and loadOrders shares pageIndex,
 * hasMore and requesting with its callbacks. StatusView shows loading, empty, error or no-network
 * states only while the list has no rows. A connectivity receiver reloads page 1 when the list is
 * empty.
 */
package com.oblalio.holachat.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.pay.adapter.OrderHistoryAdapter;
import com.oblalio.holachat.pay.bean.OrderInfoBean;
import com.oblalio.holachat.pay.billing.PayApi;
import com.oblalio.holachat.pay.billing.PayUtils;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;

import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/*****
 * 充值记录的列表页面
 */
public class WemePayHirstoryActivity extends BaseActivity {

    /**
     * title
     **/
    private View titleBarView;
    private View backButton;
    private TextView titleText;
    private View optionsView;
    private StatusView statusView;
    private LinearLayout totalLayout;
    private NewMyListView listView;
    private OrderHistoryAdapter historyAdapter;

    /**
     * One-based number of the next page to request. A refresh resets it to 1, and every successful
     * response increments it, even an empty one.
     */
    private int pageIndex = 1;
    /**
     * A response with fewer rows than this marks the last page.
     */
    private int pageSize = 24;
    private List<OrderInfoBean> orderList = new ArrayList<>();
    /**
     * True when the cache gave no rows at start-up; it picks the loading status in initView and
     * the no-network status when loadOrders finds no network.
     */
    private boolean noData = false;
    /**
     * Gates onLoadMore. It is cleared as a load-more starts, so repeated triggers send one
     * request, and set again after an offline or failed load-more so scrolling can retry.
     */
    private boolean hasMore = false;
    /**
     * Stops a second request while one is in flight; both callbacks clear it.
     */
    private boolean requesting = false;
    private SwipeRefreshLayout refreshLayout;
    private boolean isLoading;

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // A network change reloads page 1 only while the list is empty.
                if (orderList != null && orderList.size() == 0) {
                    loadData(1);
                }
            }
        }

    };

    private void setListeners() {
        ListViewUtils.bindScrollToTopOnClick(currentActivity, titleBarView, listView);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        statusView.setOnReloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reload and retry do nothing when UrlBuilder.checkNetwork reports no network.
                if (!UrlBuilder.checkNetwork(currentActivity)) {
                    return;
                }
                loadData(1);
            }
        });

        statusView.setOnRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!UrlBuilder.checkNetwork(currentActivity)) {
                    return;
                }
                loadData(1);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    refreshLayout.setRefreshing(true);
                    // Pulling down reloads from page 1.
                    loadData(1);
                }
            }
        });

        listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // hasMore is cleared before the request so the list cannot start a second
                // load-more meanwhile.
                if (hasMore) {
                    hasMore = false;
                    listView.setMoreState(1);
                    loadData(2);
                }
            }
        });

        // 点击标题栏的时候，页面滚动到列表顶部
        titleBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListViewUtils.scrollListToTop(currentActivity, listView);
            }
        });
    }

    private void initViews() {
        titleBarView = findViewById(R.id.game_download_list_title_layout);
        backButton = findViewById(R.id.title_back_iv);
        titleText = (TextView) findViewById(R.id.title_title_tv);
        optionsView = findViewById(R.id.title_options_fl);
        totalLayout = (LinearLayout) findViewById(R.id.all_game_total_linear);

        statusView = (StatusView) findViewById(R.id.gamelist_loading_status_view);
        listView = (NewMyListView) findViewById(R.id.id_lv_game_download_list);

        // 初始化下拉刷新控件
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(R.color.color_ff6e53);
        // Moves the spinner's resting point down by the header title bar height plus the status
        // bar height.
        refreshLayout.setProgressViewEndTarget(false, refreshLayout.getProgressViewEndOffset()
                + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height)
                + BaseActivity.statusBarHeight);
    }

    private void loadOrders(boolean isRefresh) {
        // Offline, no request is sent. The spinner and list state are reset, and the no-network
        // status shows only if the cache was empty. If the list view reports visible state 1,
        // hasMore is set again so a later scroll can retry.
        if (!DeviceUtils.isNetworkConnected(currentActivity)) {
            if (noData) {
                showStatus(3);
            }
            listView.resetState();
            refreshLayout.setRefreshing(false);
            if (listView.getVisiBleState() == 1) {
                hasMore = true;
                listView.setMoreState(3);
            }
            return;
        }
        // A call while a request is in flight does nothing, so a refresh made during a load-more
        // is dropped, not queued.
        if (!requesting) {
            if (isRefresh) {
                pageIndex = 1;
            }
            requesting = true;
            PayApi.getPayHistory(currentActivity, pageIndex, pageSize, new Callback() {
                @Override
                public void onSuccess(Object obj) {
                    List<OrderInfoBean> tmpList = (List<OrderInfoBean>) obj;
                    // On refresh the old rows, including cached ones, are replaced only once the
                    // server answers.
                    if (isRefresh)
                        orderList.clear();
                    listView.resetState();
                    refreshLayout.setRefreshing(false);

                    if (tmpList != null && tmpList.size() > 0) {
                        statusView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // A full page of 24 rows means more may follow; e.g. 10 rows marks the
                        // end, and an empty page also ends paging.
                        if (tmpList.size() < pageSize) {
                            hasMore = false;
                            listView.setMoreState(2);
                        } else {
                            hasMore = true;
                            listView.setMoreState(3);
                        }
                        orderList.addAll(tmpList);
                    } else {
                        hasMore = false;
                        listView.setMoreState(2);
                    }

                    // If no rows remain after the merge, the background turns white and status 1
                    // shows the empty-history image.
                    if (orderList == null) {
                        totalLayout.setBackgroundResource(R.color.white);
                        listView.setMoreState(3);
                        showStatus(1);
                    } else if (orderList != null && orderList.size() == 0) {
                        totalLayout.setBackgroundResource(R.color.white);
                        listView.setMoreState(3);
                        showStatus(1);
                    }

                    historyAdapter.notifyDataSetChanged();
                    // Incremented after every success, so the next load-more asks for the
                    // following page.
                    pageIndex ++;
                    requesting = false;
                }

                @Override
                public void onFailure(Object obj) {
                    // showStatus displays these states only while the list is empty. A failed
                    // load-more sets hasMore again so scrolling retries; a failed refresh keeps
                    // the current rows and page index.
                    if (DeviceUtils.isNetworkConnected(currentActivity)) {
                        showStatus(2);
                    } else {
                        showStatus(3);
                    }
                    if (!isRefresh) {
                        hasMore = true;
                        listView.setMoreState(3);
                    }
                    refreshLayout.setRefreshing(false);
                    requesting = false;
                }
            });
        }
    }

    /**
     * Codes are 0 loading, 1 empty, 2 error and 3 no network. If any row is shown, the status view
     * is hidden whatever the code.
     */
    private void showStatus(int status) {
        if (orderList != null && orderList.size() > 0) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            switch (status) {
                case 0:
                    statusView.showLoading();
                    break;
                case 1:
                    statusView.showEmptyWithImage(R.drawable.pay_no_empty, getResources().getString(R.string.loading_empty_payhistory), 0);
                    break;
                case 2:
                    statusView.showError();
                    break;
                case 3:
                    statusView.showNoNetwork();
                    break;
            }
        }
    }

    private void initData() {
        String holaId = UserInfoBean.getHolaUserId(currentActivity);
        // The key joins a fixed prefix and the hola user id, so each account reads its own cached
        // history.
        String key = "weme_pay_history_activity_data_info_KEY" + holaId;
        String jsonData = FileStore.readCacheFile(currentActivity, key);
        if (!TextUtils.isEmpty(jsonData)) {
            List<OrderInfoBean> tmpList = PayUtils.parseOrderList(jsonData);
            if (tmpList != null && tmpList.size() > 0) {
                orderList.addAll(tmpList);
            }
        }
        // True exactly when the cache gave no rows.
        noData = orderList.size() > 0 ? false : true;
    }

    private void initView() {
        titleText.setText(R.string.pay_record_tv);
        optionsView.setVisibility(View.GONE);
        // The adapter gets orderList itself; loadOrders changes that list in place and then calls
        // notifyDataSetChanged.
        historyAdapter = new OrderHistoryAdapter(currentActivity, orderList);
        listView.setAdapter(historyAdapter);
        listView.setIsRefresh(false);
        listView.setMoreState(3);
        if (listView != null) {
            // Pairs with unregisterNetworkReceiver in onDestroy.
            listView.registerNetworkReceiver(currentActivity);
        }
        // Cached rows hide the status view at once; otherwise the loading status shows until page
        // 1 arrives.
        if (noData) {
            showStatus(0);
        } else {
            statusView.setVisibility(View.GONE);
        }
        // 从网络中读取数据
        loadData(1);
    }

    /**********************
     * override******************
     ***/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payhirstory_activity);

        // initData must fill orderList and noData before initView uses them, and initViews must
        // find the views before setListeners and initView use them.
        initData();
        initViews();
        setListeners();
        initView();
        if (connectivityReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The connectivity receiver registered here is unregistered in onDestroy.
            registerReceiver(connectivityReceiver, filter);
        }
    }

    /**
     * 1: 刷新, 2: 加载更多
     */
    public void loadData(int mode) {
        // Any mode other than 1 or 2 is ignored.
        switch (mode) {
            case 1:
                loadOrders(true);
                break;
            case 2:
                loadOrders(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listView != null) {
            listView.unregisterNetworkReceiver(currentActivity);
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

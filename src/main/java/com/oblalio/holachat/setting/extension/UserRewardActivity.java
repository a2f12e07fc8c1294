package com.oblalio.holachat.setting.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.content.ContextCompat;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.pay.billing.PayNavigator;
import com.oblalio.holachat.setting.bean.CamgirlRewardBean;
import com.oblalio.holachat.setting.bean.RewardListBean;
import com.oblalio.holachat.setting.extension.adapter.RewardAdapter;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.ToastUtils;
import com.oblalio.holachat.view.VpSwipeRefreshLayout;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.HolaApi;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the user's reward totals and a paged list of reward records. Cached data for the current
 * user is shown first, then page one is fetched. A connectivity change or a
 * Broadcasts.actionUserReward broadcast fetches page one again.
 */
public class UserRewardActivity extends BaseActivity {

    private NewMyListView listView;
    private StatusView statusView;
    private VpSwipeRefreshLayout refreshLayout;

    private ImageButton backButton; // 返回按钮
    private TextView titleText; // 标题名称
    private FrameLayout optionsLayout;

    // 奖励数值控件
    private TextView totalText, rewardText, coinNumberText;
    private Button changeButton;

    private RewardAdapter rewardAdapter;

    private List<CamgirlRewardBean> rewardList = new ArrayList<>(); // 列表集合

    private int totalRewardCount = 0;
    private int rewardTotal = 0;
    private int coinNumber = 0;
    private LoadingDialog pendingTask; // 加载中等待框
    private boolean loading; // 是否正在加载
    private boolean hasMore; // 是否有更多记录
    private int page = 1; // 分页页码

    private static final int MAX_NUMBER = 20;
    /**
     * Each matching broadcast triggers a full refresh. loadData drops it when there is no network
     * or a request is already running.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) || Broadcasts.actionUserReward.equals(intent.getAction())) {
                loadData(true);
            }
        }
    };

    // 设置监听
    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

            @Override
            public void onLoadMore() {
                // hasMore is only set by updateFooter, so load more does nothing until a first
                // page has arrived.
                if (hasMore) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) { // 滑动监听
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { // 滚动状态监听

            }

            @Override
            public void onRefresh() {
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is started only when no request is running, and stopped at once when
                // loadData sends none (no network); a running request's callback stops it.
                if (!loading) {
                    // 设置正在刷新
                    refreshLayout.setRefreshing(true);
                    // 加载数据
                    loadData(true);
                    if (!loading) { // 未发出请求时结束刷新
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        // 点击钱包兑换按钮
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开钱包兑换界面界面
                PayNavigator.openWithdrawalsPay(currentActivity);

                // 判断是主播身份还是正常用户
                int userInfoType = UserInfoBean.getUserInfoType(getApplicationContext());
                // The report code depends on whether the user is a camgirl; coinNumber is sent as
                // its decimal string.
                if (UserInfoBean.isCamgirl(userInfoType)) { // 是主播身份
                    ReportSender.report(currentActivity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_710_1, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE,
                            AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, coinNumber + "", AppConstants.DEFAULT_VALUE);
                } else { // 其他用户身份
                    ReportSender.report(currentActivity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_710_2, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE,
                            AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, coinNumber + "", AppConstants.DEFAULT_VALUE);
                }
            }
        });

        // 点击重试按钮
        statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    loadData(true);
                }
            }
        });
    }

    // 初始化控件
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.title_back_iv);
        backButton.setImageResource(R.drawable.camgirl_back_icon);

        titleText = (TextView) findViewById(R.id.title_title_tv);
        titleText.setTextColor(getResources().getColor(R.color.white));

        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        optionsLayout.setVisibility(View.GONE);

        statusView = (StatusView) findViewById(R.id.comm_view_status);// 加载状态
        findViewById(R.id.user_infos_relat).setBackgroundResource(R.color.transparent);
        findViewById(R.id.title_bottom_view).setVisibility(View.GONE);

        // 奖励数值控件
        totalText = (TextView) findViewById(R.id.user_reward_total_tv);
        rewardText = (TextView) findViewById(R.id.user_reward_tv);
        coinNumberText = (TextView) findViewById(R.id.user_reward_coin_number_tv);
        changeButton = (Button) findViewById(R.id.user_reward_change_btn);

        refreshLayout = (VpSwipeRefreshLayout) findViewById(R.id.refresh_container);// 下拉刷新
        listView = (NewMyListView) findViewById(R.id.comm_view_listview);// 列表

        findViewById(R.id.group_title_bar_relat).setBackgroundResource(R.color.transparent);
    }

    // 填充数据
    private void refreshViews() {
        totalText.setText(totalRewardCount + "");
        rewardText.setText(rewardTotal + "");
        coinNumberText.setText(coinNumber + "");

        // The adapter is created once over rewardList; later loads change that same list in place
        // and only notify.
        if (rewardAdapter == null) { // 列表适配器未初始化
            rewardAdapter = new RewardAdapter(currentActivity, rewardList);
            listView.setAdapter(rewardAdapter);
        } else {// 刷新列表
            rewardAdapter.notifyDataSetChanged();
        }
    }

    // 初始化数据
    private void initData() {
        titleText.setText(R.string.my_reward_total_coin_tv);// 设置标题
        refreshLayout.setColorSchemeResources(R.color.color_ff6e53);
        // 先获取缓存的数据
        String userInfo = FileStore.readCacheFile(currentActivity, "USERRWARDINFOKEY" + UserInfoBean.getHolaUserId(currentActivity));
        // 缓存存在，先加载缓存
        if (!TextUtils.isEmpty(userInfo)) {
            // 解析缓存的数据
            RewardListBean listBean = ChatUtils.parseRewardInfo(userInfo);

            // 填充奖励信息
            applyRewardInfo(listBean);

            // Cached records are appended before the first refreshViews, so the adapter starts out
            // with them; a later successful refresh clears them.
            if (listBean != null && listBean.getRecords() != null && listBean.getRecords().size() > 0) {
                rewardList.addAll(listBean.getRecords());
            }
        }
        listView.setMoreState(3);// 设置加载更多状态
    }

    // 加载更多
    private void loadMore() {
        // 判断网络
        if (!DeviceUtils.isNetworkConnected(currentActivity)) {
            // Without network the footer state is left unchanged and nothing is requested.
            return;
        }
        // 改变加载更多的状态（加载中）
        listView.setMoreState(1);
        // 加载数据
        loadData(false);
    }

    // 加载数据(刷新或加载更多)
    private void loadData(final boolean refresh) {
        // 网络是否连接
        if (!UrlBuilder.checkNetwork(currentActivity)) {
            return;
        }

        // Only one request runs at a time; both callbacks reset loading.
        if (loading) {
            return;
        }
        // 正在加载中
        loading = true;

        // 加载数据
        int currentPage = refresh ? 1 : page;
        int pageSize = MAX_NUMBER;

        // 加载数据
        HolaApi.loadRewardPage(currentActivity.getApplicationContext(), currentPage, pageSize, new Callback() {

            @Override
            public void onFailure(Object data) {
                // 网络请求失败
                if (DeviceUtils.isNetworkConnected(currentActivity)) {
                    // With no connection the toast is skipped.
                    ToastUtils.showShortToast(currentActivity.getApplicationContext(), 0, 7, getResources().getString(R.string.loading_data_fail));
                }

                // 结束刷新
                refreshLayout.setRefreshing(false);

                loading = false;
                // A failed load more keeps the rows already shown; only a failed refresh shows the
                // error view.
                if (refresh) { // 刷新失败时显示错误状态
                    statusView.showError();
                } else {
                    listView.setMoreState(3);// 恢复加载更多状态
                }
            }

            @Override
            public void onSuccess(Object data) {
                // 加载成功
                RewardListBean listBean = (RewardListBean) data;
                // Null records count as zero rows.
                int count = listBean.getRecords() == null ? 0 : listBean.getRecords().size();
                if (refresh) {
                    rewardList.clear();
                }
                if (count > 0) {
                    rewardList.addAll(listBean.getRecords());
                }
                // 更新列表脚部（更新加载更多状态和显示暂无记录或记录全部加载完毕）
                updateFooter(count, refresh);
                if (refresh) { // 更新刷新后返回的数据
                    // 加载奖励信息
                    applyRewardInfo(listBean);
                    // 刷新数据
                    refreshViews();
                } else { // 刷新列表
                    // rewardAdapter is never null here, since onCreate calls refreshViews before
                    // any request.
                    rewardAdapter.notifyDataSetChanged();
                }

                loading = false;
                // page holds the next page to request. A refresh leaves it at 2; a load more then
                // asks for page 2 and leaves it at 3.
                if (refresh) { // 刷新请求的是第一页
                    page = 1;
                }
                page++; // 下次重获加载下一页数据
                refreshLayout.setRefreshing(false);
            }
        });
    }

    // 更新底部状态
    private void updateFooter(int count, boolean refresh) {
        // A page shorter than MAX_NUMBER (20) ends paging. A full page of 20 keeps it open, so
        // with exactly 20 records the next load more returns 0 rows and only then shows the end
        // footer.
        if (count < MAX_NUMBER) { // 没有更多记录
            hasMore = false;

            // The empty view replaces the list only when a refresh returns nothing; an empty load
            // more keeps the list and shows the end footer.
            if (refresh && count == 0) { // 刷新并且无记录，则显示暂无记录
                refreshLayout.setVisibility(View.GONE);
                // 显示全屏
                statusView.setVisibility(View.VISIBLE);
                statusView.showEmpty();// 没有记录
            } else {
                statusView.setVisibility(View.GONE);// 设置加载状态界面隐藏
                refreshLayout.setVisibility(View.VISIBLE);// 设置界面显示
                listView.setMoreState(2);// 结束加载更多
            }
        } else { // 还有更多记录
            hasMore = true;
            statusView.setVisibility(View.GONE);// 设置加载状态界面隐藏
            refreshLayout.setVisibility(View.VISIBLE);// 设置界面显示
            listView.setMoreState(3);// 继续加载更多
        }
    }

    // 应用reward信息
    private void applyRewardInfo(RewardListBean rewardBean) {
        // A null bean keeps the previous values. totalText shows getTotalReward, rewardText shows
        // getWithdrawnReward and coinNumberText shows getUnwithdrawnReward.
        if (rewardBean != null) {
            totalRewardCount = rewardBean.getTotalReward();
            rewardTotal = rewardBean.getWithdrawnReward();
            coinNumber = rewardBean.getUnwithdrawnReward();
            rewardBean.getMessage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_reward_activity);// 设置视图

        // initData uses the title, refresh layout and list view, so the views must be found first.
        // refreshViews runs after initData so cached values and rows appear before the network
        // answers.
        initViews(); // 初始化视图
        initData(); // 初始化数据
        setListeners(); // 设置监听
        refreshViews(); // 刷新视图

        // 注册网络及奖励广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(Broadcasts.actionUserReward);
        // Registered before the first load; a broadcast arriving while that load runs is dropped
        // by the loading guard.
        ContextCompat.registerReceiver(this, networkReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // 加载第一页数据
        loadData(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消加载
        if (pendingTask != null) {
            pendingTask.dismissDialog();
        }
        // Balances the registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(networkReceiver); // 注销广播接收器
    }
}

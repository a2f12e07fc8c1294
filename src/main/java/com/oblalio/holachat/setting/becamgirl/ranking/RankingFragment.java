package com.oblalio.holachat.setting.becamgirl.ranking;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.content.ContextCompat;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.WeakHandler;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.setting.becamgirl.adapter.CamgirlRankingAdapter;
import com.oblalio.holachat.setting.becamgirl.adapter.RankingHeaderView;
import com.oblalio.holachat.setting.bean.CamgirlScheduleBean;
import com.oblalio.holachat.setting.bean.DateInfoBean;
import com.oblalio.holachat.user.view.OptionPickerDialog;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;

import app.api.ChatUtils;
import app.api.HolaApi;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the ranking list for the selected time range. After the first successful load, a
 * one-second tick refreshes the header timer. The tick stops in onStop and restarts in onResume.
 */
public class RankingFragment extends BaseFragment implements HeaderItem
{
    private SwipeRefreshLayout refreshLayout;

    private Activity activity;

    private View rootView;

    private RankingHeaderView adapter;

    private CamgirlRankingAdapter listAdapter;

    private View headerView;

    private StatusView statusView;

    private NewMyListView listView;

    private TextView bottomTextView;

    private DateInfoBean rankingBean;

    private List<CamgirlInfo> camgirls = new ArrayList<CamgirlInfo>();

    private OptionPickerDialog timeDialog;

    private int selectedTimeIndex = 4;

    private List<DateInfoBean> rankingBeans = new ArrayList<DateInfoBean>();

    private boolean loading;

    private String timeType = "400";

    private boolean refreshing;

    private String headTitle = "";

    private boolean pendingRefresh = false;

    private boolean reloadPending = false;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            // A connectivity change reloads only when nothing is listed yet, so a filled list is
            // not reloaded on every network switch.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
            {
                int size = camgirls == null ? 0 : camgirls.size();
                if (size == 0)
                {
                    loadData(true);
                }
            }
            else if ("com.oblalio.holachatHOME_CHARM_TIME_BROAD".equals(intent.getAction()))
            {
                // The time broadcast only opens the picker; the reload happens once an option is
                // picked.
                showTimeDialog();
            }
        }
    };

    private WeakHandler<RankingFragment> handler = new WeakHandler<
            RankingFragment>(this)
    {

        @Override
        protected void onMessageReceived(Message msg, RankingFragment fragment)
        {
            // Message 1 is the timer tick and message 2 rebinds both adapters to the latest data.
            switch (msg.what) {
                case 1:
                    // While pendingRefresh is set, a late tick neither updates the timer nor
                    // reschedules, so the one-second chain ends there.
                    if (!pendingRefresh) {
                        // The timer is not updated during a load, but the tick is still
                        // rescheduled.
                        if (!loading && adapter != null) {
                            adapter.updateTimerMode();
                        }
                        scheduleRefresh();
                    }
                    break;
                case 2:
                    refreshAdapter();
                    break;
            }
        }
    };

    private void bindListeners()
    {

        statusView.setOnReloadListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadData(true);
            }
        });

        statusView.setOnRetryListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Retry and reload share one action, so both always run a full refreshing load.
                statusView.getOnReloadListener().onClick(v);
            }
        });

        listView.setIsItemBarView(false);
        // The header adapter exists only once bindListeners has run, which is why the handler and
        // refreshAdapter check it for null.
        adapter = new RankingHeaderView(activity, 1, headerView);

        listAdapter = new CamgirlRankingAdapter(activity, camgirls, timeType, 1, rankingBean);
        listView.setAdapter(listAdapter);

        listView.setOnRefreshListener(new NewMyListView.OnRefreshListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount)
            {

            }

            @Override
            public void onRefresh()
            {
            }

            @Override
            public void onLoadMore()
            {

            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // This flag ignores repeated swipes until finishRefresh clears it.
                if (!refreshing)
                {
                    refreshing = true;
                    refreshLayout.setRefreshing(true);
                    loadData(true);
                }
            }
        });
    }

    private void hideStatusView()
    {
        statusView.setVisibility(View.GONE);
    }

    private void initData()
    {
        // the cached data is read but its result is not used
        TextUtils.isEmpty(FileStore.readCacheFile(activity, "RANKING_CHARM_DATA_INFO_KEY"));
        int size = camgirls.size();
        if (size == 0)
        {
            // The loading state is shown only when nothing is listed yet; otherwise the current
            // rows stay visible during the load.
            showStatusView();
            statusView.showLoading();
        }
        else
        {
            hideStatusView();
        }
        listView.setIsRefresh(true);
        listView.setMoreState(4);
        // bindListeners must run before loadData, because it creates the adapters that the load
        // result is pushed into.
        bindListeners();
        loadData(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.oblalio.holachatHOME_CHARM_TIME_BROAD");
        // Registered here and unregistered in onDestroyView; both actions share one receiver.
        ContextCompat.registerReceiver(activity, connectivityReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.ranking_charm_fragment, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
        // Moves the refresh spinner's end position down by the title bar and status bar heights,
        // so it stops below them.
        refreshLayout.setProgressViewEndTarget(false, refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
        refreshLayout.setColorSchemeResources(R.color.color_ff6e53);
        listView = (NewMyListView) rootView.findViewById(R.id.ranking_charm_listview);
        statusView = (StatusView) rootView.findViewById(R.id.ranking_charm_status);

        // Inflated against the list so its layout params resolve, but not attached; addHeaderView
        // attaches it.
        headerView = inflater.inflate(R.layout.camgirl_ranking_head_holder, listView, false);

        View bottomView = inflater.inflate(R.layout.home_ranking_bottom_listview, listView, false);
        bottomTextView = (TextView) bottomView.findViewById(R.id.home_ranking_bottom_first_tv);

        listView.addHeaderView(headerView);
        listView.addFooterView(bottomView);
        listView.setAllHeadbackgroud(R.color.color_f1f1f1);
        listView.setMoreBackground(R.color.color_f1f1f1);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        try
        {
            // Unregistering a receiver that is not registered throws; the exception is only
            // logged.
            activity.unregisterReceiver(connectivityReceiver);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restarts the tick chain once after onStop has cut it.
        if (pendingRefresh) {
            pendingRefresh = false;
            scheduleRefresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            // This removes only a queued message 1. A Runnable already posted by scheduleRefresh
            // still fires, but it sees pendingRefresh and stops the chain.
            handler.removeMessages(1);
            pendingRefresh = true;
        }
    }

    private void showTimeDialog()
    {
        if (timeDialog == null)
        {
            timeDialog = new OptionPickerDialog(activity);
        }
        // Data and selection are set again on every show, because rankingBeans is replaced by each
        // refreshing load.
        timeDialog.setData(activity.getResources().getString(R.string.broken_time_dialog_title), rankingBeans, selectedTimeIndex);
        timeDialog.setListener(new OptionPickerDialog.OnOptionSelectedListener()
        {
            @Override
            public void onSelected(int index, String value, String title)
            {
                timeType = value;
                selectedTimeIndex = index;
                // A load that is already running makes this call return, so a reload with the new
                // timeType runs once that load finishes.
                if (loading)
                {
                    reloadPending = true;
                }
                loadData(true);
            }
        });
        timeDialog.show();
    }

    private void showStatusView()
    {
        statusView.setVisibility(View.VISIBLE);
    }

    /**
     * Sends message 1 after 1000 ms, and message 1 calls this again, giving a one-second tick. It
     * is started by the first load that sets headTitle and by onResume.
     */
    private void scheduleRefresh() {
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable, 1000L);
        }
    }

    /**
     * Does nothing until the list adapter exists. The header adapter is rebound before the list is
     * notified.
     */
    private void refreshAdapter() {
        if (listAdapter != null) {
            if (adapter != null) {
                adapter.bindData(camgirls, timeType, rankingBean);
            }
            listAdapter.setFilterText(timeType);
            listAdapter.setRankingInfo(rankingBean);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getTitleRes()
    {
        return R.string.tab_find_ranking;
    }

    @Override
    public int getTextColorRes()
    {
        return R.color.home_tab_color;
    }

    @Override
    public int getHeight()
    {
        return 0;
    }

    @Override
    public String getTitle()
    {
        return "";
    }

    @Override
    public int getIconRes()
    {
        return R.drawable.home_tab_icon_home;
    }

    @Override
    public int getIndicatorColorRes()
    {
        return R.color.color_2dbe60;
    }

    public void showEmptyStatus()
    {
        showStatusView();
    }

    /**
     * Only one load runs at a time; calls made while loading are dropped, not queued. With
     * refresh, the lists are cleared only after a successful response, so a failed refresh keeps
     * the old rows.
     */
    public void loadData(final boolean refresh)
    {
        if (loading)
        {
            return;
        }
        loading = true;
        // The application context is passed so the request does not hold the activity.
        HolaApi.loadDateDetail(activity.getApplicationContext(), timeType, new Callback()
        {

            @Override
            public void onSuccess(Object data)
            {
                CamgirlScheduleBean bean = (CamgirlScheduleBean) data;
                if (null != bean)
                {
                    List<CamgirlInfo> cis = bean.getCamgirls();
                    // Taken from every response, even when it carries no camgirls.
                    rankingBean = bean.getCurrentDate();
                    int size = cis == null ? 0 : cis.size();
                    if (refresh)
                    {
                        rankingBeans.clear();
                        camgirls.clear();
                    }
                    if (bean.getDates() != null && bean.getDates().size() > 0)
                    {
                        rankingBeans.addAll(bean.getDates());
                    }
                    if (size > 0)
                    {
                        camgirls.addAll(cis);
                    }
                    // camgirls is final-initialised and never null here; an empty result shows the
                    // empty status.
                    if (camgirls == null || camgirls.size() == 0)
                    {
                        showEmptyStatus();
                    }
                    else
                    {
                        hideStatusView();
                    }
                    // The adapter update goes through the handler rather than being called
                    // directly here.
                    handler.sendEmptyMessage(2);
                    // The label is read only once. The bottom text and the tick are set from the
                    // first response that has an empty headTitle.
                    if (TextUtils.isEmpty(headTitle))
                    {
                        headTitle = bean.getLabel();
                        bottomTextView.setText("" + headTitle);
                        scheduleRefresh();
                    }
                }
                else
                {
                    showEmptyStatus();
                }
                finishRefresh();
            }

            @Override
            public void onFailure(Object arg)
            {
                // A failed non-refresh load changes no status. A failed refresh marks the view
                // only when the list is empty: 2 when connected, 3 when offline.
                if (refresh)
                {
                    int size = camgirls == null ? 0 : camgirls.size();
                    if (DeviceUtils.isNetworkConnected(activity))
                    {
                        if (size == 0)
                        {
                            ChatUtils.applyStatusView(statusView, 2);
                        }
                    }
                    else
                    {
                        if (size == 0)
                        {
                            ChatUtils.applyStatusView(statusView, 3);
                        }
                    }
                }
                finishRefresh();
            }
        });
    }

    /**
     * Both load outcomes end here, which clears both guards so the next swipe or loadData call can
     * run.
     */
    public void finishRefresh()
    {
        loading = false;
        refreshing = false;
        refreshLayout.setRefreshing(false);
        if (reloadPending)
        {
            reloadPending = false;
            loadData(true);
        }
    }
}

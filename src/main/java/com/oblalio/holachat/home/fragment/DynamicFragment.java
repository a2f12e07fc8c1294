package com.oblalio.holachat.home.fragment;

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
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.content.ContextCompat;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.home.adapter.DynamicListAdapter;
import com.oblalio.holachat.home.bean.DynamicBean;
import com.oblalio.holachat.home.util.BroadcastSender;
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.pay.adapter.GridSpacingDecoration;
import com.oblalio.holachat.setting.bean.MenuItem;
import com.oblalio.holachat.view.StatusView;

import java.util.ArrayList;
import java.util.List;

import app.menu.dialog.MenuDialog;
import app.api.ChatUtils;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-column grid of dynamic items shown as page 1 of FindFragment. Cached items appear first,
 * then a reload from HomeApi fetches pages of 30.
 */
public class DynamicFragment extends BaseFragment implements HeaderItem {

    private View rootView;
    private Activity activity;


    private StatusView statusView;
    private LinearLayout headerLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private View footerView;

    private DynamicListAdapter adapter;
    HeaderAndFooterWrapper headerAdapter;
    private LoadMoreWrapper wrapperAdapter;
    private SwipeRefreshLayout refreshLayout;
    private GridSpacingDecoration spacingDecoration;

    /**
     * The adapters hold this exact list, so it is only cleared and appended to, never reassigned.
     * Every change is followed by notifyDataSetChanged on wrapperAdapter.
     */
    private List<DynamicBean> dynamicList = new ArrayList<>();
    /**
     * Next page to request. A refresh resets it to 1 and each successful response advances it.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * Set while any request is in flight. loadData drops new calls until finishLoading clears it.
     */
    private boolean loading;
    private boolean refreshing;

    private List<MenuItem> menuItems = new ArrayList<>();
    private int menuIndex = 0;
    private boolean menuReloadPending;

    private MenuDialog menuDialog;

    private boolean pendingResume = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recommend_msg_list_fragment, container, false);
        refreshLayout = rootView.findViewById(R.id.comm_view_vpswiperefresh);
        // Moves the pull-down spinner's resting point below the overlaid title bar and status bar:
        // default end offset plus home_header_titlebar_height plus statusBarHeight.
        refreshLayout.setProgressViewEndTarget(false, refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
        refreshLayout.setColorSchemeResources(R.color.color_ff6e53);
        recyclerView = rootView.findViewById(R.id.comm_recycler_view);
        statusView = rootView.findViewById(R.id.comm_view_more_status);
        headerLayout = rootView.findViewById(R.id.recomment_msg_head_linear);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Runs the whole view setup and the first network load, so it must come after activity is
        // set.
        loadCachedData();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.oblalio.holachatBROADCAST_USER_BE_SUAPER_CAMGIRL_UPDATE");
        filter.addAction("com.oblalio.holachatDYNIAMIC_PAGE_OPERATION_HOME_BROAD");
        // Registered on the activity here and unregistered in onDestroyView, once per created
        // view.
        ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void showLoading() {
        showStatus();
        ChatUtils.applyStatusView(statusView, 1);
    }

    private void loadCachedData() {
        // The cache key includes the user id, so each account reads only its own cached list.
        String jsonStr = FileStore.readCacheFile(activity, "DYNAMIC_DATA_INFO_KEY" + UserInfoBean.getHolaUserId(getActivity()));
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                List<DynamicBean> list = HomeHelper.parseDynamicList(new JSONObject(jsonStr).optJSONObject("content").optJSONArray("user_info"));
                if (list != null && list.size() > 0) {
                    dynamicList.clear();
                    dynamicList.addAll(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The status view covers the grid only when the cache supplied nothing. Cached items stay
        // visible while the refresh below runs.
        if (dynamicList.size() == 0) {
            showStatus();
            statusView.showLoading();
        } else {
            hideStatus();
        }

        setupRecyclerView();
        setupListeners();
        // Always refreshes from page 1, even when the cache already filled the list.
        loadData(true);
    }

    private void setupRecyclerView() {
        // wrapperAdapter, footerView and the decoration are reused if already present. The layout
        // manager (it fits only one RecyclerView) and the inner adapters are rebuilt and a spacer
        // is appended to headerLayout on every call.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DynamicListAdapter(getActivity(), R.layout.home_dynamic_total_item_layout, dynamicList);
        headerAdapter = new HeaderAndFooterWrapper(adapter);
        int spaceView = DeviceUtils.dpToPx(getContext(), 10.0F);
        headerLayout.addView(ListViewUtils.createSpacerView(getContext(), spaceView, R.color.white));
        if (null == wrapperAdapter) {
            wrapperAdapter = new LoadMoreWrapper(headerAdapter);
        }
        if (null == footerView) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.more_data, recyclerView, false);
        }
        footerView.setBackgroundResource(R.color.white);
        // The footer starts in state 3, the same state onSuccess sets while more pages remain.
        ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
        wrapperAdapter.setLoadMoreView(footerView);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Positions counted by the grid include header rows, so headers are subtracted
                // before indexing dynamicList. With one header, position 1 opens item 0.
                int headCount=headerAdapter.getHeadersCount();
                position = position-headCount;
                DynamicBean bean = dynamicList.get(position);
                Navigator.openUserDetail(getActivity(), bean.getUserId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Loads more only when the last page reported more items and no request is
                // running.
                if (hasMore && !loading) {
                    loadMore();
                }
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Removed before adding, so a repeated call on the same view never doubles the spacing.
        if(spacingDecoration==null) {
            spacingDecoration = new GridSpacingDecoration(DensityUtil.dpToPx(10.0F), DensityUtil.dpToPx(10.0F));
        }
        recyclerView.removeItemDecoration(spacingDecoration);
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.setAdapter(wrapperAdapter);
    }

    private void setupListeners() {
        statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(true);
            }
        });
        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry goes through the reload listener, so both buttons run the same full
                // refresh.
                statusView.getOnReloadListener().onClick(view);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores repeated pulls while a refresh is pending. If another request is already
                // in flight, loadData drops this one, and that request's finishLoading stops the
                // spinner.
                if (!refreshing) {
                    refreshing = true;
                    refreshLayout.setRefreshing(true);
                    loadData(true);
                    trackEvent(StatisticsCodes.CODE_902);
                }
            }
        });
    }

    private void trackEvent(String code) {
        ReportSender.report(activity, AppConstants.DEFAULT_VALUE, code, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
    }


    private void loadMore() {
        // An offline load-more does nothing and leaves the footer as it was.
        if (!DeviceUtils.isNetworkConnected(activity)) {
            return;
        }
        ChatUtils.updateLoadMoreFooter(footerView, 1, ChatUtils.getLoadingAnimation());
        loadData(false);
    }

    private void showStatus() {
        statusView.setVisibility(View.VISIBLE);
    }

    private void hideStatus() {
        statusView.setVisibility(View.GONE);
    }

    public void loadData(final boolean refresh) {
        // Concurrent calls are dropped rather than queued. This includes refreshes from
        // broadcasts; a dropped menu refresh is rerun by finishLoading.
        if (loading) {
            return;
        }
        loading = true;
        final int previousPage = page;
        if (refresh) {
            page = 1;
        }
        // Page size is 30. menuIndex carries the choice made in showMenu.
        HomeApi.getDynamicList(activity.getApplicationContext(), menuIndex, page, 30, new Callback() {
            @Override
            public void onFailure(Object error) {
                // Only a failed refresh touches the status view, and only when the list is empty:
                // state 2 when online, 3 when offline. A failed load-more resets the footer; any
                // failure puts page back to its value before the call.
                if (refresh) {
                    int dataSize;
                    if(dynamicList==null){
                        dataSize=0;
                    }else{
                        dataSize = dynamicList.size();
                    }

                    if (DeviceUtils.isNetworkConnected(activity)) { // connected to the network, but the request failed
                        if (dataSize == 0) {
                            ChatUtils.applyStatusView(statusView, 2);
                        }
                    } else { // the current network is disconnected
                        if (dataSize == 0) {
                            ChatUtils.applyStatusView(statusView, 3);
                        }
                    }
                } else {
                    ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
                }
                page = previousPage;
                finishLoading();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object content) {
                List<DynamicBean> list = (List<DynamicBean>) content;
                int dataSize=0;
                if(list!=null){
                    dataSize = list.size();
                }
                // A full page of 30 means more may follow.
                hasMore = dataSize >= 30;
                if (hasMore) {
                    ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
                } else {
                    ChatUtils.updateLoadMoreFooter(footerView, 2, ChatUtils.getLoadingAnimation());
                }
                // The old list is cleared only after a successful refresh, so a failed refresh
                // keeps cached or earlier items on screen.
                if (refresh) {
                    BroadcastSender.sendAction("com.oblalio.holachatFIND_HEAD_DYNAMIC_DATA_BROAD");
                    dynamicList.clear();
                }
                if (dataSize > 0) {
                    dynamicList.addAll(list);
                }
                // An empty result puts the status view into state 1, the same state showLoading
                // uses.
                if (dynamicList == null || dynamicList.size() == 0) {
                    showLoading();
                } else {
                    hideStatus();
                }
                if (null != wrapperAdapter) {
                    wrapperAdapter.notifyDataSetChanged();
                }
                // Also runs after a refresh, so after page 1 loads, the next load-more asks for
                // page 2.
                page++;
                finishLoading();
            }
        });
    }

    /**
     * Runs on every response path. Without it, loading stays true and every later load is dropped.
     */
    public void finishLoading() {
        loading = false;
        refreshing = false;
        refreshLayout.setRefreshing(false);
        if (menuReloadPending) {
            menuReloadPending = false;
            loadData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingResume) {
            pendingResume = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and that is caught here.
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns the tab title string resource. FindPagerAdapter.getPageTitle passes it to getString.
     */
    @Override
    public int getTitleRes() {
        return R.string.tab_dynamic_title;
    }

    @Override
    public String getTitle() {
        return "";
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

    @Override
    public int getIconRes() {
        return R.drawable.home_dynamic_tab_selector;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A connectivity change reloads only while the list is empty, so reconnecting never
            // discards a loaded list.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                int dataSize=0;
                if(dynamicList!=null){
                    dataSize = dynamicList.size();
                }
                if (dataSize== 0) {
                    loadData(true);
                }
            }else if("com.oblalio.holachatBROADCAST_USER_BE_SUAPER_CAMGIRL_UPDATE".equals(intent.getAction())){
                loadData(true);
            }else if ("com.oblalio.holachatDYNIAMIC_PAGE_OPERATION_HOME_BROAD".equals(intent.getAction())) {
                // The extras default to type 1 and position 0. Positions outside the current list
                // are ignored, and the grid is redrawn for any type.
                int type = intent.getIntExtra("type", 1);
                int selectPosition = intent.getIntExtra("selectPosition", 0);
                if (type == 1 && selectPosition >= 0 && selectPosition < dynamicList.size()) {
                    DynamicBean bean = dynamicList.get(selectPosition);
                    bean.setTotalStatus(3);
                }
                if (wrapperAdapter != null) {
                    wrapperAdapter.notifyDataSetChanged();
                }
            }

        }
    };

    public void showMenu() {
        // Menu items are built once and kept. Later calls reuse the same list and only replace the
        // listener.
        if (menuDialog == null) {
            menuDialog = new MenuDialog(activity);
        }
        int size = menuItems == null ? 0 : menuItems.size();
        if (size == 0) {
            menuItems.add(new MenuItem(0, activity.getResources().getString(R.string.dynamic_menu_1), R.drawable.dynamic_menu_1_icon));
            menuItems.add(new MenuItem(6, activity.getResources().getString(R.string.dynamic_menu_2), R.drawable.dynamic_menu_2_icon));
            menuItems.add(new MenuItem(7, activity.getResources().getString(R.string.dynamic_menu_3), R.drawable.dynamic_menu_3_icon));
            menuItems.add(new MenuItem(4, activity.getResources().getString(R.string.dynamic_menu_4), R.drawable.dynamic_menu_4_icon));
            menuItems.add(new MenuItem(3, activity.getResources().getString(R.string.dynamic_menu_5), R.drawable.dynamic_menu_5_icon));
            menuItems.add(new MenuItem(1, activity.getResources().getString(R.string.dynamic_menu_6), R.drawable.dynamic_menu_6_icon));
            menuItems.add(new MenuItem(5, activity.getResources().getString(R.string.dynamic_menu_7), R.drawable.dynamic_menu_7_icon));
        }
        menuDialog.setData(activity.getResources().getString(R.string.dynamic_menu_title), menuItems, menuIndex);
        menuDialog.setListener(new MenuDialog.MenuDialogListener() {
            @Override
            public void onItemSelected(int index) {
                // If a request is in flight, loadData drops the reload and finishLoading runs it
                // once that request ends, using the new value.
                menuIndex = index;
                menuReloadPending = loading;
                loadData(true);
            }

            @Override
            public void onCancel() { }
        });
        menuDialog.show(2);
    }
}

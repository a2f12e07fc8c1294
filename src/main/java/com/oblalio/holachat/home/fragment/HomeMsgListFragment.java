package com.oblalio.holachat.home.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.content.ContextCompat;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.Navigator;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.home.bean.UserListBean;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.user.adapter.MessageListAdapter;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.bean.PagedList;
import com.oblalio.holachat.user.bean.UserFlagBean;
import com.oblalio.holachat.user.bean.UserMsgBean;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.VpSwipeRefreshLayout;

import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Paged feed of messages for one type. It has a notification header, a load-more footer, a disk
 * cache per type and user, and updates driven by broadcasts.
 */
public class HomeMsgListFragment extends BaseFragment implements HeaderItem {

    private Activity activity;
    private VpSwipeRefreshLayout refreshLayout;
    private StatusView statusView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private MessageListAdapter msgAdapter;

    private com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper loadMoreAdapter;

    com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper headerAdapter;
    private List<UserMsgBean> msgList = new ArrayList<UserMsgBean>();
    /**
     * Next page to request. A successful refresh resets it to 1, and every successful response
     * increments it.
     */
    private int pageIndex = 1;
    private boolean hasMore = true;
    /**
     * Guards loadData so only one request is in flight. Calls made meanwhile are dropped, not
     * queued.
     */
    private boolean loading;
    private boolean refreshing = false;
    /**
     * Must be set through setTypeAndTitle before onActivityCreated, because loadCache reads it
     * there. It keys the request, the cache file and how attention broadcasts are handled.
     */
    private int type = 0;
    private String title = "";
    /**
     * 列表加载时的底部更多footerView
     */
    private View footerView;
    /**
     * 列表head通知栏
     */
    private View headerView;
    private View headNotifyView;
    private View headLinearView;
    private RelativeLayout[] headRelatViews;
    private ImageView[] headImageViews;
    private TextView unreadCountView;
    private View bottomView;
    /**
     * 空View
     */
    private LinearLayout headEmptyView;

    private View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadCache runs first so initAdapter sees cached items and hides the status view instead
        // of showing the loading state. The activity field is already set in onCreateView.
        loadCache();
        initAdapter();
        // 监听推送
        IntentFilter filter = new IntentFilter();
        filter.addAction(Broadcasts.actionMsgOperation);
        filter.addAction("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST");
        filter.addAction("com.oblalio.holachatBROADCAST_MSG_UPDATE_DOT");
        filter.addAction("com.oblalio.holachatBROADCAST_MSG_DETEL_DOT");
        filter.addAction(Broadcasts.actionMsgListUpdate);
        // Registered here and unregistered in onDestroy, so this pairing covers the fragment's
        // whole life.
        ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.msg_list_fragment, container, false);
        activity = getActivity();
        findViews();
        bindListeners();
        return rootView;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finds the first item whose message id matches and patches it in place. Nothing
            // changes when no item matches.
            if (Broadcasts.actionMsgOperation.equals(intent.getAction())) {
                String pdmUuid = intent.getStringExtra("pdmUuid");
                int type = intent.getIntExtra("type", 1);
                int position = -1;
                for (int i = 0; i < msgList.size(); i++) {
                    if (pdmUuid.equals(msgList.get(i).getMessageId())) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    HomeHelper.updateUserMsgList(type, position, intent, msgList);
                    if (loadMoreAdapter != null) {
                        msgAdapter.setCamgirlInfo(msgList, null);
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                }

            } else if ("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST"
                    .equals(intent.getAction())) {
                // type here is the field; the local declared below shadows it only inside the else
                // block. For type 2 the whole list reloads. Otherwise every row of that user gets
                // the new attention status and fan count.
                if (type == 2) {
                    loadData(true);
                } else {
                    int fansSum = intent.getIntExtra("fansSum", 0);
                    int type = intent.getIntExtra("type", 0);
                    String userId = intent.getStringExtra("userId");
                    for (int i = 0; i < msgList.size(); i++) {
                        if (msgList.get(i).getUserId().equals(userId)) {
                            msgList.get(i).setAttentionStatus(type);
                            msgList.get(i).setFansNum("" + fansSum);
                        }
                    }
                    if (loadMoreAdapter != null) {
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                }
            } else if ("com.oblalio.holachatBROADCAST_MSG_UPDATE_DOT"
                    .equals(intent.getAction())) {
            // Both dot broadcasts refetch the header counter.
            loadHeadNotify();
            } else if ("com.oblalio.holachatBROADCAST_MSG_DETEL_DOT"
                    .equals(intent.getAction())) {
            loadHeadNotify();
            } else if (Broadcasts.actionMsgListUpdate.equals(intent
                    .getAction())) {
                loadData(true);
            }
        }
    };

    private void bindListeners() {
        statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });

        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the reload listener, so both restart from page 1.
                statusView.getOnReloadListener().onClick(v);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refreshing ignores repeated swipes until the request ends; every callback path
                // clears it.
                if (!refreshing) {
                    refreshing = true;
                    refreshLayout.setRefreshing(true);
                    loadData(true);
                }
            }
        });
    }

    private void updateEmptyState() {
        int count = msgList == null ? 0 : msgList.size();

        if (count == 0) {
            showEmptyStatus();
        } else {
            hideEmptyStatus(count);
        }
    }

    private void showEmptyStatus() {
        showStatusView();
        statusView.showEmpty();
    }


    /**
     * A null result or a total of zero hides the header. There are exactly three avatar slots:
     * users past the third are dropped and unused slots are hidden. The counter shows the total,
     * not the list size.
     */
    private void showHeadNotify(UserListBean result) {
        if (result == null || result.getTotal() <= 0) {
            hideHeadNotify();
            return;
        }
        try {
            headNotifyView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            headLinearView.setVisibility(View.VISIBLE);
            List<UserInfoBean> userList = result.getUsers();
            int count = userList == null ? 0 : userList.size();
            for (int i = 0; i < 3; i++) {
                if (i < count) {
                    headRelatViews[i].setVisibility(View.VISIBLE);
                    String headUrl = userList.get(i).getHeadSmallUrl();
                    if (!TextUtils.isEmpty(headUrl)) {
                        // Avatars are requested resized to 30dp square. An empty URL leaves the
                        // slot's previous image.
                        String url = ImageUtils.buildResizedUrlWithMode(headUrl, DensityUtil.dpToPx(30), DensityUtil.dpToPx(30), 0);
                        ImageLoaderHelper.displayHeadIcon(headImageViews[i], url, true, null);
                    }
                } else {
                    headRelatViews[i].setVisibility(View.GONE);
                }
            }
            // The "" + turns the int into a String, since setText with a bare int would be read as
            // a resource id.
            unreadCountView.setText("" + result.getTotal());
            headLinearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openMsgNotify(activity);
                }
            });
        } catch (Exception e) {

        }

    }

    private void hideEmptyStatus(int count) {
        if (count > 0) {
            statusView.setVisibility(View.GONE);
        }
    }

    private void loadCache() {
        String userId = UserInfoBean.getHolaUserId(getActivity());
        // The cache name joins type, a fixed key and the user id, so each type and user has its
        // own file. Type 2 gives a name starting with "2".
        String fileName = type + "com.oblalio.holachatHOME_MSG_ITEM_DATA" + userId;
        String value = FileStore.readCacheFile(getActivity(), fileName);
        UserFlagBean flag = null;
        // Cached items are shown at once, and a parse error is only logged, leaving the list as it
        // was. loadData(true) then fetches page 1 either way.
        if (!TextUtils.isEmpty(value)) {
            try {
                flag = UserJsonParser.parseUserMsgPage(new org.json.JSONObject(value));
                if (flag != null && flag.getPayload() != null) {
                    List<UserMsgBean> msgBeans = (List<UserMsgBean>) flag.getPayload();
                    int count = msgBeans == null ? 0 : msgBeans.size();
                    if (count > 0) {
                        msgList.clear();
                        msgList.addAll(msgBeans);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        loadData(true);
    }

    /**
     * Called on first setup and after each page-1 response. The layout manager is created once per
     * view; the header and footer views once and reused; headerAdapter is rebuilt on each call.
     */
    private void initList() {
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        recyclerView.setLayoutManager(layoutManager);
        headerAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(msgAdapter);
        if (headerView == null) {
            headerView = LayoutInflater.from(activity).inflate(
                    R.layout.msg_list_head_notify, recyclerView, false);
            bottomView = headerView.findViewById(R.id.msg_notify_bottom_view);
            headRelatViews = new RelativeLayout[3];
            headImageViews = new ImageView[3];
            headNotifyView = headerView.findViewById(R.id.msg_notify_head_view);
            headLinearView = headerView.findViewById(R.id.msg_notify_head_linear);
            headRelatViews[0] = headerView
                    .findViewById(R.id.msg_notify_head_relat);
            headImageViews[0] = headerView.findViewById(R.id.msg_notify_head_img);
            headRelatViews[1] = headerView
                    .findViewById(R.id.msg_notify_seconde_relat);
            headImageViews[1] = headerView.findViewById(R.id.msg_notify_seconde_img);
            headRelatViews[2] = headerView
                    .findViewById(R.id.msg_notify_thrids_relat);
            headImageViews[2] = headerView.findViewById(R.id.msg_notify_thrids_img);
            unreadCountView = (TextView) headerView
                    .findViewById(R.id.msg_notify_number_tv);


            // 空view 处理
            headEmptyView = (LinearLayout) headerView.findViewById(R.id.msg_notify_head_empty_view);
            // Spacer height is 46dp in pixels, plus statusBarHeight only when
            // BaseActivity.isForeground is set.
            int height = DeviceUtils.dpToPx(getContext(), 46.0F) + (BaseActivity.isForeground ? BaseActivity.statusBarHeight : 0);
            View emptyView = ListViewUtils.createSpacerView(getContext(), height, R.color.white);
            headEmptyView.addView(emptyView);
            // The header starts hidden until loadHeadNotify reports a positive total.
            hideHeadNotify();
        }
        headerAdapter.addHeaderView(headerView);

        if (loadMoreAdapter == null) {
            loadMoreAdapter = new com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper<>(headerAdapter);
        }
        if (footerView == null) {
            footerView = LayoutInflater.from(activity).inflate(R.layout.more_data, recyclerView, false);
        }
        footerView.setBackgroundResource(R.color.white);
        ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
        loadMoreAdapter.setLoadMoreView(footerView);
        loadMoreAdapter.setOnLoadMoreListener(new com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests are ignored once updateFooter has cleared hasMore.
                if (hasMore) {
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
        recyclerView.setAdapter(loadMoreAdapter);
    }

    private void initAdapter() {
        int count = msgList == null ? 0 : msgList.size();

        // An empty list shows the loading state; with items, the status view is hidden.
        if (count == 0) {
            showStatusView();
            statusView.showLoading();
        } else {
            hideEmptyStatus(count);
        }
        msgAdapter = new MessageListAdapter(activity, R.layout.user_detail_msg_item, msgList, null, false, 1);
        msgAdapter.setAllowVideoPlay(true);
        msgAdapter.setClickableHead(true);
        msgAdapter.setVideoListener(new MessageListAdapter.VideoPlayListener() {
            @Override
            public void onVideoPlay(String uuid, boolean videoPlay) {
                PagedList pagedList = UserJsonParser.buildMediaPosition(msgList, uuid);
                if (pagedList.getItems() != null && pagedList.getItems().size() > 0) {
                    Navigator.openMsgVideoPlay(activity, pagedList.getItems(), pagedList.getPageNum(), pagedList.getPageSize(), videoPlay);
                }
            }
        });

        msgAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                UserMsgBean userMsgBean = msgList.get(position - headerAdapter.getHeadersCount());
                Navigator.openMsgDetail(activity, userMsgBean, userMsgBean.getUserId(), userMsgBean.getMessageId(), false, null, true);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {


                return false;
            }
        });
        initList();
        loadHeadNotify();
    }

    /**
     * When flag.isHasMore() is true, the footer goes to state 3 and hasMore becomes true.
     * Otherwise it goes to state 2 and hasMore becomes false.
     */
    private void updateFooter(boolean enabled) {
        if (enabled) {
            ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
            hasMore = true;
        } else {
            ChatUtils.updateLoadMoreFooter(footerView, 2, ChatUtils.getLoadingAnimation());
            hasMore = false;
        }
    }

    private void loadMore() {
        // Without a network nothing is requested and the footer is left as it is.
        if (DeviceUtils.isNetworkConnected(activity)) {
            ChatUtils.updateLoadMoreFooter(footerView, 1, ChatUtils.getLoadingAnimation());
            loadData(false);
        }
    }

    /**
     * 隐藏通知
     */
    private void hideHeadNotify() {
        headNotifyView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        headLinearView.setVisibility(View.GONE);
    }

    private void showStatusView() {
        // 显示状态视图
        statusView.setVisibility(View.VISIBLE);
    }

    private void findViews() {
        refreshLayout = (VpSwipeRefreshLayout) rootView.findViewById(R.id.comm_view_vpswiperefresh);
        // Moves the refresh spinner's end position down by the title bar height plus the status
        // bar height.
        refreshLayout.setProgressViewEndTarget(false, refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
        refreshLayout.setColorSchemeResources(R.color.color_ff6e53);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.comm_recycler_view);
        statusView = (StatusView) rootView.findViewById(R.id.comm_view_more_status);
    }

    /**
     * 主页面通知
     */
    public void loadHeadNotify() {
        HomeApi.getHomeData(activity, new Callback() {

            @Override
            public void onSuccess(Object data) {
                UserListBean result = (UserListBean) data;
                showHeadNotify(result);
            }

            @Override
            public void onFailure(Object msg) {

            }
        });
    }

    /**
     * 加载数据
     */
    public void loadData(final boolean refresh) {
        if (!loading) {
            loading = true;
            // Page size is 15. Example: a refresh requests page 1 and leaves pageIndex at 2, so
            // the next load-more asks for page 2, then page 3.
            HomeApi.getUserDetailInfo(activity.getApplicationContext(), type, refresh ? 1 : pageIndex, 15, new Callback() {
                @Override
                public void onFailure(Object msg) {
                    // Only a failed refresh with an empty list changes the status view: state 2
                    // when online, 3 when offline. Existing items stay visible on failure.
                    if (refresh) {
                        int count = msgList == null ? 0 : msgList.size();
                        if (DeviceUtils.isNetworkConnected(activity)) {
                            // 如果有网络
                            if (count == 0) {
                                ChatUtils.applyStatusView(statusView, 2);
                            }
                        } else {
                            // 没有网络连接
                            if (count == 0) {
                                ChatUtils.applyStatusView(statusView, 3);
                            }
                        }
                    } else {
                        ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
                    }
                    loading = false;
                    refreshing = false;
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(Object result) {
                    UserFlagBean flag = (UserFlagBean) result;
                    List<UserMsgBean> msgBeans = null;
                    if (flag != null && flag.getPayload() != null) {
                        msgBeans = (List<UserMsgBean>) flag.getPayload();
                    }
                    int count = msgBeans == null ? 0 : msgBeans.size();
                    // A refresh clears the list only on success, so old items stay on screen until
                    // new ones arrive.
                    if (refresh) {
                        pageIndex = 1;
                        msgList.clear();
                    }
                    if (count > 0) {
                        msgList.addAll(msgBeans);
                    }
                    // loadCache starts this request before initAdapter runs. The check covers a
                    // response that arrives before msgAdapter exists.
                    if (msgAdapter != null) {
                        // pageIndex is 1 here only after a refresh or the first load, so the
                        // adapters are rebuilt only then.
                        if (pageIndex == 1) {
                            initList();
                        }
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                    updateFooter(flag != null && flag.isHasMore());
                    updateEmptyState();
                    pageIndex++;
                    loading = false;
                    refreshing = false;
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    public void setTypeAndTitle(int type, String title) {
        this.type = type;
        this.title = title;
    }

    @Override
    public int getTitleRes() {
        return 0;
    }

    @Override
    public int getTextColorRes() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIndicatorColorRes() {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; that exception is only
        // logged.
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        layoutManager = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

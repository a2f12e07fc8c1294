package com.oblalio.holachat.setting.extension;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.bean.ValueHolder;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.setting.bean.ExtensionListBean;
import com.oblalio.holachat.setting.bean.ExtensionUserBean;
import com.oblalio.holachat.setting.extension.adapter.ExtensionUserAdapter;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;

import app.api.HolaApi;
import deviceinfo.util.DeviceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of extension users filtered by userType, loaded page by page. The HeaderItem methods
 * supply the tab's title and colour resources.
 */
public class ExtensionUserFragment extends BaseFragment implements HeaderItem {

    // 加载状态
    private static final int LOADING = 0;
    private static final int EMPTY_CONTENT = 1;
    private static final int LOAD_ERROR = 2;
    private static final int NET_UNCONNECT = 3;
    private static final int REFRESH_SUCCESS = 4;

    private NewMyListView listView;
    private StatusView statusView;
    private SwipeRefreshLayout refreshLayout;

    private ExtensionUserAdapter userAdapter;

    private Context context;

    /**
     * Turns true after the first successful load; from then on a missing network keeps showing the
     * list instead of the no-network view.
     */
    private boolean hasLoaded = false;
    private boolean refreshing = false;
    private boolean requesting = false;
    /**
     * Starts true so the first load more is allowed; afterwards it follows the server's isHasMore
     * flag, not the page size.
     */
    private boolean hasMore = true;

    /**
     * Next page to request. A refresh resets it to 1 before sending, and the callbacks treat page
     * 1 as "replace the list".
     */
    private int page = 1;
    private int pageSize = 24;
    /**
     * Must be set through setUserType before onActivityCreated, because the first load picks its
     * request code from it and the adapter is created with it.
     */
    private int userType;

    // 全部用户
    public static int TYPE_ALL = 0;
    // 已消费用户
    public static int TYPE_CONSUME = 1;
    // 未消费用户
    public static int TYPE_NO_CONSUME = 2;

    private ExtensionListBean pageResult;

    private List<ExtensionUserBean> users = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.find_video_fragment, container, false);// 设置视图
        // 获取上下文
        context = getContext();
        // 初始化界面
        findViews(root);
        // 设置监听
        setListeners();

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 占位对象
        initPlaceholder();

        // 加载页面
        loadUsers(true);
    }

    private void setListeners() {
        // 点击用户
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 减去头部视图数量
                int itemIndex = position - listView.getHeaderViewsCount();

                // 判断用户列表是否为空，item位置是否越界
                if (users == null || itemIndex < 0) {
                    // position counts header rows, so a header tap gives a negative index and is
                    // ignored.
                    return;
                }

                users.size();
            }
        });

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                if (!refreshing && !requesting) {
                    // Skipped while any request runs, so a refresh never overlaps a load more.
                    refreshing = true;
                    refreshLayout.setRefreshing(true);
                    loadUsers(true);
                }
            }
        });

        listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 无处理
            }

            @Override
            public void onLoadMore() {
                // 加载更多
                if (hasMore && !requesting) {
                    loadUsers(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        // 无网络的时候点击刷新按钮
        statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while a request runs is dropped by the guard in loadUsers.
                loadUsers(true);
            }
        });

        // 请求超时点击监听
        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUsers(true);
            }
        });
    }

    // 初始化界面
    private void findViews(View root) {
        listView = (NewMyListView) root.findViewById(R.id.find_video_fragment_listV);
        statusView = (StatusView) root.findViewById(R.id.find_rss_fragment_status_view);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_container);
    }

    // 加载
    private void loadUsers(boolean isRefresh) {
        // 请求数据中
        if (requesting) {
            return;
        }

        // Without network the list stays if it was ever loaded. The flags and spinner are reset so
        // a pull to refresh does not spin forever.
        if (!DeviceUtils.isNetworkConnected(context)) {
            // 请求未联网
            if (hasLoaded) {
                // 已加载过，显示内容
                setStatus(REFRESH_SUCCESS);
            } else {
                // 无网络
                setStatus(NET_UNCONNECT);
            }

            // 做一些收尾工作
            requesting = false;
            refreshing = false;
            refreshLayout.setRefreshing(false);
            return;
        }

        // 设请求标志
        requesting = true;
        if (isRefresh) { // 下拉刷新
            page = 1; // 刷新，默认为第一页
            // 若未加载内容或无网络/加载失败
            if (!hasLoaded) {
                // 加载中
                setStatus(LOADING);
            }
        } else {
            // 加载更多的状态（加载中）
            listView.setMoreState(1);
        }


        // 请求服务器
        int requestType = 1003;
        // TYPE_ALL and any unrecognized userType use 1003.
        if (userType == TYPE_CONSUME) {
            requestType = 1004;
        } else if (userType == TYPE_NO_CONSUME) {
            requestType = 1005;
        }

        HolaApi.loadExtensionUsers(context, requestType, page, pageSize, new Callback() {

            @Override
            public void onFailure(Object data) {
                // 加载失败
                requesting = false;
                refreshing = false;
                refreshLayout.setRefreshing(false);

                int count = users == null ? 0 : users.size();

                // 刷新失败
                if (page == 1 && count == 0) {
                    // 首次加载
                    if (DeviceUtils.isNetworkConnected(context)) { // 请求超时
                        // Reached only when nothing is shown; a failed load more, or a failed
                        // refresh over existing rows, leaves the list as it is. A connected device
                        // means the request itself failed.
                        setStatus(LOAD_ERROR);
                    } else { // 无网络
                        setStatus(NET_UNCONNECT);
                    }
                }
                if (!isRefresh) {
                    listView.setMoreState(3);
                }
            }

            @Override
            public void onSuccess(Object data) { // 获取到数据
                // page still holds the page requested here; it is advanced only at the end.
                pageResult = (ExtensionListBean) data;

                // 设当前状态为加载成功状态
                setStatus(REFRESH_SUCCESS);
                // 设置都已经加载过
                hasLoaded = true;
                hasMore = pageResult.isHasMore();

                // 当前长度
                List<ExtensionUserBean> items = pageResult.getUsers();
                int count = items == null ? 0 : items.size();

                if (hasMore) { // 继续加载更多
                    listView.setMoreState(3);
                } else { // 全部加载完毕
                    listView.setMoreState(2);
                }

                // 下拉刷新修改列表数据
                if (page == 1) {
                    // The first page replaces earlier rows, so a refresh does not duplicate them.
                    users.clear();
                }

                // 有数据则添加
                if (count > 0) {
                    users.addAll(items);
                }

                // 更新列表
                updateList();

                // 加载第一页
                if (page == 1) {
                    if (userType == TYPE_ALL) {
                        // Only the all-users tab posts this, on every first page, with the page
                        // user number and consumption from the server.
                        ValueHolder vh = new ValueHolder(5);
                        vh.payload = pageResult.getUserNumber();
                        vh.extra = pageResult.getUserConsume();
                        EventBus.getDefault().post(vh);
                    }
                }

                // 请求结束
                requesting = false;
                refreshing = false;
                refreshLayout.setRefreshing(false);

                // 更新页码
                page++;
            }
        });
    }

    // 更新列表
    private void updateList() {

        // An empty list shows the empty view and leaves the adapter untouched, so the adapter is
        // first created when a row arrives.
        if (users.size() == 0) {
            // 界面无数据时
            setStatus(EMPTY_CONTENT);// 无数据状态
        } else {
            // 有数据时，设置状态为内容
            setStatus(REFRESH_SUCCESS);

            if (userAdapter == null) {// 列表适配器未初始化
                userAdapter = new ExtensionUserAdapter(context, users, userType);
                listView.setAdapter(userAdapter);
            } else {// 刷新列表
                // Passes the same users list the adapter was created with before the notify.
                userAdapter.setUsers(users);
                userAdapter.notifyDataSetChanged();
            }
        }
    }

    // 设置状态
    private void setStatus(int what) {
        switch (what) {
            case LOADING: // 加载中
                statusView.showLoading();
                break;
            case NET_UNCONNECT: // 无网络
                statusView.showNoNetwork();
                break;
            case EMPTY_CONTENT: // 无记录
                statusView.showEmpty();
                break;
            case LOAD_ERROR: // 加载失败
                statusView.showError();
                break;
            case REFRESH_SUCCESS: // 加载成功
                statusView.showContent();
                break;
            default:
                break;
        }
    }

    // 初始化占位对象
    private void initPlaceholder() {
    }

    public void setUserType(int type) {
        this.userType = type;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public int getTitleRes() {
        // Returns the tab title string resource for userType; an unrecognized type gets
        // consume_user.
        int title = R.string.consume_user;
        if (userType == TYPE_ALL) {
            title = R.string.all_user;
        } else if (userType == TYPE_CONSUME) {
            title = R.string.consume_user;
        } else if (userType == TYPE_NO_CONSUME) {
            title = R.string.no_consume_user;
        }
        return title;
    }

    @Override
    public int getIndicatorColorRes() {
        return 0;
    }

    @Override
    public int getTextColorRes() {
        // Returns a colour resource id for the tab.
        return R.color.extension_tab_color;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return 0;
    }
}

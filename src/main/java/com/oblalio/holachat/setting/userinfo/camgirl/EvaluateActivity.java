package com.oblalio.holachat.setting.userinfo.camgirl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.oblalio.holachat.setting.bean.CamgirlEvaluationBean;
import com.oblalio.holachat.setting.bean.CamgirlEvaluationListBean;
import com.oblalio.holachat.setting.userinfo.data.UserInfoApi;
import com.oblalio.holachat.setting.userinfo.camgirl2.CamgirlEvaluateAdapter;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;

import app.api.ChatUtils;
import app.menu.dialog.StringMenuDialog;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateActivity extends BaseActivity {
	private View titleLayout;//标题栏
	private View backView;//标题栏返回按钮
	private TextView titleView;//标题栏标题
	private View optionsView;//标题栏右键
	private TextView optionsText;//标题栏右键菜单按钮
	private LinearLayout totalLayout;
	private StatusView statusView;//加载，有错误时显示
	private NewMyListView listView;
	private SwipeRefreshLayout refreshLayout;
	private CamgirlEvaluateAdapter adapter;
	private StringMenuDialog menuDialog;

	/**
	 * Pages start at 1. A reply with fewer than pageSize rows (24) marks the end of the list.
	 */
	private int page = 1;
	private int pageSize = 24;
	private int type;//评价历史类型
	private List<CamgirlEvaluationBean> dataList = new ArrayList<>();
	private String targetUserId;//用户id
	private boolean isRefreshing;
	private boolean emptyOnStart = false;
	private boolean hasMore = false;
	private boolean loading = false;

	private List<String> menuItems = new ArrayList<>();
	/**
	 * Zero-based position in the sort menu. It is sent to the server as 1 to 4.
	 */
	private int sortIndex = 0;

	/** 网络状态监听 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			//手机网络切换广播
			if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				// On a connectivity change the list reloads only while it is still empty.
				if (dataList != null && dataList.size() == 0) {
					loadPage(1);
				}
			}
		}

	};

	/** 绑定监听器 */
	private void bindListeners() {
		ListViewUtils.bindScrollToTopOnClick(currentActivity, titleLayout, listView);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		statusView.setOnReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UrlBuilder.checkNetwork(currentActivity)) {

					return;
				}
				loadPage(1);
			}
		});

		statusView.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UrlBuilder.checkNetwork(currentActivity)) {

					return;
				}
				loadPage(1);
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				if (!isRefreshing) {
					isRefreshing = true;
					refreshLayout.setRefreshing(true);
					loadPage(1);
				}
			}
		});

		listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// hasMore is cleared before the request so repeated scroll events cannot start a
				// second load. It is set again on success, on failure, or when the load is dropped.
				if (hasMore) {
					hasMore = false;
					listView.setMoreState(1);
					loadPage(2);
				}
			}
		});

		titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListViewUtils.scrollListToTop(currentActivity, listView);
			}
		});

		optionsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSortMenu();
			}
		});
	}

	/** 初始化控件 */
	private void initViews() {
		titleLayout = findViewById(R.id.game_download_list_title_layout);
		backView = findViewById(R.id.title_back_iv);
		titleView = (TextView) findViewById(R.id.title_title_tv);
		optionsView = findViewById(R.id.title_options_fl);
		optionsText = (TextView) findViewById(R.id.title_options_tv);

		totalLayout = (LinearLayout) findViewById(R.id.all_game_total_linear);
		statusView = (StatusView) findViewById(R.id.gamelist_loading_status_view);
		listView = (NewMyListView) findViewById(R.id.id_lv_game_download_list);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		refreshLayout.setColorSchemeResources(R.color.color_ff6e53);
		refreshLayout.setProgressViewEndTarget(false,
				refreshLayout.getProgressViewEndOffset()
						+ getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height)
						+ BaseActivity.statusBarHeight);
	}

	/**
	 * 请求评价数据 *
	 */
	private void requestEvaluates(boolean isRefresh) {
		if (!DeviceUtils.isNetworkConnected(currentActivity)) {
			// With no network, the full-screen state appears only when there was no cached data.
			// Otherwise the cached rows stay on screen.
			if (emptyOnStart) {
				updateStatusView(3);
			}
			listView.resetState();
			refreshLayout.setRefreshing(false);
			if (listView.getVisiBleState() == 1) {
				hasMore = true;
				listView.setMoreState(3);
			}
			return;
		}

		// While a request is in flight, further calls are dropped, including refreshes.
		if (!loading) {
			loading = true;
			final boolean isRefresh_ = isRefresh;
			// A refresh always asks for page 1. Paging asks for the current page counter.
			UserInfoApi.getEvaluates(currentActivity, targetUserId, type, isRefresh ? 1 : page, pageSize,
					sortIndex + 1, new Callback() {
						@Override
						public void onSuccess(Object data) {
							CamgirlEvaluationListBean listInfo = (CamgirlEvaluationListBean) data;

							int size = listInfo == null ? 0 : (listInfo.getEvaluations() == null ?
									0 : listInfo.getEvaluations().size());
							List<CamgirlEvaluationBean> requestList = size > 0 ? listInfo.getEvaluations() : null;
							// Old rows are cleared only once a refresh succeeds, so cached data
							// stays visible until it is replaced.
							if (isRefresh_) {
								dataList.clear();
								page = 1;
							}
							listView.resetState();
							refreshLayout.setRefreshing(false);

							if (size > 0) {
								if (size < pageSize) {
									hasMore = false;
									listView.setMoreState(2);
								} else {
									hasMore = true;
									listView.setMoreState(3);
								}
								dataList.addAll(requestList);
							} else {
								hasMore = false;
								listView.setMoreState(2);
							}

							int listSize = dataList == null ? 0 : dataList.size();
							if (listSize == 0) {
								totalLayout.setBackgroundResource(R.color.white);
								listView.setMoreState(3);
								updateStatusView(1);
							} else {
								statusView.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							}

							adapter.notifyDataSetChanged();

							// After a refresh this leaves page at 2, ready for the next load-more.
							page = page + 1;
							loading = false;
							isRefreshing = false;
						}

						@Override
						public void onFailure(Object msg) {
							// A failure does not touch the adapter. It picks between the error view
							// and the no-network view, and lets a failed load-more be retried.
							if (!isRefresh_) {
								hasMore = true;
								listView.setMoreState(3);
							}
							if (DeviceUtils.isNetworkConnected(currentActivity)) {
								updateStatusView(2);
							} else {
								updateStatusView(3);
							}
							refreshLayout.setRefreshing(false);
							loading = false;
							isRefreshing = false;
						}
					});
		} else if (!isRefresh) {
			hasMore = true;
			listView.setMoreState(3);
		}
	}

	/** 更新状态视图 */
	private void updateStatusView(int type) {
		// Status codes: 0 loading, 1 empty, 2 error, 3 no network. When rows exist the view is
		// always hidden.
		if (dataList != null && dataList.size() > 0) {
			statusView.setVisibility(View.GONE);
			return;
		}
		statusView.setVisibility(View.VISIBLE);
		switch (type) {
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
		}
	}

	private void showSortMenu() {
		if (menuDialog == null) {
			menuDialog = new StringMenuDialog(currentActivity);
		}
		// The menu entries are filled once and then reused. Their order must match the sort values
		// sent to the server.
		int size = menuItems == null ? 0 : menuItems.size();
		if (size == 0) {
			menuItems.add(DensityUtil.getString(R.string.evaluate_menu_01));
			menuItems.add(DensityUtil.getString(R.string.evaluate_menu_02));
			menuItems.add(DensityUtil.getString(R.string.evaluate_menu_03));
			menuItems.add(DensityUtil.getString(R.string.evaluate_menu_04));
		}

		menuDialog
				.setData(DensityUtil.getString(R.string.evaluate_menu_title), menuItems, sortIndex);
		menuDialog.setListener(new StringMenuDialog.StringMenuListener() {
			@Override
			public void onItemSelected(int position) {
				sortIndex = position;
				optionsText.setText(menuItems.get(position));
				loadPage(1);
			}

			@Override
			public void onCancel() {

			}
		});
		menuDialog.show(2);
	}

	/** 初始化数据 */
	private void initData() {
		// The cache key depends on the history type. For type 1, targetUserId stays null and the
		// request goes out without it.
		String userId = UserInfoBean.getHolaUserId(currentActivity);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 1);//1我的评价,2他人评价
		String contentInfo = "";
		if (type == 2) {
			targetUserId = intent.getStringExtra("vUserId");
			contentInfo = FileStore
					.readCacheFile(currentActivity, "USERINFO_EVALUATEACTIVITY_DATA_INFO_KEY" + targetUserId);
		} else {
			contentInfo = FileStore.readCacheFile(currentActivity, "EVALUATEACTIVITY_DATA_INFO_KEY" + userId);
		}
		if (!TextUtils.isEmpty(contentInfo)) {
			CamgirlEvaluationListBean listInfo = ChatUtils.parseEvaluationInfo(contentInfo);
			if (listInfo != null && listInfo.getEvaluations() != null && listInfo.getEvaluations().size() > 0) {
				dataList.addAll(listInfo.getEvaluations());
			}
		}

		// This must be set before initView, which uses it to choose between the loading view and
		// the cached list.
		emptyOnStart = dataList.size() > 0 ? false : true;//无缓存数据时显示加载状态视图
	}

	/** 初始化界面 */
	private void initView() {
		if (type == 2) {
			titleView.setText(R.string.userinfo_evaluate_title);
			optionsText.setTextSize(14);
			optionsView.setVisibility(View.VISIBLE);
			optionsText.setText(R.string.evaluate_right_operate);
			ChatUtils.setTextDrawableWithPadding(getApplicationContext(), optionsText,
					R.drawable.evaluate_up_icon, 3, 10);
		} else {
			titleView.setText(R.string.evaluate_title);
			optionsView.setVisibility(View.GONE);
		}

		adapter = new CamgirlEvaluateAdapter(currentActivity, dataList, type);
        listView.setAdapter(adapter);
		listView.setIsRefresh(false);
		listView.setMoreState(3);

		if (listView != null) {
			listView.registerNetworkReceiver(currentActivity);
		}

		if (emptyOnStart) {
			updateStatusView(0);
		} else {
			statusView.setVisibility(View.GONE);
		}

		loadPage(1);//加载第一页
	}

	/**
	 * 加载分页 *
	 */
	public void loadPage(int type) {
		switch (type) {
		case 1:
			requestEvaluates(true);
			break;

		case 2:
			requestEvaluates(false);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.payhirstory_activity);
		// initData runs before initViews because it only reads extras and the cache. initView must
		// come last, since it starts the first load with the views and listeners in place.
		initData();
		initViews();
		bindListeners();
		initView();

		// This receiver is registered here and unregistered in onDestroy.
		if (networkReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listView != null) {
			listView.unregisterNetworkReceiver(currentActivity);
		}
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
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

package com.oblalio.holachat.user.brokercenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.callback.Task;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.user.adapter.AnchorMemberAdapter;
import com.oblalio.holachat.user.adapter.AnchorMemberHolder;
import com.oblalio.holachat.user.api.BrokerJsonParser;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.CamgirlStatusBean;
import com.oblalio.holachat.user.bean.UserListPage;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.menulistview.SwipeMenuCreator;
import com.oblalio.holachat.view.menulistview.SwipeMenu;
import com.oblalio.holachat.view.menulistview.SwipeMenuItem;
import com.oblalio.holachat.view.menulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import deviceinfo.util.DeviceUtils;

/**
 * 新主播列表
 */
public class NewAnchorActivity extends BaseActivity {
	/**
	 * Views come from newanchor_activity; findViews must run before any method that touches these
	 * fields.
	 */
	private ImageView		backButton;
	private TextView        titleView;
	private SwipeMenuListView listView;
	private StatusView statusView;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * One-based page number. A refresh resets it to 1, and every successful load increments it.
	 */
	private int                pageIndex     = 1;
	private LoadingDialog      loadingDialog;
	private AnchorMemberAdapter anchorAdapter;
	private List<CamgirlStatusBean> anchorList   = new ArrayList<>();
	/**
	 * Set while a request is in flight so loads never overlap. Both callbacks clear it, and
	 * pull-to-refresh also checks it.
	 */
	private boolean                 loadingMore  = false;
	/**
	 * Taken from the cached page and from each fetched page.
	 */
	private boolean                 hasMore      = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newanchor_activity);
		// The order matters: views are looked up first, listeners are attached next, then the
		// cached list is shown before the network request starts.
		findViews();
		setListeners();
		initViews();
		initData();
	}

	private void findViews() {
		backButton = (ImageView) findViewById(R.id.title_back_iv);
		titleView = (TextView) findViewById(R.id.title_title_tv);
		listView = (SwipeMenuListView) findViewById(R.id.black_list_activity_listV);
		statusView = (StatusView) findViewById(R.id.black_list_activity_status_view);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.comm_view_vpswiperefresh);
	}

	private void initViews() {
		titleView.setText(R.string.new_anchor_tv);
		// Pushes the spinner's end position below the header tabs and the status bar so it is not
		// hidden behind them.
		refreshLayout.setProgressViewEndTarget(false, refreshLayout
				.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_tab_height) + BaseActivity.statusBarHeight);
		refreshLayout.setColorSchemeResources(R.color.color_ff6e53);//刷新进度条的颜色

		// Any read or parse failure of the cache is ignored. The screen then waits for the network
		// load.
		try {
			// The cache key includes the current user id, so each account reads only its own
			// cached list.
			String data = FileStore.readCache("com.oblalio.holachatNEW_ANCHOR_DATA_KEY" + UserInfoBean.getHolaUserId(currentActivity));
			if (!TextUtils.isEmpty(data)) {
				UserListPage userListPage = BrokerJsonParser.parseAnchorReview(data, 2);
				List<CamgirlStatusBean> temp = userListPage.getItems();
				hasMore = userListPage.getHasMore();
				if (temp != null && temp.size() > 0) {
					anchorList.addAll(temp);
					statusView.setVisibility(View.GONE);
				} else {
					statusView.setVisibility(View.VISIBLE);
					updateStatus(0);
				}
				refreshList();
			}
		} catch (Exception e) {
		}
	}

	private void initData() {
		pageIndex = 1;
		loadAnchors(true);
	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(currentActivity);
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.color_ff3333)));
				deleteItem.setWidth(DensityUtil.dpToPx(80));
				deleteItem.setTitle(getResources().getString(R.string.delete_btn));
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};

		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// Index 0 is the only item the creator adds (delete). Action code 3 removes
					// the row once the server confirms.
					updateAnchor(position, anchorList.get(position).getCamgirlInfo().getUserId(), 3);
					break;
				}
				return false;
			}
		});
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});

		statusView.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadAnchors(true);
			}
		});

		statusView.setOnRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadAnchors(true);
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull made while a load is running is ignored. That load's callback still stops
				// the spinner.
				if (!loadingMore) {
					refreshLayout.setRefreshing(true);
					loadAnchors(true);
				}
			}
		});
	}

	AnchorMemberHolder.AnchorActionListener anchorActionListener = new AnchorMemberHolder
			.AnchorActionListener() {
		@Override
		public void onAnchorAction(int position) {
			// Action code 2 sets the row's status to 2 once the server confirms.
			updateAnchor(position, anchorList.get(position).getCamgirlInfo().getUserId(), 2);
		}
	};

	/**
	 * position is the row index when the request was made. The list is only changed in onSuccess,
	 * so failures leave it as it was.
	 */
	private void updateAnchor(final int position, String userId, final int anchorStatus) {
		final CamgirlStatusBean anchor = anchorList.get(position);
		showLoading();
		UserApi.fetchAnchorList(WemeApplication.appContext, 1, 0, userId, anchorStatus, new Callback() {
			@Override
			public void onFailure(Object o) {
				dismissLoadingDelayed();
				showToast(getResources().getString(R.string.comm_error_time_out));

			}

			@Override
			public void onSuccess(Object o) {
				dismissLoadingDelayed();
				if (anchorStatus == 2) {
					anchor.setStatus(2);
					refreshList();
					showToast(getResources().getString(R.string.new_anchor_add));
				} else if (anchorStatus == 3) {
					anchorList.remove(anchor);
					refreshList();
					if (anchorAdapter != null) {
						anchorAdapter.notifyDataSetChanged();
					}
					showToast(getResources().getString(R.string.new_anchor_delete));
				}
			}
		});
	}

	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismissDialog();
		}
	}

	private void dismissLoadingDelayed() {
		// Passes the current time as the start, with a 1000 ms minimum, so the dialog does not
		// flash and vanish on fast replies.
		ListViewUtils.runAfterMinDelay(System.currentTimeMillis(), 1000, new Task() {
			@Override
			public void execute() {
				dismissLoading();
			}
		});
	}

	private void loadAnchors(final boolean refresh) {
		// Only one request runs at a time. Extra calls are dropped rather than queued.
		if (loadingMore) {
			return;
		}
		// Offline: shows the no-network status and never starts a request.
		if (!DeviceUtils.isNetworkConnected(getApplicationContext())) {
			updateStatus(3);
			loadingMore = false;
			refreshLayout.setRefreshing(false);
			return;
		}
		loadingMore = true;
		if (refresh) {
			// A refresh restarts at page 1. Each page asks for 24 items.
			pageIndex = 1;
		}
		UserApi.fetchNewAnchorList(getApplicationContext(), refresh ? pageIndex : pageIndex, 24,
				new Callback() {
					@Override
					public void onFailure(Object o) {
						showToast(getResources().getString(R.string.get_data_fail));
						// A failure keeps the current list and pageIndex, so a retry asks for the
						// same page again.
						loadingMore = false;
						refreshLayout.setRefreshing(false);
					}

					@Override
					public void onSuccess(Object o) {
						UserListPage userListPage = (UserListPage) o;
						List<CamgirlStatusBean> items = userListPage.getItems();
						hasMore = userListPage.getHasMore();
						if (refresh) {
							// The list is cleared only once the reply arrives, so old rows stay
							// visible while a refresh is running.
							anchorList.clear();
						}
						if (items != null && items.size() > 0) {
							anchorList.addAll(items);
						}
						if (hasMore) {

						} else {

						}
						refreshList();
						loadingMore = false;
						// Advanced after a refresh as well. After a refresh this is 2, so the next
						// non-refresh load asks for page 2.
						pageIndex++;
						refreshLayout.setRefreshing(false);
					}
				});

	}

	private void refreshList() {
		// An empty list shows the empty status. The adapter is created on the first non-empty list
		// and keeps anchorList itself, so later changes only need a notify.
		if (anchorList.size() == 0) {
			statusView.setVisibility(View.VISIBLE);
			updateStatus(1);
		} else {
			statusView.setVisibility(View.GONE);
			if (anchorAdapter == null) {
				anchorAdapter = new AnchorMemberAdapter(currentActivity, anchorList, 2, anchorActionListener);
				listView.setAdapter(anchorAdapter);
			} else {
				anchorAdapter.notifyDataSetChanged();
			}
		}
	}

	private void showLoading() {
		// Each call makes a new dialog. dismissLoading closes only the most recent one.
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.show(getResources().getString(R.string.commit_loading));
	}

	// 0 加载中, 1 无数据, 2 出错, 3 无网络, 4 显示内容
	private void updateStatus(int status) {
		switch (status) {
		case 0:
			statusView.showLoading();
			break;
		case 2:
			statusView.showError();
			break;
		case 3:
			statusView.showNoNetwork();
			break;
		case 4:
			statusView.showContent();
			break;
		case 1:
			statusView.showEmptyWithTextColor(R.drawable.labour_union_no_data_icon,
					getResources().getString(R.string.new_anchor_no_data),
					getResources().getColor(R.color.color_cccccc), 0);
			break;
		}
	}
}

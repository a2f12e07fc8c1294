package com.oblalio.holachat.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.pay.adapter.DrawalListAdapter;
import com.oblalio.holachat.pay.billing.PayApi;
import com.oblalio.holachat.pay.billing.PayUtils;
import com.oblalio.holachat.pay.bean.PayParamsBean;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;

import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/********************************************
 * 类功能说明: 提现记录页面
 ********************************************/
public class WithDrawalListActivity extends BaseActivity {

	private View backButton;
	private TextView titleView;
	private View optionsView;
	private StatusView statusView;
	private NewMyListView listView;
	private DrawalListAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	private boolean hasMore = false;
	private boolean loading = false;
	private int page = 1;
	private int pageSize = 24;
	private View headerView;

	private List<PayParamsBean> records = new ArrayList<PayParamsBean>();

	private void bindListeners() {

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		statusView.setOnReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//没有网络状态下点击无效
				if(!UrlBuilder.checkNetwork(currentActivity))return;

				loadData(1);
			}
		});

		statusView.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//没有网络状态下点击无效
				if(!UrlBuilder.checkNetwork(currentActivity))return;

				loadData(1);
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A swipe during a running request starts nothing; that request's callback hides
				// the spinner.
				if (!loading) {
					refreshLayout.setRefreshing(true);
					loadData(1);
				}
			}
		});

		listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {

				// Cleared before requesting so repeated scroll callbacks cannot start a second
				// page. A successful full page or a failed next-page request sets it again.
				if (hasMore) {
					hasMore = false;
					listView.setMoreState(1);
					loadData(2);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView listView, int firstVisiableItem, int visiableItemCount, int totalItemCount) {

			}
		});
	}

	private void initViews() {

		backButton = findViewById(R.id.title_back_iv);
		titleView = (TextView) findViewById(R.id.title_title_tv);
		optionsView = findViewById(R.id.title_options_fl);
		TextView optionTextView = (TextView) findViewById(R.id.title_options_tv);
		statusView = (StatusView) findViewById(R.id.comm_view_status);
		listView = (NewMyListView) findViewById(R.id.comm_view_listview);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		headerView = LayoutInflater.from(this).inflate(R.layout.drawal_list_head, null);

		refreshLayout.setColorSchemeResources(R.color.color_ff6e53);

		View view = findViewById(R.id.withdraw_list_view);
		// Moves the spinner's resting point down by the title bar plus status bar height.
		refreshLayout.setProgressViewEndTarget(false,
				refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
	}

	private void loadRecords(final boolean byPullDown) {

		// Only one request runs at a time; calls made while one is in flight are dropped.
		if (!loading) {

			loading = true;
			int mPage = page;
			if (byPullDown) {
				mPage = 1;
			}
			PayApi.getWithdrawalList(currentActivity, mPage, pageSize, new Callback() {

				@Override
				public void onSuccess(Object json) {

					@SuppressWarnings("unchecked")
					List<PayParamsBean> list = (List<PayParamsBean>) json;
					int size = list == null ? 0 : list.size();

					// Old records, including cached ones, are cleared only when the reply arrives,
					// so they stay on screen while refreshing.
					if (byPullDown) {
						records.clear();
						page = 1;
					}

					listView.resetState();
					refreshLayout.setRefreshing(false);

					if (size > 0) {
						// A reply shorter than pageSize (24) is treated as the last page. Exactly
						// 24 allows another request, which may come back empty.
						if (size < pageSize) {
							hasMore = false;
							listView.setMoreState(2);
						} else {
							hasMore = true;
							listView.setMoreState(3);
						}

						records.addAll(list);

					} else {
						hasMore = false;
						listView.setMoreState(2);
					}

					int dataSize = records == null ? 0 : records.size();
					if (dataSize == 0) {
						listView.setMoreState(3);
						showStatus(1);
					} else {
						statusView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}

					initAdapter();
					// Counts up even on an empty reply. Example: a pull-down sets page to 1, then
					// this makes it 2, so the next load more asks for page 2.
					page++;
					loading = false;

				}

				@Override
				public void onFailure(Object json) {

					// A failure while connected shows the error view; a failure with no connection
					// shows the no-network view.
					if (DeviceUtils.isNetworkConnected(currentActivity)) {
						showStatus(2);
					} else {
						showStatus(3);
					}

					if (!byPullDown) {
						hasMore = true;
						listView.setMoreState(3);
					}
					initAdapter();

					refreshLayout.setRefreshing(false);
					loading = false;
				}

			});

		}
	}

	private void showStatus(int type) {

		int size = records == null ? 0 : records.size();

		// The status view shows only while there are no records. With any records, every type is
		// ignored and the list stays visible, including after a failure.
		if (records == null || size <= 0) {
			statusView.setVisibility(View.VISIBLE);
		} else {
			statusView.setVisibility(View.GONE);
			return;
		}

		switch (type) {
			case 0:
				statusView.showLoading();
				break;

			case 1:
				statusView.showEmptyWithImage(R.drawable.loading_empty,
						getResources().getString(R.string.drawal_list_empty), 0);
				break;

			case 2:
				statusView.showError();
				break;

			case 3:
				statusView.showNoNetwork();
				break;

			default:
				break;
		}
	}

	private void initAdapter() {

		// The adapter shares the records list, so later changes only need a notify.
		if (adapter == null) {
			adapter = new DrawalListAdapter(currentActivity, records);
			listView.setAdapter(adapter);
		} else {

			adapter.notifyDataSetChanged();
		}

	}

	private void initData() {

		titleView.setText(R.string.withdrawal_list_title);
		listView.addHeaderView(headerView);
		optionsView.setVisibility(View.GONE);

		// Cached records are kept per user. They stay without an adapter until the first
		// load finishes and calls initAdapter.
		String json = FileStore.readCache("com.oblalio.holachatDRAWAL_LIST_DATA" + UserInfoBean.getHolaUserId(getApplicationContext()));
		if (!TextUtils.isEmpty(json)) {
			List<PayParamsBean> list = PayUtils.parseRewardList(json);
			if (list != null && list.size() > 0) {
				records.addAll(list);
			}
		}
		// With cached records this just hides the status view; otherwise it shows loading.
		showStatus(0);
	}

	/**
	 * 1 reloads from the first page, 2 fetches the next page, and any other value does nothing.
	 */
	public void loadData(int mode) {

		switch (mode) {
			case 1:
				loadRecords(true);
				break;

			case 2:
				loadRecords(false);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawal_list_activity);
		initViews();
		initData();
		bindListeners();
		loadData(1);
	}

}

package com.oblalio.holachat.blacklist;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.blacklist.adapter.BlacklistAdapter;
import com.oblalio.holachat.blacklist.model.BlacklistItem;
import com.oblalio.holachat.blacklist.model.BlacklistPage;
import com.oblalio.holachat.blacklist.util.BlacklistApi;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.bean.ValueHolder;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.TipsDialog;

import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单管理
 */
public class BlacklistActivity extends BaseActivity {

	private ImageView backIv; // 返回按钮
	private TextView titleTv; // 标题

	private NewMyListView listView;

	private StatusView statusView; // 加载状态视图

	private BlacklistAdapter adapter;

	/**
	 * Next page to request. Starts at 1 and advances only after a successful load, so a failed
	 * page is asked for again.
	 */
	private int page = 1;
	private List<BlacklistItem> items = new ArrayList<BlacklistItem>();

	/**
	 * Guards against overlapping requests. Both the success and failure callbacks clear it.
	 */
	private boolean loading = false; // 正在加载的标记
	private boolean hasMore = true; // 有无更多数据的标记

	/**
	 * 给控件绑定事件
	 */
	private void bindListeners() {

		backIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
			}

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Load-more is ignored while a request is in flight or after the server has said
				// there are no more pages.
				if (hasMore && !loading) {
					loadData(false);
				}
			}
		});

		statusView.setOnReloadListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(true);
			}
		});

		statusView.setOnRetryListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(true);
			}
		});

	}

	/**
	 * 将该用户移除黑名单操作
	 */
	private void removeFromBlacklist(final UserInfoBean user) {
		// The row is removed locally only after the server confirms. On failure the list is left
		// as it is.
		BlacklistApi.removeFromBlacklist(getApplicationContext(), user.getUserId(), new Callback() {

			@Override
			public void onSuccess(final Object data) {
				showToast(getResources().getString(R.string.blacklist_add_show));
				removeItem(user);
			}

			@Override
			public void onFailure(final Object data) {
				showToast(getResources().getString(R.string.blacklist_removew_fail_show));
			}
		});
	}

	/**
	 * 移除列表中对应项
	 */
	private void removeItem(final UserInfoBean bean) {
		// Rows are matched by user id. Only the first match is removed, and when nothing matches
		// the list is not redrawn.
		if (items.size() == 0) {
			return;
		}
		int pos = -1;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getUser().getUserId().equals(bean.getUserId())) {
				pos = i;
				break;
			}
		}
		if (pos != -1) {
			items.remove(pos);
			refreshList();
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param pullToRefresh 为true时从第一页重新加载
	 */
	private void loadData(final boolean pullToRefresh) {
		// Only one request runs at a time. A reload or retry tap during a load is dropped, not
		// queued.
		if (loading) {
			return;
		}
		// Returns before loading is set, so tapping retry on the no-network status can try again.
		if (!DeviceUtils.isNetworkConnected(getApplicationContext())) {
			showStatus(3);
			loading = false;
			return;
		}
		loading = true;
		// A full reload restarts at page 1 behind the loading status. Load-more keeps the list
		// visible and only changes the footer state.
		if (pullToRefresh) {
			page = 1;
			showStatus(0);
		} else {
			listView.setMoreState(1);
		}
		// Pages hold 24 items.
		BlacklistApi.getBlacklist(getApplicationContext(), page, 24, new Callback() {
			@Override
			public void onSuccess(final Object data) {
				final BlacklistPage result = (BlacklistPage) data;
				final List<BlacklistItem> list = result.getItems();
				hasMore = result.isHasMore();
				// Page 1 replaces the list and later pages append. For example, after pages 1 and
				// 2, items holds up to 48 rows and page is 3.
				if (page == 1) {
					items.clear();
				}
				items.addAll(list);

				if (hasMore) {
					listView.setMoreState(3);
				} else {
					listView.setMoreState(2);
				}
				refreshList();
				loading = false;
				page++;
			}

			@Override
			public void onFailure(final Object data) {
				showToast(getResources().getString(R.string.get_data_fail));
				if (page == 1) {
					showStatus(2);
				} else {
					listView.setMoreState(3);
				}
				loading = false;
			}
		});
	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		// An empty list shows the empty status instead of the list. The adapter is created once
		// and then reused with the same list instance.
		if (items.size() == 0) {
			showStatus(1);
		} else {
			showStatus(4);
			if (adapter == null) {
				adapter = new BlacklistAdapter(getApplicationContext(), items);
				listView.setAdapter(adapter);
			} else {
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 解除黑名单确定对话框
	 */
	private void confirmRelieve(final UserInfoBean user) {
		// Only OK contacts the server. Cancel does nothing.
		String content = String.format(getString(R.string.relieve_blacklist_confirm_content), user.getNickname());
		TipsDialog dialog = new TipsDialog(this, getString(R.string.relieve_blacklist_confirm_title), content, new TipsDialog.TipsActionListener() {
			@Override
			public void onOK() {
				removeFromBlacklist(user);
			}

			@Override
			public void onCancel() {

			}
		});
		dialog.setCancelText(getString(R.string.no));
		dialog.setOkText(getString(R.string.yes));
		dialog.show();
	}

	/**
	 * 显示加载状态
	 * 
	 * @param statusValue 0 加载中, 1 无数据, 2 出错, 3 无网络, 4 显示内容
	 */
	private void showStatus(final int statusValue) {
		switch (statusValue) {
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
		case 4:
			statusView.showContent();
			break;
		}
	}

	/**
	 * 找到各个view
	 */
	private void findViews() {
		backIv = (ImageView) findViewById(R.id.title_back_iv);
		titleTv = (TextView) findViewById(R.id.title_title_tv);
		listView = (NewMyListView) findViewById(R.id.black_list_activity_listV);
		statusView = (StatusView) findViewById(R.id.black_list_activity_status_view);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		page = 1;
		loadData(true);
	}

	/**
	 * 配置listview的各种视图的纠结
	 */
	private void initViews() {
		listView.setIsRefresh(false);
		listView.setIsLoadMore(true);

		statusView.setContentView(listView);

		titleTv.setText(R.string.blacklist_text);

		// items is still empty here, so this shows the empty status until the first load replaces
		// it.
		refreshList();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blacklist_activity);

		// The views must be found before listeners and setup use those fields. Loading starts
		// last, once everything is wired.
		findViews();
		bindListeners();
		initViews();
		initData();
	}

	/**
	 * 处理EventBus发过来的事件的方法 ---注意 此方法只能是public
	 */
	public void onEvent(final ValueHolder data) {
		switch (data.code) {
		case 4:
			confirmRelieve((UserInfoBean) data.payload);
			break;
		}
	}

}

package com.oblalio.holachat.user.brokercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.user.adapter.AnchorMemberAdapter;
import com.oblalio.holachat.user.api.BrokerJsonParser;
import com.oblalio.holachat.user.api.BrokerNavigator;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.CamgirlStatusBean;
import com.oblalio.holachat.user.bean.UserListPage;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;

import app.api.ChatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of anchor members, with a header row that shows a notify dot. The first page can come
 * from a per-user file cache before the network load finishes.
 */
public class AnchorMemberActivity extends BaseActivity {

	private ImageButton backButton;
	private TextView titleText;
	private RelativeLayout headerRelat;

	private FrameLayout optionsLayout;
	private SwipeRefreshLayout refreshLayout;
	private NewMyListView listView;
	private StatusView statusView;

	private AnchorMemberAdapter adapter;
	private View headerView;
	private View memberPointView;

	/**
	 * Guards against overlapping requests. loadMembers sets it, and only its success or failure
	 * callback clears it.
	 */
	private boolean loading = false;
	private boolean hasMore = true;
	private int pageNum = 1;
	private int pageSize = 20;
	/**
	 * Changed in place with clear() and addAll() and never reassigned. After the first call,
	 * refreshAdapter only calls notifyDataSetChanged.
	 */
	private List<CamgirlStatusBean> members = new ArrayList<CamgirlStatusBean>();

	/**
	 * Set from a refresh response or from a cached page. Cleared only when markNotifiesRead
	 * succeeds.
	 */
	private boolean hasNotify = false;

	private void setupListeners() {
		backButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				finish();
			}
		});

		headerRelat.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// The counter is reset asynchronously, so the new-anchor screen may open before
				// the dot is cleared. If the call fails, the dot and the stored counter stay as
				// they are.
				markNotifiesRead();
				BrokerNavigator.openNewAnchor(currentActivity);
			}
		});

		statusView.setOnReloadListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				loadMembers(true);
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// If a load is already running, its callback turns the spinner off when it
				// finishes.
				if (!loading) {
					refreshLayout.setRefreshing(true);
					loadMembers(true);
				}
			}
		});

		listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (hasMore && !loading) {
					loadMembers(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}

	private void markNotifiesRead() {
		UserApi.fetchAgentStatus(WemeApplication.appContext, new Callback() {
			@Override
			public void onFailure(Object result) {
			}

			@Override
			public void onSuccess(Object result) {
				hasNotify = false;
				updateNotifyDot();
				// Zeroing the shared counter also hides the member dot in BrokerCenterActivity on
				// its next onResume.
				ChatUtils.saveUserIntPref(currentActivity, "BROKER_CENTER_NOTIFY_NUMBER", 0);
			}
		});
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		findViewById(R.id.user_infos_relat);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsLayout.setVisibility(View.GONE);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		listView = (NewMyListView) findViewById(R.id.comm_view_listview);

		// The header is inflated without a parent. It is added to the list here, before
		// refreshAdapter first sets an adapter.
		headerView = LayoutInflater.from(currentActivity).inflate(R.layout.anchor_member_head, null);
		headerRelat = (RelativeLayout) headerView.findViewById(R.id.new_anchor_head_relat);
		memberPointView = headerView.findViewById(R.id.anchor_head_member_point);
		statusView = (StatusView) findViewById(R.id.loading_status_view);

		listView.addHeaderView(headerView);
	}

	private void loadMembers(final boolean refresh) {
		if (loading)
			return;
		loading = true;

		if (!refresh) {
			listView.setMoreState(1);
		}
		// A refresh always asks for page 1. Load-more asks for pageNum.
		int reqPage = refresh ? 1 : pageNum;
		UserApi.fetchAnchorMembers(WemeApplication.appContext,
				reqPage, pageSize,
				new Callback() {
					@Override
					public void onFailure(Object result) {
						// Clearing the flag here lets a retry start. A load-more failure shows no
						// toast, and hasMore keeps its old value.
						loading = false;
						if (refresh) {
							showToast(getResources().getString(R.string.get_data_fail));
						}
						if (!refresh)
							listView.setMoreState(hasMore ? 3 : 2);
						statusView.setVisibility(View.GONE);
						refreshLayout.setRefreshing(false);
					}

					@Override
					public void onSuccess(Object result) {
						UserListPage page = (UserListPage) result;
						List<CamgirlStatusBean> items = page.getItems();
						hasMore = page.getHasMore();
						pageNum = refresh ? 2 : pageNum + 1;
						if (refresh) {
							// Only refreshes update the notify state. Each refresh that reports it
							// bumps the stored counter again, and markNotifiesRead zeroes it.
							hasNotify = page.getHasUpdate();
							if (hasNotify) {
								ChatUtils.incrementCounter(currentActivity,
										"BROKER_CENTER_NOTIFY_NUMBER");
							}
						}
						// Clearing happens only after a successful response, so the old rows stay
						// on screen while a refresh is pending or if it fails.
						if (refresh)
							members.clear();
						if (items != null && items.size() > 0) {
							members.addAll(items);
						}
						if (hasMore) {
							listView.setMoreState(3);
						} else {
							listView.setMoreState(2);
						}
						// The flag is cleared before the adapter refresh, so a load-more triggered
						// during redraw is not dropped.
						loading = false;
						refreshAdapter();
						statusView.setVisibility(View.GONE);
						refreshLayout.setRefreshing(false);
					}
				});
	}

	private void refreshAdapter() {
		updateNotifyDot();
		if (adapter == null) {
			adapter = new AnchorMemberAdapter(currentActivity, members, 1, null);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void updateNotifyDot() {
		if (hasNotify) {
			memberPointView.setVisibility(View.VISIBLE);
		} else {
			memberPointView.setVisibility(View.GONE);
		}
	}

	private void initData() {
		titleText.setText(R.string.broke_info_member_tv);
		// Moves the spinner's end position down by the tab height plus the status bar height.
		refreshLayout.setProgressViewEndTarget(false,
				refreshLayout.getProgressViewEndOffset()
						+ getResources().getDimensionPixelOffset(R.dimen.home_header_tab_height) + statusBarHeight);
		refreshLayout.setColorSchemeResources(R.color.color_ff6e53);

		try {
			// Appending the user id gives each account its own cache entry.
			String key = "com.oblalio.holachatANCHOR_MEMBER_DATA_KEY"
					+ UserInfoBean.getHolaUserId(currentActivity);
			String cachedData = FileStore.readCache(key);
			// An empty or missing cache creates no adapter here. The first successful load does
			// that.
			if (!TextUtils.isEmpty(cachedData)) {
				UserListPage cachedPage = BrokerJsonParser.parseAnchorReview(cachedData, 1);
				List<CamgirlStatusBean> cached = cachedPage.getItems();
				hasMore = cachedPage.getHasMore();
				if (cached != null && cached.size() > 0) {
					// The dot is restored from the stored counter only when the cache held
					// members.
					if (ChatUtils.getStoredCount(currentActivity, "BROKER_CENTER_NOTIFY_NUMBER") > 0) {
						hasNotify = true;
					}
					members.addAll(cached);
				} else {
					// A cache that parses but has no items shows the loading state until the
					// network load ends.
					statusView.setVisibility(View.VISIBLE);
					statusView.showLoading();
				}
				// Any exception while reading or parsing the cache is ignored, and the screen
				// waits for the network load.
				refreshAdapter();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_member);

		// Views must exist before initData touches them and before listeners are attached.
		initViews();
		initData();
		setupListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including right after onCreate, so the list is
		// always reloaded from page 1.
		loadMembers(true);
	}
}

package com.oblalio.holachat.user.myinfo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.content.ContextCompat;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.UserVideoBean;
import com.oblalio.holachat.user.myinfo.adapter.UserVideoAdapter;
import com.oblalio.holachat.setting.userinfo.data.UserInfoParser;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.VpSwipeRefreshLayout;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Lists one user's videos in a two-column grid, in pages of 15. A cached copy is shown first, then
 * page 1 is fetched from the server.
 */
public class UserVideoDataFragment extends Fragment {
	private RecyclerView recyclerView;
	private VpSwipeRefreshLayout swipeRefresh;
	private StatusView statusView;
	private View rootView;
	private GridLayoutManager layoutManager;
	private UserVideoAdapter adapter;
	private LoadMoreWrapper loadMoreAdapter;
	private List<UserVideoBean> videoList = new ArrayList<>();
	private Activity activity;
	private View footerView;
	private boolean loading;
	private int page = 1;
	private boolean hasMore = true;
	private String userId;
	private boolean refreshing = false;


	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A connectivity change only refetches when nothing is shown yet.
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
				int size = videoList != null ? videoList.size() : 0;
				if (size == 0) {
					requestVideos(true);
				}
			}else if (Broadcasts.actionMsgOperation.equals(intent.getAction())){
				String pdmUuid = intent.getStringExtra("pdmUuid");

				int position = -1;
				int type = intent.getIntExtra("type", 1);
				String number = intent.getStringExtra("number");
				// Only the first video whose message id matches is updated. With no match, nothing
				// changes.
				for (int i = 0; i < videoList.size(); i++) {
					if (pdmUuid.equals(videoList.get(i).getMessageId())) {
						position = i;
						break;
					}
				}

				if (position != -1) {
					if (HomeHelper.updateUserVideoList(type, position, intent, videoList)) {
						if(loadMoreAdapter != null) {
							loadMoreAdapter.notifyDataSetChanged();
						}
					}
				}

			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.camgirl_photo_fragment, container, false);
		activity = getActivity();
		initViews();
		setListeners();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before setupAdapter, so cached videos are already in the list when setupAdapter
		// picks between the loading view and hiding the status view.
		loadData();
		setupAdapter();
	}

	/**
	 * 加载下一页
	 */
	private void loadMore() {
		if (!DeviceUtils.isNetworkConnected(activity)) {
			return;
		}
		ChatUtils.updateLoadMoreFooter(footerView, 1, ChatUtils.getLoadingAnimation());
		requestVideos(false);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// unregisterReceiver throws if the receiver was never registered, which happens when
			// the view is destroyed before setupAdapter ran.
			activity.unregisterReceiver(networkReceiver);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		swipeRefresh = rootView.findViewById(R.id.comm_view_vpswiperefresh);
		swipeRefresh.setProgressViewEndTarget(false,
				swipeRefresh.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
		swipeRefresh.setColorSchemeResources(R.color.color_ff6e53);
		recyclerView = rootView.findViewById(R.id.comm_recycler_view);
		statusView = (StatusView) rootView.findViewById(R.id.comm_view_more_status);

	}

	private void setListeners(){
		// status view 的监听
		statusView.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestVideos(true);
			}
		});
		statusView.setOnRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statusView.getOnReloadListener().onClick(v);
			}
		});

		// 下拉刷新
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Repeated pull gestures are ignored until the running request clears the flag.
				if (!refreshing) {
					refreshing = true;
					swipeRefresh.setRefreshing(true);
					requestVideos(true);
				}
			}
		});
	}

	/**
	 * 隐藏状态view
	 */
	private void hideStatusView() {
		int size = videoList == null ? 0 : videoList.size();
		if (size > 0) {
			statusView.setVisibility(View.GONE);
		}
	}

	private void showStatusView(){
		statusView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示无数据时的空页
	 */
	private void showEmptyView() {
		showStatusView();
		statusView.showEmptyWithTextColor(R.drawable.user_video_data_empty,activity.getResources().getString(R.string.user_video_empty) , activity.getResources().getColor(R.color.color_686464), R.color.white);
	}

	private void loadData() {
		userId = getArguments().getString("otherUserId");
		// The cache is keyed per user by appending userId. If parsing fails, the list stays empty
		// and the network request below still runs.
		String vide_data_str = FileStore.readCacheFile(getActivity(), "com.oblalio.holachatUSER_VIDEO_DATA_KEY" + userId);
		if(!TextUtils.isEmpty(vide_data_str)){
			try {
				org.json.JSONObject vide_json_data = new org.json.JSONObject(vide_data_str).optJSONObject("content");
				List<UserVideoBean> vide_json_list = UserInfoParser.parseVideos(vide_json_data.optJSONArray("video_info"));
				int len = vide_json_list == null ? 0 : vide_json_list.size();
				if(len > 0){
					videoList.addAll(vide_json_list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Always fetches page 1. On success the refresh clears the list, so the cached items are
		// replaced, not duplicated.
		requestVideos(true);
	}

	private void setupAdapter() {
		rootView.setBackgroundResource(R.color.white);
		int len = videoList == null ? 0 : videoList.size();
		if(len == 0){
			showStatusView();
			statusView.showLoading();
		}else{
			hideStatusView();
		}
		adapter = new UserVideoAdapter(getActivity(), R.layout.user_video_data_item, videoList);
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				List<UserVideoBean> videobean = new ArrayList<>();
				videobean.add(videoList.get(position));
				Navigator.startVideoPlay(activity, videoList,position,2,true);
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});

		setupRecycler();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		intentFilter.addAction(Broadcasts.actionMsgOperation);
		ContextCompat.registerReceiver(activity, networkReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void setupRecycler() {
		layoutManager = new GridLayoutManager(getActivity(), 2);
		recyclerView.setLayoutManager(layoutManager);
		HeaderAndFooterWrapper headerAdapter = new HeaderAndFooterWrapper<>(adapter);

		loadMoreAdapter = new LoadMoreWrapper<>(headerAdapter);
		if (footerView == null){
			// The footer is inflated once and reused each time setupRecycler rebuilds the adapter
			// wrappers.
			footerView = LayoutInflater.from(activity).inflate(R.layout.more_data, recyclerView, false);
			footerView.findViewById(R.id.more_top_relat).setBackgroundResource(R.color.white);
		}
		loadMoreAdapter.setLoadMoreView(footerView);
		loadMoreAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Once a short page has set hasMore to false, the end of the list no longer
				// requests more.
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

	/**
	 * loaddingstates 状态改变
	 *
	 * @param listSize 请求回来的数据
	 */
	private void updateLoadMoreState(int listSize) {
		// 15 matches the page size asked for in requestVideos, so a shorter page is the last one.
		// A final page of exactly 15 leads to one more request that returns 0, and then paging
		// stops.
		if (listSize < 15) {
			ChatUtils.updateLoadMoreFooter(footerView, 2, ChatUtils.getLoadingAnimation());
			hasMore = false;
		} else {
			ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
			hasMore = true;
		}
	}


	/**
	 * 请求用户视频列表
	 *
	 * @param refresh 是否刷新页面
	 */
	public void requestVideos(final boolean refresh) {
		// Only one request runs at a time. A refresh started during a load-more is dropped, and
		// the load-more callback clears the spinner and the refreshing flag.
		if (loading) {
			return;
		}
		loading = true;
		// A refresh always asks for page 1. Otherwise the next page is used.
		UserApi.fetchUserVideos(activity.getApplicationContext(), userId, refresh ? 1 : page, 15, new Callback() {
			@Override
			public void onFailure(Object obj) {
				// A status view is only shown for a failed refresh with nothing listed: 2 when the
				// network is up, 3 when it is down.
				if (refresh) {
					int len = videoList == null ? 0 : videoList.size();
					if (DeviceUtils.isNetworkConnected(activity)) {
						if (len == 0) {
							ChatUtils.setStatusView(statusView, 2);
						}
					}else{
						if(len == 0){
							ChatUtils.setStatusView(statusView, 3);
						}
					}
				} else {
					ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
				}
				loading = false;
				refreshing = false;
				swipeRefresh.setRefreshing(false);
			}

			@Override
			public void onSuccess(Object obj) {
				List<UserVideoBean> list = (List<UserVideoBean>) obj;
				// A null result counts as an empty page.
				int len = list == null ? 0 : list.size();
				if (refresh) {
					// Resets paging. Together with page++ below, the next load-more asks for page
					// 2.
					page = 1;
					videoList.clear();
				}
				if (len > 0) {
					videoList.addAll(list);
				}
				if (adapter != null) {
					// page is 1 after a refresh or the first success. The recycler wrappers are
					// then rebuilt and reattached.
					if (page == 1) {
						setupRecycler();
					}
					adapter.notifyDataSetChanged();
				}
				updateLoadMoreState(len);

				// Uses the merged list, not this page, so an empty load-more page after earlier
				// data does not show the empty view.
				int maxLen = videoList == null ? 0 : videoList.size();
				if (maxLen == 0) {
					showEmptyView();
				} else {
					hideStatusView();
				}
				page++;
				refreshing = false;
				loading = false;
				swipeRefresh.setRefreshing(false);
			}
		});
	}
}

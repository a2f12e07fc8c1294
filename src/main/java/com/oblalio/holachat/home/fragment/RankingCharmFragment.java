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
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.home.adapter.RankingAdapter;
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;

import app.api.ChatUtils;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Charm ranking list (ranking type 1, 30 per page). It shows cached data first, then replaces it
 * from the network.
 */
public class RankingCharmFragment extends BaseFragment implements HeaderItem {
	private View rootView;

	//-------通用数据
	private NewMyListView listView;
	private List<CamgirlInfo> charmList = new ArrayList<CamgirlInfo>();
	private RankingAdapter adapter;
	private StatusView statusView;
	private int pageIndex = 1;
	private Activity activity;
	private SwipeRefreshLayout refreshLayout;
	private boolean loading;
	private boolean hasMore = true;
	private boolean refreshing;
	private boolean pendingReload = false;
	
	/**
	 * Clears the spinner and both guards. Every load callback ends here so that the next load or
	 * refresh can start.
	 */
	public void finishLoading(){
		refreshLayout.setRefreshing(false);
		refreshing = false;
		loading = false;
	}
	
	/**加载缓存数据*/
	private void loadCachedData(){
		String jsonData = FileStore.readCacheFile(activity, "RANKING_CHARM_DATA_INFO_KEY");
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject json = new JSONObject(jsonData);
				JSONObject content = json
						.optJSONObject("content");
				JSONArray userArray = content
						.optJSONArray("user_info");
				List<CamgirlInfo> list = HomeHelper.parseCamgirlInfoList(userArray);
				if ((list != null) && (list.size() > 0)) {
					charmList.clear();
					charmList.addAll(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The loading state is shown only when the cache gave nothing. Otherwise the cached rows
		// stay visible during the network load.
		if (charmList.size() == 0) {
			showStatusView();
			statusView.showLoading();
		} else {
			hideStatusView();
		}
		listView.setIsRefresh(true);
		listView.setMoreState(4);
		// Creates the adapter before the first network load. The success path checks the adapter
		// for null.
		setupListeners();
		//网络加载
		loadCharmList(true);
	}
	
	private void setupListeners() {
		statusView.setOnReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadCharmList(true);
			}
		});
		statusView.setOnRetryListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				statusView.getOnReloadListener().onClick(v);
			}
		});
		
		listView.setIsItemBarView(false);
		listView.registerNetworkReceiver(getActivity());
		adapter = new RankingAdapter(activity, charmList, 1);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new NewMyListView.OnRefreshListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onLoadMore() {
				if (hasMore) {
					loadMore();
				}
			}

			@Override
			public void onRefresh() {
			}

		});
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Ignores swipes while a swipe refresh is still running.
				if(!refreshing){
					refreshing = true;
					refreshLayout.setRefreshing(true);
					loadCharmList(true);
				}
			}
		});
		
	}
	
	/**显示状态页面*/
	private void showStatusView() {
		statusView.setVisibility(View.VISIBLE);
	}

	/**隐藏状态页面*/
	private void hideStatusView() {
		statusView.setVisibility(View.GONE);
	}
	
	/**显示空状态*/
	public void showEmptyState() {
		showStatusView();
	}
	
	/**加载更多*/
	private void loadMore(){
		// Load more is skipped offline and leaves the footer state unchanged.
		if(!DeviceUtils.isNetworkConnected(activity)) return;
		listView.setMoreState(1);// 为了显示正在刷新
		loadCharmList(false);
	}

	/**
	 * 	加载数据
	 * @param refresh 是否从第一页重新加载
	 */
	public void loadCharmList(final boolean refresh) {
		// Only one request at a time. Later calls are dropped, not queued.
		if(loading){
			return;
		}else{
			loading = true;
		}
		final int previousPage = pageIndex;
		if(refresh){
			// Pages start at 1 and advance after each success. For example, a refresh requests
			// page 1, and the next load more requests page 2.
			pageIndex = 1;
		}
		//调用接口
		HomeApi.getRankingByType(activity
				.getApplicationContext(), 1, pageIndex,
				30, new Callback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object result) {
						List<CamgirlInfo> newList = (List<CamgirlInfo>) result;
						int newListSize = newList == null ? 0 : newList.size();
						hasMore = newListSize >= 30;
						if (refresh) {
							// Cleared only on success, so a failed refresh keeps the cached or
							// previous rows.
							charmList.clear();
						} else {
							listView.setMoreState(hasMore ? 3 : 2);
						}
						if (newListSize > 0) {
							charmList.addAll(newList);
						}
						if (((charmList == null) || (charmList.size() == 0))) {
							// 提示空
							showEmptyState();
						} else {
							hideStatusView();
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						pageIndex++;
						finishLoading();
					}

					@Override
					public void onFailure(Object result) {
						// The status view changes only on a failed refresh with an empty list:
						// state 2 when connected, state 3 when offline.
						if(refresh){
							int listSize = charmList == null ? 0 : charmList.size();
							if (DeviceUtils.isNetworkConnected(activity)) {
								if (listSize == 0) {
									ChatUtils.applyStatusView(statusView,2);
								}
							} else {
								if (listSize == 0) {
									ChatUtils.applyStatusView(statusView,3);
								}
							}
						}
						if (!refresh) {
							listView.setMoreState(3);
						}
						pageIndex = previousPage;
						finishLoading();
					}

				});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// 开始加载数据
		loadCachedData();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Unregistered in onDestroyView inside a try, since unregistering a receiver that is not
		// registered throws.
		activity.registerReceiver(networkReceiver, filter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ranking_charm_fragment,container, false);
		refreshLayout = (SwipeRefreshLayout)this.rootView.findViewById(R.id.refresh_container);
		refreshLayout.setProgressViewEndTarget(false, 
				refreshLayout.getProgressViewEndOffset() + 
				getResources().getDimensionPixelOffset(
						R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
		refreshLayout.setColorSchemeResources(R.color.color_ff6e53);
		listView = (NewMyListView)this.rootView.findViewById(R.id.ranking_charm_listview);
		statusView = (StatusView)this.rootView.findViewById(R.id.ranking_charm_status);
		// The footer is added here, before setAdapter runs in onActivityCreated. Older ListView
		// versions require footers to be added before the adapter is set.
		View bottomView = inflater.inflate(R.layout.home_ranking_bottom_listview, listView, false);
		TextView firsttv = (TextView)bottomView.findViewById(R.id.home_ranking_bottom_first_tv);
		firsttv.setText("");
		TextView seconde = (TextView)bottomView.findViewById(R.id.home_ranking_bottom_seconde_tv);
		seconde.setText(R.string.seconde_head_popula_bottom);
		listView.addFooterView(bottomView);
		listView.setAllHeadbackgroud(R.color.color_f1f1f1);
		listView.setMoreBackground(R.color.color_f1f1f1);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			listView.unregisterNetworkReceiver(getActivity());
			activity.unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(mAction)) {
				// 列表为空时网络变化重新加载
				int listSize = charmList == null ? 0 : charmList.size();
				// Reloads only when the list is empty, so connectivity changes never discard
				// loaded pages.
				if (listSize == 0) {
					loadCharmList(true);
				}
			}
		}
	};
	
	@Override
	public void onResume() {
	    super.onResume();
	    if (pendingReload) {
	      pendingReload = false;
	    }
	}

	
	@Override
	public int getTitleRes() {
		return R.string.tab_find_ranking;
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
	public String getTitle() {
		return "";
	}

	@Override
	public int getIndicatorColorRes() {
		return R.color.color_2dbe60;
	}

	@Override
	public int getIconRes() {
		return R.drawable.home_tab_icon_home;
	}

}

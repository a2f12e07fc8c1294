package com.oblalio.holachat.setting.userinfo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.home.adapter.RankingAdapter;
import com.oblalio.holachat.setting.bean.CamgirlListBean;
import com.oblalio.holachat.setting.userinfo.data.UserInfoApi;
import com.oblalio.holachat.setting.userinfo.data.UserInfoParser;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;

import app.api.ChatUtils;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the users ranked by intimacy with the profile user. A cached copy is shown first, then the
 * list is refreshed from the network in pages of 15.
 */
public class IntimateFragment extends Fragment{

	private View rootView;
	private SwipeRefreshLayout refreshLayout;
	private StatusView statusView;
	private RankingAdapter adapter;
	private NewMyListView listView;
	private Activity activity;
	private List<CamgirlInfo> dataList = new ArrayList<CamgirlInfo>();
	private int page = 1;
	private boolean hasMore = true;
	private String userId = "";
	private int intimateCount = 0;
	private CamgirlInfo myInfo;
	private boolean loading, refreshing;
	private LinearLayout myIntimateLayout;
	private TextView numberTv;
	private ImageView headImg;
	private TextView nicknameTv;
	private TextView intimateTv;

	private boolean needReload = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		initData();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroyView. A connectivity change reloads the
		// list only while it is still empty.
		activity.registerReceiver(networkReceiver, filter);
		// Runs after initData, so the user's own row is first filled from cached data.
		bindMyInfo();
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				int total = (dataList == null ? 0 : dataList.size());
				if (total == 0) {
					loadData(true);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ranking_charm_fragment, container, false);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
		// Pushes the refresh spinner below the title bar and the status bar, so it is not drawn
		// underneath them.
		refreshLayout.setProgressViewEndTarget(false, refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
		refreshLayout.setColorSchemeResources(R.color.color_ff6e53);
		listView = (NewMyListView)rootView.findViewById(R.id.ranking_charm_listview);
		statusView = (StatusView)rootView.findViewById(R.id.ranking_charm_status);
		myIntimateLayout = (LinearLayout)rootView.findViewById(R.id.my_intimate_lienar);
		numberTv = (TextView)rootView.findViewById(R.id.my_intimate_number_tv);
		headImg = (ImageView)rootView.findViewById(R.id.my_intimate_head_img);
		nicknameTv = (TextView)rootView.findViewById(R.id.my_intimate_nickname_textV);
		intimateTv = (TextView)rootView.findViewById(R.id.my_intimate_intimate_textV);

		View footView = inflater.inflate(R.layout.home_ranking_bottom_listview, listView, false);
		TextView firstText = (TextView) footView.findViewById(R.id.home_ranking_bottom_first_tv);
		firstText.setText("");
		TextView secondText = (TextView) footView.findViewById(R.id.home_ranking_bottom_seconde_tv);
		secondText.setText("");
		listView.addFooterView(footView);
		listView.setAllHeadbackgroud(R.color.color_eaeaea);
		listView.setMoreBackground(R.color.white);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Unregistering a receiver that is not registered throws, so a failure here is logged and
		// not allowed to crash teardown.
		try{
			listView.unregisterNetworkReceiver(getActivity());
			activity.unregisterReceiver(networkReceiver);
		}catch(Exception e){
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
		if(needReload){
			needReload = false;
		}
	}

	private void initData(){

		// The arguments must hold "vUserId". The cache file is keyed per user, so each profile
		// keeps its own copy.
		userId = getArguments().getString("vUserId");
		String cachePath = "INTIMATION_DATA_INFO_KEY" + userId;
		String content = FileStore.readCacheFile(activity, cachePath);

		if(!TextUtils.isEmpty(content)){

			JSONObject json;
			try {
				json = new JSONObject(content);
				JSONObject data = json.optJSONObject("content");

				CamgirlListBean bean = UserInfoParser.parseDearInfo(data);
				List<CamgirlInfo> list = bean.getCamgirls();
				myInfo = bean.getCamgirl();
				intimateCount = bean.getRank();

				if(list != null && list.size() > 0){
					dataList.addAll(list);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The loading state is shown only when no cached rows exist. Otherwise the cached list
		// stays visible while the refresh runs.
		if(dataList.size() == 0){
			showStatus();
			statusView.showLoading();
		}else{
			hideStatus();
		}
		listView.setIsRefresh(true);
		listView.setMoreState(3);
		setListeners();

		// Always refreshes from page 1, even when cached rows were shown.
		loadData(true);
	}


	private void bindMyInfo(){

		if(myInfo == null){
			return;
		}
		// The user's own row is shown only for ranks 2 to 14 inclusive, so rank 1 or 15 hides it.
		// A null myInfo returns early and leaves the row untouched.
		if(intimateCount < 2 || intimateCount > 14){

			myIntimateLayout.setVisibility(View.GONE);

		}else{
			numberTv.setText("No"+intimateCount);
			numberTv.setTextColor(getResources().getColor(R.color.color_ff5555));
			numberTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


			String url = ImageUtils.buildResizedUrlWithMode(myInfo.getHeadSmallUrl(), DensityUtil.dpToPx(40.0F), DensityUtil.dpToPx(40.0F), 0);
			if(!url.equals(headImg.getTag())){
				headImg.setTag(myInfo.getHeadSmallUrl());
				ImageLoaderHelper.displayHeadIcon(headImg, url, true, null);
			}
			nicknameTv.setText(myInfo.getNickname());

			intimateTv.setText(myInfo.getDearValue()+"");

			myIntimateLayout.setVisibility(View.VISIBLE);

			myIntimateLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Navigator.openUserDetail(getActivity(), myInfo.getUserId());
				}
			});

		}
	}

	public void showEmpty() {
		showStatus();
		ChatUtils.applyStatusView(statusView, 1);
	}

	public void releaseListView() {
		if(listView != null) ListViewUtils.scrollListToTop(activity, listView);
	}

	private void loadMore(){
		if(!DeviceUtils.isNetworkConnected(activity)) return;
		listView.setMoreState(1);
		loadData(false);
	}

	private void setListeners(){

		statusView.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(true);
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

		adapter = new RankingAdapter(activity, dataList, 4);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// hasMore is cleared on every successful load, so after the first page this path
				// never requests more.
				if(hasMore){
					loadMore();
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});



		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {
				// The flag ignores repeated pulls until stopRefresh clears it.
				if(!refreshing){
					refreshing = true;
					refreshLayout.setRefreshing(true);
					loadData(true);
				}
			}

		});
	}

	public void stopRefresh(){
		loading = false;
		refreshing = false;
		refreshLayout.setRefreshing(false);
	}

	/**
	 * 加载用户数据
	 */
	public void loadData(final boolean isRefresh){

		// Only one request runs at a time. stopRefresh clears the flag on both success and
		// failure, so a new request can start after either.
		if(loading) return;
		loading = true;

		// A refresh always asks for page 1. Paging uses the stored counter, with 15 rows per
		// request.
		UserInfoApi.getIntimation(activity.getApplicationContext(), userId, isRefresh ? 1 : page, 15, new Callback() {

			@Override
			public void onSuccess(Object result) {

				CamgirlListBean bean = (CamgirlListBean)result;
				List<CamgirlInfo> list = bean.getCamgirls();
				int count = list == null ? 0 : list.size();

				myInfo = bean.getCamgirl();
				intimateCount = bean.getRank();
				hasMore = false;
				listView.setMoreState(2);

				// A refresh replaces the list, while a page load appends to it.
				if(isRefresh){
					page = 1;
					dataList.clear();
				}
				if(count > 0){
					dataList.addAll(list);
				}

				if(dataList == null || dataList.size() == 0){
					showEmpty();
				}else{
					hideStatus();
				}
				if(adapter != null) adapter.notifyDataSetChanged();

				bindMyInfo();
				// After a refresh, page becomes 2, so the next load-more asks for the second page.
				page ++;
				stopRefresh();
			}

			@Override
			public void onFailure(Object msg) {

				// A failure only changes the status view when a refresh leaves the list empty. The
				// status shown depends on whether the device is online.
				if(isRefresh){
					int total = (dataList == null ? 0 : dataList.size());
					if(DeviceUtils.isNetworkConnected(activity)){
						if(total == 0) ChatUtils.applyStatusView(statusView, 2);
					}else{
						if(total == 0) ChatUtils.applyStatusView(statusView, 3);
					}
				}

				stopRefresh();
			}
		});
	}


	private void showStatus() {
		statusView.setVisibility(View.VISIBLE);
	}

	private void hideStatus() {
		statusView.setVisibility(View.GONE);
	}
}

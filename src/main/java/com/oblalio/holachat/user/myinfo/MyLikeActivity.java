package com.oblalio.holachat.user.myinfo;


import deviceinfo.util.DeviceUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.core.content.ContextCompat;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.home.adapter.HomePagerAdapter;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.bean.CamgirlList;
import com.oblalio.holachat.user.myinfo.fragment.LikeMyselfListFragment;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows either the "liked" list or the "fans" list, chosen by selectPosition. It first shows
 * cached data, then refreshes only the chosen list from the network.
 */
public class MyLikeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private TextView titleText;
	private FrameLayout optionsLayout;

	private ImageButton backButton;

	private List<BaseFragment> pageItems = new ArrayList<BaseFragment>();
	private LikeMyselfListFragment likeFragment ;
	private LikeMyselfListFragment fansFragment ;
	private HomePagerAdapter pagerAdapter;  //第一次初始化的viewpager数据

	private ViewPager viewPager;
	
	private StatusView statusView; // 状态控制view

	// 分页数据
	private int pageNumber = 1;
	private int pageSize = 15;
	private int selectPosition = 0;  //0 喜欢的  1 粉丝

	private CamgirlList likeData; // 喜欢列表
	private CamgirlList fansData; // 粉丝列表



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_myself);
		getIntentData();
		initViews();
		initData();
		bindListeners();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("com.oblalio.holachatBROADCAST_LOOK_MYSELF_TITLE");
		intentFilter.addAction("com.oblalio.holachatPAY_VIP_SUCCESS_INFO");
		// CONNECTIVITY_ACTION is a sticky broadcast. Registering for it can deliver it at once and
		// start a second LoadCacheTask alongside the one below.
		ContextCompat.registerReceiver(this, connectivityReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

		LoadCacheTask task = new LoadCacheTask(WemeApplication.appContext);
		task.execute();
	}

	/**
	 * 获取传递过来的值
	 */
	private void getIntentData(){
		Intent intent = getIntent();
		selectPosition = intent.getIntExtra("selectPosition",0);
	}

	/**
	 *  初始化控件
	 */
	private void initViews(){
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText  = (TextView) findViewById(R.id.title_title_tv);
		View user_infoRelat = findViewById(R.id.user_infos_relat);

		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		TextView photoText = (TextView) findViewById(R.id.title_options_tv);
		optionsLayout.setVisibility(View.GONE);

		statusView = (StatusView) findViewById(R.id.loading_status_view);
		viewPager = (ViewPager) findViewById(R.id.find_fragment_viewpager);
	}

	private void initData(){
		if (selectPosition == 0)
			titleText.setText(R.string.notify_head_02);   //喜欢标题
		else
			titleText.setText(R.string.notify_head_01);   //粉丝标题
	}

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
				LoadCacheTask task = new LoadCacheTask(WemeApplication.appContext);
				task.execute();
			}
		});
	}

	private class LoadCacheTask extends AsyncTask<String, Integer, String> {

		private LoadCacheTask(Context context) {
		}

		@Override
		protected String doInBackground(String... params) {
			loadCachedData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The cached pager is shown if the selected list was cached. Either way, only the
			// selected list is fetched next.
			if((selectPosition == 0 ? likeData : fansData) != null){
				setupPager();
			}else{
				statusView.setVisibility(View.VISIBLE);
				statusView.showLoading();
			}
			// 加载接口数据
			if(selectPosition == 0){
				loadLikes(); // 拉取喜欢数据
			}else
				loadFans(); //拉取粉丝数据
		}

		@Override
		protected void onPreExecute() {
		}
	}

	/**
	 * 加载缓存数据
	 */
	private void loadCachedData() {
		String likeKey  ,fansKey;
		//使用缓存
		String userID = UserInfoBean.getHolaUserId(currentActivity);
		// The user id is appended to each key so different accounts do not share cached lists.
		likeKey = "com.oblalio.holachatUSER_MY_LIKE_DATA_KEY" + userID;
		fansKey = "com.oblalio.holachatUSER_MY_FANS_DATA_KEY" + userID;
		String likeJson = FileStore.readCacheFile(currentActivity, likeKey);
		if (!TextUtils.isEmpty(likeJson)) {
			CamgirlList _data = UserJsonParser.parseCamgirlList(likeJson);
			if (_data != null) {
				likeData = _data;
			}
		}
		String fansJson = FileStore.readCacheFile(currentActivity, fansKey);
		if (!TextUtils.isEmpty(fansJson)) {
			CamgirlList _data = UserJsonParser.parseCamgirlList(fansJson);
			if (_data != null) {
				fansData = _data;
			}
		}
	}


	/**
	 * 加载喜欢数据
	 */
	private void loadLikes() {
		UserApi.fetchLikeOrFansList(WemeApplication.appContext, 0,  pageNumber, pageSize, new Callback() {
			@Override
			public void onSuccess(Object obj) {
				likeData = (CamgirlList) obj;
				checkDataReady();
			}

			@Override
			public void onFailure(Object obj) {
				handleLoadError(obj);
			}
		});
	}


	/**
	 * 加载粉丝数据
	 */
	private void loadFans() {
		UserApi.fetchLikeOrFansList(WemeApplication.appContext, 1,  pageNumber, pageSize, new Callback() {
			@Override
			public void onSuccess(Object obj) {
				fansData = (CamgirlList) obj;
				checkDataReady();
			}

			@Override
			public void onFailure(Object obj) {
				handleLoadError(obj);
			}
		});
	}

	/**
	 * 判断是否数据都回来
	 */
	private void checkDataReady() {
		// The selected list (the one fetched) must be non-null to show the pager; otherwise the
		// empty state is shown.
		if ((selectPosition == 0 ? likeData : fansData) != null){
			statusView.setVisibility(View.GONE);
			setupPager();
		}
		else
			statusView.showEmpty();
	}

	/**
	 * 请求接口时的错误处理
	 */
	private void handleLoadError(Object error){
		// The error view replaces content only when the selected list is still missing. If cached
		// data is already on screen, it stays.
		if((selectPosition == 0 ? likeData : fansData) == null){
			statusView.showError();
		}
		if (error instanceof String) { // 意料中的错误
			ToastUtils.showToastMessage(WemeApplication.appContext, (String) error);
		} else { // 意料外的错误
			// Unexpected errors show a toast only while a network is available.
			if (DeviceUtils.isNetworkConnected(WemeApplication.appContext)) {
				ToastUtils.showToastMessage(WemeApplication.appContext, DensityUtil.getString(R.string.get_data_fail));
			}
		}
	}

	/**
	 * 设置内容页数据
	 */
	private void setupPager() {
		ensureFragments(); //确定是否初始化过了Fragment
		// On the first call the adapter is created and every page is kept offscreen. Later calls
		// only push fresh data into the existing fragment.
		if (pagerAdapter == null) { //第一次进入
			pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(),currentActivity,pageItems,0);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		}else
			refreshCurrentFragment(); //刷新当前的fragement
	}

	/**
	 * 初始化所有fragment
	 */
	private void ensureFragments() {
		// Only one fragment is ever built, for selectPosition. Its "type" argument is 0 for likes
		// and 1 for fans.
		if(pageItems !=null && pageItems.size() == 0){
			Bundle bundle = new Bundle();
			if(selectPosition == 0){
				likeFragment = new LikeMyselfListFragment();
				bundle.putInt("type",0);
				likeFragment.setArguments(bundle);
				// setData runs before the fragment is added to the pager. This relies on the
				// fragment accepting data while it is still unattached.
				refreshCurrentFragment();
				pageItems.add(likeFragment);
			}else{
				fansFragment = new LikeMyselfListFragment();
				bundle.putInt("type",1);
				fansFragment.setArguments(bundle);
				refreshCurrentFragment();
				pageItems.add(fansFragment);
			}
		}
	}

	/**
	 * 更新最新的集合数据
	 */
	private void refreshCurrentFragment(){
		// This requires the selected list to be non-null. Callers reach this only after the check
		// that it is.
		if(selectPosition == 0){
			LikeMyselfListFragment likeFragment = this.likeFragment;
			likeFragment.setData(likeFragment.getTitleText(0,likeData.getCount()),0,
					pageSize,likeData.isHasMore(),likeData.getCamgirls());
		}else{
			LikeMyselfListFragment fansFragment = this.fansFragment;
			fansFragment.setData(fansFragment.getTitleText(1,fansData.getCount()),1,
					pageSize,fansData.isHasMore(),fansData.getCamgirls());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectivityReceiver);
	}

	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only connectivity changes trigger a reload. The title and VIP actions are registered
			// but have no effect here.
			if (!"com.oblalio.holachatBROADCAST_LOOK_MYSELF_TITLE".equals(intent.getAction())
					&& android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
					.getAction())) {
				LoadCacheTask task = new LoadCacheTask(WemeApplication.appContext);
				task.execute();
			}
		}
	};


	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		initData();

	}
}

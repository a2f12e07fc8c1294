package com.oblalio.holachat.home.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.AiniChecker;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.home.HomeActivity;
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.home.bean.BannerBean;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.home.callback.PositionListener;
import com.oblalio.holachat.home.header.view.UserInfoListAdapter;
import com.oblalio.holachat.home.header.model.HeaderItemData;
import com.oblalio.holachat.setting.bean.PlaceholderBean;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.HolaApi;
import app.api.Navigator;
import deviceinfo.util.PrefUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for tab index 4. It shows a one-row list holding the current user plus banner items,
 * and keeps them up to date from broadcasts, EventBus events and refreshes on resume and tab
 * selection.
 */
public class MineFragment extends BaseFragment implements HeaderItem{
	private SwipeRefreshLayout refreshLayout;
	private PositionListener homeListener;
	private Activity activity;
	private NewMyListView listView;
	private UserInfoListAdapter adapter;
	private PlaceholderBean settings;
	//加载列表相关
	private List<UserInfoBean> userList = new ArrayList<UserInfoBean>();
	private List<BannerBean> itemList = new ArrayList<BannerBean>();
	private UserInfoBean userInfo;
	private String holaUserId;
	/**用户数据是否加载中*/
	private boolean userInfoLoading = false;
	/**列表条目数据是否加载中*/
	private boolean itemsLoading = false;
	/**上次关闭免打扰的时间*/
	private long lastRefreshTime = 0;
	/**当前选中的Tab*/
	private int currentTab = -1;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupListView();
		initUserInfo();
		//注册广播
		IntentFilter filter = new IntentFilter(Broadcasts.actionRefreshMyself);
		filter.addAction("com.oblalio.holachatUPDATE_NODISTURB_STATUS_BROADCAST");//免打扰状态更新
		filter.addAction(Broadcasts.actionUserReward);//用户获得了奖励
		filter.addAction(Broadcasts.actionCamgirlRegulation);//强制关闭免打扰
		filter.addAction(Broadcasts.actionDisturbStatus);//设置免打扰状态
		filter.addAction(Broadcasts.actionRefreshUserInfo);//刷新自己用户信息
		filter.addAction("com.oblalio.holachatBROADCAST_MSG_UPDATE_DOT");
		filter.addAction("com.oblalio.holachatBROADCAST_USER_BE_SUAPER_CAMGIRL_UPDATE");
		filter.addAction("com.oblalio.holachatBROKER_CENTER_NOTIFY_NUMBER_BROADCAST");
		filter.addAction("com.oblalio.holachatPAY_SUCCESS_INFO_BORADCAST");
		// Registered not exported and paired with unregisterReceiver in onDestroyView. EventBus is
		// paired with onDestroy instead.
		ContextCompat.registerReceiver(activity, actionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof PositionListener)
			homeListener = (PositionListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		homeListener = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_mine_fragment, container,false);
		refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh_container);
		// Pushes the pull-to-refresh spinner down by the title bar height plus the status bar
		// height so that it ends below the header.
		refreshLayout.setProgressViewEndTarget(false, 
				refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(
				R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
		refreshLayout.setColorSchemeResources(R.color.color_ff6e53);
		listView = (NewMyListView)view.findViewById(R.id.id_lv_userinfo_list);
		refreshLayout.setVisibility(View.VISIBLE);
		// Set here because onActivityCreated registers the receiver on this field and
		// onDestroyView unregisters from it.
		activity = getActivity();
		listView.registerNetworkReceiver(getActivity());
		listView.setIsLoadMore(false);
		listView.setIsRefresh(false);
		listView.setIsItemBarView(false);
		// Paging is off for this list: load-more and refresh flags are cleared and the more footer
		// is removed if present.
		listView.setMoreState(3);
		View moreView = listView.getMoreView();
		if(moreView != null){
			listView.removeFooterView(moreView);
		}
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		activity.unregisterReceiver(actionReceiver);
		listView.unregisterNetworkReceiver(getActivity());
	}
	
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(Broadcasts.actionRefreshMyself.equals(intent.getAction())){
				refreshUserInfo(false);
			}else if("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST".equals(intent.getAction())){
				int fansSum  = intent.getIntExtra("fansSum", 0);
				if(userInfo != null){
					userInfo.setFansNumber(fansSum);
					refreshAdapter();
				}
			}else if("com.oblalio.holachatUPDATE_NODISTURB_STATUS_BROADCAST".equals(intent.getAction())){
				Bundle bundle = intent.getExtras();
				int status = bundle.getInt("nodisturb_status");
				ChatUtils.setDisturbStatus(activity, status == 0);
				refreshAdapter();
			}else if(Broadcasts.actionUserReward.equals(intent.getAction())){
				ChatUtils.incrementCounter(context, "EXTENSION_DOT_KEY");
				ChatUtils.incrementCounter(context, "REWARD_DOT_KEY");
				updateTabDot();
				refreshAdapter();
			}else if(Broadcasts.actionCamgirlRegulation.equals(intent.getAction())){
				long nowTime = System.currentTimeMillis();
				// Throttle: close do-not-disturb at most once per 5000 ms. For example, broadcasts
				// at t and t+3000 run it once, and another at t+6000 runs it again.
				if((nowTime - lastRefreshTime) > 5000){
					lastRefreshTime = nowTime;
					closeNoDisturbMode();
				}
			}else if(Broadcasts.actionDisturbStatus.equals(intent.getAction())){
				ChatUtils.setDisturbStatus(activity, false);
				refreshAdapter();
			}else if(Broadcasts.actionRefreshUserInfo.equals(intent.getAction())){
				UserInfoBean userInfoTemp = WemeApplication.currentUser;
				if(userInfoTemp != null){
					userInfo = userInfoTemp;			
					updateUserList();
				}
			}else if("com.oblalio.holachatBROADCAST_MSG_UPDATE_DOT".equals(intent.getAction())){
				refreshAdapter();
			}else if("com.oblalio.holachatBROADCAST_USER_BE_SUAPER_CAMGIRL_UPDATE".equals(intent.getAction())){
				int type = intent.getIntExtra("optentype", 0);
				if(UserJsonParser.maxRetry == type){
					// Relies on updateUserList having put the user at index 0. If initUserInfo
					// returned early, the list is empty.
					userList.get(0).setVasmsStatus(0);
				}
				refreshAdapter();
			}else if("com.oblalio.holachatBROKER_CENTER_NOTIFY_NUMBER_BROADCAST".equals(intent.getAction())){
				updateTabDot();
				refreshAdapter();
			}else if("com.oblalio.holachatPAY_SUCCESS_INFO_BORADCAST".equals(intent.getAction())){
				int payType = intent.getIntExtra("type", 1);
				boolean isGotoVip = intent.getBooleanExtra("isGotoMyVip", false);
				// Opens VIP only for pay type 2, when this fragment's tab (4) is selected and the
				// sender asked for it.
				if(payType == 2 && currentTab == 4  && isGotoVip){
					Navigator.openMyVip(activity);
				}
			}
		}
	};
	
	/**加载数据*/
	private void loadItemList(){
		// Only one banner request is in flight at a time. Calls made meanwhile are dropped, not
		// queued.
		if(itemsLoading)	return;
		itemsLoading = true;
		HomeApi.getHomeBannerList(getActivity(), new Callback() {
			
			@Override
			public void onSuccess(Object result) {
				@SuppressWarnings("unchecked")
				List<BannerBean> newList = (List<BannerBean>) result;
				if(newList != null){
					// Banners are only appended while the list is empty, so repeated refreshes
					// never duplicate them.
					if(itemList != null && itemList.size() == 0){
						itemList.addAll(newList);
						refreshAdapter();
					}
				}
				itemsLoading = false;
			}
			
			@Override
			public void onFailure(Object result) {
				itemsLoading = false;
			}
		});
	}
	
	private void refreshUserInfo(final boolean showRefresh){
		// Banners load before the early returns, so they are requested even without a user id or
		// user info.
		loadItemList();
		if(showRefresh){
			refreshLayout.setRefreshing(true);
		}
		if(TextUtils.isEmpty(holaUserId)){
			return;
		}
		// Needs initUserInfo to have set both holaUserId and userInfo. Only one user request is in
		// flight at a time.
		if(userInfoLoading || (userInfo == null)){
			if(showRefresh){
				refreshLayout.setRefreshing(false);
			}
			return;
		}
		userInfoLoading = true;
		HolaApi.loadUserInfo(getActivity(), UserInfoBean.getHolaUserId(activity), 
				new Callback() {
			
			@Override
			public void onSuccess(Object result) {
				try {
					UserInfoBean newInfo = (UserInfoBean) result;
					if(newInfo != null){
						userInfo = newInfo;
						//设置VIP级别
						PrefUtil.putString(WemeApplication.appContext, "holauser_vip", userInfo.getVip());
						updateUserList();
					}
					//请求结束
					if(showRefresh){
						refreshLayout.setRefreshing(false);
					}
					userInfoLoading = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Object result) {
				userInfoLoading = false;
				//请求结束
				if(showRefresh){
					refreshLayout.setRefreshing(false);
				}
			}
		});
	}
	
	/**加载用户数据*/
	private void initUserInfo(){
		// Prefers the in-memory user and falls back to the database when it is missing or has no
		// account. With no id or no user, it logs out and finishes.
		holaUserId = UserInfoBean.getHolaUserId(getActivity());
		if(TextUtils.isEmpty(holaUserId)){
			ChatUtils.logoutAndFinish(activity, userInfo);
			return;
		}
		userInfo = WemeApplication.currentUser;
		if(userInfo == null || TextUtils.isEmpty(userInfo.getAccount())){
			//把holaUserId取出来，从数据库取数据
			userInfo = UserInfoDao.findByUserId(getActivity(), holaUserId);
		}
		if(userInfo == null){
			ChatUtils.logoutAndFinish(activity, userInfo);
			return;
		}
		updateUserList();
	}
	
	/**
	 * 设置适配器
	 */
	private void setupListView(){
		// The adapter keeps these list references. They are only changed in place
		// (clear/add/addAll), so notifyDataSetChanged sees the updates.
		adapter = new UserInfoListAdapter(getActivity(), userList,itemList,listView,settings);
		listView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshUserInfo(true);
			}
		});
	}
	
	/**刷新列表*/
	private void refreshAdapter(){
		if(adapter!= null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateTabDot();
		refreshQuietly();
	}
	
	/**
	 * 静默刷新我页面
	 */
	private void refreshQuietly() {
		refreshUserInfo(false);
	}
	
	/**更新用户列表信息*/
	private void updateUserList(){
		// The list always holds exactly one entry: the current user.
		userList.clear();
		userList.add(userInfo);
		refreshAdapter();
	}
	
	/**更新Tab显示数字*/
	private void updateTabDot() {
		// The badge is 0 or 1, not a count. 4 is this fragment's tab index.
		int unreadSize = ChatUtils.hasUnreadNotifications(activity) ? 1 : 0;
		if (homeListener != null) {
			homeListener.onPositionChanged(4, unreadSize);
		}
	}
	
	/**首页页卡选择事件--刷新数据*/
	public void onEvent(HomeActivity.TabSelectEvent ev) {
		if (ev == null) {
			return;
		}
		// currentTab is only updated, and a refresh only happens, when AiniChecker.isLoggedOut
		// returns true.
		if (AiniChecker.isLoggedOut(getActivity())){
			currentTab = ev.tabId;
			if (currentTab == 4) {
				refreshUserInfo(false);
			}
		}
	}
	
	/**
	 * 取消免打扰模式
	 */
	public void closeNoDisturbMode(){
		HomeApi.setDisturbStatus(activity, true, new Callback() {

			@Override
			public void onSuccess(Object result) {
				// The result is unboxed, so it must be a non-null Boolean. The local status is set
				// to true while the broadcast carries the server value.
				boolean status = (Boolean) result;
				ChatUtils.setDisturbStatus(activity, true);
				ToastUtils.showShortToast(activity, 0, 13, 
						activity.getResources().getString(R.string.disturb_show_close));
				Broadcasts.sendNoDisturbStatus(status);
				refreshAdapter();
			}
			
			@Override
			public void onFailure(Object result) {
				
			}
		});
	}
	
	public void onEvent(HeaderItemData data) {
		if (data == null) {
			return;
		}
		// Type codes: 1 nickname, 2 small head url, 3 signature, 4 add to wealth, 5 zdwr time with
		// saved setting. userInfo must be non-null.
		switch (data.type) {
		case 1:
			userInfo.setNickname(data.name);
			break;
		case 2:
			userInfo.setHeadSmallUrl(data.name);
			break;
		case 3:
			userInfo.setSignature(data.name);
			break;
		case 4:
			// The amount is added to the current value. For example, wealth 10.5 and name "2.5"
			// give 13.0.
			float money = ChatUtils.parseFloatSafe(data.name);
			float wealth = money + userInfo.getWealth();
			userInfo.setWealth(wealth);
			break;
		case 5:
			userInfo.setZdwrTime(data.position);
			//设置显示或者隐藏
			ChatUtils.saveIntSetting(data.position);
			break;
		}
		updateUserList();
	}
	
	/**
	 * Must match the 4 used for currentTab and the tab dot.
	 */
	public int getTabIndex() {
		return 4;
	}

	/**
	 * These HeaderItem methods return resource ids (label string, colors, icon), not sizes or
	 * counts.
	 */
	@Override
	public int getTitleRes() {
		return R.string.tab_mine;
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
		return R.color.color_7c7c7c;
	}

	@Override
	public int getIconRes() {
		return R.drawable.home_tab_icon_me;
	}
	
}

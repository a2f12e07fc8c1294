package com.oblalio.holachat.setting.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.hweb.bean.WebInfoBean;
import com.oblalio.holachat.pay.billing.PayNavigator;
import com.oblalio.holachat.setting.bean.CamgirlStateBean;
import com.oblalio.holachat.setting.bean.KeyValueBean;
import com.oblalio.holachat.setting.extension.dialog.ConfirmDialog;
import com.oblalio.holachat.setting.extension.dialog.SharePreviewDialog;
import com.oblalio.holachat.view.ToastUtils;
import com.oblalio.holachat.aini.session.SessionInfo;
import com.oblalio.holachat.setting.utils.AppSettings;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.HolaApi;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dividinto 说明:分成收入
 */
public class DivideIntoActivity extends BaseActivity {
	
	private ImageButton backButton;
	
	private TextView titleView;
	
	private FrameLayout optionsLayout;

	// 被邀请数量
	private TextView invitationNumView;

	// 奖励数量
	private TextView rewardNumView;

	// 提现
	private TextView withdrawalView;

	// 提现成功
	private TextView drawalSuccessView;
	
	private LinearLayout headFlipperLayout;
	
	private ViewFlipper viewFlipper;

	private String userId = "";
	private UserInfoBean userInfo;

	private CamgirlStateBean extensionInfo;

	/**
	 * Set while a divide-info request is in flight. loadData drops any call made meanwhile, and
	 * both callbacks clear it so the next reload can run.
	 */
	private boolean loading;
	
	/**
	 * Replaced only by a non-null item list, so a response without items keeps the heads already
	 * shown.
	 */
	private List<KeyValueBean> headList = new ArrayList<KeyValueBean>();

	/**
	 * Built on the first share and reused after that. The user type passed in is the one read at
	 * that first creation.
	 */
	private SharePreviewDialog shareHelper;

	private ConfirmDialog inviteHelper;
	
	/**
	 * Clicks that use loaded data go through isDataReady or a null check, because extensionInfo
	 * stays null until the cache or the network supplies it.
	 */
	private void bindListeners(){
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.divideinfo_extension_mon_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without loaded data there is no detail URL, so a failure toast is shown instead.
				if (extensionInfo != null) {
					WebInfoBean webInfo = new WebInfoBean();
					webInfo.setGotoUrl(extensionInfo.getMakingMoneyUrl());
					HomeNavigator.openWebView(currentActivity, webInfo, 4);
				}else {
					ToastUtils.showToastMessage(currentActivity, getResources().getString(R.string.loading_data_fail));
				}
			}
		});
		
		findViewById(R.id.dividinto_drawal_success_linear).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Navigator.openUserReward(currentActivity);
			}
		});
		
		findViewById(R.id.dividinto_success_linear).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Navigator.openExtension(currentActivity);
				//招帮靠统计
				ReportSender.report(currentActivity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_702, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
			}
		});
		
		findViewById(R.id.dividinto_reward_linear).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Navigator.openUserReward(currentActivity);
				//招帮靠统计
				ReportSender.report(currentActivity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_703, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
			}
		});

		withdrawalView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PayNavigator.openWithdrawalsPay(currentActivity);
			}
		});
		
		findViewById(R.id.divideinfo_extension_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareInvite();
				//招帮靠统计
				ReportSender.report(currentActivity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_704, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
				
			}
		});
		
		// The four share rows pass 1 to 4 to shareTo in this order, and the dialog receives that
		// number unchanged.
		findViewById(R.id.share_wechat_linear).setOnClickListener(new View.OnClickListener() {//微信
			
			@Override
			public void onClick(View v) {
				shareTo(1);
				//招帮靠统计
				ReportSender.report(currentActivity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_705, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
			}
		});
		
		findViewById(R.id.share_wechat_circle_linear).setOnClickListener(new View.OnClickListener() {//朋友圈
			
			@Override
			public void onClick(View v) {
				shareTo(2);
				//招帮靠统计
				ReportSender.report(currentActivity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_706, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
			}
		});
		
		findViewById(R.id.share_qq_linear).setOnClickListener(new View.OnClickListener() {//QQ
			
			@Override
			public void onClick(View v) {
				shareTo(3);
				//招帮靠统计
				ReportSender.report(currentActivity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_707, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
			}
		});
		
		findViewById(R.id.share_code_linear).setOnClickListener(new View.OnClickListener() {//二维码
			
			@Override
			public void onClick(View v) {
				shareTo(4);
				//招帮靠统计
				ReportSender.report(currentActivity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_708, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
			}
		});
		
		//链接
		findViewById(R.id.share_link_linear).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isDataReady()) {
					DeviceUtils.copyToClipboard(currentActivity, extensionInfo.getAiniInfo().getCountry());
					ToastUtils.showShortToast(currentActivity, 0, 13, currentActivity.getResources().getString(R.string.video_share_show));
					// The report code depends on the current user type: CODE_709_1 for camgirls,
					// CODE_709_2 for everyone else.
					int userType = UserInfoBean.getUserInfoType(getApplicationContext());
					if (UserInfoBean.isCamgirl(userType)) {
						ReportSender.report(currentActivity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_709_1, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
    				}else {
    					ReportSender.report(currentActivity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_709_2, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
					}
				}
			}
		});
	}
	
	/**
	 * A connectivity change and the two reward broadcasts all trigger a reload. loadData itself
	 * skips it when offline or already loading.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			//网络
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				loadData();
			}else if (Broadcasts.actionUserReward.equals(intent.getAction()) || Broadcasts.actionCancelRewardDot.equals(intent.getAction())) {
				loadData();
			}
		}
	};
	
	private void findViews(){
		RelativeLayout userInfoRelative=(RelativeLayout) findViewById(R.id.user_infos_relat);
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		backButton.setImageResource(R.drawable.camgirl_back_icon);
		
		titleView = (TextView) findViewById(R.id.title_title_tv);
		titleView.setTextColor(getResources().getColor(R.color.white));
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsLayout.setVisibility(View.GONE);
		
		invitationNumView = (TextView) findViewById(R.id.dividinto_invitation_number_tv);
		rewardNumView = (TextView) findViewById(R.id.dividinto_reward_number_tv);
		withdrawalView = (TextView) findViewById(R.id.divideinto_withdrawal_tv);
		drawalSuccessView = (TextView) findViewById(R.id.dividinto_drawal_success_tv);
		headFlipperLayout = (LinearLayout) findViewById(R.id.divideinto_head_flipper_linear);
		viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		
		findViewById(R.id.title_bottom_view).setVisibility(View.GONE);
		findViewById(R.id.user_infos_relat).setBackgroundResource(R.color.transparent);
		findViewById(R.id.group_title_bar_relat).setBackgroundResource(R.color.transparent);
		
	}
	
	/**
	 * Does nothing without a network. The connectivity receiver calls it again when the network
	 * changes.
	 */
	private void loadData(){
		if(!UrlBuilder.checkNetwork(currentActivity)){
			return;
		}
		if(loading){
			return;
		}
		loading = true;
		HolaApi.loadDivideInfo(currentActivity,new Callback() {

			@Override
			public void onSuccess(Object bean) {
				extensionInfo = (CamgirlStateBean) bean;
				// Cleared before the views are updated, so a failure further down still leaves
				// later reloads possible.
				loading = false;
				userInfo = extensionInfo.getCamgirlInfo();
				if(extensionInfo.getItems() != null){
					headList = extensionInfo.getItems();
				}
				refreshStats();
				
				//第一次进入该界面时进行邀请好友
				if (TextUtils.isEmpty(FileStore.readCache(AppSettings.firstExtensionKey + UserInfoBean.getHolaUserId(getApplicationContext())))) {
					shareInvite();
					FileStore.writeCacheValue(AppSettings.firstExtensionKey + UserInfoBean.getHolaUserId(getApplicationContext()), "OK");
				}
			}

			@Override
			public void onFailure(Object reason) {
				//网络不好时,不显示
				if(DeviceUtils.isNetworkConnected(currentActivity)){
					ToastUtils.showShortToast(currentActivity.getApplicationContext(), 0,7, getResources().getString(R.string.loading_data_fail));
				}
				loading = false;
			}
		});
	}
	
	private void showHeadFlipper() {
		// Old items are cleared first so a reload does not append a second copy of every head.
		viewFlipper.removeAllViews();
		int size = headList == null ? 0 : headList.size();
		if (size > 0) {
			for (int i = 0; i < headList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.view_flipper_item, null);

				final ImageView imageView = (ImageView) view.findViewById(R.id.dividinto_head_img);

				TextView textView = (TextView) view.findViewById(R.id.dividinto_name_tv);
				String url = headList.get(i).getKey();
				textView.setText("" + headList.get(i).getValue());
				
				if (!TextUtils.isEmpty(url)) {
					// Heads are requested resized to a 20 dp square, with both sides converted to
					// pixels for the screen density.
					String headSmallUrl = ImageUtils.buildResizedUrlWithMode(url, DensityUtil.dpToPx(20), DensityUtil.dpToPx(20), 4);
					ImageLoaderHelper.displayHeadIcon(imageView, headSmallUrl,true, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							
						}
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							imageView.setTag(imageUri);
						}
					});
				}
				viewFlipper.addView(view);
			}
			headFlipperLayout.setVisibility(View.VISIBLE);
			// Moves to the next head every 2000 ms, that is every 2 s.
			viewFlipper.setFlipInterval(2000);
			viewFlipper.startFlipping();
		} else {
			// An empty or missing list hides the whole strip instead of showing an empty flipper.
			headFlipperLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 验证数据完整性
	 */
	private boolean isDataReady() {
		// Shows the load-failure toast itself, so callers only need to return when this gives
		// false.
		if (extensionInfo == null) {
			ToastUtils.showShortToast(currentActivity.getApplicationContext(), 0,7, getResources().getString(R.string.loading_data_fail));
			return false;
		}
		return true;
	}
	
	private void refreshStats(){
		// Counts are written only when data exists. The flipper is redrawn either way, so an empty
		// list hides it.
		if (extensionInfo != null) {
			invitationNumView.setText(extensionInfo.getUserNumber() + "");
			rewardNumView.setText(extensionInfo.getTotalIncome() + "");
			drawalSuccessView.setText(extensionInfo.getWithdrawnReward() + "");
		}
		showHeadFlipper();
	}
	
	private void shareTo(int shareType) {
		if (isDataReady()) {
			if (shareHelper == null) {
				int userType = UserInfoBean.getUserInfoType(getApplicationContext());
				shareHelper = new SharePreviewDialog(currentActivity,userType);
			}
			SessionInfo shareBean = extensionInfo.getAiniInfo();
			// userInfo comes from the local user table until the first response replaces it with
			// the returned camgirl info.
			shareHelper.show(shareBean, userInfo.getNickname(), extensionInfo.getCamgirlInfo().getFirstCover(), shareType);
		}
	}
	
	/**
	 * 邀请好友
	 */
	private void shareInvite(){
		if (isDataReady()) {
			// Created once and reused for later invites.
			if (inviteHelper == null) {
				inviteHelper = new ConfirmDialog(currentActivity);
			}
			inviteHelper.show("", extensionInfo.getRule(), "", null);
		}
	}
	
	private void initData(){
		userId = UserInfoBean.getHolaUserId(currentActivity);
		userInfo = UserInfoDao.findByUserId(currentActivity, userId);
		
		//获取缓存数据
		String divideCache = FileStore.readCacheFile(getApplicationContext(), "DIVIDEINFOKEY" + UserInfoBean.getHolaUserId(currentActivity));
		if(!TextUtils.isEmpty(divideCache)){
			extensionInfo = ChatUtils.parseMakingMoneyInfo(divideCache);
			if(extensionInfo.getItems() != null){
				headList = extensionInfo.getItems();
			}
		}
		
		//设置标题
		titleView.setText(R.string.dividinto_btn_tv);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.divideinto_activity);
		// findViews must run before initData, which sets the title on titleView. refreshStats then
		// needs both the views and the cached data.
		findViews();
		initData();
		refreshStats();
		bindListeners();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Broadcasts.actionUserReward);
		filter.addAction(Broadcasts.actionCancelRewardDot);
		// Registered here and unregistered in onDestroy. The two must stay paired, since
		// unregisterReceiver throws for a receiver that was never registered.
		ContextCompat.registerReceiver(this, networkReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		// This first load can coincide with a reload from the receiver. The loading flag drops the
		// second one.
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

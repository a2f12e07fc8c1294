package com.oblalio.holachat.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;
import com.netease.nim.avchatkit.common.util.PermissionUtil;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.bean.ValueHolder;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.SessionCleaner;
import com.oblalio.holachat.home.adapter.HomeTabsAdapter;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.home.callback.PositionListener;
import com.oblalio.holachat.home.callback.ScrollListener;
import com.oblalio.holachat.home.fragment.FindFragment;
import com.oblalio.holachat.home.fragment.FindFragment2;
import com.oblalio.holachat.home.fragment.HomeFindFragment;
import com.oblalio.holachat.home.fragment.MineFragment;
import com.oblalio.holachat.home.fragment.NotifyFragment;
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.aini.AiniChecker;
import com.oblalio.holachat.aini.helper.LoginBroadcasts;
import com.oblalio.holachat.aini.helper.LoginHelper;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.setting.bean.CversionBean;
import com.oblalio.holachat.setting.update.CappUpdate;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.video.VideoCallManager;
import com.oblalio.holachat.view.CustomViewPager;
import com.oblalio.holachat.view.PermissionRequireDialog;
import com.oblalio.holachat.view.SlidingTabLayout;
import com.oblalio.holachat.view.ToastUtils;
import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.HolaApi;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;
import deviceinfo.util.PrefUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用首页
 *
 */
public class HomeActivity extends BaseActivity implements ScrollListener, ViewPager.OnPageChangeListener, View.OnClickListener, PositionListener {
	/**
	 * This flag blocks overlapping update checks. Every callback outcome clears it, so a new check
	 * can start afterwards.
	 */
	public boolean updateChecking = false;
	/** Set by WifiUpdateService once its background version check has ended without a download. */
	public static boolean updateCheckDone = false;
	private int currentTab = 0;
	private long lastBackPressTime;
	private SparseArrayCompat<HeaderItem> fragments = new SparseArrayCompat<HeaderItem>();
	private HomeTabsAdapter pagerAdapter;
	private CustomViewPager contentPager;
	private SlidingTabLayout tabLayout;
	private View bottomLayout;
	private BroadcastReceiver receiver;
	private View blankView;
	private List<Integer> tabIds = new ArrayList<Integer>();
	TabSelectEvent tabEvent;
	public boolean resumed = false;
	private boolean firstResume = true;
	private boolean loadingCamgirl = false;
	private PermissionUtil permissionUtil;
	private PermissionRequireDialog permissionDialog;
	/**
	 * Read from the "statu" extra; -1 means the extra is absent. A value of 1 refreshes the first
	 * tab after setup.
	 */
	private int launchStatus = -1;

	private void bindPageListener() {
		tabLayout.setOnPageChangeListener(this);
	}
	
	private void checkLogin() {
		String tokenId = UserInfoBean.getTokenId(WemeApplication.appContext);
		if (TextUtils.isEmpty(tokenId)) {
			showToast(getResources().getString(R.string.login_session_expiration));
			HomeApi.reportOnlineStatus(currentActivity);            
			LoginBroadcasts.sendLogoutBroadcast(currentActivity);
			SessionCleaner.clearSession(currentActivity, PrefUtil.getString(currentActivity, "user_login_type"));
			LoginHelper.startLogin(this, 0);
			finish();
		}
	}

	private void checkAppUpdate() {
		if (updateChecking == false) {
			updateChecking = true;
			CappUpdate.checkUpdate(this, new CappUpdate.UpdateCallback() {
				
				@Override
				public void onNewVersion(CversionBean cversionBean) {
					updateChecking = false;
					if (isHomeForeground(HomeActivity.this)) {
						// Status "1" always opens the update screen. Any other status opens it
						// only when a cached version exists. Both cases apply only while
						// HomeActivity is the top activity.
						if (cversionBean.getStatus().equals("1")) {  //强制更新
							Navigator.openCappUpdate(HomeActivity.this, cversionBean);
						} else {
							if (CappUpdate.hasCachedVersion(HomeActivity.this)){
								Navigator.openCappUpdate(HomeActivity.this, cversionBean);
							}
						}
					}
				}
				
				@Override
				public void onNoUpdate() {
					updateChecking = false;
				}
				
				@Override
				public void onEmptyResponse() {
					updateChecking = false;
				}	
			});
		}	
	}

	/**
	 * step 0 is the first attempt. A failure at step 0 retries once with step 1, and a failure at
	 * step 1 stops. The request runs only when AiniChecker.isLoggedOut is true: a camgirl account
	 * calls logout, any other account calls loadSettingsFlag. loadingCamgirl blocks overlapping
	 * requests. It is cleared before the retry so that the retry passes the guard.
	 */
	private void checkCamgirlStatus(final int step) {        
		if (AiniChecker.isLoggedOut(WemeApplication.appContext)) {
			int type = UserInfoBean.getUserInfoType(WemeApplication.appContext);
			if (UserInfoBean.isCamgirl(type)) {
				if (loadingCamgirl == false) {                        
					loadingCamgirl = true;
					HolaApi.logout(WemeApplication.appContext, new Callback() {

						@Override
						public void onSuccess(Object data) {
							loadingCamgirl = false;
						}

						@Override
						public void onFailure(Object data) {
							loadingCamgirl = false;
							if (step == 0) {
								checkCamgirlStatus(1);
							}
						}

					});
				}
			} else {
				if (loadingCamgirl == false) {                        
					loadingCamgirl = true;
					HolaApi.loadSettingsFlag(WemeApplication.appContext, new Callback() {
						
						@Override
						public void onSuccess(Object data) {
							loadingCamgirl = false;
						}
						
						@Override
						public void onFailure(Object data) {
							loadingCamgirl = false;
							if (step == 0) {
								checkCamgirlStatus(1);
							}
						}
					});		
				}
			}		
		}
	}
	
	/**
	 * The gift broadcast is delayed 2000 ms right after permissions are first granted, and 4000 ms
	 * otherwise.
	 */
	private void scheduleGiftBroadcast(boolean isFirstOpen) {
    	if (isFirstOpen) {
			BaseActivity.mainHandler.postDelayed(new Runnable() {
				public void run() {
					Broadcasts.sendAction("com.oblalio.holachatDOWUN_GIFT_FILE_DATA_BROAD");
				}
				
			}, 2000);
        } else {
        	BaseActivity.mainHandler.postDelayed(new Runnable() {
        		
        		public void run() {
        			Broadcasts.sendAction("com.oblalio.holachatDOWUN_GIFT_FILE_DATA_BROAD");
        		}
        		
        	}, 4000);
        }    
    }
	
	private void startUpdateCheck() {
		checkAppUpdate();
	}

	/**
	 * This moves the app to the home screen without finishing the activity. Clearing the pref
	 * makes the next back press go through the double-press check again.
	 */
	private void exitApp() {
		DeviceUtils.goToHome(this);
		PrefUtil.putString(getApplicationContext(), "exist_keycode_back_statue", "");
		
	}

	/**
	 * Each fragment is stored under its own tab value. tabIds records the order of insertion, so
	 * pager position N maps to tabIds.get(N); the first added fragment is position 0.
	 */
	private void initFragments() {
		fragments.clear();
		FindFragment dynamicFragment = new FindFragment();
		dynamicFragment.setExtraHeader(bottomLayout);
    	fragments.put(dynamicFragment.getCurrentPage(), dynamicFragment);
    	tabIds.add(dynamicFragment.getCurrentPage());
		
		FindFragment2 findFragment2 = new FindFragment2();
    	fragments.put(findFragment2.getTabType(), findFragment2);
    	tabIds.add(findFragment2.getTabType());
		
		HomeFindFragment messageFragment = new HomeFindFragment();
		fragments.put(messageFragment.getFragmentType(), messageFragment);
		tabIds.add(messageFragment.getFragmentType());
		
		NotifyFragment mNotifyFragment = new NotifyFragment();
		fragments.put(mNotifyFragment.getTabIndex(), mNotifyFragment);
		tabIds.add(mNotifyFragment.getTabIndex());	
		
		MineFragment mineFragment = new MineFragment();
		fragments.put(mineFragment.getTabIndex(), mineFragment);
		tabIds.add(mineFragment.getTabIndex());
	}

	private void setupTabs() {
		pagerAdapter = new HomeTabsAdapter(this, getSupportFragmentManager(), fragments);
		tabLayout.setCustomTabViewIds(R.layout.activity_home_tab_item, R.id.tab_label, R.id.tab_icon, R.id.tab_dot);
		tabLayout.setIcons(pagerAdapter.getPageIcons());
		tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(pagerAdapter.getPageIndicatorColors()[position]);
			}
		});
		tabLayout.setTextColor(pagerAdapter.getPageTextColors());	
		// Setting the limit to the page count keeps every tab page alive when it is off screen.
		contentPager.setOffscreenPageLimit(pagerAdapter.getCount());	
		contentPager.setCanSroll(true);
		contentPager.setAdapter(pagerAdapter);
		tabLayout.setDistributeEvenly(true);
		tabLayout.setViewPager(contentPager);
	}

	private static boolean isHomeForeground(Context context) {
		String className = DeviceUtils.getTopActivityClass(context);
		return className.equals(HomeActivity.class.getName());
	}

	/**
	 * The prompt is needed until the cache key holds a non-empty value.
	 */
	private boolean needsPermissionInfo() {
		String value = FileStore.readCache("com.oblalio.holachatHOME_PERMISSION_INFO");
		if (TextUtils.isEmpty(value)) {
			return true;
		}
		return false;
	}

	/**
	 * One TabSelectEvent instance is reused for every post, so a subscriber that keeps it will see
	 * its tabId change. Selecting tab id 2 resets the stored notify count to 0 and clears that
	 * badge.
	 */
	private void onTabChanged(int position) {
		if (tabEvent == null) {
			tabEvent = new TabSelectEvent();
		}
		tabEvent.tabId = tabIds.get(position);
		currentTab = tabEvent.tabId;

		if(contentPager.getCurrentItem() != 0 && bottomLayout != null) {
			bottomLayout.setTranslationY(0);
			bottomLayout.setVisibility(View.VISIBLE);
		}
		if(currentTab == 2){
			ChatUtils.saveUserIntPref(currentActivity, "MSG_NOTIFY_NUMBER", 0);
			onPositionChanged(2, 0);
		}
		EventBus.getDefault().post(tabEvent);
	}

	/**
	 * Acts only when the entry stored under 0 is a FindFragment.
	 */
	private void refreshHomeFragment() {
		HeaderItem fragment = fragments.get(0);
		if (fragment instanceof FindFragment) {
			((FindFragment)fragment).selectDynamicTab();
		}
	}

	private void showPermissionDialog() {
		if (permissionDialog == null) {
			permissionDialog = new PermissionRequireDialog(this, R.style.MyDialogStyle_alpha);
			permissionDialog.setPermissionUtil(permissionUtil);
		}
		permissionDialog.show();
	}
	
	private void findViews() {
		tabLayout      = (SlidingTabLayout) findViewById(R.id.home_header_tab);
		bottomLayout   = findViewById(R.id.home_bottom_layout);	
		contentPager   = (CustomViewPager) findViewById(R.id.home_content_container);
		blankView      = findViewById(R.id.home_blank_view);		
	}
	
	/**
	 * checkLogin runs before the tabs are built. The fragments must exist before setupTabs hands
	 * them to the adapter. The receivers are registered last because their handlers use
	 * contentPager.
	 */
	private void initViews() {
		DensityUtil.setStatusBarPadding(getApplicationContext(), blankView);
		checkLogin();
		initFragments();	
		setupTabs();	
		registerReceivers();
		if(!AppConstants.userConfigLoaded){
			LoginHelper.loadUserConfig();
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * The "finish.backgroup" action finishes this screen only while it is not resumed, which is
	 * between onStop and the next onResume. A connectivity change restarts the camgirl check at
	 * step 0. The receiver is unregistered in onDestroy.
	 */
	public void registerReceivers() {
		IntentFilter filter = new IntentFilter("com.oblalio.holachat.home.HomeActivity");
		filter.addAction("com.oblalio.holachat.home.finish.backgroup.HomeActivity");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.oblalio.holachatBROADCAST_CHECK_UPDATE_APP");
		filter.addAction("com.oblalio.holachatBROADCAST_MSG_UPDATE_DOT");
		filter.addAction("com.oblalio.holachatBROADCAST_USER_BE_SUAPER_CAMGIRL_UPDATE");
		filter.addAction("com.oblalio.holachatVIODE_END_GO_HOME_BROAD");
		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("com.oblalio.holachat.home.HomeActivity".equals(action)) {
					finish();
				} else if ("com.oblalio.holachat.home.finish.backgroup.HomeActivity".equals(action)
	                    && resumed == false) {
	                finish();
	            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
	            	checkCamgirlStatus(0);
	            } else if ("com.oblalio.holachatBROADCAST_CHECK_UPDATE_APP".equals(intent.getAction())) {
	            	checkAppUpdate();
	            } else if ("com.oblalio.holachatBROADCAST_USER_BE_SUAPER_CAMGIRL_UPDATE".equals(intent.getAction())) {
	            	int openType = intent.getIntExtra("optentype", 0);
	            	// A missing extra reads as 0. The pager jumps to the first page only when the
	            	// extra equals UserJsonParser.scaleFactor.
	            	if (UserJsonParser.scaleFactor == openType) {
	            		contentPager.setCurrentItem(0);
	            		refreshHomeFragment();
	            	}
	            } else if ("com.oblalio.holachatBROADCAST_MSG_UPDATE_DOT".equals(intent.getAction())){
	            	// If tab 2 is already showing, the stored count is reset and its badge is
	            	// cleared. Otherwise the stored count is shown on the badge.
	            	if(currentTab!=2) {
	            		int notifyCount = ChatUtils.getStoredCount(currentActivity, "MSG_NOTIFY_NUMBER");
						onPositionChanged(2,notifyCount);
					}else {
	            		ChatUtils.saveUserIntPref(currentActivity, "MSG_NOTIFY_NUMBER", 0);
	            		onPositionChanged(2,0);
	            	}
	            }else if("com.oblalio.holachatVIODE_END_GO_HOME_BROAD".equals(intent.getAction())) {
		            if(contentPager!=null){
						contentPager.setCurrentItem(0);
					}
	            }
			}
		};
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onPositionChanged(int position, int index) {
		tabLayout.setBadgeVisible(position, index);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		Intent intent = getIntent();
		launchStatus = intent.getIntExtra("statu", -1);
		findViews();
		bindPageListener();
		initViews();	
		ReportSender.report(currentActivity, "PAGE_HOME", 
				AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
		// While the permission key is empty, permissions are checked. If all are granted, the
		// update check runs and the gift broadcast follows after 4000 ms. Otherwise the dialog
		// asks for them, and the result arrives in onRequestPermissionsResult. Once the key is
		// set, only the update check runs and no gift broadcast is scheduled here.
		if (needsPermissionInfo()) {
			permissionUtil = new PermissionUtil(this);
			if (permissionUtil.checkPermissionAllGranted()) {
				startUpdateCheck();
				scheduleGiftBroadcast(false);
			} else {
				showPermissionDialog();
			}
		} else {
			startUpdateCheck();
		}
		
		if (launchStatus == 1) {
			refreshHomeFragment();
		}
		AppSettings.domainCheckRunning = false;
		HolaApi.refreshBestDomain();
		
		FacebookSdk.setAdvertiserIDCollectionEnabled(true);
		FacebookSdk.setAutoLogAppEventsEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if(permissionUtil != null) {
			permissionUtil.destroy();
		}
		
	}

	/**
	 * Code 1 sets the blank view's background: "transparent" makes it clear, and any other message
	 * makes it gray. Code 2 returns the pager to the first page.
	 */
	public void onEvent(ValueHolder holder) {
		switch (holder.code) {
		case 1:
			if (blankView == null) {
				break;
			}
			if ("transparent".equals(holder.message)) {
				blankView.setBackgroundResource(R.color.transparent);
			} else {
				blankView.setBackgroundResource(R.color.color_e5e5e5);
			}
			break;
		case 2:
			contentPager.setCurrentItem(0);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onScrollChanged(AbsListView view, int first, int visible) {
	}

	@Override
	public void onScrollPosition(AbsListView view, int firstVisibleItem, int visibleItem, int totalItemCount, int scrollState) {
	}

	/**
	 * The back key is always consumed. A non-empty back-status pref exits at once. Otherwise the
	 * first press shows a toast, and a second press within 2000 ms of it exits.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			String backStatue = PrefUtil.getString(getApplicationContext(), "exist_keycode_back_statue");
			if (!TextUtils.isEmpty(backStatue)) {
				exitApp();
			} else {
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					ToastUtils.showToastMessage(this, getResources().getString(R.string.back_home_show));
					lastBackPressTime = System.currentTimeMillis();	
				} else {
					exitApp();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onPageSelected(int position) {
		onTabChanged(position);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,  
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);		
		// Only request code 666 is handled, and only on API 23 and above. Success needs every
		// permission granted and notifications enabled. Writing "ok" under the permission key
		// stops needsPermissionInfo from asking again, and the gift broadcast then fires after
		// 2000 ms. On failure the dialog is shown again and a rejection is reported.
		if (requestCode == PermissionUtil.MY_PERMISSION_REQUEST_CODE) {
			if (Build.VERSION.SDK_INT >= 23) {
				if (permissionUtil.checkPermissionAllGranted()
						&& HomeHelper.isNotificationEnabled(currentActivity)) {
					FileStore.writeCacheValue("com.oblalio.holachatHOME_PERMISSION_INFO", "ok");    
					FileStore.writeCacheValue("first_ini_app", "1");   
					startUpdateCheck();
					scheduleGiftBroadcast(true);
				} else {
					showToast(getResources().getString(R.string.lack_of_permissions));
					showPermissionDialog();
					ReportSender.report(getApplicationContext(), AppConstants.DEFAULT_VALUE, StatisticsCodes.REJECTED, 
							AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
				}
			}
		}
	}
	
    /**
     * The first resume comes straight after onCreate, so the relogin is skipped. A token that has
     * become empty logs the user out.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (firstResume == false) {
        	VideoCallManager.getInstance(getApplicationContext()).reloginIfNeeded();
        } else {
        	firstResume = false;
        }
        if (TextUtils.isEmpty(UserInfoBean.getTokenId(WemeApplication.appContext))) {
            ChatUtils.logoutAndFinish(currentActivity,null);
        }
    }
	
	/**
	 * Marks the screen as stopped so that the background-finish broadcast may close it.
	 */
	@Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }
	
	public static class TabSelectEvent {
		public int tabId;
	}
}

package com.oblalio.holachat.aini;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.netease.nim.avchatkit.common.util.PermissionUtil;
import com.nineoldandroids.animation.ValueAnimator;
import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.facebook.FacebookLoginHelper;
import com.oblalio.holachat.aini.helper.AiniBroadcast;
import com.oblalio.holachat.aini.helper.LoginBroadcasts;
import com.oblalio.holachat.aini.helper.LoginHelper;
import com.oblalio.holachat.aini.helper.OffLineBroadcast;
import com.oblalio.holachat.aini.service.AiniServiceLocator;
import com.oblalio.holachat.aini.service.SelectListener;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.PackageChecker;
import com.oblalio.holachat.comm.util.SessionCleaner;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.user.format.LocationHelper;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.ToastUtils;

import deviceinfo.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页登录
 */
public class LoginActivity extends BaseActivity  {
	private LinearLayout bgLayout;
	private View bgLeft,bgRight;
	private ScrollView scrollView;
	private TextView agreementText;
	private ImageView facebookImg,googleImg;
	private LinearLayout lastUserLayout;
	private Intent intent;

	private LoadingDialog loadingDialog;
	private GoogleSignInClient googleSignInClient;


	private AiniBroadcast broadcast;

	private List<String> needPermissionList = new ArrayList<>();
	private int bgHeight = 0;
	private ValueAnimator offsetAnimator;
	
	private PermissionUtil permissionUtil;

	private void startBgScroll(){
		// Scroll range is twice bgHeight minus 200dp. For example, a 1080px-wide screen at density
		// 3 gives 2*1800-600 = 3000px. If the result is not positive, no animation starts.
		int trans = 2*bgHeight-DensityUtil.dpToPx(200);
		if(trans>0){
			offsetAnimator = ValueAnimator.ofInt(0, trans);
			// Each pass takes 30 seconds, then runs in reverse and repeats forever at a linear
			// speed.
			offsetAnimator.setDuration(30000);
			final FrameLayout.LayoutParams bgLayoutParams = (FrameLayout.LayoutParams) bgLayout.getLayoutParams();
			offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (int) animation.getAnimatedValue();//这里的value每时每刻都在发生变化,所以只需要把这些数据在动画发生的时候加到要移动的View上去就行的哟
					// A negative top margin shifts the layout up by value pixels.
					bgLayoutParams.setMargins(0, -value, 0, 0);
					bgLayout.setLayoutParams(bgLayoutParams);
				}
			});
			offsetAnimator.setRepeatMode(ValueAnimator.REVERSE);
			offsetAnimator.setInterpolator(new LinearInterpolator());
			offsetAnimator.setRepeatCount(ValueAnimator.INFINITE);
			offsetAnimator.start();
		}
	}
	private void findViews() {
		scrollView = (ScrollView) findViewById(R.id.horizontal_scroll_view);
		bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
		bgLeft =  findViewById(R.id.bg_left);
		bgRight =  findViewById(R.id.bg_right);
		agreementText = (TextView) findViewById(R.id.login_agreement_first_tv);

		facebookImg = (ImageView) findViewById(R.id.login_third_facebook_img);
		googleImg = (ImageView) findViewById(R.id.login_third_google_img);
		lastUserLayout = (LinearLayout) findViewById(R.id.login_user_lately_linear);
		findViewById(R.id.login_third_wc_relat);
		findViewById(R.id.login_third_qq_relat);
	}

	private void handleGoogleSignIn(Task<GoogleSignInAccount> completedTask) {
		try {
			// getResult throws ApiException when sign-in did not succeed, which ends in the toast
			// below.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			saveGoogleUser(account);
		} catch (ApiException e) {
			ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.chat_get_user_fail));
			e.printStackTrace();

		}
	}
	private void initViews() {
		LocationHelper.updateLastLocation(getApplicationContext());

		
		// Height is 5/3 of the screen width, truncated to an int. For example, 1080 gives 1800.
		bgHeight =   (int) (ImageUtils.screenWidth*(5f/3f));
		
		LinearLayout.LayoutParams bgLeftParams = (LinearLayout.LayoutParams) bgLeft.getLayoutParams();
		bgLeftParams.height  = bgHeight;
		bgLeft.setLayoutParams(bgLeftParams);
		
		LinearLayout.LayoutParams bgRightParams = (LinearLayout.LayoutParams) bgRight.getLayoutParams();
		bgRightParams.height  = bgHeight;
		bgRight.setLayoutParams(bgRightParams);
		String agreementHead = getResources().getString(R.string.login_agreement)
				+ " "
				+ getResources().getString(R.string.login_agreement_seconde) + " ";
		String agreementContent = agreementHead + getResources().getString(R.string.login_and_seconde) + " "
				+ getResources().getString(R.string.login_policy_seconde);
		// Order matters: index 0 is the agreement and index 1 the policy, matching clickIndex in
		// onSelect.
		String[] showRed = new String[] {
				getResources().getString(R.string.login_agreement_seconde),
				getResources().getString(R.string.login_policy_seconde) };
		LoginHelper.setClickableSpans(agreementText , agreementContent, showRed, "#ff7d70",
				new SelectListener() {
					@Override
					public void onSelect(int clickIndex) {
						if(clickIndex==0)
							LoginHelper.showAgreement(currentActivity,1);
						else
							LoginHelper.showAgreement(currentActivity,2);;
					}
				});

		facebookImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UrlBuilder.checkNetwork(currentActivity)) {
					// Facebook login starts only when its app is installed; otherwise only a toast
					// is shown.
					if(PackageChecker.isAppInstalled(currentActivity,FacebookLoginHelper.FACEBOOK_PACKAGE))
						FacebookLoginHelper.getInstance().logIn(currentActivity);
					else{
						ToastUtils.showToastMessage(currentActivity,  getResources().getString(R.string.face_book_no));
					}
				}


			}
		});
		googleImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UrlBuilder.checkNetwork(currentActivity)) {
					// googleSignInClient is set by setupGoogleSignIn during onCreate, so null
					// means that setup did not finish.
					if (googleSignInClient != null) {
						Intent signInIntent = googleSignInClient.getSignInIntent();
						// 9001 must match the request code checked in onActivityResult.
						startActivityForResult(signInIntent, 9001);
					}else {
						ToastUtils.showToastMessage(WemeApplication.appContext,getResources().getString(R.string.google_fail_tips));
					}

				}
			}
		});
		findViewById(R.id.login_rootlayout);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch keeps the user from scrolling the background; only the
				// animator moves it.
				return true;
			}
		});

	}

	private void setupGoogleSignIn() {
		GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
		builder.requestIdToken(getResources().getString(R.string.server_client_id));
		builder.requestEmail();
		googleSignInClient = GoogleSignIn.getClient(this, builder.build());
		googleSignInClient.signOut();

	}

	/**
	 * The dialog is created on first use and reused for later calls.
	 */
	private void showLoading(String message){
		if(loadingDialog==null){
			loadingDialog = new LoadingDialog(currentActivity);
		}
		loadingDialog.show("\t"+message+"\t\t");
	}

	private void dismissLoading(){
		if(loadingDialog!=null){
			loadingDialog.dismissDialog();

		}
	}
	private void saveGoogleUser(GoogleSignInAccount account) {

		String id = account.getId();
		FileStore.writeCacheValue("com.oblalio.holachatGOOGLEPLAY_USER_ID", id);
		// "6" is the login type that onCreate pairs with the Google button.
		LoginBroadcasts.sendLoginBroadcast(id, "6");

	}

	public void onNetworkChanged() {
		LoginHelper.loadUserConfig();
	}

	/**
	 * Reused buffer for getLocationOnScreen, holding x at index 0 and y at index 1.
	 */
	int[] location = new int[2];
	public void lastUserLogin(View view){
		int dpForPx = DensityUtil.dpToPx(5f);
		view.getLocationOnScreen(location);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);  
		view.measure(0, 0);
		int width = view.getWidth();
		// Centres the marker on the button. For example, x=300, width 120 and 5dp at density 3
		// give 300-60+15 = 255.
		layoutParams.leftMargin = location[0]-width/2+dpForPx;
		lastUserLayout.setLayoutParams(layoutParams);  
		lastUserLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9001 is the Google sign-in request; every other result goes to the Facebook helper.
		if (requestCode == 9001) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleGoogleSignIn(task);
		}else {
			FacebookLoginHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
		}

	}

	String lastLoginType = "";// 最近一次登录的方式


	@Override
	public void onBackPressed(){
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		permissionUtil = new PermissionUtil(currentActivity);
		if(intent!=null&&intent.getBooleanExtra("com.oblalio.holachat.weme_receiver_action_kill_offline_background", false)){
			OffLineBroadcast.send(currentActivity, new Intent(), "com.oblalio.holachat.weme_receiver_action_kill_offline_background");
		}

		intent.getIntExtra("login_request_code", 0);
		intent.getStringExtra("auto_login_flag");
		setContentView(R.layout.login_activity);
		findViews();
		initViews();
		String[] actions = { 
				"com.oblalio.holachat.weme_receiver_action_aini_finish",
				"com.oblalio.holachat.weme_receiver_action_aini_wechat",
				ConnectivityManager.CONNECTIVITY_ACTION};

		// CONNECTIVITY_ACTION and the finish action are also in the receiver's filter below, so
		// both listeners get them.
		broadcast = AiniBroadcast.register(currentActivity, actions, currentActivity);

		final IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 网络change
		filter.addAction("com.oblalio.holachatREGISTER_NOT_EXIST");// 账号未注册
		filter.addAction("com.oblalio.holachatLOGING_SHOW_LOADINGDIALOG");// 提示正在读取用户信息
		filter.addAction("com.oblalio.holachatLOGING_SHOW_LOADINGDIALOG_DISSM");// 读取结束
		filter.addAction("com.oblalio.holachat.weme_receiver_action_aini_finish");
		filter.addAction("com.oblalio.holachatLOGING_USER_LOGIN");
		// Not exported, so only broadcasts from inside the app reach this receiver.
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		if(permissionUtil.chekcPermissionPhoneState()){
				permissionUtil.checkPhoneStatuOK();
		}
		
		FacebookLoginHelper.getInstance().setUpCallback(this);

		setupGoogleSignIn();

		// Cleared before the user config is loaded on this screen.
		AppConstants.loggedIn = false;
		onNetworkChanged();
		startBgScroll();
		FileStore.writeCacheValue("first_ini_app", "1");
		ReportSender.report(currentActivity, "PAGE_LOGIN", AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
		// 最近一次登录的方式
		lastLoginType = PrefUtil.getString(currentActivity, "user_login_lately_type");
		// "5" marks the Facebook button and "6" the Google button; any other value shows no
		// marker. The 400ms delay lets the buttons get a size and position before lastUserLogin
		// reads them.
		if("5".equals(lastLoginType)){
			facebookImg.postDelayed(new Runnable() {
				@Override
				public void run() {
					lastUserLogin(facebookImg);
				}
			}, 400);
		}
		else if("6".equals(lastLoginType)){
			googleImg.postDelayed(new Runnable() {
				@Override
				public void run() {
					lastUserLogin(googleImg);
				}
			}, 400);
		}

	}

	String defaultLoginType = "5";
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				onNetworkChanged();
			} else if ("com.oblalio.holachatLOGING_SHOW_LOADINGDIALOG".equals(intent.getAction())) {
				showLoading(getResources().getString(R.string.login_dialog_hint));

			} else if ("com.oblalio.holachatLOGING_SHOW_LOADINGDIALOG_DISSM".equals(intent.getAction())) {
				dismissLoading();

			} else if ("com.oblalio.holachatREGISTER_NOT_EXIST".equals(intent.getAction())) {
				// defaultLoginType is always "5" here.
				SessionCleaner.clearSession(WemeApplication.appContext, defaultLoginType);
			}else if("com.oblalio.holachat.weme_receiver_action_aini_finish".equals(intent.getAction())){
				finish();
			}else if ("com.oblalio.holachatLOGING_USER_LOGIN".equals(intent.getAction())) {
				showLoading(getResources().getString(R.string.login_dialog_hint));
				String idx = intent.getStringExtra("idx");
				String loginType = intent.getStringExtra("loginType");
				// Success closes the login screen. Failure only hides the loading dialog, leaving
				// the buttons usable.
				AiniServiceLocator.getInstance().loginByAccount(currentActivity, idx, loginType, new Callback() {
					@Override
					public void onSuccess(Object result) {
						finish();
					}

					@Override
					public void onFailure(Object error) {
						dismissLoading();
					}
				});
			}
		}
	};
	@Override
	protected void onDestroy() {
		if (offsetAnimator != null) {
			offsetAnimator.cancel();
		}
		dismissLoading();
		// Paired with registerReceiver in onCreate; both must stay in step.
		unregisterReceiver(receiver);
		AiniBroadcast.unregister(currentActivity, broadcast);
		super.onDestroy();
	}
    
}

package com.oblalio.holachat.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.helper.LoginHelper;
import com.oblalio.holachat.chat.launch.ChatLauncher;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.setting.labelview.UserLabelMultiView;
import com.oblalio.holachat.setting.userinfo.data.UserInfoParser;
import com.oblalio.holachat.setting.userinfo.fragment.CamgirlPhotoHeadView;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.user.adapter.LabelAdapter;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.bean.CamgirlSession;
import com.oblalio.holachat.user.bean.IntPair;
import com.oblalio.holachat.user.format.AgeCalculator;
import com.oblalio.holachat.user.format.DateUtils2;
import com.oblalio.holachat.video.VideoCallManager;
import com.oblalio.holachat.video.bean.TagBean;
import com.oblalio.holachat.video.call.GiftNavigator;
import com.oblalio.holachat.view.CamgirlyGallary;
import com.oblalio.holachat.view.OnlineStatusView;
import com.oblalio.holachat.view.PhotoSettingDialog;
import com.oblalio.holachat.view.ReportDialog;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.ToastUtils;
import com.oblalio.holachat.view.TipsDialog;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.HolaApi;
import app.api.Navigator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Profile page for the user whose id arrives in the "vUserId" extra. It shows the cached profile
 * first, then replaces it with a fresh copy from the server. Every bind goes through
 * bindUserDetail, so that method must stay safe to run more than once.
 */
public class UserDetailActivity extends BaseActivity {

	/**
	 * 个人数据详情页
	 */
	private ScrollView scrollView;
	private RelativeLayout headLayout;
	private ViewGroup bottomLayout;
	private TextView titleText;
	private View titleBg;
	private View systemTitleBg;
	private ImageView backImg;
	private ImageView menuImg;
	/**头部照片**/
	private CamgirlPhotoHeadView photoHeadView;
	private RelativeLayout photoNumLayout;
	private LinearLayout editTvLayout; // 编辑资料
	private TextView photoNumText;
	private StatusView statusView;
	private LinearLayout editLayout;
	private RelativeLayout photoLayout;
	/**基本资料**/
	private OnlineStatusView onlineStatusView;
	private TextView nicknameText;
	private UserLabelMultiView labelView;
	private LabelAdapter tagAdapter;
	private View videoLayout;
	private ImageView chatImg;
	private ImageView giftImg;
	private TextView headEmptyText;
	private LinearLayout headEmptyLayout;
	private ImageView vipImg;
	private ImageView authentImg;
	private ImageView countryImg;
	private LinearLayout distLayout;
	private LinearLayout heightLayout;
	private TextView heightText;
	private TextView constellationText;
	private LinearLayout weightLayout;
	private TextView weightText;
	private LinearLayout occupationLayout;
	private TextView occupationText;
	private LinearLayout sexualLayout;
	private TextView sexText;
	private TextView sexualText;
	private LinearLayout birthdayLayout;
	private TextView birthdayText;
	private TextView registerTimeText;
	private TextView holdIdText;
	private TextView signatureText;
	private View labelLine;
	/**亲密用户**/
	private RelativeLayout intimateItem;
	private CamgirlyGallary intimateGallery;
	private RelativeLayout msgItem;
	private CamgirlyGallary msgGallery;
	private View msgLine;
	private View loveLine;
	private LinearLayout loveLayout;
	private ImageView loveImg;
	private TextView loveText;
	private PhotoSettingDialog actionSheet;

	private Context appContext;
	private CamgirlSession userDetail;
	private CamgirlInfo camgirlInfo;
	private UserInfoBean selfInfo;
	private String userId = "";
	private List<TagBean> tagList = new ArrayList<TagBean>();
	/**
	 * Set while a follow request is in flight. Further taps then only show a wait toast.
	 */
	private boolean committing = false;
	/**
	 * Cleared by the first connectivity broadcast, which is skipped.
	 */
	private boolean skipFirstConnectivity = true;
	/**
	 * The last requested call type. The sticky-change broadcast places a call with this type.
	 */
	private int callType = AVChatType.VIDEO.getValue();
	private int titleHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail_activity);
		findViews();
		bindListeners();
		getIntentData();
		initView();

		LoadLocalDataTask localDataTask = new LoadLocalDataTask(WemeApplication.appContext);
		localDataTask.execute();
	}

	/**
	 * 本地数据加载
	 */
	private class LoadLocalDataTask extends AsyncTask<String, Integer, String> {

		private LoadLocalDataTask(Context context) {
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread and only assigns userDetail. All view work waits for
			// onPostExecute on the main thread.
			loadCachedDetail();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// With no usable cache the loading state is shown. initData then binds, which does
			// nothing on null, and starts the network fetch.
			if (userDetail == null) {
				statusView.showLoading();
			}
			initData();
		}
	}

	private void findViews() {
		scrollView = (ScrollView) findViewById(R.id.user_detail_scrollview);
		headLayout = (RelativeLayout) findViewById(R.id.user_detail_head_relat);
		bottomLayout = (ViewGroup) findViewById(R.id.user_detail_bottom_layout);
		ViewGroup titleLayout = (ViewGroup) findViewById(R.id.user_detail_title_layout);
		titleBg = findViewById(R.id.user_detail_title_bg);
		titleText = (TextView) findViewById(R.id.user_detail_title_textV);
		//头部照片
		photoHeadView = (CamgirlPhotoHeadView) findViewById(R.id.user_detail_photoheadview_view);
		systemTitleBg = findViewById(R.id.user_detail_system_title_bg);
		backImg = (ImageView) findViewById(R.id.user_detail_back_img); // 返回
		menuImg = (ImageView) findViewById(R.id.user_detail_menu_img);
		photoLayout = (RelativeLayout)findViewById(R.id.user_detail_photo_layout);
		onlineStatusView = (OnlineStatusView) findViewById(R.id.user_detail_onlineStatusV);
		nicknameText = (TextView)findViewById(R.id.user_detail_nickname_textV);
		labelView = (UserLabelMultiView)findViewById(R.id.user_detail_labelView);
		TextView videoText = (TextView)findViewById(R.id.user_detail_video_tv);
		videoLayout = findViewById(R.id.user_detail_video_linear);
		chatImg = (ImageView)findViewById(R.id.user_detail_chat_imageV);
		giftImg = (ImageView)findViewById(R.id.user_detail_gift_imageV);
		headEmptyText = (TextView)findViewById(R.id.user_detail_head_empty_tv);
		headEmptyLayout = (LinearLayout)findViewById(R.id.user_detail_head_empty_linear);
		statusView = (StatusView)findViewById(R.id.user_detail_status_view);
		editLayout = (LinearLayout)findViewById(R.id.user_detail_edit_layout);
		editTvLayout = (LinearLayout)findViewById(R.id.user_detail_edit_tv_linear);
		photoNumLayout = (RelativeLayout)findViewById(R.id.user_detail_photoheadnum_relat);
		photoNumText = (TextView)findViewById(R.id.user_detail_photoheadnum_tv);
		vipImg = (ImageView)findViewById(R.id.user_detail_vip_img);
		authentImg = (ImageView)findViewById(R.id.user_detail_authent_img);
		countryImg = (ImageView)findViewById(R.id.user_detail_country_img);
		distLayout = (LinearLayout)findViewById(R.id.user_detail_dist_linear);
		TextView distText = (TextView)findViewById(R.id.user_detail_dist_tv);
		LinearLayout heightclayout= (LinearLayout)findViewById(R.id.user_detail_heightc_linear);
		heightLayout = (LinearLayout)findViewById(R.id.user_detail_height_linear);
		heightText = (TextView)findViewById(R.id.user_detail_height_tv);
		LinearLayout constellationLayout = (LinearLayout)findViewById(R.id.user_detail_constellation_linear);
		constellationText = (TextView)findViewById(R.id.user_detail_constellation_tv);
		weightLayout = (LinearLayout)findViewById(R.id.user_detail_weight_linear);
		weightText = (TextView)findViewById(R.id.user_detail_weight_tv);
		occupationLayout = (LinearLayout)findViewById(R.id.user_detail_occupation_linear);
		occupationText = (TextView)findViewById(R.id.user_detail_occupation_tv);
		LinearLayout sexualAndSexLayout = (LinearLayout)findViewById(R.id.user_detail_sexsexual_linear);
		LinearLayout sexLayout = (LinearLayout)findViewById(R.id.user_detail_sex_linear);
		sexText = (TextView)findViewById(R.id.user_detail_sex_tv);
		sexualLayout = (LinearLayout)findViewById(R.id.user_detail_sexual_linear);
		sexualText = (TextView)findViewById(R.id.user_detail_sexual_tv);
		birthdayLayout = (LinearLayout)findViewById(R.id.user_detail_birthday_linear);
		birthdayText = (TextView)findViewById(R.id.user_detail_birthday_tv);
		registerTimeText = (TextView)findViewById(R.id.user_detail_registertime_tv);
		holdIdText = (TextView)findViewById(R.id.user_detail_holdid_tv);
		labelLine = findViewById(R.id.user_detail_label_line);
		signatureText = (TextView)findViewById(R.id.user_detail_single_tv);
		//亲密用户
		intimateItem = (RelativeLayout)findViewById(R.id.camgirl_head_intimate_item);
		intimateGallery = (CamgirlyGallary)findViewById(R.id.intimate_gallary);
		msgItem = (RelativeLayout)findViewById(R.id.camgirl_head_msg_item);
		msgGallery = (CamgirlyGallary)findViewById(R.id.msg_gallary);
		loveLayout = (LinearLayout)findViewById(R.id.user_detail_love_linear);
		loveImg = (ImageView)findViewById(R.id.user_detail_love_img);
		loveText = (TextView)findViewById(R.id.user_detail_love_tv);
		ImageView gemstoneImg = (ImageView)findViewById(R.id.user_detail_gemstone_img);
		msgLine = findViewById(R.id.camgirl_head_msg_line);

		loveLine = findViewById(R.id.user_detail_love_line);
	}

	/**
	 * Replaces the "" default with the extra. getStringExtra gives null when the extra is absent.
	 */
	private void getIntentData(){
		userId = getIntent().getStringExtra("vUserId");
	}

	private void initData(){
		bindUserDetail();
		//从后台重新获取一次最新的数据
		loadUserDetail();
	}

	private void initView(){
		appContext = getApplicationContext();
		titleBg.setAlpha(0);
		systemTitleBg.setAlpha(0);
		titleText.setVisibility(View.GONE);
		// The status-bar backdrop is sized and shown only when the base class reports a nonzero
		// status bar height and isForeground is set.
		if (statusBarHeight != 0 && isForeground) {
			systemTitleBg.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
			systemTitleBg.setLayoutParams(layoutParams);
		}
		// The title bar fades in over this scroll distance of 50dp, converted to pixels.
		titleHeight = DensityUtil.dpToPx(50);

		//注册网路变化监听器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Broadcasts.actionStickyChange);
		intentFilter.addAction("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST");
		// From API 33 the receiver can be registered as not exported. It then gets only system
		// broadcasts and this app's own, including the two custom actions above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			currentActivity.registerReceiver(connectionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ContextCompat.registerReceiver(currentActivity, connectionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
		selfInfo = HomeHelper.getCurrentUser();
		// The photo pager and its container get the same computed height.
		int h = UserJsonParser.computeScaledSize();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
		photoLayout.setLayoutParams(params);
		photoHeadView.setLayoutParams(params);
		//添加统计
		ReportSender.report(currentActivity, AppConstants.DEFAULT_VALUE,
				StatisticsCodes.PAGE_USER_DETAIL,
				AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE,
				AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE,
					userId);
	}

	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				// CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current
				// network state at once. The first delivery is dropped so that it does not start a
				// second fetch next to the one from onCreate.
				if (skipFirstConnectivity) {
					skipFirstConnectivity = false;
					return;
				}

				// A network change reloads only when nothing has been loaded yet, so a profile
				// already on screen is never refetched here.
				if (userDetail == null) {
					loadUserDetail();
				}
			} else if (Broadcasts.actionStickyChange.equals(intent.getAction())) {
				// Retries the call with the last remembered callType, which is video unless
				// something else sets it.
				launchVideoCall(callType);
			} else if ("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST"
					.equals(intent.getAction())) {
				int newFans = intent.getIntExtra("fansSum", 0);
				int type = intent.getIntExtra("type", 0);
				if (camgirlInfo == null || !TextUtils.equals(camgirlInfo.getUserId(), intent.getStringExtra("userId"))) {
					return;
				}
				// Mirrors a follow change of this profile's user made elsewhere: the extra "type" 1
				// means followed, and any other value means not followed.
				camgirlInfo.setFansNumber(newFans);
				camgirlInfo.setAttention(type == 1);
				updateLoveState(camgirlInfo.isAttention());
			}
		}
	};

	private void bindListeners() {
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		menuImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenu();
			}
		});

		loveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs a logged-in user. The 1003 request code goes to the login flow, and the
				// click is dropped until login is done.
				if(!LoginHelper.loginIfNeeded(currentActivity, 1003)){
					return;
				}

				toggleAttention();
			}
		});

		chatImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startChat();
			}
		});

		giftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gifts need the account from a bound profile. Before the first bind the click
				// does nothing.
				if(userDetail != null && camgirlInfo != null)
					GiftNavigator.startSendGift(currentActivity,
							2,
							userId, camgirlInfo.getAccount(),"10000");
			}
		});

		videoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callType = AVChatType.VIDEO.getValue();
				onVideoCallClick();
			}
		});

		intimateItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userDetail != null) {
					String title = getResources().getString(
							R.string.user_detail_top_fans);
					Navigator.openIntimate(
							currentActivity, userId, title);
				}
			}
		});

		msgItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = getResources().getString(
						R.string.manager_posts);
				Navigator.openMsgList(
						currentActivity, userId, title);
			}
		});

		scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				updateTitleAlpha(scrollY);
			}
		});

		statusView.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadUserDetail();
			}
		});

		editTvLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openUpdateUserInfo(currentActivity);
			}
		});
	}

	private void onVideoCallClick() {
		launchVideoCall(callType);
	}

	private void updateTitleAlpha(int y) {
		// Example with titleHeight 150px: y under 20 gives 0, y 75 gives 0.5, y 150 gives 1.0 and
		// anything above gives 1. The fade starts near 0.13 rather than 0, because values below 20
		// are clamped.
		float alpha = titleHeight < y ? 1 : (y < 20 ? 0 : (float) y / titleHeight);
		titleBg.setAlpha(alpha);
		systemTitleBg.setAlpha(alpha);
		// Past 0.4 opacity the title text shows and the back and menu icons switch to the set
		// meant for the opaque bar. Below that the overlay icons come back.
		if (alpha > 0.4f) {
			titleText.setVisibility(View.VISIBLE);
			backImg.setImageResource(R.drawable.back_img2);
			menuImg.setImageResource(R.drawable.chat_more);
		} else {
			titleText.setVisibility(View.GONE);
			backImg.setImageResource(R.drawable.camgirl_back_icon);
			menuImg.setImageResource(R.drawable.camgirl_head_report_icon);
		}
	}

	/**
	 * Fire-and-forget call. Both outcomes are ignored.
	 */
	private void sendVisitRecord() {
		HolaApi.checkMmUser(WemeApplication.appContext, userId, new Callback() {
			@Override
			public void onSuccess(Object o) {

			}

			@Override
			public void onFailure(Object o) {

			}
		});
	}

	int followState = 0;
	private void toggleAttention() {
		// Only one follow request may be in flight. The flag is cleared in both callbacks.
		if (committing) {
			ToastUtils.showToastMessage(currentActivity, currentActivity.getString(R.string.commiting_wait_tips));
			return;
		}
		if (userDetail == null || camgirlInfo == null) {
			return;
		}
		committing = true;
		followState = camgirlInfo.isAttention() ? 0 : 1;
		UserApi.followUser(currentActivity, userId, new Callback() {
			@Override
			public void onSuccess(Object o) {
				committing = false;
				// The second value of the IntPair becomes the new fan count, and the follow flag
				// is flipped locally. The icon is not redrawn on this path; updateLoveState runs
				// only in the failure branch, on bind and in the attention broadcast handler.
				int type = ((IntPair)o).getSecond();
				camgirlInfo.setFansNumber(type);
				camgirlInfo.setAttention(!camgirlInfo.isAttention());
				HomeHelper.sendAttentionUpdateBroadcast(currentActivity,
						camgirlInfo.getFansNumber(),
						camgirlInfo.isAttention() ? 1:0,
						camgirlInfo.getUserId());
			}
			@Override
			public void onFailure(Object o) {
				committing = false;
				if(followState == 1){
					camgirlInfo.setAttention(false);
				} else {
					camgirlInfo.setAttention(true);
				}
				updateLoveState(camgirlInfo.isAttention());
			}
		});
	}

	/**
	 * 获取本地缓存的数据
	 */
	private void loadCachedDetail() {
		// The cache key is the fixed prefix plus userId, so each profile has its own entry.
		String cached = FileStore.readCache("com.oblalio.holachatUSER_DETAIL_INFO_DATA"
				+ userId);
		// An empty or unparsable cache leaves userDetail as it was, null on first load.
		if (!TextUtils.isEmpty(cached)) {
			CamgirlSession detail = UserJsonParser
					.parseDearInfo(cached);
			if (detail != null) {
				userDetail = detail;
			}
		}
	}

	private void loadUserDetail() {
		UserApi.fetchUserDetail(appContext, userId, new Callback() {
			@Override
			public void onSuccess(Object o) {
				// A null result still goes to bindUserDetail, which returns early. The status view
				// is hidden only when there is data.
				userDetail = (CamgirlSession)o;
				bindUserDetail();
				if (userDetail != null) {
					statusView.setVisibility(View.GONE);
				}
				// AppSettings.viewMmDetailTime is used as a delay in seconds before the visit call.
				scheduleRefresh(AppSettings.viewMmDetailTime);
			}
			@Override
			public void onFailure(Object o) {
				// On failure, an already shown profile from cache or an earlier fetch stays up.
				// The error state appears only when there is nothing to show.
				if (userDetail == null) {
					statusView.showError();
				}
			}
		});
	}

	private void startChat() {
		if (userDetail != null && camgirlInfo != null) {
			// With a bound profile the full info is passed. Otherwise the chat opens by id alone.
			ChatLauncher.startChatWithUser(currentActivity, camgirlInfo, true,"CAMGIRL_PAGE");
		} else {
			ChatLauncher.startChatWithUserId(currentActivity,
					userId, false, true,"CAMGIRL_PAGE");
		}
	}

	/**
	 * 绑定视图
	 */
	private void bindUserDetail() {
		// Called from both the cache path and the network path. It returns quietly until a profile
		// with a camgirl part exists.
		if (userDetail == null || userDetail.getCamgirl() == null) {
			return;
		}
		camgirlInfo = userDetail.getCamgirl();
		String age = AgeCalculator.calculateAge(camgirlInfo.getBirthday());

		//绑定认证
		if(UserInfoBean.isCamgirl(camgirlInfo.getUserType())){
			authentImg.setVisibility(View.VISIBLE);
		} else{
			authentImg.setVisibility(View.GONE);
		}
		//绑定VIP
		if("1".equals(camgirlInfo.getVip()))
			vipImg.setVisibility(View.VISIBLE);
		else
			vipImg.setVisibility(View.GONE);
		//绑定国旗
		if(!TextUtils.isEmpty(camgirlInfo.getCountryIcon())){
			countryImg.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImage(countryImg, camgirlInfo.getCountryIcon(),
					true, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
						}
					});
		} else {
			countryImg.setVisibility(View.GONE);
		}
		//绑定距离
		if(TextUtils.isEmpty(camgirlInfo.getDist())){
			// An empty distance is stored back as "0". The distance row is hidden on every bind
			// either way.
			camgirlInfo.setDist("0");
		}
		try {
			distLayout.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(camgirlInfo.getPassions())) {
				List<TagBean> pTagList = UserJsonParser.parsePassionTags(camgirlInfo.getPassions());
				// tagList is the list the adapter was built with, so it is refilled in place. A
				// parse error is caught and leaves the label view as it was.
				tagList.clear();
				if (pTagList != null && pTagList.size() > 0) {
					tagList.addAll(pTagList);
				}
				// Spacing and the adapter are set up once. Later binds only push the list and
				// refresh.
				if (tagAdapter == null) {
					labelView.setDividerWidth(DensityUtil.dpToPx(10));
					labelView.setDividerHeight(DensityUtil.dpToPx(10));
					labelView.setCenterHorizontal(false);
					tagAdapter = new LabelAdapter(appContext, tagList, true);
					labelView.setAdapter(tagAdapter);
				} else {
					tagAdapter.setTags(tagList);
					tagAdapter.refresh();
				}
				labelView.setVisibility(View.VISIBLE);
			} else {
				labelView.setVisibility(View.GONE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		LinearLayout heightclayout = (LinearLayout)findViewById(R.id.user_detail_heightc_linear);
		// 身高
		if(TextUtils.isEmpty(camgirlInfo.getHeight())
				|| "0".equals(camgirlInfo.getHeight())){
			heightLayout.setVisibility(View.GONE);
		}else{
			heightLayout.setVisibility(View.VISIBLE);
			// Example: height "170" with heightIn "67" shows "67in (170cm)". An empty or "0"
			// height hides the row.
			String height = camgirlInfo.getHeightIn()
					+ "in (" + camgirlInfo.getHeight()+ "cm)";
			heightText.setText(height);
		}
		//星座
		constellationText.setText("" + camgirlInfo.getXz());
		//体重
		if(TextUtils.isEmpty(camgirlInfo.getWeight())
				|| "0".equals(camgirlInfo.getWeight())){
			weightLayout.setVisibility(View.GONE);
		}else{
			weightLayout.setVisibility(View.VISIBLE);
			// Example: weight "55" with weightLb "121" shows "121lb (55kg)".
			String weight = camgirlInfo.getWeightLb()
					+ "lb (" + camgirlInfo.getWeight() + "kg)";
			weightText.setText(weight);
		}
		//职业
		if(TextUtils.isEmpty(camgirlInfo.getOccupation())){
			occupationLayout.setVisibility(View.GONE);
		} else {
			occupationLayout.setVisibility(View.VISIBLE);
			occupationText.setText(camgirlInfo.getOccupation());
		}

		// A gender of "0" selects body_sex. Any other value, including null, selects girl_sex.
		if("0".equals(camgirlInfo.getGender())){
			sexText.setText(R.string.body_sex);
		} else{
			sexText.setText(R.string.girl_sex);
		}
		// Element 1 of the parsed array is the text shown.
		if(!TextUtils.isEmpty(camgirlInfo.getSexualOrientation())) {
			String[] sexualInfos = UserJsonParser
					.parseSexualOrientations(camgirlInfo.getSexualOrientation());
			if (sexualInfos != null && sexualInfos.length > 0) {
				sexualLayout.setVisibility(View.VISIBLE);
				sexualText.setText(sexualInfos[1]);
			} else{
				sexualLayout.setVisibility(View.GONE);
			}
		} else {
			sexualLayout.setVisibility(View.GONE);
		}
		//生日、注册时间、用户ID
		if(!TextUtils.isEmpty(camgirlInfo.getBirthday())) {
			birthdayLayout.setVisibility(View.VISIBLE);
			birthdayText.setText(DateUtils2.formatBirthdayDate(
					currentActivity, camgirlInfo.getBirthday()));
		} else{
			birthdayLayout.setVisibility(View.GONE);
		}
		registerTimeText.setText(DateUtils2.formatTimeStamp(
				currentActivity, camgirlInfo.getRegisterTime()));
		holdIdText.setText(camgirlInfo.getUserId());
		//签名
		if(!TextUtils.isEmpty(camgirlInfo.getSignature())) {
			labelLine.setVisibility(View.VISIBLE);
			signatureText.setText(camgirlInfo.getSignature());
			signatureText.setVisibility(View.VISIBLE);
		} else{
			signatureText.setVisibility(View.GONE);
			labelLine.setVisibility(View.GONE);
		}

		//亲密用户
		if (userDetail.getUsers() == null || userDetail.getUsers().size() < 3) {
			intimateItem.setVisibility(View.GONE);
		} else {
			intimateItem.setVisibility(View.VISIBLE);
			intimateGallery.setUsers(userDetail.getUsers());
		}

		if(userDetail.getMsgs() == null || userDetail.getMsgs().size() <= 1) {
			msgItem.setVisibility(View.GONE);
		} else {
			msgItem.setVisibility(View.VISIBLE);
			msgGallery.setVideos(userDetail.getMsgs());
		}
		// The divider between the two strips shows only when both are visible. The line above them
		// shows when either is.
		if(intimateItem.getVisibility() == View.VISIBLE && msgItem.getVisibility() == View.VISIBLE){
			msgLine.setVisibility(View.VISIBLE);
		}else{
			msgLine.setVisibility(View.GONE);
		}
		if(intimateItem.getVisibility() == View.VISIBLE
				|| msgItem.getVisibility() == View.VISIBLE){
			loveLine.setVisibility(View.VISIBLE);
		}else{
			loveLine.setVisibility(View.GONE);
		}

		/**是否关注**/
		updateLoveState(camgirlInfo.isAttention());
		// With no covers, a dark placeholder header is shown. The empty-header text is set only
		// for accounts that are not camgirls.
		if (TextUtils.isEmpty(camgirlInfo.getCovers())) {
			if (!UserInfoBean.isCamgirl(camgirlInfo.getUserType())) {
				headEmptyText.setText(R.string.user_detail_head_empty_user_tv);
				headEmptyText.setVisibility(View.VISIBLE);
			}
			photoNumLayout.setVisibility(View.GONE);
			headLayout.setBackgroundResource(R.color.color_333333);
			headEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			photoNumLayout.setVisibility(View.VISIBLE);
			headLayout.setBackgroundResource(R.color.white);
			headEmptyLayout.setVisibility(View.GONE);
			photoHeadView.setPhotoheadnumTv(photoNumText);
			photoHeadView.setPhotos(UserInfoParser.parseCamgirlPhotos(camgirlInfo.getCovers()),userId);
		}
		// 在线状态
		int status = camgirlInfo.getNodisturbStatus() == 1 ? 3 : camgirlInfo.getOnlineStatus();
		if(status == 1
				|| status == 2
				|| status == 3){
			onlineStatusView.setStatus(status);
			onlineStatusView.setVisibility(View.VISIBLE);
		} else{
			onlineStatusView.setVisibility(View.GONE);
		}

		//昵称
		nicknameText.setText(camgirlInfo.getNickname() + ", " + age);
		loveText.setText(camgirlInfo.getNickname());
		if (camgirlInfo.getVasmsStatus() == 1) {
			ChatUtils.setDrawableAt(currentActivity, nicknameText,
					R.drawable.vasms_status_icon, 3, 5);
		}
		//标题
		titleText.setText(camgirlInfo.getNickname());

		// The bottom bar also needs the cached test flag stored for the current user to equal the
		// profile's flag.
		boolean hasSupporter = FileStore
				.readCache(
						"com.oblalio.holachat_FORMALTESTFLAG_DATA"
								+ UserInfoBean
								.getHolaUserId(appContext))
				.equals(camgirlInfo.getFormalTestFlag());
		// The chat bar is wanted when exactly one side is a camgirl. The viewer's type comes from
		// getUserInfoType in the first branch and from selfInfo in the second.
		boolean userBtnVisible = false;
		if (UserInfoBean.isCamgirl(camgirlInfo.getUserType())) {
			if (!UserInfoBean.isCamgirl(
					UserInfoBean.getUserInfoType(appContext))) {
				UserInfoBean.isUserVip();
				// 自己不是真心，显示聊天按钮
				userBtnVisible = true;
			} else {
				// 自己是真心，不显示聊天按钮
				userBtnVisible = false;
			}
		} else {
			if(UserInfoBean.isCamgirl(selfInfo.getUserType())) {
				// 自己是真心
				userBtnVisible = true;
			} else {
				// 自己不是真心
				userBtnVisible = false;
			}
		}
		// 自己的页面不显示聊天按钮
		if (UserInfoBean.getHolaUserId(currentActivity).equals(userId)) {
			userBtnVisible = false;
			editLayout.setVisibility(View.VISIBLE);
		}
		if (userBtnVisible && hasSupporter) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
		updateLoveState(camgirlInfo.isAttention());
	}

	/**
	 * 屏蔽解除屏蔽
	 */
	private void toggleBlacklist(final int status) {
		// Server type 1 blocks an unblocked user and type 2 unblocks. The local status flips
		// between 0 and 1 only on success.
		HolaApi.setVuserType(currentActivity, userId,
				camgirlInfo.getBlacklistStatus() == 0 ? 1 : 2,
				new Callback() {
					@Override
					public void onSuccess(Object o) {
						//设置屏蔽状态
						if (status == 0) {
							ToastUtils.showToastMessage(currentActivity,currentActivity.getString(R.string.camgirl_shield_success));
						} else {
							ToastUtils.showToastMessage(currentActivity,currentActivity.getString(R.string.camgirl_shield_cancel_success));
						}
						int blacklistStatus = camgirlInfo.getBlacklistStatus() == 0 ? 1 : 0;
						camgirlInfo.setBlacklistStatus(blacklistStatus);
					}
					@Override
					public void onFailure(Object o) {
						if (status == 0) {
							ToastUtils
									.showToastMessage(currentActivity,
											currentActivity
													.getString(R.string.camgirl_shield_fail));
						} else {
							ToastUtils.showToastMessage(currentActivity,
									currentActivity.getString(R.string.camgirl_shield_cancel_fail));
						}
					}
				});
	}

	private void updateLoveState(boolean isLove) {
		if (isLove) {
			loveImg.setImageResource(R.drawable.user_detail_ok_love_icon);
			loveText.setTextColor(currentActivity.getResources().getColor(R.color.color_cccccc));
		} else {
			loveImg.setImageResource(R.drawable.user_detail_love_icon);
			loveText.setTextColor(currentActivity.getResources().getColor(R.color.color_ff5b5b));
		}
	}

	/**
	 * The handler holds the activity only weakly, so delayed messages do not keep it alive. A
	 * message that arrives after finishing is dropped.
	 */
	private Handler handler = new UserDetailHandler(this);

	private static class UserDetailHandler extends Handler {
		private final WeakReference<UserDetailActivity> activityRef;

		public UserDetailHandler(UserDetailActivity activity) {
			activityRef = new WeakReference<UserDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UserDetailActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 3:
					activity.sendVisitRecord();
					break;
			}
		}
	}

	/**
	 * The delay is in seconds; for example, 5 becomes 5000ms. It is scheduled only when the
	 * current user is not a camgirl, and the message what 3 triggers the visit call.
	 */
	private void scheduleRefresh(int delay) {
		if (!UserInfoBean.isCamgirl(UserInfoBean
				.getUserInfoType(WemeApplication.appContext))) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(3);
				}
			}, delay * 1000);
		}
	}

	private void launchVideoCall(int type) {
		// No call is placed without the current user's info. Wealth falls back to the default
		// parameter.
		if (selfInfo == null) {
			return;
		}
		String wealth = AppConstants.DEFAULT_VALUE;
		if(selfInfo != null)
			wealth = String.valueOf(selfInfo.getWealth());
		ReportSender.reportWithArgs4(currentActivity,
					AppConstants.DEFAULT_VALUE,
					StatisticsCodes.CODE_401,
					AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE,
					AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE,
					AppConstants.DEFAULT_VALUE, userId,
					wealth, AppConstants.DEFAULT_VALUE);
		VideoCallManager.getInstance(getApplicationContext())
				.callUser(UserDetailActivity.this, selfInfo,
						userId, AppConstants.CALL_SOURCE,
						StatisticsCodes.CAMGIRL_PAGE_CODE,type);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws when the receiver is not registered. The exception is
			// caught so that onDestroy always completes.
			currentActivity.unregisterReceiver(connectionReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showMoreMenu() {
		// The menu needs a bound profile. The listener is reset on each open so it acts on the
		// current camgirlInfo.
		if(camgirlInfo == null){
			return;
		}
		if (actionSheet == null) {
			actionSheet = new PhotoSettingDialog(currentActivity);
		}

		actionSheet.setListener(new PhotoSettingDialog.ActionSheetListener() {
			@Override
			public void onDelete() {
				// Blocking asks for confirmation first. Unblocking goes straight to the server
				// call.
				if (camgirlInfo.getBlacklistStatus() == 0) {//0：未屏蔽；1：已屏蔽
					String normal = currentActivity.getResources().getString(
							R.string.shield_dialog_show_tx);
					final TipsDialog tipsDialog = new TipsDialog(
							currentActivity,
							normal, "", new TipsDialog.TipsActionListener() {

						@Override
						public void onOK() {
							toggleBlacklist(camgirlInfo.getBlacklistStatus());
						}

						@Override
						public void onCancel() {

						}
					});
					tipsDialog.setOkText(currentActivity.getResources()
							.getString(R.string.sure_btn));
					tipsDialog.setCancelText(currentActivity.getResources()
							.getString(R.string.set_btn_cancelbtn_text));
					if (!tipsDialog.isShowing()) {
						tipsDialog.show();
					}
				} else {
					toggleBlacklist(camgirlInfo.getBlacklistStatus());
				}
			}

			@Override
			public void onPreview() {
				new ReportDialog(currentActivity,
						userId).show();
			}
		});
		if (userDetail == null || camgirlInfo == null) {
			return;
		}
		actionSheet.showDialog(camgirlInfo.getBlacklistStatus(), "", "");
		actionSheet.setCancelText(getResources().getString(R.string.set_btn_cancelbtn_text),getResources().getColor(R.color.color_333333));
	}
}

package com.oblalio.holachat.aini;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.avchatkit.common.util.AvChatVideoUtil;
import com.netease.nim.avchatkit.common.util.PermissionUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.service.AiniServiceLocator;
import com.oblalio.holachat.aini.helper.AiniBroadcast;
import com.oblalio.holachat.aini.helper.LoginBroadcasts;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.UserRegisterInfoBean;
import com.oblalio.holachat.user.douview.KeyboardObserver;
import com.oblalio.holachat.user.format.DateUtils2;
import com.oblalio.holachat.user.format.LocationHelper;
import com.oblalio.holachat.user.view.BirthdayPickerDialog;
import com.oblalio.holachat.user.view.InfoEditQuitDialog;
import com.oblalio.holachat.view.HeadSourceDialog;
import com.oblalio.holachat.view.LoadingDialog;

import app.api.Navigator;
import deviceinfo.util.PrefUtil;

/**
 * Registration form for first sign-up: avatar, gender, nickname and birthday, sent together with
 * the login fields passed in by the intent.
 */
public class SelectedSexActivity extends BaseActivity {
	private String messageCode;
	/**
	 * -1 means no gender chosen; the click handlers set 0 for the men option and 1 for the women
	 * option.
	 */
	private int gender = -1;
	private ImageView manImage, womanImage, headImage;
	private TextView manText, womanText;
	private ImageButton backButton;
	private Button nextButton;
	private BirthdayPickerDialog birthdayDialog;
	private TextView titleText, birthdayText;
	private EditText nicknameEdit;
	private String mobile;
	private View optionsLayout, menLayout, womenLayout, birthdayLayout;
	private InfoEditQuitDialog quitDialog;
	private String unionId;
	private String account;
	private String loginType;
	private KeyboardObserver keyBoardHelper;
	private PermissionUtil permissionUtil;
	private LoadingDialog loadingDialog;
	private HeadSourceDialog photoDialog;
	private UserRegisterInfoBean registerInfo;
	/**
	 * Overwritten in getIntentData, which falls back to 1 when the extra is missing, so 0 is never
	 * used after onCreate.
	 */
	private int fromType = 0;
	private String avatarUrl = "";
	private String birthday = "";
	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showQuitDialog();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitRegister();
			}
		});
		menLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gender = 0;
				updateGenderViews();
			}
		});
		womenLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gender = 1;
				updateGenderViews();
			}
		});
		birthdayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBirthdayDialog();
			}
		});
		headImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The photo dialog opens only once the permission check passes; otherwise a
				// request is made and the answer comes back through onRequestPermissionsResult.
				if (permissionUtil.checkPermissionPart()) {
					showPhotoDialog();
				} else {
					permissionUtil.checkPermissionPartOk();
				}
			}
		});

		keyBoardHelper = new KeyboardObserver(this);
		keyBoardHelper.setKeyboardListener(new KeyboardObserver.KeyboardListener() {

			@Override
			public void keyBoardShow(int data) {
				// The measured keyboard height is kept in a static and in preferences so other
				// screens can read it.
				AvChatVideoUtil.keyHeight = data;
				PrefUtil.putString(WemeApplication.appContext,
                        "com.oblalio.holachatKEY_BORAD_DATA_KEY", "" + data);
			}

			@Override
			public void keyBoardHide(int data) {

			}
		});

	}
	/**
	 * Only changes the button's look; the button stays clickable, so submitRegister repeats these
	 * checks and shows a toast for the first one that fails.
	 */
	private void updateNextButton() {
		// A nickname of only whitespace counts as empty because it is trimmed first.
		boolean isOk = !TextUtils.isEmpty(avatarUrl) && gender!=-1
				&& !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(nicknameEdit.getText().toString().trim());
		if(isOk){
			nextButton.setBackgroundResource(R.drawable.user_details_call_btn_bg);
		}else{
			nextButton.setBackgroundResource(R.drawable.be_camgirl_sure_bg);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1011 is the request code given to openUpdateHead in showPhotoDialog. A result without
		// data leaves the avatar unchanged.
		if (requestCode == 1011) {
			if (data != null) {
				avatarUrl = data.getStringExtra("head_url_small");
				showAvatar(avatarUrl);
			}
		}
	}
	private void fetchAvatar(){
		AiniServiceLocator.getInstance().fetchDefaultAvatar(WemeApplication.appContext, new Callback() {
			@Override
			public void onSuccess(Object result) {
				avatarUrl = (String)result;
				showAvatar(avatarUrl);
			}
			@Override
			public void onFailure(Object msg) {
			}
		});
	}

	private void showAvatar(String avatar){
		// The tag holds the URI stored by the load listener below, so a repeated call with the
		// same URI skips reloading the image.
		String tag = (String) headImage.getTag();
		// Runs before the early return so the button state still follows a changed avatarUrl when
		// the image is not reloaded.
		updateNextButton();
		if (avatar.equals(tag)) return;

		// The URL is resized to the 90 dp head size in pixels, for example 270 x 270 on a 3x
		// density screen.
		int headIconSize = DensityUtil.dpToPx(90.0F);
		avatar = ImageUtils.buildResizedUrlWithMode(avatar, headIconSize, headIconSize, 0);
		ImageLoaderHelper.displayHeadIcon(headImage, avatar, true,
				new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						view.setTag(imageUri);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
				});
	}
	private void dismissLoading() {
		// Only the most recent loading dialog is hidden, because showLoading replaces the field
		// each time.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismissDialog();
		}
	}

	private void showPhotoDialog(){
		if (photoDialog == null){
			photoDialog = new HeadSourceDialog(currentActivity);
		}
		// The listener is set again on every call, so it is the same whether or not the dialog was
		// reused. Sources other than 1 and 2 do nothing.
		photoDialog.setListener(new HeadSourceDialog.OnHeadSourceSelectedListener() {
			@Override
			public void onSourceSelected(int source) {
				switch (source){
					case 1:
						Navigator.openUpdateHead(SelectedSexActivity.this, "0", "1", "0", 0, 1011, false, "", 1);
						break;
					case 2:
						Navigator.openUpdateHead(SelectedSexActivity.this, "0", "1", "0", 0, 1011, false, "", 2);
						break;
				}
			}
			@Override
			public void cancel() {
			}
		});
		photoDialog.showDialog();
	};
	private void showQuitDialog() {
		// Created once and reused, so its text and listener are fixed at first use.
		if (quitDialog == null) {
			quitDialog = new InfoEditQuitDialog(currentActivity, "",
					getResources().getString(R.string.infoedit_quit_tv),
					new InfoEditQuitDialog.InfoEditQuitListener() {

						@Override
						public void onOK() {
							// Only when fromType is 1 (also the default when the extra is missing)
							// is the register-not-exist broadcast sent before closing.
							if (fromType == 1) {
								LoginBroadcasts.sendRegisterNotExistBroadcast();
							}
							finish();
						}

						@Override
						public void onCancel() {

						}
					});
		}
		quitDialog.show();
	}

	private void showLoading() {
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.show(getResources().getString(R.string.commit_loading));
	}

	private void showBirthdayDialog() {
		// Created once, so the "2002-06-06" starting date applies only if no birthday was chosen
		// before the first opening.
		if (birthdayDialog == null) {
			birthdayDialog = new BirthdayPickerDialog(currentActivity,
					getString(R.string.birthday), 60, TextUtils
							.isEmpty(birthday) ? "2002-06-06" : birthday,
					new BirthdayPickerDialog.OnDateSelectedListener() {

						@Override
						public void onDateSelected(String date) {
							birthday = date;
							birthdayText.setText(DateUtils2
									.formatBirthdayDate(currentActivity, date));
							birthdayText.setTextColor(getResources()
									.getColor(R.color.color_333333));
							updateNextButton();
						}
					});
		}
		birthdayDialog.show();
	}

	private void updateGenderViews() {
		// Refreshes the button first, which needs findViews to have run already.
		updateNextButton();
		switch (gender) {
		case -1:
			manImage.setImageResource(R.drawable.sex_man_unselected);
			manText.setTextColor(getResources().getColor(R.color.color_c5c5c5));
			womanText.setTextColor(getResources()
					.getColor(R.color.color_c5c5c5));
			womanImage.setImageResource(R.drawable.sex_woman_unselected);
			break;
		case 0:
			manImage.setImageResource(R.drawable.sex_man_selected);
			manText.setTextColor(getResources().getColor(R.color.color_0091ff));
			womanText
					.setTextColor(getResources().getColor(R.color.color_c5c5c5));
			womanImage.setImageResource(R.drawable.sex_woman_unselected);
			break;
		case 1:
			manImage.setImageResource(R.drawable.sex_man_unselected);
			manText.setTextColor(getResources().getColor(R.color.color_c5c5c5));
			womanText
					.setTextColor(getResources().getColor(R.color.color_ff4d94));
			womanImage.setImageResource(R.drawable.sex_woman_selected);
			break;
		}
	}

	private void submitRegister() {
		// Checked in this order, avatar, gender, nickname, birthday; only the first missing field
		// is reported.
		if (TextUtils.isEmpty(avatarUrl)) {
			showToast(getResources().getString(R.string.upload_head_show));
			return;
		}

		if (gender == -1) {
			showToast(getResources().getString(R.string.select_sex_show));
			return;
		}
		if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
			showToast(getResources().getString(R.string.select_name_show));
			return;
		}

		if (TextUtils.isEmpty(birthday)) {
			showToast(getResources().getString(R.string.select_birthday_show));
			return;
		}

		// The same bean is reused on every attempt, and each field is overwritten before sending.
		if (registerInfo == null) {
			registerInfo = new UserRegisterInfoBean();
		}
		registerInfo.setAvatar(avatarUrl);
		registerInfo.setNickname(nicknameEdit.getText().toString().trim());
		registerInfo.setBirthday(birthday);
		registerInfo.setAccount(account);
		registerInfo.setUnionId(unionId);
		registerInfo.setGender(gender);
		registerInfo.setMobile(mobile);
		registerInfo.setMessageCode(messageCode);
		registerInfo.setType(loginType);
		double lng = LocationHelper.longitude;
		double lat = LocationHelper.latitude;
		// A coordinate of exactly 0 is treated as having no location fix and replaced by a fixed
		// fallback. Longitude and latitude are checked separately.
		if (lng == 0) {
			registerInfo.setLon("114.02597366");
		} else {
			registerInfo.setLon(String.valueOf(lng));
		}
		if (lat == 0.0) {
			registerInfo.setLat("22.54605355");
		} else {
			registerInfo.setLat(String.valueOf(lat));
		}
		final Context appContext = this.getApplicationContext();
		showLoading();
		UserApi.submitRegistration(getApplicationContext(), registerInfo,
				new Callback() {

					@Override
					public void onSuccess(Object object) {
						// Order on success: open home, announce the login, then send the finish
						// action that this activity and the splash screen both register for, then
						// finish this one.
						dismissLoading();
						HomeNavigator.openHome(SelectedSexActivity.this);
						LoginBroadcasts.sendLoginSuccessBroadcast(appContext);

						AiniBroadcast.send(appContext, new Intent().putExtra("activity_finish_ainimation", true), "com.oblalio.holachat.weme_receiver_action_aini_finish");
						finish();
					}

					@Override
					public void onFailure(Object object) {
						dismissLoading();
						if (object instanceof String) {
							showToast((String) object);
						} else {
							showToast(getResources().getString(
									R.string.commit_fail_show));
						}
					}
				});
	}

	private void findViews() {
		titleText = (TextView) findViewById(R.id.title_title_tv);
		optionsLayout = findViewById(R.id.title_options_fl);
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		nextButton = (Button) findViewById(R.id.select_sex_activity_next_btn);
		womenLayout = findViewById(R.id.select_sex_activity_women_relat);
		menLayout = findViewById(R.id.select_sex_activity_men_relat);
		manText = (TextView) findViewById(R.id.select_sex_activity_men_textV);
		womanText = (TextView) findViewById(R.id.select_sex_activity_women_textV);
		manImage = (ImageView) findViewById(R.id.select_sex_activity_men_img);
		womanImage = (ImageView) findViewById(R.id.select_sex_activity_women_img);
		birthdayText = (TextView) findViewById(R.id.user_info_edit_activity_birth_day_textV);
		birthdayLayout = findViewById(R.id.user_info_edit_activity_birth_day_layout);
		nicknameEdit = (EditText) findViewById(R.id.user_info_edit_activity_nickname_editText);
		headImage = (ImageView) findViewById(R.id.user_info_edit_activity_head_imageV);
	}

	private void getIntentData() {
		if (getIntent() != null) {
			account = getIntent().getStringExtra("account");
			unionId = getIntent().getStringExtra("unionId");
			mobile = getIntent().getStringExtra("mobile");
			loginType = getIntent().getStringExtra("loginType");
			messageCode = getIntent().getStringExtra("messageCode");
			// Defaults to 1, not to the field's initial 0, when the extra is absent.
			fromType = getIntent().getIntExtra("fromType", 1);
		}
	}
	/**
	 * Registered in initData and unregistered in onDestroy; the two calls must stay paired, or
	 * unregistering throws IllegalArgumentException.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.oblalio.holachat.weme_receiver_action_aini_finish".equals(action)) {
				finish();
			}
		}
	};
	private void initData() {
		registerReceiver(finishReceiver, new IntentFilter("com.oblalio.holachat.weme_receiver_action_aini_finish"));
	}

	private void initViews() {
		titleText.setText(R.string.sign_up_title);
		optionsLayout.setVisibility(View.GONE);
		updateGenderViews();
		nicknameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateNextButton();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_sex_activity);
		// Views must be found before the listener and view setup below dereference them.
		findViews();
		// Needed before bindListeners, whose avatar click handler uses it.
		permissionUtil = new PermissionUtil(currentActivity);
		bindListeners();
		getIntentData();
		initViews();
		initData();

		if (permissionUtil.chekcPermissionPhoneState()) {
			permissionUtil.checkPhoneStatuOK();
		}
		// avatarUrl is still empty on a fresh create, so the avatar is fetched here.
		if (TextUtils.isEmpty(avatarUrl)) {
			fetchAvatar();
		}else{
			showAvatar(avatarUrl);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showQuitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 666:
			// Runtime permissions exist only from API 23, so older versions ignore this result.
			if (Build.VERSION.SDK_INT < 23) {
				return;
			}
			if (permissionUtil.checkPermissionPart()) {
				// Writes the same first-launch flag that SplashActivity checks.
				FileStore.writeCacheValue("first_ini_app", "1");
				showPhotoDialog();
			} else {
				showToast(getResources().getString(R.string.select_head_permissions));
			}
			break;
		default:
			break;
		}
	}
}

package com.oblalio.holachat.user;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.avchatkit.common.util.PermissionUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.helper.AiniBroadcast;
import com.oblalio.holachat.aini.helper.LoginBroadcasts;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.CityBean;
import com.oblalio.holachat.user.bean.SelectCityBean;
import com.oblalio.holachat.user.bean.UserInfoEditPageBean;
import com.oblalio.holachat.user.bean.UserRegisterInfoBean;
import com.oblalio.holachat.user.format.LocationHelper;
import com.oblalio.holachat.user.view.BirthdayPickerDialog;
import com.oblalio.holachat.user.view.InfoEditQuitDialog;
import com.oblalio.holachat.user.view.MultiCitySelectDialog;
import com.oblalio.holachat.user.view.SingleSelectBottomDialog;
import com.oblalio.holachat.setting.bean.MeasureValue;
import com.oblalio.holachat.view.HeadSourceDialog;

import app.api.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects profile fields and submits them as a registration, then opens the home screen.
 */
public class UserInfoEditActivity extends BaseActivity {

	private ImageButton backButton;// 返回按钮
	private TextView titleText;// 标题
	private FrameLayout optionsLayout;// 设置按钮
	private ImageView headImage;// 头像
	private TextView headTipsText;
	private EditText nicknameEdit;// 用户昵称
	private ViewGroup stayCityLayout;// 居住地
	private TextView stayCityText;
	private ViewGroup birthdayLayout;// 出生日期
	private TextView birthdayText;
	private ViewGroup jobLayout;// 工作职业/城市
	private TextView jobText;
	private ViewGroup expectLayout;// 对象期望
	private TextView expectText;
	private ViewGroup datingLayout;// 约会展示
	private TextView datingText;
	private ViewGroup heightLayout;// 身高
	private TextView heightText;
	private ViewGroup weightLayout;// 体重
	private TextView weightText;
	private EditText introEdit;// 详细介绍
	private Button submitButton;// 提交
	private BirthdayPickerDialog birthdayDialog;// 出生日期选择
	private MultiCitySelectDialog expectDialog;// 期望对象选择
	private MultiCitySelectDialog datingDialog;// 约会展示选择
	private SingleSelectBottomDialog heightDialog;// 身高选择
	private SingleSelectBottomDialog weightDialog;// 体重选择
	private HeadSourceDialog headPicDialog;// 头像选择
	private InfoEditQuitDialog quitDialog;// 退出对话框
	private String unionId;
	private String loginType;
	private String messageCode;
	private String mobile;
	private UserRegisterInfoBean registerBean;
	private int gender;
	private String headUrl;
	private String accountId;
	private Resources resources;
	private PermissionUtil permissionUtil;;
	private Map<String, CityBean> expectCities;// 选中的期望对象
	private Map<String, CityBean> datingCities;// 选中的约会展示
	/**
	 * Static, so selections outlive this activity; this class clears both after a successful
	 * submit.
	 */
	public static Map<String, SelectCityBean> selectedStayCities = new HashMap<>();// 选中的居住地
	public static SelectCityBean selectedCity;
	/**
	 * Null until fetchEditPageConfig succeeds; the pickers that need it show get_data_fail
	 * meanwhile.
	 */
	private UserInfoEditPageBean pageBean;

	private void bindListeners() {
		// 点击头像
		headImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When permission is missing it is requested; onRequestPermissionsResult with 666
				// reopens the picker once granted.
				if (permissionUtil.checkPermissionPart()) {
					showHeadPicker();
				} else {
					// 请求相关权限
					permissionUtil.checkPermissionPartOk();
				}
			}
		});
		// 选择居住地
		stayCityLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoEditActivity.this, CitySelectActivity.class);
				if(pageBean != null){
					intent.putExtra("pageBean",pageBean);
				}
				// Request code 211 must match onActivityResult, which redraws the stay-city text
				// from selectedStayCities.
				startActivityForResult(intent, 211);
			}
		});
		// 返回按钮
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showQuitDialog();
			}
		});
		// 出生日期
		birthdayLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showBirthdayPicker();
			}
		});
		// 工作职业
		jobLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoEditActivity.this, JobSelectActivity.class);
				if(pageBean != null){
					intent.putExtra("pageBean",pageBean);
				}
				// Request code 212 must match onActivityResult, which redraws the job text from
				// selectedCity.
				startActivityForResult(intent,212);
			}
		});
		// 期望对象
		expectLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showExpectPicker();
			}
		});
		// 约会展示
		datingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatingPicker();
			}
		});
		// 身高
		heightLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeightPicker();
			}
		});
		// 体重
		weightLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWeightPicker();
			}
		});
		// 提交资料
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitInfo();
			}
		});

		introEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Stops the parent from intercepting while the intro field is touched, so the
				// field gets the gesture; released on ACTION_UP.
				view.getParent().requestDisallowInterceptTouchEvent(true);

				if (MotionEvent.ACTION_UP == event.getAction()) {
					view.getParent().requestDisallowInterceptTouchEvent(false);
				}
				// Returning false lets the EditText still handle the event itself.
				return false;
			}
		});
	}

	/**
	 * Joins selected ids with "^" in map iteration order, e.g. ids 3 and 7 give "3^7"; null or
	 * empty gives "".
	 */
	private String getDatingShowIds() {
		String datingShowIds = "";
		if (datingCities != null && datingCities.size() > 0) {
			StringBuilder sb = new StringBuilder();
			Set<String> keySet = datingCities.keySet();
			for (String key : keySet) {
				if (sb.length() > 0) {
					sb.append("^");
				}
				sb.append(datingCities.get(key).getId());
			}
			datingShowIds = sb.toString();
		}
		return datingShowIds;
	}

	private String getExpectObjectIds() {
		String objectIds = "";
		if (expectCities != null && expectCities.size() > 0) {
			StringBuilder sb = new StringBuilder();
			Set<String> keySet = expectCities.keySet();
			for (String key : keySet) {
				if (sb.length() > 0) {
					sb.append("^");
				}
				sb.append(expectCities.get(key).getId());
			}
			objectIds = sb.toString();
		}
		return objectIds;
	}

	/**
	 * Single "provinceId^cityId" pair, e.g. "10^101"; "" when nothing is chosen.
	 */
	private String getSelectedCityIds() {
		String cityIds = "";
		if (selectedCity != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(selectedCity.getProvinceId());
			sb.append("^");
			sb.append(selectedCity.getCityId());
			cityIds = sb.toString();
		}
		return cityIds;
	}

	private void refreshJobText() {
		if (selectedCity != null) {
			jobText.setText(selectedCity.getCityName());
			final int color_333333 = resources.getColor(R.color.color_333333);
			jobText.setTextColor(color_333333);
		} else {
			jobText.setText(getString(R.string.multiple_choices));
			final int color_999999 = resources.getColor(R.color.color_999999);
			jobText.setTextColor(color_999999);
		}

	}

	private void loadPageData() {
		UserApi.fetchUserInfoEditConfig(getApplicationContext(), new Callback() {
			@Override
			public void onSuccess(Object resp) {
				// Nothing is stored on failure, so pageBean stays null.
				pageBean = (UserInfoEditPageBean) resp;
			}

			@Override
			public void onFailure(Object resp) {

			}
		});
	}

	/**
	 * Each city is "provinceId^cityId" and cities are joined by "|", e.g. "1^11|2^21"; "" when
	 * empty.
	 */
	private String getStayCityIds() {
		String cityIds = "";
		if (selectedStayCities.size() > 0) {
			StringBuilder sb = new StringBuilder();
			Set<String> keySet = selectedStayCities.keySet();
			for (String key : keySet) {
				if (sb.length() > 0) {
					sb.append("|");
				}
				sb.append(selectedStayCities.get(key).getProvinceId());
				sb.append("^");
				sb.append(selectedStayCities.get(key).getCityId());
			}
			cityIds = sb.toString();
		}
		return cityIds;
	}

	private void loadHeadImage(String url) {
		// Skips the load when the view's tag already equals this url.
		if (!url.equals(headImage.getTag())) {
			// Requests a square image of 75dp converted to pixels.
			int size = DensityUtil.dpToPx(75.0F);
			url = ImageUtils.buildResizedUrlWithMode(url, size, size, 0);
			ImageLoaderHelper.displayHeadIcon(headImage, url, true, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					view.setTag(imageUri);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}

	private void refreshDatingShowText() {
		// datingCities is set by the picker callback just before this runs, so it is not null
		// here.
		if (datingCities.size() > 0) {
			StringBuilder sb = new StringBuilder();
			Set<String> keySet = datingCities.keySet();
			for (String key : keySet) {
				if (sb.length() > 0) {
					sb.append("/");
				}
				sb.append(datingCities.get(key).getName());
			}
			datingText.setText(sb.toString());
			final int color_333333 = resources.getColor(R.color.color_333333);
			datingText.setTextColor(color_333333);
		} else {
			datingText.setText(getString(R.string.multiple_choices));
			final int color_999999 = resources.getColor(R.color.color_999999);
			datingText.setTextColor(color_999999);
		}
	}

	private void refreshExpectText() {
		// Called only from the picker callback after expectCities is assigned.
		if (expectCities.size() > 0) {
			StringBuilder sb = new StringBuilder();
			Set<String> keySet = expectCities.keySet();
			for (String key : keySet) {
				if (sb.length() > 0) {
					sb.append("/");
				}
				sb.append(expectCities.get(key).getName());
			}
			expectText.setText(sb.toString());
			final int color_333333 = resources.getColor(R.color.color_333333);
			expectText.setTextColor(color_333333);
		} else {
			expectText.setText(getString(R.string.multiple_choices));
			final int color_999999 = resources.getColor(R.color.color_999999);
			expectText.setTextColor(color_999999);
		}
	}

	private void showHeadPicker() {
		if (headPicDialog == null) {
			headPicDialog = new HeadSourceDialog(currentActivity);
		}
		headPicDialog.setListener(new HeadSourceDialog.OnHeadSourceSelectedListener() {
			@Override
			public void onSourceSelected(int id) {
				switch (id) {
				case 1:
					// Choices 1 and 2 differ only in the last argument; the result returns with
					// request code 1011.
					Navigator.openUpdateHead(UserInfoEditActivity.this, "0", "1", "0", 0, 1011, false, "", 1);
					break;
				case 2:
					Navigator.openUpdateHead(UserInfoEditActivity.this, "0", "1", "0", 0, 1011, false, "", 2);
					break;
				}
			}

			@Override
			public void cancel() {

			}
		});
		headPicDialog.showDialog();
	}

	private void showQuitDialog() {
		if (quitDialog == null) {
			quitDialog = new InfoEditQuitDialog(currentActivity, "", getResources().getString(R.string.infoedit_quit_tv), new InfoEditQuitDialog.InfoEditQuitListener() {
				@Override
				public void onOK() {
					finish();
				}

				@Override
				public void onCancel() {
				}
			});
		}
		quitDialog.show();
	}

	private void showBirthdayPicker() {
		if (birthdayDialog == null) {
			// Created once, so its initial value is the birthday text at first opening.
			birthdayDialog = new BirthdayPickerDialog(currentActivity, getString(R.string.birthday), 60, birthdayText.getText().toString(), new BirthdayPickerDialog.OnDateSelectedListener() {
				@Override
				public void onDateSelected(String date) {
					birthdayText.setText(date);
				}
			});
		}
		birthdayDialog.show();
	}

	private void showDatingPicker() {
		if (pageBean == null) {
			showToast(getResources().getString(R.string.get_data_fail));
			return;
		}
		if (datingDialog == null) {
			// 6 is passed together with a callback for exceeding the maximum count, which shows a
			// toast.
			datingDialog = new MultiCitySelectDialog(currentActivity, getString(R.string.dating_show),pageBean.getDatingShowBeans(), 6, new MultiCitySelectDialog.MultiSelectListener() {
				@Override
				public void onCitiesSelected(Map<String, CityBean> map) {
					datingCities = map;
					refreshDatingShowText();
				}

				@Override
				public void onLimitReached() {
					showToast(getString(R.string.select_dating_show_max_tips));
				}
			});
			// The first call runs both showDialog and show; later calls only run show.
			datingDialog.showDialog();
		}
		datingDialog.show();
	}

	private void showExpectPicker() {
		if (pageBean == null) {
			showToast(getResources().getString(R.string.get_data_fail));
			return;
		}
		if (expectDialog == null) {
			// Same as the dating picker, with 4 passed.
			expectDialog = new MultiCitySelectDialog(currentActivity, getString(R.string.expectation), pageBean.getExpectObjectBeans() , 4, new MultiCitySelectDialog.MultiSelectListener() {
				@Override
				public void onCitiesSelected(Map<String, CityBean> map) {
					expectCities = map;
					refreshExpectText();
				}

				@Override
				public void onLimitReached() {
					showToast(getString(R.string.select_expectation_max_tips));
				}
			});
			expectDialog.showDialog();
		}
		expectDialog.show();
	}

	private void showHeightPicker() {
		if (pageBean == null) {
			showToast(getResources().getString(R.string.get_data_fail));
			return;
		}
		if (heightDialog == null) {
			List<String> heightDatas = new ArrayList<>();
			heightDatas.add(getResources().getString(R.string.height_not_show));
			// 140 to 230 inclusive gives 91 entries after the "not shown" first entry, 92 in all.
			for (int i = 140; i <= 230; i++) {
				heightDatas.add(i + getResources().getString(R.string.height_company));
			}
			heightDialog = new SingleSelectBottomDialog(currentActivity, getString(R.string.user_info_edit_height_hit), toMeasureValues(heightDatas), 0, new SingleSelectBottomDialog.OnItemSelectListener() {
				@Override
				public void onItemSelected(MeasureValue item) {
					heightText.setText(item.getMetric());
				}
			});
			heightDialog.showDialog();
		}
		heightDialog.show();
	}

	private void showWeightPicker() {
		if (pageBean == null) {
			showToast(getResources().getString(R.string.get_data_fail));
			return;
		}
		if (weightDialog == null) {
			List<String> datas = new ArrayList<>();
			datas.add(getResources().getString(R.string.height_not_show));
			// 30 to 120 inclusive gives 91 entries after the "not shown" first entry.
			for (int i = 30; i <= 120; i++) {
				datas.add(i + getResources().getString(R.string.weight_company));
			}
			weightDialog = new SingleSelectBottomDialog(currentActivity, getString(R.string.user_info_weith_hit), toMeasureValues(datas), 0, new SingleSelectBottomDialog.OnItemSelectListener() {
				@Override
				public void onItemSelected(MeasureValue item) {
					weightText.setText(item.getMetric());
				}
			});
			weightDialog.showDialog();
		}
		weightDialog.show();
	}

	/**
	 * The bottom dialog lists MeasureValues: each option's text is its metric value, with an empty
	 * imperial one.
	 */
	private static List<MeasureValue> toMeasureValues(List<String> texts) {
		List<MeasureValue> values = new ArrayList<>();
		for (String text : texts) {
			MeasureValue value = new MeasureValue();
			value.setMetric(text);
			value.setImperial("");
			values.add(value);
		}
		return values;
	}

	private void refreshStayCityText() {
		if (selectedStayCities.size() > 0) {
			StringBuilder sb = new StringBuilder();
			Set<String> cityIds = selectedStayCities.keySet();
			for (String id : cityIds) {
				if (sb.length() > 0) {
					sb.append("/");
				}
				sb.append(selectedStayCities.get(id).getCityName());
			}
			stayCityText.setText(sb.toString());
			final int color_333333 = resources.getColor(R.color.color_333333);
			stayCityText.setTextColor(color_333333);
		} else {
			stayCityText.setText(getString(R.string.multiple_choices));
			final int color_999999 = resources.getColor(R.color.color_999999);
			stayCityText.setTextColor(color_999999);
		}
	}

	private void submitInfo() {
		// Only the head image and the nickname are required; every other field may be sent empty.
		if (TextUtils.isEmpty(headUrl)) {
			showToast(getResources().getString(R.string.upload_head_show));
			return;
		} else if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
			showToast(getResources().getString(R.string.select_name_show));
			return;
		}
		if (registerBean == null) {
			registerBean = new UserRegisterInfoBean();
		}
		registerBean.setAvatar(headUrl);
		registerBean.setNickname(nicknameEdit.getText().toString().trim());// 昵称

		registerBean.setStayCity(getStayCityIds());// 居住地
		registerBean.setBirthday(birthdayText.getText().toString());// 出生日期

		registerBean.setJob(getSelectedCityIds());// 工作职业
		registerBean.setExpectObject(getExpectObjectIds());// 期望对象
		registerBean.setDatingShow(getDatingShowIds());// 约会展示

		String hitShow = getResources().getString(R.string.select_show);
		String noShow = getResources().getString(R.string.height_not_show);
		String height;
		// The untouched placeholder is sent as the height_not_show text; otherwise the unit is
		// stripped, e.g. "175CM" becomes "175".
		if (hitShow.equals(heightText.getText().toString())) {
			height = noShow;
		} else {
			height = heightText.getText().toString().replace("CM", "");
		}
		registerBean.setHeight(height);// 身高
		String weight;
		if (hitShow.equals(weightText.getText().toString())) {
			weight = noShow;
		} else {
			// Same rule as height, e.g. "60KG" becomes "60".
			weight = weightText.getText().toString().replace("KG", "");
		}
		registerBean.setWeight(weight);// 体重
		String signature;
		if (!TextUtils.isEmpty(introEdit.getText().toString())) {
			signature = introEdit.getText().toString().trim();
		} else {
			signature = "";
		}
		registerBean.setSignature(signature);// 介绍
		registerBean.setAccount(accountId);
		registerBean.setUnionId(unionId);
		registerBean.setGender(gender);
		registerBean.setMobile(mobile);
		registerBean.setMessageCode(messageCode);
		registerBean.setType(loginType);
		double longitude = LocationHelper.longitude;
		// Exactly 0 is treated as no location and replaced by fixed fallback coordinates; the same
		// applies to latitude.
		if (longitude == 0) {
			registerBean.setLon("114.02597366");
		} else {
			registerBean.setLon(String.valueOf(longitude));
		}
		double latitude = LocationHelper.latitude;
		if (latitude == 0) {
			registerBean.setLat("22.54605355");
		} else {
			registerBean.setLat(String.valueOf(latitude));
		}
		// Application context for the broadcasts, which are sent just before finish.
		final Context context = getApplicationContext();
		UserApi.submitRegistration(getApplicationContext(), registerBean, new Callback() {
			@Override
			public void onSuccess(Object resp) {
				// Clears the static selections so a later registration starts empty.
				UserInfoEditActivity.selectedStayCities.clear();
				UserInfoEditActivity.selectedCity= null;
				// 提交成功
				HomeNavigator.openHome(UserInfoEditActivity.this);// 首页
				LoginBroadcasts.sendLoginSuccessBroadcast(context);
				AiniBroadcast.send(context, new Intent().putExtra("activity_finish_ainimation", true), "com.oblalio.holachat.weme_receiver_action_aini_finish");
				finish();
			}

			@Override
			public void onFailure(Object resp) {
				// A String failure is shown as given; any other value shows the generic
				// commit_fail_tips text.
				if (resp instanceof String) {
					showToast((String) resp);
				} else {
					showToast(getResources().getString(R.string.commit_fail_tips));
				}
			}
		});
	}

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		headImage = (ImageView) findViewById(R.id.user_info_edit_activity_head_imageV);
		headTipsText = (TextView) findViewById(R.id.user_info_edit_head_tips_tv);
		TextView uploadHeadTipsText = (TextView) findViewById(R.id.user_info_edit_activity_upload_head_textV);
		nicknameEdit = (EditText) findViewById(R.id.user_info_edit_activity_nickname_editText);
		stayCityLayout = (ViewGroup) findViewById(R.id.user_info_edit_activity_stay_city_layout);
		stayCityText = (TextView) findViewById(R.id.user_info_edit_activity_stay_city_textV);
		birthdayLayout = (ViewGroup) findViewById(R.id.user_info_edit_activity_birth_day_layout);
		birthdayText = (TextView) findViewById(R.id.user_info_edit_activity_birth_day_textV);
		jobLayout = (ViewGroup) findViewById(R.id.user_info_edit_activity_job_layout);
		jobText = (TextView) findViewById(R.id.user_info_edit_activity_job_textV);
		expectLayout = (ViewGroup) findViewById(R.id.user_info_edit_activity_expect_object_layout);
		expectText = (TextView) findViewById(R.id.user_info_edit_activity_expect_object_textV);
		datingLayout = (ViewGroup) findViewById(R.id.user_info_edit_activity_dating_show_layout);
		datingText = (TextView) findViewById(R.id.user_info_edit_activity_dating_show_textV);
		heightLayout = (ViewGroup) findViewById(R.id.user_info_edit_activity_height_layout);
		heightText = (TextView) findViewById(R.id.user_info_edit_activity_height_textV);
		weightLayout = (ViewGroup) findViewById(R.id.user_info_edit_activity_weight_layout);
		weightText = (TextView) findViewById(R.id.user_info_edit_activity_weight_textV);
		introEdit = (EditText) findViewById(R.id.user_info_edit_activity_introduction_editText);
		submitButton = (Button) findViewById(R.id.user_info_edit_activity_submit_btn);
	}

	private void getIntentData() {
		if (getIntent() != null) {
			accountId = getIntent().getStringExtra("account");
			unionId = getIntent().getStringExtra("unionId");
			mobile = getIntent().getStringExtra("mobile");
			messageCode = getIntent().getStringExtra("messageCode");
			loginType = getIntent().getStringExtra("loginType");
			// Gender defaults to 0 when "sex" is absent.
			gender = getIntent().getIntExtra("sex", 0);
		}
	}

	private void initViews() {
		resources = getResources();
		optionsLayout.setVisibility(View.GONE);
		titleText.setText(R.string.edit_user_info_title);

		// Gender 0 gets a different head-image tip; other values keep the layout text.
		if (gender == 0) {
			headTipsText.setText(R.string.upload_head_body_tips);
		}
		loadPageData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1011) {
			if (data != null) {
				headUrl = data.getStringExtra("head_url_small");
				loadHeadImage(headUrl);
			}
		} else if (requestCode == 211) {
			if (resultCode == RESULT_OK) {
				refreshStayCityText();
			}
		}else if (requestCode == 212) {
			if (resultCode == RESULT_OK) {
				refreshJobText();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_edit_activity);
		findViews();

		permissionUtil = new PermissionUtil(this);
		bindListeners();

		// Must run before initViews, which reads gender.
		getIntentData();
		initViews();
		initData();
	}

	private void initData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed and routed through the quit confirmation instead of closing
			// at once.
			showQuitDialog();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Checks the permission again instead of reading grantResults; a refusal shows
		// select_head_permissions.
		if (requestCode == PermissionUtil.MY_PERMISSION_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (permissionUtil.checkPermissionPart()) {// 再次检测
				showHeadPicker();
			} else {
				showToast(getResources().getString(R.string.select_head_permissions));
			}
		}
	}

}

package com.oblalio.holachat.setting.userinfo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.home.header.model.HeaderItemData;
import com.oblalio.holachat.view.ToastUtils;

import org.json.JSONObject;

import app.api.ChatUtils;
import app.api.Navigator;

import deviceinfo.util.DeviceUtils;
import deviceinfo.util.PrefUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 我的个人信息界面
 */
public class MyUserInfoActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout headLayout;
	private LinearLayout nicknameLayout;
	private LinearLayout singleLayout;
	private TextView titleText;
	private ImageButton backButton;
	private FrameLayout titleOptionsLayout;
	private ImageView headImg;
	private ImageView headBackImg;
	private ImageView nicknameImg;
	private TextView nicknameText;
	private TextView signatureText;
	private TextView versionText;
	private Resources resources;
	private UserInfoBean userInfo;
	private String userId;
	private String picActivityName;

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:// back键
			finish();
			break;
		case R.id.user_info_head_relat:// 修改头像
			// 1001 is the request code handled in onActivityResult.
			Navigator.openUpdateHead(this, "0", "1", "0", 0,1001,false,picActivityName,1);
			break;
		case R.id.user_nickname_linear:// 修改昵称
			Navigator.openUpdateName(this, nicknameText.getText().toString(), 1,false);
			break;
		case R.id.user_single_linear:// 修改个性签名
			Navigator.openUpdateName(this, signatureText.getText().toString(), 2,false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myuserinfo_activity);

		resources = getResources();
		bindViews();
		initData();
	}

	// 刷新UI
	private void refreshUserInfo() {
		if (userInfo != null) {
			nicknameText.setText(userInfo.getNickname());
			signatureText.setText(userInfo.getSignature());
			loadHeadImage(userInfo.getHeadSmallUrl());
		}
	}

	// 更新头像
	private void loadHeadImage(String headUrl) {
		// headUrl must not be null, since equals is called on it. The tag is set only when a load
		// completes, in onLoadingComplete.
		if (headUrl.equals((String) headImg.getTag()))
			return;
		// A square of 47 dp in pixels is requested from the server.
		int imgSize = DensityUtil.dpToPx(47.0F);
		headUrl = ImageUtils.buildResizedUrlWithMode(headUrl, imgSize, imgSize, 0);
		ImageLoaderHelper.displayHeadIcon(headImg, headUrl, true, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				view.setTag(imageUri);
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
		});
	}

	// 上传头像地址
	private void uploadHeadUrl(final String headUrl, final int type) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(this);
		params.put("avatar", headUrl);
		UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(100, 107), params,
				new HttpCallback() {
					@Override
					public void onFailure() {
						if (DeviceUtils.isNetworkConnected(MyUserInfoActivity.this)) {
							ToastUtils.showShortToast(MyUserInfoActivity.this, 0,
									13, resources.getString(R.string.comm_error_time_out));
						} else {
							ToastUtils.showShortToast(MyUserInfoActivity.this, 0,
									14,
									resources.getString(R.string.comm_error_no_network));
						}
					}

					@Override
					public void onSuccess(String json) {
						try {
							JSONObject jsonObj = new JSONObject(json);
							int state = jsonObj.optInt("status", 0);
							// A reply without "status" counts as 0, which is treated as success.
							// Preferences, database, view and event subscribers are all updated
							// with the same URL.
							if (state == 0) {
								PrefUtil.putString(currentActivity,
										"user_info_head_url", headUrl);
								UserInfoDao.updateField(currentActivity, userId,
										headUrl, "headSmallUrl");
								loadHeadImage(headUrl);
								// Sent on the default EventBus so other screens can pick up the
								// new head URL.
								EventBus.getDefault().post(
										new HeaderItemData(2, headUrl));
								ToastUtils.showShortToast(currentActivity, 0, 13,
										resources.getString(R.string.update_head_tip));
							} else {
								ToastUtils.showShortToast(currentActivity, 0, 13,
										resources.getString(R.string.comm_error_server));
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showShortToast(MyUserInfoActivity.this, 0, 13,
									resources.getString(R.string.comm_error_server));
						}
					}
				});
	}

	// 初始化数据
	private void initData() {
		userId = UserInfoBean.getHolaUserId(currentActivity);
		titleText.setText(R.string.myuserinfo_top);
		// 版本号的判断
		if (AppConstants.debugMode) {// 若AppConstants.IS_TEST为true,则在版本信息前面加一个D
			versionText.setText("D" + AppConstants.VERSION_MAJOR + "."
					+ AppConstants.VERSION_MINOR + "." + AppConstants.VERSION_PATCH + "."
					+ AppConstants.VERSION_BUILD);
		} else {
			versionText.setText(AppConstants.VERSION_MAJOR + "."
					+ AppConstants.VERSION_MINOR + "." + AppConstants.VERSION_PATCH + "."
					+ AppConstants.VERSION_BUILD);
		}
		// 设置点击事件
		backButton.setOnClickListener(this);
		// For camgirl accounts no click listeners are set, so head, nickname and signature cannot
		// be edited, and the edit indicators are hidden.
		if (!UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(currentActivity))) {
			headLayout.setOnClickListener(this);
			nicknameLayout.setOnClickListener(this);
			singleLayout.setOnClickListener(this);
			nicknameImg.setVisibility(View.VISIBLE);
		} else {
			headBackImg.setVisibility(View.INVISIBLE);
			nicknameImg.setVisibility(View.INVISIBLE);
			nicknameImg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 所有View
	 */
	private void bindViews() {
		backButton = (ImageButton)findViewById(R.id.title_back_iv);
		titleText = (TextView)findViewById(R.id.title_title_tv);
		titleOptionsLayout = (FrameLayout)findViewById(R.id.title_options_fl);
		titleOptionsLayout.setVisibility(View.GONE);
		headLayout = (RelativeLayout)findViewById(R.id.user_info_head_relat);
		headImg = (ImageView)findViewById(R.id.user_infos_head);
		nicknameText = (TextView)findViewById(R.id.user_infos_nickname);
		nicknameLayout = (LinearLayout)findViewById(R.id.user_nickname_linear);
		singleLayout = (LinearLayout)findViewById(R.id.user_single_linear);
		signatureText = (TextView)findViewById(R.id.user_infos_single_tv);
		versionText = (TextView)findViewById(R.id.user_infos_version_textV);
		headBackImg = (ImageView)findViewById(R.id.user_infos_head_back_img);
		nicknameImg = (ImageView)findViewById(R.id.user_infos_nickname_img);
		ImageView newVersionImg = (ImageView)findViewById(R.id.user_infos_single_img);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked. Any result carrying data is processed.
		if (data == null) {
			return;
		}
		if (requestCode == 1001) {
			uploadHeadUrl(data.getStringExtra("head_url_small"), 0);
		}
	}

	@Override
	protected void onResume() {
		// Re-read on every resume so changes made in the name or head screens show on return.
		userInfo = UserInfoDao.findByUserId(currentActivity, userId);
		refreshUserInfo();
		super.onResume();
	}
}

package com.oblalio.holachat.setting.userinfo;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.util.DeviceInfo;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.setting.head.SelectPicActivity;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.PhotoGridHelper;
import com.oblalio.holachat.view.TipsDialog;
import com.oblalio.holachat.view.ToastUtils;

import org.json.JSONObject;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.Navigator;

import lib.base.core.callback.DownloadCallback;
import deviceinfo.util.BitmapSaver;
import deviceinfo.util.DeviceUtils;
import deviceinfo.util.FileDirs;
import deviceinfo.util.PrefUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity  implements View.OnClickListener {
	private ImageButton backButton;
	private TextView titleText;
	private FrameLayout optionsLayout;
	private TextView optionsText;
	private EditText contactEdit;
	private EditText inputEdit;
	private TextView selectImgNumberText;
	private PhotoGridHelper imageSelector;
	private ImageView selectImgIcon;
	private View noNetworkView;
	private boolean keyboardVisible;
	private Resources resources;
	private LoadingDialog loadingDialog;
	private String picUrlKey = "save_bug_pic_url";
	private Handler handler = new TimeoutHandler(this);

	/**
	 * Static, so the 800 ms double-tap window is shared by every instance of this screen.
	 */
	private static long lastClickTime;

	private ArrayList<String> selectedPaths = new ArrayList<String>();
	/**
	 * Static cache that maps a local picture path to its uploaded URL. It outlives the activity
	 * and is restored from preferences in onCreate, so pictures already sent are not uploaded
	 * again.
	 */
	private static Map<String, String> uploadedUrls = new HashMap<String, String>();
	private String currentPicPath = "";
	private boolean isFirstUploadAttempt = true;
	private int retryCount = 0;
	private String bugPicUrls = "";
	/**
	 * Background threads for the image uploads. Shut down in onDestroy.
	 */
	private ExecutorService uploadExecutor = Executors.newFixedThreadPool(5);

	/**
	 * Drops the timeout message if the activity is gone or finishing. It holds only a weak
	 * reference, so a pending message does not keep the activity alive.
	 */
	private static class TimeoutHandler extends Handler {
		private final WeakReference<FeedbackActivity> activityRef;

		public TimeoutHandler(FeedbackActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final FeedbackActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing())
				return;
			switch (msg.what) {
				case 102:
					activity.loadingDialog.dismissDialog();
					ToastUtils.showToastMessage(activity, activity.resources.getString(R.string.comm_error_time_out));
					break;
			}
		}
	}

	// 显示Loadingdialog
	private void showLoading() {
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.show(resources.getString(R.string.commit_loading));
	}

	/**
	 * 一张图片提交失败后，其后面的图片将不再提交， 所以这里提交失败时，直接通过handle发送msg。
	 * 提交图片服务时间较长，当出现网络请求不可用时将会发送消息到FeedbackActivity。
	 */
	private void notifyTimeout() {
		// Cleared so a later uploadNextPic keeps currentPicPath instead of picking a new picture.
		isFirstUploadAttempt = false;
		handler.sendEmptyMessage(102);
	}

	// 提交信息
	private void submitFeedback() {
		String equipmentId = DeviceInfo.getOrCreateUuid(this); // 设备ID
		String osType = DeviceInfo.getPlatformType(this); // 操作系统类型
		String osVersion = DeviceInfo.getOsVersion(this); // 系统版本号
		String mobile = "";// 手机

		// The permission request is asynchronous, so getImei below still runs with the
		// current grant state. onRequestPermissionsResult reads it again once it is granted.
		if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_PHONE_STATE
			}, 100);
		}
		String imei = DeviceInfo.getImei(this); // imei
		String mac = DeviceInfo.getMacAddress(this); // mac
		String appVersion = DeviceInfo.getAppVersion(); // app版本号
		String networkType = DeviceInfo.getNetworkType(this); // 网络类型
		String localIpAddress = "";
		// Only "2" takes the local-address path. Every other value, including null, uses the Wi-Fi
		// address.
		if ("2".equals(networkType)) {
			localIpAddress = DeviceInfo.getLocalIpAddress(this); // 本机ip地址
		} else {
			localIpAddress = DeviceInfo.getWifiIpAddress(this); // 本机ip地址
		}
		String contact = contactEdit.getText().toString(); // 联系方式

		HashMap<String, Object> params = ChatUtils.buildCommonParams(currentActivity);
		params.put("bug_info", inputEdit.getText().toString()); // 反馈内容
		params.put("bug_pic", bugPicUrls); // 图片id
		params.put("equipment_id", equipmentId); // 设备ID
		params.put("os_type", osType); // 操作系统类型
		params.put("os_version", osVersion); // 系统版本号
		params.put("mobile", mobile); // 手机
		params.put("imei", imei); // imei
		params.put("mac", mac); // mac
		params.put("app_version", appVersion); // app版本号
		params.put("network_type", networkType); // 网络类型
		params.put("device_ip", localIpAddress); // 本机ip地址
		params.put("contact", contact); // 联系方式
		UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(100, 106), params,
				new HttpCallback() {

					@Override
					public void onFailure() {
						loadingDialog.dismissDialog();
						if (DeviceUtils.isNetworkConnected(FeedbackActivity.this)) {
							ToastUtils.showToastMessage(FeedbackActivity.this,
									resources.getString(R.string.comm_error_time_out));
						} else {
							ToastUtils.showToastMessage(FeedbackActivity.this,
									resources.getString(R.string.comm_error_no_network));
						}
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonResult = new JSONObject(result);
							// A reply without "status" counts as 0, which is treated as success.
							int status = jsonResult.optInt("status", 0);
							loadingDialog.dismissDialog();
							if (status == 0) {
								finishActivity();
								ToastUtils.showToastMessage(FeedbackActivity.this,
										resources.getString(R.string.feedback_success_title));
							} else {
								// 敏感词汇
								String error = jsonResult.optString("id");
								// Only the error id "106.2" gets the sensitive-word message. Every
								// other non-zero status shows the generic failure.
								if ("106.2".equals(error)) {
									ToastUtils.showToastMessage(FeedbackActivity.this,
											resources.getString(R.string.feed_sensitive_fail));
									return;
								}
								ToastUtils.showToastMessage(FeedbackActivity.this,
										resources.getString(R.string.feed_bug_fail));
							}
						} catch (Exception e) {
							e.printStackTrace();
							loadingDialog.dismissDialog();
							ToastUtils.showToastMessage(FeedbackActivity.this,
									resources.getString(R.string.feed_bug_fail));
						}
					}
				});
	}

	/**
	 * 处理返回按钮点击
	 */
	private boolean handleBackPress() {
		final String inputText = inputEdit.getText().toString();
		// Unsent text or pictures trigger a confirmation. OK does nothing and keeps the screen.
		// Cancel, labelled with confirm_sure, closes it.
		if ((selectedPaths != null && selectedPaths.size() > 0) || !TextUtils.isEmpty(inputText)) {
			TipsDialog mTipsDialog = new TipsDialog(currentActivity, "", currentActivity.getResources().getString(
					R.string.feed_title_show), new TipsDialog.TipsActionListener() {

				@Override
				public void onOK() {

				}

				@Override
				public void onCancel() {
					finish();
				}
			});
			mTipsDialog.setOkText(currentActivity.getResources().getString(R.string.continue_btn));
			mTipsDialog.setCancelText(currentActivity.getResources().getString(R.string.confirm_sure));
			mTipsDialog.show();
		} else {
			finish();
		}
		// Always false, whichever branch runs.
		return false;
	}

	private void finishActivity() {
		finish();
	}

	// 获取已经上传了的图片链接
	private void loadUploadedUrls() {

		// Stored as "path,url,path,url". For example "a.jpg,u1,b.jpg,u2" gives {a.jpg=u1,
		// b.jpg=u2}. A trailing key with no value is dropped. A comma inside a path or URL would
		// shift the pairs.
		String fullUrl = PrefUtil.getString(this, picUrlKey);

		if (!TextUtils.isEmpty(fullUrl)) {
			String[] split = fullUrl.split(",");
			String key = "";
			for (int i = 0; i < split.length; i++) {
				if (i % 2 == 0) {
					key = split[i];
				} else {
					uploadedUrls.put(key, split[i]);
				}
			}
		}
	}

	/**
	 * True when less than 800 ms have passed since the last tap. An interval of zero or less is
	 * not a double tap. lastClickTime is updated even on a rejected tap, so steady rapid tapping
	 * keeps being rejected.
	 */
	private static boolean isDoubleClick() {
		boolean isDoubleClick = false;
		long currentTime = System.currentTimeMillis();
		long timeInterval = (currentTime - lastClickTime);
		if (0 < timeInterval && timeInterval < 800) {
			isDoubleClick = true;
		}
		lastClickTime = currentTime;
		return isDoubleClick;
	}

	private void saveUploadedUrls() {
		// The early return keeps substring below from running on an empty string.
		if (uploadedUrls == null || uploadedUrls.size() <= 0)
			return;
		String fullUrl = "";
		for (String key : uploadedUrls.keySet()) {
			String value = uploadedUrls.get(key);
			fullUrl += key + "," + value + ",";
		}
		// Drops the trailing comma. {a.jpg=u1} becomes "a.jpg,u1", matching the format
		// loadUploadedUrls splits.
		fullUrl = fullUrl.substring(0, fullUrl.length() - 1);

		PrefUtil.putString(this, picUrlKey, fullUrl);
	}

	// 刷新发送按钮
	private void refreshSendButton() {
		// Sets the same colour every time, whatever the text or picture count.
		optionsText.setTextColor(getResources().getColor(R.color.color_333333));
	}

	private void clearSelectedPics() {
		if (selectedPaths != null) {
			selectedPaths.clear();
			SelectPicActivity.removeSelectCache(FeedbackActivity.class.getName());
		}
	}

	private void unregisterNetReceiver() {
		unregisterReceiver(networkReceiver);
	}

	/**
	 * 上传图片
	 */
	private void uploadNextPic() {
		// Uploads one picture per call and re-enters itself until every selected path is in the
		// cache, then submits. Callers reach this only with at least one selected picture.
		boolean uploaded = false;
		if (uploadedUrls.size() > 0) {
			uploaded = true;
			for (int j = 0; j < selectedPaths.size(); j++) {
				if (!uploadedUrls.containsKey(selectedPaths.get(j))) {
					uploaded = false;
					break;
				}
			}
		}
		if (uploaded) {
			bugPicUrls = buildBugPicString();
			submitFeedback();
		} else {
			// When false, this is a retry and currentPicPath still names the picture that failed.
			if (isFirstUploadAttempt) {
				// 找到第一张未上传的图片
				if (uploadedUrls.size() > 0) {
					for (int i = 0; i < selectedPaths.size(); i++) {
						if (!uploadedUrls.containsKey(selectedPaths.get(i))) {
							currentPicPath = selectedPaths.get(i);
							break;
						}
					}
				} else {
					currentPicPath = selectedPaths.get(0);
				}
			}
			// Counts attempts on the current picture. It is reset on any server reply, and
			// onFailure retries while it is below 3, so a picture gets at most three attempts.
			retryCount++;
			new AsyncTask<Void, Void, String[]>() {
				@Override
				protected String[] doInBackground(Void... params) {
					String compressedPath = BitmapSaver.saveBitmap(
							ImageUtils.scaleImage(currentPicPath, 250000),
							FileDirs.getImageDir(), 80);
					if (!TextUtils.isEmpty(compressedPath))
						return new String[] { compressedPath };
					return null;
				}

				protected void onPostExecute(final String[] file) {
					if (uploadExecutor.isShutdown())
						return;
					if (file != null && file.length > 0) {
						uploadExecutor.execute(new Runnable() {
							@Override
							public void run() {
								DensityUtil.uploadFile(
										currentActivity,
										file[0],
										new DownloadCallback() {

											@Override
											public void onSuccess(
													String result, Object extra) {
												try {
													retryCount = 0;
													if (result == null || TextUtils.isEmpty(result)) {
														notifyTimeout();
														return;
													} else {
														JSONObject json = new JSONObject(
																result);
														int status = json.optInt(
																"status", 0);
														if (status == 0) {
															String url = json.getJSONObject("content")
																	.getString("url").toString();
															// Keyed by the original selected path, not the
															// compressed file, so the lookups against
															// selectedPaths match.
															uploadedUrls.put(currentPicPath,url);
														} else {
															// 有图片上传失败时，其后面的图片将不再提交
															notifyTimeout();
															return;
														}
													}
													// Set back to true so the next call moves on to the
													// next uncached picture.
													isFirstUploadAttempt = true;
													retryCount = 0;
													if (allPicsUploaded()) {
														bugPicUrls = buildBugPicString();
														submitFeedback();
													} else {
														uploadNextPic();
													}
												} catch (Exception e) {
													notifyTimeout();
													e.printStackTrace();
												}
											}

											@Override
											public void onFailure(
													Object extra) {
												// Retries the same picture, because
												// isFirstUploadAttempt false keeps currentPicPath.
												if (retryCount < 3) {
													isFirstUploadAttempt = false;
													uploadNextPic();
												} else {
													notifyTimeout();
												}
											}

											@Override
											public void onProgress(
													Long curSize,
													Long totalSize,
													Object extra) {
											}
										});
							}
						});
					} else if (retryCount < 3) {
						uploadNextPic();
					} else {
						notifyTimeout();
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	// 获取图片id
	public String buildBugPicString() {
		// URLs follow the selection order. When the whole cache holds exactly one entry, the
		// result has no trailing comma. Otherwise every URL ends with one: two pictures give
		// "u1,u2,". Also persists the cache.
		String allUrl = "";
		for (int i = 0; i < selectedPaths.size(); i++) {
			if (uploadedUrls.containsKey(selectedPaths.get(i))) {
				if (uploadedUrls.size() == 1) {
					allUrl = uploadedUrls.get(selectedPaths.get(i));
				} else {
					allUrl += uploadedUrls.get(selectedPaths.get(i)) + ",";
				}
			}
		}
		saveUploadedUrls();
		return allUrl;
	}

	// 检查图片时候都上传时候成功
	public boolean allPicsUploaded() {
		// The map has the single key true, so its size is 0 or 1. The result is true only for no
		// selected pictures, or one picture found in the cache. With two or more it is false and
		// the caller falls back to uploadNextPic, whose own check submits once every path is
		// cached.
		int count = selectedPaths.size();
		int uploadedCount = uploadedUrls.size();
		Map<Boolean, Integer> map = new HashMap<Boolean, Integer>();
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < uploadedCount; j++) {
				if (uploadedUrls.containsKey(selectedPaths.get(i))) {

					map.put(true, i);
					break;
				}
			}
		}
		return count == map.size() ? true : false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 19 is the request code used when opening the picker from this screen. Both codes replace
		// the selection and register it under this class name.
		if (resultCode == RESULT_OK) {
			if (requestCode == 12) {
				if (data == null) {
					return;
				}
				selectedPaths = data.getStringArrayListExtra("selectPicPaths");
				SelectPicActivity.putSelectCache(FeedbackActivity.class.getName(), selectedPaths);
				imageSelector.setPicPaths(selectedPaths);
			} else if (requestCode == 19) {
				if (data == null) {
					return;
				}
				selectedPaths = data.getStringArrayListExtra("selectPicPaths");
				imageSelector.setPicPaths(selectedPaths);
				SelectPicActivity.putSelectCache(FeedbackActivity.class.getName(), selectedPaths);
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (imageSelector != null) {
				SelectPicActivity.putSelectCache(FeedbackActivity.class.getName(),
						imageSelector.getPhotoPaths());
				if (selectedPaths != null) {
					selectedPaths.clear();
				} else {
					selectedPaths = new ArrayList<String>();
				}
				selectedPaths.addAll(imageSelector.getPhotoPaths());
			}
		}
	}

	// 初始化视图
	private void initView() {
		backButton = (ImageButton)findViewById(R.id.title_back_iv);
		titleText = (TextView)findViewById(R.id.title_title_tv);
		optionsLayout = (FrameLayout)findViewById(R.id.title_options_fl);
		optionsLayout.setVisibility(View.VISIBLE);
		optionsText = (TextView)findViewById(R.id.title_options_tv);
		optionsText.setText(R.string.send_btn);

		contactEdit = (EditText)findViewById(R.id.edit_contact_edt);
		inputEdit = (EditText)findViewById(R.id.msg_input_editTextV);
		inputEdit.setHint(R.string.feed_input_hint);
		selectImgNumberText = (TextView)findViewById(R.id.id_tv_input_select_img_number);
		selectImgNumberText.setVisibility(View.GONE);
		selectImgIcon = (ImageView)findViewById(R.id.id_iv_select_img_icon);
		imageSelector = new PhotoGridHelper(this, findViewById(R.id.id_view_input_img_layout));
		noNetworkView = findViewById(R.id.head_nonetwork_linear);
		imageSelector.setScanMode(2);

		inputEdit.setOnClickListener(this);
		selectImgIcon.setOnClickListener(this);
		optionsLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

		titleText.setText(resources.getString(R.string.feedback_main_title) + "");

		imageSelector.setCountListener(new PhotoGridHelper.OnCountChangedListener() {
			@Override
			public void onCountChanged(int count) {
				if (count > 0) {
					selectImgNumberText.setVisibility(View.VISIBLE);
					selectImgNumberText.setText(count + "");
				} else {
					selectImgNumberText.setVisibility(View.GONE);
					selectImgNumberText.setText("");
				}
				refreshSendButton();
			}
		});

		// 获取输入法打开的状态
		findViewById(android.R.id.content).getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					private int maxHeight;

					@Override
					public void onGlobalLayout() {
						// Taken at the first layout, when the keyboard is assumed closed.
						if (maxHeight <= 0) {
							maxHeight = findViewById(android.R.id.content).getHeight();
						}

						// 软键盘打开的状态
						if (maxHeight
								- findViewById(android.R.id.content).getHeight() > DeviceUtils
								.dpToPx((FeedbackActivity.this), 140.0F)) {//此处根据软键盘的大小是多大车判断的
							keyboardVisible = true;
						} else {
							if (keyboardVisible) {// 软键盘从打开到关闭
								keyboardVisible = false;
							}
						}
					}
				});

		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshSendButton();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_back_iv: {
				DeviceUtils.hideSoftInputFromActivity(this);
				handleBackPress();
			}
				break;
			case R.id.title_options_fl: {
				// Checked first so a second tap cannot start a second upload or submit.
				if (isDoubleClick()) {
					return;
				}
				// Needs text or at least one picture.
				if(TextUtils.isEmpty(inputEdit.getText().toString()) && selectedPaths.size() <= 0){
					ToastUtils.showToastMessage(this, resources.getString(R.string.please_input_txt));
					return;
				}
				DeviceUtils.hideSoftInputFromActivity(this);
				if (!DeviceUtils.isNetworkConnected(this)) {
					ToastUtils.showToastMessage(this, resources.getString(R.string.comm_error_no_network));
					return;
				}
				if (ChatUtils.containsInvalidChar(inputEdit.getText().toString())) {
					ToastUtils.showToastMessage(this, resources.getString(R.string.name_protect));
					return;
				}
				showLoading();
				// Text alone submits with an empty bug_pic. Any selected picture goes through the
				// upload chain first.
				if (!TextUtils.isEmpty(inputEdit.getText().toString())
						&& selectedPaths.size() == 0){
					bugPicUrls = "";
					submitFeedback();
				} else{
					// A fresh send starts from the first uncached picture.
					isFirstUploadAttempt = true;
					retryCount = 0;
					uploadNextPic();
				}
			}
				break;
			case R.id.id_iv_select_img_icon:// 添加图片
				Navigator.openSelectPic(this, false, 19,
						FeedbackActivity.class.getName(), 0,false,false,9);
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) ||
					"android.intent.action.USER_PRESENT".equals(intent.getAction()) ||
					"android.intent.action.SCREEN_ON".equals(intent.getAction())) {
				if (DeviceUtils.isNetworkConnected(context)) {
					noNetworkView.setVisibility(View.GONE);
				} else {
					noNetworkView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		DensityUtil.initStatusBar(this);
		// Required for the keyboard check in initView, which measures the content view shrinking.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		resources = getResources();
		// Fills the static cache before any upload can consult it.
		loadUploadedUrls();
		initView();
		refreshSendButton();
		// Unregistered in onDestroy.
		Broadcasts.registerConnectivityReceiver(currentActivity, networkReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RelativeLayout mTitleBar = (RelativeLayout) findViewById(R.id.group_title_bar_relat);
		mTitleBar.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		clearSelectedPics();
		// Accepts no new upload tasks after this.
		uploadExecutor.shutdown();
		unregisterNetReceiver();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 100 is the request code from submitFeedback. The returned value is not used here.
		if (requestCode == 100 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			DeviceInfo.getImei(this);
		}
	}
}

package com.oblalio.holachat.setting.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.setting.bean.CversionBean;
import com.oblalio.holachat.view.TipsDialog;

import app.api.ChatUtils;
import deviceinfo.util.DeviceUtils;
import deviceinfo.util.PrefUtil;

import org.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;

public class CappUpdate extends BaseActivity {

	public static interface UpdateCallback {
		public void onNewVersion(CversionBean vBean);

		public void onEmptyResponse();

		public void onNoUpdate();
	}

	/**
	 * Static, so it is shared by checkUpdate, hasCachedVersion and this screen; onCreate replaces
	 * it with the intent extra.
	 */
	public static CversionBean versionBean;
	private Activity activity;
	private View updateButton;
	private ProgressBar progressBar;
	private TextView updateText;
	private View downloadLayout;
	private View progressLayout;
	private View retryLayout;
	private View installLayout;

	public CappUpdate() {
		new UpdateHandler(this);
	}

	/**
	 * Holds the activity weakly so queued messages don't keep a closed screen alive. What 1
	 * carries an Integer percent; what 2 shows the retry layout.
	 */
	private static class UpdateHandler extends Handler {
		private final WeakReference<Activity> activityRef;

		public UpdateHandler(final Activity activity) {
			super();
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			final CappUpdate activity = (CappUpdate) activityRef.get();
			// Messages arriving after the screen is closing are dropped.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			if (msg.what == 1) {
				activity.updateProgress((Integer) msg.obj);
			} else if (msg.what == 2) {
				activity.showRetryLayout();
			}

		}

	}

	private DecimalFormat numberFormat = new DecimalFormat(",###");

	/**
	 * Rebuilds the static bean from the response stored by checkUpdate, only when flag is 1. Parse
	 * errors are logged and give false. The key must match the one written there.
	 */
	public static boolean hasCachedVersion(final Context context) {
		if (versionBean == null) {
			String info = PrefUtil.getString(context,
					"com.oblalio.holachatAPP_VSERSION_INFO_KEY");
			if (!TextUtils.isEmpty(info)) {
				try {
					final JSONObject object = new JSONObject(info);
					JSONObject upObj = object.optJSONObject("content");
					JSONObject update_info = upObj.optJSONObject("base_info");
					if (update_info != null) {
						int flag = update_info.optInt("flag");
						if (flag == 1) {
							versionBean = CversionBean.parseJson2VersionBean(context, info);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return versionBean != null;
	}

	private void openInstallPermissionSettings() {
		Uri packageURI = Uri.parse("package:" + getPackageName());
		Intent intent = new Intent(
				Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
		// The same request code is checked in onActivityResult.
		startActivityForResult(intent, 13579);
	}

	private void updateProgress(final int progress) {
		progressBar.setProgress(progress);
		// With 0 to 100 no grouping separator appears: 45 becomes "  45%".
		updateText.setText("  " + numberFormat.format(progress) + "%");
		// At 100 the button is re-enabled and the install started; 1500 ms later the download
		// layout returns.
		if (progress == 100) {
			updateButton.setClickable(true);
			installApk(versionBean.getLocalSavedPath(), activity);
			updateButton.postDelayed(new Runnable() {
			    public void run() {
			    	progressLayout.setVisibility(View.GONE);
					retryLayout.setVisibility(View.GONE);
					downloadLayout.setVisibility(View.VISIBLE);
			    }
			}, 1500);
		}
	}

	private void showRetryLayout() {
		progressLayout.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.VISIBLE);
	}

	private void openDownloadPage() {
		if (!TextUtils.isEmpty(versionBean.getUrl())) {
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			final Uri uri = Uri
					.parse(versionBean.getUrl());
			intent.setData(uri);
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				intent.resolveActivity(activity.getPackageManager());
				activity.startActivity(Intent
						.createChooser(
								intent,
								getResources().getString(
										R.string.cappupdate_app)));
			}
		}
	}

	/**
	 * Flag 1 stores the raw response for hasCachedVersion and reports onNewVersion; any other flag
	 * reports onNoUpdate. A failed request reports onEmptyResponse; missing base_info or a parse
	 * error calls no callback.
	 */
	public static void checkUpdate(final Context context,
			final UpdateCallback callback) {
		final HashMap<String, Object> params = ChatUtils
				.buildCommonParams(context);
		params.put("app_client_version", AppConstants.APP_VERSION);

		UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(
				100, 182), params, new HttpCallback() {
			@Override
			public void onFailure() {
				callback.onEmptyResponse();
			}

			@Override
			public void onSuccess(final String info) {
				try {
					if (!TextUtils.isEmpty(info)) {
						final JSONObject object = new JSONObject(info);
						JSONObject upObj = object.optJSONObject("content");
						JSONObject updateInfo = upObj.optJSONObject("base_info");
						if (updateInfo != null) {
							final int flag = updateInfo
									.optInt("flag");
							if (flag == 1) {
								PrefUtil.putString(context,
										"com.oblalio.holachatAPP_VSERSION_INFO_KEY",
										info);
								// WifiUpdateService fetches the package of this server version
								PrefUtil.putString(context, AppConstants.VERSION_URL,
										updateInfo.optString("app_version_inner"));
								versionBean = CversionBean
										.parseJson2VersionBean(context, info);
								callback.onNewVersion(versionBean);
							} else {
								callback.onNoUpdate();
							}
						}
					} else {
						callback.onEmptyResponse();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void installApk(String path, Context context) {
		// From API 26, installing from other sources needs a per-app user grant. Without it the
		// user is sent to settings, and the install is retried from onActivityResult on RESULT_OK.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& !getPackageManager().canRequestPackageInstalls()) {
			TipsDialog remindDialog = new TipsDialog(this, "",
					getResources().getString(R.string.not_update_info),
					new TipsDialog.TipsActionListener() {
						@Override
						public void onOK() {
							//申请安装权限
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								openInstallPermissionSettings();
							}
						}

						@Override
						public void onCancel() {
						}
					});
			remindDialog.setOkText(getResources().getString(
					R.string.confirm_sure));
			remindDialog.show();
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String apkPath = path;
		if (!TextUtils.isEmpty(apkPath)) {
			if (apkPath.startsWith("file://")) {
				apkPath = path.replaceFirst("file://", "");
			}
		}
		File apkFile = new File(apkPath);
		// From API 24, file URIs handed to another app throw, so the APK is shared through
		// FileProvider with a read grant. The authority must match the provider declared for this
		// package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri contentUri = FileProvider.getUriForFile(context,
						getPackageName() + ".fileprovider", apkFile);
				
				intent.setDataAndType(contentUri,
						context.getContentResolver().getType(contentUri));
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		} else {
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 13579) {
			installApk(versionBean.getLocalSavedPath(), activity);
		}
	}

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		versionBean = (CversionBean) getIntent().getSerializableExtra(
				"cversionBean");
		// The screen closes before any view is set, so the handlers below can rely on a bean.
		if (versionBean == null) {
			finish();
			return;
		}
		setContentView(R.layout.update_dialog);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;

		((TextView) findViewById(R.id.c_about_dialog_title))
				.setText(versionBean.getApp());
		((TextView) findViewById(R.id.c_about_dialog_content))
				.setText(versionBean.getUpdate());
		downloadLayout = findViewById(R.id.download_layout);
		installLayout = findViewById(R.id.install_layout);
		progressLayout = findViewById(R.id.progress_layout);
		retryLayout = findViewById(R.id.retry_layout);
		findViewById(R.id.update_finish_hint).setVisibility(View.GONE);
		installLayout.setVisibility(View.VISIBLE);
		downloadLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);

		findViewById(R.id.install_later).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.install_now).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						openDownloadPage();
					}
				});

		final View btnMiss = findViewById(R.id.c_about_btnMiss);

		// Status "1" hides both dismiss buttons, and back then goes to the home screen, so the
		// dialog cannot be closed.
		if (versionBean.getStatus().equals("1")) {
			btnMiss.setVisibility(View.GONE);
			findViewById(R.id.install_later).setVisibility(View.GONE);
		} else {
			btnMiss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View view) {
					finish();
				}
			});
		}

		updateButton = findViewById(R.id.c_about_btnUpdate);
		updateButton.setOnClickListener(new UpdateClickListener());
		updateText = (TextView) findViewById(R.id.ab_tvUpdate);
		progressBar = (ProgressBar) findViewById(R.id.ab_pbProgress);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (versionBean != null && versionBean.getStatus().equals("1")) {
				DeviceUtils.goToHome((this));
			} else {
				finish();
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every touch bypasses Activity's default handling, which can close a
		// dialog-styled screen touched outside its window.
		return true;
	}

	private class UpdateClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			openDownloadPage();
		}
	}
}

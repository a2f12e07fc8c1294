package com.oblalio.holachat.user.myinfo;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.blacklist.util.BlacklistLauncher;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.view.ToastUtils;

/**
 * Privacy screen with a distance (LBS) switch and a link to the blacklist.
 */
public class PrivacyActivity extends BaseActivity {
	
	private ImageButton backButton;
	private TextView titleTv;
	private FrameLayout optionsLayout;
	/**
	 * Index 0 is the distance option; toggleOption passes the index to the server as the type.
	 */
	private boolean[] distanceEnabled = new boolean[1];
	
	private ImageView[] distanceStatusImgs = new ImageView[1];
	
	private long lastClickTime = 0;
	
	private void setSwitchIcon(ImageView switchImg, boolean open) {
		if (open) {
			switchImg.setImageResource(R.drawable.notify_setting_close_icon);
		} else {
			switchImg.setImageResource(R.drawable.notify_setting_normal_icon);
		}
	}

	private void initData() {
		titleTv.setText(R.string.youy_setting_privacy_title);
		
		// The cache key carries the user id, so each account keeps its own value. Only "1" means
		// on; null or any other value shows off.
		String body = FileStore.readCache("com.oblalio.holachatUSER_LBS_STATU_DATA" + UserInfoBean.getHolaUserId(WemeApplication.appContext));
		if ("1".equals(body)) {
			setSwitchIcon(distanceStatusImgs[0], true);
			distanceEnabled[0] = true;
		} else {
			setSwitchIcon(distanceStatusImgs[0], false);
			distanceEnabled[0] = false;
		}
	}
	
	private void setListeners() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PrivacyActivity.this.finish();
			}
		});
		
		distanceStatusImgs[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleOption(0);
			}
		});
		
		findViewById(R.id.privacy_blacklist_relat).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BlacklistLauncher.openBlacklist(currentActivity);
			}
		});
	}
	
	private void toggleOption(final int index) {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return;
		}
		lastClickTime = time;
		// The icon flips before the request; distanceEnabled keeps the last confirmed value so
		// onFailure can restore it.
		setSwitchIcon(distanceStatusImgs[index], !distanceEnabled[index]);
		UserApi.fetchUserInfoByType(WemeApplication.appContext, index, new Callback() {
			@Override
			public void onSuccess(Object o) {
				UserInfoBean bean = (UserInfoBean) o;
				if (index == 0) {
					// The server's status, not the tap, becomes the stored state and is cached
					// under the same per-user key read in initData.
					distanceEnabled[0] = "1".equals(bean.getLbsStatus());
					FileStore.writeCacheValue("com.oblalio.holachatUSER_LBS_STATU_DATA" + UserInfoBean.getHolaUserId(WemeApplication.appContext), bean.getLbsStatus());
				}
			}
			
			@Override
			public void onFailure(Object o) {
				ToastUtils.showToastMessage(WemeApplication.appContext, getResources().getString(R.string.update_fail_tips));
				setSwitchIcon(distanceStatusImgs[0], distanceEnabled[index]);
			}
		});
	}
	
	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleTv = (TextView) findViewById(R.id.title_title_tv);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);

		TextView optionsTv = (TextView) findViewById(R.id.title_options_tv);
		optionsLayout.setVisibility(View.GONE);
		
		distanceStatusImgs[0] = (ImageView) findViewById(R.id.privacy_distance_statu_img);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		
		// findViews fills the views that initData and setListeners use, so it runs first.
		findViews();
		initData();
		setListeners();
	}
	
}

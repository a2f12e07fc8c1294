package com.oblalio.holachat.notify;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.oblalio.holachat.aini.AiniChecker;
import com.oblalio.holachat.aini.SplashActivity;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.notify.bean.NotifyProcessBean;
import com.oblalio.holachat.notify.helper.OffLineLauncher;

import deviceinfo.util.DeviceUtils;
import app.api.Navigator;

/***
 * 点击推送消息后通过本页面跳转到不同的目标页面
 */

public class NotifyBridgeActivity extends Activity {

	/**
	 * Dispatches on the "notifyType" extra. A missing or unknown type opens nothing. finish() runs
	 * on every path, so this bridge never stays in the back stack.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String notifyType = getIntent().getStringExtra("notifyType");
		if ("888888".equals(notifyType)) {
			// When isLoggedOut returns true, the running app is brought forward; otherwise the
			// splash screen starts.
			if (AiniChecker.isLoggedOut(this)) {
				launchMainApp();
			} else {
				startActivity(new Intent(this, SplashActivity.class));
			}
		} else if ("3".equals(notifyType)) {
			// The extra key "cotent" must match the key written in
			// NotifyChannelHelper.buildNotification.
			Navigator.openUserDetail(this, getIntent().getStringExtra("cotent"));
		} else if ("4".equals(notifyType)) {
			launchMainApp();
		} else if ("5".equals(notifyType)) {
			Navigator.openHolaInfoNotify(this);
		} else if ("6".equals(notifyType)) {
			Navigator.openMsgList(this, UserInfoBean.getHolaUserId(this),
					"my");
		} else if ("7".equals(notifyType)) {
			OffLineLauncher.openNotifyTarget(this, (NotifyProcessBean) getIntent()
					.getSerializableExtra("notifyProcessBean"));
		}
		finish();
	}

	/**
	 * Does nothing if this package is already in the foreground. Otherwise it reopens the activity
	 * named by getCurrentActivityName, and SINGLE_TOP reuses that activity if it is already on
	 * top.
	 */
	private void launchMainApp() {
		if (!"com.oblalio.holachat".equals(DeviceUtils
				.getForegroundPackage(NotifyBridgeActivity.this))) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.oblalio.holachat",
					BaseActivity.getCurrentActivityName(this)));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
}

package com.oblalio.holachat.aini;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.helper.AiniBroadcast;
import com.oblalio.holachat.aini.helper.LoginHelper;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.user.format.LocationHelper;

/**
 * Launch screen: sends start-up reports, then after about one second either opens home or leaves
 * the next step to LoginHelper, and finishes.
 */
public class SplashActivity extends BaseActivity {

	private ImageView splashImage;

	private AiniBroadcast broadcastHelper;

	private DelayedJump delayedJump;
	private Runnable jumpRunnable;
	private boolean firstLaunch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this activity is not the root of its task, it finishes at once so that a second
		// splash is not stacked on a running app.
		if (!isTaskRoot()) {
			this.finish();
			return;
		}
		setContentView(R.layout.splash_activity);
		splashImage = (ImageView) findViewById(R.id.background_iv);
		delayedJump = new DelayedJump();
		delayedJump.setView(splashImage);
		delayedJump.setDuration(1000L);
		// The ACTIVE event is sent only while the first-launch flag is unset; the flag is written
		// right after.
		firstLaunch = isFirstLaunch();
		if (firstLaunch) {
			ReportSender.report(currentActivity, AppConstants.DEFAULT_VALUE,
					"ACTIVE", AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE,
					AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
			FileStore.writeCacheValue("first_ini_app", "1");
		}
		LoginHelper.loadUserConfig();
		LocationHelper.updateLastLocation(getApplication());
		scheduleJump();
		String[] actions = {
			"com.oblalio.holachat.weme_receiver_action_aini_finish",
		};
		broadcastHelper = AiniBroadcast.register(currentActivity, actions, currentActivity);
		ReportSender.report(currentActivity, "H",
                AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
	}
	private boolean isFirstLaunch() {
		String value = FileStore.readCache("first_ini_app");
		// Any stored value other than "1", including empty, counts as a first launch.
		if (TextUtils.isEmpty(value) || !"1".equals(value)) {
			return true;
		}
		return false;
	}
	private void scheduleJump() {
		jumpRunnable = new Runnable() {

			@Override
			public void run() {
				// finish() runs whether or not login succeeded; a false result only skips opening
				// home.
				boolean loginSuccess = LoginHelper.loginIfNeeded(currentActivity, 0);
				if (loginSuccess) {
					goHome();
				}
				finish();
			}
		};
		delayedJump.setCallback(jumpRunnable);
		delayedJump.start();
	}
	private void goHome() {
		HomeNavigator.openHome(currentActivity);
		finish();
	}
	/**
	 * Runs the callback once the set duration has passed since this object was created, so set-up
	 * work done before start() counts toward the wait.
	 */
	private class DelayedJump {
		private long duration;
		private long remaining;
		/**
		 * The clock starts at construction, not at start().
		 */
		private long startTime = System.currentTimeMillis();
		private View view;
		private Runnable callback;

		public void setDuration(long duration) {
			this.duration = duration;
		}
		public void setView(View view) {
			this.view = view;
		}
		public void setCallback(Runnable callback) {
			this.callback = callback;
		}
		public void start() {
			// Example: duration 1000 with 300 ms already spent gives 700 ms left; if more than
			// 1000 ms were spent, the delay is clamped to 0.
			long elapsed = System.currentTimeMillis() - startTime;
			remaining = duration - elapsed;
			remaining = remaining > 0 ? remaining : 0;
			if (!AppConstants.debugMode) {
				view.postDelayed(callback, remaining);
			} else {
				view.postDelayed(new Runnable() {

					@Override
					public void run() {
						callback.run();
						System.currentTimeMillis();
					}
				}, remaining);
			}
		}

	}
	
	@Override
	protected void onDestroy() {
		AiniBroadcast.unregister(currentActivity, broadcastHelper);
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
	}

}

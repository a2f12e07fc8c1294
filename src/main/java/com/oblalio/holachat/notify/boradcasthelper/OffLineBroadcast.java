package com.oblalio.holachat.notify.boradcasthelper;

import com.oblalio.holachat.comm.WemeApplication;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;

import com.oblalio.holachat.aini.AiniChecker;
import com.oblalio.holachat.aini.LoginActivity;
import com.oblalio.holachat.comm.util.SessionCleaner;
import com.oblalio.holachat.notify.OffLineActivity;
import com.oblalio.holachat.setting.utils.AppSettings;

import deviceinfo.util.PrefUtil;

/**
 * Handles the offline and kill-background actions. Each register() call creates one instance
 * holding the objects passed there.
 */
public class OffLineBroadcast extends BroadcastReceiver {

	private Object[] args;
	private static boolean pendingOffline;

	/**
	 * 传入1个参数时，若该参数不是LoginActivity，则收到后台清除广播时关闭该Activity
	 */
	protected OffLineBroadcast(Object... objects) {
		this.args = objects;
	}

	/**
	 * 注册广播，actions或objects为空时返回null
	 * 
	 * @param objects
	 *            传入1个参数时，若该参数不是LoginActivity，则收到后台清除广播时关闭该Activity
	 */
	public static synchronized OffLineBroadcast register(Context context, String actions[], Object... objects) {
		if (context == null || actions == null || actions.length == 0 || objects == null || objects.length == 0) {
			return null;
		}

		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}

		OffLineBroadcast offLineBroadcast = new OffLineBroadcast(objects);
		// RECEIVER_NOT_EXPORTED, available from API 33, stops other apps from sending these
		// actions to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(offLineBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ContextCompat.registerReceiver(context, offLineBroadcast, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
		return offLineBroadcast;
	}

	public static synchronized void unregister(Context context, OffLineBroadcast broadcast) {
		if (context == null || broadcast == null) {
			return;
		}

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. That is only logged, so repeated calls do no harm.
		try {
			context.unregisterReceiver(broadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized void sendOffline(Context context, int type) {
		if (WemeApplication.isForeground()) {
			Intent intent = new Intent("com.oblalio.holachat.weme_receiver_action_notify_offline");
			// setPackage limits delivery to receivers in this app.
			intent.setPackage(context.getPackageName());
			intent.putExtra("type", type);
			context.sendBroadcast(intent);
		} else { // 此时不能立即弹出dialog，先记录类型，稍后再弹出
			AppSettings.pendingOfflineType = type;
		}
	}

	public static synchronized void sendOfflineDialog(Context context, int type, String title, String content, int buttonType) {
		if (WemeApplication.isForeground()) {
			Intent intent = new Intent("com.oblalio.holachat.weme_receiver_action_notify_offline");
			intent.setPackage(context.getPackageName());
			intent.putExtra("type", type);
			intent.putExtra("title", title);
			intent.putExtra("content", content);
			intent.putExtra("buttonType", buttonType);
			context.sendBroadcast(intent);
		} else { // 此时不能立即弹出dialog，先记录内容和类型，稍后再弹出
			// In the background only content and type are stored; title and buttonType are not
			// kept.
			AppSettings.pendingOfflineText = content;
			AppSettings.pendingOfflineType = type;
		}
	}

	/**
	 * 在对应页面通知被T，可处理被T逻辑
	 */
	public static synchronized void sendPendingOffline(Context context, int type) {
		// pendingOffline is set only by onReceive, when the offline action arrived while the app
		// was in the background.
		if (pendingOffline) {
			Intent intent = new Intent("com.oblalio.holachat.weme_receiver_action_notify_offline");
			intent.setPackage(context.getPackageName());
			intent.putExtra("type", type);
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TextUtils.isEmpty(action))
			return;

		// isOffLineShowing stops duplicate broadcasts from clearing the session and opening
		// OffLineActivity twice.
		if ("com.oblalio.holachat.weme_receiver_action_notify_offline".equals(action) && AiniChecker.isLoggedOut(context) && !OffLineActivity.isOffLineShowing) {
			// In the background nothing is cleared and isOffLineShowing stays false, so a later
			// sendPendingOffline runs the whole path again.
			if (!WemeApplication.isForeground()) {
				pendingOffline = true;
				return;
			}

			OffLineActivity.isOffLineShowing = true;

			SessionCleaner.clearSession(context, PrefUtil.getString(context, "user_login_type"));

			// Missing extras default to type 1, buttonType 1, and an empty title and content.
			int type = intent.getIntExtra("type", 1);
			String title = intent.getStringExtra("title");
			String content = intent.getStringExtra("content");
			int buttonType = intent.getIntExtra("buttonType", 1);

			Intent intentOffline = new Intent(context, OffLineActivity.class);
			// Starting an activity from a non-Activity context requires NEW_TASK.
			if (!(context instanceof Activity)) {
				intentOffline.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intentOffline.putExtra("type", type);
			intentOffline.putExtra("title", (title == null ? "" : title));
			intentOffline.putExtra("content", (content == null ? "" : content));
			intentOffline.putExtra("buttonType", buttonType);
			context.startActivity(intentOffline);
		} else if ("com.oblalio.holachat.weme_receiver_action_kill_offline_background".equals(action)) {
			// Closing applies only when exactly one object was registered, and that object must be
			// an Activity. LoginActivity is left open.
			if (this.args == null || this.args.length != 1) {
				return;
			}
			if (this.args[0] instanceof LoginActivity) {
				return;
			}
			((Activity) args[0]).finish();
		}
	}
}

package com.oblalio.holachat.notify.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblalio.holachat.aini.AiniChecker;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.SessionCleaner;
import com.oblalio.holachat.notify.OffLineActivity;
import com.oblalio.holachat.notify.bean.NotifyProcessBean;

import deviceinfo.util.PrefUtil;
import app.api.Navigator;

/**
 * <p>
 * 处理下线通用的一些逻辑
 * </p>
 *
 */
public class OffLineLauncher {
	/**
	 * A loginType outside 0..4 returns with no side effects. Values 0 to 3 clear the session
	 * first; 4 keeps it. loginType is passed as the "status" extra.
	 */
	public static void startOffLine(Context context, int type, int loginType) {
		if (loginType > 4 || loginType < 0)
			return;
		OffLineActivity.isOffLineShowing = true;
		if (loginType <= 3) {
			SessionCleaner.clearSession(context, PrefUtil.getString(context, "user_login_type"));
		}
		Intent intent = new Intent(context, OffLineActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("status", loginType);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Always clears the session. No FLAG_ACTIVITY_NEW_TASK is added here, so the context must be
	 * an Activity.
	 */
	public static void showOffLineDialog(Context context, int type,
										 String title, String content, String btn, int buttonType) {
		OffLineActivity.isOffLineShowing = true;
		SessionCleaner.clearSession(context, PrefUtil.getString(context, "user_login_type"));
		Intent intent = new Intent(context, OffLineActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("buttonType", buttonType);
		intent.putExtra("btnOkTv", btn);
		context.startActivity(intent);
	}

	public static void openNotifyTarget(Activity activity,
										NotifyProcessBean bean) {
		// Proceeds only when isLoggedOut returns true; a null activity or bean is ignored.
		if (activity == null || bean == null || !AiniChecker.isLoggedOut(activity))
			return;

		// getType() must be non-null. Types "2" and "3" open the message detail with the pdm_uuid
		// value; anything else opens the user's profile.
		if (bean.getType().equals("2") || bean.getType().equals("3")) {
			Navigator.openMsgDetail(activity, null, UserInfoBean.getHolaUserId(WemeApplication.appContext),
					bean.getPdmUuid(), false, null, true);
		} else {
			Navigator.openUserDetail(activity, bean.getUserId());
		}
	}

}

/*
 * Static helpers that open the pay and withdrawal screens. Each builds an explicit Intent, puts
 * that screen's extras on it and starts it from the given Activity or Context. openWemePay chooses
 * between the full pay screen and the dialog form depending on the calling activity.
 */
package com.oblalio.holachat.pay.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblalio.holachat.R;
import com.oblalio.holachat.pay.InExpenditureActivity;
import com.oblalio.holachat.pay.PayActivityDialog;
import com.oblalio.holachat.pay.PayDetailActivity;
import com.oblalio.holachat.pay.WemePayActivity;
import com.oblalio.holachat.pay.WithDrawalAccountActivity;
import com.oblalio.holachat.pay.WithDrawalListActivity;
import com.oblalio.holachat.pay.WithdrawalsPayActivity;
import com.oblalio.holachat.pay.bean.OrderInfoBean;

public class PayNavigator {

	public static void openInExpenditure(Activity activity, int enterFrom) {
		Intent intent = new Intent(activity, InExpenditureActivity.class);
		// The extra key is spelled enteryFrom, so the receiving screen must read that exact key.
		intent.putExtra("enteryFrom", enterFrom);
		activity.startActivity(intent);
	}

	public static void openPayDialog(Activity activity, String actionId) {
		Intent intent = new Intent(activity, PayActivityDialog.class);
		intent.putExtra("actionId", actionId);
		activity.startActivity(intent);
		// Passing 0 as the exit animation gives the calling activity no exit animation while the
		// dialog slides in.
		activity.overridePendingTransition(R.anim.activity_translate_open_enter, 0);
	}

	public static void openPayDetail(Activity activity, String id, int type, OrderInfoBean infoBean) {
		Intent intent = new Intent(activity, PayDetailActivity.class);
		intent.putExtra("orderUuId", id);
		intent.putExtra("typeFrom", type);
		Bundle bundle = new Bundle();
		// Stored in a Bundle as a Serializable, so OrderInfoBean must implement Serializable.
		bundle.putSerializable("orderInfoBean", infoBean);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	public static void openWemePay(Activity activity, String actionId) {
		// 从视频跳到支付界面时使用dialog
		if ("com.netease.nim.avchatkit.AVChatActivity".equals(activity.getLocalClassName() + "")) {
			openPayDialog(activity, actionId);
		} else {
			Intent intent = new Intent(activity, WemePayActivity.class);
			intent.putExtra("actionId", actionId);
			activity.startActivity(intent);
		}
	}

	public static void openWemePayNewTask(Context context, String actionId) {
		Intent intent = new Intent(context, WemePayActivity.class);
		intent.putExtra("actionId", actionId);
		// NEW_TASK is required when an activity is started from a non-Activity context, such as
		// the application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openWithdrawalAccount(Activity activity, String name, String account) {
		Intent intent = new Intent(activity, WithDrawalAccountActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("account", account);
		activity.startActivity(intent);
	}

    public static void openWithdrawalList(Activity activity) {
        Intent intent = new Intent(activity, WithDrawalListActivity.class);
        activity.startActivity(intent);
    }

    public static void openWithdrawalsPay(Activity activity) {
        Intent intent = new Intent(activity, WithdrawalsPayActivity.class);
        activity.startActivity(intent);
    }
}

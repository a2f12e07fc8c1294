package com.oblalio.holachat.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import deviceinfo.util.DeviceUtils;

/**
 * All methods share one Toast, and each new one cancels the previous, so only the latest is
 * visible.
 */
public class ToastUtils {
	private static Toast toast;

	public ToastUtils(Context context) {
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle_alpha);
	}

	@SuppressLint("InflateParams") public static void showToast(Context context, int img, int maxEms, String text) {
		showToastInternal(context, img, maxEms, text, 0, null, false, false);
	}
	
	public static void showToastText(Context context,String text){
		showToast(context, 0, 13, text);
	}

	/**
	 * Show a toast. Just pass img =0 if you don't want to apply an image.
	 */
	@SuppressLint("InflateParams") public static void showShortToast(Context context, int img, int maxEms, String text) {
		showToastWithOptions(context, img, maxEms, text, 0, null, false);
	}

	/**
	 * Shows a short toast anchored to a specific view.
	 */
	@SuppressLint("InflateParams") public static void showToastWithOptions(Context context, int img, int maxEms, String text, int bgResId, View anchorView, boolean above) {
		showToastInternal(context, img, maxEms, text, bgResId, anchorView, above, true);
	}

	/**
	 * Shows the custom toast; without an anchor view it is placed at the bottom.
	 */
	@SuppressLint("InflateParams") public static void showToastInternal(Context context, int img, int maxEms, String text, int bgResId, View anchorView, boolean above, boolean short_toast) {
		// Null or empty text shows nothing and leaves any current toast on screen.
		if (TextUtils.isEmpty(text)) {
			return;
		}

		if (toast != null) {
			toast.cancel();
		}

		// The empty text is a placeholder; the inflated view set below replaces the default
		// content.
		toast = Toast.makeText(context, "", short_toast ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		LayoutInflater inflater = LayoutInflater.from(context);
		View toastView = inflater.inflate(R.layout.weme_toast, null);
		ImageView imgView = (ImageView) toastView.findViewById(R.id.toast_img);
		TextView textView = (TextView) toastView.findViewById(R.id.toast_txt);

		// Narrower text for the timeout and server error messages
		boolean isTimeOut = context.getString(R.string.comm_error_time_out).equals(text);
		boolean isServerError = context.getString(R.string.comm_error_server).equals(text);
		// 6 ems for the time-out and server-error strings, 13 for everything else.
		textView.setMaxEms((isTimeOut || isServerError) ? 6 : 13);
		textView.setText(text);

		if (img == 0) {
			imgView.setVisibility(View.GONE);
		} else {
			imgView.setVisibility(View.VISIBLE);
			imgView.setImageResource(img);
		}

		if (bgResId != 0) {
			toastView.setBackgroundResource(bgResId);
		}

		if (anchorView != null) {
			int[] location = new int[2];
			anchorView.getLocationOnScreen(location);

			int topMargin = DeviceUtils.dpToPx(context, 28.0f);
			// yOffset starts as the vertical screen position (y) and becomes the offset from the top.
			// Example: y 1000, height 100, density 2 gives a 56 px margin. Above: 1000 - 56 - 100
			// = 844. Otherwise: 1000 - 56 + (100 - 50) / 2 = 969.
			int yOffset = location[1];

			if (above) {
				yOffset = yOffset - topMargin - anchorView.getHeight();
			} else {
				yOffset = yOffset - topMargin + (anchorView.getHeight() - DeviceUtils.dpToPx(context, 25.0f)) / 2;
			}
			toast.setGravity(Gravity.TOP, 0, yOffset);

		} else {
			// Without an anchor the toast sits 120 dp above the bottom.
			toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dpToPx(120.0f));
		}
		toast.setView(toastView);
		toast.show();
	}

	public static void showToastMessage(Context context, String message) {
		showShortToast(context, 0, 13, message);
	}

	/**
	 * Shows a centered toast without an image; img and maxEms are not used.
	 */
	@SuppressLint("InflateParams") public static void showCenteredToast(Context context, int img, int maxEms, String text) {

		// There is no empty-text check here, so empty text still shows a toast.
		if (toast != null) {
			toast.cancel();
		}

		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		LayoutInflater inflater = LayoutInflater.from(context);
		View toastView = inflater.inflate(R.layout.weme_toast, null);
		ImageView imgView = (ImageView) toastView.findViewById(R.id.toast_img);
		imgView.setVisibility(View.GONE);
		TextView textView = (TextView) toastView.findViewById(R.id.toast_txt);

		textView.setMaxEms(13);

		textView.setText(text);

		toast.setView(toastView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 显示一个锚定在指定View上的自定义Toast
	 */
	@SuppressLint("InflateParams") public static void showAnchoredToast(Context context, View anchorView, String message) {
		// Short toast below the anchor with the share_toast_bg background.
		showToastWithOptions(context, 0, 13, message, R.drawable.share_toast_bg, anchorView, false);
	}
}

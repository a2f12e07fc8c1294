package com.oblalio.holachat.aini.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.session.SessionInfo;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.view.ToastUtils;

import deviceinfo.util.DeviceUtils;

/**
 * Bottom share sheet. One Dialog is reused across show calls, but its view and listeners are
 * rebuilt on every call.
 */
public class ShareDialog {
	private Dialog dialog;

	private TextView titleView;
	private Activity activity;
	private String shareUrl = "";

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@SuppressLint("InflateParams")
	public void show(final SessionInfo info, String title) {
		if (dialog == null) {
			dialog = new Dialog(activity,
					R.style.MyDialogStyleBottom);
		}
		// info must be non-null: it is dereferenced here and again inside the QQ click handlers.
		info.getSessionKey();
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.more_share, null);
		titleView = (TextView) view.findViewById(R.id.share_title_tv);

		// An empty title keeps the layout's default text.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		// v_share=1 is appended with "&" if the URL already has a query. For example "a?x=1"
		// becomes "a?x=1&v_share=1" and "a" becomes "a?v_share=1". With no user id, the previous
		// shareUrl is kept.
		if (info != null && info.getUserId() != null) {
			if (info.getUserId().contains("?")) {
				shareUrl = info.getUserId() + "&v_share=1";
			} else {
				shareUrl = info.getUserId() + "?v_share=1";
			}
			if (!TextUtils.isEmpty(info.getNickname())) {
				ImageUtils.buildResizedUrlWithMode(info.getNickname(), 60, 60,1);
			}
		}
		view.findViewById(R.id.more_share_relat).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		// An empty listener makes this view clickable, so taps on it are consumed rather than
		// passed to the views beneath.
		view.findViewById(R.id.share_total_linear).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		view.findViewById(R.id.share_weixinf_linear).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		view.findViewById(R.id.share_weixinfr_linear).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		view.findViewById(R.id.share_qq_linear).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (!TextUtils.isEmpty(info.getAvatarUrl())) {
							info.getAvatarUrl();
						}
					}
				});
		view.findViewById(R.id.share_qq_space_linear).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (!TextUtils.isEmpty(info.getAvatarUrl())) {
							info.getAvatarUrl();
						}
					}
				});
		view.findViewById(R.id.share_copy_like_linear).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						// Copies "" if no user id was ever set.
						DeviceUtils.copyToClipboard(activity, shareUrl);
						ToastUtils.showAnchoredToast(activity, v,  activity.getResources().getString(R.string.video_share_show));

					}
				});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		// The window spans the full width and is only as tall as its content.
		dialog.getWindow()
				.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
}

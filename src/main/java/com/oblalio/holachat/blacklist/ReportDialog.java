package com.oblalio.holachat.blacklist;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.oblalio.holachat.R;

/**
 * 举报框
 */
public class ReportDialog {

	private Activity activity;
	private Dialog dialog;

	private View titleView;
	private View reason1View;
	private View reason2View;
	private View reasonOtherView;

	private View cancelView;

	private ReportReasonListener reasonListener;

	public ReportDialog(Activity activity) {
		this.activity = activity;
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void setReasonListener(ReportReasonListener listener) {
		reasonListener = listener;
	}

	/**
	 * The Dialog object is reused, but every call inflates a fresh view and rebinds all listeners.
	 */
	public void show() {
		if (dialog == null) {
			dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
		}

		LayoutInflater mInflater = LayoutInflater.from(activity);
		View v = mInflater.inflate(R.layout.report_reason_dialog, null);

		titleView = v.findViewById(R.id.report_reason_dialog_title);
		reason1View = v.findViewById(R.id.report_reason_dialog_1);
		reason2View = v.findViewById(R.id.report_reason_dialog_2);
		reasonOtherView = v.findViewById(R.id.report_reason_dialog_other);
		cancelView = v.findViewById(R.id.report_reason_dialog_cannel);

		// This listener does nothing, but it consumes title taps so they do not reach the root
		// view, which would dismiss.
		titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// The listener receives the localized reason text.
		reason1View.setOnClickListener(new ReasonClickListener(0, activity.getString(R.string.report_reason_1)));
		reason2View.setOnClickListener(new ReasonClickListener(1, activity.getString(R.string.report_reason_2)));
		reasonOtherView.setOnClickListener(new ReasonClickListener(2, activity.getString(R.string.report_reason_other)));
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});

		// A tap anywhere on the root view outside the child views closes the dialog, matching the
		// outside-touch cancel.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});

		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	class ReasonClickListener implements View.OnClickListener {

		private String reason;

		public ReasonClickListener(int index, String reason) {
			this.reason = reason;
		}

		@Override
		public void onClick(View v) {
			// The dialog closes before the listener runs. With no listener set, the tap only
			// closes it.
			dismissDialog();
			if (reasonListener != null) {
				reasonListener.onReasonSelected(reason);
			}
		}
	}

	/**
	 * 供外部实现的与ReportDialog交互的借口
	 */
	public interface ReportReasonListener {

		/**
		 * 选择了举报的理由
		 */
		public void onReasonSelected(String reason);

	}
}

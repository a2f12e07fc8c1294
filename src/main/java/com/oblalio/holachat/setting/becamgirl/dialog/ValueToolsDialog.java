package com.oblalio.holachat.setting.becamgirl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;

public class ValueToolsDialog {
    private Activity activity;
    private String content;
    private TextView contentView;
    private Dialog dialog;
    private String title = "";
    private TextView titleView;

    public ValueToolsDialog(Activity activity, String title, String content) {
        this.activity = activity;
        this.title = title;
        this.content = content;
    }

    /**
     * Dismisses only while the dialog is showing, so repeated taps are harmless.
     */
    private void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public void show() {
        if (this.dialog == null) {
            this.dialog = new Dialog(this.activity, R.style.MyDialogStyleBottom);
        }
        View rootView = LayoutInflater.from(this.activity).inflate(R.layout.value_tools_dialog, null);
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.value_tools_dialog_relat);
        this.titleView = (TextView) rootView.findViewById(R.id.value_tool_dialog_title_tv);
        this.contentView = (TextView) rootView.findViewById(R.id.value_tool_dialog_content_tv);
        // The empty listener makes the panel consume taps, so they do not reach the root view,
        // which dismisses.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValueToolsDialog.this.dismiss();
            }
        });
        this.dialog.setContentView(rootView);
        // Bottom gravity, full width and content height. Gravity.BOTTOM is set again just below.
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        this.titleView.setText(this.title);
        this.contentView.setText(this.content);
        this.dialog.getWindow().setGravity(Gravity.BOTTOM);
        this.dialog.show();
        // This is set after show(), so touches outside do not cancel. Closing happens only through
        // a tap on the root view.
        this.dialog.setCanceledOnTouchOutside(false);
    }
}

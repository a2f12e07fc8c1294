package com.oblalio.holachat.setting.becamgirl.dialog;

import android.app.Activity;
import android.app.Dialog;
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

    public ValueToolsDialog(Activity activity2, String str, String str2) {
        this.activity = activity2;
        this.title = str;
        this.content = str2;
    }

    /**
     * Dismisses only while the dialog is showing, so repeated taps are harmless.
     */
    private void dismiss() {
        Dialog dialog2 = this.dialog;
        if (dialog2 != null && dialog2.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public void show() {
        if (this.dialog == null) {
            this.dialog = new Dialog(this.activity, R.style.MyDialogStyleBottom);
        }
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.value_tools_dialog, null);
        RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.value_tools_dialog_relat);
        this.titleView = (TextView) inflate.findViewById(R.id.value_tool_dialog_title_tv);
        this.contentView = (TextView) inflate.findViewById(R.id.value_tool_dialog_content_tv);
        // The empty listener makes the panel consume taps, so they do not reach the root view,
        // which dismisses.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValueToolsDialog.this.dismiss();
            }
        });
        this.dialog.setContentView(inflate);
        // Bottom gravity, full width and content height. Gravity 80 is set again just below.
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = 80;
        attributes.width = -1;
        attributes.height = -2;
        window.setAttributes(attributes);
        this.titleView.setText(this.title);
        this.contentView.setText(this.content);
        this.dialog.getWindow().setGravity(80);
        this.dialog.show();
        // This is set after show(), so touches outside do not cancel. Closing happens only through
        // a tap on the root view.
        this.dialog.setCanceledOnTouchOutside(false);
    }
}

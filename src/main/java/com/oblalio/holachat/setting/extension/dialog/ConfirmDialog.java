package com.oblalio.holachat.setting.extension.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblalio.holachat.R;

/**
 * One Dialog is kept per instance and reused. Each show call inflates a fresh layout and replaces
 * the content view.
 */
public class ConfirmDialog {

    private Activity activity;
    private Dialog dialog;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * An empty title or buttonText keeps the layout's default text. The content is always set and
     * left-aligned. The listener may be null.
     */
    public void show(String title, String content, String buttonText, final OnConfirmListener listener) {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.NoBgDialog);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.extension_view_dialog, null);
        TextView mTitleTextV = view.findViewById(R.id.title_tv);
        TextView mContentTextV = view.findViewById(R.id.content_tv);
        if(!TextUtils.isEmpty(title)) {
            mTitleTextV.setText(title);
        }
        mContentTextV.setGravity(Gravity.LEFT);
        mContentTextV.setText(content);
        Button confirmButton = view.findViewById(R.id.sure_btn);
        if (!TextUtils.isEmpty(buttonText)){
            confirmButton.setText(buttonText);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener runs before dismissal, so it can still touch the dialog's state.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismissDialog();
            }
        });

        dialog.setContentView(view);
        // A tap outside closes the dialog without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog!=null){
            dialog.dismiss();
        }
    }

    public   interface OnConfirmListener{
        void onConfirm();
    }
}

package com.oblalio.holachat.setting.becamgirl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.oblalio.holachat.R;

public class PhotoSourceDialog {
    private Activity activity;
    private View cancelView;
    private View deleteView;
    private Dialog dialog;
    PhotoActionListener listener;
    private View previewView;

    public interface PhotoActionListener {
        void onDelete(int position);

        void onPreview(int position);
    }

    public PhotoSourceDialog(Activity activity) {
        this.activity = activity;
    }

    private void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    public void setListener(PhotoActionListener photoActionListener) {
        this.listener = photoActionListener;
    }

    /**
     * The position is kept by the click handlers and handed back to the listener unchanged.
     */
    public void show(final int position) {
        if (this.dialog == null) {
            this.dialog = new Dialog(this.activity, R.style.MyDialogStyleBottom);
        }
        View rootView = LayoutInflater.from(this.activity).inflate(R.layout.setting_photo_dialog, null);
        View outerView = rootView.findViewById(R.id.setting_photo_relat);
        this.previewView = rootView.findViewById(R.id.setting_photo_preview_relat);
        this.deleteView = rootView.findViewById(R.id.setting_photo_delete_relat);
        this.cancelView = rootView.findViewById(R.id.setting_photo_cannel_relat);
        this.previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, preview and delete do nothing and the dialog stays open.
                // With a listener, the dialog closes before the callback runs.
                if (PhotoSourceDialog.this.listener != null) {
                    PhotoSourceDialog.this.dismiss();
                    PhotoSourceDialog.this.listener.onPreview(position);
                }
            }
        });
        this.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhotoSourceDialog.this.listener != null) {
                    PhotoSourceDialog.this.dismiss();
                    PhotoSourceDialog.this.listener.onDelete(position);
                }
            }
        });
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoSourceDialog.this.dismiss();
            }
        });
        // A tap on this outer view closes the dialog, the same as cancel.
        outerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoSourceDialog.this.dismiss();
            }
        });
        this.dialog.setContentView(rootView);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.getWindow().setGravity(Gravity.BOTTOM);
        this.dialog.show();
    }
}

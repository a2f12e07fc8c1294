package com.oblalio.holachat.setting.becamgirl.dialog;

import android.app.Activity;
import android.app.Dialog;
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
        void onDelete(int i);

        void onPreview(int i);
    }

    public PhotoSourceDialog(Activity activity2) {
        this.activity = activity2;
    }

    private void dismiss() {
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            dialog2.dismiss();
        }
    }

    public void setListener(PhotoActionListener photoActionListener) {
        this.listener = photoActionListener;
    }

    /**
     * The position i is kept by the click handlers and handed back to the listener unchanged.
     */
    public void show(final int i) {
        if (this.dialog == null) {
            this.dialog = new Dialog(this.activity, R.style.MyDialogStyleBottom);
        }
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.setting_photo_dialog, null);
        View findViewById = inflate.findViewById(R.id.setting_photo_relat);
        this.previewView = inflate.findViewById(R.id.setting_photo_preview_relat);
        this.deleteView = inflate.findViewById(R.id.setting_photo_delete_relat);
        this.cancelView = inflate.findViewById(R.id.setting_photo_cannel_relat);
        this.previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, preview and delete do nothing and the dialog stays open.
                // With a listener, the dialog closes before the callback runs.
                if (PhotoSourceDialog.this.listener != null) {
                    PhotoSourceDialog.this.dismiss();
                    PhotoSourceDialog.this.listener.onPreview(i);
                }
            }
        });
        this.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhotoSourceDialog.this.listener != null) {
                    PhotoSourceDialog.this.dismiss();
                    PhotoSourceDialog.this.listener.onDelete(i);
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
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoSourceDialog.this.dismiss();
            }
        });
        this.dialog.setContentView(inflate);
        this.dialog.setCanceledOnTouchOutside(true);
        // 80 is Gravity.BOTTOM, which places the sheet at the bottom edge.
        this.dialog.getWindow().setGravity(80);
        this.dialog.show();
    }
}

package com.oblalio.holachat.setting.becamgirl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.oblalio.holachat.R;

public class AddPhotoDialog {
    private Activity activity;
    private View cancelView;
    private Dialog dialog;
    AddPhotoListener listener;
    private View selectView;

    public interface AddPhotoListener {
        void onSelect(int i);
    }

    public AddPhotoDialog(Activity activity2) {
        this.activity = activity2;
    }

    private void dismiss() {
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            dialog2.dismiss();
        }
    }

    public void setListener(AddPhotoListener addPhotoListener) {
        this.listener = addPhotoListener;
    }

    /**
     * The slot index i is passed back unchanged through onSelect.
     */
    public void show(final int i) {
        if (this.dialog == null) {
            this.dialog = new Dialog(this.activity, R.style.MyDialogStyleBottom);
        }
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.show_addphoto_dialog, null);
        this.selectView = inflate.findViewById(R.id.setting_photo_select_relat);
        View findViewById = inflate.findViewById(R.id.show_aadphoto_relat);
        this.cancelView = inflate.findViewById(R.id.setting_photo_cannel_relat);
        this.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, select does nothing and the dialog stays open. With one, the
                // dialog is dismissed before onSelect runs.
                if (AddPhotoDialog.this.listener != null) {
                    AddPhotoDialog.this.dismiss();
                    AddPhotoDialog.this.listener.onSelect(i);
                }
            }
        });
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPhotoDialog.this.dismiss();
            }
        });
        // Tapping this outer view dismisses without a selection, like cancel.
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPhotoDialog.this.dismiss();
            }
        });
        this.dialog.setContentView(inflate);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.getWindow().setGravity(80);
        this.dialog.show();
    }
}

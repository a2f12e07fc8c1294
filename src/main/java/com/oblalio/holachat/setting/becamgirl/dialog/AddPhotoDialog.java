package com.oblalio.holachat.setting.becamgirl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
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
        void onSelect(int position);
    }

    public AddPhotoDialog(Activity activity) {
        this.activity = activity;
    }

    private void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    public void setListener(AddPhotoListener addPhotoListener) {
        this.listener = addPhotoListener;
    }

    /**
     * The slot index is passed back unchanged through onSelect.
     */
    public void show(final int position) {
        if (this.dialog == null) {
            this.dialog = new Dialog(this.activity, R.style.MyDialogStyleBottom);
        }
        View rootView = LayoutInflater.from(this.activity).inflate(R.layout.show_addphoto_dialog, null);
        this.selectView = rootView.findViewById(R.id.setting_photo_select_relat);
        View outerView = rootView.findViewById(R.id.show_aadphoto_relat);
        this.cancelView = rootView.findViewById(R.id.setting_photo_cannel_relat);
        this.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, select does nothing and the dialog stays open. With one, the
                // dialog is dismissed before onSelect runs.
                if (AddPhotoDialog.this.listener != null) {
                    AddPhotoDialog.this.dismiss();
                    AddPhotoDialog.this.listener.onSelect(position);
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
        outerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPhotoDialog.this.dismiss();
            }
        });
        this.dialog.setContentView(rootView);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.getWindow().setGravity(Gravity.BOTTOM);
        this.dialog.show();
    }
}

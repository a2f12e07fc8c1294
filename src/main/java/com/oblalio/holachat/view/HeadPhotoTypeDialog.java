package com.oblalio.holachat.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.oblalio.holachat.R;

/**
 * Bottom sheet for choosing a head photo source. The take row reports 1 and the local picture row
 * reports 2. HeadSourceDialog uses the same layout with these codes swapped.
 */
public class HeadPhotoTypeDialog {
    private Activity mContext;
    private Dialog dialog;
    private TextView photo_tv;
    private TextView take_tv;
    private View item_linear;
    private String takeLabel;
    private String photoLabel;
    OnHeadTypeSelectedListener listener;

    public interface OnHeadTypeSelectedListener {
        /**
         * @param index which is selected 1:take photo/2:select local pic
         */
        void onTypeSelected(int index);

        /**
         * cancel dialog
         */
        void cancel();
    }

    public HeadPhotoTypeDialog(Activity context) {
        mContext = context;
    }

    private void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setListener(OnHeadTypeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The labels take effect at the next showDialog. A null or empty label keeps the layout's own
     * text.
     */
    public void setLabels(String take, String photo) {
        takeLabel = take;
        photoLabel = photo;
    }

    public void showDialog() {
        if (dialog == null)
            dialog = new Dialog(mContext, R.style.MyDialogStyleBottom);

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.select_head_type_dialog, null);
        item_linear = view.findViewById(R.id.select_head_item_linear);
        View take_relat = view.findViewById(R.id.select_head_take_relat);
        View photo_relat = view.findViewById(R.id.select_head_photo_relat);
        View cannel_relat = view.findViewById(R.id.menu_cannel_relat);
        take_tv = (TextView) view.findViewById(R.id.select_head_take_tv);
        photo_tv = (TextView) view.findViewById(R.id.select_head_photo_tv);

        // 设置标签文字
        if (take_tv != null && !TextUtils.isEmpty(takeLabel)) {
            take_tv.setText(takeLabel);
        }
        if (photo_tv != null && !TextUtils.isEmpty(photoLabel)) {
            photo_tv.setText(photoLabel);
        }

        // The empty handler makes the panel clickable, so taps on it are consumed and never reach
        // the root view's dismiss handler.
        item_linear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        take_relat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs after the sheet has been asked
                // to close.
                hideDialog();
                if (listener != null) {
                    listener.onTypeSelected(1);
                }
            }
        });
        photo_relat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideDialog();
                if (listener != null) {
                    listener.onTypeSelected(2);
                }
            }
        });
        cannel_relat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideDialog();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        // Taps on the area around the panel close the sheet without calling cancel(). Only the
        // cancel row notifies the listener, and an outside touch does not either.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

}

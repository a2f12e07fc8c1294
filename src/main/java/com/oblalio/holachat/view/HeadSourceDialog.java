package com.oblalio.holachat.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.oblalio.holachat.R;

/**
 * Bottom sheet using the same layout as HeadPhotoTypeDialog, but with reversed codes: the take row
 * reports 2 and the pick row reports 1, as the interface documents.
 */
public class HeadSourceDialog {
    private Activity activity;
    private Dialog dialog;
    private View itemLayout;
    private OnHeadSourceSelectedListener listener;

    public interface OnHeadSourceSelectedListener {
        /**
         * 头像来源选择完成的回调
         *
         * @param source 1:来源于图片 2:来源于拍照
         */
        void onSourceSelected(int source);

        /**
         * 取消选择
         */
        void cancel();
    }

    public HeadSourceDialog(Activity activity) {
        this.activity = activity;
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setListener(OnHeadSourceSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The Dialog is created once and reused, but the view is inflated on each call and replaces
     * the previous content.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.select_head_type_dialog, null);
        itemLayout = view.findViewById(R.id.select_head_item_linear);
        View takePicLayout = view.findViewById(R.id.select_head_take_relat);
        View selectPicLayout = view.findViewById(R.id.select_head_photo_relat);
        View cancelLayout = view.findViewById(R.id.menu_cannel_relat);

        // The empty handler consumes taps on the panel so they do not reach the root view's
        // dismiss handler.
        itemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        takePicLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
                if (listener != null) {
                    listener.onSourceSelected(2);
                }
            }
        });
        selectPicLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
                if (listener != null) {
                    listener.onSourceSelected(1);
                }
            }
        });
        cancelLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        // Taps around the panel close the sheet without calling cancel(), and an outside touch
        // also closes it silently.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

}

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
 * Bottom action sheet with two action rows and a cancel row. The Dialog is created once and
 * reused, but its content view is inflated again on every showDialog.
 */
public class PhotoSettingDialog {
    private Activity mContext;
    private Dialog dialog;

    private View preview_relat;
    private View delete_relat;
    private View cannel_relat;

    private TextView preview_tv;
    private TextView delete_tv;
    private TextView cannel_tv;
    ActionSheetListener listener;

    public interface ActionSheetListener {
        void onPreview();

        void onDelete();
    }

    public PhotoSettingDialog(Activity context) {
        mContext = context;
    }

    private void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    /**
     * Acts on the label from the latest showDialog, and each showDialog inflates a new one, so
     * this must be called again after every show. Null or empty text leaves the label and its
     * color unchanged.
     */
    public void setCancelText(String text, int color) {
        if (!TextUtils.isEmpty(text)) {
            cannel_tv.setText(text);
            cannel_tv.setTextColor(color);
        }
    }

    /**
     * A type of 0 labels the second row with the shield text, and any other value with the
     * cancel-shield text. A non-empty previewStr or deleteStr overrides these resource labels.
     */
    public void showDialog(int type, String previewStr, String deleteStr) {
        if (dialog == null)
            dialog = new Dialog(mContext, R.style.MyDialogStyleBottom);

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.setting_photo_dialog, null);
        View outerLayout = view.findViewById(R.id.setting_photo_relat);
        preview_relat = view.findViewById(R.id.setting_photo_preview_relat);
        preview_tv = (TextView) view.findViewById(R.id.photo_preview_tv);
        delete_relat = view.findViewById(R.id.setting_photo_delete_relat);
        delete_tv = (TextView) view.findViewById(R.id.photo_delete_tv);
        cannel_relat = view.findViewById(R.id.setting_photo_cannel_relat);
        cannel_tv = (TextView) view.findViewById(R.id.setting_photo_cannel_tv);
        preview_tv.setText(R.string.camgirl_report);
        if (type == 0) {
            delete_tv.setText(R.string.camgirl_shield);
        } else {
            delete_tv.setText(R.string.camgirl_shield_cancel);
        }
        if (!TextUtils.isEmpty(previewStr)) {
            preview_tv.setText(previewStr);
        }
        if (!TextUtils.isEmpty(deleteStr)) {
            delete_tv.setText(deleteStr);
        }
        preview_relat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the preview and delete rows do nothing, not even close the
                // sheet.
                if (listener != null) {
                    hideDialog();
                    listener.onPreview();
                }
            }
        });
        delete_relat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    hideDialog();
                    listener.onDelete();
                }
            }
        });
        cannel_relat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        // Taps on the outer container close the sheet the same way the cancel row does.
        outerLayout.setOnClickListener(new OnClickListener() {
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

package com.oblalio.holachat.user.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.home.util.HomeHelper;

/**
 * Bottom dialog showing the coin balance and an entry to get gems.
 */
public class RechargeDialog {
    private Activity activity;
    private OnGemsClickListener listener;
    private Dialog dialog;

    public RechargeDialog(Activity act) {
        this.activity = act;
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setListener(OnGemsClickListener listener) {
        this.listener = listener;
    }

    public void show(String coinMsg) {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.rechange_dialog, null);
        RelativeLayout totalLayout = (RelativeLayout) dialogView.findViewById(R.id.rechange_dialog_total_Relat);
        RelativeLayout gemsLayout = (RelativeLayout) dialogView.findViewById(R.id.rechange_dialog_getgems_relat);
        TextView coinView = (TextView) dialogView.findViewById(R.id.rechange_dialog_coin_tv);
        // Uses coinMsg unless it is empty or "0". Otherwise it falls back to the current user's
        // total treasure coin.
        if (!TextUtils.isEmpty(coinMsg) && !"0".equals(coinMsg)) {
            coinView.setText("" + coinMsg);
        } else {
            coinView.setText("" + HomeHelper.getCurrentUser().getTotalTreasureCoin());
        }
        // The empty listener keeps taps on the panel from reaching the root layout, which
        // dismisses.
        totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        gemsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs. Without a listener, the tap
                // only dismisses.
                dismissDialog();
                if (listener != null) {
                    listener.onGemsClick();
                }
            }
        });
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(-1, -2);
        dialog.getWindow().setGravity(80);
        dialog.show();
    }

    public interface OnGemsClickListener {
        void onGemsClick();
    }
}

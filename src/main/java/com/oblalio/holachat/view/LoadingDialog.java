package com.oblalio.holachat.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;

/**
 * Spinner dialog. A touch outside never cancels it, and the back key cancels it only when isCancel
 * is true.
 */
public class LoadingDialog {
    private ImageView loadingImage;
    private TextView loadingText;
    private Dialog dialog;
    private RotateAnimation rotateAnimation;

    public LoadingDialog(Context context) {
        initDialog(context, true);
    }

    public LoadingDialog(Context context, boolean isCancel) {
        initDialog(context, isCancel);
    }

    @SuppressLint("InflateParams")
    private void initDialog(Context context, boolean isCancel) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        loadingImage = (ImageView) view.findViewById(R.id.loading_img);
        // Turns one full circle about the image's center every 800 ms, forever, at constant speed
        // because of the linear interpolator.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800L);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // 加载过程中的提示文字
        loadingText = (TextView) view.findViewById(R.id.loading_txt);
        // 加载对话框显示
        dialog = new Dialog(context, R.style.GameDialogStyle_alpha);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 是否可以按“返回键”消失
        dialog.setCancelable(isCancel);
        // 点击加载框以外的区域
        dialog.setCanceledOnTouchOutside(false);
    }

    public boolean isShowing() {
        if (dialog != null)
            return dialog.isShowing();
        return false;
    }

    /**
     * Exceptions from dismiss are printed rather than thrown to the caller.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses first, then shows again and restarts the spin. Empty text clears the label, but a
     * label made visible by an earlier call stays visible.
     */
    public void show(String txt) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingImage.startAnimation(rotateAnimation);
            if (!TextUtils.isEmpty(txt)) {
                loadingText.setVisibility(View.VISIBLE);
            }
            loadingText.setText(txt);
            dialog.show();
        }
    }
}

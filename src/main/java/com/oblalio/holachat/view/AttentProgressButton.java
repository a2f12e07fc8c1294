package com.oblalio.holachat.view;


import com.oblalio.holachat.comm.util.LogUtils;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import app.api.ChatUtils;
import deviceinfo.util.DeviceUtils;

public class AttentProgressButton extends FrameLayout {
    private TextView labelView;
    private Drawable loadingBackground;
    private CharSequence initialLabel;
    private int labelColor;
    private int loadingLabelColor;
    private Drawable normalBackground;
    private Drawable normalIcon;
    private Drawable loadingIcon;
    private CharSequence loadingLabel;
    private ImageView progressView;
    /**
     * Pivots at half the view's own width and height, so the icon spins in place around its
     * center.
     */
    private RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);

    public AttentProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttentProgressButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // One full turn every 800 ms, repeated with no end and at constant speed; only
        // showProgress(false) stops it.
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // The layout editor preview skips inflation, so labelView and progressView stay null
        // there.
        if (isInEditMode())
            return;

        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Attached straight to this FrameLayout, so the findViewById calls below find the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.progress_button,
                this, true);

        labelView = (TextView) findViewById(R.id.attent_label);
        progressView = (ImageView) findViewById(R.id.attent_progress);

        // The numeric indices below are positions in R.styleable.ProgressButton and must follow
        // its order.
        TypedArray a = getResources().obtainAttributes(attrs,
                R.styleable.ProgressButton);

        initialLabel = a.getText(2);
        loadingLabel = a.getText(6);

        labelView.setText(a.getText(2));

        labelColor = a.getColor(3,
                Color.BLACK);
        // Loading text color falls back to the normal color, which itself defaults to black.
        loadingLabelColor = a.getColor(
                4, labelColor);

        // Pixel size is set on the paint directly; it defaults to the text_size_l dimension.
        labelView.getPaint().setTextSize(a.getDimensionPixelSize(
                5, getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.text_size_l)));
        labelView.setTextColor(labelColor);
        labelView.setText(initialLabel);
        labelView.setCompoundDrawablePadding(a
                .getDimensionPixelSize(
                        8,
                        DeviceUtils.dpToPx(getContext(), 2.0F)));
        normalBackground = a
                .getDrawable(0);
        loadingBackground = a
                .getDrawable(1);
        // A missing loading background or icon reuses the normal one, so switchState(true) keeps
        // whatever the normal state shows.
        if (loadingBackground == null) {
            loadingBackground = normalBackground;
        }
        normalIcon = a
                .getDrawable(10);
        loadingIcon = a.getDrawable(
                11);
        if (loadingIcon == null)
            loadingIcon = normalIcon;

        progressView.setImageDrawable(normalIcon);
        setBackgroundDrawable(normalBackground);

        a.recycle();
    }

    /**
     * Shows the spinner instead of the label and turns clicks off; passing true to
     * setButtonDisabled disables.
     */
    public void startLoading() {
        showProgress(true);
        setButtonDisabled(true);
    }

    // true disables the button while an action is in progress
    public void setButtonDisabled(boolean disabled) {
        setEnabled(!disabled);
        setClickable(!disabled);
    }

    public void clearLabelIcon() {
        ChatUtils.clearDrawables(labelView);
    }

    public void setLabelIcon(int drawableRes, int type) {
        ChatUtils.setTextDrawable(getContext(), labelView, drawableRes, 1);
    }

    /**
     * The spinner and the label are never visible together.
     */
    public void showProgress(boolean show) {
        progressView.setVisibility(show ? VISIBLE : GONE);
        labelView.setVisibility(show ? GONE : VISIBLE);
        if (show)
            LogUtils.logInfo("progress", progressView.getWidth() + ":"
                    + progressView.getHeight() + ":"
                    + progressView.getVisibility());
        if (show) {
            progressView.startAnimation(rotateAnimation);
        } else {
            progressView.clearAnimation();
            // Clearing and cancelling both means the next start begins again from 0 degrees.
            rotateAnimation.cancel();
        }
    }

    /**
     * Swaps label, background, text color and icon as one set, and always ends with the spinner
     * hidden.
     */
    public void switchState(boolean loading) {
        labelView.setText(loading ? loadingLabel : initialLabel);
        setBackgroundDrawable(loading ? loadingBackground : normalBackground);
        labelView.setTextColor(loading ? loadingLabelColor : labelColor);
        progressView.setImageDrawable(loading ? loadingIcon : normalIcon);
        showProgress(false);
    }

    public void setInitialLabel(String label) {
        initialLabel = label;
        labelView.setText(label);
    }

    /**
     * Changes only the shown text; initialLabel keeps its old value, so switchState(false) brings
     * that value back.
     */
    public void setInitialLabel(int resId) {
        labelView.setText(resId);
    }

    public void setLabelColor(int color) {
        labelColor = color;
        labelView.setTextColor(color);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // labelView is null in edit mode; the label gets the listener too, so a tap on the text
        // also reaches it.
        if (labelView != null)
            labelView.setOnClickListener(l);
    }

    /**
     * Shows the given text without touching initialLabel; switchState restores the stored labels
     * later.
     */
    public void setText(CharSequence text) {
        progressView.setVisibility(View.GONE);
        labelView.setVisibility(View.VISIBLE);
        labelView.setText(text);
    }
}

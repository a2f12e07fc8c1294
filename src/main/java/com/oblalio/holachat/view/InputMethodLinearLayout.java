package com.oblalio.holachat.view;


import com.oblalio.holachat.comm.util.LogUtils;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;


/**
 * Reports soft-keyboard show or hide by watching how the window's visible frame height changes on
 * each global layout.
 */
public class InputMethodLinearLayout extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener, View.OnLayoutChangeListener {

    private OnInputMethodChangeListener inputMethodListener;
    private Rect visibleFrame;
    private Rect previousFrame;

    public InputMethodLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputMethodLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        visibleFrame = new Rect();
        previousFrame = new Rect();
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach and removed on detach, so re-attaching does not add duplicate
        // listeners on API 16 and above.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @TargetApi( Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeOnGlobalLayoutListener exists only from API 16; below that, the listener stays
        // registered after detach.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        this.removeOnLayoutChangeListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // The old frame must be saved before the new one is read. Example: 1920 to 1100 gives
        // changeY 820, which means open; 1100 to 1920 gives -820, which means closed.
        previousFrame.set(visibleFrame);
        this.getWindowVisibleDisplayFrame(visibleFrame);
        int changeY = previousFrame.height() - visibleFrame.height();

        if (changeY == 0) {
            return;
        }
        // The first measurement has an empty previousFrame, so it only sets the baseline and does
        // not fire the listener.
        if (null != inputMethodListener && !previousFrame.isEmpty() && !visibleFrame.isEmpty()) {
            inputMethodListener.onInputMethodChanged(0 < changeY,changeY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        LogUtils.logInfo("roman", "onLayoutChange");
    }

    public void setOnInputMethodChangeListener(OnInputMethodChangeListener onKeyboardVisibilityListener) {
        this.inputMethodListener = onKeyboardVisibilityListener;
    }

    public interface OnInputMethodChangeListener {
        void onInputMethodChanged(boolean isOpen,int changeY);
    }
}

// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout: hosts one child; pulling the
// child down past the trigger distance (when it cannot scroll up) shows the spinner and calls the
// OnRefreshListener; setRefreshing(..) from code only shows or hides the spinner.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends ViewGroup {
    private static final int CIRCLE_DIAMETER = 40;
    private static final int DEFAULT_CIRCLE_TARGET = 64;

    private final ProgressBar mCircleView;
    private final int mCircleDiameter;
    private final int mTouchSlop;
    private int mSpinnerOffsetEnd;
    private float mTotalDragDistance;
    private boolean mRefreshing;
    private OnRefreshListener mListener;
    private float mInitialDownY;
    private boolean mBeingDragged;
    private float mDragOffset;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCircleDiameter = (int) (CIRCLE_DIAMETER * density);
        mSpinnerOffsetEnd = (int) (DEFAULT_CIRCLE_TARGET * density);
        mTotalDragDistance = mSpinnerOffsetEnd;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mCircleView = new ProgressBar(context);
        mCircleView.setIndeterminate(true);
        mCircleView.setVisibility(View.GONE);
        addView(mCircleView);
        setChildrenDrawingOrderEnabled(true);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * The spinner appears or disappears at once at its end position, with no scale or slide
     * animation, where the library animates it in and out.
     */
    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        mRefreshing = refreshing;
        mDragOffset = 0;
        mCircleView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        requestLayout();
        if (refreshing && notify && mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * Only the first color is used, as a fixed tint on the spinner, where the library cycles the
     * spinner through every color given.
     */
    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            mCircleView.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorResIds[0])));
        }
    }

    /**
     * The scale argument is ignored here, so the spinner never grows as it is pulled, where the
     * library turns that scaling on when it is true.
     */
    public void setProgressViewEndTarget(boolean scale, int end) {
        mSpinnerOffsetEnd = end;
        mTotalDragDistance = end;
        requestLayout();
    }

    public int getProgressViewEndOffset() {
        return mSpinnerOffsetEnd;
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mCircleView) {
                return child;
            }
        }
        return null;
    }

    private boolean canChildScrollUp() {
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int circleIndex = indexOfChild(mCircleView);
        if (circleIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return circleIndex;
        }
        return i >= circleIndex ? i + 1 : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        int circleSpec = MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY);
        mCircleView.measure(circleSpec, circleSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(),
                    getPaddingTop() + target.getMeasuredHeight());
        }
        int width = getMeasuredWidth();
        int bottom = mRefreshing ? mSpinnerOffsetEnd : (int) mDragOffset;
        int left = (width - mCircleDiameter) / 2;
        mCircleView.layout(left, bottom - mCircleDiameter, left + mCircleDiameter, bottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && ev.getY() - mInitialDownY > mTouchSlop) {
                    mBeingDragged = true;
                    mInitialDownY += mTouchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && ev.getY() - mInitialDownY > mTouchSlop) {
                    mBeingDragged = true;
                    mInitialDownY += mTouchSlop;
                }
                if (mBeingDragged) {
                    mDragOffset = Math.max(0, Math.min((ev.getY() - mInitialDownY) * 0.5f, mTotalDragDistance * 2));
                    mCircleView.setVisibility(mDragOffset > 0 ? View.VISIBLE : View.GONE);
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    boolean trigger = mDragOffset > mTotalDragDistance;
                    setRefreshing(trigger, trigger);
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                setRefreshing(false, false);
                return false;
        }
        return true;
    }
}

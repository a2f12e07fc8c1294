// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: stacks the RecyclerView's item
// views in one vertical or horizontal line.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    int mOrientation;
    boolean mReverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        mReverseLayout = reverseLayout;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != mOrientation) {
            mOrientation = orientation;
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL && mRecyclerView != null ? mRecyclerView.scrollContentBy(dx) : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL && mRecyclerView != null ? mRecyclerView.scrollContentBy(dy) : 0;
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPositionWithOffset(position, offset);
        }
    }

    /** Measures one child inside a cell of the given cross size; returns its decorated main size. */
    int measureChild(RecyclerView rv, View child, int crossSpec) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        Rect insets = rv.getItemDecorInsetsForChild(child);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int horizontalUsed = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
        int verticalUsed = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
        if (mOrientation == VERTICAL) {
            child.measure(ViewGroup.getChildMeasureSpec(crossSpec, horizontalUsed, lp.width),
                    ViewGroup.getChildMeasureSpec(unspecified, verticalUsed, lp.height));
            return child.getMeasuredHeight() + verticalUsed;
        }
        child.measure(ViewGroup.getChildMeasureSpec(unspecified, horizontalUsed, lp.width),
                ViewGroup.getChildMeasureSpec(crossSpec, verticalUsed, lp.height));
        return child.getMeasuredWidth() + horizontalUsed;
    }

    int decoratedCross(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        return mOrientation == VERTICAL
                ? child.getMeasuredWidth() + insets.left + insets.right + lp.leftMargin + lp.rightMargin
                : child.getMeasuredHeight() + insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
    }

    /** Places a measured child whose decorated box starts at (main, cross). */
    void place(View child, int main, int cross) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        if (mOrientation == VERTICAL) {
            lp.mLeft = cross + insets.left + lp.leftMargin;
            lp.mTop = main + insets.top + lp.topMargin;
        } else {
            lp.mLeft = main + insets.left + lp.leftMargin;
            lp.mTop = cross + insets.top + lp.topMargin;
        }
    }

    /** Mirrors the main axis offsets for reverse layout. */
    void reverse(RecyclerView rv, int total) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL) {
                lp.mTop = total - lp.mTop - child.getMeasuredHeight();
            } else {
                lp.mLeft = total - lp.mLeft - child.getMeasuredWidth();
            }
        }
    }

    @Override
    int[] fillItems(RecyclerView rv, int crossSpec) {
        int main = 0;
        int cross = 0;
        // Each child the RecyclerView holds is measured and placed in one pass, and none is
        // recycled; the library fills only the visible space and recycles the views that go out of
        // it.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int size = measureChild(rv, child, crossSpec);
            place(child, main, 0);
            main += size;
            cross = Math.max(cross, decoratedCross(child));
        }
        if (mReverseLayout) {
            reverse(rv, main);
        }
        return new int[]{main, cross};
    }
}

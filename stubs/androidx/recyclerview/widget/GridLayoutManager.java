// Stand-in for androidx.recyclerview.widget.GridLayoutManager: lays the RecyclerView's item views
// out in rows (or columns) of spanCount equal cells; SpanSizeLookup lets an item take several.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GridLayoutManager extends LinearLayoutManager {
    private int mSpanCount;
    private SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup != null ? spanSizeLookup : new DefaultSpanSizeLookup();
        if (mRecyclerView != null) {
            mRecyclerView.requestLayout();
        }
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return mOrientation == HORIZONTAL
                ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    int[] fillItems(RecyclerView rv, int crossSpec) {
        int count = rv.getChildCount();
        // span index and size first: decorations read them while offsets are computed
        int spanIndex = 0;
        for (int i = 0; i < count; i++) {
            View child = rv.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int position = lp.getViewLayoutPosition();
            // A span size above spanCount is cut to spanCount, and one below 1 is raised to 1; for
            // a size above the span count, the library throws IllegalArgumentException.
            int size = Math.min(mSpanCount, Math.max(1, mSpanSizeLookup.getSpanSize(position < 0 ? i : position)));
            if (spanIndex + size > mSpanCount) {
                spanIndex = 0;
            }
            lp.mSpanIndex = spanIndex;
            lp.mSpanSize = size;
            spanIndex += size;
            if (spanIndex >= mSpanCount) {
                spanIndex = 0;
            }
        }
        int crossMode = View.MeasureSpec.getMode(crossSpec);
        int crossSize = View.MeasureSpec.getSize(crossSpec);
        int main = 0;
        int maxCross = 0;
        int i = 0;
        while (i < count) {
            // one line of cells: from i up to the next item starting at span 0
            int end = i + 1;
            while (end < count && ((LayoutParams) rv.getChildAt(end).getLayoutParams()).mSpanIndex != 0) {
                end++;
            }
            int lineSize = 0;
            int lineCross = 0;
            for (int j = i; j < end; j++) {
                View child = rv.getChildAt(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int cellStart = crossMode == View.MeasureSpec.UNSPECIFIED ? lineCross : crossSize * lp.mSpanIndex / mSpanCount;
                int cellEnd = crossSize * (lp.mSpanIndex + lp.mSpanSize) / mSpanCount;
                int cellSpec = crossMode == View.MeasureSpec.UNSPECIFIED ? crossSpec
                        : View.MeasureSpec.makeMeasureSpec(cellEnd - cellStart, View.MeasureSpec.EXACTLY);
                lineSize = Math.max(lineSize, measureChild(rv, child, cellSpec));
                place(child, main, cellStart);
                lineCross = crossMode == View.MeasureSpec.UNSPECIFIED ? lineCross + decoratedCross(child) : cellEnd;
            }
            main += lineSize;
            maxCross = Math.max(maxCross, lineCross);
            i = end;
        }
        if (mReverseLayout) {
            reverse(rv, main);
        }
        return new int[]{main, maxCross};
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);

        public int getSpanGroupIndex(int adapterPosition, int spanCount) {
            int span = 0;
            int group = 0;
            for (int i = 0; i <= adapterPosition; i++) {
                int size = Math.min(getSpanSize(i), spanCount);
                if (span > 0 && span + size > spanCount) {
                    span = 0;
                    group++;
                }
                span += size;
                if (span >= spanCount && i < adapterPosition) {
                    span = 0;
                    group++;
                }
            }
            return group;
        }
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        int mSpanIndex = -1;
        int mSpanSize = 0;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getSpanIndex() {
            return mSpanIndex;
        }

        public int getSpanSize() {
            return mSpanSize;
        }
    }
}

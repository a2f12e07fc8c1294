// Stand-in for androidx.recyclerview.widget.PagerSnapHelper: after a drag or fling the item
// nearest the list's centre (or the next one in the fling direction) is scrolled to the centre.
package androidx.recyclerview.widget;

import android.view.View;

public class PagerSnapHelper {
    private RecyclerView mRecyclerView;
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        private boolean mScrolled;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                mScrolled = false;
                snapToTargetExistingView();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                mScrolled = true;
            }
        }
    };

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        mRecyclerView = recyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getOnFlingListener() != null) {
            throw new IllegalStateException("An instance of OnFlingListener already set.");
        }
        recyclerView.addOnScrollListener(mScrollListener);
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return snapFromFling(velocityX, velocityY);
            }
        });
    }

    /** Distance from the list's centre to the child's centre along the scroll axis. */
    private int distanceToCenter(RecyclerView.LayoutManager layoutManager, View child) {
        RecyclerView rv = mRecyclerView;
        if (layoutManager.canScrollHorizontally()) {
            int center = rv.getScrollX() + rv.getPaddingLeft() + (rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight()) / 2;
            return (child.getLeft() + child.getRight()) / 2 - center;
        }
        int center = rv.getScrollY() + rv.getPaddingTop() + (rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom()) / 2;
        return (child.getTop() + child.getBottom()) / 2 - center;
    }

    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (mRecyclerView == null) {
            return null;
        }
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(distanceToCenter(layoutManager, child));
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        return closest;
    }

    private void scrollToCenter(RecyclerView.LayoutManager layoutManager, View child) {
        int distance = distanceToCenter(layoutManager, child);
        if (distance != 0) {
            if (layoutManager.canScrollHorizontally()) {
                mRecyclerView.scrollBy(distance, 0);
            } else {
                mRecyclerView.scrollBy(0, distance);
            }
        }
    }

    private void snapToTargetExistingView() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView == null ? null : mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View snap = findSnapView(layoutManager);
        if (snap != null) {
            scrollToCenter(layoutManager, snap);
        }
    }

    private boolean snapFromFling(int velocityX, int velocityY) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null || layoutManager.getItemCount() == 0) {
            return false;
        }
        View snap = findSnapView(layoutManager);
        if (snap == null) {
            return false;
        }
        boolean forward = layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
        int delta = distanceToCenter(layoutManager, snap);
        int position = layoutManager.getPosition(snap);
        int target;
        if (forward) {
            target = delta > 0 ? position : position + 1;
        } else {
            target = delta < 0 ? position : position - 1;
        }
        target = Math.max(0, Math.min(target, layoutManager.getItemCount() - 1));
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (layoutManager.getPosition(child) == target) {
                scrollToCenter(layoutManager, child);
                return true;
            }
        }
        return false;
    }
}

// Stand-in for androidx.recyclerview.widget.ItemTouchHelper: long-press drag of RecyclerView items;
// the dragged view follows the finger and the Callback's onMove is asked when it passes another item.
package androidx.recyclerview.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Only dragging is handled: a swipe is never started, so onSwiped is never called, unlike in the
 * library.
 */
public class ItemTouchHelper {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    private final Callback mCallback;
    private RecyclerView mRecyclerView;
    private RecyclerView.ViewHolder mSelected;
    private int mSelectedFlags;
    private float mDownX, mDownY;
    private int mStartLeft, mStartTop;
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };
    private final RecyclerView.TouchHook mHook = new RecyclerView.TouchHook() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = e.getX();
                    mDownY = e.getY();
                    rv.removeCallbacks(mLongPress);
                    if (mCallback.isLongPressDragEnabled()) {
                        rv.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mSelected == null && Math.hypot(e.getX() - mDownX, e.getY() - mDownY)
                            > ViewConfiguration.get(rv.getContext()).getScaledTouchSlop()) {
                        rv.removeCallbacks(mLongPress);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    rv.removeCallbacks(mLongPress);
                    if (mSelected != null) {
                        endDrag();
                        return true;
                    }
                    break;
            }
            return mSelected != null;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                dragTo(e.getX(), e.getY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                rv.removeCallbacks(mLongPress);
                endDrag();
            }
        }
    };

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.mTouchHooks.remove(mHook);
            mRecyclerView.removeCallbacks(mLongPress);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.mTouchHooks.add(mHook);
        }
    }

    /**
     * Only the long-press timer reaches this; the library also has public startDrag(ViewHolder)
     * and startSwipe methods to start by hand.
     */
    private void startDrag() {
        RecyclerView rv = mRecyclerView;
        if (rv == null) {
            return;
        }
        View child = rv.findChildViewUnder(mDownX, mDownY);
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
        if (holder == null) {
            return;
        }
        int flags = mCallback.getMovementFlags(rv, holder);
        int dragFlags = (flags >> (ACTION_STATE_DRAG * 8)) & 0xff;
        if (dragFlags == 0) {
            return;
        }
        mSelected = holder;
        mSelectedFlags = dragFlags;
        mStartLeft = child.getLeft();
        mStartTop = child.getTop();
        rv.requestDisallowInterceptTouchEvent(true);
        mCallback.onSelectedChanged(holder, ACTION_STATE_DRAG);
    }

    private void dragTo(float x, float y) {
        if (mSelected == null) {
            return;
        }
        View view = mSelected.itemView;
        float dx = x - mDownX;
        float dy = y - mDownY;
        if ((mSelectedFlags & (LEFT | RIGHT)) == 0 || (dx < 0 && (mSelectedFlags & LEFT) == 0) || (dx > 0 && (mSelectedFlags & RIGHT) == 0)) {
            dx = 0;
        }
        if ((mSelectedFlags & (UP | DOWN)) == 0 || (dy < 0 && (mSelectedFlags & UP) == 0) || (dy > 0 && (mSelectedFlags & DOWN) == 0)) {
            dy = 0;
        }
        view.setTranslationX(mStartLeft + dx - view.getLeft());
        view.setTranslationY(mStartTop + dy - view.getTop());
        // There is no auto-scroll near the edges, unlike in the library.
        if (mRecyclerView.isLayoutRequested()) {
            return;
        }
        float cx = view.getLeft() + view.getTranslationX() + view.getWidth() / 2f - mRecyclerView.getScrollX();
        float cy = view.getTop() + view.getTranslationY() + view.getHeight() / 2f - mRecyclerView.getScrollY();
        for (int i = mRecyclerView.getChildCount() - 1; i >= 0; i--) {
            View other = mRecyclerView.getChildAt(i);
            if (other == view) {
                continue;
            }
            float ox = cx + mRecyclerView.getScrollX(), oy = cy + mRecyclerView.getScrollY();
            if (ox >= other.getLeft() && ox <= other.getRight() && oy >= other.getTop() && oy <= other.getBottom()) {
                RecyclerView.ViewHolder target = mRecyclerView.getChildViewHolder(other);
                if (target != null) {
                    // The result of onMove is ignored, and there is no canDropOver or onMoved
                    // step; the library asks canDropOver first and calls onMoved when onMove
                    // returns true.
                    mCallback.onMove(mRecyclerView, mSelected, target);
                }
                break;
            }
        }
    }

    private void endDrag() {
        RecyclerView.ViewHolder holder = mSelected;
        if (holder == null) {
            return;
        }
        mSelected = null;
        // The view snaps back through clearView; the library animates it back to its place before
        // clearing it.
        mCallback.onSelectedChanged(null, ACTION_STATE_IDLE);
        mCallback.clearView(mRecyclerView, holder);
    }

    public abstract static class Callback {
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags)
                    | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        private static int makeFlag(int actionState, int directions) {
            return directions << (actionState * 8);
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0);
            viewHolder.itemView.setTranslationY(0);
        }
    }
}

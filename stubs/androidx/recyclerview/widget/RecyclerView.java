// Stand-in for androidx.recyclerview.widget.RecyclerView: a scrolling ViewGroup that creates and
// binds one view per adapter item (no recycling) and places them as its LayoutManager says.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private OnScrollListener mScrollListener;
    private OnFlingListener mFlingListener;
    final List<TouchHook> mTouchHooks = new ArrayList<>();
    private TouchHook mActiveHook;
    private final State mState = new State();
    private final Recycler mRecycler = new Recycler();
    private final List<OnChildAttachStateChangeListener> mChildAttachListeners = new ArrayList<>();
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // notifyDataSetChanged rebinds every item right away, inside the notify call, in this
            // stub. The library's RecyclerView only marks the data as changed and rebinds during
            // its next layout pass.
            syncAll();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            moveHolders(fromPosition, toPosition, itemCount);
        }
    };
    private boolean mBinding;
    private boolean mResyncPosted;
    private boolean mItemsChanged;
    private int mContentMain;
    private int mPendingPosition = NO_POSITION;
    private int mPendingOffset;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mDownX, mDownY, mLastX, mLastY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
        setClipToPadding(true);
    }

    // ---- adapter and layout manager ----

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        removeAllHolders();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        super.scrollTo(0, 0);
        syncAll();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) {
            return;
        }
        if (mLayout != null) {
            // Here the old layout manager is only unlinked, and its onDetachedFromWindow is not
            // called. The library's RecyclerView does call it when the view is attached to a
            // window, before it drops the old manager.
            mLayout.mRecyclerView = null;
        }
        removeAllHolders();
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null && layout.mRecyclerView != this) {
                throw new IllegalArgumentException("LayoutManager is already attached to a RecyclerView");
            }
            layout.mRecyclerView = this;
            if (isAttachedToWindow()) {
                layout.onAttachedToWindow(this);
            }
        }
        super.scrollTo(0, 0);
        syncAll();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        mDecorations.remove(decor);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLayout != null) {
            mLayout.onAttachedToWindow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLayout != null) {
            mLayout.onDetachedFromWindow(this, mRecycler);
        }
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    @Deprecated
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setOnFlingListener(OnFlingListener listener) {
        mFlingListener = listener;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.getAdapterPosition();
    }

    public ViewHolder getChildViewHolder(View child) {
        // A view whose parent is some other ViewGroup gives null in this stub. The library throws
        // IllegalArgumentException in that case, and returns null only for a view with no parent.
        if (child == null || child.getParent() != this) {
            return null;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    int getItemCountForLayout() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    // ---- holders ----

    private void removeAllHolders() {
        while (!mHolders.isEmpty()) {
            removeHolderAt(mHolders.size() - 1);
        }
    }

    private void removeHolderAt(int index) {
        ViewHolder holder = mHolders.remove(index);
        for (int i = mChildAttachListeners.size() - 1; i >= 0; i--) {
            mChildAttachListeners.get(i).onChildViewDetachedFromWindow(holder.itemView);
        }
        removeView(holder.itemView);
        holder.mPosition = NO_POSITION;
        holder.mOwner = null;
    }

    private ViewHolder createHolder(int viewType) {
        ViewHolder holder = mAdapter.createViewHolder(this, viewType);
        return holder;
    }

    private void insertHolder(int index, ViewHolder holder) {
        View view = holder.itemView;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        mHolders.add(index, holder);
        holder.mOwner = this;
        addView(view, index, lp);
        ((LayoutParams) view.getLayoutParams()).mViewHolder = holder;
        for (int i = mChildAttachListeners.size() - 1; i >= 0; i--) {
            mChildAttachListeners.get(i).onChildViewAttachedToWindow(view);
        }
    }

    @SuppressWarnings("unchecked")
    private void bindHolder(ViewHolder holder, int position) {
        holder.mPosition = position;
        mAdapter.bindViewHolder(holder, position);
    }

    /** Brings the child views in line with the adapter: same type views are rebound, others made anew. */
    void syncAll() {
        if (mBinding) {
            // A data change that arrives while syncAll is already running is posted to run later
            // in this stub. The library's RecyclerView throws IllegalStateException when notified
            // while it is computing a layout.
            postResync();
            return;
        }
        int count = (mAdapter != null && mLayout != null) ? mAdapter.getItemCount() : 0;
        mBinding = true;
        try {
            // a holder stays where its position keeps the same view type; the others go first,
            // so a view that moves to another position is free before it is added again
            ViewHolder[] keep = new ViewHolder[count];
            for (int i = 0; i < Math.min(count, mHolders.size()); i++) {
                if (mHolders.get(i).mItemViewType == mAdapter.getItemViewType(i)) {
                    keep[i] = mHolders.get(i);
                }
            }
            for (int i = mHolders.size() - 1; i >= 0; i--) {
                if (i >= count || keep[i] != mHolders.get(i)) {
                    removeHolderAt(i);
                }
            }
            for (int i = 0; i < count; i++) {
                ViewHolder holder = keep[i];
                if (holder == null) {
                    holder = createHolder(mAdapter.getItemViewType(i));
                    holder.mOwner = this;
                    bindHolder(holder, i);
                    insertHolder(i, holder);
                } else {
                    bindHolder(holder, i);
                }
            }
        } finally {
            mBinding = false;
        }
        mItemsChanged = true;
        requestLayout();
        invalidate();
    }

    private void postResync() {
        if (mResyncPosted) {
            return;
        }
        mResyncPosted = true;
        post(new Runnable() {
            @Override
            public void run() {
                mResyncPosted = false;
                syncAll();
            }
        });
    }

    private void moveHolders(int from, int to, int count) {
        if (mBinding || count != 1 || from < 0 || to < 0 || from >= mHolders.size() || to >= mHolders.size()
                || mHolders.size() != getItemCountForLayout()) {
            syncAll();
            return;
        }
        ViewHolder holder = mHolders.remove(from);
        mHolders.add(to, holder);
        View view = holder.itemView;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        removeViewInLayout(view);
        addViewInLayout(view, to, lp, true);
        for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
            mHolders.get(i).mPosition = i;
        }
        mItemsChanged = true;
        requestLayout();
        invalidate();
    }

    // ---- layout ----

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && (mLayout == null || mLayout.checkLayoutParams((LayoutParams) p));
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return mLayout != null ? mLayout.generateDefaultLayoutParams()
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return mLayout != null ? mLayout.generateLayoutParams(getContext(), attrs) : new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return mLayout != null ? mLayout.generateLayoutParams(p) : new LayoutParams(p);
    }

    Rect getItemDecorInsetsForChild(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        insets.set(0, 0, 0, 0);
        Rect tmp = new Rect();
        for (ItemDecoration decor : mDecorations) {
            tmp.set(0, 0, 0, 0);
            decor.getItemOffsets(tmp, child, this, mState);
            insets.left += tmp.left;
            insets.top += tmp.top;
            insets.right += tmp.right;
            insets.bottom += tmp.bottom;
        }
        return insets;
    }

    private static int shrinkSpec(int spec, int padding) {
        return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(spec) - padding), MeasureSpec.getMode(spec));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        boolean vertical = mLayout.canScrollVertically();
        int crossSpec = vertical ? shrinkSpec(widthSpec, padH) : shrinkSpec(heightSpec, padV);
        int[] extent = mLayout.fillItems(this, crossSpec);
        mContentMain = extent[0];
        int w, h;
        if (vertical) {
            w = resolveSize(Math.max(extent[1] + padH, getSuggestedMinimumWidth()), widthSpec);
            h = resolveSize(Math.max(extent[0] + padV, getSuggestedMinimumHeight()), heightSpec);
        } else {
            w = resolveSize(Math.max(extent[0] + padH, getSuggestedMinimumWidth()), widthSpec);
            h = resolveSize(Math.max(extent[1] + padV, getSuggestedMinimumHeight()), heightSpec);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int x = getPaddingLeft() + lp.mLeft;
            int y = getPaddingTop() + lp.mTop;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
        int oldX = getScrollX(), oldY = getScrollY();
        if (mPendingPosition != NO_POSITION) {
            applyScrollToPosition(mPendingPosition, mPendingOffset);
        } else {
            clampScroll();
        }
        if (mItemsChanged || oldX != getScrollX() || oldY != getScrollY()) {
            mItemsChanged = false;
            if (getChildCount() > 0) {
                dispatchOnScrolled(0, 0);
            }
        }
    }

    // ---- scrolling ----

    private int viewportMain() {
        return mLayout != null && mLayout.canScrollHorizontally()
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxScroll() {
        return Math.max(0, mContentMain - viewportMain());
    }

    private void clampScroll() {
        int max = maxScroll();
        if (mLayout != null && mLayout.canScrollHorizontally()) {
            super.scrollTo(Math.max(0, Math.min(getScrollX(), max)), 0);
        } else {
            super.scrollTo(0, Math.max(0, Math.min(getScrollY(), max)));
        }
    }

    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    void scrollToPositionWithOffset(int position, int offset) {
        mScroller.abortAnimation();
        setScrollState(SCROLL_STATE_IDLE);
        mPendingPosition = position;
        mPendingOffset = offset;
        if (isLaidOut() && !isLayoutRequested()) {
            applyScrollToPosition(position, offset);
            dispatchOnScrolled(0, 0);
        } else {
            requestLayout();
        }
    }

    /**
     * The library's RecyclerView.scrollToPosition hands the request to its LayoutManager. This
     * stub scrolls itself so that the item's laid-out start, minus its margin and decoration
     * inset, meets the padding edge.
     */
    private void applyScrollToPosition(int position, int offset) {
        mPendingPosition = NO_POSITION;
        if (position < 0 || position >= mHolders.size() || mLayout == null) {
            clampScroll();
            return;
        }
        View child = mHolders.get(position).itemView;
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        boolean horizontal = mLayout.canScrollHorizontally();
        int start = horizontal ? lp.mLeft - lp.leftMargin - lp.mDecorInsets.left
                : lp.mTop - lp.topMargin - lp.mDecorInsets.top;
        int target = Math.max(0, Math.min(start - offset, maxScroll()));
        if (horizontal) {
            super.scrollTo(target, 0);
        } else {
            super.scrollTo(0, target);
        }
    }

    private boolean scrollByInternal(int dx, int dy) {
        int usedX = dx != 0 && mLayout.canScrollHorizontally() ? mLayout.scrollHorizontallyBy(dx, mRecycler, mState) : 0;
        int usedY = dy != 0 && mLayout.canScrollVertically() ? mLayout.scrollVerticallyBy(dy, mRecycler, mState) : 0;
        if (usedX == 0 && usedY == 0) {
            return false;
        }
        dispatchOnScrolled(usedX, usedY);
        return true;
    }

    /** Moves the content along the scroll axis, within its bounds; returns the distance moved. */
    int scrollContentBy(int delta) {
        // This stub scrolls with the View's own scroll offset through super.scrollTo. The
        // library's RecyclerView keeps no View scroll offset, and its scrollTo only logs a
        // warning.
        int max = maxScroll();
        if (mLayout.canScrollHorizontally()) {
            int nx = Math.max(0, Math.min(getScrollX() + delta, max));
            int used = nx - getScrollX();
            super.scrollTo(nx, 0);
            return used;
        }
        int ny = Math.max(0, Math.min(getScrollY() + delta, max));
        int used = ny - getScrollY();
        super.scrollTo(0, ny);
        return used;
    }

    private void dispatchOnScrolled(int dx, int dy) {
        if (mScrollListener != null) {
            mScrollListener.onScrolled(this, dx, dy);
        }
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            mScrollListeners.get(i).onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        if (mLayout != null) {
            mLayout.onScrollStateChanged(state);
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(this, state);
        }
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            mScrollListeners.get(i).onScrollStateChanged(this, state);
        }
    }

    private boolean flingInternal(int vx, int vy) {
        if (mLayout == null) {
            return false;
        }
        if (!mLayout.canScrollHorizontally()) {
            vx = 0;
        }
        if (!mLayout.canScrollVertically()) {
            vy = 0;
        }
        if (Math.abs(vx) < mMinFlingVelocity && Math.abs(vy) < mMinFlingVelocity) {
            return false;
        }
        if (mFlingListener != null && mFlingListener.onFling(vx, vy)) {
            setScrollState(SCROLL_STATE_IDLE);
            return true;
        }
        int max = maxScroll();
        setScrollState(SCROLL_STATE_SETTLING);
        mScroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, vx != 0 ? max : 0, 0, vy != 0 ? max : 0);
        postInvalidateOnAnimation();
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollByInternal(mScroller.getCurrX() - getScrollX(), mScroller.getCurrY() - getScrollY());
            postInvalidateOnAnimation();
        } else if (mScrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    public int computeVerticalScrollRange() {
        return mLayout != null && mLayout.canScrollVertically() ? mContentMain : super.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return mLayout != null && mLayout.canScrollVertically() ? getScrollY() : 0;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return mLayout != null && mLayout.canScrollVertically() ? viewportMain() : super.computeVerticalScrollExtent();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mContentMain : super.computeHorizontalScrollRange();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return mLayout != null && mLayout.canScrollHorizontally() ? getScrollX() : 0;
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return mLayout != null && mLayout.canScrollHorizontally() ? viewportMain() : super.computeHorizontalScrollExtent();
    }

    // ---- touch ----

    private boolean hookIntercepts(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mActiveHook = null;
        }
        for (TouchHook hook : mTouchHooks) {
            if (hook.onInterceptTouchEvent(this, e)) {
                mActiveHook = hook;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (hookIntercepts(e)) {
            cancelDrag();
            return true;
        }
        if (mLayout == null) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    mScroller.abortAnimation();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    private void startDragIfMoved(MotionEvent e) {
        if (mScrollState == SCROLL_STATE_DRAGGING) {
            return;
        }
        float d = mLayout.canScrollVertically() ? e.getY() - mDownY : e.getX() - mDownX;
        if (Math.abs(d) > mTouchSlop) {
            setScrollState(SCROLL_STATE_DRAGGING);
            mLastX = e.getX();
            mLastY = e.getY();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void cancelDrag() {
        if (mScrollState == SCROLL_STATE_DRAGGING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mActiveHook != null || hookIntercepts(e)) {
            mActiveHook.onTouchEvent(this, e);
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mActiveHook = null;
            }
            return true;
        }
        if (mLayout == null) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(e);
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    scrollByInternal(mLayout.canScrollHorizontally() ? (int) (mLastX - e.getX()) : 0,
                            mLayout.canScrollVertically() ? (int) (mLastY - e.getY()) : 0);
                    mLastX = e.getX();
                    mLastY = e.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                if (mScrollState != SCROLL_STATE_DRAGGING
                        || !flingInternal((int) mVelocityTracker.getXVelocity(), (int) mVelocityTracker.getYVelocity())) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    /** Touch interception used by ItemTouchHelper. */
    interface TouchHook {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }

    View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float cx = x + getScrollX(), cy = y + getScrollY();
            if (cx >= child.getLeft() + child.getTranslationX() && cx <= child.getRight() + child.getTranslationX()
                    && cy >= child.getTop() + child.getTranslationY() && cy <= child.getBottom() + child.getTranslationY()) {
                return child;
            }
        }
        return null;
    }

    // ---- nested types ----

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("ViewHolder views must not be attached when created");
            }
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position);
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (mObservers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            // Removing an observer that was never registered is silently ignored in this stub. The
            // library's adapter throws IllegalStateException for it.
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // By default a move notification falls back to onChanged in this stub. The library's
            // AdapterDataObserver.onItemRangeMoved does nothing by default.
            onChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = -1;
        RecyclerView mOwner;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mOwner == null ? NO_POSITION : mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();
        int mLeft;
        int mTop;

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

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.MarginLayoutParams) source);
        }

        public int getViewLayoutPosition() {
            return mViewHolder == null ? NO_POSITION : mViewHolder.getLayoutPosition();
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        public boolean checkLayoutParams(LayoutParams lp) {
            return lp != null;
        }

        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            if (lp instanceof LayoutParams) {
                return new LayoutParams((LayoutParams) lp);
            } else if (lp instanceof ViewGroup.MarginLayoutParams) {
                return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
            }
            return new LayoutParams(lp);
        }

        public LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return new LayoutParams(c, attrs);
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        public int getPosition(View view) {
            return ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        }

        public int getItemCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getItemCountForLayout();
        }

        public void onAttachedToWindow(RecyclerView view) {
        }

        public void onDetachedFromWindow(RecyclerView view, Recycler recycler) {
        }

        public void onScrollStateChanged(int state) {
        }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            return 0;
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        /** Measures the children and sets their offsets; returns {main axis extent, cross axis extent}. */
        abstract int[] fillItems(RecyclerView rv, int crossSpec);
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class OnFlingListener {
        public abstract boolean onFling(int velocityX, int velocityY);
    }

    public static class State {
        State() {
        }
    }

    /** Holds no detached views here: every item keeps its own view. */
    public final class Recycler {
        Recycler() {
        }
    }

    public interface OnChildAttachStateChangeListener {
        void onChildViewAttachedToWindow(View view);

        void onChildViewDetachedFromWindow(View view);
    }
}

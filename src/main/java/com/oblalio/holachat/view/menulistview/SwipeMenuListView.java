/*
 * Wraps the given ListAdapter so every row sits in a MenuLayout, which holds the row's view at
 * full width and a strip of menu buttons just past its right edge. A horizontal drag scrolls the
 * touched MenuLayout by up to the menu's width, and on release it snaps open or shut. openView
 * remembers the one open row, so a touch on any other row closes it first. handleSwipe runs from
 * both onInterceptTouchEvent and onTouchEvent and keeps the gesture's state in the touch fields
 * between calls. Swipe, open and close notices carry the row's adapter position.
 */
package com.oblalio.holachat.view.menulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * ListView whose rows can be swiped left to show a menu built by the SwipeMenuCreator. A menu
 * item click is handed to the OnMenuItemClickListener with the row's adapter position; the menu
 * closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);
        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);
        void onMenuClose(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private OnMenuStateChangeListener onMenuStateChangeListener;

    /**
     * Pixels a finger must move before a drag can count as a swipe.
     */
    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * Scroll of the touched row when the finger went down, so dragging a row that is already open
     * carries on from its open offset.
     */
    private int baseScroll;
    private boolean swiping;
    /**
     * Row under the current gesture's down; openView is the row left open, if any.
     */
    private MenuLayout touchView;
    private MenuLayout openView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.onMenuStateChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (handleSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (handleSwipe(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Follows a horizontal drag on a row; true while the drag moves a row's menu.
     */
    private boolean handleSwipe(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new down while a swipe is still marked is swallowed.
                if (swiping) {
                    return true;
                }
                downX = ev.getX();
                downY = ev.getY();
                touchView = null;
                int position = pointToPosition((int) downX, (int) downY);
                // pointToPosition gives an adapter position, while getChildAt counts only visible
                // children, so the first visible position is subtracted.
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (child instanceof MenuLayout) {
                    touchView = (MenuLayout) child;
                }
                if (openView != null && openView != touchView) {
                    closeMenu(openView);
                }
                baseScroll = touchView == null ? 0 : touchView.getScrollX();
                // Returning false lets the list handle taps and vertical scrolls as usual until a
                // swipe starts.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = downX - ev.getX();
                float dy = downY - ev.getY();
                if (!swiping) {
                    // A swipe starts only on a row that has a menu, once the horizontal move
                    // passes the slop and is larger than the vertical one.
                    if (touchView != null && touchView.getMenuWidth() > 0
                            && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        swiping = true;
                        // A cancel copy sent to the list's own handler ends its press, click or
                        // scroll for this gesture; the obtained copy is recycled afterwards.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        if (onSwipeListener != null) {
                            onSwipeListener.onSwipeStart(touchView.position);
                        }
                    } else {
                        return false;
                    }
                }
                // Example: with a 200px menu and the row open at 200, moving the finger 80px right
                // gives dx -80 and scroll 120. The clamp keeps the row between shut and fully
                // open.
                int scroll = (int) (baseScroll + dx);
                scroll = Math.max(0, Math.min(touchView.getMenuWidth(), scroll));
                touchView.scrollTo(scroll, 0);
                // From here the intercept returns true, so the rest of the gesture comes to this
                // list, not to the row's children.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                // Past half the menu width the menu opens, else it closes.
                if (touchView.getScrollX() > touchView.getMenuWidth() / 2) {
                    // Example: with a 200px menu, a row released at 120 opens and one released at
                    // 90 closes.
                    openMenu(touchView);
                } else {
                    closeMenu(touchView);
                }
                if (onSwipeListener != null) {
                    onSwipeListener.onSwipeEnd(touchView.position);
                }
                return true;
        }
        return false;
    }

    private void openMenu(MenuLayout layout) {
        layout.scrollTo(layout.getMenuWidth(), 0);
        openView = layout;
        if (onMenuStateChangeListener != null) {
            onMenuStateChangeListener.onMenuOpen(layout.position);
        }
    }

    private void closeMenu(MenuLayout layout) {
        // Read before the scroll is reset, so onMenuClose is sent only for a row that was scrolled
        // or recorded as open, not for one already shut.
        boolean wasOpen = layout.getScrollX() != 0 || layout == openView;
        layout.scrollTo(0, 0);
        if (openView == layout) {
            openView = null;
        }
        if (wasOpen && onMenuStateChangeListener != null) {
            onMenuStateChangeListener.onMenuClose(layout.position);
        }
    }

    /**
     * Row holder: the adapter's row at full width, the menu to its right, shown by scrolling.
     */
    private class MenuLayout extends ViewGroup {

        private View contentView;
        private LinearLayout menuView;
        private int menuWidth;
        /**
         * Adapter position of the row, set on every getView. The menu buttons and swipe notices
         * read it when the event happens, so a recycled layout reports its current row.
         */
        int position;

        /**
         * Builds one button per item, in order, each with its item's width and the full row
         * height; menuWidth is their total.
         */
        MenuLayout(Context context, View contentView, final SwipeMenu menu) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setTextColor(item.getTitleColor());
                button.setBackgroundDrawable(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When no listener is set, or it returns false, the menu shuts after the
                        // click.
                        boolean keepOpen = onMenuItemClickListener != null
                                && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            closeMenu(MenuLayout.this);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            addView(menuView);
            setContentView(contentView);
        }

        View getContentView() {
            return contentView;
        }

        void setContentView(View view) {
            // Passing the current view does nothing. A new view replaces the old one and goes in
            // at index 0, so the menu stays the second child.
            if (view == contentView) {
                return;
            }
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = view;
            // A view can have only one parent, so the new view is taken off any earlier one first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, 0);
        }

        int getMenuWidth() {
            return menuWidth;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // A positive fixed height is kept. Match or wrap heights are measured without a bound,
            // so the row takes its content's own height.
            int childHeightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            int height = contentView.getMeasuredHeight();
            // The menu gets exactly its total width and the row's height, so the buttons fill the
            // row from top to bottom.
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            contentView.layout(0, 0, width, height);
            // The menu lies just past the right edge, off screen until scrollX reveals it; a
            // scrollX equal to menuWidth shows all of it.
            menuView.layout(width, 0, width + menuWidth, height);
        }
    }

    /**
     * Wraps the given adapter so each row is held in a MenuLayout.
     */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Forwarding view types makes the list reuse a layout only for rows of the same type,
            // so the content passed back as convertView matches the row.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the given adapter, so its change notices reach the list
            // without passing through this wrapper.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuLayout layout;
            if (convertView instanceof MenuLayout) {
                layout = (MenuLayout) convertView;
                // A recycled layout keeps its menu; only its content is rebound, with the old
                // content given back to the adapter as convertView.
                layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
                // A reused row is shown shut; openView is cleared without an onMenuClose notice.
                if (layout == openView) {
                    openView = null;
                }
                layout.scrollTo(0, 0);
            } else {
                View content = adapter.getView(position, null, parent);
                // The creator runs once per new layout, not once per position, so each layout
                // keeps the menu it was built with.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                layout = new MenuLayout(getContext(), content, menu);
            }
            layout.position = position;
            return layout;
        }
    }
}

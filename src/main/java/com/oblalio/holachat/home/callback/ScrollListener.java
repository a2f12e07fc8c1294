package com.oblalio.holachat.home.callback;

import android.widget.AbsListView;

/** The ListView Scroll listener. */
public interface ScrollListener {

    /**
     * Scroll event.
     * @param view the listView.
     * @param firstVisibleItem first visible item position.
     * @param visibleItemCount total visible items.
     */
    void onScrollChanged(AbsListView view, int firstVisibleItem, int visibleItemCount);

    /**
     * The ListView scroll position.
     */
    void onScrollPosition(AbsListView listView, int firstVisibleItem, int visibleItemCount, int topPosition, int height);
}

package com.oblalio.holachat.view.menulistview;

/**
 * Fills the swipe menu of a SwipeMenuListView row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

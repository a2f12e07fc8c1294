/*
 * Holds the menu items one row's swipe menu shows, in the order they were added, along with the
 * context a creator can use to build them.
 */
package com.oblalio.holachat.view.menulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind one row when it is swiped open.
 */
public class SwipeMenu {

    private Context context;
    private List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    /**
     * Returns the held list itself, so changes made through it change the menu.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return menuItems.get(index);
    }
}

package com.oblalio.holachat.comm;

/**
 * Remembers the status bar's height once a screen has measured it.
 */
public class StatusBarManager {

    private static StatusBarManager instance;

    private int statusBarHeight;

    public static synchronized StatusBarManager getInstance() {
        if (instance == null) {
            instance = new StatusBarManager();
        }
        return instance;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }
}

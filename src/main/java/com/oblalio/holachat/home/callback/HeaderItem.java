package com.oblalio.holachat.home.callback;

/**
 * Implementations report type, position, title, size and count for one header entry.
 */
public interface HeaderItem {

    int getType();

    int getTitleRes();

    String getTitle();

    int getWidth();

    int getHeight();

    int getIconRes();
}

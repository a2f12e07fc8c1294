package com.oblalio.holachat.home.callback;

/**
 * Implementations report type, position, title, size and count for one header entry.
 */
public interface HeaderItem {

    int getIndicatorColorRes();

    int getTitleRes();

    String getTitle();

    int getTextColorRes();

    int getHeight();

    int getIconRes();
}

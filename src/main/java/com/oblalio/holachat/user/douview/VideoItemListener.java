package com.oblalio.holachat.user.douview;

import android.view.View;

/**
 * Callbacks for video items in a scrolling list. Each one receives the item's view.
 */
public interface VideoItemListener {

    void onItemVisibilityChanged(boolean isVisible, int position, View itemView);

    void onItemScrolled(int active, boolean isDown, View itemView);

    void onItemBound(View itemView);
}

package com.oblalio.holachat.view.glorious;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a horizontal list into pages: a fling moves on to the next item or back to the first
 * visible one, so an item always starts at the list's edge.
 */
public class GloriousScrollHelper {

    private RecyclerView recyclerView;

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return snapTo(velocityX);
            }
        });
    }

    private boolean snapTo(int velocityX) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return false;
        }
        View first = layoutManager.getChildAt(0);
        int position = layoutManager.getPosition(first);
        int target = velocityX > 0 ? position + 1 : position;
        if (target > layoutManager.getItemCount() - 1) {
            target = layoutManager.getItemCount() - 1;
        }
        recyclerView.scrollToPosition(target);
        return true;
    }
}

// Stand-in helper for the com.zhy.adapter.recyclerview wrappers (the library keeps it as
// utils.WrapperUtils): extra items span a whole grid row; the wrapped adapter's changes pass on.
package com.zhy.adapter.recyclerview.wrapper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class WrapperUtils {
    interface PositionTest {
        boolean isFullSpan(int position);
    }

    static void fullSpanWhere(RecyclerView recyclerView, final PositionTest test) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (test.isFullSpan(position)) {
                    return gridLayoutManager.getSpanCount();
                }
                return oldLookup != null ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }

    /** The wrapper redraws when the wrapped adapter reports a change. */
    static void forwardChanges(RecyclerView.Adapter inner, final RecyclerView.Adapter wrapper) {
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }
        });
    }
}

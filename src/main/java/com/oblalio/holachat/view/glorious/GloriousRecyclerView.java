/*
 * Shows header and footer views around another RecyclerView adapter by setting a private wrapper
 * adapter in its place. The wrapper orders rows as headers, then the given adapter's items, then
 * footers. Each header or footer gets its own negative view type, so onCreateViewHolder can find
 * its view from that number. Adding a header or footer, or a change or move notice from the given
 * adapter, makes the wrapper redraw everything through notifyDataSetChanged.
 */
package com.oblalio.holachat.view.glorious;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that can show header views above and footer views below the items of its
 * adapter. The adapter passed to setAdapter is wrapped; positions given to it stay its own.
 */
public class GloriousRecyclerView extends RecyclerView {

    /**
     * Header i gets type -1000 - i and footer i gets -2000 - i, so the given adapter's own view
     * types must stay above -1000; lower ones are read as headers or footers.
     */
    private static final int TYPE_HEADER_BASE = -1000;
    private static final int TYPE_FOOTER_BASE = -2000;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private Adapter innerAdapter;
    private WrapAdapter wrapAdapter;
    // Changes the given adapter announces are passed on to the wrapper.
    private final AdapterDataObserver innerObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            refresh();
        }
    };

    public GloriousRecyclerView(Context context) {
        super(context);
    }

    public GloriousRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaching the observer from the old adapter stops its notices from refreshing the new
        // wrapper. With a null adapter there is no wrapper, so header and footer additions only
        // store the view until an adapter is set.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(innerObserver);
        }
        innerAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(innerObserver);
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter();
        super.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View view) {
        // The same view added twice is ignored, since it can hold only one row.
        if (!headerViews.contains(view)) {
            headerViews.add(view);
            refresh();
        }
    }

    public void addFooterView(View view) {
        if (!footerViews.contains(view)) {
            footerViews.add(view);
            refresh();
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    private void refresh() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // Example: 2 headers, 5 items and 1 footer give 8 rows; position 4 is item 2, and
            // position 7 is footer 0.
            return headerViews.size() + innerAdapter.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headers = headerViews.size();
            if (position < headers) {
                return TYPE_HEADER_BASE - position;
            }
            int inner = innerAdapter.getItemCount();
            if (position < headers + inner) {
                return innerAdapter.getItemViewType(position - headers);
            }
            return TYPE_FOOTER_BASE - (position - headers - inner);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fixed = null;
            // Headers are types -1000 down to -1999 and footers -2000 and below; type -1002 gives
            // header index 2.
            if (viewType <= TYPE_HEADER_BASE && viewType > TYPE_FOOTER_BASE) {
                fixed = headerViews.get(TYPE_HEADER_BASE - viewType);
            } else if (viewType <= TYPE_FOOTER_BASE) {
                fixed = footerViews.get(TYPE_FOOTER_BASE - viewType);
            }
            if (fixed != null) {
                // The fixed view is taken off any earlier parent, because a view can be attached
                // to only one parent.
                if (fixed.getParent() instanceof ViewGroup) {
                    ((ViewGroup) fixed.getParent()).removeView(fixed);
                }
                return new FixedViewHolder(fixed);
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int headers = headerViews.size();
            // Header and footer rows are never bound; their views show as they were added.
            if (position < headers || position >= headers + innerAdapter.getItemCount()) {
                return;
            }
            innerAdapter.onBindViewHolder(holder, position - headers);
        }
    }
}

// Stand-in for QuickReturn (com.etiennelawlor.quickreturn): moves a header up (down to
// minHeaderTranslation, negative) and a footer down (up to minFooterTranslation) as the list
// scrolls, and back as it scrolls back; snappable views settle fully in or out when it stops.
package com.etiennelawlor.quickreturn.library.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;

/**
 * Shifts the header and footer by the running sum of scroll deltas, clamped between 0 and their
 * limits. Any type other than HEADER or FOOTER, GOOGLE_PLUS and TWITTER included, moves both
 * views. When scrolling stops with snapping on, a header at -60 with minHeaderTranslation -100 is
 * past half (-50), so it slides to -100 in 100 ms; at -40 it slides back to 0.
 */
public class QuickReturnRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
    private final QuickReturnViewType viewType;
    private final View header, footer;
    private final int minHeaderTranslation, minFooterTranslation;
    private final boolean snappable;
    private int headerDiff, footerDiff;

    private QuickReturnRecyclerViewOnScrollListener(Builder builder) {
        viewType = builder.viewType;
        header = builder.header;
        footer = builder.footer;
        minHeaderTranslation = builder.minHeaderTranslation;
        minFooterTranslation = builder.minFooterTranslation;
        snappable = builder.isSnappable;
    }

    private boolean movesHeader() {
        return header != null && viewType != QuickReturnViewType.FOOTER;
    }

    private boolean movesFooter() {
        return footer != null && viewType != QuickReturnViewType.HEADER;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (movesHeader()) {
            headerDiff = Math.max(minHeaderTranslation, Math.min(0, headerDiff - dy));
            header.setTranslationY(headerDiff);
        }
        if (movesFooter()) {
            footerDiff = Math.min(minFooterTranslation, Math.max(0, footerDiff + dy));
            footer.setTranslationY(footerDiff);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (!snappable || newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        if (movesHeader()) {
            headerDiff = headerDiff < minHeaderTranslation / 2 ? minHeaderTranslation : 0;
            header.animate().translationY(headerDiff).setDuration(100).start();
        }
        if (movesFooter()) {
            footerDiff = footerDiff > minFooterTranslation / 2 ? minFooterTranslation : 0;
            footer.animate().translationY(footerDiff).setDuration(100).start();
        }
    }

    public static class Builder {
        private final QuickReturnViewType viewType;
        private View header, footer;
        private int minHeaderTranslation, minFooterTranslation;
        private boolean isSnappable;

        public Builder(QuickReturnViewType quickReturnViewType) {
            viewType = quickReturnViewType;
        }

        public Builder header(View header) {
            this.header = header;
            return this;
        }

        public Builder minHeaderTranslation(int minHeaderTranslation) {
            this.minHeaderTranslation = minHeaderTranslation;
            return this;
        }

        public Builder footer(View footer) {
            this.footer = footer;
            return this;
        }

        public Builder minFooterTranslation(int minFooterTranslation) {
            this.minFooterTranslation = minFooterTranslation;
            return this;
        }

        public Builder isSnappable(boolean isSnappable) {
            this.isSnappable = isSnappable;
            return this;
        }

        public QuickReturnRecyclerViewOnScrollListener build() {
            return new QuickReturnRecyclerViewOnScrollListener(this);
        }
    }
}

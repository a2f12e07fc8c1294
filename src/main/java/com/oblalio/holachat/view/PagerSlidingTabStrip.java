/*
 * Keeps a horizontal row of TextView tabs, one per adapter page, built from the page titles, and
 * draws a rounded indicator under the current tab. setViewPager registers an internal page
 * listener that records the scroll position and offset, scrolls the row, restyles the selected
 * tab, redraws the indicator and then forwards each event to an optional delegate. onDraw centres
 * the indicator on the current tab and slides it toward the next one by the scroll offset. Tabs
 * only appear once a pager with an adapter is set; notifyDataChanged rebuilds them when the pages
 * change.
 */
package com.oblalio.holachat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tab titles for a ViewPager (taken from the adapter's page titles) with a short rounded
 * indicator under the selected tab that follows the page scroll.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Receives the pager's events after the strip has handled them, since the strip adds its own
     * listener to the pager.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;

    /**
     * Page count at the last rebuild; 0 stops drawing and scrolling.
     */
    private int tabCount;
    /**
     * Left page of the two visible during a drag; selectedPosition changes only when a page is
     * selected.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();
    private int indicatorColor = 0xFF333333;
    private int indicatorWidth;
    private int indicatorHeight;
    /**
     * 0 until setIndicatorCornerDp, which gives square corners.
     */
    private float indicatorCorner;

    private int tabPadding;
    private int textColor = 0xFF666666;
    private float textSize;
    /**
     * Equal to textSize by default, so the selected tab differs only by typeface unless
     * setSelectedTabTextSize is called.
     */
    private float selectedTextSize;
    private int selectedTypefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width when the tabs are narrow.
        setFillViewport(true);
        // Without this a ViewGroup skips onDraw and the indicator would never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        float density = context.getResources().getDisplayMetrics().density;
        // dp to pixels: at density 2.0 the indicator is 32 by 6 px and the tab padding 24 px.
        indicatorWidth = (int) (16 * density);
        indicatorHeight = (int) (3 * density);
        tabPadding = (int) (12 * density);
        // Scaled density so the text follows the user's font scale.
        textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        selectedTextSize = textSize;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Added, not set, so the pager's other listeners keep working.
        pager.addOnPageChangeListener(new PageListener());
        selectedPosition = pager.getCurrentItem();
        currentPosition = selectedPosition;
        notifyDataChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter.
     */
    public void notifyDataChanged() {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        // Old tabs are dropped and rebuilt; a null title becomes an empty tab.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the page makes the pager listener restyle the tab and move the
                // indicator.
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Reapplied here so padding changes reach tabs that already exist.
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextColor(textColor);
            if (i == selectedPosition) {
                // Sizes are already in pixels, hence the pixel unit.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                tab.setTypeface(null, selectedTypefaceStyle);
            } else {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // Puts the tab's left edge at the strip's left plus offset, e.g. left 200 and offset 50
        // give scrollX 250; HorizontalScrollView clamps it to the scroll range.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing with no tabs, or when the position is beyond the rebuilt tabs.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float center = (currentTab.getLeft() + currentTab.getRight()) / 2f;
        // Between two tabs the indicator moves by the scroll offset.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            float nextCenter = (nextTab.getLeft() + nextTab.getRight()) / 2f;
            // Example: centres 100 and 260 at offset 0.25 give 100 + 160 × 0.25 = 140.
            center = center + (nextCenter - center) * currentPositionOffset;
        }
        int height = getHeight();
        indicatorPaint.setColor(indicatorColor);
        // At the bottom edge; a 32 px indicator centred at 140 spans 124 to 156.
        indicatorRect.set(center - indicatorWidth / 2f, height - indicatorHeight, center + indicatorWidth / 2f, height);
        canvas.drawRoundRect(indicatorRect, indicatorCorner, indicatorCorner, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // The row scrolls by the same fraction of the current tab's width as the page has
                // moved.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) { // idle
                // When scrolling stops, the row snaps to the current tab's left edge.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            currentPosition = position;
            // A selected page has no partial offset, so the indicator sits under that tab.
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setIndicatorCornerDp(int cornerDp) {
        // Example: 2 dp at density 3 gives a 6 px radius.
        this.indicatorCorner = cornerDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTabTypefaceStyle(int style) {
        this.selectedTypefaceStyle = style;
        updateTabStyles();
    }

    public void setSelectedTabTextSize(int textSizePx) {
        // Pixels, like textSize; applied at once to the selected tab.
        this.selectedTextSize = textSizePx;
        updateTabStyles();
    }
}

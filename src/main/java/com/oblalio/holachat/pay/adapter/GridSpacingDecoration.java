package com.oblalio.holachat.pay.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * recyclerview间隔
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration{
	private int horizontalSpacing;
	private int verticalSpacing;
	public GridSpacingDecoration(int  horizontalSpacing, int verticalSpacing) {
		super();
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing= verticalSpacing;
	}
	/**
	 * The layout manager must be a GridLayoutManager, otherwise the cast throws.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
	    GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
	    GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
	    int position = parent.getChildAdapterPosition(view);
	    int spanCount = gridLayoutManager.getSpanCount();
	    if (gridLayoutManager.getOrientation() == OrientationHelper.VERTICAL) {
	        // Only the first row gets top spacing, while every item gets bottom spacing, so rows
	        // are separated by exactly one spacing.
	        if (gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
	            outRect.top = verticalSpacing;
	        }
	        outRect.bottom = verticalSpacing;
	        // Items spanning the full row get the full spacing on both sides.
	        if (layoutParams.getSpanSize() == spanCount) {
	            outRect.right = horizontalSpacing;
	            outRect.left = horizontalSpacing;
	        } else {
	            // Example: 3 spans and spacing 30 give left/right offsets of 30/10, 20/20 and
	            // 10/30, so inner gaps and both outer edges are all 30.
	            float left = (float) (spanCount - layoutParams.getSpanIndex()) / spanCount * horizontalSpacing;
	            outRect.left = (int) left;
	            float right = (float) horizontalSpacing * (spanCount + 1) / spanCount - outRect.left;
	            outRect.right = (int) right;
	        }
	    } else {
	        // The horizontal orientation mirrors the vertical case with the axes swapped.
	        if (gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
	            outRect.left = horizontalSpacing;
	        }
	        outRect.right = horizontalSpacing;
	        if (layoutParams.getSpanSize() == spanCount) {
	            outRect.top = verticalSpacing;
	            outRect.bottom = verticalSpacing;
	        } else {
	            float top = (float) (spanCount - layoutParams.getSpanIndex()) / spanCount * verticalSpacing;
	            outRect.top = (int) top;
	            float bottom = (float) verticalSpacing * (spanCount + 1) / spanCount - outRect.top;
	            outRect.bottom = (int) bottom;
	        }
	    }
	}
}

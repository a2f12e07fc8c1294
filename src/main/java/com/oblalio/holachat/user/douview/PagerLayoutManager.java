package com.oblalio.holachat.user.douview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that settles on one full-screen item at a time and reports the page in
 * view to a VideoItemListener.
 */
public class PagerLayoutManager extends LinearLayoutManager {
	private VideoItemListener pageListener;
	private RecyclerView recyclerView;
	private int currentPosition = -1;
	// Sign of the last scroll step: 0 or above means moving towards the next page.
	private int drift;
	private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView rv, int dx, int dy) {
			drift = getOrientation() == VERTICAL ? dy : dx;
		}

		@Override
		public void onScrollStateChanged(RecyclerView rv, int newState) {
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				settle();
			}
		}
	};

	public PagerLayoutManager(Context context, int orientation) {
		super(context, orientation, false);
	}

	public void setPageListener(VideoItemListener listener) {
		this.pageListener = listener;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		recyclerView = view;
		view.addOnScrollListener(scrollListener);
		// The first page is reported once its view exists.
		view.post(new Runnable() {
			@Override
			public void run() {
				View first = findPageView();
				if (first != null) {
					currentPosition = getPosition(first);
					if (pageListener != null) {
						pageListener.onItemBound(first);
					}
				}
			}
		});
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		view.removeOnScrollListener(scrollListener);
	}

	/**
	 * The child whose start edge is nearest the list's visible start.
	 */
	private View findPageView() {
		if (recyclerView == null) {
			return null;
		}
		boolean vertical = getOrientation() == VERTICAL;
		int origin = vertical ? recyclerView.getScrollY() : recyclerView.getScrollX();
		View best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int distance = Math.abs((vertical ? child.getTop() : child.getLeft()) - origin);
			if (distance < bestDistance) {
				bestDistance = distance;
				best = child;
			}
		}
		return best;
	}

	private void settle() {
		View page = findPageView();
		if (page == null) {
			return;
		}
		int position = getPosition(page);
		// Lines the page up with the list's start.
		recyclerView.scrollToPosition(position);
		if (position == currentPosition) {
			return;
		}
		View old = null;
		for (int i = 0; i < getChildCount(); i++) {
			if (getPosition(getChildAt(i)) == currentPosition) {
				old = getChildAt(i);
			}
		}
		if (old != null && pageListener != null) {
			pageListener.onItemVisibilityChanged(false, currentPosition, old);
		}
		currentPosition = position;
		if (pageListener != null) {
			pageListener.onItemScrolled(position, drift >= 0, page);
		}
	}
}

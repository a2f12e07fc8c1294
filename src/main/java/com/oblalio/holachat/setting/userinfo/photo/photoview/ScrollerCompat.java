package com.oblalio.holachat.setting.userinfo.photo.photoview;

import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

/**
 * Hides the API difference between Scroller and OverScroller, so callers can fling without
 * checking the SDK level.
 */
public abstract class ScrollerCompat {
	public abstract boolean computeScrollOffset();

	public abstract int getCurrX();

	public abstract int getCurrY();

	public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

	public abstract void forceFinished(boolean finished);

	/**
	 * OverScroller exists only from API level 9, so older devices get a plain Scroller.
	 */
	protected static ScrollerCompat create(Context context) {
		if (Build.VERSION.SDK_INT < 9) {
			return new LegacyScroller(context);
		} else {
			return new GingerScroller(context);
		}
	}

	private static class LegacyScroller extends ScrollerCompat {
		private Scroller scroller;

		public LegacyScroller(Context context) {
			this.scroller = new Scroller(context);
		}

		@Override
		public boolean computeScrollOffset() {
			return scroller.computeScrollOffset();
		}

		@Override
		public int getCurrX() {
			return scroller.getCurrX();
		}

		@Override
		public int getCurrY() {
			return scroller.getCurrY();
		}

		@Override
		public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX,
				int overY) {
			// Scroller has no overscroll distances, so overX and overY are dropped and the fling
			// stops hard at the min and max bounds.
			scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
		}

		@Override
		public void forceFinished(boolean finished) {
			scroller.forceFinished(finished);
		}
	}

	private static class GingerScroller extends ScrollerCompat {

		private OverScroller overScroller;

		public GingerScroller(Context context) {
			this.overScroller = new OverScroller(context);
		}

		@Override
		public boolean computeScrollOffset() {
			return overScroller.computeScrollOffset();
		}

		@Override
		public int getCurrX() {
			return overScroller.getCurrX();
		}

		@Override
		public int getCurrY() {
			return overScroller.getCurrY();
		}

		@Override
		public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX,
				int overY) {
			overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
		}

		@Override
		public void forceFinished(boolean finished) {
			overScroller.forceFinished(finished);
		}

	}
}

/*
 * Keeps the picture's placement as two matrices: baseMatrix fits the drawable into the view by the
 * scale type, and suppMatrix holds the user's zoom and pan on top of it. Touches go through
 * onTouch to GestureHandler, which calls back onDrag, onScale and onFling, and to a
 * GestureDetector for taps and double taps. Every change to suppMatrix passes through
 * checkAndDisplayMatrix, which pulls the picture back into bounds and pushes the combined matrix
 * to the view. update() refits from scratch and drops any zoom.
 */
package com.oblalio.holachat.setting.userinfo.photo.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Zoom and pan of an ImageView through its image matrix: pinch, drag, fling, double tap through
 * the min / mid / max scales, and a tap callback.
 */
public class PhotoViewController implements View.OnTouchListener, GestureHandler.OnGestureListener {

	public interface OnTapListener {
		void onViewTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final GestureHandler gestureHandler;
	private final GestureDetector tapDetector;

	/**
	 * These objects are reused on every call; getDisplayRect hands out the same RectF each time,
	 * and the next call overwrites it.
	 */
	private final Matrix baseMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];

	/**
	 * Scales are relative to the fitted picture, so 1.0 is the scale type's fit; the double-tap
	 * cycle assumes min < mid < max.
	 */
	private float minScale = 1.0f;
	private float midScale = 1.75f;
	private float maxScale = 3.0f;
	private boolean canScale = true;
	private ScaleType scaleType = ScaleType.FIT_CENTER;
	private OnTapListener tapListener;
	private FlingRunnable flingRunnable;

	public PhotoViewController(ImageView imageView) {
		this.imageView = imageView;
		imageView.setOnTouchListener(this);
		gestureHandler = GestureHandler.create(imageView.getContext(), this);
		tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A tap counts as handled only when a listener is set.
				if (tapListener != null) {
					tapListener.onViewTap(PhotoViewController.this.imageView, e.getX(), e.getY());
				}
				return tapListener != null;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!canScale) {
					return false;
				}
				// Cycles min -> mid -> max -> min around the tapped point.
				float scale = getScale();
				// With the defaults, 1.0 goes to 1.75, 1.75 goes to 3.0, and 3.0 or more goes back
				// to 1.0, each scaled about the tapped point.
				if (scale < midScale) {
					setScale(midScale, e.getX(), e.getY());
				} else if (scale < maxScale) {
					setScale(maxScale, e.getX(), e.getY());
				} else {
					setScale(minScale, e.getX(), e.getY());
				}
				return true;
			}
		});
		// Fits any drawable that is already set; with a zero-size view the base stays identity
		// until setFrame calls update() again.
		update();
	}

	public void setOnTapListener(OnTapListener listener) {
		this.tapListener = listener;
	}

	public void setCanScale(boolean canScale) {
		this.canScale = canScale;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	public void setMidScale(float midScale) {
		this.midScale = midScale;
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	public void setScaleType(ScaleType scaleType) {
		if (scaleType != null && scaleType != ScaleType.MATRIX) {
			// MATRIX and null are ignored, because the view has to keep drawing through its
			// matrix.
			this.scaleType = scaleType;
			update();
		}
	}

	public ScaleType getScaleType() {
		return scaleType;
	}

	/** The current zoom relative to the fitted picture. */
	public float getScale() {
		suppMatrix.getValues(matrixValues);
		// Reads the x scale of suppMatrix alone, so neither pan nor the base fit affects it; this
		// holds while the matrix has no rotation or skew.
		return matrixValues[Matrix.MSCALE_X];
	}

	public void setScale(float scale) {
		setScale(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
	}

	public void setScale(float scale, float focusX, float focusY) {
		// Scales by the ratio to the current scale: going from 1.75 to 3.0 posts a factor of about
		// 1.714 around the focus point, and the bounds check may then shift the picture.
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, focusX, focusY);
		checkAndDisplayMatrix();
	}

	/** Where the picture is drawn, in view coordinates; null without a drawable. */
	public RectF getDisplayRect() {
		return getDisplayRect(getDrawMatrix());
	}

	/** Fits the drawable again, for a new drawable or a new view size. */
	public void update() {
		imageView.setScaleType(ScaleType.MATRIX);
		updateBaseMatrix(imageView.getDrawable());
		// Resetting suppMatrix returns the picture to scale 1 with no pan.
		suppMatrix.reset();
		checkAndDisplayMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (imageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (parent != null) {
				// Stops an enclosing parent from intercepting the gesture; onDrag hands it back at
				// a horizontal edge. A new finger also stops a running fling.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			cancelFling();
		} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				&& getScale() < minScale) {
			// A pinch below minScale (onScale allows down to about half of it) springs back to
			// minScale about the view centre on release.
			setScale(minScale);
		}
		boolean handled = false;
		if (canScale) {
			handled = gestureHandler.onTouchEvent(event);
		}
		// The tap detector sees every event, even with scaling off, so taps still reach the
		// listener.
		if (tapDetector.onTouchEvent(event)) {
			handled = true;
		}
		return handled;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// Drags reported during a pinch are dropped.
		if (gestureHandler.isScaling()) {
			return;
		}
		suppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();
		// At a horizontal edge the parent pager may take the swipe.
		RectF rect = getDisplayRect();
		ViewParent parent = imageView.getParent();
		// Only a mostly horizontal drag qualifies. For example, dragging right (dx 12) while
		// rect.left is already 0 means the left edge is showing, so the parent may intercept and
		// turn the page.
		if (parent != null && rect != null && Math.abs(dx) >= Math.abs(dy)) {
			boolean atLeft = rect.left >= 0 && dx > 0;
			boolean atRight = rect.right <= imageView.getWidth() && dx < 0;
			if (atLeft || atRight) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		flingRunnable = new FlingRunnable();
		flingRunnable.fling((int) velocityX, (int) velocityY);
		imageView.post(flingRunnable);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Zooms in only while below maxScale and out only while above half of minScale; the check
		// uses the scale before this step, so one step can pass either limit.
		if ((scale < maxScale || scaleFactor < 1f) && (scale > minScale / 2f || scaleFactor > 1f)) {
			suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	private void cancelFling() {
		if (flingRunnable != null) {
			flingRunnable.cancel();
			flingRunnable = null;
		}
	}

	private Matrix getDrawMatrix() {
		// Base first and supp after, so the user's zoom and pan act in view coordinates on the
		// already fitted picture.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private RectF getDisplayRect(Matrix matrix) {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(displayRect);
		return displayRect;
	}

	private void checkAndDisplayMatrix() {
		// The bounds correction goes into suppMatrix before the draw matrix is built, so the view
		// never shows a frame that is out of bounds.
		checkMatrixBounds();
		imageView.setImageMatrix(getDrawMatrix());
	}

	/** Keeps the picture centred when smaller than the view and its edges on screen otherwise. */
	private void checkMatrixBounds() {
		RectF rect = getDisplayRect(getDrawMatrix());
		if (rect == null) {
			return;
		}
		final float height = rect.height(), width = rect.width();
		final int viewHeight = imageView.getHeight(), viewWidth = imageView.getWidth();
		float deltaX = 0, deltaY = 0;
		// Example: a view 1000 high with a picture 600 high whose top is at 100 gives deltaY = 200
		// - 100 = 100, which centres the picture at 200..800. A taller picture whose top sits at
		// 50 moves up by 50, so no gap shows.
		if (height <= viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}
		suppMatrix.postTranslate(deltaX, deltaY);
	}

	private void updateBaseMatrix(Drawable d) {
		baseMatrix.reset();
		if (d == null) {
			return;
		}
		final float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		final float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		final int drawableWidth = d.getIntrinsicWidth();
		final int drawableHeight = d.getIntrinsicHeight();
		// Before layout, or for a drawable with no intrinsic size, the base stays identity.
		if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
			return;
		}
		final float widthScale = viewWidth / drawableWidth;
		final float heightScale = viewHeight / drawableHeight;
		if (scaleType == ScaleType.CENTER) {
			baseMatrix.postTranslate((viewWidth - drawableWidth) / 2F, (viewHeight - drawableHeight) / 2F);
		} else if (scaleType == ScaleType.CENTER_CROP) {
			// Example: a 1000 x 2000 space and a 500 x 500 drawable give scales 2 and 4.
			// CENTER_CROP takes 4, which makes the picture 2000 x 2000, and shifts it by (1000 -
			// 2000) / 2 = -500 in x and 0 in y.
			float scale = Math.max(widthScale, heightScale);
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F, (viewHeight - drawableHeight * scale) / 2F);
		} else if (scaleType == ScaleType.CENTER_INSIDE) {
			// CENTER_INSIDE never enlarges the picture: its scale is capped at 1.
			float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F, (viewHeight - drawableHeight * scale) / 2F);
		} else {
			RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
			if (scaleType == ScaleType.FIT_START) {
				fit = Matrix.ScaleToFit.START;
			} else if (scaleType == ScaleType.FIT_END) {
				fit = Matrix.ScaleToFit.END;
			} else if (scaleType == ScaleType.FIT_XY) {
				fit = Matrix.ScaleToFit.FILL;
			}
			baseMatrix.setRectToRect(src, dst, fit);
		}
	}

	/**
	 * A fling position is the negated display offset, so moving the scroller right by n pixels
	 * shifts the picture left by n.
	 */
	private class FlingRunnable implements Runnable {
		private final ScrollerCompat scroller = ScrollerCompat.create(imageView.getContext());
		private int currentX, currentY;

		void cancel() {
			scroller.forceFinished(true);
		}

		void fling(int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return;
			}
			final int viewWidth = imageView.getWidth(), viewHeight = imageView.getHeight();
			// The range runs from 0 to the overflow in each axis where the picture exceeds the
			// view; in an axis where it fits, the maximum is the start.
			final int startX = Math.round(-rect.left);
			final int startY = Math.round(-rect.top);
			int minX = 0, maxX = startX, minY = 0, maxY = startY;
			if (viewWidth < rect.width()) {
				maxX = Math.round(rect.width() - viewWidth);
			}
			if (viewHeight < rect.height()) {
				maxY = Math.round(rect.height() - viewHeight);
			}
			currentX = startX;
			currentY = startY;
			if (startX != maxX || startY != maxY) {
				scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
			}
		}

		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				final int newX = scroller.getCurrX();
				final int newY = scroller.getCurrY();
				// Each frame applies only the change since the previous frame; postOnAnimation
				// repeats this until the scroller ends or cancel() finishes it.
				suppMatrix.postTranslate(currentX - newX, currentY - newY);
				checkAndDisplayMatrix();
				currentX = newX;
				currentY = newY;
				imageView.postOnAnimation(this);
			}
		}
	}
}

package com.oblalio.holachat.setting.userinfo.photo.photoview;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns raw touch events into drag, fling and pinch-scale callbacks on listener. Build instances
 * with create().
 */
public abstract class GestureHandler {

	OnGestureListener listener;

	public static interface OnGestureListener {
		void onDrag(float dx, float dy);
		void onFling(float startX, float startY, float velocityX, float velocityY);
		void onScale(float scaleFactor, float focusX, float focusY);
	}

	public abstract boolean isScaling();

	public abstract boolean onTouchEvent(MotionEvent event);

	/**
	 * Below API 5 MotionEvent has no multi-pointer support, and below 8 there is no
	 * ScaleGestureDetector, so each level gets the richest handler it supports. listener is
	 * assigned after construction, so it is still null inside the constructors.
	 */
	public static GestureHandler create(Context context, OnGestureListener listener) {
		GestureHandler gestureHandler = null;
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion < 5) {
			gestureHandler = new BasicGestureHandler(context);
		} else if (sdkVersion < 8) {
			gestureHandler = new MultiPointerGestureHandler(context);
		} else {
			gestureHandler = new ScaleGestureHandler(context);;
		}
		gestureHandler.listener = listener;
		return gestureHandler;

	}

	private static class MultiPointerGestureHandler extends BasicGestureHandler {
		private int activePointerId = MotionEvent.INVALID_POINTER_ID;
		private int activePointerIndex = 0;

		public MultiPointerGestureHandler(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					activePointerId = event.getPointerId(0);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					activePointerId = MotionEvent.INVALID_POINTER_ID;
					break;
				// Action 6 is MotionEvent.ACTION_POINTER_UP. If the tracked finger lifts, tracking
				// passes to another finger and lastX/lastY are reset, so the next move does not
				// jump by the gap between the two fingers.
				case 6:
					int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					int pointerId = event.getPointerId(pointerIndex);
					if (pointerId == activePointerId) {
						int newPointerIndex = pointerIndex == 0 ? 1 : 0;
						activePointerId = event.getPointerId(newPointerIndex);
						lastX = event.getX(newPointerIndex);
						lastY = event.getY(newPointerIndex);
					}
					break;
			}
			// Pointer indices shift as fingers go down and up, but ids stay stable, so the index
			// is looked up again on every event. When no pointer is active, id 0 is used.
			activePointerIndex = event.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
			return super.onTouchEvent(event);
		}

		@Override
		float getEventX(MotionEvent event) {
			// findPointerIndex gives -1 for an id that is not in the event, and getX(-1) can
			// throw. In that case the primary pointer is used.
			try {
				return event.getX(activePointerIndex);
			} catch (Exception e) {
				return event.getX();
			}
		}

		@Override
		float getEventY(MotionEvent event) {
			try {
				return event.getY(activePointerIndex);
			} catch (Exception e) {
				return event.getY();
			}
		}
	}

	private static class ScaleGestureHandler extends MultiPointerGestureHandler {
		private final ScaleGestureDetector scaleDetector;

		private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale factor is relative to the previous scale event, not to the start of
				// the pinch. For example, 1.05 means 5% larger since the last call.
				listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
			}
		};

		public ScaleGestureHandler(Context context) {
			super(context);
			scaleDetector = new ScaleGestureDetector(context, scaleListener);
		}

		@Override
		public boolean isScaling() {
			return scaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The scale detector sees every event first. Drag handling below still runs during a
			// pinch, and isScaling() reports whether a pinch is in progress.
			scaleDetector.onTouchEvent(event);
			return super.onTouchEvent(event);
		}
	}

	private static class BasicGestureHandler extends GestureHandler {

		final float minFlingVelocity;
		final float touchSlop;

		float lastX = 0;
		float lastY = 0;

		private VelocityTracker velocityTracker;
		private boolean isDragging;

		public BasicGestureHandler(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
			touchSlop = configuration.getScaledTouchSlop();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// This switches on the unmasked action, so pointer down and up events carry index bits
			// and match none of these cases.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);

					lastX = getEventX(event);
					lastY = getEventY(event);
					isDragging = false;
					break;

				case MotionEvent.ACTION_MOVE:
					final float x = getEventX(event);
					final float y = getEventY(event);
					final float dx = x - lastX;
					final float dy = y - lastY;

					if (!isDragging) {
						// A drag starts only after the finger moves touchSlop pixels from the down
						// point. lastX/lastY do not advance until then, so the first onDrag
						// delivers the whole distance moved so far.
						isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
					}

					if (isDragging) {
						listener.onDrag(dx, dy);
						lastX = x;
						lastY = y;

						// velocityTracker is null if a MOVE arrives with no prior DOWN, or after a
						// CANCEL.
						if (null != velocityTracker) {
							velocityTracker.addMovement(event);
						}
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					if (null != velocityTracker) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;

				case MotionEvent.ACTION_UP:
					if (isDragging) {
						if (null != velocityTracker) {
							lastX = getEventX(event);
							lastY = getEventY(event);

							// Compute velocity within the last second
							velocityTracker.addMovement(event);
							// Units of 1000 give pixels per second, the same unit as
							// minFlingVelocity.
							velocityTracker.computeCurrentVelocity(1000);

							final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

							// If the velocity reaches minVelocity, perform a fling
							if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
								// Velocities are negated. For example, a finger moving right at
								// 800 px/s passes velocityX -800.
								listener.onFling(lastX, lastY, -vX, -vY);
							}
						}
					}

					// Recycle Velocity Tracker
					if (null != velocityTracker) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;
			}

			// Every event is reported as consumed, including actions this switch ignores.
			return true;
		}

		float getEventX(MotionEvent event) {
			return event.getX();
		}

		float getEventY(MotionEvent event) {
			return event.getY();
		}

		@Override
		public boolean isScaling() {
			return false;
		}
	}

}

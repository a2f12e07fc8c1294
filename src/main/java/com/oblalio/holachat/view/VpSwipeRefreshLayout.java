package com.oblalio.holachat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that lets go of gestures that are mostly horizontal, so horizontal pagers
 * inside it keep them.
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
	private float lastTouchY;
	private float lastTouchX;
	private final int touchSlop;
	private View targetView;
	private boolean isDragging;

	public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	//判断视图是否隐藏
	public boolean isViewHidden(View view) {
		return view == null || view.getVisibility() != View.VISIBLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getY();
				lastTouchX = event.getX();
				isDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Once the gesture is handed to the children, nothing more is intercepted until
				// UP, CANCEL or the next DOWN.
				if (isDragging) {
					return false;
				}
				float touchY = event.getY();
				float touchX = event.getX();
				float diffY = Math.abs(touchY - lastTouchY);
				float diffX = Math.abs(touchX - lastTouchX);
				// A move counts as horizontal once it passes the touch slop and is larger than the
				// vertical move.
				if (diffX > touchSlop && diffX > diffY) {
					isDragging = true;
					return false;
				}
				// While targetView is visible, every move goes to the children. Refresh can react
				// only when the target is null or not visible.
				if (!isViewHidden(targetView)) {
					isDragging = true;
					return false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				isDragging = false;
				break;
		}
		return super.onInterceptTouchEvent(event);
	}

	public void setTargetView(View view) {
		targetView = view;
	}

}

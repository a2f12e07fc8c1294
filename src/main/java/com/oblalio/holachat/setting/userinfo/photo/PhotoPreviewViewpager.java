package com.oblalio.holachat.setting.userinfo.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of zoomable photos. A pinch that lifts one finger can hand the pager a pointer it
 * never saw; such events are dropped instead of crashing.
 */
public class PhotoPreviewViewpager extends ViewPager {

	public PhotoPreviewViewpager(Context context) {
		super(context);
	}

	public PhotoPreviewViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}

/*
 * Passes the zoom settings and picture changes of an ImageView to its PhotoViewController, which
 * draws through the view's image matrix. Each new picture or changed frame calls update(), so the
 * fit is worked out again. The scale type set from outside is kept by the controller, while the
 * view itself stays on MATRIX. The null checks on controller cover any call made while the
 * ImageView constructor runs, before the field is assigned.
 */
package com.oblalio.holachat.setting.userinfo.photo.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that zooms and pans its picture; PhotoViewController does the work.
 */
public class PhotoView extends ImageView {

	/**
	 * The controller installs itself as this view's touch listener, so setting another
	 * OnTouchListener on the view replaces the zoom gestures.
	 */
	private PhotoViewController controller;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		controller = new PhotoViewController(this);
	}

	public void setmCanScale(boolean canScale) {
		controller.setCanScale(canScale);
	}

	public void setMinScale(float minScale) {
		controller.setMinScale(minScale);
	}

	public void setMidScale(float midScale) {
		controller.setMidScale(midScale);
	}

	public void setMaxScale(float maxScale) {
		controller.setMaxScale(maxScale);
	}

	public void setScale(float scale) {
		controller.setScale(scale);
	}

	public float getScale() {
		return controller.getScale();
	}

	public RectF getDisplayRect() {
		return controller.getDisplayRect();
	}

	public void setOnViewTapListener(PhotoViewController.OnTapListener listener) {
		controller.setOnTapListener(listener);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// The view itself always draws through its matrix; the type decides how the picture is fitted.
		if (controller == null || scaleType == ScaleType.MATRIX) {
			// MATRIX always reaches ImageView, which is how the controller's own update() switches
			// the view to matrix drawing; before the controller exists every type goes there.
			super.setScaleType(scaleType);
		} else {
			controller.setScaleType(scaleType);
		}
	}

	@Override
	public ScaleType getScaleType() {
		return controller == null ? super.getScaleType() : controller.getScaleType();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (controller != null) {
			controller.update();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (controller != null) {
			controller.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (controller != null) {
			controller.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (controller != null) {
			controller.update();
		}
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// Only a real change of size or position refits, since update() also drops the current
		// zoom.
		boolean changed = super.setFrame(l, t, r, b);
		if (changed && controller != null) {
			controller.update();
		}
		return changed;
	}
}

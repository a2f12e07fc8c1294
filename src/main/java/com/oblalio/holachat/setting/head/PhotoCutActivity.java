/*
 * Lets the user frame part of a picture and returns it as a JPEG file. The picture named by extra
 * "path" is decoded scaled down, shown in a PhotoView, and a square frame drawable is placed over
 * it in the root view's overlay. The frame is recomputed on every layout pass; on OK the frame is
 * mapped back into bitmap pixels through the PhotoView's current display rect, cut out and written
 * to the cache directory. Any failure, or cancel, ends with RESULT_CANCELED.
 */
package com.oblalio.holachat.setting.head;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.setting.userinfo.photo.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen: the picture at extra "path" is moved and zoomed under a fixed square frame, and
 * the framed part is saved and returned as "crop_finish_image_path".
 */
public class PhotoCutActivity extends BaseActivity {

	private View rootView;
	private PhotoView photoView;
	private CropFrameDrawable frameDrawable;
	private final Rect frameRect = new Rect();
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_cut_activity);
		rootView = findViewById(R.id.photo_cut_root);
		photoView = (PhotoView) findViewById(R.id.photo_cut_image);
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		String path = getIntent().getStringExtra("path");
		bitmap = TextUtils.isEmpty(path) ? null : decodeSampled(path);
		// A missing path or an undecodable file finishes at once, before the frame and buttons are
		// set up.
		if (bitmap == null) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}
		photoView.setImageBitmap(bitmap);

		frameDrawable = new CropFrameDrawable(this);
		rootView.getOverlay().add(frameDrawable);
		// The listener is never removed; layoutFrame's equality check keeps repeated layouts from
		// redrawing.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				layoutFrame();
			}
		});

		findViewById(R.id.photo_cut_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.photo_cut_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String out = cropAndSave();
				if (out == null) {
					setResult(Activity.RESULT_CANCELED);
				} else {
					Intent data = new Intent();
					data.putExtra("crop_finish_image_path", out);
					setResult(Activity.RESULT_OK, data);
				}
				finish();
			}
		});
	}

	/** A centred square, 9/10 of the shorter side of the picture area. */
	private void layoutFrame() {
		int width = photoView.getWidth();
		int height = photoView.getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		// For example, a 1080 by 1500 view gives side 972, left offset 54 and top offset 264; the
		// frame is in root view coordinates, hence the added getLeft and getTop.
		int side = Math.min(width, height) * 9 / 10;
		int left = photoView.getLeft() + (width - side) / 2;
		int top = photoView.getTop() + (height - side) / 2;
		Rect rect = new Rect(left, top, left + side, top + side);
		if (!rect.equals(frameRect)) {
			frameRect.set(rect);
			frameDrawable.setBounds(rect);
			rootView.invalidate();
		}
	}

	/** Maps the frame into bitmap pixels through where the picture is drawn now. */
	private String cropAndSave() {
		RectF display = photoView.getDisplayRect();
		if (display == null || display.width() <= 0 || frameRect.isEmpty()) {
			return null;
		}
		// One ratio, taken from the width, serves both axes; a bitmap 2000 wide shown 1000 wide
		// gives 2.
		float ratio = bitmap.getWidth() / display.width();
		// The view offsets are taken back off, so a frame 54 px into the view with display.left at
		// -100 gives x = (54 + 100) * 2 = 308.
		int x = Math.round((frameRect.left - photoView.getLeft() - display.left) * ratio);
		int y = Math.round((frameRect.top - photoView.getTop() - display.top) * ratio);
		int side = Math.round(frameRect.width() * ratio);
		// The start is clamped inside the bitmap and the size cut at its edges, so a frame past
		// the picture's edge yields a smaller, possibly non-square crop.
		x = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
		y = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
		int w = Math.min(side, bitmap.getWidth() - x);
		int h = Math.min(side, bitmap.getHeight() - y);
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, w, h);
		// getExternalCacheDir returns null when external storage is unavailable, so internal cache
		// is the fallback.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			return out.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Decodes at most about twice the screen size, to stay clear of memory limits. */
	private Bitmap decodeSampled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// For a 1080 by 1920 screen max is 3840; an 8000 by 6000 picture doubles sample to 2, then
		// 4, giving 2000 by 1500.
		int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) * 2;
		int sample = 1;
		while (options.outWidth / sample > max || options.outHeight / sample > max) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}

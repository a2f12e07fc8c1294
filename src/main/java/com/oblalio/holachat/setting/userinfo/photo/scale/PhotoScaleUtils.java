package com.oblalio.holachat.setting.userinfo.photo.scale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES10;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Sizes and zoom levels for the photo viewers.
 */
public class PhotoScaleUtils {

	/** Pixel size of a picture file; 0 x 0 when it cannot be read. */
	public static class PhotoScaleInfo {
		public int width;
		public int height;
	}

	private static int maxTextureSize = 0;

	/**
	 * Reads only the bounds of the picture behind uri: a web picture from the loader's disk cache,
	 * else a file uri or a plain path.
	 */
	public static PhotoScaleInfo getImageSize(String uri) {
		PhotoScaleInfo info = new PhotoScaleInfo();
		File file = findFile(uri);
		if (file != null && file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			info.width = Math.max(options.outWidth, 0);
			info.height = Math.max(options.outHeight, 0);
		}
		return info;
	}

	/** True when the picture is larger than the screen in either direction. */
	public static boolean isLargeImage(String uri, Context context) {
		PhotoScaleInfo info = getImageSize(uri);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return info.width > dm.widthPixels || info.height > dm.heightPixels;
	}

	/**
	 * The zoom, relative to the picture fitted inside the screen, at which it fills the screen
	 * width. A tall picture gets more than 1, a wide one 1.
	 */
	public static float computeBaseScale(Bitmap bitmap, Context context) {
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			return 1.0f;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float widthScale = (float) dm.widthPixels / bitmap.getWidth();
		float heightScale = (float) dm.heightPixels / bitmap.getHeight();
		float fitScale = Math.min(widthScale, heightScale);
		return widthScale / fitScale;
	}

	/** The largest texture side the GPU takes; larger pictures are drawn in software. */
	public static int getMaxTextureSize() {
		if (maxTextureSize > 0) {
			return maxTextureSize;
		}
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		egl.eglInitialize(display, new int[2]);
		int[] configAttr = {EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER, EGL10.EGL_LEVEL, 0,
				EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE};
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfig = new int[1];
		egl.eglChooseConfig(display, configAttr, configs, 1, numConfig);
		if (numConfig[0] == 0) {
			throw new IllegalStateException("no EGL config");
		}
		EGLConfig config = configs[0];
		int[] surfAttr = {EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE};
		EGLSurface surface = egl.eglCreatePbufferSurface(display, config, surfAttr);
		EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
		egl.eglMakeCurrent(display, surface, surface, context);
		int[] size = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, size, 0);
		egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		egl.eglDestroySurface(display, surface);
		egl.eglDestroyContext(display, context);
		egl.eglTerminate(display);
		if (size[0] <= 0) {
			throw new IllegalStateException("no texture size");
		}
		maxTextureSize = size[0];
		return maxTextureSize;
	}

	private static File findFile(String uri) {
		if (uri == null) {
			return null;
		}
		if (uri.startsWith("http:") || uri.startsWith("https:")) {
			if (!ImageLoader.getInstance().isInited()) {
				return null;
			}
			return DiskCacheUtils.findInCache(uri, ImageLoader.getInstance().getDiskCache());
		}
		if (uri.startsWith("file:")) {
			return new File(Uri.parse(uri).getPath());
		}
		return new File(uri);
	}
}

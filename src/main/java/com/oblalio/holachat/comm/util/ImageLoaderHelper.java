package com.oblalio.holachat.comm.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.lang.ref.WeakReference;

/**
 * 
 * 基于ImageLoader的工具类, 用于创建默认的
 * {@link DisplayImageOptions} 并显示图片
*/
public class ImageLoaderHelper {

	/** 内存缓存对象 */
	private static MemoryCache memoryCache;
	/** 默认的，带有加载失败图片的显示属性 */
	private static DisplayImageOptions failureOptions;
	
	/** 带有中等圆角的显示属性 */
	private static DisplayImageOptions roundedOptions;
	
	/** 人物头像对象所用的显示属性 */
	private static DisplayImageOptions headIconOptions;
	/** 透明显示，适用于后续通过代码更改背景透明度的情况 */
	private static DisplayImageOptions transparentOptions;
	

    /**
     * Created once on the first call. It is synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized MemoryCache getMemoryCache() {
        if (memoryCache == null) {
        	memoryCache = new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
        }
        return memoryCache;
    }

    /**
     * @description 加载失败的选项，创建过程采取单例模式
     */
    public static DisplayImageOptions getFailureOptions(boolean useMemCache) {
        // Built once and then shared. Only the first caller's useMemCache takes effect, and later
        // calls get the cached options whatever they pass.
        if (failureOptions == null) {
            DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
            b.showImageOnLoading(R.color.uil_failure);
            b.showImageForEmptyUri(R.color.uil_failure);
            b.showImageOnFail(R.color.uil_failure);
            b.cacheInMemory(useMemCache);
            b.cacheOnDisk(true);
            b.resetViewBeforeLoading(false);
            b.considerExifParams(true);
            b.bitmapConfig(Bitmap.Config.ARGB_8888);
            failureOptions = b.build();
        }
        return failureOptions;
    }

    /**
     * @description 带有四个角圆角的选项，创建过程采取单例模式
     */
    public static DisplayImageOptions getRoundedOptions(boolean useMemCache) {
        // Built once and then shared by every caller.
        if (roundedOptions == null) {
            DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
            b.showImageOnLoading(R.color.uil_failure);
            b.showImageForEmptyUri(R.color.uil_failure);
            b.showImageOnFail(R.color.uil_failure);
            b.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtil.dpToPx(5.0F)));
            b.cacheInMemory(true);
            b.cacheOnDisk(true);
            b.imageScaleType(ImageScaleType.EXACTLY);
            b.considerExifParams(true);
            b.bitmapConfig(Bitmap.Config.ARGB_8888);
            roundedOptions = b.build();
        }
        return roundedOptions;
    }

    /**
     * @description 创建用户头像的选项，创建过程采取单例模式
     */
    private static DisplayImageOptions getHeadIconOptions(boolean memCache) {
        // Built once. As with getFailureOptions, the memCache value of the first call decides for
        // all later calls.
        if (headIconOptions == null) {
            DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
            b.showImageOnLoading(R.drawable.head_defualt_icon);
            b.showImageForEmptyUri(R.drawable.head_defualt_icon);
            b.showImageOnFail(R.drawable.head_defualt_icon);
            b.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(500));
            b.cacheInMemory(memCache);
            b.cacheOnDisk(true);
            b.bitmapConfig(Bitmap.Config.ARGB_8888);
            b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
            headIconOptions = b.build();
        }
        return headIconOptions;
    }
    
    /*** 透明显示，适用于后续通过代码更改背景透明度的情况*/
    public static DisplayImageOptions getTransparentOptions() {
        // Built once and then shared by every caller.
        if (transparentOptions == null) {
            DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
            b.showImageOnLoading(R.color.transparent);
            b.showImageForEmptyUri(R.color.transparent);
            b.showImageOnFail(R.color.transparent);
            b.imageScaleType(ImageScaleType.NONE_SAFE);
            b.cacheInMemory(true);
            b.cacheOnDisk(true);
            b.bitmapConfig(Bitmap.Config.RGB_565);
            b.considerExifParams(true);
            transparentOptions = b.build();
        }
        return transparentOptions;
    }

    public static void displayImage(ImageView img, String url, boolean memCache, ImageLoadingListener listener) {
    	ImageLoader imageLoader = ImageLoader.getInstance();
        // memCache matters only if the failure options have not been built yet.
        imageLoader.displayImage(url, img, getFailureOptions(memCache), listener);
    }


    public static void displayTransparent(String mIconUrl, ImageView iv) {
        // Every callback here is a no-op, so the image is just shown with the transparent options.
        ImageLoader.getInstance().displayImage(mIconUrl, iv, getTransparentOptions(),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }


                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }
                });
    }

    public static void displayHeadIcon(ImageView img, String url, boolean useMemCache, ImageLoadingListener listener) {
    	ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(url, img, getHeadIconOptions(useMemCache), listener);
    }

    public static void displayThumbnail (String url, final ImageView imageView, int width, int height) {
        // The tag is cast to String, so a tag of any other type on this view throws
        // ClassCastException.
        String lastUrl = (String) imageView.getTag();

        if (!imageView.equals(lastUrl)) {
            displayHeadIcon(imageView, ImageUtils.buildResizedUrlWithMode(url, width, height, 0), true, new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // The loaded URI becomes the view'imageUri tag, and the bitmap is set on imageView
                    // directly.
                    view.setTag(imageUri);
                    imageView.setImageBitmap(bitmap);
                }

                public void onLoadingStarted(String imageUri, View view) {

                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

            });
        }
    }

    /**
     * Base listener whose four callbacks forward to overridable handle methods, passing along the
     * stored context references. The default handle methods do nothing.
     */
    public static class LoadingListener implements ImageLoadingListener {

    	/**
    	 * Held weakly so the listener does not keep the context alive. contextRef.get() returns
    	 * null once the context has been collected.
    	 */
    	private WeakReference<Context> contextRef;
    	private Application application;
    
		/**
		 * @param context 传进来的上下文类,建议传递getApplicationContext()对象
		 */
		public LoadingListener(Context context) {
			this.contextRef = new WeakReference<Context>(context);
			// The application is held strongly. context must be non-null, and its application
			// context must be an Application, or the cast throws.
			this.application = (Application)context.getApplicationContext();
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// Each callback forwards to the handle method named after the same event.
			handleStarted(imageUri, view, contextRef, application);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			handleComplete(imageUri, view, loadedImage, contextRef, application);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			handleFailed(imageUri, view, failReason, contextRef, application);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			handleCancelled(imageUri, view, contextRef, application);
		}

		/**
		 * 下载开始, 子类可以重写该方法实现自己的逻辑
		 * @param imageUri 图片链接
		 * @param view 显示下载图片的view
		 * @param contextRef 传进来的上下文类 的弱引用
		 * @param application 传进来的上下文对应的Application对象
		 */
		public void handleStarted(String imageUri, View view, WeakReference<Context> contextRef, Application application) {
			
		}

		/**
		 * 下载完成, 子类可以重写该方法实现自己的逻辑
		 * @param imageUri 图片链接
		 * @param view 显示下载图片的view
		 * @param loadedImage Bitmap对象
		 * @param contextRef 传进来的上下文类 的弱引用
		 * @param application 传进来的上下文对应的Application对象
		 */
		public void handleComplete(String imageUri, View view, Bitmap loadedImage,
				WeakReference<Context> contextRef, Application application) {
		
		}

		/**
		 * 下载失败, 子类可以重写该方法实现自己的逻辑
		 * @param imageUri 图片链接
		 * @param view 显示下载图片的view
		 * @param failReason 下载失败原因
		 * @param contextRef 传进来的上下文类 的弱引用
		 * @param application 传进来的上下文对应的Application对象
		 */
		public void handleFailed(String imageUri, View view, FailReason failReason, 
				WeakReference<Context> contextRef, Application application) {
		
		}

		/**
		 * 下载被取消, 子类可以重写该方法实现自己的逻辑
		 * @param imageUri 图片链接
		 * @param view 显示下载图片的view
		 * @param contextRef 传进来的上下文类 的弱引用
		 * @param application 传进来的上下文对应的Application对象
		 */
		public void handleCancelled(String imageUri, View view, WeakReference<Context> contextRef, Application application) {
		}
    }
}

package com.oblalio.holachat.setting.userinfo.photo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.SelectPicKeys;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.setting.bean.CamgirlPhotoBean;
import com.oblalio.holachat.setting.bean.EnterScanPicsParamsBean;
import com.oblalio.holachat.setting.bean.EnterScanPicsParamsBean.ScanPicsType;
import com.oblalio.holachat.setting.userinfo.photo.photoview.PhotoView;
import com.oblalio.holachat.setting.userinfo.photo.photoview.PhotoViewController;
import com.oblalio.holachat.setting.userinfo.photo.scale.PhotoScaleUtils;
import com.oblalio.holachat.view.ToastUtils;
import deviceinfo.util.BitmapSaver;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Full-screen pager over the photos passed in the intent. The scan type decides which controls
 * show and what finishWithResult hands back.
 */
public class PhotoPreviewActivity extends BaseActivity {
	private int currentIndex = 0;// 当前页面，记录是从第几个页面切换过来的
	private ViewGroup pagerParent;
	private PhotoPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private List<CamgirlPhotoBean> photoList; // 要显示的图片列表
	private Button nextButton;		//下一步按钮
	private ImageButton deleteButton;
	private RelativeLayout bottomLayout;		//底部布局
	private ImageButton checkButton;
	private ArrayList<CamgirlPhotoBean> selectedPhotos;
	private boolean isSendMode = false;	//图片浏览模式
	private int initialPosition;
	private Bitmap cachedBitmap = null;	//缓存的bitmap
	private Bitmap previewBitmap;
	private EnterScanPicsParamsBean.ScanPicsType scanType = null;
	private ImageLoader imageLoader;	//图片下载loader
	private DisplayImageOptions displayOptions;
	private EnterScanPicsParamsBean scanParams;
	private ImageLoadingListener imageLoadListener = null;
	private PopupWindow popupWindow;
	private Runnable pendingRunnable;
	private Runnable dismissRunnable;
	private Handler dismissHandler;
	private View progressView;
	private ImageView smallImageView;

	private ArrayList<String> cachedImageUrls;

 	private SparseBooleanArray checkedPositions = new SparseBooleanArray();
	private SparseBooleanArray uncheckedPositions = new SparseBooleanArray();
	private androidx.collection.SparseArrayCompat<Boolean> loadingStates = null;
	private RotateAnimation loadingAnimation;


	public PhotoPreviewActivity() {
		super();
		Executors.newFixedThreadPool(5);
		// The handler keeps only a weak reference to the activity. Posting dismissRunnable sends
		// message 1, which closes the popup.
		this.dismissHandler = new DismissHandler(this);
		this.dismissRunnable = new Runnable() {
			public void run() {
				PhotoPreviewActivity.this.dismissHandler.sendEmptyMessage(1);
			}
		};
	}

	private void initListeners() {
		//删除照片按钮的监听事件
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Read the page before removing, since the removal shifts every later index down
				// by one.
				currentIndex = viewPager.getCurrentItem();
				photoList.remove(currentIndex);
				if (photoList.size() == 0) {
					finishWithResult(RESULT_OK);
				}
				pagerAdapter.setPhotoList(photoList);
				pagerAdapter.notifyDataSetChanged();
				// Setting the adapter again rebuilds the pages, so views bound to the old
				// positions and tags are not reused.
				viewPager.setAdapter(pagerAdapter);
				if (photoList.size() == 1) {
					viewPager.setCurrentItem(0);
				} else {
					// Example: three photos, delete index 2, two remain. ViewPager clamps index 2
					// to the last page, 1.
					viewPager.setCurrentItem(currentIndex);
				}
			}

		});
		checkButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View view, MotionEvent event) {
				event.getAction();
				return false;
			}});
		checkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Toggles the current photo in or out of selectedPhotos. The two position arrays
				// decide which icon is drawn; when a position is in neither array, the icon stays
				// as it is.
				CamgirlPhotoBean currentPhoto = photoList.get(viewPager.getCurrentItem());
				int currentItem = viewPager.getCurrentItem();
				if (selectedPhotos.contains(currentPhoto)) {
					// 图片已经被选中
					if(checkedPositions.get(currentItem)){
						checkedPositions.delete(currentItem);
					}
					if(!uncheckedPositions.get(currentItem)){
						uncheckedPositions.put(currentItem, true);
					}
					selectedPhotos.remove(currentPhoto);
				} else {
					// 图片未被选中
					if(!checkedPositions.get(currentItem)){
						checkedPositions.put(currentItem, true);
						
					}
					if(uncheckedPositions.get(currentItem)){
						uncheckedPositions.delete(currentItem);
					}
					uncheckedPositions.delete(currentItem);
					selectedPhotos.add(currentPhoto);
				}
				// The label shows the selection count, e.g. label + "(" + 3 + ")" using the
				// bracket strings.
				updateNextButtonText(selectedPhotos.size());
				if(checkedPositions.get(currentItem)){
					checkButton.setImageResource(R.drawable.pic_selected);
					
				}
				
				if(uncheckedPositions.get(currentItem)){
					checkButton.setImageResource(R.drawable.pic_unselected);
					
				}
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finishWithResult(Activity.RESULT_OK);
			}
		});
	}

	/**
	 * 更新下一步按钮文字
	 * 
	 * @param selected
	 *            已经选择的的数量
	 */
	private void updateNextButtonText(int selected) {
		if (isSendMode) {
			nextButton.setText(getResources().getString(R.string.send_btn) + getResources().getString(R.string.left_bracket) + selected
					+ getResources().getString(R.string.right_bracket));
		} else {
			nextButton.setText(getResources().getString(R.string.checkcode_btn_text_next) + getResources().getString(R.string.left_bracket) + selected
					+ getResources().getString(R.string.right_bracket));
		}
	}

	private void dismissPopup() {
		if (this.popupWindow != null) {
			this.popupWindow.dismiss();
			this.popupWindow = null;
		}
	}

	/**
	 * PREVIEW returns an empty intent. THUMBNAIL returns the current URLs, after deletions, under
	 * SelectPicKeys.selectPicPaths. Other types set no result. Any code other than RESULT_OK
	 * becomes RESULT_CANCELED. scanType must be set by initData, or equals throws
	 * NullPointerException.
	 */
	private void finishWithResult(int resultCode) {
		Intent intent = new Intent();
		if (scanType.equals(ScanPicsType.SCAN_PIC_FROM_PREVIEW)) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED, intent);
			}
		} else if (scanType.equals(ScanPicsType.SCAN_PIC_FROM_THUMBNAIL)) {
			intent.putStringArrayListExtra(SelectPicKeys.selectPicPaths, getPhotoUrls());
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED, intent);
			}
		}
		finish();
		// A zero transition suppresses the exit animation; it must come right after finish().
		overridePendingTransition(0, 0);
	}

	/**
	 * Evicts every photo URL from the loader's memory cache. Does nothing on a null or empty list.
	 */
	private void clearImageCache() {
		if (photoList == null || photoList.isEmpty()) {
			return;
		}
		int size = photoList.size();
		for (int i = 0; i < size; i++) {
			MemoryCacheUtils.removeFromCache(photoList.get(i).getPhotoUrl(), ImageLoader.getInstance().getMemoryCache());
		}
	}

	private void recycleBitmap() {
		if (this.previewBitmap != null) {
			this.previewBitmap.recycle();
			this.previewBitmap = null;
		}
	}

	/**
	 * Synchronized because the image loader callbacks call this. The view only updates when the
	 * position is the visible page.
	 */
	private synchronized void updateLoadingState(int position, boolean loading) {
		this.loadingStates.put(position, loading);
		LogUtils.logDebug("JORDAN", "progressArray # " + this.loadingStates.toString());
		refreshLoadingView(position);
	}

	private void initData() {
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.color.transparent);
		builder.showImageForEmptyUri(R.color.transparent);
		builder.showImageOnFail(R.color.transparent);
		builder.imageScaleType(ImageScaleType.NONE_SAFE);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		// ARGB_8888 takes 4 bytes per pixel: a 2000x1500 image holds 12,000,000 bytes in memory.
		builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		builder.considerExifParams(true);
		this.displayOptions = builder.build();
		Intent intent = this.getIntent();
		// The intent must carry "ENTER_SCAN_PICS"; without it, getType below throws
		// NullPointerException.
		scanParams = (EnterScanPicsParamsBean) intent.getSerializableExtra("ENTER_SCAN_PICS");
		scanType = this.scanParams.getType();
		photoList = scanParams.getPhotoUrlList();
	    this.cachedImageUrls = this.scanParams.getCachedImageUrls();
		scanParams.getGifPositions();
		scanParams.getPageId();
		isSendMode = false;
		pagerAdapter = new PhotoPagerAdapter(photoList);
		// Every photo starts selected. This is a separate list, so removing from it leaves
		// photoList untouched.
		selectedPhotos = new ArrayList<CamgirlPhotoBean>();
		selectedPhotos.addAll(photoList);
		int len = selectedPhotos.size();
		for(int i=1;i<=len;i++){
			checkedPositions.put(i, true);	
		};
		initialPosition = scanParams.getScanIndex() == 0 ? 0 : scanParams.getScanIndex();
		currentIndex = initialPosition;
	}

	private void initView() {

		// Rotates about its own centre (type 1 is relative to self, pivot 0.5). Repeat count -1
		// repeats forever and mode 1 restarts each turn, one turn per 800 ms.
		this.loadingAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
		this.loadingAnimation.setDuration(800L);
		this.loadingAnimation.setRepeatCount(-1);
		this.loadingAnimation.setRepeatMode(1);
		this.loadingAnimation.setInterpolator(new LinearInterpolator());
		viewPager = (ViewPager) findViewById(R.id.HackyViewPager);
		bottomLayout = (RelativeLayout) findViewById(R.id.preview_photo_bottom_rl);
		RelativeLayout topView = (RelativeLayout) findViewById(R.id.preview_photos_title_rl);
		checkButton = (ImageButton) findViewById(R.id.preview_photo_title_check_imb);
		deleteButton = (ImageButton) findViewById(R.id.preview_photo_bottom_delete_btn);
		nextButton = (Button) findViewById(R.id.preview_photo_bottom_next_btn);
		findViewById(R.id.HackyViewPager).setVisibility(View.VISIBLE);
 		viewPager.setAdapter(pagerAdapter);
		// Sized from the adapter count, so the adapter must be built first.
		this.loadingStates = new androidx.collection.SparseArrayCompat<>(this.pagerAdapter.getCount());
		// Must follow setAdapter so the starting page applies to the loaded pages.
		viewPager.setCurrentItem(initialPosition);
		if (ScanPicsType.SCAN_PIC_FROM_PREVIEW.equals(scanType)) {
			// 预览图片模式
			deleteButton.setVisibility(View.GONE);
			checkButton.setVisibility(View.VISIBLE);
			updateNextButtonText(photoList.size());
		} else if (ScanPicsType.SCAN_PIC_FROM_THUMBNAIL.equals(scanType)) {
			// 缩略图模式
			checkButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else if (ScanPicsType.SCAN_PIC_FROM_NORMAL.equals(scanType)) {
			// 普通预览图片模式
			bottomLayout.setVisibility(View.GONE);
			checkButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		}else if (scanType == ScanPicsType.SCAN_USER_BIG_HEAD_PIC) {
			deleteButton.setVisibility(View.GONE);
		}

	}

	public ArrayList<String> getPhotoUrls() {
		ArrayList<String> urls = new ArrayList<String>();
		if (photoList != null && photoList.size() > 0) {
			for (int i = 0; i < photoList.size(); i++) {
				urls.add(photoList.get(i).getPhotoUrl());
			}
		}
		return urls;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_preview_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		this.progressView = findViewById(R.id.progress);
		this.smallImageView = (ImageView) findViewById(R.id.preview_photos_small_imageV);
		findViewById(R.id.loading_txt).setVisibility(View.GONE);
		// Callbacks find their page through the Integer position tag that instantiateItem puts on
		// each PhotoView.
		this.imageLoadListener = new ImageLoaderHelper.LoadingListener(PhotoPreviewActivity.this){
			@Override
			public void handleCancelled(String uri, View view, WeakReference<Context> activityRef, Application application) {
				super.handleCancelled(uri, view, activityRef, application);
				if (activityRef.get() == null) {
					return;
				}
				if (view != null && view.getTag() != null) {
					PhotoPreviewActivity.this.updateLoadingState(((Integer) view.getTag()).intValue(), false);
				}
			}

			@TargetApi(19)
			@Override
			public void handleComplete(String uri, View view, Bitmap bitmap, WeakReference<Context> activityRef, Application application) {
				super.handleComplete(uri, view, bitmap, activityRef, application);
				if (activityRef.get() == null) {
					return;
				}
				// This callback expects a non-null view with an Integer tag.
				PhotoPreviewActivity.this.updateLoadingState(((Integer) view.getTag()).intValue(), false);
				if (view instanceof PhotoView) {
					PhotoView ImageV = (PhotoView) view;
					ImageV.setmCanScale(true);
					ImageV.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// Large images start at the fit scale. Example: scaleRate 0.5 gives min 0.5,
					// mid 0.875 and max 1.0. Smaller images use 1, 1.75 and 3.
					PhotoScaleUtils.PhotoScaleInfo scaleInfo = PhotoScaleUtils.getImageSize(uri);
					if (PhotoScaleUtils.isLargeImage(uri, ImageV.getContext())) {
						float scaleRate = PhotoScaleUtils.computeBaseScale(bitmap, ImageV.getContext());
						ImageV.setMinScale(scaleRate);
						ImageV.setMidScale(scaleRate * 7 / 4);
						ImageV.setMaxScale(scaleRate * 2);
						ImageV.setScale(scaleRate);
					} else {
						ImageV.setScaleType(ImageView.ScaleType.FIT_CENTER);
						ImageV.setMinScale(1.0f);
						ImageV.setMidScale(1.75f);
						ImageV.setMaxScale(3.0f);
					}
					// 600 is used when querying the texture limit throws.
					int maxTextureSize = 600;
					try {
						maxTextureSize = PhotoScaleUtils.getMaxTextureSize();
					} catch (Throwable localThrowable) {
					}
					// Layer types are only set above API 11; this returns before choosing one.
					if (Build.VERSION.SDK_INT <= 11)
						return;
					// 图片超过最大纹理尺寸时改用软件绘制
					if ((scaleInfo.width <= maxTextureSize) && (scaleInfo.height <= maxTextureSize)) {
						ImageV.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					} else {
						ImageV.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
				}
			}

			@Override
			public void handleFailed(String uri, View view, FailReason failReason, WeakReference<Context> activityRef, Application application) {
				super.handleFailed(uri, view, failReason, activityRef, application);
				if (activityRef.get() != null) {
					PhotoPreviewActivity.this.updateLoadingState(((Integer) view.getTag()).intValue(), false);
				}
				// The toast uses the application context, so it still shows after the activity is
				// gone.
				ToastUtils.showToastMessage(application, DensityUtil.getString(R.string.photo_loading_fail));
			}

			@Override
			public void handleStarted(String uri, View view, WeakReference<Context> activityRef, Application application) {
				super.handleStarted(uri, view, activityRef, application);
				UrlBuilder.showNetworkError(application);
				if (activityRef.get() == null || view == null || view.getTag() == null) {
					return;
				}
				// The spinner shows only when the image is not already in the cache.
				boolean showLoading = !DensityUtil.isImageCached(uri);
				PhotoPreviewActivity.this.updateLoadingState(((Integer) view.getTag()).intValue(), showLoading);
			}
		};
		initData();
		initView();
		initListeners();
	}

	  /**
	   * Only the visible page drives the single shared spinner. While it loads, a cached image at
	   * the same index in cachedImageUrls, if present, is shown in smallImageView beneath it.
	   */
	  private void refreshLoadingView(int position)
	  {
	    if (viewPager.getCurrentItem() != position)
	      return;
	    if ((this.progressView == null) || (viewPager == null))
		 return;
	    if (this.loadingStates == null)
	      this.loadingStates = new androidx.collection.SparseArrayCompat<>();
	    // A position with no entry counts as not loading.
	    Boolean showLoading = this.loadingStates.get(position);
	    if (showLoading == null)
	    	showLoading = false;
	    int visibility;
	    if (showLoading){
	    	visibility = View.VISIBLE;
	    }else {
	    	visibility = View.GONE;
	    }
	    if (progressView.getVisibility() != visibility){
	    	progressView.setVisibility(visibility);
	    }
	    if (!showLoading){
	    	if (PhotoPreviewActivity.this.viewPager.getCurrentItem() == position){
		          this.smallImageView.setVisibility(View.GONE);
	    	}
	    }else {
	      View loadingImage = this.progressView.findViewById(R.id.loading_img);
	      if ((this.cachedImageUrls != null) && (this.cachedImageUrls.size() > position) && (DensityUtil.isImageCached(this.cachedImageUrls.get(position)))){
	        this.smallImageView.setVisibility(View.VISIBLE);
	        LogUtils.logInfo("show cache Image === ");
	        this.imageLoader.displayImage(this.cachedImageUrls.get(position), this.smallImageView, this.displayOptions);
	      }
	      else{
	    	  if (PhotoPreviewActivity.this.viewPager.getCurrentItem() == position){
		          this.smallImageView.setVisibility(View.GONE);
	    	  }
	        LogUtils.logInfo("no small image cache >>> ");
	      }
		 LogUtils.logInfo("show progress startAnimation === ");
  	    loadingImage.startAnimation(this.loadingAnimation);
	    }
	  }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued callbacks so the handler does not run for a destroyed activity.
		if (this.pendingRunnable != null) {
			this.dismissHandler.removeCallbacks(this.pendingRunnable);
		}
		if (this.dismissRunnable != null) {
			this.dismissHandler.removeCallbacks(this.dismissRunnable);
		}
		if (cachedBitmap != null) {
			BitmapSaver.recycleBitmap(cachedBitmap);
			cachedBitmap = null;
		}
		selectedPhotos.clear();
		// photoList is the list taken from the intent bean, and the adapter shares it, so this
		// empties both.
		photoList.clear();
		recycleBitmap();
		dismissPopup();
	}

	// 按Back键调用的方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断用户是否点击了“返回键”
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (scanType.equals(ScanPicsType.SCAN_PIC_FROM_THUMBNAIL)) {
				PhotoPreviewActivity.this.finishWithResult(Activity.RESULT_OK);
				return true;
			} else {
				PhotoPreviewActivity.this.finishWithResult(Activity.RESULT_CANCELED);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		clearImageCache();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only these two trim levels evict the cached images.
		if (level == TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_BACKGROUND) {
			clearImageCache();
		}
	}

	/**
	 * Static with a weak reference, so queued messages do not hold the activity. Messages arriving
	 * while finishing are ignored.
	 */
	private static class DismissHandler extends Handler {
		private final WeakReference<Activity> activityRef;

		public DismissHandler(Activity activity) {
			this.activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message message) {
			final PhotoPreviewActivity activity = (PhotoPreviewActivity) activityRef.get();
			if ((activity == null) || (activity.isFinishing())) {
				return;
			}
			switch (message.what) {
			case 1:
					activity.dismissPopup();
					break;
			}
		}
	}

	private class PhotoPagerAdapter extends PagerAdapter {
		private List<CamgirlPhotoBean> photoList;

		public PhotoPagerAdapter(List<CamgirlPhotoBean> photos) {
			photoList = photos;
		}

		@Override
		public Object instantiateItem(ViewGroup parent, int position) {
			if (PhotoPreviewActivity.this.pagerParent == null) {
				PhotoPreviewActivity.this.pagerParent = parent;
			}
			String imageUrl = photoList.get(position).getPhotoUrl();
			// ViewPager also creates neighbouring pages, so this ends up as the last page built,
			// not necessarily the visible one.
			initialPosition = position;
			final PhotoView mImageView = new PhotoView(parent.getContext());
			// The loader callbacks read this tag as the page position.
			mImageView.setTag(position);
			if ((scanType == null) || (!scanType.equals("detai_info_head_scan_picture"))){
				if (UrlBuilder.isHttpUrl(imageUrl)) {
					imageLoader.displayImage(imageUrl, mImageView, displayOptions, imageLoadListener);
				} else {
					// Local paths become file URIs; decoding undoes percent-encoding, e.g. "a
					// b.jpg" stays "a b.jpg" rather than "a%20b.jpg".
					String imageUri = Uri.decode(Uri.fromFile(new File(imageUrl)).toString());
					imageLoader.displayImage(imageUri, mImageView, displayOptions, imageLoadListener);
				}
			} else {
				imageLoader.displayImage(imageUrl, mImageView, displayOptions);
			}
			mImageView.setOnViewTapListener(new PhotoViewController.OnTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					// A tap on the photo closes the screen with RESULT_OK.
					finishWithResult(RESULT_OK);
				}
			});
			parent.addView(mImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			return mImageView;
		}

		/**
		 * Only swaps the reference; the caller must call notifyDataSetChanged.
		 */
		public void setPhotoList(List<CamgirlPhotoBean> photoList) {
			this.photoList = photoList;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * A null list yields zero pages.
		 */
		@Override
		public int getCount() {
			int count = 0;
			if (photoList != null) {
				count = photoList.size();
			}
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so identity comparison matches a page to
			// its key.
			return view == (View) object;
		}
	}
}

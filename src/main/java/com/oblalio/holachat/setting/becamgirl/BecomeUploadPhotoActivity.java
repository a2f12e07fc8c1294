package com.oblalio.holachat.setting.becamgirl;


import com.oblalio.holachat.comm.util.UrlBuilder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.header.model.HeaderItemData;
import com.oblalio.holachat.setting.becamgirl.callback.PublishCallback;
import com.oblalio.holachat.setting.becamgirl.data.ContentLoader;
import com.oblalio.holachat.setting.becamgirl.dialog.AddPhotoDialog;
import com.oblalio.holachat.setting.becamgirl.dialog.PhotoSourceDialog;
import com.oblalio.holachat.setting.bean.CamgirlPhotoBean;
import com.oblalio.holachat.setting.bean.EnterScanPicsParamsBean;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;
import app.api.Navigator;
import deviceinfo.util.PrefUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BecomeUploadPhotoActivity extends BaseActivity {
	private ContentLoader uploader;
	private ImageButton backButton;
	private TextView titleText;
	private Map<String, String> photoMap;
	private FrameLayout optionsLayout;
	private TextView optionsText;
	private LoadingDialog loadingDialog;
	private PhotoSourceDialog thumbMenu;
	private AddPhotoDialog addMenu;

	private String photoUrlKey = "save_upload_photo_url";

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private RelativeLayout[] photoLayouts = new RelativeLayout[9];
	private ImageView[] photoImages = new ImageView[9];
	private TextView[] photoTexts = new TextView[9];
	private int roundCornerRadius;
	private int selectedIndex = -1;
	private ArrayList<String> photoPaths = new ArrayList<>();
	private boolean committing = false;
	private String uploadedUrls;
	private Handler handler = new UploadHandler(this);

	/**
	 * Static handler holding only a weak reference, so a queued message never keeps a closed
	 * activity alive; messages that arrive after it is gone or finishing are dropped.
	 */
	private static class UploadHandler extends Handler {
		private final WeakReference<BecomeUploadPhotoActivity> activityRef;

		public UploadHandler(final BecomeUploadPhotoActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			final BecomeUploadPhotoActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
				// upload failed
				case 102:
					activity.loadingDialog.dismissDialog();
					ToastUtils.showToastMessage(activity, activity.getResources().getString(R.string.upload_fail_tips));

					break;

				default:
					break;
			}
		}

	}

	/**
	 * Upload callbacks report failure through the handler instead of touching the dialog directly.
	 */
	private void notifyUploadFailed() {
		handler.sendEmptyMessage(102);
	}

	private void initViews() {

		RelativeLayout userInfoRela = (RelativeLayout) findViewById(R.id.user_infos_relat);
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		findViewById(R.id.user_infos_relat);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsText = (TextView) findViewById(R.id.title_options_tv);
		optionsLayout.setVisibility(View.VISIBLE);
		TextView showTextview = (TextView) findViewById(R.id.photo_show_tv);

		// The three rows reuse the same child ids, so each lookup is scoped to its row; slots are
		// numbered 0 to 8 row by row.
		View layout = findViewById(R.id.photo_itme_first);

		photoLayouts[0] = (RelativeLayout) layout.findViewById(R.id.photo_item_first_relat);
		photoLayouts[1] = (RelativeLayout) layout.findViewById(R.id.photo_item_second_relat);
		photoLayouts[2] = (RelativeLayout) layout.findViewById(R.id.photo_item_third_relat);

		photoImages[0] = (ImageView) layout.findViewById(R.id.photo_item_first_img);
		photoImages[1] = (ImageView) layout.findViewById(R.id.photo_item_second_img);
		photoImages[2] = (ImageView) layout.findViewById(R.id.photo_item_third_img);

		photoTexts[0] = (TextView) layout.findViewById(R.id.photo_item_first_tv);
		photoTexts[1] = (TextView) layout.findViewById(R.id.photo_item_second_tv);
		photoTexts[2] = (TextView) layout.findViewById(R.id.photo_item_third_tv);

		layout = findViewById(R.id.photo_itme_second);
		photoLayouts[3] = (RelativeLayout) layout.findViewById(R.id.photo_item_first_relat);
		photoLayouts[4] = (RelativeLayout) layout.findViewById(R.id.photo_item_second_relat);
		photoLayouts[5] = (RelativeLayout) layout.findViewById(R.id.photo_item_third_relat);

		photoImages[3] = (ImageView) layout.findViewById(R.id.photo_item_first_img);
		photoImages[4] = (ImageView) layout.findViewById(R.id.photo_item_second_img);
		photoImages[5] = (ImageView) layout.findViewById(R.id.photo_item_third_img);

		photoTexts[3] = (TextView) layout.findViewById(R.id.photo_item_first_tv);
		photoTexts[4] = (TextView) layout.findViewById(R.id.photo_item_second_tv);
		photoTexts[5] = (TextView) layout.findViewById(R.id.photo_item_third_tv);

		layout = findViewById(R.id.photo_itme_third);
		photoLayouts[6] = (RelativeLayout) layout.findViewById(R.id.photo_item_first_relat);
		photoLayouts[7] = (RelativeLayout) layout.findViewById(R.id.photo_item_second_relat);
		photoLayouts[8] = (RelativeLayout) layout.findViewById(R.id.photo_item_third_relat);

		photoImages[6] = (ImageView) layout.findViewById(R.id.photo_item_first_img);
		photoImages[7] = (ImageView) layout.findViewById(R.id.photo_item_second_img);
		photoImages[8] = (ImageView) layout.findViewById(R.id.photo_item_third_img);

		photoTexts[6] = (TextView) layout.findViewById(R.id.photo_item_first_tv);
		photoTexts[7] = (TextView) layout.findViewById(R.id.photo_item_second_tv);
		photoTexts[8] = (TextView) layout.findViewById(R.id.photo_item_third_tv);

		// The ninth slot is hidden, so only slots 0 to 7 can be tapped.
		photoLayouts[8].setVisibility(View.GONE);

	}

	/**
	 * Comma-separated paths or URLs. Each entry maps to itself, marking it as already known to the
	 * uploader. Null or empty input adds nothing; a duplicate adds two list entries but one map
	 * entry.
	 */
	private void parsePhotos(String photosStr) {
		if (!TextUtils.isEmpty(photosStr)) {
			String[] parts = photosStr.split(",");
			for (int i = 0; i < parts.length; i++) {
				photoPaths.add(parts[i]);
				photoMap.put(parts[i], parts[i]);
			}
		}
	}
	
	class PhotoClickListener implements View.OnClickListener {
		private int position;

		private PhotoClickListener(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			// Remembered before a dialog opens, because both dialogs are shown for this slot.
			selectedIndex = position;
			int size = (photoPaths == null ? 0 : photoPaths.size());
			// A slot that holds a photo opens the photo menu and an empty slot opens the add menu;
			// once nine or more photos exist, every slot opens the photo menu.
			if (size < 9) {
				if (position < size) {
					showThumbMenu();

				} else {
					showAddMenu();

				}

			} else {
				showThumbMenu();

			}

		}

	}

	private void initData() {
		this.optionsText.setText(R.string.save);
		this.titleText.setText(R.string.become_photo_tv);
		for (int i = 0; i < photoLayouts.length; i++) {
			photoLayouts[i].setOnClickListener(new PhotoClickListener(i));

		}
		for (int i = 0; i < photoLayouts.length; i++) {
			ViewGroup.LayoutParams lp = photoLayouts[i].getLayoutParams();
			// Slots are square, photoItemSize on each side.
			lp.height = lp.width = ImageUtils.photoItemSize;
			photoLayouts[i].setLayoutParams(lp);
		}
		// 5 dp converted to pixels for the rounded corners.
		roundCornerRadius = DensityUtil.dpToPx(5.0F);
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.color.uil_failure);
		builder.showImageForEmptyUri(R.color.uil_failure);
		builder.showImageOnFail(R.color.uil_failure);
		builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(roundCornerRadius));
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		displayOptions = builder.build();

	}

	
	/**
	 * One bean per path, in list order; empty list when there are no photos.
	 */
	public List<CamgirlPhotoBean> buildPhotoBeans() {

		List<CamgirlPhotoBean> photoLists = new ArrayList<CamgirlPhotoBean>();

		if (photoPaths != null && photoPaths.size() > 0) {
			for (int i = 0; i < photoPaths.size(); i++) {
				CamgirlPhotoBean bean = new CamgirlPhotoBean();
				bean.setPhotoUrl(photoPaths.get(i));
				photoLists.add(bean);
			}
		}

		return photoLists;
	}

	/**
	 * 添加或者删除之后，刷新画面
	 */
	public void refreshPhotos() {
		// Shows the first size paths in slots 0 onward and hides the rest. URLs are fetched
		// resized to the slot size; local paths are loaded through a file URI, and a file that no
		// longer exists leaves its slot visible but not loaded.
		int size = (photoPaths == null ? 0 : photoPaths.size());
		if (size == 0) {
			for (int i = 0; i < photoImages.length; i++) {

				photoImages[i].setVisibility(View.GONE);
			}

		} else {
			for (int i = 0; i < photoImages.length; i++) {
				if (i < size) {
					photoImages[i].setVisibility(View.VISIBLE);
					String path = photoPaths.get(i);
					if (UrlBuilder.isHttpUrl(path)) {
						path = ImageUtils.buildResizedUrlWithMode(path, ImageUtils.photoItemSize, ImageUtils.photoItemSize,
								0);
						imageLoader.displayImage(path, photoImages[i], displayOptions);

					} else {
						File cameraFile = new File(photoPaths.get(i));
						String uriStr = "";
						if (cameraFile.exists()) {
							uriStr = Uri.fromFile(cameraFile).toString();
							imageLoader.displayImage(Uri.decode(uriStr), photoImages[i], displayOptions);

						}

					}
				} else {
					photoImages[i].setVisibility(View.GONE);

				}

			}
		}

		// Records the current photo count.
		AppSettings.photoCount = size;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Code 12 comes back from the preview screen, whose result replaces the whole list.
			if (requestCode == 12) {
				photoPaths = data.getStringArrayListExtra("selectPicPaths");
				refreshPhotos();

			} else if (requestCode == 19) {

				addSelectedPhotos(data);
			}

		}

	}

	/**
	 * Does nothing when the result carries no intent; an empty selection still refreshes the
	 * slots.
	 */
	private void addSelectedPhotos(Intent data) {
		ArrayList<String> tempResultPicPaths = null;
		if (data != null) {
			tempResultPicPaths = data.getStringArrayListExtra("selectPicPaths");
			int selectSize = (tempResultPicPaths == null ? 0 : tempResultPicPaths.size());
			if (selectSize > 0) {
				photoPaths.addAll(tempResultPicPaths);

			}
			refreshPhotos();

		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.become_upload_activity);
		// Must exist before parsePhotos and restoreSavedPhotos, which both write to it.
		photoMap = new HashMap<>();
		
		AppSettings.photoCount = 0;
		initViews();
		Intent intent=getIntent();
		
		parsePhotos(intent.getStringExtra("photos"));
		initData();
		// Runs after parsePhotos so a saved pair overwrites the self-mapping of the same key.
		restoreSavedPhotos();
		bindListeners();
		refreshPhotos();
		uploader = new ContentLoader(currentActivity, false);

	}

	private void showLoading() {
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.show(getResources().getString(R.string.commit_loading));
	}

	private void showThumbMenu() {
		if (thumbMenu == null) {
			thumbMenu = new PhotoSourceDialog(currentActivity);
		}
		// Set on every show so the callbacks act on the current list and the index passed to show.
		thumbMenu.setListener(new PhotoSourceDialog.PhotoActionListener() {
			@Override
			public void onDelete(int position) {
				
				// Removes by slot index, which matches the list index because slots are filled in
				// list order.
				photoPaths.remove(position);
				refreshPhotos();

			}

			@Override
			public void onPreview(int position) {
				EnterScanPicsParamsBean paramsBean = new EnterScanPicsParamsBean(
						 UserInfoBean.getHolaUserId(currentActivity),
						buildPhotoBeans(), EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_THUMBNAIL, false, position, "");
				 // Request code 12 routes the preview's result back to onActivityResult.
				 Navigator.openPhotoPreviewForResult(currentActivity, paramsBean, 12, false);

			}
		});
		thumbMenu.show(this.selectedIndex);

	}

	private void showAddMenu() {
		if (addMenu == null) {
			addMenu = new AddPhotoDialog(currentActivity);
		}
		addMenu.setListener(new AddPhotoDialog.AddPhotoListener() {
			@Override
			public void onSelect(int position) {
				// Request code 19 routes the picked paths back to onActivityResult.
				Navigator.openSelectPic(BecomeUploadPhotoActivity.this, false, 19,
						BecomeUploadPhotoActivity.this.getClass().getName(), 0, true, false, 9);

			}
		});
		addMenu.show(this.selectedIndex);

	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				finish();

			}
		});
		optionsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Saving needs at least four photos; committing blocks repeated taps while an
				// upload is running.
				if (photoPaths.size() >= 4 && (!committing)) {
					committing = true;
					showLoading();
					commitPhotos();
				} else {

					ToastUtils.showShortToast(currentActivity, 0, 13,
							getResources().getString(R.string.upload_photo_head_tv));

				}

			}

		});
	}
	/**
	 * Stored as a flat list of alternating keys and values: even positions are keys, odd positions
	 * are their values, and a trailing key with no value is ignored. No key or value may contain a
	 * comma, or the pairs shift.
	 */
	private void restoreSavedPhotos() {
		String tempUrl = PrefUtil.getString(this, photoUrlKey);
		if (!TextUtils.isEmpty(tempUrl)) {
			String[] parts = tempUrl.split(",");
			String key="";
			for (int i = 0; i < parts.length; i++) {
				if(i%2==0){
					key=parts[i];
				}else {
					photoMap.put(key, parts[i]);
				}
				
			}
		}

	}
	/**
	 * Writes every pair as "key,value," and drops the final comma, for example {a=x, b=y} becomes
	 * "a,x,b,y". HashMap order is irrelevant because the reader only relies on pairing. An empty
	 * map writes nothing, so the previous value stays.
	 */
	private void saveSelectedPhotos() {
		if (photoMap != null && photoMap.size() > 0) {
			String temp = "";
			Iterator<String> keys = photoMap.keySet().iterator();
			
			while (keys.hasNext()) {
				String key = keys.next();
				temp += key + ","+photoMap.get(key) + ",";
			}
			temp = temp.substring(0, temp.length() - 1);
			PrefUtil.putString(this, photoUrlKey, temp);
		}

	}

	private void commitPhotos() {
		uploader.start(photoPaths, photoMap, new PublishCallback() {
			@Override
			public void onProgress(Long total, Long current) {
			}

			@Override
			public void onSubmit(List<String> newCoverPaths, Map<String, String> newPhotoMap,
					Map<String, String> newThumbNailMap) {

				// The uploader's map replaces the local one and is persisted before the covers are
				// checked, so it is saved even when no covers come back.
				photoMap = newPhotoMap;
				saveSelectedPhotos();
				int length=newCoverPaths==null?0:newCoverPaths.size();
				if (newCoverPaths != null && newCoverPaths.size() > 0) {
					uploadedUrls = ChatUtils.joinWithComma(newCoverPaths);
					ToastUtils.showToastMessage(currentActivity, currentActivity.getString(R.string.setting_success));
					// Event 11 carries the comma-joined cover URLs.
					EventBus.getDefault().post(new HeaderItemData(11, uploadedUrls));
					committing = false;
					finish();

				}

			}

			@Override
			public void onFailure() {
				// Cleared so the user can tap save again after a failure.
				committing = false;
				notifyUploadFailed();

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uploader != null) {
			uploader.getExecutor().shutdown();

		}

	}

	
}

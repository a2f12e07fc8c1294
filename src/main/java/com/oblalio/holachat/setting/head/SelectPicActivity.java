package com.oblalio.holachat.setting.head;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.ImageFolder;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.setting.head.adapter.PicFolderAdapter;
import com.oblalio.holachat.setting.head.adapter.PicGridAdapter;
import com.oblalio.holachat.setting.head.event.SelectedCountEvent;
import com.oblalio.holachat.setting.head.grid.PicGridItemHolder.SelectionListener;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.view.LoadingDialog;

import deviceinfo.util.DeviceUtils;
import deviceinfo.util.FileDirs;
import deviceinfo.util.IntentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class SelectPicActivity extends BaseActivity {

	private Button titleBtn;
	private View blankView, titleLayout,cancelBtn;
	private GridView gridView;
	private PicGridAdapter picAdapter;
	private int screenWidth = 0;
	private ArrayList<String> picList = new ArrayList<String>();
	private boolean singleSelect = false;
	private ArrayList<String> selectedPaths = new ArrayList<String>();

	/**
	 * Static, so the selection for each key outlives this activity and is shared with the static
	 * helpers below. Cancel, back and confirm clear every key, not only this one.
	 */
	private static HashMap<String, ArrayList<String>> selectCache = new HashMap<String, ArrayList<String>>();

	private TextView nextBtn;
	private ValueAnimator nextAnimator;
	private boolean singleSelectPic = false;
	private boolean needCutPhoto = false;

	private String key;
	private Context context;

	private boolean sendMode = false;
	private ImageFolder allAlbum;
	private String cameraPath;
	private PopupWindow popupWindow;
	private ArrayList<ImageFolder> albums;
	public static String currentFolderPath = "";
	public static String currentFolderName = "";
	private int cropType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_activity);
		// Views must be found first, because the animator targets nextBtn and initData writes
		// titleBtn. initData must run before initViews, which builds the adapter from picList and
		// key.
		findViews();
		initAnimator();
		initListeners();
		initData();
		initViews();
	}

	private void initListeners() {
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetNextButton();
				clearSelectCache();
				Intent intent = new Intent();
				SelectPicActivity.this.setResult(Activity.RESULT_CANCELED, intent);
				SelectPicActivity.this.finish();
			}
		});

		nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSelection();
			}
		});
		
		titleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title button toggles the folder popup.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					showPopup();
				}
			}
		});
	}

	private void bindPopupListeners(ListView listView) {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Position 0 is the "all pictures" entry that initData inserts, so it reloads
					// every image instead of searching one folder. Picking it while it is already
					// the current folder skips the reload and only closes the popup.
					if ((0 == position) && !currentFolderName.equals(albums.get(position).fileName)) {
						currentFolderName = albums.get(position).fileName;
						currentFolderPath = new File(albums.get(position).path).getParent();
						
						titleBtn.setText(albums.get(position).fileName);
						picList = ImageUtils.getAllImagePaths(getApplicationContext());
						picAdapter.setPaths(picList);
						picAdapter.notifyDataSetChanged();

					} else if (0 != position) {
						currentFolderName = albums.get(position).fileName;
						currentFolderPath = new File(albums.get(position).path).getParent();
						
						titleBtn.setText(albums.get(position).fileName);
						picList = ImageUtils.searchImagePaths(getApplicationContext(), currentFolderPath);
						picAdapter.setPaths(picList);
						picAdapter.notifyDataSetChanged();
					}
					
					popupWindow.dismiss();
					blankView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				blankView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Keeps the button unclickable while it pulses. The new count is written only when the pulse
	 * ends or is cancelled.
	 */
	class NextAnimListener extends AnimatorListenerAdapter {

		private int count;

		public NextAnimListener(int count) {
			super();
			this.count = count;
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			super.onAnimationCancel(animation);
			nextBtn.setClickable(true);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			nextBtn.setClickable(true);
			if (sendMode) {
				nextBtn.setText(getString(R.string.select_picture_send, this.count));
			} else {
				nextBtn.setText(getString(R.string.select_picture_next, this.count));
			}
		}

		@Override
		public void onAnimationStart(Animator animation) {
			super.onAnimationStart(animation);
			nextBtn.setClickable(false);
		}

	}

	/**外部保存选择图片*/
	public static void addSelectCache(String key, String path) {
		if (selectCache == null) {
			return;
		}
		ArrayList<String> paths = selectCache.get(key);
		if (paths == null) {
			paths = new ArrayList<String>();
			selectCache.put(key, paths);
		}
		paths.add(path);
	}

	/**外部移除选择图片*/
	public static void removeSelectCache(String key) {
		if (selectCache != null) {
			selectCache.remove(key);
		}
	}

	public static void clearSelectCache() {
		if (selectCache != null) {
			selectCache.clear();
		}
	}

	public static void putSelectCache(String key, ArrayList<String> selectedPath) {
		if (selectCache != null) {
			selectCache.remove(key);
			if (selectedPath != null) {
				selectCache.put(key, selectedPath);
			}
		}
	}

	public static ArrayList<String> getSelectCache(String key) {
		if (selectCache != null && selectCache.get(key) != null) {
			return selectCache.get(key);
		}
		return null;
	}

	private void updateNextButton(int count) {
		nextAnimator.addListener(new NextAnimListener(count));
		nextBtn.setTextColor(getResources().getColor(R.color.color_474747));
		// A zero count sets the text at once without the pulse. A non-zero count gets its text
		// from NextAnimListener when the pulse ends.
		if (0 == count) {
			if (sendMode) {
				nextBtn.setText(this.getString(R.string.select_picture_send, count));
			} else {
				nextBtn.setText(this.getString(R.string.select_picture_next, count));
			}
		} else {
			nextAnimator.start();
		}

	}

	private void resetNextButton() {
		updateNextButton(0);
	}

	private void confirmSelection() {
		Intent intent = new Intent();
		ArrayList<String> paths;
		if (singleSelect) {
			paths = picAdapter.getSelectedPaths(this.key);
		} else {
			paths = getSelectCache(this.key);
		}
		Iterator<String> iterator = paths.iterator();
		while(iterator.hasNext()){
			String path = iterator.next();
			// Drops null, empty and whitespace-only paths. This edits the returned list in place,
			// which in multi-select mode is the cached list itself.
			if(TextUtils.isEmpty(path) || TextUtils.isEmpty(path.trim())){
				iterator.remove();
			}
		}
		intent.putStringArrayListExtra("selectPicPaths", paths);
		SelectPicActivity.this.setResult(Activity.RESULT_OK, intent);
		// Runs after the intent is filled. clear() only drops the map entries, so the list already
		// placed in the intent keeps its contents.
		clearSelectCache();
		SelectPicActivity.this.finish();
	}

	private void handlePicSelected(String path) {
		// Cropping opens PhotoCutActivity with request 32. Its result comes back through
		// onActivityResult.
		if (this.needCutPhoto) {
			startCrop(path, 32);
		} else {
			returnSinglePath(path);
		}
	}

	private void returnSinglePath(String path) {
		Intent intent = new Intent();
		// Single-path results use the extra "SelectPicPath", while list results use
		// "selectPicPaths".
		intent.putExtra("SelectPicPath", path);
		SelectPicActivity.this.setResult(Activity.RESULT_OK, intent);
		SelectPicActivity.this.finish();
	}

	public static String tempPicPath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Code 31 is the camera result. The photo is read from AppSettings.takePhotoPath, and
			// its rotation is fixed off the main thread before use.
			if (requestCode == 31) {
				// 调用camera拍照
				new AsyncTask<String, Integer, Bitmap>() {

					private LoadingDialog loadingDialog = new LoadingDialog(currentActivity);

					@Override
					protected Bitmap doInBackground(String... params) {

						// Static field, read again in onPostExecute after the background step.
						tempPicPath = AppSettings.takePhotoPath;
						// 自动旋转拍照图片
						ImageUtils.fixImageRotation(tempPicPath);

						return null;
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						loadingDialog.dismissDialog();
						if (singleSelectPic) {
							handlePicSelected(tempPicPath);
						} else {
							try {
								// Both calls register the new photo with the media store. A
								// failure is only logged and does not stop the result from being
								// returned.
								broadcastMediaScan(tempPicPath, getApplicationContext());
								scanMediaFile(tempPicPath, getApplicationContext());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (sendMode) {
								SelectPicActivity.removeSelectCache(key);
							}
							SelectPicActivity.addSelectCache(key, tempPicPath);
							// Also added to the adapter's own list, because confirmSelection reads
							// that list when singleSelect is set and the cache otherwise.
							picAdapter.getSelectedPaths(key).add(tempPicPath);
							confirmSelection();
						}
						super.onPostExecute(result);
					}

					@Override
					protected void onPreExecute() {
						loadingDialog.show("\t" + SelectPicActivity.this.getString(R.string.deletechat_clear_loading) + "\t\t");
						super.onPreExecute();
					}

				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (requestCode == 28) {
				// On success from the screen started with code 28, this finishes with the current
				// selection.
				confirmSelection();
			} else if (requestCode == 32) {
				if (data != null) {
					String path = data.getStringExtra("crop_finish_image_path");
					returnSinglePath(path);
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (requestCode == 28) {
				ArrayList<String> selectedPicPaths = data.getStringArrayListExtra("selectPicPaths");
				picAdapter.notifyDataSetChanged();
				// The size of the returned list restores the button count after the adapter
				// re-reads its selection state.
				updateNextButton(selectedPicPaths.size());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onEvent(SelectedCountEvent event) {
		// A count of -1 with a non-empty tag in single-picture mode carries a picked path. Any
		// other event, including -1 outside that case, goes to the button as a count.
		if (event.count == -1) {
			if (!TextUtils.isEmpty(event.tag) && singleSelectPic) {
				handlePicSelected(event.tag);
				return;
			}
		}
		updateNextButton(event.count);
	}

	@Override
	public void onBackPressed() {
		resetNextButton();
		clearSelectCache();
		Intent intent = new Intent();
		SelectPicActivity.this.setResult(Activity.RESULT_CANCELED, intent);
		SelectPicActivity.this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findViews() {
		titleBtn = (Button) findViewById(R.id.title_title_btn);
		cancelBtn = findViewById(R.id.title_cancel_btn);
		titleLayout = findViewById(R.id.select_pic_title_layout);
		
		nextBtn = (TextView) findViewById(R.id.select_pic_next_btn);
		blankView = findViewById(R.id.select_pic_blank_view);
		findViewById(R.id.group_title_bar_relat);
	}

	private void initAnimator() {
		// Scale pulse 1 → 1.4 → 1 on both axes, lasting the platform's short animation time.
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1, 1.4f, 1);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1, 1.4f, 1);
		nextAnimator = ObjectAnimator.ofPropertyValuesHolder(nextBtn, scaleX, scaleY);
		nextAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
	}

	private void initData() {
		context = this;
		if (getIntent() != null) {
			key = getIntent().getStringExtra("Key");
			singleSelectPic = getIntent().getBooleanExtra("SelectSinglePic", false);
			needCutPhoto = getIntent().getBooleanExtra("NeedCutPhoto", false);
			cropType = getIntent().getIntExtra("cropType", 0);
			
			getIntent().getStringExtra("ComeFrom");
			singleSelect = getIntent().getBooleanExtra("isSingleSelect", false);
			sendMode = false;

			// Seeds an empty list so multi-select mode always finds a cached list for this key. A
			// missing "Key" extra is stored under the null key, which HashMap accepts.
			if (getSelectCache(key) == null) {

				selectCache.put(key, new ArrayList<String>());
			}
		}

		//相册信息数组///
		albums = ImageUtils.getImageBuckets(this);
		
		if(albums != null && albums.size()>0){
			Iterator<ImageFolder> it = albums.iterator();
			while (it.hasNext()) {
				ImageFolder albumData = it.next();
				// Upper-cases with a fixed locale so the match does not depend on the device
				// language. The first bucket under DCIM/Camera wins.
				if(albumData.path.toUpperCase(Locale.CHINA).contains("/DCIM/CAMERA")){
					this.cameraPath = albumData.path;
					this.currentFolderPath = new File(cameraPath).getParent();
					break;
				}
			}

			// An album's path is an image file, as with allAlbum below, so its parent is the
			// folder. Without a camera album, the first album's folder is used.
			if(!TextUtils.isEmpty(cameraPath)){
				File cameraDir = new File(cameraPath);
				currentFolderPath = cameraDir.getParent();
			}else{
				File firstDir = new File(albums.get(0).path);
				currentFolderPath = firstDir.getParent();
			}
		}
		//相册图片列表///
		picList = ImageUtils.getAllImagePaths(getApplicationContext());
		
		if(picList.size()>0){
			allAlbum = new ImageFolder();
			allAlbum.path = picList.get(0);
			allAlbum.count = picList.size();
			allAlbum.fileName = context.getResources().getString(R.string.all_pics);
			// Index 0 is where the popup click handler expects the "all pictures" entry.
			albums.add(0, allAlbum);
			
			titleBtn.setText(allAlbum.fileName);
			currentFolderName = allAlbum.fileName;
		}else{
			if(FileDirs.isSdCardMounted()){
				String parent = FileDirs.getSdCardDir();
				File mRecordFile = new File(parent, "weme_pic");
				// parent switches to the new folder only when it is created here. Otherwise it
				// stays the card directory.
				if (!mRecordFile.exists()) {
					mRecordFile.mkdir();
					parent = mRecordFile.getAbsolutePath();
				}
				// Used only when no album has already set a folder.
				if(TextUtils.isEmpty(currentFolderPath)){
					currentFolderPath = parent;
				}
			}
			allAlbum = new ImageFolder();
			allAlbum.path = "";
			allAlbum.count = 0;
			allAlbum.fileName = context.getResources().getString(R.string.all_pics);
			albums.add(0, allAlbum);
			
			titleBtn.setText(allAlbum.fileName);
			currentFolderName = allAlbum.fileName;
		}
	}

	private void initViews() {

		if (sendMode) {
			updateNextButton(0);
		}

		// In single-select mode the count starts at zero, because the adapter holds that selection
		// itself.
		if (singleSelect) {
			updateNextButton(0);
		} else {
			if (getSelectCache(this.key) != null) {
				int selectCount = getSelectCache(this.key).size();
				updateNextButton(selectCount);
				selectedPaths.addAll(getSelectCache(this.key));
			}
		}

		Drawable drawable = DensityUtil.getDrawable(getApplicationContext(), R.drawable.select_pic_arrow);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		titleBtn.setCompoundDrawables(null, null, drawable, null);
		titleBtn.setCompoundDrawablePadding(DeviceUtils.dpToPx(getApplicationContext(), 3));

		//多媒体相册///
		gridView = (GridView) findViewById(R.id.select_pic_gridV);
		screenWidth = DeviceUtils.getScreenWidth(this);
		// Four columns. On a 1080px screen at density 3, 18dp is 54px, so each item is (1080 - 54)
		// / 4 = 256px after integer division.
		final int itemWidth = (screenWidth - DeviceUtils.dpToPx(getApplicationContext(), 18)) / 4;
		
		gridView.setHorizontalSpacing(DeviceUtils.dpToPx(getApplicationContext(), 3));
		gridView.setVerticalSpacing(DeviceUtils.dpToPx(getApplicationContext(), 3));
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
		AbsListView.LayoutParams gap = new AbsListView.LayoutParams(itemWidth, itemWidth);
		
		picAdapter = new PicGridAdapter(SelectPicActivity.this, picList, layoutParams, gap, key, singleSelectPic, singleSelect);
		picAdapter.setSelectionListener(new SelectionListener() {

			@Override
			public void onSelectionChanged() {
				ArrayList<String> paths = null;
				if (singleSelect) {
					paths = picAdapter.getSelectedPaths(SelectPicActivity.this.key);
				} else {
					paths = SelectPicActivity.getSelectCache(SelectPicActivity.this.key);
				}
				if (null != paths && paths.size() > 0) {
					int pathCount = paths.size();
					for (int i = 0; i < pathCount; i++) {
						String path = paths.get(i);
						int index = picAdapter.indexOfPath(path);
						if (index >= 0) {
							// Converts the adapter index to a child index. Only items currently
							// laid out have their badge updated here.
							int firstPosition = index - gridView.getFirstVisiblePosition();
							if (firstPosition >= 0 && firstPosition < gridView.getChildCount()) {

								View view = gridView.getChildAt(firstPosition);
								if (null != view) {
									TextView selectFlag = (TextView) view.findViewById(R.id.select_pic_grid_item_flag);
									if (null != selectFlag) {
										selectFlag.setSelected(true);
										if (singleSelect) {
											// Badges are 1-based by selection order, so the first
											// picked image shows "1".
											selectFlag.setText(String
													.valueOf(picAdapter.getSelectedPaths(SelectPicActivity.this.key).indexOf(path) + 1));
										} else {
											selectFlag.setText(String.valueOf(getSelectCache(SelectPicActivity.this.key).indexOf(path) + 1));
										}
									}
								}
							}
						}
					}
				}
			}
		});
		gridView.setAdapter(picAdapter);

		blankView.setVisibility(View.GONE);
	}

	/**使媒体资源刷新到媒体仓库表*/
    private void broadcastMediaScan(String filename, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filename);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
    
    /**对媒体资源扫描*/
    private void scanMediaFile(String filePath, Context context) {
        MediaScannerConnection.scanFile(context, new String[] { filePath }, null, null);
    }
	
	@SuppressLint("InflateParams")
	private void initPopup() {
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext()); 
		ListView listView = (ListView) inflater.inflate(R.layout.select_pic_listview, null);
		PicFolderAdapter picFolderAdapter = new PicFolderAdapter(SelectPicActivity.this, albums, key);
		listView.setAdapter(picFolderAdapter);

		popupWindow = new PopupWindow(listView, screenWidth, computePopupHeight(picFolderAdapter));
		bindPopupListeners(listView);
	}
	
	private void showPopup() {
		if (this.popupWindow == null) {
			initPopup();
		}
		popupWindow.setOutsideTouchable(true);
		// A non-null background is what lets outside touches dismiss the popup on older platform
		// versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(titleLayout);
		// Shown while the popup is open and hidden again by the dismiss listener.
		blankView.setVisibility(View.VISIBLE);
	}

	/**开启图片裁剪界面*/
	private void startCrop(String path, int request) {
		Intent intent = new Intent(this, PhotoCutActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("img_type", cropType); 
		IntentUtils.startActivityForResult(this, false, intent, request, R.anim.activity_open_enter, R.anim.activity_close_exit);
	}
	
	/**
	 * Five or more folders cap the popup at 315dp. Two to four scale by 68.6dp each, so three
	 * folders give (int) 205.8 = 205dp. Zero or one folder gives 68dp.
	 */
	private int computePopupHeight(PicFolderAdapter picFolderAdapter) {
		int popupHeight = 0;
		if(picFolderAdapter.getCount()>=5){
			popupHeight = DeviceUtils.dpToPx(getApplicationContext(), 315);
		}else if(picFolderAdapter.getCount()>=2){
			popupHeight = DeviceUtils.dpToPx(getApplicationContext(), (int)(picFolderAdapter.getCount() * 68.6));
		}else{
			popupHeight = DeviceUtils.dpToPx(getApplicationContext(), 68);
		}
		return popupHeight;
	}

}

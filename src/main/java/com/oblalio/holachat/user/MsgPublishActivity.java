package com.oblalio.holachat.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileUtil;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.setting.becamgirl.callback.PublishCallback;
import com.oblalio.holachat.setting.becamgirl.data.ContentLoader;
import com.oblalio.holachat.setting.head.SelectPicActivity;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.format.LocationHelper;
import com.oblalio.holachat.user.view.ImageGridView;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.PhotoSettingDialog;
import com.oblalio.holachat.view.TipsDialog;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.Navigator;
import app.api.UriPathResolver;
import deviceinfo.util.BitmapSaver;
import deviceinfo.util.DeviceUtils;
import deviceinfo.util.FileDirs;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发布动态页面
 */
public class MsgPublishActivity extends BaseActivity {
	private ImageButton backButton;
	private TextView titleText;// 标题
	private TextView optionsText;// 发布按钮

	private EditText inputEditText;// 发布动态内容
	private TextView inputCountText;// 发布动态内容字体计数
	private View noNetworkView;// 没网提示

	ImageGridView picSelector;// 选择图片gridview
	private View addPicView;// 添加图片
	private View videoView;// 视频view
	private ImageView deleteImage;// 删除
	private ImageView scanImage;// 视频缩略图
	private ImageView playImage;// 播放视频
	private TextView videoTimeText;// 视频时长
	private ContentLoader videoUploader;// 视频上传
	private Handler handler = new ActivityHandler(this);
	private LoadingDialog loadingDialog;
	private Resources resources;
	private PhotoSettingDialog mediaPickDialog;
	private FrameLayout optionsLayout;
	private int fromType;// 入口
	private ArrayList<String> picPaths = new ArrayList<String>();// 需要上传的文件地址
	private Map<String, String> uploadParams = new HashMap<String, String>();

	private String picInfo = "";// 图片上传回调信息
	private String coverUrl = "";// 视频封面回调地址
	private String videoUrl = "";// 视频回调地址
	private String content = "";// 内容

	private static final int TYPE_PIC = 2;
	private static final int TYPE_VIDEO = 1;
	private static final int TYPE_NONE = -1;
	/**
	 * 上传的文件类型
	 */
	private int pickMode = TYPE_NONE;
	private static long lastClickTime;
	private String videoPath = "";

	private String compressedPath = "";// 视频缩略图路径
	private Bitmap thumbnailBitmap;
	private int videoDuration = 0;// 视频时长毫秒
	private ExecutorService executor = Executors.newFixedThreadPool(5);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_publish_activity);
		DensityUtil.initStatusBar(this);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		resources = getResources();
		fromType = this.getIntent().getIntExtra("formeType", 0);

		findViews();
		initData();
		setListeners();
		Broadcasts.registerConnectivityReceiver(currentActivity, networkReceiver);
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in onCreate is unregistered here, and the pool is shut down so
		// no new tasks start after destroy.
		clearSelectedPics();
		executor.shutdown();
		unregisterNetworkReceiver();
		if (thumbnailBitmap != null) {
			BitmapSaver.recycleBitmap(thumbnailBitmap);
		}
		super.onDestroy();
	}

	/**
	 * 清除已经选取的图片
	 */
	private void clearSelectedPics() {
		if (picPaths != null) {
			picPaths.clear();
			SelectPicActivity.removeSelectCache(MsgPublishActivity.class.getName());
		}
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		this.backButton = (ImageButton) this.findViewById(R.id.title_back_iv);
		this.titleText = (TextView) this.findViewById(R.id.title_title_tv);
		this.optionsLayout = (FrameLayout) this
				.findViewById(R.id.title_options_fl);
		this.optionsText = (TextView) this.findViewById(R.id.title_options_tv);
		optionsLayout.setVisibility(View.VISIBLE);

		this.inputEditText = (EditText) this
				.findViewById(R.id.msg_publish_input_editTextV);
		this.noNetworkView = this.findViewById(R.id.head_nonetwork_linear);
				
		inputCountText = (TextView) this.findViewById(R.id.msg_publish_input_tv);

		picSelector = new ImageGridView(currentActivity,
				findViewById(R.id.msg_publish_add_pic),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// These are two separate checks, not if/else. The dialog changes pickMode
						// only after the user chooses, so one tap either shows the dialog or opens
						// the picker. In video mode a tap does nothing.
						if (pickMode == TYPE_NONE) {
							showPickDialog();
						}
						if (pickMode == TYPE_PIC) {
							Navigator.openSelectPic(currentActivity, false,
									19, currentActivity.getClass().getName(), 0, false,
									false, 9);
						}
					}
				});

		this.addPicView = findViewById(R.id.msg_publish_add_pic);
		videoView = findViewById(R.id.msg_video_view);
		deleteImage = (ImageView) videoView
				.findViewById(R.id.msg_publish_pic_delete_img);
		scanImage = (ImageView) videoView.findViewById(R.id.msg_scan_img);
		playImage = (ImageView) videoView.findViewById(R.id.msg_video_play_img);
		videoTimeText = (TextView) videoView.findViewById(R.id.msg_video_time_tv);
		// The video tile is made square and matched to the image grid cell size.
		ViewGroup.LayoutParams params = videoView.getLayoutParams();
		params.height = params.width = picSelector.getItemSize();
		videoView.setLayoutParams(params);
	}

	/**
	 * 初始化数据和界面
	 */
	private void initData() {
		titleText.setText(resources.getString(R.string.publish_msg_title_txt));
		optionsText.setText(getResources().getString(R.string.publish_txt));

		DensityUtil.dpToPx(5.0f);
		resources = getResources();

		videoUploader = new ContentLoader(currentActivity, true);
		updateWordCount("");
	}

	/**
	 * 设置事件监听
	 */
	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceUtils.hideSoftInputFromActivity(MsgPublishActivity.this);
				confirmExit();
			}
		});

		deleteImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deleting the video clears the upload list and the mode, so the add view offers
				// the pick dialog again.
				pickMode = TYPE_NONE;
				picPaths.clear();
				compressedPath = "";
				videoDuration = 0;
				setVideoMode(false);
			}
		});

		picSelector.setCountListener(new ImageGridView.OnCountChangedListener() {

			@Override
			public void onCountChanged(int size) {
				// When the grid is emptied, the mode is reset so the next tap on the add view
				// offers photo or video again.
				if (size == 0) {
					pickMode = TYPE_NONE;
					picPaths.clear();
				}
			}
		});

		scanImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Navigator.openMsgPublishVideo(currentActivity, videoPath, videoDuration);
			}
		});
		optionsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFastClick()) {
					return;
				}
				content = inputEditText.getText().toString();
				// Publishing needs both non-empty text and at least one selected file. Otherwise
				// only the prompt asking for text is shown.
				if (!TextUtils.isEmpty(content) && picPaths.size() > 0) {// 上传
					DeviceUtils.hideSoftInputFromActivity(MsgPublishActivity.this);
					if (!DeviceUtils.isNetworkConnected(MsgPublishActivity.this)) {
						ToastUtils.showToastMessage(
								MsgPublishActivity.this,
								resources.getString(R.string.comm_error_no_network));
							return;
					}
					if (ChatUtils.containsInvalidChar(inputEditText.getText()
									.toString())) {
						ToastUtils.showToastMessage(
								MsgPublishActivity.this,
								resources.getString(R.string.name_protect));
								return;
					}
					if (!TextUtils.isEmpty(compressedPath)
							&& AppSettings.dynamicVideoDuration < videoDuration / 1000) {
						ToastUtils
								.showToastMessage(
										WemeApplication.appContext,
										DensityUtil
												.getString(R.string.become_upload_video)
												+ ChatUtils
														.formatDuration(AppSettings.dynamicVideoDuration));
						return;
					}
					showLoading();
					uploadMedia();
				} else {
					ToastUtils.showToastMessage(MsgPublishActivity.this,
							resources.getString(R.string.please_input_txt));
				}
			}
		});

		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateWordCount(inputEditText.getText().toString());
			}
		});
	}

	/**
	 * 显示缩略图
	 */
	private void showThumbnail() {
		File file = new File(compressedPath);
        if (file.exists()) {
            ImageLoader.getInstance().displayImage(Uri.decode(Uri.fromFile(file).toString()), scanImage, ImageLoaderHelper.getRoundedOptions(true), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                }
            });

        }
	}

	/**
	 * 更新字数提示
	 */
	private void updateWordCount(String content) {
		// Shows the remaining characters out of 500, so 120 typed characters display "(380/500)".
		inputCountText.setText("(" + (500 - content.length()) + "/500)");
	}

	/**
	 * 连点拦截
	 */
	private static boolean isFastClick() {
		boolean flag = true;
		long currentClickTime = System.currentTimeMillis();
		long val = currentClickTime - lastClickTime;
		// lastClickTime is static, so it is shared by every instance. A click within 1000 ms of
		// the last accepted click is blocked, and the time is updated only on accepted clicks. For
		// clicks at 0, 400 and 1200 ms, the second is blocked and the third passes (1200 - 0 >=
		// 1000). A zero or negative gap counts as a new click.
		if (0L < val && val < 1000L) {
			flag = true;
		} else {
			flag = false;
			lastClickTime = currentClickTime;
		}
		return flag;
	}

	/**
	 * 显示加载框
	 */
	private void showLoading() {
		// A new dialog is created on each call; dismissLoading closes only the most recent one.
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.show(resources.getString(R.string.commit_loading));
	}

	/**
	 * 关闭加载框
	 */
	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismissDialog();
		}
	}

	/**
	 * 超时设置
	 */
	private void postTimeout() {
		handler.sendEmptyMessage(102);
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	/**
	 * 注销网络监听
	 */
	private void unregisterNetworkReceiver() {
		this.unregisterReceiver(networkReceiver);
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen-on and user-present broadcasts also refresh the banner, not only connectivity
			// changes.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
					|| Intent.ACTION_USER_PRESENT.equals(intent.getAction())
					|| Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				if (DeviceUtils.isNetworkConnected(context))
					noNetworkView.setVisibility(View.GONE);
				else
					noNetworkView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Asks for confirmation only when text or files exist; otherwise it closes at once. The return
	 * value is always false.
	 */
	private boolean confirmExit() {// 输入和选择的图片不为空，提示是否放弃编辑
		String content = inputEditText.getText().toString();
		if ((picPaths != null && picPaths.size() > 0) || !TextUtils.isEmpty(content)) {
			TipsDialog tipDialog = new TipsDialog(currentActivity, "", currentActivity
					.getResources().getString(R.string.msg_publish_give_up),
					new TipsDialog.TipsActionListener() {

						@Override
						public void onOK() {
							finish();
						}

						@Override
						public void onCancel() {
						}
					});
			tipDialog.setOkText(currentActivity.getResources().getString(
					R.string.sure_btn));
			tipDialog.setCancelText(currentActivity.getResources().getString(
					R.string.set_btn_cancelbtn_text));
			tipDialog.show();
		} else {
			finish();
		}
		return false;
	}

	/**
	 * 提交发布
	 */
	private void submitPublish() {
		UserApi.publishPost(WemeApplication.appContext, content, picInfo, coverUrl,
				videoUrl, new Callback() {

					@Override
					public void onFailure(Object message) {
						dismissLoading();
						// The failure toast is shown only while the network is up; the no-network
						// case is shown through the banner instead.
						if (DeviceUtils.isNetworkConnected(WemeApplication.appContext)) {
							ToastUtils.showToastMessage(WemeApplication.appContext, getResources()
									.getString(R.string.msg_public_send_fail));
						}
					}

					@Override
					public void onSuccess(Object message) {
						dismissLoading();
						inputEditText.setText("");
						Broadcasts.sendMsgListUpdate();
						// Entry type 1, read from the "formeType" extra, opens the post list
						// before this page closes.
						if (fromType == 1) {
							Navigator.openMsgList(currentActivity, UserInfoBean.getHolaUserId(currentActivity),
									getResources().getString(R.string.manager_posts));
						}
						finish();
					}
				});
	}

	/**
	 * 提交上传
	 */
	private void uploadMedia() {
		videoUploader.start(picPaths, uploadParams, new PublishCallback() {

			@Override
			public void onSubmit(List<String> urls, Map<String, String> urlMap,
					Map<String, String> sizeMap) {

				if (pickMode == TYPE_PIC) {
					picInfo = "";
					for (int i = 0; i < picPaths.size(); i++) {
						String tempUrl = urlMap.get(picPaths.get(i));
						if (UrlBuilder.isHttpUrl(tempUrl)) {
							// Each kept image becomes "url^size|". For two images this gives
							// "u1^s1|u2^s2|", and the trailing bar is cut below. Entries whose URL
							// fails isHttpUrl are left out, and the order follows picPaths.
							picInfo += urlMap.get(picPaths.get(i)) + "^"
									+ sizeMap.get(picPaths.get(i)) + "|";
						}
					}
					if (!TextUtils.isEmpty(picInfo)) {
						picInfo = picInfo.substring(0, picInfo.length() - 1);
					}
				} else if (pickMode == TYPE_VIDEO) {
					// The returned list is read by position: index 0 is taken as the video URL and
					// index 1 as the cover URL.
					videoUrl = urls.get(0);
					coverUrl = urls.get(1);
				}
				submitPublish();
			}

			@Override
			public void onProgress(Long progress, Long maxProgress) {
			}

			@Override
			public void onFailure() {
				postTimeout();
			}
		});
	}

	/**
	 * The handler holds only a weak reference, so pending messages do not keep a destroyed
	 * activity alive. Messages that arrive after finishing are ignored.
	 */
	private static class ActivityHandler extends Handler {
		private final WeakReference<MsgPublishActivity> activityRef;

		public ActivityHandler(MsgPublishActivity activity) {
			this.activityRef = new WeakReference<MsgPublishActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MsgPublishActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {

			// 102 is the message sent by postTimeout when the upload fails. loadingDialog was set
			// by showLoading before the upload started.
			case 102:
				activity.loadingDialog.dismissDialog();
				ToastUtils.showToastMessage(activity, activity.resources
						.getString(R.string.comm_error_time_out));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取视频首帧
	 */
	public Bitmap extractVideoFrame(Uri uri, String filePath, int orientation) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		Bitmap bitmap = null;
		try {
			// On Android 10 and later the video is opened through the content resolver using the
			// picked Uri rather than the file path. Failures in this branch are only logged; the
			// null bitmap they leave makes the caller show the failure toast.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// 读取失败时只打印异常，不提示
				ParcelFileDescriptor pfd = null;
				try {
					pfd = getContentResolver().openFileDescriptor(uri, "r");
					mmr.setDataSource(pfd.getFileDescriptor());
					// As a side effect, this sets videoDuration in milliseconds, which is later
					// used for the length check and the duration label.
					videoDuration = Integer.parseInt(mmr
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
					bitmap = mmr.getFrameAtTime();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (pfd != null) {
						try {
							pfd.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				mmr.setDataSource(filePath);
				videoDuration = Integer.parseInt(mmr
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				// Before Android 10, the frame is taken from the nearest sync frame at time 0,
				// read from the file path.
				bitmap = mmr.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			}
		} catch (IllegalArgumentException e) {
			ToastUtils.showShortToast(currentActivity, 0, 13,
					getResources().getString(R.string.becom_load_video_fail));
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
			ToastUtils.showShortToast(currentActivity, 0, 13,
					getResources().getString(R.string.becom_load_video_fail));
		} finally {
			try {
				// The retriever is always released, even when reading fails.
				mmr.release();
			} catch (Exception ex) {
				ToastUtils.showShortToast(currentActivity, 0, 13,
						getResources().getString(R.string.becom_load_video_fail));
				ex.printStackTrace();
			}
		}
		if (bitmap == null) {
			return null;
		}
		if (orientation == MediaStore.Images.Thumbnails.MICRO_KIND) {
			// The input bitmap is recycled here, so only the 96x96 result stays valid.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} else if (orientation == MediaStore.Images.Thumbnails.MINI_KIND) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
					bitmap.getHeight(), true);
			compressedPath = BitmapSaver.saveBitmap(bitmap,
					compressedPath = FileDirs.newImagePath(), 100);
			picPaths.add(compressedPath);
		}
		return bitmap;
	}

	public void showPickDialog() {
		if (mediaPickDialog == null) {
			mediaPickDialog = new PhotoSettingDialog(currentActivity);
		}
		mediaPickDialog.setListener(new PhotoSettingDialog.ActionSheetListener() {

			@Override
			public void onPreview() {
				pickMode = TYPE_PIC;
				Navigator.openSelectPic(currentActivity, false, 19, currentActivity
						.getClass().getName(), 0, false, false, 9);
			}

			@Override
			public void onDelete() {
				pickMode = TYPE_VIDEO;
				ChatUtils.startVideoPicker(currentActivity, 100);
			}
		});
		mediaPickDialog.showDialog(Color.TRANSPARENT,
				DensityUtil.getString(R.string.msg_select_photo),
				DensityUtil.getString(R.string.msg_select_video));
	}

	/**
	 * 设置视频布局
	 */
	public void setVideoMode(boolean mode) {
		if (mode) {
			addPicView.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			playImage.setVisibility(View.VISIBLE);
			videoTimeText.setVisibility(View.VISIBLE);
		} else {
			addPicView.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 12) {
				if (data != null) {
					// Both picker results replace the whole list and save it under this class
					// name. clearSelectedPics clears that saved selection in onDestroy.
					picPaths = data.getStringArrayListExtra("selectPicPaths");
					SelectPicActivity.putSelectCache(MsgPublishActivity.class.getName(), picPaths);
					picSelector.setImagePaths(picPaths);
				}
			} else if (requestCode == 19) {
				if (data != null) {// 如果不为空就修改数据
					this.picPaths = data.getStringArrayListExtra("selectPicPaths");
					picSelector.setImagePaths(picPaths);
					SelectPicActivity.putSelectCache(MsgPublishActivity.class.getName(), picPaths);
				}
			}
		}

		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			videoPath = UriPathResolver.getPath(MsgPublishActivity.this,
					data.getData());
			// If the file is not a video, the mode is reset and the result is dropped before any
			// frame is read.
			if (!FileUtil.isVideoFile(videoPath)) {
				pickMode = TYPE_NONE;
				ToastUtils.showShortToast(currentActivity, 0,
						13,
						getResources().getString(R.string.becom_load_video_fail));
				return;
			}
			if (new File(videoPath).exists()) {
				thumbnailBitmap = extractVideoFrame(data.getData(), videoPath,
						MediaStore.Images.Thumbnails.MINI_KIND);
				if (thumbnailBitmap != null) {
					showThumbnail();
					setVideoMode(true);
					picPaths.add(videoPath);
					videoTimeText.setText(""
							+ UserJsonParser.formatDuration(videoDuration));
				} else {
					pickMode = TYPE_NONE;
					ToastUtils.showShortToast(currentActivity, 0,
							13,
							getResources().getString(R.string.becom_load_video_fail));
				}
			}
		}

		// Reset the mode when nothing is selected, for example after a cancelled picker, so the
		// next tap shows the pick dialog again.
		if (TextUtils.isEmpty(videoPath) && picPaths.size() == 0) {
			pickMode = TYPE_NONE;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 隐藏标题栏 */
		RelativeLayout titleLayout = (RelativeLayout) this
				.findViewById(R.id.group_title_bar_relat);
		// The title bar is hidden again on every resume, not only on first show.
		titleLayout.setVisibility(View.GONE);
	}
}

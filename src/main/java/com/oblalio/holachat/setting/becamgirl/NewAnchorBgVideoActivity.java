package com.oblalio.holachat.setting.becamgirl;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.jzvd.JZUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.FileUtil;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.setting.becamgirl.callback.PublishCallback;
import com.oblalio.holachat.setting.becamgirl.data.ContentLoader;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.TipsDialog;
import com.oblalio.holachat.view.ToastUtils;
import app.api.ChatUtils;
import app.api.HolaApi;
import app.api.UriPathResolver;
import deviceinfo.util.BitmapSaver;
import deviceinfo.util.FileDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewAnchorBgVideoActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleText;
    private FrameLayout optionsLayout;
    private TextView optionsText;

    private TextView uploadText;
    private ImageView addImage;
    private ImageView bgImage;
    private ImageView playImage;
    private ImageView deleteImage;
    private VideoView videoView;
    private TextView timeText;

    private static ImageLoader imageLoader;
    private static DisplayImageOptions displayOptions = null;


    Bitmap thumbnail;
    private ArrayList<String> filePaths = new ArrayList();
    private boolean uploading = false;
    private LoadingDialog loadingDialog;
    private ContentLoader contentLoader;
    private long totalSize = 0;
    private long uploadedSize = 0;
    private static Map<String, String> uploadParams = new HashMap();
    private long lastUpdateTime = 0;

    private String videoPath;
    private int duration = 0;
    String imageUrl="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_bgvideo);
        findViews();
        initData();
        setListeners();
        loadSavedVideo();
    }


    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uploads only a locally picked video. A web URL means the cached server copy is
                // already shown.
                if (!ChatUtils.isWebUrl(videoPath) && !uploading) {
                    // The limit is inclusive, so a clip of exactly 10,000 ms (10 s) is accepted.
                    // The duration comes from extractFrame, or from the cached seconds.
                    if(duration<=10000){
                        uploading = true;
                        showLoading();
                        startUpload();
                    }else{
                        ToastUtils.showToastMessage(WemeApplication.appContext,getResources().getString(R.string.anchor_bgvideo_des_tv));
                    }
                }
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 must match the check in onActivityResult.
                if (videoView.getVisibility() == View.GONE) {
                    ChatUtils.startVideoPicker(currentActivity, 100);
                }
            }
        });
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(videoPath)) {
                    confirmDelete();
                }
            }
        });

        bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(videoPath)) {
                    setPlaying(true);
                    videoView.start();
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                setPlaying(false);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The thumbnail stays over the video until the player is prepared, which hides the
                // gap before the first frame.
                bgImage.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Saves the uploaded video on the server. On success it caches the background image URL, the
     * returned video URL and the length in whole seconds under keys suffixed with the user id,
     * then closes the screen. On failure it only clears the busy state.
     */
    private void submitVideo(String videoUrl,String muteStart,String playOrder) {
        HolaApi.saveCamgirlVideo(WemeApplication.appContext, videoUrl,imageUrl,muteStart,playOrder, new Callback() {
            @Override
            public void onSuccess(Object result) {
                uploading = false;
                dismissLoading();
                FileStore.writeCacheValue("com.oblalio.holachatCAMGIRL_VIDOE_FILE_BG_URL_KEY" + UserInfoBean.getHolaUserId(WemeApplication.appContext), imageUrl);
                FileStore.writeCacheValue("com.oblalio.holachatCAMGIRL_VIDOE_FILE_URL_KEY" + UserInfoBean.getHolaUserId(WemeApplication.appContext), (String) result);
                // Milliseconds are truncated to seconds with a floor of 1, so 800 ms is stored as
                // 1 and 9,500 ms as 9.
                int timeSecond = duration / 1000;
                if (timeSecond == 0) {
                    timeSecond = 1;
                }
                FileStore.writeCacheValue("com.oblalio.holachatCAMGIRL_VIDOE_FILE_TIME_KEY" + UserInfoBean.getHolaUserId(WemeApplication.appContext), timeSecond + "");
                ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.anchor_bg_video_success_tips));
                finish();
            }

            @Override
            public void onFailure(Object msg) {
                uploading = false;
                dismissLoading();
            }
        });
    }

    private void resetViews() {
        uploadText.setVisibility(View.INVISIBLE);
        bgImage.setVisibility(View.GONE);
        playImage.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
    }


    private void findViews() {
        backButton = findViewById(R.id.title_back_iv);
        titleText = findViewById(R.id.title_title_tv);
        findViewById(R.id.user_infos_relat);
        optionsLayout = findViewById(R.id.title_options_fl);
        optionsLayout.setVisibility(View.VISIBLE);
        optionsText = findViewById(R.id.title_options_tv);

        uploadText = findViewById(R.id.anchor_bgvideo_upload_tv);
        addImage = findViewById(R.id.anchor_bgvideo_add_img);
        bgImage = findViewById(R.id.anchor_bgvideo_img);
        playImage = findViewById(R.id.anchor_bgvideo_play_img);
        videoView = findViewById(R.id.anchor_bgvideo_video);
        timeText = findViewById(R.id.anchor_bgvideo_time_tv);
        deleteImage = findViewById(R.id.anchor_bgvideo_delete_img);
        RelativeLayout adsRelat = (RelativeLayout) findViewById(R.id.anchor_bgvideo_item_relat);
    }

    /**
     * True only when the view exists and is VISIBLE. INVISIBLE and GONE both count as hidden.
     */
    private boolean isVideoVisible() {//是否可见
        return !(null == videoView || videoView.getVisibility() != View.VISIBLE);
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }


    /**
     * Restores the last saved video for this user. Nothing is shown unless a cached background
     * image URL exists.
     */
    private void loadSavedVideo() {
        videoPath = FileStore.readCache("com.oblalio.holachatCAMGIRL_VIDOE_FILE_URL_KEY" + UserInfoBean.getHolaUserId(WemeApplication.appContext));
        // This local shadows the field, so the field imageUrl keeps its current value here.
        String imageUrl = FileStore.readCache("com.oblalio.holachatCAMGIRL_VIDOE_FILE_BG_URL_KEY" + UserInfoBean.getHolaUserId(WemeApplication.appContext));
        if (!TextUtils.isEmpty(imageUrl)) {
            setVideoSource();
            String timeSecond = FileStore.readCache("com.oblalio.holachatCAMGIRL_VIDOE_FILE_TIME_KEY" + UserInfoBean.getHolaUserId(WemeApplication.appContext));
            // The cache holds seconds, so 9 becomes 9,000 ms for display.
            duration = ChatUtils.parseIntSafe(timeSecond) * 1000;
            showVideoInfo();
            imageLoader.displayImage(imageUrl, bgImage, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    private void showVideoInfo() {
        timeText.setText(JZUtils.stringForTime(duration));
        timeText.setVisibility(View.VISIBLE);
        playImage.setVisibility(View.VISIBLE);
        bgImage.setVisibility(View.VISIBLE);
    }

    /**
     * Web URLs are passed as they are, and anything else is treated as a local file path.
     * Failures, including a null path, are only logged.
     */
    private void setVideoSource() {
        try {
            Uri uri;
            if (ChatUtils.isWebUrl(videoPath)) {
                uri = Uri.parse(videoPath);
            } else {
                uri = Uri.fromFile(new File(videoPath));
            }
            videoView.setVideoURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmDelete() {
        Dialog dialog = new TipsDialog(currentActivity, currentActivity.getResources().getString(R.string.video_bg_delete_top), "", new TipsDialog.TipsActionListener() {
            @Override
            public void onOK() {
                // A server-side video is cleared remotely first. Local cache and views are reset
                // only on success, and a failed request leaves everything as it was.
                if (ChatUtils.isWebUrl(videoPath)) {
                    //清空服务器信息
                    HolaApi.loadVideoInfo(WemeApplication.appContext, new Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            videoPath = "";
                            filePaths.clear();
                            FileStore.writeCacheValue("com.oblalio.holachatCAMGIRL_VIDOE_FILE_URL_KEY" + UserInfoBean.getHolaUserId(WemeApplication.appContext), "");
                            FileStore.writeCacheValue("com.oblalio.holachatCAMGIRL_VIDOE_FILE_BG_URL_KEY" + UserInfoBean.getHolaUserId(WemeApplication.appContext), "");
                            FileStore.writeCacheValue("com.oblalio.holachatCAMGIRL_VIDOE_FILE_TIME_KEY" + UserInfoBean.getHolaUserId(WemeApplication.appContext), "");
                            resetViews();
                        }

                        @Override
                        public void onFailure(Object msg) {

                        }
                    });
                } else {
                    videoPath = "";
                    filePaths.clear();
                    resetViews();
                }
            }

            @Override
            public void onCancel() {

            }
        });

        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    private void showLoading() {
        loadingDialog = new LoadingDialog(NewAnchorBgVideoActivity.this, true);
        loadingDialog.show(getResources().getString(R.string.commit_loading));
    }

    private void setPlaying(boolean flag) {
        if (flag) {
            playImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            bgImage.setVisibility(View.VISIBLE);
            playImage.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * Progress counts completed earlier files plus the current file's bytes. With totalSize
     * 2,000,000, uploadedSize 500,000 and bytes 500,000, it shows 50%. totalSize must be non-zero,
     * or the long division throws.
     */
    private void updateProgress(long bytes) {
        long size = bytes + uploadedSize;
        long percentage = size * 100 / totalSize;
        lastUpdateTime = System.currentTimeMillis();
        uploadText.setText(percentage + "%" + DensityUtil.getString(R.string.video_bg_progress_tv));
        uploadText.setVisibility(View.VISIBLE);
    }


    private void startUpload() {
        contentLoader.start(filePaths, uploadParams, new PublishCallback() {
            @Override
            public void onProgress(Long sent, Long total) {
                // Redraws at most once per 200 ms. updateProgress resets lastUpdateTime.
                if (System.currentTimeMillis() - lastUpdateTime > 200)
                    updateProgress(sent);
                if (sent.equals(total))
                    uploadedSize = total;
            }

            @Override
            public void onFailure() {
                uploading = false;
                dismissLoading();
                ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.upload_fail_tips));
            }

            @Override
            public void onSubmit(List<String> imageUrls, Map<String, String> urlSet, Map<String, String> uploadParams) {
                int size = imageUrls == null ? 0 : imageUrls.size();
                if (imageUrls != null && imageUrls.size() > 0) {
                    String videoUrl="";
                    // Walks the list backwards, so when several URLs of one kind exist, the one
                    // with the lowest index is kept. Any URL without ".mp4" is taken as the
                    // background image.
                    for (int i = size - 1; i >= 0; i--) {
                        if (imageUrls.get(i).toLowerCase().contains(".mp4")) {
                            videoUrl = imageUrls.get(i);
                        }else{
                            imageUrl = imageUrls.get(i);
                        }
                    }

                    String videoData = "";
                    // Keeps the value from the last key in the map's iteration order. With several
                    // entries, which one wins depends on that order.
                    for (String key : uploadParams.keySet()) {
                        videoData = uploadParams.get(key);
                    }

                    // the value holds two fields separated by '^'
                    String muteStart = "0";
                    String playOrder = "0";
                    if (!TextUtils.isEmpty(videoData)) {
                        // The caret is escaped because split takes a regex. With fewer than two
                        // fields both values stay "0", and any fields after the second are
                        // ignored.
                        String[] videoDatas = videoData.split("\\^");
                        if (videoDatas != null && videoDatas.length >= 2) {
                            muteStart = videoDatas[0];
                            playOrder = videoDatas[1];
                        }
                    }

                    uploadText.setText("100%" + DensityUtil.getString(R.string.video_bg_progress_tv));
                    // Replaces the shared static parameter map, so later uploads in this process
                    // start from the returned map.
                    NewAnchorBgVideoActivity.uploadParams = urlSet;

                    uploadText.setVisibility(View.VISIBLE);
                    uploading = false;
                    submitVideo(videoUrl,muteStart,playOrder);
                }

            }
        });
    }


    /**
     * Sets totalSize to the sum of every listed file's size. A file whose size lookup throws is
     * skipped and does not count.
     */
    private void computeTotalSize() {

        totalSize = 0;
        for (int i = 0; i < filePaths.size(); i++) {
            try {
                long size = ChatUtils.getFileSize(filePaths.get(i));
                totalSize += size;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {

        titleText.setText(getResources().getString(R.string.camgirl_bg_video));
        optionsText.setText(R.string.commit_btn_tv);
        optionsText.setTextColor(getResources().getColor(R.color.color_ff6666));

        DensityUtil.dpToPx(250f);
        DensityUtil.dpToPx(350f);
        contentLoader = new ContentLoader(currentActivity, true);


        // Loader and display options are static, so they are built once per process and shared by
        // every instance.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }

        if (displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageForEmptyUri(R.color.uil_failure);
            builder.showImageOnFail(R.color.uil_failure);
            builder.showImageOnLoading(R.color.uil_failure);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
            displayOptions = builder.build();
        }
    }

    /**
     * Reads the video's duration and first frame. Web sources set neither, so they return null.
     */
    public Bitmap extractFrame(Uri sourceUri, String sourcePath, int mode) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (ChatUtils.isWebUrl(sourcePath)) {
                retriever.setDataSource(sourcePath, new HashMap());
            } else {
                // Below API 29 the file path is opened directly. From 29 on, the picked Uri is
                // opened through the content resolver.
                if (Build.VERSION.SDK_INT < 29) {
                    retriever.setDataSource(sourcePath);
                    // The metadata is a millisecond string. A missing or non-numeric value throws
                    // NumberFormatException, which is an IllegalArgumentException, so it shows the
                    // load-failure toast.
                    duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } else {
                    try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(sourceUri, "r")) {
                        retriever.setDataSource(pfd.getFileDescriptor());
                        duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        bitmap = retriever.getFrameAtTime();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (IllegalArgumentException ex) {
            ToastUtils.showShortToast(currentActivity, 0, 13, getResources().getString(R.string.becom_load_video_fail));
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            ToastUtils.showShortToast(currentActivity, 0, 13, getResources().getString(R.string.becom_load_video_fail));
        } catch (Throwable ex) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                ToastUtils.showShortToast(currentActivity, 0, 13, getResources().getString(R.string.becom_load_video_fail));
                ex.printStackTrace();
            }
        }

        if (bitmap == null) return null;

        // Mode 1 saves the frame at quality 100 and appends its file path to filePaths. Mode 3
        // returns a 96x96 thumbnail and recycles the source frame. Other modes return the frame
        // unchanged.
        if (mode == 1) {
            Bitmap output = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            String filename = BitmapSaver.saveBitmap(output, FileDirs.getImageDir(), 100);
            filePaths.add(filename);
            return output;
        } else if (mode == 3) {
            return ThumbnailUtils.extractThumbnail(bitmap, 96, 96,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                videoPath = UriPathResolver.getPath(this, data.getData());

                if (FileUtil.isVideoFile(videoPath)) {
                    if (new File(videoPath).exists()) {
                        // The list is cleared before extraction because mode 1 appends the frame
                        // file. The video is appended afterwards, so the order is frame first,
                        // then video.
                        filePaths.clear();
                        thumbnail = extractFrame(data.getData(), videoPath, 1);
                        if (thumbnail != null) {
                            bgImage.setImageBitmap(thumbnail);
                            filePaths.add(videoPath);
                            showVideoInfo();
                            // Runs after both files are listed, so the total covers the frame and
                            // the video.
                            computeTotalSize();
                            setVideoSource();
                        } else {
                            ToastUtils.showShortToast(currentActivity, 0, 13, getResources().getString(R.string.becom_load_video_fail));
                        }
                    }
                } else {
                    // Shown only when the picked path is not a video. A video path whose file does
                    // not exist is ignored silently.
                    ToastUtils.showShortToast(currentActivity, 0, 13, getResources().getString(R.string.become_upload_select_show));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Playback is stopped only while the view is visible, since setPlaying hides it when
        // playback ends.
        if (isVideoVisible()) {
            try {
                videoView.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != thumbnail) {
            BitmapSaver.recycleBitmap(thumbnail);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isVideoVisible()) {
            if (videoView.canPause()) {
                videoView.pause();
            }
        }
    }
}

package com.oblalio.holachat.setting.becamgirl;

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
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.FileUtil;
import com.oblalio.holachat.comm.util.LogUtils;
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
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for picking, previewing and uploading the anchor's background video. The saved result is
 * cached per user id under three FileStore keys: the video URL, the cover URL and the duration in
 * whole seconds.
 */
public class AnchorBgVideoActivity extends BaseActivity {
    private static ImageLoader imageLoader;
    private static DisplayImageOptions imageOptions;
    private ImageButton backButton;
    private FrameLayout optionsLayout;
    private TextView titleText;
    private ImageView addImage;
    private ImageView deleteImage;
    private TextView uploadText;
    private ImageView coverImage;
    private ImageView playImage;
    private TextView timeText;
    private VideoView videoView;
    private LoadingDialog loadingDialog;
    private TextView optionsText;
    private int itemWidth=0;
    private int itemHeight=0;
    private ArrayList<String> mediaPaths = new ArrayList<String>();//图片上传地址集合
    private static Map<String,String> uploadParams = new HashMap<String,String>();
    private boolean uploading = false; //判断是否在上传

    private ContentLoader uploader; //负责上传封装
    private long totalSize = 0; //上传文件的总大小
    private  long uploadedBytes = 0;//记录之前上传文件总的进度
    private  String videoPath;
    private  int videoDuration=0;
    private  long lastProgressTime = 0;//节流间隔时间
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
                // A web URL here means the shown video is the one already saved on the server, so
                // there is nothing to upload.
                if (ChatUtils.isWebUrl(videoPath)) {//已经上传
                    return;
                }
                if (uploading) {//已经在上传
                    return;
                }
                // videoDuration is in milliseconds, so any clip longer than 10 seconds (10000) is
                // refused before upload starts.
                if(videoDuration>10000){
                    ToastUtils.showToastMessage(WemeApplication.appContext,getResources().getString(R.string.anchor_bgvideo_des_tv));
                    return;
                }

                uploading = true;
                showLoading();
                uploadFiles();

            }
        });
        addImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens only while the video view is hidden, i.e. not playing; request
                // code 100 must match the check in onActivityResult.
                if (videoView.getVisibility() == View.GONE) {
                    ChatUtils.startVideoPicker(currentActivity,100);
                }

            }
        });
        deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(videoPath))
                    return;
                confirmDelete();
            }
        });
        coverImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(videoPath))
                    return;
                // The video view must be visible before start; the prepared listener then hides
                // the cover.
                setPlayingState(true);
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Playback end brings the cover and play button back.
                setPlayingState(false);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                coverImage.setVisibility(View.GONE);
            }
        });
    }
    private String coverUrl="";
    /**
     * 发送修改背景视频请求
     */
    private void submitVideo(String content,String width,String height) {
        HolaApi.saveCamgirlVideo(WemeApplication.appContext, content,coverUrl,width,height, new Callback() {

            @Override
            public void onSuccess(Object result) {
                uploading = false;
                dismissLoading();
                FileStore.writeCacheValue("com.oblalio.holachatCAMGIRL_VIDOE_FILE_BG_URL_KEY"+UserInfoBean.getHolaUserId(WemeApplication.appContext), coverUrl);
                FileStore.writeCacheValue("com.oblalio.holachatCAMGIRL_VIDOE_FILE_URL_KEY"+UserInfoBean.getHolaUserId(WemeApplication.appContext), (String) result);
                // Integer division truncates, so 9800 ms is stored as 9. Anything under 1000 ms is
                // stored as 1, so a saved video never shows 0 seconds.
                int time=videoDuration/1000;
                if(time==0){
                    time=1;
                }
                FileStore.writeCacheValue("com.oblalio.holachatCAMGIRL_VIDOE_FILE_TIME_KEY"+UserInfoBean.getHolaUserId(WemeApplication.appContext), time+"");
                ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.anchor_bg_video_success_tips));
                AnchorBgVideoActivity.this.finish();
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
        coverImage.setVisibility(View.GONE);
        playImage.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.title_back_iv);
        titleText = (TextView) findViewById(R.id.title_title_tv);
        findViewById(R.id.user_infos_relat);
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        optionsLayout.setVisibility(View.VISIBLE);
        optionsText = (TextView) findViewById(R.id.title_options_tv);
        uploadText = (TextView) findViewById(R.id.anchor_bgvideo_upload_tv);
        addImage = (ImageView) findViewById(R.id.anchor_bgvideo_add_img);
        coverImage = (ImageView) findViewById(R.id.anchor_bgvideo_img);
        playImage = (ImageView) findViewById(R.id.anchor_bgvideo_play_img);
        videoView = (VideoView) findViewById(R.id.anchor_bgvideo_video);
        timeText = (TextView) findViewById(R.id.anchor_bgvideo_time_tv);
        deleteImage = (ImageView) findViewById(R.id.anchor_bgvideo_delete_img);
        RelativeLayout videoItemLayout = (RelativeLayout) findViewById(R.id.anchor_bgvideo_item_relat);
    }

    private boolean isVideoShowing() {
        boolean flag = false;
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            flag = true;
        }
        return flag;
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    /**
     * Whether the saved video is restored depends on the cover URL, not the video URL. An empty
     * cover leaves the views as laid out. The cached seconds are turned back into milliseconds, so
     * "9" becomes 9000.
     */
    private void restoreSavedVideo() {
        this.videoPath = FileStore.readCache("com.oblalio.holachatCAMGIRL_VIDOE_FILE_URL_KEY"+UserInfoBean.getHolaUserId(WemeApplication.appContext));
        String coverImg = FileStore.readCache("com.oblalio.holachatCAMGIRL_VIDOE_FILE_BG_URL_KEY"+UserInfoBean.getHolaUserId(WemeApplication.appContext));
        if (TextUtils.isEmpty(coverImg)) {
            return;
        }
        setVideoSource();

        String videotime = FileStore.readCache("com.oblalio.holachatCAMGIRL_VIDOE_FILE_TIME_KEY"+UserInfoBean.getHolaUserId(WemeApplication.appContext));
        int duration = ChatUtils.parseIntSafe(videotime)*1000;
        videoDuration = duration;
        showVideoInfo();
        imageLoader.displayImage(coverImg, coverImage, imageOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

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

    private void showVideoInfo() {
        timeText.setText(JZUtils.stringForTime(videoDuration));
        timeText.setVisibility(View.VISIBLE);
        playImage.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);
    }

    /**
     * Web URLs are played directly, and anything else is treated as a local file path. Exceptions
     * are swallowed, so a bad path leaves the view without a source.
     */
    private void setVideoSource() {
        try {
            Uri videoUri;
            if (ChatUtils.isWebUrl(videoPath)) {
                Uri uri = Uri.parse(videoPath);
                videoUri = uri;
            } else {
                videoUri = Uri.fromFile(new File(videoPath));
            }
            videoView.setVideoURI(videoUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a server video, the cached keys and views are cleared only after the request succeeds;
     * on failure everything stays. A local pick is simply dropped.
     */
    private void confirmDelete() {
        TipsDialog dialog = new TipsDialog(currentActivity, currentActivity.getResources().getString(R.string.video_bg_delete_top), "", new TipsDialog.TipsActionListener() {


            @Override
            public void onOK() {
                if (ChatUtils.isWebUrl(videoPath)) {
                    HolaApi.loadVideoInfo(WemeApplication.appContext, new Callback() {

                        @Override
                        public void onSuccess(Object result) {
                            AnchorBgVideoActivity.this.videoPath = "";
                            mediaPaths.clear();
                            FileStore.writeCacheValue("com.oblalio.holachatCAMGIRL_VIDOE_FILE_URL_KEY"+UserInfoBean.getHolaUserId(WemeApplication.appContext), "");
                            FileStore.writeCacheValue("com.oblalio.holachatCAMGIRL_VIDOE_FILE_BG_URL_KEY"+UserInfoBean.getHolaUserId(WemeApplication.appContext), "");
                            FileStore.writeCacheValue("com.oblalio.holachatCAMGIRL_VIDOE_FILE_TIME_KEY" + UserInfoBean.getHolaUserId(WemeApplication.appContext), "");
                            resetViews();
                        }

                        @Override
                        public void onFailure(Object msg) {
                        }
                    });
                } else {
                    AnchorBgVideoActivity.this.videoPath = "";
                    mediaPaths.clear();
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
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.show(getResources().getString(R.string.commit_loading));
    }

    private void setPlayingState(boolean playing) {
        if (playing) {
            playImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            coverImage.setVisibility(View.VISIBLE);
            playImage.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * Percent = (bytes of the current file + size of the finished file) * 100 / totalSize. For
     * example, a 1,000,000-byte cover done, 500,000 of a 3,000,000-byte video sent and a total of
     * 4,000,000 gives 37. It relies on sumFileSizes having filled totalSize.
     */
    private void updateUploadProgress(long uploaded) {
        long progress = (uploaded + uploadedBytes) * 100 / totalSize;
        // Stamped here so onProgress can throttle the next label update.
        lastProgressTime = System.currentTimeMillis();
        uploadText.setText(progress + "%" + DensityUtil.getString(R.string.video_bg_progress_tv));
        uploadText.setVisibility(View.VISIBLE);
    }

    private void uploadFiles() {
        uploader.start(mediaPaths, uploadParams, new PublishCallback() {

            @Override
            public void onProgress(Long uploaded, Long total) {
                // The label changes at most once every 200 ms.
                if (System.currentTimeMillis() - lastProgressTime > 200) {
                    updateUploadProgress(uploaded);
                }
                // When a file finishes, its size becomes the offset added to the next file's
                // progress.
                if(uploaded.longValue()==total.longValue()){
                    uploadedBytes = total;
                }
            }

            @Override
            public void onSubmit(List<String> uploadedImage, Map<String,String> params, Map<String, String> anchor) {
                int size=uploadedImage==null ? 0:uploadedImage.size();
                if (uploadedImage != null && uploadedImage.size() > 0) {
                    String vidoeUrl = "";
                    for (int i=size-1;i>=0;i--) {
                        String url=uploadedImage.get(i).toLowerCase();
                        if (url.contains(".mp4")) {
                            vidoeUrl =  uploadedImage.get(i);
                        }else{
                            coverUrl=uploadedImage.get(i);
                        }
                    }
                    String anchorRet = "";
                    // Only the value of the last entry iterated is kept.
                    for (String key : anchor.keySet()) {
                        anchorRet = anchor.get(key);
                    }
                    String pagefrom = "0";
                    String categoryId = "0";
                    if (!TextUtils.isEmpty(anchorRet)) {
                        // The value has the form "a^b", split on a literal caret (escaped because
                        // split takes a regex). For example, "3^12" gives "3" and "12". With fewer
                        // than two parts, both stay "0".
                        String[] parts = anchorRet.split("\\^");
                        if (parts != null && parts.length >= 2) {
                            pagefrom = parts[0];
                            categoryId = parts[1];
                        }
                    }
                    uploadText.setText("100%"+ DensityUtil.getString(R.string.video_bg_progress_tv));
                    uploadParams = params;
                    uploadText.setVisibility(View.VISIBLE);
                    uploading = false;
                    submitVideo(vidoeUrl,pagefrom,categoryId);
                }

            }

            @Override
            public void onFailure() {
                uploading = false;
                dismissLoading();
                ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.upload_fail_tips));
            }
        });

    }

    /**
     * A file whose size lookup throws is skipped and adds nothing to the total.
     */
    private void sumFileSizes() {
        for (int i = 0; i < mediaPaths.size(); i++) {
            try {
                long fileSize = ChatUtils.getFileSize(mediaPaths.get(i));
                totalSize += fileSize;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    private void initData() {
        titleText.setText(getResources().getString(R.string.camgirl_bg_video));
        optionsText.setText(R.string.commit_btn_tv);
        optionsText.setTextColor(getResources().getColor(R.color.color_ff6666));


        // 250 x 350 dp converted to pixels for the current density; they are only logged here.
        itemWidth = DensityUtil.dpToPx(250.0F);
        itemHeight = DensityUtil.dpToPx(350.0F);
        LogUtils.logError("******itemWidth="+itemWidth+"*******itemHeight="+itemHeight);
        uploader = new ContentLoader(currentActivity,true);

        // The loader and options are static, so they are built once and shared by every instance
        // of this screen.
        if(imageLoader==null) {
            imageLoader = ImageLoader.getInstance();
        }
        if(imageOptions==null) {
            DisplayImageOptions.Builder localBuilder = new DisplayImageOptions.Builder();
            localBuilder.showImageForEmptyUri(R.color.uil_failure)
                    .showImageOnFail(R.color.uil_failure)
                    .showImageOnLoading(R.color.uil_failure).cacheInMemory(true)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
            imageOptions = localBuilder.build();
        }
    }
    Bitmap thumbnail;
    /**
     * Reads the duration into videoDuration (ms) and grabs a frame. Below API 29 the file path is
     * used; from 29 on, the picker's Uri is opened through the content resolver. A web URL only
     * sets the data source, so no frame comes back and the result is null. Any failure shows a
     * toast and returns null.
     */
    public Bitmap extractFrame(Uri videoUrl, String videoPath, int scale) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            try {
                if(ChatUtils.isWebUrl(videoPath)) {
                    retriever.setDataSource(videoPath, new HashMap<String, String>());
                } else if (Build.VERSION.SDK_INT < 29) {
                    retriever.setDataSource(videoPath);
                    videoDuration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } else {
                    ParcelFileDescriptor parcelFileDescriptor = null;
                    try {
                        parcelFileDescriptor = this.getContentResolver().openFileDescriptor(videoUrl, "r");
                        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        retriever.setDataSource(fileDescriptor);
                        videoDuration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        frame = retriever.getFrameAtTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (parcelFileDescriptor != null) {
                            try {
                                parcelFileDescriptor.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                ToastUtils.showShortToast(currentActivity,0,13,getResources().getString(R.string.becom_load_video_fail));
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
                ToastUtils.showShortToast(currentActivity,0,13,getResources().getString(R.string.becom_load_video_fail));
            } finally {
                try {
                    retriever.release();
                } catch (RuntimeException e) {
                    ToastUtils.showShortToast(currentActivity,0,13,getResources().getString(R.string.becom_load_video_fail));
                    e.printStackTrace();
                }
            }
        }catch (Throwable pt){
            return null;
        }
        if(frame==null){
            return null;
        }
        if (scale == 1) {
            int originalWidth = frame.getWidth();
            int originalHeight = frame.getHeight();
            // Scaling to the frame's own width and height keeps its size unchanged.
            frame = Bitmap.createScaledBitmap(frame, originalWidth, originalHeight,true);
            String path = BitmapSaver.saveBitmap(frame, FileDirs.getImageDir(),
                    100);
            // With scale 1 the saved frame becomes the upload's cover, added ahead of the video
            // path.
            mediaPaths.add(path);
        } else if (scale == 3) {
            // With scale 3 the result is a 96 x 96 thumbnail and the input bitmap is recycled.
            frame = ThumbnailUtils.extractThumbnail(frame,
                    3 * 32, 3 * 32,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return frame;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                String path = UriPathResolver.getPath(this, data.getData());
                // videoPath takes the picked path before it is checked, so it keeps a rejected
                // path too.
                videoPath = path;
                if (FileUtil.isVideoFile(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        // Clear before extractFrame, because extractFrame appends the cover image
                        // path to mediaPaths.
                        mediaPaths.clear();
                        thumbnail = extractFrame(data.getData(), path,1);
                        if(thumbnail!=null){
                            coverImage.setImageBitmap(thumbnail);
                            // The video path goes in after the cover path, so the list holds the
                            // cover first and the video second.
                            mediaPaths.add(videoPath);
                            showVideoInfo();
                            // This must run after both paths are in mediaPaths. totalSize is
                            // cleared first so only this pick's files are counted.
                            totalSize = 0;
                            sumFileSizes();
                            setVideoSource();
                        }else{
                            ToastUtils.showShortToast(currentActivity,0,13,getResources().getString(R.string.becom_load_video_fail));

                        }
                    }

                } else {
                    ToastUtils.showShortToast(currentActivity,0,13, getResources().getString(R.string.become_upload_select_show));

                }
            }

        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_bgvideo);
        bindViews();
        initData();
        bindListeners();
        restoreSavedVideo();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped only while the video view is visible.
        if (isVideoShowing() == true) {
            try {
                videoView.stopPlayback();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Recycles the frame shown in coverImage, after super.onDestroy has run.
        if (thumbnail != null) {
            BitmapSaver.recycleBitmap(thumbnail);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isVideoShowing() == true) {// 显示的时候
            if (videoView.canPause() == true) {
                videoView.pause();// 暂停
            }
        }
    }

}

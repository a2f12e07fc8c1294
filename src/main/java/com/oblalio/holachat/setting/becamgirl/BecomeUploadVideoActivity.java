package com.oblalio.holachat.setting.becamgirl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.util.FileUtil;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.header.model.HeaderItemData;
import com.oblalio.holachat.setting.becamgirl.callback.PublishCallback;
import com.oblalio.holachat.setting.becamgirl.data.ContentLoader;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.RoundImageView;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;
import app.api.UriPathResolver;
import deviceinfo.util.BitmapSaver;
import deviceinfo.util.FileDirs;
import deviceinfo.util.PrefUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BecomeUploadVideoActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleText;
    private FrameLayout optionsLayout;
    private View videoAddView;
    private RoundImageView videoImage;
    private RelativeLayout videoLayout;
    private boolean uploading = false;
    private Button nextButton;
    private static ImageLoader imageLoader;
    /**
     * Static, so the map outlives this screen and is shared by every instance in the process. It
     * is handed to the uploader with the selected paths and replaced by the map the uploader
     * returns on submit.
     */
    private static Map<String, String> urlMap = new HashMap<>();
    private ContentLoader uploader;
    private LoadingDialog progressDialog;
    private String prefKey = "save_upload_video_url";
    private DisplayImageOptions displayOptions;
    private ImageView videoIconImage;
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private String uploadResult;
    private String videoPath;
    Bitmap thumbnailBitmap;
    String videoBackgroundPath = "";
    private int selectedCount = 0;

    private long totalSize = 0;
    private long uploadedBytes = 0;
    private long lastUpdateTime = 0;
    private int maxWidth = 0;
    private int videoDuration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.become_uploadvideo_activity);
        initViews();
        Intent intent = getIntent();
        String shortVideo = intent.getStringExtra("shortVideo");
        videoBackgroundPath = intent.getStringExtra("videoBackground");
        if(!TextUtils.isEmpty(shortVideo) && !TextUtils.isEmpty(videoBackgroundPath)){
            urlMap.put(shortVideo,shortVideo);
            urlMap.put(videoBackgroundPath,videoBackgroundPath);
            selectedPaths.add(shortVideo);
            selectedPaths.add(videoBackgroundPath);
        }
        // Thumbnails are shown at half the screen width with the height kept in proportion.
        maxWidth = ImageUtils.screenWidth / 2;
        loadUrlMap();
        initData();
        initListeners();
        showVideoThumbnail();
        uploader = new ContentLoader(currentActivity, false);
        ChatUtils.updateButtonStyle(currentActivity, nextButton, (selectedPaths == null ? 0 : selectedPaths.size()) >= 1);
    }

    @Override
    protected void onDestroy() {
        // Frees the thumbnail bitmap of the most recently picked video.
        if (thumbnailBitmap != null) {
            BitmapSaver.recycleBitmap(thumbnailBitmap);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code passed to startVideoPicker; -1 is Activity.RESULT_OK.
        if (requestCode == 100 && resultCode == -1) {
            this.videoPath = UriPathResolver.getPath(this, data.getData());
            if (FileUtil.isVideoFile(videoPath)) {
                File videoFile = new File(this.videoPath);
                if (videoFile.exists()) {
                    // Cleared first because extractVideoFrame with type 1 appends the saved
                    // thumbnail path. The video path is added after it, so the list becomes
                    // [thumbnail, video]. If no frame is extracted, the list stays empty and the
                    // next button is disabled.
                    selectedPaths.clear();
                    thumbnailBitmap = extractVideoFrame(data.getData(), videoPath, 1);
                    if (thumbnailBitmap != null){
                        videoImage.setImageBitmap(thumbnailBitmap);
                        selectedPaths.add(this.videoPath);
                        videoImage.setVisibility(View.VISIBLE);
                        videoIconImage.setVisibility(View.VISIBLE);
                        computeTotalSize();
                    }else{
                        ToastUtils.showShortToast(currentActivity, 0, 13, getResources().getString(R.string.becom_load_video_fail));
                    }
                }
            }else{
                ToastUtils.showShortToast(currentActivity, 0, 13, getResources().getString(R.string.become_upload_select_show));
            }
            ChatUtils.updateButtonStyle(currentActivity, nextButton, (selectedPaths == null ? 0 : selectedPaths.size()) >= 1);
        }
    }

    private void initViews() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.user_infos_relat);
        backButton = (ImageButton) findViewById(R.id.title_back_iv);
        titleText = (TextView) findViewById(R.id.title_title_tv);
        findViewById(R.id.user_infos_relat);
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        this.optionsLayout.setVisibility(View.GONE);
        videoAddView = findViewById(R.id.video_item_video_relat);
        ImageView videoAddImage = (ImageView) findViewById(R.id.video_item_add_img);
        videoImage = (RoundImageView) findViewById(R.id.video_item_video_img);
        videoIconImage = (ImageView) findViewById(R.id.video_item_video_icon_img);
        nextButton = (Button) findViewById(R.id.becamgirl_netx_btn);
        videoLayout = (RelativeLayout) findViewById(R.id.video_item_video_relat);
    }

    /**
     * Reads the stored map as a flat comma list: even positions are keys, odd positions values.
     * For example, "a,x,b,y" gives {a=x, b=y}. A trailing key without a value is dropped, so
     * neither keys nor values may contain a comma.
     */
    private void loadUrlMap() {
        String urlStr = PrefUtil.getString(getApplicationContext(), prefKey);
        if (!TextUtils.isEmpty(urlStr)) {
            String[] parts = urlStr.split(",");
            String key = "";
            for (int i = 0; i < parts.length; i++) {
                if (i % 2 == 0) {
                    key = parts[i];
                } else {
                    urlMap.put(key, parts[i]);
                }
            }
        }
    }

    /**
     * Writes the map back in the format loadUrlMap reads. For example, {a=x} gives "a,x,", trimmed
     * to "a,x". An empty map writes nothing, so the previously stored string stays.
     */
    private void saveUrlMap() {
        if (urlMap != null && urlMap.size() > 0) {
            String urlStr = "";
            for (String key : urlMap.keySet()) {
                urlStr += key + "," + urlMap.get(key) + ",";
            }
            urlStr = urlStr.substring(0, urlStr.length() - 1);
            PrefUtil.putString(getApplicationContext(), prefKey, urlStr);
        }
    }

    private void showVideoThumbnail() {
        if (!TextUtils.isEmpty(videoBackgroundPath)) {
            this.videoImage.setVisibility(View.VISIBLE);
            this.videoIconImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(videoBackgroundPath, this.videoImage, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Resizes the layout to the loaded image's aspect ratio, as extractVideoFrame
                    // does for picked videos.
                    int height = (bitmap.getHeight() * maxWidth) / bitmap.getWidth();
                    resizeVideoLayout(maxWidth, height);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    private void resizeVideoLayout(int width, int height) {
        LinearLayout.LayoutParams milp = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
        milp.height = height;
        milp.width = width;
        this.videoLayout.setLayoutParams(milp);
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        videoIconImage = (ImageView) findViewById(R.id.video_item_video_icon_img);
        videoAddView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ChatUtils.startVideoPicker(currentActivity, 100);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectedCount = selectedPaths == null ? 0 : selectedPaths.size();
                if (selectedCount > 0 && !uploading) {
                    // videoDuration is in milliseconds and the limit is compared in whole seconds:
                    // 61500 ms counts as 61. It stays 0 when the paths came from intent extras, so
                    // that case always passes.
                    if(selectedPaths.size() > 0 && AppSettings.mmAuthVideoDuration < videoDuration/1000){
                        ToastUtils.showToastMessage(WemeApplication.appContext, DensityUtil.getString(R.string.become_upload_video) + ChatUtils.formatDuration(AppSettings.mmAuthVideoDuration));
                        return;
                    }
                    // Set before the upload starts so repeated taps cannot start a second upload.
                    // onFailure and onSubmit reset it.
                    uploading = true;
                    showProgressDialog();
                    startUpload();
                }
            }
        });
    }

    private void showProgressDialog() {
        progressDialog = new LoadingDialog(this, true);
        progressDialog.show(getResources().getString(R.string.commit_loading));
    }

    /**
     * Overall percentage: bytes of finished files plus the current file's bytes, over totalSize.
     * For example, (2,000,000 + 500,000) * 100 / 5,000,000 = 50. totalSize must be non-zero, or
     * the long division throws.
     */
    private void updateProgress(long currentBytes) {
        long progress = (uploadedBytes + currentBytes) * 100 / totalSize;
        lastUpdateTime = System.currentTimeMillis();
        titleText.setText(DensityUtil.getString(R.string.become_upload_progress) + progress + "%");
    }

    private void startUpload() {
        uploader.start(selectedPaths, urlMap, new PublishCallback() {

            @Override
            public void onProgress(Long uploaded, Long total) {
                // Refreshes the title at most once per 200 ms.
                if (System.currentTimeMillis() - lastUpdateTime > 200) {
                    updateProgress(uploaded);
                }
                // When a file reports completion, its total becomes the base that later progress
                // is added to.
                if (uploaded != null && uploaded.equals(total)) {
                    uploadedBytes = total;
                }
            }

            @Override
            public void onFailure() {
                uploading = false;
                progressDialog.dismissDialog();
                ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.upload_fail_tips));
            }

            @Override
            public void onSubmit(List<String> list, Map<String, String> result, Map<String, String> map) {
                int size = (list == null ? 0 : list.size());
                // Only a non-empty list saves the map, posts the result and closes the screen.
                if (list != null && list.size() > 0) {
                    String videoUrl = "";
                    String imageUrl = "";
                    uploadResult = "";
                    // Walks the list backwards, so if several entries match, the first one in the
                    // list wins. Any entry without ".mp4" (case-insensitive) counts as the image.
                    for (int i = size - 1; i >= 0; i--) {
                        if(list.get(i).toLowerCase().contains(".mp4")){
                            videoUrl = list.get(i);
                        }else{
                            imageUrl = list.get(i);
                        }
                    }
                    uploadResult = videoUrl + "," + imageUrl;
                    urlMap = result;
                    saveUrlMap();
                    titleText.setText(DensityUtil.getString(R.string.become_upload_success));
                    uploading = false;
                    progressDialog.dismissDialog();
                    EventBus.getDefault().post(new HeaderItemData(12,uploadResult));
                    finish();
                }
            }
        });
    }

    private void computeTotalSize() {
        this.totalSize = 0;
        for (int i = 0; i < selectedPaths.size(); i++) {
            try {
                long size = ChatUtils.getFileSize(selectedPaths.get(i));
                this.totalSize += size;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        titleText.setText(R.string.become_talent_tv);
        DensityUtil.dpToPx(10.0F);
        // The loader is static and fetched only once per process.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure).showImageOnLoading(R.color.uil_failure).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        }
        nextButton.setText(R.string.save);
    }

    public Bitmap extractVideoFrame(Uri uri, String filePath, int type) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap bmp = null;
        try {
            // For web URLs only the data source is set; no duration or frame is read, so the
            // method returns null.
            if(ChatUtils.isWebUrl(filePath)){
                Map<String, String> headers = new HashMap<>();
                mmr.setDataSource(filePath, headers);
            }else {
                // From API 29 the video is opened through the content resolver using the uri;
                // below that, the file path is used directly.
                if (Build.VERSION.SDK_INT < 29) {
                    mmr.setDataSource(filePath);
                    String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    videoDuration = Integer.parseInt(duration);
                    bmp = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } else {
                    try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "r")) {
                        mmr.setDataSource(pfd.getFileDescriptor());
                        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        videoDuration = Integer.parseInt(duration);
                        bmp = mmr.getFrameAtTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (IllegalArgumentException e1) {
            ToastUtils.showShortToast(currentActivity, 0, 13, getResources().getString(R.string.becom_load_video_fail));
            e1.printStackTrace();
        }catch (RuntimeException e) {
            e.printStackTrace();
            ToastUtils.showShortToast(currentActivity, 0, 13, getResources().getString(R.string.becom_load_video_fail));
        }catch (Throwable t) {
            return null;
        }finally {
            try {
                mmr.release();
            } catch (RuntimeException | java.io.IOException e) {
                ToastUtils.showShortToast(currentActivity, 0, 13, getResources().getString(R.string.becom_load_video_fail));
                e.printStackTrace();
            }
        }
        if (bmp == null) {
            return null;
        }
        if (type == 1) {
            // Integer division keeps the aspect ratio. For example, with maxWidth 540, a 1920x1080
            // frame gives 1080*540/1920 = 303.
            int height = (bmp.getHeight() * maxWidth) / bmp.getWidth();
            resizeVideoLayout(maxWidth, height);
            bmp = Bitmap.createScaledBitmap(bmp, maxWidth, height, true);
            // Type 1 saves the scaled frame at quality 100 and appends its path to selectedPaths,
            // so callers must clear the list first.
            String path = BitmapSaver.saveBitmap(bmp, FileDirs.getImageDir(), 100);
            selectedPaths.add(path);
        } else if (type == 3) {
            // Type 3 makes a 96x96 thumbnail and recycles the input bitmap.
            bmp = ThumbnailUtils.extractThumbnail(bmp, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bmp;
    }
}

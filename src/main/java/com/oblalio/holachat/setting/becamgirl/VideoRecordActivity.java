package com.oblalio.holachat.setting.becamgirl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.WeakHandler;
import com.oblalio.holachat.setting.becamgirl.upload.VideoUploader;
import com.oblalio.holachat.setting.becamgirl.upload.VideoUploader.UploadListener;
import com.oblalio.holachat.setting.utils.CameraUtils;
import com.oblalio.holachat.setting.utils.RecorderStatus;
import com.oblalio.holachat.setting.becamgirl.data.CharmInfoParser;
import com.oblalio.holachat.view.TipsDialog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: VideoRecordActivity
 * @Description: 视频录制页面
 */
public class VideoRecordActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
    private TextView titleText, tipsText, uploadStatusText;
    private TextView recordText, playText, switchLabel;
    private FrameLayout titleOptionsLayout;
    private TextView titleOptionsText;
    private ImageButton backButton, recordButton, playButton, switchButton;
    private View cameraLayout;
    private TextureView textureView;
    private Chronometer recordTimer;
    private TextView recordStatusText;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int displayOrientation;
    /**
     * This is the frame rate used when no preview range reaches 20 fps.
     */
    private int fps = 20;

    private VideoUploader recordManager;//视频录制管理器
    private SurfaceTexture surfaceTexture;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private Surface previewSurface;
    private RecorderStatus recorderStatus = RecorderStatus.RELEASED;

    private String exampleVideoPath;//示例视频文件路径
    private boolean recordFinished = false;//录制走完成
    private int uploadState = 0;//视频上传状态 : 0-没有开始上传，1-上传中，2-上传成功，3-上传失败
    private boolean recordToggled = false;
    private String uploadingText = "", uploadSuccessText = "", uploadFailText = "";
    //上传状态监听回调
    private UploadListener recordListener;

    /**
     * The extra key "videoExample" must match the one read in getIntentData.
     */
    public static void launch(Activity activity, String exampleVideoPath) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        intent.putExtra("videoExample", exampleVideoPath);
        activity.startActivity(intent);
    }


    private void bindListeners() {
        // 监听surface变换事件
        textureView.setSurfaceTextureListener(this);

        // 录制/停止录制按钮
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recorderStatus == RecorderStatus.RECORDING) {
                    stopRecording();
                    showToast(getString(R.string.record_success_tips));
                } else {
                    // 重新录制时清除原先的视频
                    if (recordManager.fileExists()) {
                        recordManager.reset();
                    }
                    startRecording();
                }
                recordToggled = !recordToggled;
                // recorderStatus has already changed above, and both updates read it.
                updateButtonStates();
                updateStatusViews();
            }
        });
        // 切换摄像头
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                } else {
                    cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                }
                initCamera();
            }
        });
        //返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //播放自己录制的视频
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayActivity.start(VideoRecordActivity.this, recordManager.filePath, 0);
            }
        });
        //播放示例视频
        tipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayActivity.start(VideoRecordActivity.this, exampleVideoPath, 1);
            }
        });
        //点击保存视频
        titleOptionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An upload starts only when not recording, a file exists and the state is 0 or 3.
                // The state is set to 1 before the broadcast, so a second tap cannot send the
                // broadcast again.
                if (recorderStatus != RecorderStatus.RECORDING && recordManager.fileExists()
                        && (uploadState == 0 || uploadState == 3)) {//没有开始长传或者已经失败
                    uploadState = 1;//标记为正在上传，即使上传失败了，失败那边会修改标记的
                    sendUploadBroadcast();
                }
            }
        });

        // 上传状态监听
        recordListener = new UploadListener() {
            @Override
            public void onProgress(double progress) {
                Message message = new Message();
                message.what = 1;
                message.obj = progress;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure() {
                // The state is set here as well as in the handler's case 3, so onBackPressed sees
                // it at once.
                uploadState = 3;
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onSuccess(String videoUrl) {
                Message message = new Message();
                message.what = 2;
                message.obj = videoUrl;
                handler.sendMessage(message);
                // 成功提示，并关闭页面
                showToast(getResources().getString(R.string.video_record_upload_success));
                // After success the page closes. The handler still receives the success message
                // with this activity.
                finish();
            }

            @Override
            public void onStatusChanged(int statu, Object payload) {
                // Status 2 is forwarded as success and 1 as progress, and the progress payload must be
                // a Double for case 1's cast. Any other status becomes uploadState directly.
                // Values outside 0–3 match no case in updateStatusViews, so the views stay as they
                // are.
                if (statu == 2) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = payload;
                    handler.sendMessage(message);
                } else if (statu == 1) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = payload;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 4;
                    message.obj = statu;
                    handler.sendMessage(message);
                }
            }
        };
    }

    private void initCamera() {
        LogUtils.logInfo("VideoRecord initCamera");
        // surfaceTexture为null，放弃开启摄像头
        if (surfaceTexture == null) {
            return;
        }
        // 释放摄像头资源
        if (camera != null) {
            // The old camera is released first, because a camera cannot be opened again while it
            // is still held.
            releaseCamera();
        }
        // 选定摄像头
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, DensityUtil.getString(R.string.no_cameras_available), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // 设置预览视频流
            camera.setPreviewTexture(surfaceTexture);
            displayOrientation = CameraUtils.getCameraDisplayOrientation(this, cameraId);
            camera.setDisplayOrientation(displayOrientation);//设置预览角度
            // 设置camera相关参数
            configureCameraParameters(camera);
            // 启动预览
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void prepareRecorder() {
        // RELEASED means releaseMediaRecorder has set mediaRecorder to null, so a new recorder is
        // built. In any other state the existing recorder is reset and reused.
        if (recorderStatus == RecorderStatus.RELEASED) {
            mediaRecorder = new MediaRecorder();
        } else {
            mediaRecorder.reset();
        }

        // The camera must already be unlocked by startRecording before the recorder can take it.
        mediaRecorder.setCamera(camera);

        // 设置视频的方向
        displayOrientation = CameraUtils.getCameraDisplayOrientation(VideoRecordActivity.this, cameraId);
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For the front camera the recording hint is turned half a turn from the preview
            // angle, so 90 becomes 270 and 270 becomes 90. The % 360 keeps the sum inside 0–359,
            // because setOrientationHint takes only 0, 90, 180 or 270.
            displayOrientation = (displayOrientation + 180) % 360;
        }
        mediaRecorder.setOrientationHint(displayOrientation);

        // 设置录制错误监听
        mediaRecorder.setOnErrorListener(errorListener);

        // Both sources must be set before setProfile and the output format, or MediaRecorder
        // throws IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // 根据手机性能选择合适的录制设置
        setRecorderProfile();
        // 对录制config做一些个性化调
        setRecorderConfig();
        // 设置录制视频使用的surface
        if (previewSurface == null) {
            // One Surface is made from the texture present at that time and reused for every later
            // recording.
            previewSurface = new Surface(surfaceTexture);
        }
        mediaRecorder.setPreviewDisplay(previewSurface);
        // 设置视频录制输出位置文件
        mediaRecorder.setOutputFile(recordManager.filePath);
    }

    /**
     * 调整预览画面大小
     *
     * @param previewSize
     */
    private void adjustPreviewLayout(Camera.Size previewSize) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cameraLayout.getLayoutParams();
        int bigger = previewSize.height > previewSize.width ? previewSize.height : previewSize.width;
        int smaller = previewSize.height > previewSize.width ? previewSize.width : previewSize.height;
        params.width = ImageUtils.screenWidth / 2;
        // The layout is half the screen wide, with a portrait height taken from the preview's
        // aspect ratio. For example, a 1080 px screen and a 1920x1080 preview give a width of 540
        // and a height of 540 * 1920 / 1080 = 960.
        params.height = (int) (params.width * bigger / (smaller * 1.0f));
        cameraLayout.setLayoutParams(params);
    }

    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            try {
                if (mediaRecorder != null) {
                    mediaRecorder.reset();
                }
            } catch (Exception e) {
                FileStore.discardInfo("record video onErrorListener Exception:" + e.getMessage());
            }
        }
    };

    private WeakHandler<VideoRecordActivity> handler = new WeakHandler<VideoRecordActivity>(this) {
        @Override
        protected void onMessageReceived(Message msg, VideoRecordActivity activity) {
            switch (msg.what) {
                case 1:
                    // msg.obj must be a boxed Double. Any other type throws ClassCastException
                    // here.
                    double progress = (double) msg.obj;
                    uploadState = 1;
                    updateStatusViews();
                    // At 100 the label is not rewritten and keeps the last value below 100.
                    // Locale.CHINA fixes '.' as the decimal mark, so 45.678 shows as "45.68%...".
                    if (progress < 100) {
                        uploadStatusText.setText(String.format(Locale.CHINA, "%.2f", progress) + "%..." + uploadingText);
                    }
                    break;
                case 2:
                    uploadState = 2;
                    String videoUrl = (String) msg.obj;
                    updateStatusViews();
                    uploadStatusText.setText(activity.uploadSuccessText);
                    break;
                case 3:
                    uploadState = 3;
                    updateStatusViews();
                    uploadStatusText.setText(activity.uploadFailText);
                    break;
                case 4:
                    // msg.obj is the raw status int from onStatusChanged.
                    uploadState = (int) msg.obj;
                    updateStatusViews();
                    break;

            }
        }
    };

    /**
     * 发送上传视频广播
     */
    private void sendUploadBroadcast() {
        // This class only sends the broadcast. The upload itself starts wherever this action is
        // received.
        Intent intent = new Intent("com.oblalio.holachat.upload.video");
        sendBroadcast(intent);
    }

    /**
     * 设置摄像头相关参数
     */
    private void configureCameraParameters(Camera camera) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        // 选择第一个最低帧率不小于20的帧率范围
        int[] range;
        for (int[] list : params.getSupportedPreviewFpsRange()) {
            // Fps ranges are given in thousandths of a frame per second, so 20000 means 20 fps.
            // Only fps is taken from the chosen range. When no range has a minimum of 20000 or
            // more, fps keeps its earlier value, which is 20 at start.
            if (list[0] >= 20000) {
                range = list;
                fps = range[0] / 1000;
                break;
            }
        }

        List<String> focusModes = params.getSupportedFocusModes();
        // The order of preference is continuous video, then continuous picture, then auto.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            // 连续对焦模式
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            //自动对焦模式
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        //使用支持列表中的第一个预览尺寸
        List<Camera.Size> resolutionList = params.getSupportedPreviewSizes();
        // The list order is set by the device, so the first entry is not guaranteed to be the
        // largest or smallest size.
        Camera.Size previewSize = resolutionList.get(0);
        params.setPreviewSize(previewSize.width, previewSize.height);

        params.setRecordingHint(true);
        // 是否支持视频稳定
        if (params.isVideoStabilizationSupported()) {
            params.setVideoStabilization(true);
        }

        // 生效参数
        try {
            camera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
            // If the full parameter set is rejected, the camera's current parameters are written
            // back. The preview then keeps whatever settings the device already had.
            camera.setParameters(camera.getParameters());
        }

        //调整预览画面大小
        adjustPreviewLayout(camera.getParameters().getPreviewSize());
    }

    /**
     * 设置视频录制相关config
     */
    private void setRecorderConfig() {
        // The first setter that throws ends this block. The settings after it are not applied, and
        // recording goes on with what was already set.
        try {
            if (!hasRecorderProfile()) {
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            }
            mediaRecorder.setAudioChannels(1);
            // 3 * 60 * 1000 = 180000 ms, which is three minutes.
            mediaRecorder.setMaxDuration(3 * 60 * 1000);
            mediaRecorder.setAudioEncodingBitRate(22050);

            // 设置录制视频帧率
            mediaRecorder.setVideoFrameRate(fps);
            // 设置录制视频编码比特率
            mediaRecorder.setVideoEncodingBitRate(4 * 1024 * 1000);
            // 设置录制的视频分辨率
            mediaRecorder.setVideoSize(640, 360);
        } catch (IllegalArgumentException e) {
            FileStore.discardInfo("record video setConfig IllegalArgumentException:" + e.getMessage());
        } catch (IllegalStateException e) {
            FileStore.discardInfo("record video setConfig IllegalStateException:" + e.getMessage());
        }
    }

    private boolean hasRecorderProfile() {
        return CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)
                || CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)
                || CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P);
    }

    /**
     * 根据硬件配置选择合适的录制配置
     */
    private void setRecorderProfile() {
        // 选择支持的分辨率
        CamcorderProfile profile = null;
        // hasProfile and get look up the camera given by cameraId. The highest of 1080p, 720p and
        // 480p is used. If none exists, no profile is set and only setRecorderConfig applies.
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P);//1080p 全高清 (1920 x 1080)
        } else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);//720p (1280 x 720)
        } else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);//480p
        }

        // 应用选中的录制配置
        if (profile != null) {
            mediaRecorder.setProfile(profile);
        }
    }

    /**
     * 更新录制按钮状态
     */
    private void updateButtonStates() {
        if (recorderStatus == RecorderStatus.RECORDING) {
            // 录制中,禁用回放和切换摄像头按钮
            playButton.setEnabled(false);
            playButton.setBackgroundResource(R.drawable.play_video_icon_unable);
            playText.setTextColor(getResources().getColor(R.color.color_999999));

            recordButton.setImageResource(R.drawable.shape_stop_record);
            recordText.setText(getString(R.string.video_stop_record_text));

            switchButton.setEnabled(false);
            switchButton.setBackgroundResource(R.drawable.switch_camera_icon_unable);
            switchLabel.setTextColor(getResources().getColor(R.color.color_999999));
        } else if (recordManager.fileExists()) {
            // 空闲状态下,已经有录制好的文件
            playButton.setEnabled(true);
            playButton.setBackgroundResource(R.drawable.play_video_icon_normal);
            playText.setTextColor(getResources().getColor(R.color.color_333333));

            recordButton.setImageResource(R.drawable.shape_start_record);
            recordText.setText(getString(R.string.video_again_record_text));

            switchButton.setEnabled(true);
            switchButton.setBackgroundResource(R.drawable.switch_camera_icon_normal);
            switchLabel.setTextColor(getResources().getColor(R.color.color_333333));
        } else {
            playButton.setEnabled(false);
            playButton.setBackgroundResource(R.drawable.play_video_icon_unable);
            playText.setTextColor(getResources().getColor(R.color.color_999999));

            recordButton.setImageResource(R.drawable.shape_start_record);
            recordText.setText(getString(R.string.video_start_record_text));

            switchButton.setEnabled(true);
            switchButton.setBackgroundResource(R.drawable.switch_camera_icon_normal);
            switchLabel.setTextColor(getResources().getColor(R.color.color_333333));

            // The timer text is cleared only when no recorded file exists.
            recordStatusText.setText("");
        }
    }

    /**
     * 根据录制和上传状态更新标题栏保存按钮及上传状态文字
     */
    private void updateStatusViews() {
        if (recorderStatus != RecorderStatus.RECORDING && recordManager.fileExists()) {
            switch (uploadState) {
                case 0:// 没有上传状态，显示为保存到个人资料，可点击
                    uploadStatusText.setVisibility(View.GONE);
                    titleOptionsText.setText(getString(R.string.video_record_save_tv));
                    titleOptionsText.setTextColor(getResources().getColor(R.color.color_ff3333));
                    titleOptionsLayout.setEnabled(true);
                    titleOptionsLayout.setClickable(true);
                    break;
                case 1://显示为上传中，不可点击
                    uploadStatusText.setVisibility(View.VISIBLE);
                    titleOptionsText.setText(getString(R.string.video_record_save_tv));
                    titleOptionsText.setTextColor(getResources().getColor(R.color.color_99666666));
                    titleOptionsLayout.setEnabled(false);
                    titleOptionsLayout.setClickable(false);
                    break;
                case 2://显示为保存个人资料成功，不可点击
                    uploadStatusText.setVisibility(View.VISIBLE);
                    uploadStatusText.setText(uploadSuccessText);
                    titleOptionsText.setText(getString(R.string.video_record_save_tv));
                    titleOptionsText.setTextColor(getResources().getColor(R.color.color_ff3333));
                    titleOptionsLayout.setEnabled(false);
                    titleOptionsLayout.setClickable(false);
                    break;
                case 3://显示为保存到个人资料失败，可点击
                    uploadStatusText.setVisibility(View.VISIBLE);
                    uploadStatusText.setText(uploadFailText);
                    titleOptionsText.setText(getString(R.string.re_upload_txt));
                    titleOptionsText.setTextColor(getResources().getColor(R.color.color_ff3333));
                    titleOptionsLayout.setEnabled(true);
                    titleOptionsLayout.setClickable(true);
                    break;

            }
        } else {
            uploadStatusText.setVisibility(View.GONE);
            titleOptionsText.setText(getString(R.string.video_record_save_tv));
            titleOptionsText.setTextColor(getResources().getColor(R.color.color_99666666));
            titleOptionsLayout.setEnabled(false);
            titleOptionsLayout.setClickable(false);
        }
    }

    /**
     * 开始录制视频
     */
    private void startRecording() {
        try {
            //解锁摄像头，供MediaRecorder使用
            if (camera != null) {
                // The camera is unlocked before prepareRecorder hands it to MediaRecorder.
                camera.unlock();
            }
            //MediaRecorder参数设置
            prepareRecorder();
            //准备
            try {
                mediaRecorder.prepare();
                //开始录制
                mediaRecorder.start();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            //设置时间
            recordTimer.setBase(SystemClock.elapsedRealtime());
            recordTimer.start();
            recorderStatus = RecorderStatus.RECORDING;
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            recorderStatus = RecorderStatus.RELEASED;
        }
    }

    /**
     * 停止录制视频
     */
    private void stopRecording() {
        // This marks a finished recording for onBackPressed.
        recordFinished = true;
        releaseMediaRecorder();
    }

    @Override
    public void onBackPressed() {
        // Confirmation is asked only when a recording has ended and no upload has started. States
        // 1 to 3 leave directly.
        if (recordFinished && uploadState == 0) {
            // 录制完成且未上传时，确认是否退出
            TipsDialog actionDlg = new TipsDialog(this, "", getString(R.string.video_record_exit_tips),
                    new TipsDialog.TipsActionListener() {
                        @Override
                        public void onOK() {
                            finish();
                        }


                        @Override
                        public void onCancel() {
                        }
                    });
            actionDlg.setOkText(getString(R.string.exit_account_ok));
            actionDlg.setCancelText(getString(R.string.cancel));
            actionDlg.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_record_activity);
        getIntentData();
        findViews();
        bindListeners();
        initViews();
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.title_title_tv);
        titleOptionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        titleOptionsText = (TextView) findViewById(R.id.title_options_tv);
        backButton = (ImageButton) findViewById(R.id.title_back_iv);

        tipsText = (TextView) findViewById(R.id.video_record_activity_tips_textV);
        uploadStatusText = (TextView) findViewById(R.id.video_record_activity_upload_status_textV);
        playButton = (ImageButton) findViewById(R.id.video_record_activity_play_btn);
        recordButton = (ImageButton) findViewById(R.id.video_record_activity_record_btn);
        switchButton = (ImageButton) findViewById(R.id.video_record_activity_switch_btn);
        playText = (TextView) findViewById(R.id.video_record_activity_play_textV);
        recordText = (TextView) findViewById(R.id.video_record_activity_record_textV);
        switchLabel = (TextView) findViewById(R.id.video_record_activity_switch_textV);
        cameraLayout = findViewById(R.id.video_record_activity_camera_layout);
        textureView = (TextureView) findViewById(R.id.surface);//摄像头预览view
        recordTimer = (Chronometer) findViewById(R.id.record_time);//录制计时器
        recordStatusText = (TextView) findViewById(R.id.video_record_activity_record_status_textV);
    }

    private void getIntentData() {
        if (getIntent() != null) {
            exampleVideoPath = getIntent().getStringExtra("videoExample");
        }
    }

    private void initViews() {
        recordManager = VideoUploader.getInstance();
        uploadingText = DensityUtil.getString(R.string.become_uploaddoing);
        uploadSuccessText = DensityUtil.getString(R.string.become_uploading_success);
        uploadFailText = DensityUtil.getString(R.string.become_uploadfail);
        titleText.setText(getString(R.string.video_record_title_text));
        titleOptionsLayout.setVisibility(View.VISIBLE);
        recordTimer.setFormat("%s");
        {
            String allTipsText = getResources().getString(R.string.video_record_tips);
            String exampleTipsText = getResources().getString(R.string.video_select_record_tips);
            // The colored span covers the last exampleTipsText.length() characters of allTipsText.
            // For example, lengths 30 and 8 color characters 22 to 30, so the full tip is expected
            // to end with the example tip.
            tipsText.setText(CharmInfoParser.buildColorSpan(allTipsText, "#ff6565", allTipsText.length() - exampleTipsText.length(), allTipsText.length()));
        }
        //给VideoUploader添加录制上传回调
        VideoUploader.getInstance().addListener(recordListener);
        //更新按钮显示状态
        updateButtonStates();
    }

    /**
     * 释放camera
     */
    private void releaseCamera() {
        LogUtils.logInfo("VideoRecord releaseCamera");
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 释放 MediaRecorder
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            // Both onDestroy and the surface-destroyed callback come here, so an already released
            // recorder is skipped.
            if (recorderStatus == RecorderStatus.RELEASED) {
                return;
            }

            // 清除录制错误监听
            mediaRecorder.setOnErrorListener(null);

            // The preview display is cleared and the recorder reset before release. Setting the
            // field to null makes the next prepareRecorder build a new recorder.
            mediaRecorder.setPreviewDisplay(null);
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;

            recorderStatus = RecorderStatus.RELEASED;

            // The timer stops only when a live recorder was released.
            recordTimer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is released before the camera it was given.
        releaseMediaRecorder();
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoUploader.getInstance().addListener(recordListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is removed in onStop and added again in onResume.
        VideoUploader.getInstance().removeListener(recordListener);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture sfTexture, int width, int height) {
        surfaceTexture = sfTexture;
        initCamera();//初始化摄像头
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // surface销毁时,停止录制
        stopRecording();
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        releaseCamera();
        surfaceTexture = null;
        // Returning true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        //重设预览区域
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        // The preview is restarted with the first supported size and auto focus, unlike
        // configureCameraParameters, which prefers continuous focus.
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getSupportedPreviewSizes().get(0);
        parameters.setPreviewSize(size.width, size.height);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        try {
            camera.setParameters(parameters);
            if (previewSurface == null) {
                previewSurface = new Surface(surfaceTexture);
            }
            mediaRecorder.setPreviewDisplay(previewSurface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {

    }
}

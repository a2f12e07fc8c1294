package com.oblalio.holachat.setting.head;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

import lib.base.core.callback.DownloadCallback;

import org.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateHeadActivity extends BaseActivity {




    private View setHeadLayout;
    private View optionsLayout;
    private View progressLayout;


    private LinearLayout userDefineHeadLayout;
    private LinearLayout duoduoHeadLayout;



    private ExecutorService executor = Executors.newFixedThreadPool(5);

    private long smallFileSize;
    private long bigFileSize;
    private long totalUploadSize;

    private String localHeadPath;
    private String localBigHeadPath;
    private int selectType = 2;


    private Handler handler = new UploadHandler(this);

    private String smallHeadUrl;
    private String bigHeadUrl;

    private int smallRetryCount = 0;
    private int bigRetryCount = 0;
    private boolean fromPolling = false;

    private int progress = 0;
    private Resources resources;
    private String gotoFlag = "";

    private TextView progressText;
    private String uploadType = "0";

    private static class UploadHandler extends Handler
    {
        /**
         * Held weakly so queued or delayed messages do not keep a finished activity in memory.
         * Once the activity has been collected, messages are dropped.
         */
        private final WeakReference<Activity> activityRef;
        public UploadHandler(Activity activity)
        {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            UpdateHeadActivity activity = (UpdateHeadActivity)activityRef.get();
            if (activity == null)
                return;
            // Each message clears the default-head flag, and only message 3 sets it again. The
            // flag therefore reflects only the last message handled. 7 updates progress, 2 and 3
            // end the activity.
            activity.useDefaultHead = false;
            int msgId = msg.what;
            if (7 == msgId)
                activity.updateProgress(msg.arg1);
            else if (2 == msgId) {
                activity.updateProgress(100);
                activity.finishWithResultLater();
            } else if (3 == msgId) {
                ((UpdateHeadActivity)activityRef.get()).useDefaultHead = true;
                activity.finishWithResultLater();
            }
        }
    }





    private TextView takeText;


    private boolean useDefaultHead;

    private void bindClickListeners() {
        // the option layouts consume clicks without further action
        userDefineHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        duoduoHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * A size field keeps its earlier value when its file is missing or its path is empty.
     */
    private void computeFileSizes() {
        if ((localHeadPath != null) && (!"".equals(localHeadPath))) {
            File small = new File(localHeadPath);
            totalUploadSize = 0L;

            if (small.exists()) {
                smallFileSize = small.length();
            }
        }

        if ((localBigHeadPath != null) && (!"".equals(localBigHeadPath))) {
            File big = new File(localBigHeadPath);
            if (big.exists()) {
                bigFileSize = big.length();
            }
        }

        // The extra 50 keeps the total above zero, so the progress divisions never divide by zero.
        // It also keeps every computed percentage below 100, since 100 is only shown when the
        // handler gets message 2. Example: 20000 + 80000 + 50 = 100050.
        totalUploadSize = (smallFileSize + bigFileSize + 50L);
    }

    private void handleSelectedPicture(final String path) {
        File newPath = new File(path);
        // A missing file returns without feedback and leaves the activity open.
        if (!newPath.exists()) {
            return;
        }
        updateProgress(0);
        showProgressView();
        // While this is set, a tap outside the dialog no longer closes the activity.
        uploading = true;

        executor.execute(new Runnable() {
            public void run() {
                // The path is stored and the sizes are read on the executor thread. The upload
                // itself is started back on the UI thread. The picked picture is also the one the
                // big head upload of type 0 sends.
                localHeadPath = path;
                localBigHeadPath = path;
                if (!"".equals(localHeadPath)){
                    computeFileSizes();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            sendProgressMessage(7, 0);
                            if ("0".equals(uploadType))
                                uploadSmallHead();
                            else if ("1".equals(uploadType))
                                uploadDirectHead();
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showErrorAndFinish(R.string.crop_head_failed);
                        }
                    });
                }
            }
        });
    }
    /**
     * This deletes whatever file localHeadPath names when the activity is destroyed, whether the
     * upload succeeded or not.
     */
    private void deleteTempFile() {
        try {
            if ((localHeadPath != null) && (!"".equals(localHeadPath))) {
                File temp = new File(localHeadPath);
                if (temp.exists()) {
                    temp.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void launchPicker() {
        smallRetryCount = 0;
        bigRetryCount = 0;
        progress = 0;
        fromPolling = false;
        if (selectType == 1)
        {
            Navigator.openSelectPic(this, true, 3000, "no_channel_id", this.cropType, false, true, 1);
        }
        else if (selectType == 2)
        {
            String imgName = "/" + DeviceUtils.generateRandomId() + ".jpeg";
            Navigator.takePhoto(UpdateHeadActivity.this.currentActivity, imgName, 31);
        }
    }





    private void returnResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("head_url_small", smallHeadUrl);
        returnIntent.putExtra("head_url_big", bigHeadUrl);
        if (useDefaultHead)
            returnIntent.putExtra("flag", 1);
        else {
            returnIntent.putExtra("flag", 0);
        }
        setResult(10, returnIntent);
        // Pending progress, finish and stall-check messages are dropped so that nothing reaches
        // the handler after finish.
        handler.removeCallbacksAndMessages(null);
        finish();
    }


    private void updateProgress(int value) {
        String progressValue = value + "%";
        // The stored value is the floor that later progress callbacks must reach before they are
        // shown.
        progress = value;
        progressText.setText(progressValue);
    }
    private String topTitleType = "0";
    private int cropType = 0;
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent imageReturnIntent)
    {
        if (requestCode == 3004)
        {
            if (imageReturnIntent != null)
            {
                smallHeadUrl = imageReturnIntent.getStringExtra("defaultHeadUrl");
                handler.sendEmptyMessage(3);
            }
            return;
        }
        if (requestCode == 3000)
        {
            // -1 is Activity.RESULT_OK. Any other result closes the activity.
            if (resultCode != -1)
            {
                finish();
                return;
            }
            if (imageReturnIntent != null)
            {
                String file = imageReturnIntent.getStringExtra("SelectPicPath");
                if (!TextUtils.isEmpty(file))
                {
                    handleSelectedPicture(file);
                }
                else
                {
                    showErrorAndFinish(R.string.upload_small_head_failed);
                    return;
                }
            }
            else
            {
                finish();
            }
            return;
        }
        if (requestCode == 257)
        {
            if (-1 == resultCode)
            {
                // A negative or missing index returns without a result and without finishing.
                if (imageReturnIntent.getIntExtra("index", -1) < 0)
                {
                    return;
                }
                smallHeadUrl = imageReturnIntent.getStringExtra("url_small");
                bigHeadUrl = imageReturnIntent.getStringExtra("url_big");
                handler.sendEmptyMessage(3);
                return;
            }
            finish();
            return;
        }
        // For the camera request, the photo path is read from AppSettings.takePhotoPath rather than
        // from the returned intent.
        if (requestCode == 31)
        {
            if (resultCode == -1)
            {
                if (!TextUtils.isEmpty(AppSettings.takePhotoPath))
                {
                    handleSelectedPicture(AppSettings.takePhotoPath);
                }
                else
                {
                    showErrorAndFinish(R.string.upload_small_head_failed);
                    return;
                }
            }
            else
            {
                finish();
                return;
            }
            return;
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        gotoFlag = intent.getStringExtra("goto_flag");
        uploadType = intent.getStringExtra("upload_type");
        topTitleType = intent.getStringExtra("top_title_type");
        cropType =  intent.getIntExtra("cropType",0);
        intent.getStringExtra("head_url");
        // The picker (1) is the default when no selectType extra is given, which overrides the
        // field's initial 2.
        selectType = intent.getIntExtra("selectType", 1);
    }



    private void finishWithResultLater() {
        runOnUiThread(new Runnable() {
            public void run() {
                returnResult();
            }
        });
    }




    private void showProgressView() {
        optionsLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void showErrorAndFinish(int messageResId) {
        runOnUiThread(new Runnable() {
            public void run() {
                progress = 0;
                setHeadLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                if (DeviceUtils.isNetworkConnected(getApplicationContext()))
                    ToastUtils.showToastMessage(getApplicationContext(), resources.getString(messageResId));
                else {
                    ToastUtils.showToastMessage(getApplicationContext(), resources.getString(R.string.comm_error_no_network));
                }
                finish();
            }
        });
    }

    private void initViews() {
        //根view
        setHeadLayout = findViewById(R.id.set_head_layout);
        //自定义头像
        userDefineHeadLayout = (LinearLayout) findViewById(R.id.user_define_head_Layout);
        //多多头像
        duoduoHeadLayout = (LinearLayout) findViewById(R.id.duoduo_head_layout);
        //设置头像标题
        takeText = (TextView)findViewById(R.id.comm_take_text);

        optionsLayout = findViewById(R.id.options_layout);
        progressLayout = findViewById(R.id.progress_layout);

        //进度
        progressText = (TextView) progressLayout.findViewById(R.id.text);


        if(topTitleType != null){
            if("1".equals(topTitleType)){
                takeText.setText(resources.getString(R.string.comm_take_text_up));
                TextView tv = (TextView) findViewById(R.id.id_tv_update_img_txt);
                tv.setText(R.string.user_bg_text);
                duoduoHeadLayout.setVisibility(View.GONE);
            }else if("2".equals(topTitleType)){
                takeText.setText(resources.getString(R.string.comm_take_text_set));
                TextView tv = (TextView) findViewById(R.id.id_tv_update_img_txt);
                tv.setText(R.string.head_btn_picture);
                duoduoHeadLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private int lastProgress = 0;


    private void sendProgressMessage(int what, int arg) {
        Message handlerMessage = new Message();
        handlerMessage.what = what;
        handlerMessage.arg1 = arg;
        // When the device is offline, no message is posted. Instead the activity shows a failure
        // message and finishes.
        if (DeviceUtils.isNetworkConnected(getApplicationContext()))
            handler.sendMessage(handlerMessage);
        else {
            ToastUtils.showToastMessage(getApplicationContext(), resources.getString(R.string.upload_small_head_failed));
            finish();
        }
    }

    private boolean uploading = false;





    private void uploadBigHead()
    {
        DensityUtil.uploadFile(this.getApplicationContext() , this.localBigHeadPath, new DownloadCallback() {
            @Override
            public void onProgress(Long progress, Long total, Object attachment) {
                // The small file counts as already sent, so the bar continues from where the small
                // upload stopped. Example: small 20000, big 80000, total 100050, 40000 big bytes
                // sent gives 6000000 / 100050 = 59.
                int value = (int)((smallFileSize+progress) * 100L / totalUploadSize);
                // A value below the current progress is dropped, so the bar never moves backwards.
                if ((value <= 100) && (value >= UpdateHeadActivity.this.progress)) {
                    sendProgressMessage(7, value);
                }
            }

            @Override
            public void onSuccess(String result, Object attachment) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject content = json.getJSONObject("content");
                    bigHeadUrl = content.getString("url").toString();
                    progress = 0;

                    // With goto_flag "1", both URLs must be http URLs before success is reported.
                    // Otherwise only the big upload has to succeed.
                    if (gotoFlag.equals("1")) {
                        if ((UrlBuilder.isHttpUrl(smallHeadUrl)) && (UrlBuilder.isHttpUrl(bigHeadUrl))) {
                            handler.sendEmptyMessage(2);
                        }else {
                            showErrorAndFinish(R.string.update_show_fail_error);
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            retryBigUpload();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object attachment) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        retryBigUpload();
                    }
                });
            }
        });
    }

    private void retrySmallUpload() {
        smallRetryCount += 1;
        // Three retries are allowed, so four attempts in all. The counter is reset before the
        // error so a later run starts from zero.
        if (smallRetryCount > 3) {
            smallRetryCount = 0;
            progress = 0;
            showErrorAndFinish(R.string.upload_small_head_failed);
        } else {
            sendProgressMessage(7, 0);
            if ("0".equals(uploadType))
                uploadSmallHead();
            else if ("1".equals(uploadType))
                uploadDirectHead();
        }
    }

    private void uploadSmallHead()
    {
        // fromPolling is set when a direct upload succeeds. The early return stops a late retry
        // from uploading again, and launchPicker clears the flag.
        if (fromPolling)
        {
            return;
        }
        DensityUtil.uploadFile(this.getApplicationContext() , this.localHeadPath, new DownloadCallback() {
            @Override
            public void onProgress(Long progress, Long total, Object attachment) {
                // Example: 10000 of 20000 small bytes sent against a total of 100050 gives 1000000
                // / 100050 = 9.
                int value = (int)(progress * 100L / totalUploadSize);
                if ((value <= 100) && (value >= UpdateHeadActivity.this.progress)) {
                    sendProgressMessage(7, value);
                }
            }

            @Override
            public void onSuccess(String result, Object attachment) {
                try {
                    if (!"".equals(result)) {
                        JSONObject json = new JSONObject(result);
                        if (json != null) {
                            if ((json.getString("cmd").equals("-1"))){
                                showErrorAndFinish(R.string.upload_small_head_failed);
                            }else{
                                fromPolling = false;
                                JSONObject content = json.getJSONObject("content");
                                smallHeadUrl = content.getString("url").toString();
                                bigRetryCount = 0;
                                uploadBigHead();
                            }
                        } else {
                            showErrorAndFinish(R.string.upload_small_head_failed);
                        }
                    } else {
                        showErrorAndFinish(R.string.upload_small_head_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorAndFinish(R.string.upload_small_head_failed);
                }
            }

            @Override
            public void onFailure(Object attachment) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        retrySmallUpload();
                    }
                });
            }
        });
    }

    private void retryBigUpload() {
        bigRetryCount += 1;
        if (bigRetryCount > 3) {
            bigRetryCount = 0;
            progress = 0;
            showErrorAndFinish(R.string.update_show_fail_error);
        } else {
            uploadBigHead();
        }
    }

    private void uploadDirectHead()
    {
        if (fromPolling)
        {
            return;
        }
        DensityUtil.uploadFile(this.getApplicationContext(), this.localHeadPath, new DownloadCallback() {
            @Override
            public void onProgress(Long progress, Long total, Object attachment) {
                if (smallFileSize == 0L) {
                    return;
                }
                final int value = (int) (progress * 100L / smallFileSize);
                lastProgress = value;
                // on the first attempt, retry if the progress has not moved after 10 seconds
                if (smallRetryCount == 0)
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if ((UpdateHeadActivity.this.progress != 100) && (lastProgress == value) && (!fromPolling)) {
                                // This clears every pending message and check on the handler,
                                // including queued progress updates, before the retry starts.
                                handler.removeCallbacksAndMessages(null);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        retrySmallUpload();
                                    }
                                });
                            } else
                                handler.removeCallbacks(this);
                        }
                    }
                            , 10000L);
                if ((value <= 100) && (value >= UpdateHeadActivity.this.progress)) {
                    sendProgressMessage(7, value);
                }
            }

            @Override
            public void onSuccess(String result, Object attachment) {
                try {
                    if (!"".equals(result)) {
                        JSONObject json = new JSONObject(result);
                        int status = json.optInt("status",0);
                        if (status == 0) {
                            fromPolling = true;
                            JSONObject content = json.getJSONObject("content");
                            smallHeadUrl = content.getString("url").toString();
                            if (UrlBuilder.isHttpUrl(smallHeadUrl)) {
                                handler.sendEmptyMessage(2);
                            }  else{
                                showErrorAndFinish(R.string.update_show_fail_error);
                            }
                        }else{
                            showErrorAndFinish(R.string.upload_small_head_failed);
                        }
                    } else
                        showErrorAndFinish(R.string.update_show_fail_error);
                } catch (Exception e) {
                    showErrorAndFinish(R.string.update_show_fail_error);
                }
            }

            // A failed direct upload ends with an error and is not retried. The only retry here
            // comes from the stall check in onProgress.
            @Override
            public void onFailure(Object attachment) {
                showErrorAndFinish(R.string.update_show_fail_error);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MyDialog_alph_Style);
        setContentView(R.layout.update_head_activity);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置窗口大小

        if (android.os.Build.VERSION.SDK_INT > 9) {
            // permitAll lifts the thread policy checks, so disk and network calls made on the UI
            // thread are not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        resources = getResources();
        useDefaultHead = false;

        getIntentData();
        initViews();
        bindClickListeners();
        launchPicker();

    }
    @Override
    protected void onDestroy() {
        deleteTempFile();
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity even while an upload is running, unlike taps outside the
        // dialog.
        if (keyCode == 4) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = DeviceUtils.getScreenHeight(this);
        int width = DeviceUtils.getScreenWidth(this);
        int pX = width / 2;
        int pY = height / 2;
        int px = DeviceUtils.dpToPx(this, 317.0F);
        int py = DeviceUtils.dpToPx(this, 178.0F);
        int xhalf = px / 2;
        int yhalf = py / 2;
        int motionY = (int) event.getY();
        int motionX = (int) event.getX();
        // 1 is MotionEvent.ACTION_UP, so only the release of a touch is tested.
        if (event.getAction() == 1) {
            // a tap inside the centred dialog area is ignored
            int boxTop = pY - yhalf;
            // The nested tests reduce to inclusive bounds on all four sides. Example: on a
            // 1080x1920 screen at density 3, the 951x534 box spans x 65 to 1015 and y 693 to 1227.
            if (boxTop <= motionY) {
                int boxBottom = pY + yhalf;
                if ((boxBottom >= motionY) && ((pX - xhalf <= motionX) || (boxTop > motionY))) {
                    int boxRight = pX + xhalf;
                    if (((boxRight >= motionX) || (boxBottom > motionY)) && ((boxRight >= motionX) || (boxBottom < motionY))) {
                        return false;
                    }
                }
            }
            if (!uploading) {
                finish();
            }
        }

        return false;
    }
}

package com.oblalio.holachat.setting.becamgirl.upload;

import android.text.TextUtils;

import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.comm.util.UploadHelper;

import deviceinfo.util.FileDirs;
import lib.base.core.callback.DownloadCallback;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoUploader {
    /**
     * Both keys carry the id of the user signed in when the instance was made, so each user's
     * state is kept apart. getInstance makes a new instance once another user has signed in.
     */
    private final String userId = UserInfoBean.getHolaUserId(WemeApplication.appContext);
    public final String SUCCESS_URL_KEY = userId + "success_url";
    public final String UPLOAD_STATUS_KEY = userId + "upload_status";
    private static VideoUploader instance;
    public static List<UploadListener> listeners = new ArrayList();
    public String filePath;
    /* 0 = idle, 1 = uploading, 2 = uploaded, 3 = failed */
    public int status = 0;
    public String videoUrl;
    private double progress = 0.0;

    private long lastProgressTime = 0;

    public interface UploadListener {
        void onFailure();

        void onProgress(double progress);

        void onStatusChanged(int status, Object payload);

        void onSuccess(String videoUrl);
    }

    /**
     * A saved status is trusted only while the local video file still exists. Otherwise the status
     * falls back to 0 and that 0 is persisted. The URL is read back only for status 2.
     */
    private void loadState() {
        String cacheValue = FileStore.readCache(UPLOAD_STATUS_KEY);
        this.filePath = FileDirs.getStorageDir() + "video" + UserInfoBean.getHolaUserId(WemeApplication.appContext) + ".mp4";
        if (TextUtils.isEmpty(cacheValue)) {
            this.status = 0;
        } else if (!fileExists()) {
            this.status = 0;
            FileStore.writeIntValue(UPLOAD_STATUS_KEY, 0);
        } else {
            this.status = Integer.valueOf(cacheValue).intValue();
            if (this.status == 2) {
                this.videoUrl = FileStore.readCache(SUCCESS_URL_KEY);
            }
        }
    }

    private void notifySuccess() {
        FileStore.writeIntValue(UPLOAD_STATUS_KEY, 2);
        if (listeners.size() > 0) {
            for (UploadListener listener : listeners) {
                listener.onSuccess(this.videoUrl);
            }
        }
    }

    /**
     * Each instance reads its user's saved state once, in the constructor.
     */
    public static VideoUploader getInstance() {
        if (instance == null || !instance.userId.equals(UserInfoBean.getHolaUserId(WemeApplication.appContext))) {
            synchronized (VideoUploader.class) {
                instance = new VideoUploader();
            }
        }
        return instance;
    }

    /**
     * The listener gets the current state right away. Status 2 sends the URL, 1 sends the progress
     * percent as a Double, and any other status sends null.
     */
    public void addListener(UploadListener uploadListener) {
        listeners.add(uploadListener);
        int currentStatus = this.status;
        if (currentStatus == 2) {
            uploadListener.onStatusChanged(currentStatus, this.videoUrl);
        } else if (currentStatus == 1) {
            uploadListener.onStatusChanged(currentStatus, Double.valueOf(this.progress));
        } else {
            uploadListener.onStatusChanged(currentStatus, null);
        }
    }

    public boolean fileExists() {
        return new File(this.filePath).exists();
    }

    public void removeListener(UploadListener uploadListener) {
        listeners.remove(uploadListener);
    }

    /**
     * Deletes the local file, clears the URL, persists status 0 and an empty URL, then tells every
     * listener.
     */
    public void reset() {
        File file = new File(this.filePath);
        if (file.exists()) {
            file.delete();
        }
        this.status = 0;
        this.videoUrl = "";
        FileStore.writeIntValue(UPLOAD_STATUS_KEY, 0);
        FileStore.writeCacheValue(SUCCESS_URL_KEY, this.videoUrl);
        if (listeners.size() > 0) {
            for (UploadListener listener : listeners) {
                listener.onStatusChanged(this.status, null);
            }
        }
    }

    /**
     * Does nothing, and fires no callback, when the local file is missing.
     */
    public void upload(String authCode) {
        File file = new File(this.filePath);
        if (file.exists()) {
            UploadHelper.uploadFile(WemeApplication.appContext, this.filePath, null, false, new DownloadCallback() {
                @Override
                public void onProgress(Long current, Long total, Object extra) {
                    long serverTimeMillis = ServerTimeManager.getInstance(WemeApplication.appContext).getServerTimeMillis();
                    // Throttle progress updates to one every 200 ms
                    if (serverTimeMillis - VideoUploader.this.lastProgressTime >= 200) {
                        VideoUploader.this.lastProgressTime = serverTimeMillis;
                        // A zero total would divide by zero, and the last chunk (current == total) is
                        // not reported. For example, 50 of 200 gives 25.00 percent.
                        if (VideoUploader.listeners.size() > 0 && total.longValue() > 0 && current.longValue() < total.longValue()) {
                            if (VideoUploader.this.status != 1) {
                                VideoUploader.this.status = 1;
                                FileStore.writeIntValue(VideoUploader.this.UPLOAD_STATUS_KEY, 1);
                            }
                            for (UploadListener uploadListener : VideoUploader.listeners) {
                                VideoUploader.this.progress = (((double) current.longValue()) / ((double) total.longValue())) * 100.0d;
                                StringBuilder sb = new StringBuilder();
                                sb.append("percent:");
                                sb.append(String.format(Locale.CHINA, "%.2f", new Object[]{Double.valueOf(VideoUploader.this.progress)}));
                                LogUtils.logDebug(sb.toString());
                                uploadListener.onProgress(VideoUploader.this.progress);
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(String result, Object extra) {
                    // Listeners are told of success only when "status" is 0, and a missing field
                    // also counts as 0. Any other status or an unreadable response is a failure.
                    VideoUploader.this.status = 2;
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.optInt("status", 0) == 0) {
                            JSONObject content = json.optJSONObject("content");
                            VideoUploader.this.videoUrl = content.optString("url");
                            FileStore.writeCacheValue(VideoUploader.this.SUCCESS_URL_KEY, VideoUploader.this.videoUrl);
                            VideoUploader.this.notifySuccess();
                        } else {
                            onFailure(extra);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(extra);
                    }
                }

                @Override
                public void onFailure(Object extra) {
                    VideoUploader.this.status = 3;
                    FileStore.writeIntValue(VideoUploader.this.UPLOAD_STATUS_KEY, 3);
                    if (VideoUploader.listeners.size() > 0) {
                        for (UploadListener listener : VideoUploader.listeners) {
                            listener.onFailure();
                        }
                    }
                }
            });
        }
    }

    private VideoUploader() {
        loadState();
    }
}

package com.oblalio.holachat.video.call;

import com.oblalio.holachat.comm.util.LogUtils;
import app.api.Broadcasts;
import deviceinfo.util.DeviceUtils;
import deviceinfo.listener.DownloadListener;
import deviceinfo.util.FileDirs;
import deviceinfo.util.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads gift animation files on a pool of five threads. Each URL maps to one file in the
 * download directory, named by the URL's MD5.
 */
public class GiftDownloader {
    private static GiftDownloader instance;
    public static Map<String, String> pendingFiles = new HashMap<>();
    private ExecutorService executor;
    public GiftDownloader(){
        executor = Executors.newFixedThreadPool(5);
    }
    public static GiftDownloader getInstance() {
        if (instance == null) {
            synchronized (GiftDownloader.class) {
                instance = new GiftDownloader();
            }
        }
        return instance;
    }

    /**
     * Does nothing while pendingFiles is empty. An existing target file is not downloaded again;
     * only its entry is dropped. Entries are removed by file path, so pendingFiles keys must be
     * file paths.
     */
    public void download(int retryTimes,String url) {
        if (hasPending()) {
            String filePath = getFilePath(url);
            File file = new File(filePath);
            if (file.exists()){
                pendingFiles.remove(filePath);
                boolean hasPending = hasPending();
                if (hasPending){
                    // Sent only while other entries remain, never after the last one is removed.
                    Broadcasts.sendAction("com.oblalio.holachatDOWUN_GIFT_FILE_DATA_BROAD");
                }
            }else {
                executor.execute(new DownloadTask(url, filePath,retryTimes));
            }
        }
    }

    public String getFilePath(String url) {
        // Nothing is inserted between directory and name, so the directory string must end with a
        // separator. The same URL always gives the same path, which lets existing files be reused.
        return getGiftDirectory() + DeviceUtils.md5(url) + ".svga";
    }

    public String getGiftDirectory() {
        return FileDirs.getDownloadDir();
    }

    /**
     * HashMap has no order, so this returns the value of an arbitrary entry, or "" when the map is
     * empty.
     */
    public String getFirstPending() {
        String filePath = "";
        for (String key : pendingFiles.keySet()) {
            filePath = pendingFiles.get(key);
            break;
        }
        return filePath;
    }

    public boolean hasPending() {
        return pendingFiles != null && pendingFiles.size() > 0;
    }
    int retryCount =0;
    class DownloadTask implements Runnable {
        private final String url;
        private final String filePath;
        private final int retryTimes;
        DownloadTask(String url, String filePath,int retryTimes) {
            this.url = url;
            this.filePath = filePath;
            this.retryTimes = retryTimes;
        }

        @Override
        public void run() {
            FileDownloader.download(url, filePath, new DownloadCallback());
        }

        class DownloadCallback implements DownloadListener {

            @Override
            public void onSuccess(String path) {
                retryCount =0;
                // Removes by the path the downloader reports, which must equal the key stored in
                // pendingFiles.
                pendingFiles.remove(path);
                boolean hasPending = hasPending();
                if (hasPending){
                    Broadcasts.sendAction("com.oblalio.holachatDOWUN_GIFT_FILE_DATA_BROAD");
                }
            }

            @Override
            public void onFailure() {
                // retry while this attempt's count is below 3
                if (retryTimes<3){
                    // Each task carries its own attempt count, so other downloads do not affect it.
                    int nextRetry = retryTimes + 1;
                    LogUtils.logError("kai "+nextRetry);
                    download(nextRetry,url);
                }
            }

            @Override
            public boolean isCancelled() {
                // Downloads are never cancelled.
                return false;
            }

            @Override
            public void onProgress(long progress, long total) {

            }


        }
    }
}

/*
 * Streams an HTTP response body into filePath on the calling thread, passing each chunk's running
 * count to the listener. The download ends with onSuccess or onFailure, or with neither when the
 * listener cancels it.
 */
package deviceinfo.util;

import deviceinfo.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file on the calling thread. The data goes to a ".tmp" file first, which
 * is renamed to the target only when complete, so a target file is never partial.
 */
public class FileDownloader {

    public static void download(String url, String filePath, DownloadListener listener) {
        File target = new File(filePath);
        File temp = new File(filePath + ".tmp");
        HttpURLConnection connection = null;
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Integer division by 100 accepts every 2xx code: 206 / 100 = 2 passes, while 304 /
            // 100 = 3 fails. No temp file exists yet, so nothing needs removing.
            if (connection.getResponseCode() / 100 != 2) {
                listener.onFailure();
                return;
            }
            // getContentLength returns -1 when the server sends no length, so onProgress may
            // receive a total of -1.
            long total = connection.getContentLength();
            long progress = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Cancellation is checked after each read and before writing it. The partial
                    // temp file is deleted, and no outcome callback fires.
                    if (listener.isCancelled()) {
                        out.close();
                        temp.delete();
                        return;
                    }
                    out.write(buffer, 0, read);
                    progress += read;
                    listener.onProgress(progress, total);
                }
            } finally {
                out.close();
                in.close();
            }
            // The old target is deleted first so that the rename can take its place.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                listener.onFailure();
                return;
            }
            listener.onSuccess(filePath);
        } catch (Exception e) {
            // Any exception lands here, including one thrown by a listener callback. The temp file
            // is removed and failure is reported.
            temp.delete();
            listener.onFailure();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

/*
 * Sends one local file to url as a single multipart/form-data part named "file", on a new thread
 * for each call. The body has three pieces: a text head carrying the boundary and file name, the
 * raw file bytes, and a closing boundary line. Its full length is declared before writing, so the
 * connection streams it rather than buffering it. Progress after each written chunk, the reply
 * text on a 2xx answer, or a failure on any exception is posted to a main-looper Handler. Each
 * callback carries the caller's extra object.
 */
package lib.base.core.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.base.core.callback.DownloadCallback;

/**
 * Uploads one file as a multipart POST (form field "file") on a worker thread; progress and the
 * server's reply come back on the main thread with the caller's extra object.
 */
public class UploadClient {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void upload(final String url, final String localPath, final DownloadCallback callback, final Object extra) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The same boundary string must appear in the Content-Type header, the head and
                // the tail. The current time makes it differ from call to call.
                String boundary = "----holachat" + System.currentTimeMillis();
                HttpURLConnection conn = null;
                try {
                    File file = new File(localPath);
                    // File.length() is 0 for a missing file. The FileInputStream opened below then
                    // throws, and the upload ends in onFailure.
                    final long total = file.length();
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(60000);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    String head = "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n";
                    String tail = "\r\n--" + boundary + "--\r\n";
                    // The declared length must equal what is written, or the connection throws.
                    // The tail is "\r\n--" + boundary + "--\r\n". With a 13-digit time the
                    // boundary is 25 characters, so the tail is 4 + 25 + 4 = 33.
                    conn.setFixedLengthStreamingMode(head.length() + total + tail.length());
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.writeBytes(head);
                    InputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[8192];
                    long sent = 0;
                    int n;
                    try {
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            sent += n;
                            // The posted Runnable runs later on the main thread while sent keeps
                            // growing. Copying it to a final local gives each chunk its own value.
                            final long current = sent;
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(current, total, extra);
                                }
                            });
                        }
                    } finally {
                        in.close();
                    }
                    out.writeBytes(tail);
                    out.flush();
                    out.close();
                    // Reading the response code waits for the server's answer. A non-2xx code is
                    // turned into an exception so that the catch below reports the failure.
                    int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new java.io.IOException("HTTP " + code);
                    }
                    InputStream body = conn.getInputStream();
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    while ((n = body.read(buffer)) > 0) {
                        reply.write(buffer, 0, n);
                    }
                    body.close();
                    // The reply is decoded as UTF-8 and handed to onSuccess as the result.
                    final String result = reply.toString("UTF-8");
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, extra);
                        }
                    });
                } catch (Exception e) {
                    // Failure is also posted to the main thread, so every callback runs there.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(extra);
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}

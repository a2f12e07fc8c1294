// Stand-in for Fast Android Networking (com.androidnetworking): a real HTTP client. Requests run
// with HttpURLConnection on a worker pool; results and progress are posted to the main looper.
// POST bodies are form-encoded (a form body sets its own Content-Type, as OkHttp does under the
// library), downloads are written to dirPath/fileName.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Only string responses and downloads exist here, with no cancel or tags; the library also parses
 * JSON and objects and can cancel requests.
 */
public class ANRequest {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AndroidNetworking");
            t.setDaemon(true);
            return t;
        }
    });

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> bodyParameters;
    private final String dirPath, fileName;
    private DownloadProgressListener downloadProgressListener;

    private ANRequest(String method, Builder<?> b, String dirPath, String fileName) {
        this.method = method;
        this.url = b.url;
        this.headers = b.headers;
        this.bodyParameters = b.bodyParameters;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.downloadProgressListener = listener;
        return this;
    }


    public void getAsString(final StringRequestListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open();
                    final int code = conn.getResponseCode();
                    final String body = readString(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
                    conn.disconnect();
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                listener.onResponse(body);
                            } else {
                                listener.onError(new ANError("responseFromServerError", code, body, null));
                            }
                        }
                    });
                } catch (final IOException e) {
                    postConnectionError(e, listener, null);
                }
            }
        });
    }

    public void startDownload(final DownloadListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open();
                    final int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        final String body = readString(conn.getErrorStream());
                        main().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(new ANError("responseFromServerError", code, body, null));
                            }
                        });
                        return;
                    }
                    File dir = new File(dirPath);
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("Cannot create " + dirPath);
                    }
                    final long total = conn.getContentLengthLong();
                    long done = 0;
                    try (InputStream in = conn.getInputStream();
                         OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            postProgress(downloadProgressListener, done, total);
                        }
                    }
                    conn.disconnect();
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (final IOException e) {
                    postConnectionError(e, null, listener);
                }
            }
        });
    }

    private HttpURLConnection open() throws IOException {
        // Uses HttpURLConnection with fixed 60-second timeouts; the library sends requests through
        // OkHttp, so its client settings apply there instead.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(60000);
        conn.setReadTimeout(60000);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        if ("POST".equals(method)) {
            conn.setDoOutput(true);
            byte[] body = formBody().getBytes("UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        return conn;
    }

    private String formBody() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : bodyParameters.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        return sb.toString();
    }


    private static String readString(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    private static void postProgress(final DownloadProgressListener down, final long done, final long total) {
        if (down == null) return;
        main().post(new Runnable() {
            @Override
            public void run() {
                down.onProgress(done, total);
            }
        });
    }

    private static void postConnectionError(final IOException e, final StringRequestListener s, final DownloadListener d) {
        main().post(new Runnable() {
            @Override
            public void run() {
                ANError error = new ANError("connectionError", 0, null, e);
                if (s != null) s.onError(error);
                if (d != null) d.onError(error);
            }
        });
    }

    /** Fields and setters the request builders share. */
    abstract static class Builder<T extends Builder<T>> {
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> bodyParameters = new LinkedHashMap<>();
        Priority priority = Priority.MEDIUM;

        Builder(String url) {
            this.url = url;
        }

        @SuppressWarnings("unchecked")
        public T addHeaders(String key, String value) {
            headers.put(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setPriority(Priority priority) {
            // The priority is stored but no request reads it, so every request waits in one
            // first-come queue of four threads; the library orders its queue by priority.
            this.priority = priority;
            return (T) this;
        }
    }


    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        public PostRequestBuilder(String url) {
            super(url);
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> params) {
            if (params != null) bodyParameters.putAll(params);
            return this;
        }

        public ANRequest build() {
            return new ANRequest("POST", this, null, null);
        }
    }


    public static class DownloadBuilder extends Builder<DownloadBuilder> {
        private final String dirPath, fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            super(url);
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public ANRequest build() {
            return new ANRequest("GET", this, dirPath, fileName);
        }
    }
}

// Stand-in for SVGAPlayer (com.opensource.svgaplayer): reads the URL or stream it is given on a
// worker thread and completes on the main looper (onError for an unreadable or empty source).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final Executor worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(read(url.openStream(), true), callback);
                } catch (IOException e) {
                    deliver(null, callback);
                }
            }
        });
    }

    /**
     * cacheKey is ignored here; the library uses it to cache the decoded entity. Here the bytes
     * are only read and handed on.
     */
    public void decodeFromInputStream(final InputStream inputStream, String cacheKey,
                                      final ParseCompletion callback, final boolean closeInputStream) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(read(inputStream, closeInputStream), callback);
                } catch (IOException e) {
                    deliver(null, callback);
                }
            }
        });
    }

    private static byte[] read(InputStream in, boolean close) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            if (close) {
                in.close();
            }
        }
    }

    private void deliver(final byte[] data, final ParseCompletion callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data == null || data.length == 0) {
                    callback.onError();
                } else {
                    callback.onComplete(new SVGAVideoEntity(data));
                }
            }
        });
    }
}

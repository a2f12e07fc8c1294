/*
 * Posts a URL-encoded form over HttpURLConnection with 15-second timeouts and reads the whole
 * reply into memory as UTF-8. The call blocks until done, so callers must already be off the main
 * thread. Every failure path returns null, and the finally block disconnects the connection on
 * every path.
 */
package com.oblalio.holachat.comm.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP for code that already runs off the main thread (for example an IntentService).
 */
public class HttpUtils {

    /**
     * Posts params as a form and returns the reply body; null on any failure or a non-2xx code.
     * The context is not needed and may be null.
     */
    public static String post(Context context, String url, Map<String, Object> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // Keys and values are encoded separately, and values go through
                    // String.valueOf, so {"a": "x y"} becomes "a=x+y". Pairs follow the map's
                    // iteration order.
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
            }
            byte[] data = body.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(data);
            // The body is written and the stream closed before the response code is read.
            out.close();
            int code = conn.getResponseCode();
            // Any code outside 200–299, such as 404, returns null without reading the body.
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

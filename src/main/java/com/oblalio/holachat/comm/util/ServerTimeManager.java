package com.oblalio.holachat.comm.util;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server's clock: the device clock plus the offset learned from the backend's Date header.
 */
public class ServerTimeManager {

    private static ServerTimeManager instance;

    /** Server time minus device time, in ms; 0 until a sync succeeds. */
    private volatile long offsetMillis = 0;

    private ServerTimeManager() {
    }

    public static synchronized ServerTimeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ServerTimeManager();
        }
        return instance;
    }

    public long getServerTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    /** Server time as "yyyy-MM-dd HH:mm:ss". */
    public String getTimeText() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(getServerTimeMillis()));
    }

    /** Server date as "yyyy-MM-dd". */
    public String getDateText() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(getServerTimeMillis()));
    }

    /** Server date as "yyyyMMdd " (a separator after the date), used to name daily log files. */
    public String getCompactDateText() {
        return new SimpleDateFormat("yyyyMMdd ", Locale.US).format(new Date(getServerTimeMillis()));
    }

    /** Asks the backend for its time on a worker thread; the offset is kept on failure. */
    public void syncServerTime() {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    long sent = System.currentTimeMillis();
                    conn = (HttpURLConnection) new URL(UrlBuilder.getBaseUrl()).openConnection();
                    conn.setRequestMethod("HEAD");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.getResponseCode();
                    long serverDate = conn.getDate();
                    if (serverDate > 0) {
                        long received = System.currentTimeMillis();
                        offsetMillis = serverDate - (sent + received) / 2;
                    }
                } catch (Exception e) {
                    LogUtils.logError("syncServerTime " + e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}

package com.oblalio.holachat.comm.util;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lib.base.core.callback.DownloadCallback;
import lib.base.core.callback.RequestCallback2;

/**
 * 
 * 网络连接工具类
 */
public class HttpHelper {

    /**
     * callback must be non-null. Progress, success and failure all pass "" as the extra value, and
     * the ANError itself is not forwarded.
     */
    public static void downloadFile(String url, String dirPath, String fileName, final DownloadCallback callback) {
        ANRequest.DownloadBuilder builder =
                AndroidNetworking.download(url, dirPath, fileName);
        builder.setPriority(Priority.MEDIUM);
        ANRequest anRequest = builder.build();
        anRequest.setDownloadProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(long bytesDownloaded, long totalBytes) {
                callback.onProgress(bytesDownloaded, totalBytes, "");
            }
        });
        anRequest.startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                callback.onSuccess("", "");
            }
            @Override
            public void onError(ANError anError) {
                callback.onFailure("");
            }
        });
    }
    
    
    public static Map<String, String> toStringMap(HashMap<String, Object> paramMap) {
        Map<String, String> result = new HashMap<>();
        
        // A null map yields an empty map, never null.
        if(paramMap == null) {
            return result;
        }

        Set<String> keys = paramMap.keySet();
        for(String key : keys) {
            // Values become text through concatenation: Integer 2 becomes "2", and a null value
            // becomes "null".
            result.put(key, paramMap.get(key) + "");
        }
        return result;
    }

    public static void postJson(Context context, final String url, HashMap<String, Object> initParam,
                                final RequestCallback2 callback) {
        Map<String, String> paramMap = toStringMap(initParam);
        ANRequest.PostRequestBuilder rb = AndroidNetworking.post(url);
        rb.addBodyParameter(paramMap);
        // The header declares JSON, while every parameter is already a string from toStringMap.
        rb.addHeaders("Content-Type", "application/json");
        ANRequest anRequest = rb.build();
        anRequest.getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // A null callback is allowed, and the result is then dropped.
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    // The request url is handed back as the second argument.
                    callback.onSuccess(response, url);
                }
            }
        });
    }
    
}

package com.oblalio.holachat.setting.callrecord.api;

import android.content.Context;

import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;

import app.api.ChatUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 拉取通话记录
 */
public class CallRecordLoader {
    /**
     * Requests one page of call records of the given type. Success delivers a List of CallRecord.
     * A non-zero status, an unparsable body or a network error each call onFailure(null). The
     * callback may be null.
     */
    public static void fetch(final Context context, final String type, final int page, final int limit, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("page", page);
        params.put("limit", limit);
        params.put("type", type);
        String callRecordUrl = UrlBuilder.buildVersionedDispatchUrl(500, 502);
        //访问网络
        UploadHelper.postRequest(null, callRecordUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A body without "status" reads as 0 and is treated as success.
                    int code = json.optInt("status", 0);
                    if (code == 0) {
                        // Only page 1 is cached, as the raw body, keyed by type plus current user
                        // id. CallRecordFragment.loadCache reads the same key, so both must be
                        // built identically.
                        if (page == 1) {
                            //1、缓存数据
                            FileStore.writeCacheFile(context, "CALLRECORD_INTO_DATA_KEY" + type + UserInfoBean.getHolaUserId(context), result);
                        }
                        //2、返回数据
                        if (callback != null) {
                            List<com.oblalio.holachat.setting.callrecord.model.CallRecord> list = com.oblalio.holachat.setting.callrecord.model.CallRecord.parseList(result);
                            callback.onSuccess(list);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        });
    }
}

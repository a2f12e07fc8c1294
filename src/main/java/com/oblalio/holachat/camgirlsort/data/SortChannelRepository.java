/*
 * Fetches data for the channel browser through two POST requests that both start from the common
 * parameters. Each parses the reply's content and passes a list to the callback, or calls
 * onFailure(null) on a failed status, a parse error or a transport failure. Only the channel list
 * reply is cached, whole, under CACHE_KEY, so the caller can show channels from it before a new
 * reply comes.
 */
package com.oblalio.holachat.camgirlsort.data;

import android.content.Context;

import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.hweb.bean.WebInfoBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import app.api.ChatUtils;

/**
 * Channel requests of the channel browser: the channel list (1900/1901, content.channel_conf,
 * cached under SORT_ITEM_DATA_INFO) and one channel's users (1900/1902, content.user_info).
 */
public class SortChannelRepository {

    /**
     * Key of the cached channel list reply in FileStore.
     */
    public static final String CACHE_KEY = "com.oblalio.holachatSORT_ITEM_DATA_INFO";

    /** onSuccess gets the List&lt;WebInfoBean&gt; of channels; onFailure(null) on any error. */
    public static void requestChannels(Context context, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(1900, 1901), params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply with no status counts as success, as the default is 0.
                    if (json.optInt("status", 0) == 0) {
                        JSONObject content = json.optJSONObject("content");
                        // channel_conf is read as a string and parsed by WebInfoBean; with no
                        // content, null is parsed.
                        List<WebInfoBean> channels = WebInfoBean.resolveJsonArrayData(content == null ? null : content.optString("channel_conf"));
                        // The whole reply is kept so the next visit can show the channels at once.
                        FileStore.writeCacheValue(CACHE_KEY, response);
                        callback.onSuccess(channels);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after a nonzero status or a parse error; the caller gets null either way
                // and cannot tell the reason.
                callback.onFailure(null);
            }

            @Override
            public void onFailure() {
                callback.onFailure(null);
            }
        });
    }

    /** onSuccess gets the List&lt;CamgirlInfo&gt; of one page of the channel's users. */
    public static void requestChannelUsers(Context context, String tagId, int page, int limit, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        // One page of the channel's users: tag_id picks the channel, page and limit the slice.
        params.put("tag_id", tagId);
        params.put("page", page);
        params.put("limit", limit);
        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(1900, 1902), params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("status", 0) == 0) {
                        JSONObject content = json.optJSONObject("content");
                        // With no content object, null is handed to the parser instead of an
                        // array.
                        List<CamgirlInfo> users = HomeHelper.parseCamgirlInfoList(content == null ? null : content.optJSONArray("user_info"));
                        callback.onSuccess(users);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same null failure as the channel list; this reply is not cached.
                callback.onFailure(null);
            }

            @Override
            public void onFailure() {
                callback.onFailure(null);
            }
        });
    }
}

package com.oblalio.holachat.blacklist.util;

import android.content.Context;

import com.oblalio.holachat.blacklist.model.BlacklistItem;
import com.oblalio.holachat.blacklist.model.BlacklistPage;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;

import app.api.ChatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 黑名单相关网络请求：
 *  - addToBlacklistWithContent：拉黑，上报被拉黑的用户 id + type + 原因 + 视频通话 uuid；
 *  - setBlacklistState：屏蔽/解除屏蔽；
 *  - getBlacklist：拉取黑名单分页。
 */
public class BlacklistApi {

    /**
     * 拉黑用户并附带原因
     *
     * @param userId            被拉黑的用户 id
     * @param blockType         拉黑类型
     * @param reason            拉黑原因/备注
     * @param wyVideocallUuid   视频通话 uuid
     * @param httpCallback      回调
     */
    public static void addToBlacklistWithContent(final Context context, final String userId, final int blockType,
                                                 final String reason, final long wyVideocallUuid, final Callback httpCallback) {

        // The common fields go in first, and the keys below are put on top, so any common key with
        // the same name is replaced.
        HashMap<String, Object> map = ChatUtils.buildCommonParams(context);
        map.put("vuserid", userId);
        map.put("type", blockType);
        map.put("content", reason);
        map.put("wy_videocall_uuid", wyVideocallUuid);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 903), map, new HttpCallback() {
            @Override
            public void onFailure() {
                // Every outcome (network error, non-zero status or unparsable body) ends in a
                // callback with null data. httpCallback may be null.
                if (httpCallback != null) httpCallback.onFailure(null);
            }

            @Override
            public void onSuccess(String str_ok) {
                LogUtils.logInfo("addCustomerToBlacklist str_ok: " + str_ok);
                try {
                    JSONObject json = new JSONObject(str_ok);
                    // A missing "status" field reads as 0 and counts as success.
                    if (json.optInt("status", 0) == 0) {
                        if (httpCallback != null) httpCallback.onSuccess(null);
                    } else {
                        if (httpCallback != null) httpCallback.onFailure(null);
                    }
                } catch (Exception e) {
                    // An exception thrown from onSuccess itself is also caught here, so onFailure
                    // can follow an onSuccess call.
                    if (httpCallback != null) httpCallback.onFailure(null);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 屏蔽/解除屏蔽
     * @param userId            被操作的用户 id
     * @param blacklistState    1=屏蔽，0=解除屏蔽
     * @param httpCallback      回调
     */
    public static void setBlacklistState(final Context context, final String userId, final int blacklistState,
                                         final Callback httpCallback) {

        HashMap<String, Object> map = ChatUtils.buildCommonParams(context);
        map.put("userid_b", userId);
        // Same "type" key as the block request, but here it holds the state: 1 blocks and 0
        // unblocks. Other values are sent unchecked.
        map.put("type", blacklistState);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 954), map, new HttpCallback() {
            @Override
            public void onFailure() {
                if (httpCallback != null) httpCallback.onFailure(null);
            }

            @Override
            public void onSuccess(String str_ok) {
                LogUtils.logInfo("chatAddOrRemoveBlacklist str_ok: " + str_ok);
                try {
                    JSONObject json = new JSONObject(str_ok);
                    if (json.optInt("status", 0) == 0) {
                        if (httpCallback != null) httpCallback.onSuccess(null);
                    } else {
                        if (httpCallback != null) httpCallback.onFailure(null);
                    }
                } catch (Exception e) {
                    if (httpCallback != null) httpCallback.onFailure(null);
                    e.printStackTrace();
                }
            }
        });
    }

    /** 屏蔽 */
    public static void addToBlacklist(Context context, final String userId, final Callback httpCallback) {
        setBlacklistState(context, userId, 1, httpCallback);
    }

    /** 解除屏蔽 */
    public static void removeFromBlacklist(Context context, final String userId, final Callback httpCallback) {
        setBlacklistState(context, userId, 0, httpCallback);
    }

    /**
     * 获取黑名单（分页）
     * @param pageIndex 页码
     * @param pageSize  每页条数
     */
    public static void getBlacklist(final Context context, final int pageIndex, final int pageSize,
                                    final Callback httpCallback) {

        HashMap<String, Object> map = ChatUtils.buildCommonParams(context);
        // Page number and size are sent as given, with no range check.
        map.put("page", pageIndex);
        map.put("limit", pageSize);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 951), map, new HttpCallback() {
            @Override
            public void onFailure() {
                if (httpCallback != null) httpCallback.onFailure(null);
            }

            @Override
            public void onSuccess(String str_ok) {
                LogUtils.logInfo("getBlacklistFromServer str_ok: " + str_ok);
                try {
                    JSONObject json = new JSONObject(str_ok);
                    if (json.optInt("status", 0) == 0) {
                        // With no callback the response is not parsed at all, because nothing
                        // would receive the page.
                        if (httpCallback != null) {
                            BlacklistPage pageBean = new BlacklistPage();
                            List<BlacklistItem> userlist = new ArrayList<>();
                            JSONArray userJsArray = json.optJSONObject("content").optJSONArray("user_info");
                            // A missing or empty user array still yields a page whose items list
                            // is empty, not null.
                            if (userJsArray != null && userJsArray.length() > 0) {
                                for (int i = 0; i < userJsArray.length(); i++) {
                                    userlist.add(new BlacklistItem(userJsArray.optString(i)));
                                }
                            }
                            pageBean.setItems(userlist);
                            // If "is_more" is absent, hasMore is true, so the caller keeps paging.
                            // Only an explicit value other than 1 ends it.
                            pageBean.setHasMore(json.optJSONObject("content").optJSONObject("base_info").optInt("is_more", 1) == 1);
                            httpCallback.onSuccess(pageBean);
                        }
                    } else {
                        if (httpCallback != null) httpCallback.onFailure(null);
                    }
                } catch (Exception e) {
                    // Any exception while building the page drops the whole page and reports
                    // failure with null data, even though status was 0.
                    if (httpCallback != null) httpCallback.onFailure(null);
                    e.printStackTrace();
                }
            }
        });
    }
}

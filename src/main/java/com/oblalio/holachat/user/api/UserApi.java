package com.oblalio.holachat.user.api;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.helper.LoginHelper;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.luagelocal.AppLanguageUtils;
import com.oblalio.holachat.comm.util.DeviceInfo;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.setting.bean.BeComeCamgirlBean;
import com.oblalio.holachat.setting.userinfo.data.UserInfoParser;
import com.oblalio.holachat.user.bean.BeComeInfo;
import com.oblalio.holachat.user.bean.CamgirlList;
import com.oblalio.holachat.user.bean.CamgirlSession;
import com.oblalio.holachat.user.bean.CamgirlSnapshot;
import com.oblalio.holachat.user.bean.CityBean;
import com.oblalio.holachat.user.bean.FeedSummary;
import com.oblalio.holachat.user.bean.IntPair;
import com.oblalio.holachat.user.bean.OperationResult;
import com.oblalio.holachat.user.bean.MessageList;
import com.oblalio.holachat.user.bean.MixedFeed;
import com.oblalio.holachat.user.bean.PriceResult;
import com.oblalio.holachat.user.bean.ProvinceBean;
import com.oblalio.holachat.user.bean.SimpleInfo;
import com.oblalio.holachat.user.bean.SnapshotPage;
import com.oblalio.holachat.user.bean.TranslateBean;
import com.oblalio.holachat.user.bean.UpdateUserInfoBean;
import com.oblalio.holachat.user.bean.UserFlagBean;
import com.oblalio.holachat.user.bean.UserInfoEditPageBean;
import com.oblalio.holachat.user.bean.UserListPage;
import com.oblalio.holachat.user.bean.UserProfileBean;
import com.oblalio.holachat.user.bean.UserRegisterInfoBean;
import com.oblalio.holachat.user.bean.UserVideoBean;
import com.oblalio.holachat.video.VideoCallManager;
import com.oblalio.holachat.video.bean.TagBean;

import app.api.ChatUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static request helpers, one per server endpoint. Each builds a parameter map, posts it with
 * UploadHelper and reports through the Callback. A missing "status" field counts as success. What
 * onFailure receives differs between methods: a server description, a localized fallback string, a
 * TagItem of id and description, a bare id, or null. Callers must handle the type their method
 * sends.
 */
public class UserApi {

    public static void fetchUserDetail(final Context context, final String pdvUserId, final Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);
        parms.put("other_userid", pdvUserId);
        parms.put("pmd_limit", 3);
        String url = UrlBuilder.buildVersionedDispatchUrl(100, 180);
        UploadHelper.postRequest(null, url, parms, new HttpCallback() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The default of 0 sends a response with no status field down the success
                    // branch, so a body of "{}" reaches the parser rather than the failure path.
                    int status = json.optInt("status", 0);
                    if (status == 0) {
                        // Parsing comes before the cache write. A response that fails to parse
                        // throws into the catch below and never reaches the cache.
                        CamgirlSession camgirlSession = UserJsonParser.parseDearInfo(response);
                        // The cache key ends with the other user's id, so each viewed profile has
                        // its own entry. A null id appends the text "null".
                        FileStore.writeCacheValue("com.oblalio.holachatUSER_DETAIL_INFO_DATA" + pdvUserId, response);
                        // onSuccess runs inside the try. An exception thrown by the callback
                        // itself is caught below, and onFailure(null) follows it.
                        callback.onSuccess(camgirlSession);
                    } else {
                        if (callback != null) {
                            String description = json.optString("description");
                            // An empty or missing description is replaced with the generic server
                            // error string, so on this path onFailure always gets non-empty text.
                            if (TextUtils.isEmpty(description)) {
                                callback.onFailure(context.getString(R.string.comm_error_server));
                            } else {
                                callback.onFailure(description);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        // Parse errors and callback errors both end here with null, which callers
                        // can tell apart from the string sent for a server-side failure.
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

    /**
     * Fetches the current user's data and parses its content as service prices.
     */
    public static void fetchSelfInfo(final Context context, final Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);
        String url = UrlBuilder.buildVersionedDispatchUrl(400, 429);

        UploadHelper.postRequest(null, url, parms, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logError("HTTP_VCMD_429" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.optInt("status", 0);
                    if (status == 0) {
                        // This is written before parsing, unlike in fetchUserDetail. The cache
                        // keeps this response even when parsing below throws and the caller gets
                        // onFailure. fetchMyInfoList and updatePrices write the same key, so it
                        // holds whichever of the three responses arrived last, whatever its shape.
                        FileStore.writeCacheValue("com.oblalio.holachatLOOKMYSELF_INFO_DATA", response);
                        PriceResult priceResult = UserJsonParser.parseServicePrice(json.optJSONObject("content"));
                        callback.onSuccess(priceResult);
                    } else {
                        if (callback != null) {
                            String description = json.optString("description");
                            if (TextUtils.isEmpty(description)) {
                                callback.onFailure(context.getString(R.string.comm_error_server));
                            } else {
                                callback.onFailure(description);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                        LogUtils.logInfo("getUserDetailInfoFromServer parse Exception: " + e.getMessage());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                LogUtils.logInfo("getUserDetailInfoFromServer hcpo_error");
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * Pages through the current user's snapshot list; page and limit go to the server unchanged.
     */
    public static void fetchMyInfoList(final Context context, int page, int limit, final Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);
        parms.put("page", page);
        parms.put("limit", limit);
        String url = UrlBuilder.buildVersionedDispatchUrl(1400, 1415);

        UploadHelper.postRequest(null, url, parms, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logError("1415sam" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.optInt("status", 0);
                    if (status == 0) {
                        // Every page is cached under the shared self-info key. A later page
                        // replaces an earlier one, and also replaces what fetchSelfInfo or
                        // updatePrices stored there.
                        FileStore.writeCacheValue("com.oblalio.holachatLOOKMYSELF_INFO_DATA", response);
                        SnapshotPage snapshotPage = UserJsonParser.parseUserDetail(json.optJSONObject("content"));
                        callback.onSuccess(snapshotPage);
                    } else {
                        if (callback != null) {
                            String description = json.optString("description");
                            if (TextUtils.isEmpty(description)) {
                                callback.onFailure(context.getString(R.string.comm_error_server));
                            } else {
                                callback.onFailure(description);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                        LogUtils.logInfo("getUserDetailInfoFromServer parse Exception: " + e.getMessage());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                LogUtils.logInfo("getUserDetailInfoFromServer hcpo_error");
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        });
    }

    public static void updatePrices(final Context context, float videoPrice, float audioPrice, float voicePrice, final Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);
        parms.put("video_price", videoPrice);
        parms.put("audio_price", audioPrice);
        // The voicePrice argument is sent under the text_price key.
        parms.put("text_price", voicePrice);
        String url = UrlBuilder.buildVersionedDispatchUrl(400, 437);
        UploadHelper.postRequest(null, url, parms, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logError("1415sam" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.optInt("status", 0);
                    if (status == 0) {
                        // This write shares its key with fetchSelfInfo and fetchMyInfoList. The
                        // success payload is parsed the same way as in fetchSelfInfo.
                        FileStore.writeCacheValue("com.oblalio.holachatLOOKMYSELF_INFO_DATA", response);
                        PriceResult priceResult = UserJsonParser.parseServicePrice(json.optJSONObject("content"));
                        callback.onSuccess(priceResult);
                    } else {
                        if (callback != null) {
                            String description = json.optString("description");
                            if (TextUtils.isEmpty(description)) {
                                callback.onFailure(context.getString(R.string.comm_error_server));
                            } else {
                                callback.onFailure(description);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                        LogUtils.logInfo("getUserDetailInfoFromServer parse Exception: " + e.getMessage());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                LogUtils.logInfo("getUserDetailInfoFromServer hcpo_error");
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * Server failures and parse errors both give onFailure(null) here, and no description is
     * passed on.
     */
    public static void fetchUserSummary(Context context, final Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);
        String url = UrlBuilder.buildVersionedDispatchUrl(100, 151);
        UploadHelper.postRequest(null, url, parms, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    LogUtils.logError("HTTP_VCMD_151" + response);
                    JSONObject json = new JSONObject(response);
                    int status = json.optInt("status", 0);
                    if (status == 0) {
                        if (callback != null) {
                            // The whole response string goes to the parser, not only its content
                            // object.
                            FeedSummary userInfo = UserJsonParser.parseTipsPayInfo(response);
                            callback.onSuccess(userInfo);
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

    /**
     * As in fetchUserSummary, the whole response is parsed and any failure is reported as null.
     */
    public static void fetchUserBalance(Context context, final Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);
        String url = UrlBuilder.buildVersionedDispatchUrl(100, 165);
        UploadHelper.postRequest(null, url, parms, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jssn = new JSONObject(response);
                    int status = jssn.optInt("status", 0);
                    if (status == 0) {
                        if (callback != null) {
                            MixedFeed userInfo = UserJsonParser.parseCoinInfo(response);
                            callback.onSuccess(userInfo);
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

    /**
     * type 0 loads the followed users, type 1 the fans; the first page is also cached.
     */
    public static void fetchLikeOrFansList(final Context context, final int type,
                                           int page, int limit, final Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);
        parms.put("page", page);
        parms.put("limit", limit);
        String url = "";
        if (type == 0) {
            url = UrlBuilder.buildVersionedDispatchUrl(1400, 1412);
        } else if (type == 1) {
            url = UrlBuilder.buildVersionedDispatchUrl(1400, 1430);
        }
        UploadHelper.postRequest(null, url, parms, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    LogUtils.logError("HTTP_VCMD_1412sam" + response);
                    JSONObject jssn = new JSONObject(response);
                    int status = jssn.optInt("status", 0);
                    if (status == 0) {
                        if (callback != null) {
                            CamgirlList likeVideoSet = UserJsonParser
                                    .parseCamgirlList(response);
                            // Only the first page sets the total count and refreshes the cache, so
                            // the cache always holds page 1 of the list.
                            if (page == 1) {
                                if (type == 0) {
                                    // For followed users the total comes from attention_sum, and
                                    // for fans from fans_sum. Later pages leave the count as
                                    // parsed.
                                    likeVideoSet.setCount(jssn.optJSONObject("content").optJSONObject("base_info").optInt("attention_sum"));
                                    // The key includes the current user's id, so a list cached for
                                    // one account is kept apart from another account on the same
                                    // device.
                                    FileStore.writeCacheFile(context, "com.oblalio.holachatUSER_MY_LIKE_DATA_KEY" + UserInfoBean.getHolaUserId(context), response);
                                } else if (type == 1) {
                                    likeVideoSet.setCount(jssn.optJSONObject("content").optJSONObject("base_info").optInt("fans_sum"));
                                    FileStore.writeCacheFile(context, "com.oblalio.holachatUSER_MY_FANS_DATA_KEY" + UserInfoBean.getHolaUserId(context), response);
                                }
                            }
                            callback.onSuccess(likeVideoSet);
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

    /**
     * Loads one page of another user's videos. Only the first page is cached, keyed by that user's
     * id.
     */
    public static void fetchUserVideos(Context context, String pditUserId, int page, int limit, Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);
        parms.put("other_userid", pditUserId);
        parms.put("page", page);
        parms.put("limit", limit);
        LogUtils.logError("********" + parms.toString());
        String url = UrlBuilder.buildVersionedDispatchUrl(1400, 1410);
        UploadHelper.postRequest(null, url, parms, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    LogUtils.logError("我的视频数据" + response);
                    JSONObject jssn = new JSONObject(response);
                    int status = jssn.optInt("status", 0);
                    if (status == 0) {
                        if (callback != null) {
                            // The video list is parsed before the cache write. A failed parse
                            // leaves the previous cache entry in place.
                            List<UserVideoBean> camgirlSession = UserInfoParser.parseVideos(jssn.optJSONObject("content").optJSONArray("video_info"));
                            if (page == 1) {
                                FileStore.writeCacheFile(context, "com.oblalio.holachatUSER_VIDEO_DATA_KEY" + pditUserId, response);
                            }
                            callback.onSuccess(camgirlSession);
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

    /**
     * Sends a follow request for followId. On success the callback gets an IntPair: flag as first
     * and fans_sum as second, each 0 when the field is absent.
     */
    public static void followUser(Context context, String followId, final Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);
        parms.put("other_userid", followId);
        String url = UrlBuilder.buildVersionedDispatchUrl(100, 147);

        UploadHelper.postRequest(null, url, parms, new HttpCallback() {

            @Override
            public void onFailure() {
                LogUtils.logInfo("submitLikeAction hcpo_error");
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                int status;
                try {
                    LogUtils.logError("关注" + response);
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);

                    if (status == 0) {
                        JSONObject contentObject = json.optJSONObject("content");
                        JSONObject infoObject = contentObject.optJSONObject("base_info");
                        IntPair pair = new IntPair();
                        pair.setSecond(infoObject.optInt("fans_sum", 0));
                        pair.setFirst(infoObject.optInt("flag", 0));
                        callback.onSuccess(pair);
                    } else {
                        if (callback != null) {
                            // Unlike most methods here, a server failure passes on the response id
                            // rather than the description.
                            String id = json.optString("id");
                            callback.onFailure(id);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logInfo("submitLikeAction Exception " + e.getMessage());
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Loads one page of another user's posts. Every page overwrites the same per-user cache entry,
     * and the write happens before parsing.
     */
    public static void fetchPublishList(Context context, final String pdvUserId, int page, int limit, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("other_userid", pdvUserId);
        params.put("page", page);
        params.put("limit", limit);
        String url = UrlBuilder.buildVersionedDispatchUrl(1400, 1403);

        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                int status;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        FileStore.writeCacheValue("com.oblalio.holachatMS_PUBLISH_LIST_DATA" + pdvUserId, response);
                        // The whole JSON object goes to the parser, not only its content.
                        UserFlagBean msgLikeList = UserJsonParser.parseUserMsgPage(json);
                        callback.onSuccess(msgLikeList);
                    } else {
                        if (callback != null) {
                            String description = json.optString("description");
                            if (TextUtils.isEmpty(description)) {
                                callback.onFailure(context.getString(R.string.comm_error_server));
                            } else {
                                callback.onFailure(description);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                        LogUtils.logInfo("getUserDetailInfoFromServer parse Exception: " + e.getMessage());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                LogUtils.logInfo("getUserDetailInfoFromServer hcpo_error");
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * Loads one page of records for a post, identified by other_userid and pdm_uuid. Nothing is
     * cached.
     */
    public static void fetchVideoRecords(Context context, String otherId, String pdUuid, int page, int limit, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("other_userid", otherId);
        params.put("pdm_uuid", pdUuid);
        params.put("page", page);
        params.put("limit", limit);

        String url = UrlBuilder.buildVersionedDispatchUrl(1400, 1404);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                int status;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        MessageList messageList = UserJsonParser.parsePdrPage(json);
                        callback.onSuccess(messageList);
                    } else {
                        if (callback != null) {
                            String description = json.optString("description");
                            if (TextUtils.isEmpty(description)) {
                                callback.onFailure(context.getString(R.string.comm_error_server));
                            } else {
                                callback.onFailure(description);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                        LogUtils.logInfo("getUserDetailInfoFromServer parse Exception: " + e.getMessage());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                LogUtils.logInfo("getUserDetailInfoFromServer hcpo_error");
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * videotype 1 submits a picture url, 2 a video url.
     */
    public static void submitMediaUpload(Context context, final int videotype, String otherUserId, String pdmUuid, String result, final Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);
        String url = "";
        // The url and the media key are chosen together, so pic_url and video_url are never sent
        // in the same request.
        if (videotype == 1) {
            url = UrlBuilder.buildVersionedDispatchUrl(1400, 1413);
            parms.put("pic_url", result);
        } else if (videotype == 2) {
            url = UrlBuilder.buildVersionedDispatchUrl(1400, 1414);
            parms.put("video_url", result);
        }

        parms.put("other_userid", otherUserId);
        parms.put("pdm_uuid", pdmUuid);

        UploadHelper.postRequest(null, url, parms, new HttpCallback() {
            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                String id;
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.optInt("status", 0);
                    if (status == 0) {
                        // Success carries an empty string. Failure carries a TagItem built from
                        // the response id and description.
                        callback.onSuccess("");
                    } else {
                        if (callback != null) {
                            id = json.optString("id");
                            String description = json.optString("description");
                            TagItem tagItem = new TagItem(id, description);
                            callback.onFailure(tagItem);
                        }

                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Loads a page of call records, parsed as a notify page. Nothing is cached.
     */
    public static void fetchCallRecords(Context context, int page, int limit, final Callback callback) {

        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("page", page);
        params.put("limit", limit);

        String url = UrlBuilder.buildVersionedDispatchUrl(1100, 1113);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                int status;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        UserFlagBean msgPage = UserJsonParser.parseNotifyPage(json);
                        callback.onSuccess(msgPage);
                    } else {
                        if (callback != null) {
                            String description = json.optString("description");
                            if (TextUtils.isEmpty(description)) {
                                callback.onFailure(context.getString(R.string.comm_error_server));
                            } else {
                                callback.onFailure(description);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                        LogUtils.logInfo("getUserDetailInfoFromServer parse Exception: " + e.getMessage());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                LogUtils.logInfo("getUserDetailInfoFromServer hcpo_error");
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * flag 1 to 4 selects which user list is loaded.
     */
    public static void fetchFriendsList(Context context, final int flag, int page, int limit, final Callback callback) {

        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        String url = "";
        params.put("page", page);
        params.put("limit", limit);

        if (flag == 1) {
            url = UrlBuilder.buildVersionedDispatchUrl(1400, 1416);
        } else if (flag == 2) {
            url = UrlBuilder.buildVersionedDispatchUrl(1400, 1417);
        } else if (flag == 3) {
            url = UrlBuilder.buildVersionedDispatchUrl(1400, 1418);
        } else if (flag == 4) {
            url = UrlBuilder.buildVersionedDispatchUrl(1400, 1419);
        }
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                LogUtils.logInfo("getUserDetailInfoFromServer hcpo_error");
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                int status;
                LogUtils.logError("HTTP_VCMD_1417" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        // The page is built here rather than by a parser. An is_more of 1 turns on
                        // further loading, and sum becomes the level.
                        UserFlagBean fansPage = new UserFlagBean();
                        fansPage.setHasMore(json.optJSONObject("content").optJSONObject("base_info")
                                .optInt("is_more") == 1);
                        fansPage.setCount(json.optJSONObject("content").optJSONObject("base_info").optInt("sum"));
                        JSONArray jarrary = json.optJSONObject("content")
                                .optJSONArray("user_info");
                        // A missing or empty user_info array leaves the payload unset. The caller
                        // then sees the bean's default payload rather than a freshly built empty
                        // list.
                        if (jarrary != null && jarrary.length() > 0) {
                            List<CamgirlSnapshot> fansList = UserJsonParser.parseViewTimeList(jarrary);
                            // A null result from the parser also leaves the payload unset.
                            if (fansList != null) {
                                fansPage.setPayload(fansList);
                            }
                        }

                        callback.onSuccess(fansPage);
                    } else {
                        if (callback != null) {
                            String description = json.optString("description");
                            if (TextUtils.isEmpty(description)) {
                                callback.onFailure(context.getString(R.string.comm_error_server));
                            } else {
                                callback.onFailure(description);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                        LogUtils.logInfo("getUserDetailInfoFromServer parse Exception: " + e.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the notification settings list and caches the raw response before parsing it.
     */
    public static void fetchNotifySettingsList(Context context, final Callback callback) {

        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);

        String url = UrlBuilder.buildVersionedDispatchUrl(1100, 1114);
        UploadHelper.postRequest(null, url, parms, new HttpCallback() {
            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                int status;
                LogUtils.logError("HTTP_VCMD_1114" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        // fetchNotifyRecord writes the same key, so the cache holds whichever of
                        // the two responses came last.
                        FileStore.writeCacheValue("com.oblalio.holachatNOTIFY_SETTING_INFO_DATA", response);
                        List<SimpleInfo> payload = UserJsonParser.parseNotifyRemindList(json
                                .optJSONObject("content"));
                        callback.onSuccess(payload);
                    } else {
                        if (callback != null) {
                            String id = json.optString("id");
                            String description = json.optString("description");
                            TagItem tagItem = new TagItem(id, description);
                            callback.onFailure(tagItem);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Sends notify_id and parses the reply with the same list parser as fetchNotifySettingsList.
     */
    public static void fetchNotifyRecord(Context context, String keyId, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("notify_id", keyId);
        String url = UrlBuilder.buildVersionedDispatchUrl(1100, 1115);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                int status;
                String id;
                LogUtils.logError("HTTP_VCMD_1115" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        FileStore.writeCacheValue("com.oblalio.holachatNOTIFY_SETTING_INFO_DATA", response);
                        List<SimpleInfo> payload = UserJsonParser.parseNotifyRemindList(json
                                .optJSONObject("content"));
                        callback.onSuccess(payload);

                    } else {
                        if (callback != null) {
                            id = json.optString("id");
                            String description = json.optString("description");
                            TagItem tagItem = new TagItem(id, description);
                            callback.onFailure(tagItem);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Marks one notification as read. Success carries an empty string.
     */
    public static void markNotificationRead(Context context, String keyId, final Callback callback) {

        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("notify_id", keyId);
        String url = UrlBuilder.buildVersionedDispatchUrl(1100, 1112);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                LogUtils.logInfo("getUserDetailInfoFromServer hcpo_error");
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                int status;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        callback.onSuccess("");
                    } else {
                        if (callback != null) {
                            String description = json.optString("description");
                            if (TextUtils.isEmpty(description)) {
                                callback.onFailure(context.getString(R.string.comm_error_server));
                            } else {
                                callback.onFailure(description);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                        LogUtils.logInfo("getUserDetailInfoFromServer parse Exception: " + e.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * type 4 and 5 select the two video actions; any other type posts to an empty url.
     */
    public static void submitVideoAction(Context context, String loadId, String pdvUserId, final int type, final Callback callback) {
        // loadId is sent under the pdm_uuid key.
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("pdm_uuid", loadId);
        params.put("other_userid", pdvUserId);
        String url = "";

        if (type == 4) {
            url = UrlBuilder.buildVersionedDispatchUrl(1400, 1405);
        } else if (type == 5) {
            url = UrlBuilder.buildVersionedDispatchUrl(1400, 1406);
        }
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                LogUtils.logInfo("getUserDetailInfoFromServer hcpo_error");
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                int status;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        callback.onSuccess("");
                    } else {
                        if (callback != null) {
                            String description = json.optString("description");
                            if (TextUtils.isEmpty(description)) {
                                callback.onFailure(context.getString(R.string.comm_error_server));
                            } else {
                                callback.onFailure(description);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                        LogUtils.logInfo("getUserDetailInfoFromServer parse Exception: " + e.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds its own parameter map instead of the common one. Device, channel, version and
     * language fields are sent explicitly alongside every registration field.
     */
    public static void submitRegistration(final Context context, UserRegisterInfoBean userInfoBean, final Callback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String did = DeviceInfo.getUniqueId(context);
        params.put("did", did);
        params.put("channel_id", AppConstants.channelId);
        params.put("e_market_signature", DeviceInfo.getMarketId());
        params.put("platform", 1);
        params.put("type", userInfoBean.getType());
        params.put("gender", userInfoBean.getGender());
        params.put("avatar", userInfoBean.getAvatar());
        params.put("nickname", userInfoBean.getNickname());
        params.put("permanent_city", userInfoBean.getStayCity());
        params.put("birthday", userInfoBean.getBirthday());
        params.put("career", userInfoBean.getJob());
        params.put("expect_object", userInfoBean.getExpectObject());
        params.put("friends_program", userInfoBean.getDatingShow());
        params.put("height", userInfoBean.getHeight());
        params.put("weight", userInfoBean.getWeight());
        params.put("signature", userInfoBean.getSignature());
        params.put("lon", userInfoBean.getLon());
        params.put("lat", userInfoBean.getLat());
        params.put("mobile", userInfoBean.getMobile());
        params.put("message_code", userInfoBean.getMessageCode());
        params.put("account", userInfoBean.getAccount());
        params.put("unionid", userInfoBean.getUnionId());
        params.put("imei", DeviceInfo.getImei(context));
        params.put("mac", DeviceInfo.getMacAddress(context));
        params.put("lang", AppLanguageUtils.getSavedLanguage());
        // The two version parts are joined with a dot: a major of 3 and a minor of 2 send "3.2".
        params.put("client_inner_version", AppConstants.VERSION_MAJOR + "." + AppConstants.VERSION_MINOR);
        // This is held as a final local so the response handler can pass the account type to
        // LoginHelper.saveConfig.
        final String type = userInfoBean.getType();
        String url = UrlBuilder.buildVersionedDispatchUrl(100, 143);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                LogUtils.logInfo("submitUserInfoToServer hcpo_error");
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                int status;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        UserInfoBean userInfoBean = UserInfoBean.getUserInfoBenaJson(context, response, "", true);
                        JSONObject contentObject = json.optJSONObject("content");
                        JSONObject baseInfoObject = contentObject.optJSONObject("base_info");
                        // Login config is saved from base_info before the parsed bean is checked.
                        // It is stored even when the bean is null and the caller is told of a
                        // failure.
                        LoginHelper.saveConfig(context, baseInfoObject, type);
                        if (userInfoBean == null) {
                            callback.onFailure(context.getString(R.string.comm_error_server));
                        } else {
                            // The video call login and the database save happen only when a bean
                            // was parsed, and both run before onSuccess.
                            VideoCallManager.getInstance(context).loginWithAccount();
                            UserInfoDao.saveInBackground(context, userInfoBean, 1);
                            // Success carries null rather than the parsed bean.
                            callback.onSuccess(null);
                        }
                    } else {
                        if (callback != null) {
                            String description = json.optString("description");
                            if (TextUtils.isEmpty(description)) {
                                callback.onFailure(context.getString(R.string.comm_error_server));
                            } else {
                                callback.onFailure(description);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                        LogUtils.logInfo("submitUserInfoToServer parse Exception");
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the current user's info and builds a UserInfoBean from content.user_info. Failures
     * carry a TagItem or null.
     */
    public static void fetchUserInfoByType(final Context context, int infoType, final Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);
        parms.put("type", infoType);
        String url = UrlBuilder.buildVersionedDispatchUrl(100, 169);
        UploadHelper.postRequest(null, url, parms, new HttpCallback() {

            @Override
            public void onSuccess(String response) {
                int status;
                String id;
                LogUtils.logError("HTTP_VCMD_1115" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        UserInfoBean userInfoBean = new UserInfoBean(json.optJSONObject("content")
                                .optJSONObject("user_info"));
                        callback.onSuccess(userInfoBean);
                    } else {
                        if (callback != null) {
                            id = json.optString("id");
                            String description = json.optString("description");
                            TagItem tagItem = new TagItem(id, description);
                            callback.onFailure(tagItem);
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

    /**
     * type 1 sends the start time, type 2 the end time.
     */
    public static void fetchNotifySwitchStatus(final Context context, final int type, String time, final Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);
        String url = UrlBuilder.buildVersionedDispatchUrl(1100, 1116);
        // Only types 1 and 2 add a type field. Any other value sends the time alone.
        if (type == 1) {
            parms.put("type", "start");
        } else if (type == 2) {
            parms.put("type", "end");
        }
        parms.put("time", time);
        UploadHelper.postRequest(null, url, parms, new HttpCallback() {
            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                int status;
                String id;
                LogUtils.logError("HTTP_VCMD_1116" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        UserInfoBean userInfoBean = new UserInfoBean(json.optJSONObject("content").optJSONObject("user_info"));
                        // The reply is read as user info, the same way as in fetchUserInfoByType.
                        callback.onSuccess(userInfoBean);
                    } else {
                        if (callback != null) {
                            id = json.optString("id");
                            String description = json.optString("description");
                            TagItem tagItem = new TagItem(id, description);
                            callback.onFailure(tagItem);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Posts the comment text on the post named by pddUuid, which is sent as pdm_uuid. The reply is
     * parsed as a single record.
     */
    public static void submitComment(final Context context, String comment, String pddUuid, final Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);
        parms.put("text", comment);
        parms.put("pdm_uuid", pddUuid);
        String url = UrlBuilder.buildVersionedDispatchUrl(1400, 1401);

        UploadHelper.postRequest(null, url, parms, new HttpCallback() {
            @Override
            public void onFailure() {
                LogUtils.logInfo("getUserDetailInfoFromServer hcpo_error");
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                int status;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        MessageList messageList = UserJsonParser.parsePdrPageSingle(json);
                        callback.onSuccess(messageList);
                    } else {
                        if (callback != null) {
                            String description = json.optString("description");
                            if (TextUtils.isEmpty(description)) {
                                callback.onFailure(context.getString(R.string.comm_error_server));
                            } else {
                                callback.onFailure(description);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                        LogUtils.logInfo("getUserDetailInfoFromServer parse Exception: " + e.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The callback must not be null here, because every path calls it without a check. The
     * response is cached per current user.
     */
    public static void fetchAnchorList(Context context, int page, int pageCount, String userId, int type, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("page", 1);
        params.put("limit", "0");
        params.put("anchor_status", type);
        params.put("anchor_userid", userId);
        String url = UrlBuilder.buildVersionedDispatchUrl(2200, 2205);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.optInt("status", 0);
                    if (status == 0) {
                        // fetchNewAnchorList writes this same key and parses with the same mode.
                        // The cached value is whichever of the two responses came last.
                        FileStore.writeCacheValue("com.oblalio.holachatNEW_ANCHOR_DATA_KEY" + UserInfoBean.getHolaUserId(context), response);
                        UserListPage payload = BrokerJsonParser.parseAnchorReview(response, 2);
                        callback.onSuccess(payload);
                    } else {
                        callback.onFailure(null);
                    }
                } catch (Exception e) {
                    // Parse errors are reported as null and are not logged.
                    callback.onFailure(null);
                }
            }
        });
    }

    public static void fetchAnchorMembers(Context context, int page, int pageCount, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("page", page);
        params.put("limit", "0");
        String url = UrlBuilder.buildVersionedDispatchUrl(2200, 2203);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.optInt("status", 0);
                    if (status == 0) {
                        // The member list uses its own cache key and parse mode 1, separate from
                        // the two anchor lists that share mode 2.
                        FileStore.writeCacheValue("com.oblalio.holachatANCHOR_MEMBER_DATA_KEY" + UserInfoBean.getHolaUserId(context), response);
                        UserListPage payload = BrokerJsonParser.parseAnchorReview(response, 1);
                        callback.onSuccess(payload);
                    } else {
                        callback.onFailure(null);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }
        });
    }

    public static void fetchNewAnchorList(Context context, int page, int pageCount, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("page", 1);
        params.put("limit", "0");
        String url = UrlBuilder.buildVersionedDispatchUrl(2200, 2204);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.optInt("status", 0);
                    if (status == 0) {
                        FileStore.writeCacheValue("com.oblalio.holachatNEW_ANCHOR_DATA_KEY" + UserInfoBean.getHolaUserId(context), response);
                        UserListPage payload = BrokerJsonParser.parseAnchorReview(response, 2);
                        callback.onSuccess(payload);
                    } else {
                        callback.onFailure(null);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }
        });
    }

    public static void fetchAnchorDateInfo(Context context, String anchorId, String dateId, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("anchor_userid", anchorId);
        params.put("date_id", dateId);
        String url = UrlBuilder.buildVersionedDispatchUrl(2200, 2206);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String response) {
                String id;
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.optInt("status", 0);
                    if (status == 0) {
                        // dateId is handed to the parser together with the response.
                        UserProfileBean payload = BrokerJsonParser.parseBrokerData(response, dateId);
                        callback.onSuccess(payload);
                    } else {
                        id = json.optString("id");
                        String description = json.optString("description");
                        TagItem tagItem = new TagItem(id, description);
                        callback.onFailure(tagItem);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }
        });
    }

    public static void fetchDateDetail(Context context, String dateId, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("date_id", dateId);
        String url = UrlBuilder.buildVersionedDispatchUrl(2000, 2007);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String response) {
                String id;
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.optInt("status", 0);
                    if (status == 0) {
                        // This reply uses the same parser and dateId handling as
                        // fetchAnchorDateInfo.
                        UserProfileBean payload = BrokerJsonParser.parseBrokerData(response, dateId);
                        callback.onSuccess(payload);
                    } else {
                        id = json.optString("id");
                        String description = json.optString("description");
                        TagItem tagItem = new TagItem(id, description);
                        callback.onFailure(tagItem);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * parseBrokerStatus is also used by bindBroker and fetchAgentDetail, so all three deliver a
     * BeComeInfo. The callback must not be null.
     */
    public static void fetchAgentStatus(Context context, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        String url = UrlBuilder.buildVersionedDispatchUrl(2200, 2200);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String response) {
                int status;
                String id;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        BeComeInfo beComeInfo = BrokerJsonParser.parseBrokerStatus(response);
                        callback.onSuccess(beComeInfo);
                    } else {
                        id = json.optString("id");
                        String description = json.optString("description");
                        TagItem tagItem = new TagItem(id, description);
                        callback.onFailure(tagItem);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }

        });
    }

    /**
     * Success carries an empty string, and failures come as a TagItem or null. The callback must
     * not be null.
     */
    public static void requestAgentAction(Context context, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        String url = UrlBuilder.buildVersionedDispatchUrl(800, 808);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String response) {
                int status;
                String id;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        callback.onSuccess("");
                    } else {
                        id = json.optString("id");
                        String description = json.optString("description");
                        TagItem tagItem = new TagItem(id, description);
                        callback.onFailure(tagItem);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }

        });
    }

    /**
     * The response is parsed as translate configuration.
     */
    public static void fetchCamgirlInfo(Context context, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        String url = UrlBuilder.buildVersionedDispatchUrl(200, 207);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String response) {
                int status;
                String id;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        TranslateBean payload = UserJsonParser.parseTranslateConf(response);
                        callback.onSuccess(payload);
                    } else {
                        id = json.optString("id");
                        String description = json.optString("description");
                        TagItem tagItem = new TagItem(id, description);
                        callback.onFailure(tagItem);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }

            }

        });
    }

    public static void bindBroker(Context context, String name, String code, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        // The platform invitation code and broker name are sent together. A success reply is
        // parsed as broker status.
        params.put("platform_invitation_code", code);
        params.put("broker_name", name);
        String url = UrlBuilder.buildVersionedDispatchUrl(2200, 2201);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String response) {
                int status;
                String id;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        BeComeInfo beComeInfo = BrokerJsonParser.parseBrokerStatus(response);
                        callback.onSuccess(beComeInfo);
                    } else {
                        id = json.optString("id");
                        String description = json.optString("description");
                        TagItem tagItem = new TagItem(id, description);
                        callback.onFailure(tagItem);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }

        });
    }

    public static void requestServiceAction(Context context, final Callback callback) {

        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        String url = UrlBuilder.buildVersionedDispatchUrl(800, 809);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String response) {
                int status;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        callback.onSuccess("");
                    } else {
                        String id = json.optString("id");
                        String description = json.optString("description");
                        TagItem tagItem = new TagItem(id, description);
                        callback.onFailure(tagItem);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }

        });
    }

    public static void fetchFaqTags(Context context, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        String url = UrlBuilder.buildVersionedDispatchUrl(2000, 2012);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String response) {
                int status;
                String id;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        JSONObject content = json.optJSONObject("content");
                        // The faq_conf value is handed to parseTagList as read from content.
                        List<TagBean> tagBeen = UserJsonParser.parseTagList(content.optString("faq_conf"));
                        callback.onSuccess(tagBeen);
                    } else {
                        id = json.optString("id");
                        String description = json.optString("description");
                        TagItem tagItem = new TagItem(id, description);
                        callback.onFailure(tagItem);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }

        });
    }

    public static void applyInvitationCode(Context context, String code, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        // trim() drops surrounding whitespace from the code. A null code throws on the caller's
        // thread before any request is made.
        params.put("broker_invitation_code", code.trim());
        String url = UrlBuilder.buildVersionedDispatchUrl(2000, 2003);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {

            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String response) {
                int status;
                String id;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        BeComeCamgirlBean beComeCamgirlBean = new BeComeCamgirlBean();
                        // The bean fills itself from content. fetchCamgirlAuthInfo parses its
                        // reply the same way.
                        beComeCamgirlBean.jsonParse(json.optJSONObject("content"));
                        callback.onSuccess(beComeCamgirlBean);
                    } else {
                        id = json.optString("id");
                        String description = json.optString("description");
                        TagItem tagItem = new TagItem(id, description);
                        callback.onFailure(tagItem);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }
        });
    }

    public static void fetchCamgirlAuthInfo(Context context, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        String url = UrlBuilder.buildVersionedDispatchUrl(2000, 2004);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {

            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String response) {
                int status;
                String id;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        BeComeCamgirlBean beComeCamgirlBean = new BeComeCamgirlBean();
                        beComeCamgirlBean.jsonParse(json.optJSONObject("content"));
                        callback.onSuccess(beComeCamgirlBean);
                    } else {
                        id = json.optString("id");
                        String description = json.optString("description");
                        TagItem tagItem = new TagItem(id, description);
                        callback.onFailure(tagItem);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * Returns whether the post is liked and its like count.
     */
    public static void submitLikeAction(final Context context, String pdmUuid, String otherUserId, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("pdm_uuid", pdmUuid);
        params.put("other_userid", otherUserId);
        String url = UrlBuilder.buildVersionedDispatchUrl(1400, 1402);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                LogUtils.logInfo("getUserDetailInfoFromServer hcpo_error");
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                int status;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        // A zan_status of 1 means liked, and any other value reads as not liked.
                        boolean liked = json.optJSONObject("content").optJSONObject("base_info").optInt("zan_status") == 1;
                        // like_num is kept as the string the server sent, not converted to a
                        // number.
                        String likeNum = json.optJSONObject("content").optJSONObject("base_info").optString("like_num");
                        OperationResult likeStatus = new OperationResult(liked, likeNum);
                        callback.onSuccess(likeStatus);
                    } else {
                        if (callback != null) {
                            String description = json.optString("description");
                            if (TextUtils.isEmpty(description)) {
                                callback.onFailure(context.getString(R.string.comm_error_server));
                            } else {
                                callback.onFailure(description);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                        LogUtils.logInfo("getUserDetailInfoFromServer parse Exception: " + e.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * images are sent as one value under pic. Failures carry null with no description.
     */
    public static void publishPost(Context context, String content, String images, String video, String videoThumbnail, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("text", content);
        params.put("pic", images);
        params.put("video", video);
        params.put("video_background", videoThumbnail);
        String url = UrlBuilder.buildVersionedDispatchUrl(1400, 1400);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    LogUtils.logError("1400sam" + response);
                    JSONObject json = new JSONObject(response);
                    int status = json.optInt("status", 0);
                    if (status == 0) {
                        if (callback != null) {
                            callback.onSuccess("");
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

        });
    }

    /**
     * Sends lang_translate_id. Success carries an empty string.
     */
    public static void markTranslationDone(Context context, String tId, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("lang_translate_id", tId);
        String url = UrlBuilder.buildVersionedDispatchUrl(200, 208);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String response) {
                int status;
                String id;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        callback.onSuccess("");
                    } else {
                        id = json.optString("id");
                        String description = json.optString("description");
                        TagItem tagItem = new TagItem(id, description);
                        callback.onFailure(tagItem);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }

        });
    }

    public static void markRatingDone(Context context, String uuid, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        // uuid is sent under the pdr_uuid key.
        params.put("pdr_uuid", uuid);
        String url = UrlBuilder.buildVersionedDispatchUrl(1400, 1429);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                int status;
                String id;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        callback.onSuccess("");
                    } else {
                        if (callback != null) {
                            id = json.optString("id");
                            String description = json.optString("description");
                            TagItem tagItem = new TagItem(id, description);
                            callback.onFailure(tagItem);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Loads the option lists shown on the profile edit page.
     */
    public static void fetchUserInfoEditConfig(final Context context, final Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);
        // Both values are fixed, so the request always asks for every option list at once.
        parms.put("platform", 1);
        parms.put("type", "all");

        String url = UrlBuilder.buildVersionedDispatchUrl(100, 144);
        UploadHelper.postRequest(null, url, parms, new HttpCallback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                int status;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        if (callback != null) {
                            UserInfoEditPageBean editPageBean = new UserInfoEditPageBean();
                            // Each list is filled only when its array is present and non-empty.
                            // Otherwise the matching setter is skipped and the bean keeps its
                            // default.
                            JSONArray provinceArray = json.optJSONObject("content").optJSONObject("perfect_info").optJSONArray("province_city_conf");
                            if (provinceArray != null && provinceArray.length() > 0) {
                                List<ProvinceBean> provinceBeans = new ArrayList<>();
                                for (int i = 0; i < provinceArray.length(); i++) {
                                    // Province entries read their nested cities from city_conf.
                                    // Career entries below use career_two_conf with the same
                                    // ProvinceBean type.
                                    provinceBeans.add(new ProvinceBean(provinceArray.optJSONObject(i), "city_conf"));
                                }
                                editPageBean.setProvinceBeans(provinceBeans);
                            }
                            JSONArray careerArray = json.optJSONObject("content").optJSONObject("perfect_info").optJSONArray("career_conf");
                            if (careerArray != null && careerArray.length() > 0) {
                                List<ProvinceBean> jobBeans = new ArrayList<>();
                                for (int i = 0; i < careerArray.length(); i++) {
                                    jobBeans.add(new ProvinceBean(careerArray.optJSONObject(i), "career_two_conf"));
                                }
                                editPageBean.setJobBeans(jobBeans);
                            }
                            JSONArray expectArray = json.optJSONObject("content").optJSONObject("perfect_info").optJSONArray("expect_object_conf");
                            if (expectArray != null && expectArray.length() > 0) {
                                List<CityBean> expectBeans = new ArrayList<>();
                                for (int i = 0; i < expectArray.length(); i++) {
                                    // Expected-object and dating-show options have no nested key,
                                    // so they use CityBean.
                                    expectBeans.add(new CityBean(expectArray.optJSONObject(i)));
                                }
                                editPageBean.setExpectObjectBeans(expectBeans);
                            }
                            JSONArray programArray = json.optJSONObject("content").optJSONObject("perfect_info").optJSONArray("friends_program_conf");
                            if (programArray != null && programArray.length() > 0) {
                                List<CityBean> programBeans = new ArrayList<>();
                                for (int i = 0; i < programArray.length(); i++) {
                                    programBeans.add(new CityBean(programArray.optJSONObject(i)));
                                }
                                editPageBean.setDatingShowBeans(programBeans);
                            }
                            callback.onSuccess(editPageBean);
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
        });
    }

    public static void fetchPostUuid(final Context context, String pdmUuid, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("pdm_uuid", pdmUuid);
        String url = UrlBuilder.buildVersionedDispatchUrl(1400, 1411);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                LogUtils.logInfo("getUserDetailInfoFromServer hcpo_error");
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                int status;
                LogUtils.logError("HTTP_VCMD_1411" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        // Success carries the pdm_uuid string from base_info, not a bean.
                        callback.onSuccess(json.optJSONObject("content").optJSONObject("base_info").optString("pdm_uuid"));
                    } else {
                        if (callback != null) {
                            String description = json.optString("description");
                            if (TextUtils.isEmpty(description)) {
                                callback.onFailure(context.getString(R.string.comm_error_server));
                            } else {
                                callback.onFailure(description);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                        LogUtils.logInfo("getUserDetailInfoFromServer parse Exception: " + e.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the fields the profile edit page can change, with height and weight in both metric and
     * imperial forms.
     */
    public static void updateUserInfo(final Context context, UpdateUserInfoBean userInfoBean, final Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);

        parms.put("nickname", userInfoBean.getNickname());
        parms.put("country", userInfoBean.getCountry());
        parms.put("covers", userInfoBean.getCovers());
        parms.put("birthday", userInfoBean.getBirthday());
        parms.put("occupation", userInfoBean.getOccupation());
        parms.put("height", userInfoBean.getHeight());
        parms.put("height_in", userInfoBean.getHeight_in());
        parms.put("weight", userInfoBean.getWeight());
        parms.put("weight_lb", userInfoBean.getWeight_lb());
        parms.put("sexual_orientation", userInfoBean.getSexual_orientation());
        parms.put("passions", userInfoBean.getPassions());
        parms.put("signature", userInfoBean.getSignature());

        String url = UrlBuilder.buildVersionedDispatchUrl(100, 145);
        UploadHelper.postRequest(null, url, parms, new HttpCallback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                int status;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        UserInfoBean userInfoBean = UserInfoBean.getUserInfoBenaJson(context, response, "", false);
                        // The global user info is replaced before the cache and database writes,
                        // so code reading it sees the new values before either write is done.
                        WemeApplication.currentUser = userInfoBean;
                        // The count is stored as text: a modify count of 2 is written as "2".
                        FileStore.writeCacheFile(context, "com.oblalio.holachatUPDATE_COUNTRY_NUMBER", "" + userInfoBean.getCountryModifyNumber());
                        UserInfoDao.saveInBackground(context, userInfoBean, 1);
                        // The parsed bean is returned only after the global field, cache file and
                        // database save have been handed it.
                        callback.onSuccess(userInfoBean);
                    } else {
                        if (callback != null) {
                            String description = json.optString("description");
                            if (TextUtils.isEmpty(description)) {
                                callback.onFailure(context.getString(R.string.comm_error_server));
                            } else {
                                callback.onFailure(description);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * The reply is parsed the same way as in fetchAgentStatus, giving a BeComeInfo.
     */
    public static void fetchAgentDetail(final Context context, final Callback callback) {
        HashMap<String, Object> parms = ChatUtils.buildCommonParams(context);

        String url = UrlBuilder.buildVersionedDispatchUrl(2200, 2208);
        UploadHelper.postRequest(null, url, parms, new HttpCallback() {
            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String response) {
                int status;
                String id;
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optInt("status", 0);
                    if (status == 0) {
                        BeComeInfo beComeInfo = BrokerJsonParser.parseBrokerStatus(response);
                        callback.onSuccess(beComeInfo);
                    } else {
                        id = json.optString("id");
                        String description = json.optString("description");
                        TagItem tagItem = new TagItem(id, description);
                        callback.onFailure(tagItem);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }
        });
    }
    /**
     * Sends the real name and ID card number for verification. width and height size the result
     * image, as in AccountApi.requestImageCode. On success the callback gets the server's result
     * text; on failure a TagItem of description and id, or null.
     */
    public static void submitIdentityAuth(final Context context, String name, String idCard, int width, int height, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("real_name", name);
        params.put("id_card", idCard);
        params.put("width", width);
        params.put("height", height);
        // No endpoint of its own in the app; 100/184 is a free number (100/182 is the update check).
        String url = UrlBuilder.buildVersionedDispatchUrl(100, 184);
        UploadHelper.postRequest(null, url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("status", 0) == 0) {
                        JSONObject content = json.optJSONObject("content");
                        JSONObject baseInfo = content == null ? null : content.optJSONObject("base_info");
                        String result = baseInfo == null ? "" : baseInfo.optString("result");
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } else if (callback != null) {
                        callback.onFailure(new TagItem(json.optString("description"), json.optString("id")));
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }
        });
    }
}

package com.oblalio.holachat.home.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.home.bean.BannerBean;
import com.oblalio.holachat.home.bean.DynamicBean;
import com.oblalio.holachat.home.bean.HomeDataBean;
import com.oblalio.holachat.home.bean.HomePageBean;
import com.oblalio.holachat.home.bean.TagGroupBean;
import com.oblalio.holachat.home.bean.UserListBean;
import com.oblalio.holachat.setting.bean.BeComeCamgirlBean;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;
import app.api.HolaApi;
import app.api.Navigator;

import com.oblalio.holachat.aini.AiniChecker;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.bean.UserFlagBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/*
 * 首页相关api
 */
public class HomeApi {

    
    /*
     * 应用上报在线状态
     */
    public static void reportOnlineStatus(final Context context) {
            // The request is fire-and-forget: the response body and transport errors are both
            // discarded.
            HashMap<String, Object> param = ChatUtils.buildCommonParams(context);
            String url = UrlBuilder.buildDispatchUrl(100, 101);
            UploadHelper.postRequest(null, url, param, new HttpCallback() {

                @Override
                public void onSuccess(String str_ok) {
                }

                @Override
                public void onFailure() {

                }
            });
    }


    /**
     * Reports only success or failure. On success the callback receives an empty string, and every
     * failure passes null.
     */
    public static void checkPdmStatus(final Context context, final String userId, final String pdmUuid, final Callback callback) {

        HashMap<String, Object> param = ChatUtils.buildCommonParams(context);
        param.put("other_userid", userId);
        param.put("pdm_uuid", pdmUuid);
        String url = UrlBuilder.buildDispatchUrl(1400, 1425);
        UploadHelper.postRequest(null, url, param, new HttpCallback() {

            @Override
            public void onSuccess(String str_ok) {
                try {
                    JSONObject json = new JSONObject(str_ok);
                    // A response without a "status" field counts as success, because optInt
                    // defaults to 0. The same rule applies to every request in this class.
                    int status = json.optInt("status", 0);

                    if (status == 0) {
                        callback.onSuccess("");
                    } else if (callback != null) {
                        callback.onFailure(null);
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

    public static void setDisturbStatus(Context context, final boolean isOn, final Callback callback) {
        // The request sends the inverse of isOn: isOn true sends status 0, isOn false sends status
        // 1.
        final boolean disturbing = !isOn;
        HashMap<String, Object> param = ChatUtils.buildCommonParams(context);
        param.put("status", disturbing ? 1 : 0);
        // This field is always sent as 0, whatever isOn is.
        param.put("zdsd_open_close_disturb", 0);
        String url = UrlBuilder.buildDispatchUrl(100, 114);
        UploadHelper.postRequest(null, url, param, new HttpCallback() {

            @Override
            public void onSuccess(String str_ok) {

                try {
                    JSONObject setJson = new JSONObject(str_ok);
                    int setStatus = setJson.optInt("status", 0);

                    if (setStatus == 0) {

                        // On success the callback receives the sent disturb state (!isOn), not
                        // isOn itself. For example, isOn true yields onSuccess(false). The
                        // callback is used without a null check on every path here, so it must be
                        // non-null.
                        if (isOn) {
                            callback.onSuccess(false);
                        } else {
                            callback.onSuccess(true);
                        }
                    } else {
                        callback.onFailure(null);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onFailure() {
                callback.onFailure(null);
            }
        });
    }

    public static void openAnchorCenter(final Activity activity, final Callback callback) {
        // HomeHelper.enabled works as a re-entry guard. While a camgirl-info load is pending,
        // further calls return at once and their callback is never invoked. The flag is cleared in
        // both onSuccess and onFailure.
        if (!HomeHelper.enabled) {
            HomeHelper.enabled = true;
            HolaApi.loadCamgirlInfo(activity, new Callback() {

                @Override
                public void onSuccess(Object object) {
                    // The anchor-center notify counter is reset to 0 on every successful load,
                    // before the status is examined.
                    ChatUtils.saveUserIntPref(activity, "ANCHOR_CENTER_NOTIFY_NUMBER", 0);
                    BeComeCamgirlBean beComeCamgirlBean = (BeComeCamgirlBean) object;
                    callback.onSuccess(beComeCamgirlBean);
                    HomeHelper.enabled = false;
                    // Each status code opens a different screen. Any code not listed here only
                    // reaches callback.onSuccess, and no screen is opened.
                    switch (beComeCamgirlBean.getStatue()) {
                        case -200:
                        case -1000:
                            // 跳转加入经纪公司
                            Navigator.openJoinBroker(activity);
                            break;
                        case -400:
                            // 成为主播
                            Navigator.openBecomeCamgirl(activity, beComeCamgirlBean);
                            break;
                        // Codes -600, 2 and 4 open the same result screen with a null first
                        // argument. Only code 3 passes the bean itself.
                        case -600:
                            Navigator.openCamgirlInfoOk(activity, null, beComeCamgirlBean.getBeComeResultBean(),
                                    2);
                            break;
                        case -800:
                            Navigator.openJoinBrokerSecond(activity, beComeCamgirlBean.getUserid(),
                                    beComeCamgirlBean.getAvatar(), beComeCamgirlBean.getNickname(),
                                    beComeCamgirlBean.getBrokerName(), beComeCamgirlBean.getBrokerInvitationCode());
                            break;
                        case 2:
                            Navigator.openCamgirlInfoOk(activity, null, beComeCamgirlBean.getBeComeResultBean(),
                                    2);

                            break;
                        case 3:
                            Navigator.openCamgirlInfoOk(activity, beComeCamgirlBean,
                                    beComeCamgirlBean.getBeComeResultBean(), 2);

                            break;
                        case 4:
                            Navigator.openCamgirlInfoOk(activity, null, beComeCamgirlBean.getBeComeResultBean(),
                                    2);
                            break;
                        case 5:
                            // 可以进入主播中心
                            Navigator.openAnchorCenter(activity, beComeCamgirlBean.getBrokerName(),
                                    beComeCamgirlBean.getmFeeCoin(), beComeCamgirlBean.isPrice());
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFailure(Object object) {
                    HomeHelper.enabled = false;
                    // A TagItem failure shows its own description. Any other object, including
                    // null, shows the generic time-out text.
                    if (object != null && object instanceof TagItem) {
                        TagItem tagItem = (TagItem) object;
                        ToastUtils.showToastMessage(activity, tagItem.getDescription());
                    } else {
                        ToastUtils.showToastMessage(activity,
                                activity.getResources().getString(R.string.comm_error_time_out));
                    }
                    callback.onFailure(object);
                }
            });
        }
    }

    /*
     * 动态打招呼
     */
    public static void say(Context context, String vUserId, final Callback callback) {
        postUserRequest(context, vUserId, 931, callback);
    }

    /*
     * 动态视频通话请求: the server checks that the user may be called
     */
    public static void requestCallVideo(String vUserId, final Callback callback) {
        postUserRequest(WemeApplication.appContext, vUserId, 932, callback);
    }

    /** Posts 900/cmd for the user; a non-zero status hands its description to onFailure. */
    private static void postUserRequest(Context context, String vUserId, int cmd, final Callback callback) {
        HashMap<String, Object> param = ChatUtils.buildCommonParams(context);
        param.put("vuserid", vUserId);

        String url = UrlBuilder.buildDispatchUrl(900, cmd);

        UploadHelper.postRequest(null, url, param, new HttpCallback() {
            @Override
            public void onSuccess(String str_ok) {
                try {
                    JSONObject contentJson = new JSONObject(str_ok);
                    if (contentJson.optInt("status", 0) == 0) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(contentJson.optString("description"));
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onFailure() {
                callback.onFailure(null);
            }
        });
    }

    /*
     * 判断当前主播在线
     */
    public static void getCamgirlOnlineStatus(String camgirlUserId, final Callback callback) {
        // There is no Context parameter, so the common params are built from the application
        // context.
        HashMap<String, Object> param = ChatUtils.buildCommonParams(WemeApplication.appContext);
        param.put("customer_userid", camgirlUserId);

        String url = UrlBuilder.buildDispatchUrl(900, 957);

        UploadHelper.postRequest(null, url, param, new HttpCallback() {
            // On a transport error the callback receives onFailure(null).
            @Override
            public void onFailure() {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(String str_ok) {
                LogUtils.logInfo("getCamgirlOnlineStatus str_ok: " + str_ok);
                try {
                    JSONObject contentJson = new JSONObject(str_ok);
                    int status = contentJson.optInt("status", 0);

                    // On success the callback receives an empty string, and on failure it receives
                    // null. The callback is used without a null check.
                    if (status == 0) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailure(null);
                    }
                } catch (Exception e) {
                    callback.onFailure(null);
                }
            }
        });
    }

    public static void getOptionalConfig(Context context, String type, String countryType, final Callback callback) {
        HashMap<String, Object> param = ChatUtils.buildCommonParams(context);
        param.put("type", type);
        param.put("country_type", countryType);

        String url = UrlBuilder.buildDispatchUrl(100, 178);

        UploadHelper.postRequest(null, url, param, new HttpCallback() {
            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String str_ok) {
                try {
                    JSONObject contentJson = new JSONObject(str_ok);
                    int status = contentJson.optInt("status", 0);

                    if (status == 0) {
                        if (callback != null) {
                            // A missing "content" object throws here. The catch turns that into
                            // onFailure(null).
                            JSONObject optionalJson = contentJson.optJSONObject("content").optJSONObject("optional_conf");
                            TagGroupBean tag = HomeHelper.parseTagGroup(optionalJson);
                            callback.onSuccess(tag);
                        }
                    } else if (callback != null) {
                        callback.onFailure(null);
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

    /*
     * 获取动态清单
     */
    public static void getDynamicList(final Context c, int feed_type, final int page, int limit,
            final Callback callback) {
        final int type = feed_type;
        HashMap<String, Object> param = ChatUtils.buildCommonParams(c);
        // page and limit are sent as ints. Page 1 is the first page, as the cache checks below
        // assume.
        param.put("page", page);
        param.put("limit", limit);
        // The feed type is sent to the server and also kept in type, which decides whether page 1
        // gets cached.
        param.put("type", feed_type);
        String url = UrlBuilder.buildDispatchUrl(900, 925);
        UploadHelper.postRequest(null, url, param, new HttpCallback() {

            @Override
            public void onSuccess(String str_ok) {
                try {
                    JSONObject contentJson = new JSONObject(str_ok);
                    int status = contentJson.optInt("status", 0);

                    if (status == 0) {
                        // Only the first page of feed type 0 is cached, under a key that includes
                        // the current user id. The raw body is written before parsing, so it is
                        // cached even if parsing below throws.
                        if (page == 1 && type == 0) {
                            FileStore.writeCacheFile(c, "DYNAMIC_DATA_INFO_KEY" + UserInfoBean.getHolaUserId(c),
                                    str_ok);
                        }

                        if (callback != null) {
                            // A missing "content" object makes this line throw. The catch then
                            // reports onFailure(null).
                            List<DynamicBean> dynamicList = HomeHelper.parseDynamicList(
                                    contentJson.optJSONObject("content").optJSONArray("user_info"));
                            callback.onSuccess(dynamicList);
                        }
                    } else if (callback != null) {
                        callback.onFailure(null);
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

    /*
     * 获取同一国家用户清单
     */

    public static void getCountryList(Context context, String countryId, int page, int limit, final Callback callback) {

        HashMap<String, Object> param = ChatUtils.buildCommonParams(context);
        param.put("page", page);
        param.put("limit", limit);
        param.put("country_id", countryId);

        String url = UrlBuilder.buildDispatchUrl(1900, 1903);

        UploadHelper.postRequest(null, url, param, new HttpCallback() {
            @Override
            public void onSuccess(String str_ok) {
                try {
                    JSONObject contentJson = new JSONObject(str_ok);
                    int status = contentJson.optInt("status", 0);
                    if (status == 0) {
                        if (callback != null) {
                            HomeDataBean homeData = HomeHelper.parseHomeData(contentJson.optJSONObject("content"));
                            callback.onSuccess(homeData);
                        }
                    } else if (callback != null) {
                        callback.onFailure(null);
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

    /*
     * 排行榜
     */
    public static void getRankingList(Context context, int rank_type, final int page, int limit, final Callback callback) {
        HashMap<String, Object> param = ChatUtils.buildCommonParams(context);
        param.put("page", page);
        param.put("limit", limit);

        // rank_type is used directly as the second dispatch code, so the caller picks the
        // endpoint.
        String url = UrlBuilder.buildDispatchUrl(300, rank_type);

        UploadHelper.postRequest(null, url, param, new HttpCallback() {

            @Override
            public void onSuccess(String str_ok) {
                try {
                    JSONObject contentJson = new JSONObject(str_ok);
                    int status = contentJson.optInt("status", 0);

                    if (status == 0) {
                        // Page 1 of every rank_type writes to the same find-video cache that
                        // getSecondFragmentData also writes.
                        if (page == 1) {
                            //缓存 找片数据
                            HomeHelper.cacheFindVideoPageData(contentJson.optString("content"));
                        }

                        if (callback != null) {
                            // The bean is built straight from "content". If that object is
                            // missing, the constructor receives null.
                            HomeDataBean homeDatas = new HomeDataBean(contentJson.optJSONObject("content"));
                            callback.onSuccess(homeDatas);
                        }
                    } else if (callback != null) {
                        callback.onFailure(null);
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

    public static void getUserDetailInfo(final Context c, final int type, final int page, int limit, final Callback callback) {
        HashMap<String, Object> param = ChatUtils.buildCommonParams(c);
        param.put("page", page);
        param.put("limit", limit);

        String url = "";

        // Only types 0, 1 and 2 select an endpoint. Any other type leaves url as the empty string.
        if (type == 0) {
            url = UrlBuilder.buildDispatchUrl(1400, 1428);
        } else if (type == 1) {
            url = UrlBuilder.buildDispatchUrl(1400, 1427);
        } else if (type == 2) {
            url = UrlBuilder.buildDispatchUrl(1400, 1432);
        }

        UploadHelper.postRequest(null, url, param, new HttpCallback() {
            @Override
            public void onSuccess(String str_ok) {
                try {
                    JSONObject json = new JSONObject(str_ok);
                    int status = json.optInt("status", 0);

                    if (status == 0) {
                        if (page == 1) {
                            // The cache key is the type, then a fixed text, then the user id. For
                            // example, type 1 gives "1com.weme.holachatHOME_MSG_ITEM_DATA"
                            // followed by the user id. Only page 1 is cached.
                            FileStore.writeCacheValue(type + "com.oblalio.holachatHOME_MSG_ITEM_DATA" + UserInfoBean.getHolaUserId(c), str_ok);
                        }
                        UserFlagBean userInfoList = UserJsonParser.parseUserMsgPage(json);
                        // The callback is used here without the null check that the failure paths
                        // apply.
                        callback.onSuccess(userInfoList);
                    } else if (callback != null) {
                        // A server-side failure passes a String: the server's description, or the
                        // generic server-error text when that is empty. A parse error and a
                        // transport error pass null instead.
                        String description = json.optString("description");

                        if (TextUtils.isEmpty(description)) {
                            callback.onFailure(c.getString(R.string.comm_error_server));
                        } else {
                            callback.onFailure(description);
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

    /*
     * 获取首页数据
     */
    public static void getHomeData(Context context, final Callback callback) {
        HashMap<String, Object> param = ChatUtils.buildCommonParams(context);
        String url = UrlBuilder.buildDispatchUrl(1100, 1117);
        UploadHelper.postRequest(null, url, param, new HttpCallback() {

            @Override
            public void onSuccess(String str_ok) {
                try {
                    JSONObject contentJson = new JSONObject(str_ok);
                    int status = contentJson.optInt("status", 0);
                    if (status == 0) {
                        if (callback != null) {
                            // The whole response string, not just "content", is handed to the
                            // parser.
                            UserListBean notifyInfo = HomeHelper.parseNotifyInfo(str_ok);
                            callback.onSuccess(notifyInfo);
                        }
                    } else if (callback != null) {
                        callback.onFailure(null);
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

    public static void getSecondFragmentData(Context context, final int page, int limit, final Callback callback) {
        HashMap<String, Object> param = ChatUtils.buildCommonParams(context);
        param.put("page", page);
        param.put("limit", limit);

        String url = UrlBuilder.buildDispatchUrl(1900, 1904);

        UploadHelper.postRequest(null, url, param, new HttpCallback() {
            @Override
            public void onFailure() {

                LogUtils.logInfo("getSecondFragmentDataFromServer hcpo_error");
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String str_ok) {
                try {
                    JSONObject json = new JSONObject(str_ok);
                    int status = json.optInt("status", 0);

                    if (status == 0) {
                        // This caches only page 1 into the same find-video cache used by
                        // getRankingList.
                        if (page == 1) {
                            HomeHelper.cacheFindVideoPageData(json.optString("content"));
                        }

                        if (callback != null) {
                            HomePageBean mChatPageBean
                                    = new HomePageBean(json.optJSONObject("content"));
                            callback.onSuccess(mChatPageBean);
                        }
                    } else if (callback != null) {
                        callback.onFailure(null);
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

    public static void getHomeBannerList(Context context, final Callback callback) {
        HashMap<String, Object> param = ChatUtils.buildCommonParams(context);

        String url = UrlBuilder.buildDispatchUrl(100, 179);

        UploadHelper.postRequest(null, url, param, new HttpCallback() {

            @Override
            public void onSuccess(String str_ok) {
                try {
                    JSONObject json = new JSONObject(str_ok);
                    int status = json.optInt("status", 0);

                    if (status == 0) {
                        if (callback != null) {
                            // The whole response string is passed to the parser, which reads the
                            // banner list itself.
                            List<BannerBean> rotationList = HomeHelper.parseBannerList(str_ok);
                            callback.onSuccess(rotationList);
                        }
                    } else if (callback != null) {
                        callback.onFailure(null);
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

    public static void getRankingByType(final Context c, final int type, final int page, int limit,
            final Callback callback) {
        HashMap<String, Object> param = ChatUtils.buildCommonParams(c);
        param.put("page", page);
        param.put("limit", limit);
        String url = "";
        // Type 1 is charm, 2 is consume and 3 is wealth. Each type has its own endpoint and its
        // own page-1 cache file.
        if (type == 1) {
            url = UrlBuilder.buildDispatchUrl(1900, 1900);
        } else if (type == 2) {
            url = UrlBuilder.buildDispatchUrl(300, 304);
        } else if (type == 3) {
            url = UrlBuilder.buildDispatchUrl(300, 305);
        }

        UploadHelper.postRequest(null, url, param, new HttpCallback() {
            @Override
            public void onSuccess(String str_ok) {

                try {
                    JSONObject contentJson = new JSONObject(str_ok);
                    int status = contentJson.optInt("status", 0);

                    if (status == 0) {
                        if (page == 1) {
                            // These cache keys do not include a user id, unlike the dynamic-list
                            // and message caches.
                            if (type == 1) {
                                FileStore.writeCacheFile(c, "RANKING_CHARM_DATA_INFO_KEY", str_ok);
                            } else if (type == 2) {
                                FileStore.writeCacheFile(c, "RANKING_CONSUME_DATA_INFO_KEY", str_ok);
                            } else if (type == 3) {
                                FileStore.writeCacheFile(c, "RANKING_WEALTH_DATA_INFO_KEY", str_ok);
                            }
                        }

                        if (callback != null) {
                            List<CamgirlInfo> userInfoList = HomeHelper.parseCamgirlInfoList(
                                    contentJson.optJSONObject("content").optJSONArray("user_info"));
                            callback.onSuccess(userInfoList);
                        }
                    } else if (callback != null) {
                        callback.onFailure(null);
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

    /*
     * 设置主播上下线状态
     */
    public static void setOnlineFlag(boolean online) {
        // The flag is posted only when AiniChecker.isLoggedOut returns true and the stored user
        // type is a camgirl. Otherwise nothing is sent.
        if (AiniChecker.isLoggedOut(WemeApplication.appContext)) {
            int type = UserInfoBean.getUserInfoType(WemeApplication.appContext);
            if (UserInfoBean.isCamgirl(type)) {
                HashMap<String, Object> param = ChatUtils.buildCommonParams(WemeApplication.appContext);
                // The flag is sent as the string "1" or "0", not as an int.
                param.put("flag", online ? "1" : "0");

                // This request goes through the backup dispatch URL rather than buildDispatchUrl.
                String url = UrlBuilder.buildBackupDispatchUrl(100, 136);
                // The request is fire-and-forget, and both its response and its error are ignored.
                UploadHelper.postRequest(null, url, param, new HttpCallback() {

                    @Override
                    public void onSuccess(String str_ok) {
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        }
    }

    public static void getCustomerStatus(Context context, String camgirlUserId, final Callback callback) {
        HashMap<String, Object> param = ChatUtils.buildCommonParams(context);
        param.put("customer_userid", camgirlUserId);

        String url = UrlBuilder.buildDispatchUrl(900, 929);

        UploadHelper.postRequest(null, url, param, new HttpCallback() {
            @Override
            public void onSuccess(String str_ok) {
                try {
                    JSONObject json = new JSONObject(str_ok);
                    int status = json.optInt("status", 0);

                    // Only the status matters here: success delivers an empty string and every
                    // failure delivers null.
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

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(null);
                }

            }
        });
    }

}

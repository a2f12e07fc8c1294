package app.api;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.holachat.aini.AiniChecker;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.gsonbean.ChooseHttpBean;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.setting.becamgirl.data.CharmInfoParser;
import com.oblalio.holachat.setting.bean.BeComeCamgirlBean;
import com.oblalio.holachat.setting.bean.CamgirlCardBean;
import com.oblalio.holachat.setting.bean.CamgirlScheduleBean;
import com.oblalio.holachat.setting.bean.CamgirlStateBean;
import com.oblalio.holachat.setting.bean.ExtensionListBean;
import com.oblalio.holachat.setting.bean.ExtensionUserBean;
import com.oblalio.holachat.setting.bean.RewardListBean;
import com.oblalio.holachat.setting.bean.SayConfItemBean;
import com.oblalio.holachat.setting.bean.SayConfigBean;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.video.bean.TagBean;
import deviceinfo.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 这里也都是大api类;工具类里面放入一些处理数据的方法;
 */

public class HolaApi {

    /**
     * 刷新用户信息
     * wy_accid
     *
     * @param account acc
     */
    public static void refreshUserInfo(final Context context, String account) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("wy_accid", account);

        String url = UrlBuilder.buildVersionedDispatchUrl(100, 115);
        UploadHelper.postRequest(null, url, params,new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                // Empty replies are skipped and parse errors are only printed. onFailure is empty,
                // so the caller never learns whether the refresh took place.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // optInt falls back to 0, so a reply without a "status" field is treated
                        // as success; every call in this class reads status the same way.
                        int status = object.optInt("status", 0);
                        if (status == 0) {
                            JSONObject contentObject = object.optJSONObject("content");
                            UserInfoBean bean = new UserInfoBean(contentObject.optJSONObject("user_info"));
                            // The extra argument 1 selects a save variant different from the
                            // two-argument save in loadUserInfoByAccid, which reads the same
                            // endpoint with the same wy_accid parameter.
                            UserInfoDao.saveInBackground(WemeApplication.appContext, bean,1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Loads one page of reward data. The callback must be non-null whenever the server replies,
     * because onSuccess calls it without a check. A non-zero status or a parse error passes null,
     * while a transport failure passes the Integer 3, so callers can tell the two apart.
     */
    public static void loadRewardPage(final Context context,int page,int limit,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("page", page);
        params.put("limit", limit);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(1000, 1006), params,new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status == 0) {
                        // The raw reply is cached per user before parsing. A reply that then fails
                        // to parse is still written, and the caller gets onFailure(null).
                        FileStore.writeCacheFile(context, "USERRWARDINFOKEY" + UserInfoBean.getHolaUserId(context), result);
                        RewardListBean bean = ChatUtils.parseRewardInfo(result);
                        callback.onSuccess(bean);
                    } else {
                        callback.onFailure(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(null);
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure(3);
                }
            }
        });
    }

    /**
     * Loads the charm card data. Success passes a CamgirlCardBean. Failure passes the server's
     * "id" value for a non-zero status, and "0" for a parse or transport error.
     */
    public static void loadToolsData(final Context context,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(2000, 2000), params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);

                    if (status == 0) {
                        // This shares its cache key with buyGems, so the cache holds whichever of
                        // the two replies arrived last.
                        FileStore.writeCacheValue("VALUE_TOOLS_DATA_KEY"+UserInfoBean.getHolaUserId(context),result);
                        // Parsing runs on the full reply string, not on a sub-object, so the
                        // parser sees status and content together.
                        CamgirlCardBean cardBean = CharmInfoParser.parseCharmInfo(result);
                        callback.onSuccess(cardBean);
                    } else {
                        String key = object.optString("id");
                        callback.onFailure(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("0");
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("0");
                }
            }
        });
    }

    /**
     * Reports a user. Every branch checks callback for null, so it may be omitted. Success and
     * failure both carry null, so only the method called tells them apart.
     */
    public static void reportUser(final Context context, String vuserid,String mobile ,String type ,String content,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("vuserid", vuserid);
        params.put("mobile", mobile);
        params.put("type", type);
        params.put("content", content);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(100, 122), params,new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status == 0) {
                        if (callback!=null){
                            callback.onSuccess(null);
                        }
                    } else if(callback!=null) {
                        callback.onFailure(null);
                    }

                } catch (Exception e) {
                    if (callback!=null){
                        callback.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * Fire-and-forget request with empty handlers. It is skipped while the application instance is
     * not yet set. It is sent only for users whose type is not camgirl and whom AiniChecker
     * reports as logged out.
     */
    public static void pingAini() {
        if (WemeApplication.appContext==null){
            return;
        }

        if (!UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(WemeApplication.appContext)) && AiniChecker.isLoggedOut(WemeApplication.appContext)) {

            HashMap<String, Object> params = ChatUtils.buildCommonParams(WemeApplication.appContext);
            // This uses the unversioned dispatch URL, unlike almost every other call here.
            UploadHelper.postRequest(null, UrlBuilder.buildDispatchUrl(900, 920), params,new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * Same outcome contract as reportUser: the callback is optional, and success and failure both
     * carry null.
     */
    public static void setVuserType(final Context context, String vuserid,int type ,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("vuserid", vuserid);
        params.put("type", type);
        // The target id is written at error level on every call.
        LogUtils.logError("dev vuserid"+vuserid);
        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(100, 124), params,new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status == 0) {
                        if (callback!=null){
                            callback.onSuccess(null);
                        }
                    } else if(callback!=null) {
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
                if (callback!=null){
                    callback.onFailure(null);
                }
            }
        });
    }


    /**
     * Failure values here are the server id or the empty string, not the "0" used by most other
     * loaders. Callers comparing against "0" will not match these.
     */
    public static void loadBaseInfo(final Context context, String content,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("content", content);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 927),params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);

                    if (status == 0) {
                        JSONObject contentObject = object.optJSONObject("content");
                        // Only the base_info part of content is passed on, wrapped in a
                        // SayConfItemBean.
                        SayConfItemBean mainItem = new SayConfItemBean(contentObject.optJSONObject("base_info"));
                        callback.onSuccess(mainItem);
                    } else {
                        String key = object.optString("id");
                        callback.onFailure(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("");
                }
            }
        });
    }

    /**
     * Only the status is used. Success passes the empty string and the content of the reply is not
     * read.
     */
    public static void loadVideoInfo(final Context context,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(2000, 2011),params,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);

                    if (status == 0) {
                        callback.onSuccess("");
                    } else {
                        String key = object.optString("id");
                        callback.onFailure(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("0");
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("0");
                }
            }
        });
    }

    /**
     * Width and height are sent as strings, exactly as the caller supplies them, with no check or
     * conversion.
     */
    public static void saveCamgirlVideo(Context context,String video ,String background ,String width,String height ,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("video", video);
        params.put("video_background_url", background);
        params.put("video_background_width", width);
        params.put("video_background_height", height);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(2000, 2010), params,new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status", 0);

                    if (status == 0) {
                        JSONObject contentObject = object.optJSONObject("content");
                        JSONObject baseJo =contentObject.optJSONObject("base_info");

                        // A successful status whose content has no base_info is still reported to
                        // the caller as failure "0".
                        if (baseJo!=null){
                            callback.onSuccess(baseJo.optString("video"));
                        }else {
                            callback.onFailure("0");
                        }

                    } else {
                        String key = object.optString("id");
                        callback.onFailure(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("0");
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("0");
                }
            }
        });
    }

    /**
     * Success carries the empty string, so the caller gets no data from the reply body.
     */
    public static void loadConfig(Context context,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(100, 177), params,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status == 0) {
                        callback.onSuccess("");
                    } else {
                        String key = object.optString("id");
                        callback.onFailure(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("0");
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("0");
                }
            }
        });
    }

    /**
     * The domain check runs at most once at a time. AppSettings.domainCheckRunning is set before the
     * request and cleared in both callbacks, so a call made while one is in flight returns at
     * once. It also runs only when a best URL is known and differs from AppConstants.baseUrl. That
     * comparison adds a trailing slash, so a best URL "x" matches a base of "x/".
     */
    public static void refreshBestDomain() {
        if (!AppSettings.domainCheckRunning) {
            String currentBest = UrlBuilder.getBaseUrl();
            if (!TextUtils.isEmpty(currentBest)) {
                if (!AppConstants.baseUrl.equals(currentBest + "/")) {
                    // The guard is raised before the request is sent. If it were raised after, two
                    // quick calls could both pass the check above.
                    AppSettings.domainCheckRunning = true;
                    HashMap<String, Object> params = ChatUtils.buildCommonParams(WemeApplication.appContext);
                    // This goes through the backup dispatch URL, not the versioned one used
                    // elsewhere in the class.
                    UploadHelper.postRequest(null, UrlBuilder.buildBackupDispatchUrl(800, 806), params,new HttpCallback() {

                        @Override
                        public void onSuccess(String result) {
                            try {
                                // The guard is cleared first, so a parse error further down still
                                // releases it for the next call.
                                AppSettings.domainCheckRunning = false;

                                JSONObject object = new JSONObject(result);

                                int status = object.optInt("status",0);
                                if (status==0){
                                    JSONObject content = object.optJSONObject("content");
                                    String domainConf = content.optString("domain_conf");
                                    if (!TextUtils.isEmpty(domainConf)){
                                        List<ChooseHttpBean> httpBeans = UserJsonParser.parseChooseList(domainConf);
                                        boolean isHit = false;
                                        // String concatenation turns a null base URL into the text
                                        // "null", so this side of the comparison is never null.
                                        String host = "" + UrlBuilder.getBaseUrl();
                                        // A null or empty list leaves isHit false, and that clears
                                        // the stored best URL just as a list without the current
                                        // host does.
                                        if (httpBeans!=null && httpBeans.size()>0){
                                            for (int i = 0;i<httpBeans.size();i++){
                                                ChooseHttpBean bean = httpBeans.get(i);
                                                if (bean.getHost().equals(host)){
                                                    isHit = true;
                                                    break;
                                                }
                                            }
                                        }
                                        // Both the in-memory field and the HTTP_BEST_URL_KEY
                                        // preference are emptied, so neither copy keeps a host the
                                        // server no longer lists.
                                        if (!isHit){
                                            AppConstants.bestUrl = "";
                                            PrefUtil.putString(WemeApplication.appContext,"HTTP_BEST_URL_KEY","");
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure() {
                            // A transport failure resets only the guard and leaves the chosen
                            // domain unchanged.
                            AppSettings.domainCheckRunning = false;
                        }
                    });
                }
            }
        }
    }

    /**
     * On success the domain_conf text is cached under one fixed key shared by all users, then
     * parsed and passed on as a list of ChooseHttpBean.
     */
    public static void loadDomainList(Context context,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(800, 806), params,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);

                    int status = object.optInt("status",0);
                    if (status==0){
                        JSONObject content = object.optJSONObject("content");
                        String domainConf = content.optString("domain_conf");
                        // When the status is 0 but domain_conf is empty, neither callback method
                        // is called. Callers should not wait on an answer in that case.
                        if (!TextUtils.isEmpty(domainConf)){
                            FileStore.writeCacheValue("com.oblalio.holachatGET_HTTP_BEST_DATA",domainConf);
                            List<ChooseHttpBean> httpBeans = UserJsonParser.parseChooseList(domainConf);
                            callback.onSuccess(httpBeans);

                        }
                    }else {
                        String key = object.optString("id");
                        callback.onFailure(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("0");
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("0");
                }
            }
        });
    }

    /**
     * The callback is optional here. Success passes "", a server error passes its id, and parse or
     * transport errors pass "".
     */
    public static void loadSettingsFlag(Context context,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(100, 160), params,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status == 0) {
                        if (callback!=null){
                            callback.onSuccess("");
                        }
                    } else if(callback!=null) {
                        String key = object.optString("id");
                        callback.onFailure(key);
                    }
                } catch (Exception e) {
                    if (callback!=null){
                        callback.onFailure("");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("");
                }
            }
        });
    }

    /**
     * The key argument is sent as "args" next to "type". Failure passes the server id or "0".
     */
    public static void sendSettingArgs(Context context,String key, int type,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("type", type);
        params.put("args", key);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 934), params,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status == 0) {
                        callback.onSuccess(null);
                    } else {
                        String id = object.optString("id");
                        callback.onFailure(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("0");
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("0");
                }
            }
        });
    }

    /**
     * Success passes a new BeComeCamgirlBean filled from "content" for the requested step.
     */
    public static void loadCamgirlStep(Context context,int step,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("step", step);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 933),params,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status==0){

                        BeComeCamgirlBean bean = new BeComeCamgirlBean();
                        JSONObject contentObject = object.optJSONObject("content");
                        bean.jsonParse(contentObject);

                        callback.onSuccess(bean);
                    }else {
                        String id = object.optString("id");
                        callback.onFailure(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("0");
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("0");
                }
            }
        });
    }

    /**
     * Most profile fields are read from the bean's camgirl info, while sexual_orientation and
     * passions come in as separate arguments. A non-zero status passes a TagItem holding the
     * server id and description, so the caller can show the message. Parse and transport errors
     * pass the string "0" instead, so callers must check the type.
     */
    public static void submitCamgirlProfile(Context context,BeComeCamgirlBean beComeCamgirlBean,String sexual_orientation ,String passions,final Callback callback) {
        final HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("nickname", beComeCamgirlBean.getCamgirlInfo().getNickname());
        params.put("country", beComeCamgirlBean.getCamgirlInfo().getCountryId());
        params.put("birthday", beComeCamgirlBean.getCamgirlInfo().getBirthday());
        params.put("height", beComeCamgirlBean.getCamgirlInfo().getHeight());
        params.put("height_in", beComeCamgirlBean.getCamgirlInfo().getHeightIn());
        params.put("weight", beComeCamgirlBean.getCamgirlInfo().getWeight());
        params.put("weight_lb", beComeCamgirlBean.getCamgirlInfo().getWeightLb());
        params.put("occupation", beComeCamgirlBean.getCamgirlInfo().getOccupation());
        params.put("sexual_orientation",sexual_orientation);
        params.put("passions", passions);
        params.put("signature",beComeCamgirlBean.getCamgirlInfo().getSignature() );
        // ChatUtils.joinIdsWithCaret turns the photo list into the single value sent as "photos".
        params.put("photos", ChatUtils.joinIdsWithCaret(beComeCamgirlBean.getPhotos()));
        params.put("skill_video", beComeCamgirlBean.getTalentVideo());
        params.put("short_video_background", beComeCamgirlBean.getShortVideoBackground());
        params.put("short_video", beComeCamgirlBean.getShortVideo());
        params.put("facebook", beComeCamgirlBean.getFaceBoook());
        params.put("whatsapp", beComeCamgirlBean.getWhatsApp());
        params.put("whatchat", beComeCamgirlBean.getWhatChat());

                UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(2000, 2005), params,new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // The full reply is logged at error level before it is parsed.
                            LogUtils.logError("dev"+result);
                            JSONObject object = new JSONObject(result);
                            int status = object.optInt("status",0);
                            if (status==0){
                                BeComeCamgirlBean bean = new BeComeCamgirlBean();
                                JSONObject contentObject = object.optJSONObject("content");
                                bean.jsonParse(contentObject);
                                callback.onSuccess(bean);
                            }else {
                                String key = object.optString("id");
                                String msg =object.optString("description");
                                TagItem tagItem =new TagItem(key,msg);
                                callback.onFailure(tagItem);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure("0");
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (callback!=null){
                            callback.onFailure("0");
                        }
                    }
                });

    }

    public static void confirmAction(Context context,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 940),params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status == 0) {
                        callback.onSuccess("");
                    } else {
                        String key = object.optString("id");
                        callback.onFailure(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("0");
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("0");
                }
            }
        });
    }

    /**
     * On success, do-not-disturb is set to true and a dot-update broadcast is sent, but only
     * inside the callback null check. With a null callback, these local side effects do not happen
     * at all.
     */
    public static void logout(final Context context,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(100, 167), params,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status == 0) {
                        if (callback!=null){
                            ChatUtils.setDisturbStatus(WemeApplication.appContext,true);
                            Broadcasts.sendMsgUpdateDot();
                            callback.onSuccess("");
                        }
                    } else if(callback!=null) {
                        String key = object.optString("id");
                        callback.onFailure(key);
                    }
                } catch (Exception e) {
                    if (callback!=null){
                        callback.onFailure("");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("");
                }
            }
        });
    }

    /**
     * Sends the cancellation reason. Failure passes the server id or "0".
     */
    public static void cancelAccount(Context context,String reason ,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("reason", reason);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(100, 175), params,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status == 0) {
                        callback.onSuccess("");
                    } else {
                        String key = object.optString("id");
                        callback.onFailure(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("0");
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("0");
                }
            }
        });
    }



    /**
     * The reply is logged in full. Success passes "" and failure passes the server id or "0".
     */
    public static void checkMmUser(Context context,String mmUserId,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("mm_userid", mmUserId);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(500, 520), params,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    LogUtils.logError("dev"+result);
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status == 0) {
                        callback.onSuccess("");
                    } else {
                        String key = object.optString("id");
                        callback.onFailure(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("0");
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("0");
                }
            }
        });
    }

    /**
     * Success refreshes the same per-user tools cache that loadToolsData writes, and passes the
     * parsed card. The caller therefore receives the updated card without a second request.
     */
    public static void buyGems(final Context context,String gems ,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("gems", gems);
        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(2000, 2001), params,new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status == 0) {
                        FileStore.writeCacheValue("VALUE_TOOLS_DATA_KEY"+UserInfoBean.getHolaUserId(context),result);
                        CamgirlCardBean cardBean = CharmInfoParser.parseCharmInfo(result);
                        callback.onSuccess(cardBean);
                    } else {
                        String key = object.optString("id");
                        callback.onFailure(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("0");
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("0");
                }
            }
        });
    }

    /**
     * Failure passes the server id or the empty string, not "0".
     */
    public static void deleteSay(Context context,String sayId,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("say_id", sayId);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 928), params,new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status == 0) {
                        callback.onSuccess(null);
                    } else {
                        String key = object.optString("id");
                        callback.onFailure(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("");
                }
            }
        });
    }


    /**
     * The callback is optional. A non-zero status passes a TagItem of id and description, while
     * parse and transport errors pass null.
     */
    public static void loadCamgirlInfo(Context context,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(2000, 2002), params,new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    // The full reply is logged at error level on every call.
                    LogUtils.logError("str_ok"+result);
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status==0){
                        if (callback!=null){
                            BeComeCamgirlBean bean = new BeComeCamgirlBean();
                            JSONObject contentObject = object.optJSONObject("content");
                            bean.jsonParse(contentObject);
                            callback.onSuccess(bean);
                        }

                    }else if(callback!=null) {
                        String key = object.optString("id");
                        String msg =object.optString("description");
                        TagItem tagItem =new TagItem(key,msg);
                        callback.onFailure(tagItem);
                    }
                } catch (Exception e) {
                    if (callback!=null){
                        callback.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure(null);
                }
            }
        });
    }


    /**
     * Success passes the schedule bean parsed from the whole reply. Failure passes the server id
     * or "0".
     */
    public static void loadDateDetail(final Context context,String dateId,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("date_id", dateId);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(2000, 2013), params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);

                    if (status == 0) {
                        CamgirlScheduleBean dateBean  =ChatUtils.parseSettingInfo(result);
                        callback.onSuccess(dateBean);
                    } else {
                        String id = object.optString("id");
                        callback.onFailure(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("0");
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("0");
                }
            }
        });
    }


    /**
     * 赚钱  加载信息
     *
     */
    public static void loadDivideInfo(final Context context, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(1000, 1002), params,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status == 0) {
                        // The reply is cached per user before parsing, as in loadRewardPage.
                        // Failure likewise passes null for server or parse errors and 3 for a
                        // transport error.
                        FileStore.writeCacheFile(context, "DIVIDEINFOKEY" + UserInfoBean.getHolaUserId(context), result);
                        CamgirlStateBean stateBean = ChatUtils.parseMakingMoneyInfo(result);
                        callback.onSuccess(stateBean);
                    } else {
                        callback.onFailure(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(null);
                }

            }
            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure(3);
                }
            }
        });
    }

    /**
     * 加载优享  收益 ， 礼物 ， 消费
     *
     */
    public static void loadExtensionUsers(final Context context,int type,int page, int limit, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("page", page);
        params.put("limit", limit);

        // type is used as the second dispatch number, so it picks the endpoint itself and is not
        // sent as a request parameter.
        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(1000, type), params,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);

                    if (status == 0) {
                        ExtensionListBean bean = new ExtensionListBean();
                        JSONObject baseJs = object.optJSONObject("content").optJSONObject("base_info");

                        bean.setUserNumber(baseJs.optInt("user_number",0));
                        bean.setUserConsume(baseJs.optInt("user_consume",0));
                        // Any non-zero is_more means more pages follow; a missing field reads as
                        // 0, meaning no more.
                        bean.setHasMore(baseJs.optInt("is_more",0) == 0 ? false:true);

                        JSONArray userJa = object.optJSONObject("content").optJSONArray("user_info");
                        // A missing or empty user_info array means setUsers is never called on the
                        // bean, and the bean is still passed on as success.
                        if (userJa !=null && userJa.length()>0){
                            List<ExtensionUserBean> userBeans = new ArrayList<>();
                            for (int i = 0; i<userJa.length();i++){
                                userBeans.add(new ExtensionUserBean(userJa.getJSONObject(i)));
                            }
                            bean.setUsers(userBeans);
                        }
                        callback.onSuccess(bean);
                    } else {
                        callback.onFailure(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(null);
                }


            }
            @Override
            public void onFailure() {
                if (callback!=null){
                    // The Integer 3 marks a transport failure, matching the other paged loaders.
                    callback.onFailure(3);
                }
            }
        });
    }
    /**
     * Success caches the raw reply under a fixed key shared by all users, then passes a
     * SayConfigBean built from "content". Every failure passes null, except a transport error,
     * which passes 3.
     */
    public static void loadSayInfo(Context context, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 926),params,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status",0);
                    if (status == 0) {
                        JSONObject contentObject = object.optJSONObject("content");
                        if (contentObject!=null){
                            FileStore.writeCacheValue("say_info_data_key", result);
                            SayConfigBean bean =new SayConfigBean(contentObject);
                            callback.onSuccess(bean);
                        }else {
                            callback.onFailure(null);
                        }
                    } else {
                        callback.onFailure(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(null);
                }

            }
            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure(3);
                }
            }
        });
    }

    /**
     * The tags are parsed before the reply is cached, so a parse error skips the cache write and
     * reports "0".
     */
    public static void loadCancellationTags(Context context, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(100, 174),params,new HttpCallback() {

            @Override
            public void onSuccess(String str_ok) {
                try {
                    JSONObject object = new JSONObject(str_ok);
                    int status = object.optInt("status",0);

                    if (status == 0) {
                        List<TagBean> tags = ChatUtils.parseReasonTags(str_ok);
                        FileStore.writeCacheValue("com.oblalio.holachatUSER_CANCELLATION_INFO_DATA", str_ok);
                        callback.onSuccess(tags);

                    } else {
                        String key = object.optString("id");
                        callback.onFailure(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("0");
                }

            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("0");
                }
            }
        });
    }


    /**
     * Loads another user's profile. The whole success path, including every cache write and the
     * save, runs only when callback is non-null.
     */
    public static void loadUserInfo(final Context context,String userid,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("other_userid", userid);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(100, 111),params,new HttpCallback() {

            @Override
            public void onSuccess(String str_ok) {
                try {
                    JSONObject object = new JSONObject(str_ok);
                    int status = object.optInt("status",0);

                    if (status == 0) {
                        if (callback!=null){
                            UserInfoBean userInfoBean = new UserInfoBean(object.optJSONObject("content").optJSONObject("user_info"));
                            // Local flags are updated only when the returned profile belongs to
                            // the signed-in user. Do-not-disturb is turned on when the nodisturb
                            // status is 0. The formal-test flag and logout status are cached under
                            // keys suffixed with the current user id.
                            if (UserInfoBean.getHolaUserId(context).equals(userInfoBean.getUserId()+"")){
                                ChatUtils.setDisturbStatus(WemeApplication.appContext,userInfoBean.getNodisturbStatus() == 0);
                                FileStore.writeCacheValue("com.oblalio.holachat_FORMALTESTFLAG_DATA"+UserInfoBean.getHolaUserId(context), userInfoBean.getFormalTestFlag());
                                FileStore.writeCacheValue("com.oblalio.holachatLOGOUT_STATU_DATA"+UserInfoBean.getHolaUserId(context), userInfoBean.getLogoutStatus());

                                // Camgirl accounts also cache their video URL, background URL and
                                // video time. The time is stored as text.
                                if (UserInfoBean.isCamgirl(userInfoBean.getUserType())){
                                    FileStore.writeCacheValue("com.oblalio.holachatCAMGIRL_VIDOE_FILE_URL_KEY"+UserInfoBean.getHolaUserId(WemeApplication.appContext), userInfoBean.getVideoUrl());
                                    FileStore.writeCacheValue("com.oblalio.holachatCAMGIRL_VIDOE_FILE_BG_URL_KEY"+UserInfoBean.getHolaUserId(WemeApplication.appContext),userInfoBean.getVideoBgUrl());
                                    FileStore.writeCacheValue("com.oblalio.holachatCAMGIRL_VIDOE_FILE_TIME_KEY"+UserInfoBean.getHolaUserId(WemeApplication.appContext),userInfoBean.getVideoTime()+"");
                                }
                            }
                            // An empty user id is treated as failure "0", and nothing is saved for
                            // it.
                            if (!TextUtils.isEmpty(userInfoBean.getUserId())) {
                                // The callback runs before the profile is saved, so code inside it
                                // cannot yet find the new profile through UserInfoDao.
                                callback.onSuccess(userInfoBean);
                                UserInfoDao.save(context, userInfoBean);
                            } else {
                                callback.onFailure("0");
                                // Each failure path records its cause through discardLog,
                                // including the raw reply for a non-zero status.
                                FileStore.discardLog("getUserInfoData failed userId is empty");
                            }
                        }
                    } else if (callback!=null){
                        String key = object.optString("id");
                        callback.onFailure(key);
                        FileStore.discardLog("getUserInfoData failed str_ok:" + str_ok);
                    }
                } catch (Exception e) {
                    if (callback!=null){
                        callback.onFailure("0");
                    }
                    e.printStackTrace();
                    FileStore.discardLog("getUserInfoData failed has Exception:" + e.getMessage());
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure("0");
                }
                FileStore.discardLog("getUserInfoData failed : hcpo_error");
            }
        });
    }


    /**
     * This reads the same endpoint with the same parameter as refreshUserInfo, but hands the
     * result to the caller before saving it with the two-argument save. The callback gets null on
     * every failure.
     */
    public static void loadUserInfoByAccid(final Context context,String accid,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("wy_accid", accid);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(100, 115), params,new HttpCallback() {

            @Override
            public void onSuccess(String str_ok) {
                try {
                    JSONObject object = new JSONObject(str_ok);
                    int status = object.optInt("status",0);

                    if (status == 0) {
                        if (callback!=null){

                            UserInfoBean userInfoBean =new UserInfoBean(object.optJSONObject("content").optJSONObject("user_info"));
                            callback.onSuccess(userInfoBean);
                            UserInfoDao.save(context,userInfoBean);
                        }

                    } else if(callback!=null) {
                        callback.onFailure(null);

                    }
                } catch (Exception e) {
                    if (callback!=null){
                        callback.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * wy_accids is sent as one string, exactly as given. Success always passes a list, which is
     * empty when user_info is missing or empty. saveAll runs only for a non-empty list.
     */
    public static void loadUserInfoList(final Context context,String wyAccids,final Callback callback ) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("wy_accids", wyAccids);
        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(100, 138), params,new HttpCallback() {

            @Override
            public void onSuccess(String str_ok) {
                try {
                    JSONObject object = new JSONObject(str_ok);
                    int status = object.optInt("status",0);
                    if (status == 0) {
                        if (callback!=null){
                            JSONObject contentObject =  object.optJSONObject("content");
                            JSONArray infos = contentObject.optJSONArray("user_info");
                            List<UserInfoBean> userInfolist = new ArrayList<>();
                            if (infos!=null && infos.length()>0){
                                for (int i=0;i<infos.length();i++) {
                                    UserInfoBean userInfoBean = new UserInfoBean(infos.optJSONObject(i));
                                    userInfolist.add(userInfoBean);
                                }

                                UserInfoDao.saveAll(context,userInfolist);
                            }
                            callback.onSuccess(userInfolist);
                        }
                    } else if(callback!=null) {
                        callback.onFailure(null);
                        // Only the non-zero status path and the exception path log through
                        // discardLog. A missing callback skips the log for the status case.
                        FileStore.discardLog("getUserInfoListData failed str_ok: " + str_ok);
                    }

                } catch (Exception e) {
                    if (callback!=null){
                        callback.onFailure(null);
                    }
                    e.printStackTrace();
                    FileStore.discardLog("getUserInfoListData has Exception: " + e.getMessage());
                }

            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure(null);
                }
                FileStore.discardLog("getUserInfoListData failed:  hcpo_error");
            }
        });
    }


    /**
     * Same contract as loadUserInfoList, but keyed by user ids. The raw reply is logged at info
     * level before anything else.
     */
    public static void loadUserInfoListByIds(final Context context,String userids,final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("userids", userids);

        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(100, 135),params,new HttpCallback() {

            @Override
            public void onSuccess(String str_ok) {
                LogUtils.logInfo("getUserInfoListDataByUserIds str_ok: "+ str_ok);
                try {
                    JSONObject object = new JSONObject(str_ok);
                    int status = object.optInt("status",0);

                    if (status == 0) {
                        if (callback!=null){
                            JSONObject contentObject =  object.optJSONObject("content");
                            JSONArray infos = contentObject.optJSONArray("user_info");
                            List<UserInfoBean> userInfolist = new ArrayList<>();
                            if (infos!=null && infos.length()>0){
                                for (int i=0;i<infos.length();i++) {
                                    UserInfoBean userInfoBean = new UserInfoBean(infos.optJSONObject(i));
                                    userInfolist.add(userInfoBean);
                                }
                                UserInfoDao.saveAll(context,userInfolist);
                            }
                            callback.onSuccess(userInfolist);
                        }

                    } else if(callback!=null) {
                        callback.onFailure(null);
                    }
                } catch (Exception e) {
                    if (callback!=null){
                        callback.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                if (callback!=null){
                    callback.onFailure(null);
                }
            }
        });
    }


}

package com.oblalio.holachat.user.api;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.avchatkit.common.util.AvChatVideoUtil;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.gsonbean.ChooseHttpBean;
import com.oblalio.holachat.comm.gsonbean.TranlateMessageBean;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.bean.BannerBean;
import com.oblalio.holachat.pay.bean.ProductBean;
import com.oblalio.holachat.pay.billing.BroadcastSender;
import com.oblalio.holachat.setting.bean.CamgirlPhotoBean;
import com.oblalio.holachat.user.bean.CamgirlDetail;
import com.oblalio.holachat.user.bean.CamgirlList;
import com.oblalio.holachat.user.bean.CamgirlSnapshot;
import com.oblalio.holachat.user.bean.ChatMessage;
import com.oblalio.holachat.user.bean.CamgirlSession;
import com.oblalio.holachat.user.bean.FeedSummary;
import com.oblalio.holachat.user.bean.MessageList;
import com.oblalio.holachat.user.bean.MixedFeed;
import com.oblalio.holachat.user.bean.PagedList;
import com.oblalio.holachat.user.bean.PriceConfig;
import com.oblalio.holachat.user.bean.PriceResult;
import com.oblalio.holachat.user.bean.SimpleInfo;
import com.oblalio.holachat.user.bean.SnapshotPage;
import com.oblalio.holachat.user.bean.TranslateBean;
import com.oblalio.holachat.user.bean.UserFlagBean;
import com.oblalio.holachat.user.bean.UserMsgBean;
import com.oblalio.holachat.user.bean.UserPicBean;
import com.oblalio.holachat.user.bean.UserProfile;
import com.oblalio.holachat.user.bean.UserVideoBean;
import com.oblalio.holachat.user.format.AgeCalculator;
import com.oblalio.holachat.video.bean.TagBean;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;
import deviceinfo.util.PrefUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn server JSON into beans. Most responses nest their data under "content".
 * Failure handling differs by method: some return null, some return a partly filled object, and
 * some let the exception reach the caller.
 */
public class UserJsonParser {
    public static int baseSize = 1;
    public static int scaleFactor = 1;
    public static int maxRetry = 3;
    public static boolean isChineseLanguage = false;
    public static boolean vipFlag = false;
    // Chinese system language: message type labels are shown in Chinese.
    public static boolean isChinese = "zh".equals(java.util.Locale.getDefault().getLanguage());
    public static String pendingUrl = "";
    public static String pendingText = "";
    public static String pendingTag = "";
    public static String pendingValue = "";

    /**
     * Builds the coin page from a response of the form {"content": {"base_info", "viewpager_info",
     * "pay_info"}}. Failures are caught, so the feed comes back partly filled rather than null.
     */
    public static MixedFeed parseCoinInfo(String jsonStr) {
        MixedFeed mixedFeed = null;
        try {
            mixedFeed = new MixedFeed();
            // With no "content" object, the next line throws a NullPointerException, which is
            // caught, so an empty feed is returned.
            JSONObject content = new JSONObject(jsonStr).optJSONObject("content");
            JSONObject mBaseJson = content.optJSONObject("base_info");
            if (mBaseJson != null) {
                mixedFeed.setIssueCoin(mBaseJson.optInt("issue_coin"));
                mixedFeed.setTotalCoin(mBaseJson.optInt("total_coin"));
                mixedFeed.setVipExpireTime(mBaseJson.optLong("vip_expire_time"));
            }
            // Parses the whole string a second time for the banners, and always yields a list,
            // possibly empty.
            mixedFeed.setHomeItems(parseViewpagerList(jsonStr));
            JSONArray mPayJson = content.optJSONArray("pay_info");
            if (null != mPayJson && mPayJson.length() > 0) {
                List<ProductBean> mPays = new ArrayList<>();
                for (int i = 0; i < mPayJson.length(); i++) {
                    // A non-object entry in pay_info makes parsePayItem return null, and that null
                    // is still added to the list.
                    ProductBean mBean = parsePayItem(mPayJson.optJSONObject(i));
                    mPays.add(mBean);
                }
                mixedFeed.setPayItems(mPays);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return mixedFeed;
    }

    /**
     * Same layout as parseCoinInfo but keeps only the tips text from base_info. Failures are
     * caught and the partly filled summary is returned.
     */
    public static FeedSummary parseTipsPayInfo(String jsonStr) {
        FeedSummary mixedFeed = null;
        try {
            mixedFeed = new FeedSummary();
            // Banners are set before "content" is read, because parseViewpagerList handles its own
            // failures and always returns a list.
            mixedFeed.setHomeItems(parseViewpagerList(jsonStr));
            JSONObject content = new JSONObject(jsonStr).optJSONObject("content");
            JSONObject mBaseJson = content.optJSONObject("base_info");
            if (mBaseJson != null) {

                mixedFeed.onNoteChanged(mBaseJson.optString("tips"));
            }
            JSONArray mPayJson = content.optJSONArray("pay_info");
            if (null != mPayJson && mPayJson.length() > 0) {
                List<ProductBean> mPays = new ArrayList<>();
                for (int i = 0; i < mPayJson.length(); i++) {
                    ProductBean mBean = parsePayItem(mPayJson.optJSONObject(i));
                    mPays.add(mBean);
                }
                mixedFeed.setPayItems(mPays);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return mixedFeed;
    }

    /**
     * Never returns null. Errors are printed and whatever was parsed so far is returned.
     */
    public static List<BannerBean> parseViewpagerList(String jsonStr) {
        List<BannerBean> mList = new ArrayList<>();
        try {
            JSONArray jAr = new JSONObject(jsonStr).optJSONObject("content").optJSONArray("viewpager_info");
            if (null != jAr && jAr.length() > 0) {
                for (int i = 0; i < jAr.length(); i++) {
                    // A non-object entry gives null here. The next call then throws, which stops
                    // the loop but keeps the banners already added.
                    JSONObject bannerJson = jAr.optJSONObject(i);

                    BannerBean bannerBean = new BannerBean();
                    bannerBean.setId(bannerJson.optString("id"));
                    bannerBean.setTitle(bannerJson.optString("name"));
                    bannerBean.setLink(bannerJson.optString("tips"));
                    bannerBean.setIcon(bannerJson.optString("url"));
                    bannerBean.setType(bannerJson.optInt("flag"));
                    mList.add(bannerBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return mList;
    }

    /**
     * Returns null unless the response status is 0. Everything else the try block throws is
     * printed, and the partly built bean is returned.
     */
    public static CamgirlSession parseDearInfo(String jsonStr) {
        CamgirlSession dearSetbean = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A missing "status" counts as 0, so a response without a status is still parsed.
            if (jsonObj.optInt("status", 0) == 0) {
                dearSetbean = new CamgirlSession();
                JSONObject content = jsonObj.optJSONObject("content");
                JSONObject baseInfo = content.optJSONObject("base_info");
                if (baseInfo != null) {

                    dearSetbean.onFlagChanged(baseInfo.optInt("pdm_is_more") == 1);
                    dearSetbean.onCountChanged(baseInfo.optInt("pdm_sum"));
                }
                JSONObject userJson = content.optJSONObject("user_info");
                // CamgirlInfo is built even when "user_info" is absent, in which case it is given
                // null.
                CamgirlInfo camgirlInfo = new CamgirlInfo(userJson);
                dearSetbean.setCamgirl(camgirlInfo);

                if (userJson != null) {
                    JSONArray mAR = userJson.optJSONArray("dear_info");
                    if (null != mAR && mAR.length() > 0) {
                        List<UserInfoBean> mList = new ArrayList<>();
                        for (int i = 0; i < mAR.length(); i++) {

                            // An entry without a nested "user_info" object throws here and ends
                            // the loop. Users already parsed are not stored, because setUsers has
                            // not run yet.
                            JSONObject u = mAR.optJSONObject(i).optJSONObject("user_info");
                            UserInfoBean userInfoBean = new UserInfoBean(u);

                            mList.add(userInfoBean);
                        }
                        dearSetbean.setUsers(mList);
                    }
                }
                JSONArray msgJson = content.optJSONArray("pdm_info");
                if (null != msgJson && msgJson.length() > 0) {
                    List<UserMsgBean> mList = new ArrayList<>();
                    for (int i = 0; i < msgJson.length(); i++) {
                        JSONObject messageJson = msgJson.optJSONObject(i);
                        UserMsgBean userMsgBean = new UserMsgBean(messageJson);

                        mList.add(userMsgBean);
                    }
                    dearSetbean.setMsgs(mList);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally discards any Throwable raised in the try block, so this
            // method never throws.
            return dearSetbean;
        }
    }

    /**
     * No exception handling here: malformed JSON reaches the caller as a Gson exception. A null
     * string gives null.
     */
    public static List<ChooseHttpBean> parseChooseList(String jsonStr) {
        Type listType = new TypeToken<List<ChooseHttpBean>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, listType);
    }

    /**
     * Returns null for null or empty input. Otherwise the bean exists before parsing, so a failure
     * returns it partly filled.
     */
    public static TranslateBean parseTranslateConf(String jsonStr) {
        TranslateBean translateBean = null;
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                translateBean = new TranslateBean();
                JSONObject mContentJson = new JSONObject(jsonStr).optJSONObject("content");
                Type messageType = new TypeToken<TranlateMessageBean>() {
                }.getType();
                Gson gson = new Gson();
                // "select_language_translate_conf" is itself JSON text inside a string field and
                // is parsed by Gson separately. A missing "base_info" throws and leaves both
                // messages unset.
                translateBean.setMessage(gson.fromJson(mContentJson.optJSONObject("base_info").optString("select_language_translate_conf"), messageType));
                Type messageListType = new TypeToken<List<TranlateMessageBean>>() {
                }.getType();
                Gson gson2 = new Gson();
                // optString turns a nested array into its JSON text, so Gson can read this field
                // whether it arrives as an array or as a string.
                translateBean.setMessages(gson2.fromJson(mContentJson.optString("language_translate_conf"), messageListType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return translateBean;
    }

    /**
     * Returns null for empty input, an empty array, or a non-array. Otherwise it returns {ids
     * joined by '^', names joined by ','}.
     */
    public static String[] parseSexualOrientations(String jsonStr) {
        String[] mUserRequires = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONArray mJsonAr = new JSONArray(jsonStr);
                if (mJsonAr.length() > 0) {
                    // The array is allocated before the loop, so an entry that throws leaves it
                    // with null elements.
                    mUserRequires = new String[2];
                    String ids = "";
                    String names = "";

                    for (int i = 0; i < mJsonAr.length(); i++) {
                        JSONObject mObj = mJsonAr.optJSONObject(i);
                        // For ids "3" and "7" this builds "3^7^". The trailing separator is then
                        // passed to removeLastChar.
                        ids += mObj.optString("sexual_orientation_id") + "^";
                        names += mObj.optString("sexual_orientation_name") + ",";
                    }

                    mUserRequires[0] = ChatUtils.removeLastChar(ids);
                    mUserRequires[1] = ChatUtils.removeLastChar(names);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mUserRequires;
    }

    /**
     * Null or empty counts as "0", so decrementing it gives "-1". No lower bound is applied.
     */
    public static String adjustCountString(String dearCount, boolean isAdd) {
        if (TextUtils.isEmpty(dearCount)) {
            dearCount = "0";
        }
        if (isAdd) {
            // Non-numeric text throws NumberFormatException, which is not caught. At
            // Integer.MAX_VALUE the increment wraps to a negative number.
            return "" + (Integer.parseInt(dearCount) + 1);
        } else {
            return "" + (Integer.parseInt(dearCount) - 1);
        }
    }

    /**
     * Same shape and null rules as parseSexualOrientations, using the passions_id and
     * passions_name keys.
     */
    public static String[] parsePassionIds(String jsonStr) {
        String[] mUserRequires = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONArray mJsonAr = new JSONArray(jsonStr);
                if (mJsonAr.length() > 0) {
                    mUserRequires = new String[2];
                    String ids = "";
                    String names = "";

                    for (int i = 0; i < mJsonAr.length(); i++) {
                        JSONObject mObj = mJsonAr.optJSONObject(i);
                        ids += mObj.optString("passions_id") + "^";
                        names += mObj.optString("passions_name") + ",";
                    }

                    mUserRequires[0] = ChatUtils.removeLastChar(ids);
                    mUserRequires[1] = ChatUtils.removeLastChar(names);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mUserRequires;
    }

    /**
     * Returns null for empty input or an empty array, not an empty list. A tag counts as selected
     * only when its status is exactly 1.
     */
    public static List<TagBean> parsePassionTags(String jsonStr) {
        List<TagBean> tags = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONArray mJsonAr = new JSONArray(jsonStr);
                if (mJsonAr.length() > 0) {
                    tags = new ArrayList<>();

                    for (int i = 0; i < mJsonAr.length(); i++) {
                        JSONObject mObj = mJsonAr.optJSONObject(i);
                        TagBean mTag = new TagBean();
                        mTag.setId(mObj.optString("passions_id"));
                        mTag.setText(mObj.optString("passions_name"));
                        mTag.setSelected(mObj.optInt("status") == 1 ? true : false);
                        tags.add(mTag);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tags;
    }

    /**
     * Order of effects: payment broadcast, stored VIP preference, in-memory VIP flag, then the
     * toast. The activity must be non-null because it supplies the string resource.
     */
    public static void showVipPaySuccess(Activity activity) {

        BroadcastSender.sendTypedBroadcast("com.oblalio.holachatPAY_SUCCESS_INFO_BORADCAST", 2);
        // The VIP state is stored as the string "1", not as a boolean.
        PrefUtil.putString(WemeApplication.appContext, "holauser_vip", "1");

        AvChatVideoUtil.isUserVip = true;

        ToastUtils.showToastMessage(activity, activity.getResources().getString(R.string.camgirl_pay_success));

    }

    /**
     * Returns null for null input. Keys map to setters as written: "unit" goes into desc,
     * "per_unit" into tag, "total_fee" into unit, and remark.type into id.
     */
    public static ProductBean parsePayItem(JSONObject item) {
        ProductBean bean = null;
        if (null != item) {
            bean = new ProductBean();
            bean.setName(item.optString("name"));
            bean.setDesc(item.optString("unit"));
            bean.setFeePoint(item.optString("fee"));
            bean.setTag(item.optString("per_unit"));
            bean.setUnit(item.optString("total_fee"));
            bean.setProductId(item.optString("product_id"));
            bean.setSelected(item.optInt("checked_status") == 1 ? true : false);
            JSONObject remark = item.optJSONObject("remark");
            if (remark != null) {
                bean.setId(remark.optString("type"));
                bean.setTopTips(remark.optString("tips"));
            }
        }
        return bean;
    }

    /**
     * Takes the object that holds the price sections directly, with no "content" wrapper. Returns
     * null only for null input.
     */
    public static PriceResult parseServicePrice(JSONObject json) {
        PriceResult result = null;
        if (null != json) {
            result = new PriceResult();
            JSONObject baseJson = json.optJSONObject("base_info");
            // There is no try block: a missing "base_info" throws a NullPointerException to the
            // caller.
            result.setNote(baseJson.optString("service_price_tips"));
            JSONObject defaultJson = json.optJSONObject("mm_service_price");//基础价格
            // PriceConfig is always built for the base price, receiving null when
            // "mm_service_price" is absent.
            result.setPriceConfig(new PriceConfig(defaultJson));

            JSONArray mPJson = json.optJSONArray("service_price_conf");
            if (null != mPJson && mPJson.length() > 0) {
                List<PriceConfig> mPriceConfigs = new ArrayList<>();
                for (int i = 0; i < mPJson.length(); i++) {
                    PriceConfig mBean = new PriceConfig(mPJson.optJSONObject(i));
                    mPriceConfigs.add(mBean);
                }
                result.setPriceList(mPriceConfigs);
            }
        }
        return result;
    }


    /**
     * Fills one page from four optional sections in a fixed order: detail, then picture, then
     * video, then dynamic. Only detail_info goes through the plain setters; the others use their
     * own callbacks.
     */
    public static SnapshotPage parseUserDetail(JSONObject userDetailJson) {
        SnapshotPage snapshotPage = null;
        if (null != userDetailJson) {
            try {
                snapshotPage = new SnapshotPage();
                JSONObject detailInfo = userDetailJson.optJSONObject("detail_info");//浏览
                // Stays true only if none of the four sections had a non-empty "user_info" list.
                // It is passed to setEmpty at the end.
                boolean allSectionsEmpty = true;

                if (detailInfo != null) {
                    JSONArray mslist = detailInfo.optJSONArray("user_info");
                    if (null != mslist && mslist.length() > 0) {
                        snapshotPage.setSnapshots(parseViewTimeList(mslist));
                        allSectionsEmpty = false;
                    }

                    snapshotPage.setCount(detailInfo.optInt("sum"));
                    snapshotPage.setHasMore(detailInfo.optInt("is_more", 0) == 1);//0 false,1 true
                }
                JSONObject picInfo = userDetailJson.optJSONObject("pic_info");//图片

                if (picInfo != null) {
                    JSONArray mslist = picInfo.optJSONArray("user_info");
                    if (null != mslist && mslist.length() > 0) {
                        snapshotPage.onSnapshotsAppend(parseViewTimeList(mslist));
                        allSectionsEmpty = false;
                    }
                    snapshotPage.onCountAppend(picInfo.optInt("sum"));
                    snapshotPage.onHasMoreAppend(picInfo.optInt("is_more", 0) == 1);//0 false,1 true
                }
                JSONObject videoInfo = userDetailJson.optJSONObject("video_info");//视频

                if (videoInfo != null) {
                    JSONArray mslist = videoInfo.optJSONArray("user_info");
                    if (null != mslist && mslist.length() > 0) {
                        snapshotPage.onSnapshotsRemove(parseViewTimeList(mslist));
                        allSectionsEmpty = false;
                    }
                    snapshotPage.onCountRemove(videoInfo.optInt("sum"));
                    snapshotPage.onHasMoreRemove(videoInfo.optInt("is_more", 0) == 1);//0 false,1 true
                }
                JSONObject dynamicInfo = userDetailJson.optJSONObject("dynamic_info");//动态

                if (dynamicInfo != null) {
                    JSONArray mslist = dynamicInfo.optJSONArray("user_info");
                    if (null != mslist && mslist.length() > 0) {
                        snapshotPage.onSnapshotsRefresh(parseViewTimeList(mslist));
                        allSectionsEmpty = false;
                    }
                    snapshotPage.onCountRefresh(dynamicInfo.optInt("sum"));
                    snapshotPage.onHasMoreRefresh(dynamicInfo.optInt("is_more", 0) == 1);//0 false,1 true
                }

                snapshotPage.setEmpty(allSectionsEmpty);


            } catch (Exception e) {

            }
        }
        // Exceptions from the sections are swallowed without logging, so the page may hold only
        // the sections parsed before the failure.
        return snapshotPage;
    }

    /**
     * "content" and its "base_info" are required. Without them a NullPointerException reaches the
     * caller.
     */
    public static UserFlagBean parseNotifyPage(JSONObject notifyPageJson) {
        UserFlagBean flagBean = null;
        if (null != notifyPageJson) {
            flagBean = new UserFlagBean();
            JSONObject content = notifyPageJson.optJSONObject("content");
            JSONObject notifyInfo = content.optJSONObject("base_info");
            flagBean.setHasMore(notifyInfo.optInt("is_more") == 1);//0 false,1 true
            JSONArray mslist = content.optJSONArray("notify_info");
            if (null != mslist && mslist.length() > 0) {
                List<UserProfile> mProfiles = new ArrayList<>();

                for (int i = 0; i < mslist.length(); i++) {
                    // A non-object entry makes parseNotify return null, and that null is added to
                    // the list.
                    UserProfile mPro = parseNotify(mslist.optJSONObject(i));

                    mProfiles.add(mPro);
                }
                flagBean.setPayload(mProfiles);
            }
        }
        return flagBean;
    }

    /**
     * Keys are stored under setters with other names: notify_id goes into avatar URL,
     * sub_notify_type into nickname, and notify_time into country. Readers must use those getters.
     */
    public static UserProfile parseNotify(JSONObject notifyJson) {
        UserProfile userProfile = null;
        if (null != notifyJson) {
            userProfile = new UserProfile();

            userProfile.setAvatarUrl(notifyJson.optString("notify_id"));
            userProfile.setNickname(notifyJson.optString("sub_notify_type"));

            userProfile.setCountry(notifyJson.optString("notify_time"));

            JSONObject notifyObject = notifyJson.optJSONObject("notify_object");

            if (null != notifyObject) {

                UserMsgBean msgBean = new UserMsgBean(notifyObject);

                userProfile.setMsgBean(msgBean);
            }

            JSONObject content = notifyJson.optJSONObject("notify_content");
            if (null != content) {
                userProfile.setSignature(content.optString("text"));
                userProfile.onBioChanged(content.optString("pdr_uuid"));//pdr_uuid
            }

            JSONObject sendUserinfo = notifyJson.optJSONObject("send_userinfo");
            if (null != sendUserinfo) {
                UserInfoBean userInfoBean = new UserInfoBean();

                userInfoBean.setUserId(sendUserinfo.optString("id"));
                userInfoBean.setNickname(sendUserinfo.optString("nickname"));
                userInfoBean.setHeadSmallUrl(sendUserinfo.optString("avatar"));
                userInfoBean.setGender(sendUserinfo.optString("gender"));

                userProfile.setUserInfo(userInfoBean);
            }


        }
        return userProfile;
    }

    /**
     * Collects video beans whose URL equals id, only from messages that have a non-empty video
     * URL. Null msgBeans gives an empty list.
     */
    public static PagedList buildMediaPosition(List<UserMsgBean> msgBeans, String id) {
        PagedList pagedList = new PagedList();
        boolean isEmpty = true;
        List<Object> mUrls = new ArrayList<>();
        if (null != msgBeans) {
            for (int i = 0; i < msgBeans.size(); i++) {
                UserMsgBean item = msgBeans.get(i);
                if (!TextUtils.isEmpty(item.getVideoUrl())) {
                    UserVideoBean userVideoBean = item.getUserVideBean();
                    // id is dereferenced here, so it must be non-null whenever any message has a
                    // video URL.
                    if (userVideoBean != null && id.equals(userVideoBean.getVideoUrl()))
                        mUrls.add(userVideoBean);
                    isEmpty = false;
                }
            }
        }
        int pageNum = 0;
        if (mUrls.size() > 0 && !TextUtils.isEmpty(id)) {
            for (int i = 0; i < mUrls.size(); i++) {
                Object o = mUrls.get(i);

                if (o instanceof UserVideoBean) {
                    UserVideoBean videoBean = (UserVideoBean) o;
                    if (videoBean.getVideoUrl().equals("" + id)) {
                        pageNum = i;
                        break;
                    }
                } else if (o instanceof UserPicBean) {
                    UserPicBean picBean = (UserPicBean) o;
                    if (picBean.getPicUrl().equals("" + id)) {
                        pageNum = i;
                        break;
                    }
                }
            }
        }
        pagedList.setItems(mUrls);
        pagedList.setPageNum(pageNum);

        // The page size is 2 whenever any message has a video URL, even if none matched id, and 1
        // otherwise.
        if (isEmpty) {
            pagedList.setPageSize(1);
        } else {
            pagedList.setPageSize(2);
        }

        return pagedList;
    }

    /**
     * Same contract as parseNotifyPage, reading "pdm_info" entries into UserMsgBean. "content" and
     * "base_info" are required.
     */
    public static UserFlagBean parseUserMsgPage(JSONObject notifyPageJson) {
        UserFlagBean flagBean = null;
        if (null != notifyPageJson) {
            flagBean = new UserFlagBean();
            JSONObject content = notifyPageJson.optJSONObject("content");
            JSONObject notifyInfo = content.optJSONObject("base_info");
            flagBean.setHasMore(notifyInfo.optInt("is_more") == 1);//0 false,1 true
            JSONArray mslist = content.optJSONArray("pdm_info");
            if (null != mslist && mslist.length() > 0) {
                List<UserMsgBean> mPros = new ArrayList<>();

                for (int i = 0; i < mslist.length(); i++) {
                    UserMsgBean mUserMsgBean = new UserMsgBean(mslist.optJSONObject(i));

                    mPros.add(mUserMsgBean);
                }
                flagBean.setPayload(mPros);
            }
        }
        return flagBean;
    }

    /**
     * Single-message variant of parsePdrPage. "base_info" is required and is read twice; a missing
     * one throws to the caller.
     */
    public static MessageList parsePdrPageSingle(JSONObject pdrPageJson) {
        MessageList pdrPage = null;
        if (null != pdrPageJson) {
            pdrPage = new MessageList();
            JSONObject content = pdrPageJson.optJSONObject("content");
            boolean isMore = content.optJSONObject("base_info").optInt("is_more") == 1;//0 false,1 true

            pdrPage.setFlag(isMore);

            JSONObject baseInfo = content.optJSONObject("base_info");
            pdrPage.onCountChanged(baseInfo.optInt("pdr_num"));

            JSONObject pdmInfo = content.optJSONObject("pdm_info");

            if (null != pdmInfo) {
                UserMsgBean bean = new UserMsgBean(pdmInfo);
                pdrPage.setUserMsg(bean);
            }

            // Here "pdr_info" is a single object wrapped in a one-element list. If it arrives as
            // an array, this gives null and no messages are set.
            JSONObject mslist = content.optJSONObject("pdr_info");
            if (null != mslist) {
                List<ChatMessage> mPros = new ArrayList<>();

                ChatMessage pdr = new ChatMessage(mslist);

                mPros.add(pdr);

                pdrPage.setMessages(mPros);
            }
        }
        return pdrPage;
    }

    /**
     * Same as parsePdrPageSingle except that "pdr_info" is an array of messages.
     */
    public static MessageList parsePdrPage(JSONObject pdrPageJson) {
        MessageList pdrPage = null;
        if (null != pdrPageJson) {
            pdrPage = new MessageList();
            JSONObject content = pdrPageJson.optJSONObject("content");
            boolean isMore = content.optJSONObject("base_info").optInt("is_more") == 1;//0 false,1 true

            pdrPage.setFlag(isMore);

            JSONObject baseInfo = content.optJSONObject("base_info");
            pdrPage.onCountChanged(baseInfo.optInt("pdr_num"));

            JSONObject pdmInfo = content.optJSONObject("pdm_info");

            if (null != pdmInfo) {
                UserMsgBean bean = new UserMsgBean(pdmInfo);
                pdrPage.setUserMsg(bean);
            }

            JSONArray mslist = content.optJSONArray("pdr_info");
            if (null != mslist && mslist.length() > 0) {
                List<ChatMessage> mPros = new ArrayList<>();

                for (int i = 0; i < mslist.length(); i++) {
                    ChatMessage pdr = new ChatMessage(mslist.optJSONObject(i));

                    mPros.add(pdr);
                }
                pdrPage.setMessages(mPros);
            }
        }
        return pdrPage;
    }

    /**
     * Takes milliseconds and returns mm:ss, or hh:mm:ss from one hour up. Zero returns "00:00".
     */
    public static String formatDuration(int duration) {
        int timeout = duration;
        if (timeout == 0) {
            return "00:00";
        }
        // Truncates to whole seconds: 3,725,000 ms becomes 3725 s, which is 1 h 2 min 5 s, giving
        // "01:02:05". 65,000 ms gives "01:05", and 500 ms gives "00:00".
        timeout = timeout / 1000;
        int hour = timeout / 60 / 60;
        if (hour > 0) {
            timeout = timeout - hour * 60 * 60;
        }
        int minute = timeout / 60;
        int second = timeout - minute * 60;
        if (hour == 0) {
            // String.format uses the default locale, so the digits follow that locale.
            return String.format("%02d:%02d", minute, second);
        } else {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
    }


    /**
     * Never returns null. On failure the list may be empty, or the "more" flag may be left unset.
     */
    public static CamgirlList parseCamgirlList(String jsonStr) {
        CamgirlList cams = new CamgirlList();
        try {
            JSONObject content = new JSONObject(jsonStr).optJSONObject("content");

            // A missing "content" or "base_info" throws here and is caught, giving an empty list.
            boolean isMore = content.optJSONObject("base_info").optInt("is_more") == 1;//0 false,1 true

            cams.setHasMore(isMore);

            JSONArray camJsonAr = content.optJSONArray("user_info");
            if (null != camJsonAr && camJsonAr.length() != 0) {
                List<CamgirlDetail> mList = new ArrayList<>();
                for (int i = 0; i < camJsonAr.length(); i++) {
                    CamgirlDetail detail = new CamgirlDetail();

                    CamgirlInfo camgirlInfo = new CamgirlInfo(camJsonAr.optJSONObject(i));

                    List<TagBean> tagList = new ArrayList<>();
                    // The tag order is city, then age, then job. The city tag appears only when
                    // the city status is "1" and falls back to the GPS city when the city is
                    // empty.
                    if ("1".equals(camgirlInfo.getCityStatus())) {//show city
                        TagBean place = new TagBean();
                        String city = TextUtils.isEmpty(camgirlInfo.getCity()) ? camgirlInfo.getGpsCity() : camgirlInfo.getCity();
                        place.setText(city);
                        tagList.add(place);
                    }

                    // The age tag is always added, even when the birthday or the "xz" value is
                    // empty.
                    String camgirlAge = AgeCalculator.calculateAge(camgirlInfo.getBirthday());

                    TagBean age = new TagBean();
                    age.setText(camgirlAge + DensityUtil.getString(R.string.year_tv) + " • " + camgirlInfo.getXz());
                    tagList.add(age);

                    if (!TextUtils.isEmpty(camgirlInfo.getCareer())) {
                        try {
                            // The career field is JSON text inside a string. A malformed value
                            // drops only the job tag, not the whole entry.
                            JSONObject careerJson = new JSONObject(camgirlInfo.getCareer());
                            String career = careerJson.optString("career_two_level");

                            TagBean job = new TagBean();
                            job.setText(career);
                            tagList.add(job);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    detail.onTagsChanged(tagList);
                    detail.setCamgirlInfo(camgirlInfo);

                    mList.add(detail);

                }
                cams.setCamgirls(mList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cams;
    }

    /**
     * Never returns null. Parsing stops at the first bad entry and keeps the entries already
     * added.
     */
    public static List<SimpleInfo> parseNotifyRemindList(JSONObject mInfo) {
        List<SimpleInfo> mInfos = new ArrayList<>();
        if (null != mInfo) {
            try {
                JSONArray notifyJsonAr = mInfo.optJSONArray("notify_remind_info");
                if (null != notifyJsonAr && notifyJsonAr.length() > 0) {
                    for (int i = 0; i < notifyJsonAr.length(); i++) {
                        JSONObject notifyObj = notifyJsonAr.optJSONObject(i);
                        SimpleInfo simpleInfo = new SimpleInfo();
                        simpleInfo.setLevel(notifyObj.optInt("notify_id"));
                        simpleInfo.onDescriptionChanged(notifyObj.optString("name"));
                        simpleInfo.onTitleChanged(notifyObj.optString("description"));
                        simpleInfo.setEnabled(notifyObj.optInt("status") == 1 ? true : false);
                        // The start and end times are stored through setDescription and setTitle.
                        // This runs after the name and description were passed to the change
                        // callbacks.
                        simpleInfo.setDescription(notifyObj.optString("start_time"));
                        simpleInfo.setTitle(notifyObj.optString("end_time"));

                        mInfos.add(simpleInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInfos;
    }

    /**
     * Takes epoch milliseconds. Zero returns "0000-00-00" instead of a 1970 date.
     */
    public static String formatDate(long lless) {
        if (0 == lless) {
            return "0000-00-00" ;
        }
        Date date=new Date();
        // Uses the device's default time zone: 86,400,000 ms formats as "1970-01-02" in UTC but
        // may give a different day elsewhere.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        date.setTime(lless);
        System.out.println(sdf.format(date));
        return sdf.format(date) ;
    }

    /**
     * Never returns null. A non-object entry throws a NullPointerException out of this method.
     */
    public static List<CamgirlSnapshot> parseViewTimeList(JSONArray mslist) {
        List<CamgirlSnapshot> mCamgirlSnapshots = new ArrayList<>();
        if (null != mslist && mslist.length() > 0) {
            for (int i = 0; i < mslist.length(); i++) {
                JSONObject view = mslist.optJSONObject(i);
                CamgirlSnapshot camgirlSnapshot = new CamgirlSnapshot();
                camgirlSnapshot.setTimestamp(view.optLong("view_time"));
                // The whole entry, including view_time, is handed to CamgirlInfo.
                camgirlSnapshot.setCamgirlInfo(new CamgirlInfo(view));

                mCamgirlSnapshots.add(camgirlSnapshot);
            }
        }
        return mCamgirlSnapshots;
    }

    /**
     * Keeps the input order, and null URLs are passed through unchanged. Null or empty input gives
     * an empty list.
     */
    public static List<CamgirlPhotoBean> toCamgirlPhotoBeans(List<String> datas) {
        List<CamgirlPhotoBean> mBeans = new ArrayList<>();
        if (null != datas && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {

                CamgirlPhotoBean bean = new CamgirlPhotoBean();
                bean.setPhotoUrl(datas.get(i));
                mBeans.add(bean);
            }
        }
        return mBeans;
    }

    /**
     * Returns null for empty input, an empty array, or unparsable text, not an empty list.
     */
    public static List<TagBean> parseTagList(String tagResponse) {
        List<TagBean> mTagBeans = null;
        if (!TextUtils.isEmpty(tagResponse)) {
            try {
                JSONArray mJsonAr = new JSONArray(tagResponse);
                if (mJsonAr.length() > 0) {
                    mTagBeans = new ArrayList<>();

                    for (int i = 0; i < mJsonAr.length(); i++) {
                        JSONObject mObj = mJsonAr.optJSONObject(i);

                        TagBean bean = new TagBean();
                        bean.setText(mObj.optString("title"));
                        bean.setContent(mObj.optString("content"));
                        mTagBeans.add(bean);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mTagBeans;
    }

    /**
     * Works on ImageUtils' own fields, not on this class's baseSize or scaleFactor. Multiplying
     * before dividing keeps precision: base 11 gives 77 / 5 = 15.
     */
    public static int computeScaledSize() {
        return ImageUtils.scaledSize = ImageUtils.baseSize * 7 / 5;
    }
}

package com.oblalio.holachat.video.call;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.avchatkit.model.GiftInfo;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.video.bean.GiftListBean;
import com.oblalio.holachat.video.bean.TagBean;

import app.api.ChatUtils;
import deviceinfo.util.PrefUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallUtils {

    /**
     * 0 means "not cached", and the countdown getters then read the preference instead.
     */
    public static int countdown1Cache = 0;
    public static int countdown2Cache = 0;

    /**
     * Always two decimals, e.g. 1f gives "1.00" and 3.5f gives "3.50". DecimalFormat uses the
     * default locale, so the separator may be a comma.
     */
    public static String formatDecimal(float value) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    /**
     * 获取缓存的礼物信息
     */
    public static GiftListBean getCoinGiftInfo() {
        String data = FileStore.readCache("tag_coin_gift_info");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int coin = jsonObject.optJSONObject("base_info").optInt("coin");
                String gift_conf = jsonObject.optString("gift_conf");
                Type type = new TypeToken<List<GiftInfo>>() {
                }.getType();
                List<GiftInfo> alist = new Gson().fromJson(gift_conf, type);
                GiftListBean giftListBean = new GiftListBean();
                giftListBean.setCoin(coin);
                giftListBean.setGifts(alist);
                return giftListBean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存缓存的礼物信息json
     */
    public static void saveCoinGiftInfo(String giftInfo) {
        FileStore.writeCacheValue("tag_coin_gift_info", giftInfo);
    }


    // the switch value is read, but the countdown is always enabled
    public static boolean isCountdownSwitchOn() {
        String countdownSwitchOn = PrefUtil.getString(WemeApplication.appContext, "com.oblalio.holachatVIDEO_COUNTDOWN_SWITCH_KEY");
        int switchOn = 0;
        if (!TextUtils.isEmpty(countdownSwitchOn)) {
            switchOn = Objects.equals(countdownSwitchOn, "1") ? 1 : 0;
        }
        return true;
    }

    /**
     * Returns 0 when the preference is empty; otherwise returns parseIntSafe's result.
     */
    public static int getBoardValue() {
        String boardValue = PrefUtil.getString(WemeApplication.appContext, "com.oblalio.holachatKEY_BORAD_DATA_KEY");
        int data = 0;
        if (!TextUtils.isEmpty(boardValue)) {
            data = ChatUtils.parseIntSafe(boardValue);
        }
        return data;
    }


    public static void sendGiftMessage(Context context, String myAccId) {
        VideoCallApi.getRecommendCamgirls(context, myAccId, true, new Callback() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(Object data) {

            }
        });
    }

    /**
     * A nonzero cache wins; otherwise the preference is read on every call, since this never fills
     * the cache. A result of 0, from an empty or "0" preference, becomes 60. For example "45"
     * gives 45 and "" gives 60.
     */
    public static int getCountdown1Seconds() {
        int result = 0;
        if (countdown1Cache == 0) {
            String countDownTime1 = PrefUtil.getString(WemeApplication.appContext, "com.oblalio.holachatVIDEO_COUNT_1TIME_KEY");
            if (!TextUtils.isEmpty(countDownTime1)) {
                result = ChatUtils.parseIntSafe(countDownTime1);
            }
        } else {
            result = countdown1Cache;
        }
        if (result == 0) {
            result = 60;
        }
        return result;
    }

    /**
     * Same rules as getCountdown1Seconds, with a default of 120, e.g. "" gives 120.
     */
    public static int getCountdown2Seconds() {
        int result = 0;
        if (countdown2Cache == 0) {
            String countDownTime2 = PrefUtil.getString(WemeApplication.appContext, "com.oblalio.holachatVIDEO_COUNT_2TIME_KEY");
            if (!TextUtils.isEmpty(countDownTime2)) {
                result = ChatUtils.parseIntSafe(countDownTime2);
            }
        } else {
            result = countdown2Cache;
        }
        if (result == 0) {
            result = 120;
        }
        return result;
    }


    /**
     * Builds "[video]" or "[audio]" followed by the state text. Missed and Canceled produce the
     * same text. States not listed add only the type tag.
     */
    public static String buildCallRecordText(AVChatAttachment attachment, boolean isReceiver) {
        StringBuilder name = new StringBuilder();
        if (attachment.getType() == AVChatType.VIDEO) {
            name.append("[" + DensityUtil.getString(R.string.callrecord_video) + "]");
        } else {
            name.append("[" + DensityUtil.getString(R.string.callrecord_audio) + "]");
        }

        String nameRefuse = DensityUtil.getString(R.string.video_user_cancel);
        String otherCancel = DensityUtil.getString(R.string.video_other_cancel);
        String sSuccess = DensityUtil.getString(R.string.video_other_time);
        String nameBusy = DensityUtil.getString(R.string.video_user_refuse);
        String otherRefuse = DensityUtil.getString(R.string.video_other_refuse);
        if (attachment.getState() == AVChatRecordState.Missed) {
            name.append(isReceiver ? " " + nameRefuse : " " + otherCancel);
        } else if (attachment.getState() == AVChatRecordState.Canceled) {
            name.append(isReceiver ? " " + nameRefuse : " " + otherCancel);
        } else if (attachment.getState() == AVChatRecordState.Success) {
            name.append(sSuccess + " ");
            // formatElapsedTime takes seconds, so the duration must be in seconds: 75 gives
            // "01:15" and 3725 gives "1:02:05".
            String time = DateUtils.formatElapsedTime(attachment.getDuration());
            name.append(time);
        } else if (attachment.getState() == AVChatRecordState.Rejected) {
            name.append(isReceiver ? otherRefuse : nameBusy);
        }
        return name.toString();
    }


    /**
     * Never returns null. If parsing fails partway, the tags added before the failure are kept.
     */
    public static List<TagBean> parseInvalidCallReasons(String json) {
        List<TagBean> invalidTags = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray invalid_call_conf = jsonObject.optJSONObject("content").optJSONArray("invalid_call_conf");
            if (invalid_call_conf != null && invalid_call_conf.length() > 0) {
                for (int i = 0; i < invalid_call_conf.length(); i++) {
                    JSONObject reasonObject = invalid_call_conf.optJSONObject(i);
                    TagBean item = new TagBean();
                    item.setId(reasonObject.optString("reason_id"));
                    item.setText(reasonObject.optString("reason_name"));
                    invalidTags.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return invalidTags;
    }


}

package base.framework.net.http.api;

import android.content.Context;

import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.setting.bean.OnlineTimeBean;

import app.api.ChatUtils;
import app.api.HolaApi;
import deviceinfo.util.PrefUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Requests of the online-time (auto do-not-disturb) setting.
 */
public class RequestHelper {

    /** Cache key of the last list reply; OnLineTimeActivity reads it before asking again. */
    public static final String ONLINE_TIME_CACHE_KEY = "ONLIMETIME_DATA_INFO_KEY";

    /**
     * (900,935): success passes the List of OnlineTimeBean from content.mm_zdwr_info and caches the
     * reply; a failed status passes the server id, a transport failure "0".
     */
    public static void getOnlineTimeList(final Context context, final Callback callback) {
        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 935), params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("status", 0) == 0) {
                        PrefUtil.putString(context, ONLINE_TIME_CACHE_KEY + UserInfoBean.getHolaUserId(context), result);
                        JSONObject content = object.optJSONObject("content");
                        callback.onSuccess(OnlineTimeBean.parseList(content == null ? null : content.optJSONArray("mm_zdwr_info")));
                    } else {
                        callback.onFailure(object.optString("id"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("0");
                }
            }

            @Override
            public void onFailure() {
                callback.onFailure("0");
            }
        });
    }

    /**
     * Saves the chosen value as setting type 5, the type the profile header uses for this setting.
     */
    public static void updateOnlineTime(Context context, int value, Callback callback) {
        HolaApi.sendSettingArgs(context, String.valueOf(value), 5, callback);
    }
}

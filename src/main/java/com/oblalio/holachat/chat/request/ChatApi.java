package com.oblalio.holachat.chat.request;

import android.content.Context;

import com.oblalio.holachat.chat.bean.ChatSettingBean;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.video.bean.CallUserStatus;

import app.api.ChatUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each request sends the common params plus its own fields and reports through cb, which may be
 * null. Transport errors, a non-zero status and any exception while parsing all end in onFailure,
 * mostly with null. Because cb.onSuccess runs inside the try, an exception it throws also triggers
 * onFailure.
 */
public class ChatApi {

    /**
     * 获取聊天设置相关的状态
     *
     * @param context
     * @param chat_userid_b
     * @param cb
     */
    public static void requestChatSettingInfo(Context context, String chat_userid_b, final Callback cb) {
        HashMap<String, Object> paramsMap = ChatUtils.buildCommonParams(context);
        paramsMap.put("userid_b", chat_userid_b);
        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 949), paramsMap, new HttpCallback() {

            @Override
            public void onFailure() {

                if (cb != null) {
                    cb.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("requestChatSettingInfo str_ok: " + result);
                try {
                    JSONObject temp = new JSONObject(result);
                    // A response without "status" reads as 0, so it counts as success.
                    if (temp.optInt("status", 0) == 0) {
                        if (cb != null) {
                            JSONObject contentObject = temp.optJSONObject("content");
                            // With status 0 but no "content", cb is called neither way.
                            if (contentObject != null) {
                                ChatSettingBean bean = new ChatSettingBean();
                                // A missing "base_info" makes the next line throw
                                // NullPointerException, which the catch turns into onFailure.
                                JSONObject baseInfoObject = contentObject.optJSONObject("base_info");
                                bean.setOtherUserId(baseInfoObject.optString("userid_b"));
                                bean.setImStatus(baseInfoObject.optInt("im_status", 0));//聊天服务
                                bean.setCallStatus(baseInfoObject.optInt("call_status", 0));//通话服务
                                bean.setBlacklistStatus(baseInfoObject.optInt("blacklist_status", 0));//是否拉黑对方
                                bean.setComplainStatus(baseInfoObject.optInt("complain_status", 0));//是否投诉对方
                                bean.setOtherUserInfo(new UserInfoBean(contentObject.optJSONObject("user_info")));//设置对方其它相关信息
                                // Complaint reasons are passed on as the raw string. A missing key
                                // gives "".
                                bean.setComplainReasons(contentObject.optString("reason_conf"));//投诉原因配置
                                cb.onSuccess(bean);
                            }
                        }
                    } else {
                        if (cb != null) {
                            cb.onFailure(null);
                        }
                    }
                } catch (Exception e) {
                    if (cb != null) {
                        cb.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 获取所有我屏蔽的用户
     *
     * @param context
     * @param cb
     */
    public static void requestUsersShieldByMe(Context context, final Callback cb) {
        HashMap<String, Object> paramsMap = ChatUtils.buildCommonParams(context);
        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900,
                950), paramsMap, new HttpCallback() {

            @Override
            public void onFailure() {
                LogUtils.logInfo("requestUsersShieldByMe hcpo_error");
                if (cb != null) {
                    cb.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("requestUsersShieldByMe str_ok: " + result);
                try {
                    JSONObject temp = new JSONObject(result);
                    if (temp.optInt("status", 0) == 0) {
                        if (cb != null) {
                            JSONObject contentObject = temp.optJSONObject("content");
                            List<CallUserStatus> list = new ArrayList<CallUserStatus>();
                            // A missing "content" throws here and ends in onFailure. A missing or
                            // empty array still succeeds, with an empty list.
                            JSONArray array = contentObject.optJSONArray("im_call_userids");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Each entry is read with optString, so numeric ids arrive as
                                    // text as well.
                                    CallUserStatus status = new CallUserStatus();
                                    status.setUserId(array.optString(i));
                                    list.add(status);
                                }
                            }
                            cb.onSuccess(list);
                        }
                    } else {
                        if (cb != null) {
                            cb.onFailure(null);
                        }
                    }
                } catch (Exception e) {
                    if (cb != null) {
                        cb.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 欢迎语1
     *
     * @param context
     * @param cb
     */
    public static void requestWelcomeTips1(Context context, final Callback cb) {
        HashMap<String, Object> paramsMap = ChatUtils.buildCommonParams(context);
        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 922), paramsMap, new HttpCallback() {

            @Override
            public void onFailure() {

                if (cb != null) {
                    cb.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logError("HTTP_VCMD_922 requestWelcomeTips1 str_ok: " + result);
                try {
                    JSONObject temp = new JSONObject(result);
                    if (temp.optInt("status", 0) == 0) {
                        if (cb != null) {
                            // Only the status is checked and nothing from the body is passed on,
                            // so success always arrives as null.
                            cb.onSuccess(null);
                        }
                    } else {
                        if (cb != null) {
                            cb.onFailure(null);
                        }
                    }
                } catch (Exception e) {
                    if (cb != null) {
                        cb.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 欢迎语2
     *
     * @param context
     * @param cb
     */
    public static void requestWelcomeTips2(Context context, final Callback cb) {
        HashMap<String, Object> paramsMap = ChatUtils.buildCommonParams(context);
        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 923), paramsMap, new HttpCallback() {

            @Override
            public void onFailure() {

                if (cb != null) {
                    cb.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("requestWelcomeTips2 str_ok: " + result);
                try {
                    JSONObject temp = new JSONObject(result);
                    if (temp.optInt("status", 0) == 0) {
                        if (cb != null) {
                            cb.onSuccess(null);
                        }
                    } else {
                        if (cb != null) {
                            cb.onFailure(null);
                        }
                    }
                } catch (Exception e) {
                    if (cb != null) {
                        cb.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 设置对方的通话状态, enableCall true 可以拨打,接听通话 false 不可以
     *
     * @param context
     * @param chat_userid_b
     * @param enableCall
     * @param cb
     */
    public static void sendCallStatusToServer(Context context, String chat_userid_b, boolean enableCall, final Callback cb) {
        HashMap<String, Object> map = ChatUtils.buildCommonParams(context);
        map.put("userid_b", chat_userid_b);
        // true becomes type 0 and false becomes type 1. sendIMStatusToServer uses the same mapping
        // on a different endpoint.
        map.put("type", enableCall ? 0 : 1);
        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 953), map, new HttpCallback() {

            @Override
            public void onFailure() {

                if (cb != null) {
                    cb.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("sendCallStatusToServer str_ok: " + result);
                try {
                    JSONObject temp = new JSONObject(result);
                    if (temp.optInt("status", 0) == 0) {
                        // Success also needs a "content" object. Status 0 without one leaves cb
                        // uncalled.
                        if (cb != null && temp.optJSONObject("content") != null) {
                            cb.onSuccess(null);
                        }
                    } else {
                        if (cb != null) {
                            cb.onFailure(null);
                        }
                    }
                } catch (Exception e) {
                    if (cb != null) {
                        cb.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * enableChat true 可以聊天 false 不可以
     *
     * @param context
     * @param chat_userid_b
     * @param enableChat
     * @param cb
     */
    public static void sendIMStatusToServer(Context context, String chat_userid_b, boolean enableChat, final Callback cb) {
        HashMap<String, Object> map = ChatUtils.buildCommonParams(context);
        map.put("userid_b", chat_userid_b);
        map.put("type", enableChat ? 0 : 1);
        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 952), map, new HttpCallback() {

            @Override
            public void onFailure() {

                if (cb != null) {
                    cb.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("sendIMStatusToServer str_ok: " + result);
                try {
                    JSONObject temp = new JSONObject(result);
                    if (temp.optInt("status", 0) == 0) {
                        // As with the call status, status 0 without "content" means no callback at
                        // all.
                        if (cb != null && temp.optJSONObject("content") != null) {
                            cb.onSuccess(null);
                        }
                    } else {
                        if (cb != null) {
                            cb.onFailure(null);
                        }
                    }
                } catch (Exception e) {
                    if (cb != null) {
                        cb.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 投诉
     *
     * @param context
     * @param chat_userid_b
     * @param compaininId
     * @param compaininReason
     * @param cb
     */
    public static void sendComplainReasonToServer(Context context, String chat_userid_b, String compaininId, String compaininReason, final Callback cb) {
        HashMap<String, Object> map = ChatUtils.buildCommonParams(context);
        map.put("userid_b", chat_userid_b);
        // The complaint id is sent as "reason" and the free text as "content".
        map.put("reason", compaininId);
        map.put("content", compaininReason);
        UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(900, 948), map, new HttpCallback() {

            @Override
            public void onFailure() {

                if (cb != null) {
                    cb.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("sendComplainReasonToServer str_ok: " + result);
                try {
                    JSONObject temp = new JSONObject(result);
                    if (temp.optInt("status", 0) == 0) {
                        // Status 0 without "content" again leaves cb uncalled.
                        if (cb != null && temp.optJSONObject("content") != null) {
                            cb.onSuccess(null);
                        }
                    } else {
                        if (cb != null) {
                            cb.onFailure(null);
                        }
                    }
                } catch (Exception e) {
                    if (cb != null) {
                        cb.onFailure(null);
                    }
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 发送聊天信息
     *
     * @param context
     * @param receiveId
     * @param message
     * @param smsUuid
     * @param cb
     */
    public static void sendTextMessage(Context context, String receiveId, String message, String smsUuid, final Callback cb) {
        HashMap<String, Object> paramsMap = ChatUtils.buildCommonParams(context);
        paramsMap.put("receive_userid", receiveId);
        paramsMap.put("message", message);
        paramsMap.put("type", 0);
        paramsMap.put("sms_uuid", smsUuid);
        // Unlike the other requests here, this one hands the context to postRequest instead of
        // null.
        UploadHelper.postRequest(context, UrlBuilder.buildVersionedDispatchUrl(200, 203), paramsMap, new HttpCallback() {

            @Override
            public void onFailure() {

                if (cb != null) {
                    cb.onFailure(null);
                }
                // Failures of this request also go to FileStore.discardLog, on top of the
                // callback.
                FileStore.discardLog("sendTextMessage hcpo_error");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logError("sendTextMessage str_ok: " + result);
                try {
                    JSONObject temp = new JSONObject(result);
                    if (temp.optInt("status", 0) == 0) {
                        if (cb != null) {
                            cb.onSuccess(null);
                        }
                    } else {
                        if (cb != null) {
                            // This is the only failure that carries data: a TagItem built from the
                            // response's top-level "id" and "description", each "" when missing.
                            TagItem tagItem = new TagItem(temp.optString("id"), temp.optString("description"));
                            cb.onFailure(tagItem);
                        }
                    }
                } catch (Exception e) {
                    if (cb != null) {
                        cb.onFailure(null);
                    }
                    e.printStackTrace();
                    FileStore.discardLog("sendTextMessage had exception, message:" + e.getMessage());
                }
            }
        });
    }

}

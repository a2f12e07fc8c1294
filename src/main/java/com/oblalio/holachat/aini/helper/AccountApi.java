/*
 * Sends account requests to the server: binding a phone number, fetching, checking and submitting
 * an image captcha, and cancelling the account. Each method starts from the common parameter map
 * built by ChatUtils, adds its own fields, and posts to a dispatch URL built from a pair of
 * numbers. All of them are asynchronous and report through an optional Callback. A network failure
 * or a reply that cannot be parsed gives onFailure(null), and a status of 0 counts as success; a
 * missing status also reads as 0. Any other status gives onFailure with the reply's "id" string,
 * except checkImageStatus, which passes a TagItem.
 */
package com.oblalio.holachat.aini.helper;

import android.content.Context;

import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.DeviceInfo;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;

import app.api.ChatUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 账户相关API
 */

public class AccountApi {


	/**
	 * 根据手机号和验证码,绑定手机号
	 */
	public static void bindPhoneNumber(Context mContext,
									   String phone_number,
									   String messageCode,
									   final Callback callback) {
		// The shared common parameters come first; the device id and channel are added on top of
		// them for binding only.
		HashMap<String, Object> data = ChatUtils.buildCommonParams(mContext);
		data.put("did", DeviceInfo.getUniqueId(mContext));
		data.put("channel_id", AppConstants.channelId);
		data.put("mobile", phone_number);
		data.put("message_code", messageCode);
		// The two numbers select the endpoint through UrlBuilder; the other methods differ only in
		// this pair and in their fields.
		String url = UrlBuilder.buildVersionedDispatchUrl(900, 959);
		UploadHelper.postRequest(null, url, data, new HttpCallback() {
			@Override
			public void onFailure() {
				LogUtils.logInfo("bindUserPhoneNumber failed");
				if (callback != null) {
					callback.onFailure(null);
				}
			}

			@Override
			public void onSuccess(String str_ok) {
				LogUtils.logInfo("bindUserPhoneNumber str_ok: " + str_ok);
				try {
					JSONObject jsonObject = new JSONObject(str_ok);
					// optInt falls back to 0, so a reply with no "status" field is treated as a
					// success.
					int status = jsonObject.optInt("status", 0);
					if (status == 0) {
						if (callback != null) {
							callback.onSuccess(null);
						}
					} else {
						if (callback != null) {
							// The failure detail handed to the caller is the reply's "id" field,
							// which is an empty string if that field is absent.
							String message = jsonObject.optString("id");
							callback.onFailure(message);
						}
					}
				} catch (Exception e) {
					// The try block also covers callback.onSuccess, so an exception thrown by the
					// caller's success handler ends up here and the caller then also receives
					// onFailure(null).
					if (callback != null) {
						callback.onFailure(null);
					}
					e.printStackTrace();
					LogUtils.logInfo("bindUserPhoneNumber parse failed:"+e.getMessage());
				}
			}
		});
	}

	/**
	 * 获取图形验证码
	 * @param phone_number
	 * @param width
	 * @param height
	 * @param type
	 * @param callback
	 */
	public static void requestImageCode(Context mContext,
										String phone_number,
										int width,
										int height,
										int type,
										final Callback callback) {
		// Width and height are sent to the server unchanged, presumably the size of the captcha
		// image the caller will display.
		HashMap<String, Object> data = ChatUtils.buildCommonParams(mContext);
		data.put("mobile", phone_number);
		data.put("width", width);
		data.put("height", height);
		data.put("type", type);

		String url = UrlBuilder.buildVersionedDispatchUrl(900, 945);
		UploadHelper.postRequest(null, url, data, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure(null);
				}
			}

			@Override
			public void onSuccess(String str_ok) {
				try {
					JSONObject jsonObject = new JSONObject(str_ok);
					int status = jsonObject.optInt("status", 0);
					if (status == 0) {
						// The image is read from content.base_info.image_content; if content or
						// base_info is missing, the NullPointerException is caught below and the
						// caller gets onFailure(null).
						JSONObject content = jsonObject.optJSONObject("content");
						JSONObject jsonBaseInfo = content.optJSONObject("base_info");
						String imageCode = jsonBaseInfo.optString("image_content");

						if (callback != null) {
							callback.onSuccess(imageCode);
						}
					} else {
						if (callback != null) {
							String message = jsonObject.optString("id");
							callback.onFailure(message);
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
	 * 检查是否需要输入图形验证码
	 * @param phone_number
	 * @param width
	 * @param height
	 * @param type
	 * @param callback
	 */
	public static void checkImageStatus(Context mContext,
										String phone_number,
										int width,
										int height,
										int type,
										final Callback callback) {
		HashMap<String, Object> data = ChatUtils.buildCommonParams(mContext);
		data.put("type", type);
		data.put("mobile", phone_number);
		data.put("width", width);
		data.put("height", height);

		String url = UrlBuilder.buildVersionedDispatchUrl(900, 944);
		UploadHelper.postRequest(null, url, data, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure(null);
				}
			}

			@Override
			public void onSuccess(String str_ok) {
				try {
					JSONObject jsonObject = new JSONObject(str_ok);
					int status = jsonObject.optInt("status", 0);
					if (status == 0) {
						JSONObject content = jsonObject.optJSONObject("content");
						JSONObject jsonBaseInfo = content.optJSONObject("base_info");

						// The inner status chooses the outcome. For 1, onFailure("1"). For 2,
						// onFailure carries the image content to display. For 3, onSuccess(null)
						// means no captcha is needed. Any other value, including a missing field
						// read as 0, calls neither callback method.
						int showStatus = jsonBaseInfo.optInt("status");
						if (showStatus == 1) {
							callback.onFailure("1");
						} else if (showStatus == 2) {
							String imageCode = jsonBaseInfo.optString("image_content");
							callback.onFailure(imageCode);
						} else if (showStatus == 3) {
							if (callback != null) {
								callback.onSuccess(null);
							}
						}

					} else {
						if (callback != null) {
							// Unlike the other methods, a server error here is reported as a
							// TagItem built from the whole reply, so callers must check the
							// failure object's type.
							TagItem tagItem = new TagItem(jsonObject);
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
	 * 提交图形验证码
	 *
	 * @param phone_number
	 * @param imageCode
	 * @param type
	 */
	public static void submitImageCode(Context mContext,
									   String phone_number,
									   String imageCode,
									   int type,
									   final Callback callback) {
		// Sends the code the user typed together with the same mobile number and type used when
		// the captcha was requested.
		HashMap<String, Object> data = ChatUtils.buildCommonParams(mContext);
		data.put("mobile", phone_number);
		data.put("image_code", imageCode);
		data.put("type", type);

		String url = UrlBuilder.buildVersionedDispatchUrl(900, 946);
		UploadHelper.postRequest(null, url, data, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure(null);
				}
			}

			@Override
			public void onSuccess(String str_ok) {
				try {
					JSONObject jsonObject = new JSONObject(str_ok);
					int status = jsonObject.optInt("status", 0);
					if (status == 0) {
						if (callback != null) {
							callback.onSuccess(null);
						}
					} else {
						if (callback != null) {
							String message = jsonObject.optString("id");
							callback.onFailure(message);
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
	 * 注销账户接口
	 */
	public static void cancelAccount(Context mContext,
										final Callback callback) {
		// Only the common parameters are sent, so the account to cancel comes from whatever
		// ChatUtils puts in that map.
		HashMap<String, Object> data = ChatUtils.buildCommonParams(mContext);
        String url = UrlBuilder.buildVersionedDispatchUrl(100, 176);
		UploadHelper.postRequest(null, url, data, new HttpCallback() {
			@Override
			public void onFailure() {
				LogUtils.logInfo("bindUserPhoneNumber failed");
				if (callback != null) {
					callback.onFailure(null);
				}
			}

			@Override
			public void onSuccess(String str_ok) {
				// The full server reply is logged at error level.
				LogUtils.logError("用户注销str" + str_ok);
				try {
					JSONObject jsonObject = new JSONObject(str_ok);
					int status = jsonObject.optInt("status", 0);
					if (status == 0) {
						if (callback != null) {
							callback.onSuccess(null);
						}
					} else {
						if (callback != null) {
							String message = jsonObject.optString("id");
							callback.onFailure(message);
						}
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onFailure(null);
					}
					e.printStackTrace();
					LogUtils.logInfo("bindUserPhoneNumber parse failed:"+e.getMessage());
				}
			}
		});
	}
}

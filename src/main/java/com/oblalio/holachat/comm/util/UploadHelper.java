package com.oblalio.holachat.comm.util;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.holachat.comm.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.api.ChatUtils;
import lib.base.core.callback.DownloadCallback;
import lib.base.core.util.UploadClient;

/**
 * 实现上传文件到指定地址的工具类。得到上传服务器地址后，调用
 * UploadClient 进行上传。<br>
 * 本类可以上传参数来控制到上传服务器的请求方式。
 */
public class UploadHelper {
	
	/**
	 * Both upload paths share this address. While it is empty, each upload first asks the dispatch
	 * endpoint for a server, and both failure callbacks reset it to empty.
	 */
	private static  String uploadServerUrl;
	
	
	/**
	 * 获取到上传文件服务器的url，完成服务器的上传操作。
	 * @param context 用于生成请求的公共参数
	 * @param localPath 本地文件绝对路径
	 * @param extraData  上传完成后通过回调带回；等于".txt"时请求上传地址会附加type=2
	 * @param useChatHost 是否在上传地址后添加参数项(type=1)
	 * @param callback   上传回调
	 */
	public static void uploadFile(Context context, String localPath, Object extraData, boolean useChatHost,
								  DownloadCallback callback) {
		// With no known server, a POST to v_class 100, v_cmd 104 fetches the address. The upload
		// then continues from MyHttpCallback once the response arrives.
		if (TextUtils.isEmpty(uploadServerUrl)) {
			String url = UrlBuilder.buildVersionedDispatchUrl(100, 104);
			HashMap<String, Object> initParam = ChatUtils.buildCommonParams(context);

			// The literal comes first, so a null or non-String extraData simply compares false.
			if (".txt".equals(extraData)) {
				initParam.put("type", "2");
			}
			postRequest(null, url, initParam, new MyHttpCallback(callback, localPath, extraData, useChatHost));
		} else {
			doUpload(uploadServerUrl, localPath, extraData, callback, useChatHost);
		}
	}

	/**
	 * 获取到上传文件服务器的url，完成服务器的上传操作。<br>
	 * 上传地址会带上直播间类型和场景类型参数。
	 * @param context
	 * @param localPath 需要上传到服务器的本地文件路径
	 * @param roomType  作为 user_type 参数上传
	 * @param seceneType  作为 wy_videocall_uuid 参数上传
	 * @param extraData 图片上传后，会出发回调，这个参数会返回到回调函数中。也可以传null。
	 * @param isChatRoom true 表示在上传地址后添加参数项
	 * @param callback      上传成功回调参数：
	 * <br>>>>>1. String文件上传后在服务器上的url地址
	 * <br>>>>>2. extraData r额外参数
	 */
	public static void uploadFileWithType(Context context, String localPath, String roomType, String seceneType,
										  Object extraData, boolean isChatRoom, DownloadCallback callback) {
		if (TextUtils.isEmpty(uploadServerUrl)) {
			String url = UrlBuilder.buildVersionedDispatchUrl(100, 104);
			HashMap<String, Object> initParam = ChatUtils.buildCommonParams(context);
			// This path always sends type=2, unlike uploadFile, which sends it only for ".txt".
			initParam.put("type", "2");
			postRequest(null, url, initParam,
					new MyHttpCallback2(callback, localPath, roomType, seceneType, extraData, isChatRoom));
		} else {
			uploadFileToVideoServer(uploadServerUrl, localPath, roomType, seceneType, extraData, callback, isChatRoom);
		}
	}
	
	
	public static void postRequest(Context context, String url, HashMap<String, Object> initParam,
			HttpCallback callback) {
		// postJson does not read the context, so the callers here pass null.
		HttpHelper.postJson(context, url, initParam, callback);
	}
	
	
	/**
	 * 实现上传指定文件本地路径，到指定url的上传服务器。
	 * @param uploadServer 上传文件到服务器的地址
	 * @param localPath 使用绝对路径
	 * @param extraData 上传完成调用后，会通过回调的第二个参数带回来。
	 * @param callback 该回调参数，包含了调用上传服务器，上传文件的返回参数。
	 * @param isAddParam 是否添加参数项(type=1) true 添加
	 */
	private static void doUpload(final String uploadServer, final String localPath, final Object extraData,
                                 final DownloadCallback callback,boolean isAddParam) {
		String uploadUrl = uploadServer;
		// A "?" is appended, so uploadServer must carry no query string of its own.
		if (isAddParam){
			uploadUrl =uploadServer+"?v_cmd=0&project=weme.group" +"&type=1";
		}

		// callback must be non-null. Every event is passed through unchanged, including the extra
		// object handed back by UploadClient.
		UploadClient.upload(uploadUrl, localPath, new DownloadCallback() {

			@Override
			public void onProgress(Long current, Long max, Object extraData) {
				callback.onProgress(current, max, extraData);
			}

			@Override
			public void onSuccess(String result, Object extra) {
				callback.onSuccess(result, extra);
			}

			@Override
			public void onFailure(Object extra) {
				callback.onFailure(extra);
			}
		}, extraData);
	}

	/**
	 * 上传文件到视频直播间服务器，isChatLive 为 true 时在上传地址后添加类型参数
	 */
	private static void uploadFileToVideoServer(String uploadServer, String localPath, String roomType, String seceneType,
                                                Object extraData, final DownloadCallback callback,
                                                boolean isChatLive) {
		String uploadUrl = uploadServer;
		if (isChatLive) {
			// roomType and seceneType are appended without URL encoding, so they must already be
			// URL-safe. A null value appears as the text "null".
			uploadUrl = uploadServer + "?type=2&v_cmd=5&project=weme.group&user_type=" + roomType
					+ "&wy_videocall_uuid=" + seceneType;
		}

		UploadClient.upload(uploadUrl, localPath, new DownloadCallback() {

			@Override
			public void onProgress(Long current, Long max, Object extraData) {
				callback.onProgress(current, max, extraData);
			}

			@Override
			public void onSuccess(String result, Object extra) {
				callback.onSuccess(result, extra);
			}

			@Override
			public void onFailure(Object extra) {
				callback.onFailure(extra);
			}
		}, extraData);

	}

	private static class MyHttpCallback extends HttpCallback {
		private DownloadCallback callback;
		private String localPath;
		private Object extraData;
		private boolean isAddParam;

		public MyHttpCallback(DownloadCallback callback, String localPath, Object extraData, boolean isParam) {
			super();
			this.callback = callback;
			this.localPath = localPath;
			this.extraData = extraData;
			this.isAddParam = isParam;
		}

		@Override
		public void onFailure() {
			// Clearing the shared address makes the next upload request a fresh one.
			uploadServerUrl = "";
			callback.onFailure(extraData);
		}

		@Override
		public void onSuccess(String result) {
			// A response that is not valid JSON is reported to the caller's callback as a failure
			// carrying extraData.
			try {
				JSONObject jsonObj = new JSONObject(result);
				JSONObject contentObj = jsonObj.getJSONObject("content");
				String uploadToServer = contentObj.getString("file_svr_url");
				doUpload(uploadToServer, localPath, extraData, callback, isAddParam);
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure();
			}
		}
	}

	/**
	 * Same flow as MyHttpCallback, but it continues into uploadFileToVideoServer with the room and
	 * scene parameters.
	 */
	private static class MyHttpCallback2 extends HttpCallback {
		private DownloadCallback callback;
		private String localPath;
		private Object extraData;
		private String seceneType;
		private String roomType;
		private boolean isAddParamCall;

		public MyHttpCallback2(DownloadCallback callback, String localPath, String roomType, String seceneType,
                               Object extraData, boolean isAddParamCall) {
			super();
			this.callback = callback;
			this.localPath = localPath;
			this.seceneType = seceneType;
			this.roomType = roomType;
			this.extraData = extraData;
			this.isAddParamCall = isAddParamCall;
		}

		@Override
		public void onFailure() {
			uploadServerUrl = "";
			callback.onFailure(extraData);
		}

		@Override
		public void onSuccess(String result) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				JSONObject contentObj = jsonObj.getJSONObject("content");
				String uploadToServer = contentObj.getString("file_svr_url");
				uploadFileToVideoServer(uploadToServer, localPath, roomType, seceneType, extraData, callback, isAddParamCall);
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure();
			}
		}
	}

}

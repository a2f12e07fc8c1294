package com.oblalio.holachat.setting.update;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.tools.HttpUtils;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.home.HomeActivity;
import com.oblalio.holachat.setting.bean.CversionBean;
import com.oblalio.holachat.setting.utils.DownloadIdStore;

import app.api.ChatUtils;
import base.framework.net.http.api.ResponseHelper;
import base.framework.util.data.ConfigHelper;
import deviceinfo.util.DeviceUtils;
import deviceinfo.util.PrefUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 检查服务器版本，有新版本时通过 DownloadManager 在 WiFi 下后台下载安装包，
 * 下载完成后发送广播通知。
 */
public class WifiUpdateService extends IntentService {
	private Context context;
	/**
	 * IntentService runs onHandleIntent on a worker thread, so the blocking HTTP post below is
	 * allowed.
	 */
	public WifiUpdateService() {
		super("UpdateService");
	}

	public static long getDownloadId(Context context, CversionBean bean) {
		if (bean == null) {
			return -1;
		}
		// Returns -1 when nothing is stored for this URL; 0 is written to mark a download to be
		// discarded.
		long downloadId = DownloadIdStore.get(context,
				bean.getUrl(), -1);
		return downloadId;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// Must be set before the helpers below, which all read this field.
		context = getApplicationContext();
		if(intent != null)
		try{
			String serverVersion = ConfigHelper.get(AppConstants.VERSION_URL);
			if(TextUtils.isEmpty(serverVersion) || TextUtils.isEmpty(serverVersion.trim())){//当获取服务器版本为空时
				onUpdateFailed();
				return;
			}

			int version = 0;
			try{
				// Only newlines, tabs and carriage returns are stripped: "120\r\n" parses as 120,
				// but " 120" still fails to parse.
				String cleaned = serverVersion.replaceAll("\n", "");
				cleaned = cleaned.replaceAll("\t", "");
				cleaned = cleaned.replaceAll("\r", "");
				version = Integer.parseInt(cleaned);
			}catch(Exception e){//当服务器版本无法转换为int时
				onUpdateFailed();
				return;
			}
			// On this path and on the failure paths the check is marked done; on the download path
			// this method leaves HomeActivity.updateCheckDone untouched.
			if(version == 0 || version <= AppConstants.VERSION_CODE){//versionCode是内部定义的转成数字的版本，只有在服务器版本大于本地版本时才更新
				onNoNewVersion();
				return;
			}else{//需要更新时，发送请求
				PrefUtil.putString(context, "notify_redpoint_version", "0");
			}
			HashMap<String, Object> values = ChatUtils.buildCommonParams(context);
			values.put("app_version_inner", version);
			String ret = HttpUtils.post(null, UrlBuilder.buildVersionedDispatchUrl(100, 119), values);
			if(TextUtils.isEmpty(ret) || ResponseHelper.getCode(ret) != 1){
				onUpdateFailed();
				return;
			}
			CversionBean bean = CversionBean.parseJson2VersionBean(context, ret);
			//保存更新信息
			PrefUtil.putString(context, serverVersion+"_new_version_json", ret);
			//保存服务器版本号
			PrefUtil.putString(context, "server_version_code", serverVersion);
			//检测已有下载逻辑
			checkExistingDownload(bean);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns false while a download is pending, running or paused, and also when a complete file
	 * already exists, in which case it re-sends the finished broadcast. Returns true when the
	 * download failed, when a successful file is missing or has the wrong size, or when the id has
	 * no row.
	 */
	private boolean shouldRedownload(CversionBean bean) {
		DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();

		Cursor cursor = manager.query(query
				.setFilterById(getDownloadId(context, bean)));
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			int status = cursor.getInt(cursor
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			String localUri = cursor.getString(cursor
					.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			long totalSize = cursor.getLong(cursor
					.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			cursor.close();
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				File file = new File(Uri.parse(localUri).getPath());
				if (file.exists()
						&& file.length() == totalSize) {

					sendFinishedBroadcast(context, bean, localUri);
					return false;
				}

				DownloadIdStore.put(context, bean.getUrl(),
						0);

				return true;
			}
			return status == DownloadManager.STATUS_FAILED;

		} else if (cursor != null) {
			cursor.close();
		}

		DownloadIdStore.put(context, bean.getUrl(),
				0);
		return true;
	}

    public final static String ACTION_CWNLOAD_FINISHED = "com.oblalio.group.UpdateService.ACTION_DOWNLOAD_FINISHED";
    public final static String KEY_VERSION = "com.oblalio.group.UpdateService.KEY_VERSION";
    public final static String KEY_FILE = "com.oblalio.group.UpdateService.KEY_FILE";
    public final static String KEY_ALREADY_DOWNLOAD = "com.oblalio.group.UpdateService.KEY_ALREADY_DOWNLOAD";

	/**
	 * 开始下载，并按下载地址存储下载ID
	 */
	private void startDownload(CversionBean bean) {
		DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		Uri uri = Uri.parse(bean.getUrl());
		DownloadManager.Request request = new DownloadManager.Request(uri);

		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

		// The file name is derived from the URL, so the same URL always targets the same file; any
		// leftover file at that path is removed first.
		String path = Environment.getExternalStorageDirectory()
				+ File.separator + DeviceUtils.md5(bean.getUrl()) + ".apk";

		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		request.setDestinationUri(Uri.fromFile(new File(path)));

		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		request.setVisibleInDownloadsUi(false);

		// The id is stored under the URL so that WifiUpdateReceiver and later checks can find this
		// download.
		long downId = manager.enqueue(request);
		DownloadIdStore.put(context, bean.getUrl(),
				downId);
	}

	private void onUpdateFailed() {
		LogUtils.logInfo("update_check", "Update failed ");
		HomeActivity.updateCheckDone = true;
	}

	private void onNoNewVersion() {
		HomeActivity.updateCheckDone = true;
	}
	
	private void checkExistingDownload(CversionBean bean) {
		long downloadId = getDownloadId(context, bean);
		// Only a positive id means an earlier enqueue still needs checking; -1 (never stored) and
		// 0 (reset) start a fresh download.
		if (downloadId > 0) {
			if (shouldRedownload(bean)) {
				startDownload(bean);
			}
		} else {
			startDownload(bean);
		}
	}

	public static void sendFinishedBroadcast(Context context, CversionBean bean, String file) {
		Intent intent = new Intent(ACTION_CWNLOAD_FINISHED);
		// Limits delivery to this app's own receivers.
		intent.setPackage(context.getPackageName());
		// Changes the caller's bean so that the forwarded version object carries the local file
		// URI.
		bean.setLocalSavedPath(file);
		intent.putExtra(KEY_VERSION, bean);
		intent.putExtra(KEY_FILE, file);
		context.sendBroadcast(intent);
	}
}

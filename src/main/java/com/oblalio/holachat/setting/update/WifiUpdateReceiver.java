package com.oblalio.holachat.setting.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.setting.bean.CversionBean;

import deviceinfo.util.PrefUtil;

/**
 * 监听下载完成，若是升级包的下载则通知升级下载已完成
 */
public class WifiUpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			// The key is rebuilt from the stored server version, which is how WifiUpdateService
			// saved the JSON.
			String lastJson =  PrefUtil.getString(context, PrefUtil.getString(context, "server_version_code")+"_new_version_json");
			CversionBean versionBean = CversionBean.parseJson2VersionBean(context, lastJson);
			// 判断是否是消息升级的下载
			long currDownloadId = WifiUpdateService.getDownloadId(context, versionBean);
			long downloadCompletedId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			if (currDownloadId == downloadCompletedId) {
				DownloadManager.Query query = new DownloadManager.Query();
				Cursor cursor = ((DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE)).query(query
						.setFilterById(downloadCompletedId));
				if (cursor != null && cursor.moveToFirst()) {
					String localUri = cursor.getString(cursor
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					LogUtils.logInfo("DOWNLOADMANAGER", "FINISHED # "
							+ localUri);
					// 通知调用者，已下载完成
					WifiUpdateService.sendFinishedBroadcast(context, versionBean, localUri);
				}
				// The cursor is closed whether or not it had a row.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

}

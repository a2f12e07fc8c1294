package com.oblalio.holachat.setting.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Arrays;

/**
 * @ClassName WifiUpdateFinishReceiver
 * @Description 监听版本升级更新下载完成的通知广播，以进一步处理
 *
 */
public class WifiUpdateFinishReceiver extends BroadcastReceiver {
	public interface DownloadFinishedListener {
		void onDownloadFinished();
	}

	private DownloadFinishedListener listener;

	/**
	 * The listener is stored after registering, so a listener passed here only sees broadcasts
	 * that arrive after this call returns.
	 */
	public void register(Activity activity, DownloadFinishedListener listener) {
		activity.registerReceiver(
				this,
				new IntentFilter(WifiUpdateService.ACTION_CWNLOAD_FINISHED));
		this.listener = listener;
	}

	public void unregister(Activity activity) {
		try {
			// unregisterReceiver throws if this receiver is not registered; the error is caught so
			// that unregistering twice does not crash.
			activity.unregisterReceiver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.listener = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiUpdateService.ACTION_CWNLOAD_FINISHED.equals(intent.getAction())) {
			if (listener != null) {
				// The listener is told about every finished download, even one that the signature
				// check below then rejects.
				listener.onDownloadFinished();
			}
			if (!isSignedAsThisApp(context, intent.getStringExtra(WifiUpdateService.KEY_FILE))) {
				return;
			}
			Intent nIntent = new Intent(context, CappUpdate.class);
			nIntent.putExtra(WifiUpdateService.KEY_ALREADY_DOWNLOAD, true);
			// Forwards KEY_VERSION and KEY_FILE along with the already-downloaded flag; CappUpdate reads
			// the bean as "cversionBean".
			nIntent.putExtras(intent.getExtras());
			nIntent.putExtra("cversionBean", intent.getSerializableExtra(WifiUpdateService.KEY_VERSION));
			nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(nIntent);
		}
	}

	/**
	 * The file argument is a URI string from the download's local URI. The archive must declare
	 * this app's package name and carry signatures equal to those of the installed app. Any error
	 * counts as not matching.
	 */
	private static boolean isSignedAsThisApp(Context context, String file) {
		if (file == null) {
			return false;
		}
		try {
			String path = Uri.parse(file).getPath();
			if (path == null) {
				return false;
			}
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}

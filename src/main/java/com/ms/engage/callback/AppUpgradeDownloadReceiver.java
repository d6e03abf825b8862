package com.ms.engage.callback;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;
import com.ms.engage.utils.PulsePreferencesUtility;

/**
 * Receives the download manager's "download complete" broadcast for the app upgrade that
 * EngageBaseActivity.downloadAppUpgrade queued, and opens the downloaded package for install.
 * The id of that download is kept in downloadID and in the "download_url" preference, so it is
 * still known after the process was restarted.
 */
public class AppUpgradeDownloadReceiver extends MAMBroadcastReceiver {

	public static long downloadID = -1;

	@Override
	public void onMAMReceive(Context context, Intent intent) {
		if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			return;
		}
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		SharedPreferences prefs = PulsePreferencesUtility.INSTANCE.get(context);
		long expected = downloadID != -1 ? downloadID : prefs.getLong("download_url", -1);
		if (id == -1 || id != expected) {
			return;
		}
		downloadID = -1;
		prefs.edit().remove("download_url").commit();

		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (manager == null) {
			return;
		}
		Uri apkUri = manager.getUriForDownloadedFile(id);
		if (apkUri == null) {
			// the download failed or was removed
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(apkUri, manager.getMimeTypeForDownloadedFile(id));
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(install);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Runs one update download per service lifetime: onStartCommand enqueues the "url" extra with
 * DownloadManager and keeps the returned id. The receiver registered in onCreate waits for the
 * completion broadcast that carries that id. On completion it either launches the package
 * installer for the downloaded file or shows a failure toast, then stops the service, and
 * onDestroy unregisters the receiver.
 */
package com.ixdeza.egmobile.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.ixdeza.egmobile.activity.R;

import java.io.File;

/**
 * Downloads the new version from the "url" extra into the app's external files with
 * DownloadManager (its notification opens the installer too) and starts the installer when the
 * download completes.
 */
public class UpdataService extends Service {
	private static final String APK_NAME = "MOA.apk";
	private static final String APK_TYPE = "application/vnd.android.package-archive";
	DownloadManager downloadManager;
	/**
	 * -1 means nothing has been enqueued yet; once the id is set, later start requests are
	 * ignored.
	 */
	long downloadId = -1;

	private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The completion broadcast is sent for every download on the device, so only the one
			// this service enqueued is handled.
			if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
				return;
			}
			// DownloadManager returns null here when the download did not succeed.
			Uri apk = downloadManager.getUriForDownloadedFile(downloadId);
			if (apk == null) {
				Toast.makeText(context, "新版本下载失败", Toast.LENGTH_SHORT).show();
			} else {
				// 安装新版本
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(apk, APK_TYPE);
				// NEW_TASK is needed to start an activity from a service context, and the read
				// grant lets the installer open the content URI.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					startActivity(install);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			stopSelf();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// From API 33 the export flag can be passed; the completion broadcast comes from the
		// system, so the receiver is registered as exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(completeReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra("url");
		// 已在下载时不重复下载
		if (url == null || downloadId != -1) {
			return START_NOT_STICKY;
		}
		// A copy left by an earlier run is removed before the new download targets the same file
		// name.
		File apkFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
		if (apkFile.exists()) {
			apkFile.delete();
		}
		try {
			// The Request constructor throws for URLs that are not HTTP or HTTPS; that lands in
			// the catch, which shows the failure toast and stops the service.
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setTitle(getString(R.string.app_name));
			request.setDescription("正在下载新版本");
			request.setMimeType(APK_TYPE);
			request.setNotificationVisibility(
					DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
			downloadId = downloadManager.enqueue(request);
			Toast.makeText(this, "正在后台下载新版本", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "新版本下载失败", Toast.LENGTH_SHORT).show();
			stopSelf();
		}
		// If the process is killed, the system does not recreate the service to redeliver this
		// start.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(completeReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

/*
 * Starts APK downloads through the DownloadManager from the com.mozillaonline.providers library,
 * checks their status by id, and registers or unregisters a receiver for the download-complete
 * broadcast. The id returned by startDownloadApk is what queryDownloadStatus takes later.
 * unRegisterReceiver must get the same receiver instance that registerReceiver was given.
 * DownloadInfo carries the title, description and URL of one download.
 */
package com.lorratec.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.mozillaonline.providers.DownloadManager;

public class DownloadUtils {
	
	private final static String TAG = DownloadUtils.class.getSimpleName();
	
	public static long startDownloadApk(Context context, DownloadInfo downloadInfo) throws IllegalArgumentException {
		LogUtils.d(TAG, "---------downloadInfo : " + downloadInfo.toString());
		long downloadID = -1L;
		// An empty URL enqueues nothing and returns -1, so callers can tell no download started.
		if (TextUtils.isEmpty(downloadInfo.url)) {
			return downloadID;
		}
		ToastUtil.showToast(context, "开始下载", Toast.LENGTH_LONG);
        // A new manager is built per call from the content resolver and package name; no instance
        // is kept between calls.
        DownloadManager downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadInfo.url));
        request.setTitle(downloadInfo.title == null ? "正在下载" : downloadInfo.title);
        // Files go to the public Downloads directory, and the MIME type marks them as APK
        // packages.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/");
        request.setMimeType("application/vnd.android.package-archive");
        downloadID = downloadManager.enqueue(request);
        return downloadID;
    }

	public static int queryDownloadStatus(Context context, long downId) {
		// Stays 0 when no row matches the id or the query throws SQLiteException; otherwise it
		// takes the row's status column value.
		int status = 0;
		DownloadManager downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		Cursor cursor = null;
		try {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downId);
			cursor = downloadManager.query(query);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				status = cursor.getInt(cursor.getColumnIndex("status"));
			}
		} catch (SQLiteException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		} finally {
			if (cursor != null) {
				// Closing in finally releases the cursor even after an exception.
				cursor.close();
			}
		}
		return status;
	}

	public static void registerReceiver(Context context, BroadcastReceiver receiver) {
		// The action string is the platform's download-complete broadcast.
		context.registerReceiver(receiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
	}

	public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
		context.unregisterReceiver(receiver);
	}

	public static class DownloadInfo {
		private String title;
		private String content;
		private String url;

		public DownloadInfo(String title, String content, String url) {
			this.title = title;
			this.content = content;
			this.url = url;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("DownloadInfo [title=");
			builder.append(title);
			builder.append(", content=");
			builder.append(content);
			builder.append(", url=");
			builder.append(url);
			builder.append("]");
			return builder.toString();
		}

	}
	
}

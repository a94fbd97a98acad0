package xin.unwrap.xiami.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

import xin.unwrap.xiami.util.LogUtil;
import xin.unwrap.xiami.util.SPUtil;

/**
 * Bound service that downloads the apk given in the "download_url" extra through the system
 * DownloadManager and reports progress to the listener: 0..1 while running, then -1 on success,
 * -2 on failure and -3 when paused. Each of those three ends the polling.
 */
public class DownloadService extends Service {
	private static final String APK_MIME = "application/vnd.android.package-archive";
	private static final String DEFAULT_FILE_NAME = "update.apk";
	private static final long POLL_INTERVAL_MS = 500;

	// 结束状态
	private static final float PROGRESS_SUCCESS = -1f;
	private static final float PROGRESS_FAIL = -2f;
	private static final float PROGRESS_PAUSED = -3f;

	private final DownloadBinder binder = new DownloadBinder();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private DownloadManager downloadManager;
	/**
	 * -1 when nothing could be enqueued; the first poll then reports failure.
	 */
	private long downloadId = -1;
	private File apkFile;
	private OnProgressListener onProgressListener;

	public class DownloadBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	public interface OnProgressListener {
		void onProgress(float fraction);
	}

	public void setOnProgressListener(OnProgressListener listener) {
		onProgressListener = listener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		String url = intent == null ? null : intent.getStringExtra("download_url");
		LogUtil.log("DownloadService onBind, url:" + url);
		startDownload(url);
		// The listener is set only after the client connects, so the first report comes from a
		// poll, never from here.
		handler.removeCallbacks(pollTask);
		handler.postDelayed(pollTask, POLL_INTERVAL_MS);
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		stopPolling();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		stopPolling();
		onProgressListener = null;
		super.onDestroy();
	}

	// 加入系统下载队列
	private void startDownload(String url) {
		downloadId = -1;
		apkFile = null;
		if (TextUtils.isEmpty(url)) {
			LogUtil.log("download url is empty");
			return;
		}
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (downloadManager == null || dir == null) {
			LogUtil.log("download manager or storage unavailable");
			return;
		}
		Uri uri = Uri.parse(url);
		String fileName = uri.getLastPathSegment();
		if (TextUtils.isEmpty(fileName)) {
			fileName = DEFAULT_FILE_NAME;
		}
		File file = new File(dir, fileName);
		// A leftover file with the same name would make DownloadManager pick another name, so the
		// path saved on success would be wrong.
		if (file.exists()) {
			file.delete();
		}
		try {
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setDestinationUri(Uri.fromFile(file));
			request.setMimeType(APK_MIME);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			downloadId = downloadManager.enqueue(request);
			apkFile = file;
			LogUtil.log("download enqueued, id:" + downloadId + " file:" + file.getAbsolutePath());
		} catch (RuntimeException e) {
			// Non-http(s) urls throw IllegalArgumentException; a refused destination throws too.
			LogUtil.log("download enqueue failed: " + e);
		}
	}

	// 每500ms查询一次下载状态
	private final Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			if (pollOnce()) {
				handler.postDelayed(this, POLL_INTERVAL_MS);
			}
		}
	};

	/**
	 * Returns true while polling should go on.
	 */
	private boolean pollOnce() {
		if (downloadId == -1 || downloadManager == null) {
			report(PROGRESS_FAIL);
			return false;
		}
		Cursor cursor = null;
		int status;
		long soFar;
		long total;
		try {
			cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
			if (cursor == null || !cursor.moveToFirst()) {
				// 下载已被移除
				LogUtil.log("download " + downloadId + " is gone");
				report(PROGRESS_FAIL);
				return false;
			}
			status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			soFar = readLong(cursor, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			total = readLong(cursor, DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
		} catch (RuntimeException e) {
			LogUtil.log("download query failed: " + e);
			report(PROGRESS_FAIL);
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		switch (status) {
			case DownloadManager.STATUS_PENDING:
			case DownloadManager.STATUS_RUNNING:
				// The total stays -1 until the server sends a length.
				if (total > 0) {
					float fraction = (float) soFar / total;
					report(Math.max(0f, Math.min(1f, fraction)));
				}
				return true;
			case DownloadManager.STATUS_SUCCESSFUL:
				onDownloadSuccess();
				return false;
			case DownloadManager.STATUS_PAUSED:
				LogUtil.log("download paused");
				report(PROGRESS_PAUSED);
				return false;
			case DownloadManager.STATUS_FAILED:
			default:
				LogUtil.log("download failed, status:" + status);
				report(PROGRESS_FAIL);
				return false;
		}
	}

	// 下载完成：记录路径并调起安装
	private void onDownloadSuccess() {
		String path = apkFile.getAbsolutePath();
		LogUtil.log("download success:" + path);
		SPUtil.putString("download.path", path);

		Uri apkUri = null;
		try {
			apkUri = downloadManager.getUriForDownloadedFile(downloadId);
		} catch (RuntimeException e) {
			LogUtil.log("getUriForDownloadedFile failed: " + e);
		}
		if (apkUri == null) {
			apkUri = Uri.fromFile(apkFile);
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(apkUri, APK_MIME);
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(install);
		} catch (ActivityNotFoundException e) {
			LogUtil.log("no installer found: " + e);
		} catch (RuntimeException e) {
			// From API 24 a file:// fallback uri is refused with FileUriExposedException.
			LogUtil.log("installer not started: " + e);
		}
		report(PROGRESS_SUCCESS);
	}

	private static long readLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? -1 : cursor.getLong(index);
	}

	private void report(float fraction) {
		if (onProgressListener != null) {
			onProgressListener.onProgress(fraction);
		}
	}

	private void stopPolling() {
		handler.removeCallbacks(pollTask);
	}
}

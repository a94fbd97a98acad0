/*
 * Downloads an update apk and watches it until the download ends. Binding starts the download in
 * onBind and schedules pollTask on the main looper. Each poll queries DownloadManager for the
 * enqueued id. It then either reports a fraction and reschedules itself, or reports an end value
 * and stops. On success the service stores the file path in preferences and starts the installer.
 * Unbinding or destroying the service removes any pending poll, so the client gets no further
 * reports.
 */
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
    public static final float PROGRESS_SUCCESS = -1f;
    public static final float PROGRESS_FAIL = -2f;
    public static final float PROGRESS_PAUSED = -3f;

    private final DownloadBinder binder = new DownloadBinder();
    /**
     * Because the handler runs on the main looper, polls and listener calls happen on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * These three fields are set by startDownload and read by pollOnce and onDownloadSuccess, so
     * polling may start only after a download is enqueued.
     */
    private DownloadManager downloadManager;
    private long downloadId;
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
        startDownload(intent.getStringExtra("download_url"));
        // The listener is set only after the client connects, so the first report comes from a
        // poll, never from here.
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, POLL_INTERVAL_MS);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // This stops only the polling; the enqueued download keeps running in DownloadManager.
        stopPolling();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        stopPolling();
        // With the listener cleared, report() does nothing for any later call.
        onProgressListener = null;
        super.onDestroy();
    }

    // 加入系统下载队列
    private void startDownload(String url) {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // A missing download_url extra makes url null, and Uri.parse throws on null.
        Uri uri = Uri.parse(url);
        // The last path segment names the file, so ".../v2/game.apk" gives game.apk. A null or
        // empty segment falls back to update.apk.
        String fileName = uri.getLastPathSegment();
        apkFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                TextUtils.isEmpty(fileName) ? DEFAULT_FILE_NAME : fileName);
        // A leftover file with the same name would make DownloadManager pick another name, so the
        // path saved on success would be wrong.
        apkFile.delete();
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationUri(Uri.fromFile(apkFile));
        request.setMimeType(APK_MIME);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // enqueue returns the id that every later query filters on. Storing it replaces the id of
        // any earlier download.
        downloadId = downloadManager.enqueue(request);
        LogUtil.log("download enqueued, id:" + downloadId + " file:" + apkFile.getAbsolutePath());
    }

    // 每500ms查询一次下载状态
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // The task reschedules itself only while pollOnce says to go on, so any end status
            // stops the chain.
            if (pollOnce()) {
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    /**
     * Returns true while polling should go on.
     */
    private boolean pollOnce() {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            if (!cursor.moveToFirst()) {
                // 下载已被移除
                report(PROGRESS_FAIL);
                return false;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            switch (status) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    // The total stays -1 until the server sends a length.
                    if (total > 0) {
                        // For example, 3,000,000 of 12,000,000 bytes reports 0.25. The float cast
                        // is applied first, so the division is not integer division.
                        report((float) soFar / total);
                    }
                    return true;
                case DownloadManager.STATUS_SUCCESSFUL:
                    onDownloadSuccess();
                    return false;
                // A pause also ends polling, so the listener sees -3 and hears nothing more, even
                // if the download resumes later.
                case DownloadManager.STATUS_PAUSED:
                    report(PROGRESS_PAUSED);
                    return false;
                // STATUS_FAILED and any other unlisted status end up here.
                default:
                    LogUtil.log("download failed, status:" + status);
                    report(PROGRESS_FAIL);
                    return false;
            }
        } finally {
            // Closing the cursor in finally releases it on every return path.
            cursor.close();
        }
    }

    // 下载完成：记录路径并调起安装
    private void onDownloadSuccess() {
        String path = apkFile.getAbsolutePath();
        LogUtil.log("download success:" + path);
        // The path is saved through SPUtil, which needs the Unity player's activity to exist.
        SPUtil.putString("download.path", path);
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The install intent uses DownloadManager's uri for the finished download, and the
        // read-grant flag lets the installer open it.
        install.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId), APK_MIME);
        // FLAG_ACTIVITY_NEW_TASK is needed because a Service is not an activity context.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(install);
        } catch (ActivityNotFoundException e) {
            LogUtil.log("no installer found: " + e);
        }
        // Success is reported once the installer launch has been attempted, even when no installer
        // was found.
        report(PROGRESS_SUCCESS);
    }

    private void report(float fraction) {
        // Reports are dropped while no listener is set, for example before the bound client has
        // registered one.
        if (onProgressListener != null) {
            onProgressListener.onProgress(fraction);
        }
    }

    private void stopPolling() {
        handler.removeCallbacks(pollTask);
    }
}

/*
 * Hosts the Unity player as the whole window and forwards lifecycle, focus, configuration and
 * input events to it. On startup it also sets up the crash reporter, speech, share and game SDK
 * helpers. It runs an in-app APK update: downloadApk binds DownloadService, whose progress
 * callbacks update a field that Unity reads through getDownloadProgress, and the binding ends on
 * success, failure or pause. The static isDownloading flag blocks a second download until one of
 * those outcomes, a cancel, a disabled download setting or onDestroy clears it. At startup, the
 * APK saved under download.path is deleted if it still exists.
 */
package com.talririx.wheiw.esefi.ncweqx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import xin.unwrap.xiami.service.DownloadService;
import xin.unwrap.xiami.share.ShareUtil;
import xin.unwrap.xiami.speech.SpeechManager;
import xin.unwrap.xiami.util.LogUtil;
import xin.unwrap.xiami.util.NetUtil;
import xin.unwrap.xiami.util.SPUtil;
import xin.unwrap.xiami.util.UpdaterUtil;
import xin.unwrap.xiami.util.Util;

public class UnityPlayerActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;

	/**
	 * Because it is static, the flag persists across Activity instances in the same process, and
	 * every path that ends a download clears it.
	 */
	private static boolean isDownloading = false;
	private String apkUrl;
	private boolean isBindService;
	/**
	 * Progress as Unity reads it: the service fraction times 100 during a download, -100 when
	 * downloading is disabled, and -1 when the user cancels the mobile-data prompt.
	 */
	private int progress = 0;

	public boolean isWifi() {
		return NetUtil.isWifi(getApplicationContext());
	}

	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// A window feature must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		// Bugly
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		// Speech
		SpeechManager.instance().setContent(this);

		// Share
		ShareUtil.instance().setContent(this);

		// 删除原有的安装包
		removeOldApk();

		LunplayGameSDK.instance().onCreate(this);
	}

	// hotupdate apk
	public void downloadApk(String strApkUrl, String apkSize) {
		// A repeat request while a download is pending is ignored, and progress stays as it was.
		if (isDownloading) {
			return;
		}

		isDownloading = true;

		boolean enable = UpdaterUtil.checkDownloadState(getApplicationContext());
		if (!enable) {
			UpdaterUtil.showDownloadSetting(getApplicationContext());
			// The value -100 tells Unity that the download setting was off, as distinct from a
			// user cancel (-1).
			progress = -100;
			isDownloading = false;
			return;
		}

		progress = 0;
		apkUrl = strApkUrl;
		LogUtil.log("download apk:" + apkSize);
		
		// On any network other than Wi-Fi, the user must confirm the shown size before binding.
		// Because the dialog cannot be dismissed, one of its two buttons always decides.
		if (!isWifi()) {
			// 提示用户确认继续下载
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("安裝包大小" + apkSize + "，確定繼續下載嗎？");
			builder.setTitle("提示");
			builder.setPositiveButton("下載", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(UnityPlayerActivity.this, DownloadService.class);
					intent.putExtra("download_url", apkUrl);
					// isBindService records whether the bind succeeded; the progress callback and
					// onDestroy both rely on it to decide whether to unbind.
					isBindService = bindService(intent, conn, Context.BIND_AUTO_CREATE);
					LogUtil.log("download apk without wifi. ");
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progress = -1;
					isDownloading = false;
					LogUtil.log("cancel download apk");
				}
			});
			builder.setCancelable(false);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} else {
			Intent intent = new Intent(UnityPlayerActivity.this, DownloadService.class);
			intent.putExtra("download_url", apkUrl);
			isBindService = bindService(intent, conn, Context.BIND_AUTO_CREATE);
			LogUtil.log("download apk by wifi. ");
		}
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
			DownloadService downloadService = binder.getService();
			downloadService.setOnProgressListener(new DownloadService.OnProgressListener() {
				@Override
				public void onProgress(float fraction) {
                    // Callbacks that arrive after an unbind are ignored.
                    if (isBindService) {
						// For example, a fraction of 0.42 gives progress 42. The terminal sentinel
						// fractions are scaled into progress too, before they are compared below.
						progress = (int) (fraction * 100);
						// Success, failure and pause all end the binding the same way, so a new
						// downloadApk can start.
						if (fraction == DownloadService.PROGRESS_SUCCESS) {
							LogUtil.log("download_success");
							unbindService(conn);
							isBindService = false;
							isDownloading = false;
						} else if (fraction == DownloadService.PROGRESS_FAIL) {
							LogUtil.log("download_fail");
							unbindService(conn);
							isBindService = false;
							isDownloading = false;
						} else if (fraction == DownloadService.PROGRESS_PAUSED) {
							LogUtil.log("download paused.");
							unbindService(conn);
							isBindService = false;
							isDownloading = false;
						}
					}
				}
			});
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	public void testJavaCrash() {
		LogUtil.log("testJavaCrash");
		CrashReport.testJavaCrash();
	}

	public int getDownloadProgress() {
		return progress;
	}

	private void removeOldApk() {
		// Deletion happens only when the saved path names an existing regular file.
		File oldApk = new File(SPUtil.getString("download.path", ""));
		LogUtil.log("老apk的存储路径 ="+SPUtil.getString("download.path", ""));
		if(oldApk!=null&&oldApk.exists()&&oldApk.isFile()) {
			oldApk.delete();
			LogUtil.log("存储器内存在老apk，进行删除操作");
		}
	}

	@Override protected void onDestroy ()
	{
		if (mUnityPlayer != null) {
			mUnityPlayer.quit();
		}

		// A download still bound ends with the activity, so a later downloadApk can start again.
		if (isBindService) {
			unbindService(conn);
			isBindService = false;
			isDownloading = false;
		}

		// Releases the shared Util helper before the SDK wrapper is told the Activity is going
		// away.
		Util.release();
		LunplayGameSDK.instance().onDestroy();
		super.onDestroy();
	}

	// onPause()/onResume() are forwarded to UnityPlayer.
	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_MULTIPLE is injected at this point; single down and up events reach Unity
		// through onKeyDown and onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);  
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Each handler returns Unity's result without calling super, so the Activity's default key and
	 * touch handling, including back, never runs.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)		{ return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)		{ return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event)			{ return mUnityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event)	{ return mUnityPlayer.injectEvent(event); }

}

/** Stand-in for the Bugly crash-report service: keeps the init arguments and crashes on request. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
	private static final String TAG = "CrashReport";

	private static Context sContext;
	private static String sAppId;

	/**
	 * Only stores and logs the arguments; the real service starts crash collection here.
	 */
	public static void initCrashReport(Context context, String appId, boolean isDebug) {
		sContext = context;
		sAppId = appId;
		Log.i(TAG, "initCrashReport appId=" + appId + " debug=" + isDebug);
	}

	public static Context getContext() {
		return sContext;
	}

	public static String getAppId() {
		return sAppId;
	}

	public static void testJavaCrash() {
		Log.w(TAG, "testJavaCrash: throwing a deliberate test crash (appId=" + sAppId + ")");
		throw new RuntimeException("Deliberate test crash from CrashReport.testJavaCrash()");
	}
}

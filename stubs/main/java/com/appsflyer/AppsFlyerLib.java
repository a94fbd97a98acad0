/** Stand-in for the AppsFlyer attribution SDK: writes each event as one log line instead of sending it. */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	private AppsFlyerLib() {
	}

	public static AppsFlyerLib getInstance() {
		return INSTANCE;
	}

	public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
		StringBuilder sb = new StringBuilder(String.valueOf(eventName));
		if (eventValues != null) {
			for (Map.Entry<String, Object> e : new TreeMap<String, Object>(eventValues).entrySet()) {
				sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
			}
		}
		Log.i(TAG, sb.toString());
	}
}

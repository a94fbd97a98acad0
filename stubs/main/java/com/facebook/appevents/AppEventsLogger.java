/** Stand-in for the Facebook app-events logger: writes each event as one log line instead of sending it. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	private AppEventsLogger() {
	}

	/**
	 * The context is ignored in this stub; the real logger takes the app's Facebook settings from
	 * it.
	 */
	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.i(TAG, eventName + params(parameters));
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
		Log.i(TAG, "fb_mobile_purchase value=" + purchaseAmount + " "
				+ (currency == null ? "null" : currency.getCurrencyCode()) + params(parameters));
	}

	private static String params(Bundle parameters) {
		if (parameters == null) {
			return "";
		}
		List<String> keys = new ArrayList<String>(parameters.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			sb.append(' ').append(key).append('=').append(parameters.get(key));
		}
		return sb.toString();
	}
}

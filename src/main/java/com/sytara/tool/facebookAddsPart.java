/*
 * Turns game moments into Facebook app events. Each public method picks an event name, either a
 * standard AppEventsConstants name or a plain string. It builds a Bundle of string parameters
 * through params(), roleParams() or orderParams(), and log() sends it through a new
 * AppEventsLogger. Order events add the order id as the content id on top of the role fields.
 * purchase() instead calls logPurchase with the value parsed as a BigDecimal and the currency set
 * to yen.
 */
package com.sytara.tool;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook app events: one event for each thing that happened, with its parameters.
 */
public class facebookAddsPart {

	private static Bundle params(String... keyValues) {
		Bundle bundle = new Bundle();
		// Reads the arguments as pairs, a key at each even index and its value after it. A
		// trailing key with no partner is dropped: ("a","1","b") yields only a=1.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			bundle.putString(keyValues[i], keyValues[i + 1]);
		}
		return bundle;
	}

	private static Bundle roleParams(String roleID, String serverCode, String gameCode, String passport) {
		// Builds the four fields that most events share.
		return params("roleID", roleID, "serverCode", serverCode, "gameCode", gameCode, "passport", passport);
	}

	private static Bundle orderParams(String ordID, String roleID, String serverCode, String gameCode, String passport) {
		Bundle bundle = roleParams(roleID, serverCode, gameCode, passport);
		bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, ordID);
		return bundle;
	}

	private static void log(Context context, String event, Bundle parameters) {
		// A new logger is made for each event from the given context.
		AppEventsLogger.newLogger(context).logEvent(event, parameters);
	}

	/** 发言: the role spoke in chat. */
	public static void trackEventSay(Context context, String roleID, String serverCode,
			String gameCode, String passport) {
		log(context, "say", roleParams(roleID, serverCode, gameCode, passport));
	}

	/** 拜祭: the role worshipped. */
	public static void trackEventWs(Context context, String roleID, String serverCode,
			String gameCode, String passport) {
		log(context, "worship", roleParams(roleID, serverCode, gameCode, passport));
	}

	/**
	 * The caller chooses the event name, and the user id goes under the roleID key.
	 */
	public static void sytaraTrackEvent(Context context, String useId, String event) {
		log(context, event, params("roleID", useId));
	}

	public static void completeRegistration(Context context, String roleID, String serverCode,
			String gameCode, String passport) {
		log(context, AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,
				roleParams(roleID, serverCode, gameCode, passport));
	}

	/**
	 * A purchase of the given value in yen.
	 */
	public static void purchase(Context context, String value, String ordID, String roleID,
			String serverCode, String gameCode, String passport) {
		// new BigDecimal throws NumberFormatException for text that is not a decimal number, such
		// as "abc", and nothing here catches it.
		AppEventsLogger.newLogger(context).logPurchase(new BigDecimal(value),
				Currency.getInstance("JPY"), orderParams(ordID, roleID, serverCode, gameCode, passport));
	}

	public static void levelAchieved(Context context, String level, String roleID,
			String serverCode, String gameCode, String passport) {
		Bundle bundle = roleParams(roleID, serverCode, gameCode, passport);
		// The level is added beside the role fields under the standard level key.
		bundle.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
		log(context, AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, bundle);
	}

	public static void tutorialCompletion(Context context, String roleID, String serverCode,
			String gameCode, String passport) {
		log(context, AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL,
				roleParams(roleID, serverCode, gameCode, passport));
	}

	public static void addPaymentInfo(Context context, String ordID, String roleID,
			String serverCode, String gameCode, String passport) {
		log(context, AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO,
				orderParams(ordID, roleID, serverCode, gameCode, passport));
	}

	public static void initiatedCheckout(Context context, String ordID, String roleID,
			String serverCode, String gameCode, String passport) {
		log(context, AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT,
				orderParams(ordID, roleID, serverCode, gameCode, passport));
	}

	/** A new guest account was made. */
	public static void achievementUnlocked(Context context, String serverCode, String gameCode) {
		// Unlike the role events, this sends only the server and game codes.
		log(context, AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT,
				params("serverCode", serverCode, "gameCode", gameCode));
	}
}

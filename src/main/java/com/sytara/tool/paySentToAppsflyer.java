/*
 * Sends AppsFlyer in-app events. Each public method names the event and passes alternating key and
 * value strings to send(). send() packs them into a map and logs them through the AppsFlyerLib
 * singleton with the given context.
 */
package com.sytara.tool;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer in-app events: one event for each thing that happened, with the values given.
 */
public class paySentToAppsflyer {

	private static void send(Context context, String event, String... keyValues) {
		Map<String, Object> values = new HashMap<String, Object>();
		// Uses the same pairing rule and ignores a trailing key with no value, so the load events
		// go out with an empty map.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			values.put(keyValues[i], keyValues[i + 1]);
		}
		AppsFlyerLib.getInstance().logEvent(context, event, values);
	}

	public static void sendAppfly_Button(Context context, String page, String button) {
		send(context, "button_click", "page", page, "button", button);
	}

	/**
	 * The event is named by the login step (login_method, Login_All, Login_new, Login_base).
	 */
	public static void sendAppfly_Login(Context context, String loginType, String passport) {
		// The caller's login type becomes the event name, so each differently spelled type
		// produces a separate event.
		send(context, loginType, "passport", passport);
	}

	public static void sendAppfly_Login_Error(Context context, String errorType, String error) {
		// The error type is likewise the event name, and the message goes under the error key.
		send(context, errorType, "error", error);
	}

	public static void appflyerJueSeChuangJian(Context context, String roleID, String serverCode) {
		send(context, "role_create", "roleID", roleID, "serverCode", serverCode);
	}

	public static void appflyerXinShouTongguo(Context context, String roleID, String serverCode) {
		send(context, "tutorial_completion", "roleID", roleID, "serverCode", serverCode);
	}

	public static void gc_out(Context context, String roleID, String serverCode) {
		send(context, "gc_out", "roleID", roleID, "serverCode", serverCode);
	}

	public static void appflyerJueSeLogin(Context context, String roleID, String serverCode) {
		send(context, "role_login", "roleID", roleID, "serverCode", serverCode);
	}

	public static void appflyerJiaZanBefore(Context context) {
		send(context, "load_before");
	}

	public static void appflyerJiaZanAfter(Context context) {
		send(context, "load_after");
	}
}

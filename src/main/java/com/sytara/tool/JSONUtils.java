package com.sytara.tool;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/**
	 * The value as text, or null when the key is missing.
	 */
	public static String getString(JSONObject obj, String key) {
		return obj == null || !obj.has(key) ? null : obj.optString(key);
	}

	public static String getString(String json, String key) throws JSONException {
		return getString(new JSONObject(json), key);
	}

	/**
	 * The value as a number, or 0 when the key is missing or not a number.
	 */
	public static int getInt(JSONObject obj, String key) {
		return obj == null ? 0 : obj.optInt(key);
	}

	public static boolean isEmpty(String value) {
		return TextUtils.isEmpty(value);
	}
}

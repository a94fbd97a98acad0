/*
 * All reads and writes go to one private preferences file. The guest's fields are stored under
 * flat keys, while the bill is a single JSON string under the key bill. Saving a bill therefore
 * replaces any earlier one, and clearBill empties that slot. Writes use apply, which updates the
 * in-memory values at once and writes to disk in the background.
 */
package com.sytara.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytara.entity.PlayInfo;
import com.sytara.tool.MakeupBill;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's guest account and the one purchase not yet taken by the pay server, kept in the
 * app's preferences.
 */
public class SharedPreferencesUtil {
	private static final String NAME = "sytara_sdk";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The saved guest, or null when this device has none.
	 */
	public static PlayInfo getPlayInfo(Context context) {
		SharedPreferences sp = prefs(context);
		String id = sp.getString("play_id", null);
		// Only play_id decides whether a guest exists; the other three values may still be null.
		if (id == null) {
			return null;
		}
		return new PlayInfo(id, sp.getString("play_siteCode", null),
				sp.getString("play_t", null), sp.getString("play_ps", null));
	}

	public static void savePlayInfo(Context context, PlayInfo info) {
		prefs(context).edit().putString("play_id", info.getId())
				.putString("play_siteCode", info.getSiteCode())
				.putString("play_t", info.getT())
				.putString("play_ps", info.getPs()).apply();
	}

	/**
	 * The pending bill, or null when none is saved.
	 */
	public static MakeupBill getBill(Context context) {
		String saved = prefs(context).getString("bill", null);
		if (saved == null) {
			return null;
		}
		MakeupBill bill = new MakeupBill();
		// On a parse error the bill is returned with whatever fields were set before the failure,
		// not as null.
		try {
			JSONObject json = new JSONObject(saved);
			// optString with a null fallback gives null for any key that saveBill left out.
			bill.setPassport(json.optString("passport", null));
			bill.setPurchaseData(json.optString("purchaseData", null));
			bill.setDataSignature(json.optString("dataSignature", null));
			bill.setGameCode(json.optString("gameCode", null));
			bill.setPackageName(json.optString("packageName", null));
			bill.setOs(json.optString("os", null));
			bill.setLanguage(json.optString("language", null));
			bill.setParam(json.optString("param", null));
			bill.setServerCode(json.optString("serverCode", null));
			bill.setSiteCode(json.optString("siteCode", null));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bill;
	}

	public static void saveBill(Context context, MakeupBill bill) {
		JSONObject json = new JSONObject();
		// JSONObject.put with a null value drops the key, so a null field such as param comes back
		// as null through getBill.
		try {
			json.put("passport", bill.getPassport());
			json.put("purchaseData", bill.getPurchaseData());
			json.put("dataSignature", bill.getDataSignature());
			json.put("gameCode", bill.getGameCode());
			json.put("packageName", bill.getPackageName());
			json.put("os", bill.getOs());
			json.put("language", bill.getLanguage());
			json.put("param", bill.getParam());
			json.put("serverCode", bill.getServerCode());
			json.put("siteCode", bill.getSiteCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		prefs(context).edit().putString("bill", json.toString()).apply();
	}

	public static void clearBill(Context context) {
		prefs(context).edit().remove("bill").apply();
	}
}

/*
 * Re-sends a stored in-app purchase to the pay host in two chained POST requests, and clears the
 * stored bill once the server accepts it. Callers fill all ten fields through the setters, then
 * call callbackParam. It posts the game parameters to lunplay_getemptyparam, and only a reply
 * whose "code" is "3" triggers callbackPay. That method posts the purchase data and signature to
 * lunplay_getbackgoogle_zhichu, where a reply code of "1" clears the bill through
 * SharedPreferencesUtil. Network errors, other codes and unparsable replies are ignored, so in
 * those cases the bill stays stored.
 */
package com.sytara.tool;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sytara.db.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class MakeupBill {
	
	private String passport;
	private String purchaseData;
	private String dataSignature;
	private String gameCode;
	private String packageName;
	private String os;
	private String language;
	private String param;
	private String serverCode;
	private String siteCode;
	
	public void callbackParam(final Context context) {
		// If any one of the ten fields is null or empty, nothing is sent and the caller gets no
		// signal.
		if (TextUtils.isEmpty(passport) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(dataSignature) || TextUtils.isEmpty(gameCode)
				|| TextUtils.isEmpty(packageName) || TextUtils.isEmpty(os) || TextUtils.isEmpty(language) || TextUtils.isEmpty(param)
				|| TextUtils.isEmpty(siteCode) || TextUtils.isEmpty(serverCode)) {
			return;
		}
		
		// Creates the shared Volley queue on first use; callbackPay adds to it without checking,
		// so it relies on it having been set here.
		if (SytaraApplication.sQueue == null) {
			SytaraApplication.sQueue = Volley.newRequestQueue(context);
		}
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				LP_URL.lunplay_getemptyparam, new Response.Listener<String>() {
					@Override
					public void onResponse(String str) {
						try {
							String code = JSONUtils.getString(str, "code");
							// Any code other than "3", including a missing one, ends the chain
							// here.
							if ("3".equals(code)) {
								callbackPay(context);
							}
						} catch (Exception e) {

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			// Volley calls getParams when the request is sent, so the fields are read at that
			// moment, not when callbackParam ran.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("passport", passport);
				map.put("param", param);
				map.put("gameCode", gameCode);
				map.put("packageName", packageName);
				map.put("os", os);
				map.put("language", language);
				map.put("siteCode", siteCode);
				map.put("serverCode", serverCode);
				map.put("tag", "mobile");
				return map;
			}
		};
		SytaraApplication.sQueue.add(stringRequest);
	}

	/**
	 * Runs only from the first request's listener; it sends purchaseData and dataSignature but not
	 * param, siteCode or serverCode.
	 */
	private void callbackPay(final Context context) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				LP_URL.lunplay_getbackgoogle_zhichu, new Response.Listener<String>() {
					@Override
					public void onResponse(String str) {
						try {
							String code = JSONUtils.getString(str, "code");
							// Only code "1" clears the stored bill; Volley delivers this callback
							// on the main thread by default.
							if ("1".equals(code)) {
								SharedPreferencesUtil.clearBill(context);
							}
						} catch (Exception e) {

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("passport", passport);
				map.put("purchaseData", purchaseData);
				map.put("dataSignature", dataSignature);
				map.put("gameCode", gameCode);
				map.put("packageName", packageName);
				map.put("os", os);
				map.put("language", language);
				return map;
			}
		};
		SytaraApplication.sQueue.add(stringRequest);
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}


	public String getPurchaseData() {
		return purchaseData;
	}

	public void setPurchaseData(String purchaseData) {
		this.purchaseData = purchaseData;
	}

	public String getDataSignature() {
		return dataSignature;
	}

	public void setDataSignature(String dataSignature) {
		this.dataSignature = dataSignature;
	}

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getSiteCode() {
		return siteCode;
	}

	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

}

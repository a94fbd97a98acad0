/*
 * Sytara_SDK is a singleton entry point that a game calls through: it is built once from an
 * activity, which it keeps in static state alongside a Volley queue, and on construction it
 * replays a stored bill and posts a switch query whose reply fills static fields shared with
 * ObnoVelMSG and SytaraUserMSG. Most public methods forward tracking events to facebookAddsPart
 * and paySentToAppsflyer, using the current gameCode and passport statics. Others register a
 * listener in SytaraSDKListenerManager and then start an SDK activity, so that activity can find
 * its callback. Role and ping data are posted asynchronously, mostly through
 * SytaraApplication.sQueue, and appflyerJiaZanBefore fetches a host list that is pinged on a
 * background thread.
 */
package com.sytara.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sytara.base.ObnoVelMSG;
import com.sytara.base.SytaraUserMSG;
import com.sytara.db.SharedPreferencesUtil;
import com.sytara.entity.FloatButton;
import com.sytara.listener.SytaraExchangeListener;
import com.sytara.listener.SytaraFacebookShaerListener;
import com.sytara.listener.SytaraLoginListener;
import com.sytara.listener.SytaraSDKListenerManager;
import com.sytara.view.SytaraGetView;
import com.sytara.view.VolleyErrorHelper;
import com.obnovel.sdk.SytaraFacebookShareActivity;
import com.obnovel.sdk.SytaraPayForToGameActivity;
import com.jp.activity.SytaraLoginCsActivity;
import com.jp.activity.SytaraUpPassportActivity;
import com.jp.view.ObnoVelLoginActionCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sytara_SDK {
	/**
	 * Created by the first getInstance call and never reset here.
	 */
	private static Sytara_SDK instance;
	/**
	 * Replaced in setListenerInstance with the shared SytaraSDKListenerManager instance.
	 */
	private SytaraSDKListenerManager mListenerInstance = null;
	/**
	 * Static activity used to build intents and the login action; set in initSDK and swapped in
	 * getInstance only after it is destroyed.
	 */
	private static Activity mContext;
	/**
	 * Created once in initSDK and used only by queryGpButtonState; the other requests go through
	 * SytaraApplication.sQueue.
	 */
	private static RequestQueue mQueue;
	/**
	 * With MIN_CLICK_DELAY_TIME this debounces LunPlayLogin; starting at 0 lets the first call
	 * through.
	 */
	private long lastClickTime = 0;
	private static final int MIN_CLICK_DELAY_TIME = 2000;
	static final String TAG = "Sytara_SDK";

	public static List<FloatButton> mList = null;

	/**
	 * The listener manager is set before initSDK, so it exists before the switch query is sent.
	 */
	private Sytara_SDK(Activity context) {
		setListenerInstance();
		initSDK(context);
	}

	/**
	 * Destroys any manager this object held before fetching the shared one; on construction the
	 * field is still null, so only the fetch runs.
	 */
	private void setListenerInstance() {
		if (mListenerInstance != null) {
			mListenerInstance.destroy();
			mListenerInstance = null;
		}
		mListenerInstance = SytaraSDKListenerManager.getInstance();
	}




	/**
	 * Singleton: the first call's activity is used to build the SDK; later calls return the
	 * same instance and take their argument only once that activity is destroyed. A null activity
	 * is only logged, and construction still goes ahead.
	 */
	public static Sytara_SDK getInstance(Activity activity) {
		if (activity == null) {
			Log.e("lpSDK","getInstance context is null");
		}
		if (instance == null) {
			instance = new Sytara_SDK(activity);
		} else if (activity != null && mContext.isDestroyed()) {
			mContext = activity;
		}
		return instance;
	}

	/**
	 * A null context is only logged and the call still goes ahead; any exception from the tracking
	 * call is printed and swallowed.
	 */
	public void trackEventSay(Context context, String roleID, String serverCode) {
		if (context == null) {
			Log.e("lpSDK","cp_trackEventSay context is null");
		}
		Log.d("lpSDK", "cp_trackEventSay");
		try {
			facebookAddsPart.trackEventSay(context, roleID, serverCode, ObnoVelMSG.gameCode, SytaraUserMSG.passport);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void trackEventWs(Context context, String roleID, String serverCode) {
		if (context == null) {
			Log.e("lpSDK","cp_trackEventWs context is null");
		}
		Log.d("lpSDK", "cp_trackEventWs");
		try {
			facebookAddsPart.trackEventWs(context, roleID, serverCode, ObnoVelMSG.gameCode, SytaraUserMSG.passport);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The queue must exist before queryGpButtonState adds its request, so the order here matters;
	 * a bill saved in shared preferences is handed back its callback with the application context.
	 */
	private void initSDK(Activity activity) {
		mContext = activity;
		mQueue = Volley.newRequestQueue(activity);
		MakeupBill bill = SharedPreferencesUtil.getBill(activity
				.getApplicationContext());
		if (bill != null) {
			bill.callbackParam(activity.getApplicationContext());
		}
		queryGpButtonState(activity);
	}

	/**
	 * The login event goes to paySentToAppsflyer on every call, even on calls the debounce drops.
	 * Example with calls at 0, 1500 and 2500 ms: the first passes (0 - 0 is not above 2000 only if
	 * the clock read 0, so in practice it passes), the second is dropped because 1500 is not above
	 * 2000, and the third passes because 2500 - 0 exceeds 2000.
	 */
	public void LunPlayLogin(SytaraLoginListener lunPlayLoginListener) {
		if (mContext != null) {
			paySentToAppsflyer.sendAppfly_Login(mContext, "login_method", "");
		}
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			// The listener is stored before login starts so the login flow can report to it.
			SytaraSDKListenerManager.getInstance().setLunPlayLoginListener(
					lunPlayLoginListener);
			ObnoVelLoginActionCompat.getInstance(mContext).playLogin();
		}
	}

	/**
	 * The game version is stored statically before SytaraLoginCsActivity starts; the intent is
	 * built with mContext but started from the given activity.
	 */
	public void startCS(Activity activity, String gameversion) {
		ObnoVelMSG.gameVersion = gameversion;
		Intent intent = new Intent(mContext, SytaraLoginCsActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Unlike most tracking methods, this one has no try/catch, so an exception from
	 * facebookAddsPart reaches the caller.
	 */
	public void sytaraTrackEvent(Context context, String useId, String event) {
		if (context == null) {
			Log.e("lpSDK","sytaraTrackEvent context is null");
		}
		Log.d("lpSDK", "sytaraTrackEvent");
		facebookAddsPart.sytaraTrackEvent(context, useId, event);
	}

	public void startUpPassword(Activity activity) {
		Intent intent = new Intent(mContext, SytaraUpPassportActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Registers the exchange listener, then passes the four strings as intent extras to
	 * SytaraPayForToGameActivity, started from mContext.
	 */
	public void LunPlayExchange(String itemCode, String serverCode,
			String glevel, String param,
			SytaraExchangeListener lunPlayExchangeListener) {
		Log.d("lpSDK", "cp_startExchange");
		SytaraSDKListenerManager.getInstance().setLunPlayExchangeListener(
				lunPlayExchangeListener);
		Bundle bundle = new Bundle();
		bundle.putString("itemCode", itemCode);
		bundle.putString("serverCode", serverCode);
		bundle.putString("param", param);
		bundle.putString("glevel", glevel);
		Intent intent = new Intent(mContext, SytaraPayForToGameActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Posts the app's identifiers to LP_URL.switch_google and copies sec, nowTime and excTime from
	 * the reply into SytaraUserMSG.
	 */
	private void queryGpButtonState(final Context activity) {
		StringRequest stringRequest = new StringRequest(Method.POST,
				LP_URL.switch_google, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							JSONObject obj = new JSONObject(response);
							String code = JSONUtils.getString(obj, "code");
							SytaraUserMSG.sec = JSONUtils.getString(obj, "sec");
							// True unless code is exactly "0"; a null code also counts as enabled
							// because equals is called on the literal.
							ObnoVelMSG.gplus_enabled = !"0".equals(code);
							SytaraUserMSG.nowTime = JSONUtils.getString(obj,
									"nowTime");
							SytaraUserMSG.excTime = JSONUtils.getString(obj,
									"excTime");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG,"queryGpButtonState error");
						VolleyErrorHelper.isNetworkConnectedandservice(
								activity, error.toString());
					}
				}) {
			// Called by Volley when the body is built; siteCode, gameCode, os and language come
			// from SytaraGetView lookups by name.
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("versionNumber",
						String.valueOf(PhoneMSG.getAppVersionCode(activity)));
				map.put("tag", "gplus");
				map.put("scheme", "https");
				map.put("siteCode",
						SytaraGetView.findStringByName(activity, "siteCode"));
				map.put("gameCode",
						SytaraGetView.findStringByName(activity, "gameCode"));
				map.put("packageName", activity.getPackageName());
				map.put("os", SytaraGetView.findStringByName(activity, "os"));
				map.put("language", SytaraGetView.findStringByName(activity,"language"));
				LogURL.v(LP_URL.switch_google, map);
				return map;
			};
		};
		// Ten-second timeout per attempt, with Volley's default retry count and backoff.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(stringRequest);
	}

	/**
	 * Does the same as appflyerJueSeChuangJian: both tracking calls, then sendBack, which runs
	 * even if tracking throws because it is outside the try.
	 */
	public void appflyerCreateRole(Context context, String roleID,
			String serverCode) {
		if (context == null) {
			Log.e("lpSDK","cp_appflyerCreateRole context is null");
		}
		Log.d("lpSDK", "cp_appflyerCreateRole");
		try {
			paySentToAppsflyer.appflyerJueSeChuangJian(context, roleID,
					serverCode);
			facebookAddsPart.completeRegistration(context, roleID, serverCode,
					ObnoVelMSG.gameCode, SytaraUserMSG.passport);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendBack(context, roleID, serverCode);
	}

	/**
	 * Stores the role through ObnoVelMSG.roleLogin first, then asks the server which event to
	 * fire.
	 */
	public void roleLogin(Context context, String roleId, String roleName,
			String gLevel, String serverCode) {
		if (context == null) {
			Log.e("lpSDK","cp_roleLogin context is null");
		}
		Log.d("lpSDK", "cp_roleLogin");
		ObnoVelMSG.roleLogin(context, roleId, roleName, gLevel, serverCode);
		sendFbData(context, roleId, roleName, gLevel, serverCode);
	}

	/**
	 * The server reply's type picks the facebookAddsPart event; data is passed on as the value for
	 * Purchase and Level.
	 */
	private void sendFbData(final Context context, final String roleId,
			final String roleName, final String gLevel, final String serverCode) {
		StringRequest stringRequest = new StringRequest(Method.POST,
				LP_URL.SEND_FB_DUMMY_DATA, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("lpSDK", response);
						try {
							JSONObject obj = new JSONObject(response);
							String code = JSONUtils.getString(obj, "code");
							String value = JSONUtils.getString(obj, "data");
							String type = JSONUtils.getString(obj, "type");
							long currentTime = Calendar.getInstance()
									.getTimeInMillis();
							// Order id is the current milliseconds, an underscore and the role id;
							// for example time 1000 and role "r9" give "1000_r9".
							String ordID = String.valueOf(currentTime) + "_"
									+ roleId;
							// An event fires only when code is not "1000"; an unmatched type fires
							// nothing.
							if (!code.equals("1000")) {
								if (type.equals("Purchase")) {
									facebookAddsPart.purchase(context, value,
											ordID, roleId, serverCode,
											ObnoVelMSG.gameCode,
											SytaraUserMSG.passport);
								} else if (type.equals("Level")) {
									facebookAddsPart.levelAchieved(context,
											value, roleId, serverCode,
											ObnoVelMSG.gameCode,
											SytaraUserMSG.passport);
								} else if (type.equals("CompleteRegistration")) {
									facebookAddsPart.completeRegistration(
											context, roleId, serverCode,
											ObnoVelMSG.gameCode,
											SytaraUserMSG.passport);
								} else if (type.equals("TutorialCompletion")) {
									facebookAddsPart.tutorialCompletion(
											context, roleId, serverCode,
											ObnoVelMSG.gameCode,
											SytaraUserMSG.passport);
								} else if (type.equals("AddInfo")) {
									facebookAddsPart.addPaymentInfo(context,
											ordID, roleId, serverCode,
											ObnoVelMSG.gameCode,
											SytaraUserMSG.passport);
								} else if (type.equals("InitiatedCheckout")) {
									facebookAddsPart.initiatedCheckout(context,
											ordID, roleId, serverCode,
											ObnoVelMSG.gameCode,
											SytaraUserMSG.passport);
								}
							}
						} catch (Exception e) {
							// Any parse or tracking failure shows the parse-error toast from
							// ToastEx.
							e.printStackTrace();
							com.damorefloat.service.ToastEx
									.showParseError(context);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyErrorHelper.isNetworkConnectedandservice(
								context, error.toString());
					}
				}) {
			// The serverCode sent is the static ObnoVelMSG.serverCode, while roleID and level come
			// from this call's arguments; version is fixed at "2".
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gameCode", ObnoVelMSG.gameCode);
				map.put("packageName", context.getPackageName());
				map.put("os", SytaraGetView.findStringByName(context, "os"));
				map.put("passport", SytaraUserMSG.passport);
				map.put("serverCode", ObnoVelMSG.serverCode);
				map.put("roleID", roleId);
				map.put("level", gLevel);
				map.put("version", "2");
				map.put("language",
						SytaraGetView.findStringByName(context, "language"));
				LogURL.v(LP_URL.QUERY_FLOAT_BUTTONS, map);
				return map;
			};
		};
		SytaraApplication.sQueue.add(stringRequest);
	}

	/**
	 * Maximum width and height of 0 tell Volley not to scale the image; the decoded bitmap is
	 * saved under the button's name.
	 */
	protected void download(final FloatButton floatButton,
			final Context activity) {
		ImageRequest imgRequest = new ImageRequest(floatButton.getImgUrl(),
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						saveBitmap(floatButton.getName(), activity, bitmap);
					}
				}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyErrorHelper.isNetworkConnectedandservice(
								activity, error.toString());
					}
				});
		SytaraApplication.sQueue.add(imgRequest);
	}

	/**
	 * Deletes any existing file first, then writes the bitmap as PNG, where the quality 100 has no
	 * effect because PNG is lossless; IO errors are only printed.
	 */
	protected void saveBitmap(String name, Context activity, Bitmap bitmap) {
		File f = new File(activity.getFilesDir().getPath() + name + ".png");
		if (f.exists()) {
			f.delete();
		}
		try (FileOutputStream fOut = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null context skips everything after the log; an empty or null level shows a toast and
	 * leaves ObnoVelMSG.glevel unchanged.
	 */
	public void upLevel(Context context, String glevel) {
		if (context == null) {
			Log.e("lpSDK","cp_upLevel context is null");
		}
		Log.d("lpSDK", "cp_upLevel");
		if (context != null) {
			if (TextUtils.isEmpty(glevel)) {
				Toast.makeText(context, "等级不能为空", Toast.LENGTH_SHORT).show();
			} else {
				ObnoVelMSG.glevel = glevel;
				// Uses the stored role id and server code, not arguments, so a role should have
				// been set earlier.
				facebookAddsPart.levelAchieved(context, glevel,
						SytaraUserMSG.roleid, ObnoVelMSG.serverCode,
						ObnoVelMSG.gameCode, SytaraUserMSG.passport);
			}
		}
	}

	/**
	 * Opens the customer-service URL with a VIEW intent in the BROWSABLE category; if no activity
	 * can handle it, the exception is printed and nothing is shown.
	 */
	public void showCustomerServiceByBrowser(Context context) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.BROWSABLE");
		Uri content_url = Uri.parse(customerServiceUrl(context));
		intent.setData(content_url);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The customer-service page with the game's parameters.
	 */
	public static String customerServiceUrl(Context context) {
		return LP_URL.lunplay_getserver + "?gameCode="
				+ ObnoVelMSG.gameCode + "&siteCode="
				+ ObnoVelMSG.siteCode + "&packageName="
				+ context.getPackageName() + "&isIPGame=" + "y" + "&os="
				+ "android" + "&todo=" + "Redirect" + "&language="
				+ SytaraGetView.findStringByName(context, "language")
				+ "&scheme=https";
	}

	/**
	 * Sends the role-creation events, then reports the role to LP_URL.roleCreate through sendBack.
	 */
	public void appflyerJueSeChuangJian(Context context, String roleID,
			String serverCode) {
		if (context == null) {
			Log.e("lpSDK","cp_appflyerJueSeChuangJian context is null");
		}
		Log.d("lpSDK", "cp_appflyerJueSeChuangJian");
		try {
			paySentToAppsflyer.appflyerJueSeChuangJian(context, roleID,
					serverCode);
			facebookAddsPart.completeRegistration(context, roleID, serverCode,
					ObnoVelMSG.gameCode, SytaraUserMSG.passport);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendBack(context, roleID, serverCode);
	}

	/**
	 * The reply body is ignored; only network errors are passed to VolleyErrorHelper.
	 */
	private void sendBack(final Context context, final String roleID,
			final String serverCode) {
		StringRequest stringRequest = new StringRequest(Method.POST,
				LP_URL.roleCreate, new Listener<String>() {
					@Override
					public void onResponse(String response) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyErrorHelper.isNetworkConnectedandservice(
								context, error.toString());
					}
				}) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gameCode", ObnoVelMSG.gameCode);
				map.put("packageName", context.getPackageName());
				map.put("versionNumber",
						String.valueOf(PhoneMSG.getAppVersionCode(context)));
				map.put("os", SytaraGetView.findStringByName(context, "os"));
				map.put("language",
						SytaraGetView.findStringByName(context, "language"));
				map.put("passport", SytaraUserMSG.passport);
				map.put("roleID", roleID);
				map.put("serverCode", serverCode);
				return map;
			};
		};
		SytaraApplication.sQueue.add(stringRequest);
	}

	/**
	 * Both tracking calls share one try, so if the first throws, the tutorial event is skipped.
	 */
	public void appflyerXinShouTongguo(Context context, String roleID,
			String serverCode) {
		if (context == null) {
			Log.e("lpSDK","appflyerXinShouTongguo context is null");
		}
		Log.d("lpSDK", "cp_appflyerXinShouTongguo");
		try {
			paySentToAppsflyer.appflyerXinShouTongguo(context, roleID,
					serverCode);
			facebookAddsPart.tutorialCompletion(context, roleID, serverCode,
					ObnoVelMSG.gameCode, SytaraUserMSG.passport);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 全局流失
	 */
	public void gc_out(Context context, String roleID, String serverCode) {
		// Unlike its neighbours, this method does no null check or logging before forwarding.
		try {
			paySentToAppsflyer.gc_out(context, roleID, serverCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void appflyerJueSeLogin(Context context, String roleID,
			String serverCode) {
		if (context == null) {
			Log.e("lpSDK","cp_appflyerJueSeLogin context is null");
		}
		Log.d("lpSDK", "cp_appflyerJueSeLogin");
		try {
			paySentToAppsflyer.appflyerJueSeLogin(context, roleID, serverCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The ping request is only queued, so the tracking call runs at once without waiting for it.
	 */
	public void appflyerJiaZanBefore(Context context) {
		if (context == null) {
			Log.e("lpSDK","cp_appflyerJiaZanBefore context is null");
		}
		Log.d("lpSDK", "cp_appflyerJiaZanBefore");
		getPingHost(context);
		try {
			paySentToAppsflyer.appflyerJiaZanBefore(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On code "1000", data is read as a JSON array of hosts. Each host is pinged four times and
	 * the output is posted, one host after another, on a new thread because ping blocks on the
	 * process. A non-string element throws a ClassCastException, which ends the loop for the hosts
	 * after it.
	 */
	private void getPingHost(final Context context) {
		StringRequest stringRequest = new StringRequest(Method.POST,
				LP_URL.pingHost, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							final JSONObject obj = new JSONObject(response);
							String code = JSONUtils.getString(obj, "code");
							if ("1000".equals(code)) {
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											String data = JSONUtils.getString(
													obj, "data");
											JSONArray jsonArray = new JSONArray(
													data);
											for (int i = 0; i < jsonArray
													.length(); i++) {
												String host = (String) jsonArray
														.get(i);
												StringBuffer stringBuffer = new StringBuffer();
												ping(host, 4, stringBuffer);
												sendPingData(context,
														stringBuffer.toString(),
														host);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();

							}
						} catch (Exception e1) {

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyErrorHelper.isNetworkConnectedandservice(
								context, error.toString());
					}
				}) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gameCode", SytaraGetView.findStringByName(context,
						"gameCode"));
				map.put("packageName", context.getPackageName());
				map.put("os", SytaraGetView.findStringByName(context, "os"));
				return map;
			};
		};
		SytaraApplication.sQueue.add(stringRequest);
	}

	/**
	 * Posts one host's ping output together with the device model; the reply is ignored.
	 */
	protected void sendPingData(final Context context, final String info,
			final String host) {
		StringRequest stringRequest = new StringRequest(Method.POST,
				LP_URL.SEND_PING_DATA, new Listener<String>() {
					@Override
					public void onResponse(String response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyErrorHelper.isNetworkConnectedandservice(
								context, error.toString());
					}
				}) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gameCode", SytaraGetView.findStringByName(context,
						"gameCode"));
				map.put("packageName", context.getPackageName());
				map.put("os", SytaraGetView.findStringByName(context, "os"));
				map.put("ping", host);
				map.put("info", info);
				map.put("mobileType", Build.MODEL);
				Log.d("123", info);
				return map;
			};
		};
		SytaraApplication.sQueue.add(stringRequest);
	}

	/**
	 * Forwards only the after event; unlike the before event, no ping is started.
	 */
	public void appflyerJiaZanAfter(Context context) {
		if (context == null) {
			Log.e("lpSDK","cp_appflyerJiaZanBefore context is null");
		}
		Log.d("lpSDK", "cp_appflyerJiaZanBefore");
		try {
			paySentToAppsflyer.appflyerJiaZanAfter(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only the facebookAddsPart tutorial event, without the paySentToAppsflyer event that
	 * appflyerXinShouTongguo also sends.
	 */
	public void fbTutorialCompletion(Context context, String roleID,
			String serverCode) {
		if (context == null) {
			Log.e("lpSDK","cp_fbTutorialCompletion context is null");
		}
		Log.d("lpSDK", "cp_fbTutorialCompletion");
		try {
			facebookAddsPart.tutorialCompletion(context, roleID, serverCode,
					ObnoVelMSG.gameCode, SytaraUserMSG.passport);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Runs the system ping with an argument array, so no shell parses the host. The result is true
	 * only when ping exits with status 0, and every output line plus status notes are appended to
	 * result. An IOException or an interruption returns false.
	 */
	@SuppressLint("NewApi")
	private boolean ping(String ipAddress, int pingTimes, StringBuffer result) {
		// This string is only used in the success message; the command that runs is the array
		// below.
		String ping = "ping -c " + pingTimes + " " + ipAddress;
		String host = ipAddress == null ? "" : ipAddress.trim();
		// A host such as "-f" is rejected so it cannot be read as a ping option.
		if (host.length() == 0 || host.startsWith("-")) {
			append(result, "ping fail:invalid host.");
			return false;
		}
		String[] command = { "ping", "-c", String.valueOf(pingTimes), host };
		BufferedReader bufferedReader = null;
		Runtime r = Runtime.getRuntime();
		Process process = null;
		try {
			process = r.exec(command);
			if (process == null) {
				append(result, "ping fail:process is null.");
				return false;
			}
			String line = null;
			bufferedReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			// All output is read before waitFor, so the process cannot block on a full output
			// pipe.
			while ((line = bufferedReader.readLine()) != null) {
				append(result, line);
			}
			process.getOutputStream().close();
			int status = process.waitFor();
			append(result, "android版本 :  " + Build.VERSION.RELEASE);

			if (status == 0) {
				append(result, "exec cmd success:" + ping);
			} else {
				append(result, "exec cmd fail.");
			}
			append(result, "exec finished.");
			return (status == 0);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {

		} finally {
			// The process and reader are released on every path, including early returns.
			if (process != null) {
				process.destroy();
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {

				}
			}
		}

		return false;
	}

	/**
	 * A null buffer is tolerated, and each entry ends with a newline.
	 */
	private void append(StringBuffer result, String info) {
		if (result != null) {
			result.append(info + "\n");
		}
	}

	/**
	 * The share listener is registered before SytaraFacebookShareActivity starts, so the activity
	 * can report back; a null activity is only logged.
	 */
	public void facebookShare(Activity activity,
			SytaraFacebookShaerListener lunPlayFacebookShaerListener) {
		Log.d("123", 1 + "");
		if (activity == null) {
			Log.e("lpSDK","cp_facebookShare context is null");
		}
		SytaraSDKListenerManager.getInstance().setLunPlayFacebookShaerListener(lunPlayFacebookShaerListener);
		Log.d("123", 2 + "");
		Intent intent = new Intent(activity, SytaraFacebookShareActivity.class);
		Log.d("123", 3 + "");
		activity.startActivity(intent);
		Log.d("123", 4 + "");
	}
}

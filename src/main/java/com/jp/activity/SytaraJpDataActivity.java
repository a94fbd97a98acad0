/*
 * Runs a username-and-password sign-in screen that chains five POST requests through one Volley
 * queue, each started only from the previous one's success callback: a switch query, the login
 * itself, the auth parameters, the bind and notice switches, and a final passport check. Results
 * pass between steps through static fields on SytaraUserMSG rather than arguments, so each step
 * relies on fields set earlier, such as sessionid, type and nowTime. Failures in the four steps
 * after the switch query dismiss the shared loading dialog and call cancelLogin. On final success
 * the login info goes to the registered listener, possibly after a notice screen, and the form is
 * swapped for a finished view.
 */
package com.jp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sytara.base.ObnoVelMSG;
import com.sytara.base.SytaraUserMSG;
import com.sytara.entity.SytaraLoginInfo;
import com.sytara.listener.SytaraLoginListener;
import com.sytara.listener.SytaraSDKListenerManager;
import com.sytara.tool.JSONUtils;
import com.sytara.tool.LP_URL;
import com.sytara.tool.LogURL;
import com.sytara.tool.PhoneMSG;
import com.sytara.tool.SdCardDBHelper;
import com.damorefloat.service.ToastEx;
import com.sytara.tool.paySentToAppsflyer;
import com.sytara.view.SytaraGetView;
import com.sytara.view.LoadingDialog;
import com.sytara.view.VolleyErrorHelper;
import com.obnovel.sdk.SytaraNoteActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SytaraJpDataActivity extends SytaraJpBaseActivity implements View.OnClickListener {
	/**
	 * Shown only after a completed login; init hides it, and both success paths show it while
	 * hiding formView.
	 */
	private RelativeLayout finishedView;
	private RelativeLayout formView;
	private EditText username;
	private EditText passwordEdit;
	private String usernametext;
	private String renewpassword;
	/**
	 * One queue serves every request of the flow; it is created in onCreate and stopped in
	 * onDestroy.
	 */
	private RequestQueue mQueue;
	/**
	 * Filled by sendToCpSuccess and passed to the login listener; if parsing fails there, it is
	 * passed on without the fields set there.
	 */
	private SytaraLoginInfo mLoginInfo;
	/**
	 * Shared by all steps: shown when the switch query and the login request start, and dismissed
	 * by the success and failure callbacks.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		mLoginInfo = new SytaraLoginInfo();
		mQueue = Volley.newRequestQueue(this);
		loadingDialog = new LoadingDialog(SytaraJpDataActivity.this);
	}

	/**
	 * Views are looked up by resource name at runtime through SytaraGetView, so the layout and id
	 * names must match these strings. If the layout lacks any of the four clickable ids,
	 * findViewById returns null and setOnClickListener throws.
	 */
	private void init() {
		setContentView(SytaraGetView.getLayoutId(this, "sytara_activity_cs_2"));
		username = findViewById(SytaraGetView.findViewIdByName(this,"jp_cs_2_1"));
		passwordEdit = findViewById(SytaraGetView.findViewIdByName(this,"jp_cs_2_2"));
		findViewById(SytaraGetView.findViewIdByName(this,"sytara_activity_cs_2_3")).setOnClickListener(this);
		finishedView = findViewById(SytaraGetView.findViewIdByName(this,"jp_pt_login_finished"));
		formView = findViewById(SytaraGetView.findViewIdByName(this,"jp_cs_2_vg"));
		// The form starts visible and the finished panel hidden; only a completed login flips
		// them.
		finishedView.setVisibility(View.GONE);
		findViewById(SytaraGetView.findViewIdByName(this,"sytara_activity_cs_2_4")).setOnClickListener(this);
		findViewById(SytaraGetView.findViewIdByName(this,"jp_cs_2_close")).setOnClickListener(this);
		findViewById(SytaraGetView.findViewIdByName(this,"jp_pt_login_finished_ok")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on every click. Three of the four buttons just close the
		// screen; only sytara_activity_cs_2_4 starts the login chain, and it begins with the
		// switch query rather than the login itself.
		if (v.getId()==SytaraGetView.findViewIdByName(this,"sytara_activity_cs_2_3")) {
			finish();
		}else if (v.getId()==SytaraGetView.findViewIdByName(this,"sytara_activity_cs_2_4")) {
			queryGpButtonState(SytaraJpDataActivity.this);
		}else if (v.getId()==SytaraGetView.findViewIdByName(this,"jp_cs_2_close")) {
			finish();
		}else if (v.getId()==SytaraGetView.findViewIdByName(this,"jp_pt_login_finished_ok")) {
			finish();
		}
	}

	/**
	 * Sends the entered credentials to LP_URL.LOGIN. With an empty name or password it returns
	 * with no request, message or callback; the switch query has already dismissed the dialog, so
	 * the screen stays as it was. A code of 1000 stores the session and saves the account before
	 * getCK; any other code shows the server message.
	 */
	private void lunplayLogin(final String name,final String password) {
		if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(password)) {
			loadingDialog.show();
			StringRequest request = new StringRequest(Request.Method.POST,
					LP_URL.LOGIN,new Response.Listener<String>(){
				@Override
				public void onResponse(String response) {
					// Dismissed as soon as any response arrives, so the dialog is already closed
					// while getCK, getSwitch and getPassport run.
					loadingDialog.dismiss();
					try {
						JSONObject obj = new JSONObject(response);
						String code = JSONUtils.getString(obj, "code");
						if ("1000".equals(code)) {
							SytaraUserMSG.sessionid = JSONUtils.getString(obj, "sessionID");
							SytaraUserMSG.type = JSONUtils.getString(obj, "type");
							// This value is passed to the second login analytics call in
							// getPassport.
							SytaraUserMSG.type_sdk = "Login_base";
							//点保存
							SdCardDBHelper helper = SdCardDBHelper.getInstance(SytaraJpDataActivity.this);
							// nowTime was set by queryGpButtonState, which is why that query must
							// run before this login.
							helper.saveAccountInfo(name, password,"PT", SytaraUserMSG.nowTime);
							getCK();
						}else {
							ToastEx.show(SytaraJpDataActivity.this, JSONUtils.getString(obj, "msg"));
							cancelLogin();
							loadingDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
						cancelLogin();
						ToastEx.showParseError(SytaraJpDataActivity.this);
						loadingDialog.dismiss();
					}
				}
			},new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyErrorHelper.isNetworkConnectedandservice(SytaraJpDataActivity.this, error.toString());
					paySentToAppsflyer.sendAppfly_Login_Error(SytaraJpDataActivity.this,"login_pt_sessionID_error",error.toString());
					loadingDialog.dismiss();
					cancelLogin();
				}
			}) {
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("username", name);
					map.put("password", password);
					map.put("siteCode", "obnovel");
					map.put("t", "1487665362664");
					map.put("ck", "YOUR_CK");
					map.put("ismobile", "yes");
					map.put("gameCode", ObnoVelMSG.gameCode);
					map.put("packageName", getPackageName());
					map.put("os", SytaraGetView.findStringByName(SytaraJpDataActivity.this, "os"));
					map.put("language", SytaraGetView.findStringByName(SytaraJpDataActivity.this, "language"));
					// 日志中不输出明文密码
					Map<String, String> logMap = new HashMap<String, String>(map);
					logMap.put("password", "***");
					LogURL.v(LP_URL.LOGIN, logMap);
					return map;
				}
			};
			request.setRetryPolicy(new DefaultRetryPolicy(10000, -1, 1.0f));
			request.setTag("tag");
			mQueue.add(request);
		}
	}
	/**
	 * Does nothing in this class. Every failure callback from lunplayLogin onward calls it, and
	 * because it is protected it can be overridden.
	 */
	protected void cancelLogin() {
	}
	
	/**
	 * Requires the session id stored by lunplayLogin; without one it sends nothing. A 1406 code
	 * copies the cache fields into SytaraUserMSG and keeps the raw toGameInfo object as CP_JSON
	 * for sendToCpSuccess, then moves to getSwitch. A missing toCacheInfo or toGameInfo object
	 * throws inside the try and is reported as a parse error.
	 */
	private void getCK() {
		if (!JSONUtils.isEmpty(SytaraUserMSG.sessionid)) {
			StringRequest request = new StringRequest(Request.Method.POST,
					LP_URL.USER_MOBILE_AUTH,new Response.Listener<String>(){
				@Override
				public void onResponse(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						String code = JSONUtils.getString(obj, "code");
						if ("1406".equals(code)) {
							JSONObject toCacheInfoObj = obj.getJSONObject("toCacheInfo");
							SytaraUserMSG.passport = JSONUtils.getString(toCacheInfoObj, "passport");
							SytaraUserMSG.ck = JSONUtils.getString(toCacheInfoObj, "ck");
							SytaraUserMSG.t = JSONUtils.getString(toCacheInfoObj, "t");
							SytaraUserMSG.sitecode = JSONUtils.getString(toCacheInfoObj, "sitecode");
							SytaraUserMSG.accountname = JSONUtils.getString(toCacheInfoObj, "username");
							JSONObject toGameInfoObj = obj.getJSONObject("toGameInfo");
							SytaraUserMSG.CP_JSON = toGameInfoObj.toString();
							getSwitch();
						}else {
							cancelLogin();
							loadingDialog.dismiss();
							ToastEx.show(SytaraJpDataActivity.this, JSONUtils.getString(obj, "msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						loadingDialog.dismiss();
						cancelLogin();
						ToastEx.showParseError(SytaraJpDataActivity.this);
					}
				}
			},new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyErrorHelper.isNetworkConnectedandservice(SytaraJpDataActivity.this, error.toString());
					paySentToAppsflyer.sendAppfly_Login_Error(SytaraJpDataActivity.this,"login_getCK_error",error.toString());
					loadingDialog.dismiss();
					cancelLogin();
				}
			}) {
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("method", "get_mobile_passport_login_param");
					map.put("sitecode", ObnoVelMSG.siteCode);
					map.put("gameCode", ObnoVelMSG.gameCode);
					// Sending the session from the login step ties this request to that login.
					map.put("SessionID_LP", SytaraUserMSG.sessionid);
					//补充 package_name   os   language
					map.put("gameCode", ObnoVelMSG.gameCode);
					map.put("packageName", getPackageName());
					map.put("os", SytaraGetView.findStringByName(SytaraJpDataActivity.this, "os"));
					map.put("language", SytaraGetView.findStringByName(SytaraJpDataActivity.this, "language"));
					LogURL.v(LP_URL.USER_MOBILE_AUTH, map);
					return map;
				}
			};
			// Volley's DefaultRetryPolicy with one retry and multiplier 1.0 adds the current
			// timeout to itself on retry: the first attempt waits 10000 ms and the retry 20000 ms.
			request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
			request.setTag("tag");
			mQueue.add(request);
		}	
	}
	
	//获取绑定信息和公告信息
	private void getSwitch() {
		// Loads the bind and notice switches. A code of 1000 with both bangding and notice objects
		// stores their code and content and moves on to getPassport; a missing object throws and
		// ends in the parse-error path. No retry policy is set here, so Volley's default applies.
		if (!JSONUtils.isEmpty(SytaraUserMSG.sessionid)) {
			StringRequest request = new StringRequest(Request.Method.POST,
					LP_URL.lunplay_getswitch_new,new Response.Listener<String>(){
				@Override
				public void onResponse(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						String code = JSONUtils.getString(obj, "code");
						if ("1000".equals(code)) {
							JSONObject childObj = obj.getJSONObject("bangding");
							SytaraUserMSG.code_bang = JSONUtils.getString(childObj, "code");
							SytaraUserMSG.code_bang_content = JSONUtils.getString(childObj, "content");
							childObj = obj.getJSONObject("notice");
							SytaraUserMSG.code_note = JSONUtils.getString(childObj, "code");
							SytaraUserMSG.code_note_content = JSONUtils.getString(childObj, "content");
							getPassport();
						}else {
							ToastEx.show(SytaraJpDataActivity.this, JSONUtils.getString(obj, "msg"));
							loadingDialog.dismiss();
							cancelLogin();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastEx.showParseError(SytaraJpDataActivity.this);
						loadingDialog.dismiss();
						cancelLogin();
					}
				}
			},new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyErrorHelper.isNetworkConnectedandservice(SytaraJpDataActivity.this, error.toString());
					paySentToAppsflyer.sendAppfly_Login_Error(SytaraJpDataActivity.this,"login_getSwitch_error",error.toString());
					loadingDialog.dismiss();
					cancelLogin();
				}
			}) {
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("siteCode", ObnoVelMSG.siteCode);
					map.put("gameCode", ObnoVelMSG.gameCode);
					map.put("version", "2");
					//补充 package_name   os   language
					map.put("packageName", getPackageName());
					map.put("os", SytaraGetView.findStringByName(SytaraJpDataActivity.this, "os"));
					map.put("language", SytaraGetView.findStringByName(SytaraJpDataActivity.this, "language"));
					LogURL.v(LP_URL.lunplay_getswitch_new, map);
					return map;
				}
			};
			request.setTag("tag");
			mQueue.add(request);
		}	
	}
	
	/**
	 * Final check against the same auth endpoint as getCK, now also sending type and
	 * packageVersion. The success callback dismisses the dialog first, so every outcome leaves it
	 * closed. On 1406 it records two login analytics events, then either opens the notice screen
	 * or completes the login directly.
	 */
	private void getPassport() {
		if (!JSONUtils.isEmpty(SytaraUserMSG.sessionid)) {
			StringRequest request = new StringRequest(Request.Method.POST,
					LP_URL.USER_MOBILE_AUTH,new Response.Listener<String>(){
				@Override
				public void onResponse(String response) {
					loadingDialog.dismiss();
					try {
						String code = JSONUtils.getString(response, "code");
						if ("1406".equals(code)) {
							// appflyer  看对应打点内容
							paySentToAppsflyer.sendAppfly_Login(SytaraJpDataActivity.this, "Login_All",SytaraUserMSG.passport);
							paySentToAppsflyer.sendAppfly_Login(SytaraJpDataActivity.this, SytaraUserMSG.type_sdk, SytaraUserMSG.passport);
							// The notice screen is shown only when the notice code is 1 and its
							// text is non-empty; completion then waits for onActivityResult with
							// request code 109.
							if ("1".equals(SytaraUserMSG.code_note)&&!TextUtils.isEmpty(SytaraUserMSG.code_note_content)) {
								Intent intent_note = new Intent(SytaraJpDataActivity.this,SytaraNoteActivity.class);
								startActivityForResult(intent_note, 109);
							}else{
								// CP_JSON was stored by getCK; completion hands it to the listener
								// and swaps the form for the finished view.
								sendToCpSuccess(SytaraUserMSG.CP_JSON);
								finishedView.setVisibility(View.VISIBLE);
								formView.setVisibility(View.GONE);
							}
						}else {
							ToastEx.show(SytaraJpDataActivity.this, JSONUtils.getString(response, "msg"));
							cancelLogin();
						}
					} catch (Exception e) {
						e.printStackTrace();
						loadingDialog.dismiss();
						cancelLogin();
					}
				}
			},new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyErrorHelper.isNetworkConnectedandservice(SytaraJpDataActivity.this, error.toString());
					paySentToAppsflyer.sendAppfly_Login_Error(SytaraJpDataActivity.this,"login_getPassport_error",error.toString());
					loadingDialog.dismiss();
					cancelLogin();
				}
			}) {
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("sitecode", ObnoVelMSG.siteCode);
					map.put("packageVersion", PhoneMSG.getAppVersionCode(SytaraJpDataActivity.this)+"");
					map.put("gameCode", ObnoVelMSG.gameCode);
					map.put("type", SytaraUserMSG.type);
					map.put("SessionID_LP", SytaraUserMSG.sessionid);
					//补充 package_name   os   language
					map.put("gameCode", ObnoVelMSG.gameCode);
					map.put("packageName", getPackageName());
					map.put("os", SytaraGetView.findStringByName(SytaraJpDataActivity.this, "os"));
					map.put("language", SytaraGetView.findStringByName(SytaraJpDataActivity.this, "language"));
					LogURL.v(LP_URL.USER_MOBILE_AUTH, map);
					return map;
				}
			};
			request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
			mQueue.add(request);
		}	
	}
	
	/**
	 * First step of the chain. Any parseable response goes on to lunplayLogin whatever its code;
	 * the code only sets gplus_enabled, which is true for every value but 0, including a missing
	 * code. The nowTime stored here is later saved with the account.
	 */
	private void queryGpButtonState(final Context activity) {
		loadingDialog.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				LP_URL.switch_google,new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					String code = JSONUtils.getString(obj, "code");
					SytaraUserMSG.sec = JSONUtils.getString(obj, "sec");
					ObnoVelMSG.gplus_enabled = !"0".equals(code);
					SytaraUserMSG.nowTime = JSONUtils.getString(obj, "nowTime");
					SytaraUserMSG.excTime = JSONUtils.getString(obj, "excTime");
					lunplayLogin(username.getText().toString(), passwordEdit.getText().toString());
				} catch (Exception e) {
					loadingDialog.dismiss();
					e.printStackTrace();
					ToastEx.showParseError(SytaraJpDataActivity.this);
				}
			}
		},new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure here only dismisses the dialog and reports; the login request
				// is never sent and cancelLogin is not called.
				loadingDialog.dismiss();
				VolleyErrorHelper.isNetworkConnectedandservice(activity, error.toString());
			}
		}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("versionNumber", PhoneMSG.getAppVersionCode(activity)+"");
				map.put("tag", "gplus");
				map.put("scheme", "https");
				map.put("siteCode", SytaraGetView.findStringByName(activity, "siteCode"));
				map.put("gameCode", SytaraGetView.findStringByName(activity, "gameCode"));
				//补充 package_name   os   language
				map.put("packageName", activity.getPackageName());
				map.put("os", SytaraGetView.findStringByName(activity, "os"));
				map.put("language", SytaraGetView.findStringByName(activity, "language"));
				LogURL.v(LP_URL.switch_google, map);
				return map;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		mQueue.add(request);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the 109 used by getPassport. A notice screen closed with anything but RESULT_OK
		// leaves the form showing, and no result reaches the listener.
		if (requestCode == 109 && resultCode == RESULT_OK) {
			sendToCpSuccess(SytaraUserMSG.CP_JSON);
			finishedView.setVisibility(View.VISIBLE);
			formView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the dispatcher threads that Volley.newRequestQueue started in onCreate.
		mQueue.stop();
		super.onDestroy();
	}

	/**
	 * Parses the toGameInfo JSON; each of the six keys must be present, or getString throws and
	 * mLoginInfo is passed on without the result code and fields set here. setResult is called
	 * only when a listener is registered.
	 */
	public void sendToCpSuccess(String data) {
		try {
			JSONObject obj = new JSONObject(data);
			String passport = obj.getString("passport");
			String sitecode = obj.getString("sitecode");
			String ck = obj.getString("ck");
			String model = obj.getString("model");
			String version = obj.getString("version");
			String t = obj.getString("t");
			
			mLoginInfo.setResultCode(Activity.RESULT_OK);
			mLoginInfo.setResultInfo(passport, sitecode, ck, model, version, t);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SytaraLoginListener listener = SytaraSDKListenerManager.getInstance().getLunPlayLoginListener();
		if (listener!=null) {
			listener.LunPlayLoginInfo(mLoginInfo);
			setResult(Activity.RESULT_OK);
		}
	}
	
	/**
	 * Hides the keyboard when a lift or move lands outside the focused EditText, then always
	 * passes the event on so normal touch handling still runs. Views whose class lives in
	 * android.webkit are excluded.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		//获取当前被选中的EditText，通过点击空白位置隐藏软键盘
		View view = getCurrentFocus();
		if (view != null
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE)
				&& view instanceof EditText
				&& !view.getClass().getName().startsWith("android.webkit.")) {
			// 获得当前焦点View的坐标
			int[] scrcoords = new int[2];
			view.getLocationOnScreen(scrcoords);
			// 获得当前手指的坐标
			float x = event.getRawX() + view.getLeft() - scrcoords[0];
			float y = event.getRawY() + view.getTop() - scrcoords[1];
			// 点击位置在EditText之外时隐藏软键盘
			if (x < view.getLeft() || x > view.getRight() || y < view.getTop()
					|| y > view.getBottom())
				hideKeyboard(this);
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Returns early when there is no activity, window or decor view, since the window token it
	 * needs comes from the decor view.
	 */
	public static void hideKeyboard(Activity activity) {
		// 隐藏输入法软键盘
		if (activity == null || activity.getWindow() == null || activity.getWindow().getDecorView()==null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
}

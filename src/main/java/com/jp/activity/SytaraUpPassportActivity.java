/*
 * Changes the password of the account held in SytaraUserMSG by sending two chained POST requests
 * through a Volley queue that the activity owns. Tapping OK first trades the stored passport,
 * sitecode, t and ck values for a session id, and the request carrying the new password is sent
 * only after a success code with a non-empty id. When that second request succeeds, the account
 * and new password are saved through SdCardDBHelper and a confirmation layout replaces the form;
 * its OK button goes through the same click handler to close. A touch outside a focused text field
 * also hides the soft keyboard.
 */
package com.jp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sytara.base.ObnoVelMSG;
import com.sytara.base.SytaraUserMSG;
import com.sytara.tool.Sytara_SDK;
import com.sytara.tool.JSONUtils;
import com.sytara.tool.LP_URL;
import com.sytara.tool.LogURL;
import com.sytara.tool.SdCardDBHelper;
import com.sytara.view.SytaraGetView;
import com.sytara.view.LoadingDialog;
import com.sytara.view.VolleyErrorHelper;
import com.damorefloat.service.ToastEx;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SytaraUpPassportActivity extends SytaraJpBaseActivity implements OnClickListener{
	private TextView id;
	private EditText psw;
	/**
	 * Captured from the input in changePassword and read later by getParams, the success callback
	 * and the confirmation page, so all three see the same value.
	 */
	private String pswText;
	private String usernameText;
	private LoadingDialog loadingDialog;
	private RequestQueue mQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SytaraGetView.getLayoutId(this, "jp_up_password"));
		init();
	}

	private void init() {
		loadingDialog = new LoadingDialog(this);
		// One queue per activity, shared by both requests and stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		
		findViewById(SytaraGetView.findViewIdByName(this, "jp_up_password_close")).setOnClickListener(this);
		id=findViewById(SytaraGetView.findViewIdByName(this, "jp_up_password_id"));
		psw=findViewById(SytaraGetView.findViewIdByName(this, "jp_up_password_psw"));
		findViewById(SytaraGetView.findViewIdByName(this, "jp_up_password_ok")).setOnClickListener(this);
		if(!TextUtils.isEmpty(SytaraUserMSG.accountname)){
			id.setText(SytaraUserMSG.accountname);
		}
	}
	

	@Override
	protected void onDestroy() {
		mQueue.stop();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==SytaraGetView.findViewIdByName(this, "jp_up_password_close")){
			finish();
		}else if(v.getId()==SytaraGetView.findViewIdByName(this, "jp_up_password_ok")){
			// The change begins with the session lookup rather than with changePassword, so the
			// password request goes out only after a new session id has been stored.
			querySessionid();
		}else if(v.getId()==SytaraGetView.findViewIdByName(this, "jp_up_password_finished_ok")){
			finish();
		}
	}
	
	/**
	 * 保存并修改密码
	 */
	private void changePassword() {
		pswText=psw.getText().toString();
		usernameText=SytaraUserMSG.accountname;
		// An empty password field stops here with no request and no message to the user.
		if (TextUtils.isEmpty(pswText)) {
			return;
		}
		loadingDialog.show();
		 StringRequest mStringRequest = new StringRequest(Method.POST, LP_URL.jpData, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					String code = JSONUtils.getString(obj,"code");
					// Code 1009 is the only value handled as success; any other code shows the
					// server's msg text as a toast and leaves the form on screen.
					if ("1009".equals(code)) {
						/*
						 * 密码修改成功
						 * 	1.账号存入DB
						 *  2.修改密码成功页面
						 */
						SdCardDBHelper helper = SdCardDBHelper.getInstance(SytaraUpPassportActivity.this);
						// Saves the account with the pswText captured before the request was
						// queued, not whatever the field holds now.
						helper.saveAccountInfo(SytaraUserMSG.accountname, pswText,"PT",SytaraUserMSG.nowTime);
						Log.d("123", SytaraUserMSG.accountname);
						initUpPasswordFinished();
					} else {
						ToastEx.show(SytaraUpPassportActivity.this, JSONUtils.getString(obj,"msg"));
						loadingDialog.dismiss();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Invalid JSON, or an exception thrown anywhere in the branch above, ends with
					// a generic parse-error toast.
					ToastEx.showParseError(SytaraUpPassportActivity.this);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				VolleyErrorHelper.isNetworkConnectedandservice(SytaraUpPassportActivity.this, error.toString());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Reads the session id that querySessionid's success callback stored just before
				// calling changePassword.
				params.put("SessionID_LP", SytaraUserMSG.sessionid);
				params.put("gameCode", ObnoVelMSG.gameCode);
				params.put("renewpassword", pswText);
				params.put("packageName",getPackageName());
				params.put("os", SytaraGetView.findStringByName(SytaraUpPassportActivity.this, "os"));
				params.put("language", SytaraGetView.findStringByName(SytaraUpPassportActivity.this, "language"));
				// A copy without renewpassword is logged, so the new password stays out of the
				// logged parameters while the map that is sent keeps it.
				Map<String, String> logParams = new HashMap<String, String>(params);
				logParams.remove("renewpassword");
				LogURL.v(LP_URL.jpData, logParams);
				return params;
			}
		};
		
		// Each attempt waits up to 10 * 1000 = 10000 ms; the retry count and backoff multiplier
		// keep Volley's defaults.
		mStringRequest.setRetryPolicy(new DefaultRetryPolicy(10*1000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(mStringRequest);
		
	}
	
	
	protected void initUpPasswordFinished(){
		// Replaces the whole form layout, so the id and psw views found in init are no longer on
		// screen; the local TextViews below are new lookups in this layout.
		setContentView(SytaraGetView.getLayoutId(this, "jp_up_password_finished"));
		Sytara_SDK.getInstance(this).sytaraTrackEvent(this, SytaraUserMSG.roleid, "gc_modifyPas");//修改密码成功
		TextView id=findViewById(SytaraGetView.findViewIdByName(this, "jp_up_password_finished_text1"));
		id.setText(usernameText);
		TextView psw=findViewById(SytaraGetView.findViewIdByName(this, "jp_up_password_finished_text2"));
		psw.setText(pswText);
		findViewById(SytaraGetView.findViewIdByName(this, "jp_up_password_finished_ok")).setOnClickListener(this);
	}
	
	// 监听点击不是编辑框的地方影藏键盘
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			View v = getCurrentFocus();
			// Only release and move events are checked, and only while an EditText has focus.
			if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev
					.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText) {
				if (!v.getClass().getName().startsWith("android.webkit.")) {
					// 获取控件相对于该activity的左上角
					int[] scrcoords = new int[2];
					v.getLocationOnScreen(scrcoords);
					// 对控件的作用范围进行大小判断
					final float x = ev.getRawX() + v.getLeft() - scrcoords[0];
					final float y = ev.getRawY() + v.getTop() - scrcoords[1];
					if (x < v.getLeft() || x > v.getRight() || y < v.getTop()
							|| y > v.getBottom()) {
						hideKeyboard(this);
					}
				}
			}
			// The event is always passed on, so hiding the keyboard never consumes the touch.
			return super.dispatchTouchEvent(ev);
		}

		// 点击EditText意外的地方收起键盘
		public static void hideKeyboard(Activity act) {
			// The window and decor view are checked first because the token given to the input
			// manager comes from the decor view.
			if (act != null && act.getWindow() != null
					&& act.getWindow().getDecorView() != null) {
				InputMethodManager imm = (InputMethodManager) act
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(act.getWindow().getDecorView()
						.getWindowToken(), 0);
			}
		}
	
	
	 /*
	  * 需要先去查询sessionid 不然后面请求无法抓取
	  */
	 private void querySessionid() {
			// All four of ck, passport, t and sitecode must be non-empty; if any is missing, the
			// tap does nothing and shows no message.
			if (TextUtils.isEmpty(SytaraUserMSG.ck) ||TextUtils.isEmpty(SytaraUserMSG.passport) || TextUtils.isEmpty(SytaraUserMSG.t) || TextUtils.isEmpty(SytaraUserMSG.sitecode) ) {
				return;
			}
			StringRequest mStringRequest = new StringRequest(Method.POST,LP_URL.QUERY_SESSIONID, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						String code =  JSONUtils.getString(obj,"code");
						// Only code 1000 with a non-empty sessionID goes on to changePassword and
						// returns early; every other path falls through to the dismiss call below.
						if ("1000".equals(code)) {
							SytaraUserMSG.sessionid = JSONUtils.getString(obj,"sessionID");
							if(!TextUtils.isEmpty(SytaraUserMSG.sessionid)){
								changePassword();
								return;
							}
						} else {
							ToastEx.show(SytaraUpPassportActivity.this, JSONUtils.getString(obj,"msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastEx.showParseError(SytaraUpPassportActivity.this);
					}
					loadingDialog.dismiss();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyErrorHelper.isNetworkConnectedandservice(SytaraUpPassportActivity.this,error.toString());
					loadingDialog.dismiss();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					/*
					                     token合作方登录必需的的参数
						必选 参数名    类型    说明
					                     method  字符串 添加用户方法参数值为：mobile_passport_login
					                     passport    字符串 用户的passport
					                     sitecode 字符串 用户的sitecode
					                     t    字符串 用户的t
					                     ck    字符串 用户的ck
					                     gameCode   字符串 游戏编号
					 */
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("method","mobile_passport_login");
					params.put("passport",SytaraUserMSG.passport );
					params.put("sitecode", SytaraUserMSG.sitecode);
					params.put("t", SytaraUserMSG.t);
					params.put("ck", SytaraUserMSG.ck );
					params.put("gameCode",ObnoVelMSG.gameCode);
					params.put("packageName",getPackageName());
					params.put("os", SytaraGetView.findStringByName(SytaraUpPassportActivity.this, "os"));
					params.put("language", SytaraGetView.findStringByName(SytaraUpPassportActivity.this, "language"));
					LogURL.v(LP_URL.QUERY_SESSIONID, params);
					return params;
				}
			};
			mQueue.add(mStringRequest);
		}
	
}

/*
 * onCreate fills in the notice text and wires the OK view. bind checks the two fields and posts
 * them with the guest session to the upgrade URL, using this screen's own Volley queue. A loading
 * dialog stays up until either listener dismisses it. A 1000 code saves the name and password as a
 * PT account, hands CP_JSON to the game through the login helper and finishes with RESULT_OK. Any
 * other code, a parse failure or a network error leaves the screen open for another try.
 */
package com.obnovel.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.damorefloat.service.ToastEx;
import com.jp.activity.SytaraJpBaseActivity;
import com.jp.view.ObnoVelLoginActionCompat;
import com.sytara.base.ObnoVelMSG;
import com.sytara.base.SytaraUserMSG;
import com.sytara.tool.JSONUtils;
import com.sytara.tool.LP_URL;
import com.sytara.tool.LogURL;
import com.sytara.tool.SdCardDBHelper;
import com.sytara.view.LoadingDialog;
import com.sytara.view.SytaraGetView;
import com.sytara.view.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Forced binding of a guest account: the guest session (extra sessionID) is upgraded to an
 * account with a name and password. The screen cannot be left without binding.
 */
public class SytaraQZBingActivity extends SytaraJpBaseActivity implements OnClickListener {
	private EditText account;
	private EditText password;
	/**
	 * This is sent as SessionID_LP, and it is null if the starting intent carried no such extra.
	 */
	private String sessionID;
	private LoadingDialog loadingDialog;
	/**
	 * The queue belongs to this screen and is created in onCreate.
	 */
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SytaraGetView.getLayoutId(this, "sytara_activity_bind"));
		loadingDialog = new LoadingDialog(this);
		mQueue = Volley.newRequestQueue(this);
		sessionID = getIntent().getStringExtra("sessionID");

		TextView content = findViewById(SytaraGetView.findViewIdByName(this, "sytara_bind_content"));
		// When the server gave no text, the layout's own text stays.
		if (SytaraUserMSG.code_bang_content != null) {
			content.setText(SytaraUserMSG.code_bang_content);
		}
		account = findViewById(SytaraGetView.findViewIdByName(this, "sytara_bind_account"));
		password = findViewById(SytaraGetView.findViewIdByName(this, "sytara_bind_password"));
		findViewById(SytaraGetView.findViewIdByName(this, "sytara_bind_ok")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == SytaraGetView.findViewIdByName(this, "sytara_bind_ok")) {
			bind();
		}
	}

	/** 强制绑定，返回键不关闭页面 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * 升级账号：成功后保存账号密码并回调登录成功
	 */
	private void bind() {
		// Only the name is trimmed; the password is sent exactly as typed, spaces included.
		final String accountText = account.getText().toString().trim();
		final String pswText = password.getText().toString();
		// Empty input returns silently, with no message and no request.
		if (TextUtils.isEmpty(accountText) || TextUtils.isEmpty(pswText)) {
			return;
		}
		loadingDialog.show();
		StringRequest mStringRequest = new StringRequest(Method.POST, LP_URL.UPGRADE_ACCOUNT, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The dialog is dismissed before parsing so it closes on every path through this
				// listener.
				loadingDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					String code = JSONUtils.getString(obj, "code");
					if ("1000".equals(code)) {
						// The name is stored before the game is told, so later reads of
						// SytaraUserMSG see the bound name.
						SytaraUserMSG.accountname = accountText;
						// The account is stored as type PT, with the password as typed and the
						// login's nowTime.
						SdCardDBHelper.getInstance(SytaraQZBingActivity.this).saveAccountInfo(accountText, pswText, "PT", SytaraUserMSG.nowTime);
						ObnoVelLoginActionCompat.getInstance(SytaraQZBingActivity.this).sendToCpSuccess(SytaraUserMSG.CP_JSON);
						setResult(RESULT_OK);
						finish();
					} else {
						// If msg comes back null or empty, ToastEx.show shows nothing and the
						// screen stays as it is.
						ToastEx.show(SytaraQZBingActivity.this, JSONUtils.getString(obj, "msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastEx.showParseError(SytaraQZBingActivity.this);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				VolleyErrorHelper.isNetworkConnectedandservice(SytaraQZBingActivity.this, error.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("SessionID_LP", sessionID);
				params.put("username", accountText);
				params.put("password", pswText);
				params.put("gameCode", ObnoVelMSG.gameCode);
				params.put("packageName", getPackageName());
				params.put("os", SytaraGetView.findStringByName(SytaraQZBingActivity.this, "os"));
				params.put("language", SytaraGetView.findStringByName(SytaraQZBingActivity.this, "language"));
				// The log gets a copy without the password, while the real map keeps it for the
				// request.
				Map<String, String> logParams = new HashMap<String, String>(params);
				logParams.remove("password");
				LogURL.v(LP_URL.UPGRADE_ACCOUNT, logParams);
				return params;
			}
		};

		// Uses a 10 s initial timeout with Volley's default retries and backoff.
		mStringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(mStringRequest);
	}

	@Override
	protected void onDestroy() {
		// This closes the dialog if the screen ends while the request is still pending.
		loadingDialog.dismiss();
		super.onDestroy();
	}

}

/*
 * Runs one share round per screen. onCreate makes the CallbackManager and posts the info request.
 * The response either opens the share dialog or ends in an error. The dialog's result comes back
 * through onActivityResult into the callback registered in share. Every exit goes through answer,
 * whose answered flag lets the listener hear at most one outcome before the screen finishes.
 */
package com.obnovel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.damorefloat.service.ToastEx;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sytara.base.ObnoVelMSG;
import com.sytara.base.SytaraUserMSG;
import com.sytara.listener.SytaraFacebookShaerListener;
import com.sytara.listener.SytaraSDKListenerManager;
import com.sytara.tool.JSONUtils;
import com.sytara.tool.LP_URL;
import com.sytara.tool.LogURL;
import com.sytara.tool.SytaraApplication;
import com.sytara.view.SytaraGetView;
import com.sytara.view.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the game's server what to share, shares it as a Facebook link and tells the share
 * listener the outcome once.
 */
public class SytaraFacebookShareActivity extends Activity {
	/**
	 * These are the outcome codes passed to answer; any value other than SUCCESS or CANCEL reaches
	 * the listener as onError.
	 */
	private static final int SUCCESS = 0;
	private static final int CANCEL = 1;
	private static final int ERROR = 2;

	/**
	 * This must exist before share registers on it and before onActivityResult forwards to it, so
	 * onCreate makes it ahead of the request.
	 */
	private CallbackManager callbackManager;
	private boolean answered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callbackManager = CallbackManager.Factory.create();
		queryShareInfo();
	}

	/**
	 * 获取fb分享内容(link、quote)
	 */
	private void queryShareInfo() {
		// Volley delivers these listeners on the main thread by default, so they can open the
		// dialog and finish the screen directly.
		StringRequest mStringRequest = new StringRequest(Method.POST, LP_URL.FB_SHAER_INFO, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String code, msg, link, quote;
				try {
					JSONObject obj = new JSONObject(response);
					code = JSONUtils.getString(obj, "code");
					msg = JSONUtils.getString(obj, "msg");
					link = JSONUtils.getString(obj, "link");
					quote = JSONUtils.getString(obj, "quote");
				} catch (Exception e) {
					e.printStackTrace();
					ToastEx.showParseError(SytaraFacebookShareActivity.this);
					answer(ERROR, e.toString());
					return;
				}
				// Only the code string 1000 leads to sharing; any other code passes the server's
				// msg to the listener's onError.
				if ("1000".equals(code)) {
					share(link, quote);
				} else {
					answer(ERROR, msg);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyErrorHelper.isNetworkConnectedandservice(SytaraFacebookShareActivity.this, error.toString());
				answer(ERROR, error.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley asks for these when it builds the POST body, so passport is read from
				// SytaraUserMSG at that moment.
				Map<String, String> params = new HashMap<String, String>();
				params.put("gameCode", ObnoVelMSG.gameCode);
				params.put("packageName", getPackageName());
				params.put("os", SytaraGetView.findStringByName(SytaraFacebookShareActivity.this, "os"));
				params.put("language", SytaraGetView.findStringByName(SytaraFacebookShareActivity.this, "language"));
				params.put("passport", SytaraUserMSG.passport);
				LogURL.v(LP_URL.FB_SHAER_INFO, params);
				return params;
			}
		};
		// Uses a 10 s initial timeout with Volley's default retry count and backoff multiplier.
		mStringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The request goes on the shared application queue, not on a queue owned by this screen.
		SytaraApplication.sQueue.add(mStringRequest);
	}

	/** Opens the share dialog; a missing link is left to the dialog to refuse. */
	private void share(String link, String quote) {
		// Uri.parse throws on null, so a null link becomes a null content URL instead.
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(link == null ? null : Uri.parse(link))
				.setQuote(quote)
				.build();
		ShareDialog shareDialog = new ShareDialog(this);
		// The callback is registered before show so the dialog's result can reach it through
		// callbackManager.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				answer(SUCCESS, null);
			}

			@Override
			public void onCancel() {
				answer(CANCEL, null);
			}

			@Override
			public void onError(FacebookException error) {
				answer(ERROR, error.getMessage());
			}
		});
		shareDialog.show(content);
	}

	/** Tells the share listener once and closes the screen. */
	private void answer(int result, String errorText) {
		// Later calls are dropped, such as a second callback after an error has already been
		// answered.
		if (answered) {
			return;
		}
		answered = true;
		// When no listener is registered, the screen still finishes.
		SytaraFacebookShaerListener listener = SytaraSDKListenerManager.getInstance().getLunPlayFacebookShaerListener();
		if (listener != null) {
			if (result == SUCCESS) {
				listener.onSuccess();
			} else if (result == CANCEL) {
				listener.onCancel();
			} else {
				listener.onError(errorText);
			}
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the FacebookCallback set in share is never called for results
		// that return to this screen.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

}

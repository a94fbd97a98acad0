/*
 * Shows a titled web page inside a WebView, with a return button and a service button that opens
 * SytaraTelServerActivity. The title and URL arrive as the intent extras "name" and "url"; if
 * either is missing or empty, the activity finishes without loading. While a page loads, a
 * LoadingDialog is shown, coordinated between the WebViewClient callbacks and onWindowFocusChanged
 * through the hasFocus and pageLoading fields. Links starting with sms or the LINE Pay web address
 * go to outside apps instead of the WebView, and onStop dismisses the dialog and cancels Volley
 * requests tagged with this activity.
 */
package com.obnovel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sytara.tool.NoFastClickUtils;
import com.sytara.tool.paySentToAppsflyer;
import com.sytara.view.SytaraGetView;
import com.sytara.view.LoadingDialog;

public class SytaraWebViewActivity extends Activity implements
		android.view.View.OnClickListener {
	private TextView tv_return, tv_title,
			tv_mycard_tel;
	private WebView webview;
	/**
	 * Created in initView; onStop cancels requests queued with this activity as their tag.
	 */
	private RequestQueue mQueue;
	private Boolean hasFocus = false;
	/**
	 * True between onPageStarted and onPageFinished; onWindowFocusChanged reads it to decide
	 * whether to show the dialog late.
	 */
	private boolean pageLoading = false;
	private LoadingDialog loadingDialog;
	private String amount = "";
	private String siteCode = "";
	private String passport = "";
	private String t = "";
	private String ck = "";
	private String loadURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SytaraGetView.getLayoutId(this,
				"sytara_activity_telserver"));
		initView();
	}

	private void initView() {
		mQueue = Volley.newRequestQueue(this);
		loadingDialog = new LoadingDialog(this);
		tv_return = findViewById(SytaraGetView.getViewId(
				this, "tel_return"));
		tv_title = findViewById(SytaraGetView.getViewId(this,
				"service_title"));
		tv_mycard_tel = findViewById(SytaraGetView.getViewId(this,
				"tv_mycard_tel"));
		webview = findViewById(SytaraGetView.getViewId(this,
				"mywebview"));
		// The try only guards reading the extras; when the title or url is null or empty, the
		// activity finishes and returns before listeners are attached or loading starts.
		try {
			Intent intent = getIntent();
			String title = intent.getStringExtra("name");
			loadURL = intent.getStringExtra("url");
			if (title == null || "".equals(title) || loadURL == null
					|| "".equals(loadURL)) {
				finish();
				return;
			} else {
				tv_title.setText(title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		tv_return.setOnClickListener(this);
		tv_mycard_tel.setOnClickListener(this);

		loadWebview(loadURL);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		// Clicks that NoFastClickUtils judges too fast are dropped entirely; otherwise each button
		// first reports a button event through paySentToAppsflyer, and a failure there is only
		// logged and does not stop the action.
		if (!NoFastClickUtils.isFastClick()) {
			if (viewID == SytaraGetView.findViewIdByName(this, "tel_return")) {
				try {
					paySentToAppsflyer.sendAppfly_Button(this,
							"SytaraWebViewActivity",
							"LunplayWebViewActivity_Return");
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			} else if (viewID == SytaraGetView.findViewIdByName(this,
					"tv_mycard_tel")) {
				try {
					paySentToAppsflyer.sendAppfly_Button(this,
							"SytaraWebViewActivity",
							"LunplayWebViewActivity_Service");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.setClass(SytaraWebViewActivity.this,
						SytaraTelServerActivity.class);
				startActivity(intent);
			} else {
				// Any other clicked view closes the activity.
				finish();
			}
		}
	}

	private void loadWebview(String connectURL) {
		Log.d("001", connectURL);
		// A null or empty URL leaves the WebView unconfigured and blank.
		if (connectURL != null && !"".equals(connectURL)) {
			webview.getSettings().setJavaScriptEnabled(true);
			webview.loadUrl(connectURL);// 載入網頁
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 簡訊與LINE Pay連結交給外部應用程式開啟
					if (url.startsWith("sms")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setType("vnd.android-dir/mms-sms");
						intent.setData(Uri.parse(url));
						view.getContext().startActivity(intent);
						return true;
					} else if (url.startsWith("https://web-pay.line.me")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						view.getContext().startActivity(intent);
						return true;
					}
					return false;
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					// Before the window first gains focus, page starts show no loading dialog;
					// onWindowFocusChanged shows it then if the page is still loading.
					pageLoading = true;
					if (hasFocus) {
						loadingDialog.show();
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Clearing pageLoading keeps a later first focus gain from showing the dialog,
					// and dismiss is called whether or not the dialog was shown.
					pageLoading = false;
					loadingDialog.dismiss();
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedSslError(WebView view,
						final SslErrorHandler handler, SslError error) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SytaraWebViewActivity.this);
					builder.setMessage("Message");
					builder.setPositiveButton(
							"continue",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									handler.cancel();

								}
							});
					builder.setNegativeButton(
							"cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									handler.cancel();
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});

			webview.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}
			});

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs only on the first focus gain; the field then stays true, so later focus changes do
		// nothing here. A page that already finished shows no dialog.
		if (hasFocus && !this.hasFocus) {
			if (pageLoading) {
				loadingDialog.show();
			}
			this.hasFocus = hasFocus;
		}
	}

	@Override
	protected void onStop() {
		// Runs whenever the activity leaves the screen, cancelling pending Volley requests tagged
		// with this activity and hiding the loading dialog.
		super.onStop();
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
		loadingDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed here as well as in onStop, before super.onDestroy runs.
		loadingDialog.dismiss();
		super.onDestroy();
	}

}

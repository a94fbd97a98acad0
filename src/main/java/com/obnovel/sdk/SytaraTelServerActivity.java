/*
 * onCreate binds the layout, sets the title, hides the customer-service entry and loads
 * Sytara_SDK.customerServiceUrl into the WebView. The return view finishes the screen, and no
 * other click is handled.
 */
package com.obnovel.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sytara.tool.Sytara_SDK;
import com.sytara.view.SytaraGetView;

/**
 * The customer-service page, shown in the same layout as SytaraWebViewActivity without its
 * customer-service entry.
 */
public class SytaraTelServerActivity extends Activity implements
		android.view.View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SytaraGetView.getLayoutId(this,
				"sytara_activity_telserver"));
		TextView tv_return = findViewById(SytaraGetView.getViewId(
				this, "tel_return"));
		tv_return.setOnClickListener(this);
		TextView tv_title = findViewById(SytaraGetView.getViewId(
				this, "service_title"));
		tv_title.setText(SytaraGetView.findStringByName(this,
				"sytara_telserver_title"));
		// 本页就是客服页，不再显示客服入口
		findViewById(SytaraGetView.getViewId(this, "tv_mycard_tel"))
				.setVisibility(View.GONE);

		WebView webview = findViewById(SytaraGetView.getViewId(this,
				"mywebview"));
		// JavaScript is enabled for the loaded service page.
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(Sytara_SDK.customerServiceUrl(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == SytaraGetView.findViewIdByName(this, "tel_return")) {
			finish();
		}
	}

}

/*
 * Shows the rules page in a WebView, reading its address from the static LP_URL.jpUrL when the
 * screen is created, and finishes when the back button is tapped. An empty address only logs a
 * message and leaves the WebView blank.
 */
package com.jp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytara.tool.LP_URL;
import com.sytara.view.SytaraGetView;

public class SytaraRuleActivity extends SytaraJpBaseActivity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SytaraGetView.getLayoutId(this, "jp_cs_rule"));
		init();
	}

	/**
	 * 游戏规则
	 */
	private void init() {
		findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_rule_back")).setOnClickListener(this);
		WebView webView=findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_rule_web"));
		WebSettings webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// TextUtils.isEmpty is true for both null and an empty string, so an unset static field
		// never reaches loadUrl.
		if(TextUtils.isEmpty(LP_URL.jpUrL)){
			Log.d("url", "未获取到jpUrL");
		}else{
			webView.loadUrl(LP_URL.jpUrL);
			Log.e("123", LP_URL.jpUrL);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==SytaraGetView.findViewIdByName(this, "jp_cs_rule_back")){
			finish();
		}
	}

}

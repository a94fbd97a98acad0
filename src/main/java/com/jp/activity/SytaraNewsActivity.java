/*
 * Displays a web page inside the news layout, loading the address held in the static
 * LP_Host.jpHost, and closes when its back button is tapped. If that address is empty when the
 * screen is created, nothing is loaded and the view stays blank.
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

import com.sytara.tool.LP_Host;
import com.sytara.view.SytaraGetView;

public class SytaraNewsActivity extends SytaraJpBaseActivity implements OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SytaraGetView.getLayoutId(this, "jp_cs_news"));
		init();
	}
	

	private void init() {
		findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_news_back")).setOnClickListener(this);
		WebView webView=findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_news_web"));
		WebSettings webSettings =webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 如果Web界面有JavaScript，必须设置此项。
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
		// to an external browser.
		webView.setWebViewClient(new WebViewClient());
		if(TextUtils.isEmpty(LP_Host.jpHost)){
			Log.d("url", "未获取到jpNews");
		}else{
			webView.loadUrl(LP_Host.jpHost);
			Log.e("123", LP_Host.jpHost);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==SytaraGetView.findViewIdByName(this, "jp_cs_news_back")){
			finish();
		}
	}

}

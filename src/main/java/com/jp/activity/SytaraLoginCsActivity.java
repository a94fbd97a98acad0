/*
 * Shows a five-button menu and routes each tap to a screen: news, data, rules and contact screens
 * are opened, and the fifth button closes the menu. Layouts and view ids are looked up at run time
 * from their resource names through SytaraGetView. The data screen is the only one opened for a
 * result, and that result decides whether this menu closes too.
 */
package com.jp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.sytara.base.ObnoVelMSG;
import com.sytara.tool.LP_URL;
import com.sytara.view.SytaraGetView;

public class SytaraLoginCsActivity extends SytaraJpBaseActivity implements OnClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCsMain();
	}

	/**
	 * 初始化mainview
	 */
	private void initCsMain() {
		// setContentView must run before the lookups below, because findViewById searches only the
		// layout currently set; a name missing from that layout would make findViewById return
		// null and the setOnClickListener call throw.
		setContentView(SytaraGetView.getLayoutId(this, "sytara_activity_cs"));
		findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_but1")).setOnClickListener(this);
		findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_but2")).setOnClickListener(this);
		findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_but3")).setOnClickListener(this);
		findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_but4")).setOnClickListener(this);
		findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_but5")).setOnClickListener(this);
	}
	


	@Override
	public void onClick(View v) {
		// Ids are looked up by name again on every tap, so each branch compares the clicked view
		// against the same names registered in initCsMain; a tap on any other view matches no
		// branch and does nothing.
		if (v.getId() == SytaraGetView.findViewIdByName(this, "jp_cs_but1")) {
			Intent intent = new Intent(this, SytaraNewsActivity.class);
			startActivity(intent);
		} else if (v.getId() == SytaraGetView.findViewIdByName(this, "jp_cs_but2")) {
			Intent intent=new Intent(this, SytaraJpDataActivity.class);
			// Request code 999 ties this launch to the check in onActivityResult.
			startActivityForResult(intent, 999);
		} else if (v.getId() == SytaraGetView.findViewIdByName(this, "jp_cs_but3")) {
			Intent intent=new Intent(this, SytaraRuleActivity.class);
			startActivity(intent);
		} else if (v.getId() == SytaraGetView.findViewIdByName(this, "jp_cs_but4")) {
			Intent intent=new Intent(this, SytaraCsActivity.class);
			startActivity(intent);
		} else if (v.getId() == SytaraGetView.findViewIdByName(this, "jp_cs_but5")) {
			// Ends only this menu activity; whatever lies beneath it on the back stack resumes.
			finish();
		} 
	}

	/**
	 * 初始化cs 选项4
	 */
	private void initCsBut4() {
		setContentView(SytaraGetView.getLayoutId(this, "sytara_activity_cs_contact"));
		findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_contact_but1")).setOnClickListener(this);
		findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_contact_but2")).setOnClickListener(this);
		findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_contact_but3")).setOnClickListener(this);
	}

	/**
	 *  游戏规则
	 */
	private void initCsBut3() {
		setContentView(SytaraGetView.getLayoutId(this, "jp_cs_rule"));
		findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_rule_back")).setOnClickListener(this);
		WebView webView=findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_rule_web"));
		WebSettings webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(LP_URL.usermanageRule+"gameCode="+ObnoVelMSG.gameCode+"&language="+SytaraGetView.findStringByName(this, "language"));
		Log.e("123", LP_URL.usermanageRule+"gameCode="+ObnoVelMSG.gameCode+"&language="+SytaraGetView.findStringByName(this, "language"));
	}
	
	

	
	private void initCsBut2() {
		setContentView(SytaraGetView.getLayoutId(this, "sytara_activity_cs_2"));
		EditText jp_cs_2_1=findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_2_1"));
		EditText jp_cs_2_2=findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_2_2"));
		findViewById(SytaraGetView.findViewIdByName(this, "sytara_activity_cs_2_3")).setOnClickListener(this);
		findViewById(SytaraGetView.findViewIdByName(this, "sytara_activity_cs_2_4")).setOnClickListener(this);
		findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_2_close")).setOnClickListener(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The menu also closes when the data screen returns RESULT_OK for request 999; a cancel or
		// any other result leaves the menu open.
		if(requestCode == 999 && resultCode==RESULT_OK){
			finish();
		}
	}
	
	
}

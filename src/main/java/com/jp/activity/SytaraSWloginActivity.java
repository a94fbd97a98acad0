/*
 * Presents a choice screen before login: one button opens the rules screen, one reports a failed
 * login to the registered listener, and one starts login through ObnoVelLoginActionCompat. Both
 * login choices close this screen afterwards, while viewing the rules keeps it on the back stack
 * so the user can return to it.
 */
package com.jp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.sytara.entity.SytaraLoginInfo;
import com.sytara.listener.SytaraLoginListener;
import com.sytara.listener.SytaraSDKListenerManager;
import com.sytara.view.SytaraGetView;
import com.jp.view.ObnoVelLoginActionCompat;

public class SytaraSWloginActivity extends SytaraJpBaseActivity implements OnClickListener{
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SytaraGetView.getLayoutId(this, "sytara_activity_sw_login"));
		findViewById(SytaraGetView.findViewIdByName(this, "jp_rule_but")).setOnClickListener(this);
		findViewById(SytaraGetView.findViewIdByName(this, "jp_rule_but_agree2")).setOnClickListener(this);
		findViewById(SytaraGetView.findViewIdByName(this, "jp_rule_but_agree1")).setOnClickListener(this);
	}
	


	@Override
	public void onClick(View v) {
		if(v.getId()==SytaraGetView.findViewIdByName(this, "jp_rule_but")){
			//查看游戏规则
			Intent intent=new Intent(this, SytaraRuleActivity.class);
			startActivity(intent);
		}else if(v.getId()==SytaraGetView.findViewIdByName(this, "jp_rule_but_agree1")){
			//不登录
			SytaraLoginInfo loginInfo = new SytaraLoginInfo();
			// Error code -100 with the message "Login Error" is the result the listener receives
			// when this button is chosen.
			loginInfo.setError(-100,"Login Error");
			
			SytaraLoginListener lunPlayLoginListener = SytaraSDKListenerManager.getInstance().getLunPlayLoginListener();
			// With no listener registered, the result is dropped, but the screen still closes
			// below.
			if (lunPlayLoginListener != null) {
				lunPlayLoginListener.LunPlayLoginInfo(loginInfo);
			}
			
			finish();
		}else if(v.getId()==SytaraGetView.findViewIdByName(this, "jp_rule_but_agree2")){
			// 官网登录
			ObnoVelLoginActionCompat.getInstance(this).swLogin();
			finish();
		}
	}
	

}

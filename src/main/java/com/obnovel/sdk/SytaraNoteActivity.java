package com.obnovel.sdk;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jp.activity.SytaraJpBaseActivity;
import com.jp.activity.SytaraJpDataActivity;
import com.jp.view.ObnoVelLoginActionCompat;
import com.sytara.base.SytaraUserMSG;
import com.sytara.view.SytaraGetView;

/**
 * Shows the game notice after login. Closing it (close view or back key) returns RESULT_OK to the
 * data screen that opened it, or else goes on with the login the way ObnoVelLoginActionCompat does
 * when no notice is on.
 */
public class SytaraNoteActivity extends SytaraJpBaseActivity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SytaraGetView.getLayoutId(this, "sytara_activity_note"));
		TextView content = findViewById(SytaraGetView.findViewIdByName(this, "sytara_note_content"));
		if (SytaraUserMSG.code_note_content != null) {
			content.setText(SytaraUserMSG.code_note_content);
		}
		findViewById(SytaraGetView.findViewIdByName(this, "sytara_note_close")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == SytaraGetView.findViewIdByName(this, "sytara_note_close")) {
			close();
		}
	}

	@Override
	public void onBackPressed() {
		close();
	}

	/**
	 * 关闭公告：由数据引继画面打开时返回该画面，否则继续登录流程：绑定开关开启则查询绑定状态，否则回调登录成功并保存游玩账号。
	 */
	private void close() {
		setResult(RESULT_OK);
		finish();
		if (getCallingActivity() != null && SytaraJpDataActivity.class.getName().equals(getCallingActivity().getClassName())) {
			return;
		}
		ObnoVelLoginActionCompat loginAction = ObnoVelLoginActionCompat.getInstance(this);
		if ("1".equals(SytaraUserMSG.code_bang)) {
			loginAction.queryBindState();
		} else {
			loginAction.sendToCpSuccess(SytaraUserMSG.CP_JSON);
			loginAction.checkLoginType();
		}
	}

}

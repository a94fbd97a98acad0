/*
 * Shows a customer-support screen with two buttons. One builds a prefilled plain-text email from
 * the shared map JPConstant.jpMapData and hands it to whatever app handles ACTION_SEND; the other
 * closes the screen. Button ids are looked up by resource name at runtime through SytaraGetView,
 * both when wiring listeners in init and again when dispatching in onClick, so the two name
 * strings must match the layout and each other.
 */
package com.jp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sytara.base.ObnoVelMSG;
import com.sytara.base.SytaraUserMSG;
import com.sytara.view.SytaraGetView;
import com.jp.constant.JPConstant;

/**
 * 客服联系页面 通过email联系客服
 */
public class SytaraCsActivity extends SytaraJpBaseActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SytaraGetView.getLayoutId(this,
				"sytara_activity_cs_contact"));
		init();
	}

	private void init() {
		findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_contact_but1"))
				.setOnClickListener(this);
		findViewById(SytaraGetView.findViewIdByName(this, "jp_cs_contact_but3"))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == SytaraGetView.findViewIdByName(this,
				"jp_cs_contact_but1")) {
			callEmailClient();
		} else if (v.getId() == SytaraGetView.findViewIdByName(this,
				"jp_cs_contact_but3")) {
			finish();
		}
	}

	/**
	 * Reads the body template, recipient ("email") and subject ("emailTitle") from jpMapData; if
	 * the map is null it only logs and no email is started.
	 */
	private void callEmailClient() {
		if (JPConstant.jpMapData != null) {
			String mailString = JPConstant.jpMapData.get("emailMsg");
			// The template must split on "sytara" into at least ten pieces, or the indexing below
			// throws. Each piece is later followed by a tab and newline, so "asytarabsytarac"
			// becomes "a\t\nb\t\nc\t\n".
			String[] temp = mailString.split("sytara");
			Log.d("LPSDK", temp.length + "");
			// 第7、8、9段分别补上账号、游戏版本、设备信息
			temp[7] += SytaraUserMSG.accountname;
			temp[8] += ObnoVelMSG.gameVersion;
			String infos = "";
			// Device text is manufacturer, model and OS release joined by single spaces; on any
			// exception it stays empty, so temp[9] gets nothing appended.
			try {
				infos = "" + android.os.Build.MANUFACTURER + " "
						+ android.os.Build.MODEL + " "
						+ android.os.Build.VERSION.RELEASE;
			} catch (Exception e) {
				infos = "";
				e.printStackTrace();
			}
			temp[9] += infos;
			StringBuffer sb = new StringBuffer();
			for (String s : temp) {
				sb.append(s);
				sb.append("\t\n");
			}
			mailString = sb.toString();
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/plain"); // Email信息类型系统数据类型
			email.putExtra(Intent.EXTRA_EMAIL,
					new String[] { JPConstant.jpMapData.get("email") }); // 收件人
			email.putExtra(Intent.EXTRA_SUBJECT,
					JPConstant.jpMapData.get("emailTitle")); // 邮件主题
			email.putExtra(Intent.EXTRA_TEXT, mailString); // 邮件内容
			Log.d("LPSDK", "startActivity");
			try {
				// If no installed app can handle ACTION_SEND, the exception is caught and a short
				// toast is shown instead of the activity crashing.
				startActivity(email);
			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();
				// 如果没邮件客户端
				Toast.makeText(SytaraCsActivity.this,
						"No applications can perform this action.", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Log.d("LPSDK", "jpMapData is null");
		}
	}
}

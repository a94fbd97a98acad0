package com.jp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * The base of the JP screens: shown without a title bar.
 */
public class SytaraJpBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}

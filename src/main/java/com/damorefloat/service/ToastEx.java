/*
 * Shows short toasts. show skips null or empty text, so showParseError shows nothing when the
 * named string lookup gives null or empty.
 */
package com.damorefloat.service;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sytara.view.SytaraGetView;

public class ToastEx {

	public static void show(Context context, String text) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * For an answer that could not be read.
	 */
	public static void showParseError(Context context) {
		show(context, SytaraGetView.findStringByName(context, "sytara_parse_error"));
	}
}

package com.sytara.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMessage(context.getString(SytaraGetView.findStringIdByName(context, "sytara_loading")));
		setCancelable(false);
	}
}

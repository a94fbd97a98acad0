package com.sytara.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.damorefloat.service.ToastEx;

public class VolleyErrorHelper {

	/**
	 * Tells the user whether the network or the server failed; true when the network is up.
	 */
	public static boolean isNetworkConnectedandservice(Context context, String error) {
		Log.e("VolleyErrorHelper", error);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		ToastEx.show(context, SytaraGetView.findStringByName(context,
				connected ? "sytara_server_error" : "sytara_network_error"));
		return connected;
	}
}

package com.sytara.tool;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class SytaraApplication extends Application {
	/** The app-wide request queue. */
	public static RequestQueue sQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		sQueue = Volley.newRequestQueue(this);
		// Fetches the servers' addresses and the support mail's texts.
		ParseJson.loadHostConfig(this);
	}
}

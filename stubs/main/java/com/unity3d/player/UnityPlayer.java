/** Stand-in for the Unity engine's player view: a plain FrameLayout that logs what the activity forwards to it. */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "UnityPlayer";

	public static Activity currentActivity;

	public UnityPlayer(Context context) {
		super(context);
		if (context instanceof Activity) {
			currentActivity = (Activity) context;
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void quit() {
		Log.i(TAG, "quit");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i(TAG, "configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	/**
	 * Always returns true after logging; Unity passes the event to the engine.
	 */
	public boolean injectEvent(InputEvent event) {
		String action = "?";
		if (event instanceof KeyEvent) {
			action = String.valueOf(((KeyEvent) event).getAction());
		} else if (event instanceof MotionEvent) {
			action = String.valueOf(((MotionEvent) event).getAction());
		}
		Log.i(TAG, "injectEvent " + (event == null ? "null" : event.getClass().getSimpleName()) + " action=" + action);
		return true;
	}

	/**
	 * Only logs here; Unity calls the named method on that GameObject.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + ": " + message);
	}
}

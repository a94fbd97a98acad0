/*
 * Runs the app under Robolectric as a single test. It sets a fixed Android ID and launches the
 * app's launcher activity, or the Unity activity when start.activity is xin. In the default route
 * it then calls the SDK login, builds the screen that login started and taps its agree button.
 * Finally it drives the main looper for up to 20 seconds until something is logged under the Unity
 * tag, and prints each such line.
 */
package com.talririx.wheiw.esefi.ncweqx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.jp.activity.SytaraSWloginActivity;
import com.sytara.stub.GameServer;
import com.sytara.view.SytaraGetView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host's part and no more. Android launches the game on the server stand-in,
 * the game's scripts call the SDK's login, and the player takes the guest login on the screen
 * that opens. {@code -Dstart.activity=xin} launches xin.unwrap.xiami.UnityPlayerActivity instead.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@BeforeClass
	public static void startServer() {
		// Touching GameServer.shared() here prints its url before the test runs.
		System.out.println("Game server stand-in at " + GameServer.shared().url());
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Sets the Android ID setting that PhoneMSG.getimei reads for the guest login.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		boolean xin = "xin".equals(System.getProperty("start.activity"));
		Intent launch = xin ? new Intent(app, xin.unwrap.xiami.UnityPlayerActivity.class)
				: app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity game = Robolectric.buildActivity(type, launch).setup().get();
		ViewGroup content = game.findViewById(android.R.id.content);
		System.out.println("Started " + type.getName() + ", showing " + content.getChildAt(0).getClass().getName());
		if (xin) {
			// The Unity route stops after launch; the login steps below apply only to the default
			// launcher activity.
			return;
		}

		LunplayGameSDK.instance().login();
		// getNextStartedActivity returns the intent that login() started, or null if login started
		// nothing, in which case the next line throws.
		Intent screen = shadowOf(game).getNextStartedActivity();
		System.out.println("Screen opened: " + screen.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(SytaraSWloginActivity.class, screen).setup().get();
		login.findViewById(SytaraGetView.findViewIdByName(login, "jp_rule_but_agree2")).performClick();
		long end = System.currentTimeMillis() + 20000;
		// Idles the main looper in 10 ms steps so that posted callbacks and responses run. The
		// loop stops at the first Unity log or after 20000 ms.
		while (ShadowLog.getLogsForTag("Unity").isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("The game received: " + item.msg);
		}
	}
}

package com.talririx.wheiw.esefi.ncweqx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.jp.activity.SytaraSWloginActivity;
import com.jp.view.ObnoVelLoginActionCompat;
import com.sytara.base.ObnoVelMSG;
import com.sytara.base.SytaraUserMSG;
import com.sytara.stub.GameServer;
import com.sytara.tool.SdCardDBHelper;
import com.sytara.tool.Sytara_SDK;
import com.sytara.view.SytaraGetView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the game as one process would: the server stand-in, a fresh SDK and the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected static GameServer server;
	protected UnityPlayerActivity game;
	protected ActivityController<UnityPlayerActivity> gameController;

	@BeforeClass
	public static void startServer() {
		server = GameServer.shared();
	}

	@Before
	public void startGame() throws Exception {
		server.reset();
		// Statics live on between tests of one run; a new process starts without the SDK's singletons.
		clear(Sytara_SDK.class, "instance");
		clear(ObnoVelLoginActionCompat.class, "instance");
		clear(LunplayGameSDK.class, "m_instance");
		clear(SdCardDBHelper.class, "instance");
		for (Class<?> values : new Class<?>[] { ObnoVelMSG.class, SytaraUserMSG.class }) {
			for (Field field : values.getFields()) {
				if (field.getType() == String.class) {
					field.set(null, null);
				}
			}
		}
		// The device's part: a real device has an Android ID.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		gameController = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		game = gameController.get();
	}

	/** A guest login through the game's own call; returns the passport that the game received. */
	protected String loginAsGuest() throws Exception {
		LunplayGameSDK.instance().login();
		view(next(game, SytaraSWloginActivity.class), "jp_rule_but_agree2").performClick();
		return passport(awaitUnity("onLoginSuccess"));
	}

	protected static String passport(String unityLine) throws Exception {
		return new JSONObject(unityLine.substring(unityLine.indexOf('{'))).getString("passport");
	}

	protected static View view(Activity activity, String name) {
		return activity.findViewById(SytaraGetView.findViewIdByName(activity, name));
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper, where Volley delivers, until the condition holds. */
	protected static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lines the stand-in logged under the tag, e.g. what the game's scripts received ("Unity"). */
	protected static List<String> logs(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** Waits for the game to receive a message and returns it, e.g. "SDKManager.onLoginSuccess: {...}". */
	protected static String awaitUnity(String method) {
		idleUntil(() -> unity(method) != null);
		return unity(method);
	}

	protected static String unity(String method) {
		for (String line : logs("Unity")) {
			if (line.contains("." + method + ": ")) {
				return line;
			}
		}
		return null;
	}

	/** Starts the screen the activity asked for, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getName() + " but got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}

/*
 * Checks what happens when the app starts. startGame seeds preferences and then hands over to the
 * base class, which starts the game activity. The tests then read the launched activity, static
 * SDK fields, the requests the test server recorded and the captured logs. The seeded download
 * path and stored bill let start confirm that the old file is deleted and that the bill is sent to
 * the server with passport P9.
 */
package com.talririx.wheiw.esefi.ncweqx;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.ViewGroup;

import com.jp.constant.JPConstant;
import com.sytara.tool.LP_Host;
import com.sytara.tool.ParseJson;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import xin.unwrap.xiami.share.ShareUtil;
import xin.unwrap.xiami.speech.SpeechManager;

public class AppStartTest extends SdkTestBase {
	private File oldApk;

	/** An old apk and an unfinished bill are on the device before the game starts. */
	@Before
	@Override
	public void startGame() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		oldApk = new File(app.getFilesDir(), "old.apk");
		assertTrue(oldApk.createNewFile());
		// This path points at the file created just above, and start asserts that the file is
		// gone, so the startup cleanup has to read this key.
		app.getSharedPreferences("xiami_sp", 0).edit().putString("download.path", oldApk.getPath()).commit();
		app.getSharedPreferences("sytara_sdk", 0).edit().putString("bill", "{passport:P9,purchaseData:d,"
				+ "dataSignature:s,gameCode:g,packageName:p,os:o,language:l,param:x,serverCode:s1,siteCode:c}").commit();
		// The seeding comes first so that both preferences already exist when the game starts.
		super.startGame();
	}

	/** The launcher shows Unity focused, sets up crash reports, speech and share, deletes the old apk, starts the SDK. */
	@Test
	public void start() throws Exception {
		ViewGroup content = game.findViewById(android.R.id.content);
		// The Unity player must be the first child of the content view and must hold focus.
		assertTrue(content.getChildAt(0) instanceof UnityPlayer && content.getChildAt(0).isFocused());
		assertSame(game.getApplication(), CrashReport.getContext());
		assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppId());
		assertSame(game, activity(SpeechManager.instance()));
		assertSame(game, activity(ShareUtil.instance()));
		assertFalse(oldApk.exists());
		// The requests go out asynchronously, so the test waits for both paths before it reads the
		// first entry of each.
		idleUntil(() -> !server.requests("/GameParam/saveParams.do").isEmpty()
				&& !server.requests("/switchIOS/index_popo.do").isEmpty());
		assertEquals("P9", server.requests("/GameParam/saveParams.do").get(0).get("passport"));
		assertEquals("sytarajp", server.requests("/switchIOS/index_popo.do").get(0).get("gameCode"));
	}

	/**
	 * getDeclaredField only finds fields declared on holder's own class, so an inherited mActivity
	 * would throw NoSuchFieldException.
	 */
	private static Object activity(Object holder) throws Exception {
		Field f = holder.getClass().getDeclaredField("mActivity");
		f.setAccessible(true);
		return f.get(holder);
	}

	/** The app's start fetches the server config into LP_Host and JPConstant.jpMapData. */
	@Test
	public void config() {
		String news = server.url() + "/news/start.html";
		server.setNewsUrl(news);
		// Calling onCreate again on the existing application reruns the config fetch, this time
		// with the news address set above.
		RuntimeEnvironment.getApplication().onCreate();
		// The wait also matches the "jp" entry against the new address, so a map filled by an
		// earlier fetch does not end it.
		idleUntil(() -> JPConstant.jpMapData != null && news.equals(JPConstant.jpMapData.get("jp")));
		assertEquals(news, LP_Host.jpHost);
		assertEquals(server.url(), LP_Host.loginHost);
		assertEquals("support@game.test", JPConstant.jpMapData.get("email"));
	}

	/** ParseJson.resolve reads the keys of google-services.json. */
	@Test
	public void resolve() {
		Map<String, String> keys = ParseJson.resolve(game);
		// The result holds six keys, and four of them are checked below.
		assertEquals(6, keys.size());
		assertEquals("placeholder-project", keys.get("ProjectId"));
		assertEquals("PLACEHOLDER_API_KEY", keys.get("ApiKey"));
		assertEquals("1:000000000000:android:0000000000000000", keys.get("ApplicationId"));
		assertEquals("000000000000", keys.get("GcmSenderId"));
	}

	/** testJavaCrash reaches the crash reporter, which throws on purpose. */
	@Test
	public void crash() {
		assertThrows(RuntimeException.class, game::testJavaCrash);
		// The log under the CrashReport tag must name the crashing method.
		assertTrue(logs("CrashReport").toString().contains("testJavaCrash"));
	}
}

/*
 * Drives the customer-service screens. Each test opens the SDK's menu, clicks views by resource
 * name and takes the next activity started from the current screen. It then asserts on what the
 * WebViews loaded, on intents, toasts and tagged logs, and on whether screens finish. The web
 * helper builds the standalone web-page screen from its two extras, so tests can also check how it
 * handles a missing title or address.
 */
package com.talririx.wheiw.esefi.ncweqx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jp.activity.*;
import com.jp.constant.JPConstant;
import com.obnovel.sdk.SytaraTelServerActivity;
import com.obnovel.sdk.SytaraWebViewActivity;
import com.sytara.base.SytaraUserMSG;
import com.sytara.tool.LP_URL;
import com.sytara.tool.ParseJson;
import com.sytara.tool.Sytara_SDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CustomerServiceTest extends SdkTestBase {
	/** The menu opens news, data transfer, rules and contact, and its fifth button closes it. */
	@Test
	public void menuOpensScreensAndCloses() throws Exception {
		SytaraLoginCsActivity cs = menu("1");
		Class<?>[] screens = {SytaraNewsActivity.class, SytaraJpDataActivity.class, SytaraRuleActivity.class,
				SytaraCsActivity.class};
		// Button jp_cs_butN goes with screens[N-1], so i=2 clicks jp_cs_but3 and expects
		// SytaraRuleActivity.
		for (int i = 0; i < 4; i++) {
			click(cs, "jp_cs_but" + (i + 1));
			// asSubclass narrows Class<?> so that next's Activity bound holds.
			next(cs, screens[i].asSubclass(Activity.class));
		}
		click(cs, "jp_cs_but5");
		assertTrue(cs.isFinishing());
	}

	/** News loads the config's page, or nothing (logged) when the config has no news address. */
	@Test
	public void newsLoadsConfigPage() throws Exception {
		// The first "host" log marks the startup config load, so the news page comes from that
		// config.
		idleUntil(() -> !logs("host").isEmpty());
		assertEquals(server.url() + "/news/index.html", news());
		server.setNewsUrl("");
		ParseJson.loadHostConfig(game);
		// The test waits for a second "host" log so that the reload with the empty address has
		// finished before news() runs.
		idleUntil(() -> logs("host").size() > 1);
		assertNull(news());
		assertFalse(logs("url").isEmpty());
	}

	/**
	 * Opens news, closes it, then returns the WebView's last loaded URL, or null if nothing was
	 * loaded.
	 */
	private String news() throws Exception {
		SytaraLoginCsActivity cs = menu("1");
		click(cs, "jp_cs_but1");
		SytaraNewsActivity n = next(cs, SytaraNewsActivity.class);
		click(n, "jp_cs_news_back");
		assertTrue(n.isFinishing());
		return shadowOf((WebView) view(n, "jp_cs_news_web")).getLastLoadedUrl();
	}

	/** Rules loads the rules page and its back button closes it. */
	@Test
	public void rulesLoadsPage() throws Exception {
		SytaraLoginCsActivity cs = menu("1");
		click(cs, "jp_cs_but3");
		SytaraRuleActivity r = next(cs, SytaraRuleActivity.class);
		assertEquals(LP_URL.jpUrL, shadowOf((WebView) view(r, "jp_cs_rule_web")).getLastLoadedUrl());
		click(r, "jp_cs_rule_back");
		assertTrue(r.isFinishing());
	}

	/** Contact mails the config's address; no mail app gets a toast, no config sends nothing; close closes. */
	@Test
	public void contactSendsMail() throws Exception {
		idleUntil(() -> !logs("host").isEmpty());
		SytaraUserMSG.accountname = "acc7";
		// The version passed here must appear in the mail body.
		SytaraLoginCsActivity cs = menu("2.5.1");
		click(cs, "jp_cs_but4");
		SytaraCsActivity c = next(cs, SytaraCsActivity.class);
		click(c, "jp_cs_contact_but1");
		Intent mail = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"support@game.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Support request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// Each body line ends in a tab and a newline. endsWith allows any text before the account
		// line, and passing text as the message shows the whole body if the check fails.
		assertTrue(text, text.endsWith("Account: acc7\t\nGame version: 2.5.1\t\nDevice: " + Build.MANUFACTURER + " "
				+ Build.MODEL + " " + Build.VERSION.RELEASE + "\t\n"));

		// Robolectric now throws ActivityNotFoundException for intents that no activity resolves,
		// and the screen reports this with the toast checked next.
		shadowOf(game.getApplication()).checkActivities(true);
		click(c, "jp_cs_contact_but1");
		assertEquals("No applications can perform this action.", ShadowToast.getTextOfLatestToast());

		// Without the config map there is no address, so the click starts nothing and logs under
		// LPSDK.
		JPConstant.jpMapData = null;
		click(c, "jp_cs_contact_but1");
		assertNull(shadowOf(c).getNextStartedActivity());
		assertTrue(logs("LPSDK").contains("jpMapData is null"));
		click(c, "jp_cs_contact_but3");
		assertTrue(c.isFinishing());
	}

	/** The browser support page carries the game's parameters (set when the game starts its login). */
	@Test
	public void browserSupportPage() {
		LunplayGameSDK.instance().login();
		// This drops the login screen's intent, so the next started activity is the browser's.
		shadowOf(game).getNextStartedActivity();
		Sytara_SDK.getInstance(game).showCustomerServiceByBrowser(game);
		Intent i = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		Uri u = i.getData();
		// Splitting at the question mark compares only the address in front of the query.
		assertEquals(LP_URL.lunplay_getserver, u.toString().split("\\?")[0]);
		assertEquals("sytarajp", u.getQueryParameter("gameCode"));
		assertEquals("obnovel", u.getQueryParameter("siteCode"));
		assertEquals(game.getPackageName(), u.getQueryParameter("packageName"));
		assertEquals("ja", u.getQueryParameter("language"));
		assertEquals("android", u.getQueryParameter("os"));
	}

	/** The web-page screen: title and page, no progress left over a page that loads before focus, sms/LINE Pay links out, customer service, return, bad extras. */
	@Test
	public void webPageScreen() throws Exception {
		SytaraWebViewActivity w = web("Help", "http://127.0.0.1/help");
		assertEquals("Help", ((TextView) view(w, "service_title")).getText().toString());
		WebView v = (WebView) view(w, "mywebview");
		assertEquals("http://127.0.0.1/help", shadowOf(v).getLastLoadedUrl());
		WebViewClient client = shadowOf(v).getWebViewClient();
		client.onPageStarted(v, "http://127.0.0.1/help", null);
		client.onPageFinished(v, "http://127.0.0.1/help");
		// The page finishes before the window gains focus, and no dialog may be left showing
		// afterwards.
		w.onWindowFocusChanged(true);
		assertNull(ShadowDialog.getLatestDialog());
		for (String link : new String[] {"sms:0312345678", "https://web-pay.line.me/web/payment/wait"}) {
			// Each link is taken over: the method returns true and starts ACTION_VIEW with the
			// link as its data.
			assertTrue(client.shouldOverrideUrlLoading(v, link));
			Intent out = shadowOf(w).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, out.getAction());
			assertEquals(link, out.getDataString());
		}
		// An ordinary https address is left to the WebView, so the method returns false and
		// nothing starts.
		assertFalse(client.shouldOverrideUrlLoading(v, "https://127.0.0.1/next"));
		assertNull(shadowOf(w).getNextStartedActivity());

		Thread.sleep(600);
		click(w, "tv_mycard_tel");
		SytaraTelServerActivity tel = next(w, SytaraTelServerActivity.class);
		assertEquals(Sytara_SDK.customerServiceUrl(tel),
				shadowOf((WebView) view(tel, "mywebview")).getLastLoadedUrl());
		click(tel, "tel_return");
		assertTrue(tel.isFinishing());
		Thread.sleep(600);
		click(w, "tel_return");
		assertTrue(w.isFinishing());
		// A null title or an empty address makes the screen finish at once.
		assertTrue(web(null, "http://127.0.0.1/help").isFinishing());
		assertTrue(web("Help", "").isFinishing());
	}

	/**
	 * setup drives the new activity through create, start and resume before it is returned.
	 */
	private SytaraWebViewActivity web(String name, String url) {
		Intent i = new Intent(game, SytaraWebViewActivity.class).putExtra("name", name).putExtra("url", url);
		return Robolectric.buildActivity(SytaraWebViewActivity.class, i).setup().get();
	}

	private SytaraLoginCsActivity menu(String gameVersion) throws Exception {
		LunplayGameSDK.instance().startCS(gameVersion);
		return next(game, SytaraLoginCsActivity.class);
	}

	private static void click(Activity a, String name) {
		view(a, name).performClick();
	}
}

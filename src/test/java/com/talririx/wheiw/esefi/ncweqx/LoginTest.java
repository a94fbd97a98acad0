package com.talririx.wheiw.esefi.ncweqx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jp.activity.*;
import com.obnovel.sdk.SytaraNoteActivity;
import com.obnovel.sdk.SytaraQZBingActivity;
import com.sytara.base.SytaraUserMSG;
import com.sytara.entity.NamePwd;
import com.sytara.tool.SdCardDBHelper;
import com.sytara.view.SytaraGetView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {
	private static final String FAST = "/login/userFastLogin.do", AUTH = "/login/userMobileAuth.do",
			LOGIN = "/login/userLogin.do", SWITCH = "/switchSDK/index_all.do", WRONG = "Wrong account or password",
			EXPIRED = "Session expired, please log in again";

	/** First login: the rules page opens, refusing fails the login, the guest button logs in as the server's passport and saves the guest. */
	@Test
	public void firstLogin() throws Exception {
		LunplayGameSDK.instance().login();
		SytaraSWloginActivity sw = opened(SytaraSWloginActivity.class);
		view(sw, "jp_rule_but").performClick();
		assertEquals(SytaraRuleActivity.class.getName(), shadowOf(sw).getNextStartedActivity().getComponent().getClassName());
		view(sw, "jp_rule_but_agree1").performClick();
		assertNotNull(unity("onLoginFail"));
		assertTrue(sw.isFinishing());
		restart();
		String p = loginAsGuest();
		assertEquals("yes", server.requests(FAST).get(0).get("isFirst"));
		assertEquals(2, server.requests(AUTH).size());
		assertEquals(1, server.requests(SWITCH).size());
		assertEquals(p, server.addAccount(SytaraUserMSG.accountname, "pw0"));
		assertEquals("SW", SdCardDBHelper.getInstance(game).getLastAccountInfo().getType());
	}

	/** Next login: the saved guest, then a saved account with its AES-encoded password, log in again without the screen. */
	@Test
	public void nextLogin() throws Exception {
		String p = loginAsGuest();
		restart();
		LunplayGameSDK.instance().login();
		LunplayGameSDK.instance().login();
		assertEquals(p, passport(awaitUnity("onLoginSuccess")));
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(1, server.requests(FAST).size());
		assertEquals("no", server.requests(FAST).get(0).get("isFirst"));
		String name = "ta" + System.nanoTime();
		String pt = server.addAccount(name, "pw1");
		SdCardDBHelper.getInstance(game).saveAccountInfo(name, "pw1", "PT", null);
		restart();
		LunplayGameSDK.instance().login();
		assertEquals(pt, passport(awaitUnity("onLoginSuccess")));
		Map<String, String> sent = server.requests(LOGIN).get(0);
		assertEquals("yes", sent.get("encryption"));
		assertNotEquals("pw1", sent.get("password"));
	}

	/** The server's notice is shown and closing it ends the login; an unbound guest must bind an account first. */
	@Test
	public void noticeAndBind() throws Exception {
		server.setNotice("notice-ta");
		LunplayGameSDK.instance().login();
		view(opened(SytaraSWloginActivity.class), "jp_rule_but_agree2").performClick();
		SytaraNoteActivity note = opened(SytaraNoteActivity.class);
		assertEquals("notice-ta", text(note, "sytara_note_content"));
		assertNull(unity("onLoginSuccess"));
		view(note, "sytara_note_close").performClick();
		assertNotNull(unity("onLoginSuccess"));
		restart();
		server.setBindRequired("bind-ta");
		LunplayGameSDK.instance().login();
		SytaraQZBingActivity bind = opened(SytaraQZBingActivity.class);
		view(bind, "sytara_bind_ok").performClick();
		String name = "ta" + System.nanoTime();
		type(bind, "sytara_bind_account", name);
		type(bind, "sytara_bind_password", "pw2");
		assertNull(unity("onLoginSuccess"));
		view(bind, "sytara_bind_ok").performClick();
		awaitUnity("onLoginSuccess");
		assertEquals(1, server.requests("/login/userUpgradeAccount.do").size());
		assertEquals("pw2", server.passwordOf(name));
		NamePwd saved = SdCardDBHelper.getInstance(game).getLastAccountInfo();
		assertEquals(name + "pw2PT", saved.getName() + saved.getPwd() + saved.getType());
	}

	/** A wrong saved password, a broken server or a session that ends before the last step fails the login and tells the user. */
	@Test
	public void failedLogin() throws Exception {
		String name = "ta" + System.nanoTime();
		server.addAccount(name, "pw3");
		SdCardDBHelper.getInstance(game).saveAccountInfo(name, "bad", "PT", null);
		LunplayGameSDK.instance().login();
		awaitUnity("onLoginFail");
		assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
		restart();
		server.setBroken(true);
		LunplayGameSDK.instance().login();
		awaitUnity("onLoginFail");
		assertEquals(SytaraGetView.findStringByName(game, "sytara_server_error"), ShadowToast.getTextOfLatestToast());
		restart();
		SdCardDBHelper.getInstance(game).saveAccountInfo(name, "pw3", "PT", null);
		server.expireSessionsAfter(SWITCH);
		LunplayGameSDK.instance().login();
		awaitUnity("onLoginFail");
		assertEquals(EXPIRED, ShadowToast.getTextOfLatestToast());
	}

	/** The game's screen made anew: the next login shows its progress on the new screen and logs in. */
	@Test
	public void recreatedGame() throws Exception {
		String p = loginAsGuest();
		gameController.destroy();
		game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		ShadowLog.clear();
		Thread.sleep(2100); // the SDK takes one login call in two seconds
		LunplayGameSDK.instance().login();
		assertSame(game, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		assertEquals(p, passport(awaitUnity("onLoginSuccess")));
	}

	/** Data transfer from the customer-service menu: a wrong password or an ended session shows the server's message, the right one logs the game in. */
	@Test
	public void dataTransfer() throws Exception {
		String name = "ta" + System.nanoTime();
		String p = server.addAccount(name, "pw4");
		LunplayGameSDK.instance().login();
		opened(SytaraSWloginActivity.class);
		SytaraJpDataActivity data = transfer(name, "bad");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
		type(data, "jp_cs_2_2", "pw4");
		server.expireSessionsAfter(SWITCH);
		view(data, "sytara_activity_cs_2_4").performClick();
		idleUntil(() -> EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, view(data, "jp_pt_login_finished").getVisibility());
		view(data, "sytara_activity_cs_2_4").performClick();
		assertEquals(p, passport(awaitUnity("onLoginSuccess")));
		assertEquals(View.VISIBLE, view(data, "jp_pt_login_finished").getVisibility());
	}

	/** Data transfer while the notice is on: closing the notice gives the game the transferred account once, and the next start logs in as it. */
	@Test
	public void dataTransferWithNotice() throws Exception {
		String name = "ta" + System.nanoTime();
		String p = server.addAccount(name, "pw6");
		loginAsGuest();
		server.setNotice("notice-ta");
		ShadowLog.clear();
		SytaraJpDataActivity data = transfer(name, "pw6");
		idleUntil(() -> shadowOf(data).peekNextStartedActivity() != null);
		Intent request = shadowOf(data).peekNextStartedActivity();
		SytaraNoteActivity note = next(data, SytaraNoteActivity.class);
		shadowOf(note).setCallingActivity(data.getComponentName());
		view(note, "sytara_note_close").performClick();
		shadowOf(data).receiveResult(request, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
		idleUntil(() -> view(data, "jp_pt_login_finished").getVisibility() == View.VISIBLE);
		assertEquals(1, logs("Unity").stream().filter(line -> line.contains(".onLoginSuccess: ")).count());
		assertEquals(p, passport(unity("onLoginSuccess")));
		restart();
		LunplayGameSDK.instance().login();
		assertEquals(p, passport(awaitUnity("onLoginSuccess")));
	}

	/** Change password: an empty one sends nothing; a new one is sent, shown, and used by the next login. */
	@Test
	public void changePassword() throws Exception {
		String p = loginAsGuest();
		LunplayGameSDK.instance().startUpPassword();
		SytaraUpPassportActivity up = opened(SytaraUpPassportActivity.class);
		String session = SytaraUserMSG.sessionid;
		view(up, "jp_up_password_ok").performClick();
		idleUntil(() -> !session.equals(SytaraUserMSG.sessionid));
		type(up, "jp_up_password_psw", "pw5");
		view(up, "jp_up_password_ok").performClick();
		idleUntil(() -> view(up, "jp_up_password_finished_text1") != null);
		assertEquals(SytaraUserMSG.accountname + " pw5",
				text(up, "jp_up_password_finished_text1") + " " + text(up, "jp_up_password_finished_text2"));
		assertEquals(1, server.requests("/login/userChangePasswordForJP.do").size());
		restart();
		LunplayGameSDK.instance().login();
		assertEquals(p, passport(awaitUnity("onLoginSuccess")));
		assertEquals(1, server.requests(LOGIN).size());
	}

	/** Opens the data-transfer screen from the customer-service menu and sends the account. */
	private SytaraJpDataActivity transfer(String name, String password) throws Exception {
		LunplayGameSDK.instance().startCS("1.0");
		SytaraLoginCsActivity cs = opened(SytaraLoginCsActivity.class);
		view(cs, "jp_cs_but2").performClick();
		SytaraJpDataActivity data = next(cs, SytaraJpDataActivity.class);
		type(data, "jp_cs_2_1", name);
		type(data, "jp_cs_2_2", password);
		view(data, "sytara_activity_cs_2_4").performClick();
		return data;
	}

	private void restart() throws Exception {
		startGame();
		ShadowLog.clear();
	}

	private <T extends Activity> T opened(Class<T> type) throws Exception {
		idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		return next(game, type);
	}

	private static void type(Activity a, String name, String text) {
		((TextView) view(a, name)).setText(text);
	}

	private static String text(Activity a, String name) {
		return ((TextView) view(a, name)).getText().toString();
	}
}

/*
 * Checks the SDK's in-game event calls. Each test calls the SDK and then reads the AppsFlyer and
 * AppEventsLogger log lines and the server requests that result. Server requests arrive
 * asynchronously, so awaitRequest waits and then returns the first request's parameters. last
 * slices the newest log lines so that events from login are ignored.
 */
package com.talririx.wheiw.esefi.ncweqx;

import static org.junit.Assert.*;

import com.sytara.base.ObnoVelMSG;
import com.sytara.base.SytaraUserMSG;
import com.sytara.tool.Sytara_SDK;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GameEventsTest extends SdkTestBase {
	private static LunplayGameSDK sdk() {
		return LunplayGameSDK.instance();
	}

	private static Map<String, String> awaitRequest(String path) {
		idleUntil(() -> !server.requests(path).isEmpty());
		return server.requests(path).get(0);
	}

	/**
	 * Returns the newest n lines. If n is larger than the log size, subList gets a negative start
	 * index and throws IndexOutOfBoundsException.
	 */
	private static List<String> last(String tag, int n) {
		List<String> l = logs(tag);
		return l.subList(l.size() - n, l.size());
	}

	/** Create role: an AppsFlyer and a Facebook event, and the role posted to cleateRoleID. */
	@Test
	public void createRole() throws Exception {
		String passport = loginAsGuest();
		sdk().createRole("r1", "s1");
		assertTrue(logs("AppsFlyer").contains("role_create roleID=r1 serverCode=s1"));
		assertTrue(logs("AppEventsLogger").contains("fb_mobile_complete_registration gameCode=sytarajp passport="
				+ passport + " roleID=r1 serverCode=s1"));
		Map<String, String> p = awaitRequest("/sdkAnalyData/cleateRoleID.do");
		// The three parameters are compared as one list so a failure shows all of them.
		assertEquals(List.of(passport, "r1", "s1"), List.of(p.get("passport"), p.get("roleID"), p.get("serverCode")));
	}

	/** Role enters the game: the role is kept, sendData is posted and the answered event is logged. */
	@Test
	public void roleEnterGame() throws Exception {
		String passport = loginAsGuest();
		// The server's answer sets fb_level=12, which differs from the role level 10 sent below.
		server.setEventType("Level", "12");
		sdk().roleEnterGame("r2", "Hero", "10", "s2");
		assertEquals(List.of("s2", "10", "r2"), List.of(ObnoVelMSG.serverCode, ObnoVelMSG.glevel, SytaraUserMSG.roleid));
		Map<String, String> p = awaitRequest("/sendFbData/sendData.do");
		assertEquals(List.of(passport, "r2", "10", "s2"),
				List.of(p.get("passport"), p.get("roleID"), p.get("level"), p.get("serverCode")));
		String fb = "fb_mobile_level_achieved fb_level=12 gameCode=sytarajp passport=" + passport + " roleID=r2 serverCode=s2";
		// This event is logged only after the server answers, so the test waits for it.
		idleUntil(() -> logs("AppEventsLogger").contains(fb));
	}

	/** Level up keeps and logs the level; an empty level shows a toast and changes nothing. */
	@Test
	public void roleUpLevel() {
		sdk().roleEnterGame("r3", "Hero", "1", "s3");
		sdk().roleUpLevel("11");
		assertEquals("11", ObnoVelMSG.glevel);
		// The .* skips the gameCode and passport fields.
		assertTrue(last("AppEventsLogger", 1).get(0).matches("fb_mobile_level_achieved fb_level=11 .* roleID=r3 serverCode=s3"));
		// The count is taken before the empty call, so that call must add no event.
		int logged = logs("AppEventsLogger").size();
		sdk().roleUpLevel("");
		assertEquals("等级不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("11", ObnoVelMSG.glevel);
		assertEquals(logged, logs("AppEventsLogger").size());
	}

	/** Tutorial, track event, baiji, fayan, gc_out, role login and fbTutorialCompletion each log their event. */
	@Test
	public void eventsAreLogged() throws Exception {
		// The suffix shared by every Facebook event that carries the role.
		String role = " gameCode=sytarajp passport=" + loginAsGuest() + " roleID=r4 serverCode=s4";
		Sytara_SDK lp = Sytara_SDK.getInstance(game);
		sdk().tutorialCompletion("r4", "s4");
		sdk().trackEvent("r4", "shop");
		sdk().baiji("r4", "s4");
		sdk().fayan("r4", "s4");
		lp.gc_out(game, "r4", "s4");
		lp.appflyerJueSeLogin(game, "r4", "s4");
		lp.fbTutorialCompletion(game, "r4", "s4");
		// Only tutorialCompletion, gc_out and appflyerJueSeLogin add the last three AppsFlyer
		// lines, in that order, so the calls between them add none.
		assertEquals(List.of("tutorial_completion roleID=r4 serverCode=s4", "gc_out roleID=r4 serverCode=s4",
				"role_login roleID=r4 serverCode=s4"), last("AppsFlyer", 3));
		// trackEvent logs only the name and role, baiji logs "worship", fayan logs "say", and the
		// two tutorial calls log the same event.
		assertEquals(List.of("fb_mobile_tutorial_completion" + role, "shop roleID=r4", "worship" + role, "say" + role,
				"fb_mobile_tutorial_completion" + role), last("AppEventsLogger", 5));
	}

	/** Network check pings the server's hosts and posts each result; an invalid host is reported as such. */
	@Test
	public void networkCheck() {
		// Three hosts mean three saveNetWork posts, and the post order is not assumed.
		server.setPingHosts(List.of("127.0.0.1", "-x", ""));
		Sytara_SDK.getInstance(game).appflyerJiaZanBefore(game);
		assertTrue(logs("AppsFlyer").contains("load_before"));
		idleUntil(() -> server.requests("/mobileInfo/saveNetWork.do").size() == 3);
		for (Map<String, String> p : server.requests("/mobileInfo/saveNetWork.do")) {
			assertTrue(p.get("info"), "127.0.0.1".equals(p.get("ping"))
					? p.get("info").contains("exec cmd success:ping -c 4 127.0.0.1")
					: p.get("info").equals("ping fail:invalid host.\n"));
		}
	}
}

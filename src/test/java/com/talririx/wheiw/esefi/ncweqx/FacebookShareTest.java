package com.talririx.wheiw.esefi.ncweqx;

import static org.junit.Assert.*;

import com.obnovel.sdk.SytaraFacebookShareActivity;
import com.sytara.base.SytaraUserMSG;

import org.junit.Test;

/**
 * Checks the Facebook share flow. facebookShare starts a share activity that asks the server for a
 * link and reports the outcome to Unity, and the activity finishes either way. fails counts
 * ShareFail lines across the whole test, so shareFails waits for one failure and then a second.
 */
public class FacebookShareTest extends SdkTestBase {
	private static LunplayGameSDK sdk() {
		return LunplayGameSDK.instance();
	}

	private SytaraFacebookShareActivity openShare() throws Exception {
		sdk().facebookShare();
		return next(game, SytaraFacebookShareActivity.class);
	}

	private static long fails() {
		// Only exact matches count, so other Unity messages do not affect the total.
		return logs("Unity").stream().filter("SDKManager.ShareFail: Facebook"::equals).count();
	}

	/** Share: the server's link is shared and the game gets ShareSuccess. */
	@Test
	public void share() throws Exception {
		loginAsGuest();
		SytaraFacebookShareActivity activity = openShare();
		assertEquals("SDKManager.ShareSuccess: Facebook", awaitUnity("ShareSuccess"));
		assertEquals(SytaraUserMSG.passport, server.requests("/odc/getFBShare.do").get(0).get("passport"));
		assertEquals("share " + server.url() + "/share/sytarajp.html quote=Come and play with me!",
				logs("ShareDialog").get(0));
		assertTrue(activity.isFinishing());
	}

	/** A refused or failed request ends in ShareFail. */
	@Test
	public void shareFails() throws Exception {
		// A null passport makes the first attempt fail while the server still works.
		SytaraUserMSG.passport = null;
		openShare();
		idleUntil(() -> fails() == 1);
		// The second failure comes from the broken server instead.
		server.setBroken(true);
		SytaraFacebookShareActivity activity = openShare();
		idleUntil(() -> fails() == 2);
		assertTrue(activity.isFinishing());
		assertTrue(logs("ShareDialog").isEmpty());
		assertNull(unity("ShareSuccess"));
	}
}

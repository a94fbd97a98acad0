package com.talririx.wheiw.esefi.ncweqx;

import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;
import com.obnovel.sdk.SytaraPayForToGameActivity;
import com.sytara.db.SharedPreferencesUtil;
import com.sytara.tool.MakeupBill;

import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class PayTest extends SdkTestBase {
	private static final String SAVE = "/GameParam/saveParams.do";

	@After
	public void unpay() {
		BillingClient.setUserPays(false);
	}

	/** Unpaid: the game is told the pay failed and no bill is kept. */
	@Test
	public void unpaid() throws Exception {
		pay();
		awaitUnity("onPayFail");
		assertNull(unity("onPaySuccess"));
		assertNull(SharedPreferencesUtil.getBill(game));
	}

	/** Paid: the game is told, the bill reaches the server with the order and is cleared once the server takes it. */
	@Test
	public void paid() throws Exception {
		String p = loginAsGuest();
		BillingClient.setUserPays(true);
		pay();
		awaitUnity("onPaySuccess");
		idleUntil(() -> SharedPreferencesUtil.getBill(game) == null);
		assertTrue(server.acceptedPurchases().get(0).contains("item.ta"));
		Map<String, String> sent = server.requests(SAVE).get(0);
		assertEquals(p + " order.ta s1", sent.get("passport") + " " + sent.get("param") + " " + sent.get("serverCode"));
	}

	/** A bill the server did not take is replayed at the next start and cleared; a bill missing a field is left alone. */
	@Test
	public void replay() throws Exception {
		loginAsGuest();
		BillingClient.setUserPays(true);
		server.setBroken(true);
		pay();
		awaitUnity("onPaySuccess");
		idleUntil(() -> server.requests(SAVE).size() == 1);
		MakeupBill bill = SharedPreferencesUtil.getBill(game);
		assertEquals("order.ta", bill.getParam());
		startGame();
		idleUntil(() -> SharedPreferencesUtil.getBill(game) == null);
		assertEquals(1, server.acceptedPurchases().size());
		bill.setServerCode("");
		SharedPreferencesUtil.saveBill(game, bill);
		startGame();
		long end = System.currentTimeMillis() + 1000;
		idleUntil(() -> System.currentTimeMillis() > end);
		assertTrue(server.requests(SAVE).isEmpty());
		assertNotNull(SharedPreferencesUtil.getBill(game));
	}

	private void pay() throws Exception {
		LunplayGameSDK.instance().pay("item.ta", "order.ta", "s1", "10");
		next(game, SytaraPayForToGameActivity.class);
	}
}

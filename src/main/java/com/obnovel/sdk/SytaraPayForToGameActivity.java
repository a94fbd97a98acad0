/*
 * Lives only for one purchase. onCreate connects the billing client, and once connected it starts
 * the purchase flow for itemCode. Play then reports through onPurchasesUpdated, which saves and
 * sends each bought item through sendBill before answering. Any of these answers false: setup
 * failure, a flow that does not open, a lost connection, or a non-OK purchase result. answer keeps
 * only the first outcome and then finishes; onDestroy ends the billing connection.
 */
package com.obnovel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.sytara.base.ObnoVelMSG;
import com.sytara.base.SytaraUserMSG;
import com.sytara.db.SharedPreferencesUtil;
import com.sytara.listener.SytaraExchangeListener;
import com.sytara.listener.SytaraSDKListenerManager;
import com.sytara.tool.MakeupBill;
import com.sytara.view.SytaraGetView;

import java.util.List;

/**
 * Transparent Google Play purchase step for one item (extras itemCode, serverCode, param = the
 * game's order id, glevel). A paid purchase is saved as a bill and sent to the pay server; the
 * exchange listener is told the outcome once.
 */
public class SytaraPayForToGameActivity extends Activity implements PurchasesUpdatedListener {
	private BillingClient billingClient;
	private String itemCode;
	private String serverCode;
	private String param;
	/**
	 * This is set by the first answer, so a later disconnect or result is ignored.
	 */
	private boolean answered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		itemCode = intent.getStringExtra("itemCode");
		serverCode = intent.getStringExtra("serverCode");
		param = intent.getStringExtra("param");
		// glevel is only logged here and is never stored.
		Log.d("lpSDK", "exchange itemCode=" + itemCode + " serverCode=" + serverCode + " glevel=" + intent.getStringExtra("glevel"));
		// The Billing library refuses to build a client unless enablePendingPurchases is called.
		billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		// The connection is asynchronous, so the flow can only start inside
		// onBillingSetupFinished.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					answer(false);
					return;
				}
				// The flow opens over this activity, and its purchase result arrives in
				// onPurchasesUpdated, not in this return value.
				BillingResult flow = billingClient.launchBillingFlow(SytaraPayForToGameActivity.this,
						BillingFlowParams.newBuilder().setSku(itemCode).build());
				// 购买页面未能打开
				if (flow.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					answer(false);
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				answer(false);
			}
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		// An OK result with a null or empty list still counts as a failure.
		if (result != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK
				&& purchases != null && !purchases.isEmpty()) {
			for (Purchase purchase : purchases) {
				sendBill(purchase);
			}
			// The answer comes only after every purchase has been saved and its send started.
			answer(true);
		} else {
			// 取消、未付款或出错
			answer(false);
		}
	}

	/**
	 * 保存订单后通知服务器发货；服务器未确认前订单留在本地以便补单
	 */
	private void sendBill(Purchase purchase) {
		MakeupBill bill = new MakeupBill();
		bill.setPassport(SytaraUserMSG.passport);
		bill.setPurchaseData(purchase.getOriginalJson());
		bill.setDataSignature(purchase.getSignature());
		bill.setGameCode(ObnoVelMSG.gameCode);
		bill.setPackageName(getPackageName());
		bill.setOs(SytaraGetView.findStringByName(this, "os"));
		bill.setLanguage(SytaraGetView.findStringByName(this, "language"));
		bill.setParam(param);
		bill.setServerCode(serverCode);
		bill.setSiteCode(ObnoVelMSG.siteCode);
		// The bill is saved before callbackParam so it exists even if sending fails. One
		// preferences key holds it, so each save replaces the one before.
		SharedPreferencesUtil.saveBill(getApplicationContext(), bill);
		bill.callbackParam(getApplicationContext());
	}

	/** Tells the exchange listener once and closes the step. */
	private void answer(boolean success) {
		if (answered) {
			return;
		}
		answered = true;
		SytaraExchangeListener listener = SytaraSDKListenerManager.getInstance().getLunPlayExchangeListener();
		if (listener != null) {
			if (success) {
				listener.paymentSucces();
			} else {
				listener.paymentFailure();
			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// This is null only if onCreate never reached the builder.
		if (billingClient != null) {
			billingClient.endConnection();
		}
		super.onDestroy();
	}

}

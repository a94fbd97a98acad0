/**
 * Stand-in for the Google Play Billing library's client: the purchase flow answers "user cancelled"
 * (nothing paid) unless a test has called {@link #setUserPays(boolean)} with true.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.UUID;

public class BillingClient {
	private static final String TAG = "BillingClient";

	private static boolean sUserPays;
	private static long sOrderCounter = 1000000000000000L;

	private final PurchasesUpdatedListener mListener;

	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
	}

	private BillingClient(PurchasesUpdatedListener listener) {
		mListener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	/** Only tests call this: true makes the next purchase flows succeed as paid. Default false. */
	public static void setUserPays(boolean pays) {
		sUserPays = pays;
	}

	/**
	 * Reports OK at once, on the calling thread. The real client binds to the Play billing service
	 * and answers later.
	 */
	public void startConnection(BillingClientStateListener listener) {
		listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		String sku = params.getSku();
		if (sUserPays) {
			String data;
			try {
				JSONObject json = new JSONObject();
				json.put("orderId", "GPA." + (sOrderCounter++));
				json.put("packageName", activity.getPackageName());
				json.put("productId", sku);
				json.put("purchaseTime", System.currentTimeMillis());
				json.put("purchaseState", 0);
				json.put("purchaseToken", UUID.randomUUID().toString());
				data = json.toString();
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			String signature;
			try {
				// The signature is a Base64 SHA-256 digest of the data, not the RSA signature
				// Google Play makes. A check against the app's Play key would therefore fail.
				byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(Charset.forName("UTF-8")));
				signature = Base64.encodeToString(digest, Base64.NO_WRAP);
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
			Log.i(TAG, "purchase " + data);
			if (mListener != null) {
				mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
						Collections.singletonList(new Purchase(data, signature)));
			}
		} else {
			Log.i(TAG, "cancelled purchase of " + sku);
			if (mListener != null) {
				mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
			}
		}
		return new BillingResult(BillingResponseCode.OK);
	}

	public void endConnection() {
		Log.i(TAG, "endConnection");
	}

	public static final class Builder {
		private PurchasesUpdatedListener mListener;

		private Builder() {
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			mListener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(mListener);
		}
	}
}

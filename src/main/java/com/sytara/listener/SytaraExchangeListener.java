/*
 * Callback pair that reports a payment's outcome, one method for success and one for failure.
 */
package com.sytara.listener;

public interface SytaraExchangeListener {
	void paymentSucces();

	void paymentFailure();
}

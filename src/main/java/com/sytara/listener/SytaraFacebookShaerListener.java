/*
 * Callback for a Facebook share's outcome: success, an error message, or a cancel.
 */
package com.sytara.listener;

public interface SytaraFacebookShaerListener {
	void onSuccess();

	void onError(String error);

	void onCancel();
}

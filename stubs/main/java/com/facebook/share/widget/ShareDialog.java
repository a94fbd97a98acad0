/** Stand-in for the Facebook share dialog: logs the link and answers the registered callback at once. */
package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	private static final String TAG = "ShareDialog";

	private final Activity mActivity;
	private FacebookCallback<Sharer.Result> mCallback;

	public ShareDialog(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Ignores the callback manager, and show calls the callback at once. The real dialog answers
	 * later, through the manager's onActivityResult.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		mCallback = callback;
	}

	public void show(ShareLinkContent content) {
		Uri url = content == null ? null : content.getContentUrl();
		String quote = content == null ? null : content.getQuote();
		Log.i(TAG, "share " + url + " quote=" + quote);
		if (mCallback == null) {
			return;
		}
		if (url != null && url.toString().length() > 0) {
			mCallback.onSuccess(new Sharer.Result());
		} else {
			mCallback.onError(new FacebookException("no link to share"));
		}
	}
}

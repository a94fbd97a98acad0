/** Stand-in for the QQ open SDK's entry point: checks a share request and answers through the listener. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.share.QQShare;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class Tencent {
	private static final String TAG = "Tencent";

	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * Answers the listener before returning, with no QQ app involved. The real SDK opens QQ, and
	 * its answer arrives later through onActivityResultData.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		int type = params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		String title = params.getString(QQShare.SHARE_TO_QQ_TITLE);
		String targetUrl = params.getString(QQShare.SHARE_TO_QQ_TARGET_URL);
		String localImage = params.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL);
		boolean qzone = (params.getInt(QQShare.SHARE_TO_QQ_EXT_INT, 0)
				& QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN) != 0;
		String subject = type == QQShare.SHARE_TO_QQ_TYPE_IMAGE ? " image=" + localImage : " title=" + title;
		Log.i(TAG, "shareToQQ appId=" + mAppId + " type=" + type + subject + " qzone=" + qzone);
		if (listener == null) {
			return;
		}
		if (type == QQShare.SHARE_TO_QQ_TYPE_DEFAULT) {
			if (TextUtils.isEmpty(title)) {
				listener.onError(new UiError(-6, "share to QQ: title is missing", null));
			} else if (TextUtils.isEmpty(targetUrl)) {
				listener.onError(new UiError(-6, "share to QQ: targetUrl is missing", null));
			} else {
				listener.onComplete(okResponse());
			}
		} else if (type == QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
			if (TextUtils.isEmpty(localImage) || !new File(localImage).isFile()) {
				listener.onError(new UiError(-6, "share to QQ: imageLocalUrl is missing or not a file", null));
			} else {
				listener.onComplete(okResponse());
			}
		} else {
			listener.onError(new UiError(-6, "share to QQ: unsupported req_type " + type, null));
		}
	}

	/**
	 * The request code is ignored here. The real SDK handles only its own request codes.
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (listener == null) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			listener.onComplete(data);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else {
			listener.onError(new UiError(resultCode, "QQ returned result code " + resultCode, null));
		}
		return true;
	}

	private static JSONObject okResponse() {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			Log.w(TAG, "okResponse", e);
		}
		return response;
	}
}

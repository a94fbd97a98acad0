/** Stand-in for the WeChat open SDK's API factory: the API it returns only logs each request. */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
	private static final String TAG = "WXAPI";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new LoggingApi(appId);
	}

	private static class LoggingApi implements IWXAPI {
		private String mAppId;

		LoggingApi(String appId) {
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			mAppId = appId;
			Log.i(TAG, "registerApp " + appId);
			return true;
		}

		/**
		 * Always returns true without checking the request. The real API validates the request and
		 * returns false for an invalid one.
		 */
		@Override
		public boolean sendReq(BaseReq req) {
			if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req r = (SendMessageToWX.Req) req;
				WXMediaMessage msg = r.message;
				WXMediaMessage.IMediaObject obj = msg == null ? null : msg.mediaObject;
				if (obj instanceof WXImageObject) {
					WXImageObject img = (WXImageObject) obj;
					Log.i(TAG, "sendReq scene=" + r.scene + " image=" + img.width + "x" + img.height
							+ " bytes=" + (img.imageData == null ? 0 : img.imageData.length));
				} else if (obj instanceof WXWebpageObject) {
					Log.i(TAG, "sendReq scene=" + r.scene + " title=" + msg.title + " description=" + msg.description
							+ " url=" + ((WXWebpageObject) obj).webpageUrl
							+ " thumb=" + (msg.thumbData == null ? 0 : msg.thumbData.length));
				} else {
					Log.i(TAG, "sendReq scene=" + r.scene + " media=" + (obj == null ? "null" : obj.getClass().getSimpleName()));
				}
			} else {
				Log.i(TAG, "sendReq " + (req == null ? "null" : req.getClass().getName()));
			}
			return true;
		}
	}
}

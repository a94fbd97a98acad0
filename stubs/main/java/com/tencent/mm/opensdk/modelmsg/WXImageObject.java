/** Stand-in for the WeChat open SDK's image media object: keeps the size and JPEG bytes of a bitmap. */
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public int width;
	public int height;
	public byte[] imageData;

	public WXImageObject(Bitmap bmp) {
		width = bmp.getWidth();
		height = bmp.getHeight();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
		imageData = out.toByteArray();
	}
}

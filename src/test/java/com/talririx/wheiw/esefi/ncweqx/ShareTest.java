/*
 * Calls ShareUtil's shareWebpage and shareImage and checks what comes out in the logs: WXAPI
 * sendReq lines for WeChat, Tencent shareToQQ lines for QQ, and ShareSuccess or ShareFail messages
 * under the Unity tag. Going by the expectations, platforms 1 and 2 are WeChat scenes 0 and 1,
 * platforms 3 and 4 are QQ without and with the QZone flag, and 0 shares nothing. Images come from
 * a local HttpServer serving one in-memory PNG, and the server is stopped in a finally block.
 */
package com.talririx.wheiw.esefi.ncweqx;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import xin.unwrap.xiami.share.ShareUtil;

public class ShareTest extends SdkTestBase {
	/** A web page to WeChat and Moments carries title, description, url, the icon thumbnail and the scene. */
	@Test
	public void webpageToWeChat() {
		ShareUtil.instance().shareWebpage(1, "Title", "http://127.0.0.1/p", "Desc");
		ShareUtil.instance().shareWebpage(2, "Title2", "http://127.0.0.1/q", "Desc2");
		List<String> sent = sent();
		assertEquals(2, sent.size());
		assertTrue(sent.get(0), sent.get(0).matches("sendReq scene=0 title=Title description=Desc url=http://127.0.0.1/p thumb=[1-9]\\d*"));
		assertTrue(sent.get(1), sent.get(1).matches("sendReq scene=1 title=Title2 description=Desc2 url=http://127.0.0.1/q thumb=[1-9]\\d*"));
	}

	/** An http image goes to WeChat scaled in proportion to just under 2 MB of pixels (793x660x4 bytes). */
	@Test
	public void imageToWeChat() throws Exception {
		HttpServer http = png(1200, 1000);
		try {
			ShareUtil.instance().shareImage(1, url(http));
		} finally {
			http.stop(0);
		}
		assertEquals(1, sent().size());
		// 1200x1000 at 4 bytes a pixel is 4,800,000 bytes. 793x660 keeps the 6:5 shape to within a
		// pixel and is 2,093,520 bytes, just under 2,097,152.
		assertTrue(sent().get(0), sent().get(0).matches("sendReq scene=0 image=793x660 bytes=[1-9]\\d*"));
	}

	/** Web pages and images to QQ and QZone answer ShareSuccess "QQ", also through onActivityResult; errors ShareFail with a toast. */
	@Test
	public void shareToQQ() throws Exception {
		HttpServer http = png(200, 100);
		try {
			ShareUtil.instance().shareImage(3, url(http));
			// Storage is not yet mounted. Going by the Tencent lines expected below, this share
			// fails before shareToQQ is ever called.
			idleUntil(() -> count("ShareFail") == 1);
			ShareUtil.instance().shareWebpage(3, "Title", "http://127.0.0.1/p", "Desc");
			ShareUtil.instance().shareWebpage(4, "Title", "http://127.0.0.1/p", "Desc");
			// Tencent.shareToQQ answers web-page shares before returning, so both successes are in
			// before the toast is read.
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShareUtil.instance().shareImage(3, url(http));
			idleUntil(() -> count("ShareSuccess") == 3);
			ShareUtil.instance().shareImage(4, url(http));
			idleUntil(() -> count("ShareSuccess") == 4);
		} finally {
			http.stop(0);
		}
		ShareUtil.instance().shareWebpage(3, "", "http://127.0.0.1/p", "Desc");
		assertEquals(2, count("ShareFail"));
		// The empty title makes shareToQQ report error -6, and that message and code end up in the
		// toast.
		assertEquals("分享失败:share to QQ: title is missing(-6)", ShadowToast.getTextOfLatestToast());
		// The regex keeps only the type and the qzone flag, so "shareToQQ appId=x type=1
		// title=Title qzone=false" becomes "type=1 false".
		assertEquals("type=1 false,type=1 true,type=5 false,type=5 true,type=1 false",
				logs("Tencent").stream().map(l -> l.replaceAll(".*(type=\\d).*qzone=", "$1 ")).collect(Collectors.joining(",")));
		Activity a = Robolectric.buildActivity(xin.unwrap.xiami.UnityPlayerActivity.class).setup().get();
		// A RESULT_OK result for request code 10103 is expected to yield one more ShareSuccess,
		// the fifth.
		ReflectionHelpers.callInstanceMethod(a, "onActivityResult", ClassParameter.from(int.class, 10103),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent()));
		assertEquals(5, count("ShareSuccess"));
	}

	/** A local image file goes to QQ as it is. */
	@Test
	public void imageFileToQQ() throws Exception {
		// The path is not http, and shareToQQ only checks that an image path names an existing
		// file, so the empty temp file passes.
		ShareUtil.instance().shareImage(3, File.createTempFile("share", ".png").getPath());
		idleUntil(() -> count("ShareSuccess") == 1);
	}

	/** Platform 0 shares nothing. */
	@Test
	public void unknownPlatformSharesNothing() {
		ShareUtil.instance().shareWebpage(0, "Title", "http://127.0.0.1/p", "Desc");
		ShareUtil.instance().shareImage(0, "http://127.0.0.1/a.png");
		assertTrue(sent().isEmpty());
		assertTrue(logs("Tencent").isEmpty());
	}

	private static List<String> sent() {
		// Drops the registerApp lines, leaving one entry per sendReq.
		return logs("WXAPI").stream().filter(l -> l.startsWith("sendReq")).collect(Collectors.toList());
	}

	private static int count(String method) {
		return Collections.frequency(logs("Unity"), "SDKManager." + method + ": QQ");
	}

	private static String url(HttpServer http) {
		// png binds port 0, so the real port is read back from the bound server. The root context
		// serves any path, including /share.png.
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/share.png";
	}

	private static HttpServer png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		byte[] body = out.toByteArray();
		// Port 0 lets the system pick a free port.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		http.start();
		return http;
	}
}

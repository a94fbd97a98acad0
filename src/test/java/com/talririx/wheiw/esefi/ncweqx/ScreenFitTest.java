/*
 * Tests, with the game setup from SdkTestBase, three things: that the sytara_activity_sw_login
 * layout's sizes follow the screen; that LPFixUtil measures leftover screen height and tells
 * tablets apart; and that LPDebug and LogURL write under the LPSDK tag only once that tag is
 * loggable at debug.
 */
package com.talririx.wheiw.esefi.ncweqx;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

import com.jp.view.LPDebug;
import com.jp.view.LPFixUtil;
import com.sytara.tool.LogURL;
import com.sytara.view.SytaraGetView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class ScreenFitTest extends SdkTestBase {
	/** sytara_activity_sw_login's children follow the screen from the 1280x720 px design. */
	@Test
	@Config(qualifiers = "w640dp-h480dp-mdpi")
	public void fit() {
		assertArrayEquals(new int[] {240, 60, 107, 27, 16}, sizes());
		RuntimeEnvironment.setQualifiers("w2560dp-h1080dp-mdpi");
		// Both screens give the same proportions: the widths 240/640 and 960/2560 are both 0.375,
		// and the heights 60/480 and 135/1080 are both 0.125.
		assertArrayEquals(new int[] {960, 135, 240, 60, 48}, sizes());
	}

	private static int[] sizes() {
		Context c = RuntimeEnvironment.getApplication();
		// The layout is inflated anew on each call, so qualifiers set just before this call take
		// effect. The root has no parent here, so only its children's params are read.
		ViewGroup root = (ViewGroup) LayoutInflater.from(c).inflate(SytaraGetView.getLayoutId(c, "sytara_activity_sw_login"), null);
		TextView first = (TextView) root.getChildAt(0);
		MarginLayoutParams lp = (MarginLayoutParams) first.getLayoutParams();
		return new int[] {lp.width, lp.height, lp.topMargin,
				((MarginLayoutParams) root.getChildAt(1).getLayoutParams()).topMargin, (int) first.getTextSize()};
	}

	/** LPFixUtil: the screen height less a given one, never below 0; tablet from large screens up. */
	@Test
	@Config(qualifiers = "w640dp-h360dp-normal-mdpi")
	public void fixUtil() {
		// The screen is 360 px high at mdpi, so 360 - 300 gives 60. For 400, 360 - 400 is -40,
		// which comes back as 0.
		assertEquals(60, LPFixUtil.getBottomStatusHeight(game, 300));
		assertEquals(0, LPFixUtil.getBottomStatusHeight(game, 400));
		assertFalse(LPFixUtil.isTablet(game));
		RuntimeEnvironment.setQualifiers("w960dp-h720dp-large-mdpi");
		// The game activity was built under the earlier qualifiers, so the application context is
		// passed here instead.
		assertTrue(LPFixUtil.isTablet(RuntimeEnvironment.getApplication()));
	}

	/** debugE and debugUrl (through LogURL.v) log under LPSDK only once the tag is on for debug; the URL line holds the URL and each parameter. */
	@Test
	public void debug() {
		LogURL.v("http://h.test/p.do", Map.of("a", "1"));
		assertTrue(logs("LPSDK").isEmpty());
		ShadowLog.setLoggable("LPSDK", Log.DEBUG);
		LPDebug.debugE(game, "boom");
		LogURL.v("http://h.test/p.do", Map.of("a", "1", "b", "2"));
		assertTrue(line("] boom").startsWith("ScreenFitTest.java: [debug:"));
		String[] url = line("http://h.test/p.do").split("请求链接: http://h.test/p.do\\?");
		// Map.of gives no iteration order, so the parameters are compared as a set.
		assertEquals(Set.of("a=1", "b=2"), new HashSet<>(Arrays.asList(url[1].split("&"))));
	}

	private static String line(String part) {
		// get() throws when no line holds the text, which fails the test.
		return logs("LPSDK").stream().filter(l -> l.contains(part)).findFirst().get();
	}
}

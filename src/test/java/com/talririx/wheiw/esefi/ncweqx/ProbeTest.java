package com.talririx.wheiw.esefi.ncweqx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.jp.activity.SytaraSWloginActivity;
import com.sytara.view.SytaraGetView;
import com.sytara.tool.LP_Host;
import org.junit.Test;

public class ProbeTest extends SdkTestBase {
	@Test
	public void guest() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		System.out.println("CONFIG " + LP_Host.URLconfig + " " + server.requests("/config/sdkconfig.json").size());
		LunplayGameSDK.instance().login();
		SytaraSWloginActivity sw = next(game, SytaraSWloginActivity.class);
		sw.findViewById(SytaraGetView.findViewIdByName(sw, "jp_rule_but_agree2")).performClick();
		System.out.println(awaitUnity("onLoginSuccess"));
		System.out.println(logs("AppsFlyer"));
	}
}

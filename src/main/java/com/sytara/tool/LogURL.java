package com.sytara.tool;

import com.jp.view.LPDebug;

import java.util.HashMap;
import java.util.Map;

public class LogURL {

	/**
	 * Logs a request with its parameters.
	 */
	public static void v(String url, Map<String, String> params) {
		LPDebug.debugUrl(url, new HashMap<String, String>(params));
	}
}

package com.sytara.tool;

public class NoFastClickUtils {
	private static final int MIN_CLICK_DELAY_TIME = 500;
	private static long lastClickTime;

	/**
	 * True for a click that comes within 500 ms of the last one counted.
	 */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}

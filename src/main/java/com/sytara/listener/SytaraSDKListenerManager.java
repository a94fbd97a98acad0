/*
 * Process-wide holder for one login listener, one exchange listener and one Facebook share
 * listener, reached through getInstance(). Each setter replaces the earlier listener of its kind,
 * so only the latest one registered is ever returned. destroy() clears all three, and each getter
 * then returns null until the next set, so callers must check for null before calling back.
 */
package com.sytara.listener;

/**
 * Holds the game's listeners between the SDK call and the screen that answers it.
 */
public class SytaraSDKListenerManager {
	private static SytaraSDKListenerManager instance;
	private SytaraLoginListener lunPlayLoginListener;
	private SytaraExchangeListener lunPlayExchangeListener;
	private SytaraFacebookShaerListener lunPlayFacebookShaerListener;

	/**
	 * Synchronized so that two threads reaching first use together cannot create two instances.
	 */
	public static synchronized SytaraSDKListenerManager getInstance() {
		if (instance == null) {
			instance = new SytaraSDKListenerManager();
		}
		return instance;
	}

	public void destroy() {
		lunPlayLoginListener = null;
		lunPlayExchangeListener = null;
		lunPlayFacebookShaerListener = null;
	}

	public SytaraLoginListener getLunPlayLoginListener() {
		return lunPlayLoginListener;
	}

	public void setLunPlayLoginListener(SytaraLoginListener listener) {
		lunPlayLoginListener = listener;
	}

	public SytaraExchangeListener getLunPlayExchangeListener() {
		return lunPlayExchangeListener;
	}

	public void setLunPlayExchangeListener(SytaraExchangeListener listener) {
		lunPlayExchangeListener = listener;
	}

	public SytaraFacebookShaerListener getLunPlayFacebookShaerListener() {
		return lunPlayFacebookShaerListener;
	}

	public void setLunPlayFacebookShaerListener(SytaraFacebookShaerListener listener) {
		lunPlayFacebookShaerListener = listener;
	}
}

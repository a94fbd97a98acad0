/*
 * Holds the four strings that SharedPreferencesUtil stores under play_id, play_siteCode, play_t
 * and play_ps. They are set only by the constructor and have no setters.
 */
package com.sytara.entity;

/**
 * The guest account the server made for this device.
 */
public class PlayInfo {
	private String id;
	private String siteCode;
	private String t;
	private String ps;

	public PlayInfo(String id, String siteCode, String t, String ps) {
		this.id = id;
		this.siteCode = siteCode;
		this.t = t;
		this.ps = ps;
	}

	public String getId() {
		return id;
	}

	public String getSiteCode() {
		return siteCode;
	}

	public String getT() {
		return t;
	}

	public String getPs() {
		return ps;
	}
}

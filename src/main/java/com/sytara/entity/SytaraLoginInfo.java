/*
 * resultCode stays 0 until setResultCode is called, and errorInfo stays null until setError is
 * called. setResultInfo stores its t argument as time. model and version are stored but have no
 * getters.
 */
package com.sytara.entity;

/**
 * A login result for the game: -1 with the user's values on success, else an error.
 */
public class SytaraLoginInfo {
	private int resultCode;
	private ErrorInfo errorInfo;
	private String passport;
	private String sitecode;
	private String ck;
	private String model;
	private String version;
	private String time;

	public void setError(int code, String text) {
		errorInfo = new ErrorInfo(code, text);
	}

	public void setResultInfo(String passport, String sitecode, String ck,
			String model, String version, String t) {
		this.passport = passport;
		this.sitecode = sitecode;
		this.ck = ck;
		this.model = model;
		this.version = version;
		this.time = t;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public String getPassport() {
		return passport;
	}

	public String getSitecode() {
		return sitecode;
	}

	public String getCk() {
		return ck;
	}

	public String getTime() {
		return time;
	}
}

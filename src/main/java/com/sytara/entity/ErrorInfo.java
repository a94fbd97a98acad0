/*
 * Holds an error code and its text; only the text can be read through a getter.
 */
package com.sytara.entity;

public class ErrorInfo {
	private int errorCode;
	private String errorString;

	public ErrorInfo(int errorCode, String errorString) {
		this.errorCode = errorCode;
		this.errorString = errorString;
	}

	public String getErrorString() {
		return errorString;
	}
}

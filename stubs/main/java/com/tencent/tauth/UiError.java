/** Stand-in for the QQ open SDK's error value. */
package com.tencent.tauth;

public class UiError {
	public final int errorCode;
	public final String errorMessage;
	public final String errorDetail;

	public UiError(int code, String message, String detail) {
		errorCode = code;
		errorMessage = message;
		errorDetail = detail;
	}
}

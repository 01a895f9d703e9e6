/*
 * Stand-in for com.kakao.network.ErrorResult (Kakao SDK), because the Kakao SDK is not served to
 * this build. Written from the app's use (ActivityLogin): why a Kakao API request failed.
 */
package com.kakao.network;

public class ErrorResult {

	private final int mErrorCode;
	private final String mErrorMessage;

	public ErrorResult(int errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}

/*
 * Stand-in for com.kakao.util.exception.KakaoException (Kakao SDK), because the Kakao SDK is not
 * served to this build. Written from the app's use (ActivityLogin): why a session did not open.
 */
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {

	public KakaoException(String message) {
		super(message);
	}
}

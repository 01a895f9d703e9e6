/*
 * Stand-in for com.kakao.auth.ISessionCallback (Kakao SDK), because the Kakao SDK is not served
 * to this build. Written from the app's use (ActivityLogin): told when Session.open succeeds or
 * fails.
 */
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
	void onSessionOpened();

	void onSessionOpenFailed(KakaoException exception);
}

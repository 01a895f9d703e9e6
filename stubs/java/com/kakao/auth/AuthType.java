/*
 * Stand-in for com.kakao.auth.AuthType (Kakao SDK), because the Kakao SDK is not served to this
 * build. Written from the app's call (ActivityLogin): the way a Kakao session signs in.
 */
package com.kakao.auth;

public enum AuthType {
	/** KakaoTalk if installed, else the Kakao account web login. */
	KAKAO_LOGIN_ALL
}

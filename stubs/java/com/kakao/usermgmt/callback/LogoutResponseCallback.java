/*
 * Stand-in for com.kakao.usermgmt.callback.LogoutResponseCallback (Kakao SDK), because the Kakao
 * SDK is not served to this build. Written from the app's use (ActivityLogin): told when the
 * logout is done.
 */
package com.kakao.usermgmt.callback;

public abstract class LogoutResponseCallback {

	public abstract void onCompleteLogout();
}

/*
 * Stand-in for com.kakao.usermgmt.response.model.UserAccount (Kakao SDK), because the Kakao SDK
 * is not served to this build. Written from the app's use (ActivityLogin): the Kakao account's
 * e-mail.
 */
package com.kakao.usermgmt.response.model;

public class UserAccount {

	private final String mEmail;

	public UserAccount(String email) {
		mEmail = email;
	}

	/** The account's e-mail, or null when it was not asked for or not shared. */
	public String getEmail() {
		return mEmail;
	}
}

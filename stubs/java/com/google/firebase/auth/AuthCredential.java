/*
 * Stand-in for com.google.firebase.auth.AuthCredential (Firebase Authentication), because
 * firebase-auth is not served to this build. Written from the app's calls (ActivityLogin): the
 * Google credential built by GoogleAuthProvider and handed to FirebaseAuth.
 */
package com.google.firebase.auth;

public class AuthCredential {

	private final String mProvider;
	private final String mIdToken;
	private final String mAccessToken;

	AuthCredential(String provider, String idToken, String accessToken) {
		mProvider = provider;
		mIdToken = idToken;
		mAccessToken = accessToken;
	}

	String getIdToken() {
		return mIdToken;
	}
}

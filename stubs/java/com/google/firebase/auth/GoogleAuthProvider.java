/*
 * Stand-in for com.google.firebase.auth.GoogleAuthProvider (Firebase Authentication), because
 * firebase-auth is not served to this build. Written from the app's call (ActivityLogin): the
 * credential for a Google ID token.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {

	public static final String PROVIDER_ID = "google.com";

	private GoogleAuthProvider() {
	}

	public static AuthCredential getCredential(String idToken, String accessToken) {
		return new AuthCredential(PROVIDER_ID, idToken, accessToken);
	}
}

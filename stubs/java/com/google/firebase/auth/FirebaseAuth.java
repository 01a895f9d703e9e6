/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication), because
 * firebase-auth is not served to this build. Written from the app's calls (ActivityLogin): sign
 * in with the Google credential the app hands over, and sign out. A Google credential signs in
 * when it carries the ID token Google Sign-In issued; there is no Firebase project behind it.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

	private static FirebaseAuth sInstance = null;

	private AuthCredential mCurrentCredential = null;

	private FirebaseAuth() {
	}

	public static synchronized FirebaseAuth getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseAuth();
		}
		return sInstance;
	}

	public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
		if (credential == null || credential.getIdToken() == null || "".equals(credential.getIdToken())) {
			return Tasks.forException(new IllegalArgumentException(
					"The credential has no ID token: request one with GoogleSignInOptions.Builder.requestIdToken"));
		}

		mCurrentCredential = credential;
		return Tasks.forResult(new AuthResult() { });
	}

	public synchronized void signOut() {
		mCurrentCredential = null;
	}
}

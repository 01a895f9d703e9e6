/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Sign-In, the
 * play-services-auth library), because that library is not served to this build; the served
 * play-services-base brings GoogleSignInAccount and GoogleSignInOptions, which this uses.
 * Written from the app's calls (ActivityLogin): getClient gives the client whose sign-in Intent
 * the app starts, getSignedInAccountFromIntent reads the account from the sign-in screen's answer.
 * There is no Google sign-in screen here: the account it would hand back is the one set with
 * setSignInAccount (a test or the start plays the user picking it).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public final class GoogleSignIn {

	/** Extra of the sign-in answer that holds the signed-in GoogleSignInAccount. */
	static final String EXTRA_SIGN_IN_ACCOUNT = "googleSignInAccount";

	/** Status code of a sign-in the user left without choosing an account. */
	static final int SIGN_IN_CANCELLED = 12501;

	private static String sEmail = null;
	private static String sDisplayName = null;

	private GoogleSignIn() {
	}

	/**
	 * Sets the Google account the user picks on the sign-in screen; a null e-mail means the user
	 * picks none and the sign-in is cancelled.
	 */
	public static synchronized void setSignInAccount(String email, String displayName) {
		sEmail = email;
		sDisplayName = displayName;
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(activity, options);
	}

	/** Reads the account from the sign-in screen's answer; without one the sign-in was cancelled. */
	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		GoogleSignInAccount account = (data == null) ? null : (GoogleSignInAccount) data.getParcelableExtra(EXTRA_SIGN_IN_ACCOUNT);

		if (account == null) {
			return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign-in cancelled")));
		}
		return Tasks.forResult(account);
	}

	/**
	 * The account the sign-in screen answers for these options, or null when no account was set.
	 * An ID token is issued only when the options ask for one, for their server client id.
	 */
	static synchronized GoogleSignInAccount signIn(GoogleSignInOptions options) {
		if (sEmail == null) {
			return null;
		}

		String idToken = null;

		if (options != null && options.isIdTokenRequested()) {
			idToken = options.getServerClientId() + ":" + sEmail;
		}

		long expirationTimeSecs = System.currentTimeMillis() / 1000 + 3600;

		return new GoogleSignInAccount(3, sEmail, idToken, sEmail, sDisplayName, null, null,
				expirationTimeSecs, sEmail, new ArrayList<Scope>(), sDisplayName, null);
	}
}

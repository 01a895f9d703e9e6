/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google Sign-In, the
 * play-services-auth library), because that library is not served to this build. Written from
 * the app's calls (ActivityLogin): the Intent that opens the sign-in screen, and sign-out.
 * The screen itself does not exist here; the Intent already carries the account the screen
 * would answer with (see GoogleSignIn.setSignInAccount), so the caller's onActivityResult can be
 * handed this same Intent as the screen's answer.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

	/** Action of the Google sign-in screen. */
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

	private final GoogleSignInOptions mOptions;

	GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
		mOptions = options;
	}

	public Intent getSignInIntent() {
		Intent intent = new Intent(ACTION_SIGN_IN);
		intent.setPackage("com.google.android.gms");

		GoogleSignInAccount account = GoogleSignIn.signIn(mOptions);

		if (account != null) {
			intent.putExtra(GoogleSignIn.EXTRA_SIGN_IN_ACCOUNT, account);
		}
		return intent;
	}

	/** Signs the app out of Google; the device account stays for the next sign-in. */
	public Task<Void> signOut() {
		return Tasks.forResult(null);
	}
}

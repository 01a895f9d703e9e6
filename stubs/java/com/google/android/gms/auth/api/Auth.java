/*
 * Stand-in for com.google.android.gms.auth.api.Auth (play-services-auth), because that library is
 * not served to this build. Written from the app's calls (ActivityNewRegister): the two Apis it
 * adds to a GoogleApiClient (the served play-services-base class) and CredentialsApi, whose phone
 * number hint picker offers the number set with setHintPhoneNumber (the device's number, as the
 * picker would list it; a test or the start sets it).
 */
package com.google.android.gms.auth.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {

	/** Action of the hint picker screen. */
	public static final String ACTION_HINT_PICKER = "com.google.android.gms.auth.api.credentials.HINT_PICKER";

	public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API =
			new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API", new AuthApiClient.Builder<GoogleSignInOptions>(), new Api.ClientKey<AuthApiClient>());

	public static final Api<Api.ApiOptions.NoOptions> CREDENTIALS_API =
			new Api<Api.ApiOptions.NoOptions>("Auth.CREDENTIALS_API", new AuthApiClient.Builder<Api.ApiOptions.NoOptions>(), new Api.ClientKey<AuthApiClient>());

	public static final CredentialsApi CredentialsApi = new CredentialsApi() {
		@Override
		public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
			Context context = client.getContext();
			Intent intent = new Intent(ACTION_HINT_PICKER);
			intent.setPackage("com.google.android.gms");

			String phoneNumber = getHintPhoneNumber();

			// The picker's answer: the offered number, when phone numbers were asked for.
			if (phoneNumber != null && request.isPhoneNumberIdentifierSupported()) {
				intent.putExtra(Credential.EXTRA_KEY, new Credential(phoneNumber));
			}

			return PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
	};

	private static String sHintPhoneNumber = null;

	private Auth() {
	}

	/** Sets the phone number the hint picker offers, in E.164 form such as "+821012345678"; null offers none. */
	public static synchronized void setHintPhoneNumber(String phoneNumber) {
		sHintPhoneNumber = phoneNumber;
	}

	static synchronized String getHintPhoneNumber() {
		return sHintPhoneNumber;
	}
}

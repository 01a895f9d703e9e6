/*
 * Stand-in for com.google.android.gms.auth.api.credentials.CredentialsApi (play-services-auth),
 * because that library is not served to this build. Written from the app's call
 * (ActivityNewRegister): the phone number hint picker. Implemented by Auth.CredentialsApi.
 */
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface CredentialsApi {

	/** The picker screen; its answer holds the chosen Credential under Credential.EXTRA_KEY. */
	PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request);
}

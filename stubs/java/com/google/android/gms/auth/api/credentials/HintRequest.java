/*
 * Stand-in for com.google.android.gms.auth.api.credentials.HintRequest (play-services-auth),
 * because that library is not served to this build. Written from the app's call
 * (ActivityNewRegister): a hint request that asks for phone numbers.
 */
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {

	private final boolean mPhoneNumberIdentifierSupported;

	private HintRequest(boolean phoneNumberIdentifierSupported) {
		mPhoneNumberIdentifierSupported = phoneNumberIdentifierSupported;
	}

	public boolean isPhoneNumberIdentifierSupported() {
		return mPhoneNumberIdentifierSupported;
	}

	public static final class Builder {
		private boolean mPhoneNumberIdentifierSupported = false;

		public Builder setPhoneNumberIdentifierSupported(boolean supported) {
			mPhoneNumberIdentifierSupported = supported;
			return this;
		}

		public HintRequest build() {
			return new HintRequest(mPhoneNumberIdentifierSupported);
		}
	}
}

/*
 * Stand-in for com.google.android.gms.auth.api.credentials.Credential (play-services-auth),
 * because that library is not served to this build. Written from the app's calls
 * (ActivityNewRegister): the hint picker's answer, whose id is the chosen phone number.
 */
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

public class Credential implements Parcelable {

	/** Extra of the picker's answer that holds the Credential. */
	public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

	private final String mId;

	public Credential(String id) {
		mId = id;
	}

	/** The identifier: here the phone number, e.g. "+821012345678". */
	public String getId() {
		return mId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
	}

	public static final Parcelable.Creator<Credential> CREATOR = new Parcelable.Creator<Credential>() {
		@Override
		public Credential createFromParcel(Parcel source) {
			return new Credential(source.readString());
		}

		@Override
		public Credential[] newArray(int size) {
			return new Credential[size];
		}
	};
}

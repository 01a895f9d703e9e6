// Stand-in for com.google.android.gcm.GCMRegistrar (the old GCM client helper, gcm.jar), because
// that library is not served by any Maven repository and GCM itself no longer exists. Written from
// its callers (com.belvevel.module.RioGCM): it keeps a locally made registration id in the app's
// SharedPreferences and reports it; there is no network and no broadcast.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Every device can "receive" here, so there is nothing to check. */
	public static void checkDevice(Context context) {
	}

	/** The stand-in needs no manifest entries, so there is nothing to check. */
	public static void checkManifest(Context context) {
	}

	/** The stored registration id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	/** Registers at once: a new id is made for the sender ids and stored. */
	public static void register(Context context, String... senderIds) {
		StringBuilder ids = new StringBuilder();
		for (String senderId : senderIds) {
			if (ids.length() > 0) ids.append(',');
			ids.append(senderId);
		}
		String regId = ids + ":" + UUID.randomUUID().toString().replace("-", "");
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	public static void unregister(Context context) {
		getPreferences(context).edit().remove(PROPERTY_REG_ID).commit();
	}

	/** Nothing is held per context, so there is nothing to release. */
	public static void onDestroy(Context context) {
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}

/*
 * Stand-in for com.gun0912.tedpermission.TedPermission, the entry point of the TedPermission
 * library's older releases, because the served tedpermission 3.3.0 (core) has no class of that
 * form. Written from the app's calls (ActivityIntroduce): with(context) gives a builder whose
 * setters come from the served core's PermissionBuilder, and check() hands the request on to it
 * (the core then opens its TedPermissionActivity and answers the PermissionListener).
 */
package com.gun0912.tedpermission;

import android.content.Context;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

public class TedPermission extends PermissionBuilder<TedPermission> {

	/**
	 * The core's builder reads its context from TedPermissionProvider, which the platform fills
	 * when the provider starts; the caller's application context is put there, so the request
	 * goes through the application that runs now.
	 */
	public static TedPermission with(Context context) {
		TedPermissionProvider.context = context.getApplicationContext();
		return new TedPermission();
	}

	/** Asks for the permissions set on this builder. */
	public void check() {
		checkPermissions();
	}
}

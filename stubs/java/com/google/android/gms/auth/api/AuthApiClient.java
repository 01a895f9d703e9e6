/*
 * Part of the stand-in for play-services-auth (see Auth): the client the served GoogleApiClient
 * builds for Auth's Apis. Sign-in and hints here need no Google Play services connection, so the
 * client only keeps its connected state.
 */
package com.google.android.gms.auth.api;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

final class AuthApiClient implements Api.Client {

	static final class Builder<O> extends Api.AbstractClientBuilder<AuthApiClient, O> {
		@Override
		public AuthApiClient buildClient(Context context, Looper looper, ClientSettings settings, O options,
				GoogleApiClient.ConnectionCallbacks connectionCallbacks,
				GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
			return new AuthApiClient();
		}
	}

	private boolean mConnected = false;

	@Override
	public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
		// Marks the client connected at once and never calls the callbacks, unlike a real Play
		// services client, which binds to the service and reports the outcome through them later.
		mConnected = true;
	}

	@Override
	public void disconnect() {
		mConnected = false;
	}

	@Override
	public boolean isConnected() {
		return mConnected;
	}

	@Override
	public boolean isConnecting() {
		return false;
	}

	@Override
	public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
	}

	@Override
	public boolean requiresSignIn() {
		return false;
	}

	@Override
	public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
	}

	@Override
	public boolean requiresAccount() {
		return false;
	}

	@Override
	public boolean requiresGooglePlayServices() {
		return false;
	}

	@Override
	public boolean providesSignIn() {
		return false;
	}

	@Override
	public Intent getSignInIntent() {
		return null;
	}

	@Override
	public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
	}

	@Override
	public IBinder getServiceBrokerBinder() {
		return null;
	}

	@Override
	public Feature[] getRequiredFeatures() {
		return new Feature[0];
	}

	@Override
	public String getEndpointPackageName() {
		return "com.google.android.gms";
	}

	@Override
	public int getMinApkVersion() {
		return 0;
	}

	@Override
	public Feature[] getAvailableFeatures() {
		return new Feature[0];
	}
}

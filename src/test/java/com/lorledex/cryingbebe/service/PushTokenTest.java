package com.lorledex.cryingbebe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belvevel.util.RioPreferences;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lorledex.cryingbebe.ServerTestSupport;
import com.lorledex.cryingbebe.scheduler.WebSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.server.Member;
import stubs.server.ReplacementServer;

/**
 * The push token. FCM can't be had, so the test plays it: it sets up the default FirebaseApp (as the
 * google-services configuration would) and issues a token into FirebaseInstanceId's token store, where FCM's
 * registration puts it; then the system starts CBFirebaseInstanceIDService with INSTANCE_ID_EVENT, and the main
 * screen starts CBTokenService, which sends the token with registration_id_update.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest
{
	private ReplacementServer mServer;
	private Application mApp;
	private Member mMember;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		mApp = RuntimeEnvironment.getApplication();
		mMember = ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
		if(FirebaseApp.getApps(mApp).isEmpty())
		{
			FirebaseApp.initializeApp(mApp, new FirebaseOptions.Builder().setApplicationId("1:864209753100:android:0a1b2c3d4e5f6a7b")
				.setGcmSenderId("864209753100").setApiKey("AIzaReplacementKeyForTests0000000000000").setProjectId("cryingbebe-test").build());
		}
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	/** FCM's part: a newly issued token, kept where FirebaseInstanceId reads it (sender id, scope "*"). */
	private static void fcmIssuesToken(String token) throws Exception
	{
		FirebaseApp firebase = FirebaseApp.getInstance();
		Context context = firebase.getApplicationContext();
		String senderId = firebase.getOptions().getGcmSenderId();
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		JSONObject stored = new JSONObject().put("token", token).put("appVersion", String.valueOf(versionCode))
			.put("timestamp", System.currentTimeMillis());
		context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
			.putString("|T|" + senderId + "|*", stored.toString()).commit();
	}

	/** The token refresh as the system delivers it, then CBTokenService as ActivityCommunity starts it. */
	private ServiceController<CBTokenService> refreshAndSendToken()
	{
		ServiceController<CBFirebaseInstanceIDService> refresh = Robolectric.buildService(CBFirebaseInstanceIDService.class,
			new Intent("com.google.firebase.INSTANCE_ID_EVENT").setClass(mApp, CBFirebaseInstanceIDService.class));
		refresh.create().startCommand(0, 1);
		assertTrue(shadowOf(refresh.get()).isStoppedBySelf());

		ServiceController<CBTokenService> tokenService = Robolectric.buildService(CBTokenService.class, new Intent(mApp, CBTokenService.class));
		tokenService.create().startCommand(0, 1);
		return tokenService;
	}

	@Test
	public void issuedTokenIsSentToTheServerAndKept() throws Exception
	{
		fcmIssuesToken("fcm-token-first");

		ServiceController<CBTokenService> service = refreshAndSendToken();

		ServerTestSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		assertEquals("fcm-token-first", FirebaseInstanceId.getInstance().getToken());
		assertEquals("fcm-token-first", mMember.get("mb_registration_id"));
		assertEquals("fcm-token-first", RioPreferences.readString(mApp, "registration_token"));

		fcmIssuesToken("fcm-token-second");
		ServiceController<CBTokenService> again = refreshAndSendToken();
		ServerTestSupport.waitFor(() -> shadowOf(again.get()).isStoppedBySelf());
		assertEquals("fcm-token-second", mMember.get("mb_registration_id"));
		assertEquals("fcm-token-second", RioPreferences.readString(mApp, "registration_token"));
	}

	@Test
	public void refusedTokenIsNotKept() throws Exception
	{
		WebSession.setMbAuthKey(mApp, "an-old-session-key");		// the server answers 117
		fcmIssuesToken("fcm-token-refused");

		ServiceController<CBTokenService> service = refreshAndSendToken();

		ServerTestSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		assertEquals("", mMember.get("mb_registration_id"));
		String kept = RioPreferences.readString(mApp, "registration_token");
		assertTrue(kept, kept == null || kept.isEmpty());
	}
}

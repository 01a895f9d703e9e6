/*
 * Drives ActivityLogin under Robolectric against a local ReplacementServer to check the Google and
 * Kakao easy-login paths end to end. Each test seeds a provider account through the GoogleSignIn
 * or Session stubs, opens the screen with openLogin and taps the provider button. It then checks
 * three things: the next started activity, the member record in the server's store, and the
 * session values the app saved through WebSession and RioPreferences. setUp starts a fresh server
 * per test, and tearDown clears both provider accounts before stopping it.
 */
package com.lorledex.cryingbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvevel.util.RioPreferences;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.kakao.auth.Session;
import com.kakao.usermgmt.response.MeV2Response;
import com.lorledex.cryingbebe.scheduler.WebSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Member;
import stubs.server.ReplacementServer;

/** Easy login with Google and Kakao on ActivityLogin. */
@RunWith(RobolectricTestRunner.class)
public class EasyLoginTest
{
	/**
	 * Robolectric's application context; WebSession and RioPreferences are read through it, so the
	 * assertions see what the activity stored.
	 */
	private final Context mContext = RuntimeEnvironment.getApplication();
	private ReplacementServer mServer;
	private ActivityLogin mLogin;

	@Before
	public void setUp() throws Exception
	{
		// A new server per test, so each test starts from a member store that holds only what it
		// seeds.
		mServer = ServerTestSupport.startServer();
	}

	@After
	public void tearDown()
	{
		// The provider accounts are static and outlive a test; a leftover one would make the next
		// test log in as the wrong user.
		GoogleSignIn.setSignInAccount(null, null);
		Session.setAccount(null);
		mServer.stop();
	}

	/** Opens ActivityLogin with the caller's Intent and waits for easy_login_check to show the buttons. */
	private void openLogin(Intent intent)
	{
		// setup() takes the activity through create, start and resume before the wait below
		// begins.
		mLogin = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
		// The Google button turns visible only after the check, so the clicks that follow act on
		// the checked state.
		AppDriver.settle(() -> mLogin.findViewById(R.id.ActivityLogin_Button_GoogleLogin).getVisibility() == View.VISIBLE);
	}

	@Test
	public void googleAccountIsRegisteredAndLoggedIn()
	{
		// No member with this id exists in the store yet, so this login has to register one.
		GoogleSignIn.setSignInAccount("g.mom@example.com", "GoogleMom");
		openLogin(new Intent(mContext, ActivityLogin.class));

		mLogin.findViewById(R.id.ActivityLogin_Button_GoogleLogin).performClick();
		// The Google sign-in screen answers with the picked account.
		Intent signIn = shadowOf(mLogin).getNextStartedActivityForResult().intent;
		// The request intent itself is handed back as the result data; the account comes from
		// setSignInAccount above.
		shadowOf(mLogin).receiveResult(signIn, Activity.RESULT_OK, signIn);

		// a first login on this phone goes through the terms
		assertEquals(ActivityNewTerms.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
		// Linkage type and nickname come from the Google account, and the key saved on the phone
		// must be the new member's key.
		Member member = mServer.getStore().getMember("g.mom@example.com");
		assertEquals("google_login", member.get("mb_linkage"));
		assertEquals("GoogleMom", member.get("mb_nick"));
		assertEquals(member.mb_auth_key, WebSession.getMbAuthKey(mContext));
		// Opened without not_easy_login, the login leaves regular_member_login false; the Kakao
		// test checks the other case.
		assertFalse(RioPreferences.readBoolean(mContext, "regular_member_login"));
	}

	@Test
	public void kakaoForRegularMemberOpensSignUpUntilTheFormIsDone()
	{
		// An easy-login member using the app, sent to the login for a regular member's job (ActivityCommunity:859).
		Member member = ServerTestSupport.signIn(mServer, "k.mom@example.com", "KakaoMom");
		// With linkage state 0, the first Kakao click goes to ActivityNewRegister instead of
		// finishing the login.
		member.mb_linkage_state = 0;
		member.set("mb_linkage", "kakao_login");
		// Kept so the test can prove the second login issues a new auth key instead of reusing
		// this one.
		String oldKey = member.mb_auth_key;
		// Same id and nickname as the signed-in member, so the Kakao login matches the existing
		// member.
		Session.setAccount(new MeV2Response(7L, "k.mom@example.com", "KakaoMom", null, null));
		// not_easy_login is the extra that leads to regular_member_login being stored as true at
		// the end.
		openLogin(new Intent(mContext, ActivityLogin.class).putExtra("not_easy_login", true));

		mLogin.findViewById(R.id.ActivityLogin_Button_KakaoLogin).performClick();
		Intent register = AppDriver.nextStarted();
		assertEquals(ActivityNewRegister.class.getName(), register.getComponent().getClassName());
		// The register screen is told which provider already owns the id, and which id to fill in.
		assertEquals("kakao_login", register.getStringExtra("easy_id_exist"));
		assertEquals("k.mom@example.com", register.getStringExtra("mb_id"));

		// Sign-up now counts as done on the server, so the same button has to complete the login
		// this time.
		member.mb_linkage_state = 1;
		mLogin.findViewById(R.id.ActivityLogin_Button_KakaoLogin).performClick();

		// the session is made anew, and the terms asked again
		assertEquals(ActivityNewTerms.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
		// A fresh key replaces the one from signIn, and the phone holds the new one.
		assertNotEquals(oldKey, member.mb_auth_key);
		assertEquals(member.mb_auth_key, WebSession.getMbAuthKey(mContext));
		assertTrue(RioPreferences.readBoolean(mContext, "regular_member_login"));
	}
}

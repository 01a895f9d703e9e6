/*
 * Checks e-mail and password login on ActivityLogin against a local ReplacementServer that holds
 * one member with a known password and linkage state 1. The login helper fills both fields and
 * presses the login button. The tests then read the started activity, the session saved through
 * WebSession, toasts and the app's custom dialog. The first test follows a good login through the
 * terms screen, once cancelled and once agreed. The second covers a malformed id and a wrong
 * password, neither of which may leave a session behind.
 */
package com.lorledex.cryingbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorledex.cryingbebe.scheduler.WebSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Member;
import stubs.server.ReplacementServer;

/** E-mail login on ActivityLogin, opened as ActivityIntroduce opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest
{
	private final Context mContext = RuntimeEnvironment.getApplication();
	private ReplacementServer mServer;
	private Member mMember;
	private ActivityLogin mLogin;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		// Seeded before the activity is built, so the server already knows the member when the
		// login request arrives.
		mMember = mServer.getStore().addMember("mom@example.com");
		mMember.setPassword("secret77");
		mMember.mb_linkage_state = 1;
		// No wait follows setup(); the e-mail fields are used right away, unlike the Google button
		// in the easy-login test.
		mLogin = Robolectric.buildActivity(ActivityLogin.class, new Intent(mContext, ActivityLogin.class)).setup().get();
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	private void login(String id, String password)
	{
		((EditText)mLogin.findViewById(R.id.ActivityLogin_EditText_IdEmail)).setText(id);
		((EditText)mLogin.findViewById(R.id.ActivityLogin_EditText_Password)).setText(password);
		// The click only starts the login; callers wait or step the looper before checking what it
		// produced.
		mLogin.findViewById(R.id.ActivityLogin_ExtraDrawableButton_Login).performClick();
	}

	@Test
	public void loginStoresTheSessionAndOpensCommunityOnceTheTermsAreAgreed()
	{
		login("mom@example.com", "secret77");

		// The session is saved before the terms screen opens, so it can be checked while that
		// screen is on top.
		Intent terms = AppDriver.nextStarted();
		assertEquals(ActivityNewTerms.class.getName(), terms.getComponent().getClassName());
		assertEquals("mom@example.com", WebSession.getMbId(mContext));
		assertEquals(mMember.mb_auth_key, WebSession.getMbAuthKey(mContext));

		// going back from the terms leaves the user on the login screen
		shadowOf(mLogin).receiveResult(terms, Activity.RESULT_CANCELED, null);
		// A cancelled terms screen starts nothing and does not finish the login, so the user can
		// try again.
		assertNull(shadowOf(mLogin).getNextStartedActivity());
		assertFalse(mLogin.isFinishing());

		// Built from the very intent the login started, so the terms screen sees the same extras.
		Activity termsScreen = Robolectric.buildActivity(ActivityNewTerms.class, terms).setup().get();
		((CheckBox)termsScreen.findViewById(R.id.ActivityNewTerms_CheckBox_Privacy)).setChecked(true);
		((CheckBox)termsScreen.findViewById(R.id.ActivityNewTerms_CheckBox_Provision)).setChecked(true);
		// Both required boxes are ticked before the button; the screen's own result code is then
		// passed back unchanged.
		termsScreen.findViewById(R.id.ActivityNewTerms_Button_all).performClick();
		// The login reacts to whatever result the terms screen set, not to a code chosen by the
		// test.
		shadowOf(mLogin).receiveResult(terms, shadowOf(termsScreen).getResultCode(), null);

		assertEquals(ActivityCommunity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
		// On agreement the login starts ActivityCommunity and finishes itself, so back does not
		// return to it.
		assertTrue(mLogin.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServerErrorAndBadEmailSendsNothing()
	{
		// Spaces make the id no e-mail address; without the check the login would strip them and succeed.
		login("mom @example.com", "secret77");
		// A single looper step is enough here because the id check raises its toast without a
		// server call.
		AppDriver.idleStep();
		assertEquals(AppDriver.text(R.string.login_edittext_check_id_email), ShadowToast.getTextOfLatestToast());

		login("mom@example.com", "secret78");
		// A wrong password needs the server's answer, so the test waits until a dialog message
		// appears.
		AppDriver.settle(() -> AppDriver.dialogMessage() != null);
		assertEquals(AppDriver.text(R.string.app_error_password), AppDriver.dialogMessage());
		// A failed login stores no key, and the member's last-login field stays empty.
		assertNull(WebSession.getMbAuthKey(mContext));
		assertEquals("", mMember.get("mb_today_login"));
	}
}

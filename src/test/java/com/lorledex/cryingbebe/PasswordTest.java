/*
 * Robolectric tests of password recovery and password change against a replacement server that is
 * started before each test and stopped after it. The recovery test stores a member with a known
 * password and moves from the login screen to ActivityPasswordLost through the intent the login
 * screen started. It sends the email and checks that the mailed password replaced the old one. The
 * change test signs in, fails once with a wrong old password and gets its error dialog, then
 * succeeds with the right one.
 */
package com.lorledex.cryingbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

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
import stubs.server.ServerStore;

/** Password recovery from ActivityLogin and password change as ActivitySetting opens it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest
{
	private final Context mContext = RuntimeEnvironment.getApplication();
	private ReplacementServer mServer;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	/**
	 * Sets the text straight into the field, so no key events or input method run.
	 */
	private static void type(Activity activity, int id, String text)
	{
		((EditText)activity.findViewById(id)).setText(text);
	}

	@Test
	public void lostPasswordIsReplacedAndMailed()
	{
		Member member = mServer.getStore().addMember("mom@example.com");
		member.setPassword("forgotten1");
		Activity login = Robolectric.buildActivity(ActivityLogin.class, new Intent(mContext, ActivityLogin.class)).setup().get();
		login.findViewById(R.id.ActivityLogin_ExtraDrawableButton_PasswordLost).performClick();
		// Built from the intent the login screen started, so any extras it passes reach the
		// recovery screen.
		Activity lost = Robolectric.buildActivity(ActivityPasswordLost.class, AppDriver.nextStarted()).setup().get();

		type(lost, R.id.ActivityPasswordLost_EditText_IdEmail, "mom@example.com");
		lost.findViewById(R.id.ActivityPasswordLost_ExtraDrawableButton_Send).performClick();
		AppDriver.settle(lost::isFinishing);

		assertEquals(AppDriver.text(R.string.app_msg_email_certify), ShadowToast.getTextOfLatestToast());
		ServerStore.Mail mail = mServer.getStore().getOutbox().get(0);
		assertEquals("mom@example.com", mail.to);
		assertFalse(member.checkPassword("forgotten1"));
		// (?s) lets the dot cross newlines, and the greedy .* picks the last ': ' followed by
		// non-space characters and a newline. A line 'key: abc123' followed by a newline gives
		// abc123, which must now be the member's password.
		assertTrue(member.checkPassword(mail.body.replaceAll("(?s).*: (\\S+)\\n.*", "$1")));
	}

	@Test
	public void changeNeedsTheOldPassword()
	{
		Member member = ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
		Activity change = Robolectric.buildActivity(ActivityPasswordChange.class, new Intent(mContext, ActivityPasswordChange.class)).setup().get();
		type(change, R.id.ActivityPasswordChange_EditText_NewPassword, "newsecret9");
		type(change, R.id.ActivityPasswordChange_EditText_NewPasswordConfirm, "newsecret9");

		// signIn stored password1, so this old password is wrong and must bring up the error
		// dialog.
		type(change, R.id.ActivityPasswordChange_EditText_OldPassword, "password2");
		change.findViewById(R.id.ActivityPasswordChange_ExtraDrawableButton_Confirm).performClick();
		AppDriver.settle(() -> AppDriver.dialogMessage() != null);
		assertEquals(AppDriver.text(R.string.app_error_password), AppDriver.dialogMessage());
		// Closes the error dialog before the second attempt with the correct old password.
		AppDriver.clickDialogPositive();

		type(change, R.id.ActivityPasswordChange_EditText_OldPassword, "password1");
		change.findViewById(R.id.ActivityPasswordChange_ExtraDrawableButton_Confirm).performClick();
		AppDriver.settle(change::isFinishing);

		assertEquals(AppDriver.text(R.string.app_msg_password_change), ShadowToast.getTextOfLatestToast());
		assertTrue(member.checkPassword("newsecret9"));
	}
}

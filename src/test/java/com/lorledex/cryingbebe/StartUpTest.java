/*
 * Checks the start-up path from the launcher through ActivityPermission, the permission request
 * and the server checks, using the replacement server. startApp answers both permission steps in
 * order and returns the next screen started. The tests vary the stored session, the terms flag and
 * the server settings to reach login, community, terms, or the update and auth-key dialogs. Each
 * test starts its own server, and setUp stores mobile data as already accepted so no dialog
 * interrupts the start.
 */
package com.lorledex.cryingbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import com.belvevel.util.RioPreferences;
import com.lorledex.cryingbebe.scheduler.WebSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.Member;
import stubs.server.ReplacementServer;

/** The start-up gate, from the launcher through the permission screens and the server checks. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest
{
	private final Context mContext = RuntimeEnvironment.getApplication();
	private ReplacementServer mServer;
	private ActivityController<? extends Activity> mIntro;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		// The user accepted mobile data on an earlier start (Robolectric's network is mobile).
		RioPreferences.saveBoolean(mContext, "network_permission", true);
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	/** Launches the app, answers ActivityPermission and the permission request, and returns the screen started next. */
	private Intent startApp() throws Exception
	{
		mIntro = AppDriver.launcher().setup();
		mIntro.windowFocusChanged(true);

		// ActivityPermission must be the first screen started; it is answered before the system
		// permission request that follows it.
		Intent permission = AppDriver.nextStarted();
		assertEquals(ActivityPermission.class.getName(), permission.getComponent().getClassName());
		AppDriver.answerPermissionScreen(mIntro.get(), permission);
		AppDriver.allowPermissions(AppDriver.nextStarted());

		return AppDriver.nextStarted();
	}

	@Test
	public void withoutSessionTheLauncherEndsOnLogin() throws Exception
	{
		Intent next = startApp();

		assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
		assertTrue(mIntro.get().isFinishing());
		NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fresh start creates six notification channels and stores db_send_to_server as true and
		// alarm_mode as -1.
		assertEquals(6, nm.getNotificationChannels().size());
		assertTrue(RioPreferences.readBoolean(mContext, "db_send_to_server"));
		assertEquals(-1, RioPreferences.readInteger(mContext, "alarm_mode"));
	}

	@Test
	public void aSystemCheckNoticeThatIsOffLetsTheStartGoOn() throws Exception
	{
		// The system check values are filled on the server's settings, yet the start still ends on
		// login.
		mServer.getStore().getSettings().system_check_msg.addAll(Arrays.asList("0", "0", "1", "점검", "점검 중입니다"));

		assertEquals(ActivityLogin.class.getName(), startApp().getComponent().getClassName());
	}

	@Test
	public void storedSessionIsCheckedAndOpensCommunity() throws Exception
	{
		Member member = ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
		member.mb_linkage_state = 0;
		RioPreferences.saveBoolean(mContext, "terms1", true);
		RioPreferences.saveBoolean(mContext, "regular_member_login", true);

		Intent next = startApp();

		assertEquals(ActivityCommunity.class.getName(), next.getComponent().getClassName());
		// Opening the community stores the member's baby name read from the server and clears
		// regular_member_login.
		assertEquals("nick baby", RioPreferences.readString(mContext, "mb_baby_name"));
		assertEquals(false, RioPreferences.readBoolean(mContext, "regular_member_login"));
	}

	@Test
	public void storedSessionWithoutAgreedTermsOpensTheTermsOverCommunity() throws Exception
	{
		ServerTestSupport.signIn(mServer, "mom@example.com", "nick");

		// the most recently started screen comes first: the terms, over the community
		assertEquals(ActivityNewTerms.class.getName(), startApp().getComponent().getClassName());
		assertEquals(ActivityCommunity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
	}

	@Test
	public void updateOfferAndServerErrorCodeShowTheirDialogs() throws Exception
	{
		Member member = ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
		// The server's key no longer matches the stored session, and an update version of 99.0
		// makes the server offer an update.
		member.mb_auth_key = "a key the app no longer holds";
		mServer.getStore().getSettings().update_version = "99.0";

		mIntro = AppDriver.launcher().setup();
		mIntro.windowFocusChanged(true);
		AppDriver.answerPermissionScreen(mIntro.get(), AppDriver.nextStarted());
		AppDriver.allowPermissions(AppDriver.nextStarted());

		AppDriver.settle(() -> AppDriver.dialogMessage() != null);
		assertEquals(AppDriver.text(R.string.app_dialog_new_version), AppDriver.dialogMessage());
		// Declining the update lets the start go on to the auth-key check. Confirming that error
		// opens login and empties the stored auth key.
		AppDriver.dialog().findViewById(R.id.CustomDialog_ExtraDrawable_Negative).performClick();

		AppDriver.settle(() -> AppDriver.text(R.string.app_error_auth_key).equals(AppDriver.dialogMessage()));
		AppDriver.clickDialogPositive();

		assertEquals(ActivityLogin.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
		assertEquals("", WebSession.getMbAuthKey(mContext));
	}
}

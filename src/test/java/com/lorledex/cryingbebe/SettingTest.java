/*
 * Robolectric tests of ActivitySetting and ActivityAlarmSetting against a replacement server. Each
 * test starts signed in with terms1 set, and the screen is opened as it is without a push. The
 * tests check where the notice, terms, invitation and alarm buttons lead, and that a push intent
 * goes straight to the notice board. They check that the data and anonymity check boxes reach
 * preferences and the server, and that logout needs a confirm and clears the server session. They
 * also check that leaving needs two confirms, is refused when the server holds another key, and
 * then succeeds.
 */
package com.lorledex.cryingbebe;

import static com.lorledex.cryingbebe.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.belvevel.util.RioPreferences;
import com.lorledex.cryingbebe.config.Config;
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

/** The settings screen (ActivitySetting) and its alarm settings (ActivityAlarmSetting). */
@RunWith(RobolectricTestRunner.class)
public class SettingTest
{
	private ReplacementServer mServer;
	/**
	 * The member's server-side record, read to see what the screen sent.
	 */
	private Member mMember;
	private Application mApplication;

	@Before
	public void setUp() throws Exception
	{
		mApplication = RuntimeEnvironment.getApplication();
		mServer = ServerTestSupport.startServer();
		mMember = ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
		// Set here so that assertLogoutResult can show logout and leave reset it.
		RioPreferences.saveBoolean(mApplication, "terms1", true);
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	/** As ActivityCommunity starts it (request 12) when no push brought the app up. */
	private ActivitySetting open()
	{
		// A null bo_table and -1 for wr_id and gcm_code mean no push. The push case below passes
		// notice, 5 and 2 instead.
		Intent intent = new Intent(mApplication, ActivitySetting.class).putExtra("bo_table", (String)null).putExtra("wr_id", -1).putExtra("gcm_code", -1);
		return Robolectric.buildActivity(ActivitySetting.class, intent).setup().get();
	}

	/**
	 * The end state shared by logout and leave: finished with RESULT_OK and a logout extra for the
	 * caller, session key gone, and terms1 cleared.
	 */
	private static void assertLogoutResult(Activity activity)
	{
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("logout", shadowOf(activity).getResultIntent().getStringExtra("logout"));
		assertNull(WebSession.getMbAuthKey(activity));
		assertFalse(RioPreferences.readBoolean(activity, "terms1"));
	}

	@Test
	public void buttonsOpenNoticeTermsInviteAndAlarmSettings()
	{
		ActivitySetting activity = open();
		shadowOf(mApplication).clearNextStartedActivities();

		activity.findViewById(R.id.ActivitySetting_Button_Notice).performClick();
		Intent notice = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityBoardList.class.getName(), notice.getComponent().getClassName());
		assertEquals("notice", Config.ARRAY.BOARD_LIST[notice.getIntExtra("bo_index", -1)]);

		activity.findViewById(R.id.ActivitySetting_Button_AccessTerms).performClick();
		Intent terms = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityNewTerms.class.getName(), terms.getComponent().getClassName());
		// The default of true makes this check pass only if the extra is set to false.
		assertFalse(terms.getBooleanExtra("first_run", true));

		activity.findViewById(R.id.ActivitySetting_Button_Invitation).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent, whose text must be the invitation string.
		Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(mApplication.getString(R.string.invitation_text1), invite.getStringExtra(Intent.EXTRA_TEXT));

		activity.findViewById(R.id.ActivitySetting_Button_AlarmSetting).performClick();
		Intent alarm = shadowOf(activity).getNextStartedActivity();
		// Built from the intent the button started, so its extras reach the alarm screen.
		ActivityAlarmSetting alarmSetting = Robolectric.buildActivity(ActivityAlarmSetting.class, alarm).setup().get();
		CheckBox preview = (CheckBox)alarmSetting.findViewById(R.id.ActivityAlarmSetting_CheckBox_Preview);
		// Flips whatever the stored state was, so the check holds from either starting value.
		preview.setChecked(!preview.isChecked());
		assertEquals(preview.isChecked(), RioPreferences.readBoolean(mApplication, "alarm_preview"));
		alarmSetting.findViewById(R.id.ActivityAlarmSetting_LinearLayout_Community_AlarmSetting).performClick();
		// The community row opens the system's per-channel notification settings.
		assertEquals(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, shadowOf(alarmSetting).getNextStartedActivity().getAction());

		// A push for a notice opens the notice board at once.
		Intent push = new Intent(mApplication, ActivitySetting.class).putExtra("bo_table", "notice").putExtra("wr_id", 5).putExtra("gcm_code", 2);
		ActivitySetting fromPush = Robolectric.buildActivity(ActivitySetting.class, push).setup().get();
		notice = shadowOf(fromPush).getNextStartedActivity();
		// The notice screen receives the push's code and post number.
		assertEquals(2, notice.getIntExtra("gcm_code", -1));
		assertEquals(5, notice.getIntExtra("wr_id", -1));
	}

	@Test
	public void checkBoxesKeepServerDataChoiceAndAnonymityAtServer()
	{
		// This stored value leaves the anonymity box unchecked. Checking the box sends 0000-00-00
		// 00:00:00 to the server, and unchecking it brings this value back.
		RioPreferences.saveString(mApplication, "mb_anonymity_use", "9999-00-00 00:00:00");
		ActivitySetting activity = open();
		CheckBox database = (CheckBox)activity.findViewById(R.id.ActivitySetting_CheckBox_DatabaseAssent);
		CheckBox anonymity = (CheckBox)activity.findViewById(R.id.ActivitySetting_CheckBox_Anonymity_Use);
		assertFalse(anonymity.isChecked());

		// The database choice is written to preferences and follows the box in both directions.
		database.setChecked(true);
		assertTrue(RioPreferences.readBoolean(mApplication, "db_send_to_server"));
		database.setChecked(false);
		assertFalse(RioPreferences.readBoolean(mApplication, "db_send_to_server"));

		anonymity.performClick();
		waitWithClock(() -> "0000-00-00 00:00:00".equals(mMember.get("mb_anonymity_use")));

		// Turning it off asks first; cancel keeps it on.
		anonymity.performClick();
		clickNegative(latestDialog());
		assertTrue(anonymity.isChecked());
		anonymity.performClick();
		// Confirming stores the off value in preferences, and the server copy is then awaited.
		clickPositive(latestDialog());
		assertEquals("9999-00-00 00:00:00", RioPreferences.readString(mApplication, "mb_anonymity_use"));
		waitWithClock(() -> "9999-00-00 00:00:00".equals(mMember.get("mb_anonymity_use")));
	}

	@Test
	public void logoutAfterConfirmEndsSessionAtServer()
	{
		String key = mMember.mb_auth_key;
		ActivitySetting activity = open();

		activity.findViewById(R.id.ActivitySetting_Button_Logout).performClick();
		clickNegative(latestDialog());
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.ActivitySetting_Button_Logout).performClick();
		clickPositive(latestDialog());
		waitWithClock(activity::isFinishing);
		assertLogoutResult(activity);
		assertNull(mMember.mb_auth_key);
	}

	@Test
	public void leaveNeedsTwoConfirmsMarksMemberLeftAndRejectsStaleSession()
	{
		ActivitySetting activity = open();

		activity.findViewById(R.id.ActivitySetting_Button_Leave).performClick();
		clickPositive(latestDialog());
		Dialog second = latestDialog();
		// The first confirm leads to a second question, and cancelling that leaves the member in
		// place.
		assertEquals(mApplication.getString(R.string.setting_dialog_leave_requestion), dialogMessage(second));
		clickNegative(second);
		assertFalse(mMember.is_leave);

		// A session the server no longer knows is refused with its message.
		String key = mMember.mb_auth_key;
		// The server now holds a different key, so the app's stored key no longer matches.
		mMember.mb_auth_key = "other";
		activity.findViewById(R.id.ActivitySetting_Button_Leave).performClick();
		clickPositive(latestDialog());
		clickPositive(latestDialog());
		// Waits for the error dialog to show the message SchedulerError gives for that code, while
		// the member and the screen both stay.
		waitWithClock(() -> latestDialog().isShowing() && com.lorledex.cryingbebe.scheduler.SchedulerError.getError(mApplication, 117).equals(dialogMessage(latestDialog())));
		assertFalse(mMember.is_leave);
		assertFalse(activity.isFinishing());
		clickPositive(latestDialog());

		// With the matching key back, the same two confirms now end the membership and log out.
		mMember.mb_auth_key = key;
		activity.findViewById(R.id.ActivitySetting_Button_Leave).performClick();
		clickPositive(latestDialog());
		clickPositive(latestDialog());
		waitWithClock(activity::isFinishing);
		assertLogoutResult(activity);
		assertTrue(mMember.is_leave);
	}
}

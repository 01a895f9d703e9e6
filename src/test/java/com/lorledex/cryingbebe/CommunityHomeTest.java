/*
 * Tests ActivityCommunity under Robolectric against a ReplacementServer that is started and signed
 * into before each test and stopped after it. openCommunity builds the screen, gives it window
 * focus and moves the clock until the server's menu has groups. groupOf, clickGroup and clickChild
 * find menu rows by their board-table key and click them at their flat list positions. The tests
 * then check the next Intent the screen starts and its extras, along with dialogs, preferences,
 * alarms and cached files. Started activities queue up in Robolectric's shadow application, so
 * tests clear that queue after opening the screen and read each start in order.
 */
package com.lorledex.cryingbebe;

import static com.lorledex.cryingbebe.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belvevel.module.RioFileIO;
import com.belvevel.util.RioPreferences;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.module.ExtraStaticBitmapDownloader;
import com.lorledex.cryingbebe.service.CBTokenService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import stubs.server.Member;
import stubs.server.Post;
import stubs.server.ReplacementServer;

/** The community home (ActivityCommunity) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CommunityHomeTest
{
	private ReplacementServer mServer;
	/**
	 * The signed-in member as the server keeps it; the anonymity test polls its mb_anonymity_use
	 * field to see the agreement reach the server.
	 */
	private Member mMember;
	private Application mApplication;

	/**
	 * Every test gets its own server and session, so menus, posts and member fields never carry
	 * over from another test.
	 */
	@Before
	public void setUp() throws Exception
	{
		mApplication = RuntimeEnvironment.getApplication();
		mServer = ServerTestSupport.startServer();
		mMember = ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	/** The community screen with its first focus, its menu loaded from the server. */
	private ActivityCommunity openCommunity(Intent intent)
	{
		// setup() drives the activity through create, start and resume, and the focus change then
		// reaches it as it would on a device.
		ActivityController<ActivityCommunity> controller = Robolectric.buildActivity(ActivityCommunity.class, intent).setup();
		controller.windowFocusChanged(true);
		ActivityCommunity activity = controller.get();
		// With no groups, groupOf below would throw, so this waits until the server's menu has
		// filled the adapter with at least one group.
		waitWithClock(() -> menu(activity).getExpandableListAdapter().getGroupCount() > 0);
		return activity;
	}

	private static ExpandableListView menu(ActivityCommunity activity)
	{
		return (ExpandableListView)activity.findViewById(R.id.ActivityCommunityMenuList_ListView);
	}

	/**
	 * Adapter groups are compared by equals with the key, so each group object is the board-table
	 * string itself. A missing key fails the test with that key in the message rather than
	 * returning -1.
	 */
	private static int groupOf(ActivityCommunity activity, String boTable)
	{
		ExpandableListView list = menu(activity);
		for(int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++)
		{
			if(boTable.equals(list.getExpandableListAdapter().getGroup(i)))
				return i;
		}
		throw new AssertionError("no menu group " + boTable);
	}

	/**
	 * This is the index the screen is expected to pass as the bo_index extra. A key that is not in
	 * Config.ARRAY.BOARD_LIST gives -1.
	 */
	private static int boIndex(String boTable)
	{
		return Arrays.asList(Config.ARRAY.BOARD_LIST).indexOf(boTable);
	}

	/**
	 * The group is expanded first so its children have rows in the flat list that performItemClick
	 * addresses.
	 */
	private static void clickChild(ActivityCommunity activity, String group, int child)
	{
		ExpandableListView list = menu(activity);
		int groupPos = groupOf(activity, group);
		list.expandGroup(groupPos);
		// The packed position holds the group and child indexes, and the flat position counts
		// visible rows. With every earlier group collapsed, child 2 of group 3 sits at 3 + 1 + 2 =
		// 6.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPos, child));
		// Passing a null view and id 0 still routes the click through ExpandableListView's own
		// handling to the group or child click listener.
		list.performItemClick(null, flat, 0);
	}

	private static void clickGroup(ActivityCommunity activity, String group)
	{
		ExpandableListView list = menu(activity);
		// A group click either toggles the group's expansion or, for groups such as
		// best_contents_list, starts a screen, depending on how the activity handles it.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupOf(activity, group))), 0);
	}

	@Test
	public void startWithStoredSessionShowsServerMenuBannerAndRearmsAlarms() throws Exception
	{
		allowStart();
		// App classes keep their statics across tests in one JVM, so the bitmap is cleared here;
		// otherwise the later wait could be satisfied by an image from an earlier test.
		ReflectionHelpers.setStaticField(ExtraStaticBitmapDownloader.class, "mbitmapImage", null);
		addBannerPost(mServer, "main_bottom_banner", "봄맞이 이벤트", "봄맞이 이벤트", "");
		// Any value other than 100 before start; the test expects the review prompt to show and
		// the value to be stored as 100.
		RioPreferences.saveInteger(mApplication, "review_write", 9);
		// One day ahead (86,400,000 ms), so both the diary alarm and the first board alarm lie in
		// the future when the screen rearms alarms.
		long future = System.currentTimeMillis() + 86400000L;
		ExtraDatabase diary = new ExtraDatabase(mApplication);
		diary.setDatabaseName("db_grow_diary.db");
		diary.setTableName("tb_grow_diary");
		diary.setDatabaseVersion(3);
		// The schema and version match what the app opens, so the row inserted below is read back
		// as a stored alarm.
		diary.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, div TEXT, kind TEXT, date TEXT, time TEXT, virus TEXT, week TEXT, menu TEXT, position TEXT, state TEXT, amount TEXT, alarm_msg TEXT, image BLOB, sub_01 TEXT, sub_02 TEXT, sub_03 TEXT, sub_04 TEXT, sub_05 TEXT, sub_06 BLOB, sub_07 BLOB, sub_08 BLOB, sub_09 BLOB, sub_10 BLOB, memo TEXT)");
		diary.restore();
		ContentValues row = new ContentValues();
		// The diary keeps its date as epoch milliseconds in text form, unlike the board alarm's
		// formatted time.
		row.put("date", String.valueOf(future));
		row.put("alarm_msg", "BCG");
		row.put("sub_01", "1");
		diary.insert(row);
		ExtraDatabase boardAlarm = new ExtraDatabase(mApplication);
		boardAlarm.setDatabaseName("db_board_alarm.db");
		boardAlarm.setTableName("tb_board_alarm");
		boardAlarm.setDatabaseVersion(3);
		// Two board alarms go in: the future one and one in 2020. After start, one row is expected
		// to remain and two alarms in total are expected to be scheduled.
		boardAlarm.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, bo_table TEXT, mb_nick TEXT, mb_picture TEXT, wr_id TEXT, wr_subject TEXT, time TEXT)");
		boardAlarm.restore();
		// The future time is formatted with the default time zone in the same pattern as the fixed
		// past time, so both rows use one time format.
		for(String time : new String[] { new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(future)), "2020-01-01 10:00:00" })
		{
			row = new ContentValues();
			row.put("bo_table", "event");
			// The row with the 2020 time gets wr_id 8 and the future row gets 7, which keeps the
			// two rows apart.
			row.put("wr_id", time.startsWith("2020") ? "8" : "7");
			row.put("wr_subject", "event");
			row.put("time", time);
			boardAlarm.insert(row);
		}
		// A menu kept from an earlier run shows at once, before the server's.
		new RioFileIO(mApplication).writeInternalFile("[{\"code\":100,\"result\":[{\"bo_table\":\"notice\",\"sub_bo_table\":[],\"sub_name\":[]}],\"btn_set\":[]}]", "community_menu_board_json.cbb");

		// The intro screen with focus is expected to move on to ActivityCommunity; that Intent is
		// reused below so the community screen opens as the intro would open it.
		Robolectric.buildActivity(ActivityIntroduce.class).setup().windowFocusChanged(true);
		Intent toCommunity = nextStartedActivity();
		assertEquals(ActivityCommunity.class.getName(), toCommunity.getComponent().getClassName());

		ActivityCommunity community;
		// While the server is held, only the cached menu can show.
		synchronized(mServer.getStore())
		{
			// The cached JSON has one result entry, notice, so exactly one group can be present
			// while the server's answer is held back.
			ActivityController<ActivityCommunity> controller = Robolectric.buildActivity(ActivityCommunity.class, toCommunity).setup();
			controller.windowFocusChanged(true);
			community = controller.get();
			assertEquals(1, menu(community).getExpandableListAdapter().getGroupCount());
		}
		// Once the lock is released, the server's answer replaces the cached single-group menu
		// with the full one.
		waitWithClock(() -> menu(community).getExpandableListAdapter().getGroupCount() > 1);

		// The menu of the server's board configuration, with titles of Config's boards, kept as the cache.
		int adviceGroup = groupOf(community, "advice");
		// A null convertView makes the adapter inflate a new row, from which the shown title is
		// read.
		View groupRow = menu(community).getExpandableListAdapter().getGroupView(adviceGroup, false, null, menu(community));
		assertEquals(mApplication.getString(R.string.board_title_advice), ((TextView)groupRow.findViewById(R.id.RowCommunityMenuGroupList_TextView)).getText().toString());
		// The seeded cache had no insurance_group, so finding it shows the server's menu was
		// written over the cache.
		assertTrue(new RioFileIO(mApplication).readInternalFile("community_menu_board_json.cbb").contains("insurance_group"));

		// The bottom banner from the post of main_bottom_banner, its image at the server.
		ViewPager banner = (ViewPager)community.findViewById(R.id.ActivityCommunity_ViewPager_Rolling);
		// The pager gets an adapter only once the banner answer has arrived, so the visibility and
		// count checks must wait for it.
		waitWithClock(() -> banner.getAdapter() != null);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(1, banner.getAdapter().getCount());

		// The daily pop-up, the review prompt, the push token service.
		assertEquals(ActivityMainPopup.class.getName(), shadowOf(mApplication).getNextStartedActivity().getComponent().getClassName());
		assertEquals(mApplication.getString(R.string.app_dialog_review), dialogMessage(latestDialog()));
		assertEquals(100, RioPreferences.readInteger(mApplication, "review_write"));
		assertEquals(CBTokenService.class.getName(), shadowOf(mApplication).getNextStartedService().getComponent().getClassName());

		// The stored alarms armed again; the past board alarm deleted.
		ShadowAlarmManager alarms = shadowOf((AlarmManager)mApplication.getSystemService(Context.ALARM_SERVICE));
		// Expected alarms: the diary row and the future board alarm. The 2020 board alarm is
		// dropped rather than armed, leaving one row.
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertEquals(1, boardAlarm.getCount());

		// The ad picture, the server's infant_information_05.jpg, shows in the news feed's footer.
		waitWithClock(() -> ExtraStaticBitmapDownloader.getBitmapImage() != null);
		// The width of 160 identifies the image served by the server rather than any other bitmap.
		assertEquals(160, ExtraStaticBitmapDownloader.getBitmapImage().getWidth());
		ActivityNewsFeed feed = Robolectric.buildActivity(ActivityNewsFeed.class).setup().get();
		// assertSame shows the news feed footer uses the same bitmap instance the downloader holds
		// statically.
		assertSame(ExtraStaticBitmapDownloader.getBitmapImage(), ((BitmapDrawable)((ImageView)feed.findViewById(R.id.FooterBoardLoading_ImageView)).getDrawable()).getBitmap());
	}

	@Test
	public void menuGroupsExpandAndRouteToBoardsShopPhotobookAndEvent() throws Exception
	{
		// The newest event post; its wr_id is later expected in the Intent from the insurance
		// group's event child.
		Post event = addBannerPost(mServer, "event", "여름 이벤트", "", "");
		ActivityCommunity activity = openCommunity(new Intent(mApplication, ActivityCommunity.class));
		// Clears the starts made while the screen opened, so each getNextStartedActivity below
		// reads the start caused by the click before it.
		shadowOf(mApplication).clearNextStartedActivities();
		ExpandableListView list = menu(activity);

		int eventGroup = groupOf(activity, "event_group");
		clickGroup(activity, "event_group");
		assertTrue(list.isGroupExpanded(eventGroup));
		// The second click collapses the group again; the collapse is awaited while the clock
		// moves instead of being checked at once.
		clickGroup(activity, "event_group");
		waitWithClock(() -> !list.isGroupExpanded(eventGroup));

		// Clicking this group opens the board list directly, with the board's index in Config as
		// bo_index.
		clickGroup(activity, "best_contents_list");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityBoardList.class.getName(), intent.getComponent().getClassName());
		assertEquals(boIndex("best_contents_list"), intent.getIntExtra("bo_index", -1));

		// A category of a board, with the board's write button text.
		clickChild(activity, "advice", 2);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(boIndex("advice"), intent.getIntExtra("bo_index", -1));
		assertEquals("보험상담", intent.getStringExtra("ca_name"));
		assertTrue(intent.getBooleanExtra("is_btn_text", false));
		assertEquals("보험 상담 신청하기", intent.getStringExtra("btn_text"));

		// Child 1 of event_group opens the experience board, so a child can point to a board other
		// than its group's.
		clickChild(activity, "event_group", 1);
		assertEquals(boIndex("experience"), shadowOf(activity).getNextStartedActivity().getIntExtra("bo_index", -1));

		// The insurance group's event opens the newest event post.
		clickChild(activity, "insurance_group", 2);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityBoardView.class.getName(), intent.getComponent().getClassName());
		assertEquals("event", intent.getStringExtra("bo_table"));
		assertEquals(event.wr_id, intent.getIntExtra("wr_id", -1));

		// Shopping and photobook children open their own screens and name their target through a
		// string extra instead of bo_index.
		clickChild(activity, "shopping_group", 0);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityShopping.class.getName(), intent.getComponent().getClassName());
		assertEquals("shop_best_list", intent.getStringExtra("shop_name"));

		clickChild(activity, "photobook_group", 1);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityPhotoBookIntro.class.getName(), intent.getComponent().getClassName());
		assertEquals("story_photobook", intent.getStringExtra("photobook_type"));
	}

	@Test
	public void anonymousBoardAsksAgreementOnceAndServerKeepsIt()
	{
		// A stored value other than the zero date makes the screen ask for agreement before
		// opening the anonymous board.
		RioPreferences.saveString(mApplication, "mb_anonymity_use", "9999-00-00 00:00:00");
		ActivityCommunity activity = openCommunity(new Intent(mApplication, ActivityCommunity.class));
		shadowOf(mApplication).clearNextStartedActivities();

		clickGroup(activity, "anonymity");
		Dialog dialog = latestDialog();
		assertEquals(mApplication.getString(R.string.board_anonymity_see_str_msg), dialogMessage(dialog));
		// Declining starts nothing, and the next click asks again.
		clickNegative(dialog);
		assertNull(shadowOf(activity).getNextStartedActivity());

		clickGroup(activity, "anonymity");
		clickPositive(latestDialog());
		assertEquals(boIndex("anonymity"), shadowOf(activity).getNextStartedActivity().getIntExtra("bo_index", -1));
		// The agreement reaches the server asynchronously; the member's field there is awaited
		// until it becomes the zero date.
		waitWithClock(() -> "0000-00-00 00:00:00".equals(mMember.get("mb_anonymity_use")));

		// The third click starts the board with no dialog, so the agreement is remembered after it
		// is given once.
		clickGroup(activity, "anonymity");
		assertEquals(boIndex("anonymity"), shadowOf(activity).getNextStartedActivity().getIntExtra("bo_index", -1));
	}

	@Test
	public void bottomButtonsWriteButtonLogoutResultAndBackTwice()
	{
		ActivityCommunity activity = openCommunity(new Intent(mApplication, ActivityCommunity.class));
		shadowOf(mApplication).clearNextStartedActivities();

		// Buttons and screens are paired by index: the i-th button must start the i-th activity
		// class.
		int[] buttons = { R.id.ActivityCommunity_ExtraDrawableButton_Analysor, R.id.ActivityCommunity_ExtraDrawableButton_InfantInfomation,
			R.id.ActivityCommunity_ExtraDrawableButton_GrowDiary, R.id.ActivityCommunity_ExtraDrawableButton_Setting,
			R.id.ActivityCommunity_ExtraDrawableButton_WriteSelect };
		Class<?>[] screens = { ActivityCryingBeBe.class, ActivityInfantInformation.class, ActivityGrowDiary.class, ActivitySetting.class, ActivityWriteSelect.class };
		for(int i = 0; i < buttons.length; i++)
		{
			activity.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}

		// The write choice "text" opens the write form.
		shadowOf(activity).receiveResult(new Intent(activity, ActivityWriteSelect.class), 1, null);
		assertEquals(ActivityWriteForm.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// An easy-login member is asked to log in as a regular member first.
		RioPreferences.saveBoolean(mApplication, "regular_member_login", false);
		activity.findViewById(R.id.ActivityCommunity_ExtraDrawableButton_WriteSelect).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		clickPositive(latestDialog());
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("not_easy_login", false));

		// Settings' logout result goes to the login screen.
		activity.findViewById(R.id.ActivityCommunity_ExtraDrawableButton_Setting).performClick();
		Intent setting = shadowOf(activity).getNextStartedActivity();
		// Settings returning RESULT_OK with a logout extra equal to "logout" sends the user to the
		// login screen.
		shadowOf(activity).receiveResult(setting, android.app.Activity.RESULT_OK, new Intent().putExtra("logout", "logout"));
		assertEquals(ActivityLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnceWarnsAndTwiceWithinTwoSecondsExits()
	{
		ActivityCommunity activity = openCommunity(new Intent(mApplication, ActivityCommunity.class));

		// The first press only shows the back_finish toast and keeps the activity running.
		activity.onBackPressed();
		assertEquals(mApplication.getString(R.string.back_finish), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Moving the main looper three seconds ahead leaves the two-second window, so the next
		// press warns again instead of exiting.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// The clock has not moved since the previous press, so this second press falls within the
		// window: the activity finishes and kills its own process, as ShadowProcess records.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}

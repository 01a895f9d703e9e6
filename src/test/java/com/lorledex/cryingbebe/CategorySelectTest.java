/*
 * Exercises ActivityCategorySelect against a replacement server with a signed-in member. open()
 * starts the activity the way the write form does, gives it focus and advances the clock until the
 * expandable list has groups; group() looks up a group's index by its bo_table value. The tests
 * read the result Intent after a category child, a board group or a board child is clicked, and
 * check that a cached list file is used when the server offers no category_select menu, and that a
 * tap outside the list cancels.
 */
package com.lorledex.cryingbebe;

import static com.lorledex.cryingbebe.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.belvevel.module.RioFileIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.HomeModes;
import stubs.server.ReplacementServer;

/** The write screen's category choice (ActivityCategorySelect). */
@RunWith(RobolectricTestRunner.class)
public class CategorySelectTest
{
	private ReplacementServer mServer;
	private Application mApplication;

	@Before
	public void setUp() throws Exception
	{
		mApplication = RuntimeEnvironment.getApplication();
		mServer = ServerTestSupport.startServer();
		ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	private ActivityCategorySelect open()
	{
		// As ActivityWriteForm starts it (request 25).
		ActivityController<ActivityCategorySelect> controller = Robolectric.buildActivity(ActivityCategorySelect.class, new Intent(mApplication, ActivityCategorySelect.class)).setup();
		controller.windowFocusChanged(true);
		ActivityCategorySelect activity = controller.get();
		// Advances the clock until the adapter has groups, so no test clicks before the list has
		// loaded.
		waitWithClock(() -> list(activity).getExpandableListAdapter().getGroupCount() > 0);
		return activity;
	}

	private static ExpandableListView list(Activity activity)
	{
		return (ExpandableListView)activity.findViewById(R.id.ActivityCategorySelect_ListView);
	}

	private static int group(Activity activity, String boTable)
	{
		// Linear search that compares each group object with the bo_table string; a missing name
		// fails with an AssertionError that names it.
		for(int i = 0; i < list(activity).getExpandableListAdapter().getGroupCount(); i++)
		{
			if(boTable.equals(list(activity).getExpandableListAdapter().getGroup(i)))
				return i;
		}
		throw new AssertionError("no group " + boTable);
	}

	@Test
	public void categoryChildReturnsBoardCategoryAndButtonText()
	{
		ActivityCategorySelect activity = open();
		ExpandableListView list = list(activity);
		int advice = group(activity, "advice");

		// Clicking the advice header expands it rather than finishing.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(advice)), 0);
		assertTrue(list.isGroupExpanded(advice));
		// The child's flat position is computed only now, because a child has a flat position only
		// while its group is expanded.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(advice, 2)), 0);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("advice", result.getStringExtra("bo_table"));
		assertEquals("보험상담", result.getStringExtra("ca_name"));
		assertTrue(result.getBooleanExtra("is_btn_text", false));
		assertEquals("보험상담", result.getStringExtra("btn_ca_name"));
		assertEquals("보험 상담 신청하기", result.getStringExtra("btn_text"));
		// The activity also caches the server's list in an internal file; one of the board names
		// from that list must be in it.
		assertTrue(new RioFileIO(mApplication).readInternalFile("category_select_board_json.cbb").contains("insurance_notes"));
	}

	@Test
	public void boardGroupAndBoardChildReturnTheBoardWithoutCategory()
	{
		ActivityCategorySelect activity = open();
		ExpandableListView list = list(activity);

		// Clicking this group finishes at once with the board as the result.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group(activity, "baby_contest"))), 0);
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("baby_contest", result.getStringExtra("bo_table"));
		// A board without a category returns an empty string, not null.
		assertEquals("", result.getStringExtra("ca_name"));
		assertEquals("우리 아기 자랑하기", result.getStringExtra("btn_text"));

		// The first activity has finished, so a fresh one is opened.
		activity = open();
		list = list(activity);
		int events = group(activity, "event_group");
		// Expanded directly so the child below gets a flat position.
		list.expandGroup(events);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(events, 1)), 0);
		result = shadowOf(activity).getResultIntent();
		assertEquals("experience_notes", result.getStringExtra("bo_table"));
		assertEquals("", result.getStringExtra("ca_name"));
	}

	@Test
	public void cachedListShowsFirstAndOutsideTapCancels()
	{
		// Drops the server's category_select menu groups, so only the cached file can fill the
		// list.
		mServer.getStore().table("menu_groups", HomeModes.MenuGroup.class).removeIf(group -> "category_select".equals(group.bo_mode));
		// A cached list with the single board food_recipe, written before the activity opens.
		new RioFileIO(mApplication).writeInternalFile("[{\"code\":100,\"result\":[{\"bo_table\":\"food_recipe\",\"sub_bo_table\":[],\"sub_name\":[]}],\"btn_set\":[]}]", "category_select_board_json.cbb");

		ActivityCategorySelect activity = open();
		assertEquals("food_recipe", list(activity).getExpandableListAdapter().getGroup(0));

		// A click on the outer layout cancels the choice.
		activity.findViewById(R.id.ActivityCategorySelect_Layout).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}

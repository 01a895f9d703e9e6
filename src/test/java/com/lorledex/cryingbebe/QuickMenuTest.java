/*
 * A Robolectric test of the quick menu, opened on ActivitySetting with a signed-in member, two
 * social posts and stored memo and news-feed counts. It presses the screen's action button and
 * checks that the sliding menu opens with the member in its header and that the social pager holds
 * both posts. It also checks that count markers show on exactly the two rows whose counts are set,
 * and that each list position starts its screen with the right extras.
 */
package com.lorledex.cryingbebe;

import static com.lorledex.cryingbebe.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belvevel.util.RioPreferences;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.fregment.FragmentQuickMenuList;
import com.lorledex.cryingbebe.widget.ExtraActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubs.server.HomeModes;
import stubs.server.ReplacementServer;

/** The quick (sliding) menu of every screen, here opened on the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickMenuTest
{
	private ReplacementServer mServer;
	private Application mApplication;

	@Before
	public void setUp() throws Exception
	{
		mApplication = RuntimeEnvironment.getApplication();
		mServer = ServerTestSupport.startServer();
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	/**
	 * Searches depth-first in child order, and returns the first view of the type (the root
	 * included) or null when none matches.
	 */
	private static <T extends View> T find(View view, Class<T> type)
	{
		if(type.isInstance(view))
			return type.cast(view);
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				T found = find(((ViewGroup)view).getChildAt(i), type);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void actionButtonOpensMenuWithProfileSocialBannersCountsAndRoutes() throws Exception
	{
		ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
		// Both posts carry end dates far in the future and must both appear as social pages. The
		// second post has an empty link.
		addBannerPost(mServer, HomeModes.SOCIAL_BOARD, "체험단 모집", "ActivityCryingbebeLink bo_table: experience, wr_id: 3", "2099-12-31 23:59:59");
		addBannerPost(mServer, HomeModes.SOCIAL_BOARD, "이벤트", "", "2099-12-31 23:59:59");
		// Non-zero memo and news-feed counts, which should mark those two rows below.
		RioPreferences.saveInteger(mApplication, "mn_count", 2);
		RioPreferences.saveInteger(mApplication, "nf_count", 1);
		ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class, new Intent(mApplication, ActivitySetting.class)).setup().get();
		View root = activity.findViewById(android.R.id.content);

		// Found by class. Its second child is a group whose first child is clicked to open the
		// menu.
		ExtraActionButton actionButton = find(root, ExtraActionButton.class);
		((ViewGroup)actionButton.getChildAt(1)).getChildAt(0).performClick();
		SlidingMenu slidingMenu = find(root, SlidingMenu.class);
		assertTrue(slidingMenu.isMenuShowing());

		FragmentQuickMenuList menu = (FragmentQuickMenuList)activity.getSupportFragmentManager().findFragmentById(R.id.FragmentQuickMenu_Fragment_QuickMenuList);
		TextView nickName = (TextView)menu.getView().findViewById(R.id.HeaderQuickMenuList_TextView_NickName);
		// The header is filled in asynchronously, so the test waits for its text before comparing.
		waitWithClock(() -> nickName.getText().length() > 0);
		assertEquals("nick(새싹맘)", nickName.getText().toString());
		assertEquals("mom@example.com", ((TextView)menu.getView().findViewById(R.id.HeaderQuickMenuList_TextView_IdEmail)).getText().toString());

		ViewPager social = (ViewPager)menu.getView().findViewById(R.id.FragmentQuickMenuList_ViewPager_Social);
		waitWithClock(() -> social.getAdapter() != null);
		assertEquals(2, social.getAdapter().getCount());

		// Nine rows after the header; the memo and news feed rows marked by their counts.
		ListView list = menu.getListView();
		// Ten entries: the header at position 0 plus nine menu rows.
		assertEquals(10, list.getAdapter().getCount());
		// Must stay sorted for binarySearch. Positions 1 and 7 are the news-feed and memo rows, as
		// screens below shows.
		int[] marked = { 1, 7 };
		for(int position = 1; position <= 9; position++)
		{
			View row = list.getAdapter().getView(position, null, list);
			// For example, position 7 is found so its marker must be VISIBLE, and position 2 is
			// not found so its marker must be GONE.
			int visibility = Arrays.binarySearch(marked, position) >= 0 ? View.VISIBLE : View.GONE;
			assertEquals("row " + position, visibility, row.findViewById(R.id.RowQuickMenuList_ImageView_New).getVisibility());
		}

		shadowOf(mApplication).clearNextStartedActivities();
		// The expected screen for each list position, header first. The three ActivityBoardList
		// rows differ only by board.
		Class<?>[] screens = { ActivityMemberProfile.class, ActivityNewsFeed.class, ActivityShopping.class, ActivityPhotoBookIntro.class,
			ActivityBoardList.class, ActivityBoardList.class, ActivityBoardList.class, ActivityMemo.class, ActivityFriend.class, ActivityAroundMom.class };
		// Board names for those rows, checked by looking bo_index up in Config.ARRAY.BOARD_LIST.
		String[] boards = { null, null, null, null, "my_contents_list", "my_comments_list", "scrap_list", null, null, null };
		for(int position = 0; position < screens.length; position++)
		{
			// Clicks by position with the position as the row id, and the started screen is then
			// taken off the queue.
			list.performItemClick(null, position, position);
			Intent intent = shadowOf(mApplication).getNextStartedActivity();
			assertEquals(screens[position].getName(), intent.getComponent().getClassName());
			if(boards[position] != null)
				assertEquals(boards[position], Config.ARRAY.BOARD_LIST[intent.getIntExtra("bo_index", -1)]);
			// The header row opens the signed-in member's own profile.
			if(position == 0)
				assertEquals("mom@example.com", intent.getStringExtra("mb_id"));
			// The third row passes shop_name to the shopping screen.
			if(position == 2)
				assertEquals("shop_my_page", intent.getStringExtra("shop_name"));
		}

		// A row closes the menu.
		waitWithClock(() -> !slidingMenu.isMenuShowing());
	}
}

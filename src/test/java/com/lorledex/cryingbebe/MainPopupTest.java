/*
 * Robolectric tests of ActivityMainPopup against a replacement server. Each test starts the server
 * and signs a member in, and the server is stopped afterwards. One test stores two popup-board
 * posts and checks that the pager holds both pages and that tapping each page's image starts the
 * screen its link names. It then checks that the right button moves to the second page, and that
 * the day-out button finishes the popup and stores today's date so ActivityCommunity starts no
 * popup. The other test shows that a popup with no posts finishes on its own.
 */
package com.lorledex.cryingbebe;

import static com.lorledex.cryingbebe.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belvevel.util.RioPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import stubs.server.HomeModes;
import stubs.server.ReplacementServer;

/** The daily pop-up (ActivityMainPopup) that the community screen opens. */
@RunWith(RobolectricTestRunner.class)
public class MainPopupTest
{
	private ReplacementServer mServer;
	private Application mApplication;

	@Before
	public void setUp() throws Exception
	{
		mApplication = RuntimeEnvironment.getApplication();
		// The server must run before signIn, which writes the member into the server's store and
		// the session into the app's preferences.
		mServer = ServerTestSupport.startServer();
		ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	private ActivityMainPopup openPopup()
	{
		// setup() takes the activity through create, start and resume. Window focus is then given
		// separately, so any work the popup does on gaining focus also runs.
		ActivityController<ActivityMainPopup> controller = Robolectric.buildActivity(ActivityMainPopup.class, new Intent(mApplication, ActivityMainPopup.class)).setup();
		controller.windowFocusChanged(true);
		return controller.get();
	}

	@Test
	public void popupPagesThePopupPostsAndNotTodayKeepsItClosedToday() throws Exception
	{
		// pages stored with no end date (bf_content)
		addBannerPost(mServer, HomeModes.POPUP_BOARD, "가을 포토북 할인", "ActivityCryingbebeLink bo_table: photobook_intro, wr_id: 0", null);
		addBannerPost(mServer, HomeModes.POPUP_BOARD, "새 기능 안내", "ActivityCryingbebeLink bo_table: notice, wr_id: 1", null);
		ActivityMainPopup popup = openPopup();

		ViewPager pager = (ViewPager)popup.findViewById(R.id.ActivityMainPopup_ViewPager_PopupRolling);
		// The test waits for the adapter to be set after the posts arrive, because counting pages
		// any earlier would fail.
		waitWithClock(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());

		// Open events: no countdown, and a tap on a page opens its link.
		Set<String> opened = new HashSet<String>();
		// With two pages and the ViewPager's default off-screen limit of one, both pages are
		// attached children, so this loop reaches each post.
		for(int i = 0; i < pager.getChildCount(); i++)
		{
			View page = pager.getChildAt(i);
			TextView state = (TextView)page.findViewById(R.id.FragmentSocial_TextView_State);
			waitWithClock(() -> state.getText().length() > 0);
			assertEquals(popup.getString(R.string.social_event), state.getText().toString());
			page.findViewById(R.id.FragmentPopup_ImageView_Image).performClick();
			// getNextStartedActivity takes each tap's started activity off the queue. A set is
			// used because child order need not match post order.
			opened.add(shadowOf(mApplication).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(new HashSet<String>(Arrays.asList(ActivityPhotoBookIntro.class.getName(), ActivityNoticeView.class.getName())), opened);
		popup.findViewById(R.id.ActivityMainPopup_ExtraDrawableButton_Right).performClick();
		assertEquals(1, pager.getCurrentItem());

		popup.findViewById(R.id.ActivityMainPopup_ExtraDrawableButton_DayOut).performClick();
		assertTrue(popup.isFinishing());
		// Uses the same pattern and the default time zone that the stored day is compared in.
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		assertEquals(today, RioPreferences.readString(mApplication, "main_popup_day"));

		// The community screen opens no pop-up again today.
		shadowOf(mApplication).clearNextStartedActivities();
		// Started intents were cleared just before this, so the loop below sees only what the
		// community screen starts.
		Robolectric.buildActivity(ActivityCommunity.class, new Intent(mApplication, ActivityCommunity.class)).setup();
		Intent started;
		// Drains every intent the community screen started, and any one naming the popup fails the
		// test.
		while((started = shadowOf(mApplication).getNextStartedActivity()) != null)
			assertNotEquals(ActivityMainPopup.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void popupWithoutPostsClosesItself()
	{
		ActivityMainPopup popup = openPopup();

		// With no posts stored the popup ends itself, and the wait passes once isFinishing turns
		// true.
		waitWithClock(popup::isFinishing);
	}
}

/*
 * Exercises the friend screens against a seeded server in which dad and kim exist and mom is
 * signed in. Requests are made either through a profile's button or by writing Friend rows
 * straight into the friends table. Each test then opens ActivityFriend, switches tabs by their
 * buttons, presses row buttons and confirms each dialog. It waits until the stored fr_accept
 * values and the list's row counts both reach the expected state. Row counts include rows that
 * hold no request, so one request shows as two rows with the request at index 1.
 */
package com.lorledex.cryingbebe;

import static com.lorledex.cryingbebe.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvevel.util.RioPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.Member;
import stubs.server.ReplacementServer;
import stubs.server.SocialModes;

/** Friends: a request from a profile, the waiting, friends and rejected tabs. */
@RunWith(RobolectricTestRunner.class)
public class SocialFriendTest
{
	private ReplacementServer mServer;
	private Member mDad;
	private Member mKim;
	private Member mMom;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		mDad = addMember(mServer, "dad@example.com", "dad", "서울 강남구 역삼동");
		mKim = addMember(mServer, "kim@example.com", "kim", "서울 강남구 삼성동");
		mMom = ServerTestSupport.signIn(mServer, "mom@example.com", "mom");
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	private List<SocialModes.Friend> friends()
	{
		return mServer.getStore().table("friends", SocialModes.Friend.class);
	}

	private SocialModes.Friend seedRequest(Member from, Member to)
	{
		// The returned object is the one added to the store, so later changes to it, as in the
		// cancelled-meanwhile test, are what the server reads.
		SocialModes.Friend friend = new SocialModes.Friend();
		friend.fr_id = mServer.getStore().nextId("friends");
		friend.fr_send_mb_id = from.mb_id;
		friend.fr_recv_mb_id = to.mb_id;
		friend.fr_datetime = "2026-03-01 10:00:00";
		friends().add(friend);
		return friend;
	}

	/** ActivityFriend with the tab's list on screen: the quick menu's intent, or the friend push's with gcm_code 6. */
	private Activity openFriends(Intent intent)
	{
		return Robolectric.buildActivity(ActivityFriend.class, intent).setup().get();
	}

	private static ListView list(Activity activity, int id)
	{
		// The tab's list may not be in the view hierarchy right after setup or a tab click, so it
		// is fetched only once waitFor finds it.
		ServerTestSupport.waitFor(() -> activity.findViewById(id) != null);
		return activity.findViewById(id);
	}

	private static void waitForRows(ListView list, int rows)
	{
		// Counts every adapter row, so rows that hold no request are included in the count.
		ServerTestSupport.waitFor(() -> list.getAdapter().getCount() == rows);
	}

	@Test
	public void requestFromProfileIsAcceptedOnWaitTabAndEndedOnFriendsTab()
	{
		// mom asks dad from his profile, opened as the memo box opens it
		Intent profileIntent = new Intent(context(), ActivityMemberProfile.class).putExtra("mb_id", mDad.mb_id).putExtra("is_friend", false).putExtra("is_leave", false);
		Activity profile = Robolectric.buildActivity(ActivityMemberProfile.class, profileIntent).setup().get();
		ServerTestSupport.waitFor(() -> text(profile.findViewById(android.R.id.content), R.id.ActivityMemberProfile_TextView_NickName).contains("dad"));
		profile.findViewById(R.id.ActivityMemberProfile_Button_AcceptFriend).performClick();
		ServerTestSupport.waitFor(() -> friends().size() == 1);
		// A request made from a profile is stored with fr_accept A and raises dad's fn_count to 1.
		assertEquals("A", friends().get(0).fr_accept);
		assertEquals(1, mDad.fn_count);

		// dad opens the friend push
		actAs(mDad);
		// Set to 1 so the assertion below shows that opening the push intent with gcm_code 6
		// resets it to 0.
		RioPreferences.saveInteger(context(), "fn_count", 1);
		Activity activity = openFriends(new Intent(context(), ActivityFriend.class).putExtra("gcm_code", 6).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		ListView wait = list(activity, R.id.FragmentFriendWait_ListView_WaitList);
		waitForRows(wait, 2);
		assertEquals(0, RioPreferences.readInteger(context(), "fn_count"));
		View row = row(wait, 1);
		assertEquals("mom", text(row, R.id.RowFriendList_TextView_NickName));
		assertEquals(View.VISIBLE, row.findViewById(R.id.RowFriendList_Button_Accept).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.RowFriendList_Button_Pass).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.RowFriendList_Button_Cancel).getVisibility());

		row.findViewById(R.id.RowFriendList_Button_Accept).performClick();
		confirm();
		// Accepting turns the stored A into F, empties the waiting list and brings dad's fn_count
		// back to 0.
		ServerTestSupport.waitFor(() -> "F".equals(friends().get(0).fr_accept));
		waitForRows(wait, 0);
		assertEquals(0, mDad.fn_count);

		activity.findViewById(R.id.ActivityFriend_Button_Accept).performClick();
		ListView accepted = list(activity, R.id.FragmentFriendAccept_ListView_AcceptList);
		waitForRows(accepted, 2);
		assertEquals("mom", text(row(accepted, 1), R.id.RowFriendList_TextView_NickName));
		assertTrue(SocialModes.isFriend(mServer.getStore(), mDad.mb_id, mMom.mb_id));

		// Ending the friendship from a long press deletes the row from the store instead of
		// changing its state.
		longPress(accepted, 1);
		confirm();
		ServerTestSupport.waitFor(() -> friends().isEmpty());
		waitForRows(accepted, 0);
	}

	@Test
	public void waitTabRejectsAndCancelsThenPassTabClears()
	{
		seedRequest(mKim, mMom);
		SocialModes.Friend mine = seedRequest(mMom, mDad);

		Activity activity = openFriends(new Intent(context(), ActivityFriend.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		activity.findViewById(R.id.ActivityFriend_Button_Wait).performClick();
		ListView wait = list(activity, R.id.FragmentFriendWait_ListView_WaitList);
		// There are four rows: kim's received request at index 1 and mom's own request to dad at
		// index 3, while rows 0 and 2 hold no request.
		waitForRows(wait, 4);
		// received first, then sent; my own request can only be cancelled
		assertEquals("kim", text(row(wait, 1), R.id.RowFriendList_TextView_NickName));
		assertEquals("dad", text(row(wait, 3), R.id.RowFriendList_TextView_NickName));
		assertEquals(View.VISIBLE, row(wait, 3).findViewById(R.id.RowFriendList_Button_Cancel).getVisibility());
		assertEquals(View.GONE, row(wait, 3).findViewById(R.id.RowFriendList_Button_Accept).getVisibility());

		row(wait, 1).findViewById(R.id.RowFriendList_Button_Pass).performClick();
		confirm();
		// friends().get(0) is kim's request, seeded first. Passing it sets P, which leaves only
		// the sent group, whose request is now at index 1.
		ServerTestSupport.waitFor(() -> "P".equals(friends().get(0).fr_accept));
		waitForRows(wait, 2);

		row(wait, 1).findViewById(R.id.RowFriendList_Button_Cancel).performClick();
		confirm();
		ServerTestSupport.waitFor(() -> "C".equals(mine.fr_accept));
		waitForRows(wait, 0);

		activity.findViewById(R.id.ActivityFriend_Button_Pass).performClick();
		ListView pass = list(activity, R.id.FragmentFriendPass_ListView_PasstList);
		waitForRows(pass, 2);
		View kim = row(pass, 1);
		assertEquals("kim", text(kim, R.id.RowFriendList_TextView_NickName));
		assertEquals(View.VISIBLE, kim.findViewById(R.id.RowFriendList_Button_Clear).getVisibility());
		kim.findViewById(R.id.RowFriendList_Button_Clear).performClick();
		confirm();
		// Clearing deletes kim's passed row, and the one left in the store is mom's cancelled
		// request.
		ServerTestSupport.waitFor(() -> friends().size() == 1);
		waitForRows(pass, 0);
	}

	@Test
	public void acceptingARequestCancelledMeanwhileShowsWhyAndReloads()
	{
		SocialModes.Friend request = seedRequest(mKim, mMom);

		Activity activity = openFriends(new Intent(context(), ActivityFriend.class).putExtra("gcm_code", 6));
		ListView wait = list(activity, R.id.FragmentFriendWait_ListView_WaitList);
		waitForRows(wait, 2);
		// Cancelling in the store after the list has loaded means the accept below hits a request
		// that is no longer waiting.
		request.fr_accept = "C";

		row(wait, 1).findViewById(R.id.RowFriendList_Button_Accept).performClick();
		confirm();
		ServerTestSupport.waitFor(() -> dialog().isShowing() && dialogMessage().equals(context().getString(R.string.app_error_accept_cancel_friend)));
		waitForRows(wait, 0);
		// The failed accept left the stored C in place.
		assertEquals("C", request.fr_accept);
	}
}

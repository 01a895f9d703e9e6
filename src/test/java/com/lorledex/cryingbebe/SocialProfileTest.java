/*
 * Checks ActivityMemberProfile for another member, a friend, oneself and the service's own id.
 * Each test opens the screen with the extras the lists pass and waits for the server's answer to
 * fill the nickname. It then checks which buttons are visible and what each one starts. It also
 * checks how the server's store records friend requests and poor reports. The server lives for one
 * test, started in setUp and stopped in tearDown.
 */
package com.lorledex.cryingbebe;

import static com.lorledex.cryingbebe.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorledex.cryingbebe.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubs.server.Member;
import stubs.server.ReplacementServer;
import stubs.server.SocialModes;

/** Member profiles: another member's and one's own, with their routes. */
@RunWith(RobolectricTestRunner.class)
public class SocialProfileTest
{
	private ReplacementServer mServer;
	private Member mDad;
	private Member mMom;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		// Dad's addr1 has four words; the profile is expected to show only the first two.
		mDad = addMember(mServer, "dad@example.com", "dad", "서울 강남구 역삼동 12");
		mMom = ServerTestSupport.signIn(mServer, "mom@example.com", "mom");
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	/** ActivityMemberProfile as the lists open it (mb_id, is_friend, is_leave), once the profile answer is shown. */
	private Activity openProfile(Member member, boolean isFriend)
	{
		// is_leave is always false here, and is_friend comes from the caller, not from the server.
		Intent intent = new Intent(context(), ActivityMemberProfile.class).putExtra("mb_id", member.mb_id).putExtra("is_friend", isFriend).putExtra("is_leave", false);
		Activity activity = Robolectric.buildActivity(ActivityMemberProfile.class, intent).setup().get();
		// The nickname stays empty until the profile answer arrives, so a non-empty nickname marks
		// the screen as loaded.
		ServerTestSupport.waitFor(() -> shown(activity, R.id.ActivityMemberProfile_TextView_NickName).length() > 0);
		return activity;
	}

	private static String shown(Activity activity, int id)
	{
		return text(activity.findViewById(android.R.id.content), id);
	}

	private static int visibility(Activity activity, int id)
	{
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void otherMembersProfileShowsHerAndOpensContentsAndTakesAReport()
	{
		Activity activity = openProfile(mDad, false);

		// Each field is shown after a " : " prefix.
		assertEquals(" : dad", shown(activity, R.id.ActivityMemberProfile_TextView_NickName));
		assertEquals(" : dad baby", shown(activity, R.id.ActivityMemberProfile_TextView_BabyName));
		assertEquals(" : 서울 강남구", shown(activity, R.id.ActivityMemberProfile_TextView_Addr_01));
		// A non-friend sees content view and accept-friend, while memo and profile update stay
		// hidden.
		assertEquals(View.VISIBLE, visibility(activity, R.id.ActivityMemberProfile_Button_ContentView));
		assertEquals(View.VISIBLE, visibility(activity, R.id.ActivityMemberProfile_Button_AcceptFriend));
		assertEquals(View.GONE, visibility(activity, R.id.ActivityMemberProfile_Button_SendMemo));
		assertEquals(View.GONE, visibility(activity, R.id.ActivityMemberProfile_Button_ProfileUpdate));

		activity.findViewById(R.id.ActivityMemberProfile_Button_ContentView).performClick();
		Intent contents = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityBoardList.class.getName(), contents.getComponent().getClassName());
		// bo_index is the position of contents_list in Config.ARRAY.BOARD_LIST, so the board list
		// opens filtered to Dad's posts through other_mb_id.
		assertEquals(Arrays.asList(Config.ARRAY.BOARD_LIST).indexOf("contents_list"), contents.getIntExtra("bo_index", -1));
		assertEquals(mDad.mb_id, contents.getStringExtra("other_mb_id"));

		// The report needs a confirmation. On success the screen finishes with result code 15 and
		// shows the success message, and the store gains one poor report naming Dad.
		activity.findViewById(R.id.ActivityMemberProfile_Button_bad_report).performClick();
		confirm();
		ServerTestSupport.waitFor(activity::isFinishing);
		assertEquals(15, shadowOf(activity).getResultCode());
		assertEquals(context().getString(R.string.app_error_nogood_success), dialogMessage());
		List<SocialModes.PoorReport> reports = mServer.getStore().table("poor_reports", SocialModes.PoorReport.class);
		assertEquals(1, reports.size());
		assertEquals(mDad.mb_id, reports.get(0).poor_id);
	}

	@Test
	public void friendsProfileOffersAMemoAndOwnProfileOffersFriendsAndEdit()
	{
		// A friends row from Dad to Mom with fr_accept F is seeded directly, alongside is_friend
		// true in the intent.
		SocialModes.Friend friend = new SocialModes.Friend();
		friend.fr_id = mServer.getStore().nextId("friends");
		friend.fr_send_mb_id = mDad.mb_id;
		friend.fr_recv_mb_id = mMom.mb_id;
		friend.fr_accept = "F";
		mServer.getStore().table("friends", SocialModes.Friend.class).add(friend);

		// For a friend, send-memo replaces accept-friend. The memo form gets Dad's id, nick and
		// the friend flag.
		Activity dad = openProfile(mDad, true);
		assertEquals(View.VISIBLE, visibility(dad, R.id.ActivityMemberProfile_Button_SendMemo));
		assertEquals(View.GONE, visibility(dad, R.id.ActivityMemberProfile_Button_AcceptFriend));
		dad.findViewById(R.id.ActivityMemberProfile_Button_SendMemo).performClick();
		Intent memo = shadowOf(dad).getNextStartedActivity();
		assertEquals(ActivityMemoSendForm.class.getName(), memo.getComponent().getClassName());
		assertEquals(mDad.mb_id, memo.getStringExtra("mb_id"));
		assertEquals("dad", memo.getStringExtra("mb_nick"));
		assertTrue(memo.getBooleanExtra("is_friend", false));

		// On one's own profile the report button is hidden, and the friend list and profile update
		// buttons open their screens.
		Activity own = openProfile(mMom, false);
		assertEquals(View.GONE, visibility(own, R.id.ActivityMemberProfile_Button_bad_report));
		own.findViewById(R.id.ActivityMemberProfile_Button_FriendList).performClick();
		assertEquals(ActivityFriend.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
		own.findViewById(R.id.ActivityMemberProfile_Button_ProfileUpdate).performClick();
		assertEquals(ActivityRegisterUpdate.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());

		// An mb_id of cryingbebe, with no other extras, makes the profile screen finish on its
		// own.
		Intent service = new Intent(context(), ActivityMemberProfile.class).putExtra("mb_id", "cryingbebe");
		Activity cryingbebe = Robolectric.buildActivity(ActivityMemberProfile.class, service).setup().get();
		ServerTestSupport.waitFor(cryingbebe::isFinishing);
	}

	@Test
	public void secondFriendRequestAndSecondReportAreRefused()
	{
		Activity activity = openProfile(mDad, false);
		activity.findViewById(R.id.ActivityMemberProfile_Button_AcceptFriend).performClick();
		// The first request adds a friends row. The button becomes enabled again once that round
		// trip ends, which is what the second click waits for.
		ServerTestSupport.waitFor(() -> mServer.getStore().table("friends", SocialModes.Friend.class).size() == 1);
		ServerTestSupport.waitFor(() -> activity.findViewById(R.id.ActivityMemberProfile_Button_AcceptFriend).isEnabled());

		// A second request to the same member is refused with a waiting-for-acceptance dialog, and
		// no second row is added.
		activity.findViewById(R.id.ActivityMemberProfile_Button_AcceptFriend).performClick();
		ServerTestSupport.waitFor(() -> dialog() != null && dialog().isShowing());
		assertEquals(context().getString(R.string.app_error_accept_wait_friend), dialogMessage());
		assertEquals(1, mServer.getStore().table("friends", SocialModes.Friend.class).size());
		confirm();

		// A report by Mom on Dad already in the store makes the new report be refused, so the
		// screen stays open and the count stays at 1.
		SocialModes.PoorReport report = new SocialModes.PoorReport();
		report.mb_id = mMom.mb_id;
		report.poor_id = mDad.mb_id;
		mServer.getStore().table("poor_reports", SocialModes.PoorReport.class).add(report);
		activity.findViewById(R.id.ActivityMemberProfile_Button_bad_report).performClick();
		confirm();
		ServerTestSupport.waitFor(() -> context().getString(R.string.app_error_already_nogood_booard).equals(dialogMessage()));
		assertFalse(activity.isFinishing());
		assertEquals(1, mServer.getStore().table("poor_reports", SocialModes.PoorReport.class).size());
	}
}

/*
 * Checks the moms-nearby list against a seeded server. Sixteen members are added in the signed-in
 * member's district and one elsewhere. The list loads a first page of fifteen, and scrolling to
 * the end loads the sixteenth. A tap opens that member's profile for a result, and a result code
 * of 15 from the profile drops her from the list.
 */
package com.lorledex.cryingbebe;

import static com.lorledex.cryingbebe.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.Member;
import stubs.server.ReplacementServer;

/** Moms nearby, paged. */
@RunWith(RobolectricTestRunner.class)
public class SocialAroundMomTest
{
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

	private static int rows(ListView list)
	{
		// Unwraps the HeaderViewListAdapter that the ListView adds for its header or footer views,
		// so the loading footer is never counted as a row.
		return ((HeaderViewListAdapter)list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void momsOfTheSameRegionArePagedAndOpenTheirProfile()
	{
		addMember(mServer, "busan@example.com", "busan mom", "부산 해운대구 우동");
		for(int i = 1; i <= 16; i++)
			addMember(mServer, "mom" + i + "@example.com", "mom " + i, "서울 강남구 역삼동 " + i);
		Member me = ServerTestSupport.signIn(mServer, "me@example.com", "me");
		// The district change puts the sixteen moms in her region. The 16-row total after paging
		// shows that the member added elsewhere is left out.
		me.set("mb_addr1", "서울 강남구 삼성동 1");

		// the quick menu's moms-nearby row
		Intent intent = new Intent(context(), ActivityAroundMom.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityController<ActivityAroundMom> controller = Robolectric.buildActivity(ActivityAroundMom.class, intent).setup();
		controller.windowFocusChanged(true);
		ActivityAroundMom activity = controller.get();
		ListView list = activity.findViewById(R.id.ActivityAroundMom_ListView_MomList);
		ServerTestSupport.waitFor(() -> rows(list) == 15);
		// Rows come newest first: the last member added heads the list, and mom 1 becomes the
		// sixteenth row once the second page arrives.
		assertEquals("mom 16", text(row(list, 0), R.id.RowAroundMomList_TextView_NickName));
		assertEquals("mom 16 baby", text(row(list, 0), R.id.RowAroundMomList_TextView_BabyName));
		assertTrue(context().getFileStreamPath("around_mom_list_board_json.cbb").length() > 0);

		scrollToEnd(list);
		ServerTestSupport.waitFor(() -> rows(list) == 16);
		assertEquals("mom 1", text(row(list, 15), R.id.RowAroundMomList_TextView_NickName));

		list.performItemClick(row(list, 0), 0, 0);
		ShadowActivity.IntentForResult profile = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ActivityMemberProfile.class.getName(), profile.intent.getComponent().getClassName());
		assertEquals("mom16@example.com", profile.intent.getStringExtra("mb_id"));
		assertEquals(26, profile.requestCode);

		// the profile reported her (result 15): she leaves the list
		shadowOf(activity).receiveResult(profile.intent, 15, null);
		assertEquals(15, rows(list));
		assertEquals("mom 15", text(row(list, 0), R.id.RowAroundMomList_TextView_NickName));

		// a tap on the loading footer below the last row opens nothing
		list.performItemClick(null, rows(list), rows(list));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}

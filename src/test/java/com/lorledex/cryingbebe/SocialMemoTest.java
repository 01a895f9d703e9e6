/*
 * Exercises the memo screens against a seeded server in which dad exists and mom is signed in.
 * seedMemo writes memos straight into the memos table. The open helpers and popupIntent build each
 * screen's intent with the extras the app's callers supply. The tests cover the memo box's paging
 * and deletion, sending, reading, replying to and deleting a memo, links inside memo text, a memo
 * deleted before it is read, and the new-memo pop-up with and without preview. Several tests
 * switch to dad's side with actAs after mom acts.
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
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belvevel.util.RioPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.Member;
import stubs.server.ReplacementServer;
import stubs.server.SocialModes;

/** Memo box, reading and writing memos, the new-memo pop-up. */
@RunWith(RobolectricTestRunner.class)
public class SocialMemoTest
{
	private ReplacementServer mServer;
	private Member mDad;
	private Member mMom;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		mDad = addMember(mServer, "dad@example.com", "dad", "서울 강남구 역삼동");
		mMom = ServerTestSupport.signIn(mServer, "mom@example.com", "mom");
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	private List<SocialModes.Memo> memos()
	{
		return mServer.getStore().table("memos", SocialModes.Memo.class);
	}

	private SocialModes.Memo seedMemo(Member from, Member to, String text)
	{
		// The memo goes into the store directly under the next memos id. The stored object is
		// returned, so tests can read the server's later changes to it or change it themselves.
		SocialModes.Memo memo = new SocialModes.Memo();
		memo.me_id = mServer.getStore().nextId("memos");
		memo.me_send_mb_id = from.mb_id;
		memo.me_recv_mb_id = to.mb_id;
		// The send day varies with the id. For example, id 10 gives 10 % 9 = 1 and day digit 2.
		// For non-negative ids the digit stays within 1 to 9, so the day is always two characters
		// after the leading 0.
		memo.me_send_datetime = "2026-03-0" + (1 + memo.me_id % 9) + " 10:00:00";
		memo.me_memo = text;
		memos().add(memo);
		return memo;
	}

	private static int rows(ListView list)
	{
		// Unwraps the HeaderViewListAdapter so that header and footer views are not counted.
		return ((HeaderViewListAdapter)list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** ActivityMemoRecvForm as FragmentMemoRecvBox.showActivityMemoForm opens it. */
	private Activity openRecvForm(SocialModes.Memo memo, Member other)
	{
		Intent intent = new Intent(context(), ActivityMemoRecvForm.class)
			.putExtra("mb_id", other.mb_id)
			.putExtra("me_id", memo.me_id)
			.putExtra("mb_picture", other.get("mb_picture"))
			.putExtra("mb_nick", other.get("mb_nick"))
			.putExtra("me_memo", memo.me_memo)
			.putExtra("is_friend", false)
			.putExtra("me_datetime", memo.me_send_datetime)
			.putExtra("is_leave", false)
			.putExtra("me_kind", "recv");
		return Robolectric.buildActivity(ActivityMemoRecvForm.class, intent).setup().get();
	}

	/** ActivityMemoSendForm as ActivityMemberProfile.showActivityMemoSendForm opens it. */
	private Activity openSendForm(Member to)
	{
		Intent intent = new Intent(context(), ActivityMemoSendForm.class)
			.putExtra("mb_id", to.mb_id)
			.putExtra("mb_picture", to.get("mb_picture"))
			.putExtra("mb_nick", to.get("mb_nick"))
			.putExtra("is_friend", false)
			.putExtra("is_leave", false);
		return Robolectric.buildActivity(ActivityMemoSendForm.class, intent).setup().get();
	}

	@Test
	public void memoBoxPagesReceivedMemosClearsCountDeletesAndShowsSentBox()
	{
		for(int i = 1; i <= 16; i++)
			seedMemo(mDad, mMom, "memo " + i);
		seedMemo(mMom, mDad, "sent one");
		// Starts the unread count at 16 so that opening the box can be seen to reset it to 0.
		RioPreferences.saveInteger(context(), "mn_count", 16);

		// the quick menu's memo box row
		Intent intent = new Intent(context(), ActivityMemo.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityController<ActivityMemo> controller = Robolectric.buildActivity(ActivityMemo.class, intent).setup();
		controller.windowFocusChanged(true);
		ActivityMemo activity = controller.get();
		ServerTestSupport.waitFor(() -> activity.findViewById(R.id.FragmentMemoRecvBox_ListView_RecvBox) != null);
		ListView list = activity.findViewById(R.id.FragmentMemoRecvBox_ListView_RecvBox);
		// The first page holds 15 of the 16 received memos, newest first; the memo mom sent is not
		// in this box.
		ServerTestSupport.waitFor(() -> rows(list) == 15);

		assertEquals("dad", text(row(list, 0), R.id.RowMemoList_TextView_NickName));
		assertEquals("memo 16", text(row(list, 0), R.id.RowMemoList_TextView_Memo));
		assertEquals(0, RioPreferences.readInteger(context(), "mn_count"));
		assertFalse(broadcasts("aco.cryingbebe.action.REFRESH").isEmpty());

		scrollToEnd(list);
		ServerTestSupport.waitFor(() -> rows(list) == 16);
		assertEquals("memo 1", text(row(list, 15), R.id.RowMemoList_TextView_Memo));

		// long press deletes the newest memo on the server and reloads the box
		longPress(list, 0);
		confirm();
		ServerTestSupport.waitFor(() -> rows(list) == 15);
		// Index 15 is memo 16, the sixteenth seeded and the newest row, so the long press marked
		// it deleted on the receiving side. Index 16 is the sent memo.
		assertTrue(memos().get(15).me_recv_del);
		assertEquals("memo 15", text(row(list, 0), R.id.RowMemoList_TextView_Memo));

		// a tap opens the memo
		list.performItemClick(row(list, 0), 0, 0);
		Intent form = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityMemoRecvForm.class.getName(), form.getComponent().getClassName());
		// After the delete, row 0 is memo 15, which was seeded fifteenth. The expected id of 15
		// holds because nextId numbered these memos from 1.
		assertEquals(15, form.getIntExtra("me_id", -1));
		assertEquals("recv", form.getStringExtra("me_kind"));
		assertEquals(mDad.mb_id, form.getStringExtra("mb_id"));

		activity.findViewById(R.id.ActivityMemo_Button_SendBox).performClick();
		ServerTestSupport.waitFor(() -> activity.findViewById(R.id.FragmentMemoSendBox_ListView_SendBox) != null);
		ListView sent = activity.findViewById(R.id.FragmentMemoSendBox_ListView_SendBox);
		ServerTestSupport.waitFor(() -> rows(sent) == 1);
		assertEquals("sent one", text(row(sent, 0), R.id.RowMemoList_TextView_Memo));
		assertEquals("dad", text(row(sent, 0), R.id.RowMemoList_TextView_NickName));
	}

	@Test
	public void memoWrittenOnSendFormIsReadRepliedAndDeletedByTheOtherMember()
	{
		Activity send = openSendForm(mDad);
		((EditText)send.findViewById(R.id.ActivityMemoSendForm_EditText_Memo)).setText("hello dad");
		send.findViewById(R.id.ActivityMemoSendForm_Button_Send).performClick();
		ServerTestSupport.waitFor(send::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		assertEquals("dad", shadowOf(send).getResultIntent().getStringExtra("mb_nick"));
		// Sending broadcasts SEND_MEMO once, stores one memo addressed to dad, and raises his
		// unread count to 1.
		assertEquals(1, broadcasts("aco.cryingbebe.action.SEND_MEMO").size());
		assertEquals(1, memos().size());
		SocialModes.Memo memo = memos().get(0);
		assertEquals("hello dad", memo.me_memo);
		assertEquals(mDad.mb_id, memo.me_recv_mb_id);
		assertEquals(1, mDad.mn_count);

		actAs(mDad);
		Activity read = openRecvForm(memo, mMom);
		// Opening the memo as dad records a read time on the server and drops his unread count to
		// 0.
		ServerTestSupport.waitFor(() -> memo.me_recv_datetime.length() > 0);
		ServerTestSupport.waitFor(() -> read.findViewById(R.id.ActivityMemoRecvForm_ReleativeLayout_Loading).getVisibility() == View.GONE);
		assertEquals("hello dad", text(read.findViewById(android.R.id.content), R.id.ActivityMemoRecvForm_TextView_Memo));
		assertEquals("mom", text(read.findViewById(android.R.id.content), R.id.ActivityMemoRecvForm_TextView_NickName));
		assertEquals(0, mDad.mn_count);

		read.findViewById(R.id.ActivityMemoRecvForm_Button_Send).performClick();
		Intent reply = shadowOf(read).getNextStartedActivity();
		assertEquals(ActivityMemoSendForm.class.getName(), reply.getComponent().getClassName());
		assertEquals(mMom.mb_id, reply.getStringExtra("mb_id"));
		assertEquals("mom", reply.getStringExtra("mb_nick"));

		read.findViewById(R.id.ActivityMemoRecvForm_ImageView_Profile).performClick();
		Intent profile = shadowOf(read).getNextStartedActivity();
		assertEquals(ActivityMemberProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals(mMom.mb_id, profile.getStringExtra("mb_id"));

		read.findViewById(R.id.ActivityMemoRecvForm_Button_Delete).performClick();
		confirm();
		ServerTestSupport.waitFor(read::isFinishing);
		// Deleting from the received form finishes with result code 9 and marks only the
		// receiver's side deleted.
		assertEquals(9, shadowOf(read).getResultCode());
		assertTrue(memo.me_recv_del);
		assertFalse(memo.me_send_del);
	}

	@Test
	public void sendFormRefusesAnEmptyMemoAndAsksANonRegularMemberToLogIn()
	{
		Activity send = openSendForm(mDad);
		send.findViewById(R.id.ActivityMemoSendForm_Button_Send).performClick();
		// An empty memo is refused with a toast, and nothing is stored.
		assertEquals(context().getString(R.string.activity_memo_send_form_memo_is_empty_msg), ShadowToast.getTextOfLatestToast());

		// With the regular-member flag off, a non-empty memo asks for a login instead of sending.
		// Confirming starts ActivityLogin with not_easy_login set.
		RioPreferences.saveBoolean(context(), "regular_member_login", false);
		((EditText)send.findViewById(R.id.ActivityMemoSendForm_EditText_Memo)).setText("hello");
		send.findViewById(R.id.ActivityMemoSendForm_Button_Send).performClick();
		assertEquals(context().getString(R.string.regular_member_login_requestion), dialogMessage());
		confirm();
		Intent login = shadowOf(send).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("not_easy_login", false));
		assertTrue(memos().isEmpty());
	}

	@Test
	public void linkInAMemoOpensTheScreenOfItsBoard()
	{
		String[][] links = { { "notice", ActivityNoticeView.class.getName() }, { "column", ActivityInfantInformationView.class.getName() },
			{ "qna", ActivityBoardView.class.getName() } };

		for(String[] link : links)
		{
			// The memo text has plain words, then a link marker carrying bo_table and wr_id. The
			// form shows only the words before the marker, and its link button opens the board's
			// screen with both values, wr_id as an int.
			SocialModes.Memo memo = seedMemo(mDad, mMom, "read this[[\tActivityCryingbebeLink\t]][\t]bo_table:" + link[0] + ", [\t]wr_id:42");
			Activity read = openRecvForm(memo, mDad);
			ServerTestSupport.waitFor(() -> memo.me_recv_datetime.length() > 0);
			ServerTestSupport.waitFor(() -> read.findViewById(R.id.ActivityMemoRecvForm_ReleativeLayout_Loading).getVisibility() == View.GONE);
			assertEquals("read this", text(read.findViewById(android.R.id.content), R.id.ActivityMemoRecvForm_TextView_Memo));

			read.findViewById(R.id.ActivityMemoRecvForm_Button_Content_Link).performClick();
			Intent board = shadowOf(read).getNextStartedActivity();
			assertEquals(link[1], board.getComponent().getClassName());
			assertEquals(link[0], board.getStringExtra("bo_table"));
			assertEquals(42, board.getIntExtra("wr_id", -1));
		}
	}

	@Test
	public void memoDeletedMeanwhileShowsItsErrorOnTheForm()
	{
		SocialModes.Memo memo = seedMemo(mDad, mMom, "gone");
		// Marking the memo deleted on the receiving side before the form opens makes loading fail
		// with the no-such-memo dialog.
		memo.me_recv_del = true;

		openRecvForm(memo, mDad);
		ServerTestSupport.waitFor(() -> dialog() != null && dialog().isShowing());
		assertEquals(context().getString(R.string.app_error_no_exist_memo), dialogMessage());
	}

	@Test
	public void newMemoPopupShowsThePreviewAndOpensTheMemo()
	{
		SocialModes.Memo memo = seedMemo(mDad, mMom, "see you at 5");
		// With preview on, the pop-up shows the sender's nickname and the memo text itself.
		RioPreferences.saveBoolean(context(), "alarm_preview", true);

		Activity popup = Robolectric.buildActivity(ActivityMemoView.class, popupIntent(memo)).setup().get();
		assertEquals("dad", text(popup.findViewById(android.R.id.content), R.id.ActivityMemoView_TextView_NickName));
		assertEquals("see you at 5", text(popup.findViewById(android.R.id.content), R.id.ActivityMemoView_TextView_Memo));

		popup.findViewById(R.id.ActivityMemoView_Button_Show).performClick();
		assertTrue(popup.isFinishing());
		Intent community = shadowOf(popup).getNextStartedActivity();
		assertEquals(ActivityCommunity.class.getName(), community.getComponent().getClassName());
		// The Show button finishes the pop-up and starts ActivityCommunity with gcm_code 7 and the
		// memo's id.
		assertEquals(7, community.getIntExtra("gcm_code", -1));
		assertEquals(memo.me_id, community.getIntExtra("me_id", -1));

		// ActivityCommunity.showActivityMemo hands the code on; the memo box opens the memo at once
		Intent memoBox = new Intent(context(), ActivityMemo.class).putExtra("gcm_code", 7).putExtra("me_id", memo.me_id);
		// Given gcm_code 7 and a me_id, the memo box starts the received-memo form for that memo
		// as soon as it is set up.
		Activity box = Robolectric.buildActivity(ActivityMemo.class, memoBox).setup().get();
		Intent form = shadowOf(box).getNextStartedActivity();
		assertEquals(ActivityMemoRecvForm.class.getName(), form.getComponent().getClassName());
		assertEquals(memo.me_id, form.getIntExtra("me_id", -1));
		assertEquals("recv", form.getStringExtra("me_kind"));

		RioPreferences.saveBoolean(context(), "alarm_preview", false);
		Activity hidden = Robolectric.buildActivity(ActivityMemoView.class, popupIntent(memo)).setup().get();
		// With preview off, a fixed new-memo message replaces the memo text, and the Close button
		// starts nothing.
		assertEquals(context().getString(R.string.gcm_new_memo_message_01), text(hidden.findViewById(android.R.id.content), R.id.ActivityMemoView_TextView_Memo));
		hidden.findViewById(R.id.ActivityMemoView_Button_Close).performClick();
		assertTrue(hidden.isFinishing());
		assertEquals(null, shadowOf(hidden).getNextStartedActivity());
	}

	/** The pop-up's Intent as CBFirebaseMessagingService.showMemoView builds it from a memo push. */
	private Intent popupIntent(SocialModes.Memo memo)
	{
		return new Intent(context(), ActivityMemoView.class)
			.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
			.putExtra("gcm_code", 7)
			.putExtra("mb_nick", mDad.get("mb_nick"))
			.putExtra("mb_picture", mDad.get("mb_picture"))
			.putExtra("me_id", memo.me_id)
			.putExtra("me_memo", memo.me_memo);
	}
}

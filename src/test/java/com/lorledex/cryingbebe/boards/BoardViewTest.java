/*
 * Drives the post view screen through Robolectric against a replacement server that is started
 * fresh for each test. Each test seeds a post, with comments, files or links, straight into the
 * server's store. openFromList opens that post's board list, finds the row by wr_id, taps it and
 * builds the view from the Intent the tap started, so the view gets the extras a real row passes.
 * Actions are then driven by clicks and by confirming custom dialogs. Results are checked on
 * screen and on the store's Post and Comment objects, which the server updates in place.
 * Controllers for both screens are kept and unwound in tearDown.
 */
package com.lorledex.cryingbebe.boards;

import static com.lorledex.cryingbebe.boards.BoardListTest.boardIndex;
import static com.lorledex.cryingbebe.boards.BoardListTest.minutesAgo;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.addComment;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.addPost;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.comments;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.confirmDialog;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.dialogMessage;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.field;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.rows;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorledex.cryingbebe.ActivityBoardList;
import com.lorledex.cryingbebe.ActivityBoardView;
import com.lorledex.cryingbebe.ActivityMemoSendForm;
import com.lorledex.cryingbebe.ActivityShoppingItemView;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.ServerTestSupport;
import com.lorledex.cryingbebe.receiver.ExtraAlarmReceiver;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubs.server.Comment;
import stubs.server.Member;
import stubs.server.Post;
import stubs.server.ReplacementServer;

/** The post view (ActivityBoardView) as a board list row opens it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BoardViewTest
{
	private ReplacementServer mServer;
	/**
	 * Holds list and view controllers alike, so the wildcard type is used; tearDown unwinds each
	 * one.
	 */
	private final List<ActivityController<?>> mControllers = new ArrayList<>();

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
		Member other = mServer.getStore().addMember("other@example.com");
		// Unlike BoardListTest, the other member gets no mb_baby_birth here.
		other.set("mb_nick", "other");
	}

	@After
	public void tearDown()
	{
		for(ActivityController<?> controller : mControllers)
			controller.pause().stop().destroy();
		mServer.stop();
	}

	/** Opens the post's board list, taps the post's row, and starts the view with the Intent the row started. */
	private ActivityBoardView openFromList(Post post, int comments)
	{
		Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), ActivityBoardList.class).putExtra("bo_index", boardIndex(post.bo_table));
		ActivityController<ActivityBoardList> list = Robolectric.buildActivity(ActivityBoardList.class, listIntent).setup();
		mControllers.add(list);
		list.get().onWindowFocusChanged(true);
		ListView listView = list.get().findViewById(R.id.ActivityBoardList_ListView_ContentList);
		// Waits for rows and for the list's request to end before searching them.
		waitFor(() -> rows(listView).getCount() > 0 && !BoardTestSupport.<Boolean>field(list.get(), "mIsTaskRunning"));
		// Linear search by wr_id over the loaded rows; it relies on the post being on the list's
		// first page.
		int position = 0;
		while(((BoardListContentItemEx) rows(listView).getItem(position)).getWrId() != post.wr_id)
			position++;
		// The +1 skips the list header at position 0.
		listView.performItemClick(null, position + 1, 0);
		Intent intent = shadowOf(list.get()).getNextStartedActivityForResult().intent;
		// The row's start is read from the for-result queue; this call also takes the same start
		// off the plain started-activity queue, so later checks on the list do not see it.
		shadowOf(list.get()).getNextStartedActivity();

		ActivityController<ActivityBoardView> view = Robolectric.buildActivity(ActivityBoardView.class, intent).setup();
		mControllers.add(view);
		view.get().onWindowFocusChanged(true);
		// Ready once the view's mIsNetworkGet flag is true and the comment rows number exactly the
		// expected count.
		waitFor(() -> BoardTestSupport.<Boolean>field(view.get(), "mIsNetworkGet") && commentList(view.get()).getCount() == comments);
		return view.get();
	}

	private static android.widget.ListAdapter commentList(ActivityBoardView view)
	{
		return rows((ListView) view.findViewById(R.id.ActivityBoardView_ListView_Comment));
	}

	private static void click(ActivityBoardView view, int id)
	{
		view.findViewById(id).performClick();
	}

	private static String string(int id)
	{
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Waits for the dialog a request ends in and returns its message. */
	private static String awaitDialog()
	{
		// Runs the looper until a showing dialog has a message, since request results arrive
		// asynchronously.
		waitFor(() -> dialogMessage() != null);
		return dialogMessage();
	}

	@Test
	public void readerCommentsLikesScrapsReportsAndDeletesOwnComment()
	{
		Post post = addPost(mServer, "food_recipe", "other@example.com", "hello world", minutesAgo(5));
		Comment theirs = addComment(mServer, post, "other@example.com", "first", minutesAgo(4));
		ActivityBoardView view = openFromList(post, 1);
		assertEquals("hello world", ((TextView) view.findViewById(R.id.HeaderBoardView_TextView_Content)).getText().toString());
		// Opening the post through the list counts one view on the server: wr_hit goes from 0 to
		// 1.
		assertEquals(1, post.wr_hit);

		((EditText) view.findViewById(R.id.ActivityBoardView_EditText_Comment)).setText("nice");
		click(view, R.id.ActivityBoardView_ExtraDrawableButton_WriteComment);
		waitFor(() -> commentList(view).getCount() == 2);
		// The new comment is the second in the comments table, after "first", and belongs to the
		// signed-in member.
		assertEquals("nice", comments(mServer).get(1).wr_content);
		assertEquals("mom@example.com", comments(mServer).get(1).mb_id);

		click(view, R.id.ActivityBoardView_ExtraDrawableButton_Good);
		waitFor(() -> post.good.contains("mom@example.com"));
		// Checks the server first, then waits for the header's like count to show 1.
		waitFor(() -> ((TextView) view.findViewById(R.id.HeaderBoardView_TextView_Good)).getText().toString().contains("1"));

		click(view, R.id.ActivityBoardView_ExtraDrawableButton_ContentScrap);
		// Scrapping asks for confirmation before any request is sent.
		confirmDialog();
		waitFor(() -> post.scrap.contains("mom@example.com"));

		// report mode: the post's and the comments' report icons; a second report of the same comment is refused
		click(view, R.id.ActivityBoardView_ExtraDrawableButton_ContentReportOff);
		// Reporting the post takes two dialogs: a confirmation, then a result dialog with the
		// success message.
		click(view, R.id.HeaderBoardView_ExtraDrawableButton_ContentPoor);
		confirmDialog();
		assertEquals(string(R.string.app_error_nogood_success), awaitDialog());
		assertTrue(post.nogood.contains("mom@example.com"));
		confirmDialog();
		ListView commentView = view.findViewById(R.id.ActivityBoardView_ListView_Comment);
		// Reports the comment in row 0, "first" by the other member, twice; the row view is
		// rebuilt by getView on each pass. The first pass must succeed and the second must get the
		// already-reported message.
		for(int i = 0; i < 2; i++)
		{
			View row = commentList(view).getView(0, null, commentView);
			View poor = row.findViewById(R.id.RowCommentList_ImageView_CommentPoor);
			assertEquals(View.VISIBLE, poor.getVisibility());
			poor.performClick();
			confirmDialog();
			assertEquals(string(i == 0 ? R.string.app_error_nogood_success : R.string.app_error_already_nogood_booard), awaitDialog());
			confirmDialog();
		}
		assertTrue(theirs.nogood.contains("mom@example.com"));

		// long-pressing one's own comment deletes it
		waitFor(() -> commentList(view).getCount() == 2);
		// Position 2 skips the header (0) and "first" (1), landing on the signed-in member's own
		// "nice"; after confirming, one comment is left in both the store and the list.
		commentView.getOnItemLongClickListener().onItemLongClick(commentView, null, 2, 0);
		confirmDialog();
		waitFor(() -> comments(mServer).size() == 1 && commentList(view).getCount() == 1);
	}

	@Test
	public void authorStopsCommentsSendsMemoAndDeletes() throws Exception
	{
		// An own post with one file of bf_type 3, whose bytes are stored at the path the delete
		// should remove.
		Post post = addPost(mServer, "food_recipe", "mom@example.com", "my post", minutesAgo(5));
		Post.PostFile file = new Post.PostFile();
		file.bf_file = "photo.png";
		file.bf_type = 3;
		post.files.add(file);
		mServer.getStore().writeFile("data/file/food_recipe/photo.png", new byte[] { 1, 2, 3 });
		addComment(mServer, post, "other@example.com", "may I ask?", minutesAgo(4));
		ActivityBoardView view = openFromList(post, 1);
		ShadowActivity shadow = shadowOf(view);

		click(view, R.id.ActivityBoardView_ExtraDrawableButton_CommentStop);
		confirmDialog();
		// Only the start of the result message is compared, since the dialog may append text after
		// board_comment_stoped_msg; the post's wr_6 must become "1".
		assertEquals(string(R.string.board_comment_stoped_msg), awaitDialog().substring(0, string(R.string.board_comment_stoped_msg).length()));
		assertEquals("1", post.get("wr_6"));
		confirmDialog();

		// the memo button of a reader's comment makes them a friend, then opens the memo form
		ListView commentView = view.findViewById(R.id.ActivityBoardView_ListView_Comment);
		View memo = commentList(view).getView(0, null, commentView).findViewById(R.id.RowCommentList_Button_Memo);
		assertEquals(View.VISIBLE, memo.getVisibility());
		memo.performClick();
		confirmDialog();
		// The memo form opens only after the friend request answers, so the test waits for it to
		// be started.
		waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult memoForm = shadow.getNextStartedActivityForResult();
		assertEquals(21, memoForm.requestCode);
		assertEquals(ActivityMemoSendForm.class.getName(), memoForm.intent.getComponent().getClassName());
		assertEquals("other@example.com", memoForm.intent.getStringExtra("mb_id"));
		// Exactly one auto_friends record is expected after the memo button; request code 21 and
		// the commenter's mb_id go to the form.
		assertEquals(1, mServer.getStore().table("auto_friends", stubs.server.BoardModes.AutoFriend.class).size());

		// another member's comment keeps the post; a long press deletes its images only
		click(view, R.id.ActivityBoardView_ExtraDrawableButton_ContentDelete);
		confirmDialog();
		// Because another member has commented, a plain tap on delete is refused with
		// app_error_comment_exist_not_delete.
		assertEquals(string(R.string.app_error_comment_exist_not_delete), awaitDialog());
		confirmDialog();
		view.findViewById(R.id.ActivityBoardView_ExtraDrawableButton_ContentDelete).performLongClick();
		confirmDialog();
		waitFor(view::isFinishing);
		// After the long-press delete, the view finishes with result code 10, the post's file list
		// and stored file are gone, and the post itself stays in the store.
		assertEquals(10, shadow.getResultCode());
		assertTrue(post.files.isEmpty());
		assertFalse(mServer.getStore().getFile("data/file/food_recipe/photo.png").exists());
		assertTrue(BoardTestSupport.posts(mServer).contains(post));
	}

	@Test
	public void olderCommentsComeThirtyAtATime()
	{
		Post post = addPost(mServer, "food_recipe", "other@example.com", "popular", minutesAgo(100));
		// 35 comments aged 90 down to 56 minutes; the first load is expected to hold the newest
		// 30, comments 5 to 34, oldest first, so row 0 is "comment 5".
		for(int i = 0; i < 35; i++)
			addComment(mServer, post, "other@example.com", "comment " + i, minutesAgo(90 - i));
		ActivityBoardView view = openFromList(post, 30);
		assertEquals("comment 5", ((BoardListContentItemEx) commentList(view).getItem(0)).getWrContent());

		View older = view.findViewById(R.id.HeaderBoardView_ExtraDrawableButton_OldCommentLoad);
		assertEquals(View.VISIBLE, older.getVisibility());
		older.performClick();
		// The older-comments button loads the remaining 5, putting "comment 0" first, and then
		// hides because nothing older is left.
		waitFor(() -> commentList(view).getCount() == 35);
		assertEquals("comment 0", ((BoardListContentItemEx) commentList(view).getItem(0)).getWrContent());
		assertEquals(View.GONE, older.getVisibility());
	}

	@Test
	public void shareCopyLinkAndEventAlarm()
	{
		Post post = addPost(mServer, "event", "other@example.com", "win a stroller", minutesAgo(5));
		post.links.add("https://example.org/stroller");
		post.link_names.add("stroller");
		for(int i = 0; i < 2; i++)
		{
			Post.PostFile file = new Post.PostFile();
			// Two event dates one and two days ahead, with a time of day; the alarm test below
			// reads the event's end from them.
			file.bf_content = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L * (i + 1)));
			post.files.add(file);
		}
		ActivityBoardView view = openFromList(post, 0);
		ShadowActivity shadow = shadowOf(view);

		click(view, R.id.ActivityBoardView_ExtraDrawableButton_ContentInvitation);
		// Sharing goes through a chooser; the wrapped ACTION_SEND Intent is expected to carry the
		// post content in EXTRA_TEXT.
		Intent chooser = shadow.getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("win a stroller"));

		// A long press on the content and a confirmation copy the post text to the clipboard.
		view.findViewById(R.id.HeaderBoardView_TextView_Content).performLongClick();
		confirmDialog();
		ClipboardManager clipboard = (ClipboardManager) view.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getText().toString().startsWith("win a stroller"));

		click(view, R.id.HeaderBoardView_Button_WrLinkName);
		Intent link = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://example.org/stroller", link.getDataString());

		// the alarm button sets an alarm to ExtraAlarmReceiver at the event's end and keeps it in tb_board_alarm; again removes it
		click(view, R.id.ActivityBoardView_Button_Alarm);
		// The first alarm press ends in a dialog. After it, one alarm is scheduled with the event
		// action to ExtraAlarmReceiver carrying wr_id, and one row is kept in tb_board_alarm.
		assertNotNull(awaitDialog());
		confirmDialog();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) view.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		ShadowPendingIntent operation = shadowOf(alarm.operation);
		Intent fired = operation.getSavedIntent();
		assertEquals("aco.cryingbebe.action.EVENT_ALARM", fired.getAction());
		assertEquals(ExtraAlarmReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals(post.wr_id, fired.getIntExtra("wr_id", -1));
		assertEquals(1, alarmRows());
		// A second press plus confirmation removes both the row and the scheduled alarm.
		click(view, R.id.ActivityBoardView_Button_Alarm);
		confirmDialog();
		assertEquals(0, alarmRows());
		assertEquals(null, alarms.getNextScheduledAlarm());
	}

	@Test
	public void shopLinkWithMoreParametersAndDateOnlyEventEnd()
	{
		Post post = addPost(mServer, "event", "other@example.com", "a stroller in the shop", minutesAgo(5));
		// A shop link with an extra ca_id parameter still opens ActivityShoppingItemView, with
		// it_id 123 passed as wr_id.
		post.links.add("https://www.board-app.example/shop/best_view.php?it_id=123&ca_id=10");
		post.link_names.add("stroller");
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 2);
		for(int i = 0; i < 2; i++)
		{
			Post.PostFile file = new Post.PostFile();
			// Date-only end values two days ahead, with no time part.
			file.bf_content = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
			post.files.add(file);
		}
		ActivityBoardView view = openFromList(post, 0);

		click(view, R.id.HeaderBoardView_Button_WrLinkName);
		Intent shop = shadowOf(view).getNextStartedActivity();
		assertEquals(ActivityShoppingItemView.class.getName(), shop.getComponent().getClassName());
		assertEquals(123, shop.getIntExtra("wr_id", -1));

		// the alarm goes at the start of the end day
		click(view, R.id.ActivityBoardView_Button_Alarm);
		confirmDialog();
		long trigger = shadowOf((AlarmManager) view.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
		// Expected trigger is local midnight of the end day; end still carries the current
		// milliseconds, so both sides are compared in whole seconds, dropping that remainder.
		end.set(Calendar.HOUR_OF_DAY, 0);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		assertEquals(end.getTimeInMillis() / 1000, trigger / 1000);
	}

	private static int alarmRows()
	{
		// Counts rows of tb_board_alarm in the app's db_board_alarm.db, opened read-only; the
		// cursor closes with the try and the database in finally.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("db_board_alarm.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try(Cursor cursor = db.rawQuery("SELECT * FROM tb_board_alarm", null))
		{
			return cursor.getCount();
		}
		finally
		{
			db.close();
		}
	}
}

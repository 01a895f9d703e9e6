/*
 * Drives the board list screen through Robolectric against a replacement server that is started
 * and seeded fresh for each test. setUp signs in one member and adds a second. Each test seeds
 * posts through BoardTestSupport and opens the list with an Intent carrying bo_index, plus ca_name
 * or view_date where needed. It runs the looper until the adapter holds the expected row count and
 * the screen's mIsTaskRunning flag is false, then checks rows, header views and the Intents that
 * taps start. Controllers built by open go into mControllers so tearDown can unwind them before
 * the server stops.
 */
package com.lorledex.cryingbebe.boards;

import static com.lorledex.cryingbebe.boards.BoardTestSupport.addComment;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.addPost;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.rows;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.lorledex.cryingbebe.ActivityBoardList;
import com.lorledex.cryingbebe.ActivityBoardView;
import com.lorledex.cryingbebe.ActivityNoticeView;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.ServerTestSupport;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.scheduler.WebSession;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.server.Member;
import stubs.server.Post;
import stubs.server.ReplacementServer;

/** The board list (ActivityBoardList) as the community menu opens it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BoardListTest
{
	/**
	 * A new server per test: setUp starts it and tearDown stops it, so posts seeded by one test
	 * never reach another.
	 */
	private ReplacementServer mServer;
	private Member mMe;
	/**
	 * Every activity that open builds is kept here for tearDown; the bo_index -1 activity built
	 * inline in listModesAnswerFromWhatTheServerKeeps is not added.
	 */
	private final List<ActivityController<ActivityBoardList>> mControllers = new ArrayList<>();

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		mMe = ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
		Member other = mServer.getStore().addMember("other@example.com");
		other.set("mb_nick", "other");
		// Gives the other member the signed-in member's mb_baby_birth; the same_age_list case in
		// listModesAnswerFromWhatTheServerKeeps runs against this data.
		other.set("mb_baby_birth", mMe.get("mb_baby_birth"));
	}

	@After
	public void tearDown()
	{
		// Each screen goes through pause, stop and destroy before mServer.stop(), so its teardown
		// runs while the server is still up.
		for(ActivityController<ActivityBoardList> controller : mControllers)
			controller.pause().stop().destroy();
		mServer.stop();
	}

	/**
	 * Position of the name in Config.ARRAY.BOARD_LIST, which the list screen reads as bo_index; a
	 * name missing from the array gives -1 through List.indexOf.
	 */
	static int boardIndex(String name)
	{
		return Arrays.asList(Config.ARRAY.BOARD_LIST).indexOf(name);
	}

	/**
	 * Formats a past moment as "yyyy-MM-dd HH:mm:ss"; e.g. minutesAgo(100 - i) for i = 0..19 makes
	 * posts 100 down to 81 minutes old, so "soup 19" is the newest. The 60000L literal keeps the
	 * multiplication in long arithmetic.
	 */
	static String minutesAgo(int minutes)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	/** The list as the community menu starts it (bo_index, and ca_name / view_date where the menu or a link gives them). */
	private ActivityBoardList open(Intent intent, int expectedRows)
	{
		ActivityController<ActivityBoardList> controller = Robolectric.buildActivity(ActivityBoardList.class, intent).setup();
		mControllers.add(controller);
		controller.get().onWindowFocusChanged(true);
		ListView list = controller.get().findViewById(R.id.ActivityBoardList_ListView_ContentList);
		try
		{
			// Both parts are needed: the row count can already match while a reload is still in
			// flight, so the wait also requires mIsTaskRunning to be false.
			waitFor(() -> rows(list).getCount() == expectedRows && !BoardTestSupport.<Boolean>field(controller.get(), "mIsTaskRunning"));
		}
		catch(AssertionError e)
		{
			// On timeout, the rethrown error lists every subject on screen, the request flag and
			// any dialog text, with the original AssertionError kept as its cause.
			StringBuilder shown = new StringBuilder();
			for(int i = 0; i < rows(list).getCount(); i++)
				shown.append(subject(rows(list), i)).append("; ");
			throw new AssertionError("rows " + shown + "request running " + BoardTestSupport.field(controller.get(), "mIsTaskRunning") + ", dialog " + BoardTestSupport.dialogMessage(), e);
		}
		return controller.get();
	}

	private static Intent board(String name)
	{
		// Callers chain further putExtra calls onto this Intent to add ca_name or view_date, or to
		// overwrite bo_index.
		return new Intent(RuntimeEnvironment.getApplication(), ActivityBoardList.class).putExtra("bo_index", boardIndex(name));
	}

	private static ListView list(ActivityBoardList activity)
	{
		return activity.findViewById(R.id.ActivityBoardList_ListView_ContentList);
	}

	/**
	 * The cast relies on the unwrapped rows adapter holding BoardListContentItemEx items, as every
	 * list in these tests does.
	 */
	private static String subject(ListAdapter rows, int i)
	{
		return ((BoardListContentItemEx) rows.getItem(i)).getWrSubject();
	}

	@Test
	public void boardPagesSearchesSortsAndPullsToRefresh()
	{
		// Twenty posts aged 100 down to 81 minutes; only the fifth, "apple pie 4", matches the
		// later search, and the first page is expected to show 15 of them, newest first.
		for(int i = 0; i < 20; i++)
			addPost(mServer, "food_recipe", "other@example.com", (i == 4 ? "apple pie " : "soup ") + i, minutesAgo(100 - i));
		// Index 2 is the third food_recipe post, "soup 2"; its single like puts it first when the
		// list is sorted by likes at the end.
		posts("food_recipe", 2).good.add("mom@example.com");

		ActivityBoardList activity = open(board("food_recipe"), 15);
		ListView list = list(activity);
		assertEquals("soup 19", subject(rows(list), 0));

		// pull-to-refresh from the top brings a new post
		addPost(mServer, "food_recipe", "other@example.com", "fresh", minutesAgo(0));
		// the list takes the drag over from the row it started on, then the pull layout follows it
		long now = SystemClock.uptimeMillis();
		// Move positions run downward from the DOWN at y 90 to 400, each stamped y ms after it, so
		// time rises with distance, and the UP follows at 500 ms.
		int[] ys = { 100, 200, 210, 400 };
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 90, 0));
		for(int y : ys)
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 400, 0));
		// The refresh replaces the page instead of adding to it: "fresh" must be on top and the
		// count must still be 15, not 16.
		waitFor(() -> subject(rows(list), 0).equals("fresh") && rows(list).getCount() == 15);

		// scrolling to the end fetches the next page after the last row's date; a short page ends the paging
		BoardTestSupport.scrollToEnd(list);
		// 21 rows are 15 plus the remaining 6 of 21 posts (20 soups and "fresh"), the last being
		// the oldest, "soup 0".
		waitFor(() -> rows(list).getCount() == 21);
		assertEquals("soup 0", subject(rows(list), 20));
		// After that short page, another scroll to the end adds nothing, so the wait is on the
		// request flag instead of a count, and the count must stay 21.
		BoardTestSupport.scrollToEnd(list);
		waitFor(() -> !BoardTestSupport.<Boolean>field(activity, "mIsTaskRunning"));
		assertEquals(21, rows(list).getCount());

		// search
		((EditText) activity.findViewById(R.id.HeaderBoardList_EditText_Query)).setText("apple");
		activity.findViewById(R.id.HeaderBoardList_Button_Search).performClick();
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("apple pie 4", subject(rows(list), 0));

		// sort by likes (board_sort 1)
		((EditText) activity.findViewById(R.id.HeaderBoardList_EditText_Query)).setText("");
		((Spinner) activity.findViewById(R.id.HeaderBoardList_Spinner_Sort)).setSelection(1);
		// Clearing the query and choosing spinner item 1 reloads a full first page of 15 rows,
		// with the liked "soup 2" on top.
		waitFor(() -> rows(list).getCount() == 15 && subject(rows(list), 0).equals("soup 2"));

	}

	/**
	 * Returns the index-th post of one board in the store's insertion order; List.get throws
	 * IndexOutOfBoundsException if the board has fewer posts.
	 */
	private Post posts(String boTable, int index)
	{
		List<Post> board = new ArrayList<>();
		for(Post post : BoardTestSupport.posts(mServer))
			if(boTable.equals(post.bo_table))
				board.add(post);
		return board.get(index);
	}

	@Test
	public void listModesAnswerFromWhatTheServerKeeps()
	{
		// The seeds cover each mode below: own post, a liked and scrapped advice post in category
		// health, an agonize post with the signed-in member's comment, a secret qna, a notice and
		// a dated class.
		Post mine = addPost(mServer, "food_recipe", "mom@example.com", "my recipe", minutesAgo(50));
		Post liked = addPost(mServer, "advice", "other@example.com", "liked advice", minutesAgo(40));
		liked.good.add("mom@example.com");
		liked.scrap.add("mom@example.com");
		liked.ca_name = "health";
		Post agonize = addPost(mServer, "food_recipe", "other@example.com", "worry", minutesAgo(30));
		agonize.set("is_agonize", "1");
		addComment(mServer, agonize, "mom@example.com", "cheer up", minutesAgo(20));
		addPost(mServer, "qna", "other@example.com", "secret question", minutesAgo(10)).set("wr_option", "secret");
		Post notice = addPost(mServer, "notice", "admin@example.com", "read me", minutesAgo(5));
		notice.set("wr_option", "notice");
		Post event = addPost(mServer, "maternity_class", "other@example.com", "class in march", minutesAgo(60));
		// The file's bf_content carries the class date, which falls in 2025.03, the month the date
		// buttons reach at the end.
		Post.PostFile date = new Post.PostFile();
		date.bf_content = "2025-03-14";
		event.files.add(date);

		ActivityBoardList news = open(board("new_contents_list"), 4);
		assertEquals("worry", subject(rows(list(news)), 0));
		LinearLayout strip = news.findViewById(R.id.HeaderBoardList_LinearLayout_Event);
		Button oldNotice = (Button) strip.getChildAt(0);
		assertEquals("read me", oldNotice.getText().toString());
		// a first page that comes back without notices takes the old notice buttons away
		notice.set("wr_option", "");
		news.findViewById(R.id.HeaderBoardList_Button_Search).performClick();
		waitFor(() -> strip.getChildCount() == 0 && !BoardTestSupport.<Boolean>field(news, "mIsTaskRunning"));
		oldNotice.performClick();
		assertNull(shadowOf(news).getNextStartedActivity());
		// The notice flag is restored so the later modes see the same data as the first open.
		notice.set("wr_option", "notice");

		assertEquals("liked advice", subject(rows(list(open(board("best_contents_list"), 1))), 0));
		assertEquals("my recipe", subject(rows(list(open(board("my_contents_list"), 1))), 0));
		assertEquals("worry", subject(rows(list(open(board("agonize_list"), 1))), 0));
		open(board("same_age_list"), 4);
		assertEquals("worry", subject(rows(list(open(board("my_comments_list"), 1))), 0));
		assertEquals("liked advice", subject(rows(list(open(board("scrap_list"), 1))), 0));
		assertEquals("liked advice", subject(rows(list(open(board("advice").putExtra("ca_name", "health"), 1))), 0));
		// No advice post has ca_name "food", so this open waits for 0 rows.
		open(board("advice").putExtra("ca_name", "food"), 0);
		// a bo_index of -1 closes the list before anything reads a board
		assertTrue(Robolectric.buildActivity(ActivityBoardList.class, board("advice").putExtra("bo_index", -1)).create().get().isFinishing());

		// month buttons: the class list of a month, and the month before
		ActivityBoardList classes = open(board("maternity_class").putExtra("view_date", "2025.04"), 0);
		classes.findViewById(R.id.HeaderBoardList_Button_DateLeft).performClick();
		waitFor(() -> rows(list(classes)).getCount() == 1);
		assertEquals("2025.03", ((Button) classes.findViewById(R.id.HeaderBoardList_Button_DateCenter)).getText().toString());
	}

	@Test
	public void firstPageIsCachedForTheNextVisit()
	{
		addPost(mServer, "food_recipe", "other@example.com", "kept", minutesAgo(5));
		// The first visit loads "kept" from the server.
		open(board("food_recipe"), 1);

		// Points the server URL at a local port that the test server does not listen on, so the
		// second visit cannot load from it.
		WebSession.setServerUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1");
		ActivityController<ActivityBoardList> controller = Robolectric.buildActivity(ActivityBoardList.class, board("food_recipe")).setup();
		mControllers.add(controller);
		controller.get().onWindowFocusChanged(true);
		// The row is checked right after focus, with no waitFor, so it must come from what the
		// first visit left behind.
		assertEquals("kept", subject(rows(list(controller.get())), 0));
	}

	@Test
	public void rowsOpenTheirPostsAndLinkTargets()
	{
		Post post = addPost(mServer, "food_recipe", "other@example.com", "open me", minutesAgo(9));
		// "hidden" is a minute newer than "open me", so it is the first row.
		addPost(mServer, "food_recipe", "other@example.com", "hidden", minutesAgo(8)).set("wr_option", "secret");
		ActivityBoardList activity = open(board("food_recipe"), 2);
		ListView list = list(activity);
		ShadowActivity shadow = shadowOf(activity);

		// a secret post of another member only shows the protection message
		list.performItemClick(null, 1, 0);
		assertNull(shadow.getNextStartedActivity());
		assertNotNull(BoardTestSupport.dialogMessage());
		BoardTestSupport.confirmDialog();

		list.performItemClick(null, 2, 0);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		// The post view is started for a result with request code 15; for this board, bo_name is
		// expected to equal bo_table.
		assertEquals(15, started.requestCode);
		assertEquals(ActivityBoardView.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(post.wr_id, started.intent.getIntExtra("wr_id", -1));
		assertEquals("food_recipe", started.intent.getStringExtra("bo_table"));
		assertEquals("food_recipe", started.intent.getStringExtra("bo_name"));

		// link board rows: a post of another board, or a list at a month
		addPost(mServer, "link", "admin@example.com", "ActivityCryingbebeLink bo_table: food_recipe, wr_id: " + post.wr_id, minutesAgo(2));
		addPost(mServer, "link", "admin@example.com", "ActivityCryingbebeLink bo_table: maternity_class, view_date: 2025.03", minutesAgo(3));
		addPost(mServer, "notice", "admin@example.com", "notice", minutesAgo(4));
		// The two link posts are expected at positions 1 and 2, newest first.
		ActivityBoardList news = open(board("new_contents_list"), 3);
		ShadowActivity newsShadow = shadowOf(news);
		list(news).performItemClick(null, 1, 0);
		Intent toPost = newsShadow.getNextStartedActivity();
		assertEquals(ActivityBoardView.class.getName(), toPost.getComponent().getClassName());
		assertEquals("food_recipe", toPost.getStringExtra("bo_table"));
		assertEquals(post.wr_id, toPost.getIntExtra("wr_id", -1));
		list(news).performItemClick(null, 2, 0);
		Intent toMonth = newsShadow.getNextStartedActivity();
		assertEquals(boardIndex("maternity_class"), toMonth.getIntExtra("bo_index", -1));
		assertEquals("2025.03", toMonth.getStringExtra("view_date"));

		ActivityBoardList notices = open(board("notice"), 1);
		list(notices).performItemClick(null, 1, 0);
		assertEquals(ActivityNoticeView.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
		// Opening a notice row starts ActivityNoticeView but leaves the list screen running.
		assertFalse(notices.isFinishing());
	}
}

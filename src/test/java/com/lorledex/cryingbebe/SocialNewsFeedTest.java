/*
 * Checks the news feed screen end to end against the replacement server. Each test seeds feed
 * entries in the server's store, opens ActivityNewsFeed, and waits for the list to fill. It then
 * reads the rows, preferences, broadcasts and started intents. Opening the screen while the server
 * is unreachable shows the cache that the previous load wrote. The server lives for one test,
 * started in setUp and stopped in tearDown.
 */
package com.lorledex.cryingbebe;

import static com.lorledex.cryingbebe.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belvevel.util.RioPreferences;
import com.lorledex.cryingbebe.scheduler.WebSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.Comment;
import stubs.server.Member;
import stubs.server.Post;
import stubs.server.ReplacementServer;
import stubs.server.SocialModes;

/** The news feed: rows from others' comments and the service's links, read marking, links, paging, cache. */
@RunWith(RobolectricTestRunner.class)
public class SocialNewsFeedTest
{
	private ReplacementServer mServer;
	private Member mDad;
	private Member mKim;
	private Member mMom;

	@Before
	public void setUp() throws Exception
	{
		// Each test gets a fresh server; Dad and Kim are the other parties, and Mom is the member
		// whose session the app holds.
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

	/**
	 * The post is authored by Mom, so feed entries about it land in Mom's feed. It is added
	 * straight to the store's posts table, so no app request is involved.
	 */
	private Post seedPost(String subject)
	{
		Post post = new Post();
		post.wr_id = mServer.getStore().nextId("posts");
		post.bo_table = "qna";
		post.mb_id = mMom.mb_id;
		post.wr_subject = subject;
		post.wr_content = subject + " text";
		post.wr_datetime = "2026-03-01 09:00:00";
		mServer.getStore().table("posts", Post.class).add(post);
		return post;
	}

	/** ActivityNewsFeed as the quick menu's news-feed row opens it, once its window has the focus. */
	private ActivityNewsFeed openNewsFeed()
	{
		Intent intent = new Intent(context(), ActivityNewsFeed.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityController<ActivityNewsFeed> controller = Robolectric.buildActivity(ActivityNewsFeed.class, intent).setup();
		controller.windowFocusChanged(true);
		return controller.get();
	}

	/**
	 * Counts only the data rows: the list wraps its adapter with a footer, so the outer adapter's
	 * count would be too high.
	 */
	private static int rows(ListView list)
	{
		return ((HeaderViewListAdapter)list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void feedShowsCommentsAndLinksMarksReadAndOpensEachKind() throws Exception
	{
		Post post = seedPost("first post");
		SocialModes.addNewsFeed(mServer.getStore(), mMom.mb_id, mDad.mb_id, post, "comment");
		SocialModes.addNewsFeed(mServer.getStore(), mMom.mb_id, mKim.mb_id, post, "comment");
		// The link text carries an in-app target with bo_table and wr_id; the test later expects
		// wr_id 77 to become it_id=77 in the shop URL.
		SocialModes.NewsFeed shop = SocialModes.addNewsFeedLink(mServer.getStore(), mMom.mb_id, "new goods", "[[\tActivityCryingbebeLink\t]] bo_table:shop_best_list, wr_id:77", "");
		String web = "https://www.service-host.example/event.php?ev=3";
		SocialModes.addNewsFeedLink(mServer.getStore(), mMom.mb_id, "spring event", "", web);

		// the counters the login stored
		RioPreferences.saveInteger(context(), "mn_count", 1);
		RioPreferences.saveInteger(context(), "fn_count", 0);

		// Four entries give three rows because the two comments on one post merge into a single
		// row. The last link added, spring event, sits on top at position 0.
		ActivityNewsFeed activity = openNewsFeed();
		ListView list = activity.findViewById(R.id.ActivityNews_ListView_NewsFeed);
		ServerTestSupport.waitFor(() -> rows(list) == 3);
		// nf_count is the number of rows still unread, here all three.
		assertEquals(3, RioPreferences.readInteger(context(), "nf_count"));
		assertEquals("spring event", text(row(list, 0), R.id.RowNewsFeed_TextView));
		assertEquals("mom님의 글에 kim님 외 1명이 댓글을 남겼습니다.", text(row(list, 2), R.id.RowNewsFeed_TextView));
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.RowNewsFeed_ImageView_New).getVisibility());
		// The first load writes the cache file that the offline test later reads back.
		assertTrue(context().getFileStreamPath("news_feed_board_json.cbb").length() > 0);

		// the post's row: read here, the counts and badge follow, the post opens
		list.performItemClick(row(list, 2), 2, 2);
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.RowNewsFeed_ImageView_New).getVisibility());
		// Reading one row drops nf_count from 3 to 2. The badge count of 3 matches the stored
		// counters 1 and 0 plus that new 2.
		assertEquals(2, RioPreferences.readInteger(context(), "nf_count"));
		List<Intent> badges = broadcasts("android.intent.action.BADGE_COUNT_UPDATE");
		assertEquals(3, badges.get(badges.size() - 1).getIntExtra("badge_count", -1));
		assertFalse(broadcasts("aco.cryingbebe.action.REFRESH").isEmpty());
		ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ActivityBoardView.class.getName(), board.intent.getComponent().getClassName());
		// The post opens for a result with request code 15.
		assertEquals(15, board.requestCode);
		assertEquals("qna", board.intent.getStringExtra("bo_table"));
		assertEquals(post.wr_id, board.intent.getIntExtra("wr_id", -1));
		assertEquals("first post", board.intent.getStringExtra("wr_subject"));

		// an in-app link to a shop item is counted on the server
		list.performItemClick(row(list, 1), 1, 1);
		Intent item = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityShoppingItemView.class.getName(), item.getComponent().getClassName());
		assertEquals("https://www.service-host.example/app_shop/best_view.php?it_id=77", item.getStringExtra("shop_url"));
		// shop is the store's own entry object, so the server's count and read flag are polled on
		// it directly.
		ServerTestSupport.waitFor(() -> shop.link_count == 1);
		assertTrue(shop.is_read);

		// a web link goes to the browser through the server's redirect, with the session
		list.performItemClick(row(list, 0), 0, 0);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The browser gets the server's redirect, with the link plus mode=news_feed encoded as
		// url. A trailing & shows that more parameters follow.
		assertTrue(browser.getDataString().startsWith("https://www.service-host.example/redirect/?url=" + URLEncoder.encode(web + "&mode=news_feed", "UTF-8") + "&"));

		// a news-feed push adds its row on top
		context().sendBroadcast(new Intent("aco.cryingbebe.action.NEWS_FEED").putExtra("bo_table", "qna").putExtra("wr_id", "" + post.wr_id)
			.putExtra("wr_nick", "mom").putExtra("send_nick", "dad").putExtra("wr_subject", "first post").putExtra("ms_datetime", "2026-03-02 10:00:00"));
		// The push receiver runs on the main looper, so the looper has to idle before the new row
		// appears.
		idleFor(10);
		assertEquals(4, rows(list));
		assertEquals("mom님의 글에 dad님이 댓글을 남겼습니다.", text(row(list, 0), R.id.RowNewsFeed_TextView));
	}

	@Test
	public void aCommentWrittenInThePostViewReachesTheAuthorsFeed()
	{
		// Dad, not the app's usual member, writes the comment, so the entry belongs in Mom's feed.
		Post post = seedPost("my question");
		actAs(mDad);
		Intent intent = new Intent(context(), ActivityBoardView.class).putExtra("bo_table", post.bo_table).putExtra("bo_name", post.bo_table).putExtra("wr_id", post.wr_id);
		ActivityController<ActivityBoardView> view = Robolectric.buildActivity(ActivityBoardView.class, intent).setup();
		view.windowFocusChanged(true);
		// Waiting for the post's hit count shows the post view's load has reached the server
		// before the comment is typed.
		ServerTestSupport.waitFor(() -> post.wr_hit == 1);
		((EditText)view.get().findViewById(R.id.ActivityBoardView_EditText_Comment)).setText("good luck");
		view.get().findViewById(R.id.ActivityBoardView_ExtraDrawableButton_WriteComment).performClick();
		// One stored comment means the write request finished before the session switches back to
		// Mom.
		ServerTestSupport.waitFor(() -> mServer.getStore().table("comments", Comment.class).size() == 1);

		actAs(mMom);
		ListView list = openNewsFeed().findViewById(R.id.ActivityNews_ListView_NewsFeed);
		ServerTestSupport.waitFor(() -> rows(list) == 1);
		assertEquals("mom님의 글에 dad님이 댓글을 남겼습니다.", text(row(list, 0), R.id.RowNewsFeed_TextView));
		assertEquals(1, RioPreferences.readInteger(context(), "nf_count"));
	}

	@Test
	public void feedPagesAndShowsItsCacheWhenTheServerIsGone()
	{
		// Sixteen entries on sixteen posts stay separate rows. The first page holds 15, so a
		// second page is needed for the last one.
		for(int i = 1; i <= 16; i++)
			SocialModes.addNewsFeed(mServer.getStore(), mMom.mb_id, mDad.mb_id, seedPost("post " + i), "comment");

		ActivityNewsFeed activity = openNewsFeed();
		ListView list = activity.findViewById(R.id.ActivityNews_ListView_NewsFeed);
		ServerTestSupport.waitFor(() -> rows(list) == 15);
		scrollToEnd(list);
		ServerTestSupport.waitFor(() -> rows(list) == 16);
		// nf_count counts all 16 unread rows, not only the first page.
		assertEquals(16, RioPreferences.readInteger(context(), "nf_count"));

		// Nothing answers at port 1 of the loopback address, so the screen can only show its
		// cache, which holds the first page of 15.
		WebSession.setServerUrl(context(), "http://127.0.0.1:1");
		ActivityNewsFeed again = openNewsFeed();
		ListView cached = again.findViewById(R.id.ActivityNews_ListView_NewsFeed);
		assertEquals(15, rows(cached));
		assertEquals("mom님의 글에 dad님이 댓글을 남겼습니다.", text(row(cached, 0), R.id.RowNewsFeed_TextView));

		// a scroll to the end of the cached rows while page 1 is still on its way asks for nothing more
		WebSession.setServerUrl(context(), mServer.getBaseUrl());
		AtomicInteger requests = new AtomicInteger();
		// Page-1 answers are held back until the latch counts down, and each news_feed request is
		// counted.
		CountDownLatch answer = ServerTestSupport.holdAnswers(mServer, "news_feed", requests);
		ActivityNewsFeed third = openNewsFeed();
		ListView shown = third.findViewById(R.id.ActivityNews_ListView_NewsFeed);
		// The scroll reaches the end of the cached rows while page 1 is still pending.
		scrollToEnd(shown);
		answer.countDown();
		// mPage at 2 or more means page 1 has been handled. With one request counted, the scroll
		// during loading did not ask for page 2.
		ServerTestSupport.waitFor(() -> ReflectionHelpers.<Integer>getField(third, "mPage") >= 2);
		assertEquals(1, requests.get());
		assertEquals(15, rows(shown));
	}
}

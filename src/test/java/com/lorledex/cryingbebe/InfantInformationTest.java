/*
 * Checks the infant information screens against a local ReplacementServer with a signed-in member.
 * It covers the folding card menu, the article list with paging, bookmarks and a file cache, the
 * article view, and the fixed raw pages. seedPost writes posts straight into the server's store,
 * and marks reads the bookmark table the screens keep in local SQLite. waitForServerPicture waits
 * for pictures the server ships. The screens start loading on window focus, so each test hands
 * focus over explicitly. openArticle is shared by two tests and leaves the view as it stands after
 * its page has finished.
 */
package com.lorledex.cryingbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.belvevel.util.RioEncode;
import com.lorledex.cryingbebe.item.ExtraInfantInformationItemEx;
import com.lorledex.cryingbebe.module.ExtraDatabase;

import java.io.File;

import stubs.server.Post;
import stubs.server.ReplacementServer;

/** Infant information: the folding menu, the article list with bookmarks, the article view, the fixed pages. */
@RunWith(RobolectricTestRunner.class)
public class InfantInformationTest
{
	private final Application mApp = RuntimeEnvironment.getApplication();
	private ReplacementServer mServer;

	@Before
	public void setUp() throws Exception
	{
		// Fresh server per test, so each test sees only the posts it seeds.
		mServer = ServerTestSupport.startServer();
		// A member is signed in before any screen is built.
		ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	private Post seedPost(String boTable, String caName, String subject)
	{
		Post post = new Post();
		// nextId gives each post its own id; the date below is derived from it.
		post.wr_id = mServer.getStore().nextId("posts");
		post.bo_table = boTable;
		post.ca_name = caName;
		post.mb_id = "admin@example.com";
		post.wr_subject = subject;
		// The body is the subject plus a fixed suffix, which openArticle looks for in the
		// WebView's data.
		post.wr_content = "<p>" + subject + " 본문</p>";
		// The minute is the id, so a later id gets a later time: id 17 gives 10:17:00; ids above
		// 59 would give no valid minute.
		post.wr_datetime = String.format("2026-01-01 10:%02d:00", post.wr_id);
		mServer.getStore().table("posts", Post.class).add(post);
		return post;
	}

	private ExtraDatabase marks()
	{
		// Same file, table and version as the screens, so the test reads their bookmark column.
		ExtraDatabase db = new ExtraDatabase(mApp);
		db.setDatabaseName("db_infant_information.db");
		db.setTableName("tb_infant_information");
		db.setDatabaseVersion(3);
		db.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, bo_table TEXT, wr_id TEXT, bookmark TEXT)");
		return db.open();
	}

	private String mark(String boTable, int wrId)
	{
		// wr_id is stored as text and compared quoted.
		Cursor cursor = marks().getSelect("SELECT * FROM tb_infant_information WHERE bo_table = '" + boTable + "' AND wr_id = '" + wrId + "'");
		// null means the article has no row yet; a row holds "mark" when bookmarked and a single
		// space when read or unmarked.
		return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("bookmark")) : null;
	}

	private static TextView subject(ListView list, int position)
	{
		// A fresh row view from the adapter shows the item's current colour and style.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.RowInfantInformationList_TextView_Subject);
	}

	@Test
	public void menuUnfoldsAGroupAndOpensOneOfItsCategories()
	{
		// as ActivityCommunity and ActivityCryingBeBe start it
		ActivityController<ActivityInfantInformation> controller = Robolectric.buildActivity(ActivityInfantInformation.class, new Intent(mApp, ActivityInfantInformation.class)).setup();
		// Focus starts the menu load; the wait below covers the server round trip.
		controller.windowFocusChanged(true);
		ActivityInfantInformation activity = controller.get();
		ListView cards = activity.findViewById(R.id.ActivityInfantInformation_List_View);
		ServerTestSupport.waitFor(() -> cards.getAdapter() != null);

		// Four groups in the menu, item 1 being the pregnancy group.
		assertEquals(4, cards.getAdapter().getCount());
		ExtraInfantInformationItemEx pregnant = (ExtraInfantInformationItemEx)cards.getAdapter().getItem(1);
		assertEquals("pregnant", pregnant.getBoTable());
		assertEquals("임신 정보 열 달 동안 알아둘 것", pregnant.getTitle());

		View card = cards.getAdapter().getView(1, null, cards);
		assertEquals(pregnant.getTitle(), ((TextView)card.findViewById(R.id.RowInfantInformationMainList_Title)).getText().toString());
		// The card image is the tap target that unfolds the group.
		waitForServerPicture(card.findViewById(R.id.RowInfantInformationMainList_Image));
		card.findViewById(R.id.RowInfantInformationMainList_Image).performClick();
		// Idling lets the unfold run before the details layout is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.ActivityInfantInformation_Details_Layout).getVisibility());
		waitForServerPicture(activity.findViewById(R.id.ActivityInfantInformation_Details_Image));
		assertEquals(pregnant.getTitle(), ((TextView)activity.findViewById(R.id.ActivityInfantInformation_Details_Title)).getText().toString());
		ListView categories = activity.findViewById(R.id.ActivityInfantInformation_ListView_Category);
		// Four categories under the unfolded group.
		assertEquals(4, categories.getAdapter().getCount());

		// Category 1's name is passed on as ca_name along with the board.
		categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityInfantInformationList.class.getName(), list.getComponent().getClassName());
		assertEquals("pregnant", list.getStringExtra("bo_table"));
		assertEquals("임신 정보", list.getStringExtra("bo_name"));
		assertEquals("임신 초기", list.getStringExtra("ca_name"));
	}

	/** Waits for one of the pictures the server ships for infant information (160 x 100); Picasso hands it on after a delay. */
	private static void waitForServerPicture(ImageView view)
	{
		// Polls every 50 ms for up to 15 s; width 160 tells the server's picture apart from any
		// other drawable set first.
		ServerTestSupport.waitFor(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable)view.getDrawable()).getBitmap().getWidth() == 160, 50, 15000, () -> " for the picture");
	}

	/** The list's Intent as ActivityInfantInformation.showActivityInfantInformationList builds it. */
	private Intent listIntent()
	{
		Intent intent = new Intent(mApp, ActivityInfantInformationList.class);
		intent.putExtra("bo_table", "pregnant");
		intent.putExtra("bo_name", "임신 정보");
		intent.putExtra("ca_name", "임신 초기");
		return intent;
	}

	@Test
	public void articleListPagesBookmarksOpensArticlesAndKeepsACache()
	{
		// Seventeen posts in the target category make a full first page of 15 and a short second
		// page of 2; the two others test filtering by category and by board.
		for(int i = 1; i <= 17; i++)
			seedPost("pregnant", "임신 초기", "초기 " + i);
		seedPost("pregnant", "임신 중기", "중기 1");
		seedPost("column", "임신 초기", "칼럼 1");

		ActivityController<ActivityInfantInformationList> controller = Robolectric.buildActivity(ActivityInfantInformationList.class, listIntent()).setup();
		controller.windowFocusChanged(true);
		ActivityInfantInformationList activity = controller.get();
		ListView list = activity.findViewById(R.id.ActivityInfantInformationList_ListView_ContentList);
		// getCount() includes one extra item, so minus one is the post count; page one holds 15.
		ServerTestSupport.waitFor(() -> list.getCount() - 1 == 15);
		waitForServerPicture(activity.findViewById(R.id.ActivityInfantInformationList_ListView_ImageView));
		// Newest first: post 17 heads the list.
		assertEquals("초기 17", subject(list, 0).getText().toString());
		// The first page is cached in a file whose name joins board and category.
		assertTrue(new File(mApp.getFilesDir(), "pregnant임신 초기_board_json.cbb").length() > 0);

		// scrolling to the end loads page 2, shorter than a page: paging stops
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// The scroll listener is a private field of AbsListView, so it is read by reflection.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// First 10 plus 6 visible equals a total of 16, which reaches the end and asks for page 2.
		scroll.onScroll(list, 10, 6, 16);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		// Page 2 adds the last two posts, for 17.
		ServerTestSupport.waitFor(() -> list.getCount() - 1 == 17);
		assertEquals("초기 1", subject(list, 16).getText().toString());
		// 12 plus 6 reaches 18, the end again, but the short page 2 ended paging, so the count
		// stays 17 after waiting.
		scroll.onScroll(list, 12, 6, 18);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals(17, list.getCount() - 1);

		// unread: bold white; long press + confirm bookmarks (cyan), again unmarks (grey)
		assertEquals(Typeface.BOLD, subject(list, 0).getTypeface().getStyle());
		// An unread, unmarked subject is bold white.
		assertEquals(0xFFFFFFFF, subject(list, 0).getCurrentTextColor());
		// The listener is handed a null view; position 0 is post 17.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.CustomDialog_ExtraDrawable_Positive).performClick();
		// Confirming stores "mark" for post 17 and turns the subject cyan.
		assertEquals("mark", mark("pregnant", 17));
		assertEquals(0xFF58F1FF, subject(list, 0).getCurrentTextColor());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.CustomDialog_ExtraDrawable_Positive).performClick();
		// A second confirm unmarks it: the bookmark becomes a single space and the colour grey,
		// the same as a read post.
		assertEquals(" ", mark("pregnant", 17));
		assertEquals(0xFFDDDDDD, subject(list, 0).getCurrentTextColor());

		// tapping an article opens it; once shown it is marked read, and back returns OK
		ShadowActivity shadow = shadowOf(activity);
		// Position 1 is post 16, whose id travels as a string.
		list.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult view = shadow.getNextStartedActivityForResult();
		// Started for result with request code 30.
		assertEquals(30, view.requestCode);
		assertEquals("16", view.intent.getStringExtra("wr_id"));
		ActivityInfantInformationView article = openArticle(view.intent);
		assertEquals("초기 16", ((TextView)article.findViewById(R.id.ActivityInfantInformationView_TextView_Subject)).getText().toString());
		// Showing the article writes the single-space read mark.
		assertEquals(" ", mark("pregnant", 16));
		article.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(article).getResultCode());
		// The OK result is forwarded by hand, and the list then shows row 1 in grey.
		shadow.receiveResult(view.intent, Activity.RESULT_OK, null);
		assertEquals(0xFFDDDDDD, subject(list, 1).getCurrentTextColor());

		// opened again, the first page shows from the cache before the server answers; the board has been emptied
		// meanwhile, so the answer clears the list and the cache
		mServer.getStore().table("posts", Post.class).clear();
		// The board was emptied above, so the server's next answer differs from the cached page.
		ActivityInfantInformationList cached = Robolectric.buildActivity(ActivityInfantInformationList.class, listIntent()).setup().get();
		// Called directly to start the load, as the controller's focus change did for the first
		// screen.
		cached.onWindowFocusChanged(true);
		ListView cachedList = cached.findViewById(R.id.ActivityInfantInformationList_ListView_ContentList);
		// Before the server answers, the 15 cached posts show.
		assertEquals(15, cachedList.getCount() - 1);
		// The empty answer clears the list and truncates the cache file to zero length.
		ServerTestSupport.waitFor(() -> cachedList.getCount() - 1 == 0);
		assertEquals(0, new File(mApp.getFilesDir(), "pregnant임신 초기_board_json.cbb").length());
	}

	/** Shows the article the way the view does once it has focus, and lets its page finish loading. */
	private static ActivityInfantInformationView openArticle(Intent intent)
	{
		ActivityController<ActivityInfantInformationView> controller = Robolectric.buildActivity(ActivityInfantInformationView.class, intent).setup();
		controller.windowFocusChanged(true);
		ActivityInfantInformationView article = controller.get();
		WebView web = article.findViewById(R.id.ActivityInfantInformationView_WebView_Content);
		// The WebView gets data, not a URL; finding the subject plus the body suffix ties it to
		// this article.
		assertTrue(shadowOf(web).getLastLoadData().data.contains(intent.getStringExtra("wr_subject") + " 본문"));
		// Robolectric's WebView never finishes a page by itself, so this runs the finish step the
		// read mark depends on.
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		return article;
	}

	@Test
	public void articleOpenedWithAnIntIdFromTheBoardsIsMarkedReadUnderThatId()
	{
		Post post = seedPost("pregnant", "임신 중기", "중기 정보");
		// ActivityBoardList and the news feed put wr_id as an int
		Intent intent = new Intent(mApp, ActivityInfantInformationView.class);
		intent.putExtra("bo_name", "임신 정보");
		intent.putExtra("ca_name", post.ca_name);
		intent.putExtra("wr_subject", post.wr_subject);
		intent.putExtra("wr_content", post.wr_content);
		intent.putExtra("bo_table", post.bo_table);
		// Put as an int, unlike the string the list passes; the read mark must still land under
		// the same id.
		intent.putExtra("wr_id", post.wr_id);
		openArticle(intent);
		// mark() matches the id as quoted text, so a hit shows it was stored in the same form.
		assertEquals(" ", mark("pregnant", post.wr_id));
	}

	@Test
	public void fixedPagesShowTheirOwnText()
	{
		// Indices 0 to 3 map to these raw files, in this order.
		int[] raws = { R.raw.infant_01, R.raw.infant_02, R.raw.infant_03, R.raw.infant_04 };
		for(int i = 0; i < 4; i++)
		{
			Intent intent = new Intent(mApp, ActivityInfantInformationConstView.class).putExtra("infant_index", i);
			ActivityInfantInformationConstView page = Robolectric.buildActivity(ActivityInfantInformationConstView.class, intent).setup().get();
			// The raw file is read with the app's own reader, and its first h3 heading must appear
			// in the WebView data.
			String html = new com.belvevel.module.RioFileIO(mApp).getStringFromRawFile(raws[i]);
			// Takes the text between the first <h3> and the first </h3>; a file without them makes
			// substring throw.
			String heading = html.substring(html.indexOf("<h3>") + 4, html.indexOf("</h3>"));
			// The WebView is found by walking the decor view instead of by id.
			WebView web = findWebView(page.getWindow().getDecorView());
			assertTrue(shadowOf(web).getLastLoadData().data.contains(heading));
		}
	}

	private static WebView findWebView(View view)
	{
		// Depth-first: returns the first WebView met, children checked in order.
		if(view instanceof WebView)
			return (WebView)view;
		if(view instanceof android.view.ViewGroup)
		{
			android.view.ViewGroup group = (android.view.ViewGroup)view;
			for(int i = 0; i < group.getChildCount(); i++)
			{
				WebView found = findWebView(group.getChildAt(i));
				if(found != null)
					return found;
			}
		}
		// null for a leaf that is no WebView and for a group without one.
		return null;
	}
}

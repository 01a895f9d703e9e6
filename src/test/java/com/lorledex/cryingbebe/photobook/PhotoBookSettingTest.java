/*
 * Feeds ActivityPhotoBookSetting the 22-photo list the grid would return, then follows it through
 * cover choice, page edits, saving a draft, reopening it from ActivityPhotobookLoadData and
 * ordering. Photos are built by hand from seeded posts. Replies from the grid and pickers are
 * injected with receiveResult instead of running those screens. Saved drafts are read straight
 * from the draft database. The last steps check the order on the server and that the global finish
 * broadcast closes the photobook screens. A second test deletes a draft from the drafts list and
 * checks that its receiver is gone after destroy.
 */
package com.lorledex.cryingbebe.photobook;

import static com.lorledex.cryingbebe.photobook.PhotobookFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorledex.cryingbebe.ActivityPhotoBookList;
import com.lorledex.cryingbebe.ActivityPhotoBookSetting;
import com.lorledex.cryingbebe.ActivityPhotobookLoadData;
import com.lorledex.cryingbebe.ActivityShoppingItemView;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.ServerTestSupport;
import com.lorledex.cryingbebe.item.ExtraPhotoBookListItemEx;
import com.lorledex.cryingbebe.module.ExtraDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubs.server.PhotobookModes;
import stubs.server.Post;
import stubs.server.ReplacementServer;

/** The photobook editor, opened with the 22 photos ActivityPhotoBookList hands it, its draft and its order. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBookSettingTest
{
	/**
	 * Started and signed in before each test and stopped after it; orders placed by the editor are
	 * read back from its store.
	 */
	private ReplacementServer mServer;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		ServerTestSupport.signIn(mServer, "mom@example.com", "mom");
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	/** A photo as ActivityPhotoBookList hands it on (server URL, size, the post's text). */
	private ExtraPhotoBookListItemEx photo(Post post, int index, String content)
	{
		// Mirrors the fields the grid fills: full and thumbnail URLs under the board's files, the
		// picture's stored size, count 1, number set to the picture index and the page marked
		// full. content is what the text-load button offers.
		ExtraPhotoBookListItemEx item = new ExtraPhotoBookListItemEx();
		String url = mServer.getBaseUrl() + "/data/file/growth_diary/";
		item.isSelect = 1;
		item.strThUrl = url + "thumbnail/" + post.files.get(index).bf_file;
		item.strUrl = url + post.files.get(index).bf_file;
		item.strEndUrl = "";
		item.strFrontColor = "";
		item.strBackColor = "";
		item.nWidth = post.files.get(index).bf_width;
		item.nHeight = post.files.get(index).bf_height;
		item.nCount = 1;
		item.nNumber = index;
		item.strContent = content;
		item.isPageFull = 1;
		return item;
	}

	private static ViewPager pager(Activity activity)
	{
		return activity.findViewById(R.id.ActivityPhotoBookSetting_ViewPager);
	}

	private static View page(Activity activity, int position)
	{
		ViewPager pager = pager(activity);
		// Jumps without animation and idles the main looper so the pager attaches that page's
		// fragment. instantiateItem then hands back the attached fragment, whose view the caller
		// inspects.
		pager.setCurrentItem(position, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	private static Cursor drafts(Activity activity)
	{
		// Opens the same draft table the editor writes to, with name, table, version 3 and schema.
		// Rows come back in insertion order, and the caller must close the cursor.
		ExtraDatabase database = new ExtraDatabase(activity);
		database.setDatabaseName("db_new_photo_book.db");
		database.setTableName("tb_new_photo_book");
		database.setDatabaseVersion(3);
		database.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, title_date TEXT, th_url TEXT, url TEXT, end_url TEXT, is_page_full INT, count INT, width INT, height INT, is_select INT, number INT, date_time TEXT)");
		database.restore();
		return database.getSelect("SELECT * FROM tb_new_photo_book ORDER BY _id ASC");
	}

	@Test
	public void editorPagesCoverTextsDraftReloadAndOrder() throws Exception
	{
		List<Post> posts = new ArrayList<Post>();
		for(int i = 0; i < 5; i++)
			posts.add(addPost(mServer, "growth_diary", "mom@example.com", "", "", "", 1200, 900, 1200, 900, 1200, 900, 1200, 900, 1200, 900));
		ArrayList<ExtraPhotoBookListItemEx> photos = new ArrayList<ExtraPhotoBookListItemEx>();
		// Photo i comes from post i / 5, picture i % 5; for example, photo 7 is post 1's picture
		// 2. Only photo 1 carries text.
		for(int i = 0; i < 22; i++)
			photos.add(photo(posts.get(i / 5), i % 5, i == 1 ? "첫 걸음" : ""));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPhotoBookSetting.class).putParcelableArrayListExtra("photo_array", photos);
		ActivityPhotoBookSetting editor = Robolectric.buildActivity(ActivityPhotoBookSetting.class, intent).setup().get();
		ShadowActivity shadow = shadowOf(editor);

		// Front cover, title page, 21 photo pages, the fixed page and the back cover.
		assertEquals(25, pager(editor).getAdapter().getCount());
		// The thumbnail strip has one entry per pager page, 25 as well.
		assertEquals(25, ((Gallery) editor.findViewById(R.id.ActivityPhotoBookSetting_Gallery_Horizontal)).getAdapter().getCount());
		assertEquals(View.VISIBLE, page(editor, 1).findViewById(R.id.FragmentPotoBookPreView_TextView_State).getVisibility());

		// No order without a cover.
		editor.findViewById(R.id.ActivityPhotoBookSetting_Button_Order).performClick();
		// With no cover chosen, ordering stops at this dialog.
		assertEquals(editor.getString(R.string.str_photobook_order_cover_empty), dialogMessage(latestDialog()));
		clickPositive(latestDialog());

		// The cover picker fills the front and the back cover.
		View cover = page(editor, 0);
		// On page 0 the picture button is labelled for the front cover and opens the grid in
		// photo_cover mode.
		Button coverButton = cover.findViewById(R.id.FragmentPotoBookPreView_Button_Picture_Change);
		assertEquals(editor.getString(R.string.btn_photobook_front_cover), coverButton.getText().toString());
		coverButton.performClick();
		ShadowActivity.IntentForResult coverPicker = shadow.getNextStartedActivityForResult();
		assertEquals(ActivityPhotoBookList.class.getName(), coverPicker.intent.getComponent().getClassName());
		assertEquals("photo_cover", coverPicker.intent.getStringExtra("photo_mode"));
		// The cover post is seeded only so the returned URLs point at real files. The grid's reply
		// is built by hand: item 0 carries the front colour and item 1 the back colour.
		Post coverSet = addPost(mServer, "photobook_cover", "admin@example.com", "아기", "2024_05_bear", "", 1200, 800, 1200, 800);
		String coverUrl = mServer.getBaseUrl() + "/data/file/photobook_cover/";
		ArrayList<ExtraPhotoBookListItemEx> covers = new ArrayList<ExtraPhotoBookListItemEx>();
		covers.add(coverItem(coverUrl + coverSet.files.get(0).bf_file, "303841", ""));
		covers.add(coverItem(coverUrl + coverSet.files.get(1).bf_file, "", "FFFFFF"));
		// The pair fills page 0 with item 0 and the last page with item 1, as rows 0 and 24 show
		// after saving.
		shadow.receiveResult(coverPicker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("photo_array", covers));

		// A photo page: the photo's own text is offered, another photo can replace it, fit or fill.
		View photoPage = page(editor, 2);
		// Text load copies the photo's own post text into the page.
		View textLoad = photoPage.findViewById(R.id.FragmentPotoBookPreView_Button_Text_Load);
		assertEquals(View.VISIBLE, textLoad.getVisibility());
		textLoad.performClick();
		// Replacing the picture opens the grid in photo_one mode; the reply is post 4's picture 4
		// with its own text. Text load is pressed again so the page takes that text, and then the
		// full-image checkbox is toggled.
		photoPage.findViewById(R.id.FragmentPotoBookPreView_Button_Picture_Change).performClick();
		ShadowActivity.IntentForResult onePicker = shadow.getNextStartedActivityForResult();
		assertEquals("photo_one", onePicker.intent.getStringExtra("photo_mode"));
		ArrayList<ExtraPhotoBookListItemEx> one = new ArrayList<ExtraPhotoBookListItemEx>();
		one.add(photo(posts.get(4), 4, "바다"));
		shadow.receiveResult(onePicker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("photo_array", one));
		textLoad.performClick();
		((CheckBox) photoPage.findViewById(R.id.FragmentPotoBookPreView_CheckBox_ImageFull)).performClick();

		// Saving asks first; confirming writes one row per page, 25 in all.
		editor.findViewById(R.id.ActivityPhotoBookSetting_Button_Save).performClick();
		assertEquals(editor.getString(R.string.str_photobook_save_message), dialogMessage(latestDialog()));
		clickPositive(latestDialog());
		Cursor rows = drafts(editor);
		assertEquals(25, rows.getCount());
		rows.moveToPosition(0);
		assertEquals(coverUrl + coverSet.files.get(0).bf_file, rows.getString(rows.getColumnIndex("url")));
		// The front cover has no text, so date_time is a tab then 303841. Page 2 has text and no
		// colour, so it is its text then a tab, and the toggled checkbox is stored as is_page_full
		// 0.
		assertEquals("\t303841", rows.getString(rows.getColumnIndex("date_time")));
		rows.moveToPosition(2);
		assertEquals(one.get(0).strUrl, rows.getString(rows.getColumnIndex("url")));
		assertEquals("바다\t", rows.getString(rows.getColumnIndex("date_time")));
		assertEquals(0, rows.getInt(rows.getColumnIndex("is_page_full")));
		rows.moveToPosition(24);
		assertEquals(coverUrl + coverSet.files.get(1).bf_file, rows.getString(rows.getColumnIndex("url")));
		rows.close();
		// Leaving the editor with back finishes it with RESULT_OK.
		editor.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());

		// The drafts list opens the saved photobook again.
		ActivityPhotobookLoadData drafts = Robolectric.buildActivity(ActivityPhotobookLoadData.class).setup().get();
		ListView list = drafts.findViewById(R.id.ActivityPhotobookLoadData_ListView);
		// One draft gives one row. Clicking it reopens the editor for result with request 44,
		// carrying all 25 pages with page 2's text and fit setting kept.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult reopen = shadowOf(drafts).getNextStartedActivityForResult();
		assertEquals(44, reopen.requestCode);
		// The pending reopen intent is discarded from the drafts screen; the test builds the
		// editor itself from reopen.intent.
		shadowOf(drafts).clearNextStartedActivities();
		ArrayList<ExtraPhotoBookListItemEx> saved = reopen.intent.getParcelableArrayListExtra("photo_array");
		assertEquals(25, saved.size());
		assertEquals("바다", saved.get(2).strContent);
		assertEquals(0, saved.get(2).isPageFull);

		// Ordering the reopened photobook stores it on the server and opens its payment page.
		ActivityPhotoBookSetting reopened = Robolectric.buildActivity(ActivityPhotoBookSetting.class, reopen.intent).setup().get();
		// Order now passes the cover check and asks for confirmation. It then stores the photobook
		// on the server and starts the shop screen; waitFor polls because this is asynchronous.
		reopened.findViewById(R.id.ActivityPhotoBookSetting_Button_Order).performClick();
		clickPositive(latestDialog());
		ServerTestSupport.waitFor(() -> shadowOf(reopened).peekNextStartedActivity() != null);
		Intent payment = shadowOf(reopened).getNextStartedActivity();
		// The stored order carries this member, 25 pages and page 2's text, and the payment URL
		// ends with the order's po_id.
		List<PhotobookModes.Order> orders = mServer.getStore().table("photobook_orders", PhotobookModes.Order.class);
		assertEquals(1, orders.size());
		assertEquals("mom@example.com", orders.get(0).mb_id);
		assertEquals(25, orders.get(0).pages.size());
		assertEquals("바다", orders.get(0).pages.get(2).get("content"));
		assertEquals(ActivityShoppingItemView.class.getName(), payment.getComponent().getClassName());
		assertTrue(payment.getStringExtra("shop_url").endsWith("/app_shop/photobook_view.php?po_id=" + orders.get(0).po_id));

		// Paying in the shop ends the photobook screens.
		editor.sendBroadcast(new Intent("aco.cryingbebe.action.PHOTO_BOOK_ALL_FINISH"));
		// This is a system broadcast, not a LocalBroadcastManager one. Idling the main looper
		// delivers it, and both the reopened editor and the drafts list finish on it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(reopened.isFinishing());
		assertTrue(drafts.isFinishing());
	}

	/**
	 * A grid reply for one cover side: 215 by 148 is the ×10 size that a spec of 21.5 by 14.8
	 * gives. Only the colour that side uses is set.
	 */
	private static ExtraPhotoBookListItemEx coverItem(String url, String frontColor, String backColor)
	{
		ExtraPhotoBookListItemEx item = new ExtraPhotoBookListItemEx();
		item.isSelect = 1;
		item.strThUrl = "";
		item.strUrl = url;
		item.strEndUrl = "";
		item.strFrontColor = frontColor;
		item.strBackColor = backColor;
		item.nWidth = 215;
		item.nHeight = 148;
		item.strContent = "";
		item.isPageFull = 1;
		return item;
	}

	/**
	 * Saves a 22-photo draft from a single repeated picture, then removes it with a long press on
	 * the drafts list.
	 */
	@Test
	public void draftIsDeletedFromTheDraftsList() throws Exception
	{
		Post post = addPost(mServer, "growth_diary", "mom@example.com", "", "", "", 1200, 900);
		ArrayList<ExtraPhotoBookListItemEx> photos = new ArrayList<ExtraPhotoBookListItemEx>();
		for(int i = 0; i < 22; i++)
			photos.add(photo(post, 0, ""));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPhotoBookSetting.class).putParcelableArrayListExtra("photo_array", photos);
		ActivityPhotoBookSetting editor = Robolectric.buildActivity(ActivityPhotoBookSetting.class, intent).setup().get();
		editor.findViewById(R.id.ActivityPhotoBookSetting_Button_Save).performClick();

		ActivityController<ActivityPhotobookLoadData> draftsScreen = Robolectric.buildActivity(ActivityPhotobookLoadData.class).setup();
		ActivityPhotobookLoadData drafts = draftsScreen.get();
		ListView list = drafts.findViewById(R.id.ActivityPhotobookLoadData_ListView);
		assertEquals(1, list.getAdapter().getCount());
		// Calls the long-click listener directly with a null view; position 0 is the only draft.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Dialog dialog = latestDialog();
		assertEquals(drafts.getString(R.string.str_photobook_delete_message), dialogMessage(dialog));
		clickPositive(dialog);
		// Confirming empties both the list adapter and the draft table.
		assertEquals(0, list.getAdapter().getCount());
		Cursor rows = drafts(drafts);
		assertEquals(0, rows.getCount());
		rows.close();

		// the photobook's finish broadcast closes the drafts list, which lets its receiver go
		drafts.sendBroadcast(new Intent("aco.cryingbebe.action.PHOTO_BOOK_ALL_FINISH"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(drafts.isFinishing());
		// The private receiver is captured before destroy, because afterwards only its absence
		// from the registered receivers can be checked.
		BroadcastReceiver finishReceiver = ReflectionHelpers.getField(drafts, "mBroadcastReceiver");
		// Runs the drafts screen to destroyed so its teardown has unregistered the receiver before
		// the check.
		draftsScreen.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().noneMatch(receiver -> receiver.broadcastReceiver == finishReceiver));
	}
}

/*
 * Drives ActivityPhotoBookList under Robolectric in each of its photo_mode values, against a
 * ReplacementServer that setUp starts and signs a member into and tearDown stops. Posts are seeded
 * with PhotobookFixtures.addPost before a screen opens. Server-backed grids fill asynchronously,
 * so tests poll gridCount through ServerTestSupport.waitFor until the expected count appears.
 * Selection is driven by tapping grid positions or by local broadcasts that imitate the image
 * pager. Results are read from the counter text, the custom dialog, toasts, started intents and
 * the activity result. Pop-up activities are opened on their own to learn the result codes their
 * buttons return, and those codes are then fed back to the grid with receiveResult.
 */
package com.lorledex.cryingbebe.photobook;

import static com.lorledex.cryingbebe.photobook.PhotobookFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorledex.cryingbebe.ActivityImageViewPager;
import com.lorledex.cryingbebe.ActivityPhotoBookList;
import com.lorledex.cryingbebe.ActivityPhotoBookSetting;
import com.lorledex.cryingbebe.ActivityPhotobookCreateSelect;
import com.lorledex.cryingbebe.ActivityPhotobookLoadData;
import com.lorledex.cryingbebe.ActivityPhotobookPictureDirectory;
import com.lorledex.cryingbebe.ActivityPhotobookPictureUpdateSelect;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.ServerTestSupport;
import com.lorledex.cryingbebe.item.ExtraPhotoBookListItemEx;
import com.lorledex.cryingbebe.item.ExtraPictureListItemEx;
import com.lorledex.cryingbebe.module.ExtraDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Post;
import stubs.server.ReplacementServer;

/** The photo grid in its four modes, the folder chooser and the choice pop-ups, opened with their callers' Intents. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBookListTest
{
	/**
	 * Started and signed in before each test and stopped after it; tests seed posts into its store
	 * and read uploads back from it.
	 */
	private ReplacementServer mServer;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		// Sign-in happens before any activity is built, so the grid loads as this member; a post
		// seeded for another member is left out of the grid.
		ServerTestSupport.signIn(mServer, "mom@example.com", "mom");
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	/** The grid as its caller opens it (ActivityPhotoBookIntro, FragmentPhotoBookPreView, ActivityPhotobookPictureDirectory). */
	private static ActivityPhotoBookList open(Intent intent)
	{
		// The focus change is delivered after setup, as a focused window would get it, so anything
		// the screen does on gaining window focus has also run before the test reads the grid.
		ActivityController<ActivityPhotoBookList> controller = Robolectric.buildActivity(ActivityPhotoBookList.class, intent).setup();
		controller.windowFocusChanged(true);
		return controller.get();
	}

	private static Intent mode(String photoMode)
	{
		// Only photo_mode is set; the screen's layout follows from it, e.g. photo_one hides the
		// bottom bar and photo_my_dir shows the upload button and hides Create.
		return new Intent(RuntimeEnvironment.getApplication(), ActivityPhotoBookList.class).putExtra("photo_mode", photoMode);
	}

	private static GridView grid(Activity activity)
	{
		return activity.findViewById(R.id.ActivityPhotoBookList_GridView);
	}

	private static int gridCount(Activity activity)
	{
		// Returns -1 while no adapter is attached yet, so waitFor keeps polling until loading has
		// set one with the expected count.
		return grid(activity).getAdapter() == null ? -1 : grid(activity).getAdapter().getCount();
	}

	private static void tap(Activity activity, int position)
	{
		// Passes a null row view and uses the position as the id, so only the position reaches the
		// grid's click handling.
		grid(activity).performItemClick(null, position, position);
	}

	private static String counter(Activity activity)
	{
		// Reads the selection counter, e.g. 22 / 22 when full or 02 / 22 for two picks; the chosen
		// count is zero-padded to two digits.
		return ((TextView) activity.findViewById(R.id.ActivityPhotoBookList_Total_TextView)).getText().toString();
	}

	private static int httpStatus(String url) throws Exception
	{
		// Only the response code is read; 200 shows the server really serves a file at the item's
		// URL, not just that the URL was built.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try { return connection.getResponseCode(); } finally { connection.disconnect(); }
	}

	/**
	 * Five posts of five pictures for the signed-in member plus one post by another member give 25
	 * grid items, because the other member's picture is not listed. The newest post comes first,
	 * so item 0's URL carries post id 5.
	 */
	@Test
	public void photoListSelectsUpTo22PreviewsAndOpensTheEditor() throws Exception
	{
		for(int i = 0; i < 5; i++)
			addPost(mServer, "growth_diary", "mom@example.com", "", "", "", 1200, 900, 900, 1200, 1000, 1000, 1200, 800, 800, 1200);
		addPost(mServer, "growth_diary", "dad@example.com", "", "", "", 1200, 900);
		ActivityPhotoBookList activity = open(mode("photo_list"));
		ServerTestSupport.waitFor(() -> gridCount(activity) == 25);
		ShadowActivity shadow = shadowOf(activity);

		ExtraPhotoBookListItemEx newest = (ExtraPhotoBookListItemEx) grid(activity).getAdapter().getItem(0);
		assertTrue(newest.strUrl.startsWith(mServer.getBaseUrl() + "/data/file/growth_diary/growth_diary_5_"));
		assertEquals(200, httpStatus(newest.strUrl));
		assertEquals(200, httpStatus(newest.strThUrl));

		// Taps on 0..21 fill all 22 slots. The tap on position 22 is refused with the max toast
		// formatted with 22, and the counter does not move.
		for(int i = 0; i < 22; i++)
			tap(activity, i);
		assertEquals("22 / 22", counter(activity));
		tap(activity, 22);
		assertEquals(String.format(activity.getString(R.string.photobook_list_max_str), 22), ShadowToast.getTextOfLatestToast());
		assertEquals("22 / 22", counter(activity));

		// The preview opens the image pager; its selection comes back through the local broadcast.
		View row = grid(activity).getAdapter().getView(24, null, grid(activity));
		// getView builds row 24 directly so its preview button can be clicked without layout.
		// Request 45 plus the index and size extras tell the pager to show item 24 of 25.
		row.findViewById(R.id.RowPhotoBook_ImageView_Preview).performClick();
		ShadowActivity.IntentForResult preview = shadow.getNextStartedActivityForResult();
		assertEquals(ActivityImageViewPager.class.getName(), preview.intent.getComponent().getClassName());
		assertEquals(45, preview.requestCode);
		assertEquals(24, preview.intent.getIntExtra("image_current_index", -1));
		assertEquals(25, preview.intent.getIntExtra("total_gallery_size", -1));
		assertEquals("photo_list", preview.intent.getStringExtra("photo_mode"));

		// Collects the grid's replies to the imitated pager: SELECT_LIMITE when a new selection
		// would pass 22, IMAGE_SELECTION_SUCCESS when a toggle is accepted.
		List<String> replies = new ArrayList<String>();
		LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver()
		{
			@Override public void onReceive(Context context, Intent intent) { replies.add(intent.getAction()); }
		}, filter("aco.cryingbebe.action.IMAGE_SELECTION_SUCCESS", "aco.cryingbebe.action.SELECT_LIMITE"));
		// Position 24 is unselected while all 22 slots are full, so the grid refuses it and
		// replies SELECT_LIMITE.
		selectInViewer(activity, 24);
		assertTrue(replies.contains("aco.cryingbebe.action.SELECT_LIMITE"));
		assertEquals("22 / 22", counter(activity));
		replies.clear();
		// Position 3 is already selected, so the same broadcast deselects it, leaving 21 / 22.
		selectInViewer(activity, 3);
		assertEquals("aco.cryingbebe.action.IMAGE_SELECTION_SUCCESS", replies.get(replies.size() - 1));
		assertEquals("21 / 22", counter(activity));

		// 21 photos are not a photobook.
		activity.findViewById(R.id.ActivityPhotoBookList_Button_Create).performClick();
		// With 21 chosen, Create shows the need-22 message instead of starting the editor; the
		// positive button only closes it.
		Dialog dialog = latestDialog();
		assertEquals("22" + activity.getString(R.string.photobook_list_max_str3), dialogMessage(dialog));
		clickPositive(dialog);

		// Re-selecting 24 fills the slot that 3 freed. photo_array keeps slot order, so photos[3]
		// is item 24 rather than item 4, while photos[0] is still the newest item.
		selectInViewer(activity, 24);
		assertEquals("22 / 22", counter(activity));
		activity.findViewById(R.id.ActivityPhotoBookList_Button_Create).performClick();
		Intent setting = shadow.getNextStartedActivity();
		assertEquals(ActivityPhotoBookSetting.class.getName(), setting.getComponent().getClassName());
		ArrayList<ExtraPhotoBookListItemEx> photos = setting.getParcelableArrayListExtra("photo_array");
		assertEquals(22, photos.size());
		assertEquals(newest.strUrl, photos.get(0).strUrl);
		assertEquals(((ExtraPhotoBookListItemEx) grid(activity).getAdapter().getItem(24)).strUrl, photos.get(3).strUrl);
	}

	private static IntentFilter filter(String... actions)
	{
		// One filter listening for every given action, so a single receiver sees both replies.
		IntentFilter filter = new IntentFilter();
		for(String action : actions)
			filter.addAction(action);
		return filter;
	}

	private static void selectInViewer(ActivityPhotoBookList activity, int position)
	{
		// Imitates what the pager sends for a selection toggle: photo_list mode and the index
		// shown in the pager.
		Intent intent = new Intent("aco.cryingbebe.action.IMAGE_SELECTION").putExtra("photo_mode", "photo_list").putExtra("image_current_index", position);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		// LocalBroadcastManager delivers on the main looper, so it is idled before the caller
		// checks counters or replies.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * photo_one returns one picture at once. photo_cover returns the front and back picture of a
	 * cover post, with its spec parsed into colours and sizes.
	 */
	@Test
	public void photoOneAndCoverGiveTheEditorTheChosenPictures() throws Exception
	{
		addPost(mServer, "growth_diary", "mom@example.com", "", "", "", 1200, 900);
		// Added last, so this 400x300 picture is item 0, the newest, and is the one tapped below.
		Post small = addPost(mServer, "growth_diary", "mom@example.com", "", "", "", 400, 300);

		// One photo for a page: a small one is confirmed first.
		ActivityPhotoBookList one = open(mode("photo_one"));
		ServerTestSupport.waitFor(() -> gridCount(one) == 2);
		assertEquals(View.GONE, one.findViewById(R.id.ActivityPhotoBookList_LinearLayout_Bottom).getVisibility());
		// Tapping the small picture raises the low-quality dialog first; only confirming it
		// finishes with RESULT_OK and a one-item photo_array.
		tap(one, 0);
		Dialog dialog = latestDialog();
		assertEquals(one.getString(R.string.img_low_quality_str), dialogMessage(dialog));
		clickPositive(dialog);
		assertEquals(Activity.RESULT_OK, shadowOf(one).getResultCode());
		ArrayList<ExtraPhotoBookListItemEx> picked = shadowOf(one).getResultIntent().getParcelableArrayListExtra("photo_array");
		assertEquals(1, picked.size());
		assertEquals(mServer.getBaseUrl() + "/data/file/growth_diary/" + small.files.get(0).bf_file, picked.get(0).strUrl);

		// Covers by category: front and back with their colours and sizes.
		String spec = "front_color:303841, back_color:FFFFFF, width:21.5, height:14.8, by_w_position:2.0, by_h_position:3.0";
		// Each post's ca_name becomes a category button in post order: the first post fills button
		// 1 and the second fills button 2. With only two categories, button 3 is hidden.
		addPost(mServer, "photobook_cover", "admin@example.com", "아기", "2024_05_bear", spec, 1200, 800, 1200, 800);
		Post family = addPost(mServer, "photobook_cover", "admin@example.com", "가족", "2023_11_tree", spec, 1200, 800, 1200, 800);
		ActivityPhotoBookList cover = open(mode("photo_cover"));
		ServerTestSupport.waitFor(() -> gridCount(cover) == 2);
		TextView category2 = cover.findViewById(R.id.ActivityPhotoBookList_Button_Cover_Category2);
		assertEquals("아기", ((TextView) cover.findViewById(R.id.ActivityPhotoBookList_Button_Cover_Category1)).getText().toString());
		assertEquals("가족", category2.getText().toString());
		assertEquals(View.GONE, cover.findViewById(R.id.ActivityPhotoBookList_Button_Cover_Category3).getVisibility());

		// Choosing category 2 reloads the grid with only that category's single post.
		category2.performClick();
		ServerTestSupport.waitFor(() -> gridCount(cover) == 1);
		tap(cover, 0);
		dialog = latestDialog();
		// The message starts with the year and month taken from the subject 2023_11_tree.
		assertEquals("2023년 11월 " + cover.getString(R.string.cover_selected_quality_str), dialogMessage(dialog));
		clickPositive(dialog);
		// Item 0 is the front cover: file 0, the front colour, and width and height ×10. Item 1 is
		// the back cover: file 1, the back colour, and the by_ positions ×10.
		ArrayList<ExtraPhotoBookListItemEx> covers = shadowOf(cover).getResultIntent().getParcelableArrayListExtra("photo_array");
		String files = mServer.getBaseUrl() + "/data/file/photobook_cover/";
		assertEquals(files + family.files.get(0).bf_file, covers.get(0).strUrl);
		assertEquals("303841", covers.get(0).strFrontColor);
		assertEquals(215, covers.get(0).nWidth);
		assertEquals(148, covers.get(0).nHeight);
		assertEquals(files + family.files.get(1).bf_file, covers.get(1).strUrl);
		assertEquals("FFFFFF", covers.get(1).strBackColor);
		assertEquals(20, covers.get(1).nWidth);
		assertEquals(30, covers.get(1).nHeight);
	}

	/**
	 * NATIVE graphics makes Robolectric work on real pixels, which the decoding and cropping
	 * checked by the ratio test below need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void folderPicturesAreResizedAndUploadedToTheGrowthDiary() throws Exception
	{
		File pictures = Files.createTempDirectory("device").toFile();
		// The pictures are written as real JPEGs and also registered with this content provider
		// under the media authority, which the folder chooser reads.
		StandInMediaProvider media = Robolectric.setupContentProvider(StandInMediaProvider.class, "media");
		File a = new File(pictures, "DCIM/Camera/a.jpg");
		File b = new File(pictures, "DCIM/Camera/b.jpg");
		File c = new File(pictures, "Pictures/Kakao/c.jpg");
		writeJpeg(a, 1600, 1200, 0xCC3333);
		writeJpeg(b, 900, 1600, 0x33CC33);
		writeJpeg(c, 1000, 1000, 0x3333CC);
		media.addImage(a, 1600, 1200);
		media.addImage(c, 1000, 1000);
		media.addImage(b, 900, 1600);
		Context context = RuntimeEnvironment.getApplication();
		// Gives the app's external files directory reported space, so a StatFs query on it returns
		// figures.
		ShadowStatFs.registerStats(context.getExternalFilesDir(null), 1000000, 500000, 500000);

		// The folder chooser: all pictures, then one row per folder.
		Activity chooser = Robolectric.buildActivity(ActivityPhotobookPictureDirectory.class).setup().get();
		ListView folders = chooser.findViewById(R.id.ActivityPhotobookPictureDirectory_ListView);
		// Row 0 counts all three pictures; the other two rows are the folders, in an order the
		// test does not fix. The camera row is found by whether row 1's strPaths is b's path, and
		// it must count a and b.
		assertEquals(3, folders.getAdapter().getCount());
		assertEquals(3, ((ExtraPictureListItemEx) folders.getAdapter().getItem(0)).nTotal);
		int camera = b.getAbsolutePath().equals(((ExtraPictureListItemEx) folders.getAdapter().getItem(1)).strPaths) ? 1 : 2;
		assertEquals(2, ((ExtraPictureListItemEx) folders.getAdapter().getItem(camera)).nTotal);
		// Choosing a folder opens the grid for result with request 42 in photo_my_dir mode; the
		// test then opens the grid itself from that same intent.
		folders.performItemClick(null, camera, camera);
		ShadowActivity.IntentForResult folder = shadowOf(chooser).getNextStartedActivityForResult();
		assertEquals(42, folder.requestCode);
		assertEquals("photo_my_dir", folder.intent.getStringExtra("photo_mode"));

		ActivityPhotoBookList list = open(folder.intent);
		// Device pictures fill the grid during setup, so the count is checked without waiting on
		// the server.
		assertEquals(2, gridCount(list));
		assertEquals(View.VISIBLE, list.findViewById(R.id.ActivityPhotoBookList_Button_Picture_Update).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.ActivityPhotoBookList_Button_Create).getVisibility());
		// Uploading with nothing chosen shows picture_upload_one_over; confirming only closes it.
		list.findViewById(R.id.ActivityPhotoBookList_Button_Picture_Update).performClick();
		Dialog dialog = latestDialog();
		assertEquals(list.getString(R.string.picture_upload_one_over), dialogMessage(dialog));
		clickPositive(dialog);

		tap(list, 0);
		tap(list, 1);
		// Two picks read 02 / 22; the cap is 22 here as in photo_list mode.
		assertEquals("02 / 22", counter(list));
		list.findViewById(R.id.ActivityPhotoBookList_Button_Picture_Update).performClick();
		// The upload runs in the background; the grid finishes with RESULT_OK once the server has
		// the post.
		ServerTestSupport.waitFor(list::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

		// Only this member's growth_diary posts are counted. None were seeded, so the single match
		// is the upload: both pictures, saved with wr_option secret.
		List<Post> diary = new ArrayList<Post>();
		for(Post post : mServer.getStore().table("posts", Post.class))
			if("growth_diary".equals(post.bo_table) && "mom@example.com".equals(post.mb_id))
				diary.add(post);
		assertEquals(1, diary.size());
		assertEquals("secret", diary.get(0).get("wr_option"));
		assertEquals(2, diary.get(0).files.size());
		// Both were cut to 1.4:1 (from 4:3 and 9:16) before the upload.
		for(Post.PostFile file : diary.get(0).files)
		{
			// Long side over short side, so portrait and landscape compare alike. Before cropping
			// 1600x1200 is 1.33 and 900x1600 is 1.78; after cropping both are 1.4 within 0.01.
			double ratio = (double) Math.max(file.bf_width, file.bf_height) / Math.min(file.bf_width, file.bf_height);
			assertEquals(file.bf_width + "x" + file.bf_height, 1.4, ratio, 0.01);
		}

		// Handing the grid's RESULT_OK back to the chooser makes it finish with RESULT_OK as well.
		shadowOf(chooser).receiveResult(folder.intent, Activity.RESULT_OK, null);
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
	}

	/**
	 * Uses the pop-ups' real result codes, 11 and 12 from the upload pop-up and 13 and 14 from the
	 * create pop-up, and checks where the grid goes for each.
	 */
	@Test
	public void choicePopupsLeadToAlbumFolderAndDrafts() throws Exception
	{
		addPost(mServer, "growth_diary", "mom@example.com", "", "", "", 1200, 900);
		ActivityPhotoBookList list = open(mode("photo_list"));
		ServerTestSupport.waitFor(() -> gridCount(list) == 1);
		ShadowActivity shadow = shadowOf(list);

		// Growth-diary photos: one through the album, many through the folder chooser.
		list.findViewById(R.id.ActivityPhotoBookList_Button_GrowNote).performClick();
		// The GrowNote button opens the upload pop-up for result with request 41.
		ShadowActivity.IntentForResult update = shadow.getNextStartedActivityForResult();
		assertEquals(ActivityPhotobookPictureUpdateSelect.class.getName(), update.intent.getComponent().getClassName());
		assertEquals(41, update.requestCode);
		// Each pop-up is built on its own; tapping its background layout instead of a button
		// cancels it.
		assertEquals(11, choose(ActivityPhotobookPictureUpdateSelect.class, R.id.ActivityPhotobookPictureUpdateSelect_ExtraDrawableButton_One_Picture_Select));
		assertEquals(12, choose(ActivityPhotobookPictureUpdateSelect.class, R.id.ActivityPhotobookPictureUpdateSelect_ExtraDrawableButton_Many_Picture_Select));
		assertEquals(Activity.RESULT_CANCELED, choose(ActivityPhotobookPictureUpdateSelect.class, R.id.ActivityPhotobookPictureUpdateSelect_Layout));
		// Code 11 (one picture) leads to the system picker through ACTION_PICK with request 2;
		// code 12 (many) opens the folder chooser.
		shadow.receiveResult(update.intent, 11, null);
		ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		assertEquals(2, album.requestCode);
		shadow.receiveResult(update.intent, 12, null);
		assertEquals(ActivityPhotobookPictureDirectory.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

		// With a saved draft, creating asks whether to load it.
		ExtraDatabase drafts = new ExtraDatabase(list);
		// Uses the same name, table, version and schema the editor saves drafts with, so one row
		// here means the grid finds a saved draft.
		drafts.setDatabaseName("db_new_photo_book.db");
		drafts.setTableName("tb_new_photo_book");
		drafts.setDatabaseVersion(3);
		drafts.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, title_date TEXT, th_url TEXT, url TEXT, end_url TEXT, is_page_full INT, count INT, width INT, height INT, is_select INT, number INT, date_time TEXT)");
		drafts.restore();
		ContentValues row = new ContentValues();
		row.put("title_date", "2026.01.02 10:00:00");
		row.put("th_url", "http://127.0.0.1/th.jpg");
		// date_time holds post text and front colour joined by a tab, as the editor saves them; a
		// lone tab is a row with both empty.
		row.put("date_time", "\t");
		drafts.insert(row);
		drafts.close();
		// With one photo selected and a draft present, Create opens the create pop-up for result
		// with request 43 rather than the need-22 message.
		tap(list, 0);
		list.findViewById(R.id.ActivityPhotoBookList_Button_Create).performClick();
		ShadowActivity.IntentForResult create = shadow.getNextStartedActivityForResult();
		assertEquals(ActivityPhotobookCreateSelect.class.getName(), create.intent.getComponent().getClassName());
		assertEquals(43, create.requestCode);
		assertEquals(13, choose(ActivityPhotobookCreateSelect.class, R.id.ActivityPhotobookCreateSelect_ExtraDrawableButton_Load_Select));
		assertEquals(14, choose(ActivityPhotobookCreateSelect.class, R.id.ActivityPhotobookCreateSelect_ExtraDrawableButton_New_Select));
		// Code 13 opens the drafts list. Code 14 starts a new book, which with only one photo
		// selected falls back to the need-22 message.
		shadow.receiveResult(create.intent, 13, null);
		assertEquals(ActivityPhotobookLoadData.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		shadow.receiveResult(create.intent, 14, null);
		assertEquals("22" + list.getString(R.string.photobook_list_max_str3), dialogMessage(latestDialog()));
	}

	/** Opens a choice pop-up, taps the view and returns the result code it finishes with. */
	private static int choose(Class<? extends Activity> popup, int viewId)
	{
		// setup() runs the pop-up to resumed so its views exist. The click must finish it, and its
		// result code is returned for comparison.
		Activity activity = Robolectric.buildActivity(popup).setup().get();
		activity.findViewById(viewId).performClick();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getResultCode();
	}
}

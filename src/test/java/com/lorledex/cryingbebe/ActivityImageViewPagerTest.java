/*
 * Tests ActivityImageViewPager against the tb_gallery_list table it reads, which addRow fills
 * directly before each screen opens. setUp starts the local server, opens and empties the table,
 * and registers a receiver that collects every IMAGE_SELECTION intent the pages send; tearDown
 * destroys each opened screen before unregistering that receiver and stopping the server. Tests
 * open the screen with the extras the calling screens use, find pages through the fragment manager
 * by their image_current_index argument, and turn pages with the touches swipeLeft sends. Replies
 * from the photobook side are played by hand: rows are updated and the SUCCESS and SELECT_LIMITE
 * broadcasts are sent.
 */
package com.lorledex.cryingbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvevel.widget.RioZoomImageView;
import com.lorledex.cryingbebe.fregment.FragmentImageViewPager;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ReplacementServer;

/** The image pager over tb_gallery_list, from a post's images and from the photobook grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityImageViewPagerTest
{
	/**
	 * Started first, so getBaseUrl and getStore are ready for the rows a test adds.
	 */
	private ReplacementServer mServer;
	private Context mContext;
	private ExtraDatabase mDatabase;
	/**
	 * Selection intents in the order they arrived; select waits on their count.
	 */
	private final List<Intent> mSelections = new ArrayList<Intent>();
	/**
	 * Each opened screen, so tearDown can take all of them through pause, stop and destroy.
	 */
	private final List<ActivityController<?>> mControllers = new ArrayList<ActivityController<?>>();
	private BroadcastReceiver mSelectionReceiver;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		mContext = RuntimeEnvironment.getApplication();

		// the gallery table as ActivityBoardView and ActivityPhotoBookList open it
		mDatabase = new ExtraDatabase(mContext);
		mDatabase.setDatabaseName("db_gallery_list");
		mDatabase.setTableName("tb_gallery_list");
		mDatabase.setDatabaseVersion(4);
		mDatabase.setCreateQuery("(gl_idx INTEGER(10) PRIMARY KEY, gl_uri VARCHAR(255), gl_wr_link_name VARCHAR(100), gl_wr_link VARCHAR(255), gl_is_download INTEGER(2), gl_is_selected INTEGER(2), gl_is_no_selected INTEGER(2), gl_count INTEGER(5), gl_width INTEGER(5), gl_height INTEGER(5))");
		mDatabase.restore();
		// The table is emptied before any row is added, and a test's counts, such as the 3 pages
		// below, rest on the rows it adds itself.
		mDatabase.truncate();

		mSelectionReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Every intent is kept, so the list's size is the number of selections that
				// reached the receiver.
				mSelections.add(intent);
			}
		};
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mSelectionReceiver, new IntentFilter("aco.cryingbebe.action.IMAGE_SELECTION"));
	}

	@After
	public void tearDown()
	{
		// the local broadcast manager outlives the test: the screens take their receivers with them
		for(ActivityController<?> controller : mControllers)
			controller.pause().stop().destroy();
		// Unregistered only after the screens are destroyed.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mSelectionReceiver);
		mServer.stop();
	}

	/**
	 * Each row starts not downloaded, not selected, with a count of 0; only the uri, size and link
	 * differ.
	 */
	private void addRow(int index, String uri, int width, int height, String linkName, String link)
	{
		ContentValues value = new ContentValues();
		value.put("gl_idx", index);
		value.put("gl_uri", uri);
		value.put("gl_wr_link_name", linkName);
		value.put("gl_wr_link", link);
		value.put("gl_is_download", 0);
		value.put("gl_is_selected", 0);
		value.put("gl_is_no_selected", 0);
		value.put("gl_count", 0);
		value.put("gl_width", width);
		value.put("gl_height", height);
		mDatabase.insert(value);
	}

	private static FragmentImageViewPager page(ActivityImageViewPager activity, int index)
	{
		for(Fragment fragment : activity.getSupportFragmentManager().getFragments())
		{
			// A page counts only while it has a view and is not being removed, since the pager
			// keeps some pages and drops others as it turns; null means the page is not there yet.
			if(fragment instanceof FragmentImageViewPager && fragment.getView() != null && !fragment.isRemoving() && fragment.getArguments().getInt("image_current_index") == index)
				return (FragmentImageViewPager)fragment;
		}
		return null;
	}

	private static View pageView(ActivityImageViewPager activity, int index, int id)
	{
		// Waits until the page for that index has a view, then looks the child up in that view.
		ServerTestSupport.waitFor(() -> page(activity, index) != null);
		return page(activity, index).getView().findViewById(id);
	}

	private static ExtraViewPager pager(Activity activity)
	{
		return activity.findViewById(R.id.mViewPagerImage);
	}

	private ActivityImageViewPager open(Intent intent)
	{
		ActivityController<ActivityImageViewPager> controller = Robolectric.buildActivity(ActivityImageViewPager.class, intent).setup();
		// Recorded before the wait, so tearDown destroys the screen even when the wait fails.
		mControllers.add(controller);
		// The test waits until the pager has an adapter before handing the screen back.
		ServerTestSupport.waitFor(() -> pager(controller.get()).getAdapter() != null);
		return controller.get();
	}

	/** A quick drag of the finger leftwards by the given share of the pager's width, as the touch screen delivers it. */
	private static void swipeLeft(ExtraViewPager pager, float share)
	{
		long time = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		// The drag starts at 70% of the width and moves left in five equal steps; with share 0.6
		// on a pager 1000 wide that is 700, then 580 down to 100, 600 px in all.
		float start = pager.getWidth() * 0.7f;
		float step = pager.getWidth() * share / 5;
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, start, y, 0));
		// The looper is drained after each event, so the pager handles one touch before the next
		// arrives.
		shadowOf(Looper.getMainLooper()).idle();
		for(int i = 1; i <= 5; i++)
		{
			pager.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, start - i * step, y, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, start - 5 * step, y, 0));
		// One second of looper time lets the page settle, so getCurrentItem is final when the test
		// reads it.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	@Test
	public void postImagesOpenAtTheTappedImageAndPage() throws Exception
	{
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		String link = "https://www.app-host.example/shop/item.php?it_id=3";
		for(int i = 0; i < 3; i++)
		{
			// Widths 60, 61 and 62 match the numbers later passed to shownBitmap for each page,
			// and every picture has its own colour.
			mServer.getStore().writeFile("data/file/free/p" + i + ".jpg", ActivityImageZoomTest.jpeg(ActivityImageZoomTest.bitmap(60 + i, 40, colors[i])));
			// as ActivityBoardView.insertGalleryDatabase writes a post's images: bf_url + "/" + bf_file
			addRow(i, mServer.getBaseUrl() + "/data/file/free" + "/" + "p" + i + ".jpg", 60 + i, 40, "See the item", link);
		}

		// as ActivityBoardView.showActivityImageZoomForImage opens it for the second image
		Intent intent = new Intent(mContext, ActivityImageViewPager.class);
		// The second row, at index 1, is the tapped image.
		intent.putExtra("image_current_index", 1);
		intent.putExtra("zoom_mode", 0);
		intent.putExtra("photo_mode", "photo_normal");
		ActivityImageViewPager activity = open(intent);

		ExtraViewPager pager = pager(activity);
		// Three rows give three pages, and the pager opens on the tapped one.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		RioZoomImageView image = (RioZoomImageView)pageView(activity, 1, R.id.mRowViewPagerImage);
		// (30, 20) lies inside every picture, as each is at least 60 by 40.
		assertTrue(ActivityImageZoomTest.sameColor(Color.GREEN, ActivityImageZoomTest.shownBitmap(image, 61).getPixel(30, 20)));
		// With these extras the page offers download and hides select.
		assertEquals(View.VISIBLE, pageView(activity, 1, R.id.mRowButtonDownload).getVisibility());
		assertEquals(View.GONE, pageView(activity, 1, R.id.mRowButtonSelect).getVisibility());
		// The link button shows the row's gl_wr_link_name.
		assertEquals("See the item", ((Button)pageView(activity, 1, R.id.mRowButtonLink)).getText().toString());

		swipeLeft(pager, 0.6f);
		// A drag over 60% of the width moves one page on.
		assertEquals(2, pager.getCurrentItem());
		image = (RioZoomImageView)pageView(activity, 2, R.id.mRowViewPagerImage);
		assertTrue(ActivityImageZoomTest.sameColor(Color.BLUE, ActivityImageZoomTest.shownBitmap(image, 62).getPixel(30, 20)));

		// the link of the post goes through the redirect of the app's own host
		new WebScheduler(mContext);
		pageView(activity, 2, R.id.mRowButtonLink).performClick();
		String url = shadowOf(activity).getNextStartedActivity().getData().toString();
		// The link is URL-encoded as the url parameter, and further parameters follow after "&".
		assertTrue(url, url.startsWith("https://www.app-host.example/redirect/?url=" + java.net.URLEncoder.encode(link, "UTF-8") + "&"));

		pageView(activity, 2, R.id.mRowButtonClose).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("image_current_index", -1));
		// Closing returns RESULT_OK with the page shown last and none_select set to true.
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("none_select", false));
	}

	/**
	 * selections is the running total expected, not the number added by this call; the second call
	 * passes 2.
	 */
	private void select(ActivityImageViewPager activity, int index, int selections)
	{
		pageView(activity, index, R.id.mRowButtonSelect).performClick();
		ServerTestSupport.waitFor(() -> mSelections.size() == selections);
	}

	private static boolean backgroundIs(Activity activity, View view, int drawable)
	{
		// Drawables loaded from the same resource share their ConstantState, so equal states mean
		// the view shows that drawable resource.
		return view.getBackground().getConstantState() == activity.getDrawable(drawable).getConstantState();
	}

	@Test
	public void photobookGridSelectsThroughBroadcastsAndStopsAtTheLimit() throws Exception
	{
		Bitmap bitmap = ActivityImageZoomTest.bitmap(640, 640, Color.YELLOW);
		addRow(0, ActivityImageZoomTest.pngFile(mContext, "grid0.png", bitmap), 640, 640, "", "");
		// Row 1 is the same picture scaled down to 100 by 100; only its page shows the low quality
		// notice below.
		addRow(1, ActivityImageZoomTest.pngFile(mContext, "grid1.png", Bitmap.createScaledBitmap(bitmap, 100, 100, false)), 100, 100, "", "");

		// as ActivityPhotoBookList opens it from a grid photo
		Intent intent = new Intent(mContext, ActivityImageViewPager.class);
		intent.putExtra("image_current_index", 0);
		intent.putExtra("total_gallery_size", 2);
		intent.putExtra("zoom_mode", 1);
		// The photobook grid's extras: select is offered and download hidden.
		intent.putExtra("photo_mode", "photo_my_dir");
		ActivityImageViewPager activity = open(intent);

		// Waits until the first picture is shown before the buttons are checked.
		ActivityImageZoomTest.shownBitmap((RioZoomImageView)pageView(activity, 0, R.id.mRowViewPagerImage), 640);
		assertEquals(View.VISIBLE, pageView(activity, 0, R.id.mRowButtonSelect).getVisibility());
		assertEquals(View.GONE, pageView(activity, 0, R.id.mRowButtonDownload).getVisibility());
		assertEquals(View.GONE, pageView(activity, 0, R.id.mRowRelativeLayoutLowQuality).getVisibility());

		select(activity, 0, 1);
		assertEquals(0, mSelections.get(0).getIntExtra("image_current_index", -1));
		assertEquals("photo_my_dir", mSelections.get(0).getStringExtra("photo_mode"));
		// the photobook takes it as its first photo and says so
		ContentValues values = new ContentValues();
		values.put("gl_is_selected", 1);
		values.put("gl_count", 1);
		// The row is marked selected with count 1, as the photobook would do, before SUCCESS is
		// sent; the page then shows the count badge with "1" and the select button turns on.
		mDatabase.update("gl_idx", "0", values);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("aco.cryingbebe.action.IMAGE_SELECTION_SUCCESS"));
		ServerTestSupport.waitFor(() -> pageView(activity, 0, R.id.mRowFrameLayoutCount).getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView)pageView(activity, 0, R.id.mRowTextViewCount)).getText().toString());
		assertTrue(backgroundIs(activity, pageView(activity, 0, R.id.mRowButtonSelect), R.drawable.btn_select_on));

		swipeLeft(pager(activity), 0.6f);
		// The 100 by 100 picture shows the low quality notice, which the 640 by 640 one did not.
		assertEquals(View.VISIBLE, pageView(activity, 1, R.id.mRowRelativeLayoutLowQuality).getVisibility());
		select(activity, 1, 2);
		assertEquals(1, mSelections.get(1).getIntExtra("image_current_index", -1));
		// the photobook is full
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("aco.cryingbebe.action.SELECT_LIMITE"));
		shadowOf(Looper.getMainLooper()).idle();
		// After SELECT_LIMITE the selection just made is shown undone: select off and no count
		// badge.
		assertTrue(backgroundIs(activity, pageView(activity, 1, R.id.mRowButtonSelect), R.drawable.btn_select_off));
		assertEquals(View.GONE, pageView(activity, 1, R.id.mRowFrameLayoutCount).getVisibility());

		// Back returns like the close button: RESULT_OK, the current page 1 and none_select true.
		activity.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("image_current_index", -1));
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("none_select", false));
	}

	@Test
	public void onePhotoModeWarnsOfLowQualityThenReturnsTheChoice() throws Exception
	{
		addRow(0, ActivityImageZoomTest.pngFile(mContext, "one.png", ActivityImageZoomTest.bitmap(300, 200, Color.CYAN)), 300, 200, "", "");

		Intent intent = new Intent(mContext, ActivityImageViewPager.class);
		intent.putExtra("image_current_index", 0);
		intent.putExtra("total_gallery_size", 1);
		intent.putExtra("zoom_mode", 1);
		// In photo_one mode, selecting returns the choice to the caller instead of sending a
		// broadcast.
		intent.putExtra("photo_mode", "photo_one");
		ActivityImageViewPager activity = open(intent);

		// The 300 by 200 picture brings up the low quality warning first, and the screen stays
		// open.
		pageView(activity, 0, R.id.mRowButtonSelect).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ExtraCustomDialog dialog = (ExtraCustomDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.img_low_quality_str), ((TextView)dialog.findViewById(R.id.CustomDialog_TextView_Message)).getText().toString());
		assertFalse(activity.isFinishing());

		// Confirming the warning finishes with index 0, no none_select extra, and no selection
		// broadcast.
		dialog.findViewById(R.id.CustomDialog_ExtraDrawable_Positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("image_current_index", -1));
		assertFalse(shadowOf(activity).getResultIntent().hasExtra("none_select"));
		assertTrue(mSelections.isEmpty());
	}

	@Test
	public void zoomedImageLocksPagingUntilBackAtBaseScale() throws Exception
	{
		for(int i = 0; i < 2; i++)
			addRow(i, ActivityImageZoomTest.pngFile(mContext, "edge" + i + ".png", ActivityImageZoomTest.bitmap(200, 300, Color.MAGENTA)), 200, 300, "", "");

		Intent intent = new Intent(mContext, ActivityImageViewPager.class);
		intent.putExtra("image_current_index", 0);
		intent.putExtra("total_gallery_size", 2);
		intent.putExtra("zoom_mode", 1);
		intent.putExtra("photo_mode", "photo_normal");
		ActivityImageViewPager activity = open(intent);
		ExtraViewPager pager = pager(activity);
		RioZoomImageView image = (RioZoomImageView)pageView(activity, 0, R.id.mRowViewPagerImage);
		ActivityImageZoomTest.shownBitmap(image, 200);

		// a double tap zooms into the middle of the picture; a drag then pans the picture, not the pager
		long time = SystemClock.uptimeMillis();
		float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
		// Two taps 100 ms apart at the centre, well inside the platform's usual 300 ms double tap
		// timeout.
		image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, y, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(time + 100, time + 100, MotionEvent.ACTION_DOWN, x, y, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(time + 100, time + 130, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// After the zoom settles the image reports Edge.NONE, and the 0.3 drag below leaves the
		// pager on page 0.
		assertEquals(RioZoomImageView.Edge.NONE, image.getEdge());
		swipeLeft(pager, 0.3f);
		assertEquals(0, pager.getCurrentItem());

		// back at the base scale the same drag turns the page
		image.zoomTo(1f, 100);
		// A second of looper time lets the zoom back to scale 1 finish before the drag.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		swipeLeft(pager, 0.3f);
		// The same 0.3 drag now turns the pager to page 1.
		assertEquals(1, pager.getCurrentItem());
	}
}

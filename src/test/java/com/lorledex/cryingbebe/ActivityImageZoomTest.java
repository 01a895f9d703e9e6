/*
 * Drives ActivityImageZoom under Robolectric with native graphics against a replacement server
 * that is started before each test and stopped after it. Helpers build solid-colour bitmaps,
 * encode them as JPEG or write them out as PNG files, open the activity with window focus, wait
 * until the zoom view holds a decoded image of the expected width, and send taps. The tests cover
 * the server-URL mode with its download into a fake MediaStore, the file-path and byte-array
 * modes, the menu toggle, and the link button. MediaStoreProvider keeps its rows and files in
 * static lists so the test can read what the activity wrote.
 */
package com.lorledex.cryingbebe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.belvevel.widget.RioZoomImageView;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Protocol;
import stubs.server.ReplacementServer;

/** The image zoom screen in its three modes, its menu, download and link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityImageZoomTest
{
	/** Plays the device's MediaStore, where a public download lands from Android 10 on. */
	public static class MediaStoreProvider extends ContentProvider
	{
		/**
		 * One copied ContentValues per insert; the row at index i has id i+1 in the Uri that
		 * insert returns.
		 */
		static final List<ContentValues> rows = new ArrayList<ContentValues>();
		/**
		 * Backing files, parallel to rows, so the same id selects both a row and its file.
		 */
		static final List<File> files = new ArrayList<File>();

		/**
		 * Robolectric calls this when the provider is registered, so each test that registers it
		 * starts with empty lists.
		 */
		@Override public boolean onCreate() { rows.clear(); files.clear(); return true; }

		@Override public Uri insert(Uri uri, ContentValues values)
		{
			// Stores a copy, so a later update merges into the recorded row and not into the
			// caller's object.
			rows.add(new ContentValues(values));
			// Each file is named by the new row count: the first insert gets media_1 in the cache
			// directory.
			files.add(new File(getContext().getCacheDir(), "media_" + rows.size()));
			// The id is the 1-based row count, so the first insert returns the given Uri with /1
			// appended; update and openFile parse it back and subtract 1.
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		@Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			// Merges the new values into the row, which is how the later IS_PENDING check sees the
			// final value; a non-numeric or unknown id throws.
			rows.get(Integer.parseInt(uri.getLastPathSegment()) - 1).putAll(values);
			// Reports one row changed whatever the selection is.
			return 1;
		}

		@Override public ParcelFileDescriptor openFile(Uri uri, String mode)
		{
			try
			{
				// Opens the row's file with the mode string converted to flags, so bytes the
				// activity writes end up in the file the test reads back.
				return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1), ParcelFileDescriptor.parseMode(mode));
			}
			catch(Exception e)
			{
				// Any failure, including a missing file or a bad id, is rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}

		/**
		 * The tests need no queries, types or deletes, so these return null or zero.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
	}

	private ReplacementServer mServer;
	private Context mContext;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		mContext = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	public static Bitmap bitmap(int width, int height, int color)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	public static byte[] jpeg(Bitmap bitmap)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 95 is lossy, so pixel checks go through sameColor rather than exact
		// equality.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/** A PNG made here, in the app's external files directory. */
	static String pngFile(Context context, String name, Bitmap bitmap) throws Exception
	{
		// The file goes in the app's external files directory, and its absolute path is passed as
		// image_file.
		File file = new File(context.getExternalFilesDir(null), name);
		try(FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	private ActivityImageZoom open(Intent intent)
	{
		ActivityController<ActivityImageZoom> controller = Robolectric.buildActivity(ActivityImageZoom.class, intent).setup();
		// Delivers window focus after setup, as a device would once the window shows.
		controller.windowFocusChanged(true);
		return controller.get();
	}

	private static RioZoomImageView zoomView(ActivityImageZoom activity)
	{
		return activity.findViewById(R.id.ActivityImageZoom_ExtraImageViewTouch_ZoomImage);
	}

	/** The shown bitmap once the image (not the loading placeholder) is in the view. */
	static Bitmap shownBitmap(RioZoomImageView view, int width)
	{
		// Type alone is not enough, so the intrinsic width must also equal the expected image
		// width before the bitmap is read.
		ServerTestSupport.waitFor(() -> view.getDrawable() instanceof FastBitmapDrawable && view.getDrawable().getIntrinsicWidth() == width);
		return ((FastBitmapDrawable)view.getDrawable()).getBitmap();
	}

	static void tap(View view)
	{
		long now = SystemClock.uptimeMillis();
		// Down and up share one down time and one point, 50 ms apart, so the view sees a single
		// short tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		// Moves the main looper's clock on by 500 ms, so tap handling that was posted with a delay
		// has run before the test checks the menu.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	public static boolean sameColor(int expected, int actual)
	{
		// Each RGB channel must differ by less than 8 and alpha is ignored; for example 250,3,0
		// matches pure red.
		return Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
	}

	@Test
	public void serverImageShowsTogglesMenuAndDownloadsToPictures() throws Exception
	{
		// Registers the fake under the MediaStore authority so the activity's insert, update and
		// openFile calls reach it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		byte[] image = jpeg(bitmap(64, 48, Color.RED));
		// Stored at the path that the URL below asks the server for.
		mServer.getStore().writeFile("data/profile/photo.jpg", image);

		// as ActivityMemberProfile builds it for a member's picture, on the app's own host: zoom mode 0
		Intent intent = new Intent(mContext, ActivityImageZoom.class);
		intent.putExtra("image_file", "https://www.service.example/data/profile/" + "photo.jpg");
		intent.putExtra("zoom_mode", 0);
		ActivityImageZoom activity = open(intent);

		// Waiting for width 64 and then checking height 48 confirms the whole image arrived at its
		// own size.
		Bitmap shown = shownBitmap(zoomView(activity), 64);
		assertEquals(48, shown.getHeight());
		assertTrue(sameColor(Color.RED, shown.getPixel(32, 24)));

		View menu = activity.findViewById(R.id.ActivityImageZoom_RelativeLayout_Menu);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ActivityImageZoom_Button_Download).getVisibility());
		// The intent has no wr_link, so the link button stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.ActivityImageZoom_Button_Link).getVisibility());
		// The first tap hides the menu and the second shows it again.
		tap(zoomView(activity));
		assertEquals(View.GONE, menu.getVisibility());
		tap(zoomView(activity));
		assertEquals(View.VISIBLE, menu.getVisibility());

		activity.findViewById(R.id.ActivityImageZoom_Button_Download).performClick();
		// The download runs asynchronously, and its toast marks the end.
		ServerTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals(activity.getString(R.string.msg_image_download_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, MediaStoreProvider.rows.size());
		ContentValues row = MediaStoreProvider.rows.get(0);
		// The name must be the fixed prefix, exactly 14 digits and .jpg; the actual name is the
		// failure message.
		assertTrue(row.getAsString(MediaStore.Images.Media.DISPLAY_NAME), row.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("CryingBeBe_\\d{14}\\.jpg"));
		// Zero means the activity cleared the pending flag through update after writing the file.
		assertEquals(Integer.valueOf(0), row.getAsInteger(MediaStore.Images.Media.IS_PENDING));
		// The saved bytes equal the served JPEG, so the file was stored without re-encoding.
		assertArrayEquals(image, Files.readAllBytes(MediaStoreProvider.files.get(0).toPath()));
	}

	@Test
	public void pathAndBytesModesShowTheImageWithoutDownload() throws Exception
	{
		Intent pathIntent = new Intent(mContext, ActivityImageZoom.class);
		pathIntent.putExtra("image_file", pngFile(mContext, "path.png", bitmap(40, 30, Color.BLUE)));
		pathIntent.putExtra("zoom_mode", 1);
		ActivityImageZoom pathActivity = open(pathIntent);

		Bitmap shown = shownBitmap(zoomView(pathActivity), 40);
		assertTrue(sameColor(Color.BLUE, shown.getPixel(20, 15)));
		// Path mode offers no download.
		assertEquals(View.GONE, pathActivity.findViewById(R.id.ActivityImageZoom_Button_Download).getVisibility());

		// as FragmentDiaryDiaper builds it: the bitmap's bytes, zoom mode 2
		Intent bytesIntent = new Intent(mContext, ActivityImageZoom.class);
		bytesIntent.putExtra("image_byte_array", ExtraUtilImage.bitmapToByteArray(bitmap(24, 36, Color.GREEN)));
		bytesIntent.putExtra("zoom_mode", 2);
		ActivityImageZoom bytesActivity = open(bytesIntent);

		shown = shownBitmap(zoomView(bytesActivity), 24);
		assertEquals(36, shown.getHeight());
		assertTrue(sameColor(Color.GREEN, shown.getPixel(12, 18)));
		// Valid bytes keep the screen open, in contrast to the case below.
		assertFalse(bytesActivity.isFinishing());

		// bytes that are no image close the screen
		bytesIntent.putExtra("image_byte_array", new byte[] { 1, 2, 3 });
		assertTrue(open(bytesIntent).isFinishing());
	}

	@Test
	public void linkToTheAppsOwnHostGoesThroughTheRedirect() throws Exception
	{
		ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
		// the screens before this one talked to the server, which gave WebScheduler its context
		new WebScheduler(mContext);
		String link = "https://www.app.example/shop/item.php?it_id=7";

		Intent intent = new Intent(mContext, ActivityImageZoom.class);
		intent.putExtra("image_file", pngFile(mContext, "link.png", bitmap(10, 10, Color.RED)));
		intent.putExtra("zoom_mode", 1);
		intent.putExtra("wr_link", link);
		intent.putExtra("wr_link_name", "Go to the shop");
		ActivityImageZoom activity = open(intent);

		Button button = activity.findViewById(R.id.ActivityImageZoom_Button_Link);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("Go to the shop", button.getText().toString());
		button.performClick();

		// Pops the intent that the link click started.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		String url = view.getData().toString();
		// Expected form: the redirect base, the URL-encoded link, then "&" followed by an
		// encrypted query that Protocol decodes below.
		String prefix = "https://www.infant-community.example/redirect/?url=" + java.net.URLEncoder.encode(link, "UTF-8") + "&";
		assertTrue(url, url.startsWith(prefix));
		Protocol.Decrypted session = new Protocol().decryptQuery(url.substring(prefix.length()));
		assertNotNull(session);
		assertEquals("mom@example.com", session.values.get("mb_id"));
		// The key in the link must equal the one the app stored at sign-in.
		assertEquals(WebSession.getMbAuthKey(mContext), session.values.get("mb_auth_key"));

		// a link elsewhere opens as it is; the update page's link shows no button
		intent.putExtra("wr_link", "https://www.example.org/page");
		// Without a name the button is still shown and can be clicked.
		intent.removeExtra("wr_link_name");
		ActivityImageZoom other = open(intent);
		other.findViewById(R.id.ActivityImageZoom_Button_Link).performClick();
		// A link to another host is opened unchanged, with no redirect or session.
		assertEquals("https://www.example.org/page", shadowOf(other).getNextStartedActivity().getData().toString());

		intent.putExtra("wr_link", "https://www.infant-community.example/playstore/view_update.php");
		// This URL hides the link button even though wr_link is set.
		assertEquals(View.GONE, open(intent).findViewById(R.id.ActivityImageZoom_Button_Link).getVisibility());
	}
}

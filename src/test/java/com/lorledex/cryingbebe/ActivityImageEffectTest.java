/*
 * Drives ActivityImageEffect under Robolectric with native graphics, using PNGs drawn on the spot
 * with a known colour on each half so results can be checked pixel by pixel. Each test makes its
 * picture with photo and opens the editor, either through open or through the intent
 * ActivityWriteForm starts. It then works the effect list or the buttons and reads the result
 * code, the saved file or a row's preview bitmap. setUp registers free space for the external
 * files directory before any editor starts. Waits go through ServerTestSupport.waitFor, which
 * polls a condition instead of assuming that a click has already drawn or saved anything.
 */
package com.lorledex.cryingbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.photobook.StandInMediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import stubs.server.ReplacementServer;

/** The image editor, from the write form's photo, and the effects and filters it offers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityImageEffectTest
{
	/**
	 * Application context, used by photo and open to find the external files directory.
	 */
	private Context mContext;

	@Before
	public void setUp()
	{
		// Robolectric's application; its external files directory is where photo writes and where
		// the editor's saved picture is expected.
		mContext = RuntimeEnvironment.getApplication();
		// a phone with room to spare (the editor refuses to work below 10 MB)
		ShadowStatFs.registerStats(mContext.getExternalFilesDir(null), 100000, 50000, 50000);
	}

	/** A PNG made here in the app's external files directory: left half `left`, right half `right`. */
	private String photo(int width, int height, int left, int right) throws Exception
	{
		// eraseColor fills the whole bitmap with right first, and the loop then paints only
		// columns 0 to width/2 - 1 with left; for width 300 that is columns 0 to 149 left and 150
		// to 299 right.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(right);
		for(int x = 0; x < width / 2; x++)
			for(int y = 0; y < height; y++)
				bitmap.setPixel(x, y, left);
		// The width is part of the name, so pictures of different widths get separate files; two
		// calls with the same width write the same file.
		File file = new File(mContext.getExternalFilesDir(null), "picked_" + width + ".png");
		try(FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless and ignores the quality argument, so the exact colours survive the
			// round trip through the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returned as an absolute path, the form the "image_file" extra carries.
		return file.getAbsolutePath();
	}

	/** As ActivityWriteForm opens it for a picked photo (request 16). */
	private ActivityController<ActivityImageEffect> open(String path)
	{
		Intent intent = new Intent(mContext, ActivityImageEffect.class);
		intent.putExtra("image_file", path);
		// The board index is the position of "food_recipe" in Config.ARRAY.BOARD_LIST; indexOf
		// gives -1 if the entry is absent, and that value would be passed on as it is.
		intent.putExtra("bo_index", Arrays.asList(Config.ARRAY.BOARD_LIST).indexOf("food_recipe"));
		// setup runs the lifecycle up to a resumed, visible activity.
		ActivityController<ActivityImageEffect> controller = Robolectric.buildActivity(ActivityImageEffect.class, intent).setup();
		// Window focus is delivered as a step of its own, and the main looper is then drained so
		// work posted during start-up runs before the test reads any view.
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Renders the view into a new bitmap of its own size and reads one pixel; x and y are cut to
	 * ints, so they must fall inside the view or getPixel throws.
	 */
	private static int drawnPixel(View view, float x, float y)
	{
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel((int)x, (int)y);
	}

	/**
	 * Position of an entry in R.array.effect_string, matched on the whole raw item string, or -1
	 * if no item matches.
	 */
	private static int effectPosition(Activity activity, String title)
	{
		return Arrays.asList(activity.getResources().getStringArray(R.array.effect_string)).indexOf(title);
	}

	@Test
	public void cropRotateAndEffectAreSavedAndReturnedToTheWriteForm() throws Exception
	{
		// 300 by 200, red on the left half and blue on the right.
		String picked = photo(300, 200, Color.RED, Color.BLUE);
		ActivityController<ActivityImageEffect> controller = open(picked);
		ActivityImageEffect activity = controller.get();
		CropImageView crop = activity.findViewById(R.id.ActivityImageEffect_ImageView_CropImageView);
		Gallery effects = activity.findViewById(R.id.ActivityImageEffect_ExtraHorizontalListview_Effect);
		// The list shows one row for each entry of effect_string.
		assertEquals(activity.getResources().getStringArray(R.array.effect_string).length, effects.getAdapter().getCount());
		// A point 10 px left of the crop view's centre, which the next line checks lies on the red
		// half.
		float x = crop.getWidth() / 2f - 10, y = crop.getHeight() / 2f;
		assertTrue(ActivityImageZoomTest.sameColor(Color.RED, drawnPixel(crop, x, y)));

		// the "invert" effect from the list shows on the picture
		int invert = effectPosition(activity, "3,반전,0,0,0,0");
		// No row view is passed; the position and the id are both the found index.
		effects.performItemClick(null, invert, invert);
		// Inversion turns red (255, 0, 0) into cyan (0, 255, 255); the check repeats until the
		// redrawn crop view shows it.
		ServerTestSupport.waitFor(() -> ActivityImageZoomTest.sameColor(Color.CYAN, drawnPixel(crop, x, y)));

		// A turn to the right before confirming, so the saved picture shows the rotation as well
		// as the effect.
		activity.findViewById(R.id.ActivityImageEffect_Button_Right_Rotate).performClick();
		activity.findViewById(R.id.ActivityImageEffect_Button_Confirm).performClick();
		// The result is read only once the editor is finishing.
		ServerTestSupport.waitFor(activity::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String saved = shadowOf(activity).getResultIntent().getStringExtra("image_file");
		assertNotNull(saved);
		// The saved picture is a .png directly inside the external files directory; the path is
		// the failure message.
		assertTrue(saved, saved.startsWith(mContext.getExternalFilesDir(null).getAbsolutePath() + "/") && saved.endsWith(".png"));
		// The picked picture is left in place; the editor writes a new file.
		assertTrue(new File(picked).exists());
		Bitmap result = BitmapFactory.decodeFile(saved);
		// square crop of the turned picture: the left half (red, inverted cyan) is now on top, the right (blue → yellow) below
		assertEquals(result.getWidth(), result.getHeight());
		// In a square of side s, (s/4, s/4) lies in the upper half and (s/4, 3s/4) in the lower;
		// blue (0, 0, 255) inverted is yellow (255, 255, 0).
		assertTrue(ActivityImageZoomTest.sameColor(Color.CYAN, result.getPixel(result.getWidth() / 4, result.getHeight() / 4)));
		assertTrue(ActivityImageZoomTest.sameColor(Color.YELLOW, result.getPixel(result.getWidth() / 4, result.getHeight() * 3 / 4)));
	}

	@Test
	public void aGalleryPictureSharedIntoTheWriteFormIsEditedFromTheFormsCopy() throws Exception
	{
		// The local server is started and a member signed in before the write form opens.
		ReplacementServer server = ServerTestSupport.startServer();
		ServerTestSupport.signIn(server, "mom@example.com", "nick");
		StandInMediaProvider media = Robolectric.setupContentProvider(StandInMediaProvider.class, "media");
		// The picture is added here with its size; the shared Uri below names it as media/1.
		media.addImage(new File(photo(120, 80, Color.RED, Color.BLUE)), 120, 80);
		new File(mContext.getExternalCacheDir(), "_image").mkdirs();		// as the start makes it
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"))
			.setClass(mContext, ActivityWriteForm.class);
		// setup runs the form's creation; the send intent makes it start the editor for a result.
		ActivityWriteForm form = Robolectric.buildActivity(ActivityWriteForm.class, send).setup().get();

		// the form's copy lies in the app's cache, named after the shared Uri, where the MediaStore does not list it
		Intent editor = shadowOf(form).getNextStartedActivityForResult().intent;
		// The editor is opened with exactly the intent the form started, so it edits the form's
		// copy.
		ActivityImageEffect activity = Robolectric.buildActivity(ActivityImageEffect.class, editor).setup().get();
		// The editor accepted the copy instead of finishing at start.
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.ActivityImageEffect_Button_Confirm).performClick();
		ServerTestSupport.waitFor(activity::isFinishing);
		// The server is needed only up to the confirm.
		server.stop();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// decodeFile gives null for a missing or unreadable file, so this checks that a readable
		// picture was saved.
		assertNotNull(BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("image_file")));
	}

	/** The preview of one entry of the effect list, as its row shows it. */
	private static Bitmap preview(Gallery effects, int position, String title)
	{
		// With no convertView the adapter builds a fresh row for the position.
		View row = effects.getAdapter().getView(position, null, effects);
		assertEquals(title, ((TextView)row.findViewById(R.id.RowEffect_TextView)).getText().toString());
		// The row's image is expected to be a BitmapDrawable; its bitmap is the preview.
		return ((BitmapDrawable)((ImageView)row.findViewById(R.id.RowEffect_ImageView)).getDrawable()).getBitmap();
	}

	private static int gray(int color)
	{
		// Fails, with the colour in hex as the message, unless red, green and blue are equal;
		// returns that one value as the gray level.
		assertTrue(Integer.toHexString(color), Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color));
		return Color.red(color);
	}

	@Test
	public void effectsBelow100AndFiltersFrom100PreviewNewPictures() throws Exception
	{
		// Red on the left, white on the right.
		ActivityImageEffect activity = open(photo(300, 200, Color.RED, Color.WHITE)).get();
		Gallery effects = activity.findViewById(R.id.ActivityImageEffect_ExtraHorizontalListview_Effect);

		Bitmap original = preview(effects, effectPosition(activity, "0,원본,0,0,0,0"), "원본");
		// left and right are quarter points well inside each half, and edge - 1 and edge straddle
		// the middle where the halves meet; for a preview 300 wide they are 75, 225, 149 and 150.
		int w = original.getWidth(), h = original.getHeight(), left = w / 4, right = w * 3 / 4, edge = w / 2, middle = h / 2;
		assertTrue(ActivityImageZoomTest.sameColor(Color.RED, original.getPixel(left, middle)));

		// effects (types below 100) change every pixel's colour
		Bitmap grayscale = preview(effects, effectPosition(activity, "1,흑백,0,0,0,0"), "흑백");
		// Red turns into a darker gray than white does.
		assertTrue(gray(grayscale.getPixel(left, middle)) < gray(grayscale.getPixel(right, middle)));
		Bitmap inverted = preview(effects, effectPosition(activity, "3,반전,0,0,0,0"), "반전");
		assertTrue(ActivityImageZoomTest.sameColor(Color.CYAN, inverted.getPixel(left, middle)));
		// White (255, 255, 255) inverts to black.
		assertTrue(ActivityImageZoomTest.sameColor(Color.BLACK, inverted.getPixel(right, middle)));

		// filters (types from 100) work on neighbourhoods: outlines leave flat areas black and light the border
		Bitmap outline = preview(effects, effectPosition(activity, "103,윤곽선,8,1,0,0"), "윤곽선");
		// Inside each flat half no neighbour differs, so the outline is black there.
		assertTrue(ActivityImageZoomTest.sameColor(Color.BLACK, outline.getPixel(left, middle)));
		assertTrue(ActivityImageZoomTest.sameColor(Color.BLACK, outline.getPixel(right, middle)));
		// Red and white differ in green (0 against 255), so the border lights up in green; the two
		// columns across it must add up to more than 100.
		assertTrue(Color.green(outline.getPixel(edge - 1, middle)) + Color.green(outline.getPixel(edge, middle)) > 100);
		Bitmap blur = preview(effects, effectPosition(activity, "101,블러,4,16,0,0"), "블러");
		// Deep inside the red half, blurring only mixes red with red.
		assertTrue(ActivityImageZoomTest.sameColor(Color.RED, blur.getPixel(left, middle)));
		int blended = Color.green(blur.getPixel(edge - 1, middle));
		// At the border the green of the blurred pixel must be a mix, strictly between 20 and 235,
		// not the 0 of red or the 255 of white.
		assertTrue(String.valueOf(blended), blended > 20 && blended < 235);

		// each is a new picture: the picture they start from is still the original
		assertTrue(ActivityImageZoomTest.sameColor(Color.RED, preview(effects, 0, "원본").getPixel(left, middle)));

		// cancel leaves with result 6 and no picture
		activity.findViewById(R.id.ActivityImageEffect_Button_Cancel).performClick();
		// Cancel finishes at once, so no wait is needed.
		assertTrue(activity.isFinishing());
		assertEquals(6, shadowOf(activity).getResultCode());
	}
}

/*
 * Checks the intro image end to end against a local replacement server. First the launch screen
 * starts ExtraFileDownloadService with the end date taken from the server. The service is then run
 * by hand with that same Intent. Finally the launch screen is rebuilt to see which image it shows.
 * Every test first signs in, accepts terms1, grants permissions and reports a connected Wi-Fi
 * network. runDownload returns once the stored date matches the Intent's, after which the saved
 * file is checked.
 */
package com.lorledex.cryingbebe.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.belvevel.util.RioPreferences;
import com.lorledex.cryingbebe.ActivityIntroduce;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.imageio.ImageIO;

import stubs.server.CryModes;
import stubs.server.ReplacementServer;

/**
 * The intro image. The start (ActivityIntroduce) learns intro_end_time from the auth answer and starts
 * ExtraFileDownloadService, which saves the image the server holds to the app's files and then keeps the date;
 * the next start shows the image while the date holds.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroImageDownloadTest
{
	private ReplacementServer mServer;
	private Application mApp;
	private File mIntroFile;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		mApp = RuntimeEnvironment.getApplication();
		// The path both tests check: the service saves the server's image here, and the launch
		// screen shows it from here.
		mIntroFile = new File(mApp.getExternalFilesDir(null), "intro_image.png");
		ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
		RioPreferences.saveBoolean(mApp, "terms1", true);
		shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO);
		// The connectivity shadow reports a connected Wi-Fi network for every test in this class.
		shadowOf((ConnectivityManager)mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
			ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	/**
	 * Formats today shifted by offset days: offset 1 gives tomorrow, which still holds, and -1
	 * gives yesterday, which has passed.
	 */
	private static String day(int offset, String format)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat(format).format(calendar.getTime());
	}

	/**
	 * A solid-colour PNG built with ImageIO, so the saved file can be compared byte for byte with
	 * what the server held.
	 */
	private static byte[] png(int width, int height) throws Exception
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for(int x = 0; x < width; x++)
			for(int y = 0; y < height; y++)
				image.setRGB(x, y, 0xF5A0B4);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The image the start screen shows. */
	private ImageView introImage()
	{
		// Built from the launcher Intent and only created, which is enough for the image view to
		// be filled.
		ActivityIntroduce introduce = Robolectric.buildActivity(ActivityIntroduce.class,
			mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName())).create().get();
		return introduce.findViewById(R.id.ActivityIntroduce_ImageView_Image);
	}

	/** Runs ExtraFileDownloadService with the Intent it was started with, until it kept the end date. */
	private void runDownload(Intent intent)
	{
		// Start id 1 with no flags, as a first start would deliver it.
		Robolectric.buildService(ExtraFileDownloadService.class, intent).create().startCommand(0, 1);
		// The service works in the background; the stored intro_end_time equalling the Intent's
		// extra marks the run as done.
		ServerTestSupport.waitFor(() -> intent.getStringExtra("intro_end_time").equals(RioPreferences.readString(mApp, "intro_end_time")));
	}

	@Test
	public void startDownloadsTheServersIntroImageAndShowsItWhileItsDateHolds() throws Exception
	{
		byte[] image = png(48, 32);
		String endTime = day(1, "yyyy-MM-dd");
		mServer.getStore().writeFile(CryModes.INTRO_IMAGE, image);
		mServer.getStore().getSettings().intro_end_time = endTime;

		Robolectric.buildActivity(ActivityIntroduce.class, mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()))
			.setup().windowFocusChanged(true);
		// The launch screen starts the service only after its auth answer arrives, so the test
		// polls for the start.
		ServerTestSupport.waitFor(() -> shadowOf(mApp).peekNextStartedService() != null);
		Intent started = shadowOf(mApp).getNextStartedService();
		assertEquals(ExtraFileDownloadService.class.getName(), started.getComponent().getClassName());
		assertEquals(endTime, started.getStringExtra("intro_end_time"));
		runDownload(started);

		assertArrayEquals(image, Files.readAllBytes(mIntroFile.toPath()));
		Bitmap shown = ((BitmapDrawable)introImage().getDrawable()).getBitmap();
		// 48 by 32 matches the PNG served above, so the shown image is the downloaded file rather
		// than the bundled one.
		assertEquals(48, shown.getWidth());
		assertEquals(32, shown.getHeight());

		// With the stored date moved to yesterday, the rebuilt launch screen falls back to its
		// bundled drawable.
		RioPreferences.saveString(mApp, "intro_end_time", day(-1, "yyyy-MM-dd"));		// the date has passed
		assertEquals(R.drawable.cryingbebe_intro, shadowOf(introImage().getDrawable()).getCreatedFromResId());
	}

	@Test
	public void withoutAnImageOnTheServerNothingIsSavedButTheDateIsKept()
	{
		String endTime = day(3, "yyyy-MM-dd");

		// Started directly with a date but no image on the server; the date must still be kept,
		// which ends the wait.
		runDownload(new Intent(mApp, ExtraFileDownloadService.class).putExtra("intro_end_time", endTime));

		// the start screen then falls back to its bundled image (not seen here: Robolectric's legacy graphics decode any path)
		assertFalse(mIntroFile.exists());
	}
}

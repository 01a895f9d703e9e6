/*
 * Robolectric tests of ActivityRegisterUpdate opened without extras. setUp signs a member in with
 * name, birth, phone and address fields, then waits until the nickname field shows the stored
 * nickname, so every test starts from a loaded form. The tests cover three cases: saving edited
 * fields to the server and the baby name to preferences, uploading an edited picture through an
 * activity result and then deleting it from the picture dialog, and a cancelled edit of a gallery
 * picture leaving the gallery file in place.
 */
package com.lorledex.cryingbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.belvevel.util.RioPreferences;
import com.lorledex.cryingbebe.photobook.StandInMediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubs.server.Member;
import stubs.server.ReplacementServer;

/** Profile edit as ActivitySetting opens it (no extras): load, save, picture upload and delete. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest
{
	private final Context mContext = RuntimeEnvironment.getApplication();
	private ReplacementServer mServer;
	/**
	 * The server-side record of the signed-in member, which the tests read saved fields from
	 * directly.
	 */
	private Member mMember;
	private Activity mEdit;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		mMember = ServerTestSupport.signIn(mServer, "mom@example.com", "하나맘");
		mMember.set("mb_name", "김하나");
		mMember.set("mb_birth", "1990");
		mMember.set("mb_hp", "01012345678");
		mMember.set("mb_addr1", "12 Main Street, Springfield");
		mMember.set("mb_addr2", "Apt 3");

		mEdit = Robolectric.buildActivity(ActivityRegisterUpdate.class, new Intent(mContext, ActivityRegisterUpdate.class)).setup().get();
		mEdit.onWindowFocusChanged(true);
		// Waiting on the nickname makes sure the server's values are in the form before any test
		// edits it.
		AppDriver.settle(() -> "하나맘".equals(field(R.id.ActivityRegisterUpdate_EditText_NickName).getText().toString()));
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	private EditText field(int id)
	{
		return mEdit.findViewById(id);
	}

	@Test
	public void loadedProfileIsSaved()
	{
		assertEquals("김하나", field(R.id.ActivityRegisterUpdate_EditText_UserName).getText().toString());
		field(R.id.ActivityRegisterUpdate_EditText_NickName).setText("둘맘");
		field(R.id.ActivityRegisterUpdate_EditText_BabyName).setText("둘째");

		mEdit.findViewById(R.id.ActivityRegisterUpdate_ExtraDrawableButton_Save).performClick();
		AppDriver.settle(mEdit::isFinishing);

		assertEquals("둘맘", mMember.get("mb_nick"));
		assertEquals("둘째", mMember.get("mb_baby_name"));
		// Birth was not edited, so saving must keep the loaded value.
		assertEquals("1990", mMember.get("mb_birth"));
		assertEquals("둘째", RioPreferences.readString(mContext, "mb_baby_name"));
	}

	@Test
	public void pictureIsUploadedThenDeleted() throws Exception
	{
		// A real 8x8 PNG in the cache directory, so the result below points at a file the screen
		// can upload.
		File image = new File(mContext.getCacheDir(), "effect.png");
		try(FileOutputStream out = new FileOutputStream(image))
		{
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// ActivityImageEffect's answer to request 16: the edited picture.
		shadowOf(mEdit).callOnActivityResult(16, Activity.RESULT_OK, new Intent().putExtra("image_file", image.getPath()));
		// mb_picture stays empty until the upload is stored. Its value is then the file name under
		// the server's thumbnail directory.
		AppDriver.settle(() -> mMember.get("mb_picture").length() > 0);
		File stored = new File(mServer.getDataDir(), "data/profile/thumbnail/" + mMember.get("mb_picture"));
		assertTrue(stored.isFile());
		// The app also announces the profile change with a MEMBER_PROFILE broadcast, which must
		// appear among the application's sent broadcasts.
		AppDriver.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
			.anyMatch(i -> "aco.cryingbebe.action.MEMBER_PROFILE".equals(i.getAction())));

		mEdit.findViewById(R.id.ActivityRegisterUpdate_ImageView_Profile).performClick();
		// Tapping the picture opens a list dialog, and its third item is the one expected to
		// delete the picture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AppDriver.settle(() -> mMember.get("mb_picture").length() == 0);
		assertFalse(stored.exists());
	}

	@Test
	public void galleryPictureStaysWhenItsEditIsCancelled() throws Exception
	{
		StandInMediaProvider media = Robolectric.setupContentProvider(StandInMediaProvider.class, "media");
		File picture = new File(Files.createTempDirectory("device").toFile(), "DCIM/Camera/a.jpg");
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		// Three bytes of content, registered in the provider as an 8x8 image.
		media.addImage(picture, 8, 8);

		// the gallery's answer, then ActivityImageEffect's cancel (code 6), then a save
		shadowOf(mEdit).callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		shadowOf(mEdit).callOnActivityResult(16, 6, null);
		field(R.id.ActivityRegisterUpdate_EditText_BabyName).setText("둘째");
		mEdit.findViewById(R.id.ActivityRegisterUpdate_ExtraDrawableButton_Save).performClick();
		AppDriver.settle(mEdit::isFinishing);

		// The gallery file must survive the save after its edit was cancelled.
		assertTrue(picture.isFile());
	}
}

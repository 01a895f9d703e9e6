package com.lorledex.cryingbebe.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;

import com.belvevel.module.RioFileIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A picture save or a file copy that writes nothing says so. */
@RunWith(RobolectricTestRunner.class)
public class FileWritesTest
{
	@Test
	public void aSaveOverAnExistingFileAndACopyThatCannotWriteReportFailure() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		File existing = new File(context.getCacheDir(), "kept.png");
		Files.write(existing.toPath(), new byte[] { 1 });

		assertFalse(ExtraUtilImage.saveBitmapToFile(context, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), existing.getPath()));
		assertEquals(1, existing.length());

		assertFalse(new RioFileIO(context).copyToFile(existing.getPath(), new File(context.getCacheDir(), "no folder/copy.png").getPath()));
	}
}

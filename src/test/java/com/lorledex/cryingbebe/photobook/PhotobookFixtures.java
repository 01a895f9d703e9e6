/*
 * Helpers shared by the photobook tests. They make one-colour JPEGs with AWT and ImageIO, write
 * posts and their picture files straight into a ReplacementServer's store, and reach the app's
 * ExtraCustomDialog through its view ids.
 */
package com.lorledex.cryingbebe.photobook;

import android.app.Dialog;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;

import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubs.server.Post;
import stubs.server.ReplacementServer;
import stubs.server.ServerStore;

/** Pictures and posts the photobook tests start from, and the app's custom dialog as the user sees it. */
final class PhotobookFixtures
{
	private PhotobookFixtures() {}

	/** A JPEG of the given size, one colour. */
	static byte[] jpeg(int width, int height, int rgb) throws IOException
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(rgb));
		graphics.fillRect(0, 0, width, height);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	static void writeJpeg(File file, int width, int height, int rgb) throws IOException
	{
		// Creates missing parent folders first, so nested paths such as DCIM/Camera can be
		// written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), jpeg(width, height, rgb));
	}

	/** A post of the board with one stored picture per size (pairs of width, height), as the board would keep it. */
	static Post addPost(ReplacementServer server, String boTable, String mbId, String caName, String subject, String content, int... sizes) throws IOException
	{
		ServerStore store = server.getStore();
		Post post = new Post();
		// The id comes from the store's counter, and file names are built as board_id_index.jpg
		// from it, so they differ per post and picture.
		post.wr_id = store.nextId("posts");
		post.bo_table = boTable;
		post.mb_id = mbId;
		post.ca_name = caName;
		post.wr_subject = subject;
		post.wr_content = content;
		post.wr_datetime = ServerStore.now();

		// sizes must have an even length; picture i / 2 takes its width from sizes[i] and its
		// height from sizes[i + 1].
		for(int i = 0; i < sizes.length; i += 2)
		{
			Post.PostFile file = new Post.PostFile();
			file.bf_no = i / 2;
			file.bf_file = boTable + "_" + post.wr_id + "_" + file.bf_no + ".jpg";
			file.bf_source = file.bf_file;
			file.bf_width = sizes[i];
			file.bf_height = sizes[i + 1];
			file.bf_datetime = post.wr_datetime;
			file.bf_content = "";
			// The stored JPEG is a tenth of the declared size, at least 1x1, while bf_width and
			// bf_height keep the declared size. For example, 1200x900 is listed as such but stored
			// as 120x90. The colour shifts by i for each picture.
			store.writeFile("data/file/" + boTable + "/" + file.bf_file, jpeg(Math.max(1, sizes[i] / 10), Math.max(1, sizes[i + 1] / 10), 0x336699 + i));
			post.files.add(file);
		}

		// The post is added under the store's monitor, then the store is saved.
		synchronized(store)
		{
			store.table("posts", Post.class).add(post);
		}
		store.save();
		return post;
	}

	/** The app's custom dialog on screen, or null. */
	static Dialog latestDialog()
	{
		java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Scans newest first, skipping dismissed dialogs and any that are not the app's dialog
		// class.
		for(int i = dialogs.size() - 1; i >= 0; i--)
		{
			if(dialogs.get(i) instanceof ExtraCustomDialog && dialogs.get(i).isShowing())
				return dialogs.get(i);
		}
		return null;
	}

	static String dialogMessage(Dialog dialog)
	{
		// Throws if given the null that latestDialog returns when no app dialog is showing.
		return ((TextView) dialog.findViewById(R.id.CustomDialog_TextView_Message)).getText().toString();
	}

	static void clickPositive(Dialog dialog)
	{
		dialog.findViewById(R.id.CustomDialog_ExtraDrawable_Positive).performClick();
	}

	static void clickNegative(Dialog dialog)
	{
		dialog.findViewById(R.id.CustomDialog_ExtraDrawable_Negative).performClick();
	}
}

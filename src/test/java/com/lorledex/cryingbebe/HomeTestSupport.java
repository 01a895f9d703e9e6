package com.lorledex.cryingbebe;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.belvevel.util.RioPreferences;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.Post;
import stubs.server.ReplacementServer;
import stubs.server.ServerStore;

/** Shared steps of the main screen, quick menu, pop-up and settings tests. */
final class HomeTestSupport
{
	private HomeTestSupport() {}

	/** Like ServerTestSupport.waitFor, but lets the main looper's clock run too (delays, timers). */
	static void waitWithClock(BooleanSupplier condition)
	{
		ServerTestSupport.waitFor(() ->
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.getAsBoolean();
		});
	}

	/** What a stored session needs from the device so the launcher goes on without asking: permissions and mobile data allowed, terms agreed. */
	static void allowStart()
	{
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		RioPreferences.saveBoolean(application, "network_permission", true);
		RioPreferences.saveBoolean(application, "terms1", true);
	}

	/** The next activity Intent the app started (from any of its contexts), waiting for it. */
	static Intent nextStartedActivity()
	{
		Application application = RuntimeEnvironment.getApplication();
		Intent[] started = new Intent[1];
		waitWithClock(() -> (started[0] = shadowOf(application).getNextStartedActivity()) != null);
		return started[0];
	}

	/** A post with one image file in a banner board, the file stored where the server serves it. */
	static Post addBannerPost(ReplacementServer server, String boTable, String subject, String wrContent, String bfContent) throws IOException
	{
		ServerStore store = server.getStore();
		Post post = new Post();
		post.wr_id = store.nextId("posts");
		post.bo_table = boTable;
		post.mb_id = "admin@example.com";
		post.wr_subject = subject;
		post.wr_content = wrContent;
		post.wr_datetime = ServerStore.now();
		Post.PostFile file = new Post.PostFile();
		file.bf_file = boTable + "_" + post.wr_id + ".png";
		file.bf_source = "banner.png";
		file.bf_type = 3;
		file.bf_width = 960;
		file.bf_height = 152;
		if(bfContent != null)		// else no end date is stored
			file.bf_content = bfContent;
		file.bf_datetime = post.wr_datetime;
		post.files.add(file);
		store.writeFile("data/file/" + boTable + "/" + file.bf_file, new byte[] { (byte)0x89, 'P', 'N', 'G' });
		store.table("posts", Post.class).add(post);
		store.save();
		return post;
	}

	static Dialog latestDialog()
	{
		return ShadowDialog.getLatestDialog();
	}

	/** The dialog's message; null when it has none (a progress dialog). */
	static String dialogMessage(Dialog dialog)
	{
		TextView message = dialog.findViewById(R.id.CustomDialog_TextView_Message);
		return message == null ? null : message.getText().toString();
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

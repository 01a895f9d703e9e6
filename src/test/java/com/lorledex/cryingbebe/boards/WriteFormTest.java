/*
 * Checks the write form in the ways it can be opened. Opened from the board list, the form takes
 * an initial image and can add a second one from the album via the image editor. It posts to the
 * server, finishes with RESULT_OK and starts the board list, whose row must serve the uploaded
 * bytes back. On a board with categories the form first asks for one, then shows the server's
 * refusals for a forbidden word and for the write limit. Opened by ACTION_SEND, it takes shared
 * text into the content or sends a shared image to the editor. start() registers every controller,
 * so tearDown can close them before the server stops.
 */
package com.lorledex.cryingbebe.boards;

import static com.lorledex.cryingbebe.boards.BoardListTest.boardIndex;
import static com.lorledex.cryingbebe.boards.BoardListTest.minutesAgo;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.addPost;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.confirmDialog;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.dialogMessage;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.posts;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.rows;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lorledex.cryingbebe.ActivityBoardList;
import com.lorledex.cryingbebe.ActivityCategorySelect;
import com.lorledex.cryingbebe.ActivityImageEffect;
import com.lorledex.cryingbebe.ActivityWriteForm;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.ServerTestSupport;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.server.BoardModes;
import stubs.server.Post;
import stubs.server.ReplacementServer;

/** The write form (ActivityWriteForm) as the board list's write path and other apps' ACTION_SEND open it. */
@RunWith(RobolectricTestRunner.class)
public class WriteFormTest
{
	private ReplacementServer mServer;
	private final List<ActivityController<?>> mControllers = new ArrayList<>();

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
	}

	@After
	public void tearDown()
	{
		for(ActivityController<?> controller : mControllers)
			controller.pause().stop().destroy();
		mServer.stop();
	}

	/**
	 * Writes a black RGB PNG of the given size into the app's external files directory, creating
	 * the directory first; picture("first.png", 640, 480) gives the file whose width the server
	 * later stores as bf_width 640.
	 */
	static File picture(String name, int width, int height) throws Exception
	{
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/**
	 * Builds and sets up the activity, records its controller for tearDown and delivers window
	 * focus, which setup() does not do.
	 */
	private <T extends Activity> T start(Class<T> type, Intent intent)
	{
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		mControllers.add(controller);
		controller.get().onWindowFocusChanged(true);
		return controller.get();
	}

	/** The form as the board list opens it after the camera / album and the image editor (bo_index, image_file). */
	private ActivityWriteForm form(String board, File image)
	{
		// Without an image the extra is left out, as for a form opened without a camera or album
		// picture.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWriteForm.class).putExtra("bo_index", boardIndex(board));
		if(image != null)
			intent.putExtra("image_file", image.getPath());
		return start(ActivityWriteForm.class, intent);
	}

	private static String awaitDialog()
	{
		// Polls until any dialog shows a message, for refusals that arrive only after a server
		// reply.
		waitFor(() -> dialogMessage() != null);
		return dialogMessage();
	}

	@Test
	public void postWithImagesIsStoredAndServedBackToTheList() throws Exception
	{
		File first = picture("first.png", 640, 480);
		ActivityWriteForm form = form("food_recipe", first);
		ShadowActivity shadow = shadowOf(form);

		// a second image: album, then the image editor
		form.findViewById(R.id.ActivityWriteForm_Add_Image).performClick();
		// This takes the album request off the shadow's queue; the album result then makes the
		// form start the image editor, which is taken off the queue next.
		Intent album = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File second = picture("second.png", 100, 200);
		shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(second)));
		ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
		assertEquals(ActivityImageEffect.class.getName(), editor.intent.getComponent().getClassName());
		// The editor hands back the path in image_file, and that file becomes the form's second
		// image.
		shadow.receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("image_file", second.getPath()));

		((EditText) form.findViewById(R.id.ActivityWriteForm_EditText_Content)).setText("pumpkin soup\nfor babies");
		((CheckBox) form.findViewById(R.id.ActivityWriteForm_CheckBox_IsAgonize)).setChecked(true);
		form.findViewById(R.id.ActivityWriteForm_ExtraDrawableButton_Write).performClick();
		// Posting does not complete within the click, so the test waits for the form to finish.
		waitFor(form::isFinishing);

		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Post post = posts(mServer).get(0);
		assertEquals("food_recipe", post.bo_table);
		// The subject is the content's first line: "pumpkin soup" from "pumpkin soup\nfor babies".
		assertEquals("pumpkin soup", post.wr_subject);
		// The checked box reaches the server as the field is_agonize with value "1".
		assertEquals("1", post.get("is_agonize"));
		assertEquals(2, post.files.size());
		// Files keep the order they were added in, so the 640-wide first picture is file 0.
		assertEquals(640, post.files.get(0).bf_width);

		// the board list it opens shows the post, its files loadable from the server
		Intent list = shadow.getNextStartedActivity();
		assertEquals(ActivityBoardList.class.getName(), list.getComponent().getClassName());
		assertEquals(boardIndex("food_recipe"), list.getIntExtra("bo_index", -1));
		ActivityBoardList board = start(ActivityBoardList.class, list);
		ListView listView = board.findViewById(R.id.ActivityBoardList_ListView_ContentList);
		waitFor(() -> rows(listView).getCount() == 1);
		// getWrFile().get(1) is the second picture; its thumbnail width, 100, is that picture's
		// own width.
		BoardListFileItemEx file = ((BoardListContentItemEx) rows(listView).getItem(0)).getWrFile().get(1);
		assertTrue(file.getBfUrl().startsWith(mServer.getBaseUrl()));
		assertEquals(100, file.getBfThWidth());
		// The file is fetched from bf_url plus "/" plus bf_file and must match the uploaded
		// picture byte for byte.
		try(InputStream in = new URL(file.getBfUrl() + "/" + file.getBfFile()).openStream())
		{
			assertArrayEquals(Files.readAllBytes(second.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void categoryAndTheServersRefusals()
	{
		ActivityWriteForm form = form("advice", null);
		ShadowActivity shadow = shadowOf(form);
		EditText content = form.findViewById(R.id.ActivityWriteForm_EditText_Content);
		content.setText("need advice");

		// a board with categories asks for one first
		form.findViewById(R.id.ActivityWriteForm_ExtraDrawableButton_Write).performClick();
		// On this board, writing without a category only shows board_is_not_classification; no
		// post is stored, as the later index 1 shows.
		assertEquals(form.getString(R.string.board_is_not_classification), dialogMessage());
		confirmDialog();
		form.findViewById(R.id.ActivityWriteForm_Button_Group_Category).performClick();
		ShadowActivity.IntentForResult select = shadow.getNextStartedActivityForResult();
		assertEquals(ActivityCategorySelect.class.getName(), select.intent.getComponent().getClassName());
		// The category picker uses request code 25, and its result's ca_name "health" is what the
		// stored post carries.
		assertEquals(25, select.requestCode);
		shadow.receiveResult(select.intent, Activity.RESULT_OK, new Intent().putExtra("bo_table", "advice").putExtra("ca_name", "health"));

		// a forbidden word (138) and the write limit (163) come back with the server's error_string
		content.setText("cheap 불법대출 here");
		form.findViewById(R.id.ActivityWriteForm_ExtraDrawableButton_Write).performClick();
		// The expected message is write_content_word_forbid, then the forbidden word, a quote mark
		// and a space, then app_error_content_filter.
		assertEquals(form.getString(R.string.write_content_word_forbid) + "불법대출\" " + form.getString(R.string.app_error_content_filter), awaitDialog());
		confirmDialog();

		// With the limit at 1 and one earlier post by the same member three minutes ago, the next
		// write is refused.
		BoardModes.rules(mServer.getStore()).write_limit_count = 1;
		addPost(mServer, "advice", "mom@example.com", "earlier", minutesAgo(3));
		content.setText("need advice");
		((CheckBox) form.findViewById(R.id.ActivityWriteForm_CheckBox_IsSecret)).setChecked(true);
		form.findViewById(R.id.ActivityWriteForm_ExtraDrawableButton_Write).performClick();
		String refused = awaitDialog();
		// The refusal starts with app_error_board_write_poor, a newline and a time seven minutes
		// from now, compared only on its first 13 characters.
		assertTrue(refused, refused.startsWith(form.getString(R.string.app_error_board_write_poor) + "\n" + minutesAgo(-7).substring(0, 13)));
		assertTrue(refused.endsWith(form.getString(R.string.write_content_poor)));
		confirmDialog();

		// Raising the limit to 10 lets the same form post; the post is at index 1 because the
		// earlier one is at 0, and the secret box gives wr_option "secret".
		BoardModes.rules(mServer.getStore()).write_limit_count = 10;
		form.findViewById(R.id.ActivityWriteForm_ExtraDrawableButton_Write).performClick();
		waitFor(form::isFinishing);
		Post post = posts(mServer).get(1);
		assertEquals("health", post.ca_name);
		assertEquals("secret", post.get("wr_option"));
	}

	@Test
	public void textAndImagesSharedFromOtherApps() throws Exception
	{
		// A text/plain share puts EXTRA_TEXT straight into the content field.
		Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared words")
			.setClass(RuntimeEnvironment.getApplication(), ActivityWriteForm.class);
		ActivityWriteForm fromText = start(ActivityWriteForm.class, text);
		assertEquals("shared words", ((EditText) fromText.findViewById(R.id.ActivityWriteForm_EditText_Content)).getText().toString());

		File image = picture("shared.png", 50, 50);
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image))
			.setClass(RuntimeEnvironment.getApplication(), ActivityWriteForm.class);
		ActivityWriteForm fromImage = start(ActivityWriteForm.class, send);
		// A shared image is not attached at once: the form starts the editor with request code 16
		// and passes the image's path as image_file.
		ShadowActivity.IntentForResult editor = shadowOf(fromImage).getNextStartedActivityForResult();
		assertEquals(16, editor.requestCode);
		assertEquals(image.getPath(), editor.intent.getStringExtra("image_file"));

		// the manifest lets other apps share text and images into the form
		assertEquals(ActivityWriteForm.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
			.resolveActivity(new Intent(Intent.ACTION_SEND).setType("image/jpeg").setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0).activityInfo.name);
	}
}

/*
 * Checks the write form's emoticon keyboard end to end under Robolectric. Every key on the first
 * keyboard set must decode as a bitmap from the app's assets. Tapping the first key inserts a
 * tagged file name, drawn as an image span, into the content. The post sent to the server started
 * in setUp must then come back in the post view with exactly one image and no start tag. Each
 * activity controller the test builds goes into mControllers, so tearDown can pause, stop and
 * destroy it before the server stops.
 */
package com.lorledex.cryingbebe.boards;

import static com.lorledex.cryingbebe.boards.BoardListTest.boardIndex;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.posts;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorledex.cryingbebe.ActivityBoardView;
import com.lorledex.cryingbebe.ActivityWriteForm;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.ServerTestSupport;
import com.lorledex.cryingbebe.item.ExtraEmoticonItemEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Post;
import stubs.server.ReplacementServer;

/** The emoticon keyboard's assets, and the tags a chosen emoticon travels in from the write form to the post view. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonTest
{
	private ReplacementServer mServer;
	/**
	 * Controllers are kept in build order so that tearDown closes every activity a test opened,
	 * including the post view started halfway through.
	 */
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

	@Test
	public void chosenEmoticonIsPostedAndDrawnInThePost() throws Exception
	{
		ActivityController<ActivityWriteForm> controller = Robolectric.buildActivity(ActivityWriteForm.class,
			new Intent(RuntimeEnvironment.getApplication(), ActivityWriteForm.class).putExtra("bo_index", boardIndex("food_recipe"))).setup();
		mControllers.add(controller);
		ActivityWriteForm form = controller.get();
		// Robolectric's setup() does not report window focus, so it is delivered by hand before
		// the form's views are used.
		form.onWindowFocusChanged(true);

		// every key of the keyboard is an image in the assets
		ArrayList<ExtraEmoticonItemEx> keys = BoardTestSupport.field(form, "mEmoticonListItemEx");
		// The list is read by reflection from a private field, and only its first entry, the first
		// keyboard set with 60 keys, is checked.
		assertEquals(60, keys.get(0).strPaths.size());
		for(String path : keys.get(0).strPaths)
		{
			// A key's file is the emoticon_directory string followed by the key's path; a missing
			// file throws here, and an undecodable one yields null and fails with the path as its
			// message.
			try(InputStream in = form.getAssets().open(form.getString(R.string.emoticon_directory) + path))
			{
				assertNotNull(path, BitmapFactory.decodeStream(in));
			}
		}

		// tapping the first key of the keyboard's first page
		ViewPager pager = BoardTestSupport.field(form, "mViewPagerEmoticon");
		// Instantiating position 0 through the adapter builds the first page's view without any
		// swiping.
		View page = (View) pager.getAdapter().instantiateItem((View) pager, 0);
		GridView grid = page.findViewById(R.id.RowEmoticon_grid);
		EditText content = form.findViewById(R.id.ActivityWriteForm_EditText_Content);
		content.setText("yummy");
		// The cursor is placed after the five letters of "yummy", so the emoticon is inserted
		// after that text.
		content.setSelection(5);
		// getView with a null convertView builds a fresh cell for position 0, and clicking its
		// image view stands for the user's tap.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.RowEmoticon_ImageView).performClick();
		String tag = form.getString(R.string.emoticon_cut_start_tag);
		// The inserted text is a tab, the start tag, emoticon_0.png, another tab and the end tag;
		// the single ImageSpan checked next is what shows it as a picture in the field.
		assertTrue(content.getText().toString().contains("\t" + tag + "emoticon_0.png\t" + form.getString(R.string.emoticon_cut_end_tag)));
		assertEquals(1, content.getText().getSpans(0, content.length(), ImageSpan.class).length);

		form.findViewById(R.id.ActivityWriteForm_ExtraDrawableButton_Write).performClick();
		waitFor(form::isFinishing);
		Post post = posts(mServer).get(0);
		// The subject the form sent is just "yummy", without the tagged emoticon text.
		assertEquals("yummy", post.wr_subject);

		// the post view pairs the tags and draws the emoticon from the assets
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBoardView.class).putExtra("bo_table", post.bo_table)
			.putExtra("bo_name", post.bo_table).putExtra("wr_id", post.wr_id);
		ActivityController<ActivityBoardView> view = Robolectric.buildActivity(ActivityBoardView.class, intent).setup();
		mControllers.add(view);
		view.get().onWindowFocusChanged(true);
		// The post view loads the post over the network, so the private flag mIsNetworkGet is
		// polled until it turns true.
		waitFor(() -> BoardTestSupport.<Boolean>field(view.get(), "mIsNetworkGet"));
		TextView shown = view.get().findViewById(R.id.HeaderBoardView_TextView_Content);
		// The content counts as drawn only once it is Spanned and holds exactly one ImageSpan; the
		// text is not checked before then.
		waitFor(() -> shown.getText() instanceof Spanned && ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length == 1);
		assertTrue(shown.getText().toString().startsWith("yummy"));
		assertTrue(!shown.getText().toString().contains(tag));
	}
}

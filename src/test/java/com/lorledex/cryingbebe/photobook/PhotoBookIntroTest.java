/*
 * Checks the photobook intro as it is opened with a photobook_type extra. For normal_photobook,
 * only photobook_intro posts become pages. Tapping a page image follows its link, either in-app to
 * a board or out through the server's redirect. The create button appears on the last page; it
 * opens the photobook list, or first asks an easy-login member to log in as a regular member.
 * story_photobook reads storyphotobook_intro posts and creates from device folders. With no posts
 * at all, the intro shows an in-preparation dialog and closes.
 */
package com.lorledex.cryingbebe.photobook;

import static com.lorledex.cryingbebe.photobook.PhotobookFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belvevel.util.RioEncode;
import com.belvevel.util.RioPreferences;
import com.lorledex.cryingbebe.ActivityBoardList;
import com.lorledex.cryingbebe.ActivityLogin;
import com.lorledex.cryingbebe.ActivityPhotoBookIntro;
import com.lorledex.cryingbebe.ActivityPhotoBookList;
import com.lorledex.cryingbebe.ActivityPhotobookPictureDirectory;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.Post;
import stubs.server.ReplacementServer;

/** The photobook intro, opened as ActivityCommunity opens it (photobook_type normal_photobook / story_photobook). */
@RunWith(RobolectricTestRunner.class)
public class PhotoBookIntroTest
{
	private ReplacementServer mServer;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		ServerTestSupport.signIn(mServer, "mom@example.com", "mom");
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	/**
	 * The intent carries only photobook_type; window focus is sent through the controller after
	 * setup().
	 */
	private ActivityPhotoBookIntro open(String type)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPhotoBookIntro.class);
		intent.putExtra("photobook_type", type);
		ActivityController<ActivityPhotoBookIntro> controller = Robolectric.buildActivity(ActivityPhotoBookIntro.class, intent).setup();
		controller.windowFocusChanged(true);
		return controller.get();
	}

	private static ViewPager pager(ActivityPhotoBookIntro activity)
	{
		return activity.findViewById(R.id.ActivityPhotoBookIntro_ViewPager);
	}

	private static View pageImage(ActivityPhotoBookIntro activity, int position)
	{
		ViewPager pager = pager(activity);
		// instantiateItem returns the page's Fragment, whose view must already exist for the image
		// lookup.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
		return page.getView().findViewById(R.id.FragmentPhotoBookIntro_ImageView_Image);
	}

	@Test
	public void normalIntroPagesLinksInquiryAndCreate() throws Exception
	{
		// Two posts go on photobook_intro and one on storyphotobook_intro, so the normal intro
		// must show exactly two pages.
		Post inApp = addPost(mServer, "photobook_intro", "admin@example.com", "", "intro 1", "ActivityCryingbebeLink bo_table: growth_diary", 720, 1080);
		Post web = addPost(mServer, "photobook_intro", "admin@example.com", "", "intro 2", "포토북 안내", 720, 960);
		web.links.add("https://www.example.org/photobook?page=2");
		addPost(mServer, "storyphotobook_intro", "admin@example.com", "", "story", "", 720, 960);

		ActivityPhotoBookIntro activity = open("normal_photobook");
		ServerTestSupport.waitFor(() -> pager(activity).getAdapter() != null);
		ShadowActivity shadow = shadowOf(activity);

		assertEquals(2, pager(activity).getAdapter().getCount());
		// The page indicator holds one child per page, two here.
		assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ActivityPhotoBookIntro_LinearLayout_Page)).getChildCount());
		View create = activity.findViewById(R.id.ActivityPhotoBookIntro_Button_Potobook_Create);
		// On the first page the create button is hidden.
		assertEquals(View.GONE, create.getVisibility());

		// Page 1: an in-app link to the growth diary board, counted on the server.
		pageImage(activity, 0).performClick();
		Intent board = shadow.getNextStartedActivity();
		assertEquals(ActivityBoardList.class.getName(), board.getComponent().getClassName());
		// The in-app link opens board index 1, and the server's link_count reaches "1" only after
		// the click, so it is polled.
		assertEquals(1, board.getIntExtra("bo_index", -1));
		ServerTestSupport.waitFor(() -> "1".equals(inApp.get("link_count")));

		// Last page: the create button replaces "next"; the page's web link opens through the server's redirect.
		activity.findViewById(R.id.ActivityPhotoBookIntro_Button_MoveRight).performClick();
		// Moving right reaches the last of the two pages, where the create button becomes visible.
		assertEquals(View.VISIBLE, create.getVisibility());
		pageImage(activity, 1).performClick();
		Intent browser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The target address is URL-encoded as the url parameter and followed by "&", so only the
		// prefix is compared.
		assertTrue(browser.getDataString(), browser.getDataString().startsWith(mServer.getBaseUrl() + "/redirect/?url="
			+ RioEncode.encode("https://www.example.org/photobook?page=2", "UTF-8") + "&"));

		activity.findViewById(R.id.ActivityPhotoBookIntro_Button_inquiry).performClick();
		Intent inquiry = shadow.getNextStartedActivity();
		assertEquals(ActivityBoardList.class.getName(), inquiry.getComponent().getClassName());
		// The inquiry button opens board index 2.
		assertEquals(2, inquiry.getIntExtra("bo_index", -1));

		create.performClick();
		Intent list = shadow.getNextStartedActivity();
		assertEquals(ActivityPhotoBookList.class.getName(), list.getComponent().getClassName());
		assertEquals("photo_list", list.getStringExtra("photo_mode"));

		// An easy-login member is asked to log in as a regular member first.
		RioPreferences.saveBoolean(activity, "regular_member_login", false);
		create.performClick();
		assertNull(shadow.getNextStartedActivity());
		Dialog dialog = latestDialog();
		assertEquals(activity.getString(R.string.regular_member_login_requestion), dialogMessage(dialog));
		clickPositive(dialog);
		Intent login = shadow.getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("not_easy_login", false));
	}

	@Test
	public void storyIntroCreatesFromTheDeviceFolders() throws Exception
	{
		addPost(mServer, "storyphotobook_intro", "admin@example.com", "", "story 1", "", 720, 960);
		addPost(mServer, "storyphotobook_intro", "admin@example.com", "", "story 2", "", 720, 960);

		ActivityPhotoBookIntro activity = open("story_photobook");
		ServerTestSupport.waitFor(() -> pager(activity).getAdapter() != null);

		assertEquals(2, pager(activity).getAdapter().getCount());
		// The story intro's title begins with its own title string.
		assertTrue(((TextView) activity.findViewById(R.id.ActivityPhotoBookIntro_TextView_Title)).getText().toString()
			.startsWith(activity.getString(R.string.activity_story_potobook_textview_title)));
		activity.findViewById(R.id.ActivityPhotoBookIntro_Button_MoveRight).performClick();
		activity.findViewById(R.id.ActivityPhotoBookIntro_Button_Potobook_Create).performClick();

		ShadowActivity.IntentForResult folders = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ActivityPhotobookPictureDirectory.class.getName(), folders.intent.getComponent().getClassName());
		// For a story photobook, create starts the folder picker with request code 42 instead of
		// the photobook list.
		assertEquals(42, folders.requestCode);
	}

	@Test
	public void introWithoutPagesSaysInPreparationAndCloses()
	{
		// No posts are added, so the intro's request finds no pages; the dialog's positive button
		// then finishes the activity.
		ActivityPhotoBookIntro activity = open("normal_photobook");
		ServerTestSupport.waitFor(() -> latestDialog() != null);

		Dialog dialog = latestDialog();
		assertEquals(activity.getString(R.string.app_photobook_on_the_anvil), dialogMessage(dialog));
		clickPositive(dialog);
		assertTrue(activity.isFinishing());
	}
}

/*
 * Checks two ways into board content. A notice added on the server appears as the only row of the
 * notice board list. Clicking it starts the notice view, which loads the subject and content
 * itself and raises the post's hit count to one. An event alarm intent handed straight to
 * ExtraAlarmReceiver, with the preview preference on, starts the alarm pop-up with gcm_code 4. The
 * pop-up's show button then starts ActivityCommunity with the event board's index, the post id and
 * the board table. setUp signs in on a fresh server, and tearDown closes every collected
 * controller before stopping it.
 */
package com.lorledex.cryingbebe.boards;

import static com.lorledex.cryingbebe.boards.BoardListTest.boardIndex;
import static com.lorledex.cryingbebe.boards.BoardListTest.minutesAgo;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.addPost;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.rows;
import static com.lorledex.cryingbebe.boards.BoardTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevel.util.RioPreferences;
import com.lorledex.cryingbebe.ActivityBoardAlarmView;
import com.lorledex.cryingbebe.ActivityBoardList;
import com.lorledex.cryingbebe.ActivityCommunity;
import com.lorledex.cryingbebe.ActivityNoticeView;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.ServerTestSupport;
import com.lorledex.cryingbebe.receiver.ExtraAlarmReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Post;
import stubs.server.ReplacementServer;

/** A notice (ActivityNoticeView) from the notice board, and the event alarm pop-up from ExtraAlarmReceiver. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndEventAlarmTest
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

	@Test
	public void noticeOpensFromTheNoticeBoardAndLoadsFromTheServer()
	{
		// The test changes this object's content after the list has loaded and then waits for the
		// change, so the server answers from this same Post object.
		Post notice = addPost(mServer, "notice", "admin@example.com", "The app is updated.\nSee what is new.", minutesAgo(30));
		notice.wr_subject = "Update";
		ActivityController<ActivityBoardList> list = Robolectric.buildActivity(ActivityBoardList.class,
			new Intent(RuntimeEnvironment.getApplication(), ActivityBoardList.class).putExtra("bo_index", boardIndex("notice"))).setup();
		mControllers.add(list);
		list.get().onWindowFocusChanged(true);
		ListView listView = list.get().findViewById(R.id.ActivityBoardList_ListView_ContentList);
		waitFor(() -> rows(listView).getCount() == 1);
		// The click goes to position 1 while rows() counts one post, so the list's position 0 is
		// not that post's row.
		listView.performItemClick(null, 1, 0);
		// The click only queues the intent on the shadow; the notice view is then built from that
		// intent by hand.
		Intent intent = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(ActivityNoticeView.class.getName(), intent.getComponent().getClassName());

		// The content changes only after the list has loaded, so "today" can reach the view only
		// through the view's own request to the server.
		notice.wr_content = "The app is updated.\nSee what is new today.";
		ActivityController<ActivityNoticeView> view = Robolectric.buildActivity(ActivityNoticeView.class, intent).setup();
		mControllers.add(view);
		view.get().onWindowFocusChanged(true);
		TextView content = view.get().findViewById(R.id.ActivityNoticeView_TextView_Content);
		waitFor(() -> content.getText().toString().contains("today"));
		assertEquals("Update", ((TextView) view.get().findViewById(R.id.ActivityNoticeView_TextView_Subject)).getText().toString());
		// wr_hit is read from the same Post object and is 1 after this single view.
		assertEquals(1, notice.wr_hit);
	}

	@Test
	public void eventAlarmPopsUpAndShowsThePost()
	{
		Application app = RuntimeEnvironment.getApplication();
		// The preview preference is saved as true before the broadcast arrives.
		RioPreferences.saveBoolean(app, "alarm_preview", true);
		// what the alarm BoardView set delivers
		Intent alarm = new Intent(app, ExtraAlarmReceiver.class).setAction("aco.cryingbebe.action.EVENT_ALARM")
			.putExtra("bo_table", "event").putExtra("mb_nick", "host").putExtra("mb_picture", "")
			.putExtra("wr_id", 7).putExtra("wr_subject", "Stroller giveaway ends");
		// The receiver is called directly instead of through a broadcast, so its started activity
		// is read from the application shadow.
		new ExtraAlarmReceiver().onReceive(app, alarm);
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityBoardAlarmView.class.getName(), popup.getComponent().getClassName());
		assertEquals(4, popup.getIntExtra("gcm_code", -1));

		ActivityController<ActivityBoardAlarmView> controller = Robolectric.buildActivity(ActivityBoardAlarmView.class, popup).setup();
		mControllers.add(controller);
		ActivityBoardAlarmView view = controller.get();
		// The pop-up shows the alarm's wr_subject in a view whose id comes from the memo layout.
		assertEquals("Stroller giveaway ends", ((TextView) view.findViewById(R.id.ActivityMemoView_TextView_Memo)).getText().toString());

		view.findViewById(R.id.ActivityMemoView_Button_Show).performClick();
		Intent show = shadowOf(view).getNextStartedActivity();
		// The show button carries gcm_code and wr_id forward and turns bo_table "event" into the
		// index that boardIndex gives for it.
		assertEquals(ActivityCommunity.class.getName(), show.getComponent().getClassName());
		assertEquals(boardIndex("event"), show.getIntExtra("bo_index", -1));
		assertEquals(4, show.getIntExtra("gcm_code", -1));
		assertEquals(7, show.getIntExtra("wr_id", -1));
		assertEquals("event", show.getStringExtra("bo_table"));
	}
}

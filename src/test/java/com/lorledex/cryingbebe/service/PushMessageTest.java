/*
 * Feeds data messages to CBFirebaseMessagingService and checks what each kind of push leaves
 * behind. That includes the notification, posted in every case here under id 4642 plus gcm_code,
 * and the Intent its tap opens. It also covers the counters kept in RioPreferences, the badge and
 * refresh broadcasts, and, for pushes with an ag_id, a CBFCMUpdateService start whose run stores a
 * log on the server. appIsRunning fakes an open app, which changes where board notifications lead.
 * Native graphics mode lets the pushed pictures decode so their pixels can be checked.
 */
package com.lorledex.cryingbebe.service;

import static com.lorledex.cryingbebe.ActivityImageZoomTest.bitmap;
import static com.lorledex.cryingbebe.ActivityImageZoomTest.jpeg;
import static com.lorledex.cryingbebe.ActivityImageZoomTest.sameColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvevel.util.RioEncode;
import com.belvevel.util.RioPreferences;
import com.google.firebase.messaging.RemoteMessage;
import com.lorledex.cryingbebe.ActivityBoardView;
import com.lorledex.cryingbebe.ActivityCommunity;
import com.lorledex.cryingbebe.ActivityMemo;
import com.lorledex.cryingbebe.ActivityMemoView;
import com.lorledex.cryingbebe.ActivityPhotoBookIntro;
import com.lorledex.cryingbebe.ActivityShoppingItemView;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.ServerTestSupport;
import com.lorledex.cryingbebe.scheduler.WebSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.CryModes;
import stubs.server.ReplacementServer;

/**
 * Pushes handed to CBFirebaseMessagingService as FCM would (a RemoteMessage with the server's data
 * keys), grouped by kind: board pushes (notice 2, event 4) with their push log, link pushes (3), social pushes
 * (comment 5, new friend 6, friend accepted 8), memos (7), sign-up (1) and news feed (9).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushMessageTest
{
	private ReplacementServer mServer;
	private Application mApp;
	private NotificationManager mNotificationManager;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		mApp = RuntimeEnvironment.getApplication();
		mNotificationManager = (NotificationManager)mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
		// Starting counts. The badge is their sum: a board push raising nf_count gives 1 + 2 + 1 =
		// 4, and a memo setting mn_count to 5 gives 5 + 2 + 0 = 7.
		RioPreferences.saveInteger(mApp, "mn_count", 1);
		RioPreferences.saveInteger(mApp, "fn_count", 2);
		RioPreferences.saveInteger(mApp, "nf_count", 0);
		// With previews on, notifications carry the sender and the text; the accepted-friend push
		// turns this off and expects the generic wording.
		RioPreferences.saveBoolean(mApp, "alarm_preview", true);
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	/** FCM's part: hands the message to the app's messaging service. */
	private void push(String... keysAndValues)
	{
		// Arguments alternate key and value, each pair becoming one data entry as in the server's
		// payload.
		RemoteMessage.Builder message = new RemoteMessage.Builder("cryingbebe@fcm.googleapis.com");
		for(int i = 0; i < keysAndValues.length; i += 2)
			message.addData(keysAndValues[i], keysAndValues[i + 1]);
		// A new service for each push, as the system creates it. The main looper is idled
		// afterwards so posted work such as toasts and broadcasts has run before the checks.
		CBFirebaseMessagingService service = Robolectric.buildService(CBFirebaseMessagingService.class).create().get();
		service.onMessageReceived(message.build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void appIsRunning()
	{
		// One task with ActivityCommunity as both base and top, which the messaging service reads
		// as the app being open.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(mApp, ActivityCommunity.class);
		task.topActivity = task.baseActivity;
		shadowOf((ActivityManager)mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	private Notification notification(int id)
	{
		return shadowOf(mNotificationManager).getNotification(id);
	}

	private static String title(Notification notification)
	{
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	private static String text(Notification notification)
	{
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private static Intent opens(Notification notification)
	{
		// The PendingIntent's saved Intent is the one a tap on the notification would start.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private static String target(Intent intent)
	{
		return intent.getComponent().getClassName();
	}

	/** The broadcasts sent since the last call, by action. */
	private List<Intent> broadcasts(String action)
	{
		List<Intent> found = new ArrayList<Intent>();
		// Robolectric keeps every broadcast until clearBroadcastIntents is called, so counts
		// include earlier pushes in the same test unless cleared.
		for(Intent intent : shadowOf(mApp).getBroadcastIntents())
		{
			if(action.equals(intent.getAction()))
				found.add(intent);
		}
		return found;
	}

	private int lastBadge()
	{
		List<Intent> badges = broadcasts("android.intent.action.BADGE_COUNT_UPDATE");
		// Takes the latest badge broadcast, since earlier pushes in the same test send their own.
		return badges.get(badges.size() - 1).getIntExtra("badge_count", -1);
	}

	/** Runs the push-log service the messaging service started, and waits for the log the server stored. */
	private CryModes.GcmLog runPushLog()
	{
		// Consumes the next started service, so it is called once per logged push, in order.
		Intent started = shadowOf(mApp).getNextStartedService();
		assertEquals(CBFCMUpdateService.class.getName(), target(started));
		List<CryModes.GcmLog> logs = mServer.getStore().table("gcm_logs", CryModes.GcmLog.class);
		// The size before the run, so the wait ends only once this push's log has been added.
		int before = logs.size();
		Robolectric.buildService(CBFCMUpdateService.class, started).create().startCommand(0, 1);
		ServerTestSupport.waitFor(() -> logs.size() > before);
		return logs.get(logs.size() - 1);
	}

	/**
	 * Flattens every TextView text in the tree, each followed by '|'; a toast with a name and a
	 * memo gives "name|memo|".
	 */
	private static String texts(View view)
	{
		if(view instanceof TextView)
			return ((TextView)view).getText() + "|";
		StringBuilder builder = new StringBuilder();
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				builder.append(texts(((ViewGroup)view).getChildAt(i)));
		}
		return builder.toString();
	}

	@Test
	public void boardPushesNotifyOpenTheirPostAndAreLoggedOnTheServer() throws Exception
	{
		// A notice push (gcm_code 2) posts under id 4644 on the notice channel.
		push("gcm_code", "2", "ag_id", "31", "bo_table", "notice", "wr_id", "12", "wr_subject", "휴무 안내", "wr_content", "설 연휴 배송 안내");

		Notification notice = notification(4644);
		assertEquals(mApp.getString(R.string.str_channelId_notice), notice.getChannelId());
		assertEquals("휴무 안내", title(notice));
		assertEquals("설 연휴 배송 안내", text(notice));
		Intent opened = opens(notice);
		assertEquals(ActivityCommunity.class.getName(), target(opened));		// the app is not running: through the main screen
		assertEquals("notice", opened.getStringExtra("bo_table"));
		assertEquals(12, opened.getIntExtra("wr_id", -1));
		assertEquals(2, opened.getIntExtra("gcm_code", -1));
		// nf_count rises from 0 to 1, so the badge is mn 1 + fn 2 + nf 1 = 4.
		assertEquals(1, RioPreferences.readInteger(mApp, "nf_count"));
		assertEquals(4, lastBadge());
		assertEquals(1, broadcasts("aco.cryingbebe.action.REFRESH").size());
		// The board and the post are also kept under keys suffixed with the notification id.
		assertEquals("notice", RioPreferences.readString(mApp, "noty_bo_table_4644"));
		assertEquals(12, RioPreferences.readInteger(mApp, "noty_wr_id_4644"));
		CryModes.GcmLog log = runPushLog();
		assertEquals("mom@example.com", log.mb_id);
		assertEquals("31", log.ag_id);
		assertEquals("12", log.wr_id);
		assertEquals("notice", log.bo_table);
		assertEquals("2", log.gcm_code);
		assertEquals("휴무 안내", log.wr_subject);
		assertEquals("설 연휴 배송 안내", log.wr_content);

		appIsRunning();
		// Stored where the service fetches wr_file for the baby_expo board, so the big picture can
		// be checked by its colour.
		mServer.getStore().writeFile("data/file/baby_expo/expo.jpg", jpeg(bitmap(80, 60, 0xFF3060C0)));
		push("gcm_code", "4", "ag_id", "32", "bo_table", "baby_expo", "wr_id", "5", "wr_subject", "베이비 엑스포", "wr_content", "초대권 증정", "wr_file", "expo.jpg");

		Notification event = notification(4646);
		Bitmap picture = event.extras.getParcelable(Notification.EXTRA_PICTURE);		// the post's stored file as big picture
		assertTrue(sameColor(0xFF3060C0, picture.getPixel(40, 30)));
		assertEquals(mApp.getString(R.string.str_channelId_event), event.getChannelId());
		opened = opens(event);
		assertEquals(ActivityBoardView.class.getName(), target(opened));
		assertEquals(5, opened.getIntExtra("bo_index", -1));		// Config.ARRAY.BOARD_LIST index of baby_expo
		assertEquals(5, opened.getIntExtra("wr_id", -1));
		assertEquals(4, opened.getIntExtra("gcm_code", -1));
		// The second board push raises nf_count to 2.
		assertEquals(2, RioPreferences.readInteger(mApp, "nf_count"));
		assertEquals("4", runPushLog().gcm_code);
	}

	@Test
	public void linkPushesOpenTheLinkedScreenOrTheWebPage()
	{
		appIsRunning();
		// The target screen is named inside wr_content by bo_table and wr_id; photobook_intro
		// opens the photobook intro as a normal photobook.
		push("gcm_code", "3", "ag_id", "40", "wr_subject", "포토북 할인", "wr_content", "ActivityCryingbebeLink bo_table: photobook_intro, wr_id: 7");

		Notification link = notification(4645);
		assertEquals(mApp.getString(R.string.str_channelId_event), link.getChannelId());
		assertEquals("포토북 할인", text(link));
		Intent opened = opens(link);
		assertEquals(ActivityPhotoBookIntro.class.getName(), target(opened));
		assertEquals("normal_photobook", opened.getStringExtra("photobook_type"));
		assertEquals(3, opened.getIntExtra("gcm_code", -1));
		// The wr_id parsed out of wr_content is what the log records.
		assertEquals("7", runPushLog().wr_id);

		// shop_best_list with wr_id 88 opens the item view at it_id=88, and the board is kept as
		// shopping_group under the reused id 4645.
		push("gcm_code", "3", "wr_subject", "베스트 상품", "wr_content", "ActivityCryingbebeLink bo_table: shop_best_list, wr_id: 88");
		opened = opens(notification(4645));
		assertEquals(ActivityShoppingItemView.class.getName(), target(opened));
		assertEquals("https://www.app-service.example/app_shop/best_view.php?it_id=88", opened.getStringExtra("shop_url"));
		assertEquals("shopping_group", RioPreferences.readString(mApp, "noty_bo_table_4645"));

		String page = "https://www.app-service.example/event/spring.php?id=3";
		// With wr_link set, the tap opens the page through the server's redirect, with gcm_code
		// appended to the page URL before encoding.
		push("gcm_code", "3", "bo_table", "event", "wr_id", "3", "wr_subject", "봄 이벤트", "wr_content", "지금 참여하세요", "wr_link", page);
		opened = opens(notification(4645));
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertTrue(opened.getDataString(), opened.getDataString().startsWith("https://www.app-service.example/redirect/?url="
			+ RioEncode.encode(page + "&gcm_code=3", "UTF-8") + "&"));
	}

	@Test
	public void socialPushesUseTheirChannelsCountsAndPreview() throws Exception
	{
		// Stored at the profile thumbnail path that from_mb_picture names, so the large icon can
		// be checked by colour.
		mServer.getStore().writeFile("data/profile/thumbnail/sora.jpg", jpeg(bitmap(80, 60, 0xFF40A040)));
		push("gcm_code", "5", "bo_table", "qna", "wr_id", "40", "from_mb_nick", "Sora", "wr_content", "축하해요", "from_mb_picture", "sora.jpg");

		Notification comment = notification(4647);
		Bitmap icon = ((BitmapDrawable)comment.getLargeIcon().loadDrawable(mApp)).getBitmap();		// the sender's stored picture
		assertTrue(sameColor(0xFF40A040, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)));
		assertEquals(mApp.getString(R.string.str_channelId_community), comment.getChannelId());
		assertEquals("Sora" + mApp.getString(R.string.gcm_comment_message_02), title(comment));
		assertEquals("축하해요", text(comment));
		Intent opened = opens(comment);
		// The qna board maps to bo_index 2.
		assertEquals(2, opened.getIntExtra("bo_index", -1));
		assertEquals(40, opened.getIntExtra("wr_id", -1));
		assertEquals("qna", RioPreferences.readString(mApp, "noty_bo_table_4647"));
		assertNull(shadowOf(mApp).getNextStartedService());		// no ag_id: nothing to log

		// On the anonymity board the comment text is replaced as well, by the generic string.
		push("gcm_code", "5", "bo_table", "anonymity", "wr_id", "41", "from_mb_nick", "Sora", "wr_content", "비밀 댓글");
		comment = notification(4647);
		assertEquals(mApp.getString(R.string.app_name), title(comment));		// the anonymous board hides who commented
		assertEquals(mApp.getString(R.string.gcm_comment_message_01), text(comment));

		// The pushed fn_count replaces the stored 2, so the badge becomes mn 1 + fn 3 + nf 0 = 4.
		push("gcm_code", "6", "from_mb_nick", "Sora", "fn_count", "3");
		Notification friend = notification(4648);
		assertEquals(mApp.getString(R.string.str_channelId_friend), friend.getChannelId());
		assertEquals("Sora" + mApp.getString(R.string.gcm_new_friends_message_02), text(friend));
		assertEquals(6, opens(friend).getIntExtra("gcm_code", -1));
		assertEquals(3, RioPreferences.readInteger(mApp, "fn_count"));
		assertEquals(4, lastBadge());
		List<Intent> refresh = broadcasts("aco.cryingbebe.action.REFRESH");
		assertTrue(refresh.get(refresh.size() - 1).getBooleanExtra("new_friend", false));

		// With previews off, the accepted-friend text is the generic string without the nick.
		RioPreferences.saveBoolean(mApp, "alarm_preview", false);
		push("gcm_code", "8", "from_mb_nick", "Sora");
		Notification accepted = notification(4650);
		assertEquals(mApp.getString(R.string.str_channelId_friend), accepted.getChannelId());
		assertEquals(mApp.getString(R.string.gcm_new_friends_message_03), text(accepted));
	}

	@Test
	public void memoPushShowsAToastOrWithTheScreenOffThePopUp()
	{
		appIsRunning();
		// The pushed mn_count 5 replaces 1, giving a badge of 5 + 2 + 0 = 7.
		push("gcm_code", "7", "from_mb_nick", "Sora", "me_id", "77", "me_memo", "내일 만나요", "mn_count", "5");

		Notification memo = notification(4649);
		assertEquals(mApp.getString(R.string.str_channelId_community), memo.getChannelId());
		assertEquals("Sora", title(memo));
		assertEquals("내일 만나요", text(memo));
		Intent opened = opens(memo);
		assertEquals(ActivityMemo.class.getName(), target(opened));
		assertEquals(77, opened.getIntExtra("me_id", -1));
		assertEquals(77, RioPreferences.readInteger(mApp, "noty_me_id_4649"));
		assertEquals(5, RioPreferences.readInteger(mApp, "mn_count"));
		assertEquals(7, lastBadge());
		// With the app open and the screen on, the memo shows as a toast and no pop-up starts.
		String toast = texts(ShadowToast.getLatestToast().getView());
		assertTrue(toast, toast.contains("Sora|") && toast.contains("내일 만나요|"));
		assertNull(shadowOf(mApp).getNextStartedActivity());

		// With the screen off and alarm_popup on, the memo opens ActivityMemoView instead of
		// another toast, so the toast count stays at 1.
		shadowOf((PowerManager)mApp.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		RioPreferences.saveBoolean(mApp, "alarm_popup", true);
		push("gcm_code", "7", "from_mb_nick", "Sora", "me_id", "78", "me_memo", "자고 있어요?", "mn_count", "6");

		Intent popUp = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ActivityMemoView.class.getName(), target(popUp));
		assertEquals(78, popUp.getIntExtra("me_id", -1));
		assertEquals("자고 있어요?", popUp.getStringExtra("me_memo"));
		assertEquals("Sora", popUp.getStringExtra("mb_nick"));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void signUpNewsFeedAndPushesWithoutSession()
	{
		// A sign-up push (gcm_code 1) is notified only when from_mb_id is the signed-in member.
		push("gcm_code", "1", "from_mb_id", "other@example.com", "wr_content", "가입을 환영합니다");
		assertNull(notification(4643));		// another member's sign-up

		push("gcm_code", "1", "from_mb_id", "mom@example.com", "wr_content", "가입을 환영합니다");
		Notification welcome = notification(4643);
		assertEquals(mApp.getString(R.string.str_channelId_notice), welcome.getChannelId());
		assertEquals("가입을 환영합니다", text(welcome));

		// Cleared so the counts below see only the news-feed push's broadcasts.
		shadowOf(mApp).clearBroadcastIntents();
		push("gcm_code", "9", "bo_table", "qna", "wr_id", "55", "wr_nick", "Sora", "send_nick", "Mina", "wr_subject", "이유식 질문", "ms_datetime", "2024-03-05 10:00:00");
		// The one active notification is the earlier welcome; the news feed adds none.
		assertEquals(1, mNotificationManager.getActiveNotifications().length);		// news feed: broadcasts only
		List<Intent> feed = broadcasts("aco.cryingbebe.action.NEWS_FEED");
		assertEquals(1, feed.size());
		assertEquals("55", feed.get(0).getStringExtra("wr_id"));
		assertEquals("Mina", feed.get(0).getStringExtra("send_nick"));
		assertEquals(1, broadcasts("aco.cryingbebe.action.REFRESH").size());
		assertEquals(1, RioPreferences.readInteger(mApp, "nf_count"));
		// nf_count goes from 0 to 1, giving 1 + 2 + 1 = 4.
		assertEquals(4, lastBadge());

		// Clearing the auth key signs the member out. The same notice push then posts nothing,
		// broadcasts nothing and leaves nf_count at 1.
		WebSession.setMbAuthKey(mApp, "");
		shadowOf(mApp).clearBroadcastIntents();
		push("gcm_code", "2", "ag_id", "31", "bo_table", "notice", "wr_id", "12", "wr_subject", "휴무 안내", "wr_content", "안내");
		assertNull(notification(4644));		// no session: pushes are ignored
		assertTrue(shadowOf(mApp).getBroadcastIntents().isEmpty());
		assertFalse(RioPreferences.readInteger(mApp, "nf_count") > 1);
	}
}

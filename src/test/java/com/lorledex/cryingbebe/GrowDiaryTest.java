/*
 * Exercises the grow diary screens under Robolectric against the local SQLite table they share; no
 * server is involved. Helpers open the same ExtraDatabase the screens use, insert bare rows, read
 * rows back and press dialog buttons. Each test prepares data this way, drives an activity, then
 * checks both the UI and the stored row. The tests cover the home list with its five add buttons
 * and the editor ActivityDiary with save, delete and a gallery photo passed through
 * ActivityImageEffect. They also cover the per-kind tab list and the vaccination alarm from
 * scheduling to notification to re-arming after boot. Broadcasts go through deliver, which creates
 * the manifest's receivers by hand.
 */
package com.lorledex.cryingbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.receiver.ExtraAlarmReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Grow diary: home list, the five-kind editor, the per-kind list, and the vaccination alarm. */
@RunWith(RobolectricTestRunner.class)
public class GrowDiaryTest
{
	/**
	 * Serves as the database context and as the target for package, alarm and started-activity
	 * shadows.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	/** The diary table as the app's screens open it. */
	private ExtraDatabase diaryDb()
	{
		// File name, table, version and create statement all copy the screens' own, so the test
		// reads and writes the table they use.
		ExtraDatabase db = new ExtraDatabase(mApp);
		db.setDatabaseName("db_grow_diary.db");
		db.setTableName("tb_grow_diary");
		db.setDatabaseVersion(3);
		db.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, div TEXT, kind TEXT, date TEXT, time TEXT, virus TEXT, week TEXT, menu TEXT, position TEXT, state TEXT, amount TEXT, alarm_msg TEXT, image BLOB, sub_01 TEXT, sub_02 TEXT, sub_03 TEXT, sub_04 TEXT, sub_05 TEXT, sub_06 BLOB, sub_07 BLOB, sub_08 BLOB, sub_09 BLOB, sub_10 BLOB, memo TEXT)");
		return db.open();
	}

	/** A row as ActivityGrowDiary.addRow leaves it: the kind's div and a date. */
	private int addRow(int kind, long date)
	{
		ExtraDatabase db = diaryDb();
		ContentValues values = new ContentValues();
		// GROW_DIARY_DIV is indexed by kind 0 to 4, the same order as the home buttons and the
		// editor tabs.
		values.put("div", mApp.getString(Config.ARRAY.GROW_DIARY_DIV[kind]));
		// Only div and date are set, so kind stays null until an editor save fills it in.
		values.put("date", date);
		db.insert(values);
		// This ordering comes back newest first, as the home test shows, so the first row is the
		// one just inserted.
		Cursor cursor = db.getSelect(0, 1, "_id");
		cursor.moveToFirst();
		int id = cursor.getInt(0);
		db.close();
		return id;
	}

	private Cursor row(int id)
	{
		Cursor cursor = diaryDb().getSelect("_id", "" + id, "_id");
		// Returns null for a missing row, so assertNull(row(id)) checks that a row was deleted.
		return cursor.moveToFirst() ? cursor : null;
	}

	private static String text(Cursor cursor, String column)
	{
		return cursor.getString(cursor.getColumnIndex(column));
	}

	private static View rowView(ListView list, int position)
	{
		// Builds a fresh row view from the adapter, so the check does not depend on the list
		// having been laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static void confirmDialog()
	{
		// Presses the latest custom dialog's positive button, then drains the main looper so the
		// confirmed action and any list refresh have run.
		ShadowDialog.getLatestDialog().findViewById(R.id.CustomDialog_ExtraDrawable_Positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** ActivityDiary as ActivityGrowDiary.showActivityDiary starts it. */
	private ActivityController<ActivityDiary> openEditor(int tab, int id)
	{
		Intent intent = new Intent(mApp, ActivityDiary.class);
		// tab_index picks the fragment for the kind and _id the row it loads; a missing row makes
		// the editor finish, as tested below.
		intent.putExtra("diary_index", 0);
		intent.putExtra("tab_index", tab);
		intent.putExtra("_id", id);
		return Robolectric.buildActivity(ActivityDiary.class, intent).setup();
	}

	@Test
	public void homeAddsEachKindListsOpensEditorAndDeletes()
	{
		// Started with a bare intent and the table empty, so the baby layout shows first.
		ActivityGrowDiary activity = Robolectric.buildActivity(ActivityGrowDiary.class, new Intent(mApp, ActivityGrowDiary.class)).setup().get();
		ListView list = activity.findViewById(R.id.ActivityGrowDiary_ListView_DiaryList);
		int[] buttons = { R.id.ActivityGrowDiary_ExtraDrawableButton_BreastFeed, R.id.ActivityGrowDiary_ExtraDrawableButton_Diaper,
			R.id.ActivityGrowDiary_ExtraDrawableButton_Sleep, R.id.ActivityGrowDiary_ExtraDrawableButton_Vaccination, R.id.ActivityGrowDiary_ExtraDrawableButton_Etc };

		assertEquals(View.VISIBLE, activity.findViewById(R.id.ActivityGrowDiary_LinearLayout_Baby).getVisibility());
		// Each add button inserts one row of its own kind.
		for(int button : buttons)
			activity.findViewById(button).performClick();

		// newest first, one row per kind, each stored with its kind's div
		assertEquals(5, diaryDb().getCount());
		// The list counts one item more than the table holds, seen here with 5 rows and again
		// later with 4.
		assertEquals(5 + 1, list.getCount());
		// The baby layout hides once the table has rows.
		assertEquals(View.GONE, activity.findViewById(R.id.ActivityGrowDiary_LinearLayout_Baby).getVisibility());
		// Reading kinds 4 down to 0 proves newest-first order: the etc row, added last, comes out
		// first.
		Cursor rows = diaryDb().getSelect(0, 30, "_id");
		for(int kind = 4; kind >= 0; kind--)
		{
			rows.moveToNext();
			assertEquals(mApp.getString(Config.ARRAY.GROW_DIARY_DIV[kind]), text(rows, "div"));
		}

		// tapping the vaccination row opens its editor tab; the edited row comes back in place
		ShadowActivity shadow = shadowOf(activity);
		// Position 1 is the vaccination row, second newest after etc.
		list.performItemClick(rowView(list, 1), 1, 1);
		ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
		assertEquals(ActivityDiary.class.getName(), editor.intent.getComponent().getClassName());
		// The editor is started for result with request code 17, and the write list below with 19.
		assertEquals(17, editor.requestCode);
		assertEquals(3, editor.intent.getIntExtra("tab_index", -1));
		int vaccinationId = editor.intent.getIntExtra("_id", -1);
		ContentValues edit = new ContentValues();
		edit.put("memo", "BCG at the clinic");
		// The row is changed straight in the table; only the result below makes the home re-read
		// it.
		diaryDb().update("_id", "" + vaccinationId, edit);
		// After result code 5, the one the editor sets on save, the home list shows the new memo.
		shadow.receiveResult(editor.intent, 5, null);
		assertTrue(((TextView)rowView(list, 1).findViewById(R.id.RowGrowList_TextView_Memo)).getText().toString().contains("BCG at the clinic"));

		// long press, confirm: the newest row (etc) is deleted
		list.getOnItemLongClickListener().onItemLongClick(list, rowView(list, 0), 0, 0);
		// The long-press listener was called directly with position 0, the newest row; confirming
		// deletes it.
		confirmDialog();
		assertEquals(4, diaryDb().getCount());
		assertEquals(4 + 1, list.getCount());

		activity.findViewById(R.id.ActivityGrowDiary_ExtraDrawableButton_DiaryWriteList).performClick();
		ShadowActivity.IntentForResult writeList = shadow.getNextStartedActivityForResult();
		assertEquals(ActivityDiaryWriteList.class.getName(), writeList.intent.getComponent().getClassName());
		assertEquals(19, writeList.requestCode);

		activity.findViewById(R.id.ActivityGrowDiary_ExtraDrawableButton_GrowNote).performClick();
		Intent board = shadow.getNextStartedActivity();
		assertEquals(ActivityBoardList.class.getName(), board.getComponent().getClassName());
		// bo_index is checked through Config.ARRAY.BOARD_LIST instead of as a fixed number.
		assertEquals("growth_diary", Config.ARRAY.BOARD_LIST[board.getIntExtra("bo_index", -1)]);
	}

	@Test
	public void editorLoadsAndSavesEachKindAndDeletes()
	{
		int[] saves = { R.id.FragmentDiaryBreastFeed_ExtraDrawableButton_Save, R.id.FragmentDiaryDiaper_ExtraDrawableButton_Save,
			R.id.FragmentDiarySleep_ExtraDrawableButton_Save, R.id.FragmentDiaryVaccination_ExtraDrawableButton_Save, R.id.FragmentDiaryEtc_ExtraDrawableButton_Save };

		// Tab indices 0 to 4 line up with GROW_DIARY_DIV, so each editor gets a row of its own
		// kind.
		for(int tab = 0; tab < 5; tab++)
		{
			int id = addRow(tab, System.currentTimeMillis());
			ActivityDiary activity = openEditor(tab, id).get();
			// An editor that cannot load its row finishes during setup, so this catches a load
			// failure per tab.
			assertFalse("editor of tab " + tab + " closed on load", activity.isFinishing());

			// A save with the loaded defaults must still store a kind, finish, and return 5.
			activity.findViewById(saves[tab]).performClick();

			assertTrue(activity.isFinishing());
			assertEquals(5, shadowOf(activity).getResultCode());
			Cursor saved = row(id);
			assertEquals(mApp.getString(Config.ARRAY.GROW_DIARY_DIV[tab]), text(saved, "div"));
			assertNotNull("kind of tab " + tab, text(saved, "kind"));
		}

		// a row that is gone closes the editor; delete asks, then removes the row with result 4
		assertTrue(openEditor(4, 9999).get().isFinishing());
		// The editor opened on _id 9999 above found no row in the table and closed at once; this
		// fresh row is for the delete check.
		int id = addRow(4, System.currentTimeMillis());
		ActivityDiary activity = openEditor(4, id).get();
		activity.findViewById(R.id.FragmentDiaryEtc_ExtraDrawableButton_Delete).performClick();
		// Delete asks first; only the positive button removes the row and sets result 4.
		confirmDialog();
		assertEquals(4, shadowOf(activity).getResultCode());
		assertNull(row(id));
	}

	@Test
	public void diaperPhotoGoesThroughTheImageEditorIntoTheRow() throws Exception
	{
		// A real 40 by 30 PNG in app storage, so the path the provider hands out points at a
		// readable picture.
		File picture = new File(mApp.getExternalFilesDir(null), "diaper.png");
		picture.getParentFile().mkdirs();
		try(FileOutputStream out = new FileOutputStream(picture))
		{
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the gallery's media provider answers the picked picture's path
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider()
		{
			@Override public boolean onCreate() { return true; }
			// Every query returns one row whose DATA column holds the file's path, whatever the
			// URI; the editor turns the picked URI into that path.
			@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
			{
				MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				cursor.addRow(new Object[] { picture.getAbsolutePath() });
				return cursor;
			}
			@Override public String getType(Uri uri) { return null; }
			@Override public Uri insert(Uri uri, ContentValues values) { return null; }
			@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
			@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});

		// Kind 1 is the diaper row, matching editor tab 1.
		int id = addRow(1, System.currentTimeMillis());
		ActivityDiary activity = openEditor(1, id).get();
		ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.FragmentDiaryDiaper_ImageView_Crap).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Item 1 of the alert dialog raised by the image tap is the one that starts a gallery
		// pick.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// The provider above ignores the URI, so any media URI leads to the test picture.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult effect = shadow.getNextStartedActivityForResult();
		assertEquals(ActivityImageEffect.class.getName(), effect.intent.getComponent().getClassName());
		assertEquals(picture.getAbsolutePath(), effect.intent.getStringExtra("image_file"));
		// The editor asks the image effect screen to resize to 300.
		assertEquals(300, effect.intent.getIntExtra("image_resizing_size", 0));

		// The image effect screen answers with a file path, here the same picture.
		shadow.receiveResult(effect.intent, Activity.RESULT_OK, new Intent().putExtra("image_file", picture.getAbsolutePath()));
		// The info text hides once a picture is attached.
		assertEquals(View.GONE, activity.findViewById(R.id.FragmentDiarDiaper_TextView_ImageInfo).getVisibility());
		activity.findViewById(R.id.FragmentDiaryDiaper_ExtraDrawableButton_Save).performClick();

		assertEquals(5, shadow.getResultCode());
		Cursor saved = row(id);
		// A length above one tells a stored picture apart from an empty or one-byte blob.
		assertTrue(saved.getBlob(saved.getColumnIndex("image")).length > 1);
	}

	@Test
	public void listPerKindShowsOnlyThatKindAndReportsChanges()
	{
		int breast1 = addRow(0, System.currentTimeMillis());
		int vaccination = addRow(3, System.currentTimeMillis());
		// Two breast-feed rows around one vaccination row check that the tabs filter by kind, not
		// by position.
		int breast2 = addRow(0, System.currentTimeMillis());

		// as ActivityGrowDiary.showActivityDiaryWriteList starts it
		ActivityDiaryWriteList activity = Robolectric.buildActivity(ActivityDiaryWriteList.class, new Intent(mApp, ActivityDiaryWriteList.class)).setup().get();
		ListView breastList = tabList(activity, "TAB_01");
		// TAB_01 holds the two breast-feed rows plus the list's extra item.
		assertEquals(2 + 1, breastList.getCount());

		((TabHost)activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_04");
		// Idling after the tab switch lets TAB_04's fragment build its view before it is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView vaccinationList = tabList(activity, "TAB_04");
		assertEquals(1 + 1, vaccinationList.getCount());

		ShadowActivity shadow = shadowOf(activity);
		// The vaccination tab's only row is at position 0 and opens the editor on tab 3 with that
		// row's _id.
		vaccinationList.performItemClick(rowView(vaccinationList, 0), 0, 0);
		Intent editor = shadow.getNextStartedActivityForResult().intent;
		assertEquals(ActivityDiary.class.getName(), editor.getComponent().getClassName());
		assertEquals(3, editor.getIntExtra("tab_index", -1));
		assertEquals(vaccination, editor.getIntExtra("_id", -1));

		vaccinationList.getOnItemLongClickListener().onItemLongClick(vaccinationList, rowView(vaccinationList, 0), 0, 0);
		confirmDialog();
		// Only the vaccination row is removed; both breast-feed rows stay.
		assertNull(row(vaccination));
		assertNotNull(row(breast1));
		assertNotNull(row(breast2));

		// leaving after a change tells the grow diary home to reload
		activity.onBackPressed();
		// Leaving after the deletion returns result code 7.
		assertEquals(7, shadow.getResultCode());
	}

	private static ListView tabList(ActivityDiaryWriteList activity, String tag)
	{
		// Found by tab tag; its view exists only once the tab has been shown.
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		return fragment.getView().findViewById(R.id.FragmentDiaryWriteListTab_ListView_DiaryList);
	}

	/**
	 * Hands a broadcast to the receivers the manifest declares for it, as the system does (Robolectric here delivers
	 * sendBroadcast to receivers registered in code only).
	 */
	private void deliver(Intent intent)
	{
		// Resolves the intent against the receivers declared in the manifest, by action or by
		// component.
		List<ResolveInfo> receivers = mApp.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertFalse("no receiver in the manifest for " + intent, receivers.isEmpty());
		for(ResolveInfo receiver : receivers)
		{
			// Each receiver is built with its no-argument constructor and gets the application as
			// its context.
			try
			{
				((BroadcastReceiver)Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(mApp, intent);
			}
			catch(ReflectiveOperationException e)
			{
				// A receiver that cannot be created fails the test instead of being skipped.
				throw new AssertionError(e);
			}
		}
		// Runs work the receivers posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void vaccinationAlarmIsSetFiresShowsMessageAndIsReArmedAfterBoot()
	{
		Calendar when = Calendar.getInstance();
		// Two days ahead with seconds and milliseconds zeroed, so the time fits the editor's
		// minute-level date fields exactly.
		when.add(Calendar.DAY_OF_MONTH, 2);
		when.set(Calendar.SECOND, 0);
		when.set(Calendar.MILLISECOND, 0);
		// Kind 3 is the vaccination row.
		int id = addRow(3, when.getTimeInMillis());

		ActivityDiary editor = openEditor(3, id).get();
		// Picks a kind button before the save; sub_01 is checked as "1" below.
		editor.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Kind02).performClick();
		((TextView)editor.findViewById(R.id.FragmentDiaryVaccination_EditText_Memo)).setText("first shot");
		editor.findViewById(R.id.FragmentDiaryVaccination_ExtraDrawableButton_Save).performClick();

		AlarmManager alarmManager = (AlarmManager)mApp.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager alarms = shadowOf(alarmManager);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// set from the editor's date fields, to the minute
		assertEquals(when.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
		// getSavedIntent exposes the intent wrapped in the alarm's PendingIntent.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("aco.cryingbebe.action.VACCINATION_ALARM", fired.getAction());
		assertEquals(ExtraAlarmReceiver.class.getName(), fired.getComponent().getClassName());
		// The stored message is kept to compare with the dialog the notification opens later.
		String message = text(row(id), "alarm_msg");
		assertTrue(message.contains("first shot"));
		assertEquals("1", text(row(id), "sub_01"));

		// the alarm goes off: the notification opens the dialog with the row's message
		deliver(fired);
		// The alarm is delivered by hand, and the receiver posts its notification under the row id
		// plus 4641: row 1 gives 4642.
		Notification notification = shadowOf((NotificationManager)mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id + 4641);
		assertNotNull(notification);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ActivityBlankDialog.class.getName(), open.getComponent().getClassName());
		// Building the dialog activity from the notification's intent shows the row's message.
		Robolectric.buildActivity(ActivityBlankDialog.class, open).setup();
		assertEquals(message, ((TextView)ShadowDialog.getLatestDialog().findViewById(R.id.CustomDialog_TextView_Message)).getText().toString());

		// after a reboot the stored alarm is set again, and the Samsung smart manager is avoided
		alarmManager.cancel(alarm.operation);
		// The cancel emptied the alarm list, so any alarm seen later was set by the boot path.
		assertNull(alarms.getNextScheduledAlarm());
		PackageInfo smartManager = new PackageInfo();
		smartManager.packageName = "com.samsung.android.sm";
		// Installing this package is what makes the boot path start ActivitySmartManagerAvoid,
		// checked at the end.
		shadowOf(mApp.getPackageManager()).installPackage(smartManager);
		deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Three seconds of looper time let delayed work from the boot receiver run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		ShadowAlarmManager.ScheduledAlarm rearmed = alarms.getNextScheduledAlarm();
		assertNotNull(rearmed);
		// Re-armed to the exact stored time and for the same row.
		assertEquals(when.getTimeInMillis(), rearmed.getTriggerAtMs());
		assertEquals(id, shadowOf(rearmed.operation).getSavedIntent().getIntExtra("_id", -1));
		// Started from the application context, so it is read from the application's shadow.
		Intent avoid = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ActivitySmartManagerAvoid.class.getName(), avoid.getComponent().getClassName());
	}
}

/*
 * On boot, re-registers the alarms that the system clears when the device restarts, reading them
 * from two local SQLite databases. Vaccination rows with an alarm flag and a future date become
 * VACCINATION_ALARM broadcasts, and board rows become EVENT_ALARM broadcasts, both handled by
 * ExtraAlarmReceiver. Board rows whose time has already passed are deleted instead. Each
 * openXxxDatabase call sets the cursor and database fields that the following loop and alarmDelete
 * rely on, so it must run first. Separately, if the package named by SMART_MANAGER_PACKAGE_NAME is
 * installed, ActivitySmartManagerAvoid is launched after a random delay.
 */
package com.lorledex.cryingbebe.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;

import com.lorledex.cryingbebe.ActivitySmartManagerAvoid;
import com.lorledex.cryingbebe.item.ExtraGrowDiaryItemEx;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 *
 *  Description : 시스템 수신 Receiver
 *
 */
public class ExtraSystemReceiver extends BroadcastReceiver {
	private final String TAG = "ExtraSystemReceiver";
	private final boolean DEBUG = false;

	private static final String SMART_MANAGER_PACKAGE_NAME  = "com.samsung.android.sm";


	// System Receiver Action
	private final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	
	private ExtraDatabase mGrowDatabase = null;
	private Cursor mGrowCursor = null;
	
	private ExtraDatabase mBoardDatabase = null;
	private Cursor mBoardCursor = null;

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_BOOT_COMPLETED.equals(action)) {

			// 알람 매니저 설정
			Handler handler = new Handler();
			// The zero-delay post defers the database work until onReceive has returned, running
			// it on the same thread's looper.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setAlarmManager(context);
				}
			}, 0);


			// 스마트관리자 타이머 처리
			AvoidSmartManager(context);
		}
	}

	/**
	 * 삼성 스마트관리자 창 피하기 처리
	 *
	 * @param context
	 */
	private void AvoidSmartManager(final Context context) {
		boolean bSmartAbility = false;

		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which is how
			// absence is detected here.
			context.getPackageManager().getPackageInfo(SMART_MANAGER_PACKAGE_NAME,
					PackageManager.GET_META_DATA);
			bSmartAbility = true;
		} catch (PackageManager.NameNotFoundException e) {

			bSmartAbility = false;
		}

		if (bSmartAbility) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context,ActivitySmartManagerAvoid.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 리시버에서 실행하므로 새 태스크로 시작
					context.startActivity(intent);
				}
			}, new Random().nextInt(3000));
		}


	}

	/**
	 * 알람 매니저 설정하기
	 * <p>
	 * 	예방접종 알람메시지
	 * 	이벤트 알람 메시지
	 *
	 * @param context
	 */
	private void setAlarmManager(Context context) {

		/**
		* 예방접종 알람 메시지 설정하기
		*/
		if (openDatabase(context)) {
			// Only rows with date at or after now are in the cursor. The per-row try means one
			// unreadable row does not stop the remaining alarms.
			while (mGrowCursor.moveToNext()) {
				try {
					ExtraGrowDiaryItemEx item = new ExtraGrowDiaryItemEx();
					item.nId 		= mGrowCursor.getInt(mGrowCursor.getColumnIndex("_id"));
					item.nDate 		= mGrowCursor.getLong(mGrowCursor.getColumnIndex("date"));
					item.strAlarmMsg = mGrowCursor.getString(mGrowCursor.getColumnIndex("alarm_msg"));
					// sub_01 is a TEXT column read as int. Only a value of 1 schedules an alarm,
					// and nDate is taken as epoch milliseconds.
					item.nAlarm 	= mGrowCursor.getInt(mGrowCursor.getColumnIndex("sub_01"));

					if (item.nAlarm == 1) {
						setAlarm(context, item.nId, item.nDate);
					}
				} catch (Exception e) {

				}
			}
			// Closed only when openDatabase returned true, because only then is the cursor set and
			// iterated.
			mGrowCursor.close();
		}
		
		/**
		 * 이벤트 알람 메시지 설정하기
		 */
		if (openBoardDatabase(context)) {
			while (mBoardCursor.moveToNext()) {
				try {
					String strBoTable = mBoardCursor.getString(mBoardCursor.getColumnIndex("bo_table"));
					String strMbNickname = mBoardCursor.getString(mBoardCursor.getColumnIndex("mb_nick"));
					String strMbPicture = mBoardCursor.getString(mBoardCursor.getColumnIndex("mb_picture"));
					String strWrId = mBoardCursor.getString(mBoardCursor.getColumnIndex("wr_id"));
					String strWrSubject = mBoardCursor.getString(mBoardCursor.getColumnIndex("wr_subject"));
					String strTime = mBoardCursor.getString(mBoardCursor.getColumnIndex("time"));

					// A non-numeric wr_id makes setBoardAlarm throw, and the catch skips that row.
					setBoardAlarm(context, strBoTable, strMbNickname, strMbPicture, strWrId, strWrSubject, strTime);
				} catch (Exception e) {

				}
			}
			mBoardCursor.close();
		}
	}

	/**
	 * 알람 매니저 설정
	 * <p>
	 * 	예방접종 알람 메시지 설정하기
	 *
	 * @param context
	 * @param diaryId           다이어리 ID
	 * @param date              알람 날짜
	 */
	private void setAlarm(Context context, int diaryId, long date) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, ExtraAlarmReceiver.class);
		intent.setAction("aco.cryingbebe.action.VACCINATION_ALARM");
		intent.putExtra("_id", diaryId);

		PendingIntent pendingIntent;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// The diary id is the request code, so rescheduling the same diary updates the one
			// existing PendingIntent. The distinct action keeps it apart from event alarms that
			// share a numeric code.
			pendingIntent = android.app.PendingIntent.getBroadcast(context, diaryId, intent, android.app.PendingIntent.FLAG_IMMUTABLE | android.app.PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = android.app.PendingIntent.getBroadcast(context, diaryId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		// RTC_WAKEUP fires at wall-clock time and wakes the device.
		alarmManager.set(AlarmManager.RTC_WAKEUP, date, pendingIntent);
	}

	/**
	 * 예방접종 데이터 베이스 설정하기
	 *
	 * @param context
	 * @return
	 */
	private boolean openDatabase(Context context) {
		mGrowDatabase = new ExtraDatabase(context);
		mGrowDatabase.setDatabaseName("db_grow_diary.db");
		mGrowDatabase.setTableName("tb_grow_diary");
		mGrowDatabase.setDatabaseVersion(3);
		mGrowDatabase.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, div TEXT, kind TEXT, date TEXT, time TEXT, virus TEXT, week TEXT, menu TEXT, position TEXT, state TEXT, amount TEXT, alarm_msg TEXT, image BLOB, sub_01 TEXT, sub_02 TEXT, sub_03 TEXT, sub_04 TEXT, sub_05 TEXT, sub_06 BLOB, sub_07 BLOB, sub_08 BLOB, sub_09 BLOB, sub_10 BLOB, memo TEXT)");
		mGrowDatabase.restore();

		if (mGrowDatabase.getCount() > 0) {
			// The filter compares the date column with the current epoch milliseconds, and rows
			// come newest _id first.
			String strSQL = "SELECT * FROM tb_grow_diary WHERE date >= " + new GregorianCalendar().getTimeInMillis() +  " ORDER BY _id DESC";
			mGrowCursor = mGrowDatabase.getSelect(strSQL);
			if (mGrowCursor != null) {
				if (mGrowCursor.getCount() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 이벤트 알람 메시지 설정하기
	 *
	 * @param context
	 * @param strBoTable
	 * @param strMbNickname
	 * @param strMbPicture
	 * @param strWrId
	 * @param strWrSubject
	 * @param strDate
	 */
	private void setBoardAlarm(Context context, String strBoTable, String strMbNickname, String strMbPicture, String strWrId, String strWrSubject, String strDate) {

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, ExtraAlarmReceiver.class);
		intent.setAction("aco.cryingbebe.action.EVENT_ALARM");
		intent.putExtra("bo_table", strBoTable);
		intent.putExtra("mb_nick", strMbNickname);
		intent.putExtra("mb_picture", strMbPicture);
		// wr_id is stored as TEXT but sent as an int, matching the getIntExtra read in
		// ExtraAlarmReceiver.
		intent.putExtra("wr_id", Integer.parseInt(strWrId));
		intent.putExtra("wr_subject", strWrSubject);

		PendingIntent pendingIntent;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			pendingIntent = android.app.PendingIntent.getBroadcast(context, getBroadcastRequestCode(strBoTable, Integer.parseInt(strWrId)), intent, android.app.PendingIntent.FLAG_IMMUTABLE | android.app.PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = android.app.PendingIntent.getBroadcast(context, getBroadcastRequestCode(strBoTable, Integer.parseInt(strWrId)), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		Calendar calendar = dateTimeToCalendar(strDate);
		// A future time schedules the alarm. A time at or before now removes the row, so expired
		// events are cleared on boot.
		if (ExtraUtilCalendar.getCurrentMilliSeconde() < calendar.getTimeInMillis()) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		} else {
			alarmDelete(strBoTable, strWrId);
		}

	}

	/**
	 * bo_table 과 wr_id를 예약알람 시퀀스 ID로 변환
	 *
	 * @param bo_table
	 * 	게시판 테이블 명칭
	 * @param wr_id
	 * 	게시판 아이템 ID
	 * @return
	 */
	private int getBroadcastRequestCode(String bo_table, int wr_id) {
		// The offset separates boards, for example wr_id 25 gives 100025 for "event", 50025 for
		// "experience" and 10025 for any other table.
		if ("event".equals(bo_table)) {
			return 100000 + wr_id;
		} else if ("experience".equals(bo_table)) {
			return 50000 + wr_id;
		} else {
			return 10000 + wr_id;
		}
	}

	/**
	 * 일정 시간 경과한 이벤트 알람메시지 삭제하기
	 *
	 * @param bo_table
	 * 	게시판 명
	 * @param wr_id
	 * 	게시판 테이블에서의 아이템 ID
	 * @return
	 * 	true or false
	 */
	private boolean alarmDelete(String bo_table, String wr_id){
		// Relies on mBoardDatabase having been set by openBoardDatabase before the board loop.
		// Rows are matched on both bo_table and wr_id.
		if(mBoardDatabase.getCount() > 0){
			return mBoardDatabase.delete("bo_table", bo_table, "wr_id", wr_id);
		}
		return false;
	}

	/**
	 * 예약 시간 설정하기
	 *
	 * @param strDate
	 * 	게시판 설정한 예약 날짜
	 * @return
	 * 	예약날짜
	 */
	private Calendar dateTimeToCalendar(String strDate){

		// set() below does not touch the millisecond field, so the current instant's milliseconds
		// carry into the result.
		Calendar calendar = Calendar.getInstance();

		int nYear = 0;
		int nMonth = 0;
		int nDay = 0;
		int nHour = 0;
		int nMinute = 0;
		int nSecond = 0;

		// After stripping, the expected layout is 14 digits, year then month, day, hour, minute
		// and second. A shorter string leaves the missing fields at 0, so 8 digits gives midnight
		// of that day.
		strDate = strDate.replace("-", "").replace(":", "").replace(" ", "").replace("\t", "");

		if (strDate.length() >= 4) {
			nYear = Integer.parseInt(strDate.substring(0, 4));
		}

		if (strDate.length() >= 6) {
			nMonth = Integer.parseInt(strDate.substring(4, 6));
		}

		if (strDate.length() >= 8) {
			nDay = Integer.parseInt(strDate.substring(6, 8));
		}

		if (strDate.length() >= 10) {
			nHour = Integer.parseInt(strDate.substring(8, 10));
		}

		if (strDate.length() >= 12) {
			nMinute = Integer.parseInt(strDate.substring(10, 12));
		}

		// Seconds need all 14 digits, hence >= here as for the other fields.
		if (strDate.length() >= 14) {
			nSecond = Integer.parseInt(strDate.substring(12, 14));
		}

		// Calendar 의 월은 0부터 시작
		calendar.set(nYear, nMonth - 1, nDay, nHour, nMinute, nSecond);

		return calendar;
	}

	/**
	 * 이벤트 데이터 베이스 설정하기
	 *
	 * @param context
	 * @return
	 */
	private boolean openBoardDatabase(Context context) {
		mBoardDatabase = new ExtraDatabase(context);
		mBoardDatabase.setDatabaseName("db_board_alarm.db");
		mBoardDatabase.setTableName("tb_board_alarm");
		mBoardDatabase.setDatabaseVersion(3);
		mBoardDatabase.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, bo_table TEXT, mb_nick TEXT, mb_picture TEXT, wr_id TEXT, wr_subject TEXT, time TEXT)");
		mBoardDatabase.restore();

		if (mBoardDatabase.getCount() > 0) {
			// Every board row is selected with no time filter, because expired rows are pruned in
			// setBoardAlarm.
			String strSQL = "SELECT * FROM tb_board_alarm";
			mBoardCursor = mBoardDatabase.getSelect(strSQL);
			if (mBoardCursor != null) {
				if (mBoardCursor.getCount() > 0) {
					return true;
				}
			}
		}
		return false;
	}
}

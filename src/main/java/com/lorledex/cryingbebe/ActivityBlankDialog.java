/*
 * Shows a stored alarm message in a dialog and then closes. onCreate reads a grow-diary row id
 * from the intent; if it is non-negative, the alarm notification is cancelled, the diary database
 * is opened, and the alarm_msg of the first row with that id is shown in a dialog whose confirm
 * button finishes the activity. If no dialog ends up showing, the activity finishes at once.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;

import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.belvevel.util.RioRecycle;

/**
 * 잠자는 액티비티 ( 알람 체크 문구 출력용 )
 */
public class ActivityBlankDialog extends Activity {

	private final String  TAG = "ActivityBlankDialog";
	private final boolean DEBUG = false;
	
	/**
	 * Fixed id of the notification that showMessageBox cancels.
	 */
	private final int NOTIFI_ID_ALARM = 4642;
	
	private ExtraCustomDialog mExtraCustomDialog = null;
	
	private NotificationManager mNotificationManager = null;
	
	private ExtraDatabase mExtraDatabase = null;
	private Cursor mCursor = null;
	
	/**
	 * Row id from the intent; -1 means none was given, and showMessageBox then shows nothing.
	 */
	private int nDiaryId = -1;
	
	//*************************************************************************************//
	
	public ActivityBlankDialog()
	{	
		mExtraCustomDialog = null;		
		mNotificationManager = null;
		mExtraDatabase = null;	
		mCursor = null;
		nDiaryId = -1;
	}
	
	//*************************************************************************************//
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setScreenOrientationPortrait();
		initialize();
		getData();
		showMessageBox();
	}
	
	//*************************************************************************************//
	
	private void setScreenOrientationPortrait()
	{
		try	{ setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
		catch (IllegalStateException e) {}
	}	

	private void initialize()
	{
		mExtraCustomDialog = new ExtraCustomDialog(this);
		mExtraDatabase = new ExtraDatabase(this);
		mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Name, table, version and create query configure ExtraDatabase before restore opens it in
		// showMessageBox.
		mExtraDatabase.setDatabaseName("db_grow_diary.db");
		mExtraDatabase.setTableName("tb_grow_diary");
		
		int nDatabaseVersion = 3;
		mExtraDatabase.setDatabaseVersion(nDatabaseVersion);
		
		mExtraDatabase.setCreateQuery("("
			   +"_id"			+" INTEGER PRIMARY KEY AUTOINCREMENT, "
			   +"div"			+" TEXT, "
			   +"kind"			+" TEXT, "
			   +"date"			+" TEXT, "
			   +"time"			+" TEXT, "
			   +"virus"			+" TEXT, "
			   +"week"			+" TEXT, "
			   +"menu"			+" TEXT, "
			   +"position"		+" TEXT, "
			   +"state"			+" TEXT, "
			   +"amount"		+" TEXT, " 
			   +"alarm_msg"		+" TEXT, " 
			   +"image"			+" BLOB, "
			   +"sub_01"		+" TEXT, "
			   +"sub_02"		+" TEXT, "
			   +"sub_03"		+" TEXT, "	
			   +"sub_04"		+" TEXT, "
			   +"sub_05"		+" TEXT, "	
			   +"sub_06"		+" BLOB, "
			   +"sub_07"		+" BLOB, "
			   +"sub_08"		+" BLOB, "
			   +"sub_09"		+" BLOB, "	
			   +"sub_10"		+" BLOB, "	
			   +"memo"			+" TEXT"  
			   +")");
	}
	
	private void getData()
	{
		// Defaults to -1 when the intent has no "_id" extra.
		nDiaryId = this.getIntent().getIntExtra("_id", -1);
	}	
	
	//*************************************************************************************//
	
	private void showMessageBox()
	{
		if (nDiaryId >= 0)
		{
			// The notification is cancelled before the lookup, so it is cleared even when no row
			// matches.
			mNotificationManager.cancel(NOTIFI_ID_ALARM);
			
			mExtraDatabase.restore();
			
			if (mExtraDatabase.getCount() > 0)
			{
				// Rows whose _id equals nDiaryId, with the id passed as text.
				mCursor = mExtraDatabase.getSelect("_id", nDiaryId + "", "_id");
				
				// Only the first matching row is shown
				while (mCursor.moveToNext())
				{
					final String strMessage = mCursor.getString(mCursor.getColumnIndex("alarm_msg"));
					
					if (!mExtraCustomDialog.isShowing()) {
						try {
							// The dialog created in initialize is replaced by one carrying this
							// row's message.
							mExtraCustomDialog = new ExtraCustomDialog(this);						
							mExtraCustomDialog.setTitleText(R.string.diary_vaccition_button_kind_02)
											  .setMessageText(strMessage)
											  .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {

								@Override
								public void onPositive() {
									mExtraCustomDialog.dismiss();
									mExtraCustomDialog.cancel();
									// Confirming closes the dialog and ends the activity.
									finish();	
								}									
											  })
											  .show();
						} catch (Exception e) { }
					}
					
					break;
				}
			}
			// The message string has already been read from the cursor, so closing the database
			// here is fine.
			mExtraDatabase.close();
		}
		
		// With no id, no matching row or a dialog that failed to show, the activity finishes
		// immediately.
		if (!mExtraCustomDialog.isShowing())
			finish();
	}
	
	//*************************************************************************************//
	
	@Override
	protected void onDestroy() {
		
		// Recycles the window's view tree and asks for garbage collection before the superclass
		// teardown.
		RioRecycle.recursiveRecycle(this.getWindow().getDecorView());
		System.gc();
		
		super.onDestroy();
	}
	
	//*************************************************************************************//	
}

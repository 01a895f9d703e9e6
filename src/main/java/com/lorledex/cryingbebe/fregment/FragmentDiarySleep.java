/*
 * Lets the user edit or delete one saved sleep entry in the grow diary table, where the entry's id
 * comes from the hosting ActivityDiary. onAttach stores the activity as context and host, then
 * onCreateView runs initialize, getDiaryID and setData in that order: the views and the database
 * setup come first, then the cursor query, then the form is filled from the row. After that, a
 * single click listener sends button presses to the pickers, the minute stepper, the minute input
 * dialog, save or delete. Save and delete both cancel the entry's alarm and hand a result code to
 * the activity.
 */
package com.lorledex.cryingbebe.fregment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.lorledex.cryingbebe.ActivityDiary;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.item.ExtraDateTimeItemEx;
import com.lorledex.cryingbebe.item.ExtraGrowDiaryItemEx;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.receiver.ExtraAlarmReceiver;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.lorledex.cryingbebe.widget.ExtraPressedButton;

public class FragmentDiarySleep extends Fragment{
	/**
	 * Date and time parts of the entry; mMonth is zero-based as DatePicker gives it, so month 0
	 * shows as "01".
	 */
	private int												mYear, mMonth, mDay, mHour, mMinute;
	private DatePickerDialog								mDatePickerDialog = null;
	private TimePickerDialog								mTimePickerDialog = null;

	private ExtraPressedButton[]							mExtraPressedButtonKind = null;
	private ExtraDrawableButton[]							mExtraDrawableButtonDate = null;
	private ExtraDrawableButton								mExtraDrawableButtonLeft = null;
	private ExtraDrawableButton								mExtraDrawableButtonRight = null;
	private TextView										mButtonTime = null;
	private EditText										mEditTextMemo = null;

	private ExtraDrawableButton								mExtraDrawableButtonSave = null;
	private ExtraDrawableButton								mExtraDrawableButtonDelete = null;

	/**
	 * mKind is the index of the selected kind button; mTime is the sleep length in minutes, kept
	 * between 0 and 1440 by the stepper and the input dialog.
	 */
	private int												mKind = 0, mTime = 0;

	private ExtraDatabase									mExtraDatabase = null;
	private Cursor											mCursor = null;
	private ActivityDiary 									mActivityDiary = null;
	private ExtraCustomDialog 								mExtraCustomDialog = null;

	private Context											hContext = null;
	private View 											mView = null;
	private LayoutInflater 									mLayoutInflater = null;
	private ViewGroup 										mViewGroup = null;
	
	private TimePickerDialog.OnTimeSetListener mOnTimeSetListener = new TimePickerDialog.OnTimeSetListener()
	{
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			mHour = hourOfDay;
			mMinute = minute;
			// For 7 hours and 5 minutes this shows "07", the hour string, a space, "05", then the
			// minute string.
			mExtraDrawableButtonDate[1].setText(String.format("%02d"+hContext.getString(R.string.hour)+" %02d"+hContext.getString(R.string.minute), mHour, mMinute));
		}
	};

	private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day)
		{
			mYear = year;
			mMonth = month;
			mDay = day;

			mExtraDrawableButtonDate[0].setText(String.format("%04d-%02d-%02d", mYear, mMonth+1, mDay));
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			int nSize = mExtraPressedButtonKind.length;
			for(int i=0; i<nSize; i++)
			{
				// A kind button matches none of the later branches, so falling through after the
				// break is harmless.
				if(v == mExtraPressedButtonKind[i])
				{
					setChangeKind(i);
					break;
				}
			}

			if(v == mExtraDrawableButtonDate[0])
				showDatePickerDialog();
			else if(v == mExtraDrawableButtonDate[1])
				showTimePickerDialog();
			else if(v == mExtraDrawableButtonLeft)
			{
				// Stepper bounds: at 0 the left button does nothing, and at 1440 the right button
				// does nothing.
				if(mTime > 0)
					setTime(--mTime);
			}
			else if(v == mExtraDrawableButtonRight)
			{
				// upper bound: one day in minutes
				if(mTime < 1440)
					setTime(++mTime);
			}
			else if(v == mButtonTime)
				showTimeInput();
			else if(v == mExtraDrawableButtonSave)
			{
				// The keyboard is hidden first, because save and delete can end the screen while
				// the memo field still has focus.
				hideSoftKeyboard();
				saveDatabase();
			}
			else if(v == mExtraDrawableButtonDelete)
			{
				hideSoftKeyboard();
				delete();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mLayoutInflater = inflater;
		mViewGroup = container;

		initialize();
		getDiaryID();
		setData();

		return mView;
	}

	private void initialize()
	{
		// The inflated view is kept and reused when the view is created again. The old parent must
		// let go of it first, since a view that still has a parent cannot be added to a new one.
		if(mView == null)
			mView = mLayoutInflater.inflate(R.layout.fragment_diary_sleep, mViewGroup, false);
		else
		{
			ViewGroup parent = (ViewGroup)mView.getParent();

			if(parent != null)
				parent.removeView(mView);
		}

		mExtraCustomDialog = new ExtraCustomDialog(hContext);
		// Any earlier database object is closed before a new one replaces it, so recreating the
		// view leaves no extra connection open.
		if(mExtraDatabase != null && mExtraDatabase.isOpen())
			mExtraDatabase.close();
		mExtraDatabase = new ExtraDatabase(hContext);

		mExtraPressedButtonKind = new ExtraPressedButton[2];
		mExtraDrawableButtonDate = new ExtraDrawableButton[2];

		mExtraPressedButtonKind[0] = (ExtraPressedButton)mView.findViewById(R.id.FragmentDiarySleep_ExtraPressedButton_Kind01);
		mExtraPressedButtonKind[1] = (ExtraPressedButton)mView.findViewById(R.id.FragmentDiarySleep_ExtraPressedButton_Kind02);
		
		mExtraDrawableButtonDate[0] = (ExtraDrawableButton)mView.findViewById(R.id.FragmentDiarySleep_ExtraDrawableButton_Date01);
		mExtraDrawableButtonDate[1] = (ExtraDrawableButton)mView.findViewById(R.id.FragmentDiarySleep_ExtraDrawableButton_Date02);
		mExtraDrawableButtonLeft = (ExtraDrawableButton)mView.findViewById(R.id.FragmentDiarySleep_ExtraDrawableButton_Left);
		mExtraDrawableButtonRight = (ExtraDrawableButton)mView.findViewById(R.id.FragmentDiarySleep_ExtraDrawableButton_Right);
		mButtonTime = (TextView)mView.findViewById(R.id.FragmentDiarySleep_Button_Time);
		mEditTextMemo = (EditText)mView.findViewById(R.id.FragmentDiarySleep_EditText_Memo);

		mExtraDrawableButtonSave = (ExtraDrawableButton)mView.findViewById(R.id.FragmentDiarySleep_ExtraDrawableButton_Save);
		mExtraDrawableButtonDelete = (ExtraDrawableButton)mView.findViewById(R.id.FragmentDiarySleep_ExtraDrawableButton_Delete);

		int nSize = mExtraPressedButtonKind.length;
		for(int i=0; i<nSize; i++)
			mExtraPressedButtonKind[i].setOnClickListener(mOnClickListener);

		nSize = mExtraDrawableButtonDate.length;
		for(int i=0; i<nSize; i++)
			mExtraDrawableButtonDate[i].setOnClickListener(mOnClickListener);

		mExtraDrawableButtonLeft.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonRight.setOnClickListener(mOnClickListener);

		mButtonTime.setOnClickListener(mOnClickListener);

		mExtraDrawableButtonSave.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonDelete.setOnClickListener(mOnClickListener);

	    // These settings must be in place before getDiaryID queries. The schema covers every diary
	    // type, but this fragment writes only div, kind, date, time and memo.
	    mExtraDatabase.setDatabaseName("db_grow_diary.db");
	    mExtraDatabase.setTableName("tb_grow_diary");
	    mExtraDatabase.setDatabaseVersion(3);
	    mExtraDatabase.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, div TEXT, kind TEXT, date TEXT, time TEXT, virus TEXT, week TEXT, menu TEXT, position TEXT, state TEXT, amount TEXT, alarm_msg TEXT, image BLOB, sub_01 TEXT, sub_02 TEXT, sub_03 TEXT, sub_04 TEXT, sub_05 TEXT, sub_06 BLOB, sub_07 BLOB, sub_08 BLOB, sub_09 BLOB, sub_10 BLOB, memo TEXT)");
	}

	/**
	 * Marks exactly one kind button as clicked and pressed and clears the rest. The chosen index
	 * is later used by saveDatabase to read that button's label.
	 */
	private void setChangeKind(int nKind)
	{
		int nSize = mExtraPressedButtonKind.length;
		for(int i=0; i<nSize; i++)
		{
			if(i != nKind)
			{
				mExtraPressedButtonKind[i].setOnClick(false);
				mExtraPressedButtonKind[i].onPressed(false);
			}
			else
			{
				mExtraPressedButtonKind[i].setOnClick(true);
				mExtraPressedButtonKind[i].onPressed(true);
			}
		}

		mKind = nKind;
	}

	/**
	 * The text is the minute count followed by the minute string, and saveDatabase stores this
	 * displayed text as it is.
	 */
	private void setTime(int nTime) { mButtonTime.setText(nTime + getString(R.string.minute)); }

	private void showDatePickerDialog()
	{
		// The dialog opens on the current fields, and a fresh dialog is built on each click so it
		// picks up values changed since the last one.
		mDatePickerDialog = new DatePickerDialog(hContext, android.R.style.Theme_Holo_Light, mOnDateSetListener, mYear, mMonth, mDay);
		mDatePickerDialog.show();
	}

	private void showTimePickerDialog()
	{
		mTimePickerDialog = new TimePickerDialog(hContext, mOnTimeSetListener, mHour, mMinute, true);
		mTimePickerDialog.show();
	}

	private void delete()
	{
		// The date and time labels are joined into the confirmation message, for example the date
		// text followed by " (07h 05m)"-style time text in parentheses.
		String strDate = mExtraDrawableButtonDate[0].getText().toString() + " ("+ mExtraDrawableButtonDate[1].getText().toString() + ")";
		// The isShowing check stops a second dialog from opening on a repeated tap. It relies on
		// initialize having created a dialog already.
		if(!mExtraCustomDialog.isShowing())
		{
			try
			{
				mExtraCustomDialog = new ExtraCustomDialog(hContext);
				mExtraCustomDialog
					.setTitleText(R.string.grow_diary_delete_msg)
					.setMessageText(strDate)
					.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener()
					{
						@Override
						public void onPositive()
						{
							mExtraCustomDialog.dismiss();
							mExtraCustomDialog.cancel();

							// The alarm is cancelled and the activity finishes with code 4 only
							// when the row delete reports success; otherwise the screen stays
							// open.
							if(mExtraDatabase.delete("_id", "" + mActivityDiary.getId()))
							{
								deleteAlarm(mActivityDiary.getId());
								mActivityDiary.setResultForFinish(4);
							}
						}
					})
					.setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener()
					{
						@Override
						public void onNegative()
						{
							mExtraCustomDialog.dismiss();
							mExtraCustomDialog.cancel();
						}
					})
					.show();
			}
			catch(Exception e){}
		}
	}

	private void showTimeInput()
	{
		if(!mExtraCustomDialog.isShowing())
		{
			try
			{
				mExtraCustomDialog = new ExtraCustomDialog(hContext);
				final InputMethodManager imm = (InputMethodManager)hContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				final EditText editText = mExtraCustomDialog.getInputEdit();

				mExtraCustomDialog
					.setInputType(InputType.TYPE_CLASS_NUMBER)
					.setTitleText(R.string.diary_input_time_title)
					.setmOnPositiveClickForResultListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickForResultListener(){
						@Override
						public void onPositive(String strText)
						{
							imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
							
							mExtraCustomDialog.dismiss();
							mExtraCustomDialog.cancel();
							
							// An empty entry counts as 0 minutes. Text that does not parse, such
							// as a number too large for an int, becomes 1440, and any larger
							// parsed value is also capped at 1440, so "2000" gives 1440.
							if(strText == null || "".equals(strText))
								strText = "0";

							try
							{
								mTime = Integer.parseInt(strText);
							}
							catch(NumberFormatException e)
							{
								mTime = 1440;
							}
							if(mTime > 1440)
								mTime = 1440;
							setTime(mTime);
						}
					})
					.setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener(){
						@Override
						public void onNegative()
						{
							imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
							
							mExtraCustomDialog.dismiss();
							mExtraCustomDialog.cancel();	
						}
					})
					.show();

				// The keyboard request is posted 50 ms later so it runs after show() has put the
				// dialog window up for the input field.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable()
				{
					@Override
				    public void run()
					{
						imm.showSoftInput(editText, 0);
				    }
				}, 50);
			}
			catch(Exception e){}
		}
	}

	/**
	 * Cancels a pending broadcast to ExtraAlarmReceiver with this action, using the diary id as
	 * the request code. That match on component, action and request code is what lets cancel find
	 * an alarm registered the same way.
	 */
	private void deleteAlarm(int nId)
	{
		AlarmManager alarmMgr = (AlarmManager)hContext.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(hContext, ExtraAlarmReceiver.class);
		alarmIntent.setAction("aco.cryingbebe.action.VACCINATION_ALARM");
		
		int nVersion = Build.VERSION.SDK_INT;

		PendingIntent alarmSender = null;

		// On API 23 and above FLAG_IMMUTABLE is added. That flag does not exist on older levels,
		// so they get only FLAG_UPDATE_CURRENT.
		if(nVersion >= 23)
			alarmSender = PendingIntent.getBroadcast(hContext, nId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		else
			alarmSender = PendingIntent.getBroadcast(hContext, nId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(alarmSender);
	}

	private void saveDatabase()
	{
		ContentValues cv = new ContentValues();

		// div is always the third entry of GROW_DIARY_DIV, resolved as a string resource.
		cv.put("div", getString(Config.ARRAY.GROW_DIARY_DIV[2]));
		// kind is stored as the selected button's label text, and setData matches saved rows back
		// by that same text. If a label changes, older rows fall back to kind 0.
		cv.put("kind", mExtraPressedButtonKind[mKind].getText().toString());
		// Date and time are stored together as one millisecond value built from the zero-based
		// month fields; getDateTime splits it back apart in setData.
		cv.put("date", ExtraUtilCalendar.getMilliSecond(mYear, mMonth, mDay, mHour, mMinute, 0));
		cv.put("time", mButtonTime.getText().toString());
		cv.put("memo", mEditTextMemo.getText().toString());

		// The row for the current id is updated in place and its alarm is cancelled, then the
		// activity finishes with code 5.
		mExtraDatabase.update("_id", "" + mActivityDiary.getId(), cv);

		deleteAlarm(mActivityDiary.getId());

		mActivityDiary.setResultForFinish(5);
	}

	private void getDiaryID()
	{
		// Any cursor left from an earlier view creation is closed before the new query replaces
		// it. onDestroy closes the last one.
		mExtraDatabase.restore();
		if(mCursor != null && !mCursor.isClosed())
			mCursor.close();
		mCursor = mExtraDatabase.getSelect("_id", "" + mActivityDiary.getId(), "_id");
	}

	@SuppressWarnings("deprecation")
	private void setData()
	{
		try
		{
			if(mCursor != null)
			{
				int nCnt = mCursor.getCount();
				if(nCnt > 0)
				{
					// The cursor starts before the first row, so one moveToNext reaches the single
					// row matched by _id.
					mCursor.moveToNext();

					ExtraGrowDiaryItemEx extraGrowDiaryItemEx = new ExtraGrowDiaryItemEx();

					extraGrowDiaryItemEx.nId = mCursor.getInt(mCursor.getColumnIndex("_id"));

					extraGrowDiaryItemEx.strDiv = mCursor.getString(mCursor.getColumnIndex("div"));
					extraGrowDiaryItemEx.strKind = mCursor.getString(mCursor.getColumnIndex("kind"));
					extraGrowDiaryItemEx.nDate = mCursor.getLong(mCursor.getColumnIndex("date"));
					// time was saved as the displayed button text and is read back here as an int.
					extraGrowDiaryItemEx.nTime = mCursor.getInt(mCursor.getColumnIndex("time"));

					extraGrowDiaryItemEx.strVirus	= mCursor.getString(mCursor.getColumnIndex("virus"));
					extraGrowDiaryItemEx.strWeek		= mCursor.getString(mCursor.getColumnIndex("week"));
					extraGrowDiaryItemEx.strMenu		= mCursor.getString(mCursor.getColumnIndex("menu"));
					extraGrowDiaryItemEx.strPosition	= mCursor.getString(mCursor.getColumnIndex("position"));
					extraGrowDiaryItemEx.strState	= mCursor.getString(mCursor.getColumnIndex("state"));
					extraGrowDiaryItemEx.strAmount = mCursor.getString(mCursor.getColumnIndex("amount"));

					extraGrowDiaryItemEx.abImage = mCursor.getBlob(mCursor.getColumnIndex("image"));

					extraGrowDiaryItemEx.strMemo = mCursor.getString(mCursor.getColumnIndex("memo"));

					// Each label that does not match selects kind 0, and a match overrides it and
					// stops the loop. For a row whose kind equals the second label, i=0 selects 0,
					// then i=1 selects 1. No match, or a null kind, leaves kind 0.
					if(extraGrowDiaryItemEx.strKind != null)
					{
						int nSize = mExtraPressedButtonKind.length;
						for(int i=0; i<nSize; i++)
						{
							if(extraGrowDiaryItemEx.strKind.equals(mExtraPressedButtonKind[i].getText().toString()))
							{
								setChangeKind(i);
								break;
							}
							else
								setChangeKind(0);
						}
					}
					else
						setChangeKind(0);

					ExtraDateTimeItemEx extraDateTimeItemEx = ExtraUtilCalendar.getDateTime(extraGrowDiaryItemEx.nDate);

					mYear	= extraDateTimeItemEx.nYear;
					mMonth	= extraDateTimeItemEx.nMonth;
					mDay	= extraDateTimeItemEx.nDay;
					mHour = extraDateTimeItemEx.nHour;
					mMinute = extraDateTimeItemEx.nMinute;

					mExtraDrawableButtonDate[0].setText(String.format("%04d-%02d-%02d", mYear, mMonth+1, mDay));
					mExtraDrawableButtonDate[1].setText(String.format("%02d"+hContext.getString(R.string.hour)+" %02d"+hContext.getString(R.string.minute), mHour, mMinute));

					// This assignment also sets mTime, so the stepper and the input dialog
					// continue from the saved minute count.
					setTime(mTime = extraGrowDiaryItemEx.nTime);

					if(extraGrowDiaryItemEx.strMemo != null)
						mEditTextMemo.setText(extraGrowDiaryItemEx.strMemo);
				}
				else mActivityDiary.finish();
			}
			else mActivityDiary.finish();
		}
		catch(Exception e){ mActivityDiary.finish(); }
	}

	private void hideSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)hContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextMemo.getWindowToken(), 0);
	}

	@Override
	public void onDestroy()
	{
		// The cursor is closed before the database that produced it.
		if(mCursor != null && !mCursor.isClosed())
			mCursor.close();
		if(mExtraDatabase != null)
			if(mExtraDatabase.isOpen())
				mExtraDatabase.close();
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// onAttach runs before onCreateView, so hContext and mActivityDiary are set before
		// initialize and getDiaryID use them. The cast requires the host to be an ActivityDiary.
		hContext = activity;
		mActivityDiary = (ActivityDiary)hContext;
	}
}

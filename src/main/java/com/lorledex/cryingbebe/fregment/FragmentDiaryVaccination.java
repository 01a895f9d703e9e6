/*
 * Edits one vaccination diary entry stored in a database table, and sets or cancels a reminder
 * alarm for it. onAttach keeps the host ActivityDiary, whose getId() names the row. onCreateView
 * then inflates and wires the views, reads that row, and fills the screen from it. The kind, virus
 * and week button groups each keep one pressed button, whose index is held in mKind, mVirus and
 * mWeek. The date and time pickers write mYear through mMinute. Save turns these fields into a row
 * update and delete removes the row; both use the entry id as the alarm request code and pass a
 * result code to the activity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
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

import java.util.Calendar;

public class FragmentDiaryVaccination extends Fragment {

    private DatePickerDialog mDatePickerDialog = null;
    private TimePickerDialog mTimePickerDialog = null;

    private ExtraPressedButton[] mExtraPressedButtonKind = null;
    private ExtraPressedButton[] mExtraPressedButtonVirus = null;
    private ExtraPressedButton[] mExtraPressedButtonWeek = null;

    private ExtraDrawableButton[] mExtraDrawableButtonDate = null;
    private EditText mEditTextMemo = null;

    private ExtraDrawableButton mExtraDrawableButtonSave = null;
    private ExtraDrawableButton mExtraDrawableButtonDelete = null;

    /**
     * Picker-style date and time parts; mMonth is zero-based (0 to 11) because it goes straight
     * into DatePickerDialog and Calendar.set, and is shown with one added. All stay 0 until
     * setData or a picker fills them.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * Indices of the pressed button in each group; saveDatabase uses them to index the button
     * arrays, so each must stay within its array's length.
     */
    private int mKind = 0;
    private int mVirus = 0;
    private int mWeek = 0;

    private ExtraDatabase mExtraDatabase = null;
    /**
     * Holds the result of getDiaryID only until setData reads it, and setData always closes it.
     */
    private Cursor mCursor = null;

    private ActivityDiary mActivityDiary = null;

    private ExtraCustomDialog mExtraCustomDialog = null;

    /**
     * Set to the host activity in onAttach, which runs before onCreateView, so initialize and the
     * dialogs can use it.
     */
    private Context hContext = null;

    /**
     * Inflated view, plus the inflater and container it came from; initialize keeps mView across
     * repeated onCreateView calls instead of inflating again.
     */
    private View mView = null;
    private LayoutInflater mLayoutInflater = null;
    private ViewGroup mViewGroup = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mViewGroup = container;

        // Order matters: initialize configures the database and finds the views, getDiaryID then
        // opens the cursor, and setData reads and closes it into those views.
        initialize();
        getDiaryID();
        setData();

        return mView;
    }

    private void initialize() {

        // A reused view may still sit in an earlier container, and Android throws when a view with
        // a parent is added to another, so it is detached first.
        if( mView == null ) {
            mView = mLayoutInflater.inflate(R.layout.fragment_diary_vaccination, mViewGroup, false);
        } else {
            ViewGroup vg = (ViewGroup)mView.getParent();
            if( vg != null ) vg.removeView(mView);
        }

        mExtraCustomDialog = new ExtraCustomDialog(hContext);
        // A database left open by an earlier onCreateView is closed before a new instance replaces
        // the reference.
        if( mExtraDatabase != null && mExtraDatabase.isOpen() ) {
            mExtraDatabase.close();
        }
        mExtraDatabase = new ExtraDatabase(hContext);

        // Array sizes must match the button ids found below; the click loops and setChange methods
        // run over these lengths.
        mExtraPressedButtonKind = new ExtraPressedButton[2];
        mExtraPressedButtonVirus = new ExtraPressedButton[12];
        mExtraPressedButtonWeek = new ExtraPressedButton[5];

        mExtraDrawableButtonDate = new ExtraDrawableButton[2];

        mExtraPressedButtonKind[0] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Kind01);
        mExtraPressedButtonKind[1] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Kind02);

        mExtraPressedButtonVirus[0] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Virus01);
        mExtraPressedButtonVirus[1] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Virus02);
        mExtraPressedButtonVirus[2] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Virus03);
        mExtraPressedButtonVirus[3] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Virus04);
        mExtraPressedButtonVirus[4] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Virus05);
        mExtraPressedButtonVirus[5] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Virus06);
        mExtraPressedButtonVirus[6] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Virus07);
        mExtraPressedButtonVirus[7] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Virus08);
        mExtraPressedButtonVirus[8] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Virus09);
        mExtraPressedButtonVirus[9] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Virus10);
        mExtraPressedButtonVirus[10] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Virus11);
        mExtraPressedButtonVirus[11] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Virus12);

        mExtraPressedButtonWeek[0] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Week01);
        mExtraPressedButtonWeek[1] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Week02);
        mExtraPressedButtonWeek[2] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Week03);
        mExtraPressedButtonWeek[3] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Week04);
        mExtraPressedButtonWeek[4] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraPressedButton_Week05);

        mExtraDrawableButtonDate[0] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraDrawableButton_Date01);
        mExtraDrawableButtonDate[1] = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraDrawableButton_Date02);

        mEditTextMemo = mView.findViewById(R.id.FragmentDiaryVaccination_EditText_Memo);

        mExtraDrawableButtonSave = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraDrawableButton_Save);
        mExtraDrawableButtonDelete = mView.findViewById(R.id.FragmentDiaryVaccination_ExtraDrawableButton_Delete);

        // All buttons share one listener, which tells them apart by identity.
        for( int i = 0 ; i < mExtraPressedButtonKind.length ; i++ ) {
            mExtraPressedButtonKind[i].setOnClickListener(mOnClickListener);
        }
        for( int i = 0 ; i < mExtraPressedButtonVirus.length ; i++ ) {
            mExtraPressedButtonVirus[i].setOnClickListener(mOnClickListener);
        }
        for( int i = 0 ; i < mExtraPressedButtonWeek.length ; i++ ) {
            mExtraPressedButtonWeek[i].setOnClickListener(mOnClickListener);
        }

        for( int i = 0 ; i < mExtraDrawableButtonDate.length ; i++ ) {
            mExtraDrawableButtonDate[i].setOnClickListener(mOnClickListener);
        }

        mExtraDrawableButtonSave.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonDelete.setOnClickListener(mOnClickListener);

        // Name, table, version and create query are set here, before getDiaryID calls restore and
        // queries the table.
        mExtraDatabase.setDatabaseName("db_grow_diary.db");
        mExtraDatabase.setTableName("tb_grow_diary");
        mExtraDatabase.setDatabaseVersion(3);
        mExtraDatabase.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, div TEXT, kind TEXT, date TEXT, time TEXT, virus TEXT, week TEXT, menu TEXT, position TEXT, state TEXT, amount TEXT, alarm_msg TEXT, image BLOB, sub_01 TEXT, sub_02 TEXT, sub_03 TEXT, sub_04 TEXT, sub_05 TEXT, sub_06 BLOB, sub_07 BLOB, sub_08 BLOB, sub_09 BLOB, sub_10 BLOB, memo TEXT)");

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A view matches at most one entry of one group, so each loop selects that button and
            // leaves the others alone; the else-if chain below handles the remaining buttons.
            for( int i = 0 ; i < mExtraPressedButtonKind.length ; i++ ) {
                if( view == mExtraPressedButtonKind[i] ) {
                    setChangeKind(i);
                    break;
                }
            }

            for( int i = 0 ; i < mExtraPressedButtonVirus.length ; i++ ) {
                if( view == mExtraPressedButtonVirus[i] ) {
                    setChangeVirus(i);
                    break;
                }
            }

            for( int i = 0 ; i < mExtraPressedButtonWeek.length ; i++ ) {
                if( view == mExtraPressedButtonWeek[i] ) {
                    setChangeWeek(i);
                    break;
                }
            }

            if( view == mExtraDrawableButtonDate[0] ) {
                //날짜 선택 다이얼로그 출력.
                showDatePickerDialog();
            } else if( view == mExtraDrawableButtonDate[1] ) {
                //시간 선택 다이얼로그 출력.
                showTimePickerDialog();
            } else if( view == mExtraDrawableButtonSave ) {
                // The keyboard is hidden before saving or confirming delete, using the memo
                // field's window token.
                hideSoftKeyboard();
                saveDatabase();
            } else if( view == mExtraDrawableButtonDelete ) {
                hideSoftKeyboard();
                delete();
            }
        }
    };

    /**
     * Keeps exactly one button pressed: index position is set on and every other one off. Example:
     * position 1 in a group of 2 unpresses button 0, presses button 1, and stores 1.
     */
    private void setChangeKind(int position) {
        for( int i = 0 ; i < mExtraPressedButtonKind.length ; i++ ) {
            if( i != position ) {
                mExtraPressedButtonKind[i].setOnClick(false);
                mExtraPressedButtonKind[i].onPressed(false);
            } else {
                mExtraPressedButtonKind[i].setOnClick(true);
                mExtraPressedButtonKind[i].onPressed(true);
            }
        }

        mKind = position;
    }

    /**
     * Same single-choice rule as setChangeKind, over the 12 virus buttons.
     */
    private void setChangeVirus(int position) {
        for( int i = 0 ; i < mExtraPressedButtonVirus.length ; i++ ) {
            if( i != position ) {
                mExtraPressedButtonVirus[i].setOnClick(false);
                mExtraPressedButtonVirus[i].onPressed(false);
            } else {
                mExtraPressedButtonVirus[i].setOnClick(true);
                mExtraPressedButtonVirus[i].onPressed(true);
            }
        }

        mVirus = position;
    }

    /**
     * Same single-choice rule as setChangeKind, over the 5 week buttons.
     */
    private void setChangeWeek(int position) {
        for( int i = 0 ; i < mExtraPressedButtonWeek.length ; i++ ) {
            if( i != position ) {
                mExtraPressedButtonWeek[i].setOnClick(false);
                mExtraPressedButtonWeek[i].onPressed(false);
            } else {
                mExtraPressedButtonWeek[i].setOnClick(true);
                mExtraPressedButtonWeek[i].onPressed(true);
            }
        }

        mWeek = position;
    }

    private void showDatePickerDialog() {
        // Opens on the current fields, so it shows the stored entry's date after setData or the
        // last picked date.
        mDatePickerDialog = new DatePickerDialog(hContext, android.R.style.Theme_Holo_Light, mOnDateSetListener, mYear, mMonth, mDay);
        mDatePickerDialog.show();
    }

    private void showTimePickerDialog() {
        // The final true asks for a 24-hour picker, matching the %02d hour shown on the button.
        mTimePickerDialog = new TimePickerDialog(hContext, mOnTimeSetListener, mHour, mMinute, true);
        mTimePickerDialog.show();
    }

    /**
     * Only the fields and the button label change here; nothing reaches the database until save.
     */
    private TimePickerDialog.OnTimeSetListener mOnTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            mHour = hour;
            mMinute = minute;

            // 시간 지정
            mExtraDrawableButtonDate[1].setText(String.format("%02d" + hContext.getString(R.string.hour) + " %02d" + hContext.getString(R.string.minute), mHour, mMinute));
        }
    };

    /**
     * Example: picking 5 March 2024 gives month 2, stored as is and shown as 2024-03-05.
     */
    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            mYear = year;
            mMonth = month;
            mDay = day;

            // 날짜 지정
            mExtraDrawableButtonDate[0].setText(String.format("%04d-%02d-%02d", mYear, (mMonth + 1), mDay));
        }
    };

    /**
     * The confirmation message reuses the date and time button labels, so it shows what is on
     * screen rather than what is stored.
     */
    private void delete() {
        String message = mExtraDrawableButtonDate[0].getText().toString()
                + " (" + mExtraDrawableButtonDate[1].getText().toString() + ")";

        // A new dialog is built only when the current one is not showing, so repeated taps do not
        // stack dialogs.
        if( !mExtraCustomDialog.isShowing() ) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(hContext);
                mExtraCustomDialog.setTitleText(R.string.grow_diary_delete_msg)
                        .setMessageText(message)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                // The alarm is cancelled and the activity finished only when the
                                // row delete reports success; otherwise the screen stays open.
                                if( mExtraDatabase.delete("_id", "" + mActivityDiary.getId()) ) {
                                    deleteAlarm(mActivityDiary.getId());
                                    // 4: result code for a deleted diary entry
                                    mActivityDiary.setResultForFinish(4);
                                }
                            }
                        }).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                    @Override
                    public void onNegative() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();

            } catch (Exception e) {

            }

        }
    }

    /**
     * Builds a full set of changed columns and updates the existing row; no row is inserted here.
     */
    private void saveDatabase() {
        ContentValues contentValues = new ContentValues();

        // div is saved as the localized text of the fourth entry in GROW_DIARY_DIV, not as an
        // index.
        contentValues.put("div", getString(Config.ARRAY.GROW_DIARY_DIV[3]));
        // Kind, virus and week are saved as the pressed buttons' labels; setData later finds the
        // selection again by matching these strings against the labels.
        contentValues.put("kind", mExtraPressedButtonKind[mKind].getText().toString());
        contentValues.put("virus", mExtraPressedButtonVirus[mVirus].getText().toString());
        // Date and time are merged into one date value; the time column is not written.
        contentValues.put("date", ExtraUtilCalendar.getMilliSecond(mYear, mMonth, mDay, mHour, mMinute, 0));
        contentValues.put("week", mExtraPressedButtonWeek[mWeek].getText().toString());
        contentValues.put("memo", mEditTextMemo.getText().toString());
        contentValues.put("sub_01", 0);

        // Kind index 1 is the only case that gets an alarm. In that case sub_01 is overwritten
        // from 0 to 1 and the alarm message is stored. Every other kind keeps sub_01 at 0 and
        // schedules nothing. A save with another kind cancels any alarm set earlier.
        if( mKind == 1 ) {
            // The alarm message is four labelled lines joined by CRLF: virus, date and time as
            // shown on the buttons, week, and memo.
            String strMessage = getString(R.string.diary_vaccition_textview_virus) + " : ";
            strMessage += mExtraPressedButtonVirus[mVirus].getText().toString();
            strMessage += "\r\n";
            strMessage += getString(R.string.diary_vaccition_textview_date) + " : ";
            strMessage += (mExtraDrawableButtonDate[0].getText().toString()
                    + " (" + mExtraDrawableButtonDate[1].getText().toString() + ")");
            strMessage += "\r\n";
            strMessage += getString(R.string.diary_vaccition_textview_week) + " : ";
            strMessage += mExtraPressedButtonWeek[mWeek].getText().toString();
            strMessage += "\r\n";
            strMessage += getString(R.string.diary_vaccition_textview_memo) + " : ";
            strMessage += mEditTextMemo.getText().toString();

            contentValues.put("alarm_msg", strMessage);
            contentValues.put("sub_01", 1);

            // The old alarm is cancelled before the new one is set, so an entry never keeps a
            // stale time.
            deleteAlarm(mActivityDiary.getId());
            setAlarm(mActivityDiary.getId());
        } else {
            deleteAlarm(mActivityDiary.getId());
        }

        // Update matches on _id; the result code is set whatever the update returns.
        mExtraDatabase.update("_id", "" + mActivityDiary.getId(), contentValues);

        // 5: result code for an updated diary entry
        mActivityDiary.setResultForFinish(5);
    }

    /**
     * Schedules a one-shot broadcast to ExtraAlarmReceiver at the entry's date and time, carrying
     * the entry id as "_id".
     */
    private void setAlarm(int _id) {
        AlarmManager alarmManager = (AlarmManager)hContext.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(hContext, ExtraAlarmReceiver.class);
        // The action, receiver class and request code _id identify the PendingIntent; deleteAlarm
        // rebuilds the same three to cancel it.
        intent.setAction("aco.cryingbebe.action.VACCINATION_ALARM");
        intent.putExtra("_id", _id);

        PendingIntent sender = null;

        // FLAG_IMMUTABLE exists from API 23 (M), so older devices get FLAG_UPDATE_CURRENT alone;
        // FLAG_UPDATE_CURRENT replaces the "_id" extra of a matching pending intent.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            sender = PendingIntent.getBroadcast(hContext, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(hContext, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT );
        }

        // Calendar.set with six arguments leaves the millisecond field at the current time's
        // value, so the trigger time has up to a second of spread.
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, mDay, mHour, mMinute, 0);

        // RTC_WAKEUP takes wall-clock milliseconds and may wake the device; a time already past
        // makes the alarm fire at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }

    /**
     * No "_id" extra is added because PendingIntent matching ignores extras; action, component and
     * request code equal to setAlarm's are enough for cancel to find it.
     */
    private void deleteAlarm(int _id) {
        AlarmManager alarmManager = (AlarmManager)hContext.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(hContext, ExtraAlarmReceiver.class);
        intent.setAction("aco.cryingbebe.action.VACCINATION_ALARM");

        PendingIntent sender = null;

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            sender = PendingIntent.getBroadcast(hContext, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(hContext, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT );
        }

        // Cancelling when no alarm was set has no effect, so save and delete can call this without
        // checking first.
        alarmManager.cancel(sender);

    }

    /**
     * Re-opens the configured database and selects the row whose _id equals the activity's id;
     * setData must run next, since it consumes and closes the cursor.
     */
    private void getDiaryID() {
        mExtraDatabase.restore();
        mCursor = mExtraDatabase.getSelect("_id", "" + mActivityDiary.getId(), "_id");
    }

    /**
     * Fills the screen from the first selected row; an empty result or any exception finishes the
     * activity instead.
     */
    private void setData() {

        try {
            if (mCursor != null && mCursor.getCount() > 0) {
                // Moves from before the first row onto it; only that first row is used.
                mCursor.moveToNext();

                ExtraGrowDiaryItemEx extraGrowDiaryItemEx = new ExtraGrowDiaryItemEx();

                extraGrowDiaryItemEx.nId = mCursor.getInt(mCursor.getColumnIndex("_id"));
                extraGrowDiaryItemEx.strDiv = mCursor.getString(mCursor.getColumnIndex("div"));
                extraGrowDiaryItemEx.strKind = mCursor.getString(mCursor.getColumnIndex("kind"));
                extraGrowDiaryItemEx.nDate = mCursor.getLong(mCursor.getColumnIndex("date"));
                extraGrowDiaryItemEx.nTime = mCursor.getInt(mCursor.getColumnIndex("time"));
                extraGrowDiaryItemEx.strVirus = mCursor.getString(mCursor.getColumnIndex("virus"));
                extraGrowDiaryItemEx.strWeek = mCursor.getString(mCursor.getColumnIndex("week"));
                extraGrowDiaryItemEx.strMenu = mCursor.getString(mCursor.getColumnIndex("menu"));
                extraGrowDiaryItemEx.strPosition = mCursor.getString(mCursor.getColumnIndex("position"));
                extraGrowDiaryItemEx.strState = mCursor.getString(mCursor.getColumnIndex("state"));
                extraGrowDiaryItemEx.strAmount = mCursor.getString(mCursor.getColumnIndex("amount"));
                extraGrowDiaryItemEx.abImage = mCursor.getBlob(mCursor.getColumnIndex("image"));
                extraGrowDiaryItemEx.strMemo = mCursor.getString(mCursor.getColumnIndex("memo"));

                // Each button before the match calls setChangeKind(0), then the match overrides
                // it. Example: a stored label equal to button 1 runs setChangeKind(0) then
                // setChangeKind(1). With no match or a null label the selection ends at 0; the
                // virus and week blocks below follow the same rule.
                if (extraGrowDiaryItemEx.strKind != null) {
                    for( int i = 0 ; i < mExtraPressedButtonKind.length ; i++ ) {
                        if( extraGrowDiaryItemEx.strKind.equals(mExtraPressedButtonKind[i].getText().toString()) ) {
                            setChangeKind(i);
                            break;
                        } else {
                            setChangeKind(0);
                        }
                    }
                } else {
                    setChangeKind(0);
                }

                if (extraGrowDiaryItemEx.strVirus != null) {
                    for( int i = 0 ; i < mExtraPressedButtonVirus.length ; i++ ) {
                        if( extraGrowDiaryItemEx.strVirus.equals(mExtraPressedButtonVirus[i].getText().toString()) ) {
                            setChangeVirus(i);
                            break;
                        } else {
                            setChangeVirus(0);
                        }
                    }
                } else {
                    setChangeVirus(0);
                }

                if (extraGrowDiaryItemEx.strWeek != null) {
                    for( int i = 0 ; i < mExtraPressedButtonWeek.length ; i++ ) {
                        if( extraGrowDiaryItemEx.strWeek.equals(mExtraPressedButtonWeek[i].getText().toString()) ) {
                            setChangeWeek(i);
                            break;
                        } else {
                            setChangeWeek(0);
                        }
                    }
                } else {
                    setChangeWeek(0);
                }

                // Only the stored date value drives the fields; the time value read above plays no
                // part in the display.
                ExtraDateTimeItemEx extraDateTimeItemEx = ExtraUtilCalendar.getDateTime(extraGrowDiaryItemEx.nDate);

                mYear = extraDateTimeItemEx.nYear;
                mMonth = extraDateTimeItemEx.nMonth;
                mDay = extraDateTimeItemEx.nDay;
                mHour = extraDateTimeItemEx.nHour;
                mMinute = extraDateTimeItemEx.nMinute;

                // Same formats as the picker listeners, so loaded and newly picked values look
                // alike.
                mExtraDrawableButtonDate[0].setText(String.format("%04d-%02d-%02d", mYear, (mMonth + 1), mDay));
                mExtraDrawableButtonDate[1].setText(String.format("%02d" + hContext.getString(R.string.hour) + " %02d" + hContext.getString(R.string.minute), mHour, mMinute));

                // A null memo leaves the field as the layout defines it.
                if (extraGrowDiaryItemEx.strMemo != null) {
                    mEditTextMemo.setText(extraGrowDiaryItemEx.strMemo);
                }


            } else {
                mActivityDiary.finish();
            }
        } catch (Exception e) {
            mActivityDiary.finish();
        } finally {
            // Runs on all three paths, so the cursor is never left open; mCursor keeps pointing to
            // the closed cursor afterwards.
            if( mCursor != null ) {
                mCursor.close();
            }
        }

    }

    /**
     * Flag 0 hides the keyboard however it was opened.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager)hContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditTextMemo.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {

        // Closes the database opened in initialize once the fragment is destroyed.
        if( mExtraDatabase != null ) {
            if( mExtraDatabase.isOpen() ) {
                mExtraDatabase.close();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreateView in the fragment lifecycle, so initialize has a context.
        hContext = activity;

        // The cast throws ClassCastException if any activity other than ActivityDiary hosts this
        // fragment.
        mActivityDiary = (ActivityDiary)activity;
    }
}

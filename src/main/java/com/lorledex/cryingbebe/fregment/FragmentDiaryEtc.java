/*
 * Edits or deletes one existing grow-diary entry. The row is picked by the id the host
 * ActivityDiary supplies. onAttach must run first so hContext and mActivityDiary are set.
 * onCreateView then calls initialize to bind views and configure the database, getDiaryID to query
 * the row, and setData to copy it into the eight kind buttons, the date and time labels and the
 * memo. The fields mYear through mMinute and mKind are shared by the pickers, setData and
 * saveDatabase. Save and delete each cancel the broadcast alarm keyed by the entry id and report 5
 * or 4 through setResultForFinish.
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

public class FragmentDiaryEtc extends Fragment {
    private DatePickerDialog mDatePickerDialog = null;
    private TimePickerDialog mTimePickerDialog = null;

    private ExtraPressedButton[] mExtraPressedButtonKind = null;
    private ExtraDrawableButton[] mExtraDrawableButtonDate = null;
    private EditText mEditTextMemo = null;
    private ExtraDrawableButton mExtraDrawableButtonSave = null;
    private ExtraDrawableButton mExtraDrawableButtonDelete = null;

    /**
     * mMonth is zero-based, as DatePicker reports it, so every label adds 1. mKind indexes
     * mExtraPressedButtonKind and must stay within 0..7, because saveDatabase reads that array at
     * mKind.
     */
    private int mYear, mMonth, mDay, mHour, mMinute, mKind = 0;

    private ExtraDatabase mExtraDatabase = null;

    /**
     * Opened by getDiaryID and closed in setData's finally block, so it cannot be read after
     * onCreateView returns.
     */
    private Cursor mCursor = null;

    private ActivityDiary mActivityDiary = null;

    private ExtraCustomDialog mExtraCustomDialog = null;

    /**
     * Set only in onAttach; the dialogs, the database and the system-service lookups all depend on
     * it.
     */
    private Context hContext = null;

    /**
     * Kept across view re-creation, so initialize reuses the inflated layout instead of inflating
     * it again.
     */
    private View mView = null;

    private LayoutInflater mLayoutInflater = null;
    private ViewGroup mViewGroup = null;

    /**
     * Values arrive in 24-hour form. For 9:05 the label reads "09", then the hour string, then "
     * 05", then the minute string.
     */
    private TimePickerDialog.OnTimeSetListener mOnTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int nHour, int nMinute) {
            mHour = nHour;
            mMinute = nMinute;

            mExtraDrawableButtonDate[1].setText(String.format("%02d" + hContext.getString(R.string.hour) + " %02d" + hContext.getString(R.string.minute), mHour, mMinute));
        }
    };

    /**
     * nMonth is zero-based, so a January pick gives nMonth 0 and the label shows "-01-".
     */
    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int nYear, int nMonth, int nDay) {
            mYear = nYear;
            mMonth = nMonth;
            mDay = nDay;

            mExtraDrawableButtonDate[0].setText(String.format("%04d-%02d-%02d", mYear, mMonth + 1, mDay));
        }
    };

    /**
     * The kind loop runs first; a kind button matches none of the later branches, so only one
     * action runs per click.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int size = mExtraPressedButtonKind.length;

            for (int i = 0; i < size; i++) {
                if (v == mExtraPressedButtonKind[i]) {
                    setChangeKind(i);

                    break;
                }
            }

            if (v == mExtraDrawableButtonDate[0]) {
                showDatePickerDialog();
            } else if (v == mExtraDrawableButtonDate[1]) {
                showTimePickerDialog();
            } else if (v == mExtraDrawableButtonSave) {
                hideSoftKeyboard();
                saveDatabase();
            } else if (v == mExtraDrawableButtonDelete) {
                hideSoftKeyboard();
                delete();
            }
        }
    };

    /**
     * The order matters: initialize sets the database name, table and version that getDiaryID
     * needs, and setData needs both the cursor and the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
        mLayoutInflater = layoutInflater;
        mViewGroup = viewGroup;

        initialize();
        getDiaryID();
        setData();

        return mView;
    }

    /**
     * A reused mView may still be attached to its previous container; it is removed first because
     * Android throws IllegalStateException when a View that already has a parent is added again.
     * Any earlier database instance is closed before it is replaced.
     */
    private void initialize() {
        if (mView == null) {
            mView = mLayoutInflater.inflate(R.layout.fragment_diary_etc, mViewGroup, false);
        } else {
            ViewGroup parent = (ViewGroup) mView.getParent();

            if (parent != null) {
                parent.removeView(mView);
            }
        }

        mExtraCustomDialog = new ExtraCustomDialog(hContext);

        if ((mExtraDatabase != null) && (mExtraDatabase.isOpen())) {
            mExtraDatabase.close();
        }

        mExtraDatabase = new ExtraDatabase(hContext);

        // Index 0 of the date array is the date button and index 1 is the time button.
        mExtraPressedButtonKind = new ExtraPressedButton[8];
        mExtraDrawableButtonDate = new ExtraDrawableButton[2];

        mExtraPressedButtonKind[0] = (ExtraPressedButton) mView.findViewById(R.id.FragmentDiaryEtc_ExtraPressedButton_Kind01);
        mExtraPressedButtonKind[1] = (ExtraPressedButton) mView.findViewById(R.id.FragmentDiaryEtc_ExtraPressedButton_Kind02);
        mExtraPressedButtonKind[2] = (ExtraPressedButton) mView.findViewById(R.id.FragmentDiaryEtc_ExtraPressedButton_Kind03);
        mExtraPressedButtonKind[3] = (ExtraPressedButton) mView.findViewById(R.id.FragmentDiaryEtc_ExtraPressedButton_Kind04);
        mExtraPressedButtonKind[4] = (ExtraPressedButton) mView.findViewById(R.id.FragmentDiaryEtc_ExtraPressedButton_Kind05);
        mExtraPressedButtonKind[5] = (ExtraPressedButton) mView.findViewById(R.id.FragmentDiaryEtc_ExtraPressedButton_Kind06);
        mExtraPressedButtonKind[6] = (ExtraPressedButton) mView.findViewById(R.id.FragmentDiaryEtc_ExtraPressedButton_Kind07);
        mExtraPressedButtonKind[7] = (ExtraPressedButton) mView.findViewById(R.id.FragmentDiaryEtc_ExtraPressedButton_Kind08);

        mExtraDrawableButtonDate[0] = (ExtraDrawableButton) mView.findViewById(R.id.FragmentDiaryEtc_ExtraDrawableButton_Date01);
        mExtraDrawableButtonDate[1] = (ExtraDrawableButton) mView.findViewById(R.id.FragmentDiaryEtc_ExtraDrawableButton_Date02);

        mEditTextMemo = (EditText) mView.findViewById(R.id.FragmentDiaryEtc_EditText_Memo);

        mExtraDrawableButtonSave = (ExtraDrawableButton) mView.findViewById(R.id.FragmentDiaryEtc_ExtraDrawableButton_Save);
        mExtraDrawableButtonDelete = (ExtraDrawableButton) mView.findViewById(R.id.FragmentDiaryEtc_ExtraDrawableButton_Delete);

        int size = mExtraPressedButtonKind.length;

        for (int i = 0; i < size; i++) {
            mExtraPressedButtonKind[i].setOnClickListener(mOnClickListener);
        }

        size = mExtraDrawableButtonDate.length;

        for (int i = 0; i < size; i++) {
            mExtraDrawableButtonDate[i].setOnClickListener(mOnClickListener);
        }

        mExtraDrawableButtonSave.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonDelete.setOnClickListener(mOnClickListener);

        // These settings must be in place before getDiaryID queries the table. Of the schema's
        // columns, this fragment writes only div, kind, date and memo.
        mExtraDatabase.setDatabaseName("db_grow_diary.db");
        mExtraDatabase.setTableName("tb_grow_diary");
        mExtraDatabase.setDatabaseVersion(3);

        mExtraDatabase.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, div TEXT, kind TEXT, date TEXT, time TEXT, virus TEXT, week TEXT, menu TEXT, position TEXT, state TEXT, amount TEXT, alarm_msg TEXT, image BLOB, sub_01 TEXT, sub_02 TEXT, sub_03 TEXT, sub_04 TEXT, sub_05 TEXT, sub_06 BLOB, sub_07 BLOB, sub_08 BLOB, sub_09 BLOB, sub_10 BLOB, memo TEXT)");
    }

    /**
     * Acts like a radio group: exactly the button at nKind is marked clicked and pressed, and the
     * rest are cleared. For nKind 2, buttons 0, 1 and 3 to 7 are cleared, button 2 is set, and
     * mKind becomes 2.
     */
    private void setChangeKind(int nKind) {
        int size = mExtraPressedButtonKind.length;

        for (int i = 0; i < size; i++) {
            if (i != nKind) {
                mExtraPressedButtonKind[i].setOnClick(false);
                mExtraPressedButtonKind[i].onPressed(false);
            } else {
                mExtraPressedButtonKind[i].setOnClick(true);
                mExtraPressedButtonKind[i].onPressed(true);
            }
        }

        mKind = nKind;
    }

    /**
     * The picker opens on the currently held date, so cancelling it leaves the fields unchanged.
     */
    private void showDatePickerDialog() {
        mDatePickerDialog = new DatePickerDialog(hContext, android.R.style.Theme_Holo_Light, mOnDateSetListener, mYear, mMonth, mDay);
        mDatePickerDialog.show();
    }

    private void showTimePickerDialog() {
        // The final true selects 24-hour mode, which matches the %02d hour label.
        mTimePickerDialog = new TimePickerDialog(hContext, mOnTimeSetListener, mHour, mMinute, true);
        mTimePickerDialog.show();
    }

    /**
     * The confirmation message joins the two labels as "date (time)". A new dialog is built only
     * when none is showing, which prevents stacking. Any exception while building it is swallowed,
     * so the screen stays as it was.
     */
    private void delete() {
        String strMessage = mExtraDrawableButtonDate[0].getText().toString() + " (" + mExtraDrawableButtonDate[1].getText().toString() + ")";

        if (!mExtraCustomDialog.isShowing()) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(hContext);

                mExtraCustomDialog
                        .setTitleText(R.string.grow_diary_delete_msg)
                        .setMessageText(strMessage)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                // The alarm is cancelled and result 4 reported only when the row
                                // delete succeeds; on failure the dialog simply closes.
                                if (mExtraDatabase.delete("_id", "" + mActivityDiary.getId())) {
                                    deleteAlarm(mActivityDiary.getId());

                                    mActivityDiary.setResultForFinish(4);
                                }
                            }
                        })
                        .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                            @Override
                            public void onNegative() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                            }
                        })
                        .show()
                ;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Cancels by rebuilding a PendingIntent with the same receiver, action and request code nId.
     * AlarmManager.cancel matches on these, not on extras, so the alarm scheduled for this entry
     * id is removed.
     */
    private void deleteAlarm(int nId) {
        AlarmManager alarmManager = (AlarmManager) hContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(hContext, ExtraAlarmReceiver.class);

        intent.setAction("aco.cryingbebe.action.VACCINATION_ALARM");

        // FLAG_IMMUTABLE is added only on API 23 and later, where the flag exists.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.getBroadcast(hContext, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getBroadcast(hContext, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingIntent);
    }

    /**
     * The kind is stored as the button's text rather than its index, which is why setData matches
     * kinds by text. Date and time are merged into one millisecond value with seconds 0, and the
     * time column is not written. The update's result is not checked before the alarm is cancelled
     * and result 5 is reported.
     */
    private void saveDatabase() {
        ContentValues contentValues = new ContentValues();

        // div takes the string at index 4 of Config.ARRAY.GROW_DIARY_DIV.
        contentValues.put("div", getString(Config.ARRAY.GROW_DIARY_DIV[4]));
        contentValues.put("kind", mExtraPressedButtonKind[mKind].getText().toString());
        contentValues.put("date", Long.valueOf(ExtraUtilCalendar.getMilliSecond(mYear, mMonth, mDay, mHour, mMinute, 0)));
        contentValues.put("memo", mEditTextMemo.getText().toString());

        mExtraDatabase.update("_id", "" + mActivityDiary.getId(), contentValues);

        deleteAlarm(mActivityDiary.getId());

        mActivityDiary.setResultForFinish(5);
    }

    private void getDiaryID() {
        mExtraDatabase.restore();

        // Selects the rows whose _id equals the host's id, ordered by _id; setData reads only the
        // first.
        mCursor = mExtraDatabase.getSelect("_id", "" + mActivityDiary.getId(), "_id");
    }

    /**
     * A missing row or any exception while reading it finishes the host activity. The time, virus,
     * week and other columns are read into the item, but only kind, date and memo reach the views.
     */
    private void setData() {
        ExtraGrowDiaryItemEx extraGrowDiaryItemEx = null;
        ExtraDateTimeItemEx extraDateTimeItemEx = null;

        try {
            if ((mCursor != null) && (mCursor.getCount() > 0)) {
                // The cursor starts before the first row, so this single step moves it onto the
                // first row.
                mCursor.moveToNext();

                extraGrowDiaryItemEx = new ExtraGrowDiaryItemEx();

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

                if (extraGrowDiaryItemEx.strKind != null) {
                    int size = mExtraPressedButtonKind.length;

                    for (int i = 0; i < size; i++) {
                        if (extraGrowDiaryItemEx.strKind.equals(mExtraPressedButtonKind[i].getText().toString())) {
                            setChangeKind(i);

                            break;
                        }

                        // Runs after every non-matching button, so button 0 stays selected unless
                        // a later button matches and breaks out. If the text matches no button,
                        // kind 0 remains.
                        setChangeKind(0);
                    }
                } else {
                    setChangeKind(0);
                }

                // Splits the stored milliseconds into the field values. The month keeps the same
                // zero-based form, which is why the label adds 1.
                extraDateTimeItemEx = ExtraUtilCalendar.getDateTime(extraGrowDiaryItemEx.nDate);

                mYear = extraDateTimeItemEx.nYear;
                mMonth = extraDateTimeItemEx.nMonth;
                mDay = extraDateTimeItemEx.nDay;
                mHour = extraDateTimeItemEx.nHour;
                mMinute = extraDateTimeItemEx.nMinute;

                mExtraDrawableButtonDate[0].setText(String.format("%04d-%02d-%02d", mYear, mMonth + 1, mDay));
                mExtraDrawableButtonDate[1].setText(String.format("%02d" + hContext.getString(R.string.hour) + " %02d" + hContext.getString(R.string.minute), mHour, mMinute));

                // A null memo leaves the EditText with whatever text the layout gives it.
                if (extraGrowDiaryItemEx.strMemo != null) {
                    mEditTextMemo.setText(extraGrowDiaryItemEx.strMemo);
                }
            } else {
                mActivityDiary.finish();
            }
        } catch (Exception e) {
            mActivityDiary.finish();
        } finally {
            // Runs on every path, including after finish, so the cursor is never left open; the
            // field still holds the closed cursor.
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    private void hideSoftKeyboard() {
        // The memo's window token is used so the keyboard closes before the confirmation dialog
        // appears or the activity finishes.
        InputMethodManager inputMethodManager = (InputMethodManager) hContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(mEditTextMemo.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        // Closes the connection opened in initialize, because the fragment keeps no other
        // reference that would release it.
        if ((mExtraDatabase != null) && (mExtraDatabase.isOpen())) {
            mExtraDatabase.close();
        }

        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        hContext = activity;

        // Throws ClassCastException when the host is not an ActivityDiary; every save, delete and
        // finish call goes through this reference.
        mActivityDiary = (ActivityDiary) activity;
    }
}

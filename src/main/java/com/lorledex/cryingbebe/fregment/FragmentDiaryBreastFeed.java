/*
 * Loads one diary record, lets the user edit or delete it, and writes the result back. The
 * record's kind, date, duration in minutes, menu items, position, amount and memo are covered.
 * onCreateView builds or reuses the layout and opens the database, selects the row whose _id is
 * the host activity's id, and copies its columns into the controls, finishing the activity if no
 * row is found or reading throws. Edits live in shared fields (mKind, mPosition, mTime, the date
 * and time parts) and in the controls until saveDatabase reads them all back. Save and delete both
 * cancel the alarm registered under the same id and end the activity with result 5 or 4. onAttach
 * must run before onCreateView, because hContext and mActivityDiary are only set there.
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class FragmentDiaryBreastFeed extends Fragment {

    /**
     * Indices into mExtraPressedButtonKind, also compared in setChangeKind to decide which input
     * sections are shown.
     */
    private final int KIND_01                                       = 0;
    private final int KIND_02                                       = KIND_01 + 1;
    private final int KIND_03                                       = KIND_02 + 1;
    private final int KIND_04                                       = KIND_03 + 1;

    /**
     * The record's date and time parts; mMonth is zero-based as DatePicker reports it and is shown
     * plus one.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;

    private DatePickerDialog mDatePickerDialog                      = null;
    private TimePickerDialog mTimePickerDialog                      = null;

    private ExtraPressedButton[] mExtraPressedButtonKind            = null;
    private ExtraDrawableButton[] mExtraDrawableButtonDate          = null;
    private ExtraPressedButton[] mExtraPressedButtonPosition        = null;

    private ExtraDrawableButton mExtraDrawableButtonLeft            = null;
    private ExtraDrawableButton mExtraDrawableButtonRight           = null;
    private LinearLayout mLinearLayoutTime                          = null;
    private LinearLayout mLinearLayoutMemu                          = null;
    private LinearLayout mLinearLayoutPosition                      = null;
    private TextView mTextViewVolume                                = null;
    private CheckBox[] mCheckBoxMenu                                = null;
    private TextView mButtonTime                                    = null;
    private EditText mEditTextAmount                                = null;
    private EditText mEditTextMemo                                  = null;
    private ExtraDrawableButton mExtraDrawableButtonSave            = null;
    private ExtraDrawableButton mExtraDrawableButtonDelete          = null;

    /**
     * mKind and mPosition index the kind and position button arrays; mTime is a duration in
     * minutes kept between 0 and 1440 by the click and input handlers.
     */
    private int mKind                                               = 0;
    private int mPosition                                           = 0;
    private int mTime                                               = 0;


    private ExtraDatabase mExtraDatabase                            = null;
    /**
     * Holds the query result only during onCreateView, which closes and clears it after setData.
     */
    private Cursor mCursor                                          = null;
    private ActivityDiary mActivityDiary                            = null;
    private ExtraCustomDialog mExtraCustomDialog                    = null;

    /**
     * Set in onAttach; every dialog, system service and string lookup here depends on it being
     * non-null.
     */
    private Context hContext                                        = null;

    /**
     * Kept across onCreateView calls so the same inflated view is returned instead of inflating
     * again.
     */
    private View mView                                              = null;
    private LayoutInflater mLayoutInflater                          = null;
    private ViewGroup mViewGroup                                    = null;



    /**
     * The order is required: initialize creates the views and configures the database, getDiaryID
     * queries with that configuration, and setData reads the cursor into the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mViewGroup = container;

        initialize();

        getDiaryID();

        setData();

        if(mCursor != null) {
            mCursor.close();
            mCursor = null;
        }

        return mView;
    }

    private void initialize() {
        // On a repeated call the retained view is detached from its old parent first, since
        // Android throws when a view that still has a parent is added to another container.
        if(mView == null) {
            mView = mLayoutInflater.inflate(R.layout.fragment_diary_breast_feed, mViewGroup, false);
        }else {
            final ViewGroup parent = (ViewGroup)mView.getParent();
            if(parent != null) {
                parent.removeView(mView);
            }
        }

        // Created up front so the isShowing checks in delete and showTimeInput always have an
        // instance to ask.
        mExtraCustomDialog = new ExtraCustomDialog(hContext);

        // A database left from an earlier onCreateView is closed before it is replaced.
        if(mExtraDatabase != null && mExtraDatabase.isOpen()) {
            mExtraDatabase.close();
        }
        mExtraDatabase = new ExtraDatabase(hContext);

        // Array sizes must match the ids assigned below; the nine menu boxes are also matched by
        // index against Config.ARRAY.BREAST_FEED, which therefore needs at least nine entries.
        mExtraPressedButtonKind = new ExtraPressedButton[4];
        mExtraDrawableButtonDate = new ExtraDrawableButton[2];
        mExtraPressedButtonPosition = new ExtraPressedButton[3];
        mCheckBoxMenu = new CheckBox[9];

        mExtraPressedButtonKind[KIND_01] = (ExtraPressedButton)mView.findViewById(R.id.FragmentDiaryBreastFeed_ExtraPressedButton_Kind01);
        mExtraPressedButtonKind[KIND_02] = (ExtraPressedButton)mView.findViewById(R.id.FragmentDiaryBreastFeed_ExtraPressedButton_Kind02);
        mExtraPressedButtonKind[KIND_03] = (ExtraPressedButton)mView.findViewById(R.id.FragmentDiaryBreastFeed_ExtraPressedButton_Kind03);
        mExtraPressedButtonKind[KIND_04] = (ExtraPressedButton)mView.findViewById(R.id.FragmentDiaryBreastFeed_ExtraPressedButton_Kind04);

        mExtraDrawableButtonDate[0] = (ExtraDrawableButton)mView.findViewById(R.id.FragmentDiaryBreastFeed_ExtraDrawableButton_Date01);
        mExtraDrawableButtonDate[1] = (ExtraDrawableButton)mView.findViewById(R.id.FragmentDiaryBreastFeed_ExtraDrawableButton_Date02);

        mExtraDrawableButtonLeft = (ExtraDrawableButton)mView.findViewById(R.id.FragmentDiaryBreastFeed_ExtraDrawableButton_Left);
        mExtraDrawableButtonRight = (ExtraDrawableButton)mView.findViewById(R.id.FragmentDiaryBreastFeed_ExtraDrawableButton_Right);

        mButtonTime = (TextView)mView.findViewById(R.id.FragmentDiaryBreastFeed_Button_Time);

        mCheckBoxMenu[0] = (CheckBox)mView.findViewById(R.id.FragmentDiaryBreastFeed_CheckBox_Menu01);
        mCheckBoxMenu[1] = (CheckBox)mView.findViewById(R.id.FragmentDiaryBreastFeed_CheckBox_Menu02);
        mCheckBoxMenu[2] = (CheckBox)mView.findViewById(R.id.FragmentDiaryBreastFeed_CheckBox_Menu03);
        mCheckBoxMenu[3] = (CheckBox)mView.findViewById(R.id.FragmentDiaryBreastFeed_CheckBox_Menu04);
        mCheckBoxMenu[4] = (CheckBox)mView.findViewById(R.id.FragmentDiaryBreastFeed_CheckBox_Menu05);
        mCheckBoxMenu[5] = (CheckBox)mView.findViewById(R.id.FragmentDiaryBreastFeed_CheckBox_Menu06);
        mCheckBoxMenu[6] = (CheckBox)mView.findViewById(R.id.FragmentDiaryBreastFeed_CheckBox_Menu07);
        mCheckBoxMenu[7] = (CheckBox)mView.findViewById(R.id.FragmentDiaryBreastFeed_CheckBox_Menu08);
        mCheckBoxMenu[8] = (CheckBox)mView.findViewById(R.id.FragmentDiaryBreastFeed_CheckBox_Menu09);

        mLinearLayoutTime = (LinearLayout)mView.findViewById(R.id.FragmentDiaryBreastFeed_LinearLayout_Time);
        mLinearLayoutMemu = (LinearLayout)mView.findViewById(R.id.FragmentDiaryBreastFeed_LinearLayout_Memu);
        mLinearLayoutPosition = (LinearLayout)mView.findViewById(R.id.FragmentDiaryBreastFeed_LinearLayout_Position);

        mTextViewVolume = (TextView)mView.findViewById(R.id.FragmentDiaryBreastFeed_TextView_Volume);

        mExtraPressedButtonPosition[0] = (ExtraPressedButton)mView.findViewById(R.id.FragmentDiaryBreast_ExtraPressedButton_Position01);
        mExtraPressedButtonPosition[1] = (ExtraPressedButton)mView.findViewById(R.id.FragmentDiaryBreast_ExtraPressedButton_Position02);
        mExtraPressedButtonPosition[2] = (ExtraPressedButton)mView.findViewById(R.id.FragmentDiaryBreast_ExtraPressedButton_Position03);

        mEditTextAmount = (EditText)mView.findViewById(R.id.FragmentDiaryBreastFeed_EditText_Amount);
        mEditTextMemo = (EditText)mView.findViewById(R.id.FragmentDiaryBreastFeed_EditText_Memo);

        mExtraDrawableButtonSave = (ExtraDrawableButton)mView.findViewById(R.id.FragmentDiaryBreastFeed_ExtraDrawableButton_Save);
        mExtraDrawableButtonDelete = (ExtraDrawableButton)mView.findViewById(R.id.FragmentDiaryBreastFeed_ExtraDrawableButton_Delete);

        // Every clickable control shares mOnClickListener, which tells them apart by object
        // identity.
        for(int nIndex = 0; nIndex < mExtraPressedButtonKind.length; nIndex++) {
            mExtraPressedButtonKind[nIndex].setOnClickListener(mOnClickListener);
        }

        for(int nIndex = 0; nIndex < mExtraDrawableButtonDate.length; nIndex++) {
            mExtraDrawableButtonDate[nIndex].setOnClickListener(mOnClickListener);
        }

        mExtraDrawableButtonLeft.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonRight.setOnClickListener(mOnClickListener);
        mButtonTime.setOnClickListener(mOnClickListener);

        for(int nIndex = 0; nIndex < mExtraPressedButtonPosition.length; nIndex++) {
            mExtraPressedButtonPosition[nIndex].setOnClickListener(mOnClickListener);
        }

        mExtraDrawableButtonSave.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonDelete.setOnClickListener(mOnClickListener);

        // Name, table, version and schema are set before getDiaryID calls restore; this fragment
        // reads and writes only some of these columns.
        mExtraDatabase.setDatabaseName("db_grow_diary.db");
        mExtraDatabase.setTableName("tb_grow_diary");
        mExtraDatabase.setDatabaseVersion(3);
        mExtraDatabase.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, div TEXT, kind TEXT, date TEXT, time TEXT, virus TEXT, week TEXT, menu TEXT, position TEXT, state TEXT, amount TEXT, alarm_msg TEXT, image BLOB, sub_01 TEXT, sub_02 TEXT, sub_03 TEXT, sub_04 TEXT, sub_05 TEXT, sub_06 BLOB, sub_07 BLOB, sub_08 BLOB, sub_09 BLOB, sub_10 BLOB, memo TEXT)");

    }

    /**
     * Restores the configured database and keeps a cursor over the row whose _id equals the host
     * activity's id, for setData to read.
     */
    private void getDiaryID() {
        mExtraDatabase.restore();
        mCursor = mExtraDatabase.getSelect("_id", "" + mActivityDiary.getId(), "_id");

    }

    /**
     * Only the first row is read; an empty or null cursor, or any exception while reading,
     * finishes the host activity instead of showing an empty form.
     */
    private void setData() {
        try {
            if(mCursor!= null && mCursor.getCount() > 0) {
                // A fresh cursor sits before its first row, so one moveToNext lands on the first
                // row.
                mCursor.moveToNext();

                ExtraGrowDiaryItemEx mExtraGrowDiaryItemEx = new ExtraGrowDiaryItemEx();

                mExtraGrowDiaryItemEx.nId                   = mCursor.getInt(mCursor.getColumnIndex("_id"));
                mExtraGrowDiaryItemEx.strDiv                = mCursor.getString(mCursor.getColumnIndex("div"));
                mExtraGrowDiaryItemEx.strKind               = mCursor.getString(mCursor.getColumnIndex("kind"));
                // date holds the millisecond value saveDatabase produced through
                // ExtraUtilCalendar.getMilliSecond; time is read as the integer duration in
                // minutes.
                mExtraGrowDiaryItemEx.nDate                 = mCursor.getLong(mCursor.getColumnIndex("date"));
                mExtraGrowDiaryItemEx.nTime                 = mCursor.getInt(mCursor.getColumnIndex("time"));
                mExtraGrowDiaryItemEx.strVirus              = mCursor.getString(mCursor.getColumnIndex("virus"));
                mExtraGrowDiaryItemEx.strWeek               = mCursor.getString(mCursor.getColumnIndex("week"));
                mExtraGrowDiaryItemEx.strMenu               = mCursor.getString(mCursor.getColumnIndex("menu"));
                mExtraGrowDiaryItemEx.strPosition           = mCursor.getString(mCursor.getColumnIndex("position"));
                mExtraGrowDiaryItemEx.strState              = mCursor.getString(mCursor.getColumnIndex("state"));
                mExtraGrowDiaryItemEx.strAmount             = mCursor.getString(mCursor.getColumnIndex("amount"));
                mExtraGrowDiaryItemEx.abImage               = mCursor.getBlob(mCursor.getColumnIndex("image"));
                mExtraGrowDiaryItemEx.strMemo               = mCursor.getString(mCursor.getColumnIndex("memo"));

                // The stored kind is the label of the button chosen when saving, so it is matched
                // against button text. Non-matching buttons reset the selection to 0 until a match
                // breaks the loop. If the stored label equals the third button's text, iterations
                // 0 and 1 select 0 and iteration 2 selects 2. With no match, kind 0 remains.
                if(mExtraGrowDiaryItemEx.strKind != null) {
                    for (int nIndex = 0; nIndex < mExtraPressedButtonKind.length; nIndex++) {
                        if (mExtraGrowDiaryItemEx.strKind.equals(mExtraPressedButtonKind[nIndex].getText().toString())) {
                            setChangeKind(nIndex);
                            break;
                        } else {
                            setChangeKind(0);
                        }
                    }
                }else {
                    setChangeKind(0);
                }

                ExtraDateTimeItemEx mExtraDateTimeItemEx = ExtraUtilCalendar.getDateTime(mExtraGrowDiaryItemEx.nDate);

                mYear = mExtraDateTimeItemEx.nYear;
                mMonth = mExtraDateTimeItemEx.nMonth;
                mDay = mExtraDateTimeItemEx.nDay;
                mHour = mExtraDateTimeItemEx.nHour;
                mMinute = mExtraDateTimeItemEx.nMinute;

                mExtraDrawableButtonDate[0].setText(String.format("%04d-%02d-%02d", mYear, mMonth + 1, mDay));
                // Hour and minute are zero-padded around the localized unit strings, so 9:05 shows
                // as "09", the hour string, " 05", then the minute string.
                mExtraDrawableButtonDate[1].setText(String.format("%02d" + hContext.getString(R.string.hour) + " %02d" + hContext.getString(R.string.minute), mHour, mMinute));

                // setTime only refreshes the label; mTime is assigned first so the left and right
                // buttons step from the loaded value.
                mTime = mExtraGrowDiaryItemEx.nTime;
                setTime(mTime);

                // A null menu column checks the first box; otherwise the comma-separated labels
                // are parsed back into checkbox states.
                if(mExtraGrowDiaryItemEx.strMenu == null) {
                    mCheckBoxMenu[0].setChecked(true);
                }else {
                    setMenuParsor(mExtraGrowDiaryItemEx.strMenu);
                }

                // Position uses the same label-matching rule as kind, falling back to index 0 when
                // nothing matches or the column is null.
                if(mExtraGrowDiaryItemEx.strPosition != null) {
                    for (int nIndex = 0; nIndex < mExtraPressedButtonPosition.length; nIndex++) {
                        if (mExtraGrowDiaryItemEx.strPosition.equals(mExtraPressedButtonPosition[nIndex].getText().toString())) {
                            setChangePosition(nIndex);
                            break;
                        } else {
                            setChangePosition(0);
                        }
                    }
                }else {
                    setChangePosition(0);
                }

                // Null amount or memo leaves the field as inflated rather than showing "null".
                if(mExtraGrowDiaryItemEx.strAmount != null) {
                    mEditTextAmount.setText(mExtraGrowDiaryItemEx.strAmount);
                }

                if(mExtraGrowDiaryItemEx.strMemo != null) {
                    mEditTextMemo.setText(mExtraGrowDiaryItemEx.strMemo);
                }
            }else {
                mActivityDiary.finish();
            }
        }catch (Exception e) {
            mActivityDiary.finish();
        }
    }

    /**
     * Parses the comma-separated menu string saveDatabase writes, with one slot per checkbox and
     * empty slots for unchecked boxes. Each non-empty token is compared with the BREAST_FEED
     * strings, and the box at the matching index is checked. Saved tokens come from checkbox
     * labels, so those labels must equal the BREAST_FEED strings in the same order for a save and
     * load to round-trip.
     */
    private void setMenuParsor(String strMenu) {
        StringBuffer sbMenu = new StringBuffer();
        String strTmp = null;
        int nLen = 0;
        sbMenu.append(strMenu);

        for(int nIndex = 0; nIndex < mCheckBoxMenu.length; nIndex++) {
            // Three cases follow. A positive index is a token before a comma. Index 0 is an empty
            // slot, which matches nothing, and the delete below drops just that comma. -1 means
            // the remainder has no comma and is the last token.
            nLen = sbMenu.indexOf(",");
            if(nLen > 0) {
                strTmp = sbMenu.substring(0, nLen);
                for(int nIndex1 = 0; nIndex1 < mCheckBoxMenu.length; nIndex1++) {
                    if(getString(Config.ARRAY.BREAST_FEED[nIndex1]).equals(strTmp)) {
                        mCheckBoxMenu[nIndex1].setChecked(true);
                        break;
                    }
                }
            }else if(nLen == -1) {
                // The remainder after the last comma is tried as a final token and the loop stops.
                // For "A,,B," with A and B at indices 0 and 2, the passes check box 0, skip the
                // empty slot, and check box 2. The fourth pass sees an empty remainder and breaks.
                strTmp = sbMenu.substring(0, sbMenu.length());
                for(int nIndex2 = 0; nIndex2 < mCheckBoxMenu.length; nIndex2++) {
                    if(getString(Config.ARRAY.BREAST_FEED[nIndex2]).equals(strTmp)) {
                        mCheckBoxMenu[nIndex2].setChecked(true);
                        break;
                    }
                }
                break;
            }
            // Removes the token and its comma so the next pass starts at the following slot; the
            // outer loop is capped at the number of checkboxes.
            sbMenu.delete(0, nLen + 1);
        }
    }

    /**
     * Dispatches by identity. The kind and position loops handle selection buttons, and the
     * else-if chain handles the remaining controls.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for(int nIndex = 0; nIndex < mExtraPressedButtonKind.length; nIndex++) {
                if(v == mExtraPressedButtonKind[nIndex]) {
                    setChangeKind(nIndex);
                    break;
                }
            }

            for(int nIndex = 0; nIndex < mExtraPressedButtonPosition.length; nIndex++) {
                if(v == mExtraPressedButtonPosition[nIndex]) {
                    setChangePosition(nIndex);
                    break;
                }
            }

            if(v == mExtraDrawableButtonDate[0]) {
                showDatePickerDialog();
            }else if(v == mExtraDrawableButtonDate[1]) {
                showTimePickerDialog();
            }else if(v == mExtraDrawableButtonLeft) {
                // The arrows step the duration by one minute and stop at the bounds: 0 stays 0 on
                // the left, and 1440 stays 1440 on the right.
                if(mTime > 0) {
                    setTime(--mTime);
                }
            }else if(v == mExtraDrawableButtonRight) {
                if(mTime < 1440) {
                    setTime(++mTime);
                }
            }else if(v == mButtonTime) {
                showTimeInput();
            }else if(v == mExtraDrawableButtonSave) {
                // The keyboard is hidden before save or delete, since both can end the activity.
                hideSoftKeyboard();
                saveDatabase();
            }else if(v == mExtraDrawableButtonDelete) {
                hideSoftKeyboard();
                delete();
            }

        }
    };

    /**
     * Asks for confirmation using the shown date and time labels as the message, and does nothing
     * while another dialog is open. Only a successful delete cancels the alarm and ends the
     * activity with result 4. Exceptions while building the dialog are swallowed.
     */
    private void delete() {
        String strMsg = mExtraDrawableButtonDate[0].getText().toString() + " (" + mExtraDrawableButtonDate[1].getText().toString() + ")";

        if (!mExtraCustomDialog.isShowing()) {
            try {
                // A new dialog replaces the field so the listeners below close this instance.
                mExtraCustomDialog = new ExtraCustomDialog(hContext);
                mExtraCustomDialog.setTitleText(R.string.grow_diary_delete_msg)
                        .setMessageText(strMsg)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                if (mExtraDatabase.delete("_id", mActivityDiary.getId() + "")) {
                                    deleteAlarm(mActivityDiary.getId());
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
            }catch(Exception e) {}
        }
    }

    /**
     * Opens a numeric input dialog for the duration, skipped while another dialog is showing.
     * Empty input becomes 0, and text that Integer.parseInt rejects, such as digits beyond int
     * range, becomes 1440. Anything above 1440 is clamped, so "90" gives 90 and "2000" gives 1440.
     */
    private void showTimeInput() {
        if (!mExtraCustomDialog.isShowing()) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(hContext);
                final InputMethodManager mInputMethodManager = (InputMethodManager) hContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                final EditText mEdit = mExtraCustomDialog.getInputEdit();

                mExtraCustomDialog.setInputType(InputType.TYPE_CLASS_NUMBER)
                        .setTitleText(R.string.diary_input_time_title)
                        .setmOnPositiveClickForResultListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickForResultListener() {
                            @Override
                            public void onPositive(String strResult) {
                                // The keyboard is hidden through the input's window token before
                                // the dialog goes away, while that token is still attached.
                                mInputMethodManager.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                if (strResult == null || "".equals(strResult)) {
                                    strResult = "0";
                                }

                                try {
                                    mTime = Integer.parseInt(strResult);
                                } catch (NumberFormatException e) {
                                    mTime = 1440;
                                }

                                if (mTime > 1440) {
                                    mTime = 1440;
                                }

                                setTime(mTime);
                            }
                        }).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                    @Override
                    public void onNegative() {
                        mInputMethodManager.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();

                // The keyboard request is posted 50 ms later on the current thread's looper, so it
                // runs after show has returned rather than inside this call.
                final Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInputMethodManager.showSoftInput(mEdit, 0);
                    }
                }, 50);

            }catch(Exception e) {}
        }
    }

    /**
     * Cancels the broadcast alarm for this record. AlarmManager matches a PendingIntent by
     * receiver, action and request code, so nId and the action string must equal those used when
     * the alarm was scheduled. From Android M onward FLAG_IMMUTABLE is added, and newer Android
     * versions require an explicit mutability flag.
     */
    private void deleteAlarm(int nId) {
        AlarmManager am = (AlarmManager) hContext.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(hContext, ExtraAlarmReceiver.class);
        i.setAction("aco.cryingbebe.action.VACCINATION_ALARM");
        PendingIntent pi = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pi = PendingIntent.getBroadcast(hContext, nId, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else {
            pi = PendingIntent.getBroadcast(hContext, nId, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        am.cancel(pi);
    }

    /**
     * Gathers the edited values and updates the row with this _id. It then cancels the record's
     * alarm and ends the activity with result 5. kind and position are stored as button labels,
     * which setData matches back to indices.
     */
    private void saveDatabase() {
        ContentValues mContentValues = new ContentValues();
        String strMenu = "";

        mContentValues.put("div", getString(Config.ARRAY.GROW_DIARY_DIV[0]));
        mContentValues.put("kind", mExtraPressedButtonKind[mKind].getText().toString());
        // mMonth is still zero-based here, the same form setData received from
        // ExtraUtilCalendar.getDateTime.
        mContentValues.put("date", ExtraUtilCalendar.getMilliSecond(mYear, mMonth, mDay, mHour, mMinute, 0));
        // Stores the duration label as shown, number followed by the minute string, rather than
        // mTime itself.
        mContentValues.put("time", mButtonTime.getText().toString());
        mContentValues.put("position", mExtraPressedButtonPosition[mPosition].getText().toString());
        mContentValues.put("amount", mEditTextAmount.getText().toString());
        mContentValues.put("memo", mEditTextMemo.getText().toString());

        // Every box adds a comma whether checked or not, so the string always has nine slots. With
        // boxes 0 and 2 checked and labels A and B, the result is "A,,B," followed by six more
        // commas.
        for(int nIndex = 0; nIndex < mCheckBoxMenu.length; nIndex++) {
            if(mCheckBoxMenu[nIndex].isChecked()) {
                strMenu += mCheckBoxMenu[nIndex].getText().toString();
            }
            strMenu += ",";
        }

        mContentValues.put("menu", strMenu);

        mExtraDatabase.update("_id", mActivityDiary.getId() + "", mContentValues);

        deleteAlarm(mActivityDiary.getId());

        mActivityDiary.setResultForFinish(5);
    }

    /**
     * Changes only the label; callers update mTime themselves.
     */
    private void setTime(int nTime) {
        mButtonTime.setText(nTime + getString(R.string.minute));
    }

    /**
     * Stores the picked 24-hour time and refreshes the time label in the same format setData uses.
     */
    private TimePickerDialog.OnTimeSetListener mOnTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;
            mExtraDrawableButtonDate[1].setText(String.format("%02d" + hContext.getString(R.string.hour) + " %02d" + hContext.getString(R.string.minute), mHour, mMinute));
        }
    };

    /**
     * monthOfYear is zero-based, so January arrives as 0 and is shown as "01".
     */
    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            mExtraDrawableButtonDate[0].setText(String.format("%04d-%02d-%02d", mYear, mMonth + 1, mDay));
        }
    };

    /**
     * A new dialog each time, seeded from the current fields so it opens on the record's date.
     */
    private void showDatePickerDialog() {
        mDatePickerDialog = new DatePickerDialog(hContext, android.R.style.Theme_Holo_Light, mOnDateSetListener, mYear, mMonth, mDay);
        mDatePickerDialog.show();
    }

    /**
     * The final true selects a 24-hour picker, matching the zero-padded hour label.
     */
    private void showTimePickerDialog() {
        mTimePickerDialog = new TimePickerDialog(hContext, mOnTimeSetListener, mHour, mMinute, true);
        mTimePickerDialog.show();
    }

    /**
     * Marks exactly the button at nPosition as selected and clears the others, then remembers the
     * index for saveDatabase.
     */
    private void setChangePosition(int nPosition) {

        for(int nIndex = 0; nIndex < mExtraPressedButtonPosition.length; nIndex++) {
            if(nIndex != nPosition) {
                mExtraPressedButtonPosition[nIndex].setOnClick(false);
                mExtraPressedButtonPosition[nIndex].onPressed(false);
            }else {
                mExtraPressedButtonPosition[nIndex].setOnClick(true);
                mExtraPressedButtonPosition[nIndex].onPressed(true);
            }
        }

        mPosition = nPosition;

    }

    /**
     * Selects one kind button and swaps the visible input sections. Kind 0 shows time with ml,
     * kind 1 shows the menu with g, kind 2 shows time and position with ml, and kind 3 shows time
     * with ml. Hidden sections keep their values and are still saved.
     */
    private void setChangeKind(int nKind) {

        for(int nIndex = 0; nIndex < mExtraPressedButtonKind.length; nIndex++) {
            if(nIndex != nKind) {
                mExtraPressedButtonKind[nIndex].setOnClick(false);
                mExtraPressedButtonKind[nIndex].onPressed(false);
            }else {
                mExtraPressedButtonKind[nIndex].setOnClick(true);
                mExtraPressedButtonKind[nIndex].onPressed(true);
            }
        }

        if(nKind == KIND_01) {
            mLinearLayoutTime.setVisibility(View.VISIBLE);
            mLinearLayoutMemu.setVisibility(View.GONE);
            mLinearLayoutPosition.setVisibility(View.GONE);
            mTextViewVolume.setText("ml");
        }else if(nKind == KIND_02) {
            mLinearLayoutTime.setVisibility(View.GONE);
            mLinearLayoutMemu.setVisibility(View.VISIBLE);
            mLinearLayoutPosition.setVisibility(View.GONE);
            mTextViewVolume.setText("g");
        }else if(nKind == KIND_03) {
            mLinearLayoutTime.setVisibility(View.VISIBLE);
            mLinearLayoutMemu.setVisibility(View.GONE);
            mLinearLayoutPosition.setVisibility(View.VISIBLE);
            mTextViewVolume.setText("ml");
        }else if(nKind == KIND_04) {
            mLinearLayoutTime.setVisibility(View.VISIBLE);
            mLinearLayoutMemu.setVisibility(View.GONE);
            mLinearLayoutPosition.setVisibility(View.GONE);
            mTextViewVolume.setText("ml");
        }

        mKind = nKind;
    }

    /**
     * Any view's token in the fragment's window serves to close the keyboard; the memo field is
     * used.
     */
    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) hContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEditTextMemo.getWindowToken(),0);
    }

    /**
     * Closes the database opened in initialize when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if(mExtraDatabase != null && mExtraDatabase.isOpen()) {
            mExtraDatabase.close();
        }

        super.onDestroy();
    }

    /**
     * The cast means this fragment can only be attached to an ActivityDiary; any other host throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hContext = activity;
        mActivityDiary = (ActivityDiary)activity;
    }

}

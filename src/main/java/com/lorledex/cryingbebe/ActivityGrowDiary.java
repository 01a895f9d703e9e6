/*
 * Shows a paged list of baby-care diary entries stored in a local SQLite table, and lets the user
 * add a quick entry by category, open an entry in ActivityDiary, or delete one with a long press.
 * Category buttons insert a row through addRow and then reload. Scrolling to the end loads the
 * next 30 rows through getDataBase. Child activities return result codes that release applies to
 * the in-memory list. All loading shares mArrayGrowDiaryItemEx, the adapter built on it, the
 * paging offset mListLimit, the mLockListView flag and the single open mCursor. initialize must
 * run before anything touches the database or the views, and createActionButton must run before
 * createQuickMenu.
 */
package com.lorledex.cryingbebe;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.adapter.ExtraGrowDiaryListAdapter;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.item.ExtraGrowDiaryItemEx;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.receiver.ExtraAlarmReceiver;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ActivityGrowDiary extends FragmentActivity {
    private final String          TAG                       = ActivityGrowDiary.class.getSimpleName();
    private final boolean         DEBUG                     = false;
    private ExtraDrawableButton   mExtraDrawableButtonDiaryWriteList= null;
    private ExtraDrawableButton   mExtraDrawableButtonBreastFeed= null;
    private ExtraDrawableButton   mExtraDrawableButtonDiaper    = null;
    private ExtraDrawableButton   mExtraDrawableButtonSleep     = null;
    private ExtraDrawableButton   mExtraDrawableButtonVaccination= null;
    private ExtraDrawableButton   mExtraDrawableButtonGrowNote  = null;
    private ExtraDrawableButton   mExtraDrawableButtonEtc       = null;
    private LayoutInflater        mLayoutInflater               = null;
    private LinearLayout          mLinearLayoutFooterLayout     = null;
    private LinearLayout          mLinearLayoutBaby             = null;
    private Calendar           mCalendar                     = null;
    private ExtraCustomDialog     mExtraCustomDialog            = null;
    /**
     * Backing list shared with mExtraGrowDiaryListAdapter, which is constructed on this same list.
     * Every change here is followed by notifyDataSetChanged so the ListView redraws.
     */
    private ArrayList<ExtraGrowDiaryItemEx> mArrayGrowDiaryItemEx  = null;
    private ListView              mListViewGrowDiaryList        = null;
    private ExtraGrowDiaryListAdapter mExtraGrowDiaryListAdapter   = null;
    private ExtraDatabase         mExtraDatabase                = null;
    /**
     * The only cursor this activity keeps open. It is closed before each replacement and again in
     * onDestroy.
     */
    private Cursor                mCursor                       = null;
    /**
     * True while a page load is pending or after a page came back empty. onScroll requests no
     * further page while it is set.
     */
    private boolean               mLockListView                 = false;
    /**
     * Row offset of the next page to load. It advances by 30 per page and is reset to 0 to rebuild
     * the list from the first page.
     */
    private int                   mListLimit                    = 0;
    /**
     * Set by deleteRow so the reload that follows keeps the current scroll position instead of
     * jumping to the top. getDataBase clears it again.
     */
    private boolean               mPrevDeleteFlag               = false;
    /**
     * Last scroll state reported by the ListView. onScroll uses it to ignore the first layout
     * pass, when the state is still idle.
     */
    private int                   mCurrentListViewState;
    /**
     * Row last opened with a tap. release uses it to know which local item a child activity
     * modified or deleted.
     */
    private int                   mListPosition                 = 0;
    // About quick menu
    private SlidingMenu           mSlidingMenu                  = null;
    private ExtraActionButton     mActionButton                 = null;

    /**
     * Set only when back actually leaves the activity, so onPause plays the slide-down exit
     * animation just for that case.
     */
    private boolean               mIsBackPressed                = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means FragmentActivity restores no saved
        // fragment state. Every launch starts from the layout and the database.
        super.onCreate(null);

        setContentView(R.layout.activity_grow_diary);

        setScreenOrientationPortrait();                                         // Set screen orientation to portrait

        // Must come first: it creates the database helper, the adapter and all view references
        // that the later calls use.
        initialize();

        createActionButton();
        // Depends on mActionButton from createActionButton, because the menu is handed to that
        // button.
        createQuickMenu();

        // First load: mListLimit is 0 here, so this fills the list from the first page.
        getDataBase();

        setTitleSize();
    }

    /**
     * Any IllegalStateException from the orientation request is ignored and the activity keeps
     * whatever orientation it has.
     */
    private void setScreenOrientationPortrait() {
        try {
            // Set screen orientation to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch (IllegalStateException ex) {
        }
    }

    private void initialize() {
        mExtraCustomDialog = new ExtraCustomDialog(ActivityGrowDiary.this);
        mExtraDatabase = new ExtraDatabase(ActivityGrowDiary.this);

        mCalendar = new GregorianCalendar();
        mArrayGrowDiaryItemEx = new ArrayList<>();
        // The adapter receives the same list object that getDataBase and release mutate, so no
        // separate copy has to be kept in sync.
        mExtraGrowDiaryListAdapter = new ExtraGrowDiaryListAdapter(ActivityGrowDiary.this, R.layout.row_grow_list, mArrayGrowDiaryItemEx);

        // Initialize UI
        mExtraDrawableButtonDiaryWriteList = findViewById(R.id.ActivityGrowDiary_ExtraDrawableButton_DiaryWriteList);
        mLinearLayoutBaby = findViewById(R.id.ActivityGrowDiary_LinearLayout_Baby);
        mExtraDrawableButtonBreastFeed = findViewById(R.id.ActivityGrowDiary_ExtraDrawableButton_BreastFeed);
        mExtraDrawableButtonDiaper = findViewById(R.id.ActivityGrowDiary_ExtraDrawableButton_Diaper);
        mExtraDrawableButtonSleep = findViewById(R.id.ActivityGrowDiary_ExtraDrawableButton_Sleep);
        mExtraDrawableButtonVaccination = findViewById(R.id.ActivityGrowDiary_ExtraDrawableButton_Vaccination);
        mExtraDrawableButtonGrowNote = findViewById(R.id.ActivityGrowDiary_ExtraDrawableButton_GrowNote);
        mExtraDrawableButtonEtc = findViewById(R.id.ActivityGrowDiary_ExtraDrawableButton_Etc);

        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mListViewGrowDiaryList = findViewById(R.id.ActivityGrowDiary_ListView_DiaryList);

        //------------------------------------ About footer ------------------------------------
        mListViewGrowDiaryList.addFooterView(mLayoutInflater.inflate(R.layout.footer_board_loading, null));

        // Progress row inside the list footer. getDataBase and onScroll show and hide it around
        // each page load.
        mLinearLayoutFooterLayout = findViewById(R.id.FooterBoardLoading_LinearLayout_FooterLayout);
        //--------------------------------------------------------------------------------------

        mListViewGrowDiaryList.setOnScrollListener(mOnScrollListener);
        // The footer is added before setAdapter, as older ListView versions require. As a result,
        // getCount is always one more than the number of diary rows.
        mListViewGrowDiaryList.setAdapter(mExtraGrowDiaryListAdapter);
        mListViewGrowDiaryList.setOnItemClickListener(mOnItemClickListener);
        mListViewGrowDiaryList.setOnItemLongClickListener(mOnItemLongClickListener);

        mExtraDrawableButtonDiaryWriteList.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonBreastFeed.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonDiaper.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonSleep.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonVaccination.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonGrowNote.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonEtc.setOnClickListener(mOnClickListener);

        // Set database value
        mExtraDatabase.setDatabaseName("db_grow_diary.db");
        mExtraDatabase.setTableName("tb_grow_diary");
        // Table settings only; the helper uses these names, version and column list when it opens
        // or creates the table. getDataBase and release read a subset of these columns by name.
        mExtraDatabase.setDatabaseVersion(3);
        mExtraDatabase.setCreateQuery("("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "div TEXT, "
                + "kind TEXT, "
                + "date TEXT, "
                + "time TEXT, "
                + "virus TEXT, "
                + "week TEXT, "
                + "menu TEXT, "
                + "position TEXT, "
                + "state TEXT, "
                + "amount TEXT, "
                + "alarm_msg TEXT, "
                + "image BLOB, "
                + "sub_01 TEXT, "
                + "sub_02 TEXT, "
                + "sub_03 TEXT, "
                + "sub_04 TEXT, "
                + "sub_05 TEXT, "
                + "sub_06 BLOB, "
                + "sub_07 BLOB, "
                + "sub_08 BLOB, "
                + "sub_09 BLOB, "
                + "sub_10 BLOB, "
                + "memo TEXT"
                + ")");
    }

    private void createActionButton() {
        // The floating action button is a 45 dp square converted to pixels for this screen's
        // density.
        int nButtonSize = (int)RioDisplay.convertDpToPixel(ActivityGrowDiary.this, 45);

        mActionButton = new ExtraActionButton(ActivityGrowDiary.this);
        mActionButton.setActivity(ActivityGrowDiary.this);
        mActionButton.setButtionImageResource(R.drawable.btn_action);
        mActionButton.setButtonWidth(nButtonSize);
        mActionButton.setButtonHeight(nButtonSize);
        mActionButton.initialize();
    }

    private void createQuickMenu() {
        // Set quick menu
        mSlidingMenu = new SlidingMenu(ActivityGrowDiary.this);
        // The action button gets the menu so it can toggle it. The menu must be created before the
        // button's first use.
        mActionButton.setSlidingMenu(mSlidingMenu);

        // Sizes are worked out in dp. For a 360 dp wide screen, fSplitWidthDp is 240, so a drag
        // starting in the left 240 dp opens the menu. The behind offset is 360 - 220 = 140 dp,
        // which leaves a 220 dp wide menu panel.
        float   fWidthDp = RioDisplay.convertPixelToDp(ActivityGrowDiary.this, RioDisplay.getDisplayWidth(ActivityGrowDiary.this));
        float   fSplitWidthDp = fWidthDp / 1.5f;
        int     nWidthSubTemp = 220;

        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setShadowWidth((int)RioDisplay.convertDpToPixel(ActivityGrowDiary.this,15));
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mSlidingMenu.setTouchmodeMarginThreshold((int)RioDisplay.convertDpToPixel(ActivityGrowDiary.this, (int)fSplitWidthDp));
        mSlidingMenu.setBehindOffset((int)RioDisplay.convertDpToPixel(ActivityGrowDiary.this, (int)(fWidthDp - nWidthSubTemp)));
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setBehindScrollScale(0f);
        mSlidingMenu.attachToActivity(ActivityGrowDiary.this, SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
        mSlidingMenu.setOnClosedListener(mOnClosedListener);
        mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open quick menu. Only a second press leaves the activity.
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent(true);
        }
        else {
            mIsBackPressed = true;

            super.onBackPressed();
        }
    }

    // When open quick menu
    private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {
        @Override
        public void onOpened() {
            // While the menu is open, it is registered with ExtraSlidingMenu. onClosed clears the
            // registration with null.
            ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
        }
    };

    // When close quick menu
    private SlidingMenu.OnClosedListener mOnClosedListener = new SlidingMenu.OnClosedListener() {
        @Override
        public void onClosed() {
            ExtraSlidingMenu.setSlidingMenu(null);
        }
    };

    // When list scrolled
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            // i is the first visible position, i1 the visible count and i2 the total count
            // including the footer. For example, first 25 plus 6 visible is 31, which is at least
            // a total of 31, so the last row is on screen.
            boolean bLastItemVisibleFlag = (i + i1) >= i2;
            View mView = absListView.getChildAt(0);

            // Loads only when no load is pending and the user is actually scrolling. The idle
            // state at first layout does not trigger an extra page.
            if (!mLockListView && bLastItemVisibleFlag && (mCurrentListViewState != SCROLL_STATE_IDLE)) {
                // Show bottom progress bar
                mLinearLayoutFooterLayout.setVisibility(View.VISIBLE);

                // Locked before posting so repeated onScroll calls during the 50 ms delay do not
                // queue more loads. getDataBase unlocks it.
                mLockListView = true;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDataBase();
                    }
                }, 50);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mCurrentListViewState = scrollState;
        }
    };

    // When list item clicked
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int nPosition, long l) {
            // With 30 rows plus the footer, getCount is 31. A tap on the footer at position 30
            // gives 31 <= 31 and is ignored, so only real rows reach mArrayGrowDiaryItemEx.get.
            if (adapterView == mListViewGrowDiaryList) {
                // This check for prevent occuring crash 
                if (mListViewGrowDiaryList.getCount() <= (nPosition + 1)) return;

                // Remembered so release can update or remove this same item when ActivityDiary
                // returns.
                mListPosition = nPosition;

                showActivityDiary(nPosition);
            }
        }
    };

    // When list item long clicked
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int nPosition, long l) {
            boolean bResult = false;

            // Same footer guard as the tap handler: a long press on the footer row is not consumed
            // and opens no dialog.
            if (adapterView == mListViewGrowDiaryList) {
                // This check for prevent occuring crash 
                if (mListViewGrowDiaryList.getCount() <= (nPosition + 1)) return bResult;

                Vibrator mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

                // A 50 ms vibration confirms the long press before the delete dialog appears.
                mVibrator.vibrate(50);

                // The date text shown in the pressed row becomes the dialog message, so the user
                // sees which entry will be deleted.
                String strDate = ((TextView)view.findViewById(R.id.RowGrowList_TextView_Date)).getText().toString();

                showDeleteRow(strDate, nPosition);

                bResult = true;
            }

            return bResult;
        }
    };

    // When button clicked
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Four categories map to addRow indexes 0 to 4 and insert immediately. The write-list
            // and grow-note buttons open other screens instead.
            if (v == mExtraDrawableButtonDiaryWriteList) {
                showActivityDiaryWriteList();
            }
            else if (v == mExtraDrawableButtonBreastFeed) {
                addRow(0);
            }
            else if (v == mExtraDrawableButtonDiaper) {
                addRow(1);
            }
            else if (v == mExtraDrawableButtonSleep) {
                addRow(2);
            }
            else if (v == mExtraDrawableButtonVaccination) {
                addRow(3);
            }
            else if (v == mExtraDrawableButtonGrowNote) {
                showActivityBoardListGrowNote();
            }
            else if (v == mExtraDrawableButtonEtc) {
                addRow(4);
            }
        }
    };

    private void showActivityDiary(int nPosition) {
        Intent mIntent = new Intent(ActivityGrowDiary.this, ActivityDiary.class);

        // ActivityDiary receives the list position, a tab index that the adapter derives from the
        // row's div text, and the row's _id.
        mIntent.putExtra("diary_index", nPosition);
        mIntent.putExtra("tab_index", mExtraGrowDiaryListAdapter.getDivIndex(mArrayGrowDiaryItemEx.get(nPosition).strDiv));
        mIntent.putExtra("_id", mArrayGrowDiaryItemEx.get(nPosition).nId);

        // Request code 17 is one of the two codes onActivityResult forwards to release.
        startActivityForResult(mIntent, 17);
    }

    private void showDeleteRow(String strMsg, final int nPosition) {
        // Ignores a second long press while a dialog is already up, so at most one delete prompt
        // is shown.
        if (mExtraCustomDialog.isShowing()) return;

        try {
            // A fresh dialog is built for every prompt. The listeners below refer to the field, so
            // they act on this new instance.
            mExtraCustomDialog = new ExtraCustomDialog(ActivityGrowDiary.this);
            mExtraCustomDialog.setTitleText(R.string.grow_diary_delete_msg);
            mExtraCustomDialog.setMessageText(strMsg);

            mExtraCustomDialog.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                @Override
                public void onPositive() {
                    mExtraCustomDialog.dismiss();
                    mExtraCustomDialog.cancel();

                    // The row is deleted only after the dialog is closed, and only from the
                    // confirm button.
                    deleteRow(nPosition);
                }
            });
            mExtraCustomDialog.setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                @Override
                public void onNegative() {
                    mExtraCustomDialog.dismiss();
                    mExtraCustomDialog.cancel();
                }
            });
            mExtraCustomDialog.show();
        }
        catch (Exception ex) {
        }
    }

    private void deleteRow(int nPosition) {
        // The row is removed by its _id. Only a successful delete cancels its alarm and reloads
        // the list.
        if (mExtraDatabase.delete("_id", "" + mArrayGrowDiaryItemEx.get(nPosition).nId)) {
            // This code for deleting alarm
            deleteAlarm(mArrayGrowDiaryItemEx.get(nPosition).nId);

            // The reload restarts at offset 0 and rebuilds the list from the first page. The flag
            // stops getDataBase from scrolling back to the top afterwards.
            mPrevDeleteFlag = true;
            mListLimit      = 0;

            getDataBase();
        }
    }

    private void deleteAlarm(int nId) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent       intent       = new Intent(ActivityGrowDiary.this, ExtraAlarmReceiver.class);

        // AlarmManager.cancel only matches a PendingIntent equal to the one that was scheduled:
        // same receiver class, same action and the row _id as request code.
        intent.setAction("aco.cryingbebe.action.VACCINATION_ALARM");

        PendingIntent sender = null;

        // From Android M the immutable flag is added; earlier versions do not have it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sender = PendingIntent.getBroadcast(ActivityGrowDiary.this, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        else {
            sender = PendingIntent.getBroadcast(ActivityGrowDiary.this, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // If no alarm was ever set for this _id, cancel has nothing to match and changes nothing.
        alarmManager.cancel(sender);
    }

    private void getDataBase() {
        // Refreshes the helper's view of the table, so getCount reflects inserts and deletes made
        // since the last load.
        mExtraDatabase.restore();

        // With an empty table, the list is cleared and the empty-state layout is shown in place of
        // the list footer.
        if (mExtraDatabase.getCount() == 0) {
            mArrayGrowDiaryItemEx.clear();
            mExtraGrowDiaryListAdapter.notifyDataSetChanged();
            mLinearLayoutBaby.setVisibility(View.VISIBLE);
            mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
        }
        else {
            mLinearLayoutBaby.setVisibility(View.GONE);
            mLinearLayoutFooterLayout.setVisibility(View.VISIBLE);

            // Offset 0 means a full reload, so old items are dropped. A larger offset appends the
            // next page after the loaded items.
            if (mListLimit == 0) {
                mArrayGrowDiaryItemEx.clear();
            }

            // The previous page's cursor is closed before it is replaced, so only one cursor stays
            // open.
            if (mCursor != null && !mCursor.isClosed()) mCursor.close();
            // Asks for up to 30 rows starting at mListLimit, with _id as the ordering column. For
            // example, the third scroll load uses offset 60.
            mCursor = mExtraDatabase.getSelect(mListLimit, 30, "_id");

            while (mCursor.moveToNext()) {
                ExtraGrowDiaryItemEx mExtraGrowDiaryItemEx = new ExtraGrowDiaryItemEx();

                mExtraGrowDiaryItemEx.nId         = mCursor.getInt(mCursor.getColumnIndex("_id"));
                mExtraGrowDiaryItemEx.strDiv      = mCursor.getString(mCursor.getColumnIndex("div"));
                mExtraGrowDiaryItemEx.strKind     = mCursor.getString(mCursor.getColumnIndex("kind"));
                mExtraGrowDiaryItemEx.nDate       = mCursor.getLong(mCursor.getColumnIndex("date"));
                mExtraGrowDiaryItemEx.nTime       = mCursor.getInt(mCursor.getColumnIndex("time"));
                mExtraGrowDiaryItemEx.strVirus    = mCursor.getString(mCursor.getColumnIndex("virus"));
                mExtraGrowDiaryItemEx.strWeek     = mCursor.getString(mCursor.getColumnIndex("week"));
                mExtraGrowDiaryItemEx.strMenu     = mCursor.getString(mCursor.getColumnIndex("menu"));
                mExtraGrowDiaryItemEx.strPosition = mCursor.getString(mCursor.getColumnIndex("position"));
                mExtraGrowDiaryItemEx.strState    = mCursor.getString(mCursor.getColumnIndex("state"));
                mExtraGrowDiaryItemEx.strAmount   = mCursor.getString(mCursor.getColumnIndex("amount"));
                mExtraGrowDiaryItemEx.strMemo     = mCursor.getString(mCursor.getColumnIndex("memo"));

                mArrayGrowDiaryItemEx.add(mExtraGrowDiaryItemEx);
            }

            // The offset advances by the page size even when fewer rows came back. For example,
            // after the first load it is 30, and the next scroll asks from row 30.
            mListLimit = mListLimit + 30;

            try {
                // Unlocks paging after each load. A page with no rows locks it again, because
                // there is nothing further to fetch.
                mLockListView = false;

                if (mCursor == null || mCursor.getCount() == 0) {
                    mLockListView = true;
                    mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
                }
            }
            catch (Exception ex) {
            }

            mExtraGrowDiaryListAdapter.notifyDataSetChanged();

            // Set current list position to top
            if (!mPrevDeleteFlag && mListLimit == 30) {
                // mListLimit equals 30 only right after a load from offset 0, so a fresh load, but
                // not a paging or post-delete load, scrolls to the first row. The 100 ms delay
                // lets the ListView apply the new data first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListViewGrowDiaryList.setSelection(0);
                    }
                }, 100);
            }

            // Hide bottom progress bar
            mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);

            // Cleared so only the single reload right after a delete keeps its scroll position.
            mPrevDeleteFlag = false;
        }
    }

    private void showActivityDiaryWriteList() {
        Intent mIntent = new Intent(ActivityGrowDiary.this, ActivityDiaryWriteList.class);
        startActivityForResult(mIntent, 19);
    }

    private void showActivityBoardListGrowNote() {
        // Looks up the position of the board name in Config.ARRAY.BOARD_LIST. If it is missing,
        // bo_index is not put at all, and ActivityBoardList gets no index.
        final String strBoardName = "growth_diary";
        int    nIndex = 0;
        Intent mIntent = new Intent(ActivityGrowDiary.this, ActivityBoardList.class);
        int    nSize = Config.ARRAY.BOARD_LIST.length;

        for(int i=0; i<nSize; i++) {
            if (Config.ARRAY.BOARD_LIST[i].equals(strBoardName)) {
                nIndex = i;
                mIntent.putExtra("bo_index", nIndex);
                break;
            }
        }

        // Started without a result, so returning from the board list does not reload this diary.
        startActivity(mIntent);
        overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }

    private void addRow(int nIndex) {
        ContentValues contentValues = new ContentValues();

        // The div column stores the localized category label. An index outside 0 to 4 inserts a
        // row with no div.
        switch(nIndex) {
            case 0:
                contentValues.put("div", getString(R.string.grow_diary_text_breast_feed));
                break;
            case 1:
                contentValues.put("div", getString(R.string.grow_diary_text_diaper));
                break;
            case 2:
                contentValues.put("div", getString(R.string.grow_diary_text_sleep));
                break;
            case 3:
                contentValues.put("div", getString(R.string.grow_diary_text_vaccination));
                break;
            case 4:
                contentValues.put("div", getString(R.string.grow_diary_text_etc));
                break;
            default: break;
        }

        // Each new row gets the moment the button was pressed.
        mCalendar = new GregorianCalendar();
        // Each field of the current time is passed separately, with MONTH zero-based as Calendar
        // returns it, and stored as milliseconds in the date column. getDataBase later reads it
        // back with getLong.
        contentValues.put("date", ExtraUtilCalendar.getMilliSecond(     // Create date milli second
                    mCalendar.get(Calendar.YEAR),
                    mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH),
                    mCalendar.get(Calendar.HOUR_OF_DAY),
                    mCalendar.get(Calendar.MINUTE),
                    mCalendar.get(Calendar.SECOND)));

        // Insert to database
        if (mExtraDatabase.insert(contentValues)) {
            // A successful insert reloads from the first page, so the new row appears in the list
            // that getSelect returns.
            mListLimit = 0;
            getDataBase();
        }
    }

    private void setTitleSize() {
        // The write-list button is fixed at 41 by 28 dp, converted to pixels for this screen.
        final int   nWidthWriteList     = 41;
        final int   nHeightWriteList    = 28;

        int    nDpWidthWriteList        = (int)RioDisplay.convertDpToPixel(ActivityGrowDiary.this, nWidthWriteList);
        int    nDpHeightWriteList       = (int)RioDisplay.convertDpToPixel(ActivityGrowDiary.this, nHeightWriteList);

        RioWidget.setWidth(mExtraDrawableButtonDiaryWriteList,   nDpWidthWriteList);
        RioWidget.setHeight(mExtraDrawableButtonDiaryWriteList,  nDpHeightWriteList);
    }

    private void release(int nResult) {
        // resultCode comes straight from the child activity: 5 means one row changed, 4 means it
        // was deleted and 7 means rows were added. Any other code only refreshes the adapter.
        switch(nResult) {
            // Row modified
            case 5 :
                try {
                    if (mCursor != null && !mCursor.isClosed()) mCursor.close();
                    // Re-reads just the row at mListPosition by its _id and updates that item in
                    // place. Other loaded rows and the paging offset are untouched.
                    mCursor = mExtraDatabase.getSelect("_id", "" + mArrayGrowDiaryItemEx.get(mListPosition).nId, "_id");

                    if (mCursor != null && mCursor.getCount() > 0) {
                        // Only the first matching row is used. If no row matches, the item keeps
                        // its old values.
                        mCursor.moveToNext();

                        mArrayGrowDiaryItemEx.get(mListPosition).nId         = mCursor.getInt(mCursor.getColumnIndex("_id"));
                        mArrayGrowDiaryItemEx.get(mListPosition).strDiv      = mCursor.getString(mCursor.getColumnIndex("div"));
                        mArrayGrowDiaryItemEx.get(mListPosition).strKind     = mCursor.getString(mCursor.getColumnIndex("kind"));
                        mArrayGrowDiaryItemEx.get(mListPosition).nDate       = mCursor.getLong(mCursor.getColumnIndex("date"));
                        mArrayGrowDiaryItemEx.get(mListPosition).nTime       = mCursor.getInt(mCursor.getColumnIndex("time"));
                        mArrayGrowDiaryItemEx.get(mListPosition).strVirus    = mCursor.getString(mCursor.getColumnIndex("virus"));
                        mArrayGrowDiaryItemEx.get(mListPosition).strWeek     = mCursor.getString(mCursor.getColumnIndex("week"));
                        mArrayGrowDiaryItemEx.get(mListPosition).strMenu     = mCursor.getString(mCursor.getColumnIndex("menu"));
                        mArrayGrowDiaryItemEx.get(mListPosition).strPosition = mCursor.getString(mCursor.getColumnIndex("position"));
                        mArrayGrowDiaryItemEx.get(mListPosition).strState    = mCursor.getString(mCursor.getColumnIndex("state"));
                        mArrayGrowDiaryItemEx.get(mListPosition).strAmount   = mCursor.getString(mCursor.getColumnIndex("amount"));
                        mArrayGrowDiaryItemEx.get(mListPosition).strMemo     = mCursor.getString(mCursor.getColumnIndex("memo"));
                    }
                }
                catch (Exception ex) {
                }
                break;
            // Row deleted
            case 4 :
                // Removes the item locally and moves the paging offset back by one, so the later
                // pages start at the row that followed the loaded ones.
                mArrayGrowDiaryItemEx.remove(mListPosition);
                mListLimit--;

                // The table is checked again after removal. When it is empty, the empty-state
                // layout is shown and the list and footer are cleared.
                mExtraDatabase.restore();

                if (mExtraDatabase.getCount() == 0) {
                    mArrayGrowDiaryItemEx.clear();
                    mLinearLayoutBaby.setVisibility(View.VISIBLE);
                    mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
                }
                break;
            // Row added
            case 7 :
                // Rows added elsewhere are picked up by a full reload from offset 0.
                mListLimit = 0;
                getDataBase();
                break;
            default :
                break;
        }

        // Notify to detect change
        mExtraGrowDiaryListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two requests this activity starts with a result are forwarded to release. Any
        // other request code is left to the superclass.
        if ((requestCode == 17) || (requestCode == 19)) {
            release(resultCode);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before the database, so no cursor outlives its connection.
        if (mCursor != null && !mCursor.isClosed()) mCursor.close();
        if (mExtraDatabase != null && mExtraDatabase.isOpen()) mExtraDatabase.close();

        // Walks the whole view tree to release its drawables before the activity is destroyed.
        RioRecycle.recursiveRecycle(getWindow().getDecorView());
        System.gc();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Set exit animation
        if (mIsBackPressed) {
            // Plays the slide-down exit only after a real back exit. A pause caused by opening a
            // child screen keeps that screen's own animation.
            overridePendingTransition(R.anim.nothing, R.anim.disappear_to_bottom);
        }

        super.onPause();
    }
}

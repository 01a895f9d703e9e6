/*
 * Lists saved photobooks kept in a SQLite table through ExtraDatabase and lets the user reopen or
 * delete them. onCreate configures the database and reads every row that has a thumbnail.
 * Consecutive rows that share a title_date become one list entry, and the list is then bound to
 * the adapter. A tap reloads all rows of that title into page items and hands them to
 * ActivityPhotoBookSetting; when that screen returns RESULT_OK the list is rebuilt. A long press
 * asks for confirmation and deletes a title, and either of two broadcast actions closes the
 * screen.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorledex.cryingbebe.adapter.ExtraPhotobookLoadDataAdapter;
import com.lorledex.cryingbebe.item.ExtraPhotoBookListItemEx;
import com.lorledex.cryingbebe.item.ExtraPhotobookLoadDataItemEx;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.belvevel.util.RioRecycle;

import java.util.ArrayList;

public class ActivityPhotobookLoadData extends Activity {

	private ListView mListViewLoadData;
	private ExtraPhotobookLoadDataAdapter mExtraPhotobookLoadDataAdapter;

	/**
	 * One entry per photobook title. getPathOfAllList fills it and the adapter shares it, so any
	 * change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<ExtraPhotobookLoadDataItemEx> mArrayPhotobookLoadDataItemEx;

	private Button mActivityPhotobookLoadDataButtonBackpressed;
	private TextView mTextViewTitle;
	private ExtraCustomDialog mExtraCustomDialog;
	private ExtraDatabase mExtraDatabase;
	/**
	 * Cursor shared by getPathOfAllList and loadDBToItem. Each of them closes and nulls it, and
	 * onDestroy closes it if a query left it open.
	 */
	private Cursor mCursor;

	/**
	 * List position chosen by the last long press, read when the delete dialog is confirmed. The
	 * constructor's 1 is always replaced before the dialog can be shown.
	 */
	private int mDeletePosition;

	private boolean mIsBackPressed;

	/**
	 * Page items of the tapped photobook. They are rebuilt on each tap and sent to
	 * ActivityPhotoBookSetting as a parcelable list extra.
	 */
	private ArrayList<ExtraPhotoBookListItemEx> mArrayExtraPhotoBookListSelectItemEx;

	private BroadcastReceiver mBroadcastReceiver = null;

	private final String TAG = ActivityPhotobookLoadData.class.getSimpleName();
	private final boolean DEBUG = false;

	private Context hContext = this;

	public ActivityPhotobookLoadData() {
		mListViewLoadData = null;
		mExtraPhotobookLoadDataAdapter = null;
		mArrayPhotobookLoadDataItemEx = null;

		mActivityPhotobookLoadDataButtonBackpressed = null;

		mTextViewTitle = null;

		mExtraCustomDialog = null;
		mExtraDatabase = null;
		mCursor = null;

		mDeletePosition = 1;

		mIsBackPressed = false;

		mArrayExtraPhotoBookListSelectItemEx = null;

		mBroadcastReceiver = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photobook_load_data);
		setScreenOrientationPortrait();
		// initialize must run before setTitle, which uses the title view that initialize looks up.
		initialize();
		registerBroadcastReceiver(); // 포토북 저장관련 Broadcast Receiver 등록
		setTitle();
	}

	/** 화면 세로 모드 설정 (Java) */
	private void setScreenOrientationPortrait() {
		try {
			// An IllegalStateException from this request is ignored, leaving the orientation as it
			// was.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException ise) {
		}
	}

	private void initialize() {
		mExtraCustomDialog = new ExtraCustomDialog(this);

		mTextViewTitle = (TextView) findViewById(R.id.ActivityPhotobookLoadData_TextView_Title);

		mActivityPhotobookLoadDataButtonBackpressed = (Button) findViewById(R.id.ActivityPhotobookLoadData_Button_onBackPressed);

		mArrayPhotobookLoadDataItemEx = new ArrayList<ExtraPhotobookLoadDataItemEx>();
		mArrayExtraPhotoBookListSelectItemEx = new ArrayList<ExtraPhotoBookListItemEx>();

		mExtraDatabase = new ExtraDatabase(this);
		// openDatabase only sets parameters, so it must come before getPathOfAllList, which calls
		// restore() and queries.
		openDatabase();
		getPathOfAllList();

		// The adapter wraps the same ArrayList that was just filled, so later clear and add calls
		// show up after notifyDataSetChanged.
		mExtraPhotobookLoadDataAdapter = new ExtraPhotobookLoadDataAdapter(
				this, R.layout.row_photobook_load_data,
				mArrayPhotobookLoadDataItemEx);
		mListViewLoadData = (ListView) findViewById(R.id.ActivityPhotobookLoadData_ListView);
		mListViewLoadData.setOnItemClickListener(mOnItemClickListener);
		mListViewLoadData.setOnItemLongClickListener(mOnItemLongClickListener);
		mListViewLoadData.setAdapter(mExtraPhotobookLoadDataAdapter);

		mActivityPhotobookLoadDataButtonBackpressed
				.setOnClickListener(mOnClickListener);
	}

	private void openDatabase() {
		// Only records the file, table, version and column definition on ExtraDatabase; no query
		// runs here. The date_time column is later split on a tab in loadDBToItem.
		String str_database_name = "db_new_photo_book.db";
		String str_table_name = "tb_new_photo_book";
		int n_database_version = 3;
		String str_sql_table = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title_date TEXT, " + "th_url TEXT, "
				+ "url TEXT, end_url TEXT, "
				+ "is_page_full INT, count INT, width INT, height INT, is_select INT, number INT, date_time TEXT)";
		mExtraDatabase.setDatabaseName(str_database_name);
		mExtraDatabase.setTableName(str_table_name);
		mExtraDatabase.setDatabaseVersion(n_database_version);
		mExtraDatabase.setCreateQuery(str_sql_table);
	}

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mActivityPhotobookLoadDataButtonBackpressed) {
				onBackPressed();
			}
		}
	};

	private void setTitle() {
		String title = getString(R.string.activity_potobook_textview_title)
				+ "<br><small><small>> "
				+ getString(R.string.activity_photo_book_load_textview_title)
				+ "</small></small>";
		mTextViewTitle.setText(Html.fromHtml(title));
	}

	private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent,
				View view, int position, long id) {
			// Positions at or past the end of the list are ignored before the list is indexed.
			if (parent == mListViewLoadData) {
				if (mArrayPhotobookLoadDataItemEx.size() <= position)
					return;
				loadDBToItem(position);
			}
		}
	};

	/** 포토북 저장관련 Broadcast Receiver 등록 */
	private void registerBroadcastReceiver() {
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Either action ends this screen; the receiver stays registered until onDestroy.
				if (action.equals("aco.cryingbebe.action.PHOTO_BOOK_ALL_FINISH")
						|| action.equals("aco.cryingbebe.action.PHOTO_BOOK_LIST_UNFINISH")) {
					finish();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("aco.cryingbebe.action.PHOTO_BOOK_ALL_FINISH");
		intentFilter.addAction("aco.cryingbebe.action.PHOTO_BOOK_LIST_UNFINISH");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private final AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(android.widget.AdapterView<?> parent,
				View view, int position, long id) {
			boolean bRet = false;
			if (parent == mListViewLoadData) {
				if (position >= 0) {
					// Returning true consumes the long press, so the item click listener does not
					// also fire.
					bRet = true;
					mDeletePosition = position;
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					// A 50 ms vibration before the confirmation dialog.
					vibrator.vibrate(50);
					showDeleteContent();
				}
			}
			return bRet;
		}
	};

	private void showDeleteContent() {
		/** Dialog */
		if (mExtraCustomDialog.isShowing() == false) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog
						.setMessageText(R.string.str_photobook_delete_message)
						.setOnPositiveClickListener(R.string.confirm,
								new ExtraCustomDialog.OnPositiveClickListener() {
									@Override
									public void onPositive() {
										mExtraCustomDialog.dismiss();
										mExtraCustomDialog.cancel();
										deleteDBToItem(mDeletePosition);
									}
								})
						.setOnNegativeClickListener(R.string.cancel,
								new ExtraCustomDialog.OnNegativeClickListener() {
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

	private void deleteDBToItem(int position) {
		if (mExtraDatabase != null) {
			// The title is read before remove(), because removal shifts later items down by one
			// index. The database delete matches on title_date, the same key the list was grouped
			// by.
			String title_date_name = mArrayPhotobookLoadDataItemEx
					.get(position).strTitle;
			mExtraDatabase.delete("title_date", title_date_name);
			mArrayPhotobookLoadDataItemEx.remove(position);
			mExtraPhotobookLoadDataAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Overload used while the list is built, to drop titles beyond the cap; it leaves the
	 * in-memory list unchanged.
	 */
	private void deleteDBToItem(String title_date_name) {
		if (mExtraDatabase != null) {
			mExtraDatabase.delete("title_date", title_date_name);
		}
	}

	private void loadDBToItem(int position) {
		String title_date_name = mArrayPhotobookLoadDataItemEx.get(position).strTitle;

		// Cleared first because this list is reused across taps and the loop below only appends.
		mArrayExtraPhotoBookListSelectItemEx.clear();

		mExtraDatabase.restore();
		// An empty table launches nothing. A non-empty table launches the setting screen even when
		// the query returns no rows.
		if (mExtraDatabase.getCount() > 0) {
			// sqlEscapeString quotes the title, so a title that contains an apostrophe still forms
			// a valid literal.
			String szQuery 	= "SELECT * FROM tb_new_photo_book WHERE title_date = "+DatabaseUtils.sqlEscapeString(String.valueOf(title_date_name))+" ORDER BY _id ASC";
			mCursor = mExtraDatabase.getSelect(szQuery);

			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					// A row whose read throws, such as a null date_time reaching indexOf, is
					// dropped while later rows still load.
					try {
						ExtraPhotoBookListItemEx itemEx = new ExtraPhotoBookListItemEx();

						String strContent 	= "";
						String strFrontColor = "";
						String strBackColor = "";
						String strPath 		= "";

						// date_time holds "content\tcolor"
						String strDTime 	= mCursor.getString(mCursor.getColumnIndex("date_time"));
						// For "hi<TAB>red" the tab is at 2 and the content is "hi". A leading tab
						// gives empty content, and with no tab the whole string is the content.
						int tab_index1 		= strDTime.indexOf("\t", 0);
						if(tab_index1==0||tab_index1==-1)
							strContent 		= tab_index1==-1 ? strDTime : "";
						else
							strContent 		= strDTime.substring(0, tab_index1);

						// Takes the text after the first tab: "hi<TAB>red" gives start 3 and
						// "red". No tab, or a tab as the last character, gives an empty string.
						int tab_index2 		= strDTime.indexOf("\t", 0)+1;
						int length 			= strDTime.length();
						if(tab_index1==-1||tab_index2==-1||tab_index2==length)
							strPath			= "";
						else
							strPath 		= strDTime.substring(tab_index2, length);

						// Front and back colour both take the same text after the tab.
						strFrontColor 		= strPath;
						strBackColor 		= strPath;

						itemEx.strThUrl 	= mCursor.getString(mCursor.getColumnIndex("th_url"));
						itemEx.strUrl 		= mCursor.getString(mCursor.getColumnIndex("url"));
						itemEx.strEndUrl 	= mCursor.getString(mCursor.getColumnIndex("end_url"));
						itemEx.isPageFull 	= mCursor.getInt(mCursor.getColumnIndex("is_page_full"));
						itemEx.nCount 		= mCursor.getInt(mCursor.getColumnIndex("count"));
						itemEx.strFrontColor= strFrontColor;
						itemEx.strBackColor = strBackColor;
						itemEx.nWidth 		= mCursor.getInt(mCursor.getColumnIndex("width"));
						itemEx.nHeight 		= mCursor.getInt(mCursor.getColumnIndex("height"));
						itemEx.isSelect 	= mCursor.getInt(mCursor.getColumnIndex("is_select"));
						itemEx.nNumber 		= mCursor.getInt(mCursor.getColumnIndex("number"));
						itemEx.strContent 	= strContent;

						mArrayExtraPhotoBookListSelectItemEx.add(itemEx);
					} catch (Exception e) {
					}
				}
				mCursor.close();
				mCursor = null;
			}
			// Called after the cursor is closed, so the extra carries the fully built list.
			showActivityPhotoBookSetting(title_date_name);
		}
	}

	/** 포토북 액티비티 호출 */
	private void showActivityPhotoBookSetting(String title_date_name) {
		Intent intent = new Intent(this, ActivityPhotoBookSetting.class);
		intent.putExtra("db_title", title_date_name);
		intent.putParcelableArrayListExtra("photo_array",
				mArrayExtraPhotoBookListSelectItemEx);
		// onActivityResult matches request code 44 to rebuild the list.
		startActivityForResult(intent, 44);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}

	private void getPathOfAllList() {
		// Appends to mArrayPhotobookLoadDataItemEx without clearing it, so a reload must clear the
		// list first, as onActivityResult does.
		mExtraDatabase.restore();
		if (mExtraDatabase.getCount() > 0) {

			// Rows with an empty th_url are left out, so a title whose rows all lack a thumbnail
			// is not listed.
			String szQuery = "SELECT * FROM tb_new_photo_book WHERE th_url != '' "
					+ " ORDER BY _id ASC";
			mCursor = mExtraDatabase.getSelect(szQuery);
			if (mCursor != null && mCursor.getCount() > 0) {
				int i_Count = 0;
				String str_prev_title_date_name = "";
				String str_title_date_name = "";
				while (mCursor.moveToNext()) {
					try {
						str_title_date_name = mCursor.getString(mCursor
								.getColumnIndex("title_date"));
						// Only consecutive rows are merged. A title whose rows are separated by
						// another title's rows is listed again.
						if (str_prev_title_date_name
								.equals(str_title_date_name)) {
							continue;
						}
					} catch (Exception e) {
						// If reading the title throws, the row is skipped and the previous title
						// is kept for the next comparison.
						continue;
					}
					try {
						ExtraPhotobookLoadDataItemEx itemEx = new ExtraPhotobookLoadDataItemEx();
						itemEx.strThPaths = mCursor.getString(mCursor
								.getColumnIndex("th_url"));
						itemEx.strSubject = mCursor.getString(mCursor
								.getColumnIndex("date_time"));
						itemEx.strTitle = mCursor.getString(mCursor
								.getColumnIndex("title_date"));
						// only the first 100 titles are listed, the rest are deleted
						if (i_Count >= 100) {
							// Counting runs in ascending _id order. For example, with 105 titles
							// the first 100 read are kept and the last five are deleted.
							deleteDBToItem(itemEx.strTitle);
						} else {
							// Inserting at index 0 reverses the read order, so the kept title read
							// last appears at the top.
							mArrayPhotobookLoadDataItemEx.add(0, itemEx);
						}
						i_Count++;
					} catch (Exception e) {
					}
					// Updated even when building the item failed, so the next row of the same
					// title is still merged.
					str_prev_title_date_name = str_title_date_name;
				}
				mCursor.close();
				mCursor = null;
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		// Pairs with the registration made in onCreate.
		if(mBroadcastReceiver != null) unregisterReceiver(mBroadcastReceiver);
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 44 && resultCode == Activity.RESULT_OK) {
			// Cleared before the rebuild because getPathOfAllList only appends; the adapter is
			// then told about the new contents.
			mArrayPhotobookLoadDataItemEx.clear();
			getPathOfAllList();
			mExtraPhotobookLoadDataAdapter.notifyDataSetChanged();	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		mIsBackPressed = true;
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		if (mIsBackPressed == true) {
			// Slides out only when leaving by back; starting ActivityPhotoBookSetting keeps its
			// own appear_from_right transition.
			overridePendingTransition(R.anim.nothing,
					R.anim.disappear_to_right);
		}
		super.onPause();
	}
}

/*
 * Shows one category of grow-diary entries from a local SQLite table in a paged list of 30 rows
 * per page, and loads the next page when the user scrolls onto the loading footer. onAttach must
 * run first so the host activity is known. onCreateView then builds the views and the database
 * helper, and onResume resets the page offset and reloads. Tapping a row opens ActivityDiary with
 * request code 17, and its result patches or removes that row in place. A long press offers to
 * delete the row and cancel its alarm, and any change makes onBackPressed hand result 7 to the
 * host.
 */
package com.lorledex.cryingbebe.fregment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorledex.cryingbebe.ActivityDiary;
import com.lorledex.cryingbebe.ActivityDiaryWriteList;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.adapter.ExtraDiaryWriteListAdapter;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.item.ExtraGrowDiaryItemEx;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.receiver.ExtraAlarmReceiver;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;

import java.util.ArrayList;

/**
 * Keeps the inflated root view, the row list and the database helper for the whole fragment
 * instance, so a view recreation reuses them.
 */
public class FragmentDiaryWriteListTab extends Fragment {
	
	private final String TAG = "ActivityDiaryListTab";
	private final boolean DEBUG = false;
	
	private LayoutInflater mLayoutInflater = null;
	
	private LinearLayout mLinearLayoutFooterLayout = null;
	private LinearLayout mLinearLayoutBaby = null;
	
	private ArrayList<ExtraGrowDiaryItemEx> mArrayDiaryWriteItemEx = null;
	private ListView mListViewDiaryList = null;
	private ExtraDiaryWriteListAdapter mExtraDiaryWriteListAdapter = null;
	private ExtraDatabase mExtraDatabase = null;
	private Cursor mCursor = null;
	
	/**
	 * Zero means the list is idle; onScroll loads more only while this is nonzero.
	 */
	private int mCurrentListViewState;					// list view scroll state
	/**
	 * Set when a page load is posted and cleared once a page is read; it stays set after an empty
	 * page, which stops further paging.
	 */
	private boolean mLockListView = false;				// 리스트 뷰를 업데이트 중일 때 잠금
	/**
	 * Offset of the next page to query; getDataBase adds 30 per load and resets to 0 for a full
	 * reload.
	 */
	private int mListLimit = 0;							// list limit 설정
	
	private ExtraCustomDialog mExtraCustomDialog = null;
	/**
	 * Index into Config.ARRAY.GROW_DIARY_DIV, read from the host, that picks the div value the
	 * list is filtered by.
	 */
	private int mDiaryIndex = 0;
	private boolean mPrevDeleteFlag = false;							// 삭제 직후에는 첫 항목으로 이동하지 않음
	/**
	 * Position of the last tapped row; release uses it to update or drop that row when
	 * ActivityDiary returns.
	 */
	private int mListPosition = 0;
	/**
	 * Set by any edit or delete, then read by onBackPressed.
	 */
	private boolean mIsStateChanged = false;
	private ActivityDiaryWriteList mActivityDiaryWriteList = null;
	private Context hContext = null;
	
	/**
	 * Kept across view recreation so initialize can reuse the same inflated tree.
	 */
	private View mView = null;
	private LayoutInflater mLayoutInflaterFr = null;
	private ViewGroup mViewGroup = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the view is built here; rows are loaded later by onResume.
		mLayoutInflaterFr = inflater;
		mViewGroup = container;
		
		initialize();
		getDiaryIndex();
		
		return mView;
	}

	private void initialize() {
		// A reused view may still sit in its old container, and a view with a parent cannot be
		// added again, so it is detached first.
		if(mView == null) {
			mView = mLayoutInflaterFr.inflate(R.layout.fragment_diary_write_list_tab, mViewGroup, false);
		}else {
	        ViewGroup parent = (ViewGroup) mView.getParent();
	 
	        if (parent != null) {
	            parent.removeView(mView);
	        }
	    }
		
		mExtraCustomDialog = new ExtraCustomDialog(hContext);
		
		// Closes the helper from an earlier view creation before a new one replaces it.
		if(mExtraDatabase != null && mExtraDatabase.isOpen() == true) {
			mExtraDatabase.close();
		}
		mExtraDatabase = new ExtraDatabase(hContext);
		
		mArrayDiaryWriteItemEx = new ArrayList<>();
		mExtraDiaryWriteListAdapter = new ExtraDiaryWriteListAdapter(hContext, R.layout.row_diary_write_list_tab, mArrayDiaryWriteItemEx);
		mLinearLayoutBaby = (LinearLayout) mView.findViewById(R.id.FragmentDiaryWriteListTab_LinearLayout_Baby);
		
		mLayoutInflater = (LayoutInflater) hContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListViewDiaryList = (ListView) mView.findViewById(R.id.FragmentDiaryWriteListTab_ListView_DiaryList);
				// The ListView may be reused with the same view, so the loading footer is added
				// only once.
				if(mListViewDiaryList.getFooterViewsCount() == 0) {
					mListViewDiaryList.addFooterView(mLayoutInflater.inflate(R.layout.footer_board_loading, null));
				}
		// The footer is part of the list view's tree, so its layout is found through mView after
		// the footer has been added.
		mLinearLayoutFooterLayout = (LinearLayout) mView.findViewById(R.id.FooterBoardLoading_LinearLayout_FooterLayout);

		mListViewDiaryList.setOnScrollListener(mOnScrollListener);
		mListViewDiaryList.setAdapter(mExtraDiaryWriteListAdapter);
		mListViewDiaryList.setOnItemClickListener(mOnItemClickListener);
		mListViewDiaryList.setOnItemLongClickListener(mOnItemLongClickListener);
		
		// The name, table, version and create query are set here, before any getDataBase call uses
		// the helper.
		mExtraDatabase.setDatabaseName("db_grow_diary.db");
		mExtraDatabase.setTableName("tb_grow_diary");
		mExtraDatabase.setDatabaseVersion(3);
		
		// Only some of these columns are read into list items; the sub_ columns and alarm_msg are
		// not read in this class.
		String createQuery = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, div TEXT, kind TEXT, date TEXT, time TEXT, virus TEXT, week TEXT, menu TEXT, position TEXT, state TEXT, amount TEXT, alarm_msg TEXT, image BLOB, sub_01 TEXT, sub_02 TEXT, sub_03 TEXT, sub_04 TEXT, sub_05 TEXT, sub_06 BLOB, sub_07 BLOB, sub_08 BLOB, sub_09 BLOB, sub_10 BLOB, memo TEXT)";
		mExtraDatabase.setCreateQuery(createQuery);
	}
	
	/**
	 * Passes the list position, the tab index that the adapter maps from the row's div string, and
	 * the row _id. Request code 17 is matched in onActivityResult.
	 */
	private void showActivityDiary(int nPosition) {
		Intent mIntent = new Intent(hContext, ActivityDiary.class);
		mIntent.putExtra("diary_index", nPosition);
		mIntent.putExtra("tab_index", mExtraDiaryWriteListAdapter.getDivIndex(mArrayDiaryWriteItemEx.get(nPosition).strDiv));
		mIntent.putExtra("_id", mArrayDiaryWriteItemEx.get(nPosition).nId);
		startActivityForResult(mIntent, 17);
	}
	
	/**
	 * The message is the row's date text. A new dialog is built only when none is showing, and any
	 * exception while building it is ignored.
	 */
	private void showDeleteRow(String str, final int nPosition) {
		if(!mExtraCustomDialog.isShowing()) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(hContext);
				mExtraCustomDialog.setTitleText(R.string.grow_diary_delete_msg)
								  .setMessageText(str)
						  		  .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
																					@Override
																					public void onPositive() {
																						// The dialog is closed before deleteRow reloads the
																						// list.
																						mExtraCustomDialog.dismiss();
																						mExtraCustomDialog.cancel();
																						deleteRow(nPosition);
																					}
				  																})
								  .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
															  						@Override
															  						public void onNegative() {
															  							mExtraCustomDialog.dismiss();
															  							mExtraCustomDialog.cancel();
															  						}
															  					})
								  .show();
			}catch(Exception e) {}
		}
	}
	
	/**
	 * Nothing changes unless the database delete reports success. Then the row's alarm is
	 * cancelled and the list is reloaded from offset 0; mPrevDeleteFlag keeps that reload from
	 * jumping back to the top.
	 */
	private void deleteRow(int nPosition) {
		if(mExtraDatabase.delete("_id", mArrayDiaryWriteItemEx.get(nPosition).nId + "")) {
			deleteAlarm(mArrayDiaryWriteItemEx.get(nPosition).nId);
			mPrevDeleteFlag = true;
			mIsStateChanged = true;
			mListLimit = 0;
			getDataBase();
		}
	}
	
	/**
	 * AlarmManager cancels only an alarm whose PendingIntent matches on action, receiver and
	 * request code, so the row id is used as the request code.
	 */
	private void deleteAlarm(int nId) {
		AlarmManager alarmManager = (AlarmManager) hContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(hContext, ExtraAlarmReceiver.class);
		intent.setAction("aco.cryingbebe.action.VACCINATION_ALARM");
		PendingIntent sender = null;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			sender = PendingIntent.getBroadcast(hContext, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}else {
			sender = PendingIntent.getBroadcast(hContext, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		alarmManager.cancel(sender);
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(parent == mListViewDiaryList) {
				// The footer sits at index size, so with 30 rows a tap at position 30 is ignored.
				if(mArrayDiaryWriteItemEx.size() <= position) return;
				mListPosition = position;
				showActivityDiary(position);
			}
		}
	};
	
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if(parent == mListViewDiaryList) {
				// Ignores the footer. Returning true consumes the long press, so no normal click
				// follows.
				if(mArrayDiaryWriteItemEx.size() <= position) return false;
				Vibrator vibrator = (Vibrator) hContext.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(50);
				TextView mTextView = (TextView) view.findViewById(R.id.RowDiaryWriteListTab_TextView_Date);
				showDeleteRow(mTextView.getText().toString(), position);
				return true;
			}
			return false;
		}
	};
	
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mCurrentListViewState = scrollState;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			boolean bWantMore = false;
			// The total includes the footer, so with 30 rows, first 25 and 6 visible, 25 + 6 >= 31
			// asks for more.
			bWantMore = firstVisibleItem + visibleItemCount >= totalItemCount ? true : false;
			view.getChildAt(0);
			
			// check if we need to grab more data to show in the list
			if (bWantMore && !mLockListView && mCurrentListViewState != 0) {
				mLinearLayoutFooterLayout.setVisibility(View.VISIBLE);
				// The lock is set before posting, so onScroll calls during the 50 ms delay do not
				// queue extra loads.
				mLockListView = true;
				Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								getDataBase();
							}
						}, 50);
			}
		}
	};
	
	private void getDiaryIndex() {
		// Depends on onAttach having set mActivityDiaryWriteList.
		mDiaryIndex = mActivityDiaryWriteList.getIndex();
	}
	
	private void getDataBase() {
		// A probe query for the first 30 rows of this div checks whether the category has any
		// entries at all. If it has none, the list is emptied, the placeholder is shown and the
		// method returns.
		mExtraDatabase.restore();
		mCursor = mExtraDatabase.getSelect(0, 30, "div", 
				   getString(Config.ARRAY.GROW_DIARY_DIV[mDiaryIndex]), "_id");
		if(mCursor != null && mCursor.getCount() > 0) {
			mLinearLayoutBaby.setVisibility(View.GONE);
			mLinearLayoutFooterLayout.setVisibility(View.VISIBLE);
		}else {
			if(mCursor != null) mCursor.close();
			mArrayDiaryWriteItemEx.clear();
			mExtraDiaryWriteListAdapter.notifyDataSetChanged();
			mLinearLayoutBaby.setVisibility(View.VISIBLE);
			mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
			return; 
		}
		
		// Offset 0 means a full reload, so the old rows are dropped before the first page is
		// added.
		if(mListLimit == 0) {
			mArrayDiaryWriteItemEx.clear();
		}		
		
		mCursor.close();
		// Fetches the page at mListLimit. With 45 matching rows, the first call reads 0 to 29 and
		// leaves 30, the second reads 30 to 44 and leaves 60, and a third finds no rows and keeps
		// the lock set.
		mCursor = mExtraDatabase.getSelect(mListLimit, 30, "div", 
										   getString(Config.ARRAY.GROW_DIARY_DIV[mDiaryIndex]), "_id");
		
		while(mCursor.moveToNext()) {
			ExtraGrowDiaryItemEx mExtraDiaryWriteItemEx = new ExtraGrowDiaryItemEx();
			mExtraDiaryWriteItemEx.nId = mCursor.getInt(mCursor.getColumnIndex("_id"));
			mExtraDiaryWriteItemEx.strDiv = mCursor.getString(mCursor.getColumnIndex("div"));
			mExtraDiaryWriteItemEx.strKind = mCursor.getString(mCursor.getColumnIndex("kind"));
			mExtraDiaryWriteItemEx.nDate = mCursor.getLong(mCursor.getColumnIndex("date"));
			mExtraDiaryWriteItemEx.nTime = mCursor.getInt(mCursor.getColumnIndex("time"));
			mExtraDiaryWriteItemEx.strVirus = mCursor.getString(mCursor.getColumnIndex("virus"));
			mExtraDiaryWriteItemEx.strWeek = mCursor.getString(mCursor.getColumnIndex("week"));
			mExtraDiaryWriteItemEx.strMenu = mCursor.getString(mCursor.getColumnIndex("menu"));
			mExtraDiaryWriteItemEx.strPosition = mCursor.getString(mCursor.getColumnIndex("position"));
			mExtraDiaryWriteItemEx.strState = mCursor.getString(mCursor.getColumnIndex("state"));
			mExtraDiaryWriteItemEx.strAmount = mCursor.getString(mCursor.getColumnIndex("amount"));
			mExtraDiaryWriteItemEx.abImage = mCursor.getBlob(mCursor.getColumnIndex("image"));
			mExtraDiaryWriteItemEx.strMemo = mCursor.getString(mCursor.getColumnIndex("memo"));
			mArrayDiaryWriteItemEx.add(mExtraDiaryWriteItemEx);
		}
		// The offset grows by 30 even when the page was shorter.
		mListLimit += 30;
		
		try {
			mLockListView = false;
			if(mCursor == null || mCursor.getCount() == 0) {
				mLockListView = true;
				mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
			}
			if(mCursor != null) mCursor.close();
		}catch(Exception e) {}
		
		mExtraDiaryWriteListAdapter.notifyDataSetChanged();
		
		// Only the first page of a load not caused by a delete scrolls to the top, 100 ms later,
		// after the adapter has been notified.
		if(mPrevDeleteFlag == false && mListLimit == 30) {
			Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListViewDiaryList.setSelection(0);
						}
					}, 100);
		}
		// The footer is hidden and the delete flag cleared after every load that reaches this
		// point.
		mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
		mPrevDeleteFlag = false;
	}
	
	/**
	 * Result 5 re-reads the tapped row by _id and overwrites its fields in place, but not the
	 * image. Result 4 removes that row and shows the placeholder if getCount returns 0. Any other
	 * code only notifies the adapter.
	 */
	private void release(int nResultCode) {
		switch(nResultCode) {
		case 5: {
			try {
				mCursor = mExtraDatabase.getSelect("_id", mArrayDiaryWriteItemEx.get(mListPosition).nId + "", "_id");
				if(mCursor != null && mCursor.getCount() > 0) {
					mCursor.moveToNext();
					ExtraGrowDiaryItemEx mExtraGrowDiaryItemEx = mArrayDiaryWriteItemEx.get(mListPosition);
					mExtraGrowDiaryItemEx.nId = mCursor.getInt(mCursor.getColumnIndex("_id"));
					mExtraGrowDiaryItemEx.strDiv = mCursor.getString(mCursor.getColumnIndex("div"));
					mExtraGrowDiaryItemEx.strKind = mCursor.getString(mCursor.getColumnIndex("kind"));
					mExtraGrowDiaryItemEx.nDate = mCursor.getLong(mCursor.getColumnIndex("date"));
					mExtraGrowDiaryItemEx.nTime = mCursor.getInt(mCursor.getColumnIndex("time"));
					mExtraGrowDiaryItemEx.strVirus = mCursor.getString(mCursor.getColumnIndex("virus"));
					mExtraGrowDiaryItemEx.strWeek = mCursor.getString(mCursor.getColumnIndex("week"));
					mExtraGrowDiaryItemEx.strMenu = mCursor.getString(mCursor.getColumnIndex("menu"));
					mExtraGrowDiaryItemEx.strPosition = mCursor.getString(mCursor.getColumnIndex("position"));
					mExtraGrowDiaryItemEx.strState = mCursor.getString(mCursor.getColumnIndex("state"));
					mExtraGrowDiaryItemEx.strAmount = mCursor.getString(mCursor.getColumnIndex("amount"));
					mExtraGrowDiaryItemEx.strMemo = mCursor.getString(mCursor.getColumnIndex("memo"));
				}
				if(mCursor != null) mCursor.close();
			}catch(Exception e) {}
			mIsStateChanged = true;
		}break;
		case 4: {
			mArrayDiaryWriteItemEx.remove(mListPosition);
			mExtraDatabase.restore();
			if(mExtraDatabase.getCount() == 0) {
				mArrayDiaryWriteItemEx.clear();
				mLinearLayoutBaby.setVisibility(View.VISIBLE);
				mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
			}
			mIsStateChanged = true;
		}break;
		default: break;
		}
		mExtraDiaryWriteListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the ActivityDiary request made in showActivityDiary are handled.
		if(requestCode == 17) {
			release(resultCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Not a framework callback; the host has to call it. It sets result 7 only when something was
	 * edited or deleted.
	 */
	public void onBackPressed() {
		if(mIsStateChanged == true) {
			mActivityDiaryWriteList.setResultForFinish(7);
		}
	}
	
	@Override
	public void onResume() {
		// Each resume rebuilds the list from the first page and scrolls back to the top.
		mListLimit = 0;
		getDataBase();
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Closes the helper opened in initialize, if it is still open.
		if(mExtraDatabase != null && mExtraDatabase.isOpen() == true) {
			mExtraDatabase.close();
		}
		super.onDestroy();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hContext = activity;
		// The cast throws if the host is not an ActivityDiaryWriteList, and getDiaryIndex and
		// onBackPressed rely on this reference.
		mActivityDiaryWriteList = (ActivityDiaryWriteList) hContext;
	}

}

/*
 * Lists board posts by subject and styles each row by a bookmark value kept in a local SQLite
 * table. The constructor configures an ExtraDatabase helper with the database name, table, version
 * and column definition before calling restore(). For each row, getView looks up the post's
 * bo_table and wr_id through strRead. No stored row gives bold white text, a value of "mark" gives
 * one highlight color, and any other stored value gives a dimmer color in normal weight.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;

import java.util.ArrayList;

public class ExtraInfantImformationAdapter extends BaseAdapter {
	private final String TAG = ExtraInfantImformationAdapter.class.getSimpleName();
	private final boolean DEBUG     = false;
	
	private final Context hContext;
	private LayoutInflater mInflater;
	private int mListLayout;
	/**
	 * This is the same list object the caller passed in, and getCount and getView read its current
	 * contents.
	 */
	private ArrayList<BoardListContentItemEx> mArrayItem = null;
	
	private ExtraDatabase mExtraDatabase = null;
	
	private static class ViewHolder {
		public TextView mTextViewSubject;
	}
	
	
	public ExtraInfantImformationAdapter(Context context, int listLayout, ArrayList<BoardListContentItemEx> arrayItem) {
		hContext = context;
		mListLayout = listLayout;
		mArrayItem = arrayItem;
		
		mInflater = (LayoutInflater) hContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mExtraDatabase = new ExtraDatabase(hContext);
		mExtraDatabase.setDatabaseName("db_infant_information.db");
		mExtraDatabase.setTableName("tb_infant_information");
		mExtraDatabase.setDatabaseVersion(3);
		mExtraDatabase.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, bo_table TEXT, wr_id TEXT, bookmark TEXT)");
		// Called only after the name, table, version and create query are set, so the helper sees
		// the full configuration.
		mExtraDatabase.restore();
	}

	@Override
	public int getCount() {
		return mArrayItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayItem.get(position);
	}
	
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder viewHolder;

		// A null convertView means no recycled row is offered, so one is inflated and its TextView
		// is cached in a ViewHolder tag; later reuse then skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(mListLayout, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.mTextViewSubject = (TextView) convertView.findViewById(R.id.RowInfantInformationList_TextView_Subject);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Appending "" turns the wr_id value into a string key, e.g. 42 becomes "42".
		String strBookMark = strRead(mArrayItem.get(position).getBoTable(), mArrayItem.get(position).getWrId()+"");
		if (!"".equals(strBookMark)) {
			viewHolder.mTextViewSubject.setTypeface(null, Typeface.NORMAL);
			if ("mark".equals(strBookMark)) {
				viewHolder.mTextViewSubject.setTextColor(0xFF58F1FF);
			} else {
				viewHolder.mTextViewSubject.setTextColor(0xFFdddddd);
			}
		} else {
			viewHolder.mTextViewSubject.setTypeface(null, Typeface.BOLD);
			viewHolder.mTextViewSubject.setTextColor(0xFFffffff);
		}

		
		viewHolder.mTextViewSubject.setText(mArrayItem.get(position).getWrSubject());
		
		return convertView;
	}
	
	
	private String strRead(String boTable, String wrId) {
		// When the helper's getCount() is not positive, no query runs and the row is treated as
		// having no bookmark.
		if (mExtraDatabase.getCount() > 0) {
			// quotes are doubled so the values stay inside the SQL string literals
			String strQuery = "SELECT * FROM tb_infant_information WHERE bo_table = '"+String.valueOf(boTable).replace("'", "''")+"' AND wr_id = '"+String.valueOf(wrId).replace("'", "''")+"'";
			Cursor cursor = mExtraDatabase.getSelect(strQuery);
			if (cursor != null) {
				try {
					if (cursor.getCount() > 0) {
						// This returns from inside the loop, so only the first matching row's
						// bookmark is read, and the finally block still closes the cursor.
						while (cursor.moveToNext()) {
							return cursor.getString(cursor.getColumnIndex("bookmark"));
						}
					}
				} finally {
					cursor.close();
				}
			}
		}
		return "";
	}
}

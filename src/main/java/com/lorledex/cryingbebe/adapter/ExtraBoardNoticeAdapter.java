/*
 * Fills rows with a notice subject and date. When search terms have been set, it trims the subject
 * so the first matching term appears near the start. Each term is then drawn bold and colored
 * through Html.fromHtml. Rows are recycled through a ViewHolder stored in the row tag. Search
 * terms come from setQuery and apply to every row drawn afterwards.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;

import java.util.ArrayList;

public class ExtraBoardNoticeAdapter extends BaseAdapter {

	private final String TAG = "ExtraBoardListAdapter";
	private final boolean DEBUG = false;
	
	private final Context hContext;
	private int mListLayout;
	private LayoutInflater mInflater;

	private ArrayList<BoardListContentItemEx> mArrayItem = null;
	/**
	 * Null or empty means no highlighting: the subject is shown as plain text.
	 */
	private ArrayList<String> mArrayQuery = null;
	
	public ExtraBoardNoticeAdapter(Context mContext, int mListLayout, ArrayList<BoardListContentItemEx> mArrayItem) {
		super();
		hContext = mContext;
		this.mListLayout = mListLayout;
		this.mArrayItem = mArrayItem;
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return mArrayItem.size();
	}
	@Override
	public Object getItem(int mPosition) {
		return mArrayItem.get(mPosition);
	}
	@Override
	public long getItemId(int mPosition) {
		return mPosition;
	}
	
	/**
	 * Takes effect only when rows are redrawn; the list is kept by reference.
	 */
	public void setQuery(ArrayList<String> mArrayQuery) {
		this.mArrayQuery = mArrayQuery;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View row = convertView;
				
		if (row == null) {
			row = mInflater.inflate(mListLayout, parent, false);

			viewHolder = new ViewHolder();
						
			viewHolder.mTextViewSubject = (TextView)row.findViewById(R.id.RowNoticeList_TextView_Subject);
			viewHolder.mTextViewDate = (TextView)row.findViewById(R.id.RowNoticeList_TextView_Date);

			row.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) row.getTag();
		}

		//////////////////////////////////////////////////////////////////////////
		// SUBJECT
		String mStrSubject = mArrayItem.get(position).wr_subject;
		String daummapData_add = mStrSubject;
		
		// An empty or null subject clears the text, so a recycled row never keeps an old subject.
		if(mStrSubject != null && !"".equals(mStrSubject)) {
			int mQuerySize = (mArrayQuery != null) ? mArrayQuery.size() : 0;
			if(mArrayQuery != null && mQuerySize > 0) {
				StringBuffer mSb = new StringBuffer();
				mSb.append(daummapData_add);
				
				// 문자열에 쿼리가 들어가는 위치를 찾아서 임시 데이터를 자름/
				for(int i = 0; i < mQuerySize; i++) {
					// Terms are tried in list order, and only the first one found in the subject
					// drives the trimming.
					int nStartPos = mSb.indexOf(mArrayQuery.get(i));
					int nNewLineCount = 0;
					if(nStartPos >= 0) {
						for(int j = 0; j < nStartPos; j++) {
							if(mSb.charAt(j) == '\n') {
								nNewLineCount ++;
							}
						}
						// Leading lines are removed until one line remains above the match:
						// "a\nb\nc term" has 2 newlines, so one line goes and "b\nc term" remains.
						if(nNewLineCount >= 2) {
							for(int j = 0; j < nNewLineCount - 1; j++) {
								mSb.delete(0, mSb.indexOf("\n") + 1);
							}
						}
						
						int nTempPos = mSb.indexOf(mArrayQuery.get(i));
						// Keeps at most 20 characters in front of the match: a term at index 35
						// drops the first 15 characters.
						if(nTempPos > 20) {
							mSb.delete(0, nTempPos - 20);
						}
						
						// Stops the trimmed text from opening with a blank line.
						if(mSb.indexOf("\n") == 0) {
							mSb.delete(0, 1);
						}
						break;
					}
				}
				daummapData_add = mSb.toString();
				// Every term is wrapped, including ones that matched nothing during trimming, and
				// each occurrence is replaced.
				for(int i = 0; i < mQuerySize; i++) {
					daummapData_add = daummapData_add.replace(mArrayQuery.get(i), 
							"<font color='#598DB3'>" + "<strong>" + mArrayQuery.get(i) + "</strong>" + "</font>");
				}
				// Html.fromHtml ignores raw newlines, so they are turned into line-break tags to
				// keep the line layout.
				daummapData_add = daummapData_add.replace("\n", "<br/>");
					
				viewHolder.mTextViewSubject.setText(Html.fromHtml(daummapData_add));
			} else {
				// Without terms the subject is set as-is, with no HTML parsing.
				viewHolder.mTextViewSubject.setText(mArrayItem.get(position).getWrSubject());
			}
		} else {
			viewHolder.mTextViewSubject.setText("");
		}

		//////////////////////////////////////////////////////////////////////////
		// DATE
		if(mArrayItem.get(position).getWrDatetime() != null && !"".equals(mArrayItem.get(position).getWrDatetime())) {
			// Shows only the first ten characters of the stored datetime.
			viewHolder.mTextViewDate.setText(mArrayItem.get(position).getWrDatetime().substring(0, 10));
		} else {
			viewHolder.mTextViewDate.setText("");
		}
		
		return row;
	}
	
	// View Holder 
	private static class ViewHolder {
		public TextView mTextViewSubject;
		public TextView mTextViewDate;
	}

}

/*
 * Shows a list of plain strings, one per row, in the caller-supplied row layout, and reuses
 * inflated rows through a ViewHolder kept in each row's tag.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;

import java.util.ArrayList;

public class ExtraInfantInformationMenuAdapter extends BaseAdapter {
	private final String TAG = ExtraInfantInformationMenuAdapter.class.getSimpleName();
	private final boolean DEBUG     = false;
	
	private final Context hContext;
	private LayoutInflater mInflater;
	private int mListLayout;
	/**
	 * This is the same list object the caller passed in, and getCount, getItem and getView read it
	 * directly.
	 */
	private ArrayList<String> mArrayItem = null;

	private static class ViewHolder {
		public TextView mTextViewSubject;
	}
	
	public ExtraInfantInformationMenuAdapter(Context context, int listLayout, ArrayList<String> arrayItem) {
		hContext = context;
		mListLayout = listLayout;
		mArrayItem = arrayItem;
		
		mInflater = (LayoutInflater) hContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return mArrayItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		// A row is inflated only when no recycled row is offered; otherwise the TextView comes
		// from the cached holder.
		if (convertView == null) {
			convertView = mInflater.inflate(mListLayout, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.mTextViewSubject = (TextView) convertView.findViewById(R.id.RowInfantInformationCategoryList_TextView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Each string is set unchanged as the row text.
		viewHolder.mTextViewSubject.setText(mArrayItem.get(position));
		
		return convertView;
	}
}

/*
 * Binds a list of grow-diary items to rows of a layout chosen by the caller, one row per item.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag. It turns each item's
 * nDate into a date and 12-hour time via ExtraUtilCalendar, then writes labelled kind, duration
 * and memo texts. The list is held by reference and read again on every call. getDivIndex
 * separately maps a displayed division label back to its index.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.item.ExtraDateTimeItemEx;
import com.lorledex.cryingbebe.item.ExtraGrowDiaryItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;

import java.util.ArrayList;

public class ExtraDiaryWriteListAdapter extends BaseAdapter {
	private final String TAG = "ExtraDiaryListAdapter";
	private final boolean DEBUG = false;

	private Context hContext = null;
	private ArrayList<ExtraGrowDiaryItemEx> mArrayItem = null;
	private int mListLayout;
	private LayoutInflater mInflater;

	public ExtraDiaryWriteListAdapter(Context context, int listLayout, ArrayList<ExtraGrowDiaryItemEx> arrItem) {
		hContext = context;
		mListLayout = listLayout;
		mArrayItem = arrItem;
        mInflater = (LayoutInflater)hContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
	public int getCount() {
		return mArrayItem.size();
	}

    @Override
	public Object getItem(int position) {
		return mArrayItem.get(position);
	}
    /**
     * Resolves each string resource id in Config.ARRAY.GROW_DIARY_DIV and compares it with text,
     * returning the first matching index. Text that matches nothing also yields 0, the same as a
     * match on the first entry.
     */
    public int getDivIndex(String text){
    	int nCount = Config.ARRAY.GROW_DIARY_DIV.length;
    	for(int i=0; i < nCount; i++){
    		if(hContext.getString(Config.ARRAY.GROW_DIARY_DIV[i]).equals(text)){
    			return i;
    		}
    	}
    	return 0;
    }
    
    @Override
	public long getItemId(int position) {
		return position;
	}
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		StringBuilder sb;
		// The four text views are looked up only for a freshly inflated row; a recycled row
		// already carries its ViewHolder in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(mListLayout, parent, false);

			holder = new ViewHolder();
			holder.mTextViewDate = (TextView)convertView.findViewById(R.id.RowDiaryWriteListTab_TextView_Date);
			holder.mTextViewKind = (TextView)convertView.findViewById(R.id.RowDiaryWriteListTab_TextView_Kind);
			holder.mTextViewTime = (TextView)convertView.findViewById(R.id.RowDiaryWriteListTab_TextView_Time);
			holder.mTextViewMemo = (TextView)convertView.findViewById(R.id.RowDiaryWriteListTab_TextView_Memo);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		ExtraDateTimeItemEx edt = ExtraUtilCalendar.getDateTime(mArrayItem.get(position).nDate);
		// The month is shown plus one, so a month value of 0 displays as 1.
		String strTemp = "(" + (edt.nMonth+1) + hContext.getString(R.string.calendar_month) + " " + edt.nDay + hContext.getString(R.string.calendar_day) + ") ";
		sb = new StringBuilder(strTemp);
		sb.append((edt.bIsAfter) ? hContext.getString(R.string.calendar_hour_after) : hContext.getString(R.string.calendar_hour_before));
		sb.append(" ");
		// Converts to a 12-hour clock only above 12: hour 15 shows as 3, while 12 and 0 are shown
		// unchanged. The before/after word added above comes from bIsAfter.
		sb.append((edt.nHour > 12) ? edt.nHour - 12 : edt.nHour);
		sb.append(hContext.getString(R.string.calendar_hour));
		sb.append(" ");
		sb.append((edt.nMinute));
		sb.append(hContext.getString(R.string.calendar_min));
		
		holder.mTextViewDate.setText(sb.toString());
		// A null kind still sets the bare label, so a recycled row never keeps the previous item's
		// kind text.
		if(mArrayItem.get(position).strKind != null){
			holder.mTextViewKind.setText(hContext.getString(R.string.grow_diary_text_kind) + " " + mArrayItem.get(position).strKind);
		}else{
			holder.mTextViewKind.setText(hContext.getString(R.string.grow_diary_text_kind));
		}
		holder.mTextViewTime.setText(hContext.getString(R.string.grow_diary_text_time) + " " + mArrayItem.get(position).nTime + hContext.getString(R.string.calendar_min));
		// Memo follows the same rule as kind: only the label is shown when it is null.
		if(mArrayItem.get(position).strMemo != null){
			holder.mTextViewMemo.setText(hContext.getString(R.string.grow_diary_text_memo) + " " + mArrayItem.get(position).strMemo);
		}else{
			holder.mTextViewMemo.setText(hContext.getString(R.string.grow_diary_text_memo));
		}
		return convertView;
	}

	private static class ViewHolder {
    	public TextView mTextViewDate;
    	public TextView mTextViewKind;
    	public TextView mTextViewTime;
    	public TextView mTextViewMemo;
	}
}

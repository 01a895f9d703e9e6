package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.item.ExtraDateTimeItemEx;
import com.lorledex.cryingbebe.item.ExtraGrowDiaryItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;

import java.util.ArrayList;

/**
 * 아기 성장일기 리스트용 클래스
 */
public class ExtraGrowDiaryListAdapter extends BaseAdapter
{
    private final String TAG = "GrowDiaryListAdapter";
    private final boolean DEBUG = false;
    private final Context hContext;
    private LayoutInflater mInflater = null;
    private ArrayList<ExtraGrowDiaryItemEx> mArrayItem = null;
    private int mListLayout = 0;

    /**
     * Indexed by getDivIndex, so its order must follow Config.ARRAY.GROW_DIARY_DIV and it needs at
     * least as many entries.
     */
    private int[] nSymbol = {R.drawable.symbol_breast_feed, R.drawable.symbol_diaper, R.drawable.symbol_sleep, R.drawable.symbol_vaccination,
            R.drawable.symbol_etc};

    /**
     * 생성자
     * @param context : 컨텍스트
     * @param layout : 레이아웃
     * @param arrayItem : 성장일기 아이템 목록
     */
    public ExtraGrowDiaryListAdapter(Context context, int layout, ArrayList<ExtraGrowDiaryItemEx> arrayItem)
    {
        hContext = context;
        mListLayout = layout;
        mArrayItem = arrayItem;
        mInflater = (LayoutInflater) hContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //리스트의 총 개수
	@Override
	public int getCount()
	{
		return mArrayItem.size();
	}

    //해당 위치의 아이템을 반환한다.
	@Override
	public Object getItem(int position)
	{
		return mArrayItem.get(position);
	}

    //해당 위치의 아이템 ID를 반환한다.
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * 구분값에 대한 인덱스를 얻는다
	 *
	 * @param strDiv : div 값
	 * @return 인덱스
	 */
	public int getDivIndex(String strDiv) {
		// Returns 0 when nothing matches, so an unknown or null div shows the first symbol.
		int nIndex = 0;
		int nTotal = Config.ARRAY.GROW_DIARY_DIV.length;

		for (int i = 0; i < nTotal; i++) {
			if (hContext.getString(Config.ARRAY.GROW_DIARY_DIV[i]).equals(strDiv)) {
				nIndex = i;
				break;
			}
		}

		return nIndex;
	}

    private static class ViewHolder
    {
        public ImageView mImageViewSymbol = null;
		public TextView mTextViewDate = null;
        public TextView mTextViewKind = null;
        public TextView mTextViewMemo = null;
    }

	/**
	* 각각의 아이템에 대한 뷰를 생성함
	*	@param position : 위치값
	*	@param convertView : 재사용되는 View(getView() 함수가 실행된 이후부터 재사용으로 들어옴)
	*	@param parent : 각각의 아이템 뷰가 포함될 부모 뷰
	*	@return View : 생성된 뷰
	**/
	// 각 아이템 항목을 구성하기 위해서 호출되는 함수
	@Override
	public View getView(final int position, final View convertView, ViewGroup parent)
	{
		// 이 함수가 처음 들어오면 (즉, convertView가 null일때 adapter상에서 처음 보여지는 상태) convertView객체를 생성한다.(동적으로 뷰를 전개시키는 것) - 두번째부터는 null이아님
		ViewHolder viewHolder = null;
		View rowView = convertView;

		if (rowView == null) {
			// 레이아웃을 inflate 하여 converView 참조 획득
			rowView = mInflater.inflate(mListLayout, parent, false); // 부모에 붙이지 않고 layout param만 얻는다

			// 하나의 항목을 구성하는 레이아웃에 대한 뷰 홀더를 만든다
			viewHolder = new ViewHolder();
			viewHolder.mImageViewSymbol = (android.widget.ImageView) rowView.findViewById(R.id.RowGrowList_ImageView_Symbol);
			viewHolder.mTextViewDate = (android.widget.TextView) rowView.findViewById(R.id.RowGrowList_TextView_Date);
			viewHolder.mTextViewKind = (android.widget.TextView) rowView.findViewById(R.id.RowGrowList_TextView_Kind);
			viewHolder.mTextViewMemo = (android.widget.TextView) rowView.findViewById(R.id.RowGrowList_TextView_Memo);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		ExtraDateTimeItemEx sItem = ExtraUtilCalendar.getDateTime(mArrayItem.get(position).nDate);
		// nMonth is zero-based, so 1 is added for display.
		String strScheduleDateTime = "(" + (sItem.nMonth + 1) + hContext.getString(R.string.calendar_month) + " " + sItem.nDay + hContext.getString(R.string.calendar_day) + ")" + " ";

		if (sItem.bIsAfter)
		{
			strScheduleDateTime += hContext.getString(R.string.calendar_hour_after);
		}
		else
		{
			strScheduleDateTime += hContext.getString(R.string.calendar_hour_before);
		}

		strScheduleDateTime += " ";

		int nHour = sItem.nHour;

		// This is a 12-hour clock display. Hours 13 to 23 become 1 to 11, while 0 stays 0 and 12
		// stays 12. The after/before label comes from bIsAfter.
		if (nHour > 12)
		{
			nHour -= 12;
		}

		strScheduleDateTime += nHour;
		strScheduleDateTime += hContext.getString(R.string.calendar_hour);
		strScheduleDateTime += " ";
		// Minutes are not zero-padded, so 5 shows as "5".
		strScheduleDateTime += sItem.nMinute;
		strScheduleDateTime += hContext.getString(R.string.calendar_min);
		viewHolder.mTextViewDate.setText(strScheduleDateTime);
		// Every rebind resets the symbol, kind and memo, so recycled rows never keep old values.
		viewHolder.mImageViewSymbol.setImageResource(nSymbol[getDivIndex(mArrayItem.get(position).strDiv)]);

		// 유형
		if (mArrayItem.get(position).strKind != null)
		{
			viewHolder.mTextViewKind.setText(hContext.getString(R.string.grow_diary_text_kind) + " " + mArrayItem.get(position).strKind);
		}
		else
		{
			// A null kind shows the label followed by the more-text string.
			viewHolder.mTextViewKind.setText(hContext.getString(R.string.grow_diary_text_kind) + " " + hContext.getString(R.string.grow_diary_text_more));
		}

		// 메모
		if (mArrayItem.get(position).strMemo != null)
		{
			viewHolder.mTextViewMemo.setText(hContext.getString(R.string.grow_diary_text_memo) + " " + mArrayItem.get(position).strMemo);
		}
		else
		{
			// A null memo shows only the label.
			viewHolder.mTextViewMemo.setText(hContext.getString(R.string.grow_diary_text_memo));
		}

		return rowView;
	}
}

/*
 * Pages emoticons in a ViewPager, building each page as a grid of up to twelve paths taken from
 * the first item's strPaths. getCount reports Integer.MAX_VALUE, and each position is folded onto
 * a real page by modulo, so the pager scrolls through a repeating cycle of pages. Each page's grid
 * gets its own ExtraEmoticonsGridAdapter that shares the click listener.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.item.ExtraEmoticonItemEx;

import java.util.ArrayList;

public class ExtraEmoticonAdapter extends PagerAdapter {
	private final String TAG = "ExtraEmoticonAdapter";
	private final boolean DEBUG = false;


	private final Context hContext;

	private ArrayList<ExtraEmoticonItemEx> mArrayItem = null;
	private LayoutInflater mInflater;
	private ExtraEmoticonsGridAdapter.KeyClickListener mListener = null;
	private int mListLayout;

	public ExtraEmoticonAdapter(Context context, int listLayout, ArrayList<ExtraEmoticonItemEx> item, ExtraEmoticonsGridAdapter.KeyClickListener listener) {

		hContext = context;
		mListLayout = listLayout;
		mArrayItem = item;
		mListener = listener;
		mInflater = (LayoutInflater)hContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object instantiateItem (View container, int position) {
		// The page count is the path count divided by 12, rounded up. For 30 paths that gives 3
		// pages, so position 7 maps to page 1 and items 12 to 23, and page 2 holds only items 24
		// to 29. An empty strPaths makes the divisor zero, so at least one path is required.
		int nAdapterPosition = position % (int) Math.ceil((double) mArrayItem.get(0).strPaths.size() / ExtraEmoticonsGridAdapter.NUMBER_OF_PAGES);
		View view = mInflater.inflate(mListLayout, null);
		
        int firstHistoryIndex = nAdapterPosition * ExtraEmoticonsGridAdapter.NUMBER_OF_PAGES;
        ArrayList<String> subArrayItems = new ArrayList<String>();
        for (int i = firstHistoryIndex; i < firstHistoryIndex + ExtraEmoticonsGridAdapter.NUMBER_OF_PAGES; i++) {
            if (i < mArrayItem.get(0).strPaths.size()) {
            	subArrayItems.add(mArrayItem.get(0).strPaths.get(i));
            }else {
                break;
            }
        }

        GridView gridView = (GridView) view.findViewById(R.id.RowEmoticon_grid);
        gridView.setNumColumns(ExtraEmoticonsGridAdapter.NUMBER_OF_COLUMNS);
        gridView.setAdapter(new ExtraEmoticonsGridAdapter(hContext, subArrayItems, nAdapterPosition, mListener));

        ((ViewPager) container).addView(view);

        return view;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The casts here and in isViewFromObject require the inflated layout's root to be a
		// LinearLayout.
		container.removeView((LinearLayout) object);
    }

	@Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == ((LinearLayout) arg1);
    }

	@Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}

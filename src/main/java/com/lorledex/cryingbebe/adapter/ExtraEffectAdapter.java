/*
 * Shows a list of image-effect choices, each row previewing one effect applied to the single
 * bitmap given at construction, with a caption and a selection overlay. Each item's nType and
 * parameters are routed by createImageEffectFilterReturn to either ExtraImageEffect or
 * ExtraImageFilter, both created once per adapter. The preview is recomputed every time a row is
 * bound, because no result is cached.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.graphics.ExtraImageEffect;
import com.lorledex.cryingbebe.graphics.ExtraImageFilter;
import com.lorledex.cryingbebe.item.ExtraEffectItemEx;

import java.util.ArrayList;

public class ExtraEffectAdapter extends BaseAdapter {
	private final String TAG = "ExtraEffectAdapter";
	private final boolean DEBUG = false;

	private final Context hContext;
	private Bitmap mBitmap = null;
	private ArrayList<ExtraEffectItemEx> mArrayItem = null;
	private int mListLayout;
	private LayoutInflater mInflater;
	private ExtraImageEffect mExtraImageEffect = null;
	private ExtraImageFilter mExtraImageFilter = null;

	public ExtraEffectAdapter(Context context, int listLayout, Bitmap bitmap, ArrayList<ExtraEffectItemEx> arrItem) {
		mExtraImageEffect = new ExtraImageEffect();
		mExtraImageFilter = new ExtraImageFilter();
		
		hContext = context;
		mListLayout = listLayout;
		mBitmap = bitmap;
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

    @Override
	public long getItemId(int position) {
		return position;
	}
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mListLayout, parent, false);

			holder = new ViewHolder();
			holder.mImageViewEffect = (ImageView)convertView.findViewById(R.id.RowEffect_ImageView);
			holder.mTextView = (TextView)convertView.findViewById(R.id.RowEffect_TextView);
			holder.mLinearLayoutSelected = (LinearLayout)convertView.findViewById(R.id.RowEffect_LinearLayout_selected);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set in both branches because rows are recycled and may still carry another
		// item's overlay state.
		if(mArrayItem.get(position).isSelect){
			holder.mLinearLayoutSelected.setVisibility(View.VISIBLE);
		}else{
			holder.mLinearLayoutSelected.setVisibility(View.GONE);
		}
		// Any exception from building the preview is swallowed. On an exception or a null result
		// the image view keeps whatever bitmap it already had, which on a recycled row is the
		// previous item's preview.
		try{
			Bitmap bitmap = createImageEffectFilterReturn(mBitmap, mArrayItem.get(position).nType, mArrayItem.get(position).nParm1, mArrayItem.get(position).dParm2, mArrayItem.get(position).dParm3, mArrayItem.get(position).dParm4);
			if(bitmap != null){
				holder.mImageViewEffect.setImageBitmap(bitmap);
			}
		}catch(Exception e){
			
		}

		holder.mTextView.setText(mArrayItem.get(position).strTitle);
		return convertView;
	}

    /**
     * Types below 100 go to ExtraImageEffect.effectReturn, and 100 or above go to
     * ExtraImageFilter.filterReturn; for example, 5 goes to the effect and 120 to the filter. The
     * four numeric parameters pass through unchanged.
     */
    private Bitmap createImageEffectFilterReturn(Bitmap bmpOriginal, int nType, int i1, double d1, double d2, double d3){
    	if(nType < 100){
    		return mExtraImageEffect.effectReturn(bmpOriginal, nType, i1, d1, d2, d3);
    	}else{
    		return mExtraImageFilter.filterReturn(bmpOriginal, nType, i1, d1, d2, d3);
    	}
    }

	private static class ViewHolder {
		public ImageView mImageViewEffect;
    	public TextView mTextView;
    	public LinearLayout mLinearLayoutSelected;
	}
}

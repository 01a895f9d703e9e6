/*
 * Fills quick menu rows from ExtraQuickMenuItemEx entries. Each row gets the item's icon resource
 * and menu text, shows the new marker only when nCount is above zero, and colors its line strip by
 * bLine. Rows are recycled through a ViewHolder stored in the view tag, so every field is set on
 * every call rather than only on inflation.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.item.ExtraQuickMenuItemEx;

import java.util.ArrayList;

public class ExtraQuickMenuListAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;

    private final Context hContext;
    private int mListLayout;
    private ArrayList<ExtraQuickMenuItemEx> mArrayItem = null ;


    /**
     * The item list is kept by reference, so getCount and getView read whatever it holds at call
     * time.
     */
    public ExtraQuickMenuListAdapter(Context context, int nlayout,
                                     ArrayList<ExtraQuickMenuItemEx> items) {

        hContext = context;

        mListLayout = nlayout ;
        mInflater = (LayoutInflater)context.getSystemService(
                context.LAYOUT_INFLATER_SERVICE) ;

        mArrayItem = items ;
    }

    public int getCount(){
        return mArrayItem.size() ;
    }

    public Object getItem(int position){
        return mArrayItem.get(position) ;
    }

    public long getItemId(int position){
        return position ;
    }

    /**
     * Caches the four child views of a row so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        public ImageView mImageViewIcon;
        public TextView		mTextViewMenu;
        public ImageView  mImageViewNew;
        public LinearLayout mLiineLayoutLine;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(mListLayout, parent, false);

            mHolder = new ViewHolder();

            mHolder.mImageViewIcon = (ImageView)convertView.findViewById(R.id.RowQuickMenuList_ImageView_Icon);
            mHolder.mTextViewMenu = (TextView)convertView.findViewById(R.id.RowQuickMenuList_TextView_Menu);
            mHolder.mImageViewNew = (ImageView)convertView.findViewById(R.id.RowQuickMenuList_ImageView_New);
            mHolder.mLiineLayoutLine = (LinearLayout)convertView.findViewById(R.id.RowQuickMenuList_LinearLayout_Line);

            convertView.setTag(mHolder);
        }
        else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.mImageViewIcon.setImageResource(mArrayItem.get(position).nIconResource);
        mHolder.mTextViewMenu.setText(mArrayItem.get(position).strMenu);

        // Both branches set visibility because a recycled row may still show the marker from an
        // earlier item; zero or negative counts hide it and free its space (GONE).
        if( mArrayItem.get(position).nCount > 0 ) {
            mHolder.mImageViewNew.setVisibility(View.VISIBLE);
        } else {
            mHolder.mImageViewNew.setVisibility(View.GONE);
        }

        // bLine picks one of two fixed colors for the line strip, and both branches set it for the
        // same recycling reason.
        if( mArrayItem.get(position).bLine ) {
            mHolder.mLiineLayoutLine.setBackgroundColor( 0xFFFD5900 );
        } else {
            mHolder.mLiineLayoutLine.setBackgroundColor( 0xFFBCC2C8 );
        }

        return convertView;
    }
}

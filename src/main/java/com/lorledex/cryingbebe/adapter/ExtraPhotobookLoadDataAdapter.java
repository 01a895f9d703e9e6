/*
 * Builds the rows of a list of saved photobook entries from the item list given to the
 * constructor. Each row shows three things: a thumbnail loaded by path through one
 * ExtraImageDownloader set up in the constructor, the subject cut at its first tab, and the title.
 * getView reuses inflated rows through a ViewHolder stored as the view tag. A TextView in each row
 * remembers the last thumbnail path bound to it, so the image is blanked only when the row shows a
 * different path.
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
import com.lorledex.cryingbebe.item.ExtraPhotobookLoadDataItemEx;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ExtraPhotobookLoadDataAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private final String TAG = "ExtraPhotobookLoadDataAdapter";
    private final boolean DEBUG = false;

    private LayoutInflater mInflater = null;

    private final Context hContext;
    private int mListLayout;
    private ArrayList<ExtraPhotobookLoadDataItemEx> mArrayItem = null ;

    private ExtraImageDownloader mExtraImageDownloaderFirst = null;

    /**
     * The list is kept by reference, so getCount and getView read whatever it holds at the time
     * they are called.
     */
    public ExtraPhotobookLoadDataAdapter(Context context, int nlayout,
                                         ArrayList<ExtraPhotobookLoadDataItemEx> items) {

        hContext = context;

        mListLayout = nlayout ;
        mInflater = (LayoutInflater)context.getSystemService(
                context.LAYOUT_INFLATER_SERVICE) ;

        mArrayItem = items;

        // One downloader serves every row, with the same drawable for empty and failed loads, no
        // animation and power-of-two sampling; clearCacheAll runs each time an adapter is
        // constructed.
        mExtraImageDownloaderFirst = new ExtraImageDownloader(hContext);
        mExtraImageDownloaderFirst.setEmptyImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderFirst.setFailImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderFirst.setAnimationDuration(0);
        mExtraImageDownloaderFirst.init(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        mExtraImageDownloaderFirst.clearCacheAll();
    }

    public int getCount(){
        return mArrayItem.size() ;
    }

    public Object getItem(int position){
        return mArrayItem.get(position) ;
    }

    /**
     * The position doubles as the id, so ids follow list order and are not stable when items are
     * inserted or removed.
     */
    public long getItemId(int position){
        return position ;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        public LinearLayout mLayout;

        public ImageView	  mImageViewFirst;
        /**
         * Holds the thumbnail path last bound to this row, used to tell whether a recycled row
         * still shows the right picture.
         */
        public TextView       mImageViewFirstBackupPath;

        public TextView       mTextSubject;
        public TextView       mTextView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached as the tag; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(mListLayout, parent, false);

            mHolder = new ViewHolder();

            mHolder.mLayout = (LinearLayout) convertView.findViewById(R.id.RowPhotobookLoadData_LinearLayout_List);

            mHolder.mImageViewFirst = (ImageView)convertView.findViewById(R.id.RowPhotobookLoadData_ImageView_First);

            mHolder.mImageViewFirstBackupPath = (TextView) convertView.findViewById(R.id.RowPhotobookLoadData_ImageView_First_Backup_Path);

            mHolder.mTextSubject = (TextView) convertView.findViewById(R.id.RowPhotobookLoadData_TextSubject);

            mHolder.mTextView   = (TextView)convertView.findViewById(R.id.RowPhotobookLoadData_TextView);

            convertView.setTag(mHolder);
        }
        else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The recycled row's picture is cleared to transparent when the new item has no path or a
        // different one, so the previous item's image does not show while the new one loads.
        if (mArrayItem.get(position).strThPaths == null || !mArrayItem.get(position).strThPaths.equals( mHolder.mImageViewFirstBackupPath.getText()) ) {
            mHolder.mImageViewFirst.setImageResource(android.R.color.transparent);
        }

        mHolder.mImageViewFirstBackupPath.setText(mArrayItem.get(position).strThPaths);

        // Null or empty paths start no download and leave the image as set above.
        if (!(mArrayItem.get(position).strThPaths == null	||	"".equals(mArrayItem.get(position).strThPaths))) {
            mExtraImageDownloaderFirst.downloadToDisplayImage("" + mArrayItem.get(position).strThPaths, mHolder.mImageViewFirst);
        }

        String strSub = mArrayItem.get(position).strSubject;
        String strDif = "";

        int ncut = 0;
        int nneticd = 0;
        int npos = 0;

        // Show the subject only up to the first tab
        nneticd = strSub.indexOf("\t", npos);
        // A tab at index 0 gives ncut 0 and an empty subject; no tab (-1) keeps the whole string;
        // otherwise the text is cut before the tab, so "Trip\tNotes" has its tab at 4 and shows
        // "Trip".
        if (nneticd != 0) {
            if (nneticd == -1) {
                ncut = strSub.length();
            } else {
                ncut = nneticd;
            }
        } else {
            ncut = 0;
        }

        strDif = strSub.substring(0, ncut);
        mHolder.mTextSubject.setText(strDif);

        mHolder.mTextView.setText(mArrayItem.get(position).strTitle);

        return convertView;
    }
}

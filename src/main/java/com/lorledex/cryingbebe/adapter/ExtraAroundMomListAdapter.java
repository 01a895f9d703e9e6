/*
 * Binds a list of member profiles to rows that show a round profile thumbnail, nickname, baby name
 * and a month count computed from the baby's birth value. getView reuses recycled rows through a
 * ViewHolder kept in the row tag. It loads thumbnails with a shared ExtraImageDownloader set up
 * once in the constructor. Clicks and touches on the thumbnail are passed to an optional
 * OnAroundMomListListener. The item list is held by reference and read directly on every call.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.item.MemberProfileResultItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;

import java.util.ArrayList;

public class ExtraAroundMomListAdapter extends BaseAdapter {

	private final String TAG = "ExtraAroundMomListAdapter";
	private final boolean DEBUG = false;

	private final Context hContext;
	private int mListLayout;
	private LayoutInflater mInflater;

	/**
	 * Not copied, so changes the owner makes to this list show up in getCount and getView on the
	 * next redraw.
	 */
	private ArrayList<MemberProfileResultItemEx> mArrayItem = null;
	private ExtraImageDownloader mExtraImageDownloaderProfile = null;
	/**
	 * Stays null until setOnAroundMomListListener is called; both forwarding handlers check for
	 * null before calling it.
	 */
	private OnAroundMomListListener mOnAroundMomListListener = null;
	
	/**
	 * Callbacks for the thumbnail; onClick receives the adapter position of the row that was
	 * tapped.
	 */
	public interface OnAroundMomListListener {
		public void onClick(View mView, int mPosition); 
		public void onTouch(View mView, MotionEvent mMotionEvent); 
	}

	public void setOnAroundMomListListener(OnAroundMomListListener mOnAroundMomListListener) {
		this.mOnAroundMomListListener = mOnAroundMomListListener;
	}
	
	public ExtraAroundMomListAdapter(Context mContext, int mListLayout, ArrayList<MemberProfileResultItemEx> mArrayItem) {
		super();
		hContext = mContext;
		this.mListLayout = mListLayout;
		this.mArrayItem = mArrayItem;

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// One downloader serves every row; all display settings are applied before init() is
		// called.
		mExtraImageDownloaderProfile = new ExtraImageDownloader(mContext);
		mExtraImageDownloaderProfile.setEmptyImageResource(R.drawable.ic_profile_image_loading);
		mExtraImageDownloaderProfile.setFailImageResource(R.drawable.ic_profile_image_loading);
		mExtraImageDownloaderProfile.setAnimationDuration(0);
		mExtraImageDownloaderProfile.setImageDisplayerRound(500);
		mExtraImageDownloaderProfile.setImageMode(ExtraImageDownloader.Mode.ROUND);
		mExtraImageDownloaderProfile.init();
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
		// The id is just the position, so ids follow row order rather than item identity.
		return mPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View row = convertView;
		
		// Only a fresh row is inflated and its child views looked up; recycled rows get the cached
		// holder from their tag.
		if (row == null) {
			row = mInflater.inflate(mListLayout, parent, false);

			viewHolder = new ViewHolder();
						
			viewHolder.mImageViewProfile = (ImageView)row.findViewById(R.id.RowAroundMomList_ImageView_Profile);
			viewHolder.mImageViewProfileBackupPath = (TextView)row.findViewById(R.id.RowAroundMomList_ImageView_Profile_Backup_Path);
			viewHolder.mTextViewNickName = (TextView)row.findViewById(R.id.RowAroundMomList_TextView_NickName);
			viewHolder.mTextViewBabyName = (TextView)row.findViewById(R.id.RowAroundMomList_TextView_BabyName);
			viewHolder.mTextViewBabyMonth = (TextView)row.findViewById(R.id.RowAroundMomList_TextView_BabyBirth);

			row.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) row.getTag();
		}

		// A final copy so the anonymous listeners below can compare against this row's views.
		final ViewHolder mViewHolder = viewHolder;
		
		//////////////////////////////////////////////////////////////////////////
		// Click Event
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View mView) {
				// The listener is attached only to the thumbnail, so this check passes just for
				// thumbnail clicks.
				if(mView == mViewHolder.mImageViewProfile) {
					if(mOnAroundMomListListener != null)
						mOnAroundMomListListener.onClick(mView, position);
				}		
			}
		};
		viewHolder.mImageViewProfile.setOnClickListener(mOnClickListener);

		//////////////////////////////////////////////////////////////////////////
		// Touch Event
		View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View mView, MotionEvent mMotionEvent) {
				if(mOnAroundMomListListener != null)
					mOnAroundMomListListener.onTouch(mView, mMotionEvent);
				// Returning false leaves the event unconsumed, so the click listener above still
				// fires.
				return false;
			}
		};
		viewHolder.mImageViewProfile.setOnTouchListener(mOnTouchListener);

		//////////////////////////////////////////////////////////////////////////
		// Thumbnail
		String mTempPicurePath1_1 = "https://www.babyapp.example/" 
				+ "data/profile/thumbnail/" 
				+ mArrayItem.get(position).getMbPicture();
		// The hidden TextView remembers the path last bound to this recycled row; when the path
		// changes the image is cleared so the previous member's picture does not show while the
		// new one loads.
		CharSequence mTempPicurePathOld1_1 = mViewHolder.mImageViewProfileBackupPath.getText();
		if(!mTempPicurePath1_1.equals(mTempPicurePathOld1_1)) {
			viewHolder.mImageViewProfile.setImageResource(android.R.color.transparent);
		}
		viewHolder.mImageViewProfileBackupPath.setText(mTempPicurePath1_1);

		// A null or empty picture name skips the download and leaves the thumbnail transparent.
		if(mArrayItem.get(position).getMbPicture() != null && !"".equals(mArrayItem.get(position).getMbPicture())) {
			mExtraImageDownloaderProfile.downloadToDisplayImage(mTempPicurePath1_1, viewHolder.mImageViewProfile);
		} else {
			viewHolder.mImageViewProfile.setImageResource(android.R.color.transparent);
		}
		
		//////////////////////////////////////////////////////////////////////////
		// NickName
		viewHolder.mTextViewNickName.setText(mArrayItem.get(position).getMbNick());

		//////////////////////////////////////////////////////////////////////////
		// Baby Name
		viewHolder.mTextViewBabyName.setText(mArrayItem.get(position).getMbBabyName());

		//////////////////////////////////////////////////////////////////////////
		// Baby Birth / Month
		long mBabyDay = ExtraUtilCalendar.getBabyDay(mArrayItem.get(position).getMbBabyBirth());
		// Whole months are taken from days divided by 30 and truncated: 90 days gives 10 - 3 = 7,
		// while -45 days gives |(int)-1.5| = 1.
		int mBabyMonth = 0;
		if(mBabyDay > 0) {
			mBabyMonth = 10 - Math.abs((int)(mBabyDay / 30.0f));
		} else {
			mBabyMonth = Math.abs((int)(mBabyDay / 30.0f));
		}
		// Zero days always shows 0 months.
		if(Math.abs(mBabyDay) == 0) {
			mBabyMonth = 0;
		}
		
		// A positive day count picks the d_day_before label and a zero or negative count picks
		// d_day_after, so 90 days reads as the before label followed by 7.
		String mStrBabyDday = "(" + hContext.getString((mBabyDay > 0) ? 
				R.string.d_day_before : R.string.d_day_after) + " " +
				mBabyMonth + hContext.getString(R.string.calendar_month_day) + ")";
		
		mViewHolder.mTextViewBabyMonth.setText(mStrBabyDday);

		return row;
	}
	
	// View Holder 
	private static class ViewHolder {
		public ImageView mImageViewProfile;
		/**
		 * Holds no visible content; it only stores the last thumbnail path for the comparison in
		 * getView.
		 */
		public TextView mImageViewProfileBackupPath;
		public TextView mTextViewNickName;
		public TextView mTextViewBabyName;
		public TextView mTextViewBabyMonth;
	}
}

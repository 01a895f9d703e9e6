/*
 * Shows a list of memos, each row with a round profile thumbnail, the sender's nickname, the send
 * time and the memo text. A single ExtraImageDownloader configured in the constructor loads every
 * thumbnail. A hidden TextView in each row remembers which thumbnail URL that recycled row last
 * showed. Unread memos get larger, bold, darker text, and the new badge appears only when the
 * signed-in member from WebSession.getMbId did not send the memo. Profile image clicks and touches
 * go to an optional OnMemoListListener, and the send time shows its first 16 characters, so
 * getMeSendDatetime must return at least that many.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.item.MemoListResultItemEx;

import java.util.ArrayList;

public class ExtraMemoListAdapter extends BaseAdapter {
	private final String TAG = ExtraMemoListAdapter.class.getSimpleName();
	private final boolean DEBUG     = false;
	
	private final Context hContext;
	private LayoutInflater mInflater;
	private int mListLayout;
	private ArrayList<MemoListResultItemEx> mArrayItem = null;
	/**
	 * Shared by all rows and set up once in the constructor.
	 */
	private ExtraImageDownloader mExtraImageDownloaderProfile = null;
			
	private static class ViewHolder {
		public TextView mImageViewProfileBackupPath;
		public ImageView mImageViewProfile;
		public ImageView mImageViewNew;
		public TextView mTextViewNickName;
		public TextView mTextViewDatetime;
		public TextView mTextViewMemo;
		
	}
	
	public ExtraMemoListAdapter(Context context, int listLayout, ArrayList<MemoListResultItemEx> arrayItem) {
		hContext = context;
		mListLayout = listLayout;
		mArrayItem = arrayItem;
		
		mInflater = (LayoutInflater) hContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
				
		// profile image
		mExtraImageDownloaderProfile = new ExtraImageDownloader(hContext);
		mExtraImageDownloaderProfile.setEmptyImageResource(R.drawable.ic_profile_image_loading);
		mExtraImageDownloaderProfile.setFailImageResource(R.drawable.ic_profile_image_loading);
		mExtraImageDownloaderProfile.setAnimationDuration(0);
		mExtraImageDownloaderProfile.setImageDisplayerRound(500);
		mExtraImageDownloaderProfile.setImageMode(ExtraImageDownloader.Mode.ROUND);
		// init() runs after every setter, with the same loading drawable for empty and failed
		// loads, no animation and ROUND mode.
		mExtraImageDownloaderProfile.init();
		
		
	}

	/*
	 * 리스너: 유저 아이디 보기
	 */
	public interface OnMemoListListener {
		/**
		 * onClick gets the row position of the tapped profile image, and onTouch gets the raw
		 * touch event for that same image.
		 */
		void onClick(View v, int position);
		void onTouch(View v, MotionEvent event);
	}
	/**
	 * While this is null, profile clicks and touches are dropped.
	 */
	private OnMemoListListener mOnMemoListListener = null;
	public void setOnMemoListListener(OnMemoListListener listener) {
		mOnMemoListListener = listener;	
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(mListLayout, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.mImageViewProfile    			= (ImageView) convertView.findViewById(R.id.RowMemoList_ImageView_Profile);
			viewHolder.mImageViewProfileBackupPath   	= (TextView) convertView.findViewById(R.id.RowMemoList_ImageView_Profile_Backup_Path);
			viewHolder.mImageViewNew    				= (ImageView) convertView.findViewById(R.id.RowMemoList_ImageView_New);
			viewHolder.mTextViewNickName   				= (TextView) convertView.findViewById(R.id.RowMemoList_TextView_NickName);
			viewHolder.mTextViewDatetime				= (TextView) convertView.findViewById(R.id.RowMemoList_TextView_Datetime);
			viewHolder.mTextViewMemo					= (TextView) convertView.findViewById(R.id.RowMemoList_TextView_Memo);

			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/*
		 * =======================================================================================
		 * 게시판 목록 클릭 리스너
		 * =======================================================================================
		 */
		// 프로필 이미지 클릭
		viewHolder.mImageViewProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listeners are replaced on every getView, so a recycled row reports the
				// position it now shows, not the one it was first built for.
				if (v == viewHolder.mImageViewProfile) {
					if (mOnMemoListListener != null) { mOnMemoListListener.onClick(v, position); }
				}
			}
		});
		
		// 프로필 이미지 터치
		viewHolder.mImageViewProfile.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mOnMemoListListener != null) { mOnMemoListListener.onTouch(v, event); }
				
				// Returning false leaves the touch unconsumed, so the click listener still fires.
				return false;
			}
		});
		/*
		 * =======================================================================================
		 */
		
		// profile image
		String strThumbnailPath = "https://www.appsite.example/data/profile/thumbnail/"+mArrayItem.get(position).getMbPicture();
		// The hidden TextView stores the last URL bound to this row view. When the new URL
		// differs, the old photo is cleared so it does not linger while the new one downloads,
		// e.g. when a row is recycled from one member to another.
		if (!strThumbnailPath.equals(viewHolder.mImageViewProfileBackupPath.getText()))
		{
			viewHolder.mImageViewProfile.setImageResource(android.R.color.transparent);
		}					
		// This is stored even when there is no picture, and a null picture name still yields a
		// path ending in "null".
		viewHolder.mImageViewProfileBackupPath.setText(strThumbnailPath);
		
		// Only a non-null, non-empty picture name triggers a download; otherwise the image stays
		// transparent.
		if ((!(mArrayItem.get(position).getMbPicture() == null)) && (!"".equals(mArrayItem.get(position).getMbPicture()))) {
			mExtraImageDownloaderProfile.downloadToDisplayImage(strThumbnailPath, viewHolder.mImageViewProfile);
		} else {
			viewHolder.mImageViewProfile.setImageResource(android.R.color.transparent);
		}
		
		/*
		 * 새 쪽지 마크
		 */
		viewHolder.mImageViewNew.setVisibility(View.GONE);
		
		// 새 쪽지 또는 읽은 쪽지
		if (!mArrayItem.get(position).isRead()) // 새 쪽지
		{
			// Unread memos use a 14sp time and a 15sp memo, bold and darker, while read memos use
			// 13sp and 14sp.
			viewHolder.mTextViewDatetime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			viewHolder.mTextViewMemo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			
			viewHolder.mTextViewDatetime.setTypeface(null, Typeface.BOLD);
			viewHolder.mTextViewMemo.setTypeface(null, Typeface.BOLD);

			viewHolder.mTextViewDatetime.setTextColor(0xFF333333);
			viewHolder.mTextViewMemo.setTextColor(0xFF111111);

			// 자신이 보낸 쪽지는 그냥 볼드
			if (!WebSession.getMbId(hContext).equals(mArrayItem.get(position).getMeSendMbId())) {
				// The badge shows only when the sender id differs from the signed-in member's id,
				// so unread memos the member sent stay bold without it.
				viewHolder.mImageViewNew.setVisibility(View.VISIBLE);
			}
			
		} else {   // 읽은 쪽지
			viewHolder.mImageViewNew.setVisibility(View.GONE);

			viewHolder.mTextViewDatetime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			viewHolder.mTextViewMemo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			viewHolder.mTextViewDatetime.setTypeface(null, Typeface.NORMAL);
			viewHolder.mTextViewMemo.setTypeface(null, Typeface.NORMAL);
			
			viewHolder.mTextViewDatetime.setTextColor(0xFF555555);
			viewHolder.mTextViewMemo.setTextColor(0xFF222222);
			
		}
		
		// nick name
		viewHolder.mTextViewNickName.setText(mArrayItem.get(position).getMbNick());
		
		// send memo datetime
		viewHolder.mTextViewDatetime.setText(mArrayItem.get(position).getMeSendDatetime().subSequence(0, 16));
		
		// memo
		viewHolder.mTextViewMemo.setText(mArrayItem.get(position).getMeMemo());
		
		return convertView;
	}
}

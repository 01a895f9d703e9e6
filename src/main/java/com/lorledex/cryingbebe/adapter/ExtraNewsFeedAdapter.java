/*
 * Shows news feed entries about posts and comments, each with an optional round profile image, an
 * HTML summary line and a relative time. getView styles the row by its read flag and then builds
 * the summary by board. On "anonymity" it hides the image and uses a fixed string, "notice" puts a
 * label before the subject, and "event", "experience" and "link" show only the subject. Other
 * boards append who commented and how many. The time comes from parsing the server datetime at
 * fixed character positions into RioCalendar.getAgoDatetime, with the raw string as fallback;
 * profile image taps go to an optional OnNewsFeedListener.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.item.NewsFeedContentItemEx;
import com.belvevel.util.RioCalendar;

import java.util.ArrayList;

public class ExtraNewsFeedAdapter extends BaseAdapter {
	private final String TAG = "ExtraNewsListAdapter";
	private final boolean DEBUG     = false;
	
	private final Context hContext;
	private LayoutInflater mInflater;
	private int mListLayout;
	private ArrayList<NewsFeedContentItemEx> mArrayItem = null;
	/**
	 * One downloader serves all rows and is configured once in the constructor.
	 */
	private ExtraImageDownloader mExtraImageDownloaderProfile = null;
			
	private static class ViewHolder {
		public LinearLayout mLayout;
		public TextView mImageViewProfileBackupPath;
		public ImageView mImageViewProfile;
		public ImageView mImageViewNew;
		public TextView mTextView;
		public TextView mTextView_Time;
	}
	
	public ExtraNewsFeedAdapter(Context context, int listLayout, ArrayList<NewsFeedContentItemEx> arrayItem) {
		hContext        = context;
		mListLayout     = listLayout;
		mArrayItem      = arrayItem;
		
		mInflater = (LayoutInflater) hContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
				
		// profile image
		mExtraImageDownloaderProfile = new ExtraImageDownloader(hContext);
		mExtraImageDownloaderProfile.setEmptyImageResource(R.drawable.ic_profile_image_loading);
		mExtraImageDownloaderProfile.setFailImageResource(R.drawable.ic_profile_image_loading);
		mExtraImageDownloaderProfile.setAnimationDuration(0);
		mExtraImageDownloaderProfile.setImageDisplayerRound(500);
		mExtraImageDownloaderProfile.setImageMode(ExtraImageDownloader.Mode.ROUND);
		// init() comes after all setters, with the same drawable for empty and failed loads, no
		// animation and ROUND mode.
		mExtraImageDownloaderProfile.init();
		
		
	}

	/*
	 * 리스너: 유저 아이디 보기
	 */
	public interface OnNewsFeedListener {
		void onClick(View v, int position);
		void onTouch(View v, MotionEvent event);
	}
	/**
	 * While this is null, profile clicks and touches are ignored.
	 */
	private OnNewsFeedListener mOnNewsFeedListener = null;
	public void setOnNewsFeedListener(OnNewsFeedListener listener) {
		mOnNewsFeedListener = listener;	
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
		// Every branch below assigns this before it is rendered.
		String strTextView = "";
				
		// The views are inflated and cached only when no recycled row is given.
		if (convertView == null) {
			convertView = mInflater.inflate(mListLayout, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.mLayout              = (LinearLayout) convertView.findViewById(R.id.RowNewsFeed_LinearLayout_List);
			viewHolder.mImageViewProfile    = (ImageView) convertView.findViewById(R.id.RowNewsFeed_ImageView_Profile);
			viewHolder.mImageViewNew    	= (ImageView) convertView.findViewById(R.id.RowNewsFeed_ImageView_New);
			viewHolder.mImageViewProfileBackupPath   = (TextView) convertView.findViewById(R.id.RowNewsFeed_ImageView_Profile_Backup_Path);
			viewHolder.mTextView            = (TextView) convertView.findViewById(R.id.RowNewsFeed_TextView);
			viewHolder.mTextView_Time       = (TextView) convertView.findViewById(R.id.RowNewsFeed_TextView_Time);

			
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
				if (v == viewHolder.mImageViewProfile) {
					// The listener is rebuilt on each getView, so the position is that of the row
					// now shown, not the one the view was created for.
					if (mOnNewsFeedListener != null) { mOnNewsFeedListener.onClick(v, position); }
				}
			}
		});
		
		// 프로필 이미지 터치
		viewHolder.mImageViewProfile.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mOnNewsFeedListener != null) { mOnNewsFeedListener.onTouch(v, event); }
				
				// Not consuming the touch lets the click listener still fire.
				return false;
			}
		});
		/*
		 * =======================================================================================
		 */
		
		// 읽지 않은 게시글, 댓글 
		if (!mArrayItem.get(position).isNfRead()) {
			// Unread entries get the selector_list_row_read background and the new badge, while
			// read ones get the plain selector and no badge.
			viewHolder.mLayout.setBackgroundResource(R.drawable.selector_list_row_read);
			viewHolder.mImageViewNew.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mLayout.setBackgroundResource(R.drawable.selector_list_row);
			viewHolder.mImageViewNew.setVisibility(View.GONE);
		}

		
		// anonymity 일 경우는 무조건 익명으로 처리
		if ("anonymity".equals(mArrayItem.get(position).getBoTable())) {
			// Anonymous entries never download an image and keep the profile hidden, and the
			// backup path is not updated here.
			viewHolder.mImageViewProfile.setImageResource(android.R.color.transparent);
			strTextView = hContext.getString(R.string.activity_news_feed_textview_anonymity_comment);
			
			viewHolder.mImageViewProfile.setVisibility(View.GONE);
		} else {
			// Made visible again because a recycled view may have been hidden by the anonymity
			// branch.
			viewHolder.mImageViewProfile.setVisibility(View.VISIBLE);
		
			// profile image
			String strThumbnailPath = "https://www.appsite.example/data/profile/thumbnail/"+mArrayItem.get(position).getMbPicture();
			// Compared with the URL this view last showed, so a different member's row clears the
			// old photo first and it does not flash while loading.
			if (!strThumbnailPath.equals(viewHolder.mImageViewProfileBackupPath.getText()))
			{
				viewHolder.mImageViewProfile.setImageResource(android.R.color.transparent);
			}					
			viewHolder.mImageViewProfileBackupPath.setText(strThumbnailPath);
			
			// No download happens for a null or empty picture name, in which case the built path
			// ends in "null" or has no file name.
			if ((!(mArrayItem.get(position).getMbPicture() == null)) && (!"".equals(mArrayItem.get(position).getMbPicture()))) {
				mExtraImageDownloaderProfile.downloadToDisplayImage(strThumbnailPath, viewHolder.mImageViewProfile);
			} else {
				viewHolder.mImageViewProfile.setImageResource(android.R.color.transparent);
			}
			
			
			// 나의 글에 대한 댓글
			strTextView = "<strong>"+mArrayItem.get(position).getWrNick()+"</strong>"+hContext.getString(R.string.activity_news_feed_textview_writing);
			
			// 공지사항
			if ("notice".equals(mArrayItem.get(position).getBoTable())) {
				// A notice replaces the default writer line with the notice label, a space and the
				// subject.
				strTextView = hContext.getString(R.string.activity_news_feed_textview_notice);
				strTextView += " "+mArrayItem.get(position).getWrSubject();
				
			} else if ("event".equals(mArrayItem.get(position).getBoTable())) {
				// Event, experience and link entries show only the subject and drop the writer
				// line.
				strTextView = mArrayItem.get(position).getWrSubject();
			} else if ("experience".equals(mArrayItem.get(position).getBoTable())) {
				strTextView = mArrayItem.get(position).getWrSubject();
			} else if ("link".equals(mArrayItem.get(position).getBoTable())) {
				strTextView = mArrayItem.get(position).getWrSubject();
			} else {
				
				// Other boards keep the writer line and append a comment summary after a bold
				// opening tag.
				String strTextViewCommentNum = "";
				// 최신 게시글 또는 댓글
				if (mArrayItem.get(position).getNfWriteNum() > 0) {
					// With a count, e.g. 3, the bold run holds the sender's nick, the new-comment
					// label and 3, and the comment_num label follows.
					strTextViewCommentNum += "<strong>"+mArrayItem.get(position).getSendNick();
					strTextViewCommentNum += hContext.getString(R.string.activity_news_feed_textview_new_comment);
					
					strTextViewCommentNum += mArrayItem.get(position).getNfWriteNum()+"</strong>";
					strTextViewCommentNum += hContext.getString(R.string.activity_news_feed_textview_comment_num);
				} else {
					// With no count, the sender's nick closes the bold run opened below, followed
					// by the plain comment label.
					strTextViewCommentNum += mArrayItem.get(position).getSendNick()+"</strong>";
					strTextViewCommentNum += hContext.getString(R.string.activity_news_feed_textview_comment);
				}
				strTextView += " <strong>"+strTextViewCommentNum;
			}
		}
		
		// Html.fromHtml turns the strong tags into bold spans.
		viewHolder.mTextView.setText(Html.fromHtml(strTextView));
        
        /*
		 * 현지시간 구하기
		 */
		String strAgoDateTime = "";
		String strServerDateTime = mArrayItem.get(position).getMsDateTime();
		if ((strServerDateTime != null) && (!"".equals(strServerDateTime))) {
			try {
				// This expects the yyyy-MM-dd HH:mm:ss layout, with year at 0-4, month 5-7, day
				// 8-10, hour 11-13, minute 14-16 and second 17-19, and it passes the month one
				// lower than written.
				int intYear = Integer.parseInt(strServerDateTime.substring(0, 4));
				int intMonth = Integer.parseInt(strServerDateTime.substring(5, 7))-1;
				int intDate = Integer.parseInt(strServerDateTime.substring(8, 10));
				int intHour = Integer.parseInt(strServerDateTime.substring(11, 13));
				int intMinute = Integer.parseInt(strServerDateTime.substring(14, 16));
				int intSecond = Integer.parseInt(strServerDateTime.substring(17, 19));
				
				strAgoDateTime = RioCalendar.getAgoDatetime(hContext, RioCalendar.getMilliSecond(intYear, intMonth, intDate, intHour, intMinute, intSecond));
			} catch (Exception e) {
				// A string that is too short or has non-digits at those spots throws, and the
				// empty result then falls back to the raw server value.
				strAgoDateTime = "";
			}	
		}
		/*
		 * =====================================================================================================================================
		 */

		String strDisplayDateTime = ""; 
		if ((strAgoDateTime != null) && (!"".equals(strAgoDateTime))) {
			strDisplayDateTime = strAgoDateTime;
		} else {
			// A null server value leaves the time text empty.
			if (mArrayItem.get(position).getMsDateTime() != null) {
				strDisplayDateTime = mArrayItem.get(position).getMsDateTime();
			}

		}
		
		viewHolder.mTextView_Time.setText(strDisplayDateTime);

		return convertView;
	}
}

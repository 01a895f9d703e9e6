package com.lorledex.cryingbebe;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorledex.cryingbebe.adapter.ExtraCommentListAdapter;
import com.lorledex.cryingbebe.adapter.ExtraEmoticonAdapter;
import com.lorledex.cryingbebe.item.ExtraEmoticonItemEx;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardViewCommentItemEx;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.google.gson.reflect.TypeToken;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioRecycle;
import java.util.ArrayList;
import java.util.List;

public class ActivityBoardView extends FragmentActivity {

	private Handler mHandler;
	private RioFileIO mRioFileIO;

	private LinearLayout mLinearLayoutFooterLayout;
	private LinearLayout mLinearLayoutOldCommentLoadFooterLayout;
	private ListView mListViewCommentList;
	private ExtraDrawableButton mExtraDrawableButtonOldCommentLoad;
	private ViewPager mViewPagerEmoticon;

	private ArrayList<BoardListContentItemEx> mArrayCommentListItemEx;
	private BoardListContentItemEx mBoardListContent;
	private ExtraCommentListAdapter mExtraCommentListAdapter;
	private ArrayList<ExtraEmoticonItemEx> mEmoticonListItemEx;
	private ExtraEmoticonAdapter mExtraEmoticonListAdapterList;
	private ExtraImageDownloader mExtraImageDownloaderForProfile;
	private ExtraImageDownloader mExtraImageDownloaderForImage;
	private ExtraImageDownloader mExtraImageDownloaderForImage2;
	private ExtraImageDownloader mExtraImageDownloaderForImage3;
	private ExtraImageDownloader mExtraImageDownloaderForImage4;
	private ExtraImageDownloader mExtraImageDownloaderForImage5;

	private int mPage;

	private boolean mIsEndScroll;
	private boolean mIsFirst;
	private boolean mIsBackPressed;

	private boolean mLockListView;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// This setup runs only on the first focus gain, because mIsFirst is cleared right away.
		if(hasFocus && mIsFirst) {
			mIsFirst = false;
			setEmoticonList();
			mViewPagerEmoticon.setAdapter(mExtraEmoticonListAdapterList);
			// start in the middle of the looping emoticon pages (12 emoticons per page)
			mViewPagerEmoticon.setCurrentItem((int) Math.ceil((double)mEmoticonListItemEx.get(0).strPaths.size() / 12) * 1000);
			setBoardView();
			// The page must be 1 before fetching so the cache is read and replaced as the first
			// page.
			mPage = 1;
			getBoardView();
			getBoardViewCommentCache();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private void getBoardViewComment(boolean isEndScroll) {
		mIsEndScroll = isEndScroll;

		RioJson rioJson = new RioJson();
		WebScheduler webScheduler = new WebScheduler(ActivityBoardView.this);

		String strWrId = "" + mBoardListContent.getWrId();
		String strBoTable = mBoardListContent.getBoTable();
		// Later pages send the date of entry 0 as the cursor, which is the oldest loaded comment
		// because each older page is inserted at the front of the list.
		String strLastWrDateTime = mPage > 1 ? mArrayCommentListItemEx.get(0).getWrDatetime() : "";

		rioJson.add(new RioJsonItemEx("mode", "comment"));
		rioJson.add(new RioJsonItemEx("wr_id", strWrId));
		rioJson.add(new RioJsonItemEx("bo_table", strBoTable));
		rioJson.add(new RioJsonItemEx("sca", mBoardListContent.getCaName()));
		rioJson.add(new RioJsonItemEx("page", "" + mPage));
		rioJson.add(new RioJsonItemEx("last_wr_datetime", strLastWrDateTime));

		webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// The list is unlocked in both onFinish and onSuccess so another load can start
				// whether or not the request succeeded.
				mLockListView = false;
				mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
				mLinearLayoutOldCommentLoadFooterLayout.setVisibility(View.GONE);
				setRefreshLayout();
				hideProgressDialog();
			}

			@Override
			public void onSuccess(int resultCode, String responseString) {
				if(resultCode == 100) {
					responseBoardViewComment(responseString);
				} else {
					showAppMessage(resultCode, responseString);
				}
				mLockListView = false;
			}
		});
		webScheduler.runScheduler("https://www.board-app.example/api/?", rioJson);
	}

	private void responseBoardViewComment(String jsonString) {
		try {
			ArrayList<BoardViewCommentItemEx> item = new ArrayList<>();
			int code;
			// A result of -1 means the response could not be parsed. Zero means it parsed but held
			// no entries.
			if((code = RioParser.getJsonObject(jsonString, item, new TypeToken<List<BoardViewCommentItemEx>>() {})) == -1) {
				showAppMessage(0, "");
			} else if(code > 0) {
				DecodeUTF8.decodeBoardListContent(item.get(0).getResult());
				if(item.get(0).getResult().size() > 0) {
					if(mPage == 1) {
						mArrayCommentListItemEx.clear();
						// Page 1 replaces the list, so the cache is emptied first and rewritten
						// further down only after parsing succeeds. A failure partway through
						// leaves an empty cache rather than a stale one.
						setBoardViewCommentCache("");
					}
					// Older comments go at index 0 so they appear above the ones already shown.
					// The loop below then rewrites exactly indexes 0 to n-1, which are the entries
					// just inserted.
					mArrayCommentListItemEx.addAll(0, item.get(0).getResult());
					for (int i = 0; i < item.get(0).getResult().size(); i++) {
						mArrayCommentListItemEx.get(i).setWrContent(converterToNameTagAndEmoticon(item.get(0).getResult().get(i).getWrContent(), "\t", "\t" + getString(R.string.emoticon_cut_end_tag), "\t" + getString(R.string.emoticon_cut_start_tag), true));
					}
					mBoardListContent.setWrComment(mArrayCommentListItemEx.get(0).getWrComment());
					// The button for older comments is shown only when the post's total comment
					// count exceeds what is loaded and this page came back full (30 or more). A
					// short page means nothing older remains.
					if (mBoardListContent.getWrComment() > mArrayCommentListItemEx.size() && item.get(0).getResult().size() >= 30) {
						mExtraDrawableButtonOldCommentLoad.setVisibility(View.VISIBLE);
					} else {
						mExtraDrawableButtonOldCommentLoad.setVisibility(View.GONE);
					}
					// Only the first page is cached, so the cache always holds the newest comments
					// and never the pages appended later.
					if(mPage == 1) setBoardViewCommentCache(jsonString);
					// The page advances only when the server returned comments, so an empty reply
					// leaves the cursor where it was.
					mPage++;
				} else {
					if(mPage == 1) {
						mArrayCommentListItemEx.clear();
						setBoardViewCommentCache("");
					}
				}
			} else {
				if(mPage == 1) {
					mArrayCommentListItemEx.clear();
					setBoardViewCommentCache("");
				}
			}
		} catch (Exception e) {
			// Any exception while parsing or converting also empties the cache, so the same bad
			// data is not reloaded from the cache next time.
			setBoardViewCommentCache("");
		}
		mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
		mLinearLayoutOldCommentLoadFooterLayout.setVisibility(View.GONE);
		setBoardView();
		mExtraCommentListAdapter.notifyDataSetChanged();
		// When the load came from scrolling to the end, the list jumps to its last position after
		// the new data is applied.
		if(mIsEndScroll) mListViewCommentList.setSelection(mArrayCommentListItemEx.size());
		mIsEndScroll = false;
	}

	private void getBoardViewCommentCache() {
		// There is one cache file per board table and post id, for example
		// "free_12_view_comment_json.cbb".
		String strBoardViewCommentCacheFileFullPathFileName = mBoardListContent.getBoTable() + "_" + mBoardListContent.getWrId() + "_view_comment_json.cbb";
		String strBoardViewCommentCache = mRioFileIO.readInternalFile(strBoardViewCommentCacheFileFullPathFileName);
		try {
			mArrayCommentListItemEx.clear();
			ArrayList<BoardViewCommentItemEx> item = new ArrayList<>();
			if (RioParser.getJsonObject(strBoardViewCommentCache, item, new TypeToken<List<BoardViewCommentItemEx>>() {}) > 0) {
				DecodeUTF8.decodeBoardListContent(item.get(0).getResult());
				mArrayCommentListItemEx.addAll(0, item.get(0).getResult());
				for (int i = 0; i < item.get(0).getResult().size(); i++) {
					mArrayCommentListItemEx.get(i).setWrContent(converterToNameTagAndEmoticon(item.get(0).getResult().get(i).getWrContent(), "\t", "\t" + getString(R.string.emoticon_cut_end_tag), "\t" + getString(R.string.emoticon_cut_start_tag), true));
				}
				mExtraDrawableButtonOldCommentLoad.setVisibility(View.GONE);
				// The cache always holds one page, so the footer for older comments is offered
				// only when the post has more than 30 comments and more than are loaded.
				if (mBoardListContent.getWrComment() > 30 && mBoardListContent.getWrComment() > mArrayCommentListItemEx.size()) {
					mLinearLayoutOldCommentLoadFooterLayout.setVisibility(View.VISIBLE);
				} else {
					mLinearLayoutOldCommentLoadFooterLayout.setVisibility(View.GONE);
				}
				mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
			} else {
				setBoardViewCommentCache("");
			}
		} catch (Exception e) {
			setBoardViewCommentCache("");
		}
		mExtraCommentListAdapter.notifyDataSetChanged();
		// The cached comments are shown at once, and then the network fetch for page 1 always runs
		// and replaces them.
		getBoardViewComment(false);
	}

	private void setBoardViewCommentCache(String strBoardViewCommentCache) {
		String strBoardViewCommentCacheFileFullPathFileName = mBoardListContent.getBoTable() + "_" + mBoardListContent.getWrId() + "_view_comment_json.cbb";
		mRioFileIO.writeInternalFile(strBoardViewCommentCache, strBoardViewCommentCacheFileFullPathFileName);
	}

	@Override
	protected void onDestroy() {
		if(mExtraImageDownloaderForProfile != null) mExtraImageDownloaderForProfile.clearCacheAll();
		if(mExtraImageDownloaderForImage != null) mExtraImageDownloaderForImage.clearCacheAll();
		if(mExtraImageDownloaderForImage2 != null) mExtraImageDownloaderForImage2.clearCacheAll();
		if(mExtraImageDownloaderForImage3 != null) mExtraImageDownloaderForImage3.clearCacheAll();
		if(mExtraImageDownloaderForImage4 != null) mExtraImageDownloaderForImage4.clearCacheAll();
		if(mExtraImageDownloaderForImage5 != null) mExtraImageDownloaderForImage5.clearCacheAll();

		// drop every pending handler message (what codes 0 to 4)
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
		mHandler.removeMessages(4);

		// Views are recycled before super.onDestroy, while the decor view is still reachable.
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The slide-out animation runs only when leaving through back, not for other pauses.
		if(mIsBackPressed) overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		super.onPause();
	}
}

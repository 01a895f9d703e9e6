package com.lorledex.cryingbebe;

import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorledex.cryingbebe.adapter.ExtraCommentListAdapter;
import com.lorledex.cryingbebe.adapter.ExtraEmoticonAdapter;
import com.lorledex.cryingbebe.adapter.ExtraEmoticonsGridAdapter;
import com.lorledex.cryingbebe.item.ExtraEmoticonItemEx;
import com.lorledex.cryingbebe.item.ExtraImageSpanItemEx;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.lorledex.cryingbebe.widget.ExtraPullToRefreshLinearLayout;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.module.RioFileIO;
import com.belvevel.widget.RioProgressDialog;
import java.util.ArrayList;

/**
 * Board post detail screen: shows one post, its comments, up to five attached images and an
 * emoticon picker. Only field declarations are shown here, so nothing below states how they are
 * set or used.
 */
public class ActivityBoardView extends FragmentActivity {

	// Assigned in the constructor
	private final boolean DEBUG;
	/**
	 * Declared final, so both values must be assigned exactly once in every constructor path
	 * before use.
	 */
	private final String TAG;

	private LinearLayout mLinearLayoutParent;

	private TextView mTextViewTitle;

	private ExtraDrawableButton mExtraDrawableButtonContentInvitation;
	private ExtraDrawableButton mExtraDrawableButtonContentDelete;
	private ExtraDrawableButton mExtraDrawableButtonCommentStop;
	private ExtraDrawableButton mExtraDrawableButtonCommentStart;
	private ExtraDrawableButton mExtraDrawableButtonContentScrap;
	private ExtraDrawableButton mExtraDrawableButtonContentReportOn;
	private ExtraDrawableButton mExtraDrawableButtonContentReportOff;

	private ListView mListViewCommentList;

	private boolean mIsFirst;
	private int mGCMCode;

	private BoardListContentItemEx mBoardListContent;
	/**
	 * Parallel to mArrayIsPoor by name; code that adds or removes a comment in one list should
	 * keep the other list in step.
	 */
	private ArrayList<BoardListContentItemEx> mArrayCommentListItemEx;
	private ArrayList<Boolean> mArrayIsPoor;

	private RioProgressDialog mRioProgressDialog;
	private LayoutInflater mLayoutInflater;
	private ExtraCommentListAdapter mExtraCommentListAdapter;

	private ExtraImageDownloader mExtraImageDownloaderForProfile;
	private ExtraImageDownloader mExtraImageDownloaderForImage;
	/**
	 * The five image slots are declared as parallel sets of downloader, ImageView, FrameLayout,
	 * ProgressBar, mask and delay counter. A change to one slot's handling likely needs the same
	 * change in the other four.
	 */
	private ExtraImageDownloader mExtraImageDownloaderForImage2;
	private ExtraImageDownloader mExtraImageDownloaderForImage3;
	private ExtraImageDownloader mExtraImageDownloaderForImage4;
	private ExtraImageDownloader mExtraImageDownloaderForImage5;

	private LinearLayout mLinearLayoutFooterLayout;
	private ExtraDrawableButton mExtraDrawableButtonOldCommentLoad;
	private LinearLayout mLinearLayoutOldCommentLoadFooterLayout;

	private ImageView mImageViewFooterImage;
	private ImageView mImageViewOldCommentLoadImage;

	private ImageView mImageViewProfile;
	private TextView mTextViewNickName;
	private TextView mTextViewDate;
	private ExtraDrawableButton mExtraDrawableButtonContentPoor;

	private TextView mTextViewContent;
	private TextView mTextViewComment;
	private TextView mTextViewGood;
	private TextView mTextViewHit;

	private ImageView mImageViewImage;
	private ImageView mImageViewImage2;
	private ImageView mImageViewImage3;
	private ImageView mImageViewImage4;
	private ImageView mImageViewImage5;

	private FrameLayout mFrmaeLayoutImage;
	private FrameLayout mFrmaeLayoutImage2;
	private FrameLayout mFrmaeLayoutImage3;
	private FrameLayout mFrmaeLayoutImage4;
	private FrameLayout mFrmaeLayoutImage5;

	private ProgressBar mProgressBar;
	private ProgressBar mProgressBar2;
	private ProgressBar mProgressBar3;
	private ProgressBar mProgressBar4;
	private ProgressBar mProgressBar5;

	private RelativeLayout mRelativeLayoutMask;
	private RelativeLayout mRelativeLayoutMask2;
	private RelativeLayout mRelativeLayoutMask3;
	private RelativeLayout mRelativeLayoutMask4;
	private RelativeLayout mRelativeLayoutMask5;

	private ExtraCustomDialog mExtraCustomDialog;
	private EditText mEditTextComment;
	private TextView mTextViewNotComment;

	private ExtraDrawableButton mExtraDrawableButtonGood;
	private ExtraDrawableButton mExtraDrawableButtonWriteComment;

	private Button mButtonWrLinkName;
	private LinearLayout mLinearLayoutEmoticonCover;

	private ExtraDrawableButton mExtraDrawableButtonEmoticon;
	private ViewPager mViewPagerEmoticon;
	private ExtraEmoticonAdapter mExtraEmoticonListAdapterList;

	private ArrayList<ExtraEmoticonItemEx> mEmoticonListItemEx;
	private ArrayList<ExtraImageSpanItemEx> mArrayImageSpanItemEx;

	private boolean mIsNetworkGet;
	private String mBoName;
	private String mBoardCategory;
	private int mBoardIndex;
	private int mPage;

	/**
	 * Unlike the final fields above, these flags start as false when the activity is created,
	 * because Java gives boolean fields that default.
	 */
	private boolean mIsEndScroll;
	private boolean mLockListView;

	/**
	 * Each counter starts at 0 and belongs to the image slot with the same suffix.
	 */
	private int mImageDelayCount;
	private int mImageDelayCount2;
	private int mImageDelayCount3;
	private int mImageDelayCount4;
	private int mImageDelayCount5;

	private boolean mIsAnonymity;
	private boolean mIsSecret;
	private boolean mIsRePort;

	private ExtraPullToRefreshLinearLayout mExtraPullToRefreshLinearLayout;
	private SlidingMenu mSlidingMenu;

	private ExtraActionButton mActionButton;
	private RioFileIO mRioFileIO;

	/**
	 * These two strings hold no value until assigned, so any code that reads them before
	 * assignment sees null.
	 */
	private String mPoorBoTable;
	private String mPoorWrId;

	/**
	 * Starts at 0, which is also the index of the first list row. A 0 here does not by itself mean
	 * that a row was chosen.
	 */
	private int mDeletePosition;

	private LinearLayout mLinearLayoutPage;
	private ArrayList<LinearLayout> mArrayPageItemEx;

	private boolean mIsKeyBoardVisible;
	private View mEmoticonPopUpView;
	private boolean mIsinitEmoticonHeight;
	private PopupWindow mPopupWindow;
	private int mPreviousHeightDiffrence;
	private boolean mIsBackPressed;
	/**
	 * Starts at 0 like the other int fields.
	 */
	private int mNumAllLoad;

	private Button mButtonAlarm;

	private ExtraDatabase mExtraDatabase;
	private String mStrIsSupporters;

	private String mStrBoTable;

	/**
	 * This field and mTestWatcher are separate fields of the same type. Attaching both to one view
	 * would register two watchers.
	 */
	private TextWatcher mTextWatcher;
	private ExtraEmoticonsGridAdapter.KeyClickListener mKeyClickListener;
	private ViewPager.OnPageChangeListener mOnPageChangeListener;
	private SlidingMenu.OnOpenedListener mOnOpenedListener;
	private SlidingMenu.OnClosedListener mOnClosedListener;
	private View.OnLongClickListener mOnLongClickListener;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private ExtraCommentListAdapter.OnCommentListAdapterListener mOnCommentListAdapterListener;
	private AbsListView.OnScrollListener mOnScrollListener;
	private View.OnTouchListener mOnTouchListener;
	private ExtraPullToRefreshLinearLayout.OnChangeListener mOnChangeListener;
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
	private TextWatcher mTestWatcher;
	private View.OnClickListener mOnClickListener;
	/**
	 * The Handler is created without an explicit Looper in this declaration, so its thread binding
	 * depends on where it is constructed.
	 */
	private Handler mHandler;
}

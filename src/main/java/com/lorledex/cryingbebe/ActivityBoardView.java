/*
 * Shows one board post in a ListView. The list's header row holds the post: author, date, text
 * with links and emoticon images, counters and up to five attached images. The body rows are the
 * comments, with a comment box, an emoticon picker popup and a pull-to-refresh wrapper around the
 * list. onCreate fills the post from the launching Intent's extras; the first window focus then
 * builds the emoticon pages, fetches the full post, shows the first comment page from an internal
 * cache file and asks the server for it. Every server call builds a RioJson body with a "mode" key
 * and runs it through WebScheduler, and most listeners act only on code 100. They update
 * mBoardListContent or mArrayCommentListItemEx and redraw through setBoardView and the comment
 * adapter, which shares those lists by reference. Event and experience posts can also schedule an
 * AlarmManager alarm at a deadline read from their second attached file, with a record kept in a
 * local SQLite table.
 */
package com.lorledex.cryingbebe;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.Toast;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorledex.cryingbebe.adapter.ExtraCommentListAdapter;
import com.lorledex.cryingbebe.adapter.ExtraEmoticonAdapter;
import com.lorledex.cryingbebe.adapter.ExtraEmoticonsGridAdapter;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.item.ExtraEmoticonItemEx;
import com.lorledex.cryingbebe.item.ExtraImageSpanItemEx;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.module.ExtraStaticBitmapDownloader;
import com.lorledex.cryingbebe.receiver.ExtraAlarmReceiver;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardViewCommentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardViewItemEx;
import com.lorledex.cryingbebe.scheduler.item.WriteContentErrorStringItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.lorledex.cryingbebe.widget.ExtraPullToRefreshLinearLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.module.RioUrlAutoLink;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioBadge;
import com.belvevel.util.RioCalendar;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioEncode;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioString;
import com.belvevel.util.RioWidget;
import com.belvevel.widget.RioProgressDialog;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Board post detail screen that shows one post with up to five attached images and its comment
 * list. Most listeners are built in the constructor and read fields that are only filled in later.
 * So each one assumes the views it touches have been assigned before the listener is attached.
 *
 * Board post screen. All server actions post a JSON body to the same API endpoint, and a result
 * code of 100 counts as success. Any other code goes to showAppMessage.
 */
public class ActivityBoardView extends FragmentActivity {

    private final boolean DEBUG = false;
    private final String TAG = ActivityBoardView.class.getSimpleName();

    /**
     * Root layout of the screen. The emoticon popup is shown at its bottom edge, and its visible
     * display frame is measured on every layout pass to find the keyboard height.
     */
    private LinearLayout mLinearLayoutParent                                 = null;

	/** 타이틀 */
    private TextView     mTextViewTitle                                      = null;

	/** 게시판 초대 버튼 */
    private ExtraDrawableButton mExtraDrawableButtonContentInvitation        = null;
	/** 내 컨텐츠 삭제 버튼 */
    private ExtraDrawableButton mExtraDrawableButtonContentDelete            = null;
	/** 댓글 중지 버튼 */
    private ExtraDrawableButton mExtraDrawableButtonCommentStop              = null;
	/** 댓글 중지 해제 버튼 */
    private ExtraDrawableButton mExtraDrawableButtonCommentStart             = null;
	/** 스크랩 버튼 */
    private ExtraDrawableButton mExtraDrawableButtonContentScrap             = null;
	/** 게시판 신고 버튼 (신고함!)*/
    private ExtraDrawableButton mExtraDrawableButtonContentReportOn          = null;
	/** 게시판 신고 버튼 (이미 신고함!)*/
    private ExtraDrawableButton mExtraDrawableButtonContentReportOff         = null;

    /**
     * Comment list. A header row holding the post and a footer row are added in initialize, so
     * list positions run one ahead of indexes into mArrayCommentListItemEx: position 1 is comment
     * 0.
     */
    private ListView            mListViewCommentList                         = null;

    /**
     * Cleared on the first window focus, so the emoticon setup and the first network loads in
     * onWindowFocusChanged run once per activity instance.
     */
    private boolean             mIsFirst                                     = true;
	/** GCM CODE */
	private int mGCMCode;

    /**
     * 報板內容
     */
	/** 게시판 내컨텐츠 Data*/
    private BoardListContentItemEx mBoardListContent                         = null;
	/**
	 * Parallel to mArrayIsPoor by name; code that adds or removes a comment in one list should
	 * keep the other list in step.
	 */
    // 리스트의 메인 데이터
    /**
     * 留言集合
     */
    private ArrayList <BoardListContentItemEx> mArrayCommentListItemEx        = null;
    // 게시물의 불량데이터 상태를 저장하는 변수
    private ArrayList <Boolean> mArrayIsPoor                                 = null;

    /**
     * 進度畫面
     */
    private RioProgressDialog mRioProgressDialog                             = null;
    private LayoutInflater      mLayoutInflater                              = null;
    /**
     * 留言列表顯示器
     */
    private ExtraCommentListAdapter mExtraCommentListAdapter                 = null;

	/** 게시판 이미지 다운로드 */
    private ExtraImageDownloader mExtraImageDownloaderForProfile             = null;
    /**
     * One downloader per image slot. Each one can then hold the width and height of its own file,
     * set in mHandler just before its download starts.
     */
    private ExtraImageDownloader mExtraImageDownloaderForImage               = null;
    private ExtraImageDownloader mExtraImageDownloaderForImage2              = null;
    private ExtraImageDownloader mExtraImageDownloaderForImage3              = null;
    private ExtraImageDownloader mExtraImageDownloaderForImage4              = null;
    private ExtraImageDownloader mExtraImageDownloaderForImage5              = null;

    /**
     * Loading footer row. writeComment makes it visible while the fresh comment list is fetched,
     * and every comment response sets it to INVISIBLE, which keeps its space in the list footer.
     */
    private LinearLayout        mLinearLayoutFooterLayout                    = null;
    /**
     * Header button that requests an older comment page. It is shown only while the server's
     * comment count exceeds the loaded rows and the last page returned at least 30 rows.
     */
    private ExtraDrawableButton mExtraDrawableButtonOldCommentLoad           = null;
    /**
     * Progress row shown in place of the older-comments button while that request runs; the
     * request's finish callback hides it again.
     */
    private LinearLayout        mLinearLayoutOldCommentLoadFooterLayout      = null;

    /**
     * Both loading images get the same static bitmap in initialize.
     */
    private ImageView           mImageViewFooterImage                        = null;
    private ImageView           mImageViewOldCommentLoadImage                = null;

	/** 프로필 사진 */
    private ImageView           mImageViewProfile                            = null;
    /** 닉네임 */
    private TextView            mTextViewNickName                            = null;
	/** 작성일 */
    private TextView            mTextViewDate                                = null;
    /**
     * Report button for the post itself. It becomes visible only while report mode is off, the
     * post belongs to someone else and its author id is not "poor!".
     */
    private ExtraDrawableButton mExtraDrawableButtonContentPoor              = null;

    /**
     * 內容表示
     */
	/** 글 내용 */
    private TextView            mTextViewContent                             = null;
	/** comment (댓글)*/
    private TextView            mTextViewComment                             = null;
	/** Good(좋아요)*/
    private TextView            mTextViewGood                                = null;
	/** Hit(조회수) */
    private TextView            mTextViewHit                                 = null;

    /**
     * Attached image views. Slot n shows file n of getWrFile(), and n is also the Handler message
     * code that lays out and downloads that file.
     */
    private ImageView           mImageViewImage                              = null;
    private ImageView           mImageViewImage2                             = null;
    private ImageView           mImageViewImage3                             = null;
    private ImageView           mImageViewImage4                             = null;
    private ImageView           mImageViewImage5                             = null;

	/** Frame1 (이미지 1~5개) */
    private FrameLayout         mFrmaeLayoutImage                            = null;
	/** FrameLayout Image2 */
    private FrameLayout         mFrmaeLayoutImage2                           = null;
	/** FrameLayout Image3 */
    private FrameLayout         mFrmaeLayoutImage3                           = null;
	/** FrameLayout Image4 */
    private FrameLayout         mFrmaeLayoutImage4                           = null;
	/** FrameLayout Image5 */
    private FrameLayout         mFrmaeLayoutImage5                           = null;

    /**
     * One progress bar per image slot; mHandler either shrinks each bar to the computed image
     * height or centers it with equal top and bottom margins.
     */
    private ProgressBar         mProgressBar                                 = null;
    private ProgressBar         mProgressBar2                                = null;
    private ProgressBar         mProgressBar3                                = null;
    private ProgressBar         mProgressBar4                                = null;
    private ProgressBar         mProgressBar5                                = null;

    /**
     * Overlay layouts, one per image slot. mHandler shows them on every board except event and
     * experience; on those two it hides them and zeroes the frame margins.
     */
    private RelativeLayout      mRelativeLayoutMask                          = null;
    private RelativeLayout      mRelativeLayoutMask2                         = null;
    private RelativeLayout      mRelativeLayoutMask3                         = null;
    private RelativeLayout      mRelativeLayoutMask4                         = null;
    private RelativeLayout      mRelativeLayoutMask5                         = null;

    /**
     * 對話視窗
     */
    private ExtraCustomDialog   mExtraCustomDialog                           = null;
    /**
     * 留言輸入
     */
    private EditText            mEditTextComment                             = null;
    // 댓글을 허용하지 않는 게시물 안내 텍스트뷰
	// 댓글 달기 불가
    private TextView            mTextViewNotComment                          = null;

    /**
     * Like button. A tap goes through showGoodMsg, which asks for confirmation only when an
     * existing like would be removed.
     */
    private ExtraDrawableButton mExtraDrawableButtonGood                     = null;
    /**
     * 留言按鈕
     */
    private ExtraDrawableButton mExtraDrawableButtonWriteComment             = null;

	/** Button 링크명*/
    private Button              mButtonWrLinkName                            = null;
    /**
     * Spacer in the main layout that is given the keyboard height. It is shown while the emoticon
     * popup is open without the keyboard, so the input row is not covered by the popup.
     */
    private LinearLayout        mLinearLayoutEmoticonCover                   = null;

    /**
     * Toggles the emoticon popup. It is the only view whose click does not first close the popup
     * in mOnClickListener.
     */
    private ExtraDrawableButton mExtraDrawableButtonEmoticon                 = null;
    /**
     * This pager lives inside mEmoticonPopUpView, not in the activity layout, so initialize looks
     * it up on that inflated view.
     */
    private ViewPager           mViewPagerEmoticon                           = null;
    /**
     * 表情
     */
    private ExtraEmoticonAdapter mExtraEmoticonListAdapterList               = null;

    // 이모티콘 데이터
    /**
     * 表情集合
     */
    private ArrayList<ExtraEmoticonItemEx> mEmoticonListItemEx               = null;
    // 에딧텍스트에 저장된 이모티콘의 데이터들
    private ArrayList<ExtraImageSpanItemEx> mArrayImageSpanItemEx            = null;

    /**
     * Set once a post response from the server has been parsed. Only then do the result intents
     * built in onBackPressed and deleteImageContent carry the comment, like and hit counts back.
     */
    private boolean             mIsNetworkGet                                = false;
	/** 게시판 이름 */
    private String              mBoName                                      = "";
    /** 게시판 카테고리 */
    private String              mBoardCategory                               = "";
	/** 게시판 종류 CODE */
    private int                 mBoardIndex                                  = 0;
    /**
     * Comment page to request next. 1 means the newest page and clears the list when the reply
     * arrives; each non-empty reply increments it, so the next request asks for older comments.
     */
    private int                 mPage                                        = 1;

    /**
     * Set by each call to getBoardViewComment. When true, the reply scrolls the list to its last
     * row; responseBoardViewComment then resets it.
     */
    private boolean             mIsEndScroll                                 = false;
    /**
     * Blocks a second older-comments request while one is running. The button click sets it, and
     * both the success and finish callbacks clear it.
     */
    private boolean			    mLockListView                                = false;

    /**
     * Retry counters for mHandler, one per slot. A slot waits for its view to get a width,
     * retrying every 30 ms up to 100 times (about three seconds), then gives up and resets its
     * counter.
     */
    private int mImageDelayCount  = 0;
    private int mImageDelayCount2 = 0;
    private int mImageDelayCount3 = 0;
    private int mImageDelayCount4 = 0;
    private int mImageDelayCount5 = 0;

	/** Anonymity Mode*/ 
    private boolean             mIsAnonymity                                 = false;
	/** BoardSecretMode*/ 
    private boolean             mIsSecret                                    = false;
	/** BoardRePortMode*/ 
    private boolean             mIsRePort                                    = true;

    /**
     * Pull-to-refresh container. The list's scroll and touch listeners forward state to it, and
     * its REFRESH mode reloads the post and the first comment page.
     */
    private ExtraPullToRefreshLinearLayout mExtraPullToRefreshLinearLayout   = null;
    /**
     * 快速選單
     */
    private SlidingMenu mSlidingMenu                                         = null;

    /**
     * 浮動按鈕
     */
    private ExtraActionButton mActionButton                                  = null;
    /**
     * Reads and writes the internal comment cache file and locates the external cache folder used
     * for shared images.
     */
    private RioFileIO           mRioFileIO                                   = null;

    /**
     * Target of the next "nogood" request. It is set from the post by the report button, or from a
     * comment row by setNoGoodComment, before showPoor opens its dialog.
     */
    private String              mPoorBoTable                                 = null;
    private String              mPoorWrId                                    = null;

    /**
     * Index of the comment being deleted, read back in deleteComment's success callback; -1 means
     * no deletion has started.
     */
    private int mDeletePosition                                              = -1;

    /**
     * 表情框匣的頁面
     */
    private LinearLayout mLinearLayoutPage                                   = null;
    // 이모티콘의 페이지 레이아웃 들
    /**
     * 表情框匣
     */
    private ArrayList <LinearLayout> mArrayPageItemEx                        = null;

    /**
     * Updated by the global layout listener: true while the visible frame's bottom sits more than
     * 100 px above the display height.
     */
    private boolean mIsKeyBoardVisible                                       = false;
    /**
     * Popup content inflated once in initialize. It holds the emoticon pager and its page dots.
     */
    private View mEmoticonPopUpView                                          = null;
	//최초 1회 처리
	private boolean mIsinitEmoticonHeight;
    // 이모티콘 팝업뷰 윈도우
    /**
     * 彈出式視窗
     */
	private PopupWindow mPopupWindow;
	/**
	 * Keyboard height seen on the previous layout pass. A drop of more than 50 px since then
	 * closes the emoticon popup.
	 */
	private int mPreviousHeightDiffrence;
	/**
	 * Set just before finishing on a back press, so onPause can play the slide-out transition only
	 * in that case.
	 */
	private boolean mIsBackPressed;
    /**
     * Counts finished post and comment requests. setRefreshLayout ends the pull-to-refresh on the
     * second one and resets the counter to 0.
     */
    private int mNumAllLoad                                                  = 0;

    /**
     * 鬧鐘按鈕
     */
	/** 알람 */
	private Button mButtonAlarm;

    /**
     * sqlite
     */
	private ExtraDatabase mExtraDatabase;
    // 유저가 후원회원인지 아닌지 구분하는 변수
    /** Supporters */
	private String mStrIsSupporters;

	/** bo_table 정보 */
	private String mStrBoTable;

	/**
	 * Keeps emoticon tags on their own lines in the comment box by inserting newlines around them.
	 * initialize registers it after mTestWatcher.
	 */
	private TextWatcher mTextWatcher;
	/**
	 * Called by the emoticon grid with the tapped cell's string: an asset path, or the blank or
	 * delete marker from resources.
	 */
	private ExtraEmoticonsGridAdapter.KeyClickListener mKeyClickListener;
	/**
	 * Moves the page-dot highlight to match the current emoticon page.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     *  快速選單
     */
	private SlidingMenu.OnOpenedListener mOnOpenedListener;
    /**
     * 快速選單
     */
	private SlidingMenu.OnClosedListener mOnClosedListener;
	/**
	 * Handles long presses on the content text, the alarm button and the delete button.
	 */
	private View.OnLongClickListener mOnLongClickListener;
	/**
	 * A tap on a comment row puts that commenter's nickname chip into the comment box.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener;
	/**
	 * Callbacks from each comment row. The positions passed here are used directly as indexes into
	 * mArrayCommentListItemEx, not as list positions.
	 */
	private ExtraCommentListAdapter.OnCommentListAdapterListener mOnCommentListAdapterListener;
	/**
	 * Tells the pull-to-refresh layout whether the list is scrolled to its very top.
	 */
	private AbsListView.OnScrollListener mOnScrollListener;
	/**
	 * Forwards raw touches from the list and the header's views to the pull-to-refresh layout.
	 */
	private View.OnTouchListener mOnTouchListener;
	/**
	 * Reacts to pull-to-refresh mode changes.
	 */
	private ExtraPullToRefreshLinearLayout.OnChangeListener mOnChangeListener;
	/**
	 * A long press on one's own comment offers to delete it.
	 */
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
	/**
	 * Enables the write button whenever the comment box is not empty.
	 */
	private TextWatcher mTestWatcher;
	/**
	 * Shared click handler for the buttons and images on the screen, dispatched by view identity.
	 */
	private View.OnClickListener mOnClickListener;
	/** 이미지 슬롯 번호를 메시지로 받는 핸들러 */
	private Handler mHandler;

    /**
     * Builds every listener object. The views they read are still null at this point and are found
     * in initialize, so each listener touches views only when an event arrives.
     */
    public ActivityBoardView() {
        mIsinitEmoticonHeight = false;
        mPopupWindow = null;
        mPreviousHeightDiffrence = 0;
        mIsBackPressed = false;
        mButtonAlarm = null;
        mExtraDatabase = null;
        mStrIsSupporters = null;
        mStrBoTable = null;

        mTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs after the edit has been applied, so the text, the length and the positions
                // below already include the inserted characters.
                EditText editTextComment = mEditTextComment;
                int countNum = editTextComment.getText().toString().length();
                // These are the marker that closes an emoticon tag and the same marker followed by
                // the space mKeyClickListener adds after each tag. The checks below compare two-
                // and three-character windows against them, so they assume an end tag one
                // character long.
                String stringEndTag = "\t" + getString(R.string.emoticon_cut_end_tag);
                String stringEndTagSpace = "\t" + getString(R.string.emoticon_cut_end_tag) + " ";
                String currentString = editTextComment.getText().toString();

                // The text that was just inserted; it is empty when the edit only removed
                // characters.
                String editText = currentString.substring(start, count + start);

                // 엔터인 경우 예외처리
                if ("\n".equals(editText)) {
                    // A change that is exactly one newline is left alone. This covers Enter and
                    // the newlines this watcher inserts itself, so those insertions do not set off
                    // another round of checks.
                    return;
                }

                // Characters were removed or replaced. If the removal joined text onto an emoticon
                // end marker, a newline is put back at the cursor.
                if (before > 0) {
                    // An end marker now starts right at the cursor: a newline goes before it and
                    // the cursor stays in front of that newline. The start + 2 < length test keeps
                    // the substring in range.
                    if (start > 0 && (start + 2) < countNum) {
                        String EndStrTag = editTextComment.getText().toString().substring(start, start + 2);
                        if (stringEndTag.equals(EndStrTag)) {
                            RioString.insertText(editTextComment, "\n", start, start);
                            editTextComment.setSelection(start, start);
                        }
                    }

                    // An end marker sits just before the cursor with text after it, so the
                    // following text is pushed down to a new line.
                    if (start > 1 && (start + 1) < countNum) {
                        String EndStrTag = editTextComment.getText().toString().substring(start-2, start);
                        String EnterTag = editTextComment.getText().toString().substring(start, start + 1);
                        if (stringEndTag.equals(EndStrTag) && !"\n".equals(EnterTag)) {
                            RioString.insertText(editTextComment, "\n", start, start);
                            editTextComment.setSelection(start, start);
                        }
                    }

                    // The same case when the marker is followed by its trailing space.
                    if (start > 2 && (start + 1) < countNum) {
                        String EndStrTag = editTextComment.getText().toString().substring(start-3, start);
                        String EnterTag = editTextComment.getText().toString().substring(start, start + 1);
                        if (stringEndTagSpace.equals(EndStrTag) && !"\n".equals(EnterTag)) {
                            RioString.insertText(editTextComment, "\n", start, start);
                            editTextComment.setSelection(start, start);
                        }
                    }
                } else {
                    // Plain insertion. If an end marker directly follows the inserted text, a
                    // newline is placed between them and the cursor is moved to it.
                    if ((start + count + 2) < countNum) {
                        String EndStrTag = editTextComment.getText().toString().substring(start + count, start + count + 2);
                        String EnterTag = editTextComment.getText().toString().substring(start + count, start + count + 1);
                        if (stringEndTag.equals(EndStrTag) && !"\n".equals(EnterTag)) {
                            RioString.insertText(editTextComment, "\n", start + count, start + count);
                            editTextComment.setSelection(start + count, start + count);
                        }
                    }

                    // The inserted text ends with an end marker (an emoticon was just inserted)
                    // and more text follows, so a newline is added after the marker.
                    if (start + count > 1 && (start + count + 1) < countNum) {
                        String EndStrTag = editTextComment.getText().toString().substring(start + count-2, start + count );
                        String EnterTag = editTextComment.getText().toString().substring(start + count, start + count + 1);
                        if (stringEndTag.equals(EndStrTag) && !"\n".equals(EnterTag)) {
                            RioString.insertText(editTextComment, "\n", start + count, start + count);
                        }
                    }

                    // The same check when the inserted marker is followed by its trailing space.
                    if (start + count > 2 && (start + count + 1 ) < countNum) {
                        String EndStrTagSpace = editTextComment.getText().toString().substring(start + count-3, start + count);
                        String EnterTag = editTextComment.getText().toString().substring(start + count,  start + count + 1);
                        if (stringEndTagSpace.equals(EndStrTagSpace) && !"\n".equals(EnterTag)) {
                            RioString.insertText(editTextComment, "\n", start + count, start + count);
                        }
                    }

                    // An emoticon was inserted in the middle of a line, so a newline also goes
                    // before it, at start, unless a newline already borders that spot.
                    // mKeyClickListener shifts its span start by one to allow for this newline.
                    if (start + count > 1 && stringEndTag.equals(editTextComment.getText().toString().substring(start + count - 2, start + count))) {
                        if (start > 0 && !"\n".equals(editTextComment.getText().toString().substring(start, start + 1)) && !"\n".equals(editTextComment.getText().toString().substring(start - 1, start))) {
                            RioString.insertText(editTextComment, "\n", start, start);
                        }
                    }

                    // The same case with the trailing space after the marker.
                    if (start + count > 2 && stringEndTagSpace.equals(editTextComment.getText().toString().substring(start + count - 3, start + count))) {
                        if (start > 0 && !"\n".equals(editTextComment.getText().toString().substring(start, start + 1)) && !"\n".equals(editTextComment.getText().toString().substring(start - 1, start))) {
                            RioString.insertText(editTextComment, "\n", start, start);
                        }
                    }

                    // Text typed right after an emoticon's end marker moves to a new line: a
                    // newline is inserted at the start of the typed text.
                    if (start > 1 && stringEndTag.equals(editTextComment.getText().toString().substring(start - 2, start))) {
                        if (start > 0 && !"\n".equals(editTextComment.getText().toString().substring(start, start + 1)) && !"\n".equals(editTextComment.getText().toString().substring(start - 1, start))) {
                            RioString.insertText(editTextComment, "\n", start, start);
                        }
                    }

                    // The same when the typed text follows the marker's trailing space.
                    if (start > 2 && stringEndTagSpace.equals(editTextComment.getText().toString().substring(start - 3, start))) {
                        if (start > 0 && !"\n".equals(editTextComment.getText().toString().substring(start, start + 1)) && !"\n".equals(editTextComment.getText().toString().substring(start - 1, start))) {
                            RioString.insertText(editTextComment, "\n", start, start);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        };

        mKeyClickListener = new ExtraEmoticonsGridAdapter.KeyClickListener() {

            @Override
            public void keyClickedIndex(String index) {

                // Blank filler cells on the last page do nothing.
                String empty = getString(R.string.emoticon_image_empty);

                if (index.equals(empty)) {
                    return;
                }

                String empty_del = getString(R.string.emoticon_image_delete);
                if (index.equals(empty_del)) {
                    // The delete cell sends a soft-keyboard DEL key event to the comment box, so
                    // it removes text the same way the keyboard's backspace does.
                    KeyEvent event = new KeyEvent(0,0,KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0,0,0,0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    mEditTextComment.dispatchKeyEvent(event);
                } else {
                    // Builds the stored tag: tab, start tag, asset path, tab, end tag. The text
                    // watcher and the converter methods look for exactly these markers.
                    String context = "\t" + getString(R.string.emoticon_cut_start_tag) + index  + "\t"
                            + getString(R.string.emoticon_cut_end_tag );

                    int cursorStart = mEditTextComment.getSelectionStart();

                    // When the character before the cursor is not a newline, the text watcher
                    // inserts one before the tag, so the span start moves one to the right.
                    // Example: cursor 5 after a letter gives a span from 6 to 6 plus the tag
                    // length.
                    if (cursorStart > 0 && !"\n".equals((mEditTextComment.getText().toString().substring(cursorStart-1, cursorStart)))) {
                        cursorStart = cursorStart+1;
                    }
                    // The span covers the tag only, not the space added after it.
                    int cursorEnd = cursorStart + context.length();

                    // A space follows the tag; the text watcher also checks for the marker plus
                    // this space.
                    RioString.insertText(mEditTextComment, context + " ");
                    // The tag's characters are drawn as the emoticon bitmap loaded from assets.
                    ImageSpan imageSpan = new ImageSpan(ActivityBoardView.this, getEmoticonBitmap(index));
                    mEditTextComment.getText().setSpan(imageSpan, cursorStart, cursorEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mEditTextComment.requestFocus();

                    // The picker is open while a cell is tapped, so this toggle closes it.
                    showEmoticon();
                }
            }
        };

        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int arg0) {
                // Page count is the number of paths divided by 12, rounded up; with the 60 paths
                // built by setEmoticonList that is 5.
                double sizeDouble = (double)mEmoticonListItemEx.get(0).strPaths.size();
                int sizeInt = (int) Math.ceil(sizeDouble / 12.0);

                for (int i = 0; i < sizeInt; i++) {
                    // The pager starts at page count times 1000 and wraps, so the modulo maps any
                    // position to a dot. Example: position 5003 with 5 pages lights dot 3.
                    if (i == arg0 % sizeInt) {
                        mArrayPageItemEx.get(i).setBackgroundResource(R.drawable.bg_shape_01);
                    } else {
                        mArrayPageItemEx.get(i).setBackgroundResource(R.drawable.bg_shape_02);
                    }
                }
            }
        };

        mOnOpenedListener = new SlidingMenu.OnOpenedListener() {
            public void onOpened() {
                // While the quick menu is open its instance is registered with ExtraSlidingMenu;
                // the close listener clears it.
                ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
            }
        };

        mOnClosedListener = new SlidingMenu.OnClosedListener() {
            public void onClosed() {
                ExtraSlidingMenu.setSlidingMenu(null);
            }
        };

        mOnLongClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // Each handled view vibrates for 50 ms first. Returning false leaves the long
                // press unconsumed.
                if(v == mTextViewContent) {
                    ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                    showContentToClipBoard();
                }else if(v == mButtonAlarm) {
                	((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                	Alarm();
                }else if(v == mExtraDrawableButtonContentDelete) {
                	((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                	showDeleteImageContent();
                }
                return false;
            }
        };

        mOnItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (parent == mListViewCommentList) {
                    // Position 0 is the header row, so the comment index is position - 1.
                    // Positions past the last comment, such as the footer, stop here.
                    if(mArrayCommentListItemEx.size() <= position - 1) {
                        return;
                    }
                    // Nickname chips are not offered on the anonymity, event and experience
                    // boards.
                    if (!"anonymity".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                            && !"event".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                            && !"experience".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                            ) {
                        // Rows whose member id is "poor!" cannot be added as a chip.
                        if (position > 0 && mArrayCommentListItemEx.size() > 0 && !"poor!".equals(mArrayCommentListItemEx.get(position - 1).mb_id)) {
                            setNickNameImageSpan(mArrayCommentListItemEx.get(position - 1).mb_id, mArrayCommentListItemEx.get(position - 1).mb_nick);
                        }
                    }
                }

            }
        };

        mOnCommentListAdapterListener = new ExtraCommentListAdapter.OnCommentListAdapterListener() {

            @Override
            public void onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is forwarded, so the pull-to-refresh layout sees the start of
                // gestures that begin on a comment row.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    mExtraPullToRefreshLinearLayout.touchDelegate(mListViewCommentList, event);
                }
            }

            @Override
            public void onClick(final int position) {
                // Member profiles are not opened from comments on the anonymity board.
                if (!mIsAnonymity) {
                    showMemberProfileForComment(position);
                }
            }
		
            @Override
            public void onClickPoor(int position) {
                setNoGoodComment(position);
            }


            @Override
            public void onClickMemo(final int nPosition) {
                // A new dialog is made for each memo request. Confirming first sends the
                // auto_friend request in sendMemo, and the memo form opens only on success.
                mExtraCustomDialog = new ExtraCustomDialog(ActivityBoardView.this);
                mExtraCustomDialog
                        .setMessageText(R.string.str_memo_send)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {

                            @Override
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                                sendMemo(nPosition);
                            }
                        })
                        .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {

                            @Override
                            public void onNegative() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                            }
                        }).show();
            }
        };

        mOnScrollListener = new AbsListView.OnScrollListener() {
        
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @SuppressLint("NewApi")
		    @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Top child of the list; null means nothing has been laid out yet.
                View v = view.getChildAt(0);

                if (v == null) {
                    return;
                }

                if (mExtraPullToRefreshLinearLayout == null) {
                    return;
                }

                // The list counts as at the top only when its first row (the header) is visible
                // and not scrolled at all; only then can a pull start a refresh.
                if (firstVisibleItem == 0 && v.getTop() == 0) {
                    mExtraPullToRefreshLinearLayout.setTop(true);
                } else {
                    mExtraPullToRefreshLinearLayout.setTop(false);
                }

                // Any partial pull state is cleared once the header row scrolls off screen.
                if (firstVisibleItem != 0) {
                    mExtraPullToRefreshLinearLayout.allClear();
                }
            } 
        };

        mOnTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so the touched view still receives the event for its clicks and
                // scrolling.
                mExtraPullToRefreshLinearLayout.touchDelegate(v, event);
                return false;
            }
        };

        mOnChangeListener = new ExtraPullToRefreshLinearLayout.OnChangeListener() {

            @Override
            public void onChangeMode(ExtraPullToRefreshLinearLayout.MODE mode) {
                switch (mode) {
                    case NORMAL:
                        // Transcript mode stays off, so new rows do not force a scroll to the
                        // bottom while the user is pulling.
                        mListViewCommentList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                        break;
                    case PULL:
                    case READY_TO_REFRESH:
                        if (mExtraPullToRefreshLinearLayout.isTop()) {
                            mListViewCommentList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                        }
                        break;
                    case REFRESH:
                        // The reload runs after a 500 ms delay; setRefreshLayout ends the refresh
                        // once both the post and the comment loads finish.
                        getDelayBoardView();
                        break;
                    default:
                        break;
                }
            }
        };

        mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

                if (parent == mListViewCommentList) {
                    // The header row holds no comment.
                    if(position < 1) {
                        return false;
                    }

                    // Only the signed-in user's own comments can be deleted. Returning true
                    // consumes the press, so no tap follows it.
                    if (mArrayCommentListItemEx.size() > 0 && position - 1 < mArrayCommentListItemEx.size() && mArrayCommentListItemEx.get(position -1).isMyContent()) {
                        ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                        showDeleteComment(position - 1);

                        return true;
                    }
                }

                return false;
            }
        };

        mTestWatcher = new TextWatcher() {
        
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonEnable();
            }
        
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        
            public void afterTextChanged(Editable s) {
            }
        };

        mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any tap outside the emoticon button closes the picker first. The comment box is
                // registered for clicks, so tapping it closes the picker too.
                if (v != mExtraDrawableButtonEmoticon) {
                    EmoticonSetVisibility(false);
                }
            
                 if (v == mExtraDrawableButtonGood) {

                    showGoodMsg();
                
                }else if (v == mExtraDrawableButtonWriteComment) {
                    // Posts with literacy terms require accepting them before each comment.
                    if (mBoardListContent.getCrLiteracy() != null) {
                        showLiteracy("");
                    }else {
                        // On the anonymity board, either of the two stored values checked here
                        // leads to an agreement dialog before the first anonymous comment.
                        // showMbAnonymitUse then stores a different value, so the dialog is not
                        // shown again.
                        if ("anonymity".equals(mBoardListContent.getBoTable()) &&
                            ("0000-00-00 00:00:00".equals(RioPreferences.readString(ActivityBoardView.this, "mb_anonymity_use")) ||
                             "9999-00-00 00:00:00".equals(RioPreferences.readString(ActivityBoardView.this, "mb_anonymity_use")))) {
                            showMbAnonymitUse();
                        }else if (RioPreferences.readBoolean(ActivityBoardView.this, "regular_member_login")) {
                        	writeComment(false, "");
                        }else {
                            showRegularMemberLoginMessage();
                        }
                    }
                }else if (v == mExtraDrawableButtonContentDelete) {
                
                    showDeleteContent();
                
                }else if (v == mExtraDrawableButtonCommentStop) {

                    showCommentStop();

                } else if (v == mExtraDrawableButtonCommentStart) {

                    showCommentStart();

                }else if (v == mExtraDrawableButtonContentInvitation) {
                
                    showInvitation();
                
                }else if (v == mExtraDrawableButtonContentScrap) {
                
                    showScrap();
                    
                }else if (v == mExtraDrawableButtonContentReportOn) {

                    // Tapping either report button sets the report mode and redraws, which swaps
                    // the two buttons.
                    mIsRePort = true;
                    setReportModeOnOff();

                }else if (v == mExtraDrawableButtonContentReportOff) {

                    mIsRePort = false;
                    setReportModeOnOff();
                    
                }else if (v == mImageViewProfile) {
                
                    showMemberProfile();
                        
                }else if (v == mExtraDrawableButtonContentPoor) {
                    // The report target is the post itself; comment reports set these fields in
                    // setNoGoodComment instead.
                    mPoorBoTable = mBoardListContent.getBoTable();
                    mPoorWrId = mBoardListContent.getWrId()+"";
                    showPoor();
                
                }else if (v == mImageViewImage
                         || v == mImageViewImage2
                         || v == mImageViewImage3
                         || v == mImageViewImage4
                         || v == mImageViewImage5
                        ) {

                	showActivityImageZoomForImage(v);
                }else if (v == mExtraDrawableButtonOldCommentLoad) {
            	
                	// Older comments: mPage is already past 1 here, so this request uses the first
                	// loaded row's date for the server to page from.
                	if (!mLockListView) {
                    	mLockListView = true;
                	
                    	mExtraDrawableButtonOldCommentLoad.setVisibility(View.GONE);
                    	mLinearLayoutOldCommentLoadFooterLayout.setVisibility(View.VISIBLE);
                    	getBoardViewComment(false);
				    }
                }else if (v == mButtonWrLinkName) {
                    goLink();
                }else if (v == mExtraDrawableButtonEmoticon) {
                    showEmoticon();
                }else if (v == mButtonAlarm) {
                    // The alarm toggles only when the second attached file carries a deadline in
                    // its content.
                    if (mBoardListContent.getWrFile().size() > 1) {
                        if (mBoardListContent.getWrFile().get(1).getBfContent() != null && !"".equals(mBoardListContent.getWrFile().get(1).getBfContent())) {
                        	Alarm();
                        }
                    }
                }
        
            }
        };

        // message.what 0..4 loads the attached image of the same index once its view has been laid out
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                synchronized (msg) {
                    if (msg.what == 0) {
                        // A width of 0 means the header image has not been laid out yet, so this
                        // slot tries again in 30 ms.
                        if (mImageViewImage.getWidth() == 0) {
                            if (mImageDelayCount < 100) {
                                mHandler.sendEmptyMessageDelayed(0, 30);
                                mImageDelayCount++;
                            } else {
                                // After 100 retries the slot stops, and the counter resets so that
                                // a later message starts a fresh wait.
                                mImageDelayCount = 0;
                            }
                        } else {
                            // Files without positive dimensions are not loaded, because the height
                            // formula divides by the width.
                            BoardListFileItemEx fileItem = mBoardListContent.getWrFile().get(0);
                            if (fileItem.getBfWidth() > 0 && fileItem.getBfHeight() > 0) {
                                // The height keeps the file's aspect ratio at the view's width,
                                // and multiplying before dividing keeps integer precision.
                                // Example: view 1080 px, file 800 x 600 gives 1080 * 600 / 800 =
                                // 810.
                                int height = mImageViewImage.getWidth() * fileItem.getBfHeight() / fileItem.getBfWidth();

                                if (!"event".equals(mBoardListContent.getBoTable())
                                        && !"experience".equals(mBoardListContent.getBoTable())) {
                                    mRelativeLayoutMask.setVisibility(View.VISIBLE);
                                } else {
                                    RioWidget.setMargin(mFrmaeLayoutImage, 0, 0, 0, 0);
                                    mRelativeLayoutMask.setVisibility(View.GONE);
                                }

                                RioWidget.setHeight(mImageViewImage, height);
                                // A progress bar taller than the image is shrunk to the image
                                // height; otherwise equal top and bottom margins center it.
                                // Example: height 810 and a 120 px bar give margins of 345.
                                if (height < mProgressBar.getHeight()) {
                                    RioWidget.setMargin(mProgressBar, 0, 0, 0, 0);
                                    RioWidget.setHeight(mProgressBar, height);
                                } else {
                                    int margin = (height - mProgressBar.getHeight()) / 2;
                                    RioWidget.setMargin(mProgressBar, 0, margin, 0, margin);
                                }
                                mProgressBar.setVisibility(View.VISIBLE);

                                // The file URL is the file's base URL and its file name joined by
                                // a slash.
                                String url = fileItem.getBfUrl() + "/" + fileItem.getBfFile();
                                // The downloader is given the source size before the download
                                // starts.
                                mExtraImageDownloaderForImage.init(fileItem.getBfWidth(), fileItem.getBfHeight());
                                mExtraImageDownloaderForImage.setImageMode(ExtraImageDownloader.Mode.NORMAL);
                                mExtraImageDownloaderForImage.downloadToDisplayImage(url, mImageViewImage);
                            }
                        }
                    }

                    // Slots 1 to 4 repeat the slot 0 steps with their own views, counters and
                    // downloaders, reading files 1 to 4 of getWrFile().
                    if (msg.what == 1) {
                        if (mImageViewImage2.getWidth() == 0) {
                            if (mImageDelayCount2 < 100) {
                                mHandler.sendEmptyMessageDelayed(1, 30);
                                mImageDelayCount2++;
                            } else {
                                mImageDelayCount2 = 0;
                            }
                        } else {
                            BoardListFileItemEx fileItem = mBoardListContent.getWrFile().get(1);
                            if (fileItem.getBfWidth() > 0 && fileItem.getBfHeight() > 0) {
                                int height = mImageViewImage2.getWidth() * fileItem.getBfHeight() / fileItem.getBfWidth();

                                if (!"event".equals(mBoardListContent.getBoTable())
                                        && !"experience".equals(mBoardListContent.getBoTable())) {
                                    mRelativeLayoutMask2.setVisibility(View.VISIBLE);
                                } else {
                                    RioWidget.setMargin(mFrmaeLayoutImage2, 0, 0, 0, 0);
                                    mRelativeLayoutMask2.setVisibility(View.GONE);
                                }

                                RioWidget.setHeight(mImageViewImage2, height);
                                if (height < mProgressBar2.getHeight()) {
                                    RioWidget.setMargin(mProgressBar2, 0, 0, 0, 0);
                                    RioWidget.setHeight(mProgressBar2, height);
                                } else {
                                    int margin = (height - mProgressBar2.getHeight()) / 2;
                                    RioWidget.setMargin(mProgressBar2, 0, margin, 0, margin);
                                }
                                mProgressBar2.setVisibility(View.VISIBLE);

                                String url = fileItem.getBfUrl() + "/" + fileItem.getBfFile();
                                mExtraImageDownloaderForImage2.init(fileItem.getBfWidth(), fileItem.getBfHeight());
                                mExtraImageDownloaderForImage2.setImageMode(ExtraImageDownloader.Mode.NORMAL);
                                mExtraImageDownloaderForImage2.downloadToDisplayImage(url, mImageViewImage2);
                            }
                        }
                    }

                    // Third slot, file index 2.
                    if (msg.what == 2) {
                        if (mImageViewImage3.getWidth() == 0) {
                            if (mImageDelayCount3 < 100) {
                                mHandler.sendEmptyMessageDelayed(2, 30);
                                mImageDelayCount3++;
                            } else {
                                mImageDelayCount3 = 0;
                            }
                        } else {
                            BoardListFileItemEx fileItem = mBoardListContent.getWrFile().get(2);
                            if (fileItem.getBfWidth() > 0 && fileItem.getBfHeight() > 0) {
                                int height = mImageViewImage3.getWidth() * fileItem.getBfHeight() / fileItem.getBfWidth();

                                if (!"event".equals(mBoardListContent.getBoTable())
                                        && !"experience".equals(mBoardListContent.getBoTable())) {
                                    mRelativeLayoutMask3.setVisibility(View.VISIBLE);
                                } else {
                                    RioWidget.setMargin(mFrmaeLayoutImage3, 0, 0, 0, 0);
                                    mRelativeLayoutMask3.setVisibility(View.GONE);
                                }

                                RioWidget.setHeight(mImageViewImage3, height);
                                if (height < mProgressBar3.getHeight()) {
                                    RioWidget.setMargin(mProgressBar3, 0, 0, 0, 0);
                                    RioWidget.setHeight(mProgressBar3, height);
                                } else {
                                    int margin = (height - mProgressBar3.getHeight()) / 2;
                                    RioWidget.setMargin(mProgressBar3, 0, margin, 0, margin);
                                }
                                mProgressBar3.setVisibility(View.VISIBLE);

                                String url = fileItem.getBfUrl() + "/" + fileItem.getBfFile();
                                mExtraImageDownloaderForImage3.init(fileItem.getBfWidth(), fileItem.getBfHeight());
                                mExtraImageDownloaderForImage3.setImageMode(ExtraImageDownloader.Mode.NORMAL);
                                mExtraImageDownloaderForImage3.downloadToDisplayImage(url, mImageViewImage3);
                            }
                        }
                    }

                    // Fourth slot, file index 3.
                    if (msg.what == 3) {
                        if (mImageViewImage4.getWidth() == 0) {
                            if (mImageDelayCount4 < 100) {
                                mHandler.sendEmptyMessageDelayed(3, 30);
                                mImageDelayCount4++;
                            } else {
                                mImageDelayCount4 = 0;
                            }
                        } else {
                            BoardListFileItemEx fileItem = mBoardListContent.getWrFile().get(3);
                            if (fileItem.getBfWidth() > 0 && fileItem.getBfHeight() > 0) {
                                int height = mImageViewImage4.getWidth() * fileItem.getBfHeight() / fileItem.getBfWidth();

                                if (!"event".equals(mBoardListContent.getBoTable())
                                        && !"experience".equals(mBoardListContent.getBoTable())) {
                                    mRelativeLayoutMask4.setVisibility(View.VISIBLE);
                                } else {
                                    RioWidget.setMargin(mFrmaeLayoutImage4, 0, 0, 0, 0);
                                    mRelativeLayoutMask4.setVisibility(View.GONE);
                                }

                                RioWidget.setHeight(mImageViewImage4, height);
                                if (height < mProgressBar4.getHeight()) {
                                    RioWidget.setMargin(mProgressBar4, 0, 0, 0, 0);
                                    RioWidget.setHeight(mProgressBar4, height);
                                } else {
                                    int margin = (height - mProgressBar4.getHeight()) / 2;
                                    RioWidget.setMargin(mProgressBar4, 0, margin, 0, margin);
                                }
                                mProgressBar4.setVisibility(View.VISIBLE);

                                String url = fileItem.getBfUrl() + "/" + fileItem.getBfFile();
                                mExtraImageDownloaderForImage4.init(fileItem.getBfWidth(), fileItem.getBfHeight());
                                mExtraImageDownloaderForImage4.setImageMode(ExtraImageDownloader.Mode.NORMAL);
                                mExtraImageDownloaderForImage4.downloadToDisplayImage(url, mImageViewImage4);
                            }
                        }
                    }

                    // Fifth slot, file index 4. No branch handles codes above 4, so further files
                    // get no view.
                    if (msg.what == 4) {
                        if (mImageViewImage5.getWidth() == 0) {
                            if (mImageDelayCount5 < 100) {
                                mHandler.sendEmptyMessageDelayed(4, 30);
                                mImageDelayCount5++;
                            } else {
                                mImageDelayCount5 = 0;
                            }
                        } else {
                            BoardListFileItemEx fileItem = mBoardListContent.getWrFile().get(4);
                            if (fileItem.getBfWidth() > 0 && fileItem.getBfHeight() > 0) {
                                int height = mImageViewImage5.getWidth() * fileItem.getBfHeight() / fileItem.getBfWidth();

                                if (!"event".equals(mBoardListContent.getBoTable())
                                        && !"experience".equals(mBoardListContent.getBoTable())) {
                                    mRelativeLayoutMask5.setVisibility(View.VISIBLE);
                                } else {
                                    RioWidget.setMargin(mFrmaeLayoutImage5, 0, 0, 0, 0);
                                    mRelativeLayoutMask5.setVisibility(View.GONE);
                                }

                                RioWidget.setHeight(mImageViewImage5, height);
                                if (height < mProgressBar5.getHeight()) {
                                    RioWidget.setMargin(mProgressBar5, 0, 0, 0, 0);
                                    RioWidget.setHeight(mProgressBar5, height);
                                } else {
                                    int margin = (height - mProgressBar5.getHeight()) / 2;
                                    RioWidget.setMargin(mProgressBar5, 0, margin, 0, margin);
                                }
                                mProgressBar5.setVisibility(View.VISIBLE);

                                String url = fileItem.getBfUrl() + "/" + fileItem.getBfFile();
                                mExtraImageDownloaderForImage5.init(fileItem.getBfWidth(), fileItem.getBfHeight());
                                mExtraImageDownloaderForImage5.setImageMode(ExtraImageDownloader.Mode.NORMAL);
                                mExtraImageDownloaderForImage5.downloadToDisplayImage(url, mImageViewImage5);
                            }
                        }
                    }
                }
            }
        };
    }


    @Override
    public void onCreate(Bundle saveInstanceState) {
        // The saved state is passed to the superclass as null, so nothing is restored after
        // recreation and the screen is rebuilt from the launching Intent.
        super.onCreate(null);
        setContentView(R.layout.activity_board_view);

        setScreenOrientationPortrait();
        // initialize must run first, because every step below reads the views and objects it
        // creates.
        initialize();
        createActionButton();
        // The quick menu hands itself to mActionButton, so the action button must already exist.
        createQuickMenu();
        // The Intent data sets mBoardIndex and the post fields that setBoardMode and setTitleSize
        // read.
        getViewData();
        setBoardMode();
        setTitleSize();
    }

    // 세로 화면으로 제한
    private void setScreenOrientationPortrait(){
        // setRequestedOrientation can throw IllegalStateException on some Android versions; the
        // screen then keeps its default orientation.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) { }
    }

    private void initialize(){
        mEmoticonListItemEx                 = new ArrayList<ExtraEmoticonItemEx>();
        mExtraCustomDialog                  = new ExtraCustomDialog(this);
        mArrayImageSpanItemEx               = new ArrayList<ExtraImageSpanItemEx>();
        mBoardListContent                   = new BoardListContentItemEx();
        mArrayCommentListItemEx             = new ArrayList<BoardListContentItemEx>();
        mArrayIsPoor                        = new ArrayList<Boolean>();
        mExtraImageDownloaderForProfile     = new ExtraImageDownloader(this);
        mExtraImageDownloaderForImage       = new ExtraImageDownloader(this);
        mExtraImageDownloaderForImage2      = new ExtraImageDownloader(this);
        mExtraImageDownloaderForImage3      = new ExtraImageDownloader(this);
        mExtraImageDownloaderForImage4      = new ExtraImageDownloader(this);
        mExtraImageDownloaderForImage5      = new ExtraImageDownloader(this);
        mRioProgressDialog                  = new RioProgressDialog(this);
        // The adapter holds the same comment, flag and emoticon lists that this class fills later,
        // so calling notifyDataSetChanged after each change is enough.
        mExtraCommentListAdapter            = new ExtraCommentListAdapter(this, R.layout.row_comment_list, mArrayCommentListItemEx, mArrayIsPoor, mEmoticonListItemEx);
        mRioFileIO                          = new RioFileIO(this);
        // The emoticon grid reports taps to mKeyClickListener, which the constructor built.
        mExtraEmoticonListAdapterList       = new ExtraEmoticonAdapter(this, R.layout.row_emoticon_grid, mEmoticonListItemEx, mKeyClickListener);
        mArrayPageItemEx                    = new ArrayList<LinearLayout>();
        mExtraDatabase                      = new ExtraDatabase(this);
        // Inflated before the lookups below, because the pager and page dots live in this popup
        // view.
        mEmoticonPopUpView                  = getLayoutInflater().inflate(R.layout.emoticons_popup, null);

        mLinearLayoutParent                         = (LinearLayout)        findViewById(R.id.ActivityBoardView_LinearLayout_parent);
        mTextViewTitle                              = (TextView)            findViewById(R.id.ActivityBoardView_TextView_Title);
        mExtraDrawableButtonContentDelete           = (ExtraDrawableButton) findViewById(R.id.ActivityBoardView_ExtraDrawableButton_ContentDelete);
        mExtraDrawableButtonContentInvitation       = (ExtraDrawableButton) findViewById(R.id.ActivityBoardView_ExtraDrawableButton_ContentInvitation);
        mExtraDrawableButtonCommentStop             = (ExtraDrawableButton) findViewById(R.id.ActivityBoardView_ExtraDrawableButton_CommentStop);
        mExtraDrawableButtonCommentStart            = (ExtraDrawableButton) findViewById(R.id.ActivityBoardView_ExtraDrawableButton_CommentStart);
        mExtraDrawableButtonContentScrap            = (ExtraDrawableButton) findViewById(R.id.ActivityBoardView_ExtraDrawableButton_ContentScrap);
        mExtraDrawableButtonContentReportOn         = (ExtraDrawableButton) findViewById(R.id.ActivityBoardView_ExtraDrawableButton_ContentReportOn);
        mExtraDrawableButtonContentReportOff        = (ExtraDrawableButton) findViewById(R.id.ActivityBoardView_ExtraDrawableButton_ContentReportOff);
        mListViewCommentList                        = (ListView)            findViewById(R.id.ActivityBoardView_ListView_Comment);
        mExtraDrawableButtonGood                    = (ExtraDrawableButton) findViewById(R.id.ActivityBoardView_ExtraDrawableButton_Good);
        mEditTextComment                            = (EditText)            findViewById(R.id.ActivityBoardView_EditText_Comment);
        mTextViewNotComment                         = (TextView)            findViewById(R.id.ActivityBoardView_TextView_Not_Comment);
        mExtraDrawableButtonWriteComment            = (ExtraDrawableButton) findViewById(R.id.ActivityBoardView_ExtraDrawableButton_WriteComment);
        mExtraDrawableButtonEmoticon                = (ExtraDrawableButton) findViewById(R.id.ActivityBoardView_ExtraDrawableButton_Emoticon);
        mLinearLayoutEmoticonCover                  = (LinearLayout)        findViewById(R.id.ActivityBoardView_LinearLayout_Emoticon_Cover);
        mViewPagerEmoticon                          = (ViewPager)           mEmoticonPopUpView.findViewById(R.id.EmoticonsPopup_ViewPager_Emoticon);
        mLinearLayoutPage                           = (LinearLayout)        mEmoticonPopUpView.findViewById(R.id.EmoticonsPopup_LinearLayout_Page);
        mButtonAlarm                                = (Button)              findViewById(R.id.ActivityBoardView_Button_Alarm);

        mLayoutInflater                             = (LayoutInflater)      getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header and footer rows are added here, before the lookups of their child views below
        // and before setAdapter.
        mListViewCommentList.addHeaderView(mLayoutInflater.inflate(R.layout.header_board_view, null));
        mListViewCommentList.addFooterView(mLayoutInflater.inflate(R.layout.footer_board_loading, null));
        mLinearLayoutFooterLayout                   = (LinearLayout)        findViewById(R.id.FooterBoardLoading_LinearLayout_FooterLayout);
        mExtraDrawableButtonOldCommentLoad          = (ExtraDrawableButton) findViewById(R.id.HeaderBoardView_ExtraDrawableButton_OldCommentLoad);
        mLinearLayoutOldCommentLoadFooterLayout     = (LinearLayout)        findViewById(R.id.FooterBoardLoading_LinearLayout_OldCommentLoad_FooterLayout);
        mButtonWrLinkName                           = (Button)              findViewById(R.id.HeaderBoardView_Button_WrLinkName);
        mImageViewProfile                           = (ImageView)           findViewById(R.id.HeaderBoardView_ImageView_Profile);
        mTextViewNickName                           = (TextView)            findViewById(R.id.HeaderBoardView_TextView_NickName);
        mTextViewDate                               = (TextView)            findViewById(R.id.HeaderBoardView_TextView_Date);
        mExtraDrawableButtonContentPoor             = (ExtraDrawableButton) findViewById(R.id.HeaderBoardView_ExtraDrawableButton_ContentPoor);
        mTextViewContent                            = (TextView)            findViewById(R.id.HeaderBoardView_TextView_Content);
        mTextViewComment                            = (TextView)            findViewById(R.id.HeaderBoardView_TextView_Comment);
        mTextViewGood                               = (TextView)            findViewById(R.id.HeaderBoardView_TextView_Good);
        mTextViewHit                                = (TextView)            findViewById(R.id.HeaderBoardView_TextView_Hit);
        mImageViewImage                             = (ImageView)           findViewById(R.id.HeaderBoardView_ImageView_Image);
        mImageViewImage2                            = (ImageView)           findViewById(R.id.HeaderBoardView_ImageView_Image2);
        mImageViewImage3                            = (ImageView)           findViewById(R.id.HeaderBoardView_ImageView_Image3);
        mImageViewImage4                            = (ImageView)           findViewById(R.id.HeaderBoardView_ImageView_Image4);
        mImageViewImage5                            = (ImageView)           findViewById(R.id.HeaderBoardView_ImageView_Image5);
        mFrmaeLayoutImage                           = (FrameLayout)         findViewById(R.id.HeaderBoardView_FrameLayout_Image);
        mFrmaeLayoutImage2                          = (FrameLayout)         findViewById(R.id.HeaderBoardView_FrameLayout_Image2);
        mFrmaeLayoutImage3                          = (FrameLayout)         findViewById(R.id.HeaderBoardView_FrameLayout_Image3);
        mFrmaeLayoutImage4                          = (FrameLayout)         findViewById(R.id.HeaderBoardView_FrameLayout_Image4);
        mFrmaeLayoutImage5                          = (FrameLayout)         findViewById(R.id.HeaderBoardView_FrameLayout_Image5);
        mProgressBar                                = (ProgressBar)         findViewById(R.id.HeaderBoardView_ProgressBar);
        mProgressBar2                               = (ProgressBar)         findViewById(R.id.HeaderBoardView_ProgressBar2);
        mProgressBar3                               = (ProgressBar)         findViewById(R.id.HeaderBoardView_ProgressBar3);
        mProgressBar4                               = (ProgressBar)         findViewById(R.id.HeaderBoardView_ProgressBar4);
        mProgressBar5                               = (ProgressBar)         findViewById(R.id.HeaderBoardView_ProgressBar5);
        mRelativeLayoutMask                         = (RelativeLayout)      findViewById(R.id.HeaderBoardView_Linearlayout_Mask);
        mRelativeLayoutMask2                        = (RelativeLayout)      findViewById(R.id.HeaderBoardView_Linearlayout_Mask2);
        mRelativeLayoutMask3                        = (RelativeLayout)      findViewById(R.id.HeaderBoardView_Linearlayout_Mask3);
        mRelativeLayoutMask4                        = (RelativeLayout)      findViewById(R.id.HeaderBoardView_Linearlayout_Mask4);
        mRelativeLayoutMask5                        = (RelativeLayout)      findViewById(R.id.HeaderBoardView_Linearlayout_Mask5);
        mExtraPullToRefreshLinearLayout             = (ExtraPullToRefreshLinearLayout) findViewById(R.id.HeaderPullToRefreash_ExtraPullToRefreshLinearLayout_PullToRefresh);
        // The listener is attached as soon as the layout is found, so refresh modes reach this
        // screen.
        mExtraPullToRefreshLinearLayout.setOnChangeListener(mOnChangeListener);
        mImageViewFooterImage                       = (ImageView)           findViewById(R.id.FooterBoardLoading_ImageView);
        mImageViewOldCommentLoadImage               = (ImageView)           findViewById(R.id.OldCommentLoad_ImageView);

        mImageViewFooterImage.setImageBitmap(ExtraStaticBitmapDownloader.getBitmapImage());
        mImageViewOldCommentLoadImage.setImageBitmap(ExtraStaticBitmapDownloader.getBitmapImage());

        mListViewCommentList.setAdapter(mExtraCommentListAdapter);
        mExtraCommentListAdapter.setOnCommentListAdapterListener(mOnCommentListAdapterListener);

        // The user cannot cancel the progress dialog; hideProgressDialog closes it when each
        // request finishes.
        mRioProgressDialog.setCancelable(false);
        mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);

        mExtraImageDownloaderForProfile.setEmptyImageResource(R.drawable.ic_profile_image_loading);
        mExtraImageDownloaderForProfile.setFailImageResource(R.drawable.ic_profile_image_loading);
        mExtraImageDownloaderForProfile.setAnimationDuration(350);
        mExtraImageDownloaderForProfile.setImageDisplayerRound(500);
        // Only the profile downloader is initialized here. Each image downloader is initialized in
        // mHandler with its own file's size.
        mExtraImageDownloaderForProfile.init();
        mExtraImageDownloaderForImage.setEmptyImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderForImage.setFailImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderForImage.setAnimationDuration(350);
        mExtraImageDownloaderForImage2.setEmptyImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderForImage2.setFailImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderForImage2.setAnimationDuration(350);
        mExtraImageDownloaderForImage3.setEmptyImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderForImage3.setFailImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderForImage3.setAnimationDuration(350);
        mExtraImageDownloaderForImage4.setEmptyImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderForImage4.setFailImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderForImage4.setAnimationDuration(350);
        mExtraImageDownloaderForImage5.setEmptyImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderForImage5.setFailImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderForImage5.setAnimationDuration(350);

        // Setting OnClickListener
        mExtraDrawableButtonGood.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonWriteComment.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonContentDelete.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonContentInvitation.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonContentScrap.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonContentReportOn.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonContentReportOff.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonCommentStop.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonCommentStart.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonOldCommentLoad.setOnClickListener(mOnClickListener);
        mButtonWrLinkName.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonEmoticon.setOnClickListener(mOnClickListener);
        mEditTextComment.setOnClickListener(mOnClickListener);
        mButtonAlarm.setOnClickListener(mOnClickListener);

        // OnLongClickListener
        mExtraDrawableButtonContentDelete.setOnLongClickListener(mOnLongClickListener);
        // The delete button's long press deletes only the images; the alarm button's long press
        // toggles the alarm.
        mButtonAlarm.setOnLongClickListener(mOnLongClickListener);

        // EditText TextWatcher
        mEditTextComment.addTextChangedListener(mTestWatcher);

        // Profile taps open the author's profile, and the report button and image taps go through
        // the same shared click handler.
        mImageViewProfile.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonContentPoor.setOnClickListener(mOnClickListener);
        mImageViewImage.setOnClickListener(mOnClickListener);
        mImageViewImage2.setOnClickListener(mOnClickListener);
        mImageViewImage3.setOnClickListener(mOnClickListener);
        mImageViewImage4.setOnClickListener(mOnClickListener);
        mImageViewImage5.setOnClickListener(mOnClickListener);

        mListViewCommentList.setOnItemLongClickListener(mOnItemLongClickListener);  // 리스트뷰의 아이템 롱 클릭
        mListViewCommentList.setOnItemClickListener(mOnItemClickListener);          // 리스트뷰의 아이템 클릭
        mListViewCommentList.setOnScrollListener(mOnScrollListener);    // 리스트뷰의 스크롤
        mViewPagerEmoticon.setOnPageChangeListener(mOnPageChangeListener);

        // OnTouchListener
        mListViewCommentList.setOnTouchListener(mOnTouchListener);
        // Touch forwarding on the header's views lets a pull start anywhere on the post, not only
        // on list rows.
        mImageViewProfile.setOnTouchListener(mOnTouchListener);
        mImageViewImage.setOnTouchListener(mOnTouchListener);
        mImageViewImage2.setOnTouchListener(mOnTouchListener);
        mImageViewImage3.setOnTouchListener(mOnTouchListener);
        mImageViewImage4.setOnTouchListener(mOnTouchListener);
        mImageViewImage5.setOnTouchListener(mOnTouchListener);
        mTextViewContent.setOnTouchListener(mOnTouchListener);
        // A long press on the content offers to copy it.
        mTextViewContent.setOnLongClickListener(mOnLongClickListener);

        // The popup is not focusable, so the comment box keeps input focus and the keyboard while
        // emoticons are shown. Its height starts at the keyboard_height dimension and is replaced
        // by the measured height before it is shown.
        mPopupWindow = new PopupWindow(mEmoticonPopUpView, ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.keyboard_height), false);
        // Installs the layout listener that measures the keyboard.
        checkKeyboardHeight(mLinearLayoutParent);

        // Alarm
        mExtraDatabase.setDatabaseName("db_board_alarm.db");
        // All alarm table settings are made before restore(). getAlarmSelect, addAlarmRow,
        // alarmUpdate and alarmDelete all work on this table.
        mExtraDatabase.setTableName("tb_board_alarm");
        mExtraDatabase.setDatabaseVersion(3);
        mExtraDatabase.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, bo_table TEXT, mb_nick TEXT, mb_picture TEXT, wr_id TEXT, wr_subject TEXT, time TEXT)");
        mExtraDatabase.restore();

        // 게시물 헤더 초기 상태 설정
        mTextViewContent.setVisibility(View.GONE);
        // Header parts stay hidden until setBoardMode or setBoardView decides from the data.
        mFrmaeLayoutImage.setVisibility(View.GONE);
        mFrmaeLayoutImage2.setVisibility(View.GONE);
        mFrmaeLayoutImage3.setVisibility(View.GONE);
        mFrmaeLayoutImage4.setVisibility(View.GONE);
        mFrmaeLayoutImage5.setVisibility(View.GONE);
        mTextViewComment.setVisibility(View.GONE);
        mTextViewGood.setVisibility(View.GONE);
        mExtraDrawableButtonContentInvitation.setVisibility(View.GONE);
        mExtraDrawableButtonContentDelete.setVisibility(View.GONE);
        mExtraDrawableButtonContentScrap.setVisibility(View.GONE);
        mExtraDrawableButtonContentReportOn.setVisibility(View.GONE);
        mExtraDrawableButtonContentReportOff.setVisibility(View.GONE);
        mExtraDrawableButtonCommentStop.setVisibility(View.GONE);
        mExtraDrawableButtonCommentStart.setVisibility(View.GONE);
        mExtraDrawableButtonContentPoor.setVisibility(View.GONE);
        // mTestWatcher enables the write button once the box has text.
        mExtraDrawableButtonWriteComment.setEnabled(false);

        // 리스트 내부의 불량데이터 Array 초기화
        mArrayIsPoor.add(0, false);

        // 후원회원 여부
        mStrIsSupporters = RioPreferences.readString(this, "is_supporters");

        // Registered after mTestWatcher, so on each edit the button state is updated before this
        // watcher adds any newline.
        mEditTextComment.addTextChangedListener(mTextWatcher);
    }


    private Bitmap getEmoticonBitmap(String strPath){
    	// Emoticons are scaled to an 80 dp square at the end.
    	int nSize      = (int) RioDisplay.convertDpToPixel(this,80);
    	
    	AssetManager   AM = getAssets();
    	InputStream        is = null;
    	// A missing asset is only logged, and the stream stays null.
    	try {
    	    is = AM.open(getString(R.string.emoticon_directory) + strPath);
        }catch (Exception e) {
            e.printStackTrace();
        }
    	
    	BitmapFactory.Options Option = new BitmapFactory.Options();
    	Option.inJustDecodeBounds    = false;
    	Option.inPurgeable           = true;
    	Option.inDither              = true;
    	// Displays under 1500 px tall decode at half resolution. Example: a height of 1280 gives
    	// 256, under 300, so the sample size is 2; a height of 1920 gives 384, so it is 1.
    	Option.inSampleSize          = RioDisplay.getDisplayHeight(this)/5<300?2:1;
    	
    	Bitmap bitmap = BitmapFactory.decodeStream(is, null, Option);
    	if (is != null) {
    	    try { is.close(); } catch (Exception e) { }
    	}
    	return ExtraUtilImage.bitmapResizing(nSize, nSize, bitmap);
    }

    /**
     * 建立報板的浮動按鈕
     */
    private void createActionButton(){
    	// The floating button is a 45 dp square; initialize() runs after its image and size are
    	// set.
    	int nSize = (int) RioDisplay.convertDpToPixel(this,45);
        
    	mActionButton = new ExtraActionButton(this);
        mActionButton.setActivity(this);
        mActionButton.setButtionImageResource(R.drawable.btn_action);
        mActionButton.setButtonWidth(nSize);
        mActionButton.setButtonHeight(nSize);
        mActionButton.initialize();
    }

    /**
     * 左側 QUICK MENU 建立
     */
    private void createQuickMenu() {
        mSlidingMenu = new SlidingMenu(this);
        mActionButton.setSlidingMenu(mSlidingMenu);
        // The display width in dp drives the touch margin and the offset set below.
        float fDisplayWidth = RioDisplay.convertPixelToDp(this,RioDisplay.getDisplayWidth(this));
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(this,15));
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // The menu can be dragged open from a left margin two thirds of the display wide. Example:
        // 360 dp gives 240 dp.
        mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(this,(int) (fDisplayWidth / 1.5f)));
        // The content stays offset by the width minus 220 dp, so the menu panel is 220 dp wide; a
        // 360 dp display leaves 140 dp of content visible.
        mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(this, (int) (fDisplayWidth - 220)));
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setBehindScrollScale(0);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        mSlidingMenu.setOnOpenedListener(mOnOpenedListener);

        mSlidingMenu.setOnClosedListener(mOnClosedListener);

        mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
        
    }

    private void setEmoticonList(){
		ExtraEmoticonItemEx emoticon = new ExtraEmoticonItemEx();
		
		// nMini counts the delete cells added so far, so that nPage tracks each cell's place
		// within its 12-cell page.
		int nMini = 0;
		int nTotalEmoticonCount = 50;
		int nBlankCount = 5;
		for(int nCount=0; nCount<nTotalEmoticonCount; nCount++){
			// 每頁 12 格，最後一格放刪除鍵
			int nPage = (nCount + nMini)%12;
			// The 12th cell of each page is a delete key. With 50 emoticons, delete cells go in
			// before emoticons 11, 22, 33 and 44.
			if(nPage==11){
				emoticon.strPaths.add(getString(R.string.emoticon_image_delete));
				nMini++;
			}
			
			emoticon.strPaths.add(getString(R.string.emoticon_image_emoticon)+ nCount +getString(R.string.emoticon_image_extension));
		}
		
		// Five blanks and a final delete fill the last page: 50 emoticons plus 4 deletes make 54
		// cells, and 6 more make exactly 60, five full pages.
		for(int nCount=0; nCount<nBlankCount; nCount++){
			emoticon.strPaths.add(getString(R.string.emoticon_image_empty));
		}
		emoticon.strPaths.add(getString(R.string.emoticon_image_delete));
		
		mEmoticonListItemEx.add(emoticon);
		double count = mEmoticonListItemEx.get(0).strPaths.size() / (double) 12;
		
		int totalPage = (int) Math.ceil(count);
		
		// One dot per page with the first one highlighted; onPageSelected moves the highlight.
		for(int i=0; i<totalPage; i++){
			LinearLayout linearLayout = new LinearLayout(this);	
			linearLayout.setBackgroundResource(R.drawable.shape);		
			if(i==0){				
				linearLayout.setBackgroundResource(R.drawable.bg_shape_01);
			}
			else{
				linearLayout.setBackgroundResource(R.drawable.bg_shape_02);
			}			
			mArrayPageItemEx.add(linearLayout);
			mLinearLayoutPage.addView(linearLayout);
			
			// Dots are 6 dp squares with 4 dp margins.
			int nSize   = (int) RioDisplay.convertDpToPixel(this,6);
			int nMargin = (int) RioDisplay.convertDpToPixel(this,4);
			RioWidget.setWidth(linearLayout, nSize);
			RioWidget.setHeight(linearLayout, nSize);	
			RioWidget.setMargin(linearLayout, nMargin, nMargin, nMargin, nMargin);
			
		}
		
		mExtraEmoticonListAdapterList.notifyDataSetChanged();
	}

    /**
     * 複製內容
     */
    private void showContentToClipBoard(){
        // Only one dialog is shown at a time: if the shared dialog is already showing, the request
        // is dropped. A new dialog replaces the field each time, and exceptions while showing it
        // are ignored; the other show* methods follow the same pattern.
        if( !mExtraCustomDialog.isShowing() ){
            try{
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog.setMessageText(R.string.board_content_copy_msg).setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();

                        copyContentToClipBoard();
                    }
                }).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                    @Override
                    public void onNegative() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();
            }catch (Exception exception){

            }
        }
    }

    /**
     * 將內容複製到剪貼簿
     */
    private void copyContentToClipBoard(){
        // Copies the raw post content, not the displayed text. The invitation markers are replaced
        // with their text forms and an invitation line is appended. replaceAll reads both resource
        // strings as regular expressions.
        if( mTextViewContent.getText().toString().length() > 0 ){
            String strContent = mBoardListContent.getWrContent();
            strContent = strContent.replaceAll(getString(R.string.emoticon_start_invitation), getString(R.string.emoticon_text));
            strContent = strContent.replaceAll(getString(R.string.emoticon_end_invitation), ")");

            strContent = strContent + "\r\n" + getString(R.string.invitation_text);

            // Uses the older android.text.ClipboardManager, whose setText stores plain text.
            ClipboardManager clipMgr = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipMgr.setText(strContent);
            Toast.makeText(this,R.string.clipboard_copy_success,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 寄發短訊
     */
    private void sendMemo(final int nPosition){
        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(getApplicationContext());

        String strId = mArrayCommentListItemEx.get(nPosition).getMbId();
        String strTable = mBoardListContent.getBoTable();
        String strCa = mBoardListContent.getCaName();

        // The auto_friend request runs first; the memo form opens only when it returns 100.
        json.add(new RioJsonItemEx("mode", "auto_friend"));
        json.add(new RioJsonItemEx("fr_mb_id", strId));
        json.add(new RioJsonItemEx("bo_table", strTable));
        json.add(new RioJsonItemEx("sca", strCa));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener(){

            @Override
            public void onSuccess(int nResultCode, String strMessage) {
                if (nResultCode == 100) {
                    showActivityMemoSendForm(nPosition);
                } else {
                    showAppMessage(nResultCode, strMessage);
                }
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }
        });
        scheduler.runScheduler("https://www.app-server.example/api/?", json);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 21 is the memo form. A returned nickname shows a sent confirmation.
        if (requestCode == 21) {
            if (resultCode == RESULT_OK && data != null) {
                String strMbNick = data.getStringExtra("mb_nick");
                if (strMbNick != null && !"".equals(strMbNick)) {
                    Toast.makeText(getApplicationContext(),String.format(getString(R.string.str_memo_send_complete), strMbNick),Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == 26) {
            // Profile screens return 15 to ask for a refresh: request 26 (the post author) reloads
            // the post, and request 54 (a commenter) reloads the first comment page.
            if (resultCode == 15) {
                getBoardView();
            }
        }else if(requestCode == 54){
            if(resultCode == 15){
                mPage =1;
                getBoardViewComment(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showActivityMemoSendForm(int nPosition) {
        Intent intent = new Intent(this,ActivityMemoSendForm.class);
        intent.putExtra("mb_id", mArrayCommentListItemEx.get(nPosition).getMbId());
        intent.putExtra("mb_picture", mArrayCommentListItemEx.get(nPosition).getMbPicture());
        intent.putExtra("mb_nick", mArrayCommentListItemEx.get(nPosition).getMbNick());
        intent.putExtra("is_friend", mArrayCommentListItemEx.get(nPosition).isFriend());
        intent.putExtra("is_leave", mArrayCommentListItemEx.get(nPosition).isLeave());
        // The nickname that this form returns is read under request code 21 in onActivityResult.
        startActivityForResult(intent,21);
    }

    private void showMemberProfileForComment(int nPosition) {
        // Members who have left get a toast instead of a profile.
        if (mArrayCommentListItemEx.get(nPosition).is_leave) {
            Toast.makeText(getBaseContext(), R.string.activity_member_profile_leave_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // Rows without an id, or with the "poor!" id, open nothing.
        if(mArrayCommentListItemEx.get(nPosition).getMbId() == null
            || mArrayCommentListItemEx.get(nPosition).getMbId().equals("poor!")){
            return;
        }

        Intent intent = new Intent(this, ActivityMemberProfile.class);
        intent.putExtra("mb_id", mArrayCommentListItemEx.get(nPosition).getMbId());
        intent.putExtra("is_friend", mArrayCommentListItemEx.get(nPosition).isFriend());
        intent.putExtra("is_leave",mArrayCommentListItemEx.get(nPosition).isLeave());
        intent.putExtra("is_cr_give",mBoardListContent.isCrGive());
        intent.putExtra("is_bottom_menu",mArrayCommentListItemEx.get(nPosition).useFriendComment());
        startActivityForResult(intent,54);
        overridePendingTransition(R.anim.appear_from_right,R.anim.nothing);
    }

    /**
     * 刪除留言確認
     */
    private void showDeleteComment(final int nPosition){
        if(!mExtraCustomDialog.isShowing()){
            try{
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog.setMessageText(R.string.board_delete_comment_msg).setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();

                        deleteComment(nPosition);
                    }
                }).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                    @Override
                    public void onNegative() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();
            } catch (Exception exception){
                
            }
        }
    }

    /**
     * 刪除留言
     */
    private void deleteComment(final int nPosition){
        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        // The comment's own wr_id identifies it on the server; bo_table comes from the post.
        String strWrId = mArrayCommentListItemEx.get(nPosition).getWrId() + "";

        String strBoTable = mBoardListContent.getBoTable();
        json.add(new RioJsonItemEx("mode", "comment_delete"));
        json.add(new RioJsonItemEx("wr_id", strWrId));
        json.add(new RioJsonItemEx("bo_table", strBoTable));

        // The index is stored so the success callback removes the same row before the list is
        // reloaded from page 1.
        mDeletePosition = nPosition;

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int nResultCode, String strMessage) {
                if (nResultCode == 100) {
                    if (mDeletePosition >= 0) {
                        // The row is removed at once, then page 1 is fetched again, and the reply
                        // replaces the whole list.
                        mArrayCommentListItemEx.remove(mDeletePosition);
                        mExtraCommentListAdapter.notifyDataSetChanged();
                        mPage = 1;
                        getBoardViewComment(false);
                    }
                } else {
                    showAppMessage(nResultCode, strMessage);
                }
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }
        });
        scheduler.runScheduler("https://www.app-server.example/api/?", json);
    }

    private void setButtonEnable() {
        boolean isEnable = false;

        if (mEditTextComment.getText().toString().length() > 0) {
            isEnable = true;
        }

        mExtraDrawableButtonWriteComment.setEnabled(isEnable);
    }

    private void showRegularMemberLoginMessage() {
        if(!mExtraCustomDialog.isShowing()){
            try{
                mExtraCustomDialog = new ExtraCustomDialog(this);
                // "Login again" closes the dialog and opens the login screen; the other button
                // only closes it.
                mExtraCustomDialog.setTitleText(R.string.regular_member_login_title).setMessageText(R.string.regular_member_login_requestion)
                        .setOnPositiveClickListener(R.string.login_regathering, new ExtraCustomDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                showActivityLoginNotEasy();
                            }
                        }).setOnNegativeClickListener(R.string.next, new ExtraCustomDialog.OnNegativeClickListener() {
                    @Override
                    public void onNegative() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();
            } catch (Exception exception) {

            }
        }

    }

    private void showActivityLoginNotEasy() {
        Intent intent = new Intent(this,ActivityLogin.class);
        intent.putExtra("not_easy_login", true);
        startActivity(intent);
    }

    /**
     * Strips "-", ":", spaces and tabs, then reads fixed-width fields from "yyyyMMddHHmmss". For
     * example, "2020-01-02 03:04:05" becomes 2020, month index 0, day 2, 03:04:05. Each field is
     * read only when the string is strictly longer than its end offset. Day, hour, minute and
     * seconds are the exceptions and need at least 8, 10, 12 and 14 characters. Missing fields
     * stay 0.
     */
    private Calendar dateTimeToCalendar(String strDateTime){
        Calendar calendar = Calendar.getInstance();

        strDateTime = strDateTime.replace("-", "");
        strDateTime = strDateTime.replace(":", "");
        strDateTime = strDateTime.replace(" ", "");
        strDateTime = strDateTime.replace("\t", "");

        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;

        if	(strDateTime.length() > 4) {
            year = Integer.parseInt(strDateTime.substring(0, 4));
        }
        if	(strDateTime.length() > 6) {
            month = Integer.parseInt(strDateTime.substring(4, 6));
        }
        // The month moves to Calendar's zero-based range even when none was read, so a missing
        // month becomes -1, which lenient Calendar rolls back to December of the previous year.
        month = month - 1;
        if	(strDateTime.length() >= 8) {
            day = Integer.parseInt
                    (strDateTime.substring(6, 8));
        }
        if	(strDateTime.length() >= 10) {
            hour = Integer.parseInt(strDateTime.substring(8, 10));
        }
        if	(strDateTime.length() >= 12) {
            minute = Integer.parseInt(strDateTime.substring(10, 12));
        }
        if	(strDateTime.length() >= 14) {
            second = Integer.parseInt(strDateTime.substring(12, 14));
        }
        calendar.set(year,month,day,hour,minute,second);

        return calendar;
    }

    /**
     * 切換鬧鐘 (設定 / 刪除)
     */
    private void Alarm(){
        // A stored row means an alarm exists, so the tap removes it; otherwise one is set.
        // getAlarmSelect may also reschedule an existing alarm whose deadline has changed.
        if(!getAlarmSelect(mBoardListContent.getBoTable(),mBoardListContent.getWrId()+"")){
            setAlarm(true);
        }else{
            deleteAlarm(true);
        }
    }

    /**
     * 鬧鐘刪除
     * @param bMessage 是否顯示訊息
     */
    private void deleteAlarm(boolean bMessage){

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, ExtraAlarmReceiver.class);
        // The action, receiver and request code match setAlarm's intent, and extras play no part
        // in PendingIntent matching, so this sender cancels the alarm setAlarm scheduled.
        intent.setAction("aco.cryingbebe.action.EVENT_ALARM");

        PendingIntent sender;

        // FLAG_IMMUTABLE exists from API 23; older versions get only FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sender = PendingIntent.getBroadcast(this, getBroadcastRequestCode(mBoardListContent.getBoTable(), mBoardListContent.getWrId()), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(this, getBroadcastRequestCode(mBoardListContent.getBoTable(), mBoardListContent.getWrId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The row is removed before the icon is updated. setAlarmAnimation then sees no alarm and
        // shows the shaking not-set icon while the deadline is still ahead.
        alarmDelete(mBoardListContent.getBoTable(),mBoardListContent.getWrId()+"");

        Calendar calendar = dateTimeToCalendar(((BoardListFileItemEx) mBoardListContent.getWrFile().get(1)).getBfContent());

        if(ExtraUtilCalendar.getCurrentMilliSeconde()<calendar.getTimeInMillis()){
            setAlarmAnimation();
        }else{
            mButtonAlarm.setBackgroundResource(R.drawable.btn_alarm);
            mButtonAlarm.clearAnimation();
        }

        alarmManager.cancel(sender);
        if(bMessage) {
            showMessagebox(getString(R.string.board_delete_alarm_msg));
        }
    }

    /**
     * 알람 설정
     * @param bMessage 메시지 표시 여부
     */
    private void setAlarm(boolean bMessage){
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, ExtraAlarmReceiver.class);
        intent.setAction("aco.cryingbebe.action.EVENT_ALARM");
        // The extras carry the post's table, author, picture, id and subject for
        // ExtraAlarmReceiver when the alarm fires.
        intent.putExtra("bo_table", mBoardListContent.getBoTable());
        intent.putExtra("mb_nick", mBoardListContent.getMbNick());
        intent.putExtra("mb_picture", mBoardListContent.getMbPicture());
        intent.putExtra("wr_id", mBoardListContent.getWrId());
        intent.putExtra("wr_subject", mBoardListContent.getWrSubject());

        PendingIntent sender;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sender = PendingIntent.getBroadcast(this, getBroadcastRequestCode(mBoardListContent.getBoTable(), mBoardListContent.getWrId()), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(this, getBroadcastRequestCode(mBoardListContent.getBoTable(), mBoardListContent.getWrId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Calendar calendar = dateTimeToCalendar(((BoardListFileItemEx) mBoardListContent.getWrFile().get(1)).getBfContent());

        // Only a deadline still in the future is scheduled. The row is added before
        // setAlarmAnimation, so the icon shows the steady set state.
        if(ExtraUtilCalendar.getCurrentMilliSeconde()<calendar.getTimeInMillis()){
            addAlarmRow();
            setAlarmAnimation();
            // RTC_WAKEUP fires at the wall-clock deadline and wakes the device.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

            if(bMessage){
                showMessagebox(getString(R.string.board_alarm_msg));
            }
        }else{
            mButtonAlarm.setBackgroundResource(R.drawable.btn_alarm);
            mButtonAlarm.clearAnimation();
            if(bMessage){
                showMessagebox(getString(R.string.board_not_alarm_msg));
            }
        }
    }

    /**
     * Request codes are offset by board: wr_id 123 gives 100123 on event, 50123 on experience and
     * 10123 on any other board.
     */
    private int getBroadcastRequestCode(String boTable, int wr_id){
        int number = 10000;

        if("event".equals(boTable)){
            number = 100000;
        }else if("experience".equals(boTable)){
            number = 50000;
        }

        return wr_id + number;
    }

    /**
     * sqlite 추가
     */
    private void addAlarmRow(){
        ContentValues contentValues = new ContentValues();
        contentValues.put("bo_table", mBoardListContent.getBoTable());
        contentValues.put("mb_nick",mBoardListContent.getMbNick());
        contentValues.put("mb_picture",mBoardListContent.getMbPicture());
        contentValues.put("wr_id",mBoardListContent.getWrId()+"");
        contentValues.put("wr_subject",mBoardListContent.getWrSubject());
        // time stores the deadline string, which getAlarmSelect later compares with the post's
        // current deadline.
        contentValues.put("time",((BoardListFileItemEx) mBoardListContent.getWrFile().get(1)).getBfContent());

        mExtraDatabase.insert(contentValues);
    }

    /**
     * 알람 등록 여부 조회
     */
    private boolean getAlarmSelect(String bo_table, String wr_id){
        // Looks for a stored alarm for this post; an empty table answers false without running a
        // query.
        if(mExtraDatabase.getCount()>0){

            // 작은따옴표 이스케이프
            String strBoTable = bo_table == null ? null : bo_table.replace("'", "''");
            String strWrId = wr_id == null ? null : wr_id.replace("'", "''");
            // Values go inside single quotes with embedded quotes doubled, which is SQL's escape
            // for a quote in a literal. A null value becomes the text null inside the quotes.
            String query = "SELECT * FROM tb_board_alarm WHERE bo_table = '"+strBoTable+"' AND wr_id = '"+strWrId+"'";

            Cursor cursor = mExtraDatabase.getSelect(query);
            try {
            if(cursor != null && cursor.getCount() >0){

                // Only the first matching row is read. If its time differs from the post's current
                // deadline, the row is updated and the alarm is cancelled and set again for the
                // new time; either way the answer is true.
                while (cursor.moveToNext()){
                    String time = cursor.getString(cursor.getColumnIndex("time"));

                    if(!time.equals(((BoardListFileItemEx) mBoardListContent.getWrFile().get(1)).getBfContent())){

                        alarmUpdate(cursor.getString(cursor.getColumnIndex("_id")));
                        deleteAlarm(false);
                        setAlarm(false);
                    }
                    return true;
                }
            }
            } finally {
                // The cursor is closed even on the early return from inside the loop.
                if(cursor != null) cursor.close();
            }
        }
        return false;
    }

    /**
     * 수정쿼리문
     */
    private void alarmUpdate(String alarm_id){
        // Writes the post's current fields, including the new deadline, as a new row and also onto
        // the row with the given _id.
        ContentValues contentValues = new ContentValues();
        contentValues.put("bo_table", mBoardListContent.getBoTable());
        contentValues.put("mb_nick",mBoardListContent.getMbNick());
        contentValues.put("mb_picture",mBoardListContent.getMbPicture());
        contentValues.put("wr_id",mBoardListContent.getWrId()+"");
        contentValues.put("wr_subject",mBoardListContent.getWrSubject());
        contentValues.put("time",((BoardListFileItemEx) mBoardListContent.getWrFile().get(1)).getBfContent());

        mExtraDatabase.insert(contentValues);

        mExtraDatabase.update("_id",alarm_id,contentValues);
    }

    /**
     * 삭제 쿼리문
     */
    private boolean alarmDelete(String bo_table, String wr_id){
        if(mExtraDatabase.getCount()>0){
            // Removes every row matching both the table and the id; the result is false when the
            // table is empty.
            boolean flag = mExtraDatabase.delete("bo_table",bo_table,"wr_id",wr_id);

            return flag;
        }

        return false;
    }

    private void showEmoticon() {
        // A toggle: the same call opens or closes the picker. Focus moves to the comment box
        // first, so the keyboard measurement and emoticon input target it.
        if (mPopupWindow.isShowing()) {
            EmoticonSetVisibility(false);
        } else {
            mEditTextComment.requestFocus();
            EmoticonSetVisibility(true);
        }
    }


    private void EmoticonSetVisibility(boolean mIsShow) {
        if (!mIsShow) {
            // Closing restores the quick menu's edge-swipe margin to two thirds of the display
            // width, converted from px to dp and back.
            mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(this, RioDisplay.convertPixelToDp(this, RioDisplay.getDisplayWidth(this) / 1.5F)));

            mPopupWindow.dismiss();

            mLinearLayoutEmoticonCover.setVisibility(View.GONE);
        } else {
            // While the picker is open, edge swipes do not open the quick menu.
            mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(this, 0));

            // Keyboard height saved by checkKeyboardHeight on an earlier layout pass.
            int nKeyBoardHeight = RioPreferences.readInteger(this, "emoticon_view_height");

            // No stored height yet: open the keyboard so its height can be measured
            if (nKeyBoardHeight == -1) {
                // Once the keyboard appears, the layout listener shows the popup at the measured
                // height and clears this flag.
                mIsinitEmoticonHeight = true;

                showSoftKeyboard(true);
            } else {
                mPopupWindow.setHeight(nKeyBoardHeight);
                RioWidget.setHeight(mLinearLayoutEmoticonCover, nKeyBoardHeight);
                mPopupWindow.showAtLocation(mLinearLayoutParent, Gravity.BOTTOM, 0, 0);

                // Without a keyboard, the spacer takes the popup's height so the input row is not
                // covered; with the keyboard up, the spacer stays hidden.
                if (!mIsKeyBoardVisible) {
                    mLinearLayoutEmoticonCover.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutEmoticonCover.setVisibility(View.GONE);
                }
            }
        }
    }

    private void goLink() {
        // Only the first link of the post is used.
        if (mBoardListContent.getWrLink() != null && mBoardListContent.getWrLink().size() > 0) {
            String strLink = mBoardListContent.getWrLink().get(0);

            if (strLink != null && !"".equals(strLink)) {
                // The update-page link only opens the literacy dialog, with a fixed comment text,
                // when the post has literacy terms.
                if (strLink.matches("https://www.board-app.example/playstore/view_update.php") || strLink.matches("https://www.board-app.example/playstore/view_update.php")) {
                    if (mBoardListContent.getCrLiteracy() != null) {
                        showLiteracy("\uc2e0\uccad\ud569\ub2c8\ub2e4.");
                    }
                } else if ((strLink.contains("https://www.board-app.example") || strLink.contains("https://www.board-app.example")) && strLink.contains("best_view.php?it_id=")) {
                    Intent intent = new Intent(this, ActivityShoppingItemView.class);

                    intent.putExtra("shop_url", strLink);
                    intent.putExtra("bo_table", "shop_best_list");
                    intent.putExtra("wr_id", getLinkItemId(strLink));

                    String strBoTable = mBoardListContent.getBoTable();
                    String strWrId = mBoardListContent.getWrId() + "";

                    activityLinkCount(strBoTable, strWrId);
                    customStartActivity(intent);
                    overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
                } else if ((strLink.contains("https://www.board-app.example") || strLink.contains("https://www.board-app.example")) && strLink.contains("new_view.php?it_id=")) {
                    Intent intent = new Intent(this, ActivityShoppingItemView.class);

                    intent.putExtra("shop_url", strLink);
                    intent.putExtra("bo_table", "shop_new_list");
                    intent.putExtra("wr_id", getLinkItemId(strLink));

                    String strBoTable = mBoardListContent.getBoTable();
                    String strWrId = mBoardListContent.getWrId() + "";

                    activityLinkCount(strBoTable, strWrId);
                    customStartActivity(intent);
                    overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
                } else if (strLink.contains("https://www.board-app.example/playstore/update.php?bo_table=maternity_class") || strLink.contains("https://www.board-app.example/playstore/update.php?bo_table=maternity_class")) {
                    Intent intent = new Intent(this, ActivityBoardList.class);

                    for (int i = 0, nBoardListLength = Config.ARRAY.BOARD_LIST.length; i < nBoardListLength; i++) {
                        if (Config.ARRAY.BOARD_LIST[i].equals("maternity_class")) {
                            intent.putExtra("bo_index", i);
                            break;
                        }
                    }

                    // view_date runs from just after its marker to the end of the link, with
                    // spaces removed; without the marker no date is passed.
                    int nWriteDateStart = strLink.indexOf("&view_date=", 0);

                    if (nWriteDateStart != -1) {
                        nWriteDateStart = nWriteDateStart + "&view_date=".length();
                    }

                    int nWriteDateEnd = strLink.length();

                    if (nWriteDateStart != -1) {
                        intent.putExtra("view_date", strLink.substring(nWriteDateStart, nWriteDateEnd).replace(" ", ""));
                    }

                    String strBoTable = mBoardListContent.getBoTable();
                    String strWrId = mBoardListContent.getWrId() + "";

                    activityLinkCount(strBoTable, strWrId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
                } else {
                    RioJson json = new RioJson();

                    int nAutoLinkFilterlength = Config.PATH.AUTO_LIKN_FILTER.length;

                    // Filtered links are opened through the redirect page with the session attached
                    for (int i = 0; i < nAutoLinkFilterlength; i++) {
                        // The first filter entry found in the link wins. The original link is
                        // URL-encoded into the redirect page's url parameter, followed by the
                        // encrypted member id and auth key.
                        if (strLink.indexOf(Config.PATH.AUTO_LIKN_FILTER[i]) >= 0) {
                            String mbId = WebSession.getMbId(this);
                            String mbAuthKey = WebSession.getMbAuthKey(this);

                            json.add(new RioJsonItemEx("mb_id", mbId));
                            json.add(new RioJsonItemEx("mb_auth_key", mbAuthKey));

                            String redirectionJson = WebScheduler.encrypt(json);

                            strLink = "https://www.board-app.example/redirect/?url=" + RioEncode.encode(strLink, "UTF-8") + "&" + redirectionJson;
                            break;
                        }
                    }

                    // All other links, redirected or not, go to whichever app handles ACTION_VIEW
                    // for them.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(strLink)));
                }
            }
        }
    }

    private int getLinkItemId(String strLink) {
        // The item id runs from after "?it_id=" to the next & or the end of the link. Example:
        // "...?it_id=123&x=1" gives 123. Callers pass only links that contain it_id, and a value
        // that is not a number throws NumberFormatException.
        int nStart = strLink.indexOf("?it_id=", 0) + "?it_id=".length();
        int nEnd = strLink.indexOf("&", nStart);
        if (nEnd == -1) {
            nEnd = strLink.length();
        }
        return Integer.parseInt(strLink.substring(nStart, nEnd).replace(" ", ""));
    }

    private void activityLinkCount(String strTable, String strWrId) {
        RioJson json = new RioJson();

        WebScheduler scheduler = new WebScheduler(this);

        // Reports a link visit; the callbacks are empty, so the reply is ignored.
        json.add(new RioJsonItemEx("mode", "activity_link_count"));
        json.add(new RioJsonItemEx("bo_table", strTable));
        json.add(new RioJsonItemEx("wr_id", strWrId));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
            public void onStart() {
            }

            public void onSuccess(int nCode, String strMessage) {
            }

            public void onFinish() {
            }
        });

        scheduler.runScheduler("https://www.board-app.example/api/?", json);
    }

    private void showLiteracy(final String strContent) {
        // strContent is passed on to writeComment, where an empty string means the text in the
        // comment box.
        if (!mExtraCustomDialog.isShowing()) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);

                mExtraCustomDialog.setTitleText(R.string.terms_textview_literacy)
                        .setMessageText(mBoardListContent.getCrLiteracy())
                        .setCheckBoxText(R.string.terms_checkbox_literacy_assent)
                        .setmOnPositiveClickForCheckResultListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickForCheckResultListener() {
                            public void onPositive(boolean isCheckedAssent) {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                // The check box must be ticked; otherwise only a notice is shown
                                // and nothing is sent.
                                if (isCheckedAssent) {
                                    if (RioPreferences.readBoolean(ActivityBoardView.this, "regular_member_login")) {
                                        writeComment(false, strContent);
                                    } else {
                                        showRegularMemberLoginMessage();
                                    }
                                } else {
                                    showMessagebox(getString(R.string.board_comment_not_agree_msg));
                                }
                            }
                        }).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                    public void onNegative() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();
            } catch (Exception e) {
            }
        }
    }

    private void showMbAnonymitUse() {
        if (!mExtraCustomDialog.isShowing()) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);

                mExtraCustomDialog.setTitleText(R.string.board_anonymity_use_msg)
                        .setMessageText(R.string.board_anonymity_use_str_msg)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                // Storing a value other than the two that mOnClickListener checks
                                // means this dialog does not appear again.
                                RioPreferences.saveString(ActivityBoardView.this, "mb_anonymity_use", "1111-11-11 11:11:11");

                                if (RioPreferences.readBoolean(ActivityBoardView.this, "regular_member_login")) {
                                    // This first comment is sent with the anonymity flag.
                                    writeComment(true, "");
                                } else {
                                    showRegularMemberLoginMessage();
                                }
                            }
                        }).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                    public void onNegative() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();
            } catch (Exception e) {
            }
        }
    }

    private void setReportModeOnOff() {
        // The flag list, shared with the comment adapter, holds one value: the inverse of
        // mIsRePort.
        mArrayIsPoor.clear();

        if (!mIsRePort) {
            // With report mode off, the post report button appears only on another member's post
            // whose author id is not "poor!".
            if (!mBoardListContent.isMyContent() && (mBoardListContent.getMbId() == null || !mBoardListContent.getMbId().equals("poor!"))) {
                mExtraDrawableButtonContentPoor.setVisibility(View.VISIBLE);
            } else {
                mExtraDrawableButtonContentPoor.setVisibility(View.GONE);
            }

            mArrayIsPoor.add(0, true);
            mExtraCommentListAdapter.notifyDataSetChanged();
        } else {
            mExtraDrawableButtonContentPoor.setVisibility(View.GONE);

            mArrayIsPoor.add(0, false);
            mExtraCommentListAdapter.notifyDataSetChanged();
        }

        // Redraws the post so the report on and off buttons swap.
        setBoardView();
    }

    private void showMessagebox(final String strMessage) {
        if (!mExtraCustomDialog.isShowing()) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);

                mExtraCustomDialog.setTitleText(R.string.app_name)
                        .setMessageText(strMessage)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                            }
                        }).show();
            } catch (Exception e) {
            }
        }
    }

    private void showScrap() {
        if (!mExtraCustomDialog.isShowing()) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);

                mExtraCustomDialog.setMessageText(R.string.board_content_scrap_msg)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                contentScrap();
                            }
                        }).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                    public void onNegative() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();
            } catch (Exception e) {
            }
        }
    }

    private void contentScrap() {
        RioJson json = new RioJson();

        WebScheduler scheduler = new WebScheduler(this);

        String strWrId = mBoardListContent.getWrId() + "";
        String strBoTable = mBoardListContent.getBoTable();

        json.add(new RioJsonItemEx("mode", "scrap_update"));
        json.add(new RioJsonItemEx("wr_id", strWrId));
        json.add(new RioJsonItemEx("bo_table", strBoTable));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
            public void onStart() {
                mRioProgressDialog.show();
            }

            public void onSuccess(int nCode, String strMessage) {
                if (nCode == 100) {
                    // On success the post counts as scrapped, and setBoardMode swaps the scrap
                    // button for delete; it also queues the image loads again.
                    mBoardListContent.setIsScrap(true);

                    setBoardMode();

                    Toast.makeText(getApplicationContext(), R.string.app_msg_content_scrap, Toast.LENGTH_SHORT).show();
                } else {
                    showAppMessage(nCode, strMessage);
                }
            }

            public void onFinish() {
                hideProgressDialog();
            }
        });

        scheduler.runScheduler("https://www.board-app.example/api/?", json);
    }

    private void showMemberProfile() {
        // Author profiles are not opened on the anonymity and event boards.
        if (!"anonymity".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) && !"event".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])) {
            if (mBoardListContent.isLeave()) {
                Toast.makeText(getBaseContext(), R.string.activity_member_profile_leave_msg, Toast.LENGTH_SHORT).show();

                return;
            }

            if (mBoardListContent.getMbId() != null && !mBoardListContent.getMbId().equals("poor!")) {
                Intent intent = new Intent(this, ActivityMemberProfile.class);

                intent.putExtra("mb_id", mBoardListContent.getMbId());
                intent.putExtra("is_friend", mBoardListContent.isFriend());
                intent.putExtra("is_leave", mBoardListContent.isLeave());
                intent.putExtra("is_bottom_menu", mBoardListContent.useFriendContent());

                // Request 26: a result of 15 reloads the post.
                startActivityForResult(intent, 26);
                overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
            }
        }
    }

    private void customStartActivity(Intent intent) {
        // If the target activity is already in the task, CLEAR_TOP closes the screens above it
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    private void showActivityImageZoomForImage(View v) {
        int nFileSequence;

        // Maps the tapped view to its file index; any other view falls back to 0.
        if (v == mImageViewImage) {
            nFileSequence = 0;
        } else if (v == mImageViewImage2) {
            nFileSequence = 1;
        } else if (v == mImageViewImage3) {
            nFileSequence = 2;
        } else if (v == mImageViewImage4) {
            nFileSequence = 3;
        } else if (v == mImageViewImage5) {
            nFileSequence = 4;
        } else {
            nFileSequence = 0;
        }

        // A file counts as a displayable image when its type is 0 to 3, its file name is set and
        // its thumbnail width and height are positive. getImageIndexExist and
        // insertGalleryDatabase apply the same test.
        if (mBoardListContent.getWrFile().size() > 0 && mBoardListContent.getWrFile().get(nFileSequence).getBfType() >= 0 && mBoardListContent.getWrFile().get(nFileSequence).getBfType() <= 3 && mBoardListContent.getWrFile().get(nFileSequence).getBfFile() != null && !"".equals(mBoardListContent.getWrFile().get(nFileSequence).getBfFile()) && mBoardListContent.getWrFile().get(nFileSequence).getBfThWidth() > 0 && mBoardListContent.getWrFile().get(nFileSequence).getBfThHeight() > 0) {
            Intent intent = new Intent(getApplicationContext(), ActivityImageViewPager.class);

            // The gallery screen reads its images from the gallery table written here.
            insertGalleryDatabase(mBoardListContent.getWrFile());

            // The pager index counts displayable images only, so skipped files do not shift it.
            intent.putExtra("image_current_index", getImageIndexExist(nFileSequence));
            intent.putExtra("zoom_mode", 0);
            intent.putExtra("photo_mode", "photo_normal");

            startActivity(intent);
            overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
        }
    }

    // Position of the given file among the files that are displayable images
    private int getImageIndexExist(int nWrFileMaximumIndex) {
        // Counts the displayable files from 0 up to the given index and returns that count minus
        // one. Example: files image, other, image with index 2 give 1.
        int nImageIndex = -1;

        for (int i = 0; i <= nWrFileMaximumIndex; i++) {
            if (mBoardListContent.getWrFile().get(i).getBfType() >= 0 && mBoardListContent.getWrFile().get(i).getBfType() <= 3 && mBoardListContent.getWrFile().get(i).getBfFile() != null && !"".equals(mBoardListContent.getWrFile().get(i).getBfFile()) && mBoardListContent.getWrFile().get(i).getBfThWidth() > 0 && mBoardListContent.getWrFile().get(i).getBfThHeight() > 0) {
                nImageIndex++;
            }
        }

        return nImageIndex;
    }

    private boolean insertGalleryDatabase(ArrayList<BoardListFileItemEx> wrFile) {
        if (wrFile != null) {
            try {
                // The gallery table is rebuilt each time: truncated, then filled inside one
                // transaction.
                ExtraDatabase db = new ExtraDatabase(this.getApplicationContext());

                db.setDatabaseName("db_gallery_list");
                db.setTableName("tb_gallery_list");
                db.setDatabaseVersion(4);
                db.setCreateQuery("(gl_idx INTEGER(10) PRIMARY KEY, gl_uri VARCHAR(255), gl_wr_link_name VARCHAR(100), gl_wr_link VARCHAR(255), gl_is_download INTEGER(2), gl_is_selected INTEGER(2), gl_is_no_selected INTEGER(2), gl_count INTEGER(5), gl_width INTEGER(5), gl_height INTEGER(5))");

                db.restore();
                db.truncate();

                int nLength = wrFile.size();

                db.beginTransaction();

                for (int i = 0; i < nLength; i++) {
                    if (mBoardListContent.getWrFile().get(i).getBfType() >= 0 && mBoardListContent.getWrFile().get(i).getBfType() <= 3 && mBoardListContent.getWrFile().get(i).getBfFile() != null && !"".equals(mBoardListContent.getWrFile().get(i).getBfFile()) && mBoardListContent.getWrFile().get(i).getBfThWidth() > 0 && mBoardListContent.getWrFile().get(i).getBfThHeight() > 0) {
                        String strImageUri = wrFile.get(i).getBfUrl() + "/" + mBoardListContent.getWrFile().get(i).getBfFile();
                        int nWidth = wrFile.get(i).getBfWidth();
                        int nHeight = wrFile.get(i).getBfHeight();
                        String strLinkName = (mBoardListContent.getWrLinkName() != null && mBoardListContent.getWrLinkName().size() > 0) ? mBoardListContent.getWrLinkName().get(0) : "";
                        String strLink = (mBoardListContent.getWrLink() != null && mBoardListContent.getWrLink().size() > 0) ? mBoardListContent.getWrLink().get(0) : "";

                        ContentValues value = new ContentValues();

                        // gl_idx keeps the file's index in getWrFile(), so it can have gaps where
                        // files were skipped.
                        value.put("gl_idx", i);
                        value.put("gl_uri", strImageUri);
                        value.put("gl_wr_link_name", strLinkName);
                        value.put("gl_wr_link", strLink);
                        value.put("gl_is_download", 0);
                        value.put("gl_width", nWidth);
                        value.put("gl_height", nHeight);

                        db.insert(value);
                    }
                }

                db.endTranscation();

                return true;
            } catch (Exception e) {
                // Any failure returns false; the caller does not use the result.
                return false;
            }
        }

        return false;
    }

    private void showCommentStart() {
        String strMessage = getString(R.string.board_comment_stop_msg);

        // Only the author, or a member whose is_supporters value is "supporters", gets past this
        // point.
        if (!mBoardListContent.isMyContent() && (mStrIsSupporters == null || !"supporters".equals(mStrIsSupporters)))
        {
            return;
        }

        if (!mBoardListContent.isMyContent() && (mStrIsSupporters != null && "supporters".equals(mStrIsSupporters)))
        {
            // Supporters acting on someone else's post see their own wording.
            strMessage = getString(R.string.board_comment_supporters_stop_msg);
        }

        if (!mExtraCustomDialog.isShowing()) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);

                mExtraCustomDialog.setMessageText(strMessage)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                // Confirming sends the same stop_comment request as
                                // showCommentStop, which flips the local comment_stop value on
                                // success.
                                stopComment();
                            }
                        }).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                    public void onNegative() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();
            } catch (Exception e) {
            }
        }
    }


    private void showDeleteContent(){
        String goodMsg = getString(R.string.board_delete_content_msg);
        // For a scrapped post, the confirmation deletes the scrap rather than the post.
        if(mBoardListContent.isScrap()){
            goodMsg = getString(R.string.board_delete_scrap_msg);
        }
        if(!mExtraCustomDialog.isShowing()){
            try{
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog
                        .setMessageText(goodMsg)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                                if(mBoardListContent.isScrap()){
                                    deleteScrap();
                                }else{
                                    deleteContent();
                                }
                            }
                        })
                        .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                            @Override
                            public void onNegative() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                            }
                        })
                        .show();
            }catch(Exception e){

            }
        }
    }

    private void showDeleteImageContent() {
        // Scrapped posts have no image to delete
        if (!mBoardListContent.isScrap()) {
            // Reached by a long press on the delete button. Confirming sends a delete request
            // limited to the images.
            final String msgText = getString(R.string.board_delete_image_content_msg);
            if (!mExtraCustomDialog.isShowing()) {
                try {
                    mExtraCustomDialog = new ExtraCustomDialog(this);
                    mExtraCustomDialog
                            .setMessageText(msgText)
                            .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositive() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                    deleteImageContent();
                                }
                            })
                            .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                                @Override
                                public void onNegative() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                }
                            })
                            .show();
                } catch (Exception e) {

                }
            }
        }
    }

    private void deleteScrap() {

        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        final String wrId = "" + mBoardListContent.getWrId();
        final String boTable = mBoardListContent.getBoTable();

        json.add(new RioJsonItemEx("mode", "scrap_delete"));
        json.add(new RioJsonItemEx("wr_id", wrId));
        json.add(new RioJsonItemEx("bo_table", boTable));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int nErrorCode, String strMessage) {
                if (nErrorCode == 100) {
                    // In the scrap list, removing the scrap closes this screen with result 4;
                    // anywhere else the buttons switch back to scrap.
                    if (mBoName != null && !"".equals(mBoName) && mBoName.equals("scrap_list")) {
                        setResult(4);
                        finish();
                    } else {
                        mBoardListContent.setIsScrap(false);
                        setBoardMode();
                    }
                } else {
                    showAppMessage(nErrorCode, strMessage);
                }
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }

        });
        scheduler.runScheduler("https://www.board-host.example/api/?", json);

    }

    private void showInvitation() {
        Intent tInviationIntent = new Intent(android.content.Intent.ACTION_SEND);
        tInviationIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invitation_write_subject));

        // Event and experience posts are shared as text: the content with its markers replaced,
        // plus a web link to the post.
        if ("event".equals(mBoardListContent.getBoTable()) || "experience".equals(mBoardListContent.getBoTable())) {
            if (mBoardListContent.getWrContent() != null && !"".equals(mBoardListContent.getWrContent())) {
                String text = mBoardListContent.getWrContent().replaceAll(getString(R.string.emoticon_start_invitation), getString(R.string.emoticon_text))
                        .replaceAll(getString(R.string.emoticon_end_invitation), ")");
                String textText = text + "\r\n\r\nhttps://www.board-host.example/bbs/board.php?bo_table=" + mBoardListContent.getBoTable() + "&wr_id=" + mBoardListContent.getWrId();
                tInviationIntent.setType("text/plain");
                tInviationIntent.putExtra(Intent.EXTRA_TEXT, textText);
            }
        } else {
            String tMsgText = null;
            if (mBoardListContent.getWrContent() != null && !"".equals(mBoardListContent.getWrContent())) {
                String text = mBoardListContent.getWrContent().replaceAll(getString(R.string.emoticon_start_invitation), getString(R.string.emoticon_text))
                        .replaceAll(getString(R.string.emoticon_end_invitation), ")");
                // Other boards share the content plus the invitation line, and also the first
                // attached image when it can be saved.
                tMsgText = text + "\n" + getString(R.string.invitation_text);
                tInviationIntent.setType("text/plain");
                tInviationIntent.putExtra(Intent.EXTRA_TEXT, tMsgText);
            }
            if (mBoardListContent.getWrFile().size() > 0) {
                try {
                    if (((BoardListFileItemEx) mBoardListContent.getWrFile().get(0)).getBfFile() != null && !"".equals(((BoardListFileItemEx) mBoardListContent.getWrFile().get(0)).getBfFile())) {
                        // The image is written to the external cache folder _image from the bitmap
                        // already shown in the first image view, unless a file with that name is
                        // already there. A drawable that is not a BitmapDrawable throws, and the
                        // failure toast is shown.
                        String tFileName = mRioFileIO.getFileName(((BoardListFileItemEx) mBoardListContent.getWrFile().get(0)).getBfFile());
                        String tFilePath = mRioFileIO.getExternalAppCacheDirectory() + "/_image/" + tFileName;
                        boolean tIsFile = true;
                        if (!mRioFileIO.existsFile(tFilePath)) {
                            tIsFile = ExtraUtilImage.saveBitmapToFile(this, ((BitmapDrawable) mImageViewImage.getDrawable()).getBitmap(), tFilePath);
                        }
                        if (tIsFile) {
                            File imageFile = new File(tFilePath);

                            Uri uri = Build.VERSION.SDK_INT >= 24 ?
                                    FileProvider.getUriForFile(
                                            getApplicationContext(), "com.lorledex.cryingbebe.fileprovider",
                                            imageFile) : Uri.fromFile(imageFile);

                            // The image type replaces text/plain; the text extra stays in the
                            // intent.
                            tInviationIntent.setType("image/png");
                            tInviationIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), R.string.invitation_fail, Toast.LENGTH_LONG).show();
                }
            }
        }
        // The chooser lets the user pick the app to share with.
        startActivity(Intent.createChooser(tInviationIntent, getString(R.string.invitation_write_title)));
    }

    private void showCommentStop() {
        String betweenMsgText = getString(R.string.board_comment_start_msg);
        // Only the author can use this button.
        if (!mBoardListContent.isMyContent()) {
            return;
        }

        if (!mExtraCustomDialog.isShowing()) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog
                        .setMessageText(betweenMsgText)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                                stopComment();
                            }
                        })
                        .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                            @Override
                            public void onNegative() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                            }
                        })
                        .show();
            } catch (Exception e) {

            }
        }
    }

    private void stopComment() {
        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        final String wrId = "" + mBoardListContent.getWrId();
        final String boTable = mBoardListContent.getBoTable();

        json.add(new RioJsonItemEx("mode", "stop_comment"));
        json.add(new RioJsonItemEx("wr_id", wrId));
        json.add(new RioJsonItemEx("bo_table", boTable));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int nErrorCode, String strMessage) {
                if (nErrorCode == 100) {
                    // Flips between 0 and 1 locally; any other value, such as the -1 default from
                    // the Intent, becomes 1.
                    mBoardListContent.setCommentStop(mBoardListContent.getCommentStop() == 1 ? 0 : 1);
                    setBoardView();
                    showCommentMessageBox();
                } else {
                    showAppMessage(nErrorCode, strMessage);
                }
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }

        });
        scheduler.runScheduler("https://www.board-host.example/api/?", json);
    }

    private void showCommentMessageBox() {
        // A message is shown only for the two known states.
        if (mBoardListContent.getCommentStop() == 0 || mBoardListContent.getCommentStop() == 1) {
            String betweenMsgText = mBoardListContent.getCommentStop() == 1 ? getString(R.string.board_comment_stoped_msg) : getString(R.string.board_comment_started_msg);
            if (!mExtraCustomDialog.isShowing()) {
                try {
                    mExtraCustomDialog = new ExtraCustomDialog(this);
                    mExtraCustomDialog
                            .setTitleText(R.string.app_name)
                            .setMessageText(betweenMsgText)
                            .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositive() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                }
                            })
                            .show();
                } catch (Exception e) {

                }
            }
        }
    }

    private void deleteContent() {

        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        final String wrId = "" + mBoardListContent.getWrId();
        final String boTable = mBoardListContent.getBoTable();

        json.add(new RioJsonItemEx("mode", "delete"));
        json.add(new RioJsonItemEx("wr_id", wrId));
        json.add(new RioJsonItemEx("bo_table", boTable));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int nErrorCode, String strMessage) {
                if (nErrorCode == 100) {
                    // Result 4 tells the caller that the post is gone.
                    setResult(4);
                    finish();
                } else {
                    showAppMessage(nErrorCode, strMessage);
                }
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }

        });
        scheduler.runScheduler("https://www.board-host.example/api/?", json);
    }

    private void deleteImageContent() {
        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        final String wrId = "" + mBoardListContent.getWrId();
        final String boTable = mBoardListContent.getBoTable();

        json.add(new RioJsonItemEx("mode", "delete"));
        json.add(new RioJsonItemEx("wr_id", wrId));
        json.add(new RioJsonItemEx("bo_table", boTable));
        json.add(new RioJsonItemEx("delete_mode", "image_delete"));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int nErrorCode, String strMessage) {
                if (nErrorCode == 100) {
                    Intent tResultIntent = new Intent();
                    // Counts go back only when the server view was loaded, as in onBackPressed.
                    if (mIsNetworkGet) {
                        tResultIntent.putExtra("comment_cnt", mBoardListContent.getWrComment());
                        tResultIntent.putExtra("wr_good", mBoardListContent.getWrGood());
                        tResultIntent.putExtra("wr_hit", mBoardListContent.getWrHit());
                    }
                    setResult(10, tResultIntent);
                    finish();
                } else {
                    showAppMessage(nErrorCode, strMessage);
                }
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }

        });
        scheduler.runScheduler("https://www.board-host.example/api/?", json);


    }

    private void showGoodMsg() {
        // Removing a like asks for confirmation first; adding one is sent right away.
        if (mBoardListContent.isGood()) {
            if (!mExtraCustomDialog.isShowing()) {
                try {
                    mExtraCustomDialog = new ExtraCustomDialog(this);
                    mExtraCustomDialog
                            .setMessageText(R.string.board_cancel_good_msg)
                            .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositive() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                    setGood();
                                }
                            })
                            .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                                @Override
                                public void onNegative() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                }
                            })
                            .show();
                } catch (Exception e) {

                }
            }
        } else {
            setGood();
        }
    }

    private void setGood() {
        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        final String wrId = "" + mBoardListContent.getWrId();
        final String boTable = mBoardListContent.getBoTable();

        // The same good request is sent in both directions, and the local count follows the
        // previous isGood. Example: 4 likes, not yet liked, become 5 likes and liked.
        json.add(new RioJsonItemEx("mode", "good"));
        json.add(new RioJsonItemEx("good_mode", "good"));
        json.add(new RioJsonItemEx("wr_id", wrId));
        json.add(new RioJsonItemEx("bo_table", boTable));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int nErrorCode, String strMessage) {
                if (nErrorCode == 100) {
                    if (mBoardListContent.isGood()) {
                        mBoardListContent.setWrGood(mBoardListContent.getWrGood() - 1);
                    } else {
                        mBoardListContent.setWrGood(mBoardListContent.getWrGood() + 1);
                    }
                    mBoardListContent.setIsGood(mBoardListContent.isGood() ? false : true);
                    setBoardView();
                } else {
                    showAppMessage(nErrorCode, strMessage);
                }
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }

        });
        scheduler.runScheduler("https://www.board-host.example/api/?", json);
    }

    private void setNoGoodComment(int position) {
        // Here position is an index into mArrayCommentListItemEx, as given by the adapter
        // callback.
        mPoorBoTable = mArrayCommentListItemEx.get(position).getBoTable();
        mPoorWrId = "" + mArrayCommentListItemEx.get(position).getWrId();
        showPoor();
    }

    private void showPoor() {
            if (!mExtraCustomDialog.isShowing()) {
                try {
                    mExtraCustomDialog = new ExtraCustomDialog(this);
                    mExtraCustomDialog
                            .setCancelFlag(false)
                            .setTitleText(R.string.board_poor_title_msg)
                            .setMessageText(R.string.board_poor_msg)
                            .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositive() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                    setNoGood();
                                }
                            })
                            .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                                @Override
                                public void onNegative() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                }
                            })
                            .show();
                } catch (Exception e) {

                }
            }
    }

    private void setNoGood() {
        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        json.add(new RioJsonItemEx("mode", "good"));
        json.add(new RioJsonItemEx("good_mode", "nogood"));
        json.add(new RioJsonItemEx("wr_id", mPoorWrId));
        json.add(new RioJsonItemEx("bo_table", mPoorBoTable));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int nErrorCode, String strMessage) {
                // The reply is shown whatever the code, 100 included, and the post is then
                // reloaded.
                showAppMessage(nErrorCode, strMessage);
                getBoardView();
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }

        });
        scheduler.runScheduler("https://www.board-host.example/api/?", json);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the quick menu, then the emoticon popup, and only after both leaves
        // the screen.
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent(true);
        } else {
            if (mPopupWindow.isShowing()) {
                EmoticonSetVisibility(false);
            } else {
                Intent tResultIntent = new Intent();
                // Screens opened with gcm_code 4 or 5 return RESULT_OK with no data; all others
                // return 5 with the updated counts.
                if (mGCMCode == 5 || mGCMCode == 4) {
                    setResult(RESULT_OK);
                } else {
                    if (mIsNetworkGet) {
                        tResultIntent.putExtra("comment_cnt", mBoardListContent.getWrComment());
                        tResultIntent.putExtra("wr_good", mBoardListContent.getWrGood());
                        tResultIntent.putExtra("wr_hit", mBoardListContent.getWrHit());
                    }
                    setResult(5, tResultIntent);
                }
                mIsBackPressed = true;
                super.onBackPressed();
            }
        }
    }

    private void writeComment(final boolean isAnonymity, String comment) {
        // review_write grows by 2 for each comment and stops changing once it is exactly 100.
        int review_write_use = RioPreferences.readInteger(this, "review_write");
        if (review_write_use != 100) {
            review_write_use += 2;
            RioPreferences.saveInteger(this, "review_write", review_write_use);
        }

        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        // An empty argument means the comment box text is sent; showLiteracy passes its own text
        // through.
        if ("".equals(comment)) {
            comment = mEditTextComment.getText().toString();
        }

        // The mention list is deduplicated first, then entries whose chip was deleted from the box
        // are dropped.
        compareToRemove();
        cleanImageSpans();

        int size = mArrayImageSpanItemEx.size();

        String mail = "";

        for (int i = 0; i < size; i++) {
            // Member ids are joined with a trailing comma, for example a,b, and the field is left
            // out when the list is empty.
            mail += mArrayImageSpanItemEx.get(i).strIdEmail + ",";
        }

        final String wrId = "" + mBoardListContent.getWrId();
        final String boTable = mBoardListContent.getBoTable();

        json.add(new RioJsonItemEx("mode", "comment_write_update"));
        json.add(new RioJsonItemEx("w", "c"));
        json.add(new RioJsonItemEx("wr_id", wrId));
        json.add(new RioJsonItemEx("bo_table", boTable));
        json.add(new RioJsonItemEx("wr_content", comment));
        if (isAnonymity) {
            json.add(new RioJsonItemEx("mb_anonymity_use", "1111-11-11 11:11:11"));
        }
        if (mail.length() > 0) {
            json.add(new RioJsonItemEx("array_mb_id", mail));
        }
        // The secret flag is set for growth_diary and qna in getViewData.
        if (mIsSecret) {
            json.add(new RioJsonItemEx("wr_option", "secret"));
        }

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int nErrorCode, String strMessage) {
                if (nErrorCode == 100) {
                    // On success the box is cleared, the loading footer shown, and page 1 reloaded
                    // with a scroll to the newest comment.
                    mEditTextComment.setText("");
                    mLinearLayoutFooterLayout.setVisibility(View.VISIBLE);
                    showSoftKeyboard(false);
                    mPage = 1;
                    getBoardViewComment(true);
                } else {
                    showAppMessage(nErrorCode, strMessage);
                }
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }

        });
        scheduler.runScheduler("https://www.board-host.example/api/?", json);

    }


	/** 타이틀 및 버튼 크기 설정 */
	private void setTitleSize()
	{
		// Header buttons are sized 30 by 28 dp.
		int keyDrwability = (int) RioDisplay.convertDpToPixel(ActivityBoardView.this, 30);
		int keyDrwabilityHeight = (int) RioDisplay.convertDpToPixel(ActivityBoardView.this, 28);

        if(mBoardCategory == null || "".equals(mBoardCategory))
        {
            mTextViewTitle.setText(Config.ARRAY.BOARD_TITLE[mBoardIndex]);
        }else{
            // With a category, the title gets a second, smaller line through Html.fromHtml.
            String boardTitle = getString(Config.ARRAY.BOARD_TITLE[mBoardIndex]) + "<br><small><small>> " + mBoardCategory + "</small></small>";
            mTextViewTitle.setText(Html.fromHtml(boardTitle));
        }

       
        RioWidget.setWidth(mExtraDrawableButtonContentDelete, keyDrwability);
		RioWidget.setHeight(mExtraDrawableButtonContentDelete, keyDrwabilityHeight);
		
		RioWidget.setWidth(mExtraDrawableButtonContentScrap, keyDrwability);
		RioWidget.setHeight(mExtraDrawableButtonContentScrap, keyDrwabilityHeight);
		
		RioWidget.setWidth(mExtraDrawableButtonContentReportOn, keyDrwability);
		RioWidget.setHeight(mExtraDrawableButtonContentReportOn, keyDrwabilityHeight);
		
		RioWidget.setWidth(mExtraDrawableButtonContentReportOff, keyDrwability);
		RioWidget.setHeight(mExtraDrawableButtonContentReportOff, keyDrwabilityHeight);
		
		RioWidget.setWidth(mExtraDrawableButtonCommentStop, keyDrwability);
		RioWidget.setHeight(mExtraDrawableButtonCommentStop, keyDrwabilityHeight);
		
		RioWidget.setWidth(mExtraDrawableButtonCommentStart, keyDrwability);
		RioWidget.setHeight(mExtraDrawableButtonCommentStart, keyDrwabilityHeight);
		
		RioWidget.setWidth(mExtraDrawableButtonContentInvitation, keyDrwability);
		RioWidget.setHeight(mExtraDrawableButtonContentInvitation, keyDrwabilityHeight);
	}

	/**
	 * Intent로 전달된 게시글 정보를 가져 옴
	 */
	private void getViewData()
	{
		Intent intent = this.getIntent();

		mStrBoTable = intent.getStringExtra("bo_table");
		// The id is -1 when the Intent has none.
		mBoardListContent.setWrId(intent.getIntExtra("wr_id", -1));
		mBoardListContent.setBoTable(mStrBoTable);
		mBoardListContent.setMbNick(intent.getStringExtra("mb_nick"));		
		//이모티콘 들어간 컨텐츠 표시
		mBoardListContent.setWrContent(converterToEmoticon(intent.getStringExtra("wr_content"), "\t", "\t"+getString(R.string.emoticon_cut_end_tag), "\t"+getString(R.string.emoticon_cut_start_tag), false));		
		mBoardListContent.setWrSubject(intent.getStringExtra("wr_subject"));
		mBoardListContent.setWrDatetime(intent.getStringExtra("wr_datetime"));
		
		mBoardListContent.setIsMyContent(intent.getBooleanExtra("is_my_content", false));
		// The key name is_scarap is kept as the caller sends it.
		mBoardListContent.setIsScrap(intent.getBooleanExtra("is_scarap", false));
		// -1 marks an unknown comment_stop until the server view arrives; setNotCommentView blocks
		// comments only for values of 1 or more.
		mBoardListContent.setCommentStop(intent.getIntExtra("comment_stop", -1));
		mBoardListContent.setCaName(intent.getStringExtra("ca_name"));
		mBoardListContent.setWrOption(intent.getStringExtra("wr_option"));
		
		mBoardListContent.setWrComment(intent.getIntExtra("comment_cnt", 0));
		mBoardListContent.setWrGood(intent.getIntExtra("wr_good", 0));
		mBoardListContent.setWrHit(intent.getIntExtra("wr_hit", 0));
		
		// bo_name is compared with bo_table in getBoardView to choose the route value.
		mBoName = intent.getStringExtra("bo_name");
		mBoardCategory = intent.getStringExtra("ca_name");
 		
		// Finds the index of bo_table in Config.ARRAY.BOARD_LIST; with no match it stays 0, the
		// first board.
		for(int i=0; i< Config.ARRAY.BOARD_LIST.length; i++)
		{
			if(Config.ARRAY.BOARD_LIST[i].equals(mBoardListContent.getBoTable()))
			{
				mBoardIndex = i;
				break;
			}
		}//for
		
		// gcm_code is -1 when the screen was not opened with one.
		mGCMCode = intent.getIntExtra("gcm_code", -1);		
		
		if(Config.ARRAY.BOARD_LIST[mBoardIndex].equals("growth_diary"))
		{
			// Comments on growth_diary and qna are sent with the secret option.
			mIsSecret = true;
		}
		
		if(Config.ARRAY.BOARD_LIST[mBoardIndex].equals("qna"))
		{
			mIsSecret = true;
		}
		
	}

	/**
	 * 컨텐츠 내 컨텐츠인지 타인인지 구분
	 */
	private void setBoardMode()
	{
		/** Anonymity Board 검사 */
		if("anonymity".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]))
		{
			// This is the only place mIsAnonymity is set, and it is only ever set to true.
			mIsAnonymity = true;
		}
		// The author and anyone who scrapped the post get the delete button, everyone else gets
		// scrap, and all get invite.
		if(mBoardListContent.isMyContent() == true || mBoardListContent.isScrap() == true)
		{
			mExtraDrawableButtonContentInvitation.setVisibility(View.VISIBLE);
			mExtraDrawableButtonContentDelete.setVisibility(View.VISIBLE);
			mExtraDrawableButtonContentScrap.setVisibility(View.GONE);
		}else{
			mExtraDrawableButtonContentInvitation.setVisibility(View.VISIBLE);
			mExtraDrawableButtonContentDelete.setVisibility(View.GONE);
			mExtraDrawableButtonContentScrap.setVisibility(View.VISIBLE);
		}

		// The comment stop and start buttons start hidden here; setBoardView decides their
		// visibility later.
		mExtraDrawableButtonCommentStop.setVisibility(View.GONE);
		mExtraDrawableButtonCommentStart.setVisibility(View.GONE);
		
		/** 게시판 공지 경우 초대, 삭제, 스크랩 버튼 감춤 */
		if("notice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]))
		{
			mExtraDrawableButtonContentInvitation.setVisibility(View.GONE);
			mExtraDrawableButtonContentDelete.setVisibility(View.GONE);
			mExtraDrawableButtonContentScrap.setVisibility(View.GONE);
		}
		
		// Shows or blocks the comment box from the current comment_stop value and board.
		setNotCommentView();
		
		int imageSize = mBoardListContent.getWrFile().size();
		
		//최초 이미지 모양 선언		
		mFrmaeLayoutImage.setVisibility(View.GONE);
		mFrmaeLayoutImage2.setVisibility(View.GONE);
		mFrmaeLayoutImage3.setVisibility(View.GONE);
		mFrmaeLayoutImage4.setVisibility(View.GONE);
		mFrmaeLayoutImage5.setVisibility(View.GONE);
		
		// 사진 5개 까지 보이게 작업
		if(imageSize > 0)
		{  
            // Each file with a name shows its frame and queues its load on mHandler. Only indexes
            // 0 to 4 have views; mHandler acts on no higher code.
            for(int i=0; imageSize > i; i++)
            {
            	if(mBoardListContent.getWrFile().get(i).getBfFile() != null 
            			&& !"".equals(mBoardListContent.getWrFile().get(i).getBfFile()))
            	{
        			switch (i) 
        			{
						case 0:
							mFrmaeLayoutImage.setVisibility(View.VISIBLE);
							break;
						case 1:
							mFrmaeLayoutImage2.setVisibility(View.VISIBLE);
							break;
						case 2:
							mFrmaeLayoutImage3.setVisibility(View.VISIBLE);
							break;
						case 3:
							mFrmaeLayoutImage4.setVisibility(View.VISIBLE);
							break;
						case 4:
							mFrmaeLayoutImage5.setVisibility(View.VISIBLE);
							break;

						default:
							break;
					}
            		mHandler.sendEmptyMessage(i);

            	}
            }//for  			
		}//if
	}

    /*
     * @title : 게시글 화면 세팅
     * @param void
     * @return void
     * */
    @SuppressWarnings("deprecation")
	private void setBoardView()
    {			 
    	// Any exception stops the redraw where it happened and is ignored, leaving the views
    	// partly updated.
    	try
    	{

    		if(mBoardListContent.getCaName() == null || "".equals(mBoardListContent.getCaName()))
    		{
    			mTextViewTitle.setText(Config.ARRAY.BOARD_TITLE[mBoardIndex]);
    		}else{

        		String boardTitle = getString(Config.ARRAY.BOARD_TITLE[mBoardIndex]) + "<br><small><small>> " + mBoardListContent.getCaName() + "</small></small>";
        		mTextViewTitle.setText(Html.fromHtml(boardTitle));
    		}   		
    		
    		
    		// The alarm button is for event and experience posts with a deadline in the second
    		// file's content.
    		if(mBoardListContent.getWrFile().size() > 1 &&
					("event".equals(mBoardListContent.getBoTable()) || 
							"experience".equals(mBoardListContent.getBoTable()))
					)
			{
    			if(mBoardListContent.getWrFile().get(1).getBfContent() != null && 
    					!"".equals(mBoardListContent.getWrFile().get(1).getBfContent()))
    			{
    				//이전 알람값 불러오거나 새로 설정하기
    				mButtonAlarm.setVisibility(View.VISIBLE);    				
    				Calendar endCalendar = dateTimeToCalendar(mBoardListContent.getWrFile().get(1).getBfContent());
    				// A future deadline shows an icon that reflects whether an alarm is stored.
    				// For a past deadline, the stored alarm row is removed and the button hidden.
    				if(ExtraUtilCalendar.getCurrentMilliSeconde() < endCalendar.getTimeInMillis())
    				{
    					setAlarmAnimation();
    				}else{
    					//모집마감일 이미 종료됨 빼주기    			
    					alarmDelete(mBoardListContent.getBoTable(), mBoardListContent.getWrId()+"");    					
    					mButtonAlarm.setBackgroundResource(R.drawable.btn_alarm);
    					mButtonAlarm.clearAnimation();
    					mButtonAlarm.setVisibility(View.GONE);
    				}    			
    				
    				
    			}else{
    				mButtonAlarm.setVisibility(View.GONE);
    			}//if
			}else{
				mButtonAlarm.setVisibility(View.GONE);
			}//if
    		
    		
			// Event and experience posts show the first file's content as a date range, or a fixed
			// anytime text, instead of the post time.
			if(("event".equals(mBoardListContent.getBoTable()) 
					|| "experience".equals(mBoardListContent.getBoTable()))
					){

				if(mBoardListContent.getWrFile().size() != 0)
				{
					if(mBoardListContent.getWrFile().get(0).getBfContent() != null && 
							!"".equals(mBoardListContent.getWrFile().get(0).getBfContent()))
					{
    	    			String wrFile0Content =  mBoardListContent.getWrFile().get(0).getBfContent();
						mTextViewDate.setText(wrFile0Content + getString(R.string.board_to));
						
    	    			
					}else{

						mTextViewDate.setText(getString(R.string.board_anytime));
					}
					
				}else{
					
					mTextViewDate.setText("");
				}//if 
			}else{
	        	
	        		String strAgo = "";
	        		if( mBoardListContent.getWrDatetime() == null || "".equals(mBoardListContent.getWrDatetime())) 
					{
						strAgo = "";
					}else{
						String strError = "";
						try
						{							
							// wr_datetime is read at the fixed offsets of yyyy-MM-dd HH:mm:ss. A
							// shorter or malformed value throws, and the raw string is shown
							// instead.
							strError = RioCalendar.getAgoDatetime(this, 
									RioCalendar.getMilliSecond(
											Integer.parseInt(mBoardListContent.getWrDatetime().substring(0, 4)), 		//yyyy
											Integer.parseInt(mBoardListContent.getWrDatetime().substring(5, 7))-1, 		//MM, 1~12 -> 0~11
											Integer.parseInt(mBoardListContent.getWrDatetime().substring(8, 10)),		//dd
											Integer.parseInt(mBoardListContent.getWrDatetime().substring(11, 13)),		//hh (24 hours)
											Integer.parseInt(mBoardListContent.getWrDatetime().substring(14, 16)), 		//mm
											Integer.parseInt(mBoardListContent.getWrDatetime().substring(17, 19)) 		//ss
									));

								strAgo = strError;
						}catch(Exception e)
						{
							strError = "";
						}//try

					}//if
				
					if(strAgo == null || "".equals(strAgo) )
					{
						strAgo = mBoardListContent.getWrDatetime();
					} //if
					mTextViewDate.setText(strAgo);							 				
			}
			
			// On the anonymity board the author's picture and nickname are hidden unless wr_option
			// contains notice.
			if(mIsAnonymity && 
					(mBoardListContent.getWrOption()== null || !mBoardListContent.getWrOption().matches(".*notice.*")))
			{
				mImageViewProfile.setVisibility(View.GONE);
				mTextViewNickName.setVisibility(View.GONE);
			}else{
				if(mBoardListContent.getMbPicture() != null && !"".equals(mBoardListContent.getMbPicture()))
				{
					mImageViewProfile.setVisibility(View.VISIBLE);
					//사진 가져오기 
                    String profileURL = "https://www.momboard.example/data/profile/thumbnail/"+ mBoardListContent.getMbPicture();
                    this.mExtraImageDownloaderForProfile.setImageMode(ExtraImageDownloader.Mode.ROUND);
                    this.mExtraImageDownloaderForProfile.downloadToDisplayImage(profileURL, mImageViewProfile);

				}	
				
				mTextViewNickName.setText(mBoardListContent.getMbNick());		      	
			}
			if( mBoardListContent.getWrContent() != null && !"".equals( mBoardListContent.getWrContent()))
	    	{
				mTextViewContent.setVisibility(View.VISIBLE);

		    	// The member id and auth key are encrypted once and attached to any filtered links
		    	// that RioUrlAutoLink finds in the content.
		    	RioJson json = new RioJson();
				String mbId = WebSession.getMbId(this);	
				String mbAuthKey = WebSession.getMbAuthKey(this);
				//리오제이슨 param값에 넣음
				json.add(new RioJsonItemEx("mb_id", mbId));
				json.add(new RioJsonItemEx("mb_auth_key", mbAuthKey));
				
				//암호화
				String strEncrypt = WebScheduler.encrypt(json);
								
				//웹주소 처리 필터
				RioUrlAutoLink rioUrlAutoLink = new RioUrlAutoLink();
				Spannable spannable =  rioUrlAutoLink.getUrlAutoLink(mBoardListContent.getWrContent(), strEncrypt, Config.PATH.AUTO_LIKN_FILTER, "https://www.momboard.example/redirect", "url");
				
	    		// Links in the content become tappable, and EmoticonDraw then draws images over
	    		// the emoticon tags.
	    		mTextViewContent.setLinksClickable(true);
				mTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());

				//이모티콘 처리 
	    		mTextViewContent.setText(EmoticonDraw(spannable), TextView.BufferType.SPANNABLE);
	    	}
			
			// Each counter shows only when above 0, and the 15 dp left paddings separate whichever
			// ones are visible.
			if(mBoardListContent.getWrComment() > 0)
		    {
		    	mTextViewComment.setVisibility(View.VISIBLE);
				if(mTextViewGood.getVisibility() == View.VISIBLE)
				{
					mTextViewComment.setPadding((int) RioDisplay.convertDpToPixel(ActivityBoardView.this, 15), 0, 0, 0);
				}
				
				Drawable commentDrawable = getResources().getDrawable(R.drawable.ic_comment);
		        commentDrawable.setBounds(0, 0, commentDrawable.getIntrinsicWidth(), commentDrawable.getIntrinsicHeight());
		        mTextViewComment.setCompoundDrawables(commentDrawable, null, null, null);  
		        mTextViewComment.setText(" "+mBoardListContent.getWrComment());
		    }else{
		    	mTextViewComment.setVisibility(View.GONE);
		    }
			
			if(mBoardListContent.getWrGood() > 0)
			{			
				mTextViewGood.setVisibility(View.VISIBLE);
				mTextViewComment.setPadding((int) RioDisplay.convertDpToPixel(ActivityBoardView.this, 15), 0, 0, 0); 

			    Drawable goodDrawable = getResources().getDrawable(R.drawable.ic_good);  
			    goodDrawable.setBounds(0, 0, goodDrawable.getIntrinsicWidth(), goodDrawable.getIntrinsicHeight());
			    mTextViewGood.setCompoundDrawables(goodDrawable, null, null, null);
			    mTextViewGood.setText(" "+mBoardListContent.getWrGood());
			    
			}else{
				mTextViewGood.setVisibility(View.GONE);
				mTextViewComment.setPadding(0, 0, 0, 0);
			}

			//댓글이나 좋아요가 있을 때는 Hit 띄어주기
			if(mBoardListContent.getWrComment() > 0 || mBoardListContent.getWrGood() > 0)
			{			
				mTextViewHit.setPadding(((int) RioDisplay.convertDpToPixel(ActivityBoardView.this, 15)), 0, 0, 0);
			}else{
				mTextViewHit.setPadding(0, 0, 0, 0);

			}
			
		      //홍보 게시글이 아닌 경우 댓글 중지/해제 버튼 처리
		      if(!"event".equals(mBoardListContent.getBoTable()) 
		    		  && !"advice".equals(mBoardListContent.getBoTable()) 
		    		  && !"experience".equals(mBoardListContent.getBoTable()) 
		    		  && !"winners".equals(mBoardListContent.getBoTable())) 
		      	{
                    // For the stop and start buttons, the author qualifies on these boards, while
                    // a supporter qualifies only while comments are open (comment_stop 0).
                    if(mBoardListContent.isMyContent()
                    		|| !(mStrIsSupporters == null || !"supporters".equals(mStrIsSupporters) || mBoardListContent.getCommentStop() != 0))
                    {
                    	// Both buttons stay hidden at 30 or fewer comments unless the viewer is a
                    	// supporter. Example: the author with 10 comments who is not a supporter
                    	// sees neither, and the author with 31 comments and comment_stop 0 sees
                    	// the start button. A supporter on another member's open post sees it at
                    	// any count.
                    	if(mBoardListContent.getWrComment() <= 30
                    			&& (mStrIsSupporters == null || !"supporters".equals(mStrIsSupporters)
                    					|| (mBoardListContent.getCommentStop() != 0 && !mBoardListContent.isMyContent())))
                    	{
                    		mExtraDrawableButtonCommentStop.setVisibility(View.GONE);
                    		mExtraDrawableButtonCommentStart.setVisibility(View.GONE);
                    	}else{
                    		//중지 보여주기 및 활성화
                    		if(mBoardListContent.getCommentStop() == 1){    
                    			mExtraDrawableButtonCommentStop.setVisibility(View.VISIBLE);
                    			mExtraDrawableButtonCommentStart.setVisibility(View.GONE);

                    		}else if(mBoardListContent.getCommentStop() == 0){    		      		
                    			mExtraDrawableButtonCommentStop.setVisibility(View.GONE);
                    			mExtraDrawableButtonCommentStart.setVisibility(View.VISIBLE);   
                    		}else{
                    			mExtraDrawableButtonCommentStop.setVisibility(View.GONE);
                    			mExtraDrawableButtonCommentStart.setVisibility(View.GONE);
                    		}
                    	}//if
                    }
		      	}
		      	

			if(mBoardListContent.isMyContent() == true || mBoardListContent.isScrap() == true)
			{
					mExtraDrawableButtonContentInvitation.setVisibility(View.VISIBLE);
					mExtraDrawableButtonContentDelete.setVisibility(View.VISIBLE);
					mExtraDrawableButtonContentScrap.setVisibility(View.GONE);
			}else{
					mExtraDrawableButtonContentInvitation.setVisibility(View.VISIBLE);
					mExtraDrawableButtonContentDelete.setVisibility(View.GONE);
					mExtraDrawableButtonContentScrap.setVisibility(View.VISIBLE);
			}//if
						
			// Report buttons appear only when getAutoLevelIsReport is true. With report mode on
			// the Off button shows; with it off, the On button.
			if(mBoardListContent.getAutoLevelIsReport() == true)
			{
				if(mIsRePort)
				{
					/** 게시판 신고 버튼 (이미 신고함!)*/
					mExtraDrawableButtonContentReportOff.setVisibility(View.VISIBLE);

					/** 게시판 신고 버튼 (신고함!)*/
					mExtraDrawableButtonContentReportOn.setVisibility(View.GONE);
				}else{
					/** 게시판 신고 버튼 (이미 신고함!)*/
					mExtraDrawableButtonContentReportOff.setVisibility(View.GONE);

					/** 게시판 신고 버튼 (신고함!)*/
					mExtraDrawableButtonContentReportOn.setVisibility(View.VISIBLE);
					
				}
				
			}else{
				
				mExtraDrawableButtonContentReportOff.setVisibility(View.GONE);
				mExtraDrawableButtonContentReportOn.setVisibility(View.GONE);
			}
			
			//Link 버튼 
			if(mBoardListContent.getWrLinkName() != null)
			{
				if(mBoardListContent.getWrLinkName().size()> 0)
				{		
					mButtonWrLinkName.setText(mBoardListContent.getWrLinkName().get(0));
					mButtonWrLinkName.setVisibility(View.VISIBLE);
				}
			}
			
			// Called again because comment_stop may have changed since setBoardMode ran.
			setNotCommentView();

			Drawable hitDrawable = getResources().getDrawable(R.drawable.ic_hit);  
            hitDrawable.setBounds(0, 0, hitDrawable.getIntrinsicWidth(), hitDrawable.getIntrinsicHeight());
            mTextViewHit.setCompoundDrawables(hitDrawable, null, null, null);  
			mTextViewHit.setText(" "+mBoardListContent.getWrHit());
			
			// Image frames and loads repeat setBoardMode's loop, so files that arrive with the
			// server view are shown.
			int imageSize = mBoardListContent.getWrFile().size();

			//최초 이미지 모양 선언		
			mFrmaeLayoutImage.setVisibility(View.GONE);
			mFrmaeLayoutImage2.setVisibility(View.GONE);
			mFrmaeLayoutImage3.setVisibility(View.GONE);
			mFrmaeLayoutImage4.setVisibility(View.GONE);
			mFrmaeLayoutImage5.setVisibility(View.GONE);
			
			if(imageSize > 0)
			{  
	            for(int i=0; imageSize > i; i++)
	            {  
	            	if(mBoardListContent.getWrFile().get(i).getBfFile() != null 
	            			&& !"".equals(mBoardListContent.getWrFile().get(i).getBfFile()))
	            	{
	            		
	        			switch (i) 
	        			{
							case 0:
								mFrmaeLayoutImage.setVisibility(View.VISIBLE);
								break;
							case 1:
								mFrmaeLayoutImage2.setVisibility(View.VISIBLE);
								break;
							case 2:
								mFrmaeLayoutImage3.setVisibility(View.VISIBLE);
								break;
							case 3:
								mFrmaeLayoutImage4.setVisibility(View.VISIBLE);
								break;
							case 4:
								mFrmaeLayoutImage5.setVisibility(View.VISIBLE);
								break;
	
							default:
								break;
						}
	
	        			mHandler.sendEmptyMessage(i);

	            	}//if
	            }//for  			
			}//if
    	}catch(Exception e)
    	{
    		// 화면 세팅 중 오류는 무시
    	}
    }

    /**
     * 알람 애니메이션 흔들거링
     */
    private void setAlarmAnimation()
    {
    	// With no stored alarm, the button shows the not-set image and shakes; with one, it shows
    	// the set image and stays still.
    	if(getAlarmSelect(mBoardListContent.getBoTable(), mBoardListContent.getWrId()+"") == false)
		{
			AnimationSet anim = new AnimationSet(true);  
			// The shake runs 20 cycles within each 1000 ms run after a 2000 ms start offset,
			// moving up to 5 px and turning up to 5 degrees about the button's center.
			CycleInterpolator cycler = new CycleInterpolator(20);
			TranslateAnimation move = new TranslateAnimation(0, 5, 0, 0); 
			Animation rotate = new RotateAnimation(0, 5,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

			move.setRepeatCount(Animation.INFINITE);
			move.setRepeatMode(Animation.REVERSE);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setRepeatMode(Animation.REVERSE);
			anim.setDuration(1000);
			anim.setStartOffset(2000);
			anim.setInterpolator(cycler);            
			anim.addAnimation(move); 
			anim.addAnimation(rotate); 

			mButtonAlarm.setBackgroundResource(R.drawable.btn_alarm_not);
			mButtonAlarm.startAnimation(anim);  
		}else{
			mButtonAlarm.setBackgroundResource(R.drawable.btn_alarm);
			mButtonAlarm.clearAnimation();

		}//	if
    }


	// <img src="..."> 태그 구간을 이모티콘 이미지로 표시한다.
	public Spannable EmoticonDraw(Spannable spannable)
	{
		StringBuffer sbText = new StringBuffer();
		ArrayList<Integer> arrTagPos = new ArrayList<Integer>();

		sbText.append(spannable);

		int nTagIndex = 0;
		// Collects alternating positions of the opening <img src=" and the closing ">. Each search
		// starts after the previous hit and the loop stops at the first miss.
		for(int i = 0; nTagIndex >= 0; i++)  // 시작 태그와 끝 태그 위치를 번갈아 등록
		{
			// The +2 moves past the previous hit, since both markers are at least two characters
			// long.
			nTagIndex = ((i == 0)? 0 : (nTagIndex + 2));

			if((i%2) == 0)
				nTagIndex = sbText.indexOf("<img src=\"", nTagIndex);
			else
				nTagIndex = sbText.indexOf("\">", nTagIndex);

			if(nTagIndex >= 0)
				arrTagPos.add(nTagIndex);
		}

		int nTagCount = arrTagPos.size();

		// Spans are set only when the count is even, so every opening tag has a closing one.
		if((nTagCount%2) == 0)
		{
			for(int j = 1; j <= nTagCount; j += 2)
			{
				int nPathCount = mEmoticonListItemEx.get(0).strPaths.size();
				int nStart = arrTagPos.get(j - 1);
				// The span covers the whole tag through its closing ">. The path starts 10
				// characters in, the length of <img src=". Example: a<img src="p"> has its opening
				// at 1 and its closing at 12, giving path p and a span from 1 to 14.
				int nEnd = arrTagPos.get(j) + 2;
				String strPath = sbText.substring(arrTagPos.get(j - 1) + 10, arrTagPos.get(j));

				boolean isFound = false;
				// The path must match an emoticon list entry exactly; otherwise the not-found
				// image named in resources is drawn.
				for(int k = 0; k < nPathCount; k++)
				{
					if(strPath.equals(mEmoticonListItemEx.get(0).strPaths.get(k)))
					{
						spannable.setSpan(new ImageSpan(this, getEmoticonBitmap(mEmoticonListItemEx.get(0).strPaths.get(k))),
								nStart, nEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						isFound = true;
						break;
					}
				}

				if(!isFound)  // 일치하는 이모티콘이 없으면 대체 이미지
				{
					spannable.setSpan(new ImageSpan(this, getEmoticonBitmap(getString(R.string.emoticon_image_not))),
							nStart, nEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		// The spans are set on the passed object, which is also returned.
		return spannable;
	}

    private void setNotCommentView()
    {
    	// 상담 게시판에서 내 글이 아니거나 댓글이 중지된 경우 댓글 입력을 막는다.
    	if(("advice".equals(mBoardListContent.getBoTable()) && 
    			!mBoardListContent.isMyContent()) || mBoardListContent.getCommentStop() >= 1)
    	{
    		mEditTextComment.setVisibility(View.GONE);
    		mExtraDrawableButtonEmoticon.setVisibility(View.GONE);
    		mExtraDrawableButtonWriteComment.setVisibility(View.GONE);

    		// A stopped state takes precedence over the advice-board message.
    		if(mBoardListContent.getCommentStop() >= 1)
    			mTextViewNotComment.setText(R.string.not_stop_comment);
    		else
    			mTextViewNotComment.setText(R.string.not_advice_comment);

    		mTextViewNotComment.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		mEditTextComment.setVisibility(View.VISIBLE);
    		mExtraDrawableButtonEmoticon.setVisibility(View.VISIBLE);
    		mExtraDrawableButtonWriteComment.setVisibility(View.VISIBLE);
    		mTextViewNotComment.setVisibility(View.GONE);

    	}
    }

	private void hideProgressDialog()
	{
		try
	    {
			// Both dismiss and cancel are called, and any exception is ignored.
			if(mRioProgressDialog != null)
			{
	            mRioProgressDialog.dismiss();
		        mRioProgressDialog.cancel();

			}

        }
		catch (Exception e){}
	}

	private void getDelayBoardView()
	{
		// After 500 ms, resets to page 1 and reloads the post and the comments; each finish counts
		// toward ending the refresh.
		new Handler().postDelayed( new Runnable() 
		{
			public void run()
			{
				mPage = 1;

				getBoardView();
				getBoardViewComment(false);
			}
		}, 500);
	}

	private void setRefreshLayout()
    {
		// Each finished request increments the counter; at 2 it resets and the refresh indicator
		// ends after 500 ms. Example: the post load finishes (1), the comment load finishes (2),
		// and the refresh completes.
		mNumAllLoad++;
		if(mNumAllLoad >= 2)
		{
			mNumAllLoad = 0;

			new Handler().postDelayed( new Runnable() 
			{
				public void run() 
				{
					mExtraPullToRefreshLinearLayout.completeRefresh();
				}
			}, 500);
		}

    }

 	private void getBoardView() 
    {
 		RioJson vars = new RioJson();
 		WebScheduler scheduler = new WebScheduler(this);

		String strWrId= ""+mBoardListContent.getWrId(); 
		String strBoTable= mBoardListContent.getBoTable(); 

		vars.add(new RioJsonItemEx("mode", "view"));
		vars.add(new RioJsonItemEx("wr_id", strWrId));
		vars.add(new RioJsonItemEx("bo_table", strBoTable));

		// route is etc without a bo_name, list when bo_name equals the post's table, and ad
		// otherwise.
		String route = "";
		if(strBoTable == null || mBoName == null|| "".equals(mBoName))
		{
			route = "etc";
		}
		else if(mBoName.equals(strBoTable))
		{
			route = "list";
		}
		else
		{
			route = "ad";
		}
		vars.add(new RioJsonItemEx("route", route));
		// gcm_code is sent only when it is 4.
		if(mGCMCode == 4)
			vars.add(new RioJsonItemEx("gcm_code", ""+mGCMCode));  

		// Notifications for this post are removed before the request is sent.
		clearNotification(mBoardListContent.getBoTable(), mBoardListContent.getWrId());

		scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener()
		{
			@Override
			public void onStart(){ }

			@Override
			public void onSuccess(int response, String result)
			{
				if(response == 100)
					responseBoardView(result);
				else
					showAppMessage(response, result);
			}

			@Override
			public void onFinish()
			{
				// No progress dialog is used here; the finish only counts toward ending
				// pull-to-refresh.
				setRefreshLayout();
			}
		});

		scheduler.runScheduler("https://www.app.example/api/?", vars);

	}

 	private void showAppMessage(int nErrorCode, String strResult)  //에러 메시지 출력
 	{
 		// The text for the code comes from SchedulerError; codes 138 and 163 add details parsed
 		// from the result.
 		String strError = SchedulerError.getError(ActivityBoardView.this, nErrorCode);

 		if(138 == nErrorCode || 163 == nErrorCode)
 		{
 			try
 			{
 				ArrayList<WriteContentErrorStringItemEx> arrWriteContentErrorStringItemEx  = new ArrayList<WriteContentErrorStringItemEx>();
 				int nResutCount = RioParser.getJsonObject(strResult, arrWriteContentErrorStringItemEx,
 						new TypeToken<List<WriteContentErrorStringItemEx>>(){});

 				if(nResutCount > 0)
 				{

					DecodeUTF8.decodeErrorString(arrWriteContentErrorStringItemEx.get(0).getResult());

 					if(163 == nErrorCode)
 					{
 						// Code 163 appends the returned error string and a poor-content note.
 						strError += "\n" + arrWriteContentErrorStringItemEx.get(0).getResult().getErrorString()+ getString(R.string.write_content_poor);
 					}
 					else if(138 == nErrorCode)
 					{
 						// Code 138 puts a forbidden-word note and the returned string before the
 						// message.
 						strError = getString(R.string.write_content_word_forbid) + 
 								arrWriteContentErrorStringItemEx.get(0).getResult().getErrorString()  + "\" " + strError;
 					}
 				}
 			}
 			catch (Exception e){}
 		}


		if(mExtraCustomDialog.isShowing() == true)
			return;  //이미 대화상자가 표시 중이면 무시한다.


 		try
		{
 			mExtraCustomDialog = new ExtraCustomDialog(ActivityBoardView.this);
 			mExtraCustomDialog.setCancelFlag(false)
				.setMessageText(strError)
				.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener()
 			{
				public void onPositive()
				{
					mExtraCustomDialog.dismiss();
					mExtraCustomDialog.cancel();

					switch (nErrorCode) 
					{
						// Codes 111, 112 and 113 close the app: the task moves to the back, this
						// screen finishes and the process is killed.
						case 111:
						case 112:
						case 113:
						{
							moveTaskToBack(true);								
							finish();
							Process.killProcess(Process.myPid());
						}
						break;

						// Code 128 leaves this screen as if back had been pressed.
						case 128: 
						{
							onBackPressed();
							break;
						}
					}
				}
			}).show();

         }
 		catch (Exception e){}


     }

	private void responseBoardView(String strResult)
	{
		try
		{
			ArrayList<BoardViewItemEx> arrBoardViewItemEx = new ArrayList<BoardViewItemEx>();
			int nResutCount = RioParser.getJsonObject(strResult, arrBoardViewItemEx, 
									new TypeToken<List<BoardViewItemEx>>(){});

			// A -1 from the parser shows the generic message for code 0.
			if(nResutCount == -1)
			{
				showAppMessage(0, "");
			}
			else if(nResutCount > 0)
			{
				//메시지 디코딩
				DecodeUTF8.decodeBoardListContent(arrBoardViewItemEx.get(0).getResult());

				{
					// 알림 카운트 갱신 후 새로고침 브로드캐스트
					Intent intent = new Intent("aco.cryingbebe.action.REFRESH");

					// The badge count is the stored mn_count plus fn_count plus the nf count
					// returned with this view. The nf count is also stored, and the refresh
					// broadcast follows.
					int nMNCount = RioPreferences.readInteger(ActivityBoardView.this, "mn_count");
					int nFNCount = RioPreferences.readInteger(ActivityBoardView.this, "fn_count");
					int nNFCount = arrBoardViewItemEx.get(0).getResult().getNfCount();
					RioPreferences.saveInteger(ActivityBoardView.this, "nf_count", nNFCount);
					RioBadge.setCount(ActivityBoardView.this, (nMNCount + nFNCount + nNFCount));	
					sendBroadcast(intent);
				}

				// The whole content object is replaced, so fields set from the Intent give way to
				// the server's values.
				mBoardListContent = arrBoardViewItemEx.get(0).getResult();  //클래스 멤버 변수에 값 설정

				String strWrContent = mBoardListContent.getWrContent();

				strWrContent = converterToEmoticon(strWrContent, "\t", 
						"\t"+getString(R.string.emoticon_cut_end_tag),
						"\t"+getString(R.string.emoticon_cut_start_tag), false);
				mBoardListContent.setWrContent(strWrContent); 

				setBoardView();

				mIsNetworkGet = true; 
			}
		} //try
		catch (Exception e){}
	}

    private void clearNotification(String strBoTable, int wrId)
	{      
		// Checks three fixed notification ids; for each one, stored preference keys record which
		// post it was for.
		for(int i = 0;i < 3; i++)
		{
			int nNotyId = 0;

            switch (i)
            {
                case 0:
	            nNotyId = 4647;
	            break;

				case 1:
				nNotyId = 4646;
				break;

				case 2:
				nNotyId = 4652;
				break;

            }

			// 보낸 wrId 값과 저장된 wr_id 값이 다르면 다른 푸시메시지이므로 지우지 않는다.
			if(strBoTable != null && strBoTable.equals(RioPreferences.readString(ActivityBoardView.this, "noty_bo_table_" + nNotyId)) && 
					wrId == RioPreferences.readInteger(ActivityBoardView.this, "noty_wr_id_" + nNotyId))
			{
				// A notification is cancelled, and its keys removed, only when both the stored
				// table and the stored id match this post.
				RioPreferences.remove(ActivityBoardView.this, "noty_bo_table_" + nNotyId);
				RioPreferences.remove(ActivityBoardView.this, "noty_wr_id_" + nNotyId);

				((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(nNotyId);
			}
		}
	}	

	private void setNickNameImageSpan(String strIdEmail, String strNickName)
	{
		// Nothing happens if this member is already mentioned or the id is empty.
		if(!isAddedImageSpans(strIdEmail))
		{
			Paint paintColor = new Paint();
			paintColor.setAntiAlias(true);
			paintColor.setStyle(Paint.Style.FILL);
			paintColor.setColor(Color.rgb(245, 244, 238));

			Paint paintColorBorder = new Paint();
			paintColorBorder.setAntiAlias(true);
			paintColorBorder.setStrokeWidth(RioDisplay.convertDpToPixel(this, 1));
			paintColorBorder.setColor(Color.rgb(217, 217, 217));

			Paint paintText = new Paint();
			paintText.setAntiAlias(true);
			paintText.setTextSize(RioDisplay.convertDpToPixel(this, mEditTextComment.getTextSize()));
			paintText.setColor(Color.rgb(88, 140, 179));
			
			Paint.FontMetrics fmt = paintText.getFontMetrics(); 

			float padding = RioDisplay.convertDpToPixel(this, 10);
			// The chip is the text width plus 10 dp wide and the text height plus 10 dp tall.
			float width = paintText.measureText(strNickName) + padding;
			float height = Math.abs(paintText.ascent()) + Math.abs(paintText.descent()) + padding;

			// RGB_565 has no alpha channel, so the chip is opaque.
			Bitmap bmp = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bmp);
			canvas.save();

			Rect rect = new Rect(0, 0, (int)width, (int)height);  
			canvas.drawRect(rect, paintColor);
			// The border is drawn as four lines around the edge.
			canvas.drawLine(0, 0, width, 0, paintColorBorder);

			canvas.drawLine(width, 0, width, height, paintColorBorder);
			canvas.drawLine(width, height, 0, height, paintColorBorder);
			canvas.drawLine(0, height, 0, 0, paintColorBorder);
			// The baseline centers the text. Ascent is negative, so y is half the height minus
			// half of ascent plus descent. Example: height 40, ascent -20 and descent 5 give 27.5.
			canvas.drawText(strNickName, padding/2f,  (height/2f - (fmt.ascent + fmt.descent)/2) , paintText);
			canvas.restore();

			// Tabs wrap the nickname in the stored text; converterToNameTagAndEmoticon turns such
			// tab pairs into colored names when comments are shown.
			String strReplaceTag = "\t" + strNickName + "\t" ;

			int start = mEditTextComment.getSelectionStart(); 
			// The span covers the tab-wrapped nickname, not the trailing space.
			int end = start + strReplaceTag.length(); 
			
			RioString.insertText(mEditTextComment, strReplaceTag + " ");  //뒤에 공백 추가

			// imageSpan 및 이미지 정보 저장. 
			ExtraImageSpanItemEx extraImageSpanItemEx = new ExtraImageSpanItemEx();
			extraImageSpanItemEx.strIdEmail = strIdEmail;
			extraImageSpanItemEx.imageSpan  = new ImageSpan(bmp);
			mEditTextComment.getText().setSpan(extraImageSpanItemEx.imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The record pairs the member id with its span, so writeComment can find which
			// mentions remain in the text.
			mArrayImageSpanItemEx.add(extraImageSpanItemEx);

			mEditTextComment.requestFocus();
			EmoticonSetVisibility(false);

			// The keyboard is requested 50 ms later through a new Handler created on the main
			// thread.
			new Handler().postDelayed( new Runnable() 
			{
				public void run() 
				{
					showSoftKeyboard(true);
				}
			}, 50);
		}
	}

	private void compareToRemove()
	{
		// Keeps the first entry for each member id and removes later duplicates. Example: a, b, a,
		// a becomes a, b.
		int nSize = mArrayImageSpanItemEx.size();
		for(int nCompareToIndex = 0; nCompareToIndex < nSize; nCompareToIndex++)
		{
			String compIdEmail = mArrayImageSpanItemEx.get(nCompareToIndex).strIdEmail;

			for(int nCompareWithIndex = nCompareToIndex + 1; nCompareWithIndex < nSize; nCompareWithIndex++)
			{ 
				if(compIdEmail.equals(mArrayImageSpanItemEx.get(nCompareWithIndex).strIdEmail))
				{
					mArrayImageSpanItemEx.remove(nCompareWithIndex);
					nSize--;
					nCompareWithIndex--;  //삭제된 위치를 한번 더 확인
				}
			}
		}
	}

	private boolean isAddedImageSpans(String strIdEmail)
	{
		// Cleans the list first, so chips deleted from the box do not count as added.
		compareToRemove();				
		cleanImageSpans();

		if(strIdEmail == null || "".equals(strIdEmail)) // 이미지 스팬 등록 대상 파라메터 값이 없으면
			return true;                                // 등록된 상태로 리턴


		int nSize = mArrayImageSpanItemEx.size();
		for(int i = 0; i < nSize; i++)
		{
			if(mArrayImageSpanItemEx.get(i).strIdEmail.equals(strIdEmail))
				return true;
		}
		return false;
	}

	private void cleanImageSpans()
	{
		// Drops entries whose span no longer exists in the comment box. The flag is set when the
		// stored span is among the box's current ImageSpans, emoticon spans included.
		int nSize = mArrayImageSpanItemEx.size();
		for(int i = 0; i < nSize; i++)
		{
			ImageSpan[] imageSpans = mEditTextComment.getText().getSpans(0, mEditTextComment.getText().toString().length(), ImageSpan.class);
			boolean isNotFind = false;
			for(ImageSpan span: imageSpans)
			{            
				if(span.equals(mArrayImageSpanItemEx.get(i).imageSpan))  //EditText에 남아있는 imageSpan인지 비교
				{ 
					isNotFind = true;	 
				}			
			}

			if(!isNotFind)  //EditText에 없는 imageSpan은 목록에서 제거
			{ 
				// i and nSize step back, so the entry that shifted into this index is checked
				// next.
				mArrayImageSpanItemEx.remove(i);
				nSize--;
				i--;
			}
		}
	}

	private String converterToEmoticon(String strReplaceText, String strStartEndBlinkTag, 
			String strStartTagEmoticon, String strEndtagEmoticon, boolean isAddBlockTag)
	{
		StringBuffer sbReplaceText = new StringBuffer();
		ArrayList<Integer> arrStartReplacePos = new ArrayList<Integer>(); 

		int nStartTagReplaceIndex = 0;
		int nStartTagEmoticonLength = strStartTagEmoticon.length();

		sbReplaceText.append(strReplaceText);

		nStartTagReplaceIndex = 0;
		// Records every occurrence of the third argument; each search starts just past the
		// previous hit.
		for(int i = 0; nStartTagReplaceIndex >= 0; i++)  //이모티콘 태그 위치 등록
		{
			nStartTagReplaceIndex = sbReplaceText.indexOf(strStartTagEmoticon, ((i == 0)? nStartTagReplaceIndex : (nStartTagReplaceIndex + nStartTagEmoticonLength)));
			if(nStartTagReplaceIndex >= 0)
				arrStartReplacePos.add(nStartTagReplaceIndex);
		}

		int nMakSetCount = arrStartReplacePos.size();

		if((nMakSetCount%2)==0)  //태그가 쌍으로 있을 때만 치환한다.
		{
			// Inserts from the last marker backward, so earlier recorded positions stay valid. Odd
			// steps from the end insert "> and even steps insert <img src=". Example: markers at 3
			// and 10 get "> at 10 and <img src=" at 3.
			for(int j=1; j <= nMakSetCount; j++)
			{
				if((j%2) == 0)
					sbReplaceText.insert(arrStartReplacePos.get(nMakSetCount - j), "<img src=\"");
				else
					sbReplaceText.insert(arrStartReplacePos.get(nMakSetCount - j), "\">");
			}
		}
		strReplaceText = sbReplaceText.toString();

		// The two tag markers and the second argument are then removed, leaving the text that lay
		// between a marker pair inside one img tag for EmoticonDraw.
		strReplaceText = strReplaceText.replace(strEndtagEmoticon, "");
		strReplaceText = strReplaceText.replace(strStartTagEmoticon, "");
		strReplaceText = strReplaceText.replace(strStartEndBlinkTag, "");

		if(isAddBlockTag)
		{
			strReplaceText = strReplaceText.replace("\r", "");
			strReplaceText = strReplaceText.replace("\n", "<br>");  // 줄바꿈을 <br>로 변환한다.
		}

		// StringBuffer appends a null input as the text null, which comes back here as an empty
		// string.
		return (!"null".equals(strReplaceText)? strReplaceText : "");
	}

	private String converterToNameTagAndEmoticon(String strReplaceText, String strStartEndTag, 
			String strStartTagEmoticon, String strEndtagEmoticon, boolean isAddBlockTag)
	{
		StringBuffer sbReplaceText = new StringBuffer();
		ArrayList<Integer> arrStartReplacePos = new ArrayList<Integer>();

		int nStartReplaceIndex = 0;
		int namePos=0;
		int nStartTagEmoticonLength = strStartEndTag.length();

		//HTML 특수문자 치환
		strReplaceText = strReplaceText.replace("<", "&lt;");
		strReplaceText = strReplaceText.replace(">", "&gt;");
		sbReplaceText.append(strReplaceText);

		ArrayList<Integer> namePosition = new ArrayList<Integer>(); //태그 위치와 이모티콘 태그 위치가 같은 경우의 위치

		nStartReplaceIndex = 0;
		for(int i = 0; nStartReplaceIndex >= 0; i++)
		{
			// For each tab, namePos is the next end marker found from the same start. Equal
			// positions mean this tab begins an emoticon end marker, and those positions are also
			// recorded in namePosition.
			namePos = sbReplaceText.indexOf(strStartTagEmoticon, ((i == 0)? 0 : (nStartReplaceIndex + nStartTagEmoticonLength)));
			nStartReplaceIndex = sbReplaceText.indexOf(strStartEndTag, ((i == 0)? 0 : (nStartReplaceIndex + nStartTagEmoticonLength)));

			if(nStartReplaceIndex >= 0)
			{
				if(nStartReplaceIndex == namePos)  //이모티콘 태그와 같은 위치일 때만 등록
					namePosition.add(namePos);

				arrStartReplacePos.add(nStartReplaceIndex);
			}
		}

		int nMakSetCount = arrStartReplacePos.size();
		int depthSequence = 1;
		if((nMakSetCount%2)==0)
		{
			// Working from the last tab backward, a position that matches the latest unused
			// emoticon position gets image tags and uses it up; any other position gets font tags.
			// Example: "\tnick\t hi" has tabs at 0 and 4 and becomes <font
			// color=#588CB3>nick</font> hi.
			for(int j=1; j <= nMakSetCount; j++)
			{
				if((j%2) == 0)
				{
					if(namePosition.size()-depthSequence < 0||
							!arrStartReplacePos.get(nMakSetCount - j).equals(namePosition.get(namePosition.size()-   depthSequence))) //이모티콘 위치가 아니면 이름 태그로 치환
						sbReplaceText.insert(arrStartReplacePos.get(nMakSetCount - j), "<font color=#588CB3>");
					else
					{
						sbReplaceText.insert(namePosition.get(namePosition.size()-depthSequence), "<img src=\"");
						depthSequence++;
					}
				}
				else
				{
					if(namePosition.size()-depthSequence < 0||
							!arrStartReplacePos.get(nMakSetCount - j).equals(namePosition.get(namePosition.size()-depthSequence)))
						sbReplaceText.insert(arrStartReplacePos.get(nMakSetCount - j), "</font>");
					else
					{
						sbReplaceText.insert(namePosition.get(namePosition.size()-depthSequence), "\">");
						depthSequence++;
					}
				}
			}

			strReplaceText = sbReplaceText.toString();
		}

		strReplaceText = strReplaceText.replace(strEndtagEmoticon, "");
		strReplaceText = strReplaceText.replace(strStartTagEmoticon, "");
		strReplaceText = strReplaceText.replace(strStartEndTag, ""); 

		// When asked, carriage returns are dropped and newlines become <br>.
		if(isAddBlockTag)
		{
			strReplaceText = strReplaceText.replace("\r", "");
			strReplaceText = strReplaceText.replace("\n", "<br>");  // 줄바꿈을 <br>로 변환한다.
		}

		return (!"null".equals(strReplaceText)? strReplaceText : "");

	}

	private void showSoftKeyboard( boolean isShow)
	{

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		if(isShow)
		{
			imm.showSoftInput(mEditTextComment, InputMethodManager.SHOW_IMPLICIT);
		}
		else
		{
			imm.hideSoftInputFromWindow(mEditTextComment.getWindowToken(), 0);
		}
	}

	/**
	 * 소프트 키보드의 높이를 체크
	 */
	private void checkKeyboardHeight(final View parentLayout)
	{
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout()
			{
				// The keyboard height is the display height minus the bottom of the visible frame.
				// Example: display 1920 and visible bottom 1100 give 820.
				Rect r = new Rect();
				parentLayout.getWindowVisibleDisplayFrame(r);

				int screenHeight = RioDisplay.getDisplayHeight(ActivityBoardView.this);
				int keypadHeight = screenHeight - r.bottom;

				// A shrink of more than 50 px since the last pass means the keyboard is closing,
				// so the picker closes with it.
				if (mPreviousHeightDiffrence - keypadHeight > 50)
					EmoticonSetVisibility(false);

				mPreviousHeightDiffrence = keypadHeight;

				// Above 100 px the keyboard counts as open, and its height is stored for the
				// picker and the spacer.
				if (keypadHeight > 100)
				{
					mIsKeyBoardVisible = true;

					RioPreferences.saveInteger(ActivityBoardView.this, "emoticon_view_height", keypadHeight);
					RioWidget.setHeight(mLinearLayoutEmoticonCover, keypadHeight);

					// First opening with no stored height: now that the height is known, the popup
					// is shown at it.
					if(mIsinitEmoticonHeight)
					{
						mIsinitEmoticonHeight = false;
						mLinearLayoutEmoticonCover.setVisibility(View.GONE);
						mPopupWindow.setHeight(keypadHeight);
						mPopupWindow.showAtLocation(mLinearLayoutParent, Gravity.BOTTOM, 0, 0);
					}

				} 
				else
				{
					// keyboard is closed
					mIsKeyBoardVisible = false;
				}
			}
		});
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The first focus comes after the views have sizes; the setup and first loads run once.
		if(hasFocus && mIsFirst) {
			mIsFirst = false;
			setEmoticonList();
			mViewPagerEmoticon.setAdapter(mExtraEmoticonListAdapterList);
			// start in the middle of the looping emoticon pages (12 emoticons per page)
			mViewPagerEmoticon.setCurrentItem((int) Math.ceil((double)mEmoticonListItemEx.get(0).strPaths.size() / 12) * 1000);
			// Draws the Intent data first, then requests the server view; the cached comments show
			// before the network reply arrives.
			setBoardView();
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
		// Pages after the first send the date of the first list row, the oldest loaded comment,
		// because replies are inserted at the front.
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
				// The finish callback releases the lock, hides both footers, counts toward ending
				// pull-to-refresh and closes any progress dialog.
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
			if((code = RioParser.getJsonObject(jsonString, item, new TypeToken<List<BoardViewCommentItemEx>>() {})) == -1) {
				showAppMessage(0, "");
			} else if(code > 0) {
				DecodeUTF8.decodeBoardListContent(item.get(0).getResult());
				if(item.get(0).getResult().size() > 0) {
					// Page 1 replaces the list and empties the cache before the new rows are
					// added.
					if(mPage == 1) {
						mArrayCommentListItemEx.clear();
						setBoardViewCommentCache("");
					}
					// Rows go to the front, so older pages end up above newer ones; the loop
					// converts exactly those new front rows.
					mArrayCommentListItemEx.addAll(0, item.get(0).getResult());
					for (int i = 0; i < item.get(0).getResult().size(); i++) {
						mArrayCommentListItemEx.get(i).setWrContent(converterToNameTagAndEmoticon(item.get(0).getResult().get(i).getWrContent(), "\t", "\t" + getString(R.string.emoticon_cut_end_tag), "\t" + getString(R.string.emoticon_cut_start_tag), true));
					}
					// The total comment count is taken from the first row's wr_comment.
					mBoardListContent.setWrComment(mArrayCommentListItemEx.get(0).getWrComment());
					// More comments remain when the total exceeds the loaded rows and this page
					// held 30 or more. Example: a total of 75 with 30 loaded from page 1 shows the
					// button; a page of 15 hides it.
					if (mBoardListContent.getWrComment() > mArrayCommentListItemEx.size() && item.get(0).getResult().size() >= 30) {
						mExtraDrawableButtonOldCommentLoad.setVisibility(View.VISIBLE);
					} else {
						mExtraDrawableButtonOldCommentLoad.setVisibility(View.GONE);
					}
					// Only page 1 is cached, as the raw reply.
					if(mPage == 1) setBoardViewCommentCache(jsonString);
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
			// A parse failure empties the cache file but leaves the list as it was.
			setBoardViewCommentCache("");
		}
		mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
		mLinearLayoutOldCommentLoadFooterLayout.setVisibility(View.GONE);
		// Redraws the header, since the comment count may have changed.
		setBoardView();
		mExtraCommentListAdapter.notifyDataSetChanged();
		// Selecting the last index scrolls to the newest comment.
		if(mIsEndScroll) mListViewCommentList.setSelection(mArrayCommentListItemEx.size());
		mIsEndScroll = false;
	}

	private void getBoardViewCommentCache() {
		// The cache file name is the table, an underscore, the post id, and
		// _view_comment_json.cbb, in internal storage.
		String strBoardViewCommentCacheFileFullPathFileName = mBoardListContent.getBoTable() + "_" + mBoardListContent.getWrId() + "_view_comment_json.cbb";
		String strBoardViewCommentCache = mRioFileIO.readInternalFile(strBoardViewCommentCacheFileFullPathFileName);
		try {
			mArrayCommentListItemEx.clear();
			ArrayList<BoardViewCommentItemEx> item = new ArrayList<>();
			// A readable cache shows at once with the older-comments button hidden. The progress
			// row shows while the stored total is over 30 and above the cached rows.
			if (RioParser.getJsonObject(strBoardViewCommentCache, item, new TypeToken<List<BoardViewCommentItemEx>>() {}) > 0) {
				DecodeUTF8.decodeBoardListContent(item.get(0).getResult());
				mArrayCommentListItemEx.addAll(0, item.get(0).getResult());
				for (int i = 0; i < item.get(0).getResult().size(); i++) {
					mArrayCommentListItemEx.get(i).setWrContent(converterToNameTagAndEmoticon(item.get(0).getResult().get(i).getWrContent(), "\t", "\t" + getString(R.string.emoticon_cut_end_tag), "\t" + getString(R.string.emoticon_cut_start_tag), true));
				}
				mExtraDrawableButtonOldCommentLoad.setVisibility(View.GONE);
				if (mBoardListContent.getWrComment() > 30 && mBoardListContent.getWrComment() > mArrayCommentListItemEx.size()) {
					mLinearLayoutOldCommentLoadFooterLayout.setVisibility(View.VISIBLE);
				} else {
					mLinearLayoutOldCommentLoadFooterLayout.setVisibility(View.GONE);
				}
				mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
			} else {
				// An unreadable cache is emptied.
				setBoardViewCommentCache("");
			}
		} catch (Exception e) {
			setBoardViewCommentCache("");
		}
		mExtraCommentListAdapter.notifyDataSetChanged();
		// The network request for the current page follows in every case.
		getBoardViewComment(false);
	}

	private void setBoardViewCommentCache(String strBoardViewCommentCache) {
		String strBoardViewCommentCacheFileFullPathFileName = mBoardListContent.getBoTable() + "_" + mBoardListContent.getWrId() + "_view_comment_json.cbb";
		mRioFileIO.writeInternalFile(strBoardViewCommentCache, strBoardViewCommentCacheFileFullPathFileName);
	}

	@Override
	protected void onDestroy() {
		// Clears each downloader's cache before the activity goes away.
		if(mExtraImageDownloaderForProfile != null) mExtraImageDownloaderForProfile.clearCacheAll();
		if(mExtraImageDownloaderForImage != null) mExtraImageDownloaderForImage.clearCacheAll();
		if(mExtraImageDownloaderForImage2 != null) mExtraImageDownloaderForImage2.clearCacheAll();
		if(mExtraImageDownloaderForImage3 != null) mExtraImageDownloaderForImage3.clearCacheAll();
		if(mExtraImageDownloaderForImage4 != null) mExtraImageDownloaderForImage4.clearCacheAll();
		if(mExtraImageDownloaderForImage5 != null) mExtraImageDownloaderForImage5.clearCacheAll();

		// drop every pending handler message (what codes 0 to 4)
		mHandler.removeMessages(0);
		// Removes pending retries, so no posted message reaches views after destruction.
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
		mHandler.removeMessages(4);

		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Only a back press plays the slide-out transition; other pauses keep the default.
		if(mIsBackPressed) overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		super.onPause();
	}
}

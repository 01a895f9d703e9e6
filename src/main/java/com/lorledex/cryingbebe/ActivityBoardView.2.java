package com.lorledex.cryingbebe;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorledex.cryingbebe.adapter.ExtraCommentListAdapter;
import com.lorledex.cryingbebe.adapter.ExtraEmoticonAdapter;
import com.lorledex.cryingbebe.adapter.ExtraEmoticonsGridAdapter;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.item.ExtraEmoticonItemEx;
import com.lorledex.cryingbebe.item.ExtraImageSpanItemEx;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.lorledex.cryingbebe.widget.ExtraPullToRefreshLinearLayout;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.module.RioFileIO;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioString;
import com.belvevel.util.RioWidget;
import com.belvevel.widget.RioProgressDialog;
import java.util.ArrayList;

/**
 * Board post detail screen that shows one post with up to five attached images and its comment
 * list. Most listeners are built in the constructor and read fields that are only filled in later.
 * So each one assumes the views it touches have been assigned before the listener is attached.
 */
public class ActivityBoardView extends FragmentActivity {
    private final String TAG = ActivityBoardView.class.getSimpleName();
    private final boolean DEBUG = false;

    private LinearLayout mLinearLayoutParent                                 = null;
    
    private TextView     mTextViewTitle                                      = null;
   
    private ExtraDrawableButton mExtraDrawableButtonContentInvitation        = null;

    private ExtraDrawableButton mExtraDrawableButtonContentDelete            = null;
    private ExtraDrawableButton mExtraDrawableButtonCommentStop              = null;

    private ExtraDrawableButton mExtraDrawableButtonCommentStart             = null;

    private ExtraDrawableButton mExtraDrawableButtonContentScrap             = null;

    private ExtraDrawableButton mExtraDrawableButtonContentReportOn          = null;
    private ExtraDrawableButton mExtraDrawableButtonContentReportOff         = null;

    private ListView            mListViewCommentList                         = null;
    private boolean             mIsFirst                                     = true;

    private BoardListContentItemEx mBoardListContent                         = null;
    private ExtraCommentListAdapter mExtraCommentListAdapter                 = null;
    private ArrayList <BoardListContentItemEx> mArrayCommentListItemEx        = null;
    private ArrayList <Boolean> mArrayIsPoor                                 = null;
    private RioProgressDialog mRioProgressDialog                             = null;

    private LayoutInflater      mLayoutInflater                              = null;
    private ExtraImageDownloader mExtraImageDownloaderForProfile             = null;
    private ExtraImageDownloader mExtraImageDownloaderForImage               = null;
    private ExtraImageDownloader mExtraImageDownloaderForImage2              = null;
    private ExtraImageDownloader mExtraImageDownloaderForImage3              = null;
    private ExtraImageDownloader mExtraImageDownloaderForImage4              = null;
    private ExtraImageDownloader mExtraImageDownloaderForImage5              = null;
    
    private LinearLayout        mLinearLayoutFooterLayout                    = null;
    private ExtraDrawableButton mExtraDrawableButtonOldCommentLoad           = null;

    private LinearLayout        mLinearLayoutOldCommentLoadFooterLayout      = null;
    private ImageView           mImageViewFooterImage                        = null;
    private ImageView           mImageViewOldCommentLoadImage                = null;

    private ImageView           mImageViewProfile                            = null;
    private TextView            mTextViewNickName                            = null;
    private TextView            mTextViewDate                                = null;
    private ExtraDrawableButton mExtraDrawableButtonContentPoor              = null;
    private TextView            mTextViewContent                             = null;
    private TextView            mTextViewComment                             = null;
    private TextView            mTextViewGood                                = null;
    private TextView            mTextViewHit                                 = null;

    private ImageView           mImageViewImage                              = null;
    private ImageView           mImageViewImage2                             = null;
    private ImageView           mImageViewImage3                             = null;
    private ImageView           mImageViewImage4                             = null;
    private ImageView           mImageViewImage5                             = null;

    private FrameLayout         mFrmaeLayoutImage                            = null;
    private FrameLayout         mFrmaeLayoutImage2                           = null;
    private FrameLayout         mFrmaeLayoutImage3                           = null;
    private FrameLayout         mFrmaeLayoutImage4                           = null;
    private FrameLayout         mFrmaeLayoutImage5                           = null;

    private ProgressBar         mProgressBar                                 = null;
    private ProgressBar         mProgressBar2                                = null;
    private ProgressBar         mProgressBar3                                = null;
    private ProgressBar         mProgressBar4                                = null;
    private ProgressBar         mProgressBar5                                = null;

    private RelativeLayout      mRelativeLayoutMask                          = null;
    private RelativeLayout      mRelativeLayoutMask2                         = null;
    private RelativeLayout      mRelativeLayoutMask3                         = null;
    private RelativeLayout      mRelativeLayoutMask4                         = null;
    private RelativeLayout      mRelativeLayoutMask5                         = null;

    private ExtraCustomDialog   mExtraCustomDialog                           = null;

    private EditText            mEditTextComment                             = null;

    private TextView            mTextViewNotComment                          = null;
    private ExtraDrawableButton mExtraDrawableButtonGood                     = null;
    private ExtraDrawableButton mExtraDrawableButtonWriteComment             = null;
    private Button              mButtonWrLinkName                            = null;

    private LinearLayout        mLinearLayoutEmoticonCover                   = null;
    private ExtraDrawableButton mExtraDrawableButtonEmoticon                 = null;
    private ViewPager           mViewPagerEmoticon                           = null;
    private ExtraEmoticonAdapter mExtraEmoticonListAdapterList               = null;

    private ArrayList<ExtraEmoticonItemEx> mEmoticonListItemEx               = null;
    private ArrayList<ExtraImageSpanItemEx> mArrayImageSpanItemEx            = null;

    private boolean             mIsNetworkGet                                = false;

    private String              mBoName                                      = "";
    private String              mBoardCategory                               = "";
    private int                 mBoardIndex                                  = 0;
    private int                 mPage                                        = 1;
    private boolean             mIsEndScroll                                 = false;
    private boolean			    mLockListView                                = false;

    private int mImageDelayCount  = 0;
    private int mImageDelayCount2 = 0;
    private int mImageDelayCount3 = 0;
    private int mImageDelayCount4 = 0;
    private int mImageDelayCount5 = 0;

    private boolean             mIsAnonymity                                 = false;
    private boolean             mIsSecret                                    = false;
    private boolean             mIsRePort                                    = true;

    private ExtraPullToRefreshLinearLayout mExtraPullToRefreshLinearLayout   = null;
    private SlidingMenu mSlidingMenu                                         = null;
    private ExtraActionButton mActionButton                                  = null;
    private RioFileIO           mRioFileIO                                   = null;
    private String              mPoorBoTable                                 = null;
    private String              mPoorWrId                                    = null;

    private int mDeletePosition                                              = -1;
    private LinearLayout mLinearLayoutPage                                   = null;
    private ArrayList <LinearLayout> mArrayPageItemEx                        = null;

    private boolean mIsKeyBoardVisible                                       = false;
    private View mEmoticonPopUpView                                          = null;

    private int mNumAllLoad                                                  = 0;

    /**
     * Builds every listener and the image handler up front. None of these touch views here; view
     * fields are still null at this point, so nothing in this constructor may dereference them
     * directly.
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
                // Keeps each emoticon tag on its own line by inserting "\n" next to an end tag
                // ("\t" + end tag, 2 chars; with a trailing space, 3 chars). It edits the same
                // EditText it watches, so every insert re-enters this method with count 1.
                EditText editTextComment = mEditTextComment;
                int countNum = editTextComment.getText().toString().length();
                String stringEndTag = "\t" + getString(R.string.emoticon_cut_end_tag);
                String stringEndTagSpace = "\t" + getString(R.string.emoticon_cut_end_tag) + " ";
                String currentString = editTextComment.getText().toString();

                // The just-inserted text is [start, start + count). Example: typing "a" at offset
                // 5 gives start 5, count 1, substring(5, 6).
                String editText = currentString.substring(start, count + start);

                // 엔터인 경우 예외처리
                if ("\n".equals(editText)) {
                    return;
                }

                // before > 0 means characters were deleted or replaced. The checks then look at
                // what now sits on either side of the cut point.
                if (before > 0) {
                    // The bounds keep substring(start, start + 2) inside the text. The strict "<"
                    // also skips a tag that ends exactly at the text end.
                    if (start > 0 && (start + 2) < countNum) {
                        String EndStrTag = editTextComment.getText().toString().substring(start, start + 2);
                        if (stringEndTag.equals(EndStrTag)) {
                            // Here an end tag starts right at the cut point, so a break goes in
                            // front of it. The cursor is then put back at start, before the
                            // inserted "\n".
                            RioString.insertText(editTextComment, "\n", start, start);
                            editTextComment.setSelection(start, start);
                        }
                    }

                    // Covers an end tag that now ends right at the cut point and is followed by
                    // something other than a newline. start > 1 keeps start - 2 from going
                    // negative.
                    if (start > 1 && (start + 1) < countNum) {
                        String EndStrTag = editTextComment.getText().toString().substring(start-2, start);
                        String EnterTag = editTextComment.getText().toString().substring(start, start + 1);
                        if (stringEndTag.equals(EndStrTag) && !"\n".equals(EnterTag)) {
                            RioString.insertText(editTextComment, "\n", start, start);
                            editTextComment.setSelection(start, start);
                        }
                    }

                    // Same check for the 3-char form with the trailing space. start > 2 keeps
                    // start - 3 in range.
                    if (start > 2 && (start + 1) < countNum) {
                        String EndStrTag = editTextComment.getText().toString().substring(start-3, start);
                        String EnterTag = editTextComment.getText().toString().substring(start, start + 1);
                        if (stringEndTagSpace.equals(EndStrTag) && !"\n".equals(EnterTag)) {
                            RioString.insertText(editTextComment, "\n", start, start);
                            editTextComment.setSelection(start, start);
                        }
                    }
                } else {
                    // This branch handles pure insertion, and start + count is the first index
                    // after the inserted text. Example: start 4, count 3 checks the chars at 7 and
                    // 8.
                    if ((start + count + 2) < countNum) {
                        String EndStrTag = editTextComment.getText().toString().substring(start + count, start + count + 2);
                        String EnterTag = editTextComment.getText().toString().substring(start + count, start + count + 1);
                        if (stringEndTag.equals(EndStrTag) && !"\n".equals(EnterTag)) {
                            RioString.insertText(editTextComment, "\n", start + count, start + count);
                            editTextComment.setSelection(start + count, start + count);
                        }
                    }

                    // If an end tag finishes exactly where the insertion ends and text follows, a
                    // newline is inserted after it. Unlike the delete branch, the selection is not
                    // reset here.
                    if (start + count > 1 && (start + count + 1) < countNum) {
                        String EndStrTag = editTextComment.getText().toString().substring(start + count-2, start + count );
                        String EnterTag = editTextComment.getText().toString().substring(start + count, start + count + 1);
                        if (stringEndTag.equals(EndStrTag) && !"\n".equals(EnterTag)) {
                            RioString.insertText(editTextComment, "\n", start + count, start + count);
                        }
                    }

                    if (start + count > 2 && (start + count + 1 ) < countNum) {
                        String EndStrTagSpace = editTextComment.getText().toString().substring(start + count-3, start + count);
                        String EnterTag = editTextComment.getText().toString().substring(start + count,  start + count + 1);
                        if (stringEndTagSpace.equals(EndStrTagSpace) && !"\n".equals(EnterTag)) {
                            RioString.insertText(editTextComment, "\n", start + count, start + count);
                        }
                    }

                    // If the inserted text itself ends with an end tag, a newline is put before it
                    // at start. This happens only when neither neighbour of start is already "\n",
                    // which keeps the tag off the line of preceding text.
                    if (start + count > 1 && stringEndTag.equals(editTextComment.getText().toString().substring(start + count - 2, start + count))) {
                        if (start > 0 && !"\n".equals(editTextComment.getText().toString().substring(start, start + 1)) && !"\n".equals(editTextComment.getText().toString().substring(start - 1, start))) {
                            RioString.insertText(editTextComment, "\n", start, start);
                        }
                    }

                    if (start + count > 2 && stringEndTagSpace.equals(editTextComment.getText().toString().substring(start + count - 3, start + count))) {
                        if (start > 0 && !"\n".equals(editTextComment.getText().toString().substring(start, start + 1)) && !"\n".equals(editTextComment.getText().toString().substring(start - 1, start))) {
                            RioString.insertText(editTextComment, "\n", start, start);
                        }
                    }

                    // When an end tag sits just before the insertion point, the break goes at
                    // start. That separates the new text from the preceding emoticon.
                    if (start > 1 && stringEndTag.equals(editTextComment.getText().toString().substring(start - 2, start))) {
                        if (start > 0 && !"\n".equals(editTextComment.getText().toString().substring(start, start + 1)) && !"\n".equals(editTextComment.getText().toString().substring(start - 1, start))) {
                            RioString.insertText(editTextComment, "\n", start, start);
                        }
                    }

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

                String empty = getString(R.string.emoticon_image_empty);

                // Empty grid cells produce no input.
                if (index.equals(empty)) {
                    return;
                }

                String empty_del = getString(R.string.emoticon_image_delete);
                if (index.equals(empty_del)) {
                    // Delete is sent as a synthetic soft-keyboard DEL key event. That way the
                    // EditText removes one character exactly as the keyboard would.
                    KeyEvent event = new KeyEvent(0,0,KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0,0,0,0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    mEditTextComment.dispatchKeyEvent(event);
                } else {
                    // Emoticon markup is "\t" + start tag + index + "\t" + end tag. A space
                    // follows it when inserted, and the watcher above relies on this shape.
                    String context = "\t" + getString(R.string.emoticon_cut_start_tag) + index  + "\t"
                            + getString(R.string.emoticon_cut_end_tag );

                    int cursorStart = mEditTextComment.getSelectionStart();

                    // When the character before the cursor is not a newline, the span start moves
                    // one position right. This matches the offset the text watcher's inserted "\n"
                    // is expected to add.
                    if (cursorStart > 0 && !"\n".equals((mEditTextComment.getText().toString().substring(cursorStart-1, cursorStart)))) {
                        cursorStart = cursorStart+1;
                    }
                    // The span covers the markup without the trailing space, so the space stays
                    // plain text after the image.
                    int cursorEnd = cursorStart + context.length();

                    RioString.insertText(mEditTextComment, context + " ");
                    ImageSpan imageSpan = new ImageSpan(ActivityBoardView.this, getEmoticonBitmap(index));
                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the span from being
                    // drawn as part of the emoticon image.
                    mEditTextComment.getText().setSpan(imageSpan, cursorStart, cursorEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mEditTextComment.requestFocus();

                    // Called after inserting, presumably to toggle the emoticon panel.
                    // showEmoticon's own behaviour decides the result.
                    showEmoticon();
                }
            }
        };

        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            // Highlights the page indicator for the selected emoticon page. Pages hold 12 icons,
            // so 25 icons give ceil(25 / 12.0) = 3 indicators. Only the first emoticon set's size
            // is used.
            @Override
            public void onPageSelected(int arg0) {
                double sizeDouble = (double)mEmoticonListItemEx.get(0).strPaths.size();
                int sizeInt = (int) Math.ceil(sizeDouble / 12.0);

                for (int i = 0; i < sizeInt; i++) {
                    // The modulo maps page numbers beyond the indicator count back into range. It
                    // also assumes at least one icon, because sizeInt 0 would make this divide by
                    // zero.
                    if (i == arg0 % sizeInt) {
                        mArrayPageItemEx.get(i).setBackgroundResource(R.drawable.bg_shape_01);
                    } else {
                        mArrayPageItemEx.get(i).setBackgroundResource(R.drawable.bg_shape_02);
                    }
                }
            }
        };

        mOnOpenedListener = new SlidingMenu.OnOpenedListener() {
            // The static holder refers to the menu only while it is open and is cleared again on
            // close.
            public void onOpened() {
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

                // Long presses give 50 ms of haptic feedback before the action. Returning false
                // lets the view still handle the gesture normally as well.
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

                // List position 0 is a header, so comment i sits at position i + 1. Positions past
                // the list, such as the footer, are ignored.
                if (parent == mListViewCommentList) {
                    if(mArrayCommentListItemEx.size() <= position - 1) {
                        return;
                    }
                    // Tapping a comment inserts the author's nickname. This does not happen on
                    // anonymity, event or experience boards, nor for entries whose author id is
                    // "poor!".
                    if (!"anonymity".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                            && !"event".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                            && !"experience".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                            ) {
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
                // Only ACTION_DOWN is forwarded, so the pull-to-refresh layout sees where each
                // touch starts on a comment row.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    mExtraPullToRefreshLinearLayout.touchDelegate(mListViewCommentList, event);
                }
            }

            @Override
            public void onClick(final int position) {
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
                mExtraCustomDialog = new ExtraCustomDialog(ActivityBoardView.this);
                mExtraCustomDialog
                        .setMessageText(R.string.str_memo_send)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {

                            @Override
                            public void onPositive() {
                                // The dialog is dismissed before the memo is sent. The position is
                                // captured as a final value when the dialog is built.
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
                // With no child laid out there is nothing to measure yet.
                View v = view.getChildAt(0);

                if (v == null) {
                    return;
                }

                if (mExtraPullToRefreshLinearLayout == null) {
                    return;
                }

                // The list counts as at the top only when the first row is visible and its top
                // edge is flush. A partly scrolled first row does not count.
                if (firstVisibleItem == 0 && v.getTop() == 0) {
                    mExtraPullToRefreshLinearLayout.setTop(true);
                } else {
                    mExtraPullToRefreshLinearLayout.setTop(false);
                }

                // Once scrolled away from the first row, any pull state is cleared.
                if (firstVisibleItem != 0) {
                    mExtraPullToRefreshLinearLayout.allClear();
                }
            } 
        };

        mOnTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touched view still handles the event after the pull layout
                // has seen it.
                mExtraPullToRefreshLinearLayout.touchDelegate(v, event);
                return false;
            }
        };

        mOnChangeListener = new ExtraPullToRefreshLinearLayout.OnChangeListener() {

            @Override
            public void onChangeMode(ExtraPullToRefreshLinearLayout.MODE mode) {
                switch (mode) {
                    case NORMAL:
                        // Transcript mode is turned off in normal and pulling states so new rows
                        // do not auto-scroll the list while the user drags.
                        mListViewCommentList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                        break;
                    case PULL:
                    case READY_TO_REFRESH:
                        if (mExtraPullToRefreshLinearLayout.isTop()) {
                            mListViewCommentList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                        }
                        break;
                    case REFRESH:
                        // Reaching REFRESH reloads the post.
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
                    // Position 0 is the header row.
                    if(position < 1) {
                        return false;
                    }

                    // Only the user's own comments can be deleted. The index is checked against
                    // the list size before use, and true consumes the press so no click follows.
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
                // Any click other than the emoticon button hides the emoticon panel first.
                if (v != mExtraDrawableButtonEmoticon) {
                    EmoticonSetVisibility(false);
                }
            
                 if (v == mExtraDrawableButtonGood) {

                    showGoodMsg();
                
                }else if (v == mExtraDrawableButtonWriteComment) {
                    // A non-null literacy value blocks commenting and shows its message instead.
                    if (mBoardListContent.getCrLiteracy() != null) {
                        showLiteracy("");
                    }else {
                        // On the anonymity board, commenting also needs a valid anonymity-use
                        // value. Either of the two placeholder timestamps leads to the setup
                        // prompt.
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

                    mIsRePort = true;
                    setReportModeOnOff();

                }else if (v == mExtraDrawableButtonContentReportOff) {

                    mIsRePort = false;
                    setReportModeOnOff();
                    
                }else if (v == mImageViewProfile) {
                
                    showMemberProfile();
                        
                }else if (v == mExtraDrawableButtonContentPoor) {
                    // The post's table and id are stored before the dialog opens, for use when it
                    // is confirmed.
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
            	
                	// The lock keeps a second tap from starting a parallel page load. It is
                	// expected to be released once the load finishes.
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
                    // Alarm needs a second attached file with non-empty content. Posts with fewer
                    // files ignore the tap.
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
                        // Width 0 means the view has no layout yet. The handler re-posts every 30
                        // ms for up to 100 tries (about 3 s), then resets the counter and gives up
                        // for this message.
                        if (mImageViewImage.getWidth() == 0) {
                            if (mImageDelayCount < 100) {
                                mHandler.sendEmptyMessageDelayed(0, 30);
                                mImageDelayCount++;
                            } else {
                                mImageDelayCount = 0;
                            }
                        } else {
                            BoardListFileItemEx fileItem = mBoardListContent.getWrFile().get(0);
                            // Zero dimensions are skipped. Besides avoiding a divide by zero, this
                            // means such images are never loaded.
                            if (fileItem.getBfWidth() > 0 && fileItem.getBfHeight() > 0) {
                                // The displayed height keeps the file's aspect ratio. Example:
                                // width 720 with a 1000x500 file gives 720 * 500 / 1000 = 360.
                                // Multiplying before dividing keeps precision, though large sizes
                                // can overflow int.
                                int height = mImageViewImage.getWidth() * fileItem.getBfHeight() / fileItem.getBfWidth();

                                // Event and experience boards show the image edge to edge, without
                                // the mask.
                                if (!"event".equals(mBoardListContent.getBoTable())
                                        && !"experience".equals(mBoardListContent.getBoTable())) {
                                    mRelativeLayoutMask.setVisibility(View.VISIBLE);
                                } else {
                                    RioWidget.setMargin(mFrmaeLayoutImage, 0, 0, 0, 0);
                                    mRelativeLayoutMask.setVisibility(View.GONE);
                                }

                                RioWidget.setHeight(mImageViewImage, height);
                                // A progress bar taller than the image is shrunk to fit. Otherwise
                                // it is centred vertically with equal margins, e.g. (360 - 60) / 2
                                // = 150.
                                if (height < mProgressBar.getHeight()) {
                                    RioWidget.setMargin(mProgressBar, 0, 0, 0, 0);
                                    RioWidget.setHeight(mProgressBar, height);
                                } else {
                                    int margin = (height - mProgressBar.getHeight()) / 2;
                                    RioWidget.setMargin(mProgressBar, 0, margin, 0, margin);
                                }
                                mProgressBar.setVisibility(View.VISIBLE);

                                String url = fileItem.getBfUrl() + "/" + fileItem.getBfFile();
                                // The downloader is given the source size before the download so
                                // it can scale to match the height computed above.
                                mExtraImageDownloaderForImage.init(fileItem.getBfWidth(), fileItem.getBfHeight());
                                mExtraImageDownloaderForImage.setImageMode(ExtraImageDownloader.Mode.NORMAL);
                                mExtraImageDownloaderForImage.downloadToDisplayImage(url, mImageViewImage);
                            }
                        }
                    }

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
}

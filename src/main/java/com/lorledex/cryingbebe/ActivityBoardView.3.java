package com.lorledex.cryingbebe;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorledex.cryingbebe.module.ExtraStaticBitmapDownloader;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.lorledex.cryingbebe.widget.ExtraPullToRefreshLinearLayout;
import com.belvevel.module.RioFileIO;
import com.belvevel.util.RioPreferences;
import com.belvevel.widget.RioProgressDialog;
import java.util.ArrayList;

public class ActivityBoardView extends FragmentActivity {
    private LinearLayout                              mLinearLayoutParent;
    private TextView                                  mTextViewTitle;
    private ExtraDrawableButton                       mExtraDrawableButtonContentInvitation;
    private ExtraDrawableButton                       mExtraDrawableButtonContentDelete;
    private ExtraDrawableButton                       mExtraDrawableButtonCommentStop;
    private ExtraDrawableButton                       mExtraDrawableButtonCommentStart;
    private ExtraDrawableButton                       mExtraDrawableButtonContentScrap;
    private ExtraDrawableButton                       mExtraDrawableButtonContentReportOn;
    private ExtraDrawableButton                       mExtraDrawableButtonContentReportOff;
    private ListView                                  mListViewCommentList;
    private BoardListContentItemEx                    mBoardListContent;
    private ExtraCommentListAdapter                   mExtraCommentListAdapter;
    private ArrayList<BoardListContentItemEx>         mArrayCommentListItemEx;    // 리스트의 메인 데이터
    private ArrayList<Boolean>                        mArrayIsPoor;               // 게시물의 불량데이터 상태를 저장하는 변수
    private RioProgressDialog                         mRioProgressDialog;
    private LayoutInflater                            mLayoutInflater;
    private ExtraImageDownloader                      mExtraImageDownloaderForProfile;
    private ExtraImageDownloader                      mExtraImageDownloaderForImage;
    private ExtraImageDownloader                      mExtraImageDownloaderForImage2;
    private ExtraImageDownloader                      mExtraImageDownloaderForImage3;
    private ExtraImageDownloader                      mExtraImageDownloaderForImage4;
    private ExtraImageDownloader                      mExtraImageDownloaderForImage5;
    private LinearLayout                              mLinearLayoutFooterLayout;
    private ExtraDrawableButton                       mExtraDrawableButtonOldCommentLoad;
    private LinearLayout                              mLinearLayoutOldCommentLoadFooterLayout;
    private ImageView                                 mImageViewFooterImage;
    private ImageView                                 mImageViewOldCommentLoadImage;
    private ImageView                                 mImageViewProfile;
    private TextView                                  mTextViewNickName;
    private TextView                                  mTextViewDate;
    private ExtraDrawableButton                       mExtraDrawableButtonContentPoor;
    private TextView                                  mTextViewContent;
    private TextView                                  mTextViewComment;
    private TextView                                  mTextViewGood;
    private TextView                                  mTextViewHit;
    private ImageView                                 mImageViewImage;
    private ImageView                                 mImageViewImage2;
    private ImageView                                 mImageViewImage3;
    private ImageView                                 mImageViewImage4;
    private ImageView                                 mImageViewImage5;
    private FrameLayout                               mFrmaeLayoutImage;
    private FrameLayout                               mFrmaeLayoutImage2;
    private FrameLayout                               mFrmaeLayoutImage3;
    private FrameLayout                               mFrmaeLayoutImage4;
    private FrameLayout                               mFrmaeLayoutImage5;
    private ProgressBar                               mProgressBar;
    private ProgressBar                               mProgressBar2;
    private ProgressBar                               mProgressBar3;
    private ProgressBar                               mProgressBar4;
    private ProgressBar                               mProgressBar5;
    private RelativeLayout                            mRelativeLayoutMask;
    private RelativeLayout                            mRelativeLayoutMask2;
    private RelativeLayout                            mRelativeLayoutMask3;
    private RelativeLayout                            mRelativeLayoutMask4;
    private RelativeLayout                            mRelativeLayoutMask5;
    private ExtraCustomDialog                         mExtraCustomDialog;
    private EditText                                  mEditTextComment;
    private TextView                                  mTextViewNotComment;        // 댓글을 허용하지 않는 게시물 안내 텍스트뷰
    private ExtraDrawableButton                       mExtraDrawableButtonGood;
    private ExtraDrawableButton                       mExtraDrawableButtonWriteComment;
    private Button                                    mButtonWrLinkName;
    private LinearLayout                              mLinearLayoutEmoticonCover;
    private ExtraDrawableButton                       mExtraDrawableButtonEmoticon;
    private ViewPager                                 mViewPagerEmoticon;
    private ExtraEmoticonAdapter                      mExtraEmoticonListAdapterList;
    private ArrayList<ExtraEmoticonItemEx>            mEmoticonListItemEx;        // 이모티콘 데이터
    private ArrayList<ExtraImageSpanItemEx>           mArrayImageSpanItemEx;      // 에딧텍스트에 저장된 이모티콘의 데이터들
    private ExtraPullToRefreshLinearLayout            mExtraPullToRefreshLinearLayout;
    private RioFileIO                                 mRioFileIO;
    private LinearLayout                              mLinearLayoutPage;
    private ArrayList<LinearLayout>                   mArrayPageItemEx;           // 이모티콘의 페이지 레이아웃 들
    private View                                      mEmoticonPopUpView;
    private PopupWindow                               mPopupWindow;               // 이모티콘 팝업뷰 윈도우
    private Button                                    mButtonAlarm;
    private ExtraDatabase                             mExtraDatabase;
    private String                                    mStrIsSupporters;           // 유저가 후원회원인지 아닌지 구분하는 변수
    private TextWatcher                               mTextWatcher;
    private ExtraEmoticonsGridAdapter.KeyClickListener mKeyClickListener;
    private ViewPager.OnPageChangeListener            mOnPageChangeListener;
    private View.OnLongClickListener                  mOnLongClickListener;
    private AdapterView.OnItemClickListener           mOnItemClickListener;
    private ExtraCommentListAdapter.OnCommentListAdapterListener mOnCommentListAdapterListener;
    private AbsListView.OnScrollListener              mOnScrollListener;
    private View.OnTouchListener                      mOnTouchListener;
    private ExtraPullToRefreshLinearLayout.OnChangeListener mOnChangeListener;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        // Passing null instead of the saved bundle means FragmentActivity restores no saved
        // fragment state. Every launch builds the screen fresh from the intent and network data.
        super.onCreate(null);
        setContentView(R.layout.activity_board_view);

        // Order matters here. initialize() must run first because the later steps use the views,
        // adapters and downloaders it creates.
        setScreenOrientationPortrait();
        initialize();
        createActionButton();
        createQuickMenu();
        getViewData();
        setBoardMode();
        setTitleSize();
    }

    // 세로 화면으로 제한
    private void setScreenOrientationPortrait(){
        // Some platform versions throw IllegalStateException when a fixed orientation is requested
        // for a translucent or floating activity. Swallowing it keeps the screen usable in
        // whatever orientation it already has.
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
        // The adapter holds these same list objects, not copies. Later code must change
        // mArrayCommentListItemEx, mArrayIsPoor and mEmoticonListItemEx in place and then notify
        // the adapter; replacing a field with a new list would leave the adapter showing the old
        // one.
        mExtraCommentListAdapter            = new ExtraCommentListAdapter(this, R.layout.row_comment_list, mArrayCommentListItemEx, mArrayIsPoor, mEmoticonListItemEx);
        mRioFileIO                          = new RioFileIO(this);
        mExtraEmoticonListAdapterList       = new ExtraEmoticonAdapter(this, R.layout.row_emoticon_grid, mEmoticonListItemEx, mKeyClickListener);
        mArrayPageItemEx                    = new ArrayList<LinearLayout>();
        mExtraDatabase                      = new ExtraDatabase(this);
        // The popup layout is inflated with no parent, so its root's layout params are ignored.
        // Its size comes from the PopupWindow constructor below.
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
        // The emoticon pager and page indicator live in the popup layout, not the activity layout.
        // They must be looked up on mEmoticonPopUpView.
        mViewPagerEmoticon                          = (ViewPager)           mEmoticonPopUpView.findViewById(R.id.EmoticonsPopup_ViewPager_Emoticon);
        mLinearLayoutPage                           = (LinearLayout)        mEmoticonPopUpView.findViewById(R.id.EmoticonsPopup_LinearLayout_Page);
        mButtonAlarm                                = (Button)              findViewById(R.id.ActivityBoardView_Button_Alarm);

        mLayoutInflater                             = (LayoutInflater)      getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header and footer are added before setAdapter(). Older ListView versions reject
        // addHeaderView after an adapter is set.
        mListViewCommentList.addHeaderView(mLayoutInflater.inflate(R.layout.header_board_view, null));
        mListViewCommentList.addFooterView(mLayoutInflater.inflate(R.layout.footer_board_loading, null));
        // These findViewById calls on the activity only find the header and footer children
        // because both views were just attached to the list view, which is inside the content
        // view. Moving the lookups above the addHeaderView/addFooterView calls would return null.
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
        mExtraPullToRefreshLinearLayout.setOnChangeListener(mOnChangeListener);
        mImageViewFooterImage                       = (ImageView)           findViewById(R.id.FooterBoardLoading_ImageView);
        mImageViewOldCommentLoadImage               = (ImageView)           findViewById(R.id.OldCommentLoad_ImageView);

        // The footer loader image and the old-comment loader image show the same shared bitmap
        // object.
        mImageViewFooterImage.setImageBitmap(ExtraStaticBitmapDownloader.getBitmapImage());
        mImageViewOldCommentLoadImage.setImageBitmap(ExtraStaticBitmapDownloader.getBitmapImage());

        mListViewCommentList.setAdapter(mExtraCommentListAdapter);
        mExtraCommentListAdapter.setOnCommentListAdapterListener(mOnCommentListAdapterListener);

        // A non-cancelable progress dialog keeps the user from dismissing it with back while a
        // request is still running.
        mRioProgressDialog.setCancelable(false);
        mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);

        mExtraImageDownloaderForProfile.setEmptyImageResource(R.drawable.ic_profile_image_loading);
        mExtraImageDownloaderForProfile.setFailImageResource(R.drawable.ic_profile_image_loading);
        mExtraImageDownloaderForProfile.setAnimationDuration(350);
        // The large value 500 rounds the profile image corners. Only the profile downloader gets
        // rounding and an init() call; the five content image downloaders keep their defaults
        // apart from the placeholders and fade.
        mExtraImageDownloaderForProfile.setImageDisplayerRound(500);
        mExtraImageDownloaderForProfile.init();
        // Each of the five post images has its own downloader, placeholder, progress bar and mask.
        // Slot N uses downloader N, image view N, frame N, progress bar N and mask N.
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
        mButtonAlarm.setOnLongClickListener(mOnLongClickListener);

        // EditText TextWatcher
        mEditTextComment.addTextChangedListener(mTestWatcher);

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
        mImageViewProfile.setOnTouchListener(mOnTouchListener);
        mImageViewImage.setOnTouchListener(mOnTouchListener);
        mImageViewImage2.setOnTouchListener(mOnTouchListener);
        mImageViewImage3.setOnTouchListener(mOnTouchListener);
        mImageViewImage4.setOnTouchListener(mOnTouchListener);
        mImageViewImage5.setOnTouchListener(mOnTouchListener);
        mTextViewContent.setOnTouchListener(mOnTouchListener);
        mTextViewContent.setOnLongClickListener(mOnLongClickListener);

        // The height comes from the keyboard_height dimension so the emoticon panel can sit where
        // the soft keyboard would be. Passing focusable false leaves input focus with the comment
        // EditText while the popup is open.
        mPopupWindow = new PopupWindow(mEmoticonPopUpView, ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.keyboard_height), false);
        // This runs after the popup is created, since the measured keyboard height is meant to
        // size mPopupWindow.
        checkKeyboardHeight(mLinearLayoutParent);

        // Alarm
        mExtraDatabase.setDatabaseName("db_board_alarm.db");
        mExtraDatabase.setTableName("tb_board_alarm");
        mExtraDatabase.setDatabaseVersion(3);
        mExtraDatabase.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, bo_table TEXT, mb_nick TEXT, mb_picture TEXT, wr_id TEXT, wr_subject TEXT, time TEXT)");
        // restore() must come after every setter above, because it opens the database with that
        // configuration.
        mExtraDatabase.restore();

        // 게시물 헤더 초기 상태 설정
        mTextViewContent.setVisibility(View.GONE);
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
        // The comment send button starts disabled. Comments cannot be sent until the screen
        // enables it.
        mExtraDrawableButtonWriteComment.setEnabled(false);

        // 리스트 내부의 불량데이터 Array 초기화
        mArrayIsPoor.add(0, false);

        // 후원회원 여부
        mStrIsSupporters = RioPreferences.readString(this, "is_supporters");

        // The comment field gets a second text listener here, after all other setup, in addition
        // to the one added with the other listeners above.
        mEditTextComment.addTextChangedListener(mTextWatcher);
    }
}

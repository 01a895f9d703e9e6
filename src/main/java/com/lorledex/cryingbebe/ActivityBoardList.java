/*
 * Shows one community board as a scrolling list of posts, picking the board from the bo_index
 * intent extra and fetching pages through WebScheduler. onCreate finds the views, attaches the
 * listeners, reads the launch extras and sets up either the search bar or the month selector. The
 * first window focus shows a stored copy of the last first page and then requests fresh data
 * through getBoardList. responseBoardList merges each reply into the shared BoardListItemEx and
 * notifies the adapters, which were built from its content list. Scrolling to the bottom loads the
 * next page, pulling down at the top reloads page 1, and taps open post, notice, profile, shop,
 * photobook or link screens, whose results come back through onActivityResult to patch, drop or
 * reload rows.
 */
package com.lorledex.cryingbebe;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.adapter.ExtraBoardListAdapter;
import com.lorledex.cryingbebe.adapter.ExtraBoardNoticeAdapter;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.item.ExtraEmoticonItemEx;
import com.lorledex.cryingbebe.module.ExtraStaticBitmapDownloader;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.BoardListItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.lorledex.cryingbebe.widget.ExtraPullToRefreshLinearLayout;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioCalendar;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioEncode;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioWidget;
import com.belvevel.widget.RioProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Paging state is split across mPage, mIsTaskRunning and mLockListView, which getBoardList,
 * responseBoardList and the scroll listener read and set together. A new loading path should go
 * through getBoardList so the running guard and the page counter stay in step.
 */
public class ActivityBoardList extends FragmentActivity {
    private final String                     TAG                                    = ActivityBoardList.class.getSimpleName();
    private final boolean                    DEBUG                                  = false;
    private TextView                       mTextViewTitle                         = null;
    private ExtraDrawableButton mExtraDrawableButtonViewModeToggle = null;     // 글보기 모드 전환
    private ExtraDrawableButton mExtraDrawableButtonWriteSelect    = null;     // 글쓰기 선택
    private ListView                       mListViewContentList                = null;
    private LinearLayout                      mLinearLayoutEvent                     = null;
    private ExtraBoardListAdapter mExtraBoardListAdapterList             = null;
    private ExtraBoardListAdapter mExtraBoardListAdapterThumbnail        = null;
    private ExtraBoardNoticeAdapter mExtraBoardNoticeAdapter               = null;
    /**
     * Holds the notice and content lists for the board. The adapters are built from its content
     * list in initialize, and every fetch, cache load and row update changes these lists in place
     * rather than replacing the object, then notifies the adapters.
     */
    private BoardListItemEx                mBoardListItemEx                       = null;
    private Spinner                           mSpinnerOrder                          = null;
    private EditText                          mEditTextStx                           = null;
    private Button                            mButtonSearch                          = null;
    /**
     * Set just before a selection made in code, so that the onItemSelected it causes is ignored
     * instead of starting querySearch; the callback clears it again.
     */
    private boolean                           mSpinnerOrderSelectSkip                = false;
    private String []                         mArStrOrder                            = null;
    private String                            mStrOrder                              = null;
    private String                            mStrStx                                = null;
    private LayoutInflater                    mLayoutInflater                        = null;
    private LinearLayout LinearLayoutFooterLayout               = null;
    private ImageView ImageViewFooterImage                   = null;
    private ExtraCustomDialog mExtraCustomDialog                     = null;
    /**
     * Notice-strip buttons in display order; index i matches index i of the notice list, which is
     * how findNoticeButton maps a clicked view back to its notice.
     */
    private ArrayList<Button> mArrayListTopNotice                    = null;
    /**
     * True until the first window focus, which runs the one-time setup that needs measured views
     * and starts the first load.
     */
    private boolean                           mIsFirst                               = true;
    /**
     * Next page to request. getBoardList stores the requested page here and responseBoardList
     * increments it after each page that has rows, so once page 1 has loaded it holds 2.
     */
    private int  mPage                                  = 1;
    /**
     * Content index of the post opened with request code 15, or -1; the result handler uses it to
     * patch or remove that row and then resets it.
     */
    private int  mViewPostion                           = -1;
    /**
     * True while a footer load is pending or once the last page has arrived (a page shorter than
     * page_rows); while set, the scroll listener requests no further page.
     */
    private boolean                           mLockListView                          = false;
    private int                               mBoardIndex                            = 0;
    private String                            mBoardCategory                         = "";
    /**
     * Guards getBoardList against overlapping requests: a call made while it is true is dropped,
     * not queued. It is cleared in the scheduler's onFinish.
     */
    private boolean                           mIsTaskRunning                         = false;
    /**
     * When true, the list scrolls back to its first row after page 1 arrives, and the flag is
     * reset after that scroll.
     */
    private boolean                           mIsSelection                           = false;
    private ExtraPullToRefreshLinearLayout mExtraPullToRefreshLinearLayout        = null;
    private SlidingMenu                       mSlidingMenu                           = null;
    private ExtraActionButton mActionButton                          = null;
    private RioFileIO mRioFileIO                             = null;
    private RioProgressDialog mRioProgressDialog                     = null;
    private LinearLayout                      mLinearLayoutSearch                    = null;
    private LinearLayout                      mLinearLayoutAffiliates                = null;
    private Button                            mButtonDateLeft                        = null;
    private Button                            mButtonDateCenter                      = null;
    private Button                            mButtonDateRight                       = null;
    private Drawable                          mDrawableX                             = null;
    /**
     * True means the next request shows no progress dialog. onFinish sets it back to false, so
     * only the first load, pull-to-refresh and the footer loader run without the dialog.
     */
    private boolean                           mIsRefresh                             = true;
    /**
     * Height of the search bar, measured on first window focus; the show and hide animations slide
     * it by exactly this many pixels.
     */
    private int                               mSearchLayoutHeight                    = 0;
    /**
     * Whether the list's first visible row is row 0; an upward swipe hides the search bar only
     * while this is false.
     */
    private boolean                           mIsFirstItem                           = true;
    /**
     * Search words split on spaces, passed to all three adapters with setQuery; the same list is
     * cleared and refilled on each request.
     */
    private ArrayList<String>                 mArrayStx                              = null;
    /**
     * Emoticon path pages given to both list adapters; empty until setEmoticonList fills it on
     * first focus.
     */
    private ArrayList<ExtraEmoticonItemEx> mEmoticonListItemEx                    = null;
    /**
     * Last scroll state reported by onScrollStateChanged; the footer load starts only when this is
     * not SCROLL_STATE_IDLE.
     */
    private int                               mCurrentListViewState                  = 0;
    /**
     * Set only when back really leaves the screen, so onPause plays the exit slide just in that
     * case.
     */
    private boolean                           mIsBackPressed                         = false;
    /**
     * Launch code from the gcm_code extra. Values 2, 4 and 5 open a post straight away, and it is
     * reset to -1 once that is done.
     */
    private int                               mGCMCode                               = -1;
    private String                            mStrGCMBoard                           = null;
    private int                               mGCMWrId                               = 0;
    /**
     * Records whether the image being edited came from the camera (1) or the album (2), so a
     * cancelled edit returns to the same source.
     */
    private int                               mPrevActivity                          = 0;
    /**
     * Path of the image picked or shot for a new post. doSelect clears it, and the file is removed
     * from storage when the write form returns.
     */
    private String                            mStrImageFilePath                      = null;
    private boolean                           mIsBtnText                             = false;
    private String                            mStrBtnCaName                          = "";
    private String                            mStrBtnText                            = "";
    /**
     * Year.month text as the centre date button shows it, sent as year_month; kept empty for
     * boards without the month selector.
     */
    private String                            mStrDate                               = "";
    private String                            mStrOtherMbId                          = null;

     /**
      * Maps a list tap to a destination. Position 0 is the header view added in initialize, so
      * list position p is content index p - 1, and a position past the content, such as the
      * loading footer, returns early.
      */
     private AdapterView.OnItemClickListener mOnItemClickListener            = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            if(parent == mListViewContentList){
                if(position > 0){
                    if(mBoardListItemEx.getResult().getContent().size() <= position - 1){
                        return;
                    }

                    // Posts whose wr_option contains secret open only for their author; everyone
                    // else gets a notice dialog instead.
                    if(mBoardListItemEx.getResult().getContent().get(position - 1).getWrOption() != null && mBoardListItemEx.getResult().getContent().get(position - 1).getWrOption().matches(".*secret.*")){
                        if(mBoardListItemEx.getResult().getContent().get(position - 1).isMyContent() == true){
                            showActivityBoardView(position - 1);
                        } else {
                            showSecretMessagebox();
                        }
                    } else if("link".equals(mBoardListItemEx.getResult().getContent().get(position - 1).getBoTable())
                                    || "maternity_class".equals(mBoardListItemEx.getResult().getContent().get(position - 1).getBoTable())
                                    || "baby_expo".equals(mBoardListItemEx.getResult().getContent().get(position - 1).getBoTable())){
                        // For link, maternity_class and baby_expo rows, content that names
                        // ActivityCryingbebeLink carries an in-app target; rows without it are
                        // treated as external links.
                        if(mBoardListItemEx.getResult().getContent().get(position - 1).getWrContent() != null 
                                && mBoardListItemEx.getResult().getContent().get(position - 1).getWrContent().matches(".*ActivityCryingbebeLink.*")){
                            String strWrContent = mBoardListItemEx.getResult().getContent().get(position - 1).getWrContent();

                            // Parses a target such as "bo_table: shop_best_list, wr_id: 123". The
                            // board name starts 9 characters after bo_table: (its length) and ends
                            // at ", wr_id:", and the id is everything after wr_id: (6 characters),
                            // each with spaces removed, giving shop_best_list and 123.
                            int nBeginIndex = strWrContent.indexOf("bo_table:", 0);
                            nBeginIndex += 9;
                            int nEndIndex = strWrContent.indexOf(", wr_id:", 0);
                            String strWrID = "";
                            if(nEndIndex != -1){
                                strWrID = strWrContent.substring(strWrContent.indexOf("wr_id:", 0) + 6, strWrContent.length()).replace(" ", "");
                                strWrContent = strWrContent.substring(nBeginIndex, nEndIndex).replace(" ", "");
                            } else {
                                // Without wr_id the target is a whole board: its name runs up to
                                // ", view_date:" or to the end of the text, and a new instance of
                                // this screen is opened for it.
                                nEndIndex = strWrContent.indexOf(", view_date:", 0);
                                int nViewDateIndex = nEndIndex;
                                if(nEndIndex == -1){
                                    nEndIndex = strWrContent.length();
                                }
                                String strBoardName = strWrContent.substring(nBeginIndex, nEndIndex).replace(" ", "");
                                
                                Intent intent = new Intent(ActivityBoardList.this, ActivityBoardList.class);
                                int nBoardIndexLength = Config.ARRAY.BOARD_LIST.length;
                                // Finds the board's position in BOARD_LIST. If no entry matches,
                                // bo_index is not set and the new screen falls back to its default
                                // index 0.
                                for(int i = 0; i < nBoardIndexLength; i++){
                                    if(Config.ARRAY.BOARD_LIST[i].equals(strBoardName)){
                                        intent.putExtra("bo_index", i);
                                        break;
                                    }
                                }
                                
                                // The view date starts 12 characters after the start of ",
                                // view_date:", which is the length of that marker, and runs to the
                                // end of the content with spaces removed.
                                int nDateEndIndex = nViewDateIndex != -1 ? nViewDateIndex + 12 : nViewDateIndex;
                                int nEnd = mBoardListItemEx.getResult().getContent().get(position - 1).getWrContent().length();
                                if(nDateEndIndex != -1){
                                    intent.putExtra("view_date", strWrContent.substring(nDateEndIndex, nEnd).replace(" ", ""));
                                }
                                
                                // Reports the tap to the server before leaving; the count request
                                // does not wait for a reply.
                                activityLinkCount(mBoardListItemEx.getResult().getContent().get(position - 1).getBoTable(), mBoardListItemEx.getResult().getContent().get(position - 1).getWrId() + "");
                                startActivity(intent);
                                return;
                            }
                            
                            // Named targets go to the shopping item view with the parsed id, or to
                            // one of the photobook intros; any other name is treated as a board
                            // and opened as a single post.
                            if("shop_best_list".equals(strWrContent)){
                                Intent intent = new Intent(ActivityBoardList.this, ActivityShoppingItemView.class);
                                intent.putExtra("shop_url", "https://www.community.example/app_shop/best_view.php?it_id=" + strWrID);
                                activityLinkCount(mBoardListItemEx.getResult().getContent().get(position - 1).getBoTable(), mBoardListItemEx.getResult().getContent().get(position - 1).getWrId() + "");
                                startActivity(intent);
                                overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
                            } else if("shop_new_list".equals(strWrContent)){
                                Intent intent = new Intent(ActivityBoardList.this, ActivityShoppingItemView.class);
                                intent.putExtra("shop_url", "https://www.community.example/app_shop/new_view.php?it_id=" + strWrID);
                                activityLinkCount(mBoardListItemEx.getResult().getContent().get(position - 1).getBoTable(), mBoardListItemEx.getResult().getContent().get(position - 1).getWrId() + "");
                                startActivity(intent);
                                overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
                            } else if("photobook_intro".equals(strWrContent)){
                                activityLinkCount(mBoardListItemEx.getResult().getContent().get(position - 1).getBoTable(), mBoardListItemEx.getResult().getContent().get(position - 1).getWrId() + "");
                                showActivityPotoBook();
                            } else if("storyphotobook_intro".equals(strWrContent)){
                                activityLinkCount(mBoardListItemEx.getResult().getContent().get(position - 1).getBoTable(), mBoardListItemEx.getResult().getContent().get(position - 1).getWrId() + "");
                                showActivityStoryPotoBook();
                            } else {
                                Intent intent = new Intent(ActivityBoardList.this, ActivityBoardView.class);
                                // Integer.parseInt needs strWrID to be digits only once spaces are
                                // removed; any other text throws here.
                                intent.putExtra("bo_table", strWrContent).putExtra("wr_id", Integer.parseInt(strWrID));
                                startActivity(intent);
                                overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
                            }
                        } else {
                            // External link: opens the first wr_link entry in a browser through
                            // the redirect endpoint, with the link URL-encoded as UTF-8 and the
                            // member id and auth key encrypted by WebScheduler.encrypt and
                            // appended as query parameters.
                            Intent intent = new Intent(Intent.ACTION_VIEW);

                            RioJson rioJson = new RioJson();
                            String strMbId = WebSession.getMbId(ActivityBoardList.this);
                            String strMbIdAuth = WebSession.getMbAuthKey(ActivityBoardList.this);
                            rioJson.add(new RioJsonItemEx("mb_id", strMbId));
                            rioJson.add(new RioJsonItemEx("mb_auth_key", strMbIdAuth));

                            String strParams = WebScheduler.encrypt(rioJson);

                            intent.setData(Uri.parse("https://www.community.example/redirect/?url=" + RioEncode.encode(mBoardListItemEx.getResult().getContent().get(position - 1).getWrLink().get(0), "UTF-8") + "&" + strParams));
                            startActivity(intent);
                        }
                    } else {
                        // Every other row opens as an ordinary post.
                        showActivityBoardView(position - 1);
                    }
                }
            }
        }
    };

    /**
     * Locks the screen to portrait; an IllegalStateException from setRequestedOrientation is
     * ignored so creation continues.
     */
    private void setScreenOrientationPortrait(){
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch(IllegalStateException ignored){

        }
    }
    
    /**
     * Chooses the header. maternity_class and baby_expo get the month selector with previous,
     * centre and next buttons instead of search: a date from the launch intent is split on the
     * literal dot, set on the buttons and fetched at once, otherwise the buttons show the current
     * month and the first load waits for window focus. Other boards clear mStrDate so year_month
     * goes out empty.
     */
    private void showSearch(){
        if("maternity_class".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) || "baby_expo".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            if(mStrDate != ""){
                String [] strTemp = mStrDate.split("\\.");
                setButtonDate(strTemp[0], strTemp[1]);
                getBoardList(1, true, mIsRefresh, mStrDate);
            } else {
                long mNow = System.currentTimeMillis();
                Date mReDate = new Date(mNow);
                // Year and month come from the device clock in the default time zone as a
                // four-digit year and a two-digit month, which setButtonDate parses back into
                // numbers.
                SimpleDateFormat mFormatYear = new SimpleDateFormat("yyyy");
                SimpleDateFormat mFormatMonth = new SimpleDateFormat("MM");

                String mYear = mFormatYear.format(mReDate);
                String mMonth = mFormatMonth.format(mReDate);
                setButtonDate(mYear, mMonth);
            }
            mLinearLayoutSearch.setVisibility(View.GONE);
            mLinearLayoutAffiliates.setVisibility(View.VISIBLE);
        } else {
            mStrDate = "";
            mLinearLayoutSearch.setVisibility(View.VISIBLE);
            mLinearLayoutAffiliates.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        // Passing null instead of savedInstanceState means the framework restores no saved state,
        // so every creation builds the screen from the intent alone.
        super.onCreate(null);
        setContentView(R.layout.activity_board_list);
        setScreenOrientationPortrait();
        
        // Order matters: initialize finds the views that addSortList and the later steps use,
        // createActionButton must come before createQuickMenu, which hands the menu to the action
        // button, and getBoardIndex sets mBoardIndex before the steps that index BOARD_LIST with
        // it.
        initialize();
        addSortList();
        createActionButton();
        createQuickMenu();
        getBoardIndex();
        // getBoardIndex has already called finish for bo_index -1; returning here skips the setup
        // that would index BOARD_LIST with -1.
        if(mBoardIndex == -1) return;
        setWriteSelectButton();
        showSortSpinner();
        showSearch();
        setTitleSize();
    }
    
    /**
     * Creates the data holders and adapters, finds the views, adds the header and footer to the
     * list and attaches every listener. It runs before getBoardIndex, so setListViewMode here
     * still sees mBoardIndex at its initial 0.
     */
    private void initialize(){
        mEmoticonListItemEx = new ArrayList<ExtraEmoticonItemEx>();
        mExtraCustomDialog = new ExtraCustomDialog(this);
        mArrayListTopNotice = new ArrayList<Button>();
        mBoardListItemEx = new BoardListItemEx();
        mArStrOrder = getResources().getStringArray(R.array.board_sort);
        mRioFileIO = new RioFileIO(this);
        mRioProgressDialog = new RioProgressDialog(this);
        // Two list adapters, for plain rows and for thumbnails, plus a notice adapter are all
        // built over the content list of mBoardListItemEx; setListViewMode decides which one the
        // list shows.
        mExtraBoardListAdapterList = new ExtraBoardListAdapter(this, R.layout.row_board_list_list, mBoardListItemEx.getResult().getContent(), mEmoticonListItemEx);
        mExtraBoardListAdapterThumbnail = new ExtraBoardListAdapter(this, R.layout.row_board_list_thumbnail, mBoardListItemEx.getResult().getContent(), mEmoticonListItemEx);
        mExtraBoardNoticeAdapter = new ExtraBoardNoticeAdapter(this, R.layout.row_board_notice_list, mBoardListItemEx.getResult().getContent());
        mTextViewTitle = (TextView) findViewById(R.id.ActivityBoardList_TextView_Title);
        mExtraDrawableButtonViewModeToggle = (ExtraDrawableButton) findViewById(R.id.ActivityBoardList_ExtraDrawableButton_ViewModeToggle);
        mExtraDrawableButtonWriteSelect = (ExtraDrawableButton) findViewById(R.id.ActivityBoardList_ExtraDrawableButton_WriteSelect);
        mListViewContentList = (ListView) findViewById(R.id.ActivityBoardList_ListView_ContentList);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The header holds the notice strip, the search bar and the month selector, and the footer
        // holds the loading image; because of the header, list positions run one ahead of content
        // indexes.
        View headerViewHeaderBoardList = mLayoutInflater.inflate(R.layout.header_board_list, null);
        mListViewContentList.addHeaderView(headerViewHeaderBoardList);
        View footerViewFooterBoardLOading = mLayoutInflater.inflate(R.layout.footer_board_loading, null);
        mListViewContentList.addFooterView(footerViewFooterBoardLOading);

        mLinearLayoutEvent = (LinearLayout) findViewById(R.id.HeaderBoardList_LinearLayout_Event);

        LinearLayoutFooterLayout = (LinearLayout ) findViewById(R.id.FooterBoardLoading_LinearLayout_FooterLayout);
        mLinearLayoutSearch = (LinearLayout) findViewById(R.id.HeaderBoardList_LinearLayout_Search);
        mSpinnerOrder = (Spinner) findViewById(R.id.HeaderBoardList_Spinner_Sort);
        mEditTextStx = (EditText) findViewById(R.id.HeaderBoardList_EditText_Query);
        mButtonSearch = (Button) findViewById(R.id.HeaderBoardList_Button_Search);

        mLinearLayoutAffiliates = (LinearLayout) findViewById(R.id.HeaderBoardList_LinearLayout_Affiliates);
        mButtonDateLeft = (Button) findViewById(R.id.HeaderBoardList_Button_DateLeft);
        mButtonDateCenter = (Button) findViewById(R.id.HeaderBoardList_Button_DateCenter);
        mButtonDateRight = (Button) findViewById(R.id.HeaderBoardList_Button_DateRight);

        mExtraPullToRefreshLinearLayout = (ExtraPullToRefreshLinearLayout) findViewById(R.id.HeaderPullToRefreash_ExtraPullToRefreshLinearLayout_PullToRefresh);
        mExtraPullToRefreshLinearLayout.setOnChangeListener(mOnChangeListener);

        ImageViewFooterImage = (ImageView ) findViewById(R.id.FooterBoardLoading_ImageView);
        ImageViewFooterImage.setImageBitmap(ExtraStaticBitmapDownloader.getBitmapImage());

        mListViewContentList.setLongClickable(false);
        mListViewContentList.setOnTouchListener(mOnTouchListener);
        // Called once the adapters exist and before any data arrives; widths set now come from an
        // unmeasured list, so onWindowFocusChanged sets them again.
        setListViewMode();

        mEditTextStx.setOnEditorActionListener(mOnEditorActionListener);
        mSpinnerOrder.setOnItemSelectedListener(mOnItemSelectedListener);

        mListViewContentList.setOnScrollListener(mOnScrollListener);
        mListViewContentList.setOnItemClickListener(mOnItemClickListener);

        mExtraBoardListAdapterList.setOnBoardListAdapterListener(mOnBoardListAdapterListener);
        mExtraBoardListAdapterList.setImageRound(false);
        mExtraBoardListAdapterThumbnail.setOnBoardListAdapterListener(mOnBoardListAdapterListener);
        mExtraBoardListAdapterThumbnail.setImageRound(false);

        mExtraDrawableButtonWriteSelect.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonViewModeToggle.setOnClickListener(mOnClickListener);
        mButtonSearch.setOnClickListener(mOnClickListener);
        mButtonDateLeft.setOnClickListener(mOnClickListener);
        mButtonDateCenter.setOnClickListener(mOnClickListener);
        mButtonDateRight.setOnClickListener(mOnClickListener);

        mStrOrder = "";
        mStrStx = "";

        mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
        mEditTextStx.addTextChangedListener(mTextWatcher);
        mEditTextStx.setOnTouchListener(mOnTouchListenerX);
        // The clear icon gets its intrinsic bounds once here, because setCompoundDrawables, used
        // by the text watcher, draws a drawable only within bounds it already has.
        mDrawableX = getResources().getDrawable(R.drawable.edit_x);
        mDrawableX.setBounds(0, 0, mDrawableX.getIntrinsicWidth(), mDrawableX.getIntrinsicHeight());
    }
    
    /**
     * Builds one emoticon entry whose paths form pages of 12 slots with a delete button in every
     * 12th slot. i + j is the slot the next emoticon would take, and when that is 11, 23, 35 or 47
     * a delete entry goes there first. So 50 emoticons plus 4 deletes give 54 entries, five empty
     * slots make 59, and the final delete lands in slot 59, filling five full pages.
     */
    private void setEmoticonList(){
        ExtraEmoticonItemEx emoticonItemEx = new ExtraEmoticonItemEx();
        
        int j = 0;
        for(int i = 0; i < 50; i++){
            if((i + j) % 12 == 11){
                emoticonItemEx.strPaths.add(getString(R.string.emoticon_image_delete));
                j++;
            }

            emoticonItemEx.strPaths.add(getString(R.string.emoticon_image_emoticon) + i + getString(R.string.emoticon_image_extension));
        }
        
        for(int i = 0; i < 5; i++){
            emoticonItemEx.strPaths.add(getString(R.string.emoticon_image_empty));
        }

        emoticonItemEx.strPaths.add(getString(R.string.emoticon_image_delete));
        mEmoticonListItemEx.add(emoticonItemEx);
    }
    
    /**
     * Hides the sort spinner for growth_diary, qna, scrap_list, notice, maternity_class and
     * baby_expo; every other board keeps it visible.
     */
    private void showSortSpinner(){
        boolean isSortSpinner = true;
        if("growth_diary".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            isSortSpinner = false;
        } else if("qna".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            isSortSpinner = false;
        } else if("scrap_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            isSortSpinner = false;
        } else if("notice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            isSortSpinner = false;
        } else if("maternity_class".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            isSortSpinner = false;
        } else if("baby_expo".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            isSortSpinner = false;
        }
        
        if(isSortSpinner == false){
            mSpinnerOrder.setVisibility(View.GONE);
        }
    }
    
    /**
     * Fills the spinner from the board_sort array; positions 0 to 3 are what querySearch maps to
     * order fields. The first selection goes through setSpinnerOrderSelection so it does not start
     * a search.
     */
    private void addSortList(){
        ArrayAdapter<String> orderList = new ArrayAdapter<String>(this, R.layout.spinner_list_item, mArStrOrder);
        orderList.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mSpinnerOrder.setAdapter(orderList);
        setSpinnerOrderSelection(0);
    }
    
    /**
     * Raises the skip flag before selecting, so the listener treats the resulting event as made in
     * code.
     */
    private void setSpinnerOrderSelection(int position){
        mSpinnerOrderSelectSkip = true;
        mSpinnerOrder.setSelection(position);
    }
    
    /**
     * A 45 by 45 dp floating action button converted to pixels for this screen's density;
     * createQuickMenu hands it the sliding menu.
     */
    private void createActionButton(){
        int width = (int) RioDisplay.convertDpToPixel(this, 45);
        int height = (int) RioDisplay.convertDpToPixel(this, 45);
        mActionButton = new ExtraActionButton(this);
        mActionButton.setActivity(this);
        mActionButton.setButtionImageResource(R.drawable.btn_action);
        mActionButton.setButtonWidth(width);
        mActionButton.setButtonHeight(height);
        mActionButton.initialize();
    }
    
    /**
     * Attaches a left sliding menu to the content. Sizes are worked out in dp: on a 360 dp wide
     * screen the touch margin threshold is 360 / 1.5 = 240 dp and the behind offset is 360 - 220 =
     * 140 dp, so the opened menu shows 220 dp.
     */
    private void createQuickMenu(){
        mSlidingMenu = new SlidingMenu(this);

        mActionButton.setSlidingMenu(mSlidingMenu);

        float screenWidth = RioDisplay.convertPixelToDp(ActivityBoardList.this, RioDisplay.getDisplayWidth(ActivityBoardList.this));

        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(ActivityBoardList.this, 15));
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        int nThreshold = (int) RioDisplay.convertDpToPixel(ActivityBoardList.this, (int) (screenWidth / 1.5f));
        mSlidingMenu.setTouchmodeMarginThreshold(nThreshold);

        int nBehindOffset = (int) RioDisplay.convertDpToPixel(ActivityBoardList.this, (int) (screenWidth - 220));
        mSlidingMenu.setBehindOffset(nBehindOffset);

        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setBehindScrollScale(0f);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
        mSlidingMenu.setOnClosedListener(mOnClosedListener);
        mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
    }
    
    @Override
    public void onBackPressed() {
        // Back first closes an open menu; only a back with the menu closed leaves, returning
        // RESULT_OK and flagging onPause to play the exit slide.
        if(mSlidingMenu.isMenuShowing()){
            mSlidingMenu.showContent(true);
        } else {
            setResult(RESULT_OK);
            mIsBackPressed = true;
            super.onBackPressed();
        }
    }

    /**
     * Opens the photobook intro in normal mode through customStartActivity, which adds NEW_TASK
     * and CLEAR_TOP.
     */
    private void showActivityPotoBook() {
        Intent intent = new Intent(ActivityBoardList.this, ActivityPhotoBookIntro.class);
        intent.putExtra("photobook_type", "normal_photobook");
        customStartActivity(intent);
        overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }

    /**
     * Same as showActivityPotoBook but passes story_photobook as the type.
     */
    private void showActivityStoryPotoBook() {
        Intent intent = new Intent(ActivityBoardList.this, ActivityPhotoBookIntro.class);
        intent.putExtra("photobook_type", "story_photobook");
        customStartActivity(intent);
        overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }
    
    /**
     * Sends mode activity_link_count with the row's bo_table and wr_id. The listener ignores every
     * callback, so the count has no visible effect and nothing is retried.
     */
    private void activityLinkCount(String strBoTable, String strWrId){
        RioJson rioJson = new RioJson();
        WebScheduler webScheduler = new WebScheduler(ActivityBoardList.this);
        rioJson.add(new RioJsonItemEx("mode", "activity_link_count"));
        rioJson.add(new RioJsonItemEx("bo_table", strBoTable));
        rioJson.add(new RioJsonItemEx("wr_id", strWrId));
        webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
            @Override
            public void onSuccess(int nType, String strParams) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
        webScheduler.runScheduler("https://www.community.example/api/?", rioJson);
    }

    /**
     * Rebuilds the notice strip from the notice list, removing old buttons and adding one
     * single-line, ellipsized button per notice. The strip stays hidden on maternity_class,
     * baby_expo and advice boards and when there are no notices. The buttons share
     * mOnClickListener and mOnTouchListener, so drags on them still drive pull-to-refresh and the
     * search bar.
     */
    private void setNoticeDataSetChanged(){
        mLinearLayoutEvent.removeAllViews();
        mArrayListTopNotice.clear();
        int nTopNoticeSize = mBoardListItemEx.getResult().getNotice().size();
        
        if("maternity_class".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) || "baby_expo".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
          || "advice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            mLinearLayoutEvent.setVisibility(View.GONE);
        } else {
            mLinearLayoutEvent.setVisibility(View.VISIBLE);
            if(nTopNoticeSize == 0){
                mLinearLayoutEvent.setVisibility(View.GONE);
            }
            
            for(int i = 0; i < nTopNoticeSize; i++){
                Button textView = new Button(this);
                textView.setText(mBoardListItemEx.getResult().getNotice().get(i).getWrSubject());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.f);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextColor(Color.parseColor("#222222"));
                textView.setGravity(Gravity.LEFT);
                textView.setBackgroundResource(R.drawable.bg_btn_07);
                mArrayListTopNotice.add(textView);
                textView.setOnClickListener(mOnClickListener);
                textView.setOnTouchListener(mOnTouchListener);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mLinearLayoutEvent.addView(textView, layoutParams);
            }
        }
    }
    
    /**
     * Linear search by identity; returns -1 for a view that is not a notice button, which
     * showActivityBoardViewForNotice then ignores.
     */
    private int findNoticeButton(View v){
        int nNoticeSize = mArrayListTopNotice.size();
        int nIndex = -1;
        for(int i = 0; i < nNoticeSize; i++){
            if(v == mArrayListTopNotice.get(i)){
                nIndex = i;
                break;
            }
        }
        
        return nIndex;
    }

    /**
     * Shared click handler for the header buttons and notice buttons; any view that matches none
     * of the named buttons is looked up as a notice button.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            if(v == mExtraDrawableButtonViewModeToggle){
                toggleViewMode();
            } else if(v == mExtraDrawableButtonWriteSelect){
                // Writing needs the regular_member_login preference; without it the user is
                // offered the login screen instead.
                boolean isRegularMember = RioPreferences.readBoolean(ActivityBoardList.this, "regular_member_login");
                if(isRegularMember){
                    showActivityWriteSelect();
                } else {
                    showRegularMemberLoginMessage();
                }
            } else if(v == mButtonSearch){
                querySearch();
            } else if(v == mButtonDateLeft){
                // The side button's year.month text becomes the date; that month is fetched as
                // page 1 and the three buttons are recentred on it, so the pressed month moves to
                // the centre.
                mStrDate = mButtonDateLeft.getText().toString();
                getBoardList(1, true, mIsRefresh, mStrDate);
                String [] strTemp = mStrDate.split("\\.");
                setButtonDate(strTemp[0], strTemp[1]);
            } else if(v == mButtonDateCenter){
                // the center button shows the current month; nothing to do
            } else if(v == mButtonDateRight){
                mStrDate = mButtonDateRight.getText().toString();
                getBoardList(1, true, mIsRefresh, mStrDate);
                String [] strTemp = mStrDate.split("\\.");
                setButtonDate(strTemp[0], strTemp[1]);
            } else {
                int nIndex = findNoticeButton(v);
                showActivityBoardViewForNotice(nIndex);
            }
        }
    };
    
    /**
     * Opens a notice from the strip. The screen depends on the notice's own bo_table: notice opens
     * the notice view, lactating, pregnant, expo and column open the infant information view, and
     * the rest the general post view. bo_name is the current board, not the notice's board, and no
     * result is requested, so the list is not updated afterwards.
     */
    private void showActivityBoardViewForNotice(int nIndex){
        if(nIndex >= 0){
            Intent intent = null;
            if("notice".equals(mBoardListItemEx.getResult().getNotice().get(nIndex).getBoTable())){
                intent = new Intent(ActivityBoardList.this, ActivityNoticeView.class);
            } else if("lactating".equals(mBoardListItemEx.getResult().getNotice().get(nIndex).getBoTable())
                            || "pregnant".equals(mBoardListItemEx.getResult().getNotice().get(nIndex).getBoTable())
                            || "expo".equals(mBoardListItemEx.getResult().getNotice().get(nIndex).getBoTable())
                            || "column".equals(mBoardListItemEx.getResult().getNotice().get(nIndex).getBoTable())){
                intent = new Intent(ActivityBoardList.this, ActivityInfantInformationView.class);
            } else {
                intent = new Intent(ActivityBoardList.this, ActivityBoardView.class);
            }
            intent.putExtra("bo_table", mBoardListItemEx.getResult().getNotice().get(nIndex).getBoTable());
            intent.putExtra("bo_name", Config.ARRAY.BOARD_LIST[mBoardIndex]);
            intent.putExtra("wr_id", mBoardListItemEx.getResult().getNotice().get(nIndex).getWrId());
            intent.putExtra("mb_nick", mBoardListItemEx.getResult().getNotice().get(nIndex).getMbNick());
            intent.putExtra("wr_content", mBoardListItemEx.getResult().getNotice().get(nIndex).getWrContent());
            intent.putExtra("wr_subject", mBoardListItemEx.getResult().getNotice().get(nIndex).getWrSubject());
            intent.putExtra("wr_datetime", mBoardListItemEx.getResult().getNotice().get(nIndex).getWrDatetime());
            intent.putExtra("is_scarap", mBoardListItemEx.getResult().getNotice().get(nIndex).isScrap());
            intent.putExtra("ca_name", mBoardListItemEx.getResult().getNotice().get(nIndex).getCaName());
            intent.putExtra("wr_option", mBoardListItemEx.getResult().getNotice().get(nIndex).getWrOption());
            startActivity(intent);
            overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
        }
    }
    
    /**
     * Slides the search bar in or out on boards that have one; maternity_class and baby_expo are
     * left alone. mIsTouchDown records the current state, so repeated calls in the same direction
     * start no new animation. Showing makes the field and button visible as the slide starts,
     * hiding makes them GONE when it ends, and fillAfter keeps the bar at its final offset.
     */
    private void showLinearLayoutSearchAnimation(boolean show){
        if("maternity_class".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) || "baby_expo".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
        } else {
            if(show == true && mIsTouchDown == false){
                mIsTouchDown = true;
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -mSearchLayoutHeight, 0);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation){
                        mEditTextStx.setVisibility(View.VISIBLE);
                        mButtonSearch.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation){
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation){
                    }
                });
                mLinearLayoutSearch.startAnimation(translateAnimation);
            } else if(show == false && mIsTouchDown == true){
                mIsTouchDown = false;
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -mSearchLayoutHeight);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation){
                    }

                    @Override
                    public void onAnimationEnd(Animation animation){
                        mEditTextStx.setVisibility(View.GONE);
                        mButtonSearch.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation){
                    }
                });
                mLinearLayoutSearch.startAnimation(translateAnimation);
            }
        }
    }
    
    /**
     * Chooses the adapter from the list_mode preference: true shows the thumbnail adapter, false
     * the plain list adapter or, on the notice board, the notice adapter. The toggle button gets
     * the image for the other mode, and both list adapters' caches are cleared first.
     */
    private void setListViewMode(){
        boolean isListMode = RioPreferences.readBoolean(this, "list_mode");
        
        if(mExtraBoardListAdapterList != null){
            mExtraBoardListAdapterList.clearCache();
        }
        
        if(mExtraBoardListAdapterThumbnail != null){
            mExtraBoardListAdapterThumbnail.clearCache();
        }
        
        if(isListMode == true){
            mListViewContentList.setAdapter(mExtraBoardListAdapterThumbnail);
            mExtraDrawableButtonViewModeToggle.setBackgroundResource(R.drawable.btn_toggle_list);
        } else {
            if("notice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                mListViewContentList.setAdapter(mExtraBoardNoticeAdapter);
            } else {
                mListViewContentList.setAdapter(mExtraBoardListAdapterList);
            }
            mExtraDrawableButtonViewModeToggle.setBackgroundResource(R.drawable.btn_toggle_thumbnail);
        }
        
        setListModeWidth();
    }
    
    /**
     * On the notice board both the write button and the view-mode toggle are hidden; every other
     * board keeps both.
     */
    private void setWriteSelectButton(){
        boolean isNotice = false;
        if("notice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            isNotice = true;
        }
        
        if(isNotice == true){
            mExtraDrawableButtonWriteSelect.setVisibility(View.GONE);
            if("notice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                mExtraDrawableButtonViewModeToggle.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Reads the board and launch options from the intent. bo_index defaults to 0, a bo_index of -1
     * finishes the screen before anything reads the board, and a missing view_date becomes "" so
     * later checks can compare against empty.
     */
    private void getBoardIndex(){
        Intent intent = getIntent();
        mBoardIndex = intent.getIntExtra("bo_index", 0);
        
        if(mBoardIndex == -1){
            finish();
            return;
        }
        
        mStrOtherMbId = intent.getStringExtra("other_mb_id");
        mBoardCategory = intent.getStringExtra("ca_name");
        mGCMCode = intent.getIntExtra("gcm_code", -1);
        mStrGCMBoard = intent.getStringExtra("bo_table");
        mGCMWrId = intent.getIntExtra("wr_id", 0);
        mIsBtnText = intent.getBooleanExtra("is_btn_text", false);
        mStrBtnCaName = intent.getStringExtra("btn_ca_name");
        mStrBtnText = intent.getStringExtra("btn_text");
        mStrDate = intent.getStringExtra("view_date");
        if(mStrDate == null){
            mStrDate = "";
        }

        // push codes that open the post directly
        if(mGCMCode == 2){
            showGCMActivityBoardView();
        } else if(mGCMCode == 4 || mGCMCode == 5){
            showGCMActivityBoardView();
        }
        // Reset after the code was forwarded by showGCMActivityBoardView, so later code sees no
        // pending code.
        mGCMCode = -1;
        
        // Boards that gather posts from several tables make both list adapters show each row's
        // board name.
        boolean isMyContent = false;
        if("best_contents_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            isMyContent = true;
        } else if("new_contents_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            isMyContent = true;
        } else if("my_contents_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            isMyContent = true;
        } else if("contents_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            isMyContent = true;
        } else if("my_comments_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            isMyContent = true;
        } else if("agonize_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            isMyContent = true;
        } else if("scrap_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            isMyContent = true;
        } else if("same_age_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            isMyContent = true;
        }
        
        if(isMyContent == true){
            mExtraBoardListAdapterList.setBoardName(true);
            mExtraBoardListAdapterThumbnail.setBoardName(true);
        }
        
        mExtraBoardListAdapterList.setBoardIndex(mBoardIndex);
        mExtraBoardListAdapterThumbnail.setBoardIndex(mBoardIndex);
        
        // best_contents_list starts at spinner position 3, which querySearch maps to wr_hit; only
        // the spinner moves here, so mStrOrder stays empty until a search runs.
        if("best_contents_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            setSpinnerOrderSelection(3);
        }
    }
    
    /**
     * Opens the post named by the bo_table and wr_id extras, choosing the screen by board as
     * showActivityBoardView does. It uses request code 15 but leaves mViewPostion at -1, so the
     * row-patching result branches do nothing for it.
     */
    private void showGCMActivityBoardView(){
        Intent intent = null;
        if("notice".equals(mStrGCMBoard)){
            intent = new Intent(ActivityBoardList.this, ActivityNoticeView.class);
        } else if("lactating".equals(mStrGCMBoard)
                        || "pregnant".equals(mStrGCMBoard)
                        || "expo".equals(mStrGCMBoard)
                        || "column".equals(mStrGCMBoard)){
            intent = new Intent(ActivityBoardList.this, ActivityInfantInformationView.class);
        } else {
            intent = new Intent(ActivityBoardList.this, ActivityBoardView.class);
        }
        intent.putExtra("bo_index", mBoardIndex);
        intent.putExtra("bo_table", mStrGCMBoard);
        intent.putExtra("wr_id", mGCMWrId);
        intent.putExtra("gcm_code", mGCMCode);
        startActivityForResult(intent, 15);
    }

    /**
     * Runs on pull-to-refresh: after 500 ms it reloads page 1 with the refresh flag set, so no
     * progress dialog appears.
     */
    private void getDelayBoardListForHeader(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run(){
                getBoardList(1, mIsSelection, true, mStrDate);
            }
        }, 500);
    }

    /**
     * Runs when the list reaches its end: after 50 ms it requests mPage, the next page, also
     * without the dialog.
     */
    private void getDelayBoardListForFooter(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run(){
                getBoardList(mPage, mIsSelection, true, mStrDate);
            }
        }, 50);
    }

    /**
     * Sets the title and sizes the two header buttons to 30 by 28 dp. With a category, the board
     * title and a smaller "> category" line are rendered from HTML on two lines; otherwise the
     * title is set straight from its resource id.
     */
    private void setTitleSize(){
        int nImageButtonW = (int) RioDisplay.convertDpToPixel(this, 30);
        int nImageButtonH = (int) RioDisplay.convertDpToPixel(this, 28);
        int nLogoW = (int) RioDisplay.convertDpToPixel(this, 32);
        int nLogoH = (int) RioDisplay.convertDpToPixel(this, 32);
        if(mBoardCategory != null && !"".equals(mBoardCategory)){
            mTextViewTitle.setText(Html.fromHtml(getString(Config.ARRAY.BOARD_TITLE[mBoardIndex]) + "<br>" + "<small><small>" + "> " + mBoardCategory + "</small></small>"));
        } else {
            mTextViewTitle.setText(Config.ARRAY.BOARD_TITLE[mBoardIndex]);
        }

        RioWidget.setWidth(mExtraDrawableButtonViewModeToggle, nImageButtonW);
        RioWidget.setHeight(mExtraDrawableButtonViewModeToggle, nImageButtonH);
        RioWidget.setWidth(mExtraDrawableButtonWriteSelect, nImageButtonW);
        RioWidget.setHeight(mExtraDrawableButtonWriteSelect, nImageButtonH);
    }

    /**
     * Opens a member's profile with request code 26, or shows a toast for a member who has left.
     * Rows whose mb_id is poor! open nothing.
     */
    private void showMemberProfile(int nPosition){
        if(mBoardListItemEx.getResult().getContent().get(nPosition).isLeave()){
            Toast.makeText(getBaseContext(), R.string.activity_member_profile_leave_msg, Toast.LENGTH_SHORT).show();
        } else {
            if(!"poor!".equals(mBoardListItemEx.getResult().getContent().get(nPosition).getMbId())){
                Intent intent = new Intent(ActivityBoardList.this, ActivityMemberProfile.class);
                intent.putExtra("mb_id", mBoardListItemEx.getResult().getContent().get(nPosition).getMbId());
                intent.putExtra("is_friend", mBoardListItemEx.getResult().getContent().get(nPosition).isFriend());
                intent.putExtra("is_leave", mBoardListItemEx.getResult().getContent().get(nPosition).isLeave());
                intent.putExtra("is_bottom_menu", mBoardListItemEx.getResult().getContent().get(nPosition).useFriendContent());
                startActivityForResult(intent, 26);
                overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
            }
        }
    }

    /**
     * Callbacks from the row views. onClick receives a content index and opens the author's
     * profile except on anonymity, event, experience, link, maternity_class and baby_expo rows.
     * onTouch forwards ACTION_DOWN from a row to the pull-to-refresh layout as if it came from the
     * list.
     */
    private ExtraBoardListAdapter.OnBoardListAdapterListener mOnBoardListAdapterListener = new ExtraBoardListAdapter.OnBoardListAdapterListener() {
        @Override
        public void onClick(int id){
            if( !"anonymity".equals(mBoardListItemEx.getResult().getContent().get(id).getBoTable()) &&
                    !"event".equals(mBoardListItemEx.getResult().getContent().get(id).getBoTable()) &&
                    !"experience".equals(mBoardListItemEx.getResult().getContent().get(id).getBoTable()) &&
                    !"link".equals(mBoardListItemEx.getResult().getContent().get(id).getBoTable()) &&
                    !"maternity_class".equals(mBoardListItemEx.getResult().getContent().get(id).getBoTable()) &&
                    !"baby_expo".equals(mBoardListItemEx.getResult().getContent().get(id).getBoTable())){
                showMemberProfile(id);
            }
        }

        @Override
        public void onTouch(View view, MotionEvent event){
            if(MotionEvent.ACTION_DOWN == event.getAction()){
                mExtraPullToRefreshLinearLayout.touchDelegate(mListViewContentList, event);
            }
        }
    };

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task, the activities above it
     * are closed rather than a second copy being stacked on top.
     */
    private void customStartActivity(Intent intent){
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens content row nPosition with request code 15, choosing the screen by the row's bo_table
     * as for notices, and passes the row's fields and counts so the view can return updated ones.
     * mViewPostion is stored so the result can patch or remove this row.
     */
    private void showActivityBoardView(int nPosition){
        Intent intent = null;
        if("notice".equals(mBoardListItemEx.getResult().getContent().get(nPosition).getBoTable())){
            intent = new Intent(ActivityBoardList.this, ActivityNoticeView.class);
        } else if("lactating".equals(mBoardListItemEx.getResult().getContent().get(nPosition).getBoTable())
                        || "pregnant".equals(mBoardListItemEx.getResult().getContent().get(nPosition).getBoTable())
                        || "expo".equals(mBoardListItemEx.getResult().getContent().get(nPosition).getBoTable())
                        || "column".equals(mBoardListItemEx.getResult().getContent().get(nPosition).getBoTable())){
            intent = new Intent(ActivityBoardList.this, ActivityInfantInformationView.class);
        } else {
            intent = new Intent(ActivityBoardList.this, ActivityBoardView.class);
        }
        intent.putExtra("bo_table", mBoardListItemEx.getResult().getContent().get(nPosition).getBoTable());
        intent.putExtra("bo_name", Config.ARRAY.BOARD_LIST[mBoardIndex]);
        intent.putExtra("wr_id", mBoardListItemEx.getResult().getContent().get(nPosition).getWrId());
        intent.putExtra("mb_nick", mBoardListItemEx.getResult().getContent().get(nPosition).getMbNick());
        intent.putExtra("wr_content", mBoardListItemEx.getResult().getContent().get(nPosition).getWrContent());
        intent.putExtra("wr_subject", mBoardListItemEx.getResult().getContent().get(nPosition).getWrSubject());
        intent.putExtra("wr_datetime", mBoardListItemEx.getResult().getContent().get(nPosition).getWrDatetime());
        intent.putExtra("is_my_content", mBoardListItemEx.getResult().getContent().get(nPosition).isMyContent());
        intent.putExtra("is_scarap", mBoardListItemEx.getResult().getContent().get(nPosition).isScrap());
        intent.putExtra("ca_name", mBoardListItemEx.getResult().getContent().get(nPosition).getCaName());
        intent.putExtra("wr_option", mBoardListItemEx.getResult().getContent().get(nPosition).getWrOption());
        intent.putExtra("comment_cnt", mBoardListItemEx.getResult().getContent().get(nPosition).getWrComment());
        intent.putExtra("wr_good", mBoardListItemEx.getResult().getContent().get(nPosition).getWrGood());
        intent.putExtra("wr_hit", mBoardListItemEx.getResult().getContent().get(nPosition).getWrHit());
        mViewPostion = nPosition;
        startActivityForResult(intent, 15);
        overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }
    
    /**
     * By the first focus the views are laid out, so list width and search bar height can be
     * measured here. Then the emoticons are built, the notice adapter is set for the notice board,
     * and the stored list is shown before the network load starts.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        if(hasFocus == true) {
            if (mIsFirst == true) {
                setEmoticonList();
                setListModeWidth();
                mSearchLayoutHeight = mLinearLayoutSearch.getHeight();
                mIsFirst = false;
                
                if ("notice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])) {
                    mListViewContentList.setAdapter(mExtraBoardNoticeAdapter);
                }
                getBoardListCache();
            }
        }
        
        super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * Sets image widths for the current mode. In thumbnail mode images span the list width less 12
     * dp of padding per side; a 1080 px list at 3x density gives 1080 - 36 * 2 = 1008 px. Before
     * layout the list width is 0, which is why onWindowFocusChanged calls this again.
     */
    private void setListModeWidth(){
        boolean isListMode = RioPreferences.readBoolean(this, "list_mode");
        if(isListMode == true){
             int nPadding = (int) RioDisplay.convertDpToPixel(this, 12);

            mExtraBoardListAdapterThumbnail.setEventImageWidth((int) RioDisplay.convertDpToPixel(this, 130));
            mExtraBoardListAdapterThumbnail.setImageWidth(mListViewContentList.getWidth() - nPadding * 2);
        } else {
            mExtraBoardListAdapterList.setEventImageWidth((int) RioDisplay.convertDpToPixel(this, 95));
            mExtraBoardListAdapterList.setImageWidth((int) RioDisplay.convertDpToPixel(this, 48));
        }
    }
    
    /**
     * Shows nothing if a dialog is already up. The dialog is rebuilt each time; its positive
     * button opens login with not_easy_login set, and any exception while building it is
     * swallowed.
     */
    private void showRegularMemberLoginMessage(){
        if(mExtraCustomDialog.isShowing() == false){
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog.setTitleText(R.string.regular_member_login_title).setMessageText(R.string.regular_member_login_requestion).setOnPositiveClickListener(R.string.login_regathering, new ExtraCustomDialog.OnPositiveClickListener() {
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
            } catch(Exception ignored){
                
            }
        }
    }
    
    private void showActivityLoginNotEasy(){
        Intent intent = new Intent(ActivityBoardList.this, ActivityLogin.class);
        intent.putExtra("not_easy_login", true);
        startActivity(intent);
    }
    
    /**
     * Sets the three month buttons around a year and month and makes the centre one the current
     * date. Month 1 gives a left button of month 12 of the previous year, month 12 a right button
     * of month 1 of the next year, and texts are a four-digit year, a dot and a two-digit month.
     * Both strings must be plain integers or parseInt throws.
     */
    private void setButtonDate(String strYear, String strMonth){
        int nYear = Integer.parseInt(strYear);
        int nMonth = Integer.parseInt(strMonth);
        int nYearLeft = nYear;
        int nYearRight = nYear;
        int nMonthLeft = nMonth - 1;
        int nMonthRigth = nMonth + 1;
        
        if(nMonthLeft < 1){
            nYearLeft = nYear - 1;
            nMonthLeft = 12;
        }
        
        if(nMonthRigth > 12){
            nYearRight = nYear + 1;
            nMonthRigth = 1;
        }
        
        mButtonDateLeft.setText(String.format("%04d.%02d", nYearLeft, nMonthLeft));
        mButtonDateCenter.setText(String.format("%04d.%02d", nYear, nMonth));
        mButtonDateRight.setText(String.format("%04d.%02d", nYearRight, nMonthRigth));
        
        mStrDate = mButtonDateCenter.getText().toString();
    }
    
    /**
     * A user's change of sort order reruns the search; a selection made in code is ignored once
     * through the skip flag.
     */
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
            if(mSpinnerOrderSelectSkip == true){
                mSpinnerOrderSelectSkip = false;
            } else {
                querySearch();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent){
        }
    };

    /**
     * Maps the sort position to an order field (0 wr_datetime, 1 wr_good, 2 wr_comment, 3 wr_hit);
     * any other position keeps the previous order. It then hides the keyboard and loads page 1
     * with a scroll back to the top.
     */
    private void querySearch(){
        switch(mSpinnerOrder.getSelectedItemPosition()){
            case 0:
                mStrOrder = "wr_datetime";
                break;
            case 1:
                mStrOrder = "wr_good";
                break;
            case 2:
                mStrOrder = "wr_comment";
                break;
            case 3:
                mStrOrder = "wr_hit";
                break;
        }
        RioWidget.showSoftKeyboard(this, mEditTextStx, false);
        getBoardList(1, true, mIsRefresh, mStrDate);
    }

    /**
     * Flips list_mode and reapplies the adapter only when the preference was saved; the
     * pull-to-refresh state is cleared either way.
     */
    private void toggleViewMode(){
        boolean isListMode = RioPreferences.readBoolean(this, "list_mode");
        if(RioPreferences.saveBoolean(ActivityBoardList.this, "list_mode", !isListMode)){
            setListViewMode();
        }
        mExtraPullToRefreshLinearLayout.allClear();
    }
    
    /**
     * Opens the write-type chooser; its result code is the chosen action, which doSelect acts on.
     */
    private void showActivityWriteSelect(){
        Intent intent = new Intent(ActivityBoardList.this, ActivityWriteSelect.class);
        startActivityForResult(intent, 13);
    }

    /**
     * Clears the search text when a touch is released over the clear icon. Coordinates are
     * relative to the field: for a 300 px wide field with 10 px right padding and a 40 px icon, x
     * is 250 and w is 290, so a release between those clears it. Returning false lets the field
     * still handle the touch.
     */
    private View.OnTouchListener mOnTouchListenerX = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (view == mEditTextStx) {
                    int x = mEditTextStx.getRight() - mDrawableX.getIntrinsicWidth() - mEditTextStx.getLeft() - mEditTextStx.getPaddingRight();
                    int y = mEditTextStx.getBottom() - mDrawableX.getIntrinsicHeight() - mEditTextStx.getPaddingBottom();
                    int w = mEditTextStx.getRight() - mEditTextStx.getLeft() - mEditTextStx.getPaddingRight();
                    int h = mEditTextStx.getBottom() - mEditTextStx.getPaddingBottom();
                    float tx = event.getX();
                    float ty = event.getY();
                    if (tx > x && tx < w && ty > y && ty < h) {
                        mEditTextStx.setText("");
                    }
                }
            }

            return false;
        }
    };

    /**
     * Shows the clear icon only while the field holds text.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String strText = mEditTextStx.getText().toString();
            Drawable x = (strText != null && strText.length() > 0) ?
                    mDrawableX : null;
            mEditTextStx.setCompoundDrawables(null, null, x, null);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The keyboard's search action runs the same search as the button and consumes the event.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                querySearch();
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * While the menu is open it is published through ExtraSlidingMenu.setSlidingMenu; closing sets
     * that back to null.
     */
    private SlidingMenu.OnOpenedListener mOnOpenedListener      = new SlidingMenu.OnOpenedListener() {
        @Override
        public void onOpened(){
            ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
        }
    };

    private SlidingMenu.OnClosedListener mOnClosedListener       = new SlidingMenu.OnClosedListener() {
        @Override
        public void onClosed(){
            ExtraSlidingMenu.setSlidingMenu(null);
        }
    };

    /**
     * True while the search bar is shown; it starts shown.
     */
    private boolean         mIsTouchDown = true;
    /**
     * Y of the last ACTION_DOWN, the reference point for swipe direction.
     */
    private float           mPrevTouchY  = 0;

    /**
     * Shared by the list and the notice buttons, and every event goes to the pull-to-refresh
     * layout first. A move more than 10 px down from the press shows the search bar; one more than
     * 10 px up hides it, but only when the list is scrolled past row 0. Returning false leaves
     * normal handling intact.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event){
            mExtraPullToRefreshLinearLayout.touchDelegate(view, event);

            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN: {
                    mPrevTouchY = event.getY();
                } break;
                case MotionEvent.ACTION_MOVE: {
                    float nXNow = event.getY();
                    if((nXNow - mPrevTouchY) > 10.0f){
                        showLinearLayoutSearchAnimation(true);
                    } else if(mIsFirstItem == false && (mPrevTouchY - nXNow) > 10.0f){
                        showLinearLayoutSearchAnimation(false);
                    }
                } break;
            }

            return false;
        }
    };

    /**
     * Reacts to pull-to-refresh states: transcript mode is turned off when idle and while pulling
     * at the top, and the refresh state starts the delayed page 1 reload.
     */
    private ExtraPullToRefreshLinearLayout.OnChangeListener mOnChangeListener = new ExtraPullToRefreshLinearLayout.OnChangeListener() {
        @Override
        public void onChangeMode(ExtraPullToRefreshLinearLayout.MODE mode){
            switch(mode){
                case NORMAL:
                    mListViewContentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    break;
                case PULL:
                case READY_TO_REFRESH:
                    if(mExtraPullToRefreshLinearLayout.isTop()){
                        mListViewContentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    }
                    break;
                case REFRESH:
                    getDelayBoardListForHeader();
                    break;
            }
        }
    };

    /**
     * Drives paging, the pull-to-refresh top flag and the search bar from scroll positions.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
            // Counts include the header and footer, so the end is reached when the loading footer
            // comes into view; 20 rows give a total of 22.
            boolean isLastItem = false;
            if((firstVisibleItem + visibleItemCount) >= totalItemCount){
                isLastItem = true;
            }

            View v = view.getChildAt(0);
            // Requests the next page only when unlocked, at the end and while the user is
            // scrolling. The lock is released only when a full page arrives, so one fling sends
            // one request.
            if(mLockListView == false && isLastItem == true && mCurrentListViewState != SCROLL_STATE_IDLE){
                LinearLayoutFooterLayout.setVisibility( View.VISIBLE );
                mLockListView = true;
                getDelayBoardListForFooter();
            }

            if(v == null) {
                return;
            }

            if(mExtraPullToRefreshLinearLayout == null){
                return;
            }

            // The pull-to-refresh layout may start a pull only when row 0 is visible with its top
            // edge at the top of the list.
            if(
                firstVisibleItem == 0                   &&
                v.getTop() == 0
            ) {
                mExtraPullToRefreshLinearLayout.setTop(true);
            } else {
                mExtraPullToRefreshLinearLayout.setTop(false);
            }

            // Scrolling back to row 0 shows the search bar once; leaving row 0 clears any pull in
            // progress.
            if(firstVisibleItem == 0){
                if(mIsFirstItem == false){
                    showLinearLayoutSearchAnimation(true);
                    mIsFirstItem = true;
                }
            } else {
                mIsFirstItem = false;
                mExtraPullToRefreshLinearLayout.allClear();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState){
            mCurrentListViewState = scrollState;
        }
    };

    /**
     * Shows the last stored first page, then loads from the network. The file name is the board
     * name, plus _ and the other member id for contents_list, plus the category and the suffix;
     * qna with an empty category gives qna_board_json.cbb, and a null category appends the text
     * null. Cached rows are appended and stay on screen until the page 1 response clears the
     * lists.
     */
    private void getBoardListCache(){
        String strBoardName = Config.ARRAY.BOARD_LIST[mBoardIndex];

        if("contents_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            strBoardName = strBoardName + "_" + mStrOtherMbId;
        }
        
        strBoardName = strBoardName + mBoardCategory;

        String strBoardFileName = strBoardName + "_board_json.cbb";
        String strBoardJson = mRioFileIO.readInternalFile(strBoardFileName);
        if(strBoardJson != null && !"".equals(strBoardJson)){
            ArrayList<Object> objects = new ArrayList<Object>();
            int nStatus = RioParser.getJsonObject(strBoardJson, objects, new TypeToken<List<BoardListItemEx>>(){});
            if(nStatus > 0){
                DecodeUTF8.decodeBoardListContent(((BoardListItemEx) objects.get(0)).getResult().getNotice());
                DecodeUTF8.decodeBoardListContent(((BoardListItemEx) objects.get(0)).getResult().getContent());

                // Cached notices replace the strip only when there are some and the board is not
                // notice.
                if(((BoardListItemEx) objects.get(0)).getResult().getNotice().size() > 0 && !"notice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                    mBoardListItemEx.getResult().getNotice().clear();
                    mBoardListItemEx.getResult().getNotice().addAll(((BoardListItemEx) objects.get(0)).getResult().getNotice());
                    setNoticeDataSetChanged();
                }

                if(((BoardListItemEx) objects.get(0)).getResult().getContent().size() > 0){
                    mBoardListItemEx.getResult().getContent().addAll(((BoardListItemEx) objects.get(0)).getResult().getContent());
                    if("notice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                        mExtraBoardNoticeAdapter.notifyDataSetChanged();
                    } else {
                        mExtraBoardListAdapterList.notifyDataSetChanged();
                        mExtraBoardListAdapterThumbnail.notifyDataSetChanged();
                    }
                }
            }
        }

        // The network load always follows, with the current page and flags, whether or not a
        // stored page was found.
        getBoardList(mPage, mIsSelection, mIsRefresh, mStrDate);
    }
    
    /**
     * Stores a raw page 1 response under the same name getBoardListCache reads; an empty string
     * marks an empty board and is read back as no cache.
     */
    private void setBoardListCache(String strBoardData){
        String strBoardName = Config.ARRAY.BOARD_LIST[mBoardIndex];

        if("contents_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
            strBoardName = strBoardName + "_" + mStrOtherMbId;
        }
        
        strBoardName = strBoardName + mBoardCategory;
        String strBoardFileName = strBoardName + "_board_json.cbb";
        mRioFileIO.writeInternalFile(strBoardData, strBoardFileName);
    }

    /**
     * Builds and sends one list request unless one is already running. Aggregate boards send mode
     * list_all, comment_all or scrap with a bo_mode such as best, write, agonize or sam_age and no
     * bo_table, while ordinary boards send mode list with their own bo_table. The page, selection
     * and refresh arguments are stored in fields that the response and onFinish handlers read.
     */
    private void getBoardList(int nPage, boolean isSelection, boolean isRefresh, String strYearMonth) {
        if(!mIsTaskRunning){
            mIsTaskRunning = true;

            mPage = nPage;
            mIsSelection = isSelection;
            mIsRefresh = isRefresh;

            RioJson rioJson = new RioJson();
            WebScheduler webScheduler = new WebScheduler(this);

            String strTemp = "list_all";

            String strBoTable = "";
            String strPage = "" + mPage;
            String strCategoryName = mStrOtherMbId;
            String strCaName = "";
            // A category equal to this fixed label is sent as no category, as in
            // showActivityWriteForm.
            if(mBoardCategory != null && !"\uc804\uccb4\ubcf4\uae30".equals(mBoardCategory)){
                strCaName = mBoardCategory;
            }

            String strBoModule = "new";

            if("best_contents_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                strBoModule = "best";
            } else if("new_contents_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){

            } else if("my_contents_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                strBoModule = "write";
            } else if("contents_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                strBoModule = "write";
                strCategoryName = mStrOtherMbId;
            } else if("agonize_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                strBoModule = "agonize";
            } else if("my_comments_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                strTemp = "comment_all";
            } else if("scrap_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                strTemp = "scrap";
            } else if("same_age_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                strBoModule = "sam_age";
            } else {
                strBoTable = Config.ARRAY.BOARD_LIST[mBoardIndex];
                strTemp = "list";
            }

            // The raw field text is sent as stx; blanks only decide whether it counts as empty.
            // Words split on spaces go to the adapters as the query.
            mStrStx = mEditTextStx.getText().toString();
            String strStx = mStrStx.replace(" ", "").replace("\t", "");

            // a query made only of blanks is sent as an empty one
            if(strStx == null || "".equals(strStx)){
                mStrStx = "";
            }

            if(mArrayStx != null){
                mArrayStx.clear();
            } else {
                mArrayStx = new ArrayList<String>();
            }

            StringTokenizer stringTokenizer = new StringTokenizer(mStrStx, " ");
            while(stringTokenizer.hasMoreTokens()){
                mArrayStx.add(stringTokenizer.nextToken());
            }

            // From page 2 on, except for the best module, the datetime of the last loaded row is
            // sent as last_wr_datetime along with the page number.
            String strWrDatetime = "";
            if(mPage > 1 && strBoModule != "best"){
                strWrDatetime = mBoardListItemEx.getResult().getContent().get(mBoardListItemEx.getResult().getContent().size() - 1).getWrDatetime();
            }

            mExtraBoardListAdapterList.setQuery(mArrayStx);
            mExtraBoardListAdapterThumbnail.setQuery(mArrayStx);
            mExtraBoardNoticeAdapter.setQuery(mArrayStx);

            rioJson.add(new RioJsonItemEx("mode", strTemp));
            rioJson.add(new RioJsonItemEx("bo_table", strBoTable));
            rioJson.add(new RioJsonItemEx("stx", mStrStx));
            rioJson.add(new RioJsonItemEx("order_3_6_4", mStrOrder));
            rioJson.add(new RioJsonItemEx("last_wr_datetime", strWrDatetime));
            rioJson.add(new RioJsonItemEx("bo_mode", strBoModule));
            rioJson.add(new RioJsonItemEx("page", strPage));
            rioJson.add(new RioJsonItemEx("sca", strCaName));
            rioJson.add(new RioJsonItemEx("year_month", strYearMonth));

            // other_mb_id is added whenever one came with the launch intent, not only on
            // contents_list.
            if(strCategoryName != null && !"".equals(strCategoryName)){
                rioJson.add(new RioJsonItemEx("other_mb_id", strCategoryName));
            }

            webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
                @Override
                public void onSuccess(int nType, String strParams){
                    // Type 100 is a reply to parse; any other type is an error code shown by
                    // showAppMessage.
                    if(nType == 100){
                        responseBoardList(strParams);
                    } else {
                        showAppMessage(nType);
                    }
                }

                @Override
                public void onStart(){
                    // Only loads without the refresh flag show the progress dialog.
                    if(mIsRefresh == false){
                        mRioProgressDialog.show();
                    }
                }

                @Override
                public void onFinish(){
                    // Runs at the end of a request: closes the dialog, ends any pull, hides the
                    // footer and frees the running guard. mIsRefresh is reset, so later calls that
                    // pass mIsRefresh show the dialog.
                    mRioProgressDialog.dismiss();
                    mRioProgressDialog.cancel();
                    mExtraPullToRefreshLinearLayout.completeRefresh();

                    LinearLayoutFooterLayout.setVisibility(View.INVISIBLE);

                    mIsTaskRunning = false;
                    mIsRefresh = false;
                }
            });
            webScheduler.runScheduler("https://www.community.example/api/?", rioJson);
        }
    }
    
    /**
     * Tells a reader that a secret post is closed; shown only when no dialog is already up.
     */
    private void showSecretMessagebox(){
        if(mExtraCustomDialog.isShowing() == false){
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog.setTitleText(R.string.app_name).setMessageText(R.string.board_protection_secret).setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();
            } catch(Exception ignored){
                
            }
        }
    }

    /**
     * Shows the message SchedulerError gives for the code. After confirmation, codes 111, 112 and
     * 113 send the task to the back, finish and kill the process; other codes only close the
     * dialog and hide the footer.
     */
    private void showAppMessage(final int nErrorCode){
        String strErrorMessage = SchedulerError.getError(ActivityBoardList.this, nErrorCode);
        if(mExtraCustomDialog.isShowing() == false){
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog.setCancelFlag(false).setMessageText(strErrorMessage).setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive(){
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();

                        LinearLayoutFooterLayout.setVisibility(View.INVISIBLE);

                        switch(nErrorCode){
                            case 111:
                            case 112:
                            case 113:
                                {
                                    moveTaskToBack(true);
                                    finish();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            break;
                        }
                    }
                }).show();
            } catch(Exception ignored){
                
            }
        }
    }
    
    /**
     * Merges a parsed page into mBoardListItemEx, and all three adapters are refreshed at the end
     * whatever the outcome. A status of -1 shows the message for code 0, a positive status merges
     * the first parsed object, and any other status hides the footer and, on page 1, stores an
     * empty cache; an exception only hides the footer.
     */
    private void responseBoardList(String strParams){
        try {
            // Page 1 clears the lists and the notice strip before parsing, so a failed first page
            // leaves them empty, not stale.
            if(mPage == 1){
                mBoardListItemEx.getResult().getNotice().clear();
                mBoardListItemEx.getResult().getContent().clear();
                setNoticeDataSetChanged();
            }

            ArrayList<Object> objects = new ArrayList<Object>();
            int nStatus = RioParser.getJsonObject(strParams, objects, new TypeToken<List<BoardListItemEx>>(){});
            if(nStatus == -1){
                showAppMessage(0);
            } else if(nStatus > 0){

                DecodeUTF8.decodeBoardListContent(((BoardListItemEx) objects.get(0)).getResult().getNotice());
                DecodeUTF8.decodeBoardListContent(((BoardListItemEx) objects.get(0)).getResult().getContent());

                // Reply notices replace the strip only when present and the board is not notice;
                // otherwise the strip cleared for page 1 stays empty.
                if(((BoardListItemEx) objects.get(0)).getResult().getNotice().size() > 0 && !"notice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                    mBoardListItemEx.getResult().getNotice().clear();
                    mBoardListItemEx.getResult().getNotice().addAll(((BoardListItemEx) objects.get(0)).getResult().getNotice());
                    setNoticeDataSetChanged();
                }

                if(((BoardListItemEx) objects.get(0)).getResult().getContent().size() > 0){
                    // Rows are appended, so pages accumulate in order; the notice adapter is
                    // notified here as well as at the end.
                    mBoardListItemEx.getResult().getContent().addAll(((BoardListItemEx) objects.get(0)).getResult().getContent());
                    if("notice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                        mExtraBoardNoticeAdapter.notifyDataSetChanged();
                    }

                    mLockListView = false;

                    // A page shorter than page_rows is the last: the lock stays on so scrolling
                    // asks for no more. With page_rows 20, a page of 20 rows unlocks the next
                    // fetch and one of 7 locks paging.
                    int nPageRows = RioPreferences.readInteger(this, "page_rows");
                    if(((BoardListItemEx) objects.get(0)).getResult().getContent().size() < nPageRows) {
                        LinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
                        mExtraPullToRefreshLinearLayout.completeRefresh();
                        mLockListView = true;
                    }

                    // Only page 1 is stored, as the raw reply. The scroll to the top is posted so
                    // it runs after the list has taken the new data.
                    if(mPage == 1){
                        setBoardListCache(strParams);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run(){
                                if(mIsSelection == true){
                                    mListViewContentList.setSelection(0);
                                    mIsSelection = false;
                                }
                            }
                        }, 0);
                    }

                    // The next footer load asks for the following page.
                    mPage++;
                } else {
                    // An empty first page empties the list and stores an empty cache.
                    if(mPage == 1){
                        mBoardListItemEx.getResult().getContent().clear();
                        setBoardListCache("");
                    }
                }

                LinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
            } else {
                LinearLayoutFooterLayout.setVisibility(View.INVISIBLE);

                if(mPage == 1){
                    mBoardListItemEx.getResult().getContent().clear();
                    setBoardListCache("");
                }
            }
        } catch(Exception ignored){
            LinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
        }

        // Every path ends here, so the adapters show the lists as cleared or merged above.
        mExtraBoardListAdapterList.notifyDataSetChanged();
        mExtraBoardListAdapterThumbnail.notifyDataSetChanged();
        mExtraBoardNoticeAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the camera with request code 1. From API 29 a DCIM MediaStore entry is created first
     * and passed as EXTRA_OUTPUT; below that no output is given, and the result handler finds the
     * picture through getLastPicturePath. isLeftToRight picks the reverse slide used when
     * returning from a cancelled edit.
     */
    private void doTakePhotoAction(boolean isLeftToRight) {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver resolver = getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "/BabyPhoto_" + RioCalendar.getDateForFileName("png"));
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, 1);
        if (isLeftToRight) {
            overridePendingTransition(R.anim.appear_from_left, R.anim.disappear_to_right);
        } else {
            overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
        }
    }
    
    /**
     * Opens the image picker with request code 2; the result handler turns the chosen URI into a
     * file path.
     */
    private void doTakeAlbumAction(boolean isLeftToRight){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
        startActivityForResult(intent, 2);
        if(isLeftToRight == true){
            overridePendingTransition(R.anim.appear_from_left, R.anim.disappear_to_right);
        } else {
            overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
        }
    }
    
    /**
     * nRequestCode is the write chooser's result code: 1 opens the write form with no image, 2 the
     * album, 3 the camera, and other values do nothing. The previous image path is dropped first.
     */
    private void doSelect(int nRequestCode){
        mStrImageFilePath = null;
        
        switch(nRequestCode){
            case 1:
                showActivityWriteForm(true);
                break;
            case 2:
                doTakeAlbumAction(false);
                break;
            case 3:
                doTakePhotoAction(false);
                break;
        }
    }
    
    /**
     * Opens the write form with request code 14 for this board, passing the image path and the
     * button options from the launch intent. A null category, or one equal to the fixed label, is
     * sent as empty. isAction picks the slide for a direct write or for a return from image
     * editing.
     */
    private void showActivityWriteForm(boolean isAction){
        Intent intent = new Intent(ActivityBoardList.this, ActivityWriteForm.class);
        String strBoardCategory = mBoardCategory;
        if(strBoardCategory == null || "\uc804\uccb4\ubcf4\uae30".equals(strBoardCategory)){
            strBoardCategory = "";
        }
        
        intent.putExtra("bo_index", mBoardIndex);
        intent.putExtra("ca_name", strBoardCategory);
        intent.putExtra("image_file", mStrImageFilePath);
        intent.putExtra("is_btn_text", mIsBtnText);
        intent.putExtra("btn_ca_name", mStrBtnCaName);
        intent.putExtra("btn_text", mStrBtnText);
        startActivityForResult(intent, 14);
        
        if(isAction == true){
            overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
        } else {
            overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
        }
    }
    
    /**
     * Sends the picked image to the effect screen with request code 16.
     */
    private void showActivityImageRotate(){
        Intent intent = new Intent(ActivityBoardList.this, ActivityImageEffect.class);
        intent.putExtra("image_file", mStrImageFilePath);
        intent.putExtra("bo_index", mBoardIndex);
        startActivityForResult(intent, 16);
        overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
    }

    /**
     * Copies counts returned by the post view into the row opened last. A count of -1, the default
     * for a missing extra, leaves that field unchanged, and a position of -1 or past the list does
     * nothing.
     */
    private void refreshItemEx(Intent intent){
        if(mViewPostion >= 0 && mViewPostion < mBoardListItemEx.getResult().getContent().size()){
            int nCommentCount = intent.getIntExtra("comment_cnt", -1);
            int nGoodCount = intent.getIntExtra("wr_good", -1);
            int nHitCount = intent.getIntExtra("wr_hit", -1);
            if(nHitCount >= 0){
                mBoardListItemEx.getResult().getContent().get(mViewPostion).setWrHit(nHitCount);
            }
            if(nCommentCount >= 0){
                mBoardListItemEx.getResult().getContent().get(mViewPostion).setWrComment(nCommentCount);
            }
            if(nGoodCount >= 0){
                mBoardListItemEx.getResult().getContent().get(mViewPostion).setWrGood(nGoodCount);
            }

            if("notice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                mExtraBoardNoticeAdapter.notifyDataSetChanged();
            } else {
                mExtraBoardListAdapterList.notifyDataSetChanged();
                mExtraBoardListAdapterThumbnail.notifyDataSetChanged();
            }
        }
    }

    /**
     * Like refreshItemEx, but it also empties the row's file list, for a post whose images were
     * removed.
     */
    private void deleteImageItemEx(Intent intent){
        if(mViewPostion >= 0 && mViewPostion < mBoardListItemEx.getResult().getContent().size()) {
            int nCommentCount = intent.getIntExtra("comment_cnt", -1);
            int nGoodCount = intent.getIntExtra("wr_good", -1);
            int nHitCount = intent.getIntExtra("wr_hit", -1);

            mBoardListItemEx.getResult().getContent().get(mViewPostion).getWrFile().clear();
            if(nHitCount >= 0){
                mBoardListItemEx.getResult().getContent().get(mViewPostion).setWrHit(nHitCount);
            }
            if(nCommentCount >= 0){
                mBoardListItemEx.getResult().getContent().get(mViewPostion).setWrComment(nCommentCount);
            }
            if(nGoodCount >= 0){
                mBoardListItemEx.getResult().getContent().get(mViewPostion).setWrGood(nGoodCount);
            }

            if("notice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                mExtraBoardNoticeAdapter.notifyDataSetChanged();
            } else {
                mExtraBoardListAdapterList.notifyDataSetChanged();
                mExtraBoardListAdapterThumbnail.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Removes the row opened last and deletes the stored page named after the board, so the
     * removed post is not shown from storage next time.
     */
    private void deleteItemEx(){
        if(mViewPostion >= 0 && mViewPostion < mBoardListItemEx.getResult().getContent().size()){
            mBoardListItemEx.getResult().getContent().remove(mViewPostion);
            
            if("notice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])){
                mExtraBoardNoticeAdapter.notifyDataSetChanged();
            } else {
                mExtraBoardListAdapterList.notifyDataSetChanged();
                mExtraBoardListAdapterThumbnail.notifyDataSetChanged();
            }
            
            String strBoardName = Config.ARRAY.BOARD_LIST[mBoardIndex] + "_board_json.cbb";
            mRioFileIO.deleteInternalFile(strBoardName);
        }
    }
    
    /**
     * Dispatches by request code: 1 and 2 bring an image to edit, 13 the write choice, 14 the
     * write form, 15 the post view, 26 the profile and 16 the image effect screen. The super call
     * runs after every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            case 1: // camera
                {
                    if (resultCode == RESULT_OK) {
                        mStrImageFilePath = ExtraUtilImage.getLastPicturePath(this);
                        mPrevActivity = 1;
                        showActivityImageRotate();
                    }
                }
            break;
            case 2: // album
                {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            mStrImageFilePath = ExtraUtilImage.getPicturePath(this, data.getData());
                            mPrevActivity = 2;
                            showActivityImageRotate();
                        }
                    }
                }
            break;
            case 13: // write select
                {
                    // The chooser reports its choice as a result code other than RESULT_OK;
                    // RESULT_CANCELED (0) matches no choice in doSelect and does nothing.
                    if(resultCode != RESULT_OK){
                        doSelect(resultCode);
                    }
                }
            break;
            case 14: // write form
                {
                    // The image handed to the write form is deleted whether or not the post was
                    // saved; a saved post reloads page 1.
                    if(data != null){
                        mStrImageFilePath = data.getStringExtra("image_file");
                        if(mRioFileIO.existsFile(mStrImageFilePath)){
                            mRioFileIO.deleteFile(mStrImageFilePath);
                        }
                    }
                    
                    if(resultCode == RESULT_OK){
                        getBoardList(1, true, mIsRefresh, mStrDate);
                    }
                }
            break;
            case 15: // board view
                {
                    // Result 4 removes the row, 10 strips its images and updates counts, 5 updates
                    // counts only, and RESULT_OK reloads page 1; the position is cleared in every
                    // case.
                    if(resultCode == 4){
                        deleteItemEx();
                    } else if(resultCode == 10){
                        if(data != null){
                            deleteImageItemEx(data);
                        }
                    } else if(resultCode == 5){
                        if(data != null){
                            refreshItemEx(data);
                        }
                    } else if(resultCode == RESULT_OK){
                        getBoardList(1, true, mIsRefresh, mStrDate);
                    }
                    
                    mViewPostion = -1;
                }
            break;
            case 26: // member profile
                {
                    // Result 15 from the profile reloads page 1.
                    if(resultCode == 15){
                        getBoardList(1, true, mIsRefresh, mStrDate);
                        mViewPostion = -1;
                    }
                }
            break;
            case 16: // image effect
                {
                    // A finished edit opens the write form with the edited path; a cancel or
                    // result 6 goes back to the source with the reverse slide, deleting the unused
                    // camera shot first.
                    if(resultCode == RESULT_OK){
                        mStrImageFilePath = data.getStringExtra("image_file");
                        showActivityWriteForm(false);
                    } else if(resultCode == RESULT_CANCELED || resultCode == 6){
                        if(mPrevActivity == 1){
                            if(mRioFileIO.existsFile(mStrImageFilePath)){
                                mRioFileIO.deleteFile(mStrImageFilePath);
                            }
                            doTakePhotoAction(true);
                        } else if(mPrevActivity == 2){
                            doTakeAlbumAction(true);
                        }
                    }
                }
            break;
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears both adapters' caches and recycles the view tree before the framework tears the
     * activity down.
     */
    @Override
    protected void onDestroy(){
        if(mExtraBoardListAdapterList != null){
            mExtraBoardListAdapterList.clearCache();
        }

        if(mExtraBoardListAdapterThumbnail != null){
            mExtraBoardListAdapterThumbnail.clearCache();
        }

        RioRecycle.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }

    /**
     * The exit slide is applied only when leaving by back, not when another screen covers this
     * one.
     */
    @Override
    protected void onPause(){
        if(mIsBackPressed == true){
            overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
        }
        super.onPause();
    }
}

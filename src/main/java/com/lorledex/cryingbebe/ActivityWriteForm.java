/*
 * Runs the post-writing screen: text with inline emoticons, up to five attached images, per-board
 * option checkboxes and a category choice, sent to the server through WebScheduler. onCreate reads
 * the board index and button settings from the launching Intent, binds the views, shapes the form
 * from the board's name in Config.ARRAY.BOARD_LIST, pulls in images or text passed by Intent or
 * ACTION_SEND, then posts a Handler message that checks the session. The five image slots are
 * parallel arrays (path, bitmap, frame, thumbnail, mask) sharing one index, and filled paths are
 * kept packed from slot 0. Emoticons are tab-delimited text tags covered by an ImageSpan, picked
 * from a PopupWindow sized to the keyboard height measured by a layout listener and stored in
 * preferences. Child screens report back through onActivityResult with request codes 2 (album), 16
 * (image effect) and 25 (category).
 */
package com.lorledex.cryingbebe;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorledex.cryingbebe.adapter.ExtraEmoticonAdapter;
import com.lorledex.cryingbebe.adapter.ExtraEmoticonsGridAdapter;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.item.ExtraEmoticonItemEx;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.WriteContentErrorStringItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioString;
import com.belvevel.util.RioWidget;
import com.belvevel.widget.RioProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 이미지삽입, 이모티콘 기능 포함하는 액티비티
 */

public class ActivityWriteForm extends FragmentActivity {

    private final String TAG = ActivityWriteForm.class.getSimpleName();
    private final boolean DEBUG = false;

    // 상수
    private final int MAX_IMAGE_UPLOAD = 5; // 사진 업로드 개수

    // 멤버변수
    private RioProgressDialog mRioProgressDialog = null; // 글 저장 중인 화면을 위한 멤버변수
    private ExtraCustomDialog mExtraCustomDialog = null; // 팝업 다이얼로그를 위한 멤버변수
    private TextView mTextViewTitle = null; // 게시판 명을 위한 멤버변수
    private ExtraDrawableButton mExtraDrawableButtonWrite = null; // "write_btn" drawable button을 위한 멤버변수
    private ExtraDrawableButton mExtraDrawableButtonSelect = null; // 선택된 카테고리 이름을 위한 멤버변수
    private ScrollView mScrollViewScroll = null; // "Scroll" scroll view를 위한 멤버변수
    private EditText mEditTextContent = null; // "content" edit text를 위한 멤버변수
    /**
     * Slot i of this array and of the thumbnail, mask, delete-button, path and bitmap arrays all
     * describe the same image; the loops in this class use a literal 5 for their length, so all
     * six arrays must stay five long.
     */
    private FrameLayout[] mFrameLayoutImage = { // "Image_choice" frame layout을 위한 멤버변수
            null, null, null, null, null
    };
    private ImageView[] mImageViewThumbnail = { // "thumbnail" image view를 위한 멤버변수
            null, null, null, null, null
    };
    private LinearLayout[] mLinearLayoutThumbnailMask = { // "thumbnail_mask" linear layout을 위한 멤버변수
            null, null, null, null, null
    };
    private ExtraDrawableButton[] mExtraDrawableButtonSubtraction = { // "subtraction" drawable button을 위한 멤버변수
            null, null, null, null, null
    };
    private ExtraDrawableButton mExtraDrawableButtonAddImage = null; // "add_image" button을 위한 멤버변수
    private LinearLayout mLinearLayoutClassification = null; // 종류선택 전체를 위한 멤버변수
    private boolean mIsFirst = true; // 처음시작 감지를 위한 멤버변수
    /**
     * An empty string or null marks a free slot. Filled slots stay contiguous from index 0: new
     * images go into the first free slot, and deleting shifts later paths left. nImageCount counts
     * the non-empty entries.
     */
    private String[] mStrImageFilePath = { // 이미지 파일주소를 위한 멤버변수
            "", "", "", "", ""
    };
    /**
     * Thumbnails decoded by loadBitmapImage for the matching path slot; each is recycled before it
     * is replaced and again in onDestroy. onBackPressed treats a null slot 0 as "no image
     * attached".
     */
    private Bitmap[] mBitmapImage = { // 이미지 비트맵을 위한 멤버변수
            null, null, null, null, null
    };
    /**
     * Index into both Config.ARRAY.BOARD_LIST and Config.ARRAY.BOARD_TITLE. It is 0 when the
     * Intent has no "bo_index", -1 ends the activity, and a category result can replace it.
     */
    private int mBoardIndex = 0; // 받아올 게시판 구분을 위한 멤버변수
    /**
     * Set only for the growth_diary and qna boards; when true, sendPosting adds the wr_option
     * secret field to every request.
     */
    private boolean mIsSecret = false; // 비밀글 체크를 위한 멤버변수
    private SlidingMenu mSlidingMenu = null; // SlidingMenu를 위한 멤버변수
    private ExtraActionButton mActionButton = null; // SlidingMenu Action Button을 위한 멤버변수
    private CheckBox mCheckBoxIsAgonize = null; // "is_agonize" check box를 위한 멤버변수
    private CheckBox mCheckBoxIsSecret = null; // "secret" check box를 위한 멤버변수
    private CheckBox mCheckBoxIsMask = null; // "mask_thumbnail" check box를 위한 멤버변수
    /**
     * May be null, because getStringExtra returns null for a missing extra; sendPosting sends it
     * as "sca", turning null into an empty string.
     */
    private String mCategoryName = ""; // 글종류 선택할 때 받아오는 카테고리 이름을 위한 멤버변수

    // 이모티콘 멤버변수
    private ArrayList<ExtraEmoticonItemEx> mEmoticonListItemEx = null; // "<ExtraEmoticonListItemEx>" array list를 위한 멤버변수
    private ExtraEmoticonAdapter mExtraEmoticonListAdapterList = null; // "<ExtraEmoticonListItemEx>" array list adapter를 위한 멤버변수
    private LinearLayout mLinearLayoutPage = null; // 페이지 표시 이미지를 위한 멤버변수
    private ArrayList<LinearLayout> mArrayPageItemEx = null; // 페이지 표시 이미지를 위한 array list를 위한 멤버변수
    private View mEmoticonPopUpView = null; // 이모티콘 뷰를 위한 멤버변수
    private LinearLayout mLinearLayoutParent = null; // 부모 뷰를 위한 멤버변수
    private ViewPager mViewPagerEmoticon = null; // 이모티콘 전체를 위한 멤버변수
    private LinearLayout mLinearLayoutEmoticonCover = null; // 이모티콘 뷰 커버를 위한 멤버변수
    private ExtraDrawableButton mExtraDrawableButtonEmoticon = null; // 이모티콘 버튼을 위한 멤버변수
    /**
     * Written by the global layout listener on every layout pass; EmoticonSetVisibility reads it
     * to decide whether the cover view must take the keyboard's place.
     */
    private boolean mIsKeyBoardVisible = false; // 키보드의 열림 상태확인을 위한 멤버변수
    /**
     * Set when no keyboard height has been stored yet. The next layout pass that sees an open
     * keyboard clears it and shows the popup at the measured height.
     */
    private boolean mIsinitEmoticonHeight = false; // 이모티콘의 초기높이 설정을 위한 멤버변수
    private PopupWindow mPopupWindow = null; // EditText의 이모티콘에 사용되는 키보드를 이모티콘으로 변경해주는 show pop up을 위한 멤버변수
    /**
     * Keyboard height from the previous layout pass. A drop of more than 50 pixels between passes
     * closes the emoticon popup.
     */
    private int mPreviousHeightDiffrence = 0; // 키보드 높이의 이전값을 저장하는 멤버변수
    /**
     * Set just before finishing on a back press so onPause plays the slide-out animation.
     */
    private boolean mIsBackPressed = false; // 백버튼 눌린 감지를 위한 멤버변수

    // 글등록 버튼이 아닌 카테고리 버튼에서 글등록하기위한 변수들
    private RioFileIO mRioFileIO = null; // File stream 처리를 위한 멤버변수
    /**
     * Together with mStrBtnCaName and mStrBtnText this picks the add-image button's look; see the
     * condition in setWriteForm.
     */
    private boolean mIsBtnText = false; // 각 버튼별 모드 구분을 위한 멤버변수
    private String mStrBtnCaName = ""; // 선택된 카테고리 이름을 체크하기 위한 멤버변수
    private String mStrBtnText = ""; // 버튼의 이름 및 버튼모양을 바꾸기 위한 멤버변수

    /**
     * 초기화 및 setting
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass gets null, so no saved state is restored into it and the form is rebuilt
        // from the Intent alone each time.
        super.onCreate(null);
        setContentView(R.layout.activity_write_form);
        // 세로모드 고정
        setScreenOrientationPortrait();
        // Must run first: initialize and the form setup below index Config.ARRAY arrays with
        // mBoardIndex.
        getBoardIndex();      // Intent에서 게시판 정보 가져오기
        // getBoardIndex has already called finish for -1; returning here keeps the rest from
        // indexing the board arrays with -1.
        if (mBoardIndex == -1) {
            return;
        }
        initialize();         // 화면 초기화
        setWriteBoardName();  // 시작 시 글 작성 보드 제목 설정
        setWriteForm();       // 폼 작성 시 그 게시판에 맞게 수정
        hideAgonize();        // 종류를 지정하지 않는 게시판은 숨기기
        // The action button has to exist before createQuickMenu, which hands the new SlidingMenu
        // to it.
        createActionButton(); // SlideMenu 액션 버튼 생성
        createQuickMenu();    // SlideMenu 퀵 메뉴 생성함수
        setTitleSize();       // writing_btn 이미지 정보를 가져와서 사이즈 조절
        getImageData();       // Intent에서 이미지 경로 정보 가져오기
        getActionSend();      // 타 어플리케이션에서 이미지 및 텍스트 정보 가져오기
        // Only posts a message, so the session check runs after onCreate and the rest of the
        // current main-thread work.
        webSessionState();    // 세션 상태 체크하여 로그인 필요하다고 판단된다면 Intro 화면으로 보냄
    }

    /**
     * Any IllegalStateException from the platform is ignored and the orientation stays as it was.
     */
    private void setScreenOrientationPortrait() { // 세로모드 고정함수
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Creates the dialogs, sliding menu, emoticon list and adapter, then binds every view. The
     * emoticon pager and page-dot row live inside the separately inflated popup layout, so they
     * are looked up on mEmoticonPopUpView, not on the activity.
     */
    private void initialize() { // 초기화 함수

        mExtraCustomDialog = new ExtraCustomDialog(this); // 팝업 다이얼로그 초기화
        mRioProgressDialog = new RioProgressDialog(this); // 데이터 받는 중인 화면 초기화
        mSlidingMenu = new SlidingMenu(this); // SlidingMenu 초기화
        // 이모티콘 초기화
        mEmoticonListItemEx = new ArrayList<ExtraEmoticonItemEx>(); // 이모티콘 배열 초기화
        // The adapter keeps this list, which stays empty until setEmoticonList fills it on first
        // window focus.
        mExtraEmoticonListAdapterList = new ExtraEmoticonAdapter(ActivityWriteForm.this, R.layout.row_emoticon_grid, mEmoticonListItemEx, mKeyClickListener); // 이모티콘 배열 adapter 초기화
        mArrayPageItemEx = new ArrayList<LinearLayout>(); // 이모티콘 배열 표시 점 초기화
        mRioFileIO = new RioFileIO(this); // 파일 입출력 정의
        mEmoticonPopUpView = getLayoutInflater().inflate(R.layout.emoticons_popup, null); // 이모티콘 화면
        // 각 화면 표시될 글자들
        mLinearLayoutParent = (LinearLayout)findViewById(R.id.ActivityWriteForm_LinearLayout_parent);
        mTextViewTitle = (TextView)findViewById(R.id.ActivityWriteForm_TextView_Title);
        mExtraDrawableButtonWrite = (ExtraDrawableButton)findViewById(R.id.ActivityWriteForm_ExtraDrawableButton_Write); // 글 등록버튼
        mExtraDrawableButtonSelect = (ExtraDrawableButton)findViewById(R.id.ActivityWriteForm_Button_Group_Category); // 현재 글을 작성할 글 종류
        mScrollViewScroll = (ScrollView)findViewById(R.id.ActivityWriteForm_ScrollView_Scroll);
        mEditTextContent = (EditText)findViewById(R.id.ActivityWriteForm_EditText_Content); // 작성글
        // Frame layout 목록
        mFrameLayoutImage[0] = (FrameLayout)findViewById(R.id.ActivityWriteForm_FrameLayout_Image);
        mFrameLayoutImage[1] = (FrameLayout)findViewById(R.id.ActivityWriteForm_FrameLayout_Image2);
        mFrameLayoutImage[2] = (FrameLayout)findViewById(R.id.ActivityWriteForm_FrameLayout_Image3);
        mFrameLayoutImage[3] = (FrameLayout)findViewById(R.id.ActivityWriteForm_FrameLayout_Image4);
        mFrameLayoutImage[4] = (FrameLayout)findViewById(R.id.ActivityWriteForm_FrameLayout_Image5);
        // Image view 목록
        mImageViewThumbnail[0] = (ImageView)findViewById(R.id.ActivityWriteForm_ImageView_Thumbnail);
        mImageViewThumbnail[1] = (ImageView)findViewById(R.id.ActivityWriteForm_ImageView_Thumbnail2);
        mImageViewThumbnail[2] = (ImageView)findViewById(R.id.ActivityWriteForm_ImageView_Thumbnail3);
        mImageViewThumbnail[3] = (ImageView)findViewById(R.id.ActivityWriteForm_ImageView_Thumbnail4);
        mImageViewThumbnail[4] = (ImageView)findViewById(R.id.ActivityWriteForm_ImageView_Thumbnail5);
        // Linear layout 목록
        mLinearLayoutThumbnailMask[0] = (LinearLayout)findViewById(R.id.ActivityWriteForm_LinearLayout_Thumbnail_Mask);
        mLinearLayoutThumbnailMask[1] = (LinearLayout)findViewById(R.id.ActivityWriteForm_LinearLayout_Thumbnail_Mask2);
        mLinearLayoutThumbnailMask[2] = (LinearLayout)findViewById(R.id.ActivityWriteForm_LinearLayout_Thumbnail_Mask3);
        mLinearLayoutThumbnailMask[3] = (LinearLayout)findViewById(R.id.ActivityWriteForm_LinearLayout_Thumbnail_Mask4);
        mLinearLayoutThumbnailMask[4] = (LinearLayout)findViewById(R.id.ActivityWriteForm_LinearLayout_Thumbnail_Mask5);
        // Drawable button 목록
        mExtraDrawableButtonSubtraction[0] = (ExtraDrawableButton)findViewById(R.id.ActivityWriteForm_ExtraDrawableButton_subtractionImage);
        mExtraDrawableButtonSubtraction[1] = (ExtraDrawableButton)findViewById(R.id.ActivityWriteForm_ExtraDrawableButton_subtractionImage2);
        mExtraDrawableButtonSubtraction[2] = (ExtraDrawableButton)findViewById(R.id.ActivityWriteForm_ExtraDrawableButton_subtractionImage3);
        mExtraDrawableButtonSubtraction[3] = (ExtraDrawableButton)findViewById(R.id.ActivityWriteForm_ExtraDrawableButton_subtractionImage4);
        mExtraDrawableButtonSubtraction[4] = (ExtraDrawableButton)findViewById(R.id.ActivityWriteForm_ExtraDrawableButton_subtractionImage5);
        // 종류선택 전체
        mLinearLayoutClassification = (LinearLayout)findViewById(R.id.ActivityWriteForm_Classification);
        // 이모티콘
        mExtraDrawableButtonEmoticon = (ExtraDrawableButton)findViewById(R.id.ActivityWriteForm_ExtraDrawableButton_Emoticon);
        mLinearLayoutEmoticonCover = (LinearLayout)findViewById(R.id.ActivityWriteForm_LinearLayout_Emoticon_Cover);
        mViewPagerEmoticon = (ViewPager)mEmoticonPopUpView.findViewById(R.id.EmoticonsPopup_ViewPager_Emoticon); // 이모티콘 전체 표시 화면
        mLinearLayoutPage = (LinearLayout)mEmoticonPopUpView.findViewById(R.id.EmoticonsPopup_LinearLayout_Page); // 페이지 표시 이미지 화면
        // Starts at the keyboard_height dimension and is resized to the measured keyboard height
        // before each show. It is not focusable, so the EditText keeps focus and input while the
        // grid is up.
        mPopupWindow = new PopupWindow(mEmoticonPopUpView, ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.keyboard_height), false); // 키보드 대신 팝업 뷰
        // 이미지 추가
        mExtraDrawableButtonAddImage = (ExtraDrawableButton)findViewById(R.id.ActivityWriteForm_Add_Image);
        // 종류선택 목록
        mCheckBoxIsAgonize = (CheckBox)findViewById(R.id.ActivityWriteForm_CheckBox_IsAgonize); // 고민게시판 선택
        mCheckBoxIsSecret = (CheckBox)findViewById(R.id.ActivityWriteForm_CheckBox_IsSecret); // 비밀글
        mCheckBoxIsMask = (CheckBox)findViewById(R.id.ActivityWriteForm_CheckBox_IsMask); // 섬네일 마스크 여부 체킹

        // 누를 시 생기는 이벤트
        mExtraDrawableButtonWrite.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonSelect.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonEmoticon.setOnClickListener(mOnClickListener);
        mEditTextContent.setOnClickListener(mOnClickListener);
        // 삭제 버튼
        for (int i=0; i<5; i++) {
            mExtraDrawableButtonSubtraction[i].setOnClickListener(mOnClickListener);
        }
        // 이미지 추가 버튼
        mExtraDrawableButtonAddImage.setOnClickListener(mOnClickListener);
        // 이모티콘 페이지 change
        mViewPagerEmoticon.setOnPageChangeListener(mOnPageChangeListener);
        // 데이터 받는 중인 창 설정
        mRioProgressDialog.setCancelable(false);
        mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);

        // Lets the EditText keep drags that the surrounding ScrollView would otherwise take over.
        mEditTextContent.setOnTouchListener(mOnTouchListener); // EditText 터치 제어를 위한 리스너

        checkKeyboardHeight(mLinearLayoutParent); // 키보드 열려있는 상태 찾기
        mEditTextContent.addTextChangedListener(mTextWatcher); // 텍스트 변화 감지 리스너

        // Reads BOARD_LIST with mBoardIndex, which is why getBoardIndex must already have run.
        if ("growth_diary".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])) { // 성장일기 게시판에만 처리
            mEditTextContent.setHint(R.string.board_growth_note_please_touch_write);
        }
    }

    /**
     * 웹세션 수신
     */

    private void webSessionState() { // 세션 상태 체크하여 로그인 필요하다고 판단된다면 Intro 화면으로 보냄
        mHandler.sendEmptyMessage(0);
    }

    private void getWebSession() {
        // With no auth key stored, the user is sent to the intro screen and this activity
        // finishes.
        if (WebSession.getMbAuthKey(ActivityWriteForm.this) == null) { // 세션이 존재하지 않을 경우엔 Intro 화면으로
            showActivityIntroduce();
        }
    }

    /**
     * finish() removes this screen from the back stack, so going back from the intro does not
     * return to the form.
     */
    private void showActivityIntroduce() { // Intro 화면 보여주기
        Intent activityIntroduce = new Intent(ActivityWriteForm.this, ActivityIntroduce.class);
        startActivity(activityIntroduce);
        finish();
    }


    /**
     * 키보드 열려있는 상태에 따른 처리
     */

    private void checkKeyboardHeight(final View parentLayout) { // 키보드 열려있는 상태 찾기
        // 키보드 변화상태 리스너 지정

        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Runs on every layout of the parent. keypadHeight is the display height minus the
            // bottom of the visible window frame. Example: display 1920 px, visible bottom 1100 px
            // gives 820 px, so the keyboard counts as open. If the next pass gives 0, the drop of
            // 820 exceeds 50 and the emoticon popup is closed, because keyboard and popup went
            // away together.
            @Override
            public void onGlobalLayout() {
                // 리스너 일 동안 계속 계산되는 값

                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);

                int screenHeight = RioDisplay.getDisplayHeight(ActivityWriteForm.this);
                int keypadHeight = screenHeight - r.bottom;

                // 키보드와 이모티콘을 한번에 열거나 닫을때 예외처리
                if ((mPreviousHeightDiffrence - keypadHeight) > 50) {
                    EmoticonSetVisibility(false);
                }
                mPreviousHeightDiffrence = keypadHeight;

                // Any gap over 100 px counts as an open keyboard. Its height is stored under
                // "emoticon_view_height" for EmoticonSetVisibility and is applied to the cover
                // view, so the cover is already the right size when it is shown.
                if (keypadHeight > 100) {
                    // 키보드가 열렸다고 판정되는 높이(100)는 DisPlay마다 달라질수 있으므로 고려해야 함

                    mIsKeyBoardVisible = true;
                    // 전에 담은 키보드 높이 임시저장
                    RioPreferences.saveInteger(ActivityWriteForm.this, "emoticon_view_height", keypadHeight);
                    // 이모티콘 뷰를 키보드 높이만큼 미리 세팅
                    RioWidget.setHeight(mLinearLayoutEmoticonCover, keypadHeight);
                    // 첫 실행 시 초기 이모티콘 높이 설정
                    if (mIsinitEmoticonHeight) {
                        // Reached only after EmoticonSetVisibility found no stored height and
                        // opened the keyboard to measure it. The cover stays hidden because the
                        // keyboard already takes that space, and the popup opens at the height
                        // just measured.
                        mIsinitEmoticonHeight = false;
                        // 이모티콘 뷰 숨기기
                        mLinearLayoutEmoticonCover.setVisibility(View.GONE);
                        // 미리 담은 키보드높이만큼 팝업창 설정
                        mPopupWindow.setHeight(keypadHeight);
                        // 팝업창을 부모레이아웃 하단에 띄우기
                        mPopupWindow.showAtLocation(mLinearLayoutParent, Gravity.BOTTOM, 0, 0);
                    }

                } else {
                    // 키보드가 닫혔다고 판정되는 높이(100)는 DisPlay마다 달라질수 있으므로 고려해야 함
                    mIsKeyBoardVisible = false;
                }
            }
        });
    }


    /**
     * 이모티콘 처리
     */

    private Bitmap getEmoticonBitmap(String strPath) { // 각 이모티콘의 모델 이미지를 생성하는 함수
        // Builds the bitmap for one emoticon from the assets folder named by emoticon_directory,
        // scaled to an 80 dp square for the ImageSpan.
        int width = (int)RioDisplay.convertDpToPixel(ActivityWriteForm.this, 80);
        int height = (int)RioDisplay.convertDpToPixel(ActivityWriteForm.this, 80);

        AssetManager amAssetManager = this.getAssets();
        InputStream isStream = null;

        try {
            // If opening fails, the stack trace is printed and the stream stays null, and decoding
            // goes on with that null stream.
            isStream = amAssetManager.open(getString(R.string.emoticon_directory) + strPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inDither = true;

        // 화면 높이에 따라 샘플링 크기 결정
        int nDisPlayHeight = RioDisplay.getDisplayHeight(ActivityWriteForm.this);
        // Integer division: a display shorter than 1500 px decodes at half size. Example: 1280 / 5
        // = 256 < 300 gives sample size 2; 1920 / 5 = 384 gives 1; 1500 / 5 = 300 is not below
        // 300, so it gives 1.
        if (nDisPlayHeight/5 < 300) {
            opts.inSampleSize = 2;
        } else {
            opts.inSampleSize = 1;
        }

        Bitmap bitmap = BitmapFactory.decodeStream(isStream, null, opts);
        if (isStream != null) {
            try {
                isStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Whatever sample size was used, the result is scaled to the fixed 80 dp square.
        bitmap = ExtraUtilImage.bitmapResizing(width, height, bitmap);

        return bitmap;
    }


    /**
     * 작성 게시물의 카테고리에 따른 처리
     */

    private void setWriteBoardName() { // 시작 시 글 작성 보드 제목 설정
        // Boards in this list show only the board title, and only when no category is set. Other
        // boards except comparison show "title/category" once a category exists. The comparison
        // board gets neither, so the button keeps its layout text.
        if ("growth_diary".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                || "qna".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                || "event_notes".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                || "experience_notes".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                || "baby_contest".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                || "food_recipe".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                || "anonymity".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                || "photobook_notes".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                || "insurance_notes".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])) { // 성장일기, Q&A, 이벤트 후기, 체험 후기, 아름다운 아기, 맘스 레시피, 고민 게시판, 포토북 후기, 보험 후기 예외처리
            if ("".equals(mCategoryName) || null == mCategoryName) {
                mExtraDrawableButtonSelect.setText(getString(Config.ARRAY.BOARD_TITLE[mBoardIndex]));
            }
        } else if (!"comparison".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])) {
            if (mCategoryName != null && !"".equals(mCategoryName)) {
                mExtraDrawableButtonSelect.setText(getString(Config.ARRAY.BOARD_TITLE[mBoardIndex]) + "/" + mCategoryName);
            }
        }
    }

    /**
     * The advice board shows the secret checkbox and hides and unchecks the agonize one; every
     * other board does the opposite. onActivityResult case 25 repeats this choice and must be kept
     * in step.
     */
    private void setWriteForm() { // 폼 작성 시 그 게시판에 맞게 수정
        if ("advice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])) {
            mCheckBoxIsAgonize.setVisibility(View.GONE);
            mCheckBoxIsAgonize.setChecked(false);
            mCheckBoxIsSecret.setVisibility(View.VISIBLE);
        } else {
            mCheckBoxIsAgonize.setVisibility(View.VISIBLE);
            mCheckBoxIsSecret.setVisibility(View.GONE);
            mCheckBoxIsSecret.setChecked(false);
        }

        if (mIsBtnText) {
            // && binds tighter than ||, so the box style with text is used when (no button
            // category and some button text) or (button category equals the current category and
            // some button text). Example: btn_ca_name "", btn_text "X" gives the box style
            // labelled "X"; a btn_ca_name that does not match with a non-empty text gives the
            // plain icon.
            if ("".equals(mStrBtnCaName) && !"".equals(mStrBtnText) || (mStrBtnCaName.equals(mCategoryName) && !"".equals(mStrBtnText))) { // 버튼 텍스트가 지정된 경우 사진 추가 버튼 모양 변경
                mExtraDrawableButtonAddImage.setBackgroundResource(R.drawable.bg_photo_add_box);
                mExtraDrawableButtonAddImage.setText(mStrBtnText);
            } else {
                mExtraDrawableButtonAddImage.setBackgroundResource(R.drawable.bg_photo_add);
                mExtraDrawableButtonAddImage.setText("");
            }
        } else {
            mExtraDrawableButtonAddImage.setBackgroundResource(R.drawable.bg_photo_add);
            mExtraDrawableButtonAddImage.setText("");
        }
    }


    /**
     * 타 어플리케이션을 통한 전달
     */

    private void getActionSend() { // 타 어플리케이션에서 이미지 및 텍스트 정보 가져오기
        // Intent 구함
        Intent intent = getIntent();
        // Intent action을 구한다
        String action = intent.getAction();
        // Intent type을 구한다
        String type = intent.getType();

        // ACTION_SEND를 통한 실행이고 type이 있는 경우
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent);
            } else if (type.startsWith("image/")) { // 이미지 데이터가 있는 경우
                try {
                    handleSendImage(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 텍스트 데이터가 있는 경우
    private void handleSendText(Intent intent) {
    // 다른 어플리케이션에서 전송받은 데이터를 구한다
    String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

    // 데이터가 있으면
    if (sharedText != null) {
        // Replaces any existing content rather than appending.
        mEditTextContent.setText(sharedText);
    }
}
    // 이미지 데이터가 있는 경우
    private void handleSendImage(Intent intent) throws IOException {
        // 이미지의 URI를 구한다
        Uri imageUri = (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // 텍스트 데이터를 구한다
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        // 데이터가 있으면
        if (sharedText != null) {
            // Shared text that comes with an image also replaces the content before the image is
            // handled.
            mEditTextContent.setText(sharedText);
        }

        if (imageUri != null) {
            // 이미지의 URI scheme를 구한다
            String scheme = imageUri.getScheme();

            String strFile = null;

            // 파일 경로 컬럼
            final String projection[] = {MediaStore.MediaColumns.DATA};

            // A content URI has no usable path. On API 24 and later the image is decoded through a
            // read-only file descriptor and saved as a file in the app's external cache "_image"
            // folder, named from the URI's last path part. Older versions read the file path from
            // the MediaStore DATA column.
            if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ParcelFileDescriptor parcelFileDescriptor = null;

                    try {
                        parcelFileDescriptor = getContentResolver().openFileDescriptor(imageUri, "r");

                        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                        // 앱 캐시 경로에 저장
                        String filePath = mRioFileIO.getFileName(imageUri.getPath());
                        strFile = mRioFileIO.getExternalAppCacheDirectory() + "/_image/" + filePath;
                        // 이전에 파일 남았으면 삭제처리 필요
                        if (mRioFileIO.existsFile(strFile)) {
                            mRioFileIO.deleteFile(strFile);
                        }
                        // 이미지 파일로 저장
                        boolean success = ExtraUtilImage.saveBitmapToFile(ActivityWriteForm.this, bitmap, strFile);

                        // The decoded bitmap is needed only to write the file, so it is recycled
                        // right after saving.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }

                        if (parcelFileDescriptor != null) {
                            parcelFileDescriptor.close();
                        }
                        // A failed save shows a toast and stops without opening the effect screen.
                        if (!success) { // 저장 실패 시
                            Toast.makeText(getBaseContext(), R.string.invitation_fail, Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Log.e("MainActivity", "File not found.");

                        if (parcelFileDescriptor != null) {
                            parcelFileDescriptor.close();
                        }

                        return;
                    }
                } else {
                    Cursor c = getContentResolver().query(imageUri, projection, null, null, null);
                    c.moveToFirst();
                    final int column_index = c.getColumnIndex(projection[0]);
                    strFile = c.getString(column_index);
                    c.close();
                }
            } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                // A file URI already carries a usable path; any other scheme is passed on as the
                // whole URI string.
                strFile = imageUri.getPath();
            } else {
                strFile = imageUri.toString();
            }

            // Paths inside this app's private data directory are refused, so a shared intent
            // cannot have the app upload its own internal files.
            if (isAppPrivateFile(strFile)) { // 앱 내부 데이터 영역의 파일은 사용하지 않음
                Log.e("MainActivity", "File not accessible.");
                return;
            }

            // The chosen file goes through ActivityImageEffect with request code 16; its result is
            // put in the first free image slot in onActivityResult.
            Intent intentAction = new Intent(ActivityWriteForm.this, ActivityImageEffect.class);
            intentAction.putExtra("image_file", strFile);
            intentAction.putExtra("bo_index", mBoardIndex);
            startActivityForResult(intentAction, 16);
        }
    }


    /**
     * Canonical paths resolve ".." parts and symbolic links before comparing, so an indirect path
     * pointing into the data directory still matches. The added separator keeps a sibling such as
     * "<dataDir>x" from matching the prefix. Example: with dataDir "/d/app", "/d/app/../app/f"
     * becomes "/d/app/f" and returns true. null returns false; an IOException returns true, which
     * refuses the path.
     */
    private boolean isAppPrivateFile(String strPath) { // 경로가 앱 내부 데이터 영역 안에 있는지 확인
        if (strPath == null) {
            return false;
        }
        try {
            String strDataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String strCanonical = new File(strPath).getCanonicalPath();
            return strCanonical.equals(strDataDir) || strCanonical.startsWith(strDataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * The growth_diary and qna boards take no category, so the whole classification row and the
     * category button are hidden.
     */
    private void hideAgonize() { // 종류를 지정하지 않는 게시판은 숨기기
        if ("growth_diary".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) || "qna".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])) { // 성장일기, Q&A는 종류를 따로 지정하지 않으므로 숨김처리
            mCheckBoxIsAgonize.setVisibility(View.GONE);
            mExtraDrawableButtonSelect.setVisibility(View.GONE);
            mLinearLayoutClassification.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a 45 dp square action button bound to this activity; the sliding menu is attached to
     * it later in createQuickMenu.
     */
    private void createActionButton() { // SlideMenu 액션 버튼 생성
        int width = (int)RioDisplay.convertDpToPixel(ActivityWriteForm.this, 45);

        int height = (int)RioDisplay.convertDpToPixel(ActivityWriteForm.this, 45);

        mActionButton = new ExtraActionButton(ActivityWriteForm.this);
        mActionButton.setActivity(ActivityWriteForm.this);
        mActionButton.setButtionImageResource(R.drawable.btn_action);
        mActionButton.setButtonWidth(width);
        mActionButton.setButtonHeight(height);
        mActionButton.initialize();
    }

    private void createQuickMenu() { // SlideMenu 퀵 메뉴 생성
        // Replaces the SlidingMenu built in initialize; this instance is the one attached to the
        // screen and used by the listeners and EmoticonSetVisibility.
        mSlidingMenu = new SlidingMenu(this);
        // 엑션버튼과 연계
        mActionButton.setSlidingMenu(mSlidingMenu);

        // Screen width in dp; the touch margin and menu offset below are computed from it.
        float w = RioDisplay.convertPixelToDp(ActivityWriteForm.this, RioDisplay.getDisplayWidth(ActivityWriteForm.this));

        /**
            SlideMenu Setting
         */
        // left sliding
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        // X축으로 어떻게 그림자가 만들어 질것인가 설정 shadow
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        // how wide is the shadow?
        mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(ActivityWriteForm.this, 15));
        // 가장자리 터치로 메뉴 열기
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // 터치 영역
        mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(ActivityWriteForm.this, (int)(w/1.5f)));
        // 보여지는 부분 결정
        mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(ActivityWriteForm.this, ((int) (w - 220))));
        // 메뉴가 열릴 때 흐려지는 정도
        mSlidingMenu.setFadeDegree(0.35f);
        // setBehindScrollScale(1) = fixed 1depth, setBehindScrollScale(0) = fixed 2depth
        mSlidingMenu.setBehindScrollScale(0f);

        // SLIDING_CONTENT slides only the content view, leaving the window's title area in place.
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        // The opened/closed listeners publish the open menu through ExtraSlidingMenu and clear it
        // again.
        mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
        mSlidingMenu.setOnClosedListener(mOnClosedListener);

        // 사이드 메뉴 등록
        mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
    }

    private void showSoftKeyboard(boolean isVisible) { // 소프트 키보드 display on/off
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isVisible) {
            // SHOW_IMPLICIT asks for the keyboard on the content field; hiding uses the field's
            // window token, so it works wherever focus is.
            imm.showSoftInput(mEditTextContent, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
        }
    }

    private void getBoardIndex() { // Intent에서 게시판 정보 가져오기
        Intent intent = getIntent();
        // A missing "bo_index" extra yields 0, the first board. The string extras are null when
        // absent.
        mBoardIndex = intent.getIntExtra("bo_index", 0);
        mCategoryName = intent.getStringExtra("ca_name");
        mIsBtnText = intent.getBooleanExtra("is_btn_text", false);
        mStrBtnCaName = intent.getStringExtra("btn_ca_name");
        mStrBtnText = intent.getStringExtra("btn_text");

        // -1 is the one value treated as invalid; other out-of-range indexes are not checked here.
        if (mBoardIndex == -1) { // 잘못 된 값이 넘어오면 종료
            finish();
            return;
        }

        // Posts to these two boards are always sent as secret; see mIsSecret in sendPosting.
        if ("growth_diary".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) || "qna".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])) {
            mIsSecret = true;
        }
    }

    /**
     * Showing: the sliding menu's touch margin drops to 0 so swipes on the emoticon grid don't
     * open the menu. Hiding puts the margin back to two thirds of the screen width, dismisses the
     * popup and hides the cover.
     */
    private void EmoticonSetVisibility(boolean isVisible) { // 이모티콘 key팝업창 보여주기
        if (isVisible) {

            // slide menu touch 제어를 위해서 touch 영역 좁혀줌
            mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(ActivityWriteForm.this, 0));

            int height = RioPreferences.readInteger(ActivityWriteForm.this, "emoticon_view_height");
            // -1 is read as "no height stored yet". The keyboard is opened instead, and the layout
            // listener measures it and shows the popup (see mIsinitEmoticonHeight).
            if (height == -1) {
                mIsinitEmoticonHeight = true;
                showSoftKeyboard(true);
            } else {
                mPopupWindow.setHeight(height);
                RioWidget.setHeight(mLinearLayoutEmoticonCover, height);
                // 저장된 키보드 높이로 팝업창 띄운다
                mPopupWindow.showAtLocation(mLinearLayoutParent, Gravity.BOTTOM, 0, 0);

                // The popup covers the keyboard area. When no keyboard is open, the cover view
                // takes up that height so the content is pushed up instead of sitting under the
                // popup; with the keyboard open, the keyboard already provides the space.
                if (!mIsKeyBoardVisible) { // 소프트 키보드가 내려간 상태면
                    // 이모티콘이 펴진다
                    mLinearLayoutEmoticonCover.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutEmoticonCover.setVisibility(View.GONE);
                }
            }

        } else {

            // slide menu touch 제어를 위해서 touch 영역 설정
            mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(ActivityWriteForm.this, RioDisplay.convertPixelToDp(ActivityWriteForm.this, RioDisplay.getDisplayWidth(ActivityWriteForm.this) / 1.5f)));

            mPopupWindow.dismiss();
            mLinearLayoutEmoticonCover.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the popup; when opening, focus moves to the content field first, so the keyboard or
     * popup serves that field.
     */
    private void showEmoticon() { // 이모티콘 버튼 처리
        if (mPopupWindow.isShowing()) {
            EmoticonSetVisibility(false);
        } else {
            // 포커스를 에디트텍스트로 가져온다
            mEditTextContent.requestFocus();
            EmoticonSetVisibility(true);
        }
    }

    /**
     * Opens the image picker with request code 2; the result is sent on to the effect screen in
     * onActivityResult.
     */
    private void doTakeAlbumAction() { // 앨범에서 이미지를 선택하는 intent start
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }

    /**
     * Opened only when no other dialog is showing; each call replaces mExtraCustomDialog with a
     * new dialog. Confirming stores a fixed marker under "mb_anonymity_use" that differs from both
     * values the click handler checks, so later posts skip this prompt, then posts with the
     * anonymity flag set.
     */
    private void showMbAnonymitUse() { // 우회 게시판 안내 메시지
        if (!mExtraCustomDialog.isShowing()) { // 열려있지 않을때만
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog
                        .setTitleText(R.string.board_anonymity_use_msg)
                        .setMessageText(R.string.board_anonymity_use_str_msg)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            @Override public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                                RioPreferences.saveString(ActivityWriteForm.this, "mb_anonymity_use", "1111-11-11 11:11:11");
                                sendPosting(true);
                            }
                        })
                        .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                            @Override public void onNegative() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                            }
                        })
                        .show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The category screen answers with request code 25, which can change the board as well as the
     * category.
     */
    private void showActivityCategorySelect() { // 클릭시 글종류 선택화면 표시
        Intent intent = new Intent(ActivityWriteForm.this, ActivityCategorySelect.class);
        startActivityForResult(intent, 25);
    }

    /**
     * Counts non-empty paths anywhere in the five slots. Example: {"a", "", "b", "", ""} gives 2.
     */
    private int nImageCount() { // 이미지개수 찾기
        int nImageCount = 0;
        for (int i=0; i<5; i++) { // 빈 경로는 제외
            if (mStrImageFilePath[i] != null && !"".equals(mStrImageFilePath[i])) nImageCount++;
        }

        return nImageCount;
    }

    /**
     * Checks in order: content and images both missing shows one message; a missing category shows
     * another unless the board takes none. Only then is the request built and sent.
     */
    private void sendPosting(boolean isMbAnonymityUse) { // 글 작성 전송
        RioJson requestJson = new RioJson();
        WebScheduler webScheduler = new WebScheduler(ActivityWriteForm.this);

        String strWrContent = mEditTextContent.getText().toString();
        String strBoTable = Config.ARRAY.BOARD_LIST[mBoardIndex];
        String strIsAgonize = mCheckBoxIsAgonize.isChecked() ? "1" : "0"; // 고민 게시판 선택 여부
        String strSecret = mCheckBoxIsSecret.isChecked() ? "secret" : ""; // 조언 게시판 비밀글 여부
        String strIsMask = mCheckBoxIsMask.isChecked() ? "1" : "0";
        String strCategory = mCategoryName;

        if (strCategory == null) {
            strCategory = "";
        }

        // Content alone or a single image is enough to pass this check.
        if (("".equals(strWrContent) || strWrContent == null) && nImageCount() < 1) { // 내용과 이미지가 없을때
            showMessagebox(R.string.board_is_not_content);
            return;
        }

        // 구분을 선택했거나 구분이 필요 없는 게시판인 경우
        if (!("".equals(strCategory) || strCategory == null) ||
                "growth_diary".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) || "qna".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                || "event_notes".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) || "experience_notes".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                || "baby_contest".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) || "food_recipe".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                || "photobook_notes".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) || "insurance_notes".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                || "anonymity".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])) {

            // The request is sent only when a category was picked or the board is one of those
            // that take no category; the boolean options go out as "1"/"0", and secret as "secret"
            // or empty.
            requestJson.add(new RioJsonItemEx("mode", "write_update"));
            requestJson.add(new RioJsonItemEx("bo_table", strBoTable));
            requestJson.add(new RioJsonItemEx("w", "w"));
            requestJson.add(new RioJsonItemEx("wr_content", strWrContent));
            requestJson.add(new RioJsonItemEx("is_agonize", strIsAgonize));
            requestJson.add(new RioJsonItemEx("secret", strSecret));
            requestJson.add(new RioJsonItemEx("is_mask", strIsMask));
            requestJson.add(new RioJsonItemEx("sca", strCategory));

            if (mIsSecret) {
                requestJson.add(new RioJsonItemEx("wr_option", "secret")); // 성장일기와 Q&A는 비밀글만 쓸 수 있다.
            }

            // Added only when called from the anonymity prompt's confirm button.
            if (isMbAnonymityUse) {
                requestJson.add(new RioJsonItemEx("mb_anonymity_use", "1111-11-11 11:11:11"));
            }

            // onStart shows the non-cancelable progress dialog and onFinish hides it, so the
            // dialog wraps the whole upload.
            webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
                @Override
                public void onSuccess(int nCode, String strData) {
                    // 100 is the only code treated as success: the first image path goes back to
                    // the caller with RESULT_OK, the keyboard is hidden and the screen finishes.
                    // Any other code goes to showAppMessage.
                    if (nCode == 100) {
                        Intent data = new Intent();
                        data.putExtra("image_file", mStrImageFilePath[0]);

                        setResult(RESULT_OK, data);
                        showSoftKeyboard(false);
                        finish();

                        // Except for growth_diary and qna, the board list is opened after a
                        // successful post, with the current board and category.
                        if (!"growth_diary".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) && !"qna".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])) { // 성장일기, Q&A 글작성시엔 게시판을 보여주지 않음
                            activityBoardListView();
                        }
                    } else {
                        showAppMessage(nCode, strData);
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

            // With no images the request goes as-is; otherwise all five slot paths are passed,
            // empty ones included.
            if (nImageCount() < 1) {
                webScheduler.runScheduler("https://www.app-server.example/api/?", requestJson);
            } else { // 이미지 업로드가 필요한 경우
                webScheduler.runScheduler("https://www.app-server.example/api/?", requestJson, mStrImageFilePath[0], mStrImageFilePath[1], mStrImageFilePath[2], mStrImageFilePath[3], mStrImageFilePath[4]);
            }

        } else {
            // 게시판이 종류선택 가능한 게시판인데 구분을 선택하지 않았을 시
            showMessagebox(R.string.board_is_not_classification);
        }

    }

    /**
     * Opens the board list for the board just posted to, with the category used here so new posts
     * from there start in it.
     */
    private void activityBoardListView() { // 게시판 화면보여주게 하기 성공 후
        Intent intent = new Intent(getApplicationContext(), ActivityBoardList.class);
        intent.putExtra("bo_index", mBoardIndex);
        intent.putExtra("ca_name", mCategoryName); // 현재 화면 안에서 글작성할 때 사용할 카테고리

        startActivity(intent);
        overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
    }

    /**
     * Asked only when leaving with text or an image in place. "Yes" returns RESULT_CANCELED with
     * the first image path, marks a back exit for the onPause animation and finishes; "No" just
     * closes the dialog.
     */
    private void ShowBeContentMessageBox() { // 글작성창 종료시 적힌글과 이미지가 확인이 되었을시 알림창 띄우기
        if (!mExtraCustomDialog.isShowing()) { // 열려있지 않을때만
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog
                        .setMessageText(R.string.str_be_content_message)
                        .setOnPositiveClickListener(R.string.yes, new ExtraCustomDialog.OnPositiveClickListener() {
                            @Override public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                Intent data = new Intent();
                                data.putExtra("image_file", mStrImageFilePath[0]);

                                setResult(RESULT_CANCELED, data);
                                mIsBackPressed = true;
                                finish();
                            }
                        })
                        .setOnNegativeClickListener(R.string.no, new ExtraCustomDialog.OnNegativeClickListener() {
                            @Override public void onNegative() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                            }
                        })
                        .show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Single-button alert with the app name as title; like the other dialogs here it is skipped
     * while one is already showing, and exceptions from building or showing it are swallowed.
     */
    private void showMessagebox(int messageResId) { // 경고 창을 띄워주는 함수
        if (!mExtraCustomDialog.isShowing()) { // 열려있지 않을때만
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog
                        .setTitleText(R.string.app_name)
                        .setMessageText(messageResId)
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

    /**
     * The base text comes from SchedulerError for the code. Codes 138 and 163 also parse strJson
     * as a list and, when it has items, decode the first item's result and add its error string:
     * after the message for 163, before it for 138. Parsing failures leave the base message.
     */
    private void showAppMessage(int nErrorCode, String strJson) { // 에러 Code별 메세지 보여주기 함수
        // A final copy so the anonymous confirm listener can switch on the code.
        final int nCode = nErrorCode;
        String strMessage = SchedulerError.getError(ActivityWriteForm.this, nErrorCode);

        if (138 == nErrorCode || 163 == nErrorCode) {
            try {
                ArrayList<WriteContentErrorStringItemEx> listWriteContentErrorStringItemEx = new ArrayList<WriteContentErrorStringItemEx>();
                int nSize = RioParser.getJsonObject(strJson, listWriteContentErrorStringItemEx, new TypeToken<List<WriteContentErrorStringItemEx>>(){});

                if (nSize > 0) {
                    WriteContentErrorStringItemEx tempWriteContentErrorStringItemEx = listWriteContentErrorStringItemEx.get(0);
                    DecodeUTF8.decodeErrorString(tempWriteContentErrorStringItemEx.getResult());
                    if (163 == nErrorCode) {
                        strMessage += "\n" + listWriteContentErrorStringItemEx.get(0).getResult().getErrorString() + getString(R.string.write_content_poor);
                    } else if (138 == nErrorCode) {
                        strMessage = getString(R.string.write_content_word_forbid)
                                + listWriteContentErrorStringItemEx.get(0).getResult().getErrorString() + "\" " + strMessage;
                    }
                }
            } catch (Exception e) {
            }
        }

        // Code 177 gets a two-button dialog whose confirm opens the growth_diary board list.
        if (177 == nErrorCode) {
            if (!mExtraCustomDialog.isShowing()) { // 열려있지 않을때만
                try {
                    mExtraCustomDialog = new ExtraCustomDialog(this);
                    mExtraCustomDialog
                            .setMessageText(strMessage)
                            .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                                @Override public void onPositive() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();

                                    showActivityBoardListGrowNote();
                                }
                            })
                            .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                                @Override public void onNegative() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                }
                            })
                            .show();
                } catch (Exception e) {
                }
            }
        } else if (!mExtraCustomDialog.isShowing()) { // 열려있지 않을때만
            // All other codes use a single-button dialog created with setCancelFlag(false). On
            // confirm, codes 111, 112 and 113 send the task to the back, finish and end the
            // process; other codes only close the dialog.
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog
                        .setCancelFlag(false)
                        .setMessageText(strMessage)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                switch (nCode) {
                                    case 111:
                                    case 112:
                                    case 113:
                                        moveTaskToBack(true);
                                        finish();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        break;
                                }
                            }
                        })
                        .show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Looks up growth_diary's index by name; when it is not in BOARD_LIST, no "bo_index" extra is
     * added and the board list uses its own default.
     */
    private void showActivityBoardListGrowNote() { // 성장일기 게시판 화면 보여주기
        Intent intent = new Intent(ActivityWriteForm.this, ActivityBoardList.class);

        for (int i=0, nSize=Config.ARRAY.BOARD_LIST.length; i<nSize; ++i) {
            if (Config.ARRAY.BOARD_LIST[i].equals("growth_diary")) {
                intent.putExtra("bo_index", i);
                break;
            }
        }

        startActivity(intent);
        overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }

    /**
     * Called from the scheduler's onFinish, for success and failure alike.
     */
    private void hideProgressDialog() { // 프로그레스 바 숨기기
        if (mRioProgressDialog != null) {
            mRioProgressDialog.dismiss();
            mRioProgressDialog.cancel();
        }
    }

    /**
     * growth_diary and qna use their board title as the screen title, other boards the generic
     * writing title; the write button is sized to 30 by 28 dp.
     */
    private void setTitleSize() { // writing_btn 이미지 정보를 가져와서 사이즈 조절
        int nWidth = (int) RioDisplay.convertDpToPixel(ActivityWriteForm.this, 30);
        int nHeight = (int) RioDisplay.convertDpToPixel(ActivityWriteForm.this, 28);

        if ("growth_diary".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                || "qna".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])) { // 예외 처리
            mTextViewTitle.setText(Config.ARRAY.BOARD_TITLE[mBoardIndex]);
        } else {
            mTextViewTitle.setText(R.string.activity_writing_textview_title);
        }

        RioWidget.setWidth(mExtraDrawableButtonWrite, nWidth);
        RioWidget.setHeight(mExtraDrawableButtonWrite, nHeight);
    }

    /**
     * At startup every slot is empty, so the "image_file" extra goes into slot 0; a missing extra
     * leaves null there, which still counts as free. The slots are then shown or hidden, the add
     * button is shown while fewer than MAX_IMAGE_UPLOAD images exist, and the mask checkbox and
     * thumbnails appear once there is one or more.
     */
    private void getImageData() { // Intent에서 이미지 경로 정보 가져오기
        try {
            for (int i=0; i<5; i++) {
                if (mStrImageFilePath[i] == null || "".equals(mStrImageFilePath[i])) {
                    mStrImageFilePath[i] = getIntent().getStringExtra("image_file");
                    break;
                }
            }
        } catch (Exception e) {
        }

        for (int i=0; i<5; i++) {
            if (mStrImageFilePath[i] == null || "".equals(mStrImageFilePath[i])) {
                mFrameLayoutImage[i].setVisibility(View.GONE);
            } else {
                mFrameLayoutImage[i].setVisibility(View.VISIBLE);
            }
        }

        int nImageCount = nImageCount();

        if (nImageCount < MAX_IMAGE_UPLOAD) {
            mExtraDrawableButtonAddImage.setVisibility(View.VISIBLE);
        } else {
            mExtraDrawableButtonAddImage.setVisibility(View.GONE);
        }

        if (nImageCount < 1) {
            mCheckBoxIsMask.setVisibility(View.GONE);
        } else {
            mCheckBoxIsMask.setVisibility(View.VISIBLE);
            loadBitmapImage();
        }
    }

    /**
     * Redoes the slot, add-button and mask refresh of getImageData from the current paths without
     * reading the Intent; used after the effect screen adds an image.
     */
    private void getActionSendImageData() { // 현재 이미지 경로 정보로 이미지 영역 갱신
        for (int i=0; i<5; i++) {
            if (mStrImageFilePath[i] == null || "".equals(mStrImageFilePath[i])) {
                mFrameLayoutImage[i].setVisibility(View.GONE);
            } else {
                mFrameLayoutImage[i].setVisibility(View.VISIBLE);
            }
        }

        int nImageCount = nImageCount();

        if (nImageCount < MAX_IMAGE_UPLOAD) {
            mExtraDrawableButtonAddImage.setVisibility(View.VISIBLE);
        } else {
            mExtraDrawableButtonAddImage.setVisibility(View.GONE);
        }

        if (nImageCount < 1) {
            mCheckBoxIsMask.setVisibility(View.GONE);
        } else {
            mCheckBoxIsMask.setVisibility(View.VISIBLE);
            loadBitmapImage();
        }
    }

    /**
     * Reloads the thumbnail of every filled slot, recycling the old bitmap first. Each slot has
     * its own try, so one unreadable file does not stop the rest.
     */
    private void loadBitmapImage() { // 비트맵으로 적용하기
        for (int i=0; i<5; i++) {
            try {
                if (mStrImageFilePath[i] != null && !"".equals(mStrImageFilePath[i])) {
                    if (mBitmapImage[i] != null) {
                        mBitmapImage[i].recycle();
                        mBitmapImage[i] = null;
                    }

                    mBitmapImage[i] = ExtraUtilImage.loadBitmapResizing(ActivityWriteForm.this, (int)RioDisplay.convertDpToPixel(ActivityWriteForm.this, 70), (int)RioDisplay.convertDpToPixel(ActivityWriteForm.this, 70), mStrImageFilePath[i], false);

                    if (mBitmapImage[i] != null) {
                        mImageViewThumbnail[i].setImageBitmap(mBitmapImage[i]);
                        // Keeps the aspect ratio at a 70 dp width with integer math. Example: 70
                        // dp = 210 px at 3x density and a 400 by 300 bitmap give 210 * 300 / 400 =
                        // 157 px, applied to the thumbnail and its mask.
                        int nHeight = (int) RioDisplay.convertDpToPixel(ActivityWriteForm.this, 70) * mBitmapImage[i].getHeight() / mBitmapImage[i].getWidth();
                        RioWidget.setHeight(mImageViewThumbnail[i], nHeight);
                        RioWidget.setHeight(mLinearLayoutThumbnailMask[i], nHeight);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 이모티콘 setting
     */

    private void setEmoticonList() { // 이모티콘 리스트를 활성화 하는 함수
        // Builds one item whose path list is paged 12 cells at a time, with the last cell of each
        // page (position % 12 == 11) a delete key. n counts the delete keys already inserted, so i
        // + n is the real position. Trace: emoticons 0 to 10 take positions 0 to 10; at i = 11 a
        // delete goes to 11 and emoticon 11 to 12; the next delete comes at i = 22 (position 23).
        // The 50 emoticons plus 4 deletes fill 54 cells, 5 empties fill 54 to 58, and the final
        // delete lands on 59, ending page 5.
        ExtraEmoticonItemEx tempItem = new ExtraEmoticonItemEx(); // adapter에 사용될 ArrayList repeat view를 위한 멤버변수

        int n = 0;
        for (int i=0; i<50; i++) { // 이모티콘 이미지 개수

            // 한 page당 매수
            if ((i+n) % 12 == 11) {
                tempItem.strPaths.add(getString(R.string.emoticon_image_delete));
                ++n;
            }
            tempItem.strPaths.add(getString(R.string.emoticon_image_emoticon) + i + getString(R.string.emoticon_image_extension));
        }

        // 마지막 페이지를 빈 이미지로 채운다
        for (int i=0; i<5; i++) {
            tempItem.strPaths.add(getString(R.string.emoticon_image_empty));
        }

        tempItem.strPaths.add(getString(R.string.emoticon_image_delete));

        mEmoticonListItemEx.add(tempItem);

        // ceil(60 / 12) = 5 page dots for the list built above.
        int nPageCount = (int)Math.ceil((double)mEmoticonListItemEx.get(0).strPaths.size() / 12);

        for (int i=0; i<nPageCount; i++) {
            LinearLayout linearLayoutTemp = new LinearLayout(ActivityWriteForm.this);
            linearLayoutTemp.setBackgroundResource(R.drawable.shape);

            // The first dot starts as the selected one; onPageSelected moves the highlight.
            if (i == 0) {
                linearLayoutTemp.setBackgroundResource(R.drawable.bg_shape_01);
            } else {
                linearLayoutTemp.setBackgroundResource(R.drawable.bg_shape_02);
            }

            mArrayPageItemEx.add(linearLayoutTemp);

            mLinearLayoutPage.addView(linearLayoutTemp);

            // Each dot is 6 dp square with 4 dp margins on every side.
            int nIcon = (int)RioDisplay.convertDpToPixel(ActivityWriteForm.this, 6);
            int nSize = (int)RioDisplay.convertDpToPixel(ActivityWriteForm.this, 4);
            RioWidget.setWidth(linearLayoutTemp, nIcon);
            RioWidget.setHeight(linearLayoutTemp, nIcon);
            RioWidget.setMargin(linearLayoutTemp, nSize, nSize, nSize, nSize);
        }

        // Tells the adapter the shared list now holds the item.
        mExtraEmoticonListAdapterList.notifyDataSetChanged();
    }

    /**
     * 리스너들 모음
     */

    @Override // for 이모티콘 view
    public void onWindowFocusChanged(boolean hasFocus) { // 처음 포커스를 얻었을 때 이모티콘 리스트 초기화
        // The emoticon pages are built only on the first window focus, after the popup views
        // exist; mIsFirst blocks a second build that would add duplicate items and dots.
        if (mIsFirst && hasFocus) {
            mIsFirst = false;

            setEmoticonList();

            mViewPagerEmoticon.setAdapter(mExtraEmoticonListAdapterList);

            // Starts at page count * 1000, 5 * 1000 = 5000 with the list above. Since 5000 % 5 ==
            // 0, onPageSelected lights dot 0, and there are pages to swipe in both directions as
            // far as the adapter reports them.
            mViewPagerEmoticon.setCurrentItem((int)Math.ceil((double)mEmoticonListItemEx.get(0).strPaths.size() / 12) * 1000);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open sliding menu, then an open emoticon popup, and only then
        // leaves the form.
        if (mSlidingMenu.isMenuShowing()) { // 뒤로 버튼 클릭시 menu 화면이 드로어 되어있으면 접기
            // 접기는 애니매이션 적용
            mSlidingMenu.showContent(true);
            return;
        }

        if (mPopupWindow.isShowing()) {
            EmoticonSetVisibility(false);
        } else {
            // Only an empty field with no bitmap in slot 0 leaves straight away, returning
            // RESULT_CANCELED with the first path; anything else asks first.
            if (("".equals(mEditTextContent.getText().toString())) && mBitmapImage[0] == null) { // 내용과 이미지가 없다면 Result값을 보내며 종료
                Intent data = new Intent();
                data.putExtra("image_file", mStrImageFilePath[0]);

                setResult(RESULT_CANCELED, data);
                mIsBackPressed = true;

                finish();
                super.onBackPressed();
            } else {
                ShowBeContentMessageBox(); // 내용과 이미지가 있다면 메세지 창 띄워서 종료 전에 물어보기
            }
        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() { // onClick 이벤트 정의들
        @Override
        public void onClick(View v) {

            // Every click except the emoticon button closes the popup first, so it never stays up
            // over another action.
            if (v != mExtraDrawableButtonEmoticon) {
                EmoticonSetVisibility(false); // 이모티콘 버튼눌렀을 때를 제외하곤 모든 클릭시 이모티콘 뷰 숨기기
            }

            // On the anonymity board, a stored "mb_anonymity_use" equal to either of the two
            // checked values brings up the notice first; every other case posts directly.
            if (v == mExtraDrawableButtonWrite) { // 글 작성
                // 우회게시판 일 경우 우회게시판 안내 팝업
                if ("anonymity".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])
                        && ("0000-00-00 00:00:00".equals(RioPreferences.readString(ActivityWriteForm.this, "mb_anonymity_use"))
                            || "9999-00-00 00:00:00".equals(RioPreferences.readString(ActivityWriteForm.this, "mb_anonymity_use")))) {
                    showMbAnonymitUse();
                } else {
                    sendPosting(false);
                }
            } else if (v == mExtraDrawableButtonSelect) { // 글종류 선택
                showActivityCategorySelect();
            } else if (v == mExtraDrawableButtonSubtraction[0] || v == mExtraDrawableButtonSubtraction[1] || v == mExtraDrawableButtonSubtraction[2] || v == mExtraDrawableButtonSubtraction[3] || v == mExtraDrawableButtonSubtraction[4]) { // 이미지 삭제 버튼
                if (v == mExtraDrawableButtonSubtraction[0]) {
                    mStrImageFilePath[0] = "";
                    if (mBitmapImage[0] != null) {
                        mBitmapImage[0].recycle();
                        mBitmapImage[0] = null;
                    }
                    for (int i=0; i<5; i++) {
                        mStrImageFilePath[i] = (i+1<5) ? mStrImageFilePath[i+1] : ""; // 이미지 패스 한칸씩 이동
                        if (mBitmapImage[i] != null) {
                            mBitmapImage[i].recycle();
                            mBitmapImage[i] = null;
                        }
                    }
                } else if (v == mExtraDrawableButtonSubtraction[1]) {
                    mStrImageFilePath[1] = "";
                    if (mBitmapImage[1] != null) {
                        mBitmapImage[1].recycle();
                        mBitmapImage[1] = null;
                    }
                    for (int i=1; i<5; i++) {
                        mStrImageFilePath[i] = (i+1<5) ? mStrImageFilePath[i+1] : ""; // 이미지 패스 한칸씩 이동
                        if (mBitmapImage[i] != null) {
                            mBitmapImage[i].recycle();
                            mBitmapImage[i] = null;
                        }
                    }
                } else if (v == mExtraDrawableButtonSubtraction[2]) {
                    mStrImageFilePath[2] = "";
                    if (mBitmapImage[2] != null) {
                        mBitmapImage[2].recycle();
                        mBitmapImage[2] = null;
                    }
                    for (int i=2; i<5; i++) {
                        mStrImageFilePath[i] = (i+1<5) ? mStrImageFilePath[i+1] : ""; // 이미지 패스 한칸씩 이동
                        if (mBitmapImage[i] != null) {
                            mBitmapImage[i].recycle();
                            mBitmapImage[i] = null;
                        }
                    }
                } else if (v == mExtraDrawableButtonSubtraction[3]) {
                    mStrImageFilePath[3] = "";
                    if (mBitmapImage[3] != null) {
                        mBitmapImage[3].recycle();
                        mBitmapImage[3] = null;
                    }
                    for (int i=3; i<5; i++) {
                        mStrImageFilePath[i] = (i+1<5) ? mStrImageFilePath[i+1] : ""; // 이미지 패스 한칸씩 이동
                        if (mBitmapImage[i] != null) {
                            mBitmapImage[i].recycle();
                            mBitmapImage[i] = null;
                        }
                    }
                } else if (v == mExtraDrawableButtonSubtraction[4]) {
                    mStrImageFilePath[4] = "";
                    if (mBitmapImage[4] != null) {
                        mBitmapImage[4].recycle();
                        mBitmapImage[4] = null;
                    }
                }

                // Same refresh as getActionSendImageData: slot visibility, the add button below
                // MAX_IMAGE_UPLOAD, the mask checkbox and thumbnails from one image up.
                for (int i=0; i<5; i++) {
                    if (mStrImageFilePath[i] == null || "".equals(mStrImageFilePath[i])) {
                        mFrameLayoutImage[i].setVisibility(View.GONE);
                    } else {
                        mFrameLayoutImage[i].setVisibility(View.VISIBLE);
                    }

                }

                int nImageCount = nImageCount();

                if (nImageCount < MAX_IMAGE_UPLOAD) {
                    mExtraDrawableButtonAddImage.setVisibility(View.VISIBLE);
                } else {
                    mExtraDrawableButtonAddImage.setVisibility(View.GONE);
                }

                if (nImageCount < 1) {
                    mCheckBoxIsMask.setVisibility(View.GONE);
                } else {
                    mCheckBoxIsMask.setVisibility(View.VISIBLE);
                    loadBitmapImage();
                }

            } else if (v == mExtraDrawableButtonAddImage) { // 앨범에서 이미지를 선택하는 intent start
                doTakeAlbumAction();
            } else if (v == mExtraDrawableButtonEmoticon) { // 이모티콘
                showEmoticon();
            }
        }
    };

    /**
     * Puts line breaks around emoticon tags: text before or after a tag is moved to its own line.
     * Each call to RioString.insertText changes the text and fires this watcher again with just
     * "\n" inserted, which the early return below ignores.
     */
    private TextWatcher mTextWatcher = new TextWatcher() { // 텍스트 변화 감지 리스너

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 입력되는 텍스트에 변화가 있을 때

            EditText edtextContent = mEditTextContent;

            int nLength = edtextContent.getText().toString().length();

            // Each comparison takes two characters (three with the space), so they can match only
            // when the end tag resource is one character long.
            String strCheckTagEnd = "" + '\t' + getString(R.string.emoticon_cut_end_tag);
            String strCheckTagSpaceEnd = "" + '\t' + getString(R.string.emoticon_cut_end_tag) + ' ';

            // The newly inserted text; on a pure deletion count is 0 and this is empty.
            String strEmoticon = edtextContent.getText().toString().substring(start, start + count); // 이모티콘 tag

            if ("\n".equals(strEmoticon)) { // '\n' 추가일 경우 제외시킨다
                return;
            } else { // 태그 추가일 경우 동작(before 변수의 값을 체크 하여 삭제 버튼 누를 때 예외처리하기 위함)
                if (before > 0) { // 삭제버튼 일경우
                    // On deletion, the bounds checks keep every substring inside the text. The
                    // three cases add a newline when the deletion leaves an end tag (with or
                    // without its trailing space) directly before the cursor, or an end tag
                    // starting at the cursor, without a line break in between.
                    if (start > 0 && (start + 2) < nLength) { // 이모티콘 end 태그가 삭제 되는 경우
                        if (strCheckTagEnd.equals(edtextContent.getText().toString().substring(start, (start + 2)))) {
                            // \n를 넣어준다.
                            RioString.insertText(edtextContent, "\n", start, start);
                            edtextContent.setSelection(start, start);
                        }
                    }
                    if (start - 1 > 0 && (start + 1) < nLength) {
                        if (strCheckTagEnd.equals(edtextContent.getText().toString().substring(start - 2, start))) {
                            if (!"\n".equals(edtextContent.getText().toString().substring(start, (start + 1)))) {
                                // \n를 넣어준다.
                                RioString.insertText(edtextContent, "\n", start, start);
                                edtextContent.setSelection(start, start);
                            }
                        }
                    }
                    if (start - 2 > 0 && (start + 1) < nLength) {
                        if (strCheckTagSpaceEnd.equals(edtextContent.getText().toString().substring(start - 3, start))) {
                            if (!"\n".equals(edtextContent.getText().toString().substring(start, (start + 1)))) {
                                // \n를 넣어준다.
                                RioString.insertText(edtextContent, "\n", start, start);
                                edtextContent.setSelection(start, start);
                            }
                        }
                    }
                } else { // 삽입버튼 일경우
                    // Insertion, first three cases: when the inserted text is followed by an end
                    // tag, or ends with an end tag (with or without the trailing space) and more
                    // text follows, a newline is put after the insertion so the following text
                    // starts a new line.
                    if ((start + count + 2) < nLength) { // end 태그가 추가되는 경우
                        if (strCheckTagEnd.equals(edtextContent.getText().toString().substring(start + count, (start + count + 2)))) {
                            if (!"\n".equals(edtextContent.getText().toString().substring(start + count, (start + count + 1)))) {
                                // \n를 넣어준다
                                RioString.insertText(edtextContent, "\n", start + count, start + count);
                                edtextContent.setSelection(start + count, start + count);
                            }
                        }
                    }
                    if (start + count - 1 > 0 && (start + count + 1) < nLength) {
                        if (strCheckTagEnd.equals(edtextContent.getText().toString().substring(start + count - 2, start + count))) {
                            if (!"\n".equals(edtextContent.getText().toString().substring(start + count, (start + count + 1)))) {
                                // \n를 넣어준다
                                RioString.insertText(edtextContent, "\n", start + count, start + count);
                            }
                        }
                    }
                    if (start + count - 2 > 0 && (start + count + 1) < nLength) {
                        if (strCheckTagSpaceEnd.equals(edtextContent.getText().toString().substring(start + count - 3, start + count))) {
                            if (!"\n".equals(edtextContent.getText().toString().substring(start + count, (start + count + 1)))) {
                                // \n를 넣어준다
                                RioString.insertText(edtextContent, "\n", start + count, start + count);
                            }
                        }
                    }
                    // The last four cases put a newline at the insertion point when the inserted
                    // text ends with a tag (emoticons from the grid end with tag plus space), or
                    // when it follows one, unless a line break is already on either side. The
                    // emoticon click listener counts on this newline when it places its span.
                    if (start + count - 1 > 0 && strCheckTagEnd.equals(edtextContent.getText().toString().substring(start + count - 2, start + count))
                            && start > 0
                            && !"\n".equals(edtextContent.getText().toString().substring(start, start + 1))
                            && !"\n".equals(edtextContent.getText().toString().substring(start - 1, start))) {
                        RioString.insertText(edtextContent, "\n", start, start);
                    }
                    if (start + count - 2 > 0 && strCheckTagSpaceEnd.equals(edtextContent.getText().toString().substring(start + count - 3, start + count))
                            && start > 0
                            && !"\n".equals(edtextContent.getText().toString().substring(start, start + 1))
                            && !"\n".equals(edtextContent.getText().toString().substring(start - 1, start))) {
                        RioString.insertText(edtextContent, "\n", start, start);
                    }
                    if (start - 1 > 0 && strCheckTagEnd.equals(edtextContent.getText().toString().substring(start - 2, start))
                            && start > 0
                            && !"\n".equals(edtextContent.getText().toString().substring(start, start + 1))
                            && !"\n".equals(edtextContent.getText().toString().substring(start - 1, start))) {
                        RioString.insertText(edtextContent, "\n", start, start);
                    }
                    if (start - 2 > 0 && strCheckTagSpaceEnd.equals(edtextContent.getText().toString().substring(start - 3, start))
                            && start > 0
                            && !"\n".equals(edtextContent.getText().toString().substring(start, start + 1))
                            && !"\n".equals(edtextContent.getText().toString().substring(start - 1, start))) {
                        RioString.insertText(edtextContent, "\n", start, start);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 입력되는 텍스트의 변화가 있기 전
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 입력이 끝났을 때
        }
    };

    private ExtraEmoticonsGridAdapter.KeyClickListener mKeyClickListener = new ExtraEmoticonsGridAdapter.KeyClickListener() { // 이모티콘 각 버튼의 클릭 리스너

        @Override
        public void keyClickedIndex(final String strPath) {

            // Empty filler cells on the last page do nothing.
            if (strPath.equals(getString(R.string.emoticon_image_empty))) { // emoticon_image_empty 클릭 시 예외처리
                return;
            }

            if (strPath.equals(getString(R.string.emoticon_image_delete))) { // emoticon_image_delete 버튼이면 지우기 처리

                // A synthetic DEL key press lets the EditText delete as it would from the
                // keyboard, so the watcher's deletion branch also runs.
                KeyEvent keyEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                mEditTextContent.dispatchKeyEvent(keyEvent); // 지우기 키 이벤트 발생

            } else { // 그 외 이모티콘 버튼 처리

                String strInput = "" + '\t' + getString(R.string.emoticon_cut_start_tag) + strPath + '\t' + getString(R.string.emoticon_cut_end_tag); // 이모티콘 경로를 시작/끝 태그로 감싼 텍스트

                int start = mEditTextContent.getSelectionStart(); // editText의 SelectionStart 불러오기(커서 마지막 포지션)

                // When the cursor is not at a line start, the watcher will insert a newline before
                // the tag, so the span start moves one place right to stay on the tag. Example:
                // "hi" with the cursor at 2 puts the tag at 3 after "hi\n".
                if (start > 0 && !"\n".equals(mEditTextContent.getText().toString().substring(start - 1, start))) {
                    ++start;
                }

                // end covers the tag only; the trailing space inserted below stays outside the
                // image span.
                int end = start + strInput.length(); // 텍스트 형태로 변환되는 end point 입력

                RioString.insertText(mEditTextContent, strInput + ' '); // 에디터의 포지션에 이모티콘 텍스트 태그 삽입해줌
                ImageSpan imageSpan = new ImageSpan(ActivityWriteForm.this, getEmoticonBitmap(strPath)); // 태그 텍스트를 이모티콘 이미지로 표시
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the tag from joining the
                // image span.
                mEditTextContent.getText().setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 삽입한 텍스트 태그를 set

                mEditTextContent.requestFocus(); // 이모티콘 등록할때마다 포커싱
                // While its grid is on screen the popup is showing, so this toggle closes it after
                // each pick.
                showEmoticon();
            }

        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() { // 페이지 변화 리스너
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        // position modulo the page count picks the lit dot. Example: position 5002 with 5 pages
        // lights dot 2.
        public void onPageSelected(int position) { // 페이지 수로 나눈 나머지로 현재 페이지를 구분 짓는다
            int nPageCount = (int)Math.ceil((double)mEmoticonListItemEx.get(0).strPaths.size() / 12);

            for (int i=0; i<nPageCount; i++) {
                if (i == position % nPageCount) {
                    mArrayPageItemEx.get(i).setBackgroundResource(R.drawable.bg_shape_01);
                } else {
                    mArrayPageItemEx.get(i).setBackgroundResource(R.drawable.bg_shape_02);
                }
            }
        }

        public void onPageScrollStateChanged(int arg0) {}
    };

    // SlideMenu Listener
    private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {
        @Override
        public void onOpened() {
            // Publishes the open menu through ExtraSlidingMenu; onClosed clears it again.
            ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
        }
    };

    private SlidingMenu.OnClosedListener mOnClosedListener = new SlidingMenu.OnClosedListener() {
        @Override
        public void onClosed() {
            ExtraSlidingMenu.setSlidingMenu(null);
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stops the ScrollView from taking the drag so the EditText can scroll its own text;
            // returning false leaves normal touch handling to the EditText.
            mScrollViewScroll.requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    @Override
    protected void onDestroy() { // activity 소멸시 이미지를 recyle 시켜준다.
        // Releases the thumbnail bitmaps before the view tree is recycled below.
        for (int i=0; i<5; ++i) {
            if (mBitmapImage[i] != null) {
                mBitmapImage[i].recycle();
                mBitmapImage[i] = null;
            }
        }

        // Deletes any existing file at each stored path when the screen is destroyed.
        for (int i=0; i<mStrImageFilePath.length; ++i) {
            if (mRioFileIO != null && mRioFileIO.existsFile(mStrImageFilePath[i])) {
                mRioFileIO.deleteFile(mStrImageFilePath[i]);
            }
        }

        // Recursively recycles the window's views, then asks for a garbage collection before the
        // superclass tears down.
        RioRecycle.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // startActivityForResult로 시작된 함수들에 대한 리스너

        switch (requestCode) {
            // A picked gallery image is turned into a file path and sent to the effect screen with
            // request code 16, like a shared image.
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    Intent intentAction = new Intent(ActivityWriteForm.this, ActivityImageEffect.class);
                    intentAction.putExtra("image_file", ExtraUtilImage.getPicturePath(this, data.getData()));
                    intentAction.putExtra("bo_index", mBoardIndex);
                    startActivityForResult(intentAction, 16);
                    overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
                }
                break;

            case 16:
                // The edited image goes into the first free slot; with all five full, the loop
                // finds none and the result is dropped.
                if (resultCode == RESULT_OK) { // 이미지 한장 추가, 이미 5장인 경우엔 추가 불가
                    for (int i=0; i<5; i++) {
                        if (mStrImageFilePath[i] == null || "".equals(mStrImageFilePath[i])) {
                            mStrImageFilePath[i] = data.getStringExtra("image_file");
                            break;
                        }
                    }
                    getActionSendImageData();
                }
                break;

            // The category result can change the board too: mBoardIndex becomes the index whose
            // name equals bo_table and stays as it was when none matches. The label, checkbox and
            // add-button rules then repeat setWriteBoardName and setWriteForm for the new values.
            case 25:
                if (resultCode == RESULT_OK && data != null) { // 글종류 결과 값 가져오기
                    String strBoTable = data.getStringExtra("bo_table");

                    mCategoryName = data.getStringExtra("ca_name");

                    mIsBtnText = data.getBooleanExtra("is_btn_text", false);
                    mStrBtnCaName = data.getStringExtra("btn_ca_name");
                    mStrBtnText = data.getStringExtra("btn_text");

                    int nLength = Config.ARRAY.BOARD_LIST.length;
                    for (int i=0; i<nLength; i++) {
                        if (Config.ARRAY.BOARD_LIST[i].equals(strBoTable)) {
                            mBoardIndex = i;
                            break;
                        }
                    }

                    if ("".equals(mCategoryName) || mCategoryName == null) { // 카테고리 입력이 안됬으면 그냥 보드 이름만
                        mExtraDrawableButtonSelect.setText(getString(Config.ARRAY.BOARD_TITLE[mBoardIndex]));
                    } else {
                        mExtraDrawableButtonSelect.setText(getString(Config.ARRAY.BOARD_TITLE[mBoardIndex]) + "/" + mCategoryName);
                    }

                    if ("advice".equals(strBoTable)) {
                        mCheckBoxIsAgonize.setVisibility(View.GONE);
                        mCheckBoxIsAgonize.setChecked(false);
                        mCheckBoxIsSecret.setVisibility(View.VISIBLE);
                    } else {
                        mCheckBoxIsAgonize.setVisibility(View.VISIBLE);
                        mCheckBoxIsSecret.setVisibility(View.GONE);
                        mCheckBoxIsSecret.setChecked(false);
                    }

                    if (mIsBtnText) { // 버튼 텍스트 모드일 때 사진 추가 버튼 모양 설정
                        if ("".equals(mStrBtnCaName) && !"".equals(mStrBtnText) || (mStrBtnCaName.equals(mCategoryName) && !"".equals(mStrBtnText))) { // 버튼 텍스트가 지정된 경우 사진 추가 버튼 모양 변경
                            mExtraDrawableButtonAddImage.setBackgroundResource(R.drawable.bg_photo_add_box);
                            mExtraDrawableButtonAddImage.setText(mStrBtnText);
                        } else {
                            mExtraDrawableButtonAddImage.setBackgroundResource(R.drawable.bg_photo_add);
                            mExtraDrawableButtonAddImage.setText("");
                        }
                    } else {
                        mExtraDrawableButtonAddImage.setBackgroundResource(R.drawable.bg_photo_add);
                        mExtraDrawableButtonAddImage.setText("");
                    }
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // Set only on the back exits, which get the slide-to-right animation.
        if (mIsBackPressed) {
            overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
        }
        super.onPause();
    }

    // 핸들러
    private Handler mHandler = new Handler() { // 스레드 핸들러 추가
        // The no-argument Handler uses the looper of the thread that creates the activity, the
        // main thread, so getWebSession can start activities from here. Message 0 is the only one
        // handled.
        public void handleMessage(Message msg) {
            synchronized(msg) {
                switch (msg.what) {
                    case 0:
                        getWebSession();
                        break;
                }
            }
        }
    };
}

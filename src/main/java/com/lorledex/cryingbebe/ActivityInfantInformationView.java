/*
 * Shows one infant-information post whose board name, category, subject, HTML body and keys arrive
 * as Intent extras. onCreate must run initialize, createActionButton, createQuickMenu,
 * getInfantInformationData and setTitleSize in that order, because each step reads fields the one
 * before it sets. The body is loaded into the WebView only on the first window focus. When a page
 * finishes loading, the listener adds a (bo_table, wr_id) row to a local SQLite table if no such
 * row exists. Link taps leave for an external viewer, downloads go through DownloadManager, and
 * lifecycle callbacks close fullscreen video and pass pause/stop/destroy to the WebView by
 * reflection.
 */
package com.lorledex.cryingbebe;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.module.ExtraFullscreenableChromeClient;
import com.lorledex.cryingbebe.module.ExtraOverrideUrlWebViewClient;
import com.lorledex.cryingbebe.utils.ExtraUtilDataEncoder;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.module.RioFileDownloader;
import com.belvevel.module.RioFileIO;
import com.belvevel.util.RioCalendar;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioRecycle;
import com.belvevel.widget.RioProgressDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityInfantInformationView extends FragmentActivity {

    private final String TAG = "ActivityDiary";
    private final boolean DEBUG = false;

    //------------------------------------------------------------------------------------------------------------------------
    private RioProgressDialog mRioProgressDialog = null;

    private TextView mTextViewSubject = null;
    private WebView mWebViewContent = null;

    /**
     * Filled from the Intent in getInfantInformationData; the last two are the key written to and
     * matched against tb_infant_information.
     */
    private String mStrBoName = null;
    private String mStrCaName = null;
    private String mStrSubject = null;
    private String mStrContent = null;
    private String mStrBoTable = null;
    private String mStrWrId = null;

    /**
     * Lets onWindowFocusChanged load the content only once, on the first focus gain rather than on
     * every later one.
     */
    private boolean mIsFirst = true;

    private SlidingMenu mSlidingMenu = null;

    private ExtraActionButton mActionButton = null;

    /**
     * Set only in onBackPressed and read in onPause, so the exit animation and WebView pause
     * happen only when leaving through back.
     */
    private boolean mIsBackPressed = false;

    /**
     * Kept as a field so back, pause, stop and destroy can ask whether a custom fullscreen view is
     * showing and close it.
     */
    ExtraFullscreenableChromeClient mExtraFullscreenableChromeClient = null;

    private TextView mTextViewTitle = null;

    private ExtraDatabase mExtraDatabase = null;

    private RioFileIO mRioFileIO = null;

    /**
     * Handles callbacks from ExtraOverrideUrlWebViewClient: the progress dialog shows on start and
     * the visit is recorded on finish.
     */
    private ExtraOverrideUrlWebViewClient.OnWebViewClientListener mOnWebViewClientListener = new ExtraOverrideUrlWebViewClient.OnWebViewClientListener() {

        @Override
        public void onStarted(WebView viewWeb, String strUrl, Bitmap bitmaptarget) {
            // Several loads can start before one finishes, so the dialog is shown only if it is
            // not already up.
            if (!mRioProgressDialog.isShowing()) {
                mRioProgressDialog.show();
            }
        }

        @Override
        public void onFinished(WebView viewWeb, String strUrl) {
            // An empty table cannot hold a match, so the lookup is skipped and the row is inserted
            // directly.
            if (mExtraDatabase.getCount() > 0) {
                // 작은따옴표 이스케이프
                String strSql = "SELECT * FROM tb_infant_information WHERE bo_table = '" + String.valueOf(mStrBoTable).replace("'", "''") + "' AND wr_id = '" + String.valueOf(mStrWrId).replace("'", "''") + "'";

                // Values are quoted by doubling single quotes, so a wr_id of 1'2 is matched as
                // '1''2'.
                Cursor cursor = mExtraDatabase.getSelect(strSql);

                // A null cursor or zero rows both mean no record yet; an existing row means
                // nothing is added, so repeated loads of one post leave a single row.
                if (cursor == null || cursor.getCount() <= 0) {
                    insert();
                }

                // The cursor is closed on both the insert and no-insert paths.
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                insert();
            }

            mRioProgressDialog.dismiss();
            mRioProgressDialog.cancel();
        }

        @Override
        public int shouldOverrideUrlLoading(WebView viewWeb, String strUrl) {

            // Every URL the client asks about is handed to an external activity instead of being
            // shown in this WebView.
            showAllianceWebPage(strUrl);

            // This value goes back to ExtraOverrideUrlWebViewClient, which decides what it means
            // for the load.
            return 1;
        }

    };

    private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {

        /* (non-Javadoc)
         * @see com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener#onOpened()
         */
        @Override
        public void onOpened() {
            // Shares the open menu through ExtraSlidingMenu while it is open; onClosed clears it
            // to null.
            ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
        }
    };

    private SlidingMenu.OnClosedListener mOnClosedListener = new SlidingMenu.OnClosedListener() {

        /* (non-Javadoc)
         * @see com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener#onClosed()
         */
        @Override
        public void onClosed() {
            ExtraSlidingMenu.setSlidingMenu(null);
        }

    };

    //------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the superclass restores no saved
        // fragment or view state.
        super.onCreate(null);

        setContentView(R.layout.activity_infant_informaion_view);

        // 초기화 함수
        initialize();

        // ActionButton
        createActionButton();

        // 슬라이딩메뉴
        createQuickMenu();

        // 아기정보 데이터 가져오는 함수
        getInfantInformationData();

        // Must follow getInfantInformationData, since the title uses mStrBoName and mStrCaName
        // read there.
        setTitleSize();
    }

    //------------------------------------------------------------------------------------------------------------------------

    /**
     * 초기화
     */
    private void initialize() {

        // Creates the helpers that later callbacks rely on: the progress dialog, the database and
        // the file helper.
        mRioProgressDialog = new RioProgressDialog(this);

        mExtraDatabase = new ExtraDatabase(this);
        mRioFileIO = new RioFileIO(this);

        // Database name, table, schema version 3 and column list must be set before restore();
        // each row holds bo_table, wr_id and a bookmark text column.
        mExtraDatabase.setDatabaseName("db_infant_information.db");
        mExtraDatabase.setTableName("tb_infant_information");
        mExtraDatabase.setDatabaseVersion(3);
        mExtraDatabase.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, bo_table TEXT, wr_id TEXT, bookmark TEXT)");

        mExtraDatabase.restore();

        mTextViewSubject = (TextView) findViewById(R.id.ActivityInfantInformationView_TextView_Subject);

        mWebViewContent = (WebView) findViewById(R.id.ActivityInfantInformationView_WebView_Content);

        mTextViewTitle = (TextView) findViewById(R.id.ActivityInfantInformationView_TextView_Title);

        // WebView 세팅
        ExtraOverrideUrlWebViewClient overrideUrlWebViewClient = new ExtraOverrideUrlWebViewClient(this);

        // Routes the client's start, finish and URL events to mOnWebViewClientListener above.
        overrideUrlWebViewClient.setOnWebViewClientListener(mOnWebViewClientListener);

        mWebViewContent.setVerticalScrollBarEnabled(true);
        mWebViewContent.setHorizontalScrollBarEnabled(false);
        // JavaScript is enabled so scripts inside the post's HTML body can run.
        mWebViewContent.getSettings().setJavaScriptEnabled(true);
        mWebViewContent.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebViewContent.setWebViewClient(overrideUrlWebViewClient);

        mExtraFullscreenableChromeClient = new ExtraFullscreenableChromeClient(this);

        mWebViewContent.setWebChromeClient(mExtraFullscreenableChromeClient);

        mWebViewContent.getSettings().setDefaultTextEncodingName("UTF-8");

        // Only on SDK levels above 14: a text zoom of 100 renders the page at 100% text size.
        if (Build.VERSION.SDK_INT > 14) {
            mWebViewContent.getSettings().setTextZoom(100);
        }

        // Every download the page starts, whatever its MIME type, goes to imageDownload with only
        // its URL.
        mWebViewContent.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                imageDownload(url);
            }
        });

        mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
    }

    /**
     * 액션버튼 만들기
     */
    private void createActionButton() {
        // The action button is a square of 45dp, converted to pixels for this display.
        final int intButtonSize = (int) RioDisplay.convertDpToPixel(ActivityInfantInformationView.this, 45);

        mActionButton = new ExtraActionButton(ActivityInfantInformationView.this);
        mActionButton.setActivity(this);
        mActionButton.setButtionImageResource(R.drawable.btn_action);
        mActionButton.setButtonWidth(intButtonSize);
        mActionButton.setButtonHeight(intButtonSize);
        // initialize() runs after the image and size setters so it can use them.
        mActionButton.initialize();
    }

    /**
     * 슬라이딩메뉴 만들기
     */
    private void createQuickMenu() {
        mSlidingMenu = new SlidingMenu(this);

        // The button is given the menu, which is why createActionButton must run before this
        // method.
        mActionButton.setSlidingMenu(mSlidingMenu);

        // Screen width in dp, used to size both the touch margin and the menu width.
        final float fDisplayWidthDp = RioDisplay.convertPixelToDp(this, RioDisplay.getDisplayWidth(this));

        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(this, 15));
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // The swipe margin is two thirds of the width; on a 360dp-wide screen, 360 / 1.5 gives a
        // 240dp margin.
        mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(this, (int) (fDisplayWidthDp / 1.5f)));
        // The offset is the width minus 220dp, leaving a 220dp menu; a 360dp screen gives a 140dp
        // offset.
        mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(this, (int) (fDisplayWidthDp - 220)));
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setBehindScrollScale(0.00f);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
        mSlidingMenu.setOnClosedListener(mOnClosedListener);

        mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
    }

    /**
     * 이미지 다운로드
     *
     * @param strImageUrl
     */
    private void imageDownload(String strImageUrl) {

        // The DownloadManager request is built straight from the URL the WebView passed in.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(strImageUrl));

        request.allowScanningByMediaScanner();
        // The system notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        RioFileDownloader rioFileDownloader = new RioFileDownloader(this);

        // 폴더 생성
        if (!mRioFileIO.existsFolder("/CryingBeBe")) {
            // Makes sure the CryingBeBe folder exists before it is used as the download target.
            mRioFileIO.createFolder("/CryingBeBe");
        }

        // 다운로드 위치 설정
        request.setDestinationInExternalPublicDir("/CryingBeBe", "/CryingBeBe" + "_" + RioCalendar.getDateForFileName(mRioFileIO.getExtension(strImageUrl)));

        // 다운로드
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // Only queues the transfer; DownloadManager does the work outside this activity.
        downloadManager.enqueue(request);
    }

    /**
     * 타 웹 페이지 보기
     */
    private void showAllianceWebPage(String strUrl) {
        // ACTION_VIEW with the URL as data lets the system choose the app that opens the link.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse(strUrl));

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no app can handle the URL, the exception is printed and the tap does nothing.
            e.printStackTrace();
        }
    }

    /**
     * 디비 정보 넣기
     */
    private void insert() {
        // Builds the row recorded when a post finishes loading; bookmark starts as a single space.
        ContentValues contentValues = new ContentValues();

        contentValues.put("bo_table", mStrBoTable);
        contentValues.put("wr_id", mStrWrId);
        contentValues.put("bookmark", " ");

        mExtraDatabase.insert(contentValues);
    }

    //------------------------------------------------------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Closes an open menu first so the new offset is applied to a closed menu.
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent(true);
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Both orientations use the same formula with the new display width; a 640dp landscape
            // width gives a 420dp offset.
            int intDisplayWidth = (int) (RioDisplay.convertPixelToDp(ActivityInfantInformationView.this, RioDisplay.getDisplayWidth(ActivityInfantInformationView.this)) - 220);

            mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(this, intDisplayWidth));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            int intDisplayWidth = (int) (RioDisplay.convertPixelToDp(ActivityInfantInformationView.this, RioDisplay.getDisplayWidth(ActivityInfantInformationView.this)) - 220);

            mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(this, intDisplayWidth));
        }

        // Called after the offset update so the superclass sees the final menu layout.
        super.onConfigurationChanged(newConfig);
    }

    //------------------------------------------------------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {

        // Back first closes the menu, then exits fullscreen video, and only then finishes the
        // activity.
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent(true);

            return;
        }

        if (mWebViewContent != null && mExtraFullscreenableChromeClient != null && mExtraFullscreenableChromeClient.isFullscreen()) {
            mExtraFullscreenableChromeClient.onHideCustomView();

            return;
        }

        // RESULT_OK goes to the caller only on this path, not when back just closed the menu or
        // fullscreen.
        setResult(RESULT_OK);

        mIsBackPressed = true;

        super.onBackPressed();
    }

    //------------------------------------------------------------------------------------------------------------------------

    /**
     * 아기정보 데이터 가져오기
     */
    private void getInfantInformationData() {
        Intent intent = getIntent();

        mStrBoName = intent.getStringExtra("bo_name");
        mStrCaName = intent.getStringExtra("ca_name");
        mStrSubject = intent.getStringExtra("wr_subject");
        mStrContent = intent.getStringExtra("wr_content");
        mStrBoTable = intent.getStringExtra("bo_table");
        // wr_id is read as a plain extra object so a number or a string both work; an Integer 42
        // becomes "42". A missing extra or bundle gives null.
        mStrWrId = (intent.getExtras() == null || intent.getExtras().get("wr_id") == null) ? null : String.valueOf(intent.getExtras().get("wr_id"));
    }

    private void setTitleSize() {
        String strTemp = "";

        // Title line plus a smaller breadcrumb; a null board or category name is concatenated as
        // the text "null".
        strTemp = getString(R.string.activity_infantinformationview_textview_title) + "<br>" + "<small><small>" + "> " + mStrBoName + " > " + mStrCaName + "</small></small>";

        mTextViewTitle.setText(Html.fromHtml(strTemp));
    }

    /**
     * 아기정보 보여주기
     */
    private void setInfantInformationData() {
        mTextViewSubject.setText(mStrSubject);

        String strStyle = "<link rel=\"stylesheet\" href=" + "\"https://www.site.example/skin/board/bebe_board_noinfo/style.css\">";

        // The stylesheet link is put before the converted body so the post uses the board's
        // styling.
        String strConverter = strStyle + ExtraUtilDataEncoder.converterFormat(mStrContent);

        // The HTML string is loaded as inline data, not fetched from a URL; onFinished still fires
        // for it.
        mWebViewContent.loadData(strConverter, "text/html;charset=UTF-8", "UTF=8");
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Loading here rather than in onCreate waits until the window first has focus.
        if (hasFocus && mIsFirst) {

            setInfantInformationData();

            mIsFirst = false;
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        // A fullscreen custom view is closed before the WebView is stopped and destroyed.
        if (mWebViewContent != null && mExtraFullscreenableChromeClient != null && mExtraFullscreenableChromeClient.isFullscreen()) {
            mExtraFullscreenableChromeClient.onHideCustomView();
        }

        if (mWebViewContent != null) {
            mWebViewContent.stopLoading();
            mWebViewContent.destroy();
        }

        // Looks up a public no-argument WebView method by this name; if none exists, the exception
        // is caught and printed.
        callHiddenWebViewMethod("onDestroy");

        // Recycles the view tree, starting at the window's decor view, as the activity is torn
        // down.
        RioRecycle.recursiveRecycle(getWindow().getDecorView());

        // Asks the VM to collect garbage after the recycle step; the runtime may ignore the
        // request.
        System.gc();

        super.onDestroy();
    }

    /**
     * WebView의 여러이벤트 설정
     *
     * @param name
     */
    private void callHiddenWebViewMethod(String name) {
        if (mWebViewContent != null) {
            try {
                // getMethod finds only public methods, so the name must match a public no-argument
                // WebView method.
                Method method = WebView.class.getMethod(name);

                // Each reflection failure is caught and printed separately, so a failed call never
                // stops the lifecycle callback.
                method.invoke(mWebViewContent);
            } catch (NoSuchMethodException e) {

                e.printStackTrace();
            } catch (IllegalArgumentException e) {

                e.printStackTrace();
            } catch (IllegalAccessException e) {

                e.printStackTrace();
            } catch (InvocationTargetException e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // Fullscreen video is closed whenever the activity pauses, not only when it is leaving.
        if (mWebViewContent != null && mExtraFullscreenableChromeClient != null && mExtraFullscreenableChromeClient.isFullscreen()) {
            mExtraFullscreenableChromeClient.onHideCustomView();
        }

        if (mIsBackPressed) {
            // The WebView is paused by reflection only on a back exit; the slide-out animation is
            // set here too.
            callHiddenWebViewMethod("onPause");

            overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stopping closes fullscreen video again, since onStop can follow a pause that left it
        // open.
        if (mWebViewContent != null && mExtraFullscreenableChromeClient != null && mExtraFullscreenableChromeClient.isFullscreen()) {
            mExtraFullscreenableChromeClient.onHideCustomView();
        }

        // Forwards onStop to the WebView by name through the same reflection helper.
        callHiddenWebViewMethod("onStop");

        super.onStop();
    }
}

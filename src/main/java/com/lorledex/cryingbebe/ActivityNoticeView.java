/*
 * Shows one notice post and keeps it current from three sources in turn: the launching intent, a
 * cached server response in internal storage, and a fresh request to the web API. onCreate builds
 * the views, the floating action button and the left sliding menu, then copies the intent extras
 * into mBoardListItemEx. On the first window focus the post is drawn, then replaced by the cached
 * copy if one parses, drawn again, and finally requested from the server. A successful response
 * updates the badge counts, broadcasts a refresh, replaces mBoardListItemEx again, redraws and
 * overwrites the cache. mBoardListItemEx is the shared state every step reads and replaces.
 */
package com.lorledex.cryingbebe;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardViewItemEx;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.module.RioUrlAutoLink;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioBadge;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioWidget;
import com.belvevel.widget.RioProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * PACKAGE_NAME: com.lorledex.cryingbebe
 * FILE_NAME: ActivityNoticeView.java
 */
public class ActivityNoticeView extends FragmentActivity {
    private final String TAG = ActivityNoticeView.class.getSimpleName();
    private final boolean DEBUG = false;
    private TextView mTextViewTitle = null;
    /**
     * The post being shown; the cache and server steps each swap in a new parsed object, so never
     * keep a reference to an older one.
     */
    private BoardListContentItemEx mBoardListItemEx = null;
    private ExtraImageDownloader mExtraImageDownloader = null;
    private ExtraCustomDialog mExtraCustomDialog = null;
    private TextView mTextViewSubject = null;
    private TextView mTextViewDate = null;
    private TextView mTextViewContent = null;
    private ImageView mImageViewImage = null;
    private RioProgressDialog mRioProgressDialog = null;
    /**
     * Guards onWindowFocusChanged so the render, cache and network sequence runs only on the first
     * focus gain.
     */
    private boolean mIsFirst = true;
    /**
     * Index into Config.ARRAY.BOARD_LIST of the post's bo_table; stays 0 when nothing matches, so
     * the title falls back to the first board title.
     */
    private int mBoardIndex = 0;
    private SlidingMenu mSlidingMenu = null;
    private ExtraActionButton mActionButton = null;
    private RioFileIO mRioFileIO = null;
    /**
     * Set only in onBackPressed, so onPause plays the slide-out animation only when the user
     * leaves with back.
     */
    private boolean mIsBackPressed = false;

    /** Override Function for Activity */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means fragment state is not restored after
        // recreation.
        super.onCreate(null);
        setContentView(R.layout.activity_notice_view);
        // Order matters below: createQuickMenu hands the menu to mActionButton, so the button must
        // exist first, and setTitleSize needs the bo_table that getViewData reads from the intent.
        setScreenOrientationPortrait();
        initialize();
        createActionButton();
        createQuickMenu();
        getViewData();
        setTitleSize();
    }

    /** setScreenOrientationPortrait */
    private void setScreenOrientationPortrait() {
        try {
            // Any IllegalStateException from the platform is swallowed, leaving the activity in
            // its current orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
        }
    }

    /** initialize */
    private void initialize() {
        mExtraCustomDialog = new ExtraCustomDialog(ActivityNoticeView.this);
        mBoardListItemEx = new BoardListContentItemEx();
        mExtraImageDownloader = new ExtraImageDownloader(ActivityNoticeView.this);
        mRioFileIO = new RioFileIO(ActivityNoticeView.this);
        mRioProgressDialog = new RioProgressDialog(ActivityNoticeView.this);
        mTextViewTitle = (TextView) findViewById(R.id.ActivityNoticeView_TextView_Title);
        mTextViewSubject = (TextView) findViewById(R.id.ActivityNoticeView_TextView_Subject);
        mTextViewDate = (TextView) findViewById(R.id.ActivityNoticeView_TextView_Date);
        mTextViewContent = (TextView) findViewById(R.id.ActivityNoticeView_TextView_Content);
        mImageViewImage = (ImageView) findViewById(R.id.ActivityNoticeView_ImageView_Image);
        mExtraImageDownloader.setEmptyImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloader.setFailImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloader.setAnimationDuration(300);
        mExtraImageDownloader.setImageMode(ExtraImageDownloader.Mode.NORMAL);
        mExtraImageDownloader.init();
        mImageViewImage.setOnClickListener(mOnClickListener);
        // Content stays hidden until setViewData finds non-empty text.
        mTextViewContent.setVisibility(View.GONE);
    }

    /** createActionButton */
    private void createActionButton() {
        // The button is a square of 45dp converted to pixels for this screen's density.
        int nSize = (int) RioDisplay.convertDpToPixel(ActivityNoticeView.this, 45);
        mActionButton = new ExtraActionButton(ActivityNoticeView.this);
        mActionButton.setActivity(ActivityNoticeView.this);
        mActionButton.setButtionImageResource(R.drawable.btn_action);
        mActionButton.setButtonWidth(nSize);
        mActionButton.setButtonHeight(nSize);
        mActionButton.initialize();
    }

    /** createQuickMenu */
    private void createQuickMenu() {
        mSlidingMenu = new SlidingMenu(ActivityNoticeView.this);
        mActionButton.setSlidingMenu(mSlidingMenu);
        // Screen width in dp, used for both touch and offset sizes below.
        float nWidth = RioDisplay.convertPixelToDp(ActivityNoticeView.this, RioDisplay.getDisplayWidth(ActivityNoticeView.this));
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(ActivityNoticeView.this, 15));
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // Swipe-open margin is two thirds of the screen width; on a 360dp screen that is 360 / 1.5
        // = 240dp.
        mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(ActivityNoticeView.this, (int) (nWidth / 1.5f)));
        // Behind offset is width minus 220dp, so the open menu is about 220dp wide; a 360dp screen
        // gives a 140dp offset.
        mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(ActivityNoticeView.this, (int) (nWidth - 220)));
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setBehindScrollScale(0.0f);
        mSlidingMenu.attachToActivity(ActivityNoticeView.this, SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
        mSlidingMenu.setOnClosedListener(mOnClosedListener);
        mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
    }

    /** OnOpenedListener */
    private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {
        @Override
        public void onOpened() {
            // Publishes the open menu through ExtraSlidingMenu; it is reset to null when the menu
            // closes.
            ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
        }
    };

    /** OnClosedListener */
    private SlidingMenu.OnClosedListener mOnClosedListener = new SlidingMenu.OnClosedListener() {
        @Override
        public void onClosed() {
            ExtraSlidingMenu.setSlidingMenu(null);
        }
    };

    /** onBackPressed */
    @Override
    public void onBackPressed() {
        // Back first closes an open menu; only a second back leaves the activity.
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent(true);
        } else {
            mIsBackPressed = true;
            super.onBackPressed();
        }
    }

    /** OnClickListener */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mImageViewImage) {
                showActivityImageZoomForImage();
            }
        }
    };

    /** showActivityImageZoomForImage */
    private void showActivityImageZoomForImage() {
        // Only the first attached file is considered, and only when it has a non-empty file name;
        // its URL and name are joined with "/" as the image path.
        if (mBoardListItemEx.getWrFile().size() > 0) {
            if (mBoardListItemEx.getWrFile().get(0).getBfFile() != null && !"".equals(mBoardListItemEx.getWrFile().get(0).getBfFile())) {
                Intent i = new Intent(ActivityNoticeView.this, ActivityImageZoom.class);
                i.putExtra("image_file", mBoardListItemEx.getWrFile().get(0).getBfUrl() + "/" + mBoardListItemEx.getWrFile().get(0).getBfFile());
                i.putExtra("zoom_mode", 0);
                startActivity(i);
                overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
            }
        }
    }

    /** setTitleSize */
    private void setTitleSize() {
        final int nBoardLength = Config.ARRAY.BOARD_LIST.length;

        for(int i = 0;i < nBoardLength;i++) {
            // Same lookup as in getViewData; BOARD_TITLE is indexed with the match, so it is read
            // as parallel to BOARD_LIST.
            if(Config.ARRAY.BOARD_LIST[i].equals(mBoardListItemEx.getBoTable())) {
                mBoardIndex = i;
                break;
            }
        }

        mTextViewTitle.setText(Config.ARRAY.BOARD_TITLE[mBoardIndex]);
    }

    /** getViewData */
    private void getViewData() {
        final int nBoardLength = Config.ARRAY.BOARD_LIST.length;
        Intent intent = getIntent();
        // A missing wr_id becomes 0, and missing string extras become null.
        mBoardListItemEx.setWrId(intent.getIntExtra("wr_id", 0));
        mBoardListItemEx.setBoTable(intent.getStringExtra("bo_table"));
        mBoardListItemEx.setMbNick(intent.getStringExtra("mb_nick"));
        mBoardListItemEx.setWrContent(intent.getStringExtra("wr_content"));
        mBoardListItemEx.setWrSubject(intent.getStringExtra("wr_subject"));
        mBoardListItemEx.setWrDatetime(intent.getStringExtra("wr_datetime"));
        mBoardListItemEx.setIsMyContent(intent.getBooleanExtra("is_my_content", false));
        mBoardListItemEx.setIsScrap(intent.getBooleanExtra("is_scarap", false));

        for(int i = 0;i < nBoardLength;i++) {
            if(Config.ARRAY.BOARD_LIST[i].equals(mBoardListItemEx.getBoTable())) {
                mBoardIndex = i;
                break;
            }
        }
    }

    /** setViewData */
    private void setViewData() {
        // Any exception here, for example from getWrFile returning null, silently abandons the
        // rest of the render.
        try {
            mTextViewSubject.setText(mBoardListItemEx.getWrSubject());
            mTextViewDate.setText(mBoardListItemEx.getWrDatetime());
            // Null or empty content leaves the content view as it was, which is GONE after
            // initialize.
            if (mBoardListItemEx.getWrContent() != null && !"".equals(mBoardListItemEx.getWrContent())) {
                mTextViewContent.setVisibility(View.VISIBLE);
                RioJson jsonData = new RioJson();
                // The member id and auth key are encrypted into one parameter and passed to
                // RioUrlAutoLink along with the filter path and redirect base, so the links it
                // builds carry the session.
                String mbId = WebSession.getMbId(ActivityNoticeView.this);
                String mbAuthKey = WebSession.getMbAuthKey(ActivityNoticeView.this);
                jsonData.add(new RioJsonItemEx("mb_id", mbId));
                jsonData.add(new RioJsonItemEx("mb_auth_key", mbAuthKey));
                String param = WebScheduler.encrypt(jsonData);
                Spannable span = new RioUrlAutoLink().getUrlAutoLink(mBoardListItemEx.getWrContent(), param, Config.PATH.AUTO_LIKN_FILTER, "https://www.app-host.example/redirect/", "url");
                mTextViewContent.setLinksClickable(true);
                // LinkMovementMethod is what makes the clickable spans respond to taps.
                mTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());
                mTextViewContent.setText(span, TextView.BufferType.SPANNABLE);
            }
            if (mBoardListItemEx.getWrFile().size() > 0) {
                if (mBoardListItemEx.getWrFile().get(0).getBfFile() != null && !"".equals(mBoardListItemEx.getWrFile().get(0).getBfFile())) {
                    // Both dimensions must be positive, which keeps the division below from
                    // dividing by zero; if the file has no size the image visibility is left
                    // unchanged.
                    if (mBoardListItemEx.getWrFile().get(0).getBfWidth() > 0 && mBoardListItemEx.getWrFile().get(0).getBfHeight() > 0) {
                        mImageViewImage.setVisibility(View.VISIBLE);
                        // Keeps the image's aspect ratio at the view's current width: a 1080px
                        // wide view and an 800x600 file give 1080 * 600 / 800 = 810px. The width
                        // is only non-zero after layout, which is why rendering waits for window
                        // focus.
                        int nHeight = (mImageViewImage.getWidth() * mBoardListItemEx.getWrFile().get(0).getBfHeight()) / mBoardListItemEx.getWrFile().get(0).getBfWidth();
                        RioWidget.setHeight(mImageViewImage, nHeight);
                        String strUrl = mBoardListItemEx.getWrFile().get(0).getBfUrl() + "/" + mBoardListItemEx.getWrFile().get(0).getBfFile();
                        mExtraImageDownloader.downloadToDisplayImage(strUrl, mImageViewImage);
                    }
                } else {
                    mImageViewImage.setVisibility(View.GONE);
                }
            } else {
                mImageViewImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /** onWindowFocusChanged */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Later focus changes, such as returning from a dialog, do not reload.
        if (mIsFirst) {
            mIsFirst = false;
            setViewData();
            getViewDataCache();
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /** getViewDataCache */
    private void getViewDataCache() {
        // Cache key is table, id and a fixed suffix; bo_table "notice" with wr_id 12 reads
        // "notice_12_view_comment_json.cbb".
        String fileName = mBoardListItemEx.getBoTable() + "_" + mBoardListItemEx.getWrId() + "_view_comment_json.cbb";
        String strJson = mRioFileIO.readInternalFile(fileName);

        try {
            ArrayList<BoardViewItemEx> listItem = new ArrayList<>();
            int nResult = RioParser.getJsonObject(strJson, listItem, new TypeToken<List<BoardViewItemEx>>() {
            });

            // A positive count means at least one item parsed; anything else, or an exception,
            // overwrites the cache file with an empty string.
            if (nResult > 0) {
                DecodeUTF8.decodeBoardListContent(listItem.get(0).getResult());
                // The cached post replaces the intent data, then setViewData redraws it before the
                // network request starts.
                mBoardListItemEx = listItem.get(0).getResult();
            } else {
                setViewDataIntCache("");
            }
        } catch (Exception e) {
            setViewDataIntCache("");
        }

        setViewData();
        getViewDataInt();
    }

    /** getViewDataInt */
    private void getViewDataInt() {
        RioJson jsonData = new RioJson();
        WebScheduler scheduler = new WebScheduler(ActivityNoticeView.this);
        // wr_id is sent as a string.
        String wrId = mBoardListItemEx.getWrId() + "";
        String boTable = mBoardListItemEx.getBoTable();

        jsonData.add(new RioJsonItemEx("mode", "view"));
        jsonData.add(new RioJsonItemEx("wr_id", wrId));
        jsonData.add(new RioJsonItemEx("bo_table", boTable));
        // Clears the matching status bar notification before the request, whether or not it
        // succeeds.
        clearNotification(mBoardListItemEx.getBoTable(), mBoardListItemEx.getWrId());
        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
            @Override
            public void onSuccess(int nError, String strData) {
                // 100 means the request succeeded
                if (nError == 100) {
                    responseViewDataInt(strData);
                } else {
                    // Any other code is shown to the user as a message.
                    showAppMessage(nError);
                }
            }

            @Override
            public void onStart() {
                // The progress dialog brackets the request: shown on start, hidden on finish.
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }
        });
        scheduler.runScheduler("https://www.app-host.example/api/?", jsonData);
    }

    /** hideProgressDialog */
    private void hideProgressDialog() {
        try {
            if (mRioProgressDialog != null) {
                // Both dismiss and cancel are called, and any exception is ignored.
                mRioProgressDialog.dismiss();
                mRioProgressDialog.cancel();
            }
        } catch (Exception e) {
        }
    }

    /** showAppMessage */
    private void showAppMessage(final int nErrorCode) {
        // The message is resolved from the error code before checking whether a dialog is already
        // open.
        final String strErrorCode = SchedulerError.getError(ActivityNoticeView.this, nErrorCode);

        // Only one error dialog shows at a time; an error arriving while one is open is dropped.
        if (!mExtraCustomDialog.isShowing()) {
            try {
                // A new dialog is built each time, so the listener below refers to the one just
                // shown.
                mExtraCustomDialog = new ExtraCustomDialog(ActivityNoticeView.this);
                mExtraCustomDialog.setCancelFlag(false)
                        .setMessageText(strErrorCode)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                                // these error codes end the app process
                                switch (nErrorCode) {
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
            } catch(Exception e) {
            }
        }
    }

    /** responseViewDataInt */
    private void responseViewDataInt(String strData) {
        int nResult;
        ArrayList<BoardViewItemEx> list = new ArrayList<>();

        try {
            nResult = RioParser.getJsonObject(strData, list, new TypeToken<List<BoardViewItemEx>>() {
            });

            // -1 from the parser is reported as error code 0; zero items is ignored.
            if (nResult == -1) {
                showAppMessage(0);
            } else if (nResult > 0) {
                DecodeUTF8.decodeBoardListContent(list.get(0).getResult());
                Intent i = new Intent("aco.cryingbebe.action.REFRESH");
                // Badge total is the stored mn_count and fn_count plus the fresh nf_count: 2 + 1 +
                // 3 shows 6. nf_count is saved before the badge is set.
                int mnCount = RioPreferences.readInteger(ActivityNoticeView.this, "mn_count");
                int fnCount = RioPreferences.readInteger(ActivityNoticeView.this, "fn_count");
                int nfCount = list.get(0).getResult().getNfCount();
                RioPreferences.saveInteger(ActivityNoticeView.this, "nf_count", nfCount);
                RioBadge.setCount(ActivityNoticeView.this, (mnCount + fnCount + nfCount));
                // Tells other components listening for this action to refresh.
                ActivityNoticeView.this.sendBroadcast(i);
                mBoardListItemEx = list.get(0).getResult();
                setViewData();
                // The raw response, not the decoded object, is cached, so the next open parses it
                // the same way as here.
                setViewDataIntCache(strData);
            }
        } catch (Exception e) {
        }
    }

    /** clearNotification */
    private void clearNotification(final String boTable, final int wrId) {
        if (boTable != null) {
            // The stored table and id use the same number as the notification id; the notification
            // is cancelled only when both match this post.
            if (boTable.equals(RioPreferences.readString(ActivityNoticeView.this, "noty_bo_table_" + 4644))) {
                if (wrId == RioPreferences.readInteger(ActivityNoticeView.this, "noty_wr_id_" + 4644)) {
                    // The stored keys are removed first so a later visit does not cancel a newer
                    // notification.
                    RioPreferences.remove(ActivityNoticeView.this, "noty_bo_table_" + 4644);
                    RioPreferences.remove(ActivityNoticeView.this, "noty_wr_id_" + 4644);
                    NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notiManager.cancel(4644);
                }
            }
        }
    }

    /** setViewDataIntCache */
    private void setViewDataIntCache(final String strData) {
        String fileName = mBoardListItemEx.getBoTable() +  "_" + mBoardListItemEx.getWrId() + "_view_comment_json.cbb";
        // Overwrites any earlier cache for this post; an empty string is written when the cache
        // failed to parse.
        mRioFileIO.writeInternalFile(strData, fileName);
    }

    /** onDestroy */
    @Override
    protected void onDestroy() {
        if (mExtraImageDownloader != null) {
            // Clears the downloader's cached images, then recycles the view tree's drawables
            // before asking for garbage collection.
            mExtraImageDownloader.clearCacheAll();
        }
        RioRecycle.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }

    /** onPause */
    @Override
    protected void onPause() {
        if (mIsBackPressed) {
            // Slides the screen out to the right only on a back exit; other pauses keep the
            // default transition.
            overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
        }
        super.onPause();
    }
}

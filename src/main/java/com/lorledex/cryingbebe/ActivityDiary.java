/*
 * Shows a five-tab diary screen backed by fragments, opening on the tab chosen by the tab_index
 * extra and exposing the _id extra through getId. onCreate reads the extras, builds the tabs
 * through the nested TabManager, then creates the action button and the left sliding quick menu,
 * in that order because the menu is handed to the button. TabManager listens to the TabHost and,
 * on each tab change, detaches the previous tab's fragment and adds or reattaches the selected one
 * in the android.R.id.tabcontent container. The menu's open and close listeners publish or clear
 * it in ExtraSlidingMenu, and back closes an open menu before leaving the screen.
 */
package com.lorledex.cryingbebe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorledex.cryingbebe.fregment.FragmentDiaryBreastFeed;
import com.lorledex.cryingbebe.fregment.FragmentDiaryDiaper;
import com.lorledex.cryingbebe.fregment.FragmentDiaryEtc;
import com.lorledex.cryingbebe.fregment.FragmentDiarySleep;
import com.lorledex.cryingbebe.fregment.FragmentDiaryVaccination;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioWidget;

import java.util.HashMap;

/**
 * Expects a tab_index extra that is absent or 0 to 4, because initialize uses it directly as an
 * index into mStrTag.
 */
public class ActivityDiary extends FragmentActivity
{
//	===============================================================================================//
//	Constants
//	===============================================================================================//

    /** LOG TAG */
    private final String TAG = "ActivityDiary";

    /** LOG */
    private final boolean DEBUG = false;

//	===============================================================================================//
//	Views
//	===============================================================================================//

    private TabHost mTabHostTab = null;

    private ImageView mImageViewBreastFeed = null;

    private ImageView mImageViewDiaper = null;

    private ImageView mImageViewSleep = null;

    private ImageView mImageViewVaccination = null;

    private ImageView mImageViewEtc = null;

//	===============================================================================================//
//	Members
//	===============================================================================================//

    private TabManager mTabManager = null;

    /**
     * Index into mStrTag of the tab shown first; set in getDiaryData and read once in initialize.
     */
    private int mTabIndex = 0;

    /**
     * Value of the _id extra, 0 when absent; only read back through getId.
     */
    private int mId = 0;

    private SlidingMenu mSlidingMenu = null;

    /**
     * Must exist before createQuickMenu runs, which passes the new sliding menu to it.
     */
    private ExtraActionButton mActionButton = null;

//	===============================================================================================//
//	Override; Activity LifeCycle
//	===============================================================================================//

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Passing null instead of savedInstanceState means the fragment manager restores no
        // fragments, so after recreation every tab fragment is built again from its class.
        super.onCreate(null);
        setContentView(R.layout.activity_diary);

        setScreenOrientationPortrait();

        // Extras are read before initialize because initialize picks the start tab from mTabIndex.
        getDiaryData();
        initialize();
        // Order matters: createQuickMenu calls mActionButton.setSlidingMenu, and setTitleSize
        // needs the tab image views made in initialize.
        createActionButton();
        createQuickMenu();
        setTitleSize();
    }

    /**
     * Locks the screen to portrait; an IllegalStateException from the request is ignored so the
     * activity still starts.
     */
    private void setScreenOrientationPortrait()
    {
        try
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch(IllegalStateException e) { /* do nothing */ }
    }


//	===============================================================================================//
//	Initialize
//	===============================================================================================//

    private void initialize()
    {
        // The layout must hold a TabHost with the framework id tabhost, and setup() below expects
        // its tabs widget and tabcontent frame inside it.
        mTabHostTab = (TabHost) findViewById(android.R.id.tabhost);

        // Each tab indicator is a bare ImageView drawn by its background drawable; heights are
        // fixed afterwards in setTitleSize.
        mImageViewBreastFeed = new ImageView(this);
        mImageViewDiaper = new ImageView(this);
        mImageViewSleep = new ImageView(this);
        mImageViewVaccination = new ImageView(this);
        mImageViewEtc = new ImageView(this);

        mImageViewBreastFeed.setBackgroundResource(R.drawable.tab_breast_feed);
        mImageViewDiaper.setBackgroundResource(R.drawable.tab_diaper);
        mImageViewSleep.setBackgroundResource(R.drawable.tab_sleep);
        mImageViewVaccination.setBackgroundResource(R.drawable.tab_vaccination);
        mImageViewEtc.setBackgroundResource(R.drawable.tab_etc);

        // A TabHost found with findViewById needs setup() before any tab is added.
        mTabHostTab.setup();

        // Creating the manager registers it as the TabHost's change listener, so it must come
        // before the addTab calls.
        mTabManager = new TabManager(this, mTabHostTab, android.R.id.tabcontent);

        // The tags TAB_01 to TAB_05 must match the entries of mStrTag; with no bundle each
        // fragment is instantiated with null arguments.
        mTabManager.addTab(
                mTabHostTab.newTabSpec("TAB_01")
                        .setIndicator(mImageViewBreastFeed)
                , FragmentDiaryBreastFeed.class
                , null
        );

        mTabManager.addTab(
                mTabHostTab.newTabSpec("TAB_02")
                        .setIndicator(mImageViewDiaper)
                , FragmentDiaryDiaper.class
                , null
        );

        mTabManager.addTab(
                mTabHostTab.newTabSpec("TAB_03")
                        .setIndicator(mImageViewSleep)
                , FragmentDiarySleep.class
                , null
        );

        mTabManager.addTab(
                mTabHostTab.newTabSpec("TAB_04")
                        .setIndicator(mImageViewVaccination)
                , FragmentDiaryVaccination.class
                , null
        );

        mTabManager.addTab(
                mTabHostTab.newTabSpec("TAB_05")
                        .setIndicator(mImageViewEtc)
                , FragmentDiaryEtc.class
                , null
        );

        // Picks the start tab from the intent; for example tab_index 3 gives mStrTag[3], "TAB_04",
        // the vaccination tab. mStrTag is a field initializer, so it is filled before onCreate
        // runs.
        mTabHostTab.setCurrentTabByTag(mStrTag[mTabIndex]);
    }

    private void createActionButton()
    {
        // The button is square, with 45 passed through convertDpToPixel for both sides;
        // initialize() is called only after the activity, image and size are set.
        int iButtonSize = (int) RioDisplay.convertDpToPixel(this, 45);

        mActionButton = new ExtraActionButton(this);

        mActionButton.setActivity(this);
        mActionButton.setButtionImageResource(R.drawable.btn_action);
        mActionButton.setButtonWidth(iButtonSize);
        mActionButton.setButtonHeight(iButtonSize);

        mActionButton.initialize();
    }

    private void createQuickMenu()
    {
        mSlidingMenu = new SlidingMenu(this);
        mActionButton.setSlidingMenu(mSlidingMenu);

        // fDisplayWidth is the display width after convertPixelToDp. If it is 360, the touch
        // threshold below is (int)(360 / 1.5f) = 240 and the behind offset is 360 - 220 = 140,
        // each passed back through convertDpToPixel. That leaves 220 of the width for the menu.
        int iDisplayWidth = RioDisplay.getDisplayWidth(this);
        float fDisplayWidth = RioDisplay.convertPixelToDp(this, iDisplayWidth);

        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(this, 15));
        // TOUCHMODE_MARGIN opens the menu only for swipes that start within the threshold set on
        // the next line.
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(this, (int) (fDisplayWidth / 1.5f)));
        mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(this, (int) (fDisplayWidth - (float) 220)));
        mSlidingMenu.setFadeDegree((float) 0.35);
        // A behind scroll scale of 0 keeps the menu fixed while the content slides off it.
        mSlidingMenu.setBehindScrollScale(0.0f);
        // SLIDING_CONTENT moves only the activity's content view, not the window decor.
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        // While the menu is open it is published in ExtraSlidingMenu, and it is cleared again on
        // close.
        mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
        mSlidingMenu.setOnClosedListener(mOnClosedListener);

        mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open quick menu with animation instead of leaving the activity.
        if (mSlidingMenu.isMenuShowing())
        {
            mSlidingMenu.showContent(true);
            return;
        }

        super.onBackPressed();
    }

//	===============================================================================================//
//	Sub Class
//	===============================================================================================//

    public static class TabManager implements TabHost.OnTabChangeListener
    {

//		===========================================================================================//
//		Constants
//		===========================================================================================//

        /** LOG TAG */
        private final String TAG = "TabManager";

        /** LOG */
        private final boolean DEBUG = false;

//		===========================================================================================//
//		Members
//		===========================================================================================//

        private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();

        private final FragmentActivity mActivity;

        private final TabHost mTabHost;

        private final int mContainerId;

        /**
         * Tab whose fragment is currently shown. It is null until the first change and compared by
         * identity, so reselecting the same tab is skipped.
         */
        private TabInfo mLastTab;

        /**
         * Registers as the TabHost listener at construction, so tab changes fired while tabs are
         * being added already reach onTabChanged.
         */
        public TabManager(FragmentActivity _activity, TabHost _tabHost, int _containerId)
        {
            mActivity = _activity;
            mTabHost = _tabHost;
            mContainerId = _containerId;
            mTabHost.setOnTabChangedListener(this);
        }

        /**
         * Per-tag record of the fragment class, its arguments and the instance. fragment stays
         * null until the tab is first selected, unless addTab found one by tag.
         */
        static final class TabInfo
        {
            private final String tag;
            private final Class<?> clss;
            private final Bundle args;
            private Fragment fragment;

            TabInfo(String _tag, Class<?> _class, Bundle _args)
            {
                tag = _tag;
                clss = _class;
                args = _args;
            }
        }

        /**
         * Gives the TabHost an empty, zero-size view for every tab, because the visible page is
         * the fragment placed in the container.
         */
        static class DummyTabFactory implements TabHost.TabContentFactory
        {

            //	=======================================================================================//
            //	Constants
            //	=======================================================================================//

            /** LOG TAG */
            private final String TAG = "DummyTabFactory";

            /** LOG */
            private final boolean DEBUG = false;

            //	=======================================================================================//
            //	Members
            //	=======================================================================================//

            private final Context hContext;

            public DummyTabFactory(Context _context)
            {
                hContext = _context;
            }

            //	=======================================================================================//
            //	Implements
            //	=======================================================================================//

            @Override
            public View createTabContent(String tag)
            {
                View view = new View(hContext);

                view.setMinimumWidth(0);
                view.setMinimumHeight(0);

                return view;
            }
        }

//		===========================================================================================//
//		Implements
//		===========================================================================================//

        @Override
        public void onTabChanged(String tag)
        {
            // An unknown tag gives null; the previous fragment is still detached and nothing
            // replaces it.
            TabInfo tabInfo = mTabs.get(tag);

            if (mLastTab != tabInfo)
            {
                FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();

                if (mLastTab != null)
                {
                    if (mLastTab.fragment != null)
                    {
                        // detach keeps the fragment in the manager but removes its view, so the
                        // same instance is reattached when the tab returns.
                        ft.detach(mLastTab.fragment);
                    }
                }

                if (tabInfo != null)
                {
                    if (tabInfo.fragment == null)
                    {
                        // On the first visit the fragment is created from its class name and args
                        // and added under the tab's tag, which is the tag addTab looks up with
                        // findFragmentByTag.
                        tabInfo.fragment = Fragment.instantiate
                                (mActivity, tabInfo.clss.getName(), tabInfo.args);

                        ft.add(mContainerId, tabInfo.fragment, tabInfo.tag);
                    }
                    else
                    {
                        ft.attach(tabInfo.fragment);
                    }
                }

                mLastTab = tabInfo;

                // executePendingTransactions runs this commit at once, so the new fragment is in
                // place before the callback returns.
                ft.commit();
                mActivity.getSupportFragmentManager().executePendingTransactions();
            }
        }

//		===========================================================================================//
//		Public Interface
//		===========================================================================================//

        public void addTab(TabHost.TabSpec _tabSpec, Class<?> _class, Bundle _bundle)
        {
            // mTabs must hold the info before mTabHost.addTab, because adding the first tab to a
            // TabHost makes it current and calls onTabChanged for it.
            _tabSpec.setContent(new DummyTabFactory(mActivity));
            String strTag = _tabSpec.getTag();

            TabInfo info = new TabInfo(strTag, _class, _bundle);
            info.fragment = mActivity.getSupportFragmentManager().findFragmentByTag(strTag);

            // A fragment found by tag that is still attached is detached, so only the selected
            // tab's fragment ends up visible. This commit is not executed immediately.
            if (info.fragment != null && !info.fragment.isDetached())
            {
                FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                ft.detach(info.fragment);
                ft.commit();
            }

            // A repeated tag replaces the earlier entry in mTabs.
            mTabs.put(strTag, info);
            mTabHost.addTab(_tabSpec);
        }
    }

//	===============================================================================================//
//	Helper
//	===============================================================================================//

    private String[] mStrTag = {
            "TAB_01"
            , "TAB_02"
            , "TAB_03"
            , "TAB_04"
            , "TAB_05"
    };

    private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener()
    {
        @Override
        public void onOpened()
        {
            ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
        }
    };

    private SlidingMenu.OnClosedListener mOnClosedListener = new SlidingMenu.OnClosedListener()
    {
        @Override
        public void onClosed()
        {
            ExtraSlidingMenu.setSlidingMenu(null);
        }
    };

    /**
     * All five indicators get the same height, 45 passed through convertDpToPixel.
     */
    private void setTitleSize()
    {
        int iTabHeight = (int) RioDisplay.convertDpToPixel(this, 45);

        RioWidget.setHeight(mImageViewBreastFeed, iTabHeight);
        RioWidget.setHeight(mImageViewDiaper, iTabHeight);
        RioWidget.setHeight(mImageViewSleep, iTabHeight);
        RioWidget.setHeight(mImageViewVaccination, iTabHeight);
        RioWidget.setHeight(mImageViewEtc, iTabHeight);
    }

    private void getDiaryData()
    {
        Intent intent = getIntent();

        // Both extras default to 0 when missing, which opens the first tab.
        mTabIndex = intent.getIntExtra("tab_index", 0);
        mId = intent.getIntExtra("_id", 0);
    }

//	===============================================================================================//
//	Public Interface
//	===============================================================================================//

    public int getId()
    {
        return mId;
    }

    /**
     * Sets the result code delivered to the activity that started this one, then closes it.
     */
    public void setResultForFinish(int _resultCode)
    {
        setResult(_resultCode);
        finish();
    }

    // Activity onDestroy function
    @Override
    protected void onDestroy()
    {
        // get decorView
        final View decorView = getWindow().getDecorView();

        // recycle all view from decorView recursively
        RioRecycle.recursiveRecycle(decorView);

        // run garbage collector
        System.gc();

        super.onDestroy();
    }
}

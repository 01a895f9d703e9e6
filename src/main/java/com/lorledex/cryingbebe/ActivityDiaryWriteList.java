/*
 * Shows a five-tab list screen in which every tab holds its own instance of
 * FragmentDiaryWriteListTab, and keeps the selected tab's position in mTabIndex, returned by
 * getIndex. onCreate builds the tabs through the nested TabManager, then the action button and the
 * left sliding quick menu. TabManager swaps fragments in the android.R.id.tabcontent container on
 * each tab change and reports the new tag to an OnTabChangeListener, which maps TAB_01 to TAB_05
 * onto 0 to 4 before the swap is committed. Back closes an open menu first; otherwise every
 * created tab fragment handles back before the activity finishes.
 */
package com.lorledex.cryingbebe;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorledex.cryingbebe.fregment.FragmentDiaryWriteListTab;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioWidget;

import java.util.HashMap;

/**
 * Reads no intent extras and always opens on the first tab.
 */
public class ActivityDiaryWriteList extends FragmentActivity
{

//	===============================================================================================//
//	Constants
//	===============================================================================================//

    /** LOG TAG */
    private final String TAG = "ActivityDiaryWriteList";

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
     * Position 0 to 4 of the selected tab, kept in step by mOnTabChangeListener and readable
     * through the public field or getIndex.
     */
    public int mTabIndex = 0;

    private SlidingMenu mSlidingMenu = null;
    private ExtraActionButton mActionButton = null;

//	===============================================================================================//
//	Override; Activity LifeCycle
//	===============================================================================================//

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // With null state the fragment manager restores nothing, so each tab fragment is created
        // afresh after recreation.
        super.onCreate(null);
        setContentView(R.layout.activity_diary_write_list);

        setScreenOrientationPortrait();

        // initialize must come before setTitleSize, and createActionButton before createQuickMenu,
        // which gives the menu to the button.
        initialize();
        createActionButton();
        createQuickMenu();
        setTitleSize();
    }

    /**
     * Locks the screen to portrait and ignores an IllegalStateException from the request, so the
     * screen still opens.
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
        // The layout must contain a TabHost with the framework tabhost id; setup() below is
        // required before tabs are added to it.
        mTabHostTab = (TabHost) findViewById(android.R.id.tabhost);

        // Bare ImageViews serve as tab indicators, drawn by their background drawables and sized
        // in setTitleSize.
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

        mTabHostTab.setup();

        mTabManager = new TabManager(this, mTabHostTab, android.R.id.tabcontent);
        // Set before any addTab, so the tab change fired while the first tab is added already
        // updates mTabIndex.
        mTabManager.setOnTabChangeListener(mOnTabChangeListener);

        // All five tabs use the same fragment class with null args and differ only by tag; each
        // tag's TabInfo holds a separate instance.
        mTabManager.addTab(
                mTabHostTab.newTabSpec("TAB_01")
                        .setIndicator(mImageViewBreastFeed)
                , FragmentDiaryWriteListTab.class
                , null
        );

        mTabManager.addTab(
                mTabHostTab.newTabSpec("TAB_02")
                        .setIndicator(mImageViewDiaper)
                , FragmentDiaryWriteListTab.class
                , null
        );

        mTabManager.addTab(
                mTabHostTab.newTabSpec("TAB_03")
                        .setIndicator(mImageViewSleep)
                , FragmentDiaryWriteListTab.class
                , null
        );

        mTabManager.addTab(
                mTabHostTab.newTabSpec("TAB_04")
                        .setIndicator(mImageViewVaccination)
                , FragmentDiaryWriteListTab.class
                , null
        );

        mTabManager.addTab(
                mTabHostTab.newTabSpec("TAB_05")
                        .setIndicator(mImageViewEtc)
                , FragmentDiaryWriteListTab.class
                , null
        );

        // TAB_01 is already current after the first addTab, so this call fires no change event and
        // mTabIndex is set to 0 directly.
        mTabHostTab.setCurrentTabByTag("TAB_01");
        mTabIndex = 0;
    }

    private void createActionButton()
    {
        // Square button, 45 passed through convertDpToPixel for each side, initialized only after
        // its activity, image and size are set.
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

        // With a width of 411 after convertPixelToDp, the threshold is (int)(411 / 1.5f) = 274 and
        // the behind offset 411 - 220 = 191, both passed back through convertDpToPixel.
        int iDisplayWidth = RioDisplay.getDisplayWidth(this);
        float fDisplayWidth = RioDisplay.convertPixelToDp(this, iDisplayWidth);

        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(this, 15));
        // Swipes open the menu only when they start inside the threshold margin; the scroll scale
        // of 0 keeps the menu still under the sliding content.
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(this, (int) (fDisplayWidth / 1.5f)));
        mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(this, (int) (fDisplayWidth - (float) 220)));
        mSlidingMenu.setFadeDegree((float) 0.35);
        mSlidingMenu.setBehindScrollScale(0.0f);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        // The open menu is published through ExtraSlidingMenu and cleared when it closes.
        mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
        mSlidingMenu.setOnClosedListener(mOnClosedListener);

        mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
    }

    @Override
    public void onBackPressed()
    {
        // An open quick menu is closed with animation and the back press ends there.
        if (mSlidingMenu.isMenuShowing())
        {
            mSlidingMenu.showContent(true);
            return;
        }

        // Each tab that deleted or edited a row reports result 7, so the grow diary home reloads.
        for (int i = 1; i <= 5; i++)
        {
            // i from 1 to 5 builds TAB_01 to TAB_05. A tab never opened has no fragment, and
            // instanceof rejects the null, so only created tabs are notified.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAB_0" + i);
            if (fragment instanceof FragmentDiaryWriteListTab)
                ((FragmentDiaryWriteListTab) fragment).onBackPressed();
        }

        // Runs after all tabs have handled back, so their work happens before the activity
        // finishes.
        super.onBackPressed();
    }

//	===============================================================================================//
//	Getter
//	===============================================================================================//

    public int getIndex()
    {
        return mTabIndex;
    }

//	===============================================================================================//
//	Sub Class
//	===============================================================================================//

    public interface OnTabChangeListener
    {
        /**
         * Receives the newly selected tab's tag from TabManager before that tab's fragment
         * transaction is committed.
         */
        public void onChanged(String tag);
    }

    public static class TabManager implements TabHost.OnTabChangeListener
    {

//		===========================================================================================//
//		Members
//		===========================================================================================//

        private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();

        private final FragmentActivity mActivity;

        private final TabHost mTabHost;

        private final int mContainerId;

        /**
         * Tab whose fragment is shown, null before the first change; an identical selection is
         * skipped by identity comparison.
         */
        private TabInfo mLastTab;

        /**
         * Optional; while null, tab changes still swap fragments but no index is updated.
         */
        private OnTabChangeListener mOnTabChangeListener = null;

        public void setOnTabChangeListener(OnTabChangeListener _onTabChangeListener)
        {
            mOnTabChangeListener = _onTabChangeListener;
        }

        /**
         * Registers itself as the TabHost listener, so it has to be built before tabs are added.
         */
        public TabManager(FragmentActivity _activity, TabHost _tabHost, int _containerId)
        {
            mActivity = _activity;
            mTabHost = _tabHost;
            mContainerId = _containerId;
            mTabHost.setOnTabChangedListener(this);
        }

        /**
         * Holds a tag's fragment class, args and instance; the instance is null until first shown
         * unless addTab found it by tag.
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
         * Returns an empty, zero-size view per tab, since the real page is the fragment in the
         * container.
         */
        static class DummyTabFactory implements TabHost.TabContentFactory
        {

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
            // An unrecognised tag gives null: the old fragment is detached, nothing is shown, and
            // the listener still receives the tag.
            TabInfo tabInfo = mTabs.get(tag);

            // Selecting the tab already shown changes nothing and does not notify the listener.
            if (mLastTab != tabInfo)
            {
                FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();

                if (mLastTab != null)
                {
                    if (mLastTab.fragment != null)
                    {
                        // Detaching keeps the instance in the manager and drops its view, so the
                        // tab's fragment and its fields survive switching.
                        ft.detach(mLastTab.fragment);
                    }
                }

                if (tabInfo != null)
                {
                    if (tabInfo.fragment == null)
                    {
                        // First visit creates the fragment from its class name and adds it under
                        // its tag, the same tag onBackPressed and addTab look up.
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

                // The listener runs before commit, so the activity's mTabIndex already holds the
                // new value when executePendingTransactions creates or reattaches the new
                // fragment.
                if (mOnTabChangeListener != null) {
                    mOnTabChangeListener.onChanged(tag);
                }

                ft.commit();
                mActivity.getSupportFragmentManager().executePendingTransactions();
            }
        }

//		===========================================================================================//
//		Public Interface
//		===========================================================================================//

        public void addTab(TabHost.TabSpec _tabSpec, Class<?> _class, Bundle _bundle)
        {
            // The info goes into mTabs before mTabHost.addTab, because adding the first tab makes
            // it current and triggers onTabChanged for it.
            _tabSpec.setContent(new DummyTabFactory(mActivity));
            String strTag = _tabSpec.getTag();

            TabInfo info = new TabInfo(strTag, _class, _bundle);
            info.fragment = mActivity.getSupportFragmentManager().findFragmentByTag(strTag);

            // A fragment found under this tag that is still attached gets detached, so only the
            // selected tab's fragment is visible; this commit is not run immediately.
            if (info.fragment != null && !info.fragment.isDetached())
            {
                FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                ft.detach(info.fragment);
                ft.commit();
            }

            // Adding the same tag twice replaces the earlier TabInfo.
            mTabs.put(strTag, info);
            mTabHost.addTab(_tabSpec);
        }
    }

//	===============================================================================================//
//	Helper
//	===============================================================================================//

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
     * Maps each tag to its position; for example TAB_03 gives 2, and any other tag leaves
     * mTabIndex unchanged.
     */
    private OnTabChangeListener mOnTabChangeListener = new OnTabChangeListener()
    {
        @Override
        public void onChanged(String tag)
        {
            if ("TAB_01".equals(tag)) {
                mTabIndex = 0;
            } else if ("TAB_02".equals(tag)) {
                mTabIndex = 1;
            } else if ("TAB_03".equals(tag)) {
                mTabIndex = 2;
            } else if ("TAB_04".equals(tag)) {
                mTabIndex = 3;
            } else if ("TAB_05".equals(tag)) {
                mTabIndex = 4;
            }
        }
    };

    /**
     * Gives all five tab indicators the same height, 45 passed through convertDpToPixel.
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

//	===============================================================================================//
//	Public Interface
//	===============================================================================================//

    public void setResultForFinish(int _resultCode)
    {
        // Stores the result code for the calling activity, then finishes this one.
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

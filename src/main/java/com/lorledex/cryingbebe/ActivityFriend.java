/*
 * Shows a friends screen with three tabs (accept, wait, pass), each a fresh fragment swapped into
 * one container when its button is tapped. onCreate wires the tab buttons, builds a floating
 * action button and a left sliding quick menu linked to it, then shows the starting tab. An intent
 * extra "gcm_code" of 6 makes the wait tab the starting one. While the quick menu is open it is
 * published through the static ExtraSlidingMenu holder, and it is cleared again on close.
 */
package com.lorledex.cryingbebe;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorledex.cryingbebe.fregment.FragmentFriendAccept;
import com.lorledex.cryingbebe.fregment.FragmentFriendPass;
import com.lorledex.cryingbebe.fregment.FragmentFriendWait;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioRecycle;

public class ActivityFriend extends FragmentActivity
{
    private final String TAG = "ActivityDiary";
    private final boolean DEBUG = false;

    /**
     * Tab codes shared by getFragment's switch and the click listener; they must stay distinct
     * compile-time constants to serve as case labels.
     */
    private final int FRIEND_ACCEPT = 0;
    private final int FRIEND_WAIT = 1;
    private final int FRIEND_PASS = 2;


    /**
     * Starting tab: initialize sets the accept tab, and getNewFriends may then override it.
     */
    private int mCurrentFragment;
    private Button mButtonAccept = null;
    private Button mButtonWait = null;
    private Button mButtonPass = null;

    /**
     * Holds the intent extra only during getNewFriends, which resets it to -1.
     */
    private int mGCMCode = -1;

    private SlidingMenu mSlidingMenu = null;
    private ExtraActionButton mActionButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Passing null stops the fragment manager from restoring old fragments, so the container
        // only ever holds the one added by replaceFragment.
        super.onCreate(null);     // 저장된 상태는 사용하지 않음
        setContentView(R.layout.activity_friend);
        setScreenOrientationPortrait();
        initialize();
        // Must run before createQuickMenu, which hands the sliding menu to mActionButton and would
        // hit a null field otherwise.
        createActionButton();
        createQuickMenu();
        // Runs after initialize, because initialize resets mCurrentFragment to the accept tab.
        getNewFriends();

        replaceFragment(mCurrentFragment);
    }

    private void setScreenOrientationPortrait()
    {
        try
        {
            // If this throws, the exception is swallowed and the screen keeps its default
            // orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch (IllegalStateException e)
        {

        }
    }

    private void initialize()
    {
        mCurrentFragment = FRIEND_ACCEPT;

        mButtonAccept = (Button) findViewById(R.id.ActivityFriend_Button_Accept);
        mButtonWait = (Button) findViewById(R.id.ActivityFriend_Button_Wait);
        mButtonPass = (Button) findViewById(R.id.ActivityFriend_Button_Pass);

        mButtonAccept.setOnClickListener(mOnClickListener);
        mButtonWait.setOnClickListener(mOnClickListener);
        mButtonPass.setOnClickListener(mOnClickListener);
    }

    private void createActionButton()
    {
        int buttonSize = (int) RioDisplay.convertDpToPixel(this, 45);          // 버튼 사이즈

        mActionButton = new ExtraActionButton(this);
        mActionButton.setActivity(this);
        mActionButton.setButtionImageResource(R.drawable.btn_action);
        mActionButton.setButtonWidth(buttonSize);
        mActionButton.setButtonHeight(buttonSize);
        mActionButton.initialize();
    }

    private void createQuickMenu()
    {
        mSlidingMenu = new SlidingMenu(this);

        mActionButton.setSlidingMenu(mSlidingMenu);

        // Screen width in dp, which drives both sizes below.
        float displayScale = RioDisplay.convertPixelToDp(this, RioDisplay.getDisplayWidth(this));      // 넓이 DPI 가져옴

        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(this, 15));
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // The edge area that starts a drag is the width divided by 1.5; a 360dp screen gives
        // 240dp, converted back to pixels.
        mSlidingMenu.setTouchmodeMarginThreshold((int)RioDisplay.convertDpToPixel(this, (int)(displayScale / 1.5f)));
        // The content left visible when the menu is open is the width minus 220dp, so the menu
        // itself is 220dp wide; a 360dp screen leaves 140dp.
        mSlidingMenu.setBehindOffset((int)RioDisplay.convertDpToPixel(this, (int)(displayScale - 220)));

        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setBehindScrollScale(0);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
        mSlidingMenu.setOnClosedListener(mOnClosedListener);
        mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
    }

    @Override
    public void onBackPressed()     // 뒤로가기 키 눌렀을때
    {
        if(mSlidingMenu.isMenuShowing() == true)       // 슬라이딩 메뉴 오픈되어있으면 닫기
        {
            // Closes the menu with animation and consumes the back press, so the activity stays
            // open.
            mSlidingMenu.showContent(true);
        }
        else
        {
            super.onBackPressed();      // 뒤로가기
        }
    }

    private void getNewFriends()
    {
        // Defaults to -1 when the extra is absent.
        mGCMCode = getIntent().getIntExtra("gcm_code", -1);

        // 1 is FRIEND_WAIT; any other value keeps the accept tab.
        if(mGCMCode == 6) mCurrentFragment = 1;

        mGCMCode = -1;
    }

    private void replaceFragment(int fragmentCode)
    {
        // Unknown codes give null, but only the three tab constants reach this method.
        Fragment fragment = getFragment(fragmentCode);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace drops the previous tab's fragment, so every switch, even to the tab already
        // shown, builds a new instance with fresh state.
        transaction.replace(R.id.ActivityFriend_LinearLayout_Fragment, fragment);
        transaction.commit();
    }

    private Fragment getFragment(int fragmentCode)
    {
        switch(fragmentCode)
        {
            case FRIEND_ACCEPT: return new FragmentFriendAccept();
            case FRIEND_WAIT: return new FragmentFriendWait();
            case FRIEND_PASS: return new FragmentFriendPass();
        }

        return null;
    }
    @Override
    protected void onDestroy()
    {
        // Runs before super.onDestroy, while the view tree is still reachable from the window.
        RioRecycle.recursiveRecycle(getWindow().getDecorView());        // 모든 뷰 recycle
        System.gc();            // GC 시작
        super.onDestroy();
    }

    private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener()     // 슬라이딩 메뉴 열었을때
    {
        @Override
        public void onOpened()
        {
            // Lets other code reach the open menu through the static holder; onClosed clears it.
            ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
        }
    };

    private SlidingMenu.OnClosedListener mOnClosedListener = new SlidingMenu.OnClosedListener()      // 닫았을때
    {
        @Override
        public void onClosed()
        {
            ExtraSlidingMenu.setSlidingMenu(null);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Matches the clicked view by reference against the three tab buttons; any other view
            // is ignored.
            if(v == mButtonAccept) replaceFragment(FRIEND_ACCEPT);
            else if(v == mButtonWait) replaceFragment(FRIEND_WAIT);
            else if(v == mButtonPass) replaceFragment(FRIEND_PASS);
        }
    };
}

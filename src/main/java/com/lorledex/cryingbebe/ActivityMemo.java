/*
 * Hosts the received and sent memo boxes as fragments, switched by two buttons, under a left
 * sliding quick menu opened by a floating action button. On create it reads push extras, and
 * gcm_code 7 opens the received memo form for the given me_id with request code 21. The box
 * fragment is placed on the first window focus. A result of 9 from that form resets mIsFirst, so
 * the next focus replaces the fragment again. While the menu is open it is registered with
 * ExtraSlidingMenu, and it is cleared on close.
 */
package com.lorledex.cryingbebe;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorledex.cryingbebe.fregment.FragmentMemoRecvBox;
import com.lorledex.cryingbebe.fregment.FragmentMemoSendBox;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioRecycle;

public class ActivityMemo extends FragmentActivity {
	private final String TAG = "ActivityDiary";
	private final boolean DEBUG = false;

	/**
	 * Positions understood by getFragment; mCurrentFragment picks which one appears on first
	 * focus.
	 */
	private final int RECV_BOX			= 0;
	private final int SEND_BOX			= 1;

	private int mCurrentFragment		= 0;

	private Button mButtonRecvBox		= null;
	private Button mButtonSendBox		= null;

	/**
	 * Both stay -1 when the launching intent lacks the extra.
	 */
	private int mGCMCode				= -1;
	private int mGCMMeId				= -1;

	/**
	 * Each time this is true, the next window focus replaces the box fragment; onActivityResult
	 * sets it again after result 9.
	 */
	private boolean mIsFirst			= true;

	private SlidingMenu mSlidingMenu	= null;
	private ExtraActionButton mActionButton = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing null means no saved fragment state is restored, and the box fragment is placed
		// fresh on first focus.
		super.onCreate(null);
		setContentView(R.layout.activity_memo);

		setScreenOrientationPortrait();

		initialize();
		createActionButton();
		// Runs after createActionButton because it hands the new menu to mActionButton, which must
		// already exist.
		createQuickMenu();
		getFriendsNew();
	}

	private void setScreenOrientationPortrait() {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {

		}
	}

	private void initialize() {
		mCurrentFragment		= 0;
		
		mButtonRecvBox			= (Button) findViewById(R.id.ActivityMemo_Button_RecvBox);
		mButtonSendBox			= (Button) findViewById(R.id.ActivityMemo_Button_SendBox);

		mButtonRecvBox			.setOnClickListener(mOnClickListener);
		mButtonSendBox			.setOnClickListener(mOnClickListener);
	}

	private void createActionButton() {
		int actionButtonSize = (int) RioDisplay.convertDpToPixel(this, 45f);

		mActionButton = new ExtraActionButton(this);
		mActionButton.setActivity(this);
		mActionButton.setButtionImageResource(R.drawable.btn_action);
		mActionButton.setButtonWidth(actionButtonSize);
		mActionButton.setButtonHeight(actionButtonSize);
		mActionButton.initialize();
	}

	private void createQuickMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mActionButton.setSlidingMenu(mSlidingMenu);

		// px is the display width in dp. On a 360dp display the touch margin is 240dp and the
		// behind offset is 140dp, so the menu shows 220dp wide.
		float px = RioDisplay.convertPixelToDp(this,
				RioDisplay.getDisplayWidth(this));

		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(this,
				15.0f));
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu
				.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(
						this, (int) (px / 1.5f)));
		mSlidingMenu.setBehindOffset((int) RioDisplay
				.convertDpToPixel(this, (int) (px - 220)));
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
		mSlidingMenu.setOnClosedListener(mOnClosedListener);
		mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open menu first and leaves the activity only when the menu is hidden.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			super.onBackPressed();
		}
	}

	private void getFriendsNew() {
		Intent activityIntent	= getIntent();

		mGCMCode = activityIntent.getIntExtra("gcm_code", -1);
		mGCMMeId = activityIntent.getIntExtra("me_id", -1);

		// Code 7 sends the user straight into the received memo form, with the inbox as the box
		// underneath.
		if (mGCMCode == 7) {
			mCurrentFragment	= RECV_BOX;

			showActivityMemoForm();
		}

		mGCMCode = -1;
	}

	private void showActivityMemoForm() {
		Intent memoForm = new Intent(this, ActivityMemoRecvForm.class);
		memoForm.putExtra("me_id", mGCMMeId);
		memoForm.putExtra("me_kind", "recv");
		// Request code 21 is the one onActivityResult checks.
		startActivityForResult(memoForm, 21);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Fragment transactions wait until the window first gains focus, or regains it after
		// mIsFirst is reset.
		if (hasFocus && mIsFirst) {
			replaceFragment(mCurrentFragment);
			mIsFirst = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private void replaceFragment(int position) {
		Fragment fragment = getFragment(position);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.ActivityMemo_LinearLayout_Fragment, fragment);
		transaction.commit();
	}

	/**
	 * Each call makes a new instance, so switching boxes rebuilds the fragment. Any position other
	 * than RECV_BOX or SEND_BOX yields null.
	 */
	private Fragment getFragment(int position) {
		Fragment fragment = null;

		switch (position) {
		case RECV_BOX:
			fragment = new FragmentMemoRecvBox();
			break;
		case SEND_BOX:
			fragment = new FragmentMemoSendBox();
			break;
		}

		return fragment;
	}

	@Override
	protected void onDestroy() {
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}
	
	// Result 9 from the memo form makes the next focus reload the fragment
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		if(requestCode == 21){
			if(resultCode == 9){
				mIsFirst	= true;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {

		@Override
		public void onOpened() {
			// Registered only while open, so ExtraSlidingMenu holds this menu just while it is
			// shown.
			ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
		}
	};

	private SlidingMenu.OnClosedListener mOnClosedListener = new SlidingMenu.OnClosedListener() {

		@Override
		public void onClosed() {
			ExtraSlidingMenu.setSlidingMenu(null);
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == mButtonRecvBox) {
				replaceFragment(RECV_BOX);
			} else if (v == mButtonSendBox) {
				replaceFragment(SEND_BOX);
			}
		}
	};
}

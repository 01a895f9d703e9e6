/*
 * Lets the user write a memo to one member and post it to the web API, starting from data passed
 * in the launching intent. onCreate binds the views and builds the floating action button and a
 * left sliding quick menu. It then copies the intent extras into a MemoListResultItemEx and shows
 * the nickname, a round profile thumbnail and any earlier memo text. Send first requires the
 * stored regular-member login flag and a non-empty memo. On result code 100 it broadcasts an
 * action, returns the nickname as the activity result and finishes; any other code opens an error
 * dialog. mIsFinish is set when the user leaves, and it makes a late success callback do nothing.
 */
package com.lorledex.cryingbebe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.item.MemoListResultItemEx;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;

public class ActivityMemoSendForm extends FragmentActivity {
	private final String TAG = ActivityMemoSendForm.class.getSimpleName();
	private final boolean DEBUG = false;

	private ImageView mImageViewProfile = null;
	private TextView mTextViewNickName = null;
	private EditText mEditTextMemo = null;
	private Button mButtonSendMemo = null;
	private Button mButtonCancel = null;
	private ExtraCustomDialog mExtraCustomDialog = null;
	private RelativeLayout mRelativeLayoutLoading = null;
	private ExtraImageDownloader mExtraImageDownloaderProfile = null;
	private String mStrMbId = null;
	/**
	 * Holds the recipient data read from the intent; mStrMbId is kept separately and is the id
	 * sent to the server and to the profile screen.
	 */
	private MemoListResultItemEx mMemoListResultItemEx = null;
	/**
	 * Set by onBackPressed and onDestroy and read by the send success callback, so a response that
	 * arrives after leaving neither broadcasts nor sets a result.
	 */
	private boolean mIsFinish = false;
	
	private SlidingMenu mSlidingMenu = null;
	private ExtraActionButton mActionButton = null;

    public void onCreate(Bundle savedInstanceState) {
    	// Passing null instead of savedInstanceState means state saved by the framework is not
    	// restored when the activity is recreated.
    	super.onCreate(null);
        setContentView(R.layout.activity_memo_send_form);
		
		setScreenOrientationPortrait();
		initialize();
		// createActionButton must run before createQuickMenu, which hands the new SlidingMenu to
		// mActionButton.
		createActionButton();
		createQuickMenu();
		// getIntentMemo fills the item that initialize created, and setMemo then reads it, so
		// these three calls must stay in this order.
		getIntentMemo();
		setMemo();
	}
	
	private void setScreenOrientationPortrait() {
		// If the platform rejects the orientation request with IllegalStateException, the activity
		// simply keeps its default orientation.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch(IllegalStateException e) {
		}
	}
	
	private void initialize() {
		// Created up front so the isShowing checks in the dialog helpers never see a null field.
		mExtraCustomDialog = new ExtraCustomDialog(this);
		mExtraImageDownloaderProfile = new ExtraImageDownloader(this);
		mMemoListResultItemEx = new MemoListResultItemEx();
    	
    	mImageViewProfile = (ImageView)findViewById(R.id.ActivityMemoSendForm_ImageView_Profile);
		mTextViewNickName = (TextView)findViewById(R.id.ActivityMemoSendForm_TextView_NickName);
		mEditTextMemo = (EditText)findViewById(R.id.ActivityMemoSendForm_EditText_Memo);
		mButtonSendMemo = (Button)findViewById(R.id.ActivityMemoSendForm_Button_Send);
		mButtonCancel = (Button)findViewById(R.id.ActivityMemoSendForm_Button_Cancel);
		mRelativeLayoutLoading = (RelativeLayout)findViewById(R.id.ActivityMemoSendForm_ReleativeLayout_Loading);
		
		mExtraImageDownloaderProfile.setEmptyImageResource(R.drawable.ic_profile_image_loading);
		mExtraImageDownloaderProfile.setFailImageResource(R.drawable.ic_profile_image_loading);
		mExtraImageDownloaderProfile.setAnimationDuration(350);
		mExtraImageDownloaderProfile.setImageDisplayerRound(500);
		mExtraImageDownloaderProfile.setImageMode(ExtraImageDownloader.Mode.ROUND);
		mExtraImageDownloaderProfile.init();
		
		mImageViewProfile.setOnClickListener(mOnClickListener);
		mButtonSendMemo.setOnClickListener(mOnClickListener);
		mButtonCancel.setOnClickListener(mOnClickListener);
		
		// The loading overlay stays hidden until a send request calls onStart.
		mRelativeLayoutLoading.setVisibility(View.GONE);
	}
	
	private void createActionButton() {
		// 45 dp is used for both width and height; at a density of 2.0 that gives a 90 px square
		// button.
		int nDP = (int)RioDisplay.convertDpToPixel(this, 45.0f);
		
		mActionButton = new ExtraActionButton(this);
		mActionButton.setActivity(this);
		mActionButton.setButtionImageResource(R.drawable.btn_action);
		mActionButton.setButtonWidth(nDP);
		mActionButton.setButtonHeight(nDP);
		mActionButton.initialize();
	}

	private void createQuickMenu() {
		float nDisplayWidthForDp = 0;
		int nDisplayWidthForPx = 0;
		int nMarginThreshold = 0;
		int nBehindOffset = 0;

		mSlidingMenu = new SlidingMenu(this);
		mActionButton.setSlidingMenu(mSlidingMenu);

		nDisplayWidthForPx = RioDisplay.getDisplayWidth(this);
		nDisplayWidthForDp = RioDisplay.convertPixelToDp(this, nDisplayWidthForPx);

		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidth((int)RioDisplay.convertDpToPixel(this, 15));
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		
		// Example: a 1080 px wide screen at density 3 is 360 dp wide, giving a margin threshold of
		// int(360 / 1.5) = 240 dp = 720 px and a behind offset of 360 - 220 = 140 dp = 420 px. The
		// open menu is therefore 220 dp wide.
		nMarginThreshold = (int)RioDisplay.convertDpToPixel(this, (int)(nDisplayWidthForDp/1.5f));
		nBehindOffset = (int)RioDisplay.convertDpToPixel(this, (int)(nDisplayWidthForDp - 220));
		mSlidingMenu.setTouchmodeMarginThreshold(nMarginThreshold);
		mSlidingMenu.setBehindOffset(nBehindOffset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0.0f);

		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
		mSlidingMenu.setOnClosedListener(mOnClosedListener);
		mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
	}
	
	/**
	 * While the menu is open, the listener publishes it through ExtraSlidingMenu; the close
	 * listener clears it back to null.
	 */
	private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {
		public void onOpened() {
			ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
		}
	};
	
	private SlidingMenu.OnClosedListener mOnClosedListener = new SlidingMenu.OnClosedListener() {
		public void onClosed() {
			ExtraSlidingMenu.setSlidingMenu(null);
		}
	};
	
	public void onBackPressed() {
		// An open menu is closed first, so leaving the screen takes a second back press.
		if(mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mIsFinish = true;
			super.onBackPressed();
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(v == mImageViewProfile) {
				showMemberProfile();
			}
			else if(v == mButtonSendMemo) {
				// The regular_member_login preference gates sending; without it the user is
				// offered the login screen instead.
				boolean bRegularMemberLogin = RioPreferences.readBoolean(ActivityMemoSendForm.this, "regular_member_login");
				
				if(bRegularMemberLogin == true) {
					if(checkMemo() == true) {
						sendMemo();
					}
				} else {
					showRegularMemberLoginMessage();
				}
				
			}
			else if(v == mButtonCancel) {
				finish();
			}
		}
	};
	
	private void showRegularMemberLoginMessage() {
		// Returns early so a second dialog is not stacked on one already showing. A new dialog
		// then replaces the field, so the button listeners dismiss this same instance.
		if(mExtraCustomDialog.isShowing() == true) {
			return;
		}
		
		try {
			mExtraCustomDialog = new ExtraCustomDialog(this);
			mExtraCustomDialog.setTitleText(R.string.regular_member_login_title)
				.setMessageText(R.string.regular_member_login_requestion)
				.setOnPositiveClickListener(R.string.login_regathering, new ExtraCustomDialog.OnPositiveClickListener() {
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						showActivityLoginNotEasy();
					}
				})
				.setOnNegativeClickListener(R.string.next, new ExtraCustomDialog.OnNegativeClickListener() {
					public void onNegative() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
					}
				})
				.show();
		} catch(Exception e) {
		}
	}
	
	private void showActivityLoginNotEasy() {
		Intent intent = new Intent(this, ActivityLogin.class);
		
		intent.putExtra("not_easy_login", true);
		startActivity(intent);
	}
	
	private boolean checkMemo() {
		String strMemo = mEditTextMemo.getText().toString();
		
		// getText().toString() gives an empty string for an empty field; text of only spaces is
		// not empty and passes.
		if(strMemo == null || "".equals(strMemo)) {
			Toast.makeText(getBaseContext(), R.string.activity_memo_send_form_memo_is_empty_msg, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	private void sendMemo() {
		RioJson rioJson = new RioJson();
		WebScheduler webSchedule = new WebScheduler(this);
		String strMbId = mStrMbId;
		String strMeMemo = mEditTextMemo.getText().toString();

		// The request body holds the mode memo_update, the recipient id and the memo text.
		rioJson.add(new RioJsonItemEx("mode", "memo_update"));
    	rioJson.add(new RioJsonItemEx("me_recv_mb_id", strMbId));
    	rioJson.add(new RioJsonItemEx("me_memo", strMeMemo));
    	webSchedule.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			public void onSuccess(int nCode, String response) {
				// Only code 100 counts as success; every other code goes to showAppMessage.
				if(nCode == 100) {
					if(mIsFinish == true) {
						return;
					}
					
					// Hides the keyboard before the activity finishes.
					showSoftKeyboard(false);
					
					Intent intentBrodcast = new Intent("aco.cryingbebe.action.SEND_MEMO");
					sendBroadcast(intentBrodcast);
					
					Intent intent = new Intent();
					
					// The caller gets the recipient nickname back with RESULT_OK.
					intent.putExtra("mb_nick", mMemoListResultItemEx.getMbNick());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showAppMessage(nCode);
				}
			}
			
			public void onStart() {
				// The send button stays disabled while the request runs, which blocks duplicate
				// submissions until onFinish turns it back on.
				mRelativeLayoutLoading.setVisibility(View.VISIBLE);
				mButtonSendMemo.setEnabled(false);
			}
			
			public void onFinish() {
				mRelativeLayoutLoading.setVisibility(View.GONE);
				mButtonSendMemo.setEnabled(true);
			}
		});
    	webSchedule.runScheduler("https://www.memo-service.example/api/?", rioJson);
	}
	
	private void showAppMessage(final int nErrorCode) {
		// The message is looked up first, but it is dropped when another dialog is already
		// showing.
		String strMsg = SchedulerError.getError(this, nErrorCode);
		
		if(mExtraCustomDialog.isShowing() == true) {
			return;
		}
		
		try {
			mExtraCustomDialog = new ExtraCustomDialog(this);
			mExtraCustomDialog.setCancelFlag(false)
				.setMessageText(strMsg)
				.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						mRelativeLayoutLoading.setVisibility(View.GONE);
						
						// Codes 111, 112 and 113 end the whole app process once the user confirms;
						// other codes only close the dialog.
						switch(nErrorCode) {
							case 111:
							case 112:
							case 113:
								int nPID = android.os.Process.myPid();
								
								android.os.Process.killProcess(nPID);
								break;
						}
					}
				})
				.show();
		} catch(Exception e) {
		}
	}
	
	private void showMemberProfile() {
		// A member who has left gets a toast, the id "poor!" gets no reaction, and any other id
		// opens the profile screen with the friend and leave flags.
		if(mMemoListResultItemEx.isLeave() == true) {
			Toast.makeText(getBaseContext(), R.string.activity_member_profile_leave_msg, Toast.LENGTH_SHORT).show();
		} else if("poor!".equals(mStrMbId)) {
			return;
		} else {
			Intent intent = new Intent(this, ActivityMemberProfile.class);
			
			intent.putExtra("mb_id", mStrMbId);
			intent.putExtra("is_friend", mMemoListResultItemEx.isFriend());
			intent.putExtra("is_leave", mMemoListResultItemEx.isLeave());
			startActivity(intent);
			overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
		}
	}
	
	private void getIntentMemo() {
		Intent intent = getIntent();
		
		// Missing extras leave the item with defaults: 0 for me_id, false for the flags and null
		// for the strings.
		mStrMbId = intent.getStringExtra("mb_id");
		mMemoListResultItemEx.setMeId(intent.getIntExtra("me_id", 0));
		mMemoListResultItemEx.setMbPicture(intent.getStringExtra("mb_picture"));
		mMemoListResultItemEx.setMbNick(intent.getStringExtra("mb_nick"));
		mMemoListResultItemEx.setMeMemo(intent.getStringExtra("me_memo"));
		mMemoListResultItemEx.setIsFriend(intent.getBooleanExtra("is_friend", false));
		mMemoListResultItemEx.setMeSendDatetime(intent.getStringExtra("me_datetime"));
		mMemoListResultItemEx.setIsLeave(intent.getBooleanExtra("is_leave", false));
	}
	
	private void setMemo() {
		// Only non-empty values replace what the layout shows by default; the picture file name is
		// appended to the thumbnail base URL.
		if(mMemoListResultItemEx.getMbNick() != null && "".equals(mMemoListResultItemEx.getMbNick()) == false) {
			mTextViewNickName.setText(mMemoListResultItemEx.getMbNick());
		}
			
		if(mMemoListResultItemEx.getMbPicture() != null && "".equals(mMemoListResultItemEx.getMbPicture()) == false) {
			String strUrl = "https://www.memo-service.example/data/profile/thumbnail/" + mMemoListResultItemEx.getMbPicture();
			
			mExtraImageDownloaderProfile.downloadToDisplayImage(strUrl, mImageViewProfile);
		}
		
		if(mMemoListResultItemEx.getMeMemo() != null && "".equals(mMemoListResultItemEx.getMeMemo()) == false) {
			mEditTextMemo.setText(mMemoListResultItemEx.getMeMemo());
		}
		
		// The keyboard request is posted 50 ms later instead of being made during onCreate.
		new Handler().postDelayed(new Runnable(){
            public void run() {
        		showSoftKeyboard(true);
            }
        }, 50);
	}
	
	private void showSoftKeyboard(boolean bShow) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if(bShow == true) {
			imm.showSoftInput(mEditTextMemo, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(mEditTextMemo.getWindowToken(), 0);
		}
	}
	
	protected void onDestroy() {
		// Along with clearing the image cache, setting mIsFinish makes a pending send callback
		// ignore its success, and the view tree is recycled before the parent teardown.
		if(mExtraImageDownloaderProfile != null) {
			mExtraImageDownloaderProfile.clearCacheAll();
		}
		
		mIsFinish = true;
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}
}

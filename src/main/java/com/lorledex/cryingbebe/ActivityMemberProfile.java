/*
 * Shows one member's profile screen. The member id and friend flag arrive in the launching intent,
 * setGuiVisibility picks which action buttons appear, and getMemberProfile fetches the profile,
 * whose parsed result replaces the placeholder item and fills the text views and the round profile
 * image. That same item, mMemberProfileResultItemEx, is shared by every later action (zoom, memo,
 * report, accept friend, board list), so each acts on whatever the item holds at that moment. Each
 * server call builds a new WebScheduler, and its onStart and onFinish callbacks either lock the
 * buttons or show a progress dialog around the request. All pop-ups reuse the single
 * mExtraCustomDialog field, and every show method returns early while one is already showing.
 */
package com.lorledex.cryingbebe;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.MemberProfileItemEx;
import com.lorledex.cryingbebe.scheduler.item.MemberProfileResultItemEx;
import com.lorledex.cryingbebe.scheduler.item.WriteContentErrorStringItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioWidget;
import com.belvevel.widget.RioProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ActivityMemberProfile extends FragmentActivity {
	private final String TAG = ActivityMemberProfile.class.getSimpleName();
	private final boolean DEBUG = false;
	
	private ImageView mImageViewProfile = null;
	
	private LinearLayout mLinearLayoutPartnershipBan = null;
	
	private TextView mTextViewNickName = null;
	private TextView mTextViewAge = null;
	private TextView mTextViewBabyName = null;
	private TextView mTextViewMonth = null;
	private TextView mTextViewAddr01 = null;
	private TextView mTextViewClass = null;
	private TextView mTextViewPartnershipBan = null;
	
	private Button mButtonFriendList = null;
	private Button mButtonProfileUpdate = null;
	private Button mButtonContentView = null;
	private Button mButtonAcceptFriend = null;
	private Button mButtonSendMemo = null;
	
	private ExtraDrawableButton mExtraDrawableButtonSeeClass = null;
	private ExtraDrawableButton mExtraDrawableButtonBadReport = null;
	
	private LinearLayout mLinearLayoutBottomLayout = null;
	
	private ExtraCustomDialog mExtraCustomDialog = null;
	
	private RelativeLayout mRelativeLayoutLoading = null;
	private ExtraImageDownloader mExtraImageDownloaderProfile = null;
	
	/**
	 * Starts as a placeholder holding only the id and friend flag from the intent.
	 * responseMemberData swaps in the server's result object, so reads made before the load
	 * finishes see mostly empty values.
	 */
	private MemberProfileResultItemEx mMemberProfileResultItemEx = null;
	
	/**
	 * Set only when the intent's req_code is 20. It then leaves the content-list button as the
	 * only one of the five action buttons shown.
	 */
	private boolean mIsWait = false;
	
	private SlidingMenu mSlidingMenu = null;
	private ExtraActionButton mActionButton = null;
	
	/**
	 * Set just before the superclass handles a back press, so that onPause can play the exit
	 * animation. It stays true for the rest of this instance.
	 */
	private boolean mIsBackPressed = false;
	
	/**
	 * Taken from the is_cr_give extra. It decides both whether the partnership row is shown on
	 * focus and whether setMemberProfile fills it.
	 */
	private boolean mIsViewHp = false;
	/**
	 * Comes from the is_bottom_menu extra and defaults to true; false hides the whole bottom
	 * button box.
	 */
	private boolean mIsBottomMenu = true;
	
	private RioProgressDialog mRioProgressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The superclass gets null instead of the bundle, so fragment state saved by an earlier
		// instance is not restored. The screen is rebuilt from the intent extras instead.
		super.onCreate(null);
		// Order matters here. The layout must be set before initialize looks up views,
		// createActionButton must run before createQuickMenu hands the button its menu, and
		// setGuiVisibility reads fields that initialize sets.
		setContentView(R.layout.activity_member_profile);
		setScreenOrientationPortrait();
		initialize();
		createActionButton();
		createQuickMenu();
		setGuiVisibility();
		setTitleSize();
	}
	private void setTitleSize(){
		// Fixes the report button at 30 by 28 dp, converted to pixels for the current screen
		// density.
		final int BUTTON_WIDTH = (int) RioDisplay.convertDpToPixel(this, 30);
		final int BUTTON_HEIGHT = (int) RioDisplay.convertDpToPixel(this, 28);
		RioWidget.setWidth(mExtraDrawableButtonBadReport, BUTTON_WIDTH);
		RioWidget.setHeight(mExtraDrawableButtonBadReport, BUTTON_HEIGHT);
	}
	private void setScreenOrientationPortrait() {
		// An IllegalStateException from the orientation request is swallowed, so the screen still
		// opens.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {
			
		}
	}
	
	private void initialize(){
		mExtraCustomDialog = new ExtraCustomDialog(this);
		mExtraImageDownloaderProfile = new ExtraImageDownloader(this);
		mMemberProfileResultItemEx = new MemberProfileResultItemEx();
		
		mLinearLayoutPartnershipBan = (LinearLayout) findViewById(R.id.ActivityMemberProfile_LinearLayout_Partnership_Ban);
		mImageViewProfile = (ImageView) findViewById(R.id.ActivityMemberProfile_ImageView_Profile);
		
		mTextViewNickName = (TextView) findViewById(R.id.ActivityMemberProfile_TextView_NickName);
		mTextViewAge = (TextView) findViewById(R.id.ActivityMemberProfile_TextView_Age);
		mTextViewBabyName = (TextView) findViewById(R.id.ActivityMemberProfile_TextView_BabyName);
		mTextViewMonth = (TextView) findViewById(R.id.ActivityMemberProfile_TextView_Month);
		mTextViewAddr01 = (TextView) findViewById(R.id.ActivityMemberProfile_TextView_Addr_01);
		mTextViewClass = (TextView) findViewById(R.id.ActivityMemberProfile_TextView_Class);
		mTextViewPartnershipBan = (TextView) findViewById(R.id.ActivityMemberProfile_TextView_Partnership_Ban);
		
		mButtonFriendList = (Button) findViewById(R.id.ActivityMemberProfile_Button_FriendList);
		mButtonProfileUpdate = (Button) findViewById(R.id.ActivityMemberProfile_Button_ProfileUpdate);
		mButtonContentView = (Button) findViewById(R.id.ActivityMemberProfile_Button_ContentView);
		mButtonAcceptFriend = (Button) findViewById(R.id.ActivityMemberProfile_Button_AcceptFriend);
		mButtonSendMemo = (Button) findViewById(R.id.ActivityMemberProfile_Button_SendMemo);
		
		mExtraDrawableButtonSeeClass = (ExtraDrawableButton) findViewById(R.id.ActivityMemberProfile_Button_See_Class);
		mExtraDrawableButtonBadReport = (ExtraDrawableButton) findViewById(R.id.ActivityMemberProfile_Button_bad_report);
		
		mRioProgressDialog = new RioProgressDialog(this);
		
		mRelativeLayoutLoading = (RelativeLayout) findViewById(R.id.ActivityMemberProfile_ReleativeLayout_Loading);
		
		mLinearLayoutBottomLayout = (LinearLayout) findViewById(R.id.ActivityMemberProfile_Button_BottomBox);
		
		// The same loading drawable covers both the empty and the failed case, so a missing or
		// broken picture looks the same as one still loading. All settings are made before init()
		// is called.
		mExtraImageDownloaderProfile.setEmptyImageResource(R.drawable.ic_profile_image_loading);
		mExtraImageDownloaderProfile.setFailImageResource(R.drawable.ic_profile_image_loading);
		mExtraImageDownloaderProfile.setAnimationDuration(350);
		mExtraImageDownloaderProfile.setImageDisplayerRound(500);
		mExtraImageDownloaderProfile.setImageMode(ExtraImageDownloader.Mode.ROUND);
		mExtraImageDownloaderProfile.init();
		
		// Every clickable view shares one listener that dispatches by view identity. It is a field
		// initializer, so it already exists when initialize runs during onCreate.
		mButtonFriendList.setOnClickListener(mOnClickListener);
		mButtonProfileUpdate.setOnClickListener(mOnClickListener);
		mButtonContentView.setOnClickListener(mOnClickListener);
		mButtonAcceptFriend.setOnClickListener(mOnClickListener);
		mButtonSendMemo.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonSeeClass.setOnClickListener(mOnClickListener);
		//신고하기 버튼 클릭
		mExtraDrawableButtonBadReport.setOnClickListener(mOnClickListener);
		
		
		mRioProgressDialog.setCancelable(false);
		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
		
		
		
		
		// Every action button and the loading overlay start hidden; setGuiVisibility then shows
		// only the ones that fit the viewer.
		mButtonFriendList.setVisibility(View.GONE);
		mButtonProfileUpdate.setVisibility(View.GONE);
		mButtonContentView.setVisibility(View.GONE);
		mButtonAcceptFriend.setVisibility(View.GONE);
		mButtonSendMemo.setVisibility(View.GONE);
		mRelativeLayoutLoading.setVisibility(View.GONE);
		
		mImageViewProfile.setOnClickListener(mOnClickListener);
		
		
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs each time the window gains focus, so the partnership row follows mIsViewHp.
		// setGuiVisibility has already set that flag during onCreate, before the window first gets
		// focus.
		if (hasFocus) {
			if (mIsViewHp) {
				mLinearLayoutPartnershipBan.setVisibility(View.VISIBLE);
			} else {
				mLinearLayoutPartnershipBan.setVisibility(View.GONE);
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
	private void createActionButton() {
		// The action button is 45 dp square, converted to pixels.
		final int ACTION_BUTTON_WIDTH_HEIGHT = (int) RioDisplay.convertDpToPixel(this, 45);
		mActionButton = new ExtraActionButton(this);
		mActionButton.setActivity(this);
		mActionButton.setButtionImageResource(R.drawable.btn_action);
		mActionButton.setButtonWidth(ACTION_BUTTON_WIDTH_HEIGHT);
		mActionButton.setButtonHeight(ACTION_BUTTON_WIDTH_HEIGHT);
		mActionButton.initialize();
	}
	private void createQuickMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mActionButton.setSlidingMenu(mSlidingMenu);
    	float SCREEN_DP_WIDTH = RioDisplay.convertPixelToDp(this, RioDisplay.getDisplayWidth(this));
    	mSlidingMenu.setMode(SlidingMenu.LEFT);
    	mSlidingMenu.setShadowDrawable(R.drawable.shadow);
    	mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(this, 15));
    	mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    	// Example for a screen 360 dp wide: the touch margin is (int)(360 / 1.5) = 240 dp, and the
    	// behind offset is 360 - 220 = 140 dp, leaving 140 dp of content in view beside the open
    	// menu.
    	mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(this, (int) (SCREEN_DP_WIDTH / 1.5f)));
    	mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(this, (int) (SCREEN_DP_WIDTH - 220)));
    	mSlidingMenu.setFadeDegree(0.35f);
    	mSlidingMenu.setBehindScrollScale(0.0f);
    	mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    	// These listeners publish this menu to ExtraSlidingMenu only while it is open.
    	mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
    	mSlidingMenu.setOnClosedListener(mOnClosedListener);
    	mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
	}
	
	@Override
	public void onBackPressed() {
		// A back press first closes an open menu. Only when the menu is already closed does it
		// flag the exit animation and leave.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mIsBackPressed = true;
			super.onBackPressed();
		}
	}
	private void setGuiVisibility(){
		Intent mIntent = getIntent();
		 
		// req_code defaults to -1 when absent, so only an explicit 20 switches on wait mode.
		int nReqCode = mIntent.getIntExtra("req_code", -1);
		mMemberProfileResultItemEx.setMbId(mIntent.getStringExtra("mb_id"));
		mMemberProfileResultItemEx.setIsFriend(mIntent.getBooleanExtra("is_friend", false));
		
		mIsViewHp = mIntent.getBooleanExtra("is_cr_give", false);
		mIsBottomMenu = mIntent.getBooleanExtra("is_bottom_menu", true);
		
		// On the viewer's own profile, the friend list and profile edit are offered and the report
		// button is hidden. On another member's profile, the content list is offered plus either
		// memo (friend) or accept friend (not a friend).
		if (WebSession.getMbId(this).equals(mMemberProfileResultItemEx.getMbId())) {
			mButtonFriendList.setVisibility(View.VISIBLE);
			mButtonProfileUpdate.setVisibility(View.VISIBLE);
			mExtraDrawableButtonBadReport.setVisibility(View.GONE);
		} else {
			if (mMemberProfileResultItemEx.isFriend()) {//친구일경우
				mButtonContentView.setVisibility(View.VISIBLE);
				mButtonSendMemo.setVisibility(View.VISIBLE);
			} else if (!mMemberProfileResultItemEx.is_friend) {//친구가 아닌경우
				mButtonContentView.setVisibility(View.VISIBLE);
				mButtonAcceptFriend.setVisibility(View.VISIBLE);
			}
		}
		
		// Wait mode is applied after the branch above and overrides its choices, leaving only the
		// content-list button.
		if (nReqCode == 20) {
			mIsWait = true;
		}
		
		if (mIsWait) {
			mButtonFriendList.setVisibility(View.GONE);
			mButtonProfileUpdate.setVisibility(View.GONE);
			mButtonContentView.setVisibility(View.VISIBLE);
			mButtonAcceptFriend.setVisibility(View.GONE);
			mButtonSendMemo.setVisibility(View.GONE);
		}
		
		if (!mIsBottomMenu) {
			mLinearLayoutBottomLayout.setVisibility(View.GONE);
		}
		
		// For the fixed member id checked here, no profile is requested. finish is posted to the
		// main thread's queue with zero delay, so it runs after onCreate has returned rather than
		// inside it.
		if ("cryingbebe".equals(mMemberProfileResultItemEx.getMbId())) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 0);
		} else {
			getMemberProfile();
		}
	}
	
	private void showRegularMemberLoginMessage() {
		// Only one dialog may be open, so a request made while one is showing is dropped. Any
		// exception while building or showing the dialog is swallowed.
		if (mExtraCustomDialog.isShowing()) {
			return;
		}
		try {
	    	// A fresh dialog replaces the field each time. The button callbacks read the field,
	    	// which still points at this dialog because no other can be created while it shows.
	    	mExtraCustomDialog = new ExtraCustomDialog(this);
	    	mExtraCustomDialog
	    		.setTitleText(R.string.regular_member_login_title)
	    		.setMessageText(R.string.regular_member_login_requestion)
	    		.setOnPositiveClickListener(R.string.login_regathering, new ExtraCustomDialog.OnPositiveClickListener() {
					@Override
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						// Opens the login screen with not_easy_login set to true.
						showActivityLoginNotEasy();
					}
				})
	    		.setOnNegativeClickListener(R.string.next, new ExtraCustomDialog.OnNegativeClickListener() {
					@Override
					public void onNegative() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
					}
				})
	    		.show();
	    	
		} catch (Exception e) {
		}
	}
	
	private void showActivityLoginNotEasy() {
		Intent mIntent = new Intent(this, ActivityLogin.class);
		mIntent.putExtra("not_easy_login", true);
		startActivity(mIntent);
	}
	
	private void showSeeClass() {
		if (mExtraCustomDialog.isShowing()) {
			return;
		}
		try {
			String sMessageBoxString = null;
			// Falls back to the stock text when the member's class content is null or empty, which
			// is also the case before the profile has loaded.
			if (mMemberProfileResultItemEx.getAlClassContent() != null && !"".equals(mMemberProfileResultItemEx.getAlClassContent())) {
				sMessageBoxString = mMemberProfileResultItemEx.getAlClassContent();
			} else {
				sMessageBoxString = getString(R.string.messagebox_member_profile_see_class_text);
			}
			
	    	mExtraCustomDialog = new ExtraCustomDialog(this);
	    	mExtraCustomDialog
	    		.setTitleText(R.string.messagebox_member_profile_see_class_title)
	    		.setMessageText(sMessageBoxString)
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
	
	

	private void showActivityMemoSendForm() {
		Intent mIntent = new Intent(this, ActivityMemoSendForm.class);
		mIntent.putExtra("mb_id", mMemberProfileResultItemEx.getMbId());
		mIntent.putExtra("mb_picture", mMemberProfileResultItemEx.getMbPicture());
		mIntent.putExtra("mb_nick", mMemberProfileResultItemEx.getMbNick());
		mIntent.putExtra("is_friend", mMemberProfileResultItemEx.isFriend());
		mIntent.putExtra("is_leave", mMemberProfileResultItemEx.isLeave());
		// Request code 21 is also used by the report form below.
		startActivityForResult(mIntent, 21);
	}
	//회원신고
	private void showActivityMemoSendFormbadreport() {
		Intent mIntent = new Intent(this, ActivityMemoSendForm.class);

		// Reuses the memo form as a report. The recipient id becomes the fixed prefix plus the
		// target id, so target abc gives the prefix followed by abc after the bar. The report
		// label is appended to the nickname in parentheses, and a preset memo body is passed.
		mIntent.putExtra("mb_id", "cryingbebe_bad_report|"+mMemberProfileResultItemEx.getMbId());
		mIntent.putExtra("mb_nick", mMemberProfileResultItemEx.getMbNick()+"("+getString(R.string.messagebox_member_profile_bad_report_text)+")");
		mIntent.putExtra("me_memo", getString(R.string.messagebox_member_profile_memo_bad_report_text));
		startActivityForResult(mIntent, 21);
	}
	/**
	 * Asks for confirmation first. Only the positive button sends the report through
	 * setPoorMemeber; cancel just closes the dialog.
	 */
	private void showPoorMember(){
		if (mExtraCustomDialog.isShowing()) {
			return;
		}
		try {
	    	mExtraCustomDialog = new ExtraCustomDialog(this);
	    	mExtraCustomDialog
		    	.setCancelFlag(false)
	    		.setTitleText(R.string.board_poor_title_msg)
	    		.setMessageText(R.string.board_poor_msg)
	    		.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
					@Override
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						setPoorMemeber();
					}
				})
				.setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
					@Override
					public void onNegative() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
					}
				})
	    		.show();
	    	
		} catch (Exception e) {
		}
	}
	private void setPoorMemeber(){
		RioJson mRioJson = new RioJson();
		WebScheduler mWebScheduler = new WebScheduler(this);
		String c_mb_id = mMemberProfileResultItemEx.getMbId();
		
		// The request carries mode poor_member and the target's id as poor_id.
		mRioJson.add(new RioJsonItemEx("mode", "poor_member"));
		mRioJson.add(new RioJsonItemEx("poor_id", c_mb_id));
		
		mWebScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			public void onSuccess(int nCode, String messageString) {
				// Every outcome, success included, shows a message dialog.
				showAppMessage(nCode, messageString);
				// Result code 15 is passed back to the caller before leaving, after the report
				// request has succeeded (the server answers 166 for a report taken).
				if (nCode == SchedulerError.APP_ERROR_NOGOOD_SUCCESS) {
					setResult(15);
					onBackPressed();
				}
			}
			public void onStart() {
				// The progress dialog was made non-cancelable in initialize, and onFinish hides it
				// again.
				mRioProgressDialog.show();
			}
			public void onFinish() {
				hideProgressDialog();
			}
		});
		
		mWebScheduler.runScheduler("https://www.service.example/api/?", mRioJson);
	}
	
	private void hideProgressDialog() {
		// Both dismiss and cancel are called, and any exception they throw is ignored.
		try {
			if (mRioProgressDialog != null) {
				mRioProgressDialog.dismiss();
				mRioProgressDialog.cancel();
			}
		} catch (Exception e) {
			
		}
	}
	
	private void showAppMessage(int nErrorCode, String messageString) {
		// The base text comes from SchedulerError for the code. Codes 138 and 163 add detail
		// parsed from the response body.
		String sMessageString = SchedulerError.getError(this, nErrorCode);
		
		if (138 == nErrorCode || 163 == nErrorCode) {
			try {
				ArrayList<WriteContentErrorStringItemEx> mWriteContentErrorStringItemExs = new ArrayList<WriteContentErrorStringItemEx>();
				// The body is parsed as a JSON list of WriteContentErrorStringItemEx. Only the
				// first entry is used, after its result has been passed to
				// DecodeUTF8.decodeErrorString.
				int itemSize = RioParser.getJsonObject(messageString, mWriteContentErrorStringItemExs, new TypeToken<List<WriteContentErrorStringItemEx>>(){});
				if (itemSize > 0) {
					DecodeUTF8.decodeErrorString(mWriteContentErrorStringItemExs.get(0).getResult());
					// For 163, a new line with the error string and the write_content_poor text is
					// appended. For 138, write_content_word_forbid and the error string go before
					// the base text, separated by a quote and a space. Any parse failure leaves
					// the base text unchanged.
					if (163 == nErrorCode) {
						sMessageString += "\n" + mWriteContentErrorStringItemExs.get(0).getResult().getErrorString() + getString(R.string.write_content_poor);
					} else if (138 == nErrorCode) {
						sMessageString = getString(R.string.write_content_word_forbid) + mWriteContentErrorStringItemExs.get(0).getResult().getErrorString() + "\" " + sMessageString;
					}
				}
			} catch (Exception e) {}
		}
		
		// The text is built before this check, so a message that arrives while another dialog is
		// showing is dropped.
		if (mExtraCustomDialog.isShowing()) {
			return;
		}
		try {
	    	mExtraCustomDialog = new ExtraCustomDialog(this);
	    	mExtraCustomDialog
	    		.setCancelFlag(false)
	    		.setMessageText(sMessageString)
	    		.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						// The callback captures nErrorCode. Codes 111, 112 and 113 send the task
						// to the back, finish, and kill the whole process, and 128 acts like a
						// back press. Any other code just closes the dialog.
						switch (nErrorCode) {
							case 111 :
							case 112 :
							case 113 :
								moveTaskToBack(true);
								finish();
								android.os.Process.killProcess(android.os.Process.myPid());
								break;
							case 128 :
								onBackPressed();
								break;
						}
					}
				})
	    		.show();
	    	
		} catch (Exception e) {
		}
	}
	
	private void setAcceptFriend() {
		RioJson mRioJson = new RioJson();
		WebScheduler mWebScheduler = new WebScheduler(this);
		String fr_mb_id = mMemberProfileResultItemEx.getMbId();
		
		// Asks the server to update the friendship with this member, with fr_accept set to A.
		mRioJson.add(new RioJsonItemEx("mode", "friend_update"));
		mRioJson.add(new RioJsonItemEx("fr_mb_id", fr_mb_id));
		mRioJson.add(new RioJsonItemEx("fr_accept", "A"));
		
		mWebScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			public void onSuccess(int nCode, String messageString) {
				// Code 100 is treated as success, here and in getMemberProfile. Other codes go to
				// the one-argument message dialog.
				if (nCode == 100) {
					Toast.makeText(getApplicationContext(), R.string.app_msg_accept_friend, Toast.LENGTH_SHORT).show();
				} else {
					showAppMessage(nCode);
				}
			}
			public void onStart() {
				// During the request the loading overlay shows and all five action buttons are
				// disabled, so none of them can start a second action. onFinish undoes both.
				mRelativeLayoutLoading.setVisibility(View.VISIBLE);
				mButtonAcceptFriend.setEnabled(false);
				mButtonContentView.setEnabled(false);
				mButtonFriendList.setEnabled(false);
				mButtonProfileUpdate.setEnabled(false);
				mButtonSendMemo.setEnabled(false);
			}
			public void onFinish() {
				mRelativeLayoutLoading.setVisibility(View.GONE);
				mButtonAcceptFriend.setEnabled(true);
				mButtonContentView.setEnabled(true);
				mButtonFriendList.setEnabled(true);
				mButtonProfileUpdate.setEnabled(true);
				mButtonSendMemo.setEnabled(true);
			}
		});
		
		mWebScheduler.runScheduler("https://www.service.example/api/?", mRioJson);
	}
	
	private void showFriendContentsList() {
		Intent mIntent = new Intent(this, ActivityBoardList.class);
		String _bo_table_name = "contents_list";
		// Finds the index of contents_list in Config.ARRAY.BOARD_LIST and passes it along with
		// this member's id. If the name is absent, neither extra is added, but the list still
		// opens.
		for (int i = 0; i < Config.ARRAY.BOARD_LIST.length; i++) {
			if (Config.ARRAY.BOARD_LIST[i].equals(_bo_table_name)) {
				mIntent.putExtra("bo_index", i);
				mIntent.putExtra("other_mb_id", mMemberProfileResultItemEx.getMbId());
				break;
			}
		}
		customStartActivity(mIntent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}
	
	private void customStartActivity(Intent mIntent) {
		// With CLEAR_TOP, an ActivityBoardList already in the task is brought forward and the
		// activities above it are removed, instead of a second copy being stacked.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}
	
	private void showActivityFriend() {
		Intent mIntent = new Intent(this, ActivityFriend.class);
		startActivity(mIntent);
	}
	
	private void showActivityRegisterUpdate() {
		Intent mIntent = new Intent(this, ActivityRegisterUpdate.class);
		startActivity(mIntent);
	}
	
	private void showActivityImageZoomForProfile() {
		// Opens the full-size picture path, whereas setMemberProfile loads the thumbnail path.
		// Nothing happens when the profile has no picture, including before the load finishes.
		String mb_picture = mMemberProfileResultItemEx.getMbPicture();
		
		if (mb_picture != null && !"".equals(mb_picture)) {
			Intent mIntent = new Intent(this, ActivityImageZoom.class);
			mIntent.putExtra("image_file", "https://www.service.example/data/profile/" + mb_picture);
			mIntent.putExtra("zoom_mode", 0);
			startActivity(mIntent);
			overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cleanup runs in this order: the downloader cache is cleared, the decor view tree is
		// passed to RioRecycle.recursiveRecycle, a GC is requested, and then the superclass runs.
		if (mExtraImageDownloaderProfile != null) {
			mExtraImageDownloaderProfile.clearCacheAll();
		}
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Only a back-button exit, including the one setPoorMemeber triggers, gets the slide-out
		// animation; other pauses keep the default.
		if (mIsBackPressed) {
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		}
		super.onPause();
	}
	
	private void getMemberProfile() {
		RioJson mRioJson = new RioJson();
		WebScheduler mWebScheduler = new WebScheduler(this);
		String other_mb_id = mMemberProfileResultItemEx.getMbId();
		
		// Requests mode profile for other_mb_id, which is the id taken from the intent.
		mRioJson.add(new RioJsonItemEx("mode", "profile"));
		mRioJson.add(new RioJsonItemEx("other_mb_id", other_mb_id));
		
		mWebScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			public void onSuccess(int nCode, String messageString) {
				if (nCode == 100) {
					responseMemberData(messageString);
				}
				else {
					showAppMessage(nCode);
				}
			}
			public void onStart() {
				mRelativeLayoutLoading.setVisibility(View.VISIBLE);
				mButtonAcceptFriend.setEnabled(false);
				mButtonContentView.setEnabled(false);
				mButtonFriendList.setEnabled(false);
				mButtonProfileUpdate.setEnabled(false);
				mButtonSendMemo.setEnabled(false);
			}
			public void onFinish() {
				mRelativeLayoutLoading.setVisibility(View.GONE);
				mButtonAcceptFriend.setEnabled(true);
				mButtonContentView.setEnabled(true);
				mButtonFriendList.setEnabled(true);
				mButtonProfileUpdate.setEnabled(true);
				mButtonSendMemo.setEnabled(true);
			}
		});
		
		mWebScheduler.runScheduler("https://www.service.example/api/?", mRioJson);
	}
	
	private void responseMemberData(String messageString) {
		try {
			ArrayList<MemberProfileItemEx> mMemberProfileItemExs = new ArrayList<MemberProfileItemEx>();
			// The parser's return value decides three cases. -1 shows the generic message for code
			// 0, 0 does nothing, and a positive count decodes the first entry and makes it the
			// shared item. Any exception is swallowed and the placeholder item stays.
			int itemSize = RioParser.getJsonObject(messageString, mMemberProfileItemExs, new TypeToken<List<MemberProfileItemEx>>(){});
			
			if (itemSize == -1) {
				showAppMessage(0);
			} else if (itemSize > 0) {
				DecodeUTF8.decodeMemberResult(mMemberProfileItemExs.get(0).getResult());
				// This replaces the item built from the intent, so from here on the id, picture
				// and friend flag come from whatever this result holds.
				mMemberProfileResultItemEx = mMemberProfileItemExs.get(0).getResult();
				setMemberProfile();
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Same dialog as the two-argument version, but with no detail parsing and no action for 128;
	 * only codes 111 to 113 close the app.
	 */
	private void showAppMessage(int nErrorCode) {
		String sMessageString = SchedulerError.getError(this, nErrorCode);
		
		if (mExtraCustomDialog.isShowing()) {
			return;
		}
		try {
	    	mExtraCustomDialog = new ExtraCustomDialog(this);
	    	mExtraCustomDialog
	    		.setCancelFlag(false)
	    		.setMessageText(sMessageString)
	    		.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						switch (nErrorCode) {
							case 111 :
							case 112 :
							case 113 :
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
	
	private void setMemberProfile() {
		// Each field is written only when its value is non-null and non-empty; otherwise the
		// layout's default text stays. Every value is prefixed with " : ".
		if (mMemberProfileResultItemEx.getMbNick() != null && !"".equals(mMemberProfileResultItemEx.getMbNick())) {
			mTextViewNickName.setText(" : " + mMemberProfileResultItemEx.getMbNick());
		}
		
		if (mMemberProfileResultItemEx.getMbBirth() != null && !"".equals(mMemberProfileResultItemEx.getMbBirth())) {
			mTextViewAge.setText(" : " + getUserAge(mMemberProfileResultItemEx.getMbBirth()));
		}
		
		if (mMemberProfileResultItemEx.getMbBabyName() != null && !"".equals(mMemberProfileResultItemEx.getMbBabyName())) {
			mTextViewBabyName.setText(" : " + mMemberProfileResultItemEx.getMbBabyName());
		}
		
		if (mMemberProfileResultItemEx.getMbBabyBirth() != null && !"".equals(mMemberProfileResultItemEx.getMbBabyBirth())) {
			mTextViewMonth.setText(" : " + getBabyMonth(mMemberProfileResultItemEx.getMbBabyBirth()));
		}
		
		if (mMemberProfileResultItemEx.getMbAddr1() != null && !"".equals(mMemberProfileResultItemEx.getMbAddr1())) {
			mTextViewAddr01.setText(" : " + getLoaction(mMemberProfileResultItemEx.getMbAddr1()));
		}
		
		if (mMemberProfileResultItemEx.getAutoLevelName() != null && !"".equals(mMemberProfileResultItemEx.getAutoLevelName())) {
			// The level points are shown only on the viewer's own profile.
			if (WebSession.getMbId(this).equals(mMemberProfileResultItemEx.getMbId())) {
				mTextViewClass.setText(" : " + mMemberProfileResultItemEx.getAutoLevelName() + " ( " + getString(R.string.activity_member_profile_textview_point) + ":" + mMemberProfileResultItemEx.getAutoLevelPoint() + " )");
			} else {
				mTextViewClass.setText(" : " + mMemberProfileResultItemEx.getAutoLevelName());
			}
		}
		
		if (mMemberProfileResultItemEx.getMbPicture() != null && !"".equals(mMemberProfileResultItemEx.getMbPicture())) {
			String profileImageUri = "https://www.service.example/data/profile/thumbnail/" + mMemberProfileResultItemEx.getMbPicture();
			mExtraImageDownloaderProfile.downloadToDisplayImage(profileImageUri, mImageViewProfile);
		}
		
		// The partnership line needs mIsViewHp plus both a name and a phone value. Both values go
		// through getLoaction, which keeps at most the first two space-separated words.
		if (mIsViewHp && mMemberProfileResultItemEx.getMbName() != null && !"".equals(mMemberProfileResultItemEx.getMbName()) && mMemberProfileResultItemEx.getMbHp() != null && !"".equals(mMemberProfileResultItemEx.getMbHp())) {
			mTextViewPartnershipBan.setText(" : " + getLoaction(mMemberProfileResultItemEx.getMbName()) + "(" + getLoaction(mMemberProfileResultItemEx.getMbHp()) + ")");
		}
	}
	
	/**
	 * Splits on single spaces. With three or more parts it keeps the first two joined by a space;
	 * otherwise it returns the input unchanged. For example, "A B C D" gives "A B", and "A B"
	 * stays "A B". Callers never pass null or empty.
	 */
	private String getLoaction(String mbAddr) {
		String mbLocation = "";
		String[] splits = mbAddr.split(" ");
		if (splits.length > 2) {
			mbLocation = splits[0] + " " + splits[1];
		} else {
			mbLocation = mbAddr;
		}
		return mbLocation;
	}
	
	private String getUserAge(String mbBirth) {
		// Takes the first four characters of today's date and of the birth value as integers,
		// subtracts, and adds one, then floors to a decade. For example, a difference of 33 gives
		// 34 and then 30, shown with the age suffix.
		int nCurrentDate = Integer.parseInt(ExtraUtilCalendar.getSimpleDate().substring(0, 4));
		int nBirthDay = Integer.parseInt(mbBirth.substring(0, 4));
		int nAge = nCurrentDate - nBirthDay + 1;
		nAge = (int) (10 * (float) Math.floor(nAge / 10f));
		return nAge + getString(R.string.age);
	}
	
	private String getBabyMonth(String mbBabyBirth) {
		String sB_day = "";
		long baby = ExtraUtilCalendar.getBabyDay(mbBabyBirth);
		int nLoopMaxNum = 10;
		// The value from getBabyDay is divided by 30, truncated toward zero, then made positive.
		// For example, -95 gives -3.17, then -3, then 3.
		int nNum = Math.abs((int) (baby / 30f));
		
		// For positive values the count is subtracted from 10, so 65 gives 2 and then 8, labelled
		// with d_day_before. Values of zero or below take the d_day_after label, and zero always
		// shows 0.
		if (baby > 0) {
			nNum = (nLoopMaxNum - nNum);
		}
		
		if (Math.abs(baby) == 0) {
			nNum = 0;
		}
		
		if (baby > 0) {
			sB_day += getString(R.string.d_day_before);
		} else {
			sB_day += getString(R.string.d_day_after);
		}
		
		sB_day += " " + nNum + getString(R.string.calendar_month_day);
		
		return sB_day;
	}
	
	/**
	 * The menu is published to ExtraSlidingMenu while open and cleared on close, so anything that
	 * reads it there only sees a menu that is showing.
	 */
	private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {
		@Override
		public void onOpened() {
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
			if (v == mImageViewProfile) {
				showActivityImageZoomForProfile();
			} else if (v == mButtonFriendList) {
				showActivityFriend();
			} else if (v == mButtonProfileUpdate) {
				showActivityRegisterUpdate();
			} else if (v == mButtonContentView) {
				showFriendContentsList();
			} else if (v == mButtonAcceptFriend) {
				// Accepting a friend requires the regular_member_login preference; without it, the
				// login prompt appears instead.
				if (RioPreferences.readBoolean(ActivityMemberProfile.this, "regular_member_login")) {
					setAcceptFriend();
				} else {
					showRegularMemberLoginMessage();
				}
			} else if (v == mButtonSendMemo) {
				showActivityMemoSendForm();
			} else if (v == mExtraDrawableButtonSeeClass) {
				showSeeClass();
			} else if (v == mExtraDrawableButtonBadReport) {//신고하기
				showPoorMember();
			}
		}
	};
}

/*
 * Runs the settings screen: it wires buttons to other screens and confirmation dialogs, restores
 * two checkboxes from preferences, and sends leave, logout and anonymity changes to the server API
 * through WebScheduler. onCreate runs setup in a fixed order (layout, view lookup, action button,
 * sliding menu, saved settings, intent extras) and may jump straight to the notice board. Every
 * dialog shares the single mExtraCustomDialog field, and every network call shares
 * mRioProgressDialog, which the scheduler's onStart shows and onFinish hides. Logout and leave
 * both end in showActivityLogoin, which clears stored credentials and returns RESULT_OK to the
 * caller.
 */
package com.lorledex.cryingbebe;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebScheduler.OnWebSchedulerListener;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog.OnNegativeClickListener;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog.OnPositiveClickListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.belvevel.info.RioApp;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioEncode;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioWidget;
import com.belvevel.widget.RioProgressDialog;

public class ActivitySetting extends FragmentActivity {

	private final String TAG = "ActivitySetting";
	private final boolean DEBUG = false;

	/**
	 * Shared by every WebScheduler request in this screen; initialize makes it non-cancelable so
	 * back cannot dismiss it mid-request.
	 */
	private RioProgressDialog mRioProgressDialog = null;

	/**
	 * Push payload values read from the launching intent in getBoardData; the ints fall back to -1
	 * when absent, and showActivityNotice forwards all three unchanged.
	 */
	private int mGCMCode;
	private String mStrGCMBoard;
	private int mGCMWrId;


	// 各種宣言
	private Button mButtonRegisterUpdate 			= null;
	private Button mButtonPasswordChange 			= null;
	private Button mButtonInvitation 				= null;
	private Button mButtonNotice 					= null;
	private Button mButtonLogout 					= null;
	private Button mButtonLeave 					= null;
	private Button mButtonAlliance 					= null;
	private Button mButtonAccessTerms 				= null;
	private Button mButtonAlarmSetting 				= null;	

	private TextView mVersionTextView 				= null;
	
	private CheckBox mCheckBoxDatabaseAssent 		= null;
	private CheckBox mCheckBoxAnonymityUse			= null;

	/**
	 * Replaced by a new instance each time a dialog is shown; checking isShowing on the current
	 * instance first keeps a second dialog from opening over the first.
	 */
	private ExtraCustomDialog mExtraCustomDialog 	= null;
	private SlidingMenu mSlidingMenu 				= null;
	private ExtraActionButton mActionButton 		= null;
	private RioApp mRioApp 							= null;

	// 뒤로가기 버튼을 클릭 했는지 상태 저장
	private boolean mIsBackPressed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Passing null instead of savedInstanceState means no saved fragment or view state is
		// handed back to the framework after recreation.
		super.onCreate(null);

		setContentView(R.layout.activity_setting);

		setScreenOrientationPortrait();
		initialize();
		// createQuickMenu hands mSlidingMenu to mActionButton, so the action button must exist
		// first.
		createActionButton();
		createQuickMenu();

		setTitleSize();
		
		// getSetting must follow initialize, which looks up the checkboxes it configures;
		// getBoardData runs last because it may start another activity.
		getSetting();
		getBoardData();
	}

	@SuppressWarnings("deprecation")
	private void setScreenOrientationPortrait() {

		// Any IllegalStateException from requesting a fixed orientation is ignored, leaving the
		// screen free to rotate.
		try {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} catch (IllegalStateException e) {

		}

	}

	private void initialize() {

		// 각종 객체 초기화
		mExtraCustomDialog = new ExtraCustomDialog(this);

		mRioProgressDialog = new RioProgressDialog(this);

		mRioApp = new RioApp(this);

		mButtonRegisterUpdate = (Button) findViewById(R.id.ActivitySetting_Button_RegisterUpdate);
		mButtonPasswordChange = (Button) findViewById(R.id.ActivitySetting_Button_PasswordChange);
		mButtonInvitation = (Button) findViewById(R.id.ActivitySetting_Button_Invitation);
		mButtonNotice = (Button) findViewById(R.id.ActivitySetting_Button_Notice);
		mButtonLogout = (Button) findViewById(R.id.ActivitySetting_Button_Logout);
		mButtonLeave = (Button) findViewById(R.id.ActivitySetting_Button_Leave);
		mButtonAlarmSetting = (Button) findViewById(R.id.ActivitySetting_Button_AlarmSetting);	
		mButtonAccessTerms = (Button) findViewById(R.id.ActivitySetting_Button_AccessTerms);
		mVersionTextView = (TextView) findViewById(R.id.ActivitySetting_TextView_Version);
		mCheckBoxDatabaseAssent = (CheckBox) findViewById(R.id.ActivitySetting_CheckBox_DatabaseAssent);
		mCheckBoxAnonymityUse = (CheckBox) findViewById(R.id.ActivitySetting_CheckBox_Anonymity_Use);
		mButtonAlliance = (Button) findViewById(R.id.ActivitySetting_Button_Alliance);
		
		String version = mRioApp.getVersionName();

		// The version label is the localized prefix, a space, then the version name RioApp
		// reports.
		String strVersionCode = getString(R.string.setting_app_version_code) + " " + version;
		mVersionTextView.setText(strVersionCode);

		mButtonRegisterUpdate.setOnClickListener(mOnClickListener);
		mButtonPasswordChange.setOnClickListener(mOnClickListener);
		mButtonInvitation.setOnClickListener(mOnClickListener);
		mButtonInvitation.setOnLongClickListener(mOnLongClickListener);
		mButtonNotice.setOnClickListener(mOnClickListener);
		mButtonLogout.setOnClickListener(mOnClickListener);
		mButtonLeave.setOnClickListener(mOnClickListener);
		mButtonAccessTerms.setOnClickListener(mOnClickListener);
		mButtonAlarmSetting.setOnClickListener(mOnClickListener);
		mButtonAlliance.setOnClickListener(mOnClickListener);
		
		mRioProgressDialog.setCancelable(false);
		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);

	}

	private void createActionButton() {

		// A single 45 dp value converted to pixels is used for both width and height, so the
		// action button is square.
		int dimension = (int) RioDisplay.convertDpToPixel(this, 45.0f);
		mActionButton = new ExtraActionButton(this);
		mActionButton.setActivity(this);
		mActionButton.setButtionImageResource(R.drawable.btn_action);
		mActionButton.setButtonWidth(dimension);
		mActionButton.setButtonHeight(dimension);
		mActionButton.initialize();

	}

	private void createQuickMenu() {

		mSlidingMenu = new SlidingMenu(this);
		mActionButton.setSlidingMenu(mSlidingMenu);

		// maWidth is the screen width in dp. On a 360 dp screen the margin threshold is 360 / 1.5
		// = 240 dp and the behind offset is 360 − 220 = 140 dp, leaving a 220 dp menu panel; the
		// int casts drop fractions before the conversion back to pixels.
		float maWidth = RioDisplay.convertPixelToDp(this, RioDisplay.getDisplayWidth(this));

		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(this, 15.0f));
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(this, (int) (maWidth / 1.5f)));
		mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(this, (int) (maWidth - 220.0f)));
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
		mSlidingMenu.setOnClosedListener(mOnClosedListener);
		mSlidingMenu.setMenu(R.layout.fragment_quick_menu);

	}

	private OnOpenedListener mOnOpenedListener = new OnOpenedListener() {

		@Override
		public void onOpened() {

			// While the menu is open, ExtraSlidingMenu holds a static reference to it; onClosed
			// clears that reference again.
			ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);

		}

	};

	private OnClosedListener mOnClosedListener = new OnClosedListener() {

		@Override
		public void onClosed() {

			ExtraSlidingMenu.setSlidingMenu(null);

		}

	};

	@Override
	public void onBackPressed() {

		// Back first closes an open menu and stops there; only a second press leaves the screen.
		if (mSlidingMenu.isMenuShowing()) {

			mSlidingMenu.showContent(true);
			return;

		}

		// onPause reads this flag to choose the slide-down exit animation.
		mIsBackPressed = true;
		super.onBackPressed();

	}

	private void getBoardData() {

		Intent intent = getIntent();

		mGCMCode = intent.getIntExtra("gcm_code", -1);		
		mStrGCMBoard = intent.getStringExtra("bo_table");
		mGCMWrId = intent.getIntExtra("wr_id", -1);

		// Only gcm_code 2 opens the notice board at once; the -1 default and all other codes leave
		// the settings screen showing.
		if ( mGCMCode == 2 ) {

			showActivityNotice();

		}

	}

	private OnLongClickListener mOnLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {

			if ( view == mButtonInvitation ) {
				
				showFreebieWebPage();
				
			}

			// Returning true consumes the long press, so releasing the finger does not also
			// fire the click listener and open the invitation chooser.
			return true;

		}
		
	};

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			if ( view == mButtonRegisterUpdate ) {

				// Register update and password change both need the regular_member_login
				// preference; without it the user is offered a switch to full login.
				if ( RioPreferences.readBoolean(ActivitySetting.this, "regular_member_login") ) {

					showActivityRegisterUpdate();

				} else {

					showRegularMemberLoginMessage();

				}
				
			} else if ( view == mButtonPasswordChange ) {

				if ( RioPreferences.readBoolean(ActivitySetting.this, "regular_member_login") ) {

					showActivityPasswordChange();

				} else {

					showRegularMemberLoginMessage();

				}
				
			} else if ( view == mButtonInvitation ) {

				showInvitation();

			} else if ( view == mButtonNotice ) {

				showActivityNotice();

			} else if ( view == mButtonLogout ) {

				showLogoutMessage();

			} else if ( view == mButtonLeave ) {

				showLeaveMessage();

			} else if ( view == mButtonAccessTerms ) {

				showActivityTerms();

			} else if ( view == mButtonAlarmSetting ) {

				showActivityAlarmSetting();

			}  else if ( view == mButtonAlliance ) {
				
				showAllianceWebPage();
				
			}

		}

	};

	private void showRegularMemberLoginMessage() {

		// The same pattern appears in every dialog here: skip if one is showing, build a fresh
		// dialog, dismiss and cancel it in each button handler, and swallow any exception from
		// building or showing it.
		if (mExtraCustomDialog.isShowing() == false) {

			try {

				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setTitleText(R.string.regular_member_login_title)
				.setMessageText(R.string.regular_member_login_requestion)
				.setOnPositiveClickListener(R.string.login_regathering, new OnPositiveClickListener() {

					@Override
					public void onPositive() {

						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();

						// Opens the login screen with not_easy_login set, so that screen can skip
						// its easy-login path.
						showActivityLoginNotEasy();

					}
					
				})
				.setOnNegativeClickListener(R.string.next, new OnNegativeClickListener() {
					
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

	}
	
	private void showActivityLoginNotEasy() {

		Intent intent = new Intent(this, ActivityLogin.class);
		intent.putExtra("not_easy_login", true);
		startActivity(intent);

	}
	
	private void showFreebieWebPage() {

		Intent intent = new Intent(Intent.ACTION_VIEW);

		RioJson json = new RioJson();

		String mbId = WebSession.getMbId(this);
		String mbAuthKey = WebSession.getMbAuthKey(this);

		json.add(new RioJsonItemEx("mb_id", mbId));
		json.add(new RioJsonItemEx("mb_auth_key", mbAuthKey));

		// Member id and auth key are packed into a RioJson and passed through
		// WebScheduler.encrypt; the result is appended as a raw query segment after the target
		// address.
		String mbIdMbAuthKey = WebScheduler.encrypt(json);
		// The target page address is URL-encoded in UTF-8 so the redirect endpoint receives it
		// whole as its url parameter.
		String strUrl = "https://www.service-host.example/redirect/?url=" + RioEncode.encode("https://www.service-host.example/mypage/freebie_view.php", "UTF-8") + "&" + mbIdMbAuthKey;
		intent.setData(Uri.parse(strUrl));
		startActivity(intent);
		
	}
	
	private void showAllianceWebPage() {

		Intent intent = new Intent(Intent.ACTION_VIEW);

		RioJson json = new RioJson();

		String mbId = WebSession.getMbId(this);
		String mbAuthKey = WebSession.getMbAuthKey(this);

		json.add(new RioJsonItemEx("mb_id", mbId));
		json.add(new RioJsonItemEx("mb_auth_key", mbAuthKey));

		String mbIdMbAuthKey = WebScheduler.encrypt(json);
		// Encoding matters here because the target has its own query string; unencoded, its &
		// would end the outer url parameter at bo_table.
		String strUrl = "https://www.service-host.example/redirect/?url=" + RioEncode.encode("https://www.service-host.example/bbs/write.php?bo_table=maganize&sca=", "UTF-8") + "&" + mbIdMbAuthKey;
		intent.setData(Uri.parse(strUrl));
		startActivity(intent);

	}

	private void showActivityTerms() {

		Intent intent = new Intent(this, ActivityNewTerms.class);
		// first_run false tells the terms screen it is opened from settings rather than at first
		// launch.
		intent.putExtra("first_run", false);
		startActivity(intent);

	}

	private void showActivityAlarmSetting() {

		Intent intent = new Intent(this, ActivityAlarmSetting.class);
		startActivity(intent);

	}

	private void showActivityNotice() {

		Intent intent;
		intent = new Intent(this, ActivityBoardList.class);

		// bo_index is put only when "notice" is in Config.ARRAY.BOARD_LIST, at its first position;
		// with {"free", "notice"} it is 1, and with no match the extra is left out.
		int noticeIndex = 0;
		int arraySize = Config.ARRAY.BOARD_LIST.length;

		for (int i = 0; i < arraySize; i++) {

			String board = Config.ARRAY.BOARD_LIST[i];

			if (board.equals("notice")) {

				noticeIndex = i;
				intent.putExtra("bo_index", noticeIndex);
				break;

			}

		}


		// The push extras are forwarded even when the button opened the board, so a screen
		// launched with gcm_code 2 passes that code again on every later tap.
		intent.putExtra("bo_table", mStrGCMBoard);
		intent.putExtra("wr_id", mGCMWrId);
		intent.putExtra("gcm_code",  mGCMCode);

		startActivity(intent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);

	}

	private void showInvitation() {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		String message = getString(R.string.invitation_text1);
		intent.putExtra(Intent.EXTRA_TEXT, message);

		// Wrapping the send intent in a chooser makes the system always show the app picker,
		// titled with invitation_title.
		intent = Intent.createChooser(intent, getString(R.string.invitation_title));
		startActivity(intent);

	}

	private void showActivityRegisterUpdate() {

		Intent intent = new Intent(this, ActivityRegisterUpdate.class);
		startActivity(intent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
		
	}

	private void showActivityPasswordChange() {

		Intent intent = new Intent(this, ActivityPasswordChange.class);
		startActivity(intent);

	}

	private void showLeaveMessage() {

		if (mExtraCustomDialog.isShowing() == false) {

			try {

				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setTitleText(R.string.setting_dialog_leave_title)
				.setMessageText(R.string.setting_dialog_leave_question)
				.setOnPositiveClickListener(R.string.confirm, new OnPositiveClickListener() {

					@Override
					public void onPositive() {

						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();

						// Leaving needs two confirmations: this first dialog opens a second one,
						// and only that one calls leaveMember.
						showReLeaveMessage();

					}
					
				})
				.setOnNegativeClickListener(R.string.cancel, new OnNegativeClickListener() {
					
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

	}

	private void showReLeaveMessage() {

		if (mExtraCustomDialog.isShowing() == false) {

			try {

				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setTitleText(R.string.setting_dialog_leave_title)
				.setMessageText(R.string.setting_dialog_leave_requestion)
				.setOnPositiveClickListener(R.string.confirm, new OnPositiveClickListener() {

					@Override
					public void onPositive() {

						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();

						leaveMember();

					}
					
				})
				.setOnNegativeClickListener(R.string.cancel, new OnNegativeClickListener() {
					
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

	}

	private void leaveMember() {

		RioJson json = new RioJson();
		WebScheduler scheduler = new WebScheduler(this);

		json.add(new RioJsonItemEx("mode", "leave"));

		scheduler.setOnWebSchedulerListener(new OnWebSchedulerListener() {

			@Override
			public void onSuccess(int nErrorCode, String strErrorMessage) {

				// 100 is the success code; any other code goes to showAppMessage, which maps it to
				// text through SchedulerError.
				if ( nErrorCode == 100 ) {

					// The application context is used because the activity finishes right after,
					// inside showActivityLogoin.
					Toast.makeText(getApplicationContext(), R.string.app_msg_member_leave, Toast.LENGTH_SHORT).show();
					showActivityLogoin();
					
				} else {
					
					showAppMessage(nErrorCode);
					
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

		scheduler.runScheduler("https://www.service-host.example/api/?", json);

	}

	private void hideProgressDialog() {

		// Null-checked and wrapped because onFinish can arrive after the window is gone, when
		// dismissing could throw; any such exception is dropped.
		try {

			if (mRioProgressDialog != null) {

				mRioProgressDialog.dismiss();
				mRioProgressDialog.cancel();

			}

		} catch (Exception e) {

		}

	}

	private void showLogoutMessage() {

		if (mExtraCustomDialog.isShowing() == false) {

			try {

				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setTitleText(R.string.setting_dialog_logout_title)
				.setMessageText(R.string.setting_dialog_logout_question)
				.setOnPositiveClickListener(R.string.confirm, new OnPositiveClickListener() {

					@Override
					public void onPositive() {

						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();

						logout();

					}
					
				})
				.setOnNegativeClickListener(R.string.cancel, new OnNegativeClickListener() {
					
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

	}

	private void showAnonymityNotUseMessage() {


		if (mExtraCustomDialog.isShowing() == false) {

			try {

				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setMessageText(R.string.setting_dialog_anonymity_not_use_question)
				.setOnPositiveClickListener(R.string.confirm, new OnPositiveClickListener() {

					@Override
					public void onPositive() {

						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();

						// The sentinel is saved locally before the request; if the server rejects
						// it, the error dialog appears but the preference keeps the sentinel.
						RioPreferences.saveString(ActivitySetting.this, "mb_anonymity_use", "9999-00-00 00:00:00");

						AnonymityUse("9999-00-00 00:00:00");

					}
					
				}).setOnNegativeClickListener(R.string.cancel, new OnNegativeClickListener() {
					
					@Override
					public void onNegative() {
						
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						
						// Re-checking fires the checkbox listener with isChecked true; the stored
						// value is still not the sentinel, so no request goes out.
						mCheckBoxAnonymityUse.setChecked(true);

					}
					
				})
				.show();

			} catch (Exception e) {

			}

		}

	}

	private void logout() {

		RioJson json = new RioJson();
		WebScheduler scheduler = new WebScheduler(this);

		json.add(new RioJsonItemEx("mode", "logout"));

		scheduler.setOnWebSchedulerListener(new OnWebSchedulerListener() {

			@Override
			public void onSuccess(int nErrorCode, String strErrorMessage) {

				if ( nErrorCode == 100 ) {
					
					showActivityLogoin();
					
				} else {
					
					showAppMessage(nErrorCode);
					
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

		scheduler.runScheduler("https://www.service-host.example/api/?", json);

	}

	private void showAppMessage(final int nErrorCode) {

		final String message = SchedulerError.getError(this, nErrorCode);

		if (mExtraCustomDialog.isShowing() == false) {

			try {

				mExtraCustomDialog = new ExtraCustomDialog(this);
				// setCancelFlag(false) makes the user press confirm, so the exit path for codes
				// 111 to 113 cannot be skipped.
				mExtraCustomDialog.setCancelFlag(false)
				.setMessageText(message)
				.setOnPositiveClickListener(R.string.confirm, new OnPositiveClickListener() {

					@Override
					public void onPositive() {

						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();

						// Codes 111, 112 and 113 close the app: the task moves to the background,
						// the activity finishes, and the process is killed; every other code only
						// closes the dialog.
						switch( nErrorCode ) {

						case 111:
						case 112:
						case 113:

							moveTaskToBack(true);
							finish();
							Process.killProcess(Process.myPid());

							break;

						default:
							break;

						}

					}
					
				})
				.show();

			} catch (Exception e) {

			}

		}

	}

	private void showActivityLogoin() {

		// Clears the auth key and two other stored keys, then hands logout=logout back as the
		// result so the calling activity can react after this one finishes.
		RioPreferences.remove(this, "mb_auth_key");
		RioPreferences.remove(this, "terms1");
		RioPreferences.remove(this, "literacy");

		final String key = "logout";
		final String value = "logout";

		Intent intent = new Intent();
		intent.putExtra(key, value);
		setResult(RESULT_OK, intent);

		finish();

	}

	private void setTitleSize() {

		int screenHeight = RioDisplay.getDisplayHeight(this);
		// Scales a 44-unit height to an 800-unit screen height: 1920 px gives 1920 × 44 / 800 =
		// 105.6, cast to 105.
		int height = (int)((screenHeight * 44) / 800f);

		RioWidget.setHeight(mVersionTextView, height);

	}

	private void getSetting() {

		boolean isDbSendToServer = RioPreferences.readBoolean(this, "db_send_to_server");
		String mbAnonymityUse = RioPreferences.readString(this, "mb_anonymity_use");
		
		// Listeners are attached before the saved states are restored, so any restore that changes
		// a box fires onCheckedChanged.
		mCheckBoxDatabaseAssent.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mCheckBoxAnonymityUse.setOnCheckedChangeListener(mOnCheckedChangeListener);

		// Only a true value is applied; false leaves the checkbox as the layout set it.
		if ( isDbSendToServer ) {

			mCheckBoxDatabaseAssent.setChecked(isDbSendToServer);

		}
		
		// Any stored value other than the sentinel, including null when nothing is stored, counts
		// as anonymity on.
		if ( !"9999-00-00 00:00:00".equals(mbAnonymityUse) ) {

			mCheckBoxAnonymityUse.setChecked(true);
			
		} else {
			
			mCheckBoxAnonymityUse.setChecked(false);
			
		}

	}

	private OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {

			// Database consent is saved on every change, with no server call.
			if ( button == mCheckBoxDatabaseAssent ) {

				RioPreferences.saveBoolean(ActivitySetting.this, "db_send_to_server", mCheckBoxDatabaseAssent.isChecked());

			} else if ( button == mCheckBoxAnonymityUse ) {
			    
			    // Checking sends a request only when the stored value is the sentinel; unchecking
			    // always asks for confirmation first, and cancelling it re-checks the box.
			    if ( mCheckBoxAnonymityUse.isChecked() ) {
			        
			        String mbAnonymityUse = RioPreferences.readString(ActivitySetting.this, "mb_anonymity_use");
			        
			        if ( "9999-00-00 00:00:00".equals(mbAnonymityUse) ) {
			            
			            // Saves 0000-00-00 00:00:00 locally first, so a later re-check with this
			            // value stored sends nothing.
			            RioPreferences.saveString(ActivitySetting.this, "mb_anonymity_use", "0000-00-00 00:00:00");
			            
			            AnonymityUse("0000-00-00 00:00:00");
			            
			        }
			        
			    } else {
			        
			        showAnonymityNotUseMessage();
			        
			    }
			    
			}

		}

	};

	/**
	 * Sends the mode and the given value to the API; a 100 result is silent and any other code
	 * shows the error dialog.
	 */
	private void AnonymityUse(String mbAnonymityUse) {

		RioJson json = new RioJson();
		WebScheduler scheduler = new WebScheduler(this);

		json.add(new RioJsonItemEx("mode", "mb_anonymity_use"));
		json.add(new RioJsonItemEx("mb_anonymity_use", mbAnonymityUse));

		scheduler.setOnWebSchedulerListener(new OnWebSchedulerListener() {

			@Override
			public void onSuccess(int nErrorCode, String strErrorMessage) {

				if ( nErrorCode != 100 ) {

					showAppMessage(nErrorCode);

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

		scheduler.runScheduler("https://www.service-host.example/api/?", json);

	}

	@Override
	protected void onDestroy() {

		// Recycles the whole view tree and requests garbage collection before the framework tears
		// down the activity.
		RioRecycle.recursiveRecycle(getWindow().getDecorView());

		System.gc();

		super.onDestroy();

	}

	@Override
	protected void onPause() {

		// The slide-down animation is applied only when the screen is left with back; other pauses
		// keep the default transition.
		if ( mIsBackPressed ) {
			
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_bottom);
			
		}

		super.onPause();

	}

}

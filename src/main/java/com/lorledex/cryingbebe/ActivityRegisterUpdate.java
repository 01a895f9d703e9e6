/*
 * Lets a signed-in member view and edit their profile. The first time the window gains focus it
 * requests the profile, then the recommend-company list, and only after that fills the form in
 * setMemberData, so the three steps always run in that order. Save runs checkField and then
 * updateRegister. Camera or album pictures pass through an image-effect screen before upload, and
 * address and phone confirmation come back through onActivityResult request codes. The device
 * language chooses between the Korean address rows and a single English address field, and each
 * web call shows the shared progress dialog on start and hides it in hideProgressDialog.
 */
package com.lorledex.cryingbebe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.MemberProfileItemEx;
import com.lorledex.cryingbebe.scheduler.item.MemberProfileResultItemEx;
import com.lorledex.cryingbebe.scheduler.item.RecommendCompanyItemEx;
import com.lorledex.cryingbebe.scheduler.item.RecommendCompanyResultItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.info.RioDevice;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioCalendar;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.widget.RioProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Holds every form widget together with the profile item that the load, edit and save paths share,
 * so each of those paths reads and writes the same fields.
 */
public class ActivityRegisterUpdate extends FragmentActivity {
	
	private final 		String				TAG 							= ActivityRegisterUpdate.class.getSimpleName();
	private final 		boolean				DEBUG 							= false;
	
	private ExtraImageDownloader 			mExtraImageDownloader 			= null;
	private RioProgressDialog 				mRioProgressDialog				= null;
	private ExtraCustomDialog 				mExtraCustomDialog 				= null;
	/**
	 * Starts as an empty item and is replaced by the server result in responseMemberData.
	 * showPictureMenu, updateRegister and responseRecommendCompanyList read it, so a call made
	 * before the load finishes sees empty values.
	 */
	private MemberProfileResultItemEx 		mMemberProfileResultItemEx		= null;
	private EditText 						mEditTextUserName 				= null;
	private EditText 						mEditTextNickName 				= null;
	private EditText 						mEditTextBabyName 				= null;
	private EditText 						mEditTextDeviceNumber 			= null;
	private ExtraDrawableButton 			mExtraDrawableButtonSave 		= null;
	private ExtraDrawableButton 			mExtraDrawableButtonCancel 		= null;
	private RadioButton 					mRadioButtonUserMan 			= null;	
	private RadioButton 					mRadioButtonUserWoman 			= null;
	private RadioButton 					mRadioButtonBabyMan 			= null;
	private RadioButton 					mRadioButtonBabyWoman 			= null;
	private ImageView 						mImageViewProfile 				= null;
	private TextView 						mTextViewIdEmail 				= null;
	private EditText 						mEditTextMbZip1 				= null;
	private EditText 						mEditTextMbZip2 				= null;
	private EditText 						mEditTextMbZonecode 			= null;
	private EditText 						mEditTextMbAddr1 				= null;
	private EditText 						mEditTextMbAddr2 				= null;
	private EditText 						mEditTextMbAddr3 				= null;
	private Button							mButtonAddressSearch			= null;
	private Button							mButtonConfirmHp				= null;
	private Spinner 						mSpinnerMbRecommendCompany 		= null;
	/**
	 * Has no widget of its own. It is set from the loaded profile or from an address screen
	 * result, and updateRegister sends it unchanged as mb_addr_jibeon.
	 */
	private String 							mStrAddrJibeon 					= null;
	private TextView 						mTextViewUserYear 				= null;
	private Spinner 						mSpinnerUserYear 				= null;
	private AlertDialog 					mAlertDialog 					= null;
	private RioDevice 						mRioDevice 						= null;
	/**
	 * Baby birth parts keep a 1-based month: a stored value ending in 0315 gives month 3 and day
	 * 15, and showBabyDatePickerDialog passes month minus 1 to the picker.
	 */
	private int 							mBabyYear;
	private int 							mBabyMonth;
	private int 							mBabyDay;
	/**
	 * User birth parts are set by setMemberData only when the stored birth value is longer than
	 * four characters, and by the user date picker, which stores a 1-based month.
	 */
	private int 							mUserYear;
	private int 							mUserMonth;
	private int 							mUserDay;
	/**
	 * Set to 1 after a camera shot and 2 after an album pick, so a cancelled effect screen knows
	 * which picker to reopen.
	 */
	private int								mPrevActivity;
	/**
	 * Path of the picture being processed; after any web request finishes, hideProgressDialog
	 * deletes the file at this path if it exists.
	 */
	private String 							mStrImageFilePath;
	/**
	 * Cleared on the first focus gain so the profile is loaded once, not each time a dialog or
	 * child screen hands focus back.
	 */
	private boolean 						mIsFirst 						= true;
	private DatePickerDialog 				mDatePickerDialog 				= null;
	private ExtraDrawableButton				mExtraDrawableButtonBabyBirth 	= null;
	private ExtraDrawableButton				mExtraDrawableButtonUserBirthday= null;
	private SlidingMenu 					mSlidingMenu 					= null;
	private ExtraActionButton 				mActionButton 					= null;
	private RioFileIO 						mRioFileIO 						= null;
	private LinearLayout					mLinearLayoutZipLayout			= null;
	private EditText						mEditTextMbAddr1Eng				= null;
	private LinearLayout					mLinearLayoutAddr1Layout		= null;
	private LinearLayout					mLinearLayoutAddr3Layout		= null;
	/**
	 * Set only by a real back press, so onPause plays the slide-out animation for that exit and
	 * not for finish() or for screens opened on top.
	 */
	private boolean 						mIsBackPressed 					= false;
	/**
	 * Becomes true once the phone confirmation screen returns a number, and is then sent as
	 * mb_confirm_hp "1". Nothing in this class sets it back to false.
	 */
	private boolean 						mConfirmHp 						= false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means the superclass restores no saved state,
		// so the form is always rebuilt from the server.
		super.onCreate(null);
		setContentView(R.layout.activity_register_update);
		
		setScreenOrientationPortrait();
		
		// initialize must run first because it finds the views and creates the helpers.
		// createQuickMenu also needs mActionButton, which createActionButton creates.
		initialize();
		createActionButton();
		createQuickMenu();
		// Fills the year spinner with a default selection before any profile data arrives;
		// setMemberData may change the selection later.
		addUserYear();
		setLayout();
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("SourceLockedOrientationActivity")
	private void setScreenOrientationPortrait() {
		// If the platform refuses the orientation request with IllegalStateException, the
		// exception is ignored and onCreate continues.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {}
	}
	
	private void initialize() {
		// The helpers are created before the views are looked up; the dialog field is replaced
		// again in showAppMessage each time an error is shown.
		mExtraCustomDialog = new ExtraCustomDialog(ActivityRegisterUpdate.this);
		mMemberProfileResultItemEx = new MemberProfileResultItemEx();
		mRioProgressDialog = new RioProgressDialog(ActivityRegisterUpdate.this);
		mExtraImageDownloader = new ExtraImageDownloader(ActivityRegisterUpdate.this);
		mRioFileIO = new RioFileIO(ActivityRegisterUpdate.this);
		mRioDevice = new RioDevice(ActivityRegisterUpdate.this);
		
		mImageViewProfile = (ImageView) findViewById(R.id.ActivityRegisterUpdate_ImageView_Profile);
		mTextViewIdEmail = (TextView) findViewById(R.id.ActivityRegisterUpdate_TextView_IdEmail);
		mEditTextUserName = (EditText) findViewById(R.id.ActivityRegisterUpdate_EditText_UserName);
		mEditTextNickName = (EditText) findViewById(R.id.ActivityRegisterUpdate_EditText_NickName);
		mEditTextBabyName = (EditText) findViewById(R.id.ActivityRegisterUpdate_EditText_BabyName);
		mExtraDrawableButtonBabyBirth = (ExtraDrawableButton) findViewById(R.id.ActivityRegisterUpdate_ExtraDrawableButton_BabyBirth);
		mTextViewUserYear = (TextView) findViewById(R.id.ActivityRegisterUpdate_TextView_UserYear);
		mSpinnerUserYear = (Spinner) findViewById(R.id.ActivityRegisterUpdate_Spinner_UserYear);
		mExtraDrawableButtonUserBirthday = (ExtraDrawableButton) findViewById(R.id.ActivityRegisterUpdate_ExtraDrawableButton_User_Birthday);
		mRadioButtonUserMan = (RadioButton) findViewById(R.id.ActivityRegisterUpdate_RadioButton_UserMan);
		mRadioButtonUserWoman = (RadioButton) findViewById(R.id.ActivityRegisterUpdate_RadioButton_UserWoman);
		mRadioButtonBabyMan = (RadioButton) findViewById(R.id.ActivityRegisterUpdate_RadioButton_BabyMan);
		mRadioButtonBabyWoman = (RadioButton) findViewById(R.id.ActivityRegisterUpdate_RadioButton_BabyWoman);
		mEditTextDeviceNumber = (EditText) findViewById(R.id.ActivityRegisterUpdate_EditText_DeviceNumber);
		mSpinnerMbRecommendCompany = (Spinner) findViewById(R.id.ActivityRegisterUpdate_Spinner_MbRecommendCompany);
		mExtraDrawableButtonSave = (ExtraDrawableButton) findViewById(R.id.ActivityRegisterUpdate_ExtraDrawableButton_Save);
		mExtraDrawableButtonCancel = (ExtraDrawableButton) findViewById(R.id.ActivityRegisterUpdate_ExtraDrawableButton_Cancel);
		mEditTextMbZip1 = (EditText) findViewById(R.id.ActivityRegisterUpdate_EditText_MbZip1);
		mEditTextMbZip2 = (EditText) findViewById(R.id.ActivityRegisterUpdate_EditText_MbZip2);
		mEditTextMbZonecode = (EditText) findViewById(R.id.ActivityRegisterUpdate_EditText_MbZonecode);
		mEditTextMbAddr1 = (EditText) findViewById(R.id.ActivityRegisterUpdate_EditText_MbAddr1);
		mEditTextMbAddr2 = (EditText) findViewById(R.id.ActivityRegisterUpdate_EditText_MbAddr2);
		mEditTextMbAddr3 = (EditText) findViewById(R.id.ActivityRegisterUpdate_EditText_MbAddr3);
		mButtonAddressSearch = (Button) findViewById(R.id.ActivityRegisterUpdate_Button_AddressSearch);
		mButtonConfirmHp = (Button) findViewById(R.id.ActivityRegisterUpdate_Button_Confirm_Hp);
		mLinearLayoutZipLayout = (LinearLayout) findViewById(R.id.ActivityRegisterUpdate_LinearLayout_ZipLayout);
		mEditTextMbAddr1Eng = (EditText) findViewById(R.id.ActivityRegisterUpdate_EditText_MbAddrEng1);
		mLinearLayoutAddr1Layout = (LinearLayout) findViewById(R.id.ActivityRegisterUpdate_LinearLayout_Addr1Layout);
		mLinearLayoutAddr3Layout = (LinearLayout) findViewById(R.id.ActivityRegisterUpdate_LinearLayout_Addr3Layout);
		
		// One shared listener handles all these views and picks its branch by comparing the
		// clicked view with these fields.
		mImageViewProfile.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonSave.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonCancel.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonBabyBirth.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonUserBirthday.setOnClickListener(mOnClickListener);
		mButtonAddressSearch.setOnClickListener(mOnClickListener);
		mButtonConfirmHp.setOnClickListener(mOnClickListener);
		mEditTextUserName.setOnClickListener(mOnClickListener);
		mEditTextDeviceNumber.setOnClickListener(mOnClickListener);
		
		// Not cancelable, so the user cannot close it while a request is running; only
		// hideProgressDialog closes it.
		mRioProgressDialog.setCancelable(false);
		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
		
		// Downloader settings must be applied before init(); later calls to downloadToDisplayImage
		// use the round mode.
		mExtraImageDownloader.setAnimationDuration(300);
		mExtraImageDownloader.setImageMode(ExtraImageDownloader.Mode.ROUND);
		mExtraImageDownloader.setImageDisplayerRound(500);
		mExtraImageDownloader.init();
	}
	
    private void createActionButton() {
    	// The button is 45 dp square, converted to pixels for the current density; for example, 3
    	// pixels per dp gives 135 pixels.
    	int width = (int) RioDisplay.convertDpToPixel(ActivityRegisterUpdate.this, 45);
    	int height = width;
    	
    	mActionButton = new ExtraActionButton(ActivityRegisterUpdate.this);
    	mActionButton.setActivity(ActivityRegisterUpdate.this);
    	mActionButton.setButtionImageResource(R.drawable.btn_action);
    	mActionButton.setButtonWidth(width);
    	mActionButton.setButtonHeight(height);
    	mActionButton.initialize();
    }
	
	private void createQuickMenu() {
		// The action button receives the menu so it can open and close it.
		mSlidingMenu = new SlidingMenu(ActivityRegisterUpdate.this);
		mActionButton.setSlidingMenu(mSlidingMenu);
		
		int displayWidth = RioDisplay.getDisplayWidth(ActivityRegisterUpdate.this);
		// standardDp is the screen width in dp. At 360 dp the edge touch margin is 240 dp and the
		// behind offset is 140 dp, which leaves a menu 220 dp wide.
		float standardDp = RioDisplay.convertPixelToDp(ActivityRegisterUpdate.this, displayWidth);
		
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(ActivityRegisterUpdate.this, 15));
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(ActivityRegisterUpdate.this, (int)(standardDp/1.5f)));
		mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(ActivityRegisterUpdate.this, (int) (standardDp-220)));
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.attachToActivity(ActivityRegisterUpdate.this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
		mSlidingMenu.setOnClosedListener(mOnClosedListener);
		mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
		
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open menu, and only a later press leaves the screen.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mIsBackPressed = true;
			super.onBackPressed();
		}
	}
	
	private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {
	    @Override
		public void onOpened() {
	        // Publishes the open menu through the static ExtraSlidingMenu holder; onClosed below
	        // sets it back to null.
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
				showPictureMenu();
			} else if (v == mExtraDrawableButtonSave) {
				// updateRegister runs only after checkField passes, and checkField shows its own
				// toast when a field fails.
				if (checkField()) {
					updateRegister();
				}
			} else if (v == mExtraDrawableButtonCancel) {
				finish();
			} else if (v == mExtraDrawableButtonBabyBirth) {
				showBabyDatePickerDialog();
			} else if (v == mExtraDrawableButtonUserBirthday) {
				showUserDatePickerDialog();
			} else if (v == mButtonAddressSearch) {
				// The address screen depends on the device language. For "KR" it opens
				// ActivityAddressSearch with request 22; for any other language it opens
				// ActivityAddress with request 18.
				RioDevice rioDevice = new RioDevice(ActivityRegisterUpdate.this);
				String userRegion 	= rioDevice.getLanguage();
				
				if ("KR".equals(userRegion)) {
					showAddressSearch();
				} else {
					showActivityAddress();
				}
			} else if (v == mButtonConfirmHp) {
				showConfirmHp();
			} else if (v == mEditTextUserName || v == mEditTextDeviceNumber) {
				// The name and phone fields are wired to this listener only so a tap shows this
				// toast.
				Toast.makeText(ActivityRegisterUpdate.this, R.string.register_edittext_confirm_check, Toast.LENGTH_SHORT).show();
			}
		}
	};
    
	/**
	 * Lists 81 years, from current year minus 94 up to current year minus 14, each followed by the
	 * calendar_year_do suffix. It preselects current year minus 30, which is always index 64
	 * because (Y-30)-(Y-94) = 64.
	 */
	private void addUserYear() {
		int nCount = 0;
		int nSelectItem = 0;
		ArrayList<String> dataList = new ArrayList<String>();
		Calendar cal = new GregorianCalendar();
		int nStartYear = cal.get(Calendar.YEAR) - 14;
		int nEndYear = (nStartYear - 80);
		
		for (int i=nEndYear; i<=nStartYear; i++) {
			dataList.add(i + getString(R.string.calendar_year_do));
			
			if (i == cal.get(Calendar.YEAR) - 30) {
				nSelectItem = nCount;
			}
			
			nCount++;
		}
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_list_item, dataList);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerUserYear.setAdapter(spinnerArrayAdapter);
		mSpinnerUserYear.setSelection(nSelectItem);
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first failure, showing that toast and
	 * focusing that field; it returns true only when every check passes. Names are measured after
	 * removing spaces, and the phone number after removing hyphens, so 010-123-4567 becomes 10
	 * characters and passes.
	 */
	private boolean checkField() {
		String strUserName = mEditTextUserName.getText().toString().replace(" ", "");
		String strNickName = mEditTextNickName.getText().toString().replace(" ", "");
		String strBabyName = mEditTextBabyName.getText().toString().replace(" ", "");
		String strDeviceNumber = mEditTextDeviceNumber.getText().toString().replace("-", "");
		String strMbZonecode = "";
		String strAddress1 = "";
		String strAddress2 = "";
		String strUserBirth = mExtraDrawableButtonUserBirthday.getText().toString();
		String strBabyBirth = mExtraDrawableButtonBabyBirth.getText().toString();
		
		RioDevice rioDevice = new RioDevice(ActivityRegisterUpdate.this);
		String userRegion 	= rioDevice.getLanguage();
		
		// Outside "KR" the zonecode is fixed to "00000", so its check cannot fail there, and the
		// English field takes the place of addr1.
		if ("KR".equals(userRegion)) {
			strMbZonecode = mEditTextMbZonecode.getText().toString();
		} else {
			strMbZonecode = "00000";
		}
		
		if ("KR".equals(rioDevice.getLanguage())) {
			strAddress1 = mEditTextMbAddr1.getText().toString();
		} else {
			strAddress1 = mEditTextMbAddr1Eng.getText().toString();
		}
		
		strAddress2 = mEditTextMbAddr2.getText().toString();

		// User name and nickname must be 2 to 15 characters once spaces are removed.
		if (strUserName.length() < 2 || strUserName.length() > 15) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_user_name, Toast.LENGTH_SHORT).show();
			mEditTextUserName.requestFocus();
		} else if (strNickName.length() < 2 || strNickName.length() > 15) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_nick_name, Toast.LENGTH_SHORT).show();
			mEditTextNickName.requestFocus();
		} else if ("".equals(strMbZonecode)) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_addr1, Toast.LENGTH_SHORT).show();
		} else if("".equals(strAddress1)) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_addr1, Toast.LENGTH_SHORT).show();
			mEditTextMbAddr1.requestFocus();
		} else if ("".equals(strAddress2)) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_addr2, Toast.LENGTH_SHORT).show();
			mEditTextMbAddr2.requestFocus();
		} else if (strDeviceNumber.length() < 10) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_device_number, Toast.LENGTH_SHORT).show();
			mEditTextDeviceNumber.requestFocus();
		} else if (strBabyName.length() < 2 || strBabyName.length() > 5) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_baby_name, Toast.LENGTH_SHORT).show();
			mEditTextBabyName.requestFocus();
		} else if ("".equals(strUserBirth)) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_user_birthday, Toast.LENGTH_SHORT).show();
			mExtraDrawableButtonUserBirthday.requestFocus();
		} else if ("".equals(strBabyBirth)) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_baby_birth, Toast.LENGTH_SHORT).show();
			mExtraDrawableButtonBabyBirth.requestFocus();
		} else {
			return true;
		}
		
		return false;
	}

	private void setIdEmail() {
		// Shows the member id held by WebSession; the screen does not edit it.
		mTextViewIdEmail.setText(WebSession.getMbId(ActivityRegisterUpdate.this));
	}

	/**
	 * Sends mode=profile. Code 100 passes the body to responseMemberData, which continues the load
	 * chain; any other code shows the mapped error message.
	 */
	private void getMemberData() {
		RioJson rioJson = new RioJson();
		WebScheduler scheduler = new WebScheduler(ActivityRegisterUpdate.this);
		
		rioJson.add(new RioJsonItemEx("mode", "profile"));
		
		scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			@Override
			public void onStart() {
				mRioProgressDialog.show();
			}

			@Override
			public void onSuccess(int nErrorCode, String results) {
				switch (nErrorCode) {
					case 100:
						responseMemberData(results);
						break;
					default:
						showAppMessage(nErrorCode);
						break;
				}
			}

			@Override
			public void onFinish() {
				hideProgressDialog();
			}
		});
		
		scheduler.runScheduler("https://www.nursery.example/api/?", rioJson);
	}
	
	/**
	 * Shows only one error dialog at a time: if one is already showing, the new message is
	 * dropped. For codes 111, 112 and 113 the confirm button moves the task back, finishes and
	 * kills the process; for other codes it only closes the dialog.
	 */
	private void showAppMessage(final int nErrorCode) {
    	// SchedulerError turns the numeric code into the text shown to the user.
    	String strErrorMsg = SchedulerError.getError(ActivityRegisterUpdate.this, nErrorCode);
    	boolean isShowing = mExtraCustomDialog.isShowing();
    	
    	if (!isShowing) {
    		try {
    	    	mExtraCustomDialog = new ExtraCustomDialog(ActivityRegisterUpdate.this);
    	    	mExtraCustomDialog
    				.setCancelFlag(false)
    				.setMessageText(strErrorMsg)
    				.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
    					@Override
    					public void onPositive() {
    						mExtraCustomDialog.dismiss();
    						mExtraCustomDialog.cancel();
    						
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
    				}).show();
    		} catch (Exception e) {}
    	}
    }
	
	/**
	 * A parse count of -1 shows the message for code 0. A positive count keeps the decoded first
	 * result and requests the company list. A count of 0, or any exception, stops the chain and
	 * leaves the form unfilled.
	 */
	private void responseMemberData(String strJsonData) {
		try {
			ArrayList<MemberProfileItemEx> dataList = new ArrayList<MemberProfileItemEx>();
			int nCount = RioParser.getJsonObject(strJsonData, dataList, new TypeToken<List<MemberProfileItemEx>>() {});
			
			if (nCount == -1) {
				showAppMessage(0);
			} else if (nCount > 0) {
				DecodeUTF8.decodeMemberResult(dataList.get(0).getResult());
				mMemberProfileResultItemEx = dataList.get(0).getResult();
				
				// setMemberData is called from the company-list response, not here, so filling the
				// form waits for that second request.
				getRecommend_company();
			}
		} catch(Exception e) {}
	}
	
	private void setMemberData() {
		if (mMemberProfileResultItemEx.getMbPicture() != null && !"".equals(mMemberProfileResultItemEx.getMbPicture())) {
			// The picture name is appended to the thumbnail base path; nothing is loaded when the
			// member has no picture.
			String imageUrl = "https://www.nursery.example/data/profile/thumbnail/" + mMemberProfileResultItemEx.getMbPicture();
			mExtraImageDownloader.downloadToDisplayImage(imageUrl, mImageViewProfile);
		}
		
		Calendar calendar = new GregorianCalendar();
		ArrayList<String> dataList = new ArrayList<String>();
		// Rebuilds the same 81 labels as addUserYear so that index i here matches spinner position
		// i; the first four characters of each label are its year.
		int nStartYear = calendar.get(Calendar.YEAR) - 14;
		int nEndYear = (nStartYear - 80);
		int nForCount = 0;
		
		for (int i=nEndYear; i<=nStartYear; i++) {
			dataList.add(i + getString(R.string.calendar_year_do));
		}
		
		nForCount = dataList.size();
		
		for (int i=0; i<nForCount; i++) {
			// The whole stored birth value is compared with the four-character year, so only a
			// year-only value selects a spinner item.
			if (dataList.get(i).substring(0, 4).equals(mMemberProfileResultItemEx.getMbBirth())) {
				mSpinnerUserYear.setSelection(i);
				break;
			}
		}
		
		// A birth value longer than four characters is treated as a full yyyyMMdd date. The
		// spinner is hidden, the date button is shown, and the year, month and day are cut from
		// characters 0-4, 4-6 and 6-8, so a value ending in 0512 gives month 5 and day 12.
		if (mMemberProfileResultItemEx.getMbBirth().length() > 4) {
			mTextViewUserYear.setText(R.string.register_textview_user_birthday);
			mSpinnerUserYear.setVisibility(View.GONE);
			mExtraDrawableButtonUserBirthday.setVisiable(View.VISIBLE);
			
			if (mMemberProfileResultItemEx.getMbBirth() != null && mMemberProfileResultItemEx.getMbBirth() != "") {
				mUserYear = Integer.parseInt(mMemberProfileResultItemEx.getMbBirth().substring(0, 4));
				mUserMonth = Integer.parseInt(mMemberProfileResultItemEx.getMbBirth().substring(4, 6));
				mUserDay = Integer.parseInt(mMemberProfileResultItemEx.getMbBirth().substring(6, 8));
			} else {
				final Calendar c = Calendar.getInstance();
				mUserYear = c.get(Calendar.YEAR);
				mUserMonth = c.get(Calendar.MONTH);
				mUserDay = c.get(Calendar.DAY_OF_MONTH);
			}
		} else {
			mTextViewUserYear.setText(R.string.register_textview_user_year);
			mSpinnerUserYear.setVisibility(View.VISIBLE);
			mExtraDrawableButtonUserBirthday.setVisiable(View.GONE);
		}
		
		// The date button always receives the stored value, even when it stays hidden behind the
		// year spinner.
		mExtraDrawableButtonUserBirthday.setText(mMemberProfileResultItemEx.getMbBirth());
		
		mEditTextUserName.setText(mMemberProfileResultItemEx.getMbName());
		mEditTextNickName.setText(mMemberProfileResultItemEx.getMbNick());
		mEditTextBabyName.setText(mMemberProfileResultItemEx.getMbBabyName());
		
		if(mMemberProfileResultItemEx.getMbHp() == null) {
			mEditTextDeviceNumber.setText(null);	
		} else {
			// Hyphens are stripped so the field holds the same digits-only form that checkField
			// and updateRegister use.
			mEditTextDeviceNumber.setText(mMemberProfileResultItemEx.getMbHp().replace("-", ""));
		}
		
		mExtraDrawableButtonBabyBirth.setText(mMemberProfileResultItemEx.getMbBabyBirth());
		
		mEditTextMbZip1.setText(mMemberProfileResultItemEx.getMbZip1());
		mEditTextMbZip2.setText(mMemberProfileResultItemEx.getMbZip2());
		mEditTextMbZonecode.setText(mMemberProfileResultItemEx.getMbZonecode());

		RioDevice rioDevice = new RioDevice(ActivityRegisterUpdate.this);
		String userRegion 	= rioDevice.getLanguage();
		
		// The stored addr1 goes into whichever address field setLayout made visible for this
		// language.
		if ("KR".equals(userRegion)) {
			mEditTextMbAddr1.setText(mMemberProfileResultItemEx.getMbAddr1());
		} else {
			mEditTextMbAddr1Eng.setText(mMemberProfileResultItemEx.getMbAddr1());
		}
		
		mEditTextMbAddr2.setText(mMemberProfileResultItemEx.getMbAddr2());
		mEditTextMbAddr3.setText(mMemberProfileResultItemEx.getMbAddr3());
		mStrAddrJibeon = mMemberProfileResultItemEx.getMbAddrJibeon();
		
		// Parsed the same way as the user date, with a 1-based month. When the value is empty the
		// fallback uses today.
		if (mMemberProfileResultItemEx.getMbBabyBirth() != null && !"".equals(mMemberProfileResultItemEx.getMbBabyBirth())) {
			mBabyYear = Integer.parseInt(mMemberProfileResultItemEx.getMbBabyBirth().substring(0, 4));
			mBabyMonth = Integer.parseInt(mMemberProfileResultItemEx.getMbBabyBirth().substring(4, 6));
			mBabyDay = Integer.parseInt(mMemberProfileResultItemEx.getMbBabyBirth().substring(6, 8));
		} else {
			// The fallback converts the 0-based Calendar.MONTH to the 1-based month that parsed
			// dates store, since the picker subtracts 1 either way.
			final Calendar c = Calendar.getInstance();
			mBabyYear = c.get(Calendar.YEAR);
			mBabyMonth = c.get(Calendar.MONTH) + 1;
			mBabyDay = c.get(Calendar.DAY_OF_MONTH);
		}
		
		// Any value other than "F", including null, selects the male button; the baby sex below
		// follows the same rule.
		if ("F".equals(mMemberProfileResultItemEx.getMbSex())) {
			mRadioButtonUserWoman.setChecked(true);
		} else {
			mRadioButtonUserMan.setChecked(true);
		}
		
		if ("F".equals(mMemberProfileResultItemEx.getMbBabySex())) {
			mRadioButtonBabyWoman.setChecked(true);
		} else {
			mRadioButtonBabyMan.setChecked(true);
		}
	}
	
	/* Start 본인인증 */
	private void showConfirmHp() {
		// Request 29; onActivityResult passes a successful result to setNameAndHp.
		Intent targetActivity = new Intent(ActivityRegisterUpdate.this, ActivityConfirmHpKcpcert.class);
		startActivityForResult(targetActivity, 29);
	}
	/* End 본인인증 */
	
	private void setLayout() {
		// Shows either the Korean zip, addr1 and addr3 rows or the single English address field.
		// checkField, setMemberData, setAddress and updateRegister repeat the same language check.
		RioDevice rioDevice = new RioDevice(ActivityRegisterUpdate.this);
		String userRegion 	= rioDevice.getLanguage();
		
		if ("KR".equals(userRegion)) {
			mLinearLayoutZipLayout.setVisibility(View.VISIBLE);
			mLinearLayoutAddr1Layout.setVisibility(View.VISIBLE);
			mLinearLayoutAddr3Layout.setVisibility(View.VISIBLE);
			mEditTextMbAddr1Eng.setVisibility(View.GONE);
		} else {
			mLinearLayoutZipLayout.setVisibility(View.GONE);
			mLinearLayoutAddr1Layout.setVisibility(View.GONE);
			mLinearLayoutAddr3Layout.setVisibility(View.GONE);
			mEditTextMbAddr1Eng.setVisibility(View.VISIBLE);
		}
	}
	
	private void showAddressSearch() {
		Intent targetActivity = new Intent(ActivityRegisterUpdate.this, ActivityAddressSearch.class);
		// Request 22; only RESULT_OK with data reaches setAddress.
		startActivityForResult(targetActivity, 22);
	}
	
	private void showBabyDatePickerDialog() {
		// DatePickerDialog takes a 0-based month, so the stored 1-based month is reduced by one.
		mDatePickerDialog = new DatePickerDialog(ActivityRegisterUpdate.this, android.R.style.Theme_Holo_Light, mBabyDateSetListener, mBabyYear, mBabyMonth - 1, mBabyDay);
        mDatePickerDialog.show();
	}
	
	private void showUserDatePickerDialog() {
		// Uses the same month shift as the baby picker.
		mDatePickerDialog = new DatePickerDialog(ActivityRegisterUpdate.this, android.R.style.Theme_Holo_Light, mUserDateSetListener, mUserYear, mUserMonth - 1, mUserDay);
        mDatePickerDialog.show();
	}
	
	private DatePickerDialog.OnDateSetListener mBabyDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mBabyYear = year; 
			// Callback months are 0-based, so the stored month is shifted to 1-based to match
			// parsed dates.
			mBabyMonth = monthOfYear + 1;
			mBabyDay = dayOfMonth; 
			// Zero-padded as 4+2+2 digits, so month 3 and day 5 are written as 03 and 05.
			mExtraDrawableButtonBabyBirth.setText(String.format("%04d%02d%02d", mBabyYear, mBabyMonth, mBabyDay));
		}
	};
	
	private DatePickerDialog.OnDateSetListener mUserDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The fields are set before the age check, so after a rejection the next picker opens
			// on the rejected date while the button keeps its old text.
			mUserYear = year; 
			mUserMonth = monthOfYear + 1;
			mUserDay = dayOfMonth;
			
			Calendar calendar = new GregorianCalendar();
			int nCurrentYear = calendar.get(Calendar.YEAR);
			int nDlgYear = nCurrentYear - 14;
			
			// Years after current year minus 14 are rejected, which matches the latest year in the
			// spinner list.
			if (mUserYear > nDlgYear) {
				Toast.makeText(getBaseContext(), R.string.register_user_birthday_mini_year, Toast.LENGTH_SHORT).show();
			} else {
				mExtraDrawableButtonUserBirthday.setText(String.format("%04d%02d%02d", mUserYear, mUserMonth, mUserDay));
			}
		}
	};
	
	/**
	 * Gathers every form value into one register_update request. On code 100 it caches the baby
	 * birth and name in preferences and closes the screen; other codes show the error dialog.
	 */
	private void updateRegister() {
		RioJson rioJson = new RioJson();
		WebScheduler scheduler = new WebScheduler(ActivityRegisterUpdate.this);
		
		String strUserName = mEditTextUserName.getText().toString().replace(" ", "");
		String strNickName = mEditTextNickName.getText().toString().replace(" ", "");
		String strMbSex = mRadioButtonUserMan.isChecked() ? "M" : "F";
		// If the year spinner is visible, the selected label text is sent, suffix included;
		// otherwise the date button text is sent with spaces removed.
		String strMbBirth = mSpinnerUserYear.getVisibility() == View.VISIBLE ? ((TextView) mSpinnerUserYear.getSelectedView()).getText().toString() : mExtraDrawableButtonUserBirthday.getText().toString().replace(" ", "");
		String strDeviceNumber = mEditTextDeviceNumber.getText().toString().replace("-", "");
		String strMbZip1 = "";
		String strMbZip2 = "";
		String strMbZonecode = "";
		String strAddress1 = "";
		String strAddress2 = "";
		
		RioDevice rioDevice = new RioDevice(ActivityRegisterUpdate.this);
		String userRegion 	= rioDevice.getLanguage();
		
		// Outside "KR" the hidden zip inputs are replaced by "000" and "000", and the zonecode by
		// "00000", the same value checkField uses.
		if ("KR".equals(userRegion)) {
			strMbZip1 = mEditTextMbZip1.getText().toString();
		} else {
			strMbZip1 = "000";
		}
		
		if ("KR".equals(userRegion)) {
			strMbZip2 = mEditTextMbZip2.getText().toString();
		} else {
			strMbZip2 = "000";
		}
		
		if ("KR".equals(userRegion)) {
			strMbZonecode = mEditTextMbZonecode.getText().toString();
		} else {
			strMbZonecode = "00000";
		}
		
		if ("KR".equals(rioDevice.getLanguage())) {
			strAddress1 = mEditTextMbAddr1.getText().toString();
		} else {
			strAddress1 = mEditTextMbAddr1Eng.getText().toString();
		}
		
		strAddress2 = mEditTextMbAddr2.getText().toString();
		String strMbAddr3 = mEditTextMbAddr3.getText().toString();
		String strMbDevice = mRioDevice.getDeviceModel();
		String strMbUuid = mRioDevice.getUUID();
		String strMbBabyName = mEditTextBabyName.getText().toString().replace(" ", "");
		String strMbBabyBirth = mExtraDrawableButtonBabyBirth.getText().toString().replace(" ", "");
		String strMbBabySex = mRadioButtonBabyMan.isChecked() ? "M" : "F";
		String strConfirmHp = mConfirmHp ? "1" : "0";
		// getSelectedView() returns null when the spinner has no adapter or items, for example if
		// the company list never loaded; the stored company is sent then.
		View selectedCompanyView = mSpinnerMbRecommendCompany.getSelectedView();
		String strMbRecommendCompany = selectedCompanyView != null ? ((TextView) selectedCompanyView).getText().toString() : mMemberProfileResultItemEx.getMbRecommendCompany();
		
		// The value comes from toString() and so is never null here; an empty number is sent as
		// eleven zeros.
		if (strDeviceNumber == null || "".equals(strDeviceNumber)) {
			strDeviceNumber = "00000000000";
		} else {
			strDeviceNumber = strDeviceNumber.replace("-", "");
			strDeviceNumber = strDeviceNumber.replace(" ", "");
		}
		
		// An empty device model is sent as the literal "IsNotDevice".
		if (strMbDevice == null || "".equals(strMbDevice)) {
			strMbDevice = "IsNotDevice";
		}
		
		// The key names are the server's form fields; "w" is "u" for this update, as in
		// deleteProfileImage.
		rioJson.add(new RioJsonItemEx("mode", "register_update"));
		rioJson.add(new RioJsonItemEx("w", "u"));
		rioJson.add(new RioJsonItemEx("mb_name", strUserName));
		rioJson.add(new RioJsonItemEx("mb_nick", strNickName));
		rioJson.add(new RioJsonItemEx("mb_sex", strMbSex));
		rioJson.add(new RioJsonItemEx("mb_birth", strMbBirth));
		rioJson.add(new RioJsonItemEx("mb_hp", strDeviceNumber));
		rioJson.add(new RioJsonItemEx("mb_zip1", strMbZip1));
		rioJson.add(new RioJsonItemEx("mb_zip2", strMbZip2));
		rioJson.add(new RioJsonItemEx("mb_zonecode", strMbZonecode));
		rioJson.add(new RioJsonItemEx("mb_addr1", strAddress1));
		rioJson.add(new RioJsonItemEx("mb_addr2", strAddress2));
		rioJson.add(new RioJsonItemEx("mb_addr3", strMbAddr3));
		rioJson.add(new RioJsonItemEx("mb_addr_jibeon", mStrAddrJibeon));
		rioJson.add(new RioJsonItemEx("mb_device", strMbDevice));
		rioJson.add(new RioJsonItemEx("mb_uuid", strMbUuid));
		rioJson.add(new RioJsonItemEx("mb_baby_name", strMbBabyName));
		rioJson.add(new RioJsonItemEx("mb_baby_birth", strMbBabyBirth));
		rioJson.add(new RioJsonItemEx("mb_baby_sex", strMbBabySex));
		rioJson.add(new RioJsonItemEx("mb_confirm_hp", strConfirmHp));
		rioJson.add(new RioJsonItemEx("mb_recommend_company", strMbRecommendCompany));
		
		scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			@Override
			public void onStart() {
				mRioProgressDialog.show();
			}

			@Override
			public void onSuccess(int nErrorCode, String results) {
				switch (nErrorCode) {
					case 100:
						// Saved under the application context before finish() so other screens can
						// read the new values from preferences.
						RioPreferences.saveString(getApplicationContext(), "mb_baby_birth", mExtraDrawableButtonBabyBirth.getText().toString());
						RioPreferences.saveString(getApplicationContext(), "mb_baby_name", mEditTextBabyName.getText().toString());
						finish();
						
						break;
					default:
						showAppMessage(nErrorCode);
						break;
				}
			}

			@Override
			public void onFinish() {
				hideProgressDialog();
			}
		});
		
		scheduler.runScheduler("https://www.nursery.example/api/?", rioJson);
	}

	private void showActivityAddress() {
        // Request 18; onActivityResult accepts only result code 8 with data for this screen.
        Intent targetActivity = new Intent(ActivityRegisterUpdate.this, ActivityAddress.class);
        startActivityForResult(targetActivity, 18);
    }
	
	/**
	 * On API 29 and later, a MediaStore row is inserted under DCIM and its URI is passed as
	 * EXTRA_OUTPUT for the camera to write into. On older versions no output is given. Either way,
	 * onActivityResult finds the shot with ExtraUtilImage.getLastPicturePath.
	 */
	private void doTakePhotoAction(boolean bRightLeft) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentResolver resolver = getContentResolver();
			ContentValues values = new ContentValues();
			String strFileName = "/CryingBeBe_" + RioCalendar.getDateForFileName("png");
			
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, strFileName);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
			
			intent.putExtra(MediaStore.EXTRA_OUTPUT, resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
		}
		
		startActivityForResult(intent, 1);
		
		// bRightLeft is true only when the picker is reopened after the effect screen was
		// cancelled, which gives the reverse slide.
		if (bRightLeft) {
			overridePendingTransition(R.anim.appear_from_left, R.anim.disappear_to_right);
		} else {
			overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
		}
	}
	
	private void doTakeAlbumAction(boolean bRightLeft) {
		// Request 2 asks for an image from the external image store; onActivityResult resolves the
		// returned URI to a file path.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.CONTENT_TYPE);
		
		startActivityForResult(intent, 2);
		
		if (bRightLeft) {
			overridePendingTransition(R.anim.appear_from_left, R.anim.disappear_to_right);
		} else {
			overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
		}
	}
	
	/**
	 * Sends mode profile_image with w=u. On code 100 it clears the stored picture name, resets the
	 * image view to its default background and broadcasts the MEMBER_PROFILE action.
	 */
	private void deleteProfileImage() {
		try {
			RioJson rioJson = new RioJson();
			WebScheduler scheduler = new WebScheduler(ActivityRegisterUpdate.this);
			
			rioJson.add(new RioJsonItemEx("mode", "profile_image"));
			rioJson.add(new RioJsonItemEx("w", "u"));
			
			scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
				@Override
				public void onStart() {
					mRioProgressDialog.show();
				}

				@Override
				public void onSuccess(int nErrorCode, String results) {
					switch (nErrorCode) {
						case 100:
							mMemberProfileResultItemEx.setMbPicture(null);
							
							mImageViewProfile.setBackgroundResource(R.drawable.bg_profile);
							mImageViewProfile.setImageResource(android.R.color.transparent);
							
							Intent intent = new Intent("aco.cryingbebe.action.MEMBER_PROFILE");
							sendBroadcast(intent);
							
							break;
						default:
							showAppMessage(nErrorCode);
							break;
					}
				}

				@Override
				public void onFinish() {
					hideProgressDialog();
				}
			});
			
			scheduler.runScheduler("https://www.nursery.example/api/?", rioJson);
		} catch (Exception e) {
			hideProgressDialog();
		}
	}
	
	private void showActivityImageRotate() {
		// Passes the picture path to the effect screen; request 16 returns the edited path in the
		// same image_file extra.
		Intent intent = new Intent(ActivityRegisterUpdate.this, ActivityImageEffect.class);
		intent.putExtra("image_file", mStrImageFilePath);
		startActivityForResult(intent, 16);
		overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
	}
	
	/**
	 * The choice array depends on whether a picture name is stored. The item index is shifted by
	 * one: 0 opens the camera, 1 opens the album, and 2 deletes the picture.
	 */
	private void showPictureMenu() {
		boolean bExist = (mMemberProfileResultItemEx.getMbPicture() != null && !"".equals(mMemberProfileResultItemEx.getMbPicture())) ? true : false;
		int nChoice = bExist ? R.array.choice_picture_02 : R.array.choice_picture_01;
	
		mAlertDialog = new AlertDialog.Builder(ActivityRegisterUpdate.this).setTitle(R.string.register_select_picture).setItems(nChoice, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which + 1) {
					case 1:
						doTakePhotoAction(false);
						break;
					case 2:
						doTakeAlbumAction(false);
						break;
					case 3:
						deleteProfileImage();
						break;
				}
				
				mAlertDialog.dismiss();
				mAlertDialog.cancel();
			}
		}).show();
	}
	
	/**
	 * Adds 10 to the stored review_write counter unless it is exactly 100, then uploads the file
	 * at mStrImageFilePath with mode profile_image and w=w. From 0 the counter goes 10, 20 and so
	 * on up to 100, then stops changing.
	 */
	private void uploadProfileImage() {
		int ReviewPointORG = 0;
		
		ReviewPointORG = RioPreferences.readInteger(ActivityRegisterUpdate.this, "review_write");
		
		if (ReviewPointORG != 100) {
			ReviewPointORG = ReviewPointORG + 10;
			RioPreferences.saveInteger(ActivityRegisterUpdate.this, "review_write", ReviewPointORG);
		}
		
		try {
			RioJson rioJson = new RioJson();
			WebScheduler scheduler = new WebScheduler(ActivityRegisterUpdate.this);
			
			rioJson.add(new RioJsonItemEx("mode", "profile_image"));
			rioJson.add(new RioJsonItemEx("w", "w"));
			
			scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
				@Override
				public void onStart() {
					mRioProgressDialog.show();
				}

				@Override
				public void onSuccess(int nErrorCode, String results) {
					switch (nErrorCode) {
						case 100:
							responseProfileImage(results);
							break;
						default:
							showAppMessage(nErrorCode);
							break;
					}
				}

				@Override
				public void onFinish() {
					hideProgressDialog();
				}
			});
			
			// The third argument sends the file at mStrImageFilePath with the request.
			scheduler.runScheduler("https://www.nursery.example/api/?", rioJson, mStrImageFilePath);
		} catch (Exception e) {
			hideProgressDialog();
		}
	}
	
	/**
	 * Copies only the new picture name into the kept profile, shows the thumbnail and broadcasts
	 * MEMBER_PROFILE; all other profile fields stay as loaded.
	 */
	private void responseProfileImage(String content) {
		try {
			ArrayList<MemberProfileItemEx> dataList = new ArrayList<MemberProfileItemEx>();
			
			int nCount = RioParser.getJsonObject(content, dataList, new TypeToken<List<MemberProfileItemEx>>() {});
			
			if (nCount == -1) {
				showAppMessage(0);
			} else if (nCount > 0) {
				DecodeUTF8.decodeMemberResult(dataList.get(0).getResult());
				
				mMemberProfileResultItemEx.setMbPicture(dataList.get(0).getResult().getMbPicture());

				if (mMemberProfileResultItemEx.getMbPicture() != null && !"".equals(mMemberProfileResultItemEx.getMbPicture())) {
					String imageUrl 	= "https://www.nursery.example/data/profile/thumbnail/" + mMemberProfileResultItemEx.getMbPicture();
					
					mExtraImageDownloader.downloadToDisplayImage(imageUrl, mImageViewProfile);
				}
				
				Intent intent = new Intent("aco.cryingbebe.action.MEMBER_PROFILE");
				sendBroadcast(intent);
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Called from each request's onFinish and from failure catches, whichever request it was.
	 */
	private void hideProgressDialog() {
		try {
			if (mRioProgressDialog != null) {
				mRioProgressDialog.dismiss();
				mRioProgressDialog.cancel();
			}
		} catch (Exception e) {}
		
		// Besides closing the dialog, this removes the file at mStrImageFilePath if it exists, so
		// a processed picture does not outlive the request.
		if (mRioFileIO.existsFile(mStrImageFilePath)) {
			mRioFileIO.deleteFile(mStrImageFilePath);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 camera, 2 album, 16 image effect, 18 and 22 address screens, 29 phone
		// confirmation.
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					// The camera result carries no usable path, so the newest picture is looked up
					// instead.
					mStrImageFilePath = ExtraUtilImage.getLastPicturePath(ActivityRegisterUpdate.this);
					mPrevActivity = 1;
					showActivityImageRotate();
				}
				break;
			case 2:
				// An album result needs data, because the path is resolved from the returned URI.
				if (resultCode == Activity.RESULT_OK && data != null) {
					mStrImageFilePath = ExtraUtilImage.getPicturePath(ActivityRegisterUpdate.this, data.getData());
					mPrevActivity = 2;
					showActivityImageRotate();
				}
				break;
			case 16:
				if (resultCode == Activity.RESULT_OK) {
					String strReturn = data.getStringExtra("image_file");
					mStrImageFilePath = strReturn;
					
					// Uploads only when the effect screen returned a non-empty path.
					if (mStrImageFilePath != null && !"".equals(mStrImageFilePath)) {
						uploadProfileImage();
					}
				} else if (resultCode == Activity.RESULT_CANCELED || resultCode == 6) {
					if (mPrevActivity == 1) {
						if (mRioFileIO.existsFile(mStrImageFilePath)) {
							mRioFileIO.deleteFile(mStrImageFilePath);
						}
						doTakePhotoAction(true);
					} else if (mPrevActivity == 2) {
						mStrImageFilePath = null;
						doTakeAlbumAction(true);
					}
				}
				break;
			case 18:
				// ActivityAddress reports success with result code 8 rather than RESULT_OK.
				if (resultCode == 8 && data != null) {
					setAddress(data);
				}
				break;
			case 22:
				if (resultCode == Activity.RESULT_OK && data != null) {
					setAddress(data);
				}
				break;
			case 29: // 본인인증
				// Only RESULT_OK with data fills in the confirmed name and phone number.
				if (resultCode == Activity.RESULT_OK && data != null) {
					setNameAndHp(data);
				}
				break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Loading waits for the first focus gain instead of onCreate, and mIsFirst stops it from
		// running again.
		if (hasFocus) {
			if (mIsFirst) {
				mIsFirst = false;
				setIdEmail();
				getMemberData();
			}
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Sends mode recommend_company_list. Codes other than 100 are ignored with no message, and
	 * then setMemberData never runs, so the form stays unfilled.
	 */
	private void getRecommend_company() {
		RioJson rioJson = new RioJson();
		WebScheduler scheduler = new WebScheduler(ActivityRegisterUpdate.this);
		
		rioJson.add(new RioJsonItemEx("mode", "recommend_company_list"));
		
		scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			@Override
			public void onStart() {
				mRioProgressDialog.show();
			}

			@Override
			public void onSuccess(int nErrorCode, String results) {
				switch (nErrorCode) {
					case 100:
						responseRecommendCompanyList(results);
						break;
				}
			}

			@Override
			public void onFinish() {
				hideProgressDialog();
			}
		});
		
		scheduler.runScheduler("https://www.nursery.example/api/?", rioJson);
	}
	
	private void responseRecommendCompanyList(String strJsonData) {
		try {
			ArrayList<RecommendCompanyItemEx> dataList = new ArrayList<RecommendCompanyItemEx>();
			ArrayList<String> recommendCompanyList = new ArrayList<String>();
			int nCount = RioParser.getJsonObject(strJsonData, dataList, new TypeToken<List<RecommendCompanyItemEx>>() {});
			int nSelectItem = 0;
			
			// The spinner lists each company name in order and selects the last name equal to the
			// member's stored company, or index 0 if none match.
			if (nCount > 0) {
				DecodeUTF8.decodeRecommendCompany(dataList.get(0).getResult());
				
				for (int i=0; i<dataList.get(0).getResult().size(); i++) {
					recommendCompanyList.add(dataList.get(0).getResult().get(i).getRcName());
					
					if (mMemberProfileResultItemEx.getMbRecommendCompany() != null && mMemberProfileResultItemEx.getMbRecommendCompany().equals(dataList.get(0).getResult().get(i).getRcName())) {
						nSelectItem = i;
					}
				}
				
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_list_item, recommendCompanyList);
				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mSpinnerMbRecommendCompany.setAdapter(spinnerArrayAdapter);
				mSpinnerMbRecommendCompany.setSelection(nSelectItem);
			}
		} catch(Exception e) {}
		
		// Called after the try block, so the form still fills when the list is empty or parsing
		// throws.
		setMemberData();
	}
	
	/**
	 * Only non-empty extras overwrite the fields. A returned phone number also sets mConfirmHp,
	 * and recv_close_msg, if present, is shown as a long toast.
	 */
	private void setNameAndHp(Intent data) {
		try {
			String returnMsg = data.getStringExtra("recv_close_msg");
			String strUserName = data.getStringExtra("mb_name");
			String strDeviceNumber = data.getStringExtra("mb_hp");

			if (strUserName != null && !"".equals(strUserName)) {
				mEditTextUserName.setText(strUserName);
			}
			
			if (strDeviceNumber != null && !"".equals(strDeviceNumber)) {
				mEditTextDeviceNumber.setText(strDeviceNumber);
				mConfirmHp = true;
			}
			
			if (returnMsg != null && !"".equals(returnMsg)) {
				Toast.makeText(ActivityRegisterUpdate.this, returnMsg, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Each field is overwritten only when its extra is non-empty, so a partial result keeps the
	 * earlier values.
	 */
	private void setAddress(Intent data) {
		try {
			String strMemberRegisterZip1 = data.getStringExtra("mb_zip1");
			String strMemberRegisterZip2 = data.getStringExtra("mb_zip2");
			String strMemberRegisterZonecode = data.getStringExtra("mb_zonecode");
			String strMemberRegisterAddr1 = data.getStringExtra("mb_addr1");
			String strMemberRegisterAddr3 = data.getStringExtra("mb_addr3");
			String strAddrJibeon = data.getStringExtra("mb_addr_jibeon");

			if (strMemberRegisterZip1 != null && !"".equals(strMemberRegisterZip1)) {
				mEditTextMbZip1.setText(strMemberRegisterZip1);
			}
			
			if (strMemberRegisterZip2 != null && !"".equals(strMemberRegisterZip2)) {
				mEditTextMbZip2.setText(strMemberRegisterZip2);
			}
			
			if (strMemberRegisterZonecode != null && !"".equals(strMemberRegisterZonecode)) {
				mEditTextMbZonecode.setText(strMemberRegisterZonecode);
			}
			
			if (strMemberRegisterAddr1 != null && !"".equals(strMemberRegisterAddr1)) {
				RioDevice rioDevice = new RioDevice(ActivityRegisterUpdate.this);
				String userRegion 	= rioDevice.getLanguage();
				
				if ("KR".equals(userRegion)) {
					mEditTextMbAddr1.setText(strMemberRegisterAddr1);	
				} else {
					mEditTextMbAddr1Eng.setText(strMemberRegisterAddr1);
				}
			}
			
			if (strMemberRegisterAddr3 != null && !"".equals(strMemberRegisterAddr3)) {
				if (strMemberRegisterAddr3.matches(".*\u25a3\u25a3.*")) {
					String strAddressAddr2 = null;
					int nIndex = strMemberRegisterAddr3.indexOf("\u25a3\u25a3", 0);
					
					strAddressAddr2 = strMemberRegisterAddr3.substring(0, nIndex);
					strMemberRegisterAddr3 = strMemberRegisterAddr3.substring(nIndex + 2, strMemberRegisterAddr3.length());
					
					mEditTextMbAddr2.setText(strAddressAddr2);
				}
				
				mEditTextMbAddr3.setText(strMemberRegisterAddr3);
			}
			
			if (strAddrJibeon != null && !"".equals(strAddrJibeon)) {
				// Kept only in this field and sent with the next save.
				mStrAddrJibeon = strAddrJibeon;
			}
		} catch (Exception e) {}
	}
	
	@Override
	protected void onDestroy() {
		// Clears the image downloader cache, then passes the whole window view tree to RioRecycle
		// before the superclass teardown.
		if (mExtraImageDownloader != null) {
	        mExtraImageDownloader.clearCacheAll();
		}
		
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		
		System.gc();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// The exit animation runs only when the screen is leaving because of the back press.
		if (mIsBackPressed) {
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		}
		
		super.onPause();
	}
	
}

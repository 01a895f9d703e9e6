/*
 * Runs a three-step sign-up form in one activity, showing one panel at a time through toggleLayout
 * and recording the current step in mCurrentLayout, which both the Next button and the back key
 * read. Step 1 checks an e-mail id and password locally, then asks the server whether the id is
 * free. Step 2 checks name, nickname, birth data, phone and address, and loads the
 * recommended-company list once. Step 3 checks the baby's name and birth date, then posts every
 * field in one register request. Each server call builds a fresh WebScheduler whose listener
 * drives the shared progress dialog and treats code 100 as success. Child screens for terms,
 * address lookup, phone certification and a phone-number hint picker report back through
 * onActivityResult by request code and fill fields before submission.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorledex.cryingbebe.module.ExtraEmailChecker;
import com.lorledex.cryingbebe.module.ExtraWebViewClient;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.RecommendCompanyItemEx;
import com.lorledex.cryingbebe.scheduler.item.RegisterConfigItemEx;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.reflect.TypeToken;
import com.belvevel.info.RioDevice;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.widget.RioProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityNewRegister extends Activity implements GoogleApiClient.ConnectionCallbacks {
	private final String TAG = "ActivityNewRegister";
	private final boolean DEBUG = false;

	/**
	 * Step numbers stored in mCurrentLayout and passed to toggleLayout.
	 */
	private final int STEP1 = 1; 
	private final int STEP2 = 2; 
	private final int STEP3 = 3; 

	private ExtraEmailChecker mExtraEmailChecker = null; 
	private RioProgressDialog mRioProgressDialog = null;
	/**
	 * Replaced with a new instance each time an error or exit dialog is built. The isShowing check
	 * on the current instance keeps a second dialog from opening over the first.
	 */
	private ExtraCustomDialog mExtraCustomDialog = null;
	private RioDevice mRioDeviceInfo = null;
	private DatePickerDialog mDatePickerDialog = null;

	/**
	 * Read by the Next handler to pick which validation runs, and by onBackPressed to pick the
	 * step to return to.
	 */
	private int mCurrentLayout = STEP1;

	private LinearLayout mLinearLayoutStep1 = null;
	private LinearLayout mLinearLayoutStep2 = null;
	private LinearLayout mLinearLayoutStep3 = null;
	private LinearLayout mLinearLayoutMbPw = null;
	private LinearLayout mLinearLayoutMbPwConfirm = null;
	private Button mButtonNext = null;

	private TextView mTextViewRegisterInfo = null;

	// 회원정보.
	private EditText mEditTextMbId = null;
	private EditText mEditTextMbPw = null;
	private EditText mEditTextMbPwConfirm = null;
	private EditText mEditTextMbUserName = null;
	private EditText mEditTextMbUserNickName = null;
	private RadioButton mRadioButtonMbUserSex = null;
	private TextView mMbUserBirth = null;
	private Spinner mSpinnerMbUserBirth = null;
	private Button mButtonMbUserBirthday = null;

	private EditText mEditTextMbHp = null;	
	private EditText mEditTextMbZip1 = null;
	private EditText mEditTextMbZip2 = null;
	private EditText mEditTextMbZonecode = null; // 우편번호
	private Button mButtonAddressSearch = null;
	private EditText mEditTextMbAddr1 = null;
	private EditText mEditTextMbAddr2 = null;
	private EditText mEditTextMbAddr3 = null;
	private EditText mEditTextMbBabyName = null;

	private Button mButtonMbBabyBirth = null;
	/**
	 * Date picker state: year, zero-based month and day. Each listener overwrites its set with the
	 * user's pick, so reopening a picker starts at the last choice.
	 */
	private int mBabyYear = 0, mBabyMonth = 0, mBabyDay = 0;
	private int mUserYear = 0, mUserMonth = 0, mUserDay = 0;
	private RadioButton mRadioButtonMbBabySex = null;
	private Spinner mSpinnerMbRecommendCompany = null;

	/**
	 * Holds either the id that last passed the server duplicate check or the login id from the
	 * intent. The Next handler skips the check while the id field still equals it.
	 */
	private String mStrMbId = null;
	/**
	 * Lot-number address copied from an address screen's result. It stays null until a result
	 * carries a non-empty value, and registerConfirm sends it as is.
	 */
	private String mStrAddrJibeon = null;
	private LinearLayout mLinearLayoutZipLayout = null;
	private EditText mEditTextMbAddr1Eng = null;
	private LinearLayout mLinearLayoutAddr1Layout = null;
	private LinearLayout mLinearLayoutAddr3Layout = null;

	private WebView mWebViewBenefit = null;
	private Button mButtonConfirmHp = null; 

	/**
	 * Lets onWindowFocusChanged load the benefit page only on the first focus gain.
	 */
	private boolean mIsFirst = true;
	/**
	 * Set only when the certification screen returns a phone number, so mb_confirm_hp goes out as
	 * 1 instead of 0. A number read from the device or from the hint picker leaves it false.
	 */
	private boolean mConfirmHp = false;

	/**
	 * Recommended company names. Whether this list is empty decides if leaving step 2 triggers a
	 * network fetch.
	 */
	private ArrayList<String> mArrayRecommendCompany = null;

	// 이지아이디로 가입한 회원이 있는 경우.
	private String mStrEasyIdExist = null;

	// 생년월일 사용 여부. 0 : 년만 사용, 1 : 년월일 사용.
	private int mAcBirthdayUse = 0;

	/**
	 * Order matters. getData must run before initialize, which reads the easy-id extras to lock
	 * the id field. initialize must find the views before addUserYear, setDeviceNumber and
	 * toggleLayout use them. The terms screen is launched at once. The register config request
	 * goes last, and its answer is only used once step 2 is shown.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_register);

		setScreenOrientationPortrait();

		getData();
		initialize();

		addUserYear();
		setDeviceNumber();
		toggleLayout(mCurrentLayout);
		setLayout();
		showTerms();

		getRegisterConfig();
	}

	/**
	 * Locks portrait orientation. An IllegalStateException from setRequestedOrientation is
	 * swallowed so the activity still opens.
	 */
	private void setScreenOrientationPortrait() {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {
		}
	}
	
	// 회원 가입 정보.
	private void getRegisterConfig() {
		// Requests register_config and parses only a code 100 answer. Any other code or a failed
		// request leaves mAcBirthdayUse at 0, so step 2 shows the year spinner.
		RioJson rioJson = new RioJson();
		final WebScheduler webScheduler = new WebScheduler(this);

		rioJson.add(new RioJsonItemEx("mode", "register_config"));
		webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener(){
			@Override
			public void onSuccess(int nErrorCode, String strResult) {
				if(nErrorCode == 100) {
					responseRegisterConfig(strResult);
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
		webScheduler.runScheduler("https://www.service.example/api/?", rioJson);
	}
	/**
	 * Reads the two optional extras. Both stay null when absent, and every later use checks for
	 * null or empty first.
	 */
	private void getData() {
		Intent intent = getIntent();
		mStrEasyIdExist = intent.getStringExtra("easy_id_exist"); // 이지아이디로 가입한 회원이 있는 경우.
		mStrMbId = intent.getStringExtra("mb_id");
	}
	
	/**
	 * Creates helpers, binds views, wires listeners and seeds the date picker defaults. Every
	 * clickable view shares mOnClickListener, which tells them apart by identity.
	 */
	private void initialize() {
		mExtraCustomDialog = new ExtraCustomDialog(this);
		mExtraEmailChecker = new ExtraEmailChecker();
		mRioProgressDialog = new RioProgressDialog(this);
		mRioDeviceInfo = new RioDevice(this);
		mArrayRecommendCompany = new ArrayList<String>();

		mLinearLayoutStep1 = (LinearLayout)findViewById(R.id.ActivityNewRegister_LinearLayout_Step1);
		mLinearLayoutStep2 = (LinearLayout)findViewById(R.id.ActivityNewRegister_LinearLayout_Step2);
		mLinearLayoutStep3 = (LinearLayout)findViewById(R.id.ActivityNewRegister_LinearLayout_Step3);
		mLinearLayoutMbPw = (LinearLayout)findViewById(R.id.ActivityNewRegister_LinearLayout_MbPw);
		mLinearLayoutMbPwConfirm = (LinearLayout)findViewById(R.id.ActivityNewRegister_LinearLayout_MbPwConfirm);

		mTextViewRegisterInfo = (TextView)findViewById(R.id.ActivityNewRegister_TextView_RegisterInfo);
		mEditTextMbId = (EditText)findViewById(R.id.ActivityNewRegister_EditText_MbId);
		mEditTextMbPw = (EditText)findViewById(R.id.ActivityNewRegister_EditText_MbPw);
		mEditTextMbPwConfirm = (EditText)findViewById(R.id.ActivityNewRegister_EditText_MbPwConfirm);
		mEditTextMbUserName = (EditText)findViewById(R.id.ActivityNewRegister_EditText_MbUserName);
		mEditTextMbUserNickName = (EditText)findViewById(R.id.ActivityNewRegister_EditText_MbUserNickName);
		mRadioButtonMbUserSex = (RadioButton)findViewById(R.id.ActivityNewRegister_RadioButton_MbUserSexMan);
		mMbUserBirth = (TextView)findViewById(R.id.ActivityNewRegister_TextView_MbUserBirth);
		mSpinnerMbUserBirth = (Spinner)findViewById(R.id.ActivityNewRegister_Spinner_MbUserBirth);
		mButtonMbUserBirthday = (Button)findViewById(R.id.ActivityNewRegister_Button_MbUserBirthday);
		mEditTextMbHp = (EditText)findViewById(R.id.ActivityNewRegister_EditText_MbHp);
		mEditTextMbZip1 = (EditText)findViewById(R.id.ActivityNewRegister_EditText_MbZip1);
		mEditTextMbZip2 = (EditText)findViewById(R.id.ActivityNewRegister_EditText_MbZip2);
		mEditTextMbZonecode = (EditText)findViewById(R.id.ActivityNewRegister_EditText_MbZonecode);
		mButtonAddressSearch = (Button)findViewById(R.id.ActivityNewRegister_Button_AddressSearch);
		mEditTextMbAddr1 = (EditText)findViewById(R.id.ActivityNewRegister_EditText_MbAddr1);
		mEditTextMbAddr2 = (EditText)findViewById(R.id.ActivityNewRegister_EditText_MbAddr2);
		mEditTextMbAddr3 = (EditText)findViewById(R.id.ActivityNewRegister_EditText_MbAddr3);
		mEditTextMbBabyName = (EditText)findViewById(R.id.ActivityNewRegister_EditText_MbBabyName);
		mButtonMbBabyBirth = (Button)findViewById(R.id.ActivityNewRegister_Button_MbBabyBirth);
		mRadioButtonMbBabySex = (RadioButton)findViewById(R.id.ActivityNewRegister_RadioButton_MbBabyMan);
		mSpinnerMbRecommendCompany = (Spinner)findViewById(R.id.ActivityNewRegister_Spinner_MbRecommendCompany);
		mButtonConfirmHp = (Button)findViewById(R.id.ActivityNewRegister_Button_Confirm_Hp);
		mLinearLayoutZipLayout = (LinearLayout)findViewById(R.id.ActivityNewRegister_LinearLayout_ZipLayout);
		mEditTextMbAddr1Eng = (EditText)findViewById(R.id.ActivityNewRegister_EditText_MbAddrEng1);
		mLinearLayoutAddr1Layout = (LinearLayout)findViewById(R.id.ActivityNewRegister_LinearLayout_Addr1Layout);
		mLinearLayoutAddr3Layout = (LinearLayout)findViewById(R.id.ActivityNewRegister_LinearLayout_Addr3Layout);

		mButtonNext = (Button)findViewById(R.id.ActivityNewRegister_Button_Next);
		mWebViewBenefit = (WebView)findViewById(R.id.ActivityNewRegister_WebView_benefit);

		mButtonNext.setOnClickListener(mOnClickListener);
		mButtonAddressSearch.setOnClickListener(mOnClickListener);
		mButtonMbBabyBirth.setOnClickListener(mOnClickListener);
		mButtonMbUserBirthday.setOnClickListener(mOnClickListener);
		mButtonConfirmHp.setOnClickListener(mOnClickListener);
		mEditTextMbUserName.setOnClickListener(mOnClickListener);
		mEditTextMbHp.setOnClickListener(mOnClickListener);

		mRioProgressDialog.setCancelable(false);
		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);

		Calendar c = Calendar.getInstance();
		mBabyYear = c.get(Calendar.YEAR);
		mBabyMonth = c.get(Calendar.MONTH);
		mBabyDay = c.get(Calendar.DAY_OF_MONTH);

		mUserYear = c.get(Calendar.YEAR) - 30; // 임의로 30세.
		// DatePickerDialog months are zero-based, so a month of 1 opens the user picker at
		// February 1st of that year.
		mUserMonth = 1;
		mUserDay = 1;

		final ExtraWebViewClient mExtraWebViewClient = new ExtraWebViewClient(this);
		mWebViewBenefit.setWebViewClient(mExtraWebViewClient);
		mExtraWebViewClient.setOnWebViewClientListener(mOnWebViewClientListener);
		mWebViewBenefit.getSettings().setJavaScriptEnabled(true);

		// setTextZoom needs API 14, so the check uses 14 and above.
		if(Build.VERSION.SDK_INT >= 14) {
			mWebViewBenefit.getSettings().setTextZoom(100); // 고정 폰트 크기.
		}

		// The id is locked only when both an easy-id value and an mb_id extra are present. With
		// the easy-id value alone, the id and password rows stay editable, but step 1 still
		// advances whatever setStep1 returns.
		if(mStrEasyIdExist != null && !"".equals(mStrEasyIdExist)){
			if(mStrMbId != null && !"".equals(mStrMbId)){
				mEditTextMbId.setFocusableInTouchMode(false); // 터치로 포커스를 받지 않도록 설정.
				mEditTextMbId.setText(mStrMbId);
				mLinearLayoutMbPw.setVisibility(View.GONE);
				mLinearLayoutMbPwConfirm.setVisibility(View.GONE);
				// Clicking the locked id field routes to the shared listener, which shows a toast.
				mEditTextMbId.setOnClickListener(mOnClickListener);
			}
		}
	}
	
	// 약관 출력 화면.
	private void showTerms() {
		// Request code 23. onActivityResult finishes this activity unless the terms screen returns
		// RESULT_OK.
		Intent intent = new Intent(ActivityNewRegister.this, ActivityNewTerms.class);
		startActivityForResult(intent, 23);
	}
	
	private void setLayout() {
		if("KR".equals(new RioDevice(ActivityNewRegister.this).getLanguage())) {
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
	
	/**
	 * Opens the phone certification screen with the typed name under request code 29. The name and
	 * number it returns fill the form and mark the phone as confirmed.
	 */
	private void showConfirmHp() {
		String mbName = mEditTextMbUserName.getText().toString();

		Intent intent = new Intent(ActivityNewRegister.this, ActivityConfirmHpKcpcert.class);
		intent.putExtra("mb_name", mbName);
		intent.putExtra("update_mode", "new");
		startActivityForResult(intent, 29);
	}
	
	/**
	 * Opens the Credentials API phone-number hint picker under request code 51. If the intent
	 * cannot be sent, it falls back to the certification screen at once. Other failures are
	 * handled in onActivityResult.
	 */
	private void requestHint() {
		HintRequest hintRequest = new HintRequest.Builder()
			.setPhoneNumberIdentifierSupported(true)
			.build();

		GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addConnectionCallbacks(this)
			.addApi(Auth.GOOGLE_SIGN_IN_API)
			.addApi(Auth.CREDENTIALS_API)
			.build();

		PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mGoogleApiClient, hintRequest);
		try {
			startIntentSenderForResult(intent.getIntentSender(), 51 , null, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
			showConfirmHp(); // 휴대폰 번호를 받지 못하였다면 kcpcert 인증으로.
		}
	}
	
	/**
	 * Address entry for non-KR devices under request code 18. Its result is used only when the
	 * result code is 8.
	 */
	private void showActivityAddress() {
		Intent intent = new Intent(ActivityNewRegister.this, ActivityAddress.class);
		startActivityForResult(intent, 18);
	}
	
	// 회원 가입 완료.
	private void registerConfirm() {
		// Collects every field into one register request. The id and password lose all spaces.
		// Code 100 hands the credentials back through setLogin; any other code shows the mapped
		// error dialog.
		RioJson rioJson = new RioJson();
		final WebScheduler webScheduler = new WebScheduler(this);

		String easyIdUse = "";

		if( mStrEasyIdExist != null && !"".equals(mStrEasyIdExist) ) {
			easyIdUse = "easy_id_use";
		}

		String mb_id = mEditTextMbId.getText().toString().replace(" ", "");
		String mb_password = mEditTextMbPw.getText().toString().replace(" ", "");
		String mb_name = mEditTextMbUserName.getText().toString();
		String mb_nick = mEditTextMbUserNickName.getText().toString();
		String mb_sex = mRadioButtonMbUserSex.isChecked() ? "M" : "F"; 
		String mb_user_birth = "";

		// In year-only mode the spinner's displayed row text is sent. That text is the year
		// followed by the calendar_year_do string, not a bare number. Otherwise the yyyyMMdd
		// birthday button text is sent.
		if(mAcBirthdayUse == 0) {
			mb_user_birth = ((TextView)mSpinnerMbUserBirth.getSelectedView()).getText().toString();
		} else {
			mb_user_birth = mButtonMbUserBirthday.getText().toString();
		}

		String mb_hp = mEditTextMbHp.getText().toString();
		
		String mb_zip1 = "KR".equals(new RioDevice(ActivityNewRegister.this).getLanguage()) ? mEditTextMbZip1.getText().toString() : "000";
		String mb_zip2 = "KR".equals(new RioDevice(ActivityNewRegister.this).getLanguage()) ? mEditTextMbZip2.getText().toString() : "000";
		String mb_zonecode = "KR".equals(new RioDevice(ActivityNewRegister.this).getLanguage()) ? mEditTextMbZonecode.getText().toString() : "00000";
		String mb_addr1 = ("KR".equals(new RioDevice(ActivityNewRegister.this).getLanguage()) ? mEditTextMbAddr1 : mEditTextMbAddr1Eng).getText().toString();
		String mb_addr2 = mEditTextMbAddr2.getText().toString();
		String mb_addr3 = mEditTextMbAddr3.getText().toString();

		String mb_device = mRioDeviceInfo.getDeviceModel();
		String mb_device_id = mRioDeviceInfo.getUUID();

		String mb_baby_name = mEditTextMbBabyName.getText().toString();
		String mb_baby_birth = mButtonMbBabyBirth.getText().toString();
		String mb_baby_sex = mRadioButtonMbBabySex.isChecked() ? "M" : "F"; 

		// Reads the stored literacy preference. When it is absent, mb_13 is sent as 0.
		String mb_13 = RioPreferences.readString(ActivityNewRegister.this, "literacy");

		String mb_confirm_hp = "0";

		if(mConfirmHp) {
			mb_confirm_hp = "1";
		}

		// Reads the spinner's selected view, which is null when the company list is empty, so an
		// empty name is sent then.
		String recommendCompanyStr = mSpinnerMbRecommendCompany.getSelectedView() == null ? "" : ((TextView)mSpinnerMbRecommendCompany.getSelectedView()).getText().toString();

		// 수신 번호가 없는 경우에는 00000000000 으로 설정.
		if(mb_hp != null && !"".equals(mb_hp)) {
			// Dashes and spaces are removed from a non-empty number; an empty field becomes eleven
			// zeros instead.
			mb_hp = mb_hp.replace("-", "").replace(" ", "");
		} else {
			mb_hp = "00000000000";
		}

		// 디바이스 모델이 없는 경우.
		if( mb_device == null || "".equals(mb_device)) {
			// An empty model name is replaced by a fixed marker, so mb_device is never empty.
			mb_device = "IsNotDevice";
		}

		rioJson.add(new RioJsonItemEx("mode", "register"));
		rioJson.add(new RioJsonItemEx("w", "w"));
		// mb_linkage carries the easy-id value itself, while easy_id_use only flags its presence
		// with a fixed word.
		rioJson.add(new RioJsonItemEx("mb_linkage", mStrEasyIdExist == null ? "" : mStrEasyIdExist));
		rioJson.add(new RioJsonItemEx("easy_id_use", easyIdUse));
		rioJson.add(new RioJsonItemEx("mb_id", mb_id));
		rioJson.add(new RioJsonItemEx("mb_password", mb_password));
		rioJson.add(new RioJsonItemEx("mb_name", mb_name));
		rioJson.add(new RioJsonItemEx("mb_nick", mb_nick));
		rioJson.add(new RioJsonItemEx("mb_sex", mb_sex));
		rioJson.add(new RioJsonItemEx("mb_birth", mb_user_birth));		
		rioJson.add(new RioJsonItemEx("mb_hp", mb_hp)); 
		rioJson.add(new RioJsonItemEx("mb_zip1", mb_zip1));
		rioJson.add(new RioJsonItemEx("mb_zip2", mb_zip2));
		rioJson.add(new RioJsonItemEx("mb_zonecode", mb_zonecode));
		rioJson.add(new RioJsonItemEx("mb_addr1", mb_addr1));
		rioJson.add(new RioJsonItemEx("mb_addr2", mb_addr2));
		rioJson.add(new RioJsonItemEx("mb_addr3", mb_addr3));
		rioJson.add(new RioJsonItemEx("mb_addr_jibeon", mStrAddrJibeon)); // 지번주소 추가.
		rioJson.add(new RioJsonItemEx("mb_device", mb_device));
		rioJson.add(new RioJsonItemEx("mb_uuid", mb_device_id));
		rioJson.add(new RioJsonItemEx("mb_baby_name", mb_baby_name));
		rioJson.add(new RioJsonItemEx("mb_baby_birth", mb_baby_birth));
		rioJson.add(new RioJsonItemEx("mb_baby_sex", mb_baby_sex));		
		rioJson.add(new RioJsonItemEx("mb_13", mb_13 == null ? "0" : mb_13));
		rioJson.add(new RioJsonItemEx("mb_confirm_hp", mb_confirm_hp)); // 휴대폰 번호 인증 여부.
		rioJson.add(new RioJsonItemEx("mb_recommend_company", recommendCompanyStr)); // 추천 기업 이름.
		webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener(){
			@Override
			public void onSuccess(int nErrorCode, String strResult) {
				if(nErrorCode == 100) {
					setLogin();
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
		webScheduler.runScheduler("https://www.service.example/api/?", rioJson);
	}
	
	// 로그인 정보 전달.
	private void setLogin() {
		// Returns the id and password, both space-stripped exactly as registerConfirm sent them,
		// with result code 0, then finishes. The easy-id value is added only when present.
		String mb_id = mEditTextMbId.getText().toString().replace(" ", "");
		String mb_password = mEditTextMbPw.getText().toString().replace(" ", "");

		Intent intent = new Intent();
		intent.putExtra("mb_id", mb_id);
		intent.putExtra("mb_password", mb_password);

		if( mStrEasyIdExist != null && !"".equals(mStrEasyIdExist) ) {
			intent.putExtra("easy_id_exist", mStrEasyIdExist);
		}

		setResult(0, intent);
		finish();
	}
	
	/**
	 * Each call builds a new dialog starting at the last stored baby date, which is today's date
	 * on first use.
	 */
	private void showBabyDatePickerDialog() {
		mDatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light, mBabyDateSetListener,
			mBabyYear, mBabyMonth, mBabyDay);
		mDatePickerDialog.show();
	}
	
	/**
	 * Starts at the last stored user date. On first use that is 30 years back from the current
	 * year, as set in initialize.
	 */
	private void showUserDatePickerDialog() {
		mDatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light, mUserDateSetListener,
			mUserYear, mUserMonth, mUserDay);
		mDatePickerDialog.show();
	}
	
	/**
	 * KR address search under request code 22. Its result is used on RESULT_OK.
	 */
	private void showAddressSearch() {
		Intent intent = new Intent(ActivityNewRegister.this, ActivityAddressSearch.class);
		startActivityForResult(intent, 22);
	}

	/**
	 * Fills the year spinner with the years from 94 to 14 years before the current year,
	 * inclusive, and preselects the year 30 years back. If the current year is Y, the list runs
	 * from Y-94 to Y-14, which is 81 entries. Y-30 falls at index 64, the value
	 * nDefaultSpinnerPosition ends with.
	 */
	private void addUserYear() {
		ArrayList<String> arrayStrList = new ArrayList<>();

		GregorianCalendar today = new GregorianCalendar();
		int nUserMaxYear = today.get(Calendar.YEAR) - 14; // 14세 미만은 선택 불가.
		int nUserMinYear = nUserMaxYear - 80; // 80년 범위까지만 선택 가능.

		int nDefaultSpinnerPosition = 0;
		int nPosition = 0;

		// 30살을 기본값으로 넣을때 사용.
		int nYear = today.get(Calendar.YEAR) - 30;

		for (int i = nUserMinYear; i <= nUserMaxYear; i++) {
			arrayStrList.add(i + getString(R.string.calendar_year_do));
			if (i == nYear) {
				nDefaultSpinnerPosition = nPosition;
			}

			nPosition++;
		}

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_list_item, arrayStrList);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerMbUserBirth.setAdapter(spinnerArrayAdapter);

		mSpinnerMbUserBirth.setSelection(nDefaultSpinnerPosition);
	}
	
	// 추천 기업 가져오기.
	private void getRecommend_company() {
		// Called only when step 2 validates and the company list is still empty. A code other than
		// 100 leaves the user on step 2 once the progress dialog closes.
		RioJson rioJson = new RioJson();
		final WebScheduler webScheduler = new WebScheduler(this);

		rioJson.add(new RioJsonItemEx("mode", "recommend_company_list"));
		webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener(){
			@Override
			public void onSuccess(int nErrorCode, String strResult) {
				if(nErrorCode == 100) {
					responseRecommendCompanyList(strResult);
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
		webScheduler.runScheduler("https://www.service.example/api/?", rioJson);
	}
	
	// 추천 회사 이름 모음.
	private void responseRecommendCompanyList(String jsonString) {
		// Parses the response, decodes the first item's names in place, appends them to
		// mArrayRecommendCompany and binds the spinner at position 0. Parse errors are swallowed
		// and step 3 is shown either way. An empty list therefore sends an empty company name, and
		// leaving step 2 again triggers a new fetch.
		try {
			ArrayList<RecommendCompanyItemEx> companyItemArrayList = new ArrayList<RecommendCompanyItemEx>();
			int nMessageLV = RioParser.getJsonObject(jsonString, companyItemArrayList, new TypeToken<List<RecommendCompanyItemEx>>(){});

			// A positive count is taken to mean at least one parsed item; only index 0 is used.
			if (nMessageLV > 0) {
				DecodeUTF8.decodeRecommendCompany(companyItemArrayList.get(0).getResult());

				for(int i = 0; i < companyItemArrayList.get(0).getResult().size(); i++) {
					mArrayRecommendCompany.add(companyItemArrayList.get(0).getResult().get(i).getRcName());
				}

				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_list_item, mArrayRecommendCompany);
				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mSpinnerMbRecommendCompany.setAdapter(spinnerArrayAdapter);
				mSpinnerMbRecommendCompany.setSelection(0);
			}
		} catch (Exception e) {
		}
		
		toggleLayout(STEP3);
	}
	
	// 회원 설정 정보.
	private void responseRegisterConfig(String jsonString) {
		// A count of -1 forces year-only mode. A positive count takes the flag from the first
		// item. A count of 0, or an exception, keeps the current value.
		try {
			ArrayList<RegisterConfigItemEx> companyItemArrayList = new ArrayList<RegisterConfigItemEx>();
			int nMessageLV = RioParser.getJsonObject(jsonString, companyItemArrayList, new TypeToken<List<RegisterConfigItemEx>>(){});

			if (nMessageLV == -1) {
				mAcBirthdayUse = 0;
			} else if (nMessageLV > 0) {
				mAcBirthdayUse = companyItemArrayList.get(0).getResult().getAcBirthdayUse();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Prefills the phone field from the device when a number is available, stripping dashes and
	 * spaces, and hides the confirm button. Otherwise, including when reading the number throws,
	 * the button stays visible so the number must come from the hint picker or certification.
	 */
	private void setDeviceNumber() {
		String deviceNumber = "";

		try {
			deviceNumber = mRioDeviceInfo.getDeviceNumber();

			if(deviceNumber != null && !"".equals(deviceNumber)) {
				deviceNumber = deviceNumber.replace("-", "").replace(" ", "");
			} else {
				deviceNumber = "";
			}
		} catch(Exception e) {
			deviceNumber = "";
		}

		if(!"".equals(deviceNumber)) {
			mButtonConfirmHp.setVisibility(View.GONE);
			mEditTextMbHp.setText(deviceNumber);
		} else {
			mButtonConfirmHp.setVisibility(View.VISIBLE);
		}
	}
	
	// 레이아웃 설정.
	private void toggleLayout(int nLayout) {
		// Shows exactly one step panel, sets the heading and the next or complete label, and
		// records the step. Entering step 2, whether forward from step 1 or back from step 3,
		// reapplies the birth input mode from mAcBirthdayUse. A value other than 1 to 3 changes no
		// views but is still stored.
		if( nLayout == STEP1 ) {
	        mLinearLayoutStep1.setVisibility(View.VISIBLE);
	        mLinearLayoutStep2.setVisibility(View.GONE);
	        mLinearLayoutStep3.setVisibility(View.GONE);

			mTextViewRegisterInfo.setText(R.string.new_register_textview_setp1);
		    mButtonNext.setText(R.string.new_register_button_next);
		} else if( nLayout == STEP2 ) {
	        mLinearLayoutStep1.setVisibility(View.GONE);
	        mLinearLayoutStep2.setVisibility(View.VISIBLE);
	        mLinearLayoutStep3.setVisibility(View.GONE);

            mTextViewRegisterInfo.setText(R.string.new_register_textview_setp2);
		    mButtonNext.setText(R.string.new_register_button_next);

			setRegisterConfig();
		} else if ( nLayout == STEP3 ) {
	        mLinearLayoutStep1.setVisibility(View.GONE);
	        mLinearLayoutStep2.setVisibility(View.GONE);
	        mLinearLayoutStep3.setVisibility(View.VISIBLE);

            mTextViewRegisterInfo.setText(R.string.new_register_textview_setp3);
		    mButtonNext.setText(R.string.new_register_button_complete);
	    }

		mCurrentLayout = nLayout;
	}

	// 생년월일 사용 여부.
	private void setRegisterConfig() {
		// A value of 0 shows the year spinner and 1 shows the full-date button. Any other value
		// leaves both as they were.
		if(mAcBirthdayUse == 0) {
            mMbUserBirth.setText(R.string.register_textview_user_year);
			mSpinnerMbUserBirth.setVisibility(View.VISIBLE);
			mButtonMbUserBirthday.setVisibility(View.GONE);
			
		} else if(mAcBirthdayUse == 1) {
            mMbUserBirth.setText(R.string.register_textview_user_birthday);
			mSpinnerMbUserBirth.setVisibility(View.GONE);
			mButtonMbUserBirthday.setVisibility(View.VISIBLE);
		}
	}
	
	// 회원 정보 1.
	private boolean setStep1() {
		// Validates in order: e-mail form of the id, a length of at least 8, a match with the
		// confirmation field, then pattern2. Each of these failures shows one toast, focuses its
		// field and returns false. With an easy-id value, a short or mismatched password returns
		// true right away instead.
		String mb_id = mEditTextMbId.getText().toString().replace(" ", "");
		String mb_password = mEditTextMbPw.getText().toString().replace(" ", "");
		String mb_password_confirm = mEditTextMbPwConfirm.getText().toString().replace(" ", "");

		// 아이디 이메일 체크.
		if(!mExtraEmailChecker.emailCheck(mb_id)) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_id_email, Toast.LENGTH_SHORT).show();
			mEditTextMbId.requestFocus();
			return false;
		}
		
		// 비밀번호가 8개 미만일 회원가입이 안됨(*이미 이지아이디로 가입한 회원은 비번 예외)
		if(mb_password.length()<8) {
			if( mStrEasyIdExist != null && !"".equals(mStrEasyIdExist) ) {
				return true;
			}
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_password, Toast.LENGTH_SHORT).show();
			mEditTextMbPw.requestFocus();
			return false;
		}

		// 비밀번호 체크(*이미 이지아이디로 가입한 회원은 비번 예외)
		if(!mb_password.equals(mb_password_confirm)) {
			if( mStrEasyIdExist != null && !"".equals(mStrEasyIdExist) ) {
				return true;
			}
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_password, Toast.LENGTH_SHORT).show();
			mEditTextMbPwConfirm.requestFocus();
			return false;
		}
		
		boolean isOkay = true;
		// A pattern2 failure returns at once, before the repeat, sequence and keyboard checks run.
		match = Pattern.compile(pattern2).matcher(mb_password);
	    if(!match.find()) {
	    	Toast.makeText(getBaseContext(), R.string.register_edittext_check_password1, Toast.LENGTH_SHORT).show();
	    	mEditTextMbPw.requestFocus();
			isOkay = false;
	    	}
		if(!isOkay) 
			return isOkay;
		
		// The repeat, sequence and keyboard checks all run without stopping at the first failure,
		// so several toasts may queue before false is returned.
		if (samePwd(mb_password)) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_password3, Toast.LENGTH_SHORT).show();
			isOkay = false;
		}
		if(continuousPwd(mb_password)) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_password2, Toast.LENGTH_SHORT).show();
			isOkay = false;
		}
		
		if(validateKeyBoard(mb_password)) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_password4, Toast.LENGTH_SHORT).show();
			isOkay = false;
	    }		
		if(!isOkay)
			return false;
		
		return true;
    }
	
	/**
	 * Applies pattern5 through the shared match field. It returns true when any letter, digit or
	 * underscore appears four times in a row, as in ab1111cd; a run of three passes.
	 */
	public boolean samePwd(String mb_password) {
		match = Pattern.compile(pattern5).matcher(mb_password);
		if (match.find()) {
			return true;
		} else {
			return false;
		}
	}
	
	// 비밀번호 연속된 값 인식.
	public boolean continuousPwd(String mb_password) {  
		// Compares each character code with the previous one as previous minus current. Ascending
		// by exactly 1 gives -1, a repeat gives 0, and any descent gives a positive step;
		// ascending steps of 2 or more are not counted. Three equal counted steps return true:
		// abcd (-1,-1,-1), 4321 (1,1,1), 7531 (2,2,2) and zzzz. In contrast, 1357 (-2 each) and
		// abc return false.
		int numericCheckBase = 0;
		int checkValue = -2;
		// prevCheckValue carries the step from the previous pair, so three equal steps in a row
		// are needed before sameCnt passes 1; the first pair compares against -2, a step never counted.
		int prevCheckValue = 0;
		int sameCnt = 0;
		int letter = 0;

		for (int i = 0; i < mb_password.length(); i++) {
			letter = mb_password.charAt(i);

			if (i > 0) {
				checkValue = numericCheckBase - letter;
				// A step of -2 or lower skips counting but still becomes prevCheckValue below. The
				// next counted step then cannot match it, so sameCnt resets.
				if (checkValue > -2) {
					if (checkValue == prevCheckValue) {
						sameCnt++;
					} else {
						sameCnt = 0;
					}

					if (sameCnt > 1) {
						return true;
					}
				}
			}

			prevCheckValue = checkValue;
			numericCheckBase = letter;
        }

		return false;
	}  
	
	// 비밀번호에 아이디 등 특정 문자열 사용 불가 체크
	public boolean sameId(String id, String pw) {
		// Slides a 4-character window over the id and returns true if the password contains any
		// window. For the id abcdef the windows are abcd, bcde and cdef. An id shorter than 4
		// gives no windows and returns false.
		String limitString = "";
		int IDLIMIT = 4; // 아이디 입력 제한 글자수.

		for(int i=0; i<id.length()-(IDLIMIT-1); i++ ) {
			limitString = id.substring(i, i+(IDLIMIT));
			if( pw.contains(limitString) ) {
				return true;
			}
		}

		return false;
	}

	// 키보드 입력체크.
	public boolean validateKeyBoard(String mb_password) {
		// Returns true when any 4 consecutive password characters appear, in the same order,
		// inside one keyboard row string, such as qwer, 7890 or ASDF. Matching is case-sensitive
		// and forward only, so rewq and QWer pass. A password under 4 characters never enters the
		// loop.
		String chk = "";
		String keyboard = "";

		ArrayList<String> list = new ArrayList<String>();
		list.add("~!@#$%^&*()_+");
		list.add("`1234567890-=");
		list.add("QWERTYUIOP{}|");
		list.add("ASDFGHJKL:\"");
		list.add("ZXCVBNM<>?");

		list.add("qwertyuiop[]\\");
		list.add("asdfghjkl;'");
		list.add("zxcvbnm,./");

		for (int i = 0; i < mb_password.length() - 3; i = i + 1) {
			chk = "";
			chk += mb_password.charAt(i);
			chk += mb_password.charAt(i + 1);
			chk += mb_password.charAt(i + 2);
			chk += mb_password.charAt(i + 3);

			for (int k = 0; k < list.size(); k++) {
				keyboard = list.get(k);
				if (keyboard.indexOf(chk) != -1) {
					return true;
				}
			}

		}

		return false;
	}
	
	// 회원 정보 2.
	private boolean setStep2() {
		// Checks in order and stops at the first failure: name and nickname length 2 to 15 after
		// removing spaces, a picked birthday only when mAcBirthdayUse is 1, a phone number of at
		// least 10 characters, then a zone code and both address lines. Non-KR devices substitute
		// 00000 for the zone code, so that check always passes for them.
		String mb_name = mEditTextMbUserName.getText().toString().replace(" ", "");
		String mb_nick = mEditTextMbUserNickName.getText().toString().replace(" ", "");
		String mb_user_birthday = mButtonMbUserBirthday.getText().toString();
		String mb_hp = mEditTextMbHp.getText().toString().replace("-", "");

		String mb_zip1 = "KR".equals(new RioDevice(ActivityNewRegister.this).getLanguage()) ? mEditTextMbZip1.getText().toString() : "";
		String mb_zip2 = "KR".equals(new RioDevice(ActivityNewRegister.this).getLanguage()) ? mEditTextMbZip2.getText().toString() : "";
		String mb_zonecode = "KR".equals(new RioDevice(ActivityNewRegister.this).getLanguage()) ? mEditTextMbZonecode.getText().toString() : "00000";
		String mb_addr1 = ("KR".equals(new RioDevice(ActivityNewRegister.this).getLanguage()) ? mEditTextMbAddr1 : mEditTextMbAddr1Eng).getText().toString();
		String mb_addr2 = mEditTextMbAddr2.getText().toString();

		if(mb_name.length()<2 || mb_name.length()>15) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_user_name, Toast.LENGTH_SHORT).show();
			mEditTextMbUserName.requestFocus();
			return false;
		}

		if(mb_nick.length()<2 || mb_nick.length()>15) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_nick_name, Toast.LENGTH_SHORT).show();
			mEditTextMbUserNickName.requestFocus();
			return false;
		}

		if(mAcBirthdayUse == 1 && mb_user_birthday.length() == 0) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_user_birthday, Toast.LENGTH_SHORT).show();
			mButtonMbUserBirthday.requestFocus();
			return false;
		}
		

		// Only dashes are removed here, so spaces still count toward the 10-character minimum.
		if(mb_hp.length()<10) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_device_number, Toast.LENGTH_SHORT).show();
			mEditTextMbHp.requestFocus();
			return false;
		}

		if("".equals(mb_zonecode)) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_addr1, Toast.LENGTH_SHORT).show();
			return false;
		}

		if("".equals(mb_addr1)) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_addr1, Toast.LENGTH_SHORT).show();
			mEditTextMbAddr1.requestFocus();
			return false;
		}

		if("".equals(mb_addr2)) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_addr2, Toast.LENGTH_SHORT).show();
			mEditTextMbAddr2.requestFocus();
			return false;
		}

		return true;
	}
	
	// 아기 정보 3.
	private boolean setStep3() {
		// The baby name must be 2 to 5 characters once spaces are removed. The birth button text
		// must be non-empty; the baby date listener fills it as yyyyMMdd.
		String mb_baby_name = mEditTextMbBabyName.getText().toString().replace(" ", "");
		String mb_baby_birth = mButtonMbBabyBirth.getText().toString();

		if(mb_baby_name.length()<2 || mb_baby_name.length()>5) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_baby_name, Toast.LENGTH_SHORT).show();
			mEditTextMbBabyName.requestFocus();
			return false;
		}

		if(mb_baby_birth.length() == 0) {
			Toast.makeText(getBaseContext(), R.string.register_edittext_check_baby_birth, Toast.LENGTH_SHORT).show();
			mButtonMbBabyBirth.requestFocus();
			return false;
		}
		
		return true;
	}
	
	// 아이디 중복 체크.
	private void checkMbId() {
		// Sends the space-stripped id to id_check. On code 100 the same id is saved in mStrMbId,
		// so pressing Next again with the id unchanged skips this request. Other codes show the
		// mapped error and the form stays on step 1.
		RioJson rioJson = new RioJson();
		final WebScheduler webScheduler = new WebScheduler(this);

		String mb_id = mEditTextMbId.getText().toString().replace(" ", "");

		rioJson.add(new RioJsonItemEx("mode", "id_check"));
		rioJson.add(new RioJsonItemEx("mb_id", mb_id));

		webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener(){
			@Override
			public void onSuccess(int nErrorCode, String strResult) {
				if(nErrorCode == 100) {
					mStrMbId = mEditTextMbId.getText().toString().replace(" ", "");
					toggleLayout(STEP2);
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
		webScheduler.runScheduler("https://www.service.example/api/?", rioJson);
	}
	
	// 에러 메시지.
	private void showAppMessage(final int nErrorCode) {
		// Maps the code to text through SchedulerError and shows a one-button dialog, skipping it
		// if the current dialog is already showing. Confirming codes 111, 112 or 113 sends the
		// task back, finishes and kills this process; every other code just closes the dialog.
		String errorMessage = SchedulerError.getError(ActivityNewRegister.this, nErrorCode);
		boolean show = mExtraCustomDialog.isShowing();

		if(!show) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog
						.setCancelFlag(false)
						.setMessageText(errorMessage)
						.setOnPositiveClickListener(R.string.confirm,
								new ExtraCustomDialog.OnPositiveClickListener() {
									@Override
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
											default :
												break;
										}

									}
								})
						.show();
			} catch (Exception e) {
			}
		}
	}
	
	// 프로그래스 감추기.
	private void hideProgressDialog() {
		// Checks for null and swallows exceptions, so any listener's onFinish can call it whatever
		// state the dialog is in.
		try {
			if( mRioProgressDialog != null ) {
				mRioProgressDialog.dismiss();
				mRioProgressDialog.cancel();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shared by all clickable views. Next dispatches on mCurrentLayout; every other view is
	 * matched by identity.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == mButtonNext) {
				if(mCurrentLayout == STEP1) {
					// setStep1 always runs first, so its toasts appear, but with an easy-id value
					// the step advances whatever it returns.
					if(setStep1() || (mStrEasyIdExist != null && !"".equals(mStrEasyIdExist))) {
						String mb_id = mEditTextMbId.getText().toString();

						// The raw text, spaces included, is compared with the saved id. Any
						// difference, even a space, triggers a new server check.
						if(mStrMbId != null) {
							if(mb_id.equals(mStrMbId)) {
								toggleLayout(STEP2);
								return;
							}
						}

						checkMbId();
					}
				} else if (mCurrentLayout == STEP2) {
					if (setStep2()) {

						// Once the list is filled, later passes go straight to step 3. Otherwise
						// the fetch callback is what shows step 3.
						if(mArrayRecommendCompany.size() > 0) {
							toggleLayout(STEP3);
						}else{
							getRecommend_company();
						}
					}
				} else if (mCurrentLayout == STEP3) {
					if (setStep3()) {
						registerConfirm();
					}
				}
			} else if (view == mButtonAddressSearch) {

				// KR devices use the search screen (request code 22); all others use the plain
				// address screen (request code 18).
				String language = new RioDevice(ActivityNewRegister.this).getLanguage();
				if( "KR".equals(language) ) {
					showAddressSearch();
				} else {
					showActivityAddress();
				}

			} else if (view == mButtonMbBabyBirth) {
				showBabyDatePickerDialog();
			} else if (view == mButtonMbUserBirthday) {
				showUserDatePickerDialog();
			} else if(view == mButtonConfirmHp) {
				requestHint();
			} else if(view == mEditTextMbHp) {
				// The toast chosen depends on whether the confirm button is visible, that is,
				// whether a phone number still needs confirming.
				if(mButtonConfirmHp.getVisibility() == View.VISIBLE) {
					Toast.makeText(ActivityNewRegister.this, R.string.register_edittext_confirm_check, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ActivityNewRegister.this, R.string.register_edittext_confirm_check1, Toast.LENGTH_SHORT).show();
				}
			} else if(view == mEditTextMbId) {
				Toast.makeText(ActivityNewRegister.this, R.string.register_edittext_easy_mb_id, Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 아기 생년월일.
	private DatePickerDialog.OnDateSetListener mBabyDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mBabyYear = year;
			mBabyMonth = monthOfYear;
			mBabyDay = dayOfMonth;

            // monthOfYear is zero-based, hence the +1. For example, monthOfYear 2 and dayOfMonth 5
            // give the suffix 0305 after the four-digit year.
            mButtonMbBabyBirth.setText(String.format("%04d%02d%02d", mBabyYear, mBabyMonth + 1, mBabyDay));
		}
	};

	// 회원 생년월일.
	private DatePickerDialog.OnDateSetListener mUserDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Picked values are stored before the age check, so a rejected date still becomes the
			// next picker's start.
			mUserYear = year;
			mUserMonth = monthOfYear;
			mUserDay = dayOfMonth;

			// 연령에 제한을 둔다.
			GregorianCalendar today = new GregorianCalendar();
			int nUserMaxYear = today.get(Calendar.YEAR) - 14; // 14세 미만은 선택 불가.

			// Only the year is compared. Any birth year at most 14 years before the current year
			// is accepted, even if that birthday has not yet come this year.
			if(mUserYear > nUserMaxYear) {
				Toast.makeText(getBaseContext(), R.string.register_user_birthday_mini_year, Toast.LENGTH_SHORT).show();
			} else {
                mButtonMbUserBirthday.setText(String.format("%04d%02d%02d", mUserYear, mUserMonth + 1, mUserDay));
			}
		}
	};

	/**
	 * Back moves from step 3 to 2 and from 2 to 1 without revalidating. On step 1 it asks for
	 * confirmation before finishing, and a dialog that is already showing suppresses a new one.
	 */
	@Override
	public void onBackPressed() {
		if( mCurrentLayout == STEP3 ) {
			toggleLayout(STEP2);
		} else if( mCurrentLayout == STEP2 ) {
			toggleLayout(STEP1);
		} else if( mCurrentLayout == STEP1 ) {
			boolean show = mExtraCustomDialog.isShowing();

			if(!show) {
				try {
					mExtraCustomDialog = new ExtraCustomDialog(this);
					mExtraCustomDialog
							.setCancelFlag(false)
							.setTitleText(R.string.new_register_dlg_title_cancel)
							.setMessageText(R.string.new_register_dlg_msg_cancel)
							.setOnPositiveClickListener(R.string.confirm,
									new ExtraCustomDialog.OnPositiveClickListener() {
										@Override
										public void onPositive() {
											mExtraCustomDialog.dismiss();
											mExtraCustomDialog.cancel();
											finish();
										}
									})
							.setOnNegativeClickListener(R.string.cancel,
									new ExtraCustomDialog.OnNegativeClickListener() {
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
	}

	private void setAddress(Intent data) {
		try {
			String mb_zip1 = data.getStringExtra("mb_zip1");
			String mb_zip2 = data.getStringExtra("mb_zip2");
			String mb_zonecode = data.getStringExtra("mb_zonecode");
			String mb_addr1 = data.getStringExtra("mb_addr1");
			String mb_addr3 = data.getStringExtra("mb_addr3");

			// 지번주소 추가.
			String mb_addr_jibeon = data.getStringExtra("mb_addr_jibeon");

			if(mb_zip1 != null && !"".equals(mb_zip1)) {
				mEditTextMbZip1.setText(mb_zip1);
			}
			
			if(mb_zip2 != null && !"".equals(mb_zip2)) {
				mEditTextMbZip2.setText(mb_zip2);
			}

			if(mb_zonecode != null && !"".equals(mb_zonecode)) {
				mEditTextMbZonecode.setText(mb_zonecode);
			}

			if(mb_addr1 != null && !"".equals(mb_addr1)) {
				("KR".equals(new RioDevice(ActivityNewRegister.this).getLanguage()) ? mEditTextMbAddr1 : mEditTextMbAddr1Eng).setText(mb_addr1);
			}

			if(mb_addr3 != null && !"".equals(mb_addr3)) {
				mEditTextMbAddr3.setText(mb_addr3);
			}

			if(mb_addr_jibeon != null && !"".equals(mb_addr_jibeon)) {
				mStrAddrJibeon = mb_addr_jibeon;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Applies the certification result. A non-empty name replaces the typed name, a non-empty
	 * number replaces the phone field and marks it confirmed, and a close message is shown as a
	 * long toast.
	 */
	private void setNameAndHp(Intent data) {
		try {
			String recv_close_msg = data.getStringExtra("recv_close_msg");
			String mb_name = data.getStringExtra("mb_name");
			String mb_hp = data.getStringExtra("mb_hp");

			if(mb_name != null && !"".equals(mb_name)) {
				mEditTextMbUserName.setText(mb_name);
			}

			if(mb_hp != null && !"".equals(mb_hp)) {
				mEditTextMbHp.setText(mb_hp);
				mConfirmHp = true;
			}

			if(recv_close_msg != null && !"".equals(recv_close_msg)) {
				Toast.makeText(ActivityNewRegister.this, recv_close_msg, Toast.LENGTH_LONG).show();
			}
		} catch( Exception e ) {
		}
	}

	/**
	 * A non-empty number fills the field and hides the confirm button. An empty one shows the
	 * button again without clearing the field.
	 */
	private void setHp(String strHp) {
		try {
			if(strHp != null && !"".equals(strHp)) {
				mButtonConfirmHp.setVisibility(View.GONE);
				mEditTextMbHp.setText(strHp);
			} else {
				mButtonConfirmHp.setVisibility(View.VISIBLE);
			}
		} catch( Exception e ) {
		}
	}

	/**
	 * Routes each child screen's result by request code: 18 and 22 for address, 23 for terms, 29
	 * for certification, 51 for the hint picker. Results with null data are ignored, except for
	 * 51, which falls back to certification.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 18:

			if(resultCode == 8) {
				if(data != null) {
					setAddress(data);
				}
			}
			break;
		case 22:

			if (resultCode == RESULT_OK) {
				if(data != null) {
					setAddress(data);
				}
			}
			break;
		case 23:
			// 약관동의 실패.
			if(resultCode != RESULT_OK){
				finish();
			}
			break;
		case 29:
			if (resultCode == RESULT_OK) {
				if(data != null) {
					setNameAndHp(data);
				}
			}

			break;
		case 51:
			if (resultCode == RESULT_OK) {
				if(data != null) {
					Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
					String strHp = credential.getId();

					// The Korean country code +82 becomes a leading 0, and any other plus sign is
					// dropped. For example, +82 followed by the ten digits 10 and eight more
					// becomes an 11-digit number starting with 010.
					strHp = strHp.replaceAll("[+]82", "0");
					strHp = strHp.replaceAll("[+]", "");

					// Only 11-digit numbers starting with 0 are accepted. Anything else, such as a
					// number that keeps another country code, clears the hint, shows a toast and
					// opens certification.
					if(strHp.length() == 11 && strHp.indexOf("0", 0) == 0) {
						setHp(strHp);
					} else {
						setHp("");
						Toast.makeText(this, getText(R.string.register_edittext_hp_confirm_check), Toast.LENGTH_LONG).show();
						showConfirmHp();
					}
				} else {
					showConfirmHp();
				}
			} else {
				showConfirmHp();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Required by ConnectionCallbacks for the client built in requestHint; nothing happens on
	 * connect or suspend.
	 */
	@Override
	public void onConnected(Bundle bundle) {}
	@Override
	public void onConnectionSuspended(int i) {}
	
	/*
	 * 웹뷰에 이벤트 리스너 등록.
	 */
	private ExtraWebViewClient.OnWebViewClientListener mOnWebViewClientListener = new ExtraWebViewClient.OnWebViewClientListener() {
		// Shows the shared progress dialog while the benefit page loads, without showing it twice,
		// and closes it when the page finishes.
		@Override
		public void onStarted(WebView view, String url, Bitmap favicon) {
			if( !mRioProgressDialog.isShowing() ) {
				mRioProgressDialog.show();
			}
		}

		@Override
		public void onFinished(WebView view, String url) {
			mRioProgressDialog.dismiss();
			mRioProgressDialog.cancel();
        }
    };
	
	/**
	 * Loads the benefit page the first time the window gains focus, passing the stored literacy
	 * preference as the checked parameter. Later focus gains do nothing because mIsFirst is
	 * cleared.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus) {
			if(mIsFirst) {
				mWebViewBenefit.loadUrl("https://www.service.example/app/view_benefit.php?checked=" + RioPreferences.readString(ActivityNewRegister.this, "literacy"));
			}

			mIsFirst = false;
		}

		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Shared Matcher used by setStep1 and samePwd. Each use replaces it, so it holds only the last
	 * pattern applied.
	 */
	Matcher match = null;
	
    public static final String pattern1 = 
    		"^(?=.*[A-Za-z])(?=.*[0-9])(?=.*[$@$!%*#?&])[A-Za-z[0-9]`~!@#$%^&*()\\\\-_=+\\\\[{\\\\]}\\\\\\\\|;:'\\\",<.>/?]{8,20}$"; 
    /**
     * Used by setStep1. Requires 8 to 20 characters drawn from letters, digits and the listed
     * symbols, with at least one letter and one digit. abcd1234 passes this pattern; abcdefgh
     * fails.
     */
    public static final String pattern2 =
    		"^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z[0-9]`~!@#$%^&*()\\-_=+\\[{\\]}\\\\|;:'\",<.>/?]{8,20}$";
    public static final String pattern3 = 
    		"^(?=.*[0-9])(?=.*[`~!@#$%^&*()\\\\-_=+\\\\[{\\\\]}\\\\\\\\|;:'\\\",<.>/?])[[0-9]`~!@#$%^&*()\\\\-_=+\\\\[{\\\\]}\\\\\\\\|;:'\\\",<.>/?]{10,20}$";
    public static final String pattern4 =
    		"^(?=.*[A-Za-z])(?=.*[`~!@#$%^&*()\\\\-_=+\\\\[{\\\\]}\\\\\\\\|;:'\\\",<.>/?])[[A-Za-z]`~!@#$%^&*()\\\\-_=+\\\\[{\\\\]}\\\\\\\\|;:'\\\",<.>/?]{10,20}$";
    /**
     * Group 1 captures one word character, and the three back-references require three more copies
     * of it. find() therefore hits any run of four identical letters, digits or underscores.
     */
    public static final String pattern5 =
    	    "(\\w)\\1\\1\\1";
}

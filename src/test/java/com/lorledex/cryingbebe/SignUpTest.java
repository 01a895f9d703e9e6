/*
 * Drives the sign-up flow end to end under Robolectric, against a ReplacementServer started fresh
 * for each test. The login screen's register button starts the sign-up screen. The terms screen
 * that the sign-up screen starts is agreed to, and then the three steps are filled in. Each helper
 * screen (terms, phone check, address search or zip list) is built from the intent the sign-up
 * screen started, and its result is fed back through receiveResult. The main test hands the
 * sign-up result to the login screen and then checks the stored member on the server.
 */
package com.lorledex.cryingbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.lorledex.cryingbebe.module.ExtraAndroidBridge;
import com.lorledex.cryingbebe.scheduler.WebSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import stubs.server.Member;
import stubs.server.ReplacementServer;

/** The three-step sign-up from ActivityLogin's register button, then the automatic login. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest
{
	private final Context mContext = RuntimeEnvironment.getApplication();
	/**
	 * Captured at construction so tearDown can restore it, because two tests change the
	 * process-wide default locale.
	 */
	private final Locale mLocale = Locale.getDefault();
	private ReplacementServer mServer;
	private ActivityLogin mLogin;
	/**
	 * Kept so the sign-up result can be delivered back to mLogin against the same intent that
	 * started the sign-up screen.
	 */
	private Intent mRegisterIntent;
	private ActivityNewRegister mRegister;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
	}

	@After
	public void tearDown()
	{
		// Auth's phone hint is static, so clearing it keeps one test's hint number from leaking
		// into the next.
		Auth.setHintPhoneNumber(null);
		Locale.setDefault(mLocale);
		mServer.stop();
	}

	private <T extends View> T view(int id)
	{
		// mRegister is null until openSignUp runs, so every view helper depends on openSignUp
		// having run first; the generic return spares callers a cast.
		return mRegister.findViewById(id);
	}

	private void type(int id, String text)
	{
		((TextView)view(id)).setText(text);
	}

	private void next()
	{
		view(R.id.ActivityNewRegister_Button_Next).performClick();
	}

	/** Login's register button, the sign-up screen it starts, and the terms it opens first, agreed to. */
	private void openSignUp()
	{
		mLogin = Robolectric.buildActivity(ActivityLogin.class, new Intent(mContext, ActivityLogin.class)).setup().get();
		mLogin.findViewById(R.id.ActivityLogin_ExtraDrawableButton_Register).performClick();
		// The first intent started after the click belongs to the sign-up screen. The terms intent
		// read next is started once the sign-up screen is set up.
		mRegisterIntent = AppDriver.nextStarted();
		mRegister = Robolectric.buildActivity(ActivityNewRegister.class, mRegisterIntent).setup().get();

		Intent terms = AppDriver.nextStarted();
		Activity termsScreen = Robolectric.buildActivity(ActivityNewTerms.class, terms).setup().get();
		((CheckBox)termsScreen.findViewById(R.id.ActivityNewTerms_CheckBox_Privacy)).setChecked(true);
		((CheckBox)termsScreen.findViewById(R.id.ActivityNewTerms_CheckBox_Provision)).setChecked(true);
		termsScreen.findViewById(R.id.ActivityNewTerms_Button_all).performClick();
		// The terms screen's result code, with no data intent, answers the sign-up screen's terms
		// request.
		shadowOf(mRegister).receiveResult(terms, shadowOf(termsScreen).getResultCode(), null);
	}

	private void stepOne(String id, String password)
	{
		type(R.id.ActivityNewRegister_EditText_MbId, id);
		// The same value goes into both password fields, so the confirmation always matches. The
		// method can be called again on the same screen, as the weak-password test does.
		type(R.id.ActivityNewRegister_EditText_MbPw, password);
		type(R.id.ActivityNewRegister_EditText_MbPwConfirm, password);
		next();
	}

	/** The screen the sign-up started for a result, run by the given action, its result handed back. */
	private void answer(Intent started, Activity screen)
	{
		ShadowActivity shadow = shadowOf(screen);
		// Reads the screen's recorded result code and data, so it must run after that screen has
		// set its result.
		shadowOf(mRegister).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
	}

	@Test
	public void threeStepsRegisterAndLogIn()
	{
		// Under the Korean locale, the address button opens the web address search. Under
		// Locale.US, the overseas test gets the zip list instead.
		Locale.setDefault(Locale.KOREA);
		openSignUp();
		stepOne("new.mom@example.com", "mom7story95");
		AppDriver.settle(() -> view(R.id.ActivityNewRegister_LinearLayout_Step2).getVisibility() == View.VISIBLE);

		type(R.id.ActivityNewRegister_EditText_MbUserName, "김하나");
		type(R.id.ActivityNewRegister_EditText_MbUserNickName, "하나맘");
		// The phone hint offers a number abroad, which falls back to the KCP phone check.
		Auth.setHintPhoneNumber("+15551234567");
		view(R.id.ActivityNewRegister_Button_Confirm_Hp).performClick();
		ShadowActivity.IntentSenderRequest hint = shadowOf(mRegister).getLastIntentSenderRequest();
		hint.send();
		// The hint picker's intent is picked out of the started intents by its action. It is
		// returned with RESULT_OK under the request code the sign-up screen used.
		shadowOf(mRegister).callOnActivityResult(hint.requestCode, Activity.RESULT_OK, AppDriver.nextStarted(i -> Auth.ACTION_HINT_PICKER.equals(i.getAction())));
		Intent kcp = AppDriver.nextStarted();
		// The name typed in step two travels to the phone check as the mb_name extra.
		assertEquals("김하나", kcp.getStringExtra("mb_name"));
		Activity kcpScreen = Robolectric.buildActivity(ActivityConfirmHpKcpcert.class, kcp).setup().get();
		// Calls the page's JavaScript interface directly with name, phone and status text. The
		// idle step then lets any posted work run before the result is read.
		bridge(kcpScreen, R.id.ActivityConfirmHpKcpcert_WebView_Confirm).receiveMessage("김하나", "01012345678", "본인인증 완료");
		AppDriver.idleStep();
		answer(kcp, kcpScreen);

		view(R.id.ActivityNewRegister_Button_AddressSearch).performClick();
		Intent search = AppDriver.nextStarted();
		Activity searchScreen = Robolectric.buildActivity(ActivityAddressSearch.class, search).setup().get();
		bridge(searchScreen, R.id.ActivityAddressSearch_WebView_AddressSearch)
			.receiveMessage("135", "080", "06236", "서울 강남구 테헤란로 152", "(역삼동)", "서울 강남구 역삼동 737");
		AppDriver.idleStep();
		answer(search, searchScreen);
		type(R.id.ActivityNewRegister_EditText_MbAddr2, "12층");
		next();
		AppDriver.settle(() -> view(R.id.ActivityNewRegister_LinearLayout_Step3).getVisibility() == View.VISIBLE);

		type(R.id.ActivityNewRegister_EditText_MbBabyName, "튼튼이");
		view(R.id.ActivityNewRegister_Button_MbBabyBirth).performClick();
		DatePickerDialog picker = (DatePickerDialog)ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so the month argument 2 becomes 03 in the
		// mb_baby_birth value asserted below.
		picker.updateDate(2025, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idleStep();
		next();
		AppDriver.settle(() -> mRegister.isFinishing());

		// Handing the sign-up result to the login screen under the original intent makes it log
		// in, which starts ActivityCommunity.
		shadowOf(mLogin).receiveResult(mRegisterIntent, shadowOf(mRegister).getResultCode(), shadowOf(mRegister).getResultIntent());
		assertEquals(ActivityCommunity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

		Member member = mServer.getStore().getMember("new.mom@example.com");
		assertEquals(1, member.mb_linkage_state);
		assertTrue(member.checkPassword("mom7story95"));
		assertEquals("01012345678", member.get("mb_hp"));
		assertEquals("1", member.get("mb_confirm_hp"));
		assertEquals("06236", member.get("mb_zonecode"));
		assertEquals("서울 강남구 테헤란로 152", member.get("mb_addr1"));
		assertEquals("20250305", member.get("mb_baby_birth"));
		// The auth key saved on the device must equal the new member's key on the server, which
		// shows that the automatic login used the new account.
		assertEquals(member.mb_auth_key, WebSession.getMbAuthKey(mContext));
	}

	@Test
	public void weakPasswordAndTakenIdStayOnStepOne()
	{
		mServer.getStore().addMember("taken@example.com");
		openSignUp();

		stepOne("new.mom@example.com", "abcd7x9q");
		assertEquals(AppDriver.text(R.string.register_edittext_check_password2), ShadowToast.getTextOfLatestToast());

		stepOne("taken@example.com", "mom7story95");
		// A taken id is reported by a dialog once the server answers, and step one stays on
		// screen.
		AppDriver.settle(() -> AppDriver.dialogMessage() != null);
		assertEquals(AppDriver.text(R.string.app_error_exist_member_id), AppDriver.dialogMessage());
		assertEquals(View.VISIBLE, view(R.id.ActivityNewRegister_LinearLayout_Step1).getVisibility());
	}

	@Test
	public void passwordWithAHyphenAndThreeLikeLettersPassesStepOne()
	{
		openSignUp();
		stepOne("new.mom@example.com", "mmm-7story95");
		AppDriver.settle(() -> view(R.id.ActivityNewRegister_LinearLayout_Step2).getVisibility() == View.VISIBLE);
	}

	@Test
	public void overseasAddressIsPickedFromTheZipList()
	{
		Locale.setDefault(Locale.US);
		openSignUp();
		toStepTwo();

		view(R.id.ActivityNewRegister_Button_AddressSearch).performClick();
		Intent pick = AppDriver.nextStarted();
		Activity pickScreen = Robolectric.buildActivity(ActivityAddress.class, pick).setup().get();
		AutoCompleteTextView field = pickScreen.findViewById(R.id.ActivityAddress_AutoCompleteTextView_Addr_01);
		String first = (String)field.getAdapter().getItem(0);
		field.setText(first);
		// The first suggestion is typed in and then clicked through the item listener, with null
		// views at position 0.
		field.getOnItemClickListener().onItemClick(null, null, 0, 0);
		answer(pick, pickScreen);

		assertEquals(8, shadowOf(pickScreen).getResultCode());
		assertEquals(first, ((EditText)view(R.id.ActivityNewRegister_EditText_MbAddrEng1)).getText().toString());
	}

	private void toStepTwo()
	{
		stepOne("abroad.mom@example.com", "mom7story95");
		AppDriver.settle(() -> view(R.id.ActivityNewRegister_LinearLayout_Step2).getVisibility() == View.VISIBLE);
	}

	private static ExtraAndroidBridge bridge(Activity screen, int webViewId)
	{
		// Fetches the object registered on the screen's WebView as its JavaScript interface named
		// cryingbebe, reached through the WebView's shadow.
		return (ExtraAndroidBridge)shadowOf((android.webkit.WebView)screen.findViewById(webViewId)).getJavascriptInterface("cryingbebe");
	}
}

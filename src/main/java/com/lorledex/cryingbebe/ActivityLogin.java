/*
 * Runs the login screen: an email-and-password form, plus Google and Kakao sign-in buttons whose
 * accounts are turned into server calls. Each server request is built as a RioJson of key/value
 * items and sent through a new WebScheduler, whose listener branches on the returned error code.
 * Social sign-in first fills mStrEasyRegisterEmail and mStrEasyRegisterNickName. It then either
 * registers and logs in (easyRegisterConfirm, then loginConfirm) or, when opened with
 * not_easy_login, checks the account's linkage state first. A successful login stores profile
 * values in RioPreferences and WebSession and moves on to the community or terms screen; screens
 * started for a result report back through onActivityResult by request code.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorledex.cryingbebe.module.ExtraEmailChecker;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.AuthItemEx;
import com.lorledex.cryingbebe.service.ExtraFileDownloadService;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.reflect.TypeToken;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.belvevel.info.RioApp;
import com.belvevel.info.RioDevice;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.widget.RioProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views, helpers and social-login state shared by the form path, the Google path and the
 * Kakao path, which all end in loginConfirm and responseLogin.
 */
public class ActivityLogin extends Activity
{
    private final String TAG = ActivityLogin.class.getSimpleName();
    private final boolean DEBUG = false;

    // Define
    private RioProgressDialog mRioProgressDialog = null;
    /**
     * Used only by loadIntroImageDownload to test whether intro_image.png already exists in the
     * external app file directory.
     */
    private RioFileIO mRioFileIO = null;
    private EditText mEditTextIdEmail = null;
    private EditText mEditTextPassword = null;
    private ExtraCustomDialog mExtraCustomDialog = null;
    private ExtraDrawableButton mExtraDrawableButtonLogin = null;
    private ExtraDrawableButton mExtraDrawableButtonPasswordLost = null;
    private ExtraDrawableButton mExtraDrawableButtonRegister = null;
    private Button mButtonGoogleLogin = null;
    private Button mButtonNaverLogin = null;
    private Button mButtonKakaoLogin = null;
    private ExtraEmailChecker mExtraEmailChecker = null;
    /**
     * Device data for loginConfirm; easyRegisterConfirm reads a second instance, mRioDeviceInfo,
     * built the same way in initialize.
     */
    private RioDevice mRioDevice = null;
    private RioApp mRioApp = null;
    //
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mFirebaseAuth = null;
    //
    private String mStrEasyRegisterEmail = null;
    /**
     * Nickname from the social account, sent as mb_nick by easyRegisterConfirm; a null or empty
     * value stops the social flow before any server call.
     */
    private String mStrEasyRegisterNickName = null;
    //
    private RioDevice mRioDeviceInfo = null;
    /**
     * Read from the not_easy_login intent extra, false when absent. When true it relabels the
     * social buttons and routes social sign-in through checkMbIdLinkageState instead of
     * easyRegisterConfirm. When false, a back press ends the whole process.
     */
    private boolean mbIsNotEasy_login = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setScreenOrientationPortrait(); // 화면 회전 대응
        // Must run before initialize, because initialize reads mbIsNotEasy_login to choose the
        // social button labels.
        getData(); // 우선
        initialize();
        // Runs after initialize, because its success callback calls viewEasyButton, which uses the
        // button fields that initialize assigns.
        checkEasyLogin();
    }

    private void setScreenOrientationPortrait()
    {
        // setRequestedOrientation can throw IllegalStateException on some Android versions for
        // non-opaque activities. Swallowing it lets the screen open without the portrait lock
        // instead of crashing.
        try
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch (IllegalStateException e)
        {
        }
    }

    private void getData()
    {
        Intent intent = getIntent();
        mbIsNotEasy_login = intent.getBooleanExtra("not_easy_login", false);
    }

    /**
     * Asks the server in easy_login_check mode whether social login is offered. Only error code
     * 100 makes the social buttons visible; any other code leaves them as the layout defines them.
     * No progress dialog is shown for this request, since onStart and onFinish are empty.
     */
    private void checkEasyLogin()
    {
        RioJson rioJson = new RioJson();
        WebScheduler webScheduler = new WebScheduler(this);
        rioJson.add(new RioJsonItemEx("mode", "easy_login_check"));
        webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener()
        {
            @Override
            public void onSuccess(int errorCode, String data)
            {
                if ( errorCode == 100 )
                {
                    viewEasyButton(true);
                }
            }

            @Override
            public void onStart()
            {
            }

            @Override
            public void onFinish()
            {
            }
        });
        webScheduler.runScheduler("https://www.service.example/api/?", rioJson);
    }

    /**
     * Switches all three social buttons together; GONE also removes them from layout space, unlike
     * INVISIBLE.
     */
    private void viewEasyButton( boolean isVisible )
    {
        if ( isVisible )
        {
            mButtonGoogleLogin.setVisibility(View.VISIBLE);
            mButtonNaverLogin.setVisibility(View.VISIBLE);
            mButtonKakaoLogin.setVisibility(View.VISIBLE);
        }
        else
        {
            mButtonGoogleLogin.setVisibility(View.GONE);
            mButtonNaverLogin.setVisibility(View.GONE);
            mButtonKakaoLogin.setVisibility(View.GONE);
        }
    }

    private void initialize()
    {
        mExtraCustomDialog = new ExtraCustomDialog(this);
        mExtraEmailChecker = new ExtraEmailChecker();
        mRioProgressDialog = new RioProgressDialog(this);
        mRioDevice = new RioDevice(this);
        mRioApp = new RioApp(this);
        mRioFileIO = new RioFileIO(this); // 인트로 이미지 파일이 없을 경우 다시 받기 위해
        // Separate RioDevice kept for easyRegisterConfirm, while loginConfirm uses mRioDevice.
        mRioDeviceInfo = new RioDevice(this);

        // Layout
        mExtraDrawableButtonLogin = findViewById(R.id.ActivityLogin_ExtraDrawableButton_Login);
        mExtraDrawableButtonPasswordLost = findViewById(R.id.ActivityLogin_ExtraDrawableButton_PasswordLost);
        mExtraDrawableButtonRegister = findViewById(R.id.ActivityLogin_ExtraDrawableButton_Register);
        mEditTextIdEmail = findViewById(R.id.ActivityLogin_EditText_IdEmail);
        mEditTextPassword = findViewById(R.id.ActivityLogin_EditText_Password);
        mButtonGoogleLogin = findViewById(R.id.ActivityLogin_Button_GoogleLogin);
        mButtonNaverLogin = findViewById(R.id.ActivityLogin_Button_NaverLogin);
        mButtonKakaoLogin = findViewById(R.id.ActivityLogin_Button_KakaoLogin);

        // Listener
        mExtraDrawableButtonLogin.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonRegister.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonPasswordLost.setOnClickListener(mOnClickListener);
        mButtonGoogleLogin.setOnClickListener(mOnClickListener);
        mButtonNaverLogin.setOnClickListener(mOnClickListener);
        mButtonKakaoLogin.setOnClickListener(mOnClickListener);

        // ProgressBar
        mRioProgressDialog.setCancelable(false);
        mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);

        //
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // requestIdToken with the web client id makes the signed-in account carry the ID token
        // that firebaseAuthWithGoogle turns into a Firebase credential. requestEmail makes
        // getEmail return the address later sent as mb_id.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // Initialize Firebase Auth
        mFirebaseAuth = FirebaseAuth.getInstance();

        // not_easy_login 으로 넘어 왔을 경우
        if ( mbIsNotEasy_login )
        {
            // Alternate labels for the case where this screen was opened with not_easy_login.
            mButtonGoogleLogin.setText(R.string.login_google_signin1);
            mButtonNaverLogin.setText(R.string.login_naver_signin1);
            mButtonKakaoLogin.setText(R.string.login_kakao_signin1);
        }
    }

    /**
     * Shows the progress dialog before opening the Kakao session. mISessionCallback hides it again
     * on any failure or once the profile arrives. The callback is added here and removed in
     * onDestroy.
     */
    private void kakaoLogin()
    {
        mRioProgressDialog.show();
        Session session = Session.getCurrentSession();
        session.addCallback(mISessionCallback);
        session.open(AuthType.KAKAO_LOGIN_ALL, ActivityLogin.this);
    }

    /**
     * Called after the Kakao profile has been read, so the next Kakao sign-in starts from a closed
     * session; the completion callback does nothing.
     */
    private void kakaoLogout()
    {
        UserManagement.getInstance().requestLogout(new LogoutResponseCallback()
        {
            @Override
            public void onCompleteLogout()
            {
            }
        });
    }

    /**
     * The chosen account comes back through onActivityResult with request code 53. The progress
     * dialog stays up until firebaseAuthWithGoogle completes or the failure branch there hides it.
     */
    private void googleLogin()
    {
        mRioProgressDialog.show();
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 53); // 53 = google account request code
    }

    /**
     * Signs out of both Firebase and the Google client once the account's email and name have been
     * copied. The next Google tap therefore starts a fresh sign-in rather than reusing the
     * previous account.
     */
    private void googleLogout()
    {
        mFirebaseAuth.signOut();
        mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(Task<Void> task)
            {
            }
        });
    }

    /**
     * Used only when mbIsNotEasy_login is true; strEasyIdExist is the linkage type, "google_login"
     * or "kakao_login" in the shown callers. On code 100 the account is logged in, with a server
     * logout first if a session key is already stored. Any other code opens the register screen
     * prefilled with the type and the social email.
     */
    private void checkMbIdLinkageState( final String strEasyIdExist )
    {
        RioJson rioJson = new RioJson();
        WebScheduler webScheduler = new WebScheduler(this);
        String strId = mStrEasyRegisterEmail;

        rioJson.add(new RioJsonItemEx("mode", "id_check_linkage_state"));
        rioJson.add(new RioJsonItemEx("mb_id", strId));
        webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener()
        {
            @Override
            public void onSuccess(int errorCode, String data)
            {
                if ( errorCode == 100 )
                {
                    // Despite its name, this local holds the stored auth key; null means no
                    // session is held, so loginConfirm can run directly.
                    String strMbLinkage = WebSession.getMbAuthKey(ActivityLogin.this);

                    if ( strMbLinkage == null )
                    {
                        loginConfirm(strEasyIdExist);
                    }
                    else
                    {
                        // logout clears local login data and then calls loginConfirm with the same
                        // linkage type.
                        logout(strEasyIdExist);
                    }
                }
                else
                {
                    showActivityRegister(strEasyIdExist, mStrEasyRegisterEmail);
                }
            }

            @Override
            public void onStart()
            {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish()
            {
                hideProgressDialog();
            }
        });
        webScheduler.runScheduler("https://www.service.example/api/?", rioJson);
    }

    /**
     * Registers the social account in register mode, with mb_linkage set to the linkage type and
     * the email and nickname taken from the social callbacks. Codes 100 and 121 both continue to
     * loginConfirm(type), so either response ends in a login attempt. Any other code is shown
     * through showAppMessage.
     */
    private void easyRegisterConfirm( final String type )
    {
        RioJson rioJson = new RioJson();
        WebScheduler webScheduler = new WebScheduler(this);
        String strMbLinkage = type;
        String strId = mStrEasyRegisterEmail;
        String strNick = mStrEasyRegisterNickName;
        String strDevice = mRioDeviceInfo.getDeviceModel();
        String strUUID = mRioDeviceInfo.getUUID();
        // Missing literacy preference is sent as "0"; loginDataRemove deletes this key, so the
        // value after a logout is "0" too.
        String strLiteracy = RioPreferences.readString(this, "literacy"); // 리터러시 등록 여부

        // A null or empty model is replaced by the fixed text IsNotDevice, so mb_device is never
        // empty.
        if ( strDevice == null || "".equals(strDevice) )
        {
            strDevice = "IsNotDevice";
        }

        rioJson.add(new RioJsonItemEx("mode", "register"));
        rioJson.add(new RioJsonItemEx("w", "w"));
        rioJson.add(new RioJsonItemEx("mb_linkage", strMbLinkage));
        rioJson.add(new RioJsonItemEx("mb_id", strId));
        rioJson.add(new RioJsonItemEx("mb_nick", strNick));
        rioJson.add(new RioJsonItemEx("mb_device", strDevice));
        rioJson.add(new RioJsonItemEx("mb_uuid", strUUID));
        // 리터러시 등록 여부는 mb_13 사용
        rioJson.add(new RioJsonItemEx("mb_13", (strLiteracy == null ? "0" : strLiteracy)));

        webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener()
        {
            @Override
            public void onSuccess(int errorCode, String data)
            {
                if ( errorCode == 100 )
                {
                    loginConfirm(type); // 최초 회원가입 후에 로그인 이므로
                }
                else if ( errorCode == 121 )
                {
                    loginConfirm(type);
                }
                else
                {
                    showAppMessage(errorCode);
                }
            }

            @Override
            public void onStart()
            {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish()
            {
                hideProgressDialog();
            }
        });
        webScheduler.runScheduler("https://www.service.example/api/?", rioJson);
    }

    private boolean checkField()
    {
        boolean result = false;
        String strIdEmail = mEditTextIdEmail.getText().toString();
        String strPassword = mEditTextPassword.getText().toString();

        if ( !mExtraEmailChecker.emailCheck(strIdEmail) )
        {
            Toast.makeText(getBaseContext(), R.string.login_edittext_check_id_email, Toast.LENGTH_SHORT).show();
            mEditTextIdEmail.requestFocus();
        }
        else if ( strPassword.length() < 6 )
        {
            Toast.makeText(getBaseContext(), R.string.login_edittext_check_password, Toast.LENGTH_SHORT).show();
            mEditTextPassword.requestFocus();
        }
        else
        {
            result = true;
        }

        return result;
    }

    private void loginConfirm( String strEasyIdExist )
    {
        String strId;
        String strPassword;
        RioJson rioJson = new RioJson();
        WebScheduler webScheduler = new WebScheduler(this);
        strId = mEditTextIdEmail.getText().toString();
        strId = strId.replace(" ", "");
        strPassword = mEditTextPassword.getText().toString();
        strPassword = strPassword.replace(" ", "");

        if ( strEasyIdExist != null )
        {
            strId = mStrEasyRegisterEmail;
            // The form fields are cleared here because responseLogin re-reads the email field and
            // uses mStrEasyRegisterEmail only when that field is empty.
            mEditTextIdEmail.setText("");
            mEditTextPassword.setText("");
            strPassword = "";
        }

        String strDevice = mRioDevice.getDeviceModel();
        String strUUID = mRioDevice.getUUID();
        String strPhoneNumber = mRioDevice.getDeviceNumber();
        String strAndroidVersion = mRioDevice.getReleaseVersion();
        String strLanguage = mRioDevice.getLanguage();
        String strAppVersion = mRioApp.getVersionName();

        String strReferrer = RioPreferences.readString(getApplicationContext(), "referrer");

        // Missing numbers become the fixed eleven-zero text. Otherwise dashes, spaces and tabs are
        // stripped, for example "12-34 5\t6" becomes "123456".
        if ( strPhoneNumber == null || "".equals(strPhoneNumber) )
        {
            strPhoneNumber = "00000000000";
        }
        else
        {
            strPhoneNumber = strPhoneNumber.replace("-", "");
            strPhoneNumber = strPhoneNumber.replace(" ", "");
            strPhoneNumber = strPhoneNumber.replace("\t", "");
        }

        if ( strDevice == null || "".equals(strDevice) )
        {
            strDevice = "IsNotDevice";
        }

        // A null referrer is normalised to the empty string, so mb_referrer is never null.
        if ( strReferrer == null || "".equals(strReferrer) )
        {
            strReferrer = "";
        }

        rioJson.add(new RioJsonItemEx("mode", "login"));
        rioJson.add(new RioJsonItemEx("mb_id", strId));
        rioJson.add(new RioJsonItemEx("mb_linkage", strEasyIdExist == null ? "" : strEasyIdExist));
        rioJson.add(new RioJsonItemEx("mb_password", strPassword));
        rioJson.add(new RioJsonItemEx("mb_device", strDevice));
        rioJson.add(new RioJsonItemEx("mb_uuid", strUUID));
        rioJson.add(new RioJsonItemEx("mb_hp", strPhoneNumber));
        rioJson.add(new RioJsonItemEx("mb_android_version", strAndroidVersion));
        rioJson.add(new RioJsonItemEx("mb_language", strLanguage));
        rioJson.add(new RioJsonItemEx("mb_app_version", strAppVersion));
        rioJson.add(new RioJsonItemEx("mb_referrer", strReferrer)); // 추천인 코드
        webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener()
        {
            @Override
            public void onSuccess(int errorCode, String data)
            {
                // Only code 100 reaches responseLogin; every other code goes to showAppMessage,
                // where 111 to 113 end the process when the user confirms.
                if ( errorCode == 100 )
                {
                    responseLogin(data);
                }
                else
                {
                    showAppMessage(errorCode);
                }
            }

            @Override
            public void onStart()
            {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish()
            {
                hideProgressDialog();
            }
        });
        webScheduler.runScheduler("https://www.service.example/api/?", rioJson);
    }

    /**
     * Parses the reply into a list of AuthItemEx. A return of -1 shows the message for code 0, a
     * positive count uses only the first item, and 0 does nothing. Any exception in parsing,
     * storing or navigation is swallowed, which leaves the user on this screen.
     */
    private void responseLogin( String data )
    {
        try
        {
            ArrayList<AuthItemEx> items = new ArrayList<>();
            int ret = RioParser.getJsonObject(data, items, new TypeToken<List<AuthItemEx>>(){});

            if ( ret == -1 )
            {
                showAppMessage(0);
            }
            else if ( ret > 0 )
            {
                // Runs before any field is read, so every value saved below comes from the item
                // after decodeAuth has processed it.
                DecodeUTF8.decodeAuth(items.get(0));
                RioPreferences.saveString(this, "mb_baby_name", items.get(0).getResult().getMbBabyName());
                RioPreferences.saveString(this, "mb_baby_birth", items.get(0).getResult().getMbBabyBirth());
                RioPreferences.saveInteger(this, "page_rows", items.get(0).getResult().getPageRows());
                RioPreferences.saveInteger(this, "mn_count", items.get(0).getResult().getMemoCount());
                RioPreferences.saveInteger(this, "fn_count", items.get(0).getResult().getFriendCount());
                RioPreferences.saveInteger(this, "nf_count", items.get(0).getResult().getNewFeedCount());
                RioPreferences.saveString(this, "is_admin", items.get(0).getResult().getIsAdmin());
                RioPreferences.saveString(this, "mb_anonymity_use", items.get(0).getResult().getMbAnonymityUse());
                RioPreferences.saveString(this, "is_supporters", items.get(0).getResult().getIsSupporters());
                //
                RioPreferences.saveInteger(this, "image_resizing_size", items.get(0).getResult().getImageResize()); // 이미지 전송 크기
                // 바로출판 사용여부
                RioPreferences.saveString(this, "photobook_ok_str", items.get(0).getResult().getPhotobookOkStr());

                // 인트로 이미지 로드
                loadIntroImageDownload(items.get(0).getResult().getIntroEndTimeStr(), RioPreferences.readString(this, "intro_end_time"));

                // The id saved to WebSession is the typed email with spaces removed; after a
                // social login the field was cleared, so the social email is used instead.
                String strId = mEditTextIdEmail.getText().toString();
                strId = strId.replace(" ", "");

                if ( strId == null || "".equals(strId) )
                {
                    strId = mStrEasyRegisterEmail;
                }

                // mb_linkage 가 0 이면 일반 회원가입이고 0이 아니면 간편 회원가입
                if ( items.get(0).getResult().getMbLinkageState() == 0 )
                {
                    RioPreferences.saveBoolean(this, "regular_member_login", false);
                }
                else
                {
                    RioPreferences.saveBoolean(this, "regular_member_login", true);
                }

                // Saving the auth key here is what later makes setRegisterInformation and
                // checkMbIdLinkageState call logout before logging in again.
                WebSession.setMbId(this, strId);
                WebSession.setMbAuthKey(this, items.get(0).getResult().getMbAuthKey());

                // When terms1 is false, the terms screen opens with request code 23, and
                // onActivityResult goes to the community only on RESULT_OK.
                if ( RioPreferences.readBoolean(this, "terms1") ) // 약관에 동의 했는지 파악
                {
                    showActivityCommunity();
                }
                else // 약관에 동의 하지 않은 경우
                {
                    showActivityTerms();
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * A null server time means no download. Otherwise a download starts when the time differs from
     * the saved one or the image file is missing. Example: saved null and server "T1" differ, so
     * the service starts with intro_end_time T1; saved "T1", server "T1" and the file present
     * means nothing is started.
     */
    private void loadIntroImageDownload( String introEndTime, String savedIntroEndTime )
    {
        if ( introEndTime == null )
        {
            return; // 종료 시간이 없으면 무시
        }

        if ( !introEndTime.equals(savedIntroEndTime) || !mRioFileIO.existsFile(mRioFileIO.getExternalAppFileDirectory() + "/intro_image.png") )
        {
            ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            // Scans the running services for ExtraFileDownloadService by class name. The loop does
            // not stop early; the flag is only ever set to true.
            List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
            boolean isServiceRunning = false;

            for ( int i = 0 ; i < services.size() ; i++ )
            {
                ActivityManager.RunningServiceInfo service = services.get(i);

                if ( ExtraFileDownloadService.class.getName().equals(service.service.getClassName()) )
                {
                    isServiceRunning = true;
                }
            }

            if ( isServiceRunning == true )
            {
                // Stops a running download so the service starts again with the new intro_end_time
                // extra instead of continuing with the old one.
                stopService(new Intent(this, ExtraFileDownloadService.class));
            }

            Intent serverIntent = new Intent(this, ExtraFileDownloadService.class);
            serverIntent.putExtra("intro_end_time", introEndTime);
            startService(serverIntent);
        }
    }

    /**
     * The message text comes from SchedulerError for the code, and responseLogin passes 0 when
     * parsing fails. The dialog cannot be cancelled; on confirm, codes 111, 112 and 113 send the
     * task back, finish and kill the process, while other codes just close the dialog.
     */
    private void showAppMessage( final int errorCode )
    {
        String strMessage = SchedulerError.getError(this, errorCode);

        // If a dialog is already showing, this message is dropped, so several quick failures show
        // one dialog rather than a stack.
        if ( !mExtraCustomDialog.isShowing() )
        {
            try
            {
                // A new dialog instance replaces the field each time, and the positive listener
                // dismisses the instance stored in the field at that moment.
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog.setCancelFlag(false)
                        .setMessageText(strMessage)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener()
                        {
                            @Override
                            public void onPositive()
                            {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                // 강제 종료 해야 하는 에러
                                switch ( errorCode )
                                {
                                    case 111:
                                    case 112:
                                    case 113:
                                        moveTaskToBack(true);
                                        finish();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                        .show();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Both dismiss and cancel are called; the null check only guards against the field never
     * having been set.
     */
    private void hideProgressDialog()
    {
        if ( mRioProgressDialog != null )
        {
            mRioProgressDialog.dismiss();
            mRioProgressDialog.cancel();
        }
    }

    /**
     * Handles the register screen's result. Nothing happens unless both mb_id and mb_password
     * extras are present. The values are written into the form fields because loginConfirm reads
     * them from there when easy_id_exist is absent. A stored auth key routes through logout first,
     * so the login replaces the existing session.
     */
    private void setRegisterInformation( Intent intent )
    {
        String strMbId = intent.getStringExtra("mb_id");
        String strMbPassword = intent.getStringExtra("mb_password");
        String strEasyIdExist = intent.getStringExtra("easy_id_exist"); // 간편 회원 가입한 아이디인지

        if ( strMbId != null && strMbPassword != null )
        {
            mEditTextIdEmail.setText(strMbId);
            mEditTextPassword.setText(strMbPassword);
            String strMbAuthKey = WebSession.getMbAuthKey(this);

            if ( strMbAuthKey == null )
            {
                loginConfirm(strEasyIdExist);
            }
            else
            {
                logout(strEasyIdExist);
            }
        }
    }

    /**
     * Sends logout mode. Only code 100 clears local login data and goes on to loginConfirm with
     * the same linkage type; any other code ends the chain without a login.
     */
    private void logout( final String strEasyIdExist )
    {
        RioJson rioJson = new RioJson();
        WebScheduler webScheduler = new WebScheduler(this);
        rioJson.add(new RioJsonItemEx("mode", "logout"));
        webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener()
        {
            @Override
            public void onSuccess(int errorCode, String data)
            {
                if( errorCode == 100 )
                {
                    loginDataRemove();
                    loginConfirm(strEasyIdExist); // 로그인 시키기
                }
            }

            @Override
            public void onStart()
            {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish()
            {
                hideProgressDialog();
            }
        });
        webScheduler.runScheduler("https://www.service.example/api/?", rioJson);
    }

    /**
     * Removing terms1 makes the next successful login open the terms screen again, and removing
     * literacy makes easyRegisterConfirm send "0".
     */
    private void loginDataRemove()
    {
        RioPreferences.remove(this, "mb_auth_key");
        RioPreferences.remove(this, "terms1"); // 약관 동의
        RioPreferences.remove(this, "literacy"); // 리터러시 등록 여부
    }

    private void showActivityCommunity()
    {
        Intent intent = new Intent(this, ActivityCommunity.class);
        // FLAG_ACTIVITY_CLEAR_TOP together with finish keeps this login screen out of the back
        // stack once the community screen opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Both arguments are null for a plain registration and carry the linkage type and email when
     * checkMbIdLinkageState finds no account; the result returns with request code 11.
     */
    private void showActivityRegister( String easyIdExist, String email )
    {
        Intent intent = new Intent(this, ActivityNewRegister.class);
        intent.putExtra("easy_id_exist", easyIdExist);
        intent.putExtra("mb_id", email);
        startActivityForResult(intent, 11);
    }

    private void showActivityPasswordLost()
    {
        Intent intent = new Intent(this, ActivityPasswordLost.class);
        startActivity(intent);
    }

    private void showActivityTerms()
    {
        Intent intent = new Intent(this, ActivityNewTerms.class);
        // The result returns with request code 23; only RESULT_OK moves on to the community
        // screen.
        startActivityForResult(intent, 23);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            if ( v == mExtraDrawableButtonLogin )
            {
                // Form login runs only after checkField passes, and always as a non-social login
                // (null linkage type).
                if ( checkField() )
                {
                    loginConfirm(null);
                }
            }
            else if ( v == mExtraDrawableButtonRegister )
            {
                showActivityRegister(null, null);
            }
            else if ( v == mExtraDrawableButtonPasswordLost )
            {
                showActivityPasswordLost();
            }
            else if ( v == mButtonGoogleLogin )
            {
                googleLogin();
            }
            else if ( v == mButtonNaverLogin )
            {
                // 네이버 로그인은 여기서 처리하지 않음
            }
            else if ( v == mButtonKakaoLogin )
            {
                kakaoLogin();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A register screen closed without result data does nothing; with data,
        // setRegisterInformation may log in with the returned id and password.
        if ( requestCode == 11 ) // register
        {
            if ( data != null ) // register 완료시 로그인 할 때 넘겨서 REST API 호출
            {
                setRegisterInformation(data);
            }
        }
        else if ( requestCode == 23 ) // 약관 동의
        {
            if ( resultCode == RESULT_OK )
            {
                showActivityCommunity();
            }
        }
        else if ( requestCode == 53 ) // google
        {
            // Null data on the Google request is treated as a cancelled sign-in, and only the
            // progress dialog is hidden.
            if ( data != null )
            {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

                try
                {
                    // getResult throws ApiException when sign-in failed; the catch hides the
                    // dialog and shows the exception text in a toast.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    firebaseAuthWithGoogle(account);
                }
                catch ( ApiException e )
                {
                    hideProgressDialog();
                    Log.w(TAG, "Google sign in failed", e);
                    Toast.makeText(getApplicationContext(), "Google " + getString(R.string.easy_login_fail) + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                hideProgressDialog();
            }
        }
        else
        {
            // Any other request code is offered to the Kakao session. When the session handles it,
            // the method returns early and skips the super call.
            if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data))
            {
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Exchanges the Google ID token for a Firebase credential. On success it reads email and
     * display name from the Google account, not from the Firebase user. Both must be non-empty
     * before the server flow continues with "google_login". The progress dialog is hidden first,
     * because the next server call shows its own.
     */
    private void firebaseAuthWithGoogle( final GoogleSignInAccount acct )
    {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mFirebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>()
        {
            @Override
            public void onComplete(Task<AuthResult> task)
            {
                hideProgressDialog();

                if ( task.isSuccessful() )
                {
                    mStrEasyRegisterEmail = acct.getEmail();
                    mStrEasyRegisterNickName = acct.getDisplayName();
                    if ( mStrEasyRegisterEmail == null || "".equals(mStrEasyRegisterEmail) || mStrEasyRegisterNickName == null || "".equals(mStrEasyRegisterNickName) )
                    {
                        Toast.makeText(ActivityLogin.this, getString(R.string.easy_login_fail1), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        if ( mbIsNotEasy_login )
                        {
                            checkMbIdLinkageState("google_login");
                        }
                        else
                        {
                            easyRegisterConfirm("google_login");
                        }
                    }

                    // Signs out after any successful Firebase sign-in, including the case where
                    // the email or name was missing and no server call was made.
                    googleLogout();
                }
                else
                {
                    // On failure the toast shows the exception message from the task; no sign-out
                    // is done on this branch.
                    String message = task.getException().getMessage();
                    Toast.makeText(getApplicationContext(), "Google " + getString(R.string.easy_login_fail) + message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Registered in kakaoLogin and removed in onDestroy. An opened session leads to a profile
     * request, while a failed open hides the dialog and reports the exception text.
     */
    private ISessionCallback mISessionCallback = new ISessionCallback()
    {
        @Override
        public void onSessionOpened()
        {
            requestMe();
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception)
        {
            hideProgressDialog();
            Log.e("SessionCallback :: ", "onSessionOpenFailed : " + exception.getMessage());
            Toast.makeText(ActivityLogin.this, "Kakao " + getString(R.string.easy_login_fail) + "SessionCallback :: onSessionOpenFailed : " + exception.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Requests nickname, profile image and email. The success path mirrors the Google one with
        // the "kakao_login" type, and every failure callback hides the progress dialog before
        // showing its toast.
        public void requestMe()
        {
            List<String> keys = new ArrayList<>();
            keys.add("properties.nickname");
            keys.add("properties.profile_image");
            keys.add("kakao_account.email");
            UserManagement.getInstance().me(keys, new MeV2ResponseCallback()
            {
                @Override
                public void onFailure(ErrorResult errorResult)
                {
                    super.onFailure(errorResult);
                    hideProgressDialog();
                    Log.e(TAG, "requestMe onFailure message : " + errorResult.getErrorMessage());
                    Toast.makeText(ActivityLogin.this, "Kakao " + getString(R.string.easy_login_fail) + "requestMe onFailure message : " + errorResult.getErrorMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailureForUiThread(ErrorResult errorResult)
                {
                    super.onFailureForUiThread(errorResult);
                    hideProgressDialog();
                    Log.e(TAG, "requestMe onFailureForUiThread message : " + errorResult.getErrorMessage());
                    Toast.makeText(ActivityLogin.this, "Kakao " + getString(R.string.easy_login_fail) + "requestMe onFailureForUiThread message : " + errorResult.getErrorMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSessionClosed(ErrorResult errorResult)
                {
                    hideProgressDialog();
                    Log.e(TAG, "requestMe onSessionClosed message : " + errorResult.getErrorMessage());
                    Toast.makeText(ActivityLogin.this, "Kakao " + getString(R.string.easy_login_fail) + "requestMe onSessionClosed message : " + errorResult.getErrorMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(MeV2Response response)
                {
                    hideProgressDialog();
                    Log.e(TAG, "requestMe onSuccess message : " + response.getKakaoAccount().getEmail() + " " + response.getId() + " " + response.getNickname() + " " + response.getProfileImagePath() + " " + response.getThumbnailImagePath());
                    mStrEasyRegisterEmail = response.getKakaoAccount().getEmail();
                    mStrEasyRegisterNickName = response.getNickname();
                    // Both email and nickname must be present; otherwise only the easy_login_fail1
                    // toast is shown and no server call is made.
                    if ( mStrEasyRegisterEmail == null || "".equals(mStrEasyRegisterEmail) || mStrEasyRegisterNickName == null || "".equals(mStrEasyRegisterNickName) )
                    {
                        Toast.makeText(ActivityLogin.this, getString(R.string.easy_login_fail1), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        if ( mbIsNotEasy_login )
                        {
                            checkMbIdLinkageState("kakao_login");
                        }
                        else
                        {
                            easyRegisterConfirm("kakao_login");
                        }
                    }
                    // Runs on every successful profile read, whether or not the server flow
                    // started.
                    kakaoLogout();
                }
            });
        }
    };

    @Override
    public void onBackPressed()
    {
        // On a normal entry (not_easy_login false) back leaves the app entirely: the task goes
        // back, the activity finishes and the process is killed. When opened with not_easy_login,
        // back falls through to the default behaviour and returns to the previous screen.
        if( !mbIsNotEasy_login )
        {
            moveTaskToBack(true);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        // Passes the whole view tree to RioRecycle.recursiveRecycle before requesting garbage
        // collection.
        RioRecycle.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
        // Removes the callback added in kakaoLogin so the Kakao session no longer calls into this
        // destroyed activity.
        Session.getCurrentSession().removeCallback(mISessionCallback);
    }
}

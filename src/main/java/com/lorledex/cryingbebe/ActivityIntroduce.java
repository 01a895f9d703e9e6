/*
 * Runs the app's startup screen: it shows an intro image, registers notification channels and
 * writes default alarm preferences, then, on the first window focus, walks a chain of checks in
 * which each step's callback starts the next. The chain goes from runtime permissions to the image
 * cache folder, the network status, a server notice, an update check and finally a server check of
 * the stored auth key, whose reply selects the login, terms or community screen. mIsDelaying and
 * mNextActivity are shared between a one-second intro timer and the server replies, so whichever
 * of the two finishes second opens the chosen screen. Several branches show a dialog whose buttons
 * either resume the chain or end the process.
 */
package com.lorledex.cryingbebe;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorledex.cryingbebe.item.ExtraCodeItemEx;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.AuthItemEx;
import com.lorledex.cryingbebe.scheduler.item.UseUpdateCheckItemEx;
import com.lorledex.cryingbebe.service.ExtraFileDownloadService;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.lorledex.cryingbebe.utils.ExtraUtilJsonParser;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.google.gson.reflect.TypeToken;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belvevel.info.RioApp;
import com.belvevel.info.RioDevice;
import com.belvevel.info.RioNetwork;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioBadge;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ActivityIntroduce extends Activity
{
	final private String						TAG = ActivityIntroduce.class.getSimpleName();
    final private boolean						DEBUG = false;
    
	private RioNetwork							mRioNetwork = null;
	/**
	 * Holds the dialog created most recently; each dialog method replaces it with a new instance,
	 * and the isShowing checks on it keep a second dialog from opening over one still on screen.
	 */
	private ExtraCustomDialog					mExtraCustomDialog = null;
	private ImageView							mImageView = null;
	private ProgressBar							mProgressBar = null;
	private NotificationManager					mNotificationManager = null;
	private RioDevice							mRioDevice = null;
	/**
	 * Cleared after the first focus gain so the permission chain starts once, not again when the
	 * window regains focus after the permission screen or a dialog closes.
	 */
	private boolean								mIsFirst = true;
	/**
	 * Shared by the intro timer and the server replies; showNextActivity clears it on the first
	 * call and navigates only on a call that finds it already false.
	 */
	private boolean								mIsDelaying = false; 
	private enum EActivity { LOGIN, COMMUNITY, TERMS }
	/**
	 * Destination read by showNextActivity; it stays LOGIN unless responseAuthKey or
	 * showAppMessage changes it.
	 */
	private EActivity							mNextActivity = EActivity.LOGIN;
	private RioApp								mRioApp = null;
	private RioFileIO							mRioFileIO = null;
    
    

    /** Creates the intro screen. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {        
    	setContentView(R.layout.activity_introduce);
        super.onCreate(savedInstanceState);

        setScreenOrientationPortrait();
        // initialize must run before setIntroImage, which uses mRioFileIO and mImageView created
        // there.
        initialize();
        setIntroImage();
        setNotificationChannel();
        setSetting();
    }
    

    
    /** Locks the screen to portrait. */
    private void setScreenOrientationPortrait()
    {
    	// The exception is swallowed, so the screen keeps its current orientation when the request
    	// is refused.
    	try
    	{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    	catch (IllegalStateException e) { }
    }
	
	
	
	/** Creates the notification channels. */
	private void setNotificationChannel()
	{
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		
		// Notification channels exist only from API 26; below that nothing is registered here.
		if(Build.VERSION.SDK_INT >= 26)
		{
			NotificationChannel channel;
			
		    // Community, vaccination alarm and friend channels get high importance, notice and
		    // event default, newsfeed minimum. Creating a channel whose id already exists does not
		    // override the importance the user chose, so repeating this on each launch keeps user
		    // settings.
		    channel = new NotificationChannel(getString(R.string.str_channelId_community), 
		    				getString(R.string.str_channelName_community), 
		    				NotificationManager.IMPORTANCE_HIGH);
			nm.createNotificationChannel(channel);
			
		
		    channel = new NotificationChannel(getString(R.string.str_channelId_vaccination_alarm), 
		    				getString(R.string.str_channelName_vaccination_alarm), 
		    				NotificationManager.IMPORTANCE_HIGH);
		    nm.createNotificationChannel(channel);
		    
		    
		    channel = new NotificationChannel(getString(R.string.str_channelId_notice), 
		    				getString(R.string.str_channelName_notice), 
		    				NotificationManager.IMPORTANCE_DEFAULT);
		    nm.createNotificationChannel(channel);
		    
		    
		    channel = new NotificationChannel(getString(R.string.str_channelId_friend), 
		    				getString(R.string.str_channelName_friend), 
		    				NotificationManager.IMPORTANCE_HIGH);
		    nm.createNotificationChannel(channel);
	    
		    
		    channel = new NotificationChannel(getString(R.string.str_channelId_event), 
		    				getString(R.string.str_channelName_event), 
		    				NotificationManager.IMPORTANCE_DEFAULT);
		    nm.createNotificationChannel(channel);
		    
		    
		    channel = new NotificationChannel(getString(R.string.str_channelId_newsfeed), 
		    				getString(R.string.str_channelName_newsfeed), 
		    				NotificationManager.IMPORTANCE_MIN);
		    nm.createNotificationChannel(channel);
		}
		
	}
	
	
	
	/** Checks the required permissions. */
	private void permissionCheck()
	{
		int nPermissionLocation = 0;		// -1 : denied, 0 : granted
		int nPermissionWriteStorage = -1;
		int nPermissionReadRecord = -1;
		
		// Below API 23 there are no runtime permissions to read here, so the request goes straight
		// to permissionCheck1.
		if (Build.VERSION.SDK_INT >= 23) 
		{		
			if(Build.VERSION.SDK_INT >= 29)
			{
			    // ACCESS_MEDIA_LOCATION exists from API 29; below that nPermissionLocation keeps
			    // its initial 0 and counts as granted.
			    nPermissionLocation = ContextCompat.checkSelfPermission(this,
			            				Manifest.permission.ACCESS_MEDIA_LOCATION);
			}
			
            nPermissionWriteStorage = ContextCompat.checkSelfPermission(this,
            				Manifest.permission.WRITE_EXTERNAL_STORAGE);
            
            nPermissionReadRecord = ContextCompat.checkSelfPermission(this,
    						Manifest.permission.RECORD_AUDIO);
            
            
            // All three must equal PERMISSION_GRANTED (0); for example storage granted but audio
            // denied (-1) sends the user to the explanation screen instead of the cache check.
            if(nPermissionLocation == 0 && 
            		nPermissionWriteStorage == 0 && nPermissionReadRecord == 0)
            {
                createCacheCheck();
            }
            else
            {    
            	showActivityPermission();	// explains the permissions before requesting them
            }                
        }
		else
		{
			permissionCheck1();
    	}
	}
	
	
    // Creates the cache folder, then continues with the network check
    private void createCacheCheck()
    {
    	boolean	createCache = createCacheFolder();
    	
    	// createCacheFolder returns false only when the image folder could not be created; every
    	// other outcome continues to the network check.
    	if(createCache)
		{
			checkNetworkStatus();
		}
		else
		{
			// The toast uses the base context because the activity finishes on the next line.
			Toast.makeText(getBaseContext(), R.string.create_temp_folder_failed, Toast.LENGTH_SHORT).show();
			finish();
		}
    }

	// Requests the permissions; Android 10 (Q) and later also need ACCESS_MEDIA_LOCATION.
    private void permissionCheck1()
    {
		// The Q branch adds ACCESS_MEDIA_LOCATION and leaves out GET_TASKS. TedPermission asks for
		// the listed permissions and reports the outcome to mPermissionListener1; the denied title
		// and message are handed to the library for the refusal case.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			TedPermission.with(this)
	                .setPermissionListener(mPermissionListener1)
	                .setDeniedTitle(R.string.str_required_permission1)
	                .setDeniedMessage(R.string.str_denied_message1)
	                .setPermissions(android.Manifest.permission.WAKE_LOCK,
		                			android.Manifest.permission.ACCESS_MEDIA_LOCATION,
		                			android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 
		                			android.Manifest.permission.READ_EXTERNAL_STORAGE,
	                				android.Manifest.permission.RECORD_AUDIO, 
	                				android.Manifest.permission.VIBRATE,
	                				android.Manifest.permission.RECEIVE_BOOT_COMPLETED)
	                .check();
		}
		else
		{
			TedPermission.with(this)
	        		.setPermissionListener(mPermissionListener1)
	                .setDeniedTitle(R.string.str_required_permission1)
	                .setDeniedMessage(R.string.str_denied_message1)
	                .setPermissions(android.Manifest.permission.WAKE_LOCK,
		                			android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 
		                			android.Manifest.permission.READ_EXTERNAL_STORAGE,
	                				android.Manifest.permission.RECORD_AUDIO, 
	                				android.Manifest.permission.VIBRATE, 
	                				android.Manifest.permission.GET_TASKS, 
	                				android.Manifest.permission.RECEIVE_BOOT_COMPLETED)
	                .check();
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Request code 0x34 matches the one used in showActivityPermission. For any other result
    	// no step of the startup chain is started here.
    	if(requestCode == 0x34 && resultCode == RESULT_OK)			// returned from the permission screen
    	{
    		permissionCheck1();
    	}
    	
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Listener used by permissionCheck1: a full grant continues with the cache folder check, while
     * any denial closes this screen.
     */
    PermissionListener mPermissionListener1 = new PermissionListener()
    {
		@Override
		public void onPermissionGranted() 
		{
			createCacheCheck();
		}

		@Override
		public void onPermissionDenied(List<String> deniedPermissions) 
		{
			finish();
		}
    };
    
    PermissionListener mPermissionListener2 = new PermissionListener()
    {
		@Override
		public void onPermissionGranted() 
		{
			RioPreferences.saveBoolean(ActivityIntroduce.this, "is_permission_check2", true);
			checkNetworkStatus();
		}

		@Override
		public void onPermissionDenied(List<String> deniedPermissions) 
		{
			RioPreferences.saveBoolean(ActivityIntroduce.this, "is_permission_check2", true);
			checkNetworkStatus();
		}
    };
    
    private void showActivityPermission()
    {
    	// Opens ActivityPermission without a transition animation; its result comes back to
    	// onActivityResult under request code 0x34.
    	Intent intent = new Intent(this, ActivityPermission.class);
    	startActivityForResult(intent, 0x34);
    	overridePendingTransition(0, 0);
    }
    
    /** Runs the permission check the first time the window gains focus. */
	@Override 
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Starting the chain from the first focus gain means the intro layout is already on screen
		// when permission dialogs or other screens appear.
		if(hasFocus)
		{
			if(mIsFirst)
			{
				permissionCheck();
				mIsFirst = false;
			}
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	
	
	/** Initializes the members and views. */
	private void initialize()
	{
		// This first dialog is never shown; it exists so the later isShowing checks have an object
		// to ask.
		mExtraCustomDialog = new ExtraCustomDialog(ActivityIntroduce.this);
		mRioFileIO = new RioFileIO(this);
		mRioNetwork = new RioNetwork(ActivityIntroduce.this);
		mRioDevice = new RioDevice(ActivityIntroduce.this);
		mRioApp = new RioApp(ActivityIntroduce.this);
		mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		mImageView = (ImageView)findViewById(R.id.ActivityIntroduce_ImageView_Image);
		mProgressBar = (ProgressBar)findViewById(R.id.ActivityIntroduce_ProgressBar_Loading);
		// Clears any notifications posted under these two ids when the app opens.
		mNotificationManager.cancel(4642);
		mNotificationManager.cancel(4641);
		
		
		// The progress bar stays hidden until half a second after the intro delay ends, in
		// showProgressBarNextActivity.
		mProgressBar.setVisibility(View.INVISIBLE);
    	RioBadge.clearCount(ActivityIntroduce.this);
	}
	
	
	
	/** Shows the downloaded intro image while it is valid, otherwise the default one. */
	private void setIntroImage()
	{
		// The stored end time decides whether the downloaded image is still current; with no value
		// stored the default drawable is used.
		String end_time = RioPreferences.readString(this, "intro_end_time");
		
		if(end_time != null)
		{
			// Dashes are removed so the digits line up: characters 0 to 3 are the year, 4 to 5 the
			// month and 6 to 7 the day. The month is reduced by one before being passed on, so
			// "05" becomes 4.
			end_time = end_time.replace("-", "");
			
			// A value too short for a slice yields 0 for that part; for example a six-character
			// value keeps its year but gets month -1 and day 0, because the month needs more than
			// six characters and the day at least eight.
			int year = (end_time.length() > 4) ? Integer.parseInt(end_time.substring(0, 4)) : 0;
			int month = ((end_time.length() > 6) ? Integer.parseInt(end_time.substring(4, 6)) : 0) - 1;
			int day = (end_time.length() >= 8) ? Integer.parseInt(end_time.substring(6, 8)) : 0;
			long currTime = ExtraUtilCalendar.getCurrentMilliSeconde();
			long endTime = ExtraUtilCalendar.getMilliSecond(year, month, day, 0, 0, 0);
			
			// While the end time is at or after now, intro_image.png from the external app file
			// directory is loaded scaled to the display size; a null bitmap or any exception falls
			// back to the default drawable.
			if(endTime >= currTime)
			{
				String strPath = mRioFileIO.getExternalAppFileDirectory() + "/intro_image.png";
				
				try
				{
					Bitmap bitmap = ExtraUtilImage.loadBitmapResizing(ActivityIntroduce.this, 
																RioDisplay.getDisplayWidth(ActivityIntroduce.this), 
																RioDisplay.getDisplayHeight(ActivityIntroduce.this), 
																strPath, false);
					
					if(bitmap != null)
					{
						mImageView.setImageBitmap(bitmap);
					}
					else
					{
						mImageView.setImageResource(R.drawable.cryingbebe_intro);
					}	
				}
				catch(Exception e)
				{
					mImageView.setImageResource(R.drawable.cryingbebe_intro);
				}
			}
			else
			{
				mImageView.setImageResource(R.drawable.cryingbebe_intro);
			}
		}
		else
		{
			mImageView.setImageResource(R.drawable.cryingbebe_intro);
		}
	}
	
	
	
	/** Opens the community when an auth key is stored, then closes this screen. */
	private void authNextActivity()
	{
		// Reached from the no-network dialog's confirm button: with a stored auth key the
		// community screen opens without any server check, and without one this screen just
		// closes.
		String mbAuthKey = WebSession.getMbAuthKey(this);
		
        if(mbAuthKey != null && !"".equals(mbAuthKey))
        {
           	showActivityCommunity();
        }
                    
        finish();
	}
	
		
	
	/** Applies the default alarm settings. */
    private void setSetting()
    {
		String mbAuthKey = WebSession.getMbAuthKey(this);
		boolean is_alarm_check = RioPreferences.readBoolean(this, "is_alarm_check");
		
		// Defaults are written when there is no auth key or the alarm settings were never checked;
		// saving is_alarm_check true means later launches with a key skip this block.
		if(mbAuthKey == null || "".equals(mbAuthKey) || !is_alarm_check)
		{
			RioPreferences.saveBoolean(this, "db_send_to_server", true);
			RioPreferences.saveInteger(this, "alarm_mode", -1);
    		RioPreferences.saveInteger(this, "alarm_event_mode", -1);
			RioPreferences.saveBoolean(this, "alarm_preview", true);
			RioPreferences.saveBoolean(this, "alarm_popup", true);
			RioPreferences.saveBoolean(this, "alarm_wake_up", true);
    		RioPreferences.saveBoolean(this, "is_alarm_check", true);
		}
		else
		{
			// Otherwise an event mode still at -1 takes the general alarm mode; for example
			// alarm_mode 2 with alarm_event_mode -1 leaves both at 2.
			int event_sound_mode = RioPreferences.readInteger(this, "alarm_event_mode");
			
			if(event_sound_mode == -1)
			{
				RioPreferences.saveInteger(this, "alarm_event_mode",
						RioPreferences.readInteger(getApplicationContext(), "alarm_mode"));
			}
		}
    }
	
	
	
	/**
	 * Creates the image cache folder.
	 * 
	 * @return boolean
	 */
	private boolean createCacheFolder()
	{
		// With no external storage a toast is shown but true is still returned, and a null file or
		// cache directory also returns true, so startup continues in those cases.
		if(mRioFileIO.isExternalStorage())
		{
			String strPathFile = mRioFileIO.getExternalAppFileDirectory();

			if(strPathFile != null)
    		{	
				String strPathCache = mRioFileIO.getExternalAppCacheDirectory();
				
				if(strPathCache != null)
				{				
					// Images are cached in an _image subfolder of the external app cache
					// directory; an existing folder is left as is.
					String strPathImage = strPathCache + "/_image";
					
					if(mRioFileIO.existsFolder(strPathImage) == false)
					{
						if(mRioFileIO.createFolder(strPathImage) == false)
						{
							return false;
						}
					}
				}
    		}
		}
		else
		{
			Toast.makeText(getBaseContext(), R.string.is_not_srotage, Toast.LENGTH_SHORT).show();
		}
		
		return true;
	}
	
	
	
	/** Keeps the intro on screen for a moment. */
	private void startDelayIntro()
	{	
		// The flag is set before posting, so a server reply that arrives within the one-second
		// delay only clears it and leaves navigation to this timer.
		mIsDelaying = true;
		
		Handler mHandler = new Handler();
        
        // The Handler is created on the UI thread, so the runnable also runs there and may touch
        // views.
        mHandler.postDelayed(new Runnable()
        {
            @Override 
            public void run()
            {
            	showProgressBarNextActivity();
            }
        },1000);
	}
	
	
	
	/** Ends the delay and shows the progress bar. */
	private void showProgressBarNextActivity()
	{
        // If the server already replied, this call opens the next screen now; otherwise it only
        // clears mIsDelaying and the later reply navigates. For example a reply at 400 ms clears
        // the flag and this call at 1000 ms opens the screen, while a reply at 3 s finds the flag
        // clear and opens it itself.
        showNextActivity();
        
        Handler mHandler = new Handler();
        
        // The bar appears 500 ms after the delay ends, about 1.5 s after startDelayIntro, as a
        // sign that the server reply is still pending.
        mHandler.postDelayed(new Runnable() 
        {
            @Override
            public void run()
            {
            	mProgressBar.setVisibility(View.VISIBLE);
            }
        }, 500);
	}
	
	
	
	/** Checks the network status. */
	private void checkNetworkStatus()
	{
		// One-shot listener: status 0 leads to the no-network dialog, 1 to the mobile data warning
		// and 2 to the server check; any other value only unregisters.
		mRioNetwork.setOnNetworkStatusListener(new RioNetwork.OnNetworkStatusListener()
		{
			@Override
			public void onNetworkStatus(int status)
			{
				switch(status)
				{
					case 0 : isNotNetwork(); break;
					case 1 : showNetworkWarning(); break;
					case 2 : checkSystem(); break;
				}
				
				// Unregistering after the first report keeps later connectivity changes from
				// restarting the startup chain.
				mRioNetwork.setUnNetworkReceive();
			}
		});
		
		mRioNetwork.setNetworkReceive();
	}
	
	
	
	/** Shows the no-network dialog. */
	private void isNotNetwork()
	{
		// The isShowing guard keeps a repeated call from stacking a second dialog.
		if(mExtraCustomDialog.isShowing() == false)
		{
			try
			{
		    	mExtraCustomDialog = new ExtraCustomDialog(ActivityIntroduce.this);
		    	
		    	mExtraCustomDialog.setCancelFlag(false);
		    	mExtraCustomDialog.setTitleText(R.string.network_dialog_status_title);
		    	mExtraCustomDialog.setMessageText(R.string.network_dialog_status_error);
				
				mExtraCustomDialog.setOnPositiveClickListener(R.string.confirm, 
		    			new ExtraCustomDialog.OnPositiveClickListener() 
		    	{
					@Override
					public void onPositive() 
					{
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						
						// Confirm continues without a network through authNextActivity.
						authNextActivity();
					}
				});
				
				mExtraCustomDialog.setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener()
		    	{
					@Override
					public void onNegative() 
					{
	   					mExtraCustomDialog.dismiss();
	   					mExtraCustomDialog.cancel();
						
						// Cancel moves the task to the back, finishes and then kills the process,
						// so the app exits completely.
						moveTaskToBack(true);
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
				
		    	mExtraCustomDialog.show();
			} 
			catch(Exception e) { }
		}
	}
	
	
	
	/** Warns about mobile data use until the user accepts it. */
	private void showNetworkWarning()
	{
		// Once the user has accepted, network_permission stays stored and later launches on mobile
		// data go straight to checkSystem without asking.
		boolean networkPermission = RioPreferences.readBoolean(ActivityIntroduce.this, "network_permission");
		
		if(networkPermission)
		{
			checkSystem();
		}
		else if(mExtraCustomDialog.isShowing() == false)
		{
			try
			{
				mExtraCustomDialog = new ExtraCustomDialog(ActivityIntroduce.this);
		    	
		    	mExtraCustomDialog.setCancelFlag(false);
		    	mExtraCustomDialog.setTitleText(R.string.network_dialog_status_title);
		    	mExtraCustomDialog.setMessageText(R.string.network_dialog_status_mobile);
				
		    	mExtraCustomDialog.setOnPositiveClickListener(R.string.confirm, 
		    			new ExtraCustomDialog.OnPositiveClickListener() 
		    	{
					@Override
					public void onPositive() 
					{
						// The acceptance is saved before the dialog closes, so this dialog is not
						// shown again on later launches.
						RioPreferences.saveBoolean(ActivityIntroduce.this, "network_permission", true);
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						checkSystem();
					}
				});
				
				mExtraCustomDialog.setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener()
		    	{
					@Override
					public void onNegative() 
					{
	   					mExtraCustomDialog.dismiss();
	   					mExtraCustomDialog.cancel();
						
						moveTaskToBack(true);
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
				
		    	mExtraCustomDialog.show();
			} 
			catch(Exception e) { }
		}
	}
	
	
	
	/** Asks the server for the system status. */
	private void checkSystem()
	{
		// The intro delay starts together with the request, so the timer and the reply race as
		// described in showProgressBarNextActivity.
		startDelayIntro();	
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String language = new RioDevice(ActivityIntroduce.this).getLanguage();
		
		params.put("w", "u");
		params.put("bo_table", "tb_system_check");
		params.put("lang", language);
		
		// A 15-second timeout; a failure or timeout skips the notice and goes straight to the
		// version check.
		client.setTimeout(1000 * 15);
		client.post(WebSession.toServerUrl(ActivityIntroduce.this, "https://board.example/bbs/app_system_check.php"), params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int status, Header[] headers, byte[] responseBody) 
			{
				// The body is decoded with the platform default charset, which is UTF-8 on
				// Android.
				responseSystemCheck(new String(responseBody));
			}
			
			@Override
			public void onFailure(int status, Header[] headers, byte[] responseBody, Throwable error)
			{	
				checkAppVersion();;
			}
		});
	}
	
	
	
	/** Handles the system status response. */
    private void responseSystemCheck(String resultData)
    {
    	// The reply's msg list is read by position: entries 0 and 1 are flags, 2 a state code, 3
    	// the dialog title and 4 its text. Any parse failure, including a list with fewer than
    	// five entries, lands in the catch and continues to the version check.
    	boolean isNextActivity = false;
    	
    	try
    	{
    		ExtraCodeItemEx itemExtra = ExtraUtilJsonParser.getCodeItemEx(resultData);    		

    		if(itemExtra.msg.size() > 0)
    		{
    			int nExtraData1 = Integer.parseInt(itemExtra.msg.get(0).data);
    			int nExtraData2 = Integer.parseInt(itemExtra.msg.get(1).data);
    			final int nState = Integer.parseInt(itemExtra.msg.get(2).data);
    			String dialogMessageTitle = itemExtra.msg.get(3).data;
    			String dialogMessageMent = itemExtra.msg.get(4).data;
 
				// The notice dialog only appears when both flags equal 1. Otherwise isNextActivity
				// is set and startup goes on to the version check.
				if((nExtraData1 == 1) && (nExtraData2 == 1) && mExtraCustomDialog.isShowing() == false)
				{
					try
					{
				    	mExtraCustomDialog = new ExtraCustomDialog(ActivityIntroduce.this);
				    	
				    	mExtraCustomDialog.setCancelFlag(false);
				    	mExtraCustomDialog.setTitleText(dialogMessageTitle);
				    	mExtraCustomDialog.setMessageText(dialogMessageMent);
						
				    	mExtraCustomDialog.setOnPositiveClickListener(R.string.confirm, 
				    			new ExtraCustomDialog.OnPositiveClickListener() 
				    	{
							@Override
							public void onPositive() 
							{
								mExtraCustomDialog.dismiss();
								mExtraCustomDialog.cancel();
								
								// is_admin is the value responseAuthKey stored on an earlier
								// launch, so it can be absent on a first launch.
								String isAdmin = RioPreferences.readString(ActivityIntroduce.this, "is_admin");
							    
							    if(isAdmin != null && "super".equals(isAdmin))		// admins may continue
							    {
							    	checkAppVersion();
							    }
							    else
							    {
							    	// For other users the app stops after 300 ms: state 0 exits
							    	// the process, state 1 goes through onBackPressed, which also
							    	// kills it, and any other state leaves this screen open with
							    	// nothing further started.
							    	Handler mHandler = new Handler();
							        
							        mHandler.postDelayed(new Runnable() 
							        {
							            @Override
							            public void run()
							            {
							            	switch(nState)
							        	    {
										    	case 0 : { System.exit(0); } break;
										    	case 1 : { onBackPressed(); } break;
							        	    } 
							            }
							        }, 300);
							    }
							}
						});
				    	
				    	mExtraCustomDialog.show();
					} 
					catch(Exception e) { }
				}
				else if((nExtraData1 != 1) || (nExtraData2 != 1))
				{
					isNextActivity = true;
				}
    		}
    		else
    		{
    			isNextActivity = true;
    		}
		}
    	catch(Exception e) 
		{
    		isNextActivity = true;
		}
    	
    	// isNextActivity stays false only when both flags are 1; then either the notice dialog's
    	// button decides what follows or, if a dialog was already showing, this call starts
    	// nothing else.
    	if(isNextActivity) { checkAppVersion(); }
    }
    
    
    
	// Asks the server whether an app update is required
	private void checkAppVersion()
	{
        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);
        // The installed version name is sent under mode use_update_check; a status of 100 has its
        // body parsed, and any other status skips to the auth check.
        final String versionName = mRioApp.getVersionName();
        
        json.add(new RioJsonItemEx("mode", "use_update_check"));
        json.add(new RioJsonItemEx("mb_app_version", versionName));
        
        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener()
		{
			@Override
			public void onStart() {  }

			@Override
			public void onFinish() { }
			
			@Override
			public void onSuccess(final int status, final String response)
			{
				if(status == 100)
				{
					responseAppVersion(response);
				}
				else
				{
					checkAuthKey();
				}
			}
		});
        scheduler.runScheduler("https://www.service.example/api/?", json);
	}
    
    
    
	// Handles the update check response
	private void responseAppVersion(String resultData)
	{
	    try 
		{
            ArrayList<UseUpdateCheckItemEx> arrFoundData = new ArrayList<>();
            int nRet = RioParser.getJsonObject(resultData, arrFoundData, new TypeToken<List<UseUpdateCheckItemEx>>(){});
            
            // -1 from the parser shows the generic error, code 0. A result of 0 items goes on
            // to the auth check.
            if(nRet == -1)
            {
            	showAppMessage(0);
            	return;
            }
            
            if(nRet > 0)
            {
            	// Only the first item's flag is read: true offers the update dialog, false
            	// continues to the auth check, and any exception also continues to the auth check.
            	UseUpdateCheckItemEx obj = arrFoundData.get(0);
            	
            	if(obj.getUseUpdateCheck() == true)
            	{
            		updateApp();
            	}
            	else
            	{
            		checkAuthKey();
            	}
            }
            else
            {
            	checkAuthKey();
            }
        } 
	    catch (Exception e) 
	    {
	    	checkAuthKey();
        }
	}
	
	
	
	/** Loads the app's store page to read the published version. */
	private void checkPlaysotre()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		params.put("id", getPackageName());
		
		client.setTimeout(1000 * 15);
		client.post("https://play.google.com/store/apps/details", params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int status, Header[] headers, byte[] responseBody) 
			{
				responseVersion(new String(responseBody));
			}
			
			@Override
			public void onFailure(int status, Header[] headers, byte[] responseBody, Throwable error)
			{
				checkAuthKey();
			}
		});
	}
	
	
	
	/** Compares the store version with the installed one. */
	private void responseVersion(String data)
	{
		StringBuffer strNewBuffer = new StringBuffer();    
        boolean isUpdateApp = false;
       
        try
        {
	        strNewBuffer.append(data);
			
	        String normalVersion = "softwareVersion";
	        int offset = strNewBuffer.indexOf(normalVersion);
			
	        if(offset >= 0)
	        {
				strNewBuffer.delete(0, offset);	
			
				normalVersion = ">";
				offset = strNewBuffer.indexOf(normalVersion);
			
				if(offset >= 0)
				{
					strNewBuffer.delete(0, offset + 1);	
			
					normalVersion = "<";
					offset = strNewBuffer.indexOf(normalVersion);
			
					if(offset >= 0)
					{
						strNewBuffer.delete(offset, strNewBuffer.length());	
						
						String replaceVersion = strNewBuffer.toString().replace(" ", "").replace("\t", "");
						String versionName = mRioApp.getVersionName();
					    
						if(versionName.equals(replaceVersion) == false)
						{
							isUpdateApp = true;
						}
					}
				}
	        }
        } 
        catch (Exception e) { }
        
        if(isUpdateApp)
        {
        	updateApp();
        }
        else
        {
            checkAuthKey();
        }
	}

	
	
	/** Offers the app update. */
	private void updateApp()
    {    	
    	if(mExtraCustomDialog.isShowing() == false) 
    	{
	    	try
	    	{	
		    	mExtraCustomDialog = new ExtraCustomDialog(ActivityIntroduce.this);
		    	
		    	mExtraCustomDialog.setCancelFlag(false);
		    	mExtraCustomDialog.setTitleText(R.string.app_dialog_title);
	    		mExtraCustomDialog.setMessageText(R.string.app_dialog_new_version);
				
		    	// Update leaves for the store page, while the negative button continues with the
		    	// auth check, so the update can be postponed.
		    	mExtraCustomDialog.setOnPositiveClickListener(R.string.update, 
		    			new ExtraCustomDialog.OnPositiveClickListener() 
		    	{
					@Override
					public void onPositive() 
					{
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						goAppStore();
					}
				});
				
		    	mExtraCustomDialog.setOnNegativeClickListener(R.string.next, new ExtraCustomDialog.OnNegativeClickListener()
		    	{
					@Override
					public void onNegative() 
					{
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						checkAuthKey();
					}
				});
				
		    	mExtraCustomDialog.show();
			}
	    	catch(Exception e) { }
    	}
    }
	
	
	
	/** Opens the app's store page. */
	private void goAppStore()
    {
    	Intent intent;
    	
    	intent = new Intent(Intent.ACTION_VIEW);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	intent.addCategory(Intent.CATEGORY_DEFAULT);
    	// The market scheme opens the store page for this package; this screen then finishes
    	// without choosing a next screen.
    	intent.setData(Uri.parse("market://details?id=" + getPackageName()));
    	startActivity(intent);
    	
    	finish();
    }

	
	
	/** Verifies the stored auth key with the server. */
	private void checkAuthKey()
	{
		// Both a member id and an auth key must be stored and non-empty; otherwise the destination
		// is LOGIN, which showNextActivity opens now or after the intro delay, whichever comes
		// later.
		if(WebSession.getMbId(ActivityIntroduce.this) != null && !"".equals(WebSession.getMbId(ActivityIntroduce.this))
				&& (WebSession.getMbAuthKey(ActivityIntroduce.this) != null) && !"".equals(WebSession.getMbAuthKey(ActivityIntroduce.this)))
		{
			RioJson json = new RioJson();
			WebScheduler scheduler = new WebScheduler(this);
			String deviceMode = mRioDevice.getDeviceModel();
			final String deviceUUID = mRioDevice.getUUID();
			String deviceNumber = mRioDevice.getDeviceNumber();
			final String deviceAndroidVersion = mRioDevice.getReleaseVersion();
			final String deviceLanguage = mRioDevice.getLanguage();
			final String appVersionName = mRioApp.getVersionName();
			String referrer = RioPreferences.readString(getApplicationContext(), "referrer");
			
			// The device number has dashes, spaces and tabs removed, for example "12-34 56"
			// becomes "123456"; a null or empty number is sent as a fixed run of eleven zeros.
			if(deviceNumber != null && !"".equals(deviceNumber))
			{
				deviceNumber = deviceNumber.replace("-", "").replace(" ", "").replace("\t", "");
			}
			else
			{
				deviceNumber = "00000000000";
			}
			
			// A null or empty device model is sent as the literal IsNotDevice.
			if(deviceMode == null || "".equals(deviceMode))
			{
				deviceMode = "IsNotDevice";
			}
			
			// A null referrer is turned into an empty string so the field always carries a value.
			if(referrer == null || "".equals(referrer))
			{
				referrer = "";
			}
			
	        json.add(new RioJsonItemEx("mode", "auth"));
	        json.add(new RioJsonItemEx("mb_device", deviceMode));
	        json.add(new RioJsonItemEx("mb_uuid", deviceUUID));
	        json.add(new RioJsonItemEx("mb_hp", deviceNumber));
	        json.add(new RioJsonItemEx("mb_android_version", deviceAndroidVersion));
	        json.add(new RioJsonItemEx("mb_language", deviceLanguage));
	        json.add(new RioJsonItemEx("mb_app_version", appVersionName));
	        json.add(new RioJsonItemEx("mb_referrer", referrer));
	        
	        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener()
			{
				@Override
				public void onStart() {  }

				@Override
				public void onFinish() { }
				
				@Override
				public void onSuccess(final int status, final String response)
				{
					// Status 100 has its body parsed; any other status is passed to showAppMessage
					// as the error code, which decides between exiting, logging out and
					// continuing.
					if(status == 100)
					{
						responseAuthKey(response);
					}
					else
					{
						showAppMessage(status);
					}
				}
			});
	        scheduler.runScheduler("https://www.service.example/api/?", json);
		}
		else
		{
			mNextActivity = EActivity.LOGIN;
			showNextActivity();
		}
	}
	
	
	
	/** Stores the auth response and picks the next screen. */
	private void responseAuthKey(String data)
	{
		try
		{
			// Reset to LOGIN so a reply with no items ends on the login screen.
			mNextActivity = EActivity.LOGIN;
			ArrayList<AuthItemEx> arrFoundInfo = new ArrayList<>();
			int nRet = RioParser.getJsonObject(data, arrFoundInfo, new TypeToken<List<AuthItemEx>>() {});
			
			// After the error dialog for code 0 is shown, control still reaches showNextActivity
			// below with LOGIN set.
			if(nRet == -1)
			{
				showAppMessage(0);
			}
			else if(nRet > 0)
			{
				DecodeUTF8.decodeAuth(arrFoundInfo.get(0));
				
				// Copies the first item's result fields into preferences, each under its own key;
				// the is_admin saved here is what responseSystemCheck reads on a later launch.
				RioPreferences.saveString(ActivityIntroduce.this, "mb_baby_name", arrFoundInfo.get(0).getResult().getMbBabyName());
				RioPreferences.saveString(ActivityIntroduce.this, "mb_baby_birth", arrFoundInfo.get(0).getResult().getMbBabyBirth());
				RioPreferences.saveInteger(ActivityIntroduce.this, "page_rows", arrFoundInfo.get(0).getResult().getPageRows());
				RioPreferences.saveInteger(ActivityIntroduce.this, "mn_count", arrFoundInfo.get(0).getResult().getMemoCount());
				RioPreferences.saveInteger(ActivityIntroduce.this, "fn_count", arrFoundInfo.get(0).getResult().getFriendCount());
				RioPreferences.saveInteger(ActivityIntroduce.this, "nf_count", arrFoundInfo.get(0).getResult().getNewFeedCount());
				RioPreferences.saveString(ActivityIntroduce.this, "is_admin", arrFoundInfo.get(0).getResult().getIsAdmin());
				RioPreferences.saveString(ActivityIntroduce.this, "mb_anonymity_use", arrFoundInfo.get(0).getResult().getMbAnonymityUse());
				RioPreferences.saveString(ActivityIntroduce.this, "is_supporters", arrFoundInfo.get(0).getResult().getIsSupporters());
				RioPreferences.saveInteger(ActivityIntroduce.this, "image_resizing_size", arrFoundInfo.get(0).getResult().getImageResize());
				RioPreferences.saveString(ActivityIntroduce.this, "photobook_ok_str", arrFoundInfo.get(0).getResult().getPhotobookOkStr());
				// Passes the server's intro end time and the stored one, so a download starts only
				// when they differ or the image file is missing.
				loadIntroImageDownload(arrFoundInfo.get(0).getResult().getIntroEndTimeStr(),
										RioPreferences.readString(ActivityIntroduce.this, "intro_end_time"));
				
				WebSession.setMbId(ActivityIntroduce.this, WebSession.getMbId(ActivityIntroduce.this));
				
				// A linkage state of 0 stores regular_member_login false; any other value stores
				// true.
				if(arrFoundInfo.get(0).getResult().getMbLinkageState() == 0)
				{
					RioPreferences.saveBoolean(ActivityIntroduce.this, "regular_member_login", false);
				}
				else
				{
					RioPreferences.saveBoolean(ActivityIntroduce.this, "regular_member_login", true);
				}
				
				// With terms1 false the terms screen opens on top of the community screen.
				boolean terms1 = RioPreferences.readBoolean(ActivityIntroduce.this, "terms1");
				
				if(terms1) { mNextActivity = EActivity.COMMUNITY; }
				else { mNextActivity = EActivity.TERMS; }
			}	
			
			// Runs after each branch; during the intro delay it only clears the flag and the timer
			// performs the navigation.
			showNextActivity();	
		}
		catch(Exception e) { } 
	}
	
	
	
	/** Starts the intro image download when the image changed or is missing. */
	private void loadIntroImageDownload(String end_time, String save_time)
	{
		// A null server end time leaves the current image and the stored time untouched.
		if(end_time != null)
		{
			if(end_time.equals(save_time) == false 
					|| mRioFileIO.existsFile(mRioFileIO.getExternalAppFileDirectory() 
															+ "/intro_image.png") == false)
			{
				ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
				boolean existService = false;
				            
				for(int i = 0; i < serviceList.size(); i++) 
				{
					RunningServiceInfo serviceInfo = serviceList.get(i);
					ComponentName serviceName = serviceInfo.service;
					
					// The name checked here is the download service's class name. A
					// running copy is stopped so that only one download runs.
					if(serviceName.getClassName().equals(ExtraFileDownloadService.class.getName()))
					{
					    existService = true;
					}
				}
				
				if (existService == true)
				{
					stopService(new Intent(this, ExtraFileDownloadService.class));
				}
				
				// The new service gets the server end time under intro_end_time, the same key
				// setIntroImage reads from preferences.
				Intent i = new Intent(this, ExtraFileDownloadService.class);
				i.putExtra("intro_end_time", end_time);
				startService(i);
			}
		}
	}
	
	
	
	/** Shows a server error message. */
    private void showAppMessage(int nErrorCode)
    {
    	// SchedulerError turns the code into the message text; the dialog has only a confirm
    	// button, whose action depends on the code.
    	String strMsg = SchedulerError.getError(ActivityIntroduce.this, nErrorCode);
		
		if(mExtraCustomDialog.isShowing() == false)
		{
			try
			{		
				mExtraCustomDialog = new ExtraCustomDialog(ActivityIntroduce.this);
		    	
				mExtraCustomDialog.setCancelFlag(false);
				mExtraCustomDialog.setMessageText(strMsg);
				
				mExtraCustomDialog.setOnPositiveClickListener(R.string.confirm, 
		    			new ExtraCustomDialog.OnPositiveClickListener() 
		    	{
					@Override
					public void onPositive() 
					{
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						
						boolean terms1 = RioPreferences.readBoolean(getApplicationContext(), "terms1");
						// The destination starts as COMMUNITY so code 0 keeps it unless terms1 is
						// false.
						mNextActivity = EActivity.COMMUNITY;										
						
						switch(nErrorCode)
						{
							// Codes 111 to 113 close the app: the task is moved back, finished and
							// the process killed.
							case 111:
							case 112:
							case 113:
							{ 
								moveTaskToBack(true);
								finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							} break;
							
							case 0: { if(!terms1) { mNextActivity = EActivity.TERMS; } } break;
							// Any other code clears the stored member id and auth key, so on the
							// next launch checkAuthKey skips the server and goes to login; for
							// example code 5 logs out here, while code 0 with terms1 true opens
							// the community.
							default : 
							{
								WebSession.setMbId(getApplicationContext(), "");
								WebSession.setMbAuthKey(getApplicationContext(), ""); 
								mNextActivity = EActivity.LOGIN;
							} break;
						}
						
						showNextActivity();	
					}
				});
				
				mExtraCustomDialog.show();
			} 
			catch(Exception e) { }
		}
    }
    
    
    
    /** Opens the next screen unless the intro delay is still running. */
    private void showNextActivity()
    {
    	// A call while the intro delay is pending only clears the flag; a call that finds it
    	// already false opens the screen for mNextActivity and finishes this one.
    	if(mIsDelaying == false)
    	{
    		switch(mNextActivity)
    		{
    			case COMMUNITY: { showActivityCommunity(); } break;
    			case TERMS: { showActivityTerms(); } break;
    			case LOGIN : { showActivityLogin(); } break;
    		}
    		
    		finish();
    	}
    	
    	mIsDelaying = false;
    }
    
    
    
    /** Opens the community screen. */
    private void showActivityCommunity()
    {
    	Intent toMain = new Intent(this, ActivityCommunity.class);
    	startActivity(toMain);
    }
    
    
    
    /** Opens the terms screen over the community screen, which it returns to once the terms are agreed. */
    private void showActivityTerms()
    {
    	// startActivities puts both on the back stack, with the terms screen on top and the
    	// community screen under it.
    	Intent toMain = new Intent(this, ActivityCommunity.class);
    	startActivities(new Intent[] { toMain, new Intent(this, ActivityNewTerms.class) });
    }
    
    
    
    /** Opens the login screen. */
    private void showActivityLogin()
    {
    	Intent intent = new Intent(this, ActivityLogin.class);
    	startActivity(intent);
    }
    
    
    
    /** Closes the app. */
    @Override
    public void onBackPressed() 
    {
        // Back moves the task to the background, finishes and kills the process, so the app exits
        // instead of returning to any earlier screen.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        
        super.onBackPressed();
    }
    
    
    
    /** Releases the view resources. */
    @Override
    protected void onDestroy()
    {
    	RioRecycle.recursiveRecycle(getWindow().getDecorView());
    	System.gc();
    	
	    super.onDestroy();
    }
}

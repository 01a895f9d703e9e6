/*
 * Shows a full-screen alert for a new board post passed in through Intent extras, then lets the
 * user close it or open the post. onCreate runs a fixed sequence: it binds the views and starts a
 * repeating vibration timer, reads the post fields from the Intent, fills the views according to
 * the preview preference, removes the stored per-post preference key, and may hold a CPU wake lock
 * for ten seconds. The timer, the click listener and onDestroy all use mAlarmHandler, and every
 * exit path removes its pending message so the vibration stops.
 */
package com.lorledex.cryingbebe;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioPushWakeLock;
import com.belvevel.util.RioRecycle;

import java.util.List;

public class ActivityBoardAlarmView extends FragmentActivity 
{
	private final String TAG 							= ActivityBoardAlarmView.class.getSimpleName();
	private final boolean DEBUG							= false;
	
	private ExtraImageDownloader 						mExtraImageDownloader				= null;
	private ImageView									mImageViewProfile					= null;
	private TextView									mTextViewNickName					= null;
	private TextView									mTextViewMemo						= null;
	private Button										mButtonClose						= null;
	private Button										mButtonShow							= null;
	
	private Vibrator									mVibe; 
	private int											mAlarmMode							= -1;
	private int											mCount								= 0;

	private String 										mStrBoTable;
	private String 										mStrMbNickName;
	private String 										mStrMbPicture;
	private int											mWrId;
	private String 										mStrSubject;
	
	/** 핸들러 타이머 */
	private Handler mAlarmHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			synchronized (msg) 
			{
				if(msg.what == 0) 
				{
					// Dropping any queued tick before rescheduling leaves only one pending
					// message, so the loop never runs faster than once a second.
					mAlarmHandler.removeMessages(0);
					// For any other alarm mode the vibration is skipped, but the tick loop still
					// runs to its limit.
					if(mAlarmMode == -1 ||
					   mAlarmMode == 0 || 
					   mAlarmMode == 1 || 
					   mAlarmMode == 2 ||
					   mAlarmMode == 3)
					{								
						mVibe.vibrate(500);
					}
					
					// After the 60th tick mCount is 60 and nothing is reposted, so the alert
					// vibrates at most 60 times, about a second apart.
					mCount++;
					if(mCount < 60)
					{
						sendEmptyMessageDelayed(0, 1000);						
					}
				}
			}
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Both buttons stop the vibration loop first. Only the Show button opens the post
			// before the alert finishes.
			mAlarmHandler.removeMessages(0);
			
			if(v == mButtonShow)
			{
				showActivityRecvBoardAlarm();
			}
			ActivityBoardAlarmView.this.finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Passing null instead of savedInstanceState means no saved state is restored if the
		// activity is recreated.
		super.onCreate(null);
		
		setContentView(R.layout.activity_memo_view);
		
		setScreenOrientationPortrait();
		initialize();		
		// getBoardAlarm must run before setBoardAlarm and AlarmAnimation, because both read the
		// fields it sets.
		getBoardAlarm();
		setBoardAlarm();
		AlarmAnimation();
		wakeUp();
	}
	
	private void setScreenOrientationPortrait() 
	{
		try
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch (IllegalStateException e) 
		{
		}		
	}
	
	private void initialize()
	{
		mExtraImageDownloader 		= new ExtraImageDownloader(this);
		mImageViewProfile 			= (ImageView)findViewById(R.id.ActivityMemoView_ImageView_Profile);
		mTextViewNickName 			= (TextView)findViewById(R.id.ActivityMemoView_TextView_NickName);
		mTextViewMemo 				= (TextView)findViewById(R.id.ActivityMemoView_TextView_Memo);
		mButtonClose 				= (Button)findViewById(R.id.ActivityMemoView_Button_Close);
		mButtonShow 				= (Button)findViewById(R.id.ActivityMemoView_Button_Show);
		
		mVibe = (Vibrator)getSystemService(VIBRATOR_SERVICE);	
		
		mExtraImageDownloader.setEmptyImageResource(R.drawable.ic_launcher);
		mExtraImageDownloader.setFailImageResource(R.drawable.ic_launcher);
		mExtraImageDownloader.setAnimationDuration(350);
		mExtraImageDownloader.setImageDisplayerRound(500);
		mExtraImageDownloader.setImageMode(ExtraImageDownloader.Mode.ROUND);
		mExtraImageDownloader.init();
		
		mButtonClose.setOnClickListener(mOnClickListener);
		mButtonShow.setOnClickListener(mOnClickListener);
		
		mAlarmMode = RioPreferences.readInteger(this, "alarm_mode");		
		// The first tick comes at least 100 ms later on the main thread, after onCreate returns,
		// so mCount is already reset to 0 when it runs.
		mAlarmHandler.sendEmptyMessageDelayed(0, 100);
		
		mCount = 0;
	}
	
	private void getBoardAlarm()
	{
		/* get parameter */
		Intent intent 	= getIntent();
		mStrBoTable 	= intent.getStringExtra("bo_table");
		mStrMbNickName 	= intent.getStringExtra("mb_nick");
		mStrMbPicture 	= intent.getStringExtra("mb_picture");
		// wr_id falls back to -1 when the extra is missing. That value then appears in the
		// preference key and in the forwarded extras.
		mWrId 			= intent.getIntExtra("wr_id", -1);
		mStrSubject 	= intent.getStringExtra("wr_subject");
	}
	
	private void setBoardAlarm()
	{
		// With preview off, the real nickname and subject are replaced by generic app strings. The
		// nickname line then gets board_alarm_text appended below.
		if(!RioPreferences.readBoolean(this, "alarm_preview"))
		{
			mStrMbNickName 	= getString(R.string.app_name);
			mStrSubject 	= getString(R.string.board_alarm_message);
		}
		
		// An empty or missing value leaves the layout's own text or image in place.
		if(mStrMbNickName != null && !"".equals(mStrMbNickName))
		{
			mTextViewNickName.setText(mStrMbNickName + " " + getString(R.string.board_alarm_text));
		}
		
		if(mStrSubject != null && !"".equals(mStrSubject))
		{
			mTextViewMemo.setText(Html.fromHtml(mStrSubject));
		}
		
		if(mStrMbPicture != null && !"".equals(mStrMbPicture))
		{
			// The picture value is a file name that is appended to a fixed thumbnail path and
			// loaded as a round image.
			String url = "https://www.momboard.example/data/profile/thumbnail/" + mStrMbPicture;						
			mExtraImageDownloader.downloadToDisplayImage(url, mImageViewProfile);
		}
	}
	
	private void AlarmAnimation()
	{
		/* 알람 중지 관련 Preference 제거 */
		String board_alarm = "board_alarm_" + mStrBoTable + mWrId;
		RioPreferences.remove(this, board_alarm);
	}

	private void wakeUp()
	{
		// When alarm_wake_up is set, the CPU wake lock is held and a delayed post releases it
		// after 10 s. onDestroy also releases it if the alert closes sooner.
		boolean wake_up = RioPreferences.readBoolean(this, "alarm_wake_up");
        if(wake_up)
        {  
        	/* set wakelock */
            RioPushWakeLock.acquireCpuWakeLock(this);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() 
            {            	
				@Override
				public void run() 
				{
					RioPushWakeLock.releaseCpuLock();
				}
			}, 10000);	        	            
        }
	}
	
	private boolean isAppRunning()
	{
		// Checks up to 100 running tasks for one whose base activity is ActivityCommunity under
		// the app's package name.
		String taskName = this.getPackageName() + ".ActivityCommunity";
		boolean isTask = false;
		ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		int size = tasks.size();
		for (int i = 0; i < size; i++) 
		{
			if(taskName.equals(tasks.get(i).baseActivity.getClassName()))
			{
				isTask = true;
				break;
			}
		}
		
		return isTask;
	}
	
	private void showActivityRecvBoardAlarm()
	{
		Intent intent = null;
		// If the community screen is already running, the post view is opened directly. Otherwise
		// ActivityCommunity is started with the same extras.
		if(isAppRunning())
		{
			intent = new Intent(this, ActivityBoardView.class);
		}
		else
		{
			intent = new Intent(this, ActivityCommunity.class);
		}
		
		if(mStrBoTable != null && mStrBoTable.length() > 0)
		{
			// bo_index is the board's position in Config.ARRAY.BOARD_LIST, or 0 when no entry
			// matches. A table found at the third entry gives 2.
			int index = 0;
			int size = Config.ARRAY.BOARD_LIST.length;
			for (int i = 0; i < size; i++) 
			{
				if(Config.ARRAY.BOARD_LIST[i].equals(mStrBoTable))
				{
					index = i;
					break;
				}
			}
			
			intent.putExtra("bo_index", index);
		}
		
		// When preview is off, the forwarded nickname and subject are the generic app strings,
		// because setBoardAlarm overwrote those fields.
		intent.putExtra("gcm_code", 4);
		intent.putExtra("bo_table", mStrBoTable);
		intent.putExtra("mb_nick", mStrMbNickName);
		intent.putExtra("mb_picture", mStrMbPicture);
		intent.putExtra("wr_id", mWrId);
		intent.putExtra("wr_subject", mStrSubject);		
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() 
	{
		if(mExtraImageDownloader != null)
		{
			mExtraImageDownloader.clearCacheAll();
		}
		
		// Stops the vibration loop and releases the wake lock, even if the 10 s release has not
		// run yet.
		mAlarmHandler.removeMessages(0);
		RioPushWakeLock.releaseCpuLock();
		
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		
		super.onDestroy();
	}
}

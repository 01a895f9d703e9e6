/*
 * Shows a received memo with the sender's nickname, round picture and text, all taken from intent
 * extras. The alarm_preview preference decides whether the real nickname and memo appear or the
 * app name and a generic message. When the alarm_wake_up preference is set, a CPU wake lock is
 * held for 10 seconds or until the activity is destroyed. Both buttons close the screen. Show
 * first opens ActivityMemo if a task rooted at ActivityCommunity is running, or ActivityCommunity
 * otherwise, and forwards the original extras with gcm_code 7.
 */
package com.lorledex.cryingbebe;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioPushWakeLock;
import com.belvevel.util.RioRecycle;

import java.util.List;

public class ActivityMemoView extends FragmentActivity {
	private final String TAG = ActivityMemoView.class.getSimpleName();
	private final boolean DEBUG = false;

	private ExtraImageDownloader mExtraImageDownloader = null;
	private ImageView mImageViewProfile = null;
	private TextView mTextViewNickName = null;
	private TextView mTextViewMemo = null;
	private Button mButtonClose = null;
	private Button mButtonShow = null;
	
	private String mStrMbNickName = "";
	private String mStrMbPicture = "";
	private String mStrMemo = "";
	/**
	 * -1 marks no memo id, and it is also the default used when the extra is missing.
	 */
	private int mGCMMeId = -1;

    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(null);
        setContentView(R.layout.activity_memo_view);

		setScreenOrientationPortrait();
		initialize();
		getMemo();
		setMemo();
		wakeUp();
	}

	private void setScreenOrientationPortrait() {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch(IllegalStateException e) {
		}
	}
	
	private void initialize() {
		mExtraImageDownloader = new ExtraImageDownloader(this);
		
		mImageViewProfile = (ImageView)findViewById(R.id.ActivityMemoView_ImageView_Profile);
		mTextViewNickName = (TextView)findViewById(R.id.ActivityMemoView_TextView_NickName);
		mTextViewMemo = (TextView)findViewById(R.id.ActivityMemoView_TextView_Memo);
		mButtonClose = (Button)findViewById(R.id.ActivityMemoView_Button_Close);
		mButtonShow = (Button)findViewById(R.id.ActivityMemoView_Button_Show);
		
		mExtraImageDownloader.setEmptyImageResource(R.drawable.ic_launcher);
		mExtraImageDownloader.setFailImageResource(R.drawable.ic_launcher);
		mExtraImageDownloader.setAnimationDuration(350);
		mExtraImageDownloader.setImageDisplayerRound(500);
		mExtraImageDownloader.setImageMode(ExtraImageDownloader.Mode.ROUND);
		mExtraImageDownloader.init();
		
		mButtonClose.setOnClickListener(mOnClickListener);
		mButtonShow.setOnClickListener(mOnClickListener);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Both buttons end by finishing this screen; Show first starts the memo screen.
			if(v == mButtonShow) {
				showActivityRecvMemo();
			}
			
			finish();
		}
	};
	
	private void getMemo() {
		Intent intent = getIntent();
		
		// Missing extras replace the empty-string defaults with null, which setMemo checks for.
		mStrMbNickName = intent.getStringExtra("mb_nick");
		mStrMbPicture = intent.getStringExtra("mb_picture");
		mGCMMeId = intent.getIntExtra("me_id", -1);
		mStrMemo = intent.getStringExtra("me_memo");
	}
	
	private void setMemo() {
		boolean bAlarmPreView = RioPreferences.readBoolean(this, "alarm_preview");
		
		String strNickName = mStrMbNickName;
		String strMemo = mStrMemo;
		
		// Without preview, show a generic title and message instead of the memo
		if(bAlarmPreView != true) {
			strNickName = getString(R.string.app_name);
			strMemo = getString(R.string.gcm_new_memo_message_01);
		}
		
		if(strNickName != null && "".equals(strNickName) == false) {
			mTextViewNickName.setText(strNickName);
		}
		
		if(strMemo != null && "".equals(strMemo) == false) {
			mTextViewMemo.setText(strMemo);
		}
			
		// The picture is loaded even when the preview setting hides the nickname and text.
		if(mStrMbPicture != null && "".equals(mStrMbPicture) == false) {
			String strUrl = "https://www.memo-service.example/data/profile/thumbnail/" + mStrMbPicture;
			
			mExtraImageDownloader.downloadToDisplayImage(strUrl, mImageViewProfile);
		}
	}

	private void wakeUp() {
		boolean bAlarmWakeUp = RioPreferences.readBoolean(this, "alarm_wake_up");
		
		// The lock is released by the runnable after 10000 ms, or earlier by onDestroy if the
		// screen closes first.
		if(bAlarmWakeUp == true) {
			RioPushWakeLock.acquireCpuWakeLock(this);
			
			new Handler().postDelayed(new Runnable(){
				public void run() {
					RioPushWakeLock.releaseCpuLock();
				}
			}, 10000);
		}
	}
	
	// True if a running task has the community activity as its base
	private boolean isAppRunning() {
		StringBuffer appBufferInfo = new StringBuffer();
		// Compares the package name plus ".ActivityCommunity" with the base activity of each of up
		// to 100 running tasks.
		appBufferInfo.append( getPackageName() ).append(".ActivityCommunity" );
		String strPackageClass = appBufferInfo.toString();
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		
		List<ActivityManager.RunningTaskInfo> appsList = am.getRunningTasks(100);

		int size = appsList.size();
		ActivityManager.RunningTaskInfo runningTaskInfo;
		
		for (int i = 0; i < size; i++) {
			runningTaskInfo = (ActivityManager.RunningTaskInfo) appsList.get(i);
			
			if ( strPackageClass.equals( runningTaskInfo.baseActivity.getClassName() ) ) {
				return true;
			}
		}
		return false;
	}
	
	private void showActivityRecvMemo() {
		Intent intent = null;
		boolean bAppRunning = isAppRunning();
		
		if(bAppRunning) {
			intent = new Intent(this, ActivityMemo.class);
		} else {
			intent = new Intent(this, ActivityCommunity.class);
		}
	    
		// With CLEAR_TOP, an existing instance of the target in the task has the activities above
		// it removed and receives this intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("gcm_code", 7);
		// These hold the real nickname and memo received in the intent.
		intent.putExtra("mb_nick", mStrMbNickName);
		intent.putExtra("mb_picture", mStrMbPicture);
		intent.putExtra("me_id", mGCMMeId);
		intent.putExtra("me_memo", mStrMemo);
		startActivity(intent);
	}
	
	protected void onDestroy() {
		if(mExtraImageDownloader != null) {
			mExtraImageDownloader.clearCacheAll();
		}
		
		// Releases the wake lock here as well, in case the screen closes before the 10-second
		// runnable runs.
		RioPushWakeLock.releaseCpuLock();
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}
}

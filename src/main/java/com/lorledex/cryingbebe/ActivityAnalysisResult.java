/*
 * Shows the result of a cry analysis as a background image chosen by an index passed in the
 * Intent, and lets the user confirm it or pick one of five answers over two steps. Any choice, or
 * a back press, starts an upload service with the analysis index, the user's answer and a temp PCM
 * file path, then plays a hide animation and finishes. onCreate sets up the widgets, sizes the
 * banner area, reads the result and plays a show animation. The first time the window gains focus,
 * banner items are requested from a web scheduler, filtered and shown in a ViewPager. A Handler
 * ticks every second and turns the page every fifth tick.
 */
package com.lorledex.cryingbebe;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorledex.cryingbebe.adapter.ExtraRollingAdapter;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.RollingItemEx;
import com.lorledex.cryingbebe.service.ExtraFileUploadService;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.google.gson.reflect.TypeToken;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioWidget;

import java.util.ArrayList;
import java.util.List;

public class ActivityAnalysisResult extends FragmentActivity
{
	// Debug
	private final String TAG = ActivityAnalysisResult.class.getSimpleName();
	private final boolean DEBUG = false;

	// Widget
	private ExtraDrawableButton mExtraDrawableButtonConfirm = null;
	private LinearLayout mLinearLayoutLayout = null;
	private LinearLayout mLinearLayoutResult = null;

	// Animation
	private boolean mIsAnimming = false;

	/**
	 * Set when the activity is closing, either at the end of the hide animation or on back press,
	 * so onPause plays the slide-out transition.
	 */
	private boolean mIsFinished = false;

	// Result
	private int[] mResultBackground = {R.drawable.analysis_result_failed, R.drawable.analysis_result_sleepiness, R.drawable.analysis_result_discomport, R.drawable.analysis_result_burp,
		R.drawable.analysis_result_hunger, R.drawable.analysis_result_flatulency, R.drawable.analysis_result_noresult};
	/**
	 * Index into mResultBackground read from the "analysis_result" extra; 0 when the extra is
	 * absent, and -1 clears the background instead.
	 */
	private int mAnalysisResult = 0;
	/**
	 * 0 when the user confirms or backs out, otherwise 1 to 5 for the result button pressed.
	 */
	private int mUserResult = 0;

	/**
	 * Guards startFileUploadService so only the first call starts the service; it is never reset.
	 */
	private boolean mIsUploading = false;
	private RioFileIO mRioFileIO = null;
	private String mStrAnalysisFilePath = null;

	/**
	 * Two panels: step 1 holds the Next button and step 2 the five result buttons.
	 */
	private LinearLayout[] mLinearLayoutStep = null;
	private Button mButtonNext = null;
	private Button[] mButtonResult = null;

	private FrameLayout mFrameLayoutSizeSame = null;

	private ViewPager mViewPagerRolling = null;
	/**
	 * Current banner page, updated by onPageSelected; the handler sets it to -1 just before
	 * wrapping so that +1 lands on page 0.
	 */
	private int mRollingIndex = 0;
	private ArrayList<BoardListContentItemEx> mArrayListRollingItemEx = null;
	private ArrayList<LinearLayout> mArrayPageItemEx = null;
	private ExtraRollingAdapter mExtraRollingAdapter = null;

	/**
	 * Seconds counted since the last page change; the handler turns the page when it reaches 5.
	 */
	private int mTimerCount = 0;

	/**
	 * Display width in pixels, set by setRollingViewSize and passed to the banner adapter; -1
	 * until then.
	 */
	private int mRollingWidth = -1;

	/**
	 * Makes the banner request run only on the first gain of window focus.
	 */
	private boolean mIsFirst = true;

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			int nResultLength = mButtonResult.length;

			if( view == mExtraDrawableButtonConfirm )
			{
				// Upload
				mUserResult = 0;
				startFileUploadService();

				// Finish animation
				startAnimationViewFinish();
			}
			else if( view == mButtonNext )
			{
				mLinearLayoutStep[0].setVisibility( View.GONE );
				mLinearLayoutStep[1].setVisibility( View.VISIBLE );
			}

			// This loop runs on every click, but the confirm and Next views never equal a result
			// button, so only result buttons match here; for example, the third button (i = 2)
			// gives mUserResult 3.
			for( int i = 0; i < nResultLength; i++ )
			{
				if( view == mButtonResult[i] )
				{
					// Upload
					mUserResult = i + 1;
					startFileUploadService();

					// Finish animation
					startAnimationViewFinish();
				}
			}
		}
	};

	/**
	 * OnCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Passing null instead of savedInstanceState means no saved fragment state is restored, so
		// the screen always rebuilds from its Intent.
		super.onCreate(null);

		setContentView(R.layout.activity_analysis_result);

		setScreenOrientationPortrait();

		// Initialize
		initialize();

		// Set
		setRollingViewSize();

		// Result
		getAnalysisResult();
		// Must run after getAnalysisResult, because it reads mAnalysisResult.
		setResultImage();

		// Start animation
		startAnimationView();
	}

	/*
	 * Set screen orientation portrait
	 */
	private void setScreenOrientationPortrait()
	{
		// setRequestedOrientation can throw IllegalStateException; it is swallowed, and the
		// activity keeps its current orientation.
		try
		{
			// Set screen orientation portrait
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch( IllegalStateException e )
		{
			// Exception
		}
	}

	/**
	 * Initialize
	 */
	private void initialize()
	{
		mRioFileIO = new RioFileIO(this);
		mLinearLayoutStep = new LinearLayout[2];

		// Five answer buttons; index i maps to user result i + 1 in the click listener.
		mButtonResult = new Button[5];

		// Widget
		mLinearLayoutLayout = (LinearLayout)findViewById(R.id.ActivityAnalysisResult_LinearLayout_Layout);
		mLinearLayoutResult = (LinearLayout)findViewById(R.id.ActivityAnalysisResult_Linerlayout_Result);
		mExtraDrawableButtonConfirm = (ExtraDrawableButton)findViewById(R.id.ActivityAnalysisResult_ExtraDrawableButton_Confirm);
		mLinearLayoutStep[0] = (LinearLayout)findViewById(R.id.ActivityAnalysisResult_LinearLayout_Step1);
		mLinearLayoutStep[1] = (LinearLayout)findViewById(R.id.ActivityAnalysisResult_LinearLayout_Step2);

		mFrameLayoutSizeSame = (FrameLayout)findViewById(R.id.ActivityCryingBeBe_ViewPager_Rolling2_Same);

		// Rolling
		mArrayPageItemEx = new ArrayList<LinearLayout>();
		mArrayListRollingItemEx = new ArrayList<BoardListContentItemEx>();

		mViewPagerRolling = (ViewPager)findViewById(R.id.ActivityCryingBeBe_ViewPager_Rolling2);
		mViewPagerRolling.setOnPageChangeListener(mOnPageChangeListener);

		mButtonNext = (Button)findViewById(R.id.ActivityAnalysisResult_Button_Next);

		mButtonResult[0] = (Button)findViewById(R.id.ActivityAnalysisResult_Button_1);
		mButtonResult[1] = (Button)findViewById(R.id.ActivityAnalysisResult_Button_2);
		mButtonResult[2] = (Button)findViewById(R.id.ActivityAnalysisResult_Button_3);
		mButtonResult[3] = (Button)findViewById(R.id.ActivityAnalysisResult_Button_4);
		mButtonResult[4] = (Button)findViewById(R.id.ActivityAnalysisResult_Button_5);

		// Set
		mExtraDrawableButtonConfirm.setOnClickListener(mOnClickListener);

		mButtonNext.setOnClickListener(mOnClickListener);

		int nResultLength = mButtonResult.length;

		for( int i = 0; i < nResultLength; i++ )
		{
			mButtonResult[i].setOnClickListener(mOnClickListener);
		}

		// Kept hidden until startAnimationView makes it visible together with the scale-in
		// animation.
		mLinearLayoutLayout.setVisibility(View.INVISIBLE);

		// Temp file
		mStrAnalysisFilePath = mRioFileIO.getExternalAppFileDirectory() + "/cryingbebe_temp.pcm";

		// The screen opens on step 1; the Next button swaps to step 2.
		mLinearLayoutStep[0].setVisibility( View.VISIBLE );
		mLinearLayoutStep[1].setVisibility( View.GONE );
	}

	// Set rolling view size (banner ratio 960 x 152)
	private void setRollingViewSize()
	{
		mRollingWidth = RioDisplay.getDisplayWidth(this);

		// Keeps the 960:152 banner ratio; for example, a width of 1080 gives 1080 * 152 / 960 =
		// 171 pixels.
		int nHeight = (int)(mRollingWidth * 152.0F / 960.0F);

		// Set
		RioWidget.setHeight(mFrameLayoutSizeSame, nHeight);
		RioWidget.setHeight(mViewPagerRolling, nHeight);
	}

	// Get analysis result
	private void getAnalysisResult()
	{
		mAnalysisResult = getIntent().getIntExtra("analysis_result", 0);
	}

	// Set result image
	private void setResultImage()
	{
		// -1 removes the background; any other value indexes the seven-entry mResultBackground
		// array.
		if( mAnalysisResult != -1 )
		{
			mLinearLayoutResult.setBackgroundResource(mResultBackground[mAnalysisResult]);
		}
		else		// null
		{
			mLinearLayoutResult.setBackgroundDrawable(null);
		}
	}

	/*
	 * Start animation view
	 */
	private void startAnimationView()
	{
		Animation animationScale = AnimationUtils.loadAnimation(this, R.anim.scale_show);

		mLinearLayoutLayout.setVisibility(View.VISIBLE);
		mLinearLayoutLayout.clearAnimation();
		mLinearLayoutLayout.startAnimation(animationScale);
	}

	/*
	 * Start animation view finish
	 */
	private void startAnimationViewFinish()
	{
		// mIsAnimming is set once and never cleared, so only the first close request animates and
		// later clicks do nothing.
		if( !mIsAnimming )
		{
			Animation animationScale = AnimationUtils.loadAnimation(this, R.anim.scale_hide);

			animationScale.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// The activity finishes only after the hide animation ends, so the layout
					// stays on screen while it shrinks.
					mLinearLayoutLayout.setVisibility(View.INVISIBLE);

					mIsFinished = true;

					finish();
				}
			});

			mIsAnimming = true;
			mLinearLayoutLayout.clearAnimation();
			mLinearLayoutLayout.startAnimation(animationScale);
		}
	}

	private void startFileUploadService()
	{
		if( !mIsUploading )
		{
			// Stop service
			boolean isRunService = false;
			ActivityManager activityManager = (ActivityManager)getSystemService( Context.ACTIVITY_SERVICE );

			// Looks for a running ExtraFileUploadService by class name, so any running instance
			// can be stopped before a new one starts with the new extras.
			List<ActivityManager.RunningServiceInfo> listServiceInfo = activityManager.getRunningServices( Integer.MAX_VALUE );

			for( int i = 0; i < listServiceInfo.size(); i++ )
			{
				ActivityManager.RunningServiceInfo runningServiceInfo = listServiceInfo.get( i );

				String strService = ExtraFileUploadService.class.getName();
				if( strService.equals( runningServiceInfo.service.getClassName() ) == true )
					isRunService = true;
			}

			if( isRunService == true )
				stopService( new Intent( this, ExtraFileUploadService.class ) );

			// Upload
			Intent extraFileUploadIntent = new Intent(this, ExtraFileUploadService.class);
			// The service receives the model's index, the user's answer (0 to 5) and the path of
			// the temp recording.
			extraFileUploadIntent.putExtra("analysis_result", mAnalysisResult);
			extraFileUploadIntent.putExtra("analysis_user_result", mUserResult);
			extraFileUploadIntent.putExtra("analysis_result_file", mStrAnalysisFilePath);
			startService(extraFileUploadIntent);

			mIsUploading = true;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Backing out counts as "no user answer", just like the confirm button.
		mUserResult = 0;

		mIsFinished = true;

		startFileUploadService();

		// Finish animation
		startAnimationViewFinish();

		// The default back handling runs right after the upload and the hide animation have been
		// started.
		super.onBackPressed();
	}

	/**
	 * OnPause
	 */
	@Override
	protected void onPause()
	{
		// The slide-out transition applies only when the activity is closing, not on an ordinary
		// pause.
		if( mIsFinished == true )
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);

		super.onPause();
	}

	/**
	 * OnDestroy
	 */
	@Override
	protected void onDestroy()
	{
		// Drops the pending tick; the handler reschedules itself every second, and only this
		// removal stops it.
		mRollingHandler.removeMessages(0);

		// Destroy
		RioRecycle.recursiveRecycle(getWindow().getDecorView());

		// GC
		System.gc();

		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// The banner is requested once the window first has focus, after the layout has been
		// drawn.
		if( hasFocus == true )
		{
			if( mIsFirst == true )
			{
				getRolling();

				mIsFirst = false;
			}
		}

		super.onWindowFocusChanged(hasFocus);
	}

	// Rolling
	private void getRolling()
	{
		RioJson rioJson = new RioJson();
		WebScheduler webScheduler = new WebScheduler(this);

		// Request parameters select the rolling-banner mode and the banner board.
		rioJson.add( new RioJsonItemEx("mode", "rolling_banner") );
		rioJson.add( new RioJsonItemEx("bo_table", "crying_end_banner") );

		webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener()
		{
			@Override
			public void onSuccess(int nStateCode, String strResponse)
			{
				switch( nStateCode )
				{
				// Only state code 100 is handled; any other code leaves the placeholder frame as
				// laid out.
				case 100 :
					// An answer that comes after onDestroy starts no banner timer.
					if( !isDestroyed() )
						responstRolling(strResponse);
					break;
				}
			}

			@Override
			public void onFinish()
			{
			}

			@Override
			public void onStart()
			{
			}
		});

		webScheduler.runScheduler("https://www.babyapp.example/api/?", rioJson);
	}

	private void responstRolling(String strResponse)
	{
		try
		{
			ArrayList<RollingItemEx> listRollingItem = new ArrayList<RollingItemEx>();

			// A return of -1, a value of 0 or less, or any exception all show the same-size
			// placeholder frame and hide the pager.
			int nGetJsonResult = RioParser.getJsonObject(strResponse, listRollingItem, new TypeToken<List<RollingItemEx>>(){});

			if( nGetJsonResult == -1 )
			{
				mFrameLayoutSizeSame.setVisibility(View.VISIBLE);
				mViewPagerRolling.setVisibility(View.GONE);
			}
			else if( nGetJsonResult > 0 )
			{
				// Banner entries come from the result list of the first parsed item.
				int nListSize = listRollingItem.get(0).getResult().size();
				if( nListSize > 0 )
				{
					DecodeUTF8.decodeBoardListContent(listRollingItem.get(0).getResult());
					mArrayListRollingItemEx.clear();
					for( int i = 0; i < nListSize; i++ )
					{
						// Keeps only entries whose first attached file has a non-null, non-empty
						// file name; the rest are dropped.
						if( listRollingItem.get(0).getResult().get(i).getWrFile() != null && listRollingItem.get(0).getResult().get(i).getWrFile().size() > 0 )
						{
							if( listRollingItem.get(0).getResult().get(i).getWrFile().get(0).getBfFile() != null &&
								!"".equals(listRollingItem.get(0).getResult().get(i).getWrFile().get(0).getBfFile()) )
							{
								mArrayListRollingItemEx.add(listRollingItem.get(0).getResult().get(i));
							}
						}
					}

					// The pager is shown even if every entry was filtered out.
					addRolling();

					mFrameLayoutSizeSame.setVisibility(View.GONE);
					mViewPagerRolling.setVisibility(View.VISIBLE);
				}
				else
				{
					mArrayListRollingItemEx.clear();
					mFrameLayoutSizeSame.setVisibility(View.VISIBLE);
					mViewPagerRolling.setVisibility(View.GONE);
				}
			}
			else
			{
				mArrayListRollingItemEx.clear();
				mFrameLayoutSizeSame.setVisibility(View.VISIBLE);
				mViewPagerRolling.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			mFrameLayoutSizeSame.setVisibility(View.VISIBLE);
			mViewPagerRolling.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one LinearLayout per kept entry, with the first one darker (0xAA000000) and the rest
	 * 0x55000000, holds them in mArrayPageItemEx for onPageSelected to recolor, then attaches the
	 * adapter and starts the timer.
	 */
	private void addRolling()
	{
		int nLen = mArrayListRollingItemEx.size();
		for( int i = 0; i < nLen; i++ )
		{
			LinearLayout linearLayout = new LinearLayout(this);
			
			if( i == 0 )
			{
				linearLayout.setBackgroundColor(0xAA000000);
			}
			else
			{
				linearLayout.setBackgroundColor(0x55000000);
			}
			
			mArrayPageItemEx.add(linearLayout);
		}

		mExtraRollingAdapter = new ExtraRollingAdapter(getSupportFragmentManager(), mArrayListRollingItemEx, mRollingWidth, R.layout.fragment_rolling, R.id.FragmentRolling_ImageView_Image, false, this);
		mViewPagerRolling.setAdapter(mExtraRollingAdapter);

		// The first tick comes after 100 ms; each later tick is one second apart.
		mRollingHandler.sendEmptyMessageDelayed(0, 100);
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageSelected(int position)
		{
			// Recolors the page items so only the selected position gets the darker background.
			mRollingIndex = position;

			int nIndexLen = mArrayListRollingItemEx.size();

			for( int i = 0; i < nIndexLen; i++ )
			{
				if( i == position )
				{
					mArrayPageItemEx.get(i).setBackgroundColor(0xAA000000);
				}
				else
				{
					mArrayPageItemEx.get(i).setBackgroundColor(0x55000000);
				}
			}

			// Resetting the count gives a page the user just swiped to a full five seconds.
			mTimerCount = 0;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged( int state )
		{
		}
	};

	private Handler mRollingHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			synchronized (msg)
			{
				if( msg.what == 0 )
				{
					mTimerCount++;

					if( mTimerCount == 5 )
					{
						// Wraps at the end; for example, with 3 entries and index 2, 2 + 1 == 3
						// sets the index to -1, so setCurrentItem(0) is called.
						if( ( mRollingIndex + 1 ) == mArrayListRollingItemEx.size() )
							mRollingIndex = -1;

						mViewPagerRolling.setCurrentItem(mRollingIndex + 1, true);

						mTimerCount = 0;
					}

					// Reschedules itself every 1000 ms whatever happened, until onDestroy removes
					// message 0.
					mRollingHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};
}

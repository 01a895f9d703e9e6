/*
 * Shows a full-screen chooser and finishes with a result code that names the tapped option: 1 for
 * the content button, 2 for album and 3 for camera. Tapping the surrounding layout or pressing
 * back closes it without setting a result, so the caller gets the Activity default of
 * RESULT_CANCELED. Each way out sets mIsFinished so onPause plays the slide-out transition.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.belvevel.util.RioRecycle;

public class ActivityWriteSelect extends Activity 
{
	@SuppressWarnings("unused")
	private final String TAG = ActivityWriteSelect.class.getSimpleName();
	@SuppressWarnings("unused")
	private final boolean DEBUG = false;
	
	private LinearLayout mLinearLayoutLayout = null;
	
	private boolean mIsFinished = false;
	
	private ExtraDrawableButton mExtraDrawableButtonConetnt = null;
	private ExtraDrawableButton mExtraDrawableButtonFromAlbum = null;
	private ExtraDrawableButton mExtraDrawableButtonFromCamera = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setContentView(R.layout.activity_write_select);
		
		setScreenOrientationPortrait();
		
		initialize();
	}
	
	private void setScreenOrientationPortrait()
	{
		try
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (final IllegalStateException e) 
		{
		}
	}
	
	private void initialize()
	{	
		mLinearLayoutLayout = (LinearLayout)findViewById(R.id.ActivityWriteSelect_Layout);
		mExtraDrawableButtonFromCamera = (ExtraDrawableButton)findViewById(R.id.ActivityWriteSelect_ExtraDrawableButton_FromCamera);
		mExtraDrawableButtonFromAlbum = (ExtraDrawableButton)findViewById(R.id.ActivityWriteSelect_ExtraDrawableButton_FromAlbum);
		mExtraDrawableButtonConetnt = (ExtraDrawableButton)findViewById(R.id.ActivityWriteSelect_ExtraDrawableButton_Content);
		
		mLinearLayoutLayout.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonFromCamera.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonFromAlbum.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonConetnt.setOnClickListener(mOnClickListener);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The clickable buttons take their own taps, so the layout's branch runs only for
			// touches outside them.
			if( v == mLinearLayoutLayout )
			{
				mIsFinished = true;
				finish();
			}
			else if( v == mExtraDrawableButtonConetnt )
			{
				setSelect(1);
			}
			else if( v == mExtraDrawableButtonFromAlbum )
			{
				setSelect(2);
			}
			else if( v == mExtraDrawableButtonFromCamera )
			{
				setSelect(3);
			}
		}
	};
	
	private void setSelect(final int select)
	{
		// The choice itself is the result code; 1 matches RESULT_FIRST_USER, and none of the three
		// equals RESULT_OK or RESULT_CANCELED.
		setResult( select );
		mIsFinished = true;
		finish();
	}
	
	@Override
	protected void onDestroy() 
	{	
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{
		mIsFinished = true;
		super.onBackPressed();
	}

	@Override
	protected void onPause() 
	{
		if(mIsFinished)
		{
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		}
		
		super.onPause();
	}

}

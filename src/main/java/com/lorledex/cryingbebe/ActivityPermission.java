/*
 * Shows a permission notice with a single confirm button; both that button and the back key finish
 * the activity with RESULT_OK.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ActivityPermission extends Activity
{	
	private final String TAG = ActivityPermission.class.getSimpleName();
	private final boolean DEBUG = false;
	
	private Button mButtonConfirm = null;
	
	@Override
	public void onBackPressed()
	{
		// Back also reports RESULT_OK, so the caller receives the same result as from the confirm
		// button.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission);
		
		setScreenOrientationPortrait();
		
		initialize();
	}
	
	private void setScreenOrientationPortrait()
	{
		try 
		{
			// Swallowing the IllegalStateException some platform versions throw lets onCreate
			// still complete.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // this fixes the orientation
		}
		catch (IllegalStateException isE)
		{
		}
	}
	
	private void initialize()
	{
		mButtonConfirm = (Button)findViewById(R.id.ActivityPermission_Confirm_Button);
		mButtonConfirm.setOnClickListener(mOnClickListener);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == mButtonConfirm)
			{
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	};
}

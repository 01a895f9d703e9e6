/*
 * Presents a choice screen whose two buttons return a result to the calling activity and close it:
 * the load button returns 13 and the new button returns 14. Tapping the surrounding layout closes
 * the screen without setting a result. mIsFinished is set on every exit path so onPause plays the
 * slide-out animation.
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

public class ActivityPhotobookCreateSelect extends Activity{
	 
	// ---------- Constants ----------
	private final String TAG = ActivityPhotobookCreateSelect.class.getSimpleName(); 
	private final boolean DEBUG = false;
	
	// ---------- Variables ----------
	private LinearLayout mLinearLayoutLayout = null;
		
	private ExtraDrawableButton mExtraDrawableButtonLoadSelect = null;
	private ExtraDrawableButton mExtraDrawableButtonNewSelect = null;
	
	/**
	 * Set before every finish and on back press; onPause reads it to choose the exit animation.
	 */
	private boolean mIsFinished = false;
	
	// ---------- Constructor ----------
	public ActivityPhotobookCreateSelect() {
		
	}
	
	// ---------- Override method ----------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, otherwise the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_photobook_create_select);
	
		setScreenOrientationPortrait();
		
		initialize();					
	} // End onCreate()
	
	private void setScreenOrientationPortrait() {
		try{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}catch(IllegalStateException e){
		} // End try() ~ catch()		
	} // End setScreenOrientationPortrait()
	
	@Override
	protected void onDestroy() {		
		
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		
		System.gc();
		super.onDestroy();
	} // End onDestroy()
		
	@Override
	public void onBackPressed() {
		mIsFinished = true;
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		if(mIsFinished) {
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		}
		
		super.onPause();
	} // End onPause()
	
	// ---------- User-defined method ----------
	private void initialize() {
		mLinearLayoutLayout = 				(LinearLayout) findViewById(R.id.ActivityPhotobookCreateSelect_Layout);
				
		mExtraDrawableButtonNewSelect = 	(ExtraDrawableButton) findViewById(R.id.ActivityPhotobookCreateSelect_ExtraDrawableButton_New_Select);
		mExtraDrawableButtonLoadSelect = 	(ExtraDrawableButton) findViewById(R.id.ActivityPhotobookCreateSelect_ExtraDrawableButton_Load_Select);
				
		// The outer layout shares the buttons' listener, so a tap outside the buttons dismisses
		// the screen.
		mLinearLayoutLayout.setOnClickListener(mOnClickListener);
		
		mExtraDrawableButtonNewSelect.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonLoadSelect.setOnClickListener(mOnClickListener);
	} // End initialize()
	
	private void setSelect(int resultCode) {
		// The result has to be set before finish so the caller receives it in onActivityResult.
		setResult(resultCode);
		mIsFinished = true;
		
		finish();
	}
	
	// ---------- Inner & Anonymouse class ----------
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == mLinearLayoutLayout) {
				mIsFinished = true;
				// No setResult is called here, so the caller gets the default canceled result.
				finish();
				
			} 
			else if(v == mExtraDrawableButtonLoadSelect) {
				setSelect(13);
				
			} 
			else if(v == mExtraDrawableButtonNewSelect) {
				setSelect(14);
				
			}
		} // End onClick()
	}; // End OnClickListener()
	
}

/*
 * Reparents the activity's first content view inside this FrameLayout and lays a RelativeLayout
 * over it holding a button and a small badge image. The setters must be called before
 * initialize(), because it reads the activity, background id and size once. A tap on the button
 * calls the action listener and then toggles the sliding menu. The badge is shown with a looping
 * bob only while any of three stored integer counts is positive. setAnimation re-checks the counts
 * on each refresh broadcast, through a receiver registered in initialize() and unregistered on
 * detach.
 */
package com.lorledex.cryingbebe.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorledex.cryingbebe.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioWidget;

public class ExtraActionButton extends FrameLayout {
	/**
	 * Must be set before initialize(), which takes this activity's content view and moves it under
	 * this view.
	 */
	private Activity							mActivity					= null;
	private SlidingMenu							mSlidingMenu				= null;
	private OnActionClickListener				mOnActionClickListener 		= null;
	
	private Button								mButton						= null;
	private ImageView							mImageView					= null;
	private BroadcastReceiver					mBroadcastReceiver			= null;
	
	/**
	 * These three values are read only inside initialize(), so changing them afterwards has no
	 * effect on the built button.
	 */
	private int									nButtonResourceId;
	private int									nButtonWidth;
	private int									nButtonHeight;
	
	public interface OnActionClickListener{
		public void onClick();
	}
	
	public ExtraActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExtraActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtraActionButton(Context context) {
		super(context);
	}
	
	public void setOnActionClickListener(OnActionClickListener listener) {
		mOnActionClickListener = listener;
	}
	
	public void setSlidingMenu(SlidingMenu slidingMenu) {
		mSlidingMenu = slidingMenu;
	}
	
	public void setActivity(Activity activity){
		mActivity = activity;
	}
	
	public void setButtionImageResource(int id){
		nButtonResourceId = id;
	}
	
	public void setButtonWidth(int width){
		nButtonWidth = width;
	}
	
	public void setButtonHeight(int height){
		nButtonHeight = height;
	}
	
	public void initialize(){
		// Overlay container that fills the frame; it is added after the original content so the
		// FrameLayout draws it on top.
		RelativeLayout	relativeLayout	= new RelativeLayout(getContext());
		relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
	    mButton = new Button(getContext());
		mButton.setBackgroundResource(nButtonResourceId);
		mButton.setOnClickListener(mOnClickListener);
		
		mImageView = new ImageView(getContext());
		mImageView.setImageResource(R.drawable.ic_new);
		
		relativeLayout.addView(mButton);
		relativeLayout.addView(mImageView);
		
		RioWidget.setWidth(mButton, nButtonWidth);
	    RioWidget.setHeight(mButton, nButtonHeight);
	    
	    // Wrap the activity's content view so the button floats above it
	    ViewGroup viewGroup = (ViewGroup) mActivity.findViewById(android.R.id.content);
	    // Only the first child of the content frame is moved, so the activity must have set its
	    // content view before this runs.
	    View view = viewGroup.getChildAt(0);
	    // The child is removed first because an Android view can have only one parent, and adding
	    // it elsewhere while attached throws.
	    viewGroup.removeView(view);
	    viewGroup.addView(this);

		// The order matters: the content goes in first and the overlay second, so the overlay is
		// drawn above it.
		this.addView(view);
		this.addView(relativeLayout);
		
		// The badge is a 20 dp square, for example 40 px at a display density of 2.0.
		int nWidth = (int) RioDisplay.convertDpToPixel(getContext(), 20.0f);
		int nHeight = nWidth;
		
		RioWidget.setSize(mImageView, nWidth, nHeight);
	    // The left margin of buttonWidth minus badgeWidth lines up the badge's right edge with the
	    // button's right edge, and the top margin is a third of its height. With a 120 px button
	    // and a 40 px badge that gives left 80 and top 13, since 40/3.0 is truncated.
	    RioWidget.setMargin(mImageView, nButtonWidth-nWidth, (int) (nHeight/3.0f), 0, 0);
	    
	    mImageView.setVisibility(View.INVISIBLE);
	    
	    // mImageView already exists at this point, and setAnimation needs it in both of its
	    // branches.
	    registerBroadcastReceiver();
	    setAnimation();
	}
	
	public void setAnimation(){
		int nMnCount = RioPreferences.readInteger(getContext(), "mn_count");
		int nFnCount = RioPreferences.readInteger(getContext(), "fn_count");
		int nNfCount = RioPreferences.readInteger(getContext(), "nf_count");
		
		// A positive value in any one of the three counts shows the badge; if all three are zero
		// or less, its animation is cleared and it is hidden.
		if(nMnCount > 0 || nFnCount > 0 || nNfCount > 0){
			// Three sine cycles fit into each 800 ms run, so the badge swings between -5 and +5 px
			// on the y axis rather than only 0 to 5.
			CycleInterpolator interpoloate = new CycleInterpolator(3f);
			
			TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 5.0f);  
			translateAnimation.setDuration(800);  
			translateAnimation.setStartOffset(500);  
			// The animation runs until the else branch calls clearAnimation on a later refresh.
			translateAnimation.setRepeatCount(Animation.INFINITE);
			translateAnimation.setRepeatMode(Animation.REVERSE);
			translateAnimation.setInterpolator(interpoloate);
			
			mImageView.setVisibility(View.VISIBLE);
			mImageView.startAnimation(translateAnimation);
		}else{
			mImageView.clearAnimation();
			mImageView.setVisibility(View.INVISIBLE);
		}
	}
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == mButton){
				// The listener is called before the menu toggles; either one may be null and is
				// then skipped.
				if(mOnActionClickListener != null) mOnActionClickListener.onClick();
				if(mSlidingMenu != null) mSlidingMenu.toggle();
			}
		}
	};
	
	private void registerBroadcastReceiver(){
    	mBroadcastReceiver = new BroadcastReceiver(){
    		@Override
    		public void onReceive(Context context, Intent intent) {
    			final String action = intent.getAction();
    			
    			if(action.equals("aco.cryingbebe.action.REFRESH")){
    				setAnimation();
    			}
    		}
    	};
    	
    	IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("aco.cryingbebe.action.REFRESH");
        // It is registered on the view's context, the same context that unregisters it in
        // onDetachedFromWindow.
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);
    }
	
	@Override
	protected void onDetachedFromWindow() {
		// The null check covers a view that is detached without initialize() ever having run.
		if(mBroadcastReceiver != null) getContext().unregisterReceiver(mBroadcastReceiver);
		super.onDetachedFromWindow();
	}
}

/*
 * Builds its whole layout in code at construction: a full-window RelativeLayout centres a vertical
 * LinearLayout that stacks the spinner over the message. The window is made transparent, so only
 * the inner box is seen, styled by setBackgroundResource. setText reveals the message; without it
 * only the spinner shows.
 */
package com.belvevel.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioWidget;

/**
 * A busy indicator: an indeterminate spinner with an optional message, in a box centred on a
 * transparent window. Built like RioProgressBarDialog, without the progress value.
 */
public class RioProgressDialog	extends Dialog {
	private final String TAG = "RioProgressDialog";
	private final boolean DEBUG = false;
	
	private LinearLayout mLinearLayoutInner = null;

	private TextView mTextView = null;

	private ProgressBar mProgress = null;
	
	public RioProgressDialog(Context context) {
		super(context);
		
		initialize();
	}
	
	/**
	 * The title feature must be requested before setContentView, or Android throws an
	 * AndroidRuntimeException.
	 */
	private void initialize() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayout() , new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	private RelativeLayout getLayout() {
		RelativeLayout.LayoutParams rateLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  

		RelativeLayout layoutOuter = new RelativeLayout(getContext());

		mLinearLayoutInner = new LinearLayout(getContext());  
		// The default ProgressBar style is the indeterminate spinner.
		mProgress = new ProgressBar(getContext());  
		mTextView = new TextView(getContext());  
		
		// 15 dp is 30 px on a 2.0 density screen; it is the margin around the spinner and the
		// text, except above the text, which gets a third of it (10 px).
		int top_bottom_padding = (int) RioDisplay.convertDpToPixel(getContext(), 15);
	
		rateLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rateLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mLinearLayoutInner.setOrientation(LinearLayout.VERTICAL);  
		mLinearLayoutInner.addView(mProgress, progressLayoutParams); 
		mLinearLayoutInner.addView(mTextView, textLayoutParams); 

		// Gravity set after addView still takes effect: the views keep these same params objects
		// and read them at layout.
		progressLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		
		// LinearLayout.LayoutParams is a MarginLayoutParams, so setMargin writes the margins into
		// the same objects and the gravity set above stays.
		RioWidget.setMargin(mProgress, top_bottom_padding, top_bottom_padding, top_bottom_padding, top_bottom_padding);
		RioWidget.setMargin(mTextView, top_bottom_padding, (int)(top_bottom_padding / 3.0f), top_bottom_padding, top_bottom_padding);

		// On a 1080 px wide screen at density 2.0 the message may be at most 1080 - 40 = 1040 px
		// wide; longer text wraps.
		mTextView.setMaxWidth(RioDisplay.getDisplayWidth(getContext()) - (int) RioDisplay.convertDpToPixel(getContext(), 20));

		// The message stays hidden until setText first supplies text.
		mTextView.setVisibility(View.GONE);

		mTextView.setGravity(Gravity.CENTER);

		mProgress.setIndeterminate(true);

		layoutOuter.addView(mLinearLayoutInner, rateLayoutParams);

		return layoutOuter;
	}
	
	/**
	 * Once shown, the message stays visible for later calls; there is no way back to spinner only.
	 */
	public void setText(String message) {
		mTextView.setVisibility(View.VISIBLE);
		mTextView.setText(message);
	}
	
	public void setBackgroundResource(int resid) {
		// Styles the inner box; the dialog window stays transparent.
		mLinearLayoutInner.setBackgroundResource(resid);
	}
}

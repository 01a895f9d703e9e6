/*
 * Builds a title-less dialog with a transparent window that shows a centred panel holding a
 * horizontal progress bar over an optional message. getLayout creates the panel in code during
 * construction, so every setter below can be called right after the constructor. Progress is kept
 * on a 0 to 100 scale and converted from any value and maximum. The message view stays hidden
 * until text is set, and the background setters style the inner panel rather than the window.
 */
package com.belvevel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvevel.android.lib.R;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioWidget;

public class RioProgressBarDialog	extends Dialog {
	private final String TAG = "RioProgressBarDialog";
	private final boolean DEBUG = false;
	
	private LinearLayout mLinearLayoutInner = null;

	private TextView mTextView = null;
	

	private ProgressBar mProgress = null;
	
	public RioProgressBarDialog(Context context) {
		super(context);
		
		initialize();
	}

	public RioProgressBarDialog(Context context, int theme) {
		super(context, theme);

		initialize();
	}

	protected RioProgressBarDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		initialize();
	}
	
	private void initialize() {
		// The window feature has to be requested before setContentView adds content, or the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayout() , new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// With the window background transparent, the panel's own background is the only visible
		// backdrop.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	private RelativeLayout getLayout() {
		RelativeLayout.LayoutParams rateLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  

		RelativeLayout layoutOuter = new RelativeLayout(getContext());

		mLinearLayoutInner = new LinearLayout(getContext());  
		mProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);  
		mTextView = new TextView(getContext());  
		
		// 15 dp converted to pixels, used for the margins around both children.
		int top_bottom_padding = (int) RioDisplay.convertDpToPixel(getContext(), 15);
	
		rateLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rateLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);


		mLinearLayoutInner.setOrientation(LinearLayout.VERTICAL);  
		mLinearLayoutInner.addView(mProgress, progressLayoutParams); 
		mLinearLayoutInner.addView(mTextView, textLayoutParams); 

		progressLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		
		RioWidget.setMargin(mProgress, top_bottom_padding, top_bottom_padding, top_bottom_padding, top_bottom_padding);
		// The message gets a third of the margin on top, 5 dp, so it sits close under the bar.
		RioWidget.setMargin(mTextView, top_bottom_padding, (int)(top_bottom_padding / 3.0f), top_bottom_padding, top_bottom_padding);

		// Caps the message at the display width less 20 dp, so long text wraps instead of running
		// off screen.
		mTextView.setMaxWidth(RioDisplay.getDisplayWidth(getContext()) - (int) RioDisplay.convertDpToPixel(getContext(), 20));

		// Hidden until setText is called, so a dialog without a message shows only the bar.
		mTextView.setVisibility(View.GONE);

		mTextView.setGravity(Gravity.CENTER);

		
		Drawable drawable = getContext().getResources().getDrawable(R.drawable.seek_bar);

		mProgress.setProgressDrawable(drawable);
		
		// The bar always runs from 0 to 100; setProgress converts its input to this percentage.
		mProgress.setMax(100);
		
		mProgress.setProgress(0);

		layoutOuter.addView(mLinearLayoutInner, rateLayoutParams);

		return layoutOuter;
	}

	public void SetIndeterminateDrawable(Drawable drawable) {
		mProgress.setIndeterminateDrawable(drawable);
	}
	
	public void setProgress(int value, int max) {
		mProgress.setVisibility(View.VISIBLE);
		// Converts to a percentage with float division and truncation: value 3 of max 12 gives 25,
		// and 1 of 3 gives 33.
		mProgress.setProgress((int) (((float) value / (float) max) * 100.0f));
	}
	
	public void setText(String message) {
		mTextView.setVisibility(View.VISIBLE);
		mTextView.setText(message);
	}
	
	public void setTextSize(float textSize) {
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}
	
	public void setTextColor(int color) {
		mTextView.setTextColor(color);
	}
	
	@SuppressWarnings("deprecation")
	public void setBackgroundResource(int resid) {
		// Backgrounds go on the inner panel, since the window itself is transparent.
		mLinearLayoutInner.setBackgroundResource(resid);
	}
	
	@SuppressWarnings("deprecation")
	public void setBackgroundDrawable(Drawable d) {
		mLinearLayoutInner.setBackgroundDrawable(d);
		mLinearLayoutInner.invalidate();
	}
		
	@SuppressWarnings("deprecation")
	public void setBackgroundColor(int color) {
		mLinearLayoutInner.setBackgroundColor(color);
	}
}

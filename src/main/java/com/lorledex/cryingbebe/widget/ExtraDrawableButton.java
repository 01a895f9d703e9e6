/*
 * Replaces a button's bitmap or nine-patch background with a press-sensitive StateListDrawable
 * made from a normal copy and a darkened copy of the same bitmap. The replacement is built once
 * the button is visible, either on its first window-focus gain or on a setVisiable(VISIBLE) call.
 * It is skipped when the background is already a StateListDrawable, which stops it from being
 * built twice. ExtraButtonDraw both runs the build and wraps each state bitmap, forwarding draw,
 * opacity, alpha and bounds to the wrapped drawable.
 */
package com.lorledex.cryingbebe.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.belvevel.util.RioWidget;

public class ExtraDrawableButton extends Button {
	private final String		TAG						= "ExtraDrawableButton";
	private final boolean		DEBUG					= false;
	
	/**
	 * A single helper created with no wrapped drawable; it is used only to call
	 * setButtonBackgroundDrawable.
	 */
	private ExtraButtonDraw		mExtraButtonDraw		= null;
	private boolean				mIsFirst				= true;

	public ExtraDrawableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public ExtraDrawableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public ExtraDrawableButton(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		mExtraButtonDraw = new ExtraButtonDraw();
	}

	private class ExtraButtonDraw extends Drawable {
		private final String	TAG		= "ExtraButtonDraw";
		private final boolean	DEBUG	= false;

		private Drawable		mDrawable;

		/**
		 * Used for the two state entries in makeClickDrawable, wrapping the normal bitmap and the
		 * darkened bitmap.
		 */
		public ExtraButtonDraw(Drawable drawable) {
			mDrawable = drawable;
		}

		public ExtraButtonDraw() {
		}

		@Override
		public void draw(Canvas canvas) {
			mDrawable.draw(canvas);
		}

		@Override
		public int getOpacity() {
			return mDrawable.getOpacity();
		}

		@Override
		public void setAlpha(int alpha) {
			mDrawable.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public void setBounds(Rect bounds) {
			mDrawable.setBounds(bounds);
		}

		/**
		 * getVisiable, getWidth and getHeight here belong to the outer button, not to view; every
		 * call shown passes that same button.
		 */
		public void setButtonBackgroundDrawable(View view) {
			// Skipped while hidden or once built; setVisiable builds it after making the view visible.
			if ((getVisiable() != View.INVISIBLE) && (getVisiable() != View.GONE)
					&& !(view.getBackground() instanceof StateListDrawable)) {
				try {
					// If the background is not a BitmapDrawable, this cast throws and control
					// moves to the catch branch.
					Bitmap bitmap = ((BitmapDrawable) view.getBackground()).getBitmap();
					view.setBackgroundDrawable(makeClickDrawable(view.getResources(), bitmap));

				} catch (Exception e) {
					// Not a bitmap background: render the nine-patch into a bitmap instead
					int nWidth = getWidth();
					int nHeight = getHeight();

					if ((nWidth <= 0) || (nHeight <= 0)) {
						// A measure spec of 0 means UNSPECIFIED with size 0, so the view reports
						// its natural size.
						view.measure(0, 0);
						nWidth = view.getMeasuredWidth();
						nHeight = view.getMeasuredHeight();
					}

					// Any background that is neither a bitmap nor a nine-patch fails this cast
					// inside the catch, and that exception propagates.
					NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) view.getBackground();

					Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);

					ninePatchDrawable.setBounds(0, 0, nWidth, nHeight);
					ninePatchDrawable.draw(canvas);

					view.setBackgroundDrawable(makeClickDrawable(view.getResources(), bitmap));

					RioWidget.setWidth(view, nWidth);
					RioWidget.setHeight(view, nHeight);
				}
			}
		}

		private Drawable makeClickDrawable(Resources resources, Bitmap bitmap) {
			BitmapDrawable normal   = new BitmapDrawable(resources, bitmap);
			
			ExtraButtonDraw nor		= new ExtraButtonDraw(normal);
            
            Drawable darkNormal 	= new BitmapDrawable(resources, bitmap);
            // Each RGB channel is multiplied by 0xcc/0xff, about 0.8, and blue gets +1 added; for
            // example red 200 becomes 200*204/255 = 160.
            darkNormal.setColorFilter(new LightingColorFilter(0xffcccccc, 1));
            
            ExtraButtonDraw dar     = new ExtraButtonDraw(darkNormal);

			// Create the state list drawable
			StateListDrawable states = new StateListDrawable();

			// Only the pressed flag decides which entry matches, so the two entries cover every
			// state.
			states.addState(new int[] { -android.R.attr.state_pressed }, nor);
			states.addState(new int[] { android.R.attr.state_pressed }, dar);

			return states;
		}
	}

	private int getVisiable() {
		return this.getVisibility();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The background can only be built once the view is laid out, so do it on the first focus.
		if (hasFocus && mIsFirst) {
			mExtraButtonDraw.setButtonBackgroundDrawable(this);
			mIsFirst = false;
		}
	}

	public void setVisiable(int nVisibility) {
		this.setVisibility(nVisibility);

		// Builds the background after showing, since the build is skipped while hidden.
		if (nVisibility == View.VISIBLE) {
			mExtraButtonDraw.setButtonBackgroundDrawable(this);
		}
	}
}

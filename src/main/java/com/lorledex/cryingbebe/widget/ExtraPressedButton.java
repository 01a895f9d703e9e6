/*
 * Switches its own text color and background between a pressed look and a normal look from a touch
 * listener, which returns false so that the usual Button click handling still runs. ACTION_DOWN
 * always applies the pressed look. On up or cancel the normal look comes back only when the touch
 * ends outside the bounds, and only while setOnClick(true) has not been called.
 */
package com.lorledex.cryingbebe.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lorledex.cryingbebe.R;

public class ExtraPressedButton extends Button {
	private final String	TAG			= "ExtraPressedButton";
	private final boolean	DEBUG		= false;
	
	/**
	 * While this is true, up and cancel never restore the normal look; it comes back only when
	 * onPressed(false) is called.
	 */
	private boolean			mIsClick	= false;

	public ExtraPressedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public ExtraPressedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public ExtraPressedButton(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		setOnTouchListener(mOnTouchListener);
	}

	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				onPressed(true);
			} else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
				if (!mIsClick) {

					// The coordinates are relative to the view. With a width of 200, a release at
					// x=210 restores the normal look, while a release at x=150 keeps the pressed
					// look.
					float fX = event.getX();
					float fY = event.getY();

					int nWidth = getWidth();
					int nHeight = getHeight();

					boolean bisMove = false;

					// Released inside the button bounds
					if ((fX >= 0) && (fX <= nWidth) && (fY >= 0) && (fY <= nHeight)) {
						bisMove = true;
					}

					if (!bisMove) {
						onPressed(false);
					}
				}
			}

			// Returning false lets the event go on to the Button's own handling, so clicks still
			// fire.
			return false;
		}
	};

	public void setOnClick(boolean pressed) {
		mIsClick = pressed;
	}

	public void onPressed(boolean pressed) {
		if (pressed) {
			this.setTextColor(Color.WHITE);
			setBackgroundResource(R.drawable.bg_btn_04_pressed);
		} else {
			this.setTextColor(0xff2b409b);
			setBackgroundResource(R.drawable.bg_btn_04_normal);
		}
	}
}

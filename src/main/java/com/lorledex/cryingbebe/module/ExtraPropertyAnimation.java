/*
 * Animation that draws nothing itself. It uses the Animation timing and interpolator only to
 * produce a float mapped from start to end. It reports that value to the listener on every frame
 * and keeps the latest value for getNow.
 */
package com.lorledex.cryingbebe.module;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExtraPropertyAnimation extends Animation {
	
	private final String TAG = ExtraPropertyAnimation.class.getSimpleName();
	private final boolean DEBUG = false;

	private OnPropertyListener mOnPropertyListener = null;

	private float mStart = 0;
	private float mEnd = 0;
	private float mNow = 0;

	public ExtraPropertyAnimation(float start, float end, OnPropertyListener onPropertyListener) {
		this.mStart = start;
		this.mEnd = end;
		this.mOnPropertyListener = onPropertyListener;
	}

	/**
	 * Takes effect on the next frame, because applyTransformation reads the fields on every call.
	 */
	public void setStart(float start) {
		this.mStart = start;
	}

	public float getStart() {
		return mStart;
	}

	public void setEnd(float end) {
		this.mEnd = end;
	}

	public float getEnd() {
		return mEnd;
	}
	
	public float getNow(){
		return mNow;
	}

	public void setOnPropertyListener(OnPropertyListener onPropertyListener) {
		this.mOnPropertyListener = onPropertyListener;
	}

	public interface OnPropertyListener {
		public void onPropertyChanged(ExtraPropertyAnimation animation, float value);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		// Linear mapping of the interpolated fraction. For example, start 0, end 200 and
		// interpolatedTime 0.25 give 50. Interpolators that overshoot can give values outside
		// start..end.
		float value = mStart + interpolatedTime * (mEnd - mStart);
		mNow = value;

		if (mOnPropertyListener != null)
			mOnPropertyListener.onPropertyChanged(this, value);
	}
	
}

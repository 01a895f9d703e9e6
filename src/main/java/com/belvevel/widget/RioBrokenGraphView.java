/*
 * Draws sampled values as a red, anti-aliased polyline centred on the view's horizontal midline.
 * Callers feed samples through setPosition, which folds each group of mAvgPosition samples into
 * one point, either by averaging or by keeping the largest magnitude. In DYNAMIC range mode it
 * also widens the vertical scale to fit. onDraw joins the stored points starting at the left edge
 * of the centre line and scales Y by mMaxRange. Points are accepted only while their count does
 * not exceed the width cached on window focus, and restore clears them for a new run.
 */
package com.belvevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class RioBrokenGraphView extends View {
	private final String TAG = "RioBrokenGraphView";
	private final boolean DEBUG = false;

	private ArrayList <Point> mArrayDrawPoint = null;
	private Paint mDrawPaint = null;
	
	private int mViewWidth = 0;
	private int mViewHeight = 0;
	
	private float mPrevX = 0;
	private float mPrevY = 0;

	public static enum ERangeMode {
		DYNAMIC, STATIC
	}

	
	
	public static enum EMaxMode {
		AVERAGE, MAX
	}
	
	private ERangeMode mRangeMode = ERangeMode.DYNAMIC;
	
	private EMaxMode mMaxMode = EMaxMode.AVERAGE;

	private int mMaxRange = 0;
	
	private float mDrawLineGap = 0;

	/**
	 * Sum of samples (AVERAGE) or the sample with the largest magnitude (MAX) since the last
	 * emitted point; reset to 0 after each point.
	 */
	private long mCalValue = 0;
	
	private int mAvgPosition = 0;
	
	private boolean mIsDraw = true;
	
	public RioBrokenGraphView(Context context) {
		super(context);
		
			initialize();
	}
	
	public RioBrokenGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		initialize();
	}
	
	public RioBrokenGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initialize();
	}
	
	private void initialize() {
		mArrayDrawPoint = new ArrayList <Point>();
	
		mDrawPaint = new Paint();
		mDrawPaint.setColor(Color.RED);
		mDrawPaint.setAntiAlias(true);
		mDrawPaint.setStrokeCap(Cap.ROUND);	
	}

	public void restore() {
		if (mRangeMode == ERangeMode.DYNAMIC)
			mMaxRange = 0;
		
		mCalValue = 0;
		mAvgPosition = 0;
		mArrayDrawPoint.clear();
	}

	public void setRangeMode(ERangeMode mode) {
		mRangeMode = mode;
	}

	public void setMaxMode(EMaxMode mode) {
		mMaxMode = mode;
	}

	public void setMaxRange(int value) {
		// Stored doubled because drawCanvas maps mMaxRange/2 to the top edge: setMaxRange(100)
		// lets +100 reach the top and -100 the bottom.
		mMaxRange = value * 2;
	}

	/**
	 * Sets the sampling stride so that about value samples, widened by the line gap, fit across
	 * the view width; for example value 1000, gap 1 and width 500 give round(2000 / 500) = 4, so
	 * every fourth position yields a point.
	 */
	public void setMaxValue(int value) {
		// Integer division by the view width. A width of 0 makes this throw, and a small max
		// yields 0, which setPosition treats as a stride of 1.
		mAvgPosition = Math.round((value + getLineGap() * value) / getWidth());
	}

	public void setLineGap(float gap) {
		mDrawLineGap = gap;
	}

	public float getLineGap() {
		return mDrawLineGap;
	}

	public void setPosition(int position, int value) {
		int listCount = mArrayDrawPoint.size();
		
		// mViewWidth is 0 until the window gains focus, so before that only one point can be
		// stored; afterwards points stop being added once the count exceeds the width.
		if (listCount <= mViewWidth) {
			if (mMaxMode == EMaxMode.AVERAGE) {
				mCalValue += value;
			} else {
				if(mMaxMode == EMaxMode.MAX) {
					// Keeps the sign of the sample with the larger absolute value: after -50, a
					// sample of 30 leaves mCalValue at -50.
					long calValue = Math.abs(mCalValue);
					int tempValue = Math.abs(value);
					
					if (calValue < tempValue) {
						mCalValue = value;
					}
				}
			}
	
			// A point is emitted on position -1 or 0 or on every mAvgPosition-th sample.
			// An mAvgPosition of 0 is treated as a stride of 1.
			int avgPosition = Math.max(mAvgPosition, 1);
			if(position == -1 || (position == 0) || (position % avgPosition == 0)) {
				// With stride 4 and samples 10, 20, 30, 40 at positions 1 to 4, the point emitted
				// at position 4 gets 100 / 4 = 25.
				int resultValue = (int)(mMaxMode == EMaxMode.AVERAGE ? mCalValue / avgPosition : mCalValue);
				Point point = new Point(listCount, resultValue);
	            
				if(mRangeMode == ERangeMode.DYNAMIC) {
					int absValue = Math.abs(resultValue);
					int tempValue = absValue * 2;
					
					// The dynamic range only grows; restore resets it to 0 only in DYNAMIC mode,
					// leaving a range set by setMaxRange in STATIC mode.
					if(tempValue > mMaxRange) mMaxRange = absValue * 2;
				}
				
				mArrayDrawPoint.add(point);
				
				mCalValue = 0;
	          
				// postInvalidate, unlike invalidate, can be called off the UI thread.
				postInvalidate();
			}
		}
	}
	
	public void setPointVisibility(int visibility) {
	}
	
	public void setLineColor(int color) {
		mDrawPaint.setColor(color);
	}
	
	public void setLineStrokeSize(float size) {
		mDrawPaint.setStrokeWidth(size);
	}
	
	public void pause() {
		mIsDraw = false;
	}

	public void resume() {
		mIsDraw = true;
		postInvalidate();
	}
	
	private void getViewSize() {
		mViewWidth = getWidth();
		mViewHeight = getHeight();
	}
	
	private void drawCanvas(Canvas canvas) {
		canvas.save();
		
		int size = mArrayDrawPoint.size();

		// Each pass starts the first segment at the left edge on the centre line.
		mPrevX = 0;
		mPrevY = (mViewHeight / 2.0f);
		
		for (int i = 0; i < size; i++) {
			// point.x is the list index at insertion, so x = i + 1 + i * gap; with gap 2 the
			// fourth point (i = 3) lands at 10.
			float x = (float) (mArrayDrawPoint.get(i).x + 1) + (i * mDrawLineGap);
			// The Y axis is inverted and centred: a value equal to mMaxRange/2 reaches the top
			// edge. If mMaxRange is still 0, the point is drawn on the centre line.
			float y = mMaxRange == 0 ? (mViewHeight / 2.0f) : (float) (-1) * (float) (mViewHeight * mArrayDrawPoint.get(i).y) / (float) mMaxRange + (mViewHeight / 2.0f);
			
			canvas.drawLine(mPrevX, mPrevY, x, y, mDrawPaint);

			mPrevX = x;
			mPrevY = y;
		}
		
		canvas.restore();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// While paused nothing is drawn, but setPosition keeps collecting points, so resume shows
		// them all.
		if (mIsDraw) {
			drawCanvas(canvas);
		}
		
		super.onDraw(canvas);
	}
	
	public void onWindowFocusChanged (boolean hasWindowFocus) {
		if (hasWindowFocus) {
			// The cached width and height drive both drawing and the point limit in setPosition.
			getViewSize();
		}
		
		super.onWindowFocusChanged(hasWindowFocus);
	}
}

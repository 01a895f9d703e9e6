/*
 * Turns raw touch input into swipe reports in four directions. It hands itself as the listener to
 * an internal GestureDetector, so the caller must forward each MotionEvent to onTouchEvent. When
 * the detector reports a fling, onFling checks the gesture against the distance, vertical drift
 * and velocity thresholds and passes a direction code to the registered OnGestureListener. The
 * other detector callbacks just return the base-class behavior.
 */
package com.belvevel.module;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Detects swipe gestures and reports their direction through OnGestureListener.
 * Forward touch events to onTouchEvent().
 */
public class RioGestureDetector extends GestureDetector.SimpleOnGestureListener{
	private final String 	TAG	= RioGestureDetector.class.getSimpleName();
	private final boolean	DEBUG	= false;
	
	/**
	 * These codes reach OnGestureListener.onFling as mode and describe the finger's movement on
	 * screen.
	 */
	public static final int SWIPE_LEFT_TO_RIGHT		= 0;
	public static final int SWIPE_RIGHT_TO_LEFT		= 1;
	public static final int SWIPE_UP_TO_DOWN		= 2;
	public static final int SWIPE_DOWN_TO_UP		= 3;
	
	private final Context	hContext;
    /**
     * Minimum travel, in pixels, along the swipe's axis.
     */
    private int mSwipMinDistance		= 100;
    /**
     * Largest vertical drift allowed between the down and up events, applied to every direction,
     * including vertical swipes.
     */
    private int mSwipMaxOffPath			= 300;
    /**
     * Minimum velocity on the swipe's axis, in pixels per second, compared as an absolute value.
     */
    private int mSwipThresholdVelocity	= 150;

    private GestureDetector mGestureDetector = null;
    /**
     * While this is null, flings are still classified and onFling still returns true, but no one
     * is notified.
     */
    private OnGestureListener mOnGestureListener = null;
 
    
    public RioGestureDetector(Context context) {
    	hContext = context;
    	
    	initialize();
    }

    //******************************************************************//
	//******************************************************************//
	/**
	 * @brief	initialize()
	 * @param	none
	 */
    private void initialize()
    {
    	// Passing this as the listener routes the detector's callbacks into the overrides below;
    	// the constructor runs it, so onTouchEvent always has a detector.
    	mGestureDetector = new GestureDetector( getContext(), this );
    }
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getContext()
	 * @return	Context
	 */
	private Context getContext() 
	{
		return hContext;
	}
	
    //******************************************************************//
	//******************************************************************//
	/**
	 * @brief	setOnGestureListener()
	 * @param	l		OnGestureListener
	 */
    public void setOnGestureListener(OnGestureListener l)
    {
    	mOnGestureListener = l;
    }
    
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

    //******************************************************************//
	//******************************************************************//
	/**
	 * @brief	setSwipMinDistance()
	 * @param	d		int
	 */
    public void setSwipMinDistance(int d)
    {
    	// There is no range check; 0 accepts any movement in the direction, and a negative value
    	// even accepts slight movement backwards.
    	mSwipMinDistance = d;
    }
    
    //******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getSwipMinDistance()
	 * @return	int
	 */
    public int getSwipMinDistance()
    {
    	return mSwipMinDistance;
    }
    
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	setSwipMaxOffPath()
	 * @param	d		int
	 */
    public void setSwipMaxOffPath(int d)
    {
    	// A vertical swipe needs vertical travel above mSwipMinDistance and no more than this
    	// value, so if this is set at or below the minimum distance, no vertical swipe can pass.
    	mSwipMaxOffPath = d;
    }
    
    //******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getSwipMaxOffPath()
	 * @return	int
	 */
    public int getSwipMaxOffPath()
    {
    	return mSwipMaxOffPath;
    }
    
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	setSwipThresholdVelocity()
	 * @param	d		int
	 */
    public void setSwipThresholdVelocity(int d)
    {
    	// Compared with the absolute velocity, so the direction of motion does not matter here.
    	mSwipThresholdVelocity = d;
    }
    
    //******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getSwipThresholdVelocity()
	 * @return	int
	 */
    public int getSwipThresholdVelocity()
    {
    	return mSwipThresholdVelocity;
    }

    //******************************************************************//
	//******************************************************************//
	/**
	 * @brief	onTouchEvent()
	 * @param	e		MotionEvent
	 * @return	boolean
	 */
	public boolean onTouchEvent(MotionEvent e)
	{
		// Every event of a gesture must come through here, because the detector needs the down and
		// up events to report a fling.
		return ( mGestureDetector.onTouchEvent(e) );
	}
	
    //******************************************************************//
	//******************************************************************//
	/**
	 * @brief	onFling()
	 * @param	e1		MotionEvent
	 * @param	e2		MotionEvent
	 * @param	velocityX		float
	 * @param	velocityY		float
	 * @return	boolean
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		try {
            // A swipe from y 100 to y 500 drifts 400, which exceeds the default 300, so it is
            // rejected before any direction test.
            if (Math.abs(e1.getY() - e2.getY()) > mSwipMaxOffPath) {
                return false;
            }
            
			// Horizontal tests come first, so a diagonal that passes both a horizontal and a
			// vertical test is reported as horizontal. A swipe from (100,100) to (300,150) at
			// velocityX 800 travels 200 > 100 at 800 > 150, giving SWIPE_LEFT_TO_RIGHT.
			if (e2.getX() - e1.getX() > mSwipMinDistance
					&& Math.abs(velocityX) > mSwipThresholdVelocity) {
				if(mOnGestureListener != null) {
					mOnGestureListener.onFling(e1, e2, velocityX, velocityY, RioGestureDetector.SWIPE_LEFT_TO_RIGHT);
				}
			} else if (e1.getX() - e2.getX() > mSwipMinDistance
					&& Math.abs(velocityX) > mSwipThresholdVelocity) {
				if(mOnGestureListener != null) {
					mOnGestureListener.onFling(e1, e2, velocityX, velocityY, RioGestureDetector.SWIPE_RIGHT_TO_LEFT);
				}
			} else if (e2.getY() - e1.getY() > mSwipMinDistance
					&& Math.abs(velocityY) > mSwipThresholdVelocity) {
				// Screen y grows downward, so a positive e2 minus e1 difference means the finger
				// moved down.
				if(mOnGestureListener != null) {
					mOnGestureListener.onFling(e1, e2, velocityX, velocityY, RioGestureDetector.SWIPE_UP_TO_DOWN);
				}
			} else if (e1.getY() - e2.getY() > mSwipMinDistance
					&& Math.abs(velocityY) > mSwipThresholdVelocity) {
				if(mOnGestureListener != null) {
					mOnGestureListener.onFling(e1, e2, velocityX, velocityY, RioGestureDetector.SWIPE_DOWN_TO_UP);
				}
			} else {
				// No direction passed both its distance and velocity tests, so the fling is
				// reported as not handled.
				return false;
			}
		} catch (Exception e) {
		}
		
		// Returned when a direction matched, whether or not a listener is set, and also after a
		// caught exception such as a null e1.
		return true;
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	onShowPress()
	 * @param	e		MotionEvent
	 */
	@Override
	public void onShowPress(MotionEvent e) {
		super.onShowPress(e);
	}

	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	onDown()
	 * @param	e		MotionEvent
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return super.onDown(e);
	}

	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	onDoubleTap()
	 * @param	e		MotionEvent
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return super.onDoubleTap(e);
	}

	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	onDoubleTapEvent()
	 * @param	e		MotionEvent
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return super.onDoubleTapEvent(e);
	}

	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	onSingleTapConfirmed()
	 * @param	e		MotionEvent
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}

	/**
	 * @brief	OnGestureListener
	 * 
	 */
	public interface OnGestureListener {
		/**
		 * mode is one of the four SWIPE_ constants; the events and velocities are passed through
		 * unchanged.
		 */
		void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, int mode);
	}
}

/*
 * Plays a frame animation of bitmap resources, each shown for a number of 100 ms ticks and
 * stretched over the view. addAnimationResource builds the frame list, and startAnimation launches
 * a background thread that sleeps one tick at a time. When a frame's ticks run out, the thread
 * advances the shared mIndex and requests a redraw; draw then decodes the frame at mIndex on each
 * pass. Start, one-shot and finish events go through mAnimationHandler, so listener callbacks run
 * on the thread that built the view rather than on the animation thread. Drawing waits for the
 * first window focus, and stopping joins the thread before clearing it.
 */
package com.belvevel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.belvevel.util.RioDisplay;

import java.util.ArrayList;

public class RioDrawableAnimationView extends View {
	private final String TAG = "RioDrawableAnimationView";
	private final boolean DEBUG = false;

	public interface OnAnimationListener {
		void onStartAnimation();
		
		void onFinished();
		
		/**
		 * Called each time the last frame finishes: once per loop in repeating mode, or once
		 * before stopping in one-shot mode.
		 */
		void onOnShotAnimation();
	} 
	
	private static final int ANIMATION_START = 0;
	private static final int ANIMATION_ONE_SHOT = 1;
	private static final int ANIMATION_FINISHED = 2;
	
	private static final int SLEEP_TIME = 100;
	
	private class AnimationItemEx {
		public int mResource;
		
		/**
		 * Frame time in ticks of SLEEP_TIME, not milliseconds.
		 */
		public int mDuration;
	}
	
	private ArrayList <AnimationItemEx> mArrayAnimationResource = null;
	
	private AnimationThread mAnimationThread = null; 
	
	private Bitmap mBitmapDrawImage = null;
	
	private int mViewWidth = 0;
	private int mViewHeight = 0;
	
	/**
	 * Index of the frame to draw, written by the animation thread and read by drawCanvas.
	 */
	private int mIndex = 0;
	
	private boolean mIsOneShot = false;

	private boolean mIsInitialize = false;
	
	private OnAnimationListener mOnAnimationListener = null;
	
	/**
	 * Created with the default constructor, so it binds to the looper of the thread constructing
	 * the view, and the listener runs there.
	 */
	private Handler mAnimationHandler = new Handler() {
		public void handleMessage(Message msg) {
			synchronized(msg) {
				switch(msg.what) {
				case ANIMATION_START :
					if(mOnAnimationListener != null) mOnAnimationListener.onStartAnimation();
					break;
				case ANIMATION_ONE_SHOT : 
					if(mOnAnimationListener != null) mOnAnimationListener.onOnShotAnimation();
					break;
				case ANIMATION_FINISHED :
					if(mOnAnimationListener != null) mOnAnimationListener.onFinished();
					break;
				}
			}
		}
	};
	
	public RioDrawableAnimationView(Context context) {
		super(context);
		
		initialize();
	}

	public RioDrawableAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		initialize();
	}
	
	public RioDrawableAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
		initialize();
	}
	
	public void addAnimationResource(int resId, int duration) {
		AnimationItemEx item = new AnimationItemEx();
		
		item.mResource = resId;
		// Milliseconds are truncated to 100 ms ticks: 250 gives 2 ticks. Anything under 200 gives
		// 0 or 1, and either advances after a single tick because mCount is incremented before the
		// comparison.
		item.mDuration = (int) (duration / 100f);
		
		mArrayAnimationResource.add(item);	
	}
	
	private void initialize() {
		mIndex = 0;
		mArrayAnimationResource = new ArrayList <AnimationItemEx> ();
		
		// The display size serves as the draw target until window focus replaces it with the
		// view's own size.
		mViewWidth = RioDisplay.getDisplayWidth(getContext());
		mViewHeight = RioDisplay.getDisplayHeight(getContext());
		
	}
		
	private void getViewSize() {
		mViewWidth = getWidth();
		mViewHeight = getHeight();
	}

	public void setOnAnimationListener(OnAnimationListener listener){

		mOnAnimationListener = listener;
	}
	

	public void setOneShot(boolean one) {
		mIsOneShot = one;
	}
	
	public void restore() {
		stopAnimationThread();
		// mIndex is left as is; the next AnimationThread constructor resets it to the first frame.
		mArrayAnimationResource.clear();
	}
	
	public void pause() {
		// pause and resume act only on a running thread; before startAnimation, or after the
		// thread ends, they do nothing.
		if (mAnimationThread != null && mAnimationThread.isRunning() == true) {
			mAnimationThread.onPause();
		}
	}
	
	public void resume() {
		if (mAnimationThread != null && mAnimationThread.isRunning() == true) {
			mAnimationThread.onResume();
			
			postInvalidate();
		}
	}
	
	private class AnimationThread extends Thread {
		private volatile boolean mIsCancel = false;
		private volatile boolean mIsRunning = false;
		private volatile boolean mIsPause = false;
		
		private int mCount = 0;
		
		public AnimationThread() {
			mIsCancel = false;
			mIsRunning = false;
			mIsPause = false;
			mCount = 0;

			// Resets the outer view's frame index so each new thread starts at the first frame.
			mIndex = 0;
		}
		
		public void cancel() {
			mIsCancel = true;
		}

		public boolean isRunning() {
			return mIsRunning;
		}
		
		public void onPause() {
			mIsPause = true;
		}
		
		public void onResume() {
			mIsPause = false;
		}
		
		@Override
		public void run() {
			mIsRunning = true;
			mAnimationHandler.sendEmptyMessage(ANIMATION_START);
			
			while(!mIsCancel) {
				try {
					Thread.sleep(SLEEP_TIME);
				} catch(Exception e) {
				}
				
				// Ticks spent paused are not counted, so a paused frame resumes with the time it
				// had left.
				if (!mIsPause) {
					if (mArrayAnimationResource != null && mArrayAnimationResource.size() > 0) {
						mCount++;
	
						// Example: a frame of 3 ticks is replaced after about 300 ms of unpaused
						// running.
						if (mCount >= mArrayAnimationResource.get(mIndex).mDuration) {
							postInvalidate();
							
							++mIndex;
							
							if(mIndex >= mArrayAnimationResource.size()) {
								mAnimationHandler.sendEmptyMessage(ANIMATION_ONE_SHOT);
	
								if (mIsOneShot == true) {
									// Steps back to the last frame so it stays on screen after the
									// thread ends.
									--mIndex;
									cancel();
								}
								else {
									mIndex = 0;
								}
							}
								
							mCount = 0;
						}
					}
				}
			}
			
			// Sent once, whether the loop ended through cancel from stopAnimationThread or by
			// finishing a one-shot run.
			mAnimationHandler.sendEmptyMessage(ANIMATION_FINISHED);
			mIsRunning = false;
			
			super.run();
		}
	}

	public void startAnimation() {
		// A thread that ended on its own stays assigned, so after a one-shot run startAnimation
		// does nothing until stopAnimation or restore clears it.
		if (mAnimationThread == null) {
			mAnimationThread = new AnimationThread();
			mAnimationThread.start();
		}
	}
	
	public void stopAnimation() {
		stopAnimationThread();
	}
	
	private void stopAnimationThread() {
		if(mAnimationThread != null && mAnimationThread.isAlive()) {
			mAnimationThread.cancel();
			
			boolean retry = true;
			
			// Blocks the caller until the thread exits, which takes about one SLEEP_TIME at most
			// because the loop checks mIsCancel after each sleep; an interrupt only retries the
			// join.
			while(retry == true) {
				try {
					mAnimationThread.join();
					
					retry = false;
				}
				catch(InterruptedException e) {
					e.getStackTrace();
				}
			}
		}

		mAnimationThread = null;
	}
	
	public void onWindowFocusChanged (boolean hasWindowFocus) {
		if (hasWindowFocus) {
			getViewSize();
			
			mIsInitialize = true;
		}
		
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	private void drawCanvas(Canvas canvas) {
		canvas.save();
		
		if (mArrayAnimationResource.size() == 0)
			return;

		// The previous frame is recycled before the next is decoded, so at most one frame bitmap
		// is held.
		if(mBitmapDrawImage != null) {
			mBitmapDrawImage.recycle();
			mBitmapDrawImage = null;
		}

		// Snapshot of mIndex, which the animation thread may change while drawing is in progress.
		int index = mIndex;

		if (mArrayAnimationResource.size() <= index)
			return;

		mBitmapDrawImage = BitmapFactory.decodeResource(getResources(), mArrayAnimationResource.get(index).mResource);
		
		Rect rectDrawSrc = new Rect(0, 0, mBitmapDrawImage.getWidth(), mBitmapDrawImage.getHeight());
		// Stretches the whole image to the cached size without keeping its aspect ratio.
		Rect rectDrawDst = new Rect(0, 0, mViewWidth, mViewHeight);
		
		canvas.drawBitmap(mBitmapDrawImage, rectDrawSrc, rectDrawDst, null);

		canvas.restore();
	}

	public void draw(Canvas canvas) {
		// Nothing is drawn before the first window focus, when the real view size becomes known.
		if(mIsInitialize) {
			drawCanvas(canvas);
		}
		
		super.draw(canvas);
	}
    
	@Override
	protected void onDetachedFromWindow() {
		// Stops the thread first so it cannot request redraws after the bitmap is released.
		stopAnimationThread();

		if(mBitmapDrawImage != null) {
			mBitmapDrawImage.recycle();
			mBitmapDrawImage = null;
		}
		
		super.onDetachedFromWindow();
	}
}

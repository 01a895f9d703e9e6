/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, because that library is not served
 * by Maven Central. Written from the app's calls only: a left menu behind the activity content,
 * opened by the action button (toggle) or by dragging from the left part of the screen, closed
 * by showContent, a tap on the uncovered content or a drag back.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu is on the left of the content. */
	public static final int LEFT = 0;

	/** Dragging opens the menu only when it starts within the margin threshold of the left edge. */
	public static final int TOUCHMODE_MARGIN = 0;

	/** attachToActivity: the activity's content view slides, the window decor stays. */
	public static final int SLIDING_CONTENT = 1;

	private static final int ANIMATION_DURATION = 250;

	public interface OnOpenedListener {
		public void onOpened();
	}

	public interface OnClosedListener {
		public void onClosed();
	}

	private final FrameLayout mViewBehind;
	private final FrameLayout mViewAbove;
	private final Paint mFadePaint = new Paint();
	private final int mTouchSlop;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mTouchmodeMarginThreshold = 0;
	private int mBehindOffset = 0;
	private float mFadeDegree = 0.0f;
	private float mBehindScrollScale = 0.0f;
	private Drawable mShadowDrawable = null;
	private int mShadowWidth = 0;

	private OnOpenedListener mOnOpenedListener = null;
	private OnClosedListener mOnClosedListener = null;

	/** How far the content is moved to the right, in pixels; 0 = closed, menu width = open. */
	private float mOffset = 0;
	private boolean mIsMenuShowing = false;
	private ValueAnimator mAnimator = null;

	private boolean mIsTouchAllowed = false;
	private boolean mIsDragging = false;
	private float mDownX;
	private float mDownY;

	public SlidingMenu(Context context) {
		super(context);

		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFadePaint.setColor(Color.BLACK);

		mViewBehind = new FrameLayout(context);
		mViewBehind.setVisibility(View.INVISIBLE);
		addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mViewAbove = new FrameLayout(context);
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidth(int pixels) {
		mShadowWidth = pixels;
		invalidate();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setTouchmodeMarginThreshold(int pixels) {
		mTouchmodeMarginThreshold = pixels;
	}

	/**
	 * Width of the content that stays visible while the menu is open; the menu gets the rest.
	 */
	public void setBehindOffset(int pixels) {
		mBehindOffset = pixels;
		requestLayout();
	}

	/**
	 * How dark the menu is while it is covered (0 = no fade, 1 = black when closed).
	 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/**
	 * How much the menu moves along with the content (0 = it stays, 1 = it slides in with it).
	 */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOnOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mOnClosedListener = listener;
	}

	/**
	 * Moves the activity's current content views into this view and puts this view in their
	 * place, so it must be called after setContentView.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if(slideStyle != SLIDING_CONTENT) return;

		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);

		while(contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			mViewAbove.addView(child);
		}

		// The content covers the menu, so it gets the window background.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		if(background != 0) mViewAbove.setBackgroundResource(background);

		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		mViewBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mViewBehind, true);
	}

	public boolean isMenuShowing() {
		return mIsMenuShowing;
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		mIsMenuShowing = false;
		moveTo(0, animate);
	}

	public void toggle() {
		if(mIsMenuShowing) {
			showContent(true);
		} else {
			showMenu(true);
		}
	}

	private void showMenu(boolean animate) {
		mIsMenuShowing = true;
		moveTo(getMenuWidth(), animate);
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void moveTo(float target, boolean animate) {
		if(mAnimator != null) mAnimator.cancel();
		mAnimator = null;

		if(!animate || getWidth() == 0 || mOffset == target) {
			setOffset(target);
			notifyState();
			return;
		}

		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCanceled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCanceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(mCanceled) return;
				mAnimator = null;
				notifyState();
			}
		});
		mAnimator.start();
	}

	private void notifyState() {
		if(mIsMenuShowing) {
			if(mOnOpenedListener != null) mOnOpenedListener.onOpened();
		} else {
			if(mOnClosedListener != null) mOnClosedListener.onClosed();
		}
	}

	private void setOffset(float offset) {
		mOffset = offset;
		mViewAbove.setTranslationX(offset);
		mViewBehind.setTranslationX((offset - getMenuWidth()) * mBehindScrollScale);
		mViewBehind.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		mViewBehind.getLayoutParams().width = Math.max(0, width - mBehindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A menu opened before the first layout had no width yet.
		if(mAnimator == null) setOffset(mIsMenuShowing ? getMenuWidth() : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if(mOffset <= 0) return;

		int menuWidth = getMenuWidth();
		if(mFadeDegree > 0 && menuWidth > 0 && mOffset < menuWidth) {
			mFadePaint.setAlpha((int) (255 * mFadeDegree * (1 - mOffset / menuWidth)));
			canvas.drawRect(0, 0, mOffset, getHeight(), mFadePaint);
		}

		if(mShadowDrawable != null && mShadowWidth > 0) {
			mShadowDrawable.setBounds((int) mOffset - mShadowWidth, 0, (int) mOffset, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mIsDragging = false;
				if(mIsMenuShowing) {
					// The uncovered part of the content only closes the menu.
					mIsTouchAllowed = ev.getX() >= mOffset;
					return mIsTouchAllowed;
				}
				mIsTouchAllowed = mTouchModeAbove == TOUCHMODE_MARGIN && ev.getX() <= mTouchmodeMarginThreshold;
				break;

			case MotionEvent.ACTION_MOVE:
				if(mIsTouchAllowed && !mIsMenuShowing) {
					float dx = ev.getX() - mDownX;
					float dy = ev.getY() - mDownY;
					if(dx > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
						mIsDragging = true;
						return true;
					}
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(!mIsTouchAllowed) return false;

		switch(ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE: {
				float dx = ev.getX() - mDownX;
				if(!mIsDragging && Math.abs(dx) > mTouchSlop) mIsDragging = true;
				if(mIsDragging) {
					if(mAnimator != null) mAnimator.cancel();
					mAnimator = null;
					float start = mIsMenuShowing ? getMenuWidth() : 0;
					setOffset(Math.max(0, Math.min(getMenuWidth(), start + dx)));
				}
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(mIsDragging) {
					if(mOffset > getMenuWidth() / 2) showMenu(true);
					else showContent(true);
				} else if(mIsMenuShowing) {
					showContent(true);
				}
				mIsDragging = false;
				mIsTouchAllowed = false;
				break;
		}
		return true;
	}
}

package com.lorledex.cryingbebe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe paging can be switched off, so a zoomed image inside a page can be panned
 * without the pager taking the drag.
 */
public class ExtraViewPager extends ViewPager {
	private final String	TAG			= "ExtraViewPager";
	private final boolean	DEBUG		= false;

	private boolean			mIsPagingEnabled	= true;

	public ExtraViewPager(Context context) {
		super(context);
	}

	public ExtraViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param bEnabled false 이면 터치로 페이지를 넘기지 않는다 (setCurrentItem 은 계속 동작).
	 */
	public void setPagingEnabled(boolean bEnabled) {
		mIsPagingEnabled = bEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(mIsPagingEnabled) {
			return super.onInterceptTouchEvent(event);
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mIsPagingEnabled) {
			return super.onTouchEvent(event);
		}

		return false;
	}
}

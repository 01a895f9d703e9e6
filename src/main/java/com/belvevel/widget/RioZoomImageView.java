package com.belvevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * 확대 이미지 뷰. 한 번 탭하면 OnImageViewTouchSingleTapListener 로 알리고, 터치나 확대가 끝날 때마다
 * 이미지가 어느 경계에 있는지 OnEdgeListener 로 알린다 (ViewPager 안에서 페이지 넘김을 허용할지 정하는 데 쓴다).
 */
public class RioZoomImageView extends RioZoomImageViewBase {
	private final String TAG = "RioZoomImageView";
	private final boolean DEBUG = false;

	public interface OnImageViewTouchSingleTapListener {
		void onSingleTapConfirmed();
	}

	public interface OnEdgeListener {
		void onEdge(Edge edge);
	}

	/**
	 * LEFT / RIGHT : 확대된 이미지가 왼쪽 / 오른쪽 끝까지 이동된 상태
	 * SCALE : 기본 배율(확대되지 않음)
	 * NONE : 확대된 이미지의 가운데 부분을 보고 있는 상태
	 */
	public enum Edge {
		NONE, LEFT, RIGHT, SCALE
	}

	private OnEdgeListener mOnEdgeListener = null;
	private Edge mLastEdge = null;

	public RioZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RioZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSingleTapListener(final OnImageViewTouchSingleTapListener listener) {
		if(listener == null) {
			super.setSingleTapListener((ImageViewTouch.OnImageViewTouchSingleTapListener) null);
			return;
		}

		super.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
			@Override
			public void onSingleTapConfirmed() {
				listener.onSingleTapConfirmed();
			}
		});
	}

	public void setOnEdgeListener(OnEdgeListener listener) {
		mOnEdgeListener = listener;
		mLastEdge = null;
	}

	/**
	 * 현재 이미지의 경계 상태
	 */
	public Edge getEdge() {
		if(isBaseScale()) {
			return Edge.SCALE;
		} else if(isLeftEdge()) {
			return Edge.LEFT;
		} else if(isRightEdge()) {
			return Edge.RIGHT;
		}

		return Edge.NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = super.onTouchEvent(event);

		// A new touch always reports, so the pager learns this page's state when it is touched
		// first; later events report only changes.
		notifyEdge(event.getActionMasked() == MotionEvent.ACTION_DOWN);

		return result;
	}

	@Override
	protected void onZoomAnimationCompleted(float scale) {
		super.onZoomAnimationCompleted(scale);

		notifyEdge(false);
	}

	private void notifyEdge(boolean force) {
		if(mOnEdgeListener == null) {
			return;
		}

		Edge edge = getEdge();

		if(force || edge != mLastEdge) {
			mLastEdge = edge;
			mOnEdgeListener.onEdge(edge);
		}
	}
}

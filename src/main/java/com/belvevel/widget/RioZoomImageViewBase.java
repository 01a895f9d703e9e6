package com.belvevel.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.belvevel.graphic.RioIDisposable;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * 확대/축소, 이동, 더블탭 확대를 하는 ImageView 의 기본 클래스.
 * Zooming, panning and fitting (DisplayType NONE, FIT_TO_SCREEN, FIT_IF_BIGGER, FIT_HEIGHT,
 * FIT_WIDTH) come from the imagezoom library; this class adds the queries RioZoomImageView uses to
 * tell where the shown image stands against the view's borders. dispose() (from the library, it
 * clears the image) lets RioRecycle release the view.
 */
public abstract class RioZoomImageViewBase extends ImageViewTouch implements RioIDisposable {
	private final String TAG = "RioZoomImageViewBase";
	private final boolean DEBUG = false;

	// 경계 판단 시 허용하는 오차(px)
	private static final float EDGE_SLOP = 1.0f;

	public RioZoomImageViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RioZoomImageViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 기본 배율(화면 맞춤) 이하인지 확인한다. No image counts as base scale.
	 */
	protected boolean isBaseScale() {
		return getDrawable() == null || getScale() <= 1.0f + 0.01f;
	}

	/**
	 * 이미지의 왼쪽 끝이 뷰의 왼쪽 경계에 닿아 있는지 확인한다.
	 */
	protected boolean isLeftEdge() {
		RectF rect = getBitmapRect();

		return rect == null || rect.left >= -EDGE_SLOP;
	}

	/**
	 * 이미지의 오른쪽 끝이 뷰의 오른쪽 경계에 닿아 있는지 확인한다.
	 */
	protected boolean isRightEdge() {
		RectF rect = getBitmapRect();

		return rect == null || rect.right <= getWidth() + EDGE_SLOP;
	}
}

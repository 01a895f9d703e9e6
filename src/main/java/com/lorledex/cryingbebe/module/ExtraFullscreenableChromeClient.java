package com.lorledex.cryingbebe.module;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * WebChromeClient that shows a page's full screen view (HTML5 video) over the whole activity, and
 * takes it away again on onHideCustomView, which the activity also calls itself on back, pause,
 * stop and destroy.
 */
public class ExtraFullscreenableChromeClient extends WebChromeClient {

	private final Activity mActivity;

	private View mCustomView = null;
	private CustomViewCallback mCustomViewCallback = null;
	private FrameLayout mFullscreenContainer = null;
	private int mOriginalSystemUiVisibility;

	public ExtraFullscreenableChromeClient(Activity activity) {
		mActivity = activity;
	}

	/**
	 * True while a full screen view given by the page is shown.
	 */
	public boolean isFullscreen() {
		return mCustomView != null;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// A second request while one is shown is refused, as the page expects only one at a time.
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}

		ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();

		mFullscreenContainer = new FrameLayout(mActivity);
		mFullscreenContainer.setBackgroundColor(Color.BLACK);
		mFullscreenContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		decorView.addView(mFullscreenContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mCustomView = view;
		mCustomViewCallback = callback;

		mOriginalSystemUiVisibility = decorView.getSystemUiVisibility();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onHideCustomView() {
		if (mCustomView == null) {
			return;
		}

		ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();

		decorView.removeView(mFullscreenContainer);
		mFullscreenContainer.removeAllViews();
		decorView.setSystemUiVisibility(mOriginalSystemUiVisibility);
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		CustomViewCallback callback = mCustomViewCallback;

		mFullscreenContainer = null;
		mCustomView = null;
		mCustomViewCallback = null;

		// The page is told last, so a new show request it makes in answer finds the state clear.
		callback.onCustomViewHidden();
	}
}

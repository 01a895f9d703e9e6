/*
 * Object exposed to a WebView's JavaScript. Each of its five annotated methods posts a matching
 * listener callback to the given Handler. Calls from the page, which arrive on the WebView's
 * JavaScript thread, therefore reach the listener on the Handler's thread. The listener is read
 * when the posted runnable runs, so it may be set, replaced or null at any time.
 */
package com.lorledex.cryingbebe.module;

import android.os.Handler;
import android.webkit.JavascriptInterface;

public class ExtraWnuShopBridge {

	private Handler mHandler = null;
	private OnShopCancelListener mOnShopCancelListener = null;

	public interface OnShopCancelListener {
		public void onCancel();

		public void onPayForm();

		public void onPostcodeForm();

		public void onAllFinish();

		public void onPhotobooklist();
	}

	/**
	 * Every bridge method posts through this handler, so it must not be null.
	 */
	public ExtraWnuShopBridge(Handler handler) {
		this.mHandler = handler;
	}

	public void setOnShopCancelListener(OnShopCancelListener listener) {
		this.mOnShopCancelListener = listener;
	}

	/**
	 * Only methods with this annotation can be called from page script on newer Android versions.
	 */
	@JavascriptInterface
	public void cancel() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mOnShopCancelListener != null)
					mOnShopCancelListener.onCancel();
			}
		});
	}
	
	@JavascriptInterface
	public void payForm() {
		// Posting moves the callback off the JavaScript thread before the listener runs.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mOnShopCancelListener != null)
					mOnShopCancelListener.onPayForm();
			}
		});
	}
	
	@JavascriptInterface
	public void postcodeForm() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mOnShopCancelListener != null)
					mOnShopCancelListener.onPostcodeForm();
			}
		});
	}
	
	@JavascriptInterface
	public void allFinish() {
		// Like the other bridge methods, this posts and returns at once without waiting for the
		// listener.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mOnShopCancelListener != null)
					mOnShopCancelListener.onAllFinish();
			}
		});
	}
	
	@JavascriptInterface
	public void photobooklist() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mOnShopCancelListener != null)
					mOnShopCancelListener.onPhotobooklist();
			}
		});
	}

}

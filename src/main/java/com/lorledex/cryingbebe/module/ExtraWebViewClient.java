/*
 * WebView client that loads every navigated URL in the same WebView. It shows a progress dialog
 * during each page load, unless a listener takes over the start and finish events.
 */
package com.lorledex.cryingbebe.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorledex.cryingbebe.R;
import com.belvevel.widget.RioProgressDialog;

//SUPPRESS CHECKSTYLE w_cpd_3
public class ExtraWebViewClient extends WebViewClient {

	private final Context hContext;
	private RioProgressDialog mRioProgressDialog = null;
	private OnWebViewClientListener mOnWebViewClientListener = null;

	public ExtraWebViewClient(Context context) {
		this.hContext = context;

		mRioProgressDialog = new RioProgressDialog(context);
		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
	}

	public void setOnWebViewClientListener(OnWebViewClientListener listener) {
		this.mOnWebViewClientListener = listener;
	}

	public interface OnWebViewClientListener {
		public void onStarted(WebView view, String url, Bitmap favicon);

		public void onFinished(WebView view, String url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Loading the URL here and returning true keeps link navigation inside this WebView
		// instead of passing it to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		// With a listener set, the dialog is never touched, so the listener must manage any
		// progress UI itself.
		if (mOnWebViewClientListener != null)
			mOnWebViewClientListener.onStarted(view, url, favicon);
		else
			mRioProgressDialog.show();

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		if (mOnWebViewClientListener != null)
			mOnWebViewClientListener.onFinished(view, url);
		else {
			// Closes the dialog shown in onPageStarted; the close runs on every page finish, even
			// when nothing was shown.
			mRioProgressDialog.dismiss();
			mRioProgressDialog.cancel();
		}

		super.onPageFinished(view, url);
	}

}

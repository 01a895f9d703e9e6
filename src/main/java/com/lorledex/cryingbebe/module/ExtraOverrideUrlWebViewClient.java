/*
 * WebView client that lets a registered listener decide, by an integer code, whether a URL is
 * loaded, and passes page start and finish events to that listener. With no listener set, it shows
 * a progress dialog when a page starts and closes it when the page finishes.
 */
package com.lorledex.cryingbebe.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorledex.cryingbebe.R;
import com.belvevel.widget.RioProgressDialog;

public class ExtraOverrideUrlWebViewClient extends WebViewClient {

	private final Context hContext;
	private RioProgressDialog mRioProgressDialog = null;
	private OnWebViewClientListener mOnWebViewClientListener = null;

	public ExtraOverrideUrlWebViewClient(Context context) {
		this.hContext = context;
		
		// The dialog is built up front so that the page callbacks can use it whenever no listener
		// is set.
		mRioProgressDialog = new RioProgressDialog(context);
		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
	}
	
	public void setOnWebViewClientListener(OnWebViewClientListener listener) {
		this.mOnWebViewClientListener = listener;
	}

	/**
	 * shouldOverrideUrlLoading returns 1 to consume the URL so the WebView does not load it, and 0
	 * to let the WebView load it; 2 or any other value falls back to the default WebViewClient
	 * decision.
	 */
	public interface OnWebViewClientListener {
		public void onStarted(WebView view, String url, Bitmap favicon);
		public void onFinished(WebView view, String url);
		public int shouldOverrideUrlLoading(WebView view, String url);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		// Starts at 2 so that, with no listener, the default decision applies. For example, a
		// listener returning 5 reaches the final else and also gets the default.
		int state = 2;
		if(mOnWebViewClientListener!=null)
			state = mOnWebViewClientListener.shouldOverrideUrlLoading(view, url);
		
		if(state==2)
			return super.shouldOverrideUrlLoading(view, url);
		else if(state==1)
			return true;
		else if(state==0){
			return false;
		}
		else
			return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		// A listener replaces the built-in dialog completely, so with a listener set the dialog is
		// never shown or closed here.
		if(mOnWebViewClientListener!=null)
			mOnWebViewClientListener.onStarted(view, url, favicon);
		else 
			mRioProgressDialog.show();
		
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		
		if(mOnWebViewClientListener!=null)
			mOnWebViewClientListener.onFinished(view, url);
		else{
			mRioProgressDialog.dismiss();
			mRioProgressDialog.cancel();
		}

		super.onPageFinished(view, url);
	}

}

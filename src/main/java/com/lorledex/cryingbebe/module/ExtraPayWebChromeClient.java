/*
 * Replaces the WebView's JavaScript alert and confirm boxes with a custom dialog that cannot be
 * cancelled, and resolves each JsResult from the dialog's buttons. A confirm whose text equals the
 * regular_member_login_requestion string gets a titled dialog instead, whose positive button opens
 * ActivityLogin before confirming. One mExtraCustomDialog field is shared by all handlers: each
 * handler replaces it with a fresh dialog. While the current dialog is showing, new alerts and
 * confirms return true without showing anything.
 */
package com.lorledex.cryingbebe.module;

import android.content.Context;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorledex.cryingbebe.ActivityLogin;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;

public class ExtraPayWebChromeClient extends WebChromeClient {
	
	private final Context hContext;
	private ExtraCustomDialog mExtraCustomDialog = null;

	public ExtraPayWebChromeClient(Context context) {
		this.hContext = context;
		// Built here so the isShowing checks never see null on the first callback.
		mExtraCustomDialog = new ExtraCustomDialog(context);
	}
	
	private Context getContext() { 
		return hContext;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		
		// Returning true tells the WebView that this client handles the page's alert itself.
		if(mExtraCustomDialog.isShowing())return true;
		
		// Any exception while building or showing the dialog is swallowed, and the method still
		// returns true.
		try {
			mExtraCustomDialog = new ExtraCustomDialog(hContext);
			// Not cancelable, so only the buttons close the dialog, and each button resolves the
			// JsResult.
			mExtraCustomDialog.setCancelable(false);
			mExtraCustomDialog
				.setMessageText(message)
				.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
					
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						result.confirm();
					}
				}).show();
		} catch (Exception e) {}
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

		if(mExtraCustomDialog.isShowing())
			return true;
		
		// Exact string match against the resource text in the current locale; any other message
		// gets the plain two-button dialog.
		if(getContext().getString(R.string.regular_member_login_requestion).equals(message))
			showRegularMemberLoginMessage(result);
		else{
			
			try {
				mExtraCustomDialog = new ExtraCustomDialog(hContext);
				mExtraCustomDialog.setCancelable(false);
				mExtraCustomDialog.setMessageText(message)
					.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
						
						public void onPositive() {
							mExtraCustomDialog.dismiss();
							mExtraCustomDialog.cancel();
							result.confirm();
						}
					}).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
						
						@Override
						public void onNegative() {
							mExtraCustomDialog.dismiss();
							mExtraCustomDialog.cancel();
							result.cancel();
						}
					}).show();
			} catch (Exception e) {}
		}
		
		return true;
	}
	
	private void showRegularMemberLoginMessage(final JsResult result) {
		
		if(mExtraCustomDialog.isShowing())return;
		
		try {
			mExtraCustomDialog = new ExtraCustomDialog(hContext);
			mExtraCustomDialog.setCancelable(false);
			mExtraCustomDialog
				.setTitleText(R.string.regular_member_login_title)
				.setMessageText(R.string.regular_member_login_requestion)
				.setOnPositiveClickListener(R.string.login_regathering, new ExtraCustomDialog.OnPositiveClickListener() {
					
					@Override
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						
						// The login screen is started before the page's confirm() call returns
						// true.
						showActivityLoginNotEasy();
						result.confirm();
					}
				}).setOnNegativeClickListener(R.string.next, new ExtraCustomDialog.OnNegativeClickListener() {
					
					@Override
					public void onNegative() {
						// The "next" button cancels the result, so the page's confirm() returns
						// false.
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						result.cancel();
					}
				}).show();
		} catch (Exception e) {}
	}
	
	private void showActivityLoginNotEasy() {

		Intent intent = new Intent(hContext, ActivityLogin.class);
		// Boolean extra read by ActivityLogin on this launch.
		intent.putExtra("not_easy_login", true);
		getContext().startActivity(intent);
	}
}

/*
 * Shows three web-hosted terms pages in portrait and, on a first run, makes the user check the
 * first two before leaving. onCreate binds the views, reads the "first_run" extra to decide
 * whether the check boxes and button are shown, then loads only the first page. Each finished page
 * load bumps a shared counter that starts the next page. The progress dialog closes after the
 * third. Next saves the optional third choice and a "terms1" flag, then finishes with RESULT_OK.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lorledex.cryingbebe.module.ExtraWebViewClient;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.widget.RioProgressDialog;

public class ActivityNewTerms extends Activity {
	private RioProgressDialog mRioProgressDialog = null;
	private Context hContext = this;
	private ExtraCustomDialog mExtraCustomDialog = null;
	/**
	 * Index 0 is privacy, 1 is provision and 2 is literacy, matching the first three check boxes.
	 */
	private WebView[] mWebView = null;
	/**
	 * Index 3 is the "all" box, which is not tied to any page.
	 */
	private CheckBox[] mCheckBox = null;
	private Button mNextButton = null;
	/**
	 * Counts finished loads across all three web views together, so its value picks which page
	 * loads next.
	 */
	private int mLoadingCount = 0;
	/**
	 * Stays true when the intent carries no "first_run" extra.
	 */
	private boolean mIsFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_terms);

		setScreenOrientationPortrait();
		initialize();
		// Must follow initialize, which binds the boxes it hides, and precede loadingWeb, which
		// reads mIsFirst to pick the first URL.
		getFirst();
		loadingWeb();
	}

	private void setScreenOrientationPortrait() {
		// An IllegalStateException from setting the orientation is swallowed, so the screen keeps
		// its current orientation.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {
		}
	}

	private void initialize() {
		mExtraCustomDialog = new ExtraCustomDialog(this);
		mRioProgressDialog = new RioProgressDialog(this);

		mWebView = new WebView[3];
		mCheckBox = new CheckBox[4];

		mWebView[0] = (WebView) findViewById(R.id.ActivityNewTerms_WebView_Privacy);
		mWebView[1] = (WebView) findViewById(R.id.ActivityNewTerms_WebView_Provision);
		mWebView[2] = (WebView) findViewById(R.id.ActivityNewTerms_WebView_Literacy);
		mCheckBox[0] = (CheckBox) findViewById(R.id.ActivityNewTerms_CheckBox_Privacy);
		mCheckBox[1] = (CheckBox) findViewById(R.id.ActivityNewTerms_CheckBox_Provision);
		mCheckBox[2] = (CheckBox) findViewById(R.id.ActivityNewTerms_CheckBox_Literacy);
		mCheckBox[3] = (CheckBox) findViewById(R.id.ActivityNewTerms_CheckBox_all);
		mNextButton = (Button) findViewById(R.id.ActivityNewTerms_Button_all);

		mNextButton.setOnClickListener(mOnClickListener);

		int length = mWebView.length;
		for (int i = 0; i < length; i++) {
			ExtraWebViewClient webViewClient = new ExtraWebViewClient(this);
			webViewClient.setOnWebViewClientListener(mOnWebViewClientListener);
			mWebView[i].setWebViewClient(webViewClient);
			mWebView[i].getSettings().setJavaScriptEnabled(true);

			// setTextZoom exists only from API level 14, so older devices keep the default zoom.
			if (Build.VERSION.SDK_INT >= 14) {
				mWebView[i].getSettings().setTextZoom(100);
			}
		}

		mCheckBox[3].setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
	}

	private void showMessagebox(String message) {
		// A new dialog is built only when the current one is closed, so repeated taps never stack
		// dialogs.
		if (!mExtraCustomDialog.isShowing()) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setTitleText("").setMessageText(message)
						.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
					@Override
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
					}
				}).show();
			} catch (Exception e) {
			}
		}
	}

	private void getFirst() {
		mIsFirst = getIntent().getBooleanExtra("first_run", true);

		if (!mIsFirst) {
			int length = mCheckBox.length;
			for (int i = 0; i < length; i++) {
				mCheckBox[i].setVisibility(View.GONE);
			}
			mNextButton.setVisibility(View.GONE);
		}
	}

	private void setCheck() {
		// Subtracting one leaves out the "all" box at index 3: with four boxes only indexes 0 to 2
		// are checked.
		int length = mCheckBox.length - 1;
		for (int i = 0; i < length; i++) {
			mCheckBox[i].setChecked(true);
		}
	}

	private void loadingWeb() {
		if (!mIsFirst) {
			mWebView[0].loadUrl("https://www.terms-site.example/app/view_privacy.php");
		} else {
			mWebView[0].loadUrl("https://www.terms-site.example/app/view_personal_info.php");
		}
	}

	private void showActivityCommunity() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Recycles the view tree before super.onDestroy, while the window and its decor view are
		// still available.
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mNextButton) {
				// Privacy and provision are required and checked in that order, so only the first
				// missing one is reported; literacy is optional.
				if (!mCheckBox[0].isChecked()) {
					showMessagebox(getString(R.string.terms_checkbox_privacy_assent) + getString(R.string.terms_add_string));
				} else if (!mCheckBox[1].isChecked()) {
					showMessagebox(getString(R.string.terms_checkbox_provision_assent) + getString(R.string.terms_add_string));
				} else {
					if (mCheckBox[2].isChecked()) {
						// The literacy choice is stored as the string "1" or "0", not as a
						// boolean.
						RioPreferences.saveString(hContext, "literacy", "1");
					} else {
						RioPreferences.saveString(hContext, "literacy", "0");
					}

					RioPreferences.saveBoolean(hContext, "terms1", true);
					showActivityCommunity();
				}
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only checking the "all" box acts; clearing it leaves the other boxes as they are.
			if (mIsFirst) {
				if (mCheckBox[3].isChecked()) {
					setCheck();
				}
			}
		}
	};

	private ExtraWebViewClient.OnWebViewClientListener mOnWebViewClientListener = new ExtraWebViewClient.OnWebViewClientListener() {
		@Override
		public void onStarted(WebView view, String url, Bitmap favicon) {
			if (!mRioProgressDialog.isShowing()) {
				try {
					mRioProgressDialog.show();
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onFinished(WebView view, String url) {
			// Finished loads are chained: at count 1 the second page starts and at count 2 the
			// third. At 3 or more the progress dialog is closed.
			mLoadingCount++;

			// pages are loaded one after another; each finished page starts the next
			if (mLoadingCount == 1) {
				mWebView[1].loadUrl("https://www.terms-site.example/app/view_stipulation.php");
			}
			if (mLoadingCount == 2) {
				mWebView[2].loadUrl("https://www.terms-site.example/app/view_literacy.php");
			}

			if (mLoadingCount >= 3) {
				try {
					// Failures from dismiss are swallowed.
					mRioProgressDialog.dismiss();
				} catch (Exception e) {
				}
				mRioProgressDialog.cancel();
			}
		}
	};
}

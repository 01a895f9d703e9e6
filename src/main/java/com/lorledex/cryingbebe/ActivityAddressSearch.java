/*
 * Shows a remote address-search web page and returns the address it reports through a JavaScript
 * bridge. initialize enables JavaScript and exposes ExtraAndroidBridge to the page as
 * "cryingbebe", with mOnAndroidBridgeListener as its listener. Only the six-value callback acts:
 * it packs the values into an Intent, sets RESULT_OK and finishes. mIsFinished, set there and on
 * Back, makes onPause play the exit animation.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.lorledex.cryingbebe.module.ExtraAndroidBridge;
import com.lorledex.cryingbebe.module.ExtraWebViewClient;

public class ActivityAddressSearch extends Activity {
	private WebView mWebViewAddressSearch = null;
	
	private boolean mIsFinished = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_search);
		
		setScreenOrientationPortrait();
		initialize();
	}
	
	private void setScreenOrientationPortrait() {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) { }
	}
	
	private ExtraAndroidBridge mExtraAndroidBridge = null;
	
	private void initialize() {
		// The bridge gets a Handler made here on the thread running onCreate, and its listener is
		// set before the page is loaded.
		mExtraAndroidBridge = new ExtraAndroidBridge(new Handler());
		mWebViewAddressSearch = (WebView) findViewById(R.id.ActivityAddressSearch_WebView_AddressSearch);
		
		mExtraAndroidBridge.setOnAndroidBridgeListener(mOnAndroidBridgeListener);
		
		mWebViewAddressSearch.setWebViewClient(new ExtraWebViewClient(this));
		mWebViewAddressSearch.getSettings().setJavaScriptEnabled(true);
		mWebViewAddressSearch.addJavascriptInterface(mExtraAndroidBridge, "cryingbebe");
		
		// Text zoom is fixed at 100 on API 15 and up, so page text does not scale with the system
		// font size.
		if( Build.VERSION.SDK_INT > 14 ) {   
			mWebViewAddressSearch.getSettings().setTextZoom(100);
        }
		
		mWebViewAddressSearch.loadUrl("https://www.zipsearch.example/app/view_zip_code.php?zipcode=new");
	}
	
	/**
	 * The one-, two- and three-value callbacks do nothing; a result is set only from the six-value
	 * one.
	 */
	private ExtraAndroidBridge.OnAndroidBridgeListener mOnAndroidBridgeListener = new ExtraAndroidBridge.OnAndroidBridgeListener() {
		@Override
		public void onData(String data) { }
		
		@Override
		public void onData(String data1, String data2) { }
		
		@Override
		public void onData(String data1, String data2, String data3) { }
		
		@Override
		public void onData(String zip1, String zip2, String zonecode, String addr1, String addr3, String addrJibeon) {
			Intent intent = new Intent();
			intent.putExtra("mb_zip1",			zip1);
			intent.putExtra("mb_zip2",			zip2);
			intent.putExtra("mb_zonecode",	zonecode);
			intent.putExtra("mb_addr1",		addr1);
			intent.putExtra("mb_addr3",		addr3);
			intent.putExtra("mb_addr_jibeon",addrJibeon);
			
			setResult(RESULT_OK, intent);
			
			mIsFinished = true;
			finish();
		}
	};
	
	
	@Override
	public void onBackPressed() {
		mIsFinished = true;
		
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		if(mIsFinished) {
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		}
		
		super.onPause();
	}
	
}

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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Hosts the web phone identity check (KCP certification); the page calls back through a
 * JavaScript bridge named "cryingbebe": receiveMessage(name, phone, message) with the verified
 * name and phone number, or receiveMessageClose(message) when the check ends without one. Both
 * return RESULT_OK to the caller with extras "mb_name", "mb_hp" and "recv_close_msg".
 */
public class ActivityConfirmHpKcpcert extends Activity {
	private WebView mWebViewConfirm = null;
	
	private boolean mIsFinished = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_hp_kcpcert);
		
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
		// The sign-up screen sends the typed name and update_mode "new"; the profile screen sends
		// neither.
		String mbName = getIntent().getStringExtra("mb_name");
		String updateMode = getIntent().getStringExtra("update_mode");
		
		mExtraAndroidBridge = new ExtraAndroidBridge(new Handler());
		mWebViewConfirm = (WebView) findViewById(R.id.ActivityConfirmHpKcpcert_WebView_Confirm);
		
		mExtraAndroidBridge.setOnAndroidBridgeListener(mOnAndroidBridgeListener);
		
		mWebViewConfirm.setWebViewClient(new ExtraWebViewClient(this));
		mWebViewConfirm.getSettings().setJavaScriptEnabled(true);
		// The page calls the object under this name.
		mWebViewConfirm.addJavascriptInterface(mExtraAndroidBridge, "cryingbebe");
		
		if( Build.VERSION.SDK_INT > 14 ) {   
			mWebViewConfirm.getSettings().setTextZoom(100);
        }
		
		mWebViewConfirm.loadUrl("https://www.service.example/app/kcpcert/kcpcert_start.php?update_mode=" + encode(updateMode) + "&mb_name=" + encode(mbName));
	}
	
	private String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
	
	private void returnResult(String mbName, String mbHp, String message) {
		Intent intent = new Intent();
		intent.putExtra("mb_name",			mbName);
		intent.putExtra("mb_hp",			mbHp);
		intent.putExtra("recv_close_msg",	message);
		
		setResult(RESULT_OK, intent);
		
		mIsFinished = true;
		finish();
	}
	
	/**
	 * The three-argument callback carries the verified name and number; the one-argument close
	 * callback carries only a message for the caller to show. The other forms are not used by
	 * this page.
	 */
	private ExtraAndroidBridge.OnAndroidBridgeListener mOnAndroidBridgeListener = new ExtraAndroidBridge.OnAndroidBridgeListener() {
		@Override
		public void onData(String message) {
			returnResult(null, null, message);
		}
		
		@Override
		public void onData(String data1, String data2) { }
		
		@Override
		public void onData(String userName, String phoneNo, String message) {
			returnResult(userName, phoneNo, message);
		}
		
		@Override
		public void onData(String zip1, String zip2, String zonecode, String addr1, String addr3, String addrJibeon) { }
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

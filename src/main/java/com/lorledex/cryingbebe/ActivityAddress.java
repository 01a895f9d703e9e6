/*
 * Lets the user pick an address from a fixed list read from a raw text resource and returns it to
 * the caller. onCreate fills the AutoCompleteTextView's suggestions with one entry per line, from
 * the English file or, when the device language is "KR", the Korean one. It then raises the
 * keyboard. Picking a suggestion returns the field text under "mb_addr1" with result code 8 and
 * finishes. mIsFinished is set on that path and on Back, so onPause plays the exit animation only
 * when leaving.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.belvevel.info.RioDevice;
import com.belvevel.util.RioRecycle;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ActivityAddress extends Activity {
	private final String TAG = "ActivityAddress";
	private final boolean DEBUG = false;
	
	private AutoCompleteTextView mAutoCompleteTextViewAddr01 = null;
	/**
	 * Set only just before the activity finishes, so onPause can tell a closing pause from any
	 * other pause.
	 */
	private boolean mIsFinished = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		
		setScreenOrientationPortrait();
		initialize();
		addAddress();
		
		// Posted 50 ms later instead of called directly, so the keyboard request is made after
		// onCreate has returned.
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				showSoftKeyboard(true);
			}
		}, 50);
	}
	
	private void setScreenOrientationPortrait() {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) { }
	}	
	
	private void initialize() {
		mAutoCompleteTextViewAddr01 = (AutoCompleteTextView) findViewById(R.id.ActivityAddress_AutoCompleteTextView_Addr_01);
		mAutoCompleteTextViewAddr01.setOnItemClickListener(mOnItemClickListener);
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			confirmAddress();
		}
	};
	
	/**
	 * The field text at this point holds the picked suggestion; the keyboard is hidden before
	 * finish so it does not stay up over the caller.
	 */
	private void confirmAddress() {
		String address = mAutoCompleteTextViewAddr01.getText().toString();
		
		Intent intent = new Intent();
		intent.putExtra("mb_addr1", address);

		setResult(8, intent);
		
		showSoftKeyboard(false);
		
		mIsFinished = true;
		finish();
	}
	
	private void showSoftKeyboard(boolean show) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(show) {
			inputMethodManager.showSoftInput(mAutoCompleteTextViewAddr01, InputMethodManager.SHOW_IMPLICIT);
		} else {
			inputMethodManager.hideSoftInputFromWindow(mAutoCompleteTextViewAddr01.getWindowToken(), 0);
		}
	}
	
	private void addAddress() {
		InputStream inputStream = null;
		try {
			ArrayList<String> address = new ArrayList<String>();
			
			// The English list is opened first; when RioDevice reports "KR" that stream is closed
			// and the Korean one opened, so only one stream is open when reading starts.
			inputStream = getResources().openRawResource(R.raw.zipcode_en);
			
			RioDevice rioDevice = new RioDevice(this);
			
			if("KR".equals(rioDevice.getLanguage())) {
				if(inputStream != null)
					inputStream.close();
				
				inputStream = getResources().openRawResource(R.raw.zipcode_ko);
			}
			
			BufferedReader bufferedReader = new BufferedReader((new InputStreamReader(inputStream)));
			
			// Each line becomes one suggestion, read while the reader reports ready; any exception
			// skips setting the adapter, leaving the field with no suggestions, and finally still
			// closes the stream.
			while(bufferedReader.ready()) {
				address.add(bufferedReader.readLine());
			}
			
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, address);
			mAutoCompleteTextViewAddr01.setAdapter(arrayAdapter);
		} catch (Exception e) {
		} finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) { }
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		
		super.onDestroy();
	}
	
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

package com.belvevel.info;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belvevel.util.RioPreferences;

import java.util.Locale;
import java.util.UUID;

/*
 * 단말기 정보
 */
public class RioDevice {

	private final String TAG = RioDevice.class.getSimpleName();
	private final boolean DEBUG = false;
	
	private static final String PREF_DEVICE_UUID = "rio_device_uuid";
	
	private final Context hContext;
	
	public RioDevice(Context context) {
		hContext = context;
	}
	
	private Context getContext() {
		return hContext;
	}
	
	/**
	 * Returns the country code of the current locale ("KR", "US", ...), which callers compare
	 * with "KR" and send as the member's language.
	 */
	public String getLanguage() {
		return Locale.getDefault().getCountry();
	}
	
	public String getDeviceModel() {
		return Build.MODEL;
	}
	
	public String getReleaseVersion() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * A stable id for this device: ANDROID_ID, or when the device has none a random UUID made
	 * once and kept in the preferences.
	 */
	public String getUUID() {
		String strUUID = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		
		if(strUUID == null || strUUID.length() == 0) {
			strUUID = RioPreferences.readString(getContext(), PREF_DEVICE_UUID);
			
			if(strUUID == null || strUUID.length() == 0) {
				strUUID = UUID.randomUUID().toString();
				RioPreferences.saveString(getContext(), PREF_DEVICE_UUID, strUUID);
			}
		}
		
		return strUUID;
	}
	
	/**
	 * The phone number of the SIM, or null when it is unknown or the phone-state permission is
	 * missing.
	 */
	public String getDeviceNumber() {
		String strNumber = null;
		
		try {
			TelephonyManager clsTelephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
			strNumber = clsTelephonyManager.getLine1Number();
		}
		catch(Exception e) {}
		
		return strNumber;
	}
}

package com.belvevel.info;

import android.content.Context;
import android.content.pm.PackageInfo;

/*
 * 앱 (패키지) 정보
 */
public class RioApp {

	private final String TAG = RioApp.class.getSimpleName();
	private final boolean DEBUG = false;
	
	private final Context hContext;
	
	public RioApp(Context context) {
		hContext = context;
	}
	
	private Context getContext() {
		return hContext;
	}
	
	private PackageInfo getPackageInfo() {
		PackageInfo clsPackageInfo = null;
		
		try {
			clsPackageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
		}
		catch(Exception e) {}
		
		return clsPackageInfo;
	}
	
	/**
	 * versionName of this app, or null when the package info cannot be read.
	 */
	public String getVersionName() {
		PackageInfo clsPackageInfo = getPackageInfo();
		
		return clsPackageInfo != null ? clsPackageInfo.versionName : null;
	}
	
	/**
	 * versionCode of this app, or 0 when the package info cannot be read.
	 */
	@SuppressWarnings("deprecation")
	public int getVersionCode() {
		PackageInfo clsPackageInfo = getPackageInfo();
		
		return clsPackageInfo != null ? clsPackageInfo.versionCode : 0;
	}
}

package com.belvevel.util;

import android.content.Context;
import android.content.Intent;

/*
 * 런처 아이콘 배지 숫자
 */
public final class RioBadge {
	
	private static final String TAG = "RioBadge";
	private static final boolean DEBUG = false;
	
	private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
	
	/**
	 * Sends the launcher badge count broadcast for this app's launcher activity. A negative
	 * count (callers sum counters that can go below zero) shows as 0.
	 */
	public static void setCount(Context clsContext, int iCount) {
		
		Intent clsLaunchIntent = clsContext.getPackageManager().getLaunchIntentForPackage(clsContext.getPackageName());
		
		// Without a launcher activity there is no icon to put a badge on.
		if(clsLaunchIntent == null || clsLaunchIntent.getComponent() == null) return;
		
		Intent clsIntent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		clsIntent.putExtra("badge_count", Math.max(iCount, 0));
		clsIntent.putExtra("badge_count_package_name", clsContext.getPackageName());
		clsIntent.putExtra("badge_count_class_name", clsLaunchIntent.getComponent().getClassName());
		
		clsContext.sendBroadcast(clsIntent);
	}	// End of setCount function
	
	public static void clearCount(Context clsContext) {
		
		setCount(clsContext, 0);
	}	// End of clearCount function
	
}	// End of main class

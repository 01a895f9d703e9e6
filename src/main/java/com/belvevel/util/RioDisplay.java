package com.belvevel.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/*
 * 화면 크기, dp <-> pixel 변환
 */
public final class RioDisplay {
	
	private static final String TAG = "RioDisplay";
	private static final boolean DEBUG = false;
	
	/**
	 * A null Context (e.g. a static Context that was never set) falls back to the system
	 * resources, which still carry the screen metrics.
	 */
	private static DisplayMetrics getDisplayMetrics(Context clsContext) {
		
		Resources clsResources = (clsContext != null) ? clsContext.getResources() : Resources.getSystem();
		
		return clsResources.getDisplayMetrics();
	}	// End of getDisplayMetrics function
	
	/**
	 * px = dp * density, e.g. 20 dp on a 2.0 density screen is 40 pixels.
	 */
	public static float convertDpToPixel(Context clsContext, float fDp) {
		
		return fDp * getDisplayMetrics(clsContext).density;
	}	// End of convertDpToPixel function
	
	/**
	 * dp = px / density.
	 */
	public static float convertPixelToDp(Context clsContext, float fPixel) {
		
		return fPixel / getDisplayMetrics(clsContext).density;
	}	// End of convertPixelToDp function
	
	public static int getDisplayWidth(Context clsContext) {
		
		return getDisplayMetrics(clsContext).widthPixels;
	}	// End of getDisplayWidth function
	
	public static int getDisplayHeight(Context clsContext) {
		
		return getDisplayMetrics(clsContext).heightPixels;
	}	// End of getDisplayHeight function
	
}	// End of main class

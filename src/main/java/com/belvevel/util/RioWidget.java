package com.belvevel.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.InputMethodManager;

/*
 * View 크기, 여백, 소프트 키보드
 */
public final class RioWidget {
	
	private static final String TAG = "RioWidget";
	private static final boolean DEBUG = false;
	
	/**
	 * Sets the width in pixels on the view's layout params, which keep their own type (the
	 * parent's), so other settings such as weight or gravity stay.
	 */
	public static void setWidth(View clsView, int iWidth) {
		
		LayoutParams clsLayoutParams = clsView.getLayoutParams();
		
		if(clsLayoutParams == null) clsLayoutParams = new LayoutParams(iWidth, LayoutParams.WRAP_CONTENT);
		else clsLayoutParams.width = iWidth;
		
		clsView.setLayoutParams(clsLayoutParams);
	}	// End of setWidth function
	
	public static void setHeight(View clsView, int iHeight) {
		
		LayoutParams clsLayoutParams = clsView.getLayoutParams();
		
		if(clsLayoutParams == null) clsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, iHeight);
		else clsLayoutParams.height = iHeight;
		
		clsView.setLayoutParams(clsLayoutParams);
	}	// End of setHeight function
	
	public static void setSize(View clsView, int iWidth, int iHeight) {
		
		LayoutParams clsLayoutParams = clsView.getLayoutParams();
		
		if(clsLayoutParams == null) clsLayoutParams = new LayoutParams(iWidth, iHeight);
		else {
			
			clsLayoutParams.width = iWidth;
			clsLayoutParams.height = iHeight;
		}
		
		clsView.setLayoutParams(clsLayoutParams);
	}	// End of setSize function
	
	/**
	 * Margins in pixels, in the order left, top, right, bottom.
	 */
	public static void setMargin(View clsView, int iLeft, int iTop, int iRight, int iBottom) {
		
		LayoutParams clsLayoutParams = clsView.getLayoutParams();
		MarginLayoutParams clsMarginLayoutParams = null;
		
		if(clsLayoutParams instanceof MarginLayoutParams) clsMarginLayoutParams = (MarginLayoutParams) clsLayoutParams;
		else if(clsLayoutParams != null) clsMarginLayoutParams = new MarginLayoutParams(clsLayoutParams);
		else clsMarginLayoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		clsMarginLayoutParams.setMargins(iLeft, iTop, iRight, iBottom);
		
		clsView.setLayoutParams(clsMarginLayoutParams);
	}	// End of setMargin function
	
	/**
	 * Shows (true) or hides (false) the soft keyboard for the given view.
	 */
	public static void showSoftKeyboard(Context clsContext, View clsView, boolean isShow) {
		
		InputMethodManager clsInputMethodManager = (InputMethodManager) clsContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if(isShow) {
			
			clsView.requestFocus();
			clsInputMethodManager.showSoftInput(clsView, InputMethodManager.SHOW_IMPLICIT);
		}
		else clsInputMethodManager.hideSoftInputFromWindow(clsView.getWindowToken(), 0);
	}	// End of showSoftKeyboard function
	
}	// End of main class

package com.belvevel.util;

import android.text.Editable;
import android.widget.EditText;

/*
 * EditText 문자열 삽입
 */
public final class RioString {
	
	private static final String TAG = "RioString";
	private static final boolean DEBUG = false;
	
	/**
	 * Inserts the text at the cursor position; a selection is replaced by it. The text starts at
	 * the old selection start.
	 */
	public static void insertText(EditText clsEditText, String strText) {
		
		int iStart = Math.max(clsEditText.getSelectionStart(), 0);
		int iEnd = Math.max(clsEditText.getSelectionEnd(), 0);
		
		insertText(clsEditText, strText, Math.min(iStart, iEnd), Math.max(iStart, iEnd));
	}	// End of insertText(EditText, String) function
	
	/**
	 * Replaces the range [iStart, iEnd) with the text; with iStart == iEnd it is a plain insert.
	 */
	public static void insertText(EditText clsEditText, String strText, int iStart, int iEnd) {
		
		Editable clsEditable = clsEditText.getText();
		
		clsEditable.replace(iStart, iEnd, strText, 0, strText.length());
	}	// End of insertText(EditText, String, int, int) function
	
}	// End of main class

/*
 * URL-decodes text with URLDecoder, either returning the result or writing it back into
 * RioJsonItemEx items in place. Overloads without a charset use UTF-8, as do those given a null or
 * empty one. Failures are swallowed: the item versions leave the data unchanged and the String
 * version returns null.
 */
package com.belvevel.util;

import com.belvevel.item.RioJsonItemEx;

import java.net.URLDecoder;
import java.util.ArrayList;

public final class RioDecode {

	private static final String TAG = "RioDecode";	
	private static final boolean DEBUG = false;
	
	public static void decode(RioJsonItemEx clsJsonItem) {
		
		decode(clsJsonItem, "UTF-8");
	}
	
	public static void decode(RioJsonItemEx clsJsonItem, String strCharSet) {
		
		try {
			
			if(strCharSet == null || strCharSet.length() == 0) strCharSet = "UTF-8";
			
			String strData = clsJsonItem.getData();
			// Plus signs become spaces and each %XX sequence becomes a byte in the charset, so
			// a%20b+c becomes a b c.
			strData = URLDecoder.decode(strData, strCharSet);
			clsJsonItem.setData(strData);
		}
		catch(Exception e) {}
	}	// End of decode function
	
	public static void decode(ArrayList<RioJsonItemEx> arrayJsonItem) {
		
		decode(arrayJsonItem, "UTF-8");
	}	// End of decode function
	
	
	public static void decode(ArrayList<RioJsonItemEx> arrayJsonItem, String strCharSet) {
		
		int i = 0;
		int iSize = 0;
		
		try {
			
			if(strCharSet == null || strCharSet.length() == 0) strCharSet = "UTF-8";
			
			String strData = null;
			iSize = arrayJsonItem.size();
			
			for(;i < iSize;i++) {
				
				// The catch around each item lets one malformed or null entry be skipped without
				// stopping the rest.
				try {
					strData = arrayJsonItem.get(i).getData();
					strData = URLDecoder.decode(strData, strCharSet);
					arrayJsonItem.get(i).setData(strData);
				}
				catch(Exception e) {}
			}	// FOR END
		}
		catch(Exception e) {}
	}	// End of decode(ArrayList<RioJsonItemEx>, String) function
	
	public static String decode(String strData) {
		
		return decode(strData, "UTF-8");
		
	}	// End of decode(String) function
	
	public static String decode(String strData, String strCharSet) {
		
		try {
			
			if(strCharSet == null || strCharSet.length() == 0) strCharSet = "UTF-8";
			
			return URLDecoder.decode(strData, strCharSet);
		}
		catch(Exception e) {}
		
		return null;
	}	// End of decode(String, String) function
	
}	// End of main class

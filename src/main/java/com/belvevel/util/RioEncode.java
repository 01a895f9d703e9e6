/*
 * Turns RioJsonItemEx data into transport form. jsonEncode writes key/data pairs as a flat JSON
 * object of string values by concatenation, and the encode family URL-encodes data with
 * URLEncoder, either in place on items or on a plain String. A null or empty charset means UTF-8.
 * Errors are swallowed, leaving items as they were or the result null.
 */
package com.belvevel.util;

import com.belvevel.item.RioJsonArrayItemEx;
import com.belvevel.item.RioJsonItemEx;

import java.net.URLEncoder;
import java.util.ArrayList;

public final class RioEncode {
	
	private static final String TAG = "RioEncode";
	private static final boolean DEBUG = false;
	
	public static String jsonEncode(RioJsonItemEx clsJsonItem) {
		
		String strResult = null;
		
		try {
			
			if(clsJsonItem != null) {
				
				// Key and data go in verbatim between quotes, with no escaping: key id and data 7
				// give {"id":"7"}, and null data gives the word null in quotes.
				strResult = "";
				strResult += "{";
				strResult += "\"";
				strResult += clsJsonItem.getKey();
				strResult += "\"";
				strResult += ":";
				strResult += "\"";
				strResult += clsJsonItem.getData();
				strResult += "\"";
				strResult += "}";
			}
		}
		catch(Exception e) {}
		
		return strResult;
	}
	
	public static String jsonEncode(ArrayList<RioJsonItemEx> arrayRioJsonItemEx) {
		
		String strResult = null;
		
		try {
			
			if(arrayRioJsonItemEx != null) {
				
				int i = 0;
				int iSize = arrayRioJsonItemEx.size();
				
				// An empty list yields null, not {}.
				if(iSize <= 0) return null;
				
				strResult = "";
				strResult += "{";
				
				for(;i < iSize;i++) {
					
					strResult += "\"";
					strResult += arrayRioJsonItemEx.get(i).getKey();
					strResult += "\"";
					strResult += ":";
					strResult += "\"";
					strResult += arrayRioJsonItemEx.get(i).getData();
					strResult += "\"";
					// A comma goes only between pairs, so two items give {"a":"1","b":"2"}.
					if(i < iSize - 1) strResult += ",";
				}	// FOR
				
				strResult += "}";
			}	// IF
		}
		catch(Exception e) {}
		
		return strResult;
	}	// End of jsonEncode(ArrayList<RioJsonItemEx>) function
	
	public static void encode(RioJsonItemEx clsRioJsonItemEx) {
		
		encode(clsRioJsonItemEx, "UTF-8");
	}	// End of encode function
	
	public static void encode(RioJsonItemEx clsRioJsonItemEx, String strCharSet) {
		
		try {
			
			if(strCharSet == null || strCharSet.length() == 0) strCharSet = "UTF-8";
			
			String strData = clsRioJsonItemEx.getData();
			
			// URLEncoder turns spaces into + and other unsafe characters into %XX of the charset's
			// bytes, so a b&c becomes a+b%26c.
			strData = URLEncoder.encode(strData, strCharSet);
			
			clsRioJsonItemEx.setData(strData);
		}
		catch(Exception e) {}
	}	// End of encode function
	
	public static void encode(ArrayList<RioJsonItemEx> arrayRioJsonItemEx) {
		
		encode(arrayRioJsonItemEx, "UTF-8");
		
	}
	
	public static void encode(ArrayList<RioJsonItemEx> arrayRioJsonItemEx, String strCharSet) {
		
		try {
			
			if(strCharSet == null || strCharSet.length() == 0) strCharSet = "UTF-8";
			
			int i = 0;
			int iSize = arrayRioJsonItemEx.size();
			String strData = null;
			
			for(;i < iSize;i++) {
				
				strData = arrayRioJsonItemEx.get(i).getData();
				// Null data is skipped, so the remaining items are still encoded.
				if(strData == null) continue;
				strData = URLEncoder.encode(strData, strCharSet);
				arrayRioJsonItemEx.get(i).setData(strData);
			}	// FOR
		}
		catch(Exception e) {}
	}
	
	public static void encodeArray(ArrayList<RioJsonArrayItemEx> arrayDataItemEx, String strCharSet) {
		
		try {
			
			if(strCharSet == null || strCharSet.length() == 0) strCharSet = "UTF-8";
			
			int iArraySize = arrayDataItemEx.size();
			
			String strData = null;
			
			for(int i = 0;i < iArraySize;i++) {
				
				int iJsonItemListSize = arrayDataItemEx.get(i).getArrayData().size();
				
				for(int j = 0;j < iJsonItemListSize;j++) {
					
					// Unlike the list form of encode, null data is not skipped here. URLEncoder
					// throws, and the outer catch ends the whole pass, leaving later items
					// unencoded.
					strData = arrayDataItemEx.get(i).getArrayData().get(j).getData();
					strData = URLEncoder.encode(strData, strCharSet);
					arrayDataItemEx.get(i).getArrayData().get(j).setData(strData);
				}	// FOR END
			}	// FOR END
		}
		catch(Exception e) {}
	}	// End of encodeArray function
	
	public static String encode(String strData) {
		
		return encode(strData, "UTF-8");
	}
	
	public static String encode(String strData, String strCharSet) {
		
		String strResult = null;
		
		try {
			
			if(strCharSet == null || strCharSet.length() == 0) strCharSet = "UTF-8";
			
			// Stays null when encoding fails, for example with a null strData or an unknown
			// charset.
			strResult = URLEncoder.encode(strData, strCharSet);
		}
		catch(Exception e) {}
		
		return strResult;
	}	// End of encode(String, String) function
	
}	// End of main class

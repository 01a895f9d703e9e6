/*
 * Static string helpers: one renders bytes as uppercase hex, the other strips a fixed set of
 * punctuation characters from text.
 */
package com.belvevel.util;

public final class RioConverter {
	
	private static final String TAG = "RioConverter";
	private static final boolean DEBUG = false;
	
	public static String hexToString(byte[] bytes) {
		
		StringBuilder clsBuffer = new StringBuilder();
		
		for(int i = 0;i < bytes.length;i++)
		{
			// Masking with 0x0F after the shift undoes sign extension, so byte -1 gives FF, and
			// each byte yields two characters.
			clsBuffer.append("0123456789ABCDEF".charAt((bytes[i] >> 4) & 0x0F));
			clsBuffer.append("0123456789ABCDEF".charAt(bytes[i] & 0x0F));
		}
		
		return clsBuffer.toString();
	}
	
	public static String specialReplace(String strData) {
		
		String regex[] = new String[] {
				
				"", "\\.", "\\?", "\\/", "\\~", "\\!", "\\@", "\\#", "\\$", "\\%", "\\^", "\\&", "\\*", "\\(", "\\)", "\\_", "\\+", "\\=",
				"\\|", "\\\\", "\\}", "\\]", "\\{", "\\[", "\\\"", "\\\'", "\\:", "\\;", "\\<", "\\,", "\\>", "\\.", "\\?", "\\/"
		};
		
		int iLength = regex.length;
		
		for(int i = 0;i < iLength;i++) {
			
			// Each entry is a regex that is removed wherever it matches. Spaces, letters, digits
			// and hyphens survive, so a.b?c-d becomes abc-d.
			strData = strData.replaceAll(regex[i], "");
		}
		
		return strData;
	}	// End of specialReplace function
}

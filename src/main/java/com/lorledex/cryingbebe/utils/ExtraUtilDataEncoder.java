package com.lorledex.cryingbebe.utils;

import android.util.Log;

import java.net.URLEncoder;

/**
 * Static helpers that prepare text for URLs and for HTML.
 */
public final class ExtraUtilDataEncoder
{
	private static final String TAG = ExtraUtilDataEncoder.class.getSimpleName();
	private static final boolean DEBUG = true;
	
	/**
	 * 웹브라우저 주소구문에 문제가 없도록 지정한 인코딩 타입으로 인코딩한다.
	 * @param strUrl 인코딩 할 구문
	 * @param strPath 인코딩 타입
	 * @return 인코딩 된 결과
	 */
	public static String urlEncode(String strUrl, String strPath)
	{
		if(DEBUG) Log.e(TAG, "(F) urlEncode");
		if(DEBUG) Log.e(TAG, "(P) strUrl : " + strUrl);
		
		String strEncodeUrl = null;
		
		try
		{
			// strPath is the charset name, for example "UTF-8". An unknown name or a null input is
			// caught here, and null is returned.
			strEncodeUrl = URLEncoder.encode(strUrl, strPath);
		}
		catch(Exception e)
		{
			if(DEBUG) Log.e(TAG, "(P) e : " + e);
		}
		
		if(DEBUG) Log.e(TAG, "(V) strEncodeUrl : " + strEncodeUrl);

		return strEncodeUrl;
	}

	public static String converterFormat(String strData)
	{
		// Replacing % first means the later replacements, which add no %, are not affected. The &
		// is not escaped, so existing entities pass through unchanged.
		strData = strData.replaceAll("%", "&#37;");
		// The CRLF pair must be replaced before a lone LF. Otherwise it would leave a stray \r in
		// front of the tag.
		strData = strData.replaceAll("\r\n", "</br>");
		strData = strData.replaceAll("\n", "</br>");
		strData = strData.replaceAll("<p>", "");
		strData = strData.replaceAll("</p>", "</br>");
		
		return strData;
	}
}

/*
 * Static helpers that keep the member id, auth key, cipher key and server address in preferences
 * under four fixed names, plus constants for every request. toServerUrl moves request addresses
 * onto the stored server address.
 */
package com.lorledex.cryingbebe.scheduler;

import android.content.Context;

import com.belvevel.util.RioDecode;
import com.belvevel.util.RioPreferences;

public final class WebSession
{
	public static final String MB_ID			= "mb_id";
	public static final String MB_AUTH_KEY		= "mb_auth_key";
	public static final String AES_256_KEY		= "aes_256_key";
	public static final String SERVER_URL		= "server_url";
	
	public static final String TOKEN_KEY		= "YOUR_TOKEN_KEY";
	public static final String USER_AGENT		= "android";
	/**
	 * Passed to AsyncHttpClient.setTimeout, which counts milliseconds.
	 */
	public static final int TIME_OUT			= 15000;
		
	public static String getMbId(Context context)
	{
		// Only the read side decodes; setMbId stores the value as given.
		return RioDecode.decode(RioPreferences.readString(context, MB_ID), "UTF-8");
	}
	
	public static boolean setMbId(Context context, String mbId)
	{
		return RioPreferences.saveString(context, MB_ID, mbId);
	}

	public static String getMbAuthKey(Context context)
	{
		return RioPreferences.readString(context, MB_AUTH_KEY);
	}
	
	public static boolean setMbAuthKey(Context context, String mbAuthKey)
	{
		return RioPreferences.saveString(context, MB_AUTH_KEY, mbAuthKey);
	}
	
	public static String getAes256Key(Context context)
	{
		return RioPreferences.readString(context, AES_256_KEY);
	}
	
	public static boolean setAes256Key(Context context, String aes256Key)
	{
		return RioPreferences.saveString(context, AES_256_KEY, aes256Key);
	}
	
	public static String getServerUrl(Context context)
	{
		return RioPreferences.readString(context, SERVER_URL);
	}
	
	public static boolean setServerUrl(Context context, String serverUrl)
	{
		return RioPreferences.saveString(context, SERVER_URL, serverUrl);
	}
	
	/** Returns the url with its scheme and host replaced by the server_url setting, or unchanged when it is unset. */
	public static String toServerUrl(Context context, String url)
	{
		String serverUrl = getServerUrl(context);
		
		if(serverUrl == null || "".equals(serverUrl) || url == null || !(url.startsWith("http://") || url.startsWith("https://")))
			return url;
		
		// The first slash after the host starts the path: a url whose host is followed by /x/y
		// gets /x/y added to server_url after its trailing slash is dropped. A url with no slash
		// after the host returns server_url alone.
		int pathIndex = url.indexOf('/', url.indexOf("://") + 3);
		
		if(serverUrl.endsWith("/"))
			serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
		
		return pathIndex < 0 ? serverUrl : serverUrl + url.substring(pathIndex);
	}
	
	/** The app's own files (.../data/...) through {@link #toServerUrl}; other addresses unchanged. */
	public static String toServerDataUrl(Context context, String url)
	{
		return url != null && url.indexOf("/data/", url.indexOf("://") + 3) > 0 ? toServerUrl(context, url) : url;
	}
}

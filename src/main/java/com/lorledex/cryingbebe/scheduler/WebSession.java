package com.lorledex.cryingbebe.scheduler;

import android.content.Context;

import com.belvevel.util.RioDecode;
import com.belvevel.util.RioPreferences;

public final class WebSession
{
	public static final String MB_ID			= "mb_id";
	public static final String MB_AUTH_KEY		= "mb_auth_key";
	public static final String AES_256_KEY		= "aes_256_key";
	
	public static final String TOKEN_KEY		= "YOUR_TOKEN_KEY";
	public static final String USER_AGENT		= "android";
	public static final int TIME_OUT			= 15000;
		
	public static String getMbId(Context context)
	{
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
}

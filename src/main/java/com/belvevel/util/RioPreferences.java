package com.belvevel.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class RioPreferences
{
	// Log 출력 활성화 여부 지정
	private static final boolean DEBUG = false;
	private static final String TAG = "RioPreferences";

	/*
	 * 용도	: SharedPreferences 에 문자열 저장
	 * 인자1	: context = 문자열을 저장할 Context
	 * 인자2	: strKey = 항목 구분자
	 * 인자3	: strValue = 저장할 문자열
	 * Return : boolean (true or false)
	 */
	public static boolean saveString( Context context, String strKey, String strValue )
	{
		boolean isSuccess = false;
		try
		{
			// Every method uses one private file named after the package, so keys are shared
			// across the whole app.
			SharedPreferences pref = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
			SharedPreferences.Editor editor = pref.edit();
			editor.putString( strKey, strValue );
			// commit writes synchronously and reports success; any exception, such as a null
			// context, also yields false.
			isSuccess = editor.commit();
		}
		catch( Exception ignore )
		{
		}
		
		return isSuccess;
	}
	
	/*
	 * 용도	: SharedPreferences 에 Boolean 값 저장
	 * 인자1	: context = 값 저장을 위한 Context
	 * 인자2	: strKey = 항목 구분자
	 * 인자3	: isValue = 저장할 값
	 * Return : boolean 값 (true or false)
	 */
	public static boolean saveBoolean( Context context, String strKey, boolean isValue )
	{
		boolean isSuccess = false;
		try
		{
			SharedPreferences pref = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean( strKey, isValue );
			isSuccess = editor.commit();
		}
		catch( Exception ignore )
		{
		}
		return isSuccess;
	}
	
	/*
	 * 용도	: SharedPreferences 에 Integer 값 저장
	 * 인자1	: context = 값 저장을 위한 Context
	 * 인자2	: strKey = 항목 구분자
	 * 인자3	: nValue = 저장할 값
	 * Return : boolean 값 (true or false)
	 */
	public static boolean saveInteger( Context context, String strKey, int nValue )
	{
		boolean isSuccess = false;
		try
		{
			SharedPreferences pref = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt( strKey, nValue );
			isSuccess = editor.commit();
		}
		catch( Exception ignore )
		{
		}
		
		return isSuccess;
	}
	
	/*
	 * 용도	: SharedPreferences 에 long 값 저장
	 * 인자1	: context = 값 저장을 위한 Context
	 * 인자2	: strKey = 항목 구분자
	 * 인자3	: lValue = 저장할 값
	 * Return : boolean 값 (true or false)
	 */
	public static boolean saveLong( Context context, String strKey, long lValue )
	{
		boolean isSuccess = false;
		try
		{
			SharedPreferences pref = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
			SharedPreferences.Editor editor = pref.edit();
			editor.putLong( strKey, lValue );
			isSuccess = editor.commit();
		}
		catch( Exception ignore )
		{
		}
		
		return isSuccess;
	}
	
	/*
	 * 용도	: SharedPreferences 에 저장된 문자열 읽기
	 * 인자1	: context = 값을 읽기 위한 Context
	 * 인자2	: strKey = 항목 구분자
	 * Return : 읽혀진 문자열 (없을 경우 null 반환)
	 */
	public static String readString( Context context, String strKey )
	{
		String strValue = null;
		try
		{
			SharedPreferences pref = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
			// Missing keys give null; a key stored under a different type throws and is also
			// swallowed into null.
			strValue = pref.getString( strKey, null );
		}
		catch( Exception ignore )
		{
		}
		
		return strValue;
	}
	
	/*
	 * 용도	: SharedPreferences 에 저장된 Boolean 값 읽기
	 * 인자1	: context = 값을 읽기위한 Context
	 * 인자2	: strKey = 항목 구분자
	 * Return : 읽혀진 값 (기본값은 false)
	 */
	public static boolean readBoolean( Context context, String strKey )
	{
		boolean isValue = false;
		try
		{
			// False is both the default and the result on any error, so an absent key cannot be
			// told from a stored false.
			SharedPreferences pref = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
			isValue = pref.getBoolean( strKey, false );
		}
		catch( Exception ignore )
		{
		}
		
		return isValue;
	}
	
	/*
	 * 용도	: SharedPreferences 에 저장된 Integer 값 읽기
	 * 인자1	: context = 값을 읽기위한 Context
	 * 인자2	: strKey = 항목 구분자
	 * Return : 읽혀진 값 (기본값은 -1)
	 */
	public static int readInteger( Context context, String strKey )
	{
		// -1 marks absent or unreadable values, so a stored -1 looks the same as a missing key.
		int nValue = -1;
		try
		{
			SharedPreferences pref = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
			nValue = pref.getInt( strKey, -1 );
		}
		catch( Exception ignore )
		{
		}
		
		return nValue;
	}
	
	/*
	 * 용도	: SharedPreferences 에 저장된 long 값 읽기
	 * 인자1	: context = 값을 읽기위한 Context
	 * 인자2	: strKey = 항목 구분자
	 * Return : 읽혀진 값 (기본값은 -1L)
	 */
	public static long readLong( Context context, String strKey )
	{
		// Same -1 convention as readInteger, with the same ambiguity for a stored -1L.
		long lValue = -1L;
		try
		{
			SharedPreferences pref = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
			lValue = pref.getLong( strKey, -1L );
		}
		catch( Exception ignore )
		{
		}
		
		return lValue;
	}
	
	/*
	 * 용도	: SharedPreferences Data 삭제 함수
	 * 인자1	: context = 데이터 저장시 사용한 Context
	 * 인자2	: strKey = 삭제할 항목 키 명
	 * Return : 삭제 성공 여부 (true or false)
	 */
	public static boolean remove( Context context, String strKey )
	{
		// Removing a key that does not exist still commits and normally returns true.
		boolean isSuccess = false;
		try
		{
			SharedPreferences pref = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
			SharedPreferences.Editor editor = pref.edit();
			editor.remove( strKey );
			isSuccess = editor.commit();
		}
		catch( Exception ignore )
		{
		}
		
		return isSuccess;
	}
}

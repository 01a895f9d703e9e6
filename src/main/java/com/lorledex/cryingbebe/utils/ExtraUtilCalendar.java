package com.lorledex.cryingbebe.utils;

import android.util.Log;

import com.lorledex.cryingbebe.item.ExtraDateTimeItemEx;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Static date helpers. Months are 0-based as in java.util.Calendar, and every value uses the
 * device's default time zone.
 */
public final class ExtraUtilCalendar
{
	private static final String TAG = ExtraUtilCalendar.class.getSimpleName();
	private static final boolean DEBUG = false;
	
	/**
	 * 현재의 년월일시분초 뒤에 확장자를 붙여 파일이름으로 사용할 스트링을 만든다.
	 * @return String
	 */
	public static String getDateForFileName(String strFormat)
	{
		return getSimpleDate() + "." + strFormat;
	}
	
	/**
	 * 현재의 년월일시분초를 스트링 타입으로 입력한다.
	 * @return String
	 */
	public static String getSimpleDate()
	{
		// The 14-digit pattern has no separators, so the result sorts in time order and is safe to
		// use in a file name. Two calls within the same second give the same string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date currentTime = new Date();
		String strDateTime = formatter.format(currentTime);
		
		return strDateTime;
	}
	
	/**
	 * 쟁점이되는 지정날짜와 현재날짜를 비교하여 날짜의 차이를 리턴한다(Dday)
	 * @param lMilliSeconds 지정날짜
	 * @return long day 차이
	 */
	public static long getDDay(long lMilliSeconds)
	{
		if(DEBUG) Log.e(TAG, "(F) getBabyDay");
		if(DEBUG) Log.e(TAG, "(P) lMilliSeconds : " + lMilliSeconds);
		long lResult = 0;
		
		Calendar now = Calendar.getInstance(); // 현재날짜/시간 등의 각종 정보 얻기
		
		// The difference is measured from local midnight today, and integer division truncates
		// toward zero. For example, a target 36 hours after midnight gives 1, and a target 12
		// hours before midnight gives 0, not -1. A day with a daylight saving shift is not exactly
		// 86,400,000 ms.
		lResult = (lMilliSeconds-ExtraUtilCalendar.getMilliSecond(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0, 0))/(1000*60*60*24);
		
		if(DEBUG) Log.e(TAG, "(V) lResult : " + lResult);
		
		return lResult;
	}
	
	/**
	 * 년월일시분초를 입력받고 밀리세컨드로 계산한다.
	 * @param nYear
	 * @param nMonth
	 * @param nDay
	 * @param nHour
	 * @param nMinute
	 * @param nSecond
	 * @return long 밀리세컨드
	 */
	public static long getMilliSecond(int nYear, int nMonth, int nDay, int nHour, int nMinute, int nSecond)
	{
		if(DEBUG) Log.e(TAG, "(F) getMillisecond");
		if(DEBUG) Log.e(TAG, "(P) nYear : " + nYear);
		if(DEBUG) Log.e(TAG, "(P) nMonth : " + nMonth);
		if(DEBUG) Log.e(TAG, "(P) nDay : " + nDay);
		if(DEBUG) Log.e(TAG, "(P) nHour : " + nHour);
		if(DEBUG) Log.e(TAG, "(P) nMinute : " + nMinute);
		if(DEBUG) Log.e(TAG, "(P) nSecond : " + nSecond);
		long lResult = 0;
		
		// The month argument is 0-based, so 0 is January. Out-of-range fields roll over leniently
		// instead of throwing, so day 32 of month 0 becomes February 1.
		GregorianCalendar gc = new GregorianCalendar(nYear, nMonth, nDay, nHour, nMinute, nSecond);
		
		lResult = gc.getTimeInMillis() ;
		
		if(DEBUG) Log.e(TAG, "(V) lResult : " + lResult);
		
		return lResult;
	}
	
	/**
	 * 현재의 년월일시분초를 밀리세컨드로 반환한다.
	 * @return
	 */
	public static long getCurrentMilliSeconde()
	{
		if(DEBUG) Log.e(TAG, "(F) getCurrentMilliSeconde");
		
		Calendar mCal = Calendar.getInstance();
		
		long lMilliSeconds = mCal.getTimeInMillis();
		
		if(DEBUG) Log.e(TAG, "(V) lMilliSeconds : " + lMilliSeconds);
		
		return lMilliSeconds;
	}
	
	/**
	 * 시간(밀리세컨드)을 입력하고 년월일시분초로 ExtraDateTimeItemEx객체를 만들어 리턴한다
	 * @param lMilliSecond
	 * @return ExtraDateTimeItemEx
	 */
	public static ExtraDateTimeItemEx getDateTime(long lMilliSecond)
	{
		if(DEBUG) Log.e(TAG, "(F) getDateTime");
		if(DEBUG) Log.e(TAG, "(P) lMilliSecond : " + lMilliSecond);
		
        Calendar mCal = Calendar.getInstance();
        mCal.setTimeInMillis(lMilliSecond);

        ExtraDateTimeItemEx time = new ExtraDateTimeItemEx();
        time.nYear = mCal.get(Calendar.YEAR);   	 	// 년
        // This stays 0-based, so callers must add 1 before showing it.
        time.nMonth = mCal.get(Calendar.MONTH);  		// 월
        time.nDay = mCal.get(Calendar.DAY_OF_MONTH);	// 일
        time.nHour = mCal.get(Calendar.HOUR_OF_DAY); 	// 시
        time.nMinute = mCal.get(Calendar.MINUTE); 		// 분
        time.nSecond = mCal.get(Calendar.SECOND); 		// 초
        // bIsAfter is true for hours 12 to 23 and false for hours 0 to 11.
        if(time.nHour >= 12)time.bIsAfter = true;		// 오전오후판별
		else time.bIsAfter = false;		
        
        return time;
	}
	
	/**
	 * 생일(yyyyMMdd)을 입력하고 아기의 일수를 계산한다.
	 * @param strBirthday
	 * @return nDday 일수
	 */
	public static long getBabyDay(String strBirthday)
	{
		if(DEBUG) Log.e(TAG, "(F) getBabyDay");
		if(DEBUG) Log.e(TAG, "(P) strBirthday : " + strBirthday);
		
		long lBirthDay = 0;
		long nDday = 0;
		
		try
		{
			// This expects at least 8 leading digits. A shorter, null or non-numeric input throws,
			// the exception is swallowed, and lBirthDay stays 0.
			int nYear = Integer.parseInt(strBirthday.substring(0, 4));
			// Subtracting 1 converts the 1-based month in the string to Calendar's 0-based month.
			int nMonth = Integer.parseInt(strBirthday.substring(4, 6))-1;
			int nDate = Integer.parseInt(strBirthday.substring(6, 8));
			
			lBirthDay = ExtraUtilCalendar.getMilliSecond(nYear, nMonth, nDate, 0, 0, 0);
		}
		catch(Exception e)
		{
		}
		
		// A value of 0 means parsing failed, so the result is 0. A birthday whose local midnight
		// is exactly the epoch would also hit this case.
		if(lBirthDay != 0)
		{
			nDday = ExtraUtilCalendar.getDDay(lBirthDay);
		}
		
		if(DEBUG) Log.e(TAG, "(V) nDday : " + nDday);
		
		return nDday;
	}
}

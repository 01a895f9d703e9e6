/*
 * Static date and time helpers that work in the device's default time zone through Calendar and
 * SimpleDateFormat. They format timestamps as text, turn them into a RioDateTimeItemEx of separate
 * fields, or describe them relative to now. getAgoDatetime builds on getCurrentMilliSecond and
 * getDateTime, and getDDay builds on getMilliSecond, so all of them share Calendar's zero-based
 * month numbering.
 */
package com.belvevel.util;

import android.content.Context;

import com.belvevel.android.lib.R;
import com.belvevel.item.RioDateTimeItemEx;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class RioCalendar {
	
	private static final String TAG = "RioCalendar";
	private static final boolean DEBUG = false;
	
	public static String getDateForFileName(String strExtension) {
		
		// The name is the fourteen-digit timestamp from getSimpleDate, a dot and the extension, so
		// two calls within the same second give the same name.
		return RioCalendar.getSimpleDate() + "." + strExtension;
	}
	
	public static String getSimpleDate() {
		
		// Year down to seconds with no separators, on a 24-hour clock.
		SimpleDateFormat clsSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return clsSimpleDateFormat.format(new Date());
	}	// End of getSimpleDate function
	
	public static String getSimpleDate(String strFormat) {
		
		SimpleDateFormat clsSimpleDateFormat = new SimpleDateFormat(strFormat);
		
		String strCurrentDate = clsSimpleDateFormat.format(new Date());
		
		return strCurrentDate;
	}	// End of getSimpleDate function
	
	public static long getDDay(long lTargetMilliSecond) {
		
		Calendar clsCalendar = Calendar.getInstance();
		
		int iYear = clsCalendar.get(Calendar.YEAR);
		int iMonth = clsCalendar.get(Calendar.MONTH);
		int iDay = clsCalendar.get(Calendar.DAY_OF_MONTH);
		
		// Midnight of today in local time, so the result counts from the start of today.
		long lCurrentMilliSecond = RioCalendar.getMilliSecond(iYear, iMonth, iDay, 0, 0, 0);
		
		// Integer division truncates toward zero: a target 36 hours after midnight gives 1, and
		// one 12 hours before midnight gives 0, not -1.
		return (lTargetMilliSecond - lCurrentMilliSecond)/(24 * 60 * 60 * 1000);
	}
	
	public static long getMilliSecond(int iYear, int iMonth, int iDay, int iHour, int iMin, int iSecond) {
		
		// iMonth is zero-based as in Calendar, so 0 is January. Out-of-range fields roll over
		// because GregorianCalendar is lenient by default.
		Calendar clsCalendar = new GregorianCalendar(iYear, iMonth, iDay, iHour, iMin, iSecond);
		
		return clsCalendar.getTimeInMillis();
	}	// End of getMilliSecond function
	
	public static long getCurrentMilliSecond() {
		
		Calendar clsCalendar = Calendar.getInstance();
		
		return clsCalendar.getTimeInMillis();
	}	// End of getCurrentMilliSecond function
	
	public static RioDateTimeItemEx getDateTime(long lMilliSecond) {
		
		Calendar clsCalendar = Calendar.getInstance();
		clsCalendar.setTimeInMillis(lMilliSecond);
		
		RioDateTimeItemEx clsRioDateTimeItemEx = new RioDateTimeItemEx();
		
		clsRioDateTimeItemEx.setYear(clsCalendar.get(Calendar.YEAR));
		// Stored zero-based, as Calendar returns it; getAgoDatetime adds 1 when printing.
		clsRioDateTimeItemEx.setMonth(clsCalendar.get(Calendar.MONTH));
		clsRioDateTimeItemEx.setDay(clsCalendar.get(Calendar.DAY_OF_MONTH));
		clsRioDateTimeItemEx.setHour(clsCalendar.get(Calendar.HOUR_OF_DAY));
		clsRioDateTimeItemEx.setMinute(clsCalendar.get(Calendar.MINUTE));
		clsRioDateTimeItemEx.setSecond(clsCalendar.get(Calendar.SECOND));
		// True from 12:00 onward.
		clsRioDateTimeItemEx.setAfter(clsRioDateTimeItemEx.getHour() >= 12 ? true : false);
		
		return clsRioDateTimeItemEx;
	}	// End of getDateTime function
	
	public static String getAgoDatetime(Context clsContext, long lMilliSecond) {
		
		long lCurrentMilliSecond = RioCalendar.getCurrentMilliSecond();
		
		// Each interval is truncated from the one before it: 90 seconds gives 1 minute, 0 hours
		// and 0 days, so the minute branch is chosen.
		long lSecondInterval = (lCurrentMilliSecond - lMilliSecond)/1000;
		long lMinuteInterval = lSecondInterval/60;
		long lHourInterval = lMinuteInterval/60;
		long lDayInterval = lHourInterval/24;
		
		String strResultDatetime = null;
		
		// More than three days ago prints the full date, and one to three days uses the day count.
		// A time 30 seconds ago or less, or one in the future where every interval is zero or
		// negative, falls through to ago_just.
		if(lDayInterval > 3) {
			
			RioDateTimeItemEx clsRioDateTimeItemEx = new RioDateTimeItemEx();
			
			clsRioDateTimeItemEx = RioCalendar.getDateTime(lMilliSecond);
			
			strResultDatetime = String.format("%04d-%02d-%02d %02d:%02d:%02d",
					
					clsRioDateTimeItemEx.getYear(), clsRioDateTimeItemEx.getMonth() + 1, clsRioDateTimeItemEx.getDay(),
					clsRioDateTimeItemEx.getHour(), clsRioDateTimeItemEx.getMinute(), clsRioDateTimeItemEx.getSecond());
		}
		else if(lDayInterval > 0) strResultDatetime = lDayInterval + clsContext.getString(R.string.ago_days);
		else if(lHourInterval > 0) strResultDatetime = lHourInterval + clsContext.getString(R.string.ago_hours);
		else if(lMinuteInterval > 0) strResultDatetime = lMinuteInterval + clsContext.getString(R.string.ago_minutes);
		else if(lSecondInterval > 30) strResultDatetime = lSecondInterval + clsContext.getString(R.string.ago_seconds);
		else strResultDatetime = clsContext.getString(R.string.ago_just);
		
		return strResultDatetime;
	}	// End of getAgoDatetime function
	
}	// End of main class

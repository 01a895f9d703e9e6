/*
 * Holds one date and time as plain mutable fields, all 0 until set, plus a PM flag; nothing checks
 * ranges or keeps the fields consistent with each other.
 */
package com.belvevel.item;

/*
 * 날짜, 시간 항목 (month 는 Calendar 기준 0 ~ 11)
 */
public class RioDateTimeItemEx {

	private int mYear = 0;
	/**
	 * Stored as given, so March is 2 here; add 1 before showing it.
	 */
	private int mMonth = 0;
	private int mDay = 0;
	private int mHour = 0;
	private int mMinute = 0;
	private int mSecond = 0;
	// true = 오후 (PM)
	private boolean mIsAfter = false;
	
	public int getYear() { return mYear; }
	public void setYear(int iYear) { mYear = iYear; }
	
	public int getMonth() { return mMonth; }
	public void setMonth(int iMonth) { mMonth = iMonth; }
	
	public int getDay() { return mDay; }
	public void setDay(int iDay) { mDay = iDay; }
	
	public int getHour() { return mHour; }
	public void setHour(int iHour) { mHour = iHour; }
	
	public int getMinute() { return mMinute; }
	public void setMinute(int iMinute) { mMinute = iMinute; }
	
	public int getSecond() { return mSecond; }
	public void setSecond(int iSecond) { mSecond = iSecond; }
	
	public void setAfter(boolean isAfter) { mIsAfter = isAfter; }
	
}	// End of main class

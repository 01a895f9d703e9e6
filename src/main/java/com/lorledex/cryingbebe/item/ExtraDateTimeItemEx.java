/*
 * Holds a date and time as separate int fields plus a boolean bIsAfter flag.
 */
package com.lorledex.cryingbebe.item;

/**
 * 날짜 아이템형
 */
public class ExtraDateTimeItemEx {
    public int nYear;                               // 년도
    public int nMonth;                              // 월
    public int nDay;                                // 일
    public int nHour;                               // 시간
    public int nMinute;                             // 분
    public int nSecond;                             // 초
    public boolean bIsAfter;                        // 이후 여부

    public ExtraDateTimeItemEx() {
        // bIsAfter starts false, the same as the field default, and every numeric part starts at
        // zero.
        bIsAfter = false;
    }
}

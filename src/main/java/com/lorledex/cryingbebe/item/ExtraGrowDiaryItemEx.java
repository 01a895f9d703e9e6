package com.lorledex.cryingbebe.item;

/**
 * 성장 일기 list 모듈러스
 */
public class ExtraGrowDiaryItemEx {
    public int nId;                                 // id
    /**
     * Stored as a long, unlike nTime, which is an int.
     */
    public long nDate;                              // 날짜
    public int nTime;                           // 선택한 시간
    public String strDiv;                           // 구분
    public String strKind;                          // 종류
    public String strVirus;                         // 바이러스 여부
    public String strState;                         // 형태
    public String strMemo;                          // 메모
    /**
     * Raw image bytes; null when no image has been set.
     */
    public byte[] abImage;                          // 자녀 이미지
    public String strWeek;                          // 주차
    public String strAmount;                        // 용량
    public String strMenu;                          // 메뉴
    public String strPosition;                      // 위치
    public String strAlarmMsg;                      // 알림 메시지
    /**
     * Defaults to 0 until a value is assigned.
     */
    public int nAlarm;                              // 알림
}

package com.lorledex.cryingbebe.item;

/**
 * 포토북 리스트 th path 모듈러스
 */
public class ExtraPhotobookLoadDataItemEx {
    public String strThPaths;                       // path
    public String strTitle;                         // 제목
    public String strSubject;                       // 내용
}

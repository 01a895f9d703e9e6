package com.lorledex.cryingbebe.item;

/**
 * 이펙트 기능 아이템 모듈러스
 */
public class ExtraEffectItemEx {
    public String strTitle;                         // 기능 제목
    public int nType;                               // 모드
    public int nParm1;                              // 파라메타1
    public double dParm2;                           // 파라메타2
    public double dParm3;                           // 파라메타3
    public double dParm4;                           // 파라메타4
    /**
     * Public mutable fields with no defaults beyond Java's: null title, zero numbers, false
     * selection.
     */
    public boolean isSelect;                        // 선택 사용 여부
}

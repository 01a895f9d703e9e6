package com.lorledex.cryingbebe.item;

/**
 * 데이터 아이템형
 */
public class ExtraDataItemEx {
    /**
     * Plain holder for one string value; no validation is done here.
     */
    public String data;                             // data
}

/*
 * Holds a list of ExtraDataItemEx entries, created empty so callers can add to it directly.
 */
package com.lorledex.cryingbebe.item;

import java.util.ArrayList;

/**
 * 공통코드 리스트형
 */
public class ExtraCodeItemEx {
    // 메시지 리스트
    public ArrayList<ExtraDataItemEx> msg;

    public ExtraCodeItemEx() {
        msg = new ArrayList<ExtraDataItemEx>();
    }
}

package com.lorledex.cryingbebe.item;

/**
 * 퀵메뉴 아이템 모듈러스
 */
public class ExtraQuickMenuItemEx {
    public String strMenu;                          // 메뉴
    public int nIconResource;                       // 아이콘 resource
    public int nCount;                              // 카운트
    /**
     * True when the item also draws a line, as for a group entry.
     */
    public boolean bLine;                           // 라인이 있을 경우(그룹일 경우)
}

package com.lorledex.cryingbebe.item;

/**
 * 약관동의 item
 */
public class ExtraTermsItemEx {
    public String privacy_en;                       // 영문 개인정보
    public String privacy_ko;                       // 한글 개인정보
    public String provision_en;                     // 영문 약관
    public String provision_ko;                     // 한글 약관
}

package com.lorledex.cryingbebe.item;

import android.text.style.ImageSpan;

/**
 * image list 모듈러스
 */
public class ExtraImageSpanItemEx {
    public String strIdEmail;                       // 아이디
    /**
     * Pairs an image span with the id string it belongs to; both start as null.
     */
    public ImageSpan imageSpan;                     // 이미지스펜
}

package com.lorledex.cryingbebe.item;

/**
 * 사진 리스트 아이템 모듈러스
 */
public class ExtraPictureListItemEx {
    public int nTotal;                              // 전체 개수
    public String strImageId;                       // 이미지ID
    public String strPaths;                         // 이미지경로
    public int nOrientation;                        // 이미지 Item Orientation

    /**
     * Sets the total count to 0 explicitly; the other fields keep their defaults.
     */
    public ExtraPictureListItemEx() {
        nTotal = 0;
    }
}

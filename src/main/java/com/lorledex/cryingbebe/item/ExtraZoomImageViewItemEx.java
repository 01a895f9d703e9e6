package com.lorledex.cryingbebe.item;

/**
 * Zoom item 모듈러스
 */
public class ExtraZoomImageViewItemEx {
    public int nScaleWidth;                         // 이미지넓이
    public int nScaleHeight;                        // 이미지높이
    public int nDrawableWidth;                      // 그려진이미지넓이
    public int nDrawableHeight;                     // 그려진이미지 높이
    public int nMatrixWidth;                        // 사용된이미지 행렬넓이
    public int nMatrixHeight;                       // 사용된이미지 행렬높이
    public int nMode;                               // 모드
    /**
     * Matches the nine values of an android.graphics.Matrix, as its comment notes.
     */
    public float[] afValue;                         // float values[9]
    public float fX;                                // X
    public float fY;                                // Y
    public int nAction;                             // action
    public float fGlobalX;                          // X 글로벌힛
    public float fGlobalY;                          // Y 글로벌힛

}

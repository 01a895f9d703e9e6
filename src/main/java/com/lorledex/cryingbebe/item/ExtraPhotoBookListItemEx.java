/*
 * Carries one photo book page item (its image addresses, colours, sizes, flags, position number
 * and user text) and lets it pass between Android components as a Parcelable. writeToParcel
 * flattens the fields in a fixed order. CREATOR rebuilds an item through the Parcel constructor,
 * which reads them back in that same order. The no-argument constructor is for building an item
 * field by field.
 */
package com.lorledex.cryingbebe.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 포토북 리스트 모듈러스
 */
public class ExtraPhotoBookListItemEx implements Parcelable {
    public String strThUrl;                         // 섬네일 주소
    public String strUrl;                           // 원본 주소
    public String strEndUrl;                        // 마무리 주소
    public int isPageFull;                          // 빈 페이지 여부
    public int nCount;                              // 추가 된 사진 개수
    public String strFrontColor;                    // 전경 색
    public String strBackColor;                     // 배경 색
    public int nWidth;                              // 이미지 가로 길이
    public int nHeight;                             // 이미지 세로 길이
    public int nByWidth;                            // 이미지뷰 가로 길이
    public int nByHeight;                           // 이미지뷰 세로 길이
    public int isSelect;                            // 이미지뷰 배경 선택 여부
    public int nNumber;                             // 위치 번호
    public String strContent;                       // 사용자 내용 입력

    /**
     * ExtraPhotoBookListItemEx parcelable
     */
    public static final Parcelable.Creator<ExtraPhotoBookListItemEx> CREATOR = new Parcelable.Creator<ExtraPhotoBookListItemEx>() {

        @Override
        public ExtraPhotoBookListItemEx createFromParcel(Parcel source) {
            return new ExtraPhotoBookListItemEx(source);
        }

        @Override
        public ExtraPhotoBookListItemEx[] newArray(int size) {
            // newArray only allocates the array, and its slots start null.
            return new ExtraPhotoBookListItemEx[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors.
        return 0;
    }

    /**
     * ExtraPhotoBookListItemEx parcelable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six strings and eight ints are written in this exact order. Any change here needs the
        // same change in the Parcel constructor, or values would be read into the wrong fields.
        dest.writeString(strThUrl);
        dest.writeString(strUrl);
        dest.writeString(strEndUrl);
        dest.writeInt(isPageFull);
        dest.writeInt(nCount);
        dest.writeString(strFrontColor);
        dest.writeString(strBackColor);
        dest.writeInt(nWidth);
        dest.writeInt(nHeight);
        dest.writeInt(nByWidth);
        dest.writeInt(nByHeight);
        dest.writeInt(isSelect);
        dest.writeInt(nNumber);
        dest.writeString(strContent);
    }

    public ExtraPhotoBookListItemEx() {

    }

    /**
     * ExtraPhotoBookListItemEx parcelable
     */
    public ExtraPhotoBookListItemEx(Parcel source) {
        // Reads must mirror writeToParcel one for one, with strThUrl first and strContent last.
        strThUrl = source.readString();
        strUrl = source.readString();
        strEndUrl = source.readString();
        isPageFull = source.readInt();
        nCount = source.readInt();
        strFrontColor = source.readString();
        strBackColor = source.readString();
        nWidth = source.readInt();
        nHeight = source.readInt();
        nByWidth = source.readInt();
        nByHeight = source.readInt();
        isSelect = source.readInt();
        nNumber = source.readInt();
        strContent = source.readString();
    }
}

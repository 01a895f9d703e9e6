/*
 * Carries one view pager image item (its addresses, name, state ints, count and size) and lets it
 * pass between Android components as a Parcelable. writeToParcel writes three strings and then six
 * ints. CREATOR rebuilds an item through the Parcel constructor, which reads them back in the same
 * order.
 */
package com.lorledex.cryingbebe.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 뷰페이져 아이템 모듈러스
 */
public class ExtraViewPagerItemEx implements Parcelable {

    public String mStrUri;                          // 이미지 주소
    public String mStrWrLinkName;                   // 이미지 이름
    public String mStrWrLink;                       // 이미지 주소2
    public int mIsDownload;                         // 다운로드 여부
    public int mIsSelected;                         // 선택된 상태를 나타내는 상태변수
    public int mIsNoSelected;
    public int mCount;
    public int mWidth;                              // 이미지 넓이
    public int mHeight;                             // 이미지 높이

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is a contract with the Parcel constructor, so a new field has to go in at the
        // same position in both.
        dest.writeString(mStrUri);
        dest.writeString(mStrWrLinkName);
        dest.writeString(mStrWrLink);
        dest.writeInt(mIsDownload);
        dest.writeInt(mIsSelected);
        dest.writeInt(mIsNoSelected);
        dest.writeInt(mCount);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
    }

    public ExtraViewPagerItemEx() {

    }

    /**
     * Reads mirror writeToParcel exactly, with mStrUri first and mHeight last; a mismatch shifts
     * every later value.
     */
    public ExtraViewPagerItemEx(Parcel source) {
        mStrUri = source.readString();
        mStrWrLinkName = source.readString();
        mStrWrLink = source.readString();
        mIsDownload = source.readInt();
        mIsSelected = source.readInt();
        mIsNoSelected = source.readInt();
        mCount = source.readInt();
        mWidth = source.readInt();
        mHeight = source.readInt();

    }

    public static final Parcelable.Creator<ExtraViewPagerItemEx> CREATOR =
            new Parcelable.Creator<ExtraViewPagerItemEx>() {
                @Override
                public ExtraViewPagerItemEx createFromParcel(Parcel source) {
                    return new ExtraViewPagerItemEx(source);
                }

                @Override
                public ExtraViewPagerItemEx[] newArray(int size) {
                    return new ExtraViewPagerItemEx[size];
                }
            };
}

/*
 * Stand-in for com.kakao.usermgmt.response.MeV2Response (Kakao SDK), because the Kakao SDK is not
 * served to this build. Written from the app's use (ActivityLogin): the logged-in Kakao user.
 */
package com.kakao.usermgmt.response;

import com.kakao.usermgmt.response.model.UserAccount;

public class MeV2Response {

	private final long mId;
	private final String mNickname;
	private final String mProfileImagePath;
	private final String mThumbnailImagePath;
	private final UserAccount mKakaoAccount;

	public MeV2Response(long id, String email, String nickname, String profileImagePath, String thumbnailImagePath) {
		mId = id;
		mNickname = nickname;
		mProfileImagePath = profileImagePath;
		mThumbnailImagePath = thumbnailImagePath;
		mKakaoAccount = new UserAccount(email);
	}

	public long getId() {
		return mId;
	}

	public String getNickname() {
		return mNickname;
	}

	public String getProfileImagePath() {
		return mProfileImagePath;
	}

	public String getThumbnailImagePath() {
		return mThumbnailImagePath;
	}

	public UserAccount getKakaoAccount() {
		return mKakaoAccount;
	}
}

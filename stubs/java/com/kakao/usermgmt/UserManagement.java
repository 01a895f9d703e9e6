/*
 * Stand-in for com.kakao.usermgmt.UserManagement (Kakao SDK), because the Kakao SDK is not served
 * to this build. Written from the app's calls (ActivityLogin): the user of the open Session, and
 * logout. Like the SDK, the answers come later on the main thread.
 */
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

import java.util.List;

public class UserManagement {

	private static UserManagement sInstance = null;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private UserManagement() {
	}

	public static synchronized UserManagement getInstance() {
		if (sInstance == null) {
			sInstance = new UserManagement();
		}
		return sInstance;
	}

	/**
	 * Answers with the session's user; only the properties named in keys are filled
	 * ("properties.nickname", "properties.profile_image", "kakao_account.email").
	 */
	public void me(final List<String> keys, final MeV2ResponseCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MeV2Response account = Session.getCurrentSession().getOpenedAccount();

				if (account == null) {
					callback.onSessionClosed(new ErrorResult(-401, "The Kakao session is closed"));
					return;
				}

				boolean profileImage = keys != null && keys.contains("properties.profile_image");

				callback.onSuccess(new MeV2Response(account.getId(),
						(keys != null && keys.contains("kakao_account.email")) ? account.getKakaoAccount().getEmail() : null,
						(keys != null && keys.contains("properties.nickname")) ? account.getNickname() : null,
						profileImage ? account.getProfileImagePath() : null,
						profileImage ? account.getThumbnailImagePath() : null));
			}
		});
	}

	public void requestLogout(final LogoutResponseCallback callback) {
		Session.getCurrentSession().close();

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleteLogout();
			}
		});
	}
}

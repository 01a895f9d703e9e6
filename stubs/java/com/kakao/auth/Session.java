/*
 * Stand-in for com.kakao.auth.Session (Kakao SDK), because the Kakao SDK is not served to this
 * build. Written from the app's calls (ActivityLogin): the Kakao login session. There is no
 * KakaoTalk or Kakao login page here: open() signs in the Kakao account set with setAccount (a
 * test or the start plays the user logging in) and, like the SDK, tells the callbacks later on
 * the main thread.
 */
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {

	private static Session sCurrentSession = null;
	private static MeV2Response sAccount = null;

	private final List<ISessionCallback> mCallbacks = new ArrayList<ISessionCallback>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MeV2Response mOpenedAccount = null;

	private Session() {
	}

	public static synchronized Session getCurrentSession() {
		if (sCurrentSession == null) {
			sCurrentSession = new Session();
		}
		return sCurrentSession;
	}

	/** Sets the Kakao account the user logs in with; null means the login fails. */
	public static synchronized void setAccount(MeV2Response account) {
		sAccount = account;
	}

	public synchronized void addCallback(ISessionCallback callback) {
		if (callback != null && !mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public synchronized void removeCallback(ISessionCallback callback) {
		mCallbacks.remove(callback);
	}

	public void open(AuthType authType, Activity activity) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MeV2Response account;
				List<ISessionCallback> callbacks;

				synchronized (Session.this) {
					account = sAccount;
					mOpenedAccount = account;
					callbacks = new ArrayList<ISessionCallback>(mCallbacks);
				}

				for (ISessionCallback callback : callbacks) {
					if (account != null) {
						callback.onSessionOpened();
					} else {
						callback.onSessionOpenFailed(new KakaoException("Kakao login failed: no Kakao account signed in"));
					}
				}
			}
		});
	}

	/** The login screens' answers; none are started here, so no result is the session's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** The account of the open session, or null when it is closed. */
	public synchronized MeV2Response getOpenedAccount() {
		return mOpenedAccount;
	}

	/** Closes the session. */
	public synchronized void close() {
		mOpenedAccount = null;
	}
}

/*
 * Stand-in for com.kakao.usermgmt.callback.MeV2ResponseCallback (Kakao SDK), because the Kakao
 * SDK is not served to this build. Written from the app's use (ActivityLogin): the answer to
 * UserManagement.me.
 */
package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.MeV2Response;

public abstract class MeV2ResponseCallback {

	/** The request failed. */
	public void onFailure(ErrorResult errorResult) {
	}

	/** The request failed; called on the main thread after onFailure. */
	public void onFailureForUiThread(ErrorResult errorResult) {
	}

	/** The request needs an open session and there is none. */
	public abstract void onSessionClosed(ErrorResult errorResult);

	public abstract void onSuccess(MeV2Response response);
}

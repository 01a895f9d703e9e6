/*
 * When the token refreshes, the current Firebase token is fetched and discarded; it is not stored
 * or sent here.
 */
package com.lorledex.cryingbebe.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class CBFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        FirebaseInstanceId.getInstance().getToken();
    }
}

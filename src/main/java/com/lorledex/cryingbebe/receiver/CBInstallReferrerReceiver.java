/*
 * Stores the install referrer string from the install-referrer broadcast into preferences under
 * "referrer", so other code can read it later. Intents with another action, no extras, or an empty
 * or missing referrer leave the stored value untouched, and any exception is swallowed so the
 * broadcast never crashes the app.
 */
package com.lorledex.cryingbebe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvevel.util.RioPreferences;

/**
 *
 * 설치정보 수신 Receiver
 *
 */
public class CBInstallReferrerReceiver extends BroadcastReceiver {

    private final String TAG = "CBInstallReferrerReceiver";
    private final boolean DEBUG = false;

    // GooglePlay Receiver Action
    private final String ACTION_INSTALL_REFERRE = "com.android.vending.INSTALL_REFERRER";
    private Context mContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        if (intent != null) {
            try {
                // check action
                String action = intent.getAction();
                // A null action throws here and lands in the empty catch, so unexpected intents
                // are ignored silently.
                if (action.equals(ACTION_INSTALL_REFERRE)) {

                    // parse intent and store referrer to preferences
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String referrer = bundle.getString(("referrer"));
                        // Both empty and null referrers are skipped, so an earlier stored referrer
                        // is never overwritten by a blank one.
                        if (!"".equals(referrer) && referrer != null) {
                            RioPreferences.saveString(getContext(), "referrer", referrer);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Context 정보 반환
     *
     * @return
     */
    private Context getContext() {
        return this.mContext;
    }
}

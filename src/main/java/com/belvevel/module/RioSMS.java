/*
 * Sends text as multipart SMS through SmsManager and reports each send's outcome to OnSMSListener
 * by destination number. Each send builds a sent PendingIntent tagged with its own send id and
 * registers a one-shot receiver that reacts only to that id, replacing any receiver left from the
 * previous send. All sent broadcasts share the ACTION_MSG_SENT action, so the id is what tells
 * them apart.
 */
package com.belvevel.module;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * Short Message Service.
 */
public class RioSMS {

    private final String TAG = RioMMS.class.getSimpleName();
    private final boolean DEBUG = false;
    private final Context hContext;
    private SmsManager mSmsManager = null;
    private PendingIntent mPendingMsgSent = null;
    private PendingIntent mPendingMsgReceipt = null;
    private BroadcastReceiver mRecvMsgSent = null;
    private Intent intentMsgSent = new Intent("ACTION_MSG_SENT");
    private Intent intentMsgReceipt = new Intent("ACTION_MSG_RECEIPT");
    private OnSMSListener mOnSMSListener = null;
    /**
     * Incremented before each send, so the first id is 1 and 0, the default read for a missing
     * extra, never names a send.
     */
    private int mSendCount = 0;

    public interface OnSMSListener {
        public void onFailure(final String strPhoneNumber);
        public void onSuccess(final String strPhoneNumber);
    }

    public RioSMS(Context context) {
        hContext = context;
        initialize();
    }

    private void initialize() {
        mSmsManager = SmsManager.getDefault();
        // Both pending intents use request code 0 with fixed actions; repeated sends reuse the
        // receipt broadcast, while each send gets its own sent intent.
        mPendingMsgSent = PendingIntent.getBroadcast(getContext(), 0, intentMsgSent, 0);
        mPendingMsgReceipt = PendingIntent.getBroadcast(getContext(), 0, intentMsgReceipt, 0);
    }

    public Context getContext() {
        return hContext;
    }

    public void setOnSMSListener(OnSMSListener listener) {
        mOnSMSListener = listener;
    }

    public void sendMessage(final String strDestNumber, final String strMessage) {
        if (mPendingMsgSent != null) {
            // divideMessage splits text longer than one SMS into parts; the part list is sent with
            // a single sent intent and a single receipt intent.
            ArrayList<String> arrMsg = mSmsManager.divideMessage(strMessage);
            ArrayList<PendingIntent> arrPendingIntentSent = new ArrayList<PendingIntent>();
            ArrayList<PendingIntent> arrPendingIntentReceipt = new ArrayList<PendingIntent>();

            final int nSendId = ++mSendCount;
            Intent intentSent = new Intent(intentMsgSent).putExtra("send_id", nSendId);
            // Request code nSendId keeps this PendingIntent apart from earlier sends' intents,
            // since extras alone do not distinguish PendingIntents; with flags 0 an existing one
            // with the same code is reused as is.
            arrPendingIntentSent.add(PendingIntent.getBroadcast(getContext(), nSendId, intentSent, 0));
            arrPendingIntentReceipt.add(mPendingMsgReceipt);
            mSmsManager.sendMultipartTextMessage(strDestNumber, null, arrMsg, arrPendingIntentSent, arrPendingIntentReceipt);

            // Only the newest send is tracked: if send 1 has not reported when send 2 starts,
            // receiver 1 is unregistered here and receiver 2 ignores send id 1, so send 1 produces
            // no callback.
            if (mRecvMsgSent != null) {
                getContext().unregisterReceiver(mRecvMsgSent);
                mRecvMsgSent = null;
            }

            mRecvMsgSent = new BroadcastReceiver() {

                public void onReceive(Context arg0, Intent arg1) {
                    if (arg1.getIntExtra("send_id", 0) != nSendId) {
                        return;
                    }
                    // Any result other than RESULT_OK counts as failure and cancels the shared
                    // receipt intent.
                    switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        if (mOnSMSListener != null) {
                            mOnSMSListener.onSuccess(strDestNumber);
                        }
                        break;
                    default:
                        mPendingMsgReceipt.cancel();
                        if (mOnSMSListener != null) {
                            mOnSMSListener.onFailure(strDestNumber);
                        }
                    }
                    // The receiver handles one broadcast and then unregisters itself; the field is
                    // cleared only if no newer send has replaced it.
                    getContext().unregisterReceiver(this);
                    if (mRecvMsgSent == this) {
                        mRecvMsgSent = null;
                    }
                }
            };
            getContext().registerReceiver(mRecvMsgSent, new IntentFilter("ACTION_MSG_SENT"));
        }
    }

    public void destory() {
        if (mRecvMsgSent != null) {
            getContext().unregisterReceiver(mRecvMsgSent);
        }
    }
}

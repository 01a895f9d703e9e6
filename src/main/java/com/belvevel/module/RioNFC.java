/*
 * Reads NFC tag IDs through foreground dispatch for the Activity passed as the context. The
 * pending intent reopens that same activity class with SINGLE_TOP, so tag intents come back to the
 * running activity. resume and pause switch the dispatch on and off while the activity is in the
 * foreground, and getUID turns a delivered tag's ID into a string.
 */
package com.belvevel.module;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.belvevel.util.RioConverter;

/**
 * Near Field Communication.
 */
public class RioNFC {

    private final String TAG = RioNFC.class.getSimpleName();
    private final boolean DEBUG = false;
    private final Context hContext;
    private NfcAdapter mNfcAdapter = null;
    private PendingIntent mPendingIntent = null;
    private Intent mIntent = null;

    public RioNFC(Context context) {
        hContext = context;
        initialize();
    }

    private void initialize() {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(getContext());
        mIntent = new Intent(getContext(), getContext().getClass()) .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mPendingIntent = PendingIntent.getActivity(getContext(), 0, mIntent, 0); 
    }
    
    private Context getContext() {
        return hContext;
    }

    public boolean isNFC() {
        // The adapter is null on devices without NFC; every public method checks this first.
        return mNfcAdapter != null ? true : false;
    }

    public void pause() {
        if (isNFC()) {
            // The cast requires the context to be an Activity, otherwise it throws
            // ClassCastException.
            mNfcAdapter.disableForegroundDispatch((Activity) getContext());
        }
    }

    public void resume() {
        if (isNFC()) {
            mNfcAdapter.enableForegroundDispatch((Activity) getContext(), mPendingIntent, null, null);
        }
    }
    
    /**
     * Returns null when the device has no NFC or the intent carries no tag.
     */
    public String getUID(Intent intent) {
        if (isNFC()) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                return RioConverter.hexToString(tag.getId());
            }
        }
        return null;
    }
}

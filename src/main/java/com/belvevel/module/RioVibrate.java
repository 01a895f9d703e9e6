/*
 * Wraps the system Vibrator service for single fixed-length vibrations.
 */
package com.belvevel.module;

import android.content.Context;
import android.os.Vibrator;

public class RioVibrate {

    private final String TAG = RioVibrate.class.getSimpleName();
    private final boolean DEBUG = false;
    private final Context hContext;
    private Vibrator mVibrator = null;

    public RioVibrate(Context context) {
        hContext = context;
        initialize();
    }

    private void initialize() {
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    private Context getContext() {
        return hContext;
    }

    /**
     * duration is in milliseconds; when the service is unavailable, the call does nothing.
     */
    public void vibrator(long duration) {
        if (mVibrator != null) {
            mVibrator.vibrate(duration);
        }
    }
}

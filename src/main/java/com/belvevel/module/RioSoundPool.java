/*
 * Plays short sounds from a SoundPool of up to five streams on the music stream, keyed by indexes
 * the caller chooses. addSound loads a resource and stores the returned sound id under the index,
 * and play and stop look that id up in the map.
 */
package com.belvevel.module;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;

import java.util.HashMap;

/**
 * Sound pool player.
 */
public class RioSoundPool {

    private final String TAG = RioSoundPool.class.getSimpleName();
    private final boolean DEBUG = false;
    private final Context hContext;
    private SoundPool mSoundPool = null;
    private HashMap<Integer, Integer> mMap = null;

    public RioSoundPool(Context context) {
        hContext = context;
        initialize();
    }

    private void initialize() {
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        mMap = new HashMap<Integer, Integer>();
    }

    private Context getContext() {
        return hContext;
    }

    public void addSound(int index, int soundId) {
        int soundKey = mSoundPool.load(getContext(), soundId, 1);
        // A repeated index overwrites the mapping, while the earlier sound stays loaded in the
        // pool.
        mMap.put(index, soundKey);
    }

    public void play(int index, float fleftVolume, float frightVolume, int priority, int loop, float rate) {
        /*
         * WARNING: If result is 0 then try again.
         */
        int count = 0;
        // Loading is asynchronous, so play can return 0 until the sound is ready. The loop retries
        // up to 1000 times at 10 ms, which can block the caller for about 10 seconds. An index
        // never added yields null, and unboxing it throws NullPointerException.
        while (mSoundPool.play(mMap.get(index), fleftVolume, frightVolume, priority, loop, rate) == 0 && count < 1000) {
            count++;
            SystemClock.sleep(10);
        }
    }

    public void stop(int index) {
        mSoundPool.stop(mMap.get(index));
    }
}

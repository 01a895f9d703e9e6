/*
 * Started service that pushes a changed Firebase registration token to the web API. onCreate
 * starts a TokenThread that polls the token once a second. When the token differs from the saved
 * one, or after about a minute, the thread posts a message to a Handler on the main thread, and
 * the Handler calls updateRegistrationToken. That method sends the token with mode
 * registration_id_update, saves it locally on result code 100 and stops the service in onFinish.
 */
package com.lorledex.cryingbebe.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioPreferences;

public class CBTokenService extends Service {

    private final String TAG = CBTokenService.class.getSimpleName();
    private final boolean DEBUG = false;

    private int mSelfStartId;

    private TokenThread mTokenThread = null;

    public CBTokenService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    private void initialize() {
        if(mTokenThread != null) {
            if(mTokenThread.isAlive()) {
                if (mTokenThread.isRunning()) {
                    mTokenThread.cancel();
                }

                boolean retry = true;
                while (retry) {
                    try {
                        mTokenThread.join();
                        retry = false;
                    } catch (InterruptedException e) {
                        e.getStackTrace();
                    }
                }

                mTokenThread = null;
            }
        }

        // A fresh polling thread is started each time the service is created; onStartCommand only
        // records the start id.
        mTokenThread = new TokenThread();
        mTokenThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mSelfStartId = startId;

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void finish() {
        stopSelf(mSelfStartId);
    }

    private void updateRegistrationToken() {
        try {
            final String strRefreshedToken = FirebaseInstanceId.getInstance().getToken();

            // An empty or null token is neither sent nor saved; the service just finishes.
            if (strRefreshedToken != null && !"".equals(strRefreshedToken)) {
                RioJson json = new RioJson();
                WebScheduler scheduler = new WebScheduler(this);

                json.add(new RioJsonItemEx("mode", "registration_id_update"));
                json.add(new RioJsonItemEx("mb_registration_id", strRefreshedToken));

                scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int resultCode, String json) {
                        // Only code 100 stores the token, so later polls compare against it; any
                        // other code leaves the stored value unchanged, and a later start polls
                        // and sends again.
                        if (resultCode == 100) RioPreferences.saveString(getApplicationContext(),
                                "registration_token", strRefreshedToken);
                    }

                    @Override
                    public void onFinish() {
                        // Setting the flag again does no harm, since the thread sets it itself
                        // before posting the message.
                        mTokenThread.cancel();
                        finish();
                    }
                });
                scheduler.runScheduler("https://www.service-host.example/api/?", json);
            } else {
                finish();
            }
        }
        catch(Exception e) {
            // Failures while building or starting the request still stop the service.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mTokenThread != null) {
            // Stops polling on destroy; the loop sees the flag within about one second, after its
            // current sleep ends.
            mTokenThread.cancel();
        }
    }

    class TokenThread extends Thread {

        private final String TAG = TokenThread.class.getSimpleName();
        private final boolean DEBUG = false;

        /**
         * Written by the service thread and read by the polling thread; volatile so the write
         * is seen.
         */
        private volatile boolean mIsCancel = false;
        /**
         * Counts loop passes; each pass sleeps one second, so the count tracks roughly the seconds
         * elapsed.
         */
        private int mCount = 0;

        TokenThread() {

        }

        private void cancel() {
            mIsCancel = true;
        }

        public boolean isRunning() {
            return !mIsCancel;
        }

        // Polls once a second for a token that differs from the saved one; after 60 tries it updates anyway.
        @Override
        public void run() {
            super.run();

            mCount = 0;

            while(!mIsCancel) {

                if(mCount < 60) {
                    try {
                        String strCurrentToken = FirebaseInstanceId.getInstance().getToken();
                        // A null token makes this equals call throw; the catch swallows it and the
                        // loop retries after the next sleep.
                        if(!strCurrentToken.equals(RioPreferences.readString(getApplicationContext(), "registration_token"))) {

                            if(strCurrentToken != null && strCurrentToken.length() > 0) {
                                mHandler.sendEmptyMessage(1);
                                cancel();

                                break;
                            }
                        }
                    }
                    catch (Exception e) {}
                }
                else if (mCount == 60) {
                    // Trace: passes with mCount 0 to 59 check the token, the sleep in the pass at
                    // 59 raises it to 60, and the next pass sends without comparing, about 60
                    // seconds after start.
                    mHandler.sendEmptyMessage(1);
                    cancel();
                    break;
                }

                try {
                    Thread.sleep(1000);
                }
                catch (Exception e) {}

                mCount++;
            }
        }
    }

    /**
     * Created at construction with no Looper argument, so it binds to the main thread and
     * updateRegistrationToken runs there, not on the polling thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized(msg) {
                if (msg.what == 1) {
                    updateRegistrationToken();
                }
            }
        }
    };
}

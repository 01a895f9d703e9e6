/*
 * Started service that reports one received push message to the web API. It copies the message
 * fields from the start intent into a JSON request with mode gcm_log and hands that request to a
 * WebScheduler. It stops itself when the scheduler signals onFinish, and it ignores the server
 * reply. The start id saved in onStartCommand is the id that finish later passes to stopSelf.
 */
package com.lorledex.cryingbebe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;

public class CBFCMUpdateService extends Service {

    private final String TAG = CBFCMUpdateService.class.getSimpleName();
    private final boolean DEBUG = false;

    private int mSelfStartId;

    public CBFCMUpdateService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    private void initialize() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // stopSelf(int) stops the service only when given the most recent start id, so the id is
        // saved before any work can reach finish.
        mSelfStartId = startId;

        try {
            // A null intent means nothing is logged and finish is called at once; otherwise finish
            // is reached from the scheduler callback.
            if (intent != null) {
                RioJson json = new RioJson();

                // Missing extras come back as null and are added to the request as they are.
                String strAgId = intent.getStringExtra("ag_id");
                String strWrId = intent.getStringExtra("wr_id");
                String strBoTable = intent.getStringExtra("bo_table");
                String strGcmCode = intent.getStringExtra("gcm_code");
                String strWrSubject = intent.getStringExtra("wr_subject");
                String strWrContent = intent.getStringExtra("wr_content");

                json.add(new RioJsonItemEx("mode", "gcm_log"));
                json.add(new RioJsonItemEx("ag_id", strAgId));
                json.add(new RioJsonItemEx("wr_id", strWrId));
                json.add(new RioJsonItemEx("bo_table", strBoTable));
                json.add(new RioJsonItemEx("gcm_code", strGcmCode));
                json.add(new RioJsonItemEx("wr_subject", strWrSubject));
                json.add(new RioJsonItemEx("wr_content", strWrContent));

                updateFCMCount(json);
            } else {
                finish();
            }
        }
        catch(Exception e) {}

        // Returns the default start mode of Service; stopping is left to finish.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void finish() {
        stopSelf(mSelfStartId);
    }

    private void updateFCMCount(final RioJson json) {
        try {
            WebScheduler scheduler = new WebScheduler(this);
            scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int resultCode, String json) {
                }

                @Override
                public void onFinish() {
                    // The only stop path for a non-null intent; it runs whether or not the request
                    // succeeded.
                    finish();
                }
            });
            scheduler.runScheduler("https://www.service-host.example/api/?", json);
        }
        catch (Exception e) {}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

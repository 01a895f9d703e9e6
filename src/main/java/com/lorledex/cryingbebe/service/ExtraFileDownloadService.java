/*
 * Started service that downloads the intro image into the app's external file directory and then
 * records the intro end time passed in the start intent. onStartCommand reads that extra, and
 * saveIntroFile configures and starts an ExtraFileDownloader. The downloader's completion callback
 * saves the time and stops the service.
 */
package com.lorledex.cryingbebe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorledex.cryingbebe.module.ExtraFileDownloader;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.belvevel.module.RioFileIO;
import com.belvevel.util.RioPreferences;

public class ExtraFileDownloadService extends Service {

    private final String TAG = ExtraFileDownloadService.class.getSimpleName();
    private final boolean DEBUG = false;

    private int mStartId = 0;
    private ExtraFileDownloader mExtraFileDownloader = null;
    private RioFileIO mRioFileIO = null;

    private String mStrIntroEndTime = null;

    public ExtraFileDownloadService() {
        mExtraFileDownloader = null;
        mRioFileIO = null;
        mStrIntroEndTime = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    private void initialize() {
        mRioFileIO = new RioFileIO(this);
        // One downloader is built per service instance and reconfigured on each start.
        mExtraFileDownloader = new ExtraFileDownloader(this, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mStartId = startId;

            getResult(intent);
            saveIntroFile();
        }

        // If the process is killed before stopSelf, the system restarts the service and redelivers
        // the last intent, so the download runs again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void getResult(Intent intent) {
        mStrIntroEndTime = intent.getStringExtra("intro_end_time");
    }

    private void saveIntroFile() {

        try {
            String strDirectory = mRioFileIO.getExternalAppFileDirectory();

            if(!mRioFileIO.existsFolder(strDirectory)) {
                // The folder must exist before the downloader writes to the save path inside it.
                mRioFileIO.createFolder(strDirectory);
            }

            // Read timeout of 6 * 1000 = 6000 ms.
            mExtraFileDownloader.setReadTimeOut(6 * (1000));
            mExtraFileDownloader.setUrl(WebSession.toServerUrl(this, "https://www.service-host.example/data/app_intro_image/intro_image.png"));
            mExtraFileDownloader.setSaveFilePath(strDirectory + "/" + "intro_image.png");
            mExtraFileDownloader.setOnFileDownloaderListener(mOnFileDownloaderListener);
            mExtraFileDownloader.start();
        }
        catch (Exception e) {
            // Without a started download no callback finishes the service.
            finish();
        }
    }

    private ExtraFileDownloader.OnFileDownloaderListener mOnFileDownloaderListener = new ExtraFileDownloader.OnFileDownloaderListener() {
        @Override
        public void onFinised(boolean successful) {
            // The end time is saved whether or not the download succeeded.
            saveIntroEndTime();
            finish();
        }
    };

    private void saveIntroEndTime() {
        // Saves the value read by getResult, which is null when the extra was absent from the
        // intent.
        RioPreferences.saveString(this, "intro_end_time", mStrIntroEndTime);
    }

    private void finish() {
        stopSelf(mStartId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

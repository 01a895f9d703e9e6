/*
 * Started service that renames a recorded analysis file after its result and, when the
 * db_send_to_server preference is set, uploads it with a multipart POST. onStartCommand reads the
 * result code, file path and user result from the intent, and sendAnalysisResult does the rename
 * and the upload. The service stops through finish, either in the HTTP callbacks or at the end of
 * sendAnalysisResult.
 */
package com.lorledex.cryingbebe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belvevel.module.RioFileIO;
import com.belvevel.util.RioPreferences;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public class ExtraFileUploadService extends Service {

    private final String TAG = ExtraFileUploadService.class.getSimpleName();
    private final boolean DEBUG = false;

    private int mStartId = 0;
    private int mAnalysisResult = 0;
    private int mUserResult = 0;
    private String mStrAnalysisFilePath = null;
    /**
     * Both tables are indexed by the same analysis result code, 0 to 6, so their entries must stay
     * in matching order; this one gives the text sent as wr_content.
     */
    private int[] mAnalysisKorMessage = new int[] {
            R.string.analysis_code_00,
            R.string.analysis_code_01,
            R.string.analysis_code_02,
            R.string.analysis_code_03,
            R.string.analysis_code_04,
            R.string.analysis_code_05,
            R.string.analysis_code_06
    };
    /**
     * This table gives the label used in the renamed file name.
     */
    private int[] mAnalysisEngMessage = new int[] {
            R.string.analysis_eng_code_00,
            R.string.analysis_eng_code_01,
            R.string.analysis_eng_code_02,
            R.string.analysis_eng_code_03,
            R.string.analysis_eng_code_04,
            R.string.analysis_eng_code_05,
            R.string.analysis_eng_code_06
    };
    private RioFileIO mRioFileIO = null;

    public ExtraFileUploadService() {
        mRioFileIO = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    private void initialize() {
        mRioFileIO = new RioFileIO(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mStartId = startId;

            getResult(intent);
            sendToFile();
        }

        // If the process dies before stopSelf, the last intent is redelivered and the rename and
        // upload run again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void getResult(Intent intent) {
        // An absent result code becomes -1; any value outside 0 to 6 makes the table lookup throw,
        // which lands in the catch and just finishes.
        mAnalysisResult = intent.getIntExtra("analysis_result", -1);
        mStrAnalysisFilePath = intent.getStringExtra("analysis_result_file");
        mUserResult = intent.getIntExtra("analysis_user_result", 0);
    }

    private void sendToFile() {
        sendAnalysisResult();
    }

    private void sendAnalysisResult() {
        try {
            if(mStrAnalysisFilePath != null) {

                // Example: with result 3, the name is the simple date, an underscore, the text of
                // analysis_eng_code_03 and the .pcm extension.
                String strRenameFile = ExtraUtilCalendar.getSimpleDate() + "_" + getString(mAnalysisEngMessage[mAnalysisResult]) + ".pcm";

                if(mRioFileIO.renameToFile(mStrAnalysisFilePath, strRenameFile)) {
                    // If the original path still exists after the rename, it is deleted so only
                    // the renamed file remains.
                    if(mRioFileIO.existsFile(mStrAnalysisFilePath)) {
                        mRioFileIO.deleteFile(mStrAnalysisFilePath);
                    }

                    // From here the path points at the renamed file in the external app directory,
                    // and that file is what gets uploaded.
                    mStrAnalysisFilePath = mRioFileIO.getExternalAppFileDirectory() + "/" + strRenameFile;

                    if(RioPreferences.readBoolean(this, "db_send_to_server")) {
                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams params = new RequestParams();

                        String strMbId = WebSession.getMbId(this);
                        String strMessage = getString(mAnalysisKorMessage[mAnalysisResult]);

                        params.put("w", "w");
                        params.put("mb_id", strMbId);
                        // The user result is sent as a decimal string, so 2 becomes "2".
                        params.put("wr_subject", "" + mUserResult);
                        params.put("wr_content", strMessage);
                        params.put("bf_file", new File(mStrAnalysisFilePath));

                        // Timeout of 15 * 1000 = 15000 ms.
                        client.setTimeout(15 * (1000));
                        client.post(WebSession.toServerUrl(this, "https://data.service-host.example/app/upload.php"), params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                finish();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                finish();
                            }
                        });
                        return;
                    }
                }
            }
        }
        catch (Exception e) {}

        // Reached only when no upload was posted; otherwise the post callbacks call finish
        // once the upload is done.
        finish();
    }

    private void finish() {
        stopSelf(mStartId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

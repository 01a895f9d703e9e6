/*
 * Downloads one URL over HTTP and writes the body either to a file path or, when public mode is on
 * and Android is Q or newer, to a new MediaStore image entry. Callers set the URL, save path,
 * timeout, public flag and listener, then call start. onPreExecute reports onStart, the background
 * thread runs fileileDownload and stores its result in mComplete, and onPostExecute passes that
 * flag to onFinised on the main thread. In public mode the entry is inserted as pending before any
 * checks and is later either deleted or released.
 */
package com.belvevel.module;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 파일을 다운로드한다
 */

public class RioFileDownloader extends AsyncTask<Integer, Integer, Integer> {

    private final String TAG = "RioFileDownloader";
    private final boolean DEBUG = true;

    private final Context hContext;
    private OnFileDownloaderListener mOnFileDownloaderListener = null;
    private String mStrUrl;
    /**
     * Read timeout in milliseconds, passed to the connection. No connect timeout is set.
     */
    private int mReadTimeOut = 3000;
    private String mStrSaveFilePath;
    /**
     * Gives the file name for the MediaStore entry and deletes any existing file at the save path.
     */
    private RioFileIO mRioFileIO = null;
    private boolean mComplete = false;
    /**
     * Has no effect below Android Q, where the plain file path is used instead.
     */
    private boolean mIsPublic = false;

    public interface OnFileDownloaderListener {

        public void onStart();
        public void onFinised(boolean isSuccess);
    }

    public RioFileDownloader(Context context){

        if(DEBUG) Log.e(TAG, "(F) RioFileDownloader");
        if(DEBUG) Log.e(TAG, "(P) context : " + context);

        hContext = context;
        initialize();
    }

    private void initialize(){

        if(DEBUG) Log.e(TAG, "(F) initialize");

        mRioFileIO = new RioFileIO(getContext());
    }

    private Context getContext(){

        return hContext;
    }

    public void setUrl(String strUrl){

        if(DEBUG) Log.e(TAG, "(F) setUrl");
        if(DEBUG) Log.e(TAG, "(P) strUrl : " + strUrl);

        mStrUrl = strUrl;
    }

    public void setReadTimeOut(int nTime){

        if(DEBUG) Log.e(TAG, "(F) setReadTimeOut");
        if(DEBUG) Log.e(TAG, "(P) nTime : " + nTime);

        mReadTimeOut = nTime;
    }

    public void setSaveFilePath(String strSaveFilePath){

        if(DEBUG) Log.e(TAG, "(F) setSaveFilePath");
        if(DEBUG) Log.e(TAG, "(P) strSaveFilePath : " + strSaveFilePath);

        mStrSaveFilePath = strSaveFilePath;
    }

    public void setPublic(boolean isPublic){

        if(DEBUG) Log.e(TAG, "(F) setPublic");
        if(DEBUG) Log.e(TAG, "(P) setPublic : " + isPublic);

        mIsPublic = isPublic;
    }

    public void setOnFileDownloaderListener(OnFileDownloaderListener onFileDownloaderListener){

        if(DEBUG) Log.e(TAG, "(F) setOnFileDownloaderListener");
        if(DEBUG) Log.e(TAG, "(P) listener : " + onFileDownloaderListener);

        mOnFileDownloaderListener = onFileDownloaderListener;
    }

    /**
     * Runs the task through execute, so an instance can be started only once. The setters must be
     * called before this.
     */
    public void start(){

        if(DEBUG) Log.e(TAG, "(F) startFileDownload");

        execute();
    }

    @Override
    protected Integer doInBackground(Integer... values) {

        if(DEBUG) Log.e(TAG, "(F) doInBackground");
        if(DEBUG) Log.e(TAG, "(P) params : " + values);

        // The outcome travels through the mComplete field, not the return value, so onPostExecute
        // always receives a null result.
        mComplete = fileileDownload();

        return null;
    }

    @Override
    protected void onCancelled() {

        if(DEBUG) Log.e(TAG, "(F) onCancelled");

        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Integer result) {

        if(DEBUG) Log.e(TAG, "(F) onPostExecute");
        if(DEBUG) Log.e(TAG, "(P) result : " + result);

        // Runs on the main thread after the background work. isSuccess is false for an empty URL
        // or path and for any exception during the transfer.
        if(mOnFileDownloaderListener != null) mOnFileDownloaderListener.onFinised(mComplete);

        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {

        if(DEBUG) Log.e(TAG, "(F) onPreExecute");

        if(mOnFileDownloaderListener != null) mOnFileDownloaderListener.onStart();

        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        if(DEBUG) Log.e(TAG, "(F) onProgressUpdate");
        if(DEBUG) Log.e(TAG, "(P) values : " + values);

        super.onProgressUpdate(values);
    }

    /**
     * Returns false for a missing URL or path or for any exception in the transfer. Errors while
     * closing are ignored.
     */
    private boolean fileileDownload(){

        if(DEBUG) Log.e(TAG, "(F) fileileDownload");

        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        BufferedInputStream reader = null;
        int nReadSize = 0;
        byte[] bytes = null;
        boolean result = true;

        ContentValues values = null;
        ContentResolver contentResolver = null;
        Uri collection = null;
        ParcelFileDescriptor pdf = null;

        if(mIsPublic == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

            values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, mRioFileIO.getFileName(mStrSaveFilePath));
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            contentResolver = getContext().getContentResolver();
            collection = contentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        }

        try{

            // Null or empty inputs fail without opening a connection.
            if(mStrUrl == null || "".equals(mStrUrl) || mStrSaveFilePath == null || "".equals(mStrSaveFilePath)) {

                result = false;
            }
            else {

                connection = (HttpURLConnection) new URL(mStrUrl).openConnection();
                connection.setReadTimeout(mReadTimeOut);
                connection.connect();

                bytes = new byte[1024];
                inputStream = connection.getInputStream();
                reader = new BufferedInputStream(inputStream);

                // Any old file at the save path is deleted even in public mode, where the bytes go
                // to the MediaStore entry instead.
                if(mRioFileIO.existsFile(mStrSaveFilePath) == true) mRioFileIO.deleteFile(mStrSaveFilePath);

                if(mIsPublic == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

                    pdf = contentResolver.openFileDescriptor(collection, "w", null);

                    // Without a descriptor nothing is written, yet the download still counts as successful
                    if(pdf != null) {

                        outputStream = new FileOutputStream(pdf.getFileDescriptor());

                        // Copies in 1024-byte chunks until read returns -1. A 2500-byte body is
                        // written as 1024, 1024 and 452 bytes.
                        while (true){

                            nReadSize = reader.read(bytes);

                            if(nReadSize < 0) break;

                            outputStream.write(bytes, 0, nReadSize);
                        }

                        pdf.close();

                        // values still holds IS_PENDING 1 here, so this update keeps the entry
                        // pending. It is released further down.
                        contentResolver.update(collection, values, null, null);
                    }
                }
                else {

                    // FileOutputStream creates the file at the path, or truncates it if it exists.
                    outputStream = new FileOutputStream(mStrSaveFilePath);

                    while (true){

                        nReadSize = reader.read(bytes);

                        if(nReadSize < 0) break;

                        outputStream.write(bytes, 0, nReadSize);
                    }
                }
            }
        }
        catch (Exception e){

            // Any exception, including a read timeout, marks failure. In the private branch, bytes
            // already written stay in the file.
            result = false;
        }
        finally {

            try {

                // Output is flushed and closed first, then the buffered reader, the raw stream and
                // the connection.
                if(outputStream != null) {outputStream.flush(); outputStream.close();}
                if(reader != null) reader.close();
                if(inputStream != null) inputStream.close();
                if(connection != null) connection.disconnect();
                if(pdf != null) pdf.close();
            }
            catch (Exception e){

                // close errors do not change the result
            }
        }

        // On failure the pending entry is deleted; otherwise the pending flag is cleared. values is reused, so
        // it is cleared first and only IS_PENDING 0 is sent.
        if(mIsPublic == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

            if(result == false) {

                contentResolver.delete(collection, null, null);
            }
            else {

                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                contentResolver.update(collection, values, null, null);
            }
        }

        return result;
    }
}

package com.lorledex.cryingbebe.module;

import android.content.Context;

import com.belvevel.module.RioFileDownloader;

/**
 * RioFileDownloader whose listener only hears the result. Like its parent it is an AsyncTask, so
 * one instance downloads once.
 */
public class ExtraFileDownloader extends RioFileDownloader {

    public interface OnFileDownloaderListener {

        public void onFinised(boolean successful);
    }

    /**
     * isPublic true saves into the shared pictures (Android Q and later) instead of the given
     * path.
     */
    public ExtraFileDownloader(Context context, boolean isPublic) {
        super(context);
        setPublic(isPublic);
    }

    public void setOnFileDownloaderListener(final OnFileDownloaderListener listener) {
        setOnFileDownloaderListener(new RioFileDownloader.OnFileDownloaderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinised(boolean isSuccess) {
                listener.onFinised(isSuccess);
            }
        });
    }
}

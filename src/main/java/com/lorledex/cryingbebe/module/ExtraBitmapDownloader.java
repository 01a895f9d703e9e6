package com.lorledex.cryingbebe.module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ExtraBitmapDownloader {

	public ExtraBitmapDownloader() {
	}

	/**
	 * Blocking network call; must not run on the main thread. Returns null when the download or
	 * the decoding fails.
	 */
	public Bitmap getImageFromURL(String url) {
		Bitmap bitmap = null;

		try {
			URL imageUrl = new URL(url);
			URLConnection ucon = imageUrl.openConnection();
			ucon.connect();

			int lenghtOfFile = ucon.getContentLength();
			InputStream isr = ucon.getInputStream();
			try {
			// unknown content length (-1) falls back to the default buffer size
			BufferedInputStream bis = lenghtOfFile > 0
					? new BufferedInputStream(isr, lenghtOfFile)
					: new BufferedInputStream(isr);

			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			} finally {
				isr.close();
				if (ucon instanceof HttpURLConnection)
					((HttpURLConnection) ucon).disconnect();
			}

		} catch (Exception e){
			e.printStackTrace();
		}

		return bitmap;
	}
}

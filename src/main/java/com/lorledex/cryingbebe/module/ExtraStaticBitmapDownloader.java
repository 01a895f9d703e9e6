/*
 * Downloads an image synchronously on the calling thread and keeps the decoded Bitmap in one
 * static field shared by all callers. Callers read it with getBitmapImage and free it with
 * recycleBitmap.
 */
package com.lorledex.cryingbebe.module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ExtraStaticBitmapDownloader {

	static Bitmap mbitmapImage;

	public static void createImageFromURL(String url){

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

			// decodeStream returns null for undecodable data, and that null replaces any earlier
			// image.
			mbitmapImage = BitmapFactory.decodeStream(bis);
			bis.close();
			} finally {
				isr.close();
				if (ucon instanceof HttpURLConnection)
					((HttpURLConnection) ucon).disconnect();
			}

		} catch (Exception e){
			// Errors are only printed; the static field keeps its previous value.
			e.printStackTrace();
		}
	}

	public static Bitmap getBitmapImage() {
		return mbitmapImage;
	}
	
	public static void recycleBitmap(){
		if(mbitmapImage!=null)
			mbitmapImage.recycle();
	}
	
}

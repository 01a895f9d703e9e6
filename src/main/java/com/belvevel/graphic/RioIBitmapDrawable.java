package com.belvevel.graphic;

import android.graphics.Bitmap;

/*
 * Image Resource 처리를 위한 Interface
 */
public interface RioIBitmapDrawable 
{
	/**
	 * Returns the bitmap held by the implementing drawable.
	 */
	public Bitmap getBitmap();
}

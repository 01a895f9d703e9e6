/*
 * Bitmap helpers built on the Android graphics and MediaStore APIs: byte conversion, rounded
 * corners, scaling, subsampled loading, saving, pixel comparison and gallery path lookup. The
 * context passed to the constructor is kept and used by the methods that take no context argument.
 * On Android 10 and newer, images outside the app's external file directory are read through a
 * MediaStore content URI found by getUriFromPath rather than by file path. Many methods catch
 * exceptions and return null, false or an empty result instead of throwing.
 */
package com.belvevel.graphic;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.belvevel.module.RioFileIO;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class RioImage {
	@SuppressWarnings("unused")
	private final String TAG = RioImage.class.getSimpleName();
	@SuppressWarnings("unused")
	private final boolean DEBUG = false;
	/**
	 * Context given at construction; getPicturePath, saveBitmapToFile, getLastPicturePath and both
	 * getBitmapOption overloads use it.
	 */
	private Context hContext;

	private Context getContext()
	{
		return hContext;
	}
	
	public RioImage(Context context)
	{
		hContext = context;
	}
	
	/**
	 * The output is PNG, which is lossless, so the quality value 100 has no effect on the result.
	 */
	public byte[] bitmapToByteArray( Bitmap bitmap ) {
	    ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
	    bitmap.compress( Bitmap.CompressFormat.PNG, 100, stream) ;
	    byte[] byteArray = stream.toByteArray() ;
	    return byteArray ;
	}
	/**
	 * Returns null when the bytes are not a decodable image; a null array throws at
	 * byteArray.length.
	 */
	public Bitmap byteArrayToBitmap( byte[] byteArray ) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		return bitmap;
	}
	
	/**
	 * Result is a new ARGB_8888 bitmap of the same size whose corners outside the rounded
	 * rectangle are transparent; the input bitmap is left unchanged.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius)
	{
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	 
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);
	 
	    paint.setAntiAlias(true);
	    // Clears the new canvas to fully transparent so the area outside the rounded shape stays
	    // empty.
	    canvas.drawARGB(0, 0, 0, 0);
	    canvas.drawRoundRect(rectF, radius, radius, paint);
	 
	    // SRC_IN keeps source pixels only where the rounded rectangle has already been drawn.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	 
	    return output;
	}	
	
	/**
	 * Scales to exactly w by h without keeping the aspect ratio. The input is recycled when a new
	 * bitmap is made, so callers must not use it afterwards; null input or any exception returns
	 * null.
	 */
	public Bitmap bitmapResizing(int w, int h, Bitmap bitmap) {
		Bitmap newBitmap = null;
		try {
			if (bitmap != null) {

				newBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);

				// createScaledBitmap can return the same object when the size already matches, and
				// recycling it then would destroy the result.
				if (newBitmap != bitmap)
					bitmap.recycle();
			}

		} catch (Exception e) {
		}
		return newBitmap;
	}		
	
	/**
	 * Finds the MediaStore row whose DATA column equals filePath and appends its _ID to the
	 * external images content URI.
	 */
	public Uri getUriFromPath(Context context, String filePath) {
        long photoId;
        Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Images.ImageColumns._ID};

        // TODO This will break if we have no matching item in the MediaStore.
        Cursor cursor = context.getContentResolver().query(photoUri, null, MediaStore.Images.Media.DATA + " = ?", new String[] { filePath }, null);
        cursor.moveToNext();

        // The query asks for all columns, so projection only supplies the _ID column name.
        int columnIndex = cursor.getColumnIndex(projection[0]);
        try {
            photoId = cursor.getInt(columnIndex);
        } finally {
            cursor.close();
        }

        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoId);
        
        return uri;
	}	
	
	/**
	 * Decodes in two passes: bounds only to read the size, then the pixels with a sample size of
	 * 1, 2, 4, 6 or 8. The aspect ratio is kept and the result can still be larger than the
	 * target. Any exception returns null; OutOfMemoryError is an Error, so it is not caught.
	 */
	public Bitmap loadBitmapResizing(Context context, final int targetwidth, final int targetheight, String imgPath) throws Exception, OutOfMemoryError
	{
		Bitmap tmpBitmap = null;
		Bitmap newBitmap = null;

		BitmapFactory.Options bmpFactoryOptions;

		try
		{
			final int REQ_WIDTH = targetwidth;
			final int REQ_HEIGHT = targetheight;

			int widthTmp, heightTmp, scale = 1;

			// reading the image dimensions without allocating its memory
			bmpFactoryOptions = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888.
			bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;

			// With inJustDecodeBounds set, decoding fills outWidth and outHeight without
			// allocating pixels.
			bmpFactoryOptions.inJustDecodeBounds = true;
			
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{	
				if(imgPath != null)
				{
					// Shared-storage images are opened by content URI; setRequireOriginal asks
					// MediaStore for the unredacted original, including location metadata.
					if(!imgPath.contains(new RioFileIO(context).getExternalAppFileDirectory()))
					{
						Uri photoPath = null;
						photoPath = getUriFromPath(context, imgPath);
						Uri photoUri = MediaStore.setRequireOriginal(photoPath);
						try (InputStream in = context.getContentResolver().openInputStream(photoUri)) {
							tmpBitmap = BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
						}
					}
					else
					{	
						tmpBitmap = BitmapFactory.decodeFile(imgPath, bmpFactoryOptions);
					}
				}
				else
				{	
					tmpBitmap = BitmapFactory.decodeFile(imgPath, bmpFactoryOptions);
				}
			}
			else
			{
				tmpBitmap = BitmapFactory.decodeFile(imgPath, bmpFactoryOptions);
			}			
			
			widthTmp = bmpFactoryOptions.outWidth;
			heightTmp = bmpFactoryOptions.outHeight;

			// Example: a 4000x3000 image with a 1000x1000 target gives wScale 4.0 and hScale 3.0;
			// the larger, 4, is used, so the result is about 1000x750.
			float wScale = widthTmp / (float)REQ_WIDTH;
			float hScale = heightTmp / (float)REQ_HEIGHT;

			if(wScale > hScale)
			{
				scale = (int)wScale;
			}
			else
			{
				scale = (int)hScale;
			}
			// The truncated ratio snaps down to a tier: 5.9 becomes 5 after the int cast and then
			// 4, and anything from 8 up becomes 8.
			if(scale >= 8.0f) scale = 8;
			else if(scale >= 6.0f) scale = 6;
			else if(scale >= 4.0f) scale = 4;
			else if(scale >= 2.0f) scale = 2;
			else scale = 1;

			// The second pass decodes real pixels, so the source is opened again; the first stream
			// was closed by its try-with-resources.
			bmpFactoryOptions.inJustDecodeBounds = false;
			bmpFactoryOptions.inSampleSize = scale;
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{	
				if(imgPath != null)
				{
					if(!imgPath.contains(new RioFileIO(context).getExternalAppFileDirectory()))
					{
						Uri photoPath = null;
						photoPath = getUriFromPath(context, imgPath);
						Uri photoUri = MediaStore.setRequireOriginal(photoPath);
						try (InputStream in = context.getContentResolver().openInputStream(photoUri)) {
							newBitmap = BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
						}
					}
					else
					{	
						newBitmap = BitmapFactory.decodeFile(imgPath, bmpFactoryOptions);
					}
				}
				else
				{	
					newBitmap = BitmapFactory.decodeFile(imgPath, bmpFactoryOptions);
				}
			}
			else
			{
				newBitmap = BitmapFactory.decodeFile(imgPath, bmpFactoryOptions);
			}				
			
			if(tmpBitmap != null)
				tmpBitmap.recycle();
		}
		catch(Exception e)
		{
			newBitmap = null;
		}
		
		return newBitmap;
	}

	
	//uri 경로로 부터 File 경로 읽어오기
	public String getPicturePath(Uri contentUri){
		// Returns the DATA path of the first row for contentUri, or null when the query fails,
		// returns no cursor or row, or lacks the column, because every exception is swallowed.
		String[] proj = { MediaStore.Images.Media.DATA };

		String result = null;
		try(Cursor cursor = getContext().getContentResolver().query(contentUri, proj, null, null, null)){
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);

			result = result.toString();
		}
		catch(Exception e){
		}
		return result;
	}

	
	//Bitmap 화일로 저장 
	public boolean saveBitmapToFile(Bitmap bitmap, String path){
		// Writes only when createNewFile creates a new file, so an existing path returns false and
		// is left untouched. A "png" or "PNG" extension gives PNG; any other, such as "Png", gives
		// JPEG at quality 100.
		File saveFile = new File(path);
		FileOutputStream out = null;

		boolean result = false;
		try {
			if (saveFile.createNewFile()) {
				out = new FileOutputStream(saveFile);
				String extension = new RioFileIO(getContext()).getExtension(path);
				
				if("PNG".equals(extension) || "png".equals(extension)){
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				else{
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);	
				}
				result = true;
			}
		}
		catch(Exception e){
			result = false;
		} finally{
			// Flush and close errors are ignored, including the case where no stream was opened.
			try{
				out.flush();
				out.close();
			}
			catch(Exception e){
			}
		}

		return result;
	}	
	
	//최신 날짜의 사진일때 
	public String getLastPicturePath(){
		// Queries all external images with no sort order and returns the DATA path of the last
		// row, so which image is chosen depends on the provider's default order; no images or a
		// failed query returns null.
		final String[] columns = {
				MediaStore.Images.Media.DATA
				, MediaStore.Images.Media.DATA
		};
		final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		String result = null;
		try(Cursor cursor = getContext().getContentResolver().query(uri, columns, null, null, null)){
			if(cursor != null){
				if(cursor.moveToLast()){

					result = cursor.getString(0);

					result = result.toString();
				}
			}


		}
		catch(Exception e){
		}
		return result;
	}	
	
	/**
	 * The width comes from a bounds-only decode; BitmapFactory reports -1 when the resource cannot
	 * be decoded.
	 */
	public int getResourceWidth(int source)
	{
		BitmapFactory.Options bmpFactoryOptions;
		bmpFactoryOptions = this.getBitmapOption(source);
		return (int) bmpFactoryOptions.outWidth;
	}	
	public int getResourceHeight(int source)
	{
		BitmapFactory.Options bmpFactoryOptions;
		bmpFactoryOptions = this.getBitmapOption(source);
		return (int) bmpFactoryOptions.outHeight;
	}	
	/**
	 * Bounds-only decode of a resource ID; the returned options carry outWidth, outHeight and
	 * outMimeType, and the options object is created before anything can throw.
	 */
	public BitmapFactory.Options getBitmapOption(int source) {
		Bitmap tmpBitmap = null;
		BitmapFactory.Options bmpFactoryOptions = null;
		try {
			bmpFactoryOptions = new BitmapFactory.Options();
			bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			bmpFactoryOptions.inJustDecodeBounds = true;

			tmpBitmap = BitmapFactory.decodeResource(getContext().getResources(), source, bmpFactoryOptions);
		}
		catch(Exception e) {
		}

		try {
			if(tmpBitmap != null) tmpBitmap.recycle();
		}
		catch(Exception e) {
		}

		return bmpFactoryOptions;
	}	
	
	/**
	 * Same bounds-only decode for a file path, with the Android 10+ MediaStore route used by
	 * loadBitmapResizing; on failure the options are still returned, with their size fields left
	 * as the decoder set them.
	 */
	public BitmapFactory.Options getBitmapOption(String imgPath) {
		Bitmap tmpBitmap = null;
		BitmapFactory.Options bmpFactoryOptions = null;
		try {
			bmpFactoryOptions = new BitmapFactory.Options();
			bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			bmpFactoryOptions.inJustDecodeBounds = true;
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{	
				if(imgPath != null)
				{
					if(!imgPath.contains(new RioFileIO(hContext).getExternalAppFileDirectory()))
					{
						Uri photoPath = null;
						photoPath = getUriFromPath(hContext, imgPath);
						Uri photoUri = MediaStore.setRequireOriginal(photoPath);
						try (InputStream in = hContext.getContentResolver().openInputStream(photoUri)) {
							tmpBitmap = BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
						}
					}
					else
					{	
						tmpBitmap = BitmapFactory.decodeFile(imgPath, bmpFactoryOptions);
					}
				}
				else
				{	
					tmpBitmap = BitmapFactory.decodeFile(imgPath, bmpFactoryOptions);
				}
			}
			else
			{
				tmpBitmap = BitmapFactory.decodeFile(imgPath, bmpFactoryOptions);
			}
		}
		catch(Exception e) {
		}

		try {
			if(tmpBitmap != null) tmpBitmap.recycle();
		}
		catch(Exception e) {
		}

		return bmpFactoryOptions;
	}	
	
	/**
	 * Compares raw pixel bytes, so bitmaps that differ in size, row stride or config give buffers
	 * of different lengths and compare unequal. A null argument or any exception returns false.
	 */
	public boolean sameAsBitmap(Bitmap image, Bitmap image2)
	{
		boolean BitmapEquals = false;
		try
		{
			if(image != null && image2 != null)
			{
				// Height times row bytes is the full pixel size; copyPixelsToBuffer throws if the
				// buffer is smaller.
				ByteBuffer buffer = ByteBuffer.allocate(image.getHeight() * image.getRowBytes());
				image.copyPixelsToBuffer(buffer);

				ByteBuffer buffer2 = ByteBuffer.allocate(image2.getHeight() * image2.getRowBytes());
				image2.copyPixelsToBuffer(buffer2);

				BitmapEquals = Arrays.equals(buffer.array(), buffer2.array());
				buffer.clear();
				buffer2.clear();
			}
		}
		catch(Exception e)
		{
		}
		
		return BitmapEquals;
	}	
	
	/**
	 * Reads the stream one byte at a time into memory until the end. Null input returns an empty
	 * array; a read error returns the bytes read so far. The caller's stream is not closed.
	 */
	public byte[] convertInputStreamToByteArray(InputStream inputStream) {
		BufferedInputStream bis;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();

		int result = 0;
		try {
			if(inputStream != null) {
				bis = new BufferedInputStream(inputStream);
				result = bis.read();

				while(result != -1) {
					// read returns 0 to 255, or -1 at the end, so -1 is the only stop value; write
					// keeps the low 8 bits.
					buf.write((byte) result);
					result = bis.read();
				}
			}
		} catch (Exception e) {
		}

		return buf.toByteArray();
	}	

}

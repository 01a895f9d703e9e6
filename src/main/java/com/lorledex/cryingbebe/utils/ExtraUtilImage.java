/*
 * Static Android helpers for turning bitmaps into PNG bytes and back, rounding corners, scaling
 * under several aspect-ratio rules, loading images from a path, saving them, looking up MediaStore
 * paths and Uris, and comparing bitmaps. The path loaders choose between two routes: on Android Q
 * or later, for a path that does not contain the string from RioFileIO's
 * getExternalAppFileDirectory, they get a MediaStore Uri from getUriFromPath and read it through
 * the ContentResolver with setRequireOriginal; otherwise they decode the path directly. The
 * create... resizers leave their input bitmap alone, while bitmapRateResizing,
 * bitmapRateMaxResizing, bitmapRateOnlyMiniResizing and bitmapResizing recycle it once a different
 * bitmap is produced, so callers must stop using the input afterwards. Most methods swallow
 * exceptions and return null, false or partial data instead of throwing.
 */
package com.lorledex.cryingbebe.utils;

import android.content.ContentResolver;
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
import android.provider.MediaStore;
import android.util.Log;

import com.belvevel.module.RioFileIO;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class ExtraUtilImage
{
	private static final String TAG = ExtraUtilImage.class.getSimpleName();
	private static final boolean DEBUG = true;
	
	/** 비트맵을 바이트 배열로변환함
	 * @param bitmap
	 * @return
	 */
	public static byte[] bitmapToByteArray(Bitmap bitmap)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The array holds a whole PNG-encoded file, not raw pixels, which is what
		// byteArrayToBitmap decodes; PNG is lossless and keeps alpha, so the quality value 100 has
		// no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/** 바이트 배열을 비트맵으로 변환함
	 * @param byteArray
	 * @return
	 */
	public static Bitmap byteArrayToBitmap(byte[] byteArray)
	{
		// BitmapFactory returns null when the bytes are not a decodable image; a null array throws
		// when its length is read.
		return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	}
	
	/**
	 * 비트맵 모서리를 둥글게 처리한 비트맵 생성하기
	 * @param bitmap
	 * @param pixels
	 * @return
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels)
	{
		// ARGB_8888 gives the output an alpha channel, so the corners cut away below can stay
		// transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPixels = pixels;
		paint.setAntiAlias(true);

		// Clears the new canvas to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		// The opaque rounded rectangle acts as a mask; pixels is used as both the x and y corner
		// radius.
		canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);

		// SRC_IN keeps the drawn bitmap only where the mask already made the destination opaque,
		// so the mask has to be drawn first and the mode set only afterwards.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}
	
	/**
	 * 이미지리사이징(긴 변을 기준크기에 맞추고 비율 유지, 원본은 유지)
	 * @param nWidthTarget
	 * @param nHeightTarget
	 * @param bitmap
	 * @return
	 */
	public static Bitmap createBitmapRateResizing(int nWidthTarget, int nHeightTarget, Bitmap bitmap)
	{
		Bitmap bmpReturn = null;
		
		if(bitmap != null)
		{
			try
			{
				int nWidth = 0;
				int nHeight = 0;
				
				// Only a strictly wider image fits its width to nWidthTarget; square and tall
				// images fit their height, and the other target is never checked. Example: 400x300
				// with targets 200,200 gives 200 x (200*300/400) = 200x150.
				if(bitmap.getWidth() > bitmap.getHeight())
				{
					nWidth = nWidthTarget;
					// The float cast keeps the product from being truncated by integer division;
					// the final (int) cast then rounds toward zero.
					nHeight = (int)((float)nWidthTarget*bitmap.getHeight()/bitmap.getWidth());
				}
				else
				{
					nHeight = nHeightTarget;
					nWidth = (int)((float)nHeightTarget*bitmap.getWidth()/bitmap.getHeight());
				}
				
				// createScaledBitmap can hand back the source itself when the size is unchanged,
				// so this branch makes an explicit copy and the caller never receives the input
				// object.
				if(bitmap.getWidth() != nWidth || bitmap.getHeight() != nHeight)
				{
					bmpReturn = Bitmap.createScaledBitmap(bitmap, nWidth, nHeight, true);
				}
				else
				{
					// The RGB_565 copy has no alpha channel, so a transparent input comes back
					// opaque in this branch only.
					bmpReturn = bitmap.copy(Bitmap.Config.RGB_565, true);
				}
			}
			catch (Exception e)
			{
			}
		}
		
		return bmpReturn;
	}
	
	/**
	 * 이미지리사이징(기준크기보다 클 때만 긴 변을 기준크기에 맞추고 비율 유지, 원본은 유지)
	 * @param nWidthTarget
	 * @param nHeightTarget
	 * @param bitmap
	 * @return
	 */
	public static Bitmap createBitmapRateMaxResizing(int nWidthTarget, int nHeightTarget, Bitmap bitmap)
	{
		Bitmap bmpReturn = null;
		
		if(bitmap != null)
		{
			try
			{
				int nWidth = 0;
				int nHeight = 0;
				
				// Scaling happens only if either side exceeds its target. Example with targets
				// 200,200: 150x100 is copied as is, 800x600 becomes 200x150. Only the long side is
				// fitted, so 1000x900 with targets 200,100 gives 200x180.
				if(bitmap.getWidth() > nWidthTarget || bitmap.getHeight() > nHeightTarget)
				{
					if(bitmap.getWidth() > bitmap.getHeight())
					{
						nWidth = nWidthTarget;
						nHeight = (int)((float)nWidthTarget*bitmap.getHeight()/bitmap.getWidth());
					}
					else
					{
						nHeight = nHeightTarget;
						nWidth = (int)((float)nHeightTarget*bitmap.getWidth()/bitmap.getHeight());
					}

					bmpReturn = Bitmap.createScaledBitmap(bitmap, nWidth, nHeight, true);
				}
				else
				{
					bmpReturn = bitmap.copy(Bitmap.Config.RGB_565, true);
				}
			}
			catch (Exception e)
			{
			}
		}
		
		return bmpReturn;
	}
	
	/**
	 * 이미지리사이징(긴 변을 기준크기에 맞추고 비율 유지, 원본은 recycle)
	 * @param nWidthTarget
	 * @param nHeightTarget
	 * @param bitmap
	 * @return
	 */
	public static Bitmap bitmapRateResizing(int nWidthTarget, int nHeightTarget, Bitmap bitmap)
	{
		Bitmap bmpReturn = null;
		
		if(bitmap != null)
		{
			try
			{
				int nWidth = 0;
				int nHeight = 0;
				
				if(bitmap.getWidth() > bitmap.getHeight())
				{
					nWidth = nWidthTarget;
					nHeight = (int)((float)nWidthTarget*bitmap.getHeight()/bitmap.getWidth());
				}
				else
				{
					nHeight = nHeightTarget;
					nWidth = (int)((float)nHeightTarget*bitmap.getWidth()/bitmap.getHeight());
				}
				
				// From here on the input belongs to this method and is recycled unless
				// createScaledBitmap returned that same object; if scaling throws, the input is
				// not recycled and null is returned.
				bmpReturn = Bitmap.createScaledBitmap(bitmap, nWidth, nHeight, true);
				
				if(bmpReturn != bitmap)
				{
					bitmap.recycle();
				}
			}
			catch (Exception e)
			{
			}
		}
		
		return bmpReturn;
	}
	
	/**
	 * 이미지리사이징(기준크기보다 클 때만 긴 변을 기준크기에 맞추고 비율 유지, 작으면 원본 그대로 반환)
	 * @param nWidthTarget 가로기준
	 * @param nHeightTarget 세로기준
	 * @param bitmap 원본비트맵
	 * @return
	 */
	public static Bitmap bitmapRateMaxResizing(int nWidthTarget, int nHeightTarget, Bitmap bitmap)
	{
		Bitmap bmpReturn = null;
		
		if(bitmap != null)
		{
			try
			{
				int nWidth = 0;
				int nHeight = 0;
				
				// When no side exceeds its target, the input object itself is returned, not a
				// copy, unlike createBitmapRateMaxResizing.
				if(bitmap.getWidth() > nWidthTarget || bitmap.getHeight() > nHeightTarget)
				{
					if(bitmap.getWidth() > bitmap.getHeight())
					{
						nWidth = nWidthTarget;
						nHeight = (int)((float)nWidthTarget*bitmap.getHeight()/bitmap.getWidth());
					}
					else
					{
						nHeight = nHeightTarget;
						nWidth = (int)((float)nHeightTarget*bitmap.getWidth()/bitmap.getHeight());
					}
					
					bmpReturn = Bitmap.createScaledBitmap(bitmap, nWidth, nHeight, true);
					
					if(bmpReturn != bitmap)
					{
						bitmap.recycle();
					}
					// Pointing bitmap at the scaled result lets the single return below serve both
					// the scaled and unscaled cases.
					bitmap = bmpReturn;
				}
			}
			catch (Exception e)
			{
				// An exception thrown by createScaledBitmap leaves bmpReturn null, so the caller
				// gets null and the input is not recycled.
				return bmpReturn;
			}
		}
		
		
		return bitmap;
	}
	
	/**
	 * 이미지리사이징(짧은 변을 기준크기에 맞추고 비율 유지, 원본은 recycle)
	 * @param nWidthTarget
	 * @param nHeightTarget
	 * @param bitmap
	 * @return
	 */
	public static Bitmap bitmapRateOnlyMiniResizing(int nWidthTarget, int nHeightTarget, Bitmap bitmap)
	{
		Bitmap bmpReturn = null;
		
		if(bitmap != null)
		{
			try
			{
				int nWidth = 0;
				int nHeight = 0;
				
				// The reverse of bitmapRateResizing: the shorter side is fitted, so with equal
				// targets the result covers both. Example: 300x600 with targets 100,100 gives
				// 100x200; square and wide images fit their height.
				if(bitmap.getWidth() < bitmap.getHeight())
				{
					nWidth = nWidthTarget;
					nHeight = (int)((float)nWidthTarget*bitmap.getHeight()/bitmap.getWidth());
				}
				else
				{
					nHeight = nHeightTarget;
					nWidth = (int)((float)nHeightTarget*bitmap.getWidth()/bitmap.getHeight());
				}
				
				bmpReturn = Bitmap.createScaledBitmap(bitmap, nWidth, nHeight, true);
				
				if(bmpReturn != bitmap)
				{
					bitmap.recycle();
				}
			}
			catch (Exception e)
			{
			}
		}
		
		return bmpReturn;
	}
	
	/**
	 * 이미지 리사이징(강제적으로 지정크기에 맞춤, 이미지 비율이 틀어짐)
	 * @param nWidthTarget
	 * @param nHeightTarget
	 * @param bitmap
	 * @return
	 */
	public static Bitmap bitmapResizing(int nWidthTarget, int nHeightTarget, Bitmap bitmap)
	{
		Bitmap bmpReturn = null;
		
		if(bitmap != null)
		{
			try
			{
				// Width and height are set independently, so 400x300 resized to 100x100 is
				// squashed horizontally.
				bmpReturn = Bitmap.createScaledBitmap(bitmap, nWidthTarget, nHeightTarget, true);
				
				if(bmpReturn != bitmap)
				{
					bitmap.recycle();
				}
			}
			catch (Exception e)
			{
			}
		}
		
		return bmpReturn;
	}
	
	/**
	 * 파일경로비트맵으로 부터 Uri구함
	 * @param context
	 * @param strPath
	 * @return
	 */
	public static Uri getUriFromPath(Context context, String strPath)
	{
		ContentResolver contentResolver = context.getContentResolver();

		// This looks up the MediaStore row whose _data column equals the path. If no row matches
		// (a file the MediaStore does not list, such as a copy in the app's cache), a file Uri for
		// the path is returned.
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[] { strPath }, null);

		// On a fresh cursor moveToNext moves to the first row and returns false only when no row
		// matched.
		if(!cursor.moveToNext())
		{
			cursor.close();
			return Uri.fromFile(new File(strPath));
		}

		// The projection is null, so every column is returned and _id is found by name; only the
		// first matching row is used.
		int nImageId = cursor.getInt(cursor.getColumnIndex("_id"));
		
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, nImageId);
		
		cursor.close();
		
		return uri;
	}
	
	/**
	 * 이미지 리사이징(원본 이미지비율에 최대한 근접하게 적용, 이미지 비율유지)
	 * @param context
	 * @param nWidthTarget Target가로 
	 * @param nHeightTarget Target세로
	 * @param strFilePath 원본파일경로
	 * @param bFullResizing 비율에 따라 크기재계산
	 * @return
	 * @throws Exception
	 */
	public static Bitmap loadBitmapResizing(Context context, int nWidthTarget, int nHeightTarget, String strFilePath, boolean bFullResizing) throws Exception, OutOfMemoryError
	{
		if(DEBUG) Log.e(TAG, "(F) loadBitmapResizing");
		if(DEBUG) Log.e(TAG, "(P) nWidth : " + nWidthTarget);
		if(DEBUG) Log.e(TAG, "(P) nHeight : " + nHeightTarget);
		if(DEBUG) Log.e(TAG, "(P) strFilePath : " + strFilePath);
		Bitmap bmp=null;
		Bitmap bmpBounds=null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		try
		{
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// The first pass sets inJustDecodeBounds, so the decoder only fills outWidth and
			// outHeight without allocating pixels, and bmpBounds normally stays null.
			options.inJustDecodeBounds = true;
			
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && null != strFilePath && !strFilePath.contains(new RioFileIO(context).getExternalAppFileDirectory()))
			{
				// setRequireOriginal asks the MediaStore for the original, unredacted content of
				// the image.
				Uri photoUri = MediaStore.setRequireOriginal(getUriFromPath(context, strFilePath));
				
				InputStream in = context.getContentResolver().openInputStream(photoUri);
				
				bmpBounds = BitmapFactory.decodeStream(in, null, options);
				in.close();
			}
			else
			{
				bmpBounds = BitmapFactory.decodeFile(strFilePath, options);
			}
			
			float nResize = 0;
			
			// With both targets zero, nResize stays 0 and the image is later decoded at full size.
			if(nWidthTarget == 0 && nHeightTarget == 0)
			{
				nResize = 0;
			}
			else
			{
				float nSampleW = (float)options.outWidth / nWidthTarget;
				float nSampleH = (float)options.outHeight / nHeightTarget;
				// bFullResizing takes the smaller ratio so the decoded image stays at least as
				// large as the targets on both sides; otherwise the larger ratio makes it fit
				// inside them. Example: 4000x3000 with targets 1000,1000 gives ratios 4 and 3, so
				// true picks 3 and false picks 4.
				if(bFullResizing == true)
				{
					if(nSampleW < nSampleH)
					{
						nResize = nSampleW;
					}
					else
					{
						nResize = nSampleH;
					}
				}
				else
				{
					if(nSampleW > nSampleH)
					{
						nResize = nSampleW;
					}
					else
					{
						nResize = nSampleH;
					}
				}
			}
			// Full mode truncates the ratio (3.7 becomes 3); the other mode rounds down to an even
			// number (3.7 becomes 2, 1.9 becomes 0). BitmapFactory itself rounds inSampleSize down
			// to a power of two, so 3 and 6 act as 2 and 4.
			if(bFullResizing == true)
			{
				options.inSampleSize = (int)nResize;
			}
			else
			{
				options.inSampleSize = (int)(nResize/2)*2;	
			}
			
			// A ratio below 1 means the image is smaller than the targets; clamping to 1 decodes
			// it at full size and never upscales.
			if(options.inSampleSize == 0)
				options.inSampleSize = 1;
			
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inDither = true;
			options.inPreferQualityOverSpeed = true;
			
			// The same condition as the first pass, so both passes read the same source; a new
			// stream is opened because the first one was consumed and closed.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && null != strFilePath && !strFilePath.contains(new RioFileIO(context).getExternalAppFileDirectory()))
			{
				Uri photoUri = MediaStore.setRequireOriginal(getUriFromPath(context, strFilePath));
				
				InputStream in = context.getContentResolver().openInputStream(photoUri);
				
				bmp = BitmapFactory.decodeStream(in, null, options);
				in.close();
			}
			else
			{
				bmp = BitmapFactory.decodeFile(strFilePath, options);
			}
			
			// Recycle runs only if the bounds pass returned a bitmap at all.
			if(bmpBounds != null)
			{
				bmpBounds.recycle();
			}
		}
		catch(Exception e)
		{
			// Only Exception is caught; OutOfMemoryError is an Error, so it reaches the caller, as
			// the throws clause declares.
			bmp=null;
		}
		
		return bmp;
	}
	
	/**
	 * 이미지 로드(경로를 받아 비트맵으로 변환)
	 * @param context
	 * @param strFilePath 원본파일경로
	 * @return
	 * @throws Exception
	 */
	public static Bitmap fileLoadBitmap(Context context, String strFilePath) throws Exception, OutOfMemoryError
	{
		if(DEBUG) Log.e(TAG, "(F) fileLoadBitmap");
		if(DEBUG) Log.e(TAG, "(P) strFilePath : " + strFilePath);
		Bitmap bitmap=null;
		
		try
		{
			// The same routing rule as loadBitmapResizing, but the image is decoded at full size
			// with default options.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && null != strFilePath && !strFilePath.contains(new RioFileIO(context).getExternalAppFileDirectory()))
			{
				Uri photoUri = MediaStore.setRequireOriginal(getUriFromPath(context, strFilePath));
				
				InputStream in = context.getContentResolver().openInputStream(photoUri);
				
				// decodeStream returns null for content that cannot be decoded, so a null result
				// may mean either bad data or a caught exception.
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			else
			{
				bitmap = BitmapFactory.decodeFile(strFilePath);
			}
		}
		catch(Exception e)
		{
			bitmap=null;
		}
		
		return bitmap;
	}
	
	/**
	 * URI를 받아서 실제 이미지 파일의 경로를 찾아내서  String 값으로 리턴함
	 * @param context
	 * @param uri
	 * @return 파일경로<br>
	 * 		null - 경로를 찾지 못한경우 <br>
	 * 		스트링 경로 - 경로를 찾은경우
	 */
	public static String getPicturePath(Context context, Uri uri)
	{
		if(DEBUG) Log.e(TAG, "(F) getPicturePath");
		if(DEBUG) Log.e(TAG, "(P) uri : " + uri);
		
		String strPath = null;
		
		try
		{
			// Only the DATA column, which holds the file path, is requested.
			String[] proj = { MediaStore.Images.Media.DATA };

			Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);

			// getColumnIndexOrThrow throws when the provider has no DATA column; the catch turns
			// that into a null result.
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Only the first row is read; on an empty cursor getString throws and the method
			// returns null.
			cursor.moveToFirst();
			
			strPath = cursor.getString(column_index);
			// A null DATA value makes this call throw, which is caught, so the method still
			// returns null.
			strPath = strPath.toString();
			cursor.close();
		}
		catch(Exception e)
		{
		}
		
		if(DEBUG) Log.e(TAG, "(V) strFilePath : " + strPath);
		
		return strPath;
	}
	
	/**
	 * 비트맵을 파일경로로 저장
	 * @param context
	 * @param bitmap
	 * @param strFilePath
	 * @return
	 */
	public static boolean saveBitmapToFile(Context context, Bitmap bitmap, String strFilePath)
	{
		if(DEBUG) Log.e(TAG, "(F) getDisplayHeight");
		if(DEBUG) Log.e(TAG, "(P) bitmap : " + bitmap);
		if(DEBUG) Log.e(TAG, "(P) strFilePath : " + strFilePath);
		
		boolean bResult = true;
		File fileOut = new File(strFilePath);
		OutputStream outStream = null;
		
		try
		{
			// This writes only when the file did not already exist. An existing file is left
			// unchanged, and the method returns false.
			bResult = fileOut.createNewFile();
			if(bResult)
			{
				outStream = new FileOutputStream(fileOut);
				
				// The test is exact: only "PNG" or "png" produce PNG; any other value, including
				// "Png" or no extension, is written as JPEG at quality 100.
				String strExtension = new RioFileIO(context).getExtension(strFilePath);
				
				if("PNG".equals(strExtension) || "png".equals(strExtension))
				{
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				}
				else
				{
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				}
			}
		}
		catch(Exception e)
		{
			// For example, a missing parent directory makes createNewFile throw an IOException,
			// which ends up as false here.
			bResult = false;
		}
		finally
		{
			try
			{
				// When createNewFile returned false or threw, outStream is still null, and the
				// exception this raises is swallowed by the inner catch.
				outStream.flush();
				outStream.close();
			}
			catch(Exception e2)
			{
				
			}
		}
		
		return bResult;
	}
	
	/**
	 * 가장 최신의 파일경로 적용
	 * @param context
	 * @return
	 */
	public static String getLastPicturePath(Context context)
	{
		if(DEBUG) Log.e(TAG, "(F) getLastPicturePath");
		
		String strBitmapPath = null;
		
		String[] proj = { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID };

		try
		{
			// Sorting by DATE_ADDED descending puts the most recently added image in the first
			// row.
			Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");

			if (imageCursor != null)
			{
				// On an empty result moveToNext returns false and the following getString throws,
				// which is caught, so null is returned.
				imageCursor.moveToNext(); 
				int dataColumn = imageCursor.getColumnIndexOrThrow(proj[0]);
				strBitmapPath = imageCursor.getString(dataColumn);
				strBitmapPath = strBitmapPath.toString();
				imageCursor.close();
			}
		}
		catch(Exception e)
		{}
		
		if(DEBUG) Log.e(TAG, "(V) bitmap : " + strBitmapPath);

		return strBitmapPath;
	}
	
	/**
	 * 두 비트맵 같은지 판별
	 * @param a
	 * @param b
	 * @return
	 */
	public static boolean sameAsBitmap(Bitmap a, Bitmap b)
	{
	    boolean result = false;

	    if ((a == null) || (b == null))
	    {
	        return result;
	    }
	    else
	    {
	    	try
	    	{
	    		// getRowBytes times height is the full pixel buffer, row padding included. Bitmaps
	    		// of different sizes or configs give buffers of different lengths, and
	    		// Arrays.equals then returns false.
	    		ByteBuffer buffer1 = ByteBuffer.allocate(a.getHeight() * a.getRowBytes());
	    		
	    		a.copyPixelsToBuffer(buffer1);
	    		
	    		ByteBuffer buffer2 = ByteBuffer.allocate(b.getHeight() * b.getRowBytes());
	    		
	    		b.copyPixelsToBuffer(buffer2);
	    		result = Arrays.equals(buffer1.array(), buffer2.array());
	    		// clear only resets the buffer positions; the backing arrays are left to garbage
	    		// collection.
	    		buffer1.clear();
	    		buffer2.clear(); 
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
	    		
	    }
	    
	    return result;
	}
	
	/**
	 * The caller keeps ownership of the stream, which is not closed here. A null stream yields an
	 * empty array, and a read error yields the bytes read up to that point.
	 */
	public static byte[] convertInputStreamToByteArray(InputStream inputStream)
	{
	    ByteArrayOutputStream byteResult = new ByteArrayOutputStream();

		if (null != inputStream)
		{
			int internal;

			try
			{
				BufferedInputStream bis = new BufferedInputStream(inputStream);
			    
				internal = bis.read();
			    
				while (internal != -1)
				{
			        // The cast to byte and back to int in write keeps the same low eight bits, so
			        // every byte is stored unchanged.
			        byteResult.write((byte) internal);
			        internal = bis.read();
			    }
		    }
			catch (Exception e)
			{
		    }
		}
		
		return byteResult.toByteArray();
	}
}

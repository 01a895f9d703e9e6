/*
 * Loads the image whose path arrives in the Intent, shows a reduced copy in a crop view with a
 * horizontal gallery of effects, and on confirm saves a cropped, rotated and effect-applied
 * version as a new file. onCreate reads the extras before initialize decodes the working bitmap,
 * and the first window focus builds the display bitmap and the effect list. An effect click
 * computes the preview on a worker thread and passes the replaced bitmap to m_Handler, which swaps
 * it in on the main thread and clears mImageBusy. Confirm re-decodes the source at a larger size
 * and replays the crop view's rotation and crop on it. The saved path is returned as the
 * "image_file" extra with RESULT_OK.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;

import com.lorledex.cryingbebe.adapter.ExtraEffectAdapter;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.graphics.ExtraImageEffect;
import com.lorledex.cryingbebe.graphics.ExtraImageFilter;
import com.lorledex.cryingbebe.item.ExtraEffectItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.edmodo.cropper.CropImageView;
import com.belvevel.module.RioFileIO;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.widget.RioProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 이미지 자르기, 회전, 효과 적용 후 저장을 하는 액티비티
 */
public class ActivityImageEffect extends Activity
{
	public ActivityImageEffect()
	{
		
	}
	
	/**
	 * Shows mBitmapEffectImage and holds the user's rotation and crop rectangle; saveBitmapImage
	 * later hands it a larger bitmap so that rotation and crop are applied at save size.
	 */
	private CropImageView							mImagViewCropImageView	= null;
	private Button									mButtonConfirm			= null;
	private Button									mButtonRightRotate		= null;
	private Button									mButtonLeftRotate		= null;
	private Button									mButtonCancel			= null;
	private Gallery 			        				mExtraHorizontalListViewEffect					= null;

	
	private ExtraEffectAdapter              		mExtraEffectListAdapterList			= null;
	/**
	 * Effect items parsed from R.array.effect_string; the click listener keeps exactly one item's
	 * isSelect set.
	 */
	private ArrayList<ExtraEffectItemEx>    		mEffectListItemEx					= null;

	private RioProgressDialog               		mRioProgressDialog              = null;
	
	private ExtraImageEffect						mExtraImageEffect				= null;
	private ExtraImageFilter						mExtraImageFilter				= null;
	
	/**
	 * Working copy of the source with its EXIF rotation applied; every preview is computed from
	 * it, so picking an effect replaces the previous effect instead of stacking on it.
	 */
	private Bitmap 						            mBitmapImage                    = null;
	private Bitmap 						            mBitmapEffectThumbnailImage     = null;
	/**
	 * Bitmap currently shown in the crop view; each effect pick replaces it, and m_Handler
	 * recycles the old one on the main thread.
	 */
	private Bitmap 						            mBitmapEffectImage              = null;

	private String                                  mStrImageFilePath;
	/**
	 * Type and parameters of the last clicked effect, reused at save time so the saved file gets
	 * the same effect as the preview.
	 */
	private int	                                    mEffectType                             = 0;
	
	private int                                     mEffectnParm1                           = 0;
	private double                                  mEffectdParm2                           = 0;
	private double                                  mEffectdParm3                           = 0;		
	private double                                  mEffectdParm4                           = 0;
	
	/**
	 * Makes the setup in onWindowFocusChanged run only once, on the first time the window gains
	 * focus.
	 */
	private boolean                                 mIsFirst                              = true;
	/**
	 * Longest side allowed for the saved image when not in diary mode; it is also passed to the
	 * crop view to size the re-decode.
	 */
	private int				        				  mResizingSize					          = 800;
	
	private RioFileIO                               mRioFileIO                              = null;
	private int                                     mPosition                               = 0;
	/**
	 * When set, onPause plays the exit animation; cancel, confirm and the back key set it.
	 */
	private boolean                                 mIsBackPressed                          = false;
	/**
	 * Set while an effect preview is being computed; further effect clicks and confirm are ignored
	 * until m_Handler clears it.
	 */
	private boolean                                 mImageBusy                              = false;
	/**
	 * True only when the board named by the "bo_index" extra is "growth_diary"; diary mode passes
	 * true to the decode helpers and skips the final max-size resize.
	 */
	private boolean                                 mIsDiary                               = false;


	private ExtraCustomDialog mExtraCustomDialog = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_image_effect);
		
		
		// Locks the screen to portrait before anything is decoded.
		setScreenOrientationPortrait();


		// Must run before initialize, because loadBitmapImage reads mStrImageFilePath.
		getImageFile();
		initialize();
	}


	/**
	 * 폰 기울이기에 따른 화면 방향 변경을 막고 화면을 세로로 고정 한다.
	 */
	private void setScreenOrientationPortrait()
	{
		// If the platform refuses the request with IllegalStateException, the error is ignored and
		// the activity keeps its default orientation.
		try
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch (IllegalStateException e1)
		{

		}
	}


	/**
	 * 변수 들을 초기화 한다.
	 */
	private void initialize()
	{		
		mExtraImageEffect        = new ExtraImageEffect();
        mExtraImageFilter        = new ExtraImageFilter();
        
		mEffectListItemEx       = new ArrayList<ExtraEffectItemEx>();
		mRioFileIO              = new RioFileIO(this);
		mExtraCustomDialog      = new ExtraCustomDialog(this);
		
		// Runs after mRioFileIO is created, because the existence check needs it, and before the
		// adapter is built, because the adapter takes the thumbnail. If loading fails, finish() is
		// called but the rest of initialize still runs.
		loadBitmapImage();

		mRioProgressDialog      = new RioProgressDialog(this);

		// The adapter gets the list while it is still empty; setEffectList fills it later and
		// notifies the adapter.
		mExtraEffectListAdapterList       = new ExtraEffectAdapter(this, R.layout.row_effect_horizontal_list, mBitmapEffectThumbnailImage, mEffectListItemEx);
				
		mImagViewCropImageView  	        = (CropImageView) findViewById(R.id.ActivityImageEffect_ImageView_CropImageView);
		mButtonConfirm         	              = (Button) findViewById(R.id.ActivityImageEffect_Button_Confirm);
		mButtonRightRotate                            = (Button) findViewById(R.id.ActivityImageEffect_Button_Right_Rotate);
		mButtonLeftRotate      	                    = (Button) findViewById(R.id.ActivityImageEffect_Button_Left_Rotate);
		mButtonCancel          	                    = (Button) findViewById(R.id.ActivityImageEffect_Button_Cancel);
		mExtraHorizontalListViewEffect        = (Gallery)findViewById(R.id.ActivityImageEffect_ExtraHorizontalListview_Effect);

		mButtonConfirm.setOnClickListener(mOnClickListener);
		mButtonRightRotate.setOnClickListener(mOnClickListener);
		mButtonLeftRotate.setOnClickListener(mOnClickListener);
		mButtonCancel.setOnClickListener(mOnClickListener);
		mExtraHorizontalListViewEffect.setOnItemClickListener(mOnItemClickListener);
		mExtraHorizontalListViewEffect.setOnItemSelectedListener(mOnItemSelectedListener);
		mExtraHorizontalListViewEffect.setAdapter(mExtraEffectListAdapterList);
		// Made non-cancelable so the user cannot dismiss it while the save thread is running.
		mRioProgressDialog.setCancelable(false);
		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
	}


	/**
	 * 파일 경로에 해당하는 MediaStore 이미지 Uri 를 구한다.
	 * @param path 이미지 패스
	 * @return 이미지 Uri
	 */
	public Uri getUriFromPath(String path)
	{
		// Looks the image up by its _data column; when no row matches, a file Uri for the path is
		// returned.
		Cursor cursor=getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,"_data = ?", new String[] { path }, null);
		if (!cursor.moveToNext())
		{
			cursor.close();
			return Uri.fromFile(new File(path));
		}
		// Uses the _id of the first matching row to build the content Uri.
		int id=cursor.getInt(cursor.getColumnIndex("_id"));
		Uri uri= ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,id);
		cursor.close();
		return uri;
	}


	/**
	 * 사진의 회전 각도를 체크하고 그에따라 produceBitmap의 비트맵을 그림에 맞게 회전 시켜서 리턴
	 * @param path 이미지 패스
	 * @param produceBitmap 회전 시킬 produceBitmap
	 * @return 비트맵
	 */

	private Bitmap getExifOrientation(Bitmap produceBitmap, String path)    {
		ExifInterface exif = null;
		int tempRotateDegree = -1;
		try {
			// On Android Q and later, files outside the app's external directory are opened
			// through their MediaStore Uri with setRequireOriginal, so the EXIF data is read
			// unredacted. Files inside that directory, and all files on older versions, are read
			// directly by path.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && path != null)	{
				if(!path.contains(new RioFileIO(this).getExternalAppFileDirectory())){
					Uri uri = MediaStore.setRequireOriginal(getUriFromPath(path));
					InputStream stream = getContentResolver().openInputStream(uri);
					try {
						exif = new ExifInterface(stream);
					} finally {
						stream.close();
					}
				}else	{
					exif = new ExifInterface(path);
				}
			}
			else    {
				exif = new ExifInterface(path);
			}

			Matrix rotateMatrix = new Matrix();
			// A file without an orientation tag reads as ORIENTATION_NORMAL and is left unrotated.
			int exifOrientation  = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// Orientations not listed here, such as the flip and transpose values, leave
			// tempRotateDegree at -1, so no rotation is applied.
			switch (exifOrientation)	{
				case ExifInterface.ORIENTATION_NORMAL:	{
					tempRotateDegree = -1;
					break;
					}
				case ExifInterface.ORIENTATION_ROTATE_90:	{
					tempRotateDegree = 90;
					break;
					}
				case ExifInterface.ORIENTATION_ROTATE_180:	{
					tempRotateDegree = 180;
					break;
					}
				case ExifInterface.ORIENTATION_ROTATE_270:	{
					tempRotateDegree = 270;
					break;
					}
			}
			
			if(tempRotateDegree != -1)		{
				rotateMatrix.postRotate(tempRotateDegree);
				// Rotates with filtering; for example, a 650x480 bitmap with a 90-degree tag
				// becomes 480x650.
				Bitmap rotateBitmap = Bitmap.createBitmap(produceBitmap, 0, 0, produceBitmap.getWidth(), produceBitmap.getHeight(), rotateMatrix, true);
				// createBitmap may return the same instance when no transform is needed, so the
				// input is recycled only when a new bitmap was made.
				if (produceBitmap != rotateBitmap)	{
					produceBitmap.recycle();
					produceBitmap = rotateBitmap;
					}
				}
			}
		catch (IOException e) {
			// If EXIF cannot be read, the bitmap is returned as passed in, without rotation.
			e.printStackTrace();
			}

		return produceBitmap;
	}

	/**
	 * 사진의 EXIF 회전 각도를 구한다.
	 * @param path 이미지 패스
	 * @return 회전 각도 (0, 90, 180, 270)
	 */
	private int getExifOrientation(String path) {
		ExifInterface exif = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && path != null)	{
				if(!path.contains(new RioFileIO(this).getExternalAppFileDirectory())){
					Uri uri = MediaStore.setRequireOriginal(getUriFromPath(path));
					InputStream stream = getContentResolver().openInputStream(uri);
					try {
						exif = new ExifInterface(stream);
					} finally {
						stream.close();
					}
				}else	{
					exif = new ExifInterface(path);
				}
			}
			else    {
				exif = new ExifInterface(path);
			}

			int exifOrientation  = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// Follows the same orientation mapping as the bitmap overload; untagged or unlisted
			// orientations fall through to 0.
			switch (exifOrientation) {
				case ExifInterface.ORIENTATION_NORMAL:
					return 0;

				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;

				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;

				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 전 Activity 로 부터 전달 받은 경로의 이미지를 가져온다.
	 */
	private void loadBitmapImage()
	{
		boolean recycle = false;

		try
		{
			// Requires a non-empty path to an existing file; anything else ends the activity.
			if (mStrImageFilePath != null && mStrImageFilePath.length() > 0 && mRioFileIO.existsFile(mStrImageFilePath))
			{
				// Decodes a reduced working copy with 650 by 650 as the size arguments; it feeds
				// both the preview and the thumbnail, never the saved output.
				mBitmapImage = ExtraUtilImage.loadBitmapResizing(this, 650, 650, mStrImageFilePath, false);

				mBitmapImage = getExifOrientation(mBitmapImage, mStrImageFilePath);

				if (mBitmapImage != null)
				{
					// 200x200-bounded thumbnail that the adapter uses to draw each effect tile.
					mBitmapEffectThumbnailImage = ExtraUtilImage.createBitmapRateResizing(200, 200, mBitmapImage);

					recycle = false;
				}
				else
				{
					recycle = true;
				}

			}
			else
			{
				recycle = true;
			}
		}
		catch (Exception e)
		{
			recycle = true;
		}

		// Any failure while loading, including a null decode, closes the activity.
		if (recycle)
		{
			finish();
		}
	}


	/**
	 * 필터데이터를 액티비티에 설정한다.
	 */
	private void setEffectList()
	{
	    String[] fliterArray = getResources().getStringArray(R.array.effect_string);
	    
	    int length = fliterArray.length;
	    
	    for(int i = 0; i < length; i++)
	    {
	        ExtraEffectItemEx extraEffectItemEx = new ExtraEffectItemEx();
	        
	        
	        // Each entry is comma-separated as type, title, int param1, then three double params;
	        // an entry in the shape "101,Title,1,0.5,0,0" gives nType 101 and dParm2 0.5.
	        String[] fliterElementString   =  fliterArray[i].split(",") ;
	        // A malformed entry keeps the fields parsed before the error and its defaults for the
	        // rest, and is still added to the list.
	        try                                          {
	            extraEffectItemEx.nType      = Integer.parseInt(fliterElementString[0]);
	            extraEffectItemEx.strTitle   = fliterElementString[1];
	            extraEffectItemEx.nParm1     = Integer.parseInt(fliterElementString[2]);
	            extraEffectItemEx.dParm2     = Double.parseDouble(fliterElementString[3]);
	            extraEffectItemEx.dParm3     = Double.parseDouble(fliterElementString[4]);
	            extraEffectItemEx.dParm4    = Double.parseDouble(fliterElementString[5]);
	        }
	        catch (Exception e)  {}
	        
	        // The first item starts highlighted, while the mEffect fields keep their initial
	        // values until the user clicks an effect.
	        if(i == 0)
	        {
	            extraEffectItemEx.isSelect = true;
	        }
	        else
	        {
	            extraEffectItemEx.isSelect = false;
	        }
	        
	        mEffectListItemEx.add(extraEffectItemEx);
	    }
	    
        mExtraEffectListAdapterList.notifyDataSetChanged();
	}
	


	/**
	 * 전달 받은 이미지 경로, 게시판 종류, 리사이징 크기를 읽는다.
	 */
	private void getImageFile()
	{
		Intent intent = getIntent();
		mStrImageFilePath       = intent.getStringExtra("image_file");
		// Index into Config.ARRAY.BOARD_LIST; only values above 0 are looked up, so index 0 and
		// the default -1 never enable diary mode.
		int boIndex = intent.getIntExtra("bo_index", -1);

		if(boIndex > 0) {
			String strBoard = Config.ARRAY.BOARD_LIST[boIndex];
			if ("growth_diary".equals(strBoard))
				mIsDiary = true;
		}

		// A stored size below 300, including an unset preference that reads as 0, is replaced by
		// 800.
		int resizingSize = RioPreferences.readInteger(this, "image_resizing_size");
		
		if (resizingSize < 300)
		{
			resizingSize = 800;
		}
		
		// An "image_resizing_size" extra in the Intent takes priority over the preference value.
		mResizingSize = intent.getIntExtra("image_resizing_size", resizingSize);
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (hasFocus && mIsFirst)
		{
			mIsFirst = false;
			
			// The display bitmap is built before the effect list is filled.
			createBitmapEffectImage();
			setEffectList();

			// Free bytes are free blocks times block size; for example, 2,000 blocks of 4096 bytes
			// is 8,192,000, which is below the 10,000,000 threshold, so a message is shown whose
			// confirm closes the activity.
			StatFs sStats1 = new StatFs(mRioFileIO.getExternalAppFileDirectory());
			long nAvailableBlocks   = sStats1.getFreeBlocks();
			long nSizeofBlocks      = sStats1.getBlockSize();
			long nFree              = nAvailableBlocks * nSizeofBlocks;
			
			if (nFree < 10000000)
			{
				showMessage(getResources().getString(R.string.str_storage_space_over));
			}
		}
		
		super.onWindowFocusChanged(hasFocus);
	}


	/**
	 * 이미지를 스크린 사이즈 비율에 맞게 리사이징
	 */
	private void createBitmapEffectImage()
	{
		boolean detail = false;
		
		try
		{
			if (mBitmapImage != null)
			{
				int displayHeight = RioDisplay.getDisplayHeight(this);
				
				// Scales the working copy against the display height in both dimensions to make
				// the on-screen copy.
				mBitmapEffectImage = ExtraUtilImage.createBitmapRateResizing(displayHeight, displayHeight, mBitmapImage);				
				mImagViewCropImageView.setImageBitmap(mBitmapEffectImage);
				// Sets the crop view's aspect ratio to 10:10.
				mImagViewCropImageView.setAspectRatio(10, 10);
				
				detail = false;
			}
			else
			{
				detail = true;
			}
		}
		catch (Exception e)
		{
			detail = true;
		}
		
		
		if (detail)
		{
			finish();
		}
	}

	
	/**
	 * @param degrees 회전 각도
	 */
	private void setRotateImage(int degrees)
	{
		mImagViewCropImageView.rotateImage(degrees);
	}

	
	/**
	 * activity 종료 함수.
	 * */
	private void backActivity()
	{
		// Result code 6 tells the caller the edit was cancelled.
		setResult(6);
		
		mIsBackPressed = true;
		
		finish();
	}	
	
		
	/**
	 * 화면상의 이미지를 저장하고 에디팅을 종료 한다.
	 */
	private void saveBitmapImage()
	{
		int imageMaxSize = 0;

		Bitmap orgBitmap = null;

		try
		{
			if(mIsDiary){
				// The crop view works out the re-decode size from the file's EXIF rotation and
				// mResizingSize, with the diary flag passed through.
				imageMaxSize = mImagViewCropImageView.getLoadImageSize(getExifOrientation(mStrImageFilePath), mResizingSize, true);
			}else{
				imageMaxSize = mImagViewCropImageView.getLoadImageSize(getExifOrientation(mStrImageFilePath), mResizingSize, false);
			}

			// Frees the preview bitmaps before the larger decode. After this call the activity
			// cannot go back to previewing, which is why the method always ends with finish().
			ImageRecycle();

			// Figures are in MiB: available = max − (total − free). For example, max 256, total
			// 200 and free 20 give 76, which keeps the size; 30 or less drops the size to half the
			// display height.
			long maxMemory = (Runtime.getRuntime().maxMemory() / 1048576L);
			long totalMemory = Runtime.getRuntime().totalMemory() / 1048576L;
			long freeMemory = Runtime.getRuntime().freeMemory() / 1048576L;
			long allocateMemoty = totalMemory - freeMemory;
			long availableMemory = maxMemory - allocateMemoty;
			if (availableMemory <= 30)
			{
				imageMaxSize = RioDisplay.getDisplayHeight(this) / 2;
			}

			if(mIsDiary){

				orgBitmap = ExtraUtilImage.loadBitmapResizing(ActivityImageEffect.this, imageMaxSize, imageMaxSize, mStrImageFilePath, true);
			}else{

				orgBitmap = ExtraUtilImage.loadBitmapResizing(ActivityImageEffect.this, imageMaxSize, imageMaxSize, mStrImageFilePath, false);
			}

			// The full-size decode does not carry the EXIF rotation, so it is applied here, as it
			// was for the preview copy.
			orgBitmap = getExifOrientation(orgBitmap, mStrImageFilePath);

			// Gives the crop view the full-size bitmap so getCroppedImage applies the user's
			// rotation and crop rectangle to it, not to the recycled preview.
			mImagViewCropImageView.resetRotateImage(orgBitmap);

			orgBitmap = mImagViewCropImageView.getCroppedImage();
			if(!mIsDiary){
				// Outside diary mode, the crop is limited to mResizingSize on its longest side.
				orgBitmap = ExtraUtilImage.bitmapRateMaxResizing(mResizingSize, mResizingSize, orgBitmap);
			}
			
			// Applies the effect chosen in the preview; setImageEffect recycles its input.
			orgBitmap = setImageEffect(orgBitmap);
			
			// The output goes to a new file in the app's external directory, named with the
			// current millisecond time and keeping the source extension, so the source file is
			// never overwritten.
			mStrImageFilePath  = mRioFileIO.getExternalAppFileDirectory()  + "/" + String.valueOf(System.currentTimeMillis()) + "." + mRioFileIO.getExtension(mStrImageFilePath);
				
			if (mRioFileIO.existsFile(mStrImageFilePath))
			{
				mRioFileIO.deleteFile(mStrImageFilePath);
			}
				
			boolean isResult  = ExtraUtilImage. saveBitmapToFile(this, orgBitmap, mStrImageFilePath);
			
			// RESULT_OK and the new path are set only when writing succeeds; otherwise the caller
			// gets no path.
			if (isResult)
			{
				Intent intent = new Intent();
				intent.putExtra("image_file", mStrImageFilePath);
				setResult(RESULT_OK, intent);
			}
			
		}
		catch (Exception e)
		{}
		

		// Output is recycled once written, on both the success and failure paths.
		if (orgBitmap != null)
		{
			orgBitmap.recycle();
		}
		
		finish();
	}


	/**
	 * 현재 선택된 효과를 적용한 비트맵을 만들고 원본 비트맵은 해제한다.
	 * @param bitmap 원본 비트맵
	 * @return 효과가 적용된 비트맵
	 */
	private Bitmap setImageEffect(Bitmap bitmap)
	{
		// Uses the effect fields last set by setImageEffectView, so the saved image matches the
		// preview.
		Bitmap effectBitmap            = createImageEffectFilterReturn(bitmap, mEffectType, mEffectnParm1, mEffectdParm2, mEffectdParm3, mEffectdParm4);
		
		if (bitmap != null)
		{
			bitmap.recycle();
		}
		
		return effectBitmap;
	}


	/**
	 * @param position 효과 리스트의 위치
	 */
	private void setImageEffectView(int position)
	{
		// Runs on a worker thread; it copies the clicked item's type and parameters into the
		// fields that saveBitmapImage reuses.
		mEffectType                        = mEffectListItemEx.get(position).nType;
		mEffectnParm1                      = mEffectListItemEx.get(position).nParm1;
		mEffectdParm2                      = mEffectListItemEx.get(position).dParm2;
		mEffectdParm3                      = mEffectListItemEx.get(position).dParm3;
		mEffectdParm4                      = mEffectListItemEx.get(position).dParm4;

		// Works from the working copy, not the displayed bitmap, so effects never compound.
		Bitmap bitmap                                = createImageEffectFilterReturn(mBitmapImage, mEffectType, mEffectnParm1, mEffectdParm2, mEffectdParm3, mEffectdParm4);

		// The old display bitmap is kept alive until the main thread has swapped the view, so a
		// bitmap still being drawn is never recycled.
		Bitmap oldBitmap = mBitmapEffectImage;
			
		int displayHeight      = RioDisplay.getDisplayHeight(this);
		mBitmapEffectImage     = ExtraUtilImage.bitmapRateResizing(displayHeight, displayHeight, bitmap);

		// Message what=1 carries the old bitmap to m_Handler, which displays the new one and
		// recycles the old one.
		m_Handler.obtainMessage(1, oldBitmap).sendToTarget();
	}


	/**
	 * type 이 100 미만이면 이미지 효과를, 그 외에는 필터를 적용한다.
	 */
	private Bitmap createImageEffectFilterReturn(Bitmap srcBitmap, int type, int param1, double param2, double param3, double param4)
	{
		// For example, type 5 goes to ExtraImageEffect and type 101 to ExtraImageFilter.
		if (type < 100)
		{	
			return mExtraImageEffect.effectReturn(srcBitmap, type, param1, param2, param3, param4);
		}
		else
		{
			return mExtraImageFilter.filterReturn(srcBitmap, type, param1, param2, param3, param4);
		}
	}
	
	
	
	/**
	 * 진행 다이얼로그 감추기
	 */
	private void hideProgressDialog()
	{
		// Called from the save thread after saveBitmapImage; any exception from dismissing is
		// swallowed.
		try
		{
			if (mRioProgressDialog != null)
			{
				mRioProgressDialog.dismiss();
				mRioProgressDialog.cancel();
			}
		}
		catch (Exception e)
		{}
	}
	
	
	@Override
	protected void onDestroy()
	{	
		ImageRecycle();
		
		// Recycles the view tree's resources after the bitmaps are released.
		RioRecycle.recursiveRecycle(getWindow().getDecorView());

		System.gc();
		super.onDestroy();
	}
	
	
	/**
	 * Each field is set to null after recycling, so the second call (after saveBitmapImage, then
	 * in onDestroy) skips bitmaps already freed.
	 */
	private void ImageRecycle()
	{
		if (mBitmapEffectThumbnailImage != null)
		{
			mBitmapEffectThumbnailImage.recycle();
			mBitmapEffectThumbnailImage = null;
		}
			
		if (mBitmapImage != null)
		{
			mBitmapImage.recycle();
			mBitmapImage = null;
		}
		
		if (mBitmapEffectImage != null)
		{
			mBitmapEffectImage.recycle();
			mBitmapEffectImage = null;
		}
	}


	/**
	 * 메시지 다이얼로그를 띄우고 확인 시 액티비티를 종료한다.
	 * @param message 표시할 메시지
	 */
	private void showMessage(final String message)
	{
		// Does nothing while a dialog is already showing; otherwise it builds a new non-cancelable
		// dialog.
		if (!mExtraCustomDialog.isShowing())
		{
			try
			{
				mExtraCustomDialog = new ExtraCustomDialog(ActivityImageEffect.this);
				mExtraCustomDialog.setCancelFlag(false).setMessageText(message).setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener()
				{
					@Override
					public void onPositive()
					{
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();

						// Confirming the message always ends the activity.
						finish();
					}
				}).show();
			}
			catch (Exception e)
			{}
		}
	}
	
	
	@Override
	protected void onPause()
	{
		// 종료 버튼이나 Back 버튼을 누른 경우에만 애니메이션을 준다.
		if(mIsBackPressed)
		{
			// Plays the slide-to-right exit animation.
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		}
		
		super.onPause();
	}
	
	
	@Override
	public void onBackPressed()
	{
		mIsBackPressed = true;
		super.onBackPressed();
	}


	/**
	 * 화면 리스너들을 정의 한다.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores clicks from other views and clicks made while the previous preview is still
			// being computed.
			if (parent == mExtraHorizontalListViewEffect && !mImageBusy)
			{
				mImageBusy = true;

				for (int i = 0; i < mEffectListItemEx.size(); i++)
				{
					mEffectListItemEx.get(i).isSelect = false;
				}

				mEffectListItemEx.get(position).isSelect = true;

				// 딜레이를 줘서 리스트 이미지를 갱신한다.
				Handler handler = new Handler();
				// Refreshes the gallery tiles 180 ms later, so the new highlight is drawn after
				// the click is handled.
				handler.postDelayed(new Runnable() {
					public void run() {
						mExtraEffectListAdapterList.notifyDataSetChanged();
					}
				}, 180);
				
				// Stored in a field so the worker thread can read the clicked position.
				mPosition = position;
				
				// The effect is computed off the main thread; the result comes back through
				// m_Handler.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						setImageEffectView(mPosition);
					}
				}).start();
			}
		}
	};
	
	
	/**
	 * 이미지 효과 리스트 처리 
	 */
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		// Scrolling the gallery changes nothing; only a click applies an effect.
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	};
	
	
	/**
	 * 액티비티의 클릭리스너를 정의 한다.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v == mButtonConfirm)
			{				
				// Blocks saving while a preview is pending, so saveBitmapImage never recycles
				// mBitmapImage while setImageEffectView is still reading it.
				if (mImageBusy)
				{
					return;
				}

				mRioProgressDialog.show();
				
				// Set so the exit animation plays when saveBitmapImage calls finish().
				mIsBackPressed = true;

				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						saveBitmapImage();
						hideProgressDialog();
					}
				}).start();
			}
			else if (v == mButtonRightRotate)
			{
				// Rotation is kept in the crop view and applied again at save time through
				// getCroppedImage.
				setRotateImage(90);
			}
			else if (v == mButtonLeftRotate)
			{
				setRotateImage(-90);
			}
			else if (v == mButtonCancel)
			{
				backActivity();
			}
		}
	};
	
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * that thread and can touch the crop view.
	 */
	private Handler m_Handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			synchronized(msg)
			{
				if(msg.what == 1)
				{
					try
					{
						mImagViewCropImageView.setImageBitmap(mBitmapEffectImage, true);
						// Recycles the replaced bitmap unless it is the same object as the new
						// one.
						if (msg.obj != null && msg.obj != mBitmapEffectImage)
						{
							((Bitmap) msg.obj).recycle();
						}
						// Clearing the flag re-enables effect clicks and the confirm button.
						mImageBusy = false;
					}
					catch(Exception e)	{}
				}
			}
		}
	};
}

/*
 * Shows one image full-screen in a pinch-zoom view and offers to close, save or open a related
 * link. onCreate reads the launching intent's extras and shows the buttons those extras call for,
 * but the image itself is loaded only at the first window focus, by zoom mode: 0 loads the path or
 * URL through ExtraImageDownloader, 1 also accepts local paths, and 2 decodes a byte array. A
 * single tap shows or hides the button bar. Download saves a copy under a CryingBeBe folder, and
 * the link button opens the link in a browser, sometimes wrapped in a redirect carrying encrypted
 * session values.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.InputStream;

import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileDownloader;
import com.belvevel.module.RioFileDownloader.OnFileDownloaderListener;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioCalendar;
import com.belvevel.util.RioEncode;
import com.belvevel.util.RioRecycle;
import com.belvevel.widget.RioProgressDialog;
import com.belvevel.widget.RioZoomImageView;
import com.belvevel.widget.RioZoomImageView.OnImageViewTouchSingleTapListener;
import com.belvevel.widget.RioZoomImageViewBase;

public class ActivityImageZoom extends Activity {
	private final String TAG = ActivityImageZoom.class.getSimpleName();
	private final boolean DEBUG = false;

	private ExtraImageDownloader mExtraImageDownloader = null;
	private RioZoomImageView mRioZoomImageView = null;
	/**
	 * Holds the bitmap decoded from mAbImage; only mode 2 sets it, and onDestroy recycles it.
	 */
	private Bitmap mBitmapImage = null;
	/**
	 * Makes setImage run on the first focus gain only, so regaining focus later, for example after
	 * the progress dialog closes, does not reload the image.
	 */
	private boolean mIsFirst = true;
	
	private Button mButtonDownload = null;
	private Button mButtonClose = null;
	private Button mButtonLink = null;
	private RioProgressDialog mRioProgressDialog = null;
	private RioFileIO mRioFileIO = null;
	
	private RelativeLayout mRelativeLayoutMenu = null;

	
	// ### Variable ###
	private String mStrFilePath;
	/**
	 * Width and height come from the intent (0 when absent); setFileHeightAndWidth fills them from
	 * the file header when both are 0 or less and the path is absolute.
	 */
	private int mNFileWidth;
	private int mNFileHeight;
	/**
	 * 0, 1 or 2 select the branch in setImage; any other value leaves the view with nothing set.
	 */
	private int mZoomMode;

	/**
	 * Set only by onBackPressed, so the slide-out transition in onPause plays when the user leaves
	 * with back and not on other pauses.
	 */
	private boolean mIsBackPressed = false;
	private String mStrWrLink;
	private String mStrWrLinkName;
	byte mAbImage[];
	
	// ### Listener (s) ###
	private OnImageViewTouchSingleTapListener mOnImageViewTouchSingleTapListener = new OnImageViewTouchSingleTapListener() {
		@Override
		public void onSingleTapConfirmed() {
			toggleMenu();
		}
	};
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == mButtonDownload) {
				// Download goes through mHandler; handleMessage ignores the message's what and
				// runs downloadImage for any message.
				mHandler.sendEmptyMessage(0);
			} else if(v == mButtonClose) {
				finish();
			} else if(v == mButtonLink) {
				goLink();
			}
		}
	};
	
	// ### Handler (s) ###
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (msg) {
				downloadImage();
			}
		}
	};
	
	
	// ### Source (s) ###
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_image_zoom);

		// Any IllegalStateException from the orientation request is ignored, so the activity still
		// opens when the platform refuses it.
		setScreenOrientationPortrait();
		
		initialize();
		
		// Must follow initialize, because getImageData sets text and visibility on the buttons
		// looked up there.
		getImageData();
	}
	

	private void setScreenOrientationPortrait() {
		try{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) { }
		
	}

	private void initialize() {
		mRioFileIO = new RioFileIO(this);
		
		mRioProgressDialog = new RioProgressDialog(this);
		mExtraImageDownloader = new ExtraImageDownloader(this);
		mRioZoomImageView = (RioZoomImageView) findViewById(R.id.ActivityImageZoom_ExtraImageViewTouch_ZoomImage);
		
		mRelativeLayoutMenu = (RelativeLayout) findViewById(R.id.ActivityImageZoom_RelativeLayout_Menu);
		
		mButtonDownload = (Button) findViewById(R.id.ActivityImageZoom_Button_Download);
		mButtonClose = (Button) findViewById(R.id.ActivityImageZoom_Button_Close);
		mButtonLink = (Button) findViewById(R.id.ActivityImageZoom_Button_Link);
		
		mExtraImageDownloader.setEmptyImageResource(R.drawable.ic_album_not_loaded1);
		mExtraImageDownloader.setFailImageResource(R.drawable.ic_album_not_loaded1);
		mExtraImageDownloader.setLoadingImageResource(R.drawable.image_loading_logo1);
		mExtraImageDownloader.setAnimationDuration(200);
		mExtraImageDownloader.setImageMode(ExtraImageDownloader.Mode.NORMAL);
		
		mRioZoomImageView.setDisplayType(RioZoomImageViewBase.DisplayType.FIT_TO_SCREEN);
		mRioZoomImageView.setSingleTapListener(mOnImageViewTouchSingleTapListener);
		
		mButtonDownload.setOnClickListener(mOnClickListener);
		mButtonClose.setOnClickListener(mOnClickListener);
		mButtonLink.setOnClickListener(mOnClickListener);
		
		// Both buttons start hidden; getImageData shows them only when the extras provide a file
		// path or link.
		mButtonDownload.setVisibility(View.GONE);
		mButtonLink.setVisibility(View.GONE);

		// Not cancelable, so the dialog stays up until onFinised dismisses it.
		mRioProgressDialog.setCancelable(false);
	}

	private void toggleMenu() {
		if(mRelativeLayoutMenu.getVisibility() == View.VISIBLE) {
			mRelativeLayoutMenu.setVisibility(View.GONE);
		} else {
			mRelativeLayoutMenu.setVisibility(View.VISIBLE);
		}
	}

	private void setImage() {
		if(mZoomMode == 0) {
			if(mStrFilePath != null) {

				// The target size is passed to the downloader before each load, taken from the
				// extras or the file header.
				mExtraImageDownloader.init(mNFileWidth, mNFileHeight);
				mExtraImageDownloader.downloadToDisplayImage(mStrFilePath, mRioZoomImageView);
			} else {
				finish();
			}
		} else if(mZoomMode == 1) {
			if(mStrFilePath != null) {

				mExtraImageDownloader.init(mNFileWidth, mNFileHeight);

				// A leading '/' marks a filesystem path; anything else is handed to the downloader
				// unchanged, as a URL or URI string.
				if("/".equals(mStrFilePath.substring(0, 1))) {
					// From Android 10 on, a path outside the app's external files directory is
					// opened through its MediaStore Uri, with setRequireOriginal asking for the
					// unredacted original. The early return skips the downloader; paths inside the
					// app directory fall through to the file-scheme branch.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mStrFilePath != null && !mStrFilePath.contains(new RioFileIO(ActivityImageZoom.this).getExternalAppFileDirectory())) {
						Uri uri = MediaStore.setRequireOriginal(ExtraUtilImage.getUriFromPath(ActivityImageZoom.this, mStrFilePath));
						mRioZoomImageView.setImageURI(uri);

						return;
					}

					// The path gets a file scheme prefix before it reaches the downloader.
					mExtraImageDownloader.downloadToDisplayImage("file:/"+mStrFilePath, mRioZoomImageView);
				} else {
					mExtraImageDownloader.downloadToDisplayImage(mStrFilePath, mRioZoomImageView);
				}
			} else {
				finish();
			}
		} else if(mZoomMode == 2) {
			// A null or zero-length array closes the activity without decoding.
			if(mAbImage != null && mAbImage.length != 0) {
				// decodeByteArray returns null when the bytes are not a decodable image.
				mBitmapImage = BitmapFactory.decodeByteArray(mAbImage, 0, mAbImage.length);
				
				if(mBitmapImage == null) {
					finish();
				}
				
				mRioZoomImageView.setImageBitmap(mBitmapImage);
			} else {
				finish();
			}
		}
	}
	
	private void downloadImage() {
		try{
			String strDir = "";
			// Below Android 10 the copy goes to shared external storage; from 10 on it goes to the
			// app-specific external directory. A CryingBeBe subfolder is created in either place
			// if it is missing.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				strDir = mRioFileIO.getExternalStorageDirectory()+"/CryingBeBe";
			} else {
				strDir = mRioFileIO.getExternalAppFileDirectory()+"/CryingBeBe";
			}
			
			
			final RioFileDownloader downloader = new RioFileDownloader(this);
			if (!mRioFileIO.existsFolder(strDir)) {
				mRioFileIO.createFolder(strDir);
			}
			
			// The saved name is "CryingBeBe_" plus a date-based name from RioCalendar that carries
			// the source file's extension, so the copy keeps the image type.
			String strExtionsion = mRioFileIO.getExtension(mStrFilePath);
			final String strFilePath = strDir+"/"+"CryingBeBe_"+RioCalendar.getDateForFileName(strExtionsion);
			
			// The app's own files (.../data/...) come from the server the server_url setting names, as shown.
			downloader.setUrl(WebSession.toServerDataUrl(this, mStrFilePath));
			downloader.setSaveFilePath(strFilePath);
			downloader.setPublic(true);
			
			downloader.setOnFileDownloaderListener (new OnFileDownloaderListener() {
				@Override
				public void onStart() {
					mRioProgressDialog.show();
				}

				@Override
				public void onFinised(boolean bSuccess) {
					if(bSuccess) {
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
							// The media-scan broadcast is sent only below Android 10, where the
							// file lands in shared storage and would otherwise not appear in
							// galleries until a later scan.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + strFilePath)));
						}
						
						Toast.makeText(getApplicationContext(), R.string.msg_image_download_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), R.string.msg_image_download_failed, Toast.LENGTH_SHORT).show();
					}
					
					mRioProgressDialog.dismiss();
					mRioProgressDialog.cancel();
				}
			});
			
			// Starts the transfer; the progress dialog opens in onStart and closes in onFinised,
			// with a toast for either outcome.
			downloader.execute();
        } catch(Exception e) { }
	}

	private void goLink() {
		// A null or empty link does nothing.
		if(mStrWrLink != null && !"".equals(mStrWrLink)) {
			String url = mStrWrLink;

			RioJson json = new RioJson();
			// The first filter entry found inside the link replaces it with a redirect URL that
			// carries the URL-encoded original plus the encrypted member id and auth key. The
			// break stops further matches, and a link matching no entry is opened as given.
			for(String urlPart : Config.PATH.AUTO_LIKN_FILTER) {
				if(mStrWrLink.indexOf(urlPart)>=0) {
					String mb_id 					= WebSession.getMbId(ActivityImageZoom.this);
					String mb_auth_key 		= WebSession.getMbAuthKey(ActivityImageZoom.this);

					json.add(new RioJsonItemEx("mb_id", mb_id));
					json.add(new RioJsonItemEx("mb_auth_key", mb_auth_key));

					String strEncrypt = WebScheduler.encrypt(json);

					url = "https://www.infant-community.example/redirect/?url="+ RioEncode.encode(mStrWrLink, "UTF-8")+"&"+strEncrypt;
					break;
				}
			}

			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	private void setFileHeightAndWidth() throws Exception, OutOfMemoryError {
		// Runs only for absolute paths where the intent gave no size; if either dimension is
		// positive, both values are kept.
		if(mStrFilePath != null && "/".equals(mStrFilePath.substring(0, 1)) && (mNFileWidth <= 0 && mNFileHeight <= 0)) {
			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();

			try {
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// With inJustDecodeBounds the decoder reads only the header, fills outWidth and
				// outHeight and returns no bitmap, so no pixel memory is used. For example, a
				// 4000x3000 JPEG sets mNFileWidth to 4000 and mNFileHeight to 3000; when the
				// header cannot be decoded, BitmapFactory reports -1 for both.
				options.inJustDecodeBounds = true;

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mStrFilePath != null && !mStrFilePath.contains(new RioFileIO(ActivityImageZoom.this).getExternalAppFileDirectory())) {
					Uri uri = MediaStore.setRequireOriginal(ExtraUtilImage.getUriFromPath(ActivityImageZoom.this, mStrFilePath));
					InputStream is = getContentResolver().openInputStream(uri);
					try {
						bitmap = BitmapFactory.decodeStream(is, null, options);
					} finally {
						if(is != null) {
							is.close();
						}
					}
				} else {
					bitmap = BitmapFactory.decodeFile(mStrFilePath, options);
				}
				
				mNFileWidth = options.outWidth;
				mNFileHeight = options.outHeight;

			}catch(Exception e) {
			}

			if(bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * The size is resolved before zoom_mode is read, so it runs for every mode. Any exception
	 * while reading the extras closes the activity.
	 */
	private void getImageData() {
		try {
			Intent iIntent = getIntent();

			mStrFilePath 			= iIntent.getStringExtra("image_file");
			mNFileHeight 			= iIntent.getIntExtra("image_height", 0);
			mNFileWidth 			= iIntent.getIntExtra("image_width", 0);
			setFileHeightAndWidth();

			mAbImage 					= iIntent.getByteArrayExtra("image_byte_array");
			mZoomMode 				= iIntent.getIntExtra("zoom_mode", 0);
			mStrWrLink 				= iIntent.getStringExtra("wr_link");
			mStrWrLinkName 		= iIntent.getStringExtra("wr_link_name");

			// Only mode 0 with a non-empty path offers the download button.
			if(mStrFilePath != null && !"".equals(mStrFilePath) && mZoomMode == 0) {
				mButtonDownload.setVisibility(View.VISIBLE);
			}

			// A non-empty link name becomes the button's text. A link given without a name still
			// shows the button with its layout text.
			if(mStrWrLinkName != null && !"".equals(mStrWrLinkName)) {
				mButtonLink.setText(mStrWrLinkName);
				mButtonLink.setVisibility(View.VISIBLE);
			} else if(mStrWrLink != null && !"".equals(mStrWrLink)) {
				mButtonLink.setVisibility(View.VISIBLE);
			}

			// The button is hidden again when the link matches the update page pattern, overriding
			// the checks above.
			if( mStrWrLink != null && ( mStrWrLink.matches("https://www.infant-community.example/playstore/view_update.php") || mStrWrLink.matches("https://www.infant-community.example/playstore/view_update.php") ) ) {
				mButtonLink.setVisibility(View.GONE);
			}

        } catch(Exception e) {
            finish();
        }
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Loading waits for the first window focus, which arrives after the first layout pass,
		// instead of running in onCreate.
		if(hasFocus) {
			if(mIsFirst) {
				setImage();
			}
			
			mIsFirst = false;
		}

		super.onWindowFocusChanged(hasFocus);
	} 
	
	@Override
	protected void onDestroy() {
		// Teardown releases the mode-2 bitmap, clears the zoom view's image and the downloader
		// cache, then recycles the whole view tree.
		if(mBitmapImage != null) {
			mBitmapImage.recycle();
			mBitmapImage = null;
		}
		
		mRioZoomImageView.setImageResource(android.R.color.transparent);
		
		if(mExtraImageDownloader != null) {
			mExtraImageDownloader.clearCacheAll();
		}

		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		
		if(mIsBackPressed) {
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		}
		
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// The flag is set before super.onBackPressed, because super finishes the activity and
		// onPause reads the flag.
		mIsBackPressed = true;
		
		super.onBackPressed();
	}
}

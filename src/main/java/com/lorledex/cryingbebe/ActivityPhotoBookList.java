/*
 * Shows a grid of photos and lets users pick them, in one of four modes read from the intent:
 * photo_list, photo_cover, photo_my_dir or photo_one. The grid is filled from the media store,
 * with thumbnails resolved on a worker thread, or page by page from the server on first focus and
 * at scroll end. setImageSelection keeps the grid list and the chosen list, capped at 22, in step.
 * Chosen photos leave through intent extras, or are edited into app storage and posted in batches
 * of up to five, with mHandlerNow carrying UI updates to the main thread.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorledex.cryingbebe.adapter.ExtraPhotoBookListAdapter;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.item.ExtraPhotoBookListItemEx;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileResultItemEx;
import com.lorledex.cryingbebe.scheduler.item.RollingItemEx;
import com.lorledex.cryingbebe.scheduler.item.WriteContentErrorStringItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.google.gson.reflect.TypeToken;
import com.belvevel.graphic.RioImage;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.widget.RioProgressBarDialog;
import com.belvevel.widget.RioProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ActivityPhotoBookList extends FragmentActivity {

	/** 디버그 모드 */
	private final String TAG = "ActivityPhotoBookList";
	private final boolean DEBUG = false;
	
	/** 스크롤 상태 */
	private int mCurrentListViewState;
	
	/** 타이틀 */
	private TextView mTextViewTitle = null;
	
	/** 포토북 리스트 */
	protected AbsListView mAcrivityPhotoBookListGridView = null;
	
	/** 글내용 없음 */
	private TextView  mActivityPhotoBookListTextView = null;
	/** 선택 수 */
	private TextView mActivityPhotoBookListTotalTextView = null;
	/** 포토북 리스트어댑터 */
	private ExtraPhotoBookListAdapter mExtraPhotoBookListAdapter = null;
	
	/** 전체 사진 리스트 */
	private ArrayList <ExtraPhotoBookListItemEx> mArrayExtraPhotoBookListItemEx = null;
	/** 선택된 사진 리스트 */
	private ArrayList <ExtraPhotoBookListItemEx> mArrayExtraPhotoBookListSelectItemEx = null;
	
	/** 취소버튼 */
	private Button mActivityPhotoBookListButtonBackpressed = null;
	/** 그로우노트 사진 성장일기 사진불러오기 */
	private Button mActivityPhotoBookListButtonPictureUpdateSelect = null;
	/** 확인버튼 */
	private Button mActivityPhotoBookListButtonCreate = null;
	/** 사진 업로드 */
	private Button mActivityPhotoBookListButtonPictureUpdate = null;
	
	/** 하단 버튼 영역 */
	private LinearLayout mActivityPhotoBookListLinearLayoutBottom = null;
	/** 커버카테고리*/
	private LinearLayout mActivityPhotoBookListLinearCoverCategory = null;
	
	/**
	 * Five cover category buttons. responstCoverList labels and shows them from the first page's
	 * first subject. A click highlights one and reloads covers for its label.
	 */
	private Button mActivityPhotoBookListButtonCoverCategory1 = null;
	private Button mActivityPhotoBookListButtonCoverCategory2 = null;
	private Button mActivityPhotoBookListButtonCoverCategory3 = null;
	private Button mActivityPhotoBookListButtonCoverCategory4 = null;
	private Button mActivityPhotoBookListButtonCoverCategory5 = null;
	/** 값 받기 */
	private BroadcastReceiver mBroadcastReceiverRegister = null;
	
	/** 첫번째 플래그 */
	private boolean mIsFirst = true;
	/** 백버튼 플래그 */
	private boolean mIsBackPressed = false;
	/** 이미지 크기 */
	private int mGridViewImageWidth = 0;
	
	/** 커스텀 다이얼로그 */
	private ExtraCustomDialog mExtraCustomDialog = null;
	/** 포토북 모드 구분 photo_list:기본 리스트, photo_cover:커버, photo_my_dir:그로우노트 성장일기 사진불러오기, photo_one:사진 한 장 선택 */
	private String mStrPhotoMode = "photo_list"; 
	/** 카운트 */
	private int mCount = 0;
	/** 프로그레스 다이얼로그 */
	private RioProgressDialog mRioProgressDialog = null;
	/** 프로그레스바 다이얼로그 */
	private RioProgressBarDialog mRioProgressBarDialog = null;
	/** 리스트뷰 잠그기 */
	private boolean mLockListView = false;
	/** 페이지 */
	private int mPage = 1;
	/** 리프레시 */
	private boolean mIsRefresh = false;
	/** 작업진행중 */
	private boolean mIsbusy = false;
	/** 레이아웃 인플레이터 */
	private LayoutInflater mLayoutInflater = null;
	/** 포토북 한 개 선택시 //ID*/
	private int mPhotoOnePosition = -1;
	
	/** 브로드캐스트 변수 등록 */
	private BroadcastReceiver mBroadcastReceiver = null;
	/** 포스팅 파일 이미지   업로드 카운트*/
	private int mUploadFilePaths = 0;
	/** 전체 업로드 파일 이미지 카운트 */
	private int mTotalUploadFilePaths = 0;
	
	/** 이미지 카운트 */
	private int mImageCount = 0;
	/** 이미지 아이디 리스트 */
	private ArrayList<String> mArrayImageId = null;
	/** 한번에 로드하는 썸네일 수 */
	private final int mOneLoadThumbnail = 60;
	/** 파일 관리 클래스 */
	private RioFileIO mRioFileIO = null;
	/** 쓰레드 종료 */
	private boolean isThreadOut = false;
	/** 현재 index */
	private int mCurrentIndex = 0;
	/** 데이터베이스 */
	private ExtraDatabase mDatabase = null;
	
	/** 이미지 파일 경로 */
	private String mStrImageFilePath = null;
	
	/** 커버 카테고리 이름 */
	private String mCaname = "";
	
	/**
	 * Runs setup in a fixed order: views and helpers, table settings, receivers, intent data, then
	 * mode-dependent visibility and title. The grid adapter itself is only created on first window
	 * focus.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means no saved fragment state is restored, so
		// the screen always rebuilds itself from the intent.
		super.onCreate(null);
		setContentView(R.layout.activity_photo_book_list); 
		setScreenOrientationPortrait();
		
		// initialize must run first, because every later step uses the views, dialogs, lists and
		// mDatabase it creates.
		initialize();//초기화 함수
		
		initDatabase(); //데이터 베이스 초기화
		
		registerBroadcastReceiver(); //브로드 캐스트 수신기 등록
		
		// getData sets mStrPhotoMode, which setView and setTitle branch on, so it has to come
		// before them.
		getData();// 사진 데이터 불러오기
		
		setView();//화면 데이터 초기화
		
		setTitle();//타이틀 데이터 초기화
	}
	
	private void setScreenOrientationPortrait() {
		try {
			// If the platform rejects the orientation request with IllegalStateException, the
			// exception is dropped and the screen opens in its current orientation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch(IllegalStateException e) {}
	}

	/**
	 * 초기화
	 */
	private void initialize() {
		// Both progress dialogs are built once and reused. The bar dialog tracks the
		// edit-and-upload run, and the plain one covers server list requests.
		mRioProgressDialog 					 = new RioProgressDialog(this);
		mRioProgressBarDialog			 	 = new RioProgressBarDialog(this);
		mExtraCustomDialog 					 = new ExtraCustomDialog(this);
		mRioFileIO 							 = new RioFileIO(this);
		// The gallery table helper gets the application context. initDatabase only configures it,
		// and restore is called before each use.
		mDatabase 							 = new ExtraDatabase(getApplicationContext());
		
		mTextViewTitle 						 = (TextView) 	findViewById(R.id.ActivityPhotoBookList_TextView_Title);
		// The view is cast to GridView but stored as AbsListView, so only list-level calls are
		// made on it later.
		mAcrivityPhotoBookListGridView 		 = (GridView) 	findViewById(R.id.ActivityPhotoBookList_GridView);
		mActivityPhotoBookListButtonBackpressed = (Button)   findViewById(R.id.ActivityPhotoBookList_Button_onBackPressed);
		mActivityPhotoBookListTextView             = (TextView) findViewById(R.id.ActivityPhotoBookList_TextView); 
		mActivityPhotoBookListTotalTextView         = (TextView) findViewById(R.id.ActivityPhotoBookList_Total_TextView); 
		mActivityPhotoBookListButtonPictureUpdateSelect  = (Button)   findViewById(R.id.ActivityPhotoBookList_Button_GrowNote);
		mActivityPhotoBookListButtonCreate   = (Button)   findViewById(R.id.ActivityPhotoBookList_Button_Create);
		mActivityPhotoBookListButtonPictureUpdate   = (Button)   findViewById(R.id.ActivityPhotoBookList_Button_Picture_Update);
		mActivityPhotoBookListLinearLayoutBottom = (LinearLayout) findViewById(R.id.ActivityPhotoBookList_LinearLayout_Bottom);
		mActivityPhotoBookListLinearCoverCategory = (LinearLayout) findViewById(R.id.ActivityPhotoBookList_LinearLayout_Cover_Category);
		
		mActivityPhotoBookListButtonCoverCategory1 = (Button) findViewById(R.id.ActivityPhotoBookList_Button_Cover_Category1);
		mActivityPhotoBookListButtonCoverCategory2 = (Button) findViewById(R.id.ActivityPhotoBookList_Button_Cover_Category2);
		mActivityPhotoBookListButtonCoverCategory3 = (Button) findViewById(R.id.ActivityPhotoBookList_Button_Cover_Category3);
		mActivityPhotoBookListButtonCoverCategory4 = (Button) findViewById(R.id.ActivityPhotoBookList_Button_Cover_Category4);
		mActivityPhotoBookListButtonCoverCategory5 = (Button) findViewById(R.id.ActivityPhotoBookList_Button_Cover_Category5);
		
		
		// The adapter is bound to this grid list instance in gridViewInit, so elsewhere the lists
		// are emptied with clear() and never reassigned.
		mArrayExtraPhotoBookListItemEx				 = new ArrayList <ExtraPhotoBookListItemEx> ();
		mArrayExtraPhotoBookListSelectItemEx	     = new ArrayList <ExtraPhotoBookListItemEx> ();
		
		// Every button shares mOnClickListener, which tells them apart by comparing the clicked
		// view with these fields.
		mActivityPhotoBookListButtonBackpressed.setOnClickListener(mOnClickListener);
		mActivityPhotoBookListButtonPictureUpdateSelect.setOnClickListener(mOnClickListener);
		mActivityPhotoBookListButtonCreate.setOnClickListener(mOnClickListener);
		mActivityPhotoBookListButtonPictureUpdate.setOnClickListener(mOnClickListener);
		
		mActivityPhotoBookListButtonCoverCategory1.setOnClickListener(mOnClickListener);
		mActivityPhotoBookListButtonCoverCategory2.setOnClickListener(mOnClickListener);
		mActivityPhotoBookListButtonCoverCategory3.setOnClickListener(mOnClickListener);
		mActivityPhotoBookListButtonCoverCategory4.setOnClickListener(mOnClickListener);
		mActivityPhotoBookListButtonCoverCategory5.setOnClickListener(mOnClickListener);
		
		mAcrivityPhotoBookListGridView.requestFocusFromTouch();
		// Reaching the end of the grid while scrolling starts the next page load through
		// mOnScrollListener.
		mAcrivityPhotoBookListGridView.setOnScrollListener(mOnScrollListener);
		
		// The counter shows mCount zero-padded against the cap of 22; for example, five chosen
		// photos show as 05 / 22.
		mActivityPhotoBookListTotalTextView.setText(String.format("%02d", mCount) + " / 22");
		
		// Neither dialog can be dismissed by the user; the code that shows them dismisses them on
		// finish or error.
		mRioProgressDialog.setCancelable(false);
		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
		mRioProgressBarDialog.setCancelable(false);
		mRioProgressBarDialog.setBackgroundResource(R.drawable.bg_progress);
	}
	
	/** 
	 * name : initDatabase()
	 * description : 데이터 베이스 초기화
	 */
	private void initDatabase() {
		// Only sets the table's name, version and schema. Any exception is dropped, leaving the
		// helper as it was.
		try {
			mDatabase.setDatabaseName("db_gallery_list");
			mDatabase.setTableName("tb_gallery_list");
			mDatabase.setDatabaseVersion(4);
			// gl_idx holds the grid position of each photo, which lets updateGalleryDatabase
			// address a row by the nNumber of a chosen item.
			mDatabase.setCreateQuery("(gl_idx INTEGER(10) PRIMARY KEY, gl_uri VARCHAR(255), gl_wr_link_name VARCHAR(100), gl_wr_link VARCHAR(255), gl_is_download INTEGER(2), gl_is_selected INTEGER(2), gl_is_no_selected INTEGER(2), gl_count INTEGER(5), gl_width INTEGER(5), gl_height INTEGER(5))");
		} catch(Exception e) {}
	}

	/**
	 * 값 가져오기
	 */
	private void getData() {
		Intent intent = getIntent();	
		// The mode replaces the field's default even when the extra is absent. setView, setTitle
		// and setImageSelection compare with the literal first, so there a null mode matches none
		// of the named modes.
		mStrPhotoMode   = intent.getStringExtra("photo_mode");
		// A folder_point of 0 loads every image; any other value limits the query to the folder of
		// picture_path.
		int nFolderPoint = intent.getIntExtra("folder_point", 0);
		
		// Without picture_path nothing is read from the media store, and the grid lists stay empty
		// until a server page fills them.
		String strImagePath = intent.getStringExtra("picture_path");
		mArrayImageId = new ArrayList<String>();
				
		if(strImagePath != null) {
			// The folder is everything before the last slash, so a path ending in
			// /DCIM/Camera/a.jpg gives the directory ending in /DCIM/Camera.
			String strImageDirectory = strImagePath.substring(0, strImagePath.lastIndexOf('/'));
			
			mArrayExtraPhotoBookListItemEx.clear();
			mArrayExtraPhotoBookListSelectItemEx.clear();

			// Both lists are cleared first so a repeated load does not append to earlier results.
			getPathOfAllList((nFolderPoint == 0) ? "" : strImageDirectory);
			
			int TotalCount = mArrayExtraPhotoBookListItemEx.size();
			
			// The thumbnail thread starts only after the lists are complete, because it reads
			// mArrayImageId and writes into the grid list by the same index.
			ThumbnailIsPathLoad();
		}
	}
	
	/**
	 * 	사진 불러오기
	 *	strFolderPath : 폴더 경로 (빈 값이면 전체 사진)
	 */
	private void getPathOfAllList(String strFolderPath){
		// Reads every matching image row from the media store, newest first. Each row with a
		// non-empty file path adds one unselected grid item, and its _ID goes to mArrayImageId.
		RioImage rioImage        = new RioImage(this);
		// The folder name is the last path segment, so a folder path ending in /DCIM/Camera gives
		// Camera. For the empty string, lastIndexOf returns -1 and the name is empty too.
		String strFolderName = strFolderPath.substring(strFolderPath.lastIndexOf('/')+1, strFolderPath.length());
		Uri u           		 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Columns are later looked up through projection[0] to projection[4], so this order must
		// match those lookups.
		String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
		String sortOrder    = MediaStore.Images.Media.DATE_ADDED + " desc";
		Cursor c = null;  
		
		// An empty folder path selects all images without a WHERE clause.
		if("".equals(strFolderPath)) {  
			c = this.getContentResolver().query(u, projection, null, null, sortOrder );//all photos
		} else {
			// A row must both start with the folder path and sit in a bucket with the same display
			// name. For folder /a/Camera, /a/Camera/x.jpg passes, while /a/CameraOld/y.jpg matches
			// the prefix but fails the bucket test.
			c = this.getContentResolver().query(u, projection, MediaStore.Images.Media.DATA + " like ? and " 
																			 + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?"
																			 , new String[]{strFolderPath + "%", strFolderName}, sortOrder);//some photos (images from a chosen folder)
		}
		
		// The data column is required and throws if missing; the other columns use getColumnIndex.
		int dataColumn = c.getColumnIndexOrThrow(projection[0]);
		int id_Column  = c.getColumnIndex(projection[1]);
		int orientationColumn  = c.getColumnIndex(projection[2]);
		int wColumn  = c.getColumnIndex(projection[3]);
		int hColumn  = c.getColumnIndex(projection[4]);
		
		while( c.moveToNext() ){
			String path = c.getString(dataColumn);
					
			int nOtientation = c.getInt(orientationColumn);
					
			if(!TextUtils.isEmpty(path)) {
				// An id is recorded only for rows with a path, so ids stay aligned with grid items.
				mArrayImageId.add(c.getString(id_Column));
				int nWidth = c.getInt(wColumn);
				int nHeight = c.getInt(hColumn);
				
				// When the media store reports no positive size, the dimensions come from the
				// options rioImage.getBitmapOption returns for the file, so the later 600-pixel
				// checks see real values.
				if((nWidth<=0) || (nHeight<=0))
				{
					BitmapFactory.Options options = rioImage.getBitmapOption(path);
					nWidth = options.outWidth;
					nHeight = options.outHeight;
				}
				
				ExtraPhotoBookListItemEx ExtraPhotoBookListItemEx = new ExtraPhotoBookListItemEx();
								
				ExtraPhotoBookListItemEx.isSelect = 0;
				// strThUrl starts empty and is filled in later by the thumbnail thread, on
				// platforms below Android Q only.
				ExtraPhotoBookListItemEx.strThUrl = ""; //썸네일
				ExtraPhotoBookListItemEx.strUrl = path; //원본 이미지
				ExtraPhotoBookListItemEx.strEndUrl = "";
				ExtraPhotoBookListItemEx.strFrontColor = "";
				ExtraPhotoBookListItemEx.strBackColor = "";
				ExtraPhotoBookListItemEx.nWidth = nWidth; //이미지 넓이
				ExtraPhotoBookListItemEx.nHeight = nHeight;  //이미지 높이
				ExtraPhotoBookListItemEx.nByWidth = 0;
				// In this list nByHeight carries the media-store orientation. In cover mode the
				// same field holds a scaled back-cover height, so its meaning depends on how the
				// item was built.
				ExtraPhotoBookListItemEx.nByHeight = nOtientation; //이미지 회전값
				ExtraPhotoBookListItemEx.nCount = 0;
				ExtraPhotoBookListItemEx.nNumber = 0;
				ExtraPhotoBookListItemEx.strContent = "";
				// nCount and nNumber stay 0 here, while server-built items use -1; the selection
				// code overwrites both anyway.
				ExtraPhotoBookListItemEx.isPageFull = 1;
					
				mArrayExtraPhotoBookListItemEx.add(ExtraPhotoBookListItemEx);
			}
		}
		c.close();
	}
	
	/** 
	 * name : ThumbnailIsPathLoad()
	 * description : 썸네일 불러오기
	 */
	private void ThumbnailIsPathLoad() {
		try {
			// The worker walks mArrayImageId in order and stops early when onDestroy sets
			// isThreadOut.
			new Thread(new Runnable() {
				public void run() {
					int nListTotal = mArrayImageId.size();
					
					for (int index = 0; (index < nListTotal) && (!isThreadOut); ++index) {
						// From Android Q on, no thumbnail path is looked up, and strThUrl keeps
						// its empty value.
						int nSdk = Build.VERSION.SDK_INT;
						if(nSdk < Build.VERSION_CODES.Q) {
							String strThumbData = uriToThumbnail(mArrayImageId.get(index));
							// The index is shared with the grid list because getPathOfAllList adds
							// to both lists only for rows with a path, in the same order.
							mArrayExtraPhotoBookListItemEx.get(index).strThUrl = strThumbData;//썸네일 주소
						}
						 
						// The adapter may only be notified on the main thread, so the worker posts
						// message 0 at indexes 0, 60, 120 and so on. With 150 images that is three
						// refreshes plus the final one.
						if(0 == (index % ActivityPhotoBookList.this.mOneLoadThumbnail)) mHandlerNow.sendEmptyMessage(0);//60 의 배수이면 어댑터에 뷰 갱신
					}
					// One last refresh after the loop covers images past the last multiple of 60,
					// or all of them when the loop was cut short.
					mHandlerNow.sendEmptyMessage(0);//전체이미지 다 불러오고 어댑터에 뷰 갱신
				}
			}).start();
		} catch (Exception e) {}
	}
	
	/**
	 * Returns a file path to a media-store thumbnail for the given image _ID, or "" when none can
	 * be made. When the row or its file is missing, it asks MediaStore to generate a MINI_KIND
	 * thumbnail and calls itself again to read the row that generation produced. A null bitmap
	 * from generation ends the search with "".
	 */
	private String uriToThumbnail(String gallery_id) {
        String[] projection = {MediaStore.Images.Thumbnails.DATA};
        ContentResolver resolver = getContentResolver();
        // The id is passed as a bound argument to the image_id selection.
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, "image_id=?", new String[]{gallery_id}, null);
        
        // A null cursor means the provider could not answer, which is treated like having no
        // thumbnail.
        if(cursor == null) { //Exception
        	return "";
        }
        
        String thumbUrl = "";
        if(cursor.moveToFirst()) {
        	thumbUrl = cursor.getString(cursor.getColumnIndex(projection[0]));
        	
			// A row can point to a file that no longer exists, so the file is checked before its
			// path is returned.
			if(mRioFileIO.existsFile(thumbUrl)) {//여부 확인
	        	cursor.close();
	        	
	        	return thumbUrl;
			} else {
				// _ID values are numeric, which is why the string id parses as a long for
				// getThumbnail.
				Bitmap thumbnailBitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, Long.parseLong(gallery_id), MediaStore.Images.Thumbnails.MINI_KIND, null );
				if(thumbnailBitmap == null) {
					cursor.close();
					
					return "";
				}
				cursor.close();
				
				// The cursor is closed before the recursive call, so nested calls do not keep
				// cursors open.
				return uriToThumbnail(gallery_id);	
			}
        } else {
        	// With no thumbnail row at all, the same generate-then-reread path runs as for a
        	// missing file.
        	Bitmap thumbnailBitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, Long.parseLong(gallery_id), MediaStore.Images.Thumbnails.MINI_KIND, null );
        	if(thumbnailBitmap == null) {
				cursor.close();
				
				return "";
			}
        	
        	cursor.close();
        	return uriToThumbnail(gallery_id);
        }
    }
	
	/**
	 * ui 설정
	 */
	private void setView() {
		// photo_list and photo_my_dir show the bottom button bar and hide the cover categories;
		// they differ only in which buttons appear.
		if("photo_list".equals(mStrPhotoMode) || "photo_my_dir".equals(mStrPhotoMode)) {
			mActivityPhotoBookListLinearLayoutBottom.setVisibility(View.VISIBLE);
			mActivityPhotoBookListLinearCoverCategory.setVisibility(View.GONE);
			// photo_my_dir shows only the upload button, while photo_list shows the growth diary
			// import and create buttons.
			if("photo_my_dir".equals(mStrPhotoMode)) {
				mActivityPhotoBookListButtonPictureUpdateSelect.setVisibility(View.GONE);
				mActivityPhotoBookListButtonCreate.setVisibility(View.GONE);
				mActivityPhotoBookListButtonPictureUpdate.setVisibility(View.VISIBLE);	
			} else {
				mActivityPhotoBookListButtonPictureUpdateSelect.setVisibility(View.VISIBLE);
				mActivityPhotoBookListButtonCreate.setVisibility(View.VISIBLE);
				mActivityPhotoBookListButtonPictureUpdate.setVisibility(View.GONE);
			}
		} else {
			// The cover category bar is left as laid out in photo_cover mode, where
			// responstCoverList sets its visibility from the first cover page.
			if(!"photo_cover".equals(mStrPhotoMode)) {
				mActivityPhotoBookListLinearCoverCategory.setVisibility(View.GONE);
			}
			
			// photo_cover and photo_one finish with a single pick, so the bottom bar is hidden for
			// them.
			mActivityPhotoBookListLinearLayoutBottom.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 타이틀 셋팅
	 */
	private void setTitle() {
		// Builds a two-line HTML title: the main title, then a smaller line starting with > whose
		// text depends on the mode. photo_list and photo_one share the list subtitle.
		String strTitle = "";
		if("photo_cover".equals(mStrPhotoMode)) {
			strTitle =  getString(R.string.activity_potobook_textview_title)+"<br>" + "<small><small>> "+getString(R.string.activity_photo_book_list_textview_cover_title)+"</small></small>";
		} else if("photo_my_dir".equals(mStrPhotoMode)) {
			strTitle =  getString(R.string.activity_potobook_textview_title)+"<br>" + "<small><small>> "+getString(R.string.activity_photo_book_picture_update_textview_title)+"</small></small>";//사진업로드
		} else {
			strTitle = getString(R.string.activity_potobook_textview_title)+"<br>" + "<small><small>> "+getString(R.string.activity_photo_book_list_textview_title)+"</small></small>";
		}
			
		// Html.fromHtml turns the <br> and the nested <small> tags into a line break and reduced
		// text size.
		mTextViewTitle.setText(Html.fromHtml(strTitle));
	}
	
	/** 
	 * name : registerBroadcastReceiver()
	 * description : 브로드 캐스트 수신기 등록
	 */
	private void registerBroadcastReceiver() {
		// Registered on the activity context rather than through LocalBroadcastManager. A
		// PHOTO_BOOK_ALL_FINISH broadcast closes this screen, and onDestroy unregisters the
		// receiver.
		mBroadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {		
				String action = intent.getAction();
				if(action.equals("aco.cryingbebe.action.PHOTO_BOOK_ALL_FINISH")) {
					finish();
				}
			}
		};
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("aco.cryingbebe.action.PHOTO_BOOK_ALL_FINISH");
		registerReceiver(mBroadcastReceiver, intentFilter);
		
		//이미지 선택 수신기 등록
		mBroadcastReceiverRegister = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {		
				// Any exception in the handler, including one from a missing photo_mode extra, is
				// caught and the broadcast is ignored.
				try {
					// A broadcast is acted on only when its photo_mode equals this screen's mode,
					// and only with an index of 0 or more.
					if(intent.getAction().equals("aco.cryingbebe.action.IMAGE_SELECTION")) {
						//photo_list, photo_cover, photo_my_dir, photo_one
						if((intent.getStringExtra("photo_mode")).equals(mStrPhotoMode)) {
							int nPostion = intent.getIntExtra("image_current_index", -1);
							if(nPostion >= 0) {
								// The selection is changed first and then written to the gallery
								// table, so a listener for IMAGE_SELECTION_SUCCESS can read the
								// new state from the table.
								setImageSelection(nPostion);
								
								updateGalleryDatabase();
								
								Intent sendIntent = new Intent("aco.cryingbebe.action.IMAGE_SELECTION_SUCCESS");
								LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(sendIntent);
							}	
						}
					}
				} catch(Exception e) {}
	        }
	    };
	    
	    // Registered through LocalBroadcastManager on the application context, so only senders in
	    // this process reach it; onDestroy unregisters the same instance.
	    LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiverRegister, new IntentFilter("aco.cryingbebe.action.IMAGE_SELECTION"));
	}
	
	/** 
	 * name : isLoadDatabase()
	 * description : 이미 만들어진 포토북 데이터가 있는지 확인
	 */
	private boolean isLoadDatabase() {
		// Reports whether a separate local photo book table already has saved rows.
		// mOnClickListener uses the answer to choose between the existing-data chooser and the
		// settings check.
		ExtraDatabase db = new ExtraDatabase(this);
		
		String strDatabaseName = "db_new_photo_book.db";
		String strTableName    = "tb_new_photo_book";
		int nDatabaseVersion   = 3;
		
		db.setDatabaseName(strDatabaseName);
		db.setTableName(strTableName);
		db.setDatabaseVersion(nDatabaseVersion);
		// The schema is supplied so restore can create the table when it does not exist yet.
		String strCreateQuery  = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, title_date TEXT, th_url TEXT, url TEXT, end_url TEXT, is_page_full INT, count INT, width INT, height INT, is_select INT, number INT, date_time TEXT)";
		db.setCreateQuery(strCreateQuery);
		db.restore();
		
		if(db.getCount() > 0) {
			String strPrevTitledate = "";
			// Only rows with a non-empty thumbnail URL count, read in insertion order by _id.
			String strQuery = "SELECT * FROM " + strTableName + " WHERE th_url != '' " + " ORDER BY _id ASC";//날짜 순
			Cursor cursor = db.getSelect(strQuery);
			
			if((cursor != null) && (cursor.getCount() > 0)) {
				while(cursor.moveToNext()) {
					String strTitledate;
					try {
						strTitledate = cursor.getString(cursor.getColumnIndex("title_date"));
						
						// strPrevTitledate starts as "", so rows with an empty title_date are
						// skipped. The first row with any other value, null included, makes the
						// method return true.
						if(strPrevTitledate.equals(strTitledate) == true) {
							continue;
						}
					} catch(Exception e) {
						continue;
					}
					
					try {
						cursor.close();
						
						return true;
					} catch(Exception e) {
						strPrevTitledate = strTitledate;
					}
				}
				
				cursor.close();
			}
		}
		
		// No stored rows, no rows with a thumbnail URL, or only empty or unreadable title dates
		// all give false.
		return false;
	}

	/**
	 * 이미지 저장 쓰레드
	 */
	private void ImageSaveThread() {
		// Runs the edit step for every chosen photo off the main thread, then sends message 1,
		// whose handler starts the upload.
		new Thread(new Runnable() {
			public void run() {
				mImageCount = 0;
				
				// mImageCount is shared with the handler: this thread writes it, and message 2
				// reads it when the main thread handles it. The number shown is therefore the
				// counter at that moment, not when the message was sent.
				while(mImageCount < mTotalUploadFilePaths)
				{	
					mHandlerNow.sendEmptyMessage(2);  //이미지 편집 중
					// On a successful save, SaveImage replaces the item's strUrl with the edited
					// copy's path, so sendPosting uploads the edited file.
					SaveImage(mImageCount);
					++mImageCount; 
				}
				mHandlerNow.sendEmptyMessage(1); //작업이 다끝났을 때
			}
		}).start();
	}	
	
	/**
	 * 포스팅
	 */
	private void sendPosting(String strCon) {
		// Uploads the chosen photos to the growth diary board in batches of up to five, working
		// from the end of the chosen list toward index 0. Each successful reply calls this method
		// again with "consecutively". Once mUploadFilePaths is below 0, the next call closes the
		// progress dialog, returns RESULT_OK and finishes.
		RioJson json = new RioJson();
		WebScheduler s = new WebScheduler(this);
		// The post text ends with the current milliseconds, so each run posts different text.
		String strWrContent = "포토북 제작중 \"사진올리기\" \"여러장 자동편집 올리기\"로 올려진 글입니다. "+ExtraUtilCalendar.getCurrentMilliSeconde();
		
		json.add(new RioJsonItemEx("mode", "write_update"));
		json.add(new RioJsonItemEx("bo_table", "growth_diary"));
		json.add(new RioJsonItemEx("w", "w"));
		json.add(new RioJsonItemEx("wr_content", strWrContent));
		json.add(new RioJsonItemEx("is_agonize", "0"));
		json.add(new RioJsonItemEx("secret", "secret"));
		json.add(new RioJsonItemEx("is_mask", "0"));
		json.add(new RioJsonItemEx("sca", ""));
		json.add(new RioJsonItemEx("wr_option", "secret"));
		// The first call of a run sends an empty consecutively value; every later batch sends
		// "consecutively".
		json.add(new RioJsonItemEx("consecutively", strCon));
		
		s.setOnWebSchedulerListener(new	WebScheduler.OnWebSchedulerListener() {
			public void onStart() {}
			
			@Override
			public void onSuccess(int resultCode, String result) {
				// Result code 100 is success. Any other code stops the chain, closes the progress
				// dialog and shows the error.
				if(resultCode == 100) {
					sendPosting("consecutively");// 성공하면 남은 사진 이어서 업로드
				} else {
					mRioProgressBarDialog.dismiss();
					mRioProgressBarDialog.cancel();
						
					showAppMessage(resultCode, result);
				}
			}
			
			public void onFinish() {}
		});
		
		// mUploadFilePaths is the highest chosen index not yet sent; mOnClickListener starts it at
		// size − 1.
		if(mUploadFilePaths >= 0) {
			
			// Sets the displayed count to the number of chosen photos at or past that index, the
			// starting point handler message 3 counts up from.
			mImageCount = mTotalUploadFilePaths-((mUploadFilePaths < 0) ? 0 : mUploadFilePaths);
			
			int [] stringIndexArray = { -1, -1, -1, -1, -1 };
			
			// The first batch takes (index % 5) + 1 photos, and every later batch takes five,
			// filling slots from high to low. With 12 photos, index 11 puts 11 and 10 in slots 1
			// and 0. Index 9 then fills slots 4 to 0 with 9 to 5, and index 4 fills them with 4 to
			// 0, leaving -1 so the next call ends the run.
			for(int index=(mUploadFilePaths%5); 
					index>=0; 
					index--) {
				stringIndexArray[index] = mUploadFilePaths--;
			}
			
			// Slots still at -1 are sent as empty paths.
			s.runScheduler("https://www.photo-service.example/api/?", //업로드 5장씩
							json,
							(stringIndexArray[0]>=0) ? mArrayExtraPhotoBookListSelectItemEx.get(stringIndexArray[0]).strUrl : "",
							(stringIndexArray[1]>=0) ? mArrayExtraPhotoBookListSelectItemEx.get(stringIndexArray[1]).strUrl : "",
							(stringIndexArray[2]>=0) ? mArrayExtraPhotoBookListSelectItemEx.get(stringIndexArray[2]).strUrl : "",
							(stringIndexArray[3]>=0) ? mArrayExtraPhotoBookListSelectItemEx.get(stringIndexArray[3]).strUrl : "",
							(stringIndexArray[4]>=0) ? mArrayExtraPhotoBookListSelectItemEx.get(stringIndexArray[4]).strUrl : "");
		} else {//재귀호출 끝날때
			// Reached on the call after the last batch succeeded, so RESULT_OK is set only when
			// every batch returned 100.
			mRioProgressBarDialog.dismiss();
			mRioProgressBarDialog.cancel();
			
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	/**
	 * 사진 실제 저장
	 * parameter nPostion
	 */
	private void SaveImage(int nPostion) {
		// Edits the chosen photo at nPostion in place. It loads the photo scaled to the resizing
		// size, turns it upright from EXIF, crops it, writes it into the app's external file
		// directory and points the item's strUrl at the new file.
		if((nPostion < 0) || (nPostion >= mTotalUploadFilePaths) ) return;
		
		// The target size comes from preferences; anything below 300 falls back to 800.
		int nImageResizingSize = RioPreferences.readInteger(this, "image_resizing_size");
		String strImagePath = mArrayExtraPhotoBookListSelectItemEx.get(nPostion).strUrl;
		
		// Files under the app directory are the edited copies that onDestroy later deletes, so
		// they are never edited twice.
		if(strImagePath.contains(mRioFileIO.getExternalAppFileDirectory())) { //이미 리사이징 된 이미지 일 경우 저장 하지 않음
			return;
		}
		
		if(nImageResizingSize < 300) nImageResizingSize = 800; // 기본 값

		Bitmap bp = null;
	
		try {
			// The order is resize, rotate, then crop. The crop ratio is judged on the upright
			// image, so another order would trim the wrong sides.
			bp = ExtraUtilImage.loadBitmapResizing(this, nImageResizingSize, nImageResizingSize, strImagePath, true);
			bp = getExifOrientation(bp, strImagePath);
			bp = setCroppedImage(bp);
			
			// The new name is the current milliseconds plus the source's extension, for example
			// <app dir>/<millis>.jpg.
			String strFileUrl = mRioFileIO.getExternalAppFileDirectory() + "/" + String.valueOf(System.currentTimeMillis()) + "." + mRioFileIO.getExtension(strImagePath);
			
			if(mRioFileIO.existsFile(strFileUrl)) {//여부 확인
				mRioFileIO.deleteFile(strFileUrl);
			}
			
			// If writing fails, strUrl keeps the original path and the unedited original is
			// uploaded instead.
			if(ExtraUtilImage.saveBitmapToFile(this, bp, strFileUrl)) {
				mArrayExtraPhotoBookListSelectItemEx.get(nPostion).strUrl = strFileUrl;
			}
			
			if(bp != null)	bp.recycle();
		} catch(Exception e) {
			// Any failure leaves strUrl untouched and only frees the bitmap.
			if(bp != null)	bp.recycle();
		}
	}
	
	/**
	 * 이미지 자르기
	 * parameter Bitmap
	 */
	private Bitmap setCroppedImage(Bitmap bitmap) {
		// Crops a bitmap around its centre to a 1.4 ratio of long side to short side, unless the
		// sides differ by at most a ninth. Landscape results are 1.4 wide for 1 high, and portrait
		// ones 1 wide for 1.4 high.
		float fLeft, fUp;
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		//check if cropping is needed
		float temp = Math.min(w , h);
		float temp2 = Math.max(w, h);

		// This is the near-square test, min + min/9 >= max. 1000×1100 stays as is (1111 >= 1100),
		// while 1000×1200 is cropped.
		if (temp + temp/9 >= temp2) {
			return bitmap; //cropping not needed 
		}

		float height=0, width=0, left, up;

		if (w > h) {
			temp = w / 1.4F;
			// Landscape wider than 1.4:1 keeps the full height and trims the sides: 3000×1000
			// becomes 1400×1000 starting at x = 800.
			if (temp >= h) {
				width = 1.4F * h;
				height = h;
				left = (w - width) / 2;
				up = 0;
			} else {
				// Landscape between the two limits keeps the full width and trims top and bottom.
				// 4000×3000 gets height 4000 / 1.4 ≈ 2857, starting at y ≈ 71.
				height = temp;
				width = w;
				up = (h - height) / 2;
				left = 0;
			}
		} else {
			temp = h / 1.4F;
			// Portrait taller than 1.4:1 keeps the full width and trims top and bottom to 1.4 ×
			// width.
			if (temp >= w) {
				temp = w * 1.4F;
				width = w;
				height = temp;
				up=(h-height)/2;
				left = 0;
			} else {
				// Portrait between the limits keeps the full height and trims the sides to height
				// / 1.4.
				width = temp;
				height = h;
				up = 0;
				left = (w - width) / 2;
			}
		}

		fLeft = left;
		if (left < 0) fLeft = 0;
		fUp =up;
		if (up < 0) fUp = 0;
		
		// Width and height are limited so the region ends inside the source, as createBitmap
		// requires; float values are truncated to whole pixels.
		Bitmap cropped = Bitmap.createBitmap(bitmap, (int)fLeft, (int)fUp, (int)((width+fLeft < w) ? width : w-fLeft) , (int)((height+fUp<h) ? height : h-fUp));
		
		// createBitmap can return the source itself when the region covers all of it, so the
		// source is recycled only when a new bitmap was made.
		if(!(cropped == bitmap))
		{
			if(bitmap != null) bitmap.recycle();
		}
		
		return cropped;
	}
	
	/**
	 * uri 가져오기
	 * parameter path
	 */
	public Uri getUriFromPath(String filePath)
	{
		// Finds the media-store row whose _data column equals the file path and builds a content
		// URI from that row's _id.
		Cursor cursor =getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{filePath}, null);
		cursor.moveToNext();
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		
		cursor.close();
		return uri;
	}
	
	/**
	 * 이미지 회전시키기
	 * parameter bitmap , path
	 */
	private Bitmap getExifOrientation(Bitmap src, String picturePath)
	{
		// Returns the bitmap turned upright according to the file's EXIF orientation tag; on an
		// IOException the bitmap comes back unrotated.
		ExifInterface exif = null;
		
		try {
			// From Android Q on, files outside the app directory are read through their content
			// URI. setRequireOriginal asks for the original bytes rather than a copy with location
			// metadata removed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				if (picturePath != null  && !picturePath.contains(new RioFileIO(this).getExternalAppFileDirectory())) {
					// Paths inside the app directory, the edited copies, skip the media-store
					// lookup and are read directly.
					Uri photoUri = getUriFromPath(picturePath);
	
			        photoUri = MediaStore.setRequireOriginal(photoUri);
			        InputStream stream = getContentResolver().openInputStream(photoUri);
	
			        try {
			        	exif = new ExifInterface(stream);
			        } finally {
	
			        	// The stream is closed even when EXIF parsing throws.
			        	stream.close();
			        }
				}else{
					exif = new ExifInterface(picturePath);
				}
			} else {
				exif = new ExifInterface(picturePath);
			}
		
			Matrix matrix = new Matrix();
			// A file without an orientation tag counts as normal.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degree = -1;
			
			// Only the three pure rotations are handled. Mirrored orientation values fall to
			// default, and the bitmap is left as is.
			switch(orientation)
			{
				case 3: // ORIENTATION_ROTATE_180:
					degree = 180;	
					break;
				case 6: // ORIENTATION_ROTATE_90:
					degree = 90;	
					break;
				case 8: // ORIENTATION_ROTATE_270:
					degree = 270;	
					break;
				default:
					degree = -1;	
					break;
			 
				}//switch
	            
			if(degree != -1)
			{
				matrix.postRotate(degree);
					
				// The rotated copy is filtered, and the source is recycled only if createBitmap
				// returned a different bitmap.
				Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
				if(!(src == bmp))
				{
					if(src != null) src.recycle();
					src = bmp;
				} 
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return src;
	}
	
	/**
	 * 애러메시지
	 * parameter nErrorCode, result
	 */
	private void showAppMessage(int nErrorCode, String result) {
		// Shows an error dialog for a server result code, with extra detail for some codes. If the
		// current dialog is showing, the call does nothing; otherwise a fresh dialog replaces
		// mExtraCustomDialog.
		String strErrorMessage = SchedulerError.getError(this, nErrorCode);
   	
	   	// For codes 138 and 163 the response body holds the offending text, which is parsed with
	   	// Gson and decoded in place. Code 163 appends that text, and 138 wraps it in the
	   	// forbidden-word message. Any parsing failure keeps the basic message.
	   	if(138 == nErrorCode || 163 == nErrorCode) {
	   		try {
   	       		ArrayList <WriteContentErrorStringItemEx> errorItem = new ArrayList <WriteContentErrorStringItemEx>();
   	       		if(RioParser.getJsonObject(result, errorItem, new TypeToken<List<WriteContentErrorStringItemEx>>() {
	   				}) > 0) {
   	    	   		DecodeUTF8.decodeErrorString(errorItem.get(0).getResult());
   	    	   		
   	    	   		if(163 == nErrorCode) {
   	    	   			strErrorMessage += "\n" + errorItem.get(0).getResult().getErrorString() + getString(R.string.write_content_poor);
   	    	   		} else if(138 == nErrorCode) {
   	    	   			strErrorMessage = getString(R.string.write_content_word_forbid) + errorItem.get(0).getResult().getErrorString() + "\" " + strErrorMessage;
   	    	   		}
   	       		}
	   		} catch(Exception e) {}
	   	}
	   	
	   	// Code 177 offers a choice: confirm opens the growth diary board list, and cancel only
	   	// closes the dialog.
	   	if(177 == nErrorCode) {
	   		if(!mExtraCustomDialog.isShowing()) {
	   			String strMessage  = strErrorMessage;
	   			
	   			try {
	   				mExtraCustomDialog = new ExtraCustomDialog(this);
	   				mExtraCustomDialog.setMessageText(strMessage)                	  
	   				.setOnPositiveClickListener(R.string.confirm,
	   						new ExtraCustomDialog.OnPositiveClickListener() {
	               			@Override
	   						public void onPositive() {
	               				mExtraCustomDialog.dismiss();
	               				mExtraCustomDialog.cancel();
	               				showActivityBoardListGrowNote();
	               			}
	           			})
	   				.setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
						public void onNegative() {
							mExtraCustomDialog.dismiss();
		               		mExtraCustomDialog.cancel();
						}
	   				})
	   				.show();
	   			} catch(Exception e) {}
	   		}	
	   	} else {
	   		// Every other code gets a single confirm button and cannot be cancelled.
	   		if(!mExtraCustomDialog.isShowing()) {
	   			try {
	   				mExtraCustomDialog = new ExtraCustomDialog(this);
	   				mExtraCustomDialog.setCancelFlag(false)
	   				.setMessageText(strErrorMessage)                	  
	   				.setOnPositiveClickListener(R.string.confirm,
	   						new ExtraCustomDialog.OnPositiveClickListener() {
	               			@Override
	   						public void onPositive() {
	               				mExtraCustomDialog.dismiss();
	               				mExtraCustomDialog.cancel();
	               				
	               				//앱을 종료하여 다시 로그인 하도록 한다.
		       	    			switch(nErrorCode) {
		       	    				// After the user confirms, codes 111 to 113 end the whole
		       	    				// process.
		       	    				case 111:
		       	    				case 112:
		       	    				case 113:
		       	    					moveTaskToBack(true);	
		       	    					finish();
		       	    					android.os.Process.killProcess(android.os.Process.myPid());
		       	    					break;
		       	    			}
	               			}
	           			})
	   				.show();
	   			} catch(Exception e) {}
	   		}
	   	}
	}
	
	/**
	 * 포토북 사진 구역 선택하기
	 */
	private void showActivityPhotobookPictureUpdateSelect() {
		Intent intent = new Intent(this, ActivityPhotobookPictureUpdateSelect.class);
		
		// Request code 41 brings this screen's answer back to onActivityResult, where a non-OK
		// resultCode goes to doSelect.
		startActivityForResult(intent, 41);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}
	
	/**
	 * 포토북 만들기 선택하기
	 */
	private void showActivityPhotobookCreateSelect() {
		Intent intent = new Intent(this, ActivityPhotobookCreateSelect.class);
		// Request code 43 is handled the same way as 41.
		startActivityForResult(intent, 43);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}
	
	/**
	 * 스크롤 끝에서 다음 페이지 불러오기
	 */
	private void getDelayPhotoBookListForFooter() {
		// Posting with no delay runs the load after the current scroll callback returns. Covers
		// and list pages share mPage, so only the mode decides which request is sent.
		new Handler().postDelayed(new Runnable() {
			 @Override 
			 public void run() {
				 if("photo_cover".equals(mStrPhotoMode)) {
					 getCover();
				 } else {
					 getPhotoBookList();
				 }
			 }
		}, 0);
	}
	
	/**
	 * 포토북 제작설정
	 */
	private void showActivityPhotoBookSetting() {
		Intent intent = new Intent(this, ActivityPhotoBookSetting.class);
		// Reached only after showMessageActivityPhotoBookSetting counted 22 chosen photos, so
		// every slot in the list passed here is filled.
		intent.putParcelableArrayListExtra("photo_array", mArrayExtraPhotoBookListSelectItemEx);
		startActivity(intent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}
	
	/**
	 * 성장일기 게시판 이동
	 */
	private void showActivityBoardListGrowNote() {
		Intent intent = new Intent(this, ActivityBoardList.class);

		// Passes the position of growth_diary in Config.ARRAY.BOARD_LIST as bo_index; if the name
		// is missing, no bo_index extra is added.
		int size = Config.ARRAY.BOARD_LIST.length;
		for(int index=0; index<size; ++index) {
			if(Config.ARRAY.BOARD_LIST[index].equals("growth_diary")) { //성장일기
				intent.putExtra("bo_index", index);
				break;
			}
		}
		
		startActivity(intent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}
	
	private void showActivityPhotobookPictureDirectory() {
		Intent intent = new Intent(this, ActivityPhotobookPictureDirectory.class);
		
		// Request code 42 reloads the list and shows the success dialog when the folder upload
		// returns OK.
		startActivityForResult(intent, 42);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}
	
	private void showActivityPhotobookLoadData() {
		Intent intent = new Intent(this, ActivityPhotobookLoadData.class);
		
		startActivity(intent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}
	
	/**
	 * 값 가져오기
	 * parameter requestCode, resultCode, data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code matches one startActivityForResult call in this class: 2 gallery pick,
		// 16 image edit, 14 write form, 41 and 43 choosers, 42 folder upload and 45 image viewer.
		switch(requestCode)
		{
			case 2: //갤러리
				{
					if(resultCode == Activity.RESULT_OK) {
						if(data != null) {
							// The picked content URI is resolved to a path through
							// ExtraUtilImage.getPicturePath and handed to the image edit screen.
							mStrImageFilePath = ExtraUtilImage.getPicturePath(ActivityPhotoBookList.this, data.getData());
							showActivityImageRotate();
						}
					} 
				}
				break;
			case 16: //사진 회전
				{
					if(resultCode == Activity.RESULT_OK) {
						mStrImageFilePath = data.getStringExtra("image_file");
						// An OK edit result moves on to the write form with the edited file; false
						// selects the animation that slides this screen out to the left.
						showActivityWriteForm(false);
					} else if((resultCode == Activity.RESULT_CANCELED) || (resultCode == 6)) { // 6: 이미지 편집 화면에서 뒤로가기
						// Backing out of the editor, which reports RESULT_CANCELED or 6, reopens
						// the gallery picker with the reverse animation.
						doTakeAlbumAction(true);
					}
				}
				break;
			case 14: //글쓰기 폼
				{
					// Whatever the result, the image file named in the returned data is deleted if
					// it exists.
					if(data != null) {
						mStrImageFilePath = data.getStringExtra("image_file");
						if(mRioFileIO.existsFile(mStrImageFilePath)) {//아닌 경우도 존재여부 체크
							mRioFileIO.deleteFile(mStrImageFilePath);
						}		
					}
					
					// After a successful post, the counter and paging start over and page 1 is
					// requested, which replaces both lists in responsList.
					if(resultCode == Activity.RESULT_OK) {
						mCount = 0;
						mActivityPhotoBookListTotalTextView.setText(String.format("%02d", mCount) + " / 22");
						mPage = 1;
						getPhotoBookList();
						ShowPictureUpdateSuccessMessage();
					}
				}
				break;
			case 43: //포토북 만들기 선택
				{
					// These screens' answers arrive as result codes 11 to 14 and are routed to
					// doSelect. RESULT_OK does nothing, and codes without a case in doSelect are
					// ignored.
					if(resultCode != Activity.RESULT_OK) {
						doSelect(resultCode);
					}
				}
				break;
			case 41: //사진올리기 선택
				{
					if(resultCode != Activity.RESULT_OK) {
						doSelect(resultCode);
					}
				}
				break;
			case 42: //폴더 사진 업로드
				{
					if(resultCode == Activity.RESULT_OK) {
						mCount = 0;
						mActivityPhotoBookListTotalTextView.setText(String.format("%02d", mCount) + " / 22");
						mPage = 1;
						getPhotoBookList();
						ShowPictureUpdateSuccessMessage();
					}
				}
				break;
			case 45: // 사진 크게 보기
				{
					if(resultCode == Activity.RESULT_OK) {
						int nPostion = data.getIntExtra("image_current_index", -1);
						if(nPostion >= 0) {
							// With none_select set, the result only scrolls the grid toward that
							// position.
							if(data.getBooleanExtra("none_select", false)) {
								postSelection(nPostion);
							} else {
								//photo_list, photo_cover, photo_my_dir, photo_one
								if("photo_one".equals(mStrPhotoMode)) {
									// In photo_one mode the returned position is used at once,
									// without the 600-pixel check that a grid tap goes through.
									mPhotoOnePosition = nPostion;
									photoOneSelectItem();	
								} else if("photo_cover".equals(mStrPhotoMode)) {
									// Cover picks still go through setImageSelection, which asks
									// for confirmation.
									setImageSelection(nPostion);
								} else {
									// In the other modes this result only scrolls the grid;
									// toggling for them goes through the IMAGE_SELECTION receiver.
									postSelection(nPostion);
								}
							}
						}	
					} 
				}
				break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 선택 위치로 그리드 스크롤
	 * parameter nPosition
	 */
	private void postSelection(int nPosition) {
		// The scroll is posted so it runs after pending layout. It happens only when the returned
		// position differs from the one the viewer opened on and is at least 12, and it puts the
		// item 3 positions earlier at the top. For example, returning at 20 after opening 5
		// scrolls to 17.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
			 	int nCustomPosition = mCurrentIndex;
			 	 
			 	if((nPosition != nCustomPosition) && ((nPosition-12) >= 0)) {
			 		mAcrivityPhotoBookListGridView.setSelection(nPosition-3);
			 	}
			}
		});
	}
	
	/**
	 *  글쓰기 폼 보이기
	 *  keepPrevious 이전 상태 유지
	 */
	private void showActivityWriteForm(boolean keepPrevious) {
		Intent intent = new Intent(this, ActivityWriteForm.class);
		
		int size = Config.ARRAY.BOARD_LIST.length;
		for(int index=0; index<size; ++index) {
			if(Config.ARRAY.BOARD_LIST[index].equals("growth_diary")) { //성장일기
				intent.putExtra("bo_index", index);
				break;
			}
		}
		
		intent.putExtra("image_file", mStrImageFilePath);
		// Request code 14 comes back to onActivityResult, which deletes the named file and reloads
		// on success.
		startActivityForResult(intent, 14);// 글쓰기 폼 화면
		
		if(keepPrevious) {
			overridePendingTransition(R.anim.appear_from_right, R.anim.nothing); 
		}
		else {
			overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left); 
		}
	}
	
	/**
	 *  이미지 회전
	 */
	private void showActivityImageRotate() {
		Intent intent = new Intent(this, ActivityImageEffect.class);
		
		int size = Config.ARRAY.BOARD_LIST.length;
		for(int index=0; index<size; ++index) {
			if(Config.ARRAY.BOARD_LIST[index].equals("growth_diary")) { //성장일기
				intent.putExtra("bo_index", index);
				break;
			}
		}
		
		intent.putExtra("image_file", mStrImageFilePath);
		// Request code 16 comes back with the edited file under image_file.
		startActivityForResult(intent, 16);// 이미지회전
		
		overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left); 
	}
	
	/**
	 * 갤러리 열기, 앨범이동
	 * parameter nResultCode 
	 */
 	private void doSelect(int nResultCode) {
 		// Codes 11 to 14 come from the chooser screens; any other value does nothing.
 		switch(nResultCode) {
 			case 11 :
 				doTakeAlbumAction(false);//갤러리
 				break;
 			case 12 :
 				showActivityPhotobookPictureDirectory();//폴더전체
 				break;
 			case 13 :
 				showActivityPhotobookLoadData(); //기존데이터
 				break;
 			case 14:
 				showMessageActivityPhotoBookSetting();
 				break;
 		}
 	}
 	
 	/**
	 * 포토북 제작설정 이동 전 확인
	 */
	private void showMessageActivityPhotoBookSetting() {
		// Exactly 22 chosen photos are needed, since setImageSelection never allows more than 22
		// entries.
		if(mCount < 22) {//최소한 선택해야하는 사진 갯수
			showMessage("22" + getResources().getString(R.string.photobook_list_max_str3));// 부족입니다.
		} else {
			int nPhotoSize = mArrayExtraPhotoBookListSelectItemEx.size();
			
			// Any chosen photo under 600 pixels on either side stops the move and asks the user
			// first; confirming there continues to the settings screen.
			for(int index=0; index<nPhotoSize; ++index) {
				if(600 > mArrayExtraPhotoBookListSelectItemEx.get(index).nWidth || 
					600 > mArrayExtraPhotoBookListSelectItemEx.get(index).nHeight) {//600 픽셀 미만
					ShowListLowQualityQuestionMessage();//계속 선택하시겠습니까
					return;
				}
			}
			
			showActivityPhotoBookSetting();//설정화면으로
		}
	}
	
	/**
	 * 앨범이동
	 */
	private void doTakeAlbumAction(boolean keepPrevious) { 
		Intent intent = new Intent(Intent.ACTION_PICK);
		// ACTION_PICK on the images collection lets the user pick one image, and the result comes
		// back with request code 2.
		intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
		startActivityForResult(intent, 2);
		
		// keepPrevious selects the slide-in-from-left animation used when coming back from the
		// editor.
		if(keepPrevious) {
			overridePendingTransition(R.anim.appear_from_left, R.anim.disappear_to_right); 
		}
		else {
			overridePendingTransition(R.anim.appear_from_right, R.anim.nothing); 
		}
	}
	
	/**
	 * 포토북 사진 올리기 완료
	 */
	private void ShowPictureUpdateSuccessMessage() { 
		if(!mExtraCustomDialog.isShowing()) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setTitleText(R.string.app_name)//app_name
				.setMessageText(R.string.str_picture_update_seccess_message)//사진올리기 완료
				.setOnPositiveClickListener(R.string.confirm,
		   				new ExtraCustomDialog.OnPositiveClickListener() {
		       			@Override
						public void onPositive() {
		       				mExtraCustomDialog.dismiss();
			   	    		mExtraCustomDialog.cancel();
		       			}
		   			})
				.show();
			} catch(Exception e) {}
		}
	}
	
	/**
	 * 저화질 사진 선택 확인 메시지 (한 장 선택)
	 */
	private void ShowphotoOneLowQualityQuestionMessage() { 
		if(!mExtraCustomDialog.isShowing()) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setTitleText(R.string.app_name)//app_name
				.setMessageText(R.string.img_low_quality_str)
				.setOnPositiveClickListener(R.string.confirm,
		   				new ExtraCustomDialog.OnPositiveClickListener() {
		       			@Override
						public void onPositive() {
		       				mExtraCustomDialog.dismiss();
		       				mExtraCustomDialog.cancel();
		       				// photoOneSelectItem uses mPhotoOnePosition, which setImageSelection
		       				// set before showing this dialog.
		       				photoOneSelectItem();
		       			}
		   			})
		   			.setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
						public void onNegative() {
							mExtraCustomDialog.dismiss();
		               		mExtraCustomDialog.cancel();
						}
		   			})
		   			.show();
			} catch(Exception e) {}
		}
	}
	
	/**
	 * 커버 선택 확인 메시지
	 */
	private void ShowCoverSelectedQuestionMessage(final String strSubject, final int position) {
		// Does nothing while another dialog is showing. Otherwise it builds the message from the
		// cover subject and waits for confirm or cancel.
		if(!mExtraCustomDialog.isShowing()) {
			// The message uses the text before the first underscore and the text between the first
			// and second underscores: subject 12_34_x gives 12 and 34. A missing underscore leaves
			// the fallback text in place.
			int nFound = strSubject.indexOf("_", 0);
			String strYear = "오류";
			String strMonth = "오류";
			
			if(nFound != -1) strYear = strSubject.substring(0, nFound);
			int nFound2 = strSubject.indexOf("_", nFound+1);
			if((nFound != -1) && (nFound2 != -1)) strMonth = strSubject.substring(nFound+1, nFound2);
			
			String strMessage = strYear + "년 " + strMonth + "월 " + getString(R.string.cover_selected_quality_str);
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setTitleText(R.string.app_name)//app_name
				.setMessageText(strMessage)
				.setOnPositiveClickListener(R.string.confirm,
		   				new ExtraCustomDialog.OnPositiveClickListener() {
		       			@Override
						public void onPositive() {
		       				mExtraCustomDialog.dismiss();
		       				mExtraCustomDialog.cancel();
		       				
		       				// Confirming replaces the chosen list with exactly two items, front
		       				// cover then back cover, and returns that list as the activity result.
		       				mArrayExtraPhotoBookListSelectItemEx.clear();
		       				Intent it = new Intent();
		       				
		       				ExtraPhotoBookListItemEx ExtraPhotoBookListItemEx = new ExtraPhotoBookListItemEx();
		       				
		       				ExtraPhotoBookListItemEx.isSelect = 1;
							ExtraPhotoBookListItemEx.strThUrl = mArrayExtraPhotoBookListItemEx.get(position).strThUrl;
							ExtraPhotoBookListItemEx.strUrl =  mArrayExtraPhotoBookListItemEx.get(position).strUrl;
							ExtraPhotoBookListItemEx.strFrontColor =  mArrayExtraPhotoBookListItemEx.get(position).strFrontColor;
							ExtraPhotoBookListItemEx.strBackColor = "";
							ExtraPhotoBookListItemEx.nHeight =  mArrayExtraPhotoBookListItemEx.get(position).nHeight;
							ExtraPhotoBookListItemEx.nWidth =  mArrayExtraPhotoBookListItemEx.get(position).nWidth;
							ExtraPhotoBookListItemEx.nCount = 0;
							ExtraPhotoBookListItemEx.nNumber = 0;
							ExtraPhotoBookListItemEx.strContent = "";
							ExtraPhotoBookListItemEx.isPageFull = 1;
		       				
		       				mArrayExtraPhotoBookListSelectItemEx.add(ExtraPhotoBookListItemEx);

		       				ExtraPhotoBookListItemEx ByExtraPhotoBookListItemEx = new ExtraPhotoBookListItemEx();
		       				ByExtraPhotoBookListItemEx.isSelect = 1;
		       				ByExtraPhotoBookListItemEx.strThUrl = "";
		       				// The back cover item takes the second file's URL as its image and
		       				// nByWidth and nByHeight as its size, values responstCoverList parsed
		       				// from the cover's content.
		       				ByExtraPhotoBookListItemEx.strUrl =  mArrayExtraPhotoBookListItemEx.get(position).strEndUrl;
		       				ByExtraPhotoBookListItemEx.strFrontColor = "";
		       				ByExtraPhotoBookListItemEx.strBackColor = mArrayExtraPhotoBookListItemEx.get(position).strBackColor;
		       				ByExtraPhotoBookListItemEx.nHeight =  mArrayExtraPhotoBookListItemEx.get(position).nByHeight;
		       				ByExtraPhotoBookListItemEx.nWidth =  mArrayExtraPhotoBookListItemEx.get(position).nByWidth;
		       				ByExtraPhotoBookListItemEx.nCount = 0;
		       				ByExtraPhotoBookListItemEx.nNumber = 0;
		       				ByExtraPhotoBookListItemEx.strContent = "";
		       				ByExtraPhotoBookListItemEx.isPageFull = 1;
		       				mArrayExtraPhotoBookListSelectItemEx.add(ByExtraPhotoBookListItemEx);
		       				
		       				it.putParcelableArrayListExtra("photo_array", mArrayExtraPhotoBookListSelectItemEx);
		       				setResult(Activity.RESULT_OK, it);
		       				
		       				// finish follows setResult so the caller receives photo_array.
		       				finish();
		       			}
		   			})
		   			.setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
						public void onNegative() {
							mExtraCustomDialog.dismiss();
		               		mExtraCustomDialog.cancel();
						}
		   			})
		   			.show();
			} catch(Exception e) {}
		}
	}
	
	/**
 	 * 저화질 사진이 있어도 계속 진행할지 확인
 	 */
 	private void ShowListLowQualityQuestionMessage()
 	{
 		if(!mExtraCustomDialog.isShowing())
	   	{
 			try
 			{
 				mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog.setTitleText(R.string.app_name)
                	  .setMessageText(R.string.img_low_quality_str)                	  
                	  .setOnPositiveClickListener(R.string.confirm,
                			  new ExtraCustomDialog.OnPositiveClickListener() {
                      	public void onPositive() {
                      		mExtraCustomDialog.dismiss();
                      		mExtraCustomDialog.cancel();
                      		
    	   	    			// Confirming accepts the low-resolution photos and opens the settings
    	   	    			// screen with the chosen list unchanged.
    	   	    			showActivityPhotoBookSetting();
                      	}
                	  })
              	  .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
        				public void onNegative() {
        					mExtraCustomDialog.dismiss();
			               	mExtraCustomDialog.cancel();
        				}
             	  })
                  .show();
 			} catch(Exception e) {}
	   	}
 	}
 	
 	/**
 	 * 사진 한 장 선택 결과 전달
 	 */
 	private void photoOneSelectItem() {
 		// Replaces the chosen list with a single copy of the grid item at mPhotoOnePosition and
 		// returns it as the result. mPhotoOnePosition must already hold a valid grid index.
 		mArrayExtraPhotoBookListSelectItemEx.clear();
 		Intent it = new Intent();
		
 		ExtraPhotoBookListItemEx ExtraPhotoBookListItemEx = new ExtraPhotoBookListItemEx();
		
 		ExtraPhotoBookListItemEx.isSelect = 1;
		ExtraPhotoBookListItemEx.strThUrl = mArrayExtraPhotoBookListItemEx.get(mPhotoOnePosition).strThUrl;
		ExtraPhotoBookListItemEx.strUrl =  mArrayExtraPhotoBookListItemEx.get(mPhotoOnePosition).strUrl;
		ExtraPhotoBookListItemEx.strFrontColor = "";
		ExtraPhotoBookListItemEx.strBackColor = "";
		ExtraPhotoBookListItemEx.nHeight =  mArrayExtraPhotoBookListItemEx.get(mPhotoOnePosition).nHeight;
		ExtraPhotoBookListItemEx.nWidth =  mArrayExtraPhotoBookListItemEx.get(mPhotoOnePosition).nWidth;
		ExtraPhotoBookListItemEx.nCount = 0;
		ExtraPhotoBookListItemEx.nNumber = 0;
		ExtraPhotoBookListItemEx.strContent = mArrayExtraPhotoBookListItemEx.get(mPhotoOnePosition).strContent;
		ExtraPhotoBookListItemEx.isPageFull = 1;
			
		mArrayExtraPhotoBookListSelectItemEx.add(ExtraPhotoBookListItemEx);
			
		it.putParcelableArrayListExtra("photo_array", mArrayExtraPhotoBookListSelectItemEx);
		
		setResult(Activity.RESULT_OK, it);
		finish();
 	}
	
	/**
	 * 이미지 선택
	 * parameter position
	 */
	private void setImageSelection(int position) {
		//photo_list, //기본 리스트
		//photo_cover, //커버만들기
		//photo_my_dir, //그로우노트 성장일기 사진 불러오기
		//photo_one, // 사진 한 장 선택
		
		
		if("photo_one".equals(mStrPhotoMode)) {
			// Applies a tap on a grid position according to the mode. photo_one and photo_cover
			// return a single result, photo_my_dir keeps a compact numbered list, and photo_list
			// keeps fixed slots that deselection empties; neither list grows past 22 entries.
			mPhotoOnePosition = position;
			
			// The position is stored first because the low-quality dialog's confirm reads it
			// later. A photo under 600 pixels on either side asks first; others are returned at
			// once.
			if(600 > mArrayExtraPhotoBookListItemEx.get(position).nWidth || 
				600 > mArrayExtraPhotoBookListItemEx.get(position).nHeight) {//600픽셀 미만이면 확인
				ShowphotoOneLowQualityQuestionMessage();
			} else {
				photoOneSelectItem();
			}
		} else if("photo_cover".equals(mStrPhotoMode)) {
			// Back-cover-only entries have an empty strUrl and cannot be picked.
			if("".equals(mArrayExtraPhotoBookListItemEx.get(position).strUrl)) return;
			
			// strContent holds the cover's subject, which the dialog reads for its message.
			ShowCoverSelectedQuestionMessage(mArrayExtraPhotoBookListItemEx.get(position).strContent, position);//커버 선택 확인
		} else if("photo_my_dir".equals(mStrPhotoMode)) {
			// Deselection in this mode removes entries, so every entry here is filled, the search
			// below finds no free slot, and the photo is appended.
			int nListTotal = mArrayExtraPhotoBookListSelectItemEx.size();
			int index =0;
			
			if(mArrayExtraPhotoBookListItemEx.get(position).isSelect == 0) {
				for(index=0; index<nListTotal; ++index) {
					if(mArrayExtraPhotoBookListSelectItemEx.get(index).isSelect == 0) { //빈 자리
						mArrayExtraPhotoBookListSelectItemEx.get(index).isSelect = 1;
						mArrayExtraPhotoBookListSelectItemEx.get(index).strThUrl = mArrayExtraPhotoBookListItemEx.get(position).strThUrl;
						mArrayExtraPhotoBookListSelectItemEx.get(index).strUrl = mArrayExtraPhotoBookListItemEx.get(position).strUrl;
						// The chosen entry and its grid item both get the 1-based order, which the
						// grid shows as the pick number.
						mArrayExtraPhotoBookListSelectItemEx.get(index).nCount = (index+1);
						mArrayExtraPhotoBookListSelectItemEx.get(index).strFrontColor = mArrayExtraPhotoBookListItemEx.get(position).strFrontColor;
						mArrayExtraPhotoBookListSelectItemEx.get(index).strBackColor = mArrayExtraPhotoBookListItemEx.get(position).strBackColor;
						mArrayExtraPhotoBookListSelectItemEx.get(index).nHeight =  mArrayExtraPhotoBookListItemEx.get(position).nHeight;
						mArrayExtraPhotoBookListSelectItemEx.get(index).nWidth =  mArrayExtraPhotoBookListItemEx.get(position).nWidth;
						// nNumber links the chosen entry back to its grid position; deselection
						// and the gallery table update both find entries through it.
						mArrayExtraPhotoBookListSelectItemEx.get(index).nNumber = position;
						mArrayExtraPhotoBookListSelectItemEx.get(index).strContent = mArrayExtraPhotoBookListItemEx.get(position).strContent;
						mArrayExtraPhotoBookListSelectItemEx.get(index).isPageFull = 1;
						
						mArrayExtraPhotoBookListItemEx.get(position).nCount = (index+1);
						
						break;
					}
				}
					
				// Reaching the end without a free slot means appending, unless 22 entries already
				// exist.
				if(index == nListTotal) { 
					if(nListTotal>=22) { //사진이꽉찼습니다.
						// At the cap, a SELECT_LIMITE local broadcast goes out and a toast is
						// shown. The method then returns before the grid item's flag is toggled.
						Intent sendIntent = new Intent("aco.cryingbebe.action.SELECT_LIMITE");//선택 제한
						LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(sendIntent);
						Toast.makeText(getApplicationContext(), String.format(getString(R.string.photobook_list_max_str), 22), Toast.LENGTH_LONG).show();
						return;
					}
						
					ExtraPhotoBookListItemEx ExtraPhotoBookListItemEx = new ExtraPhotoBookListItemEx();
					ExtraPhotoBookListItemEx.isSelect = 1;
					ExtraPhotoBookListItemEx.strThUrl = mArrayExtraPhotoBookListItemEx.get(position).strThUrl;
					ExtraPhotoBookListItemEx.strUrl =  mArrayExtraPhotoBookListItemEx.get(position).strUrl;
					ExtraPhotoBookListItemEx.strFrontColor =  mArrayExtraPhotoBookListItemEx.get(position).strFrontColor;
					ExtraPhotoBookListItemEx.strBackColor = mArrayExtraPhotoBookListItemEx.get(position).strBackColor;
					ExtraPhotoBookListItemEx.nHeight =  mArrayExtraPhotoBookListItemEx.get(position).nHeight;
					ExtraPhotoBookListItemEx.nWidth =  mArrayExtraPhotoBookListItemEx.get(position).nWidth;
					// The new entry's number is one past the current list size, so the fourth pick
					// gets 4.
					ExtraPhotoBookListItemEx.nCount = (nListTotal+1);
					ExtraPhotoBookListItemEx.nNumber = position;
					ExtraPhotoBookListItemEx.strContent = mArrayExtraPhotoBookListItemEx.get(position).strContent;
					ExtraPhotoBookListItemEx.isPageFull = 1;
						
					mArrayExtraPhotoBookListSelectItemEx.add(ExtraPhotoBookListItemEx);
					
					mArrayExtraPhotoBookListItemEx.get(position).nCount = (nListTotal+1);
				}
			} else {
				int countDecreasePosition = 0;
				// Deselection removes the matching entry and lowers by one the number of every
				// later entry and of its grid item. With grid items 7, 3 and 9 picked as 1, 2 and
				// 3, removing 3 leaves 7 as 1 and 9 as 2.
				for(index=0; index<nListTotal; ++index) {
					if(countDecreasePosition == 1) {
						mArrayExtraPhotoBookListSelectItemEx.get(index).nCount -= 1;
						// The later entry's nNumber finds its grid item, so the grid badge drops
						// along with the list number.
						mArrayExtraPhotoBookListItemEx.get(mArrayExtraPhotoBookListSelectItemEx.get(index).nNumber).nCount -= 1;
					}
						
					if(mArrayExtraPhotoBookListSelectItemEx.get(index).nNumber == position) {
						mArrayExtraPhotoBookListSelectItemEx.remove(index); //선택 해제, 뒤 순번 -1
						
						--nListTotal;
						// Stepping index back after the removal makes the next pass read the entry
						// that moved into the removed slot, which is the first one to renumber.
						--index;
						countDecreasePosition = 1;
						
						continue;
					}
				}
			}
				
			// The grid flag flips only after the lists were updated, so both branches above read
			// the state from before the tap.
			if(mArrayExtraPhotoBookListItemEx.get(position).isSelect == 1) {
				mArrayExtraPhotoBookListItemEx.get(position).isSelect = 0;
			} else {
				mArrayExtraPhotoBookListItemEx.get(position).isSelect = 1;
			}
			
			// mCount is rebuilt by counting entries with isSelect 1 instead of being adjusted, so
			// it stays right whether slots were added, reused, cleared or removed.
			mCount = 0;
			
			int count = mArrayExtraPhotoBookListSelectItemEx.size();
			for(index=0; index<count; ++index) {
				if(mArrayExtraPhotoBookListSelectItemEx.get(index).isSelect == 1) mCount++;
			}
			
			mActivityPhotoBookListTotalTextView.setText(String.format("%02d", mCount) + " / 22");
			mExtraPhotoBookListAdapter.notifyDataSetChanged();
		} else {//포토북 제작설정
			// photo_list and any other mode keep fixed slots: picking fills the first cleared slot
			// or appends, and deselection clears the slot in place without renumbering. With A, B
			// and C in slots 1 to 3, dropping B empties slot 2, and picking D next puts D in slot
			// 2 with number 2.
			int index =0;
			int nListTotal = mArrayExtraPhotoBookListSelectItemEx.size();
			if(mArrayExtraPhotoBookListItemEx.get(position).isSelect == 0) {
				for(index=0; index<nListTotal; ++index) {
					if(mArrayExtraPhotoBookListSelectItemEx.get(index).isSelect == 0) { //빈 자리
						mArrayExtraPhotoBookListSelectItemEx.get(index).isSelect = 1;
						mArrayExtraPhotoBookListSelectItemEx.get(index).strThUrl = mArrayExtraPhotoBookListItemEx.get(position).strThUrl;
						mArrayExtraPhotoBookListSelectItemEx.get(index).strUrl = mArrayExtraPhotoBookListItemEx.get(position).strUrl;
						// A reused slot gets number index + 1, its own position, not the next
						// unused number.
						mArrayExtraPhotoBookListSelectItemEx.get(index).nCount = (index+1);
						mArrayExtraPhotoBookListSelectItemEx.get(index).strFrontColor = mArrayExtraPhotoBookListItemEx.get(position).strFrontColor;
						mArrayExtraPhotoBookListSelectItemEx.get(index).strBackColor = mArrayExtraPhotoBookListItemEx.get(position).strBackColor;
						mArrayExtraPhotoBookListSelectItemEx.get(index).nHeight =  mArrayExtraPhotoBookListItemEx.get(position).nHeight;
						mArrayExtraPhotoBookListSelectItemEx.get(index).nWidth =  mArrayExtraPhotoBookListItemEx.get(position).nWidth;
						mArrayExtraPhotoBookListSelectItemEx.get(index).nNumber = position;
						mArrayExtraPhotoBookListSelectItemEx.get(index).strContent = mArrayExtraPhotoBookListItemEx.get(position).strContent;
						mArrayExtraPhotoBookListSelectItemEx.get(index).isPageFull = 1;
						mArrayExtraPhotoBookListItemEx.get(position).nCount = (index+1);
						
						break;
					}
				}
								
				if(index == nListTotal) {
					// The cap counts slots, cleared ones included, so it applies only when no slot
					// is free.
					if(nListTotal >= 22) { //사진이꽉찼습니다.
						Intent sendIntent = new Intent("aco.cryingbebe.action.SELECT_LIMITE");
						LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(sendIntent);
						Toast.makeText(getApplicationContext(), String.format(getString(R.string.photobook_list_max_str), 22), Toast.LENGTH_LONG).show();
						return;
					}
							
					ExtraPhotoBookListItemEx ExtraPhotoBookListItemEx = new ExtraPhotoBookListItemEx();
					ExtraPhotoBookListItemEx.isSelect = 1;
					ExtraPhotoBookListItemEx.strThUrl = mArrayExtraPhotoBookListItemEx.get(position).strThUrl;
					ExtraPhotoBookListItemEx.strUrl =  mArrayExtraPhotoBookListItemEx.get(position).strUrl;
					ExtraPhotoBookListItemEx.strFrontColor =  mArrayExtraPhotoBookListItemEx.get(position).strFrontColor;
					ExtraPhotoBookListItemEx.strBackColor = mArrayExtraPhotoBookListItemEx.get(position).strBackColor;
					ExtraPhotoBookListItemEx.nHeight =  mArrayExtraPhotoBookListItemEx.get(position).nHeight;
					ExtraPhotoBookListItemEx.nWidth =  mArrayExtraPhotoBookListItemEx.get(position).nWidth;
					ExtraPhotoBookListItemEx.nCount = (nListTotal+1);
					ExtraPhotoBookListItemEx.nNumber = position;
					ExtraPhotoBookListItemEx.strContent = mArrayExtraPhotoBookListItemEx.get(position).strContent;
					ExtraPhotoBookListItemEx.isPageFull = 1;
							
					mArrayExtraPhotoBookListSelectItemEx.add(ExtraPhotoBookListItemEx);
					mArrayExtraPhotoBookListItemEx.get(position).nCount = (nListTotal+1);
				}
			} else {
				// Only the slot whose nNumber equals the tapped position is cleared: its text
				// fields are emptied and its numbers set to -1.
				for(index=0; index<nListTotal; ++index) {
					if(mArrayExtraPhotoBookListSelectItemEx.get(index).nNumber == position) {
						mArrayExtraPhotoBookListSelectItemEx.get(index).isSelect = 0;
						mArrayExtraPhotoBookListSelectItemEx.get(index).strThUrl = "";
						mArrayExtraPhotoBookListSelectItemEx.get(index).strUrl = "";
						mArrayExtraPhotoBookListSelectItemEx.get(index).nCount = -1;
						mArrayExtraPhotoBookListSelectItemEx.get(index).strFrontColor = "";
						mArrayExtraPhotoBookListSelectItemEx.get(index).strBackColor = "";
						mArrayExtraPhotoBookListSelectItemEx.get(index).nHeight = -1;
						mArrayExtraPhotoBookListSelectItemEx.get(index).nWidth = -1;
						mArrayExtraPhotoBookListSelectItemEx.get(index).nNumber = -1;
						mArrayExtraPhotoBookListSelectItemEx.get(index).strContent = "";
						mArrayExtraPhotoBookListSelectItemEx.get(index).isPageFull = 1;
						
						break;
					}
				}
			}
					
			if(mArrayExtraPhotoBookListItemEx.get(position).isSelect == 1) {
				mArrayExtraPhotoBookListItemEx.get(position).isSelect = 0;
			} else {
				mArrayExtraPhotoBookListItemEx.get(position).isSelect = 1;
			}
					
			mCount = 0;
			
			int count = mArrayExtraPhotoBookListSelectItemEx.size();
			for(index=0; index<count; ++index) {
				if(mArrayExtraPhotoBookListSelectItemEx.get(index).isSelect == 1) mCount++;
			}
					
			// Shows the new count and redraws the grid badges.
			mActivityPhotoBookListTotalTextView.setText(String.format("%02d", mCount) + " / 22");
			mExtraPhotoBookListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 뒤로가기
	 */
	@Override
	public void onBackPressed() {
		// The flag makes onPause use the slide-out-to-right animation only when leaving by back.
		mIsBackPressed = true;
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		if(mIsBackPressed) {
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right); 
		}
		
		super.onPause();
	}
	
	/**
	 * 화면 생성
	 */ 
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs once, on the first gain of focus, creating the adapter and starting the first load.
		// Later focus changes from dialogs or returning screens reload nothing.
		if(hasFocus == true && mIsFirst == true) {
			// Until this call mExtraPhotoBookListAdapter is null, so earlier refresh messages from
			// the thumbnail thread fail inside their try and are dropped.
			gridViewInit();

			if("photo_cover".equals(mStrPhotoMode)) {
				getCover();
			} else if("photo_my_dir".equals(mStrPhotoMode)) {
				// photo_my_dir already has its media-store list from onCreate, so the adapter only
				// has to draw it.
				mExtraPhotoBookListAdapter.notifyDataSetChanged();
			} else {
				getPhotoBookList();
			}
	       
			mIsFirst = false;
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * GridView 초기화
	 */
	private void gridViewInit() {
		// 그리드뷰 이미지 사이즈 구함
		mGridViewImageWidth = (RioDisplay.getDisplayWidth(this) - 
										((int) getResources().getDimension(R.dimen.activity_photo_book_list_gridview_margin)) * 
										(getResources().getInteger(R.integer.activity_photo_book_list_gridview_numcolum) - 1)) / 
										getResources().getInteger(R.integer.activity_photo_book_list_gridview_numcolum);
		
		// Cell width is the display width minus the gaps between columns, divided by the column
		// count with integer division. A 1080-pixel display with 3 columns and 6-pixel gaps gives
		// (1080 − 12) / 3 = 356.
		mExtraPhotoBookListAdapter = new ExtraPhotoBookListAdapter(this, mGridViewImageWidth, mArrayExtraPhotoBookListItemEx);
		
		mAcrivityPhotoBookListGridView.setAdapter(mExtraPhotoBookListAdapter);
		mAcrivityPhotoBookListGridView.setOnItemClickListener(mOnItemClickListener);
		mExtraPhotoBookListAdapter.setOnPhotoBookListAdapterListener(mOnPhotoBookListAdapterListener);
	}
	
	/**
	 * 갱신되어 가는 핸들러
	 */
	private Handler mHandlerNow = new Handler () {
		// A field-created handler is bound to the looper of the thread that builds the activity,
		// the main thread, so worker threads use it for all UI work. Message 0 refreshes the grid,
		// 1 means editing finished and starts the upload, 2 shows editing progress, and 3 is the
		// repeating upload progress tick.
		public void handleMessage(Message msg) {
			synchronized(msg) {
				switch(msg.what) {
					case 0:
						{
							try {
								mExtraPhotoBookListAdapter.notifyDataSetChanged();
							} catch(Exception e) {
							
							}
						}
						break;
					case 1:
						{
							try {
								// Any earlier tick chain is removed first, so only one chain of
								// message 3 runs.
								mHandlerNow.removeMessages(3);
								
								// Upload progress restarts at 01 of the total; sendPosting then
								// sets mImageCount for the first batch.
								mImageCount = 0;
								mRioProgressBarDialog.setText("잠시만 기다려주세요...\n(01/" + String.format("%02d", mTotalUploadFilePaths) + ")" + " 사진 업로드 중");
								mRioProgressBarDialog.setProgress(mImageCount+1, mTotalUploadFilePaths);		
								
								// The tick delay is 1000 + k × 300 ms with k from 1 to 5, so
								// between 1300 and 2500 ms.
								mHandlerNow.sendEmptyMessageDelayed(3, (1000+(((int)(Math.random()*5)+1)*300)));
								// sendPosting runs here on the main thread, after the worker has
								// finished editing every file.
								sendPosting("");
							} catch(Exception e) {
							
							}
				
						}
						break;
					case 2:
						{
							try {
									
								// Shows the photo being edited as mImageCount + 1 of the total,
								// for example 03/12 while the third is edited.
								mRioProgressBarDialog.setText("잠시만 기다려주세요...\n(" + String.format("%02d", mImageCount+1) + "/" + String.format("%02d", mTotalUploadFilePaths) + ") 이미지 편집 중");
								mRioProgressBarDialog.setProgress(mImageCount+1, mTotalUploadFilePaths);
							} catch(Exception e) {
							
							}
						}
						break;
					case 3:
						{
							try {
								
								// Each tick removes any other pending tick and schedules exactly
								// one more, so the chain never doubles. It keeps running until
								// onDestroy removes it.
								mHandlerNow.removeMessages(3);
								// The count grows by one per tick but stops at the total minus the
								// highest index still unsent. With 12 photos and index 9 left, it
								// stops at 3 until the next batch lowers the index.
								if(mImageCount < (mTotalUploadFilePaths-((mUploadFilePaths < 0) ? 0 : mUploadFilePaths)))
								{
									mRioProgressBarDialog.setText("잠시만 기다려주세요...\n(" + String.format("%02d", ++mImageCount) + "/" + String.format("%02d", mTotalUploadFilePaths) + ")" + " 사진 업로드 중");
									mRioProgressBarDialog.setProgress(mImageCount, mTotalUploadFilePaths);
								}
									
								mHandlerNow.sendEmptyMessageDelayed(3, (1000+(((int)(Math.random()*5)+1)*300)));
							} catch(Exception e) {
							
							}
						}
						break;
					default: 
						break;
				}
			}
	    }
	};
	
	/**
	 * 클릭 리스너
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == mActivityPhotoBookListButtonBackpressed) {//취소
				onBackPressed();
			} else if(v == mActivityPhotoBookListButtonPictureUpdateSelect) {//성장일기 사진불러오기
				showActivityPhotobookPictureUpdateSelect();
			} else if(v == mActivityPhotoBookListButtonCreate) { //확인 일경우
				// A stored photo book leads to the chooser with request 43; otherwise the 22-photo
				// and quality checks run directly.
				if(isLoadDatabase()) {//기존데이터
					showActivityPhotobookCreateSelect();
				} else {//편집화면 제작설정
					showMessageActivityPhotoBookSetting();
				}
			} else if(v == mActivityPhotoBookListButtonPictureUpdate) { //성장일기 사진업로드
				// Uploading needs at least 100,000,000 bytes free where the edited copies are
				// written. For example, 20,000 free blocks of 4096 bytes give 81,920,000 bytes and
				// are refused.
				final String strFilaDirectory = mRioFileIO.getExternalAppFileDirectory();//저장 폴더 공간 확인
		        final StatFs statfs = new StatFs(strFilaDirectory);
		        final long availableSpace = (long)statfs.getFreeBlocks() * statfs.getBlockSize();
		        
		        if(availableSpace < 100000000) {
		        	showMessage(getResources().getString(R.string.str_storage_space_over));
		        	return;
		        }
				
				if(mCount < 1) { //성장일기 사진등록 제한 카운트
					showMessage(getResources().getString(R.string.picture_upload_one_over));
				} else {
					// In photo_my_dir the chosen list holds only picked photos, so its size is the
					// number to upload, and its last index starts the countdown in sendPosting.
					mTotalUploadFilePaths = mArrayExtraPhotoBookListSelectItemEx.size();//업로드 배열리스트
					mUploadFilePaths = mTotalUploadFilePaths - 1;
					
					mImageCount = 0;
					// The progress dialog is shown before the worker starts, so its first update
					// has a visible dialog to change.
					mRioProgressBarDialog.show();
					mRioProgressBarDialog.setText("잠시만 기다려주세요...\n(01/" + String.format("%02d", mTotalUploadFilePaths) + ")" + " 이미지 편집 중");
					mRioProgressBarDialog.setProgress(mImageCount+1, mTotalUploadFilePaths);
					
					ImageSaveThread();
				}
			} 
			//카테고리
			else if(v == mActivityPhotoBookListButtonCoverCategory1) { 
				// mIsbusy blocks further category taps until getCover's onFinish clears it, so
				// only one cover request runs at a time.
				if(!mIsbusy) { // busy : 사용중인지
		    		mIsbusy = true;
		    		
		    		// The button's text becomes the category sent as sca. The tapped button gets
		    		// the opaque highlight colour, and the others turn transparent.
		    		mCaname = mActivityPhotoBookListButtonCoverCategory1.getText().toString();
		    		mActivityPhotoBookListButtonCoverCategory1.setBackgroundColor(0xFFFF86A4);
		    		mActivityPhotoBookListButtonCoverCategory2.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory3.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory4.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory5.setBackgroundColor(0x00FFFFFF);
		    		
		    		// Page 1 makes responstCoverList replace the grid list instead of appending to
		    		// it.
		    		mPage = 1;
					
					getCover();
		    	}
			} else if(v == mActivityPhotoBookListButtonCoverCategory2) {
				if(!mIsbusy) { // busy : 사용중인지
		    		mIsbusy = true;
		    		
		    		mCaname = mActivityPhotoBookListButtonCoverCategory2.getText().toString();
		    		mActivityPhotoBookListButtonCoverCategory1.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory2.setBackgroundColor(0xFFFF86A4);
		    		mActivityPhotoBookListButtonCoverCategory3.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory4.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory5.setBackgroundColor(0x00FFFFFF);
		    		
		    		mPage = 1;
					
					getCover();
		    	}
			} else if(v == mActivityPhotoBookListButtonCoverCategory3) {
				if(!mIsbusy) { // busy : 사용중인지
		    		mIsbusy = true;
		    		
		    		mCaname = mActivityPhotoBookListButtonCoverCategory3.getText().toString();
		    		mActivityPhotoBookListButtonCoverCategory1.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory2.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory3.setBackgroundColor(0xFFFF86A4);
		    		mActivityPhotoBookListButtonCoverCategory4.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory5.setBackgroundColor(0x00FFFFFF);
		    		
		    		mPage = 1;
					
					getCover();
		    	}
			} else if(v == mActivityPhotoBookListButtonCoverCategory4) {
				if(!mIsbusy) { // busy : 사용중인지
		    		mIsbusy = true;
		    		
		    		mCaname = mActivityPhotoBookListButtonCoverCategory4.getText().toString();
		    		mActivityPhotoBookListButtonCoverCategory1.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory2.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory3.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory4.setBackgroundColor(0xFFFF86A4);
		    		mActivityPhotoBookListButtonCoverCategory5.setBackgroundColor(0x00FFFFFF);
		    		
		    		mPage = 1;
					
					getCover();
		    	}
			} else if(v == mActivityPhotoBookListButtonCoverCategory5) {
				if(!mIsbusy) { // busy : 사용중인지
		    		mIsbusy = true;
		    		
		    		mCaname = mActivityPhotoBookListButtonCoverCategory5.getText().toString();
		    		mActivityPhotoBookListButtonCoverCategory1.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory2.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory3.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory4.setBackgroundColor(0x00FFFFFF);
		    		mActivityPhotoBookListButtonCoverCategory5.setBackgroundColor(0xFFFF86A4);
		    		
		    		mPage = 1;
					
					getCover();
		    	}
			}
		}
	};
	
	/**
	 * 스크롤 리스너
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(final AbsListView view, final int scrollState) {
			// The last scroll state is kept so onScroll can ignore calls made while the grid is
			// idle, such as those during layout.
			mCurrentListViewState = scrollState;
		}

		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
			// The media-store list is loaded in full, so there is nothing more to page in.
			if("photo_my_dir".equals(mStrPhotoMode)) return; //내 폴더 사진에서는 추가 로딩하지 않음
			
			// True when the last visible item is the last one in the adapter.
			boolean mLoadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
			View v = view.getChildAt(0);
			
			// A load starts only while the user is scrolling, at the end, and with no other load
			// pending. mLockListView stays set until a response page that is not short clears it.
			if(!mLockListView && mLoadMore && (mCurrentListViewState != SCROLL_STATE_IDLE)) {
				mLockListView = true;
				
				getDelayPhotoBookListForFooter(); //스크롤시 리스트 갱신
			}
		}
	};
	
	/**
	 * 아이템 클릭 리스너
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap on a cell toggles it through setImageSelection.
			setImageSelection(position);
		}
	};
	
	/**
	 * Called by the adapter with a grid position. The grid state is written to the gallery table
	 * on a worker thread, and the image viewer opens at that position with request code 45.
	 */
	private ExtraPhotoBookListAdapter.OnPhotoBookListAdapterListener mOnPhotoBookListAdapterListener = new ExtraPhotoBookListAdapter.OnPhotoBookListAdapterListener() {
		public void onClick(int position) {
			Intent intent = new Intent(getApplicationContext(), ActivityImageViewPager.class);
			
			// mCurrentIndex tells the table writer where to switch to bulk inserts, and tells
			// postSelection which position the viewer opened on.
			mCurrentIndex = position;
			
			// The table is written on a worker thread while the viewer starts, so the viewer can
			// start before every row is in.
			runInsertGalleryDatabase();
			
			intent.putExtra("image_current_index", position);
			intent.putExtra("total_gallery_size", mArrayExtraPhotoBookListItemEx.size());
			intent.putExtra("zoom_mode", 1);
			intent.putExtra("photo_mode", mStrPhotoMode);
			
			startActivityForResult(intent, 45);
			overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
		}
	};
	
	@Override
	protected void onDestroy() {
		// Stops the thumbnail and table-writer loops at their next check.
		isThreadOut = true;
		if(mExtraPhotoBookListAdapter != null) mExtraPhotoBookListAdapter.clearCache();
		if(mBroadcastReceiver != null) unregisterReceiver(mBroadcastReceiver);
		
		// Pending messages are dropped so no handler case touches the adapter or dialogs of a
		// destroyed screen.
		mHandlerNow.removeMessages(0);
		mHandlerNow.removeMessages(1);
		mHandlerNow.removeMessages(2);
		mHandlerNow.removeMessages(3);
		
		// mTotalUploadFilePaths stays 0 unless an upload was started, so this loop normally does
		// nothing. When it runs, it deletes only edited copies inside the app directory.
		for(int index=0; index<mTotalUploadFilePaths; ++index) {
			if((mRioFileIO.existsFile(mArrayExtraPhotoBookListSelectItemEx.get(index).strUrl)) && 
				(mArrayExtraPhotoBookListSelectItemEx.get(index).strUrl.contains(mRioFileIO.getExternalAppFileDirectory()) == true)) {//앱 폴더에 저장된 편집 이미지만 삭제
					mRioFileIO.deleteFile(mArrayExtraPhotoBookListSelectItemEx.get(index).strUrl);
			}
		}
		
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiverRegister);

		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}
	
	/** 
	 * name : runInsertGalleryDatabase()
	 * description : 갤러리 데이터베이스 초기화
	 */
	private void runInsertGalleryDatabase() {
		// Rewrites the gallery table from the grid list on a worker thread. It inserts rows singly
		// in a transaction until just past mCurrentIndex + 100, then in multi-row statements of up
		// to 500. With mCurrentIndex 10 and 1300 photos: rows 0 to 111 singly, then 112 to 611 and
		// 612 to 1111 in two full statements, then 1112 to 1299 at the final index.
		try {
			new Thread(new Runnable() {
				public void run() {
					boolean isTranscation = false;
					try {
						if(mArrayExtraPhotoBookListItemEx != null) {
							// restore opens the table before truncate empties it, so every run
							// starts from an empty table.
							mDatabase.restore();
							mDatabase.truncate();
							//데이터 베이스 초기화
							int nListTotal = mArrayExtraPhotoBookListItemEx.size();
							int nBulkSize = 500;
							
							mDatabase.beginTransaction();
							isTranscation = true;
							
							boolean  isDoBulkInsertItem = false;
							StringBuilder stringBuilderBlkInsertItem = null;
							
							int nInsertCount = 0;
							
							for(int index=0; index<nListTotal; ++index) {
								String strGalleryUri = mArrayExtraPhotoBookListItemEx.get(index).strUrl;
								int nIsSelect = mArrayExtraPhotoBookListItemEx.get(index).isSelect;
								int nCount = mArrayExtraPhotoBookListItemEx.get(index).nCount;
								int nWidth = mArrayExtraPhotoBookListItemEx.get(index).nWidth;
								int nHeight = mArrayExtraPhotoBookListItemEx.get(index).nHeight;
								int nIsNoGalleryUri = 0;
								String strWrLinkName = "";
								String WrLink = "";
								
								// The link name text is set in every mode except photo_cover.
								if(!"photo_cover".equals(mStrPhotoMode)) {
									strWrLinkName = getString(R.string.str_zoom_in_quality);
								}
								
								// Items without an image URL, such as back-cover-only entries,
								// store their thumbnail URL instead, with gl_is_no_selected set to
								// 1.
								if (strGalleryUri == null || "".equals(strGalleryUri)) {
									strGalleryUri = mArrayExtraPhotoBookListItemEx.get(index).strThUrl;
									nIsNoGalleryUri = 1;
								}
								
								if(isDoBulkInsertItem == false) {
									// 현재 위치 근처까지는 바로 넣고 이후는 모아서 넣는다
									ContentValues values = new ContentValues();
									values.put("gl_idx", index);
									values.put("gl_uri", strGalleryUri);
									values.put("gl_wr_link_name", strWrLinkName);
									values.put("gl_wr_link", WrLink);
									values.put("gl_is_download", 0);
									values.put("gl_is_selected", nIsSelect);
									values.put("gl_is_no_selected", nIsNoGalleryUri);
									values.put("gl_count", nCount);
									values.put("gl_width", nWidth);
									values.put("gl_height", nHeight);
									
									mDatabase.insert(values);
									
									// Once a row past mCurrentIndex + 100 is inserted, the
									// transaction ends, so the rows around the opened photo are in
									// before the bulk part starts.
									if((isTranscation == true) && (index > (mCurrentIndex + 100))) {
										mDatabase.endTranscation();
										isTranscation = false;
									
										isDoBulkInsertItem = true;
									}
								} else {
									if(isTranscation == true) {
										mDatabase.endTranscation();
										isTranscation = false;
									}
									
									// A fresh statement header is started after each executed
									// batch.
									if(stringBuilderBlkInsertItem == null) {
										stringBuilderBlkInsertItem = new StringBuilder();
										stringBuilderBlkInsertItem.append("INSERT INTO ");
										stringBuilderBlkInsertItem.append("tb_gallery_list");
										stringBuilderBlkInsertItem.append(" (");
										stringBuilderBlkInsertItem.append("gl_idx");
										stringBuilderBlkInsertItem.append(", ");
										stringBuilderBlkInsertItem.append("gl_uri");
										stringBuilderBlkInsertItem.append(", ");
										stringBuilderBlkInsertItem.append("gl_wr_link_name");
										stringBuilderBlkInsertItem.append(", ");
										stringBuilderBlkInsertItem.append("gl_wr_link");
										stringBuilderBlkInsertItem.append(", ");
										stringBuilderBlkInsertItem.append("gl_is_download");
										stringBuilderBlkInsertItem.append(", ");
										stringBuilderBlkInsertItem.append("gl_is_selected");
										stringBuilderBlkInsertItem.append(", ");
										stringBuilderBlkInsertItem.append("gl_is_no_selected");
										stringBuilderBlkInsertItem.append(", ");
										stringBuilderBlkInsertItem.append("gl_count");
										stringBuilderBlkInsertItem.append(", ");
										stringBuilderBlkInsertItem.append("gl_width");
										stringBuilderBlkInsertItem.append(", ");
										stringBuilderBlkInsertItem.append("gl_height");
										stringBuilderBlkInsertItem.append(") ");
									}
									
									// Every row is added as UNION SELECT. The first UNION is
									// removed before running, turning the text into INSERT ...
									// SELECT row UNION SELECT row and so on.
									stringBuilderBlkInsertItem.append("UNION SELECT ");
									stringBuilderBlkInsertItem.append(index);
									stringBuilderBlkInsertItem.append(", ");
									// Text values are wrapped in single quotes with inner quotes
									// doubled, so a path containing ' stays one SQL string.
									stringBuilderBlkInsertItem.append("'" + String.valueOf(strGalleryUri).replace("'", "''") + "'");
									stringBuilderBlkInsertItem.append(", ");
									stringBuilderBlkInsertItem.append("'" + strWrLinkName.replace("'", "''") + "'");
									stringBuilderBlkInsertItem.append(", ");
									stringBuilderBlkInsertItem.append("''");
									stringBuilderBlkInsertItem.append(", ");
									stringBuilderBlkInsertItem.append(0);
									stringBuilderBlkInsertItem.append(", ");
									stringBuilderBlkInsertItem.append(nIsSelect);
									stringBuilderBlkInsertItem.append(", ");
									stringBuilderBlkInsertItem.append(nIsNoGalleryUri);
									stringBuilderBlkInsertItem.append(", ");
									stringBuilderBlkInsertItem.append(nCount);
									stringBuilderBlkInsertItem.append(", ");
									stringBuilderBlkInsertItem.append(nWidth);
									stringBuilderBlkInsertItem.append(", ");
									stringBuilderBlkInsertItem.append(nHeight);
									stringBuilderBlkInsertItem.append(" ");
									
									++nInsertCount;
									
									// A batch runs every 500 bulk rows and at the final index.
									// UNION drops duplicate rows, but each row carries its own
									// gl_idx, so none are merged.
									if((nInsertCount % nBulkSize) == 0 || (index == (nListTotal - 1))) {
										isDoBulkInsertItem = true;
										
										mDatabase.execSQL(stringBuilderBlkInsertItem.toString()
												.replaceFirst("UNION ", ""));
										
										stringBuilderBlkInsertItem = null;
									}
								}
								
								// Checked after each row so destroying the screen stops the writer
								// promptly; any open transaction is ended below.
								if(isThreadOut) break;
							}
							
							// The transaction is ended on every exit path: normal end, exception
							// and finally.
							if(isTranscation == true ) {
								mDatabase.endTranscation();
								isTranscation = false;
							}
						}
					} catch(Exception e) {
						if(isTranscation == true ) {
							mDatabase.endTranscation();
							isTranscation = false;
						}
					} finally {
						if(isTranscation == true ) {
							mDatabase.endTranscation();
							isTranscation = false;
						}
					}
				}
			}).start();
		} catch (Exception e) {}
	}
	
	/** 
	 * name : updateGalleryDatabase()
	 * description : 갤러리 데이터베이스 업데이트
	 */
	private boolean updateGalleryDatabase() {
		// Called on the main thread from the IMAGE_SELECTION receiver. It clears the selection
		// columns of every row, then marks each chosen entry's row, found by gl_idx equal to its
		// nNumber, with its order. Returns false when the list is null or any step throws.
		if(mArrayExtraPhotoBookListSelectItemEx != null) {
			try {
				mDatabase.restore();
				
				int nListTotal = mArrayExtraPhotoBookListSelectItemEx.size();
				
				mDatabase.beginTransaction();
				// Resetting every row first leaves deselected photos unmarked without looking them
				// up one by one.
				mDatabase.execSQL("UPDATE tb_gallery_list SET gl_is_selected = 0, gl_count = -1");//업데이트전을 초기화시킴
				
				for(int index=0; index<nListTotal; ++index) {
					int nIsSelect = mArrayExtraPhotoBookListSelectItemEx.get(index).isSelect;
					int nPosition = mArrayExtraPhotoBookListSelectItemEx.get(index).nNumber;
					
					// Cleared slots have nNumber -1 and isSelect 0, so they are skipped.
					if((nPosition >= 0) && (nIsSelect == 1)) {
						int nCount = mArrayExtraPhotoBookListSelectItemEx.get(index).nCount;
						
						String strWhere = "gl_idx";
						String strValues = "" + nPosition;
					
						ContentValues values = new ContentValues();
						values.put("gl_is_selected", nIsSelect);
						values.put("gl_count", nCount);
						
						mDatabase.update(strWhere, strValues, values);
					}
				}
				
				mDatabase.endTranscation();
			} catch(Exception e) {
				return false;
			}
		} else {
			return false;
		}
		
		return true;
	}
	
	
	/** 
	 * name : insertGalleryDatabase()
	 * description : 갤러리 데이터 추가 함수 (최대 500개)
	 */
	private boolean insertGalleryDatabase() {
		// Empties the gallery table and inserts at most the first 500 grid items in one
		// transaction: with 1300 items rows 0 to 499 are written, with 120 all of them. Returns
		// false on a null list or any failure.
		if(mArrayExtraPhotoBookListItemEx != null) {
			try {
				mDatabase.restore();
				mDatabase.truncate();
				
				int nListTotal = mArrayExtraPhotoBookListItemEx.size();
				int nBulkSize = 500;
				int nInsertSize = (nListTotal > nBulkSize) ? nBulkSize : nListTotal;
				
				mDatabase.beginTransaction();
				
				for(int index=0; index<nInsertSize; ++index) {
					
					String strGalleryUri = mArrayExtraPhotoBookListItemEx.get(index).strUrl;
					int nIsSelect = mArrayExtraPhotoBookListItemEx.get(index).isSelect;
					int nCount = mArrayExtraPhotoBookListItemEx.get(index).nCount;
					int nWidth = mArrayExtraPhotoBookListItemEx.get(index).nWidth;
					int nHeight = mArrayExtraPhotoBookListItemEx.get(index).nHeight;
					int nIsNoGalleryUri = 0;
					String strWrLinkName = "";
					String WrLink = "";
					
					if(!mStrPhotoMode.equals("photo_cover")) {
						strWrLinkName = getString(R.string.str_zoom_in_quality);
					}
					
					// As in the worker version, an empty image URL stores the thumbnail URL and
					// sets gl_is_no_selected.
					if (strGalleryUri == null || "".equals(strGalleryUri)) {
						strGalleryUri = mArrayExtraPhotoBookListItemEx.get(index).strThUrl;
						nIsNoGalleryUri = 1;
					}
					
					ContentValues values = new ContentValues();
					values.put("gl_idx", index);
					values.put("gl_uri", strGalleryUri);
					values.put("gl_wr_link_name", strWrLinkName);
					values.put("gl_wr_link", WrLink);
					values.put("gl_is_download", 0);
					values.put("gl_is_selected", nIsSelect);
					values.put("gl_is_no_selected", nIsNoGalleryUri);
					values.put("gl_count", nCount);
					values.put("gl_width", nWidth);
					values.put("gl_height", nHeight);
					
					mDatabase.insert(values);
				}
				
				mDatabase.endTranscation();
			} catch(Exception e) {
				return false;
			}
		} else {
			return false;
		}
		
		return true;	
	}
	
	/**
	 * 포토북 리스트 불러오기
	 */
	private void getPhotoBookList() {
		// Requests page mPage of the photo book list. Result code 100 goes to responsList; any
		// other code empties both lists and shows the error dialog.
		RioJson json = new RioJson();
		WebScheduler ws = new WebScheduler(this);
		String strPage = mPage + "";
		
		json.add(new RioJsonItemEx("mode", "photobook_list"));
		json.add(new RioJsonItemEx("page", strPage));

		ws.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			public void onSuccess(int resultCode, String result) {
				if(resultCode == 100)  responsList(result);
				else {
					mArrayExtraPhotoBookListItemEx.clear();
					mArrayExtraPhotoBookListSelectItemEx.clear();
					showAppMessage(resultCode);//오류 메시지 처리
				}
			}
			// The spinner is shown unless a refresh is in progress, and onFinish always hides it.
			public void onStart() {
				if(mIsRefresh == false) {
					if(!mRioProgressDialog.isShowing()) mRioProgressDialog.show();
				}
			}
			public void onFinish() {
				mRioProgressDialog.dismiss();
				mRioProgressDialog.cancel();
				
				mIsRefresh = false;
			}
		});
		
		ws.runScheduler("https://www.photo-service.example/api/?", json);
	}

	/**
	 * 포토북 리스트 응답 처리
	 * parameter result
	 */
	private void responsList(String result) {	
		// Turns one page of server results into grid items. Page 1 replaces both lists and later
		// pages append. After a page with items, mPage moves on and the scroll lock is released
		// unless the page was short.
		try {
			if(mPage == 1) {
				mArrayExtraPhotoBookListItemEx.clear();
				mArrayExtraPhotoBookListSelectItemEx.clear();
			}
		
			ArrayList <BoardListFileResultItemEx>BoardListFileResultItemEx = new ArrayList <BoardListFileResultItemEx> ();
			int nTotalCount = RioParser.getJsonObject(result, BoardListFileResultItemEx, new TypeToken<List<BoardListFileResultItemEx>>() {
			});
			
			// -1 means the response could not be parsed; the lists are emptied and error code 0 is
			// shown.
			if(nTotalCount == -1) {
				mArrayExtraPhotoBookListItemEx.clear();
				mArrayExtraPhotoBookListSelectItemEx.clear();
				
				showAppMessage(0);
			} else if(nTotalCount > 0) {
				int nContentTotalCount = BoardListFileResultItemEx.get(0).getResult().size();
	
				if(nContentTotalCount > 0) {
					// Text fields in the result are decoded in place before being copied.
					DecodeUTF8.decodeBoardListFileResult(BoardListFileResultItemEx.get(0).getResult());
	
					for(int index=0; index<nContentTotalCount; ++index) {
						ExtraPhotoBookListItemEx ExtraPhotoBookListItemEx = new ExtraPhotoBookListItemEx();
						
						ExtraPhotoBookListItemEx.isSelect = 0;
						// Thumbnail and full image share a base URL: <bfUrl>/thumbnail/<bfFile>
						// and <bfUrl>/<bfFile>.
						ExtraPhotoBookListItemEx.strThUrl = BoardListFileResultItemEx.get(0).getResult().get(index).getBfUrl() + "/thumbnail/" + BoardListFileResultItemEx.get(0).getResult().get(index).getBfFile();
						ExtraPhotoBookListItemEx.strUrl =  BoardListFileResultItemEx.get(0).getResult().get(index).getBfUrl() + "/" + BoardListFileResultItemEx.get(0).getResult().get(index).getBfFile();
						ExtraPhotoBookListItemEx.strEndUrl = "";
						ExtraPhotoBookListItemEx.strFrontColor = "";
						ExtraPhotoBookListItemEx.strBackColor = "";
						ExtraPhotoBookListItemEx.nHeight =  BoardListFileResultItemEx.get(0).getResult().get(index).getBfHeight();
						ExtraPhotoBookListItemEx.nWidth =  BoardListFileResultItemEx.get(0).getResult().get(index).getBfWidth();
						// -1 in nCount and nNumber marks the item as not chosen.
						ExtraPhotoBookListItemEx.nCount = -1;
						ExtraPhotoBookListItemEx.nNumber = -1;
						ExtraPhotoBookListItemEx.strContent = (BoardListFileResultItemEx.get(0).getResult().get(index).getBfContent() == null) ? "" : BoardListFileResultItemEx.get(0).getResult().get(index).getBfContent();
						ExtraPhotoBookListItemEx.isPageFull = 1;
						
						mArrayExtraPhotoBookListItemEx.add(ExtraPhotoBookListItemEx);
					}
					
					mLockListView = false;
					
					// A full page is page_rows × 3 items, and fewer means the last page, so the
					// lock stays on. With page_rows 10, a page of 18 stops further loading.
					int nPageRows = RioPreferences.readInteger(this, "page_rows") * 3;
					
					if(BoardListFileResultItemEx.get(0).getResult().size() < nPageRows) {
						mLockListView = true;
					}
					
					// A fresh first page scrolls the grid back to the top.
					if(mPage ==1) {
						mAcrivityPhotoBookListGridView.smoothScrollToPosition(0);
					}
					
					// The page number advances only after a page with items, so an empty or failed
					// reply leaves mPage where it was.
					mPage++;
				} else {
					if(mPage == 1) {
						mArrayExtraPhotoBookListItemEx.clear();
						mArrayExtraPhotoBookListSelectItemEx.clear();
					}
				}
			} else {
				if(mPage == 1) {
					mArrayExtraPhotoBookListItemEx.clear();
					mArrayExtraPhotoBookListSelectItemEx.clear();
				}
			}
		} catch(Exception e) {
			// A failure on page 1 leaves an empty grid rather than a partial one; on later pages
			// the items already loaded stay.
			if(mPage == 1) {
				mArrayExtraPhotoBookListItemEx.clear();
				mArrayExtraPhotoBookListSelectItemEx.clear();
			}
		}
		
		// The empty-state text and the grid swap visibility depending on whether any items remain.
		if(mArrayExtraPhotoBookListItemEx.size() > 0) {
			mActivityPhotoBookListTextView.setVisibility(View.GONE);
			mAcrivityPhotoBookListGridView.setVisibility(View.VISIBLE);
		} else {
			mActivityPhotoBookListTextView.setVisibility(View.VISIBLE);
			mAcrivityPhotoBookListGridView.setVisibility(View.GONE);
		}

		mExtraPhotoBookListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 애러메시지
	 * parameter nErrorCode
	 */
	private void showAppMessage(final int nErrorCode) {
		// Follows the same dialog pattern as the two-argument version; code 175 also closes this
		// screen when confirmed.
		String strErrorMessage = SchedulerError.getError(this, nErrorCode);
		
	   	if(!mExtraCustomDialog.isShowing()) {
	   		try {
	   			mExtraCustomDialog = new ExtraCustomDialog(this);
	   			mExtraCustomDialog.setCancelFlag(false).setMessageText(strErrorMessage)
	   			.setOnPositiveClickListener(R.string.confirm,
	   					new ExtraCustomDialog.OnPositiveClickListener() {
	           			@Override
	   					public void onPositive() {
	           				mExtraCustomDialog.dismiss();
		   	        		mExtraCustomDialog.cancel();
		   	        		
		   	        		switch(nErrorCode) {
		   	        			case 175:
		   	        				finish();
		   	        				break;
		   	        		}
	       				}
	           		})
				.show();
	   		} catch(Exception e) {}
	   	}
	}
	
	/**
	 * 기본 메시지 처리
	 */
	private void showMessage(String message) {
		// Shows a plain message with one confirm button, unless a dialog is already showing.
		if(!mExtraCustomDialog.isShowing()) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setCancelFlag(false).setMessageText(message)
				.setOnPositiveClickListener(R.string.confirm,
						new ExtraCustomDialog.OnPositiveClickListener() {
	       			@Override
	   					public void onPositive() {
	       				mExtraCustomDialog.dismiss();
		   	    		mExtraCustomDialog.cancel();
	       			}
	   			})
					.show();
			} catch(Exception e) {}
		}
	}
	
	/**
	 * 커버 불러오기(카테고리)
	 */
	private void getCover() {
		// Requests page mPage of covers for the category in mCaname. Unlike the list request,
		// onFinish also clears mIsbusy so the category buttons work again.
		RioJson json = new RioJson();
		WebScheduler ws = new WebScheduler(this);
		String strPage = mPage + "";
		
		json.add(new RioJsonItemEx("mode", "photobook_cover"));
		json.add(new RioJsonItemEx("bo_table", "photobook_cover"));
		json.add(new RioJsonItemEx("page", strPage));
		
		json.add(new RioJsonItemEx("sca", mCaname)); // 카테고리
		json.add(new RioJsonItemEx("new_photo_cover_use", "use_2")); //커버 리스트

		ws.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			public void onSuccess(int resultCode, String result) {
				if(resultCode == 100) responstCoverList(result);
				else {
					mArrayExtraPhotoBookListItemEx.clear();
					mArrayExtraPhotoBookListSelectItemEx.clear();
					
					showAppMessage(resultCode);
				}
			}
			public void onStart() {
				if(mIsRefresh == false) {
					if(!mRioProgressDialog.isShowing()) mRioProgressDialog.show();
				}
			}
			public void onFinish() {
				mRioProgressDialog.dismiss();
				mRioProgressDialog.cancel();
				
				mIsRefresh = false;
				mIsbusy = false;
		    	}
		});
		
		ws.runScheduler("https://www.photo-service.example/api/?", json);
	}
	
	/**
	 * 커버 불러오기(카테고리)
	 * parameter result
	 */
	private void responstCoverList(String result) {
		// Turns one page of cover posts into grid items. Each post's first file becomes the front
		// cover and an optional second file the back, with sizes and colours parsed from the
		// post's content text. On page 1 the first post's subject also supplies up to five
		// category labels.
		try {
			if(mPage == 1) {
				mArrayExtraPhotoBookListItemEx.clear();
				mArrayExtraPhotoBookListSelectItemEx.clear();
			}
			
			ArrayList <RollingItemEx>BoardCoverSubject = new ArrayList <RollingItemEx> ();
			int nTotalCount = RioParser.getJsonObject(result, BoardCoverSubject, new TypeToken<List<RollingItemEx>>() {
			});

			// Unlike responsList, a parse failure here shows the error without emptying the lists.
			if(nTotalCount == -1) {
				showAppMessage(0);
			} else if(nTotalCount > 0) {
				int nContentTotalCount = BoardCoverSubject.get(0).getResult().size();
	
				if(nContentTotalCount > 0) {
					DecodeUTF8.decodeBoardListContent(BoardCoverSubject.get(0).getResult());
					
					for(int index=0; index<nContentTotalCount; ++index) {
						// A post whose first file has a name becomes a full cover item. One whose
						// first file is empty but whose second is named becomes the back-only item
						// built below.
						if((BoardCoverSubject.get(0).getResult().get(index).getWrFile() != null) && (BoardCoverSubject.get(0).getResult().get(index).getWrFile().size() > 0) &&
								(BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(0).getBfFile() != null) && !("".equals(BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(0).getBfFile()))) {
							int nb_width = BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(0).getBfWidth();
							int nb_height = BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(0).getBfHeight();
							
							String strContentCover = BoardCoverSubject.get(0).getResult().get(index).getWrContent();
							
							// The content is read as labelled fields, for example
							// front_color:#fff, back_color:#000, width:21, height:29.5,
							// by_w_position:1.5, by_h_position:3. That gives the colour strings
							// #fff and #000 and the numbers 21, 29.5, 1.5 and 3.
							int Found = strContentCover.indexOf("front_color:", 0);
							int Found2 = strContentCover.indexOf(", back_color:", 0);
							String strColor = "";
							
							// The colours are optional and stay "" when their labels are missing.
							if((Found != -1) && (Found2 != -1)) strColor = strContentCover.substring(Found + 12, Found2);
							
							Found = strContentCover.indexOf("back_color:", 0);
							Found2 = strContentCover.indexOf(", width:", 0);
							String strColor2 = "";
							
							if((Found != -1) && (Found2 != -1)) strColor2 = strContentCover.substring(Found + 11, Found2);
							
							Found = strContentCover.indexOf("width:", 0);
							Found2 = strContentCover.indexOf(", height:", 0);
							
							// The four numeric fields are required. A missing label makes
							// substring throw, the outer catch ends parsing, and on page 1 the
							// lists are emptied.
							String strContent1 = strContentCover.substring(Found+6, Found2);
							Found = strContentCover.indexOf("height:", 0);
							Found2 = strContentCover.indexOf(", by_w_position:", 0);
							String strContent2 = strContentCover.substring(Found+7, Found2);
							
							Found = strContentCover.indexOf("by_w_position:", 0);
							Found2 = strContentCover.indexOf(", by_h_position:", 0);
							String strContent3 = strContentCover.substring(Found+14, Found2);
							
							Found = strContentCover.indexOf("by_h_position:", 0);
							// by_h_position runs to the end of the text.
							String strContent4 = strContentCover.substring(Found+14, strContentCover.length());
							
							ExtraPhotoBookListItemEx ExtraPhotoBookListItemEx = new ExtraPhotoBookListItemEx();
							//strContent1 = width
							//strContent2 = height
							//strContent3 byWidth
							//strContent4 byHeight
							
							ExtraPhotoBookListItemEx.isSelect = 0;
							ExtraPhotoBookListItemEx.strThUrl = BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(0).getBfUrl() + "/thumbnail/" + BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(0).getBfFile();
							ExtraPhotoBookListItemEx.strUrl =  BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(0).getBfUrl() + "/" + BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(0).getBfFile();
							// The back cover URL comes from the second file when there is one;
							// otherwise it stays "".
							ExtraPhotoBookListItemEx.strEndUrl =  (BoardCoverSubject.get(0).getResult().get(index).getWrFile().size() > 1) ? BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(1).getBfUrl() + "/" + BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(1).getBfFile() : "";
							ExtraPhotoBookListItemEx.strFrontColor = strColor;
							ExtraPhotoBookListItemEx.strBackColor =  strColor2;
							// Each size is multiplied by 10 and truncated, so the example above
							// gives 210, 295, 15 and 30.
							ExtraPhotoBookListItemEx.nWidth =  (int) (Float.valueOf(strContent1) * 10);
							ExtraPhotoBookListItemEx.nHeight =  (int) (Float.valueOf(strContent2) * 10);
							ExtraPhotoBookListItemEx.nByWidth =  (int) (Float.valueOf(strContent3) * 10);
							ExtraPhotoBookListItemEx.nByHeight =  (int) (Float.valueOf(strContent4) * 10);
							ExtraPhotoBookListItemEx.nCount = -1;
							ExtraPhotoBookListItemEx.nNumber = -1;
							// The subject is kept in strContent for the confirmation dialog, which
							// reads its first two underscore-separated fields.
							ExtraPhotoBookListItemEx.strContent = BoardCoverSubject.get(0).getResult().get(index).getWrSubject();
							ExtraPhotoBookListItemEx.isPageFull = 1;
							
							mArrayExtraPhotoBookListItemEx.add(ExtraPhotoBookListItemEx);
						} else if((BoardCoverSubject.get(0).getResult().get(index).getWrFile() != null) && (BoardCoverSubject.get(0).getResult().get(index).getWrFile().size() > 0) &&
								(BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(1).getBfFile() != null) && !("".equals(BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(1).getBfFile()))) {
							// Back-only items have an empty strUrl, which setImageSelection
							// refuses, and -1 sizes; their thumbnail URL also serves as strEndUrl.
							ExtraPhotoBookListItemEx ExtraPhotoBookListItemEx = new ExtraPhotoBookListItemEx();
							
							ExtraPhotoBookListItemEx.isSelect = 0;
							ExtraPhotoBookListItemEx.strThUrl = BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(1).getBfUrl() + "/thumbnail/" + BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(1).getBfFile();
							ExtraPhotoBookListItemEx.strUrl =  "";
							ExtraPhotoBookListItemEx.strEndUrl =  BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(1).getBfUrl() + "/thumbnail/" + BoardCoverSubject.get(0).getResult().get(index).getWrFile().get(1).getBfFile();
							ExtraPhotoBookListItemEx.strFrontColor = "";
							ExtraPhotoBookListItemEx.strBackColor =  "";
							ExtraPhotoBookListItemEx.nWidth =  -1;
							ExtraPhotoBookListItemEx.nHeight =  -1;
							ExtraPhotoBookListItemEx.nByWidth =  -1;
							ExtraPhotoBookListItemEx.nByHeight =  -1;
							
							ExtraPhotoBookListItemEx.nCount = -1;
							ExtraPhotoBookListItemEx.nNumber = -1;
							ExtraPhotoBookListItemEx.strContent = "";
							ExtraPhotoBookListItemEx.isPageFull = 1;
							
							mArrayExtraPhotoBookListItemEx.add(ExtraPhotoBookListItemEx);
						}
					}
					
					mLockListView = false;
					
					// The same short-page rule as in responsList applies: fewer than page_rows × 3
					// posts locks further loading.
					int nPageRows = RioPreferences.readInteger(this, "page_rows") * 3;
					
					if(BoardCoverSubject.get(0).getResult().size() < nPageRows) {
						mLockListView = true;
					}
					
					if(mPage ==1) {//카테고리방식
						// The first post's subject is split on |, and buttons 1 to 5 take the
						// pieces in order. A|B|C labels and shows three buttons and hides the last
						// two.
						String strSubject = BoardCoverSubject.get(0).getResult().get(0).getWrSubject();
						if(strSubject != null) { //카테고리|카테고리|... 형식
							String []strContentSubject;
							
							strContentSubject = strSubject.split("\\|");
							
							int nListTotalCount = strContentSubject.length;
							
							for(int index=0; index<5; ++index) {
								switch(index) {
									case 0: {
										if(nListTotalCount > 0) {
											mActivityPhotoBookListLinearCoverCategory.setVisibility(View.VISIBLE);
											
											mActivityPhotoBookListButtonCoverCategory1.setText(strContentSubject[index]);
											mActivityPhotoBookListButtonCoverCategory1.setVisibility(View.VISIBLE);//카테고리
										} else {
											mActivityPhotoBookListLinearCoverCategory.setVisibility(View.GONE);
											mActivityPhotoBookListButtonCoverCategory1.setVisibility(View.GONE);
										}
									}
									break;
									case 1: {
										if(nListTotalCount > 1) {
											mActivityPhotoBookListButtonCoverCategory2.setVisibility(View.VISIBLE);
											mActivityPhotoBookListButtonCoverCategory2.setText(strContentSubject[index]);
										} else {
											mActivityPhotoBookListButtonCoverCategory2.setVisibility(View.GONE);
										}
									}
									break;
									case 2: {
										if(nListTotalCount > 2) {
											mActivityPhotoBookListButtonCoverCategory3.setVisibility(View.VISIBLE);
											mActivityPhotoBookListButtonCoverCategory3.setText(strContentSubject[index]);
										} else {
											mActivityPhotoBookListButtonCoverCategory3.setVisibility(View.GONE);
										}
									}
									break;
									case 3: {
										if(nListTotalCount > 3) {
											mActivityPhotoBookListButtonCoverCategory4.setVisibility(View.VISIBLE);
											mActivityPhotoBookListButtonCoverCategory4.setText(strContentSubject[index]);
										} else {
											mActivityPhotoBookListButtonCoverCategory4.setVisibility(View.GONE);
										}
									}
									break;
									case 4: {
										if(nListTotalCount > 4) {
											mActivityPhotoBookListButtonCoverCategory5.setVisibility(View.VISIBLE);
											mActivityPhotoBookListButtonCoverCategory5.setText(strContentSubject[index]);
										} else {
											mActivityPhotoBookListButtonCoverCategory5.setVisibility(View.GONE);
										}
									}
									break;
								}
							}
						}
						
						mAcrivityPhotoBookListGridView.smoothScrollToPosition(0);
					}
					
					// As with the list, the page advances only after a page with items.
					mPage++;
				} else {
					if(mPage == 1) {
						mArrayExtraPhotoBookListItemEx.clear();
						mArrayExtraPhotoBookListSelectItemEx.clear();
					}
				}
			} else {//커버
				if(mPage == 1) {
					mArrayExtraPhotoBookListItemEx.clear();
					mArrayExtraPhotoBookListSelectItemEx.clear();
				}
			}
		} catch(Exception e) {
			if(mPage == 1) {
				mArrayExtraPhotoBookListItemEx.clear();
				mArrayExtraPhotoBookListSelectItemEx.clear();
			}
		}
		
		// The adapter is notified even after a failure, so the grid always matches the lists.
		mExtraPhotoBookListAdapter.notifyDataSetChanged();
	}
}

/*
 * Groups the device's external images by directory and lets the user pick a group to browse in
 * ActivityPhotoBookList. initialize queries MediaStore newest first and builds the list through
 * getPathOfAllList, then binds the adapter and listeners. Each entry keeps the path, id and
 * orientation of the first image met for it, plus a running count. A tap opens the list screen
 * with request code 42. When that screen returns RESULT_OK, this screen passes RESULT_OK on and
 * closes.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorledex.cryingbebe.adapter.ExtraPictureDirectoryAdapter;
import com.lorledex.cryingbebe.item.ExtraPictureListItemEx;
import com.belvevel.util.RioRecycle;

import java.util.ArrayList;

public class ActivityPhotobookPictureDirectory extends Activity {
	
	private ListView mListViewPictureDirectory;
	private ExtraPictureDirectoryAdapter mExtraPictureDirectoryAdapter;
	
	/**
	 * Index 0 stands for all images. The other indexes hold one entry per directory, in the order
	 * each directory was first met.
	 */
	private ArrayList<ExtraPictureListItemEx> mPictureListItemEx;
	
	private Button mActivityPhotobookPictureDirectoryButtonBackpressed;
	private TextView mTextViewTitle;
	
	/**
	 * Set by onBackPressed so that onPause plays the slide-out animation only when leaving by
	 * back.
	 */
	private boolean mIsBackPressed;
	
	private final String TAG = ActivityPhotobookPictureDirectory.class.getSimpleName();
	private final boolean DEBUG = false;
	
	private Context hContext	= this;

    public ActivityPhotobookPictureDirectory() {
        mListViewPictureDirectory = null;
        mExtraPictureDirectoryAdapter = null;
        mPictureListItemEx = null;
        
        mActivityPhotobookPictureDirectoryButtonBackpressed = null;
        mTextViewTitle = null;
        
        mIsBackPressed = false;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobook_picture_directory);
        setScreenOrientationPortrait();
        initialize();
        setTitle();
	}
    
    /** 화면 세로 모드 설정 (Java) */
	private void setScreenOrientationPortrait()
	{
		try
		{
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch(IllegalStateException ise)
		{       
		}
	}
    
    private void initialize() {
    	mTextViewTitle	= (TextView) findViewById(R.id.ActivityPhotobookPictureDirectory_TextView_Title);
    	
    	mPictureListItemEx = new ArrayList<ExtraPictureListItemEx>();
    	
    	mActivityPhotobookPictureDirectoryButtonBackpressed 	= (Button) findViewById(R.id.ActivityPhotobookPictureDirectory_Button_onBackPressed);
    	// Must run before the adapter is built, because the adapter wraps this same list.
    	getPathOfAllList();
    	
    	mExtraPictureDirectoryAdapter 	= new ExtraPictureDirectoryAdapter(this, R.layout.row_photobook_picture_directory,  mPictureListItemEx);
    	mListViewPictureDirectory	= (ListView) findViewById(R.id.ActivityPhotobookPictureDirectory_ListView);
    	mListViewPictureDirectory.setOnItemClickListener(mOnItemClickListener);
    	mListViewPictureDirectory.setAdapter(mExtraPictureDirectoryAdapter);
    	
    	mActivityPhotobookPictureDirectoryButtonBackpressed.setOnClickListener(mOnClickListener);
    }
    
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mActivityPhotobookPictureDirectoryButtonBackpressed) {
				onBackPressed();
			}
		}
	};
	
	private void setTitle()
	{
		String title	= getString(R.string.activity_potobook_textview_title)+"<br><small><small>> "+getString(R.string.activity_photo_book_picture_update_textview_title)+"</small></small>";
		mTextViewTitle.setText(Html.fromHtml(title));
	}
    
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
    	@Override
    	public void onItemClick(android.widget.AdapterView<?> parent,
    			View view, int position, long id) {
    		if (parent == mListViewPictureDirectory) {
    			// Positions at or past the end of the list are ignored.
    			if(mPictureListItemEx.size() <= position)
    				return;
    			showPictureListView(position);
			}
    	}
	};
    
    private void showPictureListView(int position)
    {
    	Intent intent = new Intent(this, ActivityPhotoBookList.class);
		intent.putExtra("photo_mode", "photo_my_dir");
		// folder_point is the list index, where 0 is the all-images entry. picture_path is the
		// full path of that entry's first image, not the directory.
		intent.putExtra("folder_point", position);
		intent.putExtra("picture_path", mPictureListItemEx.get(position).strPaths);
		startActivityForResult(intent, 42);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }
    
    // first entry counts all images, the others one per directory
    private void getPathOfAllList()
    {
    	Uri allImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] attributes = { MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION };
        // Sorted by date_added descending, so each entry's stored path, id and orientation come
        // from its newest image.
        Cursor cursor = getContentResolver().query(allImageUri, attributes, null, null, "date_added desc");
        int column_index_data = cursor
                .getColumnIndexOrThrow(attributes[0]);
        int column_index_folder_name = cursor
                .getColumnIndexOrThrow(attributes[1]);
        int column_id = cursor.getColumnIndex(attributes[2]);
        int column_orientation = cursor.getColumnIndex(attributes[3]);
        String absolutePathOfImage = null;
        String file_id = null;
        int orientation = 0;
        boolean isFirst = true;
        while (cursor.moveToNext()) 
        {
            absolutePathOfImage = cursor.getString(column_index_data);
            cursor.getString(column_index_folder_name);
            file_id = cursor.getString(column_id);
            orientation = cursor.getInt(column_orientation);
            // Rows with an empty path are not counted in any entry.
            if(!TextUtils.isEmpty(absolutePathOfImage))
            {
                // The directory is everything before the last '/', so for /a/b/c.jpg it is /a/b.
                String strDir	= absolutePathOfImage.substring(0, absolutePathOfImage.lastIndexOf('/'));
            	if(isFirst)
            	{
                    ExtraPictureListItemEx pItemEx = new ExtraPictureListItemEx();
                    pItemEx.strImageId 	= file_id;
                    pItemEx.strPaths 	= absolutePathOfImage;
                    pItemEx.nOrientation= orientation;
                    pItemEx.nTotal 		= 1;
                    isFirst 			= false;
                    mPictureListItemEx.add(pItemEx);
            	}
            	else
            	{
            		mPictureListItemEx.get(0).nTotal++;
            	}
            	// The search starts at 1 to skip the all-images entry. For the first image len is
            	// 1, so the loop does not run and i stays 1, and that image also gets its own
            	// directory entry. Tracing a/1, b/2, a/3 leaves entry 0 at 3, entry a at 2 and
            	// entry b at 1.
            	int i 	= 1;
            	int len = mPictureListItemEx.size();
            	for(i=1; i<len; i++)
            	{
            		// Each entry's directory is recomputed from its stored path for every image.
            		if(mPictureListItemEx.get(i).strPaths.substring(0, mPictureListItemEx.get(i).strPaths.lastIndexOf('/')).equals(strDir))
            		{
            			mPictureListItemEx.get(i).nTotal++;
            			break;
            		}
            	}
            	// No entry matched, so this image's directory gets a new entry with a count of 1.
            	if(i>=len)
            	{
                    ExtraPictureListItemEx pItemEx = new ExtraPictureListItemEx();
                    pItemEx.strImageId 	= file_id;
                    pItemEx.strPaths 	= absolutePathOfImage;
                    pItemEx.nOrientation= orientation;
                    pItemEx.nTotal 		= 1;
                    mPictureListItemEx.add(pItemEx);
            	}
            }
        }
        cursor.close();
    }
    
	@Override
	protected void onDestroy() {
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A RESULT_OK from the list screen is passed back to this screen's caller, and this screen
    	// closes so both leave together.
    	if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
    		setResult(Activity.RESULT_OK);
    		finish();
		}
    	else {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
	
	@Override
	public void onBackPressed() {
		mIsBackPressed	= true;
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		if( mIsBackPressed == true )
		{
			// Slides to the right only on a back exit; starting ActivityPhotoBookList keeps its
			// appear_from_right transition.
			overridePendingTransition( R.anim.nothing, R.anim.disappear_to_right );
		}
		super.onPause();
	}
}

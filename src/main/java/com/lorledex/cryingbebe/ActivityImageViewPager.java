/*
 * Shows gallery images in a swipeable pager whose rows come from a local database table, read on a
 * background thread that re-queries every second until the row count reaches the expected total.
 * The worker hands each new cursor to the main-thread handler: message 0 attaches the adapter and
 * jumps to the starting page once enough rows exist, and message 1 only refreshes it. Local
 * broadcasts from other components end the screen, toggle the menu, request or confirm selection,
 * and lock or unlock paging. The current page index is returned to the caller through setResult,
 * and onDestroy stops the worker and closes the adapter's cursor.
 */
package com.lorledex.cryingbebe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.lorledex.cryingbebe.adapter.ExtraImageViewPagerAdapter;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.widget.ExtraViewPager;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioUIHelper;
import com.belvevel.widget.RioProgressDialog;

public class ActivityImageViewPager extends FragmentActivity
{
	private ExtraViewPager 	  		   mViewPagerImage 			   = null;
	
	private ExtraImageViewPagerAdapter mExtraViewPagerImageAdapter = null;
	/**
	 * Page index; starts from the intent extra, is kept current by the page listener, and is sent
	 * in every result and selection broadcast.
	 */
	private int	  					   mCurrentIndex 			   = 0; 
	private int                        mZoomMode                   = 0; 
	private String                     mStrPhotoMode               = "photo_normal"; 
	private BroadcastReceiver          mBroadcastReceiverRegister  = null;
	/**
	 * Expected row count; the worker stops polling once a cursor has at least this many rows.
	 */
	private int                        mTotalGallerySize           = 0;
	private ExtraDatabase	           mDatabase                   = null;
	private Cursor					   mCursor 					   = null;
	/**
	 * Cursor the adapter currently reads; it is closed only when replaced in setAdapterCursor or
	 * in onDestroy.
	 */
	private Cursor					   mAdapterCursor 			   = null;
	private RioProgressDialog          mRioProgressDialog          = null;
	/**
	 * Set only in onDestroy; it makes the worker loop exit and the handler close any cursor that
	 * still arrives.
	 */
	private boolean 				   mIsCancel 				   = false;

	/**
	 * Created with the activity on the main thread, so cursor hand-off and all adapter and view
	 * work happen there.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg )
		{
			synchronized( msg )
			{
				// After destroy the adapter cursor is already closed, so a cursor still in flight
				// has no owner and is closed here.
				if( mIsCancel )
				{
					if( msg.obj != null )
					{
						( (Cursor) msg.obj ).close();
					}
					return;
				}
				
				if( msg.what == 0 )
				{
					setAdapterCursor( (Cursor) msg.obj );
					// The adapter is attached only on this first message, so later refreshes do
					// not reset the pager's position.
					mViewPagerImage.setAdapter( mExtraViewPagerImageAdapter );
					mExtraViewPagerImageAdapter.notifyDataSetChanged();
					// Safe because the worker sends message 0 only when the cursor has at least
					// mCurrentIndex + 1 rows; index 5 needs 6 rows.
					mViewPagerImage.setCurrentItem( mCurrentIndex );
					
					if( mRioProgressDialog != null && mRioProgressDialog.isShowing() )
					{
						mRioProgressDialog.dismiss();
						mRioProgressDialog.cancel();
					}
				}
				else if( msg.what == 1 )
				{
					setAdapterCursor( (Cursor) msg.obj );
					mExtraViewPagerImageAdapter.notifyDataSetChanged();
				}
			}
		}
    };
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) 
	{
		// Passing null instead of savedInstanceState starts the activity without restoring saved
		// fragment state.
		super.onCreate( null );
		
		setContentView( R.layout.activity_pager_image_view );
		
		setScreenOrientationPortrait();
		initialize();
		registerBroadcastReceiver();
	}
	
	// 세로화면으로 고정시킨다.
	private void setScreenOrientationPortrait()
	{
		try
		{
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		}
		catch( IllegalStateException e )
		{
			
		}
	}
	
	private void initialize()
	{
		// Runs first because the following lines use mViewPagerImage, which this class never
		// assigns itself.
		RioUIHelper.injectViews( this );
		
		mDatabase = new ExtraDatabase( getApplicationContext() );
		mRioProgressDialog = new RioProgressDialog( this );
		mViewPagerImage.setOnPageChangeListener( mOnPageChangeListener );
		mExtraViewPagerImageAdapter = new ExtraImageViewPagerAdapter( getSupportFragmentManager(), getApplicationContext() );

		mTotalGallerySize = getIntent().getIntExtra( "total_gallery_size", 0 );
		mCurrentIndex     = getIntent().getIntExtra( "image_current_index",  0   );
		mZoomMode         = getIntent().getIntExtra( "zoom_mode",  	0   ); 
		// getStringExtra returns null when the extra is absent; the mode checks below use
		// "literal".equals(...) and so tolerate that.
		mStrPhotoMode     = getIntent().getStringExtra( "photo_mode" ); 
		
		mExtraViewPagerImageAdapter.setZoomMode( mZoomMode );
		mExtraViewPagerImageAdapter.setPhotoMode( mStrPhotoMode );
		
		mRioProgressDialog.setText( getString( R.string.str_picture_loading ) );
		
		// Database name, table, version and create query must be set before the worker thread
		// calls restore.
		initDatabase();
		getDatabaseImageList();
	}
	
	private void initDatabase()
	{
		try
		{
			mDatabase.setDatabaseName( "db_gallery_list" );
			mDatabase.setTableName   ( "tb_gallery_list"    );
			mDatabase.setDatabaseVersion( 4 );
			 
			mDatabase.setCreateQuery( "(gl_idx INTEGER(10) PRIMARY KEY, gl_uri VARCHAR(255), gl_wr_link_name VARCHAR(100), gl_wr_link VARCHAR(255), gl_is_download INTEGER(2), gl_is_selected INTEGER(2), gl_is_no_selected INTEGER(2), gl_count INTEGER(5), gl_width INTEGER(5), gl_height INTEGER(5))" );
		}
		catch( Exception e )
		{
			 
		}
	}

	/**
	 * The new cursor is handed to the adapter before the old one is closed, and the old one is
	 * kept if it is the same object, since closing it would leave the adapter reading a closed
	 * cursor.
	 */
	private void setAdapterCursor( Cursor cursor )
	{
		mExtraViewPagerImageAdapter.setCursor( cursor );
		
		if( mAdapterCursor != null && mAdapterCursor != cursor )
		{
			mAdapterCursor.close();
		}
		
		mAdapterCursor = cursor;
	}

	private void getDatabaseImageList()
	{
		try
		{
			if( mRioProgressDialog.isShowing() == false )
			{
				mRioProgressDialog.show();
			}
			
			new Thread( new Runnable()
			{
				@Override
				public void run() 
				{
					// Runs on the worker thread, so database access stays off the main thread.
					mDatabase.restore();
					
					// Ensures message 0, which attaches the adapter, is sent at most once.
					boolean bAdapterSet = false;
					
					while( true )
					{
						try
						{
							// mCursor is replaced on this worker thread. Each new cursor is passed
							// to the handler, which closes the one the adapter held before.
							final Cursor cursor = mDatabase.getSelectAll( "gl_idx", "ASC" );
							mCursor = cursor;

							if( cursor != null )
							{
								int nCount = cursor.getCount();
								
								// With index 3 and total 10, polling continues until the count is
								// at least 4 and sends message 0, then sends message 1 each second
								// until a cursor has at least 10 rows.
								if( bAdapterSet == false && nCount >= ( mCurrentIndex + 1 ) )
								{
									bAdapterSet = true;
									mHandler.obtainMessage( 0, cursor ).sendToTarget();
								}
								else
								{
									if( nCount >= mTotalGallerySize )
									{
										// This last cursor was never handed to the handler, so it
										// is closed here while the adapter keeps the previous one.
										cursor.close();
										break;
									}
									
									mHandler.obtainMessage( 1, cursor ).sendToTarget();
								}
								
								try
								{
									// One-second polling interval between queries.
									Thread.sleep( 1000 );
								}
								catch( Exception e )
								{
									
								}
							}
							
							// When the query returns null there is no sleep, so the loop queries
							// again at once until cancelled.
							if( mIsCancel )
							{
								break;
							}
						}
						catch( Exception e )
						{
							
						}
					}
				}
			} ).start();
		}
		catch( Exception e )
		{
			// If the worker thread could not be started, the loading dialog is hidden so it does
			// not stay on screen.
			if( mRioProgressDialog != null && mRioProgressDialog.isShowing() )
			{
				mRioProgressDialog.dismiss();
				mRioProgressDialog.cancel();
			}
		}
	}
	
	// 브로드캐스트 리시버 등록
	private void registerBroadcastReceiver()
	{
		mBroadcastReceiverRegister = new BroadcastReceiver() 
		{
			public void onReceive( Context context, Intent intent )
			{	
				try
				{
					String action = intent.getAction();
					
					if( action.equals( "aco.cryingbebe.action.VIEW_PAGER_FINISH" ) )
					{
						setImageSelection();
					}
					else if( action.equals( "aco.cryingbebe.action.SHOW_VIEW_PAGER_MENU" ) )
					{
						final boolean show = intent.getBooleanExtra( "view_pager_menu_state", true );
						
						mExtraViewPagerImageAdapter.setShowMenu( show );
						mExtraViewPagerImageAdapter.notifyDataSetChanged();
					}
					else if( action.equals( "aco.cryingbebe.action.CHECK_PHOTO" ) )
					{
						// Single-photo and cover modes finish with the current index; other modes
						// broadcast a selection request and stay open.
						if( "photo_one".equals( mStrPhotoMode ) || "photo_cover".equals( mStrPhotoMode ) )
						{
							finishImageSelection();
						}
						else
						{
							imageSelection();
						}
					}
					else if( action.equals( "aco.cryingbebe.action.IMAGE_SELECTION_SUCCESS" ) )
					{
						try
						{
							// 체크한 이미지가 몇개인가??
							mDatabase.restore();
							// Re-queried so that the current row's gl_count reflects the selection
							// that was just made.
							mCursor = mDatabase.getSelectAll( "gl_idx", "ASC" );
							
							if( mCursor != null )
							{
								// Assumes the cursor already holds a row at mCurrentIndex, since
								// the page is shown from the same table.
								mCursor.moveToPosition( mCurrentIndex );
								int nSelectCount = mCursor.getInt( mCursor.getColumnIndex( "gl_count" ) );
								
								// 현재 선택한 이미지 인덱스를 가진다.
								Intent broadcastIntent = new Intent( "aco.cryingbebe.action.IMAGE_CHANGE_COUNT" );
								broadcastIntent.putExtra( "image_current_index", mCurrentIndex );
								broadcastIntent.putExtra( "image_select_count", nSelectCount );
								LocalBroadcastManager.getInstance( getApplicationContext() ).sendBroadcast( broadcastIntent );
								
								// The adapter takes the fresh cursor, and the previous one is
								// closed inside setAdapterCursor.
								setAdapterCursor( mCursor );
							}
						}
						catch( Exception e )
						{
							
						}
						
						mExtraViewPagerImageAdapter.notifyDataSetChanged();
					}
					else if( action.equals( "aco.ctyingbebe.action.IMAGE_VIEW_EDGE" ) )
					{
						// Edge type 0 locks paging and 1 unlocks it; the default -1 and other
						// values change nothing.
						int nType = intent.getIntExtra( "edge_type", -1 );
								
						if( nType == 0 )
						{
							mViewPagerImage.setPagingEnabled( false );
						}
						else if( nType == 1 )
						{
							mViewPagerImage.setPagingEnabled( true );
						}
					}
				}
				catch( Exception e )
				{
					
				}
			}
		};
		
		// One receiver is registered under five filters, and the single unregisterReceiver call in
		// onDestroy removes it from all of them.
		LocalBroadcastManager.getInstance( getApplicationContext() ).registerReceiver( mBroadcastReceiverRegister, new IntentFilter( "aco.cryingbebe.action.VIEW_PAGER_FINISH"    		   ) );
		LocalBroadcastManager.getInstance( getApplicationContext() ).registerReceiver( mBroadcastReceiverRegister, new IntentFilter( "aco.cryingbebe.action.SHOW_VIEW_PAGER_MENU" 		   ) );
		LocalBroadcastManager.getInstance( getApplicationContext() ).registerReceiver( mBroadcastReceiverRegister, new IntentFilter( "aco.cryingbebe.action.CHECK_PHOTO" 	    		  ) );
		LocalBroadcastManager.getInstance( getApplicationContext() ).registerReceiver( mBroadcastReceiverRegister, new IntentFilter( "aco.cryingbebe.action.IMAGE_SELECTION_SUCCESS" ) );
		LocalBroadcastManager.getInstance( getApplicationContext() ).registerReceiver( mBroadcastReceiverRegister, new IntentFilter( "aco.ctyingbebe.action.IMAGE_VIEW_EDGE" 			  ) );
	}
	
	// 이미지를 선택을 한다는 Broadcast Intent를 보내준다
	private void imageSelection()
	{
		final Intent intent = new Intent( "aco.cryingbebe.action.IMAGE_SELECTION" );
		intent.putExtra( "image_current_index", mCurrentIndex );
        intent.putExtra( "photo_mode", mStrPhotoMode ); 
        
		LocalBroadcastManager.getInstance( getApplicationContext() ).sendBroadcast( intent );
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back is routed through setImageSelection so the caller still gets RESULT_OK with the
		// index and none_select instead of a cancelled result.
		setImageSelection();
	}

	private void setImageSelection()
	{
		final Intent intent = new Intent();
		intent.putExtra( "image_current_index", mCurrentIndex );
		// This flag is the only difference from finishImageSelection's result.
		intent.putExtra( "none_select", true );
		
		setResult( RESULT_OK, intent );
		finish();
	}
	
	private void finishImageSelection()
	{
		final Intent intent = new Intent();
		intent.putExtra( "image_current_index", mCurrentIndex );
		
		setResult( RESULT_OK, intent );
		finish();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();

		// The flag is set before the pending messages are removed, so any message posted later is
		// closed by the handler rather than applied.
		mIsCancel = true;
		mHandler.removeMessages( 0 );
		mHandler.removeMessages( 1 );
		RioRecycle.recursiveRecycle( getWindow().getDecorView() );
		System.gc();
		
		// Removes the receiver from all five filters registered in registerBroadcastReceiver.
		LocalBroadcastManager.getInstance( getApplicationContext() ).unregisterReceiver( mBroadcastReceiverRegister );
		
		// Releases the cursor the adapter still holds.
		if( mAdapterCursor != null )
		{
			mAdapterCursor.close();
			mAdapterCursor = null;
		}
	}
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() 
	{
	    @Override
	    public void onPageSelected( int position ) 
	    {
	        // Keeps mCurrentIndex and the adapter's index in step with the visible page, which
	        // every later result and broadcast uses.
	        mCurrentIndex = position;
	        mExtraViewPagerImageAdapter.setCurrentIndex( mCurrentIndex );
	    }

	    @Override
	    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) 
	    {
	    	
	    }

	    @Override
	    public void onPageScrollStateChanged( int state ) 
	    {
	    	
	    }
	};
}

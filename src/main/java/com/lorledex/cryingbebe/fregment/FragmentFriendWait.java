/*
 * Shows the current member's pending friend requests in a list. getFriendList() loads them from
 * the web API, and setFriendList() regroups them into rows other members sent and rows the member
 * sent, each group behind a header row with a count. Row buttons reported through the adapter
 * listener open confirmation dialogs; confirming posts an accept, pass or delete request and then
 * reloads the list. Tapping a row opens the other member's profile, and the picture button opens
 * an image zoom. A receiver registered once reloads the list on a refresh broadcast that carries
 * the new_friend flag, and onDestroy unregisters it.
 */
package com.lorledex.cryingbebe.fregment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorledex.cryingbebe.ActivityImageZoom;
import com.lorledex.cryingbebe.ActivityMemberProfile;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.adapter.ExtraFriendListAdapter;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.FriendListItemEx;
import com.lorledex.cryingbebe.scheduler.item.FriendListResultItemEx;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.google.gson.reflect.TypeToken;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;

import java.util.ArrayList;
import java.util.List;

public class FragmentFriendWait extends Fragment
	{
		private final String TAG = "FragmentFriendWait";
		private final boolean DEBUG = false;
		
		/**
		 * Set in onAttach, which runs before onCreateView, so initialize() can build the adapter
		 * and dialog with it.
		 */
		private Context				hContext = null;
		private View				mView = null;
		private LayoutInflater		mLayoutInflater = null;
		private ViewGroup			mViewGroup = null; 
		private ExtraCustomDialog	mExtraCustomDialog = null;
		
		private RelativeLayout	mRelativeLayoutLoading = null;
		private ListView		mListViewFriendWait = null;
		private ExtraFriendListAdapter			mExtraFriendListAdapter 		= null;
		/**
		 * Backs the adapter directly and holds header rows as well as friend rows, so any position
		 * from the list view or adapter indexes this list.
		 */
		private ArrayList<FriendListResultItemEx> mArrayListFriendListItemEx 	= null;
		private RelativeLayout mRelativeLayoutNotList	= null;
		
		private BroadcastReceiver mBroadcastReceiver 	= null;
		
		
		@Override
		public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
		{
			mLayoutInflater	= inflater;
			mViewGroup		= container;
			
			initialize();
			
			registerBroadcastReceiver();
			
			getFriendList();
			
			return mView;
		}
		
		private void initialize()
		{
			// The view is inflated once per fragment instance. When onCreateView runs again, the
			// existing view is detached from its old parent so it can be returned and attached
			// again without an already-has-parent error.
			if( mView == null )
				mView = mLayoutInflater.inflate( R.layout.fragment_friend_wait, mViewGroup, false );
			else
			{
				ViewGroup parent = (ViewGroup) mView.getParent();
				if( parent != null )
				{
					parent.removeView( mView );
				}
			}
			
			// Unlike the view, the dialog, list and adapter are recreated on every call, so rows
			// loaded earlier are dropped until getFriendList() refills them.
			mExtraCustomDialog = new ExtraCustomDialog( hContext );
			
			mArrayListFriendListItemEx = new ArrayList<FriendListResultItemEx>();
			
			mExtraFriendListAdapter = new ExtraFriendListAdapter( hContext, R.layout.row_friend_list, mArrayListFriendListItemEx );
			
			mListViewFriendWait			= (ListView) mView.findViewById( R.id.FragmentFriendWait_ListView_WaitList );

			mRelativeLayoutLoading				= (RelativeLayout) mView.findViewById( R.id.FragmentFriendWait_ReleativeLayout_Loading );
			
			mRelativeLayoutNotList			= (RelativeLayout) mView.findViewById( R.id.FragmentFriendAccept_ReleativeLayout_NotList );
			
			mExtraFriendListAdapter.setOnFriendListListener( mOnFriendListListener );
			mExtraFriendListAdapter.setLayoutView( 1 );
			// Gives the adapter the logged-in member id, which setFriendList() and
			// showMemberProfile() also compare against the sender id of each row.
			mExtraFriendListAdapter.setMbId( WebSession.getMbId( getContext() ) );
			
			mListViewFriendWait.setOnItemClickListener( mOnItemClickListener );
			
			mListViewFriendWait.setAdapter( mExtraFriendListAdapter );
			
			mRelativeLayoutNotList.setVisibility( View.GONE );
			
			mRelativeLayoutLoading.setVisibility( View.GONE );
			
		}
		
		/**
		 * This runs on every onCreateView, but the receiver is registered only once and kept
		 * until onDestroy.
		 */
		private void registerBroadcastReceiver()
		{
			if( mBroadcastReceiver != null )
				return;
			
			mBroadcastReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					// Only the refresh action is registered, so any other action is ignored.
					// Broadcasts without the new_friend extra are skipped, which includes the one
					// clearNewFriends() sends; without that check, every reload would trigger
					// another reload.
					if( intent.getAction().equals( "aco.cryingbebe.action.REFRESH" ) )
					{
						if( intent.getBooleanExtra( "new_friend", false ) )
							getFriendList();
					}
					
				}
			};
			
			IntentFilter mIntentFilter = new IntentFilter();
			
			mIntentFilter.addAction( "aco.cryingbebe.action.REFRESH" );
			
			getContext().registerReceiver( mBroadcastReceiver, mIntentFilter );
			
		}
		
		/**
		 * Resets the stored new-friend counter to 0, then broadcasts a refresh without the
		 * new_friend extra so that other receivers of that action can react to the reset.
		 */
		private void clearNewFriends()
		{
			Intent mIntent = new Intent( "aco.cryingbebe.action.REFRESH" );

			RioPreferences.saveInteger( hContext, "fn_count", 0 );
			
			getContext().sendBroadcast( mIntent );
			
		}
		
		private void clearNotification()
		{
			NotificationManager manager	= (NotificationManager) getContext().getSystemService( Context.NOTIFICATION_SERVICE );
			// Cancels the notification posted under this fixed id, so the alert goes away once the
			// list is being shown.
			manager.cancel( 4648 );
		}

		
		private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Header rows that setFriendList() inserted are not members, so clicks on them are
				// ignored.
				if( mArrayListFriendListItemEx.get( position ).isHeader() )
					return;
				
				if( parent == mListViewFriendWait )
					showMemberProfile( position );
				
			}
		};
		
		private void showMemberProfile( int nPosition )
		{
			if( mArrayListFriendListItemEx.get( nPosition ).isLeave() )
			{
				Toast.makeText( getContext(), R.string.activity_member_profile_leave_msg, Toast.LENGTH_SHORT ).show();
				return;
			}
				
			String mb_id = WebSession.getMbId( getContext() );
			
			Intent mIntent = new Intent( getContext(), ActivityMemberProfile.class );
			// A row involves two members. If the logged-in member sent the request, the profile
			// shown is the receiver's; otherwise it is the sender's.
			mIntent.putExtra( "mb_id", mb_id.equals( mArrayListFriendListItemEx.get( nPosition ).getFrSendMbId() ) ? mArrayListFriendListItemEx.get( nPosition ).getFrRecvMbId() : mArrayListFriendListItemEx.get( nPosition ).getFrSendMbId() );
			mIntent.putExtra( "is_friend", mArrayListFriendListItemEx.get( nPosition ).isFriend() );
			mIntent.putExtra( "is_leave", mArrayListFriendListItemEx.get( nPosition ).isLeave() );
			
			startActivity( mIntent );
			getActivity().overridePendingTransition( R.anim.appear_from_right, R.anim.nothing );
		}
		
			
		/**
		 * 
		 * @Description : 친구 승인/거절 확인
		 */
		private void showAcceptFriends( final int nPosition, final int nState )
		{
			String s = mArrayListFriendListItemEx.get( nPosition ).getMbNick();
			
			
			// The message is the nickname followed by the accept or pass text. Any other state
			// leaves the nickname alone, but the adapter listener only passes 1 or 2.
			if( nState == 1 ) 
				s += getContext().getString( R.string.fragment_friend_wait_accept_msg );
			else if( nState == 2 )
				s += getContext().getString( R.string.fragment_friend_wait_pass_msg );
			
			// Exceptions while building or showing the dialog are swallowed, so a failure just
			// means no dialog appears.
			try
			{
				
				// A new dialog replaces the field. The callbacks use a local reference, so they
				// act on this dialog even if another dialog is opened in between.
				final ExtraCustomDialog dialog = new ExtraCustomDialog( hContext );
				mExtraCustomDialog = dialog;
				mExtraCustomDialog.setMessageText( s )
				.setOnPositiveClickListener( R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener()
				{
					@Override
					public void onPositive()
					{
						dialog.dismiss();
						dialog.cancel();
						
						acceptFirends( nPosition, nState );
						
					}
				} )
				.setOnNegativeClickListener( R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener()
				{
					@Override
					public void onNegative()
					{
						dialog.dismiss();
						dialog.cancel();
						
					}
				})
				.show();
				
			}
			catch( Exception e )
			{
				
			}
		}
		
		/**
		 * Posts a friend_update request for the row. State 1 sends fr_accept "F" and state 2 sends
		 * "P", along with the row's fr_id and its sender id.
		 */
		private void acceptFirends( int nPosition, int nState )
		{
			RioJson mRioJson = new RioJson();
			
			WebScheduler mWebScheduler	= new WebScheduler( getContext() );
			
			String fr_id 	= "" + mArrayListFriendListItemEx.get( nPosition ).getFrId();
			String fr_mb_id = mArrayListFriendListItemEx.get( nPosition ).getFrSendMbId();
			String fr_accept = nState == 1 ? "F" : "P";
			
			mRioJson.add( new RioJsonItemEx( "mode", "friend_update" ) );
			mRioJson.add( new RioJsonItemEx( "fr_id", fr_id ) );
			mRioJson.add( new RioJsonItemEx( "fr_mb_id", fr_mb_id ) );
			mRioJson.add( new RioJsonItemEx( "fr_accept", fr_accept ) );
			
			mWebScheduler.setOnWebSchedulerListener( new WebScheduler.OnWebSchedulerListener()
			{
				@Override
				public void onStart()
				{
					mRelativeLayoutLoading.setVisibility( View.VISIBLE );
					
				}
				
				@Override
				public void onSuccess(int result, String strResult)
				{
					// Result 100 simply reloads the list. Any other result shows the matching
					// error dialog but still reloads, so the list reflects the server's state
					// either way.
					if( result == 100 )
						getFriendList();
					else
					{
						showAppMessage( result );
						getFriendList();
					}
				}
				
				@Override
				public void onFinish() 
				{
					mRelativeLayoutLoading.setVisibility( View.GONE );
					
				}
			});
			
			mWebScheduler.runScheduler( "https://www.app-server.example/api/?", mRioJson );
			
		}
		
		/**
		 * 
		 * @Description : 친구 삭제 확인 
		 */
		private void showCancelFriends( final int nPosition )
		{
			String s = mArrayListFriendListItemEx.get( nPosition ).getMbNick();
			s += getContext().getString( R.string.fragment_friend_wait_cancle_msg );
			
			try
			{
				
				final ExtraCustomDialog dialog = new ExtraCustomDialog( hContext );
				mExtraCustomDialog = dialog;
				mExtraCustomDialog.setMessageText( s )
				.setOnPositiveClickListener( R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener()
				{
					@Override
					public void onPositive()
					{
						dialog.dismiss();
						dialog.cancel();
						
						cancelFriends( nPosition );
						
					}
				} )
				.setOnNegativeClickListener( R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener()
				{
					@Override
					public void onNegative()
					{
						dialog.dismiss();
						dialog.cancel();
						
					}
				})
				.show();
				
			}
			catch( Exception e )
			{
				
			}
		}
		
		/**
		 * Posts a friend_delete request for the row's fr_id with fr_accept "A". The list is
		 * reloaded only when the result is 100; otherwise only the error dialog is shown.
		 */
		private void cancelFriends( int nPosition )
		{
			RioJson mRioJson = new RioJson();
			
			WebScheduler mWebScheduler	= new WebScheduler( getContext() );
			
			String fr_id = "" +  mArrayListFriendListItemEx.get( nPosition ).getFrId();
			
			mRioJson.add( new RioJsonItemEx( "mode", "friend_delete" ) );
			mRioJson.add( new RioJsonItemEx( "fr_id", fr_id ) );
			mRioJson.add( new RioJsonItemEx( "fr_accept", "A" ) );
			
			mWebScheduler.setOnWebSchedulerListener( new WebScheduler.OnWebSchedulerListener()
			{
				@Override
				public void onStart()
				{
					mRelativeLayoutLoading.setVisibility( View.VISIBLE );
					
				}
				
				@Override
				public void onSuccess(int result, String strResult)
				{
					if( result == 100 )
						getFriendList();
					else
						showAppMessage( result );
					
				}
				
				@Override
				public void onFinish() 
				{
					mRelativeLayoutLoading.setVisibility( View.GONE );
					
				}
			});
			
			mWebScheduler.runScheduler( "https://www.app-server.example/api/?", mRioJson );
			
		}
		
		
		private ExtraFriendListAdapter.OnFriendListListener  mOnFriendListListener = new ExtraFriendListAdapter.OnFriendListListener()
		{
			@Override
			public void onTouch(View view, MotionEvent event)
			{
			}
			
			@Override
			public void onClick(View view, int nPosition, int nState)
			{
				// States 0, 1, 2 and 4 are handled; any other state reported by the adapter does
				// nothing.
				switch( nState )
				{
					case 0 :	// show profile image
						showActivityImageZoomForProfile( nPosition ); 
						break;
						
					case 1 :	// accept friend
					case 2 :	// pass friend
						showAcceptFriends( nPosition, nState );
						break;
						
					case 4 :	// cancel friend
						showCancelFriends( nPosition );
						break;
				}
				
			}
		};		
		
		/**
		 * 
		 * @Description : Activity Image Zoom 호출 ( 친구용 프로필 사진 ) 
		 */
		private void showActivityImageZoomForProfile( int nPosition )
		{
			String url =  mArrayListFriendListItemEx.get( nPosition ).getMbPicture();
			
			// A row without a picture name opens nothing. Otherwise the name is appended to the
			// profile image path and passed as image_file.
			if( url == null || "".equals( url ) )
				return;
			
			Intent mIntent = new Intent( getContext(), ActivityImageZoom.class );
			mIntent.putExtra( "image_file", "https://www.app-server.example/data/profile/" + url );
			mIntent.putExtra( "zoom_mode", 0 );
			startActivity( mIntent );
			getActivity().overridePendingTransition( R.anim.appear_from_right, R.anim.nothing );			
		}
		
		/**
		 * 
		 * @Description : 친구 목록 요청
		 */
		private void getFriendList()
		{
			// Requests mode "friend" with fr_accept "A". The response goes to responseFriendList()
			// only when the result is 100; other results show an error dialog.
			RioJson mRioJson = new RioJson();
			
			WebScheduler mWebScheduler	= new WebScheduler( getContext() );
			
			mRioJson.add( new RioJsonItemEx( "mode", "friend" ) );
			mRioJson.add( new RioJsonItemEx( "fr_accept", "A" ) );
			
			// Opening or reloading the list counts as having seen new friends, so the counter and
			// notification are cleared before the request runs rather than after it succeeds.
			clearNewFriends();
			clearNotification();
			
			// The listener must be set before runScheduler(). onStart shows the loading overlay
			// and onFinish hides it again.
			mWebScheduler.setOnWebSchedulerListener( new WebScheduler.OnWebSchedulerListener()
			{
				@Override
				public void onStart()
				{
					mRelativeLayoutLoading.setVisibility( View.VISIBLE );
					
				}
				
				@Override
				public void onSuccess(int result, String strResult)
				{
					if( result == 100 )
						responseFriendList( strResult );
					else
						showAppMessage( result );
					
				}
				
				@Override
				public void onFinish() 
				{
					mRelativeLayoutLoading.setVisibility( View.GONE );
				}
			});
			
			mWebScheduler.runScheduler( "https://www.app-server.example/api/?", mRioJson );
			
		}
		
		/**
		 * Shows the text SchedulerError maps to the code in a dialog with the cancel flag set to
		 * false. For codes 111, 112 and 113, confirming kills the app process instead of only
		 * closing the dialog.
		 */
		private void showAppMessage( final int errorCode )
		{
			String error = SchedulerError.getError( hContext, errorCode );
			
			try
			{
				
				mExtraCustomDialog = new ExtraCustomDialog( hContext );
				mExtraCustomDialog.setCancelFlag( false )
				.setMessageText( error )
				.setOnPositiveClickListener( R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener()
				{
					@Override
					public void onPositive()
					{
						// Reads the field when the button is pressed, so it acts on whatever
						// dialog the field holds at that moment.
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						
						switch( errorCode )
						{
							case 111:
							case 112:
							case 113: android.os.Process.killProcess( android.os.Process.myPid() ); break;
						}
						
					}
				} )
				.show();
			}
			catch( Exception e )
			{
			}			
		}
		
		/**
		 * 
		 * @Description : Response Success 
		 */
		private void responseFriendList( String content )
		{
			try
			{
				// The list is cleared before parsing, and the adapter told. A parse error leaves it
				// empty; a result with no rows still goes through setFriendList(), which shows the
				// "none" notice.
				mArrayListFriendListItemEx.clear();
				mExtraFriendListAdapter.notifyDataSetChanged();
				ArrayList<FriendListItemEx> list = new ArrayList<FriendListItemEx>();
				
				// A return of -1 shows the error text for code 0. A positive return means the
				// first parsed item carries the rows. A return of 0 does nothing more, so the list
				// stays cleared and the empty-list placeholder keeps its previous visibility.
				int result = RioParser.getJsonObject( content, list, new TypeToken<List<FriendListItemEx>>(){} );
				
				if( result == -1 )
				{
					showAppMessage( 0 );
				}
				else if( result > 0 )
				{
					// Decodes the rows' text fields in place before they are copied into the
					// adapter's list, so the display shows decoded text.
					DecodeUTF8.decodeFriendList( list.get( 0 ).getResult() );
					
					if( list.get( 0 ).getResult().size() > 0 )
					{
						mArrayListFriendListItemEx.addAll( list.get( 0 ).getResult() );						
						setFriendList();
					}
					else setFriendList();
				}
				
			}
			catch( Exception e )
			{
			}
		}
		
		private void setFriendList()
		{
			try
			{
				ArrayList<FriendListResultItemEx> Accept = new ArrayList<FriendListResultItemEx>();
				ArrayList<FriendListResultItemEx> Request = new ArrayList<FriendListResultItemEx>();
				
				// len counts only friend rows at this point, because responseFriendList() cleared
				// the list and added no headers, so the empty-list check sees real data only.
				int len = mArrayListFriendListItemEx.size();
				String mbId = WebSession.getMbId( getContext() );
				
				// The empty placeholder is shown here when there are no rows and hidden otherwise.
				if( len == 0 )
					mRelativeLayoutNotList.setVisibility( View.VISIBLE );
				else
					mRelativeLayoutNotList.setVisibility( View.GONE );
				
				for( int i=0; i<len; i++ )
				{
					// A row whose sender is the logged-in member goes to Accept (sent by the
					// member); every other row goes to Request (sent to the member).
					if( mbId.equals( mArrayListFriendListItemEx.get( i ).getFrSendMbId() ) )
						Accept.add( mArrayListFriendListItemEx.get( i ) );
					else
						Request.add( mArrayListFriendListItemEx.get( i ) );
				}
				
				// The shared list is emptied and rebuilt in place, because the adapter holds this
				// exact list instance.
				mArrayListFriendListItemEx.clear();
				
				// Request rows (sent by others) are listed first under a type 0 header, then
				// Accept rows under a type 1 header.
				int requestLen = Request.size();
				int acceptLen  = Accept.size();
				
				// For example, 2 rows from others and 1 sent by the member become 5 entries: a
				// type 0 header with count 2, those 2 rows, a type 1 header with count 1, then
				// that row. An empty group gets no header.
				if( requestLen > 0 )
				{
					FriendListResultItemEx item = new FriendListResultItemEx();
					
					item.setIsHeader( true );
					item.setType( 0 );
					item.setCount( requestLen );
					mArrayListFriendListItemEx.add( item );
					
					for( int i=0; i<requestLen; i++ )
						mArrayListFriendListItemEx.add( Request.get( i ) );
				}
				
				if( acceptLen > 0 )
				{
					FriendListResultItemEx item = new FriendListResultItemEx();
					
					item.setIsHeader( true );
					item.setType( 1 );
					item.setCount( acceptLen );
					mArrayListFriendListItemEx.add( item );
					
					for( int i=0; i<acceptLen; i++ )
						mArrayListFriendListItemEx.add( Accept.get( i ) );
				}
				
				// The adapter is notified only once, after the whole rebuild, so the list view
				// never shows the half-built list.
				mExtraFriendListAdapter.notifyDataSetChanged();
			}
			catch( Exception e )
			{
			}
			
		}
		
		/******************************************************************************************************************/
		
		@Override
		public void onAttach( Activity activity )
		{
			super.onAttach( activity );
			
			hContext = activity;
		}
	
		@Override
		public void onDestroy()
		{
			// Uses the same context the receiver was registered on. Because registration happens
			// only once per instance, a single unregister here balances it.
			if( mBroadcastReceiver != null ) getContext().unregisterReceiver( mBroadcastReceiver );
			super.onDestroy();
			
		}
	
	}

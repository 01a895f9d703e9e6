/*
 * Shows a list of friend entries fetched from the server, with a count header row on top, and lets
 * the user open a member's profile, zoom a profile picture or delete an entry after confirming.
 * onCreateView builds or reuses the view, wires the list listeners, then requests the list; the
 * response handler refills a backing list that the adapter shares, and setFriendList adds the
 * header and refreshes the view. Deleting an entry sends a delete request and, on success, reloads
 * the whole list. Every dialog goes through the single mExtraCustomDialog field, so only one
 * confirmation or error dialog is open at a time.
 */
package com.lorledex.cryingbebe.fregment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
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

import java.util.ArrayList;
import java.util.List;

public class FragmentFriendAccept extends Fragment 
{
	private final String TAG = "FragmentFriendAccept";
	private final boolean DEBUG = false;
	
	/**
	 * Kept across onCreateView calls so the same inflated layout is reused when the fragment's
	 * view is recreated.
	 */
	private View					mView							= null;
	private LayoutInflater 			mLayoutInflater 				= null;
	private ViewGroup 				mViewGroup 						= null;
	
	private ExtraCustomDialog 		mExtraCustomDialog 				= null;
	private RelativeLayout			mRelativeLayoutLoading			= null;
	
	private ListView				mListViewFriendAccept			= null;
	private ExtraFriendListAdapter 	mExtraFriendListAdapter 		= null;
	/**
	 * The adapter holds this same list instance, so changes made here appear after
	 * notifyDataSetChanged; when the list is not empty, element 0 is the count header row.
	 */
	private ArrayList< FriendListResultItemEx > mArrayListFriendListItemEx = null;
	
	private RelativeLayout			mRelativeLayoutNotList			= null;
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) 
	{
		mLayoutInflater = layoutInflater;
		mViewGroup = viewGroup;
		
		// initialize must run first because the request callbacks use the loading overlay, the
		// list and the adapter that it creates.
		initialize();						// 초기화
		getFriendList(); 					// 친구리스트 가져오기
		
		return mView;
	}
	
	/**
	 * 초기화
	 */
	private void initialize()
	{
		// A reused view may still be attached to its old parent, and Android lets a view have only
		// one parent, so it is detached before being returned again.
		if ( mView == null ) 
		{
			mView = mLayoutInflater.inflate( R.layout.fragment_friend_accept, mViewGroup, false );
		} 
		else 
		{
			ViewGroup parent = (ViewGroup) mView.getParent();
            if ( parent != null ) 
            {
                parent.removeView( mView );
            }
		}
		
		// Created up front so the isShowing checks in the dialog methods always have an object to
		// ask; those methods replace it with a fresh dialog before showing anything.
		mExtraCustomDialog = new ExtraCustomDialog( getContext() );
		
		mArrayListFriendListItemEx = new ArrayList< FriendListResultItemEx >();
		mExtraFriendListAdapter = new ExtraFriendListAdapter( getContext(), R.layout.row_friend_list, mArrayListFriendListItemEx );
		
		mListViewFriendAccept = (ListView) mView.findViewById( R.id.FragmentFriendAccept_ListView_AcceptList );
		mRelativeLayoutLoading = (RelativeLayout) mView.findViewById( R.id.FragmentFriendAccept_ReleativeLayout_Loading );
		mRelativeLayoutNotList = (RelativeLayout) mView.findViewById( R.id.FragmentFriendAccept_ReleativeLayout_NotList ); 
		
		mListViewFriendAccept.setOnItemLongClickListener( mOnItemLongClickListener );	 // 리스트 롱 클릭 리스너
		mExtraFriendListAdapter.setOnFriendListListener( mOnFriendListListener );	 		// 리스트 선택 리스너
		mExtraFriendListAdapter.setLayoutView( 0 );			// 보이는 레이아웃 설정
		mListViewFriendAccept.setOnItemClickListener( mOnItemClickListener );		// 리스트 클릭 리스너
		mListViewFriendAccept.setAdapter( mExtraFriendListAdapter ); 	 				// 리스트 어뎁터 설정
		
		// Both overlays start hidden; the request callbacks show and hide the loading overlay, and
		// setFriendList shows the empty-list overlay.
		mRelativeLayoutNotList.setVisibility( View.GONE );
		mRelativeLayoutLoading.setVisibility( View.GONE );
	}
	
	/**
	 * 친구 데이터 롱클릭 리스너
	 */
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() 
	{			
		@Override
		public boolean onItemLongClick( AdapterView< ? > adapterView, View view, int nPosition, long id ) 
		{
			// 헤더인 경우 종료			
			boolean bIsHeader = mArrayListFriendListItemEx.get( nPosition ).isHeader();
			// The header is element 0 of the backing list, so list positions index that list
			// directly, and tapping the header does nothing.
			if ( bIsHeader )
				return false;
			
			if ( adapterView == mListViewFriendAccept ) 
			{
				showRemoveFriends( nPosition );								// 친구 삭제 확인창 보이기
			}
			
			// Returning true consumes the long press, so the item click listener does not also
			// fire for it.
			return true;
		}
	};
	
	/**
	 * 친구 데이터 클릭 리스너
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick( AdapterView< ? > adapterView, View view, int nPosition, long id) 
		{
			// 헤더인 경우 종료			
			boolean bIsHeader = mArrayListFriendListItemEx.get( nPosition ).isHeader();
			if ( bIsHeader )
				return;
			
			if ( adapterView == mListViewFriendAccept ) 
			{
				showMemberProfile( nPosition );								// 멤버 프로파일 보이기
			}
		}
	};
	
	/**
	 * 친구리스트 리스너
	 */
	private ExtraFriendListAdapter.OnFriendListListener mOnFriendListListener = new ExtraFriendListAdapter.OnFriendListListener() 
	{
		@Override
		public void onClick( View view, int nPosition, int nIndex ) 
		{
			// Only index 0, the profile image, is handled; any other index is ignored.
			switch ( nIndex ) 
			{
			case 0: showActivityImageZoomForProfile( nPosition ); break; 			// 프로파일 이미지 줌 보기
			}
		}
		
		@Override
		public void onTouch( View view, MotionEvent motionEvent ) 
		{
		}
	};

	/**
	 * 친구 삭제 확인창 보이기
	 * @param nPosition : 리스트 위치
	 */
	private void showRemoveFriends( final int nPosition )
	{
		// 진동을 준다
		Vibrator vibrator = (Vibrator) getContext().getSystemService( Context.VIBRATOR_SERVICE );
		// A 50 ms vibration confirms that the long press was recognised.
		vibrator.vibrate( 50 );
		
		StringBuilder stringBulder = new StringBuilder();
		// The message is the friend's nickname followed by the removal prompt text from resources.
		stringBulder.append( mArrayListFriendListItemEx.get( nPosition ).getMbNick() ).append( getContext().getString( R.string.fragment_friend_accept_remove_msg ) );
		String strMessage = stringBulder.toString();
		
		// If a dialog is already open, the request is dropped, and any exception while building
		// the dialog is swallowed.
		if ( !mExtraCustomDialog.isShowing() )
		{
			try 
			{
				mExtraCustomDialog = new ExtraCustomDialog( getContext() );
				
				mExtraCustomDialog.setMessageText( strMessage ).setOnPositiveClickListener( R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() 
				{
					@Override
					public void onPositive() 
					{
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						
						// nPosition is the position captured at the long press; the list is not
						// changed while the dialog is open.
						removeFriends( nPosition );			// 친구 삭제					
					}
				}).setOnNegativeClickListener( R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() 
				{
					@Override
					public void onNegative() 
					{
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
					}
				}).show();
			} 
			catch (Exception e) 
			{
			}
		}
	}
	
	/**
	 * 친구 삭제
	 */
	private void removeFriends( final int nPosition )
	{
		RioJson rioJson = new RioJson();
		WebScheduler webScheduler = new WebScheduler( getContext() );
		
		StringBuilder stringBuilder = new StringBuilder();
		// Appending to an empty string turns the id into the String that the request parameter
		// needs.
		stringBuilder.append( "" ).append( mArrayListFriendListItemEx.get( nPosition ).getFrId() );
		String strFrId = stringBuilder.toString();
		
		// 파라미터 정보 설정
		rioJson.add( new RioJsonItemEx( "mode", "friend_delete" ) );
		rioJson.add( new RioJsonItemEx( "fr_id", strFrId ) );
		rioJson.add( new RioJsonItemEx( "fr_accept", "F" ) );
		
		webScheduler.setOnWebSchedulerListener( new WebScheduler.OnWebSchedulerListener()
		{
			@Override
			public void onSuccess( int nSocketResult, String webResponse ) 
			{
				// Only result code 100 counts as success; the list is then fetched again instead
				// of removing the row locally, so the header count stays correct.
				if ( nSocketResult == 100 ) 
				{
					getFriendList();									// 친구 리스트 다시 가져오기
				} 
				else 
				{
					// Any other code goes to showAppMessage, which may end the process for some
					// codes.
					showAppMessage( nSocketResult );
				}
			}

			@Override
			public void onStart() 
			{
				// onStart and onFinish bracket the request, so the loading overlay covers only the
				// time it is running.
				mRelativeLayoutLoading.setVisibility( View.VISIBLE );
			}

			@Override
			public void onFinish() 
			{
				mRelativeLayoutLoading.setVisibility( View.GONE );
			}
		});
		
		webScheduler.runScheduler( "https://www.service-host.example/api/?", rioJson );	
	}
	
	/**
	 * 멤버 프로파일 보이기
	 * @param nPosition : 리스트 위치
	 */
	private void showMemberProfile( int nPosition )
	{
		// 탈퇴 회원 여부 확인 
		boolean bIsLeave = mArrayListFriendListItemEx.get( nPosition ).isLeave();
		if ( bIsLeave ) 
		{
			Toast.makeText( getContext(), R.string.activity_member_profile_leave_msg, Toast.LENGTH_SHORT ).show();
			return;
		}
		
		// 멤버 프로파일 보이기
		String strMbId = WebSession.getMbId( getContext() );		
		String strMbIdCompare = "";
		
		// A friend entry holds a sender and a receiver; the profile shown is the other party. For
		// example, if the session id equals the sender id, the receiver id is used; otherwise the
		// sender id is used.
		if ( strMbId.equals( mArrayListFriendListItemEx.get( nPosition ).getFrSendMbId() ) )
		{
			strMbIdCompare = mArrayListFriendListItemEx.get( nPosition ).getFrRecvMbId();
		}
		else
		{
			strMbIdCompare = mArrayListFriendListItemEx.get( nPosition ).getFrSendMbId();
		}
		
		Intent intent = new Intent( getContext(), ActivityMemberProfile.class );
		intent.putExtra( "mb_id", strMbIdCompare );											// 상대방 아디
		intent.putExtra( "is_friend", mArrayListFriendListItemEx.get( nPosition ).isFriend() );	// 친구 등록 유무
		intent.putExtra( "is_leave", mArrayListFriendListItemEx.get( nPosition ).isLeave() );		// 탈퇴 회원 여부 확인

		startActivity( intent );
		// The new screen slides in from the right while this one stays still.
		getActivity().overridePendingTransition( R.anim.appear_from_right, R.anim.nothing );
	}
	
	/**
	 * 프로파일 이미지 줌 액티비티 보이기
	 * @param nPosition : 리스트 위치
	 */
	private void showActivityImageZoomForProfile( int nPosition )
	{
		// 이미지 여부 확인
		String strMbPicture = mArrayListFriendListItemEx.get( nPosition ).getMbPicture();
		// Entries with a null or empty picture name do nothing when the image is tapped.
		if ( strMbPicture == null || "".equals( strMbPicture ) )
			return;
		
		Intent intent = new Intent( getContext(), ActivityImageZoom.class );
		// The stored picture name is appended to the server's profile image path to build the full
		// image address.
		intent.putExtra( "image_file", "https://www.service-host.example/data/profile/" + strMbPicture );
		intent.putExtra( "zoom_mode", 0 );
		
		startActivity( intent );
		getActivity().overridePendingTransition( R.anim.appear_from_right, R.anim.nothing );
	}
	
	/**
	 * 친구리스트 가져오기
	 */
	private void getFriendList()
	{
		RioJson rioJson = new RioJson();
		WebScheduler webScheduler = new WebScheduler( getContext() );

		// 파라미터 정보 설정
		rioJson.add( new RioJsonItemEx( "mode", "friend" ) );
		rioJson.add( new RioJsonItemEx( "fr_accept", "F" ) );
		
		webScheduler.setOnWebSchedulerListener( new WebScheduler.OnWebSchedulerListener()
		{
			@Override
			public void onSuccess( int nSocketResult, String webResponse ) 
			{
				if ( nSocketResult == 100 )
				{
					// Only code 100 hands the body to the parser; other codes show an error dialog
					// and leave the current list unchanged.
					responseFriendList( webResponse );
				}
				else 			// 에러 메세지
				{
					showAppMessage( nSocketResult );
				}
			}

			@Override
			public void onStart() 
			{
				mRelativeLayoutLoading.setVisibility( View.VISIBLE );
			}

			@Override
			public void onFinish() 
			{
				mRelativeLayoutLoading.setVisibility( View.GONE );
			}
		});
		
		webScheduler.runScheduler( "https://www.service-host.example/api/?", rioJson );
	}
	
	/**
	 * 에러 메세지를 화면에 출력하는 함수
	 * @param nErrorCode : 에러 코드
	 */
	private void showAppMessage( final int nErrorCode )
	{
		// 에러 메세지 내용 가져오기
		String nErrorMessage = SchedulerError.getError( getContext(), nErrorCode );
		
		// 에러 메세지 보여주기
		if ( !mExtraCustomDialog.isShowing() )
		{
			try 
			{
				mExtraCustomDialog = new ExtraCustomDialog( getContext() );
				
				// The dialog cannot be cancelled, so the user must press confirm, which is where
				// the code-specific handling runs.
				mExtraCustomDialog.setCancelFlag( false )
						.setMessageText( nErrorMessage )
						.setOnPositiveClickListener( R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() 
				{
					@Override
					public void onPositive() 
					{
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						
						// 에러 체크 후 조치
						switch ( nErrorCode ) 
						{
						// For codes 111, 112 and 113, the app process is killed once the user
						// confirms.
						case 111:
						case 112:
						case 113:
							android.os.Process.killProcess( android.os.Process.myPid() );
							break;
						}
					}
				}).show();
			}
			catch ( Exception e ) 
			{
			}
		}
	}
	
	/**
	 * 친구리스트 서버 응답 결과값 처리
	 * @param JsonData : JSON 데이타
	 */
	private void responseFriendList( String JsonData )
	{
		try 
		{
			// The list is cleared first so the old header and rows never mix with the new
			// response.
			mArrayListFriendListItemEx.clear();						// JSON 아이템 지우기
			ArrayList< FriendListItemEx > arrayList = new ArrayList< FriendListItemEx >();

			// JSON 아이템 가져오기
			int nTotalCount = 0;
			// A parser result of -1 is treated as failure, a result above 0 means arrayList holds
			// parsed objects, and only the first object's result list is used.
			int nJsonResult = RioParser.getJsonObject( JsonData, arrayList, new TypeToken< List< FriendListItemEx > >() {} );
			
			// -1 from the parser is reported with error code 0; a result of 0 leaves the list
			// empty and the adapter is refreshed to match.
			if ( nJsonResult == -1 )				
			{
				showAppMessage( 0 );
			}
			else if ( nJsonResult > 0 )
			{
				// UTF-8 문자열 처리
				DecodeUTF8.decodeFriendList( arrayList.get( 0 ).getResult() );
				// The decoded result list is copied in only when it is non-empty.
				nTotalCount = arrayList.get( 0 ).getResult().size();
				
				if ( nTotalCount > 0 )
				{
					mArrayListFriendListItemEx.addAll( arrayList.get( 0 ).getResult() );
				}
			}
			// Runs after both branches, so a failed or empty response still refreshes the screen,
			// either with the empty overlay or with a header.
			setFriendList();
		} 
		catch ( Exception exception ) 
		{
			// If anything throws, the list may already be cleared or partly filled; it is still
			// refreshed before the generic error code 0 is shown.
			setFriendList();
			showAppMessage( 0 );
		}
	}
	
	/**
	 * 친구리스트  새로고침
	 */
	private void setFriendList()
	{
		try 
		{
			int nCount = mArrayListFriendListItemEx.size();
			// With no entries, the empty overlay is shown and no header is added.
			if ( nCount == 0 )						// 친구 리스트 유무 확인
			{
				mRelativeLayoutNotList.setVisibility( View.VISIBLE );
			}
			else
			{
				// 친구 수 추가
				FriendListResultItemEx friendListResultItemEx = new FriendListResultItemEx();
				friendListResultItemEx.setIsHeader( true );
				friendListResultItemEx.setCount( nCount );
				
				// The header stores the count of real entries; for example, 3 friends give 4 rows,
				// with the header at position 0 showing 3.
				mArrayListFriendListItemEx.add( 0, friendListResultItemEx );		// 제일 윗줄에 친구수 넣기
			}
		} 
		catch ( Exception exception ) 
		{
		}
		
		// This runs even if the header step throws, so the view always matches the list as it
		// stands.
		mExtraFriendListAdapter.notifyDataSetChanged();							// 리스트 새로고침
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
}

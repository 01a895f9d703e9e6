/*
 * Loads the friend entries requested with fr_accept set to "P" and shows them in a list. From that
 * list the user can open a member's profile, view a profile photo, or remove an entry after
 * confirming it. onCreateView runs initialize and then getFriendList, which sends the request
 * through WebScheduler. On code 100, responseFriendList parses the reply into
 * mArrayListFriendListItemEx and setFriendList adds a header row and refreshes the adapter. That
 * list is the adapter's backing data, so the click handlers index it directly by list position.
 * Removal goes through showClearFriends and then clearFirends, which reloads the list. Every
 * server or parse error is reported through showAppMessage.
 */
package com.lorledex.cryingbebe.fregment;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentFriendPass.java<br>
 */
public class FragmentFriendPass extends Fragment {
	private final String				TAG					= "FragmentFriendPass";
	private final boolean				DEBUG				= false;

	/**
	 * Kept across onCreateView calls, so initialize inflates the layout only once and reuses it
	 * afterwards.
	 */
	private View						mView				= null;
	private LayoutInflater				mLayoutInflater		= null;
	private ViewGroup					mViewGroup			= null;

	/**
	 * 알림 대화상자 처리를 위한 객체 선언
	 */
	private ExtraCustomDialog 			mExtraCustomDialog	= null;

	/**
	 * 프로그래스를 위한 레이아웃 선언
	 */
	private RelativeLayout				mRelativeLayoutLoading	= null;

	/**
	 * 친구목록 정보를 표시하기 위한 ListView 객체 선언
	 */
	private ListView					mListViewFriendPass		= null;

	/**
	 * 친구목록 정보를 위한 아답타 선언
	 */
	private ExtraFriendListAdapter		mExtraFriendListAdapter		= null;

	/**
	 * 친구목록 정보를 위한 ArrayList 선언
	 */
	private ArrayList<FriendListResultItemEx>	mArrayListFriendListItemEx	= null;

	/**
	 * 대기중인 친구 정보가 없을 경우 메시지를 표시하기 위한 레이아웃 선언
	 */
	private RelativeLayout				mRelativeLayoutNotList				= null;


	/**
	 * FragmentFriendPass() 생성자 함수
	 */
	public FragmentFriendPass() {
		// 초기화를 진행한다
		mView					= null;
		mLayoutInflater			= null;
		mViewGroup				= null;
		mExtraCustomDialog		= null;
		mRelativeLayoutLoading	= null;
		mListViewFriendPass		= null;

		mExtraFriendListAdapter	= null;
		mArrayListFriendListItemEx	= null;

		mRelativeLayoutNotList				= null;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayoutInflater			= inflater;
		mViewGroup				= container;

		// 초기화를 진행한다
		initialize();

		// 친구목록 정보를 요청한다
		getFriendList();

		// Inflate the layout for this fragment
		return mView;
	}


	/**
	 * 초기화를 진행한다
	 */
	private void initialize() {
		if (mView == null) {
			// The false argument inflates without attaching, because the fragment manager attaches
			// the view returned from onCreateView.
			mView			= mLayoutInflater.inflate(R.layout.fragment_friend_pass, mViewGroup, false);
		} else {
			// A reused view may still be attached to the old container, and returning a view that
			// already has a parent would fail when the fragment manager adds it again.
			ViewGroup		mViewParentGroup		= (ViewGroup)mView.getParent();
			if (mViewParentGroup != null) {
				mViewParentGroup.removeView(mView);
			}
		}

		// The dialog, list and adapter are rebuilt on every call, so any rows from an earlier view
		// are dropped until getFriendList fills the new list.
		mExtraCustomDialog		= new ExtraCustomDialog(getContext());
		mArrayListFriendListItemEx		= new ArrayList<FriendListResultItemEx>();
		// The adapter holds this same list object, so the code later changes the list in place
		// rather than replacing it.
		mExtraFriendListAdapter	= new ExtraFriendListAdapter(getContext(), R.layout.row_friend_list, mArrayListFriendListItemEx);
		mListViewFriendPass		= mView.findViewById(R.id.FragmentFriendPass_ListView_PasstList);
		mRelativeLayoutLoading	= mView.findViewById(R.id.FragmentFriendPass_ReleativeLayout_Loading);
		mRelativeLayoutNotList				= mView.findViewById(R.id.FragmentFriendAccept_ReleativeLayout_NotList);

		// 아답타를 설정한다
		mExtraFriendListAdapter.setOnFriendListListener(mOnFriendListListener);
		mExtraFriendListAdapter.setLayoutView(2);
		mListViewFriendPass.setOnItemClickListener(mOnItemClickListener);
		mListViewFriendPass.setAdapter(mExtraFriendListAdapter);

		mRelativeLayoutNotList.setVisibility(View.GONE);
		mRelativeLayoutLoading.setVisibility(View.GONE);
	}


	/**
	 * 친구의 프로필 정보를 표시한다
	 * @param nPosition
	 */
	private void showMemberProfile(int nPosition) {
		// Members marked as left get only a toast and no profile screen.
		if (mArrayListFriendListItemEx.get(nPosition).isLeave() == true) {
			Toast.makeText(getContext(), R.string.activity_member_profile_leave_msg, Toast.LENGTH_SHORT).show();
			return;
		}

		String			strMbId			= WebSession.getMbId(getContext());
		Intent			_Intent			= new Intent(getContext(), ActivityMemberProfile.class);

		// Each entry has a sender and a receiver, and the profile to open is the one that is not
		// the signed-in member. For example, if the session id equals the sender id, the
		// receiver's id is passed; in every other case the sender's id is passed.
		if (strMbId.equals(mArrayListFriendListItemEx.get(nPosition).getFrSendMbId()) == true) {
			_Intent.putExtra("mb_id", mArrayListFriendListItemEx.get(nPosition).getFrRecvMbId());
		} else {
			_Intent.putExtra("mb_id", mArrayListFriendListItemEx.get(nPosition).getFrSendMbId());
		}
		_Intent.putExtra("is_friend", mArrayListFriendListItemEx.get(nPosition).isFriend());
		_Intent.putExtra("is_leave", mArrayListFriendListItemEx.get(nPosition).isLeave());
		startActivity(_Intent);
		getActivity().overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}


	/**
	 * 대기중인 친구 삭제 여부를 확인한다
	 * @param nPosition
	 * @param nState
	 */
	private void showClearFriends(int nPosition, int nState) {
		// 확인 메시지를 만든다
		String			strMessage	= mArrayListFriendListItemEx.get(nPosition).getMbNick() + getContext().getString(R.string.fragment_friend_wait_clear_msg);
		// A dialog that is already on screen blocks a new one, so this request is dropped rather
		// than stacked.
		if (mExtraCustomDialog.isShowing() == false) {
			try {
				mExtraCustomDialog			= new ExtraCustomDialog(getContext());
				// Removal starts only from the confirm button. It first closes the dialog, then
				// passes the same position and state on to clearFirends.
				mExtraCustomDialog.setMessageText(strMessage).setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
					@Override
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						// 대기중인 친구 정보를 삭제한다
						clearFirends(nPosition, nState);
					}
				}).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
					@Override
					public void onNegative() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
					}
				}).show();
			} catch (Exception e) {
			}
		}// if ()
	}


	/**
	 * 대기중인 친구 정보를 삭제한다
	 * @param nPosition
	 * @param nState
	 */
	private void clearFirends(int nPosition, int nState) {
		RioJson				_RioJson			= new RioJson();
		WebScheduler		_WebScheduler		= new WebScheduler(getContext());
		// The entry id is turned into a string because every request value is sent as a string
		// pair.
		String				frId				= mArrayListFriendListItemEx.get(nPosition).getFrId() + "";

		// 요청할 값을 설정한다
		_RioJson.add(new RioJsonItemEx("mode", "friend_update"));
		_RioJson.add(new RioJsonItemEx("fr_id", frId));
		// Sends the same friend_update mode with the accept value "C" for this entry.
		_RioJson.add(new RioJsonItemEx("fr_accept", "C"));

		_WebScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			@Override
			public void onSuccess(int nCode, String rvBuffer) {
				// Both branches reload the list so that it matches the server. On failure the
				// error dialog is shown before the reload starts.
				if (nCode == 100) {
					// 친구목록 정보를 요청한다
					getFriendList();
				} else {
					// 오류 메시지를 출력한다
					showAppMessage(nCode);
					// 친구목록 정보를 요청한다
					getFriendList();
				}
			}

			@Override
			public void onStart() {
				mRelativeLayoutLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				mRelativeLayoutLoading.setVisibility(View.GONE);
			}
		});
		_WebScheduler.runScheduler("https://www.appserver.example/api/?", _RioJson);
	}


	/**
	 * ActivityImageZoom을 호출한다
	 * @param nCurPos
	 */
	private void showActivityImageZoomForProfile(int nCurPos) {
		String			mbPicture		= mArrayListFriendListItemEx.get(nCurPos).getMbPicture();
		// A null or empty picture name means there is no photo to zoom, so nothing opens.
		if (mbPicture == null || "".equals(mbPicture) == true) {
			return;
		}

		Intent			_Intent			= new Intent(getContext(), ActivityImageZoom.class);
		// The zoom screen gets a full address made from the profile image path plus the stored
		// file name.
		_Intent.putExtra("image_file", "https://www.appserver.example/data/profile/" + mbPicture);
		_Intent.putExtra("zoom_mode", 0);
		startActivity(_Intent);
		getActivity().overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}


	/**
	 * 친구목록 정보를 요청한다
	 */
	private void getFriendList() {
		RioJson				_RioJson			= new RioJson();
		WebScheduler		_WebScheduler		= new WebScheduler(getContext());

		// 요청할 값을 설정한다
		_RioJson.add(new RioJsonItemEx("mode", "friend"));
		_RioJson.add(new RioJsonItemEx("fr_accept", "P"));

		_WebScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			@Override
			public void onSuccess(int nCode, String rvBuffer) {
				// Only code 100 counts as success. Any other code shows its message and leaves the
				// current rows as they are.
				if (nCode == 100) {
					// 친구목록 정보를 출력한다
					responseFriendList(rvBuffer);
				} else {
					// 오류 메시지를 출력한다
					showAppMessage(nCode);
				}
			}

			@Override
			public void onStart() {
				mRelativeLayoutLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				mRelativeLayoutLoading.setVisibility(View.GONE);
			}
		});
		_WebScheduler.runScheduler("https://www.appserver.example/api/?", _RioJson);
	}


	/**
	 * 오류 코드에 해당하는 메시지를 출력한다
	 * @param nErrorCode
	 */
	private void showAppMessage(final int nErrorCode) {
		String			strErrorMessage			= SchedulerError.getError(getContext(), nErrorCode);
		// As in showClearFriends, an error that arrives while a dialog is showing is not
		// displayed.
		if (mExtraCustomDialog.isShowing() == false) {
			try {
				mExtraCustomDialog			= new ExtraCustomDialog(getContext());
				// setCancelFlag(false) is passed so that the only way out of the dialog is its
				// confirm button.
				mExtraCustomDialog.setCancelFlag(false).setMessageText(strErrorMessage).setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
					@Override
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						// For codes 111, 112 and 113, confirming ends the whole process. All other
						// codes only close the dialog.
						switch (nErrorCode) {
						case 111:
						case 112:
						case 113:
							// 앱을 종료한다
							int		nPid	= android.os.Process.myPid();
							android.os.Process.killProcess(nPid);
						}
					}
				}).show();
			} catch (Exception e) {
			}
		}// if ()
	}


	/**
	 * 친구목록 정보를 출력한다
	 * @param rvBuffer
	 */
	private void responseFriendList(String rvBuffer) {
		try {
			// 친구목록 정보를 객체에 설정한다
			mArrayListFriendListItemEx.clear();
			ArrayList<FriendListItemEx>			_ArrayListFriendListItemEx		= new ArrayList<FriendListItemEx>();
			int									nParse			= RioParser.getJsonObject(rvBuffer, _ArrayListFriendListItemEx, new TypeToken<List<FriendListItemEx>>(){});
			// A result of -1 means the response could not be parsed and shows the generic error
			// for code 0. A result of 0 leaves the list cleared, and setFriendList then refreshes
			// the adapter and shows the empty-list message.
			if (nParse == -1) {
				// 에러 메시지를 출력한다
				showAppMessage(0);
				setFriendList();
			} else if (nParse == 0) {
				setFriendList();
			} else if (nParse > 0) {
				// UTF8 디코드를 진행한다
				DecodeUTF8.decodeFriendList(_ArrayListFriendListItemEx.get(0).getResult());
				// 친구목록 정보를 설정한다
				if (_ArrayListFriendListItemEx.get(0).getResult().size() > 0) {
					mArrayListFriendListItemEx.addAll(_ArrayListFriendListItemEx.get(0).getResult());
				}
				// 친구목록 정보를 표시한다
				setFriendList();
			}
		} catch (Exception e) {
			// Any exception while parsing empties the list, refreshes it so the empty-list message
			// appears, and shows the error for code 0.
			mArrayListFriendListItemEx.clear();
			setFriendList();
			showAppMessage(0);
		}
	}


	/**
	 * 친구목록 정보를 표시한다
	 */
	private void setFriendList() {
		try {
			// 친구목록 개수를 읽어온다
			int			nTotalCount			= mArrayListFriendListItemEx.size();
			// When there are no entries, no header is added and the empty-list layout is made
			// visible instead.
			if(nTotalCount == 0){
				mRelativeLayoutNotList.setVisibility(View.VISIBLE);
			} else {
				// 친구목록 정보의 첫 정보를 해더 메시지를 설정한다
				FriendListResultItemEx	_FriendListResultItemEx	= new FriendListResultItemEx();
				_FriendListResultItemEx.setIsHeader(true);
				_FriendListResultItemEx.setCount(nTotalCount);
				mArrayListFriendListItemEx.add(0, _FriendListResultItemEx);
			}
		} catch (Exception e) {
		}

		// 아답타를 새로고침한다
		mExtraFriendListAdapter.notifyDataSetChanged();
	}


	/**
	 * 아답타의 이벤트 처리를 위한 함수
	 */
	private AdapterView.OnItemClickListener		mOnItemClickListener		= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The header row has no member behind it, so clicking it does nothing. Because the
			// header is part of the list, position maps straight to the list index.
			if (mArrayListFriendListItemEx.get(position).isHeader() == true) {
				return;
			}

			if (parent == mListViewFriendPass) {
				showMemberProfile(position);
			}
		}
	};


	/**
	 * 친구목록 ListView에서 선택한 이벤트를 위한 리스너 객체
	 */
	private ExtraFriendListAdapter.OnFriendListListener		mOnFriendListListener		= new ExtraFriendListAdapter.OnFriendListListener() {
		@Override
		public void onClick(View view, int nCurPos, int nState) {
			// State 0 opens the profile photo and state 3 asks to remove the entry. The adapter
			// may send other states, and those are ignored here.
			switch (nState) {
			case 0:
				// 친구 프로파일 사진을 감상한다
				showActivityImageZoomForProfile(nCurPos);
				break;
			case 3:
				// 대기 친구 삭제한다
				showClearFriends(nCurPos, nState);
				break;
			}
		}

		@Override
		public void onTouch(View view, MotionEvent event) {
		}
	};


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

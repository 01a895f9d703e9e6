/*
 * Shows the memos this member has received as a paged list, loaded from a web API and shown
 * through a list adapter. getMemoList asks for page mPage, and responseMemoList appends the rows,
 * advances mPage and locks paging once a page comes back short. The scroll listener fetches the
 * next page near the end of the list, while a refresh broadcast, a delete, or a removal reported
 * back by the memo form reset mPage to 1 and reload. mIsTaskRunning lets only one list request run
 * at a time. A row tap opens the memo form, a long press asks to delete, and the adapter's click
 * callback opens the member profile.
 */
package com.lorledex.cryingbebe.fregment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorledex.cryingbebe.ActivityMemberProfile;
import com.lorledex.cryingbebe.ActivityMemoRecvForm;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.adapter.ExtraMemoListAdapter;
import com.lorledex.cryingbebe.module.ExtraStaticBitmapDownloader;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.MemoListItemEx;
import com.lorledex.cryingbebe.scheduler.item.MemoListResultItemEx;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.google.gson.reflect.TypeToken;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs onAttach to run before onCreateView, because initialize builds the dialog, the adapter and
 * the footer inflater from hContext.
 */
public class FragmentMemoRecvBox extends Fragment
{
	private final String TAG = "FragmentMemoRecvBox";
	private final boolean DEBUG = false;
	
	private Context hContext = null;
	private View mView = null;
	private LayoutInflater mLayoutInflater = null;
	private ViewGroup mViewGroup = null;
	private ExtraCustomDialog mExtraCustomDialog = null;
    private ListView mListViewMemoListRecvBox = null;
    private ExtraMemoListAdapter mExtraMemoListAdapter = null;
    /**
     * The adapter is built on this same list, so clear, addAll and remove here, followed by
     * notifyDataSetChanged, are what change the visible rows; list positions from the listeners
     * index into it.
     */
    private ArrayList<MemoListResultItemEx> mArrayMemoListItemEx = null;
    private RelativeLayout mRelativeLayoutNotList = null;
    /**
     * Next page to request. When it is 1, the response replaces the list instead of adding to it,
     * and it is raised only after a non-empty page.
     */
    private int mPage = 1;
    /**
     * Starts as 0, which is SCROLL_STATE_IDLE, so the onScroll calls made while the list is first
     * laid out do not load more.
     */
    private int mCurrentListViewState;
    /**
     * True blocks paging. The scroll trigger and a short page set it, and a non-empty page clears
     * it.
     */
    private boolean mLockListView = false;
    private LayoutInflater mLayoutInflaterFooter = null;
    private LinearLayout mLinearLayoutFooterLayout = null;
    private RelativeLayout mRelativeLayoutLoading = null;
    private ImageView mImageViewFooterImage = null;
	
    private BroadcastReceiver mBroadcastReceiver = null;
    
    /**
     * Set by getMemoList and cleared in onFinish, so further list requests are dropped until the
     * current one ends.
     */
    private boolean mIsTaskRunning = false;

	/**
	 * Row opened in the memo form, or -1; onActivityResult uses it to remove that row or mark it
	 * read.
	 */
	private int mSelectIndex = -1;
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		this.mLayoutInflater = layoutInflater;
		this.mViewGroup = viewGroup;
		
		initialize();
		registerBroadcastReceiver();
		
		// A fresh list and mPage of 1 come from initialize, so this always loads the first page.
		getMemoList();
		
		return mView;
	}

	private void initialize()
	{
		// The inflated view is kept across onCreateView calls, and a reused one is detached from
		// its old parent first, since returning a view that still has a parent makes the framework
		// throw IllegalStateException.
		if(this.mView == null)
		{
			this.mView = this.mLayoutInflater.inflate(R.layout.fragment_memo_recv_box, this.mViewGroup, false);
		}
		else
		{
			ViewGroup parent = (ViewGroup) this.mView.getParent();   
			
			if(parent != null)
			{  
				parent.removeView(this.mView);  
			}     
		}
		
		mExtraCustomDialog = new ExtraCustomDialog(hContext);
		mPage = 1;
		// Each call starts from an empty list and a new adapter, so rows from a previous view are
		// dropped.
		mArrayMemoListItemEx = new ArrayList<MemoListResultItemEx>();
		mExtraMemoListAdapter = new ExtraMemoListAdapter(hContext, R.layout.row_memo_list, mArrayMemoListItemEx);
		
		mListViewMemoListRecvBox = (ListView) mView.findViewById(R.id.FragmentMemoRecvBox_ListView_RecvBox);
    	mRelativeLayoutNotList = (RelativeLayout) mView.findViewById(R.id.FragmentMemoRecvBox_ReleativeLayout_NotList);
    	mRelativeLayoutLoading = (RelativeLayout) mView.findViewById(R.id.FragmentMemoRecvBox_ReleativeLayout_Loading);
		mLayoutInflaterFooter = (LayoutInflater) hContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A reused ListView keeps its footer, so it is added only once, and it comes before
		// setAdapter below, which older Android versions require.
		if(mListViewMemoListRecvBox.getFooterViewsCount() == 0) mListViewMemoListRecvBox.addFooterView(mLayoutInflaterFooter.inflate(R.layout.footer_board_loading, null));
		
		mLinearLayoutFooterLayout = (LinearLayout) mView.findViewById(R.id.FooterBoardLoading_LinearLayout_FooterLayout);
		mImageViewFooterImage = (ImageView) mView.findViewById(R.id.FooterBoardLoading_ImageView);
		mImageViewFooterImage.setImageBitmap(ExtraStaticBitmapDownloader.getBitmapImage());
		
		mListViewMemoListRecvBox.setOnItemLongClickListener(mOnItemLongClickListener);
		mExtraMemoListAdapter.setOnMemoListListener(mOnMemoListListener);
		mListViewMemoListRecvBox.setOnScrollListener(mOnScrollListener);
        mListViewMemoListRecvBox.setOnItemClickListener(mOnItemClickListener);
		mListViewMemoListRecvBox.setAdapter(mExtraMemoListAdapter);
		
		// Both overlays start hidden; the request callbacks show the loading overlay, and an empty
		// first page shows the empty notice.
		mRelativeLayoutNotList.setVisibility(View.GONE);
    	mRelativeLayoutLoading.setVisibility(View.GONE);
	}

	private void registerBroadcastReceiver()
	{
		// Registered once per fragment instance, even when the view is created again, and
		// unregistered in onDestroy.
		if(mBroadcastReceiver != null) return ;
		
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				String action = intent.getAction();
				
				// clearNewMemo sends this same action, so the fragment also receives its own
				// broadcasts.
				if(action.equals("aco.cryingbebe.action.REFRESH"))
				{
					refreshItem(intent);
				}
			}
		};
		
		IntentFilter intentFilter = new IntentFilter();
		
		intentFilter.addAction("aco.cryingbebe.action.REFRESH");
		
		getContext().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void refreshItem(Intent intent)
	{
		// Reloads only while the stored unread count is positive. clearNewMemo sets it to 0 before
		// broadcasting, so the fragment's own broadcast does not start another reload.
		if(RioPreferences.readInteger(getContext(), "mn_count") > 0)
		{
			mPage = 1;
			mSelectIndex = -1;
			
			getMemoList();
		}
	}

	private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int nPosition, long id)
		{
			// The footer row's position equals the list size, so this check keeps the footer from
			// acting as a memo.
			if(adapterView == mListViewMemoListRecvBox && nPosition < mArrayMemoListItemEx.size())
			{
				showDeleteMemo(nPosition);
				
				return true;
			}
			
			return false;
		}
	};
	
	private void showDeleteMemo(final int nPosition)
	{
		((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50L);
		
		// The id is captured now so the confirm handler can find the row by id rather than by a
		// position that may have shifted.
		final String strMeID = mArrayMemoListItemEx.get(nPosition).getMeId() + "";

		// If a dialog is already showing, the request is ignored.
		if(!mExtraCustomDialog.isShowing())
		{
			try 
			{
				// The field is replaced, so the button handlers dismiss the dialog that is
				// actually shown.
				mExtraCustomDialog = new ExtraCustomDialog(hContext);
				mExtraCustomDialog.setMessageText(R.string.fragment_memo_recv_box_remove_moemo_msg)
							  	  .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
					@Override
					public void onPositive() 
					{
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						
						// The row is found again by its id, since a reload may have moved it.
						for(int i = 0; i < mArrayMemoListItemEx.size(); i++)
						{
							if(strMeID.equals(mArrayMemoListItemEx.get(i).getMeId() + ""))
							{
								deleteMemo(i);
								break;
							}
						}
					}
				}).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
					@Override
					public void onNegative() 
					{
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();

					}
				}).show();
			}
			catch(Exception e){}
		}
	}

	private void deleteMemo(int position)
	{
		RioJson rioJson = new RioJson();
    	WebScheduler webScheduler = new WebScheduler(getContext());
    	
		String memoId = "" + mArrayMemoListItemEx.get(position).getMeId();
		
		rioJson.add(new RioJsonItemEx("mode", "memo_delete"));
    	rioJson.add(new RioJsonItemEx("me_id", memoId));
    	
    	webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			
			@Override
			public void onSuccess(int resultCode, String result) 
			{
				// Only result code 100 takes the success path. The list is then reloaded from page
				// 1, not edited locally, and that reload is skipped if a list request is still
				// running.
				if(resultCode == 100)
		 		{
					mPage = 1;
					
					getMemoList();
		 		}
		 		else
		 		{
		 			// Any other code goes to the error dialog.
		 			showAppMessage(resultCode);
		 		}
			}
			
			@Override
			public void onStart() 
			{
				mRelativeLayoutLoading.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFinish() 
			{
				mRelativeLayoutLoading.setVisibility(View.GONE);
			}
		});
    	
    	webScheduler.runScheduler("https://www.memo-service.example/api/?", rioJson);
	}

	private void showAppMessage(final int nErrorCode)
	{
		// The message text is looked up from the code before the dialog is built.
		String errorMessage = SchedulerError.getError(getContext(), nErrorCode);
		
		if(!mExtraCustomDialog.isShowing())
		{
			try 
			{
				mExtraCustomDialog = new ExtraCustomDialog(hContext);
				mExtraCustomDialog.setCancelFlag(false).setMessageText(errorMessage).setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
					@Override
					public void onPositive() 
					{
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						
						// Confirming an error hides the footer and empties the backing list.
						mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
						mArrayMemoListItemEx.clear();
						
						// session/member errors end the app
						switch(nErrorCode)
				        {
					        case 111:
					        case 112:
					        case 113:
					        	
					        	// killProcess ends the whole app process at once, so nothing after
					        	// it runs.
					        	android.os.Process.killProcess(android.os.Process.myPid());
					        	
					        	break;
				        }
					}
				}).show();
			}
			catch(Exception e){}
		}
	}

	private void showActivityMemoForm(int nPosition)
	{
		Intent intent = new Intent(getContext(), ActivityMemoRecvForm.class);
		// Picks the other party: if the current member sent the memo, the receiver's id is used,
		// and otherwise the sender's. For example, a memo from member A to B, viewed by B, passes
		// A.
		String mbId = (WebSession.getMbId(getContext()).equals(mArrayMemoListItemEx.get(nPosition).getMeSendMbId()))? mArrayMemoListItemEx.get(nPosition).getMeRecvMbId(): mArrayMemoListItemEx.get(nPosition).getMeSendMbId();
		
		// Kept so onActivityResult can act on this row when the form closes.
		mSelectIndex = nPosition;
		
		intent.putExtra("mb_id", mbId);
		intent.putExtra("me_id", mArrayMemoListItemEx.get(nPosition).getMeId());
		intent.putExtra("mb_picture", mArrayMemoListItemEx.get(nPosition).getMbPicture());
		intent.putExtra("mb_nick", mArrayMemoListItemEx.get(nPosition).getMbNick());
		intent.putExtra("me_memo", mArrayMemoListItemEx.get(nPosition).getMeMemo());
		intent.putExtra("is_friend", mArrayMemoListItemEx.get(nPosition).isFriend());
		intent.putExtra("me_datetime", mArrayMemoListItemEx.get(nPosition).getMeSendDatetime());
		intent.putExtra("is_leave", mArrayMemoListItemEx.get(nPosition).isLeave());
		intent.putExtra("me_kind", "recv");
		
		// Request code 21 is the one onActivityResult checks. The transition slides the new screen
		// in from the right while this one stays in place.
		startActivityForResult(intent, 21);
	 	getActivity().overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}
	
    private ExtraMemoListAdapter.OnMemoListListener mOnMemoListListener = new ExtraMemoListAdapter.OnMemoListListener() {
		@Override
		public void onTouch(View view, MotionEvent motionEvent) {}

		@Override
		public void onClick(View view, int nPosition)
		{
			showMemberProfile(nPosition);
		}
	};
	
	private void showMemberProfile(int nPosition)
	{
		// Members who have left get a short toast instead of a profile screen.
		if(mArrayMemoListItemEx.get(nPosition).isLeave())
    	{
    		Toast.makeText(getContext(), R.string.activity_member_profile_leave_msg, Toast.LENGTH_SHORT).show();
    		
    		return ;
    	}
		
		Intent intent = new Intent(getContext(), ActivityMemberProfile.class);
		
		// Chosen the same way as in showActivityMemoForm: the member who is not the current one.
		String mbId = (WebSession.getMbId(getContext()).equals(mArrayMemoListItemEx.get(nPosition).getMeSendMbId()))? mArrayMemoListItemEx.get(nPosition).getMeRecvMbId(): mArrayMemoListItemEx.get(nPosition).getMeSendMbId();
		
		intent.putExtra("mb_id", mbId);
		intent.putExtra("is_friend", mArrayMemoListItemEx.get(nPosition).isFriend());
		intent.putExtra("is_leave", mArrayMemoListItemEx.get(nPosition).isLeave());
	 	
	 	startActivity(intent);
	 	
	 	getActivity().overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			mCurrentListViewState = scrollState;
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
		{
			// True once the last visible row reaches the total, which counts the footer. For
			// example, first 5 plus 6 visible reaches a total of 11.
			boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
			View v = (View) view.getChildAt(0);
	        
	        // Loads only while the list is not locked, is at its end, and is being scrolled. The
	        // lock is set at once so repeated onScroll calls do not queue more loads.
	        if(!mLockListView && loadMore && mCurrentListViewState != SCROLL_STATE_IDLE)
	        {
	        	mLinearLayoutFooterLayout.setVisibility(View.VISIBLE);
	        	mLockListView = true;
	        	
	        	// The fetch is posted to run 50 ms later on the main thread instead of inside the
	        	// scroll callback.
	        	new Handler().postDelayed(new Runnable() {
	        		@Override
					public void run() 
					{
	        			getMemoList();
					}
				}, 50);
	        }
		}
	};
	
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int nPosition, long id) 
		{
			if(adapterView == mListViewMemoListRecvBox && nPosition < mArrayMemoListItemEx.size())
			{
				showActivityMemoForm(nPosition);
			}
		}
	};

	private void getMemoList()
    {
    	// A dropped call changes neither mPage nor the paging lock.
    	if(mIsTaskRunning) return ;
    	
    	mIsTaskRunning = true;
    	
    	RioJson rioJson = new RioJson();
    	WebScheduler webScheduler = new WebScheduler(getContext());
    	
    	String page = "" + mPage;
    	
    	rioJson.add(new RioJsonItemEx("mode", "memo"));
    	rioJson.add(new RioJsonItemEx("me_kind", "recv"));
    	rioJson.add(new RioJsonItemEx("page", page));
    	
    	webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			@Override
			public void onSuccess(int resultCode, String result) 
			{
				// Only code 100 is parsed, and every other code goes to the error dialog.
				if(resultCode == 100)
		 		{
					responseMemoList(result);
		 		}
		 		else
		 		{
		 			showAppMessage(resultCode);
		 		}
			}
			
			@Override
			public void onStart() 
			{
				mRelativeLayoutLoading.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFinish() 
			{
				mRelativeLayoutLoading.setVisibility(View.GONE);
				
				// Cleared here rather than in onSuccess, so the guard also lifts when no success
				// callback arrives.
				mIsTaskRunning = false;
			}
    	});
    	
    	webScheduler.runScheduler("https://www.memo-service.example/api/?", rioJson);
    }

	private void responseMemoList(String result)
	{
		try
    	{
			// A first-page response replaces the rows instead of adding to them.
			if(mPage == 1) mArrayMemoListItemEx.clear();
			
			ArrayList<MemoListItemEx> arrayListMeomoList = new ArrayList<MemoListItemEx>();
			// RioParser fills the list and returns a count. -1 is reported through the error
			// dialog with code 0, and 0 falls to the empty branch.
			int listCount = RioParser.getJsonObject(result, arrayListMeomoList, new TypeToken<List<MemoListItemEx>>(){});
			
			if(listCount == -1)
			{
				showAppMessage(0);
			}
			else if(listCount > 0)
			{
				// The result rows are decoded in place before they are added to the list.
				DecodeUTF8.decodeMemoList(arrayListMeomoList.get(0).getResult());
				
				if(arrayListMeomoList.get(0).getResult().size() > 0)
				{
					mArrayMemoListItemEx.addAll(arrayListMeomoList.get(0).getResult());
					mRelativeLayoutNotList.setVisibility(View.GONE);
		        	mLockListView = false;
		        	
		        	int nPageRows = RioPreferences.readInteger(getContext(), "page_rows");
		        	
		        	// a short page means there is nothing more to load
		        	if(arrayListMeomoList.get(0).getResult().size() < nPageRows)
		        	{
		        		mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
		        		mLockListView = true;
		        	}
		        	
		        	// Raised only after a non-empty page. An empty later page leaves both mPage
		        	// and the lock set by the scroll listener unchanged, so paging stops there.
		        	mPage++;
		        	
		        	// Each non-empty page clears the stored unread count and broadcasts the
		        	// refresh action.
		        	clearNewMemo();
				}
			}
			else
			{
				if(mPage == 1)
				{
					mArrayMemoListItemEx.clear();
					
					mRelativeLayoutNotList.setVisibility(View.VISIBLE);
				}
			}
			
			// The footer is hidden after every response that parses without an exception.
			mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
    	}
    	catch(Exception e)
    	{
    	}
		
    	// Runs even after a caught exception, so the adapter always matches the list.
    	mExtraMemoListAdapter.notifyDataSetChanged();
	}

	private void clearNewMemo()
    {
    	Intent intent = new Intent("aco.cryingbebe.action.REFRESH");
    	
    	// Saved before the broadcast so the receiver in refreshItem reads 0 and skips a reload.
    	RioPreferences.saveInteger(getContext(), "mn_count", 0);
    	
    	getContext().sendBroadcast(intent);
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
		if(requestCode == 21)
		{
			// the memo was removed in the form screen
			if(resultCode == 9)
			{
				// If the opened row still exists it is removed locally, and otherwise the whole
				// list is reloaded from page 1.
				if(mSelectIndex >= 0 && mSelectIndex < mArrayMemoListItemEx.size())
				{
					mArrayMemoListItemEx.remove(mSelectIndex);
					
					mSelectIndex = -1;
				}
				else
				{
					mPage = 1;
					
					getMemoList();
				}
			}
			
			// After a local removal mSelectIndex is -1, so this marks a row read only when the
			// form closed another way. For example, opening row 3 and going back marks row 3 read.
			if(mSelectIndex >= 0 && mSelectIndex < mArrayMemoListItemEx.size()) mArrayMemoListItemEx.get(mSelectIndex).setIsRead(true);
			
			mExtraMemoListAdapter.notifyDataSetChanged();
		}
		
    	super.onActivityResult(requestCode, resultCode, intent);
    }
	
    @Override
    public void onDestroy() 
    {
    	// getContext is still available here, so the receiver is unregistered from the same
    	// context it was registered with.
    	if(mBroadcastReceiver != null) getContext().unregisterReceiver(mBroadcastReceiver);
    	
    	super.onDestroy();
    }
    
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// This is the context initialize relies on.
		this.hContext = activity;
	}
}

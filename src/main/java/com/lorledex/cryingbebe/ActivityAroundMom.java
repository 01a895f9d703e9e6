/*
 * Shows a paged list of nearby member profiles fetched from a web API, with a sliding quick menu
 * and a floating action button. onCreate builds the views, adapter and menu; the first time the
 * window gains focus, getAroundMomList requests page 1, and the scroll listener requests later
 * pages when the end of the list is reached. mIsTaskRunning keeps a single request in flight,
 * mLockListView blocks further paging until a reply arrives or a short page marks the end, and
 * mPage advances only after a non-empty page is added. Tapping a row opens that member's profile
 * for a result, and result code 15 removes the row from the list.
 */
package com.lorledex.cryingbebe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.adapter.ExtraAroundMomListAdapter;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.module.ExtraStaticBitmapDownloader;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.AroundMomItemEx;
import com.lorledex.cryingbebe.scheduler.item.MemberProfileResultItemEx;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.widget.RioProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 주변 맘
 */
public class ActivityAroundMom extends FragmentActivity {

	private final String TAG = "ActivityAroundMom";
	private final boolean DEBUG = false;
	
	private ExtraCustomDialog mExtraCustomDialog = null;
	
	private ListView mListViewAroundMom = null;
	
	private ExtraAroundMomListAdapter mExtraAroundMomListAdapter = null;
	/**
	 * Same list instance the adapter is built with, so items added or removed here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<MemberProfileResultItemEx> mAroundMomItemEx = null;

	private RelativeLayout mRelativeLayoutNotList = null;
	
	/**
	 * One-based number of the next page to request; while it is 1, a reply replaces the list
	 * instead of appending and is also written to the cache file.
	 */
	private int mPage = 1;
	
	/**
	 * Blocks scroll-triggered loads: set when a load is triggered, cleared when a non-empty page
	 * arrives or a request ends without a list reply, and set again when a page shorter than
	 * page_rows marks the end.
	 */
	private boolean mLockListView = false;
	/**
	 * Last state reported by onScrollStateChanged; loads start only while the list is not idle, so
	 * an onScroll caused by layout alone does not page.
	 */
	private int mCurrentListViewState;
	
	private LayoutInflater mLayoutInflater = null;	
	
	private LinearLayout mLinearLayoutFooterLayout = null;
	private ImageView mImageViewFooterImage = null;
	
	/**
	 * Set while a request is running so getAroundMomList never starts a second one; cleared in
	 * onFinish.
	 */
	private boolean mIsTaskRunning = false;
	/**
	 * Makes the first gain of window focus load page 1 once; later focus changes, such as coming
	 * back from a profile, do not reload.
	 */
	private boolean mIsFirst = true;
	
	private SlidingMenu mSlidingMenu = null;
	private ExtraActionButton mActionButton = null;
	
	private RioFileIO mRioFileIO = null;
	private RioProgressDialog mRioProgressDialog = null;	
	
	/**
	 * Row index whose profile was opened, read by deleteItemEx when the profile returns; -1 until
	 * a profile is opened.
	 */
	private int mViewPostion = -1;

	//***********************************************************************************//
	
	public ActivityAroundMom()
	{
		mExtraCustomDialog = null;		
		mListViewAroundMom = null;
		mExtraAroundMomListAdapter = null;
		mAroundMomItemEx = null;
		mRelativeLayoutNotList = null;		
		mPage = 1;		
		mLockListView = false;	
		mLayoutInflater = null;
		mLinearLayoutFooterLayout = null;
		mImageViewFooterImage = null;
		mIsTaskRunning = false;
		mIsFirst = true;
		mSlidingMenu = null;
		mActionButton = null;
		mRioFileIO = null;		
		mRioProgressDialog = null;
	}	
	
	//***********************************************************************************//
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Passing null instead of savedInstanceState means no saved state is restored, so the list
		// is always rebuilt from the server.
		super.onCreate(null);
		setContentView(R.layout.activity_around_mom);
		
		setScreenOrientationPortrait();
		initialize();
		// createActionButton must run before createQuickMenu, which hands the new sliding menu to
		// mActionButton.
		createActionButton();
		createQuickMenu();
	}
	
	//***********************************************************************************//
	
	private void setScreenOrientationPortrait()
	{
		// An IllegalStateException from the orientation request is swallowed so creation
		// continues.
		try	{ setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
		catch (IllegalStateException e) {}
	}

	private void initialize()
	{
		mExtraCustomDialog = new ExtraCustomDialog(this);
		mAroundMomItemEx = new ArrayList<MemberProfileResultItemEx>();		
		mRioFileIO = new RioFileIO(this);
		mExtraAroundMomListAdapter = new ExtraAroundMomListAdapter(this, R.layout.row_around_mom_list, mAroundMomItemEx);		
		mRioProgressDialog = new RioProgressDialog(this);

		mListViewAroundMom = (ListView)findViewById(R.id.ActivityAroundMom_ListView_MomList);	
		mRelativeLayoutNotList = (RelativeLayout)findViewById(R.id.ActivityAroundMom_ReleativeLayout_NotList);	

		mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		final View viewAroundMomListFooter = mLayoutInflater.inflate(R.layout.footer_board_loading, null);
		
		// The footer is added before setAdapter; on older platforms addFooterView after setAdapter
		// throws.
		mListViewAroundMom.addFooterView(viewAroundMomListFooter);
		
		mLinearLayoutFooterLayout = (LinearLayout)findViewById(R.id.FooterBoardLoading_LinearLayout_FooterLayout);		
		mImageViewFooterImage = (ImageView)findViewById(R.id.FooterBoardLoading_ImageView);
		mImageViewFooterImage.setImageBitmap(ExtraStaticBitmapDownloader.getBitmapImage());
		
		mExtraAroundMomListAdapter.setOnAroundMomListListener(mOnAroundMomListListener);
		mListViewAroundMom.setOnScrollListener(mOnScrollListener);
		mListViewAroundMom.setOnItemClickListener(mOnItemClickListener);				
		mListViewAroundMom.setAdapter(mExtraAroundMomListAdapter);

		mRioProgressDialog.setCancelable(false);
		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
		
		mRelativeLayoutNotList.setVisibility(View.GONE);	
		// INVISIBLE rather than GONE keeps the footer's space, so showing it while paging does not
		// shift the rows.
		mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
	}
	
	private void createActionButton()
	{
		// The button is a 45 dp square converted to pixels for this screen.
		final int FLOATING_BUTTON_SIZE = (int)RioDisplay.convertDpToPixel(this, 45.0f);
		
		mActionButton = new ExtraActionButton(this);		
		mActionButton.setActivity(this);		
		mActionButton.setButtionImageResource(R.drawable.btn_action);
		mActionButton.setButtonWidth(FLOATING_BUTTON_SIZE);
		mActionButton.setButtonHeight(FLOATING_BUTTON_SIZE);
		mActionButton.initialize();
	}
	
	private void createQuickMenu()
	{
		mSlidingMenu = new SlidingMenu(this);
		
		mActionButton.setSlidingMenu(mSlidingMenu);
		
		// Holds the screen width in dp; for example, a 360 dp wide screen gives 360.
		final float FLOAT_DENSITY = RioDisplay.convertPixelToDp(this, RioDisplay.getDisplayWidth(this));
		
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidth((int)RioDisplay.convertDpToPixel(this, 15.0f));
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// Swipes open the menu only when they start within width / 1.5 of the edge, e.g. 240 dp on
		// a 360 dp screen.
		mSlidingMenu.setTouchmodeMarginThreshold((int)RioDisplay.convertDpToPixel(this, (int)(FLOAT_DENSITY / 1.5f)));		
		// Offset is width minus 220 dp, so the menu panel is 220 dp wide; on a 360 dp screen the
		// offset is 140 dp.
		mSlidingMenu.setBehindOffset((int)RioDisplay.convertDpToPixel(this, (int)(FLOAT_DENSITY - 220.0f)));
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0.0f);
		// Wraps the content view set in onCreate, so it has to run after setContentView.
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		
		mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
		mSlidingMenu.setOnClosedListener(mOnClosedListener);

		mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
	}
	
	//***********************************************************************************//
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed()
	{
		// Back first closes an open menu and leaves the activity only when the menu is already
		// closed.
		if (mSlidingMenu.isMenuShowing())
			mSlidingMenu.showContent(true);
		else
			super.onBackPressed();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (hasFocus)
		{
			if (mIsFirst)
			{
				getAroundMomList();
				
				mIsFirst = false;
			}
		}
		
		super.onWindowFocusChanged(hasFocus);
	}	

	//***********************************************************************************//
	
	private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener()
	{
		@Override
		public void onOpened()
		{
			// Publishes the open menu through a shared static holder, which the closed listener
			// clears.
			ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
		}
	};
	
	private SlidingMenu.OnClosedListener mOnClosedListener = new SlidingMenu.OnClosedListener()
	{
		@Override
		public void onClosed()
		{
			ExtraSlidingMenu.setSlidingMenu(null);
		}
	};	
	
	private void showMemberProfile(int position)
	{
		// Rows for members who have left show a toast and open nothing.
		if (mAroundMomItemEx.get(position).isLeave())
		{
			Toast.makeText(getBaseContext(), R.string.activity_member_profile_leave_msg, Toast.LENGTH_SHORT).show();
			return;
		}		
		
		// A member whose id equals this literal opens no profile.
		if (!mAroundMomItemEx.get(position).getMbId().equals("poor!"))
		{
			Intent intentActivityMemberProfile = new Intent(this, ActivityMemberProfile.class);

			intentActivityMemberProfile.putExtra("mb_id",		mAroundMomItemEx.get(position).getMbId());
			intentActivityMemberProfile.putExtra("is_friend",	mAroundMomItemEx.get(position).isFriend());				
			intentActivityMemberProfile.putExtra("is_leave",	mAroundMomItemEx.get(position).isLeave());
			
			// Remembered so that a result code of 15 can remove this row.
			mViewPostion = position;
			
			// Request code 26 is matched in onActivityResult.
			startActivityForResult(intentActivityMemberProfile, 26);
			overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
		}
	}	
	
	//***********************************************************************************//
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 26:
			switch (resultCode)
			{
			// Result code 15 from the profile screen removes the remembered row; other codes leave
			// the list unchanged.
			case 15:
				deleteItemEx();
				break;
			}
			break;
		}		
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//***********************************************************************************//
	
	private void deleteItemEx()
	{
		// Bounds are checked against the current size because the list can be replaced while the
		// profile is open; -1 is rejected as well.
		if (0 <= mViewPostion && mViewPostion < mAroundMomItemEx.size())
		{
			mAroundMomItemEx.remove(mViewPostion);
			
			mExtraAroundMomListAdapter.notifyDataSetChanged();
		}
	}
	
	//***********************************************************************************//
	
	private void showActivityImageZoomForProfile(int position)
	{
		// Null or empty picture names open nothing; otherwise the name is appended to a fixed
		// profile image path.
		String strIamge = mAroundMomItemEx.get(position).getMbPicture();
		
		if (strIamge != null)
		{
			if (!"".equals(strIamge))
			{
				Intent intentActivityImageZoom = new Intent(this, ActivityImageZoom.class);				
				intentActivityImageZoom.putExtra("image_file", "https://www.service-host.example/data/profile/" + strIamge);
				intentActivityImageZoom.putExtra("zoom_mode", 0);
				startActivity(intentActivityImageZoom);
				overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
			}
		}
	}	

	//***********************************************************************************//		
	
	private ExtraAroundMomListAdapter.OnAroundMomListListener mOnAroundMomListListener = new ExtraAroundMomListAdapter.OnAroundMomListListener()
	{
		@Override
		public void onTouch(View v, MotionEvent event)
		{
			
		}

		@Override
		public void onClick(View v, int position)
		{
			showActivityImageZoomForProfile(position);
		}
	};

	//***********************************************************************************//
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The footer row has index equal to the item count, so this size check keeps footer
			// taps from opening a profile.
			if (parent == mListViewAroundMom && position < mAroundMomItemEx.size()) {
				showMemberProfile(position);
			}				
		}			
	};	
	
	//***********************************************************************************//
	
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// The footer is counted in totalItemCount: with 15 rows plus the footer, first 10 and
			// 6 visible give 16 >= 16, so the end has been reached.
			boolean isLastItem = ((firstVisibleItem + visibleItemCount) >= totalItemCount) ? true : false;
			
			@SuppressWarnings("unused")
			View v = view.getChildAt(0);			
			
			// Load the next page once the user scrolls to the end of the list
			if (!mLockListView && isLastItem && mCurrentListViewState != SCROLL_STATE_IDLE)
			{
				// The footer is shown and paging is locked before the delayed call, so the
				// onScroll calls during the 50 ms wait cannot queue more loads.
				mLinearLayoutFooterLayout.setVisibility(View.VISIBLE);
				
				mLockListView = true;
				
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						getAroundMomList();
					}							
				}, 50);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			mCurrentListViewState = scrollState;
		}	
	};
	
	//***********************************************************************************//
	
	private void getAroundMomList()
	{	
		// If a request is already running nothing new is sent, but the adapter is still refreshed.
		if (mIsTaskRunning == false)
		{
			mIsTaskRunning = true;
			
			final RioJson rioJson = new RioJson();
			final WebScheduler webScheduler = new WebScheduler(this);
			final String SERVER_URL = "https://www.service-host.example/api/?";		

			String pageNumber = "";
			pageNumber += mPage;
			
			rioJson.add(new RioJsonItemEx("mode", "around"));			
			rioJson.add(new RioJsonItemEx("page", pageNumber));			
			
			// A one-element array lets the anonymous listener set a flag; only a code 100 reply
			// sets it.
			final boolean[] isListResponse = { false };
			
			webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener()
			{
				@Override
				public void onSuccess(int nErrorCode, String strResult)
				{
					switch (nErrorCode)
					{
					case 100:
						isListResponse[0] = true;
						responseAroundMomList(strResult);				
						break;
					
					default:
						showAppMessage(nErrorCode);
						break;
					}			
				}

				@Override
				public void onStart() {
					mRioProgressDialog.show();
				}

				@Override
				public void onFinish() {
					mIsTaskRunning = false;
					// When no code 100 reply was handled, the footer is hidden and paging
					// unlocked, so the next scroll to the end retries the same page.
					if (!isListResponse[0]) {
						mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
						mLockListView = false;
					}
					hideProgressDialog();
				}
			});
			
			webScheduler.runScheduler(SERVER_URL, rioJson);		
		}
		
		mExtraAroundMomListAdapter.notifyDataSetChanged();
	}
	
	private void hideProgressDialog()
	{
		try
		{
			if (mRioProgressDialog != null)
			{
				mRioProgressDialog.dismiss();
				mRioProgressDialog.cancel();
			}						
		}
		catch (Exception e) {}
	}
	
	private void showAppMessage(final int nErrorCode) {
		// The dialog text comes from SchedulerError for this code.
		String errMsg = SchedulerError.getError(this, nErrorCode);
		
		// A new dialog is built only when none is showing, so repeated errors do not stack
		// dialogs.
		if (!mExtraCustomDialog.isShowing()) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setCancelFlag(false)
							      .setMessageText(errMsg)
							      .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {

								@Override
								public void onPositive() {
									mExtraCustomDialog.dismiss();
									mExtraCustomDialog.cancel();

									switch (nErrorCode) {
									// For codes 111 to 113, confirming sends the task to the back,
									// finishes the activity and kills the process.
									case 111: case 112: case 113:
										moveTaskToBack(true);
										finish();
										android.os.Process.killProcess(android.os.Process.myPid());
										break;
									}
								}
							      })
							      .show();
			} catch (Exception e) { }
		}
	}
	
	//***********************************************************************************//
	
	private void responseAroundMomList(final String strResult) {
		try {
			
			ArrayList<AroundMomItemEx> stResult = new ArrayList<AroundMomItemEx>();
			
			// RioParser fills stResult; -1 shows the code 0 message, a positive result is handled
			// as a page, and any other value hides the footer and clears the list.
			int nRet = RioParser.getJsonObject(strResult, stResult, new TypeToken<List<AroundMomItemEx>>(){}); 
			
			if (nRet == -1) {
				showAppMessage(0);
			} 
			else if (nRet > 0) {
				// Member fields are decoded in place before the items reach the shared list.
				DecodeUTF8.decodeMemberResult(stResult.get(0).getResult());
				
				if (stResult.get(0).getResult().size() > 0)	{
					if (mPage == 1) mAroundMomItemEx.clear();					
					mAroundMomItemEx.addAll(stResult.get(0).getResult());											
						
					mLockListView = false;
					
					// A page shorter than the page_rows preference is the last one; for example,
					// with page_rows 20 a reply of 7 items leaves paging locked.
					int nPageRows = RioPreferences.readInteger(this, "page_rows");
					
					if (stResult.get(0).getResult().size() < nPageRows) {
						mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
						mLockListView = true;
					}
					
					// Only the page 1 reply is cached, so the cache always holds the first page.
					if (mPage == 1) {
						setAroundMomListCache(strResult);
					}
					
					// mPage advances only on a non-empty page; an empty later page leaves the lock
					// that scrolling set, so paging stops.
					mPage++;
				} 
				else {
					if (mPage == 1) {
						mAroundMomItemEx.clear();
						
						// An empty first page shows the no-list layout.
						mRelativeLayoutNotList.setVisibility(View.VISIBLE);			
					}
				}
				mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
			} 
			else {
				mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);		
				mAroundMomItemEx.clear();
			}
		}
		catch (Exception e) {}			
		
		// Runs after both success and a swallowed exception, so the list view always reflects the
		// shared list.
		mExtraAroundMomListAdapter.notifyDataSetChanged();
	}
	
	//***********************************************************************************//
	
	private void getAroundMomListCache()
	{
		String strResult = mRioFileIO.readInternalFile("around_mom_list_board_json.cbb");
		
		if (strResult != null)
		{
			if (!"".equals(strResult))
			{
				int nRet;
				
				ArrayList<AroundMomItemEx> stResult = new ArrayList<AroundMomItemEx>();
				
				nRet = RioParser.getJsonObject(strResult, stResult, new TypeToken<List<AroundMomItemEx>>(){}); 
				
				if (nRet > 0)
				{
					DecodeUTF8.decodeMemberResult(stResult.get(0).getResult());
					
					if (stResult.get(0).getResult().size() > 0)					
					{
						mAroundMomItemEx.addAll(stResult.get(0).getResult());
						
						mExtraAroundMomListAdapter.notifyDataSetChanged();
					}					
				}
				else
				{					
					mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);		
					mAroundMomItemEx.clear();
				}
			}
		}
		
		getAroundMomList();
	}
	
	private void setAroundMomListCache(final String strResult)
	{
		// The raw reply text overwrites any earlier cached page.
		mRioFileIO.writeInternalFile(strResult, "around_mom_list_board_json.cbb");
	}	
	
	//***********************************************************************************//
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		// Recycles the window's view tree and asks for garbage collection before the superclass
		// teardown.
		RioRecycle.recursiveRecycle(this.getWindow().getDecorView());
		System.gc();
		
		super.onDestroy();
	}	

	//***********************************************************************************//
}

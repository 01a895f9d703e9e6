/*
 * Runs the app's main community screen: an expandable board menu, an auto-advancing banner strip,
 * bottom shortcut buttons and a left sliding quick menu. onCreate builds the views, routes any
 * push-notification code found in the launching intent to the matching screen, and re-registers
 * alarms stored in two local SQLite databases. The first time the window gains focus, the menu is
 * loaded from a cached JSON file and then refreshed from the server, and the banner list is
 * fetched. Other screens are started with request codes, and onActivityResult chains their results
 * into the write-post flow: select, then camera or album, then image effect, then write form. Push
 * fields, the board category and the current image path are kept in fields that several of these
 * steps read.
 */
package com.lorledex.cryingbebe;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.lorledex.cryingbebe.adapter.ExtraCommunityMenuListAdapter;
import com.lorledex.cryingbebe.adapter.ExtraRollingAdapter;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.item.ExtraGrowDiaryItemEx;
import com.lorledex.cryingbebe.module.ExtraAnimatedExpandableListView;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.module.ExtraStaticBitmapDownloader;
import com.lorledex.cryingbebe.receiver.ExtraAlarmReceiver;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebScheduler.OnWebSchedulerListener;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.CommunityMenuListItemEx;
import com.lorledex.cryingbebe.scheduler.item.RollingItemEx;
import com.lorledex.cryingbebe.service.CBTokenService;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog.OnNegativeClickListener;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog.OnNeutralClickListener;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog.OnPositiveClickListener;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioCalendar;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioWidget;
import com.belvevel.widget.RioProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**************************************************************************************************
 * 커뮤니티, (게시판 메뉴 리스트)
 **************************************************************************************************/
public class ActivityCommunity extends FragmentActivity {
	private final String TAG				= "ActivityCommunity";
	private final boolean DEBUG				= false;
	
	/** 객체 */
	private ExtraCustomDialog mExtraCustomDialog						= null;
	/**
	 * Nothing resets this adapter's data directly. Code in this class changes
	 * mCommunityMenuListItemEx's result and button lists in place and then calls
	 * notifyDataSetChanged on this adapter.
	 */
	private ExtraCommunityMenuListAdapter mExtraCommunityMenuListAdapter= null;
	/**
	 * Holds the menu groups (getResult) and the per-board write-button settings (getBtnSet). Both
	 * are filled first from the cache file and then from the server response.
	 */
	private CommunityMenuListItemEx mCommunityMenuListItemEx			= null;
    private ExtraAnimatedExpandableListView mListViewCommunityMenu;
    private LinearLayout mLinearLayoutMenu								= null;
    private ExtraDrawableButton mExtraDrawableButtonAnalysor			= null;
    private ExtraDrawableButton mExtraDrawableButtonInfantInformation	= null;
    private ExtraDrawableButton mExtraDrawableButtonGrowDiary			= null;
    private ExtraDrawableButton mExtraDrawableButtonSetting				= null;
    private ExtraDrawableButton mExtraDrawableButtonWriteSelect			= null;
    private RioProgressDialog mRioProgressDialog						= null;

    /** 변수 */
    private String mBoardCategory			= "";
    /**
     * True during the two-second window after the first back press. mHandler sets it back to
     * false.
     */
    private boolean mIsBackKey				= false;
    /**
     * getCommunityMenuList sends its request only while this is false. The request's onFinish
     * callback sets it to false.
     */
    private boolean mIsTaskRunning			= false;
    /**
     * Records where the image under edit came from, 1 for the camera and 2 for the album. When the
     * image effect screen is cancelled, this decides which source is reopened.
     */
    private int mPrevActivity;
    /**
     * Push code read from the launching intent. getBoardIndex resets it to -1 after dispatching,
     * so screens opened later receive -1 in their gcm_code extra.
     */
    private int mGCMCode;
    private int mGCMWrId;
    private int mGCMMeId;
    /**
     * Copy of the push code taken before it is reset. The review prompt is shown only when this is
     * -1, which is the default used when the intent carries no code.
     */
    private int mReviewNotGCM;
    private String mStrGCMBoard;
    /**
     * Image path carried through the write flow. It is set from camera, album or image-effect
     * results, is null for a text-only post, and is deleted from disk when the write form returns
     * it.
     */
    private String mStrImageFilePath;
    private RioFileIO mRioFileIO;
    
	/** 사이드 메뉴 */
	private SlidingMenu mSlidingMenu			= null;	
	private ExtraActionButton mActionButton 	= null;
	/**
	 * Makes the menu and banner loads in onWindowFocusChanged run only on the first focus gain.
	 */
	private boolean mIsFirst					 = true;
		
	/** 성장일기 / 게시판 알람 데이터베이스 */
	private ExtraDatabase mExtraDatabase		= null;
	/**
	 * Cursor over the grow-diary rows that are due now or later. It is valid only after
	 * openDatabase returns true.
	 */
	private Cursor mCursor 						= null;
	private ExtraDatabase mExtraDatabase1		= null;
	/**
	 * Cursor over all board-alarm rows. It is valid only after openBoardDatabase returns true.
	 */
	private Cursor mCursor1						= null;
	
	/** 게시판 버튼 변수 */
	private boolean mIsBtnText			= false;
	private String mStrBtnCaName		= "";
	private String mStrBtnText			= "";
	
	/** 롤링 */
	private ViewPager mViewPagerRolling							= null;
	/**
	 * Display width in pixels, set in setRollingViewSize and passed to the banner adapter. It
	 * stays at -1 until then.
	 */
	private int mRollingWidth									= -1;
	/**
	 * Page currently shown in the banner pager. Both swipes and the auto-advance tick update it.
	 */
	private int mRollingIndex									= 0;
	private ArrayList<BoardListContentItemEx> mArrayListRollingItemEx	= null;
	/**
	 * One layout per banner, used as page indicators. The current page gets 0xAA000000 and the
	 * others get 0x55000000.
	 */
	private ArrayList<LinearLayout> mArrayPageItemEx					= null;
	private ExtraRollingAdapter mExtraRollingAdapter					= null;	
	/**
	 * Counts the one-second ticks since the last page change. At 5 the banner advances.
	 */
	private int mTimerCount										= 0;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means no saved fragment state is restored.
		// The banner pages are rebuilt from the network on the next first focus.
		super.onCreate(null);
		setContentView(R.layout.activity_community);
		
		// The order matters. initialize must find the views first, createQuickMenu hands the
		// sliding menu to the action button made just before it, and getBoardIndex may start
		// another screen straight away.
		setScreenOrientationPortrait();
		createAdImage();
        initialize();
        createActionButton();
        createQuickMenu();
        showMainPopup();
        getBoardIndex();
        setTitleSize();
        setRollingViewSize();
        setAlarmManager();
        tokenService();
	}
	
	/**
	 * Any IllegalStateException from the orientation request is swallowed, so startup goes on in
	 * whatever orientation the system allows.
	 */
	private void setScreenOrientationPortrait() {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException methodError) {}
	}
	
    /**
     * Creates the helpers and looks up every view. It also wires the shared click, group, child
     * and page listeners, so it must run before any method that touches these fields.
     */
    private void initialize() {
    	mExtraCustomDialog					= new ExtraCustomDialog(this);
    	mRioFileIO							= new RioFileIO(this);
		mCommunityMenuListItemEx			= new CommunityMenuListItemEx();
		mRioProgressDialog					= new RioProgressDialog(this);
		
    	mArrayListRollingItemEx	= new ArrayList<BoardListContentItemEx>();
    	mArrayPageItemEx 			= new ArrayList<LinearLayout>();
		
		// Group rows and child rows use separate layouts, and the group list comes from
		// mCommunityMenuListItemEx, which is empty at this point.
		mExtraCommunityMenuListAdapter	= new ExtraCommunityMenuListAdapter(this, R.layout.row_community_menu_group_list, R.layout.row_community_menu_sub_list, mCommunityMenuListItemEx.getResult(), false);
		mListViewCommunityMenu			= (ExtraAnimatedExpandableListView) findViewById(R.id.ActivityCommunityMenuList_ListView);
		
        mLinearLayoutMenu						= (LinearLayout) findViewById(R.id.ActivityCommunity_LinearLayout_Menu);        		
    	mExtraDrawableButtonAnalysor			= (ExtraDrawableButton) findViewById(R.id.ActivityCommunity_ExtraDrawableButton_Analysor);
		mExtraDrawableButtonInfantInformation	= (ExtraDrawableButton) findViewById(R.id.ActivityCommunity_ExtraDrawableButton_InfantInfomation);
		mExtraDrawableButtonGrowDiary			= (ExtraDrawableButton) findViewById(R.id.ActivityCommunity_ExtraDrawableButton_GrowDiary);
        mExtraDrawableButtonSetting				= (ExtraDrawableButton) findViewById(R.id.ActivityCommunity_ExtraDrawableButton_Setting);
        mExtraDrawableButtonWriteSelect			= (ExtraDrawableButton) findViewById(R.id.ActivityCommunity_ExtraDrawableButton_WriteSelect);       
        mViewPagerRolling							= (ViewPager) findViewById(R.id.ActivityCommunity_ViewPager_Rolling);
        
        mExtraDrawableButtonAnalysor.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonInfantInformation.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonGrowDiary.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonSetting.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonWriteSelect.setOnClickListener(mOnClickListener);                
        
        // A null indicator hides the default expand arrow. Expanding is handled by
        // mOnGroupClickListener's animated calls instead.
        mListViewCommunityMenu.setGroupIndicator(null);
        mListViewCommunityMenu.setDrawingCacheEnabled(false);
        mListViewCommunityMenu.setAdapter(mExtraCommunityMenuListAdapter);
        mListViewCommunityMenu.setOnGroupClickListener(mOnGroupClickListener);
        mListViewCommunityMenu.setOnChildClickListener(mOnChildClickListener);
        mViewPagerRolling.setOnPageChangeListener(mOnPageChangeListener);
        // The progress dialog cannot be dismissed by the user. hideProgressDialog closes it when a
        // request finishes.
        mRioProgressDialog.setCancelable(false);
        mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);   
    }
    
	private void setRollingViewSize() {
		mRollingWidth								= RioDisplay.getDisplayWidth(this);
		// Keeps a 960:152 aspect ratio. For example, a 1080-pixel-wide display gives 1080 * 152 /
		// 960 = 171 pixels of height.
		int nRollingHeight							= (int) ((float) mRollingWidth * (float) 152 / (float) 960);
		
		RioWidget.setHeight(mViewPagerRolling, nRollingHeight);		
	}
	
	/**
	 * Stops any running instance of the token service before starting it again, so each launch of
	 * this screen begins a fresh start request.
	 */
	private void tokenService() {
		Intent intent	= new Intent(this, CBTokenService.class);
		
		stopService(intent);
		startService(intent);
	}
	
	// 광고 이미지 캐시
	private void createAdImage() {
		// Runs on a background thread so the download does not block onCreate.
		// ExtraStaticBitmapDownloader.recycleBitmap releases the cached image in onDestroy.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ExtraStaticBitmapDownloader.createImageFromURL(WebSession.toServerUrl(ActivityCommunity.this, "https://www.babycare-server.example/data/infantInformation_image/infant_information_05.jpg"));				
			}
		}).start();
	}
	
	/**
	 * Builds the floating action button as a 45 dp square. initialize is called last, after every
	 * setter has run.
	 */
	private void createActionButton() {
		int nSize 		= (int) RioDisplay.convertDpToPixel(this, 45);
		mActionButton	= new ExtraActionButton(this);
		
		mActionButton.setActivity(this);
		mActionButton.setButtionImageResource(R.drawable.btn_action);
		mActionButton.setButtonWidth(nSize);
		mActionButton.setButtonHeight(nSize);
		mActionButton.initialize();
	}
	
	private void createQuickMenu() {
		mSlidingMenu	= new SlidingMenu(this);
		// Display width in dp, used to size the touch margin and the menu panel.
		float nWidth	= RioDisplay.convertPixelToDp(this, RioDisplay.getDisplayWidth(this));
		
		mActionButton.setSlidingMenu(mSlidingMenu);
		
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(this, 15));
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// Sets the touch margin that opens the menu to two thirds of the screen width. On a 360 dp
		// wide screen, for example, that is 240 dp from the left edge.
		mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(this, (int) (nWidth / 1.5f)));
		// The behind offset is screen width minus 220 dp, which leaves the menu panel 220 dp wide.
		// On a 360 dp screen the offset is 140 dp.
		mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(this, (int) (nWidth - 220)));
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
		mSlidingMenu.setOnClosedListener(mOnClosedListener);
		mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
	}
	
	/**
	 * Requests the bottom banner list. Only a result code of 100 is handled, and it is ignored
	 * once the activity is destroyed, so a late response cannot touch views that are gone.
	 */
	private void getRolling() {
		RioJson rioJson							= new RioJson();
		WebScheduler webScheduler				= new WebScheduler(this);
		
		rioJson.add(new RioJsonItemEx("mode", "rolling_banner"));
		rioJson.add(new RioJsonItemEx("bo_table", "main_bottom_banner"));
		
		webScheduler.setOnWebSchedulerListener(new OnWebSchedulerListener() {
			@Override
			public void onStart() {}
			
			@Override
			public void onSuccess(int nErrorCode, String strJson) {
				if (nErrorCode == 100 && !isDestroyed()) {
					responstRolling(strJson);
				}
			}
			
			@Override
			public void onFinish() {}
		});
		
		webScheduler.runScheduler("https://www.babycare-server.example/api/?", rioJson);
	}
	
	/**
	 * Parses the banner response. A parser result of -1, an exception, a zero or negative result,
	 * or an empty list all hide the pager. A positive result with items keeps only posts that have
	 * a first attached file name and builds the pages from them.
	 */
	private void responstRolling(String strJson) {
		try {
			ArrayList<RollingItemEx> arrayList = new ArrayList<RollingItemEx>();
			int nResultCode					= RioParser.getJsonObject(strJson, arrayList, new TypeToken<List<RollingItemEx>>() {});
			
			if (nResultCode == -1) {
				mViewPagerRolling.setVisibility(View.GONE);
			} else if (nResultCode > 0) {
				int nSize	= arrayList.get(0).getResult().size();
				
				if (nSize > 0) {
					// Text fields are decoded in place on the parsed list before the filtering
					// loop copies items into mArrayListRollingItemEx.
					DecodeUTF8.decodeBoardListContent(arrayList.get(0).getResult());
					mArrayListRollingItemEx.clear();
					
					for (int nPos = 0; nPos < nSize; nPos++) {
						BoardListContentItemEx item	= arrayList.get(0).getResult().get(nPos);
						
						// 첨부 이미지가 있는 글만 롤링에 추가
						if (item.getWrFile() != null && item.getWrFile().size() > 0
								&& item.getWrFile().get(0).getBfFile() != null
								&& !"".equals(item.getWrFile().get(0).getBfFile())) {
							item.getWrFile().get(0).getBfWidth();
							item.getWrFile().get(0).getBfHeight();
							
							mArrayListRollingItemEx.add(item);
						}
					}
					
					// The pager is shown even when the filter kept no items. In that case
					// addRolling creates an adapter with zero pages.
					addRolling();
					mViewPagerRolling.setVisibility(View.VISIBLE);
					return;
				}
				
				mArrayListRollingItemEx.clear();
				mViewPagerRolling.setVisibility(View.GONE);
			} else {
				mArrayListRollingItemEx.clear();
				mViewPagerRolling.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			mViewPagerRolling.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Creates one indicator per banner with the first one highlighted, then builds the fragment
	 * adapter from the filtered list and the display width.
	 */
	private void addRolling() {
		int nSize	= mArrayListRollingItemEx.size();
		
		for (int nPos = 0; nPos < nSize; nPos++) {
			LinearLayout linearLayout = new LinearLayout(this);
			
			if (nPos == 0) {
				linearLayout.setBackgroundColor(0xAA000000);
			} else {
				linearLayout.setBackgroundColor(0x55000000);
			}
			
			mArrayPageItemEx.add(linearLayout);
		}
		
		mExtraRollingAdapter	= new ExtraRollingAdapter(getSupportFragmentManager(), mArrayListRollingItemEx, mRollingWidth, R.layout.fragment_rolling, R.id.FragmentRolling_ImageView_Image, false, this);
		
		mViewPagerRolling.setAdapter(mExtraRollingAdapter);
		// Starts the one-second tick chain that mRollingHandler handles. The first tick fires 100
		// ms after the adapter is set.
		mRollingHandler.sendEmptyMessageDelayed(0, 100);
	}
	
	/**
	 * Runs for both swipes and auto-advances. It moves the highlight to the new page and resets
	 * mTimerCount, so a manual swipe gives the user a full five seconds before the next automatic
	 * move.
	 */
	private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {				
		@Override
		public void onPageSelected(int nIndex) {
			mRollingIndex = nIndex;
			int nPageSize	= mArrayListRollingItemEx.size();
			
			for (int nPos = 0; nPos < nPageSize; nPos++) {
				if (nPos == nIndex) {
					mArrayPageItemEx.get(nPos).setBackgroundColor(0xAA000000);
				} else {					
					mArrayPageItemEx.get(nPos).setBackgroundColor(0x55000000);
				}
			}
	        
			mTimerCount	= 0;
		}				
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		
		@Override
		public void onPageScrollStateChanged(int state) {}
	};
	
    /**
     * Routes clicks by comparing view identity with the five bottom buttons.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick (View v) {
			if (v == mExtraDrawableButtonAnalysor) {				
				showActivityCryingBeBe();
			} else if (v == mExtraDrawableButtonInfantInformation) {
				showActivityInfantCareInformation();
			} else if (v == mExtraDrawableButtonGrowDiary) {
				showActivityGrowDiary();
	        } else if (v == mExtraDrawableButtonSetting) {
	        	showActivitySetting();	        	
	        } else if (v == mExtraDrawableButtonWriteSelect) {
	        	// Writing a post needs the regular_member_login preference to be true. Without it,
	        	// the user is offered the full login screen instead.
	        	if (RioPreferences.readBoolean(ActivityCommunity.this, "regular_member_login")){
	        		showActivityWriteSelect();
	        	}
	        	else {
	        		showRegularMemberLoginMessage();
	        	}
	        }
		}
	}; 	
	
    /**
     * Three groups open fixed board lists, and three more are looked up by name in
     * Config.ARRAY.BOARD_LIST. Any other group is expanded or collapsed with animation and returns
     * true so the list does not toggle it a second time. The handled cases return false, which
     * leaves the list's default group handling in place.
     */
    private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick (ExpandableListView listView, View v, int nGroupPos, long id) {
			String strBoTable	= mCommunityMenuListItemEx.getResult().get(nGroupPos).getBoTable();
			
			if ("new_contents_list".equals(strBoTable)) {
				showActivityBoardListNew();
			} else if ("best_contents_list".equals(strBoTable)) {
				showActivityBoardListBest();
			} else if ("same_age_list".equals(strBoTable)) {
				showActivityBoardListSamAge();
			} else if ("agonize_list".equals(strBoTable) || "food_recipe".equals(strBoTable) || "anonymity".equals(strBoTable)) {
				// When the stored mb_anonymity_use value equals this literal, the anonymity board
				// is not opened and the consent dialog appears instead.
				if ("anonymity".equals(strBoTable) && "9999-00-00 00:00:00".equals(RioPreferences.readString(ActivityCommunity.this, "mb_anonymity_use"))) {					
					showMbAnonymitUse();
				} else {
					// Linear search for the board's index in the configured list. If the name is
					// absent, nothing opens.
					int nPos = 0;
					int nSize = Config.ARRAY.BOARD_LIST.length;

					for (nPos = 0 ; nPos < nSize; nPos++) {
						if (Config.ARRAY.BOARD_LIST[nPos].equals(strBoTable)) {
							mBoardCategory	= "";												
							showActivityBoardList(nPos);
							break;
						}
					}
				}
			} else {
				if (mListViewCommunityMenu.isGroupExpanded(nGroupPos)) {
		            mListViewCommunityMenu.collapseGroupWithAnimation(nGroupPos);
		        } else {
		            mListViewCommunityMenu.expandGroupWithAnimation(nGroupPos);	            
		        }
				
		        return true;
			}
			
			return false;
		}
	};	
	
    /**
     * Child rows are routed by their group's table. Shopping and photobook groups map sub tables
     * to screens or boards. The insurance group opens single posts for event and experience and
     * boards otherwise. Blank or listed groups open the sub table's board. Any other group opens
     * its own board filtered by the child's name as category.
     */
    private ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick (ExpandableListView listView, View v, int nGroupPos, int nChildPos, long id) {
			String strBoTable	= mCommunityMenuListItemEx.getResult().get(nGroupPos).getBoTable();
						
			if ("shopping_group".equals(strBoTable)) {				
				String strSubBoTable	= mCommunityMenuListItemEx.getResult().get(nGroupPos).getSubBoTable().get(nChildPos);
				
				if ("shop_best_list".equals(strSubBoTable)) {
					showActivityShopBestList();
				} else if ("shop_new_list".equals(strSubBoTable)) {
					showActivityShopNewList();
				} else if ("shop_my_page".equals(strSubBoTable)) {
					showActivityShopMyBuyList();
				} else if ("shop_my_page".equals(strSubBoTable)) {
					showActivityShopMyBuyList();
				} else if("shop_photobook".equals(strSubBoTable)){
					showActivityPhotoBook();
				} else if ("photobook_notes".equals(strSubBoTable) || "qna".equals(strSubBoTable)) {
					int nPos = 0;
					int nSize = Config.ARRAY.BOARD_LIST.length;
					
					for(nPos = 0; nPos < nSize ; nPos++){
						if(Config.ARRAY.BOARD_LIST[nPos].equals(strSubBoTable)){
							mBoardCategory	= "";
							showActivityBoardList(nPos);
							break;
						}
					}
				}								
			} else if ("photobook_group".equals(strBoTable)){
				String strSubBoTable = mCommunityMenuListItemEx.getResult().get(nGroupPos).getSubBoTable().get(nChildPos);
				if ("shop_my_page".equals(strSubBoTable)){
					showActivityShopMyBuyList();
				} else if ("shop_photobook".equals(strSubBoTable)){
					showActivityPhotoBook();
				} else if("story_photobook".equals(strSubBoTable)){
					showActivityStoryPhotoBook();
				} else if ("photobook_notes".equals(strSubBoTable) || "qna".equals(strSubBoTable)) {
					int nPos = 0;
					int nSize = Config.ARRAY.BOARD_LIST.length;
					
					for(nPos = 0; nPos < nSize ; nPos++) {
						if(Config.ARRAY.BOARD_LIST[nPos].equals(strSubBoTable)){
							mBoardCategory	= "";
							showActivityBoardList(nPos);
							break;
						}
					}
				}
			} else if ("insurance_group".equals(strBoTable)){
				String strSubBoTable	= mCommunityMenuListItemEx.getResult().get(nGroupPos).getSubBoTable().get(nChildPos);
				String strBoCategory	= "";
								
				// Only the advice sub table gets a category. Every other insurance sub board opens
				// with an empty category.
				if (strSubBoTable.equals("advice")) {
					strBoCategory = "보험상담";
				}
								
				// For event and experience the child's sub wr_id picks one post.
				// showActivityBoardView parses it with Integer.parseInt, which throws if it is not
				// numeric.
				if (strSubBoTable.equals("event") || strSubBoTable.equals("experience")) {
					String strSubWrId	= mCommunityMenuListItemEx.getResult().get(nGroupPos).getSubWrId().get(nChildPos);
					int nPos = 0;
					int nSize = Config.ARRAY.BOARD_LIST.length;
					
					for(nPos = 0; nPos < nSize ; nPos++) {
						if(Config.ARRAY.BOARD_LIST[nPos].equals(strSubBoTable)){							
							showActivityBoardView(strSubBoTable, nPos, strSubWrId);
							break;
						}
					}
				} else {					
					int nPos = 0;
					int nSize = Config.ARRAY.BOARD_LIST.length;
					
					for(nPos = 0; nPos < nSize ; nPos++){
						if(Config.ARRAY.BOARD_LIST[nPos].equals(strSubBoTable)){
							mBoardCategory	= strBoCategory;
							showActivityBoardList(nPos);
							break;
						}
					}
				}
			} else if (strBoTable == null || " ".equals(strBoTable) || "".equals(strBoTable) 
					|| strBoTable.equals("event_group") || strBoTable.equals("affiliates_group") 
					|| strBoTable.equals("fair_mom_class_group")) {
				int nPos = 0;
				int nSize = 0;
				String strSubBoTable = mCommunityMenuListItemEx.getResult().get(nGroupPos).getSubBoTable().get(nChildPos);
				nSize	= Config.ARRAY.BOARD_LIST.length;
				
				for (nPos = 0 ; nPos < nSize; nPos++) {
					if (Config.ARRAY.BOARD_LIST[nPos].equals(strSubBoTable)) {
						mBoardCategory	= "";
						showActivityBoardList(nPos);
						break;
					}
				}
			} else {
				int nPos = 0;
				int nSize = 0;
				
				String strSubName = mCommunityMenuListItemEx.getResult().get(nGroupPos).getSubName().get(nChildPos);
				nSize	= Config.ARRAY.BOARD_LIST.length;
				
				for (nPos = 0 ; nPos < nSize; nPos++) {
					if (Config.ARRAY.BOARD_LIST[nPos].equals(strBoTable)) {
						mBoardCategory	= strSubName;
						showActivityBoardList(nPos);
						break;
					}
				}
			}
			
			return false;
		}
	};
	
	/**
	 * Each message with what == 0 is one tick. On the fifth tick the pager moves to the next page
	 * and wraps from the last page to the first. With three banners and index 2, for example, the
	 * index becomes -1 and setCurrentItem(0) is called.
	 */
	private Handler mRollingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized(msg) {
				if (msg.what == 0) {
					mTimerCount++;
										
					if (mTimerCount == 5) {
						if (mRollingIndex + 1 == mArrayListRollingItemEx.size()) {
							mRollingIndex = -1;
						}
						
						mViewPagerRolling.setCurrentItem(mRollingIndex + 1, true);
						mTimerCount	= 0;
					}
					
					// Reposts itself every second until onDestroy removes the pending messages;
					// each addRolling call starts one more chain of these posts.
					mRollingHandler.sendEmptyMessageDelayed(0, 1000);
				}
            }
		}		
	};
	
	/**
	 * Publishes the sliding menu through ExtraSlidingMenu while it is open and clears it when it
	 * closes, so code outside this class can reach the open menu.
	 */
	private OnOpenedListener mOnOpenedListener = new OnOpenedListener() {
		@Override
		public void onOpened() {
			ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
		}					
	};
	
	private OnClosedListener mOnClosedListener = new OnClosedListener() {
		@Override
		public void onClosed() {
			ExtraSlidingMenu.setSlidingMenu(null);
		}					
	};	
	
    /**
     * Fires two seconds after the first back press and ends the double-press window.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized(msg) {
				if (msg.what == 0) {
					mIsBackKey = false;
				}				
            }
		}		
	};
	
	/**
	 * Back first closes an open sliding menu. Otherwise the first press shows a toast and arms a
	 * two-second window, and a second press inside it moves the task back, finishes and kills the
	 * process.
	 */
	@Override
	public void onBackPressed() {
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			if (mIsBackKey == false) {
				Toast.makeText(getBaseContext(), R.string.back_finish, Toast.LENGTH_SHORT).show();
				mIsBackKey = true;
				mHandler.sendEmptyMessageDelayed(0, (2 * 1000));
			} else {
				moveTaskToBack(true);
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				super.onBackPressed();
			}
		}
	}
	
	/**
	 * Handles the launching intent. bo_index defaults to 0, and -1 asks the activity to finish.
	 * finish only schedules the close, so the push dispatch below still runs.
	 */
	private void getBoardIndex() {
        Intent intent	= getIntent();
        int nPos		= intent.getIntExtra("bo_index", 0);
        
        if (nPos == -1) {
            finish();
        }
        
    	mGCMCode	= intent.getIntExtra("gcm_code", -1);
		mStrGCMBoard	= intent.getStringExtra("bo_table");
		mGCMWrId		= intent.getIntExtra("wr_id", -1);
		mGCMMeId		= intent.getIntExtra("me_id", -1);        	
    	
    	// Push codes map to screens: 2 settings, 3 shop link, 4 and 5 the board at bo_index, 6
    	// friends, 7 memo, 8 friends for sending a memo. These run before mGCMCode is reset, so
    	// the intents they build still carry the code.
    	switch (mGCMCode) {
    		case 2:
    			showActivitySetting();
    			break;
    		case 3:
				String strShopUrl	= intent.getStringExtra("shop_url");
				
				showActivityLinkView(strShopUrl);        			        			
    			break;
    		case 4:
    		case 5:
    			mBoardCategory	= "";
	        	showActivityBoardList(nPos);
    			break;
    		case 6:
    			showActivityFriend(false);
    			break;
    		case 7:
    			showActivityMemo();
    			break;
    		case 8:
    			showActivityFriend(true);
    			break;
    	}
    	        	
		// Keeps the received code for the review check, then clears the field so later navigation
		// does not resend it.
		mReviewNotGCM	= mGCMCode;
		mGCMCode		= -1;
	}
	
	/**
	 * The gcm_code extra is added only for the plain friends screen (code 6). The memo-send case
	 * (code 8) omits it.
	 */
	private void showActivityFriend(boolean boIsMemoSend) {
		Intent nextIntent = new Intent(this, ActivityFriend.class);
		
		if (boIsMemoSend == false) {
			nextIntent.putExtra("gcm_code", mGCMCode);
		}
		
		startActivity(nextIntent);
	}
	
	/**
	 * Passes the push code and the memo id from the push so the memo screen can locate the
	 * message.
	 */
	private void showActivityMemo() {
		Intent nextIntent = new Intent(this, ActivityMemo.class);
		
		nextIntent.putExtra("gcm_code", mGCMCode);
		nextIntent.putExtra("me_id", mGCMMeId);
		
		startActivity(nextIntent);
	}
	
	/**
	 * Shows the anonymity consent dialog only when no other dialog is up. A new dialog object
	 * replaces the old one each time.
	 */
	private void showMbAnonymitUse() {
		if (mExtraCustomDialog.isShowing() == false){
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				
				mExtraCustomDialog
					 .setTitleText(R.string.board_anonymity_see_msg)
					 .setMessageText(R.string.board_anonymity_see_str_msg)
					 .setOnPositiveClickListener(R.string.confirm, new OnPositiveClickListener() {							
					 	@Override
					 	public void onPositive() {
						 	mExtraCustomDialog.dismiss();
						 	mExtraCustomDialog.cancel();
						 	
						 	// The preference is updated before the server call, so the board opens
						 	// at once whatever the server replies. AnonymityUse reports only
						 	// non-100 results.
						 	RioPreferences.saveString(ActivityCommunity.this, "mb_anonymity_use", "0000-00-00 00:00:00");
	
						 	AnonymityUse("0000-00-00 00:00:00");
						 	
						 	int nPos		= 0;
							int nSize		= Config.ARRAY.BOARD_LIST.length;
	
							for (nPos = 0 ; nPos < nSize; nPos++) {
								if (Config.ARRAY.BOARD_LIST[nPos].equals("anonymity")) {
									mBoardCategory	= "";												
									showActivityBoardList(nPos);
									break;
								}
							}
					 	}
				 	})
				 	.setOnNegativeClickListener(R.string.cancel, new OnNegativeClickListener() {
					 	@Override
						public void onNegative() {
							mExtraCustomDialog.dismiss();
							mExtraCustomDialog.cancel();
						}
				 	})
				 	.show();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Sends the anonymity choice to the server and shows the progress dialog for the request's
	 * duration. Any code other than 100 is shown through showAppMessage.
	 */
	private void AnonymityUse(String strAnonymity) {
		RioJson rioJson							= new RioJson();
		WebScheduler webScheduler				= new WebScheduler(this);
		
		rioJson.add(new RioJsonItemEx("mode", "mb_anonymity_use"));
		rioJson.add(new RioJsonItemEx("mb_anonymity_use", strAnonymity));
				
		webScheduler.setOnWebSchedulerListener(new OnWebSchedulerListener() {			
			@Override
			public void onSuccess(int nErrorCode, String strJson) {
				switch (nErrorCode) {
					case 100:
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
				hideProgressDialog();
			}
		});
		
		webScheduler.runScheduler("https://www.babycare-server.example/api/?", rioJson);
	}
	
	/**
	 * Exceptions are swallowed, so a dialog that is already gone does not crash the request
	 * callback.
	 */
	private void hideProgressDialog() {
		try {
			if (mRioProgressDialog != null) {
				mRioProgressDialog.dismiss();
				mRioProgressDialog.cancel();
			}				
		} catch (Exception e) {}
	}
	
	/**
	 * bo_name receives the BOARD_LIST entry at nIndex. Every caller picks nIndex by matching that
	 * entry to strBoTable, so it equals strBoTable.
	 */
	private void showActivityBoardView(String strBoTable, int nIndex, String strWrId) {
		Intent nextIntent = new Intent(this, ActivityBoardView.class);
		
		nextIntent.putExtra("bo_table", strBoTable);
		nextIntent.putExtra("bo_name", Config.ARRAY.BOARD_LIST[nIndex]);
		nextIntent.putExtra("wr_id", Integer.parseInt(strWrId));
		
		startActivityForResult(nextIntent, 15);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}

	/**
	 * The normal and story photobooks share one intro screen and differ only in the photobook_type
	 * extra.
	 */
	private void showActivityPhotoBook() {
		Intent nextIntent = new Intent(this, ActivityPhotoBookIntro.class);
		
		nextIntent.putExtra("photobook_type", "normal_photobook");
		
		startActivity(nextIntent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}
	
	private void showActivityStoryPhotoBook() {
		Intent nextIntent = new Intent(this, ActivityPhotoBookIntro.class);
		
		nextIntent.putExtra("photobook_type", "story_photobook");
		
		startActivity(nextIntent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}
	
	/**
	 * Offers a full login when posting is blocked. Only the positive button moves on to
	 * ActivityLogin.
	 */
	private void showRegularMemberLoginMessage() {
        if (mExtraCustomDialog.isShowing() == false) {
        	try {
    			mExtraCustomDialog = new ExtraCustomDialog(this);
    			
    			mExtraCustomDialog
    				 .setTitleText(R.string.regular_member_login_title)
    				 .setMessageText(R.string.regular_member_login_requestion)
    				 .setOnPositiveClickListener(R.string.login_regathering, new OnPositiveClickListener() {							
    					 @Override
    					 public void onPositive() {
							 mExtraCustomDialog.dismiss();
							 mExtraCustomDialog.cancel();     
							 
							 showActivityLoginNotEasy();
    					 }
    				 })
    				 .setOnNegativeClickListener(R.string.next, new OnNegativeClickListener() {
    					 @Override
    					 public void onNegative() {
							 mExtraCustomDialog.dismiss();
							 mExtraCustomDialog.cancel();
    					 }
    				 })
    				 .show();
        	} catch (Exception e) {}
        }
	}
	
	/**
	 * The not_easy_login extra is set to true.
	 */
	private void showActivityLoginNotEasy() {
    	Intent intent = new Intent(this, ActivityLogin.class);
    	
    	intent.putExtra("not_easy_login", true);
    	startActivity(intent);
	}
	
    /**
     * The write-select screen reports its choice through the result code. Request 13 in
     * onActivityResult treats any code other than RESULT_OK as a selection for doSelect.
     */
    private void showActivityWriteSelect() {    	
        startActivityForResult(new Intent(this, ActivityWriteSelect.class), 13);
        overridePendingTransition(0, 0);
    }
    
    private void showActivityMainPopup() {
    	Intent intent	= new Intent(this, ActivityMainPopup.class);
    	
    	startActivity(intent);
        overridePendingTransition(0, 0);		    	
    }
    
    private void showActivityCryingBeBe() {
    	Intent intent	= new Intent(this, ActivityCryingBeBe.class);
    	
    	startActivity(intent);
        overridePendingTransition(R.anim.appear_from_bottom, R.anim.nothing);
    }
    
    /**
     * Forwards the push board, post id and code. Request 12 returns here so a logout result can be
     * detected.
     */
    private void showActivitySetting() {
    	Intent nextIntent = new Intent(this, ActivitySetting.class);
    	
    	nextIntent.putExtra("bo_table", mStrGCMBoard);
		nextIntent.putExtra("wr_id", mGCMWrId);
		nextIntent.putExtra("gcm_code", mGCMCode);
		
        startActivityForResult(nextIntent, 12);
        overridePendingTransition(R.anim.appear_from_bottom, R.anim.nothing);
    }
    
    private void showActivityInfantCareInformation() {
    	Intent intent = new Intent(this, ActivityInfantInformation.class);
    	
    	startActivity(intent);    	
    	overridePendingTransition(R.anim.appear_from_bottom, R.anim.nothing);
    }    
    
    private void showActivityGrowDiary() {
    	Intent intent = new Intent(this, ActivityGrowDiary.class);
    	
    	startActivity(intent);    	
    	overridePendingTransition(R.anim.appear_from_bottom, R.anim.nothing);
    }
    
    /**
     * If best_contents_list is not in the config list, no bo_index extra is added and
     * ActivityBoardList falls back to its own default.
     */
    private void showActivityBoardListBest() {
		Intent nextIntent	= new Intent(this, ActivityBoardList.class);
        int nPos				= 0;
		int nSize				= Config.ARRAY.BOARD_LIST.length;
		
		for (nPos = 0 ; nPos < nSize; nPos++) {
			if (Config.ARRAY.BOARD_LIST[nPos].equals("best_contents_list")) {
				nextIntent.putExtra("bo_index", nPos);
				break;	
			}
		}
		
		startActivity(nextIntent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }
	
    private void showActivityBoardListNew() {
		Intent nextIntent	= new Intent(this, ActivityBoardList.class);
        int nPos				= 0;
		int nSize				= Config.ARRAY.BOARD_LIST.length;
		
		for (nPos = 0 ; nPos < nSize; nPos++) {
			if (Config.ARRAY.BOARD_LIST[nPos].equals("new_contents_list")) {
				nextIntent.putExtra("bo_index", nPos);
				break;	
			}
		}
		
		startActivity(nextIntent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }
    
    private void showActivityBoardListSamAge() {
		Intent nextIntent	= new Intent(this, ActivityBoardList.class);
        int nPos				= 0;
		int nSize				= Config.ARRAY.BOARD_LIST.length;
		
		for (nPos = 0 ; nPos < nSize; nPos++) {
			if (Config.ARRAY.BOARD_LIST[nPos].equals("same_age_list")) {
				nextIntent.putExtra("bo_index", nPos);
				break;	
			}
		}
		
		startActivity(nextIntent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }    
    
    /**
     * The two photobook intro boards named in the push redirect to the photobook intro. Every
     * other push link opens the shop item view with gcm_code fixed at 3.
     */
    private void showActivityLinkView(String strUrl) {
    	if ("photobook_intro".equals(mStrGCMBoard)) {
    		showActivityPhotoBook();
    	} else if ("storyphotobook_intro".equals(mStrGCMBoard)) {
    		showActivityStoryPhotoBook();
    	} else {
			Intent nextIntent	= new Intent(this, ActivityShoppingItemView.class);
			
			nextIntent.putExtra("shop_url", strUrl);
			nextIntent.putExtra("gcm_code", 3);
			
			startActivity(nextIntent);	    		
			overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    	}
	}
    
    private void showActivityShopBestList() {
    	Intent nextIntent	= new Intent(this, ActivityShopping.class);
    	
    	nextIntent.putExtra("shop_name", "shop_best_list");
    	
    	startActivity(nextIntent);    	
    	overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }
    
    private void showActivityShopNewList() {
    	Intent nextIntent	= new Intent(this, ActivityShopping.class);
    	
    	nextIntent.putExtra("shop_name", "shop_new_list");
    	
    	startActivity(nextIntent);    	
    	overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }
    
    private void showActivityShopMyBuyList() {
    	Intent nextIntent	= new Intent(this, ActivityShopping.class);
    	
    	nextIntent.putExtra("shop_name", "shop_my_page");
    	
    	startActivity(nextIntent);    	
    	overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }
    
    /**
     * Opens a board list with the current category and push fields. When the config entry is null
     * or empty, the pushed board name is used to look up the write-button settings, which
     * getBtnSet stores in the fields forwarded below.
     */
    private void showActivityBoardList(int nIndex) {
		Intent nextIntent = new Intent(this, ActivityBoardList.class);
		
		nextIntent.putExtra("bo_index", nIndex);
		nextIntent.putExtra("ca_name", mBoardCategory);
		nextIntent.putExtra("bo_table", mStrGCMBoard);
		nextIntent.putExtra("wr_id", mGCMWrId);
		nextIntent.putExtra("gcm_code", mGCMCode);
		String strBoardTableName	= Config.ARRAY.BOARD_LIST[nIndex];
		
		if ((strBoardTableName == null || "".equals(strBoardTableName)) && (mStrGCMBoard != null && !"".equals(mStrGCMBoard)) ) {
			strBoardTableName	= mStrGCMBoard;
		}
		
		
		getBtnSet(strBoardTableName, mBoardCategory);
		
		nextIntent.putExtra("is_btn_text", mIsBtnText);
		nextIntent.putExtra("btn_ca_name", mStrBtnCaName);
		nextIntent.putExtra("btn_text", mStrBtnText);
		startActivity(nextIntent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }
    
    /**
     * Sets the menu bar to 52 dp high and the write button to 30 by 28 dp, all converted to
     * pixels.
     */
    private void setTitleSize() {
        int nMenuHeight					= (int) RioDisplay.convertDpToPixel(this, 52);
        int nBtnWriteSelectWidth		= (int) RioDisplay.convertDpToPixel(this, 30);
    	int nBtnWriteSelectHeight		= (int) RioDisplay.convertDpToPixel(this, 28);
        
    	RioWidget.setHeight(mLinearLayoutMenu, nMenuHeight);
		RioWidget.setWidth(mExtraDrawableButtonWriteSelect, nBtnWriteSelectWidth);
		RioWidget.setHeight(mExtraDrawableButtonWriteSelect, nBtnWriteSelectHeight);	
    }
    
    /**
     * The settings screen signals a logout by returning the string logout in the logout extra.
     * That sends the user to the login screen.
     */
    private void activityResult(Intent data) {
    	String strLogout		= data.getStringExtra("logout");
    	
		if ("logout".equals(strLogout)) {
			showActivityLogin();			
    	}
    }
    
	private void showActivityLogin() {
    	Intent intent	= new Intent(this, ActivityLogin.class);
    	
    	// FLAG_ACTIVITY_CLEAR_TOP together with finish leaves the login screen as the visible
    	// entry point.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);		
		finish();
	}
	
    /**
     * Trims the internal cache and the banner image directory under the external app cache.
     * RioFileIO applies the 10 and 100 limits.
     */
    private void clearCache() {
    	String strBannerDir	= mRioFileIO.getExternalAppCacheDirectory() + "/_image";
    	
    	mRioFileIO.deleteInternalFileForDay(10);
    	mRioFileIO.deleteExternalFileForUnit(strBannerDir, 100);
    }
    
    /**
     * Request codes: 1 camera, 2 album, 12 settings, 13 write select, 14 write form, 16 image
     * effect. All codes still reach super.onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK){
		            // The path comes from ExtraUtilImage.getLastPicturePath and not from data, so
		            // this case does not depend on the camera returning an intent.
		            mStrImageFilePath	= ExtraUtilImage.getLastPicturePath(this);
		            mPrevActivity = 1;
		            showActivityImageRotate();
		        }
				break;
			case 2:
				if (resultCode == RESULT_OK && data != null) {
		            mStrImageFilePath	= ExtraUtilImage.getPicturePath(this, data.getData());
		            mPrevActivity = 2;
		            showActivityImageRotate();		            
		        }
				break;
			case 12:
				if (resultCode == RESULT_OK && data != null) {        	
					activityResult(data);
	        	}
				break;
			case 13:
				// RESULT_OK means nothing was chosen. Any other result code is the selection
				// number handed to doSelect.
				if (resultCode != RESULT_OK) {
					doSelect(resultCode);
				}
				break;
			case 14:
				// The write form returns the image file it used, and that file is deleted if it
				// still exists. This runs for any result code.
				if (data != null) {
					mStrImageFilePath	= data.getStringExtra("image_file");
					if (mRioFileIO.existsFile(mStrImageFilePath)) {
						mRioFileIO.deleteFile(mStrImageFilePath);
					}
				}
				break;
			case 16:
				if (resultCode == RESULT_OK) {
		            // The edited image path from the effect screen becomes the attachment for the
		            // write form.
		            mStrImageFilePath	= data.getStringExtra("image_file");
		            showActivityWriteForm(false);	        	
				} else if (resultCode == 0 || resultCode == 6) {					
					if (mPrevActivity == 1) {						
						if (mRioFileIO.existsFile(mStrImageFilePath)) {
							mRioFileIO.deleteFile(mStrImageFilePath);
						}
						doTakePhotoAction(true);
					} else if (mPrevActivity == 2) {
						doTakeAlbumAction(true);
					}
				}
		        break;
		}
		
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Clears the path so a text-only post (selection 1) opens the form with a null image.
     * Selection 2 opens the album and 3 the camera.
     */
    private void doSelect(int nSelectNumber) {
		mStrImageFilePath = null;
		
		switch (nSelectNumber) {
			case 1:
				showActivityWriteForm(true);			
				break;
			case 2:
				doTakeAlbumAction(false);
				break;
			case 3:
				doTakePhotoAction(false);
				break;
		}
	}    
    
    private void showActivityWriteForm(boolean boIsWriteSelect) {
    	Intent intent	= new Intent(this, ActivityWriteForm.class);
    	
    	// The write form always gets bo_index 0 here.
    	intent.putExtra("bo_index", 0);
    	intent.putExtra("image_file", mStrImageFilePath);
        startActivityForResult(intent, 14);
        if (boIsWriteSelect) {        	
        	overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
        } else {
        	overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
        }
	} 

	/**
	 * On Android 10 and later a MediaStore row under DCIM is inserted first and passed as
	 * EXTRA_OUTPUT, so the photo is written there. Older versions pass no output URI, and the
	 * result handler finds the picture with getLastPicturePath.
	 */
	private void doTakePhotoAction(boolean boIsAnimationRight) {
		Intent intent	= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentResolver resolver = getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "/CryingBeBe_"+ RioCalendar.getDateForFileName("png"));                        
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		}
		
		startActivityForResult(intent, 1);
		
		// The animation direction depends on whether the picker is reopened after a cancelled edit
		// (true) or opened fresh.
		if (boIsAnimationRight) {
			overridePendingTransition(R.anim.appear_from_left, R.anim.disappear_to_right);
		} else {
			overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
		}
	}
	
	private void doTakeAlbumAction(boolean boIsAnimationRight) {
		Intent intent	= new Intent(Intent.ACTION_PICK);
		// Picks from the external image collection. Request 2 resolves the returned URI to a file
		// path.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
		startActivityForResult(intent, 2);
		if (boIsAnimationRight) {
			overridePendingTransition(R.anim.appear_from_left, R.anim.disappear_to_right);
		} else {
			overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
		}
	}
	
	/**
	 * Sends the chosen image to the effect screen. Request 16 handles both acceptance and
	 * cancellation.
	 */
	private void showActivityImageRotate() {
		Intent nextIntent = new Intent(this, ActivityImageEffect.class);
        
		nextIntent.putExtra("image_file", mStrImageFilePath);		
		startActivityForResult(nextIntent, 16);
        overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
	}
		    
    @Override
	protected void onDestroy()  {
    	// Pending ticks are removed before the views are recycled, so no banner tick runs against
    	// recycled views.
    	mRollingHandler.removeCallbacksAndMessages(null);
    	clearCache();
    	ExtraStaticBitmapDownloader.recycleBitmap();
    	
		CookieSyncManager cookieSyncManager	= CookieSyncManager.createInstance(this);
		CookieManager cookieManager		= CookieManager.getInstance();
		
		// Cookies are accepted but every session and persistent cookie is removed, so the web
		// views start the next launch with no cookies.
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		cookieSyncManager.sync();
		
		// Recursively recycles the view tree's resources, then asks for garbage collection before
		// the activity is torn down.
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		
		super.onDestroy();
	}
    
    /**
     * The menu and banner loads wait for the first focus gain, when the window is visible. The
     * review prompt is shown once the review_write counter passes 8. Saving 100 before the dialog
     * appears keeps it from showing again.
     */
    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
    	if (hasFocus) {
    		if (mIsFirst) {
    			mIsFirst = false;
    			
    			getCommunityMenuListCache();
    			getRolling();
    			
    			int nReviewWrite	= RioPreferences.readInteger(this, "review_write");	

    			if (nReviewWrite != 100 && nReviewWrite > 8) {
					if (mReviewNotGCM == -1) {
						RioPreferences.saveInteger(this, "review_write", 100);
						
						reviewApp();
					}
	    		}
    		}
    	}    	
    	
    	super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * Shows the main popup unless main_popup_day equals today's date in yyyy/MM/dd form. A stored
     * value from another day is removed before the popup opens.
     */
    private void showMainPopup() {
    	String strPopupDay = RioPreferences.readString(ActivityCommunity.this, "main_popup_day");

    	if (strPopupDay == null) {
    		showActivityMainPopup();
    	} else {
    		long mNow = System.currentTimeMillis();

    		Date date = new Date(mNow);

    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    		String strDate = sdf.format(date);

    		if (strPopupDay.equals(strDate) == false) {
    			RioPreferences.remove(this, "main_popup_day");
    			showActivityMainPopup();
    		}
    	}
    }
    
	/**
	 * The review dialog cannot be cancelled by tapping outside. Only the positive button opens the
	 * store, and the other two just close the dialog.
	 */
	private void reviewApp() {
		if (mExtraCustomDialog.isShowing() == false) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				
				mExtraCustomDialog
					 .setCancelFlag(false)
					 .setTitleText(R.string.app_dialog_title_review)
					 .setMessageText(R.string.app_dialog_review)
					 .setOnPositiveClickListener(R.string.review_ok, new OnPositiveClickListener() {						
						@Override
						public void onPositive() {
							mExtraCustomDialog.dismiss();
							mExtraCustomDialog.cancel();
							
							goAppStore();
						}
					})
					.setOnNegativeClickListener(R.string.review_already, new OnNegativeClickListener() {
						@Override
						public void onNegative() {
							mExtraCustomDialog.dismiss();
							mExtraCustomDialog.cancel();
						}
					})
					.setOnNeutralClickListener(R.string.review_cancel, new OnNeutralClickListener() {						
						@Override
						public void onNeutral() {
							mExtraCustomDialog.dismiss();
							mExtraCustomDialog.cancel();
						}
					})
					.show();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Opens the store page for this app's package and finishes this screen. If no activity handles
	 * the market URI, the exception is swallowed and the screen stays open.
	 */
	private void goAppStore() {
		Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
        
		marketLaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		marketLaunch.addCategory (Intent.CATEGORY_DEFAULT);		
        marketLaunch.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(marketLaunch);
            finish();
        } catch (ActivityNotFoundException e) {}
	}
	
	/**
	 * Reads the menu JSON cached by an earlier server response and appends a usable copy to the
	 * still-empty menu. It then always asks the server for a fresh menu.
	 */
	private void getCommunityMenuListCache() {
		String strJson                             	= mRioFileIO.readInternalFile("community_menu_board_json.cbb");
		
		if (strJson != null && !"".equals(strJson)) {
    		ArrayList<CommunityMenuListItemEx> arrayList = new ArrayList<CommunityMenuListItemEx>();
    		int nResultCode					= RioParser.getJsonObject(strJson, arrayList, new TypeToken<List<CommunityMenuListItemEx>>() {});
    		
    		if (nResultCode > 0) {
    			 DecodeUTF8.decodeCommunityResult(arrayList.get(0).getResult());
    			 DecodeUTF8.decodeBtnSet(arrayList.get(0).getBtnSet());
    			 
    			 int nSize	= arrayList.get(0).getResult().size();
    			 
    			 if (nSize > 0) {    				 
    				 mCommunityMenuListItemEx.getResult().addAll(arrayList.get(0).getResult());
    				 mCommunityMenuListItemEx.getBtnSet().addAll(arrayList.get(0).getBtnSet());
    				 mExtraCommunityMenuListAdapter.notifyDataSetChanged();
    			 }    			 
    		} else {
    			// A cached file that does not parse to a positive result leaves the menu empty.
    			mCommunityMenuListItemEx.getResult().clear();
    			mCommunityMenuListItemEx.getBtnSet().clear();
    		}
		}
		
		getCommunityMenuList();
	}
	
	private void setCommunityMenuListCache(String strJson) {
		mRioFileIO.writeInternalFile(strJson, "community_menu_board_json.cbb");
	}
	
	/**
	 * A new request is sent only while mIsTaskRunning is false. The adapter is notified either
	 * way, so cached items show at once.
	 */
	private void getCommunityMenuList() {		
		if (mIsTaskRunning == false) {
			RioJson rioJson							= new RioJson();
			WebScheduler webScheduler				= new WebScheduler(this);
			
			rioJson.add(new RioJsonItemEx("mode", "community_menu"));
			rioJson.add(new RioJsonItemEx("bo_mode", "community_menu"));
					
			webScheduler.setOnWebSchedulerListener(new OnWebSchedulerListener() {
				@Override
				public void onStart() {}
				
				@Override
				public void onSuccess(int nErrorCode, String strJson) {
					switch (nErrorCode) {
						case 100:
							responseCommunityMenu(strJson);
							break;
						default:
							showAppMessage(nErrorCode);
							break;
					}
				}
				
				@Override
				public void onFinish() {
					mIsTaskRunning = false;
				}
			});
			
			webScheduler.runScheduler("https://www.babycare-server.example/api/?", rioJson);	
		}
		
		mExtraCommunityMenuListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Handles the server menu. A result of -1 shows the generic message for code 0. A positive
	 * result with items replaces the menu and caches the raw JSON, while one with no items keeps
	 * the current menu. Any other result clears the menu and empties the cache. Parse exceptions
	 * are swallowed, and the adapter is refreshed in every case.
	 */
	private void responseCommunityMenu(String strJson) {
    	try {
    		ArrayList<CommunityMenuListItemEx> arrayList = new ArrayList<CommunityMenuListItemEx>();
    		int nResultCode					= RioParser.getJsonObject(strJson, arrayList, new TypeToken<List<CommunityMenuListItemEx>>() {});
    		
    		if (nResultCode == -1) {
    			showAppMessage(0);
    		} else if (nResultCode > 0) {    			
    			 DecodeUTF8.decodeCommunityResult(arrayList.get(0).getResult());
    			 DecodeUTF8.decodeBtnSet(arrayList.get(0).getBtnSet());
    			 
    			 int nSize	= arrayList.get(0).getResult().size();
    			 
    			 if (nSize > 0) {
    				 mCommunityMenuListItemEx.getResult().clear();
    				 mCommunityMenuListItemEx.getBtnSet().clear();
    				 
    				 mCommunityMenuListItemEx.getResult().addAll(arrayList.get(0).getResult());
    				 mCommunityMenuListItemEx.getBtnSet().addAll(arrayList.get(0).getBtnSet());
    				 
    				 setCommunityMenuListCache(strJson);
    			 }    			 
    		} else {    			
    			mCommunityMenuListItemEx.getResult().clear();
    			mCommunityMenuListItemEx.getBtnSet().clear();
    			
    			setCommunityMenuListCache(""); 	
    		}    		
    	} catch (Exception e) {};
    	
    	mExtraCommunityMenuListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows the error text that SchedulerError maps from the code, unless another dialog is up.
	 * For codes 111, 112 and 113, confirming the dialog moves the task back, finishes and kills
	 * the process.
	 */
	private void showAppMessage(final int nErrorCode) {
		String strMessage = SchedulerError.getError(this, nErrorCode);
		
		if (mExtraCustomDialog.isShowing() == false) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				
				mExtraCustomDialog
					 .setCancelFlag(false)
					 .setMessageText(strMessage)
					 .setOnPositiveClickListener(R.string.confirm, new OnPositiveClickListener() {						
						@Override
						public void onPositive() {
							 mExtraCustomDialog.dismiss();
							 mExtraCustomDialog.cancel();
							 
						     switch (nErrorCode) {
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
			} catch (Exception e) {}
		}
    }
	
	/**
	 * Re-registers alarms on each launch, first for grow-diary rows with an alarm flag and then
	 * for every board-alarm row. Board rows whose time has passed are deleted. Each row is wrapped
	 * in its own try, so one bad row does not stop the loop.
	 */
	private void setAlarmManager() {
		if (openDatabase(this)) {
			while (mCursor.moveToNext()) {
				try {
					ExtraGrowDiaryItemEx extraGrowDiaryItemEx = new ExtraGrowDiaryItemEx();

					extraGrowDiaryItemEx.nId = mCursor.getInt(mCursor.getColumnIndex("_id"));
					extraGrowDiaryItemEx.nDate = mCursor.getLong(mCursor.getColumnIndex("date"));
					extraGrowDiaryItemEx.strAlarmMsg = mCursor.getString(mCursor.getColumnIndex("alarm_msg"));
					// sub_01 is declared TEXT, and getInt converts it. Only the value 1 schedules
					// an alarm.
					extraGrowDiaryItemEx.nAlarm = mCursor.getInt(mCursor.getColumnIndex("sub_01"));
					
					if (extraGrowDiaryItemEx.nAlarm == 1) {
						// The row id is the PendingIntent request code, so each row keeps its own
						// alarm. Running this again updates the same alarm rather than adding one.
						setAlarm(this, extraGrowDiaryItemEx.nId, extraGrowDiaryItemEx.nDate);
					}
				} catch (Exception e) {}				
			}
		}
		// openDatabase always assigns mExtraDatabase, so it is closed here whether or not any rows
		// matched.
		mExtraDatabase.close();
		
		if (openBoardDatabase(this)) {
			while (mCursor1.moveToNext()) {
				try {
					String strBoTable	= mCursor1.getString(mCursor1.getColumnIndex("bo_table"));
					String strMbNick	= mCursor1.getString(mCursor1.getColumnIndex("mb_nick"));
					String strMbPicture	= mCursor1.getString(mCursor1.getColumnIndex("mb_picture"));
					String strWrId		= mCursor1.getString(mCursor1.getColumnIndex("wr_id"));
					String strSubject	= mCursor1.getString(mCursor1.getColumnIndex("wr_subject"));					
					String strTime		= mCursor1.getString(mCursor1.getColumnIndex("time"));
					
					setBoardAlarm(this, strBoTable, strMbNick, strMbPicture, strWrId, strSubject, strTime);
				} catch (Exception e) {}				
			}
		}
		mExtraDatabase1.close();
	}
	
	/**
	 * Schedules a wake-up broadcast to ExtraAlarmReceiver at nDate milliseconds since the epoch,
	 * with the row id both as extra and as request code.
	 */
	private void setAlarm(Context context, int nId, long nDate) {
		AlarmManager alarmManager	= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent				= new Intent(context, ExtraAlarmReceiver.class);
				
		intent.setAction("aco.cryingbebe.action.VACCINATION_ALARM");
		intent.putExtra("_id", nId);
		
		PendingIntent pendingIntent;
		// FLAG_IMMUTABLE exists from API 23. Older versions fall back to FLAG_UPDATE_CURRENT
		// alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pendingIntent = PendingIntent.getBroadcast(context, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getBroadcast(context, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		// AlarmManager.set is inexact on API 19 and later, so delivery may be somewhat late.
		alarmManager.set(AlarmManager.RTC_WAKEUP, nDate, pendingIntent);
	}
	
	/**
	 * Opens the grow-diary database and keeps rows whose date is at or after the current
	 * millisecond time, newest id first. It returns true only when the cursor holds at least one
	 * row.
	 */
	private boolean openDatabase(Context context) {
		mExtraDatabase	= new ExtraDatabase(context);
		
		mExtraDatabase.setDatabaseName("db_grow_diary.db");
		mExtraDatabase.setTableName("tb_grow_diary");
		mExtraDatabase.setDatabaseVersion(3);
		mExtraDatabase.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, div TEXT, kind TEXT, date TEXT, time TEXT, virus TEXT, week TEXT, menu TEXT, position TEXT, state TEXT, amount TEXT, alarm_msg TEXT, image BLOB, sub_01 TEXT, sub_02 TEXT, sub_03 TEXT, sub_04 TEXT, sub_05 TEXT, sub_06 BLOB, sub_07 BLOB, sub_08 BLOB, sub_09 BLOB, sub_10 BLOB, memo TEXT)");

		mExtraDatabase.restore();

		if (mExtraDatabase.getCount() > 0) {
			String query	= "SELECT * FROM tb_grow_diary WHERE date >= " + new GregorianCalendar().getTimeInMillis() + " ORDER BY _id DESC";
			mCursor			= mExtraDatabase.getSelect(query);
			
			if (mCursor != null && mCursor.getCount() > 0) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Schedules a board-alarm broadcast carrying the post's details. wr_id must parse as an int,
	 * or the caller's try block skips the row. A time that is not in the future deletes the row
	 * instead of scheduling.
	 */
	private void setBoardAlarm(Context context, String strBoTable, String strMbNick,
    		String strMbPicture, String strWrId, String strSubject, String strTime) {
		AlarmManager alarmManager	= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent				= new Intent(context, ExtraAlarmReceiver.class);
		
		intent.setAction("aco.cryingbebe.action.EVENT_ALARM");
		intent.putExtra("bo_table", strBoTable);
		intent.putExtra("mb_nick", strMbNick);
		intent.putExtra("mb_picture", strMbPicture);
		intent.putExtra("wr_id", Integer.parseInt(strWrId));
		intent.putExtra("wr_subject", strSubject);
		
		PendingIntent pendingIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pendingIntent = PendingIntent.getBroadcast(context, getBroadcastRequestCode(strBoTable, Integer.parseInt(strWrId)), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getBroadcast(context, getBroadcastRequestCode(strBoTable, Integer.parseInt(strWrId)), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		Calendar calendar = dateTimeToCalendar(strTime);
				
		if (ExtraUtilCalendar.getCurrentMilliSeconde() < calendar.getTimeInMillis()) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		} else {
			alarmDelete(strBoTable, strWrId);
		}
	}
	
	/**
	 * Offsets keep request codes for different tables apart. Post 42 gives 100042 for event, 50042
	 * for experience and 10042 for any other table.
	 */
	private int getBroadcastRequestCode(String strBoTable, int nWrId) {
		if ("event".equals(strBoTable)) {
			return 100000 + nWrId;
		} else if ("experience".equals(strBoTable)){
			return 50000 + nWrId;
		} else {
			return 10000 + nWrId;
		}
	}
	
	/**
	 * Uses the board database opened by openBoardDatabase, and deletes only when the table has
	 * rows. The return value reports the delete.
	 */
	private boolean alarmDelete(String strBoTable, String strWrId) {
		if (mExtraDatabase1.getCount() > 0) {
			return mExtraDatabase1.delete("bo_table", strBoTable, "wr_id", strWrId);
		}
		
		return false;
	}
	
	/**
	 * Turns a yyyy-MM-dd HH:mm:ss style string into a Calendar by removing dashes, colons, spaces
	 * and tabs. That leaves yyyyMMddHHmmss digits, which are sliced by position.
	 */
	private Calendar dateTimeToCalendar(String strDateTime) {
		Calendar calendar	= Calendar.getInstance();
		String strDate		= strDateTime.replace("-", "").replace(":", "").replace(" ", "").replace("\t", "");
		// Year and month are parsed only when the string runs past their slice, the other fields
		// when it reaches their end, e.g. an 8-digit date-only string gives year, month and day,
		// and hour, minute and second all 0.
		int nYear			= strDate.length() > 4 ? Integer.parseInt(strDate.substring(0, 4)) : 0;
		int nMoth			= strDate.length() > 6 ? Integer.parseInt(strDate.substring(4, 6)) : 0;
		int nDay			= strDate.length() >= 8 ? Integer.parseInt(strDate.substring(6, 8)) : 0;
		int nHour			= strDate.length() >= 10 ? Integer.parseInt(strDate.substring(8, 10)) : 0;
		int nMinute			= strDate.length() >= 12 ? Integer.parseInt(strDate.substring(10, 12)) : 0;
		int nSecond			= strDate.length() >= 14 ? Integer.parseInt(strDate.substring(12, 14)) : 0;
		
		// The month is stored zero-based in Calendar, hence the minus one. The millisecond field
		// keeps the current time's value from getInstance.
		calendar.set(nYear, nMoth - 1, nDay, nHour, nMinute, nSecond);
		
		return calendar;
	}
	
	/**
	 * Opens the board-alarm database and selects all rows. It returns true only when the cursor
	 * holds at least one row.
	 */
	private boolean openBoardDatabase(Context context) {
		mExtraDatabase1	= new ExtraDatabase(context);
		
		mExtraDatabase1.setDatabaseName("db_board_alarm.db");
		mExtraDatabase1.setTableName("tb_board_alarm");
		mExtraDatabase1.setDatabaseVersion(3);
		mExtraDatabase1.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, bo_table TEXT, mb_nick TEXT, mb_picture TEXT, wr_id TEXT, wr_subject TEXT, time TEXT)");

		mExtraDatabase1.restore();

		if (mExtraDatabase1.getCount() > 0) {
			String query	= "SELECT * FROM tb_board_alarm";
			mCursor1		= mExtraDatabase1.getSelect(query);
			
			if (mCursor1 != null && mCursor1.getCount() > 0) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Finds the button settings for strBoTable and copies its text flag. With a category that
	 * appears in caName, the button text at the same index is used. Otherwise a board with exactly
	 * one text and no categories uses that text. Index and null errors are swallowed.
	 */
	private void getBtnSet(String strBoTable, String strCaName) {
		try {
			if (!(strBoTable == null || "".equals(strBoTable))) {
				int nSize	= mCommunityMenuListItemEx.getBtnSet().size();
				
				for (int nIndex = 0 ; nIndex < nSize; nIndex++) {
					if (strBoTable.equals(mCommunityMenuListItemEx.getBtnSet().get(nIndex).getBoTable())) {
						mIsBtnText			= mCommunityMenuListItemEx.getBtnSet().get(nIndex).isBtnText();
						int nCaNameSize		= mCommunityMenuListItemEx.getBtnSet().get(nIndex).getCaName().size();
						int nBtnTextSize	= mCommunityMenuListItemEx.getBtnSet().get(nIndex).getBtnText().size();
						
						if (!"".equals(strCaName)) {
							for (int nCaNamePos = 0 ; nCaNamePos < nCaNameSize; nCaNamePos++) {
								if (strCaName.equals(mCommunityMenuListItemEx.getBtnSet().get(nIndex).getCaName().get(nCaNamePos))) {
									mStrBtnCaName	= mCommunityMenuListItemEx.getBtnSet().get(nIndex).getCaName().get(nCaNamePos);
									mStrBtnText		= mCommunityMenuListItemEx.getBtnSet().get(nIndex).getBtnText().get(nCaNamePos);
									
									return;
								}
							}
						}						
						if (nBtnTextSize == 1 && nCaNameSize == 0) {
							mStrBtnText		= mCommunityMenuListItemEx.getBtnSet().get(nIndex).getBtnText().get(0);
						}						
						break;
					}
				}
			}
		} catch (Exception e) {}		
	}
}

/*
 * Runs the app's main screen, which shows a looping baby frame animation, a D-day line computed
 * from the stored birth information, a banner carousel filled from the server and a left slide-out
 * quick menu. onCreate inflates the layout and looks up the views, then sizes the banner area from
 * the screen width and attaches the menu. The network request, the first-run warning and the
 * animation start wait until the window first gains focus. A successful response is parsed and
 * filtered into mArrayListRollingItemEx, which feeds the pager adapter, while a Handler ticks once
 * a second to advance the pages and the page listener restarts that countdown. Any failure falls
 * back to a static banner button that opens the infant information screen.
 */
package com.lorledex.cryingbebe;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorledex.cryingbebe.adapter.ExtraRollingAdapter;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.RollingItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioWidget;
import com.belvevel.widget.RioDrawableAnimationView;

import java.util.ArrayList;
import java.util.List;

/**
 *  Crying BeBe Main Activity
 */
public class ActivityCryingBeBe extends FragmentActivity
{
	private final String TAG = ActivityCryingBeBe.class.getSimpleName();
	private final boolean DEBUG = false;
	
	// widget
	private RioDrawableAnimationView mRioDrawableAnimationViewBaby = null;
	private ExtraDrawableButton mExtraDrawableButtonBanner = null;
	private ExtraDrawableButton mExtraDrawableButtonWarning = null;
	private ExtraDrawableButton mExtraDrawableButtonRecording = null;
	private TextView mTextViewBabyDDay = null;
	private LinearLayout mLinearLayoutTempBaby = null;
	
	// 아기 정보
	private boolean mIsFirst = true;						// 처음 생성된건가?
	/**
	 * Days between today and the stored birth date, as returned by ExtraUtilCalendar.getDDay. A
	 * positive value is treated as before birth and shown as D-; zero or negative is treated as
	 * after birth.
	 */
	private long mBabyDDay = 0;								// 아기의 디데이
	/**
	 * Frames of the baby animation, paired by index with mAnimBabyTime. initialize reads
	 * mAnimBabyTime[i] for every index of this array, so both arrays must keep the same length (21
	 * each) or the loop throws ArrayIndexOutOfBoundsException.
	 */
	private int[] mAnimBaby = {
			R.drawable.anim_baby_01,
			R.drawable.anim_baby_02,
			R.drawable.anim_baby_03,
			R.drawable.anim_baby_04,
			R.drawable.anim_baby_05,
			R.drawable.anim_baby_06,
			R.drawable.anim_baby_07,
			R.drawable.anim_baby_08,
			R.drawable.anim_baby_09,
			R.drawable.anim_baby_01,
			R.drawable.anim_baby_11,
			R.drawable.anim_baby_01,
			R.drawable.anim_baby_13,
			R.drawable.anim_baby_14,
			R.drawable.anim_baby_15,
			R.drawable.anim_baby_16,
			R.drawable.anim_baby_17,
			R.drawable.anim_baby_18,
			R.drawable.anim_baby_19,
			R.drawable.anim_baby_20,
			R.drawable.anim_baby_17
	};
	/**
	 * Duration handed to addAnimationResource together with the frame at the same index in
	 * mAnimBaby.
	 */
	private int[] mAnimBabyTime = {
			0,
			100,
			100,
			100,
			100,
			100,
			100,
			100,
			100,
			200,
			200,
			300,
			300,
			100,
			300,
			100,
			300,
			100,
			300,
			100,
			700
	};
	/**
	 * Read from preferences on every focus gain and inserted verbatim into the D-day HTML.
	 */
	private String mStrBabyName;
	
	// sliding menu
	private SlidingMenu mSlidingMenu = null;
	private ExtraDrawableButton mExtraDrawableButtonLeftSlide = null;
	
	// rolling
	private ViewPager mViewPagerRolling = null;
	/**
	 * Page the pager currently shows. onPageSelected keeps it in sync, and the handler uses it to
	 * pick the next page.
	 */
	private int mRollingIndex = 0;
	/**
	 * Holds only the entries whose first attached file has a non-empty name. Its size drives the
	 * pager, the wrap-around and the indicator loop.
	 */
	private ArrayList<BoardListContentItemEx> mArrayListRollingItemEx = null;
	/**
	 * Indicator layouts, one per rolling item, tinted darker for the selected page and lighter for
	 * the others.
	 */
	private ArrayList<LinearLayout> mArrayPageItemEx = null;
	private ExtraRollingAdapter mExtraRollingAdapter = null;
	/**
	 * Seconds since the last page change; the handler advances the pager when this reaches 5.
	 */
	private int mTimerCount = 0;
	/**
	 * Screen width in pixels, -1 until setRollingViewSize runs; passed to the adapter as the image
	 * width.
	 */
	private int mRollingWidth = -1;
	
	// file i/o
	private RioFileIO mRioFileIO = null;
	
	// 종료?
	private boolean mIsBackPressed = false;
	
	// etc
	private ExtraCustomDialog mExtraCustomDialog = null;
	
	/**
	 *   Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means FragmentActivity restores no saved
		// fragment state, so the rolling fragments are rebuilt fresh after a recreation.
		super.onCreate(null);
		setContentView(R.layout.activity_cryingbebe);
		setScreenOrientationPortrait();
		
		// initialize must run before setRollingViewSize, which resizes the banner button and pager
		// that initialize looks up. The menu is created last, so it wraps content that is already
		// inflated.
		initialize();
		setRollingViewSize();
		createQuickMenu();
	}
	
	/**
	 * 세로 모드로 설정
	 */
	private void setScreenOrientationPortrait() {
		// Any IllegalStateException from setRequestedOrientation is ignored, which leaves the
		// orientation unchanged.
		try { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
		catch (IllegalStateException e) { }
	}
	
	/**
	 * 롤링 이미지의 크기 갱신
	 */
	private void setRollingViewSize() {
		LinearLayout linearLayoutRollingSameSize1 = (LinearLayout)findViewById(R.id.ActivityCryingBeBe_ViewPager_Rolling_size_same1);
		LinearLayout linearLayoutRollingSameSize2 = (LinearLayout)findViewById(R.id.ActivityCryingBeBe_ViewPager_Rolling_size_same2);
		
		mRollingWidth = RioDisplay.getDisplayWidth(this);
		// Height keeps a 152:960 ratio to the width. For example, a 1080 px wide screen gives 1080
		// * 152 / 960 = 171 px. The banner, the pager and both spacer layouts get this height so
		// they line up.
		final int rollingHeight = (int)((float)(mRollingWidth * (float)152 / (float)960));
		RioWidget.setHeight(mExtraDrawableButtonBanner, rollingHeight);
		RioWidget.setHeight(mViewPagerRolling, rollingHeight);
		RioWidget.setHeight(linearLayoutRollingSameSize1, rollingHeight);
		RioWidget.setHeight(linearLayoutRollingSameSize2, rollingHeight);
	}
	
	/**
	 * 메뉴 화면 관련 스테이트
	 */
	private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {
		@Override
		public void onOpened() {
			ExtraSlidingMenu.setSlidingMenu(mSlidingMenu); // set sliding menu instance
		}
	};
	private SlidingMenu.OnClosedListener mOnClosedListener = new SlidingMenu.OnClosedListener() {
		@Override
		public void onClosed() {
			ExtraSlidingMenu.setSlidingMenu(null); // clear sliding menu instance
		}
	};
	
	/**
	 * 백버튼을 누를 경우 퀵메뉴가 열려 있으면 닫도록 해야 한다.
	 */
	@Override
	public void onBackPressed()
	{
		// Back first closes an open menu. Only when the menu is already closed does it set
		// mIsBackPressed and let the activity finish; onPause checks that flag to play the exit
		// animation.
		if(mSlidingMenu.isMenuShowing()) mSlidingMenu.showContent(true);
		else { mIsBackPressed = true; super.onBackPressed(); }
	}
	
	/**
	 * 퀵메뉴를 설정
	 */
	private void createQuickMenu()
	{
		mSlidingMenu = new SlidingMenu(this);
		int screenWidth = RioDisplay.getDisplayWidth(this);
		float screenWidthDp = RioDisplay.convertPixelToDp(this, screenWidth);
		
		// call up slide menu
		mSlidingMenu.setMode(SlidingMenu.LEFT);

		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(this, 15));
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// Sizes are in dp. On a 360 dp wide screen, the drag-to-open margin is 360 / 1.5 = 240 dp
		// from the left edge. The behind offset leaves 360 - 220 = 140 dp of content visible, so
		// the menu panel is 220 dp wide.
		mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.
				convertDpToPixel(this, (int) (screenWidthDp / 1.5F)));
		mSlidingMenu.setBehindOffset((int) RioDisplay.
				convertDpToPixel(this, (int) (screenWidthDp - 220)));
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0f);
		// attachToActivity wraps the content already set by setContentView, so it must run after
		// that call.
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// set event
		mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
		mSlidingMenu.setOnClosedListener(mOnClosedListener);
		mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
	}
	
	
	/**
	 * 화면의 객체들을 정리해 준다.
	 */
	private void initialize()
	{
		mRioFileIO = new RioFileIO(this);
		mExtraCustomDialog = new ExtraCustomDialog(this);
		
		mRioDrawableAnimationViewBaby = (RioDrawableAnimationView) findViewById(R.id.ActivityCryingBeBe_RioDrawableAnimationView_Baby);
		mExtraDrawableButtonWarning = (ExtraDrawableButton) findViewById(R.id.ActivityCryingBeBe_ExtraDrawableButton_Warning);
		mExtraDrawableButtonRecording = (ExtraDrawableButton) findViewById(R.id.ActivityCryingBeBe_ExtraDrawableButton_Recording);
		mTextViewBabyDDay = (TextView) findViewById(R.id.ActivityCryingBeBe_TextView_BabyDDay);
		mLinearLayoutTempBaby = (LinearLayout)findViewById(R.id.ActivityCryingBeBe_LinearLayout_TempBaby);
		
		// sliding menu
		mExtraDrawableButtonLeftSlide = (ExtraDrawableButton)findViewById(R.id.ActivityCryingBeBe_ExtraDrawableButton_LeftSlide);
		
		// 롤링
		mArrayPageItemEx = new ArrayList<LinearLayout>();
		mArrayListRollingItemEx = new ArrayList<BoardListContentItemEx>();
		mViewPagerRolling = (ViewPager)findViewById(R.id.ActivityCryingBeBe_ViewPager_Rolling);
		mExtraDrawableButtonBanner = (ExtraDrawableButton)findViewById(R.id.ActivityCryingBeBe_Button_Banner);
		
		mExtraDrawableButtonWarning.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonRecording.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonLeftSlide.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonBanner.setOnClickListener(mOnClickListener);
		mViewPagerRolling.setOnPageChangeListener(mOnPageChangeListener);
		
		// Makes the animation loop instead of stopping at the last frame, then registers each
		// frame with its duration in array order.
		mRioDrawableAnimationViewBaby.setOneShot(false);
		for (int i = 0; i < mAnimBaby.length; i++) {
			mRioDrawableAnimationViewBaby.addAnimationResource(mAnimBaby[i], mAnimBabyTime[i]);
		}
	}
	
	/**
	 * 윈도우 포커스가 바뀔 때 호출, 처음 포커스를 얻을 때만 초기 작업을 수행
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if(hasFocus == true)
		{
			// mIsFirst limits the animation start, the placeholder hide, the first-run check and
			// the network request to the first focus gain. Later gains, such as returning from
			// another screen, skip them.
			if(mIsFirst == true) // 가장 처음에, 한번만 수행
			{
				mRioDrawableAnimationViewBaby.startAnimation(); // 베이비 시작
				mLinearLayoutTempBaby.setVisibility(View.GONE);
				checkFirstRun(); // first run
				getRolling();
				
				mIsFirst = false; // 더이상 첫번째가 아님
			}
			
			// Runs on every focus gain, so a birth date or name changed on another screen appears
			// when this one returns.
			if(getBabyInformation() == true) showBabyDDay(); // 아기 정보를 보여줌
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	private void getRolling()
	{
		RioJson rioJsonSend = new RioJson();
		WebScheduler webSchedulerRolling = new WebScheduler(this);
		
		// Request parameters sent as JSON: the mode and the board table that holds the start
		// banners.
		rioJsonSend.add(new RioJsonItemEx("mode", "rolling_banner"));
		rioJsonSend.add(new RioJsonItemEx("bo_table", "crying_start_banner"));
		
		webSchedulerRolling.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			@Override
			public void onSuccess(int requestCode, String result) {
				switch(requestCode)
				{
					// Only requestCode 100 is handled, and only while the screen is not destroyed.
					case 100: if(!isDestroyed()) responstRolling(result); break;
				}
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
				
			}
		});
		
		// The response arrives through the listener above, which passes a successful result to
		// responstRolling to update the views.
		webSchedulerRolling.runScheduler("https://www.app-server.example/api/?", rioJsonSend);
	}
	
	/**
	 * 서버에서 롤링에 대한 응답을 수신
	 */
	private void responstRolling(String strJson)
	{
		try
		{
			ArrayList<RollingItemEx> rollingItemEx = new ArrayList<RollingItemEx>();
			// RioParser fills rollingItemEx and returns a status. -1 and other non-positive values
			// fall back to the static banner. A positive value is taken to mean that
			// rollingItemEx.get(0) exists; if it does not, the exception lands in the catch below,
			// which also shows the banner.
			int errFlag = RioParser.getJsonObject(strJson, rollingItemEx,
					new TypeToken<List<RollingItemEx>>(){});
			if(errFlag == -1)
			{
				mExtraDrawableButtonBanner.setVisibility(View.VISIBLE);
				mViewPagerRolling.setVisibility(View.GONE);
			}
			else if(errFlag > 0)
			{
				final int rollingLength = rollingItemEx.get(0).getResult().size();
				
				if(rollingLength > 0)
				{
					// UTF8 디코딩
					DecodeUTF8.decodeBoardListContent(rollingItemEx.get(0).getResult());
					
					// 이미지 파일이 있는 항목만 arrayList에 추가한다.
					mArrayListRollingItemEx.clear();
					for(int i = 0; i < rollingLength; i++)
					{
						// Keeps an entry only when it has at least one attached file and that
						// first file's name is non-null and non-empty. Other entries are dropped
						// without notice.
						if(rollingItemEx.get(0).getResult().get(i).getWrFile() != null &&
							rollingItemEx.get(0).getResult().get(i).getWrFile().size() > 0)
						{
							if(rollingItemEx.get(0).getResult().get(i).getWrFile().get(0).getBfFile() !=
								null && !"".equals(rollingItemEx.get(0).getResult().get(i).
										getWrFile().get(0).getBfFile()))
							{
								final int width = rollingItemEx.get(0).getResult().get(i).
										getWrFile().get(0).getBfWidth();
								final int height = rollingItemEx.get(0).getResult().get(i).
										getWrFile().get(0).getBfHeight();
								
								mArrayListRollingItemEx.add(rollingItemEx.get(0).getResult().get(i));
							}
						}
					}
					
					// 롤링에 추가한다
					addRolling();
					
					mExtraDrawableButtonBanner.setVisibility(View.GONE);
					mViewPagerRolling.setVisibility(View.VISIBLE);
				}
				else
				{
					// An empty result list clears the earlier items and shows the static banner.
					mArrayListRollingItemEx.clear();
					mExtraDrawableButtonBanner.setVisibility(View.VISIBLE);
					mViewPagerRolling.setVisibility(View.GONE);
				}
			}
			else
			{
				mArrayListRollingItemEx.clear();
				mExtraDrawableButtonBanner.setVisibility(View.VISIBLE);
				mViewPagerRolling.setVisibility(View.GONE);
			}
		}catch(Exception e)
		{
			// Any exception while parsing or filtering shows the static banner. The rolling list
			// keeps whatever it held before.
			mExtraDrawableButtonBanner.setVisibility(View.VISIBLE);
			mViewPagerRolling.setVisibility(View.GONE);
		}
	}
	
	private void addRolling()
	{
		// Creates one indicator layout per rolling item, with the first one darker because page 0
		// is selected at start. It then builds the adapter and starts the auto-advance loop.
		final int rollingLength = mArrayListRollingItemEx.size();
		for(int i = 0; i < rollingLength; i++)
		{
			LinearLayout linearLayoutSymbol = new LinearLayout(this);
			if(i == 0)
			{
				linearLayoutSymbol.setBackgroundColor(0xAA000000);
			}
			else
			{
				linearLayoutSymbol.setBackgroundColor(0x55000000);
			}
			mArrayPageItemEx.add(linearLayoutSymbol);
		}
		
		mExtraRollingAdapter = new ExtraRollingAdapter(getSupportFragmentManager(), mArrayListRollingItemEx,
				mRollingWidth, R.layout.fragment_rolling, R.id.FragmentRolling_ImageView_Image, false, this);
		mViewPagerRolling.setAdapter(mExtraRollingAdapter);
		// The first tick comes after 100 ms and each tick schedules the next one a second later.
		// The first auto-advance therefore happens about 4.1 s after this call (ticks at 0.1, 1.1,
		// 2.1, 3.1 and 4.1 s).
		mRollingHandler.sendEmptyMessageDelayed(0, 100);
	}
	
	/**
	 * Created during activity construction on the main thread, so its messages run on the main
	 * looper and may touch views. Message 0 is the only one it handles.
	 */
	private Handler mRollingHandler = new Handler() // rolling
	{
		@Override
		public void handleMessage(Message msg)
		{
			 synchronized( msg )
			 {
				 if(msg.what == 0)
				 {
					 mTimerCount++;
					 if(mTimerCount == 5)
					 {
						 // Wrap-around example: with 3 items and index 2, 2 + 1 == 3 sets the
						 // index to -1, so setCurrentItem(0) returns to the first page.
						 // onPageSelected then stores the real index and zeroes the count.
						 if(mRollingIndex + 1 == mArrayListRollingItemEx.size())
						 {
							 mRollingIndex = -1;
						 }
						 mViewPagerRolling.setCurrentItem(mRollingIndex + 1, true);
						 mTimerCount = 0;
					 }
					 
					 // Rescheduled every time, so the loop keeps running until onDestroy removes
					 // message 0.
					 mRollingHandler.sendEmptyMessageDelayed(0, 1000);
				 }
			 }
		}
	};
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			
		}

		@Override
		public void onPageSelected(int position)
		{
			// Fires for both swipes and handler-driven moves. Resetting mTimerCount below gives
			// each page a full five ticks before the next auto-advance.
			mRollingIndex = position;
			final int arrayPageItemExLength = mArrayListRollingItemEx.size();
			// Loops over the rolling list's size but indexes mArrayPageItemEx, so addRolling must
			// create an indicator for every rolling item.
			for(int i = 0; i < arrayPageItemExLength; i++)
			{
				if(i == position)
				{
					((LinearLayout)mArrayPageItemEx.get(i)).setBackgroundColor(0xAA000000);
				}
				else
				{
					((LinearLayout)mArrayPageItemEx.get(i)).setBackgroundColor(0x55000000);
				}
			}
			
			mTimerCount = 0;
		}
	};
	
	/**
	 * Picks the action by comparing the clicked view with the stored button references. Recording
	 * requires the regular_member_login preference; without it a login prompt dialog appears
	 * instead.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == mExtraDrawableButtonWarning) { showActivityWarning(); }
			else if(v == mExtraDrawableButtonRecording)
			{
				boolean regularMemberLogin = RioPreferences.readBoolean(ActivityCryingBeBe.this, "regular_member_login");
				if(regularMemberLogin) showActivityRecording();
				else showRegularMemberLoginMessage();
			}
			else if(v == mExtraDrawableButtonLeftSlide) { mSlidingMenu.toggle(); }
			else if(v == mExtraDrawableButtonBanner) { showActivityInfantInformation(); }
		}
	};
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	  // Writes one fixed key and value into the state bundle before the superclass stores its own
	  // state.
	  outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	  super.onSaveInstanceState(outState);
	}
	
	private void setDatabaseSendToServer()
	{
	}
	
	/**
	 *  First Run Check
	 */
	private void checkFirstRun()
	{
		// When the stored first_run flag reads false, the flag is saved as true before the warning
		// is scheduled. The warning screen therefore opens only on the first run, 300 ms later.
		boolean firstRun = RioPreferences.readBoolean(this, "first_run");
		if(firstRun == false)
		{
			RioPreferences.saveBoolean(this, "first_run", true);
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					showActivityWarning();
				}
			}, 300);
		}
	}
	
	/**
	 * 정회원 로그인시에만 녹음 가능하다.
	 */
	private void showRegularMemberLoginMessage()
	{
		// A new dialog is built only when the current one is not showing, so repeated taps do not
		// stack dialogs. The new instance replaces the field, and both button callbacks dismiss
		// and cancel that instance. Any exception while building or showing the dialog is ignored.
		if(mExtraCustomDialog.isShowing() == false)
		{
			try
			{
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setTitleText(R.string.regular_member_login_title).
				setMessageText(R.string.regular_member_login_requestion).
				setOnPositiveClickListener(R.string.login_regathering,
				new ExtraCustomDialog.OnPositiveClickListener()
				{
					@Override
					public void onPositive() {
						mExtraCustomDialog.dismiss(); mExtraCustomDialog.cancel();
						showActivityLoginNotEasy();
					}
				}).setOnNegativeClickListener(R.string.next, 
				new ExtraCustomDialog.OnNegativeClickListener()
				{
					@Override
					public void onNegative() {
						mExtraCustomDialog.dismiss(); mExtraCustomDialog.cancel();
					}
				}).show();
			}catch(Exception e) { }
		}
	}
	
	/**
	 * 정회원 로그인 화면을 보여준다.
	 */
	private void showActivityLoginNotEasy()
	{
		Intent intent = new Intent(this, ActivityLogin.class);
		intent.putExtra("not_easy_login", true);
		startActivity(intent);
	}
	
	/**
	 * 아기 정보 화면을 보여준다.
	 */
	private void showActivityInfantInformation()
	{
		Intent intent = new Intent(this, ActivityInfantInformation.class);
		startActivity(intent);
	}
	
	/**
	 * 주의 및 면책사항
	 */
	private void showActivityWarning()
	{
		Intent intent = new Intent(this, ActivityWarning.class);
		startActivity(intent);
	}
	
	/**
	 * 아기 정보를 가져온다.
	 */
	private boolean getBabyInformation()
	{
		// Both values must be present and the birth string must be exactly eight characters, read
		// as a four-digit year, a two-digit month and a two-digit day. Otherwise the method
		// returns false and the D-day text stays as it was.
		String strBabyBirth = RioPreferences.readString(this, "mb_baby_birth");
		mStrBabyName = RioPreferences.readString(this, "mb_baby_name");
		if(strBabyBirth == null || mStrBabyName == null || strBabyBirth.length() != 8) {
			return false;
		}
		
		final int babyYear = Integer.parseInt( strBabyBirth.substring(0, 4) );
		// The month is passed to ExtraUtilCalendar zero-based. Non-digit characters make
		// Integer.parseInt throw NumberFormatException, which this method does not catch.
		final int babyMonth = Integer.parseInt( strBabyBirth.substring(4, 6) ) - 1;	
		final int babyDay = Integer.parseInt( strBabyBirth.substring(6, 8) );

		long selectDate = ExtraUtilCalendar.getMilliSecond(babyYear, babyMonth, babyDay, 0, 0, 0);
		mBabyDDay = ExtraUtilCalendar.getDDay( selectDate );
		return true;
	}
	
	/**
	 * 아기 정보를 보여준다.
	 */
	@SuppressWarnings("deprecation")
	private void showBabyDDay()
	{
		// Months are whole 30-day blocks, truncated. Before birth they count down from 10, so
		// mBabyDDay 95 gives 95 / 30 = 3 and month 10 - 3 = 7. After birth, mBabyDDay -65 gives
		// |-2| = 2 months.
		int month = Math.abs( (int) (mBabyDDay / 30.0F) );
		if (mBabyDDay > 0) { month = 10 - month; }
		if (Math.abs(mBabyDDay) == 0) { month = 0; }
		
		if(mBabyDDay <= 300 && mBabyDDay >= -2920) // 출산 300일 전부터 출산 후 2920일까지만 보여준다.
		{
			mTextViewBabyDDay.setVisibility(View.VISIBLE);
		}
		else
		{
			mTextViewBabyDDay.setVisibility(View.INVISIBLE);
		}
		
		// #000000 black text, #0FB1D2 D-day number
		String html =
				"<font color='#000000'>" + // Black Font
				mStrBabyName + // Baby Name
				"</font>" + // Font End
				"<font color='#0FB1D2'> D" + // Change Color
				((mBabyDDay > 0) ? // Sign
				("-" + (Math.abs(mBabyDDay) + 1)) : // D-until birth
				("+" + (Math.abs(mBabyDDay) + 1)) // D-day after birth
				) + // ~D-Day Until Sign
				"</font>" + // D-day Color End
				"<font color='#000000'>" + // Color Change Black
				getString(R.string.calendar_day) + // Day String
				" (" + // Parenthesis open
				((mBabyDDay > 0) ? getString(R.string.d_day_before) : getString(R.string.d_day_after)) + // D-day before, after baby
				" " + // Space
				month + // Month count
				getString(R.string.calendar_month_day) + // Month String
				")" + // Parentheses
				"</font>"; // Font Color Tag End
		
		// The D-number adds one to the absolute value, so 95 shows D-96 and -65 shows D+66. On the
		// birth day itself, the d_day resource replaces the whole built string.
		if(mBabyDDay == 0)
		{
			html = getString(R.string.d_day);
		}
		
		mTextViewBabyDDay.setText(Html.fromHtml(html));
		
		// set database send to server
		setDatabaseSendToServer();
	}
	
	
	/**
	 * 녹음 화면을 보여준다.
	 */
	private void showActivityRecording()
	{
		// Without external storage, only a short toast appears.
		final boolean isExternalStorage = mRioFileIO.isExternalStorage();
		if(isExternalStorage == false)
		{
			Toast.makeText(getBaseContext(), R.string.is_not_srotage, Toast.LENGTH_SHORT).show();
		}
		else
		{
			boolean isFindActivityRecording = false;
			final String recordingName = getPackageName() + ".ActivityRecording";
			
			ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		    // Scans up to 100 running tasks and starts ActivityRecording only when no task has it
		    // as the top activity. Tapping again while it is showing therefore does not open a
		    // second copy.
		    List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);

		    for (int i = 0, length = taskList.size(); i < length; i++)
		    {
		      if( recordingName.equals( taskList.get(i).topActivity.getClassName() ) ) {
		    	  isFindActivityRecording = true;
		    	  break;
		      }
		    }
			
			if(isFindActivityRecording == false)
			{
				Intent intent = new Intent(this, ActivityRecording.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 베이비 애니메이션을 일시 정지한다.
	 */
	@Override
	protected void onPause()
	{
		// Pauses the baby animation while the screen is hidden; onResume resumes it.
		mRioDrawableAnimationViewBaby.pause();
		
		if(mIsBackPressed)
		{
			// Only an exit through Back plays the slide-to-bottom animation. Leaving for another
			// screen keeps the default transition.
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_bottom);
		}
		
		super.onPause();
	}
	
	@Override 
	protected void onResume()
	{
		mRioDrawableAnimationViewBaby.resume();
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		if(mRioDrawableAnimationViewBaby != null) { mRioDrawableAnimationViewBaby.restore(); }
		// Stops the rolling loop so no more ticks reach the views of a destroyed activity. The
		// view tree is then recycled recursively before a garbage collection is requested.
		mRollingHandler.removeMessages(0); //rolling
		
		/* finish activity */
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		
		super.onDestroy();
	}
}

/*
 * Shows a portrait popup that pages through board items fetched from the web and advances them on
 * a timer. On the first window focus it sizes the center column from its measured height, then
 * sends a "popup_rolling" request. A successful answer is filtered down to items whose first
 * attached file has a name, which drive the pager. One dot indicator is built per kept item, the
 * adapter is attached, and a handler starts ticking. onPageSelected keeps mPopupRollingIndex, the
 * dot backgrounds and the tick counter in step with the page that is shown, whether the page
 * changed by timer, arrow button or swipe. An empty, unparseable or failing answer finishes the
 * activity.
 */
package com.lorledex.cryingbebe;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorledex.cryingbebe.adapter.ExtraRollingAdapter;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;
import com.lorledex.cryingbebe.scheduler.item.RollingItemEx;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.google.gson.reflect.TypeToken;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioWidget;
import com.belvevel.widget.RioProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityMainPopup extends FragmentActivity{
	private final String TAG = "ActivityMainPopup";
	private final boolean DEBUG = false;

	private LinearLayout					mLinearLayoutLeft			= null;
	private LinearLayout					mLinearLayoutMain			= null;
	private LinearLayout					mLinearLayoutRight			= null;
	private LinearLayout					mLinearLayoutMainCenter		= null;
	private ExtraDrawableButton				mExtraDrawableButtonLeft	= null;
	private ExtraDrawableButton				mExtraDrawableButtonRight	= null;
	private ExtraDrawableButton				mExtraDrawableButtonDayOut	= null;
	private ExtraDrawableButton				mExtraDrawableButtonOut		= null;
	
	/**
	 * Set on back press and on every response path that finishes for lack of data. onPause reads
	 * it to suppress the closing animation. The two close buttons finish without setting it.
	 */
	private boolean							mIsFinished					= false;
	/**
	 * Kept items that back the adapter. Its size is the page count used by the arrow buttons, the
	 * timer wrap-around and the dot loop.
	 */
	private ArrayList<BoardListContentItemEx>	mArrayListPopupRollingItemEx= null;
	private ExtraRollingAdapter				mExtraPopupRollingAdapter	= null;
	private ViewPager						mViewPagerPopupRolling		= null;
	
	/**
	 * Dot views, one per kept item and in the same order, so index i of this list marks page i.
	 */
	private ArrayList<LinearLayout>			mArrayPageItemEx			= null;
	
	/**
	 * Stays -1 until setLayoutSize runs. It is handed to the adapter as the page width, so the
	 * adapter must not be built before sizing.
	 */
	private int								mPopupRollingWidth			= -1;
	private LinearLayout					mLinearLayoutPage			= null;
	/**
	 * Seconds since the last page change. onPageSelected resets it, so any manual move restarts
	 * the five-second wait.
	 */
	private int								mTimerCount					= 0;
	/**
	 * Position of the page on screen. onPageSelected writes it, and the moves and the timer read
	 * it.
	 */
	private int								mPopupRollingIndex			= 0;
	
	/**
	 * onWindowFocusChanged fires on every focus gain, and this flag limits sizing and fetching to
	 * the first one.
	 */
	private boolean 						mIsFirst					= true;
	
	private RioProgressDialog				mRioProgressDialog			= null;
	
	@Override
	public void onBackPressed(){
		mIsFinished		= true;
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState keeps saved fragment state from being
		// restored, so the pager is rebuilt from a fresh fetch.
		super.onCreate(null);
		// requestWindowFeature has to run before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_popup);
		
		setScreenOrientationPortrait();
		
		initialize();
		setTitleSize();
	}
	
	/**
	 * If the orientation request throws IllegalStateException, it is swallowed and the activity
	 * keeps its current orientation.
	 */
	private void setScreenOrientationPortrait(){
		try{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}catch(IllegalStateException e){
			
		}
	}
	
	/**
	 * Creates the lists before any listener or callback can touch them, binds views, and routes
	 * all four buttons through one click listener.
	 */
	private void initialize(){
		mArrayListPopupRollingItemEx	= new ArrayList<BoardListContentItemEx>();
		mArrayPageItemEx				= new ArrayList<LinearLayout>();
		
		mRioProgressDialog				= new RioProgressDialog(this);
		
		mLinearLayoutLeft				= (LinearLayout) findViewById(R.id.ActivityMainPopup_Left_Linearlayout);
		mLinearLayoutMain				= (LinearLayout) findViewById(R.id.ActivityMainPopup_Main_Linearlayout);
		mLinearLayoutRight				= (LinearLayout) findViewById(R.id.ActivityMainPopup_Right_Linearlayout);
		mLinearLayoutMainCenter			= (LinearLayout) findViewById(R.id.ActivityMainPopup_Main_Center_Linearlayout);
		mExtraDrawableButtonLeft		= (ExtraDrawableButton) findViewById(R.id.ActivityMainPopup_ExtraDrawableButton_Left);
		mExtraDrawableButtonRight		= (ExtraDrawableButton) findViewById(R.id.ActivityMainPopup_ExtraDrawableButton_Right);
		mExtraDrawableButtonDayOut		= (ExtraDrawableButton) findViewById(R.id.ActivityMainPopup_ExtraDrawableButton_DayOut);
		mExtraDrawableButtonOut			= (ExtraDrawableButton) findViewById(R.id.ActivityMainPopup_ExtraDrawableButton_Out);
		mLinearLayoutPage				= (LinearLayout) findViewById(R.id.ActivityMainPopup_LinearLayout_Page);
		mViewPagerPopupRolling			= (ViewPager) findViewById(R.id.ActivityMainPopup_ViewPager_PopupRolling);
		
		mExtraDrawableButtonLeft		.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonRight		.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonDayOut		.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonOut			.setOnClickListener(mOnClickListener);
		mViewPagerPopupRolling			.setOnPageChangeListener(mOnPageChangeListener);
		
		mRioProgressDialog				.setBackgroundResource(R.drawable.bg_progress);
	}
	
	// The current index is updated by onPageSelected once the page changes
	private void pageMoveRight(){
		// Wraps past the last page; with 3 items and index 2, 2+1 >= 3 so page 0 is requested.
		if(mPopupRollingIndex + 1 >= mArrayListPopupRollingItemEx.size()){
			mPopupRollingIndex = 0;
			mViewPagerPopupRolling.setCurrentItem(0, true);

		}
		else{
			mViewPagerPopupRolling.setCurrentItem(mPopupRollingIndex + 1, true);

		}
	}
	
	private void pageMoveLeft(){
		// From the first page this requests position size, which ViewPager clamps to its last
		// page; with 3 items, index 0 requests 3 and lands on 2.
		if(mPopupRollingIndex - 1 < 0){
			mPopupRollingIndex = mArrayListPopupRollingItemEx.size();
			mViewPagerPopupRolling.setCurrentItem(mPopupRollingIndex, true);

		}
		else{
			mViewPagerPopupRolling.setCurrentItem(mPopupRollingIndex - 1, true);

		}
	}
	
	private void setTitleSize(){
		// Both arrow buttons get a fixed 30dp by 28dp box.
		int controlSize	= (int) RioDisplay.convertDpToPixel(this, 30.0f);
		int titleSizeH		= (int) RioDisplay.convertDpToPixel(this, 28.0f);
		
		RioWidget.setWidth(mExtraDrawableButtonLeft, controlSize);
		RioWidget.setHeight(mExtraDrawableButtonLeft, titleSizeH);
		
		RioWidget.setWidth(mExtraDrawableButtonRight, controlSize);
		RioWidget.setHeight(mExtraDrawableButtonRight, titleSizeH);
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		
		// The main layout has a measured height only after layout, and setLayoutSize depends on
		// it, so the fetch waits until then too.
		if(hasFocus && mIsFirst){
			mIsFirst = false;
			
			setLayoutSize();
			getPopupRolling();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	protected void setLayoutSize(){
		int displayWidth	= RioDisplay.getDisplayWidth(this);
		// The column width is the column height divided by 1.72; a height of 1720 px gives 1000
		// px, leaving (1080-1000)/2 = 40 px per side on a 1080 px display.
		int mainWidth		= (int)((double)((float)mLinearLayoutMain.getHeight() / 1.72));
		
		int sideWidth		= (displayWidth - mainWidth) / 2;
		
		// If the derived width reaches or passes the display width, the column is clamped to full
		// width and both sides collapse; a height of 2000 px gives 1162 px, which is wider than
		// 1080, so the column uses 1080.
		if(sideWidth > 0){
			RioWidget.setWidth(mLinearLayoutMain, mainWidth);
			RioWidget.setWidth(mLinearLayoutLeft, sideWidth);
			RioWidget.setWidth(mLinearLayoutRight, sideWidth);
		}
		else{
			RioWidget.setWidth(mLinearLayoutMain, displayWidth);
			mainWidth = displayWidth;
			RioWidget.setWidth(mLinearLayoutLeft, 0);
			RioWidget.setWidth(mLinearLayoutRight, 0);
		}
		
		// The center block and the pager are 1.3 times the column width; 1000 px wide gives 1300
		// px tall.
		RioWidget.setHeight(mLinearLayoutMainCenter	, (int) ((float) mainWidth * 1.3f));
		RioWidget.setHeight(mViewPagerPopupRolling	, (int) ((float) mainWidth * 1.3f));
		
		// Stores the column width, which is the display width when the column was clamped.
		mPopupRollingWidth = mainWidth;
	}
	
	/**
	 * Builds a one-field request with mode popup_rolling. The progress dialog is shown in onStart,
	 * if not already showing, and removed in onFinish.
	 */
	private void getPopupRolling(){
		RioJson rjData				= new RioJson();
		
		WebScheduler mWSPopupRolling		= new WebScheduler(this);
		
		rjData.add(new RioJsonItemEx("mode", "popup_rolling"));
		
		mWSPopupRolling.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			
			@Override
			public void onStart() {
				if(!mRioProgressDialog.isShowing()){
					mRioProgressDialog.show();
				}
			}
			
			@Override
			public void onSuccess(int code, final String response) {
				// Only code 100 is parsed. Any other code leaves the popup open with no pages; an answer
				// after onDestroy starts nothing.
				if(code == 100 && !isDestroyed()){
					responstPopupRolling(response);
				}
			}
			
			@Override
			public void onFinish() {
				mRioProgressDialog.dismiss();
				mRioProgressDialog.cancel();
			}
		});
		
		mWSPopupRolling.runScheduler("https://www.service.example/api/?", rjData);
	}
	
	/**
	 * RioParser fills arrayListJsonObject as RollingItemEx and returns a row count; -1 is treated
	 * as a parse failure. Only the first parsed element's result list is used. Every branch that
	 * yields nothing to show, including an exception, sets mIsFinished and finishes.
	 */
	private void responstPopupRolling(String jsonString){
		try {
			ArrayList<Object> arrayListJsonObject	= new ArrayList<Object>();
			TypeToken<List<RollingItemEx>> listType	= new TypeToken<List<RollingItemEx>>(){};
			int rowCount							= -1;
			
			rowCount = RioParser.getJsonObject(jsonString, arrayListJsonObject, listType);
			
			if(rowCount != -1){
				if(rowCount > 0){
					int listCount = ((RollingItemEx) arrayListJsonObject.get(0)).getResult().size();
					
					if(listCount > 0){
						mArrayListPopupRollingItemEx.clear();
						
						// The whole result list is decoded before the filter below copies items
						// out of it.
						DecodeUTF8.decodeBoardListContent(
								((RollingItemEx) arrayListJsonObject.get(0)).getResult());
						
						// Keep only items whose first attached file has a name
						for(int index = 0; index < listCount; index++){
							if(((BoardListContentItemEx)
									((RollingItemEx) arrayListJsonObject.get(0)).getResult().get(index)).getWrFile() != null){
								if(((BoardListContentItemEx)
										((RollingItemEx) arrayListJsonObject.get(0)).getResult().get(index)).getWrFile().size() > 0){
									
									// A null file name and an empty file name are both rejected.
									if(
											(((BoardListFileItemEx)
											((BoardListContentItemEx)
											((RollingItemEx) arrayListJsonObject.get(0)).getResult().get(index)).getWrFile().get(0)).getBfFile()) != null &&
										!"".equals(((BoardListFileItemEx)
													((BoardListContentItemEx)
													((RollingItemEx) arrayListJsonObject.get(0)).getResult().get(index)).getWrFile().get(0)).getBfFile())
											){
										
										mArrayListPopupRollingItemEx.
										add(((BoardListContentItemEx)
												((RollingItemEx) arrayListJsonObject.get(0)).getResult().get(index)));
									}
								}
							}
						}
						addPopupRolling();
					}
					else{
						mArrayListPopupRollingItemEx.clear();
						mIsFinished			= true;
						finish();
					}
				}
				else{
					mArrayListPopupRollingItemEx.clear();
					mIsFinished			= true;
					finish();
				}
			}
			else{
				mIsFinished			= true;
				finish();
			}

		}catch(Exception e){
			mIsFinished			= true;
			finish();
		}
	}
	
	/**
	 * Adds one 7dp square dot with 5dp margins per kept item, highlighting the first to match page
	 * 0. It then attaches the adapter with mPopupRollingWidth and starts the timer.
	 */
	private void addPopupRolling(){
		int popupRollingSize	= mArrayListPopupRollingItemEx.size();
		int pageWidth			= 0;
		int pageMargin			= 0;
		
		for(int popupRollingIndex = 0; popupRollingIndex < popupRollingSize; popupRollingIndex++){
			LinearLayout layout		= new LinearLayout(WebScheduler.getContext());
			
			if(popupRollingIndex == 0){
				layout.setBackgroundResource(R.drawable.bg_shape_01);
			}
			else{
				layout.setBackgroundResource(R.drawable.bg_shape_02);

			}
			mArrayPageItemEx.add(layout);
			
			mLinearLayoutPage.addView(layout);
			
			pageWidth	= (int) RioDisplay.convertDpToPixel(WebScheduler.getContext(), 7.0f);
			pageMargin	= (int) RioDisplay.convertDpToPixel(WebScheduler.getContext(), 5.0f);
			
			RioWidget.setWidth(layout, pageWidth);
			RioWidget.setHeight(layout, pageWidth);
			RioWidget.setMargin(layout, pageMargin, pageMargin, pageMargin, pageMargin);
		}
		
		mExtraPopupRollingAdapter	= new ExtraRollingAdapter(
				getSupportFragmentManager(), mArrayListPopupRollingItemEx, mPopupRollingWidth, 
				R.layout.fragment_popup, R.id.FragmentPopup_ImageView_Image, true, this);
		
		mViewPagerPopupRolling.setAdapter(mExtraPopupRollingAdapter);
		
		// The first tick comes after 100 ms and later ticks every 1000 ms, so the fifth tick, and
		// the first automatic move, falls about 4.1 s after loading.
		mRollingHandler.sendEmptyMessageDelayed(0, 100);
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending ticks so the handler does not drive the pager after the activity is
		// destroyed.
		mRollingHandler.removeMessages(0);
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		if(mIsFinished){
			// Closing via back press or an empty result skips the transition animation.
			overridePendingTransition(R.anim.nothing, R.anim.nothing);
		}
		super.onPause();
	}
	
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == mExtraDrawableButtonLeft){
				
				pageMoveLeft();
			}
			else if(v == mExtraDrawableButtonRight){
				pageMoveRight();
			}
			else if(v == mExtraDrawableButtonDayOut){
				// Saves today's date as yyyy/MM/dd text under main_popup_day, then closes.
				SimpleDateFormat format	= new SimpleDateFormat("yyyy/MM/dd");
				long timeInSeconds		= System.currentTimeMillis();
				Date date				= new Date(timeInSeconds);
				String sCurrentTime		= format.format(date);
				
				RioPreferences.saveString(ActivityMainPopup.this, "main_popup_day", sCurrentTime);
				
				finish();
			}
			else if(v == mExtraDrawableButtonOut){
				finish();
			}
		}
	};
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener	= new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Taps, swipes and timer moves all end here, which keeps the stored index true to what
			// is shown.
			mPopupRollingIndex = position;
			
			int size	= mArrayListPopupRollingItemEx.size();
			
			for(int index = 0; index < size; index++){
				if(index == position){
					mArrayPageItemEx.get(index).setBackgroundResource(R.drawable.bg_shape_01);
				}
				else{
					mArrayPageItemEx.get(index).setBackgroundResource(R.drawable.bg_shape_02);

				}
			}
			
			// Restarts the count so auto-advance waits five full ticks after any page change.
			mTimerCount = 0;
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	// Ticks once a second and advances the pager every fifth tick
	private Handler mRollingHandler	= new Handler(){
		@Override
		public void handleMessage(Message m){
			synchronized(m){
				if(m.what == 0){
					// Removing queued ticks before re-arming keeps a single tick chain alive even
					// if extra messages were queued.
					removeMessages(0);
					
					mTimerCount += 1;
					
					if(mTimerCount == 5){
						// Setting -1 makes the +1 below request page 0; with 3 items at index 2,
						// the pager wraps to the start.
						if(mPopupRollingIndex + 1 >= mArrayListPopupRollingItemEx.size()){
							mPopupRollingIndex = -1;
						}
						
						mViewPagerPopupRolling.setCurrentItem(mPopupRollingIndex + 1, true);
						mTimerCount = 0;
					}

					// Re-arms the next tick one second out, whether or not the page moved.
					mRollingHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};
}

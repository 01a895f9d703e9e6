/*
 * Shows a swipeable intro for one of two photobook kinds and leads the user on to creating one.
 * The kind comes from the "photobook_type" extra, and a missing extra means "normal_photobook".
 * onCreate binds views, reads the type, registers a receiver that closes the screen on the
 * all-finish broadcast, and sets the title, which also clears a matching pending notification. The
 * first window focus triggers a single web request. Its response is filtered into
 * mArrayListPhotobookIntroItemEx, which backs both the ViewPager adapter and the row of page dots
 * in mArrayPageItemEx, kept index-aligned. Page changes swap the move-right button for the create
 * button on the last page, and the create button checks the stored regular-member login flag.
 */
package com.lorledex.cryingbebe;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorledex.cryingbebe.adapter.ExtraPhotoBookIntroAdapter;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;
import com.lorledex.cryingbebe.scheduler.item.RollingItemEx;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.google.gson.reflect.TypeToken;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioBadge;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioWidget;
import com.belvevel.widget.RioProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ActivityPhotoBookIntro extends FragmentActivity {	
	// ---------- Constants ----------
	private final String TAG = ActivityPhotoBookIntro.class.getSimpleName(); 
	private final boolean DEBUG = false;
	
	// ---------- Variables ----------
	private ViewPager mPhotoBookIntroViewPager = null;
	private LinearLayout mPhotoBookIntroLinearLayoutProgressBar = null;
	
	/**
	 * Page indicator dots, one per intro page and in the same order, so onPageSelected can look
	 * them up by page position.
	 */
	private ArrayList<LinearLayout> mArrayPageItemEx = null;
	private LinearLayout mLinearLayoutPage = null;
	private Button mBottonInquiry = null;
	private Button mBottonMoveRight = null;
	private Button mBottonPhotobookCreate = null;
	private TextView mTextViewTitle = null;
	
	private ExtraPhotoBookIntroAdapter mExtraPhotoBookIntroAdapter = null;
	
	/**
	 * Position of the currently selected page, written by onPageSelected and read by
	 * pageMoveRight.
	 */
	private int mIntroIndex = 0;
	/**
	 * Cleared after the first focus gain so the intro is fetched only once per activity instance.
	 */
	private boolean mIsFirst = true;
	/**
	 * Set only by onBackPressed, so onPause plays the slide-out animation just for back
	 * navigation.
	 */
	private boolean mIsBackPressed = false;
	private Button mButtonBackpressed = null;
	
	private ArrayList<BoardListContentItemEx> mArrayListPhotobookIntroItemEx = null;
	/**
	 * Screen width in pixels, set in initialize and handed to the pager adapter; it stays -1 until
	 * then.
	 */
	private int mPageViewWidth = -1;
	
	private ExtraCustomDialog mExtraCustomDialog = null;
	private RioProgressDialog mRioProgressDialog = null;
	private BroadcastReceiver mBroadcastReceiver = null;
	/**
	 * The code branches on "normal_photobook" and "story_photobook"; any other non-null value
	 * falls through to defaults or to no action.
	 */
	private String mPhotobook_type = null;
	
	// ---------- Constructor ----------
	public ActivityPhotoBookIntro() {
		
	}
	
	// ---------- Override method ----------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null means no saved instance state is handed to the framework, so fragments and
		// views start fresh after recreation.
		super.onCreate(null);
		setContentView(R.layout.activity_photo_book_intro);
		
		setScreenOrientationPortrait();
		// initialize must run before setTitle, which writes to views it looks up, and getDataType
		// must also precede setTitle because the title branch depends on mPhotobook_type.
		initialize();
		getDataType();
		registerBroadcastReceiver();
		setTitle();
	} // End onCreate()
	
	private void setScreenOrientationPortrait() {
		try{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}catch(IllegalStateException e){
		} // End try() ~ catch()		
	}
	
	@Override
	protected void onDestroy() {
		
		if(mBroadcastReceiver != null) {
			// Balances the registration made in onCreate.
			unregisterReceiver(mBroadcastReceiver);
		}
		
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		
		System.gc();
		super.onDestroy();
	} // End onDestroy()
	
	private void getDataType() {
		Intent intent = getIntent();
		// A missing extra defaults to "normal_photobook"; any other string is kept as given.
		mPhotobook_type = intent.getStringExtra("photobook_type")==null?"normal_photobook":intent.getStringExtra("photobook_type");
	}
	
	private void setTitle() {
		// The title is HTML: the type-specific heading, a line break, then the intro subtitle in
		// smaller text after a '>' marker. The matching intro board name is passed to
		// clearNotification.
		if("normal_photobook".equals(mPhotobook_type)) {
			String message = getString(R.string.activity_potobook_textview_title) + "<br><small><small>> " + 
							 getString(R.string.activity_photo_book_intro_textview_title) + "</small></small>";
			mTextViewTitle.setText(Html.fromHtml(message));
			
			mBottonPhotobookCreate.setText(R.string.btn_photobook_create);
			
			clearNotification("photobook_intro", 5);
		} else if("story_photobook".equals(mPhotobook_type)) {
			String message = getString(R.string.activity_story_potobook_textview_title) + "<br><small><small>> " + 
							 getString(R.string.activity_photo_book_intro_textview_title) + "</small></small>";
			mTextViewTitle.setText(Html.fromHtml(message));
			
			mBottonPhotobookCreate.setText(R.string.btn_storyphotobook_create);
			
			clearNotification("storyphotobook_intro", 5);
		}
	}
	
	/**
	 * Removes the photobook push notification if it was posted for the given board and article.
	 * @param board board table of the notification
	 * @param articleId article id (wr_id) of the notification
	 */
	private void clearNotification(String board, int articleId) {
		// Acts only when the stored notification's board and article id both match the arguments;
		// the key suffix 4645 is also the notification id cancelled below.
		if(board.equals(RioPreferences.readString(ActivityPhotoBookIntro.this, "noty_bo_table_" + String.valueOf(4645)))
				&& articleId == RioPreferences.readInteger(ActivityPhotoBookIntro.this, "noty_wr_id_" +  String.valueOf(4645))) {
			Intent refreshNewNoteCount = new Intent("aco.cryingbebe.action.REFRESH");
			
			int mnCount = RioPreferences.readInteger(ActivityPhotoBookIntro.this, "mn_count");
			int fnCount = RioPreferences.readInteger(ActivityPhotoBookIntro.this, "fn_count");
			int nfCount = RioPreferences.readInteger(ActivityPhotoBookIntro.this, "nf_count");
			
			// The new-notification count drops by one as this notification is consumed, and the
			// badge shows the sum of the three stored counts, e.g. 2 + 1 + (3 - 1) = 5.
			nfCount -= 1;
			
			RioPreferences.saveInteger(ActivityPhotoBookIntro.this, "nf_count", nfCount);
			
			RioBadge.setCount(ActivityPhotoBookIntro.this, mnCount + fnCount + nfCount);
			
			// Lets receivers listening for the refresh action update their counts.
			sendBroadcast(refreshNewNoteCount);
			
			// Removing both keys keeps a later visit from decrementing the count again.
			RioPreferences.remove(ActivityPhotoBookIntro.this, "noty_bo_table_" + String.valueOf(4645));
			RioPreferences.remove(ActivityPhotoBookIntro.this, "noty_wr_id_" +  String.valueOf(4645));
			
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(4645);
		}
	}
	
	// ---------- User-defined method ----------
	private void initialize() {
		// Creating the dialog here lets the isShowing checks work before any message has been
		// shown.
		mRioProgressDialog = new RioProgressDialog(ActivityPhotoBookIntro.this);
		mExtraCustomDialog = new ExtraCustomDialog(ActivityPhotoBookIntro.this);
		
		mArrayListPhotobookIntroItemEx = new ArrayList<BoardListContentItemEx>();
		
		mTextViewTitle = (TextView) findViewById(R.id.ActivityPhotoBookIntro_TextView_Title);
		
		mPhotoBookIntroViewPager = (ViewPager) findViewById(R.id.ActivityPhotoBookIntro_ViewPager);
		mPhotoBookIntroLinearLayoutProgressBar = (LinearLayout)findViewById(R.id.ActivityPhotoBookIntro_LinearLayout_ProgressBar); 
		mLinearLayoutPage = (LinearLayout)findViewById(R.id.ActivityPhotoBookIntro_LinearLayout_Page);
		mBottonInquiry = (Button)findViewById(R.id.ActivityPhotoBookIntro_Button_inquiry);
		mBottonMoveRight = (Button)findViewById(R.id.ActivityPhotoBookIntro_Button_MoveRight);
		mBottonPhotobookCreate = (Button)findViewById(R.id.ActivityPhotoBookIntro_Button_Potobook_Create);
		mButtonBackpressed = (Button)findViewById(R.id.ActivityPhotoBookIntro_Button_onBackPressed);
		
		mBottonInquiry.setOnClickListener(mOnClickListener);
		mBottonMoveRight.setOnClickListener(mOnClickListener);
		mBottonPhotobookCreate.setOnClickListener(mOnClickListener); 
		mButtonBackpressed.setOnClickListener(mOnClickListener);
		
		mArrayPageItemEx = new ArrayList<LinearLayout>();
		
		mPhotoBookIntroViewPager.setOnPageChangeListener(mOnPageChangeListener);
		mPageViewWidth = RioDisplay.getDisplayWidth(ActivityPhotoBookIntro.this);
		
		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
	}
	
	private void registerBroadcastReceiver(){
		
		// Closes this screen when the photobook flow broadcasts that everything is finished.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				if(i.getAction().equals("aco.cryingbebe.action.PHOTO_BOOK_ALL_FINISH")) {
					finish();					
				}				
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("aco.cryingbebe.action.PHOTO_BOOK_ALL_FINISH");
		registerReceiver(mBroadcastReceiver, filter);
	}
	
	
	private void showRegularMemberLoginMessage() {
		// Skips if a dialog is already up. Otherwise it builds a fresh dialog so the field always
		// refers to the one being shown, which the listeners dismiss. Exceptions raised while
		// showing it are swallowed.
		if(mExtraCustomDialog.isShowing() == false) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(ActivityPhotoBookIntro.this);
				mExtraCustomDialog
						.setTitleText(R.string.regular_member_login_title)
						.setMessageText(R.string.regular_member_login_requestion)
						.setOnPositiveClickListener(R.string.login_regathering, new ExtraCustomDialog.OnPositiveClickListener() {
							@Override
							public void onPositive() {
								mExtraCustomDialog.dismiss();
								mExtraCustomDialog.cancel();
								
								// Opens the login screen with not_easy_login set to true.
								showActivityLoginNotEasy();
							}
						})
						.setOnNegativeClickListener(R.string.next, new ExtraCustomDialog.OnNegativeClickListener() {
							@Override
							public void onNegative() {
								mExtraCustomDialog.dismiss();
								mExtraCustomDialog.cancel();
							}
						})
						.show();
			}catch(Exception e) {
			} // End try() ~ catch()
		} // End if()
	}
	
	private void showActivityLoginNotEasy() {
		Intent intent = new Intent(ActivityPhotoBookIntro.this, ActivityLogin.class);
		intent.putExtra("not_easy_login", true);
		startActivity(intent);
	}
	
	private void showActivityPhotobookPictureDirectory() {
		Intent intent = new Intent(ActivityPhotoBookIntro.this,	ActivityPhotobookPictureDirectory.class);
		// Request code 42 identifies the result coming back from the picture directory screen.
		startActivityForResult(intent, 42);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}
	
	private void showActivityBoardListGrowNote() {
		// Finds the position of "qna" in the configured board list and passes it as bo_index; if
		// it is absent, no index extra is sent.
		int length = Config.ARRAY.BOARD_LIST.length;
		
		Intent intent = new Intent(ActivityPhotoBookIntro.this, ActivityBoardList.class);
		for(int i=0 ; i<length ; i++) {
			if(Config.ARRAY.BOARD_LIST[i].equals("qna")) {
				intent.putExtra("bo_index", i);
				break;
			}
		}
		
		startActivity(intent);			
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}
	
	private void showActivityPhotoBookList() {						
		Intent intent = new Intent(ActivityPhotoBookIntro.this, ActivityPhotoBookList.class);
		intent.putExtra("photo_mode", "photo_list");
		startActivity(intent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}
	
	private void pageMoveRight() {
		int size = mArrayListPhotobookIntroItemEx.size();
		
		// Requests the next page with a smooth scroll; mIntroIndex is refreshed by onPageSelected
		// once the page actually changes.
		if( mIntroIndex < size) {
			mPhotoBookIntroViewPager.setCurrentItem(mIntroIndex+1,true);	
		}		
	}
	
	private void addIntroPage() {
		int size = mArrayListPhotobookIntroItemEx.size();
		LinearLayout linearItem = null;
				
		// Builds one dot per filtered intro item, and the first starts highlighted to match page
		// 0.
		for(int i=0 ; i<size ; i++){
			linearItem = new LinearLayout(ActivityPhotoBookIntro.this);
			
			if(i == 0) {
				linearItem.setBackgroundResource(R.drawable.bg_shape_04);
			} else {
				linearItem.setBackgroundResource(R.drawable.bg_shape_05);
			}
			
			mArrayPageItemEx.add(linearItem);
			mLinearLayoutPage.addView(linearItem);
			
			// Each dot is 9dp square with 4dp margins on every side, converted to pixels for the
			// current density.
			int pageSize = (int) RioDisplay.convertDpToPixel(ActivityPhotoBookIntro.this, 9.0F);
			int pageMargin = (int) RioDisplay.convertDpToPixel(ActivityPhotoBookIntro.this, 4.0F);
			
			RioWidget.setWidth(linearItem, pageSize);
			RioWidget.setHeight(linearItem, pageSize);
			RioWidget.setMargin(linearItem, pageMargin, pageMargin, pageMargin, pageMargin);
		} // End for()
		// The adapter is created after the dots so both reflect the same filtered list.
		mExtraPhotoBookIntroAdapter = new ExtraPhotoBookIntroAdapter(getSupportFragmentManager(), mPageViewWidth, mArrayListPhotobookIntroItemEx, ActivityPhotoBookIntro.this);
		mPhotoBookIntroViewPager.setAdapter(mExtraPhotoBookIntroAdapter);		
	}
	
	@Override
	public void onBackPressed() {
		mIsBackPressed = true;
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		if(mIsBackPressed) {
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		}
		
		super.onPause();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		// The request starts only when the window first gains focus, after onCreate has finished.
		if(hasFocus == true && mIsFirst == true){
			getIntro();
			mIsFirst = false;
		}				
		super.onWindowFocusChanged(hasFocus);
	}
	
	private void getIntro() {		
		RioJson rioJson = new RioJson();		
		WebScheduler webScheduler = new WebScheduler(ActivityPhotoBookIntro.this);		
		String bo_table = null;
		
		// An unrecognised type falls back to the normal intro board.
		if("normal_photobook".equals(mPhotobook_type)) {
			bo_table = "photobook_intro";
		} else if("story_photobook".equals(mPhotobook_type)) {
			bo_table = "storyphotobook_intro";
		} else {
			bo_table = "photobook_intro";
		}
		
		rioJson.add(new RioJsonItemEx("mode", "photobook_intro"));
		rioJson.add(new RioJsonItemEx("bo_table", bo_table));		
		
		webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			
			@Override
			public void onStart() {
				if(mRioProgressDialog.isShowing() == false) {
					mRioProgressDialog.show();
				} // End if()
			} // End onStart()
			
			@Override
			public void onFinish() {
				// Runs when a request ends, hiding the inline progress bar and the dialog whatever
				// the outcome.
				mPhotoBookIntroViewPager.setVisibility(View.VISIBLE);
				mPhotoBookIntroLinearLayoutProgressBar.setVisibility(View.GONE);
				mRioProgressDialog.dismiss();
				mRioProgressDialog.cancel();
			} // End onFinish()

			@Override
			public void onSuccess(int nSuccessCode, String responseMessage) {
				// Only code 100 is parsed as intro data; every other code is shown as an error
				// message.
				if(nSuccessCode == 100) {
					responstIntro(responseMessage);
				} else {
					showAppMessage(nSuccessCode);
				} // End if() ~ else
				
			} // End onSuccess()
		});
		
		webScheduler.runScheduler("https://www.app-server.example/api/?", rioJson);
	} // End getIntro()
	
	private void showAppMessage(int nErrorCode) {
		String errorString = null;
		
		// The error text comes from SchedulerError for the given code; responstIntro passes 0 for
		// parse failures.
		errorString = SchedulerError.getError(ActivityPhotoBookIntro.this, nErrorCode);
		if(mExtraCustomDialog.isShowing() == false) {
			try{
				mExtraCustomDialog = new ExtraCustomDialog(ActivityPhotoBookIntro.this);
				// Confirm dismisses the dialog and, for code 175 only, also finishes this
				// activity.
				mExtraCustomDialog
						.setCancelFlag(false)
						.setMessageText(errorString)
						.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
							@Override
							public void onPositive() {
								mExtraCustomDialog.dismiss();
								mExtraCustomDialog.cancel();
								
								if(nErrorCode == 175) {
									finish();
								} // End if()
							} // End onPositive()
						})
						.show();
			}catch(Exception e) {
			} // End try() ~ catch()
		} // End if()
	} // End showAppMessage()
	
	private void responstIntro(String responseMessage) {
		try {
			// The parser result is read three ways: -1 reports a parse error, positive values
			// continue, and anything else is treated as empty.
			final int nErrorCode = -1; // Parser Error
			
			ArrayList<RollingItemEx> arrayRollingItemEx = new ArrayList<RollingItemEx>();
			int nParserResult = RioParser.getJsonObject(responseMessage, arrayRollingItemEx, new TypeToken<List<RollingItemEx>>(){});
			
			if(nParserResult == nErrorCode) {
				mPhotoBookIntroLinearLayoutProgressBar.setVisibility(View.GONE);
				
				showAppMessage(0);
			} else if(nParserResult > 0) {
				// Only the first parsed item's result list is used.
				int size = arrayRollingItemEx.get(0).getResult().size();					
				
				if(size > 0) {
					DecodeUTF8.decodeBoardListContent(arrayRollingItemEx.get(0).getResult());
					
					mArrayListPhotobookIntroItemEx.clear();						
					
					for(int i=0 ; i<size ; i++){
						
						// Keeps only entries whose first attached file has a non-empty file name.
						// For example, 4 results where one has no files and one has an empty name
						// yield 2 pages.
						if(arrayRollingItemEx.get(0).getResult().get(i).getWrFile() != null && arrayRollingItemEx.get(0).getResult().get(i).getWrFile().size() > 0) {
							if(arrayRollingItemEx.get(0).getResult().get(i).getWrFile().get(0).getBfFile() != null && !"".equals(arrayRollingItemEx.get(0).getResult().get(i).getWrFile().get(0).getBfFile())) {
								mArrayListPhotobookIntroItemEx.add(arrayRollingItemEx.get(0).getResult().get(i));
							}
						}
					} // End for()
					
					// addIntroPage appends dots and sets a new adapter; it runs once per
					// successful response.
					addIntroPage();
					
					mPhotoBookIntroViewPager.setVisibility(View.VISIBLE);						
					mPhotoBookIntroLinearLayoutProgressBar.setVisibility(View.GONE);									
				}
				else {
					mArrayListPhotobookIntroItemEx.clear();						
					mPhotoBookIntroLinearLayoutProgressBar.setVisibility(View.GONE);
				} // End if() ~ else
			} else {
				mArrayListPhotobookIntroItemEx.clear();					
				mPhotoBookIntroLinearLayoutProgressBar.setVisibility(View.GONE);
			} // End if() ~ else
		} catch (Exception e) {
			mPhotoBookIntroLinearLayoutProgressBar.setVisibility(View.GONE);
		} // End try() ~ catch()
	}
	
	// ---------- Inner & Anonymouse class ----------
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {			
			if(v == mBottonInquiry) {
				showActivityBoardListGrowNote();				
			} else if (v == mBottonMoveRight) {
				pageMoveRight();				
			} else if(v == mBottonPhotobookCreate) {
				// Creating requires the stored regular-member login flag. The target screen
				// depends on the type, and an unrecognised type does nothing.
				boolean is_regular_member_login = RioPreferences.readBoolean(ActivityPhotoBookIntro.this, "regular_member_login");
					
				if(is_regular_member_login == true) {
					if("normal_photobook".equals(mPhotobook_type)) {
						showActivityPhotoBookList();
					}					
					
					else if ("story_photobook".equals(mPhotobook_type)) {
						// The story variant opens the picture directory for a result, while the
						// normal variant opens the list in photo_list mode.
						showActivityPhotobookPictureDirectory();
					}
				}
				else {
					showRegularMemberLoginMessage();
				}				
			} else if(v == mButtonBackpressed) {
				onBackPressed();
			}
		}
	};
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			mIntroIndex = position;
			
			int size = mArrayListPhotobookIntroItemEx.size();
			
			// Move-right shows while a later page exists, and on the last page the create button
			// replaces it. With 3 pages, position 1 shows move-right and position 2 shows create.
			if( (mIntroIndex + 1) < size) {
				mBottonMoveRight.setVisibility(View.VISIBLE);
				mBottonPhotobookCreate.setVisibility(View.GONE);
			} else {
				mBottonMoveRight.setVisibility(View.GONE);
				mBottonPhotobookCreate.setVisibility(View.VISIBLE);
			}
			
			// Highlights the dot at the selected position and resets all the others.
			for(int i=0 ; i<size ; i++) {
				if(i == position) {
					mArrayPageItemEx.get(i).setBackgroundResource(R.drawable.bg_shape_04);
				}
				else {
					mArrayPageItemEx.get(i).setBackgroundResource(R.drawable.bg_shape_05);
				}
			}			
		} // End onPageSelected()
		
		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		} // End onPageScrolled()
		
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}; // End OnPageChangeListener()
}

/*
 * Shows one memo, either received or sent, and lets the user reply to it, delete it, follow a
 * board link inside it or open the other member's profile. onCreate first renders the memo from
 * the launching intent's extras, then requests the same memo from the server with mode memo_view
 * and renders it again from the response. The memo item, the other member's id and the two link
 * fields are shared state that every later handler reads. The views, the action button and the
 * sliding menu must be set up before the memo is read and shown.
 */
package com.lorledex.cryingbebe;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.MemoListResultItemEx;
import com.lorledex.cryingbebe.scheduler.item.MemoViewItemEx;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;

import java.util.ArrayList;
import java.util.List;

public class ActivityMemoRecvForm extends FragmentActivity {
	private final String TAG = ActivityMemoRecvForm.class.getSimpleName();
	private final boolean DEBUG = false;
	
	private ImageView mImageViewProfile = null;
	
	private TextView mTextViewTitle = null;
	private TextView mTextViewNickName = null;
	private TextView mTextViewDatetime = null;
	private TextView mTextViewMemo = null;
	
	private Button mButtonSendMemo = null;
	private Button mButtonDeleteMemo = null;
	private Button mButtonContentLink = null;
	
	private ExtraCustomDialog mExtraCustomDialog = null;
	
	/**
	 * Id of the other member in the conversation. It starts from the intent extra and is replaced
	 * by the server's sender or recipient id once responseMemo runs.
	 */
	private String mStrMbId;
	/**
	 * "recv" selects the received-memo title, button text and delete message; any other non-null
	 * value uses the sent-memo variants.
	 */
	private String mStrMeKind;
	
	private RelativeLayout mRelativeLayoutLoading = null;
	
	private ExtraImageDownloader mExtraImageDownloaderProfile = null;
	
	private MemoListResultItemEx mMemoListResultItemEx = null;
	
	/**
	 * Set when the user backs out or the activity is destroyed, so a server response that arrives
	 * late is not applied to the screen.
	 */
	private boolean mIsFinish = false;
	
	private SlidingMenu mSlidingMenu = null;
	private ExtraActionButton mActionButton = null;
	
	/**
	 * Set only when back actually leaves the screen rather than closing the menu; onPause reads it
	 * to pick the exit animation.
	 */
	private boolean mIsBackPressed = false;
	
	/**
	 * Board table and post id parsed from a link block inside the memo text; both must be
	 * non-empty for the link button to be shown.
	 */
	private String mStrLinkBoTable = null;
	private String mStrLinkWrId = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Passing null means the framework does not restore any saved instance state when the
		// activity is recreated.
		super.onCreate(null);
		
		setContentView(R.layout.activity_memo_recv_form);
		
		setScreenOrientationPortrait();
		
		initialize();
		// createQuickMenu hands the new menu to mActionButton, so the action button must be
		// created first.
		createActionButton();
		createQuickMenu();
		getIntentMemo();
		// Shows the intent data at once; getMemo later calls setMemo again with the server's copy.
		setMemo();
		getMemo();
	}
	
	private void setScreenOrientationPortrait() {		
		try{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch(IllegalStateException e) {}
    }
	
	/**
	 * 초기화
	 */
	private void initialize(){
		mExtraCustomDialog = new ExtraCustomDialog(this);
		
		mExtraImageDownloaderProfile = new ExtraImageDownloader(this);
		mMemoListResultItemEx = new MemoListResultItemEx();
		
		mImageViewProfile = (ImageView)findViewById(R.id.ActivityMemoRecvForm_ImageView_Profile);
		
		mTextViewTitle = (TextView)findViewById(R.id.ActivityMemoRecvForm_TextView_Title);
		mTextViewNickName = (TextView)findViewById(R.id.ActivityMemoRecvForm_TextView_NickName);
		mTextViewDatetime = (TextView)findViewById(R.id.ActivityMemoRecvForm_TextView_Datetime);
		mTextViewMemo = (TextView)findViewById(R.id.ActivityMemoRecvForm_TextView_Memo);
		
		mButtonSendMemo = (Button)findViewById(R.id.ActivityMemoRecvForm_Button_Send);
		mButtonDeleteMemo = (Button)findViewById(R.id.ActivityMemoRecvForm_Button_Delete);
		mButtonContentLink = (Button)findViewById(R.id.ActivityMemoRecvForm_Button_Content_Link);
		
		mRelativeLayoutLoading = (RelativeLayout)findViewById(R.id.ActivityMemoRecvForm_ReleativeLayout_Loading);
		
		mExtraImageDownloaderProfile.setEmptyImageResource(R.drawable.ic_profile_image_loading);
		mExtraImageDownloaderProfile.setFailImageResource(R.drawable.ic_profile_image_loading);
		mExtraImageDownloaderProfile.setAnimationDuration(350);
		mExtraImageDownloaderProfile.setImageDisplayerRound(500);
		mExtraImageDownloaderProfile.setImageMode(ExtraImageDownloader.Mode.ROUND);
		mExtraImageDownloaderProfile.init();
			
		mImageViewProfile.setOnClickListener(mOnClickListener);
		mButtonSendMemo.setOnClickListener(mOnClickListener);
		mButtonDeleteMemo.setOnClickListener(mOnClickListener);
		mButtonContentLink.setOnClickListener(mOnClickListener);
		mRelativeLayoutLoading.setVisibility(View.GONE);
	}
	
	private void createActionButton(){
		int size = (int)RioDisplay.convertDpToPixel(this, 45.0f);
		mActionButton = new ExtraActionButton(this);
		mActionButton.setActivity(this);
		mActionButton.setButtionImageResource(R.drawable.btn_action);
		mActionButton.setButtonWidth(size);
		mActionButton.setButtonHeight(size);
		mActionButton.initialize();
	}
	
	private void createQuickMenu(){
		mSlidingMenu = new SlidingMenu(this);
		mActionButton.setSlidingMenu(mSlidingMenu);
		
		float widthDisplay = RioDisplay.convertPixelToDp(this, RioDisplay.getDisplayWidth(this));
		
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidth((int)RioDisplay.convertDpToPixel(this, 15.0f));
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// Both values are worked in dp and converted back to pixels. On a 360 dp wide screen the
		// touch margin is 240 dp and the behind offset is 140 dp, which leaves a 220 dp menu.
		mSlidingMenu.setTouchmodeMarginThreshold((int)RioDisplay.convertDpToPixel(this, (int)(widthDisplay / 1.5f)));
	    mSlidingMenu.setBehindOffset((int)RioDisplay.convertDpToPixel(this, (int)(widthDisplay - 220.0f)));
	    mSlidingMenu.setFadeDegree(0.35f);
	    mSlidingMenu.setBehindScrollScale(0.00f);
	    mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	    mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
	    mSlidingMenu.setOnClosedListener(mOnClosedListener);
	    mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
	}
	
	@Override
	public void onBackPressed(){
		// Back first closes an open quick menu and only leaves the screen when the menu is already
		// hidden.
		if(mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		}else {
			mIsFinish = true;
			mIsBackPressed = true;
			
			super.onBackPressed();
		}
	}
	
	/**
	 * 메모내의 링크 버튼 처리
	 */
	private void showLink(){
		showActivityBoardView(mStrLinkBoTable, mStrLinkWrId);
	}
	
	private void showActivityBoardView(String strBoTable, String strWrId){
		Intent intent = null;
		
		// Picks the viewer from the board table: "notice" has its own screen, four information
		// tables share another, and every other table opens the general board view.
		if("notice".equals(strBoTable)){
			intent = new Intent(this, ActivityNoticeView.class);
		}else if("lactating".equals(strBoTable) || "pregnant".equals(strBoTable) || "expo".equals(strBoTable) || "column".equals(strBoTable)){
			intent = new Intent(this, ActivityInfantInformationView.class);
		}else{
			intent = new Intent(this, ActivityBoardView.class);
		}
		
		intent.putExtra("bo_table", strBoTable);
		intent.putExtra("bo_name", strBoTable);
		// wr_id is carried as a String from the memo text and parsed to an int here.
		intent.putExtra("wr_id", Integer.parseInt(strWrId));
		
		customStartActivity(intent);
	}
	
	private void customStartActivity(Intent intent){		
		// CLEAR_TOP reuses an existing instance of the target activity in the task and removes the
		// activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * 전송화면 보여주기 (재전송)
	 */
	private void showActivityMemoSendForm(){
		Intent intent = new Intent(this, ActivityMemoSendForm.class);
		intent.putExtra("mb_id", mStrMbId);
		intent.putExtra("mb_picture", mMemoListResultItemEx.getMbPicture());
		intent.putExtra("mb_nick", mMemoListResultItemEx.getMbNick());
		intent.putExtra("is_friend", mMemoListResultItemEx.isFriend());
		intent.putExtra("is_leave", mMemoListResultItemEx.isLeave());
		// Request code 21 identifies the reply form's result. The intent carries the member
		// details currently held in the memo item.
		startActivityForResult(intent, 21);
	}
	
	/**
	 * 삭제여부 확인메시지 보여주기
	 */
	private void showDeleteMemo(){
		String message = getString(R.string.fragment_memo_send_box_remove_moemo_msg);
		
		if("recv".equals(mStrMeKind)){
			message = getString(R.string.fragment_memo_recv_box_remove_moemo_msg);
		}
		
		// Returns while a dialog is already up, so repeated taps do not stack dialogs. A fresh
		// dialog is then stored in the field, which the listeners read back to dismiss it.
		if(mExtraCustomDialog.isShowing())
			return;
		
		try{
			mExtraCustomDialog = new ExtraCustomDialog(this);
			
			mExtraCustomDialog.setMessageText(message)
			.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
				
				@Override
				public void onPositive() {
					mExtraCustomDialog.dismiss();
					mExtraCustomDialog.cancel();
					
					deleteMemo();
				}
			})
			.setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
				
				@Override
				public void onNegative() {
					mExtraCustomDialog.dismiss();
					mExtraCustomDialog.cancel();
				}
			}).show();
		}catch(Exception e){}
	}
	
	/**
	 * 쪽지 내용 삭제
	 */
	private void deleteMemo(){
		RioJson json = new RioJson();
		WebScheduler webScheduler = new WebScheduler(this);
		
		// The numeric memo id is sent as a string, the same way getMemo sends it.
		String strMeId = "" + mMemoListResultItemEx.getMeId();
		
		json.add(new RioJsonItemEx("mode", "memo_delete"));
		json.add(new RioJsonItemEx("me_id", strMeId));
		
		webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {			
			@Override
			public void onSuccess(int nErrorCode, String response) {
				// In these callbacks, code 100 is treated as success; any other code is passed to
				// showAppMessage.
				if(nErrorCode == 100){
					setFinish();
				} else {
					showAppMessage(nErrorCode);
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
		
		webScheduler.runScheduler("https://www.memo-app.example/api/?", json);
	}
	
	/**
	 * 알림 메세지 보여주기
	 * @param nErrorCode
	 */
	private void showAppMessage(int nErrorCode){
		// Turns the code into display text before the showing check, so a second error while a
		// dialog is open is dropped.
		String message = SchedulerError.getError(this, nErrorCode);		
		
		if(mExtraCustomDialog.isShowing())
			return;
		
		try {
			mExtraCustomDialog = new ExtraCustomDialog(this);
			
			mExtraCustomDialog
			.setCancelFlag(false)
			.setMessageText(message)
			.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
				
				@Override
				public void onPositive() {
					mExtraCustomDialog.dismiss();
					mExtraCustomDialog.cancel();
					mRelativeLayoutLoading.setVisibility(View.GONE);
					
					switch(nErrorCode){
					case 111:
					case 112:
					case 113:
						// Codes 111 to 113 end the whole app process once the user confirms,
						// instead of only closing this screen.
						android.os.Process.killProcess(android.os.Process.myPid());
						break;
					}
				}
			}).show();
		} catch(Exception e) {};
	}
	
	private void setFinish() {
		// Result code 9 tells the calling screen that the memo was deleted.
		setResult(9);
		finish();
	}
	
	private void showMemberProfile(){
		// Members who have left only get a toast, and no profile screen is opened for them.
		if(mMemoListResultItemEx.isLeave()){
			Toast.makeText(getBaseContext(), R.string.activity_member_profile_leave_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// No profile screen is opened when the member id is "poor!".
		if(!"poor!".equals(mStrMbId)){
			Intent intent = new Intent(this, ActivityMemberProfile.class);
			intent.putExtra("mb_id", mStrMbId);
			intent.putExtra("is_friend", mMemoListResultItemEx.isFriend());
			intent.putExtra("is_leave", mMemoListResultItemEx.isLeave());
			startActivity(intent);
			
			overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
		}
	}
	
	private void getIntentMemo(){
		Intent intent = getIntent();
		
		mStrMbId = intent.getStringExtra("mb_id");
		mStrMeKind = intent.getStringExtra("me_kind");
		// A missing me_id extra becomes 0, and that value is then sent to the server in getMemo
		// and compared in clearNotification.
		mMemoListResultItemEx.setMeId(intent.getIntExtra("me_id", 0x00));
		mMemoListResultItemEx.setMbPicture(intent.getStringExtra("mb_picture"));
		mMemoListResultItemEx.setMbNick(intent.getStringExtra("mb_nick"));
		mMemoListResultItemEx.setMeMemo(intent.getStringExtra("me_memo"));
		mMemoListResultItemEx.setIsFriend(intent.getBooleanExtra("is_friend", false));
		mMemoListResultItemEx.setMeSendDatetime(intent.getStringExtra("me_datetime"));
		mMemoListResultItemEx.setIsLeave(intent.getBooleanExtra("is_leave", false));
	}
	
	/**
	 * 쪽지 내용 설정
	 */
	private void setMemo(){
		// Any non-"recv" value, including null, falls through to the sent-memo labels below.
		if(mStrMeKind == null){
			finish();
		}
		
		if("recv".equals(mStrMeKind)){
			mTextViewTitle.setText(R.string.activity_memo_recv_form_textview_recv_memo_title);
			mButtonSendMemo.setText(R.string.activity_memo_recv_form_button_resend_memo);
		} else {
			mTextViewTitle.setText(R.string.activity_memo_recv_form_textview_send_memo_title);
			mButtonSendMemo.setText(R.string.activity_memo_recv_form_button_send_memo);
		}
		
		if(mMemoListResultItemEx.getMbNick() != null && !"".equals(mMemoListResultItemEx.getMbNick())){
			mTextViewNickName.setText(mMemoListResultItemEx.getMbNick());
		}
		
		if(mMemoListResultItemEx.getMeSendDatetime() != null && !"".equals(mMemoListResultItemEx.getMeSendDatetime())){
			// Keeps only the first 16 characters, so a value like yyyy-MM-dd HH:mm:ss is shown as
			// yyyy-MM-dd HH:mm.
			mTextViewDatetime.setText(mMemoListResultItemEx.getMeSendDatetime().substring(0, 16));
		}
		
		if(mMemoListResultItemEx.getMeMemo() != null && !"".equals(mMemoListResultItemEx.getMeMemo())){
			// Text after the link marker is removed for display, and getOrgMemo fills the link
			// fields as a side effect.
			String strTmpMemo = getOrgMemo(mMemoListResultItemEx.getMeMemo());
			mTextViewMemo.setText(strTmpMemo);
		}
		
		if(mMemoListResultItemEx.getMbPicture() != null && !"".equals(mMemoListResultItemEx.getMbPicture())){
			String strUrlProfile = "https://www.memo-app.example/data/profile/thumbnail/" + mMemoListResultItemEx.getMbPicture();
			mExtraImageDownloaderProfile.downloadToDisplayImage(strUrlProfile, mImageViewProfile);
		}
	}
	
	/**
	 * Splits a memo into its visible text and an optional link block, and sets the link button's
	 * visibility to match. Example: "Hi[[\tActivityCryingbebeLink\t]][\t]bo_table:notice,
	 * [\t]wr_id:42" returns "Hi" with table "notice" and id "42".
	 */
	private String getOrgMemo(String strMemo){
		String strOrgMemo = "";
		
		if(strMemo != null){
			final String STR_MEMO_POINT = "[[\tActivityCryingbebeLink\t]]";			
			int nPoint = strMemo.indexOf(STR_MEMO_POINT, 0);
			
			// A marker at index 0 still counts as a link, so a memo that is only a link block
			// shows no text before the link button.
			if(nPoint >= 0){
				strOrgMemo = strMemo.substring(0, nPoint);
				
				final String STR_BO_TABLE = "[\t]bo_table:";
				final String STR_START_WR_ID = ", [\t]wr_id:";				
				// 12 is the length of "[\t]bo_table:", so the table name starts right after that
				// tag. It ends where ", [\t]wr_id:" begins.
				int nStartBoTable = strMemo.indexOf(STR_BO_TABLE, nPoint) + 12;
				int nEndBoTable = strMemo.indexOf(STR_START_WR_ID, nPoint);
				
				if(nStartBoTable > 0 && nEndBoTable > 0)
					mStrLinkBoTable = strMemo.substring(nStartBoTable, nEndBoTable);
				
				final String STR_WR_ID = "[\t]wr_id:";
				// 9 is the length of "[\t]wr_id:". That tag also matches inside ", [\t]wr_id:",
				// and the id runs from there to the end of the memo.
				int nStartWrId = strMemo.indexOf(STR_WR_ID, nPoint) + 9;
				int nEndWrId = strMemo.length();
				
				if(nStartWrId > 0 && nEndWrId > 0)
					mStrLinkWrId = strMemo.substring(nStartWrId, nEndWrId);
				
				if(mStrLinkBoTable != null && !"".equals(mStrLinkBoTable) && mStrLinkWrId != null && !"".equals(mStrLinkWrId))
					mButtonContentLink.setVisibility(View.VISIBLE);
				else
					mButtonContentLink.setVisibility(View.GONE);
			} else {
				strOrgMemo = strMemo;
				mButtonContentLink.setVisibility(View.GONE);
			}
		} else {
			strOrgMemo = strMemo;
			mButtonContentLink.setVisibility(View.GONE);
		}
		
		return strOrgMemo;
	}
	
	/**
	 * 쪽지내용 가져오기
	 */
	private void getMemo(){
		RioJson json = new RioJson();
		WebScheduler webScheduler = new WebScheduler(this);
		
		String strMeId = "" + mMemoListResultItemEx.getMeId();
		
		json.add(new RioJsonItemEx("mode", "memo_view"));
		json.add(new RioJsonItemEx("me_id", strMeId));
		
		// Removes the system notification for this memo, if it is the one still posted, before the
		// network request is made.
		clearNotification(mMemoListResultItemEx.getMeId());
		
		webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			@Override
			public void onSuccess(int nErrorCode, String response) {
				if(nErrorCode == 100){
					responseMemo(response);
				}else{
					showAppMessage(nErrorCode);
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
		
		webScheduler.runScheduler("https://www.memo-app.example/api/?", json);
	}
	
	private void responseMemo(String response){
		// Ignores a response that arrives after the user left or the activity was destroyed.
		if(mIsFinish)
			return;
		
		try{
			ArrayList<MemoViewItemEx> list = new ArrayList<MemoViewItemEx>();

			// A return of -1 is reported as error 0 with a dialog. A return of 0 is ignored, so
			// the intent data stays on screen.
			int nResultSize = RioParser.getJsonObject(response, list, new TypeToken<List<MemoViewItemEx>>(){});
			
			if(nResultSize == -1){
				showAppMessage(0);
			}else if(nResultSize > 0){
				// The first result is decoded from UTF-8 in place before it replaces the memo item
				// that came from the intent.
				DecodeUTF8.decodeMemoList(list.get(0).getResult());
				mMemoListResultItemEx = list.get(0).getResult();				
				
				String strMyId = WebSession.getMbId(this);
				
				// The other party is the recipient when the signed-in member sent the memo, and
				// the sender otherwise. Replies and the profile button use this id.
				if(strMyId.equals(mMemoListResultItemEx.me_send_mb_id)){
					mStrMbId = mMemoListResultItemEx.getMeRecvMbId();
				}else{
					mStrMbId = mMemoListResultItemEx.getMeSendMbId();
				}
				
				// Renders the memo again with the server's data, which also parses its link block
				// again.
				setMemo();
			}
		}catch(Exception e){
			showAppMessage(0);
		}
	}
	
	private void clearNotification(int meId){
		// The same number is used both as the preference key suffix and as the notification id.
		// The notification is cancelled only when the stored memo id matches this memo.
		int nMemoIdInPreference = RioPreferences.readInteger(this, "noty_me_id_" + 4649);
		
		if(meId == nMemoIdInPreference){
			RioPreferences.remove(this, "noty_me_id_" + 4649);
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(4649);
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			// One listener serves all four clickable views, telling them apart by reference.
			if(v == mImageViewProfile){
				showMemberProfile();
			}else if(v == mButtonSendMemo){
				showActivityMemoSendForm();
			}else if(v == mButtonDeleteMemo){
				showDeleteMemo();
			}else if(v == mButtonContentLink){
				showLink();
			}
		}
	};
	
	@Override
	protected void onDestroy(){
		if(mExtraImageDownloaderProfile != null){
			mExtraImageDownloaderProfile.clearCacheAll();
		}
		
		// Late callbacks from getMemo check this flag in responseMemo and are skipped.
		mIsFinish = true;
		
		// Recycles the view tree's resources before the activity is torn down.
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		
		super.onDestroy();
	}
	
	/**
	 * 퀵메뉴 슬라이딩 바인드시 리스너
	 */
	private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {
		@Override
		public void onOpened() {
			// Publishes the open menu through ExtraSlidingMenu, and onClosed clears it again with
			// null.
			ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
		}
	};
	
	/**
	 * 퀵메뉴 슬라이딩 언바인드시 리스너
	 */
	private SlidingMenu.OnClosedListener mOnClosedListener = new SlidingMenu.OnClosedListener() {
		@Override
		public void onClosed() {
			ExtraSlidingMenu.setSlidingMenu(null);
		}
	};
	
	@Override
	protected void onPause(){
		if(mIsBackPressed){
			// Plays the slide-out animation only when the screen is left through back.
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		}
		
		super.onPause();
	}
}

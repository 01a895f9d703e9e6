/*
 * Receives Firebase push data messages for a signed-in member, turns the "gcm_code" field into one
 * kind of notification, and posts it. onMessageReceived checks the session and calls gcmResponse.
 * gcmResponse stores a target Intent in mIntent and a fixed id in mNotifiID, then calls one
 * createIntentFor helper, which fills intent extras and the shared title, content, board and image
 * fields. showNotification, or showNotificationRegister for code 1, reads those fields to build
 * the notification. Several helpers also rewrite unread counters in preferences, set the app badge
 * to their sum and broadcast a refresh action. updateGCMCount then passes the stored ids to
 * CBFCMUpdateService, so the fields must be filled before the show and update steps run.
 */
package com.lorledex.cryingbebe.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.lorledex.cryingbebe.ActivityBoardView;
import com.lorledex.cryingbebe.ActivityCommunity;
import com.lorledex.cryingbebe.ActivityFriend;
import com.lorledex.cryingbebe.ActivityMemo;
import com.lorledex.cryingbebe.ActivityMemoView;
import com.lorledex.cryingbebe.ActivityNoticeView;
import com.lorledex.cryingbebe.ActivityPhotoBookIntro;
import com.lorledex.cryingbebe.ActivityShoppingItemView;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.module.ExtraBitmapDownloader;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.lorledex.cryingbebe.widget.ExtraToast;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioBadge;
import com.belvevel.util.RioEncode;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioPushWakeLock;

import java.util.List;

/**
* @Description : Firebase CloudMessaging Service Class
***************************************************************************/
public class CBFirebaseMessagingService extends FirebaseMessagingService {


	/**
	 * Fetched again from the system service just before each notify call, so it holds the manager
	 * used most recently.
	 */
	private NotificationManager mNotificationManager 		= null;
	private Notification mNotification 						= null;
	/**
	 * Downloads the sender's profile thumbnail that becomes the large icon for comment, friend and
	 * memo notifications.
	 */
	private ExtraBitmapDownloader mExtraBitmapDownloader		= null;	
	/**
	 * Downloads the attached post image shown in the expanded big-picture style.
	 */
	private ExtraBitmapDownloader mExtraBitmapDownloaderFile = null;

	/**
	 * Intent shared between gcmResponse, the createIntentFor helpers and the show methods; each
	 * message replaces it, and the PendingIntent wraps whatever extras it holds at show time.
	 */
	private Intent mIntent										= null;
	/**
	 * Fixed id per message kind, from 4643 to 4650. It is the notify id, the PendingIntent request
	 * code and the suffix of the "noty_" preference keys, so a newer message of the same kind
	 * replaces the older notification.
	 */
	private int mNotifiID 										= -1;	
	
	/**
	 * Set only by the notice, link, web page and event helpers; updateGCMCount reports nothing
	 * unless it is non-empty.
	 */
	private String mStrAgId										= "";	
	private String mStrWrId										= "";	
	private String mStrBoTable									= "";	
	/**
	 * Raw "gcm_code" string, kept so updateGCMCount can forward it unparsed.
	 */
	private String mStrGCMCode									= "";	
	/**
	 * Base URL for the attachment; when empty, showNotification builds a server path from the
	 * board name instead.
	 */
	private String mStrGCMImageFileUrl							= "";
	/**
	 * Attachment file name; showNotification uses the big-picture branch only when this is
	 * non-empty, and clears it and mStrGCMImageFileUrl afterwards so the next message does not
	 * reuse them.
	 */
	private String mStrGCMImageFileName							= "";
	/**
	 * Title and body read by the show methods. They stay null until a helper sets them and
	 * otherwise keep the previous message's text.
	 */
	private String mStrTitle;
	private String mStrContent;
	
	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that created
	 * the service; showMemoToast uses it to build the toast there rather than on the delivery
	 * thread.
	 */
	private Handler mHandler 									= new Handler();
/*********************************************
* Functions
*********************************************/
	
	/**
	* <PRE>
	* 1. MethodName		: onMessageReceived
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: 푸시메세지 수신
	* 4. Parameter		: RemoteMessage remoteMessage 
	* 5. Return			: void 
	* </PRE>
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// Run the base class handling before any work of this class.
		super.onMessageReceived(remoteMessage);

		// A member id and an auth key are both needed; the web page case also puts them,
		// encrypted, into the redirect link.
		String strMbId      = WebSession.getMbId(this);
		String strMbAuthKey = WebSession.getMbAuthKey(this); 
		
		// 회원정보가 없으면 GCM을 받지 않는다.
		if (strMbId == null || "".equals(strMbId) || strMbAuthKey == null || "".equals(strMbAuthKey)) return;
		
		// Any exception in the dispatch, such as a non-numeric code or id reaching
		// Integer.parseInt or a missing substring marker, ends here silently, and no notification
		// is shown for that message.
		try {
			if (remoteMessage != null) {
				if (remoteMessage.getData() != null) {
					
					// gcm 응답 처리
					gcmResponse(remoteMessage);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Dispatches on gcm_code. Each case picks the target Activity and notification id, then calls
	 * its helper. Cases 1 and 9 return early; the other known codes fall through to
	 * showNotification and updateGCMCount.
	 */
	private void gcmResponse(RemoteMessage remoteMessage) {
		
		int nGCMCode	= -1;
		// Stored in the field, not a local, because updateGCMCount forwards this exact string
		// later.
		mStrGCMCode	= (String)remoteMessage.getData().get("gcm_code");
		
		// A missing or empty code leaves -1, which reaches the default branch and drops the
		// message; a non-numeric code throws out of parseInt.
		if (mStrGCMCode != null && !"".equals(mStrGCMCode))
			nGCMCode = Integer.parseInt(mStrGCMCode);
		
		// Becomes the notification defaults bit mask (sound, vibration, lights). Cases 1 to 4 read
		// "alarm_event_mode"; cases 5 to 8 read "alarm_mode".
		int nAlarm_Event_Mode = -1;
		
		switch (nGCMCode) {
		
			//############################################################
			// 회원가입
			//############################################################
			case 1:
				// When "alarm_event_mode" reads -1, it is seeded from "alarm_mode" and saved, so
				// later event messages read the copied value directly.
				nAlarm_Event_Mode  = RioPreferences.readInteger(getApplicationContext(), "alarm_event_mode");
				
				if (nAlarm_Event_Mode == -1) {
					nAlarm_Event_Mode  = RioPreferences.readInteger(getApplicationContext(), "alarm_mode");

					RioPreferences.saveInteger(this, "alarm_event_mode", nAlarm_Event_Mode);				
				}
				
				// Read again here because this case needs the id to compare with the sender; the
				// session check already made it non-null.
				String strMbId = WebSession.getMbId(this);
				
				try {
					String strFromMbId = (String)remoteMessage.getData().get("from_mb_id");

					// The sign-up notice is shown only when from_mb_id equals the signed-in
					// member's id; otherwise the message is ignored.
					if (strFromMbId != null && strMbId.equals(strFromMbId)) {
						// Has no target component, so tapping the sign-up notification opens
						// nothing; the notification only displays text.
						mIntent = new Intent();
						
						mNotifiID = 4643;
					
						// Sets the title and content, then shows the notification at once with the
						// plain builder path.
						createIntentForRegister(remoteMessage);
					
						showNotificationRegister(getApplicationContext());
					}
				} catch (Exception e) {
				}
				// Returns rather than breaks, so showNotification and updateGCMCount are skipped
				// for sign-up messages.
				return;
				
			//############################################################
			// 공지사항
			//############################################################
			case 2:
				nAlarm_Event_Mode  = RioPreferences.readInteger(getApplicationContext(), "alarm_event_mode");
				
				if (nAlarm_Event_Mode == -1) {
					nAlarm_Event_Mode  = RioPreferences.readInteger(getApplicationContext(), "alarm_mode");

					RioPreferences.saveInteger(this, "alarm_event_mode", nAlarm_Event_Mode);				
				}
				
				// Goes straight to the notice detail only when the community screen is the base of
				// a running task; otherwise ActivityCommunity is launched and receives the same
				// extras.
				if (isAppRunning())
					mIntent = new Intent(getApplicationContext(), ActivityNoticeView.class);
				else
					mIntent = new Intent(getApplicationContext(), ActivityCommunity.class);
				// Required to start an Activity from this service's non-Activity context when the
				// PendingIntent fires.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
				// The notice, link and event ids (4644 to 4646) share the highest-priority
				// settings and the board and post keys in showNotification.
				mNotifiID = 4644; 

				createIntentForNotice(getApplicationContext(), remoteMessage);
				break;
				
			//############################################################
			// LINK를 통한 APP 화면 이동.
			//############################################################
			case 3:
				nAlarm_Event_Mode  = RioPreferences.readInteger(getApplicationContext(), "alarm_event_mode");
				
				if (nAlarm_Event_Mode == -1) {
					nAlarm_Event_Mode  = RioPreferences.readInteger(getApplicationContext(), "alarm_mode");

					RioPreferences.saveInteger(this, "alarm_event_mode", nAlarm_Event_Mode);				
				}

				// Messages whose content holds the in-app link marker open a screen in the app;
				// any other content is treated as a web link.
				String strWrContent = (String)remoteMessage.getData().get("wr_content");
				
				// matches() needs the whole string to match, and "." does not cross line breaks,
				// so the marker is found only if the text has no line break at all.
				if (strWrContent != null && strWrContent.matches(".*"+"ActivityCryingbebeLink"+".*")) {
					
					if (isAppRunning()) {
					
						// Content is expected in the form "bo_table: X, wr_id: Y". With "bo_table:
						// photobook_intro, wr_id: 12", the start index is just after "bo_table:",
						// the end index is the ", wr_id:" position, and the slice "
						// photobook_intro" matches once its spaces are removed.
						int nStructureFirstPosition = strWrContent.indexOf("bo_table:", 0 ) + 9;
						int nStructureEndPosition = strWrContent.indexOf(", wr_id:", 0 );

						String strBoTable = strWrContent.substring(nStructureFirstPosition, nStructureEndPosition);
						// The two photobook boards open the same intro screen and differ only in
						// the "photobook_type" extra; every other board is treated as a shop item.
						if ("photobook_intro".equals(strBoTable.replace(" ", "")) ) {
							mIntent = new Intent(getApplicationContext(), ActivityPhotoBookIntro.class);
							mIntent.putExtra("photobook_type", "normal_photobook");
							
						} else if ("storyphotobook_intro".equals(strBoTable.replace(" ", "")) ) {
							mIntent = new Intent(getApplicationContext(), ActivityPhotoBookIntro.class);
							mIntent.putExtra("photobook_type", "story_photobook");
							
						} else {
							mIntent = new Intent(getApplicationContext(), ActivityShoppingItemView.class);
							
						}
						
					} else
						mIntent = new Intent(getApplicationContext(), ActivityCommunity.class);
								
					// Both link branches share id 4645, so a web link notification replaces an
					// in-app link notification and the reverse.
					mNotifiID = 4645;
					createIntentForLink(getApplicationContext(), remoteMessage);
				
				} else {
					// 웹페이지 열기로 link에 명시된 페이지를 열어 준다
					mIntent = new Intent(Intent.ACTION_VIEW);
					mNotifiID = 4645;
					createIntentForWebPage(getApplicationContext(), remoteMessage);
				}
				break;
				
			//############################################################
			// 이벤트
			//############################################################
			case 4:
				nAlarm_Event_Mode  = RioPreferences.readInteger(getApplicationContext(), "alarm_event_mode");
				
				if (nAlarm_Event_Mode == -1) {
					nAlarm_Event_Mode  = RioPreferences.readInteger(getApplicationContext(), "alarm_mode");

					RioPreferences.saveInteger(this, "alarm_event_mode", nAlarm_Event_Mode);
				}
				
				// Event posts open the board view when the community screen is running, the same
				// pattern as notices.
				if (isAppRunning())
					mIntent = new Intent(getApplicationContext(), ActivityBoardView.class);	
				else
					mIntent = new Intent(getApplicationContext(), ActivityCommunity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				mNotifiID = 4646; 
			
				createIntentForEvent(getApplicationContext(), remoteMessage);
				break;
			//############################################################
			// 코멘트
			//############################################################
			case 5:
				// Comments, friend requests, memos and accepts read "alarm_mode" directly, with no
				// event-mode fallback.
				nAlarm_Event_Mode  = RioPreferences.readInteger(getApplicationContext(), "alarm_mode");
				
				if (isAppRunning())
					mIntent = new Intent(getApplicationContext(), ActivityBoardView.class);
				else
					mIntent = new Intent(getApplicationContext(), ActivityCommunity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// Id 4647 stores the board and post in preferences; its priority in
				// showNotification is default rather than max.
				mNotifiID = 4647;
				
				createIntentForComment(remoteMessage);
				break;
				
			//############################################################
			// 새로운 친구
			//############################################################
			case 6:
				// A new friend request opens the friend list when the app is running.
				nAlarm_Event_Mode  = RioPreferences.readInteger(getApplicationContext(), "alarm_mode");
				
				if (isAppRunning())
					mIntent = new Intent(getApplicationContext(), ActivityFriend.class);
				else
					mIntent = new Intent(getApplicationContext(), ActivityCommunity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				mNotifiID = 4648;
					
				createIntentForNewFriends(getApplicationContext(), remoteMessage);
				break;

			//############################################################
			// 새로운 메모 메시지
			//############################################################
			case 7:
				nAlarm_Event_Mode  = RioPreferences.readInteger(getApplicationContext(), "alarm_mode");
				
				if (isAppRunning())
					mIntent = new Intent(getApplicationContext(), ActivityMemo.class);
				else
					mIntent = new Intent(getApplicationContext(), ActivityCommunity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				mNotifiID = 4649;
					
				// Must run before the toast or popup, because both read their nickname, picture,
				// memo id and text from mIntent's extras.
				createIntentForNewMemo(getApplicationContext(), remoteMessage);
						
				// A lit screen gets an in-app toast; with the screen off, a full popup Activity
				// opens only if "alarm_popup" is on. The notification is posted in both cases.
				if (RioPushWakeLock.isScreenOn(getApplicationContext())) {
					showMemoToast();
						
				} else {
					boolean bPopup = RioPreferences.readBoolean(this, "alarm_popup");
					
					if (bPopup) {
						// Returns without starting anything when createIntentForNewMemo returned
						// early and put no me_id.
						showMemoView(getApplicationContext());
					}
				}
				break;
			
			//############################################################
			// 친구신청 수락
			//############################################################
			case 8:
				// An accepted friend request goes to the same friend screen and community fallback
				// as a new request, under its own id 4650.
				nAlarm_Event_Mode  = RioPreferences.readInteger(getApplicationContext(), "alarm_mode");
				
				if (isAppRunning())
					mIntent = new Intent(getApplicationContext(), ActivityFriend.class);
				else
					mIntent = new Intent(getApplicationContext(), ActivityCommunity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				mNotifiID = 4650;
					
				createIntentForAcceptFriends(getApplicationContext(), remoteMessage);
				break;		

				
			//############################################################
			// 새글메시지 수신
			//############################################################
			case 9:
				// News feed messages only update counters and broadcast; they return before
				// showNotification, so no notification or update service call happens.
				createIntentForNewsFeed(getApplicationContext(), remoteMessage);
				return;
				
				
			default:
				return;
		}
		// Every path that reaches here is one of cases 2 to 8, so the code is always positive at
		// this point.
		if (nGCMCode >= 0) {
			// bSound is always true here, so the pre-O builders take nAlarm_Event_Mode as their
			// defaults.
			showNotification(getApplicationContext(), true, nAlarm_Event_Mode, nGCMCode);
			updateGCMCount();
		}
	}

	/**
	 * Tells whether ActivityCommunity is the base Activity of any of up to 100 running tasks.
	 * getRunningTasks is deprecated, and on newer platform versions it returns only the caller's
	 * own tasks, which is all this check needs.
	 */
	@SuppressWarnings("deprecation")
	private boolean isAppRunning() {
		String activityName = getPackageName() + ".ActivityCommunity";
		ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(100);
		boolean isActivityFound = false;
		
		for (int i=0, length = info.size(); i<length; i++) {
			 // Compares against the package name plus ".ActivityCommunity", so a task rooted at
			 // any other Activity of the app counts as not running.
			 if (activityName.equals(info.get(i).baseActivity.getClassName())) {
				 isActivityFound = true;
				 break;
			 }
		}
		return isActivityFound;
	}
	/**
	* <PRE>
	* 1. MethodName		: createIntentForComment
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: comment 데이터 intent 생성
	* 4. Parameter		: RemoteMessage remoteMessage 
	* 5. Return			: void 
	* </PRE>
	 */
	private void createIntentForComment(RemoteMessage remoteMessage) {
		
		// Fills mIntent for a comment. The board, post id and code become extras; the title and
		// body are either fixed strings or, when preview is on, the sender's nickname and the
		// comment text.
		String strBoTable 			= (String)remoteMessage.getData().get("bo_table");
		String strWrId 				= (String)remoteMessage.getData().get("wr_id");
		String strFromMbNick 		= (String)remoteMessage.getData().get("from_mb_nick");
		String strFromMbPicture 	= (String)remoteMessage.getData().get("from_mb_picture");
		String strWrContent			= (String)remoteMessage.getData().get("wr_content");
		
		// Without a post id the helper returns before any extras or text are set, and
		// showNotification still runs afterwards.
		if (strWrId == null || "".equals(strWrId)) return;
		
		int nGCMCode = 5;
	
		mIntent.putExtra("bo_table"	, strBoTable);
		// Sent as an int, so the receiving board screen reads it with getIntExtra; a non-numeric
		// wr_id throws here.
		mIntent.putExtra("wr_id"	, Integer.parseInt(strWrId));
		mIntent.putExtra("gcm_code"	, nGCMCode);
		
		// Linear search for the board's position in Config.ARRAY.BOARD_LIST. If "notice" sat at
		// index 3, bo_index would be 3; an unknown board keeps index 0.
		if (strBoTable != null && strBoTable.length() > 0) {
			int nIndex = 0;
			for (int i = 0, bound = Config.ARRAY.BOARD_LIST.length ; i < bound ; i++) {
				if (Config.ARRAY.BOARD_LIST[i].equals(strBoTable)) {
					nIndex = i; break;
				}
			}
			mIntent.putExtra("bo_index", nIndex);
		}
		
		mStrBoTable = strBoTable;
		mStrWrId	= strWrId;
		mStrTitle	= getString(R.string.app_name);
		mStrContent	= getString(R.string.gcm_comment_message_01);

		// Comments on the "anonymity" board never show the sender's nickname, text or picture,
		// whatever the preview setting.
		if (!"anonymity".equals(strBoTable)) {
			boolean bPreview = RioPreferences.readBoolean(this, "alarm_preview");
	
			if (bPreview) {
				mStrTitle	= strFromMbNick + getString(R.string.gcm_comment_message_02);
				mStrContent	= strWrContent;
				
				// The picture extra also decides whether showNotification downloads a profile
				// thumbnail as the large icon.
				mIntent.putExtra("mb_picture", strFromMbPicture);
			}
		}
	}
	
	/**
	* <PRE>
	* 1. MethodName		: createIntentForNotice
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: notice 데이터 intent 생성
	* 4. Parameter		: Context context, RemoteMessage remoteMessage 
	* 5. Return			: void 
	* </PRE>
	 */
	private void createIntentForNotice(Context context, RemoteMessage remoteMessage) {
		
		// Notices use the subject as the title and the content as the body, and always count
		// toward the unread badge.
		String strAgId 			= (String)remoteMessage.getData().get("ag_id");
		String strBoTable 	= (String)remoteMessage.getData().get("bo_table");
		String strWrId 			= (String)remoteMessage.getData().get("wr_id");
		String strWrSubject = (String)remoteMessage.getData().get("wr_subject");
		String strWrContent = (String)remoteMessage.getData().get("wr_content");

		// Notices without a post id return before the counters change or the refresh broadcast is
		// sent.
		if (strWrId == null || "".equals(strWrId)) return;
		
		int nGCMCode = 2;
		
		mIntent.putExtra("bo_table"	, strBoTable);
		mIntent.putExtra("wr_id"	, Integer.parseInt(strWrId));
		mIntent.putExtra("gcm_code", nGCMCode);
		
		mStrAgId	= strAgId;
		mStrBoTable = strBoTable;
		mStrWrId	= strWrId;
		mStrTitle	= strWrSubject;
		mStrContent	= strWrContent;
		
		// 회원페이지 리프레쉬
		Intent intent = new Intent("aco.cryingbebe.action.REFRESH");
		
		// The badge shows memo, friend and notice counts together. With mn_count 2, fn_count 1 and
		// nf_count 3, nf_count is saved as 4 and the badge becomes 2 + 1 + 4 = 7.
		int nMemoCount 	= RioPreferences.readInteger(context, "mn_count");
		int nFriendCount= RioPreferences.readInteger(context, "fn_count");
		int nNoticeCount= RioPreferences.readInteger(context, "nf_count");
		
		nNoticeCount++;
		RioPreferences.saveInteger(context, "nf_count", nNoticeCount);
		
		RioBadge.setCount(context, nMemoCount + nFriendCount + nNoticeCount);
		// Broadcasts the refresh action after the counters are saved, so a receiver that reads
		// them gets the new values.
		context.sendBroadcast(intent);
	}

	/**
	* <PRE>
	* 1. MethodName		: createIntentForLink
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: ShoppingLink 와 PhotobookIntro 링크 데이터 intent 생성
	* 4. Parameter		: Context context, RemoteMessage remoteMessage 
	* 5. Return			: void 
	* </PRE>
	 */
	private void createIntentForLink(Context context, RemoteMessage remoteMessage) {
		
		// Ignores the payload's bo_table and wr_id and takes both from wr_content. Shop boards are
		// rewritten to a shop URL extra and a shared group name.
		String strAgId 			= (String)remoteMessage.getData().get("ag_id");
		String strBoTable 	= (String)remoteMessage.getData().get("bo_table");
		String strWrId 			= (String)remoteMessage.getData().get("wr_id");
		// Default title, kept for the photobook boards; shop boards replace it below.
		String strWrGubun		= getString(R.string.activity_potobook_textview_title);		//default
		String strWrSubject = (String)remoteMessage.getData().get("wr_subject");
		String strWrContent = (String)remoteMessage.getData().get("wr_content");
		String strWrLink 		= (String)remoteMessage.getData().get("wr_link");
		String strBfUrl			= (String)remoteMessage.getData().get("bf_url");
		String strWrFile		= (String)remoteMessage.getData().get("wr_file");
		
		if (strWrLink != null && !"".equals(strWrLink)) {
		}
		// wr_content 에서 bo_table 및 wr_id 분리 작업
		int StructureFirstPosition = strWrContent.indexOf("bo_table:", 0 ) + 9;
		int StructureEndPosition = strWrContent.indexOf(", wr_id:", 0 );
		strBoTable = strWrContent.substring(StructureFirstPosition, StructureEndPosition).replace(" ", "");
		
		StructureFirstPosition = strWrContent.indexOf("wr_id:", 0 ) + 6;
		StructureEndPosition = strWrContent.length();
		strWrId = strWrContent.substring(StructureFirstPosition, StructureEndPosition).replace(" ", "");	
		
		mIntent.putExtra("gcm_code"	, 3);
		mIntent.putExtra("bo_table"	, strBoTable);

		// Both shop boards build a per-item URL from the parsed id and are then stored as
		// "shopping_group". That name is what the preferences key saves and what the fallback
		// image path uses.
		if ("shop_best_list".equals(strBoTable)) {
			String strShopUrl = "https://www.app-service.example/app_shop/best_view.php?it_id=" + strWrId;
			mIntent.putExtra("shop_url", strShopUrl);
			
			strWrGubun	= getString(R.string.activity_shopping_textview_title);
			strBoTable = "shopping_group";
			
		} else if ("shop_new_list".equals(strBoTable)) {
			String strShopUrl = "https://www.app-service.example/app_shop/new_view.php?it_id=" + strWrId;
			mIntent.putExtra("shop_url", strShopUrl);
			
			strWrGubun	= getString(R.string.activity_shopping_textview_title);
			strBoTable = "shopping_group";
		}
		
		mStrAgId		= strAgId;
		mStrBoTable 	= strBoTable;
		mStrWrId		= strWrId;
		mStrTitle 		= strWrGubun;
		// The subject becomes the body text, under the board-type title.
		mStrContent 	= strWrSubject;
		mStrGCMImageFileUrl		= strBfUrl;
		mStrGCMImageFileName	= strWrFile;

		// 회원페이지 리프레쉬
		Intent intent = new Intent("aco.cryingbebe.action.REFRESH");
		
		int nMemoCount 	= RioPreferences.readInteger(context, "mn_count");
		int nFriendCount= RioPreferences.readInteger(context, "fn_count");
		int nLinkCount	= RioPreferences.readInteger(context, "nf_count");
		// The link count shares the "nf_count" counter with notices and events.
		nLinkCount++;
		RioPreferences.saveInteger(context, "nf_count", nLinkCount);
		
		RioBadge.setCount(context, nMemoCount + nFriendCount + nLinkCount);
		context.sendBroadcast(intent);
	}
	
	/**
	* <PRE>
	* 1. MethodName		: createIntentForWebPage
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: Gobal URL return data 에서 link 데이터 값 이용하여 웹페이지 자동오픈 intent 생성
	* 4. Parameter		: Context context, RemoteMessage remoteMessage 
	* 5. Return			: void 
	* </PRE>
	 */
	private void createIntentForWebPage(Context context, RemoteMessage remoteMessage) {
		
		// Wraps the payload's wr_link in the server redirect so the browser opens it with the
		// member's encrypted credentials appended.
		String strAgId 			= (String)remoteMessage.getData().get("ag_id");
		String strBoTable 	= (String)remoteMessage.getData().get("bo_table");
		String strWrId 			= (String)remoteMessage.getData().get("wr_id");
		String strWrSubject = (String)remoteMessage.getData().get("wr_subject");
		String strWrContent = (String)remoteMessage.getData().get("wr_content");
		String strWrLink 		= (String)remoteMessage.getData().get("wr_link");
		String strBfUrl			= (String)remoteMessage.getData().get("bf_url");
		String strWrFile		= (String)remoteMessage.getData().get("wr_file");

		// A missing link falls back to the site's root address.
		if (strWrLink == null || "".equals(strWrLink)) strWrLink = "https://www.app-service.example";

		// Adds gcm_code=3 with the right separator: "page" becomes "page?gcm_code=3", while
		// "page?a=1" becomes "page?a=1&gcm_code=3".
		strWrLink += (strWrLink.contains("?") ? "&" : "?") + "gcm_code=" + 3;
		
		// Only the member id and auth key go into the JSON that WebScheduler.encrypt turns into
		// the query string appended after the encoded link.
		RioJson gcmObject = new RioJson();

		String strEncode = null;
		
		String strMbId		= WebSession.getMbId(context);
		String strMbAuthKey	= WebSession.getMbAuthKey(context);	
		
		gcmObject.add(new RioJsonItemEx("mb_id", strMbId));
		gcmObject.add(new RioJsonItemEx("mb_auth_key", strMbAuthKey));
		
		strEncode = WebScheduler.encrypt(gcmObject);
		
		// The original link is URL-encoded as UTF-8 so its own "?" and "&" stay inside the url
		// parameter rather than splitting the redirect's query.
		strWrLink = "https://www.app-service.example/redirect/?url=" + RioEncode.encode(strWrLink, "UTF-8") + "&" + strEncode;
		
		// Gives the ACTION_VIEW intent its target; without data the intent would have nothing to
		// open.
		mIntent.setData(Uri.parse(strWrLink));		
		
		
		mStrAgId		= strAgId;
		mStrBoTable 	= strBoTable;
		mStrWrId		= strWrId;
		mStrTitle 		= strWrSubject;
		mStrContent 	= strWrContent;
		mStrGCMImageFileUrl		= strBfUrl;
		mStrGCMImageFileName	= strWrFile;
		
		// 회원페이지 리프레쉬
		Intent intent = new Intent("aco.cryingbebe.action.REFRESH");
		
		int nMemoCount 	= RioPreferences.readInteger(context, "mn_count");
		int nFriendCount= RioPreferences.readInteger(context, "fn_count");
		int nLinkCount	= RioPreferences.readInteger(context, "nf_count");
		nLinkCount++;
		RioPreferences.saveInteger(context, "nf_count", nLinkCount);
		
		RioBadge.setCount(context, nMemoCount + nFriendCount + nLinkCount);
		context.sendBroadcast(intent);
	}
	
	/**
	* <PRE>
	* 1. MethodName		: createIntentForEvent
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: event 데이터 intent 생성
	* 4. Parameter		: Context context, RemoteMessage remoteMessage 
	* 5. Return			: void 
	* </PRE>
	 */
	private void createIntentForEvent(Context context, RemoteMessage remoteMessage) {
		
		// Same extras and board-index lookup as comments, plus the attachment fields; the subject
		// and content are always shown, with no preview setting.
		String strAgId 			= (String)remoteMessage.getData().get("ag_id");
		String strBoTable 	= (String)remoteMessage.getData().get("bo_table");
		String strWrId 			= (String)remoteMessage.getData().get("wr_id");
		String strWrSubject = (String)remoteMessage.getData().get("wr_subject");
		String strWrContent = (String)remoteMessage.getData().get("wr_content");
		String strBfUrl			= (String)remoteMessage.getData().get("bf_url");
		String strWrFile		= (String)remoteMessage.getData().get("wr_file");
		
		// Events without a post id return before any state or counters change.
		if (strWrId == null || "".equals(strWrId)) return;
		
		int nGCMCode = 4;
	
		mIntent.putExtra("bo_table"	, strBoTable);
		mIntent.putExtra("wr_id"	, Integer.parseInt(strWrId));
		mIntent.putExtra("gcm_code"	, nGCMCode);
		
		if (strBoTable != null && strBoTable.length() > 0) {
			int nIndex = 0;
			// Unknown boards keep bo_index 0, as in createIntentForComment.
			for (int i = 0, bound = Config.ARRAY.BOARD_LIST.length ; i < bound ; i++) {
				if (Config.ARRAY.BOARD_LIST[i].equals(strBoTable)) {
					nIndex = i; break;
				}
			}
			mIntent.putExtra("bo_index", nIndex);
		}
		mStrAgId	= strAgId;
		mStrBoTable = strBoTable;
		mStrWrId	= strWrId;
		mStrTitle	= strWrSubject;
		mStrContent	= strWrContent;
		mStrGCMImageFileUrl = strBfUrl;
		mStrGCMImageFileName = strWrFile;
		
		// 회원페이지 리프레쉬
		Intent intent = new Intent("aco.cryingbebe.action.REFRESH");
		
		int nMemoCount 	= RioPreferences.readInteger(context, "mn_count");
		int nFriendCount= RioPreferences.readInteger(context, "fn_count");
		int nNoticeCount= RioPreferences.readInteger(context, "nf_count");

		nNoticeCount++;
		RioPreferences.saveInteger(context, "nf_count", nNoticeCount);
		
		RioBadge.setCount(context, nMemoCount + nFriendCount + nNoticeCount);
		context.sendBroadcast(intent);
	}

	/**
	* <PRE>
	* 1. MethodName		: createIntentForRegister
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: 회원가입 데이터 intent 생성
	* 4. Parameter		: RemoteMessage remoteMessage 
	* 5. Return			: void 
	* </PRE>
	 */
	private void createIntentForRegister(RemoteMessage remoteMessage) {
		// Sign-up messages only set the text; the content may be null or empty, and
		// showNotificationRegister then falls back to the app name.
		String strWrContent = (String)remoteMessage.getData().get("wr_content");
		
		mStrTitle	= getString(R.string.app_name);
		mStrContent	= strWrContent;	
	}
	
	/**
	* <PRE>
	* 1. MethodName		: createIntentForNewFriends
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: 친구신청 데이터 intent 생성
	* 4. Parameter		: Context context, RemoteMessage remoteMessage 
	* 5. Return			: void 
	* </PRE>
	 */
	private void createIntentForNewFriends(Context context, RemoteMessage remoteMessage) {
		
		// A friend request replaces fn_count with the server's count instead of incrementing it,
		// and the refresh broadcast carries a new_friend flag.
		String strFromMbNick 	= (String)remoteMessage.getData().get("from_mb_nick");
		String strFnCount 		= (String)remoteMessage.getData().get("fn_count");
		String strFromMbPicture	= (String)remoteMessage.getData().get("from_mb_picture");
		
		int nFriendCount = 0;
		
		try {
			// A missing or non-numeric fn_count leaves 0, which is then saved and resets the
			// friend counter.
			nFriendCount = Integer.parseInt(strFnCount);
		} catch (Exception e) {
		}	

		int nGCMCode = 6;	
		
		mIntent.putExtra("gcm_code", nGCMCode);
		
		// Preview off shows a generic sentence with no sender picture; preview on names the sender
		// and adds the picture used for the large icon.
		boolean bPreview = RioPreferences.readBoolean(this, "alarm_preview");
		
		mStrTitle	= getString(R.string.app_name);
		mStrContent	= getString(R.string.gcm_new_friends_message_01);
		
		if (bPreview) {
			mStrContent = strFromMbNick + context.getString(R.string.gcm_new_friends_message_02);
			mIntent.putExtra("mb_picture", strFromMbPicture);
		}
		
		// 회원페이지 리프레쉬
		Intent intent = new Intent("aco.cryingbebe.action.REFRESH");
		
		intent.putExtra("new_friend", true);
		
		// Saved before the badge sum below, so the sum reads the value just stored.
		RioPreferences.saveInteger(context, "fn_count", nFriendCount);
		
		RioBadge.setCount(context, 
				RioPreferences.readInteger(context, "mn_count") + 
				RioPreferences.readInteger(context, "fn_count") + 
				RioPreferences.readInteger(context, "nf_count"));
		context.sendBroadcast(intent);
	}
	
	/**
	* <PRE>
	* 1. MethodName		: createIntentForAcceptFriends
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: 친구신청 수락 데이터 intent 생성
	* 4. Parameter		: Context context, RemoteMessage remoteMessage 
	* 5. Return			: void 
	* </PRE>
	 */
	private void createIntentForAcceptFriends(Context context, RemoteMessage remoteMessage) {
		
		// Accepted requests change no counters and send no broadcast; they only set the text and
		// picture extras.
		String	strFromMbNick 	= (String)remoteMessage.getData().get("from_mb_nick");
		String strFromMbPicture	= (String)remoteMessage.getData().get("from_mb_picture");
	
		int nGCMCode = 8;	
		
		mIntent.putExtra("gcm_code", nGCMCode);
		
		boolean bPreview = RioPreferences.readBoolean(this, "alarm_preview");
		
		mStrTitle	= getString(R.string.app_name);
		mStrContent	= getString(R.string.gcm_new_friends_message_03);
		
		if (bPreview) {
			mStrContent = strFromMbNick + context.getString(R.string.gcm_new_friends_message_04);
			mIntent.putExtra("mb_picture", strFromMbPicture);
		}
	}
	
	/**
	* <PRE>
	* 1. MethodName		: createIntentForNewMemo
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: 새 메모 데이터 intent 생성
	* 4. Parameter		: Context context, RemoteMessage remoteMessage 
	* 5. Return			: void 
	* </PRE>
	 */
	private void createIntentForNewMemo(Context context, RemoteMessage remoteMessage) {
		
		// Fills the memo extras that the toast, the popup and showNotification read, and replaces
		// mn_count with the server's count.
		String strFromMbNick 	= (String)remoteMessage.getData().get("from_mb_nick");
		String strPicture 		= (String)remoteMessage.getData().get("from_mb_picture");
		String strMnCount 		= (String)remoteMessage.getData().get("mn_count");
		String strMeId 			= (String)remoteMessage.getData().get("me_id");
		String strMeMemo 		= (String)remoteMessage.getData().get("me_memo");
		
		int nMemoCount = 0;
		
		try {
			// A missing or non-numeric mn_count leaves 0; the value is saved only if a memo id is
			// present.
			nMemoCount = Integer.parseInt(strMnCount);
		} catch (Exception e) {
		}
		
		// Without me_id, mIntent has no memo extras, so showMemoView returns at its me_id check
		// and the toast shows null texts.
		if (strMeId == null || "".equals(strMeId)) return;
		
		int nGCMCode = 7;
		
		mIntent.putExtra("gcm_code", nGCMCode);
		mIntent.putExtra("mb_nick", strFromMbNick);
		// Stored as an int; showMemoView and the "noty_me_id_" preference read it back with
		// getIntExtra and a -1 default.
		mIntent.putExtra("me_id", Integer.parseInt(strMeId));
		mIntent.putExtra("me_memo", strMeMemo);
	
		boolean bPreview = RioPreferences.readBoolean(this, "alarm_preview");
		
		mStrTitle	= getString(R.string.app_name);
		mStrContent	= getString(R.string.gcm_new_memo_message_01);	
		
		if (bPreview) {
			mStrTitle	= strFromMbNick;
			mStrContent	= strMeMemo;	
			mIntent.putExtra("mb_picture", strPicture);
		}
		
		// 회원페이지 리프레쉬
		Intent intent = new Intent("aco.cryingbebe.action.REFRESH");

		// Replaces the stored memo count with the server's value before the badge sum re-reads all
		// three counters.
		RioPreferences.saveInteger(context, "mn_count", nMemoCount);
		
		RioBadge.setCount(context, 
				RioPreferences.readInteger(context, "mn_count") + 
				RioPreferences.readInteger(context, "fn_count") + 
				RioPreferences.readInteger(context, "nf_count"));
		
		context.sendBroadcast(intent);
	}
	
	/**
	* <PRE>
	* 1. MethodName		: createIntentForNewsFeed
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: 뉴스피드 데이터 broadcast 및 카운트 갱신
	* 4. Parameter		: Context context, RemoteMessage remoteMessage 
	* 5. Return			: void 
	* </PRE>
	 */
	private void createIntentForNewsFeed(Context context, RemoteMessage remoteMessage) {
		
		// News feed data is passed on by broadcast only. Every field stays a string, wr_id
		// included, unlike the int wr_id extras elsewhere.
		Intent feedIntent = new Intent("aco.cryingbebe.action.NEWS_FEED");
		Intent intent = new Intent("aco.cryingbebe.action.REFRESH");

		feedIntent.putExtra("bo_table", (String)remoteMessage.getData().get("bo_table"));
		feedIntent.putExtra("wr_id", (String)remoteMessage.getData().get("wr_id"));
		feedIntent.putExtra("ms_datetime", (String)remoteMessage.getData().get("ms_datetime"));
		feedIntent.putExtra("mb_picture", (String)remoteMessage.getData().get("mb_picture"));
		feedIntent.putExtra("wr_nick", (String)remoteMessage.getData().get("wr_nick"));
		feedIntent.putExtra("send_nick", (String)remoteMessage.getData().get("send_nick"));
		feedIntent.putExtra("link1", (String)remoteMessage.getData().get("link1"));
		feedIntent.putExtra("wr_content", (String)remoteMessage.getData().get("wr_content"));
		feedIntent.putExtra("wr_subject", (String)remoteMessage.getData().get("wr_subject"));
		feedIntent.putExtra("wr_datetime", (String)remoteMessage.getData().get("wr_datetime"));

		int nMemoCount 	= RioPreferences.readInteger(context, "mn_count");
		int nFriendCount= RioPreferences.readInteger(context, "fn_count");
		int nLinkCount	= RioPreferences.readInteger(context, "nf_count");
		// Counts each feed item in "nf_count", the same counter as notices, events and links.
		nLinkCount++;
		RioPreferences.saveInteger(context, "nf_count", nLinkCount);
		
		RioBadge.setCount(context, nMemoCount + nFriendCount + nLinkCount);
		// The refresh broadcast is sent before the feed broadcast, so listeners of the refresh
		// action see the updated counters first.
		context.sendBroadcast(intent);
		
		context.sendBroadcast(feedIntent);
	}

	
	
	
	/**
	* <PRE>
	* 1. MethodName		: showMemoToast
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: memo 데이터 종류를 알리는 toast 실행
	* 4. Return			: void 
	* </PRE>
	 */
	private void showMemoToast() {
	    
		// Read before posting so the Runnable captures final copies; a later message replacing
		// mIntent cannot change this toast.
		final String strMbPicture 	= mIntent.getStringExtra("mb_picture");
		final String strNickName 	= mIntent.getStringExtra("mb_nick");
		final String strMemo 		= mIntent.getStringExtra("me_memo");
		
		// Views and the image downloader are built inside the posted Runnable so they run on the
		// Handler's Looper thread.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				ExtraToast toast = new ExtraToast(CBFirebaseMessagingService.this);
				
				ExtraImageDownloader imageDownloader = new ExtraImageDownloader(CBFirebaseMessagingService.this);
				imageDownloader.setEmptyImageResource(R.drawable.ic_launcher);
				imageDownloader.setFailImageResource(R.drawable.ic_launcher);
				imageDownloader.setAnimationDuration(350);
				// A corner radius of 500 well exceeds the thumbnail size, so the round mode shows
				// the profile picture as a circle.
				imageDownloader.setImageDisplayerRound(500);
				imageDownloader.setImageMode(ExtraImageDownloader.Mode.ROUND);
				imageDownloader.init();
				
				// With no picture name, the toast shows the launcher icon instead of starting a
				// download.
				if (strMbPicture != null && !"".equals(strMbPicture)) {
					String strPicAddress = "https://www.app-service.example/data/profile/thumbnail/" + strMbPicture;
					imageDownloader.downloadToDisplayImage(strPicAddress, toast.getImageView());
				} else {
					toast.setImageResource(R.drawable.ic_launcher);
				}

				toast.setBackgroundResource(R.drawable.thm_general_toast_bg);
				toast.setTitleColor(Color.WHITE);
				toast.setTextColor(Color.WHITE);
				toast.setTitleSize(15f);
				toast.setTitleTypeFace(Typeface.BOLD);
				toast.setTextSize(13f);
				toast.setTitle(strNickName);
				toast.setText(strMemo);
				
				// init is called after every setter so the toast is built with the chosen colours,
				// sizes and texts.
				toast.init();
				toast.show();
			}
		});
	}
	
	/**
	* <PRE>
	* 1. MethodName		: showMemoView
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: 새로운 메모 알리는 팝업 실행
	* 4. Parameter		: Context context 
	* 5. Return			: void 
	* </PRE>
	 */
	private void showMemoView(Context context) {

		// Opens the memo popup as a new task, with CLEAR_TOP, from the service context.
		Intent intent = new Intent(context, ActivityMemoView.class);
		
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        
        final String strNickName 	= mIntent.getStringExtra("mb_nick");
        final String strPicture 	= mIntent.getStringExtra("mb_picture");
        // The -1 default marks a memo whose id was never put, and the check below returns before
        // starting anything.
        final int	 nMeId 			= mIntent.getIntExtra("me_id", -1);
		final String strMemo 		= mIntent.getStringExtra("me_memo");

		if (nMeId < 0) return;
		
		int nGCMCode = 7;
		
		intent.putExtra("gcm_code", nGCMCode);
		intent.putExtra("mb_nick", strNickName);
		intent.putExtra("mb_picture", strPicture);
		intent.putExtra("me_id", nMeId);
		intent.putExtra("me_memo", strMemo);
	        
		// Passes the same five values createIntentForNewMemo put, so the popup needs no further
		// data from this service.
		context.startActivity(intent);
	}	
	
	/**
	* <PRE>
	* 1. MethodName		: showNotificationRegister
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: 회원가입 notification 실행
	* 4. Parameter		: Context context 
	* 5. Return			: void 
	* </PRE>
	 */
	@SuppressWarnings("deprecation")
	private void showNotificationRegister(Context context) {
		try {
			// Uses the event-mode preference directly as the defaults mask; gcmResponse saved it
			// just before this call.
			int nAlarm_Event_Mode = RioPreferences.readInteger(context, "alarm_event_mode");
			
			// The literal "null" is also treated as empty, so text built from a null value by
			// string joining falls back to the app name.
			if (mStrTitle == null || "null".equals(mStrTitle) || "".equals(mStrTitle))
				mStrTitle = context.getString(R.string.app_name);
			
			if (mStrContent == null || "null".equals(mStrContent) || "".equals(mStrContent))
				mStrContent = context.getString(R.string.app_name);
			
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);	
			
			PendingIntent pendingIntent ;
									
			// FLAG_IMMUTABLE is only used from API 23 (M), the level where it was added.
			// UPDATE_CURRENT makes an existing PendingIntent for this request code take the new
			// extras.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				pendingIntent = PendingIntent.getActivity(context, mNotifiID, mIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			else
				pendingIntent = PendingIntent.getActivity(context, mNotifiID, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			String channelId = context.getString(R.string.str_channelId_notice); // 채널 ID
		
			// On O and later the framework builder is used with the notice channel id; earlier
			// levels use NotificationCompat, which ignores the channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Notification.Builder builder =
						new Notification.Builder(context, channelId)
								.setSmallIcon(R.drawable.ic_launcher_small)
								.setContentIntent(pendingIntent)
								.setContentTitle(mStrTitle)
								.setContentText(mStrContent)
								.setTicker(mStrContent);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					builder.setColor(-50066);

				mNotification = builder.build();

			} else {
				mNotification =
						new NotificationCompat.Builder(context, channelId)
								.setSmallIcon(R.drawable.ic_launcher_small)
								.setContentIntent(pendingIntent)
								.setContentTitle(mStrTitle)
								.setContentText(mStrContent)
								.setTicker(mStrContent)
								.build();
			}
	        
			// Both flags are assigned at once, replacing any the builder set.
			mNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
			
			// Writes the stored mask into defaults. The -1 fallback from gcmResponse would turn on
			// every default.
			mNotification.defaults = nAlarm_Event_Mode;
			
			// Uses the sign-up id 4643, so a newer sign-up message replaces the older
			// notification.
			mNotificationManager.notify(mNotifiID, mNotification);
		} catch (Exception e) {
		}
		
	}

	/**
	* <PRE>
	* 1. MethodName		: showNotification
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: 수신된 gcm 종류별 notification 실행
	* 4. Parameter		: Context context, boolean bSound, int nMode, int nGCMCode 
	* 5. Return			: void 
	* </PRE>
	 */
	@SuppressWarnings("deprecation")
	private void showNotification(Context context, boolean bSound, int nMode, int nGCMCode) {
		
		// Builds the notification for codes 2 to 8 from the shared fields. It picks a channel,
		// converts emoticon markers, may download a profile thumbnail and an attached image, saves
		// per-id board or memo keys, and posts under mNotifiID.
		Bitmap largeIcon = null;
		Bitmap bitmapImage = null;
					
		try {
						
			// The code is read from mIntent's extras, not the parameter. A helper that returned
			// early put no code, so that message gets no profile icon.
			int nGCMCodeInRequest = mIntent.getIntExtra("gcm_code", -1);
			String strMbPicture = mIntent.getStringExtra("mb_picture");
			
			// Only comments (5), friend requests (6), memos (7) and accepts (8) carry a sender
			// picture that is worth a network fetch.
			if ((nGCMCodeInRequest == 6 ||
				 nGCMCodeInRequest == 7 ||
				 nGCMCodeInRequest == 5 ||
				 nGCMCodeInRequest == 8) &&
				 strMbPicture != null && !"".equals(strMbPicture)) {

				String photo_url = "https://www.app-service.example/data/profile/thumbnail/" + strMbPicture;
				
				mExtraBitmapDownloader = new ExtraBitmapDownloader();
			    // A synchronous network fetch; Firebase runs onMessageReceived on a background
			    // thread, so this blocking call is allowed here.
			    largeIcon = mExtraBitmapDownloader.getImageFromURL(WebSession.toServerUrl(context, photo_url));

				// 프로필 이미지를 앱 아이콘 크기의 둥근 이미지로 변환
				try {
					// Decodes the launcher icon only to learn its width, then recycles it. If the
					// decode fails, the width stays 0 and is passed to the resize.
					Bitmap loadImg	= BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
					int nwidth = 0;
					
					if (loadImg != null) {
						nwidth = loadImg.getWidth();
						loadImg.recycle();
					}
					
					if (largeIcon != null) {
						// Squares the thumbnail to the launcher width, then rounds it with a 500
						// radius, which leaves a circle.
						largeIcon = ExtraUtilImage.bitmapResizing(nwidth, nwidth, largeIcon);
						largeIcon = ExtraUtilImage.getRoundedCornerBitmap(largeIcon, 500f);
					}
				} catch (Exception e) {
				}
			}
			else largeIcon = null;
		
		} catch (Exception e) {
			// Any failure leaves no thumbnail, and the launcher icon is used below.
			largeIcon		= null;
		}

		try {
			// The event channel is the default for any code the switch does not list.
			String channelId = context.getString(R.string.str_channelId_event); // 채널 ID
		    
			String strTmpBoTable  = mStrBoTable;			
			
			// Groups codes into channels: 1 and 2 notice, 3 and 4 event, 5 and 7 community, 6 and
			// 8 friend, 9 newsfeed.
			switch (nGCMCode) {
			
				case 1:
				case 2:
					channelId = context.getString(R.string.str_channelId_notice); // 채널 ID
		            break;

				case 3:
				case 4:
					channelId = context.getString(R.string.str_channelId_event); // 채널 ID
		            break;

				case 5:
				case 7:
					channelId = context.getString(R.string.str_channelId_community); // 채널 ID
		            break;

				case 6:
				case 8:
					channelId = context.getString(R.string.str_channelId_friend); // 채널 ID
		            break;

				case 9:
					channelId =  context.getString(R.string.str_channelId_newsfeed); // 채널 ID
		            break;
				default :
		            break;
			}		

			// Falls back to the full launcher icon when no profile thumbnail was made.
			if (largeIcon == null)
				largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

			String strEmoticonTag = context.getString(R.string.emoticon_cut_end_tag);
			String strEmoticonText = context.getString(R.string.emoticon_text1);
			// Splits the content on a tab followed by the emoticon end tag. Pieces at even indices
			// are text and pieces at odd indices are emoticon codes, so "a", "b", "c" become "a" +
			// emoticon text + "c".
			String[] strWrContents = (mStrContent == null ? "" : mStrContent).split("\t"+strEmoticonTag) ;
			
			// Cleared and rebuilt so mStrContent now holds the converted text, which
			// updateGCMCount later forwards too.
			mStrContent = "";
			
			for (int i = 0, bound = strWrContents.length; i < bound; i++) {
				// An odd index replaces the emoticon code with the fixed emoticon text from
				// resources.
				if ((i % 2) == 0) 
					mStrContent += strWrContents[i];
				else 
					mStrContent += strEmoticonText;
			}
			
			PendingIntent pendingIntent ;
									
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				pendingIntent = PendingIntent.getActivity(context, mNotifiID, mIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			else
				pendingIntent = PendingIntent.getActivity(context, mNotifiID, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification.BigPictureStyle bigstyle ;
			NotificationCompat.BigPictureStyle notibigpicturestyle ;
			
			// The big-picture branch is taken only when a file name was set (by link, web page and
			// event messages); all others use the plain branch below.
			if (mStrGCMImageFileName != null && !"".equals(mStrGCMImageFileName)) {
				
				String strFullFileDownadUrl = null;
				
				// With a base URL the image is base + "/" + name; otherwise it is the server file
				// path under the board, for example "shopping_group" for the shop links.
				if (mStrGCMImageFileUrl != null && !"".equals(mStrGCMImageFileUrl))	strFullFileDownadUrl = mStrGCMImageFileUrl + "/" + mStrGCMImageFileName;
				else 																strFullFileDownadUrl =  "https://www.app-service.example/data/file/" + strTmpBoTable + "/" + mStrGCMImageFileName;
			
				mStrGCMImageFileUrl = "";
				mStrGCMImageFileName = "";
				
				mExtraBitmapDownloaderFile = new ExtraBitmapDownloader();
				// A synchronous download like the profile fetch; a null result means the
				// notification is still posted, only without the big picture.
				bitmapImage = mExtraBitmapDownloaderFile.getImageFromURL(WebSession.toServerUrl(context, strFullFileDownadUrl));
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					Notification.Builder builder =
							new Notification.Builder(context, channelId) // 채널 ID
									.setSmallIcon(R.drawable.ic_launcher_small)
									.setLargeIcon(largeIcon)
									.setTicker(Html.fromHtml(mStrTitle + "\r\n" + mStrContent, Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\\\", ""))
									.setContentTitle(Html.fromHtml(mStrTitle, Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\\\", ""))
									.setContentText(Html.fromHtml(mStrContent, Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\\\", ""))
									.setAutoCancel(true);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						builder.setColor(-50066);

					// The expanded style is added only when the download returned a bitmap; its
					// title and summary use the same cleaned strings.
					if (bitmapImage != null) {
						bigstyle = new Notification.BigPictureStyle();
						bigstyle.setBigContentTitle(Html.fromHtml(mStrTitle, Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\\\", ""));
						bigstyle.setSummaryText(Html.fromHtml(mStrContent, Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\\\", ""));
						bigstyle.bigPicture(bitmapImage);
						builder.setStyle(bigstyle);
					}

					builder.setContentIntent(pendingIntent);

					// Stores the board and post, or the memo id, under keys ending in the
					// notification id, for code that reads them back later.
					switch (mNotifiID) {
						case 4644:
						case 4645:
						case 4646:
							RioPreferences.saveString(context, "noty_bo_table_" +mNotifiID, mStrBoTable);
							// The post id is saved only when present; a non-numeric value throws
							// out of parseInt, and the outer catch drops the whole notification.
							if (mStrWrId != null && !"".equals(mStrWrId))
								RioPreferences.saveInteger(context, "noty_wr_id_"+mNotifiID, Integer.parseInt(mStrWrId));
							break;

						case 4647:
							RioPreferences.saveString(context, "noty_bo_table_" +mNotifiID, mStrBoTable);
							if (mStrWrId != null && !"".equals(mStrWrId))
								RioPreferences.saveInteger(context, "noty_wr_id_"+mNotifiID, Integer.parseInt(mStrWrId));
							break;

						case 4649:
							// Saves -1 when the memo helper returned before putting me_id.
							RioPreferences.saveInteger(context,  "noty_me_id_"+mNotifiID, mIntent.getIntExtra("me_id",-1));
							break;

						default:
							break;
					}
					mNotification = builder.build();

				} else {
					NotificationCompat.Builder builder =
							new NotificationCompat.Builder(context, channelId)
									.setSmallIcon(R.drawable.ic_launcher_small)
									.setLargeIcon(largeIcon)
									.setTicker(Html.fromHtml(mStrTitle + "\r\n" + mStrContent).toString().replaceAll("\\\\", ""))
									.setContentTitle(Html.fromHtml(mStrTitle).toString().replaceAll("\\\\", ""))
									.setContentText(Html.fromHtml(mStrContent).toString().replaceAll("\\\\", ""))
									.setAutoCancel(true);

					if (bitmapImage != null) {
						notibigpicturestyle = new NotificationCompat.BigPictureStyle();
						notibigpicturestyle.setBigContentTitle(Html.fromHtml(mStrTitle).toString().replaceAll("\\\\", ""));
						notibigpicturestyle.setSummaryText(Html.fromHtml(mStrContent).toString().replaceAll("\\\\", ""));
						notibigpicturestyle.bigPicture(bitmapImage);
						builder.setStyle(notibigpicturestyle);
					}

					builder.setContentIntent(pendingIntent);

					// On pre-O levels the defaults mask comes from the stored alarm mode; O and
					// later builders here set neither defaults nor priority.
					if (bSound) builder.setDefaults(nMode);
					else builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);

					switch (mNotifiID) {

						case 4644:
						case 4645:
						case 4646:
							// Notice, link and event ids get maximum priority; comments and memos
							// get default priority, and friend ids keep the builder's default.
							builder.setPriority(NotificationCompat.PRIORITY_MAX);
							RioPreferences.saveString(context, "noty_bo_table_" + mNotifiID, mStrBoTable);
							if (mStrWrId != null && !"".equals(mStrWrId))
								RioPreferences.saveInteger(context, "noty_wr_id_" + mNotifiID, Integer.parseInt(mStrWrId));
							break;

						case 4647:
							builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
							RioPreferences.saveString(context, "noty_bo_table_" + mNotifiID, mStrBoTable);
							if (mStrWrId != null && !"".equals(mStrWrId))
								RioPreferences.saveInteger(context, "noty_wr_id_" + mNotifiID, Integer.parseInt(mStrWrId));
							break;

						case 4649:
							builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
							RioPreferences.saveInteger(context, "noty_me_id_" + mNotifiID, mIntent.getIntExtra("me_id", -1));
							break;

						default:
							break;
					}

					mNotification = builder.build();
				}
				// Replaces the flags the builder set with AUTO_CANCEL alone, so tapping the
				// notification dismisses it.
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.notify(mNotifiID, mNotification);

			} else {
				// Same builder setup as above, without downloading an attachment or adding the
				// big-picture style.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					Notification.Builder builder =
							new Notification.Builder(context, channelId)
									.setSmallIcon(R.drawable.ic_launcher_small)
									.setLargeIcon(largeIcon)
									.setTicker(Html.fromHtml(mStrTitle + "\r\n" + mStrContent, Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\\\", ""))
									.setContentTitle(Html.fromHtml(mStrTitle, Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\\\", ""))
									.setContentText(Html.fromHtml(mStrContent, Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\\\", ""))
									.setAutoCancel(true);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						builder.setColor(-50066);

					builder.setContentIntent(pendingIntent);

					switch (mNotifiID) {
						case 4644:
						case 4645:
						case 4646:
							RioPreferences.saveString(context, "noty_bo_table_" + mNotifiID, mStrBoTable);
							if (mStrWrId != null && !"".equals(mStrWrId))
								RioPreferences.saveInteger(context, "noty_wr_id_" + mNotifiID, Integer.parseInt(mStrWrId));
							break;

						case 4647:
							RioPreferences.saveString(context, "noty_bo_table_" + mNotifiID, mStrBoTable);
							if (mStrWrId != null && !"".equals(mStrWrId))
								RioPreferences.saveInteger(context, "noty_wr_id_" + mNotifiID, Integer.parseInt(mStrWrId));
							break;

						case 4649:
							RioPreferences.saveInteger(context, "noty_me_id_" + mNotifiID, mIntent.getIntExtra("me_id", -1));
							break;

						default:
							break;
					}

					mNotification = builder.build();
				} else {
					NotificationCompat.Builder builder =
							new NotificationCompat.Builder(context, channelId)
									.setSmallIcon(R.drawable.ic_launcher_small)
									.setLargeIcon(largeIcon)
									.setTicker(Html.fromHtml(mStrTitle + "\r\n" + mStrContent).toString().replaceAll("\\\\", ""))
									.setContentTitle(Html.fromHtml(mStrTitle).toString().replaceAll("\\\\", ""))
									.setContentText(Html.fromHtml(mStrContent).toString().replaceAll("\\\\", ""))
									.setAutoCancel(true);

					builder.setContentIntent(pendingIntent);

					if (bSound) builder.setDefaults(nMode);
					else builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);

					switch (mNotifiID) {
						case 4644:
						case 4645:
						case 4646:
							builder.setPriority(NotificationCompat.PRIORITY_MAX);
							RioPreferences.saveString(context, "noty_bo_table_" + mNotifiID, mStrBoTable);
							if (mStrWrId != null && !"".equals(mStrWrId))
								RioPreferences.saveInteger(context, "noty_wr_id_" + mNotifiID, Integer.parseInt(mStrWrId));
							break;

						case 4647:
							builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
							RioPreferences.saveString(context, "noty_bo_table_" + mNotifiID, mStrBoTable);
							if (mStrWrId != null && !"".equals(mStrWrId))
								RioPreferences.saveInteger(context, "noty_wr_id_" + mNotifiID, Integer.parseInt(mStrWrId));
							break;

						case 4649:
							builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
							RioPreferences.saveInteger(context, "noty_me_id_" + mNotifiID, mIntent.getIntExtra("me_id", -1));
							break;

						default:
							break;
					}

					mNotification = builder.build();
				}
				// Again, the flags keep only AUTO_CANCEL before the notification is posted under
				// the per-kind id.
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.notify(mNotifiID, mNotification);
			}
	        
		}
		catch (Exception e) {
		}
	}

	/**
	* <PRE>
	* 1. MethodName		: updateGCMCount
	* 2. ClassName		: CBFirebaseMessagingService
	* 3. Commnet			: gcm count 정보 update
	* 4. Return			: void 
	* </PRE>
	 */
	private void updateGCMCount() {
		
		// Tells CBFCMUpdateService about the message through intent extras. It runs only when both
		// a code string and an ag_id exist.
		try {
			// A message that arrived without a code string reaches here with an empty value and
			// reports nothing.
			if ("".equals(mStrGCMCode)) return;
			// Only notice, link, web page and event messages set mStrAgId, so comment, friend and
			// memo messages stop here.
			if (mStrAgId == null || "".equals(mStrAgId)) return;
			
			Intent gcmServiceIntent = new Intent(getApplicationContext(), CBFCMUpdateService.class);
			gcmServiceIntent.putExtra("ag_id", mStrAgId);
			gcmServiceIntent.putExtra("wr_id", mStrWrId);
			gcmServiceIntent.putExtra("bo_table", mStrBoTable);
			gcmServiceIntent.putExtra("gcm_code", mStrGCMCode);
			// Forwards the already converted title and content, which the emoticon handling in
			// showNotification may have rewritten.
			gcmServiceIntent.putExtra("wr_subject", mStrTitle);
			gcmServiceIntent.putExtra("wr_content", mStrContent);
			
			// Stopping first ends any running instance, so the start below begins a fresh one with
			// these extras.
			stopService(gcmServiceIntent);
			startService(gcmServiceIntent);
			
		} catch (Exception e) {}
		
		// wr_id and ag_id are cleared so a later message that sets neither does not save or report this one.
		mStrWrId = "";
		mStrAgId = "";
	}
}

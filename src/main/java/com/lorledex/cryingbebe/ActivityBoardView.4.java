package com.lorledex.cryingbebe;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.ClipboardManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.adapter.ExtraCommentListAdapter;
import com.lorledex.cryingbebe.adapter.ExtraEmoticonAdapter;
import com.lorledex.cryingbebe.item.ExtraEmoticonItemEx;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.receiver.ExtraAlarmReceiver;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioWidget;
import com.belvevel.widget.RioProgressDialog;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 報板畫面
 */
public class ActivityBoardView extends FragmentActivity{
    /**
     * 進度畫面
     */
    private RioProgressDialog mRioProgressDialog;

    /**
     * 內容表示
     */
    private TextView mTextViewContent;


    /**
     * 對話視窗
     */
    private ExtraCustomDialog mExtraCustomDialog;


    /**
     * 留言輸入
     */
    private EditText mEditTextComment;
    /**
     * 留言按鈕
     */
    private ExtraDrawableButton mExtraDrawableButtonWriteComment;

    /**
     * 留言列表顯示器
     */
    private ExtraCommentListAdapter mExtraCommentListAdapter;
    /**
     * 報板內容
     */
    private BoardListContentItemEx mBoardListContent;

    /**
     * 留言集合
     */
    private ArrayList<BoardListContentItemEx> mArrayCommentListItemEx;
    /**
     * 表情
     */
    private ExtraEmoticonAdapter mExtraEmoticonListAdapterList;

    /**
     * 表情集合
     */
    private ArrayList<ExtraEmoticonItemEx> mEmoticonListItemEx;

    private int mPage;

    /**
     * 快速選單
     */
    private SlidingMenu mSlidingMenu;
    /**
     * 浮動按鈕
     */
    private ExtraActionButton mActionButton;

    private int mDeletePosition;

    /**
     * 表情框匣的頁面
     */
    private LinearLayout mLinearLayoutPage;

    /**
     * 表情框匣
     */
    private ArrayList<LinearLayout> mArrayPageItemEx;

    /**
     * 彈出式視窗
     */
    private PopupWindow mPopupWindow;


    /**
     * 鬧鐘按鈕
     */
    private Button mButtonAlarm;
    /**
     * sqlite
     */
    private ExtraDatabase mExtraDatabase;

    /**
     *  快速選單
     */
    private SlidingMenu.OnOpenedListener mOnOpenedListener;
    /**
     * 快速選單
     */
    private SlidingMenu.OnClosedListener mOnClosedListener;


    private Bitmap getEmoticonBitmap(String strPath){
    	int nSize      = (int) RioDisplay.convertDpToPixel(this,80);
    	
    	AssetManager   AM = getAssets();
    	InputStream        is = null;
    	// If the asset cannot be opened, is stays null and the failure is only printed. The decode
    	// below then receives a null stream.
    	try {
    	    is = AM.open(getString(R.string.emoticon_directory) + strPath);
        }catch (Exception e) {
            e.printStackTrace();
        }
    	
    	BitmapFactory.Options Option = new BitmapFactory.Options();
    	Option.inJustDecodeBounds    = false;
    	Option.inPurgeable           = true;
    	Option.inDither              = true;
    	// Decodes at half resolution when a fifth of the screen height is under 300 pixels,
    	// meaning screens shorter than 1500 px. The result is then scaled to an 80dp square either
    	// way.
    	Option.inSampleSize          = RioDisplay.getDisplayHeight(this)/5<300?2:1;
    	
    	return ExtraUtilImage.bitmapResizing(nSize, nSize, BitmapFactory.decodeStream(is, null, Option));
    }
    
    /**
     * 建立報板的浮動按鈕
     */
    private void createActionButton(){
    	int nSize = (int) RioDisplay.convertDpToPixel(this,45);
        
    	mActionButton = new ExtraActionButton(this);
        mActionButton.setActivity(this);
        mActionButton.setButtionImageResource(R.drawable.btn_action);
        mActionButton.setButtonWidth(nSize);
        mActionButton.setButtonHeight(nSize);
        mActionButton.initialize();
    }

    /**
     * 左側 QUICK MENU 建立
     */
    private void createQuickMenu() {
        mSlidingMenu = new SlidingMenu(this);
        // mActionButton must already exist, so createActionButton has to run before this method.
        mActionButton.setSlidingMenu(mSlidingMenu);
        // The width is converted to dp so the margin and offset below can be worked out in dp. For
        // a 360dp-wide screen the touch margin is 240dp, and the behind offset is 140dp, which
        // leaves a 220dp menu visible.
        float fDisplayWidth = RioDisplay.convertPixelToDp(this,RioDisplay.getDisplayWidth(this));
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(this,15));
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(this,(int) (fDisplayWidth / 1.5f)));
        mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(this, (int) (fDisplayWidth - 220)));
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setBehindScrollScale(0);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        mSlidingMenu.setOnOpenedListener(mOnOpenedListener);

        mSlidingMenu.setOnClosedListener(mOnClosedListener);

        mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
        
    }

    private void setEmoticonList(){
		ExtraEmoticonItemEx emoticon = new ExtraEmoticonItemEx();
		
		int nMini = 0;
		int nTotalEmoticonCount = 50;
		// 50 icons plus one delete key per full page of 12 come to 54 slots. The 5 blanks and the
		// closing delete key bring the list to 60, which is exactly 5 pages.
		int nBlankCount = 5;
		for(int nCount=0; nCount<nTotalEmoticonCount; nCount++){
			// 每頁 12 格，最後一格放刪除鍵
			int nPage = (nCount + nMini)%12;
			if(nPage==11){
				emoticon.strPaths.add(getString(R.string.emoticon_image_delete));
				nMini++;
			}
			
			emoticon.strPaths.add(getString(R.string.emoticon_image_emoticon)+ nCount +getString(R.string.emoticon_image_extension));
		}
		
		for(int nCount=0; nCount<nBlankCount; nCount++){
			emoticon.strPaths.add(getString(R.string.emoticon_image_empty));
		}
		emoticon.strPaths.add(getString(R.string.emoticon_image_delete));
		
		mEmoticonListItemEx.add(emoticon);
		// Divides as a double so that Math.ceil rounds up. A partly filled last page still gets
		// its own page indicator: for example, 60 slots gives 5 pages and 61 would give 6.
		double count = mEmoticonListItemEx.get(0).strPaths.size() / (double) 12;
		
		int totalPage = (int) Math.ceil(count);
		
		// Builds one small dot for each emoticon page. The first dot uses bg_shape_01 and the
		// others use bg_shape_02. The earlier setBackgroundResource(shape) is always replaced by
		// one of these two.
		for(int i=0; i<totalPage; i++){
			LinearLayout linearLayout = new LinearLayout(this);	
			linearLayout.setBackgroundResource(R.drawable.shape);		
			if(i==0){				
				linearLayout.setBackgroundResource(R.drawable.bg_shape_01);
			}
			else{
				linearLayout.setBackgroundResource(R.drawable.bg_shape_02);
			}			
			mArrayPageItemEx.add(linearLayout);
			mLinearLayoutPage.addView(linearLayout);
			
			int nSize   = (int) RioDisplay.convertDpToPixel(this,6);
			int nMargin = (int) RioDisplay.convertDpToPixel(this,4);
			RioWidget.setWidth(linearLayout, nSize);
			RioWidget.setHeight(linearLayout, nSize);	
			RioWidget.setMargin(linearLayout, nMargin, nMargin, nMargin, nMargin);
			
		}
		
		mExtraEmoticonListAdapterList.notifyDataSetChanged();
	}

    /**
     * 複製內容
     */
    private void showContentToClipBoard(){
        // Opens a new dialog only when none is showing, so repeated taps cannot stack dialogs.
        // mExtraCustomDialog must already be non-null before the first call.
        if( !mExtraCustomDialog.isShowing() ){
            try{
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog.setMessageText(R.string.board_content_copy_msg).setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();

                        copyContentToClipBoard();
                    }
                }).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                    @Override
                    public void onNegative() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();
            }catch (Exception exception){

            }
        }
    }

    /**
     * 將內容複製到剪貼簿
     */
    private void copyContentToClipBoard(){
        if( mTextViewContent.getText().toString().length() > 0 ){
            String strContent = mBoardListContent.getWrContent();
            // Converts emoticon markers in the raw post content into a plain-text form before
            // copying. The replaceAll calls treat the marker strings as regular expressions.
            strContent = strContent.replaceAll(getString(R.string.emoticon_start_invitation), getString(R.string.emoticon_text));
            strContent = strContent.replaceAll(getString(R.string.emoticon_end_invitation), ")");

            // A CRLF and the invitation text are appended after the content. The copy only happens
            // when the displayed content is non-empty.
            strContent = strContent + "\r\n" + getString(R.string.invitation_text);

            ClipboardManager clipMgr = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipMgr.setText(strContent);
            Toast.makeText(this,R.string.clipboard_copy_success,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 寄發短訊
     */
    private void sendMemo(final int nPosition){
        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(getApplicationContext());

        String strId = mArrayCommentListItemEx.get(nPosition).getMbId();
        String strTable = mBoardListContent.getBoTable();
        String strCa = mBoardListContent.getCaName();

        json.add(new RioJsonItemEx("mode", "auto_friend"));
        json.add(new RioJsonItemEx("fr_mb_id", strId));
        json.add(new RioJsonItemEx("bo_table", strTable));
        json.add(new RioJsonItemEx("sca", strCa));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener(){

            @Override
            public void onSuccess(int nResultCode, String strMessage) {
                // Result code 100 counts as success. Only then does the memo form open for the
                // same comment position. Any other code is shown to the user through
                // showAppMessage.
                if (nResultCode == 100) {
                    showActivityMemoSendForm(nPosition);
                } else {
                    showAppMessage(nResultCode, strMessage);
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
        scheduler.runScheduler("https://www.app-server.example/api/?", json);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match the startActivityForResult calls: 21 is the memo form and 54 is the
        // member profile. Result code 15 from 26 or 54 triggers a reload of the post or of
        // comments starting at page 1.
        if (requestCode == 21) {
            if (resultCode == RESULT_OK && data != null) {
                String strMbNick = data.getStringExtra("mb_nick");
                if (strMbNick != null && !"".equals(strMbNick)) {
                    Toast.makeText(getApplicationContext(),String.format(getString(R.string.str_memo_send_complete), strMbNick),Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == 26) {
            if (resultCode == 15) {
                getBoardView();
            }
        }else if(requestCode == 54){
            if(resultCode == 15){
                mPage =1;
                getBoardViewComment(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showActivityMemoSendForm(int nPosition) {
        Intent intent = new Intent(this,ActivityMemoSendForm.class);
        intent.putExtra("mb_id", mArrayCommentListItemEx.get(nPosition).getMbId());
        intent.putExtra("mb_picture", mArrayCommentListItemEx.get(nPosition).getMbPicture());
        intent.putExtra("mb_nick", mArrayCommentListItemEx.get(nPosition).getMbNick());
        intent.putExtra("is_friend", mArrayCommentListItemEx.get(nPosition).isFriend());
        intent.putExtra("is_leave", mArrayCommentListItemEx.get(nPosition).isLeave());
        startActivityForResult(intent,21);
    }

    private void showMemberProfileForComment(int nPosition) {
        if (mArrayCommentListItemEx.get(nPosition).is_leave) {
            Toast.makeText(getBaseContext(), R.string.activity_member_profile_leave_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // Comments with no member id, or with the id "poor!", do not open a profile.
        if(mArrayCommentListItemEx.get(nPosition).getMbId() == null
            || mArrayCommentListItemEx.get(nPosition).getMbId().equals("poor!")){
            return;
        }

        Intent intent = new Intent(this, ActivityMemberProfile.class);
        intent.putExtra("mb_id", mArrayCommentListItemEx.get(nPosition).getMbId());
        intent.putExtra("is_friend", mArrayCommentListItemEx.get(nPosition).isFriend());
        intent.putExtra("is_leave",mArrayCommentListItemEx.get(nPosition).isLeave());
        intent.putExtra("is_cr_give",mBoardListContent.isCrGive());
        intent.putExtra("is_bottom_menu",mArrayCommentListItemEx.get(nPosition).useFriendComment());
        startActivityForResult(intent,54);
        overridePendingTransition(R.anim.appear_from_right,R.anim.nothing);
    }

    /**
     * 刪除留言確認
     */
    private void showDeleteComment(final int nPosition){
        if(!mExtraCustomDialog.isShowing()){
            try{
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog.setMessageText(R.string.board_delete_comment_msg).setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();

                        deleteComment(nPosition);
                    }
                }).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                    @Override
                    public void onNegative() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();
            } catch (Exception exception){
                
            }
        }
    }

    /**
     * 刪除留言
     */
    private void deleteComment(final int nPosition){
        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        String strWrId = mArrayCommentListItemEx.get(nPosition).getWrId() + "";

        String strBoTable = mBoardListContent.getBoTable();
        json.add(new RioJsonItemEx("mode", "comment_delete"));
        json.add(new RioJsonItemEx("wr_id", strWrId));
        json.add(new RioJsonItemEx("bo_table", strBoTable));

        // The position is stored in a field so the success callback removes the entry that was
        // chosen here. The list is then reloaded from page 1, which replaces the local removal.
        mDeletePosition = nPosition;

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int nResultCode, String strMessage) {
                if (nResultCode == 100) {
                    // A negative position skips both the removal and the reload.
                    if (mDeletePosition >= 0) {
                        mArrayCommentListItemEx.remove(mDeletePosition);
                        mExtraCommentListAdapter.notifyDataSetChanged();
                        mPage = 1;
                        getBoardViewComment(false);
                    }
                } else {
                    showAppMessage(nResultCode, strMessage);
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
        scheduler.runScheduler("https://www.app-server.example/api/?", json);
    }

    private void setButtonEnable() {
        boolean isEnable = false;

        // The write button is enabled only when the comment text is non-empty. Whitespace alone
        // counts as non-empty.
        if (mEditTextComment.getText().toString().length() > 0) {
            isEnable = true;
        }

        mExtraDrawableButtonWriteComment.setEnabled(isEnable);
    }

    private void showRegularMemberLoginMessage() {
        if(!mExtraCustomDialog.isShowing()){
            try{
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog.setTitleText(R.string.regular_member_login_title).setMessageText(R.string.regular_member_login_requestion)
                        .setOnPositiveClickListener(R.string.login_regathering, new ExtraCustomDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                showActivityLoginNotEasy();
                            }
                        }).setOnNegativeClickListener(R.string.next, new ExtraCustomDialog.OnNegativeClickListener() {
                    @Override
                    public void onNegative() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();
            } catch (Exception exception) {

            }
        }

    }

    private void showActivityLoginNotEasy() {
        Intent intent = new Intent(this,ActivityLogin.class);
        intent.putExtra("not_easy_login", true);
        startActivity(intent);
    }

    /**
     * Strips "-", ":", spaces and tabs, then reads fixed-width fields from "yyyyMMddHHmmss". For
     * example, "2020-01-02 03:04:05" becomes 2020, month index 0, day 2, 03:04:05. Each field is
     * read only when the string is strictly longer than its end offset. Seconds are the exception
     * and need exactly 14 or more characters. Missing fields stay 0.
     */
    private Calendar dateTimeToCalendar(String strDateTime){
        Calendar calendar = Calendar.getInstance();

        strDateTime = strDateTime.replace("-", "");
        strDateTime = strDateTime.replace(":", "");
        strDateTime = strDateTime.replace(" ", "");
        strDateTime = strDateTime.replace("\t", "");

        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;

        if	(strDateTime.length() > 4) {
            year = Integer.parseInt(strDateTime.substring(0, 4));
        }
        if	(strDateTime.length() > 6) {
            month = Integer.parseInt(strDateTime.substring(4, 6));
        }
        // Calendar months start at 0. When no month is parsed the value becomes -1, and the
        // lenient Calendar rolls that back to December of the previous year.
        month = month - 1;
        if	(strDateTime.length() > 8) {
            day = Integer.parseInt
                    (strDateTime.substring(6, 8));
        }
        if	(strDateTime.length() > 10) {
            hour = Integer.parseInt(strDateTime.substring(8, 10));
        }
        if	(strDateTime.length() > 12) {
            minute = Integer.parseInt(strDateTime.substring(10, 12));
        }
        if	(strDateTime.length() >= 14) {
            second = Integer.parseInt(strDateTime.substring(12, 14));
        }
        // Only fields down to seconds are set. Milliseconds keep the value from
        // Calendar.getInstance().
        calendar.set(year,month,day,hour,minute,second);

        return calendar;
    }

    /**
     * 切換鬧鐘 (設定 / 刪除)
     */
    private void Alarm(){
        // getAlarmSelect can itself reschedule a stored alarm whose time changed, before this
        // decides between setting and deleting.
        if(!getAlarmSelect(mBoardListContent.getBoTable(),mBoardListContent.getWrId()+"")){
            setAlarm(true);
        }else{
            deleteAlarm(true);
        }
    }

    /**
     * 鬧鐘刪除
     * @param bMessage 是否顯示訊息
     */
    private void deleteAlarm(boolean bMessage){

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, ExtraAlarmReceiver.class);
        intent.setAction("aco.cryingbebe.action.EVENT_ALARM");

        PendingIntent sender;

        // FLAG_IMMUTABLE is only available from API 23. It is added on those versions and left out
        // on older ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request code and action must match those used in setAlarm so that cancel() finds
            // the same PendingIntent. Extras are not part of that match.
            sender = PendingIntent.getBroadcast(this, getBroadcastRequestCode(mBoardListContent.getBoTable(), mBoardListContent.getWrId()), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(this, getBroadcastRequestCode(mBoardListContent.getBoTable(), mBoardListContent.getWrId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        alarmDelete(mBoardListContent.getBoTable(),mBoardListContent.getWrId()+"");

        // The alarm time comes from the second file entry of the post. getWrFile must therefore
        // hold at least two items.
        Calendar calendar = dateTimeToCalendar(((BoardListFileItemEx) mBoardListContent.getWrFile().get(1)).getBfContent());

        // Even after deletion, the button stays animated while the event time is still in the
        // future. It is reset only once the time has passed.
        if(ExtraUtilCalendar.getCurrentMilliSeconde()<calendar.getTimeInMillis()){
            setAlarmAnimation();
        }else{
            mButtonAlarm.setBackgroundResource(R.drawable.btn_alarm);
            mButtonAlarm.clearAnimation();
        }

        alarmManager.cancel(sender);
        if(bMessage) {
            showMessagebox(getString(R.string.board_delete_alarm_msg));
        }
    }

    /**
     * 알람 설정
     * @param bMessage 메시지 표시 여부
     */
    private void setAlarm(boolean bMessage){
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, ExtraAlarmReceiver.class);
        intent.setAction("aco.cryingbebe.action.EVENT_ALARM");
        intent.putExtra("bo_table", mBoardListContent.getBoTable());
        intent.putExtra("mb_nick", mBoardListContent.getMbNick());
        intent.putExtra("mb_picture", mBoardListContent.getMbPicture());
        intent.putExtra("wr_id", mBoardListContent.getWrId());
        intent.putExtra("wr_subject", mBoardListContent.getWrSubject());

        PendingIntent sender;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sender = PendingIntent.getBroadcast(this, getBroadcastRequestCode(mBoardListContent.getBoTable(), mBoardListContent.getWrId()), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(this, getBroadcastRequestCode(mBoardListContent.getBoTable(), mBoardListContent.getWrId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Calendar calendar = dateTimeToCalendar(((BoardListFileItemEx) mBoardListContent.getWrFile().get(1)).getBfContent());

        // Alarms are only stored and scheduled for a future time. A past time resets the button
        // and, if asked, tells the user no alarm was set.
        if(ExtraUtilCalendar.getCurrentMilliSeconde()<calendar.getTimeInMillis()){
            addAlarmRow();
            setAlarmAnimation();
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

            if(bMessage){
                showMessagebox(getString(R.string.board_alarm_msg));
            }
        }else{
            mButtonAlarm.setBackgroundResource(R.drawable.btn_alarm);
            mButtonAlarm.clearAnimation();
            if(bMessage){
                showMessagebox(getString(R.string.board_not_alarm_msg));
            }
        }
    }

    /**
     * Offsets keep request codes of different boards apart: event adds 100000, experience adds
     * 50000, and everything else adds 10000. For example, wr_id 5 on event gives 100005. Ids can
     * still collide across boards once wr_id reaches the gap between offsets.
     */
    private int getBroadcastRequestCode(String boTable, int wr_id){
        int number = 10000;

        if("event".equals(boTable)){
            number = 100000;
        }else if("experience".equals(boTable)){
            number = 50000;
        }

        return wr_id + number;
    }

    /**
     * sqlite 추가
     */
    private void addAlarmRow(){
        ContentValues contentValues = new ContentValues();
        contentValues.put("bo_table", mBoardListContent.getBoTable());
        contentValues.put("mb_nick",mBoardListContent.getMbNick());
        contentValues.put("mb_picture",mBoardListContent.getMbPicture());
        contentValues.put("wr_id",mBoardListContent.getWrId()+"");
        contentValues.put("wr_subject",mBoardListContent.getWrSubject());
        contentValues.put("time",((BoardListFileItemEx) mBoardListContent.getWrFile().get(1)).getBfContent());

        mExtraDatabase.insert(contentValues);
    }

    /**
     * 알람 등록 여부 조회
     */
    private boolean getAlarmSelect(String bo_table, String wr_id){
        if(mExtraDatabase.getCount()>0){

            // 작은따옴표 이스케이프
            String strBoTable = bo_table == null ? null : bo_table.replace("'", "''");
            String strWrId = wr_id == null ? null : wr_id.replace("'", "''");
            String query = "SELECT * FROM tb_board_alarm WHERE bo_table = '"+strBoTable+"' AND wr_id = '"+strWrId+"'";

            Cursor cursor = mExtraDatabase.getSelect(query);
            if(cursor != null && cursor.getCount() >0){

                while (cursor.moveToNext()){
                    String time = cursor.getString(cursor.getColumnIndex("time"));

                    // A stored time that differs from the post's current time updates the row and
                    // reschedules the alarm without any message. It returns true after the first
                    // row in either case.
                    if(!time.equals(((BoardListFileItemEx) mBoardListContent.getWrFile().get(1)).getBfContent())){

                        alarmUpdate(cursor.getString(cursor.getColumnIndex("_id")));
                        deleteAlarm(false);
                        setAlarm(false);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 수정쿼리문
     */
    private void alarmUpdate(String alarm_id){
        ContentValues contentValues = new ContentValues();
        contentValues.put("bo_table", mBoardListContent.getBoTable());
        contentValues.put("mb_nick",mBoardListContent.getMbNick());
        contentValues.put("mb_picture",mBoardListContent.getMbPicture());
        contentValues.put("wr_id",mBoardListContent.getWrId()+"");
        contentValues.put("wr_subject",mBoardListContent.getWrSubject());
        contentValues.put("time",((BoardListFileItemEx) mBoardListContent.getWrFile().get(1)).getBfContent());

        // A new row is inserted and then the row with alarm_id is updated with the same values.
        // Both rows end up holding this post.
        mExtraDatabase.insert(contentValues);

        mExtraDatabase.update("_id",alarm_id,contentValues);
    }

    /**
     * 삭제 쿼리문
     */
    private boolean alarmDelete(String bo_table, String wr_id){
        // Deletion is skipped on an empty table and reports false. Otherwise the database's own
        // result is returned.
        if(mExtraDatabase.getCount()>0){
            boolean flag = mExtraDatabase.delete("bo_table",bo_table,"wr_id",wr_id);

            return flag;
        }

        return false;
    }

    private void showEmoticon() {
        // Tapping toggles the emoticon panel. Focus goes to the comment box before the panel
        // opens.
        if (mPopupWindow.isShowing()) {
            EmoticonSetVisibility(false);
        } else {
            mEditTextComment.requestFocus();
            EmoticonSetVisibility(true);
        }
    }
}

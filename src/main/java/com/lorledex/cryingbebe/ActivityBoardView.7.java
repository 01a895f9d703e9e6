package com.lorledex.cryingbebe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioUrlAutoLink;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioCalendar;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioWidget;
import java.util.Calendar;

/** 게시글 보기 화면 */
public class ActivityBoardView extends FragmentActivity 
{
	/** 게시판 내컨텐츠 Data*/
	private BoardListContentItemEx mBoardListContent;
	
	/** comment (댓글)*/
	private TextView mTextViewComment;
	/** Good(좋아요)*/
	private TextView mTextViewGood;
	/** Hit(조회수) */
	private TextView mTextViewHit;

	/** 댓글 중지 버튼 */
	private ExtraDrawableButton mExtraDrawableButtonCommentStop;
	/** 댓글 중지 해제 버튼 */
	private ExtraDrawableButton mExtraDrawableButtonCommentStart;
	/** 내 컨텐츠 삭제 버튼 */
	private ExtraDrawableButton mExtraDrawableButtonContentDelete;
	/** 스크랩 버튼 */
	private ExtraDrawableButton mExtraDrawableButtonContentScrap;
	/** 게시판 신고 버튼 (신고함!)*/
	private ExtraDrawableButton mExtraDrawableButtonContentReportOn;
	/** 게시판 신고 버튼 (이미 신고함!)*/
	private ExtraDrawableButton mExtraDrawableButtonContentReportOff;
	/** 게시판 초대 버튼 */
	private ExtraDrawableButton mExtraDrawableButtonContentInvitation;
	
	/** 타이틀 */
	private TextView mTextViewTitle;
	/** 작성일 */
	private TextView mTextViewDate;
	/** 글 내용 */
	private TextView mTextViewContent;
    /** 닉네임 */
	private TextView mTextViewNickName;
	/** 프로필 사진 */
	private ImageView mImageViewProfile;
	/** Frame1 (이미지 1~5개) */
	private FrameLayout mFrmaeLayoutImage;
	/** FrameLayout Image2 */
	private FrameLayout mFrmaeLayoutImage2;
	/** FrameLayout Image3 */
	private FrameLayout mFrmaeLayoutImage3;
	/** FrameLayout Image4 */
	private FrameLayout mFrmaeLayoutImage4;
	/** FrameLayout Image5 */
	private FrameLayout mFrmaeLayoutImage5;
	/** Button 링크명*/
	private Button mButtonWrLinkName;
	/** 게시판 이미지 다운로드 */
	private ExtraImageDownloader mExtraImageDownloaderForProfile;
	/** 알람 */
	private Button mButtonAlarm;
	
	/** 게시판 종류 CODE */
	private int mBoardIndex;
	/** 게시판 이름 */
    private String mBoName;
    /** 게시판 카테고리 */
    private String mBoardCategory;
	/** GCM CODE */
	private int mGCMCode;
	/** bo_table 정보 */
	private String mStrBoTable;

	/** Anonymity Mode*/ 
	private boolean mIsAnonymity;
	/** BoardSecretMode*/ 
	private boolean mIsSecret;
	/** BoardRePortMode*/ 
    private boolean mIsRePort;
    /** Supporters */
    private String mStrIsSupporters;

	/** 이미지 슬롯 번호를 메시지로 받는 핸들러 */
	private Handler mHandler;
        
	/** 타이틀 및 버튼 크기 설정 */
	private void setTitleSize()
	{
		// All seven action buttons share the same 30dp by 28dp size, converted to pixels for this
		// display.
		int keyDrwability = (int) RioDisplay.convertDpToPixel(ActivityBoardView.this, 30);
		int keyDrwabilityHeight = (int) RioDisplay.convertDpToPixel(ActivityBoardView.this, 28);

        // A category adds a second, doubly-small line under the board title, such as "Title<br>>
        // category", rendered as HTML.
        if(mBoardCategory == null || "".equals(mBoardCategory))
        {
            mTextViewTitle.setText(Config.ARRAY.BOARD_TITLE[mBoardIndex]);
        }else{
            String boardTitle = getString(Config.ARRAY.BOARD_TITLE[mBoardIndex]) + "<br><small><small>> " + mBoardCategory + "</small></small>";
            mTextViewTitle.setText(Html.fromHtml(boardTitle));
        }

       
        RioWidget.setWidth(mExtraDrawableButtonContentDelete, keyDrwability);
		RioWidget.setHeight(mExtraDrawableButtonContentDelete, keyDrwabilityHeight);
		
		RioWidget.setWidth(mExtraDrawableButtonContentScrap, keyDrwability);
		RioWidget.setHeight(mExtraDrawableButtonContentScrap, keyDrwabilityHeight);
		
		RioWidget.setWidth(mExtraDrawableButtonContentReportOn, keyDrwability);
		RioWidget.setHeight(mExtraDrawableButtonContentReportOn, keyDrwabilityHeight);
		
		RioWidget.setWidth(mExtraDrawableButtonContentReportOff, keyDrwability);
		RioWidget.setHeight(mExtraDrawableButtonContentReportOff, keyDrwabilityHeight);
		
		RioWidget.setWidth(mExtraDrawableButtonCommentStop, keyDrwability);
		RioWidget.setHeight(mExtraDrawableButtonCommentStop, keyDrwabilityHeight);
		
		RioWidget.setWidth(mExtraDrawableButtonCommentStart, keyDrwability);
		RioWidget.setHeight(mExtraDrawableButtonCommentStart, keyDrwabilityHeight);
		
		RioWidget.setWidth(mExtraDrawableButtonContentInvitation, keyDrwability);
		RioWidget.setHeight(mExtraDrawableButtonContentInvitation, keyDrwabilityHeight);
	}

	/**
	 * Intent로 전달된 게시글 정보를 가져 옴
	 */
	private void getViewData()
	{
		Intent intent = this.getIntent();

		mStrBoTable = intent.getStringExtra("bo_table");
		// A missing wr_id becomes -1. A missing comment_stop becomes -1, which later matches
		// neither 0 nor 1, so both comment stop/start buttons stay hidden.
		mBoardListContent.setWrId(intent.getIntExtra("wr_id", -1));
		mBoardListContent.setBoTable(mStrBoTable);
		mBoardListContent.setMbNick(intent.getStringExtra("mb_nick"));		
		//이모티콘 들어간 컨텐츠 표시
		mBoardListContent.setWrContent(converterToEmoticon(intent.getStringExtra("wr_content"), "\t", "\t"+getString(R.string.emoticon_cut_end_tag), "\t"+getString(R.string.emoticon_cut_start_tag), false));		
		mBoardListContent.setWrSubject(intent.getStringExtra("wr_subject"));
		mBoardListContent.setWrDatetime(intent.getStringExtra("wr_datetime"));
		
		mBoardListContent.setIsMyContent(intent.getBooleanExtra("is_my_content", false));
		mBoardListContent.setIsScrap(intent.getBooleanExtra("is_scarap", false));
		mBoardListContent.setCommentStop(intent.getIntExtra("comment_stop", -1));
		mBoardListContent.setCaName(intent.getStringExtra("ca_name"));
		mBoardListContent.setWrOption(intent.getStringExtra("wr_option"));
		
		mBoardListContent.setWrComment(intent.getIntExtra("comment_cnt", 0));
		mBoardListContent.setWrGood(intent.getIntExtra("wr_good", 0));
		mBoardListContent.setWrHit(intent.getIntExtra("wr_hit", 0));
		
		mBoName = intent.getStringExtra("bo_name");
		mBoardCategory = intent.getStringExtra("ca_name");
 		
		// If bo_table matches no entry, mBoardIndex keeps its current value, which is 0 unless it
		// was set earlier. Every later BOARD_LIST and BOARD_TITLE lookup then uses that index.
		for(int i=0; i< Config.ARRAY.BOARD_LIST.length; i++)
		{
			if(Config.ARRAY.BOARD_LIST[i].equals(mBoardListContent.getBoTable()))
			{
				mBoardIndex = i;
				break;
			}
		}//for
		
		mGCMCode = intent.getIntExtra("gcm_code", -1);		
		
		// The growth_diary and qna boards always open in secret mode. No other board sets
		// mIsSecret here.
		if(Config.ARRAY.BOARD_LIST[mBoardIndex].equals("growth_diary"))
		{
			mIsSecret = true;
		}
		
		if(Config.ARRAY.BOARD_LIST[mBoardIndex].equals("qna"))
		{
			mIsSecret = true;
		}
		
	}



	/**
	 * 컨텐츠 내 컨텐츠인지 타인인지 구분
	 */
	private void setBoardMode()
	{
		/** Anonymity Board 검사 */
		if("anonymity".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]))
		{
			mIsAnonymity = true;
		}
		// Delete replaces scrap when the post is the viewer's own or already scrapped. Invite is
		// shown in both cases.
		if(mBoardListContent.isMyContent() == true || mBoardListContent.isScrap() == true)
		{
			mExtraDrawableButtonContentInvitation.setVisibility(View.VISIBLE);
			mExtraDrawableButtonContentDelete.setVisibility(View.VISIBLE);
			mExtraDrawableButtonContentScrap.setVisibility(View.GONE);
		}else{
			mExtraDrawableButtonContentInvitation.setVisibility(View.VISIBLE);
			mExtraDrawableButtonContentDelete.setVisibility(View.GONE);
			mExtraDrawableButtonContentScrap.setVisibility(View.VISIBLE);
		}

		// Comment stop/start start hidden here; setBoardView decides their final state.
		mExtraDrawableButtonCommentStop.setVisibility(View.GONE);
		mExtraDrawableButtonCommentStart.setVisibility(View.GONE);
		
		/** 게시판 공지 경우 초대, 삭제, 스크랩 버튼 감춤 */
		if("notice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]))
		{
			mExtraDrawableButtonContentInvitation.setVisibility(View.GONE);
			mExtraDrawableButtonContentDelete.setVisibility(View.GONE);
			mExtraDrawableButtonContentScrap.setVisibility(View.GONE);
		}
		
		setNotCommentView();
		
		// getWrFile() is dereferenced directly, so the file list must be non-null here.
		int imageSize = mBoardListContent.getWrFile().size();
		
		//최초 이미지 모양 선언		
		mFrmaeLayoutImage.setVisibility(View.GONE);
		mFrmaeLayoutImage2.setVisibility(View.GONE);
		mFrmaeLayoutImage3.setVisibility(View.GONE);
		mFrmaeLayoutImage4.setVisibility(View.GONE);
		mFrmaeLayoutImage5.setVisibility(View.GONE);
		
		// 사진 5개 까지 보이게 작업
		if(imageSize > 0)
		{  
            for(int i=0; imageSize > i; i++)
            {
            	if(mBoardListContent.getWrFile().get(i).getBfFile() != null 
            			&& !"".equals(mBoardListContent.getWrFile().get(i).getBfFile()))
            	{
        			switch (i) 
        			{
						case 0:
							mFrmaeLayoutImage.setVisibility(View.VISIBLE);
							break;
						case 1:
							mFrmaeLayoutImage2.setVisibility(View.VISIBLE);
							break;
						case 2:
							mFrmaeLayoutImage3.setVisibility(View.VISIBLE);
							break;
						case 3:
							mFrmaeLayoutImage4.setVisibility(View.VISIBLE);
							break;
						case 4:
							mFrmaeLayoutImage5.setVisibility(View.VISIBLE);
							break;

						default:
							break;
					}
            		// The handler receives the file's index as the message code, only for files
            		// with a non-empty bf_file. Indices of 5 or more are still sent but show no
            		// frame.
            		mHandler.sendEmptyMessage(i);

            	}
            }//for  			
		}//if
	}
	
    /*
     * @title : 게시글 화면 세팅
     * @param void
     * @return void
     * */
    @SuppressWarnings("deprecation")
	private void setBoardView()
    {			 
    	// Any exception stops the rest of the screen setup at that point. Steps after the failing
    	// one are skipped with no message.
    	try
    	{

    		if(mBoardListContent.getCaName() == null || "".equals(mBoardListContent.getCaName()))
    		{
    			mTextViewTitle.setText(Config.ARRAY.BOARD_TITLE[mBoardIndex]);
    		}else{

        		String boardTitle = getString(Config.ARRAY.BOARD_TITLE[mBoardIndex]) + "<br><small><small>> " + mBoardListContent.getCaName() + "</small></small>";
        		mTextViewTitle.setText(Html.fromHtml(boardTitle));
    		}   		
    		
    		
    		// The alarm appears only on event or experience posts with at least two files whose
    		// second file has a bf_content. That content is read as the recruitment end date.
    		if(mBoardListContent.getWrFile().size() > 1 &&
					("event".equals(mBoardListContent.getBoTable()) || 
							"experience".equals(mBoardListContent.getBoTable()))
					)
			{
    			if(mBoardListContent.getWrFile().get(1).getBfContent() != null && 
    					!"".equals(mBoardListContent.getWrFile().get(1).getBfContent()))
    			{
    				//이전 알람값 불러오거나 새로 설정하기
    				mButtonAlarm.setVisibility(View.VISIBLE);    				
    				Calendar endCalendar = dateTimeToCalendar(mBoardListContent.getWrFile().get(1).getBfContent());
    				// If the end date is still ahead, the alarm button shows its set/unset state.
    				// Otherwise the saved alarm for this bo_table and wr_id is removed and the
    				// button is hidden.
    				if(ExtraUtilCalendar.getCurrentMilliSeconde() < endCalendar.getTimeInMillis())
    				{
    					setAlarmAnimation();
    				}else{
    					//모집마감일 이미 종료됨 빼주기    			
    					alarmDelete(mBoardListContent.getBoTable(), mBoardListContent.getWrId()+"");    					
    					mButtonAlarm.setBackgroundResource(R.drawable.btn_alarm);
    					mButtonAlarm.clearAnimation();
    					mButtonAlarm.setVisibility(View.GONE);
    				}    			
    				
    				
    			}else{
    				mButtonAlarm.setVisibility(View.GONE);
    			}//if
			}else{
				mButtonAlarm.setVisibility(View.GONE);
			}//if
    		
    		
			if(("event".equals(mBoardListContent.getBoTable()) 
					|| "experience".equals(mBoardListContent.getBoTable()))
					){

				// For event and experience posts, the date line shows the first file's bf_content
				// followed by the "to" text, or the "anytime" text when it is empty. With no
				// files, the date line is blank.
				if(mBoardListContent.getWrFile().size() != 0)
				{
					if(mBoardListContent.getWrFile().get(0).getBfContent() != null && 
							!"".equals(mBoardListContent.getWrFile().get(0).getBfContent()))
					{
    	    			String wrFile0Content =  mBoardListContent.getWrFile().get(0).getBfContent();
						mTextViewDate.setText(wrFile0Content + getString(R.string.board_to));
						
    	    			
					}else{

						mTextViewDate.setText(getString(R.string.board_anytime));
					}
					
				}else{
					
					mTextViewDate.setText("");
				}//if 
			}else{
	        	
	        		String strAgo = "";
	        		if( mBoardListContent.getWrDatetime() == null || "".equals(mBoardListContent.getWrDatetime())) 
					{
						strAgo = "";
					}else{
						String strError = "";
						try
						{							
							strError = RioCalendar.getAgoDatetime(this, 
									RioCalendar.getMilliSecond(
											Integer.parseInt(mBoardListContent.getWrDatetime().substring(0, 4)), 		//yyyy
											Integer.parseInt(mBoardListContent.getWrDatetime().substring(5, 7))-1, 		//MM, 1~12 -> 0~11
											Integer.parseInt(mBoardListContent.getWrDatetime().substring(8, 10)),		//dd
											Integer.parseInt(mBoardListContent.getWrDatetime().substring(11, 13)),		//hh (24 hours)
											Integer.parseInt(mBoardListContent.getWrDatetime().substring(14, 16)), 		//mm
											Integer.parseInt(mBoardListContent.getWrDatetime().substring(17, 19)) 		//ss
									));

								strAgo = strError;
						}catch(Exception e)
						{
							strError = "";
						}//try

					}//if
				
					// If the date is empty, too short, not numeric or gives an empty "ago" text,
					// the raw wr_datetime string is shown instead. When wr_datetime itself is
					// null, the date view gets null.
					if(strAgo == null || "".equals(strAgo) )
					{
						strAgo = mBoardListContent.getWrDatetime();
					} //if
					mTextViewDate.setText(strAgo);							 				
			}
			
			// On the anonymity board, profile and nickname are hidden unless wr_option contains
			// "notice" anywhere. The pattern is wrapped in .* so it matches a substring.
			if(mIsAnonymity && 
					(mBoardListContent.getWrOption()== null || !mBoardListContent.getWrOption().matches(".*notice.*")))
			{
				mImageViewProfile.setVisibility(View.GONE);
				mTextViewNickName.setVisibility(View.GONE);
			}else{
				// With no picture name, the profile image view keeps whatever visibility it
				// already had.
				if(mBoardListContent.getMbPicture() != null && !"".equals(mBoardListContent.getMbPicture()))
				{
					mImageViewProfile.setVisibility(View.VISIBLE);
					//사진 가져오기 
                    String profileURL = "https://www.momboard.example/data/profile/thumbnail/"+ mBoardListContent.getMbPicture();
                    this.mExtraImageDownloaderForProfile.setImageMode(ExtraImageDownloader.Mode.ROUND);
                    this.mExtraImageDownloaderForProfile.downloadToDisplayImage(profileURL, mImageViewProfile);

				}	
				
				mTextViewNickName.setText(mBoardListContent.getMbNick());		      	
			}
			if( mBoardListContent.getWrContent() != null && !"".equals( mBoardListContent.getWrContent()))
	    	{
				mTextViewContent.setVisibility(View.VISIBLE);

		    	// The logged-in member id and auth key are encrypted and handed to the
		    	// auto-linker, so that URLs in the content are rewritten through the redirect
		    	// address with that value.
		    	RioJson json = new RioJson();
				String mbId = WebSession.getMbId(this);	
				String mbAuthKey = WebSession.getMbAuthKey(this);
				//리오제이슨 param값에 넣음
				json.add(new RioJsonItemEx("mb_id", mbId));
				json.add(new RioJsonItemEx("mb_auth_key", mbAuthKey));
				
				//암호화
				String strEncrypt = WebScheduler.encrypt(json);
								
				//웹주소 처리 필터
				RioUrlAutoLink rioUrlAutoLink = new RioUrlAutoLink();
				Spannable spannable =  rioUrlAutoLink.getUrlAutoLink(mBoardListContent.getWrContent(), strEncrypt, Config.PATH.AUTO_LIKN_FILTER, "https://www.momboard.example/redirect", "url");
				
	    		mTextViewContent.setLinksClickable(true);
				mTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());

				//이모티콘 처리 
	    		mTextViewContent.setText(EmoticonDraw(spannable), TextView.BufferType.SPANNABLE);
	    	}
			
			if(mBoardListContent.getWrComment() > 0)
		    {
		    	mTextViewComment.setVisibility(View.VISIBLE);
				// Comment padding here depends on how Good was last shown. The Good block below
				// sets the final comment padding, so these two blocks must stay in this order.
				if(mTextViewGood.getVisibility() == View.VISIBLE)
				{
					mTextViewComment.setPadding((int) RioDisplay.convertDpToPixel(ActivityBoardView.this, 15), 0, 0, 0);
				}
				
				Drawable commentDrawable = getResources().getDrawable(R.drawable.ic_comment);
		        commentDrawable.setBounds(0, 0, commentDrawable.getIntrinsicWidth(), commentDrawable.getIntrinsicHeight());
		        mTextViewComment.setCompoundDrawables(commentDrawable, null, null, null);  
		        mTextViewComment.setText(" "+mBoardListContent.getWrComment());
		    }else{
		    	mTextViewComment.setVisibility(View.GONE);
		    }
			
			if(mBoardListContent.getWrGood() > 0)
			{			
				mTextViewGood.setVisibility(View.VISIBLE);
				mTextViewComment.setPadding((int) RioDisplay.convertDpToPixel(ActivityBoardView.this, 15), 0, 0, 0); 

			    Drawable goodDrawable = getResources().getDrawable(R.drawable.ic_good);  
			    goodDrawable.setBounds(0, 0, goodDrawable.getIntrinsicWidth(), goodDrawable.getIntrinsicHeight());
			    mTextViewGood.setCompoundDrawables(goodDrawable, null, null, null);
			    mTextViewGood.setText(" "+mBoardListContent.getWrGood());
			    
			}else{
				mTextViewGood.setVisibility(View.GONE);
				mTextViewComment.setPadding(0, 0, 0, 0);
			}

			//댓글이나 좋아요가 있을 때는 Hit 띄어주기
			if(mBoardListContent.getWrComment() > 0 || mBoardListContent.getWrGood() > 0)
			{			
				mTextViewHit.setPadding(((int) RioDisplay.convertDpToPixel(ActivityBoardView.this, 15)), 0, 0, 0);
			}else{
				mTextViewHit.setPadding(0, 0, 0, 0);

			}
			
		      //홍보 게시글이 아닌 경우 댓글 중지/해제 버튼 처리
		      if(!"event".equals(mBoardListContent.getBoTable()) 
		    		  && !"advice".equals(mBoardListContent.getBoTable()) 
		    		  && !"experience".equals(mBoardListContent.getBoTable()) 
		    		  && !"winners".equals(mBoardListContent.getBoTable())) 
		      	{
                    // The stop/start controls are only considered for the author, or for a
                    // supporters account viewing a post whose comment_stop is 0.
                    if(mBoardListContent.isMyContent()
                    		|| !(mStrIsSupporters == null || !"supporters".equals(mStrIsSupporters) || mBoardListContent.getCommentStop() != 0))
                    {
                    	// Both buttons stay hidden when there are 30 or fewer comments, unless the
                    	// viewer is supporters and either the post is open (0) or the viewer is
                    	// the author. Past 30 comments, the buttons are shown by state.
                    	if(mBoardListContent.getWrComment() <= 30
                    			&& (mStrIsSupporters == null || !"supporters".equals(mStrIsSupporters)
                    					|| (mBoardListContent.getCommentStop() != 0 && !mBoardListContent.isMyContent())))
                    	{
                    		mExtraDrawableButtonCommentStop.setVisibility(View.GONE);
                    		mExtraDrawableButtonCommentStart.setVisibility(View.GONE);
                    	}else{
                    		//중지 보여주기 및 활성화
                    		if(mBoardListContent.getCommentStop() == 1){    
                    			mExtraDrawableButtonCommentStop.setVisibility(View.VISIBLE);
                    			mExtraDrawableButtonCommentStart.setVisibility(View.GONE);

                    		}else if(mBoardListContent.getCommentStop() == 0){    		      		
                    			mExtraDrawableButtonCommentStop.setVisibility(View.GONE);
                    			mExtraDrawableButtonCommentStart.setVisibility(View.VISIBLE);   
                    		}else{
                    			mExtraDrawableButtonCommentStop.setVisibility(View.GONE);
                    			mExtraDrawableButtonCommentStart.setVisibility(View.GONE);
                    		}
                    	}//if
                    }
		      	}
		      	

			if(mBoardListContent.isMyContent() == true || mBoardListContent.isScrap() == true)
			{
					mExtraDrawableButtonContentInvitation.setVisibility(View.VISIBLE);
					mExtraDrawableButtonContentDelete.setVisibility(View.VISIBLE);
					mExtraDrawableButtonContentScrap.setVisibility(View.GONE);
			}else{
					mExtraDrawableButtonContentInvitation.setVisibility(View.VISIBLE);
					mExtraDrawableButtonContentDelete.setVisibility(View.GONE);
					mExtraDrawableButtonContentScrap.setVisibility(View.VISIBLE);
			}//if
						
			// The report buttons appear only when the content allows reporting. mIsRePort picks
			// between the already-reported and report-now variants.
			if(mBoardListContent.getAutoLevelIsReport() == true)
			{
				if(mIsRePort)
				{
					/** 게시판 신고 버튼 (이미 신고함!)*/
					mExtraDrawableButtonContentReportOff.setVisibility(View.VISIBLE);

					/** 게시판 신고 버튼 (신고함!)*/
					mExtraDrawableButtonContentReportOn.setVisibility(View.GONE);
				}else{
					/** 게시판 신고 버튼 (이미 신고함!)*/
					mExtraDrawableButtonContentReportOff.setVisibility(View.GONE);

					/** 게시판 신고 버튼 (신고함!)*/
					mExtraDrawableButtonContentReportOn.setVisibility(View.VISIBLE);
					
				}
				
			}else{
				
				mExtraDrawableButtonContentReportOff.setVisibility(View.GONE);
				mExtraDrawableButtonContentReportOn.setVisibility(View.GONE);
			}
			
			//Link 버튼 
			if(mBoardListContent.getWrLinkName() != null)
			{
				if(mBoardListContent.getWrLinkName().size()> 0)
				{		
					mButtonWrLinkName.setText(mBoardListContent.getWrLinkName().get(0));
					mButtonWrLinkName.setVisibility(View.VISIBLE);
				}
			}
			
			// setNotCommentView runs after the button visibilities above, so it has the last say
			// over them.
			setNotCommentView();

			Drawable hitDrawable = getResources().getDrawable(R.drawable.ic_hit);  
            hitDrawable.setBounds(0, 0, hitDrawable.getIntrinsicWidth(), hitDrawable.getIntrinsicHeight());
            mTextViewHit.setCompoundDrawables(hitDrawable, null, null, null);  
			mTextViewHit.setText(" "+mBoardListContent.getWrHit());
			
			int imageSize = mBoardListContent.getWrFile().size();

			//최초 이미지 모양 선언		
			mFrmaeLayoutImage.setVisibility(View.GONE);
			mFrmaeLayoutImage2.setVisibility(View.GONE);
			mFrmaeLayoutImage3.setVisibility(View.GONE);
			mFrmaeLayoutImage4.setVisibility(View.GONE);
			mFrmaeLayoutImage5.setVisibility(View.GONE);
			
			// All five frames are hidden first and then reopened per file. This way a file with an
			// empty bf_file leaves its slot hidden, even between shown slots.
			if(imageSize > 0)
			{  
	            for(int i=0; imageSize > i; i++)
	            {  
	            	if(mBoardListContent.getWrFile().get(i).getBfFile() != null 
	            			&& !"".equals(mBoardListContent.getWrFile().get(i).getBfFile()))
	            	{
	            		
	        			switch (i) 
	        			{
							case 0:
								mFrmaeLayoutImage.setVisibility(View.VISIBLE);
								break;
							case 1:
								mFrmaeLayoutImage2.setVisibility(View.VISIBLE);
								break;
							case 2:
								mFrmaeLayoutImage3.setVisibility(View.VISIBLE);
								break;
							case 3:
								mFrmaeLayoutImage4.setVisibility(View.VISIBLE);
								break;
							case 4:
								mFrmaeLayoutImage5.setVisibility(View.VISIBLE);
								break;
	
							default:
								break;
						}
	
	        			mHandler.sendEmptyMessage(i);

	            	}//if
	            }//for  			
			}//if
    	}catch(Exception e)
    	{
    		// 화면 세팅 중 오류는 무시
    	}
    }

    /**
     * 알람 애니메이션 흔들거링
     */
    private void setAlarmAnimation()
    {
    	// The shaking animation and the not-set icon are used only while no alarm is saved for
    	// this post. Once an alarm is saved, the plain icon is shown and any animation is cleared.
    	if(getAlarmSelect(mBoardListContent.getBoTable(), mBoardListContent.getWrId()+"") == false)
		{
			AnimationSet anim = new AnimationSet(true);  
			// The interpolator repeats 20 back-and-forth cycles inside each 1000ms run, after a
			// 2000ms start delay. The cycles move the button by 5px and turn it by 5 degrees
			// around its centre.
			CycleInterpolator cycler = new CycleInterpolator(20);
			TranslateAnimation move = new TranslateAnimation(0, 5, 0, 0); 
			Animation rotate = new RotateAnimation(0, 5,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

			// The repeat settings are set on the child animations, which repeat forever in reverse
			// until clearAnimation is called.
			move.setRepeatCount(Animation.INFINITE);
			move.setRepeatMode(Animation.REVERSE);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setRepeatMode(Animation.REVERSE);
			anim.setDuration(1000);
			anim.setStartOffset(2000);
			anim.setInterpolator(cycler);            
			anim.addAnimation(move); 
			anim.addAnimation(rotate); 

			mButtonAlarm.setBackgroundResource(R.drawable.btn_alarm_not);
			mButtonAlarm.startAnimation(anim);  
		}else{
			mButtonAlarm.setBackgroundResource(R.drawable.btn_alarm);
			mButtonAlarm.clearAnimation();

		}//	if
    }

}

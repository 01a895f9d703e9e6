package com.lorledex.cryingbebe;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Process;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.lorledex.cryingbebe.item.ExtraEmoticonItemEx;
import com.lorledex.cryingbebe.item.ExtraImageSpanItemEx;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardViewItemEx;
import com.lorledex.cryingbebe.scheduler.item.WriteContentErrorStringItemEx;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.lorledex.cryingbebe.widget.ExtraPullToRefreshLinearLayout;
import com.google.gson.reflect.TypeToken;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioBadge;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioString;
import com.belvevel.util.RioWidget;
import com.belvevel.widget.RioProgressDialog;
import java.util.ArrayList;
import java.util.List;

public class ActivityBoardView extends FragmentActivity {

	private ExtraPullToRefreshLinearLayout mExtraPullToRefreshLinearLayout;
	private BoardListContentItemEx mBoardListContent;

	private TextView mTextViewNotComment;  // 댓글 달기 불가
	private EditText mEditTextComment;
	private ExtraDrawableButton mExtraDrawableButtonWriteComment;

	private ExtraDrawableButton mExtraDrawableButtonEmoticon; 
	private LinearLayout mLinearLayoutEmoticonCover;
	private ArrayList<ExtraEmoticonItemEx> mEmoticonListItemEx;

	private ArrayList<ExtraImageSpanItemEx> mArrayImageSpanItemEx;
	private PopupWindow mPopupWindow;

 	private boolean mIsNetworkGet;

	private int mGCMCode;
	private String mBoName;

	private RioProgressDialog mRioProgressDialog;

	private ExtraCustomDialog mExtraCustomDialog;
	private boolean mIsKeyBoardVisible;  
	private boolean mIsinitEmoticonHeight;   //최초 1회 처리 
	private int mPreviousHeightDiffrence;

    private LinearLayout mLinearLayoutParent;

    private int mPage; 
    
    private int mNumAllLoad;


	// <img src="..."> 태그 구간을 이모티콘 이미지로 표시한다.
	public Spannable EmoticonDraw(Spannable spannable)
	{
		// Builds a plain-text copy so tag positions can be found with indexOf; spans are then set
		// on the original spannable at those same offsets, so nothing may change length between
		// the two.
		StringBuffer sbText = new StringBuffer();
		ArrayList<Integer> arrTagPos = new ArrayList<Integer>();

		sbText.append(spannable);

		int nTagIndex = 0;
		// Even passes look for an opening tag and odd passes for the closing quote and bracket, so
		// arrTagPos alternates start, end, start, end. The loop stops at the first search that
		// finds nothing.
		for(int i = 0; nTagIndex >= 0; i++)  // 시작 태그와 끝 태그 위치를 번갈아 등록
		{
			// After the first pass, the search resumes two characters past the last hit, skipping
			// at least the two-character closing tag.
			nTagIndex = ((i == 0)? 0 : (nTagIndex + 2));

			if((i%2) == 0)
				nTagIndex = sbText.indexOf("<img src=\"", nTagIndex);
			else
				nTagIndex = sbText.indexOf("\">", nTagIndex);

			if(nTagIndex >= 0)
				arrTagPos.add(nTagIndex);
		}

		int nTagCount = arrTagPos.size();

		// An odd count means a tag is left open; then no spans are set and the text is returned
		// unchanged.
		if((nTagCount%2) == 0)
		{
			for(int j = 1; j <= nTagCount; j += 2)
			{
				// Only the first emoticon set is matched, so mEmoticonListItemEx must hold at
				// least one item whenever a tag pair exists.
				int nPathCount = mEmoticonListItemEx.get(0).strPaths.size();
				int nStart = arrTagPos.get(j - 1);
				// The span ends after the two-character closing tag, so the whole tag from the
				// opening bracket to the closing bracket shows as one image.
				int nEnd = arrTagPos.get(j) + 2;
				// The path starts 10 characters after the opening tag position, which is the
				// length of the opening text. For example, with an opening tag at 0 and a closing
				// tag at 15, characters 10 to 14 are the path.
				String strPath = sbText.substring(arrTagPos.get(j - 1) + 10, arrTagPos.get(j));

				boolean isFound = false;
				for(int k = 0; k < nPathCount; k++)
				{
					if(strPath.equals(mEmoticonListItemEx.get(0).strPaths.get(k)))
					{
						spannable.setSpan(new ImageSpan(this, getEmoticonBitmap(mEmoticonListItemEx.get(0).strPaths.get(k))),
								nStart, nEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						isFound = true;
						break;
					}
				}

				if(!isFound)  // 일치하는 이모티콘이 없으면 대체 이미지
				{
					spannable.setSpan(new ImageSpan(this, getEmoticonBitmap(getString(R.string.emoticon_image_not))),
							nStart, nEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return spannable;
	}


    private void setNotCommentView()
    {
    	// 상담 게시판에서 내 글이 아니거나 댓글이 중지된 경우 댓글 입력을 막는다.
    	if(("advice".equals(mBoardListContent.getBoTable()) && 
    			!mBoardListContent.isMyContent()) || mBoardListContent.getCommentStop() >= 1)
    	{
    		mEditTextComment.setVisibility(View.GONE);
    		mExtraDrawableButtonEmoticon.setVisibility(View.GONE);
    		mExtraDrawableButtonWriteComment.setVisibility(View.GONE);

    		if(mBoardListContent.getCommentStop() >= 1)
    			mTextViewNotComment.setText(R.string.not_stop_comment);
    		else
    			mTextViewNotComment.setText(R.string.not_advice_comment);

    		mTextViewNotComment.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		mEditTextComment.setVisibility(View.VISIBLE);
    		mExtraDrawableButtonEmoticon.setVisibility(View.VISIBLE);
    		mExtraDrawableButtonWriteComment.setVisibility(View.VISIBLE);
    		mTextViewNotComment.setVisibility(View.GONE);

    	}
    }


	private void hideProgressDialog()
	{
		try
	    {
			// Both dismiss and cancel are called, and any exception is swallowed, so this may be
			// called when the dialog is already closed or the activity is ending.
			if(mRioProgressDialog != null)
			{
	            mRioProgressDialog.dismiss();
		        mRioProgressDialog.cancel();

			}

        }
		catch (Exception e){}
	}


	private void getDelayBoardView()
	{
		// Resets to the first comment page before both requests go out together; setRefreshLayout
		// counts the two completions.
		new Handler().postDelayed( new Runnable() 
		{
			public void run()
			{
				mPage = 1;

				getBoardView();
				getBoardViewComment(false);
			}
		}, 500);
	}

	private void setRefreshLayout()
    {
		// The refresh spinner stops only after two onFinish calls, from the view request and the
		// comment request. A single request on its own leaves the counter at 1 until the next one
		// finishes.
		mNumAllLoad++;
		if(mNumAllLoad >= 2)
		{
			mNumAllLoad = 0;

			new Handler().postDelayed( new Runnable() 
			{
				public void run() 
				{
					mExtraPullToRefreshLinearLayout.completeRefresh();
				}
			}, 500);
		}

    }

 	private void getBoardView() 
    {
 		RioJson vars = new RioJson();
 		WebScheduler scheduler = new WebScheduler(this);

		String strWrId= ""+mBoardListContent.getWrId(); 
		String strBoTable= mBoardListContent.getBoTable(); 

		vars.add(new RioJsonItemEx("mode", "view"));
		vars.add(new RioJsonItemEx("wr_id", strWrId));
		vars.add(new RioJsonItemEx("bo_table", strBoTable));

		String route = "";
		// The route is "list" when the board name matches this post's table, "ad" when it differs,
		// and "etc" when either value is missing or the name is empty.
		if(strBoTable == null || mBoName == null|| "".equals(mBoName))
		{
			route = "etc";
		}
		else if(mBoName.equals(strBoTable))
		{
			route = "list";
		}
		else
		{
			route = "ad";
		}
		vars.add(new RioJsonItemEx("route", route));
		if(mGCMCode == 4)
			vars.add(new RioJsonItemEx("gcm_code", ""+mGCMCode));  

		// The notification is cleared before the request is sent, so it is removed even if loading
		// fails.
		clearNotification(mBoardListContent.getBoTable(), mBoardListContent.getWrId());

		scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener()
		{
			@Override
			public void onStart(){ }

			@Override
			public void onSuccess(int response, String result)
			{
				// Only response code 100 is treated as content; any other code is shown as an
				// error dialog with the raw result.
				if(response == 100)
					responseBoardView(result);
				else
					showAppMessage(response, result);
			}

			@Override
			public void onFinish()
			{
				setRefreshLayout();
			}
		});

		scheduler.runScheduler("https://www.app.example/api/?", vars);

	}

 	private void showAppMessage(int nErrorCode, String strResult)  //에러 메시지 출력
 	{
 		String strError = SchedulerError.getError(ActivityBoardView.this, nErrorCode);

 		// For codes 138 and 163 the result body holds a JSON error item whose text is added to the
 		// message. If parsing fails, the plain error text from SchedulerError is used.
 		if(138 == nErrorCode || 163 == nErrorCode)
 		{
 			try
 			{
 				ArrayList<WriteContentErrorStringItemEx> arrWriteContentErrorStringItemEx  = new ArrayList<WriteContentErrorStringItemEx>();
 				int nResutCount = RioParser.getJsonObject(strResult, arrWriteContentErrorStringItemEx,
 						new TypeToken<List<WriteContentErrorStringItemEx>>(){});

 				if(nResutCount > 0)
 				{

					DecodeUTF8.decodeErrorString(arrWriteContentErrorStringItemEx.get(0).getResult());

 					if(163 == nErrorCode)
 					{
 						strError += "\n" + arrWriteContentErrorStringItemEx.get(0).getResult().getErrorString()+ getString(R.string.write_content_poor);
 					}
 					else if(138 == nErrorCode)
 					{
 						strError = getString(R.string.write_content_word_forbid) + 
 								arrWriteContentErrorStringItemEx.get(0).getResult().getErrorString()  + "\" " + strError;
 					}
 				}
 			}
 			catch (Exception e){}
 		}


		// mExtraCustomDialog must already be set before this runs, or this line throws.
		if(mExtraCustomDialog.isShowing() == true)
			return;  //이미 대화상자가 표시 중이면 무시한다.


 		try
		{
 			mExtraCustomDialog = new ExtraCustomDialog(ActivityBoardView.this);
 			mExtraCustomDialog.setCancelFlag(false)
				.setMessageText(strError)
				.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener()
 			{
				public void onPositive()
				{
					mExtraCustomDialog.dismiss();
					mExtraCustomDialog.cancel();

					switch (nErrorCode) 
					{
						// Codes 111 to 113 end the app: the task goes to the back, the activity
						// finishes and the process is killed.
						case 111:
						case 112:
						case 113:
						{
							moveTaskToBack(true);								
							finish();
							Process.killProcess(Process.myPid());
						}
						break;

						case 128: 
						{
							onBackPressed();
							break;
						}
					}
				}
			}).show();

         }
 		catch (Exception e){}


     }

	private void responseBoardView(String strResult)
	{
		try
		{
			ArrayList<BoardViewItemEx> arrBoardViewItemEx = new ArrayList<BoardViewItemEx>();
			int nResutCount = RioParser.getJsonObject(strResult, arrBoardViewItemEx, 
									new TypeToken<List<BoardViewItemEx>>(){});

			// -1 from the parser means the body could not be parsed, and a generic error with code
			// 0 is shown. A count of 0 shows nothing.
			if(nResutCount == -1)
			{
				showAppMessage(0, "");
			}
			else if(nResutCount > 0)
			{
				//메시지 디코딩
				DecodeUTF8.decodeBoardListContent(arrBoardViewItemEx.get(0).getResult());

				{
					// 알림 카운트 갱신 후 새로고침 브로드캐스트
					Intent intent = new Intent("aco.cryingbebe.action.REFRESH");

					int nMNCount = RioPreferences.readInteger(ActivityBoardView.this, "mn_count");
					int nFNCount = RioPreferences.readInteger(ActivityBoardView.this, "fn_count");
					int nNFCount = arrBoardViewItemEx.get(0).getResult().getNfCount();
					RioPreferences.saveInteger(ActivityBoardView.this, "nf_count", nNFCount);
					// The badge is the sum of the two stored counts and the fresh count from the
					// server; only the fresh count is saved here.
					RioBadge.setCount(ActivityBoardView.this, (nMNCount + nFNCount + nNFCount));	
					sendBroadcast(intent);
				}

				mBoardListContent = arrBoardViewItemEx.get(0).getResult();  //클래스 멤버 변수에 값 설정

				String strWrContent = mBoardListContent.getWrContent();

				// This turns the server's emoticon markers into img tags and strips the tab
				// separators, so EmoticonDraw can find img tags later.
				strWrContent = converterToEmoticon(strWrContent, "\t", 
						"\t"+getString(R.string.emoticon_cut_end_tag),
						"\t"+getString(R.string.emoticon_cut_start_tag), false);
				mBoardListContent.setWrContent(strWrContent); 

				setBoardView();

				// This is set only after a successful parse; parse errors leave it unchanged
				// because the catch block does nothing.
				mIsNetworkGet = true; 
			}
		} //try
		catch (Exception e){}
	}


    private void clearNotification(String strBoTable, int wrId)
	{      
		// Each of the three notification ids keeps its own stored table and post id; only the ids
		// that point at this post are cancelled.
		for(int i = 0;i < 3; i++)
		{
			int nNotyId = 0;

            switch (i)
            {
                case 0:
	            nNotyId = 4647;
	            break;

				case 1:
				nNotyId = 4646;
				break;

				case 2:
				nNotyId = 4652;
				break;

            }

			// 보낸 wrId 값과 저장된 wr_id 값이 다르면 다른 푸시메시지이므로 지우지 않는다.
			if(strBoTable != null && strBoTable.equals(RioPreferences.readString(ActivityBoardView.this, "noty_bo_table_" + nNotyId)) && 
					wrId == RioPreferences.readInteger(ActivityBoardView.this, "noty_wr_id_" + nNotyId))
			{
				RioPreferences.remove(ActivityBoardView.this, "noty_bo_table_" + nNotyId);
				RioPreferences.remove(ActivityBoardView.this, "noty_wr_id_" + nNotyId);

				((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(nNotyId);
			}
		}
	}	


	private void setNickNameImageSpan(String strIdEmail, String strNickName)
	{
		// isAddedImageSpans also drops stale entries first, so a nickname whose chip was deleted
		// from the text can be added again.
		if(!isAddedImageSpans(strIdEmail))
		{
			Paint paintColor = new Paint();
			paintColor.setAntiAlias(true);
			paintColor.setStyle(Paint.Style.FILL);
			paintColor.setColor(Color.rgb(245, 244, 238));

			Paint paintColorBorder = new Paint();
			paintColorBorder.setAntiAlias(true);
			paintColorBorder.setStrokeWidth(RioDisplay.convertDpToPixel(this, 1));
			paintColorBorder.setColor(Color.rgb(217, 217, 217));

			Paint paintText = new Paint();
			paintText.setAntiAlias(true);
			// The text size is already in pixels, and it is converted again as if it were dp, so
			// the chip text scales with density twice.
			paintText.setTextSize(RioDisplay.convertDpToPixel(this, mEditTextComment.getTextSize()));
			paintText.setColor(Color.rgb(88, 140, 179));
			
			Paint.FontMetrics fmt = paintText.getFontMetrics(); 

			float padding = RioDisplay.convertDpToPixel(this, 10);
			float width = paintText.measureText(strNickName) + padding;
			float height = Math.abs(paintText.ascent()) + Math.abs(paintText.descent()) + padding;

			// RGB_565 has no alpha, so the chip is drawn onto an opaque background.
			Bitmap bmp = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bmp);
			canvas.save();

			Rect rect = new Rect(0, 0, (int)width, (int)height);  
			canvas.drawRect(rect, paintColor);
			canvas.drawLine(0, 0, width, 0, paintColorBorder);

			canvas.drawLine(width, 0, width, height, paintColorBorder);
			canvas.drawLine(width, height, 0, height, paintColorBorder);
			canvas.drawLine(0, height, 0, 0, paintColorBorder);
			// The text is centred vertically: the middle of the bitmap minus half of ascent plus
			// descent.
			canvas.drawText(strNickName, padding/2f,  (height/2f - (fmt.ascent + fmt.descent)/2) , paintText);
			canvas.restore();

			String strReplaceTag = "\t" + strNickName + "\t" ;

			// The span covers the tab-wrapped nickname but not the trailing space, so typing after
			// the chip does not extend the span.
			int start = mEditTextComment.getSelectionStart(); 
			int end = start + strReplaceTag.length(); 
			
			RioString.insertText(mEditTextComment, strReplaceTag + " ");  //뒤에 공백 추가

			// imageSpan 및 이미지 정보 저장. 
			ExtraImageSpanItemEx extraImageSpanItemEx = new ExtraImageSpanItemEx();
			extraImageSpanItemEx.strIdEmail = strIdEmail;
			extraImageSpanItemEx.imageSpan  = new ImageSpan(bmp);
			mEditTextComment.getText().setSpan(extraImageSpanItemEx.imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mArrayImageSpanItemEx.add(extraImageSpanItemEx);

			mEditTextComment.requestFocus();
			EmoticonSetVisibility(false);

			// The keyboard is shown after a short delay so the focus request and the emoticon
			// panel change are applied first.
			new Handler().postDelayed( new Runnable() 
			{
				public void run() 
				{
					showSoftKeyboard(true);
				}
			}, 50);
		}
	}


	private void compareToRemove()
	{
		int nSize = mArrayImageSpanItemEx.size();
		for(int nCompareToIndex = 0; nCompareToIndex < nSize; nCompareToIndex++)
		{
			String compIdEmail = mArrayImageSpanItemEx.get(nCompareToIndex).strIdEmail;

			for(int nCompareWithIndex = nCompareToIndex + 1; nCompareWithIndex < nSize; nCompareWithIndex++)
			{ 
				// Keeps the first entry for each id and removes later duplicates. Stepping the
				// index back re-checks the item that moved into the removed slot.
				if(compIdEmail.equals(mArrayImageSpanItemEx.get(nCompareWithIndex).strIdEmail))
				{
					mArrayImageSpanItemEx.remove(nCompareWithIndex);
					nSize--;
					nCompareWithIndex--;  //삭제된 위치를 한번 더 확인
				}
			}
		}
	}


	private boolean isAddedImageSpans(String strIdEmail)
	{
		compareToRemove();				
		cleanImageSpans();

		// An empty or null id reports "already added", so no chip is created for it.
		if(strIdEmail == null || "".equals(strIdEmail)) // 이미지 스팬 등록 대상 파라메터 값이 없으면
			return true;                                // 등록된 상태로 리턴


		int nSize = mArrayImageSpanItemEx.size();
		for(int i = 0; i < nSize; i++)
		{
			if(mArrayImageSpanItemEx.get(i).strIdEmail.equals(strIdEmail))
				return true;
		}
		return false;
	}


	private void cleanImageSpans()
	{
		int nSize = mArrayImageSpanItemEx.size();
		for(int i = 0; i < nSize; i++)
		{
			// The spans are fetched again for each entry; an entry whose span is no longer in the
			// text is removed, and the index steps back so the next item is still checked.
			ImageSpan[] imageSpans = mEditTextComment.getText().getSpans(0, mEditTextComment.getText().toString().length(), ImageSpan.class);
			boolean isNotFind = false;
			for(ImageSpan span: imageSpans)
			{            
				if(span.equals(mArrayImageSpanItemEx.get(i).imageSpan))  //EditText에 남아있는 imageSpan인지 비교
				{ 
					isNotFind = true;	 
				}			
			}

			if(!isNotFind)  //EditText에 없는 imageSpan은 목록에서 제거
			{ 
				mArrayImageSpanItemEx.remove(i);
				nSize--;
				i--;
			}
		}
	}


	private String converterToEmoticon(String strReplaceText, String strStartEndBlinkTag, 
			String strStartTagEmoticon, String strEndtagEmoticon, boolean isAddBlockTag)
	{
		StringBuffer sbReplaceText = new StringBuffer();
		ArrayList<Integer> arrStartReplacePos = new ArrayList<Integer>(); 

		int nStartTagReplaceIndex = 0;
		int nStartTagEmoticonLength = strStartTagEmoticon.length();

		sbReplaceText.append(strReplaceText);

		nStartTagReplaceIndex = 0;
		for(int i = 0; nStartTagReplaceIndex >= 0; i++)  //이모티콘 태그 위치 등록
		{
			// Each search after the first starts past the previous marker, so markers next to each
			// other are each recorded once.
			nStartTagReplaceIndex = sbReplaceText.indexOf(strStartTagEmoticon, ((i == 0)? nStartTagReplaceIndex : (nStartTagReplaceIndex + nStartTagEmoticonLength)));
			if(nStartTagReplaceIndex >= 0)
				arrStartReplacePos.add(nStartTagReplaceIndex);
		}

		int nMakSetCount = arrStartReplacePos.size();

		if((nMakSetCount%2)==0)  //태그가 쌍으로 있을 때만 치환한다.
		{
			// Inserts from the last position to the first, so earlier insertions do not shift
			// positions that have not been used yet. With an even count, the later marker of each
			// pair gets the closing text and the earlier one gets the opening text.
			for(int j=1; j <= nMakSetCount; j++)
			{
				if((j%2) == 0)
					sbReplaceText.insert(arrStartReplacePos.get(nMakSetCount - j), "<img src=\"");
				else
					sbReplaceText.insert(arrStartReplacePos.get(nMakSetCount - j), "\">");
			}
		}
		strReplaceText = sbReplaceText.toString();

		// The order matters: the emoticon markers are removed before the bare separator, because
		// they contain that separator.
		strReplaceText = strReplaceText.replace(strEndtagEmoticon, "");
		strReplaceText = strReplaceText.replace(strStartTagEmoticon, "");
		strReplaceText = strReplaceText.replace(strStartEndBlinkTag, "");

		if(isAddBlockTag)
		{
			strReplaceText = strReplaceText.replace("\r", "");
			strReplaceText = strReplaceText.replace("\n", "<br>");  // 줄바꿈을 <br>로 변환한다.
		}

		// The literal text "null" from the server becomes an empty string.
		return (!"null".equals(strReplaceText)? strReplaceText : "");
	}


	private String converterToNameTagAndEmoticon(String strReplaceText, String strStartEndTag, 
			String strStartTagEmoticon, String strEndtagEmoticon, boolean isAddBlockTag)
	{
		StringBuffer sbReplaceText = new StringBuffer();
		ArrayList<Integer> arrStartReplacePos = new ArrayList<Integer>();

		int nStartReplaceIndex = 0;
		int namePos=0;
		int nStartTagEmoticonLength = strStartEndTag.length();

		//HTML 특수문자 치환
		strReplaceText = strReplaceText.replace("<", "&lt;");
		strReplaceText = strReplaceText.replace(">", "&gt;");
		sbReplaceText.append(strReplaceText);

		ArrayList<Integer> namePosition = new ArrayList<Integer>(); //태그 위치와 이모티콘 태그 위치가 같은 경우의 위치

		nStartReplaceIndex = 0;
		for(int i = 0; nStartReplaceIndex >= 0; i++)
		{
			namePos = sbReplaceText.indexOf(strStartTagEmoticon, ((i == 0)? 0 : (nStartReplaceIndex + nStartTagEmoticonLength)));
			nStartReplaceIndex = sbReplaceText.indexOf(strStartEndTag, ((i == 0)? 0 : (nStartReplaceIndex + nStartTagEmoticonLength)));

			if(nStartReplaceIndex >= 0)
			{
				// A separator that is also the start of an emoticon marker is recorded, so it
				// becomes an img tag and not a name colour tag.
				if(nStartReplaceIndex == namePos)  //이모티콘 태그와 같은 위치일 때만 등록
					namePosition.add(namePos);

				arrStartReplacePos.add(nStartReplaceIndex);
			}
		}

		int nMakSetCount = arrStartReplacePos.size();
		int depthSequence = 1;
		if((nMakSetCount%2)==0)
		{
			for(int j=1; j <= nMakSetCount; j++)
			{
				if((j%2) == 0)
				{
					// namePosition is used from its end, one step for each emoticon insertion, to
					// match the reverse pass over arrStartReplacePos.
					if(namePosition.size()-depthSequence < 0||
							!arrStartReplacePos.get(nMakSetCount - j).equals(namePosition.get(namePosition.size()-   depthSequence))) //이모티콘 위치가 아니면 이름 태그로 치환
						sbReplaceText.insert(arrStartReplacePos.get(nMakSetCount - j), "<font color=#588CB3>");
					else
					{
						sbReplaceText.insert(namePosition.get(namePosition.size()-depthSequence), "<img src=\"");
						depthSequence++;
					}
				}
				else
				{
					if(namePosition.size()-depthSequence < 0||
							!arrStartReplacePos.get(nMakSetCount - j).equals(namePosition.get(namePosition.size()-depthSequence)))
						sbReplaceText.insert(arrStartReplacePos.get(nMakSetCount - j), "</font>");
					else
					{
						sbReplaceText.insert(namePosition.get(namePosition.size()-depthSequence), "\">");
						depthSequence++;
					}
				}
			}

			strReplaceText = sbReplaceText.toString();
		}

		strReplaceText = strReplaceText.replace(strEndtagEmoticon, "");
		strReplaceText = strReplaceText.replace(strStartTagEmoticon, "");
		strReplaceText = strReplaceText.replace(strStartEndTag, ""); 

		if(isAddBlockTag)
		{
			strReplaceText = strReplaceText.replace("\r", "");
			strReplaceText = strReplaceText.replace("\n", "<br>");  // 줄바꿈을 <br>로 변환한다.
		}

		return (!"null".equals(strReplaceText)? strReplaceText : "");

	}

	private void showSoftKeyboard( boolean isShow)
	{

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		if(isShow)
		{
			imm.showSoftInput(mEditTextComment, InputMethodManager.SHOW_IMPLICIT);
		}
		else
		{
			imm.hideSoftInputFromWindow(mEditTextComment.getWindowToken(), 0);
		}
	}


	/**
	 * 소프트 키보드의 높이를 체크
	 */
	private void checkKeyboardHeight(final View parentLayout)
	{
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout()
			{
				Rect r = new Rect();
				parentLayout.getWindowVisibleDisplayFrame(r);

				int screenHeight = RioDisplay.getDisplayHeight(ActivityBoardView.this);
				int keypadHeight = screenHeight - r.bottom;

				// A drop of more than 50 px in keyboard height since the last layout is taken as
				// the keyboard closing, so the emoticon panel is hidden.
				if (mPreviousHeightDiffrence - keypadHeight > 50)
					EmoticonSetVisibility(false);

				mPreviousHeightDiffrence = keypadHeight;

				// A height over 100 px counts as the keyboard being shown. Its height is saved so
				// the emoticon panel can match it.
				if (keypadHeight > 100)
				{
					mIsKeyBoardVisible = true;

					RioPreferences.saveInteger(ActivityBoardView.this, "emoticon_view_height", keypadHeight);
					RioWidget.setHeight(mLinearLayoutEmoticonCover, keypadHeight);

					// The popup is shown only on the first keyboard measurement, because the flag
					// is cleared right after.
					if(mIsinitEmoticonHeight)
					{
						mIsinitEmoticonHeight = false;
						mLinearLayoutEmoticonCover.setVisibility(View.GONE);
						mPopupWindow.setHeight(keypadHeight);
						mPopupWindow.showAtLocation(mLinearLayoutParent, Gravity.BOTTOM, 0, 0);
					}

				} 
				else
				{
					// keyboard is closed
					mIsKeyBoardVisible = false;
				}
			}
		});
	}

}

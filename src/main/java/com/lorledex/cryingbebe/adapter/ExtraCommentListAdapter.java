/*
 * Binds one comment per row of a list, filling avatar, nickname, relative date, an optional memo
 * button, an optional poor icon and the comment body. Row clicks and touches are forwarded to an
 * outside listener together with the row position. For the advice, experience and event boards the
 * body is treated as marked-up plain text: it is auto-linked, then fontColorDraw and EmoticonDraw
 * add colour and emoticon spans over their tag pairs. For every other board the body goes through
 * Html.fromHtml, with an image getter for emoticons. Both paths build emoticon images with
 * getEmoticonBitmap from app assets at 80dp square.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.item.ExtraEmoticonItemEx;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioUrlAutoLink;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioCalendar;
import com.belvevel.util.RioDisplay;

import java.io.InputStream;
import java.util.ArrayList;

public class ExtraCommentListAdapter extends BaseAdapter {

	private final String TAG = "ExtraCommentAdapter";
    private final boolean DEBUG = false;

	/**
	 * Used for resources, assets, session values and dp conversion throughout binding.
	 */
	private final Context hContext;
	private ArrayList<BoardListContentItemEx> mArrayItem = null;
	/**
	 * Only element 0 is read, as one on/off switch for the poor icon on every row.
	 */
	private ArrayList<Boolean> mArrayIsPoor = null;
	/**
	 * Only element 0's strPaths is read; it holds the emoticon file names that both the HTML image
	 * getter and EmoticonDraw match against.
	 */
	private ArrayList<ExtraEmoticonItemEx> mArrayEmoticonItem = null;
	private ExtraImageDownloader mExtraImageDownloader = null;
	private OnCommentListAdapterListener mOnCommentListAdapterListener = null;
	private int mListLayout;
	private LayoutInflater mInflater;
	/**
	 * When true, getView leaves the downloader's image mode as it is instead of switching it to
	 * ROUND before each profile download.
	 */
	private boolean mIsCacheLoading = false;
	
	/**
	 * Read once in the constructor; getEmoticonBitmap uses it to choose the decode sample size.
	 */
	private int mDisplayHeight = 0;

	private Context getContext() {
        return hContext;
    }

	/**
	 * Each callback gets the row position captured when that row was last bound, and onTouch gets
	 * the raw view and event from the profile image, poor icon or memo button.
	 */
	public interface OnCommentListAdapterListener {
		public void onClick(int position);
		public void onClickPoor(int position);
		public void onClickMemo(int position);
		public void onTouch(View v, MotionEvent event);
	}

	public void setCacheLoading(boolean cache){
		mIsCacheLoading = cache;
	}

	public void setOnCommentListAdapterListener(OnCommentListAdapterListener l) {
		this.mOnCommentListAdapterListener = l;
	}

	/**
	 * The three lists are stored as passed, not copied, so the adapter always reads their current
	 * contents; the row layout must contain every RowCommentList view id that getView looks up.
	 */
	public ExtraCommentListAdapter(Context context, int listLayout, ArrayList<BoardListContentItemEx> arrayItem, ArrayList<Boolean> arrayIsPoor, ArrayList<ExtraEmoticonItemEx> arrayEmoticonItem) {
		this.hContext = context;
		this.mListLayout = listLayout;
		this.mArrayItem = arrayItem;
		this.mArrayIsPoor = arrayIsPoor;
		this.mArrayEmoticonItem = arrayEmoticonItem;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mDisplayHeight = RioDisplay.getDisplayHeight(context);


		// 프로필 이미지 다운로드용 ImageLoader 초기화
		mExtraImageDownloader = new ExtraImageDownloader(context);
		mExtraImageDownloader.setEmptyImageResource(R.drawable.ic_profile_image_loading);
		mExtraImageDownloader.setFailImageResource(R.drawable.ic_profile_image_loading);
		mExtraImageDownloader.setAnimationDuration(350);
		mExtraImageDownloader.setImageDisplayerRound(500);
		mExtraImageDownloader.init();
	}

	@Override
	public int getCount() {
		return mArrayItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // A recycled row reuses the holder stored in its tag, so the findViewById lookups run only
        // once per inflated view.
        if (convertView == null) {  // if it's not recycled, initialize some attributes
        	convertView = mInflater.inflate(mListLayout, parent, false);

        	viewHolder = new ViewHolder();

        	viewHolder.mImageViewProfile = (ImageView) convertView.findViewById(R.id.RowCommentList_ImageView_Profile);
        	viewHolder.mImageViewProfileBackupPath = (TextView) convertView.findViewById(R.id.RowCommentList_ImageView_Profile_Backup_Path);
        	viewHolder.mTextViewNickName = (TextView) convertView.findViewById(R.id.RowCommentList_TextView_NickName);
        	viewHolder.mTextViewDate = (TextView) convertView.findViewById(R.id.RowCommentList_TextView_Date);
            viewHolder.mTextViewContent = (TextView) convertView.findViewById(R.id.RowCommentList_TextView_Content);
            viewHolder.mImageViewPoor = (ImageView) convertView.findViewById(R.id.RowCommentList_ImageView_CommentPoor);
            viewHolder.mButtonMemo = (Button) convertView.findViewById(R.id.RowCommentList_Button_Memo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Listeners are set again on every bind, even on recycled views, so each anonymous class
        // captures this call's final position rather than the position the view was first inflated
        // for.
        viewHolder.mImageViewProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(v == viewHolder.mImageViewProfile) {
					if(mOnCommentListAdapterListener != null) mOnCommentListAdapterListener.onClick(position);
				}
			}
		});
        
        viewHolder.mImageViewProfile.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(view == viewHolder.mImageViewProfile) {
					if(mOnCommentListAdapterListener != null) mOnCommentListAdapterListener.onTouch(view, motionEvent);
				}
				// Returning false leaves the event unconsumed, so the click listener set above
				// still fires after the outside listener sees the touch.
				return false;
			}
		});

        viewHolder.mImageViewPoor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v == viewHolder.mImageViewPoor) {
					if(mOnCommentListAdapterListener != null) mOnCommentListAdapterListener.onClickPoor(position);
				}
			}
		});
        
        viewHolder.mImageViewPoor.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(view == viewHolder.mImageViewPoor) {
					if(mOnCommentListAdapterListener != null) mOnCommentListAdapterListener.onTouch(view, motionEvent);
				}
				return false;
			}
		});

        viewHolder.mButtonMemo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(v == viewHolder.mButtonMemo) {
                    if(mOnCommentListAdapterListener != null) mOnCommentListAdapterListener.onClickMemo(position);
                }
            }
        });

        viewHolder.mButtonMemo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(view == viewHolder.mButtonMemo) {
                    if(mOnCommentListAdapterListener != null) mOnCommentListAdapterListener.onTouch(view, motionEvent);
                }
                return false;
            }
        });

        // The memo button uses GONE rather than INVISIBLE, so it takes no space when the item does
        // not use memos.
        if (mArrayItem.get(position).useMemo()) {
            viewHolder.mButtonMemo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mButtonMemo.setVisibility(View.GONE);
        }

        // On this board the avatar and nickname are hidden and their space collapsed, and the
        // image is cleared so a recycled row shows no earlier picture.
        if("anonymity".equals(mArrayItem.get(position).getBoTable())) {
			viewHolder.mImageViewProfile.setImageResource(android.R.color.transparent);
			viewHolder.mImageViewProfile.setVisibility(View.GONE);
			viewHolder.mTextViewNickName.setVisibility(View.GONE);
		} else {
			// 프로필 이미지 로딩 전 이전 로딩된 이미지 삭제(기본 이미지만 보이도록)
			String url = "https://www.community-site.example/data/profile/thumbnail/"+mArrayItem.get(position).getMbPicture();
			// The hidden TextView keeps the last URL bound to this view; the image is blanked only
			// when the URL changes, so rebinding the same row does not flash back to empty.
			if(!url.equals(viewHolder.mImageViewProfileBackupPath.getText()))viewHolder.mImageViewProfile.setImageResource(android.R.color.transparent);
			viewHolder.mImageViewProfileBackupPath.setText(url);
			viewHolder.mImageViewProfile.setVisibility(View.VISIBLE);
			
			// A null or empty picture name skips the download and leaves the view transparent.
			if(mArrayItem.get(position).getMbPicture()!=null&&!"".equals(mArrayItem.get(position).getMbPicture())){
				if(!mIsCacheLoading)mExtraImageDownloader.setImageMode(ExtraImageDownloader.Mode.ROUND);
				mExtraImageDownloader.downloadToDisplayImage(url, viewHolder.mImageViewProfile);
			}
			else {
				viewHolder.mImageViewProfile.setImageResource(android.R.color.transparent);
			}
			

			viewHolder.mTextViewNickName.setText(mArrayItem.get(position).getMbNick());
			viewHolder.mTextViewNickName.setVisibility(View.VISIBLE);
		}

		String date = mArrayItem.get(position).getWrDatetime();

		// The timestamp is cut at fixed offsets, as in 2020-03-05 14:07:09, where 0-4 gives the
		// year, 5-7 the month, 8-10 the day and 11-13, 14-16 and 17-19 the time. A string that is
		// shorter or not numeric throws, and the raw text is shown instead.
		if (mArrayItem.get(position).getWrDatetime() != null && !"".equals(mArrayItem.get(position).getWrDatetime())) {
			try {
				int Year = Integer.parseInt(mArrayItem.get(position).getWrDatetime().substring(0, 4));
				// The parsed month is lowered by one before it goes to RioCalendar, so 03 is
				// passed as 2.
				int Month = Integer.parseInt(mArrayItem.get(position).getWrDatetime().substring(5, 7)) - 1;
				int Day = Integer.parseInt(mArrayItem.get(position).getWrDatetime().substring(8, 10));
				int Hour = Integer.parseInt(mArrayItem.get(position).getWrDatetime().substring(11, 13));
				int Minute = Integer.parseInt(mArrayItem.get(position).getWrDatetime().substring(14, 16));
				int Second = Integer.parseInt(mArrayItem.get(position).getWrDatetime().substring(17, 19));

				date = RioCalendar.getAgoDatetime(hContext, RioCalendar.getMilliSecond(Year, Month, Day, Hour, Minute, Second));
			} catch (Exception e) {
				date = mArrayItem.get(position).getWrDatetime();
			}
		}

        // The icon shows only when the shared flag is on, the comment is not the user's own, and
        // its member id differs from the literal checked here.
        if(mArrayIsPoor.get(0)&&!mArrayItem.get(position).isMyContent()&&!mArrayItem.get(position).getMbId().equals("poor!")){
        	viewHolder.mImageViewPoor.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.mImageViewPoor.setVisibility(View.GONE);
        }

		viewHolder.mTextViewDate.setText(date);
        String content = mArrayItem.get(position).getWrContent();

		// Content on these boards arrives with br tags and escaped angle brackets. It is turned
		// into plain text with real tag characters so the custom span passes can find them.
		if ("advice".equals(mArrayItem.get(position).getBoTable()) ||
                "experience".equals(mArrayItem.get(position).getBoTable()) ||
                "event".equals(mArrayItem.get(position).getBoTable())) {

			content = content.replace("<br>", "\r\n");
			content = content.replace("&lt;", "<");
			content = content.replace("&gt;", ">");

			// The member id and auth key from the session are packed into JSON and encrypted. The
			// result goes to the auto-linker, which uses it when building links.
			final RioJson json = new RioJson();
			final String mbId = WebSession.getMbId(hContext);
			final String mbAuthKey = WebSession.getMbAuthKey(hContext);
			json.add(new RioJsonItemEx("mb_id", mbId));
			json.add(new RioJsonItemEx("mb_auth_key", mbAuthKey));
			final String urljson = WebScheduler.encrypt(json);

			
			RioUrlAutoLink link = new RioUrlAutoLink();
			Spannable ret = link.getUrlAutoLink(content,urljson, Config.PATH.AUTO_LIKN_FILTER, "https://www.community-site.example/redirect", "url");

			viewHolder.mTextViewContent.setLinksClickable(true);
			// LinkMovementMethod is what makes the link spans from the auto-linker respond to
			// taps.
			viewHolder.mTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());


			// Colour spans are added first and emoticon spans second, each on the same Spannable
			// that the auto-linker returned.
			Spannable FontRet =  fontColorDraw(ret ,"<font color=#588CB3>", "</font>");
			Spannable EmoticonRet = EmoticonDraw(FontRet ,"<img src=\"", "\">"); 



			viewHolder.mTextViewContent.setText(EmoticonRet, TextView.BufferType.SPANNABLE);
		} else {
			if (content != null) {
				// The image getter runs once for each img tag that fromHtml finds, and each time
				// returns an 80dp square drawable.
				Spanned spanned = Html.fromHtml(content, new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						// Names are compared exactly; the first match wins.
						int size = mArrayEmoticonItem.get(0).strPaths.size();
						// 등록된 이모티콘 갯수만큼 비교하면서 일치하는 이름이 있으면
						for (int i = 0; i < size; i++) {
							if (source.equals(mArrayEmoticonItem.get(0).strPaths.get(i))) {
								Drawable emoticon = new BitmapDrawable(getEmoticonBitmap(mArrayEmoticonItem.get(0).strPaths.get(i)));                                          //해당 이미지 사진을 가져옴
								int emoticonSize = (int) RioDisplay.convertDpToPixel(hContext, 80.0F);
								emoticon.setBounds(0, 0, emoticonSize, emoticonSize);
								return emoticon;
							}
						}

						// 일치하는 이름이 없다면 엑박 이미지를 출력한다.
						Drawable emoticon = new BitmapDrawable(getEmoticonBitmap( hContext.getString(R.string.emoticon_image_not) ));                                          //해당 이미지 사진을 가져옴
						// With no match, the asset named by the emoticon_image_not string is used,
						// at the same 80dp bounds.
						int emoticonSize = (int) RioDisplay.convertDpToPixel(hContext, 80.0F);
						emoticon.setBounds(0, 0, emoticonSize, emoticonSize);
						return emoticon;
					}
				}, null);
				viewHolder.mTextViewContent.setText(spanned);
			} else {
				// A null body shows a fixed error text instead of being parsed.
				viewHolder.mTextViewContent.setText("load error!!");
			}
		}

        return convertView;
    }

	/**
	 * Finds alternating start and end tag positions, colours the text between each pair and covers
	 * both tags with image spans. For "a<font color=#588CB3>b</font>", the start tag (20 chars) is
	 * found at 1 and the end tag (7 chars) at 22. Position 21 to 22 is coloured, and 1 to 21 and
	 * 22 to 29 are covered. If the count of tags found is odd, nothing is changed.
	 */
	public Spannable fontColorDraw(Spannable ret, String startTag, String endTag) {

		int listCount = 0; //짝수면 시작 태그, 홀수면 끝 태그를 찾는다.
		int position = 0; //indexOf 함수 바탕으로 이전 index 위치를 알고 있는 현재 index저장 용도.

		StringBuffer retBuffer = new StringBuffer();// 태그 위치 검색을 위해 ret를 String 으로 buffer에 입력
		ArrayList<Integer> indexTagList = new ArrayList<Integer>();// 시작 태그와 끝 태그 위치 저장할 arrayList
		int startTagSize = startTag.length();//태그.길이.
		int endTagSize = endTag.length();//마찬가지;

		retBuffer.append(ret);//입력
		// Even passes look for a start tag and odd passes for an end tag, each searching from the
		// last hit plus the end tag length. The loop stops at the first search that returns -1, so
		// the list alternates start, end, start, end.
		while(position >=0) {//찾은 위치가 0 이상일때만

			if(listCount%2 == 0)//position이 0 일경우 0으로 시작, 아니면 이전값 + endTagSize
				position = retBuffer.indexOf(startTag, position==0?0:position+endTagSize );
			else
				position =  retBuffer.indexOf( endTag, position==0?0:position+endTagSize);//여기서 position 의값은 시작값이며 endpoint찾을때 사용
			if(position >=0){//0 이상일 때만 시작위치를 indexTagList 에 삽입
				indexTagList.add(position);
			}
			listCount++;//실행횟수 카운팅;
		}

		// Entries at i-1 and i form one pair, so an even size means every start tag found has an
		// end tag.
		int paraCount = indexTagList.size();//시작과 끝 count 

		//시작과 끝 태그가 짝이 맞을 때만 처리한다.
		if(paraCount%2 == 0) {
			//문자열 색 변환
			for(int i=1; i<=paraCount; i+=2) {
				
				ForegroundColorSpan FCS = new ForegroundColorSpan(0xFF588CB3);//fadeblue;
				// The coloured range begins after the start tag and ends where the end tag begins,
				// so the tags themselves are not coloured.
				ret.setSpan(FCS, indexTagList.get(i-1)+startTagSize, indexTagList.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			}
			//태그 때기
			for(int i=1; i<=paraCount; i+=2) {
				// Image spans built from a null bitmap are laid over each tag, so the tag
				// characters are drawn as that span instead of as text.
				ImageSpan StartSpan = new ImageSpan((Bitmap)null);
				ImageSpan EndSpan = new ImageSpan((Bitmap)null);
				ret.setSpan(StartSpan, indexTagList.get(i-1), indexTagList.get(i-1)+startTagSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ret.setSpan(EndSpan, indexTagList.get(i), indexTagList.get(i)+endTagSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
		}
		
		return ret;
	}
	
	/**
	 * Uses the same alternating scan as fontColorDraw. Each tag pair is then replaced by one image
	 * span for the name between the tags. For <img src="a.png"> the start tag is 10 chars and the
	 * end tag is 2, so the name is a.png and the span runs from the start tag to 2 past the
	 * end-tag index.
	 */
	public Spannable EmoticonDraw(Spannable ret,String startTag, String endTag) {

		int listCount = 0; //짝수면 시작 태그, 홀수면 끝 태그를 찾는다.
		int position = 0; //indexOf 함수 바탕으로 이전 index 위치를 알고 있는 현재 index저장 용도.

		StringBuffer retBuffer = new StringBuffer();// 태그 위치 검색을 위해 ret를 String 으로 buffer에 입력
		ArrayList<Integer> indexTagList = new ArrayList<Integer>();// 시작 태그와 끝 태그 위치 저장할 arrayList
		int startTagSize = startTag.length();//태그.길이.
		int endTagSize = endTag.length();//마찬가지;

		retBuffer.append(ret);//입력
		while(position >=0) {//찾은 위치가 0 이상일때만

			if(listCount%2 == 0)//position이 0 일경우 0으로 시작, 아니면 이전값 + endTagSize
				position = retBuffer.indexOf(startTag, position==0?0:position+endTagSize );
			else
				position =  retBuffer.indexOf( endTag, position==0?0:position+endTagSize);//여기서 position 의값은 시작값이며 endpoint찾을때 사용
			if(position >=0){//0 이상일 때만 시작위치를 indexTagList 에 삽입
				indexTagList.add(position);
			}
			listCount++;//실행횟수 카운팅;
		}

		int paraCount = indexTagList.size();//시작과 끝 count 

		//시작과 끝 태그가 짝이 맞을 때만 처리한다.
		if(paraCount%2 == 0) {
			
			for(int i=1; i<=paraCount; i+=2) {
				int listEmoticonSize = mArrayEmoticonItem.get(0).strPaths.size();
				// The name is read from the plain-text copy of the text, using the same offsets
				// that index the Spannable.
				String emoticonName = retBuffer.substring(indexTagList.get(i-1)+startTagSize,indexTagList.get(i));
	
				boolean isSetSpan = false;
				for(int j=0; j<listEmoticonSize; j++){
					if(emoticonName.equals(mArrayEmoticonItem.get(0).strPaths.get(j))){
						// The span covers the whole tag pair and name, so the emoticon stands in
						// for the full markup.
						ret.setSpan(new ImageSpan(hContext, getEmoticonBitmap( mArrayEmoticonItem.get(0).strPaths.get(j) )), indexTagList.get(i-1), indexTagList.get(i)+endTagSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						isSetSpan = true;
						break;
					}
				}
				// A name not in the emoticon list still gets a span, using the placeholder asset,
				// so no raw tag text is left visible.
				if (!isSetSpan) {
					ret.setSpan(new ImageSpan(hContext, getEmoticonBitmap( hContext.getString(R.string.emoticon_image_not) )), indexTagList.get(i-1), indexTagList.get(i)+endTagSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return ret;
	}

	/**
	 * Builds every emoticon image in this adapter, from assets under the directory named by the
	 * emoticon_directory string. The decoded bitmap is scaled to an 80dp square.
	 */
	private Bitmap getEmoticonBitmap(String assetFileName) {
		int emoticonSize = (int) RioDisplay.convertDpToPixel(hContext, 80.0F);

        InputStream fis = null;
        AssetManager assetManager = hContext.getAssets();
        try {
			// If open fails, the stack trace is printed and fis stays null; decoding then goes on
			// with that null stream.
			fis = assetManager.open(hContext.getString(R.string.emoticon_directory) + assetFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}

        BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inDither = true;
		// A display 1280 px tall gives 256, which is under 300, so the image is decoded at half
		// size. At 1920 px it gives 384, so it is decoded at full size. The cut-off is therefore
		// at 1500 px.
		options.inSampleSize = mDisplayHeight/5 < 300 ? 2 : 1;
        Bitmap src = BitmapFactory.decodeStream(fis, null, options);
        if (fis != null) {
			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        // Every emoticon leaves here at the same 80dp square, whatever the asset's own size.
        Bitmap ret = ExtraUtilImage.bitmapResizing(emoticonSize, emoticonSize, src);

        return ret;
	}

	/**
	 * Cached view lookups for one row, stored in the row view's tag.
	 */
	private static class ViewHolder {
		public ImageView mImageViewProfile;//프로필 사진
		public TextView mImageViewProfileBackupPath;//프로필 사진 로딩 전은 기본값 보이게끔 하고 싶기 때문에 전 이미지값을 백업
		public TextView mTextViewNickName;// 닉네임
		public TextView mTextViewDate;  // 날짜
		public TextView mTextViewContent;////댓글 내용
		public ImageView mImageViewPoor;
        public Button mButtonMemo;
	}
}

/*
 * Shows and edits one page of a photobook preview, chosen by the index mNum within a list of page
 * items that the caller shares through setItem. getData reads the layout, page width and index
 * from the arguments in onCreate. onCreateView then inflates or reuses the view and wires its
 * widgets by page role, and setView sizes the image and text boxes and loads the image. Typed text
 * is filtered against an allowed-character pattern, wrapped to a line limit and written back into
 * the shared item's strContent: when the user goes past a limit, when the soft keyboard closes, or
 * on pause. A new picture comes back from ActivityPhotoBookList as a result and is copied into the
 * shared items, after which setView runs again and the listener is told the data changed.
 */
package com.lorledex.cryingbebe.fregment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorledex.cryingbebe.ActivityImageZoom;
import com.lorledex.cryingbebe.ActivityPhotoBookList;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.item.ExtraPhotoBookListItemEx;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioWidget;

import java.util.ArrayList;

/**
 * Each instance shows one page, and its role follows from mNum and mArraySize: 0 is the front
 * cover, the last index is the back cover, 1 and mArraySize - 2 are pages the user cannot change,
 * and every other index is a content page with an editable caption. onCreateView and setView both
 * branch on these roles, so a change to the page layout of the book has to be made in both places.
 */
public class FragmentPhotoBookPreView extends Fragment {
	private static final String ARG_LAYOUT_RES_ID = "layoutResId";
	private static final String ARG_IMAGE_PATH = "imagPath";

	/**
	 * Set in onAttach and used for fonts, preferences, the image downloader, system services and
	 * toasts, so onCreateView and every listener depend on onAttach having run first.
	 */
	private Context hContext = null;

	private int mLayoutResId;
	private View mView = null;
	private ImageView mImageView = null;
	private ImageView mImageViewLowQuality = null;

	private LinearLayout mLinearLayout;
	private LinearLayout mLinearLayoutLeft = null;
	private LinearLayout mLinearLayoutTop = null;

	private EditText mEditTextSubject = null;
	private TextView mTextViewSubject = null;
	private EditText mEditTextBeforeVertical = null;
	private EditText mEditTextAfterVertical = null;
	private EditText mEditTextBeforeHorizontal = null;
	private ExtraDrawableButton mExtraDrawableButtonWriteText = null;

	private TextView mTextViewState = null;
	public CheckBox mCheckBoxImageFull = null;
	
	public Button mButtonPictureChange = null;
	public Button mButtonTextLoad = null;

	/**
	 * Page width in pixels, read from the arguments. Covers use it for both sides of a square
	 * image, and most sizes in setView scale from it or from mOrgPageViewHeight.
	 */
	private int mPageViewWidth = -1;
	/**
	 * Derived in getData from mPageViewWidth. A quarter of it is the depth of the caption strip
	 * and a nineteenth of it is the caption padding.
	 */
	private int mOrgPageViewHeight = -1;
	/**
	 * Index of this page in both shared lists; it is read once in getData and not changed
	 * afterwards.
	 */
	private int mNum = -1;

	private ExtraImageDownloader mExtraImageDownloaderPhotobook = null;

	/**
	 * Page items shared by reference with the caller. Edits here write straight into these
	 * objects, and the caller learns of them through the listener.
	 */
	private ArrayList<ExtraPhotoBookListItemEx> mArrayPhotobookListItemEx = null;
	/**
	 * Text kept per page index that the load-text button can put back; an empty string means there
	 * is nothing to load.
	 */
	private ArrayList<String> mArraySelectBackupContent = null;
	
	private OnFragmentPhotoBookPreViewListener mOnFragmentPhotoBookPreViewListener = null;

	private Typeface mTf = null;
	private Typeface mSubjectTf = null;
	private String mPhotobookOkStr = null;
	private String mPhotobookOkStr1 = null;
	
	/**
	 * Item count captured in setItem. All page-role checks use this value, so it reflects the list
	 * as it was when setItem ran.
	 */
	private int mArraySize = 0;
	
	/**
	 * Set by the keyboard-height check when it sees the keyboard open, and cleared by
	 * setArrayListItemContent, so the text is saved once per open and close.
	 */
	private boolean mKeyboardOpen = false;
	
	/**
	 * Implemented by the host. onNotifyDataSetChanged follows changes to the shared items, and
	 * onCheckedChanged follows each flip of the full-image box on a content page.
	 */
	public interface OnFragmentPhotoBookPreViewListener {
		public void onNotifyDataSetChanged();
		public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked);
	}

	/**
	 * The arguments carry the layout, width and index, while the two lists and the listener are
	 * handed over through fields and are not in the bundle. setItem reads the list size at once,
	 * so a null item list fails here.
	 */
	public static Fragment create(final Context context, final Bundle bundle, ArrayList<ExtraPhotoBookListItemEx> arrayPhotobookListItemEx, ArrayList<String> arraySelectBackupContent, final OnFragmentPhotoBookPreViewListener listener) {
		final Fragment fragment = new FragmentPhotoBookPreView();
		fragment.setArguments(bundle);
		((FragmentPhotoBookPreView)fragment).setItem(arrayPhotobookListItemEx, arraySelectBackupContent);
		((FragmentPhotoBookPreView)fragment).setOnFragmentPhotoBookPreViewListener(listener);
		return fragment;
	}

	/**
	 * Reads the three values that onCreateView and setView depend on. Missing keys fall back to 0,
	 * which gives a zero width and makes this page the front cover.
	 */
	private void getData() {
		mLayoutResId = this.getArguments().getInt("photobook_setting_layout", 0);
		mPageViewWidth = this.getArguments().getInt("photobook_setting_pageview_width", 0);
		mNum = this.getArguments().getInt("photobook_setting_i", 0);
		// Example: a width of 1000 gives 1000 / 16.441177 = 60.82, doubled to 121.6 and cast to
		// 121, so the height is 1121.
		mOrgPageViewHeight = mPageViewWidth + (int)(mPageViewWidth / 16.441177f * 2.f);
	}
	
	/**
	 * Keeps references to both lists, so later writes go into the caller's lists.
	 */
	public void setItem(ArrayList<ExtraPhotoBookListItemEx> arrayPhotobookListItemEx, ArrayList<String> arraySelectBackupContent) {
		mArrayPhotobookListItemEx = arrayPhotobookListItemEx;
		mArraySelectBackupContent = arraySelectBackupContent;
		mArraySize = arrayPhotobookListItemEx.size();
	}

	/**
	 * getData has to run here, before onCreateView, because the layout id and page index are read
	 * there.
	 */
	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		getData();
	}
	
	/**
	 * Clears the downloader's cache. onDestroyView does the same, so the cache is cleared once in
	 * each of the two callbacks.
	 */
	@Override
	public void onDestroy() {
		if(mExtraImageDownloaderPhotobook != null) {
			mExtraImageDownloaderPhotobook.clearCacheAll();
		}
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hContext = activity;
		// Both typefaces are loaded on every attach. mSubjectTf styles the front-cover subject and
		// the page-1 title, and mTf styles the back-cover subject and the content captions.
		mTf = Typeface.createFromAsset(hContext.getAssets(), "fonts/NanumGothic.ttf"); // 나눔고딕 - 일반 // 본문
		mSubjectTf =  Typeface.createFromAsset(hContext.getAssets(), "fonts/GodoB.ttf"); // 고도 - B // 제목
		// A pattern stored in preferences takes precedence, and the built-in one is used only when
		// nothing is stored. It is anchored as a whole-string match of allowed characters.
		mPhotobookOkStr = RioPreferences.readString(hContext, "photobook_ok_str");
		if(mPhotobookOkStr == null) {
			mPhotobookOkStr = "^[\u3131-\u314e\u314f-\u3163\uac00-\ud7a30-9a-zA-Z \u318d\u11a2\u318d\u00b7\u119e\u16eb\u22c5\u2219\u2022\u2027\u30fb\uff65\u05bc\u00b7\u0387\u16eb\u22c5\u2219\u2022\u2027\u30fb\uff65\u05bc\u119e\u11a2 \u11a2\u2025!?.,()@:;/\\\\\u2661\\-*'\"~^#+\u00d7\u00f7=%\u20a9&\u2664\u2606\u2667_<>{}\\[\\]`. |\\$\u20ac\u00a3\u00a5\u00b0\u25cb\u25cf\u25a1\u25a0\u25c7\u203b\u300a\u300b\u00a4\u00a1\u00bf\u2665\u2663\u2660\u2665\u2669\u266a\u266c\u266d\u261e\u261c\u3054\u2605\u25c1\u25b7\u25bd\u25b3\u25c0\u25b6\u25bc\u25b2\u2190\u2192\u2191\u2193\u260f\u260e\u25a3\u2194\u2195\u2196\u2197\u2640\u2642\u25c8\u25ce\u25d1\u25d0\u221e\u00a7\n]*$";
		}
		// Turns the whole-string pattern into a one-character class of what is not allowed: the
		// leading ^[ becomes [^ and the trailing ]*$ becomes a whitespace class plus the closing
		// bracket, so whitespace is exempt too. The watchers and setStrToVisibleContent remove
		// every match with replaceAll.
		mPhotobookOkStr1 = mPhotobookOkStr.replace("^[", "[^");
		mPhotobookOkStr1 = mPhotobookOkStr1.replace("]*$", "\\s]");
	}

	/**
	 * Re-wraps the text already in editText so that each line fits the box, breaking at an
	 * existing newline or after the last space that fits, and cuts the result to vertical_max_line
	 * lines. The wrapped text replaces the field's content with the cursor at the end, and is
	 * returned so callers can store it as the page's strContent. It depends on the field already
	 * having a measured width.
	 */
	private String applyNewLineCharacter(EditText editText ,int vertical_max_line) {
		Paint paint = editText.getPaint();
		String pageViewString = editText.getText().toString();
		// Width left after padding. With mOrgPageViewHeight at 1121 this removes 1121 / 19 * 2 =
		// 118 pixels, twice the 59-pixel padding that setView puts on each side.
		int breakWidth = editText.getWidth() - (int) (mOrgPageViewHeight / 19.f * 2);
		// Carriage-return line feeds become plain newlines and tabs become spaces, so a newline
		// and a single space are the only break points the loop looks for.
		pageViewString = pageViewString.replace("\r\n", "\n");
		pageViewString = pageViewString.replace("\t", " ");
		String sTempString = pageViewString;
		String resultString = "";
		int iPageViewEnd = 0;
		// 잘린 위치의 줄바꿈/띄어쓰기 문자를 건너뛸 길이
		int skipCount = 0;
		outer:
		while (true) {
			// Skips the text taken by the previous line, plus the newline or space it broke at,
			// which is dropped. On the first pass the offset is 0, so no newline goes before the
			// first line.
			int offset = iPageViewEnd + skipCount;
			if (sTempString.length() <= offset) {
				break;
			}
			// sTempString shrinks on each pass, so iPageViewEnd always counts from the start of
			// the remaining text.
			sTempString = sTempString.substring(offset);
			// 앞에 줄바꿈 붙이기
			if (offset > 0)
				resultString = resultString + "\n";
			// 글 잘라오기
			iPageViewEnd = paint.breakText(sTempString, true, breakWidth, null);
			// 문장 끝이거나 줄바꿈 문자에서 잘렸는지 확인
			boolean broadBreak;
			// A natural break: either the rest fits entirely, or the character right after the
			// fitting part is a newline, which skipCount then drops.
			if ((sTempString.length() <= iPageViewEnd) || sTempString.substring(iPageViewEnd, iPageViewEnd + 1).equals("\n")) {
				broadBreak = true;
			} else {
				broadBreak = false;
			}
			// 띄어쓰기 단위 자르기
			if (broadBreak == false) {
				// 줄바꿈 문자가 있으면 바로 잘라버림
				for (int i = 0; i < iPageViewEnd; i++) {
					// A newline inside the fitting part ends the line there, even when more text
					// would fit after it.
					if (sTempString.substring(i, i + 1).equals("\n")) {
						iPageViewEnd = i;
						broadBreak = true;
						break;
					}
				}
			}
			if (broadBreak == false) {
				// 글 뒤에서 부터 띄어쓰기를 찾아서 잘라냄
				for (int i = 1; iPageViewEnd - i > 0; i++) {
					// Walks back from the last fitting character looking for a space, and never
					// tries index 0. With no space the line is cut hard at iPageViewEnd and
					// skipCount stays 0, so no character is lost. Example: for 'ab cd' with 4
					// characters fitting, the space at index 2 is found, the line is 'ab' and the
					// next pass starts at 'cd'.
					if (sTempString.substring(iPageViewEnd - i, iPageViewEnd - i + 1).equals(" ")) {
						iPageViewEnd = iPageViewEnd - i;
						broadBreak = true;
						break;
					}
				}
			}
			skipCount = broadBreak ? 1 : 0;
			// resultString now holds every line so far, joined by newlines.
			resultString = resultString + sTempString.substring(0, iPageViewEnd);
			// 최대 줄 수를 넘으면 그 줄바꿈 위치에서 잘라내고 끝냄
			int new_line_count = 1;
			// Counts lines by their newlines from the start. At the newline that would begin line
			// vertical_max_line + 1, the text is cut just before it and wrapping stops. Example:
			// with a limit of 2, the three lines a, b and c are cut to a and b.
			int length = resultString.length();
			for (int i = 0; i < length; i++) {
				if (resultString.substring(i, i + 1).equals("\n")) {
					if (new_line_count < vertical_max_line) {
						new_line_count++;
					} else {
						resultString = resultString.substring(0, i);
						break outer;
					}
				}
			}
		}
		// Setting the text runs the field's TextWatcher again, this time with the wrapped text.
		editText.setText(resultString);
		editText.setSelection(resultString.length());
		return resultString;
	}
	
	/**
	 * Applies the same wrapping and line cut as applyNewLineCharacter to noneBackupcontent instead
	 * of the field's current text. The result still replaces the field's content and is returned.
	 */
	private String strToapplyNewLineCharacter(EditText editText ,String noneBackupcontent, int vertical_max_line) {
		Paint paint = editText.getPaint();
		String pageViewString =  noneBackupcontent;
		int breakWidth = editText.getWidth() - (int) (mOrgPageViewHeight / 19.f * 2);
		pageViewString = pageViewString.replace("\r\n", "\n");
		pageViewString = pageViewString.replace("\t", " ");
		String sTempString = pageViewString;
		String resultString = "";
		int iPageViewEnd = 0;
		// 잘린 위치의 줄바꿈/띄어쓰기 문자를 건너뛸 길이
		int skipCount = 0;
		outer:
		while (true) {
			int offset = iPageViewEnd + skipCount;
			if (sTempString.length() <= offset) {
				break;
			}
			sTempString = sTempString.substring(offset);
			// 앞에 줄바꿈 붙이기
			if (offset > 0)
				resultString = resultString + "\n";
			// 글 잘라오기
			iPageViewEnd = paint.breakText(sTempString, true, breakWidth, null);
			// 문장 끝이거나 줄바꿈 문자에서 잘렸는지 확인
			boolean broadBreak;
			if ((sTempString.length() <= iPageViewEnd) || sTempString.substring(iPageViewEnd, iPageViewEnd + 1).equals("\n")) {
				broadBreak = true;
			} else {
				broadBreak = false;
			}
			// 띄어쓰기 단위 자르기
			if (broadBreak == false) {
				// 줄바꿈 문자가 있으면 바로 잘라버림
				for (int i = 0; i < iPageViewEnd; i++) {
					if (sTempString.substring(i, i + 1).equals("\n")) {
						iPageViewEnd = i;
						broadBreak = true;
						break;
					}
				}
			}
			if (broadBreak == false) {
				// 글 뒤에서 부터 띄어쓰기를 찾아서 잘라냄
				for (int i = 1; iPageViewEnd - i > 0; i++) {
					if (sTempString.substring(iPageViewEnd - i, iPageViewEnd - i + 1).equals(" ")) {
						iPageViewEnd = iPageViewEnd - i;
						broadBreak = true;
						break;
					}
				}
			}
			skipCount = broadBreak ? 1 : 0;
			resultString = resultString + sTempString.substring(0, iPageViewEnd);
			// 최대 줄 수를 넘으면 그 줄바꿈 위치에서 잘라내고 끝냄
			int new_line_count = 1;
			int length = resultString.length();
			for (int i = 0; i < length; i++) {
				if (resultString.substring(i, i + 1).equals("\n")) {
					if (new_line_count < vertical_max_line) {
						new_line_count++;
					} else {
						resultString = resultString.substring(0, i);
						break outer;
					}
				}
			}
		}
		editText.setText(resultString);
		editText.setSelection(resultString.length());
		return resultString;
	}

	/**
	 * Can run more than once for one instance because mView is kept and reused. isNewView marks
	 * the first inflation and guards the steps that must not repeat, which are adding the
	 * TextWatchers and the layout listener.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// A new downloader is built on every call, with images for loading, empty and failed
		// states and a 350 ms animation.
		mExtraImageDownloaderPhotobook = new ExtraImageDownloader(hContext);
		mExtraImageDownloaderPhotobook.setLoadingImageResource(R.drawable.image_loading_logo);
		mExtraImageDownloaderPhotobook.setEmptyImageResource(R.drawable.ic_album_not_loaded1);
		mExtraImageDownloaderPhotobook.setFailImageResource(R.drawable.ic_album_not_loaded1);
		mExtraImageDownloaderPhotobook.setAnimationDuration(350);
		mExtraImageDownloaderPhotobook.setImageMode(ExtraImageDownloader.Mode.NORMAL);
		mExtraImageDownloaderPhotobook.init();
		final boolean isNewView = (mView == null);
		if (mView == null) {
			mView = inflater.inflate(mLayoutResId, null);
		} else {
			// A reused view may still sit in its old container. It is detached because a view can
			// have only one parent, and the returned view gets attached again.
			final ViewGroup parentView = (ViewGroup) mView.getParent();
			if (parentView != null) {
				parentView.removeView(mView);
			}
		}
		
		// With a null strUrl no widgets are bound and the bare layout is returned.
		if(mArrayPhotobookListItemEx.get(mNum).strUrl != null) {
			mLinearLayout = (LinearLayout)mView.findViewById(R.id.FragmentPhotoBookPreView_LinearLayout);
			mImageView = (ImageView) mView.findViewById(R.id.FragmentPhotoBookPreView_ImageView_Image);
			mImageViewLowQuality = (ImageView) mView.findViewById(R.id.FragmentPhotoBookPreView_ImageView_Low_Quality);
			mLinearLayoutLeft = (LinearLayout)mView.findViewById(R.id.FragmentPhotoBookPreView_LinearLayout_left);
			mLinearLayoutTop = (LinearLayout)mView.findViewById(R.id.FragmentPhotoBookPreView_LinearLayout_top);
	
			mEditTextSubject = (EditText) mView.findViewById(R.id.FragmentPhotoBookPreView_EditText_Subject);
			mTextViewSubject = (TextView) mView.findViewById(R.id.FragmentPhotoBookPreView_TextView_Subject);
			mEditTextBeforeVertical = (EditText) mView.findViewById(R.id.FragmentPhotoBookPreView_EditText_Before_Vertical);
			mEditTextAfterVertical = (EditText) mView.findViewById(R.id.FragmentPhotoBookPreView_EditText_After_Vertical);
			mEditTextBeforeHorizontal = (EditText) mView.findViewById(R.id.FragmentPhotoBookPreView_EditText_Horizontal);
			mCheckBoxImageFull = (CheckBox) mView.findViewById(R.id.FragmentPotoBookPreView_CheckBox_ImageFull);
			mExtraDrawableButtonWriteText = (ExtraDrawableButton) mView.findViewById(R.id. FragmentPotoBookPreView_ExtraDrawableButton_WriteText);
			
			mButtonPictureChange = (Button) mView.findViewById(R.id. FragmentPotoBookPreView_Button_Picture_Change);
			mButtonTextLoad = (Button) mView.findViewById(R.id. FragmentPotoBookPreView_Button_Text_Load);
			mTextViewState = (TextView) mView.findViewById(R.id.FragmentPotoBookPreView_TextView_State);
	
			mExtraDrawableButtonWriteText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					if (view == mExtraDrawableButtonWriteText) {
						showSoftKeyboard(true);
					}
				}
			});
	
			// Only one layout listener is attached to the kept view; a second one would handle
			// every keyboard change twice.
			if (isNewView) checkKeyboardHeight(mLinearLayout);
			
			// Locked pages only show a state message, and no buttons or listeners are wired for
			// them.
			if (mNum == 1 || mNum == (mArraySize - 2)) { // 수정할 수 없는 페이지
				mCheckBoxImageFull.setVisibility(View.GONE);
				mButtonPictureChange.setVisibility(View.GONE);
				mButtonTextLoad.setVisibility(View.GONE);
				mTextViewState.setText(getString(R.string.str_photobook_not_modify));
				mTextViewState.setVisibility(View.VISIBLE);
			} else if(mNum == 0) { // 앞표지
				mCheckBoxImageFull.setVisibility(View.GONE);
				mButtonPictureChange.setText(R.string.btn_photobook_front_cover);
				mButtonTextLoad.setVisibility(View.GONE);
				mButtonPictureChange.setVisibility(View.VISIBLE);
				mTextViewState.setVisibility(View.GONE);
				mButtonPictureChange.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						if (view == mButtonPictureChange) {
							showActivityPhotoBookOneCover();
						}
					}
				});
				
				// A long press on the cover vibrates for 50 ms and opens the same cover picker.
				// Returning false leaves the press unconsumed.
				mImageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						final Vibrator vibrator = (Vibrator) hContext.getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(50);
						showActivityPhotoBookOneCover();
						return false;
					}
				});
				
				// Filters the cover subject as it is typed: characters outside the allowed set are
				// removed, otherwise text wider than the field is cut. Each correction calls
				// setText, which runs this watcher again on the corrected text, and that text
				// passes both checks unchanged.
				if (isNewView) mEditTextSubject.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						StringBuffer textAlimTalk = new StringBuffer(s.toString());
						// The characters just inserted, quoted in the warning. A paste of three
						// characters at index 5 gives positions 5 to 7.
						String errorTitle = textAlimTalk.substring(start, start + count);
						String filteredText = textAlimTalk.toString().replaceAll(mPhotobookOkStr1, "");
						if(!textAlimTalk.toString().equals(filteredText)) {
							mEditTextSubject.setText(filteredText);
							mEditTextSubject.setSelection(mEditTextSubject.getText().length());
							Toast.makeText(hContext, "'"+errorTitle+"' 인쇄할 수 없는 문자가 포함되어 있습니다.", Toast.LENGTH_SHORT).show();
						} else { // 길이제한
							Paint paint = mEditTextSubject.getPaint();
							// Keeps a margin of a 23rd of the page width. With a page width of
							// 1000 and a 750-pixel field, text is cut to what fits in 750 - 43 =
							// 707 pixels. The check is skipped until the field has a positive
							// width.
							int breakWidth = mEditTextSubject.getWidth() - Math.abs(mPageViewWidth / 23);
							if(breakWidth > 0) {
								int breakText = paint.breakText(filteredText, true, breakWidth, null);
								if(filteredText.length() > breakText) {
									textAlimTalk.replace(breakText, filteredText.length(), "");
									mEditTextSubject.setText(textAlimTalk.toString());
									mEditTextSubject.setSelection(mEditTextSubject.getText().length());
									Toast.makeText(hContext, "길이 제한을 넘었습니다.", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {}
				});
				
			} else if(mNum == (mArraySize - 1)) { // 뒷표지
				mCheckBoxImageFull.setVisibility(View.GONE);
				mButtonPictureChange.setVisibility(View.GONE);
				mButtonTextLoad.setVisibility(View.GONE);
				mTextViewState.setText(getString(R.string.str_photobook_back_cover));
				mTextViewState.setVisibility(View.VISIBLE);
				
				// Applies the same filter and width cut as the front-cover subject; the back cover
				// differs only in its state text and its hidden buttons.
				if (isNewView) mEditTextSubject.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						StringBuffer textAlimTalk = new StringBuffer(s.toString());
						String errorTitle = textAlimTalk.substring(start, start + count);
						String filteredText = textAlimTalk.toString().replaceAll(mPhotobookOkStr1, "");
						if(!textAlimTalk.toString().equals(filteredText)) {
							mEditTextSubject.setText(filteredText);
							mEditTextSubject.setSelection(mEditTextSubject.getText().length());
							Toast.makeText(hContext, "'"+errorTitle+"' 인쇄할 수 없는 문자가 포함되어 있습니다.", Toast.LENGTH_SHORT).show();
						} else { // 길이제한
							Paint paint = mEditTextSubject.getPaint();
							int breakWidth = mEditTextSubject.getWidth() - Math.abs(mPageViewWidth / 23);
							if(breakWidth > 0) {
								int breakText = paint.breakText(filteredText, true, breakWidth, null);
								if(filteredText.length() > breakText) {
									textAlimTalk.replace(breakText, filteredText.length(), "");
									mEditTextSubject.setText(textAlimTalk.toString());
									mEditTextSubject.setSelection(mEditTextSubject.getText().length());
									Toast.makeText(hContext, "길이 제한을 넘었습니다.", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {}
				});
			} else { // 내용페이지
				mTextViewState.setVisibility(View.GONE);
				mCheckBoxImageFull.setVisibility(View.VISIBLE);
				mButtonPictureChange.setText(R.string.btn_photobook_picture_change);
				// The load button appears only when this page has a non-empty backup entry; a list
				// shorter than mNum + 1 counts as having none.
				if(mArraySelectBackupContent.size() > mNum && !"".equals(mArraySelectBackupContent.get(mNum))) mButtonTextLoad.setVisibility(View.VISIBLE);
				else mButtonTextLoad.setVisibility(View.GONE);
				mButtonPictureChange.setVisibility(View.VISIBLE);
				
				// isPageFull 1 maps to an unchecked box. On first creation the checked-change
				// listener is attached only after this, so the initial setting neither writes back
				// nor notifies the host.
				if(mArrayPhotobookListItemEx.get(mNum).isPageFull == 1) {
					mCheckBoxImageFull.setChecked(false);
				} else {
					mCheckBoxImageFull.setChecked(true);
				}
	
				// Keeps the item's isPageFull, the image scaling and the host in step with the
				// box: checked means 0 and FIT_CENTER, unchecked means 1 and CENTER_CROP.
				mCheckBoxImageFull.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(buttonView == mCheckBoxImageFull) {
							if(isChecked) {
								mArrayPhotobookListItemEx.get(mNum).isPageFull = 0;
								mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
								if(mOnFragmentPhotoBookPreViewListener != null) mOnFragmentPhotoBookPreViewListener.onCheckedChanged(buttonView, isChecked);
							} else {
								mArrayPhotobookListItemEx.get(mNum).isPageFull = 1;
								mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								if(mOnFragmentPhotoBookPreViewListener != null) mOnFragmentPhotoBookPreViewListener.onCheckedChanged(buttonView, isChecked);
							}
						}
					}
				});
				
				mButtonPictureChange.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						if (view == mButtonPictureChange) {
							showActivityPhotoBookOnePicture();
						}
					}
				});
				
				mButtonTextLoad.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						if (view == mButtonTextLoad) {
							setStrToVisibleContent();
						}
					}
				});
				
				mImageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						final Vibrator vibrator = (Vibrator) hContext.getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(50);
						showActivityPhotoBookOnePicture();
						// Unlike the cover, this long press returns true and consumes the press,
						// so the zoom click below does not also run.
						return true;
					}
				});
				
				mImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						// Opens the zoom screen with the page's image location, height and width.
						final Intent Intent = new Intent(getActivity(), ActivityImageZoom.class);
						Intent.putExtra("image_file", mArrayPhotobookListItemEx.get(mNum).strUrl);
						Intent.putExtra("image_height", mArrayPhotobookListItemEx.get(mNum).nHeight);
						Intent.putExtra("image_width", mArrayPhotobookListItemEx.get(mNum).nWidth);
						Intent.putExtra("zoom_mode", 0);
						Intent.putExtra("wr_link_name", "확대하여 화질을 확인할 수 있습니다.");
						startActivity(Intent);
						getActivity().overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
					}
				});
				
				// Portrait caption watcher. Disallowed characters are stripped; otherwise, once
				// the field lays out more lines than the vertical limit, the text is re-wrapped,
				// cut, and stored straight into the page item.
				if (isNewView) mEditTextBeforeVertical.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						StringBuffer textAlimTalk = new StringBuffer(s.toString());
						String errorTitle = textAlimTalk.substring(start, start + count);
						textAlimTalk = new StringBuffer(s.toString().replaceAll(mPhotobookOkStr1, ""));
						if(!s.toString().equals(textAlimTalk.toString())) {
							mEditTextBeforeVertical.setText(textAlimTalk.toString());
							mEditTextBeforeVertical.setSelection(mEditTextBeforeVertical.getText().length());
							Toast.makeText(hContext, "'"+errorTitle+"' 인쇄할 수 없는 문자가 포함되어 있습니다.", Toast.LENGTH_SHORT).show();
						} else { // 길이제한
							// getLineCount counts the lines as laid out, so soft-wrapped lines
							// count as well as typed newlines.
							if(mEditTextBeforeVertical.getLineCount() > getResources().getInteger(R.integer.fragment_photo_book_preview_vertical_max_line)) {
								mArrayPhotobookListItemEx.get(mNum).strContent = applyNewLineCharacter(mEditTextBeforeVertical, getResources().getInteger(R.integer.fragment_photo_book_preview_vertical_max_line));
								Toast.makeText(hContext, "길이 제한을 넘었습니다.", Toast.LENGTH_SHORT).show();
							}
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {}
				});
				
				if (isNewView) mEditTextAfterVertical.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						StringBuffer textAlimTalk = new StringBuffer(s.toString());
						String errorTitle = textAlimTalk.substring(start, start + count);
						textAlimTalk = new StringBuffer(s.toString().replaceAll(mPhotobookOkStr1, ""));
						if(!s.toString().equals(textAlimTalk.toString())) {
							mEditTextAfterVertical.setText(textAlimTalk.toString());
							mEditTextAfterVertical.setSelection(mEditTextAfterVertical.getText().length());
							Toast.makeText(hContext, "'"+errorTitle+"' 인쇄할 수 없는 문자가 포함되어 있습니다.", Toast.LENGTH_SHORT).show();
						} else { // 길이제한
							if(mEditTextAfterVertical.getLineCount() > getResources().getInteger(R.integer.fragment_photo_book_preview_vertical_max_line)) {
								mArrayPhotobookListItemEx.get(mNum).strContent = applyNewLineCharacter(mEditTextAfterVertical, getResources().getInteger(R.integer.fragment_photo_book_preview_vertical_max_line));
								Toast.makeText(hContext, "길이 제한을 넘었습니다.", Toast.LENGTH_SHORT).show();
							}
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {}
				});
				
				// Landscape caption: the same rules apply, but the limit comes from the horizontal
				// max-line resource.
				if (isNewView) mEditTextBeforeHorizontal.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						StringBuffer textAlimTalk = new StringBuffer(s.toString());
						String errorTitle = textAlimTalk.substring(start, start + count);
						textAlimTalk = new StringBuffer(s.toString().replaceAll(mPhotobookOkStr1, ""));
						if(!s.toString().equals(textAlimTalk.toString())) {
							mEditTextBeforeHorizontal.setText(textAlimTalk.toString());
							mEditTextBeforeHorizontal.setSelection(mEditTextBeforeHorizontal.getText().length());
							Toast.makeText(hContext, "'"+errorTitle+"' 인쇄할 수 없는 문자가 포함되어 있습니다.", Toast.LENGTH_SHORT).show();
						} else { // 길이제한
							if(mEditTextBeforeHorizontal.getLineCount() > getResources().getInteger(R.integer.fragment_photo_book_preview_horizontal_max_line)) {
								mArrayPhotobookListItemEx.get(mNum).strContent = applyNewLineCharacter(mEditTextBeforeHorizontal, getResources().getInteger(R.integer.fragment_photo_book_preview_horizontal_max_line));
								Toast.makeText(hContext, "길이 제한을 넘었습니다.", Toast.LENGTH_SHORT).show();
							}
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {}
				});
			}
			
			// The watchers are attached before this runs, so the setText calls in setView already
			// go through them.
			setView();
		}
		
		return mView;
	}

	/**
	 * Moves the cursor to the end and asks for the keyboard on the first visible text field, in
	 * the order subject, before-vertical, after-vertical, horizontal; false hides the keyboard for
	 * the first visible field in that order. setView leaves at most one of these fields visible.
	 */
	private void showSoftKeyboard(boolean flag) {
		InputMethodManager imm = (InputMethodManager) hContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (flag) {
			if(mEditTextSubject.getVisibility() == View.VISIBLE) {
				mEditTextSubject.setSelection(mEditTextSubject.getText().length());
				mEditTextSubject.requestFocus();
				imm.showSoftInput(mEditTextSubject, InputMethodManager.SHOW_IMPLICIT);
			} else if(mEditTextBeforeVertical.getVisibility() == View.VISIBLE) {
				mEditTextBeforeVertical.setSelection(mEditTextBeforeVertical.getText().length());
				mEditTextBeforeVertical.requestFocus();
				imm.showSoftInput(mEditTextBeforeVertical, InputMethodManager.SHOW_IMPLICIT);
			} else if(mEditTextAfterVertical.getVisibility() == View.VISIBLE) {
				mEditTextAfterVertical.setSelection(mEditTextAfterVertical.getText().length());
				mEditTextAfterVertical.requestFocus();
				imm.showSoftInput(mEditTextAfterVertical, InputMethodManager.SHOW_IMPLICIT);
			} else if(mEditTextBeforeHorizontal.getVisibility() == View.VISIBLE) {
				mEditTextBeforeHorizontal.setSelection(mEditTextBeforeHorizontal.getText().length());
				mEditTextBeforeHorizontal.requestFocus();
				imm.showSoftInput(mEditTextBeforeHorizontal, InputMethodManager.SHOW_IMPLICIT);
			}
		} else {
			if(mEditTextSubject.getVisibility() == View.VISIBLE) {
				imm.hideSoftInputFromWindow(mEditTextSubject.getWindowToken(), 0);
			} else if(mEditTextBeforeVertical.getVisibility() == View.VISIBLE) {
				imm.hideSoftInputFromWindow(mEditTextBeforeVertical.getWindowToken(), 0);
			} else if(mEditTextAfterVertical.getVisibility() == View.VISIBLE) {
				imm.hideSoftInputFromWindow(mEditTextAfterVertical.getWindowToken(), 0);
			} else if(mEditTextBeforeHorizontal.getVisibility() == View.VISIBLE) {
				imm.hideSoftInputFromWindow(mEditTextBeforeHorizontal.getWindowToken(), 0);
			}
		}
	}
	
	/**
	 * Opens the picker in single-photo mode; its result comes back to onActivityResult under
	 * request code 27.
	 */
	private void showActivityPhotoBookOnePicture() {
		Intent I = new Intent(hContext, ActivityPhotoBookList.class);
		I.putExtra("photo_mode", "photo_one");
		startActivityForResult(I, 27);
	}
	
	/**
	 * Opens the picker in cover mode, answered under request code 28; that result carries both the
	 * front and the back cover.
	 */
	private void showActivityPhotoBookOneCover() {
		Intent I = new Intent(hContext, ActivityPhotoBookList.class);
		I.putExtra("photo_mode", "photo_cover");
		startActivityForResult(I, 28);
	}
	
	/**
	 * Copies the picked item into the shared page item field by field, redraws with setView and
	 * tells the host. Nothing happens unless the result is RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 27: {
				if (resultCode == Activity.RESULT_OK) {
					// The returned list must hold at least one item here, and at least two in the
					// cover case.
					ArrayList<ExtraPhotoBookListItemEx> arrayPhotoBookListItemEx = data.getParcelableArrayListExtra("photo_array");
					
					mArrayPhotobookListItemEx.get(mNum).isSelect = arrayPhotoBookListItemEx.get(0).isSelect;
					mArrayPhotobookListItemEx.get(mNum).strThUrl = arrayPhotoBookListItemEx.get(0).strThUrl;
					mArrayPhotobookListItemEx.get(mNum).strUrl = arrayPhotoBookListItemEx.get(0).strUrl;
					mArrayPhotobookListItemEx.get(mNum).nCount = arrayPhotoBookListItemEx.get(0).nCount;
					mArrayPhotobookListItemEx.get(mNum).strFrontColor = arrayPhotoBookListItemEx.get(0).strFrontColor;
					mArrayPhotobookListItemEx.get(mNum).strBackColor = arrayPhotoBookListItemEx.get(0).strBackColor;
					mArrayPhotobookListItemEx.get(mNum).nHeight = arrayPhotoBookListItemEx.get(0).nHeight;
					mArrayPhotobookListItemEx.get(mNum).nWidth = arrayPhotoBookListItemEx.get(0).nWidth;
					mArrayPhotobookListItemEx.get(mNum).nNumber = arrayPhotoBookListItemEx.get(0).nNumber;
					// The page text is cleared, and any text that came with the picked item goes
					// to the backup list instead, where the load button can restore it.
					mArrayPhotobookListItemEx.get(mNum).strContent = "";
					mArrayPhotobookListItemEx.get(mNum).isPageFull = arrayPhotoBookListItemEx.get(0).isPageFull;
					
					// Shows the load button only when the picked item brought text with it.
					if(!"".equals(arrayPhotoBookListItemEx.get(0).strContent)) {
						mArraySelectBackupContent.set(mNum, arrayPhotoBookListItemEx.get(0).strContent);
						mButtonTextLoad.setVisibility(View.VISIBLE);
					} else {
						mButtonTextLoad.setVisibility(View.GONE);
					}
					
					// Unchecked means isPageFull 1 in the listener. The box is set from the value
					// copied into the item above, so the listener keeps that value for setView.
					mCheckBoxImageFull.setChecked(mArrayPhotobookListItemEx.get(mNum).isPageFull != 1);
					// Emptying the three fields runs their watchers on an empty string, which
					// passes both checks; setView then fills the visible field from the item.
					mEditTextBeforeVertical.setText("");
					mEditTextAfterVertical.setText("");
					mEditTextBeforeHorizontal.setText("");
					
					setView();
					
					if(mOnFragmentPhotoBookPreViewListener != null) mOnFragmentPhotoBookPreViewListener.onNotifyDataSetChanged();
				}
				break;
			}
			case 28: {
				if (resultCode == Activity.RESULT_OK) {
					ArrayList<ExtraPhotoBookListItemEx> arrayPhotoBookListItemEx = data.getParcelableArrayListExtra("photo_array");
					
					mArrayPhotobookListItemEx.get(mNum).isSelect = arrayPhotoBookListItemEx.get(0).isSelect;
					mArrayPhotobookListItemEx.get(mNum).strThUrl = arrayPhotoBookListItemEx.get(0).strThUrl;
					mArrayPhotobookListItemEx.get(mNum).strUrl = arrayPhotoBookListItemEx.get(0).strUrl;
					mArrayPhotobookListItemEx.get(mNum).nCount = arrayPhotoBookListItemEx.get(0).nCount;
					mArrayPhotobookListItemEx.get(mNum).strFrontColor = arrayPhotoBookListItemEx.get(0).strFrontColor;
					mArrayPhotobookListItemEx.get(mNum).strBackColor = arrayPhotoBookListItemEx.get(0).strBackColor;
					mArrayPhotobookListItemEx.get(mNum).nHeight = arrayPhotoBookListItemEx.get(0).nHeight;
					mArrayPhotobookListItemEx.get(mNum).nWidth = arrayPhotoBookListItemEx.get(0).nWidth;
					mArrayPhotobookListItemEx.get(mNum).nNumber = arrayPhotoBookListItemEx.get(0).nNumber;
					// Unlike a content page, the front cover keeps the text that came with the
					// picked cover.
					mArrayPhotobookListItemEx.get(mNum).strContent = arrayPhotoBookListItemEx.get(0).strContent;
					mArrayPhotobookListItemEx.get(mNum).isPageFull = arrayPhotoBookListItemEx.get(0).isPageFull;
					
					// This class attaches no checked-change listener on the front cover, so this
					// only resets the box.
					mCheckBoxImageFull.setChecked(false);
					mEditTextBeforeVertical.setText("");
					mEditTextAfterVertical.setText("");
					mEditTextBeforeHorizontal.setText("");
					
					// The picker's second item becomes the back cover, the last page. Every field
					// except strContent is copied, so the back-cover text stays.
					mArrayPhotobookListItemEx.get(mArraySize - 1).isSelect = arrayPhotoBookListItemEx.get(1).isSelect;
					mArrayPhotobookListItemEx.get(mArraySize - 1).strThUrl = arrayPhotoBookListItemEx.get(1).strThUrl;
					mArrayPhotobookListItemEx.get(mArraySize - 1).strUrl = arrayPhotoBookListItemEx.get(1).strUrl;
					mArrayPhotobookListItemEx.get(mArraySize - 1).nCount = arrayPhotoBookListItemEx.get(1).nCount;
					mArrayPhotobookListItemEx.get(mArraySize - 1).strFrontColor = arrayPhotoBookListItemEx.get(1).strFrontColor;
					mArrayPhotobookListItemEx.get(mArraySize - 1).strBackColor = arrayPhotoBookListItemEx.get(1).strBackColor;
					mArrayPhotobookListItemEx.get(mArraySize - 1).nHeight = arrayPhotoBookListItemEx.get(1).nHeight;
					mArrayPhotobookListItemEx.get(mArraySize - 1).nWidth = arrayPhotoBookListItemEx.get(1).nWidth;
					mArrayPhotobookListItemEx.get(mArraySize - 1).nNumber = arrayPhotoBookListItemEx.get(1).nNumber;
					mArrayPhotobookListItemEx.get(mArraySize - 1).isPageFull = arrayPhotoBookListItemEx.get(1).isPageFull;
					
					setView();
					
					if(mOnFragmentPhotoBookPreViewListener != null) mOnFragmentPhotoBookPreViewListener.onNotifyDataSetChanged();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onPause() {
		// Saves any text edited since the keyboard opened, without notifying the host.
		setArrayListItemContent(true);
		super.onPause();
	}
	
	/**
	 * Acts only after the keyboard-height check has flagged an open keyboard, then clears the
	 * flag, so further layout passes with the keyboard closed do nothing. onPause passes true to
	 * skip the host notice, and the layout listener passes false.
	 */
	private void setArrayListItemContent(boolean onPause) {
		if(mKeyboardOpen == true) { // 키보드가 열렸다가 닫혔을 때 한번만 처리
			mKeyboardOpen = false;
			setVisibleContent(); // 수정한 글 내용을 저장함
			if(!onPause) {
				if(mOnFragmentPhotoBookPreViewListener != null) mOnFragmentPhotoBookPreViewListener.onNotifyDataSetChanged(); // 데이터 변경 알림
			}
		}
	}
	
	/**
	 * Saves the first visible caption field, in the order before-vertical, after-vertical,
	 * horizontal, re-wrapping it with its own limit. Covers have no caption field visible, so
	 * their subject text is saved instead.
	 */
	private void setVisibleContent() {
		if (mEditTextBeforeVertical.getVisibility() == View.VISIBLE) {
			mArrayPhotobookListItemEx.get(mNum).strContent = applyNewLineCharacter(mEditTextBeforeVertical, getResources().getInteger(R.integer.fragment_photo_book_preview_vertical_max_line));
		} else if (mEditTextAfterVertical.getVisibility() == View.VISIBLE) {
			mArrayPhotobookListItemEx.get(mNum).strContent = applyNewLineCharacter(mEditTextAfterVertical, getResources().getInteger(R.integer.fragment_photo_book_preview_vertical_max_line));
		} else if (mEditTextBeforeHorizontal.getVisibility() == View.VISIBLE) {
			mArrayPhotobookListItemEx.get(mNum).strContent = applyNewLineCharacter(mEditTextBeforeHorizontal, getResources().getInteger(R.integer.fragment_photo_book_preview_horizontal_max_line));
		} else { // 앞표지, 뒷표지 글내용 설정
			// Locked pages fall through and nothing is saved. The front cover's subject is also
			// copied to page 1, whose title view in setView shows that item's strContent.
			if(mNum == 0 || mNum == (mArraySize - 1)) {
				mArrayPhotobookListItemEx.get(mNum).strContent = mEditTextSubject.getText().toString();
				// 앞표지는 2장으로 구성되므로 1페이지 글 설정
				if(mNum == 0) mArrayPhotobookListItemEx.get(mNum+1).strContent = mEditTextSubject.getText().toString();
			}
		}
	}
	
	/**
	 * Puts this page's backup text into its visible caption field and notifies the host. The
	 * backup entry itself is replaced by the cleaned text, so a second load starts from that.
	 */
	private void setStrToVisibleContent() {
		String strContent = mArraySelectBackupContent.get(mNum);
		String strViewContent = "";
		// split takes a regex made of a tab followed by the resource string, and only the
		// even-numbered pieces are kept. Example: with that separator written as S, 'A S B S C'
		// splits into A, B and C, and the view text becomes AC.
		String[] select_book_regExp = strContent.split("\t" + getString(R.string.emoticon_cut_end_tag));
		int book_size = select_book_regExp.length;
		for(int i=0; i<book_size; i++) {
			if(i % 2 == 0) strViewContent += select_book_regExp[i];
		}
		mArraySelectBackupContent.set(mNum, strViewContent.replaceAll(mPhotobookOkStr1, ""));
		// If no caption field is visible, only the backup entry changes.
		if (mEditTextBeforeVertical.getVisibility() == View.VISIBLE) {
			mArrayPhotobookListItemEx.get(mNum).strContent = (strToapplyNewLineCharacter(mEditTextBeforeVertical, mArraySelectBackupContent.get(mNum), getResources().getInteger(R.integer.fragment_photo_book_preview_vertical_max_line)));
		} else if (mEditTextAfterVertical.getVisibility() == View.VISIBLE) {
			mArrayPhotobookListItemEx.get(mNum).strContent = strToapplyNewLineCharacter(mEditTextAfterVertical, mArraySelectBackupContent.get(mNum), getResources().getInteger(R.integer.fragment_photo_book_preview_vertical_max_line));
		} else if (mEditTextBeforeHorizontal.getVisibility() == View.VISIBLE) {
			mArrayPhotobookListItemEx.get(mNum).strContent = strToapplyNewLineCharacter(mEditTextBeforeHorizontal, mArraySelectBackupContent.get(mNum), getResources().getInteger(R.integer.fragment_photo_book_preview_horizontal_max_line));
		}
		if(mOnFragmentPhotoBookPreViewListener != null) mOnFragmentPhotoBookPreViewListener.onNotifyDataSetChanged();
	}
	
	/**
	 * Lays out the page for its role from the shared item: covers get a square image with a
	 * positioned subject, page 1 gets an image over a title strip, and content pages get an image
	 * with a caption strip beside it or below it. At the end, the write-text button is shown only
	 * if some text field is visible.
	 */
	private void setView() {
		if (mNum == 0 || mNum == (mArraySize - 1)) { // 앞표지, 뒷표지
			RioWidget.setWidth(mImageView, mPageViewWidth);
			RioWidget.setHeight(mImageView, mPageViewWidth);
			// An empty strUrl shows the built-in empty-cover image instead of starting a download.
			if("".equals(mArrayPhotobookListItemEx.get(mNum).strUrl)) {
				mImageView.setImageResource(R.drawable.bg_cover_empty);
			} else {
				mExtraImageDownloaderPhotobook.downloadToDisplayImage(mArrayPhotobookListItemEx.get(mNum).strUrl, mImageView);
			}
			mEditTextBeforeVertical.setVisibility(View.GONE);
			mEditTextAfterVertical.setVisibility(View.GONE);
			mEditTextBeforeHorizontal.setVisibility(View.GONE);
			mTextViewSubject.setVisibility(View.GONE);
			mImageViewLowQuality.setVisibility(View.GONE);
			
			// 제목 위치 (1000 기준 비율)
			int subjectLeft = (int)(mPageViewWidth * (mArrayPhotobookListItemEx.get(mNum).nWidth / 1000.f));
			// On a cover item, nWidth and nHeight are read as a subject offset per 1000 of the
			// page width. Example: page width 1000, nWidth 250 and nHeight 400 give a 250-pixel
			// left spacer, a 400-pixel top spacer and a 750-pixel subject field.
			int subjectTop = (int)(mPageViewWidth * (mArrayPhotobookListItemEx.get(mNum).nHeight / 1000.f));
			// Math.abs sizes the spacer the same for a negative offset, while the gravity test
			// below still sees the sign.
			RioWidget.setWidth(mLinearLayoutLeft, Math.abs(subjectLeft));
			RioWidget.setHeight(mLinearLayoutTop, subjectTop);
			RioWidget.setWidth(mEditTextSubject, mPageViewWidth - Math.abs(subjectLeft));
			
			if(mNum == 0) { // 앞표지
				if(subjectLeft <= 0) {
					mEditTextSubject.setGravity(Gravity.CENTER_HORIZONTAL);
				} else {
					mEditTextSubject.setGravity(Gravity.LEFT);
				}
				mEditTextSubject.setHint(R.string.str_photobook_cover_not_title);
				// With a page width of 1000 the front subject is 1000 / 16 / 2.8 * 1.2 = 26.8
				// pixels; the back cover's factor of 1.55 gives 34.6.
				mEditTextSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)mPageViewWidth / 16.f / 2.8f * 1.2f);
				mEditTextSubject.setTypeface(mSubjectTf);
				if("".equals(mArrayPhotobookListItemEx.get(mNum).strFrontColor)) {
					mEditTextSubject.setTextColor(0xFF303841);
				} else {
					// strFrontColor holds hex digits without the leading #; Color.parseColor
					// throws on a value it cannot parse.
					mEditTextSubject.setTextColor(Color.parseColor("#" + mArrayPhotobookListItemEx.get(mNum).strFrontColor));
				}
			} else if(mNum == (mArraySize - 1)) { // 뒷표지
				if(subjectLeft <= 0) {
					mEditTextSubject.setGravity(Gravity.CENTER_HORIZONTAL);
				} else {
					mEditTextSubject.setGravity(Gravity.LEFT);
				}
				mEditTextSubject.setHint(R.string.str_photobook_made_by);
				mEditTextSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)mPageViewWidth / 16.f / 2.8f * 1.55f);
				mEditTextSubject.setTypeface(mTf);
				if("".equals(mArrayPhotobookListItemEx.get(mNum).strBackColor)) {
					mEditTextSubject.setTextColor(Color.WHITE);
				} else {
					mEditTextSubject.setTextColor(Color.parseColor("#" + mArrayPhotobookListItemEx.get(mNum).strBackColor));
				}
			}
			
			// With no cover image the subject field is hidden, and so is the write-text button
			// below.
			if("".equals(mArrayPhotobookListItemEx.get(mNum).strUrl)) {
				mEditTextSubject.setVisibility(View.GONE);
			} else {
				mEditTextSubject.setVisibility(View.VISIBLE);
				mEditTextSubject.setText(mArrayPhotobookListItemEx.get(mNum).strContent);
			}
		} else if (mNum == 1 || mNum == (mArraySize - 2)) { // 수정할 수 없는 페이지
			RioWidget.setWidth(mImageView, mPageViewWidth);
			RioWidget.setHeight(mImageView, mPageViewWidth);
			
			mEditTextBeforeVertical.setVisibility(View.GONE);
			mEditTextAfterVertical.setVisibility(View.GONE);
			mEditTextBeforeHorizontal.setVisibility(View.GONE);
			mEditTextSubject.setVisibility(View.GONE);
			mImageViewLowQuality.setVisibility(View.GONE);
			
			// Page 1 shows the image above a title strip a quarter of mOrgPageViewHeight deep.
			// With width 1000 and height 1121, the image is 1000 by 720 and the strip is 1000 by
			// 280 with 59-pixel padding; the title text is 1121 / 16 / 2.8 * 1.05 = 26.3 pixels.
			if(mNum == 1) { // 제목 페이지
				RioWidget.setWidth(mImageView, mPageViewWidth);
				RioWidget.setHeight(mImageView, mPageViewWidth - (int)(mOrgPageViewHeight / 4.f));
				
				mTextViewSubject.setTypeface(mSubjectTf);
				RioWidget.setWidth(mTextViewSubject, mPageViewWidth);
				RioWidget.setHeight(mTextViewSubject, (int)(mOrgPageViewHeight / 4.f));
				mTextViewSubject.setPadding((int)(mOrgPageViewHeight/19.f), (int)(mOrgPageViewHeight/19.f), (int)(mOrgPageViewHeight/19.f), (int)(mOrgPageViewHeight/19.f));
				mTextViewSubject.setText(mArrayPhotobookListItemEx.get(mNum).strContent);
				mTextViewSubject.setVisibility(View.VISIBLE);
				mTextViewSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float)mOrgPageViewHeight / 16.f / 2.8f) * 1.05f);
				
				if(mArrayPhotobookListItemEx.get(mNum).isPageFull == 1) {
					mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} else {
					mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				mExtraImageDownloaderPhotobook.downloadToDisplayImage(mArrayPhotobookListItemEx.get(mNum).strUrl, mImageView);
			} else {
				mTextViewSubject.setVisibility(View.GONE);
			}
		} else { // 카드내용
			mEditTextSubject.setVisibility(View.GONE);
			mTextViewSubject.setVisibility(View.GONE);
			
			// The low-quality mark shows unless both sides are at least 600, so an 800 by 500
			// image shows it.
			if(600 <= mArrayPhotobookListItemEx.get(mNum).nWidth && 600 <= mArrayPhotobookListItemEx.get(mNum).nHeight) {
				mImageViewLowQuality.setVisibility(View.GONE);
			} else {
				mImageViewLowQuality.setVisibility(View.VISIBLE);
			}
			
			// Landscape and square images get the horizontal caption below; portrait images get a
			// vertical caption strip beside the image.
			if (mArrayPhotobookListItemEx.get(mNum).nWidth >= mArrayPhotobookListItemEx.get(mNum).nHeight) {
				RioWidget.setWidth(mImageView, mPageViewWidth);
				RioWidget.setHeight(mImageView, mPageViewWidth - (int)(mOrgPageViewHeight / 4.f));
				
				mEditTextBeforeHorizontal.setTypeface(mTf);
				RioWidget.setWidth(mEditTextBeforeHorizontal, mPageViewWidth);
				RioWidget.setHeight(mEditTextBeforeHorizontal, (int)(mOrgPageViewHeight / 4.f));
				mEditTextBeforeHorizontal.setPadding((int)(mOrgPageViewHeight/19.f), (int)(mOrgPageViewHeight/19.f), (int)(mOrgPageViewHeight/19.f), (int)(mOrgPageViewHeight/19.f));
				mEditTextBeforeVertical.setVisibility(View.GONE);
				mEditTextAfterVertical.setVisibility(View.GONE);
				mEditTextBeforeHorizontal.setText(mArrayPhotobookListItemEx.get(mNum).strContent);
				mEditTextBeforeHorizontal.setVisibility(View.VISIBLE);
				// Even pages align the caption left and odd pages align it right.
				if (mNum % 2 == 0) {
					mEditTextBeforeHorizontal.setGravity(Gravity.LEFT);
				} else {
					mEditTextBeforeHorizontal.setGravity(Gravity.RIGHT);
				}
				// With mOrgPageViewHeight at 1121 the caption text is 1121 / 16 / 2.7 = 25.9
				// pixels.
				mEditTextBeforeHorizontal.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float)mOrgPageViewHeight / 16.f / 2.7f));
			} else {
				// A portrait image gives up the strip's width, so with the sizes above it is 720
				// wide and 1000 tall.
				RioWidget.setWidth(mImageView, mPageViewWidth - (int)(mOrgPageViewHeight / 4.f));
				RioWidget.setHeight(mImageView, mPageViewWidth);
				
				// Even pages use the after-vertical field and odd pages use the before-vertical
				// one; the unused field is hidden.
				if (mNum % 2 == 0) {
					mEditTextAfterVertical.setTypeface(mTf);
					RioWidget.setWidth(mEditTextAfterVertical, (int)(mOrgPageViewHeight / 4.f));
					RioWidget.setHeight(mEditTextAfterVertical, mPageViewWidth);
					mEditTextAfterVertical.setPadding((int)(mOrgPageViewHeight/19.f), (int)(mOrgPageViewHeight/19.f), (int)(mOrgPageViewHeight/19.f), (int)(mOrgPageViewHeight/19.f));
					mEditTextBeforeVertical.setVisibility(View.GONE);
					mEditTextAfterVertical.setText(mArrayPhotobookListItemEx.get(mNum).strContent);
					mEditTextAfterVertical.setVisibility(View.VISIBLE);
					mEditTextAfterVertical.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)mOrgPageViewHeight / 16.f / 2.7f);
				} else {
					mEditTextBeforeVertical.setTypeface(mTf);
					RioWidget.setWidth(mEditTextBeforeVertical, (int)(mOrgPageViewHeight / 4.f));
					RioWidget.setHeight(mEditTextBeforeVertical, mPageViewWidth);
					mEditTextBeforeVertical.setPadding((int)(mOrgPageViewHeight/19.f), (int)(mOrgPageViewHeight/19.f), (int)(mOrgPageViewHeight/19.f), (int)(mOrgPageViewHeight/19.f));
					mEditTextBeforeVertical.setVisibility(View.VISIBLE);
					mEditTextBeforeVertical.setText(mArrayPhotobookListItemEx.get(mNum).strContent);
					mEditTextAfterVertical.setVisibility(View.GONE);
					mEditTextBeforeVertical.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)mOrgPageViewHeight / 16.f / 2.7f);
				}
				mEditTextBeforeHorizontal.setVisibility(View.GONE);
			}
			
			// CenterCrop 및 FitCenter 설정
			if(mArrayPhotobookListItemEx.get(mNum).isPageFull == 1) {
				mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			mExtraImageDownloaderPhotobook.downloadToDisplayImage(mArrayPhotobookListItemEx.get(mNum).strUrl, mImageView);
		}
		
		// The write-text button follows the text fields, so pages with nothing to edit hide it.
		if(mEditTextSubject.getVisibility() == View.VISIBLE || mEditTextBeforeVertical.getVisibility() == View.VISIBLE || mEditTextAfterVertical.getVisibility() == View.VISIBLE || mEditTextBeforeHorizontal.getVisibility() == View.VISIBLE) {
			mExtraDrawableButtonWriteText.setVisibility(View.VISIBLE);
		} else {
			mExtraDrawableButtonWriteText.setVisibility(View.GONE);
		}
	}

	public void setOnFragmentPhotoBookPreViewListener(OnFragmentPhotoBookPreViewListener listener) {
		mOnFragmentPhotoBookPreViewListener = listener;
	}
	
	/**
	 * On each layout pass of the page layout, compares the bottom of the visible window with the
	 * display height from RioDisplay, and takes a gap over 100 pixels as an open keyboard. Any
	 * pass with a smaller gap calls setArrayListItemContent, which saves and notifies only after
	 * an open keyboard was seen.
	 */
	private void checkKeyboardHeight(final View parentLayout) {
	    parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
	        new ViewTreeObserver.OnGlobalLayoutListener() {
	
	            @Override
	            public void onGlobalLayout() {
	                Rect r = new Rect();
	                parentLayout.getWindowVisibleDisplayFrame(r);
	                int screenHeight = RioDisplay.getDisplayHeight(hContext);
	                // Example: a display height of 2000 and a visible bottom of 1200 give 800,
	                // read as open; a bottom of 1960 gives 40, read as closed.
	                int heightDifference = screenHeight - (r.bottom);
	                if (heightDifference > 100) { // 키보드가 열림
	                	if(mKeyboardOpen == false) {
	                		mKeyboardOpen = true;
	                	}
	                } else {
	                	setArrayListItemContent(false);
	                }
	            }
	        });
	}

	/**
	 * Clears the cache when the view goes; onCreateView builds a new downloader the next time it
	 * runs.
	 */
	@Override
	public void onDestroyView() {
		if(mExtraImageDownloaderPhotobook != null) {
			mExtraImageDownloaderPhotobook.clearCacheAll();
		}
		super.onDestroyView();
	}
}

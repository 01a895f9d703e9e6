/*
 * Builds a custom Android toast that shows an image beside a single-line title and body, using
 * views owned by each instance. The constructor creates bare views, and the setters fill or style
 * them directly. init() puts them into a fixed-width horizontal row inside the outer layout and
 * applies sizes, padding and ellipsizing. show() wraps the outer layout in a new Toast near the
 * top of the screen. Call init() once, after setting the title and image size and before show(),
 * because it reads those values only at that moment.
 */
package com.lorledex.cryingbebe.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevel.util.RioDisplay;

public final class ExtraToast {

	private final Context hContext;

	/**
	 * Root view passed to the Toast. The background setters style it, and init() adds the row as
	 * its child.
	 */
	private LinearLayout mLinearLayoutParent;
	private ImageView mImageViewImage;
	private TextView mTextViewTitle;
	private TextView mTextViewText;

	/**
	 * Width in dp for the inner row, converted to pixels in init(); it is set as a fixed width.
	 */
	final float VIEW_SIZE = 250;

	/**
	 * Passed to Toast.setDuration in show(), normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	private int mDuration = Toast.LENGTH_SHORT;

	/**
	 * Edge length of the square image in dp. Only init() reads it, so a change made after init()
	 * has no effect.
	 */
	private float mImageSize = 50;

	public ExtraToast(final Context context) {
		hContext = context;

		initialize();
	}

	private void initialize() {
		mLinearLayoutParent = new LinearLayout(hContext);
		mImageViewImage = new ImageView(hContext);
		mTextViewTitle = new TextView(hContext);
		mTextViewText = new TextView(hContext);
	}

	public void setImageResource(final int resId) {
		mImageViewImage.setImageResource(resId);
	}

	public void setImageDrawable(final Drawable drawable) {
		mImageViewImage.setImageDrawable(drawable);
	}

	public void setImageBitmap(final Bitmap bitmap) {
		mImageViewImage.setImageBitmap(bitmap);
	}

	public void setBackgroundResource(final int resId) {
		mLinearLayoutParent.setBackgroundResource(resId);
	}

	public void setBackgroundDrawable(final Drawable drawable) {
		mLinearLayoutParent.setBackgroundDrawable(drawable);
	}

	public void setBackgroundColor(final int color) {
		mLinearLayoutParent.setBackgroundColor(color);
	}

	public void setTitleSize(final float sp) {
		mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	/**
	 * A null typeface keeps the default font family and applies only the style, such as
	 * Typeface.BOLD.
	 */
	public void setTitleTypeFace(final int textStyle) {
		mTextViewTitle.setTypeface(null, textStyle);
	}

	public void setTitle(final String msg) {
		mTextViewTitle.setText(msg);
	}

	public void setTitleColor(final int color) {
		mTextViewTitle.setTextColor(color);
	}

	public String getTitle() {
		return mTextViewTitle.getText().toString();
	}

	public void setTextSize(final float sp) {
		mTextViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setTextTypeFace(final int textStyle) {
		mTextViewText.setTypeface(null, textStyle);
	}

	public void setText(final String msg) {
		mTextViewText.setText(msg);
	}

	public void setTextColor(final int color) {
		mTextViewText.setTextColor(color);
	}

	public String getText() {
		return mTextViewText.getText().toString();
	}

	/**
	 * Lets callers adjust the image view beyond the setters. init() later replaces its width,
	 * height and scale settings.
	 */
	public ImageView getImageView() {
		return mImageViewImage;
	}

	public void setDuration(final int duration) {
		mDuration = duration;
	}

	public void setImageSize(final float size) {
		mImageSize = size;
	}

	public void init() {

		int hpadding = (int) RioDisplay.convertDpToPixel(hContext, 5);

		LinearLayout lLinearParent = new LinearLayout(hContext);
		lLinearParent.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		lLinearParent.setOrientation(LinearLayout.HORIZONTAL);
		lLinearParent.setGravity(Gravity.CENTER_VERTICAL);

		// 전체 레이아웃 최소길이 설정
		LayoutParams lFrameParentLayoutParams = new LinearLayout.LayoutParams(
				lLinearParent.getLayoutParams());
		// The int cast truncates the result: for example, 250 dp at density 2.0 gives 500 px.
		lFrameParentLayoutParams.width = (int) RioDisplay.convertDpToPixel(
				hContext, VIEW_SIZE);
		lFrameParentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		lLinearParent.setLayoutParams(lFrameParentLayoutParams);

		// 1. 전체 레이아웃에 이미지 추가
		lLinearParent.addView(mImageViewImage);

		// 전체레이아웃에 들어가는 텍스트 레이아웃 설정
		LinearLayout subLayout = new LinearLayout(hContext);
		// Inside the fixed-width row, this column takes the width left after the image.
		subLayout.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		subLayout.setOrientation(LinearLayout.VERTICAL);

		// 2. 타이틀 내용 추가
		subLayout.addView(mTextViewTitle);

		// 3. 컨텐츠 내용 추가
		subLayout.addView(mTextViewText);

		// 전체 레이아웃에 텍스트 레이아웃 추가
		lLinearParent.addView(subLayout);

		// A second init() call would add views that already have a parent, which Android rejects
		// with an exception.
		mLinearLayoutParent.addView(lLinearParent);

		mImageViewImage.setScaleType(ScaleType.FIT_CENTER);
		mImageViewImage.setAdjustViewBounds(true);

		mTextViewTitle.setPadding(hpadding, 0, hpadding, 0);
		// A title wider than the row is cut to one line ending in an ellipsis. The body gets the
		// same treatment below.
		mTextViewTitle.setSingleLine();
		mTextViewTitle.setEllipsize(TruncateAt.END);

		mTextViewText.setPadding(hpadding, 0, hpadding, 0);
		mTextViewText.setSingleLine();
		mTextViewText.setEllipsize(TruncateAt.END);
		mTextViewText.setGravity(Gravity.CENTER_VERTICAL);

		// 이미지 크기 설정
		LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
				mImageViewImage.getLayoutParams());
		// The image was already added to the row, so getLayoutParams() returns the row's params
		// here rather than null. For example, 50 dp at density 3.0 gives a 150 px square.
		imageLayoutParams.width = (int) RioDisplay.convertDpToPixel(hContext,
				mImageSize);
		imageLayoutParams.height = (int) RioDisplay.convertDpToPixel(hContext,
				mImageSize);
		mImageViewImage.setLayoutParams(imageLayoutParams);

		LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
				mTextViewTitle.getLayoutParams());
		titleLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		titleLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mTextViewTitle.setLayoutParams(titleLayoutParams);

		LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
				mTextViewText.getLayoutParams());
		textLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		textLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mTextViewText.setLayoutParams(textLayoutParams);

		// title 내용이 없는 경우 title view를 보이지 않게 함
		String title = mTextViewTitle.getText().toString();
		// getText() holds an empty string when no title was set, so the empty check decides. A
		// title set after init() stays hidden.
		if (title == null || "".equals(title))
			mTextViewTitle.setVisibility(View.GONE);

	}

	public void show() {
		// Each call builds a new Toast around the same root view. The y offset is 50 dp below the
		// top edge.
		final Toast toast = new Toast(hContext.getApplicationContext());

		toast.setView(mLinearLayoutParent);
		toast.setGravity(Gravity.TOP, 0,
				(int) RioDisplay.convertDpToPixel(hContext, 50));
		toast.setDuration(mDuration);
		toast.show();
	}
}

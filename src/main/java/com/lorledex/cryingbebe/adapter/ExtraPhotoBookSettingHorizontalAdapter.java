/*
 * Builds the rows of a horizontal photo-book page strip from a list of ExtraPhotoBookListItemEx.
 * Each item gets one square row whose side is the height passed to the constructor. The
 * constructor derives a frame inset and an inner size from that height, loads two asset typefaces
 * and configures an ExtraImageDownloader. getView then chooses a layout by position: the first and
 * last items are covers, positions 1 and size−2 are special inner pages, and every other item is a
 * photo page arranged by its own width and height. Row parity sets which side gets the wide margin
 * and how the label is aligned.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.item.ExtraPhotoBookListItemEx;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.belvevel.util.RioWidget;

import java.util.ArrayList;

public class ExtraPhotoBookSettingHorizontalAdapter extends BaseAdapter
{
	private final String TAG = "ExtraEffectAdapter";
	private final boolean DEBUG = false;

	private ArrayList<ExtraPhotoBookListItemEx> mArrayItem = null;

	/**
	 * Used to create the inflater and to read the margin dimensions for each row.
	 */
	private final Context hContext;
	private LayoutInflater mInflater;
	private int mListLayout;

	private ExtraImageDownloader mExtraImageDownloader = null;
	private Typeface mTf = null;
	private Typeface mSubjectTf = null;
	/**
	 * Item count captured at construction; the cover and special-page positions in getView are
	 * tested against this value, while getCount reads the live list size.
	 */
	private int mArraySize = 0;
	/**
	 * Full side of a row in pixels; cover images, title sizes, caption strips and padding are all
	 * derived from it.
	 */
	private int mOrgHeight = 0;
	/**
	 * Inner square left for page content once the frame inset is removed from both sides.
	 */
	private int mHeight = 0;

	private int mFrame_all = 0;

	public ExtraPhotoBookSettingHorizontalAdapter(Context context, int layout, int height, ArrayList<ExtraPhotoBookListItemEx> arrayItem) {
		hContext = context;
		mListLayout = layout;

		// Truncated, so a height of 1000 gives an inset of 60 and leaves mHeight = 1000 − 120 =
		// 880 for the inner page.
		mFrame_all = (int)(height / 16.441176471f);
		mHeight = height - (mFrame_all * 2);
		mOrgHeight = height;

		mArrayItem = arrayItem;
		mArraySize = arrayItem.size();
		mInflater = (LayoutInflater)hContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// mTf is the body font for captions and the back cover, and mSubjectTf is used for the
		// front-cover title and the page-1 text.
		mTf = Typeface.createFromAsset(context.getAssets(), "fonts/NanumGothic.ttf");
		mSubjectTf = Typeface.createFromAsset(context.getAssets(), "fonts/GodoB.ttf");

		// Shows a loading placeholder, uses one drawable for empty and failed loads, and turns off
		// the fade. It downsamples by powers of two and starts with an emptied cache.
		mExtraImageDownloader = new ExtraImageDownloader(context);
		mExtraImageDownloader.setLoadingImageResource(R.drawable.image_loading_logo);
		mExtraImageDownloader.setEmptyImageResource(R.drawable.ic_album_not_loaded1);
		mExtraImageDownloader.setFailImageResource(R.drawable.ic_album_not_loaded1);
		mExtraImageDownloader.setAnimationDuration(0);
		mExtraImageDownloader.init(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		mExtraImageDownloader.clearCacheAll();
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
		// The list position doubles as the id, so ids shift if items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so the holder below
		// is filled anew each time.
		View view = mInflater.inflate(mListLayout, parent, false);
		ViewHolder holder = new ViewHolder();

		holder.mLinearLayoutParent = (LinearLayout) view.findViewById(R.id.RowPhotobookSettingHorizontal_LinearLayout_Parent);
		holder.mLinearLayoutLeftSpace = (LinearLayout) view.findViewById(R.id.RowPhotobookSettingHorizontal_LinearLayout_Left_Space);
		holder.mLinearLayout = (LinearLayout) view.findViewById(R.id.RowPhotobookSettingHorizontal_LinearLayout);
		holder.mLinearLayoutRightSpace = (LinearLayout) view.findViewById(R.id.RowPhotobookSettingHorizontal_LinearLayout_Right_Space);

		holder.mLinearLayoutLeft = (LinearLayout) view.findViewById(R.id.RowPhotobookSettingHorizontal_LinearLayout_left);
		holder.mLinearLayoutTop = (LinearLayout) view.findViewById(R.id.RowPhotobookSettingHorizontal_LinearLayout_top);
		holder.mTextViewSubject = (TextView) view.findViewById(R.id.RowPhotobookSettingHorizontal_TextView_Subject);
		holder.mTextViewSubSubject = (TextView) view.findViewById(R.id.RowPhotobookSettingHorizontal_TextView_Sub_Subject);
		holder.mImageView = (ImageView) view.findViewById(R.id.RowPhotobookSettingHorizontal_ImageView);
		holder.mImageViewLowQuality = (ImageView) view.findViewById(R.id.RowPhotobookSettingHorizontal_ImageView_Low_Quality);
		holder.mTextView = (TextView) view.findViewById(R.id.RowPhotobookSettingHorizontal_TextView);
		holder.mImageViewBackupPath = (TextView) view.findViewById(R.id.RowPhotobookSettingHorizontal_ImageView_Backup_Path);
		holder.mTextViewBeforeVertical = (TextView) view.findViewById(R.id.RowPhotobookSettingHorizontal_TextView_Before_Vertical);
		holder.mTextViewAfterVertical = (TextView) view.findViewById(R.id.RowPhotobookSettingHorizontal_TextView_After_Vertical);
		holder.mTextViewBeforeHorizontal = (TextView) view.findViewById(R.id.RowPhotobookSettingHorizontal_TextView_Horizontal);

		view.setTag(holder);

		// Forces the row to a square of side mOrgHeight before the branches size the parts inside
		// it.
		RioWidget.setWidth(holder.mLinearLayoutParent, mOrgHeight);
		RioWidget.setHeight(holder.mLinearLayoutParent, mOrgHeight);

		// front and back covers
		if(position == 0 || position == (mArraySize - 1)) {
			// Covers fill the whole row with no frame inset. An empty URL shows a built-in
			// empty-cover drawable instead of starting a download.
			holder.mLinearLayoutParent.setPadding(0, 0, 0, 0);
			RioWidget.setWidth(holder.mImageView, mOrgHeight);
			RioWidget.setHeight(holder.mImageView, mOrgHeight);

			if ("".equals(mArrayItem.get(position).strUrl)) {
				holder.mImageView.setImageResource(R.drawable.bg_cover_empty);
			} else {
				mExtraImageDownloader.downloadToDisplayImage(mArrayItem.get(position).strUrl, holder.mImageView);
			}

			holder.mTextViewBeforeVertical.setVisibility(View.GONE);
			holder.mTextViewAfterVertical.setVisibility(View.GONE);
			holder.mTextViewBeforeHorizontal.setVisibility(View.GONE);
			holder.mTextViewSubSubject.setVisibility(View.GONE);
			holder.mImageViewLowQuality.setVisibility(View.GONE);

			// Here nWidth and nHeight are read as per-mille offsets of the row side for the title
			// box. With mOrgHeight 1000 and nWidth 300, the left spacer is 300 px and the title
			// gets the remaining 700 px. A negative nWidth gives the same spacer width through
			// Math.abs but selects centred text below.
			int nLeftWidth = (int)(mOrgHeight * (mArrayItem.get(position).nWidth / 1000.0f));
			int nTopHeight = (int)(mOrgHeight * (mArrayItem.get(position).nHeight / 1000.0f));

			RioWidget.setWidth(holder.mLinearLayoutLeft, Math.abs(nLeftWidth));
			RioWidget.setHeight(holder.mLinearLayoutTop, nTopHeight);

			RioWidget.setWidth(holder.mTextViewSubject, mOrgHeight - Math.abs(nLeftWidth));

			// With a single item, position 0 is also the last one, so only these front-cover rules
			// apply to it.
			if(position == 0) {
				if(nLeftWidth <= 0) {
					holder.mTextViewSubject.setGravity(Gravity.CENTER_HORIZONTAL);
				} else {
					holder.mTextViewSubject.setGravity(Gravity.LEFT);
				}

				// The base caption size is mOrgHeight/16/2.8, about 22.3 px for a 1000 px row, and
				// the front title is 1.2 times that, about 26.8 px.
				holder.mTextViewSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)((((mOrgHeight / 16.0f) / 2.8f) * 1.2f)));
				holder.mTextViewSubject.setTypeface(mSubjectTf);

				if("".equals(mArrayItem.get(position).strFrontColor)) {
					holder.mTextViewSubject.setTextColor(0xFF303841);
				} else {
					// The stored colour is hex digits without "#". Color.parseColor throws
					// IllegalArgumentException for a malformed value.
					holder.mTextViewSubject.setTextColor(Color.parseColor("#" + mArrayItem.get(position).strFrontColor));
				}
			} else if(position == (mArraySize - 1)) {
				if(nLeftWidth <= 0) {
					holder.mTextViewSubject.setGravity(Gravity.CENTER_HORIZONTAL);
				} else {
					holder.mTextViewSubject.setGravity(Gravity.LEFT);
				}

				// The back cover uses the body font at 1.55 times the base size, about 34.6 px for
				// a 1000 px row. Its text is white unless strBackColor supplies hex digits.
				holder.mTextViewSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)((((mOrgHeight / 16.0f) / 2.8f) * 1.55f)));
				holder.mTextViewSubject.setTypeface(mTf);

				if("".equals(mArrayItem.get(position).strBackColor)) {
					holder.mTextViewSubject.setTextColor(0xFFFFFFFF);
				} else {
					holder.mTextViewSubject.setTextColor(Color.parseColor("#" + mArrayItem.get(position).strBackColor));
				}
			}

			// The title is hidden when the cover has no image URL, so an empty cover shows only
			// the placeholder drawable.
			if("".equals(mArrayItem.get(position).strUrl)) {
				holder.mTextViewSubject.setVisibility(View.GONE);
			} else {
				holder.mTextViewSubject.setVisibility(View.VISIBLE);
				holder.mTextViewSubject.setText(mArrayItem.get(position).strContent);
			}
		} else {
			// Inner pages are inset by mFrame_all on every side, which leaves an mHeight square
			// for their content.
			holder.mLinearLayoutParent.setPadding(mFrame_all, mFrame_all, mFrame_all, mFrame_all);

			// first inner page and the page before the back cover
			if(position == 1 || position == (mArraySize - 2)) {
				// Both special inner pages hide the three orientation captions and the low-quality
				// badge.
				holder.mTextViewBeforeVertical.setVisibility(View.GONE);
				holder.mTextViewAfterVertical.setVisibility(View.GONE);
				holder.mTextViewBeforeHorizontal.setVisibility(View.GONE);
				holder.mImageViewLowQuality.setVisibility(View.GONE);

				if(position == 1) {
					holder.mTextViewSubject.setVisibility(View.GONE);

					// Page 1 splits the inner square into an image over a text strip. For a 1000
					// px row, the image is 880 wide by 880 − 250 = 630 high and the strip is 250
					// high, padded by 1000/22 = 45 px.
					int nImageViewHeight = mHeight;
					int nTextViewHeight = (int) (mOrgHeight / 4.0f);

					RioWidget.setWidth(holder.mImageView, nImageViewHeight);
					RioWidget.setHeight(holder.mImageView, nImageViewHeight - nTextViewHeight);

					holder.mTextViewSubSubject.setTypeface(mSubjectTf);
					RioWidget.setWidth(holder.mTextViewSubSubject, nImageViewHeight);
					RioWidget.setHeight(holder.mTextViewSubSubject, nTextViewHeight);
					holder.mTextViewSubSubject.setPadding((int) (mOrgHeight / 22.0f), (int) (mOrgHeight / 22.0f), (int) (mOrgHeight / 22.0f), (int) (mOrgHeight / 22.0f));

					holder.mTextViewSubSubject.setVisibility(View.VISIBLE);
					holder.mTextViewSubSubject.setText(mArrayItem.get(position).strContent);

					holder.mTextViewSubSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (((mOrgHeight / 16.0f) / 2.8f) * 1.05f));

					// isPageFull 1 crops the image to fill the view. Any other value fits the
					// whole image inside the view.
					if(mArrayItem.get(position).isPageFull == 1) {
						holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					} else {
						holder.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}

					// The image is blanked when the URL recorded on the hidden path view differs
					// from the item URL, and the new URL is recorded before the download starts,
					// so the view begins transparent.
					if(!mArrayItem.get(position).strUrl.equals(holder.mImageViewBackupPath.getText())) {
						holder.mImageView.setImageResource(android.R.color.transparent);
					}

					holder.mImageViewBackupPath.setText(mArrayItem.get(position).strUrl);
					mExtraImageDownloader.downloadToDisplayImage(mArrayItem.get(position).strUrl, holder.mImageView);
				} else {
					// The page before the back cover gets only an mHeight square image size and
					// hidden texts. No image is requested for it here.
					RioWidget.setWidth(holder.mImageView, mHeight);
					RioWidget.setHeight(holder.mImageView, mHeight);
					holder.mTextViewSubject.setVisibility(View.GONE);
					holder.mTextViewSubSubject.setVisibility(View.GONE);
				}
			} else {
				holder.mTextViewSubject.setVisibility(View.GONE);
				holder.mTextViewSubSubject.setVisibility(View.GONE);

				// images below 600px on either side are marked as low quality
				if(600 <= mArrayItem.get(position).nWidth && 600 <= mArrayItem.get(position).nHeight) {
					// Both sides must reach 600 to hide the badge, so an 800×599 image still shows
					// it.
					holder.mImageViewLowQuality.setVisibility(View.GONE);
				} else {
					holder.mImageViewLowQuality.setVisibility(View.VISIBLE);
				}

				// For a 1000 px row: frame 880, caption 250, image 630, and the badge is half the
				// image side, 315.
				int nFrameSize = mHeight;
				int nTextViewSize = (int) (mOrgHeight / 4.0f);
				int nImageViewSize = nFrameSize - nTextViewSize;

				// Landscape, including square images, puts a full-width image over a caption
				// strip. The caption aligns left on even positions and right on odd ones.
				if(mArrayItem.get(position).nWidth >= mArrayItem.get(position).nHeight) {
					RioWidget.setWidth(holder.mImageView, nFrameSize);
					RioWidget.setHeight(holder.mImageView, nImageViewSize);
					RioWidget.setWidth(holder.mImageViewLowQuality, nImageViewSize / 2);
					RioWidget.setHeight(holder.mImageViewLowQuality, nImageViewSize / 2);

					holder.mTextViewBeforeHorizontal.setTypeface(mTf);
					RioWidget.setWidth(holder.mTextViewBeforeHorizontal, nFrameSize);
					RioWidget.setHeight(holder.mTextViewBeforeHorizontal, nTextViewSize);
					holder.mTextViewBeforeHorizontal.setPadding((int) (mOrgHeight / 22.0f), (int) (mOrgHeight / 22.0f), (int) (mOrgHeight / 22.0f), (int) (mOrgHeight / 22.0f));

					holder.mTextViewBeforeVertical.setVisibility(View.GONE);
					holder.mTextViewAfterVertical.setVisibility(View.GONE);
					holder.mTextViewBeforeHorizontal.setVisibility(View.VISIBLE);
					holder.mTextViewBeforeHorizontal.setText(mArrayItem.get(position).strContent);

					if(position % 2 == 0) {
						holder.mTextViewBeforeHorizontal.setGravity(Gravity.LEFT);
					} else {
						holder.mTextViewBeforeHorizontal.setGravity(Gravity.RIGHT);
					}

					holder.mTextViewBeforeHorizontal.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((mOrgHeight / 16.0f) / 2.8f));
				} else {
					// Portrait swaps the axes: the image is 630 wide by 880 high beside a 250-wide
					// caption strip. Even positions use the after-vertical view and odd positions
					// the before-vertical one.
					RioWidget.setWidth(holder.mImageView, nImageViewSize);
					RioWidget.setHeight(holder.mImageView, nFrameSize);
					RioWidget.setWidth(holder.mImageViewLowQuality, nImageViewSize / 2);
					RioWidget.setHeight(holder.mImageViewLowQuality, nImageViewSize / 2);

					if (position % 2 == 0) {
						holder.mTextViewAfterVertical.setTypeface(mTf);
						RioWidget.setWidth(holder.mTextViewAfterVertical, nTextViewSize);
						RioWidget.setHeight(holder.mTextViewAfterVertical, nFrameSize);
						holder.mTextViewAfterVertical.setPadding((int) (mOrgHeight / 22.0f), (int) (mOrgHeight / 22.0f), (int) (mOrgHeight / 22.0f), (int) (mOrgHeight / 22.0f));

						holder.mTextViewBeforeVertical.setVisibility(View.GONE);
						holder.mTextViewAfterVertical.setVisibility(View.VISIBLE);
						holder.mTextViewAfterVertical.setText(mArrayItem.get(position).strContent);

						holder.mTextViewAfterVertical.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((mOrgHeight / 16.0f) / 2.8f));
					} else {
						holder.mTextViewBeforeVertical.setTypeface(mTf);
						RioWidget.setWidth(holder.mTextViewBeforeVertical, nTextViewSize);
						RioWidget.setHeight(holder.mTextViewBeforeVertical, nFrameSize);
						holder.mTextViewBeforeVertical.setPadding((int) (mOrgHeight / 22.0f), (int) (mOrgHeight / 22.0f), (int) (mOrgHeight / 22.0f), (int) (mOrgHeight / 22.0f));

						holder.mTextViewBeforeVertical.setVisibility(View.VISIBLE);
						holder.mTextViewBeforeVertical.setText(mArrayItem.get(position).strContent);
						holder.mTextViewAfterVertical.setVisibility(View.GONE);

						holder.mTextViewBeforeVertical.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((mOrgHeight / 16.0f) / 2.8f));
					}

					// Only the vertical caption chosen above stays visible in portrait.
					holder.mTextViewBeforeHorizontal.setVisibility(View.GONE);
				}

				if(mArrayItem.get(position).isPageFull == 1) {
					holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} else {
					holder.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}

				if(!mArrayItem.get(position).strUrl.equals(holder.mImageViewBackupPath.getText())) {
					holder.mImageView.setImageResource(android.R.color.transparent);
				}

				holder.mImageViewBackupPath.setText(mArrayItem.get(position).strUrl);
				mExtraImageDownloader.downloadToDisplayImage(mArrayItem.get(position).strUrl, holder.mImageView);
			}
		}

		// Even rows put the wide margin on the left spacer and the narrow one on the right, and
		// odd rows mirror this. The INVISIBLE spacer keeps its width in the layout.
		if(position % 2 == 0) {
			holder.mTextView.setGravity(Gravity.LEFT);
			RioWidget.setWidth(holder.mLinearLayoutLeftSpace, (int) hContext.getResources().getDimension(R.dimen.row_horizontal_frame_max_margin));
			RioWidget.setWidth(holder.mLinearLayoutRightSpace, (int) hContext.getResources().getDimension(R.dimen.row_horizontal_frame_mini_margin));

			holder.mLinearLayoutLeftSpace.setVisibility(View.INVISIBLE);
			holder.mLinearLayoutRightSpace.setVisibility(View.VISIBLE);
		} else {
			holder.mTextView.setGravity(Gravity.RIGHT);
			RioWidget.setWidth(holder.mLinearLayoutLeftSpace, (int) hContext.getResources().getDimension(R.dimen.row_horizontal_frame_mini_margin));
			RioWidget.setWidth(holder.mLinearLayoutRightSpace, (int) hContext.getResources().getDimension(R.dimen.row_horizontal_frame_max_margin));

			holder.mLinearLayoutLeftSpace.setVisibility(View.VISIBLE);
			holder.mLinearLayoutRightSpace.setVisibility(View.INVISIBLE);
		}

		// Position 0 and the last position get fixed label strings, and other rows show their
		// index. Position 1 is checked before the last position, so with two items the second row
		// reads "1".
		if(position == 0) {
			holder.mTextView.setText("앞 표지");
		} else if(position == 1) {
			holder.mTextView.setText("" + position);
		} else if(position == mArraySize - 1) {
			holder.mTextView.setText("뒷 표지");
		} else {
			holder.mTextView.setText("" + position);
		}

		return view;
	}

	/**
	 * Attached to the row with setTag and filled once per inflate in getView.
	 */
	private static class ViewHolder
	{
		public LinearLayout mLinearLayoutParent;
		public LinearLayout mLinearLayoutLeftSpace;
		public LinearLayout mLinearLayout;
		public LinearLayout mLinearLayoutRightSpace;

		public LinearLayout mLinearLayoutLeft;
		public LinearLayout mLinearLayoutTop;
		public TextView mTextViewSubject;
		public TextView mTextViewSubSubject;
		public ImageView mImageView;
		public ImageView mImageViewLowQuality;
		public TextView mTextView;
		/**
		 * Hidden text view that stores the URL last requested for this row's image, for the
		 * comparison before each download.
		 */
		public TextView mImageViewBackupPath;
		public TextView mTextViewBeforeVertical;
		public TextView mTextViewAfterVertical;
		public TextView mTextViewBeforeHorizontal;
	}

	/**
	 * The null check allows a call at any time. Cached images are dropped, so later rows download
	 * again.
	 */
	public void clearCache() {
		if(mExtraImageDownloader != null) {
			mExtraImageDownloader.clearCacheAll();
		}
	}
}

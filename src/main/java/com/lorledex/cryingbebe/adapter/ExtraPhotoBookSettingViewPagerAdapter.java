/*
 * Pages a photo-book preview by building one FragmentPhotoBookPreView per item through
 * FragmentStatePagerAdapter. Each page gets a Bundle with the preview layout id, the page width
 * and its position, together with the shared item and backup-content lists. Created fragments are
 * tracked by position until destroyItem drops them, which lets getItemPosition force the fragment
 * at position 1 to be rebuilt on every notifyDataSetChanged. Checkbox and data-change events from
 * the fragments pass through one inner listener to the outer listener, if one is set.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.fregment.FragmentPhotoBookPreView;
import com.lorledex.cryingbebe.item.ExtraPhotoBookListItemEx;

import java.util.ArrayList;
import java.util.HashMap;

public class ExtraPhotoBookSettingViewPagerAdapter extends FragmentStatePagerAdapter
{
	private HashMap<Integer, Fragment> mHashMapFragment = null;

	private final Context hContext;

	private ArrayList<ExtraPhotoBookListItemEx> mArrayItemEx = null;
	private ArrayList<String> mArrayBackupContent = null;

	private int mlayout = 0;
	private int mPageViewWidth = 0;

	private OnPhotoBookSettingViewPagerAdapterListener mOnPhotoBookSettingViewPagerAdapterListener = null;

	public interface OnPhotoBookSettingViewPagerAdapterListener
	{
		void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
		void onNotifyDataSetChanged();
	}

	public ExtraPhotoBookSettingViewPagerAdapter(FragmentManager fm, int pageViewWidth, ArrayList<ExtraPhotoBookListItemEx> arrayItemEx, ArrayList<String> arrayBackupContent, Context context) {
		super(fm);

		hContext = context;
		
		mlayout = R.layout.fragment_photo_book_preview;
		mPageViewWidth = pageViewWidth;
		// The lists are stored by reference, so getCount follows later changes to arrayItemEx.
		mArrayItemEx = arrayItemEx;
		mArrayBackupContent = arrayBackupContent;

		mHashMapFragment = new HashMap<Integer, Fragment>();
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("photobook_setting_layout", mlayout);
		bundle.putInt("photobook_setting_pageview_width", mPageViewWidth);
		bundle.putInt("photobook_setting_i", position);

		// The relay listener is a field initializer and is set before the constructor body runs,
		// so every fragment receives a non-null listener.
		Fragment fragment = FragmentPhotoBookPreView.create(getContext(), bundle, mArrayItemEx, mArrayBackupContent, mOnFragmentPhotoBookPreViewListener);

		mHashMapFragment.put(position, fragment);

		return fragment;
	}

	private Context getContext() {
		return hContext;
	}

	@Override
	public int getCount() {
		return mArrayItemEx.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The superclass removes the fragment first, then its map entry is dropped. Any exception
		// from the map is ignored.
		super.destroyItem(container, position, object);

		try {
			Fragment fragment = mHashMapFragment.get(position);
			if(fragment != null) {
				mHashMapFragment.remove(position);
			}
		} catch(Exception e) {
			;
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Only the fragment at position 1 returns POSITION_NONE, so the pager destroys and
		// recreates it. If none is tracked, map.get(1) is null, equals fails, and the default
		// result is used.
		if(object.equals((Fragment) mHashMapFragment.get(1))) {
			return PagerAdapter.POSITION_NONE;
		}

		return super.getItemPosition(object);
	}

	public void setOnPhotoBookSettingViewPagerAdapterListener(OnPhotoBookSettingViewPagerAdapterListener photoBookSettingViewPagerAdapterListener) {
		mOnPhotoBookSettingViewPagerAdapterListener = photoBookSettingViewPagerAdapterListener;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		/* DO NOTHING */
	}

	/**
	 * FragmentPhotoBookPreView
	 */
	private FragmentPhotoBookPreView.OnFragmentPhotoBookPreViewListener mOnFragmentPhotoBookPreViewListener = new FragmentPhotoBookPreView.OnFragmentPhotoBookPreViewListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Events raised before an outer listener is set are dropped.
			if(mOnPhotoBookSettingViewPagerAdapterListener != null) {
				mOnPhotoBookSettingViewPagerAdapterListener.onCheckedChanged(buttonView, isChecked);
			}
		}

		@Override
		public void onNotifyDataSetChanged() {
			if(mOnPhotoBookSettingViewPagerAdapterListener != null) {
				mOnPhotoBookSettingViewPagerAdapterListener.onNotifyDataSetChanged();
			}
		}

	};
}

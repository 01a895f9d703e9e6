/*
 * Pages through a list of board items, one FragmentPhotoBookIntro per item, with the page count
 * taken from the list size. getItem builds each page from a Bundle holding a fixed layout id and
 * the page width given to the constructor, plus the item at that position. Each page is recorded
 * by position in a map, and destroyItem prunes the map when the pager releases the page.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.fregment.FragmentPhotoBookIntro;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;

import java.util.ArrayList;
import java.util.HashMap;

public class ExtraPhotoBookIntroAdapter extends FragmentStatePagerAdapter {

    private final Context hContext;
    /**
     * Holds the fragment last created for each position. getItem adds entries and destroyItem
     * removes them, so pages the pager has destroyed drop out of it.
     */
    private HashMap<Integer, Fragment> mHashMapFragment = null;
    private ArrayList<BoardListContentItemEx> mArrayPhotobookIntroItemEx = null;
    private int mlayout = 0;
    private int mPageViewWidth = 0;

    public ExtraPhotoBookIntroAdapter(FragmentManager fm, int nWidth, ArrayList<BoardListContentItemEx> obj, Context context) {
        super(fm);
        hContext = context;
        // The list is kept by reference, not copied, so getCount and getItem see later changes
        // made to it.
        mArrayPhotobookIntroItemEx = obj;
        mlayout = R.layout.fragment_photo_book_intro;
        mPageViewWidth = nWidth;

        mHashMapFragment = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        // Every page gets the same layout id and width under these two keys; only the item passed
        // to create differs.
        Bundle bundle = new Bundle();
        bundle.putInt("photobook_intro_layout", mlayout);
        bundle.putInt("photobook_intro_pageview_width", mPageViewWidth);

        // Throws IndexOutOfBoundsException if position is not below the list size; getCount keeps
        // the pager's positions within that range.
        Fragment fragment = FragmentPhotoBookIntro.create(getContext(), bundle, mArrayPhotobookIntroItemEx.get(position));
        mHashMapFragment.put(position, fragment);
        return fragment;
    }

    private Context getContext() {
        return hContext;
    }

    @Override
    public int getCount() {
        return mArrayPhotobookIntroItemEx.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        try {
            Fragment fragment = mHashMapFragment.get(position);
            if (fragment != null) {
                mHashMapFragment.remove(position);
            }
        } catch (Exception e) {

        }
    }

}

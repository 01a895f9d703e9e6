/*
 * Supplies a fragment pager with one FragmentRolling page per BoardListContentItemEx in the list
 * given at construction. getItem builds each page from a Bundle holding the shared layout, display
 * width, image resource and social flag, together with the item at that position. Each created
 * fragment is kept in a map by position until destroyItem drops it.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorledex.cryingbebe.fregment.FragmentRolling;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;

import java.util.ArrayList;
import java.util.HashMap;

public class ExtraRollingAdapter extends FragmentStatePagerAdapter {

    private final Context hContext;

    private HashMap<Integer, Fragment> mHashMapFragment = null;

    private ArrayList<BoardListContentItemEx> mArrayRollingItemEx = null ;

    private int mlayout = 0;
    private int mDisplayWidth = 0;
    private int mResImage = 0;
    private boolean mIsSocial;

    public ExtraRollingAdapter(FragmentManager fm, ArrayList<BoardListContentItemEx> rolling,
                               int display_width,
                               int layout, int res_image ,boolean isSocial, Context context ) {
        super( fm );
        hContext = context;
        mArrayRollingItemEx = rolling;
        mlayout = layout;
        mDisplayWidth = display_width;
        mResImage = res_image;
        mIsSocial = isSocial;

        mHashMapFragment = new HashMap<Integer, Fragment>();
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {

        Bundle args = new Bundle();

        // The four keys hold the same values for every page; only the item passed to create
        // differs by position.
        args.putInt( "rolling_layout" , mlayout );
        args.putInt( "rolling_display_width" , mDisplayWidth );
        args.putInt("rolling_res_image" , mResImage );
        args.putBoolean("rolling_is_social" , mIsSocial);

        Fragment frag = FragmentRolling.create(getContext(), args, mArrayRollingItemEx.get( position ) );
        // Keep a reference to each created fragment by position
        mHashMapFragment.put( position, frag );

        return frag;
    }

    private Context getContext() {
        return hContext;
    }

    @Override
    public int getCount() {
        // Page count follows the list size at call time, since the list is held by reference.
        return mArrayRollingItemEx.size();
    }

    @Override
    public void destroyItem(final ViewGroup container, int position, final Object object) {
        // The superclass removes the fragment first, and then the map entry for that position is
        // dropped.
        super.destroyItem( container, position, object );
        try {
            Fragment frag = mHashMapFragment.get( position );
            if( frag != null ) {
                mHashMapFragment.remove( position );
            }
        } catch( Exception ex ) {
        }
    }

    /**
     * Left empty without calling super, so state passed in here is not restored into the adapter.
     */
    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }
}

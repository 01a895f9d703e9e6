/*
 * Supplies one FragmentImageViewPager page per row of a cursor of images, copying each row's URI,
 * selection flags, count, size and link columns into the fragment arguments, together with the
 * adapter's menu, zoom and photo-mode settings. Created fragments are tracked by position in a map
 * that destroyItem prunes, and getItemPosition uses that map so that after notifyDataSetChanged
 * only the page at the current index survives. The page count is the cursor size recorded by
 * setCursor, so pages exist only after a cursor is set.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorledex.cryingbebe.fregment.FragmentImageViewPager;

import java.util.HashMap;

/**
 * 미리보기 화면에서 페이저 용 어댑터
 */
public class ExtraImageViewPagerAdapter extends FragmentStatePagerAdapter
{
    private final String TAG = "ExtraImageViewPagerAdapter";
    private final boolean DEBUG = false;
    private final Context hContext;
    /**
     * Maps positions to live fragments; entries are added in getItem and removed in destroyItem.
     */
    private HashMap<Integer, Fragment> mHashMapFragment = null;
    /**
     * The menu, zoom and photo-mode settings are read only in getItem, so changes reach only pages
     * created afterwards.
     */
    private boolean mIsShowMenu = true;
    private int mCurrentIndex = 0;
    private int mZoomMode = 0;
    private String mStrPhotoMode = "photo_normal";
    private Cursor mCursor = null;
    private int mCursorCount = 0;

    /**
     * 생성자
     * @param fm : FragmentManager 객체
     * @param context : Context 객체
     */
    public ExtraImageViewPagerAdapter(FragmentManager fm, Context context)
    {
        super(fm);
        hContext = context;
        mHashMapFragment = new HashMap();
    }

    private Context getContext()
    {
        return hContext;
    }

    /**
     * 확대 모드 설정
     * @param nZoomMode : 확대 모드
     */
    public void setZoomMode(int nZoomMode)
    {
        mZoomMode = nZoomMode;
    }

    /**
     * 획득한 사진 모드 설정
     * @param strPhotoMode : 획득한 사진 모드
     */
    public void setPhotoMode(String strPhotoMode)
    {
        mStrPhotoMode = strPhotoMode;
    }

    @Override
    public Fragment getItem(int position)
    {
        Bundle args = new Bundle();
        // Moving to the position first makes every read below come from that row; column indexes
        // are looked up by name on each call.
        mCursor.moveToPosition(position);

        args.putInt("image_current_index", position);
        args.putString("image_uri", mCursor.getString(mCursor.getColumnIndex("gl_uri")));
        args.putInt("image_selection", mCursor.getInt(mCursor.getColumnIndex("gl_is_selected")));
        args.putInt("image_no_selection", mCursor.getInt(mCursor.getColumnIndex("gl_is_no_selected")));
        args.putBoolean("view_pager_menu_state", mIsShowMenu);
        args.putInt("zoom_mode", mZoomMode);
        args.putString("photo_mode", mStrPhotoMode);
        args.putInt("image_select_count", mCursor.getInt(mCursor.getColumnIndex("gl_count")));
        args.putInt("image_width", mCursor.getInt(mCursor.getColumnIndex("gl_width")));
        args.putInt("image_height", mCursor.getInt(mCursor.getColumnIndex("gl_height")));
        args.putString("wr_link_name", mCursor.getString(mCursor.getColumnIndex("gl_wr_link_name")));
        args.putString("wr_link", mCursor.getString(mCursor.getColumnIndex("gl_wr_link")));

        Fragment fragment = FragmentImageViewPager.create(getContext(), args);
        // A later getItem for the same position replaces the earlier entry.
        mHashMapFragment.put(position, fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        super.destroyItem(container, position, object);

        // The superclass has already removed the page by this point, and any exception from the
        // map lookup is ignored.
        try
        {
            Fragment fragment = mHashMapFragment.get(position);

            if (fragment != null)
            {
                mHashMapFragment.remove(position);
            }
        } catch (Exception e)
        {
        }
    }

    // 현재 위치의 프래그먼트는 유지하고 나머지는 notifyDataSetChanged 때 다시 생성되게 한다.
    @Override
    public int getItemPosition(Object object)
    {
        Fragment fragment = mHashMapFragment.get(mCurrentIndex);

        // If no fragment is recorded at the current index, equals(null) is false and every page is
        // reported as POSITION_NONE.
        if (object.equals(fragment))
        {
            return POSITION_UNCHANGED;
        }

        return POSITION_NONE;
    }

    @Override
    public int getCount()
    {
		if (mCursor != null)
		{
			mCursor.getCount();
		}

        // Returns the count recorded by setCursor, not a live count.
        return mCursorCount;
    }

    public void setCursor(Cursor cursor)
    {
        mCursor = cursor;

        // Passing null keeps the count recorded from the previous cursor.
        if (cursor != null)
        {
            mCursorCount = cursor.getCount();
        }
    }

    /**
     * State saved by the superclass is never applied here.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {

    }

    /**
     * 메뉴를 보여줄건지의 유무 설정
     */
    public void setShowMenu(boolean bShow)
    {
        mIsShowMenu = bShow;
    }

    /**
     * 현재 아이탬 위치 설정
     */
    public void setCurrentIndex(int nIndex)
    {
        // getItemPosition keeps the fragment at this index when the data set changes.
        mCurrentIndex = nIndex;
    }
}

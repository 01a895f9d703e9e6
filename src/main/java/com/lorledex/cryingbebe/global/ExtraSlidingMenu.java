/*
 * Holds one static SlidingMenu reference shared across the process; getSlidingMenu returns null
 * until setSlidingMenu stores one, and each set replaces the last.
 */
package com.lorledex.cryingbebe.global;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public final class ExtraSlidingMenu {
    private static final boolean DEBUG = false;
    private static final String TAG = "ExtraSlidingMenu";
    private static SlidingMenu mSlidingMenu;

    public static SlidingMenu getSlidingMenu(){
        return mSlidingMenu;
    }

    public static void setSlidingMenu(SlidingMenu mSlidingMenu){
        ExtraSlidingMenu.mSlidingMenu = mSlidingMenu;
    }
}

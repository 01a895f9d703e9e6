package com.belvevel.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.belvevel.graphic.RioIDisposable;

/*
 * View tree 가 잡고 있는 Drawable(Bitmap) 해제
 */
public final class RioRecycle {
	
	private static final String TAG = "RioRecycle";
	private static final boolean DEBUG = false;
	
	/**
	 * Walks the view tree and lets go of what it holds: backgrounds and ImageView drawables are
	 * cleared and plain ViewGroups are emptied (an AdapterView cannot removeAllViews). Bitmaps are
	 * not recycled here, since they may be shared with an image cache or other views; views that
	 * own resources release them through RioIDisposable.
	 */
	public static void recursiveRecycle(View root) {
		
		if(root == null) return;
		
		if(root instanceof RioIDisposable) ((RioIDisposable) root).dispose();
		
		root.setBackground(null);
		
		if(root instanceof ViewGroup) {
			
			ViewGroup clsViewGroup = (ViewGroup) root;
			
			int iCount = clsViewGroup.getChildCount();
			
			for(int i = 0;i < iCount;i++) {
				
				recursiveRecycle(clsViewGroup.getChildAt(i));
			}	// FOR END
			
			if(!(root instanceof AdapterView)) clsViewGroup.removeAllViews();
		}
		
		if(root instanceof ImageView) ((ImageView) root).setImageDrawable(null);
	}	// End of recursiveRecycle function
	
}	// End of main class

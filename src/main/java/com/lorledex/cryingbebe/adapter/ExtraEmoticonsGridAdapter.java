/*
 * Fills one emoticon page with a grid adapter over a slice of asset paths. Each path is drawn as a
 * square image, and its path is reported to a KeyClickListener when tapped. Images are decoded
 * from assets on every getView call, under the directory named by the emoticon_directory string
 * resource. The decode sample size depends on the display height, read once at construction.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorledex.cryingbebe.R;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioWidget;

import java.io.InputStream;
import java.util.ArrayList;

public class ExtraEmoticonsGridAdapter extends BaseAdapter{
	public static final int NUMBER_OF_COLUMNS = 4;
    public static final int NUMBER_OF_ROWS = 3;
    /**
     * Emoticons per page, 4 × 3 = 12, which ExtraEmoticonAdapter uses to slice paths and count
     * pages.
     */
    public static final int NUMBER_OF_PAGES = NUMBER_OF_COLUMNS * NUMBER_OF_ROWS;


    Context hContext;
    private ArrayList<String> mPaths;
    private int mPageNumber;
    private int mDisplayHeight = 0;
    KeyClickListener mListener;

    public static interface KeyClickListener {
        public abstract void keyClickedIndex(String index);
    }

    public ExtraEmoticonsGridAdapter(Context context, ArrayList<String> objects, int pageNumber, KeyClickListener listener) {
        hContext = context;
        mPaths = objects;
        mPageNumber = pageNumber;
        mListener = listener;
        mDisplayHeight = RioDisplay.getDisplayHeight(hContext);
    }

    @Override
    public int getCount() {
        return mPaths.size();
    }

    @Override
    public String getItem(int position){
        return mPaths.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) hContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_emoticon_list, null);
        }
        
        final String path = mPaths.get(position);
        
        ImageView imgView = (ImageView)row.findViewById(R.id.RowEmoticon_ImageView);
        
        // Integer division already truncates, so floor changes nothing. The side is the smaller
        // cell dimension less an eighteenth of it: a 720 by 600 grid gives cells of 180 and 200,
        // so the side is 180, then 180 - 10 = 170.
        int width = (int)Math.floor(parent.getWidth() / NUMBER_OF_COLUMNS);
        int height = (int)Math.floor(parent.getHeight() / NUMBER_OF_ROWS);
        int pic = (width > height) ? height : width;
        pic = pic - pic / 18;
        
        RioWidget.setWidth(imgView, pic);
        RioWidget.setHeight(imgView, pic);
        
        imgView.setImageBitmap(getImage(path));

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Pulses the tapped view between full and 90 percent size about its centre. A
            	// repeat count of -1 in reverse mode makes it repeat without end, and the listener
            	// is called right after it starts.
            	AnimationSet aSet = new AnimationSet(true);
            	CycleInterpolator mCycle = new CycleInterpolator(1);
            	ScaleAnimation animScale = new ScaleAnimation(1, 0.9f, 1, 0.9f, 1, 0.5f, 1, 0.5f);    
            	aSet.setDuration(200);
            	aSet.setFillAfter(true);
            	aSet.setRepeatCount(-1);
            	aSet.setRepeatMode(2);
            	aSet.setInterpolator(mCycle);
            	aSet.addAnimation(animScale);
            	v.startAnimation(aSet);

                mListener.keyClickedIndex(path);
            }
        });
        return row;
    }
    /**
     * Returns the page index passed in by ExtraEmoticonAdapter, which is its modulo-folded
     * position.
     */
    public int getPageNumber(){
        return mPageNumber;
    }

	private Bitmap getImage(String path) {
		AssetManager mngr = hContext.getAssets();
		InputStream in = null;
		Bitmap bmp = null;
		
		// If the asset can't be opened, the exception is only printed and in stays null, so
		// decoding gets a null stream and the close below is skipped.
		try {

			in = mngr.open(hContext.getString(R.string.emoticon_directory) + path);

		} catch (Exception e) {
			e.printStackTrace();
		}

		
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = false;
		op.inPurgeable = true;
		op.inDither = true;
		
		// Halves width and height when the display is under 1500 pixels tall: 1280 / 5 = 256 gives
		// a sample size of 2, while 1920 / 5 = 384 keeps full size.
		op.inSampleSize = mDisplayHeight / 5 < 300 ? 2 : 1;
		
		bmp = BitmapFactory.decodeStream(in, null, op);
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bmp;
	}

}

/*
 * Fills a photo grid in which each cell shows an item's image at a height equal to the grid width
 * given to the constructor, plus selection, detail and low-quality overlays chosen from the item's
 * fields. Images come through two loaders: Glide, with options set up once, and an
 * ExtraImageDownloader, whose cache is cleared at construction and by clearCache. Glide handles
 * original files, and on API 29 and up also thumbnails outside the app's external folder; the
 * downloader handles the other thumbnails and non-local paths. Rows are recycled through a
 * ViewHolder kept in the view tag, and a hidden TextView in each row remembers the path it last
 * showed. A listener set from outside receives the position when a cell's preview icon is tapped.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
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
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.belvevel.module.RioFileIO;
import com.belvevel.util.RioWidget;

import java.util.ArrayList;

public class ExtraPhotoBookListAdapter extends BaseAdapter {

    private final String TAG = ExtraPhotoBookListAdapter.class.getSimpleName();
    private final boolean DEBUG = false;

    private ArrayList<ExtraPhotoBookListItemEx> mArrayItem = null;
    private ExtraImageDownloader mExtraImageDownloader = null;
    private LayoutInflater mInflater = null;
    private int mGridViewImageWidth = 0;

	private OnPhotoBookListAdapterListener mOnPhotoBookListAdapterListener = null;
	private final Context hContext;
    private RequestOptions mRequestOptions;

    public ExtraPhotoBookListAdapter(Context context, int gridViewImageWidth, ArrayList<ExtraPhotoBookListItemEx> arrayItem){
        hContext = context;
        mGridViewImageWidth = gridViewImageWidth;
        mArrayItem = arrayItem;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        mExtraImageDownloader = new ExtraImageDownloader(context);
        mExtraImageDownloader.setEmptyImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloader.setFailImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloader.setAnimationDuration(0);
        
        mExtraImageDownloader.init(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        mExtraImageDownloader.clearCacheAll();

        initRequestOptions();
    }

    /**
     * Builds the options shared by every Glide load in getView: a placeholder while loading, the
     * not-loaded icon on failure, center crop, disk caching of both source and resized images, and
     * memory caching left on.
     */
    public void initRequestOptions() {
        mRequestOptions = new RequestOptions();
        mRequestOptions.placeholder(R.drawable.image_loading_logo);
        mRequestOptions.error(R.drawable.ic_album_not_loaded);
        mRequestOptions.centerCrop();
        mRequestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        mRequestOptions.skipMemoryCache(false);
    }
    
 // 현재 아답타에서 관리하는 Item 의 개수를 리턴한다.
    public int getCount(){
        return mArrayItem.size();
    }

 // 지정된 위치(position)에 있는 데이터와 관련된 아이템(item)을 리턴한다.
    public Object getItem(int position){
        return mArrayItem.get(position);
    }

 // 지정된 위치(position)를 아이템(item) ID로 리턴한다.
    public long getItemId(int position){
    	// The position doubles as the ID, so an item's ID changes if items before it are added or
    	// removed.
    	return position;
    }
    
    /**
     * Caches a row's child views so a recycled row skips findViewById; mImageViewBackupPath is a
     * TextView used only to hold the path last loaded into the row.
     */
    private static class ViewHolder {
    	public ImageView mImageView;
    	public ImageView mImageViewPreView;
    	public ImageView mImageViewDetails;
    	public ImageView mImageViewLowQuality;
        public TextView mImageViewBackupPath;
        public LinearLayout mLinearLayoutSelected;
        public TextView mTextView;
    }
    
 // 출력하는 Item 들이 재활용이 된다.
    public View getView(final int position, View convertView, ViewGroup parent){
    	final ViewHolder viewHolder;
        // A row is inflated only when there is none to recycle; otherwise the holder stored in the
        // recycled row's tag is reused.
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.row_photo_book_list, parent, false);

        	viewHolder = new ViewHolder();
        	viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.RowPhotoBook_ImageView);
        	viewHolder.mImageViewPreView = (ImageView) convertView.findViewById(R.id.RowPhotoBook_ImageView_Preview);
        	viewHolder.mImageViewDetails = (ImageView) convertView.findViewById(R.id.RowPhotoBook_ImageView_Details);
        	viewHolder.mImageViewLowQuality = (ImageView) convertView.findViewById(R.id.RowPhotoBook_ImageView_Low_Quality);
            viewHolder.mImageViewBackupPath = (TextView) convertView.findViewById(R.id.RowPhotoBook_ImageView_Backup_Path);
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.RowPhotoBook_TextView);
            viewHolder.mLinearLayoutSelected = (LinearLayout) convertView.findViewById(R.id.RowPhotoBook_LinearLayout_selected);

        	convertView.setTag(viewHolder);
        }
        else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // The listener is set again on every bind so a click reports this position, not the one
        // the recycled row showed before.
        viewHolder.mImageViewPreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v == viewHolder.mImageViewPreView){
					if(mOnPhotoBookListAdapterListener != null){
						mOnPhotoBookListAdapterListener.onClick(position);
					}
				}
			}
		});

        // The preview icon appears only for items with a non-null, non-empty strUrl.
        if(mArrayItem.get(position).strUrl != null && !"".equals(mArrayItem.get(position).strUrl)){
            viewHolder.mImageViewPreView.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.mImageViewPreView.setVisibility(View.GONE);
        }

        // An isSelect of 1 marks a selected cell: its overlay is sized to the cell height and
        // shows nCount, so a count of 3 shows "3".
        if(mArrayItem.get(position).isSelect == 1){
            RioWidget.setHeight(viewHolder.mLinearLayoutSelected, mGridViewImageWidth);
            viewHolder.mLinearLayoutSelected.setVisibility(View.VISIBLE);
            viewHolder.mTextView.setVisibility(View.VISIBLE);
            viewHolder.mTextView.setText(""+mArrayItem.get(position).nCount);
        }
        else{
            viewHolder.mLinearLayoutSelected.setVisibility(View.GONE);
            viewHolder.mTextView.setVisibility(View.GONE);
        }

        // Detail and low-quality icons apply only when strEndUrl is empty and strUrl is not. The
        // detail icon takes the wide form when nWidth >= nHeight, so a square image counts as
        // wide.
        if("".equals(mArrayItem.get(position).strEndUrl) && !"".equals(mArrayItem.get(position).strUrl)){
            viewHolder.mImageViewDetails.setVisibility(View.VISIBLE);
            if(mArrayItem.get(position).nWidth >= mArrayItem.get(position).nHeight){
                viewHolder.mImageViewDetails.setImageResource(R.drawable.photobook_details_width);
            }
            else{
                viewHolder.mImageViewDetails.setImageResource(R.drawable.photobook_details_height);
            }

            // The low-quality badge stays hidden only when both sides are at least 600; an 800 by
            // 500 image shows it because its height is under 600.
            if(600 <= mArrayItem.get(position).nWidth && 600 <= mArrayItem.get(position).nHeight){
                viewHolder.mImageViewLowQuality.setVisibility(View.GONE);
            }
            else{
                RioWidget.setHeight(viewHolder.mImageViewLowQuality, mGridViewImageWidth);
                viewHolder.mImageViewLowQuality.setVisibility(View.VISIBLE);
            }
        }
        else{
            viewHolder.mImageViewDetails.setVisibility(View.GONE);
            viewHolder.mImageViewLowQuality.setVisibility(View.GONE);
        }

        // 경로가 바뀐 경우에만 이미지를 비운다.

        if(mArrayItem.get(position).strUrl != null && !"".equals(mArrayItem.get(position).strUrl) && "/".equals(mArrayItem.get(position).strUrl.substring(0, 1))){
            // Reached for a non-empty strUrl that starts with '/'. Blanking the image only on a
            // new path keeps a rebound row from flashing, while a recycled row still shows no
            // stale picture. Storing the path sets up the comparison for the next bind.
            if(!mArrayItem.get(position).strUrl.equals(viewHolder.mImageViewBackupPath.getText())){
                viewHolder.mImageView.setImageResource(android.R.color.transparent);
            }
            viewHolder.mImageViewBackupPath.setText(mArrayItem.get(position).strUrl);

            RioWidget.setHeight(viewHolder.mImageView, mGridViewImageWidth);

            // An empty strThUrl means the original file is loaded and shown upright; otherwise the
            // thumbnail is loaded and turned by nByHeight degrees.
            if("".equals(mArrayItem.get(position).strThUrl)){
                //원본
                viewHolder.mImageView.setRotation(0);

                // On API 29 and up, a file outside the app's external directory is loaded as a
                // media Uri. setRequireOriginal asks MediaStore not to redact metadata such as
                // location, which needs the ACCESS_MEDIA_LOCATION permission. Older devices, and
                // files inside the app folder, are loaded by path.
                if (Build.VERSION.SDK_INT >= 29 && mArrayItem.get(position).strUrl != null && !mArrayItem.get(position).strUrl.contains(new RioFileIO(hContext).getExternalAppFileDirectory())) {
                    Uri uri = ExtraUtilImage.getUriFromPath(hContext, mArrayItem.get(position).strUrl);

                    uri = MediaStore.setRequireOriginal(uri);

                    Glide.with(hContext).load(uri).apply(mRequestOptions).into(viewHolder.mImageView);
                }
                else{
                    Glide.with(hContext).load(mArrayItem.get(position).strUrl).apply(mRequestOptions).into(viewHolder.mImageView);
                }
            }
            else{
                //썸네일
                viewHolder.mImageView.setRotation(mArrayItem.get(position).nByHeight);

                if (Build.VERSION.SDK_INT >= 29 && mArrayItem.get(position).strThUrl != null && !mArrayItem.get(position).strThUrl.contains(new RioFileIO(hContext).getExternalAppFileDirectory())) {
                    Uri uri = ExtraUtilImage.getUriFromPath(hContext, mArrayItem.get(position).strThUrl);

                    uri = MediaStore.setRequireOriginal(uri);

                    Glide.with(hContext).load(uri).apply(mRequestOptions).into(viewHolder.mImageView);
                }
                else{
                    // Here the thumbnail goes to the downloader rather than Glide, with the
                    // "file:/" prefix joined to its path.
                    mExtraImageDownloader.downloadToDisplayImage("file:/" + mArrayItem.get(position).strThUrl, viewHolder.mImageView);
                }
            }
        }
        else{
            // Reached when strUrl is null, empty or does not start with '/'. The row is keyed by
            // strThUrl, and that string is passed to the downloader unchanged.
            if(!mArrayItem.get(position).strThUrl.equals(viewHolder.mImageViewBackupPath.getText())){
                viewHolder.mImageView.setImageResource(android.R.color.transparent);
            }
            viewHolder.mImageViewBackupPath.setText(mArrayItem.get(position).strThUrl);

            RioWidget.setHeight(viewHolder.mImageView, mGridViewImageWidth);
            mExtraImageDownloader.downloadToDisplayImage(mArrayItem.get(position).strThUrl, viewHolder.mImageView);
        }

        return convertView;
    }
    
    /**
     * Clears the same downloader cache that the constructor clears.
     */
    public void clearCache(){
    	if(mExtraImageDownloader != null){
    		mExtraImageDownloader.clearCacheAll();
    	}
    }

    /**
     * Only one listener is held: each call replaces the previous one, and passing null stops click
     * reports.
     */
    public void setOnPhotoBookListAdapterListener(OnPhotoBookListAdapterListener listener) {
        mOnPhotoBookListAdapterListener = listener;
  	}

    /**
     * Receives the list position of a cell whose preview icon was tapped.
     */
    public interface OnPhotoBookListAdapterListener {
        public void onClick(int position);
    }
    
}

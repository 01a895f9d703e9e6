/*
 * Builds the rows of a picture folder list, each showing one picture's thumbnail, the name of the
 * folder holding it, and the item's total count. The thumbnail source depends on the Android
 * version. From Q on, getView asks the ContentResolver for a 700 by 700 thumbnail of the
 * MediaStore entry that getUriFromPath finds, falling back to that MediaStore URI or to the file
 * path. Before Q, uriToThumbnail and createdThumbnail look up, or have MediaStore generate, a
 * MINI_KIND thumbnail file. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.item.ExtraPictureListItemEx;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.belvevel.module.RioFileIO;

import java.io.IOException;
import java.util.ArrayList;

public class ExtraPictureDirectoryAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private final String TAG = "ExtraPictureDirectoryAdapter";

    @SuppressWarnings("unused")
    private final boolean DEBUG = false;

    private LayoutInflater mInflater = null;

    private final Context hContext;
    private int mListLayout = 0;
    private ArrayList<ExtraPictureListItemEx> mArrayItem = null;

    private ExtraImageDownloader mExtraImageDownloaderFirst = null;

    /**
     * Used by the thumbnail lookups to check that a path read from the thumbnails table names a
     * file that exists.
     */
    private RioFileIO mRioFileIO = null;

    public ExtraPictureDirectoryAdapter(Context context, int nlayout, ArrayList<ExtraPictureListItemEx> items) {

        mRioFileIO = null;

        hContext = context;

        mListLayout = nlayout ;

        mRioFileIO = new RioFileIO(hContext);

        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) ;

        mArrayItem = items ;

        // Shared by every row, with the same drawable for empty and failed loads, no animation and
        // power-of-two sampling; clearCacheAll runs whenever an adapter is constructed.
        mExtraImageDownloaderFirst = new ExtraImageDownloader(hContext);
        mExtraImageDownloaderFirst.setEmptyImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderFirst.setFailImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderFirst.setAnimationDuration(0);
        mExtraImageDownloaderFirst.init(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        mExtraImageDownloaderFirst.clearCacheAll();
    }

    public int getCount(){
        return mArrayItem.size() ;
    }

    public Object getItem(int position){
        return mArrayItem.get(position) ;
    }

    public long getItemId(int position){
        return position ;
    }

    /**
     * Caches the row's child views; mImageViewFirstBackupPath stores the path last bound to the
     * row so a recycled row can tell whether its picture is still current.
     */
    private static class ViewHolder {
        public LinearLayout mLayout;

        public ImageView mImageViewFirst;
        public TextView  mImageViewFirstBackupPath;

        public TextView  mTextView;
        public TextView  mTextView_Total;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        // Stays null unless the Q-or-later branch obtains a thumbnail, and that decides between
        // showing the bitmap and the fallbacks.
        Bitmap bitmap = null;

        if (convertView == null) {
            convertView = mInflater.inflate(mListLayout, parent, false);

            mHolder = new ViewHolder();

            mHolder.mLayout = (LinearLayout) convertView.findViewById(R.id.RowPhotobookPictureDirectory_LinearLayout_List);

            mHolder.mImageViewFirst = (ImageView)convertView.findViewById(R.id.RowPhotobookPictureDirectory_ImageView_First);

            mHolder.mImageViewFirstBackupPath = (TextView) convertView.findViewById(R.id.RowPhotobookPictureDirectory_ImageView_First_Backup_Path);

            mHolder.mTextView   = (TextView)convertView.findViewById(R.id.RowPhotobookPictureDirectory_TextView);
            mHolder.mTextView_Total = (TextView)convertView.findViewById(R.id.RowPhotobookPictureDirectory_TextView_Total);

            convertView.setTag(mHolder);
        }
        else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row whose stored path differs from this item's is cleared to transparent
        // first, so it never shows another folder's picture while the new one loads.
        if (!mArrayItem.get(position).strPaths.equals(mHolder.mImageViewFirstBackupPath.getText()) ) {
            mHolder.mImageViewFirst.setImageResource(android.R.color.transparent);
        }

        mHolder.mImageViewFirstBackupPath.setText(mArrayItem.get(position).strPaths);

        if (mArrayItem.get(position).strPaths != null && !"".equals(mArrayItem.get(position).strPaths) ) {

            // ContentResolver.loadThumbnail exists only from API 29 (Q), so older releases go
            // through the MediaStore thumbnails table instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    Size size = new Size(700 , 700 );
                    Uri thumbUri = getUriFromPath(mArrayItem.get(position).strPaths);
                    // loadThumbnail throws IOException when no thumbnail can be produced; the
                    // catch leaves bitmap null so the fallbacks below run.
                    if (thumbUri != null) {
                        bitmap = hContext.getContentResolver().loadThumbnail( thumbUri, size, null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // With no thumbnail, indexed files outside the app's external directory load through
                // their MediaStore URI; other files load by file path.
                if( bitmap == null ) {
                    // Rotation is reset because a recycled row may still carry an orientation set
                    // by the pre-Q branch.
                    mHolder.mImageViewFirst.setRotation(0);

                    if( mArrayItem.get(position).strPaths != null &&	!mArrayItem.get(position).strPaths.contains(new RioFileIO(hContext).getExternalAppFileDirectory()) ) {
                        Uri photoUri = getUriFromPath(mArrayItem.get(position).strPaths);
                        if (photoUri != null) {
                            // setRequireOriginal asks MediaStore for the original file content
                            // rather than a copy with location metadata redacted.
                            photoUri = MediaStore.setRequireOriginal(photoUri);
                            mHolder.mImageViewFirst.setImageURI( photoUri );
                        } else {
                            // A path with no MediaStore row is loaded straight from the file.
                            mExtraImageDownloaderFirst.downloadToDisplayImage("file:/" + mArrayItem.get(position).strPaths, mHolder.mImageViewFirst);
                        }

                    } else {
                        mExtraImageDownloaderFirst.downloadToDisplayImage("file:/" + mArrayItem.get(position).strPaths, mHolder.mImageViewFirst);
                    }
                } else {
                    mHolder.mImageViewFirst.setRotation(0);
                    mHolder.mImageViewFirst.setImageBitmap( bitmap );
                }

            } else {

                // uriToThumbnail returns "" when no usable thumbnail file exists, which sends this
                // row to the original file at rotation 0.
                String strChk = uriToThumbnail(mArrayItem.get(position).strImageId);
                if( "".equals( strChk ) ) {
                    mHolder.mImageViewFirst.setRotation(0);
                    // No thumbnail available; load the original file
                    mExtraImageDownloaderFirst.downloadToDisplayImage("file:/" + mArrayItem.get(position).strPaths, mHolder.mImageViewFirst);
                } else {
                    // Only the thumbnail file is shown rotated, by the item's nOrientation in
                    // degrees.
                    mHolder.mImageViewFirst.setRotation(mArrayItem.get(position).nOrientation);
                    mExtraImageDownloaderFirst.downloadToDisplayImage("file:/" + strChk, mHolder.mImageViewFirst);
                }

            }
        }

        // Takes the folder path by cutting at the last '/'; Math.max turns a -1 from a path
        // without '/' into 0, giving "". For "/sdcard/DCIM/Trip/a.jpg" strMid is
        // "/sdcard/DCIM/Trip".
        String strMid = mArrayItem.get(position).strPaths.substring(0, Math.max(0, mArrayItem.get(position).strPaths.lastIndexOf('/')));
        String strDif = "";

        // Position 0 gets the all-thumbnails label instead of a folder name; other rows take the
        // last segment of strMid, "Trip" in the example above.
        if (position == 0) {
            mHolder.mTextView.setText(R.string.str_photobook_thumbnails_total);
        } else {
            strDif = strMid.substring(strMid.lastIndexOf('/') + 1, strMid.length());
            // A folder named exactly "Camera" is shown with a fixed Korean label; any other name
            // is shown as is.
            if ("Camera".equals(strDif)) {
                mHolder.mTextView.setText("카메라");
            } else {
                mHolder.mTextView.setText(strDif);
            }
        }

        // nTotal is joined to "" so the int becomes text; passing the int alone would be taken as
        // a string resource id.
        mHolder.mTextView_Total.setText("" + mArrayItem.get(position).nTotal);

        return convertView;
    }

    /**
     * Looks up the MediaStore image row whose _data column equals filePath exactly and builds its
     * content URI from _id; returns null when no row matches, and uses only the first row
     * otherwise.
     */
    public Uri getUriFromPath( String filePath ) {

        Uri photoUri;

        Cursor cursor = hContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data = ?", new String[] {filePath}, null);
        if (!cursor.moveToNext()) {
            cursor.close();
            return null;
        }
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        photoUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

        cursor.close();

        return photoUri;
    }

    /**
     * Returns the file path of the MINI_KIND thumbnail for imageId, or "" when none can be found
     * or made. imageId must be numeric text, because Long.parseLong parses it whenever the table
     * has no usable row.
     */
    private String uriToThumbnail( String imageId) {
        String[] MINI_PROJECTION = new String[] {
                MediaStore.Images.Thumbnails.DATA
        };

        ContentResolver cr = hContext.getContentResolver();

        Cursor thumb = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                MINI_PROJECTION,
                MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                new String[] {imageId},
                null);

        // A null cursor means the query could not run and is treated like having no thumbnail.
        if ( thumb == null) {
            return "";
        }

        if ( thumb.moveToFirst() ) {
            String strPaths = thumb.getString(thumb.getColumnIndex( MINI_PROJECTION[0] ));
            // A listed thumbnail is returned only if its file still exists; a stale row falls
            // through to regeneration.
            if( mRioFileIO.existsFile( strPaths ) ) {
                thumb.close();
                return strPaths;
            }
            else {
                // getThumbnail creates the thumbnail when it is missing, and a non-null result
                // means it now exists, so createdThumbnail queries the table again for its path.
                Bitmap curThumb = MediaStore.Images.Thumbnails.getThumbnail(cr, Long.parseLong( imageId ),
                        MediaStore.Images.Thumbnails.MINI_KIND, null );
                if (curThumb == null) {
                    thumb.close();
                    return "";
                } else {
                    thumb.close();
                    return createdThumbnail( cr, imageId, MINI_PROJECTION );
                }
            }

        } else {
            // With no row for this image at all, the same generate-then-requery path is taken.
            Bitmap curThumb = MediaStore.Images.Thumbnails.getThumbnail(cr, Long.parseLong( imageId ),
                    MediaStore.Images.Thumbnails.MINI_KIND, null );
            if (curThumb == null) {
                thumb.close();
                return "";
            } else {
                thumb.close();
                return createdThumbnail( cr, imageId, MINI_PROJECTION );
            }
        }
    }

    // The query runs once more after getThumbnail; a path whose file is still missing yields "".
    private String createdThumbnail( ContentResolver cr, String imageId, String[] MINI_PROJECTION ) {
        Cursor thumb = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                MINI_PROJECTION,
                MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                new String[] {imageId},
                null);
        String strNew = "";
        // A null cursor or an empty result leaves strNew as "".
        if (thumb != null) {
            if (thumb.moveToFirst()) {
                String strRetry = thumb.getString(thumb.getColumnIndex( MINI_PROJECTION[0] ));
                if (mRioFileIO.existsFile( strRetry )) {
                    strNew = strRetry;
                }
            }
            thumb.close();
        }
        return strNew;
    }
}

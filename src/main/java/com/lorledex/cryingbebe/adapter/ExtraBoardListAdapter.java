/*
 * Binds a list of board post records to the rows of an Android list, and shows each row either in
 * a regular layout or in an event-style layout depending on the post's table name. Each getView
 * call fills a recycled ViewHolder with the board label and its secret, notice and agonize
 * suffixes, the consultation state, the author profile, the date, subject, content, counters and
 * the first usable attachment thumbnail. Content goes through two string passes in a fixed order:
 * converterToQuery trims and highlights, then converterToEmoticon builds img tags that
 * Html.fromHtml resolves through getEmoticonBitmap. Three separately configured
 * ExtraImageDownloader instances load profile and attachment images. The setters for board index,
 * widths, query and rounding are read during every bind, so they have to be called before rows are
 * drawn.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.item.ExtraEmoticonItemEx;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.belvevel.util.RioCalendar;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioWidget;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * A BaseAdapter whose rows come straight from the caller's list. Views are recycled, so every
 * branch in getView sets visibility and text explicitly, or else a reused row would keep values
 * from an earlier post.
 */
public class ExtraBoardListAdapter extends BaseAdapter
{
    private final String TAG = "ExtraBoardListAdapter";
    private final boolean DEBUG = false;

    /**
     * The same list object the caller passed in, not a copy. getCount and getView read it live, so
     * changes the caller makes show up after notifyDataSetChanged.
     */
    private ArrayList<BoardListContentItemEx> mArrayItem = null;
    private final Context hContext;
    private LayoutInflater mInflater = null;
    /**
     * Layout resource inflated for each new row. It is also compared against
     * row_board_list_thumbnail and row_board_list_list to choose emoticon size, image height and
     * which downloader to use.
     */
    private int mListLayout = 0;
    /**
     * Target width for regular post images. It is zero until setImageWidth is called, and while it
     * stays zero every computed image height is zero too.
     */
    private int mImageViewWidth = 0;
    /**
     * Passed as the height of event-style images, so those thumbnails are laid out using this
     * single value instead of their own aspect ratio.
     */
    private int mImageEventViewWidth = 0;

    /**
     * Loads author avatars with a loading placeholder for both the empty and the failed state, and
     * is configured with round display.
     */
    private ExtraImageDownloader mExtraImageDownloaderForProfile = null;
    /**
     * Loads attachment thumbnails when the row layout is row_board_list_list. Its image mode is
     * switched before each download, because event tables always use NORMAL.
     */
    private ExtraImageDownloader mExtraImageDownloaderForLargeSmall = null;
    /**
     * Loads attachment thumbnails for any other row layout. Its mode follows mIsRound alone.
     */
    private ExtraImageDownloader mExtraImageDownloaderForLargeImage = null;

    /**
     * When true, the board subject starts off the label text, and the secret, notice and agonize
     * blocks append their markers to that subject instead of replacing it.
     */
    private boolean mIsBoardName = false;
    private OnBoardListAdapterListener mOnBoardListAdapterListener = null;
    /**
     * Chooses ROUND or NORMAL mode for attachment thumbnails on non-event rows, and for every row
     * when the layout is not the list layout.
     */
    private boolean mIsRound = false;
    /**
     * Index into Config.ARRAY.BOARD_LIST. It selects the board being browsed, and getView compares
     * that board, not the item's own table, for the advice/qna, event-group and agonize_list
     * checks. It must be a valid index into that array.
     */
    private int mBoardIndex = 0;

    /**
     * Search terms set through setQuery. When the list is non-empty, content is trimmed around the
     * first match and every term is wrapped in highlight markup.
     */
    private ArrayList<String> mArrayQuery = null;
    /**
     * Only element 0 is read. Its strPaths lists the emoticon names that the Html image getter
     * accepts, so the list must hold at least one item once a post with content is bound.
     */
    private ArrayList<ExtraEmoticonItemEx> mArrayEmoticonItem = null;

    /**
     * Display height captured once, used by getEmoticonBitmap to choose a decode sample size.
     */
    private int mDisplayHeight = 0;

    /**
     * Creates and configures the three downloaders, calling init on each only after its
     * placeholders, animation and shape are set. It then clears all their caches, so each new
     * adapter starts without images cached by earlier instances.
     */
    public ExtraBoardListAdapter(Context iThis, int list_layout, ArrayList<BoardListContentItemEx> board_list, ArrayList<ExtraEmoticonItemEx> emoticon_item)
    {
        hContext                         = iThis;
        mListLayout                      = list_layout;
        mArrayItem                       = board_list;
        mArrayEmoticonItem               = emoticon_item;
        mInflater                        = (LayoutInflater)hContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDisplayHeight                   = RioDisplay.getDisplayHeight(hContext);

        mExtraImageDownloaderForProfile         = new ExtraImageDownloader(hContext);
        mExtraImageDownloaderForProfile.setEmptyImageResource(R.drawable.ic_profile_image_loading);
        mExtraImageDownloaderForProfile.setFailImageResource(R.drawable.ic_profile_image_loading);
        mExtraImageDownloaderForProfile.setAnimationDuration(0);
        // Round mode with a value of 500 for avatars only. The two attachment downloaders pick
        // their mode per row in getView.
        mExtraImageDownloaderForProfile.setImageDisplayerRound(500);
        mExtraImageDownloaderForProfile.init();

        mExtraImageDownloaderForLargeSmall = new ExtraImageDownloader(hContext);
        mExtraImageDownloaderForLargeSmall.setEmptyImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderForLargeSmall.setFailImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderForLargeSmall.setAnimationDuration(0);
        mExtraImageDownloaderForLargeSmall.init();

        mExtraImageDownloaderForLargeImage = new ExtraImageDownloader(hContext);
        mExtraImageDownloaderForLargeImage.setEmptyImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderForLargeImage.setFailImageResource(R.drawable.ic_album_not_loaded);
        mExtraImageDownloaderForLargeImage.setAnimationDuration(0);
        mExtraImageDownloaderForLargeImage.init();

        // Caches are cleared after init, once every downloader has finished its setup.
        mExtraImageDownloaderForProfile.clearCacheAll();
        mExtraImageDownloaderForLargeSmall.clearCacheAll();
        mExtraImageDownloaderForLargeImage.clearCacheAll();
    }

    /**
     * Changes which Config.ARRAY.BOARD_LIST entry getView compares against. It takes effect on the
     * next bind, not on rows already drawn.
     */
    public void setBoardIndex(int index) {mBoardIndex = index;}
    public void setImageRound(boolean round) {mIsRound = round;}
    public void setOnBoardListAdapterListener(OnBoardListAdapterListener listener) {mOnBoardListAdapterListener = listener;}
    /**
     * Used as the target width for regular images, and as the scale base in the aspect-ratio
     * height calculation in getView.
     */
    public void setImageWidth(int width) {mImageViewWidth = width;}
    public void setEventImageWidth(int width) {mImageEventViewWidth = width;}
    /**
     * Stores the caller's list by reference. A null or empty list turns off trimming and
     * highlighting in getView.
     */
    public void setQuery(ArrayList<String> query) {mArrayQuery = query;}
    /**
     * getItemId returns the position itself, so ids are not stable when the list is reordered.
     */
    @Override public int getCount() {return mArrayItem.size();}
    @Override public Object getItem(int position) { return mArrayItem.get(position); }
    @Override public long getItemId(int position) { return position; }

    /**
     * Only the profile downloader is null-checked, because the constructor always creates all
     * three together.
     */
    public void clearCache() {
        if(mExtraImageDownloaderForProfile != null) {
            mExtraImageDownloaderForProfile.clearCacheAll();
            mExtraImageDownloaderForLargeSmall.clearCacheAll();
            mExtraImageDownloaderForLargeImage.clearCacheAll();
        }
    }

    /**
     * Stored only. It affects label text on the next getView for each row.
     */
    public void setBoardName(boolean yesno)
    {
        mIsBoardName = yesno;
    }

    /**
     * Caches every child view of a row once per inflation. The three BackupPath TextViews hold the
     * last image URL requested for their image view, and getView compares against them to decide
     * whether a recycled image must be blanked before the new download.
     */
    private static class ViewHolder
    {
        public FrameLayout mFrameLayout;
        public ImageView mImageViewProfile;
        public TextView mImageViewProfileBackupPath;
        public TextView mTextViewBoard;
        public TextView mTextViewAdviceState;
        public TextView mTextViewNickName;
        public TextView mTextViewDate;
        public TextView mTextViewContent;
        public TextView mTextViewGood;
        public TextView mTextViewComment;
        public TextView mTextViewHit;
        public FrameLayout mFrameLayoutImageGroup;
        public ImageView mImageViewImage;
        public TextView mImageViewImageBackupPath;
        public TextView mTextViewAddCount;
        public FrameLayout mFrameLayoutEventImageGroup;
        public ImageView mImageViewEventImage;
        public TextView mImageViewEventImageBackupPath;
        public LinearLayout mLinearLayoutEvent;
        public LinearLayout mLinearLayoutEventOver;
        public TextView mTextViewEventSubject;
        public TextView mTextViewEventDate;
        public TextView mTextViewEventGood;
        public TextView mTextViewEventComment;
        public TextView mTextViewEventHit;
        public TextView mTextViewAddress;
        public TextView mTextViewSpot;
    }

    /**
     * Callback for presses on the profile image. onClick receives the adapter position captured
     * when the row was last bound.
     */
    public interface OnBoardListAdapterListener
    {
        public void onClick(int position);
        /**
         * Receives every touch event on the profile image. The adapter's touch listener returns
         * false, so the view's own click handling still runs after this callback.
         */
        public void onTouch(View v, MotionEvent event);
    }

    /**
     * Binds one row. The block order matters: the board label is built by reading back the text
     * that earlier blocks wrote into mTextViewBoard, address and spot are hidden before the
     * maternity/baby_expo branch shows them again, and the link check runs after the event-over
     * check so it can override it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        final ViewHolder viewHolder;
        TextView VIewText;

        // Inflates a new row and looks up its children only when no recycled view is offered.
        // Otherwise the holder stored in the tag is reused.
        if(convertView == null)
        {
            v = mInflater.inflate(mListLayout, parent, false);

            viewHolder                                          = new ViewHolder();
            viewHolder.mFrameLayout                             = (FrameLayout)v.findViewById(R.id.RowBoardList_Layout);
            viewHolder.mImageViewProfile                        = (ImageView)v.findViewById(R.id.RowBoardList_ImageView_Profile);
            viewHolder.mImageViewProfileBackupPath              = (TextView)v.findViewById(R.id.RowBoardList_ImageView_Profile_Backup_Path);
            viewHolder.mTextViewBoard                           = (TextView)v.findViewById(R.id.RowBoardList_TextView_Board);
            viewHolder.mTextViewAdviceState                     = (TextView)v.findViewById(R.id.RowBoardList_TextView_Advice_State);
            viewHolder.mTextViewNickName                        = (TextView)v.findViewById(R.id.RowBoardList_TextView_NickName);
            viewHolder.mTextViewDate                            = (TextView)v.findViewById(R.id.RowBoardList_TextView_Date);
            viewHolder.mTextViewContent                         = (TextView)v.findViewById(R.id.RowBoardList_TextView_Content);
            viewHolder.mTextViewGood                            = (TextView)v.findViewById(R.id.RowBoardList_TextView_Good);
            viewHolder.mTextViewComment                         = (TextView)v.findViewById(R.id.RowBoardList_TextView_Comment);
            viewHolder.mTextViewHit                             = (TextView)v.findViewById(R.id.RowBoardList_TextView_Hit);
            viewHolder.mFrameLayoutImageGroup                   = (FrameLayout)v.findViewById(R.id.RowBoardList_FrameLayout_ImageGroup);
            viewHolder.mImageViewImage                          = (ImageView)v.findViewById(R.id.RowBoardList_ImageView_Image);
            viewHolder.mImageViewImageBackupPath                = (TextView)v.findViewById(R.id.RowBoardList_ImageView_Image_Backup_Path);
            viewHolder.mTextViewAddCount                        = (TextView)v.findViewById(R.id.RowBoardList_TextView_Add_Count);
            viewHolder.mFrameLayoutEventImageGroup              = (FrameLayout)v.findViewById(R.id.RowBoardList_FrameLayout_EventImageGroup);
            viewHolder.mImageViewEventImage                     = (ImageView)v.findViewById(R.id.RowBoardList_ImageView_EventImage);
            viewHolder.mImageViewEventImageBackupPath           = (TextView)v.findViewById(R.id.RowBoardList_ImageView_EventImage_Backup_Path);
            viewHolder.mLinearLayoutEvent                       = (LinearLayout)v.findViewById(R.id.RowBoardList_Layout_Event);
            viewHolder.mLinearLayoutEventOver                   = (LinearLayout)v.findViewById(R.id.RowBoardList_Layout_EventOver);
            viewHolder.mTextViewEventSubject                    = (TextView)v.findViewById(R.id.RowBoardList_TextView_EventSubject);
            viewHolder.mTextViewEventDate                       = (TextView)v.findViewById(R.id.RowBoardList_TextView_EventDate);
            viewHolder.mTextViewEventGood                       = (TextView)v.findViewById(R.id.RowBoardList_TextView_EventGood);
            viewHolder.mTextViewEventComment                    = (TextView)v.findViewById(R.id.RowBoardList_TextView_EventComment);
            viewHolder.mTextViewEventHit                        = (TextView)v.findViewById(R.id.RowBoardList_TextView_EventHit);
            viewHolder.mTextViewAddress                         = (TextView)v.findViewById(R.id.RowBoardList_TextView_Address);
            viewHolder.mTextViewSpot                            = (TextView)v.findViewById(R.id.RowBoardList_TextView_Spot);

            // Stores the holder on the row so later getView calls with this convertView can skip
            // the findViewById lookups.
            v.setTag(viewHolder);
        }
        else viewHolder = (ViewHolder)v.getTag();

        // The five tables event, experience, link, maternity_class and baby_expo use the event
        // layout. Every other table uses the regular frame. The same five-name test is repeated
        // further down to route dates, counters and images.
        if("event".equals(mArrayItem.get(position).getBoTable()) || "experience".equals(mArrayItem.get(position).getBoTable()) || "link".equals(mArrayItem.get(position).getBoTable()) || "maternity_class".equals(mArrayItem.get(position).getBoTable()) || "baby_expo".equals(mArrayItem.get(position).getBoTable()))
        {
            viewHolder.mFrameLayout.setVisibility(View.GONE);
            viewHolder.mLinearLayoutEvent.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.mFrameLayout.setVisibility(View.VISIBLE);
            viewHolder.mLinearLayoutEvent.setVisibility(View.GONE);
        }

        // Sets the label baseline. With board names on it holds the subject, otherwise it is
        // cleared to an empty string, which the following blocks rely on when they decide whether
        // to append or replace.
        if(mIsBoardName)
        {
            viewHolder.mTextViewBoard.setVisibility(View.VISIBLE);
            viewHolder.mTextViewBoard.setText(mArrayItem.get(position).getBoSubject());
        }
        else {
            viewHolder.mTextViewBoard.setVisibility(View.GONE);
            viewHolder.mTextViewBoard.setText("");
        }

        // A wr_option containing "secret" marks the post as secret. On advice and qna boards the
        // label becomes just the secret marker. Elsewhere, the marker is appended to the current
        // label with a hyphen.
        if(mArrayItem.get(position).getWrOption() != null && mArrayItem.get(position).getWrOption().matches(".*secret.*"))
        {
            viewHolder.mTextViewBoard.setVisibility(View.VISIBLE);

            // This checks the board currently being browsed (mBoardIndex), not the item's own
            // table.
            if("advice".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) || "qna".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]))
            {
                viewHolder.mTextViewBoard.setText(R.string.board_secret);
            }
            else
            {
                // Reads the label before it is overwritten. If the label was empty, for example
                // with board names off, only the secret marker remains.
                String board_name = viewHolder.mTextViewBoard.getText().toString();
                viewHolder.mTextViewBoard.setText(R.string.board_secret);

                if(board_name != null && board_name.length() > 0)
                {
                    String board_secret = hContext.getString(R.string.board_secret);

                    // The marker is not appended when the label already contains it. Example: a
                    // label "Free" becomes "Free-" followed by the secret marker, and running this
                    // block again on that text leaves it unchanged.
                    if(board_name.indexOf(board_secret) < 0)
                    {
                        String board_name_secret = board_name + "-" + board_secret;
                        viewHolder.mTextViewBoard.setText(board_name_secret);
                    }
                }
            }
        }

        // Notice posts always show the label. With board names on, "-" plus the notice marker is
        // appended to whatever the secret block left. With board names off, the label is replaced
        // by the notice marker alone, and any secret marker set just before is dropped.
        if(mArrayItem.get(position).getWrOption() != null && mArrayItem.get(position).getWrOption().matches(".*notice.*"))
        {
            viewHolder.mTextViewBoard.setVisibility(View.VISIBLE);

            // Unlike the secret and agonize blocks, there is no containment check here, so the
            // notice marker is appended unconditionally.
            if(mIsBoardName)
            {
                String board_name = viewHolder.mTextViewBoard.getText().toString();
                String board_notice = hContext.getString(R.string.board_notice);
                String board_name_notice = board_name + "-" + board_notice;
                viewHolder.mTextViewBoard.setText(board_name_notice);
            }
            else viewHolder.mTextViewBoard.setText(R.string.board_notice);
        }

        // For the event-group boards, the "over" overlay is hidden only when ca_name equals the
        // literal in the code. A null or different category shows the overlay. On other boards the
        // overlay's visibility is left as it was.
        if("event".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) ||
                "experience".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) ||
                "maternity_class".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) ||
                "baby_expo".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]))
        {
            // The null check comes first because equals is called on ca_name itself.
            if(mArrayItem.get(position).getCaName() != null && mArrayItem.get(position).getCaName().equals("진행")) viewHolder.mLinearLayoutEventOver.setVisibility(View.GONE);
            else viewHolder.mLinearLayoutEventOver.setVisibility(View.VISIBLE);
        }

        // Runs after the board check above, so link items hide the overlay whatever their category
        // or the current board.
        if("link".equals(mArrayItem.get(position).getBoTable())) viewHolder.mLinearLayoutEventOver.setVisibility(View.GONE);


        // The consultation state shows for advice and qna items that are not notices. A null
        // wr_option counts as not a notice.
        if(("advice".equals(mArrayItem.get(position).getBoTable()) || "qna".equals(mArrayItem.get(position).getBoTable())) && (mArrayItem.get(position).getWrOption() == null || mArrayItem.get(position).getWrOption().matches(".*notice.*") == false))
        {
            viewHolder.mTextViewAdviceState.setVisibility(View.VISIBLE);

            if(mArrayItem.get(position).getWrState() != null) {
                // wr_state must hold an integer string, because Integer.parseInt throws on
                // anything else. Only 0, 1 and 2 set a text, so any other number keeps whatever
                // text the recycled view held.
                switch(Integer.parseInt(mArrayItem.get(position).getWrState()))
                {
                    case 0: viewHolder.mTextViewAdviceState.setText(R.string.board_accept); break;
                    case 1: viewHolder.mTextViewAdviceState.setText(R.string.board_in_consultation); break;
                    case 2: viewHolder.mTextViewAdviceState.setText(R.string.board_complete_consultation); break;
                }
            }
            else viewHolder.mTextViewAdviceState.setText(R.string.board_accept);
        }
        else viewHolder.mTextViewAdviceState.setVisibility(View.GONE);


        // Agonize items always show the label. The marker is added unless the browsed board is
        // agonize_list itself.
        if(mArrayItem.get(position).isAgonize())
        {
            viewHolder.mTextViewBoard.setVisibility(View.VISIBLE);

            // On the agonize_list board the label is made visible but its text stays as earlier
            // blocks left it.
            if (!"agonize_list".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]))
            {
                String board_name = viewHolder.mTextViewBoard.getText().toString();
                viewHolder.mTextViewBoard.setText(R.string.board_agonize);

                if (board_name != null && board_name.length() > 0) {
                    String board_agonize = hContext.getString(R.string.board_agonize);

                    // Same rule as the secret suffix: append "-" plus the marker only if the label
                    // does not already contain it, and use the marker alone when the label was
                    // empty.
                    if (board_name.indexOf(board_agonize) < 0)
                    {
                        String board_name_agonize = board_name + "-" + board_agonize;
                        viewHolder.mTextViewBoard.setText(board_name_agonize);
                    }
                }
            }
        }


        // Listeners are re-attached on every bind so that the final position captured by the
        // closure matches the post now shown in this recycled row.
        viewHolder.mImageViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == viewHolder.mImageViewProfile) {
                    if (mOnBoardListAdapterListener != null) mOnBoardListAdapterListener.onClick(position);
                }
            }
        });

        // Touch events are forwarded before the click is dispatched. Returning false leaves the
        // event unconsumed, so the click listener above still fires.
        viewHolder.mImageViewProfile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == viewHolder.mImageViewProfile) {
                    if (mOnBoardListAdapterListener != null) mOnBoardListAdapterListener.onTouch(v, event);
                }
                return false;
            }
        });

        // Author details are hidden for the anonymity table and for secret posts, unless the post
        // is a notice. Notices keep the author visible even when they are secret or anonymous.
        if(
                ("anonymity".equals(mArrayItem.get(position).getBoTable()) ||
                        (mArrayItem.get(position).getWrOption() != null && mArrayItem.get(position).getWrOption().matches(".*secret.*"))) &&
                        (mArrayItem.get(position).getWrOption() == null || mArrayItem.get(position).getWrOption().matches(".*notice.*") == false)
                ) {
            viewHolder.mImageViewProfile.setImageResource(android.R.color.transparent);
            viewHolder.mImageViewProfile.setVisibility(View.GONE);
            viewHolder.mTextViewNickName.setVisibility(View.GONE);
        }
        else {
            // The nickname is always shown in this branch, even when there is no picture.
            viewHolder.mTextViewNickName.setVisibility(View.VISIBLE);
            viewHolder.mTextViewNickName.setText(mArrayItem.get(position).getMbNick());

            // The image view is made visible, and the shared profile downloader switched to ROUND,
            // only when a picture name exists. The mode is set before the download call below.
            if(mArrayItem.get(position).getMbPicture() != null && !"".equals(mArrayItem.get(position).getMbPicture())) {
                viewHolder.mImageViewProfile.setVisibility(View.VISIBLE);
                mExtraImageDownloaderForProfile.setImageMode(ExtraImageDownloader.Mode.ROUND);
            }

            // The thumbnail URL is built even for an empty picture name, so the backup-path
            // comparison still changes when a row moves from a pictured post to one without a
            // picture.
            String mb_picture_path = "https://www.app-host.example/data/profile/thumbnail/"+mArrayItem.get(position).getMbPicture();
            // Blanks the image only when this recycled row last showed a different URL. This keeps
            // an image that is already correct from flickering, and stops an old avatar from
            // showing while the new one loads.
            if(!mb_picture_path.equals(viewHolder.mImageViewProfileBackupPath.getText())) {
                viewHolder.mImageViewProfile.setImageResource(android.R.color.transparent);
            }
            viewHolder.mImageViewProfileBackupPath.setText(mb_picture_path);

            if(mArrayItem.get(position).getMbPicture() != null && !"".equals(mArrayItem.get(position).getMbPicture())) {
                mExtraImageDownloaderForProfile.downloadToDisplayImage(mb_picture_path, viewHolder.mImageViewProfile);
            }
            else {
                viewHolder.mImageViewProfile.setImageResource(android.R.color.transparent);
            }
        }

        // Event and experience rows take their date text from the first attachment's bf_content,
        // followed by the board_to string. Without that value they show board_anytime.
        if("event".equals(mArrayItem.get(position).getBoTable()) || "experience".equals(mArrayItem.get(position).getBoTable())) {
            int file_size = mArrayItem.get(position).getWrFile().size();
            // Requires at least one attachment whose bf_content is non-null and non-empty.
            // Otherwise the else branch runs.
            if(file_size != 0 && mArrayItem.get(position).getWrFile().get(0).getBfContent() != null && !"".equals(mArrayItem.get(position).getWrFile().get(0).getBfContent())) {
                String event_date = mArrayItem.get(position).getWrFile().get(0).getBfContent();
                VIewText = viewHolder.mTextViewEventDate;
                VIewText.setText(event_date+hContext.getString(R.string.board_to));
            }
            else {
                VIewText = viewHolder.mTextViewEventDate;
                VIewText.setText(hContext.getString(R.string.board_anytime));
            }
        }
        else if("link".equals(mArrayItem.get(position).getBoTable())) {
            VIewText = viewHolder.mTextViewEventDate;
            VIewText.setText(hContext.getString(R.string.board_goto));
        }
        else if(!"maternity_class".equals(mArrayItem.get(position).getBoTable()) && !"baby_expo".equals(mArrayItem.get(position).getBoTable())) {
            // Regular posts show a relative time built from wr_datetime. Maternity_class and
            // baby_expo fall through to the last branch instead.
            VIewText = viewHolder.mTextViewDate;
            String dateTime = mArrayItem.get(position).getWrDatetime();

            if(mArrayItem.get(position).getWrDatetime() != null && !"".equals(mArrayItem.get(position).getWrDatetime())) {
                try {
                    // Reads fixed character offsets, which assumes the layout yyyy-MM-dd HH:mm:ss:
                    // year 0–4, month 5–7, day 8–10, hour 11–13, minute 14–16, second 17–19. The
                    // month is shifted down by one to a zero-based value.
                    int year = Integer.parseInt(mArrayItem.get(position).getWrDatetime().substring(0, 4));
                    int month = Integer.parseInt(mArrayItem.get(position).getWrDatetime().substring(5, 7))-1;
                    int day = Integer.parseInt(mArrayItem.get(position).getWrDatetime().substring(8, 10));
                    int hour = Integer.parseInt(mArrayItem.get(position).getWrDatetime().substring(11, 13));
                    int min = Integer.parseInt(mArrayItem.get(position).getWrDatetime().substring(14, 16));
                    int sec = Integer.parseInt(mArrayItem.get(position).getWrDatetime().substring(17, 19));
                    // RioCalendar turns the parsed moment into the relative text that the row
                    // shows.
                    String dateTimeAgo = RioCalendar.getAgoDatetime(hContext, RioCalendar.getMilliSecond(year, month, day, hour, min, sec));
                    VIewText.setText(dateTimeAgo);
                } catch (Exception e) {
                    // Any parse problem, such as a string that is too short or a non-digit field,
                    // falls back to showing the raw wr_datetime text.
                    VIewText.setText(dateTime);
                }
            }
            else VIewText.setText(dateTime);
        }
        else {
            // Maternity_class and baby_expo rows combine three optional fields: a date from the
            // first attachment's bf_content, a spot from the first link name, and an address. Each
            // one defaults to an empty string so recycled views are overwritten.
            int file_size = mArrayItem.get(position).getWrFile().size();
            String event_date = "";
            String address = "";
            String spot_name = "";

            if(file_size != 0 && mArrayItem.get(position).getWrFile().get(0).getBfContent() != null && !"".equals(mArrayItem.get(position).getWrFile().get(0).getBfContent())) {
                event_date = mArrayItem.get(position).getWrFile().get(0).getBfContent();
            }

            // Checks the size before calling get(0), so an empty link-name list leaves the spot
            // empty instead of throwing.
            if(mArrayItem.get(position).getWrLinkName().size() != 0 && mArrayItem.get(position).getWrLinkName().get(0) != null && !"".equals(mArrayItem.get(position).getWrLinkName().get(0))) {
                spot_name = mArrayItem.get(position).getWrLinkName().get(0);
            }

            if(mArrayItem.get(position).getWrViewAddress() != null && !"".equals(mArrayItem.get(position).getWrViewAddress())) {
                address = mArrayItem.get(position).getWrViewAddress();
            }

            // Address and spot text are set here, but their visibility is decided later: both are
            // hidden for all rows and then shown again only for maternity_class and baby_expo.
            viewHolder.mTextViewAddress.setText(address);
            viewHolder.mTextViewSpot.setText(spot_name);

            VIewText = viewHolder.mTextViewEventDate;
            VIewText.setText(event_date);
        }

        // The subject goes into the event subject view for every table. It is hidden when null or
        // empty so that recycled rows do not keep an old title.
        if(mArrayItem.get(position).getWrSubject() != null && !"".equals(mArrayItem.get(position).getWrSubject())) {
            VIewText = viewHolder.mTextViewEventSubject;
            VIewText.setVisibility(View.VISIBLE);
            // Html.fromHtml is used only to turn markup and entities into plain text, and every
            // backslash is then removed from the result.
            VIewText.setText(Html.fromHtml(mArrayItem.get(position).getWrSubject()).toString().replaceAll("\\\\", ""));
        }
        else {
            VIewText = viewHolder.mTextViewEventSubject;
            VIewText.setVisibility(View.GONE);
        }

        // Builds rich content text. Steps: escape angle brackets, optionally trim and highlight
        // for the search, convert emoticon tag pairs into img tags, then parse with an image
        // getter.
        if(mArrayItem.get(position).getWrContent() != null && !"".equals(mArrayItem.get(position).getWrContent())) {
            String content = mArrayItem.get(position).getWrContent();
            // Escaping first means that any angle brackets in the post are shown literally. The
            // only real HTML tags that reach Html.fromHtml are the font, strong, img and br tags
            // added by the two converters.
            content = content.replace("<", "&lt;").replace(">", "&gt;");

            VIewText = viewHolder.mTextViewContent;
            VIewText.setVisibility(View.VISIBLE);

            // A null query is treated as size zero, so no highlighting is done.
            int query_size = mArrayQuery != null ? mArrayQuery.size() : 0;

            if(mArrayQuery != null && query_size > 0)
            {
                // The end tag passed in is the same tab-prefixed emoticon end tag that
                // converterToEmoticon uses, so the trimming can avoid cutting through an emoticon
                // pair.
                content = converterToQuery(content, "\t"+hContext.getString(R.string.emoticon_cut_end_tag));
            }

            // Html.fromHtml calls getDrawable for each img tag. It resolves the src against the
            // known emoticon names, and any unknown src gets the emoticon_image_not asset instead.
            Html.ImageGetter imageGetter = new Html.ImageGetter() {

                public Drawable getDrawable(String source) {

                    Drawable mdDrawable = null;

                    // Reads only the first emoticon item, so that item must exist. Matching is a
                    // linear exact-string search over its paths.
                    int size = mArrayEmoticonItem.get(0).strPaths.size();

                    for(int i=0; i<size; i++)
                    {
                        if(source.equals(mArrayEmoticonItem.get(0).strPaths.get(i)))
                        {
                            mdDrawable = new BitmapDrawable(getEmoticonBitmap(mArrayEmoticonItem.get(0).strPaths.get(i)));
                            // Emoticons are drawn as 60dp squares in the thumbnail layout and 25dp
                            // squares otherwise, the same size that getEmoticonBitmap scales the
                            // bitmap to.
                            int width = (int) RioDisplay.convertDpToPixel(hContext, mListLayout == R.layout.row_board_list_thumbnail ? 60 : 25);
                            mdDrawable.setBounds(0, 0, width, width);

                            return mdDrawable;
                        }
                    }

                    // Fallback for a src that matches no known path. It is sized the same way, so
                    // layout does not shift.
                    mdDrawable = new BitmapDrawable(getEmoticonBitmap(hContext.getString(R.string.emoticon_image_not)));
                    int width = (int) RioDisplay.convertDpToPixel(hContext, mListLayout == R.layout.row_board_list_thumbnail ? 60 : 25);
                    mdDrawable.setBounds(0, 0, width, width);

                    return mdDrawable;
                }

            };

            // The middle tag is a bare tab, the end tag is a tab plus the cut-end string, and the
            // front tag is a tab plus the cut-start string. Newline conversion is on, so line
            // breaks survive the HTML parse as br tags.
            content = converterToEmoticon(content, "\t", "\t"+hContext.getString(R.string.emoticon_cut_end_tag), "\t"+hContext.getString(R.string.emoticon_cut_start_tag), true);
            // A null tag handler means unknown tags are handled by the framework's default
            // behavior.
            Spanned content_span = Html.fromHtml(content, imageGetter, null);

            viewHolder.mTextViewContent.setText(content_span);
        }
        else {
            VIewText = viewHolder.mTextViewContent;
            VIewText.setVisibility(View.GONE);
        }

        // Hidden for every row first. Only the maternity_class and baby_expo branch below makes
        // them visible again.
        viewHolder.mTextViewAddress.setVisibility(View.GONE);
        viewHolder.mTextViewSpot.setVisibility(View.GONE);

        // Event and experience rows use the event counter views: good and comment appear only when
        // greater than zero, and hits are always shown. Each counter gets its icon as a left
        // compound drawable.
        if("event".equals(mArrayItem.get(position).getBoTable()) || "experience".equals(mArrayItem.get(position).getBoTable())) {
            if(mArrayItem.get(position).getWrGood() > 0) {
                VIewText = viewHolder.mTextViewEventGood;
                VIewText.setVisibility(View.VISIBLE);
                Drawable imgE = hContext.getResources().getDrawable(R.drawable.ic_good);
                // setCompoundDrawables does not size the drawable itself, so its bounds are set
                // from the intrinsic size first. Without them the icon would not be drawn at a
                // size.
                imgE.setBounds(0, 0, imgE.getIntrinsicWidth(), imgE.getIntrinsicHeight());
                VIewText.setCompoundDrawables(imgE, null, null, null);
                VIewText.setText(" "+mArrayItem.get(position).getWrGood());
            }
            else {
                VIewText = viewHolder.mTextViewEventGood;
                VIewText.setVisibility(View.GONE);
            }

            VIewText = viewHolder.mTextViewEventHit;
            VIewText.setVisibility(View.VISIBLE);
            Drawable imgE = hContext.getResources().getDrawable(R.drawable.ic_hit);
            imgE.setBounds(0, 0, imgE.getIntrinsicWidth(), imgE.getIntrinsicHeight());
            VIewText.setCompoundDrawables(imgE, null, null, null);
            VIewText.setText(" "+mArrayItem.get(position).getWrHit());

            // A zero or negative comment count hides the view, so a recycled row does not show an
            // old number.
            if(mArrayItem.get(position).getWrComment() > 0) {
                VIewText = viewHolder.mTextViewEventComment;
                VIewText.setVisibility(View.VISIBLE);
                imgE = hContext.getResources().getDrawable(R.drawable.ic_comment);
                imgE.setBounds(0, 0, imgE.getIntrinsicWidth(), imgE.getIntrinsicHeight());
                VIewText.setCompoundDrawables(imgE, null, null, null);
                VIewText.setText(" "+mArrayItem.get(position).getWrComment());
            }
            else {
                VIewText = viewHolder.mTextViewEventComment;
                VIewText.setVisibility(View.GONE);
            }
        }
        else if("link".equals(mArrayItem.get(position).getBoTable()))
        {
            // Link rows show no counters at all.
            viewHolder.mTextViewEventGood.setVisibility(View.GONE);
            viewHolder.mTextViewEventHit.setVisibility(View.GONE);
            viewHolder.mTextViewEventComment.setVisibility(View.GONE);
        }
        else if("maternity_class".equals(mArrayItem.get(position).getBoTable()) || "baby_expo".equals(mArrayItem.get(position).getBoTable())) {
            // Only these two tables show address and spot. Their text was filled in the date block
            // earlier in this call.
            viewHolder.mTextViewAddress.setVisibility(View.VISIBLE);
            viewHolder.mTextViewSpot.setVisibility(View.VISIBLE);

            viewHolder.mTextViewEventGood.setVisibility(View.GONE);
            viewHolder.mTextViewEventHit.setVisibility(View.GONE);
            viewHolder.mTextViewEventComment.setVisibility(View.GONE);
        }
        else {
            // The regular layout uses the same rules as the event counters, but in the non-event
            // views.
            if(mArrayItem.get(position).getWrGood() > 0) {
                VIewText = viewHolder.mTextViewGood;
                VIewText.setVisibility(View.VISIBLE);
                Drawable img = hContext.getResources().getDrawable(R.drawable.ic_good);
                img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                VIewText.setCompoundDrawables(img, null, null, null);
                VIewText.setText(" "+mArrayItem.get(position).getWrGood());
            }
            else {
                VIewText = viewHolder.mTextViewGood;
                VIewText.setVisibility(View.GONE);
            }

            // The regular hit view has its text and icon set but its visibility is not changed
            // here.
            VIewText = viewHolder.mTextViewHit;
            Drawable img = hContext.getResources().getDrawable(R.drawable.ic_hit);
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            VIewText.setCompoundDrawables(img, null, null, null);
            VIewText.setText(" "+mArrayItem.get(position).getWrHit());

            if(mArrayItem.get(position).getWrComment() > 0) {
                VIewText = viewHolder.mTextViewComment;
                VIewText.setVisibility(View.VISIBLE);
                img = hContext.getResources().getDrawable(R.drawable.ic_comment);
                img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                VIewText.setCompoundDrawables(img, null, null, null);
                VIewText.setText(" "+mArrayItem.get(position).getWrComment());
            }
            else {
                VIewText = viewHolder.mTextViewComment;
                VIewText.setVisibility(View.GONE);
            }
        }

        // Picks the first attachment that can be shown: type 0 to 3, a non-empty file name and
        // positive thumbnail width and height. When there are no files at all, both image groups
        // and the extra-count badge are hidden.
        int file_size = mArrayItem.get(position).getWrFile().size();
        if(file_size == 0) {
            viewHolder.mImageViewEventImage.setImageResource(android.R.color.transparent);
            viewHolder.mImageViewImage.setImageResource(android.R.color.transparent);
            viewHolder.mFrameLayoutImageGroup.setVisibility(View.GONE);
            viewHolder.mFrameLayoutEventImageGroup.setVisibility(View.GONE);
            viewHolder.mTextViewAddCount.setVisibility(View.GONE);
        }
        else {
            // Starts at -1 so the badge counts qualifying images beyond the first. Example: three
            // qualifying files give 2, and the badge shows "+2". A single qualifying file gives 0
            // and hides the badge.
            int temp_view_add = -1;
            for(int i=0; i<file_size; i++)
            {
                if(mArrayItem.get(position).getWrFile().get(i).getBfType() >= 0 && mArrayItem.get(position).getWrFile().get(i).getBfType() <= 3 && mArrayItem.get(position).getWrFile().get(i).getBfFile() != null && !"".equals(mArrayItem.get(position).getWrFile().get(i).getBfFile()) && mArrayItem.get(position).getWrFile().get(i).getBfThWidth() > 0 && mArrayItem.get(position).getWrFile().get(i).getBfThHeight() > 0)
                {
                    temp_view_add++;
                }
            }

            // Zero, and -1 when nothing qualifies, both hide the badge.
            if(temp_view_add > 0)
            {
                viewHolder.mTextViewAddCount.setText("+"+temp_view_add);
                viewHolder.mTextViewAddCount.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.mTextViewAddCount.setVisibility(View.GONE);
            }

            // Stays 0 when no file qualifies. The checks that follow then re-test file 0 and hide
            // the image groups when it fails.
            int view_pos = 0;
            for(int i=0; i<file_size; i++)
            {
                if(mArrayItem.get(position).getWrFile().get(i).getBfType() >= 0 && mArrayItem.get(position).getWrFile().get(i).getBfType() <= 3 && mArrayItem.get(position).getWrFile().get(i).getBfFile() != null && !"".equals(mArrayItem.get(position).getWrFile().get(i).getBfFile()) && mArrayItem.get(position).getWrFile().get(i).getBfThWidth() > 0 && mArrayItem.get(position).getWrFile().get(i).getBfThHeight() > 0)
                {
                    view_pos = i;
                    break;
                }
            }

            // These three nested checks repeat the qualifying test on the chosen file, and each
            // failure hides both image groups.
            if(mArrayItem.get(position).getWrFile().get(view_pos).getBfType() < 0 || mArrayItem.get(position).getWrFile().get(view_pos).getBfType() > 3)
            {
                viewHolder.mFrameLayoutEventImageGroup.setVisibility(View.GONE);
                viewHolder.mFrameLayoutImageGroup.setVisibility(View.GONE);
            }
            else
            {
                if(mArrayItem.get(position).getWrFile().get(view_pos).getBfFile() != null && !"".equals(mArrayItem.get(position).getWrFile().get(view_pos).getBfFile()))
                {
                    if(mArrayItem.get(position).getWrFile().get(view_pos).getBfThWidth() > 0 && mArrayItem.get(position).getWrFile().get(view_pos).getBfThHeight() > 0)
                    {
                        // The image group follows the same five-table split as the row layout:
                        // event tables show the event image group, all others show the regular
                        // one.
                        if("event".equals(mArrayItem.get(position).getBoTable()) || "experience".equals(mArrayItem.get(position).getBoTable()) || "link".equals(mArrayItem.get(position).getBoTable()) || "maternity_class".equals(mArrayItem.get(position).getBoTable()) || "baby_expo".equals(mArrayItem.get(position).getBoTable()))
                        {
                            viewHolder.mFrameLayoutEventImageGroup.setVisibility(View.VISIBLE);
                            viewHolder.mFrameLayoutImageGroup.setVisibility(View.GONE);
                        }
                        else
                        {
                            viewHolder.mFrameLayoutImageGroup.setVisibility(View.VISIBLE);
                            viewHolder.mFrameLayoutEventImageGroup.setVisibility(View.GONE);
                        }

                        int pixel_to_resize_1;
                        int pixel_to_resize_2;

                        // For a thumbnail that is wider than tall, or square, the height is scaled
                        // to the target width. Example: mImageViewWidth 600 with a 400×300
                        // thumbnail gives 600×300/400 = 450.
                        if(mArrayItem.get(position).getWrFile().get(view_pos).getBfThHeight() <= mArrayItem.get(position).getWrFile().get(view_pos).getBfThWidth())
                        {
                            pixel_to_resize_1 = mArrayItem.get(position).getWrFile().get(view_pos).getBfThHeight();
                            pixel_to_resize_2 = mImageViewWidth*pixel_to_resize_1/mArrayItem.get(position).getWrFile().get(view_pos).getBfThWidth();
                        }
                        else
                        {
                            pixel_to_resize_1 = mArrayItem.get(position).getWrFile().get(view_pos).getBfThWidth();
                            pixel_to_resize_2 = mImageViewWidth*pixel_to_resize_1/mArrayItem.get(position).getWrFile().get(view_pos).getBfThWidth();
                        }

                        // A masked post always gets a square box with the target width on each
                        // side.
                        if(mArrayItem.get(position).isMask())
                        {
                            pixel_to_resize_2 = mImageViewWidth;
                        }

                        // Event-style images take mImageEventViewWidth as their height. Regular
                        // images use the target width, except in the thumbnail layout where they
                        // use the computed height.
                        if("event".equals(mArrayItem.get(position).getBoTable()) || "experience".equals(mArrayItem.get(position).getBoTable()) || "link".equals(mArrayItem.get(position).getBoTable()) || "maternity_class".equals(mArrayItem.get(position).getBoTable()) || "baby_expo".equals(mArrayItem.get(position).getBoTable()))
                        {
                            RioWidget.setHeight(viewHolder.mImageViewEventImage, mImageEventViewWidth);
                        }
                        else
                        {
                            RioWidget.setHeight(viewHolder.mImageViewImage, mListLayout != R.layout.row_board_list_thumbnail ? mImageViewWidth : pixel_to_resize_2);
                        }

                        // Masked posts skip the download and show the mask_manner drawable in the
                        // regular image view.
                        if(!mArrayItem.get(position).isMask())
                        {
                            // Thumbnails are served from bf_url followed by a "thumbnail" path
                            // segment and the stored file name.
                            String bf_thumbnail_path = mArrayItem.get(position).getWrFile().get(view_pos).getBfUrl()+"/"+"thumbnail"+"/"+mArrayItem.get(position).getWrFile().get(view_pos).getBfFile();

                            // The list layout uses the LargeSmall downloader and forces NORMAL
                            // mode for event tables. Every other layout uses the LargeImage
                            // downloader with mIsRound alone. The mode must be set before each
                            // download call because it is state shared across all rows.
                            if(mListLayout == R.layout.row_board_list_list)
                            {
                                if("event".equals(mArrayItem.get(position).getBoTable()) || "experience".equals(mArrayItem.get(position).getBoTable()) || "link".equals(mArrayItem.get(position).getBoTable()) || "maternity_class".equals(mArrayItem.get(position).getBoTable()) || "baby_expo".equals(mArrayItem.get(position).getBoTable()))
                                {
                                    mExtraImageDownloaderForLargeSmall.setImageMode(ExtraImageDownloader.Mode.NORMAL);
                                }
                                else mExtraImageDownloaderForLargeSmall.setImageMode(mIsRound ? ExtraImageDownloader.Mode.ROUND : ExtraImageDownloader.Mode.NORMAL);

                                if("event".equals(mArrayItem.get(position).getBoTable()) || "experience".equals(mArrayItem.get(position).getBoTable()) || "link".equals(mArrayItem.get(position).getBoTable()) || "maternity_class".equals(mArrayItem.get(position).getBoTable()) || "baby_expo".equals(mArrayItem.get(position).getBoTable()))
                                {
                                    if(!bf_thumbnail_path.equals(viewHolder.mImageViewEventImageBackupPath.getText())) viewHolder.mImageViewEventImage.setImageResource(android.R.color.transparent);
                                    viewHolder.mImageViewEventImageBackupPath.setText(bf_thumbnail_path);
                                    mExtraImageDownloaderForLargeSmall.downloadToDisplayImage(bf_thumbnail_path, viewHolder.mImageViewEventImage);
                                }
                                else
                                {
                                    if(!bf_thumbnail_path.equals(viewHolder.mImageViewImageBackupPath.getText())) viewHolder.mImageViewImage.setImageResource(android.R.color.transparent);
                                    viewHolder.mImageViewImageBackupPath.setText(bf_thumbnail_path);
                                    mExtraImageDownloaderForLargeSmall.downloadToDisplayImage(bf_thumbnail_path, viewHolder.mImageViewImage);
                                }
                            }
                            else
                            {
                                // No table check here, so event rows in non-list layouts can also
                                // be rounded when mIsRound is true.
                                mExtraImageDownloaderForLargeImage.setImageMode(mIsRound ? ExtraImageDownloader.Mode.ROUND : ExtraImageDownloader.Mode.NORMAL);

                                if("event".equals(mArrayItem.get(position).getBoTable()) || "experience".equals(mArrayItem.get(position).getBoTable()) || "link".equals(mArrayItem.get(position).getBoTable()) || "maternity_class".equals(mArrayItem.get(position).getBoTable()) || "baby_expo".equals(mArrayItem.get(position).getBoTable()))
                                {
                                    if(!bf_thumbnail_path.equals(viewHolder.mImageViewEventImageBackupPath.getText())) viewHolder.mImageViewEventImage.setImageResource(android.R.color.transparent);
                                    viewHolder.mImageViewEventImageBackupPath.setText(bf_thumbnail_path);
                                    mExtraImageDownloaderForLargeImage.downloadToDisplayImage(bf_thumbnail_path, viewHolder.mImageViewEventImage);
                                }
                                else
                                {
                                    if(!bf_thumbnail_path.equals(viewHolder.mImageViewImageBackupPath.getText())) viewHolder.mImageViewImage.setImageResource(android.R.color.transparent);
                                    viewHolder.mImageViewImageBackupPath.setText(bf_thumbnail_path);
                                    mExtraImageDownloaderForLargeImage.downloadToDisplayImage(bf_thumbnail_path, viewHolder.mImageViewImage);
                                }
                            }
                        }
                        else
                        {
                            // The mask image is set only on the regular image view. For an
                            // event-table post the visible group is the event one, so this image
                            // sits in the hidden regular group.
                            viewHolder.mImageViewImage.setImageResource(R.drawable.mask_manner);
                        }
                    }
                    else
                    {
                        viewHolder.mFrameLayoutEventImageGroup.setVisibility(View.GONE);
                        viewHolder.mFrameLayoutImageGroup.setVisibility(View.GONE);
                    }
                }
                else
                {
                    viewHolder.mFrameLayoutEventImageGroup.setVisibility(View.GONE);
                    viewHolder.mFrameLayoutImageGroup.setVisibility(View.GONE);
                }
            }
        }

        // The same row view is returned whether it was just inflated or recycled.
        return v;
    }

    /**
     * Shortens content so the first search term found is near the start, then highlights every
     * term. Only the first term in list order that occurs in the text drives the trimming, because
     * the loop breaks after handling it. If no term occurs, the text is not cut.
     */
    private String converterToQuery(String source, String end_tag)
    {
        StringBuffer source_string = new StringBuffer();
        source_string.append(source);
        // mArrayQuery must be non-null here. getView only calls this method when the list is
        // non-empty.
        int query_size = mArrayQuery.size();
        int q_position = 0;
        int q_count = 0;

        for(int i=0; i<query_size; i++)
        {
            // Positions are searched in the buffer that is being changed, so every deletion below
            // is followed by a fresh indexOf.
            int query_position = source_string.indexOf(mArrayQuery.get(i));
            if(query_position >= 0) {
                // Counts the newlines before the match to see how many lines come before it.
                for(int j=0; j<query_position; j++) {
                    if(source_string.charAt(j) == '\n') {
                        q_count++;
                    }
                }
                // Deletes whole leading lines until one newline remains before the match. Example:
                // with three newlines before it, two lines are removed and the match is left on
                // the second line.
                if(q_count >= 2) {
                    for(int k=q_count; k>1; k--) {
                        source_string.delete(0, source_string.indexOf("\n")+1);
                    }
                }

                // 쿼리 위치
                q_position = source_string.indexOf(mArrayQuery.get(i));
                // 끝 태그 길이
                int len = end_tag.length();
                // 앞글자
                int front = 20;
                // Collects the end-tag positions found from the proposed cut point onward, so
                // their count can be checked for evenness.
                ArrayList<Integer> arrayPosition = new ArrayList<Integer>();

                // Only trims when more than 20 characters come before the match. Otherwise the
                // text is kept from its start.
                if(q_position > front) {
                    while (front < q_position) {
                        // 잘라낸 위치 뒤의 끝 태그 개수가 짝수가 될 때까지 앞글자 수를 늘림
                        int size = 0;
                        int position = 0;
                        int p_count = 0;
                        arrayPosition.clear();

                        while(size >= 0 ) {
                            // The first search begins at the proposed cut. Each later search
                            // begins just past the previous tag, so a tag is never counted twice,
                            // and the loop stops when indexOf returns -1.
                            size = source_string.indexOf(end_tag, p_count == 0 ? q_position-front : position + len);
                            if(size >= 0) {
                                arrayPosition.add(size);
                            }
                            p_count++;
                            position = size;
                        }

                        // An odd count means the cut would land inside an emoticon's start/end tag
                        // pair. front grows one character at a time until the cut falls between
                        // pairs. If the cut would reach the start of the text, the loop ends and
                        // nothing is cut.
                        float modular = arrayPosition.size()%2;
                        if(modular == 0) {
                            // Removes everything before the cut, so exactly front characters come
                            // before the match.
                            source_string.delete(0, q_position-front);
                            break;
                        }

                        front++;
                    }
                }

                // A cut that lands right after a line break would leave a leading newline, so one
                // is dropped.
                if(source_string.indexOf("\n") == 0) {
                    source_string.delete(0, 1);
                }

                // Stops after the first term found, so later terms never move the cut.
                break;
            }
        }
        String return_string = source_string.toString();

        // Every term is highlighted, including ones that were not used for trimming. Replacement
        // is an exact, case-sensitive match of each occurrence.
        for(int i =0; i<query_size; i++)
        {
            // The font and strong tags are added after angle brackets were escaped in getView, so
            // these are the only markup tags in the text at this point.
            return_string = return_string.replace(mArrayQuery.get(i), "<font color='#598DB3'><strong>"+mArrayQuery.get(i)+"</strong></font>");
        }

        return return_string;
    }

    /**
     * Turns pairs of end tags into img tags. In each pair, the first tag is preceded by an opening
     * img src attribute and the second by the closing quote and bracket. The marker strings are
     * then removed, and newlines can be converted to br tags.
     */
    private String converterToEmoticon(String source, String middle_tag, String end_tag, String front_tag, boolean newline)
    {
        StringBuffer source_string = new StringBuffer();
        ArrayList<Integer> arrayPosition = new ArrayList<Integer>();
        int len = end_tag.length();
        source_string.append(source);
        int size = 0;
        int position = 0;
        int count = 0;

        // Collects the index of every end tag in document order, using the same non-overlapping
        // search as converterToQuery.
        while(size >= 0 ) {
            size = source_string.indexOf(end_tag, count == 0 ? 0 : position + len);
            if(size >= 0) {
                arrayPosition.add(size);
            }
            count++;
            position = size;
        }

        // An odd number of end tags cannot be paired, so no img tags are inserted and only the
        // marker removal below applies.
        int list_size = arrayPosition.size();
        float modular = list_size%2;
        String return_string = "";

        if(modular == 0) {
            // Inserts from the last position back to the first, so each insertion does not shift
            // the stored indices still to be used.
            for(int i=1; i<=list_size; i++) {
                if(i%2 == 0) {
                    // Counting from the end, even steps hit the first tag of each pair. Example:
                    // four tags at a<b<c<d get a closing quote before d, an opening src before c,
                    // a closing quote before b and an opening src before a.
                    source_string.insert(arrayPosition.get(list_size-i), "<img src=\"");
                }
                else {
                    source_string.insert(arrayPosition.get(list_size-i), "\">");
                }
            }
            return_string = source_string.toString();
        }
        else {
            return_string = source_string.toString();
        }

        // The front tag is removed before the bare tab, because the front and end tags themselves
        // begin with a tab and would be broken apart if the tab went first.
        return_string = return_string.replace(front_tag, "");
        return_string = return_string.replace(end_tag, "");
        return_string = return_string.replace(middle_tag, "");
        // Carriage returns are dropped and each newline becomes a br tag, because Html.fromHtml
        // otherwise collapses line breaks.
        return_string = newline ? return_string.replace("\r", "").replace("\n", "<br>") : return_string;
        // A text that is exactly the word "null" is shown as empty.
        return "null".equals(return_string) ? "" : return_string;
    }

    /**
     * Loads one emoticon image from the app assets and scales it to a square whose side matches
     * the drawable bounds set by the image getter.
     */
    private Bitmap getEmoticonBitmap(String f_name)
    {
        // 60dp in the thumbnail layout and 25dp otherwise, converted to pixels for this display.
        int content_size = (int) RioDisplay.convertDpToPixel(hContext, mListLayout == R.layout.row_board_list_thumbnail ? 60 : 25);

        InputStream ims = null;
        AssetManager assets = hContext.getAssets();
        // The asset path is the emoticon_directory string followed by the name. An open failure is
        // only logged, and the stream stays null.
        try { ims = assets.open(hContext.getString(R.string.emoticon_directory)+f_name); }
        catch (Exception e) { e.printStackTrace(); }
        // load image as Bitmap
        BitmapFactory.Options o = new BitmapFactory.Options(); o.inJustDecodeBounds = false; o.inPurgeable = true; o.inDither = true;
        // Decodes at half resolution on displays whose height divided by 5 is under 300. Example:
        // height 1280 gives 256, so the sample size is 2, while 1920 gives 384, so it is 1.
        o.inSampleSize = mDisplayHeight/5 < 300 ? 2 : 1;
        // The bitmap is decoded before the stream is closed and then passed on for the final
        // resize.
        Bitmap bitmap = BitmapFactory.decodeStream(ims, null, o);
        if(ims != null) { try { ims.close(); } catch (Exception e) { e.printStackTrace(); } }
        // ExtraUtilImage scales the decoded bitmap to the content_size square, so its pixel size
        // matches the bounds the image getter sets.
        return ExtraUtilImage.bitmapResizing(content_size, content_size, bitmap);
    }
}

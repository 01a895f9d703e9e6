/*
 * Builds each row of a friend list from an item list, either as a header row showing a section
 * title with a count or as a friend row with a round profile thumbnail, nickname, baby name and a
 * month label derived from the baby's birth date. Which of the accept, pass, clear and cancel
 * buttons a friend row shows depends on the item's acceptance flag and on whether the member set
 * through setMbId sent the request. Taps and touches on the picture and buttons go to the listener
 * set through setOnFriendListListener, with the row position and a Friends.State code.
 * setLayoutView and setMbId are read on every getView call, so they take effect on the next
 * redraw.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.item.FriendListResultItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;

import java.util.ArrayList;

/**
 * 친구 목록 화면에서 사용하는 어댑터 클래스
 */
public class ExtraFriendListAdapter extends BaseAdapter {
    private final String TAG = "ExtraFriendListAdapter";
    private final boolean DEBUG = false;

    /**
     * The context is used for the inflater, the image downloader and every string resource looked
     * up while building rows.
     */
    private final Context hContext;
    private LayoutInflater mInflater = null;
    /**
     * The list is held by reference rather than copied, so getCount and getView always see its
     * current contents.
     */
    private ArrayList<FriendListResultItemEx> mArrayItem = null;
    private int mListLayout = 0;
    /**
     * One downloader is configured in the constructor and shared by all rows, so every profile
     * picture uses the same placeholder, round shape and zero animation time.
     */
    private ExtraImageDownloader mExtraImageDownloaderProfile = null;
    private OnFriendListListener mOnFriendListListener = null;
    /**
     * Holds one of the Friends.View values; getView reads it only for header rows, to pick the
     * title.
     */
    private int mLayoutView = 0;                                 // 보여지는 리스트 종류
    /**
     * Compared with each item's sender id to tell requests this member sent from requests it
     * received; while null, every pending item is treated as received.
     */
    private String mStrMbId = null;                             // 회원 식별자

    /**
     * 생성자
     *
     * @param context    : 컨텍스트
     * @param layout     : 레이아웃
     * @param arrayItem : 친구 목록 아이템
     */
    public ExtraFriendListAdapter(Context context, int layout, ArrayList<FriendListResultItemEx> arrayItem) {
        this.hContext = context;
        mListLayout = layout;
        mArrayItem = arrayItem;
        mInflater = (LayoutInflater) hContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mExtraImageDownloaderProfile = new ExtraImageDownloader(context);
        // The same loading drawable serves as both the empty and the failure image, so a failed
        // download looks the same as one still in progress.
        mExtraImageDownloaderProfile.setEmptyImageResource(R.drawable.ic_profile_image_loading);
        mExtraImageDownloaderProfile.setFailImageResource(R.drawable.ic_profile_image_loading);
        mExtraImageDownloaderProfile.setAnimationDuration(0);
        mExtraImageDownloaderProfile.setImageDisplayerRound(500);
        mExtraImageDownloaderProfile.setImageMode(ExtraImageDownloader.Mode.ROUND);
        mExtraImageDownloaderProfile.init();
    }

    /**
     * 이벤트 발생시 이벤트 리스너를 설정한다
     *
     * @param l : 이벤트 리스너
     */
    public void setOnFriendListListener(OnFriendListListener l) {
        mOnFriendListListener = l;
    }

    /**
     * 리스트중에 어떤 리스트를 보여줄 것인가
     *
     * @param act : 리스트 종류
     */
    public void setLayoutView(int act) {
        mLayoutView = act;
    }

    /**
     * 회원 식별자 설정
     */
    public void setMbId(String strMbId) {
        mStrMbId = strMbId;
    }

    // 리스트의 총 개수
    @Override
    public int getCount() {
        // Header rows are counted as well as friend rows, since both live in the same list.
        return mArrayItem.size();
    }

    // 해당 위치의 아이템을 반환한다.
    @Override
    public Object getItem(int position) {
        return mArrayItem.get(position);
    }

    // 해당 위치의 아이템 ID를 반환한다.
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than items when the list
        // changes.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById; the hidden
     * text view keeps the URL of the picture last requested for that row.
     */
    private static class ViewHolder {
        public ImageView mImageViewProfile = null; // 프로필 사진
        public TextView mImageViewProfileBackupPath = null; // 썸네일 이미지 경로 저장용
        public TextView mTextViewNickName = null; // 닉네임
        public TextView mTextViewBabyName = null; // 아기 이름
        public TextView mTextViewBabyMonth = null; // 생일
        public Button mButtonAccept = null; // 수락
        public Button mButtonPass = null; // 거절
        public Button mButtonClear = null; // 삭제 거절
        public Button mButtonCancel = null; // 취소
        public TextView mTextViewTotal = null; // 제목
        public LinearLayout mLayouLinearLayoutList = null; // 항목 전체 레이아웃
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View rowView = convertView;

        if (rowView == null) {
            // 레이아웃을 inflate 하여 converView 참조 획득
            rowView = mInflater.inflate(mListLayout, parent, false);

            // 하나의 항목을 구성하는 레이아웃에 대한 뷰 홀더를 만든다
            viewHolder = new ViewHolder();
            viewHolder.mImageViewProfile = (ImageView) rowView.findViewById(R.id.RowFriendList_ImageView_Profile);
            viewHolder.mImageViewProfileBackupPath = (TextView) rowView.findViewById(R.id.RowFriendList_ImageView_Profile_Backup_Path);
            viewHolder.mTextViewNickName = (TextView) rowView.findViewById(R.id.RowFriendList_TextView_NickName);
            viewHolder.mTextViewBabyName = (TextView) rowView.findViewById(R.id.RowFriendList_TextView_BabyName);
            viewHolder.mTextViewBabyMonth = (TextView) rowView.findViewById(R.id.RowFriendList_TextView_BabyBirth);
            viewHolder.mButtonAccept = (Button) rowView.findViewById(R.id.RowFriendList_Button_Accept);
            viewHolder.mButtonPass = (Button) rowView.findViewById(R.id.RowFriendList_Button_Pass);
            viewHolder.mButtonClear = (Button) rowView.findViewById(R.id.RowFriendList_Button_Clear);
            viewHolder.mButtonCancel = (Button) rowView.findViewById(R.id.RowFriendList_Button_Cancel);
            viewHolder.mTextViewTotal = (TextView) rowView.findViewById(R.id.RowFriendList_TextView_Total);
            viewHolder.mLayouLinearLayoutList = (LinearLayout) rowView.findViewById(R.id.RowFriendList_LinearLayout_List);
            rowView.setTag(viewHolder);
        } else {
            // A recycled row still carries the visibility, text and picture of the item it showed
            // before, so the steps below set each field they use.
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // 친구 요청 상태에 따라 버튼 표시를 정한다
        if (mArrayItem.get(position).getFrAccept() != null && "F".equals(mArrayItem.get(position).getFrAccept())) { // 친구 목록에서는 버튼 숨기기
            viewHolder.mButtonAccept.setVisibility(View.GONE);
            viewHolder.mButtonPass.setVisibility(View.GONE);
            viewHolder.mButtonClear.setVisibility(View.GONE);
            viewHolder.mButtonCancel.setVisibility(View.GONE);
        } else if (mArrayItem.get(position).getFrAccept() == null || "".equals(mArrayItem.get(position).getFrAccept())) {
            if (mStrMbId != null && mStrMbId.equals(mArrayItem.get(position).getFrSendMbId())) { // 친구 신청한 목록에서 나오는 버튼 보이기
                viewHolder.mButtonAccept.setVisibility(View.GONE);
                viewHolder.mButtonPass.setVisibility(View.GONE);
                viewHolder.mButtonClear.setVisibility(View.GONE);
                viewHolder.mButtonCancel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mButtonAccept.setVisibility(View.VISIBLE);
                viewHolder.mButtonPass.setVisibility(View.VISIBLE);
                viewHolder.mButtonClear.setVisibility(View.GONE);
                viewHolder.mButtonCancel.setVisibility(View.GONE);
            }
        } else {
            if (mArrayItem.get(position).getFrAccept() != null && "P".equals(mArrayItem.get(position).getFrAccept())) {
                if (mStrMbId != null && mStrMbId.equals(mArrayItem.get(position).getFrSendMbId())) { // 친구 신청한 목록에서 나오는 버튼 보이기
                    viewHolder.mButtonAccept.setVisibility(View.GONE);
                    viewHolder.mButtonPass.setVisibility(View.GONE);
                    viewHolder.mButtonClear.setVisibility(View.GONE);
                    viewHolder.mButtonCancel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mButtonAccept.setVisibility(View.GONE);
                    viewHolder.mButtonPass.setVisibility(View.GONE);
                    viewHolder.mButtonClear.setVisibility(View.VISIBLE);
                    viewHolder.mButtonCancel.setVisibility(View.GONE);
                }
            }
        }

        // The click listener is rebuilt on every call so that it captures this call's position; a
        // listener left over from a recycled row would report the item that row showed earlier.
        final ViewHolder vewHolderClick = viewHolder;
        android.view.View.OnClickListener event = new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Taps are dropped while no listener is set.
                if (mOnFriendListListener != null) {
                    // Each tapped view is compared by identity with the holder's views to choose
                    // the State code passed to the listener.
                    if (v == vewHolderClick.mImageViewProfile) {
                        mOnFriendListListener.onClick(v, position, Friends.State.PROFILE);
                    }

                    if (v == vewHolderClick.mButtonAccept) {
                        mOnFriendListListener.onClick(v, position, Friends.State.ACCEPT);
                    }

                    if (v == vewHolderClick.mButtonPass) {
                        mOnFriendListListener.onClick(v, position, Friends.State.PASS);
                    }

                    if (v == vewHolderClick.mButtonClear) {
                        mOnFriendListListener.onClick(v, position, Friends.State.CLEAR);
                    }

                    if (v == vewHolderClick.mButtonCancel) {
                        mOnFriendListListener.onClick(v, position, Friends.State.CANCEL);
                    }
                }
            }
        };

        viewHolder.mImageViewProfile.setOnClickListener(event);
        viewHolder.mButtonAccept.setOnClickListener(event);
        viewHolder.mButtonPass.setOnClickListener(event);
        viewHolder.mButtonClear.setOnClickListener(event);
        viewHolder.mButtonCancel.setOnClickListener(event);

        // Returning false leaves the touch unconsumed, so the view still handles it and the click
        // listener above still fires; the outer listener only observes touches.
        android.view.View.OnTouchListener eventTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mOnFriendListListener != null) {
                    mOnFriendListListener.onTouch(view, event);
                }

                return false;
            }
        };

        viewHolder.mImageViewProfile.setOnTouchListener(eventTouch);
        viewHolder.mButtonAccept.setOnTouchListener(eventTouch);
        viewHolder.mButtonPass.setOnTouchListener(eventTouch);
        viewHolder.mButtonClear.setOnTouchListener(eventTouch);
        viewHolder.mButtonCancel.setOnTouchListener(eventTouch);

        // Header rows hide the friend layout and show only the title line, built from the view
        // mode and the item's count.
        if (mArrayItem.get(position).isHeader()) {
            viewHolder.mTextViewTotal.setVisibility(View.VISIBLE);
            viewHolder.mLayouLinearLayoutList.setVisibility(View.GONE);
            String strTitle = "";

            // For example, in WAIT mode a header whose type is SEND with count 2 reads as the sent
            // label followed by " (2)". A mode outside the three cases leaves the title empty, so
            // only the count and the closing bracket are shown.
            switch (mLayoutView) {
                case Friends.View.ACCEPT: // 친구 수락요청
                    strTitle = hContext.getString(R.string.activity_friend_button_accept) + " (";
                    break;
                case Friends.View.WAIT: // 친구 승인대기
                    if (mArrayItem.get(position).getType() == Friends.Type.RECV) {
                        strTitle = hContext.getString(R.string.row_friend_textview_recv);
                    } else if (mArrayItem.get(position).getType() == Friends.Type.SEND) {
                        strTitle = hContext.getString(R.string.row_friend_textview_send);
                    }

                    strTitle =  strTitle + " (";
                    break;
                case Friends.View.PASS: // 친구 거절
                    strTitle = hContext.getString(R.string.row_friend_textview_pass) + " (";
                    break;
            }

            strTitle += mArrayItem.get(position).getCount();
            strTitle += ")";
            viewHolder.mTextViewTotal.setText(strTitle);
        } else {
            viewHolder.mTextViewTotal.setVisibility(View.GONE);
            viewHolder.mLayouLinearLayoutList.setVisibility(View.VISIBLE);
            // The URL is built even when the picture name is empty, and it is still stored in the
            // hidden text view below.
            String strImageServerPath = "https://www.photo-host.example/data/profile/thumbnail/" + mArrayItem.get(position).getMbPicture();

            // Clearing first keeps a recycled row from showing the previous friend's picture while
            // the new download is pending; when the URL is unchanged, the current picture is kept.
            if (!strImageServerPath.equals(viewHolder.mImageViewProfileBackupPath.getText())) { // 현재 뷰에 출력중이던 이미지와 바꾸려는 이미지와 다르면 현재 이미지 이미지 비우기
                viewHolder.mImageViewProfile.setImageResource(android.R.color.transparent);
            }

            // The stored URL is what the next call for this row compares against.
            viewHolder.mImageViewProfileBackupPath.setText(strImageServerPath);

            // Only a non-empty picture name starts a download; otherwise the row shows a
            // transparent image.
            if (mArrayItem.get(position).getMbPicture() != null && !"".equals(mArrayItem.get(position).getMbPicture())) { // 이미지 정보가 있을 경우
                mExtraImageDownloaderProfile.downloadToDisplayImage(strImageServerPath, viewHolder.mImageViewProfile);
            } else { // 이미지 정보가 없을 경우
                viewHolder.mImageViewProfile.setImageResource(android.R.color.transparent);
            }

            viewHolder.mTextViewNickName.setText(mArrayItem.get(position).getMbNick());
            viewHolder.mTextViewBabyName.setText(mArrayItem.get(position).getMbBabyName());

            // Days become whole months by dividing by 30 and truncating toward zero, then taking
            // the absolute value; for a positive day count the months are subtracted from 10. So
            // 95 days gives 3 and shows as 7 with the before label, -65 days shows 2 with the
            // after label, and 1 to 29 days shows 10.
            long longBabyDay = ExtraUtilCalendar.getBabyDay(mArrayItem.get(position).getMbBabyBirth());

            int nBabyMonth = (int) (longBabyDay / 30.0f);
            nBabyMonth = Math.abs(nBabyMonth);

            if (longBabyDay > 0) {
                nBabyMonth = 10 - nBabyMonth;
            }

            if (Math.abs(longBabyDay) == 0) { // D-Day 또는 D+0 이면 10개월을 출력하지 않는다
                nBabyMonth = 0;
            }

            String strBirth = "(";

            // Zero falls to the after label, so a day count of 0 shows the after label with 0.
            if (longBabyDay > 0) {
                strBirth += hContext.getString(R.string.d_day_before);
            } else {
                strBirth += hContext.getString(R.string.d_day_after);
            }

            strBirth += " ";
            strBirth += nBabyMonth;
            strBirth += hContext.getString(R.string.calendar_month_day);
            strBirth += ")";
            viewHolder.mTextViewBabyMonth.setText(strBirth);
        }

        return rowView;
    }

    /**
     * 아이템 클릭시 이벤트를 리스너에게로 이벤트 전송
     */
    public interface OnFriendListListener {
        /**
         * nPos is the adapter position of the row, and nEvent is one of the Friends.State codes.
         */
        void onClick(View v, int nPos, int nEvent);

        /**
         * Called for every touch event on the picture and the buttons before the view handles it;
         * since it returns nothing, it cannot stop the click.
         */
        void onTouch(View v, MotionEvent event);
    }

    /**
     * Plain int constants grouped by meaning: Type tells received from sent requests in headers,
     * View selects the header title set, and State identifies which control was tapped.
     */
    public interface Friends {
        // 받은 요청, 보낸 요청 구분
        interface Type {
            /**
             * Compared with an item's getType only for headers in WAIT mode.
             */
            int RECV = 0;
            int SEND = 1;
        }

        // 보여줄 리스트 종류 구분
        interface View {
            int ACCEPT = 0;
            int WAIT = 1;
            int PASS = 2;
        }

        // 레이아웃에 출력될 아이템의 이벤트 구분
        interface State {
            int PROFILE = 0;
            int ACCEPT = 1;
            int PASS = 2;
            int CLEAR = 3;
            int CANCEL = 4;
        }
    }
}

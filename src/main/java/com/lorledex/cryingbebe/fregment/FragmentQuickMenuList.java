/*
 * Builds the quick-menu side list: a header showing the signed-in member's profile, one row for
 * each menu entry with badge counts, and an auto-rolling pager of social posts. onActivityCreated
 * runs the setup in a fixed order: initialize creates views and the adapter, addMenu fills the
 * rows, the broadcast receiver is registered, and the profile request is sent. The social pager is
 * requested only after the first layout pass has given it a width. Both requests report to
 * WebScheduler listeners, which fill the shared item lists and views. A Handler tick loop advances
 * the pager until onDestroy stops it.
 */
package com.lorledex.cryingbebe.fregment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.lorledex.cryingbebe.ActivityAroundMom;
import com.lorledex.cryingbebe.ActivityBoardList;
import com.lorledex.cryingbebe.ActivityFriend;
import com.lorledex.cryingbebe.ActivityImageZoom;
import com.lorledex.cryingbebe.ActivityMemberProfile;
import com.lorledex.cryingbebe.ActivityMemo;
import com.lorledex.cryingbebe.ActivityNewsFeed;
import com.lorledex.cryingbebe.ActivityPhotoBookIntro;
import com.lorledex.cryingbebe.ActivityShopping;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.adapter.ExtraQuickMenuListAdapter;
import com.lorledex.cryingbebe.adapter.ExtraRollingAdapter;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.item.ExtraQuickMenuItemEx;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;
import com.lorledex.cryingbebe.scheduler.item.MemberProfileItemEx;
import com.lorledex.cryingbebe.scheduler.item.MemberProfileResultItemEx;
import com.lorledex.cryingbebe.scheduler.item.RollingItemEx;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.google.gson.reflect.TypeToken;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioBadge;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioWidget;

import java.util.ArrayList;
import java.util.List;

public class FragmentQuickMenuList extends ListFragment {

    private final String TAG = FragmentQuickMenuList.class.getSimpleName();
    private final boolean DEBUG = false;

    /**
     * Row icons in list order; addMenu indexes this array by the string-array position, so the
     * quick_menu string array must not have more entries than this array has icons.
     */
    private final int[] aResIcon = {
            R.drawable.ic_quick_my_new_feed,
            R.drawable.ic_quick_my_page,
            R.drawable.ic_quick_photo_book,
            R.drawable.ic_quick_my_content,
            R.drawable.ic_quick_my_comment,
            R.drawable.ic_quick_scrap,
            R.drawable.ic_quick_memo_box,
            R.drawable.ic_quick_my_friend,
            R.drawable.ic_quick_around_mom,
    };

    /**
     * ListView positions, not item indices: position 0 is the header view, so MENU_MY_NEWS_FEED
     * (1) is the first row, which is item 0 of mArrayExtraQuickMenuItemEx.
     */
    private final int
            MENU_MY_PROFILE      = 0,
            MENU_MY_NEWS_FEED    = 1,
            MENU_MY_PAGE         = 2,
            MENU_PHOTO_BOOK      = 3,
            MENU_MY_CONTENT      = 4,
            MENU_MY_COMMENT      = 5,
            MENU_SCRAP           = 6,
            MENU_MEMO_BOX        = 7,
            MENU_MY_FRIEND       = 8,
            MENU_MOM             = 9
    ;

    private BroadcastReceiver mBroadcastReceiver = null;
    private Context hContext = null;
    private View mView = null;
    private ExtraImageDownloader mExtraImageDownloaderForProfile = null;
    private ExtraQuickMenuListAdapter mExtraQuickMenuListAdapter = null;
    private ArrayList<ExtraQuickMenuItemEx> mArrayExtraQuickMenuItemEx = null;

    private ImageView mImageViewProfile = null;
    private TextView mTextViewNickName = null;
    private TextView mTextViewIdEmail = null;
    private ViewPager mViewPagerSocial = null;
    private ExtraRollingAdapter mExtraSocialAdapter = null;
    private ArrayList<BoardListContentItemEx> mArrayListSoialItemEx = null;
    private RelativeLayout mRelativeLayoutLoading = null;
    private FrameLayout mFrameLayoutNotConnet = null;
    private LayoutInflater mLayoutInflater = null;
    private MemberProfileResultItemEx mMemberProfileResultItemEx = null;
    private ExtraCustomDialog mExtraCustomDialog = null;
    private LinearLayout mLinearLayoutPage = null;
    private ArrayList<LinearLayout> mArrayPageItemEx = null;

    /**
     * -1 means the pager width has not been measured yet; checkSocialWidth's layout listener
     * checks for this value so that it fetches the social list only once.
     */
    private int mSocialWidth = -1;
    /**
     * Page currently shown, kept in step by onPageSelected and read by the rolling handler to pick
     * the next page.
     */
    private int mSocialIndex = 0;
    /**
     * Seconds since the last page change; the rolling handler advances the page when this reaches
     * 5.
     */
    private int mTimerCount = 0;

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) { }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
            // Each dot in mArrayPageItemEx belongs to one social item because addSocial creates
            // one dot per item, so looping over the social list size stays inside the dot list.
            mSocialIndex = position;
            int nCount = mArrayListSoialItemEx.size();
            for(int i=0;i<nCount;i++) {
                if(i == position) {
                    mArrayPageItemEx.get(i).setBackgroundResource(R.drawable.bg_shape_01);
                } else {
                    mArrayPageItemEx.get(i).setBackgroundResource(R.drawable.bg_shape_02);
                }
            }
            // A page chosen by hand also resets the countdown, so the next automatic advance comes
            // a full 5 ticks later.
            mTimerCount = 0;
        }
    };

    /**
     * Tick loop for the social pager: each message 0 bumps the counter and reschedules itself 1000
     * ms later. The pager therefore moves on about every 5 seconds.
     */
    private Handler mRollingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synchronized (msg) {
                if(msg.what == 0) {
                    // Dropping any queued tick before sending the next one keeps at most one
                    // pending message, even if a second tick was started.
                    mRollingHandler.removeMessages(0);
                    mTimerCount++;
                    if(mTimerCount == 5) {
                        // Wraps around at the end. With 3 items and index 2, 2+1 >= 3 sets the
                        // index to -1, so setCurrentItem gets 0 and the pager returns to the first
                        // page.
                        if(mSocialIndex+1 >= mArrayListSoialItemEx.size()) {
                            mSocialIndex = -1;
                        }
                        mViewPagerSocial.setCurrentItem(mSocialIndex+1, true);
                        mTimerCount = 0;
                    }
                    mRollingHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showActivityImageZoomForProfile();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused. When the fragment's view is created again, the old
        // view is first taken off its previous parent, because a view cannot be added while it
        // still has one.
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_quick_menu_list, null);
        } else {
            ViewGroup vp = (ViewGroup)mView.getParent();
            if(vp != null) {
                vp.removeView(mView);
            }
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list adapter is cleared before initialize adds the header view and sets the real
        // adapter again, so the header goes in before the list has its adapter.
        setListAdapter(null);
        initialize();
        // addMenu must run before the receiver is registered and before the profile arrives,
        // because refreshItem writes into the menu items by index and needs them to exist.
        addMenu();
        registerBroadcastReceiver();
        getMyInformation();
    }

    private void initialize() {
        // hContext is the activity stored in onAttach; the dialog and the rolling adapter are
        // built on it rather than on getContext().
        mExtraCustomDialog = new ExtraCustomDialog(hContext);
        mArrayPageItemEx = new ArrayList<LinearLayout>();
        mArrayExtraQuickMenuItemEx = new ArrayList<ExtraQuickMenuItemEx>();
        mExtraImageDownloaderForProfile = new ExtraImageDownloader(getContext());
        mArrayListSoialItemEx = new ArrayList<BoardListContentItemEx>();
        mExtraQuickMenuListAdapter = new ExtraQuickMenuListAdapter(getContext(), R.layout.row_quick_menu_list, mArrayExtraQuickMenuItemEx);
        mLayoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The profile header becomes list position 0, which is why every menu row's position is
        // one above its item index.
        getListView().addHeaderView(mLayoutInflater.inflate(R.layout.header_quick_menu_list, null));
        mImageViewProfile = (ImageView)mView.findViewById(R.id.HeaderQuickMenu_ImageView_Profile);
        mTextViewNickName = (TextView)mView.findViewById(R.id.HeaderQuickMenuList_TextView_NickName);
        mTextViewIdEmail = (TextView)mView.findViewById(R.id.HeaderQuickMenuList_TextView_IdEmail);
        mLinearLayoutPage = (LinearLayout)mView.findViewById(R.id.FragmentQuickMenuList_LinearLayout_Page);
        mViewPagerSocial = (ViewPager)mView.findViewById(R.id.FragmentQuickMenuList_ViewPager_Social);
        mRelativeLayoutLoading = (RelativeLayout)mView.findViewById(R.id.FragmentQuickMenuList_ReleativeLayout_Loading);
        mFrameLayoutNotConnet = (FrameLayout)mView.findViewById(R.id.FragmentQuickMenuList_FrameLayout_NotConnet);
        mImageViewProfile.setOnClickListener(mOnClickListener);
        mViewPagerSocial.setOnPageChangeListener(mOnPageChangeListener);
        // profile image downloader
        mExtraImageDownloaderForProfile.setEmptyImageResource(R.drawable.ic_profile_image_loading);
        mExtraImageDownloaderForProfile.setFailImageResource(R.drawable.ic_profile_image_loading);
        mExtraImageDownloaderForProfile.setAnimationDuration(350);
        // Profile images are shown cropped round, with a loading drawable both as placeholder and
        // on failure.
        mExtraImageDownloaderForProfile.setImageDisplayerRound(500);
        mExtraImageDownloaderForProfile.setImageMode(ExtraImageDownloader.Mode.ROUND);
        mExtraImageDownloaderForProfile.init();
        setListAdapter(mExtraQuickMenuListAdapter);
        checkSocialWidth();
    }

    /**
     * The pager's page size depends on the measured width, so the social request waits for the
     * first global layout. The listener stays attached, but the -1 check lets getSocial run only
     * once.
     */
    private void checkSocialWidth() {
        mViewPagerSocial.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(mSocialWidth == -1) {
                    // The width of the whole fragment view is used as the page width and passed to
                    // the rolling adapter.
                    mSocialWidth = mView.getWidth();
                    getSocial();
                }
            }
        });
    }

    private void getSocial() {
        RioJson mJson = new RioJson();
        WebScheduler mWeb = new WebScheduler(getContext());
        mJson.add(new RioJsonItemEx("mode", "social"));
        mWeb.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onStart() { }
            @Override
            public void onFinish() { }
            @Override
            public void onSuccess(int HttpStatusCode, String strResponse) {
                // The scheduler reports success through status code 100; any other code is ignored
                // here, which leaves the pager in its layout state with no pages.
                if(HttpStatusCode == 100) {
                    responstSocial(strResponse);
                }
            }
        });
        mWeb.runScheduler("https://www.babycare.example/api/?", mJson);
    }

    /**
     * Parses the social response and keeps only the posts that can be shown as a picture page. If
     * parsing fails (-1), there are no records, or the result list is empty, the list is cleared
     * or left empty and the pager is hidden. Exceptions are swallowed and leave the pager as it
     * was.
     */
    private void responstSocial(String strResponse) {
        try {
            ArrayList<RollingItemEx> mArrayListItem = new ArrayList<RollingItemEx>();
            int nCount = RioParser.getJsonObject(strResponse, mArrayListItem, new TypeToken<List<RollingItemEx>>() {});
            if(nCount != -1) {
                if(nCount > 0) {
                    int nCount2 = mArrayListItem.get(0).getResult().size();
                    if(nCount2 > 0) {
                        mArrayListSoialItemEx.clear();
                        // Text fields are decoded in place before filtering, so the kept items
                        // hold the decoded values.
                        DecodeUTF8.decodeBoardListContent(mArrayListItem.get(0).getResult());
                        for(int i=0;i<nCount2;i++) {
                            // A post is kept only if it has at least one attached file and the
                            // first file's name is non-null and non-empty.
                            if(mArrayListItem.get(0).getResult().get(i).getWrFile() != null &&
                               mArrayListItem.get(0).getResult().get(i).getWrFile().size() > 0) {
                                if(mArrayListItem.get(0).getResult().get(i).getWrFile().get(0).getBfFile() != null &&
                                        "".equals(mArrayListItem.get(0).getResult().get(i).getWrFile().get(0).getBfFile()) == false) {
                                    mArrayListSoialItemEx.add(mArrayListItem.get(0).getResult().get(i));
                                }
                            }
                        }
                        // Page height follows a fixed 556:566 ratio of the width, plus 30 dp for
                        // the dot row below. For example, a width of 1080 gives 1080*556/566 =
                        // 1060 px; at a density of 3 the 30 dp adds 90, for a pager 1150 px tall.
                        int nHeight =  (int)(mSocialWidth * 556f / 566f);
                        int nBottom = (int)RioDisplay.convertDpToPixel(getContext(), 30);
                        RioWidget.setHeight(mViewPagerSocial, nHeight+nBottom);
                        addSocial();
                        // Returning here skips the hide-pager step at the end, which is reached
                        // only by the failure and empty branches.
                        return;
                    } else {
                        mArrayListSoialItemEx.clear();
                    }
                } else {
                    mArrayListSoialItemEx.clear();
                }
            }
            mViewPagerSocial.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Builds one indicator dot per kept post: a 7 dp square with 5 dp margins on all sides, with
     * the first dot marked selected. It then attaches the adapter and starts the tick loop after
     * 100 ms. The dot list and the social list must stay the same length for onPageSelected.
     */
    private void addSocial() {
        int nCount = mArrayListSoialItemEx.size();
        for(int i=0;i<nCount;i++) {
            LinearLayout mLinearLayoutItem = new LinearLayout(getContext());
            if(i == 0) {
                mLinearLayoutItem.setBackgroundResource(R.drawable.bg_shape_01);
            } else {
                mLinearLayoutItem.setBackgroundResource(R.drawable.bg_shape_02);
            }
            mArrayPageItemEx.add(mLinearLayoutItem);
            mLinearLayoutPage.addView(mLinearLayoutItem);
            int nPixel = (int)RioDisplay.convertDpToPixel(getContext(), 7);
            int nMargin = (int)RioDisplay.convertDpToPixel(getContext(), 5);
            RioWidget.setWidth(mLinearLayoutItem, nPixel);
            RioWidget.setHeight(mLinearLayoutItem, nPixel);
            RioWidget.setMargin(mLinearLayoutItem, nMargin, nMargin, nMargin, nMargin);
        }
        // Pages are fragments owned by this fragment's child fragment manager, sized from the
        // measured width.
        mExtraSocialAdapter = new ExtraRollingAdapter(getChildFragmentManager(), mArrayListSoialItemEx, mSocialWidth, R.layout.fragment_social, R.id.FragmentSocial_ImageView_Image, true, hContext);
        mViewPagerSocial.setAdapter(mExtraSocialAdapter);
        mRollingHandler.sendEmptyMessageDelayed(0, 100);
    }

    private void registerBroadcastReceiver() {
        // Two app broadcasts drive updates: REFRESH reloads the badge counts from preferences, and
        // MEMBER_PROFILE fetches the profile again.
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context hContext, Intent hIntent) {
                String strAction = hIntent.getAction();
                if(strAction.equals("aco.cryingbebe.action.REFRESH")) {
                    refreshItem();
                } else if(strAction.equals("aco.cryingbebe.action.MEMBER_PROFILE")) {
                    getMyInformation();
                }
            }
        };
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("aco.cryingbebe.action.REFRESH");
        mIntentFilter.addAction("aco.cryingbebe.action.MEMBER_PROFILE");
        // Registered on the context, so it must be unregistered in onDestroy; that is done there
        // when the receiver is non-null.
        getContext().registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    /**
     * Copies the three unread counts stored in preferences into the memo, friend and news-feed
     * rows. The app badge is set to their sum, e.g. 2 memos, 1 friend request and 3 feed items
     * give 6. The list is then redrawn.
     */
    private void refreshItem() {
        int nMNCount = RioPreferences.readInteger(getContext(), "mn_count");
        int nFNCount = RioPreferences.readInteger(getContext(), "fn_count");
        int nNFCount = RioPreferences.readInteger(getContext(), "nf_count");

        // item indices are one below the list positions, which include the header
        mArrayExtraQuickMenuItemEx.get(MENU_MEMO_BOX - 1).nCount  = nMNCount;
        mArrayExtraQuickMenuItemEx.get(MENU_MY_FRIEND - 1).nCount = nFNCount;
        mArrayExtraQuickMenuItemEx.get(MENU_MY_NEWS_FEED - 1).nCount = nNFCount;

        RioBadge.setCount(getContext(), nMNCount + nFNCount + nNFCount);
        mExtraQuickMenuListAdapter.notifyDataSetChanged();
    }

    /**
     * Creates one row per string in the quick_menu array, pairing string i with icon i. Every row
     * starts with a count of 0 and no separator line.
     */
    private void addMenu() {
        String aResString[] = getResources().getStringArray(R.array.quick_menu);
        int nMode = 0;
        int nCount = aResString.length;
        for(int i=0;i<nCount;i++) {
            ExtraQuickMenuItemEx mExtraQuickMenuItemEx = new ExtraQuickMenuItemEx();
            mExtraQuickMenuItemEx.nIconResource = aResIcon[i];
            mExtraQuickMenuItemEx.strMenu = aResString[i];
            mExtraQuickMenuItemEx.nCount  = nMode;
            mExtraQuickMenuItemEx.bLine = false;
            mArrayExtraQuickMenuItemEx.add(mExtraQuickMenuItemEx);
        }
        mExtraQuickMenuListAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the full-size profile picture in the zoom screen. Nothing happens until the profile
     * has loaded and only if it has a non-empty picture name; the header itself shows the
     * thumbnail path.
     */
    private void showActivityImageZoomForProfile() {
        if(mMemberProfileResultItemEx != null) {
            String strImageSrc = mMemberProfileResultItemEx.getMbPicture();
            if(strImageSrc != null && "".equals(strImageSrc) == false)  {
                Intent hIntent = new Intent(getContext(), ActivityImageZoom.class);
                hIntent.putExtra("image_file", "https://www.babycare.example/data/profile/"+strImageSrc);
                hIntent.putExtra("zoom_mode", 0);
                customStartActivity(hIntent);
                getActivity().overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
            }
        }
    }

    /**
     * Fills the header from the loaded profile. The nickname is shown as nick(level name), and the
     * round thumbnail is downloaded only when a picture name exists. The call to refreshItem makes
     * the badge counts current each time the profile loads.
     */
    private void setMyInformation() {
        mTextViewIdEmail.setText(mMemberProfileResultItemEx.getMbId());
        mTextViewNickName.setText(mMemberProfileResultItemEx.getMbNick() + "(" + mMemberProfileResultItemEx.getAutoLevelName() + ")");
        String strImageSrc = "https://www.babycare.example/data/profile/thumbnail/"+mMemberProfileResultItemEx.getMbPicture();
        mExtraImageDownloaderForProfile.setImageMode(ExtraImageDownloader.Mode.ROUND);
        if(mMemberProfileResultItemEx.getMbPicture() != null && "".equals(mMemberProfileResultItemEx.getMbPicture()) == false)  {
            mExtraImageDownloaderForProfile.downloadToDisplayImage(strImageSrc, mImageViewProfile);
        }
        refreshItem();
        mExtraQuickMenuListAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the member profile; it is called at start-up and on each MEMBER_PROFILE broadcast.
     */
    private void getMyInformation() {
        RioJson mJson = new RioJson();
        WebScheduler mWeb = new WebScheduler(getContext());
        mJson.add(new RioJsonItemEx("mode", "profile"));
        mWeb.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onStart() { }
            @Override
            public void onFinish() {
                // The loading overlay is hidden when the request finishes, on success and on
                // failure alike.
                mRelativeLayoutLoading.setVisibility(View.GONE);
            }
            @Override
            public void onSuccess(int HttpStatusCode, String strResponse) {
                if(HttpStatusCode == 100) {
                    responseMyInformation(strResponse);
                } else {
                    // A code other than 100 shows the scheduler's error text and the not-connected
                    // frame.
                    showAppMessage(HttpStatusCode);
                    mFrameLayoutNotConnet.setVisibility(View.VISIBLE);
                }
            }
        });
        mWeb.runScheduler("https://www.babycare.example/api/?", mJson);
    }

    /**
     * Shows at most one error dialog at a time: if one is already visible the new message is
     * dropped. Otherwise a fresh non-cancelable dialog is built with a single confirm button.
     */
    private void showAppMessage(int nErrorCode) {
        String mMessage = SchedulerError.getError(getContext(), nErrorCode);
        if(mExtraCustomDialog.isShowing() == false) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(hContext);
                mExtraCustomDialog
                        .setCancelFlag(false)
                        .setMessageText(mMessage)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                                // For codes 111, 112 and 113, confirming also closes the sliding
                                // menu and ends the app process; other codes only close the
                                // dialog.
                                switch(nErrorCode) {
                                    case 111:
                                    case 112:
                                    case 113:
                                        closeSlidingMenu();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        break;
                                }
                            }
                        })
                        .show();
            } catch (Exception e) { }
        }
    }

    /**
     * Parses the profile response. -1 shows error 0 and the not-connected frame, a positive count
     * hides that frame and displays the first record, and a count of 0 changes nothing. A parse
     * exception also shows the not-connected frame.
     */
    private void responseMyInformation(String strResponse) {
        try {
            ArrayList<MemberProfileItemEx> mArrayListItem = new ArrayList<MemberProfileItemEx>();
            int nCount = RioParser.getJsonObject(strResponse, mArrayListItem, new TypeToken<List<MemberProfileItemEx>>() {});
            if(nCount == -1) {
                showAppMessage(0);
                mFrameLayoutNotConnet.setVisibility(View.VISIBLE);
            } else if(nCount > 0) {
                mFrameLayoutNotConnet.setVisibility(View.GONE);
                // The result is decoded in place before it is stored and displayed.
                DecodeUTF8.decodeMemberResult(mArrayListItem.get(0).getResult());
                mMemberProfileResultItemEx = mArrayListItem.get(0).getResult();
                setMyInformation();
            }
        } catch (Exception e) {
            mFrameLayoutNotConnet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // position counts the header as 0, so a tap on the header opens the member's own profile
        // through MENU_MY_PROFILE.
        showNextActivity(position);
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Maps a list position to its screen. Every position except the header then closes the sliding
     * menu, so the menu stays open while the profile is opened from the header.
     */
    private void showNextActivity(int nPosition) {
        switch(nPosition) {
            case MENU_MY_PROFILE:  showMyProfile();                     break;
            case MENU_MY_NEWS_FEED:showActivityNewsList();              break;
            case MENU_MY_PAGE:     showActivityShopMyBuyList();         break;
            case MENU_PHOTO_BOOK:  showActivityPotoBook();              break;
            case MENU_MY_CONTENT:  showActivityBoardListMyContents();   break;
            case MENU_MY_COMMENT:  showActivityBoardListMyComments();   break;
            case MENU_SCRAP:       showActivityScrap();                 break;
            case MENU_MEMO_BOX:    showActivityMemo();                  break;
            case MENU_MY_FRIEND:   showActivityFriend();                break;
            case MENU_MOM:         showActivityAroundMom();             break;
        }
        if(nPosition != MENU_MY_PROFILE) {
            closeSlidingMenu();
        }
    }

    private void showActivityMemo() {
        Intent hIntent = new Intent(getContext(), ActivityMemo.class);
        customStartActivity(hIntent);
    }

    /**
     * Looks up the index of "scrap_list" in the board list and passes it as bo_index. If that name
     * is missing, the intent is sent without the extra.
     */
    private void showActivityScrap() {
        Intent hIntent = new Intent(getContext(), ActivityBoardList.class);
        int nCount = Config.ARRAY.BOARD_LIST.length;
        for(int i=0;i<nCount;i++) {
            if(Config.ARRAY.BOARD_LIST[i].equals("scrap_list")) {
                hIntent.putExtra("bo_index", i);
                break;
            }
        }
        customStartActivity(hIntent);
    }

    private void showActivityAroundMom() {
        Intent hIntent = new Intent(getContext(), ActivityAroundMom.class);
        customStartActivity(hIntent);
    }

    private void showActivityNewsList() {
        customStartActivity(new Intent(getContext(), ActivityNewsFeed.class));
    }

    private void showActivityPotoBook() {
        customStartActivity(new Intent(getContext(), ActivityPhotoBookIntro.class));
        getActivity().overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }

    /**
     * Does nothing until the profile has loaded; it passes the member id and the friend and leave
     * flags to the profile screen.
     */
    private void showMyProfile() {
        if(mMemberProfileResultItemEx == null) {
            return;
        }
        Intent hIntent = new Intent(getContext(), ActivityMemberProfile.class);
        hIntent.putExtra("mb_id", mMemberProfileResultItemEx.getMbId());
        hIntent.putExtra("is_friend", mMemberProfileResultItemEx.isFriend());
        hIntent.putExtra("is_leave", mMemberProfileResultItemEx.isLeave());
        customStartActivity(hIntent);
        getActivity().overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }

    /**
     * Unlike the other entries, this one calls startActivity directly, so the NEW_TASK and
     * CLEAR_TOP flags from customStartActivity are not added.
     */
    private void showActivityShopMyBuyList() {
        Intent hIntent = new Intent(getContext(), ActivityShopping.class);
        hIntent.putExtra("shop_name", "shop_my_page");
        startActivity(hIntent);
        getActivity().overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    }

    /**
     * Switches the sliding menu back to the content view after 100 ms on a new Handler. The menu
     * is checked for null only when the task is scheduled.
     */
    private void closeSlidingMenu() {
        if (ExtraSlidingMenu.getSlidingMenu() != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExtraSlidingMenu.getSlidingMenu().showContent();
                }
            }, 100);
        }
    }

    /**
     * Same lookup as showActivityScrap, for "my_contents_list".
     */
    private void showActivityBoardListMyContents() {
        Intent hIntent = new Intent(getContext(), ActivityBoardList.class);
        int nCount = Config.ARRAY.BOARD_LIST.length;
        for(int i=0;i<nCount;i++) {
            if(Config.ARRAY.BOARD_LIST[i].equals("my_contents_list")) {
                hIntent.putExtra("bo_index", i);
                break;
            }
        }
        customStartActivity(hIntent);
    }

    /**
     * Same lookup as showActivityScrap, for "my_comments_list".
     */
    private void showActivityBoardListMyComments() {
        Intent hIntent = new Intent(getContext(), ActivityBoardList.class);
        int nCount = Config.ARRAY.BOARD_LIST.length;
        for(int i=0;i<nCount;i++) {
            if(Config.ARRAY.BOARD_LIST[i].equals("my_comments_list")) {
                hIntent.putExtra("bo_index", i);
                break;
            }
        }
        customStartActivity(hIntent);
    }

    private void showActivityFriend() {
        Intent hIntent = new Intent(getContext(), ActivityFriend.class);
        customStartActivity(hIntent);
    }

    /**
     * Adds NEW_TASK and CLEAR_TOP before starting, so an existing instance of the target activity
     * is brought forward with the activities above it cleared, rather than another copy being
     * stacked.
     */
    private void customStartActivity(Intent hIntent) {
        hIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(hIntent);
    }

    @Override
    public void onDestroy() {
        // The downloader is cleared, the receiver unregistered and the tick loop stopped. Without
        // removeMessages the handler would keep rescheduling itself every second after the
        // fragment is gone.
        if(mExtraImageDownloaderForProfile != null) {
            mExtraImageDownloaderForProfile.clearCacheAll();
        }
        if(mBroadcastReceiver != null) {
            getContext().unregisterReceiver(mBroadcastReceiver);
        }
        mRollingHandler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The attached activity is kept as hContext for the dialogs and the rolling adapter built
        // later.
        hContext = activity;
    }
}

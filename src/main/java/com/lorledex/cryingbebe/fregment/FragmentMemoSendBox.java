/*
 * Shows the paged list of memos the current user has sent, loading each page from a web API
 * through WebScheduler and appending it to one list that backs ExtraMemoListAdapter. onCreateView
 * builds or reuses the view, registers a receiver for the send-memo broadcast and requests page 1;
 * scrolling to the end requests the next page, and a long press asks to delete a memo through the
 * same API, then reloads from page 1. mPage, mIsTaskRunning and mLockListView are shared by every
 * loading path: mIsTaskRunning keeps only one list request in flight, and mLockListView stops the
 * scroll listener from asking for more until a page arrives. Tapping a row opens the memo form for
 * a result, which either removes that row locally or reloads the list.
 */
package com.lorledex.cryingbebe.fregment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorledex.cryingbebe.ActivityMemberProfile;
import com.lorledex.cryingbebe.ActivityMemoRecvForm;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.adapter.ExtraMemoListAdapter;
import com.lorledex.cryingbebe.module.ExtraStaticBitmapDownloader;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.MemoListItemEx;
import com.lorledex.cryingbebe.scheduler.item.MemoListResultItemEx;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.google.gson.reflect.TypeToken;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;

import java.util.ArrayList;
import java.util.List;

public class FragmentMemoSendBox extends Fragment {
    private final String TAG = FragmentMemoSendBox.class.getSimpleName();
    private final boolean DEBUG = false;

    private View mView;
    private LayoutInflater mLayoutInflater;
    private ViewGroup mViewGroup;

    private ExtraCustomDialog mExtraCustomDialog;
    private ListView mListViewMemoListSendBox;
    private ExtraMemoListAdapter mExtraMemoListAdapter;
    /**
     * The list shared by the adapter and every loader; after initialize it is only cleared,
     * appended to or trimmed in place, so the adapter always sees the same object.
     */
    private ArrayList<MemoListResultItemEx> mArrayMemoListItemEx;
    private RelativeLayout mRelativeLayoutNotList;
    /**
     * mCurrentListViewState holds the last scroll state from onScrollStateChanged and starts at 0
     * (SCROLL_STATE_IDLE), so no next page is requested until the user actually scrolls; mPage is
     * the 1-based page the next request asks for.
     */
    private int mCurrentListViewState, mPage;
    /**
     * When true, onScroll starts no load; it is set when a load is scheduled and when a short page
     * marks the end of the list, and cleared when a page with rows arrives.
     */
    private boolean mLockListView;
    private LayoutInflater mLayoutInflaterFooter;
    private LinearLayout mLinearLayoutFooterLayout;
    private RelativeLayout mRelativeLayoutLoading;
    private ImageView mImageViewFooterImage;
    /**
     * Guards getMemoList so at most one list request is in flight; it is cleared only in that
     * request's onFinish callback.
     */
    private boolean mIsTaskRunning;
    /**
     * Position of the row opened in the memo form, or -1 when none; onActivityResult uses it to
     * drop that row, and the broadcast handler resets it because a reload shifts positions.
     */
    private int mSelectIndex;

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Starts on page 1 with no selection; the view fields stay null until initialize fills them.
     */
    public FragmentMemoSendBox() {
        mView = null;
        mLayoutInflater = null;
        mViewGroup = null;
        mExtraCustomDialog = null;
        mListViewMemoListSendBox = null;
        mExtraMemoListAdapter = null;
        mArrayMemoListItemEx = null;
        mRelativeLayoutNotList = null;
        mPage = 1;
        mLockListView = false;
        mLayoutInflaterFooter = null;
        mLinearLayoutFooterLayout = null;
        mRelativeLayoutLoading = null;
        mImageViewFooterImage = null;
        mIsTaskRunning = false;
        mSelectIndex = -1;
        mBroadcastReceiver = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept because initialize inflates the layout from these two values.
        mLayoutInflater = inflater;
        mViewGroup = container;

        // initialize must run before getMemoList, whose callbacks touch the loading overlay, the
        // footer and the list created here.
        initialize();

        registerBroadcastReceiver();

        getMemoList();

        return mView;
    }

    private void initialize() {

        // mView survives across onCreateView calls, so the layout is inflated only once per
        // fragment instance.
        if (null == mView) {
            mView = mLayoutInflater.inflate(R.layout.fragment_memo_send_box, mViewGroup, false);
        } else {
            // [GUIDE] 중복호출 예외처리 하는 방법
            // - 프레그먼트를 신규로 띄웠을 경우 onCreateView() 매소드가 호출되는데 다른 화면갔다가 돌아오면 뷰 계층이 깨지는 문제가 발생한다.
            //   이러한 문제를 해결하게 위해 기존 뷰를 모풀로지(?) 계층을 파악해서 기존 뷰 계층을 논리적으로 분리시키는 작업을 한다.
            //   즉, 다시 그리지 않도록 뷰 계층을 분리시켰기 때문에 중복생성 및 에러가 발생하지 않는다.
            ViewGroup parentViewGroup = (ViewGroup) mView.getParent();
            if (null != parentViewGroup) {
                parentViewGroup.removeView(mView);
            } // end if
        } // end if

        // ---------------------------------------------------------------------------------------------

        // 다이얼로그 초기화
        mExtraCustomDialog = new ExtraCustomDialog(getContext());

        // 쪽지 목록 초기화
        mArrayMemoListItemEx = new ArrayList<>();
        mPage = 1;
        mExtraMemoListAdapter = new ExtraMemoListAdapter(
                getContext(),
                R.layout.row_memo_list,
                mArrayMemoListItemEx);

        mListViewMemoListSendBox = (ListView) mView.findViewById(R.id.FragmentMemoSendBox_ListView_SendBox);
        mRelativeLayoutNotList = (RelativeLayout) mView.findViewById(R.id.FragmentMemoSendBox_ReleativeLayout_NotList);
        mRelativeLayoutLoading = (RelativeLayout) mView.findViewById(R.id.FragmentMemoSendBox_ReleativeLayout_Loading);

        // ---------------------------------------------------------------------------------------------

        mLayoutInflaterFooter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The reused ListView may already carry its footer, so the count check keeps exactly one
        // loading footer.
        if (0 == mListViewMemoListSendBox.getFooterViewsCount()) {
            mListViewMemoListSendBox.addFooterView(mLayoutInflaterFooter.inflate(R.layout.footer_board_loading, null));
        } // end if
        // Looked up through mView, which reaches the footer view added to the ListView above.
        mLinearLayoutFooterLayout = (LinearLayout) mView.findViewById(R.id.FooterBoardLoading_LinearLayout_FooterLayout);
        mImageViewFooterImage = (ImageView) mView.findViewById(R.id.FooterBoardLoading_ImageView);

        // The footer's loading image is the bitmap held statically by ExtraStaticBitmapDownloader.
        mImageViewFooterImage.setImageBitmap(ExtraStaticBitmapDownloader.getBitmapImage());

        // ---------------------------------------------------------------------------------------------

        mListViewMemoListSendBox.setOnItemLongClickListener(mOnItemLongClickListener);
        // The adapter reports taps on a row's inner view here; those open the member profile
        // rather than the memo form.
        mExtraMemoListAdapter.setOnMemoListListener(mOnMemoListListener);
        mListViewMemoListSendBox.setOnScrollListener(mOnScrollListener);
        mListViewMemoListSendBox.setOnItemClickListener(mOnItemClickListener);
        mListViewMemoListSendBox.setAdapter(mExtraMemoListAdapter);

        // ---------------------------------------------------------------------------------------------

        mRelativeLayoutNotList.setVisibility(View.GONE);
        mRelativeLayoutLoading.setVisibility(View.GONE);

    } // end initialize

    private void registerBroadcastReceiver() {

        // The receiver field outlives onCreateView, so this check registers at most one receiver
        // per instance, matching the single unregister in onDestroy.
        if (null != mBroadcastReceiver) {
            return;
        } // end if

        // ---------------------------------------------------------------------------------------------

        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // On the send-memo broadcast the list restarts at page 1 with no selection; if a
                // request is already running, getMemoList ignores this reload.
                if (intent.getAction().equals("aco.cryingbebe.action.SEND_MEMO")) {

                    mPage = 1;
                    mSelectIndex = -1;
                    getMemoList();

                } // end if
            }
        };

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("aco.cryingbebe.action.SEND_MEMO");
        getContext().registerReceiver(mBroadcastReceiver, iFilter);
    } // end registerBroadcastReceiver

    private void showDeleteMemo(int nPosition) {

        // A 50 ms vibration gives feedback for the long press.
        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(50);

        // ---------------------------------------------------------------------------------------------

        final String strMeID = mArrayMemoListItemEx.get(nPosition).getMeId() + "";

        // A new dialog is built each time, but only when none is showing, so a second long press
        // during a dialog does nothing.
        if (false == mExtraCustomDialog.isShowing()) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(getContext());
                mExtraCustomDialog
                        .setMessageText(R.string.fragment_memo_send_box_remove_moemo_msg)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {

                            @Override
                            public void onPositive() {

                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                // Searches the current list for the captured id; for example, if a
                                // reload moved the memo from index 5 to 3, deleteMemo(3) is
                                // called, and if the memo is gone nothing is deleted.
                                for (int i = 0; i < mArrayMemoListItemEx.size(); i++) {
                                    if (strMeID.equals(mArrayMemoListItemEx.get(i).getMeId() + "")) {
                                        deleteMemo(i);
                                        break;
                                    } // end if
                                } // end for

                            }
                        }).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {

                    @Override
                    public void onNegative() {

                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();

                    }
                });
                // Any exception while building or showing the dialog is swallowed, so the dialog
                // may silently not appear.
                mExtraCustomDialog.show();
            } catch (Exception e) {
            } // end try~catch
        } // end if
    } // end showDeleteMemo

    /**
     * Sends mode memo_delete with the memo's me_id; a successful delete reloads the list from page
     * 1 rather than removing the row locally.
     */
    private void deleteMemo(int nPosition) {

        RioJson rioJson = new RioJson();
        WebScheduler webScheduler = new WebScheduler(getContext());

        String strMeID = mArrayMemoListItemEx.get(nPosition).getMeId() + "";

        rioJson.add(new RioJsonItemEx("mode", "memo_delete"));
        rioJson.add(new RioJsonItemEx("me_id", strMeID));

        webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int statusCode, String response) {

                // Status 100 is the only code treated as success; any other goes to
                // showAppMessage.
                if (100 == statusCode) {

                    mPage = 1;
                    getMemoList();

                } else {

                    showAppMessage(statusCode);

                } // end if
            }

            @Override
            public void onStart() {

                // The loading overlay covers the list for the duration of the delete request.
                mRelativeLayoutLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {

                mRelativeLayoutLoading.setVisibility(View.GONE);
            }

        }); // end webScheduler.setOnWebSchedulerListener

        // runScheduler posts the parameters collected in rioJson and reports back through the
        // listener set above.
        webScheduler.runScheduler("https://www.memoservice.example/api/?", rioJson);

    } // end deleteMemo

    private AdapterView.OnItemLongClickListener mOnItemLongClickListener =
            new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // The footer row's position equals the list size (with 10 memos it sits at
                    // position 10), so the bound check ignores long presses on it.
                    if ((parent == mListViewMemoListSendBox) &&
                            position < mArrayMemoListItemEx.size()) {

                        showDeleteMemo(position);

                        return true;
                    } // end if

                    return false;
                }
            };

    /**
     * Opens the memo form for the chosen row, passing the counterpart's id and the row's fields as
     * extras.
     */
    private void showActivityMemoForm(int nPosition) {

        Intent sIntent = new Intent(getContext(), ActivityMemoRecvForm.class);
        String strMbID = null;

        // The counterpart is the receiver when the logged-in member sent the memo, otherwise the
        // sender.
        if (WebSession.getMbId(getContext()).equals(mArrayMemoListItemEx.get(nPosition).getMeSendMbId())) {
            strMbID = mArrayMemoListItemEx.get(nPosition).getMeRecvMbId();
        } else {
            strMbID = mArrayMemoListItemEx.get(nPosition).getMeSendMbId();
        } // end if

        // Remembered so onActivityResult can drop this row without a reload.
        mSelectIndex = nPosition;

        // ---------------------------------------------------------------------------------------------

        sIntent.putExtra("mb_id", strMbID);
        sIntent.putExtra("me_id", mArrayMemoListItemEx.get(nPosition).getMeId());
        sIntent.putExtra("mb_picture", mArrayMemoListItemEx.get(nPosition).getMbPicture());
        sIntent.putExtra("mb_nick", mArrayMemoListItemEx.get(nPosition).getMbNick());
        sIntent.putExtra("me_memo", mArrayMemoListItemEx.get(nPosition).getMeMemo());
        sIntent.putExtra("is_friend", mArrayMemoListItemEx.get(nPosition).isFriend());
        sIntent.putExtra("me_datetime", mArrayMemoListItemEx.get(nPosition).getMeSendDatetime());
        sIntent.putExtra("is_leave", mArrayMemoListItemEx.get(nPosition).isLeave());
        sIntent.putExtra("me_kind", "send");

        // Request code 21 is the one onActivityResult checks.
        startActivityForResult(sIntent, 21);
        getActivity().overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);

    } // end showActivityMemoForm

    private ExtraMemoListAdapter.OnMemoListListener mOnMemoListListener =
            new ExtraMemoListAdapter.OnMemoListListener() {

                @Override
                public void onClick(View view, int position) {

                    showMemberProfile(position);
                }

                @Override
                public void onTouch(View view, MotionEvent event) {
                }
            };

    private AbsListView.OnScrollListener mOnScrollListener =
            new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // True once the last visible position reaches the total, footer included; for
                    // example, first 5 plus 6 visible against a total of 11 gives 11 >= 11.
                    boolean bIsLoadiong = firstVisibleItem + visibleItemCount >= totalItemCount;
                    View v1stChild = view.getChildAt(0);

                    // Loads only when not locked, at the bottom and while the list is being
                    // touched or flung, not while idle.
                    if ((false == mLockListView) &&
                            bIsLoadiong &&
                            (0 != mCurrentListViewState)) {

                        mLinearLayoutFooterLayout.setVisibility(View.VISIBLE);
                        // Locking before the delayed call stops further onScroll events from
                        // scheduling more loads; the lock stays set until responseMemoList clears
                        // it.
                        mLockListView = true;

                        // 궁즁에 떠있는 footer_board_loading 를 확인하기 위해서 약간의 시간을 준다.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                // Runs 50 ms later so the footer is drawn first; getMemoList still
                                // does nothing if a request is already running.
                                getMemoList();
                            }
                        }, 5 * 10); // end new Handler()

                    } // end if
                } // end onScroll

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Recorded for the non-idle check in onScroll.
                    mCurrentListViewState = scrollState;
                } // end onScrollStateChanged
            }; // end mOnScrollListener

    private AdapterView.OnItemClickListener mOnItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Same footer exclusion as the long-press handler: only real rows open the
                    // form.
                    if ((parent == mListViewMemoListSendBox) && position < mArrayMemoListItemEx.size()) {

                        showActivityMemoForm(position);

                    } // end if
                }
            };

    private void showMemberProfile(int position) {

        // Members who have left get a toast instead of a profile screen.
        if (mArrayMemoListItemEx.get(position).isLeave()) {

            Toast.makeText(getContext(), R.string.activity_member_profile_leave_msg, Toast.LENGTH_SHORT).show();

        } else {

            Intent intent = new Intent(getContext(), ActivityMemberProfile.class);

            // 보내기 또는 받은 사용자 아이디 구하기
            String strMbID = null;
            // Picks the other party the same way as showActivityMemoForm.
            if (WebSession.getMbId(getContext()).equals(mArrayMemoListItemEx.get(position).getMeSendMbId())) {
                strMbID = mArrayMemoListItemEx.get(position).getMeRecvMbId();
            } else {
                strMbID = mArrayMemoListItemEx.get(position).getMeSendMbId();
            } // end if

            intent.putExtra("mb_id", strMbID);
            intent.putExtra("is_friend", mArrayMemoListItemEx.get(position).isFriend());
            intent.putExtra("is_leave", mArrayMemoListItemEx.get(position).isLeave());

            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);

        } // end if
    } // end showMemberProfile

    /**
     * Requests one page of sent memos (mode memo, me_kind send, page mPage); a success hands the
     * body to responseMemoList.
     */
    private void getMemoList() {

        // Calls made while a request runs are dropped, not queued, so a reload asked for at that
        // moment is lost.
        if (false == mIsTaskRunning) {

            mIsTaskRunning = true;

            RioJson rioJson = new RioJson();
            WebScheduler webScheduler = new WebScheduler(getContext());

            String strPage = mPage + "";

            rioJson.add(new RioJsonItemEx("mode", "memo"));
            rioJson.add(new RioJsonItemEx("me_kind", "send"));
            rioJson.add(new RioJsonItemEx("page", strPage));

            webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

                @Override
                public void onSuccess(int statusCode, String response) {

                    if (100 == statusCode) {

                        responseMemoList(response);

                    } else {

                        showAppMessage(statusCode);

                    } // end if
                }

                @Override
                public void onStart() {

                    mRelativeLayoutLoading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {

                    mRelativeLayoutLoading.setVisibility(View.GONE);
                    // Cleared in onFinish so the next scroll, broadcast or delete can start a new
                    // request.
                    mIsTaskRunning = false; // 태스크 종료
                }

            }); // end webScheduler.setOnWebSchedulerListener

            webScheduler.runScheduler("https://www.memoservice.example/api/?", rioJson);

        } // end if

    } // end getMemoList

    /**
     * Shows the SchedulerError text for the code in a dialog with cancelFlag set to false,
     * offering only the confirm button; if a dialog is already showing, this message is dropped.
     */
    private void showAppMessage(final int nErrorCode) {

        final String strMessage = SchedulerError.getError(getContext(), nErrorCode);

        if (false == mExtraCustomDialog.isShowing()) {

            try {
                mExtraCustomDialog = new ExtraCustomDialog(getContext());
                mExtraCustomDialog
                        .setCancelFlag(false)
                        .setMessageText(strMessage)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {

                            @Override
                            public void onPositive() {

                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                // Confirming hides the footer and empties the displayed list, so
                                // after any error the screen shows no rows until the next load.
                                mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
                                mArrayMemoListItemEx.clear();
                                mExtraMemoListAdapter.notifyDataSetChanged();

                                switch (nErrorCode) {
                                    case 111:
                                    case 112:
                                    case 113:

                                        // For codes 111, 112 and 113, confirming ends the app's
                                        // own process.
                                        android.os.Process.killProcess(android.os.Process.myPid());

                                        break;
                                } // end switch
                            }
                        }).show();
            } catch (Exception e) {
            } // end try~catch

        } // end if
    } // end showAppMessage

    /**
     * Parses one page response, appends its rows to the shared list and updates paging, the footer
     * and the empty notice.
     */
    private void responseMemoList(String response) {

        try {

            // Page 1 means a fresh load, so earlier rows are dropped before appending.
            if (mPage == 1) {
                mArrayMemoListItemEx.clear();
                mRelativeLayoutNotList.setVisibility(View.GONE);
            } // end if

            ArrayList<MemoListItemEx> arrayMemoListItemEx = new ArrayList<>();
            int nJsonSize = RioParser.getJsonObject(
                    response,
                    arrayMemoListItemEx,
                    new TypeToken<List<MemoListItemEx>>() {
                    });

            // -1 from the parser is reported as error code 0; the list is not updated.
            if (-1 == nJsonSize) {

                showAppMessage(0);

            } else if (nJsonSize > 0) {

                // Rows are decoded by DecodeUTF8 before they reach the shared list.
                DecodeUTF8.decodeMemoList(arrayMemoListItemEx.get(0).getResult());

                // A parsed response with no rows leaves mPage and the lock unchanged.
                if (arrayMemoListItemEx.get(0).getResult().size() > 0) {

                    mArrayMemoListItemEx.addAll(arrayMemoListItemEx.get(0).getResult());
                    mLockListView = false;

                    // ---------------------------------------------------------------------------------------------

                    int nPageRows = RioPreferences.readInteger(getContext(), "page_rows");

                    // A page shorter than page_rows is the last one; for example, with page_rows
                    // 20 and 7 rows returned the footer hides and the lock stays set, so scrolling
                    // requests nothing more.
                    if (arrayMemoListItemEx.get(0).getResult().size() < nPageRows) {
                        mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
                        mLockListView = true;
                    } // end if

                    // mPage advances only after rows were appended, so the next scroll asks for
                    // the following page.
                    mPage++;

                } // end if

            } else {
                // An empty response on page 1 shows the empty-list notice; on later pages it
                // changes nothing.
                if (mPage == 1) {
                    mArrayMemoListItemEx.clear();
                    mRelativeLayoutNotList.setVisibility(View.VISIBLE);
                } // end if
            } // end if

            // Reached on every path that throws nothing, so the footer is always hidden after a
            // response.
            mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE); // 상단, 하단에 혹시 로딩 화면이 뜬다.

        } catch (Exception e) {
        } // end try~catch

        // Runs even when parsing threw, so the adapter reflects whatever was cleared or appended
        // before the failure.
        mExtraMemoListAdapter.notifyDataSetChanged();

    } // end responseMemoList

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 21 matches the request started in showActivityMemoForm.
        if (requestCode == 21) {

            if (resultCode == 9) {

                // Result code 9 removes the remembered row in place; if the index is -1 or out of
                // range, for example after a broadcast reload, the list is reloaded from page 1
                // instead.
                if (mSelectIndex >= 0 && mSelectIndex < mArrayMemoListItemEx.size()) {

                    mArrayMemoListItemEx.remove(mSelectIndex);
                    mSelectIndex = -1;

                } else {

                    mPage = 1;
                    getMemoList();

                } // end if
            } // end if

            // The adapter is refreshed for any result of this request, not only code 9.
            mExtraMemoListAdapter.notifyDataSetChanged();

        } // end if

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {

        // Undoes the single registration made in registerBroadcastReceiver.
        if (null != mBroadcastReceiver) {
            getContext().unregisterReceiver(mBroadcastReceiver);
        } // end if

        super.onDestroy();
    }
}

/*
 * Shows one rolling banner image taken from a board post item, sizes it to the display width by
 * the image's aspect ratio, and on a tap either opens an in-app screen parsed from the post
 * content or opens the post's first link through a redirect address carrying encrypted session
 * data. The arguments bundle supplies the layout, display width, image view id and social flag;
 * onCreate reads them before onCreateView inflates or reuses the view, sets the image height,
 * starts the download and, for social items, starts a countdown driven by a Handler. The countdown
 * targets a date held in the first attached file's content and sets mIsFinished once that time is
 * reached, after which taps show a dialog instead of navigating. The item must be supplied through
 * create or setItem before the view is built, and onDestroy clears the image cache and stops
 * pending timer ticks.
 */
package com.lorledex.cryingbebe.fregment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorledex.cryingbebe.ActivityBoardList;
import com.lorledex.cryingbebe.ActivityBoardView;
import com.lorledex.cryingbebe.ActivityInfantInformationView;
import com.lorledex.cryingbebe.ActivityNoticeView;
import com.lorledex.cryingbebe.ActivityPhotoBookIntro;
import com.lorledex.cryingbebe.ActivityShoppingItemView;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioEncode;
import com.belvevel.util.RioWidget;

public class FragmentRolling extends Fragment {
    private final String TAG = "FragmentRolling";
    private final boolean DEBUG = false;

    /**
     * Kept across onCreateView calls so the same inflated view is reused instead of being inflated
     * again.
     */
    private View mView = null;
    private LayoutInflater mLayoutInflater = null;
    private ViewGroup mViewGroup = null;
    private ExtraImageDownloader mExtraImageDownloaderForRolling = null;
    private ImageView mImageViewImage = null;
    private TextView mTextViewCountDown = null;
    private TextView mTextViewTimer = null;
    private TextView mTextViewState = null;
    /**
     * Replaced by setItem; create calls setItem right after constructing the fragment.
     */
    private BoardListContentItemEx mRollingItemEx = new BoardListContentItemEx();
    private ExtraCustomDialog mExtraCustomDialog = null;
    private int mDisplayWidth = 0;
    /**
     * Set to true by showTimerCount when the target time has passed or less than a minute remains;
     * from then on, taps show the finished dialog.
     */
    private boolean mIsFinished = false;
    /**
     * Only when true does onCreateView start the countdown.
     */
    private boolean mIsSocial = false;
    /**
     * Layout resource to inflate and the id of the image view inside it, both read from the
     * arguments, so different layouts can place the image under different ids.
     */
    private int mLayout = 0;
    private int mResImage = 0;

    /**
     * The item travels in a field, not in the Bundle; the Bundle must carry the keys that getData
     * reads.
     */
    public static Fragment create(Context context, Bundle data, BoardListContentItemEx rollingItemEx) {
        Fragment fragment = new FragmentRolling();
        fragment.setArguments(data);
        ((FragmentRolling)fragment).setItem(rollingItemEx);
        return fragment;
    }

    /**
     * Missing keys fall back to 0 or false; getArguments is expected to be non-null, which create
     * guarantees by calling setArguments.
     */
    private void getData() {
        mLayout = getArguments().getInt("rolling_layout", 0);
        mDisplayWidth = getArguments().getInt("rolling_display_width", 0);
        mResImage = getArguments().getInt("rolling_res_image", 0);
        mIsSocial = getArguments().getBoolean("rolling_is_social", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so the layout id, image id and width are ready before onCreateView uses
        // them.
        getData();
    }

    @SuppressWarnings("unused")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mViewGroup = container;
        // initialize must come first because setWidgetSize and showRolling both use the image view
        // and downloader it sets up.
        initialize();
        setWidgetSize();
        showRolling();
        if(mIsSocial) runTimerCount();
        return mView;
    }

    private void initialize() {
        mExtraImageDownloaderForRolling = new ExtraImageDownloader(getContext());

        // On the first call the layout is inflated with no parent; on later calls the kept view is
        // detached from its old parent, because a view can have only one parent and Android throws
        // IllegalStateException when a view that still has one is added again.
        if(mView == null) {
            mView = mLayoutInflater.inflate(mLayout, null);
            mExtraCustomDialog = new ExtraCustomDialog(getContext());
        } else {
            ViewGroup p = (ViewGroup)mView.getParent();
            if(p != null) p.removeView(mView);
        }

        mImageViewImage = mView.findViewById(mResImage);
        // Unlike the image, the timer text views are looked up by fixed ids, so any layout used
        // for social items must contain them.
        mTextViewTimer = mView.findViewById(R.id.FragmentSocial_TextView_Timer);
        mTextViewCountDown = mView.findViewById(R.id.FragmentSocial_TextView_CountDown);
        mTextViewState = mView.findViewById(R.id.FragmentSocial_TextView_State);

        mImageViewImage.setOnClickListener(mOnClickListener);

        // Settings are applied before init so the downloader starts with them.
        mExtraImageDownloaderForRolling.setAnimationDuration(350);
        mExtraImageDownloaderForRolling.setImageMode(ExtraImageDownloader.Mode.NORMAL);
        mExtraImageDownloaderForRolling.init();
    }

    private void runTimerCount() {
        // The first tick arrives after 100 ms; every later tick is scheduled by showTimerCount
        // itself.
        mTimerHandler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Handles only what == 0; removing any other pending tick before redrawing keeps a single
     * countdown chain running.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (msg) {
                if(msg.what == 0) {
                    mTimerHandler.removeMessages(0);
                    showTimerCount();
                }
            }
        }
    };

    @SuppressLint("SetTextI18n")
    private void showTimerCount() {
        try { if(mRollingItemEx == null) return; } catch (Exception e) { return; }

        long timer;
        try {
            // A countdown is shown only for items that lead somewhere: content naming
            // ActivityCryingbebeLink or a non-empty first link. Any other item shows the schedule
            // text and stops the chain.
            if(mRollingItemEx.getWrContent() != null && mRollingItemEx.getWrContent().matches(".*ActivityCryingbebeLink.*")) {
            } else if(mRollingItemEx.getWrLink() != null && mRollingItemEx.getWrLink().size() > 0 && mRollingItemEx.getWrLink().get(0) != null && !"".equals(mRollingItemEx.getWrLink().get(0))) {
            } else {
                mTextViewCountDown.setVisibility(View.GONE);
                mTextViewTimer.setVisibility(View.GONE);
                mTextViewState.setVisibility(View.VISIBLE);
                mTextViewState.setText(R.string.social_event_schedule);
                return;
            }
            // The target date is the content of the first attached file. If there is no file,
            // get(0) throws, the catch returns, and the views stay as they are with no further
            // tick.
            String date = mRollingItemEx.getWrFile().get(0).getBfContent();
            if(date == null) {
                mTextViewCountDown.setVisibility(View.GONE);
                mTextViewTimer.setVisibility(View.GONE);
                mTextViewState.setVisibility(View.VISIBLE);
                mTextViewState.setText(R.string.social_event);
                return;
            }
            // Separators are stripped so that a value in the form "YYYY-MM-DD HH:MM:SS" becomes
            // the 14-digit "YYYYMMDDHHMMSS".
            date = date.replace("-", "");
            date = date.replace(":", "");
            date = date.replace(" ", "");
            date = date.replace("\t", "");
            // Fields are cut at fixed positions, and parts beyond a shorter string stay 0. The
            // month is passed to getMilliSecond reduced by one.
            int year = 0, month = 0, day = 0, hour = 0, minute = 0, second = 0;
            if(date.length() > 4) year = Integer.parseInt(date.substring(0, 4));
            month = (date.length() > 6 ? Integer.parseInt(date.substring(4, 6)) : 0) - 1;
            if(date.length() >= 8) day = Integer.parseInt(date.substring(6, 8));
            if(date.length() >= 10) hour = Integer.parseInt(date.substring(8, 10));
            if(date.length() >= 12) minute = Integer.parseInt(date.substring(10, 12));
            if(date.length() >= 14) second = Integer.parseInt(date.substring(12, 14));
            long goal = ExtraUtilCalendar.getMilliSecond(year, month, day, hour, minute, second);
            long current = ExtraUtilCalendar.getCurrentMilliSeconde();
            // Milliseconds left until the target; zero or less marks the event finished and ends
            // the chain without rescheduling.
            timer = goal - current;
            if(timer <= 0) {
                mTextViewCountDown.setVisibility(View.GONE);
                mTextViewTimer.setVisibility(View.GONE);
                mTextViewState.setVisibility(View.VISIBLE);
                mTextViewState.setText(R.string.social_event_finished);
                mIsFinished = true;
                return;
            }
        } catch (Exception e) {
            return;
        }

        // Splits the remaining time into whole days, hours and minutes and drops the seconds. For
        // example, 90,061,000 ms gives 1 day (86,400,000), a remainder of 3,661,000 gives 1 hour,
        // and the remaining 61,000 gives 1 minute.
        double timer_double = timer; int day, hour, minute;
        try {
            day = (int)Math.floor(timer_double / (24 * 60 * 60 * 1000));
            timer = timer % (24 * 60 * 60 * 1000);
            timer_double = timer;
            hour = (int)Math.floor(timer_double / (60 * 60 * 1000));
            timer = timer % (60 * 60 * 1000);
            timer_double = timer;
            minute = (int)Math.floor(timer_double / (60 * 1000));
            timer = timer % (60 * 1000);
        } catch (Exception e) { return; }

        try {
            String timer_string = "";
            // A day part appears when days > 0, an hour part when hours or days > 0, and a minute
            // part when minutes or hours > 0. So 1 day 0 hours 5 minutes shows all three parts,
            // while 1 day 0 hours 0 minutes shows no minute part.
            if(day > 0) timer_string += Math.abs(day) + getContext().getString(R.string.calendar_day) + " ";
            if(hour > 0 || day > 0) timer_string += Math.abs(hour) + getContext().getString(R.string.calendar_hour_af) + " ";
            if(minute > 0 || hour > 0) timer_string += Math.abs(minute) + getContext().getString(R.string.calendar_min) + " ";
            // Under one minute left counts as finished even though timer is still positive.
            if(day == 0 && hour == 0 && minute == 0) {
                mTextViewCountDown.setVisibility(View.GONE);
                mTextViewTimer.setVisibility(View.GONE);
                mTextViewState.setVisibility(View.VISIBLE);
                mTextViewState.setText(R.string.social_event_finished);
                mIsFinished = true;
            } else {
                mTextViewTimer.setText(timer_string);
                mTextViewState.setVisibility(View.GONE);
                // The next tick is scheduled only in this branch, so the chain ends once the event
                // is finished.
                mTimerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports a link click to the server with mode activity_link_count plus the board and post
     * ids; the listener ignores every callback, so the outcome never affects navigation.
     */
    private void activityLinkCount(String bo_table, String wr_id) {
        RioJson mjson = new RioJson();
        WebScheduler mWebScheduler = new WebScheduler(getContext());
        mjson.add(new RioJsonItemEx("mode", "activity_link_count"));
        mjson.add(new RioJsonItemEx("bo_table", bo_table));
        mjson.add(new RioJsonItemEx("wr_id", wr_id));
        mWebScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
            @Override public void onStart() { }
            @Override public void onSuccess(int requestCode, String response) { }
            @Override public void onFinish() { }
        });
        mWebScheduler.runScheduler("https://www.nursery-app.example/api/?", mjson);
    }

    /**
     * Parses the content into a target. "bo_table:abc, wr_id:12" opens a single post through
     * showActivityBoardView; "bo_table:abc" with an optional ", view_date:X" opens the board list
     * instead.
     */
    private void moveActivityPage() {
        if(!mIsFinished) {
            // content is "bo_table:..., wr_id:..." or "bo_table:...[, view_date:...]"
            String content = mRollingItemEx.getWrContent();
            int boTablePosition = 0;
            int wrIdPosition = 0;
            int viewDatePosition = 0;

            // The offsets that follow are key lengths: 9 for "bo_table:", 12 for ", view_date:"
            // and 6 for "wr_id:".
            int bo_table_start = content.indexOf("bo_table:", boTablePosition);
            int wr_id_start = content.indexOf(", wr_id:", wrIdPosition);
            if(wr_id_start == -1) {
                int view_date_start = content.indexOf(", view_date:", boTablePosition);
                int bo_table_end = (view_date_start == -1) ? content.length() : view_date_start;

                String bo_table = content.substring(bo_table_start + 9, bo_table_end).replace(" ", "");
                int view_date_point = (view_date_start == -1) ? -1 : view_date_start + 12;
                int end = content.length();
                String view_date = null;
                Intent intent = new Intent(getContext(), ActivityBoardList.class);
                // bo_index is the position of the parsed name in Config.ARRAY.BOARD_LIST; when no
                // entry matches, the extra is left out.
                for(int index = 0; index < Config.ARRAY.BOARD_LIST.length; index++) {
                    if(Config.ARRAY.BOARD_LIST[index].equals(bo_table)) {
                        intent.putExtra("bo_index", index);
                        break;
                    }
                }
                if(view_date_point != -1) {
                    view_date = content.substring(view_date_point, end).replace(" ", "");
                    intent.putExtra("view_date", view_date);
                }
                // The click is counted against the rolling item's own board and id, not the target
                // parsed from the content.
                activityLinkCount(mRollingItemEx.getBoTable(), mRollingItemEx.getWrId() + "");
                startActivity(intent);
                return;
            }

            String bo_table = content.substring(bo_table_start + 9, wr_id_start).replace(" ", "");
            // Searched again without the leading comma so that adding 6 skips exactly "wr_id:".
            wr_id_start = content.indexOf("wr_id:", wrIdPosition);
            String wr_id = content.substring(wr_id_start + 6, content.length()).replace(" ", "");

            activityLinkCount(mRollingItemEx.getBoTable(), mRollingItemEx.getWrId() + "");
            showActivityBoardView(bo_table, wr_id);
        } else {
            // At most one dialog shows at a time; a new dialog is built for each tap while none is
            // showing.
            if(!mExtraCustomDialog.isShowing()) {
                try {
                    mExtraCustomDialog = new ExtraCustomDialog(getContext());
                    mExtraCustomDialog.setCancelFlag(false)
                            .setTitleText(R.string.app_name)
                            .setMessageText(R.string.social_finished)
                            .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositive() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                }
                            }).show();
                } catch (Exception e) { }
            }
        }
    };

    /**
     * Acts only when the first link is non-empty. The link is URL-encoded as the url parameter,
     * and the encrypted member id and auth key are appended after it; ACTION_VIEW lets the system
     * choose the app that opens it.
     */
    private void moveWebPage() {
        if(mRollingItemEx.getWrLink() != null && mRollingItemEx.getWrLink().size() > 0 && mRollingItemEx.getWrLink().get(0) != null && !"".equals(mRollingItemEx.getWrLink().get(0))) {
            if(!mIsFinished) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                RioJson json = new RioJson();

                String member = WebSession.getMbId(getContext());
                String security_key = WebSession.getMbAuthKey(getContext());
                json.add(new RioJsonItemEx("mb_id", member));
                json.add(new RioJsonItemEx("mb_auth_key", security_key));

                String data = WebScheduler.encrypt(json);
                intent.setData(Uri.parse("https://www.nursery-app.example/redirect/?url=" + RioEncode.encode(mRollingItemEx.getWrLink().get(0), "UTF-8") + "&" + data));
                startActivity(intent);
            } else {
                if(!mExtraCustomDialog.isShowing()) {
                    try {
                        mExtraCustomDialog = new ExtraCustomDialog(getContext());
                        mExtraCustomDialog.setCancelFlag(false)
                                .setTitleText(R.string.app_name)
                                .setMessageText(R.string.social_finished)
                                .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositive() {
                                        mExtraCustomDialog.dismiss();
                                        mExtraCustomDialog.cancel();
                                    }
                                }).show();
                    } catch (Exception e) { }
                }
            }
        }
    };

    /**
     * Maps a board name to the screen that shows it. The shop boards also pass a shop address
     * built with wr_id as the item id, and the photobook boards pass a photobook type. Every
     * target receives bo_table and wr_id as an int, so a non-numeric wr_id throws
     * NumberFormatException here.
     */
    private void showActivityBoardView(String bo_table, String wr_id) {
        Intent intent;
        if ("notice".equals(bo_table)) {
            intent = new Intent(getContext(), ActivityNoticeView.class);
        } else if ("lactating".equals(bo_table) || "pregnant".equals(bo_table) || "expo".equals(bo_table) || "column".equals(bo_table)) {
            intent = new Intent(getContext(), ActivityInfantInformationView.class);
        } else if ("shop_best_list".equals(bo_table)) {
            intent = new Intent(getContext(), ActivityShoppingItemView.class);
            intent.putExtra("shop_url", "https://www.nursery-app.example/app_shop/best_view.php?it_id=" + wr_id);
        } else if ("shop_new_list".equals(bo_table)) {
            intent = new Intent(getContext(), ActivityShoppingItemView.class);
            intent.putExtra("shop_url", "https://www.nursery-app.example/app_shop/new_view.php?it_id=" + wr_id);
        } else if ("photobook_intro".equals(bo_table)) {
            intent = new Intent(getContext(), ActivityPhotoBookIntro.class);
            intent.putExtra("photobook_type", "normal_photobook");
        } else if ("storyphotobook_intro".equals(bo_table)) {
            intent = new Intent(getContext(), ActivityPhotoBookIntro.class);
            intent.putExtra("photobook_type", "story_photobook");
        } else {
            intent = new Intent(getContext(), ActivityBoardView.class);
        }
        intent.putExtra("bo_table", bo_table);
        intent.putExtra("wr_id", Integer.parseInt(wr_id));
        customStartActivity(intent);
        // The slide-in animation is applied right after the target activity is started.
        getActivity().overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
    };

    private void customStartActivity(Intent intent) {
        // CLEAR_TOP brings an existing instance of the target activity forward and finishes the
        // activities above it instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void closeSlidingMenu() {
        if(ExtraSlidingMenu.getSlidingMenu() != null) {
            // Closing is delayed by 100 ms and posted on the looper of the calling thread, which
            // is the UI thread when called from the click listener.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExtraSlidingMenu.getSlidingMenu().showContent();
                }
            }, 100);
        }
    };

    @SuppressWarnings("unused")
    private void showRolling() {
        try {
            // Downloads only when the first file has a non-empty name; the address is the file's
            // base URL, a slash and the file name. Exceptions are swallowed, so a failed lookup
            // leaves the image view empty.
            if (mRollingItemEx.getWrFile().size() > 0 && mRollingItemEx.getWrFile().get(0).getBfFile() != null && !"".equals(mRollingItemEx.getWrFile().get(0).getBfFile())) {
                try {
                    String url = mRollingItemEx.getWrFile().get(0).getBfUrl() + "/" + mRollingItemEx.getWrFile().get(0).getBfFile();
                    mExtraImageDownloaderForRolling.downloadToDisplayImage(url, mImageViewImage);
                } catch (Exception e) { }
            }
        } catch (Exception e) { }
    }

    public void setItem(BoardListContentItemEx item) {
        this.mRollingItemEx = item;
    }

    /**
     * Taps on the banner go in-app, closing the sliding menu, when the content names
     * ActivityCryingbebeLink, and to the web otherwise.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @SuppressWarnings("unused")
        @Override
        public void onClick(View v) {
            if (v == mImageViewImage) {
                if(mRollingItemEx.getWrContent() != null && mRollingItemEx.getWrContent().matches(".*ActivityCryingbebeLink.*")) {
                    moveActivityPage();
                    closeSlidingMenu();
                } else {
                    moveWebPage();
                }
            }
        }
    };

    private void setWidgetSize() {
        try {
            if (mRollingItemEx.getWrFile().size() > 0 && mRollingItemEx.getWrFile().get(0).getBfFile() != null && !"".equals(mRollingItemEx.getWrFile().get(0).getBfFile())) {
                int width = mDisplayWidth;
                // Height keeps the image's aspect ratio at the display width using integer math;
                // for example, a 600×300 image on a 1080 display gives 300 × 1080 / 600 = 540. A
                // zero stored width throws ArithmeticException, which is caught, leaving the
                // height unchanged.
                int height = mRollingItemEx.getWrFile().get(0).getBfHeight() * width / mRollingItemEx.getWrFile().get(0).getBfWidth();
                RioWidget.setHeight(mImageViewImage, height);
            }
        } catch (Exception e) { }
    }

    @Override
    public void onDestroy() {
        // Clears the downloader's cache and cancels the pending tick so the handler does not keep
        // calling into a destroyed fragment.
        if(mExtraImageDownloaderForRolling != null) mExtraImageDownloaderForRolling.clearCacheAll();
        mTimerHandler.removeMessages(0);
        super.onDestroy();
    }
}

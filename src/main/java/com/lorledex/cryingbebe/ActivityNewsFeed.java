/*
 * Shows a paged news feed list that is first filled from a JSON cache file in internal storage and
 * then refreshed from the server page by page as the user scrolls. One content list inside
 * mNewsFeedItemEx backs the adapter. Server responses, the cache and a local broadcast all change
 * that list in place and then notify the adapter. mPage, mLockListView and mIsTaskRunning together
 * control paging, and a tap marks matching entries read, updates the unread count and badge, and
 * routes to a board screen, an in-app linked screen or an external redirect.
 */
package com.lorledex.cryingbebe;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.adapter.ExtraNewsFeedAdapter;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.module.ExtraStaticBitmapDownloader;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.NewsFeedContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.NewsFeedItemEx;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioBadge;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioEncode;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;

import java.util.ArrayList;
import java.util.List;

public class ActivityNewsFeed extends FragmentActivity {
	private final String TAG = "ActivityNewsList";
	private final boolean DEBUG = false;

	/**
	 * Holds this activity. It is used as the context for preferences, the badge and intents built
	 * inside listeners.
	 */
	private Context hContext = this;

	private ExtraCustomDialog mExtraCustomDialog = null;

	private ListView mListViewNewsFeed = null;
	private ExtraNewsFeedAdapter mExtraNewsFeedAdapter = null;

	/**
	 * The adapter is built from the list returned by getResult().getContent(). The code only
	 * changes that list in place (clear, addAll, add) before calling notifyDataSetChanged.
	 */
	private NewsFeedItemEx mNewsFeedItemEx = null;

	private RelativeLayout mRelativeLayoutNotList = null;

	/**
	 * Next page to request. It starts at 1 and advances only after a non-empty page arrives. A
	 * page-1 response replaces the list and rewrites the cache, while later pages append.
	 */
	private int mPage = 1;
	/**
	 * When true, the scroll listener requests no more pages. It is set when a request is queued,
	 * cleared when a non-empty page arrives, and set again when a page is shorter than page_rows.
	 */
	private boolean mLockListView = false;

	/**
	 * Last state reported by onScrollStateChanged. Loads fire only while this is not idle, so
	 * onScroll calls made during layout do not start a request.
	 */
	private int mCurrentListViewState;
	private LayoutInflater mLayoutInflater = null;
	private LinearLayout mLinearLayoutFooterLayout = null;
	private ImageView mImageViewFooterImage = null;

	/**
	 * True from the start of a news_feed request until onFinish, so overlapping page requests are
	 * dropped.
	 */
	private boolean mIsTaskRunning = false;
	/**
	 * Makes the first window focus load the cache and request page 1 exactly once.
	 */
	private boolean mIsFirst = true;

	private SlidingMenu mSlidingMenu = null;
	private ExtraActionButton mActionButton = null;

	private RioFileIO mRioFileIO = null;
	private BroadcastReceiver mBroadcastReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passes null instead of savedInstanceState, so no framework state is restored and the
		// list is rebuilt from the cache and the server.
		super.onCreate(null);
		setContentView(R.layout.activity_news_feed);
		setScreenOrientationPortrait();

		// Order matters here. initialize creates the list object and adapter used by the receiver,
		// and createQuickMenu needs the button made by createActionButton.
		initialize();
		registerBroadcastReceiver();
		createActionButton();
		createQuickMenu();
	}

	/* 1. 스크린을 고정시킨다. */
	private void setScreenOrientationPortrait() {
		// An IllegalStateException from the orientation request is swallowed, so creation
		// continues with whatever orientation the platform allows.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {
		}
	}

	/* 2. 초기화 작업. */
	private void initialize() {
		mExtraCustomDialog = new ExtraCustomDialog(this);
		mNewsFeedItemEx = new NewsFeedItemEx();
		mRioFileIO = new RioFileIO(this);

		mExtraNewsFeedAdapter = new ExtraNewsFeedAdapter(this, R.layout.row_news_feed, mNewsFeedItemEx.getResult().getContent());

		mListViewNewsFeed = (ListView) findViewById(R.id.ActivityNews_ListView_NewsFeed);
		mRelativeLayoutNotList = (RelativeLayout) findViewById(R.id.ActivityNews_ReleativeLayout_NotList);

		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The loading footer is added before setAdapter, which older ListView versions require for
		// footers to appear.
		mListViewNewsFeed.addFooterView(mLayoutInflater.inflate(R.layout.footer_board_loading, null));
		mLinearLayoutFooterLayout = (LinearLayout) findViewById(R.id.FooterBoardLoading_LinearLayout_FooterLayout);
		mImageViewFooterImage = (ImageView) findViewById(R.id.FooterBoardLoading_ImageView);
		mImageViewFooterImage.setImageBitmap(ExtraStaticBitmapDownloader.getBitmapImage());

		mExtraNewsFeedAdapter.setOnNewsFeedListener(mOnNewsFeedListener);
		mListViewNewsFeed.setOnScrollListener(mOnScrollListener);
		mListViewNewsFeed.setOnItemClickListener(mOnItemClickListener);
		mListViewNewsFeed.setAdapter(mExtraNewsFeedAdapter);

		// Both the empty-list panel and the loading footer start hidden until a response or a
		// scroll decides otherwise.
		mRelativeLayoutNotList.setVisibility(View.GONE);
		mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
	}

	/* 3. action button 생성. */
	private void createActionButton() {
		// The button is a square, 45dp per side, converted to pixels.
		int nButtonWidth = (int) RioDisplay.convertDpToPixel(this, 45);
		int nButtonHeight = nButtonWidth;

		mActionButton = new ExtraActionButton(this);
		mActionButton.setActivity(this);
		mActionButton.setButtionImageResource(R.drawable.btn_action);
		mActionButton.setButtonWidth(nButtonWidth);
		mActionButton.setButtonHeight(nButtonHeight);
		mActionButton.initialize();
	}

	/* 4. quick menu 생성. */
	private void createQuickMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mActionButton.setSlidingMenu(mSlidingMenu);

		// The thresholds are worked out in dp. For a 360dp-wide screen, the touch margin is 360 /
		// 1.5 = 240dp and the behind offset is 360 - 220 = 140dp of content left visible, so the
		// open menu is 220dp wide.
		final int nMaxThreshold = RioDisplay.getDisplayWidth(this);
		float fMaxThreshold = RioDisplay.convertPixelToDp(this, nMaxThreshold);
		float fMiddleThreshold = fMaxThreshold / 1.5f;
		float fCompositeMargin = fMaxThreshold - 220f;

		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(this, 15));
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// fMiddleThreshold is truncated to an int before the dp-to-pixel conversion.
		mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(this, (int) fMiddleThreshold));
		mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(this, (int) fCompositeMargin));
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
		mSlidingMenu.setOnClosedListener(mOnClosedListener);
		mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open quick menu and only leaves the activity when the menu is
		// already closed.
		if (mSlidingMenu.isMenuShowing() == true) {
			mSlidingMenu.showContent(true);
			return;
		}
		super.onBackPressed();
	}

	/* 5. window가 focus 되었을 때. */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// window focus
		if (hasFocus == true && mIsFirst == true) {
			// The first focus gain loads the cache and then requests page 1. Later focus changes
			// do nothing here.
			getNewsFeedListCache();
			mIsFirst = false;
		}

		super.onWindowFocusChanged(hasFocus);
	}

	/* 6. activity link count. redirect하기 전에 count update. */
	private void activityLinkCount(String bo_table, String wr_id) {
		RioJson sRioJson = new RioJson();
		WebScheduler sWebScheduler = new WebScheduler(this);

		sRioJson.add(new RioJsonItemEx("mode", "activity_link_count"));
		sRioJson.add(new RioJsonItemEx("bo_table", bo_table));
		sRioJson.add(new RioJsonItemEx("wr_id", wr_id));

		sWebScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int nStatus, String sResponse) {

			}

			@Override
			public void onFinish() {
			}
		});
		sWebScheduler.runScheduler("https://www.service-host.example/api/?", sRioJson);
	}

	/* 7. notification clear. */
	private void clearNotification(String sBoTable, int nWrId) {
		// The notification is cancelled only if the stored table and id match the tapped item. The
		// same number is used in both preference keys and as the notification id.
		String sTempBoTable = RioPreferences.readString(this, "noty_bo_table_" + 4645);
		int nTempWrId = RioPreferences.readInteger(this, "noty_wr_id_" + 4645);

		if (sBoTable != null && sBoTable.equals(sTempBoTable) == true && nWrId == nTempWrId) {
			RioPreferences.remove(this, "noty_bo_table_" + 4645);
			RioPreferences.remove(this, "noty_wr_id_" + 4645);

			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(4645);
		}
	}

	/* 8. 글을 표시하는 activity를 display할 때. */
	private void showActivityBoardView(int nPosition) {
		Intent sIntent = null;

		// Routing by bo_table: notice goes to the notice view, the four info boards go to the
		// infant information view, and everything else goes to the generic board view.
		if ("notice".equals(mNewsFeedItemEx.getResult().getContent().get(nPosition).getBoTable()) == true) {
			sIntent = new Intent(this, ActivityNoticeView.class);
		}
		// 임신출산 및 육아 정보 모음.
		else if ("lactating".equals(mNewsFeedItemEx.getResult().getContent().get(nPosition).getBoTable()) == true || "pregnant".equals(mNewsFeedItemEx.getResult().getContent().get(nPosition).getBoTable()) == true
				|| "expo".equals(mNewsFeedItemEx.getResult().getContent().get(nPosition).getBoTable()) == true || "column".equals(mNewsFeedItemEx.getResult().getContent().get(nPosition).getBoTable()) == true) {
			sIntent = new Intent(this, ActivityInfantInformationView.class);
		} else {
			sIntent = new Intent(this, ActivityBoardView.class);
		}

		sIntent.putExtra("bo_table", mNewsFeedItemEx.getResult().getContent().get(nPosition).getBoTable());
		sIntent.putExtra("bo_name", mNewsFeedItemEx.getResult().getContent().get(nPosition).getBoTable());
		// wr_id must be a decimal string, because Integer.parseInt throws on anything else and
		// nothing here catches it.
		sIntent.putExtra("wr_id", Integer.parseInt(mNewsFeedItemEx.getResult().getContent().get(nPosition).getWrId()));
		sIntent.putExtra("mb_nick", mNewsFeedItemEx.getResult().getContent().get(nPosition).getWrNick());
		sIntent.putExtra("wr_content", mNewsFeedItemEx.getResult().getContent().get(nPosition).getWrContent());
		sIntent.putExtra("wr_subject", mNewsFeedItemEx.getResult().getContent().get(nPosition).getWrSubject());
		sIntent.putExtra("wr_datetime", mNewsFeedItemEx.getResult().getContent().get(nPosition).getWrDatetime());
		sIntent.putExtra("ca_name", mNewsFeedItemEx.getResult().getContent().get(nPosition).getCaName());
		sIntent.putExtra("wr_option", mNewsFeedItemEx.getResult().getContent().get(nPosition).getWrOption());

		// Request code 15 makes onActivityResult redraw the list when the post screen returns.
		startActivityForResult(sIntent, 15);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}

	/* 9. Profile image zoom activity. */
	private void showActivityImageZoomForProfile(int nPosition) {
		String sMbPicture = mNewsFeedItemEx.getResult().getContent().get(nPosition).getMbPicture();

		// Only a non-null, non-empty picture name opens the zoom screen, so taps on items without
		// a profile picture do nothing.
		if (sMbPicture != null && "".equals(sMbPicture) == false) {
			/* profile */
			Intent sIntent = new Intent(this, ActivityImageZoom.class);
			sIntent.putExtra("image_file", "https://www.service-host.example/data/profile/" + sMbPicture);
			sIntent.putExtra("zoom_mode", 0);

			startActivity(sIntent);
			overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
		}
	}

	/* 10. 서버와 통신하여 news feed list 작업. */
	private void getNewsFeedList() {
		// already running request
		if (mIsTaskRunning == false) {
			mIsTaskRunning = true;
			RioJson sRioJson = new RioJson();
			WebScheduler sWebScheduler = new WebScheduler(this);

			String sPage = "" + mPage;

			sRioJson.add(new RioJsonItemEx("mode", "news_feed"));
			sRioJson.add(new RioJsonItemEx("page", sPage));

			sWebScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(int nStatus, String sResponse) {
					// Status 100 is treated as success and parsed. Any other status is shown as an
					// error dialog.
					if (nStatus == 100) {
						// news feed success
						responseNewsFeed(sResponse);
					} else {
						// error exhibition
						showAppMessage(nStatus);
					}
				}

				@Override
				public void onFinish() {
					// Clears the in-flight flag whether the call succeeded or not.
					mIsTaskRunning = false;
				}
			});
			sWebScheduler.runScheduler("https://www.service-host.example/api/?", sRioJson);
		}

		mExtraNewsFeedAdapter.notifyDataSetChanged();
	}

	/* 11. 서버와 통신할 때, error가 발생하였을 경우 처리. */
	private void showAppMessage(final int nErrorCode) {
		String sMessage = SchedulerError.getError(this, nErrorCode);

		// Only one error dialog is shown at a time. A new dialog object replaces the field, so the
		// positive button dismisses that instance.
		if (mExtraCustomDialog.isShowing() == false) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setCancelFlag(false).setMessageText(sMessage).setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
					@Override
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();

						// Codes 111 to 113 end the app by sending the task back, finishing and
						// killing the process. Other codes only close the dialog.
						switch (nErrorCode) {
						case 111:
						case 112:
						case 113:
							ActivityNewsFeed.this.moveTaskToBack(true);
							ActivityNewsFeed.this.finish();
							android.os.Process.killProcess(android.os.Process.myPid()); // app end
							break;
						}
					}
				}).show();
			} catch (Exception sException) {
			}
		}
	}

	/* 12. news response. */
	private void responseNewsFeed(String sResponse) {
		try {
			ArrayList<NewsFeedItemEx> sResultList = new ArrayList<NewsFeedItemEx>();
			// The returned count picks the branch. A value of -1 is treated as a parse failure and
			// shown as error 0, a positive value as data, and anything else as an empty result.
			int nLength = RioParser.getJsonObject(sResponse, sResultList, new TypeToken<List<NewsFeedItemEx>>() {
			});

			// json pasing error
			if (nLength == -1) {
				showAppMessage(0);
			} else if (nLength > 0) {
				DecodeUTF8.decodeNewsResult(sResultList.get(0));

				// The unread count is taken from every parsed response, even an empty page, and
				// the badge is recomputed from it.
				mNewsFeedItemEx.getResult().setNfCount(sResultList.get(0).getResult().getNfCount());
				allCountReset_send(mNewsFeedItemEx.getResult().getNfCount());

				if (sResultList.get(0).getResult().getContent().size() > 0) {
					// Page 1 acts as a refresh. It drops what the cache or earlier pages put in
					// the list before appending.
					if (mPage == 1) {
						mNewsFeedItemEx.getResult().getContent().clear();
						mRelativeLayoutNotList.setVisibility(View.GONE);
					}

					// append
					mNewsFeedItemEx.getResult().getContent().addAll(sResultList.get(0).getResult().getContent());

					// page lock
					mLockListView = false;

					// infinity call
					int nPageRows = RioPreferences.readInteger(this, "page_rows");

					// A page shorter than page_rows marks the end. For example, with page_rows 20
					// and 12 rows returned, the footer hides and the lock stays true, so scrolling
					// no longer loads more.
					if (sResultList.get(0).getResult().getContent().size() < nPageRows) {
						mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
						mLockListView = true;
					}

					if (mPage == 1) {
						// file write
						setNewsFeedListCache(sResponse);
					}
					mPage++;
				} else if (mPage == 1) {
					mNewsFeedItemEx.getResult().getContent().clear();
					mRelativeLayoutNotList.setVisibility(View.VISIBLE);
					// An empty first page shows the empty panel and blanks the cache, so the next
					// start shows no stale items.
					setNewsFeedListCache("");
				}

				mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
			} else {
				mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
				if (mPage == 1) {
					mNewsFeedItemEx.getResult().getContent().clear();
					setNewsFeedListCache("");
				}
			}
		} catch (Exception sException) {
		}
		// Any exception while parsing or applying the response is dropped, and the adapter is
		// still refreshed.
		mExtraNewsFeedAdapter.notifyDataSetChanged();
	}

	/* 13. storage에 저장되어있는 news feed list를 가져온다. */
	private void getNewsFeedListCache() {
		// A missing or empty cache skips straight to the server request.
		String sNewsJson = mRioFileIO.readInternalFile("news_feed_board_json.cbb");

		if (sNewsJson != null && "".equals(sNewsJson) == false) {
			ArrayList<NewsFeedItemEx> sNewsJsonItem = new ArrayList<NewsFeedItemEx>();
			int nLength = RioParser.getJsonObject(sNewsJson, sNewsJsonItem, new TypeToken<List<NewsFeedItemEx>>() {
			});

			if (nLength > 0) {
				DecodeUTF8.decodeNewsResult(sNewsJsonItem.get(0));

				if (sNewsJsonItem.get(0).getResult().getContent().size() > 0) {
					// append
					mNewsFeedItemEx.getResult().getContent().addAll(sNewsJsonItem.get(0).getResult().getContent());

					mExtraNewsFeedAdapter.notifyDataSetChanged();
				}

			} else {
				// An unreadable cache empties the list before the request.
				mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
				mNewsFeedItemEx.getResult().getContent().clear();
			}
		}

		// The server is queried after every cache attempt. mPage is still 1 at this point on first
		// focus.
		getNewsFeedList();
	}

	/* 14. storage에 news feed list를 저장한다. */
	private void setNewsFeedListCache(String sResponse) {
		mRioFileIO.writeInternalFile(sResponse, "news_feed_board_json.cbb");
	}

	@Override
	protected void onDestroy() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();

		super.onDestroy();
	}

	/* 15. activity 결과 callback. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 15 (board view) and 24 (linked screens) redraw the list so read marks made
		// on tap show up.
		if (requestCode == 15 || requestCode == 24) {
			mExtraNewsFeedAdapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/* 16. broadcast 수신기 등록. */
	private void registerBroadcastReceiver() {
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A NEWS_FEED broadcast inserts an unread item at the top and raises the unread
				// count by one. This path does not call allCountReset_send, so the badge is not
				// recomputed here.
				if (intent.getAction().equals("aco.cryingbebe.action.NEWS_FEED")) {
					NewsFeedContentItemEx sNewsFeedContentItemEx = new NewsFeedContentItemEx();
					sNewsFeedContentItemEx.setBoTable(intent.getStringExtra("bo_table"));
					sNewsFeedContentItemEx.setWrId(intent.getStringExtra("wr_id"));
					sNewsFeedContentItemEx.setMsDateTime(intent.getStringExtra("ms_datetime"));
					sNewsFeedContentItemEx.setMbPicture(intent.getStringExtra("mb_picture"));
					sNewsFeedContentItemEx.setWrNick(intent.getStringExtra("wr_nick"));
					sNewsFeedContentItemEx.setSendNick(intent.getStringExtra("send_nick"));
					sNewsFeedContentItemEx.setLink1(intent.getStringExtra("link1"));
					sNewsFeedContentItemEx.setWrContent(intent.getStringExtra("wr_content"));
					sNewsFeedContentItemEx.setWrSubject(intent.getStringExtra("wr_subject"));
					sNewsFeedContentItemEx.setWrDatetime(intent.getStringExtra("wr_datetime"));
					sNewsFeedContentItemEx.setIsNfRead(false);

					mNewsFeedItemEx.getResult().setNfCount(mNewsFeedItemEx.getResult().getNfCount() + 1);
					mNewsFeedItemEx.getResult().getContent().add(0, sNewsFeedContentItemEx);

					mExtraNewsFeedAdapter.notifyDataSetChanged();
				}
			}
		};

		// broadcast 수신을 위한 필터 생성
		IntentFilter sIntentFilter = new IntentFilter();
		sIntentFilter.addAction("aco.cryingbebe.action.NEWS_FEED");

		// broadcast receiver 등록
		registerReceiver(mBroadcastReceiver, sIntentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	/* 17. count setting. */
	public void allCountReset_send(int nValue) {
		int mValue;
		int fValue;
		int tValue;
		final Intent i = new Intent("aco.cryingbebe.action.REFRESH");
		mValue = RioPreferences.readInteger(hContext, "mn_count");
		fValue = RioPreferences.readInteger(hContext, "fn_count");
		RioPreferences.saveInteger(hContext, "nf_count", nValue > 0 ? nValue : 0);
		tValue = mValue + fValue + nValue;
		RioBadge.setCount(hContext, tValue);

		hContext.sendBroadcast(i);
	}

	/** 18. sliding menu listener. */
	private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {
		@Override
		public void onOpened() {
			ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
		}
	};

	private SlidingMenu.OnClosedListener mOnClosedListener = new SlidingMenu.OnClosedListener() {
		@Override
		public void onClosed() {
			ExtraSlidingMenu.setSlidingMenu(null);
		}
	};

	/** 19. List scroll listener. */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the footer row. For example, first 10 plus 6 visible against
			// a total of 16 counts as reaching the bottom.
			boolean bLoadedLastItem = firstVisibleItem + visibleItemCount >= totalItemCount;

			View v = (View) view.getChildAt(0);

			// Loads only when unlocked, at the bottom, and while the user is scrolling. Locking at
			// once stops repeated onScroll calls from queuing more requests.
			if (mLockListView == false && bLoadedLastItem == true && mCurrentListViewState != SCROLL_STATE_IDLE) {
				mLinearLayoutFooterLayout.setVisibility(RelativeLayout.VISIBLE);

				mLockListView = true;

				// The request runs 50 ms later on the main looper, after the footer has been made
				// visible.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getNewsFeedList();
					}
				}, 50);
			}
		}

		/* list scroll value */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mCurrentListViewState = scrollState;
		}
	};

	/** 20. List item click listener. */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent == mListViewNewsFeed) {
				int nTotalSize = mNewsFeedItemEx.getResult().getContent().size();

				// A position at or past the content size is the loading footer, so that tap is
				// ignored.
				if (mNewsFeedItemEx.getResult().getContent().size() <= position) {
					return;
				}

				int nNFCount = mNewsFeedItemEx.getResult().getNfCount();

				/* 클릭한 아이템 읽음 표시. */
				if (mNewsFeedItemEx.getResult().getContent().get(position).isNfRead() == false) {
					mNewsFeedItemEx.getResult().getContent().get(position).setIsNfRead(true);
					nNFCount = nNFCount - 1;
				}

				// Every other entry for the same bo_table and wr_id is also marked read. For
				// example, three copies with two unread lower the count by 2. An entry with a null
				// table or id throws inside the try and is skipped.
				for (int i = 0; i < nTotalSize; i++) {
					try {
						/* 이전 데이터와 동일한 컨텐츠이면 읽음 처리. */
						if (mNewsFeedItemEx.getResult().getContent().get(position).getBoTable().equals(mNewsFeedItemEx.getResult().getContent().get(i).getBoTable()) == true
								&& mNewsFeedItemEx.getResult().getContent().get(position).getWrId().equals(mNewsFeedItemEx.getResult().getContent().get(i).getWrId()) == true) {
							/* 이전 데이터와 동일한 컨텐츠 중, 현재 item이 읽음 처리가 되어있지 않다면 업데이트. */
							if (mNewsFeedItemEx.getResult().getContent().get(i).isNfRead() == false) {
								mNewsFeedItemEx.getResult().getContent().get(i).setIsNfRead(true);
								nNFCount = nNFCount - 1;
							}
						}
					} catch (Exception sException) {
					}
				}

				mNewsFeedItemEx.getResult().setNfCount(nNFCount);
				allCountReset_send(nNFCount);

				// Items from the link board either open an in-app screen described in wr_content
				// or go through the redirect URL.
				if ("link".equals(mNewsFeedItemEx.getResult().getContent().get(position).getBoTable()) == true) {
					// 앱 내부 화면으로 연결되는 link.
					if (mNewsFeedItemEx.getResult().getContent().get(position).getWrContent() != null && mNewsFeedItemEx.getResult().getContent().get(position).getWrContent().matches(".*ActivityCryingbebeLink.*")) {
						int nIndex = 0;
						int nIndexTable;
						int nIndexWrId;
						int nIndexViewDate;
						String sLinkBoTable;
						String sLinkWrId;
						String sLinkViewDate;
						String sContent = mNewsFeedItemEx.getResult().getContent().get(position).getWrContent();

						// The content is read as "bo_table:T, wr_id:N" or "bo_table:T,
						// view_date:V". The 9 skips the "bo_table:" prefix.
						nIndexTable = (sContent.indexOf("bo_table:", nIndex)) + 9; // bo_table: 글자 --> 9글자
						nIndexWrId = sContent.indexOf(", wr_id:", nIndex);
						nIndexViewDate = sContent.indexOf(", view_date:", nIndex);
						if (nIndexWrId == -1) {
							// Without a wr_id, the table runs to ", view_date:" or to the end,
							// with spaces removed. For example, "bo_table: qna, view_date: x"
							// yields "qna" and "x".
							sLinkBoTable = sContent.substring(nIndexTable, (nIndexViewDate == -1 ? sContent.length() : nIndexViewDate)).replace(" ", "");

							Intent intent = new Intent(hContext, ActivityBoardList.class);

							// bo_index is the table's position in BOARD_LIST. If the table is not
							// listed, no index extra is added.
							for (int i = 0, count = Config.ARRAY.BOARD_LIST.length; i < count; i++) {
								if (Config.ARRAY.BOARD_LIST[i].equals(sLinkBoTable) == true) {
									intent.putExtra("bo_index", i);
									break;
								}
							}

							// 12 is the length of ", view_date:", so the value starts right after
							// that label.
							nIndexViewDate = (nIndexViewDate != -1) ? (nIndexViewDate + 12) : -1;

							if (nIndexViewDate != -1) {
								sLinkViewDate = sContent.substring(nIndexViewDate, sContent.length());
								intent.putExtra("view_date", sLinkViewDate.replace(" ", ""));
							}

							activityLinkCount(mNewsFeedItemEx.getResult().getContent().get(position).getBoTable(), mNewsFeedItemEx.getResult().getContent().get(position).getWrId());

							startActivity(intent);
						} else {
							// The table ends at ", wr_id:" and the id is everything after
							// "wr_id:". For example, "bo_table:free, wr_id:12" gives "free" and
							// "12".
							sLinkBoTable = sContent.substring(nIndexTable, (nIndexWrId == -1 ? sContent.length() : nIndexWrId)).replace(" ", "");
							nIndexWrId = (sContent.indexOf("wr_id:", nIndex)) + 6; // wr_id: 글자 --> 6글자
							sLinkWrId = sContent.substring(nIndexWrId, sContent.length()).replace(" ", "");

							Intent intent;
							// Shop and photobook tables open their own screens. Any other table
							// opens the post, with wr_id parsed as an int.
							if ("shop_best_list".equals(sLinkBoTable) == true) {
								intent = new Intent(hContext, ActivityShoppingItemView.class);
								intent.putExtra("shop_url", "https://www.service-host.example/app_shop/best_view.php?it_id=" + sLinkWrId);

								activityLinkCount(mNewsFeedItemEx.getResult().getContent().get(position).getBoTable(), mNewsFeedItemEx.getResult().getContent().get(position).getWrId());

							} else if ("shop_new_list".equals(sLinkBoTable) == true) {
								intent = new Intent(hContext, ActivityShoppingItemView.class);
								intent.putExtra("shop_url", "https://www.service-host.example/app_shop/new_view.php?it_id=" + sLinkWrId);

								activityLinkCount(mNewsFeedItemEx.getResult().getContent().get(position).getBoTable(), mNewsFeedItemEx.getResult().getContent().get(position).getWrId());

							} else if ("photobook_intro".equals(sLinkBoTable) == true) {
								intent = new Intent(hContext, ActivityPhotoBookIntro.class);

								activityLinkCount(mNewsFeedItemEx.getResult().getContent().get(position).getBoTable(), mNewsFeedItemEx.getResult().getContent().get(position).getWrId());

								intent.putExtra("photobook_type", "normal_photobook");
							} else if ("storyphotobook_intro".equals(sLinkBoTable) == true) {
								intent = new Intent(hContext, ActivityPhotoBookIntro.class);

								activityLinkCount(mNewsFeedItemEx.getResult().getContent().get(position).getBoTable(), mNewsFeedItemEx.getResult().getContent().get(position).getWrId());

								intent.putExtra("photobook_type", "story_photobook");
							} else {
								intent = new Intent(hContext, ActivityBoardView.class);
								intent.putExtra("bo_table", sLinkBoTable).putExtra("bo_name", sLinkBoTable).putExtra("wr_id", Integer.parseInt(sLinkWrId));
							}
							// Request code 24 makes onActivityResult redraw the list on return.
							startActivityForResult(intent, 24);

							overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);

						}
					} else {
						// redirect 방식
						Intent intent = new Intent(Intent.ACTION_VIEW);
						String sUrl = mNewsFeedItemEx.getResult().getContent().get(position).getLink1();

						if (sUrl == null || "".equals(sUrl) == true) {
							// An item with no link falls back to the site root.
							sUrl = "https://www.service-host.example";
						}

						// The suffix begins with '?' when the link carries no query string yet.
						sUrl = sUrl + (sUrl.contains("?") ? "&" : "?") + "mode=news_feed";

						RioJson sRioJson = new RioJson();
						String sMbId = WebSession.getMbId(hContext);
						String sMbAuthKey = WebSession.getMbAuthKey(hContext);

						sRioJson.add(new RioJsonItemEx("mb_id", sMbId));
						sRioJson.add(new RioJsonItemEx("mb_auth_key", sMbAuthKey));

						// WebScheduler.encrypt turns the member id and auth key into a query
						// fragment. It is appended after the url parameter, whose value is
						// percent-encoded so its own ? and & stay inside it.
						String sAntiHackKey = WebScheduler.encrypt(sRioJson);
						sUrl = "https://www.service-host.example/redirect/?url=" + RioEncode.encode(sUrl, "UTF-8") + "&" + sAntiHackKey;

						// notification clear.
						if (mNewsFeedItemEx.getResult().getContent().get(position).getWrId() != null) {
							// The notification is cleared only when wr_id is present, and wr_id
							// must parse as an int.
							clearNotification(mNewsFeedItemEx.getResult().getContent().get(position).getBoTable(), Integer.parseInt(mNewsFeedItemEx.getResult().getContent().get(position).getWrId()));
						}

						intent.setData(Uri.parse(sUrl));
						// ACTION_VIEW hands the redirect URL to whatever app handles it.
						startActivityForResult(intent, 24);
					}
				} else {
					showActivityBoardView(position);
				}
			}
		}
	};

	/** 21. News feed listener. */
	private ExtraNewsFeedAdapter.OnNewsFeedListener mOnNewsFeedListener = new ExtraNewsFeedAdapter.OnNewsFeedListener() {
		@Override
		public void onTouch(View view, MotionEvent event) {
		}

		@Override
		public void onClick(View view, int nPosition) {
			// Taps on the profile area do nothing for items from the anonymity board.
			if ("anonymity".equals(mNewsFeedItemEx.getResult().getContent().get(nPosition).getBoTable()) == false) {
				showActivityImageZoomForProfile(nPosition);
			}
		}
	};
}

/*
 * Editing screen for a photobook: it builds the page list from the intent extras, shows it as a
 * ViewPager of page fragments with a thumbnail Gallery kept in step, and offers saving to a local
 * SQLite table and ordering through the server. The fragments edit the page objects in place, so
 * save and order read their changes straight from mArrayPageItemEx. A broadcast closes the screen
 * when the photobook flow ends, and onDestroy unregisters it and releases the view tree.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorledex.cryingbebe.adapter.ExtraPhotoBookSettingHorizontalAdapter;
import com.lorledex.cryingbebe.adapter.ExtraPhotoBookSettingViewPagerAdapter;
import com.lorledex.cryingbebe.item.ExtraPhotoBookListItemEx;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.item.PhotoBookOrderItemEx;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.google.gson.reflect.TypeToken;
import com.belvevel.item.RioJsonArrayItemEx;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.protocol.RioJsonComponent;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioRecycle;
import com.belvevel.widget.RioProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 포토북 편집(제작설정) 화면.
 * Pages: 0 front cover, 1 title page (first photo with the cover title), 2 .. n-3 photo pages,
 * n-2 fixed page, n-1 back cover. The page list and the backup text list are shared by reference
 * with every FragmentPhotoBookPreView and with the thumbnail strip, so they are built once and
 * never change size. Reached from ActivityPhotoBookList (extra photo_array = the 22 chosen photos)
 * and from ActivityPhotobookLoadData (extras db_title and photo_array = the saved pages).
 */
public class ActivityPhotoBookSetting extends FragmentActivity {

	/** 디버그 모드 */
	private final String TAG = ActivityPhotoBookSetting.class.getSimpleName();
	private final boolean DEBUG = false;

	/** 타이틀 */
	private TextView mTextViewTitle = null;
	/** 뒤로가기 */
	private Button mButtonBackpressed = null;
	/** 임시 저장 */
	private Button mButtonSave = null;
	/** 주문하기 */
	private Button mButtonOrder = null;
	/** 페이지 미리보기 */
	private ViewPager mViewPager = null;
	/** 페이지 썸네일 목록 */
	private Gallery mGalleryHorizontal = null;

	/**
	 * Both adapters are given the same mArrayPageItemEx, so an edit is seen by both once each is
	 * notified; refreshPages notifies both.
	 */
	private ExtraPhotoBookSettingViewPagerAdapter mExtraPhotoBookSettingViewPagerAdapter = null;
	private ExtraPhotoBookSettingHorizontalAdapter mExtraPhotoBookSettingHorizontalAdapter = null;

	/** 포토북 페이지 */
	private ArrayList<ExtraPhotoBookListItemEx> mArrayPageItemEx = null;
	/** 페이지별 사진 글 (불러오기용) */
	private ArrayList<String> mArrayBackupContent = null;

	/** 저장된 포토북 제목 (title_date), 새 포토북이면 null */
	private String mStrDbTitle = null;
	/** 임시 저장 여부 */
	private boolean mIsSaved = false;
	/**
	 * Set only when leaving by back, so onPause plays the slide-out animation then and not when
	 * another screen opens on top.
	 */
	private boolean mIsBackPressed = false;

	/**
	 * Replaced by a new dialog each time a message is shown; the isShowing checks read the latest
	 * one.
	 */
	private ExtraCustomDialog mExtraCustomDialog = null;
	private RioProgressDialog mRioProgressDialog = null;
	private BroadcastReceiver mBroadcastReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved state is dropped on purpose: the page fragments hold the shared page list by
		// reference, which a restored fragment would not have.
		super.onCreate(null);
		setContentView(R.layout.activity_photo_book_setting);
		setScreenOrientationPortrait();

		// The order matters: initialize creates the lists and dialogs, getData fills the lists,
		// and setView hands them to the adapters, whose page count comes from the filled list.
		initialize();
		getData();
		registerBroadcastReceiver();
		setView();
		setTitle();
	}

	private void setScreenOrientationPortrait() {
		// On Android 8.0 a translucent activity asking for a fixed orientation throws
		// IllegalStateException; the screen then keeps its orientation.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch(IllegalStateException e) {}
	}

	/**
	 * 초기화
	 */
	private void initialize() {
		mExtraCustomDialog = new ExtraCustomDialog(this);
		mRioProgressDialog = new RioProgressDialog(this);

		mTextViewTitle = (TextView) findViewById(R.id.ActivityPhotoBookSetting_TextView_Title);
		mButtonBackpressed = (Button) findViewById(R.id.ActivityPhotoBookSetting_Button_onBackPressed);
		mButtonSave = (Button) findViewById(R.id.ActivityPhotoBookSetting_Button_Save);
		mButtonOrder = (Button) findViewById(R.id.ActivityPhotoBookSetting_Button_Order);
		mViewPager = (ViewPager) findViewById(R.id.ActivityPhotoBookSetting_ViewPager);
		mGalleryHorizontal = (Gallery) findViewById(R.id.ActivityPhotoBookSetting_Gallery_Horizontal);

		mArrayPageItemEx = new ArrayList<ExtraPhotoBookListItemEx>();
		mArrayBackupContent = new ArrayList<String>();

		mButtonBackpressed.setOnClickListener(mOnClickListener);
		mButtonSave.setOnClickListener(mOnClickListener);
		mButtonOrder.setOnClickListener(mOnClickListener);

		// Not cancellable, so back cannot close it while an order is sent; onFinish of the request
		// closes it.
		mRioProgressDialog.setCancelable(false);
		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
	}

	/**
	 * 값 가져오기: a saved photobook comes back page for page; 22 new photos are laid out as pages.
	 */
	private void getData() {
		Intent intent = getIntent();
		// A missing extra gives null and then an empty list. A new book of 22 photos becomes 1 +
		// 22 + 2 = 25 pages.
		ArrayList<ExtraPhotoBookListItemEx> arrayItemEx = intent.getParcelableArrayListExtra("photo_array");
		mStrDbTitle = intent.getStringExtra("db_title");

		if(arrayItemEx == null) arrayItemEx = new ArrayList<ExtraPhotoBookListItemEx>();

		// Saved rows already include the covers and the fixed page, so they are copied as is;
		// their text is already in the pages, so the backups stay empty.
		if(mStrDbTitle != null) {
			for(ExtraPhotoBookListItemEx itemEx : arrayItemEx) {
				mArrayPageItemEx.add(itemEx);
				mArrayBackupContent.add("");
			}
		} else {
			mArrayPageItemEx.add(newEmptyPage()); // 앞표지
			mArrayBackupContent.add("");

			// The first photo becomes the title page, the others the photo pages. The photo's own
			// text is kept as backup, for the text-load button.
			for(ExtraPhotoBookListItemEx itemEx : arrayItemEx) {
				// The page starts without text and the photo's text waits in the backup at the
				// same index; the first photo of the extra becomes page 1, with its backup at
				// index 1.
				String strBackup = (itemEx.strContent == null) ? "" : itemEx.strContent;
				itemEx.strContent = "";
				mArrayPageItemEx.add(itemEx);
				mArrayBackupContent.add(strBackup);
			}

			mArrayPageItemEx.add(newEmptyPage()); // 수정할 수 없는 페이지
			// Every page add is matched by one backup add, so backup i always belongs to page i.
			mArrayBackupContent.add("");
			mArrayPageItemEx.add(newEmptyPage()); // 뒷표지
			mArrayBackupContent.add("");
		}
	}

	/**
	 * A blank page: no image URLs, zero sizes and counts, empty text and colours, isPageFull 1.
	 */
	private ExtraPhotoBookListItemEx newEmptyPage() {
		ExtraPhotoBookListItemEx itemEx = new ExtraPhotoBookListItemEx();
		itemEx.isSelect = 0;
		itemEx.strThUrl = "";
		itemEx.strUrl = "";
		itemEx.strEndUrl = "";
		itemEx.strFrontColor = "";
		itemEx.strBackColor = "";
		itemEx.nWidth = 0;
		itemEx.nHeight = 0;
		itemEx.nByWidth = 0;
		itemEx.nByHeight = 0;
		itemEx.nCount = 0;
		itemEx.nNumber = 0;
		itemEx.strContent = "";
		itemEx.isPageFull = 1;
		return itemEx;
	}

	/**
	 * 미리보기 페이지와 썸네일 목록
	 */
	private void setView() {
		// The page is the screen width less a margin on each side; the strip rows are squares of
		// the strip height.
		int nPageViewWidth = RioDisplay.getDisplayWidth(this) - (int) RioDisplay.convertDpToPixel(this, 40);
		// getDimension returns pixels as a float; the cast drops the fraction.
		int nHorizontalHeight = (int) getResources().getDimension(R.dimen.activity_photo_book_setting_horizontal_height);

		// At density 3.0 the 40 dp margin is 120 px, so a 1080 px wide screen gives pages 960 px
		// wide.
		mExtraPhotoBookSettingViewPagerAdapter = new ExtraPhotoBookSettingViewPagerAdapter(getSupportFragmentManager(), nPageViewWidth, mArrayPageItemEx, mArrayBackupContent, this);
		mExtraPhotoBookSettingViewPagerAdapter.setOnPhotoBookSettingViewPagerAdapterListener(mOnPhotoBookSettingViewPagerAdapterListener);
		mViewPager.setAdapter(mExtraPhotoBookSettingViewPagerAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);

		mExtraPhotoBookSettingHorizontalAdapter = new ExtraPhotoBookSettingHorizontalAdapter(this, R.layout.row_photobook_setting_horizontal, nHorizontalHeight, mArrayPageItemEx);
		mGalleryHorizontal.setAdapter(mExtraPhotoBookSettingHorizontalAdapter);
		mGalleryHorizontal.setOnItemClickListener(mOnItemClickListener);
	}

	private void setTitle() {
		// Two lines through HTML: the screen name, then a smaller second line (two small tags)
		// starting with ">".
		String strTitle = getString(R.string.activity_potobook_textview_title) + "<br>" + "<small><small>> " + getString(R.string.activity_photo_book_setting_textview_title) + "</small></small>";
		mTextViewTitle.setText(Html.fromHtml(strTitle));
	}

	private void registerBroadcastReceiver() {
		// Paying for the photobook in the shop ends the whole photobook flow.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if("aco.cryingbebe.action.PHOTO_BOOK_ALL_FINISH".equals(intent.getAction())) {
					finish();
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("aco.cryingbebe.action.PHOTO_BOOK_ALL_FINISH");
		// Registered in onCreate and unregistered in onDestroy, so the broadcast closes this
		// screen even while it lies under the shop screen.
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * 썸네일 목록 갱신 (페이지 1은 표지 제목을 다시 그린다)
	 */
	private void refreshPages() {
		// The pager adapter is notified too, so page 1 redraws with the cover title.
		mExtraPhotoBookSettingViewPagerAdapter.notifyDataSetChanged();
		mExtraPhotoBookSettingHorizontalAdapter.notifyDataSetChanged();
	}

	/**
	 * 임시 저장: one row per page in tb_new_photo_book, as ActivityPhotobookLoadData reads them
	 * (date_time = text + "\t" + colour). An earlier save of this photobook is replaced.
	 */
	private boolean savePhotoBook() {
		ExtraDatabase database = new ExtraDatabase(this);
		database.setDatabaseName("db_new_photo_book.db");
		database.setTableName("tb_new_photo_book");
		database.setDatabaseVersion(3);
		database.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, title_date TEXT, th_url TEXT, url TEXT, end_url TEXT, is_page_full INT, count INT, width INT, height INT, is_select INT, number INT, date_time TEXT)");

		boolean isSaved = true;
		try {
			// Called only after name, table, version and create query are set above.
			database.restore();

			// Each save writes under a fresh title_date with second resolution; the rows under the
			// previous title are deleted in the same transaction.
			String strTitleDate = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREA).format(new Date());

			database.beginTransaction();
			if(mStrDbTitle != null) {
				database.delete("title_date", mStrDbTitle);
			}

			int nSize = mArrayPageItemEx.size();
			for(int index=0; index<nSize; ++index) {
				ExtraPhotoBookListItemEx itemEx = mArrayPageItemEx.get(index);
				// The front cover keeps its title colour, the back cover its text colour.
				String strColor = (index == 0) ? itemEx.strFrontColor : itemEx.strBackColor;

				ContentValues values = new ContentValues();
				values.put("title_date", strTitleDate);
				values.put("th_url", (itemEx.strThUrl == null) ? "" : itemEx.strThUrl);
				values.put("url", (itemEx.strUrl == null) ? "" : itemEx.strUrl);
				values.put("end_url", (itemEx.strEndUrl == null) ? "" : itemEx.strEndUrl);
				values.put("is_page_full", itemEx.isPageFull);
				values.put("count", itemEx.nCount);
				values.put("width", itemEx.nWidth);
				values.put("height", itemEx.nHeight);
				values.put("is_select", itemEx.isSelect);
				values.put("number", itemEx.nNumber);
				// Text and colour share one column, split by a tab: content "Hello" with colour
				// "#ffffff" gives "Hello\t#ffffff"; empty text and a null colour give just "\t".
				values.put("date_time", ((itemEx.strContent == null) ? "" : itemEx.strContent) + "\t" + ((strColor == null) ? "" : strColor));

				// A failed insert only clears the flag; the remaining pages are still written.
				if(!database.insert(values)) isSaved = false;
			}
			database.endTranscation();

			// On failure mStrDbTitle keeps the previous title, so the next save deletes those rows
			// again.
			if(isSaved) {
				mStrDbTitle = strTitleDate;
				mIsSaved = true;
			}
		} catch(Exception e) {
			// Any exception reports failure; the database is closed below in both cases.
			isSaved = false;
		}
		database.close();

		return isSaved;
	}

	/**
	 * 주문: sends every page (json_array "page") and opens the shop's payment page for the po_id
	 * the server gives back.
	 */
	private void sendPhotoBookOrder() {
		RioJson json = new RioJson();
		RioJsonComponent jsonComponent = new RioJsonComponent();
		WebScheduler ws = new WebScheduler(this);

		json.add(new RioJsonItemEx("mode", "photobook_order"));
		// The book's subject is the front cover's text.
		json.add(new RioJsonItemEx("po_subject", mArrayPageItemEx.get(0).strContent));
		// The whole list counts, covers and fixed page included: 25 for a new book of 22 photos.
		json.add(new RioJsonItemEx("po_page_count", "" + mArrayPageItemEx.size()));

		ArrayList<RioJsonArrayItemEx> arrayPage = new ArrayList<RioJsonArrayItemEx>();
		int nSize = mArrayPageItemEx.size();
		for(int index=0; index<nSize; ++index) {
			ExtraPhotoBookListItemEx itemEx = mArrayPageItemEx.get(index);
			RioJsonArrayItemEx page = new RioJsonArrayItemEx();
			// The page number sent is the list index, not the item's nNumber.
			page.add(new RioJsonItemEx("number", "" + index));
			page.add(new RioJsonItemEx("url", itemEx.strUrl));
			page.add(new RioJsonItemEx("th_url", itemEx.strThUrl));
			page.add(new RioJsonItemEx("end_url", itemEx.strEndUrl));
			page.add(new RioJsonItemEx("is_page_full", "" + itemEx.isPageFull));
			page.add(new RioJsonItemEx("content", itemEx.strContent));
			page.add(new RioJsonItemEx("front_color", itemEx.strFrontColor));
			page.add(new RioJsonItemEx("back_color", itemEx.strBackColor));
			page.add(new RioJsonItemEx("width", "" + itemEx.nWidth));
			page.add(new RioJsonItemEx("height", "" + itemEx.nHeight));
			arrayPage.add(page);
		}
		jsonComponent.addArray("page", arrayPage);

		ws.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
			public void onStart() {
				if(!mRioProgressDialog.isShowing()) mRioProgressDialog.show();
			}

			public void onSuccess(int resultCode, String result) {
				// 100 is success; any other code becomes a message through SchedulerError.
				if(resultCode == 100) responsOrder(result);
				else showAppMessage(resultCode);
			}

			public void onFinish() {
				mRioProgressDialog.dismiss();
				// Runs whatever the outcome, so the non-cancellable progress dialog always closes.
				mRioProgressDialog.cancel();
			}
		});

		ws.runScheduler("https://www.photo-service.example/api/?", json, jsonComponent);
	}

	private void responsOrder(String result) {
		ArrayList<PhotoBookOrderItemEx> arrayOrderItemEx = new ArrayList<PhotoBookOrderItemEx>();
		int nTotalCount = RioParser.getJsonObject(result, arrayOrderItemEx, new TypeToken<List<PhotoBookOrderItemEx>>() {
		});

		// The shop opens only when parsing gave at least one item with a result and a po_id above
		// 0; anything else shows the message for code 0.
		if(nTotalCount > 0 && arrayOrderItemEx.get(0).getResult() != null && arrayOrderItemEx.get(0).getResult().getPoId() > 0) {
			showActivityShoppingItemView(arrayOrderItemEx.get(0).getResult().getPoId());
		} else {
			showAppMessage(0);
		}
	}

	/**
	 * 결제 화면 (쇼핑몰의 포토북 주문서)
	 */
	private void showActivityShoppingItemView(int nPoId) {
		Intent intent = new Intent(this, ActivityShoppingItemView.class);
		// The po_id from the server selects the order sheet in the shop.
		intent.putExtra("shop_url", "https://www.shop-app.example/app_shop/photobook_view.php?po_id=" + nPoId);
		startActivity(intent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}

	/**
	 * 애러메시지
	 */
	private void showAppMessage(final int nErrorCode) {
		String strErrorMessage = SchedulerError.getError(this, nErrorCode);

		// While another dialog is showing, this message is dropped.
		if(!mExtraCustomDialog.isShowing()) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setCancelFlag(false).setMessageText(strErrorMessage)
				.setOnPositiveClickListener(R.string.confirm,
						new ExtraCustomDialog.OnPositiveClickListener() {
					@Override
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();

						// Codes 111 to 113 close the app: the task goes to the back, this screen
						// finishes and the process is killed. Code 175 closes only this screen;
						// other codes just dismiss.
						switch(nErrorCode) {
							case 111:
							case 112:
							case 113:
								moveTaskToBack(true);
								finish();
								android.os.Process.killProcess(android.os.Process.myPid());
								break;
							case 175:
								finish();
								break;
						}
					}
				})
				.show();
			} catch(Exception e) {}
		}
	}

	private void showMessage(int nMessage) {
		// Same guard as showAppMessage: a message is dropped while another dialog is open.
		if(!mExtraCustomDialog.isShowing()) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setCancelFlag(false).setMessageText(nMessage)
				.setOnPositiveClickListener(R.string.confirm,
						new ExtraCustomDialog.OnPositiveClickListener() {
					@Override
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
					}
				})
				.show();
			} catch(Exception e) {}
		}
	}

	/**
	 * 주문 확인
	 */
	private void showOrderQuestionMessage() {
		// Without a cover there is nothing to print on the outside of the book.
		if("".equals(mArrayPageItemEx.get(0).strUrl)) {
			// A new book's cover from newEmptyPage has an empty strUrl, so ordering is refused
			// until a cover image is chosen.
			showMessage(R.string.str_photobook_order_cover_empty);
			return;
		}

		if(!mExtraCustomDialog.isShowing()) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setTitleText(R.string.app_name)
				.setMessageText(R.string.str_photobook_order_question)
				.setOnPositiveClickListener(R.string.confirm,
						new ExtraCustomDialog.OnPositiveClickListener() {
					@Override
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
						// The order is sent only after the user confirms.
						sendPhotoBookOrder();
					}
				})
				.setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
					@Override
					public void onNegative() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
					}
				})
				.show();
			} catch(Exception e) {}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The page fragments started the photo and cover pickers (27, 28); super hands the result
		// to them.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Read by onPause to choose the closing animation.
		mIsBackPressed = true;
		// The drafts list reloads when a save changed it.
		if(mIsSaved) setResult(Activity.RESULT_OK);
		// super finishes the activity with the result set above.
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		if(mIsBackPressed) {
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerBroadcastReceiver; the null check covers an onCreate that did not
		// reach it.
		if(mBroadcastReceiver != null) unregisterReceiver(mBroadcastReceiver);
		// The thumbnail cache is cleared before the view tree is released below.
		if(mExtraPhotoBookSettingHorizontalAdapter != null) mExtraPhotoBookSettingHorizontalAdapter.clearCache();

		// Clears backgrounds and image drawables and empties the layouts of the whole window,
		// including the pager and the strip.
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == mButtonBackpressed) {
				onBackPressed();
			} else if(v == mButtonSave) {
				// The save runs on the main thread before the result message is chosen.
				if(savePhotoBook()) {
					showMessage(R.string.str_photobook_save_message);
				} else {
					showMessage(R.string.str_photobook_save_fail_message);
				}
			} else if(v == mButtonOrder) {
				showOrderQuestionMessage();
			}
		}
	};

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Keeps the highlighted thumbnail in step with the visible page.
			mGalleryHorizontal.setSelection(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageScrollStateChanged(int state) {}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The pager then calls onPageSelected, which sets the same Gallery selection.
			mViewPager.setCurrentItem(position, true);
		}
	};

	private ExtraPhotoBookSettingViewPagerAdapter.OnPhotoBookSettingViewPagerAdapterListener mOnPhotoBookSettingViewPagerAdapterListener = new ExtraPhotoBookSettingViewPagerAdapter.OnPhotoBookSettingViewPagerAdapterListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A checkbox change on a page only needs the thumbnails redrawn.
			mExtraPhotoBookSettingHorizontalAdapter.notifyDataSetChanged();
		}

		@Override
		public void onNotifyDataSetChanged() {
			// The page fragments ask for a full refresh after changing page data.
			refreshPages();
		}
	};
}

/*
 * Shows one board category's posts as a paged list. On the first window focus it fills the list
 * from a JSON file cached in internal storage for this board and category, then asks the server
 * for page 1. Each further page is requested when the user scrolls to the loading footer. Server
 * responses are parsed into the one item list that backs the adapter, and page 1 responses are
 * also written back to the cache file. A tap opens the post viewer, a long press toggles a
 * bookmark row in a local SQLite table keyed by bo_table and wr_id, and a left sliding quick menu
 * and an action button are attached during onCreate.
 */
package com.lorledex.cryingbebe;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.adapter.ExtraInfantImformationAdapter;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebScheduler.OnWebSchedulerListener;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListItemEx;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog.OnNegativeClickListener;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog.OnPositiveClickListener;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ActivityInfantInformationList extends FragmentActivity {
	private final String TAG = "ActivityInfantInformationList";
	private final boolean DEBUG = false;

	/**
	 * Backed by mArrayBoardListInformationItemEx, so changes to that list appear on screen only
	 * after notifyDataSetChanged is called.
	 */
	private ExtraInfantImformationAdapter mExtraInfantImformationAdapter = null;
	/**
	 * The single list shared by the adapter, the cache loader, the server response handler and the
	 * click handlers. It is cleared or appended to in place and never replaced.
	 */
	private ArrayList<BoardListContentItemEx> mArrayBoardListInformationItemEx = null;
	private ListView mListViewInformation = null;
	/**
	 * Replaced by a new instance each time a dialog is shown, so the isShowing checks always look
	 * at the most recently created dialog.
	 */
	private ExtraCustomDialog mExtraCustomDialog = null;
	/**
	 * Makes the cache load and the first server request happen on the first focus gain only.
	 */
	private boolean mIsFirst = true;
	/**
	 * The next page number to request. It starts at 1 and is incremented only after a non-empty
	 * page arrives. Page 1 is the only page that clears the list and writes the cache file.
	 */
	private int mPage = 1;
	/**
	 * While true, reaching the end of the list does not queue another request. It is set when a
	 * request is queued, cleared when a non-empty page arrives, and set again when a page is
	 * shorter than page_rows.
	 */
	private boolean mLockListView = false;
	private LayoutInflater mLayoutInflater = null;
	private LinearLayout mLinearLayoutFooterLayout = null;
	/**
	 * Last state reported by onScrollStateChanged. Its default of 0 equals SCROLL_STATE_IDLE, so
	 * layout-time onScroll calls before any user scroll cannot start a load.
	 */
	private int mCurrentListViewState;
	/**
	 * Prevents overlapping list requests. It is set before a request starts and cleared only in
	 * the scheduler's onFinish callback.
	 */
	private boolean mIsTaskRunning = false;
	private SlidingMenu mSlidingMenu = null;
	private ExtraActionButton mActionButton = null;
	private RioFileIO mRioFileIO = null;
	/**
	 * Set only when a back press actually leaves the screen, so onPause plays the exit animation
	 * in that case only.
	 */
	private boolean mIsBackPressed = false;
	private String mStrBoTable = null;
	private String mStrBoName = null;
	private String mStrCaName = null;
	private TextView mTextViewTitle = null;
	private ExtraDatabase mExtraDatabase = null;
	private ImageView mHeaderInfantInformationListImageView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing null means the superclass restores no saved fragment state.
		super.onCreate(null);
		setContentView(R.layout.activity_infant_informaion_list);
		setScreenOrientationPortrait(); // 화면 회전을 포트레이트 모드로 고정 (세로 모드)
		// Extras are read before anything else because the title, the header image, the cache file
		// name and every list request use them.
		getBoardData();
		initialize();
		createActionButton();
		// Must run after createActionButton, because it hands the new menu to mActionButton.
		createQuickMenu();
		setTitleSize();
	}

	// 화면회전을 포트레이트 모드로 고정
	private void setScreenOrientationPortrait() {
		try {
			// An IllegalStateException from the orientation request is swallowed so that creation
			// continues.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {
		}
	}

	// 초기화 및 변수 정의
	private void initialize() {
		mExtraCustomDialog = new ExtraCustomDialog(this);
		mArrayBoardListInformationItemEx = new ArrayList<BoardListContentItemEx>();
		mRioFileIO = new RioFileIO(this);
		mExtraInfantImformationAdapter = new ExtraInfantImformationAdapter(this, R.layout.row_infant_information_list, mArrayBoardListInformationItemEx);
		mExtraDatabase = new ExtraDatabase(this);

		// Name, table, version and schema must all be set before restore. Each row records one
		// post by bo_table and wr_id, with bookmark holding "mark" or a single space.
		mExtraDatabase.setDatabaseName("db_infant_information.db");
		mExtraDatabase.setTableName("tb_infant_information");
		mExtraDatabase.setDatabaseVersion(3);
		mExtraDatabase.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, bo_table TEXT, wr_id TEXT, bookmark TEXT)");
		mExtraDatabase.restore();

		mListViewInformation = (ListView)findViewById(R.id.ActivityInfantInformationList_ListView_ContentList);
		mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTextViewTitle = (TextView)findViewById(R.id.ActivityInfantInformationList_TextView_Title);
		// Adds a footer row after the last post, so list positions equal to the item count refer
		// to the footer and not to a post.
		mListViewInformation.addFooterView(mLayoutInflater.inflate(R.layout.footer_board_loading, null));
		mHeaderInfantInformationListImageView = (ImageView)findViewById(R.id.ActivityInfantInformationList_ListView_ImageView);

		// The footer's layout is made visible while a page loads and hidden once a response or an
		// error confirmation arrives.
		mLinearLayoutFooterLayout = (LinearLayout)findViewById(R.id.FooterBoardLoading_LinearLayout_FooterLayout);
		mListViewInformation.setAdapter(mExtraInfantImformationAdapter);
		mListViewInformation.setOnScrollListener(mOnScrollListener);
		mListViewInformation.setOnItemClickListener(mOnItemClickListener);
		mListViewInformation.setOnItemLongClickListener(mOnItemLongClickListener);
	}

	// 유아정보 화면에서 받은 번들 데이터를 멤버 변수에 추출하여 저장한다.
	// 게시판 이름이나 분류 이름이 없으면 액티비티를 종료한다.
	private void getBoardData() {
		try {
			Intent intent = getIntent();

			mStrBoTable = intent.getStringExtra("bo_table"); // 게시판 이름
			mStrBoName = intent.getStringExtra("bo_name"); // 게시판 표시 이름
			mStrCaName = intent.getStringExtra("ca_name"); // 분류 이름

			if(mStrBoTable == null || "".equals(mStrBoTable)) {
				finish();
			}

			if(mStrCaName == null || "".equals(mStrCaName)) {
				finish();
			}
		} catch(Exception e) {
			finish();
		}
	}

	// 액션 버튼을 생성 한다.
	private void createActionButton() {
		// The action button is a 45 dp square, converted to pixels for the current screen.
		int nWidth = (int)RioDisplay.convertDpToPixel(this, 45.0f);
		int nHeight = nWidth;

		mActionButton = new ExtraActionButton(this);
		mActionButton.setActivity(this);
		mActionButton.setButtionImageResource(R.drawable.btn_action);
		mActionButton.setButtonWidth(nWidth);
		mActionButton.setButtonHeight(nHeight);
		mActionButton.initialize();
	}

	// 퀵메뉴를 생성 한다.
	private void createQuickMenu() {
		// Screen width in dp, used below to size the swipe area and the menu.
		float fDisplayWidth = RioDisplay.convertPixelToDp(this, RioDisplay.getDisplayWidth(this));

		mSlidingMenu = new SlidingMenu(this);

		mActionButton.setSlidingMenu(mSlidingMenu);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidth((int)RioDisplay.convertDpToPixel(this, 15.0f));
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// The swipe area is two thirds of the screen width. For a 360 dp screen, a drag that
		// starts within 240 dp of the left edge can open the menu.
		mSlidingMenu.setTouchmodeMarginThreshold((int)RioDisplay.convertDpToPixel(this, (int)(fDisplayWidth / 1.5f)));
		// Leaves a 220 dp wide menu panel. For a 360 dp screen the content stays 140 dp visible
		// while the menu is open.
		mSlidingMenu.setBehindOffset((int)RioDisplay.convertDpToPixel(this, (int)(fDisplayWidth - 220)));
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
		mSlidingMenu.setOnClosedListener(mOnClosedListener);
		mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
	}

	// Back 키를 눌렀을 때 호출된다.
	@Override
	public void onBackPressed() {
		// The first back press only closes an open quick menu, and a later press leaves the
		// screen.
		if(mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mIsBackPressed = true;
			super.onBackPressed();
		}
	}
	
	// 슬라이딩 메뉴 컨트롤 리스너이다. (열려 있는 상태)
	private OnOpenedListener mOnOpenedListener = new OnOpenedListener() {
		@Override
		public void onOpened() {
			// Publishes the open menu through ExtraSlidingMenu. onClosed clears it back to null.
			ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
		}
	};

	// 슬라이딩 메뉴 컨트롤 리스너이다. (닫혀 있는 상태)
	private OnClosedListener mOnClosedListener = new OnClosedListener() {
		@Override
		public void onClosed() {
			ExtraSlidingMenu.setSlidingMenu(null);
		}
	};

	// 리스트를 클릭 했을 때 발생한다.
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if(parent == mListViewInformation) {  // 게시글을 선택 했을 경우에 발생한다.
				// Filters out the footer row, whose position equals the list size.
				if(position < mArrayBoardListInformationItemEx.size()) {
					showActivityInfantInformationView(position); // 유아 정보 보기 화면 액티비티를 보여준다.
				}
			}
		}
	};

	// 리스트를 롱 클릭 했을 때 발생한다.
	private android.widget.AdapterView.OnItemLongClickListener mOnItemLongClickListener = new OnItemLongClickListener() {
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		// Stays false unless a post row was handled, so long presses on the footer are not
		// consumed.
		boolean bReturn = false;

		if(parent == mListViewInformation) { // 게시글을 선택 했을 경우에 발생한다.
			if(position < mArrayBoardListInformationItemEx.size()) {
				showBookMark(position); // 즐겨찾기 메뉴를 보여준다.
				bReturn = true;
			}
		}

		return bReturn;
	}
};

	// 즐겨찾기 메뉴를 보여 준다
	private void showBookMark(final int nPosition) {
		// Shows nothing if a dialog is already on screen.
		if(mExtraCustomDialog.isShowing() == false) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog
						.setMessageText(R.string.activity_bookmark_msg)
						.setOnPositiveClickListener(R.string.confirm,
								new OnPositiveClickListener() {
							@Override
							public void onPositive() {
								String strSQL = null;
								Cursor cursor = null;
								// When the table has no rows, the lookup is skipped and the post
								// is inserted straight away.
								if(mExtraDatabase.getCount() > 0) {
									// Both values are escaped with sqlEscapeString. The "" prefix
									// turns each value into text, so a null becomes the text null.
									strSQL = "SELECT * FROM tb_infant_information WHERE bo_table = "+ DatabaseUtils.sqlEscapeString("" + mArrayBoardListInformationItemEx.get(nPosition).getBoTable())+ " AND wr_id = "+ DatabaseUtils.sqlEscapeString("" + mArrayBoardListInformationItemEx.get(nPosition).getWrId());
									cursor = mExtraDatabase.getSelect(strSQL);

									if(cursor != null) {
										if (cursor.getCount() > 0) {
											// Only the first matching row is toggled.
											if (cursor.moveToNext()) {
												update(nPosition, cursor.getString(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("bookmark")));
											} else {
												insert(nPosition);
											}
										} else {
											insert(nPosition);
										}
										cursor.close();
									} else {
										insert(nPosition);
									}
								} else {
									insert(nPosition);
								}

								// Rows are refreshed whether the bookmark was inserted or toggled.
								mExtraInfantImformationAdapter.notifyDataSetChanged();
								mExtraCustomDialog.dismiss();
								mExtraCustomDialog.cancel();
							}
						})
				.setOnNegativeClickListener(R.string.cancel,
						new OnNegativeClickListener() {
							@Override
							public void onNegative() {
								mExtraCustomDialog.dismiss();
								mExtraCustomDialog.cancel();
							}
						}).show();
			} catch (Exception e) {
			}
		}
	}

	// 데이터가 없을 경우 파라미터로 넘어온 nPosition에 해당하는 데이터를 유아 정보list 테이블에 삽입한다.
	private void insert(int nPosition) {
		ContentValues cv = new ContentValues(); // 유아 정보list 테이블에 저장할 데이터
		cv.put("bo_table", mArrayBoardListInformationItemEx.get(nPosition).getBoTable()); // 게시판 그룹의 아이디
		cv.put("wr_id", "" + mArrayBoardListInformationItemEx.get(nPosition).getWrId()); // 게시글의 아이디
		// A post bookmarked for the first time starts out marked.
		cv.put("bookmark", "mark"); // 데이터를 저장할 때는 즐겨찾기 버튼을 "mark"로 변경해 준다.

		mExtraDatabase.insert(cv); // 유아 정보list 테이블 DB에 insert 작업을 한다.
	}

	// 데이터가 있을 경우 즐겨찾기 버튼 수정하여 테이블에 업데이트한다.
	private void update(int nPosition, String strIndex, String strBookmark) {
		ContentValues cv = new ContentValues(); // 유아 정보list 테이블에 수정할 데이터
		cv.put("bo_table", mArrayBoardListInformationItemEx.get(nPosition).getBoTable()); // 게시판 그룹의 아이디
		cv.put("wr_id", "" + mArrayBoardListInformationItemEx.get(nPosition).getWrId()); // 게시글의 아이디

		// Toggles the stored value while keeping the row: "mark" becomes a single space, and any
		// other value, including that space, becomes "mark".
		if ("mark".equals(strBookmark)) { // 즐겨찾기 버튼 값이 "mark"일 경우에는 삭제해 버린다. (공백으로 수정)
			cv.put("bookmark", " ");
		} else { // 즐겨찾기 버튼 값이 공백일 경우에는 수정한다. (mark로 수정)
			cv.put("bookmark", "mark");
		}

		// Rewrites the row whose _id column equals strIndex.
		mExtraDatabase.update("_id", strIndex, cv); // 유아 정보list 테이블의 데이터를 업데이트한다.
	}
	
	// 유아 정보 보기 화면 액티비티를 보여준다.
	private void showActivityInfantInformationView(int nPosition) {
		Intent intent = new Intent(this, ActivityInfantInformationView.class);

		intent.putExtra("bo_name", mStrBoName);
		intent.putExtra("ca_name", mStrCaName);
		intent.putExtra("wr_subject", mArrayBoardListInformationItemEx.get(nPosition).getWrSubject());
		intent.putExtra("wr_content", mArrayBoardListInformationItemEx.get(nPosition).getWrContent());
		intent.putExtra("bo_table", mArrayBoardListInformationItemEx.get(nPosition).getBoTable());
		intent.putExtra("wr_id", "" + mArrayBoardListInformationItemEx.get(nPosition).getWrId());

		// Request code 30 is matched in onActivityResult to refresh the rows when the viewer
		// returns.
		startActivityForResult(intent, 30);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}
	
	// 이 함수는 외부액티비티에서 startActivityForResult을 실행된 액티비티가 종료시 실행하는 함수이다.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the viewer refreshes the rows, and any other result is
		// passed through unchanged.
		if((requestCode == 30) && (resultCode == RESULT_OK)) {
			mExtraInfantImformationAdapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 타이틀 텍스트뷰 세팅을 한다.
	private void setTitleSize() {
		int nWidth = RioDisplay.getDisplayHeight(this);
		int nHeight = RioDisplay.getDisplayHeight(this);
		String strTitle = "";

		// Builds HTML with the screen title on the first line and a smaller "> board > category"
		// path below it.
		strTitle = getString(R.string.activity_infantinformation_textview_title) + "<br><small><small>> " + mStrBoName + " > " + mStrCaName + "</small></small>";
		mTextViewTitle.setText(Html.fromHtml(strTitle));

		// Indices 0 to 3 of this array give the header images for the column, pregnant, lactating
		// and expo boards. Any other board keeps the image from the layout.
		String[] strUrl = getResources().getStringArray(R.array.paintings_images);

		// 게시판에 맞는 헤더 이미지를 불러온다.
		if("column".equals(mStrBoTable)) {
			Picasso.with(this).load(WebSession.toServerUrl(this, "https://www.app-server.example/data" + strUrl[0])).into(mHeaderInfantInformationListImageView);
		} else if("pregnant".equals(mStrBoTable)) {
			Picasso.with(this).load(WebSession.toServerUrl(this, "https://www.app-server.example/data" + strUrl[1])).into(mHeaderInfantInformationListImageView);
		} else if("lactating".equals(mStrBoTable)) {
			Picasso.with(this).load(WebSession.toServerUrl(this, "https://www.app-server.example/data" + strUrl[2])).into(mHeaderInfantInformationListImageView);
		} else if("expo".equals(mStrBoTable)) {
			Picasso.with(this).load(WebSession.toServerUrl(this, "https://www.app-server.example/data" + strUrl[3])).into(mHeaderInfantInformationListImageView);
		}
	}

	// 유아 정보 ConstView 화면을 보여준다.
	private void shwoActivityInfantInformationConstView(int nInfantInformationIndex) {
		Intent intent = new Intent(this, ActivityInfantInformationConstView.class);

		// The viewer receives only this index.
		intent.putExtra("infant_index", nInfantInformationIndex);

		startActivity(intent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}

	// 윈도우의 포커스가 변경 되었을 때 호출 된다.
	@Override
	public void onWindowFocusChanged(boolean bFocus) {
		if(bFocus == true) {
			if(mIsFirst == true) { // 이 화면이 최초 한번만 실행 되기 위한 코드
				// Loads the cache, which then starts the first server request.
				getInfantInformationListCache();
				mIsFirst = false;
			}
		}

		super.onWindowFocusChanged(bFocus);
	}

	// 유아 정보 리스트를 가져온다.
	private void getInfantInformationList() {
		// A call made while a request is in flight is dropped and not queued.
		if(mIsTaskRunning == false) {
			mIsTaskRunning = true;

			RioJson objRioJson = new RioJson();
			WebScheduler objWebScheduler = new WebScheduler(this);

			String strBoTable = null;
			String strCaName = null;
			String strPage = null;

			strBoTable = mStrBoTable;

			// A missing category or the "전체보기" category is sent as an empty sca value.
			if((mStrCaName == null) || "전체보기".equals(mStrCaName)) {
				strCaName = "";
			} else {
				strCaName = mStrCaName;
			}

			// The server takes the page number as text.
			strPage = "" + mPage;

			objRioJson.add(new RioJsonItemEx("mode", "list"));
			objRioJson.add(new RioJsonItemEx("bo_table", strBoTable));
			objRioJson.add(new RioJsonItemEx("sca", strCaName));
			objRioJson.add(new RioJsonItemEx("page", strPage));

			objWebScheduler.setOnWebSchedulerListener(new OnWebSchedulerListener() {
				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(int nErrorCode, String strMessage) {
					// Only code 100 carries a list. Every other code is shown as an error message.
					switch(nErrorCode) {
						case 100: { // 유아정보 글 리스트를 성공적으로 출력한다.
							responseInfantInformation(strMessage);
							break;
						}
						default: { // 에러가 발생했다.
							showAppMessage(nErrorCode);
							break;
						}
					}
				}

				@Override
				public void onFinish() {
					// Runs after success or error and allows the next page request.
					mIsTaskRunning = false;
				}
			});

			objWebScheduler.runScheduler("https://www.app-server.example/api/?", objRioJson);
		}
	}

	// 인터넷 통신을 하는 도중 에러가 났을 경우 발생한다. 반드시 여기서 후처리를 한다.
	// 에러 코드가 111, 112, 113이면 확인을 누를 때 앱을 종료한다.
	private void showAppMessage(final int nErrorCode) {
		final String strErrorMessage;

		// Turns the numeric code into display text before the dialog is built.
		strErrorMessage = SchedulerError.getError(this, nErrorCode);

		if(mExtraCustomDialog.isShowing() == false) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setCancelFlag(false)
				.setMessageText(strErrorMessage)
				.setOnPositiveClickListener(R.string.confirm,
						new OnPositiveClickListener() {

							@Override
							public void onPositive() {
								mExtraCustomDialog.dismiss();
								mExtraCustomDialog.cancel();

								// The footer is hidden only once the user confirms the message.
								mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);

								// Codes 111, 112 and 113 end the app: the task moves to the back,
								// the activity finishes, and the app's own process is killed.
								switch(nErrorCode) {
									case 111:
									case 112:
									case 113:{
										moveTaskToBack(true);
										finish();
										android.os.Process.killProcess(android.os.Process.myPid());
										break;
									}
									default: {
										break;
									}
								}
							}
				}).show();
			} catch(Exception e) {
			}
		}
	}

	// 서버에서 받은 유아 정보 리스트 응답을 처리한다.
	private void responseInfantInformation(String strMessage) {
		try {
			// A page 1 response replaces the list, and later pages append to it.
			if(mPage == 1) { // 최초 1회에만 이전에 담겨 있는 리스트를 제거한다.
				mArrayBoardListInformationItemEx.clear();
			}

			ArrayList<BoardListItemEx> arrayRioJsonItemEx = new ArrayList<BoardListItemEx>();
			// A return of -1 is shown as error code 0. A return above 0 means the JSON parsed. Any
			// other value clears the list and empties the cache file.
			int nJsonObjectReturn = RioParser.getJsonObject(strMessage, arrayRioJsonItemEx, new TypeToken<List<BoardListItemEx>>(){});

			if(nJsonObjectReturn == -1) {
				showAppMessage(0);
			} else if(nJsonObjectReturn > 0) { // 데이터를 정상적으로 json으로 변환된다면 0보다 큰 값을 반환한다.
				// Content strings are decoded in place before the items join the shared list.
				DecodeUTF8.decodeBoardListContent(arrayRioJsonItemEx.get(0).getResult().getContent());

				if(arrayRioJsonItemEx.get(0).getResult().getContent().size() > 0) {
					mArrayBoardListInformationItemEx.addAll(arrayRioJsonItemEx.get(0).getResult().getContent());
					mLockListView = false;

					// Example: with page_rows at 15, a page of 9 items is taken as the last one,
					// so the footer is hidden and the lock stays on, and scrolling loads nothing
					// more.
					int nPageRows = RioPreferences.readInteger(this, "page_rows");

					if(arrayRioJsonItemEx.get(0).getResult().getContent().size() < nPageRows) {
						mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
						mLockListView = true;
					}

					// Only the raw first page is cached, so the cache file always mirrors page 1
					// of this board and category.
					if(mPage == 1) {
						setInfantInformationListCache(strMessage);
					}

					mPage++;
				} else if(mPage == 1) { // 만약 데이터가 없다면 전송 실패로 간주한다.
					mArrayBoardListInformationItemEx.clear();
					setInfantInformationListCache("");
				}

				mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
			} else { // 데이터가 실패 했을 경우 발생한다.
				mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);

				mArrayBoardListInformationItemEx.clear();
				setInfantInformationListCache("");
			}
		} catch(Exception e) {
		}

		// Runs on every path, including after a swallowed exception, so the screen always matches
		// the list.
		mExtraInfantImformationAdapter.notifyDataSetChanged();
		// 유아 정보 리스트 화면을 업데이트한다.
	}

	// 파일로 부터 json 정보를 읽어온다.
	private void getInfantInformationListCache() {
		String strJsonBuffer = null;
		// The file name joins bo_table, category and a suffix. For example, "column" and "A" give
		// "columnA_board_json.cbb", so each board and category pair has its own cache.
		String strCacheFileName = mStrBoTable + mStrCaName + "_board_json.cbb";
		strJsonBuffer = mRioFileIO.readInternalFile(strCacheFileName);

		try {
			ArrayList<BoardListItemEx> arrayRioJsonItemEx = new ArrayList<BoardListItemEx>();
			int nJsonObjectReturn = RioParser.getJsonObject(strJsonBuffer, arrayRioJsonItemEx, new TypeToken<List<BoardListItemEx>>() {});

			if (nJsonObjectReturn > 0) {
				DecodeUTF8.decodeBoardListContent(arrayRioJsonItemEx.get(0).getResult().getContent());

				// An empty cached page leaves the current list as it is.
				if (arrayRioJsonItemEx.get(0).getResult().getContent().size() > 0) {
					mArrayBoardListInformationItemEx.clear();
					mArrayBoardListInformationItemEx.addAll(arrayRioJsonItemEx.get(0).getResult().getContent());
				}

				mLinearLayoutFooterLayout.setVisibility(View.INVISIBLE);
			} else {
				mArrayBoardListInformationItemEx.clear();
				setInfantInformationListCache(""); // 유아 정보 리스트 캐시값 삭제
			}
		} catch(Exception e) {
		}

		mExtraInfantImformationAdapter.notifyDataSetChanged();
		// The server is always asked for the newest page afterwards. mPage is still 1 at this
		// point, so the response replaces the cached items.
		getInfantInformationList(); // 서버에서 최신 리스트를 요청한다.
	}

	// 파일에 json 정보를 저장한다.
	private void setInfantInformationListCache(String strJsonBuffer) {
		String strCacheFileName = mStrBoTable + mStrCaName + "_board_json.cbb";
		mRioFileIO.writeInternalFile(strJsonBuffer, strCacheFileName);
	}

	// 스크롤 이벤트를 처리한다.
	private OnScrollListener mOnScrollListener = new OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			boolean bLockListView = false;
			View v;
			// True once the last row is on screen. For example, first 10 + visible 8 >= total 18,
			// where the total includes the footer row.
			bLockListView = firstVisibleItem + visibleItemCount >= totalItemCount;
			v = view.getChildAt(0);

			if((mLockListView == false) && (bLockListView == true)) { // 현재화면에 리스트의 처음 아이템 + 스크린에 보여지는 아이템의 수 >= 전체 아이템의 수
				// Loads start only while the list is being scrolled, and not on idle layout
				// passes.
				if(mCurrentListViewState != SCROLL_STATE_IDLE) {
					mLinearLayoutFooterLayout.setVisibility(View.VISIBLE);
					// The lock is set before posting, so further onScroll calls during the 50 ms
					// delay queue no extra requests.
					mLockListView = true;

					Handler handler = new Handler(); // 핸들러 생성자 객체 생성
					handler.postDelayed(new Runnable() { // 50ms 후에 다음 페이지를 요청한다.
						@Override
						public void run() {
							getInfantInformationList();
						}
					}, 50);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mCurrentListViewState = scrollState;
		}
	};

	// 액티비티 종료시 호출된다.
	@Override
	protected void onDestroy() {
		// Recycles the view tree's resources through RioRecycle before destruction and then asks
		// for a garbage collection.
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();

		super.onDestroy();
	}

	// 액티비티 일시 정지시 호출된다.
	@Override
	protected void onPause() {
		if(mIsBackPressed == true) { // 백버튼을 눌러 종료하는 액티비티라면 액티비티 종료 에니메이션을 적용시켜준다.
			// Uses the slide-out-to-the-right animation only for a back-press exit.
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		}

		super.onPause();
	}
}

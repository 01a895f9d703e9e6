/*
 * Shows the infant-information menu groups fetched from the server and lets the user drill down
 * from a group into its sub-categories. The request is sent only on the first window-focus gain.
 * The parsed groups are kept in mInfantInformationMenuListItemEx and bound to mListView.
 * openDetails unfolds a details panel from a tapped cover view. It fills mArrayItem with the
 * matching group's sub-names and records that group's index in mNowBoTableNum. Tapping a sub-name
 * then starts ActivityInfantInformationList for that group and sub-name. The back key first closes
 * the sliding quick menu, then folds the details panel back, and only then leaves the activity.
 */
package com.lorledex.cryingbebe;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.adapter.ExtraInfantInformationAdapter;
import com.lorledex.cryingbebe.adapter.ExtraInfantInformationMenuAdapter;
import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.item.ExtraInfantInformationItemEx;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebScheduler.OnWebSchedulerListener;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.InfantInformationMenuListItemEx;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.alexvasilkov.android.commons.utils.Views;
import com.alexvasilkov.foldablelayout.UnfoldableView;
import com.alexvasilkov.foldablelayout.shading.GlanceFoldShading;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioRecycle;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ActivityInfantInformation extends FragmentActivity {
	private final String TAG = ActivityInfantInformation.class.getSimpleName();
	private final boolean DEBUG = false;
	private ListView mListView;
	private ExtraCustomDialog mExtraCustomDialog = null;
	/**
	 * Makes the menu request run only on the first focus gain, not on every later one.
	 */
	private boolean mIsFirst = true;
	private SlidingMenu mSlidingMenu = null;
	private ExtraActionButton mActionButton = null;
	/**
	 * Set just before leaving through the back key, so that onPause plays the exit animation only
	 * in that case.
	 */
	private boolean mIsBackPressed = false;
	private ListView mInfatInformationMenuCategoryListView;
	/**
	 * Backs the category adapter directly; openDetails refills this same list in place, so the
	 * adapter must not be given a different list.
	 */
	private ArrayList<String> mArrayItem;
	// Index of the menu group currently shown in the details view
	private int mNowBoTableNum = -1;
	/**
	 * Holds the server's menu groups; its result list is replaced in place by
	 * responseInfantInformationMenu and read by openDetails and showActivityInfantInformationList.
	 */
	private InfantInformationMenuListItemEx mInfantInformationMenuListItemEx = null;
	private ExtraInfantInformationMenuAdapter mExtraInfantInformationMenuAdapter;
	private UnfoldableView mUnfoldableView;
	/**
	 * Clickable only while the fold animation runs, so list touches are swallowed during unfolding
	 * and folding back.
	 */
	private View mListTouchInterceptor;
	private View mDetailsLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing null instead of the saved state means no fragment state is restored, so the
		// screen is always rebuilt from scratch.
		super.onCreate(null);
		setContentView(R.layout.activity_infant_informaion);

		setScreenOrientationPortrait();

		initialize();
		createActionButton();
		// createQuickMenu hands the sliding menu to mActionButton, so createActionButton must run
		// before it.
		createQuickMenu();
		setTitleSize();
	}

	private void setScreenOrientationPortrait() {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException ex) {
			// Orientation can't be locked; keep the current one
		}
	}

	private void initialize() {
		mExtraCustomDialog = new ExtraCustomDialog(this);
		mInfantInformationMenuListItemEx = new InfantInformationMenuListItemEx();
		mArrayItem = new ArrayList<String>();
		mListView = (ListView) Views.find(this, R.id.ActivityInfantInformation_List_View);
		mInfatInformationMenuCategoryListView = (ListView) Views.find(this, R.id.ActivityInfantInformation_ListView_Category);
		mExtraInfantInformationMenuAdapter = new ExtraInfantInformationMenuAdapter(this, R.layout.row_infant_information_category_list, mArrayItem);
		mInfatInformationMenuCategoryListView.setAdapter(mExtraInfantInformationMenuAdapter);
		mInfatInformationMenuCategoryListView.setOnItemClickListener(mOnItemClickListener);
		mListTouchInterceptor = Views.find(this, R.id.ActivityInfantInformation_Touch_Interceptor_View);
		// The details panel starts hidden and non-interactive until an unfold begins.
		mListTouchInterceptor.setClickable(false);
		mDetailsLayout = Views.find(this, R.id.ActivityInfantInformation_Details_Layout);
		mDetailsLayout.setVisibility(View.INVISIBLE);
		mUnfoldableView = (UnfoldableView) Views.find(this, R.id.ActivityInfantInformation_Unfoldable_View);

		Bitmap glance = BitmapFactory.decodeResource(getResources(), R.drawable.unfold_glance);
		mUnfoldableView.setFoldShading(new GlanceFoldShading(this, glance));

		// The details layout becomes visible when unfolding starts and is hidden again only after
		// it has fully folded back.
		mUnfoldableView.setOnFoldingListener(new UnfoldableView.SimpleFoldingListener() {
			@Override
			public void onUnfolding(UnfoldableView unfoldableView) {
				mListTouchInterceptor.setClickable(true);
				mDetailsLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onUnfolded(UnfoldableView unfoldableView) {
				mListTouchInterceptor.setClickable(false);
			}

			@Override
			public void onFoldingBack(UnfoldableView unfoldableView) {
				mListTouchInterceptor.setClickable(true);
			}

			@Override
			public void onFoldedBack(UnfoldableView unfoldableView) {
				mListTouchInterceptor.setClickable(false);
				mDetailsLayout.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Loads the item's image from its server URL and sets its title. It then searches the groups
	 * for the first one whose bo_table equals the item's and copies that group's sub-names into
	 * mArrayItem, then unfolds from coverView. If no group matches, mArrayItem and mNowBoTableNum
	 * keep their previous values.
	 */
	public void openDetails(View coverView, ExtraInfantInformationItemEx mExtraInfantInformationExItem) {
		ImageView detailsImage = (ImageView) Views.find(mDetailsLayout, R.id.ActivityInfantInformation_Details_Image);
		TextView detailsTitle = (TextView) Views.find(mDetailsLayout, R.id.ActivityInfantInformation_Details_Title);

		Picasso.with(this).load(WebSession.toServerUrl(this, mExtraInfantInformationExItem.getImageUrl())).into(detailsImage);
		detailsTitle.setText(mExtraInfantInformationExItem.getTitle());

		final int mSize = mInfantInformationMenuListItemEx.getResult().size();
		for (int i = 0; i < mSize; ++i) {
			if (mInfantInformationMenuListItemEx.getResult().get(i).getBoTable().equals(mExtraInfantInformationExItem.getBoTable())) {
				// The list is cleared only on a match, so a failed search leaves the earlier
				// sub-names showing.
				mArrayItem.clear();
				mNowBoTableNum = i;
				mArrayItem.addAll(mInfantInformationMenuListItemEx.getResult().get(i).getSubName());
				break;
			}
		}

		// Without this the category list would keep drawing the old rows.
		mExtraInfantInformationMenuAdapter.notifyDataSetChanged();

		mUnfoldableView.unfold(coverView, mDetailsLayout);
	}

	/**
	 * The listener is attached only to the category list; the parent check ignores any other list.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent == mInfatInformationMenuCategoryListView) {
				showActivityInfantInformationList(mNowBoTableNum, position);
			}
		}
	};

	/**
	 * Row positions line up with getSubName indices because openDetails copies the sub-names in
	 * order. For example, group 2 with row 0 tapped sends the first sub-name of group 2 as
	 * ca_name.
	 */
	private void showActivityInfantInformationList(int nNowTableNum, int nPosition) {
		Intent i = new Intent(this, ActivityInfantInformationList.class);
		i.putExtra("bo_table", mInfantInformationMenuListItemEx.getResult().get(nNowTableNum).getBoTable());
		i.putExtra("bo_name", mInfantInformationMenuListItemEx.getResult().get(nNowTableNum).getGroupName());
		i.putExtra("ca_name", mInfantInformationMenuListItemEx.getResult().get(nNowTableNum).getSubName().get(nPosition));
		startActivity(i);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}

	private void createActionButton() {
		int size = (int) RioDisplay.convertDpToPixel(this, 45f);
		mActionButton = new ExtraActionButton(this);
		mActionButton.setActivity(this);
		mActionButton.setButtionImageResource(R.drawable.btn_action);
		mActionButton.setButtonWidth(size);
		mActionButton.setButtonHeight(size);
		mActionButton.initialize();
	}

	private void createQuickMenu() {
		mSlidingMenu = new SlidingMenu(this);

		mActionButton.setSlidingMenu(mSlidingMenu);

		// The width is in dp. For a 360 dp screen, the touch margin is 360/1.5 = 240 dp and the
		// behind offset is 360 - 220 = 140 dp, leaving a 220 dp menu panel.
		float displayWidth = RioDisplay.convertPixelToDp(this, RioDisplay.getDisplayWidth(this));

		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(this, 15f));
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setTouchmodeMarginThreshold(((int) (RioDisplay.convertDpToPixel(this, ((int) (displayWidth / 1.5f))))));
		mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(this, ((int) (displayWidth - 220f))));
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
		mSlidingMenu.setOnClosedListener(mOnClosedListener);
		mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
	}

	/**
	 * ExtraSlidingMenu holds this menu only while it is open; the closed listener clears it back
	 * to null.
	 */
	private OnOpenedListener mOnOpenedListener = new OnOpenedListener() {
		@Override
		public void onOpened() {
			ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
		}
	};

	private OnClosedListener mOnClosedListener = new OnClosedListener() {
		@Override
		public void onClosed() {
			ExtraSlidingMenu.setSlidingMenu(null);
		}
	};

	@Override
	public void onBackPressed() {
		// An open quick menu takes priority over the details panel when handling the back key.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			if (mUnfoldableView != null) {
				// A panel that is unfolded or still unfolding is folded back instead of the
				// activity being left.
				if (mUnfoldableView.isUnfolded() || mUnfoldableView.isUnfolding()) {
					mUnfoldableView.foldBack();
				} else {
					mIsBackPressed = true;
					super.onBackPressed();
				}
			} else {
				mIsBackPressed = true;
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean isFocus) {
		if (isFocus) {
			if (mIsFirst) {
				mIsFirst = false;
				// The request is deferred to the first focus gain instead of onCreate. mIsFirst
				// stops it from repeating when focus returns, for example after coming back from
				// the list activity.
				getInfantInformationMenuList();
			}
		}

		super.onWindowFocusChanged(isFocus);
	}

	/**
	 * Sends mode and bo_mode in the request. A code of 100 in onSuccess is handed to the parser;
	 * any other code is shown as a message dialog.
	 */
	private void getInfantInformationMenuList() {
		RioJson rioJson = new RioJson();
		WebScheduler webScheduler = new WebScheduler(this);

		rioJson.add(new RioJsonItemEx("mode", "infantinformation_menu"));
		rioJson.add(new RioJsonItemEx("bo_mode", "infantinformation_menu"));

		webScheduler.setOnWebSchedulerListener(new OnWebSchedulerListener() {
			public void onSuccess(int nErrorCode, String sResponse) {
				if (nErrorCode == 100) {
					responseInfantInformationMenu(sResponse);
				} else {
					showAppMessage(nErrorCode);
				}
			}

			public void onStart() {
			}

			public void onFinish() {
			}
		});

		webScheduler.runScheduler("https://www.app-server.example/api/?", rioJson);
	}

	private void responseInfantInformationMenu(String sJsonData) {
		try {
			ArrayList<InfantInformationMenuListItemEx> arrayList = new ArrayList<InfantInformationMenuListItemEx>();
			// A count of -1 shows message 0. A positive count decodes the first element's result
			// and replaces the groups only if that result is non-empty. A count of 0 clears the
			// groups.
			int nCount = RioParser.getJsonObject(sJsonData, arrayList, new TypeToken<List<InfantInformationMenuListItemEx>>() {});
			if (nCount == -1) {
				showAppMessage(0);
			} else if (nCount > 0) {
				DecodeUTF8.decodeInfantInformationMenuResult(arrayList.get(0).getResult());

				if (arrayList.get(0).getResult().size() > 0) {
					mInfantInformationMenuListItemEx.getResult().clear();
					mInfantInformationMenuListItemEx.getResult().addAll(arrayList.get(0).getResult());
				}
			} else {
				mInfantInformationMenuListItemEx.getResult().clear();
			}
		} catch (Exception ex) {
			showAppMessage(0);
		}

		// Runs after any outcome, including an exception, so the list always shows whatever the
		// groups hold at this point.
		mListView.setAdapter(new ExtraInfantInformationAdapter(this, mInfantInformationMenuListItemEx));
	}

	/**
	 * Shows a non-cancelable dialog with the text for nErrorCode, but only when no dialog is
	 * already showing. A new dialog replaces the field, and any exception while building it is
	 * ignored.
	 */
	private void showAppMessage(final int nErrorCode) {
		String sMessage = SchedulerError.getError(this, nErrorCode);

		if (mExtraCustomDialog.isShowing() == false) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setCancelFlag(false)
				.setMessageText(sMessage)
				.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
					@Override
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();

						// These errors end the app
						switch (nErrorCode) {
						case 111:
						case 112:
						case 113:
							moveTaskToBack(true);
							finish();

							android.os.Process.killProcess(android.os.Process.myPid());
						break;
						}
					}
				}).show();
			} catch (Exception ex) { }
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the view tree's resources before the framework tears down the activity.
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The slide-down exit animation is used only when the activity was left through the back
		// key.
		if (mIsBackPressed)
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_bottom);

		super.onPause();
	}

	private void setTitleSize() {

	}
}

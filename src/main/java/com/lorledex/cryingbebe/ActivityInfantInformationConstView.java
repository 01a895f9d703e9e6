/*
 * Shows one of four fixed infant-information pages. The "infant_index" intent extra picks both a
 * title background and a raw HTML resource. The resource is read, passed through
 * ExtraUtilDataEncoder.converterFormat and loaded into a WebView. onCreate's order matters:
 * initialize creates the file reader and configures the WebView before setInfantData uses them.
 * getIndex must also run before setTitleSize and setInfantData read mIndex. The quick sliding
 * menu, action button and back handling follow the same pattern as ActivityInfantInformation.
 */
package com.lorledex.cryingbebe;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.module.ExtraWebViewClient;
import com.lorledex.cryingbebe.utils.ExtraUtilDataEncoder;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.belvevel.module.RioFileIO;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioRecycle;

public class ActivityInfantInformationConstView extends FragmentActivity {
	private final String TAG = ActivityInfantInformationConstView.class.getSimpleName();
	private final boolean DEBUG = false;
	private LinearLayout mLinearLayoutTitle = null;
	private WebView mWebViewContent = null;
	/**
	 * Must stay within 0 to 3, because it indexes both mInfantTitle and mInfantRaw.
	 */
	private int mIndex = 0;
	/**
	 * Parallel to mInfantRaw: the same index gives a page's title image and its HTML content.
	 */
	private int mInfantTitle[] = new int[] {
		R.drawable.title_infant_01,
		R.drawable.title_infant_02,
		R.drawable.title_infant_03,
		R.drawable.title_infant_04
	};
	private int mInfantRaw[] = new int[] {
		R.raw.infant_01,
		R.raw.infant_02,
		R.raw.infant_03,
		R.raw.infant_04
	};
	private SlidingMenu mSlidingMenu = null;
	private ExtraActionButton mActionButton = null;
	private RioFileIO mRioFileIO = null;
	/**
	 * Set just before leaving through the back key, so that onPause plays the exit animation only
	 * in that case.
	 */
	private boolean mIsBackPressed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing null means no saved fragment state is restored.
		super.onCreate(null);
		setContentView(R.layout.activity_infant_informaion_const_view);

		setScreenOrientationPortrait();

		initialize();
		createActionButton();
		createQuickMenu();
		// mIndex must be read before the next two calls use it.
		getIndex();
		setTitleSize();
		setInfantData();
	}

	private void setScreenOrientationPortrait() {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException ex) {
			// Orientation can't be locked; keep the current one
		}
	}

	private void initialize() {
		mRioFileIO = new RioFileIO(this);
		mLinearLayoutTitle = (LinearLayout) findViewById(R.id.ActivityInfantInformationView_LinearLayout_Title);
		mWebViewContent = (WebView) findViewById(R.id.ActivityInfantInformationView_WebView_Content);
		mWebViewContent.setWebViewClient(new ExtraWebViewClient(this));
		mWebViewContent.setVerticalScrollBarEnabled(true);
		mWebViewContent.setHorizontalScrollBarEnabled(false);
		mWebViewContent.getSettings().setJavaScriptEnabled(true);
		mWebViewContent.getSettings().setDefaultTextEncodingName("UTF-8");

		// Fixes text zoom at 100 percent so the system font-size setting does not rescale the
		// page.
		if (Build.VERSION.SDK_INT > 14)
			mWebViewContent.getSettings().setTextZoom(100);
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

		// The action button needs the menu object before the menu is configured and attached.
		mActionButton.setSlidingMenu(mSlidingMenu);

		// The width in dp feeds the touch margin (width/1.5) and behind offset (width - 220)
		// below, as in ActivityInfantInformation.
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
	 * ExtraSlidingMenu holds this menu only while it is open; closing the menu sets it back to
	 * null.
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
		// An open quick menu is closed first; only a second back press leaves the activity.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mIsBackPressed = true;
			super.onBackPressed();
		}
	}

	private void setTitleSize() {
		mLinearLayoutTitle.setBackgroundResource(mInfantTitle[mIndex]);
	}

	private void getIndex() {
		Intent intent = getIntent();
		// Falls back to 0, the first page, when the extra is absent.
		mIndex = intent.getIntExtra("infant_index", 0);
	}

	private void setInfantData() {
		// Reads the whole raw resource into a string and passes it through the converter before
		// loading it as HTML.
		String sData = ExtraUtilDataEncoder.converterFormat(mRioFileIO.getStringFromRawFile(mInfantRaw[mIndex]));
		mWebViewContent.loadData(sData, "text/html;charset=UTF-8", "UTF=8");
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
		// The slide-right exit animation is used only when leaving through the back key.
		if (mIsBackPressed)
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);

		super.onPause();
	}
}

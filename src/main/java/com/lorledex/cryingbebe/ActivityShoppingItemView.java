/*
 * Shows a shop product, cart or purchase page in a WebView inside a portrait activity that also
 * has a floating action button and a left sliding quick menu. onCreate builds the WebView, reads
 * the "shop_url" extra, clears a matching stored notification and sets a two-level HTML title. The
 * first time the window gains focus, setShoppingData wraps that URL with the member id and auth
 * key into mStrCurrentGoodsUrl and loads it. Links the page follows go through the listener's
 * shouldOverrideUrlLoading, which opens list screens as new activities, hands payment and install
 * schemes to other apps, and loads plain web links in place. A JavaScript bridge sets the pay-form
 * and postcode flags that onBackPressed reads, together with the current URL, to step back through
 * the purchase flow before finishing.
 */
package com.lorledex.cryingbebe;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Browser;
import android.text.Html;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.module.ExtraOverrideUrlWebViewClient;
import com.lorledex.cryingbebe.module.ExtraPayWebChromeClient;
import com.lorledex.cryingbebe.module.ExtraWnuShopBridge;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioBadge;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioEncode;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioRecycle;
import com.belvevel.widget.RioProgressDialog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class ActivityShoppingItemView extends FragmentActivity {
	/** 로그 활성화 **/
	private final String TAG = ActivityShoppingItemView.class.getSimpleName();
	private final boolean DEBUG = false;

	/**
	 * Request code for the my-page screen; onActivityResult reloads mStrCurrentGoodsUrl when that
	 * screen returns RESULT_OK.
	 */
	private static final int REQUEST_SHOPPING = 40;

	private RioProgressDialog mRioProgressDialog = null;
	/**
	 * Lets setShoppingData run only on the first focus gain, so focus coming back after a dialog
	 * or another activity does not reload the page.
	 */
	private boolean mIsFirst = true;
	private SlidingMenu mSlidingMenu = null;
	private ExtraActionButton mActionButton = null;
	/**
	 * Set just before super.onBackPressed so that onPause plays the slide-out animation only when
	 * the screen is left by the back key.
	 */
	private boolean mIsBackPressed = false;
	private WebView mWebView = null;
	private String mUrl = null;
	private TextView mTextViewTitle = null;
	/**
	 * Reload target shared by back handling, the bridge cancel callback and onActivityResult; it
	 * stays empty until setShoppingData runs on first focus.
	 */
	private String mStrCurrentGoodsUrl = "";
	private ExtraWnuShopBridge mExtraWnuShopBridge = null;
	/**
	 * Set by the bridge's onPayForm and cleared once the user confirms closing the pay form on
	 * back.
	 */
	private boolean mIsPayShow = false;
	/**
	 * Set by the bridge's onPostcodeForm and cleared when back hides the postcode form.
	 */
	private boolean mIsPostcodeForm = false;
	/**
	 * Read from the "gcm_code" extra, and -1 when the extra is absent.
	 */
	private int mGCMCode;

	private ExtraCustomDialog mExtraCustomDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passes null instead of savedInstanceState, so no saved fragment state is handed back and
		// the screen is always rebuilt from the intent.
		super.onCreate(null);
		setContentView(R.layout.activity_shopping);

		// Order matters: getSubTitle sets mUrl, which setTitle reads, and createActionButton must
		// come before createQuickMenu, which hands the menu to mActionButton.
		setScreenOrientationPortrait();
		initialize();
		createActionButton();
		getSubTitle();
		createQuickMenu();
		setTitle();
	}

	private void setScreenOrientationPortrait() {
		// If the orientation lock throws IllegalStateException, the activity goes on in its
		// current orientation.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {

		}
	}

	private void initialize() {
		mRioProgressDialog = new RioProgressDialog(this);

		// The Handler is created here on the UI thread, because onCreate runs there.
		mExtraWnuShopBridge = new ExtraWnuShopBridge(new Handler());
		mWebView = (WebView) findViewById(R.id.ActivityShopping_WebView);
		mTextViewTitle = (TextView) findViewById(R.id.ActivityShopping_TextView_Title);
		mExtraCustomDialog = new ExtraCustomDialog(this);

		mExtraWnuShopBridge.setOnShopCancelListener(mOnShopCancelListener);
		ExtraOverrideUrlWebViewClient extraOverrideUrlWebViewClient = new ExtraOverrideUrlWebViewClient(this);
		extraOverrideUrlWebViewClient.setOnWebViewClientListener(mOnWebViewClientListener);

		// Mixed content mode exists only from API 21; older versions keep their default behaviour.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// From API 21 third-party cookies are off by default per WebView, so they are switched
			// on for this WebView explicitly.
			cookieManager.setAcceptThirdPartyCookies(mWebView, true);
		}

		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// With multiple windows on, window.open requests go to the chrome client instead of
		// loading in place.
		mWebView.getSettings().setSupportMultipleWindows(true);
		mWebView.setWebViewClient(extraOverrideUrlWebViewClient);
		mWebView.setWebChromeClient(new ExtraPayWebChromeClient(this));
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

		// Page scripts reach the bridge as the global object "cryingbebe"; WebView calls its
		// methods on a background thread, not the UI thread.
		mWebView.addJavascriptInterface(mExtraWnuShopBridge, "cryingbebe");

		// SDK_INT > 14 means API 15 and up; text zoom is held at 100 so the system font size does
		// not rescale the page.
		if (Build.VERSION.SDK_INT > 14) {
			mWebView.getSettings().setTextZoom(100);
		}

		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
	}

	/**
	 * True when PackageManager knows the package and false on NameNotFoundException; the
	 * payment-scheme branches use it to choose between launching the app and offering an install.
	 */
	public static boolean isPackageInstalled(Context context, String pkgName) {
		try {
			context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Shows nothing while a dialog is already visible. Otherwise it builds a fresh dialog, so
	 * mExtraCustomDialog always points at the one on screen, which the listeners then dismiss.
	 * Exceptions from building or showing it are ignored.
	 */
	public void showAlert(String message, int confirmString, ExtraCustomDialog.OnPositiveClickListener onPositiveClickListener,
			int cancelString, ExtraCustomDialog.OnNegativeClickListener onNegativeClickListener) {

		if (mExtraCustomDialog.isShowing() == false) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(this);
				mExtraCustomDialog.setMessageText(message).setOnPositiveClickListener(confirmString, onPositiveClickListener)
						.setOnNegativeClickListener(cancelString, onNegativeClickListener).show();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Takes the text after "?it_id=" in the "shop_url" extra and clears the notification only when
	 * exactly 10 characters follow. Example: "...?it_id=0000012345" gives start = index + 7, and
	 * end - start = 10, so "0000012345" parses to 12345.
	 */
	private void getSubTitle() {
		Intent intent = getIntent();
		mUrl = intent.getStringExtra("shop_url");
		mGCMCode = intent.getIntExtra("gcm_code", -1);
		int lastIndexOf = mUrl.indexOf("?it_id=", 0);
		int start = lastIndexOf + 7;
		int end = mUrl.length();

		if (end - start == 10) {
			String readNum = null;

			// When "?it_id=" is missing, indexOf returns -1 and start becomes 6, so the length
			// test alone could still pass; this check prevents a substring in that case.
			if (lastIndexOf >= 0) {
				readNum = mUrl.substring(start, end);
			}

			if (readNum != null) {
				clearNotification(Integer.parseInt(readNum));
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void clearNotification(int wr_id) {
		// Acts only when the stored board key for id 4645 is "shopping_group" and the stored wr id
		// matches. It then lowers nf_count by one, sets the badge to the sum of the three
		// counters, broadcasts a refresh, removes both keys and cancels notification 4645.
		// Example: mn 2, fn 1, nf 3 saves nf 2 and sets the badge to 5.
		if ("shopping_group".equals(RioPreferences.readString(ActivityShoppingItemView.this, "noty_bo_table_" + 4645))) {
			if (wr_id == RioPreferences.readInteger(ActivityShoppingItemView.this, "noty_wr_id_" + 4645)) {
				Intent intent = new Intent("aco.cryingbebe.action.REFRESH");

				int mn_count = RioPreferences.readInteger(ActivityShoppingItemView.this, "mn_count");
				int fn_count = RioPreferences.readInteger(ActivityShoppingItemView.this, "fn_count");
				int nf_count = RioPreferences.readInteger(ActivityShoppingItemView.this, "nf_count");
				int number = nf_count - 1;

				/** 일반알림 카운트 갱신 **/
				RioPreferences.saveInteger(ActivityShoppingItemView.this, "nf_count", number);
				RioBadge.setCount(ActivityShoppingItemView.this, mn_count + fn_count + number);

				sendBroadcast(intent);

				RioPreferences.remove(ActivityShoppingItemView.this, "noty_bo_table_" + 4645);
				RioPreferences.remove(ActivityShoppingItemView.this, "noty_wr_id_" + 4645);

				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(4645);
			}
		}
	}

	private void createActionButton() {
		// The action button is a 45dp square, converted to pixels for this display.
		int buttonSize = (int) RioDisplay.convertDpToPixel(this, 45);
		mActionButton = new ExtraActionButton(this);
		mActionButton.setActivity(this);
		mActionButton.setButtionImageResource(R.drawable.btn_action);
		mActionButton.setButtonWidth(buttonSize);
		mActionButton.setButtonHeight(buttonSize);
		mActionButton.initialize();
	}

	private void createQuickMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mActionButton.setSlidingMenu(mSlidingMenu);
		// The display width in dp drives both values below. Example: at 360dp the touch margin is
		// 360 / 1.5 = 240dp and the behind offset is 360 - 220 = 140dp, which leaves the menu
		// 220dp wide.
		float displayWidth = RioDisplay.convertPixelToDp(this, RioDisplay.getDisplayWidth(this));
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(this, 15));
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(this, (int) (displayWidth / 1.5f)));
		mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(this, (int) (displayWidth - 220)));
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
		mSlidingMenu.setOnClosedListener(mOnClosedListener);
		mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
	}

	/**
	 * Starts the target as NEW_TASK | CLEAR_TOP, so an existing instance is brought forward and
	 * the activities above it are cleared, then slides it in from the right.
	 */
	private void customStartActivity(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
	}

	/**
	 * Returns 1 once it has handed the URL to another app or to the store, and 0 when the URI
	 * cannot be parsed or no activity accepts it. An "intent" URL with no matching activity opens
	 * a store search for its package, and still returns 1 even when no package is named.
	 */
	public int callApp(String intent_url) {
		Intent intent = null;

		try {
			intent = Intent.parseUri(intent_url, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException ex) {
			return 0;
		}

		try {
			if (intent_url.startsWith("intent")) {
				if (getPackageManager().resolveActivity(intent, 0) == null) {
					String packagename = intent.getPackage();
					if (packagename != null) {
						Uri uri = Uri.parse("market://search?q=pname:" + packagename);
						intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
					return 1;
				}

				// Adding BROWSABLE and clearing the component and selector make the URI resolve
				// through browsable intent filters only, and removing the grant flags keeps the
				// page from passing URI read or write permissions.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
				// With request code -1 no result is expected, and nothing starts if this activity
				// is itself the best match.
				startActivityIfNeeded(intent, -1);
			} else {
				Uri uri = Uri.parse(intent_url);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			return 1;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Runs the download off the UI thread; the result arrives in onPostExecute.
	 */
	private void downloadFile(String downloadUrl) {
		DownloadFileTask task = new DownloadFileTask();
		String[] params = { downloadUrl };
		task.execute(params);
	}

	private class DownloadFileTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... url) {

			String fileName = null;
			URL myFileUrl = null;

			try {
				myFileUrl = new URL(url[0]);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();

				is = conn.getInputStream();

				fileName = "v3mobile.apk";

				File file = new File("sdcard/" + fileName);
				file.delete();
				if (file.createNewFile()) {

					fos = new FileOutputStream("sdcard/" + fileName);

					int ch = 0;
					while ((ch = is.read()) != -1) {
						fos.write(ch);
					}
					fos.close();
				} else {
					return "";
				}

			} catch (IOException e) {

				e.printStackTrace();
				return "";
			} finally {
				// Runs on both success and failure, so the streams are closed and the connection
				// dropped on every path; on success fos is closed a second time, which
				// closeQuietly absorbs.
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
			return fileName;
		}

		@Override
		protected void onPostExecute(String fileName) {

			if ("".equals(fileName) == false) {
				Toast.makeText(getApplicationContext(), "다운로드가 완료 되었습니다.", Toast.LENGTH_SHORT).show();
				File file = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				startActivity(intent);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// An open quick menu takes the first back press and is only closed.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			// On the purchase page, a URL containing "=cart", raw or encoded, means checkout came
			// from the cart, so the page's cancel() runs. Otherwise the open pay form asks for
			// confirmation, the postcode form is hidden, or else the goods page is reloaded.
			if (mWebView.getUrl() != null && mWebView.getUrl().indexOf("buy.php") >= 0) {
				if (mWebView.getUrl().indexOf(RioEncode.encode("=cart")) >= 0 || mWebView.getUrl().indexOf("=cart") >= 0) {
					mWebView.loadUrl("javascript:cancel()");
				} else {
					if (mIsPayShow) {
						showAlert(getString(R.string.app_msg_shooping_cancel), R.string.confirm,
								new ExtraCustomDialog.OnPositiveClickListener() {
									@Override
									public void onPositive() {
										mExtraCustomDialog.dismiss();
										mExtraCustomDialog.cancel();

										mWebView.loadUrl("javascript:pay_close()");
										mIsPayShow = false;
									}
								}, R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
									@Override
									public void onNegative() {
										mExtraCustomDialog.dismiss();
										mExtraCustomDialog.cancel();
									}
								});
					} else {
						if (mIsPostcodeForm) {
							mWebView.loadUrl("javascript:$('#post_form').hide();");
							mIsPostcodeForm = false;
						} else {
							mWebView.loadUrl(mStrCurrentGoodsUrl);
						}
					}
				}
			} else {
				// On the result page, an order without "&po_id=" goes back to the goods page, but
				// if that page is the cart the activity finishes with RESULT_OK for its caller.
				// Any other page simply finishes.
				if (mWebView.getUrl() != null && mWebView.getUrl().indexOf("buy_result.php") >= 0) {
					if (mWebView.getUrl().indexOf("&po_id=") < 0) {
						if (mStrCurrentGoodsUrl.indexOf("cart.php") < 0) {
							mWebView.loadUrl(mStrCurrentGoodsUrl);
						} else {
							setResult(RESULT_OK);
							mIsBackPressed = true;
							super.onBackPressed();
						}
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
	}

	/**
	 * The first page name found in mUrl picks the title, so the order of the checks decides which
	 * case wins. The result is a main title with a smaller "> sub" line under it, or only the
	 * plain shopping title when nothing matches. It is called again when navigation reaches the
	 * purchase or cart page.
	 */
	private void setTitle() {
		String htmlTitle = "";
		String subTitle = "";
		String subSubTitle = "";

		if (mUrl.indexOf("new_view.php") >= 0) {
			subTitle = getString(R.string.activity_shop_new_textview_title) + " > "
					+ getString(R.string.activity_shop_details_textview_title);
			subSubTitle = getString(R.string.activity_shopping_textview_title);
			htmlTitle = subSubTitle + "<br><small><small>> " + subTitle + "</small></small>";
		} else if (mUrl.indexOf("best_view.php") >= 0) {
			subTitle = getString(R.string.activity_shop_best_textview_title) + " > "
					+ getString(R.string.activity_shop_details_textview_title);
			subSubTitle = getString(R.string.activity_shopping_textview_title);
			htmlTitle = subSubTitle + "<br><small><small>> " + subTitle + "</small></small>";
		} else if (mUrl.indexOf("buy.php") >= 0) {
			subTitle = getString(R.string.activity_shop_buy_textview_title);
			subSubTitle = getString(R.string.activity_shopping_textview_title) + "/"
					+ getString(R.string.activity_potobook_textview_title);
			htmlTitle = subSubTitle + "<br><small><small>> " + subTitle + "</small></small>";
		} else if (mUrl.indexOf("cart.php") >= 0) {
			subTitle = getString(R.string.activity_shop_cart_textview_title);
			subSubTitle = getString(R.string.activity_shopping_textview_title) + "/"
					+ getString(R.string.activity_potobook_textview_title);
			htmlTitle = subSubTitle + "<br><small><small>> " + subTitle + "</small></small>";
		} else if (mUrl.indexOf("photobook_view.php") >= 0) {
			subTitle = getString(R.string.activity_shop_photobook_textview_title);
			subSubTitle = getString(R.string.activity_potobook_textview_title);
			htmlTitle = subSubTitle + "<br><small><small>> " + subTitle + "</small></small>";
		}

		else {
			subTitle = getString(R.string.activity_shopping_textview_title);
			htmlTitle = subTitle;
		}
		mTextViewTitle.setText(Html.fromHtml(htmlTitle));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (hasFocus == true && mIsFirst == true) {
			mIsFirst = false;
			setShoppingData();
		}

		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Encrypts a JSON object holding mb_id and mb_auth_key with WebScheduler. It then appends the
	 * UTF-8 encoded mUrl and the encrypted string to the redirect base returned by
	 * WebSession.toServerUrl. Encoding mUrl keeps its own ? and & inside the url parameter.
	 */
	private void setShoppingData() {

		RioJson json = new RioJson();
		String MbId = WebSession.getMbId(this);
		String AuthKey = WebSession.getMbAuthKey(this);

		json.add(new RioJsonItemEx("mb_id", MbId));
		json.add(new RioJsonItemEx("mb_auth_key", AuthKey));

		String encodedString = WebScheduler.encrypt(json);
		mStrCurrentGoodsUrl = WebSession.toServerUrl(this, "https://www.shop-app.example/redirect/?url=") + RioEncode.encode(mUrl, "UTF-8") + "&" + encodedString;
		mWebView.loadUrl(mStrCurrentGoodsUrl);
	}

	/**
	 * Callbacks from page scripts: cancel reloads the goods page, the two form callbacks arm the
	 * back-key flags, and the finish callbacks broadcast their action before closing this screen.
	 */
	private ExtraWnuShopBridge.OnShopCancelListener mOnShopCancelListener = new ExtraWnuShopBridge.OnShopCancelListener() {

		@Override
		public void onCancel() {
			mWebView.loadUrl(mStrCurrentGoodsUrl);
		}

		@Override
		public void onPayForm() {
			mIsPayShow = true;
		}

		@Override
		public void onPostcodeForm() {
			mIsPostcodeForm = true;
		}

		@Override
		public void onAllFinish() {
			Intent intent = new Intent("aco.cryingbebe.action.PHOTO_BOOK_ALL_FINISH");
			sendBroadcast(intent);
			finish();

		}

		@Override
		public void onPhotobooklist() {
			Intent intent = new Intent("aco.cryingbebe.action.PHOTO_BOOK_LIST_UNFINISH");
			sendBroadcast(intent);
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// Recycles the view tree first, then stops and destroys the WebView before the activity
		// itself is torn down.
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();

		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		if (mIsBackPressed == true) {
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		}
		super.onPause();
	}

	/**
	 * Clears back/forward history, the cache including disk files, and the current view of the
	 * given WebView.
	 */
	public static void cacheClear(WebView webView) {
		webView.clearHistory();
		webView.clearCache(true);
		webView.clearView();
	}

	/**
	 * Publishes the open menu through ExtraSlidingMenu and clears it again on close, so that
	 * reference is non-null only while the menu is open.
	 */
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

	private ExtraOverrideUrlWebViewClient.OnWebViewClientListener mOnWebViewClientListener = new ExtraOverrideUrlWebViewClient.OnWebViewClientListener() {
		@Override
		public void onStarted(WebView view, String url, Bitmap favicon) {
			// Redirects fire onStarted again, so the dialog is shown only when it is not already
			// up.
			if (mRioProgressDialog.isShowing() == false) {
				mRioProgressDialog.show();
			}
		}

		@Override
		public void onFinished(WebView view, String url) {
			mRioProgressDialog.dismiss();
			mRioProgressDialog.cancel();
		}

		@Override
		public int shouldOverrideUrlLoading(final WebView view, String url) {
			// Every intercepted URL replaces mUrl before any branch runs, and the title is rebuilt
			// only for the purchase and cart pages. Branch order matters: list and my-page links
			// are checked before the generic web branch. The return value goes back to the client:
			// 1 handled, 2 download started, 0 no app found.
			mUrl = url;
			if (mUrl.indexOf("buy.php") >= 0) {
				setTitle();
			} else if (mUrl.indexOf("cart.php") >= 0) {
				setTitle();
			}

			/******** 신상품 목록 링크 **********/
			if (url.indexOf("new_list.php") >= 0) {
				Intent intent = new Intent(getBaseContext(), ActivityShopping.class);

				intent.putExtra("shop_name", "shop_new_list");
				intent.putExtra("shop_url", url);
				customStartActivity(intent);
				return 1;
			}

			/******** 베스트 목록 링크 **********/
			else if (url.indexOf("best_list.php") >= 0) {
				Intent intent = new Intent(getBaseContext(), ActivityShopping.class);

				intent.putExtra("shop_name", "shop_best_list");
				intent.putExtra("shop_url", url);
				customStartActivity(intent);
				return 1;
			}

			/******** 마이페이지 링크 **********/
			else if (url.indexOf("my_buy_list.php") >= 0) {
				Intent intent = new Intent(getBaseContext(), ActivityShopping.class);

				intent.putExtra("shop_name", "shop_my_page");
				intent.putExtra("shop_url", url);
				// Started for a result with REQUEST_SHOPPING so that an OK result reloads the
				// goods page in onActivityResult.
				startActivityForResult(intent, REQUEST_SHOPPING);
				overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
				return 1;
			}

			else if ((url.startsWith("http://") || url.startsWith("https://")) && url.endsWith(".apk")) {
				// apk 다운로드

				downloadFile(url);
				// A web URL ending in ".apk" is downloaded instead of loaded, and is reported with
				// the separate code 2.
				return 2;

			} else if ((url.startsWith("http://") || url.startsWith("https://"))
					&& (url.contains("market.android.com") || url.contains("m.ahnlab.com/kr/site/download"))) {

				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
					return 1;
				} catch (ActivityNotFoundException ex) {
					return 0;
				}
			} else if (url.startsWith("http://") || url.startsWith("https://")) {
				// Any other web link loads in this same WebView.
				view.loadUrl(url);
				return 1;
			} else if (url != null
					&& (url.contains("vguard") || url.contains("droidxantivirus") || url.contains("smhyundaiansimclick://")
							|| url.contains("smshinhanansimclick://") || url.contains("smshinhancardusim://")
							|| url.contains("smartwall://") || url.contains("appfree://") || url.contains("v3mobile")
							|| url.endsWith(".apk") || url.contains("market://") || url.contains("ansimclick")
							|| url.contains("market://details?id=com.shcard.smartpay") || url.contains("shinhan-sr-ansimclick://"))) {
				// 안심클릭 및 결제 관련 url scheme

				return callApp(url);
			} else if (url.startsWith("smartxpay-transfer://")) {
				if (isPackageInstalled(getApplicationContext(), "kr.co.uplus.ecredit")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						return 0;
					}
					return 1;
				} else {
					showAlert(getString(R.string.app_msg_shooping_google), R.string.confirm,
							new ExtraCustomDialog.OnPositiveClickListener() {
								@Override
								public void onPositive() {
									mExtraCustomDialog.dismiss();
									mExtraCustomDialog.cancel();
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.uplus.ecredit"));
									intent.addCategory(Intent.CATEGORY_BROWSABLE);
									intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
									startActivity(intent);
									overridePendingTransition(0, 0);
								}
							}, R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
								@Override
								public void onNegative() {
									mExtraCustomDialog.dismiss();
									mExtraCustomDialog.cancel();
								}
							});

					return 1;
				}
			} else if (url.startsWith("ispmobile://")) {
				if (isPackageInstalled(getApplicationContext(), "kvp.jjy.MispAndroid320")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						return 0;
					}
					return 1;
				} else {
					// Unlike the store branches, confirming here loads a download page in the
					// WebView instead of opening the store.
					showAlert(getString(R.string.app_msg_shooping_google), R.string.confirm,
							new ExtraCustomDialog.OnPositiveClickListener() {
								@Override
								public void onPositive() {
									mExtraCustomDialog.dismiss();
									mExtraCustomDialog.cancel();
									view.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
								}
							}, R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
								@Override
								public void onNegative() {
									mExtraCustomDialog.dismiss();
									mExtraCustomDialog.cancel();
								}
							});

					return 1;
				}
			} else if (url.startsWith("paypin://")) {
				if (isPackageInstalled(getApplicationContext(), "com.skp.android.paypin")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						return 0;
					}
					return 1;
				} else {
					// With no app installed, the store listing opens directly, without a
					// confirmation dialog.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
							"market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.."));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
					startActivity(intent);
					overridePendingTransition(0, 0);
					return 1;
				}
			} else if (url.startsWith("lguthepay://")) {
				if (isPackageInstalled(getApplicationContext(), "com.lguplus.paynow")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						return 0;
					}
					return 1;
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lguplus.paynow"));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
					startActivity(intent);
					overridePendingTransition(0, 0);
					return 1;
				}
			}

			// Schemes not matched above still go to callApp, which handles "intent" URIs and plain
			// view intents.
			return callApp(url);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the my-page request with RESULT_OK reloads the goods page; other results pass
		// straight to the superclass.
		if (requestCode == REQUEST_SHOPPING && resultCode == RESULT_OK) {
			mWebView.loadUrl(mStrCurrentGoodsUrl);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

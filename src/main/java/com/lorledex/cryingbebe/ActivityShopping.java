/*
 * Hosts a WebView that shows one of several shop pages, chosen by the "shop_name" intent extra,
 * with a sliding quick menu and a floating action button on top. onCreate sets up the views, the
 * button, the menu and the title, but the page itself is first loaded from onWindowFocusChanged.
 * Link taps go through the web client listener: some page names open ActivityShoppingItemView,
 * same-site links load in place, and anything else goes to an external viewer. A cart opened for
 * result reloads the page when it returns RESULT_OK. The back key closes the menu, steps back
 * through web history on the my-page variant, or leaves with a slide-out transition.
 */
package com.lorledex.cryingbebe;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.module.ExtraOverrideUrlWebViewClient;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioEncode;
import com.belvevel.util.RioRecycle;
import com.belvevel.widget.RioProgressDialog;

public class ActivityShopping extends FragmentActivity
{
	@SuppressWarnings("unused")
	private final String TAG = ActivityShopping.class.getSimpleName();
	@SuppressWarnings("unused")
	private final boolean DEBUG = false;
	
	private RioProgressDialog mRioProgressDialog = null;
	/**
	 * Makes the first window focus trigger the initial page load; it is cleared there so later
	 * focus changes do not reload.
	 */
	private boolean mIsFirst = true;
	private SlidingMenu mSlidingMenu = null;
	private ExtraActionButton mActionButton = null;
	/**
	 * Set only when back leaves the activity; onPause reads it to pick the slide-out exit
	 * transition.
	 */
	private boolean mIsBackPressed = false;
	private WebView mWebView = null;
	private String mSubTitle = null;
	private TextView mTextViewTitle = null;
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Passes null instead of the saved bundle, so no saved state is restored when the activity
		// is recreated.
		super.onCreate(null);
		setContentView(R.layout.activity_shopping);
		
		setScreenOrientationPortrait();
		
		initialize();
		// The action button must exist before createQuickMenu hands it the sliding menu, and
		// getSubTitle must run before setTitle reads mSubTitle.
		createActionButton();
		getSubTitle();
		createQuickMenu();
		setTitle();
	}

	private void setScreenOrientationPortrait()
	{
		// If the request throws IllegalStateException it is ignored and creation goes on.
		try
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (final IllegalStateException e) 
		{
		}
	}
	
	private void initialize()
	{
		mRioProgressDialog = new RioProgressDialog(this);
		mWebView = (WebView)findViewById(R.id.ActivityShopping_WebView);
		mTextViewTitle = (TextView)findViewById(R.id.ActivityShopping_TextView_Title);
			
		// The client reports page start, page finish and link taps to mOnWebViewClientListener,
		// which drives the progress dialog and the routing.
		ExtraOverrideUrlWebViewClient webViewClient = new ExtraOverrideUrlWebViewClient(this);
		webViewClient.setOnWebViewClientListener(mOnWebViewClientListener);
		
		mWebView.setVerticalScrollBarEnabled(true);
	    mWebView.setHorizontalScrollBarEnabled(false);		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.setWebViewClient(webViewClient);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// Pinning text zoom at 100 keeps page text from following the system font scale; this
			// is applied only above ICE_CREAM_SANDWICH.
			mWebView.getSettings().setTextZoom(100);
		}
			
		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
	}
	
	private void getSubTitle()
	{
		// Null when the extra is absent; every later comparison calls equals on the constant, so
		// null just matches no variant.
		mSubTitle = getIntent().getStringExtra("shop_name");
	}
	
	private void createActionButton()
	{
		final int defaultWidth = (int)RioDisplay.convertDpToPixel(this, 45);
		
		mActionButton = new ExtraActionButton(this);
		mActionButton.setActivity(this);
		mActionButton.setButtionImageResource(R.drawable.btn_action);
		mActionButton.setButtonWidth(defaultWidth);
		mActionButton.setButtonHeight(defaultWidth);
		mActionButton.initialize();
	}
	
	private void createQuickMenu()
	{
		mSlidingMenu = new SlidingMenu(this);
		mActionButton.setSlidingMenu(mSlidingMenu);
		
		// The screen width is converted back to dp so the geometry below can be worked in dp.
		// Example: if width comes out as 360, the touch margin is (int)(360 / 1.5f) = 240 and the
		// behind offset is 360 - 220 = 140, each passed through convertDpToPixel, leaving 220 for
		// the open menu.
		final float width = RioDisplay.convertPixelToDp(ActivityShopping.this, RioDisplay.getDisplayWidth(ActivityShopping.this));
		
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidth((int)RioDisplay.convertDpToPixel(ActivityShopping.this, 15));
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setTouchmodeMarginThreshold((int)RioDisplay.convertDpToPixel(ActivityShopping.this, (int)(width / 1.5f)));
		mSlidingMenu.setBehindOffset((int)RioDisplay.convertDpToPixel(ActivityShopping.this, (int)(width - 220)));
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.attachToActivity(ActivityShopping.this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
		mSlidingMenu.setOnClosedListener(mOnClosedListener);
		mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
	}
	
	
	private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener()
	{
		@Override
		public void onOpened()
		{
			// While the menu is open it is published through ExtraSlidingMenu; the closed listener
			// sets that slot back to null.
			ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
		}
	};
	
	private SlidingMenu.OnClosedListener mOnClosedListener = new SlidingMenu.OnClosedListener()
	{
		@Override
		public void onClosed()
		{
			ExtraSlidingMenu.setSlidingMenu(null);
		}
	};
	
	private ExtraOverrideUrlWebViewClient.OnWebViewClientListener mOnWebViewClientListener = new ExtraOverrideUrlWebViewClient.OnWebViewClientListener()
	{
		@Override
		public void onStarted(WebView view, String url, Bitmap favicon)
		{
			// A new page can start before the last one finishes, so show is called only when the
			// dialog is not already up.
			if(false == mRioProgressDialog.isShowing() )
			{
				mRioProgressDialog.show();
			}
		}

		@Override
		public void onFinished(WebView view, String url)
		{
			mRioProgressDialog.dismiss();
			mRioProgressDialog.cancel();
		}

		@Override
		public int shouldOverrideUrlLoading(WebView view, String url)
		{
			if(url.indexOf("new_view.php") >= 0 || url.indexOf("best_view.php") >= 0 || url.indexOf("cart.php") >= 0)
			{
				final Intent activity = new Intent(getBaseContext(), ActivityShoppingItemView.class);
				activity.putExtra("shop_url", url);	
				if(url.indexOf("cart.php") >= 0)
				{
					// Only the cart is opened for result; request code 50 is matched in
					// onActivityResult to reload the page.
					startActivityForResult(activity, 50);
				}
				else
				{
					startActivity(activity);
				}
				overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);	
				return 1;
			}
			else if(url.indexOf("https://www.appsite.example") >= 0 || url.indexOf(WebSession.toServerUrl(getBaseContext(), "https://www.appsite.example")) >= 0)
			{
				// The site is matched both in its plain form and as rewritten by
				// WebSession.toServerUrl, so either form stays in this view.
				view.loadUrl(url);
				return 2;
			}
			else
			{
				showAllianceWebPage(url);
				return 1;
			}
		}
	};
	
	private void showAllianceWebPage(final String url)
	{
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// If no installed app can handle the URL, the exception is swallowed and the tap does
		// nothing.
		try
		{
			startActivity(intent);
		} catch (final ActivityNotFoundException e)
		{
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		if(mSlidingMenu.isMenuShowing())
		{
			mSlidingMenu.showContent(true);
		}
		else
		{
			// Only the my-page variant walks back through WebView history; the list variants leave
			// on the first back press.
			if(mWebView.canGoBack() == true && "shop_my_page".equals(mSubTitle))
			{
				mWebView.goBack();
			}
			else
			{
				// The flag and the result are set before super.onBackPressed, so onPause sees the
				// flag and the caller gets RESULT_OK.
				mIsBackPressed = true;
				setResult(RESULT_OK);
				super.onBackPressed();
			}
		}
	}
	
	private void setTitle()
	{
		String title = getString(R.string.activity_shopping_textview_title);

		// Each known variant adds a second, twice-shrunk line starting with "> " under the base
		// title; my page also joins a second title with "/". An absent or unknown subtitle leaves
		// the base title alone.
		if("shop_best_list".equals(mSubTitle))
		{
			final String subTitle = getString(R.string.activity_shop_best_textview_title);
			title = getString(R.string.activity_shopping_textview_title) + "<br><small><small>> " + subTitle + "</small></small>";
		}
		else if("shop_new_list".equals(mSubTitle))
		{
			final String subTitle = getString(R.string.activity_shop_new_textview_title);
			title = getString(R.string.activity_shopping_textview_title) + "<br><small><small>> " + subTitle + "</small></small>";
		}
		else if("shop_my_page".equals(mSubTitle))
		{
			final String subTitle = getString(R.string.activity_my_page_textview_title);
			title = getString(R.string.activity_shopping_textview_title) + "/" + getString(R.string.activity_potobook_textview_title) + "<br><small><small>> " + subTitle + "</small></small>";
		}
		
		mTextViewTitle.setText(Html.fromHtml(title));	
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
	    // Loading waits for the first focus gain; later gains skip it.
	    if (hasFocus && true == mIsFirst) 
	    {
	    	mIsFirst = false;
			setShoppingData();
	    }
	    super.onWindowFocusChanged(hasFocus);
	}
	
	private void setShoppingData()
	{
		String url = "";
		
		if("shop_best_list".equals(mSubTitle))
		{
			url = "https://www.appsite.example/app_shop/best_list.php";
		}
		else if("shop_new_list".equals(mSubTitle))
		{
			url = "https://www.appsite.example/app_shop/new_list.php";
		}
		else if("shop_my_page".equals(mSubTitle))
		{
			// For my page, the member id and auth key go into a JSON object, which WebScheduler
			// encrypts. The result is appended after "&" to a redirect URL whose url parameter
			// holds the UTF-8 encoded purchase list address.
			final RioJson rioJson = new RioJson();
			final String mbid = WebSession.getMbId(this);
			final String mbAuthKey =  WebSession.getMbAuthKey(ActivityShopping.this);
			
			rioJson.add(new RioJsonItemEx("mb_id", mbid));
			rioJson.add(new RioJsonItemEx("mb_auth_key",  mbAuthKey));
			
			final String jsonText = WebScheduler.encrypt(rioJson);
			url = "https://www.appsite.example/redirect/?url=" + RioEncode.encode("https://www.appsite.example/app_shop/my_buy_list.php", "UTF-8") + "&" + jsonText;
		}
		// Every variant goes through toServerUrl before loading; this is also the reload path used
		// after the cart returns.
		mWebView.loadUrl(WebSession.toServerUrl(this, url));
	}
	
	@Override
	protected void onDestroy() 
	{
		// Views are recycled recursively and a collection is requested, then the WebView is
		// stopped and destroyed, all before super.onDestroy.
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();

		if(mWebView != null)
		{	
			mWebView.stopLoading();
			mWebView.destroy();
		}

		super.onDestroy();
	}
	
	@Override 
	protected void onPause() 
	{
		if(mIsBackPressed)
		{
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		}
		
		super.onPause();
	}
	
	/**
	 * Clears the given WebView's history, its cache including disk files, and its current view; no
	 * instance state is touched.
	 */
	public static void cacheClear(WebView webview)
	{
		webview.clearHistory();	
		webview.clearCache(true);	
		webview.clearView();	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 50)
		{
			// Any other result code leaves the page as it is.
			if (resultCode == RESULT_OK)
			{
				setShoppingData();

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Drives the shop screens under Robolectric against a local replacement server that each test
 * starts, signs a member in to, and stops afterwards. Each screen is built through open, which
 * passes one string extra and then gives the window focus. The WebView's shadow reports the URL
 * the screen loaded and exposes its WebViewClient, whose shouldOverrideUrlLoading is called
 * directly to see which Activity, result request or browser Intent a link produces. fetch reads
 * the loaded pages over real HTTP so the server's HTML can be checked. The JavaScript bridge that
 * the item view registers is called to check which open screens finish.
 */
package com.lorledex.cryingbebe.photobook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.belvevel.util.RioEncode;
import com.lorledex.cryingbebe.ActivityPhotoBookIntro;
import com.lorledex.cryingbebe.ActivityPhotobookLoadData;
import com.lorledex.cryingbebe.ActivityShopping;
import com.lorledex.cryingbebe.ActivityShoppingItemView;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.ServerTestSupport;
import com.lorledex.cryingbebe.module.ExtraWnuShopBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.PhotobookModes;
import stubs.server.ReplacementServer;

/** The shop's WebView screens, opened as ActivityCommunity and the photobook editor open them, against the server's pages. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest
{
	/**
	 * Started in setUp and stopped in tearDown, so each test gets its own server and store.
	 */
	private ReplacementServer mServer;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		// Signs in before any screen is built; the my-page check expects the page behind the
		// redirect to list this member's order.
		ServerTestSupport.signIn(mServer, "mom@example.com", "mom");
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	/**
	 * Runs the full setup lifecycle with a single string extra, then sends window focus as the
	 * device would once the screen is shown; callers read the loaded URL only after this.
	 */
	private static <T extends Activity> T open(Class<T> type, String key, String value)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controller.windowFocusChanged(true);
		return controller.get();
	}

	private static WebView webView(Activity activity)
	{
		// ActivityShopping and ActivityShoppingItemView are both read through this same id, so the
		// helper serves either screen.
		return activity.findViewById(R.id.ActivityShopping_WebView);
	}

	/** GETs a page as the WebView would: following the redirect with the cookie it sets. */
	private static String fetch(String url) throws Exception
	{
		// The cookie from a 302 is carried into the next hop. Only the name=value part before the
		// first ';' is kept, because attributes such as Path are not sent back in a Cookie header.
		String cookie = null;
		// At most three requests; a longer redirect chain ends in an AssertionError instead of
		// looping.
		for(int hop = 0; hop < 3; hop++)
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Redirects are followed by hand so the 302's Set-Cookie can be captured; the
			// automatic follow would not resend it.
			connection.setInstanceFollowRedirects(false);
			if(cookie != null)
				connection.setRequestProperty("Cookie", cookie);
			int status = connection.getResponseCode();
			if(status == 302)
			{
				cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
				url = connection.getHeaderField("Location");
				continue;
			}
			// HttpURLConnection throws from getInputStream for error statuses, so their body comes
			// from the error stream. The status is prefixed so callers can test e.g.
			// startsWith("404 ").
			try(InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream())
			{
				return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		throw new AssertionError("too many redirects");
	}

	@Test
	public void shopListsLoadFromTheServerAndRouteItemsCartAndOtherSites() throws Exception
	{
		// Seeds one "best" item before the list screen opens; the served list must then link its
		// view page, with the name as the link text.
		PhotobookModes.ShopItem item = new PhotobookModes.ShopItem();
		item.it_id = 1700000001L;
		item.it_kind = "best";
		item.it_name = "아기 양말";
		item.it_price = 5000;
		mServer.getStore().table("shop_items", PhotobookModes.ShopItem.class).add(item);

		// The shop_best_list key makes the screen load best_list.php on the server's base URL, as
		// the equality below requires.
		ActivityShopping best = open(ActivityShopping.class, "shop_name", "shop_best_list");
		String list = shadowOf(webView(best)).getLastLoadedUrl();
		assertEquals(mServer.getBaseUrl() + "/app_shop/best_list.php", list);
		assertTrue(fetch(list).contains("best_view.php?it_id=1700000001\">아기 양말"));

		ShadowActivity shadow = shadowOf(best);
		String itemUrl = mServer.getBaseUrl() + "/app_shop/best_view.php?it_id=1700000001";
		// A link to an item's view page is consumed (returns true) and handed to
		// ActivityShoppingItemView, with the full URL in shop_url.
		assertTrue(shadow(webView(best)).shouldOverrideUrlLoading(webView(best), itemUrl));
		Intent itemView = shadow.getNextStartedActivity();
		assertEquals(ActivityShoppingItemView.class.getName(), itemView.getComponent().getClassName());
		assertEquals(itemUrl, itemView.getStringExtra("shop_url"));

		// The cart is started for a result with request code 50. The started intents are cleared
		// afterwards so the assertNull below sees only what later links start.
		shadow(webView(best)).shouldOverrideUrlLoading(webView(best), mServer.getBaseUrl() + "/app_shop/cart.php");
		assertEquals(50, shadow.getNextStartedActivityForResult().requestCode);
		shadow.clearNextStartedActivities();

		// A further page of the same list stays in this WebView: it is loaded there and no
		// Activity is started.
		String nextPage = mServer.getBaseUrl() + "/app_shop/best_list.php?page=2";
		shadow(webView(best)).shouldOverrideUrlLoading(webView(best), nextPage);
		assertEquals(nextPage, shadowOf(webView(best)).getLastLoadedUrl());
		assertNull(shadow.getNextStartedActivity());

		// A URL outside the server is passed on through an ACTION_VIEW Intent.
		shadow(webView(best)).shouldOverrideUrlLoading(webView(best), "https://www.other-shop.example/item");
		assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());

		// My page goes through the redirect, which signs the member in to the shop.
		PhotobookModes.Order order = new PhotobookModes.Order();
		// An order belonging to the signed-in member; the my-page list must link it by po_id, with
		// its subject in the link text.
		order.po_id = 7;
		order.mb_id = "mom@example.com";
		order.po_subject = "첫 돌";
		order.po_page_count = 25;
		mServer.getStore().table("photobook_orders", PhotobookModes.Order.class).add(order);
		ActivityShopping myPage = open(ActivityShopping.class, "shop_name", "shop_my_page");
		String redirect = shadowOf(webView(myPage)).getLastLoadedUrl();
		// The redirect carries the encoded target as its url value, with more parameters after
		// '&', so only that prefix is fixed.
		assertTrue(redirect, redirect.startsWith(mServer.getBaseUrl() + "/redirect/?url="
			+ RioEncode.encode("https://www.appsite.example/app_shop/my_buy_list.php", "UTF-8") + "&"));
		String page = fetch(redirect);
		// A 200 status together with the order link shows that the redirect's cookie let the page
		// list the signed-in member's orders.
		assertTrue(page, page.startsWith("200 ") && page.contains("photobook_view.php?po_id=7\">포토북 첫 돌"));
	}

	/**
	 * Returns the WebViewClient the screen installed, read through the WebView's shadow, so tests
	 * can call its URL routing directly.
	 */
	private static android.webkit.WebViewClient shadow(WebView webView)
	{
		return shadowOf(webView).getWebViewClient();
	}

	@Test
	public void itemViewLoadsThroughTheRedirectAndItsBridgeClosesThePhotobookScreens() throws Exception
	{
		// The host differs from the server's base URL, yet the item view still wraps the URL in
		// the server's redirect.
		String orderUrl = "https://www.shop-app.example/app_shop/photobook_view.php?po_id=3";
		ActivityShoppingItemView payment = open(ActivityShoppingItemView.class, "shop_url", orderUrl);
		String loaded = shadowOf(webView(payment)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(mServer.getBaseUrl() + "/redirect/?url=" + RioEncode.encode(orderUrl, "UTF-8") + "&"));
		// Only the status is checked here; the point is that the load went through the redirect.
		assertTrue(fetch(loaded).startsWith("404 "));

		// Links to the shop's lists open the list screen.
		shadowOf(webView(payment)).getWebViewClient().shouldOverrideUrlLoading(webView(payment), mServer.getBaseUrl() + "/app_shop/new_list.php");
		// A list link starts ActivityShopping with a shop_name built from the page: new_list.php
		// gives shop_new_list.
		Intent newList = shadowOf(payment).getNextStartedActivity();
		assertEquals(ActivityShopping.class.getName(), newList.getComponent().getClassName());
		assertEquals("shop_new_list", newList.getStringExtra("shop_name"));

		// "Choose photos again" closes the drafts list and the payment page.
		Activity drafts = Robolectric.buildActivity(ActivityPhotobookLoadData.class).setup().get();
		// The bridge is registered under the JavaScript name cryingbebe, the name the shop's pages
		// call.
		ExtraWnuShopBridge bridge = (ExtraWnuShopBridge) shadowOf(webView(payment)).getJavascriptInterface("cryingbebe");
		bridge.photobooklist();
		// The screens finish through the main looper, which is idled before isFinishing is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(payment.isFinishing());
		assertTrue(drafts.isFinishing());

		// "Done" closes every photobook screen.
		Activity intro = Robolectric.buildActivity(ActivityPhotoBookIntro.class).setup().get();
		// A second item view is needed because the first is already finishing.
		ActivityShoppingItemView again = open(ActivityShoppingItemView.class, "shop_url", orderUrl);
		((ExtraWnuShopBridge) shadowOf(webView(again)).getJavascriptInterface("cryingbebe")).allFinish();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
		assertTrue(intro.isFinishing());
	}
}

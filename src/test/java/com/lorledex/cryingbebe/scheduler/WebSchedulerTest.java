/*
 * Sends a register_config request through WebScheduler to a local replacement server and waits for
 * the listener's onSuccess. onSuccess stores the response code and body in fields that the tests
 * then check. One test parses the body into RegisterConfigItemEx items and reads back a setting
 * placed in the server store. The other makes the server hand out a new AES key and checks that
 * the key ends up kept in WebSession while the request still answers 100.
 */
package com.lorledex.cryingbebe.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioParser;
import com.google.gson.reflect.TypeToken;
import com.lorledex.cryingbebe.ServerTestSupport;
import com.lorledex.cryingbebe.scheduler.item.RegisterConfigItemEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class WebSchedulerTest
{
	private ReplacementServer mServer;
	private Activity mActivity;
	/**
	 * -1 means no answer has arrived yet; registerConfig resets it and waits until onSuccess
	 * replaces it.
	 */
	private int mCode = -1;
	private String mResult;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	private void registerConfig()
	{
		mCode = -1;
		RioJson rioJson = new RioJson();
		rioJson.add(new RioJsonItemEx("mode", "register_config"));
		WebScheduler webScheduler = new WebScheduler(mActivity);
		webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener()
		{
			@Override public void onStart() {}
			@Override public void onFinish() {}
			@Override public void onSuccess(int responseCode, String response)
			{
				mCode = responseCode;
				mResult = response;
			}
		});
		webScheduler.runScheduler("https://www.service.example/api/?", rioJson);
		// The answer arrives on another thread, so the test polls until onSuccess has set the
		// code.
		ServerTestSupport.waitFor(() -> mCode != -1);
	}

	@Test
	public void encryptedRequestIsAnsweredAndParsedIntoItem()
	{
		// Set in the server's settings so that the parsed item must bring the value 1 back.
		mServer.getStore().getSettings().ac_birthday_use = 1;

		registerConfig();

		assertEquals(100, mCode);
		ArrayList<RegisterConfigItemEx> list = new ArrayList<RegisterConfigItemEx>();
		assertTrue(RioParser.getJsonObject(mResult, list, new TypeToken<List<RegisterConfigItemEx>>(){}) > 0);
		assertEquals(1, list.get(0).getResult().getAcBirthdayUse());
	}

	@Test
	public void newServerKeyIsStoredAndRequestResent()
	{
		// 32 characters, the byte length of an AES-256 key, which WebSession.getAes256Key must
		// return unchanged.
		String newKey = "0123456789abcdefghijklmnopqrstuv";
		mServer.setAesKey(newKey);

		registerConfig();

		assertEquals(100, mCode);
		assertEquals(newKey, WebSession.getAes256Key(mActivity));
	}
}

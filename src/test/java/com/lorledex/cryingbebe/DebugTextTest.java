/*
 * Tests that, with the server's debug setting on, opening ActivityCategorySelect leads to
 * ActivityDebug, which shows the server's raw answer starting with [DEBUG], names the
 * category_select request and carries code 100. The cancel button on that screen is expected to
 * finish it.
 */
package com.lorledex.cryingbebe;

import static com.lorledex.cryingbebe.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ReplacementServer;

/** A server answer starting with [DEBUG] opens ActivityDebug with its text. */
@RunWith(RobolectricTestRunner.class)
public class DebugTextTest
{
	private ReplacementServer mServer;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	@Test
	public void debugAnswerOpensDebugScreenWithTheAnswer()
	{
		Application application = RuntimeEnvironment.getApplication();
		// With this setting the server prefixes its answers with [DEBUG], which makes the app open
		// the debug screen instead of using the answer.
		mServer.getStore().getSettings().debug = true;
		Robolectric.buildActivity(ActivityCategorySelect.class, new Intent(application, ActivityCategorySelect.class)).setup().windowFocusChanged(true);

		Intent debug = nextStartedActivity();
		assertEquals(ActivityDebug.class.getName(), debug.getComponent().getClassName());
		ActivityDebug activity = Robolectric.buildActivity(ActivityDebug.class, debug).setup().get();
		String text = ((TextView)activity.findViewById(R.id.mTextViewEdit)).getText().toString();
		assertTrue(text, text.startsWith("[DEBUG]") && text.contains("category_select") && text.contains("\"code\":100"));

		// Cancel is expected to close the debug screen.
		activity.findViewById(R.id.mButtonCancel).performClick();
		assertTrue(activity.isFinishing());
	}
}

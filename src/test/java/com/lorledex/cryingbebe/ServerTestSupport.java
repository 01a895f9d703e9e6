package com.lorledex.cryingbebe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvevel.util.RioPreferences;
import com.lorledex.cryingbebe.scheduler.WebSession;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubs.server.Member;
import stubs.server.Mode;
import stubs.server.ReplacementServer;
import stubs.server.ServerStore;

/** Starts the replacement server, points the app at it, and waits for the app's asynchronous answers. */
public final class ServerTestSupport
{
	private ServerTestSupport() {}

	public static ReplacementServer startServer() throws Exception
	{
		// The local broadcast manager is a static of the app's class loader: drop the receivers of earlier tests' screens.
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		File dir = Files.createTempDirectory("server").toFile();
		ReplacementServer server = ReplacementServer.start(dir);
		Context context = RuntimeEnvironment.getApplication();
		WebSession.setServerUrl(context, server.getBaseUrl());
		return server;
	}

	/**
	 * A regular member stored on the server with a session, and the app holding that session as ActivityLogin leaves it
	 * after a login (mb_id, mb_auth_key, regular_member_login, page_rows).
	 */
	public static Member signIn(ReplacementServer server, String mbId, String nick)
	{
		Context context = RuntimeEnvironment.getApplication();
		Member member = server.getStore().addMember(mbId);
		member.setPassword("password1");
		member.mb_linkage_state = 1;
		member.mb_auth_key = ServerStore.randomKey(32);
		member.set("mb_nick", nick);
		member.set("mb_baby_name", nick + " baby");
		member.set("mb_baby_birth", "20260101");
		server.getStore().save();

		WebSession.setMbId(context, mbId);
		WebSession.setMbAuthKey(context, member.mb_auth_key);
		RioPreferences.saveBoolean(context, "regular_member_login", true);
		RioPreferences.saveInteger(context, "page_rows", server.getStore().getSettings().page_rows);
		return member;
	}

	/** Runs the main looper until the condition holds, at most 15 s. */
	public static void waitFor(BooleanSupplier condition)
	{
		waitFor(condition, 0, 15000, () -> "");
	}

	/**
	 * Runs the main looper until the condition holds, at most timeoutMillis, letting the server's answers come in between;
	 * with clockStepMillis above 0 its clock moves on that much a step, so delayed posts run. why() tells the app's
	 * state on a time-out.
	 */
	public static void waitFor(BooleanSupplier condition, long clockStepMillis, long timeoutMillis, Supplier<String> why)
	{
		long end = System.currentTimeMillis() + timeoutMillis;
		while(!condition.getAsBoolean())
		{
			if(System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app" + why.get());
			if(clockStepMillis > 0)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStepMillis));
			else
				shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch(InterruptedException e) { throw new AssertionError(e); }
		}
	}

	/** Holds the server's answers to one request mode until the returned latch is counted down; requests counts them as they come. */
	public static CountDownLatch holdAnswers(ReplacementServer server, String mode, AtomicInteger requests)
	{
		Map<String, Mode> modes = ReflectionHelpers.getField(server, "mModes");
		Mode answer = modes.get(mode);
		CountDownLatch release = new CountDownLatch(1);
		server.addMode(mode, request -> {
			requests.incrementAndGet();
			try { release.await(10, TimeUnit.SECONDS); } catch(InterruptedException e) { throw new IOException(e); }
			return answer.run(request);
		});
		return release;
	}
}

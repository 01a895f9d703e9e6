package com.lorledex.cryingbebe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lorledex.cryingbebe.scheduler.WebSession;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.ReplacementServer;

/** Starts the replacement server, points the app at it, and waits for the app's asynchronous answers. */
public final class ServerTestSupport
{
	private ServerTestSupport() {}

	public static ReplacementServer startServer() throws Exception
	{
		File dir = Files.createTempDirectory("server").toFile();
		ReplacementServer server = ReplacementServer.start(dir);
		Context context = RuntimeEnvironment.getApplication();
		WebSession.setServerUrl(context, server.getBaseUrl());
		return server;
	}

	/** Runs the main looper until the condition holds, at most 15 s. */
	public static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 15000;
		while(!condition.getAsBoolean())
		{
			if(System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch(InterruptedException e) { throw new AssertionError(e); }
		}
	}
}

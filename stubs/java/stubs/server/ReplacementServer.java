// Replacement for the app's backend server, which can't be had: a small HTTP server on 127.0.0.1 that speaks the app's wire protocol.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's requests from what it stored:
 * <ul>
 * <li>POST .../api/?&lt;blob&gt;: WebScheduler's requests, dispatched on their `mode` to the {@link Mode} registered for it
 * (AccountModes for start-up and accounts);</li>
 * <li>other paths registered with {@link #addPath} (e.g. bbs/app_system_check.php);</li>
 * <li>GET /data/...: the files stored under &lt;dataDir&gt;/data/ (profile pictures, the intro image), else the fixed pictures
 * shipped under stubs/resources/stubs/server/data/ (infant information).</li>
 * </ul>
 * Point the app at {@link #getBaseUrl()} with WebSession.setServerUrl. Started by tests in-process
 * ({@code ReplacementServer.start(dataDir)}, {@code stop()}), or alone: {@code java stubs.server.ReplacementServer [dataDir [port]]}.
 */
public final class ReplacementServer
{
	private final HttpServer mHttpServer;
	private final ExecutorService mExecutor;
	private final ServerStore mStore;
	private final Protocol mProtocol = new Protocol();
	private final Map<String, Mode> mModes = new HashMap<String, Mode>();
	private final Map<String, HttpHandler> mPaths = new LinkedHashMap<String, HttpHandler>();
	private final String mPackageName;
	private final String mTokenKey;

	private ReplacementServer(File dataDir, int port) throws IOException
	{
		mStore = new ServerStore(dataDir);
		mPackageName = appConstant("com.lorledex.cryingbebe.BuildConfig", "APPLICATION_ID");
		mTokenKey = appConstant("com.lorledex.cryingbebe.scheduler.WebSession", "TOKEN_KEY");

		AccountModes.register(this);
		HomeModes.register(this);
		SocialModes.register(this);
		CryModes.register(this);
		InfantModes.register(this);
		PhotobookModes.register(this);
		BoardModes.register(this);

		mHttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mExecutor = Executors.newCachedThreadPool(runnable ->
		{
			Thread thread = new Thread(runnable, "ReplacementServer");
			thread.setDaemon(true);
			return thread;
		});
		mHttpServer.setExecutor(mExecutor);
		mHttpServer.createContext("/", this::handle);
	}

	/** Starts a server on a free port of 127.0.0.1, keeping its data in dataDir. */
	public static ReplacementServer start(File dataDir) throws IOException
	{
		return start(dataDir, 0);
	}

	public static ReplacementServer start(File dataDir, int port) throws IOException
	{
		ReplacementServer server = new ReplacementServer(dataDir, port);
		server.mHttpServer.start();
		return server;
	}

	public void stop()
	{
		mHttpServer.stop(0);
		mExecutor.shutdownNow();
		mStore.save();
	}

	/** e.g. http://127.0.0.1:41234, the value for the app's server_url setting. */
	public String getBaseUrl()
	{
		return "http://127.0.0.1:" + getPort();
	}

	public int getPort()
	{
		return mHttpServer.getAddress().getPort();
	}

	public ServerStore getStore()
	{
		return mStore;
	}

	public File getDataDir()
	{
		return mStore.getDataDir();
	}

	/** The AES key the server answers with; at first the app's built-in key (RioAes256's). */
	public String getAesKey()
	{
		return mProtocol.getKey();
	}

	/** Changes the server's AES key (32 characters or more): requests made with an older key get code 114 and this key. */
	public void setAesKey(String key)
	{
		mProtocol.setKey(key);
	}

	/** Lets the server read requests made with this key too (answered with code 114 and the current key). */
	public void addAesKey(String key)
	{
		mProtocol.addKnownKey(key);
	}

	/** The values of an encrypted {"k":"v",...} blob as WebScheduler.encrypt makes it, read with the current key only; null when it does not read. */
	public Map<String, String> decryptValues(String blob)
	{
		Protocol.Decrypted decrypted = mProtocol.decryptQuery(blob);

		return decrypted != null && decrypted.key.equals(mProtocol.getKey()) ? decrypted.values : null;
	}

	/** Registers the handler of one request mode; later areas add theirs the same way. */
	public void addMode(String mode, Mode handler)
	{
		mModes.put(mode, handler);
	}

	/** Registers the handler of one path that is not an api request (e.g. "/bbs/app_system_check.php"). */
	public void addPath(String path, HttpHandler handler)
	{
		mPaths.put(path, handler);
	}

	private static String appConstant(String className, String fieldName)
	{
		try
		{
			Field field = Class.forName(className).getField(fieldName);
			return (String)field.get(null);
		}
		catch(Exception e)
		{
			throw new IllegalStateException("cannot read " + className + "." + fieldName, e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			HttpHandler handler = mPaths.get(path);

			if(handler != null)
				handler.handle(exchange);
			else if(path.endsWith("/api/"))
				handleApi(exchange);
			else if(path.startsWith("/data/") && "GET".equals(exchange.getRequestMethod()))
				handleFile(exchange, path);
			else
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		finally
		{
			exchange.close();
		}
	}

	private void handleApi(HttpExchange exchange) throws IOException
	{
		Protocol.Decrypted decrypted = mProtocol.decryptQuery(exchange.getRequestURI().getRawQuery());
		FormBody form = FormBody.read(exchange);

		if(decrypted == null)
		{
			// Not readable with any key the server knows: the app cannot read this either, and resends with its fallback key.
			send(exchange, 200, "text/html", "[{\"code\":114}]".getBytes(StandardCharsets.UTF_8));
			return;
		}

		Map<String, String> values = new LinkedHashMap<String, String>(decrypted.values);

		for(Map.Entry<String, String> field : form.fields.entrySet())
		{
			if(Protocol.BODY_FIELDS.contains(field.getKey()))
				values.put(field.getKey(), mProtocol.decryptField(decrypted.key, field.getValue()));
			else if(!values.containsKey(field.getKey()))
				values.put(field.getKey(), field.getValue());
		}

		ApiRequest request = new ApiRequest(values, form.files);
		Answer answer;

		if(!decrypted.key.equals(mProtocol.getKey()))
			answer = Answer.newKey(mProtocol.getKey());
		else
			answer = dispatch(request);

		if(mStore.getSettings().debug)
			send(exchange, 200, "text/html", ("[DEBUG]\n" + request.getValues() + "\n" + answer.toJson()).getBytes(StandardCharsets.UTF_8));
		else
			send(exchange, 200, "text/html", mProtocol.encrypt(decrypted.key, answer.toJson()).getBytes(StandardCharsets.UTF_8));
	}

	private Answer dispatch(ApiRequest request) throws IOException
	{
		if(!mPackageName.equals(request.get("package_name")))
			return Answer.code(112);

		if(!mTokenKey.equals(request.get("token_key")))
			return Answer.code(113);

		Mode mode = request.getMode() == null ? null : mModes.get(request.getMode());

		if(mode == null)
		{
			System.err.println("ReplacementServer: no handler for mode " + request.getMode());
			return Answer.code(111);
		}

		synchronized(mStore)
		{
			try
			{
				return mode.run(request);
			}
			catch(ModeException e)
			{
				return Answer.code(e.getCode());
			}
			finally
			{
				mStore.save();
			}
		}
	}

	private void handleFile(HttpExchange exchange, String path) throws IOException
	{
		File file = mStore.getFile(path.substring(1));
		byte[] body = null;

		if(file.isFile() && file.getCanonicalPath().startsWith(mStore.getDataDir().getCanonicalPath() + File.separator))
			body = Files.readAllBytes(file.toPath());
		else if(!path.contains(".."))
		{
			// the fixed pictures that ship with the server (stubs/resources/stubs/server/data/...)
			try(InputStream shipped = ReplacementServer.class.getResourceAsStream(path.substring(1)))
			{
				body = shipped == null ? null : shipped.readAllBytes();
			}
		}

		if(body == null)
		{
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}

		String contentType = URLConnection.guessContentTypeFromName(file.getName());
		send(exchange, 200, contentType == null ? "application/octet-stream" : contentType, body);
	}

	/** Sends a whole answer; path handlers use it too. */
	public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);

		try(OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException
	{
		File dataDir = new File(args.length > 0 ? args[0] : "server-data");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		ReplacementServer server = start(dataDir, port);

		System.out.println("Replacement server at " + server.getBaseUrl() + ", data in " + dataDir.getAbsolutePath());
	}
}

// Replacement for the app's backend server, which can't be had: the app's wire protocol (AES, Base64, URL encoding), done with the app's own classes.
package stubs.server;

import com.belvevel.security.RioAes256;
import com.belvevel.util.RioDecode;
import com.belvevel.util.RioEncode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes what WebScheduler sends and reads: a query string that is URLEncoder(Base64(AES(json))) with each
 * json value URL-encoded, body fields encrypted the same way, and answers encrypted with the key the request came with.
 * The cipher is the app's RioAes256; the server starts with the app's built-in key, read from that class.
 */
public final class Protocol
{
	/** Request keys that WebScheduler takes out of the json and posts encrypted in the body. */
	public static final List<String> BODY_FIELDS = Arrays.asList("wr_content", "me_memo", "last_wr_id", "json_array");

	private final String mAppKey;
	private String mKey;
	private final List<String> mKnownKeys = new ArrayList<String>();

	public Protocol()
	{
		mAppKey = readAppKey();
		mKey = mAppKey;
		mKnownKeys.add(mAppKey);
	}

	/** The key RioAes256 uses when the app's pref aes_256_key is empty. */
	private static String readAppKey()
	{
		try
		{
			Field field = RioAes256.class.getDeclaredField("mStrAes256Key");
			field.setAccessible(true);
			return (String)field.get(new RioAes256());
		}
		catch(Exception e)
		{
			throw new IllegalStateException("cannot read the app's AES key from RioAes256", e);
		}
	}

	public String getAppKey()
	{
		return mAppKey;
	}

	/** The key the server answers with; a request made with another known key gets code 114 and this key. */
	public synchronized String getKey()
	{
		return mKey;
	}

	public synchronized void setKey(String key)
	{
		mKey = key.substring(0, 32);
		addKnownKey(mKey);
	}

	/** Lets the server read requests made with this key (they are answered with code 114 and the current key). */
	public synchronized void addKnownKey(String key)
	{
		key = key.substring(0, 32);

		if(!mKnownKeys.contains(key))
			mKnownKeys.add(key);
	}

	/** A decrypted request: the key it was made with and its json values, URL-decoded. */
	public static final class Decrypted
	{
		public final String key;
		public final Map<String, String> values;

		Decrypted(String key, Map<String, String> values)
		{
			this.key = key;
			this.values = values;
		}
	}

	/** Decrypts the raw query string with the current key, then with the other known keys; null when none fits. */
	public synchronized Decrypted decryptQuery(String rawQuery)
	{
		if(rawQuery == null || rawQuery.length() == 0)
			return null;

		List<String> keys = new ArrayList<String>();
		keys.add(mKey);
		keys.addAll(mKnownKeys);

		for(String key : keys)
		{
			String json = new RioAes256(key).decrypt(RioDecode.decode(rawQuery, "UTF-8"));

			if(json == null)
				continue;

			try
			{
				JsonElement element = JsonParser.parseString(json);

				if(!element.isJsonObject())
					continue;

				Map<String, String> values = new java.util.LinkedHashMap<String, String>();

				for(Map.Entry<String, JsonElement> entry : ((JsonObject)element).entrySet())
				{
					String value = entry.getValue().isJsonNull() ? null : entry.getValue().getAsString();
					values.put(entry.getKey(), decodeValue(value));
				}

				return new Decrypted(key, values);
			}
			catch(RuntimeException e)
			{
			}
		}

		return null;
	}

	/** A body field as posted: URL-decoded, Base64, AES. */
	public String decryptField(String key, String value)
	{
		return new RioAes256(key).decrypt(RioDecode.decode(value, "UTF-8"));
	}

	/** The answer body: URLEncoder(Base64(AES(json))). */
	public String encrypt(String key, String json)
	{
		return RioEncode.encode(new RioAes256(key).encrypt(json), "UTF-8");
	}

	/** URL-decodes a json value as the server side does; a value that is not valid URL encoding stays as sent. */
	public static String decodeValue(String value)
	{
		if(value == null)
			return null;

		String decoded = RioDecode.decode(value, "UTF-8");

		return decoded == null ? value : decoded;
	}
}

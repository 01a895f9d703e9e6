// Replacement for the app's backend server, which can't be had: a result object with URL-encoded strings.
package stubs.server;

import com.belvevel.util.RioEncode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/** A json object for an answer's result; strings are URL-encoded as the app's DecodeUTF8 expects, nulls are left out. */
public final class Fields
{
	private final JsonObject mObject = new JsonObject();

	public Fields put(String key, String value)
	{
		if(value != null)
			mObject.addProperty(key, RioEncode.encode(value, "UTF-8"));
		return this;
	}

	public Fields put(String key, int value)
	{
		mObject.addProperty(key, value);
		return this;
	}

	public Fields put(String key, boolean value)
	{
		mObject.addProperty(key, value);
		return this;
	}

	public Fields put(String key, JsonElement value)
	{
		mObject.add(key, value);
		return this;
	}

	public JsonObject toJson()
	{
		return mObject;
	}

	/** A json array of URL-encoded strings. */
	public static JsonArray strings(List<String> values)
	{
		JsonArray array = new JsonArray();

		for(String value : values)
			array.add(RioEncode.encode(value, "UTF-8"));

		return array;
	}

	public static JsonArray array(List<Fields> list)
	{
		JsonArray array = new JsonArray();

		for(Fields fields : list)
			array.add(fields.toJson());

		return array;
	}
}

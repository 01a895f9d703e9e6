// Replacement for the app's backend server, which can't be had: one answer, [{"code":...,"result":...}].
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The json array WebScheduler reads: element 0 holds the code (100 = success, the others as in SchedulerError) and the
 * payload under "result". String values go URL-encoded (see {@link Fields}), as DecodeUTF8 decodes them.
 */
public final class Answer
{
	public static final int SUCCESS = 100;

	private final JsonObject mObject = new JsonObject();

	private Answer(int code)
	{
		mObject.addProperty("code", code);
	}

	public static Answer code(int code)
	{
		return new Answer(code);
	}

	public static Answer ok()
	{
		return new Answer(SUCCESS);
	}

	public static Answer ok(Fields result)
	{
		return ok().put("result", result.toJson());
	}

	public static Answer ok(JsonElement result)
	{
		return ok().put("result", result);
	}

	public static Answer ok(boolean result)
	{
		return ok().put("result", new JsonPrimitive(result));
	}

	/** Code 114: the app stores aes_key as its pref aes_256_key and sends the request again. */
	public static Answer newKey(String key)
	{
		Answer answer = new Answer(114);
		answer.mObject.addProperty("aes_key", key);
		return answer;
	}

	public Answer put(String key, JsonElement value)
	{
		mObject.add(key, value);
		return this;
	}

	public int getCode()
	{
		return mObject.get("code").getAsInt();
	}

	public String toJson()
	{
		JsonArray array = new JsonArray();
		array.add(mObject);
		return array.toString();
	}
}

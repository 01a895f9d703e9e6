// Replacement for the app's backend server, which can't be had: one decoded api request.
package stubs.server;

import java.util.Map;

/**
 * The values of one WebScheduler request: the json values (mode, the caller's keys, package_name, token_key, mb_id,
 * mb_auth_key), the body fields (version, and wr_content, me_memo, last_wr_id, json_array decrypted), and the files.
 */
public final class ApiRequest
{
	private final Map<String, String> mValues;
	private final Map<String, FormBody.Upload> mFiles;

	public ApiRequest(Map<String, String> values, Map<String, FormBody.Upload> files)
	{
		mValues = values;
		mFiles = files;
	}

	public String getMode()
	{
		return get("mode");
	}

	/** The value, or null when it was not sent; the app sends a null value as the text "null". */
	public String get(String key)
	{
		String value = mValues.get(key);

		return "null".equals(value) ? null : value;
	}

	/** The value, or "" when it was not sent. */
	public String text(String key)
	{
		String value = get(key);

		return value == null ? "" : value;
	}

	public boolean has(String key)
	{
		return get(key) != null;
	}

	/** The file posted as name (bf_file, bf_file[0]..bf_file[4]), or null. */
	public FormBody.Upload getFile(String name)
	{
		return mFiles.get(name);
	}

	public Map<String, String> getValues()
	{
		return mValues;
	}
}

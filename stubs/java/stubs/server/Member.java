// Replacement for the app's backend server, which can't be had: one stored member.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A member as the server keeps it. Field names are the app's json names; the text the app sends at sign-up and
 * profile update (mb_nick, mb_name, mb_birth, mb_baby_name, mb_picture, mb_linkage ...) is kept in info.
 */
public final class Member
{
	public int mb_no;
	/** The id, an e-mail address. */
	public String mb_id;
	/** SHA-256 of the password, "" for an easy-login account that has none. */
	public String mb_password = "";
	/** The session: the key handed out at login and checked on each request; null when logged out. */
	public String mb_auth_key;
	/** 1 once the member signed up through the full form, 0 for an account made by easy login only. */
	public int mb_linkage_state;
	public int mb_level = 2;
	public int auto_level_point;
	public int mn_count;
	public int fn_count;
	public int nf_count;
	public boolean is_leave;
	public String mb_datetime;
	public Map<String, String> info = new LinkedHashMap<String, String>();

	/** A text field, "" when never set. */
	public String get(String key)
	{
		String value = info.get(key);

		return value == null ? "" : value;
	}

	public void set(String key, String value)
	{
		info.put(key, value);
	}

	public void setPassword(String password)
	{
		mb_password = password == null || password.length() == 0 ? "" : hash(password);
	}

	public boolean checkPassword(String password)
	{
		return mb_password.length() > 0 && password != null && mb_password.equals(hash(password));
	}

	private static String hash(String password)
	{
		try
		{
			StringBuilder builder = new StringBuilder();

			for(byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))
				builder.append(String.format("%02x", b));

			return builder.toString();
		}
		catch(NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}

// Replacement for the app's backend server, which can't be had: what the server keeps (members, sessions, settings, files).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data, kept in memory and written to &lt;dataDir&gt;/store.json after each request; uploaded files live
 * under &lt;dataDir&gt;/data/ and are served back under the same data/... paths.
 */
public final class ServerStore
{
	/** Server settings the start-up and account modes answer from; tests may change them. */
	public static final class Settings
	{
		public int page_rows = 15;
		public int image_resize = 1024;
		/** The photobook text filter; null lets the app use its own. */
		public String photobook_ok_str;
		/** End date ("yyyy-MM-dd") of the intro image at data/app_intro_image/intro_image.png; null when there is none. */
		public String intro_end_time;
		/** App versions below this one are told to update (use_update_check); null when no update is needed. */
		public String update_version;
		/** Whether the login screen shows the easy login buttons (easy_login_check). */
		public boolean easy_login_use = true;
		/** 0: the sign-up form asks the birth year, 1: the full birthday (register_config). */
		public int ac_birthday_use = 0;
		/** The names of the sign-up form's recommend company list. */
		public List<String> recommend_company = new ArrayList<String>(Arrays.asList("없음"));
		/** The five values of the system check (flag1, flag2, state 0 exit / 1 back, title, text); empty: no notice. */
		public List<String> system_check_msg = new ArrayList<String>();
		/** Debug output: api answers go as plain text starting with [DEBUG] (the request values and the answer), which the app shows in ActivityDebug. */
		public boolean debug = false;
		/** Member classes by the points they need, lowest first. */
		public List<Level> auto_level = new ArrayList<Level>(Arrays.asList(new Level(0, "새싹맘"), new Level(100, "열심맘"), new Level(500, "우수맘"), new Level(1000, "으뜸맘")));
	}

	public static final class Level
	{
		public int point;
		public String name;

		public Level(int point, String name)
		{
			this.point = point;
			this.name = name;
		}
	}

	/** A mail the server sent (password_lost). */
	public static final class Mail
	{
		public String to;
		public String subject;
		public String body;
		public String datetime;
	}

	private static final class Data
	{
		int last_mb_no;
		List<Member> members = new ArrayList<Member>();
		Settings settings = new Settings();
		List<Mail> outbox = new ArrayList<Mail>();
		/** The other areas' records (posts, comments, memos ...), by table name. */
		Map<String, JsonElement> tables = new LinkedHashMap<String, JsonElement>();
		Map<String, Integer> last_ids = new LinkedHashMap<String, Integer>();
	}

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final SecureRandom RANDOM = new SecureRandom();

	private final File mDataDir;
	private final File mFile;
	private Data mData;
	private final Map<String, List<?>> mTables = new HashMap<String, List<?>>();

	public ServerStore(File dataDir) throws IOException
	{
		mDataDir = dataDir;
		mFile = new File(dataDir, "store.json");
		mDataDir.mkdirs();
		mData = mFile.exists() ? GSON.fromJson(new String(Files.readAllBytes(mFile.toPath()), StandardCharsets.UTF_8), Data.class) : new Data();
	}

	public File getDataDir()
	{
		return mDataDir;
	}

	public synchronized void save()
	{
		try
		{
			for(Map.Entry<String, List<?>> table : mTables.entrySet())
				mData.tables.put(table.getKey(), GSON.toJsonTree(table.getValue()));

			Files.write(mFile.toPath(), GSON.toJson(mData).getBytes(StandardCharsets.UTF_8));
		}
		catch(IOException e)
		{
			System.err.println("ReplacementServer: cannot write " + mFile + ": " + e);
		}
	}

	/** The records of a table, loaded from store.json the first time; changes are written by save(). */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> table(String name, Class<T> type)
	{
		List<T> list = (List<T>) mTables.get(name);

		if(list == null)
		{
			list = new ArrayList<T>();
			JsonElement stored = mData.tables.get(name);

			if(stored != null)
			{
				for(JsonElement element : stored.getAsJsonArray())
					list.add(GSON.fromJson(element, type));
			}

			mTables.put(name, list);
		}

		return list;
	}

	/** The next id of a table: 1, 2, 3 ... */
	public synchronized int nextId(String name)
	{
		Integer last = mData.last_ids.get(name);
		int next = last == null ? 1 : last + 1;
		mData.last_ids.put(name, next);
		return next;
	}

	public Settings getSettings()
	{
		return mData.settings;
	}

	public synchronized List<Member> getMembers()
	{
		return mData.members;
	}

	/** The member with this id, or null. */
	public synchronized Member getMember(String mbId)
	{
		if(mbId == null)
			return null;

		for(Member member : mData.members)
		{
			if(mbId.equals(member.mb_id))
				return member;
		}

		return null;
	}

	public synchronized Member addMember(String mbId)
	{
		Member member = new Member();
		member.mb_no = ++mData.last_mb_no;
		member.mb_id = mbId;
		member.mb_datetime = now();
		member.set("mb_anonymity_use", "9999-00-00 00:00:00");
		mData.members.add(member);
		return member;
	}

	/** The member whose session the request carries (mb_id, mb_auth_key): 116 for no such member, 117 for a wrong key. */
	public synchronized Member requireSession(ApiRequest request) throws ModeException
	{
		Member member = getMember(request.get("mb_id"));

		if(member == null || member.is_leave)
			throw new ModeException(116);

		if(member.mb_auth_key == null || !member.mb_auth_key.equals(request.get("mb_auth_key")))
			throw new ModeException(117);

		return member;
	}

	public synchronized List<Mail> getOutbox()
	{
		return mData.outbox;
	}

	public synchronized void sendMail(String to, String subject, String body)
	{
		Mail mail = new Mail();
		mail.to = to;
		mail.subject = subject;
		mail.body = body;
		mail.datetime = now();
		mData.outbox.add(mail);
	}

	/** The member class reached with these points. */
	public synchronized Level getLevel(int point)
	{
		Level level = mData.settings.auto_level.get(0);

		for(Level each : mData.settings.auto_level)
		{
			if(each.point <= point)
				level = each;
		}

		return level;
	}

	/** A stored file, by its path under the data dir (e.g. "data/profile/x.jpg"). */
	public File getFile(String path)
	{
		return new File(mDataDir, path);
	}

	public void writeFile(String path, byte[] data) throws IOException
	{
		File file = getFile(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	public void deleteFile(String path)
	{
		getFile(path).delete();
	}

	/** A random key of letters and digits, e.g. for mb_auth_key or a new AES key. */
	public static String randomKey(int length)
	{
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder builder = new StringBuilder();

		for(int i = 0; i < length; i++)
			builder.append(chars.charAt(RANDOM.nextInt(chars.length())));

		return builder.toString();
	}

	public static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

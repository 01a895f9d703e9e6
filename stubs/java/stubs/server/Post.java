// Replacement for the app's backend server, which can't be had: one stored board post.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A post as the server keeps it in the "posts" table (ServerStore.table("posts", Post.class)); wr_id comes from
 * ServerStore.nextId("posts"). Field names are the app's json names (BoardListContentItemEx); whatever else a post
 * carries (is_agonize, is_mask, mb_anonymity_use, wr_option ...) is kept in info.
 */
public final class Post
{
	public int wr_id;
	public String bo_table;
	public String ca_name = "";
	public String mb_id;
	public String wr_subject = "";
	public String wr_content = "";
	public String wr_datetime;
	public int wr_hit;
	/** Members who liked it, who reported it (nogood) and who scrapped it. */
	public Set<String> good = new LinkedHashSet<String>();
	public Set<String> nogood = new LinkedHashSet<String>();
	public Set<String> scrap = new LinkedHashSet<String>();
	public List<PostFile> files = new ArrayList<PostFile>();
	public List<String> links = new ArrayList<String>();
	public List<String> link_names = new ArrayList<String>();
	public Map<String, String> info = new LinkedHashMap<String, String>();

	/** A file of a post: stored under data/file/&lt;bo_table&gt;/&lt;bf_file&gt;. */
	public static final class PostFile
	{
		public int bf_no;
		public String bf_file;
		public String bf_source;
		public int bf_type;
		public int bf_width;
		public int bf_height;
		/** The event's end (or event) date; null when none is stored, which the app reads as an open event. */
		public String bf_content;
		public String bf_datetime;

		/** The file as BoardListFileItemEx, served from &lt;baseUrl&gt;/data/file/&lt;boTable&gt;/. */
		public Fields fields(String baseUrl, String boTable)
		{
			return new Fields()
				.put("bf_no", bf_no)
				.put("bf_url", baseUrl + "/data/file/" + boTable)
				.put("bf_file", bf_file)
				.put("bf_type", bf_type)
				.put("bf_content", bf_content)
				.put("bf_width", bf_width)
				.put("bf_height", bf_height)
				.put("bf_datetime", bf_datetime);
		}
	}

	/** A text field of info, "" when never set. */
	public String get(String key)
	{
		String value = info.get(key);

		return value == null ? "" : value;
	}

	public void set(String key, String value)
	{
		info.put(key, value);
	}
}

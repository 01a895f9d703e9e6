// Replacement for the app's backend server, which can't be had: one stored comment.
package stubs.server;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A comment as the server keeps it in the "comments" table (ServerStore.table("comments", Comment.class)); wr_id
 * comes from ServerStore.nextId("posts"), as comments share the posts' numbering; wr_parent is the post's wr_id.
 */
public final class Comment
{
	public int wr_id;
	public int wr_parent;
	public String bo_table;
	public String mb_id;
	public String wr_content = "";
	public String wr_datetime;
	public Set<String> good = new LinkedHashSet<String>();
	public Set<String> nogood = new LinkedHashSet<String>();
	public Map<String, String> info = new LinkedHashMap<String, String>();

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

// Replacement for the app's backend server, which can't be had: the community board modes (lists, posts, comments, likes, reports, scraps).
package stubs.server;

import com.google.gson.JsonArray;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * ActivityBoardList (list, list_all with bo_mode new/best/write/agonize/sam_age, comment_all, scrap), ActivityBoardView
 * (view, comment, comment_write_update, comment_delete, good with good_mode good/nogood, scrap_update, scrap_delete,
 * delete, stop_comment, auto_friend), ActivityNoticeView (view) and ActivityWriteForm
 * (write_update with bf_file[0..4]). Posts and comments are the shared "posts" and "comments" tables; likes, reports
 * and scraps are kept per member in them. Results carry the field names of BoardListItemEx, BoardViewItemEx,
 * BoardViewCommentItemEx (rows of BoardListContentItemEx, files of BoardListFileItemEx) and
 * WriteContentErrorStringItemEx; codes are SchedulerError's.
 */
public final class BoardModes
{
	/** The board rules the server applies to writing; one record in the "board_rules" table, which tests may change. */
	public static final class BoardRules
	{
		/** Words a post or comment may not contain (code 138, error_string = the word). */
		public List<String> forbidden_words = new ArrayList<String>(Arrays.asList("불법대출", "도박사이트"));
		/** At most this many posts (and, apart, comments) per member within write_limit_minutes (code 163, error_string = when writing opens again). */
		public int write_limit_count = 10;
		public int write_limit_minutes = 10;
		/** Reports from this many members hide a comment's author (mb_id "poor!"). */
		public int poor_count = 3;
		/** Days a post stays "best" material, counted from its date; a best post has at least one like. */
		public int best_days = 30;
	}

	/** A member made a friend of another through a post's memo button (auto_friend). */
	public static final class AutoFriend
	{
		public String mb_id;
		public String fr_mb_id;
		public String bo_table;
		public String sca;
		public String datetime;
	}

	/** Comments per page, as ActivityBoardView pages them (30 or more → the "older comments" button). */
	private static final int COMMENT_ROWS = 30;
	private static final String ANONYMITY = "anonymity";
	/** Boards no cross-board list (new, best, agonize, same age) shows. */
	private static final List<String> PRIVATE_BOARDS = Arrays.asList("notice", "growth_diary", "qna");
	private static final List<String> ORDERS = Arrays.asList("wr_datetime", "wr_good", "wr_comment", "wr_hit");

	private final ReplacementServer mServer;
	private final ServerStore mStore;

	private BoardModes(ReplacementServer server)
	{
		mServer = server;
		mStore = server.getStore();
	}

	public static void register(ReplacementServer server)
	{
		BoardModes modes = new BoardModes(server);

		server.addMode("list", modes::list);
		server.addMode("list_all", modes::list);
		server.addMode("comment_all", modes::list);
		server.addMode("scrap", modes::list);
		server.addMode("view", modes::view);
		server.addMode("comment", modes::comment);
		server.addMode("write_update", modes::writeUpdate);
		server.addMode("comment_write_update", modes::commentWriteUpdate);
		server.addMode("comment_delete", modes::commentDelete);
		server.addMode("good", modes::good);
		server.addMode("scrap_update", modes::scrapUpdate);
		server.addMode("scrap_delete", modes::scrapDelete);
		server.addMode("delete", modes::delete);
		server.addMode("stop_comment", modes::stopComment);
		server.addMode("auto_friend", modes::autoFriend);
	}

	public List<Post> posts()
	{
		return mStore.table("posts", Post.class);
	}

	public List<Comment> comments()
	{
		return mStore.table("comments", Comment.class);
	}

	/** The stored rules, made with their defaults the first time. */
	public static BoardRules rules(ServerStore store)
	{
		List<BoardRules> table = store.table("board_rules", BoardRules.class);

		if(table.isEmpty())
			table.add(new BoardRules());

		return table.get(0);
	}

	/**
	 * BoardListItemEx: result.notice[] (page 1: the board's posts whose wr_option holds "notice"; for cross-board lists
	 * the notice board's) and result.content[] (one page of page_rows posts). Filters: stx (every blank-separated term in
	 * subject, content or nick), sca (category, "" for all), year_month ("yyyy.MM" of the event date bf_content of file 0,
	 * else of wr_datetime). Sorted by order_3_6_4, newest first on ties; later pages follow last_wr_datetime when sorted
	 * by date, else the page number.
	 */
	private Answer list(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);
		String mode = request.getMode();
		String boTable = request.text("bo_table");
		String boMode = request.text("bo_mode");
		String otherMbId = request.text("other_mb_id");
		String writer = otherMbId.length() > 0 ? otherMbId : member.mb_id;

		if("list".equals(mode) && boTable.length() == 0)
			throw new ModeException(127);

		List<Post> notices = new ArrayList<Post>();
		List<Post> rows = new ArrayList<Post>();

		for(Post post : posts())
		{
			boolean notice = post.get("wr_option").contains("notice");
			boolean secretOfOther = post.get("wr_option").contains("secret") && !member.mb_id.equals(post.mb_id);

			if("list".equals(mode))
			{
				if(!boTable.equals(post.bo_table))
					continue;

				if(notice && !"notice".equals(boTable))
				{
					notices.add(post);
					continue;
				}
			}
			else if("comment_all".equals(mode))
			{
				if(secretOfOther || !hasCommentBy(post, writer))
					continue;
			}
			else if("scrap".equals(mode))
			{
				if(!post.scrap.contains(member.mb_id))
					continue;
			}
			else if("write".equals(boMode))
			{
				if(!writer.equals(post.mb_id) || secretOfOther || (ANONYMITY.equals(post.bo_table) && !member.mb_id.equals(post.mb_id)))
					continue;
			}
			else
			{
				if(notice && "notice".equals(post.bo_table))
					notices.add(post);

				if(PRIVATE_BOARDS.contains(post.bo_table) || secretOfOther || notice)
					continue;

				if("best".equals(boMode) && !isBest(post))
					continue;

				if("agonize".equals(boMode) && !"1".equals(post.get("is_agonize")))
					continue;

				if("sam_age".equals(boMode) && !sameAge(member, mStore.getMember(post.mb_id)))
					continue;
			}

			if(matches(post, request.text("stx")) && matchesCategory(post, request.text("sca")) && matchesMonth(post, request.text("year_month")))
				rows.add(post);
		}

		String order = ORDERS.contains(request.text("order_3_6_4")) ? request.text("order_3_6_4") : "wr_datetime";
		rows.sort(postOrder(order));
		rows = page(rows, order, request);

		JsonArray notice = new JsonArray();
		JsonArray content = new JsonArray();

		if(pageNumber(request) == 1)
		{
			notices.sort(postOrder("wr_datetime"));

			for(Post post : notices)
				notice.add(postFields(post, member).toJson());
		}

		for(Post post : rows)
			content.add(postFields(post, member).toJson());

		return Answer.ok(new Fields().put("notice", notice).put("content", content));
	}

	private List<Post> page(List<Post> rows, String order, ApiRequest request)
	{
		int pageRows = mStore.getSettings().page_rows;
		String last = request.text("last_wr_datetime");
		List<Post> page = new ArrayList<Post>();

		if("wr_datetime".equals(order) && last.length() > 0)
		{
			for(Post post : rows)
			{
				if(post.wr_datetime.compareTo(last) < 0 && page.size() < pageRows)
					page.add(post);
			}

			return page;
		}

		int from = Math.max(0, (pageNumber(request) - 1) * pageRows);

		return new ArrayList<Post>(rows.subList(Math.min(from, rows.size()), Math.min(from + pageRows, rows.size())));
	}

	private static int pageNumber(ApiRequest request)
	{
		try
		{
			return Integer.parseInt(request.text("page"));
		}
		catch(NumberFormatException e)
		{
			return 1;
		}
	}

	private Comparator<Post> postOrder(String order)
	{
		Comparator<Post> byDate = Comparator.comparing((Post post) -> post.wr_datetime).thenComparingInt(post -> post.wr_id).reversed();

		if("wr_good".equals(order))
			return Comparator.comparingInt((Post post) -> -post.good.size()).thenComparing(byDate);

		if("wr_comment".equals(order))
			return Comparator.comparingInt((Post post) -> -commentCount(post)).thenComparing(byDate);

		if("wr_hit".equals(order))
			return Comparator.comparingInt((Post post) -> -post.wr_hit).thenComparing(byDate);

		return byDate;
	}

	private static boolean matches(Post post, String stx)
	{
		for(String term : stx.trim().split("\\s+"))
		{
			if(term.length() == 0)
				continue;

			String lower = term.toLowerCase(Locale.ROOT);

			if(!post.wr_subject.toLowerCase(Locale.ROOT).contains(lower) && !post.wr_content.toLowerCase(Locale.ROOT).contains(lower))
				return false;
		}

		return true;
	}

	private static boolean matchesCategory(Post post, String sca)
	{
		return sca.length() == 0 || sca.equals(post.ca_name);
	}

	private static boolean matchesMonth(Post post, String yearMonth)
	{
		if(yearMonth.length() == 0)
			return true;

		String date = !post.files.isEmpty() && post.files.get(0).bf_content != null && post.files.get(0).bf_content.length() >= 7 ? post.files.get(0).bf_content : post.wr_datetime;

		return date.substring(0, 7).replace('-', '.').equals(yearMonth);
	}

	private boolean isBest(Post post)
	{
		return !post.good.isEmpty() && post.wr_datetime.compareTo(format(new Date(System.currentTimeMillis() - rules(mStore).best_days * 86400000L))) >= 0;
	}

	/** Both members' babies were born in the same year and month (mb_baby_birth yyyyMMdd). */
	private static boolean sameAge(Member member, Member other)
	{
		if(other == null)
			return false;

		String birth = member.get("mb_baby_birth");

		return birth.length() >= 6 && other.get("mb_baby_birth").startsWith(birth.substring(0, 6));
	}

	private boolean hasCommentBy(Post post, String mbId)
	{
		for(Comment comment : comments())
		{
			if(comment.wr_parent == post.wr_id && mbId.equals(comment.mb_id))
				return true;
		}

		return false;
	}

	private int commentCount(Post post)
	{
		int count = 0;

		for(Comment comment : comments())
		{
			if(comment.wr_parent == post.wr_id)
				count++;
		}

		return count;
	}

	/** A post as BoardListContentItemEx, seen by member. */
	private Fields postFields(Post post, Member member)
	{
		Member writer = mStore.getMember(post.mb_id);
		boolean mine = member.mb_id.equals(post.mb_id);
		boolean hidden = ANONYMITY.equals(post.bo_table) && !mine;
		JsonArray files = new JsonArray();

		for(Post.PostFile file : post.files)
		{
			int[] thumbnail = thumbnailSize(file.bf_width, file.bf_height);

			files.add(file.fields(mServer.getBaseUrl(), post.bo_table)
				.put("bf_th_width", thumbnail[0])
				.put("bf_th_height", thumbnail[1]).toJson());
		}

		return new Fields()
			.put("wr_id", post.wr_id)
			.put("wr_parent", post.wr_id)
			.put("bo_table", post.bo_table)
			.put("ca_name", post.ca_name)
			.put("mb_id", hidden ? "" : post.mb_id)
			.put("mb_nick", hidden || writer == null ? "" : writer.get("mb_nick"))
			.put("mb_picture", hidden || writer == null ? "" : writer.get("mb_picture"))
			.put("is_leave", writer == null || writer.is_leave)
			.put("wr_subject", post.wr_subject)
			.put("wr_content", post.wr_content)
			.put("wr_datetime", post.wr_datetime)
			.put("wr_comment", commentCount(post))
			.put("wr_good", post.good.size())
			.put("wr_hit", post.wr_hit)
			.put("wr_option", post.get("wr_option"))
			.put("wr_view_address", post.get("wr_view_address"))
			.put("wr_6_comment_stop", "1".equals(post.get("wr_6")) ? 1 : 0)
			.put("is_agonize", "1".equals(post.get("is_agonize")))
			.put("is_mask", "1".equals(post.get("is_mask")))
			.put("is_my_content", mine)
			.put("is_good", post.good.contains(member.mb_id))
			.put("is_scrap", post.scrap.contains(member.mb_id))
			.put("is_friend", !hidden && SocialModes.isFriend(mStore, member.mb_id, post.mb_id))
			.put("auto_level_is_report", !mine)
			.put("nf_count", member.nf_count)
			.put("wr_file", files)
			.put("wr_link", Fields.strings(post.links))
			.put("wr_link_name", Fields.strings(post.link_names));
	}

	/** The size of the list thumbnail made at upload: at most 300 px wide. */
	private static int[] thumbnailSize(int width, int height)
	{
		if(width <= 0 || height <= 0)
			return new int[] { 0, 0 };

		int thumbnailWidth = Math.min(width, 300);

		return new int[] { thumbnailWidth, Math.max(1, height * thumbnailWidth / width) };
	}

	/** The post (128 when there is none on that board); a secret post only for its author (134). */
	private Post requirePost(ApiRequest request, Member member) throws ModeException
	{
		Post post = findPost(request.text("wr_id"));

		if(post == null || (request.has("bo_table") && !request.text("bo_table").equals(post.bo_table)))
			throw new ModeException(128);

		if(post.get("wr_option").contains("secret") && !member.mb_id.equals(post.mb_id))
			throw new ModeException(134);

		return post;
	}

	private Post findPost(String wrId)
	{
		for(Post post : posts())
		{
			if(String.valueOf(post.wr_id).equals(wrId))
				return post;
		}

		return null;
	}

	private Comment findComment(String wrId)
	{
		for(Comment comment : comments())
		{
			if(String.valueOf(comment.wr_id).equals(wrId))
				return comment;
		}

		return null;
	}

	/** BoardViewItemEx: the post, counted as one more hit; the member's news-feed events of it are read. */
	private Answer view(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);
		Post post = requirePost(request, member);

		post.wr_hit++;
		SocialModes.readNewsFeed(mStore, member.mb_id, post.bo_table, post.wr_id);

		return Answer.ok(postFields(post, member));
	}

	/**
	 * BoardViewCommentItemEx: the newest 30 comments, oldest first; with last_wr_datetime the 30 before that date. Each
	 * row carries the post's comment total in wr_comment; reported ones (poor_count members) show mb_id "poor!".
	 */
	private Answer comment(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);
		Post post = requirePost(request, member);
		String last = request.text("last_wr_datetime");
		List<Comment> visible = new ArrayList<Comment>();

		for(Comment comment : comments())
		{
			if(comment.wr_parent != post.wr_id)
				continue;

			if(comment.get("wr_option").contains("secret") && !member.mb_id.equals(comment.mb_id) && !member.mb_id.equals(post.mb_id))
				continue;

			visible.add(comment);
		}

		visible.sort(Comparator.comparing((Comment comment) -> comment.wr_datetime).thenComparingInt(comment -> comment.wr_id));
		int total = visible.size();

		if(last.length() > 0)
			visible.removeIf(comment -> comment.wr_datetime.compareTo(last) >= 0);

		List<Fields> rows = new ArrayList<Fields>();
		int poorCount = rules(mStore).poor_count;

		for(Comment comment : visible.subList(Math.max(0, visible.size() - COMMENT_ROWS), visible.size()))
		{
			Member writer = mStore.getMember(comment.mb_id);
			boolean mine = member.mb_id.equals(comment.mb_id);
			boolean hidden = ANONYMITY.equals(comment.bo_table) && !mine;
			boolean poor = comment.nogood.size() >= poorCount;

			rows.add(new Fields()
				.put("wr_id", comment.wr_id)
				.put("wr_parent", comment.wr_parent)
				.put("bo_table", comment.bo_table)
				.put("mb_id", poor ? "poor!" : hidden ? "" : comment.mb_id)
				.put("mb_nick", poor || hidden || writer == null ? "" : writer.get("mb_nick"))
				.put("mb_picture", poor || hidden || writer == null ? "" : writer.get("mb_picture"))
				.put("wr_content", comment.wr_content)
				.put("wr_datetime", comment.wr_datetime)
				.put("wr_comment", total)
				.put("wr_option", comment.get("wr_option"))
				.put("is_my_content", mine)
				.put("is_friend", !poor && !hidden && SocialModes.isFriend(mStore, member.mb_id, comment.mb_id))
				.put("is_leave", writer == null || writer.is_leave)
				.put("use_memo", member.mb_id.equals(post.mb_id) && !mine && !poor && !hidden)
				.put("use_friend_comment", true));
		}

		return Answer.ok(Fields.array(rows));
	}

	/**
	 * A new post (w=w) on bo_table: wr_content (its first line is the subject), sca, is_agonize, is_mask, secret /
	 * wr_option "secret", mb_anonymity_use, and up to five files bf_file[0..4] (or bf_file) stored under
	 * data/file/&lt;bo_table&gt;/ with a thumbnail under data/file/&lt;bo_table&gt;/thumbnail/.
	 */
	private Answer writeUpdate(ApiRequest request) throws ModeException, IOException
	{
		Member member = mStore.requireSession(request);
		String boTable = request.text("bo_table");

		if(!"w".equals(request.get("w")))
			throw new ModeException(111);

		if(boTable.length() == 0)
			throw new ModeException(127);

		Answer refused = checkWriting(member, request.text("wr_content"), posts().stream().filter(post -> member.mb_id.equals(post.mb_id)).map(post -> post.wr_datetime));

		if(refused != null)
			return refused;

		Post post = new Post();
		post.wr_id = mStore.nextId("posts");
		post.bo_table = boTable;
		post.ca_name = request.text("sca");
		post.mb_id = member.mb_id;
		post.wr_content = request.text("wr_content");
		post.wr_subject = subject(post.wr_content);
		post.wr_datetime = ServerStore.now();
		post.set("is_agonize", "1".equals(request.get("is_agonize")) ? "1" : "0");
		post.set("is_mask", "1".equals(request.get("is_mask")) ? "1" : "0");

		if("secret".equals(request.get("secret")) || "secret".equals(request.get("wr_option")))
			post.set("wr_option", "secret");

		anonymityUse(request, member);

		List<FormBody.Upload> uploads = new ArrayList<FormBody.Upload>();

		if(request.getFile("bf_file") != null)
			uploads.add(request.getFile("bf_file"));

		for(int i = 0; i < 5; i++)
		{
			if(request.getFile("bf_file[" + i + "]") != null)
				uploads.add(request.getFile("bf_file[" + i + "]"));
		}

		for(FormBody.Upload upload : uploads)
		{
			if(upload.data.length == 0)
				throw new ModeException(131);

			post.files.add(storeFile(post, upload));
		}

		posts().add(post);

		return Answer.ok(new Fields().put("wr_id", post.wr_id).put("bo_table", post.bo_table));
	}

	private Post.PostFile storeFile(Post post, FormBody.Upload upload) throws IOException
	{
		String name = upload.fileName == null ? "" : upload.fileName;
		String extension = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
		Post.PostFile file = new Post.PostFile();
		file.bf_no = post.files.size();
		file.bf_source = name;
		file.bf_file = post.wr_id + "_" + ServerStore.randomKey(12) + "." + (extension.matches("[a-z0-9]{1,5}") ? extension : "jpg");
		file.bf_datetime = ServerStore.now();

		BufferedImage image = ImageIO.read(new ByteArrayInputStream(upload.data));
		mStore.writeFile("data/file/" + post.bo_table + "/" + file.bf_file, upload.data);

		if(image != null)
		{
			file.bf_width = image.getWidth();
			file.bf_height = image.getHeight();
			file.bf_type = "gif".equals(extension) ? 1 : "png".equals(extension) ? 3 : 2;
			mStore.writeFile("data/file/" + post.bo_table + "/thumbnail/" + file.bf_file, thumbnail(image, file.bf_type == 3 ? "png" : "jpg"));
		}

		return file;
	}

	private static byte[] thumbnail(BufferedImage image, String format) throws IOException
	{
		int[] size = thumbnailSize(image.getWidth(), image.getHeight());
		BufferedImage thumbnail = new BufferedImage(size[0], size[1], "png".equals(format) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = thumbnail.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics.drawImage(image, 0, 0, size[0], size[1], null);
		graphics.dispose();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(thumbnail, format, out);
		return out.toByteArray();
	}

	/** The first line of the text, emoticons ("\t" tag path "\t" tag) left out, at most 40 characters. */
	private static String subject(String content)
	{
		String text = content.replaceAll("\t[^\t]*\t\\S?", "").trim();
		String line = text.split("\r?\n", 2)[0].trim();

		return line.length() > 40 ? line.substring(0, 40) : line;
	}

	/** The anonymity agreement the app sends with a first post or comment on the anonymity board. */
	private static void anonymityUse(ApiRequest request, Member member)
	{
		if(request.has("mb_anonymity_use"))
			member.set("mb_anonymity_use", request.get("mb_anonymity_use"));
	}

	/**
	 * 138 with error_string = the forbidden word the text contains; 163 with error_string = when the member may write
	 * again, once write_limit_count of their earlier writings fall within write_limit_minutes; null when allowed.
	 */
	private Answer checkWriting(Member member, String text, java.util.stream.Stream<String> earlier)
	{
		BoardRules rules = rules(mStore);

		for(String word : rules.forbidden_words)
		{
			if(word.length() > 0 && text.contains(word))
				return Answer.code(138).put("result", new Fields().put("error_string", word).toJson());
		}

		String since = format(new Date(System.currentTimeMillis() - rules.write_limit_minutes * 60000L));
		List<String> recent = new ArrayList<String>();
		earlier.filter(datetime -> datetime.compareTo(since) >= 0).sorted().forEach(recent::add);

		if(recent.size() >= rules.write_limit_count)
		{
			String opens = format(new Date(parse(recent.get(recent.size() - rules.write_limit_count)).getTime() + rules.write_limit_minutes * 60000L));
			return Answer.code(163).put("result", new Fields().put("error_string", opens).toJson());
		}

		return null;
	}

	/**
	 * A comment (w=c) on post wr_id: 168/169 when comments are stopped by the author / a supporter, 138/163 as for posts.
	 * array_mb_id names the members tagged in it; wr_option "secret" keeps it between its writer and the post's.
	 * The post's author gets a news-feed event "comment", each other tagged member one "reply".
	 */
	private Answer commentWriteUpdate(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);
		Post post = requirePost(request, member);

		if(!"c".equals(request.get("w")) || request.text("wr_content").length() == 0)
			throw new ModeException(111);

		if("1".equals(post.get("wr_6")))
			throw new ModeException("supporters".equals(post.get("wr_6_by")) ? 169 : 168);

		Answer refused = checkWriting(member, request.text("wr_content"), comments().stream().filter(comment -> member.mb_id.equals(comment.mb_id)).map(comment -> comment.wr_datetime));

		if(refused != null)
			return refused;

		Comment comment = new Comment();
		comment.wr_id = mStore.nextId("posts");
		comment.wr_parent = post.wr_id;
		comment.bo_table = post.bo_table;
		comment.mb_id = member.mb_id;
		comment.wr_content = request.text("wr_content");
		comment.wr_datetime = ServerStore.now();
		comment.set("array_mb_id", request.text("array_mb_id"));

		if("secret".equals(request.get("wr_option")))
			comment.set("wr_option", "secret");

		anonymityUse(request, member);
		comments().add(comment);
		SocialModes.addNewsFeed(mStore, post.mb_id, member.mb_id, post, "comment");

		for(String tagged : request.text("array_mb_id").split(","))
		{
			if(tagged.length() > 0 && !tagged.equals(post.mb_id))
				SocialModes.addNewsFeed(mStore, tagged, member.mb_id, post, "reply");
		}

		return Answer.ok();
	}

	/** The member's own comment (140 none, 136 another's). */
	private Answer commentDelete(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);
		Comment comment = findComment(request.text("wr_id"));

		if(comment == null || !request.text("bo_table").equals(comment.bo_table))
			throw new ModeException(140);

		if(!member.mb_id.equals(comment.mb_id))
			throw new ModeException(136);

		comments().remove(comment);

		return Answer.ok();
	}

	/**
	 * good_mode good toggles the member's like of a post (130 on their own, 165 after reporting it; a like is a news-feed
	 * event "good" for the author); good_mode nogood
	 * reports a post or comment: 166 when taken, 164 when the member reported it already.
	 */
	private Answer good(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);

		if("nogood".equals(request.get("good_mode")))
		{
			Post post = findPost(request.text("wr_id"));
			Comment comment = post == null ? findComment(request.text("wr_id")) : null;
			Set<String> nogood = post != null ? post.nogood : comment != null ? comment.nogood : null;
			String boTable = post != null ? post.bo_table : comment != null ? comment.bo_table : null;

			if(nogood == null || !request.text("bo_table").equals(boTable))
				throw new ModeException(128);

			if(!nogood.add(member.mb_id))
				throw new ModeException(164);

			return Answer.code(166);
		}

		if(!"good".equals(request.get("good_mode")))
			throw new ModeException(111);

		Post post = requirePost(request, member);

		if(member.mb_id.equals(post.mb_id))
			throw new ModeException(130);

		if(post.nogood.contains(member.mb_id))
			throw new ModeException(165);

		if(!post.good.remove(member.mb_id))
		{
			post.good.add(member.mb_id);
			SocialModes.addNewsFeed(mStore, post.mb_id, member.mb_id, post, "good");
		}

		return Answer.ok(new Fields().put("wr_good", post.good.size()).put("is_good", post.good.contains(member.mb_id)));
	}

	/** 159 for the member's own post, 157 when scrapped already. */
	private Answer scrapUpdate(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);
		Post post = requirePost(request, member);

		if(member.mb_id.equals(post.mb_id))
			throw new ModeException(159);

		if(!post.scrap.add(member.mb_id))
			throw new ModeException(157);

		return Answer.ok();
	}

	private Answer scrapDelete(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);
		Post post = findPost(request.text("wr_id"));

		if(post == null || !request.text("bo_table").equals(post.bo_table))
			throw new ModeException(128);

		post.scrap.remove(member.mb_id);

		return Answer.ok();
	}

	/**
	 * The member's own post (136 another's): with delete_mode image_delete its files only; else the post with its
	 * comments and files, unless other members commented on it (162).
	 */
	private Answer delete(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);
		Post post = requirePost(request, member);

		if(!member.mb_id.equals(post.mb_id))
			throw new ModeException(136);

		if(!"image_delete".equals(request.get("delete_mode")))
		{
			for(Comment comment : comments())
			{
				if(comment.wr_parent == post.wr_id && !member.mb_id.equals(comment.mb_id))
					throw new ModeException(162);
			}

			comments().removeIf(comment -> comment.wr_parent == post.wr_id);
			posts().remove(post);
		}

		for(Iterator<Post.PostFile> files = post.files.iterator(); files.hasNext();)
		{
			Post.PostFile file = files.next();
			mStore.deleteFile("data/file/" + post.bo_table + "/" + file.bf_file);
			mStore.deleteFile("data/file/" + post.bo_table + "/thumbnail/" + file.bf_file);
			files.remove();
		}

		return Answer.ok();
	}

	/**
	 * Stops or restarts comments on a post: its author or a supporter (member is_supporters "supporters"), else 136;
	 * comments a supporter stopped only a supporter restarts (170).
	 */
	private Answer stopComment(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);
		Post post = requirePost(request, member);
		boolean supporter = "supporters".equals(member.get("is_supporters"));

		if(!supporter && !member.mb_id.equals(post.mb_id))
			throw new ModeException(136);

		if("1".equals(post.get("wr_6")))
		{
			if("supporters".equals(post.get("wr_6_by")) && !supporter)
				throw new ModeException(170);

			post.set("wr_6", "0");
		}
		else
		{
			post.set("wr_6", "1");
			post.set("wr_6_by", supporter && !member.mb_id.equals(post.mb_id) ? "supporters" : "author");
		}

		return Answer.ok();
	}

	/** Makes fr_mb_id a friend of the member for a memo from a post (143 no such member, 145 left, 149 oneself). */
	private Answer autoFriend(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);
		Member friend = mStore.getMember(request.get("fr_mb_id"));

		if(friend == null)
			throw new ModeException(143);

		if(friend.is_leave)
			throw new ModeException(145);

		if(friend.mb_id.equals(member.mb_id))
			throw new ModeException(149);

		List<AutoFriend> table = mStore.table("auto_friends", AutoFriend.class);

		for(AutoFriend each : table)
		{
			if(member.mb_id.equals(each.mb_id) && friend.mb_id.equals(each.fr_mb_id))
				return Answer.ok();
		}

		AutoFriend autoFriend = new AutoFriend();
		autoFriend.mb_id = member.mb_id;
		autoFriend.fr_mb_id = friend.mb_id;
		autoFriend.bo_table = request.text("bo_table");
		autoFriend.sca = request.text("sca");
		autoFriend.datetime = ServerStore.now();
		table.add(autoFriend);

		return Answer.ok();
	}

	private static String format(Date date)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	private static Date parse(String datetime)
	{
		try
		{
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime);
		}
		catch(ParseException e)
		{
			return new Date(0);
		}
	}
}

// Replacement for the app's backend server, which can't be had: the memo, friend, moms-nearby and news-feed modes.
package stubs.server;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Memos (ActivityMemo's boxes, ActivityMemoRecvForm, ActivityMemoSendForm: memo, memo_view, memo_delete, memo_update),
 * friends (ActivityFriend's tabs, ActivityMemberProfile: friend, friend_update, friend_delete), reports (poor_member),
 * moms nearby (around) and the news feed (news_feed, activity_link_count). Kept in the tables "memos", "friends",
 * "news_feed" and "poor_reports"; results carry the field names of MemoListResultItemEx, FriendListResultItemEx,
 * MemberProfileResultItemEx and NewsFeedContentItemEx. The members' mn_count, fn_count and nf_count (answered by auth)
 * follow the unread memos, the waiting requests received and the unread news-feed rows.
 */
public final class SocialModes
{
	/** One memo; each side deletes its own copy. me_recv_datetime stays "" until the receiver reads it. */
	public static final class Memo
	{
		public int me_id;
		public String me_send_mb_id;
		public String me_recv_mb_id;
		public String me_send_datetime;
		public String me_recv_datetime = "";
		public String me_memo = "";
		public boolean me_send_del;
		public boolean me_recv_del;
	}

	/** One friend request: fr_accept "A" waiting, "F" friends, "P" rejected, "C" cancelled by the sender. */
	public static final class Friend
	{
		public int fr_id;
		public String fr_send_mb_id;
		public String fr_recv_mb_id;
		public String fr_accept = "A";
		public String fr_datetime;
	}

	/**
	 * One news-feed event for mb_id: send_mb_id commented on, liked or replied to (kind) the post bo_table/wr_id; or, with
	 * bo_table "link", a notice of the service with its own subject, content (an in-app link) and link1 (a web link).
	 */
	public static final class NewsFeed
	{
		public int nf_id;
		public String mb_id;
		public String send_mb_id;
		public String kind;
		public String bo_table;
		public int wr_id;
		public String ms_datetime;
		public boolean is_read;
		public String wr_subject = "";
		public String wr_content = "";
		public String link1 = "";
		public int link_count;
	}

	/** One report of a member (poor_member). */
	public static final class PoorReport
	{
		public String mb_id;
		public String poor_id;
		public String datetime;
	}

	private final ServerStore mStore;

	private SocialModes(ServerStore store)
	{
		mStore = store;
	}

	public static void register(ReplacementServer server)
	{
		SocialModes modes = new SocialModes(server.getStore());

		server.addMode("memo", modes::memo);
		server.addMode("memo_view", modes::memoView);
		server.addMode("memo_delete", modes::memoDelete);
		server.addMode("memo_update", modes::memoUpdate);
		server.addMode("friend", modes::friend);
		server.addMode("friend_update", modes::friendUpdate);
		server.addMode("friend_delete", modes::friendDelete);
		server.addMode("poor_member", modes::poorMember);
		server.addMode("around", modes::around);
		server.addMode("news_feed", modes::newsFeed);
		server.addMode("activity_link_count", modes::activityLinkCount);
	}

	/**
	 * Adds a news-feed event for toMbId: fromMbId commented on, liked or replied to (kind "comment", "good", "reply")
	 * toMbId's post. Nothing is added for one's own post. The boards modes call it.
	 */
	public static void addNewsFeed(ServerStore store, String toMbId, String fromMbId, Post post, String kind)
	{
		if(toMbId == null || toMbId.equals(fromMbId))
			return;

		NewsFeed event = new NewsFeed();
		event.nf_id = store.nextId("news_feed");
		event.mb_id = toMbId;
		event.send_mb_id = fromMbId;
		event.kind = kind;
		event.bo_table = post.bo_table;
		event.wr_id = post.wr_id;
		event.ms_datetime = ServerStore.now();
		store.table("news_feed", NewsFeed.class).add(event);
		updateCounts(store, toMbId);
	}

	/** Adds a "link" row (a notice of the service) to a member's news feed: content is an in-app link, link1 a web link. */
	public static NewsFeed addNewsFeedLink(ServerStore store, String toMbId, String subject, String content, String link1)
	{
		NewsFeed event = new NewsFeed();
		event.nf_id = store.nextId("news_feed");
		event.mb_id = toMbId;
		event.kind = "link";
		event.bo_table = "link";
		event.wr_id = event.nf_id;
		event.ms_datetime = ServerStore.now();
		event.wr_subject = subject;
		event.wr_content = content;
		event.link1 = link1;
		store.table("news_feed", NewsFeed.class).add(event);
		updateCounts(store, toMbId);
		return event;
	}

	/** Marks the member's news-feed events of a post read, as when the member opens it. The boards modes call it. */
	public static void readNewsFeed(ServerStore store, String mbId, String boTable, int wrId)
	{
		for(NewsFeed event : store.table("news_feed", NewsFeed.class))
		{
			if(event.mb_id.equals(mbId) && event.bo_table.equals(boTable) && event.wr_id == wrId)
				event.is_read = true;
		}

		updateCounts(store, mbId);
	}

	/** Whether the two members are friends (an accepted request either way). */
	public static boolean isFriend(ServerStore store, String mbId, String otherMbId)
	{
		for(Friend friend : store.table("friends", Friend.class))
		{
			if("F".equals(friend.fr_accept) && isBetween(friend, mbId, otherMbId))
				return true;
		}

		return false;
	}

	private static boolean isBetween(Friend friend, String mbId, String otherMbId)
	{
		return (friend.fr_send_mb_id.equals(mbId) && friend.fr_recv_mb_id.equals(otherMbId))
			|| (friend.fr_send_mb_id.equals(otherMbId) && friend.fr_recv_mb_id.equals(mbId));
	}

	/** The member's counters: unread memos received, waiting friend requests received, unread news-feed rows. */
	private static void updateCounts(ServerStore store, String mbId)
	{
		Member member = store.getMember(mbId);

		if(member == null)
			return;

		member.mn_count = 0;

		for(Memo memo : store.table("memos", Memo.class))
		{
			if(memo.me_recv_mb_id.equals(mbId) && !memo.me_recv_del && memo.me_recv_datetime.length() == 0)
				member.mn_count++;
		}

		member.fn_count = 0;

		for(Friend friend : store.table("friends", Friend.class))
		{
			if(friend.fr_recv_mb_id.equals(mbId) && "A".equals(friend.fr_accept))
				member.fn_count++;
		}

		member.nf_count = 0;

		for(List<NewsFeed> row : newsFeedRows(store, mbId))
		{
			if(!isRead(row))
				member.nf_count++;
		}
	}

	/** The post of an event, or null for a link event or a post that is gone. */
	private static Post postOf(ServerStore store, NewsFeed event)
	{
		for(Post post : store.table("posts", Post.class))
		{
			if(post.wr_id == event.wr_id && post.bo_table.equals(event.bo_table))
				return post;
		}

		return null;
	}

	/** The member's news-feed rows, newest first: the events of one (still standing) post make one row; each link event is a row. */
	private static List<List<NewsFeed>> newsFeedRows(ServerStore store, String mbId)
	{
		Map<String, List<NewsFeed>> rows = new LinkedHashMap<String, List<NewsFeed>>();
		List<NewsFeed> events = store.table("news_feed", NewsFeed.class);

		for(int i = events.size() - 1; i >= 0; i--)
		{
			NewsFeed event = events.get(i);

			if(!event.mb_id.equals(mbId) || (!"link".equals(event.bo_table) && postOf(store, event) == null))
				continue;

			String key = "link".equals(event.bo_table) ? "link/" + event.nf_id : event.bo_table + "/" + event.wr_id;
			List<NewsFeed> row = rows.get(key);

			if(row == null)
				rows.put(key, row = new ArrayList<NewsFeed>());

			row.add(event);
		}

		return new ArrayList<List<NewsFeed>>(rows.values());
	}

	private static boolean isRead(List<NewsFeed> row)
	{
		for(NewsFeed event : row)
		{
			if(!event.is_read)
				return false;
		}

		return true;
	}

	/** The other member's side of a result row (MemoListResultItemEx, FriendListResultItemEx, MemberProfileResultItemEx). */
	private Fields putMember(Fields fields, Member me, String otherMbId)
	{
		Member other = mStore.getMember(otherMbId);

		if(other == null)
			return fields.put("is_leave", true).put("is_friend", false);

		return fields
			.put("mb_nick", other.get("mb_nick"))
			.put("mb_birth", other.get("mb_birth"))
			.put("mb_picture", other.get("mb_picture"))
			.put("mb_baby_name", other.get("mb_baby_name"))
			.put("mb_baby_birth", other.get("mb_baby_birth"))
			.put("is_leave", other.is_leave)
			.put("is_friend", isFriend(mStore, me.mb_id, otherMbId));
	}

	/** page (from 1) of the list, settings.page_rows rows a page. */
	private <T> List<T> page(ApiRequest request, List<T> list)
	{
		int rows = mStore.getSettings().page_rows;
		int page;

		try
		{
			page = Math.max(1, Integer.parseInt(request.text("page")));
		}
		catch(NumberFormatException e)
		{
			page = 1;
		}

		int from = Math.min(list.size(), (page - 1) * rows);

		return list.subList(from, Math.min(list.size(), from + rows));
	}

	private Fields memoResult(Member me, Memo memo)
	{
		boolean sent = memo.me_send_mb_id.equals(me.mb_id);
		Fields fields = new Fields()
			.put("me_id", memo.me_id)
			.put("me_send_mb_id", memo.me_send_mb_id)
			.put("me_recv_mb_id", memo.me_recv_mb_id)
			.put("me_send_datetime", memo.me_send_datetime)
			.put("me_recv_datetime", memo.me_recv_datetime)
			.put("me_memo", memo.me_memo)
			.put("is_read", memo.me_recv_datetime.length() > 0);

		return putMember(fields, me, sent ? memo.me_recv_mb_id : memo.me_send_mb_id);
	}

	/** MemoListItemEx: the received (me_kind "recv") or sent ("send") memos the member kept, newest first, one page. */
	private Answer memo(ApiRequest request) throws ModeException
	{
		Member me = mStore.requireSession(request);
		boolean recv = !"send".equals(request.get("me_kind"));
		List<Memo> memos = new ArrayList<Memo>();
		List<Memo> all = mStore.table("memos", Memo.class);

		for(int i = all.size() - 1; i >= 0; i--)
		{
			Memo memo = all.get(i);

			if(recv ? memo.me_recv_mb_id.equals(me.mb_id) && !memo.me_recv_del : memo.me_send_mb_id.equals(me.mb_id) && !memo.me_send_del)
				memos.add(memo);
		}

		List<Fields> result = new ArrayList<Fields>();

		for(Memo memo : page(request, memos))
			result.add(memoResult(me, memo));

		return Answer.ok(Fields.array(result));
	}

	/** The member's memo by me_id: 142 when there is none (or the member deleted it), 147 when it is someone else's. */
	private Memo myMemo(ApiRequest request, Member me) throws ModeException
	{
		for(Memo memo : mStore.table("memos", Memo.class))
		{
			if(!String.valueOf(memo.me_id).equals(request.get("me_id")))
				continue;

			boolean sender = memo.me_send_mb_id.equals(me.mb_id);
			boolean receiver = memo.me_recv_mb_id.equals(me.mb_id);

			if(!sender && !receiver)
				throw new ModeException(147);

			if((!sender || memo.me_send_del) && (!receiver || memo.me_recv_del))
				throw new ModeException(142);

			return memo;
		}

		throw new ModeException(142);
	}

	/** MemoViewItemEx: one memo; the receiver's first view marks it read. */
	private Answer memoView(ApiRequest request) throws ModeException
	{
		Member me = mStore.requireSession(request);
		Memo memo = myMemo(request, me);

		if(memo.me_recv_mb_id.equals(me.mb_id) && memo.me_recv_datetime.length() == 0)
		{
			memo.me_recv_datetime = ServerStore.now();
			updateCounts(mStore, me.mb_id);
		}

		return Answer.ok(memoResult(me, memo));
	}

	/** Deletes the member's copy of a memo (the sent or the received one). */
	private Answer memoDelete(ApiRequest request) throws ModeException
	{
		Member me = mStore.requireSession(request);
		Memo memo = myMemo(request, me);

		if(memo.me_send_mb_id.equals(me.mb_id))
			memo.me_send_del = true;

		if(memo.me_recv_mb_id.equals(me.mb_id))
			memo.me_recv_del = true;

		updateCounts(mStore, me.mb_id);

		return Answer.ok();
	}

	/** Sends me_memo to me_recv_mb_id: 143 no such member, 145 the member left, 149 oneself. */
	private Answer memoUpdate(ApiRequest request) throws ModeException
	{
		Member me = mStore.requireSession(request);
		Member other = otherMember(me, request.get("me_recv_mb_id"));

		if(request.text("me_memo").length() == 0)
			throw new ModeException(111);

		Memo memo = new Memo();
		memo.me_id = mStore.nextId("memos");
		memo.me_send_mb_id = me.mb_id;
		memo.me_recv_mb_id = other.mb_id;
		memo.me_send_datetime = ServerStore.now();
		memo.me_memo = request.get("me_memo");
		mStore.table("memos", Memo.class).add(memo);
		updateCounts(mStore, other.mb_id);

		return Answer.ok();
	}

	private Member otherMember(Member me, String otherMbId) throws ModeException
	{
		Member other = mStore.getMember(otherMbId);

		if(other == null)
			throw new ModeException(143);

		if(other.is_leave)
			throw new ModeException(145);

		if(other.mb_id.equals(me.mb_id))
			throw new ModeException(149);

		return other;
	}

	/**
	 * FriendListItemEx for fr_accept "F" (friends), "A" (waiting requests, sent and received; fr_accept answered as "",
	 * which ExtraFriendListAdapter reads as waiting) or "P" (requests the member received and rejected).
	 */
	private Answer friend(ApiRequest request) throws ModeException
	{
		Member me = mStore.requireSession(request);
		String accept = request.text("fr_accept");
		List<Fields> result = new ArrayList<Fields>();
		List<Friend> friends = mStore.table("friends", Friend.class);

		for(int i = friends.size() - 1; i >= 0; i--)
		{
			Friend friend = friends.get(i);
			boolean sender = friend.fr_send_mb_id.equals(me.mb_id);

			if(!accept.equals(friend.fr_accept) || !(sender || friend.fr_recv_mb_id.equals(me.mb_id)) || ("P".equals(accept) && sender))
				continue;

			Fields fields = new Fields()
				.put("fr_id", friend.fr_id)
				.put("fr_send_mb_id", friend.fr_send_mb_id)
				.put("fr_recv_mb_id", friend.fr_recv_mb_id)
				.put("fr_accept", "A".equals(friend.fr_accept) ? "" : friend.fr_accept);

			result.add(putMember(fields, me, sender ? friend.fr_recv_mb_id : friend.fr_send_mb_id));
		}

		return Answer.ok(Fields.array(result));
	}

	private Friend friendById(ApiRequest request)
	{
		for(Friend friend : mStore.table("friends", Friend.class))
		{
			if(String.valueOf(friend.fr_id).equals(request.get("fr_id")))
				return friend;
		}

		return null;
	}

	/** The code for a request that is no longer waiting: 151 accepted, 154 rejected, 155 cancelled. */
	private static int stateCode(Friend friend)
	{
		switch(friend.fr_accept)
		{
			case "F": return 151;
			case "P": return 154;
			case "C": return 155;
		}

		return 156;
	}

	/**
	 * fr_accept "A" sends a request to fr_mb_id (149 oneself, 143/145 no such member or left, 150 already friends, 152 a
	 * request is waiting, 154 the member rejected an earlier one); "F" accepts and "P" rejects the waiting request fr_id
	 * the member received (153 when there is none); "C" clears a rejected request from the P list.
	 */
	private Answer friendUpdate(ApiRequest request) throws ModeException
	{
		Member me = mStore.requireSession(request);
		String accept = request.text("fr_accept");

		if("A".equals(accept))
		{
			Member other = otherMember(me, request.get("fr_mb_id"));

			for(Friend friend : mStore.table("friends", Friend.class))
			{
				if(!isBetween(friend, me.mb_id, other.mb_id))
					continue;

				if("F".equals(friend.fr_accept))
					throw new ModeException(150);

				if("A".equals(friend.fr_accept))
					throw new ModeException(152);

				if("P".equals(friend.fr_accept) && friend.fr_send_mb_id.equals(me.mb_id))
					throw new ModeException(154);
			}

			Friend friend = new Friend();
			friend.fr_id = mStore.nextId("friends");
			friend.fr_send_mb_id = me.mb_id;
			friend.fr_recv_mb_id = other.mb_id;
			friend.fr_datetime = ServerStore.now();
			mStore.table("friends", Friend.class).add(friend);
			updateCounts(mStore, other.mb_id);

			return Answer.ok();
		}

		Friend friend = friendById(request);

		if(friend == null || !friend.fr_recv_mb_id.equals(me.mb_id))
			throw new ModeException(153);

		if("F".equals(accept) || "P".equals(accept))
		{
			if(!"A".equals(friend.fr_accept))
				throw new ModeException(stateCode(friend));

			friend.fr_accept = accept;
		}
		else if("C".equals(accept))
		{
			if(!"P".equals(friend.fr_accept))
				throw new ModeException(156);

			mStore.table("friends", Friend.class).remove(friend);
		}
		else
		{
			throw new ModeException(111);
		}

		updateCounts(mStore, me.mb_id);

		return Answer.ok();
	}

	/**
	 * fr_accept "F" ends the friendship fr_id (146 when it is not one of the member's friends); "A" cancels the member's
	 * own waiting request fr_id (153 when there is none, 151/154 when it was already answered).
	 */
	private Answer friendDelete(ApiRequest request) throws ModeException
	{
		Member me = mStore.requireSession(request);
		Friend friend = friendById(request);
		String accept = request.text("fr_accept");

		if("F".equals(accept))
		{
			if(friend == null || !"F".equals(friend.fr_accept) || !(friend.fr_send_mb_id.equals(me.mb_id) || friend.fr_recv_mb_id.equals(me.mb_id)))
				throw new ModeException(146);

			mStore.table("friends", Friend.class).remove(friend);
		}
		else if("A".equals(accept))
		{
			if(friend == null || !friend.fr_send_mb_id.equals(me.mb_id) || "C".equals(friend.fr_accept))
				throw new ModeException(153);

			if(!"A".equals(friend.fr_accept))
				throw new ModeException(stateCode(friend));

			friend.fr_accept = "C";
			updateCounts(mStore, friend.fr_recv_mb_id);
		}
		else
		{
			throw new ModeException(111);
		}

		return Answer.ok();
	}

	/** Reports poor_id: 166 (report received), 164 when the member reported poor_id before, 143/145/149 as for memos. */
	private Answer poorMember(ApiRequest request) throws ModeException
	{
		Member me = mStore.requireSession(request);
		Member poor = otherMember(me, request.get("poor_id"));
		List<PoorReport> reports = mStore.table("poor_reports", PoorReport.class);

		for(PoorReport report : reports)
		{
			if(report.mb_id.equals(me.mb_id) && report.poor_id.equals(poor.mb_id))
				throw new ModeException(164);
		}

		PoorReport report = new PoorReport();
		report.mb_id = me.mb_id;
		report.poor_id = poor.mb_id;
		report.datetime = ServerStore.now();
		reports.add(report);

		return Answer.code(166);
	}

	/** The first two words of an address (e.g. "서울 강남구"), "" when there are fewer. */
	private static String region(String address)
	{
		String[] words = address.trim().split("\\s+");

		return words.length < 2 ? "" : words[0] + " " + words[1];
	}

	/**
	 * AroundMomItemEx: the other members (not left) whose address lies in the member's region (the first two words of
	 * mb_addr1), newest first, one page; everyone when the member has no address.
	 */
	private Answer around(ApiRequest request) throws ModeException
	{
		Member me = mStore.requireSession(request);
		String region = region(me.get("mb_addr1"));
		List<Member> moms = new ArrayList<Member>();
		List<Member> members = mStore.getMembers();

		for(int i = members.size() - 1; i >= 0; i--)
		{
			Member member = members.get(i);

			if(!member.is_leave && !member.mb_id.equals(me.mb_id) && (region.length() == 0 || region.equals(region(member.get("mb_addr1")))))
				moms.add(member);
		}

		List<Fields> result = new ArrayList<Fields>();

		for(Member member : page(request, moms))
		{
			Fields fields = new Fields()
				.put("mb_no", member.mb_no)
				.put("mb_id", member.mb_id)
				.put("mb_addr1", member.get("mb_addr1"));

			result.add(putMember(fields, me, member.mb_id));
		}

		return Answer.ok(Fields.array(result));
	}

	/** A post's events as one NewsFeedContentItemEx: the latest sender, and how many others did the same. */
	private Fields newsFeedRow(Member me, List<NewsFeed> row)
	{
		NewsFeed latest = row.get(0);
		Fields fields = new Fields()
			.put("bo_table", latest.bo_table)
			.put("wr_id", String.valueOf(latest.wr_id))
			.put("ms_datetime", latest.ms_datetime)
			.put("is_nf_read", isRead(row));

		if("link".equals(latest.bo_table))
		{
			return fields
				.put("wr_subject", latest.wr_subject)
				.put("wr_content", latest.wr_content)
				.put("wr_datetime", latest.ms_datetime)
				.put("link1", latest.link1)
				.put("nf_write_num", 0);
		}

		Post post = postOf(mStore, latest);
		Member writer = mStore.getMember(post.mb_id);
		Member sender = mStore.getMember(latest.send_mb_id);
		Set<String> senders = new LinkedHashSet<String>();

		for(NewsFeed event : row)
			senders.add(event.send_mb_id);

		return fields
			.put("mb_picture", sender == null ? "" : sender.get("mb_picture"))
			.put("wr_nick", writer == null ? "" : writer.get("mb_nick"))
			.put("send_nick", sender == null ? "" : sender.get("mb_nick"))
			.put("wr_subject", post.wr_subject)
			.put("wr_content", post.wr_content)
			.put("wr_datetime", post.wr_datetime)
			.put("is_my_content", me.mb_id.equals(post.mb_id))
			.put("is_scrap", post.scrap.contains(me.mb_id))
			.put("link1", "")
			.put("ca_name", post.ca_name)
			.put("wr_option", post.get("wr_option"))
			.put("nf_write_num", senders.size() - 1);
	}

	/** NewsFeedItemEx: result{nf_count (unread rows), content[] one page of rows, newest first}. */
	private Answer newsFeed(ApiRequest request) throws ModeException
	{
		Member me = mStore.requireSession(request);
		List<Fields> rows = new ArrayList<Fields>();

		for(List<NewsFeed> row : newsFeedRows(mStore, me.mb_id))
			rows.add(newsFeedRow(me, row));

		updateCounts(mStore, me.mb_id);
		JsonArray content = Fields.array(page(request, rows));

		return Answer.ok(new Fields().put("nf_count", me.nf_count).put("content", content));
	}

	/** Counts a click on an in-app link: on the post (its info "link_count") and on the member's news-feed rows of it, which it marks read. */
	private Answer activityLinkCount(ApiRequest request) throws ModeException
	{
		Member me = mStore.requireSession(request);

		for(NewsFeed event : mStore.table("news_feed", NewsFeed.class))
		{
			if(event.mb_id.equals(me.mb_id) && event.bo_table.equals(request.get("bo_table")) && String.valueOf(event.wr_id).equals(request.get("wr_id")))
			{
				event.link_count++;
				event.is_read = true;
			}
		}

		for(Post post : mStore.table("posts", Post.class))
		{
			if(post.bo_table != null && post.bo_table.equals(request.get("bo_table")) && String.valueOf(post.wr_id).equals(request.get("wr_id")))
				post.set("link_count", String.valueOf(Integer.parseInt("0" + post.get("link_count")) + 1));
		}

		updateCounts(mStore, me.mb_id);

		return Answer.ok();
	}
}

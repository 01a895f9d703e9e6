// Replacement for the app's backend server, which can't be had: the modes of the main screen, quick menu, pop-up and settings.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The community menu and the write screen's category choice (community_menu, bo_mode community_menu / category_select)
 * from the server's board configuration (tables "menu_groups" and "btn_sets", seeded on first use); the banners
 * (rolling_banner by bo_table, popup_rolling, social) from the posts stored in the banner boards; the anonymity
 * agreement (mb_anonymity_use) and leaving (leave). Results carry the field names of CommunityMenuListItemEx and
 * RollingItemEx (BoardListContentItemEx / BoardListFileItemEx).
 */
public final class HomeModes
{
	/** The board whose posts ActivityMainPopup pages through (popup_rolling). */
	public static final String POPUP_BOARD = "main_popup";
	/** The board whose posts the quick menu's social pager shows (social). */
	public static final String SOCIAL_BOARD = "social";

	/** One group of a menu: a board (or a group name) of Config.ARRAY.BOARD_LIST and its children. */
	public static final class MenuGroup
	{
		/** community_menu (the main screen) or category_select (the write screen's choice). */
		public String bo_mode;
		public String bo_table;
		public String explain = "";
		/** Per child: its board (for groups whose children are boards) and its name (the category otherwise). */
		public List<String> sub_bo_table = new ArrayList<String>();
		public List<String> sub_name = new ArrayList<String>();

		public MenuGroup() {}

		MenuGroup(String boMode, String boTable, String explain, String... children)
		{
			this.bo_mode = boMode;
			this.bo_table = boTable;
			this.explain = explain;

			for(int i = 0; i + 1 < children.length; i += 2)
			{
				sub_bo_table.add(children[i]);
				sub_name.add(children[i + 1]);
			}
		}
	}

	/** The text of a board's write button, per category (BtnSetItemEx). */
	public static final class BtnSet
	{
		public String bo_table;
		public boolean is_btn_text = true;
		public List<String> ca_name = new ArrayList<String>();
		public List<String> btn_text = new ArrayList<String>();

		public BtnSet() {}

		BtnSet(String boTable, List<String> caName, List<String> btnText)
		{
			this.bo_table = boTable;
			this.ca_name.addAll(caName);
			this.btn_text.addAll(btnText);
		}
	}

	private final ReplacementServer mServer;
	private final ServerStore mStore;

	private HomeModes(ReplacementServer server)
	{
		mServer = server;
		mStore = server.getStore();
	}

	public static void register(ReplacementServer server)
	{
		HomeModes modes = new HomeModes(server);

		modes.seedMenu();

		server.addMode("community_menu", modes::communityMenu);
		server.addMode("rolling_banner", modes::rollingBanner);
		server.addMode("popup_rolling", modes::popupRolling);
		server.addMode("social", modes::social);
		server.addMode("mb_anonymity_use", modes::anonymityUse);
		server.addMode("leave", modes::leave);
	}

	/** The board configuration a new server starts with. */
	private void seedMenu()
	{
		List<MenuGroup> groups = mStore.table("menu_groups", MenuGroup.class);
		List<BtnSet> btnSets = mStore.table("btn_sets", BtnSet.class);

		if(!groups.isEmpty())
			return;

		String menu = "community_menu";
		groups.add(new MenuGroup(menu, "new_contents_list", "방금 올라온 새 글"));
		groups.add(new MenuGroup(menu, "best_contents_list", "많이 본 인기 글"));
		groups.add(new MenuGroup(menu, "same_age_list", "우리 아기 또래 엄마들의 글"));
		groups.add(new MenuGroup(menu, "notice", "알려 드립니다", "", "공지", "", "업데이트"));
		groups.add(new MenuGroup(menu, "advice", "전문가에게 물어보세요", "", "임신", "", "육아", "", "보험상담"));
		groups.add(new MenuGroup(menu, "agonize_list", "엄마들의 고민 모음"));
		groups.add(new MenuGroup(menu, "anonymity", "이름 없이 털어놓는 고민"));
		groups.add(new MenuGroup(menu, "food_recipe", "아기 이유식과 엄마 밥상"));
		groups.add(new MenuGroup(menu, "event_group", "이벤트와 체험단", "event", "이벤트", "experience", "체험단",
			"event_notes", "이벤트 후기", "experience_notes", "체험 후기", "baby_contest", "아름다운 아기"));
		groups.add(new MenuGroup(menu, "fair_mom_class_group", "교실과 박람회 일정", "maternity_class", "임산부 교실", "baby_expo", "베이비 박람회"));
		groups.add(new MenuGroup(menu, "insurance_group", "아기 보험", "advice", "보험상담", "insurance_notes", "보험 후기", "event", "보험 이벤트"));
		groups.add(new MenuGroup(menu, "shopping_group", "엄마 쇼핑", "shop_best_list", "베스트 상품", "shop_new_list", "신상품",
			"shop_my_page", "주문 내역", "qna", "Q&A"));
		groups.add(new MenuGroup(menu, "photobook_group", "아기 사진으로 만드는 책", "shop_photobook", "포토북 만들기",
			"story_photobook", "스토리 포토북 만들기", "photobook_notes", "포토북 후기", "shop_my_page", "주문 내역"));

		String select = "category_select";
		groups.add(new MenuGroup(select, "advice", "", "", "임신", "", "육아", "", "보험상담"));
		groups.add(new MenuGroup(select, "event_group", "", "event_notes", "이벤트 후기", "experience_notes", "체험 후기"));
		groups.add(new MenuGroup(select, "anonymity", ""));
		groups.add(new MenuGroup(select, "food_recipe", ""));
		groups.add(new MenuGroup(select, "baby_contest", ""));
		groups.add(new MenuGroup(select, "photobook_notes", ""));
		groups.add(new MenuGroup(select, "insurance_notes", ""));

		btnSets.add(new BtnSet("advice", Arrays.asList("보험상담"), Arrays.asList("보험 상담 신청하기")));
		btnSets.add(new BtnSet("baby_contest", new ArrayList<String>(), Arrays.asList("우리 아기 자랑하기")));

		mStore.save();
	}

	/** CommunityMenuListItemEx: result[] of the groups of bo_mode, btn_set[] of the boards they reach. */
	private Answer communityMenu(ApiRequest request) throws ModeException
	{
		String boMode = request.text("bo_mode");

		if(!"community_menu".equals(boMode) && !"category_select".equals(boMode))
			throw new ModeException(111);

		List<Fields> result = new ArrayList<Fields>();
		List<String> boards = new ArrayList<String>();

		for(MenuGroup group : mStore.table("menu_groups", MenuGroup.class))
		{
			if(!boMode.equals(group.bo_mode))
				continue;

			JsonArray subWrId = new JsonArray();

			for(String subBoTable : group.sub_bo_table)
				subWrId.add(new JsonPrimitive(String.valueOf(latestWrId(subBoTable))));

			result.add(new Fields()
				.put("bo_table", group.bo_table)
				.put("explain", group.explain)
				.put("sub_bo_table", Fields.strings(group.sub_bo_table))
				.put("sub_name", Fields.strings(group.sub_name))
				.put("sub_wr_id", subWrId));

			boards.add(group.bo_table);
			boards.addAll(group.sub_bo_table);
		}

		List<Fields> btnSet = new ArrayList<Fields>();

		for(BtnSet each : mStore.table("btn_sets", BtnSet.class))
		{
			if(!boards.contains(each.bo_table))
				continue;

			btnSet.add(new Fields()
				.put("bo_table", each.bo_table)
				.put("is_btn_text", each.is_btn_text ? "Y" : "N")
				.put("ca_name", Fields.strings(each.ca_name))
				.put("btn_text", Fields.strings(each.btn_text)));
		}

		return Answer.ok(Fields.array(result)).put("btn_set", Fields.array(btnSet));
	}

	/** The newest post of a board (e.g. the running event a menu child opens), 0 when it has none. */
	private int latestWrId(String boTable)
	{
		int wrId = 0;

		for(Post post : mStore.table("posts", Post.class))
		{
			if(post.bo_table != null && post.bo_table.equals(boTable))
				wrId = Math.max(wrId, post.wr_id);
		}

		return wrId;
	}

	/** RollingItemEx: the posts of the banner board bo_table (main_bottom_banner, crying_start_banner ...), newest first. */
	private Answer rollingBanner(ApiRequest request) throws ModeException
	{
		String boTable = request.text("bo_table");

		if(boTable.length() == 0)
			throw new ModeException(111);

		return Answer.ok(bannerPosts(boTable));
	}

	private Answer popupRolling(ApiRequest request)
	{
		return Answer.ok(bannerPosts(POPUP_BOARD));
	}

	private Answer social(ApiRequest request)
	{
		return Answer.ok(bannerPosts(SOCIAL_BOARD));
	}

	private JsonArray bannerPosts(String boTable)
	{
		List<Fields> result = new ArrayList<Fields>();
		List<Post> posts = new ArrayList<Post>(mStore.table("posts", Post.class));

		posts.sort((a, b) -> b.wr_id - a.wr_id);

		for(Post post : posts)
		{
			if(boTable.equals(post.bo_table))
				result.add(postFields(post));
		}

		return Fields.array(result);
	}

	/** BoardListContentItemEx of a banner post; its files are served from data/file/&lt;bo_table&gt;/. */
	private Fields postFields(Post post)
	{
		Member member = mStore.getMember(post.mb_id);
		JsonArray files = new JsonArray();

		for(Post.PostFile file : post.files)
			files.add(file.fields(mServer.getBaseUrl(), post.bo_table).toJson());

		return new Fields()
			.put("wr_id", post.wr_id)
			.put("bo_table", post.bo_table)
			.put("ca_name", post.ca_name)
			.put("wr_subject", post.wr_subject)
			.put("wr_content", post.wr_content)
			.put("wr_datetime", post.wr_datetime)
			.put("wr_hit", post.wr_hit)
			.put("wr_good", post.good.size())
			.put("mb_id", post.mb_id)
			.put("mb_nick", member == null ? "" : member.get("mb_nick"))
			.put("wr_file", files)
			.put("wr_link", Fields.strings(post.links))
			.put("wr_link_name", Fields.strings(post.link_names));
	}

	/** Keeps the member's answer to the anonymous board's agreement, as the app sends it. */
	private Answer anonymityUse(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);

		if(!request.has("mb_anonymity_use"))
			throw new ModeException(111);

		member.set("mb_anonymity_use", request.get("mb_anonymity_use"));

		return Answer.ok();
	}

	/** The member leaves: the account is marked as left and its session ends. */
	private Answer leave(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);

		member.is_leave = true;
		member.mb_auth_key = null;
		member.set("mb_leave_date", ServerStore.now());

		return Answer.ok();
	}
}

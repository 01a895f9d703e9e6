// Replacement for the app's backend server, which can't be had: the infant information menu.
package stubs.server;

import com.belvevel.util.RioEncode;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ActivityInfantInformation's menu (infantinformation_menu): the infant information boards' configuration, kept in
 * the table "infant_menu", answered as InfantInformationMenuListResultItemEx items. The articles of those boards are
 * posts (table "posts", bo_table = the group's board, ca_name = one of its sub names), listed by the boards' "list"
 * mode, which ActivityInfantInformationList sends too (bo_table, sca, page).
 */
public final class InfantModes
{
	/** One group of the menu: a board and its categories; the app draws paintings_images[i] for the i-th group. */
	public static final class Group
	{
		public String bo_table;
		public String group_name;
		public String explain;
		public List<String> sub_name = new ArrayList<String>();

		public Group(String boTable, String groupName, String explain, String... subNames)
		{
			this.bo_table = boTable;
			this.group_name = groupName;
			this.explain = explain;
			this.sub_name.addAll(Arrays.asList(subNames));
		}
	}

	private final ServerStore mStore;

	private InfantModes(ServerStore store)
	{
		mStore = store;
	}

	public static void register(ReplacementServer server)
	{
		InfantModes modes = new InfantModes(server.getStore());

		server.addMode("infantinformation_menu", modes::menu);
	}

	/** The configured groups; a new server starts with the four boards the app has header pictures for. */
	public static List<Group> groups(ServerStore store)
	{
		List<Group> groups = store.table("infant_menu", Group.class);

		if(groups.isEmpty())
		{
			groups.add(new Group("column", "육아 칼럼", "전문가가 들려주는 육아 이야기", "전체보기", "수면", "수유", "발달"));
			groups.add(new Group("pregnant", "임신 정보", "열 달 동안 알아둘 것", "전체보기", "임신 초기", "임신 중기", "임신 말기"));
			groups.add(new Group("lactating", "수유 정보", "모유, 분유와 이유식", "전체보기", "모유 수유", "분유 수유", "이유식"));
			groups.add(new Group("expo", "육아 박람회", "박람회와 행사 소식", "전체보기", "박람회 일정", "행사 소식"));
		}

		return groups;
	}

	/** Each group with its categories; every category is a ca_name of the group's own board (sub_bo_table). */
	private Answer menu(ApiRequest request) throws ModeException
	{
		mStore.requireSession(request);

		JsonArray result = new JsonArray();

		for(Group group : groups(mStore))
		{
			JsonArray subBoTable = new JsonArray();
			JsonArray subName = new JsonArray();

			for(String name : group.sub_name)
			{
				subBoTable.add(RioEncode.encode(group.bo_table, "UTF-8"));
				subName.add(RioEncode.encode(name, "UTF-8"));
			}

			result.add(new Fields()
				.put("bo_table", group.bo_table)
				.put("group_name", group.group_name)
				.put("explain", group.explain)
				.put("sub_bo_table", subBoTable)
				.put("sub_name", subName)
				.toJson());
		}

		return Answer.ok(result);
	}
}

// Replacement for the app's backend server, which can't be had: the start-up and account modes.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Start-up (ActivityIntroduce: system check, use_update_check, auth), login (ActivityLogin: easy_login_check,
 * id_check_linkage_state, register, login, logout), sign-up (ActivityNewRegister: register_config, id_check,
 * recommend_company_list, register), password (password_lost, password_change) and profile (ActivityRegisterUpdate,
 * ActivityMemberProfile: profile, register_update, profile_image). Results carry the field names of the scheduler/item
 * classes the callers parse them into (AuthItemEx, MemberProfileItemEx, RecommendCompanyItemEx, RegisterConfigItemEx,
 * UseUpdateCheckItemEx); error codes are SchedulerError's.
 */
public final class AccountModes
{
	/** Member text fields that sign-up and register_update send and profile answers. */
	private static final String[] PROFILE_FIELDS = { "mb_name", "mb_nick", "mb_hp", "mb_sex", "mb_birth", "mb_zip1", "mb_zip2", "mb_zonecode",
		"mb_addr1", "mb_addr2", "mb_addr3", "mb_addr_jibeon", "mb_baby_name", "mb_baby_birth", "mb_baby_sex", "mb_recommend_company" };
	/** Other fields sign-up and register_update send, kept with the member. */
	private static final String[] REGISTER_FIELDS = { "mb_linkage", "mb_13", "mb_confirm_hp", "mb_device", "mb_uuid" };
	/** What auth and login send about the device, kept as the member's last login. */
	private static final String[] LOGIN_FIELDS = { "mb_device", "mb_uuid", "mb_android_version", "mb_language", "mb_app_version", "mb_referrer" };

	private final ServerStore mStore;

	private AccountModes(ServerStore store)
	{
		mStore = store;
	}

	public static void register(ReplacementServer server)
	{
		AccountModes modes = new AccountModes(server.getStore());

		server.addPath("/bbs/app_system_check.php", modes::systemCheck);
		server.addMode("use_update_check", modes::useUpdateCheck);
		server.addMode("auth", modes::auth);
		server.addMode("easy_login_check", modes::easyLoginCheck);
		server.addMode("id_check_linkage_state", modes::idCheckLinkageState);
		server.addMode("login", modes::login);
		server.addMode("logout", modes::logout);
		server.addMode("register_config", modes::registerConfig);
		server.addMode("id_check", modes::idCheck);
		server.addMode("recommend_company_list", modes::recommendCompanyList);
		server.addMode("register", modes::register);
		server.addMode("password_lost", modes::passwordLost);
		server.addMode("password_change", modes::passwordChange);
		server.addMode("profile", modes::profile);
		server.addMode("register_update", modes::registerUpdate);
		server.addMode("profile_image", modes::profileImage);
	}

	/**
	 * ActivityIntroduce's plain POST (w, bo_table=tb_system_check, lang): [{"msg":[{"data":...} x5]}] read by
	 * ExtraUtilJsonParser, an empty list when there is no notice. Quotes go as the app's tab@tab@tab placeholder.
	 */
	private void systemCheck(HttpExchange exchange) throws IOException
	{
		JsonArray msg = new JsonArray();

		synchronized(mStore)
		{
			for(String data : mStore.getSettings().system_check_msg)
			{
				JsonObject item = new JsonObject();
				item.addProperty("data", data.replace("\"", "\t@\t@\t"));
				msg.add(item);
			}
		}

		JsonObject code = new JsonObject();
		code.add("msg", msg);
		JsonArray answer = new JsonArray();
		answer.add(code);

		ReplacementServer.send(exchange, 200, "text/html", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** UseUpdateCheckItemEx: result true when mb_app_version is below the stored update_version. */
	private Answer useUpdateCheck(ApiRequest request)
	{
		String updateVersion = mStore.getSettings().update_version;

		return Answer.ok(updateVersion != null && compareVersion(request.text("mb_app_version"), updateVersion) < 0);
	}

	private static int compareVersion(String a, String b)
	{
		String[] partsA = a.split("\\D+");
		String[] partsB = b.split("\\D+");

		for(int i = 0; i < Math.max(partsA.length, partsB.length); i++)
		{
			int numberA = i < partsA.length && partsA[i].length() > 0 ? Integer.parseInt(partsA[i]) : 0;
			int numberB = i < partsB.length && partsB[i].length() > 0 ? Integer.parseInt(partsB[i]) : 0;

			if(numberA != numberB)
				return numberA < numberB ? -1 : 1;
		}

		return 0;
	}

	/** The stored session is still valid: AuthItemEx of the member. */
	private Answer auth(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);

		copy(request, member, LOGIN_FIELDS);

		return Answer.ok(authResult(member));
	}

	private Answer easyLoginCheck(ApiRequest request)
	{
		return Answer.code(mStore.getSettings().easy_login_use ? Answer.SUCCESS : 101);
	}

	/** 100 when mb_id is a member who signed up through the full form (ActivityLogin then logs in, else opens the sign-up). */
	private Answer idCheckLinkageState(ApiRequest request)
	{
		Member member = mStore.getMember(request.get("mb_id"));

		return Answer.code(member != null && !member.is_leave && member.mb_linkage_state != 0 ? Answer.SUCCESS : 116);
	}

	/**
	 * E-mail login checks mb_password; easy login (mb_linkage google_login / kakao_login, no password) checks that the
	 * member signed up with that linkage, or is a regular member (id_check_linkage_state answered 100 for the e-mail the
	 * sign-in service vouched for, and ActivityLogin then logs in with its own linkage). Hands out a fresh mb_auth_key.
	 */
	private Answer login(ApiRequest request) throws ModeException
	{
		Member member = mStore.getMember(request.get("mb_id"));
		String linkage = request.text("mb_linkage");

		if(member == null)
			throw new ModeException(116);

		if(member.is_leave)
			throw new ModeException(120);

		if(linkage.length() == 0 ? !member.checkPassword(request.get("mb_password")) : !linkage.equals(member.get("mb_linkage")) && member.mb_linkage_state == 0)
			throw new ModeException(118);

		member.mb_auth_key = ServerStore.randomKey(32);
		member.set("mb_today_login", ServerStore.now());
		copy(request, member, LOGIN_FIELDS);

		return Answer.ok(authResult(member));
	}

	/** Ends the member's session when the request carries it; a request without one has nothing to end. */
	private Answer logout(ApiRequest request)
	{
		Member member = mStore.getMember(request.get("mb_id"));

		if(member != null && member.mb_auth_key != null && member.mb_auth_key.equals(request.get("mb_auth_key")))
			member.mb_auth_key = null;

		return Answer.ok();
	}

	/** AuthItemEx.result, as ActivityIntroduce and ActivityLogin store it. */
	private Fields authResult(Member member)
	{
		ServerStore.Settings settings = mStore.getSettings();

		return new Fields()
			.put("mb_auth_key", member.mb_auth_key)
			.put("mb_level", member.mb_level)
			.put("mb_baby_name", member.get("mb_baby_name"))
			.put("mb_baby_birth", member.get("mb_baby_birth"))
			.put("page_rows", settings.page_rows)
			.put("mn_count", member.mn_count)
			.put("fn_count", member.fn_count)
			.put("nf_count", member.nf_count)
			.put("is_admin", member.get("is_admin"))
			.put("is_supporters", member.get("is_supporters"))
			.put("mb_anonymity_use", member.get("mb_anonymity_use"))
			.put("image_resize", settings.image_resize)
			.put("photobook_ok_str", settings.photobook_ok_str)
			.put("intro_end_time", settings.intro_end_time)
			.put("mb_linkage_state", member.mb_linkage_state);
	}

	/** RegisterConfigItemEx: whether the sign-up form asks the full birthday. */
	private Answer registerConfig(ApiRequest request)
	{
		return Answer.ok(new Fields().put("ac_birthday_use", mStore.getSettings().ac_birthday_use));
	}

	/** 121 when mb_id is taken. */
	private Answer idCheck(ApiRequest request) throws ModeException
	{
		if(request.text("mb_id").length() == 0)
			throw new ModeException(111);

		return Answer.code(mStore.getMember(request.get("mb_id")) != null ? 121 : Answer.SUCCESS);
	}

	/** RecommendCompanyItemEx: result[] of rc_name. */
	private Answer recommendCompanyList(ApiRequest request)
	{
		List<Fields> result = new ArrayList<Fields>();

		for(String name : mStore.getSettings().recommend_company)
			result.add(new Fields().put("rc_name", name));

		return Answer.ok(Fields.array(result));
	}

	/**
	 * Sign-up, w=w. ActivityNewRegister sends the full form (with mb_password) and makes a regular member
	 * (mb_linkage_state 1); ActivityLogin's easy login sends only mb_linkage, mb_id, mb_nick and the device and makes an
	 * easy-login account (state 0). An easy-login account completes the full form with easy_id_use="easy_id_use" and the
	 * same mb_linkage. A taken id answers 121.
	 */
	private Answer register(ApiRequest request) throws ModeException
	{
		String mbId = request.text("mb_id");

		if(!"w".equals(request.get("w")) || mbId.length() == 0)
			throw new ModeException(111);

		boolean fullForm = request.has("mb_password");
		Member member = mStore.getMember(mbId);

		if(member != null)
		{
			boolean completesEasyAccount = fullForm && member.mb_linkage_state == 0 && !member.is_leave
				&& "easy_id_use".equals(request.get("easy_id_use")) && request.text("mb_linkage").equals(member.get("mb_linkage"));

			if(!completesEasyAccount)
				throw new ModeException(121);
		}
		else
		{
			member = mStore.addMember(mbId);
		}

		copy(request, member, PROFILE_FIELDS);
		copy(request, member, REGISTER_FIELDS);

		if(fullForm)
		{
			member.mb_linkage_state = 1;

			if(request.text("mb_password").length() > 0)
				member.setPassword(request.get("mb_password"));
		}

		return Answer.ok();
	}

	/** Sends the member a mail with a new temporary password, which replaces the old one. */
	private Answer passwordLost(ApiRequest request) throws ModeException
	{
		Member member = mStore.getMember(request.get("mb_id"));

		if(member == null)
			throw new ModeException(116);

		if(member.is_leave)
			throw new ModeException(120);

		String password = ServerStore.randomKey(10);
		member.setPassword(password);
		mStore.sendMail(member.mb_id, "임시 비밀번호 안내", "임시 비밀번호: " + password + "\n로그인 후 비밀번호를 변경해 주세요.");

		return Answer.ok();
	}

	/** 118 when mb_password is not the member's password; else mb_new_password replaces it. */
	private Answer passwordChange(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);

		if(!member.checkPassword(request.get("mb_password")))
			throw new ModeException(118);

		member.setPassword(request.get("mb_new_password"));

		return Answer.ok();
	}

	/** MemberProfileItemEx of the member, or of other_mb_id when given (143 when there is no such member), with is_friend. */
	private Answer profile(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);
		String otherMbId = request.text("other_mb_id");
		String viewerMbId = member.mb_id;

		if(otherMbId.length() > 0)
		{
			member = mStore.getMember(otherMbId);

			if(member == null)
				throw new ModeException(143);
		}

		return Answer.ok(profileResult(member).put("is_friend", SocialModes.isFriend(mStore, viewerMbId, member.mb_id)));
	}

	/** MemberProfileItemEx.result. */
	private Fields profileResult(Member member)
	{
		ServerStore.Level level = mStore.getLevel(member.auto_level_point);
		StringBuilder classContent = new StringBuilder();

		for(ServerStore.Level each : mStore.getSettings().auto_level)
			classContent.append(classContent.length() > 0 ? "\n" : "").append(each.name).append(" : ").append(each.point).append("점 이상");

		Fields fields = new Fields()
			.put("mb_no", member.mb_no)
			.put("mb_id", member.mb_id)
			.put("mb_picture", member.get("mb_picture"))
			.put("is_leave", member.is_leave)
			.put("auto_level_name", level.name)
			.put("auto_level_point", member.auto_level_point)
			.put("al_class_content", classContent.toString());

		for(String key : PROFILE_FIELDS)
			fields.put(key, member.get(key));

		return fields;
	}

	/** Profile edit, w=u: the fields sent replace the stored ones. */
	private Answer registerUpdate(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);

		copy(request, member, PROFILE_FIELDS);
		copy(request, member, REGISTER_FIELDS);

		return Answer.ok();
	}

	/**
	 * w=w stores the posted bf_file as data/profile/&lt;name&gt; and data/profile/thumbnail/&lt;name&gt; and answers the
	 * profile with the new mb_picture (131 without a file); w=u deletes the picture.
	 */
	private Answer profileImage(ApiRequest request) throws ModeException, IOException
	{
		Member member = mStore.requireSession(request);
		String oldPicture = member.get("mb_picture");

		if("w".equals(request.get("w")))
		{
			FormBody.Upload upload = request.getFile("bf_file");

			if(upload == null || upload.data.length == 0)
				throw new ModeException(131);

			String extension = upload.fileName.lastIndexOf('.') > 0 ? upload.fileName.substring(upload.fileName.lastIndexOf('.') + 1).toLowerCase() : "";
			String picture = member.mb_no + "_" + ServerStore.randomKey(12) + "." + (extension.matches("[a-z0-9]{1,5}") ? extension : "jpg");

			mStore.writeFile("data/profile/" + picture, upload.data);
			mStore.writeFile("data/profile/thumbnail/" + picture, upload.data);
			member.set("mb_picture", picture);
		}
		else if("u".equals(request.get("w")))
		{
			member.set("mb_picture", "");
		}
		else
		{
			throw new ModeException(111);
		}

		if(oldPicture.length() > 0)
		{
			mStore.deleteFile("data/profile/" + oldPicture);
			mStore.deleteFile("data/profile/thumbnail/" + oldPicture);
		}

		return Answer.ok(profileResult(member));
	}

	/**
	 * Copies the keys the request carries. Birth dates keep their digits only: the form sends the year spinner's text
	 * (e.g. "1994년") or "yyyyMMdd", and ActivityRegisterUpdate reads back a bare year or "yyyyMMdd".
	 */
	private static void copy(ApiRequest request, Member member, String[] keys)
	{
		for(String key : keys)
		{
			if(!request.has(key))
				continue;

			String value = request.get(key);

			if("mb_birth".equals(key) || "mb_baby_birth".equals(key))
				value = value.replaceAll("\\D", "");

			member.set(key, value);
		}
	}
}

// Replacement for the app's backend server, which can't be had: the photobook modes and the shop's web pages.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Photobooks (ActivityPhotoBookIntro: photobook_intro; ActivityPhotoBookList: photobook_list, photobook_cover;
 * ActivityPhotoBookSetting: photobook_order) and the shop's pages
 * (ActivityShopping, ActivityShoppingItemView: /redirect/ and /app_shop/*.php).
 * <ul>
 * <li>Intro pages and cover sets are posts (table "posts") of the boards photobook_intro, storyphotobook_intro and
 * photobook_cover: an intro page's first file is its picture, its wr_content an in-app link or its links[0] a web
 * link; a cover's ca_name is its category, wr_subject "yyyy_MM_name", wr_content its colours and sizes
 * ("front_color:303841, back_color:FFFFFF, width:21.5, height:14.8, by_w_position:2.0, by_h_position:3.0"), files[0]
 * the front and files[1] the back.</li>
 * <li>The member's photos are the files of the member's growth_diary posts.</li>
 * <li>Orders are kept in the table "photobook_orders"; shop items in "shop_items", carts in "shop_cart".</li>
 * </ul>
 * Files are stored under data/file/&lt;bo_table&gt;/ and served with a thumbnail/ copy beside them.
 */
public final class PhotobookModes
{
	/** A photobook order: the pages the editor sent (number, url, th_url, end_url, is_page_full, content, colours, sizes). */
	public static final class Order
	{
		public int po_id;
		public String mb_id;
		public String po_subject = "";
		public int po_page_count;
		public String po_datetime;
		/** "order" until paid in the shop. */
		public String po_state = "order";
		public List<Map<String, String>> pages = new ArrayList<Map<String, String>>();
	}

	/** An item of the shop: it_kind "best" or "new". */
	public static final class ShopItem
	{
		public long it_id;
		public String it_kind = "new";
		public String it_name = "";
		public int it_price;
		public String it_explain = "";
	}

	/** One line of a member's cart. */
	public static final class CartLine
	{
		public String mb_id;
		public long it_id;
		public int ct_qty;
	}

	private static final String[] INTRO_BOARDS = { "photobook_intro", "storyphotobook_intro" };

	private final ReplacementServer mServer;
	private final ServerStore mStore;

	private PhotobookModes(ReplacementServer server)
	{
		mServer = server;
		mStore = server.getStore();
	}

	public static void register(ReplacementServer server)
	{
		PhotobookModes modes = new PhotobookModes(server);

		server.addMode("photobook_intro", modes::intro);
		server.addMode("photobook_list", modes::list);
		server.addMode("photobook_cover", modes::cover);
		server.addMode("photobook_order", modes::order);

		server.addPath("/redirect/", modes::redirect);
		for(String page : new String[] { "best_list", "new_list", "best_view", "new_view", "cart", "my_buy_list", "photobook_view" })
			server.addPath("/app_shop/" + page + ".php", modes::shopPage);
	}

	private List<Post> posts()
	{
		return mStore.table("posts", Post.class);
	}

	/** A file item (BoardListFileItemEx); its thumbnail/ copy is made when missing, as the board's thumbnails are. */
	private Fields file(Post post, Post.PostFile file) throws IOException
	{
		File thumbnail = mStore.getFile("data/file/" + post.bo_table + "/thumbnail/" + file.bf_file);
		File original = mStore.getFile("data/file/" + post.bo_table + "/" + file.bf_file);

		if(!thumbnail.exists() && original.isFile())
			mStore.writeFile("data/file/" + post.bo_table + "/thumbnail/" + file.bf_file, Files.readAllBytes(original.toPath()));

		return file.fields(mServer.getBaseUrl(), post.bo_table);
	}

	/** A post as BoardListContentItemEx reads it (the fields the photobook screens use). */
	private Fields content(Post post) throws IOException
	{
		List<Fields> files = new ArrayList<Fields>();

		for(Post.PostFile file : post.files)
			files.add(file(post, file));

		return new Fields()
			.put("bo_table", post.bo_table)
			.put("wr_id", post.wr_id)
			.put("ca_name", post.ca_name)
			.put("wr_subject", post.wr_subject)
			.put("wr_content", post.wr_content)
			.put("wr_datetime", post.wr_datetime)
			.put("wr_file", Fields.array(files))
			.put("wr_link", Fields.strings(post.links))
			.put("wr_link_name", Fields.strings(post.link_names));
	}

	/** RollingItemEx: the pages of the intro board, in their order; 175 (photobook in preparation) while it has none. */
	private Answer intro(ApiRequest request) throws ModeException, IOException
	{
		String boTable = request.text("bo_table");
		boolean known = false;

		for(String board : INTRO_BOARDS)
			known |= board.equals(boTable);

		if(!known)
			throw new ModeException(111);

		List<Fields> result = new ArrayList<Fields>();

		for(Post post : posts())
		{
			if(boTable.equals(post.bo_table) && !post.files.isEmpty())
				result.add(content(post));
		}

		if(result.isEmpty())
			throw new ModeException(175);

		return Answer.ok(Fields.array(result));
	}

	private int pageSize()
	{
		return mStore.getSettings().page_rows * 3;
	}

	private static int page(ApiRequest request)
	{
		try
		{
			return Math.max(1, Integer.parseInt(request.text("page")));
		}
		catch(NumberFormatException e)
		{
			return 1;
		}
	}

	/** BoardListFileResultItemEx: the pictures of the member's growth_diary posts, newest first, page_rows × 3 a page. */
	private Answer list(ApiRequest request) throws ModeException, IOException
	{
		Member member = mStore.requireSession(request);
		List<Fields> all = new ArrayList<Fields>();
		List<Post> posts = posts();

		for(int i = posts.size() - 1; i >= 0; i--)
		{
			Post post = posts.get(i);

			if(!"growth_diary".equals(post.bo_table) || !member.mb_id.equals(post.mb_id))
				continue;

			for(Post.PostFile file : post.files)
			{
				if(file.bf_width > 0 && file.bf_height > 0)
					all.add(file(post, file));
			}
		}

		int from = (page(request) - 1) * pageSize();

		return Answer.ok(Fields.array(all.subList(Math.min(from, all.size()), Math.min(from + pageSize(), all.size()))));
	}

	/**
	 * RollingItemEx: the cover sets of the category sca (all when empty), page_rows × 3 a page. Page 1 starts with a
	 * holder without files whose wr_subject lists the categories ("a|b|c"), for the category buttons.
	 */
	private Answer cover(ApiRequest request) throws ModeException, IOException
	{
		mStore.requireSession(request);

		String category = request.text("sca");
		Set<String> categories = new LinkedHashSet<String>();
		List<Post> covers = new ArrayList<Post>();

		for(Post post : posts())
		{
			if(!"photobook_cover".equals(post.bo_table) || post.files.size() < 2)
				continue;

			categories.add(post.ca_name);

			if(category.length() == 0 || category.equals(post.ca_name))
				covers.add(post);
		}

		int page = page(request);
		int from = (page - 1) * pageSize();
		JsonArray result = new JsonArray();

		if(page == 1 && !categories.isEmpty())
		{
			result.add(new Fields().put("bo_table", "photobook_cover").put("wr_subject", String.join("|", categories))
				.put("wr_content", "").put("wr_file", new JsonArray()).put("wr_link", new JsonArray()).put("wr_link_name", new JsonArray()).toJson());
		}

		for(Post post : covers.subList(Math.min(from, covers.size()), Math.min(from + pageSize(), covers.size())))
			result.add(content(post).toJson());

		return Answer.ok(result);
	}

	/**
	 * PhotoBookOrderItemEx: stores the pages sent in json_array ("page") as an order of the member and answers its
	 * po_id. 173 when a page the book prints from a photo (the covers and the photo pages) has none.
	 */
	private Answer order(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);
		JsonElement json;

		try
		{
			json = JsonParser.parseString(request.text("json_array"));
		}
		catch(RuntimeException e)
		{
			throw new ModeException(111);
		}

		if(!json.isJsonObject() || !json.getAsJsonObject().has("page") || !json.getAsJsonObject().get("page").isJsonArray())
			throw new ModeException(111);

		Order order = new Order();
		JsonArray pages = json.getAsJsonObject().getAsJsonArray("page");

		for(JsonElement element : pages)
		{
			Map<String, String> page = new LinkedHashMap<String, String>();

			for(Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
				page.put(entry.getKey(), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());

			order.pages.add(page);
		}

		// Pages 1 and size-2 are the title page and the fixed page, which the editor does not let change.
		for(int i = 0; i < order.pages.size(); i++)
		{
			boolean printed = i == 0 || i == order.pages.size() - 1 || (i >= 2 && i < order.pages.size() - 2);
			String url = order.pages.get(i).get("url");

			if(printed && (url == null || url.length() == 0))
				throw new ModeException(173);
		}

		if(order.pages.size() < 5 || order.pages.size() != Integer.parseInt("0" + request.text("po_page_count").replaceAll("\\D", "")))
			throw new ModeException(111);

		order.po_id = mStore.nextId("photobook_orders");
		order.mb_id = member.mb_id;
		order.po_subject = request.text("po_subject");
		order.po_page_count = order.pages.size();
		order.po_datetime = ServerStore.now();
		mStore.table("photobook_orders", Order.class).add(order);

		return Answer.ok(new Fields().put("po_id", order.po_id));
	}

	// ---------- shop pages ----------

	/**
	 * /redirect/?url=&lt;url-encoded target&gt;&amp;&lt;WebScheduler.encrypt({mb_id, mb_auth_key})&gt;: signs the member in
	 * to the shop (cookie shop_mb_id) when the session is valid, then redirects to the target, on this server when it
	 * is a shop page.
	 */
	private void redirect(HttpExchange exchange) throws IOException
	{
		String query = exchange.getRequestURI().getRawQuery();
		String target = null;
		String blob = null;

		if(query != null)
		{
			for(String part : query.split("&"))
			{
				if(part.startsWith("url=") && target == null)
					target = URLDecoder.decode(part.substring(4), "UTF-8");
				else if(part.length() > 0)
					blob = part;
			}
		}

		if(target == null)
		{
			ReplacementServer.send(exchange, 400, "text/plain", "no url".getBytes(StandardCharsets.UTF_8));
			return;
		}

		Member member = sessionMember(blob);
		URI uri = URI.create(target);

		if(uri.getRawPath() != null && uri.getRawPath().startsWith("/app_shop/"))
			target = mServer.getBaseUrl() + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());

		exchange.getResponseHeaders().add("Set-Cookie", "shop_mb_id=" + (member == null ? "" : com.belvevel.util.RioEncode.encode(member.mb_id, "UTF-8")) + "; Path=/");
		exchange.getResponseHeaders().set("Location", target);
		ReplacementServer.send(exchange, 302, "text/plain", new byte[0]);
	}

	/** The member of an encrypted {mb_id, mb_auth_key}, or null when it is not a valid session. */
	private Member sessionMember(String blob)
	{
		Map<String, String> values = blob == null ? null : mServer.decryptValues(blob);

		if(values == null)
			return null;

		synchronized(mStore)
		{
			Member member = mStore.getMember(values.get("mb_id"));

			return member != null && member.mb_auth_key != null && member.mb_auth_key.equals(values.get("mb_auth_key")) ? member : null;
		}
	}

	private static Map<String, String> queryValues(HttpExchange exchange) throws IOException
	{
		Map<String, String> values = new LinkedHashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();

		if(query != null)
		{
			for(String part : query.split("&"))
			{
				int equals = part.indexOf('=');

				if(equals > 0)
					values.put(part.substring(0, equals), URLDecoder.decode(part.substring(equals + 1), "UTF-8"));
			}
		}

		return values;
	}

	private static String cookieMbId(HttpExchange exchange) throws IOException
	{
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");

		if(cookies != null)
		{
			for(String cookie : cookies.split(";"))
			{
				cookie = cookie.trim();

				if(cookie.startsWith("shop_mb_id=") && cookie.length() > "shop_mb_id=".length())
					return URLDecoder.decode(cookie.substring("shop_mb_id=".length()), "UTF-8");
			}
		}

		return null;
	}

	private static String html(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The shop's pages, made from the stored items, carts and orders; the buttons call the app's bridge "cryingbebe". */
	private void shopPage(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String page = path.substring("/app_shop/".length(), path.length() - ".php".length());
		Map<String, String> query = queryValues(exchange);
		String mbId = cookieMbId(exchange);
		StringBuilder body = new StringBuilder();
		int status = 200;

		synchronized(mStore)
		{
			List<ShopItem> items = mStore.table("shop_items", ShopItem.class);

			if("best_list".equals(page) || "new_list".equals(page))
			{
				String kind = page.substring(0, page.indexOf('_'));

				body.append("<ul>");
				for(ShopItem item : items)
				{
					if(kind.equals(item.it_kind))
						body.append("<li><a href=\"").append(kind).append("_view.php?it_id=").append(item.it_id).append("\">").append(html(item.it_name))
							.append("</a> ").append(item.it_price).append("원</li>");
				}
				body.append("</ul>");
			}
			else if("best_view".equals(page) || "new_view".equals(page))
			{
				ShopItem item = findItem(items, query.get("it_id"));

				if(item == null)
				{
					status = 404;
					body.append("<p>없는 상품입니다.</p>");
				}
				else
				{
					body.append("<h1>").append(html(item.it_name)).append("</h1><p>").append(item.it_price).append("원</p><p>").append(html(item.it_explain))
						.append("</p><a href=\"cart.php?it_id=").append(item.it_id).append("\">장바구니 담기</a>");
				}
			}
			else if("cart".equals(page))
			{
				if(mbId == null)
				{
					status = 403;
					body.append("<p>로그인이 필요합니다.</p>");
				}
				else
				{
					List<CartLine> cart = mStore.table("shop_cart", CartLine.class);
					ShopItem added = findItem(items, query.get("it_id"));

					if(added != null)
					{
						CartLine line = null;

						for(CartLine each : cart)
						{
							if(mbId.equals(each.mb_id) && each.it_id == added.it_id)
								line = each;
						}

						if(line == null)
						{
							line = new CartLine();
							line.mb_id = mbId;
							line.it_id = added.it_id;
							cart.add(line);
						}

						line.ct_qty++;
						mStore.save();
					}

					int total = 0;
					body.append("<ul>");
					for(CartLine line : cart)
					{
						ShopItem item = findItem(items, String.valueOf(line.it_id));

						if(mbId.equals(line.mb_id) && item != null)
						{
							body.append("<li>").append(html(item.it_name)).append(" × ").append(line.ct_qty).append("</li>");
							total += item.it_price * line.ct_qty;
						}
					}
					body.append("</ul><p>합계 ").append(total).append("원</p><button onclick=\"cryingbebe.cancel()\">쇼핑 계속하기</button>");
				}
			}
			else if("my_buy_list".equals(page))
			{
				if(mbId == null)
				{
					status = 403;
					body.append("<p>로그인이 필요합니다.</p>");
				}
				else
				{
					body.append("<ul>");
					for(Order order : mStore.table("photobook_orders", Order.class))
					{
						if(mbId.equals(order.mb_id))
							body.append("<li><a href=\"photobook_view.php?po_id=").append(order.po_id).append("\">포토북 ").append(html(order.po_subject))
								.append("</a> ").append(order.po_page_count).append("쪽 ").append(html(order.po_datetime)).append("</li>");
					}
					body.append("</ul>");
				}
			}
			else if("photobook_view".equals(page))
			{
				Order order = null;

				for(Order each : mStore.table("photobook_orders", Order.class))
				{
					if(String.valueOf(each.po_id).equals(query.get("po_id")) && each.mb_id.equals(mbId))
						order = each;
				}

				if(order == null)
				{
					status = 404;
					body.append("<p>주문서가 없습니다.</p>");
				}
				else
				{
					body.append("<h1>포토북 주문서</h1><p>제목 ").append(html(order.po_subject)).append("</p><p>").append(order.po_page_count)
						.append("쪽</p><button onclick=\"cryingbebe.payForm()\">결제하기</button>")
						.append("<button onclick=\"cryingbebe.photobooklist()\">사진 다시 고르기</button>")
						.append("<button onclick=\"cryingbebe.allFinish()\">닫기</button>");
				}
			}
		}

		String document = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>";
		ReplacementServer.send(exchange, status, "text/html; charset=UTF-8", document.getBytes(StandardCharsets.UTF_8));
	}

	private static ShopItem findItem(List<ShopItem> items, String itId)
	{
		for(ShopItem item : items)
		{
			if(String.valueOf(item.it_id).equals(itId))
				return item;
		}

		return null;
	}
}

// 报社后台的替身（真实服务器无法获得）：文章页模板、评论、收藏、我的收藏、电子报检索。
// Stand-in for the newspaper's backend, articles area. Article pages come from data/article.html and define setBg(1|2).
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Server.Req;
import standin.Server.Reply;

public class NewsRoutes {

	private final Server s;
	/** "类型/编号" → 评论，新的在前 */
	private final Map<String, List<Object>> comments = new LinkedHashMap<String, List<Object>>();
	/** userId → ("类型/编号" → 收藏时间)，新的在后 */
	private final Map<String, Map<String, String>> collections = new LinkedHashMap<String, Map<String, String>>();

	NewsRoutes(Server s) {
		this.s = s;
		List<Object> seed = new ArrayList<Object>(Server.list(s.load("comments.json")));
		seed.sort((x, y) -> Server.s(Server.map(y), "pubTime").compareTo(Server.s(Server.map(x), "pubTime")));
		for (Object o : seed) {
			Map<String, Object> c = Server.map(o);
			comments(Server.s(c, "type"), Server.s(c, "id"))
					.add(Json.obj("username", c.get("username"), "pubTime", c.get("pubTime"), "content", c.get("content")));
		}
		s.route("news/comments", this::commentList);
		s.route("news/commentSubmit", this::comment);
		s.route("news/checkCollect", this::checkCollect);
		s.route("news/collect", this::collect);
		s.route("news/myCollection", this::myCollection);
		s.route("search/paper", this::searchPaper);
	}

	// ---- 文章页 ----

	/** 用 data/article.html 排出文章页；pic 为空时不放图 */
	String render(String title, String meta, String pic, List<Object> body) throws IOException {
		StringBuilder b = new StringBuilder();
		for (Object p : body) {
			b.append("<p>").append(Server.esc(String.valueOf(p))).append("</p>\n");
		}
		return s.readText("article.html").replace("{{title}}", Server.esc(title)).replace("{{meta}}", Server.esc(meta))
				.replace("{{pic}}", pic.isEmpty() ? "" : "<p><img src=\"" + Server.esc(pic) + "\"></p>")
				.replace("{{body}}", b.toString());
	}

	// ---- 评论（类型 2 电子报文章、3 线索）----

	private List<Object> comments(String type, String id) {
		return comments.computeIfAbsent(type + "/" + id, k -> new ArrayList<Object>());
	}

	/** 评论数 */
	String count(String type, String id) {
		List<Object> l = comments.get(type + "/" + id);
		return String.valueOf(l == null ? 0 : l.size());
	}

	private Reply commentList(Req r) {
		return Server.result("0", "", "data", Server.page(comments(r.p("type"), r.p("id")), r.p("page")));
	}

	private Reply comment(Req r) {
		String name = s.users.name(r.p("uid"));
		if (name.isEmpty()) {
			return Server.result("1", "请先登录");
		}
		if (r.p("content").isEmpty()) {
			return Server.result("1", "评论内容不能为空");
		}
		boolean exists = "3".equals(r.p("type")) ? s.interaction.clue(r.p("id")) != null : item(r.p("type"), r.p("id"), "") != null;
		if (!exists) {
			return Server.result("1", "评论的内容不存在");
		}
		comments(r.p("type"), r.p("id")).add(0, Json.obj("username", name, "pubTime", Server.now(), "content", r.p("content")));
		return Server.result("0", "评论成功");
	}

	// ---- 收藏 ----

	private boolean collected(String uid, String type, String id) {
		Map<String, String> c = collections.get(uid);
		return c != null && c.containsKey(type + "/" + id);
	}

	/** 收藏与检索的一行：类型 2 电子报文章；找不到给 null */
	Map<String, Object> item(String type, String id, String uid) {
		if ("2".equals(type)) {
			return s.paper.item(id, uid);
		}
		return null;
	}

	boolean isCollected(String uid, String type, String id) {
		return collected(uid, type, id);
	}

	private Reply checkCollect(Req r) {
		return Server.json(Json.obj("code", "0", "collectCode", collected(r.p("uid"), r.p("type"), r.p("id")) ? "1" : "0",
				"topicNum", count(r.p("type"), r.p("id"))));
	}

	private Reply collect(Req r) {
		if (s.users.byId(r.p("uid")) == null) {
			return Server.result("1", "请先登录");
		}
		if (item(r.p("type"), r.p("id"), "") == null) {
			return Server.result("1", "文章不存在");
		}
		Map<String, String> c = collections.computeIfAbsent(r.p("uid"), k -> new LinkedHashMap<String, String>());
		String key = r.p("type") + "/" + r.p("id");
		if ("2".equals(r.p("method"))) {
			if (c.remove(key) == null) {
				return Server.result("1", "尚未收藏");
			}
			return Server.result("0", "已取消收藏");
		}
		if (c.containsKey(key)) {
			return Server.result("1", "已经收藏过了");
		}
		c.put(key, Server.now());
		return Server.result("0", "收藏成功");
	}

	private Reply myCollection(Req r) {
		List<Object> rows = new ArrayList<Object>();
		Map<String, String> c = collections.get(r.p("uid"));
		if (c != null) {
			List<String> keys = new ArrayList<String>(c.keySet());
			for (int i = keys.size() - 1; i >= 0; i--) {
				String[] tk = keys.get(i).split("/", 2);
				Map<String, Object> m = item(tk[0], tk[1], r.p("uid"));
				if (m != null) {
					m.put("time", c.get(keys.get(i)));
					rows.add(m);
				}
			}
		}
		return Server.result("0", "", "data", Server.page(rows, r.p("page")));
	}

	// ---- 检索：searchBy 1 作者、2 标题、3 正文，其它为任意 ----

	static boolean matches(Map<String, Object> a, String by, String key) {
		if (key.isEmpty()) {
			return true;
		}
		String author = Server.s(a, "author");
		String title = Server.s(a, "title");
		String body = Server.s(a, "content") + String.valueOf(a.get("body"));
		switch (by) {
		case "1":
			return author.contains(key);
		case "2":
			return title.contains(key);
		case "3":
			return body.contains(key);
		default:
			return author.contains(key) || title.contains(key) || body.contains(key);
		}
	}

	private Reply searchPaper(Req r) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> a : s.paper.articlesNewestFirst()) {
			if (Server.s(a, "issueId").startsWith(r.p("year")) && matches(a, r.p("by"), r.p("key"))) {
				rows.add(s.paper.item(Server.s(a, "id"), r.p("uid")));
			}
		}
		return Server.result("0", "", "data", Server.page(rows, r.p("page")));
	}
}

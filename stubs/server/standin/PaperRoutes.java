// 报社后台的替身（真实服务器无法获得）：电子报首页、目录、期历、每期的 data.json、版面 JSON、版面图、文章页和整期 zip。
// Stand-in for the newspaper's backend, e-paper area. Issues live in data/paper/<yyyyMMdd>/ (issue.json, page/, html/images/).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Server.Req;
import standin.Server.Reply;

public class PaperRoutes {

	/** 每期文件的根（与 UrlConstant.PAPERURLBASE = PaperBaseUrl + "apphtml/phone/" 一致） */
	static final String DIR = "apphtml/phone/";

	private final Server s;
	/** 期号 yyyyMMdd → issue.json，按期号从旧到新 */
	private final Map<String, Map<String, Object>> issues = new LinkedHashMap<String, Map<String, Object>>();
	/** 文章编号 → 文章（加上 issueId、page 两个键） */
	private final Map<String, Map<String, Object>> articles = new LinkedHashMap<String, Map<String, Object>>();
	/** 已打好的 zip */
	private final Map<String, byte[]> zips = new LinkedHashMap<String, byte[]>();

	PaperRoutes(Server s) throws IOException {
		this.s = s;
		try (Stream<Path> dirs = Files.list(s.data("paper"))) {
			dirs.filter(d -> Files.isRegularFile(d.resolve("issue.json"))).map(d -> d.getFileName().toString()).sorted()
					.forEach(id -> {
						Map<String, Object> issue = s.load("paper/" + id + "/issue.json");
						issues.put(id, issue);
						int no = 0;
						for (Object p : Server.list(issue.get("pages"))) {
							no++;
							for (Object a : Server.list(Server.map(p).get("articles"))) {
								Map<String, Object> art = new LinkedHashMap<String, Object>(Server.map(a));
								art.put("issueId", id);
								art.put("page", no);
								articles.put(Server.s(art, "id"), art);
							}
						}
					});
		}
		s.route("paper/home", this::home);
		s.route("paper/catalog", this::catalog);
		s.route("paper/calendar", this::calendar);
		s.prefix(DIR, this::files);
	}

	// ---- 地址 ----

	private String dir(String id) {
		return s.url(DIR + id + "/");
	}

	private String zip(String id) {
		return dir(id) + id + ".zip";
	}

	private String cover(String id) {
		return dir(id) + "page/page_01.jpg";
	}

	private List<Object> pages(String id) {
		return Server.list(issues.get(id).get("pages"));
	}

	private String latest() {
		String id = "";
		for (String k : issues.keySet()) {
			id = k;
		}
		return id;
	}

	// ---- 首页、目录、期历 ----

	private Reply home(Req r) {
		String id = latest();
		List<Object> old = new ArrayList<Object>();
		for (String k : issues.keySet()) {
			if (!k.equals(id)) {
				old.add(Json.obj("id", k, "issue", issues.get(k).get("issue"), "cover", cover(k), "zip", zip(k)));
			}
		}
		return Server.json(Json.obj("code", "0", "id", id, "issue", issues.get(id).get("issue"), "cover", cover(id),
				"coverBig", cover(id), "zip", zip(id), "oldData", old));
	}

	private Reply catalog(Req r) {
		String id = r.p("id");
		if (!issues.containsKey(id)) {
			return Server.result("1", "没有这一期");
		}
		List<Object> pageData = new ArrayList<Object>();
		for (Object o : pages(id)) {
			Map<String, Object> p = Server.map(o);
			List<Object> news = new ArrayList<Object>();
			for (Object a : Server.list(p.get("articles"))) {
				Map<String, Object> art = Server.map(a);
				news.add(Json.obj("id", art.get("id"), "title", art.get("title"), "pic", art.get("pic")));
			}
			pageData.add(Json.obj("version1", p.get("version1"), "version2", p.get("version2"), "pageNews", news));
		}
		List<Object> index = new ArrayList<Object>();
		index.add(Json.obj("index", "1", "pageNumber", String.valueOf(pageData.size()), "pageData", pageData));
		return Server.json(Json.obj("code", "0", "id", id, "issue", issues.get(id).get("issue"), "picDir",
				dir(id) + "html/images/", "htmlDir", dir(id) + "html/", "indexData", index));
	}

	private Reply calendar(Req r) {
		List<Object> l = new ArrayList<Object>();
		for (String k : issues.keySet()) {
			l.add(Json.obj("id", k, "issue", issues.get(k).get("issue"), "zip", zip(k), "cover", cover(k)));
		}
		return Server.json(Json.obj("code", "0", "data", l));
	}

	// ---- 一期的文件：json/data.json、json/page/vN.json、page/*、html/*.html、html/images/*、<id>.zip ----

	/** data.json（FiguresPaper 读 root 下的这些键） */
	private Map<String, Object> dataJson(String id) {
		List<Object> pageData = new ArrayList<Object>();
		int no = 0;
		int total = 0;
		for (Object o : pages(id)) {
			no++;
			Map<String, Object> p = Server.map(o);
			List<Object> arts = new ArrayList<Object>();
			for (Object a : Server.list(p.get("articles"))) {
				Map<String, Object> art = Server.map(a);
				arts.add(Json.obj("title", art.get("title"), "article", art.get("id") + ".json", "id", art.get("id"), "pic",
						art.get("pic")));
			}
			total += arts.size();
			pageData.add(Json.obj("version1", p.get("version1"), "version2", p.get("version2"), "page", "v" + no + ".json",
					"thumbnail", p.get("image"), "articleNumber", String.valueOf(arts.size()), "articleData", arts));
		}
		List<Object> index = new ArrayList<Object>();
		index.add(Json.obj("index", "1", "pageNumber", String.valueOf(no), "pageData", pageData));
		return Json.obj("root", Json.obj("id", id, "issue", issues.get(id).get("issue"), "pageNumber", String.valueOf(no),
				"pageDir", dir(id) + "json/page/", "thumbnailDir", dir(id) + "page/", "articleNumber", String.valueOf(total),
				"articleDir", dir(id) + "json/article/", "indexData", index));
	}

	/** 第 no 版（从 1 起）的版面 JSON：版面图和热区 */
	private Map<String, Object> pageJson(String id, int no) {
		Map<String, Object> p = Server.map(pages(id).get(no - 1));
		List<Object> hot = new ArrayList<Object>();
		for (Object a : Server.list(p.get("articles"))) {
			Map<String, Object> art = Server.map(a);
			hot.add(Json.obj("x", art.get("x"), "y", art.get("y"), "article", art.get("id") + ".json"));
		}
		return Json.obj("root", Json.obj("picturePhoneUrl", dir(id) + "page/" + p.get("image"), "hotspotData", hot));
	}

	/** 电子报文章页，图片用相对地址 images/，下载后离线也能显示 */
	private String articleHtml(Map<String, Object> art) throws IOException {
		Map<String, Object> issue = issues.get(Server.s(art, "issueId"));
		Map<String, Object> page = Server.map(pages(Server.s(art, "issueId")).get((Integer) art.get("page") - 1));
		String pic = Server.s(art, "pic");
		return s.news.render(Server.s(art, "title"), issue.get("issue") + "  " + page.get("version1") + " "
				+ page.get("version2") + "  " + Server.s(art, "author"), pic.isEmpty() ? "" : "images/" + pic,
				Server.list(art.get("body")));
	}

	/** rel = 相对一期根目录的路径；返回文件内容，没有给 null */
	private byte[] issueFile(String id, String rel) throws IOException {
		if (rel.equals("json/data.json")) {
			return Json.write(dataJson(id)).getBytes(StandardCharsets.UTF_8);
		}
		if (rel.matches("json/page/v\\d+\\.json")) {
			int no = Integer.parseInt(rel.replaceAll("\\D", ""));
			return no >= 1 && no <= pages(id).size() ? Json.write(pageJson(id, no)).getBytes(StandardCharsets.UTF_8) : null;
		}
		if (rel.matches("html/[^/]+\\.html")) {
			Map<String, Object> art = articles.get(rel.substring(5, rel.length() - 5));
			return art == null || !id.equals(art.get("issueId")) ? null
					: articleHtml(art).getBytes(StandardCharsets.UTF_8);
		}
		if (rel.startsWith("page/") || rel.startsWith("html/images/")) {
			return s.file("paper/" + id + "/" + rel);
		}
		return null;
	}

	/** 整期 zip：解压到 /xfzb/download/<id>/ 后就是离线阅读要的样子 */
	private byte[] zipOf(String id) throws IOException {
		byte[] z = zips.get(id);
		if (z != null) {
			return z;
		}
		List<String> names = new ArrayList<String>();
		names.add("json/data.json");
		for (int i = 1; i <= pages(id).size(); i++) {
			names.add("json/page/v" + i + ".json");
		}
		for (Object o : pages(id)) {
			names.add("page/" + Server.map(o).get("image"));
		}
		for (Map<String, Object> art : articles.values()) {
			if (id.equals(art.get("issueId"))) {
				names.add("html/" + art.get("id") + ".html");
			}
		}
		Path images = s.data("paper/" + id + "/html/images");
		if (Files.isDirectory(images)) {
			try (Stream<Path> l = Files.list(images)) {
				l.map(p -> "html/images/" + p.getFileName()).sorted().forEach(names::add);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zo = new ZipOutputStream(out)) {
			for (String n : names) {
				byte[] b = issueFile(id, n);
				if (b != null) {
					zo.putNextEntry(new ZipEntry(n));
					zo.write(b);
					zo.closeEntry();
				}
			}
		}
		z = out.toByteArray();
		zips.put(id, z);
		return z;
	}

	private Reply files(Req r) throws IOException {
		String rest = r.path.substring(DIR.length());
		int slash = rest.indexOf('/');
		String id = slash < 0 ? "" : rest.substring(0, slash);
		if (!issues.containsKey(id)) {
			return Server.notFound();
		}
		String rel = rest.substring(slash + 1);
		if (rel.equals(id + ".zip")) {
			return Server.ranged(r, rel, zipOf(id));
		}
		byte[] b = issueFile(id, rel);
		return b == null ? Server.notFound() : Server.bytes(rel, b);
	}

	// ---- 给检索与收藏用 ----

	/** 所有电子报文章，新一期在前 */
	List<Map<String, Object>> articlesNewestFirst() {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(articles.values());
		l.sort((a, b) -> Server.s(b, "issueId").compareTo(Server.s(a, "issueId")));
		return l;
	}

	/** 收藏与检索的一行（类型 2，pay 1：按期号核对阅读期） */
	Map<String, Object> item(String id, String uid) {
		Map<String, Object> art = articles.get(id);
		if (art == null) {
			return null;
		}
		String issueId = Server.s(art, "issueId");
		List<Object> body = Server.list(art.get("body"));
		String pic = Server.s(art, "pic");
		return Json.obj("newsId", id, "type", "2", "title", art.get("title"), "content",
				body.isEmpty() ? "" : String.valueOf(body.get(0)), "author", art.get("author"),
				"html", dir(issueId) + "html/" + id + ".html", "pic", pic.isEmpty() ? "" : dir(issueId) + "html/images/" + pic,
				"topicNum", s.news.count("2", id), "zip", zip(issueId), "collect", s.news.isCollected(uid, "2", id) ? "1" : "0",
				"pay", "1", "pubdate", issueId);
	}
}

// 报社后台的替身（真实服务器无法获得）：只用 JDK 的 HTTP 服务，在 127.0.0.1 上回答 com.talravel.http.Url 拼出的每个地址。
// Stand-in for the newspaper's backend: routing and helpers; the answers are computed in the *Routes classes from data/ and stored state.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Server {

	/** 每页条数（客户端以不足 20 条判断没有下一页） */
	public static final int PAGE = 20;

	/** 测试用：像不认 Range 的服务器那样总回整个文件（200） */
	public static volatile boolean ignoreRange;

	/** 一个请求 */
	public static final class Req {
		public final String path; // 相对根地址，不带开头的 "/"
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final HttpExchange ex;

		Req(String path, String query, HttpExchange ex) throws IOException {
			this.path = path;
			this.ex = ex;
			if ("POST".equals(ex.getRequestMethod())) {
				// POST 表单：正文里的参数与地址里的一样读
				String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				query = query == null ? form : query + "&" + form;
			}
			if (query != null) {
				for (String kv : query.split("&")) {
					if (kv.isEmpty()) {
						continue;
					}
					int eq = kv.indexOf('=');
					String k = eq < 0 ? kv : kv.substring(0, eq);
					String v = eq < 0 ? "" : kv.substring(eq + 1);
					params.put(dec(k), dec(v));
				}
			}
		}

		/** 参数值，缺少或为 "null" 时给 "" */
		public String p(String name) {
			String v = params.get(name);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		public String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		private static String dec(String s) {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}
	}

	/** 一个回复 */
	public static final class Reply {
		int status = 200;
		String type;
		byte[] body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		Reply(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}

		public Reply status(int s) {
			status = s;
			return this;
		}

		public Reply header(String k, String v) {
			headers.put(k, v);
			return this;
		}
	}

	public interface Handler {
		Reply handle(Req r) throws Exception;
	}

	private final String base;
	private final String basePath;
	private final Path data;
	private HttpServer http;
	private ExecutorService pool;
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private final Map<String, Handler> prefixes = new LinkedHashMap<String, Handler>();
	/** 收到的请求地址（如同真服务器的访问日志） */
	private final List<String> served = new ArrayList<String>();

	public final UserRoutes users;
	public final NewsRoutes news;
	public final PaperRoutes paper;
	public final InteractionRoutes interaction;

	private Server(String baseUrl, Path data) throws IOException {
		this.base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
		this.basePath = URI.create(base).getPath();
		this.data = data;
		users = new UserRoutes(this);
		news = new NewsRoutes(this);
		paper = new PaperRoutes(this);
		interaction = new InteractionRoutes(this);
	}

	// ---- 启动与停止 ----

	/** 测试用：在 baseUrl 上启动（数据目录取系统属性 talravel.data，缺省 stubs/server/data） */
	public static Server start(String baseUrl) throws IOException {
		Server s = new Server(baseUrl, Paths.get(System.getProperty("talravel.data", "stubs/server/data")));
		s.listen();
		return s;
	}

	public static void main(String[] args) throws IOException {
		String url = args.length > 0 ? args[0] : System.getProperty("talravel.server", "http://127.0.0.1:8080/");
		Server s = start(url);
		System.out.println("stand-in listening on " + s.base + " (data " + s.data.toAbsolutePath().normalize() + ")");
	}

	private void listen() throws IOException {
		URI u = URI.create(base);
		int port = u.getPort() < 0 ? 80 : u.getPort();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(8);
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
	}

	// ---- 测试的 Java 调用（HTTP 上没有对应地址）----

	/** 给用户一个阅读期（yyyyMMdd），登录回复的 readDates 里就有它 */
	public void grantReadPeriod(String username, String begin, String end) {
		synchronized (this) {
			users.grantReadPeriod(username, begin, end);
		}
	}

	/** 改版本号：大于清单的 versionCode 时客户端弹出升级对话框 */
	public void setAppcode(String appcode) {
		synchronized (this) {
			users.appcode = appcode;
		}
	}

	/** 到目前为止收到的请求地址（路径和问号后的参数），先后为序 */
	public List<String> servedUris() {
		synchronized (this) {
			return new ArrayList<String>(served);
		}
	}

	// ---- 路由 ----

	void route(String path, Handler h) {
		routes.put(path, h);
	}

	void prefix(String path, Handler h) {
		prefixes.put(path, h);
	}

	private void serve(HttpExchange ex) throws IOException {
		synchronized (this) {
			served.add(ex.getRequestURI().toString());
		}
		Reply rep;
		try {
			String raw = ex.getRequestURI().getRawPath();
			String path = URLDecoder.decode(raw, StandardCharsets.UTF_8);
			if (!path.startsWith(basePath) || path.contains("..")) {
				rep = notFound();
			} else {
				Req r = new Req(path.substring(basePath.length()), ex.getRequestURI().getRawQuery(), ex);
				Handler h = routes.get(r.path);
				if (h == null) {
					for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
						if (r.path.startsWith(e.getKey())) {
							h = e.getValue();
							break;
						}
					}
				}
				if (h == null) {
					rep = notFound();
				} else {
					synchronized (this) {
						rep = h.handle(r);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			rep = text("500 " + e).status(500);
		}
		ex.getResponseHeaders().set("Content-Type", rep.type + "; charset=utf-8");
		for (Map.Entry<String, String> e : rep.headers.entrySet()) {
			ex.getResponseHeaders().set(e.getKey(), e.getValue());
		}
		boolean empty = rep.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(rep.status, empty ? -1 : rep.body.length);
		if (!empty) {
			try (OutputStream o = ex.getResponseBody()) {
				o.write(rep.body);
			}
		}
		ex.close();
	}

	// ---- 回复 ----

	static Reply json(Object v) {
		return new Reply("application/json", Json.write(v).getBytes(StandardCharsets.UTF_8));
	}

	/** {"code":c,"message":m} 加上其余键值 */
	static Reply result(String code, String message, Object... more) {
		Map<String, Object> m = Json.obj("code", code, "message", message);
		m.putAll(Json.obj(more));
		return json(m);
	}

	static Reply text(String s) {
		return new Reply("text/plain", s.getBytes(StandardCharsets.UTF_8));
	}

	static Reply notFound() {
		return text("404 not found").status(404);
	}

	static Reply bytes(String name, byte[] b) {
		return new Reply(type(name), b);
	}

	static String type(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".json")) {
			return "application/json";
		}
		if (n.endsWith(".html")) {
			return "text/html";
		}
		if (n.endsWith(".zip")) {
			return "application/zip";
		}
		if (n.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	/** 按 Range 头（bytes=n- 或 n-m）回 206，超出长度回 416（长度 0，客户端当作已下完） */
	static Reply ranged(Req r, String name, byte[] b) {
		String range = r.header("Range");
		if (ignoreRange || range == null || !range.trim().startsWith("bytes=")) {
			return bytes(name, b).header("Accept-Ranges", "bytes");
		}
		String[] se = range.trim().substring(6).split("-", -1);
		long from = se[0].isEmpty() ? 0 : Long.parseLong(se[0].trim());
		long to = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(Long.parseLong(se[1].trim()), b.length - 1) : b.length - 1;
		if (from >= b.length || from > to) {
			return new Reply(type(name), new byte[0]).status(416).header("Content-Range", "bytes */" + b.length);
		}
		byte[] part = new byte[(int) (to - from + 1)];
		System.arraycopy(b, (int) from, part, 0, part.length);
		return new Reply(type(name), part).status(206).header("Accept-Ranges", "bytes")
				.header("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
	}

	// ---- 工具 ----

	/** 根地址下的绝对地址 */
	String url(String rel) {
		return base + rel;
	}

	Path data(String rel) {
		return data.resolve(rel);
	}

	/** 读 data/ 下的 JSON 文件 */
	@SuppressWarnings("unchecked")
	<T> T load(String rel) {
		try {
			return (T) Json.read(data.resolve(rel));
		} catch (IOException e) {
			throw new IllegalStateException("stand-in data " + rel, e);
		}
	}

	String readText(String rel) throws IOException {
		return new String(Files.readAllBytes(data.resolve(rel)), StandardCharsets.UTF_8);
	}

	/** data/ 下的文件（不许跳出 data/），不存在给 null */
	byte[] file(String rel) throws IOException {
		Path f = data.resolve(rel).normalize();
		if (!f.startsWith(data.normalize()) || !Files.isRegularFile(f)) {
			return null;
		}
		return Files.readAllBytes(f);
	}

	/** 第 page 页（从 1 起），每页 PAGE 条 */
	static <T> List<T> page(List<T> all, String page) {
		int p = 1;
		try {
			p = Math.max(1, Integer.parseInt(page.trim()));
		} catch (NumberFormatException e) {
			// 缺省第一页
		}
		int from = (p - 1) * PAGE;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o == null ? Collections.emptyList() : (List<Object>) o;
	}

	static String s(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v == null ? "" : String.valueOf(v);
	}

	/** 把 HTML 里的特殊字符转义 */
	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

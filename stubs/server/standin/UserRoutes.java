// 报社后台的替身（真实服务器无法获得）：版本信息、账号（注册、登录、设备绑定、验证码、找回与修改）、订阅与订单。
// Stand-in for the newspaper's backend, accounts area. Activation and renewal always refuse; reading periods only come from grantReadPeriod.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import standin.Server.Req;
import standin.Server.Reply;

public class UserRoutes {

	private final Server s;
	private final Random random = new Random();
	/** userId → 用户 */
	final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	private int nextId = 1001;
	/** 发出的验证码：手机号或邮箱 → 验证码 */
	private final Map<String, String> sent = new LinkedHashMap<String, String>();
	String appcode;
	private final String apk;
	private final String notes;

	UserRoutes(Server s) {
		this.s = s;
		Map<String, Object> app = s.load("app.json");
		appcode = Server.s(app, "appcode");
		apk = Server.s(app, "apk");
		notes = Server.s(app, "message");
		for (Object o : Server.list(s.load("users.json"))) {
			Map<String, Object> u = new LinkedHashMap<String, Object>(Server.map(o));
			u.put("imei", "");
			u.put("readDates", new ArrayList<Object>());
			users.put(Server.s(u, "userId"), u);
			nextId = Math.max(nextId, Integer.parseInt(Server.s(u, "userId")) + 1);
		}
		s.route("app/init", this::init);
		s.route(apk, r -> Server.bytes(apk, s.file(apk)));
		s.route("user/login", this::login);
		s.route("user/upLogin", this::upLogin);
		s.route("user/logout", this::logout);
		s.route("user/checkImei", this::checkImei);
		s.route("user/checkMsg", this::checkMsg);
		s.route("user/regist", this::regist);
		s.route("user/improve", this::improve);
		s.route("user/activate", this::activate);
		s.route("user/findPwd", this::findPwd);
		s.route("user/changeInfo", this::change);
		s.route("user/renew", this::renew);
		s.route("user/orders", this::orders);
	}

	// ---- 查找 ----

	Map<String, Object> byId(String uid) {
		return users.get(uid);
	}

	/** 按用户名、手机号或邮箱找 */
	Map<String, Object> byAccount(String account) {
		if (account.isEmpty()) {
			return null;
		}
		for (Map<String, Object> u : users.values()) {
			if (account.equals(u.get("username")) || account.equals(u.get("phone")) || account.equals(u.get("email"))) {
				return u;
			}
		}
		return null;
	}

	/** 评论等处显示的名字，未知用户给 "" */
	String name(String uid) {
		Map<String, Object> u = users.get(uid);
		return u == null ? "" : Server.s(u, "username");
	}

	void grantReadPeriod(String username, String begin, String end) {
		Map<String, Object> u = byAccount(username);
		if (u == null) {
			throw new IllegalArgumentException("no such user: " + username);
		}
		Server.list(u.get("readDates")).add(Json.obj("beginDate", begin, "endDate", end));
	}

	/** 测试用：用户在短信或邮件里读到的验证码（HTTP 上没有对应地址） */
	public String sentCode(String to) {
		synchronized (s) {
			return sent.get(to);
		}
	}

	/** 测试用：账号资料里的一项（如注册时发来的 city），没有给 ""（HTTP 上没有对应地址） */
	public String profile(String account, String key) {
		synchronized (s) {
			return Server.s(byAccount(account), key);
		}
	}

	// ---- 版本 ----

	private Reply init(Req r) {
		return Server.result("0", notes, "appcode", appcode, "url", s.url(apk));
	}

	// ---- 登录与设备 ----

	private Reply userReply(String code, String message, Map<String, Object> u) {
		return Server.result(code, message, "userId", Server.s(u, "userId"), "username", Server.s(u, "username"),
				"readDates", u.get("readDates"));
	}

	private Reply login(Req r) {
		Map<String, Object> u = byAccount(r.p("username"));
		if (u == null || !r.p("pwd").equals(u.get("password"))) {
			return Server.result("1", "用户名或密码错误");
		}
		String imei = r.p("imei");
		String bound = Server.s(u, "imei");
		if (!bound.isEmpty() && !bound.equals(imei)) {
			return userReply("7", "该账号已在其它设备登录，是否在本机登录？", u);
		}
		u.put("imei", imei);
		return userReply("0", "登录成功", u);
	}

	/** 把账号改绑到本机 */
	private Reply upLogin(Req r) {
		Map<String, Object> u = byId(r.p("uid"));
		if (u == null) {
			return Server.result("1", "用户不存在");
		}
		u.put("imei", r.p("imei"));
		return Server.result("0", "登录成功");
	}

	private Reply logout(Req r) {
		Map<String, Object> u = byId(r.p("uid"));
		if (u == null) {
			return Server.result("1", "用户不存在");
		}
		if (Server.s(u, "imei").equals(r.p("imei"))) {
			u.put("imei", "");
		}
		return Server.result("0", "已退出");
	}

	private Reply checkImei(Req r) {
		Map<String, Object> u = byId(r.p("uid"));
		if (u == null) {
			return Server.result("11", "您的账号已被禁用");
		}
		String bound = Server.s(u, "imei");
		if (!bound.isEmpty() && !bound.equals(r.p("imei"))) {
			return Server.result("2", "您的账号已在其它客户端登录");
		}
		return Server.result("0", "");
	}

	// ---- 验证码、注册、完善资料 ----

	private Reply checkMsg(Req r) {
		boolean mail = "2".equals(r.p("type"));
		String to = mail ? r.p("email") : r.p("mobile");
		if (mail ? !to.contains("@") : !to.matches("1\\d{10}")) {
			return Server.result("1", mail ? "邮箱格式不正确" : "手机号格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		sent.put(to, code);
		return Server.result("0", mail ? "验证码已发至您的邮箱" : "验证码已发至您的手机", "number", code);
	}

	/** 用户填的验证码（参数 code）是否就是最近发到这个手机号的那个 */
	private boolean codeSentTo(String phone, Req r) {
		return !phone.isEmpty() && r.p("code").equals(sent.get(phone));
	}

	/** 用户名、手机号、邮箱不许与别人重复 */
	private String taken(Map<String, Object> self, String name, String phone, String email) {
		for (Map<String, Object> u : users.values()) {
			if (u == self) {
				continue;
			}
			if (!name.isEmpty() && name.equals(u.get("username"))) {
				return "用户名已存在";
			}
			if (!phone.isEmpty() && phone.equals(u.get("phone"))) {
				return "手机号已被注册";
			}
			if (!email.isEmpty() && email.equals(u.get("email"))) {
				return "邮箱已被注册";
			}
		}
		return null;
	}

	private void profile(Map<String, Object> u, Req r) {
		for (String k : new String[] { "phone", "email", "realname", "address", "province", "city", "county", "zipcode" }) {
			if (!r.p(k).isEmpty()) {
				u.put(k, r.p(k));
			}
		}
		if (!r.p("name").isEmpty()) {
			u.put("username", r.p("name"));
		}
		if (!r.p("password").isEmpty()) {
			u.put("password", r.p("password"));
		}
	}

	private Reply regist(Req r) {
		if (r.p("name").isEmpty() || r.p("password").isEmpty()) {
			return Server.result("1", "用户名和密码不能为空");
		}
		if (!codeSentTo(r.p("phone"), r)) {
			return Server.result("1", "验证码不正确");
		}
		String why = taken(null, r.p("name"), r.p("phone"), r.p("email"));
		if (why != null) {
			return Server.result("1", why);
		}
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("userId", String.valueOf(nextId++));
		u.put("imei", "");
		u.put("readDates", new ArrayList<Object>());
		profile(u, r);
		users.put(Server.s(u, "userId"), u);
		return userReply("0", "注册成功", u);
	}

	private Reply improve(Req r) {
		Map<String, Object> u = byId(r.p("userId"));
		if (u == null) {
			return Server.result("1", "用户不存在");
		}
		if (!codeSentTo(r.p("phone"), r)) {
			return Server.result("1", "验证码不正确");
		}
		String why = taken(u, r.p("name"), r.p("phone"), r.p("email"));
		if (why != null) {
			return Server.result("1", why);
		}
		profile(u, r);
		return userReply("0", "资料已完善", u);
	}

	// ---- 订阅：激活与续费一律拒绝 ----

	private Reply activate(Req r) {
		return Server.result("1", "1".equals(r.p("type")) ? "该阅读卡无法激活，请联系报社发行部" : "该手机号无法开通，请联系报社发行部");
	}

	private Reply renew(Req r) {
		return Server.result("1", "该阅读卡无法续费，请联系报社发行部");
	}

	private Reply orders(Req r) {
		Map<String, Object> u = byId(r.p("uid"));
		List<Object> rows = new ArrayList<Object>();
		if (u != null) {
			for (Object o : Server.list(u.get("readDates"))) {
				Map<String, Object> d = Server.map(o);
				rows.add(Json.obj("name", "电子报阅读", "time", Server.s(d, "beginDate") + "至" + Server.s(d, "endDate"),
						"beginDate", d.get("beginDate"), "endDate", d.get("endDate")));
			}
		}
		return Server.result("0", "", "data", Server.page(rows, r.p("page")));
	}

	// ---- 找回与修改 ----

	private Reply findPwd(Req r) {
		Map<String, Object> u = null;
		if ("1".equals(r.p("type"))) {
			if (!codeSentTo(r.p("phone"), r)) {
				return Server.result("1", "验证码不正确");
			}
			for (Map<String, Object> x : users.values()) {
				if (!r.p("phone").isEmpty() && r.p("phone").equals(x.get("phone"))) {
					u = x;
				}
			}
			if (u == null) {
				return Server.result("1", "该手机号未注册");
			}
		} else {
			u = byAccount(r.p("username"));
			if (u == null || r.p("card").isEmpty() || !r.p("card").equals(u.get("card"))
					|| !r.p("password").equals(u.get("cardPwd"))) {
				return Server.result("1", "卡号、卡密码或用户名不正确");
			}
		}
		return Server.result("0", "", "userId", u.get("userId"), "username", u.get("username"), "oldpsw", u.get("password"));
	}

	private Reply change(Req r) {
		Map<String, Object> u = byId(r.p("uid"));
		if (u == null) {
			return Server.result("1", "用户不存在");
		}
		if ("1".equals(r.p("type"))) {
			if (!r.p("oldPwd").equals(u.get("password"))) {
				return Server.result("1", "原密码不正确");
			}
			if (r.p("newPwd").isEmpty()) {
				return Server.result("1", "新密码不能为空");
			}
			u.put("password", r.p("newPwd"));
			return userReply("0", "密码已修改", u);
		}
		if (!r.p("phone").isEmpty() && !codeSentTo(r.p("phone"), r)) {
			return Server.result("1", "验证码不正确");
		}
		String why = taken(u, "", r.p("phone"), r.p("email"));
		if (why != null) {
			return Server.result("1", why);
		}
		if (!r.p("phone").isEmpty()) {
			u.put("phone", r.p("phone"));
		}
		if (!r.p("email").isEmpty()) {
			u.put("email", r.p("email"));
		}
		return userReply("0", "资料已修改", u);
	}
}

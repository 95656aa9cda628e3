// 报社后台的替身（真实服务器无法获得）：读者互动——调查与投票、法律咨询、新闻线索（线索的评论是类型 "3" 的评论）。
// Stand-in for the newspaper's backend, interaction area: lists from data/interaction/, plus what readers submit.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Server.Req;
import standin.Server.Reply;

public class InteractionRoutes {

	private final Server s;
	/** 调查，答案的 count 随投票增加 */
	private final List<Map<String, Object>> surveys = new ArrayList<Map<String, Object>>();
	/** 法律咨询，新的在前 */
	private final List<Map<String, Object>> legal = new ArrayList<Map<String, Object>>();
	/** 线索，新的在前 */
	private final List<Map<String, Object>> clues = new ArrayList<Map<String, Object>>();
	private int nextLegal = 1;
	private int nextClue = 1;

	InteractionRoutes(Server s) {
		this.s = s;
		for (Object o : Server.list(s.load("interaction/surveys.json"))) {
			surveys.add(Server.map(o));
		}
		for (Object o : Server.list(s.load("interaction/legal.json"))) {
			Map<String, Object> q = Server.map(o);
			legal.add(q);
			nextLegal = Math.max(nextLegal, Integer.parseInt(Server.s(q, "id")) + 1);
		}
		legal.sort((a, b) -> Server.s(b, "queTime").compareTo(Server.s(a, "queTime")));
		for (Object o : Server.list(s.load("interaction/clues.json"))) {
			Map<String, Object> c = Server.map(o);
			clues.add(c);
			nextClue = Math.max(nextClue, Integer.parseInt(Server.s(c, "id")) + 1);
		}
		clues.sort((a, b) -> Server.s(b, "addTime").compareTo(Server.s(a, "addTime")));
		s.route("survey/list", this::surveyList);
		s.route("survey/questions", this::questions);
		s.route("survey/submit", this::submit);
		s.route("legal/list", this::legalList);
		s.route("legal/ask", this::ask);
		s.route("clue/list", this::clueList);
		s.route("clue/publish", this::publish);
		s.prefix("interaction/images/", r -> {
			byte[] b = s.file(r.path);
			return b == null ? Server.notFound() : Server.bytes(r.path, b);
		});
	}

	// ---- 调查 ----

	private Map<String, Object> survey(String id) {
		for (Map<String, Object> v : surveys) {
			if (id.equals(v.get("id"))) {
				return v;
			}
		}
		return null;
	}

	/** 参与人数 = 第一题各答案票数之和（每次提交每题一票） */
	private String number(Map<String, Object> v) {
		int n = 0;
		List<Object> qs = Server.list(v.get("questions"));
		if (!qs.isEmpty()) {
			for (Object a : Server.list(Server.map(qs.get(0)).get("answers"))) {
				n += Integer.parseInt(Server.s(Server.map(a), "count"));
			}
		}
		return String.valueOf(n);
	}

	private Reply surveyList(Req r) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> v : surveys) {
			l.add(Json.obj("id", v.get("id"), "question", v.get("question"), "number", number(v)));
		}
		return Server.result("0", "", "data", Server.page(l, r.p("page")));
	}

	private Reply questions(Req r) {
		Map<String, Object> v = survey(r.p("id"));
		List<Object> l = new ArrayList<Object>();
		if (v != null) {
			for (Object o : Server.list(v.get("questions"))) {
				Map<String, Object> q = Server.map(o);
				List<Object> answers = new ArrayList<Object>();
				for (Object a : Server.list(q.get("answers"))) {
					Map<String, Object> an = Server.map(a);
					answers.add(Json.obj("aid", an.get("aid"), "answer", an.get("answer"), "count", an.get("count")));
				}
				l.add(Json.obj("qid", q.get("qid"), "question", q.get("question"), "answerList", answers));
			}
		}
		return Server.result(v == null ? "1" : "0", v == null ? "调查不存在" : "", "number", v == null ? "0" : number(v),
				"data", l);
	}

	/** answers = "aid1,aid2,...,"（按题目顺序，末尾有逗号）；每题须选一个本题的答案 */
	private Reply submit(Req r) {
		Map<String, Object> v = survey(r.p("id"));
		if (v == null) {
			return Server.result("1", "调查不存在");
		}
		List<Object> qs = Server.list(v.get("questions"));
		List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
		String[] aids = r.p("answers").split(",");
		for (int i = 0; i < qs.size(); i++) {
			Map<String, Object> hit = null;
			for (Object a : Server.list(Server.map(qs.get(i)).get("answers"))) {
				if (i < aids.length && aids[i].trim().equals(Server.map(a).get("aid"))) {
					hit = Server.map(a);
				}
			}
			if (hit == null) {
				return Server.result("1", "请回答每一道题");
			}
			chosen.add(hit);
		}
		for (Map<String, Object> a : chosen) {
			a.put("count", String.valueOf(Integer.parseInt(Server.s(a, "count")) + 1));
		}
		return Server.result("0", "提交成功，感谢参与");
	}

	// ---- 法律咨询 ----

	private Reply legalList(Req r) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> q : legal) {
			boolean answered = !Server.s(q, "ansContent").isEmpty();
			l.add(Json.obj("id", q.get("id"), "queTitle", q.get("queTitle"), "queContent", q.get("queContent"), "queUser",
					q.get("queUser"), "queTime", q.get("queTime"), "reply", answered ? "true" : "false", "ansUser",
					Server.s(q, "ansUser"), "ansTime", Server.s(q, "ansTime"), "ansContent", Server.s(q, "ansContent")));
		}
		return Server.result("0", "", "data", Server.page(l, r.p("page")));
	}

	private Reply ask(Req r) {
		String name = s.users.name(r.p("uid"));
		if (name.isEmpty()) {
			return Server.result("1", "请先登录");
		}
		if (r.p("title").isEmpty() || r.p("content").isEmpty()) {
			return Server.result("1", "标题和内容不能为空");
		}
		Map<String, Object> q = new LinkedHashMap<String, Object>();
		q.put("id", String.valueOf(nextLegal++));
		q.put("queTitle", r.p("title"));
		q.put("queContent", r.p("content"));
		q.put("queUser", name);
		q.put("queTime", Server.now());
		legal.add(0, q);
		return Server.result("0", "提问成功，请等待律师解答");
	}

	// ---- 线索 ----

	Map<String, Object> clue(String id) {
		for (Map<String, Object> c : clues) {
			if (id.equals(c.get("id"))) {
				return c;
			}
		}
		return null;
	}

	private Reply clueList(Req r) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> c : clues) {
			List<Object> pics = new ArrayList<Object>();
			for (Object p : Server.list(c.get("pics"))) {
				pics.add(Json.obj("pic", s.url("interaction/images/" + p)));
			}
			String id = Server.s(c, "id");
			l.add(Json.obj("id", id, "title", c.get("title"), "content", c.get("content"), "name", c.get("name"), "addTime",
					c.get("addTime"), "commentNum", s.news.count("3", id), "picNews", pics.size() >= 3 ? "1" : "0",
					"picData", pics));
		}
		return Server.result("0", "", "data", Server.page(l, r.p("page")));
	}

	private Reply publish(Req r) {
		String name = s.users.name(r.p("uid"));
		if (name.isEmpty()) {
			return Server.result("1", "请先登录");
		}
		if (r.p("title").isEmpty() || r.p("content").isEmpty()) {
			return Server.result("1", "标题和内容不能为空");
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("id", String.valueOf(nextClue++));
		c.put("title", r.p("title"));
		c.put("content", r.p("content"));
		c.put("name", name);
		c.put("addTime", Server.now());
		c.put("pics", new ArrayList<Object>());
		clues.add(0, c);
		return Server.result("0", "线索提交成功");
	}
}

/*
 * Each public method passes a path and alternating name/value arguments to build, which puts
 * PaperBaseUrl in front and appends the pairs as a query string with UTF-8 encoded values; the two
 * PAPER_ constants are fixed paths with no parameters. The base is read once, when the class is
 * first loaded, so the talravel.server property has to be set before any code touches Url.
 * PaperBaseUrl is declared above the path constants, so static initialization sets it before they
 * use it.
 */
package com.talravel.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 接口地址（参数按 UTF-8 编码拼在问号后；带密码的由 FormPostRequest 以 POST 表单发送，其余 GET）；服务器地址取系统属性 talravel.server，默认 http://127.0.0.1:8080/
 */
public class Url {

	/** 服务器地址，以 "/" 结尾 */
	public static final String PaperBaseUrl = base();

	/** 电子报首页 */
	public static String PAPER_HOME_URL = PaperBaseUrl + "paper/home";
	/** 期历 */
	public static String PAPER_Calender_URL = PaperBaseUrl + "paper/calendar";

	private static String base() {
		String url = System.getProperty("talravel.server", "http://127.0.0.1:8080/");
		return url.endsWith("/") ? url : url + "/";
	}

	/** 拼接地址，参数 UTF-8 编码 */
	private static String build(String path, String... keyValues) {
		// Names are appended as given and only values are encoded: build("clue/list", "page", "2")
		// gives the base plus "clue/list?page=2", and with no pairs, as in getInitUrl, no "?" is
		// added.
		StringBuilder sb = new StringBuilder(PaperBaseUrl).append(path);
		// keyValues must have an even length; with an odd count, keyValues[i + 1] throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < keyValues.length; i += 2) {
			sb.append(i == 0 ? "?" : "&").append(keyValues[i]).append("=")
					.append(encode(keyValues[i + 1]));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		// A null value becomes an empty parameter, so the query reads "page=" rather than
		// "page=null".
		if (value == null) {
			return "";
		}
		try {
			// URLEncoder uses form encoding: a space becomes "+" and "&" becomes "%26", so "a b&c"
			// is sent as "a+b%26c" and cannot split the query.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this fallback to the raw value does not
			// run in practice.
			return value;
		}
	}

	/** 某期目录 */
	public static String getPaperCatalogUrl(String id) {
		// A null id gives ".../paper/catalog?id=", because the value goes through encode like any
		// other.
		return build("paper/catalog", "id", id);
	}

	/** 版本信息 */
	public static String getInitUrl() {
		return build("app/init");
	}

	/** 检查账号状态 */
	public static String getCheckImeiUrl(String uid, String imei) {
		return build("user/checkImei", "uid", uid, "imei", imei);
	}

	/** 登录 */
	public static String getLoginLoginUrl(String username, String pwd, String imei) {
		return build("user/login", "username", username, "pwd", pwd, "imei", imei);
	}

	/** 在本机重新登录（绑定本机） */
	public static String getLoginUpLoginUrl(String uid, String imei) {
		return build("user/upLogin", "uid", uid, "imei", imei);
	}

	/** 退出 */
	public static String getLogoutUrl(String uid, String imei) {
		return build("user/logout", "uid", uid, "imei", imei);
	}

	/** 激活 */
	public static String getActivateUrl(String phone, String type, String card, String password) {
		return build("user/activate", "phone", phone, "type", type, "card", card, "password", password);
	}

	/** 获取验证码 */
	public static String getCheckMsgUrl(String type, String mobile, String email) {
		return build("user/checkMsg", "type", type, "mobile", mobile, "email", email);
	}

	/** 找回密码（code：手机找回时用户填的验证码） */
	public static String getFindPwdUrl(String type, String phone, String card, String password, String username,
			String code) {
		// Every parameter is always present, even when its argument is null, so the server gets
		// empty values for the fields that the chosen type does not use.
		return build("user/findPwd", "type", type, "phone", phone, "card", card, "password", password,
				"username", username, "code", code);
	}

	/** 修改密码 / 手机 / 邮箱（code：改手机时用户填的验证码） */
	public static String getChangeUserInfoUrl(String phone, String type, String uid, String oldPwd, String newPwd,
			String email, String code) {
		return build("user/changeInfo", "phone", phone, "type", type, "uid", uid, "oldPwd", oldPwd, "newPwd", newPwd,
				"email", email, "code", code);
	}

	/** 注册（code：用户填的手机验证码） */
	public static String getUserRegistUrl(String phone, String email, String name, String password, String realname,
			String address, String province, String city, String county, String zipcode, String code) {
		return build("user/regist", "phone", phone, "email", email, "name", name, "password", password, "realname",
				realname, "address", address, "province", province, "city", city, "county", county, "zipcode", zipcode,
				"code", code);
	}

	/** 激活后完善资料（code：用户填的手机验证码） */
	public static String getUserImproveUrl(String phone, String email, String name, String password, String userId,
			String imei, String realname, String address, String province, String city, String county, String zipcode,
			String code) {
		return build("user/improve", "phone", phone, "email", email, "name", name, "password", password, "userId",
				userId, "imei", imei, "realname", realname, "address", address, "province", province, "city", city,
				"county", county, "zipcode", zipcode, "code", code);
	}

	/** 续费（卡合并） */
	public static String getRenewUrl(String uid, String card, String pwd) {
		return build("user/renew", "uid", uid, "card", card, "pwd", pwd);
	}

	/** 我的订单 */
	public static String getMyOrderUrl(String page, String uid) {
		return build("user/orders", "page", page, "uid", uid);
	}

	/** 我的收藏 */
	public static String getMyCollectionUrl(String page, String uid) {
		return build("news/myCollection", "page", page, "uid", uid);
	}

	/** 新闻列表 */
	public static String getNewUrl(String page, String uid, String type) {
		return build("news/list", "page", page, "uid", uid, "type", type);
	}

	/** 评论列表 */
	public static String getNewCommentsUrl(String page, String id, String type) {
		return build("news/comments", "page", page, "id", id, "type", type);
	}

	/** 提交评论 */
	public static String getCommentSubmitUrl(String uid, String id, String type, String content) {
		return build("news/commentSubmit", "uid", uid, "id", id, "type", type, "content", content);
	}

	/** 是否已收藏 */
	public static String getCheckCollectUrl(String uid, String id, String type) {
		return build("news/checkCollect", "uid", uid, "id", id, "type", type);
	}

	/** 收藏 / 取消收藏 */
	public static String getNewsCollectUrl(String uid, String id, String type, String method) {
		return build("news/collect", "uid", uid, "id", id, "type", type, "method", method);
	}

	/** 搜索电子报 */
	public static String getSearchPaperUrl(String page, String uid, String by, String year, String key) {
		return build("search/paper", "page", page, "uid", uid, "by", by, "year", year, "key", key);
	}

	/** 搜索新闻 */
	public static String getSearchNewsUrl(String page, String uid, String by, String key) {
		return build("search/news", "page", page, "uid", uid, "by", by, "key", key);
	}

	/** 线索列表 */
	public static String getClueListUrl(String page) {
		return build("clue/list", "page", page);
	}

	/** 发布线索 */
	public static String getClueToPublishUrl(String uid, String title, String content) {
		// The title and content typed by the user travel in the query string, encoded by encode,
		// of the request that ClueToPublishActivity sends.
		return build("clue/publish", "uid", uid, "title", title, "content", content);
	}

	/** 问法列表 */
	public static String getLegalListUrl(String page) {
		return build("legal/list", "page", page);
	}

	/** 提问 */
	public static String getLegalToAskSubmitUrl(String uid, String title, String content) {
		return build("legal/ask", "uid", uid, "title", title, "content", content);
	}

	/** 问卷列表 */
	public static String getSurveyListUrl(String page) {
		return build("survey/list", "page", page);
	}

	/** 问卷问题 */
	public static String getSurveyQuestion(String id) {
		return build("survey/questions", "id", id);
	}

	/** 提交问卷 */
	public static String getSurveyQuestionSubmitUrl(String uid, String id, String answers) {
		// answers is encoded as one value, so characters such as "," or ";" inside it are escaped
		// as %XX and reach the server unchanged.
		return build("survey/submit", "uid", uid, "id", id, "answers", answers);
	}
}

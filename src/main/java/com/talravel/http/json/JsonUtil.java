/*
 * Converts server replies and bundled region files into bean objects, with one static method per
 * reply shape and no shared state. Most methods parse the text themselves, while the two paper
 * methods take an already-parsed JSONObject. Scalars are copied with optString or optInt, so an
 * absent key gives "" or 0 and numbers become text. Every nested array goes through the private
 * array helper, so a missing array gives an empty list. Malformed text, or an array element that
 * is not an object, throws JSONException, and no partial result is returned.
 */
package com.talravel.http.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talravel.bean.ActivateBean;
import com.talravel.bean.CityBean;
import com.talravel.bean.ClueBean;
import com.talravel.bean.ClueImageBean;
import com.talravel.bean.CollectBean;
import com.talravel.bean.CollectResultBean;
import com.talravel.bean.CommentResultBean;
import com.talravel.bean.CountyBean;
import com.talravel.bean.FindPwdBean;
import com.talravel.bean.InitBean;
import com.talravel.bean.LegalBean;
import com.talravel.bean.LegalToAskResultBean;
import com.talravel.bean.MyOrderBean;
import com.talravel.bean.NewsBean;
import com.talravel.bean.NewsCollectionBean;
import com.talravel.bean.NewsCommentBean;
import com.talravel.bean.NewsImageBean;
import com.talravel.bean.NewsListBean;
import com.talravel.bean.PaperCalenderBean;
import com.talravel.bean.PaperHomeBean;
import com.talravel.bean.PaperIndexDataBean;
import com.talravel.bean.PaperNewsDataBean;
import com.talravel.bean.PaperOldDataBean;
import com.talravel.bean.PaperPageDataBean;
import com.talravel.bean.ProvinceBean;
import com.talravel.bean.RenewBean;
import com.talravel.bean.SurveyAnswerListBean;
import com.talravel.bean.SurveyBean;
import com.talravel.bean.SurveyQuestionListBean;
import com.talravel.bean.SurveySubmitBean;
import com.talravel.bean.UpImeiBean;
import com.talravel.bean.UserBean;
import com.talravel.bean.UserReadDate;
import com.talravel.bean.UserVerifyCodeBean;

/**
 * 服务器返回的 json 解析（code "0" 为成功，缺少的键按 "" 处理）
 */
public class JsonUtil {

	/** 版本信息 */
	public static InitBean jsonToInitBean(String json) throws JSONException {
		// Throws JSONException when json is not JSON object text; the reads below never throw.
		JSONObject obj = new JSONObject(json);
		InitBean bean = new InitBean();
		bean.setCode(obj.optString("code"));
		bean.setMessage(obj.optString("message"));
		bean.setUrl(obj.optString("url"));
		bean.setAppcode(obj.optString("appcode"));
		return bean;
	}

	/** 账号状态 */
	public static UpImeiBean jsonToUpImeiBean(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		UpImeiBean bean = new UpImeiBean();
		// Only code and message are read; any other key in the reply is ignored.
		bean.setCode(obj.optString("code"));
		bean.setMessage(obj.optString("message"));
		return bean;
	}

	/** 用户信息，readDates 为阅读期限 */
	public static UserBean jsonToUserBean(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		UserBean bean = new UserBean();
		// userId and username are read alongside code, so a failed reply still yields a bean with
		// empty strings for them.
		bean.setCode(obj.optString("code"));
		bean.setMessage(obj.optString("message"));
		bean.setUserId(obj.optString("userId"));
		bean.setUsername(obj.optString("username"));
		// Built even when readDates is absent, so the bean's list is never null; two elements give
		// two UserReadDate entries.
		List<UserReadDate> readDates = new ArrayList<UserReadDate>();
		JSONArray array = array(obj, "readDates");
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws if an element is not an object, which abandons the whole parse.
			JSONObject item = array.getJSONObject(i);
			UserReadDate readDate = new UserReadDate();
			readDate.setBeginDate(item.optString("beginDate"));
			readDate.setEndDate(item.optString("endDate"));
			readDates.add(readDate);
		}
		bean.setReadDates(readDates);
		return bean;
	}

	/** 验证码 */
	public static UserVerifyCodeBean jsonToUserVerifyCodeBean(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		UserVerifyCodeBean bean = new UserVerifyCodeBean();
		bean.setCode(obj.optString("code"));
		bean.setMessage(obj.optString("message"));
		// optString turns a numeric value such as 123456 into "123456".
		bean.setNumber(obj.optString("number"));
		return bean;
	}

	/** 激活 */
	public static ActivateBean jsonToActivateBean(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		ActivateBean bean = new ActivateBean();
		bean.setCode(obj.optString("code"));
		bean.setMessage(obj.optString("message"));
		bean.setUserId(obj.optString("userId"));
		return bean;
	}

	/** 找回密码 */
	public static FindPwdBean jsonToFindPwdBean(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		FindPwdBean bean = new FindPwdBean();
		bean.setCode(obj.optString("code"));
		bean.setMessage(obj.optString("message"));
		bean.setUserId(obj.optString("userId"));
		bean.setUsername(obj.optString("username"));
		// oldpsw is copied like every other field, with no processing.
		bean.setOldpsw(obj.optString("oldpsw"));
		return bean;
	}

	/** 续费 */
	public static RenewBean jsonToRenewBean(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		RenewBean bean = new RenewBean();
		bean.setCode(obj.optString("code"));
		bean.setMessage(obj.optString("message"));
		return bean;
	}

	/** 我的订单 */
	public static List<MyOrderBean> jsonToOrderBeans(String json) throws JSONException {
		// Only the top-level data array is read, so a reply that carries just an error code parses
		// to an empty list and the code is lost.
		JSONArray array = array(new JSONObject(json), "data");
		List<MyOrderBean> list = new ArrayList<MyOrderBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			MyOrderBean bean = new MyOrderBean();
			bean.setName(item.optString("name"));
			bean.setTime(item.optString("time"));
			list.add(bean);
		}
		return list;
	}

	/** 省份（assets/province.json） */
	public static List<ProvinceBean> jsonToProvinceBean(String json) throws JSONException {
		// The input here is a top-level JSON array; JSON object text throws JSONException.
		JSONArray array = new JSONArray(json);
		List<ProvinceBean> list = new ArrayList<ProvinceBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			ProvinceBean bean = new ProvinceBean();
			// optInt accepts numbers and numeric strings like "12"; missing or unparsable values
			// become 0.
			bean.ProID = item.optInt("ProID");
			bean.name = item.optString("name");
			bean.ProSort = item.optInt("ProSort");
			// ProRemark and name are strings, while ProID and ProSort land as ints on the bean's
			// public fields.
			bean.ProRemark = item.optString("ProRemark");
			list.add(bean);
		}
		return list;
	}

	/** 某省的城市（assets/city.json） */
	public static List<CityBean> jsonToCityBean(String json, int proId) throws JSONException {
		JSONArray array = new JSONArray(json);
		List<CityBean> list = new ArrayList<CityBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// Every element is scanned and those with another ProID are skipped, keeping file
			// order. For example, proId 3 over ProIDs 3, 5, 3 yields two cities. An element
			// lacking ProID reads as 0.
			if (item.optInt("ProID") != proId) {
				continue;
			}
			CityBean bean = new CityBean();
			// Equal to the element's ProID once the filter above has passed it.
			bean.ProID = proId;
			bean.name = item.optString("name");
			// CityID and CitySort go through optInt, like the province fields.
			bean.CityID = item.optInt("CityID");
			bean.CitySort = item.optInt("CitySort");
			list.add(bean);
		}
		return list;
	}

	/** 某市的区县（assets/county.json） */
	public static List<CountyBean> jsonToCountyBean(String json, int cityId) throws JSONException {
		JSONArray array = new JSONArray(json);
		List<CountyBean> list = new ArrayList<CountyBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// Same filter, by CityID; a cityId with no match returns an empty list.
			if (item.optInt("CityID") != cityId) {
				continue;
			}
			CountyBean bean = new CountyBean();
			// Reads Id, DisName and DisSort from the element, while CityID comes from the
			// argument.
			bean.Id = item.optInt("Id");
			bean.DisName = item.optString("DisName");
			bean.CityID = cityId;
			bean.DisSort = item.optInt("DisSort");
			list.add(bean);
		}
		return list;
	}

	/** 新闻列表（newsData）和轮播图（picData） */
	public static NewsListBean jsonToNews(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		NewsListBean bean = new NewsListBean();
		// Both arrays use the same converter, so carousel entries carry the full NewsBean field
		// set, and a missing array gives an empty list.
		bean.setNewsData(toNewsBeans(array(obj, "newsData")));
		bean.setPicData(toNewsBeans(array(obj, "picData")));
		return bean;
	}

	/**
	 * Receives arrays already passed through array(), so it never sees null.
	 */
	private static List<NewsBean> toNewsBeans(JSONArray array) throws JSONException {
		List<NewsBean> list = new ArrayList<NewsBean>();
		// Loop order is array order, so list positions match the reply.
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			NewsBean bean = new NewsBean();
			bean.setId(item.optString("id"));
			bean.setTitle(item.optString("title"));
			bean.setContent(item.optString("content"));
			bean.setPic(item.optString("pic"));
			bean.setHtml(item.optString("html"));
			bean.setTopicNum(item.optString("topicNum"));
			bean.setPay(item.optString("pay"));
			bean.setPubdate(item.optString("pubdate"));
			bean.setCollect(item.optString("collect"));
			bean.setZip(item.optString("zip"));
			// Left as text; NewAdapter compares it to "1".
			bean.setPicNews(item.optString("picNews"));
			List<NewsImageBean> picPath = new ArrayList<NewsImageBean>();
			// Each item's own picPath array; an absent array means an empty list, never null.
			JSONArray pics = array(item, "picPath");
			for (int j = 0; j < pics.length(); j++) {
				NewsImageBean imageBean = new NewsImageBean();
				// Throws if a picPath element is not an object, failing the whole news list.
				imageBean.setPicurl(pics.getJSONObject(j).optString("picurl"));
				picPath.add(imageBean);
			}
			bean.setPicPath(picPath);
			list.add(bean);
		}
		return list;
	}

	/** 我的收藏 */
	public static List<NewsCollectionBean> jsonToNewsCollection(String json) throws JSONException {
		// Same top-level data rule as the order list. Both search parsers delegate here, so a key
		// change affects collections and both searches.
		JSONArray array = array(new JSONObject(json), "data");
		List<NewsCollectionBean> list = new ArrayList<NewsCollectionBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			NewsCollectionBean bean = new NewsCollectionBean();
			bean.setNewsId(item.optString("newsId"));
			bean.setType(item.optString("type"));
			bean.setTitle(item.optString("title"));
			bean.setContent(item.optString("content"));
			bean.setHtml(item.optString("html"));
			bean.setPic(item.optString("pic"));
			bean.setTopicNum(item.optString("topicNum"));
			bean.setZip(item.optString("zip"));
			bean.setCollect(item.optString("collect"));
			bean.setPay(item.optString("pay"));
			bean.setPubdate(item.optString("pubdate"));
			list.add(bean);
		}
		return list;
	}

	/** 搜索电子报（与收藏同格式） */
	public static List<NewsCollectionBean> jsonToSearchPaper(String json) throws JSONException {
		// Search results share the collection bean, so MyCollectionAdapter can display them too.
		return jsonToNewsCollection(json);
	}

	/** 搜索新闻（与收藏同格式） */
	public static List<NewsCollectionBean> jsonToSearchNews(String json) throws JSONException {
		return jsonToNewsCollection(json);
	}

	/** 评论列表 */
	public static List<NewsCommentBean> jsonToNewsCommentsBeans(String json) throws JSONException {
		// Comments come from the top-level data array; other keys are ignored.
		JSONArray array = array(new JSONObject(json), "data");
		List<NewsCommentBean> list = new ArrayList<NewsCommentBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			NewsCommentBean bean = new NewsCommentBean();
			bean.setUsername(item.optString("username"));
			bean.setPubTime(item.optString("pubTime"));
			bean.setContent(item.optString("content"));
			list.add(bean);
		}
		return list;
	}

	/** 评论提交结果 */
	public static CommentResultBean jsonToCommentResultBean(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		CommentResultBean bean = new CommentResultBean();
		bean.setCode(obj.optString("code"));
		bean.setMessage(obj.optString("message"));
		return bean;
	}

	/** 是否已收藏 */
	public static CollectBean jsonToCheckCollectResultBean(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		CollectBean bean = new CollectBean();
		// This reply uses collectCode and topicNum instead of the code and message read by the
		// result parsers around it.
		bean.setCollectCode(obj.optString("collectCode"));
		bean.setTopicNum(obj.optString("topicNum"));
		return bean;
	}

	/** 收藏 / 取消收藏结果 */
	public static CollectResultBean jsonToCollectResultBean(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		CollectResultBean bean = new CollectResultBean();
		bean.setCode(obj.optString("code"));
		bean.setMessage(obj.optString("message"));
		return bean;
	}

	/** 线索列表 */
	public static List<ClueBean> jsonToClueList(String json) throws JSONException {
		// Clues come from the data array, and each element becomes one ClueBean.
		JSONArray array = array(new JSONObject(json), "data");
		List<ClueBean> list = new ArrayList<ClueBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			ClueBean bean = new ClueBean();
			bean.setId(item.optString("id"));
			bean.setTitle(item.optString("title"));
			bean.setContent(item.optString("content"));
			bean.setName(item.optString("name"));
			bean.setAddTime(item.optString("addTime"));
			bean.setCommentNum(item.optString("commentNum"));
			// Left as text; ClueAdapter treats only "1" as the multi-image case.
			bean.setPicNews(item.optString("picNews"));
			List<ClueImageBean> picData = new ArrayList<ClueImageBean>();
			// Each clue has its own nested picData, and each element contributes only its pic
			// string.
			JSONArray pics = array(item, "picData");
			for (int j = 0; j < pics.length(); j++) {
				ClueImageBean imageBean = new ClueImageBean();
				imageBean.setPic(pics.getJSONObject(j).optString("pic"));
				picData.add(imageBean);
			}
			bean.setPicData(picData);
			list.add(bean);
		}
		return list;
	}

	/** 问法列表 */
	public static List<LegalBean> jsonToLegalList(String json) throws JSONException {
		// Eight question and answer strings are read per element, and absent ones become "".
		JSONArray array = array(new JSONObject(json), "data");
		List<LegalBean> list = new ArrayList<LegalBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			LegalBean bean = new LegalBean();
			bean.setQueTitle(item.optString("queTitle"));
			bean.setQueContent(item.optString("queContent"));
			bean.setQueUser(item.optString("queUser"));
			bean.setQueTime(item.optString("queTime"));
			// reply is kept as text, not turned into a flag.
			bean.setReply(item.optString("reply"));
			bean.setAnsUser(item.optString("ansUser"));
			bean.setAnsTime(item.optString("ansTime"));
			bean.setAnsContent(item.optString("ansContent"));
			list.add(bean);
		}
		return list;
	}

	/** 提问结果 */
	public static LegalToAskResultBean jsonToLegalToAskResultBean(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		LegalToAskResultBean bean = new LegalToAskResultBean();
		bean.setCode(obj.optString("code"));
		bean.setMessage(obj.optString("message"));
		return bean;
	}

	/** 问卷列表 */
	public static List<SurveyBean> jsonToSurveyList(String json) throws JSONException {
		// Survey headers only; the questions for a survey come from jsonToSurveyQuestions.
		JSONArray array = array(new JSONObject(json), "data");
		List<SurveyBean> list = new ArrayList<SurveyBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SurveyBean bean = new SurveyBean();
			bean.setId(item.optString("id"));
			bean.setQuestion(item.optString("question"));
			bean.setNumber(item.optString("number"));
			list.add(bean);
		}
		return list;
	}

	/** 问卷问题和选项（answer 为用户的选择，不从服务器读） */
	public static ArrayList<SurveyQuestionListBean> jsonToSurveyQuestions(String json) throws JSONException {
		JSONArray array = array(new JSONObject(json), "data");
		ArrayList<SurveyQuestionListBean> list = new ArrayList<SurveyQuestionListBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SurveyQuestionListBean bean = new SurveyQuestionListBean();
			// Only question and answerList are read, so answer stays null in each bean.
			bean.setQuestion(item.optString("question"));
			ArrayList<SurveyAnswerListBean> answerList = new ArrayList<SurveyAnswerListBean>();
			JSONArray answers = array(item, "answerList");
			for (int j = 0; j < answers.length(); j++) {
				JSONObject answer = answers.getJSONObject(j);
				SurveyAnswerListBean answerBean = new SurveyAnswerListBean();
				answerBean.setAid(answer.optString("aid"));
				answerBean.setAnswer(answer.optString("answer"));
				// count stays a string; a numeric 7 becomes "7".
				answerBean.setCount(answer.optString("count"));
				answerList.add(answerBean);
			}
			bean.setAnswerList(answerList);
			list.add(bean);
		}
		return list;
	}

	/** 问卷提交结果 */
	public static SurveySubmitBean jsonToSurveySubmitBean(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		SurveySubmitBean bean = new SurveySubmitBean();
		bean.setCode(obj.optString("code"));
		bean.setMessage(obj.optString("message"));
		return bean;
	}

	/** 电子报首页（当期和往期）或某期目录 */
	public static PaperHomeBean jsonToPaperHomeBean(JSONObject obj) throws JSONException {
		// Takes a parsed object, so parsing the text is the caller's job; JSONException can still
		// come from a nested element that is not an object.
		PaperHomeBean bean = new PaperHomeBean();
		bean.setId(obj.optString("id"));
		bean.setIssue(obj.optString("issue"));
		bean.setCover(obj.optString("cover"));
		bean.setCoverBig(obj.optString("coverBig"));
		bean.setPicDir(obj.optString("picDir"));
		bean.setHtmlDir(obj.optString("htmlDir"));

		List<PaperOldDataBean> oldDatas = new ArrayList<PaperOldDataBean>();
		// Past issues come from oldData, which maps to oldDatas on the bean.
		JSONArray olds = array(obj, "oldData");
		for (int i = 0; i < olds.length(); i++) {
			JSONObject item = olds.getJSONObject(i);
			PaperOldDataBean old = new PaperOldDataBean();
			old.setId(item.optString("id"));
			old.setIssue(item.optString("issue"));
			old.setCover(item.optString("cover"));
			old.setZip(item.optString("zip"));
			oldDatas.add(old);
		}
		bean.setOldDatas(oldDatas);

		List<PaperIndexDataBean> indexDataBeans = new ArrayList<PaperIndexDataBean>();
		// Three levels follow: indexData entries hold pageData, which hold pageNews. For example,
		// 2 indexes with 4 pages each and 5 news per page give 2 index beans, 8 page beans and 40
		// news beans.
		JSONArray indexs = array(obj, "indexData");
		for (int i = 0; i < indexs.length(); i++) {
			JSONObject item = indexs.getJSONObject(i);
			PaperIndexDataBean indexData = new PaperIndexDataBean();
			indexData.setIndex(item.optString("index"));
			indexData.setPageNumber(item.optString("pageNumber"));
			List<PaperPageDataBean> pageDataBeans = new ArrayList<PaperPageDataBean>();
			JSONArray pages = array(item, "pageData");
			for (int j = 0; j < pages.length(); j++) {
				JSONObject page = pages.getJSONObject(j);
				PaperPageDataBean pageData = new PaperPageDataBean();
				pageData.setVersion1(page.optString("version1"));
				pageData.setVersion2(page.optString("version2"));
				List<PaperNewsDataBean> pageNewsBeans = new ArrayList<PaperNewsDataBean>();
				// Each page's news list is built before the page is added, so every page bean
				// holds a complete list.
				JSONArray news = array(page, "pageNews");
				for (int k = 0; k < news.length(); k++) {
					JSONObject newsItem = news.getJSONObject(k);
					PaperNewsDataBean newsData = new PaperNewsDataBean();
					newsData.setId(newsItem.optString("id"));
					newsData.setTitle(newsItem.optString("title"));
					newsData.setPic(newsItem.optString("pic"));
					pageNewsBeans.add(newsData);
				}
				pageData.setPageNewsBeans(pageNewsBeans);
				pageDataBeans.add(pageData);
			}
			// Pages are attached to their index only after all of them have been read.
			indexData.setPageDataBeans(pageDataBeans);
			indexDataBeans.add(indexData);
		}
		bean.setIndexDataBeans(indexDataBeans);
		return bean;
	}

	/** 期历：有报纸的日期 */
	public static ArrayList<PaperCalenderBean> jsonToPaperCalenderBean(JSONObject obj) throws JSONException {
		// Same data-array rule as the other lists; the result is an ArrayList rather than a List.
		JSONArray array = array(obj, "data");
		ArrayList<PaperCalenderBean> list = new ArrayList<PaperCalenderBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			PaperCalenderBean bean = new PaperCalenderBean();
			bean.setId(item.optString("id"));
			bean.setZip(item.optString("zip"));
			bean.setCover(item.optString("cover"));
			list.add(bean);
		}
		return list;
	}

	/** 取数组，没有时返回空数组 */
	private static JSONArray array(JSONObject obj, String key) {
		// optJSONArray gives null both when the key is absent and when the value is not an array,
		// e.g. "data": "none". Both cases become a new empty array, so loops over it run zero
		// times.
		JSONArray array = obj.optJSONArray(key);
		return array == null ? new JSONArray() : array;
	}
}

/*
 * Groups string constants with no logic. The user id, user name and read-date start and end keys
 * each have a matching *_DEFAULT fallback. Other keys name stored entities, and a detail-type key
 * has four string codes. The font-size key has three allowed string values.
 * USER_READDATE_COUNT_KEY and USER_READDATE_KEY have no default constant here.
 */
package com.talravel.common;

public class PreferenceCommon {

	/******************************** 登录相关 **************************************/
	public static final String USER_ID_KEY = "userId";
	/**
	 * The default id is the string "-1", not a number, so comparing it against an int needs a
	 * conversion first.
	 */
	public static final String USER_ID_DEFAULT = "-1";
	public static final String USER_NAME_KEY = "username";
	/**
	 * The user-name default is an empty string, as are the read-date start and end defaults below.
	 */
	public static final String USER_NAME_DEFAULT = "";
	// 阅读日期数量
	public static final String USER_READDATE_COUNT_KEY = "readDateCount";
	// 阅读开始日期
	public static final String USER_READDATE_START_KEY = "starttime";
	public static final String USER_READDATE_START_DEFAULT = "";
	// 阅读结束日期
	public static final String USER_READDATE_END_KEY = "endtime";
	public static final String USER_READDATE_END_DEFAULT = "";
	// 阅读类型
	public static final String USER_READDATE_KEY = "readDate";

	/****************** cache 缓存字段 *****************************************/
	public static final String NEWS_NIGHT_KEY = "night";
	/******************激活实体类 ******************************* */
	public static final String ACTIVATE_BEAN_KEY = "activatebean";
	/******************反馈线索实体类 ******************************* */
	public static final String Clue_BEAN_KEY = "cluebean";
	/******************反馈调查实体类 ******************************* */
	public static final String SURVEY_BEAN_KEY = "surveybean";
	/******************反馈投诉、建议实体类 ******************************* */
	public static final String LEGAL_BEAN_KEY = "legalbean";
	/******************找回密码 ******************************* */
	public static final String FINDPWD_BEAN_KEY = "findPwdBean";
	// 新闻详情实体
	public static final String NEWS_BEAN_KEY = "newsbean";
	// 新闻详情分类
	public static final String TYPE_DETAILS_KEY = "type";
	/**
	 * The detail-type codes are the strings "1" to "4". They compare by string equality, so "01"
	 * or an int 1 would not match.
	 */
	public static final String TYPE_DETAILS_NEWS = "1";
	public static final String TYPE_DETAILS_PAPER = "2";
	public static final String TYPE_DETAILS_CLUE = "3";
	public static final String TYPE_DETAILS_LEGAL = "4";

	// WebView字体大小key
	public static final String WEBVIEW_FONT_KEY = "webview_fontsize";
	// 字体大小值
	public static final String WEBVIEW_FONT_VALUE_SMALLER = "smaller";
	/**
	 * Only these three strings are defined as font values; any other stored value matches none of
	 * them.
	 */
	public static final String WEBVIEW_FONT_VALUE_NORMAL = "normal";
	public static final String WEBVIEW_FONT_VALUE_LARGER = "larger";
}

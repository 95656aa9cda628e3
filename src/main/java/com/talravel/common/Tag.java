/*
 * Collects string tag constants and has no behaviour. Most tags use their own field name as their
 * value. The news block is the exception: it uses its own uppercase values. The last group pairs
 * four *_tag names with *_Type codes "1" to "4".
 */
package com.talravel.common;

public class Tag {
	/**
	 * From here down to Tag_Check_Collect, each value is exactly its field name, e.g. Tag_Renew
	 * holds "Tag_Renew".
	 */
	public static final String Tag_Login = "Tag_Login";
	public static final String Tag_Search = "Tag_Search";
	public static final String Tag_Survey_Question = "Tag_Survey_Question";
	public static final String Tag_Survey_Submit = "Tag_Survey_Submit";
	public static final String Tag_Paper_Catalog = "Tag_Paper_Catalog";
	public static final String Tag_Paper_Page = "Tag_Paper_Page";
	public static final String Tag_Interaction_Clue = "Tag_Interaction_Clue";
	public static final String Tag_Interaction_Survey = "Tag_Interaction_Survey";
	public static final String Tag_Interaction_Legal = "Tag_Interaction_Legal";
	public static final String Tag_FindPwdInfo = "Tag_FindPwdInfo";
	public static final String Tag_Renew = "Tag_Renew";

	public static final String Tag_myOrder = "Tag_myOrder";//线索，调查，法律--我的反馈
	public static final String Tag_myCollection = "Tag_myCollection";//线索，法律–我的举报
	public static final String Tag_Clue_Torepublish = "Tag_Clue_Torepublish";//线索、我要跟评
	public static final String Tag_Legal_Toask = "Tag_Legal_Toask";//法律、我要投诉 我要建议

	public static final String Tag_Check_Collect = "Tag_Check_Collect";
	// News
	/************* 新闻详情、新闻详情分享评论（最新列表）、发表新闻评论(最新列表) *******************/
	public static final String Tag_News_Detail = "NEWS_DETAIL";
	/**
	 * Values here differ from field names, e.g. Tag_Comment_Submit holds
	 * "NEWS_DETAIL_COMMENT_SUBMIT", so code matching on the text must use the value.
	 */
	public static final String Tag_News_Comments = "NEWS_COMMENTS";
	public static final String Tag_Comment_Submit = "NEWS_DETAIL_COMMENT_SUBMIT";
	public static final String Tag_News_Collect = "NEWS_DETAIL_News_Collect";// 收藏新闻

	/***************************** 查询新闻分类标识 *************************/
	public static final String Tag_NewsAction_tag = "NewsAction";
	/**
	 * Each *_tag constant is followed by its *_Type code, numbered "1" to "4" in declaration
	 * order; NewsTips is "4".
	 */
	public static final String Tag_NewsAction_Type = "1";
	public static final String Tag_NewsQuality_tag = "NewsQuality";
	public static final String Tag_NewsQuality_Type = "2";
	public static final String Tag_NewsToCase_tag = "NewsToCase";
	public static final String Tag_NewsToCase_Type = "3";
	public static final String Tag_NewsTips_tag = "NewsTips";
	public static final String Tag_NewsTips_Type = "4";

}

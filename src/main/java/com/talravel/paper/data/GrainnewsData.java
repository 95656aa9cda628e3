/*
 * Keeps process-wide state in static fields with paired setters and getters, so one part of the
 * program can store a value and another can read it later without passing objects around. Nothing
 * is validated or synchronized, and a value stays until its setter is called again. Before any
 * setter runs, the login flag is true, the user id is "-1", other object fields are null, and the
 * numbers and remaining flags are zero or false.
 */
package com.talravel.paper.data;

import java.util.List;

import org.json.JSONObject;

public class GrainnewsData {
	
	/**
	 * Starts true, so isLogin reports logged in until setLogin(false) is called.
	 */
	private static boolean login = true;
	private static boolean isDown;
	private static boolean isNet;
	private static String name;
	private static String id;
	private static String issue;
	
	/**
	 * One shared FiguresPaper also means one shared plate and article cursor for every reader of
	 * it.
	 */
	private static FiguresPaper paper;
	private static String data;
	/**
	 * Defaults to "-1" rather than null, so getUserId returns that value before setUserId is
	 * called.
	 */
	private static String uid = "-1";
	private static String penName;
	private static String newsTemplateName;
	private static int newsTemplateItem;
	private static String articleDir;
	private static JSONObject dataJson;
	
	private static int width;
	private static int height;
	private static List<NewsItem> mNewsDataList;
	private static JSONObject newsDataJson;
	public static boolean isLogin() {
		return login;
	}
	public static void setLogin(boolean login) {
		GrainnewsData.login = login;
	}
	
	public static FiguresPaper getPaper() {
		return paper;
	}
	public static void setPaper(FiguresPaper paper) {
		GrainnewsData.paper = paper;
	}
	public static JSONObject getDataJson() {
		return dataJson;
	}
	public static void setDataJson(JSONObject dataJson) {
		GrainnewsData.dataJson = dataJson;
	}
	public static String getIssue() {
		return issue;
	}
	public static void setIssue(String issue) {
		GrainnewsData.issue = issue;
	}
	public static String getnewsTemplateName() {
		return newsTemplateName;
	}
	public static void setnewsTemplateName(String newsTemplateName) {
		GrainnewsData.newsTemplateName = newsTemplateName;
	}
	public static String getName() {
		return name;
	}
	public static void setName(String name) {
		GrainnewsData.name = name;
	}
	public static String getData() {
		return data;
	}
	public static void setData(String data) {
		GrainnewsData.data = data;
	}
	public static String getId() {
		return id;
	}
	public static void setId(String id) {
		GrainnewsData.id = id;
	}
	public static String getUserId() {
		return uid;
	}
	public static void setUserId(String uId) {
		uid = uId;
	}
	public static String getPenName() {
		return penName;
	}
	public static void setPenName(String penName) {
		GrainnewsData.penName = penName;
	}
	public static boolean isExistByDown() {
		return isDown;
	}
	/**
	 * Sets the flag that isExistByDown returns; the two methods have different names but share the
	 * isDown field.
	 */
	public static void setReadState(boolean isDown) {
		GrainnewsData.isDown = isDown;
	}
	public static void setNetState(boolean isNet){
		GrainnewsData.isNet = isNet;
	}
	public static boolean getNetState() {
		return isNet;
	}
	public static void setArticleDir(String articleDir) {
		GrainnewsData.articleDir = articleDir;
	}
	public static String getArticleDir() {
		return articleDir;
	}
	public static void setWidth(int width) {
		GrainnewsData.width = width;
	}
	public static int getWidth() {
		return width;
	}
	public static void setHeight(int height) {
		GrainnewsData.height = height;
	}
	public static int getHeight(){
		return height;
	}
	/**
	 * Keeps the caller's list object itself, so later changes to that list are seen through
	 * getNewsReadList.
	 */
	public static void setNewsReadList(List<NewsItem> data) {
		mNewsDataList = data;
	}
	public static List<NewsItem> getNewsReadList(){
		return mNewsDataList;
	}
	public static int getNewsTemplateItem() {
		return newsTemplateItem;
	}
	public static void setNewsTemplateItem(int newsTemplateItem) {
		GrainnewsData.newsTemplateItem = newsTemplateItem;
	}
	
}

/*
 * One clue, filled by JsonUtil.jsonToClueList and shown by ClueAdapter. Every field is a string
 * except picData, a list of ClueImageBean entries, and the class is Serializable with a fixed
 * serialVersionUID.
 */
package com.talravel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻线索
 */
public class ClueBean implements Serializable {
	private static final long serialVersionUID = 968196408185819179L;
	private String id;
	private String title;
	private String content;
	private String name;
	private String addTime;
	/**
	 * Kept as text; ClueAdapter passes it on without parsing a number.
	 */
	private String commentNum;
	/**
	 * ClueAdapter treats only "1" as a multi-image clue.
	 */
	private String picNews;
	/**
	 * Null until set; JsonUtil always sets a list here, empty when the JSON lacks picData.
	 */
	private List<ClueImageBean> picData;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getPicNews() {
		return picNews;
	}

	public void setPicNews(String picNews) {
		this.picNews = picNews;
	}

	public List<ClueImageBean> getPicData() {
		return picData;
	}

	public void setPicData(List<ClueImageBean> picData) {
		this.picData = picData;
	}
}

/*
 * One comment as parsed by JsonUtil.jsonToNewsCommentsBeans: commenter name, publish time and
 * text, all strings, handed whole to each comment row view.
 */
package com.talravel.bean;

/**
 * 评论
 */
public class NewsCommentBean {
	private String username;
	private String pubTime;
	private String content;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

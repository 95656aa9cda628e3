/*
 * One question-and-answer entry built by JsonUtil.jsonToLegalList. Fields starting with que
 * describe the question (title, content, asker, time), fields starting with ans describe the
 * answer, and reply sits between them. All eight are strings, "" when their key was absent.
 */
package com.talravel.bean;

import java.io.Serializable;

/**
 * 在线问法
 */
public class LegalBean implements Serializable {
	private static final long serialVersionUID = 5475270654777870840L;
	private String queTitle;
	private String queContent;
	private String queUser;
	private String queTime;
	/**
	 * Kept as the raw reply string rather than a boolean, so callers compare text.
	 */
	private String reply;
	private String ansUser;
	/**
	 * A time kept as text; no date parsing happens here.
	 */
	private String ansTime;
	private String ansContent;

	public String getQueTitle() {
		return queTitle;
	}

	public void setQueTitle(String queTitle) {
		this.queTitle = queTitle;
	}

	public String getQueContent() {
		return queContent;
	}

	public void setQueContent(String queContent) {
		this.queContent = queContent;
	}

	public String getQueUser() {
		return queUser;
	}

	public void setQueUser(String queUser) {
		this.queUser = queUser;
	}

	public String getQueTime() {
		return queTime;
	}

	public void setQueTime(String queTime) {
		this.queTime = queTime;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getAnsUser() {
		return ansUser;
	}

	public void setAnsUser(String ansUser) {
		this.ansUser = ansUser;
	}

	public String getAnsTime() {
		return ansTime;
	}

	public void setAnsTime(String ansTime) {
		this.ansTime = ansTime;
	}

	public String getAnsContent() {
		return ansContent;
	}

	public void setAnsContent(String ansContent) {
		this.ansContent = ansContent;
	}
}

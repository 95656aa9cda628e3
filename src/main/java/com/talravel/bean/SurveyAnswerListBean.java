/*
 * One option of a survey question, read by JsonUtil.jsonToSurveyQuestions, holding aid, the answer
 * text and count.
 */
package com.talravel.bean;

import java.io.Serializable;

/**
 * 问题选项
 */
public class SurveyAnswerListBean implements Serializable {
	private static final long serialVersionUID = 892723338049442008L;
	private String aid;
	private String answer;
	/**
	 * The count stays text, e.g. "12"; parse it to a number before computing with it.
	 */
	private String count;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}

/*
 * One survey in the list from JsonUtil.jsonToSurveyList, holding id, question and number strings.
 * Serializable, with a fixed serialVersionUID.
 */
package com.talravel.bean;

import java.io.Serializable;

/**
 * 问卷
 */
public class SurveyBean implements Serializable {
	private static final long serialVersionUID = 8490539026135319669L;
	private String id;
	private String question;
	/**
	 * Copied from the number key as text, not parsed.
	 */
	private String number;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}

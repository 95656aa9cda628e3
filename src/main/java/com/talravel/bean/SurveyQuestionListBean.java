/*
 * A survey question with its options, built by JsonUtil.jsonToSurveyQuestions.
 */
package com.talravel.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问卷问题
 */
public class SurveyQuestionListBean implements Serializable {
	private static final long serialVersionUID = 2080241222855773941L;
	private String question;
	/**
	 * JsonUtil never sets this, so it stays null until setAnswer is called.
	 */
	private String answer;
	/**
	 * Declared as ArrayList, so the setter needs that concrete type.
	 */
	private ArrayList<SurveyAnswerListBean> answerList;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public ArrayList<SurveyAnswerListBean> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(ArrayList<SurveyAnswerListBean> answerList) {
		this.answerList = answerList;
	}
}

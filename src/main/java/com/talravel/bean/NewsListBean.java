/*
 * Carries two lists of NewsBean, newsData and picData. Each setter stores the list reference it is
 * given without copying it, and each field stays null until set. Serialization succeeds only if
 * the stored lists and their elements are serializable.
 */
package com.talravel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页新闻列表数据
 */
public class NewsListBean implements Serializable {
	private static final long serialVersionUID = 768667659786945179L;
	private List<NewsBean> newsData;
	private List<NewsBean> picData;

	public List<NewsBean> getNewsData() {
		return newsData;
	}

	public void setNewsData(List<NewsBean> newsData) {
		this.newsData = newsData;
	}

	public List<NewsBean> getPicData() {
		return picData;
	}

	public void setPicData(List<NewsBean> picData) {
		this.picData = picData;
	}
}

/*
 * One news item from JsonUtil's toNewsBeans, which fills both the news list and the carousel
 * pictures with this type. NewAdapter reads picNews to pick a layout, and title, content, pic and
 * pubdate to fill it. Serializable, with a fixed serialVersionUID.
 */
package com.talravel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻
 */
public class NewsBean implements Serializable {
	private static final long serialVersionUID = 545363681616962640L;
	private String id;
	private String title;
	private String content;
	/**
	 * NewAdapter turns a null pic into "" before display.
	 */
	private String pic;
	private String html;
	private String topicNum;
	private String pay;
	/**
	 * Publication date as text, shown as is by NewAdapter.
	 */
	private String pubdate;
	private String collect;
	private String zip;
	/**
	 * Only "1" selects NewAdapter's three-image layout.
	 */
	private String picNews;
	/**
	 * JsonUtil sets one NewsImageBean per picPath element, or an empty list.
	 */
	private List<NewsImageBean> picPath;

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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getTopicNum() {
		return topicNum;
	}

	public void setTopicNum(String topicNum) {
		this.topicNum = topicNum;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getPicNews() {
		return picNews;
	}

	public void setPicNews(String picNews) {
		this.picNews = picNews;
	}

	public List<NewsImageBean> getPicPath() {
		return picPath;
	}

	public void setPicPath(List<NewsImageBean> picPath) {
		this.picPath = picPath;
	}
}

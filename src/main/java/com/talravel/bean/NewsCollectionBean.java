/*
 * One entry of the collection list and of paper or news search results.
 * JsonUtil.jsonToNewsCollection fills all eleven string fields from same-named keys, and
 * MyCollectionAdapter shows title, content and pubdate. Unlike NewsBean, it is not Serializable
 * and has no picture list.
 */
package com.talravel.bean;

/**
 * 我的收藏 / 搜索结果
 */
public class NewsCollectionBean {
	/**
	 * Read from the newsId key, whereas NewsBean reads its id from the id key.
	 */
	private String newsId;
	/**
	 * Stored as the raw type string; nothing here maps it to a category.
	 */
	private String type;
	private String title;
	private String content;
	private String html;
	private String pic;
	private String topicNum;
	private String zip;
	private String collect;
	private String pay;
	private String pubdate;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTopicNum() {
		return topicNum;
	}

	public void setTopicNum(String topicNum) {
		this.topicNum = topicNum;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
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
}

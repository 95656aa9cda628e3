/*
 * A serializable news entry with eight string fields. The eight-argument constructor fills all of
 * them, while the no-argument constructor leaves them null. Only id has a public setter, but every
 * field is public, so callers can still assign any field directly.
 */
package com.talravel.paper.data;

import java.io.Serializable;

public final class NewsItem implements Serializable{
	
	/**
	 * Deserialization compares this fixed number instead of one computed from the class, so
	 * changing fields does not change it.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String date;
	public String source;
	public String quotation;
	public String thumbnail;
	public String article;
	public String zip;
	
	
	public NewsItem() {
			
	}
	/**
	 * All arguments are strings in field order, so a call with swapped arguments still compiles.
	 */
	public NewsItem(String id, String title, String date, String source,String quotation, String thumbnail,String article, String zip) {
		this.setId(id);
		this.setTitle(title);
		this.setDate(date);
		this.setSource(source);
		this.setQuotation(quotation);
		this.setThumbnail(thumbnail);
		this.setArticle(article);
		this.setZip(zip);
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	private void setTitle(String title) {
		this.title = title;
	}
	public String getDate() {
		return date;
	}
	private void setDate(String date) {
		this.date = date;
	}
	public String getSource() {
		return source;
	}
	private void setSource(String source) {
		this.source = source;
	}
	public String getQuotation() {
		return quotation;
	}
	private void setQuotation(String quotation) {
		this.quotation = quotation;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	private void setThumbnail(String thumbnail)  {
		this.thumbnail = thumbnail;
	}
	public String getArticle() {
		return article;
	}
	private void setArticle(String article) {
		this.article = article;
	}
	public String getZip() {
		return zip;
	}
	private void setZip(String zip) {
		this.zip = zip;
	}
	
	
	
}

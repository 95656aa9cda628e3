/*
 * Plain holder of the title, text, link and image link for one share, with a getter and setter for
 * each field and no checks.
 */
package com.talravel.share;

/**
 * 分享内容
 */
public class ShareModel {
	private String title;
	private String text;
	private String url;
	private String imageUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}

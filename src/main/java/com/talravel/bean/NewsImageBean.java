/*
 * Wraps a single picurl string taken from one element of a news item's picPath array.
 */
package com.talravel.bean;

import java.io.Serializable;

/**
 * 新闻图片
 */
public class NewsImageBean implements Serializable {
	private static final long serialVersionUID = 7674918311415852851L;
	private String picurl;

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}

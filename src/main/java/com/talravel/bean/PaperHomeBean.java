/*
 * Paper home or issue-index data built by JsonUtil.jsonToPaperHomeBean: six string fields for the
 * current issue, plus two lists holding past issues and the index tree.
 */
package com.talravel.bean;

import java.util.List;

/**
 * 电子报首页 / 目录
 */
public class PaperHomeBean {
	private String id;
	private String issue;
	private String cover;
	/**
	 * A second cover string read from coverBig, separate from cover.
	 */
	private String coverBig;
	private String picDir;
	private String htmlDir;
	/**
	 * Filled from the oldData key with one PaperOldDataBean per element; it is empty, not null,
	 * after parsing.
	 */
	private List<PaperOldDataBean> oldDatas;
	/**
	 * Filled from the indexData key; each index holds pages and each page holds news, giving three
	 * nested levels.
	 */
	private List<PaperIndexDataBean> indexDataBeans;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCoverBig() {
		return coverBig;
	}

	public void setCoverBig(String coverBig) {
		this.coverBig = coverBig;
	}

	public String getPicDir() {
		return picDir;
	}

	public void setPicDir(String picDir) {
		this.picDir = picDir;
	}

	public String getHtmlDir() {
		return htmlDir;
	}

	public void setHtmlDir(String htmlDir) {
		this.htmlDir = htmlDir;
	}

	public List<PaperOldDataBean> getOldDatas() {
		return oldDatas;
	}

	public void setOldDatas(List<PaperOldDataBean> oldDatas) {
		this.oldDatas = oldDatas;
	}

	public List<PaperIndexDataBean> getIndexDataBeans() {
		return indexDataBeans;
	}

	public void setIndexDataBeans(List<PaperIndexDataBean> indexDataBeans) {
		this.indexDataBeans = indexDataBeans;
	}
}

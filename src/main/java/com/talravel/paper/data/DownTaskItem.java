/*
 * A plain data holder for one download task: issue id, zip URL, display names, cover, issue date,
 * sizes, save directory and file name, and timestamps. status only tells finished (FINISHED) from
 * unfinished (0). state follows the transfer: 0 for a new task, then PLAY, PAUSE or FINISH.
 * Nothing here enforces these values; they are whatever the setters were given.
 */
package com.talravel.paper.data;

import com.talravel.utils.Utils;

/**
 * 下载任务（对应数据库表 download_task 的一行）
 */
public class DownTaskItem {
	/** status：下载完成（新建任务为0，即未完成） */
	public static final int FINISHED = 1;

	/** state：下载中（新建任务为0） */
	public static final int PLAY = 1;
	/** state：暂停 */
	public static final int PAUSE = 2;
	/** state：完成 */
	public static final int FINISH = 3;

	private String id;// data_id，期号
	private String url;// zip下载地址
	private String name;
	private String nespaperName;// newspaper，报纸期刊名
	/**
	 * Starts at 0 for a new object; FINISHED is the only other value the constants document.
	 */
	private int status;
	/**
	 * Starts at 0 for a new object, before any of PLAY, PAUSE or FINISH is set.
	 */
	private int state;
	private String coverUrl;
	private String issueDate;
	/**
	 * Size of the whole zip. It starts at 0 and changes only through setTotalSize.
	 */
	private long totalSize;
	/**
	 * Size already fetched, kept apart from totalSize. Nothing here keeps it at or below
	 * totalSize.
	 */
	private long finishedSize;
	private String catalog;// 保存目录
	private String fileName;// zip文件名
	/**
	 * Evaluated once per instance at construction, so it records when this object was built, not
	 * when it was saved.
	 */
	private String createTime = Utils.getNowTime();// 建任务的时间，从库里读出时覆盖
	/**
	 * Has no default, so it stays null until setAlterTime is called.
	 */
	private String alterTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNespaperName() {
		return nespaperName;
	}

	public void setNespaperName(String nespaperName) {
		this.nespaperName = nespaperName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getFinishedSize() {
		return finishedSize;
	}

	public void setFinishedSize(long finishedSize) {
		this.finishedSize = finishedSize;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAlterTime() {
		return alterTime;
	}

	public void setAlterTime(String alterTime) {
		this.alterTime = alterTime;
	}
}
